/*
 * Decodes the VIP intro lines from a packet into a single markup string. The packet holds a count
 * byte followed by that many strings.
 */
package com.evrabex.game.user.vip.data;

import com.evrabex.net.Packet;
import com.evrabex.tool.text.MultiText;

public class VipIntroData {

	public static String vipIntro;


	public static void init( Packet packet ) {

		StringBuffer sb = new  StringBuffer();
		// For example, count 3 with "A", "B", "C" gives a colored "A" followed by "/mB/mC"; count
		// 0 gives an empty string.
		int count = packet.decodeByte();
		String[] vipIntros = new String[count];
		for( int i = 0 ; i < vipIntros.length ; i ++){
			vipIntros[i] = packet.decodeString();
			if( i == 0 ){
				sb.append( MultiText.getColorString(  0xffff33 , vipIntros[i] ) ); 
			}else {
				sb.append( "/m" );
				sb.append( vipIntros[i] );
			}
		}
		vipIntro = sb.toString();
	}

}

/*
 * Decodes the fighters of both sides into a map keyed by side byte, where TYPE_LEFT is 0 and
 * TYPE_RIGHT is 1. Each side is read as a byte count followed by that many MultRoleData entries,
 * left first. destroy empties each list and then the map.
 */
package com.evrabex.data.sociaty.multbattle;

import com.evrabex.adapter.Debug;
import com.evrabex.net.Packet;

import java.util.ArrayList;
import java.util.HashMap;

public class MultRole {

	public HashMap<Byte,ArrayList<MultRoleData>> roles = new HashMap<Byte,ArrayList<MultRoleData>>();
	
	public final static byte TYPE_LEFT = 0;
	
	public final static byte TYPE_RIGHT = 1;
	
	public final static byte TYPE_COUNT = 2;
	
	public MultRole(Packet data){
		byte num;
		// Puts the list into the map before reading the count, so each side has an entry even when
		// its count is zero.
		for(int i = 0 ; i < TYPE_COUNT ; i++){
			roles.put((byte) i, new ArrayList<MultRoleData>());
			num = data.decodeByte();
			for( int j = 0; j < num ; j++){
				Debug.w("加入角色--------------"+"位置:"+(i == 0 ? "左边":"右边"));
				roles.get((byte) i).add( new MultRoleData(data));
			}
		}
	}
	
	public void destroy(){
		// Uses the map size as the key bound, which covers keys 0 and 1 as filled by the
		// constructor.
		for(int i =0; i < roles.size(); i++){
			if(roles.get((byte) i) != null){
				roles.get((byte) i).clear();
			}
		}
		roles.clear();
		Debug.w("destroy multDupRoleData");
	}
}

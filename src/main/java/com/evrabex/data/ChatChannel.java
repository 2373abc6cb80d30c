/*
 * Maps chat channel codes 0 to 9 to display names and text colours, and holds a shared per-channel
 * visibility filter in isChecked that the static helpers count and toggle. isChecked must be
 * allocated with at least MAX_SIZE entries before getCanShowSize or setOnlyShowOrNot run, while
 * setAllShowOrNot walks the array's own length.
 */
package com.evrabex.data;

import com.dorvafen.platform.R;
import com.evrabex.data.role.HeroData;
import com.evrabex.resource.Strings;

public class ChatChannel{
	public static final byte MAX_COUNT = 72;
	public static final byte MAX_SIZE = 10;
	
	public final static byte SYSTEM = 0;
	public final static byte COMMONALITY = 1;
	public final static byte CITYSUQARE = 2;
	public final static byte SOCIATY = 3;
	public final static byte TEAM = 4;
	public final static byte PRIVATE = 5;
	public final static byte SYSSPECIAL = 6;
	public final static byte ALLBUGLE = 7;
	public final static byte BATTLE_SYSTEM = 8;//活动战况
	public final static byte SHOW_LOVE = 9;
	
	public static boolean[] isChecked;
	
	/**
	 * SYSSPECIAL, BATTLE_SYSTEM and any unlisted code get an empty name, so a caller that wraps
	 * the result in brackets gets "[]".
	 */
	public static String getName(byte ch) {
		switch (ch) {
			case PRIVATE:	return Strings.getString(R.string.data_channel6);
			case SYSSPECIAL:	return "";
			case SYSTEM:	return Strings.getString(R.string.data_channel1);
			case TEAM:	return Strings.getString(R.string.data_channel5);
			case COMMONALITY:	return Strings.getString(R.string.data_channel2);
			case CITYSUQARE:	return Strings.getString(R.string.data_channel3);
			case SOCIATY: return Strings.getString(R.string.data_channel4);
			case ALLBUGLE:	return Strings.getString(R.string.data_channel7);
			case BATTLE_SYSTEM:
				return "";
			case SHOW_LOVE:   return Strings.getString(R.string.data_channel8);
			default:
				return "";
		}
	}

	/**
	 * Codes not in the switch keep the white default, and the SOCIATY colour depends on whether
	 * the current hero belongs to a society.
	 */
	public static int getColor(byte channel) {
		int color = 0xFFFFFF;
		switch (channel) {
			case PRIVATE:	color = 0xFE00BA;break;
			case SYSSPECIAL:case SYSTEM:	color = 0xFF0000;break;
			case TEAM:	color = 0xF0FF;break;
			case COMMONALITY:	color = 0xFFDF00;break;
			case CITYSUQARE:	color = 0xFFFFFF;break;
			case ALLBUGLE:	color = 0xFF8400;break;
			case SOCIATY:	color = HeroData.getInstance().isHasSociaty() ? 0x2DE0A : 0xFF888888; break;
			case BATTLE_SYSTEM:color=0xFFFF33;break;
			case SHOW_LOVE:color=0xFF9F9D;break;
		}
		return color;
	}
	
	public static int getCanShowSize(){
		int size=0;
		for(int i=0;i<MAX_SIZE;i++){
			if(isChecked[i])size++;
		}
		return size;
	}
	
	/**
	 * With only true and channel 3, entry 3 is the single checked one and getCanShowSize returns
	 * 1; with only false every entry but 3 is checked, giving 9.
	 */
	public static void setOnlyShowOrNot(byte channel,boolean only){
		for(int i=0;i<MAX_SIZE;i++){
			if(channel==i){
				isChecked[i]=only;
			}else{
				isChecked[i]=!only;
			}
		}
	}
	
	public static void setAllShowOrNot(boolean show){
		for(int i=0;i<isChecked.length;i++){
			isChecked[i]=show;
		}
	}
}

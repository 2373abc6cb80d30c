/*
 * Builds one role's profile from a packet: text details, charm rank and a per-slot photo state
 * list. From that list it creates one download entry per photo slot to show. The role's own
 * profile gets every slot; another role's profile gets only slots whose state is 1.
 */
package com.evrabex.data.role.avatar;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.data.role.HeroData;
import com.evrabex.net.Packet;
import com.evrabex.resource.Strings;
import com.evrabex.resource.avatar.AvatarDownloadBin;

import java.util.ArrayList;

public class AvatarData{
	
	public int id;
	public String couples;
	public short age;
	public byte constellation;
	public int charm;
	public String sign;
	public boolean isMM;
	public byte[] imgState;
	
	public ArrayList<AvatarDownloadBin> roleAvatars ;
	public int charmRanking;
	public byte rankingChange;
	
	private static String[] consTexts = Strings.getStringArray(R.array.user_cons);
	
	public static String getConstellation(int index){
		// An index at or past the array length yields an empty string.
		return index < consTexts.length ? consTexts[index] : "";
	}
	
	/**
	 * The fields are decoded in wire order, so this sequence must match the server's layout
	 * exactly.
	 */
	public AvatarData(Packet packet,int selfId) {
		id = selfId;
		couples = packet.decodeString();
		age = packet.decodeShort();
		constellation = packet.decodeByte();
		Debug.w("constellation:"+constellation);
		charm = packet.decodeInt();
		charmRanking = packet.decodeInt();
		rankingChange = packet.decodeByte();
		sign = packet.decodeString();
		isMM = packet.decodeBoolean();
		// The count is a single byte, and the loop reads that many state bytes.
		byte imgLen = packet.decodeByte();
		imgState = new byte[imgLen];
		for (int i = 0; i < imgLen; i++)
		{
			imgState[i] = packet.decodeByte();
			Debug.i("RDetData avatarIndexs i="+i+"   show="+imgState[i]);
		}
		initAvatars();
	}
	
	private void initAvatars(){
		roleAvatars = new ArrayList<AvatarDownloadBin>();
		for (int i = 0; i < imgState.length; i++) {
			// Photo slot i gets bin index i+1, e.g. slot 0 becomes index 1; SmallAvatar uses index
			// 0 for its own bin.
			if ((id != HeroData.getInstance().id && imgState[i]==1) || id == HeroData.getInstance().id ) {
				roleAvatars.add(new AvatarDownloadBin(id, (byte) (i+1)));
			}
		}
	}
	
	/**
	 * The list itself is kept; only each bin is told to destroy and resume.
	 */
	public void destroy(){
		if (roleAvatars != null) {
			for (AvatarDownloadBin a : roleAvatars) {
				a.destroy();
				a.resume();
			}
		}
	}
	
}

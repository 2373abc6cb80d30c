/*
 * Decodes a small skill icon entry and passes its DownloadImage, named imgIndex plus ".png" with
 * type byte 11, to DoingManager straight away.
 */
package com.evrabex.data.sociaty;

import com.evrabex.common.DoingManager;
import com.evrabex.net.Packet;
import com.evrabex.resource.download.DownloadImage;

public class SkillData {
	public byte index;
	public String name;
	public short imgIndex;
	public DownloadImage di;
	
	public SkillData(Packet packet){
		index =packet.decodeByte();
		name = packet.decodeString();
		imgIndex =packet.decodeShort();
		di = new DownloadImage(true, (byte) 11, imgIndex+".png");
		DoingManager.getInstance().put(di);
	}
}

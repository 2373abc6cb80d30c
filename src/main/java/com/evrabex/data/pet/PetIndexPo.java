/*
 * Decodes a pet list entry: id, index, icon id, stage, name, level, element and quality. The icon
 * download is queued on DoingManager as soon as the icon id is read, before the remaining fields
 * are decoded.
 */
package com.evrabex.data.pet;

import com.evrabex.common.DoingManager;
import com.evrabex.net.Packet;
import com.evrabex.resource.download.DownloadImage;

public class PetIndexPo {

	public int petId;
	public byte petIndex;
	public String petIconId;
	public DownloadImage petIconImage;
	public byte petCurrentStage;
	public String name;
	public int level;
	public int element;
	public int quality;

	public PetIndexPo(Packet p) {
		petId = p.decodeInt();
		petIndex = p.decodeByte();
		petIconId = p.decodeString();
		petIconImage= new DownloadImage(true, (byte)19,  petIconId + ".png");
		DoingManager.getInstance().put(petIconImage);
		petCurrentStage = p.decodeByte();
		name = p.decodeString();
		level= p.decodeInt();
		element = p.decodeInt();
		quality = p.decodeInt();
	}

}

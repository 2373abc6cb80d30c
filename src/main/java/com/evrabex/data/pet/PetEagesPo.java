/*
 * Decodes index, quality, name, five stats, element and its level, price, cool time and an icon
 * id, in that packet order. It then queues a .png image and a .ani animation, both named from the
 * icon id, on DoingManager under type 19. mainAttributeCount and mainAttribute are not read here.
 */
package com.evrabex.data.pet;

import com.evrabex.common.DoingManager;
import com.evrabex.net.Packet;
import com.evrabex.resource.download.DownloadAnimi;
import com.evrabex.resource.download.DownloadImage;

public class PetEagesPo {

	public byte eagIndex;
	public byte quality;
	public String name;
	public int life;
	public int fight;
	public int defense;
	public int agile;
	public int lucky;
	public byte element;
	public int elementLv;
	public byte mainAttributeCount;
	public byte[] mainAttribute;
	public int price;
	public int coolTime;
	public String iconId;
	public DownloadImage eagIconImage;
	public DownloadAnimi petEagAni;

	public PetEagesPo(Packet p) {
		eagIndex = p.decodeByte();
		quality = p.decodeByte();
		name = p.decodeString();
		life = p.decodeInt();
		fight = p.decodeInt();
		defense = p.decodeInt();
		agile = p.decodeInt();
		lucky = p.decodeInt();
		element = p.decodeByte();
		elementLv = p.decodeInt();
		price = p.decodeInt();
		coolTime = p.decodeInt();
		iconId = p.decodeString();

		eagIconImage = new DownloadImage(true, (byte) 19, iconId + ".png");
		DoingManager.getInstance().put(eagIconImage);
		petEagAni = new DownloadAnimi((byte) 19, iconId + ".ani");
		DoingManager.getInstance().put(petEagAni);
	}

}

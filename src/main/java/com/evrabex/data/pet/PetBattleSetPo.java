/*
 * Decodes a battle setup entry in a fixed order: id, slot index, state flag, big icon name, name,
 * rarity and five stats. The bigIcon name then yields both a .png image and a .ani animation, each
 * queued on DoingManager under type 19 before the constructor returns.
 */
package com.evrabex.data.pet;

import com.evrabex.common.DoingManager;
import com.evrabex.net.Packet;
import com.evrabex.resource.download.DownloadAnimi;
import com.evrabex.resource.download.DownloadImage;

public class PetBattleSetPo {

	public int petId;
	public byte index;
	public boolean state;
	public String bigIcon;
	public String name;
	public int rarity;
	public int health;
	public int attack;
	public int defense;
	public int agility;
	public int luck;
	public DownloadImage petBattleIcon;
	public DownloadAnimi petBattleAni;

	public PetBattleSetPo(Packet p) {
		petId = p.decodeInt();
		index = p.decodeByte();
		state = p.decodeBoolean();
		bigIcon = p.decodeString();
		name = p.decodeString();
		rarity = p.decodeInt();
		health = p.decodeInt();
		attack = p.decodeInt();
		defense = p.decodeInt();
		agility = p.decodeInt();
		luck = p.decodeInt();

		petBattleIcon = new DownloadImage(true, (byte) 19, bigIcon + ".png");
		DoingManager.getInstance().put(petBattleIcon);
		petBattleAni = new DownloadAnimi((byte) 19, bigIcon + ".ani");
		DoingManager.getInstance().put(petBattleAni);

	}

}

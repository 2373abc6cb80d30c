/*
 * Holds one seat's player data for a room, plus the RoleShow and medal image used to display it.
 * One constructor fills it from the local hero and equipped items; the other decodes another
 * player from a Packet in a fixed order. Both end by building a RoleShow at 0.7 scale. destroy
 * releases the display objects and nulls them, and resume rebuilds whichever of them is missing.
 */
package com.evrabex.data.room;

import com.evrabex.data.item.EquipedItems;
import com.evrabex.data.role.EquipData;
import com.evrabex.data.role.HeroData;
import com.evrabex.net.Packet;
import com.evrabex.resource.download.DownloadImage;
import com.evrabex.resource.show.RoleShow;

/**
 * 准备的时候数据是0 ,等待是1
 */
public class PlayerRoomInfo {
	public static final byte FLAG_READY = 0; // 准备
	public static final byte FLAG_WAIT = 1; // 等待
	
	public int id;
	public byte vip;
	public short level;
	public String name;
	public String guildName;
	public int ranking;
	public int winCount;
	public int battleCount;
	public byte seat;
	public byte state;
	public byte gender;
	public int fighting;
	public EquipData equipData;
	public HeroData hero;
	public byte attackEquipStrengthLevel, defenseEquipStrengthLevel;// 攻防装备的强化等级
	public int medalImgIndex;
	public DownloadImage di;
	public RoleShow rsa;

    public PlayerRoomInfo() {
		// Local-player constructor: identity and equipment come from the HeroData singleton, while
		// vip, win and battle counts and seat start at 0 and state starts at FLAG_WAIT.
		hero = HeroData.getInstance();
		id = hero.id;
		vip = 0;
		level = hero.level;
		name = hero.name;
		guildName = hero.guildName;
		ranking = hero.ranking;
		winCount = 0;
		battleCount = 0;
		seat = 0;
		state = FLAG_WAIT;
		fighting = hero.fighting;
		gender = hero.gender;
		equipData = hero.equip;
        
		attackEquipStrengthLevel = EquipedItems.getInstance().getEquipStrLv((byte) 1);
		// The defense level is the highest strength level among keys 4, 3 and 5; with levels 2, 5
		// and 3 the result is 5.
		byte max = EquipedItems.getInstance().getEquipStrLv((byte) 4);
		if (max <= EquipedItems.getInstance().getEquipStrLv((byte) 3)) {
			max = EquipedItems.getInstance().getEquipStrLv((byte) 3);
		}
		if (max <= EquipedItems.getInstance().getEquipStrLv((byte) 5)) {
			max = EquipedItems.getInstance().getEquipStrLv((byte) 5);
		}
		defenseEquipStrengthLevel = max;
		// The image index comes from the item under key 11, or is 0 when that key is empty; a
		// medal image is created only for an index above 0.
		if (EquipedItems.getInstance().getByKey((short) 11) != null) {
			medalImgIndex = EquipedItems.getInstance().getByKey((short) 11).getItemBase().getImgIndex();
		} else {
			medalImgIndex = 0;
		}
		if (medalImgIndex > 0) {
			di = new DownloadImage(true, (byte) 1, medalImgIndex + ".png");
		} else {
			di = null;
		}

		rsa = new RoleShow(gender, equipData, level);
		rsa.initEquipShow(attackEquipStrengthLevel, defenseEquipStrengthLevel);
		rsa.setScale(0.7f);
	}

	public PlayerRoomInfo(Packet data) {
		id = data.decodeInt();
		vip = data.decodeByte();
		level = data.decodeShort();
		name = data.decodeString();
		guildName = data.decodeString();
		ranking = data.decodeInt();
		winCount = data.decodeInt();
		battleCount = data.decodeInt();
		fighting = data.decodeInt();
		seat = data.decodeByte();
		// Any gender value other than 1 is normalized to 0, so 2 becomes 0.
		gender = data.decodeByte() == 1 ? (byte)1 : 0;
		attackEquipStrengthLevel = data.decodeByte();
		defenseEquipStrengthLevel = data.decodeByte();
		medalImgIndex = data.decodeInt();
		if (medalImgIndex > 0) {
			di = new DownloadImage(true, (byte) 1, medalImgIndex + ".png");
		} else {
			di = null;
		}
		state = data.decodeByte();

		equipData = new EquipData(data);
		rsa = new RoleShow(gender, equipData, level);
		rsa.initEquipShow(attackEquipStrengthLevel, defenseEquipStrengthLevel);
		rsa.setScale(0.7f);
	}

	public void destroy() {
		if (di != null) {
			di.destroy();
			di = null;
		}
		if (rsa != null) {
			rsa.destroy();
			rsa = null;
		}
	}

	public void resume() {
		if (rsa == null) {
			rsa = new RoleShow(gender, equipData, level);
			rsa.initEquipShow(attackEquipStrengthLevel, defenseEquipStrengthLevel);
			rsa.setScale(0.7f);
		}
		if (di == null && medalImgIndex > 0) {
			di = new DownloadImage(true, (byte) 1, medalImgIndex + ".png");
		}
	}
}

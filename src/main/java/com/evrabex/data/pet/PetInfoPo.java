/*
 * Decodes one pet's full record from a server Packet into public fields, then queues the pet's
 * icon, its animation and its innate-skill icon for download. The constructor reads every value
 * strictly in wire order. Nested ItemValue records for skill-growth items and equipment are read
 * inline from the same packet, so adding, dropping or moving a field here shifts everything read
 * after it. After construction, setAttrValue overwrites a single numeric attribute, chosen by a
 * code, without re-reading the packet.
 */
package com.evrabex.data.pet;

import com.evrabex.common.DoingManager;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.item.ItemsArray;
import com.evrabex.net.Packet;
import com.evrabex.resource.download.DownloadAnimi;
import com.evrabex.resource.download.DownloadImage;

import java.util.Hashtable;

public class PetInfoPo {

	public int petId;
	public byte index;
	public String name;
	public String petIconId;
	public int leve;
	public int element;
	public int elementLv;
	public int quality;
	public byte status;
	public int diet;// 灵气值
	public int maxDiet;// 灵气最大值
	public int fightStrength;// 战力
	public int life;// 寿命
	public int trainLimit;// 培养上限
	// 属性培养成长值
	public int fightChange;
	public int defenseChange;
	public int agileChange;
	public int luckyChange;
	public int fightStrengthChange;
	// 属性培养增幅值
	public int fightAdd;
	public int defenseAdd;
	public int agileAdd;
	public int luckyAdd;
	// 属性值
	public int fight;// 攻击
	public int defense;// 防御
	public int agile;// 敏捷
	public int lucky;// 幸运
	public boolean isTrain;
	public int exp;
	public int maxExp;
	public int expPercent;
	public String bornSkillName; // 宠物天生技能名称
	public String bornSkillDiscription; // 宠物天生技能描述
	public short bornIconId; // 宠物天生技能图标ID
	public int currentLife;
	/**
	 * One flag per innate-skill slot: it starts as four null slots and is replaced when the packet
	 * announces more than four.
	 */
	public Byte[] skillOption = new Byte[4];
	public byte skillCount;
	// 宠物天赋技能成长道具
	public Hashtable<Integer, ItemValue> skillItemList = new Hashtable<Integer, ItemValue>();
	public int renamePrice = 0;
	public int normalPrice = 0;
	public int superPrice = 0;
	public int extremePrice = 0;
	// 宠物身上装备
	public ItemsArray equipList;
	public DownloadImage petIconImage;
	public DownloadAnimi petIconAni;
	public DownloadImage bornSillImage;

	public PetInfoPo(Packet packet) {
		petId = packet.decodeInt();
		index = packet.decodeByte();
		name = packet.decodeString();
		petIconId = packet.decodeString();
		leve = packet.decodeInt();
		element = packet.decodeInt();
		elementLv = packet.decodeInt();
		quality = packet.decodeInt();
		status = packet.decodeByte();
		diet = packet.decodeInt();
		maxDiet = packet.decodeInt();
		fightStrength = packet.decodeInt();
		life = packet.decodeInt();
		trainLimit = packet.decodeInt();
		// 属性培养成长值
		fightChange = packet.decodeInt();
		defenseChange = packet.decodeInt();
		agileChange = packet.decodeInt();
		luckyChange = packet.decodeInt();
		fightStrengthChange = packet.decodeInt();
		fightAdd = packet.decodeInt();
		defenseAdd = packet.decodeInt();
		agileAdd = packet.decodeInt();
		luckyAdd = packet.decodeInt();
		// 属性值
		fight = packet.decodeInt();
		defense = packet.decodeInt();
		agile = packet.decodeInt();
		lucky = packet.decodeInt();
		isTrain = packet.decodeBoolean();
		exp = packet.decodeInt();
		maxExp = packet.decodeInt();
		expPercent = packet.decodeInt();
		// 天生技
		bornSkillName = packet.decodeString();
		bornSkillDiscription = packet.decodeString();
		bornIconId = packet.decodeShort();
		skillCount = packet.decodeByte();
		// The array only grows. With a count of four or fewer the default array is kept, and slots
		// past the count stay null; a count of 6 gives a new six-slot array.
		if (skillCount > skillOption.length) {
			skillOption = new Byte[skillCount];
		}
		for (int i = 0; i < skillCount; i++) {

			skillOption[i] = packet.decodeByte();
			// A flag of 1 means an ItemValue follows at once in the packet for that slot; other
			// flags carry no item data, so the reading must follow this same rule.
			if (skillOption[i] == 1) {
				skillItemList.put(i, new ItemValue(packet));
			}

		}
		// 价格
		renamePrice = packet.decodeInt();
		normalPrice = packet.decodeInt();
		superPrice = packet.decodeInt();
		extremePrice = packet.decodeInt();

		short equipSize = packet.decodeShort();
		equipList = new ItemsArray((short) 3, true);
		equipList.cleanAll();
		for (int i = 0; i < equipSize; i++) {
			ItemValue equip = new ItemValue(packet);
			equipList.appendByKey(equip.getKey(), equip);
		}
		// 图标
		petIconImage = new DownloadImage(true, (byte) 19, petIconId + ".png");
		DoingManager.getInstance().put(petIconImage);
		petIconAni = new DownloadAnimi((byte) 19, petIconId + ".ani");
		DoingManager.getInstance().put(petIconAni);
		bornSillImage = new DownloadImage(true, (byte) 21, bornIconId + ".png");
		DoingManager.getInstance().put(bornSillImage);
	}

	/**
	 * Overwrites the attribute picked by skillOption: 0 level, 1 exp, 3 life, 4 diet, 5 fight, 6
	 * defense, 7 agile, 8 lucky, 9 fightStrength, 10 status; any other code, such as 2, changes
	 * nothing. For code 10 the number is narrowed to a byte, so 300 becomes 44.
	 */
	public void setAttrValue(int number, int skillOption) {
		switch (skillOption) {
		case 0:
			this.leve = number;
			break;
		case 1:
			this.exp = number;
			break;
		case 3:
			this.life = number;
			break;
		case 4:
			this.diet = number;
			break;
		case 5:
			this.fight = number;
			break;
		case 6:
			this.defense = number;
			break;
		case 7:
			this.agile = number;
			break;
		case 8:
			this.lucky = number;
			break;
		case 9:
			this.fightStrength = number;
			break;
		case 10:
			this.status = (byte) number;
			break;
		default:
			break;
		}
	}
}

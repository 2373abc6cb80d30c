/*
 * Decodes one skill entry from a packet and answers upgrade questions about it, using HeroData and
 * the SkillArray instance. The constructor reads fields in a fixed order, and flags decide which
 * optional blocks follow, so the packet layout must match exactly. The icon is a DownloadImage
 * named from imgIndex, and draw paints it centred at the given point.
 */
package com.evrabex.data.skill;

import android.graphics.Paint;

import com.evrabex.adapter.Debug;
import com.evrabex.data.role.HeroData;
import com.evrabex.net.Packet;
import com.evrabex.resource.download.DownloadImage;
import com.evrabex.tool.HighGraphics;

import javax.microedition.lcdui.Graphics;

public class SkillValue {

	/**
	 * Values of type; 2 marks skills that carry a lifeTime and are handled separately in
	 * isCanUpgrade and isHasNextLevel.
	 */
	public static final byte TYPE_1 = 0;// 常用技能
	public static final byte TYPE_2 = 1;// 战术技能
	public static final byte TYPE_3 = 2;// 武器技能

	public static final byte TYPE_MORE = 0;// 分页series
	public static final byte TYPE_SIMPLE = 1;// 单页面series
	public static final byte TYPE_WEAPON = 2;// 单页面weapon

	public byte area;
	public String skillInfo;
	public DownloadImage di;// 图标
	/** 技能下标 */
	public short index;
	/** 技能id */
	public int id;
	/** 技能图片 */
	public int imgIndex;
	/** 技能名称 */
	public String name;
	/** 技能等级 */
	public byte level;
	/** 技能描述 */
	public String skillDescription;
	/** 是否解锁 */
	public boolean unlock;
	/** 最大等级 */
	public byte max_level;
	/** 类型 */
	public byte type;
	/** 持续时间 */
	public int lifeTime;

	/** 是否CD */
	public boolean isHasTime;
	/** 剩余时间 */
	public int time;
	/** 是否满级 */
	public boolean isMaxLevel;
	/** 下一级id */
	public int nextId;
	/** 下一级描述 */
	public String nextSkillDesc;
	/** 下一级需要的玩家等级 */
	public short upgradeLevel;
	/** 升级费用类型 */
	public byte payType;
	/** 升级费用 */
	public int money;
	/** 是否需要前置技能 */
	public boolean isNeedSkill;
	/** 前置技能数组 */
	public NeedSkill[] needSkills;
	/** 可不可以花费元宝升级 */
	public boolean isPayUpgrade;
	/** 元宝升级要的价钱 */
	public int upgradeCoin;

	public SkillValue(Packet packet) {
		index = packet.decodeShort();
		id = packet.decodeInt();
		imgIndex = packet.decodeInt();
		name = packet.decodeString();
		level = packet.decodeByte();
		skillDescription = packet.decodeString();
		unlock = packet.decodeBoolean();
		max_level = packet.decodeByte();
		type = packet.decodeByte();

		// Only type 2 entries carry this extra int; reading it for other types would shift every
		// later field.
		if (type == 2) {// 武器技能带持续时间
			lifeTime = packet.decodeInt();
		}

		isHasTime = packet.decodeBoolean();
		if (isHasTime) {
			time = packet.decodeInt();
		}
		// The packet sends a "has next level" flag, so it is negated here, and the upgrade block
		// is present only when a next level exists.
		isMaxLevel = !packet.decodeBoolean();
		if (!isMaxLevel) {
			nextId = packet.decodeInt();
			nextSkillDesc = packet.decodeString();
			upgradeLevel = packet.decodeShort();
			payType = packet.decodeByte();
			money = packet.decodeInt();
			isNeedSkill = packet.decodeBoolean();
			if (isNeedSkill) {
				// The prerequisite count is a signed byte and sizes the NeedSkill array.
				byte size = packet.decodeByte();
				needSkills = new NeedSkill[size];
				for (int j = 0; j < needSkills.length; j++) {
					needSkills[j] = new NeedSkill(packet);
				}
			}
			isPayUpgrade = packet.decodeBoolean();
			if (isPayUpgrade) {
				upgradeCoin = packet.decodeInt();
			}
		}
		// The icon file name is imgIndex plus ".png"; for example, imgIndex 37 gives "37.png".
		di = new DownloadImage(true, (byte) 11, imgIndex + ".png");		
		Debug.i("SkillValue  name="+name+"  type="+type);
	}

	public void draw(Graphics graphics, int x, int y, boolean isActive,
			Paint paint) {
		if (di != null) {
			HighGraphics.clipGame(graphics);
			di.draw(graphics, x, y, Graphics.HCENTER | Graphics.VCENTER,
					isActive, paint);
		}
	}

	/**
	 * Starts true and turns false on each failed check: a running countdown (isHasTime), a hero
	 * level below upgradeLevel, or a prerequisite, found in SkillArray by nIndex, whose level is
	 * below needLevel. The outer test reduces to "not max level, or type 2", so a max-level skill
	 * of another type returns false at once. Example: upgradeLevel 20 with hero level 18 gives
	 * false.
	 */
	public boolean isCanUpgrade() {// 是不是可以升级
		boolean on = true;
		if (isHasTime) {
			on = false;
		}
		if ((isMaxLevel == false && type != 2) || (type == 2)) {
			if (HeroData.getInstance().level < upgradeLevel) {// 是不是达到升级所需等级
				on = false;
			}

			if (isNeedSkill) {// 是不是需要前置技能
				for (int i = 0; i < needSkills.length; i++) {
					SkillValue sv = SkillArray.getInstance().getSkillByIndex(
							needSkills[i].nIndex);
					if (needSkills[i].needLevel > sv.level) {
						on = false;
					}
				}
			}
			return on;
		} else {
			return false;
		}
	}

	public boolean isHasNextLevel() {// 是否有下一级技能
		boolean on = false;
		// True for a skill of another type that is not at max level, or for a type 2 skill with no
		// running time.
		if ((isMaxLevel == false && type != 2)
				|| (type == 2 && isHasTime == false)) {
			on = true;
		}
		return on;

	}

	/**
	 * payType 0 checks gold and 1 checks ticket; any other value counts as affordable. Example:
	 * payType 0, money 500, gold 480 gives false.
	 */
	public boolean isMoneyEnough(){
		boolean on = false;
		if (payType == 0) {
			on = HeroData.getInstance().gold >= money;
		} else if (payType == 1) {
			on = HeroData.getInstance().ticket >= money;
		} else {
			on = true;
		}
		return on;
	}
	
	/**
	 * A non-static inner class, so each instance is tied to the SkillValue that decoded it.
	 */
	public class NeedSkill {
		/** 前置技能下标 */
		public short nIndex;
		/** 前置技能名字 */
		public String name;
		/** 前置技能的等级 */
		public short needLevel;

		public NeedSkill(Packet packet) {
			nIndex = packet.decodeShort();
			name = packet.decodeString();
			needLevel = packet.decodeShort();
		}
	}
}

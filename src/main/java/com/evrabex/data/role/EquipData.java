/*
 * Holds the four equipment appearance keys a role wears and decides which set is shown. The packet
 * constructor reads the four keys in slot order, then the weapon ordering byte and the fashion
 * flag. copy duplicates these values into a fresh array, and the two show checks read the fashion
 * slot together with the flag.
 */
package com.evrabex.data.role;

import com.evrabex.net.Packet;

public class EquipData {

	/**
	 * 强化等级对应的名字后缀
	 */
	public static final String WEAPON_STRENGTH_SUFFIX_LV1 = "_lv1";
	public static final String WEAPON_STRENGTH_SUFFIX_LV2 = "_lv2";
	public static final String WEAPON_STRENGTH_SUFFIX_LV3 = "_lv3";

	/**
	 * Maps a strengthening level to a name suffix: 6 to 8 give "_lv1", 9 to 11 give "_lv2", and
	 * exactly 12 gives "_lv3". Anything else, such as 5 or 13, returns the empty string.
	 */
	public static String getSuffix(int level) {
		if (level > 5 && level < 9) {
			return WEAPON_STRENGTH_SUFFIX_LV1;
		} else if (level > 8 && level < 12) {
			return WEAPON_STRENGTH_SUFFIX_LV2;
		} else if (level == 12) {
			return WEAPON_STRENGTH_SUFFIX_LV3;
		}
		return "";
	}

	/**
	 * 系统默认男头发编辑名称
	 */
	public static final String DEFAULT_HEAD_MAN = "manhair";
	/**
	 * 系统默认女头发编辑名称
	 */
	public static final String DEFAULT_HEAD_WOMAN = "womanhair";
	/**
	 * 体
	 */
	public static final byte POS_CLOTH = 0;
	/**
	 * 器
	 */
	public static final byte POS_WEAPON = 1;
	/**
	 * 头
	 */
	public static final byte POS_HEAD = 2;
	/**
	 * 时
	 */
	public static final byte POS_FASHION = 3;
	/**
	 * 总共4个格子.
	 */
	public static final byte POS_COUNT = 4;
	/**
	 * 体、 器、 头、 时。
	 */
	public String[] keys = new String[POS_COUNT];
	/**
	 * 武器前后排序标识
	 */
	public byte weaponFront;
	//是否画时装
	public boolean drawFashionDress;

	/**
	 * Starts every slot as an empty string, so showFashion's equals call on the fashion slot has a
	 * value to work on.
	 */
	public EquipData() {
		keys[0] = "";
		keys[1] = "";
		keys[2] = "";
		keys[3] = "";
	}

	/**
	 * The read order must match the sender: four slot strings indexed like the POS_ constants,
	 * then weaponFront, then the fashion flag.
	 */
	public EquipData(Packet packet) {
		keys[0] = packet.decodeString();
		keys[1] = packet.decodeString();
		keys[2] = packet.decodeString();
		keys[3] = packet.decodeString();
		weaponFront = packet.decodeByte();

		drawFashionDress = packet.decodeBoolean();
		update();
	}
	
	public EquipData copy(){
		EquipData d=new EquipData();
		d.keys = new String[POS_COUNT];
		d.keys[0] = keys[0];
		d.keys[1] = keys[1];
		d.keys[2] = keys[2];
		d.keys[3] = keys[3];
		d.weaponFront = weaponFront;
		d.drawFashionDress=drawFashionDress;
		return d;
	}

	public void update() {
	}

	/**
	 * 只有时装不画时，检查普通外装
	 * @return
	 */
	public boolean isCanShowNotFashion() {
		// True when fashion is not drawn or the fashion slot is null or empty, so normal equipment
		// is shown.
		return !drawFashionDress||keys[POS_FASHION]==null||"".equals(keys[POS_FASHION]);
	}
	
	public boolean showFashion(){
		// Needs the fashion flag on and a non-empty fashion key.
		return drawFashionDress && !keys[POS_FASHION].equals("");
	}
}

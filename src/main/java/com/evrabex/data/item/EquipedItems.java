/*
 * Equipped item array kept as a single instance that maps an item's ptype and subtype to a slot
 * key. getEquipKey picks the slot, and changeEquip stores the item there. For the clothes, helmet,
 * weapon and fashion slots, changeEquip also pushes the item's equip key to the hero data, and to
 * the city square view when the game controller flag is 0. getEquipDataKey converts slot keys to
 * the keys used in those pushes.
 */
package com.evrabex.data.item;

import com.evrabex.adapter.Debug;
import com.evrabex.data.role.HeroData;
import com.evrabex.game.GameController;
import com.evrabex.game.square.CitySquare;

public class EquipedItems extends ItemsArray {

	public static final byte EQUIP_KEY_NULL=-1;
	public static final byte EQUIP_KEY_NECKLACE=0;
	public static final byte EQUIP_KEY_WEAPON=1;
	public static final byte EQUIP_KEY_RING=2;
	public static final byte EQUIP_KEY_CLOTHES=3;
	public static final byte EQUIP_KEY_CLOAK=4;
	public static final byte EQUIP_KEY_HELMET=5;
	public static final byte EQUIP_KEY_RECOVE=6;
	public static final byte EQUIP_KEY_BACK_BLOOD=7;
	public static final byte EQUIP_KEY_RING2=8;
	public static final byte EQUIP_KEY_FASHION=9;
	public static final byte EQUIP_KEY_SHIELD = 10;
	public static final byte EQUIP_KEY_MEDAL = 11;
	public static final byte EQUIP_COUNT=13;
	private static EquipedItems instance;
	/**
	 * Initially -1; getEquipKey uses it to choose between the two ring slots when both are full.
	 */
	private byte lastEquipKey=-1;
	private EquipedItems (short size) {
		super(size,true);
	}
	
	public static EquipedItems getInstance(){
		return instance;
	}
	
	public static void init(short size){
		instance=new EquipedItems(size);
	}
	
	public void clean(){
		for(int i=0;i<size;i++){
			ItemValue value = getByIndex(i);
			if(value!=null){
				value.getItemBase().di.destroy();
			}
		}
		instance=null;
	}
	
	
	/** 根据装备类型获取装备部位 */
	public short getEquipKey(ItemValue iv) {
		short equipKey=-1;
		byte ptype = iv.getItemBase().getPtype();
		byte subType = iv.getItemBase().getSubtype();
		// Returns -1 for any ptype other than 3, 8 or 11, and for subtypes that match no case.
		if (ptype == 3) {
			switch (subType) {
			case 0:
				equipKey = 0;
				break;
			case 1:
				equipKey = 1;
				break;
			case 2:
				// Rings fill slot 2 first, then slot 8; with both full, the new ring goes to slot
				// 8 if lastEquipKey is 2, otherwise to slot 2.
				if (getByKey((short) 2) != null) {
					if (getByKey((short) 8) == null) {
						equipKey = 8;
					} else {
						if (lastEquipKey == 2) {
							equipKey = 8;
						} else {
							equipKey = 2;
						}
					}
				} else {
					equipKey = 2;
				}
				break;
			case 3:
				equipKey=3;
				break;
			case 4:
				equipKey=4;
				break;
			case 5:
				equipKey=5;
				break;
			case 9:
				equipKey=9;
				break;
			case 10:
				equipKey=10;
				break;
			default:
				equipKey=-1;
				break;
			}
		}else if (ptype == 8) {
			if(subType == 2){
				equipKey = 11;
			}else if(subType == 4){
				equipKey = 6;
			} else if (subType == 1) {
				equipKey = 7;
			}
		} else if (ptype == 11) {
			if(subType == 1){
				// Pet equipment uses keys 0 and 1, which overlap the hero necklace and weapon
				// keys.
				equipKey = PET_EQUIP_KEY_WEAPON;
			} else if(subType == 2){
				equipKey = PET_EQUIP_KEY_CLOTHES;
			}
		}
		return equipKey;
	}

	/**
	 * Unlike getEquipKey, every ptype 3 item maps straight to its subtype, so a ring always gives
	 * 2, and ptype 11 gives -1.
	 */
	public static short getMayEquipKey(ItemValue iv){
		short equipKey=-1;
		byte ptype=iv.getItemBase().getPtype();
		byte subType=iv.getItemBase().getSubtype();
		if(ptype==3){
			switch(subType){
			case 0:
			case 9:
			case 4:
			case 5:
			case 3:
				equipKey=subType;
				break;
			default:
				equipKey=subType;
				break;
			}
		}else if (ptype == 8) {
			if(subType == 2){
				equipKey = 11;
			}else if(subType == 4){
				equipKey = 6;
			} else if (subType == 1) {
				equipKey = 7;
			}
		}
		return equipKey;
	}
	
	/**
	 * Only these four slots trigger the equip-key updates in changeEquip.
	 */
	public static boolean isCanChangeEquip(int key){
		return key==EquipedItems.EQUIP_KEY_CLOTHES
				||key==EquipedItems.EQUIP_KEY_HELMET
				||key==EquipedItems.EQUIP_KEY_WEAPON
				||key==EquipedItems.EQUIP_KEY_FASHION;
	}

	/** 更换装备 */
	public void changeEquip(short equipKey, ItemValue value) {
		Debug.i("EquipedItems.changeEquip 装备切换  类型key="+equipKey);
		// A null value empties the slot, and the equip key is then sent as an empty string.
		if (value != null) {
			value.setKey(equipKey);
			value.setEquiped(true);
		}
		replaceByKey(equipKey, value);
		if(isCanChangeEquip(equipKey)){
			HeroData.getInstance().setEquipDataKey(getEquipDataKey(equipKey), value==null?"":value.getItemBase().getEquipKey());
			if(GameController.getInstance().getFlag()==0){
				CitySquare.getInstance().getCitySquareView().setEquipDataKey(getEquipDataKey(equipKey), value==null?"":value.getItemBase().getEquipKey());
			}
		}
		
		byte lv0 = getEquipStrLv((byte) 4);
		byte lv1 = getEquipStrLv((byte) 3);
		if(lv0 > lv1)lv1 = lv0;
		byte lv2 = getEquipStrLv((byte) 5);
		if(lv1 > lv2)lv2 = lv1;
	}
	
	/**
	 * Returns the strengthLevel of the item in that slot, or -1 when the slot is empty.
	 */
	public byte getEquipStrLv(byte equipKey){
		ItemValue it = getByKey(equipKey);
		return it != null ? it.getItemBase().strengthLevel : (byte)-1;
	}

	/**
	 * Maps helmet to 2, weapon to 1 and fashion to 3; clothes and every other key fall back to 0.
	 */
	public static byte getEquipDataKey(int equipKey){
		switch(equipKey){
		case EQUIP_KEY_HELMET:
			return 2;
		case EQUIP_KEY_WEAPON:
			return 1;
		case EQUIP_KEY_FASHION: // 时装
			return 3;
		}
		return 0;
	}

	public static final byte PET_EQUIP_KEY_WEAPON = 0;
	public static final byte PET_EQUIP_KEY_CLOTHES = 1;
	
	
	public byte getLastEquipKey() {
		return lastEquipKey;
	}

	public void setLastEquipKey(byte lastEquipKey) {
		this.lastEquipKey = lastEquipKey;
	}
	
}

/*
 * Holds one inventory item's data, decoded field by field from a server Packet in the constructor
 * or filled in through setters. The type code ptype and the subtype decide which optional fields
 * the constructor reads. The predicates isCanDress, isWeapon, isCanStrength and isCanInlay test
 * those two codes and are called during decoding, so ptype and subtype must be decoded first. The
 * icon is a DownloadImage whose file name is built from imgIndex, with a strength-dependent suffix
 * for weapons and shields through updateIcon. The byte constants are the code values that these
 * fields are compared against.
 */
package com.evrabex.data.item;

import com.evrabex.common.DoingManager;
import com.evrabex.data.role.EquipData;
import com.evrabex.net.Packet;
import com.evrabex.resource.download.DownloadImage;

public class ItemBase {

	/**
	 * Values for itemEvolution, tested by isEvolution and isEvolutionMaterial; 0 matches neither
	 * test.
	 */
	public static final byte CANNOT_EVOLUTION = 0;
	public static final byte CAN_EVOLUTION = 1; //可进化
	public static final byte CAN_EVOLUTION_MATERIAL = 2; //进化材料
	
	/**
	 * Subtype codes for items whose ptype is MAIN_TYPE_EQUIP; the values are not in declaration
	 * order, so compare against the names rather than ranges.
	 */
	public static final byte EQUIP_WEAPON 	= 1;	// 武器
	public static final byte EQUIP_NECKLACE = 0;	// 项链
	public static final byte EQUIP_RING 	= 2;	// 戒指
	public static final byte EQUIP_CLOTHES 	= 3;	// 衣服
	public static final byte EQUIP_CLOAK   	= 4;	// 披风
	public static final byte EQUIP_HELMET  	= 5;	// 头盔
	public static final byte EQUIP_FASHION_DRESS 	= 9;	// 时装
	public static final byte EQUIP_SHIELD 	= 10;	// 盾牌
	public static final byte EQUIP_SEAL 	= 12;
	
	/**
	 * Payment-kind codes; ItemValue.getMoneyType switches on the same values 0 to 3.
	 */
	public static final byte PAY_COIN 	= 0;
	public static final byte PAY_GIFT 	= 1;
	public static final byte PAY_GOLD 	= 2;
	public static final byte PAY_HONOR 	= 3;
	
	//功能道具
	public static final byte FUNCTION_CHEST = 9; //宝箱
	
	public static final byte STRENGTH_MAX_LEVEL = 12;
	
	public static final byte SEAL_HOLD_LEVEL_1 = 8;
	public static final byte SEAL_HOLD_LEVEL_2 = 8;
	
	
	public static final byte STONE_STRENGTH	= 1;	// 强化
	public static final byte STONE_LUCKY 	= 2;
	public static final byte STONE_LIANBAOCHUI 	= 3;
	public static final byte STONE_INLAY 	= 4;	// 镶嵌
	public static final byte STONE_PUNCH 	= 5;	// 打孔
	public static final byte STONE_APPEND 	= 6;	// 传递
	public static final byte STONE_SOUL 	= 7;	// 注魂
	
	/**
	 * Values of quality; ItemValue maps each one to display text and a color pair, with its own
	 * fallback for values outside 1 to 5.
	 */
	public static final byte EQUIP_QUALITY_FIRST  = 1;
	public static final byte EQUIP_QUALITY_SECOND = 2;
	public static final byte EQUIP_QUALITY_THIRD  = 3;
	public static final byte EQUIP_QUALITY_FOURTH = 4;
	public static final byte EQUIP_QUALITY_FIFTH  = 5;
	
	public static final byte PAY_NUM 	= 0;
	public static final byte PAY_WEEK 	= 1;
	public static final byte PAY_MONTH 	= 2;
	public static final byte PAY_FOREVER = 3;
	public static final byte PAY_YEAR 	= 4;
	
	/**
	 * Subtype codes for ptype MAIN_SPECIAL_EQUIP; isCanStrength accepts SPECIAL_EQUIP_BACK_BLOOD
	 * among these.
	 */
	public static final byte SPECIAL_EQUIP_BACK_BLOOD 	= 1;
	public static final byte SPECIAL_EQUIP_MEDAL 		= 2;
	public static final byte SPECIAL_EQUIP_RECOVE 		= 4;
	
	
	public static final byte PET_EQUIP_WEAPON  = 1;
	public static final byte PET_EQUIP_CLOTHES = 2;
	
	/**
	 * Subtype codes for ptype MAIN_TYPE_DEBRIS; checkIsFragment sets isFragment only when subtype
	 * is one of these six.
	 */
	public static final byte FRAGMENT_CLOTHES	= 7;
	public static final byte FRAGMENT_WEAPON	= 5;
	public static final byte FRAGMENT_HELMET	= 9;
	public static final byte FRAGMENT_NECKLACE	= 4;
	public static final byte FRAGMENT_RING	= 6;
	public static final byte FRAGMENT_CLOAK	= 8;
	
	
	/*  物品类型 */
	public static final byte MAIN_TYPE_SOLUTION = 1;
	public static final byte MAIN_TYPE_MEDICINE = 2; //2.药水道具
	public static final byte MAIN_TYPE_EQUIP    = 3; //3.装备
	public static final byte MAIN_TYPE_STRENGTH = 4; //4.强化道具
	public static final byte MAIN_TYPE_FUNCTION  = 5; //5.功能道具
	public static final byte MAIN_TYPE_TASK     = 6; //6.任务
	public static final byte MAIN_TYPE_DEBRIS   = 7; //7.装备残骸
	public static final byte MAIN_SPECIAL_EQUIP = 8; //8.特殊装备
	public static final byte MAIN_TYPE_PET		= 10; //宠物
	public static final byte MAIN_TYPE_PET_EQUIP = 11; //宠物装备
	
	/**
	 * Subtype codes for pet items; PET_FOOD and PET_MAGICSTONE sit between the evolution codes, so
	 * the evolution values are not contiguous.
	 */
	public static final byte PET_SKILL_BOOK  = 1; //宠物技能书
	public static final byte PET_EVLOVE1 = 2; //宠物进化
	public static final byte PET_EVLOVE2 = 3; //宠物进化
	public static final byte PET_EVLOVE3 = 6; //宠物进化
	public static final byte PET_EVLOVE4 = 7; //宠物进化
	public static final byte PET_EVLOVE5 = 8; //宠物进化
	public static final byte PET_FOOD = 4; //宠物食物
	public static final byte PET_MAGICSTONE = 5; //宠物洗髓石
	
	protected short id; // ID
	protected byte ptype; // 物品类型
	protected byte subtype ; //物品子类型


	protected String name; // 物品名称
	protected short imgIndex; // 图标ID
	/**
	 * Icon image; setImgIndex and updateIcon replace the object rather than change it, and it
	 * stays null for an item built with the no-argument constructor.
	 */
	public DownloadImage di;
	protected byte itemEvolution; //可否进化
	protected boolean isMelting; //可否熔炼

	protected boolean bind; // 是否绑定
	/**
	 * Copied into ItemValue.count when an ItemValue is decoded; after that the two values are set
	 * independently.
	 */
	public short count; // 数量
	protected short key; // 背包中的位置
	protected byte maxCount; //可叠加最大数量
	protected byte quality; // 品质
	protected byte level; // 等级
	protected byte equipGender; // 属性物品=3时，0任意性别，1男，2女
	protected int money; // 价格
	protected int skillId; // 技能ID
	protected byte honorLevelDemand; // 荣誉等级要求
	/**
	 * Read from the packet only when honorLevelDemand is positive, otherwise null.
	 */
	protected String honorNameDemand; // 荣誉称号要求

	protected int maxLastingness; // 最大耐久度
	protected int currentLastingness; // 当前耐久度
	/**
	 * Read only for items that pass isCanDress and null for all others; getEquipKey adds a
	 * strength suffix for weapons.
	 */
	protected String equipKey; // 装备 对应名称
	public byte weaponFront; // 武器 显示武器在人物前方
	protected byte minAngle;
	protected byte maxAngle;

	protected byte strengthLevel; // 强化 等级
	
	protected InlayData inlayData;// 镶嵌属性
	
	protected String equipPro; // 装备 属性介绍
	protected String equipInfos; //已有属性
	protected String equipInlayInfos; // 装备镶嵌属性介绍
	
	protected String desc; // 描述
	/**
	 * Allocated with three slots by the packet constructor, which does not fill them.
	 */
	protected int prices[];

	protected boolean isTimeLimit; // 有限时间的道具
	/**
	 * Value as decoded from the server; ItemValue.getTimeRemain subtracts the seconds elapsed
	 * since decoding from it.
	 */
	protected int timeRemain; // 剩余时间

	protected boolean isUse; // 可否使用/穿戴

	protected boolean isBeingUse; // 是否被使用/穿戴

	protected boolean isFragment; // 是否是碎片

	protected boolean isNewhandEquip; // 是否是新手装备
	
	/**
	 * Built only for shields, in the last step of the packet constructor.
	 */
	protected ShieldData shieldData;
	
	/**
	 * Reset to 0 by the packet constructor; changes only through setItemVipLevel.
	 */
	private byte itemVipLevel;
	
	public ItemBase() {
	}
	
	/**
	 * Reads fields in the exact order the server writes them, so adding, removing or moving a read
	 * shifts every later field. Reads guarded by a predicate happen only when ptype and subtype
	 * say the field is present: equipKey for dressable items, weaponFront for weapons,
	 * strengthLevel for strengthenable items, inlay data for inlayable ones.
	 */
	public ItemBase(Packet recvDp) {
		id = recvDp.decodeShort();
		count = recvDp.decodeShort();
		key = recvDp.decodeByte();
		ptype = recvDp.decodeByte();
		name = recvDp.decodeString();
		imgIndex = recvDp.decodeShort();
		subtype = recvDp.decodeByte();
		// isCanDress depends on ptype and subtype, which have just been decoded.
		if (isCanDress()) {
			equipKey = recvDp.decodeString();
		}
		bind = recvDp.decodeBoolean();
		itemEvolution = recvDp.decodeByte();
		isMelting = recvDp.decodeBoolean();
		quality = recvDp.decodeByte();
		level = recvDp.decodeByte();
		
		equipGender = recvDp.decodeByte();
		honorLevelDemand = recvDp.decodeByte();
		// The honor name is sent only when a level is demanded.
		if (honorLevelDemand > 0) {
			honorNameDemand = recvDp.decodeString();
		}
		minAngle = recvDp.decodeByte();
		maxAngle = recvDp.decodeByte();
		money = recvDp.decodeInt();
		skillId = recvDp.decodeInt();
		maxLastingness = recvDp.decodeInt();
		currentLastingness = recvDp.decodeInt();
		
		if (isWeapon()) {
			weaponFront = recvDp.decodeByte();
		}
		if (isCanStrength()) {
			strengthLevel = recvDp.decodeByte();
		}
		// InlayData consumes its own fields from the same packet, so its parse must stay at this
		// point in the sequence.
		if (isCanInlay()) {
			inlayData = new InlayData();
			inlayData.parse(recvDp);
		}
		// Weapons and shields get a strength-suffixed icon; their strengthLevel is already decoded
		// because isCanStrength covers both. Since di is still null here, updateIcon has nothing
		// to destroy. Other items get a plain imgIndex.png image.
		if (ptype == MAIN_TYPE_EQUIP && (subtype == EQUIP_WEAPON || subtype == EQUIP_SHIELD)) {
			updateIcon();
		} else {
			di = new DownloadImage(true, (byte) 1, imgIndex + ".png");
		}
		equipPro = recvDp.decodeString();
		equipInfos = recvDp.decodeString();
		equipInlayInfos = recvDp.decodeString();
		desc = recvDp.decodeString();

		prices = new int[3];

		// 装备时长
		if (ptype == MAIN_TYPE_EQUIP || ptype == MAIN_SPECIAL_EQUIP) {
			// A timeType other than 2 carries a remaining-time int. Value 6 marks a newhand item:
			// it reads the int (6 is not 2) and then clears isTimeLimit, so the int is consumed
			// but the item is not treated as time-limited.
			byte timeType = recvDp.decodeByte();
			isTimeLimit = (timeType!=2);
			if (isTimeLimit) {
				timeRemain = recvDp.decodeInt();
			}
			isNewhandEquip = (timeType == 6);
			if (isNewhandEquip) {
				isTimeLimit = false;
			}
		}
		// Reads only ptype and subtype, so it must run after both are decoded.
		checkIsFragment();
		isUse = recvDp.decodeBoolean();
		if (ptype == MAIN_TYPE_EQUIP) {
			if (subtype == EQUIP_SHIELD) {
				// ShieldData reads its fields last, after isUse.
				shieldData = new ShieldData(recvDp);
			}
		}
		itemVipLevel = 0;
	}

	/**
	 * Decides from ptype and subtype alone: ptype 7 with subtype 5 is a fragment, while ptype 7
	 * with subtype 3 is not.
	 */
	private void checkIsFragment() {
		// 装备残骸
		if (ptype == MAIN_TYPE_DEBRIS) {
			if (subtype == FRAGMENT_WEAPON || subtype == FRAGMENT_CLOTHES
					|| subtype == FRAGMENT_NECKLACE || subtype == FRAGMENT_RING
					|| subtype == FRAGMENT_HELMET || subtype == FRAGMENT_CLOAK) {
				isFragment = true;
				return;
			}
		}
		isFragment = false;
	}

	public short getCount() {
		return count;
	}

	public int getCurrentLastingness() {
		return currentLastingness;
	}

	public String getDesc() {
		// Never returns null, so callers can render the result directly.
		if (desc == null) {
			return "";
		}
		return desc;
	}

	public DownloadImage getDi() {
		return di;
	}

	public byte getEquipGender() {
		return equipGender;
	}

	public String getEquipInfos() {
		return equipInfos;
	}

	public String getEquipInlayInfos() {
		return equipInlayInfos;
	}

	public String getEquipKey() {
		// The suffix is computed from the current strengthLevel on each call, and only for
		// weapons.
		if (isWeapon()) {
			// 武器加强化后缀
			return equipKey + EquipData.getSuffix(strengthLevel);
		}
		return equipKey;
	}

	public String getEquipPro() {
		return equipPro;
	}

	public byte getHonorLevelDemand() {
		return honorLevelDemand;
	}

	public String getHonorNameDemand() {
		return honorNameDemand;
	}

	public short getId() {
		return id;
	}

	public short getImgIndex() {
		return imgIndex;
	}

	public InlayData getInlayData() {
		return inlayData;
	}

	public byte getItemEvolution() {
		return itemEvolution;
	}
	
	public byte getItemVipLevel() {
		return itemVipLevel;
	}
	public short getKey() {
		return key;
	}

	public byte getLevel() {
		return level;
	}

	public byte getMaxAngle() {
		return maxAngle;
	}

	public byte getMaxCount() {
		return maxCount;
	}

	public int getMaxLastingness() {
		return maxLastingness;
	}

	public byte getMinAngle() {
		return minAngle;
	}

	public int getMoney() {
		return money;
	}

	public String getName() {
		return name;
	}

	public int[] getPrices() {
		return prices;
	}

	public byte getPtype() {
		return ptype;
	}

	public byte getQuality() {
		return quality;
	}

	public ShieldData getShieldData() {
		return shieldData;
	}

	public int getSkillId() {
		return skillId;
	}

	public byte getStrengthLevel() {
		return strengthLevel;
	}

	public byte getSubtype() {
		return subtype;
	}

	public int getTimeRemain() {
		return timeRemain;
	}

	public byte getWeaponFront() {
		return weaponFront;
	}

	public boolean isBeingUse() {
		return isBeingUse;
	}

	public boolean isBind() {
		return bind;
	}

	/**
	 * The constructor uses this test to decide whether equipKey is present.
	 */
	public boolean isCanDress() {
		return ptype == 3
				&& (subtype == EQUIP_WEAPON || subtype == EQUIP_CLOTHES
						|| subtype == EQUIP_HELMET || subtype == EQUIP_FASHION_DRESS);
	}

	/**
	 * The constructor uses this test to decide whether InlayData is parsed.
	 */
	public boolean isCanInlay() {
		if (ptype == 3
				&& (subtype == EQUIP_WEAPON || subtype == EQUIP_CLOTHES
						|| subtype == EQUIP_CLOAK || subtype == EQUIP_HELMET || subtype == EQUIP_SHIELD)) {
			return true;
		}
		return false;
	}

	public boolean isCanStrength() {
		// Because && binds tighter than ||, this is true for the five equipment subtypes also
		// accepted by isCanInlay, or for the special back-blood item. The constructor uses it to
		// decide whether strengthLevel is decoded.
		if (ptype == 3
				&& (subtype == EQUIP_WEAPON || subtype == EQUIP_CLOTHES
						|| subtype == EQUIP_CLOAK || subtype == EQUIP_HELMET || subtype == EQUIP_SHIELD)
				|| (ptype == MAIN_SPECIAL_EQUIP && subtype == SPECIAL_EQUIP_BACK_BLOOD)) {
			return true ;
		}
		return false;
	}

	public boolean isEvolution(){
//		可进化装备,1表示可进化
		if(itemEvolution == CAN_EVOLUTION){
			return true;
		}else{
			return false;
		}
	}

	public boolean isEvolutionMaterial(){
//		进化材料,2表示进化材料
		if(itemEvolution == CAN_EVOLUTION_MATERIAL){
			return true;
		}else{
			return false;
		}
	}

	public boolean isFragment() {
		return isFragment;
	}

	public boolean isMelting() {
		return isMelting;
	}

	public boolean isShield(){
		return ptype == MAIN_TYPE_EQUIP && subtype == EQUIP_SHIELD;
	}

	public boolean isTimeLimit() {
		return isTimeLimit;
	}

	public boolean isUse() {
		return isUse;
	}

	public boolean isWeapon() {
		return ptype == 3 && subtype == EQUIP_WEAPON;
	}

	public void setBeingUse(boolean isBeingUse) {
		this.isBeingUse = isBeingUse;
	}

	public void setBind(boolean bind) {
		this.bind = bind;
	}

	public void setCount(short count) {
		this.count =  count;
	}

	public void setCurrentLastingness(int currentLastingness) {
		this.currentLastingness = currentLastingness;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setDi(DownloadImage di) {
		this.di = di;
	}

	public void setEquipGender(byte equipGender) {
		this.equipGender = equipGender;
	}

	public void setEquipInfos(String equipInfos) {
		this.equipInfos = equipInfos;
	}

	public void setEquipInlayInfos(String equipInlayInfos) {
		this.equipInlayInfos = equipInlayInfos;
	}

	public void setEquipKey(String equipKey) {
		this.equipKey = equipKey;
	}

	public void setEquipPro(String equipPro) {
		this.equipPro = equipPro;
	}

	public void setFragment(boolean isFragment) {
		this.isFragment = isFragment;
	}

	public void setHonorLevelDemand(byte honorLevelDemand) {
		this.honorLevelDemand = honorLevelDemand;
	}

	public void setHonorNameDemand(String honorNameDemand) {
		this.honorNameDemand = honorNameDemand;
	}

	public void setId(short id) {
		this.id = id;
	}

	/**
	 * Destroys the old image before building a plain imgIndex.png one; unlike updateIcon it adds
	 * no strength suffix and does not pass the image to DoingManager.
	 */
	public void setImgIndex(short imgIndex) {
		this.imgIndex = imgIndex;
		if (this.di != null) {
			this.di.destroy();
			this.di = null;
		}
		this.di = new DownloadImage(true, (byte) 1, imgIndex + ".png");
	}

	public void setInlayData(InlayData inlayData) {
		this.inlayData = inlayData;
	}

	public void setItemEvolution(byte itemEvolution) {
		this.itemEvolution = itemEvolution;
	}
	
	public void setItemVipLevel(byte itemVipLevel) {
		this.itemVipLevel = itemVipLevel;
	}

	public void setKey(short key) {
		this.key = key;
	}

	public void setLevel(byte level) {
		this.level = level;
	}

	public void setMaxAngle(byte maxAngle) {
		this.maxAngle = maxAngle;
	}

	public void setMaxCount(byte maxCount) {
		this.maxCount = maxCount;
	}

	public void setMelting(boolean isMelting) {
		this.isMelting = isMelting;
	}

	public void setMinAngle(byte minAngle) {
		this.minAngle = minAngle;
	}

	public void setMoney(int money) {
		this.money = money;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPrices(int[] prices) {
		this.prices = prices;
	}

	public void setPtype(byte ptype) {
		this.ptype = ptype;
	}

	public void setQuality(byte quality) {
		this.quality = quality;
	}

	public void setStrengthLevel(byte strengthLevel) {
		this.strengthLevel = strengthLevel;
	}

	public void setSubtype(byte subtype) {
		this.subtype = subtype;
	}

	public void setTimeLimit(boolean isTimeLimit) {
		this.isTimeLimit = isTimeLimit;
	}

	public void setTimeRemain(int timeRemain) {
		this.timeRemain = timeRemain;
	}

	public void setUse(boolean isUse) {
		this.isUse = isUse;
	}

	public void setWeaponFront(byte weaponFront) {
		this.weaponFront = weaponFront;
	}

	/**
	 * Rebuilds the icon name as imgIndex followed by the strength suffix and .png; for example,
	 * imgIndex 105 gives 105, then the suffix, then .png. The old image is destroyed only if it
	 * has finished downloading; otherwise the reference is just replaced. The new image is then
	 * passed to the DoingManager singleton.
	 */
	public void updateIcon() {
		if (this.di != null) {
			if (this.di.isDownloaded()) {
				this.di.destroy();
				this.di = null;
			}
		}
		String suffix = EquipData.getSuffix(strengthLevel);
		this.di = new DownloadImage(true, (byte) 1, imgIndex + suffix + ".png");
		DoingManager.getInstance().put(this.di);
	}
}

/*
 * Decodes one battle participant from a Packet, reading fields strictly in stream order, so any
 * change to the read sequence misaligns every later field. After a common header, player types
 * (TYPE_PLAYER and TYPE_ANDROID) read equipment, pet, player stats and title data. Every other
 * type reads optional monster data, image names, scale, animation setup, a head id and wait
 * settings. Server-driven animation sequences are held in AnimiActionInfo instances built inside
 * the constructor.
 */
package com.evrabex.data.room;

import com.evrabex.adapter.Debug;
import com.evrabex.data.battle.MonsterData;
import com.evrabex.data.battle.PlayerData;
import com.evrabex.data.role.EquipData;
import com.evrabex.net.Packet;

/**
 * android类型的玩家按player类型处理
 * 
 */
public class GamePlayerVo {
	public static final byte TYPE_PLAYER = 0;
	public static final byte TYPE_BOSS = 1;
	public static final byte TYPE_MONSTER = 2;
	public static final byte TYPE_ELEMENT = 3;
	public static final byte TYPE_FLOAT = 4; // 遥控炸弹,野猪坦克等
	public static final byte TYPE_ANDROID = -1;

	public static final byte ANIMI_NORMAL = 0;
	public static final byte ANIMI_SHEEP = 1;
	public static final byte ANIMI_COW = 2;
	public static final byte ANIMI_GUN = 3;
	public static final byte ANIMI_WUPO = 4;
	public static final byte ANIMI_MIRROR = 6;
	public static final byte ANIMI_EYE = 7;// 邪恶之眼
	public static final byte ANIMI_WHITE_SNOW = 8;// 白雪公主
	public static final byte ANIMI_SPIDER = 9;// 蜘蛛怪
	public static final byte ANIMI_GBL = 10; // 贪心的螃蟹
	public static final byte ANIMI_MIRROR2 = 11; // 迷之巨镜
	public static final byte ANIMI_MAGIC_BALL = 12; // 魔法球
	public static final byte ANIMI_SERVER = 13; // 服务器控制的动作,后面跟随一段字节
	public static final byte ANIMI_CRAB = 14; // 咔嗤
	public static final byte ANIMI_APPLE = 5;// 核平果

	public int rid;
	public short level;
	public byte mapID;
	public byte teamID;
	public short x;
	public short y;
	public byte direct;
	public String name;
	public byte gender;
	public int hp;
	public int hpMax;
	public int attack;
	public int defence;
	public short anger;
	public short angerMax;
	public boolean hide;
	public short angle;
	public byte playerType;
	public short width;
	public short height;
	public short damage;
	public short damagePercent;
	public byte absorb; // 吸收伤害
	// 装备相关
	public EquipData equip;
	public boolean isPet; // 用于标识装备数据中是否有宠物
	public int petID;
	public short petElementType;
	public String petImgName;

	public short vipLevel;// vip等级
	public PlayerData playerData;
	public byte bomb;

	public String factionName;// 道会名字

	public short age;// 武林中等级

	public byte star;// 皇者封号等级
	public boolean throwOrFire;// 皇者封号类型

	public boolean canAddFriend;// 是否可以添加为好友

	public int fighting;

	/**
	 * boss数据
	 */
	public MonsterData monsterData;
	// 图片资源
	public byte imgCount;
	public String[] imgNames;

	public float scale;
	public byte animiType;// 动画类型
	public byte animiActionsCount;// 动画数量
	public AnimiActionInfo[] animiActions; // 动画信息

	// 头像id
	public short headID;
	public byte waitSwitch;

	public boolean showBlood = true; // 是否显示血条
	public boolean offline;
	public byte loadPercent;

	public boolean newAnimi;

	public GamePlayerVo(Packet data) {
		rid = data.decodeInt();
		Debug.d("GamePlayerVo...rid = " + rid);
		level = data.decodeShort();
		Debug.d("GamePlayerVo...level = " + level);
		mapID = data.decodeByte();
		Debug.d("GamePlayerVo...mapID = " + mapID);
		// The team is derived from the map slot rather than sent: slot 20 or lower gives team 0
		// and anything above gives team 20, so mapID 21 yields teamID 20.
		teamID = mapID <= 20 ? (byte) 0 : (byte) 20;
		x = data.decodeShort();
		y = data.decodeShort();
		direct = data.decodeByte();
		name = data.decodeString();
		Debug.d("GamePlayerVo...name = " + name);
		gender = data.decodeByte();
		hp = data.decodeInt();
		hpMax = data.decodeInt();
		attack = data.decodeInt();
		defence = data.decodeInt();

		anger = data.decodeShort();
		angerMax = data.decodeShort();
		hide = data.decodeBoolean();
		angle = data.decodeShort();
		playerType = data.decodeByte();
		Debug.d("GamePlayerVo...playerType = " + playerType);
		width = data.decodeShort();
		height = data.decodeShort();
		damage = data.decodeShort();
		damagePercent = data.decodeShort();
		absorb = data.decodeByte();
		if (playerType == TYPE_PLAYER || playerType == TYPE_ANDROID) {
			// 处理装备相关
			equip = new EquipData(data);
			// The pet fields follow only when this flag is true; otherwise petID, petElementType
			// and petImgName keep their defaults.
			isPet = data.decodeBoolean();
			if (isPet) {
				petID = data.decodeInt();
				petElementType = data.decodeShort();
				petImgName = data.decodeString();
			}
			// vipLevel is sent as a byte and widened to a short.
			vipLevel = data.decodeByte();
			Debug.d("vipLevel = " + vipLevel);
			playerData = new PlayerData(data);

			bomb = data.decodeByte();
			factionName = data.decodeString();
			age = data.decodeShort();
			star = data.decodeByte();
			// The decoded flag is stored inverted: a true on the wire sets throwOrFire to false.
			throwOrFire = !data.decodeBoolean();
			canAddFriend = data.decodeBoolean();
			fighting = data.decodeInt();
		} else { // mob的类型 boss和mob
			// When the flag is false, monsterData stays null, so readers must check it.
			if (data.decodeBoolean()) { // 是否有monsterData
				monsterData = new MonsterData(data);
			}
			imgCount = data.decodeByte();
			imgNames = data.decodeStrings(imgCount);
			// Scale is sent in tenths: a byte of 15 becomes 1.5f, and 0 gives a scale of 0.
			scale = (float) data.decodeByte() / 10;
			animiType = data.decodeByte();
			Debug.d("GamePlayerVo....animiType = ", animiType);
			// Action sequences are read only for ANIMI_SERVER; for other types animiActions stays
			// null and animiActionsCount stays 0.
			if (animiType == ANIMI_SERVER) {
				animiActionsCount = data.decodeByte();
				Debug.d("GamePlayerVo....animiActionsCount = ", animiActionsCount);
				animiActions = new GamePlayerVo.AnimiActionInfo[animiActionsCount];
				for (int i = 0; i < animiActionsCount; i++) {
					animiActions[i] = new AnimiActionInfo(data);
				}
			}

			showBlood = data.decodeBoolean();
			
			// headID is sent only when the blood bar is shown; otherwise it stays 0.
			if (showBlood) { // 头像
				headID = data.decodeShort();
				Debug.d("GamePlayerVo...headID = ", headID);
			}
			waitSwitch = data.decodeByte();
			newAnimi = data.decodeBoolean();
		}
	}

	/**
	 * Holds one server-defined action as count key/value byte pairs, read alternately, and sets
	 * doubleWait when both key 0 and key 1 appear.
	 */
	public class AnimiActionInfo {
		public byte count;
		public byte[] keys;
		public byte[] values;
		public boolean doubleWait;

		public AnimiActionInfo(Packet data) {
			count = data.decodeByte();
			Debug.d("AnimiActionInfo....count = ", count);
			keys = new byte[count];
			values = new byte[count];
			for (int i = 0; i < count; i++) {
				keys[i] = data.decodeByte();
				values[i] = data.decodeByte();
				Debug.d("AnimiActionInfo....key = ", keys[i], ", value = ", values[i]);
			}
			// contain scans the keys filled above, so this check must run after the loop; with
			// count 0 both lookups fail and doubleWait stays false.
			if (contain((byte) 0) && contain((byte) 1))// 同时包含0和1
				doubleWait = true;
		}

		/**
		 * Linear search over keys that stops at the first match.
		 */
		private boolean contain(byte key) {
			boolean result = false;
			for (int i = 0; i < keys.length; i++) {
				if (keys[i] == key) {
					result = true;
					break;
				}
			}
			return result;
		}
	}

}

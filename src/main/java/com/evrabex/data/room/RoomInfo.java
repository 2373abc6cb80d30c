/*
 * Holds a room's settings as shown in room lists and after joining, plus static helpers that map a
 * mode byte to its display text and tell whether that mode belongs to the arena. createForJoin and
 * createForList each decode a different Packet layout into the same fields. For dungeon rooms,
 * both derive the map id from the pass id and look up dungeon and pass data in MainlandDatas.
 */
package com.evrabex.data.room;

import com.dorvafen.platform.R;
import com.evrabex.data.duplicate.MainlandDatas;
import com.evrabex.data.duplicate.data.DuplicateData;
import com.evrabex.data.duplicate.data.PassData;
import com.evrabex.net.Packet;
import com.evrabex.resource.Strings;

public class RoomInfo {
	public static final byte MODLE_ARENA = 0; // 竞技场
	public static final byte MODLE_DUP = 2; // 闯关

	public static final byte BATTLE_MODL_FIRE = 1; // 竞技场普通模式
	public static final byte BATTLE_MODL_GUILD = 5;// 竞技场公会模式
	public static final byte BATTLE_MODL_INTEGRAL = 6;// 竞技场双倍积分模式
	public static final byte BATTLE_MODL_ITEM = 8;// 竞技场道具模式

	public static final byte TYPE_CRATER = 0;
	public static final byte TYPE_NAME = 1;
	/**
	 * Loaded once at class initialization; getRoomMode reads indexes 0 to 4, so the resource array
	 * needs at least five entries.
	 */
	public static String[] modeTexts = Strings.getStringArray(R.array.room_mode_texts);

	public short id;
	public byte states;
	public byte model;
	public short mapId;
	public byte currentPCount;
	public byte allPCounts;
	public boolean[] seatStates = new boolean[3];
	public boolean isLoacl;
	public boolean isCrater;
	public boolean isStartGame;
	public boolean isFull;
	public short masterLevel;
	public String name;
	public int masterId;
	public boolean isWatch;
	public boolean isHasModeGuide;
	public DuplicateData dd;
	public PassData pd;
	public int passId;
	public byte dupDif;

	/**
	 * 获取模式在客户端的显示
	 * 
	 * @param model 模式
	 */
	public static String getRoomMode(byte model) {
		String receive = null;
		// MODLE_DUP and any unknown value fall to the default case and get the arena text at index
		// 0, the same as MODLE_ARENA.
		switch (model) {
		case MODLE_ARENA:
			receive = modeTexts[0];
			break;
		case BATTLE_MODL_FIRE:
			receive = modeTexts[1];
			break;
		case BATTLE_MODL_GUILD:
			receive = modeTexts[2];
			break;
		case BATTLE_MODL_INTEGRAL:
			receive = modeTexts[3];
			break;
		case BATTLE_MODL_ITEM:
			receive = modeTexts[4];
			break;
		default:
			receive = modeTexts[0];
			break;
		}
		return receive;
	}

	/**
	 * 根据模式 判断该房间的模式是否在竞技场
	 * 
	 * @param model 模式
	 */
	public static boolean isRoomInArena(byte model) {
		// BATTLE_MODL_ITEM returns false here, as does MODLE_DUP.
		return model == RoomInfo.MODLE_ARENA || model == BATTLE_MODL_FIRE || model == BATTLE_MODL_GUILD
				|| model == BATTLE_MODL_INTEGRAL;
	}

	public RoomInfo() {

	}

	/**
	 * @param id 房间id
	 * @param model 模式
	 * @param currentPCount 当前玩家数量
	 * @param allPCounts 总玩家数量
	 */
	public RoomInfo(short id, byte model, byte currentPCount, byte allPCounts) {
		this.id = id;
		this.model = model;
		this.currentPCount = currentPCount;
		this.allPCounts = allPCounts;
	}

	/**
	 * 读取加入房间的数据
	 */
	public RoomInfo createForJoin(Packet data) {
		id = data.decodeShort();// 房间id
		masterId = data.decodeInt();
		mapId = data.decodeShort();
		model = data.decodeByte();
		name = data.decodeString();
		isCrater = data.decodeBoolean();
		isLoacl = data.decodeBoolean();
		// A joined room is never a spectator entry, so isWatch is reset on each call.
		isWatch = false;
		if (model == MODLE_DUP) {
			passId = data.decodeShort();
			// The map id is the pass id divided by 100, so pass 1203 gives map 12. A pass id below
			// 100 gives map 0, which selects defaultDup and leaves pd unchanged.
			this.mapId = (short) (passId / 100);
			this.dupDif = data.decodeByte();
			if (mapId > 0) {
				this.dd = MainlandDatas.getInstance().getDupDataByID(mapId);
				this.pd = MainlandDatas.getInstance().getPassDataByID(passId);
			} else {
				this.dd = MainlandDatas.getInstance().defaultDup;
			}
		}
		isHasModeGuide = data.decodeBoolean();
		currentPCount = data.decodeByte();// 加入房間时  房间当前人数
		// Returns this so the call can be chained after construction.
		return this;
	}

	/**
	 * 
	 * @param data 房间列表数据
	 */
	public void createForList(Packet data) {
		id = data.decodeShort();
		isStartGame = data.decodeBoolean();
		currentPCount = data.decodeByte();// 房间当前人数
		allPCounts = data.decodeByte();
		name = data.decodeString();
		masterLevel = data.decodeShort();
		// isFull is computed before the remaining fields are read: 4 of 4 players gives true, and
		// 3 of 4 gives false.
		isFull = currentPCount >= allPCounts;
		model = data.decodeByte();
		if (model == MODLE_DUP) {// 副本的处理
			passId = data.decodeShort();
			this.mapId = (short) (passId / 100);
			this.dupDif = data.decodeByte();
			if (mapId > 0) {
				this.dd = MainlandDatas.getInstance().getDupDataByID(mapId);
				this.pd = MainlandDatas.getInstance().getPassDataByID(passId);
			} else {
				this.dd = MainlandDatas.getInstance().defaultDup;
			}
		}
	}
}

/*
 * Keeps a lazily created singleton catalogue of dungeons and their passes under one land, built
 * from server packets. pasre must run first. It creates the land, every DuplicateData and
 * PassData, and index tables that map a sequential dungeon or pass number to its land, slot and
 * pass position. parsePass and finishPass then update the per-difficulty unlock and finish flags,
 * and lookups by id scan those tables linearly. The dungeon and pass counts are static, so they
 * outlive clean(), which only drops the instance.
 */
package com.evrabex.data.duplicate;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.data.duplicate.array.MainlandArray;
import com.evrabex.data.duplicate.data.DuplicateData;
import com.evrabex.data.duplicate.data.Mainland;
import com.evrabex.data.duplicate.data.PassData;
import com.evrabex.net.Packet;
import com.evrabex.resource.SoundManager;
import com.evrabex.resource.Strings;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;
import com.evrabex.window.MessageManager;
import com.evrabex.window.control.MessageItem;

public class MainlandDatas extends MainlandArray {

	private static MainlandDatas instance;

	private static byte dup_size, pass_size;

	public static final byte LAND_SIZE = 1;
	/**
	 * Difficulty labels come from resources; getDifStr maps difficulty 1..6 to entries 0..5.
	 */
	public static String[] difs = Strings.getStringArray(R.array.dup_dif_texts);

	/**
	 * Any value outside 1..6, including 0, falls back to the first label; for example, 4 gives
	 * difs[3].
	 */
	public static String getDifStr(int dialog) {
		String result = "";
		switch (dialog) {
		case 1:
			result = difs[0];
			break;
		case 2:
			result = difs[1];
			break;
		case 3:
			result = difs[2];
			break;
		case 4:
			result = difs[3];
			break;
		case 5:
			result = difs[4];
			break;
		case 6:
			result = difs[5];
			break;
		default:
			result = difs[0];
			break;
		}
		return result;
	}

	private int[][] passIndex;
	private int[][] dupIndex;
	public boolean isExit;
	public boolean isWin;
	public boolean difficult_extra_open = false;

	/**
	 * Only one land is allocated. The default dungeon has id 0 and the first configured dungeon
	 * name.
	 */
	public MainlandDatas() {
		super(LAND_SIZE);
		String[] dup_name = Strings.getStringArray(R.array.dup_name);
		defaultDup = new DuplicateData(0);
		defaultDup.id = 0;
		defaultDup.iconName = "fb_1";
		defaultDup.name = dup_name[0];
	}

	/**
	 * Resolves a sequential dungeon number to its land and slot through dupIndex, which pasre
	 * fills.
	 */
	private DuplicateData getDuplicateData(int id) {
		return lands[dupIndex[id][0]].dupArray.getDupData(dupIndex[id][1]);
	}

	public static MainlandDatas getInstance() {
		if (instance == null) {
			instance = new MainlandDatas();
		}
		return instance;
	}

	/**
	 * A passIndex row holds land, dungeon slot and pass slot, in that order.
	 */
	private PassData getPassData(int id) {
		return lands[passIndex[id][0]].dupArray.getDupData(passIndex[id][1]).passArray.getPassData(passIndex[id][2]);
	}

	/**
	 * Only the singleton is dropped; dup_size and pass_size stay set, and the next getInstance
	 * builds a catalogue with no parsed tables.
	 */
	public void clean() {
		instance = null;
	}

	/** 默认副本 */
	public DuplicateData defaultDup;

	/**
	 * Covers every parsed dungeon and then the default one.
	 */
	public void destroyDupIcon() {
		for (int i = 0; i < dup_size; i++) {
			getDuplicateData(i).destroyIcon();
		}
		defaultDup.destroyIcon();
	}

	/**
	 * The packet option is the dungeon id. The body holds the highest unlocked pass id, a
	 * finished-pass bitmask and the difficulty.
	 */
	public void finishPass(Packet packet) {
		byte dupId = packet.getOption();
		short unlockMaxId = packet.decodeShort();
		short intFinishPassID = packet.decodeShort();
		byte difucly = packet.decodeByte();
		Debug.i("DuplicateDatas.initPassLimit.dupId=" + dupId);
		Debug.i("DuplicateDatas.initPassLimit.unlockMaxID=" + unlockMaxId);
		Debug.i("DuplicateDatas.initPassLimit.finishPassID=" + intFinishPassID);
		Debug.i("DuplicateDatas.initPassLimit.dif=" + difucly);
		DuplicateData dup = getDupDataByID(dupId);
		// Raising the highest unlocked difficulty posts a message naming the dungeon and the new
		// difficulty label.
		if (dup.unlockMaxDif < difucly) {
			dup.unlockMaxDif = difucly;
			MessageManager.getInstance().addMessageItem(
					new MessageItem(String.format(Strings.getString(R.string.room_open_dup_dif), dup.name, getDifStr(difucly))));
		}
		if (!dup.unlock) {
			dup.unlock = true;
			dup.isFristOpen = true;
			// The land is found via dupIndex[dupId - 1], so dungeon ids are treated as 1-based in
			// parse order.
			if (!lands[dupIndex[dupId - 1][0]].unlock) {
				lands[dupIndex[dupId - 1][0]].unlock = true;
				lands[dupIndex[dupId - 1][0]].isFristOpen = true;
				lands[dupIndex[dupId - 1][0]].isShow = true;
			}
			MessageManager.getInstance().addMessageItem(
					new MessageItem(String.format(Strings.getString(R.string.room_open_dup), dup.name)));
		}
		for (int pass_i = 0; pass_i < dup.passSize; pass_i++) {
			PassData pass = dup.passArray.getPassData(pass_i);
			// Bit pass_i+1 of the mask flags pass pass_i, and bit 0 is unused. For example, mask 6
			// (binary 110) marks passes 0 and 1 finished.
			pass.finsih[difucly] = (intFinishPassID >> (pass_i + 1) & 0x01) == 1;
			// Passes with id up to unlockMaxId unlock at this difficulty and are flagged newly
			// opened; all others are locked again.
			if (pass.id <= unlockMaxId) {
				pass.unlock[difucly] = true;
				pass.isFristOpen[difucly] = true;
			} else {
				pass.unlock[difucly] = false;
			}
		}
	}

	/** 通过副本ID获取副本信息 */
	public DuplicateData getDupDataByID(int dupId) {
		DuplicateData ddd = null;
		// Linear scan over parsed dungeons; returns null when no id matches.
		for (int i = 0; i < dup_size; i++) {
			ddd = getDuplicateData(i);
			if (ddd.id == dupId) {
				return ddd;
			}
		}
		return null;
	}

	/** 通过关卡ID获取关卡信息 */
	public PassData getPassDataByID(int id) {
		PassData pd = null;
		// Linear scan over parsed passes; returns null when no id matches.
		for (int i = 0; i < pass_size; i++) {
			pd = getPassData(i);
			if (pd.id == id) {
				return pd;
			}
		}
		return null;
	}

	/**
	 * Returns the stored row of land, dungeon slot and pass slot itself, not a copy.
	 */
	public int[] getPassInLandIndex(int id) {
		return passIndex[id];
	}

	public void loadDupIcon() {
		for (int i = 0; i < dup_size; i++) {
			getDuplicateData(i).loadIcon();
		}
		defaultDup.loadIcon();
	}

	public void parsePass(Packet packet) {
		// The body starts with the extra-difficulty flag; the option gives the number of dungeon
		// records.
		difficult_extra_open = packet.decodeBoolean();
		// Difficulties 1 to 4 are read per dungeon, or 1 to 6 once the extra flag is set; index 0
		// is never filled.
		byte difucly = 5;
		byte ddCount = packet.getOption();
		Debug.i("MainlandDatas  parsePass  ddCount=" + ddCount);
		for (int dd_i = 0; dd_i < ddCount; dd_i++) {
			byte dupId = packet.decodeByte();
			DuplicateData dup = this.getDupDataByID(dupId);
			dup.unlockMaxDif = packet.decodeByte();
			Debug.i("MainlandDatas.diffculty=" + dup.unlockMaxDif);
			if (difficult_extra_open) {
				difucly = 7;
			}
			for (int dif = 1; dif < difucly; dif++) {
				short lockBar = packet.decodeShort();
				Debug.i("DuplicateDatas.bar=" + lockBar);
				for (int pass_i = 0; pass_i < dup.passSize; pass_i++) {
					PassData pass = dup.passArray.getPassData(pass_i);
					// Pass ids are rebuilt as dungeon id * 100 + position + 1; for example,
					// dungeon 3's second pass becomes 302, which is then compared against the
					// unlock bar.
					pass.id = dup.id * 100 + pass_i + 1;
					if (pass.id <= lockBar) {
						pass.unlock[dif] = true;
						dup.unlock = true;
						// The land row is chosen by record position dd_i, not by dungeon id.
						lands[dupIndex[dd_i][0]].unlock = true;
					} else {
						pass.unlock[dif] = false;
					}
				}
				short flag = packet.decodeShort();
				for (int pass_i = 0; pass_i < dup.passSize; pass_i++) {
					PassData pass = dup.passArray.getPassData(pass_i);
					// Uses the same bit layout as finishPass: bit pass_i+1 means finished.
					pass.finsih[dif] = (flag >> (pass_i + 1) & 0x01) == 1;
				}
			}
		}
		byte passCount = packet.decodeByte();
		Debug.i("DuplicateDatas.passCount=" + passCount);
		// Only the first pass_size records are applied, to passes in sequential order.
		for (int i = 0; i < passCount; i++) {
			if (i < pass_size) {
				PassData pass = getPassData(i);
				pass.id = packet.decodeShort();
				pass.difficultyText = packet.decodeString();
				pass.npcElement = packet.decodeInt();
				// Difficulty and intro texts are parsed into MultiText with the small font and
				// argument 100.
				pass.mtDifficulty = MultiText.parse(pass.difficultyText, SimpleUtil.SMALL_FONT, 100);
				pass.introText = packet.decodeString();
				pass.mtIntro = MultiText.parse(pass.introText, SimpleUtil.SMALL_FONT, 100);
			}
		}
		byte _dupCount = packet.decodeByte();
		Debug.i("DuplicateDatas  dupCount=" + _dupCount);
		// Unlock levels per dungeon; for an unknown id the level is still read but not stored.
		for (int _dup = 0; _dup < _dupCount; _dup++) {
			byte dupId = packet.decodeByte();
			short level = packet.decodeShort();
			if (getDupDataByID(dupId) != null) {
				getDupDataByID(dupId).unlockLevel = level;
			}
		}
	}

	public void pasre(Packet packet) {
		Debug.i("MainlandDatas pasre");
		// The option is the dungeon count and the header id is the total pass count; together they
		// size the index tables and replace land 0.
		byte dupCount = packet.getOption();
		int passCount = packet.getId();
		dupIndex = new int[dupCount][2];
		passIndex = new int[passCount][3];
		lands[0] = new Mainland(dupCount);
		Debug.i("MainlandDatas dupCount=" + dupCount + "  passCount" + passCount);
		for (int dup_i = 0; dup_i < dupCount; dup_i++) {
			byte passSize = packet.decodeByte();
			DuplicateData dup = new DuplicateData(passSize);
			dup.id = packet.decodeByte();
			dupIndex[dup_i][0] = 0;
			dupIndex[dup_i][1] = packet.decodeByte();
			dup.name = packet.decodeString();
			dup.iconName = packet.decodeString();
			dup.isSingle = packet.decodeBoolean();
			int randomInt = 0;
			// Dungeons in a slot above 6 use one random music pair for all their passes instead of
			// their slot's pair.
			if (dupIndex[dup_i][1] > 6) {
				randomInt = SimpleUtil.getRnd(SoundManager.IDS_BACKGROUND_DUP_BATTLE.length / 2 - 1);
			}
			for (int pass_i = 0; pass_i < dup.passSize; pass_i++) {
				PassData pass = new PassData();
				pass.index = packet.decodeInt();
				// pass.index serves as the sequential pass number, so it must be below passCount.
				passIndex[pass.index][0] = 0;
				passIndex[pass.index][1] = packet.decodeByte();
				passIndex[pass.index][2] = packet.decodeByte();
				pass.boss = packet.decodeBoolean();
				int num;
				// Music ids come in pairs, with the even entry for normal passes and the odd one
				// for the boss; for example, a boss in slot 2 gives index 5.
				num = (((dupIndex[dup_i][1] * 2) + (pass.boss ? 1 : 0)));
				if (dupIndex[dup_i][1] > 6) {
					num = ((randomInt * 2) + (pass.boss ? 1 : 0));
				}
				pass.background_music = SoundManager.IDS_BACKGROUND_DUP_BATTLE[num];
				// The pass is stored at its pass slot; the finished dungeon is then placed at its
				// slot in land 0.
				dup.passArray.setPassData(passIndex[pass.index][2], pass);
			}
			lands[dupIndex[dup_i][0]].dupArray.setDupData(dupIndex[dup_i][1], dup);
		}

		// Stored last; these counts bound every later lookup and icon loop.
		dup_size = dupCount;
		pass_size = (byte) passCount;
	}
}

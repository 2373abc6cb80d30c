/*
 * Holds client preferences and saved logins in one lazily created instance, and moves each group
 * to and from ResController under short string keys with resource id 0. Most read methods first
 * reset or default their fields, then fetch a ResData by key and decode it with StreamIO in the
 * order the matching write method encodes it. Write methods build a fresh ResData and pass it to
 * ResController.add. Guide, smithy guide, help and guide task records are keyed per hero by
 * appending HeroData's id, so those calls depend on which hero is current. The three account lists
 * are parallel: index i of channel type, account and password together describe one login.
 */
package com.evrabex.tool;

import com.evrabex.adapter.Debug;
import com.evrabex.data.role.HeroData;
import com.evrabex.region.Region;

public class ResSetting {

	/** 画质未配置 */
	public static final byte	PERFORMANCE_NOT_CONFIG	= 0;
	/**
	 * Values held in performance; readPerformance falls back to PERFORMANCE_NOT_CONFIG when
	 * nothing is stored, and writePerformance stores the byte as is.
	 */
	public static final byte	PERFORMANCE_HIGH		= 1;
	public static final byte	PERFORMANCE_MEDIUM		= 2;
	public static final byte	PERFORMANCE_LOW			= 3;

	/**
	 * Created on the first getInstance call and reused by every later call.
	 */
	private static ResSetting	instance;

	// 是否开启背景音乐
	private boolean				bgMusicOpen;

	// 用户账号
	private java.util.ArrayList<String>				uAccount;
	// 是否保存密码
	private boolean				savePass					= true;

	/**
	 * Each key is passed to ResController with resource id 0; the guide, smithy guide, help and
	 * guide task keys get HeroData's id appended, so if that id is 7 the guide record lives under
	 * "guide7".
	 */
	private final String	KEY_ACCOUNT					= "q";					// 账号密码key
	private final String	KEY_MUSIC					= "m";					// 背景音乐key
	private final String	KEY_VOLUME					= "v";					// 音量key
	private final String	KEY_PERFORMANCE				= "pfm";				// 性能key
	private final String	KEY_VERSION					= "version";			// 版本key
	private final String	KEY_GUIDE_RECORD			= "guide";				// 新手指引Key
	private final String	KEY_SMITHY_GUIDE_RECORD		= "smithyguide";		// 铁匠铺指引Key
	private final String	KEY_HELP_RECORD				= "help";				// 直接帮助key
	private final String	KEY_SHAKE					= "shake";				// 摇电话Key
	private final String	KEY_GUIDE_TASK				= "guide_task";			// 引导任务Key

	/**
	 * Maximum number of remembered logins; addAccount drops the oldest entry once this is
	 * exceeded.
	 */
	private final byte		ACCOUNT_SIZE				= 10;					// 保存账号的个数
	// 用户渠道码
	private java.util.ArrayList<Byte>				uChannelType;
	// 用户密码
	private java.util.ArrayList<String>				uPassword;
	// 画质配置
	private byte			performance;
	// 是否开启摇电话
	private boolean			shakeEnable;
	// 是否开启音效
	private boolean			soundEffectOpen;
	// 直接帮助信息
	private short[][]		helpRecord;
	// 引导信息
	private boolean[][]		guideRecord;
	// 铁匠铺引导信息
	private boolean[]		simthyGuideRecord;

	//引导任务进度
	private int				curGuideTaskIndex;
	
	//引导任务是否完成
	private boolean			guideTaskFinish;
	
	/**
	 * Starts with three empty parallel lists, so getters and addAccount work before readAccount
	 * has run.
	 */
	private ResSetting() {
		this.uChannelType = new java.util.ArrayList<Byte>();
		this.uAccount = new java.util.ArrayList<String>();
		this.uPassword = new java.util.ArrayList<String>();
	}

	public static ResSetting getInstance() {
		if (instance == null) {
			instance = new ResSetting();
		}
		return instance;
	}

	/**
	 * 添加账户
	 */
	public void addAccount(byte channelType, String account, String password) {
		// 检查重复性
		int size = uAccount.size();
		// Looks for an entry matching both the account string and the channel; the same account on
		// another channel counts as a separate login.
		int index = -1;

		for (int i = 0; i < size; i++) {
			if (uAccount.get(i).equals(account) && uChannelType.get(i) == channelType) {
				index = i;
				break;
			}
		}

		// A match is removed from all three lists, so re-adding it moves it to the front instead
		// of storing it twice.
		if (index != -1) {
			uChannelType.remove(index);
			uAccount.remove(index);
			uPassword.remove(index);
		}

		// The newest login goes to index 0, which the getFirst and getFrist methods read.
		uChannelType.add(0, channelType);
		uAccount.add(0, account);
		uPassword.add(0, password);

		// 检查数量
		if (uChannelType.size() > ACCOUNT_SIZE) {
			uChannelType.remove(uChannelType.size() - 1);
			uAccount.remove(uAccount.size() - 1);
			uPassword.remove(uPassword.size() - 1);
		}
	}

	public int getCurGuideTaskIndex() {
		return curGuideTaskIndex;
	}

	/**
	 * 第一个ChannelType
	 */
	public int getFirstChannelType() {
		// Returns -1 when no login is stored; otherwise the channel of the most recent entry.
		if (uChannelType.size() > 0) {
			return uChannelType.get(0);
		} else {
			return -1;
		}
	}

	/**
	 * 第一个账号
	 */
	public String getFristAccount() {
		// Returns an empty string rather than null when no login is stored.
		if (uAccount.size() > 0) {
			return uAccount.get(0);
		} else {
			return "";
		}
	}

	/**
	 * 第一个密码
	 */
	public String getFristPassword() {
		if (uPassword.size() > 0) {
			return uPassword.get(0);
		} else {
			return "";
		}
	}

	/**
	 * Returns the live array, which stays null until readGuideRecord or setGuideRecord assigns it.
	 */
	public boolean[][] getGuideRecord() {
		return guideRecord;
	}

	public short[][] getHelpRecord() {
		return helpRecord;
	}

	public byte getPerformance() {
		return performance;
	}

	public boolean[] getSimthyGuideRecord() {
		return simthyGuideRecord;
	}

	/**
	 * Returns the live list, so caller changes affect what writeAccount stores.
	 */
	public java.util.ArrayList<String> getuAccount() {
		return uAccount;
	}

	public java.util.ArrayList<Byte> getuChannelType() {
		return uChannelType;
	}

	public java.util.ArrayList<String> getuPassword() {
		return uPassword;
	}

	public boolean isBGMusicOpen() {
		return bgMusicOpen;
	}

	public boolean isGuideTaskFinish() {
		return guideTaskFinish;
	}

	public boolean isSoundEffectOpen() {
		return soundEffectOpen;
	}

	/**
	 * 读取用户账号
	 */
	public void readAccount() {
		// Lists are cleared first, so a missing record leaves them empty and a failure partway
		// keeps only the entries decoded so far.
		uChannelType.clear();
		uAccount.clear();
		uPassword.clear();

		try {
			ResData data = ResController.get((byte) 0, KEY_ACCOUNT);
			if (data != null) {
				StreamIO io = new StreamIO();
				io.setBody(data.getData());
				// Record layout: savePass flag, one byte count, then channel byte, account and
				// password per entry, matching writeAccount.
				savePass = io.decodeBoolean();
				// The count is a signed byte; a negative value makes the loop run zero times.
				byte size = io.decodeByte();
				for (int i = 0; i < size; i++) {
					uChannelType.add(io.decodeByte());
					uAccount.add(io.decodeString());
					uPassword.add(io.decodeString());
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	public void readGuideRecord() {
		try {
			// Record layout: int count, then two booleans per guide step.
			ResData data = ResController.get((byte) 0, KEY_GUIDE_RECORD + HeroData.getInstance().id);
			if (data != null) {
				StreamIO io = new StreamIO();
				io.setBody(data.getData());
				int size = io.decodeInt();
				guideRecord = new boolean[size][2];
				for (int i = 0; i < size; i++) {
					guideRecord[i][0] = io.decodeBoolean();
					guideRecord[i][1] = io.decodeBoolean();
				}
			} else {
				// With nothing stored for this hero, nine all-false pairs are used.
				guideRecord = new boolean[9][2];
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		
		// A separate try block lets guide task progress load even if the guide record fails to
		// decode.
		try {
			ResData data = ResController.get((byte) 0, KEY_GUIDE_TASK + HeroData.getInstance().id);
			if (data != null) {
				StreamIO io = new StreamIO();
				io.setBody(data.getData());
				curGuideTaskIndex = io.decodeInt();
				guideTaskFinish = io.decodeBoolean();
			} else {
				// A missing record resets progress to the first task, not finished.
				curGuideTaskIndex = 0;
				guideTaskFinish = false;
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	public void readHelpRecord() {
		try {
			ResData data = ResController.get((byte) 0, KEY_HELP_RECORD + HeroData.getInstance().id);
			if (data != null) {
				StreamIO io = new StreamIO();
				io.setBody(data.getData());
				int size = io.decodeInt();
				// Pairs are stored one after another, but kept as two rows: row 0 holds each
				// pair's first short and row 1 its second.
				helpRecord = new short[2][size];
				for (int i = 0; i < size; i++) {
					helpRecord[0][i] = io.decodeShort();
					helpRecord[1][i] = io.decodeShort();
				}
			} else {
				// Default when nothing is stored: three slots, all zero.
				helpRecord = new short[2][3];
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 读取音乐状态
	 */
	public void readMusic() {
		// Both sounds default to on; if decoding fails after the first value, bgMusicOpen keeps
		// what was decoded and soundEffectOpen stays true.
		bgMusicOpen = true;
		soundEffectOpen = true;
		try {
			ResData data = ResController.get((byte) 0, KEY_MUSIC);
			if (data != null) {
				StreamIO io = new StreamIO();
				io.setBody(data.getData());
				bgMusicOpen = io.decodeBoolean();
				soundEffectOpen = io.decodeBoolean();
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 读取画质配置
	 */
	public void readPerformance() {
		// Reset first so a missing record leaves PERFORMANCE_NOT_CONFIG rather than a previous
		// value.
		performance = ResSetting.PERFORMANCE_NOT_CONFIG;
		try {
			ResData data = ResController.get((byte) 0, KEY_PERFORMANCE);
			if (data != null) {
				StreamIO io = new StreamIO();
				io.setBody(data.getData());
				this.performance = io.decodeByte();
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	public void readShakeState() {
		// Shaking defaults to enabled when no record exists or decoding fails.
		shakeEnable = true;
		try {
			ResData data = ResController.get((byte) 0, KEY_SHAKE);
			if (data != null) {
				StreamIO io = new StreamIO();
				io.setBody(data.getData());
				shakeEnable = io.decodeBoolean();
				Debug.w("read shake:" + shakeEnable);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		Debug.w("can shake?" + shakeEnable);
	}

	public void readSmithyGuideRecord() {
		try {
			ResData data = ResController.get((byte) 0, KEY_SMITHY_GUIDE_RECORD + HeroData.getInstance().id);
			if (data != null) {
				StreamIO io = new StreamIO();
				io.setBody(data.getData());
				int size = io.decodeInt();
				simthyGuideRecord = new boolean[size];
				for (int i = 0; i < size; i++) {
					simthyGuideRecord[i] = io.decodeBoolean();
				}
			} else {
				// Default when nothing is stored for this hero: five false flags.
				simthyGuideRecord = new boolean[5];
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 读取版本号
	 */
	public void readVersion() {
		try {
			ResData data = ResController.get((byte) 0, KEY_VERSION);
			if (data != null) {
				StreamIO io = new StreamIO();
				io.setBody(data.getData());
				// Stores into the static Region.VERSION_SUB_SUB; with no record the existing value
				// is left unchanged.
				Region.VERSION_SUB_SUB = io.decodeShort();
				Debug.d("ResSetting.readVersion = ", Short.valueOf(Region.VERSION_SUB_SUB));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	/**
	 * True until readAccount decodes a stored flag or setSavePass changes it.
	 */
	public boolean savePass() {
		return savePass;
	}

	public void setBGMusicOpen(boolean bgMusicOpen) {
		this.bgMusicOpen = bgMusicOpen;
	}

	public void setCurGuideTaskIndex(int curGuideTaskIndex) {
		this.curGuideTaskIndex = curGuideTaskIndex;
	}

	public void setGuideRecord(boolean[][] guideRecord) {
		this.guideRecord = guideRecord;
	}

	public void setGuideTaskFinish(boolean guideTaskFinish) {
		this.guideTaskFinish = guideTaskFinish;
	}

	public void setHelpRecord(short[][] helpRecord) {
		this.helpRecord = helpRecord;
	}

	public void setPerformance(byte performance) {
		this.performance = performance;
	}

	public void setSavePass(boolean savePass) {
		this.savePass = savePass;
	}

	public void setShakeEnable(boolean shakeEnable) {
		this.shakeEnable = shakeEnable;
	}

	public void setSimthyGuideRecord(boolean[] simthyGuideRecord) {
		this.simthyGuideRecord = simthyGuideRecord;
	}

	public void setSoundEffectOpen(boolean open) {
		soundEffectOpen = open;
	}

	public void setuAccount(java.util.ArrayList<String> uAccount) {
		this.uAccount = uAccount;
	}

	public void setuChannelType(java.util.ArrayList<Byte> uChannelType) {
		this.uChannelType = uChannelType;
	}

	public void setuPassword(java.util.ArrayList<String> uPassword) {
		this.uPassword = uPassword;
	}

	public boolean shakeEnable() {
		return shakeEnable;
	}

	/**
	 * 写入用户账号
	 */
	public void writeAccount() {
		ResData data = new ResData((byte) 0);
		data.setKey(KEY_ACCOUNT);
		StreamIO io = new StreamIO();
		io.enter(savePass);
		// The count is written as one byte, matching readAccount.
		io.enter((byte) uAccount.size());
		// The loop follows uAccount's size, so all three lists must have equal length.
		for (int i = 0; i < uAccount.size(); i++) {
			io.enter(uChannelType.get(i).byteValue());
			io.enter(uAccount.get(i));
			io.enter(uPassword.get(i));
		}
		data.setData(io.getTrimBody());
		ResController.add((byte) 0, data);
	}

	public void writeGuideRecord() {
		ResData guideData = new ResData((byte) 0);
		guideData.setKey(KEY_GUIDE_RECORD + HeroData.getInstance().id);
		StreamIO guideIo = new StreamIO();
		// guideRecord must be non-null here, and every row needs at least two entries.
		guideIo.enter(guideRecord.length);
		for (int i = 0; i < guideRecord.length; i++) {
			guideIo.enter(guideRecord[i][0]);
			guideIo.enter(guideRecord[i][1]);
		}
		guideData.setData(guideIo.getTrimBody());
		ResController.add((byte) 0, guideData);

		// Guide task progress is written under its own key in the same call.
		ResData data = new ResData((byte) 0);
		data.setKey(KEY_GUIDE_TASK + HeroData.getInstance().id);
		StreamIO io = new StreamIO();
		io.enter(curGuideTaskIndex);
		io.enter(guideTaskFinish);
		data.setData(io.getTrimBody());
		ResController.add((byte) 0, data);
	}
	
	public void writeHelpRecord() {
		ResData data = new ResData((byte) 0);
		data.setKey(KEY_HELP_RECORD + HeroData.getInstance().id);
		StreamIO io = new StreamIO();
		// The count comes from row 0, so row 1 must be at least as long; pairs are interleaved as
		// readHelpRecord expects.
		int size = helpRecord[0].length;
		io.enter(size);
		for (int i = 0; i < size; i++) {
			io.enter(helpRecord[0][i]);
			io.enter(helpRecord[1][i]);
		}
		data.setData(io.getTrimBody());
		ResController.add((byte) 0, data);
	}

	/**
	 * 写入音乐状态
	 */
	public void writeMusic() {
		ResData data = new ResData((byte) 0);
		data.setKey(KEY_MUSIC);
		StreamIO io = new StreamIO();
		// Order must match readMusic: background music first, then sound effects.
		io.enter(bgMusicOpen);
		io.enter(soundEffectOpen);
		data.setData(io.getTrimBody());
		ResController.add((byte) 0, data);
	}

	/**
	 * 写入画质配置
	 */
	public void writePerformance() {
		ResData data = new ResData((byte) 0);
		data.setKey(KEY_PERFORMANCE);
		StreamIO io = new StreamIO();
		// A single byte, read back by readPerformance.
		io.enter(performance);
		data.setData(io.getTrimBody());
		ResController.add((byte) 0, data);
	}

	public void writeShakeState() {
		ResData data = new ResData((byte) 0);
		data.setKey(KEY_SHAKE);
		StreamIO io = new StreamIO();
		// One boolean, read back by readShakeState.
		io.enter(shakeEnable);
		data.setData(io.getTrimBody());
		ResController.add((byte) 0, data);
	}

	public void writeSmithyGuideRecord() {
		ResData data = new ResData((byte) 0);
		data.setKey(KEY_SMITHY_GUIDE_RECORD + HeroData.getInstance().id);
		StreamIO io = new StreamIO();
		// Length first, then one boolean per entry, as readSmithyGuideRecord decodes them.
		io.enter(simthyGuideRecord.length);
		for (int i = 0; i < simthyGuideRecord.length; i++) {
			io.enter(simthyGuideRecord[i]);
		}
		data.setData(io.getTrimBody());
		ResController.add((byte) 0, data);
	}

	/**
	 * 写入版本号
	 */
	public void writeVersion() {
		ResData data = new ResData((byte) 0);
		data.setKey(KEY_VERSION);
		StreamIO io = new StreamIO();
		// Writes the static Region value, which readVersion restores.
		io.enter(Region.VERSION_SUB_SUB);
		data.setData(io.getTrimBody());
		ResController.add((byte) 0, data);
		Debug.d("ResSetting.writeVersion = ", Short.valueOf(Region.VERSION_SUB_SUB));
	}

}

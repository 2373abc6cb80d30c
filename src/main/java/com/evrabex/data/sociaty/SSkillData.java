/*
 * Decodes a skill entry and computes unLock at decode time from the shared SociatyVo, comparing
 * its level (skillType 0) or its sacrificeLevel (skillType 1) against unLockLevel.
 */
package com.evrabex.data.sociaty;

import com.evrabex.adapter.Debug;
import com.evrabex.net.Packet;

public class SSkillData {
	public byte skillType;//0为高级 1为低级
	public int skillId;
	private short imgIndex;
	public String skillName;
	public String describe;
	public int coin;// 需要的帮贡
	public short unLockLevel;// 解锁等级
	public short type;// 0是普通 1是斗士 2是魔法
	public boolean unLock;// 是否解锁
	public boolean showTime;
	public int maxTime;
	public int remainTime;// 剩余时间
	public boolean showSelf;// 是否当前是自己
	public byte position;//位置

	public SSkillData(Packet p) {
		skillType = p.decodeByte();
		skillId = p.decodeInt();
		imgIndex = p.decodeShort();
		skillName = p.decodeString();
		describe = p.decodeString();
		coin = p.decodeInt();
		unLockLevel = p.decodeShort();
		type = p.decodeShort();
		// Example: skillType 0, unLockLevel 3 and level 4 give unlocked. Any other skillType stays
		// locked, and the result is not updated if the levels change later.
		if (skillType == 0 && SociatyVo.getInstance().level >= unLockLevel) {
			unLock = true;
		} else if (skillType ==1 && SociatyVo.getInstance().sacrificeLevel >= unLockLevel){
			unLock = true;
		} else {
			unLock = false;
		}
		// remainTime is present only when showTime is set; maxTime is always read after it.
		showTime = p.decodeBoolean();
		if (showTime) {
			remainTime = p.decodeInt();
		}
		maxTime = p.decodeInt();
		showSelf = p.decodeBoolean();
		Debug.w("need showSelf "+showSelf);
		position = p.decodeByte();
	}

}

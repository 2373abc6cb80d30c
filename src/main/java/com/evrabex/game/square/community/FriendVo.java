/*
 * Decodes one friend or nearby-player entry from a packet and formats how long an offline friend
 * has been away.
 */
package com.evrabex.game.square.community;

import com.dorvafen.platform.R;
import com.evrabex.data.citysuqare.PeopleVo;
import com.evrabex.data.role.avatar.SmallAvatar;
import com.evrabex.net.Packet;
import com.evrabex.resource.Strings;

public class FriendVo extends PeopleVo {

	// 下线的好友展示使用
	public int liDay = 0;
	public SmallAvatar smallAvatar = null;

	public FriendVo() {
	}

	public FriendVo(Packet data) {
		this(data, (byte) 0);
	}

	/**
	 * Reads in a fixed order that must match the packet. Distance is read only when state is 1,
	 * and days offline only when the friend is offline.
	 */
	public FriendVo(Packet data, byte state) {
		id = data.decodeInt();
		name = data.decodeString();
		gender = data.decodeByte();
		level = data.decodeShort();
		location = data.decodeString();
		online = data.decodeBoolean();
		if (state == 1) {
			distance = data.decodeString();
		} else {
			distance = "";
		}
		if (!online) {
			liDay = data.decodeInt();
		}
		smallAvatar = new SmallAvatar(id, gender);
	}

	/**
	 * Prefix plus a bucket text: up to 1 day, 2, 3, 4 to 30 with the count (7 gives the prefix,
	 * "7", then a suffix), up to 365, and longer.
	 */
	public String getLiDay() {
		String tStr = Strings.getString(R.string.square_text18);
		if (liDay <= 1) {
			tStr += Strings.getString(R.string.square_text19);
		} else if (liDay > 1 && liDay <= 2) {
			tStr += Strings.getString(R.string.square_text20);
		} else if (liDay > 2 && liDay <= 3) {
			tStr += Strings.getString(R.string.square_text21);
		} else if (liDay > 3 && liDay <= 30) {
			tStr += liDay + Strings.getString(R.string.square_text22);
		} else if (liDay > 30 && liDay <= 365) {
			tStr += Strings.getString(R.string.square_text23);
		} else {
			tStr += Strings.getString(R.string.square_text24);
		}
		return tStr;
	}
}

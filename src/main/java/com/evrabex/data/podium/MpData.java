/*
 * Decodes one podium activity from a Packet and builds two MultiText layouts from it: the name
 * wrapped to width 116 and a longer body wrapped to 420. The body joins the subtitle, time range,
 * reward text and content with markup from getStringByType. It is therefore built in mid-decode,
 * once those fields have been read, and before the last four fields.
 */
package com.evrabex.data.podium;

import com.evrabex.net.Packet;
import com.evrabex.region.Region;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;

/**
 * 领奖台活动信息
 */
public class MpData {

	public static final byte TYPE_TEXT = 0;
	public static final byte TYPE_EDIT = 1;
	public static final byte TYPE_POP = 2;

	public int id;
	public String name;
	public MultiText mtName;
	public String strContent;
	public String startTime;
	public String endTime;
	public String strGet;
	public String title;
	public String subTitle;
	public byte tag;
	public MultiText mt;

	/** 是否开启签到活动 */
	public byte isSignActive;
	/** 式神大图 */
	public String imgName;
	/** 活动是否隐藏(true 为暂时停开启) */
	public boolean isStop;
	// 活动秘诀
	public byte showSecret;
	public String activity;

	public MpData(Packet packet) {
		id = packet.decodeInt();
		name = packet.decodeString();
		mtName = MultiText.parse(name, SimpleUtil.SSMALL_FONT, 116);
		title = packet.decodeString();
		subTitle = packet.decodeString();
		strGet = packet.decodeString();
		strContent = packet.decodeString();
		startTime = packet.decodeString();
		endTime = packet.decodeString();
		tag = packet.decodeByte();
		showSecret = packet.decodeByte();

		StringBuffer strBuff = new StringBuffer();
		strBuff.append(subTitle + '/' + 'm');
		strBuff.append("<IMG=76|00>".toString() + '/' + 'm');
		strBuff.append(getStringByType((byte) 72).toString() + startTime + " -- " + endTime + '/' + 'm');
		strBuff.append(getStringByType((byte) 73).toString() + strGet + '/' + 'm');
		strBuff.append(getStringByType((byte) 74).toString() + strContent + '/' + 'm');
		// Only when showSecret is 1 are the two extra tags, 78 then 77, appended.
		if (showSecret == 1) {
			strBuff.append(getStringByType((byte) 78));
			strBuff.append(getStringByType((byte) 77));
		}
		mt = MultiText.parse(strBuff.toString(), SimpleUtil.SMALL_FONT, 420);
		isSignActive = packet.decodeByte();
		imgName = packet.decodeString();
		activity = packet.decodeString();
		isStop = packet.decodeBoolean();
	}
	
	/**
	 * Builds an image markup tag for the given number; the run of zeros after the bar has nine
	 * digits when Region.isEn() is true and eight otherwise, so 72 gives "<IMG=72|00000000>"
	 * outside English.
	 */
	public String getStringByType(byte type) {
		if (Region.isEn()) {
			return "<IMG=" + (int) type + "|000000000>";
		} else {
			return "<IMG=" + (int) type + "|00000000>";
		}
	}
}

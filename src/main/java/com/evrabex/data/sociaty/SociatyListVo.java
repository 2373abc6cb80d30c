/*
 * Decodes one list row: id, name, leader, level, member count, applied flag, notice and four
 * building levels, read in declaration order.
 */
package com.evrabex.data.sociaty;

import com.evrabex.net.Packet;

public class SociatyListVo {

	/** 帮派显示 */
	public int id;// 帮派id
	public String name;// 帮派名字
	public String leader; // 帮派帮主
	public byte level; // 等级
	public int count; // 帮派人数
	public byte applied;// 是否已申请 0false1true
	public String notice;// 公告
	public byte storageLevel;// 仓库等级
	public byte shopLevel;// 商店等级
	public byte skillLevel; // 技能等级
	public byte treeLevel;// 树等级

	public SociatyListVo(Packet packet) {
		id = packet.decodeInt();
		name = packet.decodeString();
		leader = packet.decodeString();
		level = packet.decodeByte();
		// The member count is a full int, while level and the building levels are single bytes.
		count = packet.decodeInt();
		applied = packet.decodeByte();
		notice = packet.decodeString();
		storageLevel = packet.decodeByte();
		shopLevel = packet.decodeByte();
		skillLevel = packet.decodeByte();
		treeLevel = packet.decodeByte();
	}
}

/*
 * Holds a unit's front and back row coordinates, its angle and an optional revise byte list, and
 * converts them to and from packets. The packet constructor and enter use the same order: seven
 * shorts, a detail flag, then, if the flag is set, a byte count and that many bytes. So values
 * written by enter decode back unchanged when every coordinate fits in a short.
 */
package com.evrabex.data.battle;

import com.evrabex.net.Packet;

import java.util.ArrayList;

/**
 * 玩家或者怪所在的位置封装
 */
public class PositionData {
	// 前排（最左）坐标X
	public int leftX;
	// 前排（最左）坐标Y
	public int leftY;
	// 后排坐标X
	public int x;
	// 后排坐标Y
	public int y;
	// 前排（最右）坐标X
	public int rightX;
	// 前排（最右）坐标Y
	public int rightY;
	// 角度
	public int angle;
	public boolean detail;

	public ArrayList<Byte> revise;

	public PositionData() {

	}

	public PositionData(Packet packet) {
		leftX = packet.decodeShort();
		leftY = packet.decodeShort();
		x = packet.decodeShort();
		y = packet.decodeShort();
		rightX = packet.decodeShort();
		rightY = packet.decodeShort();
		angle = packet.decodeShort();
		detail = packet.decodeBoolean();
		if (detail) {
			byte size = packet.decodeByte();
			revise = new ArrayList<Byte>();
			for (byte i = 0; i < size; i++) {
				revise.add(new Byte(packet.decodeByte()));
			}
		}
	}

	public void enter(Packet packet) {
		packet.enter((short) leftX);
		packet.enter((short) leftY);
		packet.enter((short) x);
		packet.enter((short) y);
		packet.enter((short) rightX);
		packet.enter((short) rightY);
		packet.enter((short) angle);
		packet.enter(detail);
		// revise must be non-null whenever detail is true; the no-argument constructor leaves it
		// null.
		if (detail) {
			byte size = (byte) revise.size();
			packet.enter(size);
			for (Byte b : revise) {
				packet.enter(b.byteValue());
			}
		}

	}

}

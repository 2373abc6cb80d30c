/*
 * Describes one map element of a battle scene, either built empty or decoded field by field from a
 * Packet in a fixed order: id, image id, position, size, type, animation and visibility flags,
 * then an optional splash time. The decoding constructor also derives drawable, so the
 * mirror-style weather element is kept in the data but not painted directly.
 */
package com.evrabex.data.room;

import com.evrabex.adapter.Debug;
import com.evrabex.net.Packet;

public class ElementVo {
	public static final byte TYPE_BACKGROUND = 0;
	public static final byte TYPE_FRONT = 1;
	public static final byte TYPE_DROP = 2;
	public static final byte TYPE_FADE_OUT = 3;
	public static final byte TYPE_BLOCK = 4;
	public static final byte TYPE_APLUS30 = 5;
	public static final byte TYPE_DAMAGE10 = 6;
	public static final byte TYPE_DROP_BOMB = 7;
	public static final byte TYPE_WEATHER = 8;

	public static final short WEATHER_IMGID_MIRROR = 1; // 神迹镜面
	public static final short WEATHER_IMGID_THUNDER = 2; // 雷电
	public static final short WEATHER_IMGID_FIRE = 3; // 大火
	public static final short WEATHER_IMGID_MOON = 4; // 白月
	public static final short WEATHER_IMGID_ECLIPSE = 5; // 日食
	public static final short WEATHER_IMGID_METEORITE = 6; // 流星
	public static final short WEATHER_IMGID_MANNA = 7; // 天降甘露
	public static final short WEATHER_IMGID_TYPHOON = 8; // 狂风
	public static final short WEATHER_IMGID_HOLE = 9; // 异世界
	public static final short WEATHER_IMGID_MIRROR2 = 10; // 迷之镜面
	public static final short ID_STONE = -1;

	public short id;
	public short imgid;
	public short x;
	public short y;
	public short w;
	public short h;
	public byte elementType;
	public boolean animi;
	public boolean visible;
	public boolean drawable = true; // 迷之镜面天气不直接绘制
	public byte splashTime;

	public ElementVo() {

	}

	public ElementVo(Packet data) {
		this.id = data.decodeShort();
		this.imgid = data.decodeShort();
		this.x = data.decodeShort();
		this.y = data.decodeShort();
		this.w = data.decodeShort();
		this.h = data.decodeShort();
		this.elementType = data.decodeByte();
		this.animi = data.decodeBoolean();
		this.visible = data.decodeBoolean();

		// Only a weather element whose image id is WEATHER_IMGID_MIRROR2 is marked undrawable;
		// every other type or image keeps drawable true.
		if (this.elementType == TYPE_WEATHER && this.imgid == WEATHER_IMGID_MIRROR2) {
			drawable = false;
		} else {
			drawable = true;
		}
		// splashTime is in the stream only for animated elements; when animi is false nothing more
		// is read and splashTime stays 0.
		if (this.animi) {
			this.splashTime = data.decodeByte();
		}
		Debug.v("ElementVo...id = ", this.id, ", elementType = ", this.elementType, ",imgid = ", imgid);
	}

}

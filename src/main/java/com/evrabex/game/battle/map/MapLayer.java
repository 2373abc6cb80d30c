/*
 * Base of the map layer kinds; create() reads one layer record, builds a MapLayerBackground for
 * type 0 and a MapLayerSolid otherwise, and fills in the shared scroll speeds, vertical offset,
 * moveY flag, type and Layer that subclasses use to draw, build bitmaps and recycle.
 */
package com.evrabex.game.battle.map;

import com.evrabex.adapter.Debug;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

public abstract class MapLayer {
	public static final byte TYPE_BACKGROUND = 0;
	public static final byte TYPE_SOLID = 1;
	public static final byte TYPE_BROKEN = 2;
	public byte mapType;

	/**
	 * Scroll speeds in tenths, divided by V_MAX in MapLayerBackground.draw, so 10 moves with the
	 * map.
	 */
	protected short mapVX;
	protected short mapVY;
	public short mapOffY;

	protected boolean moveY;

	public Layer layer;

	protected static final byte V_MAX = 10;

	/**
	 * Record order is file name, vx, vy, offY, moveY and type.
	 */
	public static MapLayer create(DataInputStream dis) throws Exception {
		String fileName = dis.readUTF();
		short vx = dis.readShort();
		short vy = dis.readShort();
		short offY = dis.readShort();
		Debug.d("MapLayer.create:mapOffY = " + offY);
		boolean moveY = dis.readBoolean();
		byte type = dis.readByte();
		// Creating the Layer queues its file download at once.
		Layer layer = new Layer(fileName);

		MapLayer mapLayer = null;
		if (type == TYPE_BACKGROUND) {
			mapLayer = new MapLayerBackground();
		} else {
			mapLayer = new MapLayerSolid();
		}

		mapLayer.mapVX = vx;
		mapLayer.mapVY = vy;
		mapLayer.mapOffY = offY;
		mapLayer.moveY = moveY;
		mapLayer.mapType = type;
		mapLayer.layer = layer;
		return mapLayer;
	}

	public abstract void draw(Graphics g, int mapOffX, int mapOffY);

	public abstract void initBitmaps();

	public abstract void recycle();
}

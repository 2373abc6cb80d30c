/*
 * Describes one battle map and coordinates its layers through a fixed loading sequence:
 * isDownloadedMap, read, isDownloadedLayer, initLayers, isDownloadedImage, initImages, then
 * initBitmaps. read() parses the map file into MapLayers, keeping solid and broken layers and, on
 * performance setting 1, up to two background layers. Per-layer status checks and init steps run
 * over the first layerCount entries of layers. Drawing splits background layers from the rest, and
 * the background pass also draws a static eclipse animation shared by every instance and a
 * darkening overlay whose alpha doing() raises each tick.
 */
package com.evrabex.game.battle.map;

import android.graphics.Canvas;

import com.evrabex.adapter.Debug;
import com.evrabex.common.Consts;
import com.evrabex.common.DoingManager;
import com.evrabex.resource.EclipseRes;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.resource.download.DownloadBin;
import com.evrabex.resource.download.DownloadBins;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.ResSetting;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

public class MapDesc {
	public String fileName;
	public DownloadBin db;
	public String showName;
	public short width;
	public short height;
	public MapLayerSolid layerSolid;
	public MapLayerSolid layerBroken;

	/**
	 * Map coordinates of the eclipse, turned into screen positions in drawBackground.
	 */
	public static int eclipseX = 0;
	public static int eclipseY = 0;
	public static AnimiPlayer ECLIPSE;

	/**
	 * Number of layers actually kept; layers is sized by the file's count, so entries past
	 * layerCount may be null and every loop stops at layerCount.
	 */
	private byte layerCount;
	public MapLayer[] layers;
	private MapLayer layerBack1;
	private MapLayer layerBack2;
	private BattleMap battleMap;
	/**
	 * Overlay alpha, raised by doing() while enabled and below 190.
	 */
	private int backgroundAlpha;

	private boolean backgroundAlphaEnable;

	public MapDesc(BattleMap battleMap, String fileName, String showName) {
		this.battleMap = battleMap;
		this.fileName = fileName;
		this.showName = showName;
		db = DownloadBins.createDownloadBin(true, (byte) 2,
				fileName);
		DoingManager.getInstance().put(db);

		// A new map drops any eclipse left over from the previous one and frees its resources.
		ECLIPSE = null;
		EclipseRes.destroy();
	}

	public static boolean isEclipse() {
		return (ECLIPSE != null);
	}

	public void doing() {
		// Starting from 0 the alpha goes 40, 80, 120, 160, 200 and stops there, because 160 is
		// still below 190.
		if (backgroundAlphaEnable && backgroundAlpha < 190) {
			backgroundAlpha += 40;
		}
		if (ECLIPSE != null) {
			// Action 0 plays to its last frame and switches to action 1, and action 2 ends the
			// eclipse at its last frame; a tick that switches or ends does not advance a frame.
			if (ECLIPSE.getCurrentAction() == 0 && ECLIPSE.isLastFrame()) {
				ECLIPSE.setCurrentAction(1);
			} else if (ECLIPSE.getCurrentAction() == 2 && ECLIPSE.isLastFrame()) {
				ECLIPSE = null;
				EclipseRes.destroy();
			} else {
				ECLIPSE.nextFrame();
			}
		}
	}

	public void download() {
		db.download();
	}

	public void draw(Graphics g, int offX, int offY) {
		for (int i = 0; i < layerCount; i++) {
			if (layers[i].mapType != MapLayer.TYPE_BACKGROUND) {
				layers[i].draw(g, offX, offY);
			}
		}
	}

	public void drawBackground(Graphics g, int offX, int offY) {
		// Without a kept background layer the screen is filled with a fixed colour.
		if (layerBack1 == null && layerBack2 == null) {
			HighGraphics.fillRect(g, 0, 0, Consts.SCREEN_W, Consts.SCREEN_H, 0x605C6E);
		}
		for (int i = 0; i < layerCount; i++) {
			if (layers[i].mapType == MapLayer.TYPE_BACKGROUND) {
				layers[i].draw(g, offX, offY);
			}
		}
		if (ECLIPSE != null) {
			// The horizontal offset is divided by 10 for parallax and the vertical one is not; an
			// x of 200 draws at 420.
			int x = eclipseX - battleMap.getMapWidth() / 2
					- battleMap.getMapOffX();
			int y = eclipseY - battleMap.getMapHeight() / 3
					- battleMap.getMapOffY();
			ECLIPSE.draw(g, 400 + x / 10, 160 + y);
		}
		if (backgroundAlphaEnable) {
			Canvas c = g.getCanvas();
			c.save();
			HighGraphics
					.fillRect(g, 0, 0, Consts.SCREEN_W, Consts.SCREEN_H, backgroundAlpha,0);
			c.restore();
		}
	}

	/**
	 * Also triggers image downloads through isDownloadedImages; with 3 layers, 2 done and size
	 * 100, the result is 66 by integer division.
	 */
	public int getDownloadedImagePercent(int size) {
		int v = 0;
		for (int i = 0; i < layerCount; i++) {
			if (layers[i].layer.isDownloadedImages()) {
				v++;
			}
		}
		return (v * size / layerCount);
	}

	public int getDownloadedLayerPercent(int size) {
		int v = 0;
		for (int i = 0; i < layerCount; i++) {
			if (layers[i].layer.isDownloadedLayer()) {
				v++;
			}
		}
		return (v * size / layerCount);
	}

	public void initBitmaps() {
		for (int i = 0; i < layerCount; i++) {
			layers[i].initBitmaps();
		}
	}

	public void initImages() {
		for (int i = 0; i < layerCount; i++) {
			layers[i].layer.initImages();
		}
	}

	/**
	 * Each layer's bin must already be downloaded, so isDownloadedLayer() should be true first.
	 */
	public void initLayers() {
		for (int i = 0; i < layerCount; i++) {
			layers[i].layer.read();
			Debug.d("MapDesc.initLayers:layer filename = "
					+ layers[i].layer.fileName);
		}
	}

	public boolean isBackgroundAlphaEnable() {
		return backgroundAlphaEnable;
	}

	public boolean isBackgroundAlphaOver() {
		return (backgroundAlpha >= 190);
	}

	public boolean isDownloadedImage() {
		for (int i = 0; i < layerCount; i++) {
			if (!layers[i].layer.isDownloadedImages()) {
				return false;
			}
		}
		return true;
	}

	public boolean isDownloadedLayer() {
		for (int i = 0; i < layerCount; i++) {
			if (!layers[i].layer.isDownloadedLayer()) {
				return false;
			}
		}
		return true;
	}

	public boolean isDownloadedMap() {
		return db.isDownloaded();
	}

	/**
	 * File order is a skipped UTF string, width, height, a layer count byte, then one record per
	 * layer read by MapLayer.create.
	 */
	public void read() {
		byte[] data = db.getResData().getData();
		DataInputStream dis = null;
		try {
			dis = new DataInputStream(new ByteArrayInputStream(data));
			dis.readUTF();
			width = dis.readShort();
			height = dis.readShort();
			byte count = dis.readByte();
			layers = new MapLayer[count];
			for (int i = 0; i < count; i++) {
				// Every record is read even when the layer is dropped, which keeps the stream
				// aligned, and a dropped layer's file has already been queued by its Layer
				// constructor.
				MapLayer layer = MapLayer.create(dis);
				// background layers are only kept on the high performance setting
				if (layer.mapType == MapLayer.TYPE_BACKGROUND) {
					// At most two background layers are kept; a third and later ones are dropped.
					if (layerBack1 == null) {
						if (ResSetting.getInstance().getPerformance() == 1) {
							layerBack1 = layer;
							layers[layerCount++] = layer;
						}
					} else {
						if (layerBack2 == null) {
							if (ResSetting.getInstance().getPerformance() == 1) {
								layerBack2 = layer;
								layers[layerCount++] = layer;
							}
						}
					}
				} else if (layer.mapType == MapLayer.TYPE_BROKEN) {
					// create returns a MapLayerSolid for every non-background type, so the cast
					// holds; types other than 0, 1 and 2 are not kept.
					layerBroken = (MapLayerSolid) layer;
					layers[layerCount++] = layer;
				} else if (layer.mapType == MapLayer.TYPE_SOLID) {
					layerSolid = (MapLayerSolid) layer;
					layers[layerCount++] = layer;
				}
				Debug.d("MapDesc.read:layer filename = " + layer.layer.fileName
						+ ",mapType = " + layer.mapType);
			}
			if (layerSolid == null && layerBroken == null) {
				Debug.e("MapDesc.....the layer it is null  showname = ",
						this.showName);
			}
			dis.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (dis != null) {
				try {
					dis.close();
				} catch (Exception e) {
				}
			}
		}
	}

	public void recycle() {
		for (int i = 0; i < layerCount; i++) {
			if (layers[i] != null) {
				layers[i].recycle();
			}
		}
	}

	/**
	 * Enabling restarts the fade from 0; disabling keeps the current alpha.
	 */
	public void setBackgroundAlphaEnable(boolean backgroundAlphaEnable) {
		this.backgroundAlphaEnable = backgroundAlphaEnable;
		if (this.backgroundAlphaEnable) {
			backgroundAlpha = 0;
		}
	}
}

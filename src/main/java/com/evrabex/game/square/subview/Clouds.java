/*
 * Holds eight cloud sprites sharing images that Cloud loads statically. Each frame the owner
 * passes the sky offset to every cloud, then advances and draws them in list order.
 */
package com.evrabex.game.square.subview;

import com.evrabex.game.square.subview.base.Cloud;
import com.evrabex.tool.SimpleUtil;

import java.util.ArrayList;
import java.util.Iterator;

import javax.microedition.lcdui.Graphics;

public class Clouds {
	private ArrayList<Cloud> clouds;

	public Clouds(int mapX) {
		clouds = new ArrayList<Cloud>();
		Cloud.loadImage();
		// The first three clouds are type 1 and get fixed positions below. For the other five, a
		// random 1 is replaced by 0 or 2, so only the first three are type 1.
		for (int i = 0; i < 8; i++) {
			if (i < 3) {
				clouds.add(new Cloud((byte) 1, mapX));
			} else {
				byte type;
				type = (byte) SimpleUtil.getRnd(0, 3);
				if (type == 1) {
					if (SimpleUtil.getRnd(0, 1) == 0) {
						type = 0;
					} else {
						type = 2;
					}
				}
				clouds.add(new Cloud(type, mapX));
			}
		}
		clouds.get(0).setXY(mapX, -20, -8);
		clouds.get(1).setXY(mapX, 495, -19);
		clouds.get(2).setXY(mapX, 835, 9);
	}

	public void clean() {
		clouds.clear();
	}

	public void destroy() {
		clean();
		// Frees the shared images loaded by Cloud.loadImage in the constructor.
		Cloud.destroy();
	}

	public void doing() {
		Iterator<Cloud> it = clouds.iterator();
		while (it.hasNext()) {
			it.next().doing();
		}
		it = null;
	}

	public void draw(Graphics g) {
		Iterator<Cloud> it = clouds.iterator();
		while (it.hasNext()) {
			it.next().draw(g);
		}
		it = null;
	}

	public void setMapX(int mapX) {
		Iterator<Cloud> it = clouds.iterator();
		while (it.hasNext()) {
			it.next().setTempX(mapX);
		}
		it = null;
	}
}

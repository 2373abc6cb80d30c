/*
 * Drifting background clouds of four types. Their four images are static and shared by every
 * Cloud, so loadImage() must run before any draw(), and destroy() frees them for all instances at
 * once. Each cloud keeps a layer position constX, drawn at random per type, and a screen x tempX =
 * constX + offset, set through setTempX. doing() moves only constX, so the caller must call
 * setTempX again for the move to show.
 */
package com.evrabex.game.square.subview.base;

import com.dorvafen.platform.R;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 云
 */
public class Cloud {
	private byte currType;
	private int constX;
	private int tempX;
	private int tempY;

	private static Image town_bg_cloud_flow;
	private static Image town_bg_cloud_l;
	private static Image town_bg_cloud_m;
	private static Image town_bg_cloud_s;

	public Cloud(byte type, int posX) {
		currType = type;
		switch (type) {
		case 0:
			constX = SimpleUtil.getRnd(0, 912);
			break;
		case 1:
			constX = SimpleUtil.getRnd(0, 768);
			break;
		case 2:
			constX = SimpleUtil.getRnd(0, 879);
			break;
		case 3:
			constX = SimpleUtil.getRnd(0, 911);
			break;
		}
		setTempX(posX);
		tempY = SimpleUtil.getRnd(30, 176);
	}

	public static void destroy() {
		if (town_bg_cloud_flow != null) {
			town_bg_cloud_flow.recycle();
			town_bg_cloud_flow = null;
			town_bg_cloud_l.recycle();
			town_bg_cloud_l = null;
			town_bg_cloud_m.recycle();
			town_bg_cloud_m = null;
			town_bg_cloud_s.recycle();
			town_bg_cloud_s = null;
		}
	}

	public static void loadImage() {
		if (town_bg_cloud_flow == null) {
			town_bg_cloud_flow = ImagesUtil.createImage(R.drawable.town_bg_cloud_flow);
			town_bg_cloud_l = ImagesUtil.createImage(R.drawable.town_bg_cloud_l);
			town_bg_cloud_m = ImagesUtil.createImage(R.drawable.town_bg_cloud_m);
			town_bg_cloud_s = ImagesUtil.createImage(R.drawable.town_bg_cloud_s);
		}
	}

	public void doing() {
		switch (currType) {
		case 0:
			// Types 0 and 3 move 2 a call and type 2 moves 1; type 1 has no case and stays still.
			// Past 1000 a cloud wraps to a negative x: a type 0 cloud at 1000 becomes 1002 and is
			// reset to -88.
			constX += 2;
			if (constX > 1000) {
				constX = -88;
			}
			break;
		case 2:
			constX += 1;
			if (constX > 1000) {
				constX = -121;
			}
			break;
		case 3:
			constX += 2;
			if (constX > 1000) {
				constX = -89;
			}
			break;
		}
	}

	public void draw(Graphics g) {
		Image img = null;
		switch (currType) {
		case 0:
			img = town_bg_cloud_flow;
			break;
		case 1:
			img = town_bg_cloud_l;
			break;
		case 2:
			img = town_bg_cloud_m;
			break;
		case 3:
			img = town_bg_cloud_s;
			break;
		}
		if (currType == 0) {
			HighGraphics.drawImageRotate(g, img, tempX, tempY, img.getWidth(), img.getHeight(), 0, 0, 2);
		} else {
			HighGraphics.drawImage(g, img, tempX, tempY);
		}
	}

	public byte getType() {
		return currType;
	}

	public void setTempX(int x) {
		tempX = constX + x;
	}

	public void setXY(int t,int x,int y) {
		constX = x;
		setTempX(t);
		tempY = y;
	}
}

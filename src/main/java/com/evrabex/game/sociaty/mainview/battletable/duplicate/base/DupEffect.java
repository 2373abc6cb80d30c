/*
 * Shows a green skill text for two seconds after `showSkill`, at one of two fixed positions picked
 * by `posType` (0 left, anything else right); `doing` must run each frame for the text to expire.
 */
package com.evrabex.game.sociaty.mainview.battletable.duplicate.base;

import com.evrabex.tool.HighGraphics;

import javax.microedition.lcdui.Graphics;

public class DupEffect {

	private boolean showAnimi;
	private long animiTime;
	private String animiStr;
	
	private byte posType;

	public void doing() {
		if (showAnimi) {
			if (System.currentTimeMillis() - animiTime > 2000) {
				showAnimi = false;
			}
		}
	}

	public void draw(Graphics g) {
		if (showAnimi) {
			HighGraphics.drawString(g, animiStr, posType==0?268:543, 246, 1, 0x00ff00);
		}
	}

	public void showSkill(byte type, String str) {
		showAnimi = true;
		animiStr = str;
		animiTime = System.currentTimeMillis();
		posType = type;
	}

}

/*
 * Covers the screen with a full-screen fill and shows text wrapped to 600 px at (100, 200) in
 * white for 1500 ms. Unlike the other tips it leaves Tasks untouched.
 */
package com.evrabex.game.battle.effect;

import com.evrabex.common.Consts;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;

import javax.microedition.lcdui.Graphics;

public class BlackScreenText implements ITopEffect {
	private MultiText mt;
	private long time;
	
	public BlackScreenText(String text) {
		StringBuffer sb = new StringBuffer();
		// The text gets the same /c prefix that CenterTip adds before parsing.
		sb.append("/c").append(text);
		mt = MultiText.parse(sb.toString(), SimpleUtil.MEDIUM_FONT, 600);
		time = System.currentTimeMillis();
	}

	public void destroy() {
		
	}

	public void doing() {
		
	}

	public void draw(Graphics g) {
		HighGraphics.fillRect(g, 0, 0, Consts.SCREEN_W, Consts.SCREEN_H, 102, 0);
		mt.draw(g, 100, 200, SimpleUtil.MEDIUM_FONT_HEIGHT, 16777215);
	}

	public boolean isOver() {
		return System.currentTimeMillis() - time > 1500;
	}

}

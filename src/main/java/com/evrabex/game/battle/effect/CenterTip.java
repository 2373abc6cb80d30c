/*
 * Shows a large outlined text block in a 600 px wide box at x=100 for 80 ms per character plus one
 * second. Tasks.setCanDo stays false until destroy sets it back.
 */
package com.evrabex.game.battle.effect;

import com.evrabex.adapter.Debug;
import com.evrabex.common.Rectangle;
import com.evrabex.game.battle.task.Tasks;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;

import javax.microedition.lcdui.Graphics;

public class CenterTip implements ITopEffect {
	private MultiText mt;
	private long time;
	private int textTime;
	private Rectangle rect;
	
	public CenterTip(String text) {
		Debug.d("CenterTip....text = "+text);
		Tasks.getInstance().setCanDo(false);
		StringBuffer sb = new StringBuffer();
		sb.append("/c").append(text);
		// The wrap width of 600 matches the box width set below.
		mt = MultiText.parse(sb.toString(), SimpleUtil.LARGE_FONT, 600);
		time = System.currentTimeMillis();
		textTime = text.length() * 80 + 1000;
		
		// The box is at least two lines tall and is centred on y=240. One line gives
		// 2*LARGE_FONT_HEIGHT.
		int hei = (mt.getLineCount()>=2?mt.getLineCount():2)*SimpleUtil.LARGE_FONT_HEIGHT;
		rect = new Rectangle(100,240-hei/2, 600, hei);
	}

	public void destroy() {
		Tasks.getInstance().setCanDo(true);
	}

	public void doing() {
		
	}

	public void draw(Graphics g) {
		HighGraphics.clipGame(g);
		int x = rect.x;
		int y = rect.y;
		g.setFont(SimpleUtil.LARGE_FONT);
		int color = 3355443;
		// Four dark copies offset one pixel diagonally form an outline under the final white pass,
		// which must be drawn last to stay on top.
		mt.draw(g, x-1, y-1, SimpleUtil.LARGE_FONT_HEIGHT, color);
		mt.draw(g, x+1, y+1, SimpleUtil.LARGE_FONT_HEIGHT, color);
		mt.draw(g, x-1, y+1, SimpleUtil.LARGE_FONT_HEIGHT, color);
		mt.draw(g, x+1, y-1, SimpleUtil.LARGE_FONT_HEIGHT, color);
		mt.draw(g, x, y,     SimpleUtil.LARGE_FONT_HEIGHT, 16777215);
		// Leaves the small font set afterwards.
		g.setFont(SimpleUtil.SMALL_FONT);
	}

	public boolean isOver() {
		return System.currentTimeMillis() - time > textTime;
	}

}

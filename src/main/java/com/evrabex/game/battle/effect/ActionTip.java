/*
 * Shows a short text tip at a given screen point for a time that grows with the text length.
 * Tasks.setCanDo stays false from construction until destroy sets it back to true.
 */
package com.evrabex.game.battle.effect;

import com.evrabex.adapter.Debug;
import com.evrabex.game.battle.task.Tasks;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;

import javax.microedition.lcdui.Graphics;

public class ActionTip implements ITopEffect {
	private long time;
	private int textTime;
	private int x;
	private int y;
	private String tip;

	public ActionTip(String text, int x, int y) {
		Debug.d("ActionTip....text = "+text);
		Tasks.getInstance().setCanDo(false);
		StringBuffer sb = new StringBuffer();
		sb.append("/c").append(text);
		tip = text;
		time = System.currentTimeMillis();
		// Display time is 80 ms per character plus one second, so a 10-character tip lasts 1800
		// ms; isOver measures against it.
		textTime = text.length() * 80 + 1000;
		this.x = x;
		this.y = y;
	}
	
	public void destroy() {
		Tasks.getInstance().setCanDo(true);
	}
	
	public void doing() {
		
	}
	
	public void draw(Graphics g) {
		HighGraphics.clipGame(g);
		g.setFont(SimpleUtil.MEDIUM_FONT);
		UIUtil.drawTraceString(g, tip, 0, x, y,
				16777215, 3355443, 17);
		g.setFont(SimpleUtil.MEDIUM_FONT);
	}

	public boolean isOver() {
		return System.currentTimeMillis() - time > textTime;
	}

}

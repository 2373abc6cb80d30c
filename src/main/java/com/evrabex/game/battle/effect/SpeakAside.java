/*
 * Shows narration in a box drawn with alpha 102, revealing it one character per tick and ending
 * delay plus 500 ms after the reveal stops. The text wraps to 398 px from x=201, centred on y=240
 * and at least two lines tall. Tasks.setCanDo stays false and the box images stay loaded until
 * destroy.
 */
package com.evrabex.game.battle.effect;

import android.graphics.Paint;

import com.evrabex.adapter.Debug;
import com.evrabex.common.Rectangle;
import com.evrabex.game.battle.task.Tasks;
import com.evrabex.resource.Boxes;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;

import javax.microedition.lcdui.Graphics;

public class SpeakAside implements ITopEffect {
	private Boxes boxes;
	private Rectangle rect;
	private MultiText mt;
	private Paint paint;

	private int charCount;
	private int step;
	private long time;
	private int delay;
	private boolean over;

	public SpeakAside(String text, int delay) {
		Debug.d("SpeakAside....text = " + text);
		this.delay = delay;
		boxes = new Boxes();
		boxes.loadBoxImg07();
		Tasks.getInstance().setCanDo(false);
		mt = MultiText.parse(text, SimpleUtil.MEDIUM_FONT, 398);

		int hei = Math.max(2, mt.getLineCount()) * SimpleUtil.MEDIUM_FONT_HEIGHT;
		rect = new Rectangle(201, 240 - hei / 2, 398,
				hei);
		paint = new Paint();
		paint.setAlpha(102);
	}

	public void destroy() {
		Tasks.getInstance().setCanDo(true);
		boxes.destroyBoxImg07();
	}

	public void doing() {
		if (step == 0) {
			// The reveal stops once charCount + 1 reaches the total character count; with delay
			// 1000 the effect ends about 1500 ms later.
			if (charCount + 1 < mt.getLinesCharCount()) {
				charCount++;
			} else {
				time = System.currentTimeMillis();
				step++;
			}
		} else if (step == 1) {
			if (System.currentTimeMillis() - time > delay + 500) {
				over = true;
				step++;
			}
		}

	}

	public void draw(Graphics g) {
		int x = rect.x; 
		int y = rect.y;  
		// The frame extends 9 px past the text area on every side, hence the -9 offsets and the
		// +18 sizes.
		boxes.draw(g, (byte) 22, x - 9, y - 9, rect.w + 18, rect.h + 18,
				paint.getAlpha(), paint);

		g.setFont(SimpleUtil.MEDIUM_FONT);
		HighGraphics.clipGame(g);
		mt.drawInCount(g, x, y, SimpleUtil.MEDIUM_FONT_HEIGHT,
				16777215, charCount);
		g.setFont(SimpleUtil.SMALL_FONT);
	}

	public boolean isOver() {
		return over;
	}

}

/*
 * Holds help tips HELP_SEAL to HELP_ARENA_MODE_CHANGE and draws one as a dialog box with wrapped
 * text and a pointer image. Record row 0 keeps a shown flag per id and row 1 a short value per id.
 * Only setValue calls writeHelpRecord; setShow changes the flag in memory alone. initStr must run
 * before draw, which uses mt, rectW and rectH.
 */
package com.evrabex.data.newhand;

import com.evrabex.resource.Boxes;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.ResSetting;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;

import javax.microedition.lcdui.Graphics;

public class NewHandHelp {
	
	public static final byte HELP_SEAL = 0;
	public static final byte HELP_USE_ITEM = 1;
	public static final byte HELP_ARENA_MODE_CHANGE = 2;
	
	public static final byte SIZE = 3;
	
	public static final int DEF_WIDTH = 120;
	public static final int MAX_WIDTH = 300;
	public static final int DEF_HEIGHT = 35;
	
	private MultiText mt;
	private int rectW;
	private int rectH;
	
	private Boxes boxes;
	private ResSetting helpRes;
	private short[][] guideRecord;
	
	private static NewHandHelp instance;
	public static NewHandHelp getInstance() {
		return instance;
	}
	
	public static void init() {
		instance = new NewHandHelp();
	}
	
	public NewHandHelp() {
		instance = this;
		helpRes = ResSetting.getInstance();
		helpRes.readHelpRecord();
		boxes = new Boxes();
		boxes.loadDialog2();
		
		guideRecord = helpRes.getHelpRecord();
	}
	
	public void initStr(String help) {
		int w;
		mt = MultiText.parse(help, SimpleUtil.SSMALL_FONT, DEF_WIDTH);
		// Text that needs more than three lines at DEF_WIDTH is rewrapped at a third of its
		// one-line length plus 10, capped at MAX_WIDTH. For example, a 450-pixel string gives 160.
		// The cap means the result can still exceed three lines.
		if (mt.getLineCount() > 3) {
			// 计算面板宽度
			w = SimpleUtil.getStringLength(help, SimpleUtil.SSMALL_FONT) / 3 + 10;
			if (w > MAX_WIDTH)
				w = MAX_WIDTH;
			mt = MultiText.parse(help, SimpleUtil.SSMALL_FONT, w);
		} else {
			w = DEF_WIDTH;
		}
		// With w 160 and 3 lines the box is 176 by 58. The extra 16 width matches the 8-pixel text
		// offset used in draw.
		rectW = w + 16;
		rectH = (mt.getLineCount() * 16) + 10;
	}
	
	public boolean isShow(int id) {
		return guideRecord[0][id] == 1;
	}
	
	public void setShow(int id) {
		if (!isShow(id))
			guideRecord[0][id] = 1;
	}
	
	public void setValue(int id, int level) {
		// The cast keeps only the low 16 bits, so levels above 32767 wrap.
		guideRecord[1][id] = (short) level;
		helpRes.writeHelpRecord();
	}
	
	public short getValue(int id) {
		return guideRecord[1][id];
	}
	
	public void draw(Graphics g, int x, int y, int anchor) {
		// rotate ends as 0 for BOTTOM only, 1 for neither flag, 2 for BOTTOM and RIGHT, and 3 for
		// RIGHT only. For example, BOTTOM with y 100 and rectH 58 puts the box top at 37 and the
		// pointer at 92.
		int rotate = 0;
		int ay, by;
		if ((anchor & Graphics.BOTTOM) == Graphics.BOTTOM) {
			ay = y - 8;
			by = y - (rectH + 5);
		} else {
			ay = y;
			by = y + 5;
			rotate = 1;
		}
		int bx;
		if ((anchor & Graphics.RIGHT) == Graphics.RIGHT) {
			bx = x - (rectW - 14);
			x -= 19;
			if (rotate == 0)
				rotate = 2;
			else if (rotate == 1)
				rotate = 3;
		} else {
			bx = x - 14;
		}
		boxes.draw(g, (byte) 3, bx, by, rectW, rectH);
		HighGraphics.drawImageRotate(g, boxes.imgBoxDialog2, x, ay, 19, 8, 46, 6, rotate);
		HighGraphics.clipGame(g);
		mt.draw(g, bx + 8, by + 5, Graphics.TOP, 0x642B00);
	}
	
	public void doing() {
	}
	
	public void destroy() {
		clean();
		instance = null;
	}
	
	public void clean() {
	}
	
}

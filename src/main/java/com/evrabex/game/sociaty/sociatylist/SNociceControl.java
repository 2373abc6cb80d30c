/*
 * Shows one guild list entry: its notice text scrolls in a TextList, and four numeric levels
 * (storage, skill, shop, tree) sit in a two-by-two grid. Each grid row draws a shrunken effect
 * image, a label module picked by the row id, and the value. A null entry gives an empty notice
 * and blank values. Images load in the constructor and are recycled in destroy(), and touch input
 * reaches only the text list.
 */
package com.evrabex.game.sociaty.sociatylist;

import android.graphics.Canvas;

import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.common.Rectangle;
import com.evrabex.data.sociaty.SociatyListVo;
import com.evrabex.game.sociaty.baseinfo.TextList;
import com.evrabex.region.Region;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.animi.AnimiModules;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.control.Control;
import com.evrabex.window.layout.AbsoluteLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SNociceControl extends Control {
	// 公告
	private SociatyListVo sociatyListVo;
	// 说明
	private TextList textList;

	private Image s_text10;
	private Image skill_effect;
	private Image s_bg24;
	// 左右 信息
	private AnimiModules texts;
	// 帮会信息
	private AbsoluteLayout layout;

	private IAbsoluteLayoutItem layoutItem = new IAbsoluteLayoutItem() {
		@Override
		public void drawLayoutItem(Graphics g, int id, int x, int y, int w, int h, boolean focus) {
			// The row is drawn in SSMALL_FONT, and SMALL_FONT is set again at the end for later
			// drawing.
			g.setFont(SimpleUtil.SSMALL_FONT);
			// 缩小背景特效以适应行高
			Canvas c = g.getCanvas();
			// save and restore limit the shrink to the effect image. The 0.7 by 0.4 scale pivots
			// on the row's left middle, so the 233x57 source ends up about 163x23, close to the
			// 22-pixel row height.
			c.save();
			c.scale(0.7f, 0.4f, x, y + h / 2);
			HighGraphics.drawImage(g, skill_effect, x, y + h / 2, 0, 70, 233, 57, 2);// 背景特效
			c.restore();
			// Label module index equals the row id, so labels follow the addItem order in init().
			texts.drawModule(g, x, y + h / 2, id, 2);// 信息来源
			switch (id) {
			case 0:
				// The level is cast to int and drawn 20 pixels in from the row's right edge. It is
				// vertically centred by offsetting (h - font height) / 2; a 22-pixel row with a
				// 14-pixel font gives a 4-pixel offset.
				HighGraphics.drawString(g, sociatyListVo == null ? "" : "" + (int) sociatyListVo.storageLevel, x + w - 20, y + (h - SimpleUtil.SSMALL_FONT_HEIGHT) / 2, 1, 0xffc933);
				break;
			case 1:
				HighGraphics.drawString(g, sociatyListVo == null ? "" : "" + (int) sociatyListVo.skillLevel, x + w - 20, y + (h - SimpleUtil.SSMALL_FONT_HEIGHT) / 2, 1, 0xffc933);
				break;
			case 2:
				HighGraphics.drawString(g, sociatyListVo == null ? "" : "" + (int) sociatyListVo.shopLevel, x + w - 20, y + (h - SimpleUtil.SSMALL_FONT_HEIGHT) / 2, 1, 0xffc933);
				break;
			case 3:
				HighGraphics.drawString(g, sociatyListVo == null ? "" : "" + (int) sociatyListVo.treeLevel, x + w - 20, y + (h - SimpleUtil.SSMALL_FONT_HEIGHT) / 2, 1, 0xffc933);
				break;
			}
			g.setFont(SimpleUtil.SMALL_FONT);
		}
	};

	public SNociceControl(SociatyListVo sociatyListVo) {
		this.sociatyListVo = sociatyListVo;
		s_text10 = ImagesUtil.createImage(R.drawable.s_text10);
		skill_effect = ImagesUtil.createImage(R.drawable.skill_effect);
		s_bg24 = ImagesUtil.createImage(R.drawable.s_bg24);

		// Notice text wraps inside the 280x109 box at (484, 100), in the colour set next.
		textList = new TextList(sociatyListVo == null ? "" : sociatyListVo.notice, new Rectangle(484, 100, 280, 109), SimpleUtil.SMALL_FONT, false);
		textList.setTextColor(0xB2E400);

		texts = new AnimiModules();
		texts.img = s_text10;
		if (Region.isEn()) {
			// Each row is a label's source rectangle {x, y, w, h} in s_text10, indexed by row id.
			texts.setModule(new short[][] { { 0, 0, 93, 31 }, { 0, 32, 93, 22 }, { 0, 54, 93, 18 }, { 0, 72, 93, 31 } });
		} else {
			texts.setModule(new short[][] { { 0, 2, 84, 20 }, { 0, 24, 84, 20 }, { 0, 48, 84, 20 }, { 0, 70, 84, 21 } });
		}

		layout = new AbsoluteLayout(layoutItem);
		layout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);

		init();
	}

	private void init() {
		// Ids 0 and 1 form the top row at y 225 (storage, skill), and ids 2 and 3 form the lower
		// row at y 266 (shop, tree).
		layout.addItem(491, 225, 126, 22);
		layout.addItem(619, 225, 126, 22);
		layout.addItem(490, 266, 126, 22);
		layout.addItem(619, 266, 126, 22);
	}

	@Override
	public void destroy() {
		textList.destroy();
		s_text10.recycle();
		s_text10 = null;
		skill_effect.recycle();
		skill_effect = null;
		s_bg24.recycle();
		s_bg24 = null;
	}

	@Override
	public void doing() {
		textList.doing();
	}

	@Override
	public void draw(Graphics g) {
		HighGraphics.drawImage(g, s_bg24, 626, 65, 1);
		textList.draw(g);
		layout.draw(g);
	}

	@Override
	public void pointerDragged(int x, int y) {
		textList.pointerDragged(x, y);
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		textList.pointerPressed(x, y);
		// After feeding the text list, the press result comes from the base Control.
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		textList.pointerReleased(x, y);
	}

}

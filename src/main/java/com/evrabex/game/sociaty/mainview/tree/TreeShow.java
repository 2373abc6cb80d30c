/*
 * Draws the world-tree status panel. It has three label rows in an AbsoluteLayout (level, nutrient
 * progress, today's nutrient), the love value, two scrolling TextLists and the player's required
 * contribution. Values are read from the WorldTreeData, SociatyVo and SelfPermission singletons on
 * every draw, so most of the panel follows their current state. textList2's text changes only when
 * updateText() is called. Building the panel may request base contribution data and show the
 * waiting overlay, and doing() and pointer events are passed on to both TextLists.
 */
package com.evrabex.game.sociaty.mainview.tree;

import android.graphics.Canvas;

import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.common.Rectangle;
import com.evrabex.data.sociaty.SociatyVo;
import com.evrabex.data.sociaty.WorldTreeData;
import com.evrabex.game.sociaty.baseinfo.SelfPermission;
import com.evrabex.game.sociaty.baseinfo.TextList;
import com.evrabex.net.ConnPool;
import com.evrabex.region.Region;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.animi.AnimiModules;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.Control;
import com.evrabex.window.layout.AbsoluteLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TreeShow extends Control {

	private Image skill_effect;
	private Image s_text61;
	private Image role_exp_bars;
	private Image s_text_contri;

	/**
	 * Three label rectangles cut from s_text61, indexed like the layout rows.
	 */
	private AnimiModules texts;

	private AbsoluteLayout layout;

	private TextList textList1;
	private TextList textList2;

	private IAbsoluteLayoutItem layoutItem = new IAbsoluteLayoutItem() {

		@Override
		public void drawLayoutItem(Graphics g, int index, int x, int y,
				int width, int height, boolean focus) {
			// Row 2 loses its background and label when period is 1; rows 0 and 1 always get them.
			if (index != 2 || WorldTreeData.getInstance().period != 1) {
				//skill_effect
				Canvas canvas = g.getCanvas();
				canvas.save();
				// Scales by 0.8 across and 0.4 down about the row's left middle point. The 233 by
				// 57 region of skill_effect is therefore drawn at about 186 by 23, close to the
				// 24-high row.
				canvas.scale(0.8f, 0.4f, x, y + height / 2);
				HighGraphics.drawImage(g, skill_effect, x, y + height / 2, 0, 70, 233, 57, Graphics.VCENTER);
				canvas.restore();
				texts.drawModule(g, x, y+height/2, index, Graphics.VCENTER);
			}
			// Row text uses the smaller font, and SMALL_FONT is set again after the switch so
			// later drawing is not affected.
			g.setFont(SimpleUtil.SSMALL_FONT);
			switch (index) {
			case 0:
				//等级
				HighGraphics.drawString(g, "" + SociatyVo.getInstance().treeLevel, x + 132, y + (height - SimpleUtil.SSMALL_FONT_HEIGHT),Graphics.HCENTER, 0xEEBC5B);
				break;
			case 1:
				HighGraphics.drawImage(g, role_exp_bars, x + 75, y + 6,
						0, 12, 121, 13);
				// This branch is skipped when the total is 0, which keeps the divisions below from
				// dividing by zero; the empty bar frame is still drawn.
				if(WorldTreeData.getInstance().nutrientTotal!=0){
					if (WorldTreeData.getInstance().nutrientCurrent > WorldTreeData
							.getInstance().nutrientTotal) {
						// When the current value is above the total, the fill and the percentage
						// are capped at full.
						HighGraphics.drawImage(g, role_exp_bars, x + 75, y + 8,
								0, 0, 119, 8);
						HighGraphics.drawString(g, "100%", x + 132, y
								+ (height - SimpleUtil.SSMALL_FONT_HEIGHT),
								Graphics.HCENTER, 0xEEBC5B);
					} else {
						// Fill width is current*119/total in integer maths. For example, 30 of 120
						// gives 29 pixels, and the text below shows 25%.
						HighGraphics.drawImage(
								g,
								role_exp_bars,
								x + 75,
								y + 8,
								0,
								0,
								WorldTreeData.getInstance().nutrientCurrent * 119
										/ WorldTreeData.getInstance().nutrientTotal,
								8);
						HighGraphics
								.drawString(
										g,
										WorldTreeData.getInstance().nutrientCurrent
												* 100
												/ WorldTreeData.getInstance().nutrientTotal
												+ "%", x + 132, y
												+ (height - SimpleUtil.SSMALL_FONT_HEIGHT),
										Graphics.HCENTER, 0xEEBC5B);
					}
				}
				break;
			case 2:
				if(WorldTreeData.getInstance().period == 0){
					// Today's value is right-aligned and "/total" is left-aligned at the same x,
					// so the two parts meet at x+132.
					HighGraphics.drawString(g,
							""+ WorldTreeData.getInstance().nutrientTodayCurrent,
							x + 132, y + (height - SimpleUtil.SSMALL_FONT_HEIGHT),
							Graphics.RIGHT, 0xEEBC5B);
					HighGraphics.drawString(g,
							"/"+ WorldTreeData.getInstance().nutrientTodayTotal,
							x + 132, y + (height - SimpleUtil.SSMALL_FONT_HEIGHT),
							Graphics.LEFT, 0x42ECFF);
				}
				break;
			}
			g.setFont(SimpleUtil.SMALL_FONT);
		}
	};

	public TreeShow() {
		skill_effect = ImagesUtil.createImage(R.drawable.skill_effect);
		s_text61 = ImagesUtil.createImage(R.drawable.s_text61);
		role_exp_bars = ImagesUtil.createImage(R.drawable.role_exp_bars);
		s_text_contri = ImagesUtil.createImage(R.drawable.ui_ghsz_jlgx);

		layout = new AbsoluteLayout(layoutItem);
		layout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		texts = new AnimiModules();
		texts.img = s_text61;
		// The English region cuts different label rectangles out of s_text61.
		if (Region.isEn()) {
			texts.setModule(new short[][] { { 0, 0, 107, 20 },
					{ 0, 22, 72, 17 }, { 0, 41, 118, 20 } });
		} else {
			texts.setModule(new short[][] { { 0, 0, 86, 22 },
					{ 0, 24, 86, 22 }, { 0, 47, 86, 22 } });
		}

		// textList1 holds a fixed tip; textList2 starts empty and is filled by updateText().
		textList1 = new TextList(Strings.getString(R.string.sociaty_treetip1),
				new Rectangle(367, 214, 174, 56), SimpleUtil.SSMALL_FONT, true);
		textList1.setTextColor(0x42ECFF);
		textList2 = new TextList("", new Rectangle(367, 290, 174, 96),
				SimpleUtil.SSMALL_FONT, true);
		textList2.setTextColor(0x42ECFF);
		init();
	}

	private void init() {
		// Rows are added in the order 0, 1, 2, which gives the index drawLayoutItem receives.
		layout.addItem(367, 115, 174, 24);
		layout.addItem(367, 148, 174, 24);
		layout.addItem(367, 182, 174, 24);
		// Requests base contribution data only while readBaseContri[2] is false. The handler's
		// enable flag is cleared before the request, the same pattern HarvestDay uses for
		// harvesting.
		if (!SelfPermission.getInstance().readBaseContri[2]) {
			// 基础贡献数据
			ConnPool.getSociatyHandler().baseContrInfoEnable = false;
			ConnPool.getSociatyHandler().reqBaseContriInfo(
					(byte) 3);
			WaitingShow.show();
		}
	}

	@Override
	public void destroy() {
		skill_effect.recycle();
		skill_effect = null;
		s_text61.recycle();
		s_text61 = null;
		role_exp_bars.recycle();
		role_exp_bars = null;
		s_text_contri.recycle();
		s_text_contri = null;
		textList1.destroy();
		textList2.destroy();
	}

	@Override
	public void doing() {
		textList1.doing();
		textList2.doing();
	}

	@Override
	public void draw(Graphics g) {
		layout.draw(g);

		g.setFont(SimpleUtil.SSMALL_FONT);
		if (Region.isEn()) {
			HighGraphics.drawString(g, ""+WorldTreeData.getInstance().loveValue, 734, 254, 0xEEBC5B);
		}else {
			HighGraphics.drawString(g, ""+WorldTreeData.getInstance().loveValue, 704, 254, 0xEEBC5B);
		}

		g.setFont(SimpleUtil.SMALL_FONT);
		textList1.draw(g);
		textList2.draw(g);

		HighGraphics.drawImage(g, s_text_contri, 430, 380,
				Graphics.HCENTER | Graphics.VCENTER);

		g.setFont(SimpleUtil.SSMALL_FONT_I);
		// baseContriTree is drawn in the first colour when accumuContri already reaches it, and in
		// the second otherwise. Its x is offset by the label image's width.
		if (SelfPermission.getInstance().baseContriTree <= SelfPermission
				.getInstance().accumuContri) {
			HighGraphics.drawString(g,
					String.valueOf(SelfPermission.getInstance().baseContriTree),
					358 + s_text_contri.getWidth(), 373, 0xFFD23A);
		} else {
			HighGraphics.drawString(g,
					String.valueOf(SelfPermission.getInstance().baseContriTree),
					358 + s_text_contri.getWidth(), 373, 0xFF0000);
		}
	}

	@Override
	public void pointerDragged(int x, int y) {
		textList1.pointerDragged(x, y);
		textList2.pointerDragged(x, y);
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		// Both lists get every press before the base class decides the return value.
		textList1.pointerPressed(x, y);
		textList2.pointerPressed(x, y);
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		textList1.pointerReleased(x, y);
		textList2.pointerReleased(x, y);
	}

	public void updateText() {
		// In period 1, the love requirement is checked before the nutrient limit, so only the
		// first unmet one is shown. Otherwise the text shows the days remaining and, if the
		// nutrient is short, the missing amount: limitNeed 500 with nutrientCurrent 320 shows 180.
		if (WorldTreeData.getInstance().period == 1) {
			if (WorldTreeData.getInstance().needLoveValue <= WorldTreeData
					.getInstance().loveValue) {
				if (WorldTreeData.getInstance().limitNeed <= WorldTreeData
						.getInstance().nutrientCurrent) {
					textList2.setTextColor(0x42ECFF);
					textList2.updateStr(Strings
							.getString(R.string.sociaty_treetip2));
				} else {
					textList2.setTextColor(0xFF0000);
					textList2
							.updateStr(Strings.format(
									R.string.sociaty_treetip9,
									"  <IMG=91|"
											+ WorldTreeData.getInstance().limitNeed
											+ ">"));
				}
			} else {
				textList2.setTextColor(0xFF0000);
				textList2.updateStr(Strings.format(R.string.sociaty_treetip3,
						"  <IMG=91|"
								+ WorldTreeData.getInstance().needLoveValue
								+ ">"));
			}
		} else {
			// This branch does not set the colour, so textList2 keeps whatever colour the previous
			// update left.
			if (WorldTreeData.getInstance().limitNeed <= WorldTreeData
					.getInstance().nutrientCurrent) {
				textList2.updateStr(Strings.format(
						R.string.sociaty_treetip8,
						"  <IMG=91|"
								+ WorldTreeData.getInstance().daysRemaining
								+ ">"));
			} else {
				textList2.updateStr(Strings.format(
						R.string.sociaty_treetip4,
						"  <IMG=91|"
								+ WorldTreeData.getInstance().daysRemaining
								+ ">",
						"  <IMG=91|"
								+ (WorldTreeData.getInstance().limitNeed - WorldTreeData
										.getInstance().nutrientCurrent) + ">"));
			}
		}
	}

}

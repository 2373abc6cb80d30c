/*
 * A modal popup that shows the level values from SociatyVo, up to five skill slots and a scrolling
 * text list over a dimmed screen. The constructor loads the images, fixes the box rectangle and
 * builds the layouts, and init places the items at offsets from that rectangle. An AbsoluteLayout
 * passes each item index to layoutItem for drawing, and a one-item ButtonLayout draws the close
 * button through btnItem and reports taps to eventCallback, which closes the box. doing and the
 * pointer methods forward to the button layout and the text list, and destroy releases the images
 * and box frames.
 */
package com.evrabex.game.sociaty.mainview.main;

import android.graphics.Canvas;

import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.sociaty.SociatyVo;
import com.evrabex.game.sociaty.baseinfo.TextList;
import com.evrabex.game.sociaty.mainview.skill.SkillImg;
import com.evrabex.net.ConnPool;
import com.evrabex.region.Region;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.UIUtil;
import com.evrabex.resource.animi.AnimiModules;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.control.popbox.PopBox;
import com.evrabex.window.layout.AbsoluteLayout;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SDetInfoShow extends PopBox implements IEventCallback {
	/**
	 * Only one button is added in init, so only index 0 draws anything; isClip chooses between two
	 * values, 45 and 10, passed to the same image draw.
	 */
	private IAbsoluteLayoutItem btnItem = new IAbsoluteLayoutItem() {
		@Override
		public void drawLayoutItem(Graphics graphics, int index, int cx, int cy, int rectW, int rectH, boolean isClip) {
			switch (index) {
			case 0:
				HighGraphics.drawImage(graphics, box_close_2, cx + rectW + 2, cy, isClip ? 45 : 10, 11, 35, 32, 24);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Draws the twelve items from init by their index: 0 is the title image, 1 to 5 are label
	 * rows, 6 is a heading and 7 to 11 are the skill slots.
	 */
	private IAbsoluteLayoutItem layoutItem = new IAbsoluteLayoutItem() {
		@Override
		public void drawLayoutItem(Graphics graphics, int index, int cx, int cy, int rectW, int rectH, boolean isClip) {
			graphics.setFont(SimpleUtil.SSMALL_FONT);
			if (index == 0) {
				HighGraphics.drawImage(graphics, s_text9, cx, cy, 1);
			} else if (index <= 5) {
				Canvas canvas = graphics.getCanvas();
				canvas.save();
				// Scales to 0.6 by 0.4 around the item's left edge at mid-height. save and restore
				// confine the scale to the effect strip, so the labels drawn after it keep full
				// size.
				canvas.scale(0.6f, 0.4f, cx, rectH / 2 + cy);
				HighGraphics.drawImage(graphics, skill_effect, cx, cy + rectH / 2, 0, 70, 233, 57, 2);
				canvas.restore();
				switch (index) {
				case 1:
					// Items 1 to 4 use label slices 0 to 3 of s_text10. The level number is drawn
					// 20 px right of the item and centred in its height: with rectH 22 and font
					// height h, y is cy + (22 - h) / 2.
					texts.drawModule(graphics, cx, cy + rectH / 2, 0, 2);
					HighGraphics.drawString(graphics, "" + SociatyVo.getInstance().storCapaLevel, cx + rectW + 20, cy + (rectH - SimpleUtil.SSMALL_FONT_HEIGHT) / 2, 1, 0xffc933);
					break;
				case 2:
					texts.drawModule(graphics, cx, cy + rectH / 2, 1, 2);
					HighGraphics.drawString(graphics, "" + SociatyVo.getInstance().sacrificeLevel, cx + rectW + 20, cy + (rectH - SimpleUtil.SSMALL_FONT_HEIGHT) / 2, 1, 0xffc933);
					break;
				case 3:
					texts.drawModule(graphics, cx, cy + rectH / 2, 2, 2);
					HighGraphics.drawString(graphics, "" + SociatyVo.getInstance().tradeLevel, cx + rectW + 20, cy + (rectH - SimpleUtil.SSMALL_FONT_HEIGHT) / 2, 1, 0xffc933);
					break;
				case 4:
					texts.drawModule(graphics, cx, cy + rectH / 2, 3, 2);
					HighGraphics.drawString(graphics, "" + SociatyVo.getInstance().treeLevel, cx + rectW + 20, cy + (rectH - SimpleUtil.SSMALL_FONT_HEIGHT) / 2, 1, 0xffc933);
					break;
				case 5:
					HighGraphics.drawImage(graphics, s_text70, cx, cy + rectH / 2, 2);
					break;
				default:
					break;
				}
			} else {
				switch (index) {
				case 6:
					HighGraphics.drawImage(graphics, s_text71, cx, cy);
					break;
				case 7:
				case 8:
				case 9:
				case 10:
				case 11:
					// Slot item 7 matches position 1 and item 11 matches position 5. Every
					// skillLists entry with that position and showSelf set is drawn, using image
					// index position - 1. When showTime is false the icon uses the gray paint and
					// the name stays white; when it is true the name turns green.
					HighGraphics.drawImage(graphics, icon_gh_sx_frame, cx + rectW / 2, cy + rectH / 2, 3);
					for (int i = 0; i < ConnPool.getSociatyHandler().skillLists.size(); i++) {
						if (ConnPool.getSociatyHandler().skillLists.get(i).position == index - 6 && ConnPool.getSociatyHandler().skillLists.get(i).showSelf) {
							HighGraphics.drawImage(graphics, skillImg.getImgByIndex((byte) (ConnPool.getSociatyHandler().skillLists.get(i).position - 1), ConnPool.getSociatyHandler().skillLists.get(i).skillType == 1), cx + rectW / 2, cy + rectH / 2,
									3, ConnPool.getSociatyHandler().skillLists.get(i).showTime ? null : UIUtil.getGrayPaint());
							int color = 0xffffff;
							if (ConnPool.getSociatyHandler().skillLists.get(i).showTime) {
								color = 0x00ff00;
							}
							if (Region.isEn()) {
								String str = ConnPool.getSociatyHandler().skillLists.get(i).skillName;
								// In the English region, even positions (2 and 4) put the name 25
								// px above the slot and odd positions put it 5 px below. Other
								// regions always put it 2 px below.
								if ((index - 6) % 2 == 0) {
									HighGraphics.drawString(graphics, str, cx + rectW / 2, cy - 25, 1, color);
								} else {
									HighGraphics.drawString(graphics, str, cx + rectW / 2, cy + rectH + 5, 1, color);
								}
							} else {
								HighGraphics.drawString(graphics, ConnPool.getSociatyHandler().skillLists.get(i).skillName, cx + rectW / 2, cy + rectH + 2, 1, color);
							}
						}
					}
					break;
				default:
					break;
				}
			}
			// Sets SMALL_FONT back after the SSMALL_FONT chosen at the start of this method.
			graphics.setFont(SimpleUtil.SMALL_FONT);
		}
	};
	private Image s_text9, s_text10, skill_effect, s_text39, s_text70, box_close_2, s_text71, icon_gh_sx_frame;
	private AbsoluteLayout layout;
	private ButtonLayout btnLayout;
	private AnimiModules texts;
	private TextList textList;
	private SkillImg skillImg;

	public SDetInfoShow() {
		// rectX, rectY, rectW and rectH come from this call, and the TextList and init depend on
		// them, so it has to run first.
		setBoxRectangle(86, 107, 626, 356);
		s_text9 = ImagesUtil.createImage(R.drawable.s_text9);
		s_text10 = ImagesUtil.createImage(R.drawable.s_text10);
		skill_effect = ImagesUtil.createImage(R.drawable.skill_effect);// 技能特效
		s_text39 = ImagesUtil.createImage(R.drawable.s_text39);
		s_text70 = ImagesUtil.createImage(R.drawable.s_text70);
		box_close_2 = ImagesUtil.createImage(R.drawable.box_close_2);// 关闭按钮
		s_text71 = ImagesUtil.createImage(R.drawable.s_text71);
		icon_gh_sx_frame = ImagesUtil.createImage(R.drawable.icon_gh_sx_frame);// 按钮框

		layout = new AbsoluteLayout(layoutItem);
		layout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		btnLayout = new ButtonLayout(null, btnItem);
		btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		// Tap results from the close button come back to eventCallback.
		btnLayout.setIEventCallback(this);

		texts = new AnimiModules();
		texts.img = s_text10;
		if (Region.isEn()) {
			// Each row describes one label slice of s_text10, and the English artwork uses
			// different slice heights.
			texts.setModule(new short[][] { { 0, 0, 93, 31 }, { 0, 32, 93, 22 }, { 0, 54, 93, 18 }, { 0, 72, 93, 31 } });
		} else {
			texts.setModule(new short[][] { { 0, 1, 84, 20 }, { 0, 23, 84, 20 }, { 0, 47, 84, 20 }, { 0, 70, 84, 21 } });
		}

		// Sits inside the right-hand frames that draw paints at rectX + 342.
		textList = new TextList("", new Rectangle(rectX + 351, rectY + 85, 241, 230), SimpleUtil.SSMALL_FONT, false);
		textList.setTextColor(0xB2E400);

		// Loads the frames that draw uses through boxes.draw; destroy releases the same four.
		boxes.loadBoxPop2();
		boxes.loadBoxPayBlue();
		boxes.loadBoxImg26();
		boxes.loadBoxImg27();
		skillImg = new SkillImg();
		// Runs last because it uses the box rectangle, box_close_2 and textList.
		init();
	}

	private void init() {
		// The order of addItem calls sets the index that layoutItem receives, so reordering them
		// changes what each position shows.
		layout.addItem(rectX + rectW / 2, rectY + 10, 10, 24);
		layout.addItem(rectX + 37, rectY + 67, 86, 22);
		layout.addItem(rectX + 200, rectY + 67, 86, 22);
		layout.addItem(rectX + 37, rectY + 110, 86, 22);
		layout.addItem(rectX + 200, rectY + 110, 86, 22);
		layout.addItem(rectX + 32, rectY + 152, 86, 22);
		layout.addItem(rectX + 446, rectY + 55, 10, 24);
		// Five 48 px slots spaced 57 px apart, so slot 4 starts at rectX + 269.
		for (int i = 0; i < 5; i++) {
			layout.addItem(rectX + 41 + i * 57, rectY + 223, 48, 48);
		}

		// The hit area is half the close image's width, placed at the top-right corner of the box.
		// It is button index 0, which eventCallback turns into closeBox.
		btnLayout.addItem(rectX + rectW - box_close_2.getWidth() / 2, rectY, box_close_2.getWidth() / 2, box_close_2.getHeight());

		// Joins the entries with "/m" between them and none after the last. An empty list gives an
		// empty string.
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < SociatyVo.getInstance().lists.size(); i++) {
			buf.append(SociatyVo.getInstance().lists.get(i));
			if (i != SociatyVo.getInstance().lists.size() - 1) {
				buf.append("/m");
			}
		}
		textList.updateStr(buf.toString());
	}

	@Override
	public void destroy() {
		super.destroy();
		// Guarded on s_text9 so the image block runs only while the images are still held.
		if (s_text9 != null) {
			s_text9.recycle();
			s_text9 = null;
			s_text10.recycle();
			s_text10 = null;
			skill_effect.recycle();
			skill_effect = null;
			s_text39.recycle();
			s_text39 = null;
			s_text70.recycle();
			s_text70 = null;
			box_close_2.recycle();
			box_close_2 = null;
			s_text71.recycle();
			s_text71 = null;
			skillImg.destroy();
			icon_gh_sx_frame.recycle();
			icon_gh_sx_frame = null;
		}
		boxes.destroyBoxPop2();
		boxes.destoryBoxPayBlue();
		boxes.destroyBoxImg26();
		boxes.destroyBoxImg27();
		btnLayout.removeALl();
		textList.destroy();
	}

	@Override
	public void doing() {
		textList.doing();
	}

	@Override
	public void draw(Graphics graphics) {
		// Covers the whole screen with black at alpha 0x7f before the box frames are drawn.
		UIUtil.drawShadowFrame(graphics, 0, 0, Consts.SCREEN_W, Consts.SCREEN_H, 0x000000, 0x7f);
		boxes.draw(graphics, (byte) 54, rectX, rectY, rectW, rectH);// 主背景框

		boxes.draw(graphics, (byte) 66, rectX + 15, rectY + 40, rectW - 30, rectH - 60);

		boxes.draw(graphics, (byte) 51, rectX + 26, rectY + 50, 310, 95);
		boxes.draw(graphics, (byte) 51, rectX + 26, rectY + 180, 310, 146);
		
		boxes.draw(graphics, (byte) 51, rectX + 342, rectY + 50, 260, 276);// 公告框

		boxes.draw(graphics, (byte) 52, rectX + 342, rectY + 74, 260, 250);// 公告框

		// Drawn after the frames so the items, the close button and the text list appear on top of
		// them.
		layout.draw(graphics);
		btnLayout.draw(graphics);
		textList.draw(graphics);
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		// Acts only on event 0 from btnLayout, and value 0 is the close button's index.
		if (sender == btnLayout && result.event == 0) {
			switch (result.value) {
			case 0:
				closeBox();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void pointerDragged(int x, int y) {
		btnLayout.pointerDragged(x, y);
		textList.pointerDragged(x, y);
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		btnLayout.pointerPressed(x, y);
		textList.pointerPressed(x, y);
		// Both children receive the press first, and the result of the superclass decides the
		// return value.
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		// On release the superclass runs first, the reverse of pointerPressed.
		super.pointerReleased(x, y);
		btnLayout.pointerReleased(x, y);
		textList.pointerReleased(x, y);
	}

}

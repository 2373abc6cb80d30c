/*
 * Shows a pop-up list of the members held in the shared sociatyHandler.sociatyMemberList, one row
 * per member with name, level, permission, fighting, contribution, gender and offline time under a
 * row of column headings. A first tap on a row highlights it and shows two buttons on it. On that
 * same row, a tap in the first button's range sends reqMemberAllocation with memberIndex and the
 * member's id, shows the waiting indicator and tears the box down. A tap in the second button's
 * range just tears it down. The close button calls closeBox. Pointer input goes to the base box,
 * then the button layout, then the list, and their events come back through eventCallback.
 */
package com.evrabex.game.sociaty.battle;

import com.dorvafen.platform.R;
import com.evrabex.common.EventResult;
import com.evrabex.data.sociaty.SociatyDetailVo;
import com.evrabex.game.sociaty.baseinfo.SPermission;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.SociatyHandler;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Numbers;
import com.evrabex.resource.Strings;
import com.evrabex.resource.animi.AnimiModules;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.list.IListDrawLine;
import com.evrabex.window.control.list.RectList;
import com.evrabex.window.control.popbox.InfoBox;
import com.evrabex.window.control.specialdraw.BarDraw;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SicalMemList extends InfoBox implements IListDrawLine {

	private Image imgBgTop;
	private Image box_close;
	private Image s_text1;
	private Image hl_text9;
	private Image s_text12;

	private Image s_bg1;
	private Image c_sex;
	private Image c_list_bg;
	private Image guild_btn_qd;
	private Image guild_btn_qx;

	private AnimiModules titleTexts;
	private SociatyHandler sociatyHandler;

	private RectList rectList;
	public boolean drawBtn = false;
	/**
	 * Row that currently shows the two buttons; -1 means no row has been tapped yet.
	 */
	private int drawBtnIndex = -1;
	/**
	 * Row drawn highlighted. It defaults to 0, so row 0 is highlighted until the first tap.
	 */
	private int pressIndex;
	private boolean qd_clicked;
	private boolean qx_clicked;
	private BarDraw barDraw;
	private String[] offlineTime;
	private byte memberIndex;

	public SicalMemList(byte index) {
		memberIndex = index;
		imgBgTop = ImagesUtil.createImage(R.drawable.vip_re_bg_top);
		box_close = ImagesUtil.createImage(R.drawable.box_close);
		s_text1 = ImagesUtil.createImage(R.drawable.s_text1);
		hl_text9 = ImagesUtil.createImage(R.drawable.hl_text9);
		s_text12 = ImagesUtil.createImage(R.drawable.s_text12);
		s_bg1 = ImagesUtil.createImage(R.drawable.s_bg1);
		c_sex = ImagesUtil.createImage(R.drawable.c_sex);
		c_list_bg = ImagesUtil.createImage(R.drawable.c_list_bg);
		guild_btn_qd = ImagesUtil.createImage(R.drawable.guild_btn_qd);
		guild_btn_qx = ImagesUtil.createImage(R.drawable.guild_btn_qx);

		boxes.loadBoxImg24();
		btnLayout.setIEventCallback(this);
		titleTexts = new AnimiModules();
		titleTexts.img = s_text1;
		// Five modules cut from s_text1; draw uses indices 0 to 4 as column headings.
		titleTexts.setModule(new short[][] { { 80, 23, 55, 23 }, { 0, 47, 50, 23 }, { 52, 47, 60, 23 }, { 0, 72, 61, 22 }, { 61, 72, 79, 22 } });
		Numbers.loadImgRoleLevel();
		sociatyHandler = ConnPool.getSociatyHandler();
		rectList = new RectList(164, 130, 460, 265, 0, 38);
		rectList.setListDrawLine(this);
		rectList.setEventCallback(this);
		// The row count is fixed here from the current list size; drawLine bounds-checks each
		// index in case the list shrinks later.
		rectList.resumeCount(sociatyHandler.sociatyMemberList.size());
		barDraw = new BarDraw();
		offlineTime = Strings.getStringArray(R.array.sociaty_offline);
		init((byte) 0);
	}

	private boolean InClickArea(int pointX, int pointY, int x, int y, int w, int h) {
		// Only the horizontal range is checked.
		if (pointX > x && pointX < x + w) {
			return true;
		}
		return false;
	}

	private String getOffLineTime(int offLine) {
		// Picks a divisor by size: below 24 the value is shown as is, from 24 to 719 it is divided
		// by 24, and from 720 up it is divided by 720, each with its own suffix. For example, 50
		// gives 2 plus offlineTime[1], and 1500 gives 2 plus offlineTime[2]. Negative values take
		// the first branch.
		return offLine < 24 ? offLine + offlineTime[0] : offLine >= 24 && offLine < 720 ? offLine / 24 + offlineTime[1] : offLine / 720 + offlineTime[2];
	}

	private void specialDraw(SociatyDetailVo vo, int x, int y, Graphics g, boolean focused) {
		// Text is white on the focused row and black otherwise, and is centred vertically as
		// (lineHeight - font height) / 2.
		barDraw.drawListBar(g, x, y, rectList.getRectArea().w, rectList.getLineHeight(), focused, null);
		g.setFont(SimpleUtil.SSMALL_FONT);
		HighGraphics.drawString(g, vo.name, x + 43, y + (rectList.getLineHeight() - SimpleUtil.SSMALL_FONT_HEIGHT) / 2, 1, focused ? 0xffffff : 0x000000);
		ImagesUtil.drawRoleLevel(g, vo.level, x + 108, y + 10);
		HighGraphics.drawString(g, SPermission.getPermissionName(vo.permission), x + 164, y + (rectList.getLineHeight() - SimpleUtil.SSMALL_FONT_HEIGHT) / 2, 1, focused ? 0xffffff : 0x000000);
		HighGraphics.drawString(g, "" + vo.fighting, x + 226, y + (rectList.getLineHeight() - SimpleUtil.SSMALL_FONT_HEIGHT) / 2, 1, focused ? 0xffffff : 0x000000);
		HighGraphics.drawString(g, "" + vo.contribution, x + 292, y + (rectList.getLineHeight() - SimpleUtil.SSMALL_FONT_HEIGHT) / 2, 1, focused ? 0xffffff : 0x000000);
		// c_sex holds two icons side by side; gender 1 selects the right half, and any other value
		// selects the left.
		HighGraphics.drawImage(g, c_sex, x + 344, y + rectList.getLineHeight() / 2, vo.gender == 1 ? c_sex.getWidth() / 2 : 0, 0, c_sex.getWidth() / 2, c_sex.getHeight(), 2);
		HighGraphics.drawString(g, getOffLineTime(vo.offLine), x + 426, y + (rectList.getLineHeight() - SimpleUtil.SSMALL_FONT_HEIGHT) / 2, 1, focused ? 0xffffff : 0x000000);
		// Restores SMALL_FONT after the row text, which was drawn in SSMALL_FONT.
		g.setFont(SimpleUtil.SMALL_FONT);
		// Column separators sit between the text columns placed above.
		barDraw.drawIsolation(g, x + 82, rectList.getLineHeight() / 2 + y);
		barDraw.drawIsolation(g, x + 132, rectList.getLineHeight() / 2 + y);
		barDraw.drawIsolation(g, x + 192, rectList.getLineHeight() / 2 + y);
		barDraw.drawIsolation(g, x + 261, rectList.getLineHeight() / 2 + y);
		barDraw.drawIsolation(g, x + 326, rectList.getLineHeight() / 2 + y);
		barDraw.drawIsolation(g, x + 384, rectList.getLineHeight() / 2 + y);
	}

	@Override
	public void destroy() {
		super.destroy();
		// Empties the shared member list, so it has to be filled again before another SicalMemList
		// is built.
		sociatyHandler.sociatyMemberList.clear();
		// The null check on imgBgTop keeps a second destroy from recycling the images twice;
		// rectList.destroy still runs each time.
		if (imgBgTop != null) {
			imgBgTop.recycle();
			imgBgTop = null;
			box_close.recycle();
			box_close = null;
			boxes.destroyBoxImg24();
			s_text1.recycle();
			hl_text9.recycle();
			s_text12.recycle();
			s_text1 = null;
			hl_text9 = null;
			s_text12 = null;
			s_bg1.recycle();
			c_sex.recycle();
			c_list_bg.recycle();
			s_bg1 = null;
			c_sex = null;
			c_list_bg = null;
			guild_btn_qd.recycle();
			guild_btn_qd = null;
			guild_btn_qx.recycle();
			guild_btn_qx = null;
		}
		rectList.destroy();
	}

	@Override
	public void doing() {
		rectList.doing();
	}

	@Override
	public void draw(Graphics g) {
		// Draw order matters: the frame and top background go first, then buttons, the divider and
		// headings, and the list rows go last, on top.
		boxes.draw(g, (byte) 49, rectX + 4, rectY + 35, rectW - 8, rectH - 35);
		HighGraphics.drawImage(g, imgBgTop, rectX, rectY);
		btnLayout.draw(g);
		barDraw.draw(g, rectX + 50, rectY + 66, 475, 3);
		titleTexts.drawModule(g, rectX + 100, rectY + 80, 0, 3);
		HighGraphics.drawImage(g, hl_text9, rectX + 166, rectY + 80, 3);
		titleTexts.drawModule(g, rectX + 220, rectY + 80, 1, 3);
		titleTexts.drawModule(g, rectX + 282, rectY + 80, 3, 3);
		titleTexts.drawModule(g, rectX + 350, rectY + 80, 2, 3);
		HighGraphics.drawImage(g, s_text12, rectX + 410, rectY + 80, 3);
		titleTexts.drawModule(g, rectX + 480, rectY + 80, 4, 3);
		rectList.draw(g);
	}

	@Override
	public void drawLayoutItem(Graphics g, int itemIndex, int x, int y, int w, int h, boolean isPress) {
		switch (itemIndex) {
		case 0:
			// box_close holds the normal and pressed frames side by side; the pressed state shifts
			// the source x by one item width.
			HighGraphics.drawImage(g, box_close, x, y, isPress ? w : 0, 0, w, h);
			break;
		}
	}

	@Override
	public void drawLine(Graphics g, int index, int lineX, int lineY, boolean focused) {
		if (index < sociatyHandler.sociatyMemberList.size()) {
			// The highlight follows pressIndex, not the list's own focused flag.
			specialDraw(sociatyHandler.sociatyMemberList.get(index), lineX, lineY, g, pressIndex == index);
			if (drawBtn && pressIndex == index) {
				if (focused && qd_clicked) {
					// Each button image has its normal frame at source y 0 and its pressed frame
					// at y 34. The first button ends at lineX + 230, and the second starts there.
					HighGraphics.drawImage(g, guild_btn_qd, lineX + 230 - guild_btn_qd.getWidth(), lineY, 0, 34, guild_btn_qd.getWidth(), 34);
				} else {
					HighGraphics.drawImage(g, guild_btn_qd, lineX + 230 - guild_btn_qd.getWidth(), lineY, 0, 0, guild_btn_qd.getWidth(), 34);
				}
				if (focused && qx_clicked) {
					HighGraphics.drawImage(g, guild_btn_qx, lineX + 230, lineY, 0, 34, guild_btn_qd.getWidth(), 34);
				} else {
					HighGraphics.drawImage(g, guild_btn_qx, lineX + 230, lineY, 0, 0, guild_btn_qd.getWidth(), 34);
				}
			}
		}
	}

	@Override
	public void eventCallback(EventResult eventResult, Object source) {
		if (source == btnLayout) {
			if (eventResult.event == 0) {
				switch (eventResult.value) {
				case 0:// close
					closeBox();
					break;
				}
				// Any event 0 from the button layout hides the row buttons, including the close.
				drawBtn = false;
			}
		} else if (source == rectList) {
			if (eventResult.event == 0) {
				if (rectList.getSelectedIndex() != -1) {
					pressIndex = rectList.getSelectedIndex();
					// The first button is tested before the second. Only x is compared, with
					// strict bounds, so a tap exactly at lineX + 230 matches neither button and
					// falls to the else branch, which re-shows the buttons on that row.
					if (pressIndex == drawBtnIndex && drawBtn && InClickArea(rectList.click_x, rectList.click_y, rectList.getLineX() + 230 - guild_btn_qd.getWidth(), rectList.getLineY(), guild_btn_qd.getWidth(), guild_btn_qd.getHeight())) {
						qd_clicked = true;
						sociatyHandler.reqMemberAllocation(memberIndex, sociatyHandler.sociatyMemberList.get(pressIndex).id);
						WaitingShow.show();
						drawBtn = true;
						// Destroying clears the member list right after its id has been read for
						// the request.
						destroy();
					} else if (pressIndex == drawBtnIndex && drawBtn && InClickArea(rectList.click_x, rectList.click_y, rectList.getLineX() + 230, rectList.getLineY(), guild_btn_qd.getWidth(), guild_btn_qd.getHeight())) {
						qx_clicked = true;
						drawBtn = false;
						destroy();
					} else {
						qd_clicked = false;
						qx_clicked = false;
						drawBtn = true;
						// A tap on a different row, or a tap outside both buttons, moves the
						// buttons to the tapped row and resets their pressed looks.
						drawBtnIndex = pressIndex;
					}
				}
			}
		}
	}

	@Override
	protected void initBtn() {
		// The hit area is half the image width, since the image holds two frames.
		btnLayout.addItem(rectW - box_close.getWidth() / 2 + 15, 12, box_close.getWidth() / 2, box_close.getHeight());
	}

	@Override
	protected void initRect() {
		rectW = 582;
		rectH = 407;
		// Centres the 582 by 407 box on the point (400, 240): rectX = 400 - 291 = 109 and rectY =
		// 240 - 203 = 37.
		rectX = 400 - rectW / 2;
		rectY = 240 - rectH / 2;
		btnLayout.setDrawRect(rectX, rectY, rectW, rectH);
	}

	@Override
	public void pointerDragged(int x, int y) {
		super.pointerDragged(x, y);
		btnLayout.pointerDragged(x, y);
		rectList.pointerDragged(x, y);
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		boolean ret = super.pointerPressed(x, y);
		btnLayout.pointerPressed(x, y);
		rectList.pointerPressed(x, y);
		// Only the base box's result is returned; the layout and list results are ignored.
		return ret;
	}

	@Override
	public void pointerReleased(int x, int y) {
		super.pointerReleased(x, y);
		btnLayout.pointerReleased(x, y);
		rectList.pointerReleased(x, y);
	}

}

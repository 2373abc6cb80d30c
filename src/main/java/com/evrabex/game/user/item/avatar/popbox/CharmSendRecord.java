/*
 * Shows a popup of gift records for one role: flowers when flag is 0 and bricks otherwise, and the
 * flag picks the title and label image. The constructor requests records for roleData.id through
 * the shared avatar handler. doing() waits for the handler's ready flag, gives each record the
 * role's name, calls init() on it and sizes the RectList at two records per row. Each drawn row
 * puts an even-indexed record on the left and the next record on the right, dropped by half a row.
 * drawBackground shows the handler's totalValue and mostRoleName above the list.
 */
package com.evrabex.game.user.item.avatar.popbox;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.citysuqare.RDetData;
import com.evrabex.data.role.avatar.CharmRecordVo;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.AvatarHandler;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.control.list.IListDrawLine;
import com.evrabex.window.control.list.RectList;
import com.evrabex.window.control.popbox.PopBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 赠送记录	<CharmSendRecord>
 * */
public class CharmSendRecord extends PopBox implements IListDrawLine, IEventCallback {
	/**
	 * This is the width passed to drawAvatarLineBg for each record's strip. In a 490-wide row the
	 * left strip spans x 65 to 390 and the right strip 100 to 425, so they overlap across and are
	 * kept apart only by the half-row drop.
	 */
	private int minWidth = 325;

	private AvatarHandler avatarHander;
	private Image imgBtnClose;
	private Image imgLineBg01; //花分割线
	private Image imgAvatarBzXhTexts;
	private Image imgBoxTitleBg;
	private Image imgRoleAvatarBg;
	private Image imgAvatarLineBg;

	/**
	 * The same value is sent with the record request, so the data and the chosen text image match.
	 */
	private byte flag; // 0是鲜花 1是板砖
	/**
	 * The constructor reads its id and doing() reads its name, so it must not be null.
	 */
	private RDetData roleData;

	private RectList rectList;
	private ButtonLayout btnLayout;

	public CharmSendRecord(byte flag, RDetData roleData) {
		super();

		avatarHander = ConnPool.getAvatarHandler();
		imgBtnClose = ImagesUtil.createImage(R.drawable.box_close_2);
		imgLineBg01 = ImagesUtil.createImage(R.drawable.line_bg_01);
		imgBoxTitleBg = ImagesUtil.createImage(R.drawable.box_title_bg);
		imgRoleAvatarBg = ImagesUtil.createImage(R.drawable.role_avatar_bg);
		imgAvatarLineBg = ImagesUtil.createImage(R.drawable.avatar_line_bg);

		this.flag = flag;
		this.roleData = roleData;

		if (flag == 0) {
			imgAvatarBzXhTexts = ImagesUtil.createImage(R.drawable.avatar_xh_texts);
		} else {
			imgAvatarBzXhTexts = ImagesUtil.createImage(R.drawable.avatar_bz_texts);
		}

		boxes.loadBoxPop2();
		boxes.loadBoxQ8();
		boxes.loadBoxImg26();

		// Centers on (400,240): with 570×360 this gives rectX 115 and rectY 60.
		rectW = 570;
		rectH = 360;
		rectX = 400 - rectW / 2;
		rectY = 240 - rectH / 2;

		rectList = new RectList(rectX + 30, rectY + 77, 490, 240, 0, 60);
		rectList.setListDrawLine(this);
		rectList.setEventCallback(this);

		btnLayout = new ButtonLayout(null, new IAbsoluteLayoutItem() {
			public void drawLayoutItem(Graphics g, int index, int x, int y,
					int width, int height, boolean selected) {
				HighGraphics.drawImage(g, imgBtnClose, x + width + 2, y,
						selected ? 45 : 10, 11, 35, 32, 24);
			}
		});
		btnLayout.setIEventCallback(this);
		btnLayout.setDrawRect(rectX, rectY, rectW, rectH);
		btnLayout.addItem(rectW - 100, 0, 100, 100);

		avatarHander.reqCharmSendRecord(roleData.id, flag, (byte) 1); // 请求赠送记录

		super.setNoShadow(true);
	}

	// 绘制赠送记录
	private void drawCharmSendRecord(Graphics g, int index, int drawX, int drawY,
			int width, int height, boolean left) {
		// With an odd record count, the last row's right slot has index equal to the size and is
		// skipped here.
		if (index < avatarHander.charmRecordList.size()) {// 下标在记录列表范围内才绘制
			CharmRecordVo vo = avatarHander.charmRecordList.get(index);
			Debug.i("CharmRanking  drawCharmSendRecord =" + index);
			Image lineBg = imgAvatarLineBg;
			// The left strip starts 65 in; the right strip ends 65 from the right edge, so it
			// starts at width-65-minWidth.
			int bgX = left ? (drawX + 65) : (drawX + width - 65 - minWidth);
			// Centers the strip image on drawY+15 for the left record; the right record adds
			// height/2, which is 30 for 60-high rows.
			int bgY = drawY + 15 - imgAvatarLineBg.getHeight() / 2; // 居中处理
			bgY += left ? 0 : height / 2;
			ImagesUtil.drawAvatarLineBg(g, lineBg, bgX, bgY, minWidth);

			Image headBg = imgRoleAvatarBg;
			// The head sits 38 in from its side and is vertically centered at drawY+height/2.
			int headX = left ? (drawX + 38) : (drawX + width - 38);
			int headY = drawY + height / 2;
			HighGraphics.drawImage(g, headBg, headX, headY, 3);
			vo.mSmallAvatar.draw(g, headX, headY, true);

			// The width of the message's first part right-aligns the right record, so its text
			// ends at width-78.
			int textWidth = SimpleUtil.getStringLength(vo.msg.getPartText(0),
					SimpleUtil.SSMALL_FONT);
			HighGraphics.clipGame(g);
			g.setFont(SimpleUtil.SSMALL_FONT);
			vo.msg.draw(g, left ? (drawX + 78) : (drawX + width - 78 - textWidth),
					drawY + 7 + (left ? 0 : height / 2), 15, 0xffffff);
			g.setFont(SimpleUtil.SMALL_FONT);
		}
	}

	@Override
	public void destroy() {
		super.destroy();
		imgBtnClose.recycle();
		imgBtnClose = null;
		imgLineBg01.recycle();
		imgLineBg01 = null;

		imgAvatarBzXhTexts.recycle();
		imgAvatarBzXhTexts = null;
		imgBoxTitleBg.recycle();
		imgBoxTitleBg = null;
		imgRoleAvatarBg.recycle();
		imgRoleAvatarBg = null;
		imgAvatarLineBg.recycle();
		imgAvatarLineBg = null;

		boxes.destroyBoxPop2();
		boxes.destroyBoxQ8();
		boxes.destroyBoxImg26();
		rectList.destroy();
	}

	@Override
	public void doing() {
		super.doing();
		rectList.doing();

		// One-shot flag: it is cleared first so the records are processed once per response.
		if (avatarHander.charmSendRecordEnable) {
			avatarHander.charmSendRecordEnable = false;

			for (CharmRecordVo vo : avatarHander.charmRecordList) {
				// Each record is given the viewed role's name as receiver before init() runs on
				// it.
				vo.receiveName = roleData.name;
				vo.init();
			}

			// Rounds up to whole rows: 5 records give 5/2 = 2, and the remainder adds one row for
			// 3.
			int size = avatarHander.charmRecordList.size() / 2;
			//每行显示两条记录 记录条数为奇数时多加一行
			if (avatarHander.charmRecordList.size() % 2 != 0) {
				++size;
			}
			rectList.resumeCount(size);
		}
	}

	@Override
	public void draw(Graphics g) {
		super.draw(g);
		rectList.draw(g);
		btnLayout.draw(g);
	}

	@Override
	protected void drawBackground(Graphics g) {
		super.drawBackground(g);

		boxes.draw(g, (byte) 54, rectX, rectY, rectW, rectH);
		boxes.draw(g, (byte) 1, rectX + 11, rectY + 36, 550, 302);
		boxes.draw(g, (byte) 51, rectX + 24, rectY + 72, 525, 250);

		HighGraphics.drawImage(g, imgBoxTitleBg, rectX + rectW / 2, rectY + 22,
				3);
		// The title is read from the top 90×24 area of the flag-specific text image.
		HighGraphics.drawImage(g, imgAvatarBzXhTexts, rectX + rectW / 2, rectY + 22,
				0, 0, 90, 24, 3);

		HighGraphics.drawImage(g, imgLineBg01, rectX + 43, rectY + 59, 2);
		HighGraphics.drawImage(g, imgLineBg01, rectX + 344, rectY + 59, 2);

		// The two labels are read from source offsets 24 and 46 of the same image, beside the
		// divider lines at x 43 and 344.
		HighGraphics.drawImage(g, imgAvatarBzXhTexts, rectX + 34, rectY + 59, 0,
				24, 80, 22, 2);
		HighGraphics.drawImage(g, imgAvatarBzXhTexts, rectX + 335, rectY + 59, 0,
				46, 80, 22, 2);

		g.setFont(SimpleUtil.SSMALL_FONT);
		// Both summary values come straight from the handler, so they show whatever the handler
		// holds at draw time.
		HighGraphics.drawString(g, "" + avatarHander.totalValue, rectX + 118,
				rectY + 51, 0x00f6ff);
		HighGraphics.drawString(g, avatarHander.mostRoleName, rectX + 425, rectY + 51,
				0x00f6ff);
		g.setFont(SimpleUtil.SMALL_FONT);
	}

	@Override
	public void drawLine(Graphics g, int index, int x, int y, boolean selected) {
		// 绘制赠送记录 index*2-index*2+1之间都是表示同一行数据
		Debug.i("CharmRanking  drawLine=" + index);
		// Row i draws records 2i and 2i+1, so row 2 shows records 4 and 5, each laid out in a
		// 60-high row across the list's width.
		drawCharmSendRecord(g, index * 2, x, y, rectList.getRectArea().w, 60, true);
		drawCharmSendRecord(g, index * 2 + 1, x, y, rectList.getRectArea().w, 60,
				false);
	}

	@Override
	public void eventCallback(EventResult result, Object source) {
		// Only event 0 coming from the close button closes the box; events from the list are
		// ignored.
		if (result.event == 0) {
			if (source != rectList) {
				if (source == btnLayout) {
					closeBox();
				}
			}
		}
	}

	@Override
	public void pointerDragged(int x, int y) {
		super.pointerDragged(x, y);

		rectList.pointerDragged(x, y);
		btnLayout.pointerDragged(x, y);

	}

	@Override
	public boolean pointerPressed(int x, int y) {
		// The list and the button see the press first; the value returned is PopBox's own result.
		rectList.pointerPressed(x, y);
		btnLayout.pointerPressed(x, y);

		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		super.pointerReleased(x, y);
		rectList.pointerReleased(x, y);
		btnLayout.pointerReleased(x, y);
	}

}

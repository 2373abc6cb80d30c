/*
 * Lists world boss reward entries fetched from the server and lets the player open the treasure
 * behind any entry. The constructor clears the handler's list, resets the readiness flag, sends
 * reqAwardList and shows a waiting indicator. doing then polls two handler flags each frame,
 * clearing each as it is consumed. worldBossListEnable fills the RectList from worldBossAwardList.
 * worldBossTreasureLoadEnable opens a WorldAward tip showing the treasure's items. Rows read the
 * handler's list directly when drawn. Tapping the chest column of a selected row requests that
 * entry's treasure through the handler and marks the owning WorldBoss activity's isReqTreasure.
 */
package com.evrabex.game.square.worldBoss;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.worldboss.WorldBossAwardPo;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.WorldBossHandler;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.resource.animi.AnimiModules;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.list.IListDownloadMore;
import com.evrabex.window.control.list.IListDrawLine;
import com.evrabex.window.control.list.RectList;
import com.evrabex.window.control.popbox.PopBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class WorldAwardList extends PopBox implements IListDrawLine, IListDownloadMore, IEventCallback, IAbsoluteLayoutItem {
	private int lineCount;
	/**
	 * Index of the highlighted row, with -1 for none. It is set to 0 when a non-empty list arrives
	 * and to the list's selection on each list event.
	 */
	private int pressIndex = -1;

	/**
	 * Set when a press lands in the chest column and cleared on every release while visible.
	 */
	private boolean isClickAreaBtn = false;
	private Activity currentActivity;
	private WorldBossHandler worldBossHandler;
	private Image imgBtnClose; // 关闭按钮
	private Image ui_bw_hdjl; // 主题字
	private Image s_bg1; // 底纹
	private Image ui_pw_ewjl; // 额外奖励
	private Image hl_line; // 文字分隔线
	private Image hl_bg4;
	private Image imgBtnBg2;
	private Image icon_dj_bxvip_lv4; // 按钮
	private Image icon_dj_bx_lv4;
	private Image ui_pw_hat;
	/** 摩尔财神 */
	private Image ui_bw_mcsh;

	private AnimiModules AwardInfo;
	private AnimiModules AwardHat;

	private ButtonLayout btnLayout;
	private RectList rectList;

	public WorldAwardList(Activity currentActivity) {
		this.currentActivity = currentActivity;
		worldBossHandler = ConnPool.getWorldBossHandler();
		super.setBoxRectangle(200, 70, 390, 400);

		imgBtnClose = ImagesUtil.createImage(R.drawable.box_close_2);
		ui_bw_hdjl = ImagesUtil.createImage(R.drawable.ui_bw_hdjl);
		s_bg1 = ImagesUtil.createImage(R.drawable.s_bg1);
		ui_pw_ewjl = ImagesUtil.createImage(R.drawable.ui_pw_ewjl);
		hl_line = ImagesUtil.createImage(R.drawable.hl_line);
		hl_bg4 = ImagesUtil.createImage(R.drawable.hl_bg4);
		imgBtnBg2 = ImagesUtil.createImage(R.drawable.btn_2t_y);
		icon_dj_bxvip_lv4 = ImagesUtil.createImage(R.drawable.icon_dj_bxvip_lv4);
		icon_dj_bx_lv4 = ImagesUtil.createImage(R.drawable.icon_dj_bx_lv4);
		ui_pw_hat = ImagesUtil.createImage(R.drawable.ui_pw_hat);
		ui_bw_mcsh = ImagesUtil.createImage(R.drawable.ui_bw_mcsh);

		AwardInfo = new AnimiModules();
		AwardInfo.img = ui_pw_ewjl;
		// Three 84x24 slices stacked vertically in ui_pw_ewjl. draw uses slices 0 and 1 as column
		// headers.
		short[][] info = { { 0, 0, 84, 24 }, { 0, 24, 84, 24 }, { 0, 48, 84, 24 } };
		AwardInfo.setModule(info);

		AwardHat = new AnimiModules();
		AwardHat.img = ui_pw_hat;
		// Three 30x24 hat slices stacked vertically. specialDraw picks one by row index, so only
		// rows 0 to 2 can have a hat.
		short[][] hat = { { 0, 0, 30, 24 }, { 0, 24, 30, 24 }, { 0, 48, 30, 24 } };
		AwardHat.setModule(hat);

		super.boxes.loadBoxPop2();
		super.boxes.loadBoxImg21();
		super.boxes.loadBoxImg22();

		btnLayout = new ButtonLayout(null, this);
		btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		btnLayout.setIEventCallback(this);
		btnLayout.addItem(super.rectX + super.rectW - imgBtnClose.getWidth() / 2, super.rectY, imgBtnClose.getWidth() / 2, imgBtnClose.getHeight());// 关闭按钮
		// The confirm button is half the height of btn_2t_y because that image stacks normal and
		// pressed states, and drawLayoutItem picks the half by focus. The button is centred
		// horizontally, 340 below the box top.
		btnLayout.addItem(super.rectX + super.rectW / 2 - imgBtnBg2.getWidth() / 2, super.rectY + 340, imgBtnBg2.getWidth(), imgBtnBg2.getHeight() / 2);// 确认按钮

		rectList = new RectList(super.rectX + 15, super.rectY + 83, 330, 240, 0, 37);
		rectList.setListDrawLine(this);
		rectList.setEventCallback(this);
		rectList.setListDownloadMore(this);
		// Clearing before requesting keeps stale rows and a stale ready flag from being taken for
		// the new reply.
		reqInit();
		reqRoleRankingList();
		WaitingShow.show();
	}

	// x y 点击坐标
	// areaX areaY areaW areaH 目标区域, 只判断水平方向
	private boolean InClickArea(int x, int y, int areaX, int areaY, int areaW, int areaH) {
		// Only x is tested, with strict bounds. For example, with areaX 100 and areaW 80, x=100
		// and x=180 return false, and x=150 returns true.
		if (x > areaX && x < areaX + areaW) {
			return true;
		}
		return false;
	}

	private void reqInit() {
		worldBossHandler.worldBossAwardList.clear();
		lineCount = 0;
		pressIndex = -1;
	}

	private void reqRoleRankingList() {
		// The flag is cleared before sending so that doing reacts only to this request's reply.
		worldBossHandler.worldBossListEnable = false;
		worldBossHandler.reqAwardList();
	}

	public void destroy() {
		super.destroy();
		imgBtnClose.recycle();
		imgBtnClose = null;
		ui_bw_hdjl.recycle();
		ui_bw_hdjl = null;
		s_bg1.recycle();
		s_bg1 = null;
		ui_pw_ewjl.recycle();
		ui_pw_ewjl = null;
		hl_line.recycle();
		hl_line = null;
		hl_bg4.recycle();
		hl_bg4 = null;
		imgBtnBg2.recycle();
		imgBtnBg2 = null;
		icon_dj_bxvip_lv4.recycle();
		icon_dj_bxvip_lv4 = null;
		icon_dj_bx_lv4.recycle();
		icon_dj_bx_lv4 = null;
		ui_pw_hat.recycle();
		ui_pw_hat = null;
		ui_bw_mcsh.recycle();
		ui_bw_mcsh = null;
		super.boxes.destroyBoxPop2();
		super.boxes.destroyBoxImg21();
		super.boxes.destroyBoxImg22();
		btnLayout.removeALl();
		rectList.destroy();
	}

	public void doing() {
		super.doing();
		rectList.doing();
		if (worldBossHandler.worldBossListEnable == true) {
			worldBossHandler.worldBossListEnable = false;
			WaitingShow.cancel();
			lineCount = worldBossHandler.worldBossAwardList.size();
			// This call passes this as sender, which matches neither branch of this class's
			// eventCallback, so there it only has the effect of pressIndex being set to 0.
			if (lineCount != 0 && eventCallback != null) {
				pressIndex = 0;
				eventCallback(new EventResult(0), this);
			}
			// The list gets the new row count and leaves its loading state. An empty reply still
			// resets the count to 0.
			rectList.resumeCount(lineCount);
			rectList.downloadFinish();

			// An empty reply posts a tip message instead of leaving a blank list with no feedback.
			if (worldBossHandler.worldBossAwardList.size() == 0) {
				MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.WorldBoss_tip1)));
			}
		}
		// WorldAward reads the treasure info in its constructor, so it is built only after the
		// handler flags that info as loaded.
		if (worldBossHandler.worldBossTreasureLoadEnable) {
			worldBossHandler.worldBossTreasureLoadEnable = false;
			super.activity.show(new TipActivity(new WorldAward(currentActivity), this));
			WaitingShow.cancel();
		}
	}

	public void downloadFinish() {
	}

	public void downloadMoreList() {
	}

	public void draw(Graphics g) {
		if (visible) {
			super.draw(g);
			super.boxes.draw(g, (byte) 54, super.rectX, super.rectY, super.rectW, super.rectH);// 主框背景
			super.boxes.draw(g, (byte) 46, super.rectX + 10, super.rectY + 50, super.rectW - 20, super.rectH - 120);// 列表背景
			HighGraphics.drawImage(g, ui_bw_hdjl, super.rectX + super.rectW / 2, super.rectY + 10 + ui_bw_hdjl.getHeight() / 2, 3);// 主题字
			// The header strip is three pieces from s_bg1: a 40-wide left cap at +15, a 277-wide
			// fill at +55 and a 43-wide right cap at +332, making 360 px in all.
			HighGraphics.drawImage(g, s_bg1, super.rectX + 15, super.rectY + 55, 1, 122, 40, 29);// 底纹
			HighGraphics.drawFillImage(g, s_bg1, super.rectX + 15 + 40, super.rectY + 55, 277, 29, 42, 122, 44, 29);
			HighGraphics.drawImage(g, s_bg1, super.rectX + 15 + 317, super.rectY + 55, 87, 122, 43, 29);
			AwardInfo.drawModule(g, super.rectX + 31, super.rectY + 80, 0, 36);
			AwardInfo.drawModule(g, super.rectX + 273, super.rectY + 80, 1, 36);
			HighGraphics.drawImage(g, ui_bw_mcsh, super.rectX + 163, super.rectY + 80, 0, ui_bw_mcsh.getHeight() / 2, ui_bw_mcsh.getWidth(), ui_bw_mcsh.getHeight() / 2, 36);
			// The header separators sit 105 and 244 right of the list's left edge. Row separators
			// are drawn at 103 and 245.
			HighGraphics.drawImage(g, hl_line, super.rectX + 15 + 105, super.rectY + 55);
			HighGraphics.drawImage(g, hl_line, super.rectX + 15 + 244, super.rectY + 55);

			btnLayout.draw(g);

			rectList.draw(g);
		}
	}

	public void drawGrid(Graphics g, boolean isFocus, int index, int x, int y) {
	}

	public void drawGridBackground(Graphics g, boolean isFocus, int index, int x, int y) {
	}

	@Override
	public void drawLayoutItem(Graphics g, int id, int x, int y, int w, int h, boolean isFocus) {
		switch (id) {
		case 0:
			HighGraphics.drawImage(g, imgBtnClose, x + w + 2, y, (isFocus ? 45 : 10), 11, 35, 32, 24);
			break;
		case 1:
			// Focus picks the lower half of the button image.
			HighGraphics.drawImage(g, imgBtnBg2, x + w / 2, y + h / 2, 0, isFocus ? imgBtnBg2.getHeight() / 2 : 0, imgBtnBg2.getWidth(), imgBtnBg2.getHeight() / 2, 3);
			UIUtil.drawTraceString(g, Strings.getString(R.string.window_ok), 0, x + w / 2 + 5, y + h / 2 - 10, 0xFFFFFF, 0x644529, 1);
			break;
		}
	}

	@Override
	public void drawLine(Graphics g, int index, int x, int y, boolean isSelected) {
		// Both states draw the same three pieces (40 + 247 + 40 = 327 px). The pressed row takes
		// its slices from source y 39 instead of 1.
		if (pressIndex != index) {
			HighGraphics.drawImage(g, s_bg1, x, y + 5, 1, 1, 40, 37);
			HighGraphics.drawFillImage(g, s_bg1, x + 40, y + 5, 247, 37, 43, 1, 46, 37);
			HighGraphics.drawImage(g, s_bg1, x + 287, y + 5, 91, 1, 40, 37);
		} else {
			HighGraphics.drawImage(g, s_bg1, x, y + 5, 1, 39, 40, 37);
			HighGraphics.drawFillImage(g, s_bg1, x + 40, y + 5, 247, 37, 43, 39, 46, 37);
			HighGraphics.drawImage(g, s_bg1, x + 287, y + 5, 91, 39, 40, 37);
		}
		int color = 0xFFFFFF;
		// The first three rows are yellow, pink and green, and every other row is white.
		switch (index) {
		case 0:
			color = 0xFFFF00;
			break;
		case 1:
			color = 0xFF33FF;
			break;
		case 2:
			color = 0x00FF66;
			break;
		}

		// Rows past the end of the handler's list keep only their background, which covers a list
		// count left from before the list was cleared.
		if (index < worldBossHandler.worldBossAwardList.size()) {
			specialDraw(g, x, y + 5, (pressIndex == index), index, color);
		}

	}

	private void specialDraw(Graphics g, int x, int y, boolean isFocus, int line, int color) {
		WorldBossAwardPo po = worldBossHandler.worldBossAwardList.get(line);
		HighGraphics.drawImage(g, hl_line, x + 105 - 2, y + 1);
		HighGraphics.drawImage(g, hl_line, x + 105 + 140, y + 1);
		// Type 2 entries draw a hat and "NO." plus the rank, but only on rows 0 to 2. Type 1
		// entries draw the damage text in the middle column. Any other type gets only separators
		// and the chest.
		if (po.awardType == 2) {
			if (line == 0 || line == 1 || line == 2) {
				// (lineHeight - font height) / 2 centres the small font in the row, and the hat is
				// raised a further 3 px.
				AwardHat.drawModule(g, x + 53, y + (rectList.getLineHeight() - SimpleUtil.SMALL_FONT_HEIGHT) / 2 + -3, line, 4);// 帽子
				HighGraphics.drawString(g, ("NO." + po.rank), x + 15 - 12, y + (rectList.getLineHeight() - SimpleUtil.SMALL_FONT_HEIGHT) / 2, 4, color);// 排名
			}
		} else if (po.awardType == 1) {
			HighGraphics.drawString(g, po.hurt, x + 105 + 5, y + (rectList.getLineHeight() - SimpleUtil.SMALL_FONT_HEIGHT) / 2, 4, color);// 伤害数值
		}
		// The first three rows get the VIP chest icon.
		if (line < 3) {
			HighGraphics.drawImage(g, icon_dj_bxvip_lv4, x + 270, y + (rectList.getLineHeight() - SimpleUtil.SMALL_FONT_HEIGHT) / 2 - 13);
		} else {
			HighGraphics.drawImage(g, icon_dj_bx_lv4, x + 270, y + (rectList.getLineHeight() - SimpleUtil.SMALL_FONT_HEIGHT) / 2 - 13);
		}

	}

	public void eventCallback(EventResult result, Object sender) {
		if (sender == btnLayout) {
			if (result.event == 0) {
				switch (result.value) {
				case 0:
				case 1:
					closeBox();
					break;
				}
			}
		} else if (sender == rectList) {
			// The cast requires the owner to be a WorldBoss activity. isReqTreasure is reset on
			// every list event and set true only when a treasure request is actually sent.
			WorldBoss worldBoss = (WorldBoss) currentActivity;
			worldBoss.isReqTreasure = false;
			pressIndex = rectList.getSelectedIndex();
			if (pressIndex != -1) {
				pressIndex = rectList.getSelectedIndex();
				// The chest column is the rightmost 80 px of the list width. For example, with
				// getLineX() 215 and a width of 330, it covers 465 < x < 545. Vertical bounds are
				// passed but not checked.
				if (InClickArea(rectList.click_x, rectList.click_y, rectList.getLineX() + rectList.getRectArea().w - 80, rectList.getSelectY() + 26, 80, icon_dj_bxvip_lv4.getHeight() / 2)) {
					Debug.w("worldBossHandler.worldBossAwardList[pressIndex].chestId    " + worldBossHandler.worldBossAwardList.get(pressIndex).awardId);
					worldBossHandler.reqWorldBossTreasure(worldBossHandler.worldBossAwardList.get(pressIndex).awardId);
					worldBoss.isReqTreasure = true;
					WaitingShow.show();
				}
			}
		}
	}

	public void pointerDragged(int x, int y) {
		if (visible) {
			btnLayout.pointerDragged(x, y);
			rectList.pointerDragged(x, y);
		}
	}

	public boolean pointerPressed(int x, int y) {
		if (visible) {
			btnLayout.pointerPressed(x, y);
			rectList.pointerPressed(x, y);
			// The test uses the list's recorded press point, so it runs after
			// rectList.pointerPressed has stored it.
			if (InClickArea(rectList.pressed_x, rectList.pressed_y, rectList.getLineX() + rectList.getRectArea().w - 80, rectList.getSelectY() + 26, 80, icon_dj_bxvip_lv4.getHeight() / 2)) {
				isClickAreaBtn = true;
			}
		}
		return super.pointerPressed(x, y);
	}

	public void pointerReleased(int x, int y) {
		super.pointerReleased(x, y);
		if (visible) {
			btnLayout.pointerReleased(x, y);
			rectList.pointerReleased(x, y);
			isClickAreaBtn = false;
		}
	}

}

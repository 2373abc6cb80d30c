/*
 * Shows the world boss damage ranking as a popup with a paged, scrollable list, plus the player's
 * own damage and rank in the footer. The constructor loads images and borders, builds the close
 * button and the list, and requests page 1. doing() polls the shared WorldBossHandler each frame
 * and, when its ready flag is set, appends the newest page to peopleList. drawLine and specialDraw
 * paint each row for the list, and destroy() recycles every image the constructor loaded.
 */
package com.evrabex.game.square.worldBoss;

import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.worldboss.WorldBossPlayerVo;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.WorldBossHandler;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.animi.AnimiModules;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.Activity;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.list.IListDownloadMore;
import com.evrabex.window.control.list.IListDrawLine;
import com.evrabex.window.control.list.RectList;
import com.evrabex.window.control.popbox.PopBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 世界BOSS - 排行
 * 
 */
public class WorldRanking extends PopBox implements IListDrawLine, IListDownloadMore, IEventCallback, IAbsoluteLayoutItem {

	private Activity           currentActivity;
	private WorldBossHandler   worldBossHandler;
	/**
	 * Holds every page received so far, in arrival order; the list's row index is the index into
	 * this list.
	 */
	public ArrayList<WorldBossPlayerVo> peopleList;

	private Image              imgBtnClose;
	private Image              ui_bw_phb, s_bg1, ui_pw_ewjl, hl_line, hl_bg4, ui_pw_hat, ui_bw_mcsh, ui_bw_xckz, gold_bg;
	private AnimiModules       AwardInfo, AwardHat;

	private ButtonLayout       btnLayout;
	private RectList           rectList;
	/**
	 * Row last tapped in the list, drawn with the pressed background; -1 means no row is
	 * highlighted.
	 */
	private int                pressIndex = -1;

	public WorldRanking(Activity activity){
		currentActivity = activity;
		worldBossHandler = ConnPool.getWorldBossHandler();
		peopleList = new ArrayList<WorldBossPlayerVo>();
		setBoxRectangle(200, 70, 390, 400);
		// 加载图片
		imgBtnClose = ImagesUtil.createImage(R.drawable.box_close_2);
		ui_bw_phb = ImagesUtil.createImage(R.drawable.ui_bw_phb); // 排行榜
		s_bg1 = ImagesUtil.createImage(R.drawable.s_bg1);
		ui_pw_ewjl = ImagesUtil.createImage(R.drawable.ui_pw_ewjl);
		hl_line = ImagesUtil.createImage(R.drawable.hl_line);
		hl_bg4 = ImagesUtil.createImage(R.drawable.hl_bg4);
		ui_pw_hat = ImagesUtil.createImage(R.drawable.ui_pw_hat);
		ui_bw_mcsh = ImagesUtil.createImage(R.drawable.ui_bw_mcsh);
		ui_bw_xckz = ImagesUtil.createImage(R.drawable.ui_bw_xckz);
		gold_bg = ImagesUtil.createImage(R.drawable.gold_bg);
		// 加载动画模块
		AwardInfo = new AnimiModules();
		AwardInfo.img = ui_pw_ewjl;
		AwardInfo.setModule(new short[][]{{ 0, 0, 84, 24}, { 0, 24, 84, 24},
				{ 0, 48, 84, 24}});
		AwardHat = new AnimiModules();
		AwardHat.img = ui_pw_hat;
		AwardHat.setModule(new short[][]{{ 0, 0, 30, 24}, { 0, 24, 30, 24},
				{ 0, 48, 30, 24}});
		// 加载边框
		boxes.loadBoxPop2();
		boxes.loadBoxImg21();
		boxes.loadBoxImg22();
		// 关闭按钮
		btnLayout = new ButtonLayout(null, this);
		btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		btnLayout.setIEventCallback(this);
		// The close button's hit area is only the right half of the image, placed so that it ends
		// at the box's right edge.
		btnLayout.addItem(rectX + rectW - imgBtnClose.getWidth() / 2,
				rectY, imgBtnClose.getWidth() / 2, imgBtnClose.getHeight());
		// 列表
		rectList = new RectList(rectX + 15, rectY + 83, 330, 240, 0, 37);
		rectList.setListDrawLine(this);
		rectList.setEventCallback(this);
		rectList.setListDownloadMore(this);
		// 界面初始化
		reqInit();
		WaitingShow.show();
	}

	/**
	 * Clears the handler's ready flag before sending the request, so doing() reacts only to the
	 * reply to this request and not to an older one.
	 */
	private void reqRoleRankingList(int pageIndex) {
		worldBossHandler.allRankListEnable = false;
		worldBossHandler.reqRoleRankingList(pageIndex);
		WaitingShow.show();
	}

	private void specialDraw(Graphics g, WorldBossPlayerVo vo, int px, int py, boolean isUp, int index, int color) {
		HighGraphics.drawImage(g, hl_line, px + 103, py + 1);
		HighGraphics.drawImage(g, hl_line, px + 215, py + 1);
		// AwardHat has three modules, so the row index picks the hat frame for the top three rows
		// only.
		if (index == 0 || index == 1 || index == 2) {
			AwardHat.drawModule(g, px + 53, (rectList.getLineHeight() - SimpleUtil.SMALL_FONT_HEIGHT) / 2 + py - 3, 
					index, 4);
		}

		// Text is centred vertically in the row: with the row height at 37 and a font height of
		// 15, it starts (37-15)/2 = 11 pixels below py.
		HighGraphics.drawString(g, "NO." + vo.ranking, px + 3, py + (rectList.getLineHeight() - SimpleUtil.SMALL_FONT_HEIGHT) / 2, 4, color);
		HighGraphics.drawString(g, vo.hurt + "", px + 220, py + (rectList.getLineHeight() - SimpleUtil.SMALL_FONT_HEIGHT) / 2, 4, color);
		HighGraphics.drawString(g, vo.name, px + 160, py + (rectList.getLineHeight() - SimpleUtil.SMALL_FONT_HEIGHT) / 2, 1, color);
	}

	@Override
	public void destroy() {
		// Every image recycled below is nulled, so draw must not run after destroy.
		super.destroy();
		// 释放内存
		imgBtnClose.recycle();
		imgBtnClose = null;
		ui_bw_phb.recycle();
		ui_bw_phb = null;
		s_bg1.recycle();
		s_bg1 = null;
		ui_pw_ewjl.recycle();
		ui_pw_ewjl = null;
		hl_line.recycle();
		hl_line = null;
		hl_bg4.recycle();
		hl_bg4 = null;
		ui_pw_hat.recycle();
		ui_pw_hat = null;
		ui_bw_mcsh.recycle();
		ui_bw_mcsh = null;
		ui_bw_xckz.recycle();
		ui_bw_xckz = null;
		gold_bg.recycle();
		gold_bg = null;
		// 释放边框资源
		boxes.destroyBoxPop2();
		boxes.destroyBoxImg21();
		boxes.destroyBoxImg22();
		// 释放其它资源
		btnLayout.removeALl();
		rectList.destroy();
	}

	@Override
	public void doing() {
		super.doing();
		if (worldBossHandler.allRankListEnable) {
			WaitingShow.cancel();
			worldBossHandler.allRankListEnable = false;// 排行数据请求完毕之后归位FALSE
			// The newest page sits at the end of rankingVoList; with 20 entries and a count of 10,
			// j is 10 and entries 10 to 19 are copied.
			int j = worldBossHandler.rankingVoList.size() - worldBossHandler.count;
			for (int i = 0; i < worldBossHandler.count; i++) {
				peopleList.add(worldBossHandler.rankingVoList.get(j + i));
			}
			this.eventCallback(new EventResult(0), this);
			// The row count is updated before downloadFinish(), so the list knows about the new
			// rows before it leaves its loading state.
			rectList.resumeCount(peopleList.size());
			rectList.downloadFinish();
		}
		rectList.doing();
	}

	@Override
	public void downloadFinish() {
	}

	@Override
	public void downloadMoreList() {
		// Requests the next page only while pages remain; once pageIndex reaches sumPage,
		// scrolling to the end does nothing.
		if (worldBossHandler.pageIndex < worldBossHandler.sumPage) {
			reqRoleRankingList(worldBossHandler.pageIndex + 1);
		}
	}

	@Override
	public void draw(Graphics g) {
		if (!visible) {
			return;
		}
		super.draw(g);
		boxes.draw(
				g,
				(byte) 54,
				rectX,
				rectY,
				rectW,
				rectH);
		boxes.draw(
				g,
				(byte) 46,
				rectX + 10,
				rectY + 50,
				rectW - 20,
				rectH - 120);
		// 排行榜
		HighGraphics.drawImage(g, ui_bw_phb, rectX + rectW / 2, rectY + 10 + ui_bw_phb.getHeight() / 2, 3);
		// 表头
		HighGraphics.drawImage(g, s_bg1, rectX + 15, rectY + 55, 1, 122, 40, 29);
		// The header is a three-slice strip: a 40-pixel left cap, a middle section stretched to
		// 277 pixels, and a 43-pixel right cap starting 317 pixels in.
		HighGraphics.drawFillImage(g, s_bg1, rectX + 15 + 40, rectY + 55, 277, 29, 42, 122, 44, 29);
		HighGraphics.drawImage(g, s_bg1, rectX + 15 + 317, rectY + 55, 87, 122, 43, 29);
		// 文字头
		AwardInfo.drawModule(g, rectX + 31, rectY + 80, 0, 36);
		// ui_bw_mcsh stacks two column labels: its top half is drawn here and its bottom half over
		// the next column.
		HighGraphics.drawImage(g, ui_bw_mcsh, rectX + 146, rectY + 80, 0, 0, ui_bw_mcsh.getWidth(), ui_bw_mcsh.getHeight() / 2, 36);
		HighGraphics.drawImage(g, ui_bw_mcsh, rectX + 270, rectY + 80, 0, ui_bw_mcsh.getHeight() / 2, ui_bw_mcsh.getWidth(), ui_bw_mcsh.getHeight() / 2, 36);
		// 表头间隔线
		HighGraphics.drawImage(g,hl_line, rectX + 120, rectY + 55);
		HighGraphics.drawImage(g,hl_line, rectX + 229, rectY + 55);
		// 表尾
		HighGraphics.drawImage(g, gold_bg, rectX + 20, rectY + rectH - 50);
		HighGraphics.drawImage(g, gold_bg, rectX + rectW - gold_bg.getWidth() + 20, rectY + rectH - 50);
		// Each ui_bw_xckz call cuts a different 23-pixel band of the image (from y 23 and from y
		// 46) to label the footer values.
		HighGraphics.drawImage(g, ui_bw_xckz, rectX + 16, rectY + rectH - 53, 0, 23, 82, 23);
		HighGraphics.drawImage(g, ui_bw_xckz, rectX + rectW - gold_bg.getWidth(), rectY + rectH - 53, 0, 46, 82, 23);
		// The footer shows the player's own damage and rank as kept by the handler, not values
		// taken from the list.
		HighGraphics.drawString(g, worldBossHandler.heroHurt + "", rectX + 100, rectY + rectH - 52, 0x2cc2de);
		HighGraphics.drawString(g, worldBossHandler.heroRanking + "", rectX + rectW - gold_bg.getWidth() + 60, rectY + rectH - 52, 0x2cc2de);
		// 关闭按钮
		btnLayout.draw(g);
		// 列表
		rectList.draw(g);
	}

	@Override
	public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isDown) {
		switch (index) {
		case 0: // 关闭按钮
			// The pressed state shifts the source x from 10 to 45 to select the second button
			// frame in the image.
			HighGraphics.drawImage(g, imgBtnClose, x + w + 2, y, isDown ? 45 : 10, 11, 35, 32, 24);
			break;
		default:
			break;
		}
	}

	@Override
	public void drawLine(Graphics g, int index, int x, int y, boolean isSelect) {
		if (pressIndex != index) {
			// Rows use the same three-slice layout as the header; pressed rows take source rows
			// from y 39 instead of y 1.
			HighGraphics.drawImage(g,s_bg1, x, y+5,1, 1,40,37);
			HighGraphics.drawFillImage(g,s_bg1, x +40, y+5,247,37,43,1,46,37);
			HighGraphics.drawImage(g,s_bg1, x +287, y+5,91, 1,40,37);
		}else{
			HighGraphics.drawImage(g,s_bg1, x, y+5,1,  39,40,37);
			HighGraphics.drawFillImage(g,s_bg1, x +40, y+5, 247,37,43,39,46,37);
			HighGraphics.drawImage(g,s_bg1, x +287, y+5,91,  39,40,37);
		}
		int color = 0xFFFFFF;
		// Rows 0 to 2 get their own text colours; all other rows stay white.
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
		default:
			break;
		}
		// The list can ask for rows that have not arrived yet, so text is drawn only for rows that
		// are already in peopleList.
		if (index < peopleList.size()) {
			specialDraw(g, peopleList.get(index), x, y + 5, pressIndex == index, index, color);
		}
	}

	@Override
	public void eventCallback(EventResult result, Object obj) {
		// Index 0 of btnLayout is the close button, so event 0 with value 0 closes the box.
		if (obj == btnLayout) {// 关闭
			if (result.event == 0) {
				switch (result.value) {
				case 0:
					closeBox();
					break;
				}
			}
		} else if (obj == rectList) {// 点击列表
			if (rectList.getSelectedIndex() != -1) {
				((WorldBoss)currentActivity).isReqTreasure = false;
				pressIndex = rectList.getSelectedIndex();
			}
		}
	}

	@Override
	public void pointerDragged(int x, int y) {
		if (!visible) {
			return;
		}
		btnLayout.pointerDragged(x, y);
		rectList.pointerDragged(x, y);
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		// Input is forwarded only while the box is visible, but the superclass result is returned
		// either way.
		if (visible) {
			btnLayout.pointerPressed(x, y);
			rectList.pointerPressed(x, y);
		}
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		// The superclass sees the release even when the box is hidden; the child controls do not.
		super.pointerReleased(x, y);
		if (!visible) {
			return;
		}
		btnLayout.pointerReleased(x, y);
		rectList.pointerReleased(x, y);
	}

	/**
	 * Empties both the handler's list and the local list before asking for page 1, so the offset
	 * in doing() starts from an empty list.
	 */
	public void reqInit() {
		worldBossHandler.rankingVoList.clear();
		peopleList.clear();
		reqRoleRankingList(1);
		pressIndex = -1;
	}

	/**
	 * Replaces the inherited callback field; it does not affect the eventCallback method of this
	 * class.
	 */
	public void setEventCallback(IEventCallback eventCallback) {
		this.eventCallback = eventCallback;
	}
}

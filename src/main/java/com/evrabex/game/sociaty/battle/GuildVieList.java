/*
 * Shows the guild members taking part in the guild contest, read from the shared SociatyHandler,
 * and gives the leader a two-button menu on a row. The constructor clears old data and sends an
 * enter request. doing watches the handler's enter flag to size the list to 16 rows, and its
 * member-list flag to open the member picker for the chosen row. A first tap reveals the buttons
 * on a row and a second tap on a button acts on it; pressIndex and drawBtnIndex carry that state
 * between eventCallback and drawLine.
 */
package com.evrabex.game.sociaty.battle;

import com.dorvafen.platform.R;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.sociaty.battle.GuildVieMemberList;
import com.evrabex.game.sociaty.baseinfo.SelfPermission;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.SociatyHandler;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Numbers;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.Activity;
import com.evrabex.window.TipActivity;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.list.IListDrawLine;
import com.evrabex.window.control.list.RectList;
import com.evrabex.window.control.specialdraw.BarDraw;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GuildVieList extends Control implements IListDrawLine,
		IEventCallback {
	public RectList rectList;
	private Image s_bg1;
	private Image c_sex;
	private Image c_list_bg;
	private Image smithy_right_bg2;
	private Image guild_btn_cz;
	private Image guild_btn_qx;
	private Image guild_btn_th;
	private BarDraw barDraw;
	private int pressIndex;
	/**
	 * Fixed row count; the draw and tap checks use it, and resumeCount() uses the same value 16.
	 */
	private int listSize = 16;
	private Activity activity;
	private SociatyHandler sociatyHandler;
	/**
	 * Whether the button pair is shown on the pressed row.
	 */
	public boolean drawBtn = false;
	/**
	 * Row on which the buttons were last revealed; a button tap counts only when it lands on this
	 * same row.
	 */
	private int drawBtnIndex = -1;
	public byte currPattern;
	public byte currType;

	public GuildVieList(Activity activity) {
		this.activity = activity;
		s_bg1 = ImagesUtil.createImage(R.drawable.s_bg1);
		c_sex = ImagesUtil.createImage(R.drawable.c_sex);
		c_list_bg = ImagesUtil.createImage(R.drawable.c_list_bg);
		smithy_right_bg2 = ImagesUtil.createImage(R.drawable.smithy_right_bg2);
		guild_btn_cz = ImagesUtil.createImage(R.drawable.guild_btn_cz);
		guild_btn_qx = ImagesUtil.createImage(R.drawable.guild_btn_qx);
		guild_btn_th = ImagesUtil.createImage(R.drawable.guild_btn_th);
		Numbers.loadImgRoleLevel();
		sociatyHandler = ConnPool.getSociatyHandler();
		rectList = new RectList(45, 140, 218, 250, 0, 38);
		rectList.setListDrawLine(this);
		rectList.setEventCallback(this);
		barDraw = new BarDraw();
		init();
	}

	/**
	 * Tests only the x range, strictly between clickx and clickx + w; the y and height arguments
	 * are not read.
	 */
	private boolean InClickArea(int x, int y, int clickx, int clicky, int w,
			int h) {
		if (x > clickx && x < clickx + w) {
			return true;
		}
		return false;
	}

	private void drawBlank(Graphics g, int x, int y, boolean choose) {
		barDraw.drawListBar(g, x, y, rectList.getRectArea().w,
				rectList.getLineHeight(), choose, null);
	}

	private void init() {
		reqInit();
		reqEnter();
	}

	private void reqEnter() {
		// The flag is cleared before the request, so doing reacts only to this reply.
		sociatyHandler.enter = false;
		sociatyHandler.reqEnter();
		WaitingShow.show();
	}

	private void reqInit() {
		if (sociatyHandler.guildVie != null) {
			sociatyHandler.guildVie.list.clear();
		}
		// pressIndex -1 means no row is highlighted.
		pressIndex = -1;
	}

	private void specialDraw(GuildVieMemberList list, int x, int y, Graphics g,
			boolean choose) {
		barDraw.drawListBar(g, x, y, rectList.getRectArea().w,
				rectList.getLineHeight(), choose, null);
		g.setFont(SimpleUtil.SSMALL_FONT);
		// Text is centred vertically in the row: with a 38-pixel line and an 18-pixel font it sits
		// 10 pixels down. Columns are name at x + 36, level at x + 110, fighting at x + 180, with
		// separators at x + 73 and x + 145. Text is white when chosen and black otherwise.
		HighGraphics.drawString(g, list.roleName, x + 36, y
				+ (rectList.getLineHeight() - SimpleUtil.SSMALL_FONT_HEIGHT)
				/ 2, 1, choose ? 0xffffff : 0x000);
		ImagesUtil.drawRoleLevel(g, list.level, x + 110, y + 10);
		HighGraphics.drawString(g, list.fighting + "", x + 180, y
				+ (rectList.getLineHeight() - SimpleUtil.SSMALL_FONT_HEIGHT)
				/ 2, 1, choose ? 0xffffff : 0x000);
		// Sets the small font again after the row text has been drawn in the smaller one.
		g.setFont(SimpleUtil.SMALL_FONT);
		barDraw.drawIsolation(g, x + 73, y + rectList.getLineHeight() / 2);
		barDraw.drawIsolation(g, x + 145, y + rectList.getLineHeight() / 2);
	}

	public void destroy() {
		s_bg1.recycle();
		s_bg1 = null;
		c_sex.recycle();
		c_sex = null;
		c_list_bg.recycle();
		c_list_bg = null;
		smithy_right_bg2.recycle();
		smithy_right_bg2 = null;
		guild_btn_qx.recycle();
		guild_btn_qx = null;
		guild_btn_cz.recycle();
		guild_btn_cz = null;
		guild_btn_th.recycle();

		guild_btn_th = null;
		rectList.destroy();
	}

	public void doing() {
		// Enter reply: closes the wait indicator and sizes the list to listSize rows, whether or
		// not that many members exist.
		if (sociatyHandler.enter) {
			WaitingShow.cancel();
			sociatyHandler.enter = false;
			rectList.resumeCount(listSize);
		}
		// Member-list reply, requested by the left button: opens the picker for pressIndex, which
		// eventCallback set to the tapped row.
		if (sociatyHandler.hasSociatyMemberList) {
			sociatyHandler.hasSociatyMemberList = false;
			WaitingShow.cancel();
			activity.show(new TipActivity(new SicalMemList((byte) pressIndex),
					this));
		}
		rectList.doing();
	}

	public void draw(Graphics g) {
		rectList.draw(g);

	}

	public void drawLine(Graphics g, int idx, int x, int y, boolean choose) {
		if (idx < listSize) {
			// Rows past the member count but below listSize are drawn as blank bars, so 16 slots
			// always show.
			if (idx < sociatyHandler.guildVie.list.size()) {
				specialDraw(sociatyHandler.guildVie.list.get(idx), x, y, g,
						pressIndex == idx ? true : false);
			} else {
				drawBlank(g, x, y, pressIndex == idx ? true : false);
			}
		}
		// The button pair sits on x + 109: the left button ends there and the right one starts
		// there. Both are cut from their images using guild_btn_cz's width and a height of 36. The
		// left image is guild_btn_th on a filled row and guild_btn_cz on an empty one.
		if (drawBtn && pressIndex == idx) {
			if (pressIndex < sociatyHandler.guildVie.list.size()) {
				HighGraphics.drawImage(g, guild_btn_th, x + 109
						- guild_btn_cz.getWidth(), y, 0, 0, guild_btn_cz
						.getWidth(), 36);
			} else {
				HighGraphics.drawImage(g, guild_btn_cz, x + 109
						- guild_btn_cz.getWidth(), y, 0, 0, guild_btn_cz
						.getWidth(), 36);
			}
			HighGraphics.drawImage(g, guild_btn_qx, x + 109, y, 0, 0,
					guild_btn_cz.getWidth(), 36);
		}

	}

	public void eventCallback(EventResult result, Object obj) {
		if (obj == rectList && result.event == 0) {
			// Only the leader (permission 1) tapping a row below listSize gets the menu; any other
			// tap hides it.
			if (rectList.getSelectedIndex() != -1
					&& rectList.getSelectedIndex() < listSize
					&& SelfPermission.getInstance().permission == 1) {// 会长
				pressIndex = rectList.getSelectedIndex();
				// A tap on the left button of the row whose buttons are showing shows the wait
				// indicator and requests the member list, which doing turns into the picker.
				// Filled and empty rows send the same request.
				if (pressIndex == drawBtnIndex
						&& drawBtn
						&& InClickArea(rectList.click_x, rectList.click_y,
								rectList.getLineX() + 109
										- guild_btn_cz.getWidth(), rectList
										.getLineY(), guild_btn_cz.getWidth(),
								guild_btn_cz.getHeight())) {
					WaitingShow.show();
					sociatyHandler.reqSociatyMemList();
					drawBtn = false;
				} else if (pressIndex == drawBtnIndex
						&& drawBtn
						&& InClickArea(rectList.click_x, rectList.click_y,
								rectList.getLineX() + 109, rectList.getLineY(),
								guild_btn_cz.getWidth(), guild_btn_cz
										.getHeight())) {
					// A tap on the right button only hides the pair.
					drawBtn = false;
				} else {
					// Any other tap moves the buttons to the tapped row. Tapping row 3 and then
					// the left button on row 3 sends the request, but tapping row 5 in between
					// only moves the buttons.
					drawBtn = true;
					drawBtnIndex = pressIndex;
				}

			} else {
				drawBtn = false;
			}
		}
	}

	public int getLineY(int idx) {
		// Returns the y of the selected line; idx is not used.
		return rectList.getSelectedLineY();
	}

	public GuildVieMemberList getSelectedVo(int index) {
		// index is used directly as a position in the handler's member list.
		return sociatyHandler.guildVie.list.get(index);
	}

	public void pointerDragged(int x, int y) {
		rectList.pointerDragged(x, y);
	}

	public boolean pointerPressed(int x, int y) {
		rectList.pointerPressed(x, y);
		return super.pointerPressed(x, y);
	}

	public void pointerReleased(int x, int y) {
		rectList.pointerReleased(x, y);
	}

	public void resumeCount() {
		// Same count as listSize.
		rectList.resumeCount(16);
	}

	public void setEventCallback(IEventCallback eventCallback) {
		this.eventCallback = eventCallback;
	}
}

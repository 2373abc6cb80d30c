/*
 * Shows a popup list of people from the role handler's shared friend list, with close, reject-all,
 * reject and agree buttons, and lets the player open a row's details. The constructor loads
 * images, builds the button layout and a scrolling RectList, then asks the owning CInfoView to
 * initialise and load the list for the given state. The list calls back into drawLine and
 * eventCallback, and button presses also arrive in eventCallback, which sends friend-list requests
 * through RoleHandler. Replies are not awaited: doing() polls RoleHandler flags each frame,
 * cancels the waiting indicator and updates the local list. pressIndex ties the row last tapped to
 * the reject, agree and detail actions.
 */
package com.evrabex.game.square.community;

import android.util.Log;

import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.citysuqare.PeopleVo;
import com.evrabex.data.role.HeroData;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.RoleHandler;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.list.IListDownloadMore;
import com.evrabex.window.control.list.IListDrawLine;
import com.evrabex.window.control.list.RectList;
import com.evrabex.window.control.specialdraw.BarDraw;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class CFriendListShow extends Control implements IListDrawLine, IEventCallback, IAbsoluteLayoutItem, IListDownloadMore {
	/**
	 * Values of the button layout's result, matching the order init adds the items; cState is also
	 * compared against ALLREJUSE, REJUSE and AGREE to choose the row layout.
	 */
	private static final byte CLOSE = 0;
	private static final byte ALLREJUSE = 1;
	private static final byte REJUSE = 2;
	private static final byte AGREE = 3;

	/**
	 * Operation codes passed to reqFriendListResult and kept in current_option_type, so
	 * updateFriendVoList knows how to change the local list once the reply arrives.
	 */
	private static final byte OPTION_REFRUSE = 0;
	private static final byte OPTION_AGREE = 1;
	private static final byte OPTION_ALLREFRUSE = 10;

	public static final byte isFriendSee = 0x01;

	/**
	 * Index of the row last tapped. It starts at 0 and returns to 0 after each confirmed
	 * operation, and it selects the entry that the reject, agree and detail requests act on.
	 */
	private int pressIndex;
	/**
	 * Stays -1 until a request is sent; with -1 no case in updateFriendVoList matches, so a reply
	 * leaves the list unchanged.
	 */
	private byte current_option_type=-1;

	/**
	 * Set when a detail request is sent, so doing() handles only the detail reply this view asked
	 * for.
	 */
	public boolean isClickSeeMsg = false;
	/**
	 * True from a press on a row's view button until release; while it is set, drawLine draws the
	 * lower, pressed half of the button images.
	 */
	private boolean isClickAreaBtn = false;

	private byte cState;
	private CInfoView cActivity;
	private Image c_list_bg, c_list_bg0, c_list_bg1, c_sex, c_icon_header,
			c_btn_close, btn_s_2t_b_v;
	private BarDraw barDrawLine;
	private Image btn_4t_r,btn_2t_r;
	private Image btn_s_2t_g;
	private Image btn_s_2t_b, c_btn_texts, imgItemBg;

	private Boxes boxeList_bg;
	private ButtonLayout btnLayout;

	private RectList rectList;

	private Boxes boxes;

	private RoleHandler roleHandler;

	public CFriendListShow(Activity activity, byte state) {
		cState = state;
		cActivity = (CInfoView)activity;
		c_list_bg = ImagesUtil.createImage(R.drawable.c_list_bg);
		c_list_bg0 = ImagesUtil.createImage(R.drawable.ui_jh_jhframe0);
		c_list_bg1 = ImagesUtil.createImage(R.drawable.ui_jh_jhframe1);
		c_sex = ImagesUtil.createImage(R.drawable.c_sex);
		c_icon_header = ImagesUtil.createImage(R.drawable.ui_sq_haoyoushenqing);
		c_btn_close = ImagesUtil.createImage(R.drawable.box_close_2);
		btn_s_2t_b_v = ImagesUtil.createImage(R.drawable.ui_sq_cz);
		barDrawLine = new BarDraw();
		btn_4t_r = ImagesUtil.createImage(R.drawable.btn_4t_red);
		btn_2t_r = ImagesUtil.createImage(R.drawable.btn_2t_red);
		btn_s_2t_g = ImagesUtil.createImage(R.drawable.btn_2t_green);
		btn_s_2t_b = ImagesUtil.createImage(R.drawable.btn_2t_b);
		c_btn_texts = ImagesUtil.createImage(R.drawable.s_text74);
		imgItemBg = ImagesUtil.createImage(R.drawable.item_selected_bg_02);

		boxeList_bg = new Boxes();
		boxeList_bg.loadBoxQ4();

		btnLayout = new ButtonLayout(null, this);
		btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		btnLayout.setIEventCallback(this);

		// Rows are hit-tested and drawn relative to this list's line x, selected y and area width.
		rectList = new RectList(175, 85, 412, 250, 0, 80);
		rectList.setListDrawLine(this);
		rectList.setEventCallback(this);
		rectList.setListDownloadMore(this);

		boxes = new Boxes();
		boxes.loadBoxPop2();

		roleHandler = ConnPool.getRoleHandler();

		// The owner is initialised first; init then adds the buttons and requests the list for
		// this state.
		cActivity.reqInit();
		init(state);
	}

	/**
	 * Bounds are strict, so edges miss: with x 100 and w 50, x values 100 and 150 fall outside and
	 * 101 to 149 fall inside.
	 */
	private boolean InClickArea(int pressed_x, int pressed_y, int x, int y,
			int w, int h) {
		return pressed_x > x && pressed_x < x + w && pressed_y > y
				&& pressed_y < y + h;
	}

	private void init(byte state) {
		final int x = 590, y = 36;
		// The close button is half the image wide because the image holds normal and focused
		// frames side by side; drawLayoutItem shifts the source x by w when focused.
		btnLayout.addItem(x, y, c_btn_close.getWidth() / 2, c_btn_close.getHeight());
		final int texts_y = 358;
		// These buttons are half the image high because their frames are stacked vertically. The
		// items are added in the order CLOSE, ALLREJUSE, REJUSE, AGREE, so their indices match
		// those constants.
		btnLayout.addItem(202, texts_y, btn_4t_r.getWidth() , btn_4t_r.getHeight()/2);
		btnLayout.addItem(352, texts_y, btn_2t_r.getWidth(), btn_2t_r.getHeight()/2);
		btnLayout.addItem(482, texts_y, btn_s_2t_g.getWidth(), btn_s_2t_g.getHeight() / 2);
		if(cActivity != null)
			cActivity.reqList(state);
	}

	private void specialDraw(PeopleVo vo, int x, int y, Graphics g,
			boolean isFocused) {
		// In the AGREE state rows are tall, with avatar, separators and login days; other states
		// draw one line of level, name, place and sex.
		if (cState == AGREE) {
			ImagesUtil.drawRoleLevel(g, vo.level, x + 90, y + 10);
			g.setFont(SimpleUtil.SSMALL_FONT);
			/** 竖线 */
			barDrawLine.drawIsolation(g, x + 70, y + 30);
			barDrawLine.drawIsolation(g, x + 70, y + 50);
			/** 竖线 */
			barDrawLine.drawIsolation(g, x + 175, y + 60);
			FriendVo fVo = (FriendVo)vo;
			if(fVo != null && fVo.smallAvatar != null){
				fVo.smallAvatar.draw(g, x + 36, y + 40, true);
			}
			// The player's own entry is drawn in yellow; other entries are white when pressed and
			// dark otherwise.
			if (vo.name.equals(HeroData.getInstance().name)) {
				// Login days sit 32 pixels above the row bottom, for example 48 below the row top
				// when the row height is 80.
				HighGraphics.drawString(g, fVo.getLiDay(), x + 120, (y + rectList.getLineHeight() - 32), 1, 0xffff00);
				HighGraphics.drawString(g, vo.name, x + 146, y + 10, 1, 0xffff00);
				HighGraphics.drawString(g, cState == REJUSE ? vo.distance : vo.location, x + 200,
									rectList.getLineHeight() - SimpleUtil.SSMALL_FONT_HEIGHT + y - 10, 1, 0xffff00);
			} else {
				HighGraphics.drawString(g, fVo.getLiDay(), x + 120, (y + rectList.getLineHeight() - 32), 1, isFocused ? 0xffffff : 0x1f1450);
				HighGraphics.drawString(g, vo.name, x + 146, y + 10, 1, isFocused ? 0xffffff : 0x1f1450);
				HighGraphics.drawString(g, cState == REJUSE ? vo.distance : vo.location, x + 200,
									rectList.getLineHeight() - SimpleUtil.SSMALL_FONT_HEIGHT + y - 10, 1, isFocused ? 0xffffff : 0x1f1450 );
				}

			/** 外框横线 */
			barDrawLine.drawHorLineShort(g, x + 75, y + 40, 170);
			g.setFont(SimpleUtil.SMALL_FONT);
			// c_sex holds two icons side by side. Gender 1 picks the right half by starting at
			// half the width; any other value picks the left half.
			HighGraphics.drawImage(g, c_sex, x + 225, (rectList.getLineHeight() + y - 22),
					vo.gender == 1 ? c_sex.getWidth() / 2 : 0, 0, c_sex.getWidth() / 2,
					c_sex.getHeight(), 2);
		} else {
			ImagesUtil.drawRoleLevel(g, vo.level, x+24, y + 10);
			g.setFont(SimpleUtil.SSMALL_FONT);
			if (vo.name.equals(HeroData.getInstance().name)) {
				// Text is centred vertically: with a row height of 80 and a font height of 20, it
				// starts 30 pixels below the row top.
				HighGraphics.drawString(g, vo.name, x + 100, y + (rectList.getLineHeight() - SimpleUtil.SSMALL_FONT_HEIGHT) / 2, 1, 0xffff00);
				HighGraphics.drawString(g, cState == REJUSE ? vo.distance : vo.location , x + 188, y + (rectList.getLineHeight() - SimpleUtil.SSMALL_FONT_HEIGHT) / 2, 1, 0xffff00);
			} else {
				HighGraphics.drawString(g, vo.name, x + 100, y + (rectList.getLineHeight() - SimpleUtil.SSMALL_FONT_HEIGHT) / 2, 1, isFocused ? 0xffffff : 0x1f1450);
				HighGraphics.drawString(g, cState == REJUSE ? vo.distance : vo.location, x + 188, y + (rectList.getLineHeight() - SimpleUtil.SSMALL_FONT_HEIGHT) / 2, 1, isFocused ? 0xffffff : 0x1f1450);
			}

			g.setFont(SimpleUtil.SMALL_FONT);
			HighGraphics.drawImage(g, c_sex, x + 225, y + rectList.getLineHeight() / 2,
					vo.gender == 1 ? c_sex.getWidth() / 2 : 0, 0,
					c_sex.getWidth() / 2, c_sex.getHeight(), 2);
		}
	}

	@Override
	public void destroy() {
		if(c_list_bg0 != null){
			// c_list_bg1 is released under the same check as c_list_bg0 because the constructor
			// loads both together.
			c_list_bg0.recycle();c_list_bg0=null;
			c_list_bg1.recycle();c_list_bg1=null;
		}
		if(c_list_bg != null){	
			c_list_bg.recycle();c_list_bg=null;
		}
		btn_s_2t_b_v.recycle();
		btn_s_2t_b_v = null;
		c_icon_header.recycle();c_icon_header=null;
		boxeList_bg.destroyBoxQ4();
		c_btn_close.recycle();c_btn_close=null;
		btn_s_2t_b.recycle();btn_s_2t_b=null;
		btn_4t_r.recycle();btn_4t_r=null;
		btn_2t_r.recycle();btn_2t_r=null;
		btn_s_2t_g.recycle();btn_s_2t_g=null;
		c_btn_texts.recycle();c_btn_texts=null;
		imgItemBg.recycle();imgItemBg=null;
		c_sex.recycle();c_sex=null;
		rectList.destroy();
		boxes.destroyBoxPop2();
		btnLayout.removeALl();btnLayout=null;
		cActivity = null;
		barDrawLine.destroy();barDrawLine = null;
		roleHandler.friendVoList.clear();
	}

	@Override
	public void doing() {
		// A list reply resets the row count from the handler's list before pending operation
		// results are applied and before the list updates this frame.
		if(roleHandler.isReqFriendSuccess){
			WaitingShow.cancel();
			roleHandler.isReqFriendSuccess = false;
			rectList.resumeCount(roleHandler.friendVoList.size());
		}
		updateFriendVoList();
		rectList.doing();
		
		// Only a detail reply requested from this view is handled; both flags are cleared so it is
		// shown once.
		if (roleHandler.friendsDetailEnable && isClickSeeMsg) {
			roleHandler.friendsDetailEnable = false;
			isClickSeeMsg = false;
			// Option 0 opens the role detail view if data came back; option 1 shows the returned
			// error text as a message.
			if (roleHandler.friendsDetailOption == 0) {
				if (roleHandler.rDetData != null) {
					cActivity.show(new TipActivity(
							new CRoleEActivity(200,54,roleHandler.rDetData,
									(byte) 1),this));
				}
			} else if(roleHandler.friendsDetailOption == 1) {
				MessageManager.getInstance().addMessageItem(new MessageItem(roleHandler.friendsDetailError));
			}
		}
	}

	@Override
	public void downloadFinish() {
	}

	@Override
	public void downloadMoreList() {
		// Only states 1, 4 and 5 load another page, and only while the handler's page index is
		// below its page total: page 2 of 3 requests page 3, while page 3 of 3 requests nothing.
		// The AGREE state loads no more pages.
		switch (cState) {
		case 1:
			if (roleHandler.pageIndex < roleHandler.sumPage && cActivity != null)
				cActivity.reqAllRoleList(roleHandler.pageIndex + 1);
			break;
		case AGREE:
			if (roleHandler.pageIndex < roleHandler.sumPage && roleHandler != null)
				;
			break;
		case 4:
			if (roleHandler.pageIndex < roleHandler.sumPage && cActivity != null)
				cActivity.reqSociatyList(roleHandler.pageIndex + 1);
			break;
		case 5:
			if (roleHandler.pageIndex < roleHandler.sumPage && cActivity != null)
				cActivity.reqBlackList(roleHandler.pageIndex + 1);
			break;
		default:
			break;
		}
	}

	@Override
	public void draw(Graphics g) {
		// Drawn back to front: backdrop, panel, header, list frame, rows and then buttons, so the
		// buttons lie on top.
		UIUtil.drawShadowFrame(g, 0, 0, Consts.SCREEN_W, Consts.SCREEN_H, 0, 127);

		boxes.draw(g, (byte) 54, 140, 42, 497, 372);
		HighGraphics.drawImage(g, c_icon_header, 300, 48, 1, 1, c_icon_header.getWidth(), c_icon_header.getHeight());
		boxeList_bg.draw(g, (byte) 56, 165, 80, 450, 260);
		
		rectList.draw(g);
		btnLayout.draw(g);
	}

	@Override
	public void drawLayoutItem(Graphics g, int index, int x, int y, int w,
			int h, boolean isFocused) {
		// The index is the item's position in init's order.
		switch (index) {
		case 0:
			HighGraphics.drawImage(g, c_btn_close, isFocused ? x + 12 : x, y,
					isFocused ? w : 0, 0, w, h);
			break;
		case 1:
			HighGraphics.drawImage(g, btn_4t_r, x, y, 0,
					isFocused ? h : 0, w, h);
			if(cActivity != null)
				cActivity.c_btn_text_amoudle.drawModule(g, x + 10, y + 8, isFocused ? 1 : 0);
			break;
		case 2:
			HighGraphics.drawImage(g, btn_2t_r, x, y, 0,
					isFocused ? h : 0, w, h);
			// c_btn_texts stacks two labels: reject uses the lower half and agree the upper half.
			HighGraphics.drawImage(g, c_btn_texts, x + 15, y + 9, 0,
					c_btn_texts.getHeight()/2, c_btn_texts.getWidth(), c_btn_texts.getHeight()/2);
			break;
		case 3:
			HighGraphics.drawImage(g, btn_s_2t_g, x, y, 0,
					isFocused ? h : 0, w, h);
			HighGraphics.drawImage(g, c_btn_texts, x + 15, y + 9, 0,
					0, c_btn_texts.getWidth(), c_btn_texts.getHeight()/2);
			break;
		default:
			break;
		}
	}

	@Override
	public void drawLine(Graphics g, int index, int x, int y, boolean isSelected) {
		// Each row background is built from slices of a frame image: a left cap, a stretched
		// middle and a right cap, sized against the list width.
		int lineW = rectList.getRectArea().w;
		// Rows past the end of the handler's list stay blank, so a row count that is out of date,
		// for example after a removal, never reads past the list.
		if (index < roleHandler.friendVoList.size()) {
			if (cState == AGREE) {
				if (pressIndex == index) {
					if(cState != ALLREJUSE){
						if(roleHandler.friendVoList.get(index).online){
							// A pressed tall row uses 15-pixel caps from c_list_bg1 around a
							// middle of lineW minus 180, leaving the right part for the button.
							// Offline entries use the gray paint.
							HighGraphics.drawImage(g, c_list_bg1, x, y + 1, 1, 1, 15, 80);
							HighGraphics.drawFillImage(g, c_list_bg1, x + 15, y + 1, lineW - 180, 80, 17, 1, 15, 80);
							HighGraphics.drawImage(g, c_list_bg1, x + lineW - 165, y + 1, 33, 1, 15, 80);
						}else{
							HighGraphics.drawImage(g, c_list_bg1, x, y + 1, 1, 1, 15, 80, UIUtil.getGrayPaint());
							HighGraphics.drawFillImage(g, c_list_bg1, x + 15, y + 1, lineW - 180, 80, 17, 1, 15, 80,UIUtil.getGrayPaint());
							HighGraphics.drawImage(g, c_list_bg1, x + lineW - 165, y + 1, 33, 1, 15, 80,UIUtil.getGrayPaint());
						}
					}else{
						HighGraphics.drawImage(g, c_list_bg1, x, y + 1, 1, 1, 15, 80);
						HighGraphics.drawFillImage(g, c_list_bg1, x + 15, y + 1,lineW - 180, 80, 17, 1, 15, 80);
						HighGraphics.drawImage(g, c_list_bg1, x + lineW - 165, y + 1, 33, 1, 15, 80);
					}
					// The view button is drawn 105 pixels left of the row's right edge. Its
					// pressed half shows only on the selected row while isClickAreaBtn is set.
					HighGraphics.drawImage(g, btn_s_2t_b, x + lineW - 170 + 65, y + 26, 0,
							(rectList.getSelectedIndex() == index && isClickAreaBtn) ? btn_s_2t_b.getHeight() / 2 : 0,
							btn_s_2t_b.getWidth(), btn_s_2t_b.getHeight() / 2);
					HighGraphics.drawImage(g, btn_s_2t_b_v, x + lineW - 170 + 80, y + 33, 0,
							(rectList.getSelectedIndex() == index && isClickAreaBtn) ? btn_s_2t_b_v.getHeight() / 2 : 0,
							btn_s_2t_b_v.getWidth(), btn_s_2t_b_v.getHeight() / 2);
				} else {
					if(cState != ALLREJUSE){
						if(roleHandler.friendVoList.get(index).online){
							HighGraphics.drawImage(g, c_list_bg0, x, y + 5, 4, 1, 12, 72);
							HighGraphics.drawFillImage(g, c_list_bg0, x + 12, y + 5, lineW - 176, 72, 17, 1, 15, 72);
							HighGraphics.drawImage(g, c_list_bg0, x + lineW - 165, y + 5, 33, 1, 12, 72);
						}else{
							HighGraphics.drawImage(g, c_list_bg0, x, y + 5, 4, 1, 12, 72,UIUtil.getGrayPaint());
							HighGraphics.drawFillImage(g, c_list_bg0, x + 12, y + 5, lineW - 176, 72, 17, 1, 15, 72,UIUtil.getGrayPaint());
							HighGraphics.drawImage(g, c_list_bg0, x + lineW - 165, y + 5, 33, 1, 12, 72,UIUtil.getGrayPaint());
						}
					}else{
						HighGraphics.drawImage(g, c_list_bg1, x, y + 5, 4, 1, 12, 82);
						HighGraphics.drawFillImage(g, c_list_bg1, x + 12, y + 5,lineW - 176, 82, 17, 1, 15, 82);
						HighGraphics.drawImage(g, c_list_bg1, x + lineW - 165, y + 5, 33, 1, 12, 82);
					}
					HighGraphics.drawImage(g, btn_s_2t_b, x + lineW - 170 + 65, y + 26, 0,
							(rectList.getSelectedIndex() == index && isClickAreaBtn) ? btn_s_2t_b.getHeight() / 2 : 0,
							btn_s_2t_b.getWidth(), btn_s_2t_b.getHeight() / 2);
					HighGraphics.drawImage(g, btn_s_2t_b_v, x + lineW - 170 + 80, y + 33, 0,
							(rectList.getSelectedIndex() == index && isClickAreaBtn) ? btn_s_2t_b_v.getHeight() / 2 : 0,
							btn_s_2t_b_v.getWidth(), btn_s_2t_b_v.getHeight() / 2);
				}
				// The overlay draws only the first third of imgItemBg's width.
				HighGraphics.drawImage(g, imgItemBg, x-5, y, 0, 0, imgItemBg.getWidth()/3, imgItemBg.getHeight());
			} else {
				// Other states use c_list_bg: pressed rows take the slice from y 1 with height 43,
				// other rows the slice from y 49 with height 35.
				if (pressIndex == index) {
					if(cState != ALLREJUSE){
						if(roleHandler.friendVoList.get(index).online){
							HighGraphics.drawImage(g, c_list_bg, x, y + 1, 1, 1, 15, 43);
							HighGraphics.drawFillImage(g, c_list_bg, x + 15, y + 1,lineW - 30, 43, 17, 1, 15, 43);
							HighGraphics.drawImage(g, c_list_bg, x + lineW - 15, y + 1, 33, 1, 15, 43);
						}else{
							HighGraphics.drawImage(g, c_list_bg, x, y + 1, 1, 1, 15, 43,UIUtil.getGrayPaint());
							HighGraphics.drawFillImage(g, c_list_bg, x + 15, y + 1,lineW - 30, 43, 17, 1, 15, 43,UIUtil.getGrayPaint());
							HighGraphics.drawImage(g, c_list_bg, x + lineW - 15, y + 1, 33, 1, 15, 43,UIUtil.getGrayPaint());
						}
					}else{
						HighGraphics.drawImage(g, c_list_bg, x, y + 1, 1, 1, 15, 43);
						HighGraphics.drawFillImage(g, c_list_bg, x + 15, y + 1,lineW - 30, 43, 17, 1, 15, 43);
						HighGraphics.drawImage(g, c_list_bg, x + lineW - 15, y + 1, 33, 1, 15, 43);
					}
				} else {
					if(cState != ALLREJUSE){
						if(roleHandler.friendVoList.get(index).online){
							HighGraphics.drawImage(g, c_list_bg, x, y + 5, 4, 49, 12, 35);
							HighGraphics.drawFillImage(g, c_list_bg, x + 12, y + 5, lineW - 24, 35, 17, 49, 15, 35);
							HighGraphics.drawImage(g, c_list_bg, x + lineW - 12, y + 5, 33, 49, 12, 35);
						}else{
							HighGraphics.drawImage(g, c_list_bg, x, y + 5, 4, 49, 12, 35,UIUtil.getGrayPaint());
							HighGraphics.drawFillImage(g, c_list_bg, x + 12, y + 5, lineW - 24, 35, 17, 49, 15, 35,UIUtil.getGrayPaint());
							HighGraphics.drawImage(g, c_list_bg, x + lineW - 12, y + 5, 33, 49, 12, 35,UIUtil.getGrayPaint());
						}
					}else{
						HighGraphics.drawImage(g, c_list_bg, x, y + 5, 4, 49, 12, 35);
						HighGraphics.drawFillImage(g, c_list_bg, x + 12, y + 5,lineW - 24, 35, 17, 49, 15, 35);
						HighGraphics.drawImage(g, c_list_bg, x + lineW - 12, y + 5, 33, 49, 12, 35);
					}
				}
			}
			// Text and icons are drawn over the background of every row in range, highlighted when
			// the row is the pressed one.
			specialDraw(roleHandler.friendVoList.get(index), x, y, g, pressIndex == index);
		}
	}

	@Override
	public void eventCallback(EventResult result, Object source) {
		// List events pick a row; button layout events carry the pressed item's index in
		// result.value.
		if (source.equals(rectList)) {
			if (result.event == 0) {
				// A tap that selects no row leaves pressIndex unchanged.
				if (rectList.getSelectedIndex() == -1) {
					return;
				}
				pressIndex = rectList.getSelectedIndex();
				// The left part of the row, the list width minus 170, forwards event 0 to the
				// listener set through setEventCallback. A width of 412, for example, gives a
				// 242-pixel zone as tall as the green button.
				if (eventCallback != null
						&& InClickArea(rectList.click_x, rectList.click_y,
								rectList.getLineX(), rectList.getSelectY(),
								rectList.getRectArea().w - 170,
								btn_s_2t_g.getHeight())) {
					eventCallback.eventCallback(new EventResult(0), this);
					Log.d("CFriendListView:", "index:"
									+ (int) rectList.getSelectedIndex()
									+ "  " + "查看区域");
				} else if (InClickArea(rectList.click_x, rectList.click_y,
						rectList.getLineX() + rectList.getRectArea().w
								- 115, rectList.getSelectY() + 26,
						btn_s_2t_g.getWidth() - 5,
						btn_s_2t_g.getHeight() / 2)) {
					Log.d("CFriendListView:", "index:"
									+ (int) rectList.getSelectedIndex()
									+ "  " + "查看btn");
					PeopleVo selVo = getSelectPelople();
					if (selVo != null) {
						isClickSeeMsg = true;
						roleHandler.reqFriendsDetail(selVo.id);
					}
				}
			}
		} else if (source.equals(btnLayout)) {
			if (result.value == CLOSE) {
				if (cActivity != null)
					cActivity.closeFriendReqView();
			} else if (result.value == ALLREJUSE) {// 全部拒绝
				// Reject-all is sent only when the list has entries. Reject and agree also need a
				// pressed entry, which the request methods read through getPressFriendVo.
				if(roleHandler.friendVoList.size()> 0)
				reqAllFriendRejuse();
			} else if (result.value == REJUSE) {// 拒绝
				if (getPressFriendVo() == null) {
					return;
				}
				if(roleHandler.friendVoList.size()> 0)
				reqFriendRejuse();
			} else if (result.value == AGREE) {// 同意
				if (getPressFriendVo() == null) {
					return;
				}
				if(roleHandler.friendVoList.size()> 0)
				reqFriendAgree();
			}
		}
	}

	/**
	 * Returns null when pressIndex is not below size(), including when the list is empty.
	 */
	public FriendVo getPressFriendVo() {
		FriendVo vo = null;
		if (pressIndex < roleHandler.friendVoList.size())
			vo = roleHandler.friendVoList.get(pressIndex);
		return vo;
	}

	/**
	 * Like getPressFriendVo(), this returns null for any index past the end, and also for -1.
	 */
	public PeopleVo getSelectPelople() {
		if (pressIndex == -1 || pressIndex >= roleHandler.friendVoList.size()) {
			return null;
		}
		return roleHandler.friendVoList.get(pressIndex);
	}

	@Override
	public void pointerDragged(int x, int y) {
		rectList.pointerDragged(x, y);
		btnLayout.pointerDragged(x, y);
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		rectList.pointerPressed(x, y);
		btnLayout.pointerPressed(x, y);
		// The press point the list recorded is tested against the same view button zone
		// eventCallback uses, so drawLine can show the button pressed until release.
		if (InClickArea(rectList.pressed_x, rectList.pressed_y,
				rectList.getLineX() + rectList.getRectArea().w - 115,
				rectList.getSelectY() + 26, btn_s_2t_g.getWidth() - 5,
				btn_s_2t_g.getHeight() / 2)) {
			isClickAreaBtn = true;
		}
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		rectList.pointerReleased(x, y);
		btnLayout.pointerReleased(x, y);
		isClickAreaBtn = false;
	}

	/**
	 * Sends id 0 with the reject-all code; the list is cleared only after a successful reply.
	 */
	public void reqAllFriendRejuse() {
		WaitingShow.show();
		current_option_type = OPTION_ALLREFRUSE;
		roleHandler.reqFriendListResult(0, OPTION_ALLREFRUSE);
	}

	/**
	 * getPressFriendVo() must not be null here; eventCallback checks this before calling.
	 */
	public void reqFriendAgree() {
		WaitingShow.show();
		current_option_type = OPTION_AGREE;
		roleHandler.reqFriendListResult(getPressFriendVo().id, OPTION_AGREE);
	}

	public void reqFriendRejuse() {
		WaitingShow.show();
		current_option_type = OPTION_REFRUSE;
		roleHandler.reqFriendListResult(getPressFriendVo().id,OPTION_REFRUSE);
	}

	public void resume() {

	}

	/**
	 * Sets the listener that receives event 0 when the left part of a row is tapped.
	 */
	public void setEventCallback(IEventCallback eventCallback) {
		this.eventCallback = eventCallback;
	}

	/**
	 * Polled every frame from doing(). A result of 1 applies the last operation: reject-all clears
	 * the list, while reject and agree remove the pressed entry. pressIndex then returns to 0 and
	 * an icon update is requested.
	 */
	public void updateFriendVoList() {
		if (roleHandler.friendResult == 1) {
			WaitingShow.cancel();
			switch (current_option_type) {
				case OPTION_ALLREFRUSE:
					roleHandler.friendVoList.clear();
					break;
				case OPTION_REFRUSE:
					// Removes the entry pressIndex points to when the reply arrives, so pressIndex
					// must still refer to the row that was acted on.
					roleHandler.friendVoList.remove(getPressFriendVo());
					break;
				case OPTION_AGREE:
					roleHandler.friendVoList.remove(getPressFriendVo());
					break;
			}
			pressIndex = 0;
			roleHandler.friendResult = -1;
			roleHandler.reqCommitIcon();
		}else{
			roleHandler.friendResult = -1;
		}
	}

}

/*
 * Shows a chosen player's role for the wedding feature: a framed panel with a scaled character
 * figure, a detail view, and two buttons, one to check equipment and one to propose. The
 * constructor loads every image, builds a full-screen ButtonLayout painted by drawLayoutItem, and
 * creates the figure and detail views only when role data is given. Pointer input reaches the
 * layout only in info mode with data. Button clicks return through eventCallback, which opens a
 * TipActivity for the equipment or propose panel, and destroy recycles the images and child views.
 */
package com.evrabex.game.square.marry;

import android.graphics.Canvas;

import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.citysuqare.RDetData;
import com.evrabex.data.role.HeroData;
import com.evrabex.game.square.community.CEquipShow;
import com.evrabex.game.square.community.CInfoView;
import com.evrabex.game.square.community.CRoleEActivity;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.RoleHandler;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Numbers;
import com.evrabex.resource.show.RoleShow;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.Activity;
import com.evrabex.window.TipActivity;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class WeddingRoleShow extends Control implements IEventCallback {
	private static final byte ADD_BLACK_LIST = 0;
	private static final byte ADD_FRIEND_LIST = 1;
	private static final byte PRIVATE_CHAT = 2;
	private static final byte MAIL = 3;
	private static final byte REMOVE_BLACK_LIST = 4;
	private static final byte REMOVE_FRIEND_LIST = 5;
	private static final byte MODE_SELECT = 6;
	private static final byte AVATAR_PRESS = 7;
	/**
	 * Only MODE_INFO draws anything or routes input to the buttons; the constructor starts in
	 * MODE_INFO, and in MODE_EQUIP draw paints nothing.
	 */
	public static final byte MODE_EQUIP = 0x0000;
	public static final byte MODE_INFO = 0x0001;

	private Activity activity;
	private RDetData roleData;
	/**
	 * Relation to the shown role, or -1 when the constructor got no data.
	 */
	private byte curRelation;
	private Rectangle rect;

	private Image c_btn_text10;
	private Image btn_bg_2t_1;
	private Image role_border_01;
	private Image btn_2t_wave;
	private Image imgBtn2tb;
	private Image imgBtn2tr;
	private Image imgInfoBtnTexts;
	private Image btn_4t_y;
	private Image h_check_text;
	private Image btn_bg_4t_2;
	private Image h_cond_light;
	private Image hl_rankbg;
	private Image h_crown;
	private Image s_btn1;
	private Image s_btn6;
	private Image wedding_propose_btn;
	private Image wedding_propose_btn2;

	/**
	 * Counter advanced by doing that runs through 0 to 10 and then wraps.
	 */
	private byte tick;

	private RoleHandler roleHandler;

	private ArrayList<Byte> relationList;
	private byte currMode;
	private ButtonLayout btnLayout;
	private CEquipShow cEquipShow;
	private RoleShow roleShow;
	private WeddingRoleInfoDetail cInfoShow;
	/**
	 * Relation value stored by createMsgBox for the prompt it just opened.
	 */
	private byte makeRelation;
	private MessageBox msgCheckBox;

	public WeddingRoleShow(int x, int y, RDetData data, byte relation,
			Activity activity) {
		this.activity = activity;

		// With null data, roleData stays null, so roleShow and cInfoShow are never built and the
		// pointer handlers ignore input; cEquipShow is still built with null.
		if (data != null) {
			roleData = data;
			curRelation = relation;
		} else {
			curRelation = -1;
		}

		relationList = new ArrayList<Byte>();
		// Fixed 405x372 area that positions the child views and serves as the hit area for the
		// outside-release check in pointerReleased.
		rect = new Rectangle(x, y, 405, 372);

		c_btn_text10 = ImagesUtil.createImage(R.drawable.c_btn_text10);
		btn_bg_2t_1 = ImagesUtil.createImage(R.drawable.btn_bg_2t_1);
		role_border_01 = ImagesUtil.createImage(R.drawable.role_border_01);
		btn_2t_wave = ImagesUtil.createImage(R.drawable.btn_2t_wave);
		imgBtn2tb = ImagesUtil.createImage(R.drawable.btn_2t_green);
		imgBtn2tr = ImagesUtil.createImage(R.drawable.btn_2t_red);
		imgInfoBtnTexts = ImagesUtil.createImage(R.drawable.info_btn_texts);
		btn_4t_y = ImagesUtil.createImage(R.drawable.btn_4t_y);
		h_check_text = ImagesUtil.createImage(R.drawable.h_check_text);
		btn_bg_4t_2 = ImagesUtil.createImage(R.drawable.btn_bg_4t_2);
		h_cond_light = ImagesUtil.createImage(R.drawable.ui_jh_roleshowbg);
		hl_rankbg = ImagesUtil.createImage(R.drawable.hl_rankbg);
		h_crown = ImagesUtil.createImage(R.drawable.h_crown);

		s_btn1 = ImagesUtil.createImage(R.drawable.s_btn1);
		s_btn6 = ImagesUtil.createImage(R.drawable.s_btn6);
		wedding_propose_btn = ImagesUtil.createImage(R.drawable.wedding_propose_btn);
		wedding_propose_btn2 = ImagesUtil.createImage(R.drawable.wedding_propose_btn2);

		roleHandler = ConnPool.getRoleHandler();
		// The layout covers the whole screen, so items use absolute screen coordinates. The order
		// they are added fixes the itemId passed to drawLayoutItem and the event.value read in
		// eventCallback.
		btnLayout = new ButtonLayout(null, drawLayoutItem);
		btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		btnLayout.setIEventCallback(this);

		// The equipment view sits 10 pixels below the panel's top edge.
		Rectangle re = new Rectangle(rect.x, rect.y + 10, rect.w, rect.h);
		cEquipShow = new CEquipShow(re, roleData, activity);

		currMode = MODE_INFO;

		if (roleData != null) {
			roleShow = new RoleShow(roleData.gender, roleData.equipData,roleData.level);
			// The detail view is placed at rect.x+25, rect.y+55, inside the first framed box.
			cInfoShow = new WeddingRoleInfoDetail(new Rectangle(
					rect.x + 25, rect.y + 40 + 15, rect.w, rect.h), roleData,
					this.activity, CInfoView.isOpen);
		}
		boxes = new Boxes();
		boxes.loadBoxImg21();

		Numbers.loadSmithyStrengthLevel();

		// Height is half the image because btn_4t_y stacks two states; drawLayoutItem reads the
		// lower half (source y = h) when the item has focus.
		btnLayout.addItem(454, 353, btn_4t_y.getWidth(), btn_4t_y.getHeight()>>1);
		btnLayout.addItem(666, 305, s_btn1.getWidth(), s_btn1.getHeight());
	}

	private void createMsgBox(String msg, byte relation) {
		msgCheckBox = new MessageBox();
		msgCheckBox.init(msg, (byte) 1, 63231);
		activity.show(new TipActivity(msgCheckBox, this));
		// The relation is recorded after the tip is shown, so it can be read once the prompt
		// answers through this callback.
		makeRelation = relation;
	}

	private IAbsoluteLayoutItem drawLayoutItem = new IAbsoluteLayoutItem() {
		@Override
		public void drawLayoutItem(Graphics g, int itemId, int x, int y,
				int w, int h, boolean focus) {
			switch (itemId) {
			case 0:
			{
				// Save and restore keep the 80% scale around the button centre from carrying into
				// later draws.
				Canvas canvas = g.getCanvas();

		        canvas.save();
		        canvas.scale(0.8f, 0.8f, x + w / 2, y + h / 2);
				HighGraphics.drawImage(g, btn_bg_4t_2, x + w / 2, y + h / 2,
						Graphics.HCENTER | Graphics.VCENTER);
				HighGraphics.drawImage(g, btn_4t_y, x, y, 0,
						focus ? h : 0, w, h);
				HighGraphics.drawImage(g, h_check_text, x + w / 2, y + h / 2,
						Graphics.HCENTER | Graphics.VCENTER);

				canvas.restore();
			}
				break;

			case 1:
				// Focus swaps the background image, and the two text images sit 20 pixels above
				// and 10 pixels below the centre.
				HighGraphics.drawImage(g, focus ? s_btn6 : s_btn1, x+w/2, y+h/2, Graphics.HCENTER | Graphics.VCENTER);
				HighGraphics.drawImage(g, wedding_propose_btn2, x+w/2, y+h/2+10, Graphics.HCENTER | Graphics.VCENTER);
				HighGraphics.drawImage(g, wedding_propose_btn, x+w/2, y+h/2-20, Graphics.HCENTER | Graphics.VCENTER);
				break;

			default:
				break;
			}
		}
	};

	private IAbsoluteLayoutItem infoALItem_drawLayoutItem = new IAbsoluteLayoutItem() {
		@Override
		public void drawLayoutItem(Graphics g, int itemId, int x, int y,
				int w, int h, boolean focus) {
			Image btn = null;
			switch (itemId) {
			case 0:
				btn = imgBtn2tr;
				// Inverting focus makes item 0 use source row h while unfocused and row 0 while
				// focused, the opposite of the usual mapping.
				focus = !focus;
				break;
			default:
				break;
			}

			HighGraphics
					.drawImage(g, btn_bg_2t_1, x + w / 2, y + h / 2,
							Graphics.HCENTER | Graphics.VCENTER);
			HighGraphics.drawImage(g, btn, x + w / 2, y + h / 2, 0,
					focus ? 0 : h, w, h, Graphics.HCENTER
					| Graphics.VCENTER);
			HighGraphics.drawImage(g, imgInfoBtnTexts, x + w / 2, y + h / 2,
					0, 75, 55, 25,
					Graphics.HCENTER | Graphics.VCENTER);
		}
	};

	private Boxes boxes;

	@Override
	public void destroy() {
		// btn_4t_y doubles as a flag, so the image block runs only on the first call; the box,
		// equipment and role teardown below runs on every call.
		if (btn_4t_y != null) {
			btn_4t_y.recycle();
			btn_4t_y = null;
			h_check_text.recycle();
			h_check_text = null;
			btn_bg_4t_2.recycle();
			btn_bg_4t_2 = null;
			h_cond_light.recycle();
			h_cond_light = null;
			hl_rankbg.recycle();
			hl_rankbg = null;
			h_crown.recycle();
			h_crown = null;

			btn_bg_2t_1.recycle();
			btn_bg_2t_1 = null;
			role_border_01.recycle();
			role_border_01 = null;
			btn_2t_wave.recycle();
			btn_2t_wave = null;
			imgBtn2tb.recycle();
			imgBtn2tb = null;
			imgBtn2tr.recycle();
			imgBtn2tr = null;

			s_btn1.recycle();
			s_btn1 = null;
			s_btn6.recycle();
			s_btn6 = null;
			wedding_propose_btn.recycle();
			wedding_propose_btn = null;
			wedding_propose_btn2.recycle();
			wedding_propose_btn2 = null;

			imgInfoBtnTexts.recycle();
			imgInfoBtnTexts = null;
			c_btn_text10.recycle();
			c_btn_text10 = null;
			btnLayout.removeALl();
			relationList.clear();
		}
		boxes.destroyBoxImg21();
		cEquipShow.destroy();

		// The role's avatar data is destroyed along with this panel before the reference is
		// dropped.
		if (roleData != null) {
			roleData.mAvatarData.destroy();
			roleData = null;
		}
		if (roleShow != null) {
			roleShow.destroy();
			roleShow = null;
		}

		if (cInfoShow != null) {
			cInfoShow.destroy();
			cInfoShow = null;
		}
	}

	@Override
	public void doing() {
		// The counter takes 11 values: it counts up to 10, and the next call resets it to 0.
		if (tick < 10) {
			tick++;
		} else {
			tick = 0;
		}
		if (cInfoShow != null) {
			cInfoShow.doing();
		}
		if (roleShow != null) {
			roleShow.doing();
		}
	}

	@Override
	public void draw(Graphics g) {
		if (currMode == MODE_INFO) {
			// Box x positions follow rect.x, but the y values 85 and 185 and the image y 93 are
			// absolute screen rows.
			boxes.draw(g, (byte) 46, rect.x, 85, 268, 317);
			boxes.draw(g, (byte) 46, rect.x + 268, 185, 125, 120);
			HighGraphics.drawImage(g, h_cond_light,
					rect.x + 7, 93, 0, 0,
							h_cond_light.getWidth(),
							h_cond_light.getHeight());
			btnLayout.draw(g);
			if (roleShow != null) {
				Canvas canvas = g.getCanvas();
				canvas.save();
				// The 0.9 scale pivots on the figure's draw point 515,201, so it shrinks in place
				// rather than drifting toward the origin.
				canvas.scale(0.9f, 0.9f, 515, 201);
				roleShow.draw(g, 515, 201);
				canvas.restore();
			}
			if (cInfoShow != null)
				cInfoShow.draw(g);

		}
	}

	@Override
	public void eventCallback(EventResult event, Object obj) {
		if (obj == btnLayout) {
			switch (event.value) {
			// Button 0 opens the role equipment activity at 200,44 and passes this as its
			// callback.
			case 0:
				activity.show(new TipActivity(new CRoleEActivity(200, 44,
						roleData), this));
				break;
			case 1:
				// Button 1 opens the propose panel with type 0 for the shown role, and only in
				// info mode.
				if (currMode == MODE_INFO)
					activity.show(new TipActivity(new WeddingProposePanel((byte) 0, roleData), this));

				break;
			default:
				break;
			}
		}
	}

	private boolean isSelf() {
		// True only when data exists and its id matches the current hero's id.
		return (roleData != null && roleData.id == HeroData.getInstance().id);
	}

	public byte getCurrMode() {
		return currMode;
	}

	@Override
	public void pointerDragged(int x, int y) {
		if (roleData != null) {
			if (currMode == MODE_INFO)
				btnLayout.pointerDragged(x, y);
		}
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		// Without data the press is reported as not handled. Otherwise the layout sees the press
		// first, and the result comes from the superclass.
		if (roleData == null) {
			return false;
		}
		if (currMode == MODE_INFO)
			btnLayout.pointerPressed(x, y);

		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		if (roleData != null) {
			if (currMode == MODE_INFO)
				btnLayout.pointerReleased(x, y);

			// A release outside rect, for example at x = rect.x - 1, sends EventResult(1) to the
			// registered callback, even right after a button release.
			if (!Rectangle.isIn(x, y, rect)) {
				if (eventCallback != null)
					eventCallback.eventCallback(new EventResult(1), this);
			}
		}
	}

	public void resume() {

	}

	public void setCurrMode(byte mode) {
		currMode = mode;
	}

	/**
	 * Stores the listener in the inherited field that pointerReleased uses for the outside-release
	 * notice.
	 */
	public void setEventCallback(IEventCallback callback) {
		eventCallback = callback;
	}
}

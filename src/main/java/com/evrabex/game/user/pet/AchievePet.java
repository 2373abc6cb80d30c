/*
 * Runs the pet transfer screen: it asks the pet handler for the transfer list when created, then
 * each doing() tick polls flag fields that the handler raises on replies, and rebuilds or swaps
 * the per-slot cards. Each of slots 0 to 2 holds a ready card (PetAchievePop) or a cooldown card
 * (PetAchieveCool), kept by slot index in two Hashtables and placed 200 pixels apart. Cards call
 * back into the req* methods, which remember the acting card in achievePop or achieveCool and send
 * a request; the later reply flag, seen in doing(), decides which remove method swaps that card.
 * Drawing and pointer events fan out to the editor background, every card and the close and help
 * buttons.
 */
package com.evrabex.game.user.pet;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.role.HeroData;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.PetHandler;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.Activity;
import com.evrabex.window.TipActivity;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;
import com.evrabex.window.uieditor.IDrawUIEditor;
import com.evrabex.window.uieditor.UIEditor;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class AchievePet implements IAbsoluteLayoutItem, IDrawUIEditor, IEventCallback {
	public static final byte FLAG_ACHIEVE = 0x01;
	public static final byte FLAG_ABANDON = 0x02;
	private Activity currentActivity;
	private PetHandler petHandler;
	/**
	 * Ready cards keyed by slot index; the rebuild and swap paths remove a slot from one table
	 * before putting it in the other.
	 */
	private Hashtable<Integer, PetAchievePop> petAchievePopList;
	private Hashtable<Integer, PetAchieveCool> petAchieveCoolList;
	/**
	 * Ready card whose request is in flight; set by reqAchievePet and reqRemovePetAchievePop, and
	 * read in doing() when the reply flag arrives.
	 */
	private PetAchievePop achievePop;
	/**
	 * Cooldown card whose instant refresh is in flight; set by reqRemovePetAchieveCoolInstantly
	 * and cleared when the card is swapped or the list is rebuilt.
	 */
	private PetAchieveCool achieveCool;
	/**
	 * Set once a transfer request has been sent, so destroy() asks for the hero's pet list again.
	 */
	private boolean achieveFlag;
	private Image imgBtnClose; // 关闭按钮
	private Image ms_help;
	private Image btn_s_2t_y;
	private Image town_bg_cloud_flow;
	private Image town_bg_cloud_l;
	private Image town_bg_cloud_m;
	private Image town_bg_sky;
	private Image town_front_bush_l;
	private Image town_front_ground;
	private Image town_front_plant_a;
	private Image town_front_plant_b;
	private Image town_front_plant_c;
	private Image town_mid_mtn;
	private Image town_mid_bush_s;
	private Image ui_cw_ccew;
	private Image ui_cw_fhq;
	private Image ui_cw_hh;
	private Image ui_cw_ccw_w3r3;
	private Image btn_bg2_09;
	private UIEditor uiEditor;
	private Boxes boxes;
	private int rectW, rectH;
	private int rectX, rectY;
	// UI窗口
	private ButtonLayout btnLayout;

	public AchievePet(Activity act) {
		this.currentActivity = act;
		this.achieveFlag = false;
		petHandler = ConnPool.getPetHandler();
		// 初始化请求传灵信息
		petHandler.reqEagList();
		petAchievePopList = new Hashtable<Integer, PetAchievePop>();
		petAchieveCoolList = new Hashtable<Integer, PetAchieveCool>();
		imgBtnClose = ImagesUtil.createImage(R.drawable.as_back_btn);
		ms_help = ImagesUtil.createImage(R.drawable.ms_help);
		btn_s_2t_y = ImagesUtil.createImage(R.drawable.btn_s_2t_y);
		town_bg_cloud_flow = ImagesUtil.createImage(R.drawable.town_bg_cloud_flow);
		town_bg_cloud_l = ImagesUtil.createImage(R.drawable.town_bg_cloud_l);
		town_bg_cloud_m = ImagesUtil.createImage(R.drawable.town_bg_cloud_m);
		town_bg_sky = ImagesUtil.createImage(R.drawable.town_bg_sky);
		town_front_bush_l = ImagesUtil.createImage(R.drawable.town_front_bush_l);
		town_front_ground = ImagesUtil.createImage(R.drawable.town_front_ground);
		town_front_plant_a = ImagesUtil.createImage(R.drawable.town_front_plant_a);
		town_front_plant_b = ImagesUtil.createImage(R.drawable.town_front_plant_b);
		town_front_plant_c = ImagesUtil.createImage(R.drawable.town_front_plant_c);
		town_mid_mtn = ImagesUtil.createImage(R.drawable.town_mid_mtn);
		town_mid_bush_s = ImagesUtil.createImage(R.drawable.town_mid_bush_s);
		ui_cw_ccew = ImagesUtil.createImage(R.drawable.ui_cw_ccew);
		ui_cw_fhq = ImagesUtil.createImage(R.drawable.ui_cw_fhq);
		ui_cw_hh = ImagesUtil.createImage(R.drawable.ui_cw_hh);
		ui_cw_ccw_w3r3 = ImagesUtil.createImage(R.drawable.ui_cw_ccw_w3r3);
		btn_bg2_09 = ImagesUtil.createImage(R.drawable.btn_bg2_09);
		uiEditor = new UIEditor("/ui/pet/pet_achieve", this);
		uiEditor.initImages(new Image[] { town_bg_cloud_flow, town_bg_cloud_l, town_bg_cloud_m, town_bg_sky,
				town_front_bush_l, town_front_ground, town_front_plant_a, town_front_plant_b, town_front_plant_c,
				town_mid_mtn, town_mid_bush_s, ui_cw_ccew, ui_cw_ccw_w3r3, btn_bg2_09, ui_cw_fhq, ui_cw_hh, });
		boxes = new Boxes();
		boxes.loadBoxImg28();
		boxes.loadBoxPop2();
		// Centres a 570x360 frame on the point (400, 240): rectX = 400 - 285 = 115, rectY = 240 -
		// 180 = 60.
		rectW = 570;
		rectH = 360;
		rectX = 400 - rectW / 2;
		rectY = 240 - rectH / 2;
		btnLayout = new ButtonLayout(null, this);
		btnLayout.setIEventCallback(this);
		btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		// Item index 0 is the 100x100 close button in the top-right corner and item 1 is help;
		// drawLayoutItem and eventCallback switch on these indexes.
		btnLayout.addItem(btnLayout.getDrawRect().w - 100, 0, 100, 100); // 关闭按钮
		btnLayout.addItem(61, 20, 77, 42); // 帮助按钮
	}

	public void destroy() {
		boxes.destroyBoxImg28();
		boxes.destroyBoxPop2();
		imgBtnClose.recycle();
		imgBtnClose = null;
		ms_help.recycle();
		ms_help = null;
		btn_s_2t_y.recycle();
		btn_s_2t_y = null;
		town_bg_cloud_flow.recycle();
		town_bg_cloud_flow = null;
		town_bg_cloud_l.recycle();
		town_bg_cloud_l = null;
		town_bg_cloud_m.recycle();
		town_bg_cloud_m = null;
		town_bg_sky.recycle();
		town_bg_sky = null;
		town_front_bush_l.recycle();
		town_front_bush_l = null;
		town_front_ground.recycle();
		town_front_ground = null;
		town_front_plant_a.recycle();
		town_front_plant_a = null;
		town_front_plant_b.recycle();
		town_front_plant_b = null;
		town_front_plant_c.recycle();
		town_front_plant_c = null;
		town_mid_mtn.recycle();
		town_mid_mtn = null;
		town_mid_bush_s.recycle();
		town_mid_bush_s = null;
		ui_cw_ccew.recycle();
		ui_cw_ccew = null;
		ui_cw_fhq.recycle();
		ui_cw_fhq = null;
		ui_cw_hh.recycle();
		ui_cw_hh = null;
		ui_cw_ccw_w3r3.recycle();
		ui_cw_ccw_w3r3 = null;
		btn_bg2_09.recycle();
		btn_bg2_09 = null;
		for (PetAchievePop p : petAchievePopList.values()) {
			p.destroy();
		}
		for (PetAchieveCool c : petAchieveCoolList.values()) {
			c.destroy();
		}
		// The hero's pet list is requested again only when reqAchievePet ran during this screen's
		// life.
		if (achieveFlag) {
			petHandler.reqPetList(HeroData.getInstance().id);
		}
		Debug.w("AchievePet destroy");
	}

	public void doing() {
		// 刷新传灵信息
		if (petHandler.EagListEnable) {
			petHandler.EagListEnable = false;
			// 清除成就界面CD倒数
			for (int i = 0; i < 3; i++) {
				if (petAchieveCoolList.containsKey(i)) {
					PetAchieveCool ac = null;
					if (petAchieveCoolList.get(i) instanceof PetAchieveCool) {
						ac = petAchieveCoolList.get(i);
					}
					if (ac != null) {
						ac.enableNewEagFlag = false;
						petAchieveCoolList.remove(i);
						ac.destroy();
						achieveCool = null;
					}
				}
			}
			// 清除成就界面
			for (int i = 0; i < 3; i++) {
				if (petAchievePopList.containsKey(i)) {
					PetAchievePop ap = null;
					if (petAchievePopList.get(i) instanceof PetAchievePop) {
						ap = petAchievePopList.get(i);
					}
					if (ap != null) {
						petAchievePopList.remove(i);
						ap.destroy();
						achievePop = null;
					}
				}
			}
			petAchievePopList.clear();
			// 生成传灵列表
			for (int i = 0; i < petHandler.petEagesList.size(); i++) {
				// A slot with no remaining cooldown gets a ready card, otherwise a cooldown card;
				// x = 127 + 200 * i puts slots 0, 1 and 2 at 127, 327 and 527.
				if (petHandler.petEagesList.get(i).coolTime <= 0) {
					petAchievePopList.put(i, new PetAchievePop(currentActivity, 127 + 200 * i, 54, this, petHandler.petEagesList.get(i), 0));
				} else {
					petAchieveCoolList.put(i, new PetAchieveCool(currentActivity, 127 + 200 * i, 54, this, petHandler.petEagesList.get(i), 0));
				}
			}
		}
		// 请求新的传灵信息
		if (petHandler.EagNewEnable) {
			petHandler.EagNewEnable = false;
			// 弹出界面
			if (achieveCool != null) {
				removePetAchieveCool(achieveCool, true);
			} else if (achievePop != null) {
				removePetAchievePop(achievePop, AchievePet.FLAG_ABANDON);
			}
		}
		// 立即刷新传灵信息
		if (petHandler.EagNewInstantlyEnable) {
			petHandler.EagNewInstantlyEnable = false;
			// 弹出界面
			if (achieveCool != null) {
				removePetAchieveCool(achieveCool, false);
			}
		}
		// 弹出新成就
		if (petHandler.AchievePetEnable) {
			petHandler.AchievePetEnable = false;
			// FLAG_ACHIEVE only sends reqNewEag for the card's slot and leaves achievePop set, so
			// the card is swapped when EagNewEnable is next raised.
			if (achievePop != null) {
				removePetAchievePop(achievePop, AchievePet.FLAG_ACHIEVE);
			}
		}
		// Cards tick after all swaps, so a card created above gets its first tick in the same
		// frame.
		for (PetAchievePop p : petAchievePopList.values()) {
			p.doing();
		}
		for (PetAchieveCool c : petAchieveCoolList.values()) {
			c.doing();
		}
	}

	public void draw(Graphics g) {
		// 背景加遮罩
		UIUtil.drawShadowFrame(g, 0, 0, Consts.SCREEN_W, Consts.SCREEN_H, 0x0, 0x7f);
		uiEditor.draw(g);
		for (PetAchievePop p : petAchievePopList.values()) {
			p.draw(g);
		}
		for (PetAchieveCool c : petAchieveCoolList.values()) {
			c.draw(g);
		}
		btnLayout.draw(g);
	}

	@Override
	public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isSelected) {
		switch (index) {
		case 0:
			// 关闭按钮
			HighGraphics.drawImage(g, imgBtnClose, x + w, y, isSelected ? imgBtnClose.getWidth() / 2 : 0, 0, imgBtnClose.getWidth() / 2, imgBtnClose.getHeight(), Graphics.RIGHT);
			break;
		case 1:
			// 帮助
			HighGraphics.drawImage(g, btn_s_2t_y, x + w / 2, y + h / 2, 0, isSelected ? btn_s_2t_y.getHeight() / 2 : 0, btn_s_2t_y.getWidth(), btn_s_2t_y.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
			HighGraphics.drawImage(g, ms_help, x + w / 2, y + h / 2, 0, isSelected ? ms_help.getHeight() / 2 : 0, ms_help.getWidth(), ms_help.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
			break;
		}
	}

	@Override
	public void drawUIEditor(Graphics g, short index, int x, int y, short w, short h) {
		switch (index) {
		// Layout cells 0 and 1 are filled with box styles 53 and 54 at the cell bounds given by
		// the editor.
		case 0:
			boxes.draw(g, (byte) 53, x, y, w, h);
			break;
		case 1:
			boxes.draw(g, (byte) 54, x, y, w, h);
			break;
		}
	}

	@Override
	public void eventCallback(EventResult r, Object target) {
		// Only event 0 is handled; any other event from the button layout is ignored.
		if (r.event != 0) {
			return;
		}
		if (target == btnLayout) {
			// Value 0 is the close button, and the cast requires the owning activity to be a
			// PetView; value 1 opens the help tips over this screen.
			if (r.value == 0) {
				((PetView) currentActivity).closePetAchieveView();
			} else if (r.value == 1) {
				currentActivity.show(new TipActivity(new petHelp(Strings.getStringArray(R.array.pet_helpAchieve)), this));
			}
		}
	}

	public void pointerDragged(int x, int y) {
		for (PetAchievePop p : petAchievePopList.values()) {
			p.pointerDragged(x, y);
		}
		for (PetAchieveCool c : petAchieveCoolList.values()) {
			c.pointerDragged(x, y);
		}
		btnLayout.pointerDragged(x, y);
	}

	public void pointerPressed(int x, int y) {
		// Buttons get the press before the cards, whereas in pointerDragged the cards go first.
		btnLayout.pointerPressed(x, y);
		for (PetAchievePop p : petAchievePopList.values()) {
			p.pointerPressed(x, y);
		}
		for (PetAchieveCool c : petAchieveCoolList.values()) {
			c.pointerPressed(x, y);
		}
	}

	public void pointerReleased(int x, int y) {
		// Only slots 0 to 2 are asked, in slot order, before the buttons get the release.
		for (int i = 0; i < 3; i++) {
			if (petAchievePopList.containsKey(i)) {
				PetAchievePop ap = null;
				if (petAchievePopList.get(i) instanceof PetAchievePop) {
					ap = petAchievePopList.get(i);
				}
				if (ap != null) {
					ap.pointerReleased(x, y);
				}
			}
		}

		for (int i = 0; i < 3; i++) {
			if (petAchieveCoolList.containsKey(i)) {
				PetAchieveCool ac = null;
				if (petAchieveCoolList.get(i) instanceof PetAchieveCool) {
					ac = petAchieveCoolList.get(i);
				}
				if (ac != null) {
					ac.pointerReleased(x, y);
				}
			}
		}
		btnLayout.pointerReleased(x, y);
	}

	public void removePetAchieveCool(PetAchieveCool ac, Boolean newEagFlag) {
		// 清除成就界面CD倒数
		int coolTime = ac.random;
		for (int i = 0; i < 3; i++) {
			if (petAchieveCoolList.containsKey(i)) {
				PetAchieveCool ac2 = null;
				if (petAchieveCoolList.get(i) instanceof PetAchieveCool) {
					ac2 = petAchieveCoolList.get(i);
				}
				// Matching by equals finds the card's slot, so the new ready card takes the same
				// slot index and x = 127 + 200 * i.
				if (ac2 != null && ac2.equals(ac)) {
					ac2.enableNewEagFlag = false;
					petAchieveCoolList.remove(i);
					ac2.destroy();
					achieveCool = null;
					// true, as passed on the EagNewEnable reply, starts the ready card with 0;
					// false, from the instant refresh, passes the cooldown card's random value.
					if (newEagFlag) {
						petAchievePopList.put(i, new PetAchievePop(currentActivity, 127 + 200 * i, 54, this, petHandler.petEagesList.get(i), 0));
					} else {
						petAchievePopList.put(i, new PetAchievePop(currentActivity, 127 + 200 * i, 54, this, petHandler.petEagesList.get(i), coolTime));
					}
				}
			}
		}
	}

	public void removePetAchievePop(PetAchievePop ap, byte flag) {
		// 清除成就界面
		for (int i = 0; i < 3; i++) {
			if (petAchievePopList.containsKey(i)) {
				PetAchievePop ap2 = null;
				if (petAchievePopList.get(i) instanceof PetAchievePop) {
					ap2 = petAchievePopList.get(i);
				}
				if (ap2 != null && ap2.equals(ap)) {
					// FLAG_ACHIEVE leaves the card in place and asks for a new entry for slot i;
					// FLAG_ABANDON destroys it and puts a cooldown card at the same position.
					switch (flag) {
					case FLAG_ACHIEVE:
						petHandler.reqNewEag((byte) i, FLAG_ACHIEVE);
						break;
					case FLAG_ABANDON:
						petAchievePopList.remove(i);
						ap2.destroy();
						achievePop = null;
						petAchieveCoolList.put(i, new PetAchieveCool(currentActivity, 127 + 200 * i, 54, this, petHandler.petEagesList.get(i), 0));
						break;
					}
				}
			}
		}
	}

	public void reqAchievePet(PetAchievePop ap) {
		// 传灵
		achievePop = ap;
		achieveFlag = true;
		petHandler.reqAchievePet(ap.eagesPo.eagIndex);
	}

	public void reqRemovePetAchieveCoolInstantly(PetAchieveCool ac) {
		// 立即刷新传灵信息
		achieveCool = ac;
		petHandler.reqNewEagInstantly(ac.eagesPo.eagIndex);
	}

	public void reqRemovePetAchievePop(PetAchievePop ap) {
		achievePop = ap;
		for (int i = 0; i < 3; i++) {
			if (petAchievePopList.containsKey(i)) {
				PetAchievePop ap2 = null;
				if (petAchievePopList.get(i) instanceof PetAchievePop) {
					ap2 = petAchievePopList.get(i);
				}
				if (ap2 != null && ap2.equals(ap)) {
					// Sends flag 0, which is neither FLAG_ACHIEVE nor FLAG_ABANDON; the card
					// itself is only swapped for a cooldown card when doing() sees EagNewEnable.
					petHandler.reqNewEag((byte) i, (byte) 0);
				}
			}
		}
	}
}

/*
 * Shows one player's profile panel and lets the viewer act on that player. Equipment mode draws an
 * embedded equipment view, a bottom row of relation buttons and a hidden hot area over the avatar.
 * Info mode draws a detail view with four charm, comment and back buttons. Layout indices map
 * through relationList to action codes, which init builds; call init only after setIsNoButton and
 * isNotShowPrivateChat are set. Friend and blacklist actions ask for confirmation and send a
 * request through the role handler; doing later polls the handler's result flags each frame to
 * tell the parent and post a message.
 */
package com.evrabex.game.square.community;

import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.citysuqare.RDetData;
import com.evrabex.data.role.HeroData;
import com.evrabex.game.GameController;
import com.evrabex.game.square.mail.MWriteView;
import com.evrabex.game.square.subview.base.SLimitLevel;
import com.evrabex.game.user.chat.ChatRoom;
import com.evrabex.game.user.item.avatar.RoleInfoDetail;
import com.evrabex.game.user.item.avatar.popbox.AvatarCharmFunction;
import com.evrabex.game.user.item.avatar.popbox.CharmSendRecord;
import com.evrabex.game.user.item.avatar.popbox.CommentView;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.RoleHandler;
import com.evrabex.region.Region;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Numbers;
import com.evrabex.resource.Strings;
import com.evrabex.resource.animi.AnimiModules;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.Activity;
import com.evrabex.window.ActivityController;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class CRoleEShow extends Control implements IAbsoluteLayoutItem,
		IEventCallback {
	/**
	 * Action codes stored in relationList. They are also the confirmation kind kept in
	 * makeRelation, and REMOVE_FRIEND_LIST doubles as an event value sent to the parent.
	 */
	private static final byte ADD_BLACK_LIST = 0;
	private static final byte ADD_FRIEND_LIST = 1;
	private static final byte PRIVATE_CHAT = 2;
	private static final byte MAIL = 3;
	private static final byte REMOVE_BLACK_LIST = 4;
	private static final byte REMOVE_FRIEND_LIST = 5;

	// 界面跳转模式
	private static final byte MODE_SELECT = 6;
	/**
	 * Code for the hidden avatar hot area. It is always the last entry of relationList, draws no
	 * frame and, like MODE_SELECT, opens the info view.
	 */
	private static final byte AVATAR_PRESS = 7;
	// 绘制切换模式
	public static final byte MODE_EQUIP = 0;
	/**
	 * These values pick which child view and which button layout get drawing, ticks and touches.
	 */
	public static final byte MODE_INFO = 1;

	/**
	 * Panel bounds, fixed at 405 by 372 from the given origin; buttons and boxes are placed
	 * relative to it.
	 */
	private Rectangle rect;

	/**
	 * Null when the constructor got no item; then no relation buttons are built and the info view
	 * cannot open.
	 */
	private RDetData roleData;
	private RoleHandler roleHandler;

	/**
	 * Action code for each btnLayout item, in item order, so a layout index from a draw or click
	 * looks up its action here.
	 */
	private ArrayList<Byte> relationList;

	private Image role_border_01;
	private Image btn_bg_2t_1;
	/**
	 * Sprite with two stacked halves: source y 0 gives the pressed look and source y h the idle
	 * one.
	 */
	private Image c_btn_text10;
	private Image btn_2t_wave;
	private Image imgBtn2tb;
	private Image imgBtn2tr;
	private Image imgInfoBtnTexts;
	/* 交互 */
	private ButtonLayout btnLayout;// 交互层
	private ButtonLayout roleInfoBtns;// 切换层
	/* 文字部分 */
	private AnimiModules menuText;
	/**
	 * Label modules for the info buttons, set only in English builds.
	 */
	private AnimiModules menuInfoTexts;

	/* 构件 */
	private Activity activity;
	private CEquipShow cEquipShow;
	/**
	 * Created by changeToInfoView. It must exist whenever currMode is MODE_INFO, since doing, draw
	 * and the pointer methods call it with no null check.
	 */
	private RoleInfoDetail cInfoShow;
	private Boxes boxes;

	private MessageBox msgCheckBox;

	/**
	 * Action code waiting for the confirmation box's answer.
	 */
	private byte makeRelation;
	// 当前交互类型
	private byte curRelation;
	// true没有下面的按钮
	private boolean isNobutton;

	/**
	 * Defaults to MODE_EQUIP (0).
	 */
	private byte currMode;

	// 隐藏"私聊"按钮
	public boolean isNotShowPrivateChat = false;

	/**
	 * A null item leaves roleData null and curRelation -1, so init adds only the mode and avatar
	 * entries.
	 */
	public CRoleEShow(int rX, int rY, RDetData item, byte curRelation,
			Activity activity) {
		this.activity = activity;

		if (item != null) {
			this.roleData = item;
			this.curRelation = curRelation;
		} else {
			this.curRelation = -1;
		}

		relationList = new ArrayList<Byte>();

		rect = new Rectangle(rX, rY, 405, 372);

		c_btn_text10 = ImagesUtil.createImage(R.drawable.c_btn_text10);

		btn_bg_2t_1 = ImagesUtil.createImage(R.drawable.btn_bg_2t_1);
		role_border_01 = ImagesUtil.createImage(R.drawable.role_border_01);
		btn_2t_wave = ImagesUtil.createImage(R.drawable.btn_2t_wave);
		imgBtn2tb = ImagesUtil.createImage(R.drawable.btn_2t_green);
		imgBtn2tr = ImagesUtil.createImage(R.drawable.btn_2t_red);
		imgInfoBtnTexts = ImagesUtil.createImage(R.drawable.info_btn_texts);

		// The panel draws the relation buttons itself and gets their clicks; roleInfoBtns draws
		// through infoALItem instead.
		btnLayout = new ButtonLayout(null, this);
		btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		btnLayout.setIEventCallback(this);

		roleInfoBtns = new ButtonLayout(null, infoALItem);
		roleInfoBtns.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		roleInfoBtns.setIEventCallback(this);

		roleHandler = ConnPool.getRoleHandler();

		menuText = new AnimiModules();
		menuText.img = c_btn_text10;

		menuInfoTexts = new AnimiModules();
		menuInfoTexts.img = imgInfoBtnTexts;
		// Each label has a normal and a pressed module: 0/1 add friend, 2/3 add to blacklist, 4/5
		// private chat, 6/7 mail, 8/9 removal and 10/11 mode select. drawLayoutItem indexes them
		// this way.
		if (Region.isEn()) {
			menuText.setModule(new short[][] { { 1, 1, 61, 25 },
					{ 1 + 68, 1, 61, 25 }, { 1, 26, 61, 25 },
					{ 1 + 68, 26, 61, 25 }, { 1, 50, 65, 25 },
					{ 1 + 68, 50, 65, 25 }, { 1, +77, 49, 25 },
					{ 1 + 68, 77, 49, 25 }, { 1, 101, 68, 25 },
					{ 1 + 68, 101, 68, 25 }, { 1, 125, 63, 25 },
					{ 1 + 68, 125, 63, 25 } });
			// English info labels are drawn as modules by button index; other regions slice
			// imgInfoBtnTexts in 25-pixel rows instead.
			menuInfoTexts.setModule(new short[][] { { 0, 0, 69, 25 }, { 0, 25, 56, 25 },
					{ 0, 50, 78, 25 }, { 0, 76, 55, 25 } });
		} else {
			menuText.setModule(new short[][] { { 2, 2, 78, 24 },
					{ 2 + 79, 2, 78, 24 }, { 2, 29, 78, 24 },
					{ 2 + 79, 29, 78, 24 }, { 2, 56, 78, 24 },
					{ 2 + 79, 56, 78, 24 }, { 2, +83, 78, 24 },
					{ 2 + 79, 83, 78, 24 }, { 2, 110, 78, 24 },
					{ 2 + 79, 110, 78, 24 }, { 2, 137, 78, 24 },
					{ 2, 137, 78, 24 } });
		}

		// Built with roleData even when it is null.
		cEquipShow = new CEquipShow(rect, roleData, activity);
		boxes = new Boxes();
		boxes.loadBoxImg24();
		boxes.loadBoxImg26();
		Numbers.loadSmithyStrengthLevel();

		// Four info buttons share the bottom row with the relation buttons, 95 pixels apart at x
		// offsets 18, 113, 208 and 303. Each is half the sprite's height because the sprite holds
		// two states.
		for (int i = 0; i < 4; i++) {
			roleInfoBtns.addItem(rect.x + 18 + i * 95, rect.y + 316,
					btn_2t_wave.getWidth(), btn_2t_wave.getHeight() / 2);

		}

		// The two charm buttons and the comment button show only when their level gate is open;
		// button 3, the way back to equipment mode, stays visible.
		roleInfoBtns.setItemVisible(0,
				SLimitLevel.getInstance().checkOpen((byte) 24));
		roleInfoBtns.setItemVisible(1,
				SLimitLevel.getInstance().checkOpen((byte) 24));
		roleInfoBtns.setItemVisible(2,
				SLimitLevel.getInstance().checkOpen((byte) 25));

	}

	/**
	 * The box answers through eventCallback via the TipActivity; makeRelation records which
	 * request to send if the answer confirms.
	 */
	private void createMsgBox(String str, byte relation) {
		msgCheckBox = new MessageBox();
		msgCheckBox.init(str, (byte) 1, 0xf6ff);
		activity.show(new TipActivity(msgCheckBox, this));
		makeRelation = relation;
	}

	private boolean isSelf() {
		return roleData != null && roleData.id == HeroData.getInstance().id;
	}

	public void setCurrMode(byte mode) {
		this.currMode = mode;
	}

	/**
	 * Closes a CInfoView host's edit field and any existing chat room before opening one addressed
	 * to this role. During battle no new room opens.
	 */
	private void switchToChatRoom() {
		if (activity instanceof CInfoView) {
			((CInfoView) activity).destroyEdit();
		}
		if (ChatRoom.instance != null) {
			ChatRoom.instance.destroy();
		}
		if (!GameController.getInstance().isBattle()) {
			((ActivityController) GameController.getInstance()
					.getCurrentController()).getCurrent().show(
					new ChatRoom(roleData.name));
		}
	}

	private void switchToMail() {
		if (activity instanceof CInfoView) {
			((CInfoView) activity).destroyEdit();
		}
		activity.show(new MWriteView(roleData.name, ""));
	}

	/**
	 * Draws the four info buttons over the shared background, centred on the item: index 0 red, 1
	 * green, the rest the wave sprite.
	 */
	IAbsoluteLayoutItem infoALItem = new IAbsoluteLayoutItem() {

		@Override
		public void drawLayoutItem(Graphics g, int index, int x, int y, int w,
				int h, boolean press) {
			Image img = null;
			switch (index) {
			case 0:
				img = imgBtn2tr;
				// Inverting press makes the coloured buttons show the y 0 half when idle and the
				// other half while pressed, the reverse of the wave button.
				press = !press;
				break;
			case 1:
				img = imgBtn2tb;
				press = !press;
				break;
			default:
				img = btn_2t_wave;
				break;
			}

			// 按钮
			HighGraphics.drawImage(g, btn_bg_2t_1,
					x + w / 2, y + h / 2, 3);
			HighGraphics.drawImage(g, img, x + w / 2, y + h / 2, 0,
					press ? 0 : h, w, h, 3);
			// 文字
			if (Region.isEn()) {
				menuInfoTexts.drawModule(g, x + w / 2, y + h / 2, index,
						3);
			} else {
				// Rows are 25 pixels high, so button 2 reads from source y 50.
				HighGraphics.drawImage(g, imgInfoBtnTexts, x + w / 2, y + h / 2, 0,
						index * 25, 55, 25, 3);
			}
		}
	};

	/**
	 * Without role data this returns and the mode stays MODE_EQUIP. Otherwise it builds a new
	 * detail view offset 25, 40 inside the panel and switches to MODE_INFO.
	 */
	public void changeToInfoView() {
		if (roleData == null) {
			return;
		}
		cInfoShow = new RoleInfoDetail(new Rectangle(rect.x + 25, rect.y + 40,
				rect.w, rect.h),
				roleData.mAvatarData, activity,
				CInfoView.isOpen);
		setCurrMode(MODE_INFO);
	}

	/**
	 * Besides its own images and views, this destroys the avatar data of the RDetData passed in,
	 * so the caller must not use that data afterwards.
	 */
	public void destroy() {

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
		c_btn_text10.recycle();
		c_btn_text10 = null;
		imgInfoBtnTexts.recycle();
		imgInfoBtnTexts = null;

		btnLayout.removeALl();
		relationList.clear();

		boxes.destroyBoxImg24();
		boxes.destroyBoxImg26();

		cEquipShow.destroy();
		if (roleData != null) {
			roleData.mAvatarData.destroy();
		}

		if (cInfoShow != null) {
			cInfoShow.destroy();

		}

	}

	/**
	 * Ticks the active child view, then polls the role handler's result flags. Each flag is
	 * cleared before use, so a result is reported once. The parent gets value 3 for friend removal
	 * or addition and REMOVE_FRIEND_LIST (5) for blacklist changes.
	 */
	public void doing() {
		if (currMode == MODE_EQUIP) {
			cEquipShow.doing();
		} else if (currMode == MODE_INFO) {
			cInfoShow.doing();
		}

		if (roleHandler.deleteFriendsEnable) {
			roleHandler.deleteFriendsEnable = false;
			if (eventCallback != null) {
				eventCallback.eventCallback(new EventResult(0,
						3), this);
			}
			MessageManager.getInstance().addMessageItem(
					new MessageItem(roleHandler.deleteFriendsString));
		}
		if (roleHandler.addToBlackEnable) {
			roleHandler.addToBlackEnable = false;
			if (eventCallback != null) {
				eventCallback.eventCallback(new EventResult(0,
						REMOVE_FRIEND_LIST), this);
			}
			MessageManager.getInstance().addMessageItem(
					new MessageItem(roleHandler.addToBlackString));
		}
		if (roleHandler.deleteFromBlackEnable) {
			roleHandler.deleteFromBlackEnable = false;
			if (eventCallback != null) {
				eventCallback.eventCallback(new EventResult(0,
						REMOVE_FRIEND_LIST), this);
			}
			MessageManager.getInstance().addMessageItem(
					new MessageItem(roleHandler.deleteFromBlackString));
		}
		// Unlike the other three results, a new friendship posts no message.
		if (roleHandler.makeFriendsEnable) {
			roleHandler.makeFriendsEnable = false;
			if (eventCallback != null) {
				eventCallback.eventCallback(new EventResult(0,
						3), this);
			}
		}
	}

	public void draw(Graphics g) {
		// The outer box is 50 pixels shorter without buttons: 372 - 37 = 335 with them, 285
		// without.
		boxes.draw(g, (byte) 49, rect.x + 2, rect.y + 37, rect.w - 4,
				isNobutton == false ? rect.h - 37 : rect.h - 87);
		boxes.draw(g, (byte) 51, rect.x + 13, rect.y + 37, rect.w - 26,
				rect.h - 96);

		HighGraphics.drawImage(g, role_border_01, rect.x, rect.y);
		if (currMode == MODE_EQUIP) {
			btnLayout.draw(g);
			cEquipShow.draw(g);
		} else if (currMode == MODE_INFO) {
			roleInfoBtns.draw(g);
			cInfoShow.draw(g);
		}

	}

	/**
	 * Called by btnLayout for each item; selection indexes relationList.
	 */
	public void drawLayoutItem(Graphics g, int selection, int x, int y, int w,
			int h, boolean isPressed) {

		// The avatar hot area draws no frame of its own.
		if (relationList.get(selection) != AVATAR_PRESS) {
			HighGraphics.drawImage(g, btn_bg_2t_1,
					x + w / 2, y + h / 2, 3);
			if (relationList.get(selection) != MODE_SELECT) {
				HighGraphics.drawImage(g, btn_2t_wave, x, y, 0, isPressed ? 0
						: h, w, h);
			} else {
				// The mode button's look follows currMode, not the touch state.
				HighGraphics.drawImage(g, btn_2t_wave, x, y, 0,
						currMode == MODE_INFO ? 0 : h, w, h);
			}
		}
		// Picks the label module per action, normal or pressed; both remove actions share modules
		// 8 and 9.
		if (isNobutton == false) {
			switch (relationList.get(selection)) {
			case ADD_BLACK_LIST:
				menuText.drawModule(g, x + w / 2, y + h / 2,
						isPressed ? 3 : 2,
								3);
				break;
			case ADD_FRIEND_LIST:
				menuText.drawModule(g, x + w / 2, y + h / 2,
						isPressed ? 1 : 0,
								3);
				break;
			case PRIVATE_CHAT:
				menuText.drawModule(g, x + w / 2, y + h / 2,
						isPressed ? 5 : 4,
								3);
				break;
			case MAIL:
				menuText.drawModule(g, x + w / 2, y + h / 2,
						isPressed ? 7 : 6,
								3);
				break;
			case REMOVE_BLACK_LIST:
				menuText.drawModule(g, x + w / 2, y + h / 2,
						isPressed ? 9 : 8,
								3);
				break;
			case REMOVE_FRIEND_LIST:
				menuText.drawModule(g, x + w / 2, y + h / 2,
						isPressed ? 9 : 8,
								3);
				break;
			case MODE_SELECT:
				menuText.drawModule(g, x + w / 2, y + h / 2,
						currMode == MODE_INFO ? 11 : 10,
								3);
				break;

			default:
				break;
			}
		}
	}

	public void eventCallback(EventResult eventResult, Object obj) {
		if (obj == btnLayout) {
			// Layout event 0 is a click, and its value is the item index mapped through
			// relationList.
			if (isNobutton == false && eventResult.event == 0) {
				switch (relationList.get(eventResult.value)) {
				case ADD_BLACK_LIST:
					createMsgBox(Strings.format(R.string.square_query_user_action1, roleData.name),
							ADD_BLACK_LIST);
					break;
				case ADD_FRIEND_LIST:
					createMsgBox(Strings.format(R.string.square_query_user_action2, roleData.name),
							ADD_FRIEND_LIST);
					break;
				case PRIVATE_CHAT:
					switchToChatRoom();
					break;
				case MAIL:
					switchToMail();
					break;
				case REMOVE_BLACK_LIST:
					createMsgBox(Strings.format(R.string.square_query_user_action3, roleData.name),
							REMOVE_BLACK_LIST);
					break;
				case REMOVE_FRIEND_LIST:
					createMsgBox(Strings.format(R.string.square_query_user_action4, roleData.name),
							REMOVE_FRIEND_LIST);
					break;
				case MODE_SELECT:
					changeToInfoView();
					break;
				case AVATAR_PRESS:
					changeToInfoView();
					break;
				default:
					break;
				}

			}
		} else if (obj == roleInfoBtns) {
			switch (eventResult.event) {
			case 0:
				switch (eventResult.value) {
				case 0:
					// For one's own profile the charm buttons open the sending record; for others
					// they open the charm action. The byte passed matches the button index.
					if (roleData != null) {
						if (isSelf()) {
							activity.show(new TipActivity(
									new CharmSendRecord(
											(byte) 0,
											roleData), this));
						} else {
							activity.show(new TipActivity(
									new AvatarCharmFunction(
											(byte) 0,
											roleData), this));
						}
					}
					break;
				case 1:
					if (roleData != null) {

						if (isSelf()) {
							activity.show(new TipActivity(
									new CharmSendRecord(
											(byte) 1,
											roleData), this));
						} else {
							activity.show(new TipActivity(
									new AvatarCharmFunction(
											(byte) 1,
											roleData), this));
						}
					}
					break;
				case 2:
					if (roleData != null) {
						activity.show(new TipActivity(new CommentView(
								roleData.id), this));
					}
					break;
				// Back button: frees the detail view before returning to equipment mode, so doing
				// and draw stop using it.
				case 3:
					if (cInfoShow != null) {
						cInfoShow.destroy();
						cInfoShow = null;
					}
					setCurrMode(MODE_EQUIP);
					break;
				default:
					break;
				}
			}
		} else if (obj.equals(msgCheckBox)) {
			// Event 0 confirms; any other event only closes the box. Each request first clears its
			// result flag, so doing reports only the reply to this request.
			switch (eventResult.event) {
			case 0:
				switch (makeRelation) {
				case ADD_BLACK_LIST:
					roleHandler.addToBlackEnable = false;
					roleHandler.reqAddBlackList(roleData.id);
					break;
				case ADD_FRIEND_LIST:
					roleHandler.makeFriendsEnable = false;
					roleHandler.reqMakeFriends(roleData.id);
					break;
				case REMOVE_BLACK_LIST:
					roleHandler.deleteFromBlackEnable = false;
					roleHandler.reqDeleteFromBlackList(roleData.id);
					break;
				case REMOVE_FRIEND_LIST:
					roleHandler.deleteFriendsEnable = false;
					roleHandler.reqDeleteFriends(roleData.id);
					break;
				default:
					break;
				}
			default:
				break;
			}
			msgCheckBox.destroy();
			msgCheckBox = null;
		}
	}

	/**
	 * Builds relationList and the matching btnLayout items; call it once, since entries are
	 * appended. A stranger with chat shown gives add-to-blacklist, add-friend, chat, mode and
	 * avatar: four bottom buttons at x offsets 18, 113, 208 and 303, plus the avatar area. Viewing
	 * oneself gives only mode and avatar, and isFriend true hides the remove-friend button.
	 */
	public void init(boolean isFriend) {

		if (roleData != null && roleData.id != HeroData.getInstance().id) {
			switch (curRelation) {
			// 陌生人
			case 0:
				relationList.add(ADD_BLACK_LIST);
				relationList.add(ADD_FRIEND_LIST);
				if (isNotShowPrivateChat == false) {
					relationList.add(PRIVATE_CHAT);
				}
				break;
			// 好友
			case 1:
				if (!isFriend) {
					relationList.add(REMOVE_FRIEND_LIST);
				}
				if (isNotShowPrivateChat == false) {
					relationList.add(PRIVATE_CHAT);
				}
				relationList.add(MAIL);
				break;
			// 黑名单
			case 2:
				relationList.add(REMOVE_BLACK_LIST);
				break;
			default:
				break;
			}
		}
		// Always appended last and in this order, so the avatar entry takes the final index.
		relationList.add(MODE_SELECT);
		relationList.add(AVATAR_PRESS);
		if (isNobutton == false) {
			// Every entry but the last becomes a bottom-row button; the avatar entry gets its own
			// 151 by 163 area.
			for (int i = 0; i < relationList.size() - 1; i++) {
				btnLayout.addItem(rect.x + 18 + i * 95, rect.y + 316,
						btn_2t_wave.getWidth(), btn_2t_wave.getHeight() / 2);
			}
			btnLayout.addItem(rect.x + 94, rect.y + 78, 151, 163);
		}

	}

	public void pointerDragged(int x, int y) {
		if (currMode == MODE_EQUIP) {
			cEquipShow.pointerDragged(x, y);
			btnLayout.pointerDragged(x, y);
		} else if (currMode == MODE_INFO) {
			cInfoShow.pointerDragged(x, y);
			roleInfoBtns.pointerDragged(x, y);
		}
	}

	/**
	 * Touches go only to the active child view and its layout; the return value comes from the
	 * base control.
	 */
	public boolean pointerPressed(int x, int y) {
		if (currMode == MODE_EQUIP) {
			cEquipShow.pointerPressed(x, y);
			btnLayout.pointerPressed(x, y);
		} else if (currMode == MODE_INFO) {
			cInfoShow.pointerPressed(x, y);
			roleInfoBtns.pointerPressed(x, y);
		}

		return super.pointerPressed(x, y);
	}

	public void pointerReleased(int x, int y) {
		if (currMode == MODE_EQUIP) {
			cEquipShow.pointerReleased(x, y);
			btnLayout.pointerReleased(x, y);
		} else if (currMode == MODE_INFO) {
			cInfoShow.pointerReleased(x, y);
			roleInfoBtns.pointerReleased(x, y);
		}
		// Checked after the children handle the release: a release outside the panel sends event 1
		// to the parent.
		if (!Rectangle.isIn(x, y, rect)) {
			if (eventCallback != null) {
				eventCallback.eventCallback(new EventResult(1), this);
			}
		}

	}

	public void resume() {
		if (cInfoShow != null) {
			cInfoShow.resume();
		}

	}

	public void setEventCallback(IEventCallback eventCallback) {
		this.eventCallback = eventCallback;
	}

	/**
	 * Must be set before init, which reads it to decide whether to create buttons.
	 */
	public void setIsNoButton(boolean isNobutton) {
		this.isNobutton = isNobutton;
	}

	public byte getCurrMode() {
		return currMode;
	}
}

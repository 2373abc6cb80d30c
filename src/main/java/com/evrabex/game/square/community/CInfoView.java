/*
 * Runs the community screen that lists other players, with a tab column for the list type, a
 * middle list (`CCListShow`) and a right-hand detail panel (`CRoleEShow`), plus optional search
 * and friend-request overlays. The constructor loads images and builds the widgets, and `init()`
 * must then add the tab and button items, since button ids depend on the order they are added.
 * Picking a player calls `reqDetailInfo`, and `doing()` polls `roleHandler` flags that the replies
 * set. It then asks `CRelation` for the relation, whose callback rebuilds the detail panel from
 * `roleHandler.rDetData`. State is shared through public `RoleHandler` fields and the static
 * `isOpen`, and `destroy()` recycles every image, so the view must not be drawn after it.
 */
package com.evrabex.game.square.community;

import android.util.Log;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.citysuqare.PeopleVo;
import com.evrabex.data.role.HeroData;
import com.evrabex.game.user.ActivityBg;
import com.evrabex.game.user.item.avatar.SelfRoleInfoDetail;
import com.evrabex.game.user.show.MenuShow;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.RoleHandler;
import com.evrabex.region.Region;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Numbers;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.resource.animi.AnimiModules;
import com.evrabex.tool.EditTextChangeCheck;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.specialdraw.UploadPicDraw;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;
import com.evrabex.window.layout.TabChange;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Serves as the callback target for every child widget and also draws the items of `btnLayout`,
 * which receives `this` as its item drawer; the tab items are drawn by `baseItem` instead.
 */
public class CInfoView extends Activity implements IEventCallback, IAbsoluteLayoutItem {
	/**
	 * Tab index `i` selects `stateList.get(i)` as the list type.
	 */
	private TabChange tabChange;
	private CCListShow ccListShow; // 中间角色列表对象
	private CRoleEShow cRoleEShow; // 右边角色对象
	private ButtonLayout btnLayout;
	private MenuShow menuShow;
	private SearchDialog searchDialog; // 查找对象
	private CFriendListShow cFriendListShow; // 好友请求界面对象
	private ActivityBg activityBg;
	private Image as_back_btn = ImagesUtil.createImage(R.drawable.as_back_btn); // 顶部后退按钮
	private Image btn_bg2_09 = ImagesUtil.createImage(R.drawable.btn_bg2_09); // 左择按钮
	private Image c_text1 = ImagesUtil.createImage(R.drawable.c_text1);// 标题1
	private Image c_text5 = ImagesUtil.createImage(R.drawable.c_text5);
	private Image c_text4 = ImagesUtil.createImage(R.drawable.c_text4);// 标题4
	private Image c_bg2 = ImagesUtil.createImage(R.drawable.c_bg2);// 标题背景2
	private Image c_bg3 = ImagesUtil.createImage(R.drawable.c_bg3);// 标题背景3
	private Image c_btn_texts = ImagesUtil.createImage(R.drawable.ui_sq_zi_02);// 按钮文字
	private Image c_btn_bg = ImagesUtil.createImage(R.drawable.btn_2t_wave); // 按钮背景
	private Image c_icon_hello = ImagesUtil.createImage(R.drawable.icon_ui_ye);
	/**
	 * Frame 6 is the friend-request label, and frames 4 and 5 are the greeting button when
	 * unfocused and focused.
	 */
	public AnimiModules c_btn_text_amoudle;
	/**
	 * Holds two frames per tab, even for focused and odd for unfocused. Tabs 0, 2, 3 and 4 use
	 * pairs 0 to 3, and tab 1 draws from `c_text4` instead.
	 */
	private AnimiModules tabText;
	private Boxes boxes_msg;

	/**
	 * These ids equal the order in which `init()` adds items to `btnLayout`; in spring mode only
	 * `BACK` is added.
	 */
	public final static byte BACK = 0; // 后退
	public final static byte SEARCH = 1;// 搜索
	public final static byte FRIENDREQ = 2;// 好友请求
	public final static byte PERSON_HELLO = 3;
	public final static byte HELLO_ICON = 4;
	private Boxes boxes;
	/**
	 * 信息面板的状态参数(1=在线玩家,2=附近等玩家,3=玩家好友,4=玩家公会,5=黑名单,6=春节踏青附近玩家)
	 */
	private byte currentState;

	/**
	 * States 1 to 5 double as the request codes handled by `reqList`; `STATE_SPRING_NEARBY` is not
	 * handled there.
	 */
	public final static byte STATE_ONLINE = 1;
	public final static byte STATE_NEARBY = 2;
	public final static byte STATE_FRIENDS = 3;
	public final static byte STATE_SOCIATY = 4;
	public final static byte STATE_BLACK = 5;
	public final static byte STATE_SPRING_NEARBY = 6;
	/**
	 * Shows the greeting-bonus popup. `HELLO_ICON` sets it, and a pointer release outside the
	 * popup area clears it.
	 */
	private boolean isShow=false;
	public ArrayList<PeopleVo> peopleList;
	/**
	 * Filled in `init()`: five states normally, or only `STATE_NEARBY` in spring mode.
	 */
	private ArrayList<Byte> stateList;

	// 提示语句
	public String tipStr;
	private RoleHandler roleHandler;
	/**
	 * True from construction until `destroy()`, so other code can test whether a community screen
	 * is live.
	 */
	public static boolean isOpen;
	private UploadPicDraw uploadDraw;

	/**
	 * Does not add any tab or button items; `init()` must run before the view is used. `menuShow`
	 * stays null in spring mode.
	 */
	public CInfoView(byte currentState) {
		ImagesUtil.loadCommitHelloNum();
		ImagesUtil.loadCommitFriendNum();
		peopleList = new ArrayList<PeopleVo>();
		// `baseItem` is already set here because field initializers run before the constructor
		// body.
		tabChange = new TabChange(null, baseItem);
		tabChange.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		tabChange.setIEventCallback(this);
		boxes_msg = new Boxes();
		boxes_msg.loadBoxPop2();
		boxes_msg.loadBoxQ4();

		btnLayout = new ButtonLayout(null, this);
		btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		btnLayout.setIEventCallback(this);
		if (currentState != STATE_SPRING_NEARBY)
			menuShow = new MenuShow(this, 0, 480);
		activityBg = new ActivityBg();
		roleHandler = ConnPool.getRoleHandler();
		// Clears the new-message flag and requests the greeting count as the screen opens.
		RoleHandler.isReceiveNewMsg = false;
		roleHandler.reqCommitIcon();
		this.currentState = currentState;
		ccListShow = new CCListShow(this, this.currentState);
		ccListShow.setEventCallback(this);

		// Placeholder panel with no player data and relation 0; it is replaced once a detail reply
		// arrives.
		cRoleEShow = new CRoleEShow(382, 40, null, (byte) 0, this);
		// 如果是春节踏青则屏蔽
		if (currentState == STATE_SPRING_NEARBY)
			cRoleEShow.isNotShowPrivateChat = true;
		cRoleEShow.init(false);
		cRoleEShow.setEventCallback(this);
		c_btn_text_amoudle = new AnimiModules();
		c_btn_text_amoudle.img = c_btn_texts;
		tabText = new AnimiModules();
		tabText.img = c_text1;
		// Each region has its own frame table. Both keep 8 `tabText` frames and 7 button-text
		// frames, because the draw calls use fixed indexes up to 7 and 6.
		if (Region.isEn()) {
			tabText.setModule(new short[][] { { 0, 0, 64, 39 }, { 60, 0, 64, 39 }, { 0, 40, 64, 39 }, { 60, 40, 64, 39 }, { 0, 80, 64, 39 },
					{ 60, 80, 64, 39 }, { 0, 118, 64, 41 }, { 60, 118, 64, 41 }, });
			c_btn_text_amoudle.setModule(new short[][] { { 0, 0, 87, 23 }, { 0, 24, 87, 23 }, { 0, 48, 87, 23 }, { 0, 72, 87, 23 }, { 0, 96, 87, 23 },
					{ 0, 120, 87, 23 }, { 0, 148, 87, 23 } });
		} else {
			tabText.setModule(new short[][] { { 0, 0, 50, 38 }, { 50, 0, 50, 38 }, { 0, 39, 50, 40 }, { 50, 39, 50, 40 }, { 0, 124, 50, 39 },
					{ 50, 124, 50, 39 }, { 0, 79, 50, 45 }, { 50, 79, 50, 45 } });
			c_btn_text_amoudle.setModule(new short[][] { { 0, 0, 87, 23 }, { 0, 24, 87, 23 }, { 0, 48, 87, 23 }, { 0, 72, 87, 23 }, { 0, 96, 87, 23 },
					{ 0, 120, 87, 23 }, { 0, 146, 87, 23 } });
		}
		boxes = new Boxes();
		boxes.loadBoxPop();
		Numbers.loadImgRoleLevel();
		stateList = new ArrayList<Byte>();
		uploadDraw = new UploadPicDraw();
		isOpen = true;
	}

	private IAbsoluteLayoutItem baseItem = new IAbsoluteLayoutItem() {
		@Override
		public void drawLayoutItem(Graphics g, int id, int x, int y, int w, int h, boolean focus) {
			// The tab item is half the image width, so the source x of `0` or `w` picks the
			// focused or unfocused half.
			HighGraphics.drawImageRotate(g, btn_bg2_09, x, y, w, h, focus ? 0 : w, 0, 2);
			if (id == 0) {
				// For example, tab 0 uses frame 0 when focused and frame 1 otherwise.
				tabText.drawModule(g, x + w / 2, y + h / 2 - 4, focus ? id * 2 : id * 2 + 1, 3);
			} else if (id == 1) {
				// `c_text4` holds two halves side by side; the focused tab shows the right half.
				HighGraphics.drawImage(g, c_text4, x + w / 2, y + h / 2 - 4, focus ? c_text4.getWidth() / 2 : 0, 0, c_text4.getWidth() / 2, c_text4.getHeight(), 3);
			} else {
				// For example, tab 3 focused gives frame (3-1)*2 = 4, and unfocused gives 5.
				tabText.drawModule(g, x + w / 2, y + h / 2 - 4, focus ? (id - 1) * 2 : (id - 1) * 2 + 1, 3);
			}
		}
	};

	/**
	 * Draws an outer box with an inner box inset 8 px on each side, then two yellow lines, the
	 * second carrying `sayhelloadd` with a percent sign. The font is set back to `SMALL_FONT`
	 * afterwards.
	 */
	private void drawProIntro(Graphics g, int x, int y, int w, int h) {
		boxes_msg.draw(g, (byte) 54, x, y, w, h);
		boxes_msg.draw(g, (byte) 56, x + 8, y + 8, w - 16, h - 16);
		g.setFont(SimpleUtil.SSMALL_FONT);
		HighGraphics.drawString(g, Strings.getString(R.string.square_commit_hellot1), x+15, y+20, 4, 0x00FFFF00);
		HighGraphics.drawString(g, Strings.format(R.string.square_commit_hellot3, roleHandler.sayhelloadd+"%"), x+15, y+40, 4, 0x00FFFF00);
		g.setFont(SimpleUtil.SMALL_FONT);
	}

	private void reqDetailInfo(int id) {
		// The flag is cleared before sending so that `doing()` reacts only to the reply to this
		// request; the waiting dialog is cancelled there.
		roleHandler.friendsDetailEnable = false;
		roleHandler.reqFriendsDetail(id);
		WaitingShow.show();
	}

	@Override
	public void back() {
		destroy();
	}

	/**
	 * After the friend-request overlay closes, the shared lists are emptied and the middle list is
	 * re-initialised so it shows fresh data.
	 */
	public void closeFriendReqView() {
		if (cFriendListShow != null) {
			cFriendListShow.destroy();
			cFriendListShow = null;
			if (ccListShow != null) {
				reqInit();
				ccListShow.init();
			}
		}
	}

	public void closeSearchDialog() {
		if (searchDialog != null) {
			searchDialog.destroy();
			searchDialog = null;
		}
	}

	@Override
	public void destroy() {
		// Each image is recycled and nulled, so any later `paint` or `init` call on this instance
		// would fail.
		super.destroy();
		as_back_btn.recycle();
		as_back_btn = null;
		btn_bg2_09.recycle();
		btn_bg2_09 = null;
		c_text1.recycle();
		c_text1 = null;
		c_text5.recycle();
		c_text5 = null;
		c_text4.recycle();
		c_text4 = null;
		c_bg2.recycle();
		c_bg2 = null;
		c_bg3.recycle();
		c_bg3 = null;
		c_icon_hello.recycle();
		c_icon_hello = null;
		c_btn_bg.recycle();
		c_btn_bg = null;
		c_btn_texts.recycle();
		c_btn_texts = null;
		ImagesUtil.destoryCommitHelloNum();
		ImagesUtil.destoryCommitFriendNum();
		// Same condition as in the constructor, where `menuShow` is created only outside spring
		// mode.
		if (menuShow != null && currentState != STATE_SPRING_NEARBY) {
			menuShow.destroy();// 聊天底部菜单
		}
		ccListShow.destroy();
		cRoleEShow.destroy();
		activityBg.destroy();
		tabChange.removeALl();
		btnLayout.removeALl();
		boxes_msg.destroyBoxQ4();
		boxes_msg.destroyBoxPop2();
		uploadDraw.destroy();
		// `closeSearchDialog` does nothing when no dialog is open.
		closeSearchDialog();
		isOpen = false;
		Debug.w("CInfoView destroy");

		if (cFriendListShow != null) {
			cFriendListShow.destroy();
			cFriendListShow = null;
		}
	}

	public void destroyEdit() {

	}

	@Override
	public void doing() {
		if (cFriendListShow != null) {
			cFriendListShow.doing();
		}
		tabChange.doing();

		if (menuShow != null && currentState != STATE_SPRING_NEARBY) {
			menuShow.doing();// 聊天底部菜单
		}

		ccListShow.doing();
		cRoleEShow.doing();

		if (searchDialog != null) {
			searchDialog.doing();
		}

		// Cleared before showing, so each successful greeting produces one message.
		if (roleHandler.isSuccessHello) {
			roleHandler.isSuccessHello = false;
			MessageManager.getInstance().addMessageItem(new MessageItem(roleHandler.commitHelloMsg));
		}

		if (roleHandler.friendsDetailEnable) {
			WaitingShow.cancel();
			roleHandler.friendsDetailEnable = false;
			// 查看玩家属性
			if (roleHandler.friendsDetailOption == 0) {
				if (roleHandler.rDetData != null) {
					CRelation.getInstance().reqRelation(roleHandler.rDetData.id);
					// The relation result comes back through `eventCallback` with `CRelation` as
					// the source; `CRelation.doing()` below drives it each frame.
					CRelation.getInstance().setIEventCallback(this);
				}
				// 显示错误
			} else if (roleHandler.friendsDetailOption == 1) {
				MessageManager.getInstance().addMessageItem(new MessageItem(roleHandler.friendsDetailError));
			}
		}
		// The flag is reset here, so the waiting dialog is cancelled once per reply.
		if (roleHandler.isgetHelloLoad) {
			roleHandler.isgetHelloLoad = false;
			WaitingShow.cancel();
		}
		CRelation.getInstance().doing();
		EditTextChangeCheck.getInstance().checkChange();
	}

	@Override
	public void drawLayoutItem(Graphics g, int id, int x, int y, int w, int h, boolean focus) {
		switch (id) {
		case BACK:// 后退键
			HighGraphics.drawImage(g, as_back_btn, x, y, focus ? w : 0, 0, w, h);
			break;
		case SEARCH:
			// Draws at a fixed position that matches the search item added in `init()`, and
			// ignores focus.
			HighGraphics.drawImage(g, c_bg3, 127, 21);
			break;
		case FRIENDREQ:
			// The item is half the image height, so focus picks the top half and no focus picks
			// the bottom half.
			HighGraphics.drawImage(g, c_btn_bg, x, y, 0, focus ? 0 : h, w, h);
			c_btn_text_amoudle.drawModule(g, x - 2, y + 10, 6);
			break;
		case PERSON_HELLO:
			// The greeting button is drawn only on the friends tab, and it is grayed when
			// `isHaveHello` is set.
			if (currentState == STATE_FRIENDS) {
				HighGraphics.drawImage(g, c_btn_bg, x, y, 0, focus ? 0 : h, w, h, roleHandler.isHaveHello ? UIUtil.getGrayPaint() : null);
				if (focus) {
					c_btn_text_amoudle.drawModule(g, x, y + 10, 5);
				} else {
					c_btn_text_amoudle.drawModule(g, x, y + 10, 4);
				}
			}

			break;
		default:
			break;
		}
	}

	@Override
	public void eventCallback(EventResult result, Object source) {

		if (source.equals(tabChange)) {
			if (result.event == 0) {
				// `result.value` is the tab index. For example, with the five-state list, index 2
				// yields `STATE_FRIENDS` (3).
				if (currentState != stateList.get(result.value)) {
					// Nearby needs location enabled. Without it a tip is shown and the list and
					// `currentState` stay as they were.
					if (stateList.get(result.value) == STATE_NEARBY && !HeroData.getInstance().lbsOpen) {
						MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.square_tip11)));
					} else {
						// In spring mode the only tab maps to `STATE_NEARBY` (2), which never
						// equals 6. Each press therefore rebuilds a nearby list while
						// `currentState` stays `STATE_SPRING_NEARBY`.
						if (currentState == STATE_SPRING_NEARBY) {
							ccListShow.destroy();
							ccListShow = null;
							ccListShow = new CCListShow(this, STATE_NEARBY);
							ccListShow.setEventCallback(this);
						} else {

							currentState = stateList.get(result.value);
							// The old list is destroyed before a new one for the chosen state
							// takes its place.
							ccListShow.destroy();
							ccListShow = null;
							ccListShow = new CCListShow(this, currentState);
							ccListShow.setEventCallback(this);
						}
					}
				}
			}
		} else if (source.equals(btnLayout)) {
			if (result.value == BACK) {
				destroy();
			} else if (result.value == SEARCH) {
				searchDialog = new SearchDialog(this, currentState);
			} else if (result.value == FRIENDREQ) {
				// The guard keeps a second friend-request overlay from opening while one is shown.
				if (cFriendListShow == null) {
					cFriendListShow = new CFriendListShow(this, STATE_FRIENDS);
					cFriendListShow.setEventCallback(this);
					WaitingShow.show();
					roleHandler.reqFriendList();
				}
			} else if (result.value == PERSON_HELLO) {
				if (currentState != 6) {
					// The greeting is sent only from the friends tab, with the hero's own id and
					// the current state.
					if (currentState == STATE_FRIENDS){
						ConnPool.getRoleHandler().reqCommitHello(HeroData.getInstance().id, currentState);
					}
				}
			}else if(result.value == HELLO_ICON){
				if (currentState != STATE_SPRING_NEARBY) {
					// The hello-load request is sent only once while the popup is open; `isShow`
					// is cleared in `pointerReleased`.
					if(!isShow ){
						isShow=true;
						reqHelloLoad();
					}
				}
			}
		} else if (source.equals(ccListShow)) {
			if (result.event == 0) {
				// With a selection, the player's detail is requested. With none, the right panel
				// is reset to the same empty placeholder the constructor builds.
				if (ccListShow.getSelectPelople() != null) {
					reqDetailInfo(ccListShow.getSelectPelople().id);
				} else {
					cRoleEShow.destroy();
					cRoleEShow = null;
					cRoleEShow = new CRoleEShow(382, 40, null, (byte) 0, this);
					// 如果是春节踏青则屏蔽
					if (currentState == STATE_SPRING_NEARBY)
						cRoleEShow.isNotShowPrivateChat = true;
					cRoleEShow.init(false);
					cRoleEShow.setEventCallback(this);
				}
			}
		} else if (source.equals(cRoleEShow)) {
			if (result.event == 0) {
				// When the panel reports the current state, the list is rebuilt and the new list's
				// selection, if any, gets a detail request.
				if (currentState == result.value) {
					ccListShow.destroy();
					ccListShow = null;
					ccListShow = new CCListShow(this, currentState);
					ccListShow.setEventCallback(this);
					if (ccListShow.getSelectPelople() != null) {
						Debug.w("id:" + ccListShow.getSelectPelople().id + " name:" + ccListShow.getSelectPelople().name);
						reqDetailInfo(ccListShow.getSelectPelople().id);
					}
				}

			}
		} else if (source == CRelation.getInstance()) {
			// This is the last step of a selection: the panel is rebuilt from the loaded detail
			// and relation, and `init(true)` is used only on the online tab.
			if (result.event == 0) {
				if (cRoleEShow != null) {
					cRoleEShow.destroy();
					cRoleEShow = null;
				}
				cRoleEShow = new CRoleEShow(382, 40, roleHandler.rDetData, CRelation.getInstance().getCurRelation(), this);
				// 如果是春节踏青则屏蔽
				if (currentState == STATE_SPRING_NEARBY)
					cRoleEShow.isNotShowPrivateChat = true;
				if (currentState == STATE_ONLINE) {
					cRoleEShow.init(true);
				} else {
					cRoleEShow.init(false);
				}
				cRoleEShow.setEventCallback(this);
			}
		}
	}

	@Override
	public void init() {
		if (currentState == STATE_SPRING_NEARBY) {
			stateList.add(STATE_NEARBY);
			reqNearbyList();
		} else {
			stateList.add(STATE_ONLINE);
			stateList.add(STATE_NEARBY);
			stateList.add(STATE_FRIENDS);
			stateList.add(STATE_SOCIATY);
			stateList.add(STATE_BLACK);
		}
		for (int i=0;i<stateList.size();i++){
			// Tabs stack 60 px apart from y = 60, so tab 4 sits at y = 300.
			tabChange.addItem(20, 60+60*i, btn_bg2_09.getWidth() / 2, btn_bg2_09.getHeight());
		}
		// The back button is half the image width; `drawLayoutItem` picks the half by focus.
		btnLayout.addItem(Consts.SCREEN_W - as_back_btn.getWidth() / 2, 0, as_back_btn.getWidth() / 2, as_back_btn.getHeight());
		if (currentState != STATE_SPRING_NEARBY) {
			btnLayout.addItem(127, 21, 46, 40);
			btnLayout.addItem(100, 364, c_btn_bg.getWidth(), c_btn_bg.getHeight()/2);
			btnLayout.addItem(210, 364, c_btn_bg.getWidth(), c_btn_bg.getHeight()/2);
			btnLayout.addItem(322, 365, c_icon_hello.getWidth(), c_icon_hello.getHeight());
		}
	}

	@Override
	public void paint(Graphics g) {
		activityBg.draw(g);
		HighGraphics.drawImage(g, c_text5, 16, 12);
		boxes.draw(g, (byte) 42, 5 + 8, 56, 420 - 48, 359);
		tabChange.draw(g);
		ccListShow.draw(g);
		// Redraws the selected tab from the focused half at y = 60 + 60*sel, so selection 2 is
		// drawn at y = 180.
		HighGraphics.drawImageRotate(g, btn_bg2_09, 20, 60 + tabChange.getSelectedID() * 60, btn_bg2_09.getWidth() / 2, btn_bg2_09.getHeight(), 0, 0, 2);
		if (tabChange.getSelectedID() == 0) {
			// x = 20 + width/4 is the centre of a half-width tab, and the even frame is the
			// focused one.
			tabText.drawModule(g, 20 + btn_bg2_09.getWidth() / 2 / 2, 60 + tabChange.getSelectedID() * 60 + btn_bg2_09.getHeight() / 2 - 4, tabChange.getSelectedID() * 2, 3);
		} else if (tabChange.getSelectedID() == 1) {
			HighGraphics.drawImage(g, c_text4, 20 + btn_bg2_09.getWidth() / 2 / 2, 60 + tabChange.getSelectedID() * 60 + btn_bg2_09.getHeight() / 2 - 4, c_text4.getWidth() / 2, 0, c_text4.getWidth() / 2, c_text4.getHeight(), 3);
		} else {
			tabText.drawModule(g, 20 + btn_bg2_09.getWidth() / 2 / 2, 60 + tabChange.getSelectedID() * 60 + btn_bg2_09.getHeight() / 2 - 4, (tabChange.getSelectedID() - 1) * 2, 3);
		}
		cRoleEShow.draw(g);
		btnLayout.draw(g);
		if (menuShow != null&&currentState != STATE_SPRING_NEARBY) {
			menuShow.draw(g);
			HighGraphics.drawImage(g,  c_icon_hello, 322, 365, 0, 0,c_icon_hello.getWidth(), c_icon_hello.getHeight());
		}
		if (currentState != STATE_SPRING_NEARBY) {
			// Badges are drawn only for positive counts. Both sit at 3/4 of the greeting icon's
			// width past their base x, plus 5.
			if (roleHandler.icon > 0)
				ImagesUtil.drawCommitHelloNum(g, (c_icon_hello.getWidth() * 3 / 4  + 322)+ 5, c_icon_hello.getHeight()/4 + 365, roleHandler.icon);
			if (roleHandler.applyCount > 0)
				ImagesUtil.drawCommitFriendNum(g, (c_icon_hello.getWidth() * 3 / 4+140)+ 5, c_icon_hello.getHeight()/4 + 365, roleHandler.applyCount);
		}
		if (SelfRoleInfoDetail.isUploading) {
			uploadDraw.drawUploading(g);
		}

		if (searchDialog != null) {
			searchDialog.draw(g);
		}

		if (cFriendListShow != null) {
			cFriendListShow.draw(g);
		}
		if(isShow){
			drawProIntro(g, 85, 275, 290, 85);
			Log.d("CinfoView:", "isShow:--drawProIntro");
		}
	}

	@Override
	public void pointerDragged(int x, int y) {
		if (!SelfRoleInfoDetail.isUploading) {
			if (searchDialog != null) {
				searchDialog.pointerDragged(x, y);
			} else if (cFriendListShow != null) {
				cFriendListShow.pointerDragged(x, y);
			} else {
				tabChange.pointerDragged(x, y);
				if (menuShow != null&&currentState != STATE_SPRING_NEARBY) {
					menuShow.pointerDragged(x, y);
				}

				ccListShow.pointerDragged(x, y);
				btnLayout.pointerDragged(x, y);
				cRoleEShow.pointerDragged(x, y);
			}
		}
	}

	@Override
	public void pointerPressed(int x, int y) {
		if (!SelfRoleInfoDetail.isUploading) {
			if (searchDialog != null) {
				searchDialog.pointerPressed(x, y);
			} else if (cFriendListShow != null) {
				cFriendListShow.pointerPressed(x, y);
			} else {
				tabChange.pointerPressed(x, y);
				if (menuShow != null&&currentState != STATE_SPRING_NEARBY) {
					menuShow.pointerPressed(x, y);
				}

				ccListShow.pointerPressed(x, y);
				btnLayout.pointerPressed(x, y);
				cRoleEShow.pointerPressed(x, y);
			}
		}
	}

	@Override
	public void pointerReleased(int x, int y) {
		if (!SelfRoleInfoDetail.isUploading) {
			// A release outside this rectangle closes the greeting popup, and the check runs
			// before the release reaches any widget.
			if(!Rectangle.isIn(x,y,100, 275, 260, 65)){
				isShow=false;
			}
			if (searchDialog != null) {
				searchDialog.pointerReleased(x, y);
			} else if (cFriendListShow != null) {
				cFriendListShow.pointerReleased(x, y);
			} else {
				tabChange.pointerReleased(x, y);
				if (menuShow != null&&currentState != STATE_SPRING_NEARBY) {
					menuShow.pointerReleased(x, y);
				}

				ccListShow.pointerReleased(x, y);
				btnLayout.pointerReleased(x, y);
				cRoleEShow.pointerReleased(x, y);
			}
		}
	}

	// 请求全服列表 currentPage 当前页码 从1开始
	public void reqAllRoleList(int currentPage) {
		// Each list request clears its reply flag first, sends the request, then shows the waiting
		// dialog; the page count starts at 1.
		roleHandler.allRoleEnable = false;
		roleHandler.reqAllRoleList(currentPage, (byte) 0);
		WaitingShow.show();
	}

	// 请求黑名单
	public void reqBlackList(int currentPage) {
		roleHandler.blackLlistEnable = false;
		roleHandler.reqBlackList(currentPage);
		WaitingShow.show();
	}

	// 请求好友列表
	public void reqFriendsList(int currentPage) {
		roleHandler.friendsListEnable = false;
		roleHandler.reqFriendsList(currentPage);
		WaitingShow.show();
	}

	public void reqHelloLoad() {
		// `doing()` cancels the waiting dialog once the reply sets `isgetHelloLoad`.
		roleHandler.isgetHelloLoad = false;
		roleHandler.reqFriendIconVa();
		WaitingShow.show();
	}

	public void reqInit() {
		// Empties both the handler's shared list and this view's list, and blanks the tip.
		roleHandler.peopleVoList.clear();
		peopleList.clear();
		tipStr = "";
	}

	public void reqList(byte id) {
		// Maps state codes 1 to 5 to their requests with page 1. Any other value, including 6,
		// sends nothing.
		switch (id) {
		case 1:
			reqAllRoleList(1);
			break;
		case 2:
			reqNearbyList();
			break;
		case 3:
			reqFriendsList(1);
			break;
		case 4:
			reqSociatyList(1);
			break;
		case 5:
			reqBlackList(1);
			break;

		default:
			break;
		}
	}

	// 请求附近玩家列表
	public void reqNearbyList() {
		roleHandler.nearbyPlayersEnable = false;
		// Sends request type 0 normally and type 2 in spring mode.
		if (currentState != STATE_SPRING_NEARBY)
			roleHandler.reqNearbyPlayers((byte) 0);
		else
			roleHandler.reqNearbyPlayers((byte) 2);
		WaitingShow.show();
	}

	// 请求公会成员列表
	public void reqSociatyList(int currentPage) {
		roleHandler.selfSociatyListEnable = false;
		roleHandler.reqSelfScoiatyList(currentPage);
		WaitingShow.show();
	}

	@Override
	public void resume() {
		// Resumes only the children that may be absent, each guarded against null.
		super.resume();
		if (cRoleEShow != null) {
			cRoleEShow.resume();
		}
		if (searchDialog != null) {
			searchDialog.resume();
		}
		if (cFriendListShow != null) {
			cFriendListShow.resume();
		}
	}

}

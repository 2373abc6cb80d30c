/*
 * Shows the waiting room of an arena match: it loads the room's images and button layout, polls
 * RoomHandler's response fields once per frame in doing(), and draws seats, mode panels, the start
 * button and, in mode 8, a scrollable grid of battle skill items. Room state lives in the
 * inherited flag, which moves between FLAG_WAITING, FLAG_READYING and FLAG_STARTING as ready,
 * cancel, start and match requests go out and their replies arrive. The ready, cancel and start
 * requests clear their handler's Enable field before sending, and doing() resets each Enable field
 * before acting on it, so a reply is acted on once. init() sets the flag, seats and mode, and
 * clean() recycles each image the constructor created.
 */
package com.evrabex.game.room.roomview;

import android.graphics.Paint;

import com.dorvafen.channelutil.FactoryChannel;
import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.Rectangle;
import com.evrabex.data.item.EquipedItems;
import com.evrabex.data.newhand.FristGuide;
import com.evrabex.data.role.HeroData;
import com.evrabex.data.room.ItemBattleSkillPO;
import com.evrabex.data.room.PlayerRoomInfo;
import com.evrabex.data.room.RoomConfig;
import com.evrabex.data.room.RoomInfo;
import com.evrabex.data.skill.SkillBtnAni;
import com.evrabex.game.newhand.NewhandGuide;
import com.evrabex.game.room.RoomActivity;
import com.evrabex.game.room.RoomController;
import com.evrabex.game.room.chat.RoomChat;
import com.evrabex.game.room.popbox.ItemSkillSelectPopBox;
import com.evrabex.game.room.popbox.WatchTeamItemBattleSkillPopBox;
import com.evrabex.game.square.athletics.AthleticsShop;
import com.evrabex.game.square.community.CRoleEActivity;
import com.evrabex.game.square.gametips.Tips;
import com.evrabex.game.square.marry.MarrayMsgReceiveController;
import com.evrabex.game.user.chat.ChatRoom;
import com.evrabex.game.user.show.MenuShow;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.RoomHandler;
import com.evrabex.region.Region;
import com.evrabex.resource.BattleWaitAnim;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Numbers;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.PicColorMatrixAni;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.grid.IGridDraw;
import com.evrabex.window.control.list.ScrollGrid;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ArenaView extends RoomActivity implements IGridDraw {

	/**
	 * Values of the inherited flag: STARTING while the server is matching, READYING after a
	 * non-master asks to be ready, WAITING otherwise. isStarted() and isReadying() test the first
	 * two.
	 */
	public static final byte FLAG_STARTING = 1;
	public static final byte FLAG_READYING = 2;
	public static final byte FLAG_WAITING = 3;

	/**
	 * Time of the last touch release, cancel request or failed match. Once more than 5000 ms pass
	 * after it, drawLayoutItem makes the start button pulse.
	 */
	private long lastTime;
	/**
	 * Current room mode code. drawBackground, paint and changeMode branch on the values 0, 1, 5, 6
	 * and 8.
	 */
	private byte mode;
	/**
	 * Shared handler whose Enable and Option fields carry server replies. doing() polls these
	 * fields and resets them.
	 */
	private RoomHandler roomHandler = ConnPool.getRoomHandler();
	/**
	 * Room that was joined, taken from roomHandler at construction. initRoom reads it, and
	 * changeMode writes the mode back into its model field.
	 */
	private RoomInfo joinRoom;
	/**
	 * Set in initRoom by comparing the room's masterId with the hero id. It decides whether the
	 * start button starts the match or toggles ready.
	 */
	private boolean isMaster;
	private boolean isPassword;
	/**
	 * Copied from RoomConfig.openLocalOrInterService in initRoom. It picks which half of the
	 * toggle button is drawn lit.
	 */
	private boolean isLocal;
	private boolean isCanModeGuild;
	private Image imgRoomBtnStart, imgRoomBtnTexts1, imgRoomBtnTexts2;
	private Image imgRoomBtnBg, imgRoomBtnChangeBg;
	private Image imgRoomBtnChange;
	private Image imgRoomMatching;
	private Image imgRoomTitleBg, imgRoomModeIcos;
	private Image imgRoomBg, imgBanTouMing;
	private Image imgRoomBattleVs;
	private Image imgRoomModeBtn, imgRoomModeBtnSelect;
	private Image imgRoomModeText2, imgRoomTipsIco;
	private Image ui_djz_jnbg;
	private Image ui_djz_jb;
	private Image ui_djz_ckdydj;
	private Image ui_djz_jj;
	private Image ui_djz_dylx;
	private ArenaSeats roomSeats;
	private boolean isCrater;
	private boolean isWatching;
	private Paint paint;
	private MultiText mt;
	private Image ui_djz_new;
	private PicColorMatrixAni upgradeBtnAni;
	private MenuShow menuShow;
	private ChatRoom chatRoom;
	private ItemBattleSkillPO selectedSkill;

	private BattleWaitAnim bwAnim;
	/**
	 * Upper limit of the seconds counter shown while matching. doing() stops the count from rising
	 * past 90.
	 */
	private static final int MAX_TIME = 90;
	private long beginTime;// 计时开始时间
	private int currentCount;// 等待时间总数
	/**
	 * Two-column scroll grid of battle skill items. It is drawn only in mode 8, and it gets
	 * pressed and dragged input only in room mode 8.
	 */
	private ScrollGrid timeSkillGrids;
	private Image imgItemBg;
	private Image battle_skillleftcount;
	private Image ziTextButton;
	
	/**
	 * Loads the images, adds the layout items and starts the button and wait animations. clean()
	 * releases the same resources, so any image added here also needs a recycle there.
	 */
	public ArenaView() {
		// Set here and reset to false in clean().
		ConnPool.getAttachHandler().roomMsg = true;
		ui_djz_jnbg = ImagesUtil.createImage(R.drawable.ui_djz_jnbg);
		ziTextButton = ImagesUtil.createImage(R.drawable.zi);
		ui_djz_ckdydj = ImagesUtil.createImage(R.drawable.ui_djz_ckdydj);
		ui_djz_jj = ImagesUtil.createImage(R.drawable.ui_djz_jj);
		ui_djz_dylx = ImagesUtil.createImage(R.drawable.ui_djz_dylx);
		ui_djz_jb = ImagesUtil.createImage(R.drawable.ui_djz_jb);
		battle_skillleftcount = ImagesUtil.createImage(R.drawable.battle_skillleftcount);
		imgItemBg = ImagesUtil.createImage(R.drawable.item_selected_bg);
	    timeSkillGrids = new ScrollGrid(470, 105, 132, 276, 0, 68, 2, true);
        // This view paints the grid's cells in drawGrid and receives its selections in
        // eventCallback.
        timeSkillGrids.setGridDraw(this);
        timeSkillGrids.setEventCallback(this);
		ui_djz_new = ImagesUtil.createImage(R.drawable.ui_djz_new);
		imgRoomBtnStart = ImagesUtil.createImage(R.drawable.room_btn_start);
		imgRoomBtnTexts1 = ImagesUtil.createImage(R.drawable.arena_texts_01);
		imgRoomMatching = ImagesUtil.createImage(R.drawable.roommatching);
		imgRoomTitleBg = ImagesUtil.createImage(R.drawable.room_title_bg);
		imgRoomModeIcos = ImagesUtil.createImage(R.drawable.room_mode_icos);
		imgRoomBtnChange = ImagesUtil.createImage(R.drawable.room_btn_change);
		imgRoomBtnTexts2 = ImagesUtil.createImage(R.drawable.room_text_02);
		imgRoomBtnBg = ImagesUtil.createImage(R.drawable.room_btn_bg);
		imgRoomBtnChangeBg = ImagesUtil
				.createImage(R.drawable.room_btn_change_bg);
		imgRoomBg = ImagesUtil.createImage(R.drawable.smithy_right_bg2);
		imgBanTouMing = ImagesUtil.createImage(R.drawable.bantouming);
		imgRoomTipsIco = ImagesUtil.createImage(R.drawable.room_tips_ico);
		imgRoomBattleVs = ImagesUtil.createImage(R.drawable.room_battle_vs);
		imgRoomModeBtn = ImagesUtil.createImage(R.drawable.room_mode_btn_bg);
		imgRoomModeBtnSelect = ImagesUtil
				.createImage(R.drawable.room_mode_btn_select);
		imgRoomModeText2 = ImagesUtil.createImage(R.drawable.room_mode_text_2);

		menuShow = new MenuShow(this, 0, 480);

		roomSeats = new ArenaSeats(this);

		// The items added below follow the indexes that drawLayoutItem and eventCallback switch
		// on: toggle (2), start (3), mode panels and their buttons (4 to 9), skill area (10), tip
		// bar (11), shop (12) and team-skill view (13).
		btnLayout.setItemVisible(0, true);
		btnLayout.addItem(646, 216, 111, 50);
		// 开始
		btnLayout.addItem(639, 273, 123, 123);
		btnLayout.addItem(434, 116, 188, 112);
		btnLayout.addItem(640, 80, 120, 32);
		btnLayout.addItem(434, 235, 188, 112);
		btnLayout.addItem(640, 125, 120, 32);
		btnLayout.addItem(239, 234, 188, 112);
		btnLayout.addItem(640, 167, 120, 32);
		btnLayout.addItem(460, 85, 132, 278);
		btnLayout.addItem(87, 346, imgRoomTipsIco.getWidth(), imgRoomTipsIco
				.getHeight());
		// The height is halved because ui_djz_jj holds a normal state and a focused state stacked
		// in one image. drawLayoutItem picks the lower half when the item has focus.
		btnLayout.addItem(85, 354, ui_djz_jj.getWidth(),
				ui_djz_jj.getHeight() / 2);
		btnLayout.addItem(275, 354, ui_djz_jj.getWidth(),
				ui_djz_jj.getHeight() / 2);

		Numbers.loadImgRoomMatchNumber();
		Numbers.loadImgRoomListId();
		joinRoom = roomHandler.joinRoom;
		mode = 0;
		// Starts the idle timer that drives the start button pulse.
		lastTime = System.currentTimeMillis();

		upgradeBtnAni = new PicColorMatrixAni(new SkillBtnAni().getValues());
		upgradeBtnAni.start();

		boxes.loadBoxImg27();
		boxes.loadBoxQ4();
		boxes.loadBoxPop2();

		BattleWaitAnim.load();
		bwAnim = new BattleWaitAnim();
		bwAnim.init();

		// Hidden here and shown again in clean().
		FactoryChannel.setMenuBarVisible(false);

		NewhandGuide.getInstance().setEventCallback(this);
		Tips.getInstance().closeTips();
		
		MarrayMsgReceiveController.getInstance().setOrderShow(false);
	}

	/**
	 * Marks the player ready before the server answers, and drops any pending ready reply first.
	 * If doing() then sees a failed reply, the flag goes back to FLAG_WAITING.
	 */
	private void reqRoomReady() {
		flag = FLAG_READYING;
		roomHandler.readyHandlerEnable = false;
		roomHandler.reqReadyRoom();
	}

	/**
	 * Returns to waiting before the server answers and restarts the idle timer. If doing() then
	 * sees a failed cancel reply, the flag goes back to FLAG_READYING.
	 */
	private void reqQuitReady() {
		flag = FLAG_WAITING;
		lastTime = System.currentTimeMillis();
		roomHandler.cancelHandlerEnable = false;
		roomHandler.reqCancelRoom();
	}

	/**
	 * When not matching, leaves the room and shows the room list. During matching only the master
	 * can cancel; for any other player the call does nothing.
	 */
	@Override
	public void back() {
		if (!isStarted()) {
			RoomController.quitRoom();
			RoomController.getInstance().showRoomList();
		} else if (isMaster()) {
			reqCancelMatch();
		}
	}

	/**
	 * Recycles each image and nulls its field, tears down the grid, boxes, seats, menu and any
	 * child, then undoes the roomMsg and menu bar changes the constructor made.
	 */
	public void clean() {
		super.clean();

		ui_djz_new.recycle();
		ui_djz_new = null;
		ui_djz_jnbg.recycle();
		ui_djz_jnbg = null;
		ui_djz_ckdydj.recycle();
		ui_djz_ckdydj = null;
		ui_djz_jj.recycle();
		ui_djz_jj = null;
		ui_djz_dylx.recycle();
		ui_djz_dylx = null;
		ui_djz_jb.recycle();
		ui_djz_jb = null;
		battle_skillleftcount.recycle();
		battle_skillleftcount = null;
		ziTextButton.recycle();
		ziTextButton = null;
		timeSkillGrids.destroy();
		imgItemBg.recycle();
		imgItemBg = null;

		imgRoomBtnStart.recycle();
		imgRoomBtnStart = null;
		imgRoomBtnTexts1.recycle();
		imgRoomBtnTexts1 = null;
		imgRoomMatching.recycle();
		imgRoomMatching = null;
		imgRoomTitleBg.recycle();
		imgRoomTitleBg = null;
		imgRoomModeIcos.recycle();
		imgRoomModeIcos = null;
		imgRoomBtnChange.recycle();
		imgRoomBtnChange = null;
		imgRoomBtnTexts2.recycle();
		imgRoomBtnTexts2 = null;
		imgRoomBtnBg.recycle();
		imgRoomBtnBg = null;
		imgRoomBtnChangeBg.recycle();
		imgRoomBtnChangeBg = null;
		imgRoomBg.recycle();
		imgRoomBg = null;
		imgBanTouMing.recycle();
		imgBanTouMing = null;
		imgRoomTipsIco.recycle();
		imgRoomTipsIco = null;
		imgRoomBattleVs.recycle();
		imgRoomBattleVs = null;
		imgRoomModeBtn.recycle();
		imgRoomModeBtn = null;
		imgRoomModeBtnSelect.recycle();
		imgRoomModeBtnSelect = null;
		imgRoomModeText2.recycle();
		imgRoomModeText2 = null;

		boxes.destroyBoxImg27();
		boxes.destroyBoxQ4();
		boxes.destroyBoxPop2();

		roomSeats.clean();

		menuShow.destroy();

		BattleWaitAnim.clean();

		if (child != null) {
			child.destroy();
		}

		ConnPool.getAttachHandler().roomMsg = false;

		FactoryChannel.setMenuBarVisible(true);
	}

	/**
	 * Runs once per frame. It advances the animations and the matching counter, then checks each
	 * RoomHandler reply field in turn and resets it before acting, so the same reply is not
	 * handled on the next frame.
	 */
	@Override
	public void doing() {
		bwAnim.doing();
		upgradeBtnAni.nextFrame(50);

		menuShow.doing();
		RoomChat.getInstance().doing();

		// Counts seconds while matching. Whenever more than 1000 ms have passed since beginTime,
		// currentCount grows by one and beginTime restarts. After about 95 seconds the shown count
		// stays at 90.
		if (flag == FLAG_STARTING) {
			if(System.currentTimeMillis()-beginTime>1000){
				currentCount++;
				if(currentCount>=MAX_TIME){
					currentCount=MAX_TIME;
				}
				beginTime=System.currentTimeMillis();
			}
		}
		
		roomSeats.doing();
		if (roomHandler.kickHandlerEnable) {
			roomHandler.kickHandlerEnable = false;
			// Option 0 means the kick went through. A hero who was kicked returns to the room
			// list; when someone else is kicked, the seats are reloaded.
			if (roomHandler.kickOption == 0) {
				if (HeroData.getInstance().id == roomHandler.kickRoleId) {
					// 自己被踢
					RoomController.getInstance().showRoomList();
				} else {
					// 别人被踢
					initRoom();
				}
			}
		}
		if (roomHandler.joinHandlerEnable) {
			roomHandler.joinHandlerEnable = false;
			if (roomHandler.joinOption == 0) {
				// 加入房间
				initRoom();
			}
		}
		if (roomHandler.quitHandlerEnable) {
			roomHandler.quitHandlerEnable = false;
			if (roomHandler.quitOption == 0) {
				// 退出房间
				initRoom();
			}
		}
		if (roomHandler.matchHandlerEnable) {
			roomHandler.matchHandlerEnable = false;
			// Option 0 means a match was found and the battle wait view opens. Any other value
			// undoes matching through matchRoomFailure.
			if (roomHandler.matchOption == 0) {
				// 进入战斗地图
				FristGuide.getInstance().setOk(0);// 新手引导
				RoomController.getInstance().showWaitBattleView();
				
				NewhandGuide.getInstance().closeGuide();
				NewhandGuide.getInstance().showGuide();// 新手战斗引导
			} else {
				matchRoomFailure();
			}
		}
		if (roomHandler.readyHandlerEnable) {
			roomHandler.readyHandlerEnable = false;
			// On failure, the ready state set early by reqRoomReady drops back to waiting.
			if (roomHandler.readyOption == 0) {
				initRoom();
			} else {
				flag = FLAG_WAITING;
			}
		}
		if (roomHandler.cancelHandlerEnable) {
			roomHandler.cancelHandlerEnable = false;
			// Success confirms waiting. Failure restores FLAG_READYING, undoing what reqQuitReady
			// set.
			if (roomHandler.cancelOption == 0) {
				initRoom();
				flag = FLAG_WAITING;
			} else {
				flag = FLAG_READYING;
			}
		}
		if (roomHandler.startHandlerEnable) {
			roomHandler.startHandlerEnable = false;
			// Option 0 means the server began matching. matchGame switches to FLAG_STARTING and
			// restarts the counter.
			if (roomHandler.startOption == 0) {
				// 开始撮合
				matchGame();
			}
		}
		if (roomHandler.updateRoomEnable) {
			roomHandler.updateRoomEnable = false;
			// Only option 0 has an effect, and it copies the room's isCrater value.
			switch (roomHandler.updateRoomOption) {
			case 0:// 更新房间信息
				isCrater = roomHandler.joinRoom.isCrater;
				break;
			default:
				break;
			}
		}
		if (roomHandler.setSeatEnable) {
			roomHandler.setSeatEnable = false;
			initRoom();
		}

		// Friend detail replies from the role handler. Option 0 opens the role panel when data
		// came back, and option 1 shows the error text.
		if (ConnPool.getRoleHandler().friendsDetailEnable) {
			ConnPool.getRoleHandler().friendsDetailEnable = false;
			if (ConnPool.getRoleHandler().friendsDetailOption == 0) {
				if (ConnPool.getRoleHandler().rDetData != null) {
					show(new TipActivity(new CRoleEActivity(200, 54,
							ConnPool.getRoleHandler().rDetData),this));
				}
			} else if (ConnPool.getRoleHandler().friendsDetailOption == 1) {
				MessageManager.getInstance().addMessageItem(
						new MessageItem(ConnPool.getRoleHandler().friendsDetailError));
			}
		}
		
		// 房间模式变化
		if(roomHandler.roomModeChangeEnable) {
			roomHandler.roomModeChangeEnable = false;
			
			// Only an approved change (option 0) is applied. changeMode gets false, so seats are
			// laid out again only when the room moves into or out of mode 1.
			if(roomHandler.roomModeChangeOption==0) {
				// 房主批准模式变化
				changeMode(roomHandler.roomMode, false);
			}
		}
		
		// 战斗加速器
		timeSkillGrids.doing();
		// This block runs every frame while a skill list exists, not only when the Enable field is
		// set. In room mode 8 it resets the grid's cell count to the size of the list.
		if(roomHandler.itemBattleSkillListEnable||roomHandler.itemBattleSkillList!=null){
			roomHandler.itemBattleSkillListEnable=false;
			if(roomHandler.roomMode==8)
			timeSkillGrids.resumeCount(roomHandler.itemBattleSkillList.size());
		}
		
		//观看技能加速器
		if(roomHandler.teamSkillListEnable){
			roomHandler.teamSkillListEnable=false;
			WatchTeamItemBattleSkillPopBox skill=new WatchTeamItemBattleSkillPopBox();
			show(new TipActivity(skill, this));
		}
	}

	@Override
	public void drawBackground(Graphics g, int x, int y, int w, int h) {
		super.drawBackground(g, x, y, w, h);
		boxes.draw(g, (byte) 52, 24, 79, 614, 325);
		HighGraphics.drawImage(g, imgBanTouMing, 175, 95);
		HighGraphics.drawImage(g, imgRoomBg, 170, 95);

		HighGraphics.drawImage(g, imgRoomTitleBg, 341, 44, 1);

		// sy and sh choose which strip of imgRoomModeIcos is drawn for the current mode, with
		// offsets that differ by region. For example, mode 6 outside the English region draws rows
		// 78 to 103. Modes not listed keep sy 0 and sh 26, the same strip as mode 1.
		int sy = 0;
		int sh = 26;
		switch (mode) {
		case 0:
			if (Region.isEn()) {
				sy = 27;
				sh = 25;
			} else {
				sy = 26;
				sh = 26;
			}
			break;
		case 1:
			sy = 0;
			sh = 26;
			break;
		case 5:
			sy = 52;
			if (Region.isEn()) {
				sh = 23;
			} else {
				sh = 26;
			}
			break;
		case 6:
			if (Region.isEn()) {
				sy = 75;
				sh = 25;
			} else {
				sy = 78;
				sh = 26;
			}
			break;
		case 8:
			sy = 101;
			sh = 25;
			break;
		}
		HighGraphics.drawImage(g, imgRoomModeIcos, 341, 84, 0, sy,
				imgRoomModeIcos.getWidth(), sh, 3);
		HighGraphics.drawImage(g, imgRoomBtnBg, 633, 203);
	}
	/**
	 * Dims the whole screen and shows the matching image with the seconds counter. The master also
	 * sees the left half of the back button at the top right, which pointerReleased treats as the
	 * cancel area.
	 */
	private void drawMatching(Graphics g){
		UIUtil.drawShadowFrame(g, 0, 0, Consts.SCREEN_W, Consts.SCREEN_H, 0, 204);
		HighGraphics.drawImage(g, imgRoomMatching, Consts.HALF_SW, 245, 0, 0, imgRoomMatching.getWidth(), imgRoomMatching.getHeight(), Graphics.HCENTER);
		Numbers.draw(g, (byte) 3, currentCount, Consts.HALF_SW, 270+ 10, Graphics.HCENTER);
		if (isMaster()) {
			HighGraphics.drawImage(g, imgBtnBack, Consts.SCREEN_W, 0, 0, 0, imgBtnBack.getWidth() / 2, imgBtnBack.getHeight(), Graphics.RIGHT);
		}
	}
	/**
	 * Enters matching: resets the counter and timer that doing() uses, and drops any pending match
	 * reply.
	 */
	private void matchGame() {
		flag = FLAG_STARTING;
		currentCount=0;
		Debug.i("ArenaView   开始撮合游戏");
		beginTime=System.currentTimeMillis();
		roomHandler.matchHandlerEnable = false;
	}

	/**
	 * The master goes back to waiting and restarts the idle timer. Other players fall back to
	 * FLAG_READYING.
	 */
	private void matchRoomFailure() {
		if (isMaster) {
			flag = FLAG_WAITING;
			lastTime = System.currentTimeMillis();
		} else {
			flag = FLAG_READYING;
		}
	}
	
	private void questionModeChange(boolean isAgree) {
		roomHandler.reqAskChangeRoomMode(isAgree);
	}
	
	/**
	 * Stores the new mode in this view and in the joined room, and switches which layout items are
	 * visible. Seats are laid out again when initLayout is true, or when exactly one of the old
	 * this.mode and roomHandler.roomMode equals 1; for example, old mode 0 with roomMode 1 sets
	 * relayout. The check reads the old mode, so it must run before this.mode is overwritten.
	 */
	private void changeMode(byte mode, boolean initLayout) {
		boolean relayout = initLayout;
		if (!relayout) {
			if (this.mode == 1 && roomHandler.roomMode != 1)
				relayout = true;
			else if (this.mode != 1 && roomHandler.roomMode == 1)
				relayout = true;
		}
		
		this.mode = mode;
		joinRoom.model = mode;

		// Mode 1 shows the panel at item 8 and hides the free and guild panels. Mode 8 hides the
		// tip bar and shows the skill area, shop and team-skill buttons. Every other mode shows
		// the free and guild panels and the tip bar. Items 5, 7 and 9 are never changed here.
		if (this.mode == 1) {
			btnLayout.setItemVisible(4, false);
			btnLayout.setItemVisible(6, false);
			btnLayout.setItemVisible(8, true);
			btnLayout.setItemVisible(10, false);
			btnLayout.setItemVisible(11, true);
			btnLayout.setItemVisible(12, false);
			btnLayout.setItemVisible(13, false);
			
			roomSeats.changeFireMode();
		} else if(this.mode == 8) {//时空争夺战
			btnLayout.setItemVisible(4, false);
			btnLayout.setItemVisible(6, false);
			btnLayout.setItemVisible(8, false);
			
			btnLayout.setItemVisible(10, true);
			btnLayout.setItemVisible(11, false);
			btnLayout.setItemVisible(12, true);
			btnLayout.setItemVisible(13, true);
		}else {
			btnLayout.setItemVisible(4, true);
			btnLayout.setItemVisible(6, true);
			btnLayout.setItemVisible(8, false);
			btnLayout.setItemVisible(10, false);
			btnLayout.setItemVisible(11, true);
			btnLayout.setItemVisible(12, false);
			btnLayout.setItemVisible(13, false);
		}
		
		if(relayout) roomSeats.initLayout();
	}

	/**
	 * Left empty because drawGrid paints the whole cell, background included.
	 */
	@Override
	public void drawGridBackground(Graphics g, boolean hasFocus, int index, int x, int y) {
		
	}
	

	/**
	 * Draws the skill at this index of roomHandler.itemBattleSkillList, centred at offset 33,35 in
	 * the slot. The second 82-pixel frame of the background sprite marks focus, a gray paint marks
	 * skills whose count is 0, and the ui_djz_jb overlay marks the selected skill. The count is
	 * printed in the small font, and the font is then set back to MEDIUM_FONT.
	 */
	@Override
	public void drawGrid(Graphics g, boolean hasFocus, int index, int x, int y) {
		if(roomHandler.itemBattleSkillList!=null){
			int centerX = x + 33;
			int centerY = y + 35;
			ItemBattleSkillPO skill = roomHandler.itemBattleSkillList.get(index);
			HighGraphics.drawImage(g, imgItemBg, centerX, centerY, hasFocus?82:0, 0, 82, 82,
					Graphics.VCENTER | Graphics.HCENTER,skill.count > 0?null: UIUtil.getGrayPaint());
			skill.draw(g, centerX,centerY);
			if(skill.selected)HighGraphics.drawImage(g, ui_djz_jb, centerX, centerY,
					Graphics.VCENTER | Graphics.HCENTER);
			
            g.setColor(0xffffff);
			g.setFont(SimpleUtil.SSMALL_FONT);
			g.drawString(""+skill.count,(centerX-5)+ui_djz_jb.getWidth()-battle_skillleftcount.getWidth()/2, centerY+20-SimpleUtil.SSMALL_FONT_HEIGHT/2, Graphics.TOP | Graphics.HCENTER);
			g.setFont(SimpleUtil.MEDIUM_FONT);
		}
	}
	
	/**
	 * Draws each layout item by index after the base class does. Items are drawn in SSMALL_FONT,
	 * and SMALL_FONT is set again at the end.
	 */
	@Override
	public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean hasFocus) {
		super.drawLayoutItem(g, index, x, y, w, h, hasFocus);
		g.setFont(SimpleUtil.SSMALL_FONT);
		switch (index) {
		case 0:
			Numbers.draw(g, (byte) 4, joinRoom.id, x + 150, y+h/2+3, 2, 3, null);
			break;
		case 2:
			HighGraphics.drawImage(g, imgRoomBtnChangeBg, x + w / 2, y + h / 2, Graphics.VCENTER | Graphics.HCENTER);
			// The toggle image holds two rows of height h. isLocal picks the top row for the left
			// half and the bottom row for the right half, so only one side is lit at a time.
			HighGraphics.drawImage(g, imgRoomBtnChange, x , y, 0, isLocal ? 0 : h, 69, 50);
			if (Region.isEn()) {
				HighGraphics.drawImage(g, imgRoomBtnTexts1, x -3, y + h / 2, 0, isLocal ? 0 : 23, 58, 25, Graphics.VCENTER);
			} else {
				HighGraphics.drawImage(g, imgRoomBtnTexts1, x + 5, y + h / 2, 0, isLocal ? 0 : 23, 46, 23, Graphics.VCENTER);
			}

			HighGraphics.drawImageRotate(g, imgRoomBtnChange, x + w - 65, y, 69, 50, 0, !isLocal ? 0 : h,
					Graphics.VCENTER | Graphics.HCENTER);
			if(Region.isEn()){
				HighGraphics.drawImage(g, imgRoomBtnTexts1, x + w + 12, y + h / 2, 58, !isLocal ? 0 : 22, 58, 25, Graphics.RIGHT | Graphics.VCENTER);
			} else {
				HighGraphics.drawImage(g, imgRoomBtnTexts1, x + w -1, y + h / 2, 46, !isLocal ? 0 : 23, 46, 23, Graphics.RIGHT | Graphics.VCENTER);
			}
			break;
		case 3:// 开始
			if(FristGuide.getInstance().isShow(0)) {
				FristGuide.getInstance().draw(g, x + w / 2, y-35);
			} 
			// The start button pulses when the player has been idle for more than 5000 ms, or the
			// hero is below level 5, as long as the player is neither ready nor matching.
			if ((System.currentTimeMillis() - lastTime > 5000|| HeroData.getInstance().level < 5) && !isReadying()&& !isStarted()) {
				paint = upgradeBtnAni.getPaint();
			} else {
				paint = null;
			}
			HighGraphics.drawImage(g, imgRoomBtnStart, x, y, 0, 0, w, h, paint);
			// Chooses the label from imgRoomBtnTexts2 by role: master, ready, or not yet ready.
			// Each region uses its own source rectangles.
			if (Region.isEn()) {
				if (isMaster) {
					HighGraphics.drawImage(g, imgRoomBtnTexts2, x + w / 2, y + h / 2, 0, 3, 65, 28, Graphics.VCENTER | Graphics.HCENTER, paint);
				} else if (isReadying()) {
					HighGraphics.drawImage(g, imgRoomBtnTexts2, x + w / 2, y + h / 2, 142, 3, 87, 27, Graphics.VCENTER | Graphics.HCENTER, paint);
				} else {
					HighGraphics.drawImage(g, imgRoomBtnTexts2, x + w / 2, y + h / 2, 64, 0, 78, 38, Graphics.VCENTER | Graphics.HCENTER, paint);
				}
			} else {
				if (isMaster) {
					HighGraphics.drawImage(g, imgRoomBtnTexts2, x + w / 2, y + h / 2, 0, 0, 65, 69, Graphics.VCENTER | Graphics.HCENTER, paint);
				} else if (isReadying()) {
					HighGraphics.drawImage(g, imgRoomBtnTexts2, x + w / 2, y + h / 2, 130, 0, 65, 69, Graphics.VCENTER | Graphics.HCENTER, paint);
				} else {
					HighGraphics.drawImage(g, imgRoomBtnTexts2, x + w / 2, y + h / 2, 65, 0, 65, 69, Graphics.VCENTER | Graphics.HCENTER, paint);
				}
			}
			break;
		case 4:// 免费竞技模式
			// Joins the intro lines with "/m" between them and wraps them at 156 pixels. The text
			// is parsed again on every draw.
			String[] strs = Strings.getStringArray(R.array.room_intro_free);
			StringBuffer sb = new StringBuffer();
			for (int j = 0; j < strs.length; j++) {
				if (j > 0) {
					sb.append("/m");
				}
				sb.append(strs[j]);
			}
			// The panel uses its selected frame when it has focus or when the room is in mode 0.
			HighGraphics.drawImage(g, (hasFocus | mode == 0) ? imgRoomModeBtnSelect
					: imgRoomModeBtn, x + w / 2, y + h / 2,
					Graphics.VCENTER | Graphics.HCENTER);
			mt = MultiText.parse(sb.toString(), SimpleUtil.SSMALL_FONT, 156);
			HighGraphics.clipGame(g);
			mt.draw(g, x + 15, y + 38, 16, 0xFFFFFF);
			HighGraphics.drawImage(g, imgRoomModeText2, x + 41, y + 20, 0, 0,
					imgRoomModeText2.getWidth(), imgRoomModeText2.getHeight()
							/ 3, Graphics.VCENTER | Graphics.HCENTER);
			break;
		case 5:
			// Each mode button draws the top half of ui_djz_jj, or the bottom half when focused.
			// It then draws one third-height row of ui_djz_dylx: row 2 for item 5, row 0 for item
			// 7 and row 1 for item 9, taking the left or right half by focus.
			HighGraphics.drawImage(g, ui_djz_jj, x, y,0,hasFocus?ui_djz_jj.getHeight()/2:0,ui_djz_jj.getWidth(),ui_djz_jj.getHeight()/2);
			HighGraphics.drawImage(g, ui_djz_dylx, x+10, y,hasFocus?ui_djz_dylx.getWidth()/2:0,ui_djz_dylx.getHeight()/3*2,ui_djz_dylx.getWidth()/2,ui_djz_dylx.getHeight()/3);
			break;
		case 6:// 公会争霸
			strs = Strings.getStringArray(R.array.room_intro_guild);
			sb = new StringBuffer();
			for (int j = 0; j < strs.length; j++) {
				if (j > 0) {
					sb.append("/m");
				}
				sb.append(strs[j]);
			}
			// Selected when focused or in mode 5. The panel and its title turn gray when the guild
			// mode is not allowed.
			HighGraphics.drawImage(g, (hasFocus | mode == 5) ? imgRoomModeBtnSelect
					: imgRoomModeBtn, x + w / 2, y + h / 2,
					Graphics.VCENTER | Graphics.HCENTER,isCanModeGuild()?null: UIUtil.getGrayPaint());
			mt = MultiText.parse(sb.toString(), SimpleUtil.SSMALL_FONT, 156);
			HighGraphics.clipGame(g);
			if (Region.isEn()) {
				mt.draw(g, x + 16, y + 34, 16, 0xdcdcdc);
			} else {
				mt.draw(g, x + 15, y + 38, 16, 0xdcdcdc);
			}
			HighGraphics.drawImage(g, imgRoomModeText2, x + 41, y + 20, 0,
					imgRoomModeText2.getHeight() / 3, imgRoomModeText2
							.getWidth(), imgRoomModeText2.getHeight() / 3,
					Graphics.VCENTER | Graphics.HCENTER,isCanModeGuild()?null: UIUtil.getGrayPaint());
			break;
		case 7:
			HighGraphics.drawImage(g, ui_djz_jj, x, y,0,hasFocus?ui_djz_jj.getHeight()/2:0,ui_djz_jj.getWidth(),ui_djz_jj.getHeight()/2);
			HighGraphics.drawImage(g, ui_djz_dylx, x+10, y,hasFocus?ui_djz_dylx.getWidth()/2:0,ui_djz_dylx.getHeight()/3*0,ui_djz_dylx.getWidth()/2,ui_djz_dylx.getHeight()/3);
			break;
		case 8:
			strs = Strings.getStringArray(R.array.room_intro_fire);
			sb = new StringBuffer();
			for (int j = 0; j < strs.length; j++) {
				if (j > 0) {
					sb.append("/m");
				}
				sb.append(strs[j]);
			}
			
			// This panel always uses the unselected background.
			HighGraphics.drawImage(g, imgRoomModeBtn, x + w / 2, y + h / 2,
					Graphics.VCENTER | Graphics.HCENTER);
			mt = MultiText.parse(sb.toString(), SimpleUtil.SSMALL_FONT, 156);
			HighGraphics.clipGame(g);
			if (Region.isEn()) {
				mt.draw(g, x + 16, y + 34, 16, 0xFFFFFF);
			} else {
				mt.draw(g, x + 15, y + 38, 16, 0xFFFFFF);
			}
			
			HighGraphics.drawImage(g, imgRoomModeText2, x + 41, y + 20, 0,
					imgRoomModeText2.getHeight() / 3 * 2, imgRoomModeText2.getWidth(),
					imgRoomModeText2.getHeight() / 3,
					Graphics.VCENTER | Graphics.HCENTER);
			break;
		case 9:
			HighGraphics.drawImage(g, ui_djz_jj, x, y,0,hasFocus?ui_djz_jj.getHeight()/2:0,ui_djz_jj.getWidth(),ui_djz_jj.getHeight()/2);
			HighGraphics.drawImage(g, ui_djz_dylx, x+10, y,hasFocus?ui_djz_dylx.getWidth()/2:0,ui_djz_dylx.getHeight()/3*1,ui_djz_dylx.getWidth()/2,ui_djz_dylx.getHeight()/3);
			// Centres the new badge on the top-right corner of the button.
			HighGraphics.drawImage(g, ui_djz_new, x+ui_djz_jj.getWidth()-ui_djz_new.getWidth()/2, y-ui_djz_new.getHeight()/2);
			break;
		case 10:// 釋放技能
			HighGraphics.drawImage(g, ui_djz_jnbg, x, y);
			break;
		case 11:// 提示
			// The tip bar is drawn at fixed screen positions and ignores the item's own
			// coordinates.
			boxes.draw(g, (byte) 54, 109, 350, 472, 42);
			drawBox(g, boxes.imgBoxQ4, 113, 354, 464, 34, 0xff, null);
			HighGraphics.drawImage(g, imgRoomTipsIco, 87, 346);
			HighGraphics.drawString(g, Strings.getString(R.string.room_arena_tip_2), 175, 361, 0xf7ff);
			break;
		case 12:// 商店
			// Shop and team-skill buttons draw rows 1 and 0 of ziTextButton, taking the left or
			// right half by focus.
			HighGraphics.drawImage(g, ui_djz_jj, x, y, 0, hasFocus?h:0, w, h);
			HighGraphics.drawImage(g, ziTextButton, x+5, y+5, hasFocus?ziTextButton.getWidth()/2:0, ziTextButton.getHeight()/2*1, ziTextButton.getWidth()/2, ziTextButton.getHeight()/2);
			break;
		case 13:// 查看队伍技能
			HighGraphics.drawImage(g, ui_djz_jj, x, y, 0, hasFocus?h:0, w, h);
			HighGraphics.drawImage(g, ziTextButton, x+5, y+5, hasFocus?ziTextButton.getWidth()/2:0, ziTextButton.getHeight()/2*0, ziTextButton.getWidth()/2, ziTextButton.getHeight()/2);
			break;
		}
		g.setFont(SimpleUtil.SMALL_FONT);
	}

	/**
	 * Draws a nine-slice frame from img. Four 10 by 10 corners come from the sprite's corners,
	 * 10-pixel edge strips are tiled between them, and the centre tile fills the inside. For the
	 * tip bar, 464 by 34 at 113,354, the centre covers 444 by 14 starting at 123,364.
	 */
	private void drawBox(Graphics g, Image img, int x, int y, int w, int h, int transparency, Paint paint) {
		int boxXY[][] = { { 0, 0, 10, 10 }, // 00
				{ 52, 0, 10, 10 }, // 01
				{ 0, 52, 10, 10 }, // 02
				{ 52, 52, 10, 10 }, // 03
		};
		int lineXY[][] = { { 21, 0, 10, 10 }, // 00
				{ 21, 52, 10, 10 }, // 01
				{ 0, 21, 10, 10 }, // 02
				{ 52, 21, 10, 10 }, // 03
				{ 21, 21, 10, 10 }, // 04
		};
		HighGraphics.drawFillImage(g, img, x + boxXY[0][2], y + boxXY[0][3], w
				- boxXY[0][2] - boxXY[1][2], h - boxXY[0][3] - boxXY[1][3],
				lineXY[4][0], lineXY[4][1], lineXY[4][2], lineXY[4][3]);
		HighGraphics.drawImage(g, img, x, y, boxXY[0][0], boxXY[0][1],
				boxXY[0][2], boxXY[0][3], Graphics.LEFT | Graphics.TOP, paint);
		HighGraphics.drawImage(g, img, x + w, y, boxXY[1][0], boxXY[1][1],
				boxXY[1][2], boxXY[1][3], Graphics.RIGHT | Graphics.TOP, paint);
		HighGraphics.drawImage(g, img, x, y + h, boxXY[2][0], boxXY[2][1],
				boxXY[2][2], boxXY[2][3], Graphics.LEFT | Graphics.BOTTOM,
				paint);
		HighGraphics.drawImage(g, img, x + w, y + h, boxXY[3][0], boxXY[3][1],
				boxXY[3][2], boxXY[3][3], Graphics.RIGHT | Graphics.BOTTOM,
				paint);
		HighGraphics.drawFillImage(g, img, x + boxXY[0][2], y, w - boxXY[0][2]
				- boxXY[1][2], lineXY[0][3], lineXY[0][0], lineXY[0][1],
				lineXY[0][2], lineXY[0][3], paint);
		HighGraphics.drawFillImage(g, img, x + boxXY[2][2], y + h - lineXY[1][3], w
				- boxXY[2][2] - boxXY[3][2], lineXY[1][3], lineXY[1][0], lineXY[1][1],
				lineXY[1][2], lineXY[1][3], paint);
		HighGraphics.drawFillImage(g, img, x, y + boxXY[0][3], lineXY[2][2], h - boxXY[0][3]
				- boxXY[2][3], lineXY[2][0], lineXY[2][1], lineXY[2][2], lineXY[2][3], paint);
		HighGraphics.drawFillImage(g, img, x + w - lineXY[3][2], y + boxXY[1][3],
				lineXY[3][2], h - boxXY[1][3] - boxXY[3][3], lineXY[3][0], lineXY[3][1],
				lineXY[3][2], lineXY[3][3], paint);
	}

	/**
	 * For event 0, btnLayout items open chat, go back, start or ready, ask for a mode change, open
	 * the shop or request team skills. Event 0 from mb sends agreement to a mode change, and event
	 * 1 from mb sends refusal.
	 */
	@Override
	public void eventCallback(EventResult event, Object sender) {
		super.eventCallback(event, sender);
		if (event.event == 0) {
			if (sender == btnLayout) {
				switch (event.value) {
				case 0:// 屏幕中的聊天
					chatRoom = new ChatRoom();
					chatRoom.setIEventCallback(this);
					show(chatRoom);
					break;
				case 1:// 返回
					back();
					break;
				case 3:// 准备/开始
					startGame();
					break;
				// Items 5, 6, 7 and 9 ask for modes 0, 5, 1 and 8.
				case 5:// 改为免费竞技模式
					reqChangeMode((byte) 0);
					break;
				case 6:// 改为公会争霸
					reqChangeMode((byte) 5);
					break;
				case 7:
					reqChangeMode((byte) 1);
					break;
				case 9:
					reqChangeMode((byte) 8);
					break;
				case 12:
					show(new AthleticsShop());
					break;	
				case 13:
					roomHandler.reqWatchTeamItemBattleSkill();
					break;
				}
			} else if (sender == mb) {
				mb.destroy();
				mb = null;
				questionModeChange(true);
			}else if (sender == timeSkillGrids){
			    // Ignores grid events whose index lies outside the current skill list.
			    if(event.value > -1&&event.value<roomHandler.itemBattleSkillList.size()){
			    	selectedSkill = roomHandler.itemBattleSkillList.get(event.value);
					ItemSkillSelectPopBox skill=new ItemSkillSelectPopBox(selectedSkill);
					show(new TipActivity(skill, this));
				}
			}else if (sender == NewhandGuide.getInstance()) {
				// Guide tasks 1 and 3 start the game at step 2, but only task 1 also moves the
				// guide to its next step. At step 3 of tasks 1 and 3, or step 4 of tasks 2 and 4,
				// the menu jumps to activity 4 and the guide moves on.
				int index = NewhandGuide.getInstance().getCurGuideTaskIndex();
				int step = NewhandGuide.getInstance().getGuideStep();
				Debug.i("ArenaView  index="+index+"  step="+step);
				if(index==1) {
					if(step==2) {
						// 开始战斗
						startGame();
						
						NewhandGuide.getInstance().hideGuide();
						NewhandGuide.getInstance().nextStep();
					}else if(step==3){
						menuShow.jumpToActivity(4);
						NewhandGuide.getInstance().nextStep();
					}
				}else if(index==2) {
					if(step==4){
						menuShow.jumpToActivity(4);
						NewhandGuide.getInstance().nextStep();
					}
				}else if(index==3) {
					if(step==2) {
						// 开始战斗
						startGame();
						
						NewhandGuide.getInstance().hideGuide();
					}else if(step==3){
						menuShow.jumpToActivity(4);
						NewhandGuide.getInstance().nextStep();
					}
				}else if(index==4) {
					if(step==4){
						menuShow.jumpToActivity(4);
						NewhandGuide.getInstance().nextStep();
					}
				}
			}
		} else if (event.event == 1) {
			if (sender == mb) {
				questionModeChange(false);
				mb = null;
			}
		}
	}

	/**
	 * Refuses to continue when no item is equipped under key 1. The master sends the start request
	 * only when not matching and every other player is ready. Other players switch between ready
	 * and cancel.
	 */
	private void startGame() {
		if(EquipedItems.getInstance().getByKey((short) 1)==null){
			MessageManager.getInstance().addMessageItem(
					new MessageItem(Strings.getString(R.string.room_no_weapon)));
		}else if (isMaster) {
			if (!isStarted()) {
				if (isAllReady()) {
					// 点击开始游戏
					roomHandler.startHandlerEnable = false;
					roomHandler.reqStartRoom();
				} else {
					MessageManager.getInstance().addMessageItem(
							new MessageItem(Strings
									.getString(R.string.room_start_tip_3)));
				}
			}
		} else {
			if (isReadying()) {
				// 取消准备
				reqQuitReady();
			} else {
				// 点击准备
				reqRoomReady();
			}
		}
	}

	public boolean isReadying() {
		return flag == FLAG_READYING;
	}

	/**
	 * Returns false as soon as any player other than the hero has state 1. An empty player list
	 * returns true.
	 */
	public boolean isAllReady() {
		for (PlayerRoomInfo d : roomHandler.players) {
			if (d.id == HeroData.getInstance().id)
				continue;
			if (d.state == 1) {
				return false;
			}
		}
		return true;
	}

	public boolean isStarted() {
		return flag == FLAG_STARTING;
	}

	public boolean isMaster() {
		return isMaster;
	}

	public boolean isCrater() {
		return isCrater;
	}

	public byte getMode() {
		return mode;
	}

	public boolean isPassword() {
		return isPassword;
	}

	public boolean isWatching() {
		return isWatching;
	}

	/**
	 * Only the master may ask for a change. Asking for the current mode, or for mode 5 without
	 * guild permission, shows a message and sends nothing.
	 */
	private void reqChangeMode(byte m) {
		if (isMaster()) {
			if (mode == m) {
				MessageManager.getInstance().addMessageItem(
						new MessageItem(String.format(Strings
								.getString(R.string.room_mode_tip), RoomInfo
								.getRoomMode(m))));
			} else {
				if(m==5 && !isCanModeGuild()) {
					MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.room_arena_tip_3)));
				} else {
					roomHandler.reqRoomModeChange(m);
				}
			}
		} else {
			MessageManager.getInstance().addMessageItem(
					new MessageItem(Strings
							.getString(R.string.room_arena_tip_4)));
		}
	}

	/**
	 * Draws the base view, then mode extras (the VS animation in mode 1, the skill grid in mode
	 * 8), then seats and menu. The matching overlay is drawn last so it covers everything else.
	 */
	public void paint(Graphics g) {
		g.setImageAntiAlias();
		super.paint(g);
		if (mode == 1) {
			bwAnim.draw(g, 135 + 196, 72 + 58);
			HighGraphics.drawImage(g, imgRoomBattleVs, 135 + 196, 160 - 16,
					Graphics.HCENTER);
		}
		if(mode == 8) {
			timeSkillGrids.draw(g);
		}
		roomSeats.draw(g);
		menuShow.draw(g);
		if(flag == FLAG_STARTING) {
			drawMatching(g);
		}
	}

	/**
	 * Ignored while matching. The menu gets input only when the player is not ready, and the grid
	 * only in room mode 8.
	 */
	public void pointerDragged(int x, int y) {
		if (!isStarted()) {
			roomSeats.pointerDragged(x, y);
			super.pointerDragged(x, y);
			if (!isReadying()) {
				menuShow.pointerDragged(x, y);
			}
			if(roomHandler.roomMode==8){
				timeSkillGrids.pointerDragged(x, y);
			}
		}
	}

	/**
	 * Same rules as pointerDragged: no input while matching, menu only when not ready, grid only
	 * in room mode 8.
	 */
	public void pointerPressed(int x, int y) {
		if (!isStarted()) {
			roomSeats.pointerPressed(x, y);
			super.pointerPressed(x, y);
			if (!isReadying()) {
				menuShow.pointerPressed(x, y);
			}
			if(roomHandler.roomMode==8){
				timeSkillGrids.pointerPressed(x, y);
			}
		}
	}

	/**
	 * While matching, a release by the master inside the top-right 65 by 60 box cancels matching.
	 * In every other case the release goes to the base view and the seats, to the menu when the
	 * player is not ready, and to the grid in any mode. Every release restarts the idle timer used
	 * for the button pulse.
	 */
	public void pointerReleased(int x, int y) {
		if (isStarted() && isMaster()) {
			if (Rectangle.isIn(x, y, 800 - 65, 2, 65, 60)) {
				// 取消
				reqCancelMatch();
			}
		} else {
			super.pointerReleased(x, y);
			roomSeats.pointerReleased(x, y);
			if (!isReadying()) {
				menuShow.pointerReleased(x, y);
			}
			
			timeSkillGrids.pointerReleased(x, y);
		}
		lastTime = System.currentTimeMillis();
	}
	private void reqCancelMatch() {
		roomHandler.reqCancelMatchRoom();
	}
	public boolean isLocal() {
		return isLocal;
	}
	public boolean isCanModeGuild() {
		return isCanModeGuild;
	}

	public void setCanModeGuild(boolean isCanModeGuild) {
		this.isCanModeGuild = isCanModeGuild;
	}

	/**
	 * Reloads the role data from the joined room: master status, isCrater, the local/inter service
	 * choice and guild mode permission. It then refreshes the seats.
	 */
	public void initRoom() {
		isMaster = joinRoom.masterId == HeroData.getInstance().id;
		isCrater = joinRoom.isCrater;
		isLocal = RoomConfig.openLocalOrInterService;
		setCanModeGuild(joinRoom.isHasModeGuide);
		roomSeats.init();
	}

	/**
	 * Resets to waiting, lays out the seats, calls resume() on each player and reloads the room
	 * state. It then applies the room's mode with initLayout true so the seats match that mode.
	 */
	public void init() {
		flag = FLAG_WAITING;
		roomSeats.initLayout();
		if(roomHandler.players!=null)
		for (int i = 0; i < roomHandler.players.size(); i++) {
			roomHandler.players.get(i).resume();
		}
		initRoom();
		changeMode(joinRoom.model, true);
	}

	/**
	 * Lets other code set the room state directly, without any request or timer update.
	 */
	public void setFlag(byte flag) {
		this.flag = flag;
	}
}

/*
 * Runs the room screen for a multiplayer dungeon run: it shows the seats, the chosen dungeon, pass
 * and difficulty, the pass's reward goods, and a start or ready button. The constructor loads
 * images and registers the extra buttons, and clean() releases them and undoes the global switches
 * the constructor set. Each tick, doing() polls one-shot flags on the room, role and PvE handlers,
 * clears each flag, and then reacts by refreshing the room, the seats or the ready state. The
 * selected dungeon, pass and difficulty are copied from the shared joinRoom record by initRoom(),
 * and drawing and start checks read those copies. The room master starts the game, while other
 * players toggle between ready and waiting.
 */
package com.evrabex.game.duplicate.pass;

import android.graphics.Paint;

import com.dorvafen.channelutil.FactoryChannel;
import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.common.EventResult;
import com.evrabex.data.duplicate.MainlandDatas;
import com.evrabex.data.duplicate.data.DuplicateData;
import com.evrabex.data.duplicate.data.PassData;
import com.evrabex.data.item.EquipedItems;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.role.HeroData;
import com.evrabex.data.room.PlayerRoomInfo;
import com.evrabex.data.room.RoomInfo;
import com.evrabex.data.skill.SkillBtnAni;
import com.evrabex.game.duplicate.DuplicateActivity;
import com.evrabex.game.duplicate.DuplicateController;
import com.evrabex.game.duplicate.popbox.DuplicatePassGoods;
import com.evrabex.game.duplicate.popbox.DuplicateSelect;
import com.evrabex.game.newhand.NewhandGuide;
import com.evrabex.game.room.chat.RoomChat;
import com.evrabex.game.square.community.CRoleEActivity;
import com.evrabex.game.square.marry.MarrayMsgReceiveController;
import com.evrabex.game.user.chat.ChatRoom;
import com.evrabex.game.user.show.MenuShow;
import com.evrabex.net.ConnPool;
import com.evrabex.region.Region;
import com.evrabex.resource.BattleWaitAnim;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Numbers;
import com.evrabex.resource.Strings;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.PicColorMatrixAni;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.popbox.ItemInfoBox;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;
import com.evrabex.window.layout.ILayoutBackground;
import com.evrabex.window.uieditor.IDrawImageWidget;
import com.evrabex.window.uieditor.ImageWidget;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DuplicateRoom extends DuplicateActivity implements ILayoutBackground, IDrawImageWidget {

	/**
	 * Values for the inherited flag field: a ready request is in flight or accepted
	 * (FLAG_READYING), or the player is waiting (FLAG_WAITING). isReadying() only tests for
	 * FLAG_READYING.
	 */
	public static final byte FLAG_STARTING = 1;
	public static final byte FLAG_READYING = 2;
	public static final byte FLAG_WAITING = 3;

	/**
	 * Paint for the start button, taken from upgradeBtnAni while the button should pulse,
	 * otherwise null so the image draws plainly.
	 */
	private Paint paint;
	/** 聊天 */
	private ChatRoom chatRoom;
	private CRoleEActivity roleActivity;

	/**
	 * True when this hero's id equals the room's masterId; it is recomputed on every initRoom(),
	 * so a master change from a join or quit event takes effect.
	 */
	private boolean isMaster;
	/**
	 * Difficulty copied from joinRoom.dupDif. It indexes PassData.unlock directly, but its sprite
	 * frame is (selDif - 1), so drawing assumes it starts at 1.
	 */
	private byte selDif;

	private PassData selPassData;

	private Image imgRoomBtnStart,
			imgRoomTitleBg,
			imgRoomBtnTexts2,
			imgDupRoomIconBg, imgItemBg, imgDupItemIco, imgDupBoxLB,
			imgDupBoxLT, imgRoomPassNum, imgDupDifText, imgBanTouMingLine,
			imgDupSelectText, ui_cw_sx;

	/**
	 * Element badges for the pass's NPC, indexed by PassData.npcElement; drawBackground draws one
	 * only for indices 0 to 5.
	 */
	private Image[] elementImages;
	
	private MenuShow menuShow;

	private DupRoomSeats roomSeats;
	private ButtonLayout goodsBtn;

	private RoomInfo joinRoom;
	private DuplicateData selectDup;
	/**
	 * Time of the last touch release, ready cancel or construction; the start button pulses only
	 * once more than 5000 ms have passed since then.
	 */
	private long lastTime;

	private PicColorMatrixAni upgradeBtnAni;
	private BattleWaitAnim bwAnim;

	public DuplicateRoom() {
		// Marks the attach handler so room messages are routed while this screen exists; clean()
		// sets it back to false.
		roomHandler = ConnPool.getRoomHandler();
		ConnPool.getAttachHandler().roomMsg = true;
		imgRoomBtnStart = ImagesUtil.createImage(R.drawable.room_btn_start);
		imgRoomTitleBg = ImagesUtil.createImage(R.drawable.room_title_bg);
		imgRoomBtnTexts2 = ImagesUtil
				.createImage(R.drawable.dup_room_start_text);

		imgDupRoomIconBg = ImagesUtil.createImage(R.drawable.dup_room_icon_bg);
		imgItemBg = ImagesUtil.createImage(R.drawable.skill_icon_bg);
		imgDupItemIco = ImagesUtil.createImage(R.drawable.dup_item_ico);
		imgDupBoxLB = ImagesUtil.createImage(R.drawable.dup_room_lb);
		imgDupBoxLT = ImagesUtil.createImage(R.drawable.dup_room_lt);
		imgRoomPassNum = ImagesUtil.createImage(R.drawable.room_pass_num);
		imgDupDifText = ImagesUtil.createImage(R.drawable.dup_dif_text_big);
		imgBanTouMingLine = ImagesUtil.createImage(R.drawable.bantoumingline);
		imgDupSelectText = ImagesUtil.createImage(R.drawable.dup_selet_text);
		
		ui_cw_sx = ImagesUtil.createImage(R.drawable.ui_cw_sx);
		elementImages = new Image[6];
		elementImages[0] = ImagesUtil.createImage(R.drawable.ui_cw_h);
		elementImages[1] = ImagesUtil.createImage(R.drawable.ui_cw_s);
		elementImages[2] = ImagesUtil.createImage(R.drawable.ui_cw_f);
		elementImages[3] = ImagesUtil.createImage(R.drawable.ui_cw_t);
		elementImages[4] = ImagesUtil.createImage(R.drawable.ui_cw_g);
		elementImages[5] = ImagesUtil.createImage(R.drawable.ui_cw_a);
		
		menuShow = new MenuShow(this,0,480);
		ue.setDrawImageWidget(this);

		roomSeats = new DupRoomSeats(this);

		// Slots 0 and 1 come from the parent layout and are handled in eventCallback as chat and
		// quit. The three slots added here become indices 2 (start), 3 (dungeon panel) and 4 (more
		// goods), which drawLayoutItem and eventCallback switch on.
		btnLayout.setItemVisible(0, true);
		btnLayout.addItem(628, 268, 123, 123);// 2 开始按钮
		btnLayout.addItem(40, 65, 282, 133);// 3 地下城
		btnLayout.addItem(686, 180, 80, 30);// 4 更多道具

		goodsBtn = new ButtonLayout(null,
				new IAbsoluteLayoutItem() {

					@Override
					public void drawLayoutItem(Graphics g, int index, int x,
							int y, int w, int h, boolean focus) {

						// The slot background is a 60-pixel sprite strip: frame x 0 when idle, x
						// 60 when focused.
						HighGraphics.drawImage(g, imgItemBg, x + w / 2, y + h
								/ 2, focus ? 60 : 0, 0, 60, 60,
								Graphics.HCENTER | Graphics.VCENTER);
						// With no goods list yet, every slot shows the placeholder item icon; with
						// a list, slots past its length stay empty, e.g. two goods leave slot 2
						// blank.
						if (ConnPool.getPveHandler().goods != null) {
							if (ConnPool.getPveHandler().goods == null
									|| index >= ConnPool.getPveHandler().goods.length) {
								return;
							}
							ConnPool.getPveHandler().goods[index].draw(g, w / 2
									+ x, h / 2 + y, true);
						} else {
							HighGraphics.drawImage(g, imgDupItemIco, w / 2 + x,
									h / 2 + y, Graphics.VCENTER
											| Graphics.HCENTER);
						}
					}
				});

		// Three reward slots 72 pixels apart, at x 503, 575 and 647, all at y 112.
		for (int i = 0; i < 3; i++) {
			goodsBtn.addItem(503 + 72 * i, 112, 60, 60);
		}
		goodsBtn.setIEventCallback(this);

		Numbers.loadImgRoomListId();

		// The room record must already be set on the handler before this screen is built; its dd
		// is dereferenced elsewhere without a null check.
		joinRoom = roomHandler.joinRoom;
		selectDup = joinRoom.dd;
		lastTime = System.currentTimeMillis();

		upgradeBtnAni = new PicColorMatrixAni(
				new SkillBtnAni().getValues());
		upgradeBtnAni.start();

		boxes.loadBoxImg27();
		boxes.loadBoxImgq1();
		BattleWaitAnim.load();
		bwAnim = new BattleWaitAnim();
		bwAnim.init();

		// Hides the channel menu bar for the room; clean() shows it again.
		FactoryChannel.setMenuBarVisible(false);

		NewhandGuide.getInstance().setEventCallback(this);
		MarrayMsgReceiveController.getInstance().setOrderShow(false);
	}

	/**
	 * Resets lastTime so the button does not pulse right after cancelling, and clears the
	 * handler's flag before the request so doing() reacts only to this request's reply.
	 */
	private void cancelReady() {
		flag = FLAG_WAITING;
		lastTime = System.currentTimeMillis();
		roomHandler.cancelHandlerEnable = false;
		roomHandler.reqCancelRoom();
	}

	/**
	 * Optimistically moves to readying; doing() reverts to waiting if the server's readyOption is
	 * non-zero.
	 */
	private void ready() {
		flag = FLAG_READYING;
		roomHandler.readyHandlerEnable = false;
		roomHandler.reqReadyRoom();
	}

	/**
	 * Checks run in order: a weapon in equipped slot key 1, then for the master a chosen dungeon,
	 * every other player ready, the dungeon unlocked, and the pass unlocked at this difficulty,
	 * before sending the start request. Each failed check either posts a message or opens the
	 * dungeon selector with an explanatory tip. Non-masters only toggle their ready state.
	 */
	private void startGame() {
		if(EquipedItems.getInstance().getByKey((short) 1)==null)
		{
			MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.room_no_weapon)));
		}
		else
		if (isMaster) {
			// An id of zero or less means no dungeon is chosen yet, so the selector opens without
			// a tip.
			if (selectDup == null || selectDup.id <= 0) {
				// 需要选择地下城

				TipActivity win = new TipActivity(new DuplicateSelect(
						selectDup, selPassData, selDif), this);
				show(win);
				return;
			}
			if(isAllReady()){
				if (!selectDup.unlock) {
					TipActivity win = new TipActivity(new DuplicateSelect(
							selectDup, selPassData, selDif, String.format(
									Strings.getString(R.string.room_start_tip_1),
									selectDup.unlockLevel)), this);
					show(win);
					return;
				}
				if (!(selPassData.unlock[selDif])) {
					TipActivity win = new TipActivity(new DuplicateSelect(
							selectDup, selPassData, selDif,
							Strings.getString(R.string.room_start_tip_2)), this);
					show(win);
					return;
				}
				// 可进入
				roomHandler.startHandlerEnable = false;
				roomHandler.reqStartRoom((short) selPassData.id, selDif);
			}else{
				MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.room_start_tip_3)));
			}
			
		} else {
			if (isReadying()) {
				cancelReady();
			} else {
				ready();
			}
		}
	}

	@Override
	public void back() {
		// 退房间
		DuplicateController.quitRoom();
		DuplicateController.getInstance().showDupList();
	}

	@Override
	public void clean() {
		// Every image loaded in the constructor is recycled and nulled, so this screen must not be
		// drawn after clean().
		super.clean();
		imgRoomBtnStart.recycle();
		imgRoomBtnStart = null;
		imgRoomTitleBg.recycle();
		imgRoomTitleBg = null;
		imgRoomBtnTexts2.recycle();
		imgRoomBtnTexts2 = null;
		imgDupRoomIconBg.recycle();
		imgDupRoomIconBg = null;
		imgItemBg.recycle();
		imgItemBg = null;
		imgDupItemIco.recycle();
		imgDupItemIco = null;
		imgDupBoxLB.recycle();
		imgDupBoxLB = null;
		imgDupBoxLT.recycle();
		imgDupBoxLT = null;
		imgRoomPassNum.recycle();
		imgRoomPassNum = null;
		imgDupDifText.recycle();
		imgDupDifText = null;
		imgBanTouMingLine.recycle();
		imgBanTouMingLine = null;
		imgDupSelectText.recycle();
		imgDupSelectText = null;
		ui_cw_sx.recycle();ui_cw_sx = null;
		for (int i=0;i<elementImages.length;i++)
		{
			elementImages[i].recycle();
			elementImages[i] = null;
		}
		boxes.destroyBoxImg27();boxes.destroyBoxImgq1();
		roomSeats.clean();
		menuShow.destroy();
		BattleWaitAnim.clean();

		if (child != null) {
			child.destroy();
		}
		// Undoes the two global switches made in the constructor.
		ConnPool.getAttachHandler().roomMsg = false;
		
		FactoryChannel.setMenuBarVisible(true);
	}

	@Override
	public void doing() {
		// Animation and seat updates run before the handler polls, so a reply handled this tick
		// takes effect in the next paint.
		bwAnim.doing();
		upgradeBtnAni.nextFrame(50);
		menuShow.doing();
		RoomChat.getInstance().doing();
		roomSeats.doing();
		if (roomHandler.kickHandlerEnable) {
			roomHandler.kickHandlerEnable = false;
			// Option 0 is the success case. If the kicked role is this hero the screen leaves for
			// the list; otherwise only the seats are rebuilt.
			if (roomHandler.kickOption == 0) {
				if (HeroData.getInstance().id == roomHandler.kickRoleId) {
					// 自己被踢啦，返回列表
					DuplicateController.getInstance().showDupList();

				} else {
					// 其他人被踢
					roomSeats.init();
				}
			}
		}
		// Join and quit replies rerun initRoom rather than only the seats, because a member change
		// can move the master role.
		if (roomHandler.joinHandlerEnable) {
			roomHandler.joinHandlerEnable = false;
			if (roomHandler.joinOption == 0) {
				// 刷新房间
				initRoom();
			}
		}
		if (roomHandler.quitHandlerEnable) {
			roomHandler.quitHandlerEnable = false;
			if (roomHandler.quitOption == 0) {
				// 刷新房间
				initRoom();
			}
		}
		// On a failed ready request the state falls back to 3 (waiting); on a failed cancel it
		// goes back to 2 (readying), so the button text matches the server.
		if (roomHandler.readyHandlerEnable) {
			roomHandler.readyHandlerEnable = false;
			if (roomHandler.readyOption == 0) {
				roomSeats.init();
			} else {
				flag = 3;
			}
		}
		if (roomHandler.cancelHandlerEnable) {
			roomHandler.cancelHandlerEnable = false;
			if (roomHandler.cancelOption == 0) {
				roomSeats.init();
			} else {
				flag = 2;
			}
		}
		// Seats are rebuilt on every tick while the handler's seat flag is set.
		if(roomHandler.setSeatEnable) {	
			roomSeats.init();
		}
		// A successful role-detail reply opens a profile popup; option 1 shows the server's error
		// text instead.
		if (ConnPool.getRoleHandler().friendsDetailEnable) {
			ConnPool.getRoleHandler().friendsDetailEnable = false;
			if (ConnPool.getRoleHandler().friendsDetailOption == 0) {

				if (ConnPool.getRoleHandler().rDetData != null) {
					roleActivity = new CRoleEActivity(200, 54,
							ConnPool.getRoleHandler().rDetData);
					show(new TipActivity(roleActivity, this));
				}
			} else if (ConnPool.getRoleHandler().friendsDetailOption == 1) {
				MessageManager.getInstance().addMessageItem(
						new MessageItem(
								ConnPool.getRoleHandler().friendsDetailError));
			}

		}
		// Pass ids pack the dungeon and the pass: passID / 100 is the dungeon id and passID % 100
		// - 1 is the zero-based pass index. For example, 305 gives dungeon 3, index 4.
		if (ConnPool.getPveHandler().passChooseEnable) {
			WaitingShow.cancel();
			ConnPool.getPveHandler().passChooseEnable = false;
			short passID = ConnPool.getPveHandler().passChooseId;

			// 房间选择关卡之后 初始化房间信息
			joinRoom.pd = MainlandDatas.getInstance().getPassDataByID(passID);
			joinRoom.dd = MainlandDatas.getInstance().getDupDataByID(
					passID / 100);
			joinRoom.dupDif = ConnPool.getPveHandler().passChooseDif;
			joinRoom.dd.setLastSelIndex(joinRoom.dupDif, joinRoom.pd.id % 100-1);
			roomHandler.joinRoom.states = ConnPool.getPveHandler().roomSeats;
			// The seat bitmask fills one boolean per seat from its low bits; states 5 (binary 101)
			// sets seats 0 and 2 to true and the others to false.
			for (int i = 0; i < joinRoom.seatStates.length; i++) {
				joinRoom.seatStates[i] = (((roomHandler.joinRoom.states >> i) & 0x01) == 1);
			}
			// initRoom must run before reqGoods, because it copies the new difficulty into selDif,
			// which the goods request sends.
			initRoom();

			ConnPool.getPveHandler().reqGoods(passID, selDif);

		}
	}

	@Override
	public void drawBackground(Graphics g, int x, int y, int w, int h) {
		super.drawBackground(g, x, y, w, h);
		boxes.draw(g, (byte)52,13, 51, 775,368 );
		HighGraphics.drawImage(g, imgRoomTitleBg, 400, 16, Graphics.HCENTER);
		Numbers.draw(g, (byte) 4, joinRoom.id, 400, 56,
				Graphics.HCENTER | Graphics.VCENTER);
		g.setFont(SimpleUtil.SSMALL_FONT);
		boxes.draw(g, (byte)35, 327, 79,152,105);
		HighGraphics.drawString(g, Strings.getString(R.string.room_dup_dif), 342, 93, 0x01e9ff);
		// The difficulty name is drawn only once a dungeon with a positive id is chosen.
		if (selectDup.id > 0) {
			HighGraphics.drawString(g, MainlandDatas.getDifStr(joinRoom.dupDif), 417, 93,
					0x47d100);
		}
		
		HighGraphics.drawString(g, Strings.getString(R.string.pet_boosProperty), 342, 129, 0x01e9ff);
		HighGraphics.drawImage(g, ui_cw_sx, 448, 139, Graphics.HCENTER | Graphics.VCENTER);
		if (selPassData != null && selPassData.npcElement >= 0 && selPassData.npcElement < elementImages.length) {
			HighGraphics.drawImage(g, elementImages[selPassData.npcElement], 447, 137, Graphics.HCENTER | Graphics.VCENTER);
		}
		
		boxes.draw(g, (byte)35, 484, 79,242,105);
		HighGraphics.drawString(g, Strings.getString(R.string.room_goods_list), 496, 87, 0x01e9ff);
		g.setFont(SimpleUtil.SMALL_FONT);
	}

	@Override
	public void drawImageWidget(Graphics g, ImageWidget widget, int x, int y) {
		// Widget key 3 is skipped; every other widget is drawn with its own clip, scale and
		// rotation.
		if (widget.key != 3) {
			widget.draw(g, x, y, widget.scale, widget.module.clipX,
					widget.module.clipY, widget.module.clipW,
					widget.module.clipH, widget.rotate);
		}
	}

	@Override
	public void drawLayoutItem(Graphics g, int index, int x, int y, int w,
			int h, boolean focus) {
		super.drawLayoutItem(g, index, x, y, w, h, focus);
		switch (index) {
		case 2: {
			// 开始按钮
			boolean canStart = (selectDup != null && selectDup.id > 0 && selectDup.unlock && selPassData.unlock[selDif]);
			long curTime = System.currentTimeMillis();
			// The pulse needs both conditions, more than five seconds idle and not readying; a
			// locked start then removes it again.
			if (curTime - lastTime > 5000 && !isReadying()) {
				paint = upgradeBtnAni.getPaint();
			} else {
				paint = null;
			}
			if (!canStart) {
				paint = null;
			}
			HighGraphics.drawImage(g, imgRoomBtnStart, x, y, 0, 0, w, h, paint);
			// The master sees the start label and, when every other player is ready and the start
			// is allowed, the waiting animation. Others see a ready or cancel label from a
			// different frame of the same sheet.
			if (isMaster) {
				if (isAllReady() && canStart)
					bwAnim.draw(g, x + w / 2, y + h / 2);
				if (Region.isEn()) {
					HighGraphics.drawImage(g, imgRoomBtnTexts2, x + w / 2 -5, y + h / 2, 3, 
							0, 87, 75, 3, paint);
				}else{
					HighGraphics.drawImage(g, imgRoomBtnTexts2, x + w / 2, y + h / 2, 0, 
							0, 82, 75, 3, paint);
				}
			} else {
				if(Region.isEn()){
					if (isReadying()) {
						HighGraphics.drawImage(g, imgRoomBtnTexts2, x + w / 2, y + h / 2,
								212,0, 94, 37, 3, paint);
					} else {
						HighGraphics.drawImage(g, imgRoomBtnTexts2, x + w / 2, y + h / 2,
								212, 37, 94, 37, 3, paint);
					}
				}else{
					if (isReadying()) {
						HighGraphics.drawImage(g, imgRoomBtnTexts2, x + w / 2, y + h / 2,
								164,0, 82, 75, 3, paint);
					} else {
						HighGraphics.drawImage(g, imgRoomBtnTexts2, x + w / 2, y + h / 2,
								82, 0, 82, 75, 3, paint);
					}
				}
			}
		}
			break;
		case 3: {
			// The default dungeon icon is drawn first as a base, then the selected dungeon's icon
			// over it, then the frame.
			MainlandDatas.getInstance().defaultDup.drawIcon(g, 0, w / 2 + x, h
					/ 2 + y, true);
			selectDup.drawIcon(g, 0, w / 2 + x, h / 2 + y, true);
			HighGraphics.drawImage(g, imgDupRoomIconBg, x, y);
			if (selectDup.id > 0) {
				HighGraphics.drawImage(g, imgDupBoxLT, x + 5, y + 5);
				selectDup.drawIcon(g, 3, x + 70, y + 20, true);
				HighGraphics.drawImage(g, imgDupBoxLB, x + 184, y + 51);
				if(Region.isEn()){
					// The pass-number sheet has one row per pass index, e.g. pass 2 uses row y 71
					// here and y 54 in the other layout; the difficulty sheet uses one column per
					// level starting at difficulty 1.
					HighGraphics.drawImage(g, imgRoomPassNum, x + 211, y + 55, 0, (selPassData.id % 100 -1)*71, 73, 71);
					HighGraphics.drawImage(g, imgDupDifText, x + 246, y + 23,
							(selDif - 1) * 98, 0, 98, 41, Graphics.HCENTER | Graphics.VCENTER);
				}else{
					HighGraphics.drawImage(g, imgRoomPassNum, x + 211, y + 72, 0, (selPassData.id % 100 -1)*54, 61, 54);
					HighGraphics.drawImage(g, imgDupDifText, x + 246, y + 23,
							(selDif - 1) * 65, 0, 65, 41, Graphics.HCENTER | Graphics.VCENTER);
				}
			} else {
				// With no dungeon chosen, only the master sees the prompt to pick one, since only
				// the master may open the selector.
				if (isMaster()) {
					HighGraphics.drawImage(g, imgBanTouMingLine, w / 2 + x, h
							/ 2 + y, Graphics.VCENTER | Graphics.HCENTER);
					HighGraphics.drawImage(g, imgDupSelectText, w / 2 + x, h
							/ 2 + y, Graphics.VCENTER | Graphics.HCENTER);
				}
			}
		}
			break;
		case 4: {
			g.setFont(SimpleUtil.SSMALL_FONT);
			HighGraphics.drawString(g, Strings.getString(R.string.room_more_goods),
					x + w / 2, h / 2 + y - 8, 1, focus ? 0xff0000 : 0xbece);
			int sL = SimpleUtil.getStringLength(Strings.getString(R.string.room_more_goods),
					SimpleUtil.SSMALL_FONT);
			// A 1-pixel underline, 4 pixels wider than the text, drawn under the label so it reads
			// as a link.
			HighGraphics.fillRect(g, x + w / 2 - (sL + 4) / 2, h / 2 + y + 8,
					sL + 4, 1, focus ? 0xff0000 : 0xbece);
		}
			break;
		}
	}
	
	@Override
	public void eventCallback(EventResult result, Object caller) {
		// The parent handles the event first; event 0 is a button press dispatched by caller, and
		// event 1 from the goods box only drops the reference.
		super.eventCallback(result, caller);
		if (result.event == 0) {
			if (caller == btnLayout) {
				switch (result.value) {
				case 0:// 聊天
					chatRoom = new ChatRoom();
					chatRoom.setIEventCallback(this);
					show(chatRoom);
					break;
				case 1:// 退出
					back();		
					break;
				case 2:// 开始
					startGame();
					break;
				case 3:// 地下城选择
					if (isMaster()) {
						TipActivity win = new TipActivity(new DuplicateSelect(
								selectDup, selPassData, selDif), this);
						show(win);
					}
					break;
				case 4:// 更多
					// The more-goods box opens only after a goods list has arrived.
					if (ConnPool.getPveHandler().goods != null) {
						mb = new MessageBox();
						mb.init(new DuplicatePassGoods(
								ConnPool.getPveHandler().goods, mb));
						mb.setTitleIcon(R.drawable.dup_goods_more);
						show(new TipActivity(mb, this));
					}
					break;
				}
			} else if (caller == goodsBtn) {

				if (ConnPool.getPveHandler().goods != null) {
					// Only indexes inside the current goods array open an item box, so taps on
					// empty slots do nothing.
					if (result.value > -1
							&& result.value < ConnPool.getPveHandler().goods.length) {
						ItemValue v = ConnPool.getPveHandler().goods[result.value];
						ItemInfoBox box = new ItemInfoBox(v);
						box.init((byte) 0);
						box.setOnlySelfPress(true);
						show(new TipActivity(box, this));
					}
				}
			} else if (caller == mb) {
				mb.destroy();
				mb = null;
			}else if(caller == NewhandGuide.getInstance()){
				int taskIndex = NewhandGuide.getInstance().getCurGuideTaskIndex();
				int step = NewhandGuide.getInstance().getGuideStep();
				Debug.i("DuplicateRoom index=" + taskIndex + "  step=" + step);
				// Guide task 5, step 0 jumps the menu to activity 3. Task 6, step 3 opens the
				// selector for the master, and step 5 presses start and ends the guide.
				if (taskIndex == 5) {
					if (step == 0) {
						menuShow.jumpToActivity(3);
						NewhandGuide.getInstance().nextStep();
					}
				}else if (taskIndex == 6) {
					if(step == 3){
						if (isMaster()) {
							TipActivity win = new TipActivity(new DuplicateSelect(
									selectDup, selPassData, selDif), this);
							show(win);
						}
						NewhandGuide.getInstance().nextStep();
					}else if(step == 5){
						startGame();
						NewhandGuide.getInstance().nextTaskIndex();
						NewhandGuide.getInstance().endGuiding();
					}
				}
			}
		}else if (result.event == 1) {
			if (caller == mb) {
				mb = null;
			}
		}
	}

	public DuplicateData getSelectDup() {
		return selectDup;
	}

	@Override
	public void init() {
		// Starts in the waiting state. Goods are requested only for a chosen dungeon; otherwise
		// they are cleared so the slots show placeholder icons.
		flag = 3;
		initRoom();
		if (selectDup.id > 0) {
			ConnPool.getPveHandler().reqGoods(selPassData.id, selDif);
		} else {
			ConnPool.getPveHandler().goods = null;
		}
	}

	/**
	 * Refreshes the master status and the selected dungeon, pass and difficulty from joinRoom,
	 * then rebuilds the seats.
	 */
	public void initRoom() {
		isMaster = joinRoom.masterId == HeroData.getInstance().id;
		if (isMaster) {
		}
		// 根据关卡状态来判断按钮显示
		selectDup = joinRoom.dd;
		selPassData = joinRoom.pd;
		selDif = joinRoom.dupDif;

		roomSeats.init();
	}

	/**
	 * Returns false as soon as any player other than this hero has state 1; with no other players
	 * it returns true.
	 */
	public boolean isAllReady(){
		java.util.List<PlayerRoomInfo> players = roomHandler.players;
		boolean canStart = true;
		for (PlayerRoomInfo p : players) {
			if (p.id != HeroData.getInstance().id) {
				if (p.state == 1) {
					canStart = false;
					break;
				}
			}
		}
		return canStart;
	}
	
	public boolean isMaster() {
		return isMaster;
	}

	public boolean isReadying() {
		return (flag == FLAG_READYING);
	}

	@Override
	public void paint(Graphics g) {
		super.paint(g);
		goodsBtn.draw(g);
		roomSeats.draw(g);
		menuShow.draw(g);
	}

	@Override
	public void pointerDragged(int x, int y) {
		roomSeats.pointerDragged(x, y);
		goodsBtn.pointerDragged(x, y);
		super.pointerDragged(x, y);
		// The side menu ignores touches while this player is readying.
		if (!isReadying()) {
			menuShow.pointerDragged(x, y);
		}
	}

	@Override
	public void pointerPressed(int x, int y) {
		roomSeats.pointerPressed(x, y);
		goodsBtn.pointerPressed(x, y);
		super.pointerPressed(x, y);
		if (!isReadying()) {
			menuShow.pointerPressed(x, y);
		}
	}

	@Override
	public void pointerReleased(int x, int y) {
		super.pointerReleased(x, y);
		roomSeats.pointerReleased(x, y);
		goodsBtn.pointerReleased(x, y);
		if (!isReadying()) {
			menuShow.pointerReleased(x, y);
		}
		// Every touch release restarts the five-second idle timer for the start button pulse.
		lastTime = System.currentTimeMillis();
	}

	@Override
	public void resume() {
		// Rereads the room after returning from a child screen and takes back the guide callback
		// that the child may have claimed.
		initRoom();
		NewhandGuide.getInstance().setEventCallback(this);
	}

	public void setFlag(byte flag) {
		this.flag = flag;
	}
}

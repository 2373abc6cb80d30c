/*
 * Shows the duplicate-mode room list as a scrolling grid of room cards, with side buttons to
 * refresh, search by room number, create a room and step between pages. The data comes from the
 * shared room handler. reqRoomList clears roomHandlerEnable and shows the waiting animation.
 * doing() checks that flag every tick, cancels the animation once it is set again, and for
 * roomOption 0 calls resume() to rebind roomInfos and reset the grid count. Cells are drawn
 * through drawGrid. clean() recycles every image loaded in the field initialisers.
 */
package com.evrabex.game.duplicate.pass;

import com.dorvafen.platform.R;
import com.evrabex.common.EventResult;
import com.evrabex.data.newhand.FristGuide;
import com.evrabex.data.room.RoomInfo;
import com.evrabex.game.GameController;
import com.evrabex.game.duplicate.DuplicateActivity;
import com.evrabex.game.duplicate.DuplicateController;
import com.evrabex.game.newhand.NewhandGuide;
import com.evrabex.game.user.show.MenuShow;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.RoomHandler;
import com.evrabex.region.Region;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.grid.IGridDraw;
import com.evrabex.window.control.list.ScrollGrid;
import com.evrabex.window.control.popbox.NumberInputBox;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DupListView extends DuplicateActivity implements IGridDraw {

	private ScrollGrid roomList;
	/**
	 * Shared handler that holds pageIndex, pageTotalCount, the room list and the reply flags
	 * polled by doing().
	 */
	private RoomHandler roomHandler = ConnPool.getRoomHandler();
	/**
	 * Assigned from roomHandler.roomInfos in init and resume, so grid indices point straight into
	 * the handler's list; the grid count must be resumed after that list changes.
	 */
	public ArrayList<RoomInfo> roomInfos;
	private Image imgRoomListTile = ImagesUtil
			.createImage(R.drawable.arena_room_list);
	private Image imgBtnBg2t2 = ImagesUtil.createImage(R.drawable.btn_bg_3t_2);
	private Image imgRoom4tb = ImagesUtil.createImage(R.drawable.room_btn_y2);
	private Image imgRoomBtnCreate = ImagesUtil
			.createImage(R.drawable.room_btn_create);
	private Image imgRoomBtnTexts = ImagesUtil
			.createImage(R.drawable.room_text_03);
	private Image imgRoomCreate = ImagesUtil
			.createImage(R.drawable.dup_room_create_text);
	private MenuShow menuShow;
	private int listHeight;
	private int listWidth;

	private Image imgRoomListBg = ImagesUtil
			.createImage(R.drawable.dup_room_list_bg);
	private Image imgRoomStarted = ImagesUtil
			.createImage(R.drawable.room_started);
	private Image imgRoomBtnPage = ImagesUtil.createImage(R.drawable.room_page);
	private Image imgRoomTitleBg = ImagesUtil
			.createImage(R.drawable.dup_room_list);
	private Image imgDupDifIcons = ImagesUtil
			.createImage(R.drawable.dup_dif_text);
	private Image imgRoomListIco = ImagesUtil
			.createImage(R.drawable.dup_room_list_ico);
	/**
	 * Non-null only from when the search box is opened until its result is handled in
	 * eventCallback.
	 */
	private NumberInputBox itemCount;

	public DupListView() {
		// Three 102x44 text buttons stacked at x 662, a 107x108 create button below them, and two
		// 47x37 page arrows under the grid on either side of the page counter drawn at x 361.
		btnLayout.addItem(662, 100, 102, 44);
		btnLayout.addItem(662, 162, 102, 44);
		btnLayout.addItem(662, 225, 102, 44, false);
		btnLayout.addItem(660, 281, 107, 108);
		btnLayout.addItem(286, 359, 47, 37);
		btnLayout.addItem(388, 359, 47, 37);

		listHeight = 100;
		listWidth = 189;
		// The width is three cells of listWidth, 3 x 189 = 567, and listHeight 100 is the cell
		// height; keep listWidth in step with the 3 passed after it.
		roomList = new ScrollGrid(42, 104, listWidth * 3, 248, 0, listHeight,
				3, true);
		roomList.setGridDraw(this);
		roomList.setEventCallback(this);
		boxes.loadBoxImg27();
		boxes.loadBoxQ7();
		// Starting at page 1 makes the first request from init ask for page 1.
		roomHandler.pageIndex = 1;
		menuShow = new MenuShow(this, 0, 480);
		NewhandGuide.getInstance().setEventCallback(this);
	}

	/**
	 * The flag is cleared before sending so doing() reacts only to the reply for this request.
	 * pageIndex is passed as given, not clamped to 1..pageTotalCount.
	 */
	private void reqRoomList(int pageIndex) {
		roomHandler.roomHandlerEnable = false;
		roomHandler.reqRoomList((byte) 2, pageIndex, (short) 0);
		WaitingShow.show();// 等待动画
	}

	@Override
	public void back() {
		DuplicateController.getInstance().destroy();
		GameController.getInstance().initFlag((byte) 0);
	}

	@Override
	public void clean() {
		// After this every image field is null, so nothing may paint this view again.
		super.clean();
		imgRoomListTile.recycle();
		imgRoomListTile = null;
		imgRoomBtnTexts.recycle();
		imgRoomBtnTexts = null;
		imgRoom4tb.recycle();
		imgRoom4tb = null;
		imgRoomBtnCreate.recycle();
		imgRoomBtnCreate = null;
		imgRoomCreate.recycle();
		imgRoomCreate = null;
		imgBtnBg2t2.recycle();
		imgBtnBg2t2 = null;
		imgRoomListBg.recycle();
		imgRoomListBg = null;
		imgRoomStarted.recycle();
		imgRoomStarted = null;
		imgRoomBtnPage.recycle();
		imgRoomBtnPage = null;
		imgRoomTitleBg.recycle();
		imgRoomTitleBg = null;
		imgDupDifIcons.recycle();
		imgDupDifIcons = null;
		imgRoomListIco.recycle();
		imgRoomListIco = null;

		roomList.destroy();
		menuShow.destroy();
		boxes.destroyBoxImg27();
		boxes.destroyBoxQ7();
	}

	@Override
	public void doing() {
		super.doing();
		roomList.doing();
		menuShow.doing();
		if (roomHandler.roomHandlerEnable) {
			roomHandler.roomHandlerEnable = false;
			WaitingShow.cancel();
			// Only roomOption 0 refreshes the grid; other replies just stop the waiting animation.
			if (roomHandler.roomOption == 0) {
				resume();
			}
		}
	}

	@Override
	public void drawBackground(Graphics g, int x, int y, int w, int h) {
		super.drawBackground(g, x, y, w, h);
		boxes.draw(g, (byte) 0, 24, 77, 634, 325);
		HighGraphics.drawImage(g, imgRoomTitleBg, 341, 44, 1);
		// Draws the page counter, for example "2/5" when on page 2 of 5.
		HighGraphics.drawString(g, roomHandler.pageIndex + "/"
				+ roomHandler.pageTotalCount, 361, 367, 1, 0x00ffffff);
	}

	@Override
	public void drawGrid(Graphics g, boolean isFocus, int index, int x, int y) {
		// The offsets 95 and 50 put the anchor near the middle of the 189x100 cell for the centred
		// card background.
		int nx = x + 95;
		int ny = y + 50;
		RoomInfo roomInfo = roomInfos.get(index);
		// A room with no dd draws nothing at all, leaving its cell blank.
		if (roomInfo.dd != null) {
			roomInfo.dd.drawIcon(g, 2, nx, ny, true);
			// imgRoomListBg stacks two 202x107 frames: focused cells use the top one and others
			// the one at y 107. Started rooms are painted grey.
			HighGraphics.drawImage(g, imgRoomListBg, nx, ny, 0, isFocus ? 0
					: 107, 202, 107, 3, roomInfo.isStartGame ? UIUtil
							.getGrayPaint() : null);
			nx = x + 4;
			ny = y + 7;
			g.setFont(SimpleUtil.SSMALL_FONT);
			g.setTextBold(true);
			HighGraphics.drawString(g,
					SimpleUtil.getStringByNumber(roomInfo.id, 3), nx + 28,
					ny + 5, 1, 0x00d2ff);
			HighGraphics.drawString(g, roomInfo.dd.name, nx + 107, ny + 5, 1,
					0xffffff);
			g.setTextBold(false);
			// The first loop draws allPCounts copies of the frame at x 16. The second redraws the
			// first currentPCount slots with the frame at x 0. With 4 and 2, icons sit at +70,
			// +84, +98 and +112, and the first two are replaced.
			for (int i = 0; i < roomInfo.allPCounts; i++) {
				HighGraphics.drawImage(g, imgRoomListIco, nx + 70 + i * 14, ny
						+ 64, 16, 0, 16, 20, 3);
			}
			for (int i = 0; i < roomInfo.currentPCount; i++) {
				HighGraphics.drawImage(g, imgRoomListIco, nx + 70 + i * 14, ny
						+ 64, 0, 0, 16, 20, 3);
			}
			// dupDif is a 1-based frame index and 0 draws nothing. English frames are 70 apart and
			// 61 wide, so dupDif 3 reads from x 140; other regions use 41-wide frames, so x 82.
			if (roomInfo.dupDif >= 1) {
				if (Region.isEn()) {
					HighGraphics.drawImage(g, imgDupDifIcons, nx + 32, ny + 65,
							(roomInfo.dupDif - 1) * 70, 0, 61, 31, 3);
				}else {
					HighGraphics.drawImage(g, imgDupDifIcons, nx + 32, ny + 65,
							(roomInfo.dupDif - 1) * 41, 0, 41, 31, 3);
				}
			}
			if (roomInfo.isStartGame) {
				HighGraphics.drawImage(g, imgRoomStarted, x + 144, y + 57, 3);
			}
			// Restores the normal font after the smaller one used for the card text.
			g.setFont(SimpleUtil.SMALL_FONT);
		}
	}

	@Override
	public void drawGridBackground(Graphics g, boolean isFocus, int index,
			int x, int y) {

	}

	@Override
	public void drawLayoutItem(Graphics g, int id, int x, int y, int w, int h,
			boolean isPress) {
		super.drawLayoutItem(g, id, x, y, w, h, isPress);
		// Ids 2 to 4 share one background; a pressed button uses the top half of imgRoom4tb,
		// otherwise the bottom half.
		if (id > 1 && id < 5) {
			HighGraphics.drawImage(g, imgBtnBg2t2, x + w / 2, y + h / 2, 3);
			HighGraphics.drawImage(g, imgRoom4tb, x + w / 2, y + h / 2, 0,
					isPress ? 0 : imgRoom4tb.getHeight() / 2,
					imgRoom4tb.getWidth(), imgRoom4tb.getHeight() / 2, 3);
			// The English text strip has uneven widths, so each id has its own offset. Other
			// regions use 86-wide frames at (id - 2) * 86, so id 4 reads from x 172.
			if (Region.isEn()) {
				switch (id) {
				case 2:
					HighGraphics.drawImage(g, imgRoomBtnTexts, x + w / 2, y + h
							/ 2, 0, isPress ? 0 : 27, 74, 24, 3);
					break;
				case 3:
					HighGraphics.drawImage(g, imgRoomBtnTexts, x + w / 2, y + h
							/ 2, 74, isPress ? 0 : 27, 108, 22, 3);
					break;
				case 4:
					HighGraphics.drawImage(g, imgRoomBtnTexts, x + w / 2, y + h
							/ 2, 183, isPress ? 0 : 27, 108, 26, 3);
					break;

				default:
					break;
				}
			}else {
				HighGraphics.drawImage(g, imgRoomBtnTexts, x + w / 2, y + h / 2,
						(id - 2) * 86, isPress ? 0 : 23, 86, 23, 3);
			}
			
		} else {
			switch (id) {
			case 5:
				// Shows the first-guide hint 35 pixels above the create button while guide 3 is
				// active.
				if (FristGuide.getInstance().isShow(3)) {
					FristGuide.getInstance().draw(g, x + w / 2, y - 35);
				}
				HighGraphics.drawImage(g, imgRoomBtnCreate, x + w / 2, y + h
						/ 2, isPress ? w : 0, 0, w, h, 3);
				if (Region.isEn()) {
					HighGraphics.drawImage(g, imgRoomCreate, x + w / 2, y + h
							/ 2, 0, 0, 77, 45, 3);
				}else {
					HighGraphics.drawImage(g, imgRoomCreate, x + w / 2, y + h
							/ 2, 0, 0, 60, 58, 3);
				}
				break;
			case 6:
				// The previous-page arrow is the next-page frame drawn rotated.
				HighGraphics.drawImageRotate(g, imgRoomBtnPage, x + 5, y, 37,
						37, isPress ? 0 : 37, 0, 2);
				break;
			case 7:
				HighGraphics.drawImage(g, imgRoomBtnPage, x + 5, y,
						isPress ? 0 : 37, 0, 37, 37);
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void eventCallback(EventResult result, Object obj) {
		super.eventCallback(result, obj);
		// Only event 0 is handled; any other event falls through after the base class has seen it.
		if (result.event == 0) {
			if (obj == btnLayout) {
				switch (result.value) {
				case 1:// 返回
					back();
					break;
				case 2:// 刷新房间
					reqRoomList(roomHandler.pageIndex);
					break;
				case 3:// 输入房间号查找房间
					// A new input box is built on every search; its result comes back here with
					// obj == itemCount.
					itemCount = new NumberInputBox(0,
							Strings.getString(R.string.room_enter_room_id));
					itemCount.init();
					itemCount.setVisible(true);
					TipActivity tip = new TipActivity(itemCount, this);
					show(tip);
					break;
				case 5:// 创建房间
					DuplicateController.getInstance().createRoom();
					break;
				case 6:// 上一页
					reqRoomList(roomHandler.pageIndex - 1);
					break;
				case 7:// 下一页
					reqRoomList(roomHandler.pageIndex + 1);
					break;
				default:
					break;
				}
			} else if (obj == itemCount) {
				itemCount.destroy();
				itemCount = null;
				// The entered number is cast to short, so values above 32767 wrap to negative.
				roomHandler.reqSearchRoom((byte) 2, (short) result.value,
						(short) 1);
				WaitingShow.show();
			} else if (obj == roomList) {
				// Negative values mean no room was picked and are ignored.
				if (result.value > -1) {
					RoomInfo ri = roomInfos.get(result.value);
					// A full room is reported before a started one, so a room that is both shows
					// only the full message.
					if (ri.isFull) {
						MessageManager.getInstance().addMessageItem(
								new MessageItem(Strings
										.getString(R.string.room_list_tip_2)));
					} else if (ri.isStartGame) {
						MessageManager.getInstance().addMessageItem(
								new MessageItem(Strings
										.getString(R.string.room_list_tip_3)));
					} else {
						// Clears the join flag so that only the reply to this join is seen.
						roomHandler.joinHandlerEnable = false;
						roomHandler.reqJoinRoom(roomInfos.get(result.value).id);
						WaitingShow.show();// 等待动画
					}
				}
			}else if (obj == NewhandGuide.getInstance()) {
				int task = NewhandGuide.getInstance().getCurGuideTaskIndex();
				int step = NewhandGuide.getInstance().getGuideStep();
				// During guide task 6, step 2, the guide's tap creates the room as the create
				// button would, then moves the guide on and hides it.
				if (task == 6 && step == 2) {
					DuplicateController.getInstance().createRoom();
					NewhandGuide.getInstance().nextStep();
					NewhandGuide.getInstance().hideGuide();
				}
			}
		}
	}

	@Override
	public void init() {
		super.init();
		// Clearing before the request makes the grid start with a count of 0, so paint shows the
		// empty-list tip until the reply arrives and resume() resets the count.
		roomHandler.roomInfos.clear();
		reqRoomList(roomHandler.pageIndex);
		roomInfos = roomHandler.roomInfos;
		roomList.resumeCount(roomInfos.size());
	}

	@Override
	public void paint(Graphics g) {
		super.paint(g);
		// With no rooms, the grid is skipped and a centred tip is drawn instead.
		if (roomInfos.size() > 0) {
			roomList.draw(g);
		} else {
			HighGraphics.drawString(g,
					Strings.getString(R.string.room_list_tip_1), 320, 228, 1,
					0xffffff);
		}
		menuShow.draw(g);
	}

	@Override
	public void pointerDragged(int x, int y) {
		// Each pointer event goes to the base class, then the menu, then the grid.
		super.pointerDragged(x, y);
		menuShow.pointerDragged(x, y);
		roomList.pointerDragged(x, y);
	}

	@Override
	public void pointerPressed(int x, int y) {
		super.pointerPressed(x, y);
		menuShow.pointerPressed(x, y);
		roomList.pointerPressed(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		super.pointerReleased(x, y);
		menuShow.pointerReleased(x, y);
		roomList.pointerReleased(x, y);
	}

	@Override
	public void resume() {
		super.resume();
		// Rebinds to the handler's list in case it was replaced, and resizes the grid to the new
		// room count.
		roomInfos = roomHandler.roomInfos;
		roomList.resumeCount(roomInfos.size());
	}

}

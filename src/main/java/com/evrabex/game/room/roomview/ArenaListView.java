/*
 * Shows arena rooms in a three-column scrolling grid and lets the player refresh, page, join by
 * id, quick-match, create a room or leave. Every server request goes through the shared room
 * handler. reqRoomList clears the handler's roomHandlerEnable flag and shows a waiting indicator.
 * doing() polls that flag each frame; once it reads true again, doing() cancels the indicator and,
 * when roomOption is 0, calls resume to rebind the room list and reset the grid count. Buttons,
 * grid taps, the room-id input box and the newhand guide all report through eventCallback, which
 * tells them apart by the source object, and every image loaded in the constructor is recycled in
 * clean.
 */
package com.evrabex.game.room.roomview;

import com.dorvafen.platform.R;
import com.evrabex.common.EventResult;
import com.evrabex.data.newhand.FristGuide;
import com.evrabex.data.room.RoomInfo;
import com.evrabex.game.GameController;
import com.evrabex.game.newhand.NewhandGuide;
import com.evrabex.game.room.RoomActivity;
import com.evrabex.game.room.RoomController;
import com.evrabex.game.user.show.MenuShow;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.RoomHandler;
import com.evrabex.region.Region;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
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

public class ArenaListView extends RoomActivity implements IGridDraw {

	/**
	 * Points at the handler's roomInfos list, re-read in init and resume; drawGrid and grid taps
	 * index into it by cell index.
	 */
	public ArrayList<RoomInfo> roomInfos;

	private RoomHandler roomHandler;
	
	/**
	 * Created fresh on each join-by-id press and destroyed when it reports back; eventCallback
	 * compares obj against it to recognise the entered number.
	 */
	private NumberInputBox itemCount;

	private Image imgRoomListTile;
	private Image imgBtnBg2t2;
	private Image imgRoom4tb;
	private Image imgRoomBtnCreate;
	private Image imgRoomBtnTexts;//按钮上的文字
	private Image imgRoomCreate;//创建房间
	private Image imgRoomListBg;
	private Image imgRoomLineBox;
	private Image imgRoomStarted;
	private Image imgRoomBtnPage;//翻页
	private Image imgRoomTitleBg;

	private ScrollGrid roomList;
	private int listWidth, listHeight;
	private MenuShow menuShow;
	
	public ArenaListView() {
		roomHandler = ConnPool.getRoomHandler();

		imgRoomListTile = ImagesUtil.createImage(R.drawable.arena_room_list);
		imgBtnBg2t2 = ImagesUtil.createImage(R.drawable.btn_bg_3t_2);
		imgRoom4tb = ImagesUtil.createImage(R.drawable.room_btn_y2);
		imgRoomBtnCreate = ImagesUtil.createImage(R.drawable.room_btn_create);
		imgRoomBtnTexts = ImagesUtil.createImage(R.drawable.room_text_03);
		imgRoomCreate = ImagesUtil.createImage(R.drawable.room_create_text);
		imgRoomListBg = ImagesUtil.createImage(R.drawable.skill_list_bg);
		imgRoomLineBox = ImagesUtil.createImage(R.drawable.room_line_box);
		imgRoomStarted = ImagesUtil.createImage(R.drawable.room_started);
		imgRoomBtnPage = ImagesUtil.createImage(R.drawable.room_page);
		imgRoomTitleBg = ImagesUtil.createImage(R.drawable.room_title_bg);

		// The ids in the trailing comments (2 to 7) are the values drawLayoutItem and
		// eventCallback switch on, so the order of these addItem calls matters.
		btnLayout.addItem(662, 100, 102, 44); // 2刷新
		btnLayout.addItem(662, 162, 102, 44); // 3加入房间
		btnLayout.addItem(662, 225, 102, 44); // 4快速匹配
		btnLayout.addItem(660, 281, 107, 108); // 5创建房间
		btnLayout.addItem(286, 359, 47, 37); // 6前翻页
		btnLayout.addItem(388, 359, 47, 37); // 7后翻页

		listHeight = 76;
		listWidth = 189;
		// Three cells of 189 px make the grid 567 px wide; rows are 76 px high inside a 248 px
		// tall viewport.
		roomList = new ScrollGrid(42, 104, listWidth * 3, 248, 0, listHeight, 3, true);
		roomList.setGridDraw(this);
		roomList.setEventCallback(this);

		boxes.loadBoxImg27();

		// Every new view starts on page 1, which init then requests.
		roomHandler.pageIndex = 1;
		
		menuShow = new MenuShow(this, 0, 480);
		
		NewhandGuide.getInstance().setEventCallback(this);
	}

	private void reqRoomList(int pageIndex) {
		// Cleared before sending so doing() can tell when this request has been answered.
		roomHandler.roomHandlerEnable = false;
		roomHandler.reqRoomList((byte) 0, pageIndex, (short) 0);
		WaitingShow.show();
	}

	@Override
	public void back() {
		RoomController.getInstance().destroy();
		GameController.getInstance().initFlag((byte) 0);
	}

	@Override
	public void clean() {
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
		imgRoomLineBox.recycle();
		imgRoomLineBox = null;
		imgRoomStarted.recycle();
		imgRoomStarted = null;
		imgRoomBtnPage.recycle();
		imgRoomBtnPage = null;
		imgRoomTitleBg.recycle();
		imgRoomTitleBg = null;
		roomList.destroy();
		menuShow.destroy();
		boxes.destroyBoxImg27();
	}

	@Override
	public void doing() {
		super.doing();
		roomList.doing();
		menuShow.doing();
		// One-shot flag: clearing it here means the indicator is cancelled and the list rebound
		// only once per response; a non-zero roomOption only dismisses the indicator.
		if (roomHandler.roomHandlerEnable) {
			roomHandler.roomHandlerEnable = false;
			WaitingShow.cancel();
			if (roomHandler.roomOption == 0) {
				resume();
			}
		}
	}

	@Override
	public void drawBackground(Graphics g, int x, int y, int w, int h) {
		super.drawBackground(g, x, y, w, h);
		// 房间列表
		boxes.draw(g, (byte) 52, 24, 77, 634, 325);
		HighGraphics.drawImage(g, imgRoomTitleBg, 341, 44, 1);
		HighGraphics.drawImage(g, imgRoomListTile, 341, 84, 3);
		// With pageIndex 2 and pageTotalCount 5 this draws "2/5" between the two page buttons.
		HighGraphics.drawString(g, new StringBuilder().append(roomHandler.pageIndex).append("/").append(roomHandler.pageTotalCount).toString(), 361, 367, 1, 0xFFFFFF);

	}

	@Override
	public void drawGrid(Graphics g, boolean on, int index, int x, int y) {
		// Insets the cell so the background covers 179 by 74 px (189 - 10, 76 - 2); a source
		// offset of 74 picks the highlighted slice when on is true.
		x += 5;
		y += 1;
		ImagesUtil.drawFillImage(g, imgRoomListBg, x, y, listWidth-10, listHeight - 2, 0, on ? 74 : 0, 50, 74, 52, on ? 74 : 0, 50, 74);
		RoomInfo ri = roomInfos.get(index);
		g.setFont(SimpleUtil.SSMALL_FONT);

		ImagesUtil.drawFillImage(g, imgRoomLineBox, x + 12, y +10,
				32, 26, 0, on ? 26 : 0, 12, 26, 20, on ? 26 : 0, 12, 26);
		HighGraphics.drawString(g, SimpleUtil.getStringByNumber(ri.id, 3), x + 28, y + 15, 1,
				0x00D2FF);
		// The id box is 32 px wide at x + 12 and the name box starts at x + 46, leaving a 2 px gap
		// between them.
		ImagesUtil.drawFillImage(g, imgRoomLineBox, x + 12 + 34, y+10, 122, 26, 0, on ? 26 : 0, 12, 26,
				20, on ? 26 : 0, 12, 26);

		HighGraphics.drawString(g, ri.name, x + 107, y + 15, 1, 0xFFFFFF);
		HighGraphics.drawString(g, RoomInfo.getRoomMode(ri.model), x + 23,
				y + 42, 0xFFFFFF);
		// Capacity is written as a fixed 2, so one player shows "1/2" after the label.
		String str = new StringBuilder().append(Strings.getString(R.string.room_people_count)).append((int) ri.currentPCount).append("/").append(2).toString();
		HighGraphics.drawString(g, str, x + 95, y + 42, 0xFFFFFF);

		// Subtracts the 5 and 1 px insets again so the started badge centres on the untouched
		// cell, e.g. x - 5 + 94.
		if (ri.isStartGame) {
			// 以格子原始位置居中
			HighGraphics.drawImage(g, imgRoomStarted, listWidth / 2 + x - 5, listHeight / 2 + y - 1, 3);
		}
		g.setFont(SimpleUtil.SMALL_FONT);
	}

	@Override
	public void drawGridBackground(Graphics g, boolean on, int index, int x, int y) {
	}

	@Override
	public void drawLayoutItem(Graphics g, int id, int x, int y, int w, int h, boolean on) {
		super.drawLayoutItem(g, id, x, y, w, h, on);
		switch (id) {
		case 2:
		case 3:
		case 4:
			// Buttons 2 to 4 share one background; imgRoom4tb draws its top half when pressed and
			// its bottom half otherwise.
			HighGraphics.drawImage(g, imgBtnBg2t2, w / 2 + x, h / 2 + y, 3);
			HighGraphics.drawImage(g, imgRoom4tb, x + w / 2, y + h / 2, 0, on ? 0 : imgRoom4tb.getHeight() / 2,
					imgRoom4tb.getWidth(), imgRoom4tb.getHeight() / 2, 3);
			// English labels each have their own x (0, 74 or 183) and width, with y 0 when pressed
			// and y 27 otherwise; other regions cut 86 by 23 slices at (id - 2) * 86, so id 4
			// starts at x 172.
			if (Region.isEn()) {
				switch (id) {
				case 2:
					HighGraphics.drawImage(g, imgRoomBtnTexts, x + w / 2, y + h / 2,
							0, on ? 0 : 1 * 27,
									74, 24, 3);
					break;
				case 3:
					HighGraphics.drawImage(g, imgRoomBtnTexts, x + w / 2, y + h / 2,
							74, on ? 0 : 1 * 27,
									108, 22, 3);
					break;
				case 4:
					HighGraphics.drawImage(g, imgRoomBtnTexts, x + w / 2, y + h / 2,
							183, on ? 0 : 1 * 27,
									108, 26, 3);
					break;
				}
			}else {
				HighGraphics.drawImage(g, imgRoomBtnTexts, x + w / 2, y + h / 2, (id - 2) * 86, on ? 0 : 23, 86, 23,
						3);
			}
			
			break;
		case 5:
			// While the first-time guide reports index 0 as shown, its hint is drawn 35 px above
			// the create button.
			if (FristGuide.getInstance().isShow(0)) {
				FristGuide.getInstance().draw(g,w / 2 + x, y - 35);
			} 
			// The two frames sit side by side, each w wide, so pressed reads from x = w (107) and
			// normal from x = 0.
			HighGraphics.drawImage(g, imgRoomBtnCreate, x + w / 2, y + h / 2, on ? w : 0, 0, w, h,
					3);
			if (Region.isEn()) {
				HighGraphics.drawImage(g, imgRoomCreate, x + w / 2, y + h / 2, 0, on ? imgRoomCreate.getHeight()/2 : 0,
						imgRoomCreate.getWidth(), imgRoomCreate.getHeight()/2, 3);
			}else {
				HighGraphics.drawImage(g, imgRoomCreate, x + w / 2, y + h / 2, 0, 0, 60, 58, 3);
			}
			
			break;
		case 6:
			// The previous-page arrow reuses the next-page image, drawn with rotation 2.
			HighGraphics.drawImageRotate(g, imgRoomBtnPage, x + 5, y, 37, 37, on ? 0 : 37, 0, 2);
			break;
		case 7:

			HighGraphics.drawImage(g, imgRoomBtnPage, x + 5, y, on ? 0 : 37, 0, 37, 37);
			break;
		default:
			break;
		}
	}

	@Override
	public void eventCallback(EventResult result, Object obj) {
		super.eventCallback(result, obj);
		// Only event 0 is acted on; any other event stops after the superclass handling.
		if (result.event == 0) {
			if (obj == btnLayout) {
				switch (result.value) {
				case 1:
					back();
					break;
				case 2:
					// Refresh asks again for the page already shown.
					reqRoomList(roomHandler.pageIndex);
					break;
				case 3:
					itemCount = new NumberInputBox(0, Strings.getString(R.string.room_enter_room_id));
					itemCount.init();
					itemCount.setVisible(true);
					show(new TipActivity(itemCount, this));
					break;
				case 4:
					// 快速匹配
					RoomController.getInstance().quickTeam();
					break;
				case 5:
					//创建房间
					RoomController.getInstance().createRoom();
					break;
				case 6:
					//上一頁
					reqRoomList(roomHandler.pageIndex - 1);
					break;
				case 7:
					//下一頁
					reqRoomList(roomHandler.pageIndex + 1);
					break;
				}
			} else if (obj == itemCount) {
				// The box is freed before searching; its value is cast to short for the room id.
				itemCount.destroy();
				itemCount = null;
				roomHandler.reqSearchRoom((byte) 0, (short) result.value, (short) 0);
				WaitingShow.show();
			} else if (obj == roomList) {
				// A value below 0 means no cell was hit. Fullness is checked before started, so a
				// room that is both full and started shows tip 2.
				if (result.value > -1) {
					RoomInfo ri = roomInfos.get(result.value);
					if (ri.isFull) {
						MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.room_list_tip_2)));
					} else if (ri.isStartGame) {
						MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.room_list_tip_3)));
					} else {
						// Same flag pattern as the list request, but it uses joinHandlerEnable.
						roomHandler.joinHandlerEnable = false;
						roomHandler.reqJoinRoom(roomInfos.get(result.value).id);
						WaitingShow.show();
					}
				}
			}else if (obj == NewhandGuide.getInstance()) {
				int guideTask = NewhandGuide.getInstance().getCurGuideTaskIndex();
				int guideStep = NewhandGuide.getInstance().getGuideStep();
				// Only guide task 1 at step 1 is handled: it creates the room, advances the guide
				// and hides it in one go.
				if (guideTask == 1) {
					if (guideStep==1) {
						RoomController.getInstance().createRoom();
						NewhandGuide.getInstance().nextStep();//直接完成进入创建房间
						NewhandGuide.getInstance().hideGuide();
					}
				}
			}
		}
	}

	@Override
	public void init() {
		super.init();
		// The request is only sent here, so the grid is first bound to the handler's current list;
		// doing() calls resume to rebind once the reply arrives.
		reqRoomList(roomHandler.pageIndex);
		roomInfos = roomHandler.roomInfos;
		roomList.resumeCount(roomInfos.size());
	}

	@Override
	public void paint(Graphics g) {
		super.paint(g);
		// An empty list draws a centred tip in place of the grid.
		if (roomInfos.size() > 0) {
			roomList.draw(g);
		} else {
			HighGraphics.drawString(g, Strings.getString(R.string.room_list_tip_1), 320, 228, 1,
					0xFFFFFF);
		}
		menuShow.draw(g);
	}

	@Override
	public void pointerDragged(int x, int y) {
		super.pointerDragged(x, y);
		// Each pointer event goes to the menu first and then to the room grid.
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
		// The reference is re-read each time in case the handler replaced its list; resumeCount
		// resizes the grid to match.
		roomInfos = roomHandler.roomInfos;
		roomList.resumeCount(roomInfos.size());
	}

}

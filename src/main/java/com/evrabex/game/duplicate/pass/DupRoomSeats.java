/*
 * Draws the three seat panels of a DuplicateRoom and turns taps on them into room requests. Four
 * layouts share the same seat columns: layout paints each panel through drawLayoutItem, peoLayout
 * is an invisible hit area over the occupant, btnLayout holds two buttons per seat, and
 * openSeatLayout marks closed seats and reopens them. Taps on the last three reach eventCallback,
 * which dispatches on the source layout. init() copies joinRoom and players from the RoomHandler
 * and rebuilds the RoomSeat states, so it must run before draw, taps or isFull, which all read
 * that state.
 */
package com.evrabex.game.duplicate.pass;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.role.HeroData;
import com.evrabex.data.room.PlayerRoomInfo;
import com.evrabex.data.room.RoomInfo;
import com.evrabex.game.duplicate.popbox.PlayerOptionMenu;
import com.evrabex.game.room.chat.RoomChat;
import com.evrabex.game.room.chat.RoomSender;
import com.evrabex.game.square.CRoleSelect;
import com.evrabex.game.user.show.RoleShowSelf;
import com.evrabex.game.user.show.rolelist.data.CommonListData;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.RoomHandler;
import com.evrabex.region.Region;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.layout.AbsoluteLayout;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DupRoomSeats implements IAbsoluteLayoutItem, IEventCallback {
	/**
	 * Fixes how many RoomSeat objects exist and how many items each layout gets, so layout index i
	 * is seat position i.
	 */
	private static int maxSeats = 3;

	private Image imgRoomPeopleBg;
	private Image imgRoomClose;
	private Image imgRoomMaster;
	private Image imgRoomReady;
	private Image room_btn_icos1;
	private Image imgBtn2tRosy;
	private Image imgRoomRoleBgTop;
	private Image imgRoomSeatClose;
	private Boxes boxes;

	private AbsoluteLayout layout;
	private ButtonLayout peoLayout, btnLayout, openSeatLayout;
	/**
	 * Room snapshot taken from roomHandler in init(); null until then.
	 */
	private RoomInfo joinRoom;

	private DuplicateRoom room;

	private RoomHandler roomHandler;

	private CRoleSelect cRoleSelect;
	private PlayerOptionMenu playerMenu;

	/**
	 * Replaced in init() by the handler's own list rather than a copy.
	 */
	private ArrayList<PlayerRoomInfo> players;
	private ArrayList<RoomSeat> roomSeats;

	private RoleShowSelf roleShowSelf;

	public DupRoomSeats(DuplicateRoom room) {
		imgRoomPeopleBg = ImagesUtil.createImage(R.drawable.dup_role_bg);
		imgRoomClose = ImagesUtil.createImage(R.drawable.room_close);
		imgRoomMaster = ImagesUtil.createImage(R.drawable.room_master);
		imgRoomReady = ImagesUtil.createImage(R.drawable.room_ready);
		room_btn_icos1 = ImagesUtil.createImage(R.drawable.room_btn_icos1);
		imgBtn2tRosy = ImagesUtil.createImage(R.drawable.btn_2t_wave);
		imgRoomRoleBgTop = ImagesUtil.createImage(R.drawable.room_role_top_bg);
		imgRoomSeatClose = ImagesUtil.createImage(R.drawable.room_seat_close);
		boxes = new Boxes();
		boxes.loadBoxImg25();
		// Uses this as its item drawer, so drawLayoutItem below paints each panel; no event
		// callback is set on it.
		layout = new ButtonLayout(null, this);
		layout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		// Draws nothing; it only supplies hit rectangles over the occupant area for opening the
		// player menu.
		peoLayout = new ButtonLayout(null, new IAbsoluteLayoutItem() {
			@Override
			public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean selected) {
			}
		});
		peoLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		peoLayout.setIEventCallback(this);
		btnLayout = new ButtonLayout(null, btnItem);
		btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		btnLayout.setIEventCallback(this);
		openSeatLayout = new ButtonLayout(null, new IAbsoluteLayoutItem() {
			@Override
			public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean selected) {
				// The closed-seat marker shows only to the room master; the English region uses a
				// 90-wide slice of imgRoomClose instead of 116.
				if (!roomSeats.get(index).isOpen && DupRoomSeats.this.room.isMaster()) {
					if (Region.isEn())
						HighGraphics.drawImage(g, imgRoomClose, x + w / 2, y + h / 2, 0, 27, 90, 27, 3);
					else
						HighGraphics.drawImage(g, imgRoomClose, x + w / 2, y + h / 2, 0, 27, 116, 27, 3);
				}
			}
		});
		openSeatLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		openSeatLayout.setIEventCallback(this);
		// Columns start at x 43 and are 195 apart, each 180 wide, so seat 2 starts at x 433.
		// btnLayout gets two items per seat: index 2i at y 337 and index 2i+1 at y 210.
		for (int i = 0; i < maxSeats; i++) {
			layout.addItem(43 + i * 195, 194, 180, 215);
			peoLayout.addItem(43 + i * 195, 234, 180, 150);
			btnLayout.addItem(43 + i * 195, 337, 180, 42);
			btnLayout.addItem(43 + i * 195, 210, 180, 46);
			openSeatLayout.addItem(43 + i * 195, 240, 180, 158);
		}
		this.room = room;
		roomHandler = ConnPool.getRoomHandler();
		players = new ArrayList<PlayerRoomInfo>();
		roomSeats = new ArrayList<RoomSeat>();
		for (int i = 0; i < maxSeats; i++) {
			// The position given here is the seat index used by joinRoom.seatStates and
			// PlayerRoomInfo.seat.
			roomSeats.add(new RoomSeat(i));
		}
		roleShowSelf = HeroData.getInstance().getRoleShow();
	}

	/**
	 * Per-seat state: isOpen follows the room's seat states, isSeated marks an occupant, and
	 * isInvite is true for empty seats and cleared for seated non-masters.
	 */
	private class RoomSeat {
		public int position;
		public PlayerRoomInfo player;
		public boolean isOpen;
		public boolean isSeated;
		public boolean isMaster;
		public boolean isInvite;

		public RoomSeat(int p) {
			position = p;
		}

		/**
		 * Besides filling the seat, sets the room flag: 3 on every call when the local hero is
		 * master, otherwise 2 when p is the hero with state 0. A seat given a player is always
		 * treated as open.
		 */
		public void setPlayer(PlayerRoomInfo p) {
			player = p;
			if (joinRoom.masterId == HeroData.getInstance().id) {
				room.setFlag((byte) 3);
			} else {
				if (p.id == HeroData.getInstance().id && p.state == 0) {
					room.setFlag((byte) 2);
				}
			}
			if (p.id == joinRoom.masterId) {
				isMaster = true;
			} else {
				isMaster = false;
				isInvite = false;
			}
			isSeated = true;
			isOpen = true;
		}

		/**
		 * Leaves player untouched, so drawing and taps rely on isSeated rather than on player
		 * being null.
		 */
		public void init() {
			isMaster = false;
			isOpen = joinRoom.seatStates[position];
			isSeated = false;
			isInvite = true;
		}

		public void doing() {
			if (player != null) {
				player.rsa.doing();
			}
		}
	}

	@Override
	public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean selected) {
		// Closed seats get gray panel images and stop after the background.
		RoomSeat roomSeat = roomSeats.get(index);
		HighGraphics.drawImage(g, imgRoomRoleBgTop, x, y, 20, roomSeat.isOpen ? null : UIUtil.getGrayPaint());
		boxes.draw(g, (byte) 50, x, y + imgRoomRoleBgTop.getHeight(), w, h - imgRoomRoleBgTop.getHeight(), 255,
				roomSeat.isOpen ? null : UIUtil.getGrayPaint());
		HighGraphics.drawImage(g, imgRoomPeopleBg, x + w / 2, y + 9, 1, roomSeat.isOpen ? null : UIUtil.getGrayPaint());
		if (!roomSeat.isOpen)
			return;
		if (roomSeat.isSeated) {
			if (roomSeat.player.id == HeroData.getInstance().id) {
				// The shared RoleShowSelf is shrunk for this panel and set back to scale 1
				// afterwards so other draws of it are not affected.
				roleShowSelf.setScale(0.7f);
				ImagesUtil.drawRoleLevel(g, HeroData.getInstance().level, x + w / 2, y + 22);
				roleShowSelf.draw(g, x + w / 2, y + 82, -1);
				roleShowSelf.setScale(1f);
			} else {
				ImagesUtil.drawRoleLevel(g, roomSeat.player.level, x + w / 2, y + 19);
				roomSeat.player.rsa.draw(g, x + w / 2, y + 82, -1);
			}
			g.setFont(SimpleUtil.SSMALL_FONT);
			HighGraphics.drawString(g, roomSeat.player.name, x + w / 2, y + 45, 1, 0xf1dc65);
			HighGraphics.drawString(g, roomSeat.player.guildName, x + w / 2, y + 60, 1, 0xffffff);
			// The ready mark appears for occupants with state 0, never on the master's seat.
			if (roomSeat.player.state == 0 && !roomSeat.isMaster) {
				HighGraphics.drawImage(g, imgRoomReady, x + w / 2, y + 188, 0, 0, imgRoomReady.getWidth(), imgRoomReady.getHeight(), 1);
			}
			UIUtil.drawShadowFrame(g, x + w / 2 - 65, y + 170, 130, 20, 0, 70);
			// The power label takes entry 7 of the user_pro array.
			HighGraphics.drawString(g, Strings.getStringArray(R.array.user_pro)[7] + ":" + roomSeat.player.fighting, x + w / 2, y
					+ 172, 1, 0xffffff);
			// Restores the small font after the smaller one used for the labels.
			g.setFont(SimpleUtil.SMALL_FONT);
		}
	}

	// Two buttons per seat: even index is the invite/master slot, odd index closes the seat.
	private IAbsoluteLayoutItem btnItem = new IAbsoluteLayoutItem() {
		@Override
		public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean selected) {
			// Two buttons per seat, so index / 2 is the seat; index 5 is seat 2's close button.
			RoomSeat roomSeat = roomSeats.get(index / 2);
			if (index % 2 == 0) {
				if (roomSeat.isMaster) {
					HighGraphics.drawImage(g, imgRoomMaster, x + w / 2, y + h + 15, 3);
				} else if (room.isMaster() && roomSeat.isOpen && !roomSeat.isSeated) {
					// The pressed state draws the upper half of imgBtn2tRosy, the idle state the
					// lower half.
					HighGraphics.drawImage(g, imgBtn2tRosy, x + w / 2, y + h / 2, 0, selected ? 0 : imgBtn2tRosy.getHeight() / 2,
							imgBtn2tRosy.getWidth(), imgBtn2tRosy.getHeight() / 2, 3);
					HighGraphics.drawImage(g, room_btn_icos1, x + w / 2, y + h / 2, 0, 0, room_btn_icos1.getWidth(),
							room_btn_icos1.getHeight() / 2, 3);
				}
			} else {
				if (room.isMaster() && !roomSeat.isSeated && roomSeat.isOpen) {
					HighGraphics.drawImage(g, imgRoomSeatClose, x + w / 2, y + h / 2, 3);
				}
			}
		}
	};

	/**
	 * Seats are reset before players are placed, and each player goes to its own seat field rather
	 * than its list index. At most maxSeats players are placed.
	 */
	public void init() {
		joinRoom = roomHandler.joinRoom;
		players = roomHandler.players;
		for (int i = 0; i < maxSeats; i++) {
			roomSeats.get(i).init();
		}
		for (int i = 0; i < maxSeats; i++) {
			if (i < players.size()) {
				PlayerRoomInfo p = players.get(i);
				roomSeats.get(p.seat).setPlayer(p);
			}
		}
		// Each chat bubble is anchored 50 left and 10 above its seat's peoLayout rectangle, e.g.
		// seat 1 at (188, 224); only the first player gets the true flag.
		RoomSender[] senders = new RoomSender[players.size()];
		for (int i = 0; i < senders.length; i++) {
			senders[i] = new RoomSender(players.get(i).id, peoLayout.getRectangle(players.get(i).seat).x - 50,
					peoLayout.getRectangle(players.get(i).seat).y - 10, i == 0);
		}
		RoomChat.getInstance().setRoomSender(senders);
		// A full room closes the invite picker, and a player menu is closed once its player is no
		// longer in the list.
		if (isFull() && cRoleSelect != null) {
			cRoleSelect.destroy();
			cRoleSelect = null;
		}
		if (isCleanMenu()) {
			playerMenu.destroy();
			playerMenu = null;
		}
	}

	/**
	 * Seat panels are drawn first, then buttons and closed markers, with chat on top.
	 */
	public void draw(Graphics g) {
		g.setImageAntiAlias();
		layout.draw(g);
		peoLayout.draw(g);
		btnLayout.draw(g);
		openSeatLayout.draw(g);
		RoomChat.getInstance().draw(g);
	}

	/**
	 * Advances the animation of every seat with a player and of the hero's own RoleShowSelf.
	 */
	public void doing() {
		for (int i = 0; i < maxSeats; i++) {
			roomSeats.get(i).doing();
		}
		roleShowSelf.doing();
	}

	/**
	 * layout is left out because it only paints.
	 */
	public void pointerPressed(int x, int y) {
		peoLayout.pointerPressed(x, y);
		btnLayout.pointerPressed(x, y);
		openSeatLayout.pointerPressed(x, y);
	}

	public void pointerDragged(int x, int y) {
		btnLayout.pointerDragged(x, y);
		peoLayout.pointerDragged(x, y);
		openSeatLayout.pointerDragged(x, y);
	}

	public void pointerReleased(int x, int y) {
		btnLayout.pointerReleased(x, y);
		peoLayout.pointerReleased(x, y);
		openSeatLayout.pointerReleased(x, y);
	}

	@Override
	public void eventCallback(EventResult result, Object source) {
		if (result.event == 0) {
			if (source == btnLayout) {
				int i = result.value / 2;
				int action = result.value % 2;
				RoomSeat roomSeat = roomSeats.get(i);
				if (action == 0) {
					// The invite picker is shown in a TipActivity with this as its callback, so
					// the chosen player comes back through the cRoleSelect branch.
					if (room.isMaster() && !roomSeat.isMaster && roomSeat.isOpen && roomSeat.isInvite) {
						if (isFull()) {
							MessageManager.getInstance()
									.addMessageItem(new MessageItem(Strings.getString(R.string.room_list_tip_2)));
						} else {
							cRoleSelect = new CRoleSelect((byte) 2, new CommonListData((byte) 1));
							room.show(new TipActivity(cRoleSelect, this));
							Debug.i("邀请");
						}
					}
				} else {
					// The close button sends the same seat request that is used for reopening
					// closed seats.
					if (room.isMaster() && !roomSeat.isSeated && roomSeat.isOpen) {
						roomHandler.reqSeatRoom((byte) i);
					}
				}
			} else if (source == peoLayout) {
				if (result.value > -1) {
					Rectangle rect = peoLayout.getRectangle(result.value);
					RoomSeat roomSeat = roomSeats.get(result.value);
					if (roomSeat.isSeated) {
						// Tapping your own seat does nothing; other occupants open a menu anchored
						// 10 px below the top centre of their area.
						if (roomSeat.player.id != HeroData.getInstance().id) {
							playerMenu = new PlayerOptionMenu(roomSeat.player, rect.x + rect.w / 2, rect.y + 10, room.isMaster());
							room.show(new TipActivity(playerMenu, this));
						}
					}
				}
			} else if (source == openSeatLayout) {
				if (result.value > -1) {
					if (room.isMaster() && !roomSeats.get(result.value).isOpen) {
						// Reopening is refused with a tip when the selected entry is single.
						if (!room.getSelectDup().isSingle) {
							roomHandler.reqSeatRoom((byte) result.value);
						} else {
							MessageManager.getInstance()
									.addMessageItem(new MessageItem(Strings.getString(R.string.room_start_tip_4)));
						}
					}
				}
			} else if (source == cRoleSelect) {
				reqInvitePlayer(cRoleSelect.selectId);
			}
		} else if (result.event == 1) {
			if (source == cRoleSelect) {
				cRoleSelect.destroy();
				cRoleSelect = null;
			}
		}
	}

	/**
	 * Reads joinRoom, so it needs init() to have run first.
	 */
	public boolean isFull() {
		return players.size() >= joinRoom.allPCounts;
	}

	private void reqInvitePlayer(int playerId) {
		roomHandler.reqGroupInvite(playerId, (byte) 0);
	}

	/**
	 * True only when a player menu is open and its player is missing from the current list.
	 */
	private boolean isCleanMenu() {
		if (playerMenu != null) {
			for (int i = 0; i < players.size(); i++) {
				if (players.get(i).id == playerMenu.getPlayer().id) {
					return false;
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Frees the images, box images and player entries, so the object cannot draw again afterwards;
	 * roleShowSelf comes from HeroData and is not touched.
	 */
	public void clean() {
		imgRoomPeopleBg.recycle();
		imgRoomPeopleBg = null;
		imgRoomClose.recycle();
		imgRoomClose = null;
		imgRoomMaster.recycle();
		imgRoomMaster = null;
		imgRoomReady.recycle();
		imgRoomReady = null;
		room_btn_icos1.recycle();
		room_btn_icos1 = null;
		imgBtn2tRosy.recycle();
		imgBtn2tRosy = null;
		imgRoomSeatClose.recycle();
		imgRoomSeatClose = null;
		imgRoomRoleBgTop.recycle();
		imgRoomRoleBgTop = null;
		boxes.destroyBoxImg25();
		for (int i = 0; i < players.size(); i++) {
			if (players.get(i) != null)
				players.get(i).destroy();
		}
	}

	/**
	 * Swaps the room used for the master checks, room flags and popups.
	 */
	public void setRoomView(DuplicateRoom room) {
		this.room = room;
	}
}

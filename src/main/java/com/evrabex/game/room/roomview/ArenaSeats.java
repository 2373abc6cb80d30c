/*
 * Manages the two seats of an arena room: it lays out a panel per seat, draws each occupant with
 * level, name, guild, ready and master marks, and turns taps into seat, invite and player-menu
 * actions. Four button layouts cover the same screen. One paints the seat panels through
 * drawLayoutItem, one holds invisible tap zones over occupants, one holds an invite and a close
 * button per seat, and one paints and reopens closed seats. Room and player data come from the
 * shared RoomHandler in init, which must run after initLayout because it reads tap-zone
 * rectangles.
 */
package com.evrabex.game.room.roomview;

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

/**
 * Acts both as painter of the seat panel layout and as event callback for every layout and popup
 * it opens, telling senders apart by object identity.
 */
public class ArenaSeats implements IAbsoluteLayoutItem, IEventCallback {

	private Image imgRoomPeopleBg;
	private Image imgRoomClose;
	private Image imgRoomMaster;
	private Image imgRoomReady;
	private Image imgRoomBtnIcos;
	private Image room_btn_icos1;
	private Image imgBtn2tRosy;
	private Image imgRoomRoleBgTop;
	private Image imgRoomSeatClose;
	private Image imgRoomTeamPennat;
	private Boxes boxes;

	/**
	 * Seat panels; built as a ButtonLayout with this class as painter but given no callback or
	 * pointer input, so it only draws.
	 */
	private AbsoluteLayout layout;
	private ButtonLayout peoLayout;
	private ButtonLayout btnLayout;
	private ButtonLayout openSeatLayout;

	private ArenaView room;
	private RoomInfo joinRoom;
	private RoomHandler roomHandler;
	/**
	 * Replaced in init by the handler's own list object, so it follows the handler's player list.
	 */
	private ArrayList<PlayerRoomInfo> players;
	/**
	 * One entry per seat index, created once in the constructor and reset in init; the index
	 * matches PlayerRoomInfo.seat.
	 */
	private ArrayList<RoomSeat> roomSeats;

	/**
	 * Seat count for every per-seat loop; isFull assumes it is 2.
	 */
	private static int maxSeats = 2;

	private RoleShowSelf roleShowSelf;

	private CRoleSelect cRoleSelect;
	private PlayerOptionMenu playerMenu;

	public ArenaSeats(ArenaView room) {
		imgRoomPeopleBg = ImagesUtil.createImage(R.drawable.room_role_bg);
		imgRoomClose = ImagesUtil.createImage(R.drawable.room_close);
		imgRoomMaster = ImagesUtil.createImage(R.drawable.room_master);
		imgRoomReady = ImagesUtil.createImage(R.drawable.room_ready);
		imgRoomBtnIcos = ImagesUtil.createImage(R.drawable.room_btn_icos);
		room_btn_icos1 = ImagesUtil.createImage(R.drawable.room_btn_icos1);
		imgBtn2tRosy = ImagesUtil.createImage(R.drawable.btn_2t_wave);
		imgRoomRoleBgTop =ImagesUtil.createImage(R.drawable.room_role_top_bg);
		imgRoomSeatClose=ImagesUtil.createImage(R.drawable.room_seat_close);
		imgRoomTeamPennat = ImagesUtil.createImage(R.drawable.room_team_pennant);
		boxes = new Boxes();
		boxes.loadBoxImg25();

		layout = new ButtonLayout(null, this);
		layout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		// Empty painter: peoLayout is only a set of invisible tap zones over the occupants.
		peoLayout = new ButtonLayout(null, new IAbsoluteLayoutItem() {
			@Override
			public void drawLayoutItem(Graphics g, int index, int drawx, int drawy, int drawWidth, int drawHeight,
					boolean isSelected) {
			}
		});
		peoLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		peoLayout.setIEventCallback(this);
		// btnItem is a field initializer, so it is already set when the constructor body reaches
		// here.
		btnLayout = new ButtonLayout(null, btnItem);
		btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		btnLayout.setIEventCallback(this);
		openSeatLayout = new ButtonLayout(null, new IAbsoluteLayoutItem() {
			@Override
			public void drawLayoutItem(Graphics g, int index, int drawx, int drawy, int drawWidth, int drawHeight,
					boolean isSelected) {
				RoomSeat seat = roomSeats.get(index);
				// Only the master sees the closed label, matching the master-only reopen in
				// eventCallback; the source rectangle starts at y 27, height 27, width 90 or 116
				// depending on region.
				if (!seat.isOpen&&ArenaSeats.this.room.isMaster()) {
					if(Region.isEn()){
						HighGraphics.drawImage(g, imgRoomClose, drawx + drawWidth / 2, drawy + drawHeight / 2,
								0, 27, 90, 27, Graphics.HCENTER | Graphics.VCENTER);
					}else{
						HighGraphics.drawImage(g, imgRoomClose, drawx + drawWidth / 2, drawy + drawHeight / 2,
								0, 27, 116, 27, Graphics.HCENTER | Graphics.VCENTER);
					}
				}
			}
		});
		openSeatLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		openSeatLayout.setIEventCallback(this);

		// Assigned after the layouts, but the painters read room only at draw time.
		this.room = room;
		
		roomHandler = ConnPool.getRoomHandler();
		players = new ArrayList<PlayerRoomInfo>();
		roomSeats = new ArrayList<RoomSeat>();
		for (int i = 0; i < maxSeats; i++)
			roomSeats.add(new RoomSeat(i));
		roleShowSelf = HeroData.getInstance().getRoleShow();
	}

	/**
	 * Paints two buttons per seat: even indices are the invite button, odd ones the close button,
	 * so index 3 is seat 1's close button.
	 */
	private IAbsoluteLayoutItem btnItem = new IAbsoluteLayoutItem() {
		@Override
		public void drawLayoutItem(Graphics g, int index, int drawx, int drawy, int drawWidth, int drawHeight,
				boolean isSelected) {
			RoomSeat seat = roomSeats.get(index / 2);
			if (index % 2 == 0) {
				if (!seat.isMaster) {
					if (room.isMaster()) {
						if (seat.isOpen && !seat.isSeated) {
							// Uses the top or bottom half of the image strip depending on whether
							// the button is selected.
							HighGraphics.drawImage(g, imgBtn2tRosy, drawx + drawWidth / 2, drawy + drawHeight / 2,
									0, isSelected ? 0 : imgBtn2tRosy.getHeight() / 2, imgBtn2tRosy.getWidth(),
									imgBtn2tRosy.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
							HighGraphics.drawImage(g, room_btn_icos1, drawx + drawWidth / 2, drawy + drawHeight
									/ 2, 0, 0, room_btn_icos1.getWidth(), room_btn_icos1.getHeight() / 2,
									Graphics.HCENTER | Graphics.VCENTER);
						}
					}
				}
			} else {
				// Close button is hidden in mode 1, where eventCallback refuses closing with a
				// tip.
				if (room.isMaster() && !seat.isSeated && seat.isOpen&&room.getMode()!=1) {
					HighGraphics.drawImage(g, imgRoomSeatClose, drawWidth / 2 + drawx, drawHeight / 2 + drawy,
							Graphics.HCENTER | Graphics.VCENTER);
				}
			}
		}
	};

	/**
	 * For the master, sends a seat request for each closed seat, the same request openSeatLayout
	 * sends to reopen one.
	 */
	public void changeFireMode() {
		if (room.isMaster()) {
			for (int i = 0; i < roomSeats.size(); i++) {
				if (!roomSeats.get(i).isOpen) {
					roomHandler.reqSeatRoom((byte) i);
				}
			}
		}
	}

	/**
	 * Image fields are null afterwards, so draw must not run after this.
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
		imgRoomBtnIcos.recycle();
		imgRoomBtnIcos = null;
		room_btn_icos1.recycle();
		room_btn_icos1 = null;
		imgBtn2tRosy.recycle();
		imgBtn2tRosy = null;
		imgRoomRoleBgTop.recycle();
		imgRoomRoleBgTop=null;
		imgRoomSeatClose.recycle();
		imgRoomSeatClose=null;
		imgRoomTeamPennat.recycle();
		imgRoomTeamPennat=null;
		for (int i = 0; i < players.size(); i++) {
			if (players.get(i) != null)
				players.get(i).destroy();
		}
		boxes.destroyBoxImg25();
	}

	/**
	 * Per-frame tick for occupant animations and the hero's own role show.
	 */
	public void doing() {
		for (int i = 0; i < maxSeats; i++)
			roomSeats.get(i).doing();
		roleShowSelf.doing();
	}

	/**
	 * Order sets stacking: panels first, then buttons and closed labels, with room chat on top;
	 * peoLayout paints nothing.
	 */
	public void draw(Graphics g) {
		layout.draw(g);
		peoLayout.draw(g);
		btnLayout.draw(g);
		openSeatLayout.draw(g);
		RoomChat.getInstance().draw(g);
	}

	@Override
	public void drawLayoutItem(Graphics g, int index, int drawx, int drawy, int drawWidth, int drawHeight,
			boolean isSelected) {
		// Index is the seat index, since initLayout adds one panel per seat; closed seats are
		// drawn with the gray paint.
		RoomSeat seat = roomSeats.get(index);
		HighGraphics.drawImage(g, imgRoomRoleBgTop, drawx, drawy, Graphics.TOP | Graphics.LEFT,seat.isOpen?null:UIUtil.getGrayPaint());
		// The box fills the panel below the top strip, so its height is the item height minus the
		// strip height.
		boxes.draw(g, (byte) 50,
				drawx, 
				drawy+imgRoomRoleBgTop.getHeight(),
				drawWidth,
				drawHeight-imgRoomRoleBgTop.getHeight(), 255,
				seat.isOpen?null:UIUtil.getGrayPaint());
		HighGraphics.drawImage(g, imgRoomPeopleBg, drawx+drawWidth/2, drawy+10, Graphics.HCENTER,seat.isOpen?null:UIUtil.getGrayPaint());
		if (seat.isOpen&&seat.isSeated) {
			// The hero's own seat uses the shared roleShowSelf instead of the occupant's rsa,
			// shrunk to 0.7 and set back to 1 so the scale does not carry into other draws of that
			// object.
			if (seat.player.id == HeroData.getInstance().id) {
				roleShowSelf.setScale(0.7f);
				ImagesUtil.drawRoleLevel(g, HeroData.getInstance().level, drawWidth / 2 + drawx, drawy + 20);
				roleShowSelf.draw(g, drawWidth / 2 + drawx, drawy + 90,-1);
				roleShowSelf.setScale(1f);
			} else {
				ImagesUtil.drawRoleLevel(g, seat.player.level, drawWidth / 2 + drawx, drawy + 20);
				seat.player.rsa.draw(g, drawWidth / 2 + drawx, drawy + 90,-1);
			}
			g.setFont(SimpleUtil.SSMALL_FONT);
			
			HighGraphics.drawString(g, seat.player.name, drawx + drawWidth / 2, drawy + 52,
					Graphics.HCENTER,0xf1dc65);
			HighGraphics.drawString(g, seat.player.guildName, drawx + drawWidth / 2, drawy + 68, Graphics.HCENTER,
					0xffffff);
			if (seat.player.state == 0&&!seat.isMaster) {
				HighGraphics.drawImage(g, imgRoomReady, drawx + drawWidth / 2, drawy + drawHeight - 25, 0, 0,//房主不显示准备图片
						imgRoomReady.getWidth(), imgRoomReady.getHeight(), Graphics.HCENTER | Graphics.VCENTER);
			}
			if(seat.player.di!=null){
				HighGraphics.clipGame(g);
				// save and restore confine the half scale around the icon's anchor to this one
				// draw.
				g.getCanvas().save();
				g.getCanvas().scale(0.5f, 0.5f, drawWidth/2 + drawx+50, drawy + 100);
				seat.player.di.draw(g, drawWidth / 2 + drawx+50, drawy + 100,Graphics.HCENTER|Graphics.VCENTER,true);
				g.getCanvas().restore();
			}
			UIUtil.drawShadowFrame(g, drawx+drawWidth/2-65, drawy+drawHeight-72, 130,20, 0,70);
			// Label taken from entry 7 of the user_pro array, followed by the occupant's fighting
			// value.
			HighGraphics.drawString(g, Strings.getStringArray(R.array.user_pro)[7]+":"+seat.player.fighting, drawx+drawWidth/2, drawy+drawHeight-70, Graphics.HCENTER, 0xffffff);
			// Sets the small font back after the smaller one used for the texts above.
			g.setFont(SimpleUtil.SMALL_FONT);
		}
		if (seat.isMaster) {
			HighGraphics.drawImage(g, imgRoomMaster, drawWidth / 2 + drawx, drawy + drawHeight - 25,
					Graphics.HCENTER | Graphics.VCENTER);
		}
		if (seat.isOpen&&seat.isSeated&&room.getMode() == 1) {
			// The pennant image holds two halves: seat 0 takes source x 0 and seat 1 source x
			// width/2.
			HighGraphics.drawImage(g, imgRoomTeamPennat, drawx-10, drawy, imgRoomTeamPennat.getWidth() * index / 2, 0,
					imgRoomTeamPennat.getWidth() / 2, imgRoomTeamPennat.getHeight());
		}
	}

	@Override
	public void eventCallback(EventResult result, Object obj) {
		// Event 0 is a tap whose value is the item index; event 1 from the role picker or player
		// menu drops that reference.
		if (result.event == 0) {
			if (obj == btnLayout) {
				// btnLayout values pack seat and button: value 3 gives seat 1, button 1 (close).
				int index = result.value / 2;
				int itemIndex = result.value % 2;
				RoomSeat seat = roomSeats.get(index);
				if (itemIndex == 0) {
					if (room.isMaster()) {
						if (!seat.isMaster&&seat.isOpen) {
							// setPlayer clears isInvite for a non-master occupant, so the picker
							// opens only for an unoccupied seat.
							if (seat.isInvite) {
								if (isFull()) {
								 MessageManager.getInstance().addMessageItem(
								 new MessageItem(Strings.getString(R.string.room_list_tip_2)));
								} else {
									// Opens a role picker; its confirm returns here with obj ==
									// cRoleSelect and sends the invite.
									cRoleSelect = new CRoleSelect((byte) 2, new CommonListData((byte) 1));
									room.show(new TipActivity(cRoleSelect, this));
									Debug.i("邀请");
								}
							} 
						}
					}
				} else {
					if (room.isMaster()) {
						// In mode 1 the master cannot close seats; a tip is shown instead.
						if (room.getMode() == 1) {
							MessageManager.getInstance().addMessageItem(
									new MessageItem(Strings.getString(R.string.room_arena_tip_1)));
						} else {
							if (!seat.isSeated&&seat.isOpen)
								roomHandler.reqSeatRoom((byte) index);
						}
					}
				}
			} else if (obj == peoLayout) {
				// A value of -1 means the tap hit no zone.
				if (result.value > -1) {
					Rectangle r = peoLayout.getRectangle(result.value);
					RoomSeat seat = roomSeats.get(result.value);
					// No menu for empty seats or for the hero's own seat.
					if (seat.isSeated&&seat.player.id != HeroData.getInstance().id) {
						// Anchors the menu at the zone's horizontal centre, 10 px below its top.
						playerMenu = new PlayerOptionMenu(seat.player, r.x + r.w / 2, r.y + 10, room.isMaster());
						room.show(new TipActivity(playerMenu, this));
					}
				}
			} else if (obj == openSeatLayout) {
				if (result.value > -1 && room.isMaster() && !roomSeats.get(result.value).isOpen) {
					roomHandler.reqSeatRoom((byte) result.value);
				}
			} else if (obj == cRoleSelect) {
				// Invites the id chosen in the picker.
				reqInvitePlayer(cRoleSelect.selectId);
			}
		} else if (result.event == 1) {
			if (obj == cRoleSelect) {
				cRoleSelect.destroy();
				cRoleSelect = null;
			} else if (obj == playerMenu) {
				playerMenu = null;
			}
		}
	}

	private void reqInvitePlayer(int id) {
		roomHandler.reqGroupInvite(id, (byte) 0);
	}

	/**
	 * Must follow initLayout, since bubble positions read peoLayout rectangles. Resets every seat
	 * from joinRoom's seat states, then seats each listed player at player.seat, which must be 0
	 * or 1 or the get throws; players beyond the seat count are not seated.
	 */
	public void init() {
		joinRoom = roomHandler.joinRoom;
		players = roomHandler.players;
		for (int i = 0; i < maxSeats; i++)
			roomSeats.get(i).init();
		for (int i = 0; i < maxSeats; i++) {
			if (i < players.size()) {
				PlayerRoomInfo player = players.get(i);
				roomSeats.get(player.seat).setPlayer(player);
			}
		}
		// 创建角色气泡
		RoomSender[] sender = new RoomSender[players.size()];
		// One chat bubble per player, placed 50 px left of and 10 px above that player's tap zone;
		// only the first listed player gets true.
		for (int i = 0; i < sender.length; i++) {
			sender[i] = new RoomSender(
					players.get(i).id,
					peoLayout.getRectangle(players.get(i).seat).x - 50,
					peoLayout.getRectangle(players.get(i).seat).y - 10, i == 0);
		}
		RoomChat.getInstance().setRoomSender(sender);

		// A full room no longer needs the invite picker, so it is destroyed.
		if (isFull()) {
			if (cRoleSelect != null) {
				cRoleSelect.destroy();
				cRoleSelect = null;
			}
		}
		// Drops the player menu once its player has left the list.
		if (isCleanMenu()) {
			playerMenu.destroy();
			playerMenu = null;
		}
	}

	/**
	 * 菜单对应的玩家已不在房间内时返回true
	 */
	private boolean isCleanMenu() {
		if (playerMenu != null) {
			for (int i = 0; i < players.size(); i++) {
				if (players.get(i).id == playerMenu.getPlayer().id)
					return false;
			}
			return true;
		}
		return false;
	}

	/**
	 * Rebuilds every layout with one panel, one tap zone, two buttons and one closed-seat zone per
	 * seat. Mode 1 puts the seats at x 43 and 440, otherwise at x 53 and 239, all at the same
	 * heights.
	 */
	public void initLayout() {
		layout.removeALl();
		peoLayout.removeALl();
		btnLayout.removeALl();
		openSeatLayout.removeALl();
		int startX;
		int spacing;
		if(room.getMode()==1){
			startX = 43;
			spacing = 397;
		}else{
			startX = 53;
			spacing = 186;
		}
		for (int i = 0; i < maxSeats; i++) {
			layout.addItem(startX + spacing * i, 94, 180, 256);
			peoLayout.addItem(startX + spacing * i, 174, 181, 125);
			// Added invite first, then close, so even btnLayout indices are invite (y 257) and odd
			// ones close (y 110).
			btnLayout.addItem(startX + spacing * i, 257, 180, 46);
			btnLayout.addItem(startX + spacing * i, 110, 180, 46);
			// Same area as the peoLayout zone, so a tap there reaches both layouts.
			openSeatLayout.addItem(startX + spacing * i, 174, 180, 125);
		}
	}

	public void pointerDragged(int x, int y) {
		btnLayout.pointerDragged(x, y);
		peoLayout.pointerDragged(x, y);
		openSeatLayout.pointerDragged(x, y);
	}

	/**
	 * Every pointer event goes to the three interactive layouts; the panel layout gets none.
	 */
	public void pointerPressed(int x, int y) {
		peoLayout.pointerPressed(x, y);
		btnLayout.pointerPressed(x, y);
		openSeatLayout.pointerPressed(x, y);
	}

	public void pointerReleased(int x, int y) {
		btnLayout.pointerReleased(x, y);
		peoLayout.pointerReleased(x, y);
		openSeatLayout.pointerReleased(x, y);
	}

	/**
	 * True once two players are listed, which fills both seats.
	 */
	public boolean isFull() {
		return players.size() > 1;
	}

	/**
	 * Points painters and callbacks at a different view.
	 */
	public void setRoomView(ArenaView room) {
		this.room = room;
	}

	/**
	 * Per-seat state rebuilt by init: isOpen comes from the room's seat states, isSeated and
	 * player from the occupant.
	 */
	private class RoomSeat {

		public boolean isOpen;
		public boolean isSeated;
		public int position;
		public boolean isMaster;
		public PlayerRoomInfo player;
		public boolean isInvite;

		public RoomSeat(int pos) {
			position = pos;
		}

		public void doing() {
			if (player != null) {
				player.rsa.doing();
			}
		}

		public void init() {
			isMaster = false;
			isOpen = joinRoom.seatStates[position];
			isSeated=false;
			// isInvite starts true here and stays true only while no non-master player takes the
			// seat.
			isInvite = true;
		}

		/**
		 * Marks the seat open and occupied and sets the view flag: 3 when the hero is master, else
		 * 2 when this player is the hero with state 0, otherwise unchanged. Runs once per seated
		 * player, so with the hero as master flag 3 is set for each of them.
		 */
		public void setPlayer(PlayerRoomInfo newPlayer) {
			player = newPlayer;
			if (joinRoom.masterId == HeroData.getInstance().id) {
				room.setFlag((byte) 3);
			} else if (player.id == HeroData.getInstance().id) {
				if (player.state == 0) {
					room.setFlag((byte) 2);
				}
			}
			if (player.id == joinRoom.masterId) {
				isMaster = true;
			} else {
				isMaster = false;
				isInvite = false;
			}
			isSeated = true;
			isOpen = true;
		}
	}

}

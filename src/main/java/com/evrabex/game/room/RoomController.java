/*
 * Controller for the room screens that keeps one current room view, a room list or an arena, and
 * replaces it by cleaning the old one before showing the new one. doing runs on each update and
 * polls flags on the room and item handlers, clearing each flag before acting on it. createRoom
 * and quickTeam clear their flag, send a request and show the waiting indicator, and doing cancels
 * the indicator when the flag is set. roomHandler is assigned only in init, so init must run
 * before doing, createRoom or quickTeam. destroy releases the room, the hero's role show, the
 * background music and the room numbers.
 */
package com.evrabex.game.room;

import com.dorvafen.platform.R;
import com.evrabex.MainCanvas;
import com.evrabex.MainController;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.role.HeroData;
import com.evrabex.data.room.PlayerRoomInfo;
import com.evrabex.game.GameController;
import com.evrabex.game.RoomTimeoutActivity;
import com.evrabex.game.newhand.NewhandGuide;
import com.evrabex.game.newhand.NewhandGuideServer;
import com.evrabex.game.room.roomview.ArenaListView;
import com.evrabex.game.room.roomview.ArenaView;
import com.evrabex.game.user.show.RoleShowSelf;
import com.evrabex.game.user.smithy.Smithy;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.RoomHandler;
import com.evrabex.resource.Numbers;
import com.evrabex.resource.SoundManager;
import com.evrabex.welcome.WelcomeController;
import com.evrabex.window.Activity;
import com.evrabex.window.ActivityController;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.popbox.MessageBox;

public class RoomController extends ActivityController implements IEventCallback {

	protected RoomHandler roomHandler;
	private RoomActivity roomCurrent;
	private MessageBox mb;

	/**
	 * Set by the constructor, so getInstance returns the most recently built controller, or null
	 * before any is built.
	 */
	private static RoomController instance;

	public RoomController() {
		instance = this;
	}

	public static RoomController getInstance() {
		return instance;
	}

	public static void quitRoom() {
		ConnPool.getRoomHandler().quitHandlerEnable = false;
		ConnPool.getRoomHandler().reqQuitRoom();
	}

	public void checkNetTimeout() {
		// Resetting the flag first means one timeout opens only one timeout screen.
		if (ConnPool.isNetTimeout()) {
			ConnPool.setNetTimeout(false);
			getCurrent().show(new RoomTimeoutActivity());
		}
	}

	public void clean() {
		if (roomCurrent != null) {
			// Children are destroyed before the room view cleans its own images.
			cleanChild();
			roomCurrent.clean();
			roomCurrent = null;
		}
	}

	public void cleanChild() {
		if (roomCurrent != null) {
			Activity act = roomCurrent.getChild();
			// getChild is read after destroy, so destroy has to keep the child link, or deeper
			// children are skipped.
			while (act != null) {
				act.destroy();
				act = act.getChild();
			}
		}
	}

	public void createRoom() {// 请求建立赛场
		// A create request is sent only when no arena is open. The player first leaves any room,
		// and the create flag is cleared so an earlier value does not trigger the create branch in
		// doing.
		if (!(roomCurrent instanceof ArenaView)) {
			quitRoom();
			roomHandler.createHandlerEnable = false;
			roomHandler.reqCreateRoom((byte) 0);
			WaitingShow.show();
		}
	}

	public void destroy() {
		clean();
		// This unlocks role-show changes that init and resume lock when they create the show.
		HeroData.getInstance().setCanChangeRoleShow(true);
		HeroData.getInstance().getRoleShow().destroy();
		HeroData.getInstance().setRoleShow(null);
		super.destroy();
		SoundManager.getInstance().stopSound(R.raw.bgm_001);
		SoundManager.getInstance().unloadSound(R.raw.bgm_001);
		Numbers.destroyRoom();
		MainCanvas.getInstance().cleanInputAndEdit();
	}

	public void doing() {
		super.doing();
		if (roomHandler.createHandlerEnable) {// 创建房间回调
			roomHandler.createHandlerEnable = false;
			// On success the local room record gets the new id, model 0 and the hero as master.
			// Because currentPCount is 1, the loop adds exactly one PlayerRoomInfo before the
			// arena opens. Any other option queues joinError as a message.
			if (roomHandler.createOption == 0) {
				roomHandler.players.clear();
				roomHandler.joinRoom.id = roomHandler.createRoomId;
				roomHandler.joinRoom.model = 0;
				roomHandler.joinRoom.currentPCount = 1;
				roomHandler.joinRoom.masterId = HeroData.getInstance().id;
				roomHandler.joinRoom.isCrater = true;
				roomHandler.joinRoom.isLoacl = true;
				roomHandler.joinRoom.isWatch = false;
				for (int i = 0; i < roomHandler.joinRoom.currentPCount; i++) {
					roomHandler.players.add(new PlayerRoomInfo());
				}
				getInstance().showRoom();
			} else {
				MessageManager.getInstance().addMessageItem(
						new MessageItem(roomHandler.joinError));
			}
			// The guide runs after either outcome, but only at guide task 1, step 2.
			if (NewhandGuide.getInstance().getCurGuideTaskIndex() == 1
					&& NewhandGuide.getInstance().getGuideStep() == 2) {
				NewhandGuide.getInstance().showGuide();
			}
			WaitingShow.cancel();
		}
		if (roomHandler.joinHandlerEnable) { // 加入房间 回调
			roomHandler.joinHandlerEnable = false;
			WaitingShow.cancel();
			// A failed join only cancels the waiting indicator, with no message.
			if (roomHandler.joinOption == 0) {
				getInstance().showRoom();
			}
		}
		if (ConnPool.getItemHandler().chargeEnable) {
			ConnPool.getItemHandler().chargeEnable = false;
			mb = new MessageBox();
			mb.init(ConnPool.getItemHandler().chargeStr, 0xf70f,
					(byte) 12, (byte) 13);
			// The box opens inside the current child when there is one, otherwise directly on this
			// controller.
			if (getCurrent() != null)
				getCurrent().show(new TipActivity(mb, this));
			else
				show(new TipActivity(mb, this));
		}

	}

	public void eventCallback(EventResult eventResult, Object obj) {
		// For event 1, value 13 only drops the box, and any other value ends the game and goes
		// back to the welcome screen. Any other event from the current box opens the smithy.
		if (eventResult.event == 1) {
			if (eventResult.value == 13) {
				mb = null;

			} else {
				mb = null;
				GameController.getInstance().destroy();
				MainController.getInstance().resume(
						WelcomeController.getInstance());
			}
		} else if (obj == mb) {
			mb.destroy();
			mb = null;
			getCurrent().show(new Smithy((byte) 0));
		}
	}

	public RoomActivity getRoomCurrent() {
		return roomCurrent;
	}

	public void init() {
		SoundManager.getInstance().loadSound(R.raw.bgm_001);
		SoundManager.getInstance().playSound(R.raw.bgm_001, true);
		roomHandler = ConnPool.getRoomHandler();
		// A role show is created only if none exists, and role-show changes are then locked until
		// destroy.
		if (HeroData.getInstance().getRoleShow() == null) {
			HeroData.getInstance().setRoleShow(new RoleShowSelf());
			HeroData.getInstance().setCanChangeRoleShow(false);
		}
		// init opens the room list, while resume reopens the arena view.
		showRoomList();
	}

	public void quickTeam() {
		roomHandler.joinHandlerEnable = false;// 快速组队
		roomHandler.reqTeamRoom((byte) 0, (short) 0);
		WaitingShow.show();
	}

	public void resume() {
		if (HeroData.getInstance().getRoleShow() == null) {
			HeroData.getInstance().setRoleShow(new RoleShowSelf());
			HeroData.getInstance().setCanChangeRoleShow(false);
		}
		SoundManager.getInstance().loadSound(R.raw.bgm_001);
		SoundManager.getInstance().playSound(R.raw.bgm_001, true);
		NewhandGuideServer.getInstance().roomControllerResume();
		showRoom();
	}

	public void showRoom() {// 显示下一级界面
		// Cleaning first releases the previous view and its children before it is replaced.
		clean();
		roomCurrent = new ArenaView();
		show(roomCurrent);
	}

	public void showRoomList() {// 显示房间列表界面
		clean();
		roomCurrent = new ArenaListView();
		show(roomCurrent);
	}

	public void showWaitBattleView() {
		// The wait view is not stored in roomCurrent, which is null after clean, so later clean
		// calls leave it alone.
		clean();
		show(new WaitBattleView(1, false));
	}
}

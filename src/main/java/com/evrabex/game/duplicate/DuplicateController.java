/*
 * Runs the dungeon mode. init() and resume() load the hall music, dungeon icons and the hero's
 * role show, then show either the dungeon list or a dungeon room as dupCurrent. Every switch first
 * destroys the previous screen and its child chain through clean(). Room requests go through the
 * shared RoomHandler, and doing() polls its reply flags, clearing each one before acting on it so
 * that a reply is handled only once.
 */
package com.evrabex.game.duplicate;

import com.dorvafen.platform.R;
import com.evrabex.MainCanvas;
import com.evrabex.MainController;
import com.evrabex.adapter.Debug;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.duplicate.MainlandDatas;
import com.evrabex.data.duplicate.data.DuplicateData;
import com.evrabex.data.duplicate.data.PassData;
import com.evrabex.data.newhand.FristGuide;
import com.evrabex.data.role.HeroData;
import com.evrabex.data.room.PlayerRoomInfo;
import com.evrabex.game.GameController;
import com.evrabex.game.RoomTimeoutActivity;
import com.evrabex.game.duplicate.pass.DupListView;
import com.evrabex.game.duplicate.pass.DuplicateRoom;
import com.evrabex.game.newhand.NewhandGuide;
import com.evrabex.game.room.WaitBattleView;
import com.evrabex.game.user.show.RoleShowSelf;
import com.evrabex.game.user.smithy.Smithy;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.RoomHandler;
import com.evrabex.resource.Numbers;
import com.evrabex.resource.SoundManager;
import com.evrabex.resource.Strings;
import com.evrabex.welcome.WelcomeController;
import com.evrabex.window.Activity;
import com.evrabex.window.ActivityController;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.popbox.MessageBox;

public class DuplicateController extends ActivityController implements IEventCallback {

	/**
	 * Set by the constructor to the last instance built; null until one exists.
	 */
	private static DuplicateController instance;
	private DuplicateActivity dupCurrent;
	protected RoomHandler roomHandler;
	private MessageBox messageBox;

	public DuplicateController() {
		instance = this;
	}

	private void clean() {
		if (dupCurrent != null) {
			cleanChild();
			dupCurrent.clean();
			dupCurrent = null;
		}
	}

	public static DuplicateController getInstance() {
		return instance;
	}

	/**
	 * Advances the joined dungeon to its next pass only after a win; resume() calls this before it
	 * clears isWin, so the flag must still be set here.
	 */
	private void nextPass() {
		if (MainlandDatas.getInstance().isWin) {
			roomHandler.joinRoom.dd.nextPass(roomHandler.joinRoom.dupDif);
		}
	}

	public static void quitRoom() {
		ConnPool.getRoomHandler().quitHandlerEnable = false;
		ConnPool.getRoomHandler().reqQuitRoom();
	}

	/**
	 * 改变副本
	 */
	public void changeDup(DuplicateData dd, PassData pd, byte dif) {
		// A null dd is ignored; when dd is unlocked, pd must be non-null because its id is sent.
		if (dd != null) {
			if (dd.unlock) {
				// 可以改变
				ConnPool.getPveHandler().reqPassChoose(pd.id, dif);
			} else {
				// 等级不够
				MessageManager.getInstance().addMessageItem(new MessageItem(String.format(Strings.getString(R.string.room_dup_open_level), dd.unlockLevel)));
			}
		}
	}

	@Override
	public void checkNetTimeout() {
		if (ConnPool.isNetTimeout()) {
			ConnPool.setNetTimeout(false);
			// The flag is cleared first, so the timeout screen opens once per timeout;
			// getCurrent() must be non-null here.
			getCurrent().show(new RoomTimeoutActivity());
		}
	}

	public void cleanChild() {
		if (dupCurrent != null) {
			Activity activity = dupCurrent.getChild();
			while (activity != null) {
				activity.destroy();
				activity = activity.getChild();
			}
		}
	}

	public void createRoom() {
		// Skipped while a room is already shown, and a null dupCurrent passes the check. The join
		// info is reset to the default dungeon with pass, map and difficulty 0, and doing()
		// handles the reply.
		if (!(dupCurrent instanceof DuplicateRoom)) {
			roomHandler.createHandlerEnable = false;
			roomHandler.joinRoom.dupDif = 0;
			roomHandler.joinRoom.passId = 0;
			roomHandler.joinRoom.mapId = 0;
			roomHandler.joinRoom.dd = MainlandDatas.getInstance().defaultDup;
			roomHandler.joinRoom.pd = null;
			roomHandler.reqCreateRoom((byte) 2, (short) 0, (byte) 0);
			WaitingShow.show();
		}
	}

	@Override
	public void destroy() {
		// clean() runs before super.destroy() so the tracked screen and its children go first; the
		// role show destroyed below must be non-null, which init() and resume() make sure of.
		clean();
		super.destroy();
		HeroData.getInstance().setCanChangeRoleShow(true);
		HeroData.getInstance().getRoleShow().destroy();
		HeroData.getInstance().setRoleShow(null);
		SoundManager.getInstance().stopSound(R.raw.fb_hall);
		SoundManager.getInstance().unloadSound(R.raw.fb_hall);
		Numbers.destroyRoom();
		MainlandDatas.getInstance().destroyDupIcon();
		MainCanvas.getInstance().cleanInputAndEdit();
	}

	@Override
	public void doing() {
		super.doing();
		if (roomHandler.createHandlerEnable) {
			WaitingShow.cancel();
			roomHandler.createHandlerEnable = false;
			// Option 0 is success: the room is built locally with the hero as master and one
			// player slot, because currentPCount is set to 1 just above.
			if (roomHandler.createOption == 0) {
				roomHandler.players.clear();
				roomHandler.joinRoom.id = roomHandler.createRoomId;
				roomHandler.joinRoom.model = 2;
				roomHandler.joinRoom.currentPCount = 1;
				roomHandler.joinRoom.masterId = HeroData.getInstance().id;
				roomHandler.joinRoom.isCrater = false;
				roomHandler.joinRoom.isLoacl = true;
				roomHandler.joinRoom.isWatch = false;
				for (int i = 0; i < roomHandler.joinRoom.currentPCount; i++) {
					roomHandler.players.add(new PlayerRoomInfo());
				}
				showDupRoom();
			}
			// This guide check runs on every create reply, whether or not creation succeeded.
			int taskIndex = NewhandGuide.getInstance().getCurGuideTaskIndex();
			int subIndex = NewhandGuide.getInstance().getGuideStep();
			if (taskIndex == 6 && subIndex == 3) {
				NewhandGuide.getInstance().showGuide();
			}
		}
		if (roomHandler.joinHandlerEnable) {
			roomHandler.joinHandlerEnable = false;
			WaitingShow.cancel();
			if (roomHandler.joinOption == 0) {
				// ok
				showDupRoom();
			}
		}
		if (roomHandler.matchHandlerEnable) {
			roomHandler.matchHandlerEnable = false;
			WaitingShow.cancel();
			if (roomHandler.matchOption == 0) {
				// ok
				FristGuide.getInstance().setOk(3);
				showWaitBattleView();
			} else {
				MessageManager.getInstance().addMessageItem(new MessageItem(roomHandler.matchError));
			}
		}
		if (roomHandler.startHandlerEnable) {
			roomHandler.startHandlerEnable = false;
		}
		if (ConnPool.getItemHandler().chargeEnable) {
			ConnPool.getItemHandler().chargeEnable = false;
			messageBox = new MessageBox();
			messageBox.init(ConnPool.getItemHandler().chargeStr, 63231, (byte) 12, (byte) 13);
			// The tip opens over the current screen when there is one, otherwise on the controller
			// itself.
			if (getCurrent() != null)
				getCurrent().show(new TipActivity(messageBox, this));
			else
				show(new TipActivity(messageBox, this));
		}
		if (ConnPool.getRoleHandler().makeFriendsEnable) {
			ConnPool.getRoleHandler().makeFriendsEnable = false;
		}
		if (ConnPool.getRoleHandler().addToBlackEnable) {
			ConnPool.getRoleHandler().addToBlackEnable = false;
			MessageManager.getInstance().addMessageItem(new MessageItem(ConnPool.getRoleHandler().addToBlackString));
		}
	}

	@Override
	public void eventCallback(EventResult ret, Object from) {
		if (ret.event == 1) {
			// 13 matches the last byte passed to messageBox.init in doing(); any other value of
			// event 1 destroys the game controller and returns to the welcome controller.
			if (ret.value == 13) {
				messageBox.destroy();
				messageBox = null;
			} else {
				messageBox.destroy();
				messageBox = null;
				GameController.getInstance().destroy();
				MainController.getInstance().resume(WelcomeController.getInstance());
			}
		} else if (from == messageBox) {
			messageBox.destroy();
			messageBox = null;
			getCurrent().show(new Smithy((byte) 0));
		}
	}

	@Override
	public void init() {
		// roomHandler is only assigned here, so init() must run before doing(), createRoom() or
		// the jump methods.
		roomHandler = ConnPool.getRoomHandler();
		// The role show is created and locked only when it is absent; destroy() unlocks it and
		// drops it.
		if (HeroData.getInstance().getRoleShow() == null) {
			HeroData.getInstance().setRoleShow(new RoleShowSelf());
			HeroData.getInstance().setCanChangeRoleShow(false);
		}
		SoundManager.getInstance().loadSound(R.raw.fb_hall);
		SoundManager.getInstance().playSound(R.raw.fb_hall, true);
		MainlandDatas.getInstance().loadDupIcon();
		showDupList();
	}

	public void jumpDupView(int passId, byte dif) {
		// A pass id holds its dungeon id in the hundreds, so 305 belongs to dungeon 3. dif indexes
		// pd.unlock, and a locked difficulty does nothing.
		DuplicateData dd = MainlandDatas.getInstance().getDupDataByID(passId / 100);
		if (dd.unlock) {
			PassData pd = MainlandDatas.getInstance().getPassDataByID(passId);
			if (pd.unlock[dif]) {
				roomHandler.createHandlerEnable = false;
				roomHandler.joinRoom.dupDif = dif;
				roomHandler.joinRoom.passId = pd.id;
				roomHandler.joinRoom.mapId = (short) dd.id;
				roomHandler.joinRoom.dd = dd;
				roomHandler.joinRoom.pd = pd;
				// The current room is quit before the create request is sent, and changeDup then
				// also requests the pass choice.
				quitRoom();
				roomHandler.reqCreateRoom((byte) 2, (short) pd.id, dif);
				changeDup(dd, pd, dif);
				WaitingShow.show();
			}
		} else {
			MessageManager.getInstance().addMessageItem(new MessageItem(String.format(Strings.getString(R.string.room_dup_open_level), dd.unlockLevel)));
		}
	}

	public void quickJumpByPassId(int passId, int dif) {
		DuplicateData dd = MainlandDatas.getInstance().getDupDataByID(passId / 100);
		// An id ending in 00, such as 300, names a whole dungeon. The pass selected for dif is
		// used if dif does not exceed dd.unlockMaxDif; other ids jump straight to that pass.
		if (passId % 100 == 0) {
			if (dd.unlock) {
				if (dif > dd.unlockMaxDif) {
					MessageManager.getInstance().addMessageItem(
							new MessageItem(String.format(Strings.getString(R.string.room_dup_select_tip_3), dd.name,
									MainlandDatas.getDifStr(dd.unlockMaxDif), MainlandDatas.getDifStr(dd.unlockMaxDif))));
				} else {
					PassData pd = dd.getSelectedPass(dif);
					jumpDupView(pd.id, (byte) dif);
				}
			} else {
				MessageManager.getInstance().addMessageItem(new MessageItem(String.format(Strings.getString(R.string.room_dup_open_level), dd.unlockLevel)));
			}
		} else {
			jumpDupView(passId, (byte) dif);
		}
	}

	@Override
	public void resume() {
		if (HeroData.getInstance().getRoleShow() == null) {
			HeroData.getInstance().setRoleShow(new RoleShowSelf());
			HeroData.getInstance().setCanChangeRoleShow(false);
		}
		SoundManager.getInstance().loadSound(R.raw.fb_hall);
		SoundManager.getInstance().playSound(R.raw.fb_hall, true);
		MainlandDatas.getInstance().loadDupIcon();
		nextPass();
		// After leaving a room, the list is shown again. Otherwise the pass for the saved
		// difficulty is looked up again, which needs joinRoom.dd, and the room is redisplayed.
		if (MainlandDatas.getInstance().isExit) {
			MainlandDatas.getInstance().isExit = false;
			showDupList();
		} else {
			Debug.i("DuplicateController  joinroom  dd=" + roomHandler.joinRoom.dd);
			roomHandler.joinRoom.pd = roomHandler.joinRoom.dd.getSelectedPass(roomHandler.joinRoom.dupDif);
			Debug.i("DuplicateController  joinroom pd =" + roomHandler.joinRoom.pd.id + "  pd=" + roomHandler.joinRoom.pd);
			showDupRoom();
			// After a win the new pass choice is requested and isWin is cleared, so nextPass()
			// won't advance again on the next resume.
			if (MainlandDatas.getInstance().isWin) {
				changeDup(roomHandler.joinRoom.dd, roomHandler.joinRoom.pd, roomHandler.joinRoom.dupDif);
				MainlandDatas.getInstance().isWin = false;
			}
		}
	}

	public void showDupList() {
		clean();
		dupCurrent = new DupListView();
		show(dupCurrent);
	}

	public void showDupRoom() {
		clean();
		MainlandDatas.getInstance().isExit = false;
		// Each cached player entry is resumed before the room is built.
		if (roomHandler.players != null) {
			for (int i = 0; i < roomHandler.players.size(); i++) {
				roomHandler.players.get(i).resume();
			}
		}
		dupCurrent = new DuplicateRoom();
		show(dupCurrent);
	}

	public void showWaitBattleView() {
		// The wait view isn't stored in dupCurrent, so later clean() calls leave it alone.
		clean();
		show(new WaitBattleView(0, false));
	}

}

/*
 * Runs the town square screen. The constructor builds the menu bars, building layer, chat button,
 * scroller and background layers, and init adds the player's own role. Each frame, doing turns the
 * scroll speed into a foreground offset, derives slower sky and middle offsets from it, and adds
 * roles sent by the room handler. Touches pass through tips, scroller, invite button, bars and the
 * building layer. The bars, building layer and dialogs answer through eventCallback, which opens
 * sub-views or leaves the square, saving the offset in CitySquare.recordX so resume restores it.
 */
package com.evrabex.game.square.subview;

import android.graphics.Canvas;

import com.dorvafen.channelutil.FactoryChannel;
import com.dorvafen.platform.R;
import com.evrabex.MainController;
import com.evrabex.adapter.Debug;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.citysuqare.PeopleRoleData;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.role.HeroData;
import com.evrabex.data.store.StoreItemVo;
import com.evrabex.game.GameController;
import com.evrabex.game.newhand.NewhandGuide;
import com.evrabex.game.sociaty.mainview.SMainHall;
import com.evrabex.game.sociaty.sociatylist.SMainList;
import com.evrabex.game.square.CitySquare;
import com.evrabex.game.square.GiftBag;
import com.evrabex.game.square.RacingBag;
import com.evrabex.game.square.SquareRole;
import com.evrabex.game.square.gametips.Tips;
import com.evrabex.game.square.halloffame.HOFView;
import com.evrabex.game.square.marry.WeddingHall;
import com.evrabex.game.square.notice.NoticeView;
import com.evrabex.game.square.podium.MpView;
import com.evrabex.game.square.spring.SpringView;
import com.evrabex.game.square.subview.base.SLimitLevel;
import com.evrabex.game.square.worldBoss.WorldBoss;
import com.evrabex.game.user.auction.AuctionView;
import com.evrabex.game.user.chat.ChatRoom;
import com.evrabex.game.user.institute.Institution;
import com.evrabex.game.user.invite.InviteBtn;
import com.evrabex.game.user.lbs.LBSController;
import com.evrabex.game.user.popbox.BuyItemBox;
import com.evrabex.game.user.show.MenuShow;
import com.evrabex.game.user.show.TopShow;
import com.evrabex.game.user.smithy.ItemSimple;
import com.evrabex.game.user.smithy.Smithy;
import com.evrabex.game.user.store.StoreView;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.RoomHandler;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.SoundManager;
import com.evrabex.resource.SquareScroll;
import com.evrabex.resource.Strings;
import com.evrabex.resource.show.RoleShow;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.ResSetting;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.Activity;
import com.evrabex.window.TipActivity;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import java.util.Iterator;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class CitySquareView extends Activity implements IEventCallback {

	/**
	 * Horizontal offsets of the sky, middle and building layers. Only fgLayerX follows scrolling;
	 * doing derives the other two from it.
	 */
	private int bgLayerX;
	private int cenLayerX;
	private int fgLayerX;

	private MenuShow menuShow;
	private TopShow topShow;
	private BuildingLayer sqBg;

	private SenterLayer senterBg;
	private BgLayer backBg;
	private Clouds clouds;
	private InviteBtn inviteBtn;

	public SquareScroll squareScroll;
	private ButtonLayout btnLayout;
	private RoomHandler roomHandler;
	private SquareRole selfRole;
	private MessageBox msgBoxShop;
	private MessageBox exitBox;
	private BuyItemBox buyItemBox;
	private Image ucImg;

	public CitySquareView() {
		roomHandler = ConnPool.getRoomHandler();

		menuShow = new MenuShow(this, 0, 480);
		menuShow.setEventCallback(this);
		topShow = new TopShow(this, 0, 480);
		topShow.setEventCallback(this);

		sqBg = new BuildingLayer(this);
		sqBg.setEventCallback(this);
		// btnItem is an instance field initializer, so it is already set when the constructor body
		// reaches this line.
		btnLayout = new ButtonLayout(null, btnItem);
		btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		btnLayout.setIEventCallback(this);

		squareScroll = new SquareScroll(this);
		// Starts from the offset saved when the square was last left, so reopening keeps the
		// scroll position.
		fgLayerX = CitySquare.recordX;

		senterBg = new SenterLayer();
		backBg = new BgLayer();
		// bgLayerX still holds its default 0 here; doing passes the real value every frame through
		// setMapX.
		clouds = new Clouds(bgLayerX);
		inviteBtn = InviteBtn.getInstance();
		NewhandGuide.getInstance().setEventCallback(this);
	}

	private IAbsoluteLayoutItem btnItem = new IAbsoluteLayoutItem() {
		@Override
		public void drawLayoutItem(Graphics g, int index, int x, int y, int width, int height, boolean enable) {
			// Index 0 is the only item, added in init.
			switch (index) {
			case 0:
				ImagesUtil.drawChatBtn(g);
				break;
			}
		}
	};

	/**
	 * Touches in the top band (y up to 100) or the bottom band (y from 400) are kept from the
	 * building layer; the pointer handlers clear the selected role instead.
	 */
	private boolean canStop(int x, int y) {
		if (y >= 400) {
			return true;
		}
		if (y <= 100) {
			return true;
		}
		return false;
	}

	/**
	 * Frees CitySquare, stops and unloads the town music, then calls GameController.initFlag with
	 * 2. openDuplicate does the same with flag 3, after clearing the world boss entry flag.
	 */
	private void openArena() {
		Debug.w("I will go to the arena!. Don`t forget to clean resource");
		CitySquare.getInstance().destroy();
		SoundManager.getInstance().stopSound(R.raw.town);
		SoundManager.getInstance().unloadSound(R.raw.town);
		GameController.getInstance().initFlag((byte) 2);
	}

	private void openDuplicate() {
		WorldBoss.isWorldBossEntryBattle = false;
		CitySquare.getInstance().destroy();
		SoundManager.getInstance().stopSound(R.raw.town);
		SoundManager.getInstance().unloadSound(R.raw.town);
		GameController.getInstance().initFlag((byte) 3);
	}

	/**
	 * Clamps fgLayerX to 0..800. The middle and sky ranges (-400..0 and -200..0) hold anyway once
	 * doing recomputes them from the clamped foreground.
	 */
	private void stopBorder() {
		if (cenLayerX < -400) {
			cenLayerX = -400;
		}
		if (fgLayerX > 800) {
			fgLayerX = 800;
		}
		if (bgLayerX < -200) {
			bgLayerX = -200;
		}

		if (cenLayerX > 0) {
			cenLayerX = 0;
		}
		if (fgLayerX < 0) {
			fgLayerX = 0;
		}
		if (bgLayerX > 0) {
			bgLayerX = 0;
		}
	}

	@Override
	public void back() {
		// A selected role is cleared first. Only with nothing selected is the exit question shown,
		// and its answer comes back to eventCallback with exitBox as source.
		if (sqBg.selectRole != null) {
			sqBg.selectRole.clear();
			sqBg.selectRole = null;
		} else {
			exitBox = new MessageBox();
			exitBox.initQuery(Strings.getString(R.string.window_exit));
			show(new TipActivity(exitBox, this));
		}
	}

	public void clear() {
		sqBg.destroy();
		selfRole = null;
		// The btnLayout check guards the remaining releases, while sqBg is destroyed in every
		// case.
		if (btnLayout != null) {
			btnLayout.removeALl();
			menuShow.destroy();
			menuShow = null;
			topShow.destroy();
			topShow = null;
			senterBg.destroy();
			senterBg = null;
			backBg.destroy();
			backBg = null;
			clouds.destroy();
			clouds = null;
		}
		if (ucImg != null) {
			ucImg.recycle();
			ucImg = null;
		}
	}

	@Override
	public void destroy() {
		super.destroy();
		inviteBtn.destroy();
		clear();
		Debug.w("citySquareView destroy");
	}

	@Override
	public void doing() {
		Tips.getInstance().doing();
		LBSController.getInstatnce().reqUpdate();
		squareScroll.doing();
		// A positive speed lowers fgLayerX, and stopBorder keeps it in range before the other
		// layers are derived.
		fgLayerX = fgLayerX - squareScroll.getSpeed();
		stopBorder();
		// The sky and middle layers span a quarter and a half of the foreground range. For
		// fgLayerX 400, bgLayerX is -200*400/800 = -100 and cenLayerX is -400*400/800 = -200.
		bgLayerX = (int) (((-1 * 200.0f) * Math.abs(fgLayerX)) / 800.0f);
		cenLayerX = (int) (((-1 * 400.0f) * Math.abs(fgLayerX)) / 800.0f);
		sqBg.setMapOffX(fgLayerX);
		sqBg.doing();

		// 收到角色列表后加入广场
		if (roomHandler.showHandlerEnable) {
			// The flag is cleared at once, so each list from the server is added only once.
			// ShowOption gives how many roleVoList entries to read.
			roomHandler.showHandlerEnable = false;
			if (roomHandler.ShowOption > 0) {
				for (int i = 0; i < roomHandler.ShowOption; i++) {
					// Each new role gets x from getRnd(402, 1084) and y from getRnd(323, 343), the
					// same ranges init uses for the player's role.
					sqBg.getRoles().add(
							new SquareRole(new PeopleRoleData(roomHandler.roleVoList.get(i).id,
									roomHandler.roleVoList.get(i).name, roomHandler.roleVoList.get(i).gender,
									roomHandler.roleVoList.get(i).equip), SimpleUtil.getRnd(402, 1084),
									SimpleUtil.getRnd(323, 343)));
				}
				// Callbacks are set on every role in the list, including earlier ones, so each
				// reports to the building layer.
				Iterator<SquareRole> it = sqBg.getRoles().iterator();
				while (it.hasNext()) {
					it.next().setEventCallback(sqBg);
				}
				it = null;
			}
		}
		menuShow.doing();
		topShow.doing();
		if (GiftBag.showShop) {
			GiftBag.showShop = false;

		}

		// Clouds follow the sky offset, not the foreground one.
		clouds.setMapX(bgLayerX);
		clouds.doing();

		inviteBtn.doing();
	}

	@Override
	public void eventCallback(EventResult result, Object source) {
		if (source == sqBg) {
			// Event 0 from the building layer carries a building choice in result.value. The
			// offset is recorded first so resume returns to the same spot.
			if (result.event == 0) {
				recordMapX();
				Tips.getInstance().closeTips();
				switch (result.value) {
				case 1:
					show(new StoreView());
					break;
				case 8:// 打开竞技场
					openArena();
					break;
				case 4:
					show(new NoticeView());
					break;
				case 13:
					show(new Smithy((byte) 0));
					break;
				case 17:
					show(new AuctionView());
					break;
				case 19:
					show(new HOFView());
					break;
				case 5:
					show(new MpView());
					break;
				// 打开副本
				case 10:
					openDuplicate();
					break;
				case 33:
					show(new Institution());
					break;
				case 27:
					show(new WeddingHall());
					break;
				case 15:
					// An empty guild name opens the guild list; otherwise the guild's own hall
					// opens.
					if (HeroData.getInstance().guildName.equals("")) {
						Debug.w("I don`t have a sociaty");
						show(new SMainList());
					} else {
						Debug.w("I have a sociaty:" + HeroData.getInstance().guildName);
						show(new SMainHall());
					}
					break;
				case 34:
					Debug.w("I have a spring:");
					show(new SpringView());
					break;
				}
			}
		} else if (source == msgBoxShop) {
			// The dialog is released whatever the answer. On event 0 the first item of type 5 is
			// offered for sale with one price row holding 0 and the item's buy price.
			msgBoxShop.destroy();
			msgBoxShop = null;
			Tips.getInstance().closeTips();
			if (result.event == 0) {
				ItemValue iv = ItemSimple.getInstance().getItemsArrayByType(5).getByIndex(0);
				StoreItemVo siv = new StoreItemVo(iv);
				siv.prices = new int[1][2];
				siv.prices[0][0] = 0;
				siv.prices[0][1] = iv.getBuyPrice();
				buyItemBox = new BuyItemBox(siv, this);
				show(new TipActivity(buyItemBox, this));
			}
		} else if (source == menuShow) {
			if (result.event == 0) {
				recordMapX();
				Tips.getInstance().closeTips();
			}
		} else if (source == topShow) {
			Tips.getInstance().closeTips();
		} else if (source == btnLayout) {
			if (result.event == 0) {
				recordMapX();
				Tips.getInstance().closeTips();
				show(new ChatRoom());
			}
		} else if (source == exitBox) {
			// The exit dialog is released in both cases; only event 0 goes back to the login view.
			exitBox.destroy();
			exitBox = null;
			if (result.event == 0) {
				GameController.getInstance().returnLoginView();
			}
		} else if (source == NewhandGuide.getInstance()) {
			if (result.event == 0) {
				Tips.getInstance().closeTips();
				// Tasks 0 and 3 always open menu entry 4 at step 0. Tasks 1, 2, 4 and 5 open entry
				// 4 at step 0 when isGuideTaskFinish is true, and otherwise the arena, entry 2,
				// entry 2 or entry 3 in that order. Tasks 2 and 4 also open entry 4 at step 4, and
				// task 6 calls openDuplicate at step 1. Each handled case calls nextStep; other
				// combinations do nothing.
				int index = NewhandGuide.getInstance().getCurGuideTaskIndex();
				int step = NewhandGuide.getInstance().getGuideStep();
				boolean isTaskFinishGuide = NewhandGuide.getInstance().isGuideTaskFinish();
				Debug.i("CitySquareView  index=" + index + "  step=" + step + "  isTaskFinishGuide=" + isTaskFinishGuide);
				if (index == 0) {
					if (step == 0) {
						menuShow.jumpToActivity(4);
						NewhandGuide.getInstance().nextStep();
					}
				} else if (index == 1) {
					if (step == 0) {
						if (isTaskFinishGuide) {
							menuShow.jumpToActivity(4);
							NewhandGuide.getInstance().nextStep();
						} else {
							openArena();
							NewhandGuide.getInstance().nextStep();
						}
					}
				} else if (index == 2) {
					if (step == 0) {
						if (isTaskFinishGuide) {
							menuShow.jumpToActivity(4);
							NewhandGuide.getInstance().nextStep();
						} else {
							menuShow.jumpToActivity(2);
							NewhandGuide.getInstance().nextStep();
						}
					} else if (step == 4) {
						menuShow.jumpToActivity(4);
						NewhandGuide.getInstance().nextStep();
					}
				} else if (index == 3) {
					if (step == 0) {
						menuShow.jumpToActivity(4);
						NewhandGuide.getInstance().nextStep();
					}
				} else if (index == 4) {
					if (step == 0) {
						if (isTaskFinishGuide) {
							menuShow.jumpToActivity(4);
							NewhandGuide.getInstance().nextStep();
						} else {
							menuShow.jumpToActivity(2);
							NewhandGuide.getInstance().nextStep();
						}
					} else if (step == 4) {
						menuShow.jumpToActivity(4);
						NewhandGuide.getInstance().nextStep();
					}
				} else if (index == 5) {
					if (step == 0) {
						if (isTaskFinishGuide) {
							menuShow.jumpToActivity(4);
							NewhandGuide.getInstance().nextStep();
						} else {
							menuShow.jumpToActivity(3);
							NewhandGuide.getInstance().nextStep();
						}
					}
				} else if (index == 6) {
					if (step == 1) {
						openDuplicate();
						NewhandGuide.getInstance().nextStep();
					}
				}
			}
		}
	}

	@Override
	public void init() {
		// The chat button's hit area is the full image width and half its height, at (10, 10).
		btnLayout.addItem(10, 10, ImagesUtil.imgChatButton.getWidth(), ImagesUtil.imgChatButton.getHeight() / 2);

		// selfRole is created only on the first call, but it is added to the role list on every
		// call.
		if (selfRole == null) {
			selfRole = new SquareRole(new PeopleRoleData(HeroData.getInstance().id, HeroData.getInstance().name,
					HeroData.getInstance().gender, HeroData.getInstance().equip.copy()), SimpleUtil.getRnd(402, 1084),
					SimpleUtil.getRnd(323, 343));
		}
		sqBg.getRoles().add(selfRole);

		// The logo can be null; both paint and clear check for that.
		ucImg = FactoryChannel.createUcLogo();
	}

	@Override
	public void paint(Graphics g) {
		// At performance setting 3, one solid fill replaces the sky, cloud and middle layers.
		if (ResSetting.getInstance().getPerformance() == 3) {
			HighGraphics.fillRect(g, 0, 0, Consts.SCREEN_W, Consts.SCREEN_H, 0x2E9FE7);
		} else {
			backBg.draw(g, bgLayerX);
			clouds.draw(g);
			senterBg.draw(g, cenLayerX);
		}

		// The parent view is painted over the backgrounds but under the square's own layers.
		if (parent != null) {
			parent.paint(g);
		}
		sqBg.draw(g);
		btnLayout.draw(g);
		menuShow.draw(g);
		topShow.draw(g);
		GiftBag.getInstance().draw(g);
		if (SLimitLevel.getInstance().checkOpen((byte) 30)) {
			RacingBag.getInstance().draw(g);
		}
		inviteBtn.draw(g);
		if (ucImg != null) {
			// The canvas scales by half with (20, 330) as the fixed point. save and restore keep
			// that scale from reaching later drawing.
			Canvas canvas = g.getCanvas();
			canvas.save();
			canvas.scale(0.5f, 0.5f, 20, 330);
			HighGraphics.drawImage(g, ucImg, 20, 330);
			canvas.restore();
		}
		Tips.getInstance().draw(g);
	}

	@Override
	public void pointerDragged(int x, int y) {
		// Tips may consume the event first. The scroller always gets it, even when the invite
		// button then consumes it. All bars get it, and the building layer only outside the
		// canStop bands; inside those bands the selection and the current index are cleared.
		if (Tips.getInstance().pointerDragged(x, y)) {
			return;
		}
		squareScroll.pointerDragged(x, y);
		if (inviteBtn.pointerDragged(x, y)) {
			return;
		}
		btnLayout.pointerDragged(x, y);
		menuShow.pointerDragged(x, y);
		topShow.pointerDragged(x, y);
		if (canStop(x, y) == false) {
			sqBg.pointerDragged(x, y);
		} else {
			if (sqBg.selectRole != null) {
				sqBg.selectRole.clear();
				sqBg.selectRole = null;
			}
			sqBg.setCurIndex((byte) -1);
		}
	}

	@Override
	public void pointerPressed(int x, int y) {
		// Same order as pointerDragged, except that the current index is left unchanged inside the
		// canStop bands.
		if (Tips.getInstance().pointerPressed(x, y)) {
			return;
		}
		squareScroll.pointerPressed(x, y);
		if (inviteBtn.pointerPressed(x, y)) {
			return;
		}
		btnLayout.pointerPressed(x, y);
		menuShow.pointerPressed(x, y);
		topShow.pointerPressed(x, y);
		if (canStop(x, y) == false) {
			sqBg.pointerPressed(x, y);
		} else {
			if (sqBg.selectRole != null) {
				sqBg.selectRole.clear();
				sqBg.selectRole = null;
			}
		}
	}

	@Override
	public void pointerReleased(int x, int y) {
		if (Tips.getInstance().pointerReleased(x, y)) {
			return;
		}
		squareScroll.pointerReleased(x, y);
		if (inviteBtn.pointerReleased(x, y)) {
			return;
		}
		btnLayout.pointerReleased(x, y);
		menuShow.pointerReleased(x, y);
		topShow.pointerReleased(x, y);
		if (canStop(x, y) == false) {
			sqBg.pointerReleased(x, y);
		} else {
			if (sqBg.selectRole != null) {
				sqBg.selectRole.clear();
				sqBg.selectRole = null;
			}
		}
		// Each release not consumed by tips or the invite button sets the controller's time value
		// to 60.
		MainController.getInstance().setTimeVal(60);
	}

	public void recordMapX() {
		// A static field keeps the offset across view instances, which the constructor and resume
		// read back.
		CitySquare.recordX = fgLayerX;
	}

	@Override
	public void resume() {
		super.resume();
		// Restores the offset saved by recordMapX before a sub-view opened.
		fgLayerX = CitySquare.recordX;
		sqBg.resume();
		if (inviteBtn.isTop()) {// 重置邀请按钮的位置
			inviteBtn.setTop(false);
		}
		Tips.getInstance().setCanShow();
	}

	public void setEquipDataKey(byte idx, String key) {
		// Nothing changes until init has created the player's role.
		if (selfRole != null) {
			selfRole.getAnimi().getEquip().keys[idx] = key;

			// Emptying slot 3 while the fashion dress is drawn switches the role back to normal
			// dress through changeFashion(false).
			if ((key == null || "".equals(key)) && idx == 3 && selfRole.getAnimi().getEquip().drawFashionDress) {
				updateRoleShow(false, false);
				Debug.i("HeroData  卸载装备  卸载时装，切换成普通装");
			}
			// Only slot 1 passes the weaponFront value; other slots use the plain update.
			updateRoleProperty(idx, key, idx == 1, selfRole.getAnimi().getEquip().weaponFront);
		}
	}

	public void updateRoleProperty(byte equipIdx, String equipKey, boolean weaponSwitch, byte weaponSwitchvalue) {
		if (selfRole != null) {
			// A null or empty key is replaced by the default equipment for that slot and the
			// role's gender.
			if (equipKey == null || equipKey.equals("")) {
				equipKey = RoleShow.getDefaultEquipData(equipIdx, selfRole.gender);
			}

			if (weaponSwitch) {
				selfRole.getAnimi().requestUpdatePos(equipIdx, equipKey, weaponSwitchvalue);
			} else {
				selfRole.getAnimi().requestUpdatePos(equipIdx, equipKey);
			}
		}
	}

	public void updateRoleShow(boolean show, boolean drawFashionDress) {
		// drawFashionDress picks the call: true passes show to setFashionDressDraw, false passes
		// it to changeFashion.
		if (drawFashionDress) {
			selfRole.getAnimi().setFashionDressDraw(show);
		} else {
			selfRole.getAnimi().changeFashion(show);
		}
	}

}

/*
 * Shows the ranking-match screen and drives it from the shared racing and room handlers. `init`
 * lays out six buttons and asks the server for award and ranking data. Each `doing` tick polls
 * flags that the handlers raise on replies, and opens the chest popup, the award list popup or the
 * battle waiting view. `paint` and `drawLayoutItem` read the handler's `racingInfoPo` for rank,
 * gold, remaining challenges and the claim state. `destroy` recycles every image, tears down the
 * child widgets and empties the handler's player list and info, so the screen cannot be drawn
 * again after it.
 */
package com.evrabex.game.square.Racing;

import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.Racing.RacingPlayerData;
import com.evrabex.data.newhand.FristGuide;
import com.evrabex.data.role.HeroData;
import com.evrabex.game.newhand.NewhandGuide;
import com.evrabex.game.room.WaitBattleView;
import com.evrabex.game.user.ActivityBg;
import com.evrabex.game.user.popbox.BuyRacingBox;
import com.evrabex.game.user.show.MenuShow;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.RacingHandler;
import com.evrabex.net.handler.RoomHandler;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.resource.animi.AnimiModules;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class RacingView extends Activity implements IEventCallback, IAbsoluteLayoutItem {
	/**
	 * Lazily created by `getInstance`; `destroy` sets it back to null only when the destroyed view
	 * is this same object.
	 */
	private static RacingView instance;
	private RacingShow racingShow;//排行榜
	private ButtonLayout btnLayout;//按钮
	private ActivityBg activityBg;
	private MessageBox mb;
	private BuyRacingBox cartBox;
	private MenuShow menuShow;
	/**
	 * `doing` opens the chest popup only while this is false; button 4 resets it to false before
	 * sending a chest request.
	 */
	public boolean isReqTreasure=false;
	/**
	 * Taken from `ConnPool` when the view is built; their fields carry the server replies that
	 * `doing`, `paint` and the click handler read.
	 */
	private RoomHandler roomHandler = ConnPool.getRoomHandler();
	private RacingHandler racingHandler = ConnPool.getRacingHandler();
	/**
	 * All images are loaded when the view is built and released in `clear`; after `destroy` they
	 * are null, so nothing may draw this view again.
	 */
	private Image as_back_btn = ImagesUtil.createImage(R.drawable.as_back_btn);
	private Image ui_pw_pws = ImagesUtil.createImage(R.drawable.ui_pw_pws);//排位赛
	private Image room_btn_start = ImagesUtil.createImage(R.drawable.room_btn_start);//匹配对手
	private Image ui_pw_tz = ImagesUtil.createImage(R.drawable.ui_pw_tz);
	private Image imgItemBoxIcos = ImagesUtil.createImage(R.drawable.item_box_icos);
	private AnimiModules itemIcos = new AnimiModules();
	private Image btn_2t_y = ImagesUtil.createImage(R.drawable.btn_2t_y);
	private Image ui_pw_ylq = ImagesUtil.createImage(R.drawable.ui_pw_ylq);
	private Image ui_pw_lq = ImagesUtil.createImage(R.drawable.ui_pw_lq);
	private Image icon_dj_bxvip_lv1 = ImagesUtil.createImage(R.drawable.icon_dj_bxvip_lv1);
	private Image icon_dj_bxvip_lv2 = ImagesUtil.createImage(R.drawable.icon_dj_bxvip_lv2);
	private Image icon_dj_bxvip_lv3 = ImagesUtil.createImage(R.drawable.icon_dj_bxvip_lv3);
	private Image icon_dj_bxvip_lv4 = ImagesUtil.createImage(R.drawable.icon_dj_bxvip_lv4);
	private Image icon_dj_bx_lv4 = ImagesUtil.createImage(R.drawable.icon_dj_bx_lv4);
	private Image imgItem_selected_bg_02 = ImagesUtil.createImage(R.drawable.item_selected_bg_02);
	private Image ui_pw_wdpm = ImagesUtil.createImage(R.drawable.ui_pw_wdpm);
	private AnimiModules AwardInfo;
	private Image btn_wave = ImagesUtil.createImage(R.drawable.btn_wave);
	private Image ui_pw_zjcs = ImagesUtil.createImage(R.drawable.ui_pw_zjcs);
	private Image ui_pw_sytz = ImagesUtil.createImage(R.drawable.ui_pw_sytz);
	private Image imgRoleWealth = ImagesUtil.createImage(R.drawable.wealth_icos);
	public RacingView() {
		itemIcos.img = imgItemBoxIcos;
		// Three source rectangles of `item_box_icos`, given as x, y, width, height: 158x19 at
		// (0,0), 235x2 at (0,20) and 100x2 at (56,23); `paint` draws index 1 at y 120 and y 190.
		itemIcos.setModule(new short[][] { {
				0, 0, 158, 19
		}, {
				0, 20, 235, 2
		}, {
				56, 23, 100, 2
		},
		});
		AwardInfo=new AnimiModules();
		AwardInfo.img=ui_pw_wdpm;
		// `paint` draws module 1 at y 115 and module 2 at y 180, each 84x24 from `ui_pw_wdpm`.
		AwardInfo.setModule(new short[][] { {
				0,0, 84, 24
		}, {
				0,48, 84, 24
		}, {
				0,72, 84, 24
		},
		});
		menuShow = new MenuShow(this, 0, 480);
		racingShow = new RacingShow(this);
		racingShow.setEventCallback(this);
		activityBg = new ActivityBg();
		// The layout covers the whole screen and calls back into this view both to draw items and
		// to report clicks; the items added in `init` get indexes 0 to 5, which the switch cases
		// below rely on.
		btnLayout = new ButtonLayout(null, this);
		btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		btnLayout.setIEventCallback(this);
	}

	/**
	 * Recycles and nulls each image field; `itemIcos.img` and `AwardInfo.img` still point at the
	 * recycled images afterwards.
	 */
	private void clear() {
		as_back_btn.recycle();
		as_back_btn = null;
		ui_pw_pws.recycle();
		ui_pw_pws = null;
		room_btn_start.recycle();
		room_btn_start = null;
		ui_pw_tz.recycle();
		ui_pw_tz = null;
		imgItemBoxIcos.recycle();
		imgItemBoxIcos = null;
		btn_2t_y.recycle();
		btn_2t_y = null;
		ui_pw_ylq.recycle();
		ui_pw_ylq = null;
		ui_pw_lq.recycle();
		ui_pw_lq = null;
		icon_dj_bxvip_lv1.recycle();
		icon_dj_bxvip_lv1 = null;
		icon_dj_bxvip_lv2.recycle();
		icon_dj_bxvip_lv2 = null;
		icon_dj_bxvip_lv3.recycle();
		icon_dj_bxvip_lv3 = null;
		icon_dj_bxvip_lv4.recycle();
		icon_dj_bxvip_lv4 = null;
		icon_dj_bx_lv4.recycle();
		icon_dj_bx_lv4 = null;
		imgItem_selected_bg_02.recycle();
		imgItem_selected_bg_02 = null;
		ui_pw_wdpm.recycle();
		ui_pw_wdpm = null;
		btn_wave.recycle();
		btn_wave = null;
		ui_pw_zjcs.recycle();
		ui_pw_zjcs = null;
		ui_pw_sytz.recycle();
		ui_pw_sytz = null;
		imgRoleWealth.recycle();
		imgRoleWealth = null;
	}

	/**
	 * Not synchronized; after `destroy` has cleared the instance, the next call builds a new view
	 * with freshly loaded images.
	 */
	public static RacingView getInstance() {
		if (instance == null) {
			instance = new RacingView();
		}
		return instance;
	}

	

	@Override
	public void back() {
		destroy();
	}

	@Override
	public void destroy() {
		// Parent teardown runs first, then images, child widgets and buttons are released, and the
		// handler's player list and info are emptied so the next open waits for new server data.
		super.destroy();
		clear();
		menuShow.destroy();
		racingShow.destroy();
		activityBg.destroy();
		btnLayout.removeALl();
		racingHandler.RacingPlayerDatas.clear();
		racingHandler.racingInfoPo.Clear();
		if (instance == this) {
			instance = null;
		}
	}

	

	@Override
	public void doing() {
		menuShow.doing();
		racingShow.doing();
		// Each static flag is reset before its popup opens, so one reply shows one popup; the
		// chest reply flag stays raised while `isReqTreasure` is true.
		if(RacingHandler.RacingTreasureLoadEnable && !isReqTreasure){
			RacingHandler.RacingTreasureLoadEnable =false;
			show(new TipActivity(new RacingWaward(this,(byte)0), this));
			WaitingShow.cancel();
		}
		if(RacingHandler.RacingLadderListEnable){
			RacingHandler.RacingLadderListEnable = false;
			show(new TipActivity(new RacingAllAward(this),this));
			WaitingShow.cancel();
		}
		// Only match option 0 leads to the waiting view and restarts the newcomer guide; any other
		// option just clears the flag.
		if (roomHandler.matchHandlerEnable) {
			roomHandler.matchHandlerEnable = false;
			if (roomHandler.matchOption == 0) {
				FristGuide.getInstance().setOk(0);
				show(new WaitBattleView(1, true));
				NewhandGuide.getInstance().closeGuide();
				NewhandGuide.getInstance().showGuide();
			}
		}
	}

	

	@Override
	public void drawLayoutItem(Graphics g, int index, int x, int y, int width, int height, boolean active) {
		switch (index) {
			case 0:
				// Back button: when pressed, the source x moves by one item width, so the image
				// holds the two states side by side (`init` gave the item half the image width).
				HighGraphics.drawImage(g, as_back_btn, x, y, active ? width : 0, 0, width, height);
			break;
			case 1:
				// The 64x47 label is drawn centred over the start button.
				HighGraphics.drawImage(g, room_btn_start, x + width / 2, y + height / 2, 0, 0, width, height, Graphics.HCENTER | Graphics.VCENTER);
				HighGraphics.drawImage(g, ui_pw_tz, x + width / 2, y + height / 2, 0, 0, 64, 47, Graphics.HCENTER | Graphics.VCENTER);
			break;
			case 2:
				g.setFont(SimpleUtil.SSMALL_FONT);
				// Text link with an underline 4 pixels wider than the text, centred 8 pixels below
				// the middle; both turn red while pressed.
				HighGraphics.drawString(g, Strings.getString(R.string.Rcing_7), x + width / 2, y + height / 2 - 8, Graphics.HCENTER, active ? 0xff0000 : 0xbece);
				HighGraphics.fillRect(
					g,
					x + width / 2 - (4 + SimpleUtil.getStringLength(Strings.getString(R.string.Rcing_7), SimpleUtil.SSMALL_FONT)) / 2,
					y + height / 2 + 8,
					4 + SimpleUtil.getStringLength(Strings.getString(R.string.Rcing_7), SimpleUtil.SSMALL_FONT), 1, active ? 0xff0000 : 0xbece);
			break;
			case 3:
				// Claim button: while `isDrawAward` is false it is drawn in colour, taking the
				// second half of `btn_2t_y` and the second quarter of `ui_pw_lq` when pressed.
				// Once it is true, `Statevalue` 0 draws the same label in grey, 2 draws
				// `ui_pw_ylq` in grey, and any other value draws nothing.
				if (!racingHandler.racingInfoPo.isDrawAward) {
					HighGraphics.drawImage(g, btn_2t_y, x, y, 0, active ? btn_2t_y.getHeight() / 2 : 0, btn_2t_y.getWidth(), btn_2t_y.getHeight() / 2);
					HighGraphics.drawImage(g, ui_pw_lq, x + width / 2 - ui_pw_lq.getWidth() / 2, y + 8, 0, active ? ui_pw_lq.getHeight() / 4 : 0, ui_pw_lq.getWidth(), ui_pw_lq.getHeight() / 4);
				} else {
					if (racingHandler.racingInfoPo.Statevalue == 0) {
						HighGraphics.drawImage(g, btn_2t_y, x, y, 0, active ? btn_2t_y.getHeight() / 2 : 0, btn_2t_y.getWidth(), btn_2t_y.getHeight() / 2, UIUtil.getGrayPaint());
						HighGraphics.drawImage(g, ui_pw_lq, x + width / 2 - ui_pw_lq.getWidth() / 2, y + 8, 0, active ? ui_pw_lq.getHeight() / 4 : 0, ui_pw_lq.getWidth(), ui_pw_lq.getHeight() / 4, UIUtil
							.getGrayPaint());
					} else if (racingHandler.racingInfoPo.Statevalue == 2) {
						HighGraphics.drawImage(g, btn_2t_y, x, y, 0, active ? btn_2t_y.getHeight() / 2 : 0, btn_2t_y.getWidth(), btn_2t_y.getHeight() / 2, UIUtil.getGrayPaint());
						HighGraphics.drawImage(g, ui_pw_ylq, x + width / 2 - ui_pw_ylq.getWidth() / 2, y + 8, 0, 0, ui_pw_ylq.getWidth(), ui_pw_ylq.getHeight(), UIUtil.getGrayPaint());
					}
				}
			break;
			case 4:
				Image img;
				boolean isWulou = false;
				// Chest icon by `id`: 1 to 4 map to vip levels 4 down to 1, 5 uses
				// `icon_dj_bx_lv4`, and any other id uses that same icon drawn grey.
				switch (racingHandler.racingInfoPo.id) {
					case 1:
						img = icon_dj_bxvip_lv4;
					break;
					case 2:
						img = icon_dj_bxvip_lv3;
					break;
					case 3:
						img = icon_dj_bxvip_lv2;
					break;
					case 4:
						img = icon_dj_bxvip_lv1;
					break;
					case 5:
						img = icon_dj_bx_lv4;
					break;
					default:
						img = icon_dj_bx_lv4;
					isWulou = true;
					break;
				}
				// The 82x82 frame shifts its source x by 82 when pressed, to the second frame of
				// `item_selected_bg_02`.
				HighGraphics.drawImage(g, imgItem_selected_bg_02, x + width / 2, y + height / 2, active ? 82 : 0, 0, 82, 82, Graphics.HCENTER | Graphics.VCENTER);
				if (isWulou) {
					HighGraphics.drawImage(g, img, x + width / 2, y + height / 2, 0, 0, 48, 48, Graphics.VCENTER | Graphics.HCENTER, UIUtil.getGrayPaint());
				} else {
					HighGraphics.drawImage(g, img, x + width / 2, y + height / 2, 0, 0, 48, 48, Graphics.VCENTER | Graphics.HCENTER);
				}
			break;
			case 5:
				// Top half of `btn_wave` normally and bottom half when pressed, with the top half
				// of the label over it.
				HighGraphics.drawImage(g, btn_wave, x, y, 0, active ? btn_wave.getHeight() / 2 : 0, btn_wave.getWidth(), btn_wave.getHeight() / 2);
				HighGraphics.drawImage(g, ui_pw_zjcs, x + 13, y + 8, 0, 0, ui_pw_zjcs.getWidth(), ui_pw_zjcs.getHeight() / 2);
			break;
		}
	}

	

	@Override
	public void eventCallback(EventResult result, Object source) {
		if (source == racingShow) {
			if (result.event == 0) {
				
			}
		} else if (source.equals(btnLayout)) {
			// Only event 0 from the button layout is handled; `value` is the button index.
			if (result.event == 0) {
				switch (result.value) {
					case 0:
						destroy();
					break;
					case 1:
						// Needs a list selection. The selected index is used directly on
						// `RacingPlayerDatas`, so the list and that data must stay in the same
						// order. Choosing yourself shows a tip, and with no challenges left the
						// purchase box opens instead.
						if (racingShow.racinglist.getSelectIndex() != -1) {
							if (racingHandler.racingInfoPo.NowRacingCount > 0) {
								RacingPlayerData racingPlayerData = racingHandler.RacingPlayerDatas.get(this.racingShow.racinglist.getSelectIndex());
								if (racingPlayerData.id == HeroData.getInstance().id) {
									mb = new MessageBox();
									mb.initTip(Strings.getString(R.string.Rcing_9));
									show(new TipActivity(mb, this));
								} else {
									racingHandler.reqRacing(racingPlayerData.id, racingPlayerData.flag);
									WaitingShow.show();
								}
							} else {
								cartBox = new BuyRacingBox(this);
								show(new TipActivity(cartBox, this));
							}
						}else{
							MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.sociaty_seldupfirst1)));
						}
					break;
					case 2:
						racingHandler.reqAwardList();
						WaitingShow.show();
					break;
					case 3:
						// A second claim shows a tip instead of sending the request again.
						if (racingHandler.racingInfoPo.isDrawAward) {
							mb = new MessageBox();
							mb.initTip(Strings.getString(R.string.Rcing_6));
							show(new TipActivity(mb, this));
						} else {
							racingHandler.reqDrawAward();
							WaitingShow.show();
						}
					break;
					case 4:
						// A `chestId` of 0 shows a tip and sends no request; otherwise the chest
						// reply is handled in `doing`.
						if (racingHandler.racingInfoPo.chestId == 0) {
							mb = new MessageBox();
							mb.initTip(Strings.getString(R.string.Rcing_8));
							show(new TipActivity(mb, this));
						} else {
							isReqTreasure=false;
							racingHandler.reqRacingTreasure((byte)0, racingHandler.racingInfoPo.chestId);
							WaitingShow.show();
						}
					break;
					case 5:
						cartBox = new BuyRacingBox(this);
						show(new TipActivity(cartBox, this));
					break;	
				}
			}
		} else if (source == mb) {
			// Closing a tip box destroys it and drops the reference; the next tip creates a new
			// box.
			mb.destroy();
			mb = null;
		}
	}

	

	@Override
	public void init() {
		// Order of `addItem` calls fixes the button indexes 0 to 5, and coordinates are absolute
		// screen pixels; the back button takes half the image width because the image holds two
		// states.
		btnLayout.addItem(Consts.SCREEN_W - as_back_btn.getWidth() / 2, 0, as_back_btn.getWidth() / 2, as_back_btn.getHeight());
		btnLayout.addItem(640, 252, room_btn_start.getWidth(), room_btn_start.getHeight());
		btnLayout.addItem(666, 90, 80, 30);
		btnLayout.addItem(665, 192, btn_2t_y.getWidth(), btn_2t_y.getHeight() / 2);
		btnLayout.addItem(686, 130, icon_dj_bxvip_lv1.getWidth(), icon_dj_bxvip_lv1.getHeight());
		btnLayout.addItem(480, 340, btn_wave.getWidth(), btn_wave.getHeight());
		
		// The replies fill `racingInfoPo`, which `paint` shows; until then its current values are
		// drawn.
		racingHandler.reqRacingAwardInfo();
		racingHandler.reqRacingAndRacingHaedGold();
	}

	

	@Override
	public void paint(Graphics g) {
		// Drawing order sets layering: background, title, list and buttons first, then the info
		// panel, and `menuShow` last so it sits on top.
		activityBg.draw(g);
		HighGraphics.drawImage(g, ui_pw_pws, 22, 10);
		racingShow.draw(g);
		btnLayout.draw(g);
		itemIcos.drawModule(g, 500, 120, 1, 36);
		itemIcos.drawModule(g, 500, 190, 1, 36);
		// Hour and minute are joined without padding, so 9 and 5 give "9:5".
		HighGraphics.drawString(g, Strings.format(R.string.Rcing_1, racingHandler.racingInfoPo.refreshTime + ":" + racingHandler.racingInfoPo.refreshMinute), 480, 195, 20, 0xffffff);
		HighGraphics.drawString(g, Strings.getString(R.string.Rcing_2), 480, 220, 20, 0xffffff);
		AwardInfo.drawModule(g, 480, 115, 1, 36);
		ImagesUtil.drawWealth(g,480,135, 515, 135, 1, racingHandler.racingInfoPo.gold);
		AwardInfo.drawModule(g, 480, 180, 2, 36);
		// A rank of 0 shows the `Rcing_10` text instead of a number.
		HighGraphics.drawString(g, racingHandler.racingInfoPo.rank == 0 ? Strings.getString(R.string.Rcing_10) : racingHandler.racingInfoPo.rank + "", 570, 95, 6, 0xffffff);
		HighGraphics.drawImage(g, ui_pw_sytz, 480, 250);
		// The font is set back to `SMALL_FONT` before `menuShow` draws.
		g.setFont(SimpleUtil.MEDIUM_FONT);
		HighGraphics.drawString(g, racingHandler.racingInfoPo.NowRacingCount + "", 535, 310, 3, 0xFFFFFF);
		g.setFont(SimpleUtil.SMALL_FONT);
		menuShow.draw(g);
	}

	

	@Override
	public void pointerDragged(int x, int y) {
		// Drag, press and release each go to the menu, then the list, then the buttons, in that
		// same order.
		menuShow.pointerDragged(x, y);
		racingShow.pointerDragged(x, y);
		btnLayout.pointerDragged(x, y);
	}

	

	@Override
	public void pointerPressed(int x, int y) {
		menuShow.pointerPressed(x, y);
		racingShow.pointerPressed(x, y);
		btnLayout.pointerPressed(x, y);
	}

	

	@Override
	public void pointerReleased(int x, int y) {
		menuShow.pointerReleased(x, y);
		racingShow.pointerReleased(x, y);
		btnLayout.pointerReleased(x, y);
	}

}

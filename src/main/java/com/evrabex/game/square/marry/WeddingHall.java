/*
 * Runs the wedding hall screen: four tabs whose content panel is chosen and swapped according to
 * HeroData's marryStatus, plus a back button and a menu bar. The constructor loads images, lays
 * out the tabs and picks the first panel. On each frame, doing() reads flags on the shared
 * WeddingHandler and may swap in another panel. Tab taps, back button presses and divorce panel
 * events all arrive through eventCallback. Panels are swapped by calling clearAllControl and then
 * creating a new one, and destroy releases every image and layout.
 */
package com.evrabex.game.square.marry;

import com.dorvafen.platform.R;
import com.evrabex.MainCanvas;
import com.evrabex.adapter.Debug;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.role.HeroData;
import com.evrabex.game.user.ActivityBg;
import com.evrabex.game.user.item.avatar.SelfRoleInfoDetail;
import com.evrabex.game.user.show.MenuShow;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.WeddingHandler;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Numbers;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.Activity;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;
import com.evrabex.window.layout.TabChange;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class WeddingHall extends Activity implements IEventCallback {

	/**
	 * These values match the tab indices 0 to 3 that drawLayoutItem and the tab switch in
	 * eventCallback test as literal numbers.
	 */
	public static final byte TYPE_ROLE_LIST = 0;// 申请列表
	public static final byte TYPE_WEDDING_LIST = 1;// 婚礼殿堂列表
	public static final byte TYPE_LOVE = 2;
	public static final byte TYPE_DIVORCE = 3;

	private WeddingInfoView weddingInfoView;
	private WeddingMarchList weddingMarchList;
	private WeddingLove weddingLove;
	private DivorceControl divorceControl;// 离婚
	/**
	 * Draws each tab from sprite sheets: the ui_jh_tab column is a third of its width and the row
	 * is half its height, and ui_jh_tabtext rows are 23 px tall. An unselected tab is drawn 3 px
	 * higher.
	 */
	private IAbsoluteLayoutItem drawLayoutItem = new IAbsoluteLayoutItem() {
		@Override
		public void drawLayoutItem(Graphics g, int index_selected, int x, int y, int w, int h, boolean hasSelected) {
			switch (index_selected) {
			case 0:
				// 提婚
				if (HeroData.getInstance().marryStatus == 2) {
					HighGraphics.drawImage(g, ui_jh_tab, x, y - 3, 0, 0, w, h, UIUtil.getGrayPaint());
					HighGraphics.drawImage(g, ui_jh_tabtext, x + w / 2, y + 37, 0, 23, 49, 23, Graphics.HCENTER, UIUtil.getGrayPaint());
				} else {
					HighGraphics.drawImage(g, ui_jh_tab, x, (hasSelected) ? y : y - 3, 0, (hasSelected) ? h : 0, w, h);
					HighGraphics.drawImage(g, ui_jh_tabtext, x + w / 2, y + 37, 0, (hasSelected) ? 0 : 23, 49, 23,
							Graphics.HCENTER);
				}
				break;
			case 1:
				// 婚礼
				HighGraphics.drawImage(g, ui_jh_tab, x, (hasSelected) ? y + 1 : y - 3, ui_jh_tab.getWidth() / 3,
						(hasSelected) ? ui_jh_tab.getHeight() / 2 : 0, w, h);
				HighGraphics.drawImage(g, ui_jh_tabtext, x + w / 2, y + 37, 0, (hasSelected) ? 46 : 69, 49, 23,
						Graphics.HCENTER);
				break;
			case 2:
				// 恋爱
				if (HeroData.getInstance().marryStatus == 2) {
					HighGraphics.drawImage(g, ui_ea_bt, x, (hasSelected) ? y : y - 3, 0,
							(hasSelected) ? ui_ea_bt.getHeight() / 2 : 0, ui_ea_bt.getWidth(), ui_ea_bt.getHeight() / 2);
					HighGraphics.drawImage(g, ui_ea_enbt, x + w / 2, y + 33, 0, (hasSelected) ? 0 : ui_ea_enbt.getHeight() / 2,
							ui_ea_enbt.getWidth(), ui_ea_enbt.getHeight() / 2, Graphics.HCENTER);

				} else {
					HighGraphics.drawImage(g, ui_ea_bt, x, y - 3, 0, 0, ui_ea_bt.getWidth(), ui_ea_bt.getHeight() / 2, UIUtil.getGrayPaint());
					HighGraphics.drawImage(g, ui_ea_enbt, x + w / 2, y + 33, 0, ui_ea_enbt.getHeight() / 2, ui_ea_enbt.getWidth(),
							ui_ea_enbt.getHeight() / 2, Graphics.HCENTER, UIUtil.getGrayPaint());
				}
				break;
			case 3:
				// 离婚
				if (HeroData.getInstance().marryStatus == 2) {
					HighGraphics.drawImage(g, ui_jh_tab, x, (hasSelected) ? y : y - 3, ui_jh_tab.getWidth() * 2 / 3,
							(hasSelected) ? ui_jh_tab.getHeight() / 2 : 0, w, h);
					HighGraphics.drawImage(g, ui_jh_tabtext, x + w / 2, y + 37, 0, (hasSelected) ? 92 : 115, 49, 23,
							Graphics.HCENTER);
				} else {
					HighGraphics.drawImage(g, ui_jh_tab, x, y - 3, ui_jh_tab.getWidth() * 2 / 3, 0, w, h, UIUtil.getGrayPaint());
					HighGraphics.drawImage(g, ui_jh_tabtext, x + w / 2, y + 37, 0, 115, 49, 23, Graphics.HCENTER,
							UIUtil.getGrayPaint());
				}
				break;
			}

		}
	};
	/**
	 * The back button image holds two frames side by side, and the pressed frame starts at source
	 * x = w.
	 */
	private IAbsoluteLayoutItem btn_drawLayoutItem = new IAbsoluteLayoutItem() {
		@Override
		public void drawLayoutItem(Graphics g, int index_selected, int x, int y, int w, int h, boolean hasSelected) {
			switch (index_selected) {
			case 0:
				HighGraphics.drawImage(g, as_back_btn, x, y, (hasSelected) ? w : 0, 0, w, h);
				break;
			}
		}
	};
	/**
	 * Shared handler taken from ConnPool, whose flags doing() polls and resets.
	 */
	private WeddingHandler weddingHandler;

	private Image as_back_btn;
	private Image ui_jh_aqlt;
	private Image ui_jh_tab;
	private Image ui_jh_tabtext;
	private Image ui_ea_bt;
	private Image ui_ea_enbt;

	private ActivityBg activityBg;
	private Boxes boxes;
	private MenuShow menuShow;
	private ButtonLayout btnLayout;
	/**
	 * Index of the tab whose panel is currently shown, kept in step with tabChange's selection.
	 */
	private byte currentStatus;
	private TabChange tabChange;

	public WeddingHall() {
		weddingHandler = ConnPool.getWeddingHandler();
		// 置为第一次进入婚礼殿堂;
		weddingHandler.receiveInviteEnable = false;
		weddingHandler.receiveInviteEnable2 = false;
		as_back_btn = ImagesUtil.createImage(R.drawable.as_back_btn);
		ui_jh_aqlt = ImagesUtil.createImage(R.drawable.ui_jh_aqlt);
		ui_jh_tab = ImagesUtil.createImage(R.drawable.ui_jh_tab);
		ui_jh_tabtext = ImagesUtil.createImage(R.drawable.ui_jh_tabtext);
		ui_ea_bt = ImagesUtil.createImage(R.drawable.ui_ea_bt);
		ui_ea_enbt = ImagesUtil.createImage(R.drawable.ui_ea_enbt);

		btnLayout = new ButtonLayout(null, btn_drawLayoutItem);
		btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		btnLayout.setIEventCallback(this);

		tabChange = new TabChange(null, drawLayoutItem);
		tabChange.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		tabChange.setIEventCallback(this);
		// Every tab is a third of ui_jh_tab wide. With a 300 px image the tabs start at x = 325,
		// 440 (400+100-60), 560 (400+200-40) and 680 (400+300-20).
		tabChange.addItem(325, 3, ui_jh_tab.getWidth() / 3, ui_jh_tab.getHeight() / 2);
		tabChange.addItem(400 + ui_jh_tab.getWidth() / 3 - 60, 3, ui_jh_tab.getWidth() / 3, ui_jh_tab.getHeight() / 2);
		tabChange.addItem(400 + ui_jh_tab.getWidth() * 2 / 3 - 40, 3, ui_jh_tab.getWidth() / 3, ui_jh_tab.getHeight() / 2);
		tabChange.addItem(400 + ui_jh_tab.getWidth() * 3 / 3 - 20, 3, ui_jh_tab.getWidth() / 3, ui_jh_tab.getHeight() / 2);

		// Status 0 opens WeddingInfoView on tab 0, and statuses 1 and 2 open WeddingMarchList on
		// tab 1. Any other value sets no panel and leaves currentStatus at 0.
		if (HeroData.getInstance().marryStatus == 0) {
			weddingInfoView = new WeddingInfoView((byte) 1, this);
			tabChange.setTabContent(weddingInfoView);
			currentStatus = 0;
		} else if (HeroData.getInstance().marryStatus == 1) {
			weddingMarchList = new WeddingMarchList(this);
			tabChange.setTabContent(weddingMarchList);
			currentStatus = 1;
		} else if (HeroData.getInstance().marryStatus == 2) {
			weddingMarchList = new WeddingMarchList(this);
			tabChange.setTabContent(weddingMarchList);
			currentStatus = 1;
		}

		tabChange.setSelectedID(currentStatus);
		// The hit area is one frame wide, half the image, flush with the right screen edge.
		btnLayout.addItem(Consts.SCREEN_W - as_back_btn.getWidth() / 2, 0, as_back_btn.getWidth() / 2, as_back_btn.getHeight());

		menuShow = new MenuShow(this, 0, 480);
		menuShow.setEventCallback(this);

		activityBg = new ActivityBg();
		boxes = new Boxes();
		boxes.loadBoxPop();
		Numbers.loadImgRoleLevel();
		// Static flag that stays true while this hall is alive; destroy clears it.
		isOpen = true;

	}

	public static boolean isOpen;

	/**
	 * Destroys and nulls whichever panels exist. Callers run it before creating a new panel so
	 * that only one panel is alive, and the null checks make repeated calls harmless.
	 */
	private void clearAllControl() {
		if (weddingInfoView != null) {
			weddingInfoView.destroy();
			weddingInfoView = null;
		}
		if (weddingMarchList != null) {
			weddingMarchList.destroy();
			weddingMarchList = null;
		}
		if (divorceControl != null) {
			divorceControl.destroy();
			divorceControl = null;
		}
		if (weddingLove != null) {
			weddingLove.destroy();
			weddingLove = null;
		}
	}


	@Override
	public void back() {
		destroy();
	}

	@Override
	public void destroy() {
		// Releases the panels, recycles all six images, empties both layouts, destroys the box
		// pop-up, clears isOpen and cancels any waiting indicator.
		super.destroy();
		clearAllControl();
		as_back_btn.recycle();
		as_back_btn = null;
		ui_jh_tab.recycle();
		ui_jh_tab = null;
		ui_jh_aqlt.recycle();
		ui_jh_aqlt = null;
		ui_jh_tabtext.recycle();
		ui_jh_tabtext = null;
		ui_ea_bt.recycle();
		ui_ea_bt = null;
		ui_ea_enbt.recycle();
		ui_ea_enbt = null;
		menuShow.destroy();
		activityBg.destroy();
		tabChange.removeALl();
		boxes.destroyBoxPop();
		btnLayout.removeALl();
		isOpen = false;
		WaitingShow.cancel();
	}

	@Override
	public void doing() {
		menuShow.doing();
		tabChange.doing();

		// marryingEnable is only reset here and never acted on.
		if (weddingHandler.marryingEnable) {
			weddingHandler.marryingEnable = false;
		}
		// 如果在婚礼殿堂接受到了邀请，直接跳到婚礼预约列表；
		if (weddingHandler.receiveInviteEnable || weddingHandler.receiveInviteEnable2) {
			weddingHandler.receiveInviteEnable = false;
			weddingHandler.receiveInviteEnable2 = false;
			clearAllControl();
			weddingMarchList = new WeddingMarchList(this);
			tabChange.setTabContent(weddingMarchList);
			currentStatus = 1;
			tabChange.setSelectedID(currentStatus);
		} else if (weddingHandler.refuseInviteEnable) {
			// 拒绝了结婚的邀请
			if (weddingHandler.refuseInviteOption == 0) {
				weddingHandler.refuseInviteEnable = false;
				clearAllControl();
				weddingInfoView = new WeddingInfoView((byte) 1, this);
				tabChange.setTabContent(weddingInfoView);
				currentStatus = 0;
				tabChange.setSelectedID(currentStatus);
			}

		}
	}

	@Override
	public void eventCallback(EventResult result, Object notify) {
		// If WeddingLove has its showLove view open, the first press closes only that view.
		// Otherwise the whole hall is destroyed.
		if (notify == btnLayout) {
			if (result.event == 0) {
				switch (result.value) {
				case 0:
					if (weddingLove != null && weddingLove.showLove!=null) {
						weddingLove.showLove.destroy();
						weddingLove.showLove=null;
					} else {
						destroy();
					}
					break;
				}
			}
		}

		// result.value is the tapped tab index. A tab not allowed at the current marryStatus
		// re-selects a previous tab instead of switching.
		if (notify == tabChange) {
			switch (result.value) {
			case 0:
				if (currentStatus != 0) {
					// At status 2 the selection goes back to 1 if a march list exists and tab 3 is
					// not current, to 3 if a divorce panel exists, and otherwise to currentStatus.
					// For example, from WeddingLove (currentStatus 2) it stays on 2.
					int selectedTab = currentStatus;
					if (weddingMarchList != null && HeroData.getInstance().marryStatus != 0 && currentStatus != 3) {
						selectedTab = 1;
					} else if (divorceControl != null) {
						selectedTab = 3;
					}
					if (HeroData.getInstance().marryStatus != 2) {
						// clearAllControl runs only when no info view exists, and a fresh
						// WeddingInfoView is made either way.
						if (weddingInfoView == null) {
							clearAllControl();
						}
						weddingInfoView = new WeddingInfoView((byte) 1, this);
						tabChange.setTabContent(weddingInfoView);
						currentStatus = 0;
					} else {
						tabChange.setSelectedID(selectedTab);
					}
				}
				break;
			case 1:
				if (currentStatus != 1) {
					clearAllControl();
					weddingMarchList = new WeddingMarchList(this);
					tabChange.setTabContent(weddingMarchList);
					currentStatus = 1;
				}
				break;
			case 2:
				if (currentStatus != 2) {
					// The tab to fall back to when marryStatus is not 2: 1 if the list is showing
					// on tab 1, otherwise 0.
					int flag = 0;
					if (weddingInfoView != null && currentStatus == 0) {
						flag = 0;
					} else if (weddingMarchList != null && currentStatus == 1) {
						flag = 1;
					}
					if (HeroData.getInstance().marryStatus == 2) {
						clearAllControl();
						weddingLove = new WeddingLove(this);
						tabChange.setTabContent(weddingLove);
						currentStatus = 2;
					} else {
						tabChange.setSelectedID(flag);
					}
				}
				break;
			case 3:
				if (currentStatus != 3) {
					int flag = 0;
					if (weddingInfoView != null && currentStatus == 0) {
						flag = 0;
					} else if (weddingMarchList != null && currentStatus == 1) {
						flag = 1;
					}
					Debug.i("marryStatus is " + HeroData.getInstance().marryStatus);
					if (HeroData.getInstance().marryStatus == 2) {
						clearAllControl();
						// Registering this as callback routes the divorce panel's events to the
						// notify == divorceControl block below.
						divorceControl = new DivorceControl(this);
						divorceControl.setIEventCallback(this);
						tabChange.setTabContent(divorceControl);
						currentStatus = 3;
					} else {
						tabChange.setSelectedID(flag);
					}
				}
				break;
			}
		}
		if (notify == divorceControl) {
			// Event 1 from the divorce panel returns to the info view. The selection is forced to
			// tab 0 because the user is still on tab 3.
			if (result.event == 1) {
				clearAllControl();
				weddingInfoView = new WeddingInfoView((byte) 1, this);
				tabChange.setTabContent(weddingInfoView);
				currentStatus = 0;
				tabChange.setSelectedID(currentStatus);
			}
		}
		if (notify == menuShow) {
			// Any menu event hides other views.
			MainCanvas.getInstance().hideOtherView();
		}
	}

	@Override
	public void init() {
	}

	@Override
	public void paint(Graphics g) {
		activityBg.draw(g);
		HighGraphics.drawImage(g, ui_jh_aqlt, 16, 12);
		// Box style 42 frames the 774 by 359 content area under the tabs.
		boxes.draw(g, (byte) 42, 13, 65, 774, 359);
		// The draw order layers background, title image, box, tabs, menu, and the back button last
		// so it stays on top.
		tabChange.draw(g);
		menuShow.draw(g);
		btnLayout.draw(g);
	}

	@Override
	public void pointerDragged(int x, int y) {
		menuShow.pointerDragged(x, y);
		tabChange.pointerDragged(x, y);
		btnLayout.pointerDragged(x, y);
	}

	@Override
	public void pointerPressed(int x, int y) {
		// Presses and releases are ignored while SelfRoleInfoDetail.isUploading is set, though
		// drags are still forwarded.
		if (!SelfRoleInfoDetail.isUploading) {
			menuShow.pointerPressed(x, y);
			tabChange.pointerPressed(x, y);
			btnLayout.pointerPressed(x, y);
		}
	}

	@Override
	public void pointerReleased(int x, int y) {
		if (!SelfRoleInfoDetail.isUploading) {
			menuShow.pointerReleased(x, y);
			tabChange.pointerReleased(x, y);
			btnLayout.pointerReleased(x, y);
		}
	}

	@Override
	public void resume() {
		super.resume();
		// Only the divorce panel is told to resume.
		if (divorceControl != null) {
			divorceControl.resume();
		}
	}

}

/*
 * A guild-list screen: the left side shows the guild list, and the right side has two tabs that
 * swap between SNociceControl for the selected guild and SApplyHistroy. A button row offers back,
 * join and create. Button, tab and list events come in through eventCallback. That method clears a
 * flag on the shared SociatyHandler and then sends a request. On each frame, doing() polls those
 * flags for the replies and updates the tabs and list entries. Images load in the constructor, hit
 * areas are added in init(), and everything is freed in destroy().
 */
package com.evrabex.game.sociaty.sociatylist;

import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.role.HeroData;
import com.evrabex.game.sociaty.mainview.SMainHall;
import com.evrabex.game.user.ActivityBg;
import com.evrabex.game.user.show.MenuShow;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.SociatyHandler;
import com.evrabex.region.Region;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.animi.AnimiModules;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;
import com.evrabex.window.layout.TabChange;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SMainList extends Activity implements IEventCallback {

	// 取消加入
	private SApplyHistroy sApplyHistroy;
	// btn
	private IAbsoluteLayoutItem btnItem = new IAbsoluteLayoutItem() {
		// Item ids follow the add order in init(): 0 is back, 1 is join and 2 is create. The back
		// image holds two states side by side, so a focused button reads its source from x = w.
		// For ids 1 and 2, focus reads the wave image from y = h and picks the odd text module (1
		// or 3) instead of the even one (0 or 2).
		@Override
		public void drawLayoutItem(Graphics g, int id, int x, int y, int w, int h, boolean focus) {
			switch (id) {
			case 0:
				HighGraphics.drawImage(g, as_back_btn, x, y, focus ? w : 0, 0, w, h);
				break;
			case 1:
				HighGraphics.drawImage(g, btn_bg_4t_2, x + w / 2, y + h / 2, 3);
				HighGraphics.drawImage(g, btn_4t_wave, x, y, 0, focus ? h : 0, w, h);
				menuTexts.drawModule(g, x + w / 2, y + h / 2, focus ? 1 : 0, 3);
				break;
			case 2:
				HighGraphics.drawImage(g, btn_bg_4t_2, x + w / 2, y + h / 2, 3);
				HighGraphics.drawImage(g, btn_4t_wave, x, y, 0, focus ? h : 0, w, h);
				menuTexts.drawModule(g, x + w / 2, y + h / 2, focus ? 3 : 2, 3);
				break;
			}
		}
	};
	// tab
	private IAbsoluteLayoutItem tabItem = new IAbsoluteLayoutItem() {
		@Override
		public void drawLayoutItem(Graphics g, int id, int x, int y, int w, int h, boolean focus) {
			// The tab background also holds both states side by side, and focus selects the left
			// half (source x 0) rather than x = w.
			HighGraphics.drawImageRotate(g, btn_bg2_03, x, y, w, h, focus ? 0 : w, 0, 3);
			// The source rectangles in s_text2 differ by region, so the English and non-English
			// branches use different offsets and sizes for the same tab id.
			if (Region.isEn()) {
				switch (id) {
				case 0:
					HighGraphics.drawImage(g, s_text2, x + w / 2, y + h / 2, 0, focus ? 1 : 24, 44, 20, 3);
					break;
				case 1:
					HighGraphics.drawImage(g, s_text2, x + w / 2, y + h / 2, 0, focus ? 48 : 70, 54, 19, 3);
					break;
				}
			} else {
				switch (id) {
				case 0:
					HighGraphics.drawImage(g, s_text2, x + w / 2, y + h / 2, 0, focus ? 0 : 26, 81, focus ? 24 : 21, 3);
					break;
				case 1:
					HighGraphics.drawImage(g, s_text2, x + w / 2, y + h / 2, 0, focus ? 48 : 73, 81, focus ? 23 : 21, 3);
					break;
				}
			}
		}
	};
	// bg
	private Image as_back_btn;
	private Image btn_4t_wave;
	private Image btn_bg_4t_2;
	private Image s_bg2;
	private Image s_title;
	private Image s_bg3;
	private Image s_text5;
	private Image smithy_right_bg2;
	private Image s_text25;
	private Image btn_bg2_03;
	private Image s_text2;
	private Image s_bg8;
	// 九宫格
	private Boxes boxes;
	// 公会列表
	private SListShow sListShow;
	// 菜单界面
	private MenuShow menuShow;
	// 网络通信接口
	private SociatyHandler sociatyHandler;
	// 背景
	private ActivityBg activityBg;
	// btnLayout
	private ButtonLayout btnLayout;
	/**
	 * Text labels for buttons 1 and 2 are cut from s_text25; the module indices 0 to 3 are the
	 * ones btnItem draws.
	 */
	private AnimiModules menuTexts;
	// 帮会公告
	private SNociceControl sNociceControl;
	// 帮会公告+等待处理
	private TabChange tabChange;

	public SMainList() {

		as_back_btn = ImagesUtil.createImage(R.drawable.as_back_btn);
		btn_4t_wave = ImagesUtil.createImage(R.drawable.btn_wave);
		btn_bg_4t_2 = ImagesUtil.createImage(R.drawable.btn_bg_4t_2);
		s_bg2 = ImagesUtil.createImage(R.drawable.s_bg2);
		s_title = ImagesUtil.createImage(R.drawable.s_title);
		s_bg3 = ImagesUtil.createImage(R.drawable.s_bg3);
		s_text5 = ImagesUtil.createImage(R.drawable.s_text5);
		smithy_right_bg2 = ImagesUtil.createImage(R.drawable.smithy_right_bg2);
		s_text25 = ImagesUtil.createImage(R.drawable.s_text25);
		btn_bg2_03 = ImagesUtil.createImage(R.drawable.btn_bg2_03);
		s_text2 = ImagesUtil.createImage(R.drawable.s_text2);
		s_bg8 = ImagesUtil.createImage(R.drawable.s_bg8);

		boxes = new Boxes();
		boxes.loadBoxImg21();
		boxes.loadBoxImg22();

		sListShow = new SListShow();
		sListShow.setEventCallback(this);

		menuShow = new MenuShow(this, 0, 480);

		sociatyHandler = ConnPool.getSociatyHandler();

		activityBg = new ActivityBg();

		// Callbacks from this layout reach eventCallback with result.value set to the pressed item
		// id.
		btnLayout = new ButtonLayout(null, btnItem);
		btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		btnLayout.setIEventCallback(this);

		menuTexts = new AnimiModules();
		menuTexts.img = s_text25;
		if (Region.isEn()) {
			// Each row is one module's source rectangle {x, y, w, h} in s_text25, indexed 0 to 3.
			menuTexts.setModule(new short[][] { { 0, 0, 110, 29 }, { 0, 29, 110, 29 }, { 0, 58, 76, 39 }, { 74, 58, 76, 41 } });
		} else {
			menuTexts.setModule(new short[][] { { 3, 3, 98, 23 }, { 3, 30, 98, 23 }, { 3, 57, 98, 23 }, { 3, 84, 98, 23 } });
		}

		// The first notice control has no guild entry, so it shows an empty notice and blank level
		// values until a list row is selected.
		sNociceControl = new SNociceControl(null);

		tabChange = new TabChange(null, tabItem);
		tabChange.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		tabChange.setIEventCallback(this);
		tabChange.setTabContent(sNociceControl);
	}

	/**
	 * Follows the child chain down to the deepest activity currently shown, or returns this screen
	 * when it has no child.
	 */
	private Activity getCurrView() {
		Activity a = this;
		while (a.getChild() != null) {
			a = a.getChild();
		}
		return a;
	}

	@Override
	public void back() {
		destroy();
	}

	/**
	 * back(), the back button and the switch to SMainHall all end here. The null check on
	 * as_back_btn makes any later call skip the release block.
	 */
	@Override
	public void destroy() {
		super.destroy();
		if (as_back_btn != null) {
			as_back_btn.recycle();
			as_back_btn = null;
			btn_4t_wave.recycle();
			btn_4t_wave = null;
			btn_bg_4t_2.recycle();
			btn_bg_4t_2 = null;
			s_bg2.recycle();
			s_bg2 = null;
			s_title.recycle();
			s_title = null;
			s_bg3.recycle();
			s_bg3 = null;
			s_text5.recycle();
			s_text5 = null;
			smithy_right_bg2.recycle();
			smithy_right_bg2 = null;
			s_text25.recycle();
			s_text25 = null;
			btn_bg2_03.recycle();
			btn_bg2_03 = null;
			s_text2.recycle();
			s_text2 = null;
			s_bg8.recycle();
			s_bg8 = null;

			boxes.destroyBoxImg21();
			boxes.destroyBoxImg22();

			sListShow.destroy();

			menuShow.destroy();

			btnLayout.removeALl();

			tabChange.removeALl();

			if (sApplyHistroy != null) {
				sApplyHistroy.destroy();
				sApplyHistroy = null;
			}
			if (sNociceControl != null) {
				sNociceControl.destroy();
				sNociceControl = null;
			}
			activityBg.destroy();
		}
	}

	@Override
	public void doing() {
		sListShow.doing();
		menuShow.doing();
		tabChange.doing();

		// The handler raises this flag when the join reply arrives, and clearing it means the
		// reply message is queued only once. On option 0, the pending tab, if it is the one shown,
		// is replaced by a fresh SApplyHistroy.
		if (sociatyHandler.joinGuildsEnable) {
			WaitingShow.cancel();
			sociatyHandler.joinGuildsEnable = false;
			if (sociatyHandler.joinGuildsOption == 0) {
				if (sApplyHistroy != null) {
					sApplyHistroy.destroy();
					sApplyHistroy = new SApplyHistroy();
					sApplyHistroy.setEventCallback(this);
					tabChange.setTabContent(sApplyHistroy);
				}
			}
			MessageManager.getInstance().addMessageItem(new MessageItem(sociatyHandler.joinGuildsString));
		}

		// On option 0, the list entry whose id matches sApplyHistroy.getRemoveId() has its applied
		// marker reset to 0, stopping at the first match. The same id's cell is then removed from
		// the pending tab.
		if (sociatyHandler.repealJoinEnable) {
			WaitingShow.cancel();
			sociatyHandler.repealJoinEnable = false;
			if (sociatyHandler.repealJoinOption == 0) {
				for (int i = 0; i < sociatyHandler.sociatyListVoList.size(); i++) {
					if (sociatyHandler.sociatyListVoList.get(i).id == sApplyHistroy.getRemoveId()) {
						sociatyHandler.sociatyListVoList.get(i).applied = 0;
						break;
					}
				}
				sApplyHistroy.removeCell(sApplyHistroy.getRemoveId());
			}
			MessageManager.getInstance().addMessageItem(new MessageItem(sociatyHandler.repealJoinStr));
		}

		// Option 0 posts the welcome text with the hero's guild name. Option 1 drops the cell for
		// applyNoticeId from the pending tab, if that tab is shown.
		if (sociatyHandler.applyNoticeEnable) {
			sociatyHandler.applyNoticeEnable = false;
			if (sociatyHandler.applyNoticeOption == 0) {
				MessageManager.getInstance().addMessageItem(new MessageItem(Strings.format(R.string.sociaty_welcome, HeroData.getInstance().guildName)));
			} else if (sociatyHandler.applyNoticeOption == 1) {
				if (sApplyHistroy != null) {
					sApplyHistroy.removeCell(sociatyHandler.applyNoticeId);
				}
			}
		}

		// Once the hero belongs to a guild, every child screen is destroyed from the deepest
		// upward. The loop ends only when each destroy removes that child from the chain. The
		// parent is read first, and then asked to show SMainHall in place of this screen.
		if (!HeroData.getInstance().guildName.equals("")) {
			while (getCurrView() != this) {
				getCurrView().destroy();
			}
			Activity a = getParent();
			destroy();
			a.show(new SMainHall());
		}
	}

	@Override
	public void eventCallback(EventResult result, Object source) {
		if (source.equals(sListShow)) {
			// Event 0 from the list rebuilds the notice control for the selected entry and forces
			// tab 0. Any pending-tab control is dropped first, so the two never coexist.
			if (result.event == 0) {
				// 帮会公告
				if (sNociceControl != null) {
					sNociceControl.destroy();
					sNociceControl = null;
				}
				if (sApplyHistroy != null) {
					sApplyHistroy.destroy();
					sApplyHistroy = null;
				}
				sNociceControl = new SNociceControl(sListShow.getSelectVo());
				tabChange.setSelectedID(0);
				tabChange.setTabContent(sNociceControl);
			}
		} else if (source.equals(btnLayout)) {
			if (result.event == 0) {
				switch (result.value) {
				case 0:
					destroy();
					break;
				case 1:
					// A press id of -1 means no guild row is chosen. The flag is cleared before
					// the request so an old true value is not read as this reply.
					if (sListShow.getPressId() != -1) {
						// 请求网络 加入帮会
						sociatyHandler.joinGuildsEnable = false;
						sociatyHandler.reqJoinGuilds(sListShow.getPressId());
						WaitingShow.show();
					} else {
						MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.sociaty_select)));
					}
					break;
				case 2:
					// 建立帮会
					show(new SCreateView());
					break;
				}
			}
		} else if (source.equals(sApplyHistroy)) {
			// result.value is passed straight to reqRepealJoin as the id to withdraw.
			if (result.event == 0) { // 请求网络 取消加入
				sociatyHandler.repealJoinEnable = false;
				sociatyHandler.reqRepealJoin(result.value);
				WaitingShow.show();
			}
		} else if (source == tabChange) {
			// A tab switch only acts when the target content is absent. It destroys the other
			// control before creating the new one, so exactly one of them is set afterwards.
			if (result.event == 0) {
				switch (result.value) {
				case 0:// 帮会公告
					if (sNociceControl == null) {
						sApplyHistroy.destroy();
						sApplyHistroy = null;
						sNociceControl = new SNociceControl(sListShow.getSelectVo());
						tabChange.setTabContent(sNociceControl);
					}
					break;
				case 1:// 等待处理
					if (sApplyHistroy == null) {
						sNociceControl.destroy();
						sNociceControl = null;
						sApplyHistroy = new SApplyHistroy();
						sApplyHistroy.setEventCallback(this);
						tabChange.setTabContent(sApplyHistroy);
					}
					break;
				}
			}
		}
	}

	@Override
	public void init() {
		// Hit widths are half the back image and heights are half the wave image, matching the
		// two-state layouts. For example, a 100-pixel-wide back image gives an item at SCREEN_W -
		// 50 that is 50 pixels wide.
		btnLayout.addItem(Consts.SCREEN_W - as_back_btn.getWidth() / 2, 0, as_back_btn.getWidth() / 2, as_back_btn.getHeight());
		btnLayout.addItem(482, 356, btn_4t_wave.getWidth(), btn_4t_wave.getHeight() / 2);
		btnLayout.addItem(640, 356, btn_4t_wave.getWidth(), btn_4t_wave.getHeight() / 2);

		// Tab id 0 is the guild notice and id 1 is the pending list, matching the cases in
		// eventCallback.
		tabChange.addItem(522, 311, 83, 33);
		tabChange.addItem(620, 311, 83, 33);

		// Drops any apply notice flagged before this screen opened, so doing() does not post a
		// stale one.
		sociatyHandler.applyNoticeEnable = false;
	}

	@Override
	public void paint(Graphics g) {

		// Drawing order sets the layering: background and frames first, then the list, buttons and
		// tabs, with menuShow drawn last on top.
		activityBg.draw(g);

		HighGraphics.drawImage(g, s_title, 16, 11);

		boxes.draw(g, (byte) 47, 17, 84, 436, 322);
		boxes.draw(g, (byte) 46, 27, 96, 415, 300);

		HighGraphics.drawImage(g, smithy_right_bg2, 230, 240, 3);

		HighGraphics.drawImage(g, s_bg2, 458, 46);

		HighGraphics.fillRect(g, 491, 88, 265, 288, 3782398);

		boxes.draw(g, (byte) 46, 476, 94, 300, 220);

		HighGraphics.drawImage(g, s_bg3, 476, 76, 1, 1, 151, 31);
		// The header strip is the same 151x31 piece drawn twice. The second copy is drawn via
		// drawImageRotate with transform 2 at x 625, next to the first at 476.
		HighGraphics.drawImageRotate(g, s_bg3, 625, 76, 151, 31, 1, 1, 2);

		// This decoration is drawn only while the notice tab is selected.
		if (tabChange.getSelectedID() == 0) {
			HighGraphics.drawImage(g, s_bg8, 626, 219, 33);
		}

		sListShow.draw(g);

		btnLayout.draw(g);

		tabChange.draw(g);

		menuShow.draw(g);
	}

	@Override
	public void pointerDragged(int x, int y) {
		// Pointer events go to every child with no early stop, so each child does its own hit
		// test.
		sListShow.pointerDragged(x, y);
		menuShow.pointerDragged(x, y);
		btnLayout.pointerDragged(x, y);
		tabChange.pointerDragged(x, y);
	}

	@Override
	public void pointerPressed(int x, int y) {
		sListShow.pointerPressed(x, y);
		menuShow.pointerPressed(x, y);
		btnLayout.pointerPressed(x, y);
		tabChange.pointerPressed(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		sListShow.pointerReleased(x, y);
		menuShow.pointerReleased(x, y);
		btnLayout.pointerReleased(x, y);
		tabChange.pointerReleased(x, y);
	}

	@Override
	public void resume() {
		// Only the list is resumed along with the base activity.
		super.resume();
		sListShow.resume();
	}
}

/*
 * Runs a multi-function camp screen with a tab strip, a back button and one function panel, and
 * evolution is the only type it builds. init adds the tab and the back button, then calls
 * initContent. initContent checks the level lock for the inherited flag and either builds and
 * initialises the matching InstituteFunction or shows the required level and closes the screen.
 * Each tick, paint and pointer event is forwarded to the layouts, the current function and the
 * menu show. destroy runs clean, which releases the images, boxes and sound effects loaded in the
 * constructor.
 */
package com.evrabex.game.user.institute;

import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.game.square.marry.MarrayMsgReceiveController;
import com.evrabex.game.square.subview.base.SLimitLevel;
import com.evrabex.game.user.ActivityBg;
import com.evrabex.game.user.chat.allbugle.BugleTips;
import com.evrabex.game.user.institute.funtion.EvolutionFuction;
import com.evrabex.game.user.institute.funtion.InstituteFunction;
import com.evrabex.game.user.invite.InviteBtn;
import com.evrabex.game.user.show.MenuShow;
import com.evrabex.game.user.smithy.data.HelpData;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Numbers;
import com.evrabex.resource.SoundManager;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;
import com.evrabex.window.layout.TabChange;
import com.evrabex.window.uieditor.IDrawUIEditor;
import com.evrabex.window.uieditor.UIEditor;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 多功能营
 * 
 */
public class Institution extends Activity implements IEventCallback, IAbsoluteLayoutItem, IDrawUIEditor{

	/**
	 * The only type initContent builds; getRealType and getBtnIndexByType return it for any input.
	 */
	public static final byte TYPE_EVOLUTION = 0;//0进阶

	private Image imgSmithyRightBg2;
	private Image imgBtnBack; //返回按钮
	private Image imgSmithyMenuTexts; // 菜单
	private Image imgSmithyTitle; // 标

	private Image imgSmithyMenuBg;
	private Image imgBanTouMing;// 半透明
	private IAbsoluteLayoutItem tabItem = new IAbsoluteLayoutItem() {

		@Override
		public void drawLayoutItem(Graphics g, int itemID, int x, int y, int w, int h, boolean isFocus) {
			// A tab is grayed while its function is locked. Backgrounds come from a 92x50 strip,
			// row 0 when focused and row 50 otherwise. Captions come from 50x23 cells at column
			// 50*itemID, row 22 when focused, both drawn at x + w/2 with anchor 1.
			boolean canOpend = checkFuction(getRealType(itemID));// 没有锁定
			HighGraphics.drawImage(g, imgSmithyMenuBg, x + w / 2, y, 0, isFocus ? 0 : 50, 92, 50, 1, canOpend ? null
					: UIUtil.getGrayPaint());
			HighGraphics.drawImage(g, imgSmithyMenuTexts, x + w / 2, y + h / 2 - 10, 50 * itemID, isFocus ? 22 : 0, 50,
					23, 1, canOpend ? null : UIUtil.getGrayPaint());
		}

	};// 标签

	private ButtonLayout btnLayout; // 返回按钮
	private TabChange tabLayout; // 标签项
	private UIEditor ue;
	private ActivityBg acBg = new ActivityBg();
	private InstituteFunction instituteFuction; // 功能模块
	private MenuShow menuShow = new MenuShow(this, 0, 480);
	private Boxes boxes;

	public Institution() {
		super();
		imgSmithyRightBg2 = ImagesUtil.createImage(R.drawable.smithy_right_bg2);
		imgBtnBack = ImagesUtil.createImage(R.drawable.as_back_btn);
		imgSmithyMenuTexts = ImagesUtil.createImage(R.drawable.ui_yj_jhj);
		imgSmithyTitle = ImagesUtil.createImage(R.drawable.ui_yj_bt);
		imgSmithyMenuBg = ImagesUtil.createImage(R.drawable.btn_view_01);
		imgBanTouMing = ImagesUtil.createImage(R.drawable.bantouming);

		// Both layouts span the full screen and report to eventCallback here; btnLayout draws
		// through drawLayoutItem, and tabLayout draws through tabItem.
		btnLayout = new ButtonLayout(null, this);
		btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		btnLayout.setIEventCallback(this);

		tabLayout = new TabChange(null, tabItem);

		tabLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		tabLayout.setIEventCallback(this);

		tabLayout.setSelectedID(TYPE_EVOLUTION);
		// The UI editor loads its layout from /ui/smithy and calls back into drawUIEditor for its
		// box items.
		ue = new UIEditor("/ui/smithy", this);
		ue.initImages(new Image[] { imgSmithyTitle, imgSmithyRightBg2, imgBanTouMing });

		// 强化
		Numbers.loadSmithyStrengthLevel();
		// The sound effects and box images loaded here are released again in clean.
		SoundManager.getInstance().loadEffect(R.raw.sfx_204);
		SoundManager.getInstance().loadEffect(R.raw.sfx_203);
		HelpData.init();

		boxes = new Boxes();
		boxes.loadBoxQ5();
		boxes.loadBoxImg22();
		boxes.loadBoxImg27();
		// The invite button, the marriage order display and the bugle tips are hidden while this
		// screen exists.
		InviteBtn.getInstance().setCanShow(false);
		MarrayMsgReceiveController.getInstance().setOrderShow(false);
		BugleTips.getInstance().setVisible(false);
	}

	/**
	 * 判断功能是否属于锁定范围//没锁定true
	 * 
	 * @param type
	 * @return
	 */
	private boolean checkFuction(int type) {
		// Looks up the lock key for the type, which is 13 for any type, and asks SLimitLevel
		// whether it is open.
		byte open = getRealFuctionFlag(type);
		return SLimitLevel.getInstance().checkOpen(open);
	}

	private boolean checkSelf(int type) {
		// True when the type is already active, so eventCallback can skip rebuilding it.
		return flag == type;
	}

	/**
	 * 根据类型获取按钮索引
	 * 
	 * @param type
	 * @return
	 */
	private byte getBtnIndexByType(byte type) {
		switch (type) {

		}
		return TYPE_EVOLUTION;
	}

	/**
	 * 获取功能的对应key
	 * 
	 * @param type
	 * @return
	 */
	private byte getRealFuctionFlag(int type) {
		switch (type) {

		}
		return 13;
	}

	/**
	 * 获取真实类型
	 * 
	 * @param type
	 * @return
	 */
	private byte getRealType(int type) {
		switch (type) {
		}
		return TYPE_EVOLUTION;
	}

	private void initContent() {
		// For an open type, any previous function is cleaned before its replacement is built; a
		// type with no case keeps the cleaned instituteFuction and runs init on it again.
		if (checkFuction(flag)) {
			if (instituteFuction != null) {
				instituteFuction.clean();
			}
			switch (flag) {
			case TYPE_EVOLUTION:
				instituteFuction = new EvolutionFuction(this);
				break;
			}
			if (instituteFuction != null) {
				instituteFuction.init();
			}
		} else {
			// When the function is locked, the player gets a message with the level required for
			// the lock key, and the screen closes itself.
			MessageManager.getInstance().addMessageItem(
					new MessageItem(Strings.format(R.string.square_tip31, SLimitLevel.getInstance().getLimitLevel(
							getRealFuctionFlag(flag)))));
			destroy();
		}
	}

	@Override
	public void back() {
		// Closing through destroy also runs clean, so every resource of the screen is released.
		destroy();
	}

	public void clean() {
		acBg.destroy();
		imgBtnBack.recycle();
		imgBtnBack = null;

		imgSmithyMenuTexts.recycle();
		imgSmithyMenuTexts = null;

		imgSmithyTitle.recycle();
		imgSmithyTitle = null;
		imgSmithyRightBg2.recycle();
		imgSmithyRightBg2 = null;

		imgSmithyMenuBg.recycle();
		imgSmithyMenuBg = null;
		imgBanTouMing.recycle();
		imgBanTouMing = null;

		// The current function is destroyed here, whereas switching types only cleans it.
		if (instituteFuction != null) {
			instituteFuction.destroy();
		}
		menuShow.destroy();
		boxes.destroyBoxImg22();
		boxes.destroyBoxQ5();
		boxes.destroyBoxImg27();
		SoundManager.getInstance().unloadEffect(R.raw.sfx_204);
		SoundManager.getInstance().unloadEffect(R.raw.sfx_203);
	}

	@Override
	public void destroy() {
		// The superclass teardown runs before the resources are released.
		super.destroy();
		clean();
	}

	@Override
	public void doing() {
		// doing, paint and the pointer handlers use instituteFuction with no null check, so they
		// rely on initContent having built it during init.
		instituteFuction.doing();
		menuShow.doing();
	}

	/**
	 * 画返回键按钮
	 */
	@Override
	public void drawLayoutItem(Graphics g, int itemID, int x, int y, int w, int h, boolean isFocus) {
		switch (itemID) {
		case 0: // 返回按钮
			// The focused frame of the two-frame back image starts at half its width. The right
			// edge is anchored at x + w, so with the item at (700, 0, 100, 100) the image ends at
			// x 800.
			HighGraphics.drawImage(g, imgBtnBack, x + w, y, isFocus ? imgBtnBack.getWidth() / 2 : 0, 0, imgBtnBack
					.getWidth() / 2, imgBtnBack.getHeight(), Graphics.RIGHT);
			break;
		}
	}

	@Override
	public void drawUIEditor(Graphics g, short itemID, int x, int y, short w, short h) {
		switch (itemID) {
		case 0:
			boxes.draw(g, (byte) 47, x, y, w, h);
			break;
		case 3:
			boxes.draw(g, (byte) 52, x, y, w, h);
			break;
		case 5:
			boxes.draw(g, (byte) 57, x, y, w, h);
			break;
		}
	}

	@Override
	public void eventCallback(EventResult eventResult, Object obj) {
		// 玩家单击事件
		if (eventResult.event == 0) {
			// 按钮单击事件
			if (obj == btnLayout) {
				switch (eventResult.value) {
				case 0: // 返回
					back();
					break;
				}
			} else if (obj == tabLayout) {
				// Negative values from the tab strip are ignored, and choosing the type that is
				// already active does nothing.
				if (eventResult.value > -1) {
					byte type = getRealType(eventResult.value);
					if (!checkSelf(type)) {
						flag = type;
						initContent();
					}
				}
			}
		}
	}

	@Override
	public void init() {

		// The tab is enabled by lock key 22, while its gray look and initContent use key 13 from
		// getRealFuctionFlag.
		tabLayout.addItem(150, 30, 92, 50, SLimitLevel.getInstance().checkOpen((byte) 22) ? true : false);// 进阶

		tabLayout.setSelectedID(getBtnIndexByType(flag));

		// The back button is a 100x100 hit area at x 700, y 0.
		btnLayout.addItem(700, 0, 100, 100); // 返回按钮
		initContent();
	}

	@Override
	public void paint(Graphics g) {
		acBg.draw(g);
		ue.draw(g);
		tabLayout.draw(g);
		btnLayout.draw(g);
		instituteFuction.draw(g);
		menuShow.draw(g);
	}

	@Override
	public void pointerDragged(int x, int y) {
		tabLayout.pointerDragged(x, y);
		instituteFuction.pointerDragged(x, y);
		menuShow.pointerDragged(x, y);
		btnLayout.pointerDragged(x, y);
	}

	@Override
	public void pointerPressed(int x, int y) {
		btnLayout.pointerPressed(x, y);
		// Presses reach btnLayout first, while drags and releases reach tabLayout first.
		tabLayout.pointerPressed(x, y);
		menuShow.pointerPressed(x, y);
		instituteFuction.pointerPressed(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		tabLayout.pointerReleased(x, y);
		instituteFuction.pointerReleased(x, y);
		menuShow.pointerReleased(x, y);
		btnLayout.pointerReleased(x, y);
	}

	@Override
	public void resume() {
		// On return to the screen the current function, if one was built, is initialised again.
		if (instituteFuction != null) {
			instituteFuction.init();
		}
	}

}

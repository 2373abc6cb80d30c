/*
 * Runs the smithy screen, where six equipment tools (strength, inlay, melting, append, change,
 * shield) share one tab bar and exactly one SmithyFunction panel is live at a time. The
 * constructor loads images, sounds, box styles and guide progress, and init then adds the tabs and
 * builds the panel for the starting type. Tab events swap the panel through initContent, while
 * doing, paint and the pointer methods forward to the panel, menu and layouts. smithyFuction is
 * only assigned in initContent, so init must run before doing, paint or pointer events reach the
 * panel. destroy calls clean, which recycles every image and unloads the two sound effects.
 */
package com.evrabex.game.user.smithy;

import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.newhand.FristGuide;
import com.evrabex.data.role.HeroData;
import com.evrabex.game.square.marry.MarrayMsgReceiveController;
import com.evrabex.game.square.subview.base.SLimitLevel;
import com.evrabex.game.user.ActivityBg;
import com.evrabex.game.user.invite.InviteBtn;
import com.evrabex.game.user.show.MenuShow;
import com.evrabex.game.user.smithy.data.HelpData;
import com.evrabex.game.user.smithy.fuction.AppendFunction;
import com.evrabex.game.user.smithy.fuction.ChangeFunction;
import com.evrabex.game.user.smithy.fuction.MeltingFuction;
import com.evrabex.game.user.smithy.fuction.ShieldFunction;
import com.evrabex.game.user.smithy.fuction.SmithyFunction;
import com.evrabex.game.user.smithy.fuction.StrengthFunction;
import com.evrabex.game.user.smithy.fuction.inlay.InlayFunction;
import com.evrabex.region.Region;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Numbers;
import com.evrabex.resource.SoundManager;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.resource.animi.AnimiInfo;
import com.evrabex.resource.animi.AnimiPlayer;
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
 * The TYPE_ constants are also the tab ids and the value kept in flag, so the id, type and
 * tab-index mappings below are identity mappings.
 */
public class Smithy extends Activity implements IEventCallback, IAbsoluteLayoutItem, IDrawUIEditor {

	public static final byte TYPE_STRENGTH = 0;
	public static final byte TYPE_INLAY = 1;
	public static final byte TYPE_MELTING = 2;
	public static final byte TYPE_APPEND = 3;
	public static final byte TYPE_CHANGE = 4;
	public static final byte TYPE_SHIELD = 5;

	private Image imgSmithyRightBg2 = ImagesUtil.createImage(R.drawable.smithy_right_bg2);
	private Image imgBtnBack = ImagesUtil.createImage(R.drawable.as_back_btn);
	private Image imgSmithyMenuTexts = ImagesUtil.createImage(R.drawable.smithy_menu_text);
	private Image imgSmithyTitle = ImagesUtil.createImage(R.drawable.smithy_title);
	private Image imgSmithyMenuBg = ImagesUtil.createImage(R.drawable.btn_view_01);
	private Image imgBanTouMing = ImagesUtil.createImage(R.drawable.bantouming);

	private Image imgSmithyGuide = ImagesUtil.createImage("user/smithy", "smithy_guide_bg");
	private Image imgSmithyGuide2 = ImagesUtil.createImage("user/smithy", "smithy_guide_arrow");
	private Image ui_tjp_linhua = ImagesUtil.createImage(R.drawable.ui_tjp_linhua);

	private AnimiPlayer guidePlayer = new AnimiPlayer(new AnimiInfo(R.raw.smithy_guide));

	private ActivityBg acBg;
	private MenuShow menuShow;
	private ButtonLayout btnLayout;
	private TabChange tabLayout;
	private UIEditor ue;
	private boolean[] guideFinish;
	private Boxes boxes;

	private String[] guideTips;

	/**
	 * Draws one tab. Each tab is grayed out when its function is not yet open for the hero's
	 * level.
	 */
	private IAbsoluteLayoutItem tabItem = new IAbsoluteLayoutItem() {
		@Override
		public void drawLayoutItem(Graphics g, int id, int x, int y, int w, int h, boolean selected) {
			boolean isOpen = checkFuction(getRealType(id));
			// The tab background sheet holds two 92x50 frames: the top one (source y 0) for the
			// selected tab and the bottom one (source y 50) for the rest.
			HighGraphics.drawImage(g, imgSmithyMenuBg, x + w / 2, y, 0, selected ? 0 : 50, 92, 50, Graphics.HCENTER, isOpen ? null : UIUtil.getGrayPaint());
			// English text on the menu-text strip has uneven widths, so each tab uses its own
			// source rectangle. The selected text is drawn 4 px lower (y+20 against y+16).
			if (Region.isEn()) {
				switch (id) {
					case 0:
						HighGraphics.drawImage(g, imgSmithyMenuTexts, x + w / 2, y + (selected ? 20 : 16), 0, selected ? 23 : 0, 66, 22, Graphics.HCENTER, isOpen ? null : UIUtil.getGrayPaint());
						break;
					case 1:
						HighGraphics.drawImage(g, imgSmithyMenuTexts, x + w / 2, y + (selected ? 20 : 16), 67, selected ? 24 : 0, 41, selected ? 22 : 24, Graphics.HCENTER, isOpen ? null : UIUtil.getGrayPaint());
						break;
					case 2:
						HighGraphics.drawImage(g, imgSmithyMenuTexts, x + w / 2, y + (selected ? 20 : 16), 109, selected ? 25 : 0, 66, selected ? 21 : 24, Graphics.HCENTER, isOpen ? null : UIUtil.getGrayPaint());
						break;
					case 3:
						HighGraphics.drawImage(g, imgSmithyMenuTexts, x + w / 2, y + (selected ? 20 : 16), 176, selected ? 25 : 0, 64, 21, Graphics.HCENTER, isOpen ? null : UIUtil.getGrayPaint());
						break;
					case 4:
						HighGraphics.drawImage(g, imgSmithyMenuTexts, x + w / 2, y + (selected ? 20 : 16), selected ? 242 : 241, selected ? 25 : 0, 62, 21, Graphics.HCENTER, isOpen ? null : UIUtil.getGrayPaint());
						break;
					case 5:
						// The shield tab uses a separate image split into unselected (top) and
						// selected (bottom) halves. It is never grayed, even when closed.
						HighGraphics.drawImage(g, ui_tjp_linhua, x + w / 2, y + (selected ? 20 : 16), 0, selected ? ui_tjp_linhua.getHeight() / 2 : 0, ui_tjp_linhua.getWidth(), ui_tjp_linhua.getHeight() / 2, Graphics.HCENTER);
						break;
				}
			} else {
				if (id == 5) {
					HighGraphics.drawImage(g, ui_tjp_linhua, x + w / 2, y + (selected ? 20 : 16), 0, selected ? ui_tjp_linhua.getHeight() / 2 : 0, ui_tjp_linhua.getWidth(), ui_tjp_linhua.getHeight() / 2, Graphics.HCENTER);
				} else {
					// Other regions use fixed 50 px cells in the text strip. For example, tab 3
					// reads source x 150, with row 23 when selected.
					HighGraphics.drawImage(g, imgSmithyMenuTexts, x + w / 2, y + (selected ? 20 : 16), id * 50, selected ? 23 : 0, 50, 23, Graphics.HCENTER, isOpen ? null : UIUtil.getGrayPaint());
				}
			}
		}
	};

	// 功能区块
	private SmithyFunction smithyFuction;

	/**
	 * The id is passed straight to getRealFuctionFlag, so callers may pass either a tab id or a
	 * TYPE_ value, because the two are equal.
	 */
	private boolean checkFuction(int id) {
		byte fuction = getRealFuctionFlag(id);
		return SLimitLevel.getInstance().checkOpen(fuction);
	}

	/**
	 * flag holds the TYPE_ of the panel now shown.
	 */
	private boolean checkSelf(int id) {
		return this.flag == id;
	}

	private byte getBtnIndexByType(byte b) {
		int index = 0;
		switch (b) {
			case TYPE_INLAY:
				index = 1;
				break;
			case TYPE_MELTING:
				index = 2;
				break;
			case TYPE_APPEND:
				index = 3;
				break;
			case TYPE_CHANGE:
				index = 4;
				break;
			case TYPE_SHIELD:
				index = 5;
				break;
		}
		return (byte) index;
	}

	/** Maps a tab id to the function id checked by SLimitLevel. */
	private byte getRealFuctionFlag(int id) {
		// These ids must match the checkOpen arguments in init. Any other id falls back to 13, the
		// strength id.
		int fuction = 13;
		switch (id) {
			case 0:
				fuction = 13;
				break;
			case 1:
				fuction = 21;
				break;
			case 2:
				fuction = 22;
				break;
			case 3:
				fuction = 14;
				break;
			case 4:
				fuction = 23;
				break;
			case 5:
				fuction = 28;
				break;
		}
		return (byte) fuction;
	}

	private byte getRealType(int id) {
		byte type = TYPE_STRENGTH;
		switch (id) {
			case 0:
				type = TYPE_STRENGTH;
				break;
			case 1:
				type = TYPE_INLAY;
				break;
			case 2:
				type = TYPE_MELTING;
				break;
			case 3:
				type = TYPE_APPEND;
				break;
			case 4:
				type = TYPE_CHANGE;
				break;
			case 5:
				type = TYPE_SHIELD;
				break;
		}
		return type;
	}

	/**
	 * type picks the tab and panel that init will open first.
	 */
	public Smithy(byte type) {
		guidePlayer.setDuration(3);
		guidePlayer.setImage(0, imgSmithyGuide2);
		acBg = new ActivityBg();
		menuShow = new MenuShow(this, 0, 480);

		btnLayout = new ButtonLayout(null, this);
		btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		btnLayout.setIEventCallback(this);

		tabLayout = new TabChange(null, tabItem);
		tabLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		tabLayout.setIEventCallback(this);
		// This selection is replaced in init once flag is known.
		tabLayout.setSelectedID(0);

		ue = new UIEditor("/ui/smithy", this);
		ue.initImages(new Image[] { imgSmithyTitle, imgSmithyRightBg2, imgBanTouMing });

		Numbers.loadSmithyStrengthLevel();
		SoundManager.getInstance().loadEffect(R.raw.sfx_204);
		SoundManager.getInstance().loadEffect(R.raw.sfx_203);
		// Records guide step 4 as reached, then reads the per-tool smithy guide flags that
		// drawGuide and setGuideFinish use.
		FristGuide.getInstance().setOk(4);
		HelpData.init();
		guideFinish = FristGuide.getInstance().getSmithyGuide();
		boxes = new Boxes();
		boxes.loadBoxQ5();
		boxes.loadBoxImg22();
		boxes.loadBoxImg27();
		this.flag = type;
		guideTips = Strings.getStringArray(R.array.smithy_guide_tips);
		// Hides the invite button and the marriage-order popup while this screen is built.
		InviteBtn.getInstance().setCanShow(false);
		MarrayMsgReceiveController.getInstance().setOrderShow(false);
	}

	@Override
	public void back() {
		this.destroy();
	}

	/**
	 * Images are nulled after recycle, so clean must not run twice, and nothing may draw after it.
	 */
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
		imgSmithyGuide.recycle();
		imgSmithyGuide = null;
		imgSmithyGuide2.recycle();
		imgSmithyGuide2 = null;
		imgBanTouMing.recycle();
		imgBanTouMing = null;
		ui_tjp_linhua.recycle();
		ui_tjp_linhua = null;
		if (smithyFuction != null) {
			smithyFuction.destroy();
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
		// The base class is torn down first, then this screen's own resources are freed.
		super.destroy();
		clean();
	}

	@Override
	public void doing() {
		smithyFuction.doing();
		menuShow.doing();
		guidePlayer.nextFrame();
	}

	public void drawGuide(Graphics g, int step, int x, int y) {
		// The guide is shown only to heroes below level 51.
		if (HeroData.getInstance().level < 51) {
			StringBuffer sb = new StringBuffer();
			// Steps 7–11 all show tip 0, each gated by guideFinish[step-7]. For example, step 9
			// draws tip 0 unless guideFinish[2] is set.
			if (step > 6 && step < 12) {
				switch (step) {
					case 7:
						if (guideFinish[0])
							return;
						break;
					case 8:
						if (guideFinish[1])
							return;
						break;
					case 9:
						if (guideFinish[2])
							return;
						break;
					case 10:
						if (guideFinish[3])
							return;
						break;
					case 11:
						if (guideFinish[4])
							return;
						break;
				}
				sb.append(guideTips[0]);
			} else {
				// Gated steps return before anything is drawn. A step outside 1–12 still draws the
				// arrow and bubble, but with empty text.
				switch (step) {
					case 1:
						if (!guideFinish[0])
							sb.append(guideTips[1]);
						else
							return;
						break;
					case 2:
						if (!guideFinish[0])
							sb.append(guideTips[2]);
						else
							return;
						break;
					case 3:
						if (!guideFinish[1])
							sb.append(guideTips[3]);
						else
							return;
						break;
					case 4:
						if (!guideFinish[2])
							sb.append(guideTips[4]);
						else
							return;
						break;
					case 5:
						if (!guideFinish[3])
							sb.append(guideTips[5]);
						else
							return;
						break;
					case 6:
						if (!guideFinish[3])
							sb.append(guideTips[6]);
						else
							return;
						break;
					case 12:
						if (!guideFinish[4])
							sb.append(guideTips[7]);
						else
							return;
						break;
				}
			}
			guidePlayer.draw(g, x, y);
			// The bubble sits 45 px above the arrow, and its text is 5 px below the bubble's top.
			HighGraphics.drawImage(g, imgSmithyGuide, x, y - 45, Graphics.HCENTER);
			HighGraphics.drawString(g, sb.toString(), x, y - 45 + 5, Graphics.HCENTER, 0xb3ff2e);
		}
	}

	@Override
	public void drawLayoutItem(Graphics g, int id, int x, int y, int w, int h, boolean focused) {
		switch (id) {
			case 0:
				// The back image holds two frames side by side: the left one when idle and the
				// right one when focused. It is right-aligned to the item's edge.
				HighGraphics.drawImage(g, imgBtnBack, x + w, y, focused ? imgBtnBack.getWidth() / 2 : 0, 0, imgBtnBack.getWidth() / 2, imgBtnBack.getHeight(), Graphics.RIGHT);
				break;
		}
	}

	@Override
	public void drawUIEditor(Graphics g, short id, int x, int y, short w, short h) {
		// Only UI-editor slots 0, 3 and 5 are drawn here, each with its own box style. Other slots
		// draw nothing.
		switch (id) {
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
	public void eventCallback(EventResult result, Object widget) {
		// Event 0 is handled for both layouts, and every other event is ignored.
		switch (result.event) {
			case 0:
				if (widget == btnLayout) {
					switch (result.value) {
						case 0:
							back();
							break;
					}
				} else if (widget == tabLayout) {
					// A negative value means no tab was chosen. Reselecting the current tab does
					// not rebuild the panel.
					if (result.value > -1) {
						byte realType = getRealType(result.value);
						if (!checkSelf(realType)) {
							this.flag = realType;
							initContent();
						}
					}
				}
				break;
		}
	}

	@Override
	public void init() {
		// Tabs are added in id order, but on screen the append tab (id 3, x 242) sits between
		// strength (x 150) and inlay (x 334). The last argument marks each tab as enabled by
		// level.
		tabLayout.addItem(150, 30, 92, 50);
		tabLayout.addItem(334, 30, 92, 50, SLimitLevel.getInstance().checkOpen((byte) 21));
		tabLayout.addItem(426, 30, 92, 50, SLimitLevel.getInstance().checkOpen((byte) 22));
		tabLayout.addItem(242, 30, 92, 50, SLimitLevel.getInstance().checkOpen((byte) 14));
		tabLayout.addItem(518, 30, 92, 50, SLimitLevel.getInstance().checkOpen((byte) 23));
		tabLayout.addItem(610, 30, 92, 50, SLimitLevel.getInstance().checkOpen((byte) 28));
		// The single button, id 0, is the back button in the top-right corner.
		btnLayout.addItem(700, 0, 100, 100);
		tabLayout.setSelectedID(getBtnIndexByType(this.flag));
		initContent();
	}

	private void initContent() {
		// Reached from init and from tab changes. A closed function never creates a panel.
		if (checkFuction(this.flag)) {
			if (this.smithyFuction != null) {
				// The old panel is cleaned before it is replaced, so only one panel holds
				// resources at a time.
				this.smithyFuction.clean();
			}
			switch (this.flag) {
				case TYPE_STRENGTH:
					this.smithyFuction = new StrengthFunction(this);
					break;
				case TYPE_INLAY:
					this.smithyFuction = new InlayFunction(this);
					break;
				case TYPE_MELTING:
					this.smithyFuction = new MeltingFuction(this);
					break;
				case TYPE_APPEND:
					this.smithyFuction = new AppendFunction(this);
					break;
				case TYPE_CHANGE:
					this.smithyFuction = new ChangeFunction(this);
					break;
				case TYPE_SHIELD:
					this.smithyFuction = new ShieldFunction(this);
					break;
			}
			if (this.smithyFuction != null) {
				this.smithyFuction.init();
			}
		} else {
			// The closed case tells the player which level is needed, then closes the whole smithy
			// screen.
			MessageManager.getInstance().addMessageItem(new MessageItem(Strings.format(R.string.square_tip31, Integer.valueOf(SLimitLevel.getInstance().getLimitLevel(getRealFuctionFlag(this.flag))))));
			destroy();
		}
	}

	@Override
	public void paint(Graphics g) {
		// Draw order sets stacking: background, editor layout, tabs, back button, panel, then the
		// menu on top.
		this.acBg.draw(g);
		this.ue.draw(g);
		tabLayout.draw(g);
		btnLayout.draw(g);
		smithyFuction.draw(g);
		menuShow.draw(g);
	}

	@Override
	public void pointerDragged(int x, int y) {
		tabLayout.pointerDragged(x, y);
		smithyFuction.pointerDragged(x, y);
		menuShow.pointerDragged(x, y);
		btnLayout.pointerDragged(x, y);
	}

	@Override
	public void pointerPressed(int x, int y) {
		// On a press the back button and tabs are offered the event first and the panel last. On
		// drag and release the tabs go first.
		btnLayout.pointerPressed(x, y);
		tabLayout.pointerPressed(x, y);
		menuShow.pointerPressed(x, y);
		smithyFuction.pointerPressed(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		tabLayout.pointerReleased(x, y);
		smithyFuction.pointerReleased(x, y);
		menuShow.pointerReleased(x, y);
		btnLayout.pointerReleased(x, y);
	}

	@Override
	public void resume() {
		// Coming back to this screen re-runs init on the current panel so its data is rebuilt.
		if (this.smithyFuction != null) {
			this.smithyFuction.init();
		}
	}

	/**
	 * i is the guide index used by drawGuide (0–4). The flags are saved at once through
	 * FristGuide.
	 */
	public void setGuideFinish(int i) {
		guideFinish[i] = true;
		FristGuide.getInstance().writeSmithyGuide();
	}
}

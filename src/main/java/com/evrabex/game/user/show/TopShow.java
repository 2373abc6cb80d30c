/*
 * Builds the row of shortcut buttons along the top of the screen and opens the matching view when
 * one is tapped. init fills btnLayout with index 0 (gift bag) and index 1 (racing) at fixed
 * places, then one button per id from TopShowControl's show list, then a comment button at index
 * actionLists.size() + 2. drawLayoutItem and eventCallback both use this index scheme. doing
 * rebuilds the row when TopShowControl raises its flags. A second layout with forum and feedback
 * buttons exists only for cooperate values 499 and 876.
 */
package com.evrabex.game.user.show;

import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.citysuqare.SortLimit;
import com.evrabex.data.role.HeroData;
import com.evrabex.game.newhand.NewhandGuide;
import com.evrabex.game.square.GiftBag;
import com.evrabex.game.square.GiftBagActivity;
import com.evrabex.game.square.Racing.RacingView;
import com.evrabex.game.square.activity.ActivityView;
import com.evrabex.game.square.activity.FirstPayAct;
import com.evrabex.game.square.activity.InvitedFridsAct;
import com.evrabex.game.square.podium.MpSignIn;
import com.evrabex.game.square.subview.base.SLimitLevel;
import com.evrabex.game.square.worldBoss.WorldBoss;
import com.evrabex.game.user.ernie.ErnieView;
import com.evrabex.game.user.vip.VipView;
import com.evrabex.net.ConnPool;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.animi.AnimiInfo;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import j2ab.android.appstar.J2ABMIDletActivity;
import j2ab.android.appstar.J2ABappstar;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TopShow extends Control implements IAbsoluteLayoutItem,
		IEventCallback {

	private Image activity_font;
	private Image icon_invited_frids;
	private Image icon_first_pay;
	private Image imgPayVip;
	private Image imgCommentBtn;
	private Image icon_hd_qiandao;
	private Activity activity;
	private ButtonLayout btnLayout;
	private Image ui_enter_forum;
	private Image ui_icon_zhuan;
	private Image ui_cz_bwjy;
	private Image ui_feedback;
	private AnimiPlayer word_boss;
	/**
	 * Holds the show-list ids in button order. Button index i + 2 maps to actionLists.get(i).
	 */
	private ArrayList<Byte> actionLists;
	private ArrayList<SortLimit> showLists;
	private ButtonLayout btnLayout_forum;

	public TopShow(Activity activity, int x, int y) {
		this.activity = activity;
		this.activity_font = ImagesUtil.createImage(R.drawable.activity_font);
		this.icon_invited_frids = ImagesUtil
				.createImage(R.drawable.invited_title);
		icon_first_pay = ImagesUtil.createImage(R.drawable.icon_first_pay);
		imgPayVip = ImagesUtil.createImage(R.drawable.pay_vip_title);
		imgCommentBtn = ImagesUtil
				.createImage("tw", "upgrade_comment_btn");
		icon_hd_qiandao = ImagesUtil.createImage(R.drawable.icon_hd_qiandao);
		btnLayout = new ButtonLayout(null, this);
		btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		btnLayout.setIEventCallback(this);
		ui_enter_forum = ImagesUtil.createImage(R.drawable.ui_enter_forum);
		ui_feedback = ImagesUtil.createImage(R.drawable.ui_feedback);
		this.ui_icon_zhuan = ImagesUtil.createImage(R.drawable.ui_icon_zhuan);
		this.ui_cz_bwjy = ImagesUtil.createImage(R.drawable.ui_cz_bwjy);
		word_boss = new AnimiPlayer(new AnimiInfo("/ui_cz_bwjy"));
		word_boss.setImage(this.ui_cz_bwjy);
		word_boss.setDuration(5);
		word_boss.setCurrentAction(1);
		actionLists = new ArrayList<Byte>();
		showLists = new ArrayList<SortLimit>();

		// Only these two cooperate values create btnLayout_forum. Every later use checks the same
		// values because the field stays null otherwise.
		if (Consts.getCooperate() == 499
				|| Consts.getCooperate() == 876) {
			btnLayout_forum = new ButtonLayout(null,
					new IAbsoluteLayoutItem() {

						@Override
						public void drawLayoutItem(Graphics g, int index, int x,
								int y, int width, int height, boolean canSelected) {
							if (index == 0) {
								HighGraphics.drawImage(g, ui_enter_forum, x
										+ width / 2, y, Graphics.HCENTER);
							} else if (index == 1
									&& Consts.getCooperate() == 499) {
								HighGraphics.drawImage(g, ui_feedback, x
										+ width / 2, y, Graphics.HCENTER);
							}
						}
					});
			// Index 0 opens the forum and index 1 opens feedback; the second button is painted
			// only when the cooperate value is 499.
			btnLayout_forum.addItem(150, 11, 64, 64);
			btnLayout_forum.addItem(214, 11, 64, 64);
			btnLayout_forum.setIEventCallback(this);
		}
		init();
		// isSelectRacingBag is static, so each new TopShow resets the value shared by all users of
		// the flag.
		isSelectRacingBag = false;
	}

	@Override
	public void destroy() {
		activity_font.recycle();
		activity_font = null;
		icon_invited_frids.recycle();
		icon_invited_frids = null;
		icon_first_pay.recycle();
		icon_first_pay = null;
		imgPayVip.recycle();
		imgPayVip = null;
		ui_icon_zhuan.recycle();
		ui_icon_zhuan = null;
		activity = null;
		icon_hd_qiandao.recycle();
		icon_hd_qiandao = null;
		ui_enter_forum.recycle();
		ui_enter_forum = null;
		ui_cz_bwjy.recycle();
		ui_cz_bwjy = null;
		imgCommentBtn.recycle();
		imgCommentBtn = null;
		ui_feedback.recycle();
		ui_feedback = null;
		if (word_boss != null) {
			word_boss = null;
		}
		actionLists.clear();
		btnLayout.removeALl();
		if (Consts.getCooperate() == 499
				|| Consts.getCooperate() == 876) {
			btnLayout_forum.removeALl();
		}
	}

	@Override
	public void doing() {
		// The two flags form a two-step handshake. updateList turns into getList on one call, and
		// because getList is checked first, the rebuild through init happens on the following
		// call.
		if (TopShowControl.getInstance().getList == true) {
			TopShowControl.getInstance().getList = false;
			init();
		}

		if (TopShowControl.getInstance().updateList == true) {
			TopShowControl.getInstance().updateList = false;
			TopShowControl.getInstance().getList = true;
		}
		if (word_boss != null) {
			word_boss.nextFrame(true);
		}
	}

	@Override
	public void draw(Graphics g) {
		btnLayout.draw(g);
		// The forum row is drawn only when the cooperate value is 876.
		if (Consts.getCooperate() == 876) {
			btnLayout_forum.draw(g);
		}
	}

	@Override
	public void drawLayoutItem(Graphics g, int index, int x, int y, int width,
			int height, boolean canSelected) {
		// Buttons 0 and 1 draw nothing here.
		if (index == 0 || index == 1) {
		} else if (index == actionLists.size() + 2) {
			// 评论按钮
			if (HeroData.getInstance().isCanComment()) {
				HighGraphics.drawImage(g, this.imgCommentBtn, x, y);
			}
		} else if (index - 2 < actionLists.size()) {
			switch (actionLists.get(index - 2)) {
			case 0:
				HighGraphics.drawImage(g, this.activity_font, x + width / 2, y,
						Graphics.HCENTER);
				break;
			case 1:
				HighGraphics
						.drawImage(g, this.icon_invited_frids, x + width / 2,
								y, Graphics.HCENTER);
				break;
			case 2:
				HighGraphics.drawImage(g, this.icon_first_pay, x + width / 2, y,
						Graphics.HCENTER);
				break;
			case 3:
				HighGraphics.drawImage(g, this.imgPayVip, x + width / 2, y,
						Graphics.HCENTER);
				break;
			case 4:
				HighGraphics.drawImage(g, this.icon_hd_qiandao, x + width / 2,
						y, Graphics.HCENTER);
				break;
			case 5:// 特获转盘
				HighGraphics.drawImage(g, this.ui_icon_zhuan, x + width / 2, y,
						Graphics.HCENTER);
				break;
			case 6:// 世界BOSS
				// The world boss animation is shown only while the boss handler reports status
				// 0x01.
				if (ConnPool.getWorldBossHandler().activeStatus == (byte) 0x01
						&& word_boss != null) {
					word_boss
							.draw(g, x + width / 2, y + height / 2);
				}
				break;
			}
		}
	}

	public void eventCallback(EventResult ev, Object obj) {
		// equals is called on obj, so a null btnLayout_forum simply fails the match.
		if (obj.equals(btnLayout_forum)) {
			if (ev.value == 0) {
				J2ABMIDletActivity.DEFAULT_ACTIVITY.ndEnterAppBBS();
			} else {
				J2ABMIDletActivity.DEFAULT_ACTIVITY.ndUserFeedback();
			}
		} else if (obj.equals(btnLayout)) {
			if (ev.event == 0) {
				if (ev.value == 0) {// 礼包
					// The gift bag opens only when the level check passes and the bag index has
					// not passed the maximum gift count.
					if (GiftBag.getInstance().checkLevel()
							&& GiftBag.getInstance().index <= GiftBag
									.getInstance().getGiftMaxCount()) {
						activity.show(new GiftBagActivity((byte) 0));
					}
				} else if (ev.value == 1) {// 天梯
					if (SLimitLevel.getInstance().checkOpen((byte) 30)) {
						activity.show(new RacingView());
					}
				} else if (ev.value == actionLists.size() + 2) {
					if (HeroData.getInstance().isCanComment()) {
						J2ABappstar.openBrowser(HeroData.getInstance().commentUrl);
						HeroData.getInstance().comment();
						ConnPool.getLoginHandler().reqComment();
					}
				} else if (ev.value - 2 < actionLists.size()) {
					switch (actionLists.get(ev.value - 2)) {
					case 0:
						activity.show(new ActivityView());
						break;
					case 1:
						activity.show(new InvitedFridsAct());
						break;
					case 2:
						activity.show(new FirstPayAct());
						break;
					case 3:
						activity.show(new TipActivity(new VipView(), this));
						break;
					case 4:
						activity.show(new MpSignIn(0));
						break;
					case 5:
						ErnieView ernieView = new ErnieView();
						activity.show(new TipActivity(ernieView, this));
						break;
					case 6:// 世界BOSS
						if (ConnPool.getWorldBossHandler().activeStatus == (byte) 0x01) {
							if (SLimitLevel.getInstance().checkOpen(
									(byte) 32)) {
								activity.show(new WorldBoss());
							} else {
								// When the level limit for id 32 is not met, a message carrying
								// the required level is shown instead.
								MessageManager
										.getInstance()
										.addMessageItem(
												new MessageItem(

														Strings.format(
																R.string.square_tip31,
																SLimitLevel
																		.getInstance()
																		.getLimitLevel(
																				(byte) 32))));
							}
						}
						break;
					}
				}
				// The listener is told OK after any event 0 from btnLayout, whether or not a view
				// was opened.
				if (eventCallback != null) {
					eventCallback.eventCallback(new EventResult(EventResult.OK),
							this);
				}
			}

		}
	}

	/**
	 * Rebuilds the row from scratch, so the layout indexes always match the current actionLists.
	 */
	public void init() {
		actionLists.clear();
		showLists.clear();
		btnLayout.removeALl();
		btnLayout.addItem(688, 0, 107, 100);// 礼包
		btnLayout.addItem(688, 100, 90, 80);// 天梯

		if (TopShowControl.getInstance().getCanShowList() != null) {
			showLists = TopShowControl.getInstance().getCanShowList();
			for (int i = 0; i < showLists.size(); i++) {
				actionLists.add(showLists.get(i).id);
			}

		}
		for (int i = 0; i < actionLists.size(); i++) {
			// 80 则是图片长度和间隔和
			if (actionLists.get(i) == 6) {
				// List buttons run right to left, 80 pixels apart, starting at x 577: the first is
				// at 577 and the third at 417. World boss buttons (id 6) sit at y 0 and the others
				// at y 11.
				btnLayout.addItem(577 - i * 80, 0, 80, 80);
			} else {
				btnLayout.addItem(577 - i * 80, 11, 80, 80);
			}
		}
		btnLayout.addItem(177, 11, 77, 80);// 评论按钮
		// The gift bag button is shown only after the newhand guide is over.
		btnLayout.setItemVisible(0, NewhandGuide.getInstance().isGuideOver());
	}

	public void pointerDragged(int x, int y) {

		btnLayout.pointerDragged(x, y);
		if (Consts.getCooperate() == 499
				|| Consts.getCooperate() == 876) {
			btnLayout_forum.pointerDragged(x, y);
		}
	}

	public boolean pointerPressed(int x, int y) {
		btnLayout.pointerPressed(x, y);
		// The flag covers the box from (688, 100) to (788, 200), and is set or cleared on every
		// press.
		if (x >= 688 && y >= 100 && x <= 788 && y <= 200) {
			isSelectRacingBag = true;
		} else {
			isSelectRacingBag = false;
		}
		if (Consts.getCooperate() == 499
				|| Consts.getCooperate() == 876) {
			btnLayout_forum.pointerPressed(x, y);
		}
		return super.pointerPressed(x, y);
	}

	public void pointerReleased(int x, int y) {
		btnLayout.pointerReleased(x, y);
		if (Consts.getCooperate() == 499
				|| Consts.getCooperate() == 876) {
			btnLayout_forum.pointerReleased(x, y);
		}
	}

	/**
	 * This listener is the one told OK after btnLayout clicks.
	 */
	public void setEventCallback(IEventCallback eventCallback) {
		this.eventCallback = eventCallback;
	}

	public static boolean isSelectRacingBag = false;
}

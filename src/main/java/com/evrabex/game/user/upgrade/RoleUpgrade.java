/*
 * Shows the level-up popup: stat gains, the level change and a list of unlock entries, each with a
 * button that closes the popup and opens a related screen. The constructor loads every image and
 * builds the UIEditor layout plus two button layouts. parseData must run before init and draw,
 * since both read datas, and drawUIEditor reads proDatas. While drawing, the UIEditor calls back
 * into drawUIEditor for custom controls and into drawImageWidget to hide or swap widgets. Button
 * taps arrive in eventCallback, which routes entries through jumpView, while clean releases the
 * images and the level-up sound.
 */
package com.evrabex.game.user.upgrade;

import com.dorvafen.channelutil.FactoryChannel;
import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.role.HeroData;
import com.evrabex.game.GameController;
import com.evrabex.game.duplicate.DuplicateController;
import com.evrabex.game.newhand.NewhandGuide;
import com.evrabex.game.room.RoomController;
import com.evrabex.game.sociaty.sociatylist.SMainList;
import com.evrabex.game.square.community.CInfoView;
import com.evrabex.game.square.halloffame.HOFView;
import com.evrabex.game.square.mail.MView;
import com.evrabex.game.square.notice.NoticeView;
import com.evrabex.game.square.podium.MpView;
import com.evrabex.game.square.worldBoss.WorldBoss;
import com.evrabex.game.user.auction.AuctionView;
import com.evrabex.game.user.item.RoleBags;
import com.evrabex.game.user.pet.PetView;
import com.evrabex.game.user.show.RoleShowSelf;
import com.evrabex.game.user.skill.SkillView;
import com.evrabex.game.user.smithy.Smithy;
import com.evrabex.game.user.store.StoreView;
import com.evrabex.game.user.task.TaskView;
import com.evrabex.game.user.vip.VipView;
import com.evrabex.net.ConnPool;
import com.evrabex.net.Packet;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Numbers;
import com.evrabex.resource.SoundManager;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.resource.animi.AnimiInfo;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.Activity;
import com.evrabex.window.TipActivity;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;
import com.evrabex.window.uieditor.IDrawImageWidget;
import com.evrabex.window.uieditor.IDrawUIEditor;
import com.evrabex.window.uieditor.ImageModule;
import com.evrabex.window.uieditor.ImageWidget;
import com.evrabex.window.uieditor.UIEditor;

import j2ab.android.appstar.J2ABappstar;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class RoleUpgrade extends MessageItem implements IDrawUIEditor,
		IAbsoluteLayoutItem, IDrawImageWidget, IEventCallback {
	/**
	 * Unlock entries from parseData, one row and one button each; set to an empty array when the
	 * comment prompt replaces them.
	 */
	private UpgradeData[] datas;
	/**
	 * Stat labels from the user_pro string array; drawUIEditor reads indexes 0 to 3 and 6, so the
	 * array needs at least seven entries.
	 */
	private String proTexts[];

	private Image imgTaskIcos1, // 箭头
			imgSwing, // 经验进度条
			imgBanTouMing,// 半透明
			imgUpgradeLine,// 线
			imgUpgradeBoxBgTop, // 上窗口背景
			imgUpgradeLineBg, // 窗口线
			imgUpgradeTextBg, // 注释底板
			imgUpgradeBtnText, // 去做按钮
			imgBtn3tys, // 去做按钮底板
			imgUpgradeInfoBg, imgUpgradeIcos;
	private Image as_back_btn;

	// 分享按钮
	private Image shareImage;
	private AnimiInfo shareBtnAnimInfo;
	private AnimiPlayer shareBtnAni;

	// 评价界面
	private Image imgUpgradeComment, imgUpgradeComment2,
			imgUpgradeCommentText, imgUpgradeCommentTitle;

	/**
	 * Draws the "/ui/upgrade" layout and calls back into this object for custom controls and image
	 * widgets.
	 */
	private UIEditor ue;

	private Boxes boxes;

	/**
	 * Stat gains in packet order: index 0 is the life gain, indexes 1 to 4 are the four other
	 * stats.
	 */
	private int[] proDatas;
	/**
	 * Popup bounds, 395 by 392, centred on the point (400, 230): x = 400 - 197 = 203 and y = 230 -
	 * 196 = 34, using integer division.
	 */
	private Rectangle rect;
	/**
	 * btnLayout holds one button per entry plus a trailing extra button; commentBtns holds comment
	 * (0), close (1) and share (2).
	 */
	private ButtonLayout btnLayout, commentBtns;
	private RoleShowSelf roleShowSelf;

	private ItemValue[] items;
	private int life;

	/**
	 * Loads every image, the sound and the layouts up front, and clean releases them. The comment
	 * images are loaded only if isCommentVisible holds at this moment.
	 */
	public RoleUpgrade() {
		title = "update";
		SoundManager.getInstance().loadEffect(R.raw.level_up);
		Debug.i("UpgradeBox  load");
		imgTaskIcos1 = ImagesUtil.createImage(R.drawable.task_icos_01);
		imgSwing = ImagesUtil.createImage(R.drawable.btn_bg2_09);
		imgBanTouMing = ImagesUtil.createImage(R.drawable.bantouming);
		imgUpgradeLine = ImagesUtil.createImage(R.drawable.upgrade_line);
		imgUpgradeBoxBgTop = ImagesUtil.createImage(R.drawable.upgrade_bg_top);
		imgUpgradeLineBg = ImagesUtil.createImage(R.drawable.upgrade_line_bg);
		imgUpgradeTextBg = ImagesUtil.createImage(R.drawable.upgrade_text_bg);
		imgUpgradeBtnText = ImagesUtil
				.createImage(R.drawable.upgrade_btn_text);
		imgBtn3tys = ImagesUtil.createImage(R.drawable.btn_3t_y_s);

		imgUpgradeInfoBg = ImagesUtil.createImage(R.drawable.upgrade_info_bg);

		imgUpgradeIcos = ImagesUtil.createImage(R.drawable.upgrade_icos2);
		as_back_btn = ImagesUtil.createImage(R.drawable.box_close);
		shareImage = ImagesUtil.createImage("share", "anniu2");
		shareBtnAnimInfo = new AnimiInfo("/share/anniu2");
		shareBtnAni = new AnimiPlayer(shareBtnAnimInfo);
		shareBtnAni.setImage(shareImage);
		shareBtnAni.setDuration(3);

		// 评价升级
		if (isCommentVisible()) {
			imgUpgradeComment = ImagesUtil.createImage("tw",
					"upgrade_comment"); // 评价
			imgUpgradeComment2 = ImagesUtil.createImage("tw",
					"upgrade_comment_2"); // 评价
			imgUpgradeCommentText = ImagesUtil.createImage("tw",
					"upgrade_comment_text"); // 评价
			imgUpgradeCommentTitle = ImagesUtil.createImage("tw",
					"upgrade_comment_title"); // 评价
		}

		ue = new UIEditor("/ui/upgrade", this);
		ue.initImages(new Image[] { imgUpgradeIcos, imgTaskIcos1, imgSwing,
				imgUpgradeBoxBgTop, imgBanTouMing });
		ue.setDrawImageWidget(this);

		boxes = new Boxes();
		boxes.loadBoxImg26();
		boxes.loadBoxImg27();
		boxes.loadBoxImg24();

		rect = new Rectangle();
		rect.w = 395;
		rect.h = 392;
		rect.x = 400 - rect.w / 2;
		rect.y = 230 - rect.h / 2;

		// Both layouts share rect as their draw area, so item positions added later are given
		// relative to the popup.
		btnLayout = new ButtonLayout(null, this);
		btnLayout.setDrawRect(rect.x, rect.y, rect.w, rect.h);
		btnLayout.setIEventCallback(this);

		// 评价按钮
		commentBtns = new ButtonLayout(null, new IAbsoluteLayoutItem() {

			// Draws only items 0 and 1, so the share item gets no image here. The close button
			// image holds two halves side by side, and the source x of w picks the right half
			// while selected.
			@Override
			public void drawLayoutItem(Graphics g, int item, int x, int y, int w, int h,
					boolean sel) {
				if (item == 0) {
					HighGraphics.drawImage(g,
							sel ? imgUpgradeComment2 : imgUpgradeComment, w
									/ 2 + x, h / 2 + y, 3);
				} 
					else if (item == 1) {
					HighGraphics.drawImage(g, as_back_btn, x, y, sel ? w : 0, 0,
							w, h);
				}
			}
		});
		commentBtns.setDrawRect(rect.x, rect.y, rect.w, rect.h);
		// The comment button starts with false, and parseData calls setItemVisible(0, true) when
		// the comment prompt applies.
		commentBtns.addItem(rect.w / 2 - 40, rect.h - 65, 79, 50, false); // 评论
		// Close sits near the top-right corner and is half the image width wide, matching one half
		// of the two-part sprite.
		commentBtns.addItem(rect.w - as_back_btn.getWidth() / 2 + 15, 12,
				as_back_btn.getWidth() / 2, as_back_btn.getHeight());// 返回
		commentBtns.addItem(rect.x + 60, 210, shareImage.getWidth() / 5,
				shareImage.getHeight());// 分享游戏
		commentBtns.setIEventCallback(this);
		roleShowSelf = new RoleShowSelf();
		roleShowSelf.setScale(0.7f);
		Numbers.loadImgUpgrade();
		proTexts = Strings.getStringArray(R.array.user_pro);
	}

	// 是否显示评价
	private boolean isCommentVisible() {
		return (HeroData.getInstance().isCanComment() && HeroData
				.getInstance().level == HeroData.getInstance().commentOpenLevel);
	}

	/**
	 * Hides the popup first, so even an unmatched flag closes it. Most flags rebuild a square view
	 * through showViewFromSquare, and flags 8 and 10 leave the current controller instead.
	 */
	private void jumpView(int flag) {
		// The controller flag is read before anything changes, so cases 8 and 10 can tell whether
		// that mode is already active.
		byte isLeft = GameController.getInstance().getFlag();
		setVisible(false);
		Debug.i("RoleUpgrade  flag=" + flag);
		switch (flag) {
		case 1:
			showViewFromSquare(flag, new StoreView());
			break;
		case 2:
			if (flag == 0) {
				GameController.getInstance().getCitySquare().cleanChild();
			} else {
				GameController.getInstance().jumpToCitySquare();
			}
			GameController.getInstance().getCitySquare().getCitySquareView()
					.show(new RoleBags());
			break;
		case 6:
			if (flag == 0) {
				GameController.getInstance().getCitySquare().cleanChild();
			} else {
				GameController.getInstance().jumpToCitySquare();
			}
			FactoryChannel.showPay(GameController.getInstance().getCitySquare()
					.getCitySquareView());
			break;
		case 7:
			showViewFromSquare(flag, new TipActivity(new VipView(), this));
			break;
		case 3:
			showViewFromSquare(flag, new TaskView());
			break;
		case 8:
			// With flag 2 already active, only the room's children are cleared. Otherwise the
			// current controller is destroyed, flag 2 is set and the room is quit.
			if (isLeft == 2) {
				((RoomController) GameController.getInstance()
						.getCurrentController()).cleanChild();
			} else {
				GameController.getInstance().getCurrentController().destroy();
				GameController.getInstance()
						.initFlag((byte) 2);
				DuplicateController.quitRoom();
			}
			break;
		case 13:
			showViewFromSquare(flag, new Smithy((byte) 0));
			break;
		case 14:
			showViewFromSquare(flag, new Smithy((byte) 3));
			break;
		case 23:
			showViewFromSquare(flag, new Smithy((byte) 4));
			break;
		case 10:
			// Same pattern as case 8 for flag 3, and the world boss entry flag is cleared before
			// the controller is torn down.
			if (isLeft == 3) {
				((DuplicateController) GameController.getInstance()
						.getCurrentController()).cleanChild();
			} else {
				WorldBoss.isWorldBossEntryBattle = false;
				GameController.getInstance().getCurrentController().destroy();
				GameController.getInstance().initFlag(
						(byte) 3);
				DuplicateController.quitRoom();
			}
			break;
		case 29:
			showViewFromSquare(flag, new PetView());
			break;
		case 12:
			showViewFromSquare(flag, new SkillView());
			break;
		case 4:
			showViewFromSquare(flag, new NoticeView());
			break;
		case 21:
			showViewFromSquare(flag, new Smithy((byte) 1));
			break;
		case 22:
			showViewFromSquare(flag, new Smithy((byte) 2));
			break;
		case 11:
			showViewFromSquare(flag, new MView(""));
			break;
		case 15:
			showViewFromSquare(flag, new SMainList());
			break;
		case 16:
			showViewFromSquare(flag, new CInfoView((byte) 1));
			break;
		case 17:
			showViewFromSquare(flag, new AuctionView());
			break;
		case 5:
			showViewFromSquare(flag, new MpView());
			break;
		case 19:
			showViewFromSquare(flag, new HOFView());
			break;
		default:
			break;
		}
	}

	/**
	 * Runs from clean, so the LBS recommendation request is sent only when the popup closes, and
	 * only above level 9.
	 */
	private void reqRecommendFriend() {
		if (HeroData.getInstance().level > 9) {
			ConnPool.getRoleHandler().reqLbsRecommend();
		}
	}

	/**
	 * A flag of 0 clears the square's children in place, any other flag jumps to the city square.
	 * In both cases the activity is then shown on the square view.
	 */
	private void showViewFromSquare(int flag, Activity activity) {
		if (flag == 0) {
			GameController.getInstance().getCitySquare().cleanChild();
		} else {
			GameController.getInstance().jumpToCitySquare();
		}
		GameController.getInstance().getCitySquare().getCitySquareView()
				.show(activity);
	}

	@Override
	public void clean() {
		super.clean();
		if (imgTaskIcos1 != null) {
			imgTaskIcos1.recycle();
			imgTaskIcos1 = null;
			imgSwing.recycle();
			imgSwing = null;
			imgBanTouMing.recycle();
			imgBanTouMing = null;
			imgUpgradeLine.recycle();
			imgUpgradeLine = null;
			imgUpgradeBoxBgTop.recycle();
			imgUpgradeBoxBgTop = null;
			imgUpgradeLineBg.recycle();
			imgUpgradeLineBg = null;
			imgUpgradeTextBg.recycle();
			imgUpgradeTextBg = null;
			imgUpgradeBtnText.recycle();
			imgUpgradeBtnText = null;
			imgBtn3tys.recycle();
			imgBtn3tys = null;
			imgUpgradeInfoBg.recycle();
			imgUpgradeInfoBg = null;
			imgUpgradeIcos.recycle();
			imgUpgradeIcos = null;

			shareImage.recycle();
			shareImage = null;
		}
		// The comment images are recycled here only if the constructor loaded them.
		if (imgUpgradeComment != null) {
			imgUpgradeComment.recycle();
			imgUpgradeComment = null;
			imgUpgradeComment2.recycle();
			imgUpgradeComment2 = null;
			imgUpgradeCommentText.recycle();
			imgUpgradeCommentText = null;
			imgUpgradeCommentTitle.recycle();
			imgUpgradeCommentTitle = null;
		}
		// Outside both guards, this release depends on as_back_btn still being set.
		as_back_btn.recycle();
		as_back_btn = null;
		Debug.i("UpgradeBox  clean");
		boxes.destroyBoxImg26();
		boxes.destroyBoxImg27();
		boxes.destroyBoxImg24();
		roleShowSelf.destroy();
		reqRecommendFriend();
		SoundManager.getInstance().unloadEffect(R.raw.level_up);
	}

	@Override
	public void doing() {
		roleShowSelf.doing();
		if (NewhandGuide.guideOver) {
			shareBtnAni.nextFrame();
		}
	}

	@Override
	public void draw(Graphics g) {
		if (visible) {
			// The UIEditor background and its callbacks are drawn first, so the entry rows and
			// buttons appear above them.
			ue.draw(g, rect.x, rect.y);

			g.setFont(SimpleUtil.SSMALL_FONT);
			for (int i = 0; i < datas.length; i++) {
				// Rows are 40 px apart starting 257 px below the popup top; entry 1 sits at rect.y
				// + 297.
				int y = rect.y + 257 + i * 40;
				int x = rect.x + 53;
				HighGraphics.drawImage(g, imgUpgradeLineBg, x, y);
				ImagesUtil.drawRoleLevel(g, datas[i].level, x, y-2);
				HighGraphics.drawString(g, datas[i].msg, x + 20, y + 5,
						0xffffff);
			}
			g.setFont(SimpleUtil.SMALL_FONT);
			btnLayout.draw(g);
			commentBtns.draw(g);
		}
	}

	@Override
	public void drawImageWidget(Graphics g, ImageWidget widget, int atX, int atY) {
		ImageModule module = widget.module;
		if (widget.key == 16) {
			// Key 16 is hidden once the first entry's level has been reached. With no entries and
			// the comment prompt active, it is replaced by the comment title.
			if (datas.length > 0) {
				if (datas[0].level <= HeroData.getInstance().level) {
					return;
				}
			} else {
				if (isCommentVisible()) {
					HighGraphics.drawImage(g, imgUpgradeCommentTitle, atX
							+ module.clipW / 2, atY + module.clipH / 2 + 5, 3);
					return;
				}
			}
		} else if (widget.key == 17) {
			// Key 17 is the opposite of key 16: drawn only when an entry exists and its level has
			// been reached.
			if (datas.length <= 0 || datas[0].level > HeroData.getInstance().level) {
				return;
			}
		} else if (widget.key == 18 || widget.key == 19) {
			// Keys 18 and 19 appear only when there are no entries, and key 19 becomes the comment
			// text while the prompt is active.
			if (datas.length > 0) {
				return;
			} else if (isCommentVisible() && widget.key == 19) {
				HighGraphics.drawImage(g, imgUpgradeCommentText, atX
						+ module.clipW / 2, atY - 10, 3);
				return;
			}
		}
		widget.draw(g, atX, atY, widget.scale, module.clipX, module.clipY,
				module.clipW, module.clipH, widget.rotate);
	}

	@Override
	public void drawLayoutItem(Graphics g, int item, int x, int y, int w, int h,
			boolean sel) {
		// Both sprites are split into top and bottom halves. The background uses its bottom half
		// when selected, the text its top half, and anchor 3 centres each on the button.
		HighGraphics.drawImage(g, imgBtn3tys, x + w / 2, y + h / 2, 0, sel ? imgBtn3tys.getHeight() / 2
				: 0, imgBtn3tys.getWidth(), imgBtn3tys.getHeight() / 2, 3);
		HighGraphics.drawImage(g, imgUpgradeBtnText, x + w / 2, y + h / 2, 0,
				sel ? 0 : imgUpgradeBtnText.getHeight() / 2, imgUpgradeBtnText
						.getWidth(), imgUpgradeBtnText.getHeight() / 2, 3);
	}

	@Override
	public void drawUIEditor(Graphics g, short control_id, int x, int y,
			short w, short h) {
		switch (control_id) {
		// Box style 52 is stretched 20 px upward so the frame reaches above the control's area.
		case 2:// 窗口背景图片
			boxes.draw(g, (byte) 52, x, y - 20, w, h + 20);
			break;
		case 9:// 增加字底画图
		{
			int angle = 0;
			int lineHeight = 0;
			int lineSkip = 0;
			int writeBegin = 0;
			int writeEnd = 0;
			byte base = 0;
			g.setFont(SimpleUtil.SSMALL_FONT);
			// The left label shows level minus one as the level just left; the right label shows
			// the current level.
			UIUtil.drawTraceString(g, "LV" + (HeroData.getInstance().level - 1), base, x + 32, y, 0x77e101, 0x003c3a,1);
			UIUtil.drawTraceString(g, "LV" + (int) HeroData.getInstance().level, base, x + 114, y, 0x77e101, 0x003c3a,1);
			// Stat rows start 25 px below the header at a 21 px pitch, each with a divider line
			// above it except the first. With x = 100, labels start at 111 and values at 196.
			angle = y + 25;
			lineHeight = 3;
			lineSkip = 21;
			writeBegin = x + 11;
			writeEnd = writeBegin + 85;
			UIUtil.drawShadowFrame(g, x, angle, w, h - 25, 0, 0x66);
			// proTexts[6] pairs with proDatas[0], the life gain; the next four rows pair
			// proTexts[0..3] with proDatas[1..4].
			HighGraphics.drawString(g, proTexts[6] + "：", writeBegin, angle + lineHeight, 0xf6ff);
			HighGraphics.drawString(g, "+" + proDatas[0], writeEnd, angle + lineHeight, 0x20fa29);
			angle += lineSkip;
			HighGraphics.drawImage(g, imgUpgradeLine, w / 2 + x, angle, 1);
			HighGraphics.drawString(g, proTexts[0] + "：", writeBegin, angle + lineHeight, 0xf6ff);
			HighGraphics.drawString(g, "+" + proDatas[1], writeEnd, angle + lineHeight, 0x20fa29);
			angle += lineSkip;
			HighGraphics.drawImage(g, imgUpgradeLine, w / 2 + x, angle, 1);
			HighGraphics.drawString(g, proTexts[1] + "：", writeBegin, angle + lineHeight, 0xf6ff);
			HighGraphics.drawString(g, "+" + proDatas[2], writeEnd, angle + lineHeight, 0x20fa29);
			angle += lineSkip;
			HighGraphics.drawImage(g, imgUpgradeLine, w / 2 + x, angle, 1);
			HighGraphics.drawString(g, proTexts[2] + "：", writeBegin, angle + lineHeight, 0xf6ff);
			HighGraphics.drawString(g, "+" + proDatas[3], writeEnd, angle + lineHeight, 0x20fa29);
			angle += lineSkip;
			HighGraphics.drawImage(g, imgUpgradeLine, w / 2 + x, angle, 1);
			HighGraphics.drawString(g, proTexts[3] + "：", writeBegin, angle + lineHeight, 0xf6ff);
			HighGraphics.drawString(g, "+" + proDatas[4], writeEnd, angle + lineHeight, 0x20fa29);
			g.setFont(SimpleUtil.SMALL_FONT);
			break;
		}
		case 10: {
			HighGraphics.drawString(g, proTexts[6], x + w / 2, h / 2 + y - 10,
					8, 0xffffff);
			HighGraphics.drawString(g, " +" + life, x + w / 2, h / 2 + y - 10,
					0xff6010);

		}
			break;
		case 11:// 描述底图
			boxes.draw(g, (byte) 51, x + 1, y + 1, w, h);
			break;
		case 12:
			// Items are laid out 56 px apart. A count is drawn at the item's bottom-right only
			// when more than one is held.
			if (items.length > 0) {
				for (int i = 0; i < items.length; i++) {
					items[i].draw(g, x + 25 + i * 56, y + h / 2, true);
					if (items[i].getCount() > 1) {
						HighGraphics.drawString(g, items[i].getCount() + "", x
								+ 25 + i * 56 + 29, y + h / 2 + 29,
								Graphics.RIGHT | Graphics.BOTTOM, 0xffffff);
					}
				}
			}
			break;
		case 13:// 底图
			boxes.draw(g, (byte) 49, x + 2, y, w - 4, h);
			break;
		case 14:
			// Draws the current level in the style-11 number font, centred in the control.
			Numbers.draw(g, (byte) 11, HeroData.getInstance().level,
					x + w / 2, y + h / 2, 3);
			break;
		case 15:
			roleShowSelf.draw(g, x + w / 2, y + 10);
			break;
		default:
			break;
		}
	}

	@Override
	public void eventCallback(EventResult result, Object source) {
		// Only event 0 is handled. Button values that fall outside datas, such as the trailing
		// extra button, do nothing here.
		if (result.event == 0) {
			if (source == btnLayout) {
				if (result.value > -1 && result.value < datas.length) {
					jumpView(datas[result.value].flag);// 跳转界面
				}
			} else if (source == commentBtns) {
				// The comment button opens commentUrl, records the comment locally and on the
				// server, then hides and destroys the popup.
				if (result.value == 0) {
					J2ABappstar.openBrowser(HeroData.getInstance().commentUrl);
					HeroData.getInstance().comment();
					setVisible(false);
					ConnPool.getLoginHandler().reqComment();
					destroy();
				} else if (result.value != 2 || !NewhandGuide.guideOver) {
					setVisible(false);
				}
			}
		}
	}

	@Override
	public void init() {
		// Resets the popup's start time, plays the level-up sound, then builds one button per
		// entry; datas must already be filled.
		beginTime = System.currentTimeMillis();
		SoundManager.getInstance().playEffect(R.raw.level_up);
		Debug.i("UpgradeBox  play");
		initBtn();
	}

	public void initBtn() {
		for (int i = 0; i < datas.length; i++) {
			// Buttons follow the rows at the same 40 px pitch. The last argument is true only for
			// the first entry, and only when that entry can jump.
			btnLayout.addItem(280, 252 + i * 40, 81, 30, datas[i].isCanJump
					&& i == 0);
		}
		// Added after the entries, so its index equals datas.length and eventCallback ignores it.
		btnLayout.addItem(300, 400, 50, 30);
	}

	public void parseData(Packet packet) {
		// Reads a fixed layout: one int for life, four shorts for the other stats, then a byte
		// count of entries, each a short level, a string and a byte flag.
		proDatas = new int[5];

		proDatas[0] = packet.decodeInt();// 生命值
		for (int i = 1; i < proDatas.length; i++) {
			proDatas[i] = packet.decodeShort();
		}
		int size = packet.decodeByte();
		datas = new UpgradeData[size];
		for (int i = 0; i < size; i++) {
			datas[i] = new UpgradeData();
			datas[i].level = packet.decodeShort();
			datas[i].msg = packet.decodeString();
			datas[i].flag = packet.decodeByte();
			// An entry can jump only if its level has already been reached and its flag is
			// positive; flag 0 marks an entry with no target.
			datas[i].isCanJump = datas[i].level <= HeroData.getInstance().level
			&& datas[i].flag > 0;
		}

		// 升级评论
		if (isCommentVisible()) {
			// At the comment level the entries are dropped, and the popup switches to the comment
			// prompt through drawImageWidget and the comment button.
			datas = new UpgradeData[0];
			// 显示评价界面
			commentBtns.setItemVisible(0, true);
		}
	}

	@Override
	public void pointerDragged(int x, int y) {
		btnLayout.pointerDragged(x, y);
		commentBtns.pointerDragged(x, y);
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		// Both layouts see every press before the base class handles it and supplies the return
		// value.
		btnLayout.pointerPressed(x, y);
		commentBtns.pointerPressed(x, y);
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		commentBtns.pointerReleased(x, y);
		btnLayout.pointerReleased(x, y);
		// Releasing outside the popup bounds closes it, after both layouts have processed the
		// release.
		if (!Rectangle.isIn(x, y, rect)) {
			setVisible(false);
		}
	}

	/**
	 * One unlock entry: the level it opens at, the text shown, the jumpView flag, and the cached
	 * jump rule from parseData.
	 */
	private class UpgradeData {
		public short level;
		public String msg;
		public byte flag;
		public boolean isCanJump;
	}
}

/*
 * Runs the world boss screen. The constructor loads images and box frames, builds the button
 * layout, and asks the world-boss handler for activity info. doing() is polled every frame: it
 * consumes flags that the room and world-boss handlers set when replies arrive, copies values into
 * local countdowns, and ticks them down roughly once a second. paint layers the background, the
 * editor layout, the buttons, the info text and the tips list. Button presses return through
 * eventCallback, which can start a match, open the ranking or award lists, or run a CD speed-up
 * confirm followed by a recharge prompt.
 */
package com.evrabex.game.square.worldBoss;

import com.dorvafen.channelutil.FactoryChannel;
import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.newhand.FristGuide;
import com.evrabex.data.role.HeroData;
import com.evrabex.game.room.WaitBattleView;
import com.evrabex.game.user.ActivityBg;
import com.evrabex.game.user.show.MenuShow;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.RoomHandler;
import com.evrabex.net.handler.WorldBossHandler;
import com.evrabex.resource.BattleWaitAnim;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.list.IListDrawLine;
import com.evrabex.window.control.list.RectList;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;
import com.evrabex.window.uieditor.IDrawUIEditor;
import com.evrabex.window.uieditor.UIEditor;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class WorldBoss extends Activity implements IDrawUIEditor, IEventCallback, IListDrawLine {

	/**
	 * Seconds until the activity closes, copied from the info reply and then counted down locally
	 * in doing().
	 */
	private int remainTime;// 关闭剩余时间
	private int cd_time;// CD剩余时间
	/**
	 * Static, so it is shared by every instance and replaced each time an info reply is consumed.
	 */
	private static String[] tips;// 提示内容
	private MultiText mt;// 多行文本
	private MessageBox mb;
	private RectList list;
	private MessageBox chargeBox;// 充值提示；
	private static WorldBoss instance;// 本类实例
	private MenuShow menuShow;// 菜单;
	private ActivityBg activityBg;
	private ButtonLayout btnLayout;
	private BattleWaitAnim bwAnim;// 匹配等待界面
	private RoomHandler roomHandler;// 匹配handler
	public boolean isReqTreasure = false;
	private WorldBossHandler worldBossHandler;// 世界BOSShandler
	protected Boxes boxes;// 边框
	/**
	 * Time of the last one-second tick, in milliseconds; it is set when info arrives and at each
	 * tick.
	 */
	private long startTickTime;// 倒计时的开始时间

	/**
	 * Set true here when a match succeeds. Nothing in this class ever resets it.
	 */
	public static boolean isWorldBossEntryBattle = false;

	/**
	 * The button index is the order in which init() adds items: 0 back, 1 start, 2 ranking, 3
	 * awards, 4 CD speed-up.
	 */
	private IAbsoluteLayoutItem btnItem_drawLayoutItem = new IAbsoluteLayoutItem() {

		@Override
		public void drawLayoutItem(Graphics g, int btnIndex, int x, int y, int width, int height, boolean focus) {
			switch (btnIndex) {
			case 0:
				// The back image holds two frames side by side, so focus shifts the source x by
				// one frame width. This is why init() registers the button at half the image
				// width.
				HighGraphics.drawImage(g, as_back_btn, x, y, focus ? width : 0, 0, width, height);
				break;
			case 1:
				// Anchor 3 is HCENTER|VCENTER. The start image, the waiting animation and the text
				// are drawn in that order so the text stays on top.
				HighGraphics.drawImage(g, room_btn_start, x + width / 2, y + height / 2, 0, 0, width, height, 3);
				bwAnim.draw(g, width / 2 + x, height / 2 + y);
				HighGraphics.drawImage(g, dup_room_start_text, x + width / 2, y + height / 2, 0, 0, 82, 75, 3);
				break;
			case 2:
				HighGraphics.drawImage(g, imgBtnBg2t2, width / 2 + x, height / 2 + y, 3);
				// The yellow button image holds two frames stacked vertically, and focus selects
				// the lower half.
				HighGraphics.drawImage(g, btn_2t_y, x + width / 2, y + height / 2, 0, focus ? btn_2t_y
						.getHeight() / 2 : 0, btn_2t_y.getWidth(), btn_2t_y.getHeight() / 2, 3);
				HighGraphics.drawImage(g, ui_bw_pm, x + width / 2, y + height / 2, 0, focus ? 24 : 0, 52, 24, 3);
				break;
			case 3:
				HighGraphics.drawImage(g, imgBtnBg2t2, width / 2 + x, height / 2 + y, 3);
				HighGraphics.drawImage(g, btn_2t_y, x + width / 2, y + height / 2, 0, focus ? btn_2t_y
						.getHeight() / 2 : 0, btn_2t_y.getWidth(), btn_2t_y.getHeight() / 2, 3);
				HighGraphics.drawImage(g, btn_award_text, x + width / 2, y + height / 2, 49, focus ? 25 : 0, 50, 25, 3);
				break;

			case 4:
				HighGraphics.drawImage(g, btn_2t_rosy, x, y, 0, focus ? height : 0, width, height);
				HighGraphics.drawImage(g, ui_cw_ksjs, x + width / 2, y + height / 2, focus ? 52 : 0, 48, 52, 24, 3);
				break;
			}

		}

	};

	/**
	 * These images are created as fields, before the constructor body runs. clear() recycles every
	 * one of them.
	 */
	private Image as_back_btn = ImagesUtil.createImage(R.drawable.as_back_btn);
	private Image room_btn_start = ImagesUtil.createImage(R.drawable.room_btn_start);
	private Image dup_room_start_text = ImagesUtil.createImage(R.drawable.dup_room_start_text);
	private Image imgBtnBg2t2 = ImagesUtil.createImage(R.drawable.btn_bg_2t_2);
	private Image btn_2t_y = ImagesUtil.createImage(R.drawable.btn_2t_y);
	private Image ui_cw_ksjs = ImagesUtil.createImage(R.drawable.ui_cw_ksjs);
	private Image btn_2t_rosy = ImagesUtil.createImage(R.drawable.btn_2t_rosy);
	private Image btn_award_text = ImagesUtil.createImage(R.drawable.btn_award_text);
	private Image ui_bw_pm = ImagesUtil.createImage(R.drawable.ui_bw_pm);
	private Image chat_bg11 = ImagesUtil.createImage(R.drawable.chat_bg11);
	private Image gold_bg = ImagesUtil.createImage(R.drawable.gold_bg);
	private Image hl_line = ImagesUtil.createImage(R.drawable.hl_line);
	private Image room_top = ImagesUtil.createImage(R.drawable.room_top);
	private Image s_bg1 = ImagesUtil.createImage(R.drawable.s_bg1);
	private Image smithy_right_bg2 = ImagesUtil.createImage(R.drawable.smithy_right_bg2);
	private Image ui_bw_bwjy = ImagesUtil.createImage(R.drawable.ui_bw_bwjy);
	private Image ui_bw_gwmc = ImagesUtil.createImage(R.drawable.ui_bw_gwmc);
	private Image ui_bw_qfljsh = ImagesUtil.createImage(R.drawable.ui_bw_qfljsh);
	private Image ui_bw_xckz = ImagesUtil.createImage(R.drawable.ui_bw_xckz);
	private Image ui_cw_ts = ImagesUtil.createImage(R.drawable.ui_cw_ts);
	private Image ui_fwqxz_frame02 = ImagesUtil.createImage(R.drawable.ui_fwqxz_frame02);
	private Image upgrade_line = ImagesUtil.createImage(R.drawable.upgrade_line);
	/**
	 * The editor layout receives this activity as its IDrawUIEditor, so the boxed groups come back
	 * through drawUIEditor.
	 */
	protected UIEditor ue = new UIEditor("/ui/world_boss", this);

	/**
	 * Recycles each image and nulls the field. After this, any paint or button draw on this
	 * instance would dereference null, so it must run only on teardown.
	 */
	private void clear() {
		this.as_back_btn.recycle();
		this.as_back_btn = null;
		this.room_btn_start.recycle();
		this.room_btn_start = null;
		this.dup_room_start_text.recycle();
		this.dup_room_start_text = null;
		this.imgBtnBg2t2.recycle();
		this.imgBtnBg2t2 = null;
		this.btn_2t_y.recycle();
		this.btn_2t_y = null;
		this.ui_cw_ksjs.recycle();
		this.ui_cw_ksjs = null;
		this.btn_2t_rosy.recycle();
		this.btn_2t_rosy = null;
		this.chat_bg11.recycle();
		this.chat_bg11 = null;
		this.gold_bg.recycle();
		this.gold_bg = null;
		this.hl_line.recycle();
		this.hl_line = null;
		this.room_top.recycle();
		this.room_top = null;
		this.s_bg1.recycle();
		this.s_bg1 = null;
		this.smithy_right_bg2.recycle();
		this.smithy_right_bg2 = null;
		this.ui_bw_bwjy.recycle();
		this.ui_bw_bwjy = null;
		this.ui_bw_gwmc.recycle();
		this.ui_bw_gwmc = null;
		this.ui_bw_qfljsh.recycle();
		this.ui_bw_qfljsh = null;
		this.ui_bw_xckz.recycle();
		this.ui_bw_xckz = null;
		this.ui_cw_ts.recycle();
		this.ui_cw_ts = null;
		this.ui_fwqxz_frame02.recycle();
		this.ui_fwqxz_frame02 = null;
		this.upgrade_line.recycle();
		this.upgrade_line = null;
		this.btn_award_text.recycle();
		this.btn_award_text = null;
		this.ui_bw_pm.recycle();
		this.ui_bw_pm = null;
	}

	/**
	 * 构造方法
	 */
	public WorldBoss() {
		// Images the editor layout draws itself. The button images are not in the list because
		// btnItem_drawLayoutItem draws them.
		ue.initImages(new Image[] { room_top, smithy_right_bg2, ui_bw_bwjy, ui_bw_gwmc, ui_bw_qfljsh, ui_bw_xckz,
				upgrade_line, s_bg1, hl_line, chat_bg11, gold_bg, ui_fwqxz_frame02, ui_cw_ts });
		boxes = new Boxes();
		this.boxes.loadBoxImg25();
		this.boxes.loadBoxImg21();
		this.boxes.loadBoxPop2();
		this.boxes.loadBoxImg28();
		this.boxes.loadBoxImg22();
		menuShow = new MenuShow(this, 0, 480);
		activityBg = new ActivityBg();
		btnLayout = new ButtonLayout(null, btnItem_drawLayoutItem);
		btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		btnLayout.setIEventCallback(this);
		// Static animation resources. They are loaded before the instance is initialised and
		// released by BattleWaitAnim.clean() in destroy().
		BattleWaitAnim.load();
		bwAnim = new BattleWaitAnim();
		bwAnim.init();
		roomHandler = ConnPool.getRoomHandler();
		worldBossHandler = ConnPool.getWorldBossHandler();
		// Clears any accelerate result left over from an earlier visit, so doing() does not zero
		// the CD by mistake. The reqActiveInfo reply shows up later as worldBossInfoEnable.
		worldBossHandler.accelerateEnable = false;
		worldBossHandler.reqActiveInfo();
	}

	/**
	 * 获取实例
	 * 
	 * @return 本类实例
	 */
	public static WorldBoss getInstance() {
		// Lazy singleton with no locking. destroy() clears it, so the next call builds a fresh
		// screen with fresh images.
		if (null == instance) {
			instance = new WorldBoss();
		}
		return instance;
	}

	@Override
	public void back() {
		this.destroy();
	}

	@Override
	public void destroy() {
		super.destroy();
		BattleWaitAnim.clean();
		this.clear();
		// Only clears the shared reference when this object is the one it holds, so destroying
		// some other WorldBoss leaves the current instance intact.
		if (instance == this) {
			instance = null;
		}
		menuShow.destroy();
		activityBg.destroy();
		btnLayout.removeALl();
		this.boxes.destroyBoxImg25();
		this.boxes.destroyBoxImg21();
		this.boxes.destroyBoxPop2();
		this.boxes.destroyBoxImg28();
		this.boxes.destroyBoxImg22();

	}

	@Override
	public void doing() {
		menuShow.doing();
		bwAnim.doing();
		// The flag is reset at once so each info reply is copied exactly once.
		if (worldBossHandler.worldBossInfoEnable) {
			worldBossHandler.worldBossInfoEnable = false;
			startTickTime = System.currentTimeMillis();
			remainTime = worldBossHandler.worldBossInfoPo.remainTime;
			cd_time = worldBossHandler.worldBossInfoPo.cd_time;
			tips = worldBossHandler.worldBossInfoPo.tips;
			StringBuilder sb = new StringBuilder();
			// Tips are joined with no separator and wrapped to 490 px in the smallest font. The
			// list then gets one row per wrapped line, in a box 100 px high at (36,240).
			for (int i = 0; i < tips.length; i++) {
				sb.append(tips[i]);
			}
			mt = MultiText.parse(sb + "", SimpleUtil.SSMALL_FONT, 490);
			list = new RectList(36, 240, 490, 100, mt.getLineCount(), SimpleUtil.SSMALL_FONT_HEIGHT);
			list.setListDrawLine(this);
			WaitingShow.cancel();
		}
		if (roomHandler.matchHandlerEnable) {
			roomHandler.matchHandlerEnable = false;
			WaitingShow.cancel();
			// An option of 0 takes the success path: it marks guide step 3, opens the battle wait
			// view and flags a world-boss battle. Any other value shows matchError as a message.
			if (roomHandler.matchOption == 0) {
				FristGuide.getInstance().setOk(3);
				this.show(new WaitBattleView(0, false));
				isWorldBossEntryBattle = true;
			} else {
				MessageManager.getInstance().addMessageItem(new MessageItem(roomHandler.matchError));
			}
		}

		// A successful speed-up zeroes both the handler's CD and the local copy, so the timer and
		// the speed-up button agree at once.
		if (worldBossHandler.accelerateEnable) {
			worldBossHandler.accelerateEnable = false;
			worldBossHandler.worldBossInfoPo.cd_time = 0;
			cd_time = 0;
		}

		// Ticks when more than 1000 ms have passed. Because it resets to the current time rather
		// than adding 1000, lag is dropped: a check at 1016 ms removes one second and the next
		// interval starts from 1016. Both counters stop at 0.
		if (worldBossHandler.worldBossInfoPo != null && (System.currentTimeMillis() - startTickTime) > 1000) {
			startTickTime = System.currentTimeMillis();
			if (remainTime > 0) {
				remainTime--;
			}
			if (cd_time > 0) {
				cd_time--;
			}

		}
	}

	/**
	 * 绘制世界Boss的信息
	 * 
	 * @param g
	 */
	public void drawInfo(Graphics g) {
		HighGraphics.drawString(g, Strings.getString(R.string.WorldBoss_tip0), 178, 137, 0x2CC2DE);
		if (worldBossHandler.worldBossInfoPo != null) {
			HighGraphics.drawString(g, worldBossHandler.worldBossInfoPo.bossName, 338, 96, 1, 0x2CC2DE);
			HighGraphics.drawString(g, worldBossHandler.worldBossInfoPo.bossTotleHurt, 390, 178, 1, 0xFFFFFF);
			HighGraphics.drawString(g, worldBossHandler.worldBossInfoPo.bossHurt + "", 249, 353, 1, 0xFFFFFF);
			// Splits seconds into h:m:s with no zero padding. For example, 3725 gives h=1,
			// m=(3725-3600)/60=2 and s=5, which draws as "1:2:5".
			int h = remainTime / 3600;
			int m = (remainTime - h * 60 * 60) / 60;
			int s = remainTime % 60;
			HighGraphics.drawString(g, h + ":" + m + ":" + s, 340, 137, 1, 0xFF0000);
			h = cd_time / 3600;
			m = (cd_time - h * 60 * 60) / 60;
			s = cd_time % 60;
			HighGraphics.drawString(g, h + ":" + m + ":" + s, 615, 151, 1, 0xFFFFFF);
		}
	}

	/**
	 * Draws wrapped line pos of the tips in the smallest font, then restores SMALL_FONT so later
	 * drawing is not left in the tiny font.
	 */
	@Override
	public void drawLine(Graphics g, int pos, int x, int y, boolean focus) {
		g.setFont(SimpleUtil.SSMALL_FONT);
		mt.drawLine(g, pos, x + 10, y + 5, 0x2CC2DE);
		g.setFont(SimpleUtil.SMALL_FONT);
	}

	/**
	 * Group ids come from the layout file. Group 8 draws the boss picture only once its image has
	 * finished downloading.
	 */
	@Override
	public void drawUIEditor(Graphics g, short group_id, int x, int y, short w, short h) {
		switch (group_id) {
		case 0:
			boxes.draw(g, (byte) 50, x + 1, y - 1, w - 2, h);
			boxes.draw(g, (byte) 46, x + 13, y - 18, w - 26, h + 4);
			break;
		case 8:
			boxes.draw(g, (byte) 47, x, y, w, h);
			if (worldBossHandler.worldBossInfoPo != null) {
				if (worldBossHandler.worldBossInfoPo.bossImage.isDownloaded()) {
					HighGraphics.drawImage(g, worldBossHandler.worldBossInfoPo.bossImage.getImg(), w / 2 + x, h / 2 + y,
							3);
				}
			}
			break;
		case 10:
			boxes.draw(g, (byte) 53, x, y, w, h);
			break;
		case 12:
			boxes.draw(g, (byte) 54, x, y, w, h);
			break;
		default:
			break;
		}

	}

	@Override
	public void eventCallback(EventResult result, Object src) {
		// The layout is matched with equals(), while the message boxes are matched by identity.
		if (src.equals(btnLayout)) {
			if (result.event == 0) {
				switch (result.value) {
				case 0:
					this.destroy();
					break;
				case 1:
					// The match reply arrives through roomHandler.matchHandlerEnable in doing(),
					// which also closes the waiting indicator.
					worldBossHandler.reqStartBattle();
					WaitingShow.show();
					break;
				case 2:
					this.show(new TipActivity(new WorldRanking(this), this));
					break;
				case 3:
					this.show(new TipActivity(new WorldAwardList(this), this));
					break;
				case 4:
					// A speed-up is offered only while CD time remains, and the confirm text
					// includes the price. With no CD left, a message is shown instead.
					if (cd_time > 0) {
						this.creatQuaryBox(Strings
								.format(R.string.WorldBoss_tip2, "" + worldBossHandler.worldBossInfoPo.cd_price));
					} else {
						MessageManager.getInstance().addMessageItem(
								new MessageItem(Strings.getString(R.string.WorldBoss_tip3)));
					}
					break;
				default:
					break;
				}
			}
		} else if (src == mb) {
			// The box is destroyed and the field nulled before its result is read, so a later
			// callback from the same box no longer matches.
			mb.destroy();
			mb = null;
			if (result.event == 0) {
				// If the ticket balance is below the CD price, a recharge query opens instead.
				// Otherwise the accelerate request is sent, and its result arrives as
				// accelerateEnable.
				if (HeroData.getInstance().ticket < worldBossHandler.worldBossInfoPo.cd_price) {
					chargeBox = new MessageBox();
					chargeBox.initQuery(Strings.getString(R.string.petQuary_recharge));
					this.show(new TipActivity(chargeBox, this));
				} else {
					worldBossHandler.reqAccelerate();
				}
			}
		} else if (src == chargeBox) {
			chargeBox.destroy();
			chargeBox = null;
			if (result.event == 0) {
				// Confirming the recharge query hands off to the channel's payment screen.
				FactoryChannel.showPay(this);
			}
		}
	}

	/**
	 * CD加速确定框；
	 * 
	 * @param cd_price
	 *            确定框显示的内容
	 */
	private void creatQuaryBox(String cd_price) {
		mb = new MessageBox();
		mb.init(cd_price, (byte) 1, 0x00f6ff);
		this.show(new TipActivity(mb, this));
	}

	@Override
	public void init() {
		// The back button sits in the top-right corner and is one frame wide, half the image
		// width.
		btnLayout.addItem(Consts.SCREEN_W - as_back_btn.getWidth() / 2, 0, as_back_btn.getWidth() / 2, as_back_btn.getHeight());

		// Items must be added in this order because the draw callback and eventCallback switch on
		// the item index.
		btnLayout.addItem(590, 270, room_btn_start.getWidth(), room_btn_start.getHeight());

		btnLayout.addItem(568, 200, 92, 44);
		btnLayout.addItem(665, 200, 92, 44);

		btnLayout.addItem(670, 138, 82, 43);
	}

	@Override
	public void paint(Graphics g) {
		// Later calls draw on top, so the info text and the tips list overlay the layout and the
		// menu.
		activityBg.draw(g);
		ue.draw(g);
		btnLayout.draw(g);
		menuShow.draw(g);
		drawInfo(g);
		// The tips list exists only after the first info reply has been consumed.
		if (list != null && mt != null) {
			list.draw(g);
		}
	}

	@Override
	public void pointerDragged(int x, int y) {
		menuShow.pointerDragged(x, y);
		btnLayout.pointerDragged(x, y);
	}

	@Override
	public void pointerPressed(int x, int y) {
		// Each press goes to both the menu and the button layout, with no check of which one was
		// hit.
		menuShow.pointerPressed(x, y);
		btnLayout.pointerPressed(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		menuShow.pointerReleased(x, y);
		btnLayout.pointerReleased(x, y);
	}

}

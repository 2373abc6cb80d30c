/*
 * Builds and draws the bottom bar of feature buttons (menu, pet, bag, skill, task, mail, social,
 * shop, recharge) and opens the matching panel when one is tapped. The constructor loads images
 * and animations, then init fills actionLists with the flags of the features that SLimitLevel
 * reports open and adds one btnLayout rectangle for each, so a button's position indexes both
 * lists. The host calls doing each tick to advance the notice animations and timers, and draw to
 * paint the bar, while drawLayoutItem paints a single button by position. A tap reaches
 * eventCallback, which turns the position into a flag and lets jumpToActivity replace the host
 * panel or stack a new one on it. Every live instance is kept in the static checkLists, so static
 * flags such as needUpdateMenu and the Tips jump flags are applied to all of them by whichever
 * instance runs doing first.
 */
package com.evrabex.game.user.show;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.dorvafen.channelutil.FactoryChannel;
import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.newhand.FristGuide;
import com.evrabex.data.role.HeroData;
import com.evrabex.data.skill.SkillArray;
import com.evrabex.data.task.TaskList;
import com.evrabex.game.GameController;
import com.evrabex.game.MenuActivity;
import com.evrabex.game.newhand.NewhandGuide;
import com.evrabex.game.sociaty.sociatylist.SMainList;
import com.evrabex.game.square.GiftBag;
import com.evrabex.game.square.community.CInfoView;
import com.evrabex.game.square.gametips.Tips;
import com.evrabex.game.square.mail.MView;
import com.evrabex.game.square.subview.CitySquareView;
import com.evrabex.game.square.subview.base.SLimitLevel;
import com.evrabex.game.user.chat.allbugle.BugleTips;
import com.evrabex.game.user.item.RoleBags;
import com.evrabex.game.user.pet.PetView;
import com.evrabex.game.user.skill.SkillView;
import com.evrabex.game.user.smithy.Smithy;
import com.evrabex.game.user.store.StoreView;
import com.evrabex.game.user.task.TaskView;
import com.evrabex.net.handler.MailHandler;
import com.evrabex.net.handler.RoleHandler;
import com.evrabex.region.Region;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.resource.animi.AnimiInfo;
import com.evrabex.resource.animi.AnimiInfo2;
import com.evrabex.resource.animi.AnimiModules;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.Activity;
import com.evrabex.window.ActivityController;
import com.evrabex.window.MessageManager;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.specialdraw.BarDraw;
import com.evrabex.window.control.specialdraw.HelpAni;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 显示菜单项
 * 切换显示Activity
 * 
 * */

//接口 IEventCallback, IAbsoluteLayoutItem按钮菜单监听接口
public class MenuShow extends Control implements IEventCallback, IAbsoluteLayoutItem {
	// 主菜单、宠物、背包、技能、任务、邮件、好友info、商城、充值、锻造、标记
	public final static byte FLAG_NULL = -1, FLAG_MENU = 0, FLAG_PET = 1, FLAG_BAG = 2, FLAG_SKILL = 3, FLAG_TASK = 4,
			FLAG_EMAIL = 5, FLAG_SOCIAL = 6, FLAG_SHOP = 7, FLAG_RECHARGE = 8, FLAG_SMITHY = 9;

	// 所有的主菜单
	private static ArrayList<MenuShow> checkLists = new ArrayList<MenuShow>();

	private static boolean showTaskSwitch;
	/**
	 * Shared by all instances and reset by every init, so building a new menu restarts the
	 * ten-minute wait in doing for every menu.
	 */
	private static long showTaskTime;// 新提示刷新时间

	/**
	 * Set elsewhere to ask for a rebuild; the first instance whose doing sees it clears it and
	 * rebuilds every registered menu, so no other instance repeats the work.
	 */
	public static boolean needUpdateMenu;

	/**
	 * Created in init with alpha 100 of 255 and used for the faded mirrored copy drawn under each
	 * icon.
	 */
	private Paint paint;
	// 当前弹出框界面父层
	private Activity activity;
	// 坐标，设定为menu左下角 点
	private int menuX;
	/**
	 * Buttons start at menuY - 70 and the menu ball at menuY - 76, so menuY marks the lower edge
	 * of the bar.
	 */
	private int menuY;

	// 菜单按钮图片
	private Image s_bag_bg1, s_bag_bg2, s_task_bg, s_mail_bg, s_friends_bg, s_shop_bg, s_pay_bg, s_skill_bg, s_pet_bg,
			ui_cd_ball0, ui_cd_ball1, s_bag_bgh1, s_bag_bgh2, s_task_bgh, s_mail_bgh, s_friends_bgh, s_shop_bgh,
			s_pay_bgh, s_skill_bgh, s_pet_bgh, s_skill_dk, s_pay_dk, ui_cd_caidan, s_menu_text;
	private Image menu_bg; // 菜单底图

	private Image youjianImg;
	/**
	 * Advanced and drawn only while MailHandler.newMailOption is 1; otherwise the static mail icon
	 * is drawn.
	 */
	private AnimiPlayer youjianAni;
	private Image friendImg;
	private AnimiPlayer friendNew;
	private Image taskaniimg;
	private AnimiPlayer taskAni;
	private Image logojixiangwu;
	private AnimiPlayer dingding;
	private HelpAni taskHelp;// 当新的任务时，提示主菜单任务处

	private Image skillNewImg;
	private AnimiPlayer skillNew;
	/**
	 * skillTime starts the quiet period; after more than 10 s doing sets skillTimeShow, the shine
	 * plays once, and drawLayoutItem then restarts skillTime and clears the flag.
	 */
	private long skillTime;
	private boolean skillTimeShow;

	/**
	 * Set by getFlag from the host's type; FLAG_NULL means the host is not a feature panel, which
	 * makes cleanChild stack new panels on the host instead of replacing it.
	 */
	private byte flag; // 当前类别
	/**
	 * Item positions match actionLists indexes one for one; updateMenu clears and refills both
	 * together.
	 */
	private ButtonLayout btnLayout; // 按钮
	/**
	 * Label cells cut from s_menu_text; the cell table depends on the region, so each button uses
	 * different cell numbers in the two label branches.
	 */
	private AnimiModules menuText;

	// 按钮样式添加 byte
	private ArrayList<Byte> actionLists;
	private int glitterIndex;
	private int bagBtnIndex; // "背包"按钮选项索引

	/**
	 * Static and shared: doing sets it after the ten-minute wait when the host is the city square
	 * with a new task message, and any button tap clears it.
	 */
	private static boolean showNewTask;// 显示新任务

	private BarDraw barDraw;// 菜单layut底纹

	/**
	 * actionLists must exist before init runs, since initBtn appends to it; the menu is registered
	 * in checkLists before its buttons are built.
	 */
	public MenuShow(Activity activity, int menuX, int menuY) {
		this.activity = activity;
		this.menuX = menuX;
		this.menuY = menuY;

		s_bag_bg1 = ImagesUtil.createImage(R.drawable.s_bag_bg1);
		s_bag_bg2 = ImagesUtil.createImage(R.drawable.s_bag_bg2);
		s_task_bg = ImagesUtil.createImage(R.drawable.s_task_bg);
		s_mail_bg = ImagesUtil.createImage(R.drawable.s_mail_bg);
		s_friends_bg = ImagesUtil.createImage(R.drawable.s_friends_bg);
		s_shop_bg = ImagesUtil.createImage(R.drawable.s_shop_bg);
		s_pay_bg = ImagesUtil.createImage(R.drawable.s_pay_bg);
		s_skill_bg = ImagesUtil.createImage(R.drawable.s_skill_bg);
		s_pet_bg = ImagesUtil.createImage(R.drawable.s_pet_bg);
		ui_cd_ball0 = ImagesUtil.createImage(R.drawable.ui_cd_ball0);
		ui_cd_ball1 = ImagesUtil.createImage(R.drawable.ui_cd_ball1);
		s_bag_bgh1 = ImagesUtil.createImage(R.drawable.s_bag_bgh1);
		s_bag_bgh2 = ImagesUtil.createImage(R.drawable.s_bag_bgh2);
		s_task_bgh = ImagesUtil.createImage(R.drawable.s_task_bgh);
		s_mail_bgh = ImagesUtil.createImage(R.drawable.s_mail_bgh);
		s_friends_bgh = ImagesUtil.createImage(R.drawable.s_friends_bgh);
		s_shop_bgh = ImagesUtil.createImage(R.drawable.s_shop_bgh);
		s_pay_bgh = ImagesUtil.createImage(R.drawable.s_pay_bgh);
		s_skill_bgh = ImagesUtil.createImage(R.drawable.s_skill_bgh);
		s_pet_bgh = ImagesUtil.createImage(R.drawable.s_pet_bgh);
		s_skill_dk = ImagesUtil.createImage(R.drawable.s_skill_dk);
		s_pay_dk = ImagesUtil.createImage(R.drawable.s_pay_dk);
		ui_cd_caidan = ImagesUtil.createImage(R.drawable.ui_cd_caidan);
		s_menu_text = ImagesUtil.createImage(R.drawable.s_menu_text);
		menu_bg = ImagesUtil.createImage(R.drawable.menu_bg);

		// Each notice animation starts on action 1 with its own duration; skillNew gets no
		// starting action here.
		youjianImg = ImagesUtil.createImage("", "youjian");
		youjianAni = new AnimiPlayer(new AnimiInfo2("/youjian"));
		youjianAni.setImage(youjianImg);
		youjianAni.setCurrentAction(1);
		youjianAni.setDuration(1);
		friendImg = ImagesUtil.createImage("", "s_friends_bg_ani");
		friendNew = new AnimiPlayer(new AnimiInfo2("/s_friends_bg"));
		friendNew.setImage(friendImg);
		friendNew.setCurrentAction(1);
		friendNew.setDuration(1);
		taskaniimg = ImagesUtil.createImage("", "taskaniimg");
		taskAni = new AnimiPlayer(new AnimiInfo2("/taskani"));
		taskAni.setImage(taskaniimg);
		taskAni.setCurrentAction(1);
		taskAni.setDuration(1);
		logojixiangwu = ImagesUtil.createImage("citysquare", "logojixiangwu");
		dingding = new AnimiPlayer(new AnimiInfo("/citysquare/logojixiangwu"));
		dingding.setImage(logojixiangwu);
		dingding.setCurrentAction(1);
		dingding.setDuration(2);
		taskHelp = new HelpAni();

		skillNewImg = ImagesUtil.createImage("user/skill", "skill_new");
		skillNew = new AnimiPlayer(new AnimiInfo2("/user/skill/skill_new"));
		skillNew.setImage(skillNewImg);
		skillNew.setDuration(3);

		// The layout's drawing area is the whole screen, and taps come back to eventCallback with
		// btnLayout as the source.
		btnLayout = new ButtonLayout(null, this);
		btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		btnLayout.setIEventCallback(this);
		menuText = new AnimiModules();
		menuText.img = s_menu_text;
		// English uses 8 cells of varying width stacked in one column; other regions use 16 cells
		// of 45x26 in two columns.
		if (Region.isEn()) {
			menuText.setModule(new short[][] { { 0, 0, 60, 24 }, { 0, 27, 60, 23 }, { 0, 53, 79, 23 },
					{ 0, 79, 47, 23 }, { 0, 104, 73, 27 }, { 0, 130, 37, 23 }, { 0, 158, 47, 21 }, { 0, 184, 47, 26 } });

		} else {
			menuText.setModule(new short[][] { { 0, 0, 45, 26 }, { 45, 0, 45, 26 }, { 0, 26, 45, 26 },
					{ 45, 26, 45, 26 }, { 0, 52, 45, 26 }, { 45, 52, 45, 26 }, { 0, 78, 45, 26 }, { 45, 78, 45, 26 },
					{ 0, 104, 45, 26 }, { 45, 104, 45, 26 }, { 0, 130, 45, 26 }, { 45, 130, 45, 26 },
					{ 0, 156, 45, 26 }, { 45, 156, 45, 26 }, { 0, 182, 45, 26 }, { 45, 182, 45, 26 } });
		}
		actionLists = new ArrayList<Byte>();
		checkLists.add(this);

		barDraw = new BarDraw();
		// Loads the background that draw uses for the vertical strip; destroy releases it with
		// destroyCityMenuBg.
		barDraw.loadCityMenuBg();
		init();
	}

	// 清除子页面，记录上级Activity.
	private Activity cleanChild() {
		Activity a = activity;
		// If the host is a feature panel that has a parent, the panel is destroyed and the parent
		// returned, so the next panel replaces it; otherwise the host itself is returned and the
		// new panel opens on top of it.
		if (flag != FLAG_NULL && activity.getParent() != null) {
			a = activity.getParent(); // 1.获取其父Activity
			activity.destroy(); // 2.销毁上一个Activity
		}
		return a;
	}

	/**
	 * Called once from init. Hosts not listed here, such as CitySquareView, give FLAG_NULL, and
	 * Smithy maps to FLAG_SMITHY though initBtn adds no such button.
	 */
	private byte getFlag() {
		byte index = FLAG_NULL;
		if (activity instanceof RoleBags) {
			index = FLAG_BAG; // 背包
		} else if (activity instanceof SkillView) {
			index = FLAG_SKILL; // 技能
		} else if (activity instanceof TaskView) {
			index = FLAG_TASK;// 任务
		} else if (activity instanceof MView) {
			index = FLAG_EMAIL; // 邮件
		} else if (activity instanceof CInfoView) {
			index = FLAG_SOCIAL; // 社交
		} else if (activity instanceof StoreView) {
			index = FLAG_SHOP; // 商店
		} else if (activity instanceof Smithy) {
			index = FLAG_SMITHY; // 锻造
		} else if (activity instanceof PetView) {
			index = FLAG_PET;// 宠物
		}
		return index;
	}

	/**
	 * Appends in a fixed order without clearing, so both lists must be empty first, which
	 * updateMenu ensures; positions shift as more features open.
	 */
	private void initBtn() {
		actionLists.add(FLAG_MENU);
		// Menu and task are always added; every other button depends on its own checkOpen id, and
		// getBagRect and drawLayoutItem check ids 29 and 12 again.
		if (SLimitLevel.getInstance().checkOpen((byte) 29)) {
			actionLists.add(FLAG_PET);
		}
		if (SLimitLevel.getInstance().checkOpen((byte) 2)) {
			actionLists.add(FLAG_BAG);
		}
		if (SLimitLevel.getInstance().checkOpen((byte) 12)) {
			actionLists.add(FLAG_SKILL);
		}
		actionLists.add(FLAG_TASK);
		if (SLimitLevel.getInstance().checkOpen((byte) 11)) {
			actionLists.add(FLAG_EMAIL);
		}
		if (SLimitLevel.getInstance().checkOpen((byte) 16)) {
			actionLists.add(FLAG_SOCIAL);
		}
		if (SLimitLevel.getInstance().checkOpen((byte) 1)) {
			actionLists.add(FLAG_SHOP);
		}
		if (SLimitLevel.getInstance().checkOpen((byte) 6)) {
			actionLists.add(FLAG_RECHARGE);
		}
		// Non-menu buttons are right-aligned in 78-px steps, x = (8 - size + i) * 78 + 170, so the
		// last one lands at 716; with all 9 flags position 1 sits at 170, and with only menu and
		// task (size 2) the task button sits at 716.
		for (int i = 0; i < actionLists.size(); i++) {
			// Compares the position, not the flag; this works because FLAG_MENU is always appended
			// first and equals 0.
			if (i == FLAG_MENU) {
				btnLayout.addItem(menuX + 2, menuY - 76, ui_cd_ball1.getWidth(), ui_cd_ball1.getHeight());
			} else {
				btnLayout.addItem((8 - actionLists.size() + i) * 78 + 170, menuY - 70, 76, 70);
			}

		}
	}

	/**
	 * Rebuilds every registered instance; doing calls it when needUpdateMenu is set.
	 */
	private static void update() {
		for (MenuShow m : checkLists) {
			m.updateMenu();
		}
	}

	/**
	 * Recycles every image and removes this menu from checkLists, so static updates and jump flags
	 * no longer reach it; draw, doing and drawLayoutItem must not run afterwards because the
	 * images are null.
	 */
	@Override
	public void destroy() {
		s_bag_bgh1.recycle();
		s_bag_bgh1 = null;
		s_bag_bgh2.recycle();
		s_bag_bgh2 = null;
		s_task_bg.recycle();
		s_task_bg = null;
		s_mail_bg.recycle();
		s_mail_bg = null;
		s_friends_bg.recycle();
		s_friends_bg = null;
		s_shop_bg.recycle();
		s_shop_bg = null;
		s_pay_bg.recycle();
		s_pay_bg = null;
		s_pet_bg.recycle();
		s_pet_bg = null;
		s_skill_bg.recycle();
		s_skill_bg = null;
		ui_cd_ball0.recycle();
		ui_cd_ball0 = null;
		ui_cd_ball1.recycle();
		ui_cd_ball1 = null;
		s_task_bgh.recycle();
		s_task_bgh = null;
		s_mail_bgh.recycle();
		s_mail_bgh = null;
		s_friends_bgh.recycle();
		s_friends_bgh = null;
		s_shop_bgh.recycle();
		s_shop_bgh = null;
		s_pay_bgh.recycle();
		s_pay_bgh = null;
		s_skill_bgh.recycle();
		s_skill_bgh = null;
		s_pet_bgh.recycle();
		s_pet_bgh = null;
		s_skill_dk.recycle();
		s_skill_dk = null;
		s_pay_dk.recycle();
		s_pay_dk = null;
		logojixiangwu.recycle();
		logojixiangwu = null;

		ui_cd_caidan.recycle();
		ui_cd_caidan = null;

		s_menu_text.recycle();
		s_menu_text = null;

		s_bag_bg1.recycle();
		s_bag_bg1 = null;
		s_bag_bg2.recycle();
		s_bag_bg2 = null;
		friendImg.recycle();
		friendImg = null;
		youjianImg.recycle();
		youjianImg = null;
		taskaniimg.recycle();
		taskaniimg = null;
		skillNewImg.recycle();
		skillNewImg = null;
		menu_bg.recycle();
		menu_bg = null;

		actionLists.clear();
		btnLayout.removeALl();
		checkLists.remove(this);
		taskHelp.destroy();
		barDraw.destroyCityMenuBg();
		barDraw.destroy();
	}

	//更新
	public void doing() {
		// Steps 0, 5, 10, 15, 20 and back to 0, one step per call.
		if (glitterIndex < 20) {
			glitterIndex += 5;
		} else {
			glitterIndex = 0;
		}
		if (TaskList.getInstance().isTaskMessage()) {
			// 是否有新任务消息
			taskAni.nextFrame(true);
		}
		if (MailHandler.newMailOption == 1) {
			// 是否有新邮件
			youjianAni.nextFrame(true);
		}
		// The friend animation stays still while the social panel is open, matching the draw
		// condition in drawLayoutItem.
		if (RoleHandler.isReceiveNewMsg) {
			if (!CInfoView.isOpen) {
				friendNew.nextFrame(true);
			}
		}
		// skillNew advances every tick without the looping argument the other players get.
		skillNew.nextFrame();
		// The same condition drawLayoutItem uses for the taskHelp bubble, though drawing also
		// needs a city square host.
		if (GiftBag.showGuide && !NewhandGuide.getInstance().isGuiding()) {
			if ((TaskList.getInstance().isHasNewMessage() && !TaskList.getInstance().isTaskMessage()) || showNewTask) {
				taskHelp.doing();
			}
		}
		// Example: init sets skillTime, and about 10,001 ms later the flag turns on and the
		// one-shot shine on action 0 starts.
		if (System.currentTimeMillis() - skillTime > 10 * 1000 && !skillTimeShow) {
			skillTimeShow = true;
			skillNew.setCurrentAction(0);
			skillNew.setDuration(1);
		}
		// Once ten minutes have passed since the latest init, this check runs on every call while
		// the flag is false, so a tap that clears the hint lets it come back on the next tick if
		// showNewTask() still holds.
		if (!showNewTask && (System.currentTimeMillis() - showTaskTime) > 10 * 60 * 1000) {
			if (showNewTask()) {
				showNewTask = true;
			}
		}
		if (needUpdateMenu) {
			needUpdateMenu = false;
			update();
		}
		// During guide task 5 step 0, this menu registers as the guide's callback so eventCallback
		// can send the player to the skill or task panel.
		if (NewhandGuide.getInstance().isGuiding()
				&& NewhandGuide.getInstance().getCurGuideTaskIndex() == 5
				&& NewhandGuide.getInstance().getGuideStep() == 0) {
			if (!NewhandGuide.getInstance().isGuideTaskFinish()) {
				NewhandGuide.getInstance().setEventCallback(this);
			}
		}
		dingding.nextFrame(true);
		// startJump and stopJump are one-shot flags consumed by the first instance that sees them,
		// which is why that instance applies them to every menu in checkLists.
		if (Tips.getInstance().startJump) {
			Tips.getInstance().startJump = false;
			for (MenuShow m : checkLists) {
				m.dingding.setCurrentAction(0);
			}
		}
		if (Tips.getInstance().stopJump) {
			Tips.getInstance().stopJump = false;
			for (MenuShow m : checkLists) {
				m.dingding.setCurrentAction(1);
			}
		}
	}

	public void draw(Graphics g) {
		// The bar starts one slot left of the first non-menu button: a 59-px left cap at (8 - size
		// + 1) * 78 + 154, then the 46-px slice filled up to x = 800. Size 9 puts the cap at 154
		// and fills 587 px from 213; size 2 puts it at 700 and fills 41 px from 759.
		HighGraphics.drawImage(g, menu_bg, (8 - actionLists.size() + 1) * 78 + 154, 443, 0, 0, 59, 37);
		HighGraphics.drawFillImage(g, menu_bg, (8 - actionLists.size() + 1) * 78 + 213, 443,
				587 - (8 - actionLists.size() + 1) * 78, 37, 60, 0, 46, 37);
		// Assumes the current controller is an ActivityController; the strip above the menu ball
		// is drawn only while a MenuActivity is on top or is the parent of the top activity.
		Activity tempActivity = ((ActivityController) GameController.getInstance().getCurrentController()).getCurrent();
		if (tempActivity != null) {
			if (((ActivityController) GameController.getInstance().getCurrentController()).getCurrent() instanceof MenuActivity) {
				barDraw.drawCityMenuBg(g, menuX, menuY - 360 - 10, 80, 340);
			} else if (((ActivityController) GameController.getInstance().getCurrentController()).getCurrent()
					.getParent() != null

			) {
				if (((ActivityController) GameController.getInstance().getCurrentController()).getCurrent()
						.getParent() instanceof MenuActivity) {

					barDraw.drawCityMenuBg(g, menuX, menuY - 360 - 10, 80, 340);
				}
			}
		}

		btnLayout.draw(g);
	}

	/**
	 * index is a button position, and actionLists turns it into a flag. Most icons are drawn at
	 * 80% scale about (x, y) and then again lower with the alpha-100 paint; labels go at x + w in
	 * English and at x + 36 otherwise.
	 */
	public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean focus) {
		switch (actionLists.get(index)) {
		case FLAG_MENU:
			HighGraphics.drawImage(g, focus ? ui_cd_ball1 : ui_cd_ball0, x + (w / 2), y + (h / 2), Graphics.HCENTER
					| Graphics.VCENTER);
			break;
		case FLAG_PET: { // 宠物
			// Translating, scaling and translating back equals scaling by 0.8 about (x, y), which
			// the other cases do in one call.
			Canvas canvas = g.getCanvas();
			canvas.save();
			canvas.translate(x, y);
			canvas.scale(0.8f, 0.8f);
			canvas.translate(-x, -y);
			HighGraphics.drawImage(g, focus ? s_pet_bgh : s_pet_bg, x, y);
			HighGraphics.drawImageRotate(g, focus ? s_pet_bgh : s_pet_bg, x, y + 60, 64, 64, 0, 0, 1, paint);
			canvas.restore();
			// The English table has 8 labels; the pet label is its one unused cell, 7.
			if (Region.isEn()) {
				menuText.drawModule(g, x + w, y + 40, 7, 8);
			} else {
				menuText.drawModule(g, x + 36, y + 40, 14);
			}
		}
			break;
		case FLAG_BAG: // 背包
			// The first-time guide marker sits 35 px above the button, only on the city square and
			// not when the host is the social panel.
			if (FristGuide.getInstance().isShow(1) && flag != FLAG_SOCIAL
					&& activity instanceof CitySquareView) {
				FristGuide.getInstance().draw(g, x + (w / 2), y-35);
			}
			Canvas canvas = g.getCanvas();
			canvas.save();
			canvas.scale(0.8f, 0.8f, x,y);
			// Gender 0 uses the first bag image set and any other value the second; focus picks
			// the highlighted variant of either.
			HighGraphics.drawImage(g, HeroData.getInstance().gender == 0 ? focus ? s_bag_bgh1 : s_bag_bg1 : focus
					? s_bag_bgh2
					: s_bag_bg2, x, y);
			HighGraphics.drawImageRotate(g, HeroData.getInstance().gender == 0 ? focus ? s_bag_bgh1 : s_bag_bg1
					: focus ? s_bag_bgh2 : s_bag_bg2, x, y + 60, 64, 64, 0, 0, 1, paint);
			canvas.restore();
			if (Region.isEn()) {
				menuText.drawModule(g, x + w, y + 40, 0, 8);
			} else {
				menuText.drawModule(g, x + 36, y + 40, 0);
			}
			break;
		case FLAG_SKILL: // 技能
			// initBtn adds this button only when id 12 is open, so this grayed look shows only if
			// checkOpen(12) turned false after the last rebuild.
			if (!SLimitLevel.getInstance().checkOpen((byte) 12)) {
				skillNew.drawFrame(g, 0, x + (w / 2) - 10, y + h / 2, false, 0, UIUtil.getGrayPaint());
				canvas = g.getCanvas();
				canvas.save();
				canvas.scale(0.8f, 0.8f,x,y);
				HighGraphics.drawImageRotate(g, s_skill_dk, x, y + 50, 64, 64, 0, 0, 1, paint);
				canvas.restore();
				// English keeps cell 5 but grays it; other regions switch from cell 10 to cell 11.
				if (Region.isEn()) {
					menuText.drawModule(g, x + w, y + 40, 5, 8, UIUtil.getGrayPaint());
				} else {
					menuText.drawModule(g, x + 36, y + 40, 11);
				}
				// Leaves the switch here, skipping the open-skill drawing and its label below.
				break;
			}
			if (FristGuide.getInstance().isShow(2) && activity instanceof CitySquareView) {
				FristGuide.getInstance().draw(g, x + (w / 2), y-35);
			}
			// Four looks in order of priority: focused, a skill ready to learn (looping action 1),
			// the timed shine raised by doing, then the still frame 0.
			if (focus) {
				canvas = g.getCanvas();
				canvas.save();
				canvas.scale(0.8f, 0.8f, x,y);
				skillNew.drawFrame(g, 2, 1, x + (w / 2) - 10, y + h / 2, false, 0, null);
				HighGraphics.drawImageRotate(g, s_skill_bgh, x, y + 50, 64, 64, 0, 0, 1, paint);
				canvas.restore();
			} else if (SkillArray.getInstance().isHasStudySkill()) {// 可学习技能
				// Set only on a change, so the running animation is not restarted every frame.
				if (skillNew.getCurrentAction() != 1) {
					skillNew.setCurrentAction(1);
					skillNew.setDuration(1);
				}
				skillNew.draw(g, x + (w / 2) - 10, y + h / 2);
				skillNew.draw(g, x + (w / 2) - 10, y + h / 2 + 22, true, 180, paint);
				
			} else if (skillTimeShow) {
				
				skillNew.draw(g, x + (w / 2) - 10, y + h / 2);
				skillNew.draw(g, x + (w / 2) - 10, y + h / 2 + 22, true, 180, paint);
				// At the shine's last frame the 10-second timer restarts, and doing raises the
				// flag again later.
				if (skillNew.isLastFrame()) {
					skillTime = System.currentTimeMillis();
					skillTimeShow = false;
				}
			} else {
				skillNew.drawFrame(g, 0, x + (w / 2) - 10, y + h / 2, false, 0, null);
				canvas = g.getCanvas();
				canvas.save();
				canvas.scale(0.8f, 0.8f,x,y);
				HighGraphics.drawImageRotate(g, s_skill_bg, x, y + 50, 64, 64, 0, 0, 1, paint);
				canvas.restore();
			}
			if (Region.isEn()) {
				menuText.drawModule(g, x + w, y + 40, 5, 8);
			} else {
				menuText.drawModule(g, x + 36, y + 40, 10);
			}
			break;
		case FLAG_TASK: // 任务
			// The new-task animation replaces the static icon; when focused it shrinks to 80%
			// about its anchor (x + 28, y + 29).
			if (TaskList.getInstance().isTaskMessage()) {
				if (focus) {
					g.getCanvas().save();
					g.getCanvas().scale(0.8f, 0.8f, x + 28, y + 29);
				}
				taskAni.draw(g, x + 28, y + 29);
				taskAni.draw(g, x + 28, y + 29 + 42, true, 180, paint);
				if (focus) {
					g.getCanvas().restore();
				}
			} else {
				Canvas canvas1 = g.getCanvas();
				canvas1.save();
				canvas1.scale(0.8f, 0.8f, x,y);
				HighGraphics.drawImage(g, focus ? s_task_bgh : s_task_bg, x, y);
				HighGraphics.drawImageRotate(g, focus ? s_task_bgh : s_task_bg, x, y + 60, 64, 64, 0, 0, 1, paint);
				canvas1.restore();
			}
			// showNewTask alone is enough to show the bubble even without a new message, and the
			// host must be the city square.
			if (GiftBag.showGuide && !NewhandGuide.getInstance().isGuiding()) {
				if ((TaskList.getInstance().isHasNewMessage() && !TaskList.getInstance().isTaskMessage()) || showNewTask) {
					if (activity instanceof CitySquareView) {
						taskHelp.draw(g, x + 28, y + 28, Strings.getString(R.string.task_tip2));
					}
				}
			}
			if (Region.isEn()) {
				menuText.drawModule(g, x + w, y + 40, 1, 8);
			} else {
				menuText.drawModule(g, x + 36, y + 40, 2);
			}
			break;
		case FLAG_EMAIL: // 邮件
			if (MailHandler.newMailOption == 1) {
				// 是否有新邮件
				youjianAni.draw(g, x + 28, y + 29);
				youjianAni.draw(g, x + 28, y + 29 + 42, true, 180, paint);
			} else {
				Canvas canvas1 = g.getCanvas();
				canvas1.save();
				canvas1.scale(0.8f, 0.8f,x,y);
				HighGraphics.drawImage(g, focus ? s_mail_bgh : s_mail_bg, x, y);
				HighGraphics.drawImageRotate(g, focus ? s_mail_bgh : s_mail_bg, x, y + 60, 64, 64, 0, 0, 1, paint);
				canvas1.restore();
			}
			if (Region.isEn()) {
				menuText.drawModule(g, x + w, y + 40, 3, 8);
			} else {
				menuText.drawModule(g, x + 36, y + 40, 6);
			}
			break;
		case FLAG_SOCIAL: // 社交
			// Mirrors doing: the friend animation shows only while a new message is pending and
			// the social panel is closed.
			if (RoleHandler.isReceiveNewMsg && !CInfoView.isOpen) {
				friendNew.draw(g, x + 28, y + 29);
				friendNew.draw(g, x + 28, y + 29 + 42, true, 180, paint);
			} else {
				Canvas canvas1 = g.getCanvas();
				canvas1.save();
				// The social icon uses 90% scale and a mirror at y + 50, unlike the 80% of the
				// others.
				canvas1.scale(0.9f, 0.9f,x,y);
				HighGraphics.drawImage(g, focus ? s_friends_bgh : s_friends_bg, x, y);
				HighGraphics.drawImageRotate(g, focus ? s_friends_bgh : s_friends_bg, x, y + 50, 64, 64, 0, 0, 1,
						paint);
				canvas1.restore();
			}
			if (Region.isEn()) {
				menuText.drawModule(g, x + w, y + 40, 2, 8);
			} else {
				menuText.drawModule(g, x + 36, y + 40, 4);
			}
			break;
		case FLAG_SHOP:
			// 商城
			if (FristGuide.getInstance().isShow(5) && activity instanceof CitySquareView) {
				FristGuide.getInstance().draw(g, x + (w / 2), y-35);
			}
			canvas = g.getCanvas();
			canvas.save();
			// Shop art is shifted down 2 px, scale origin included.
			canvas.scale(0.8f, 0.8f,x,y+2);
			HighGraphics.drawImage(g, focus ? s_shop_bgh : s_shop_bg, x, y+2);
			HighGraphics.drawImageRotate(g, focus ? s_shop_bgh : s_shop_bg, x, y + 50+2, 64, 64, 0, 0, 1, paint);
			canvas.restore();
			if (Region.isEn()) {
				menuText.drawModule(g, x + w, y + 40, 6, 8);
			} else {
				menuText.drawModule(g, x + 36, y + 40, 12);
			}
			break;
		case FLAG_RECHARGE: { // 充值
			canvas = g.getCanvas();
			canvas.save();
			canvas.scale(0.8f, 0.8f, x,y);
			HighGraphics.drawImage(g, focus ? s_pay_bgh : s_pay_bg, x, y);
			HighGraphics.drawImageRotate(g, focus ? s_pay_bgh : s_pay_bg, x, y + 60, 64, 64, 0, 0, 1, paint);
			canvas.restore();
			if (Region.isEn()) {
				menuText.drawModule(g, x + w, y + 40, 4, 8);
			} else {
				menuText.drawModule(g, x + 36, y + 40, 8);
			}

		}
			break;
		}
	}

	public void eventCallback(EventResult e, Object source) {
		// source must not be null, since equals is called on it.
		if (source.equals(btnLayout)) {
			// Event 0 counts as a tap; e.value is the button position, passed unchanged to this
			// control's listener before the panel switch.
			if (e.event == 0) {
				showNewTask = false;
				if (eventCallback != null) {
					eventCallback.eventCallback(new EventResult(0, e.value), this);
				}
				showActivity(e.value); // 显示对应模块
			}
		} else if (source == NewhandGuide.getInstance()) {
			// Guide task 5 step 0 opens the task panel if that guide task is finished, otherwise
			// the skill panel, and then advances the guide one step.
			int index = NewhandGuide.getInstance().getCurGuideTaskIndex();
			int step = NewhandGuide.getInstance().getGuideStep();
			boolean finish = NewhandGuide.getInstance().isGuideTaskFinish();
			Debug.i("MenuSHow  index=" + index + "  step=" + step);
			if (index == 5 && step == 0) {
				if (finish) {
					jumpToActivity(MenuShow.FLAG_TASK);
				} else {
					// 点击技能
					jumpToActivity(MenuShow.FLAG_SKILL);
				}
				NewhandGuide.getInstance().nextStep();
			}
		}
	}

	/**
	 * Position 2 when the pet button exists (menu, pet, bag), else 1; this assumes the bag button
	 * was added and that checkOpen(29) has not changed since the last rebuild.
	 */
	public Rectangle getBagRect() {
		// 是否开启宠物
		return SLimitLevel.getInstance().checkOpen((byte) 29) ? btnLayout.getRectangle(2) : btnLayout.getRectangle(1);
	}

	/**
	 * flag is computed only here, so it stays tied to the host given to the constructor even when
	 * jumpToActivity later replaces the activity field.
	 */
	public void init() {
		initBtn();
		flag = getFlag();
		skillTime = System.currentTimeMillis();
		showTaskTime = System.currentTimeMillis();
		paint = new Paint();
		paint.setAlpha(100);
	}

	/** 显示某个对应模块, by 类型值 */
	public void jumpToActivity(int index) {
		// 当前模块以外进行切换
		if (flag == FLAG_NULL && activity instanceof SMainList) {
			// An SMainList host is closed and replaced by its parent for good, so this panel and
			// later ones open on that parent.
			Activity a = activity.getParent();
			activity.destroy();
			activity = a;
		}
		// 主菜单、宠物、背包、技能、任务、邮件、好友info、商城、充值
		switch (index) {
		// The menu ball opens MenuActivity on top of the current host without closing anything.
		case FLAG_MENU: // 主菜单
			activity.show(new MenuActivity(menuX, menuY));
			break;
		case FLAG_PET: // 宠物
			// Each panel case does nothing when the host already is that panel, so tapping the
			// current panel's button has no effect.
			if (flag != FLAG_PET) {
				// 此处进行销毁原主体面板（即在底部菜单按钮上部面板）
				cleanChild().show(new PetView());
			}
			break;
		case FLAG_BAG: // 背包
			if (flag != FLAG_BAG) {
				// 此处进行销毁原主体面板
				cleanChild().show(new RoleBags());
			}
			break;
		case FLAG_SKILL: // 技能
			if (flag != FLAG_SKILL) {
				// When id 12 is locked, a message with the required level from SLimitLevel is
				// queued, nothing opens, and the break exits the switch.
				if (!SLimitLevel.getInstance().checkOpen((byte) 12)) {
					String content = String.format(Strings.getString(R.string.square_tip31), SLimitLevel.getInstance()
							.getLimitLevel((byte) 12));
					MessageManager.getInstance().addMessageItem(new MessageItem(content));
					break;
				}
				// 此处进行销毁原主体面板
				cleanChild().show(new SkillView());
			}
			break;
		case FLAG_TASK: // 任务
			if (flag != FLAG_TASK) {
				// Opening tasks turns off the GiftBag guide, which also stops the task hint in
				// doing and drawLayoutItem.
				if (GiftBag.showGuide) {
					GiftBag.showGuide = false;
				}
				cleanChild().show(new TaskView());
			}
			break;
		case FLAG_SOCIAL: // 社交
			if (flag != FLAG_SOCIAL) {
				cleanChild().show(new CInfoView((byte) 1));
			}
			break;
		case FLAG_SHOP: // 商城
			if (flag != FLAG_SHOP) {
				BugleTips.getInstance().setView(false);
				cleanChild().show(new StoreView());
			}
			break;
		case FLAG_RECHARGE: // 充值
			// Recharge has no same-panel check: a host feature panel is destroyed and its parent
			// is passed to FactoryChannel.showPay.
			FactoryChannel.showPay(cleanChild());
			break;
		case FLAG_EMAIL: // 邮件
			if (flag != FLAG_EMAIL) {
				cleanChild().show(new MView(""));
			}
			// Index values without a case, such as FLAG_SMITHY, change nothing here beyond the
			// SMainList step above.
			break;
		}
	}
	
	public void pointerDragged(int x, int y) {
		btnLayout.pointerDragged(x, y);
	}

	/**
	 * The press goes to the buttons first; the result returned comes from Control, not from the
	 * layout.
	 */
	public boolean pointerPressed(int x, int y) {
		btnLayout.pointerPressed(x, y);
		return super.pointerPressed(x, y);
	}

	public void pointerReleased(int x, int y) {
		btnLayout.pointerReleased(x, y);
	}

	/**
	 * Receives each button tap as EventResult(0, position) from eventCallback.
	 */
	public void setEventCallback(IEventCallback callback) {
		eventCallback = callback;
	}

	/**
	 * Turns a button position into its flag; the position must be below actionLists.size() or get
	 * throws.
	 */
	public void showActivity(int index) {
		jumpToActivity(actionLists.get(index));
	}

	/**
	 * True only when the host is the city square and TaskList reports a new message; doing uses it
	 * to raise the static hint flag.
	 */
	public boolean showNewTask() {
		if (activity instanceof CitySquareView && TaskList.getInstance().isHasNewMessage()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Rebuilds the buttons from the current checkOpen results; flag and the timers keep their
	 * values, since init is not rerun.
	 */
	public void updateMenu() {
		actionLists.clear();
		btnLayout.removeALl();
		initBtn();
	}
}

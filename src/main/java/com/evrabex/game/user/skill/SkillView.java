/*
 * Runs the hero's skill screen: a scrolling list of property or touch skills with a study button
 * per row, a grid of timed skills, a detail panel for the selected skill, and study, upgrade and
 * quick-upgrade buttons. Skill data comes from the SkillArray singleton. When that data is not
 * loaded yet, initSkillList asks SkillHandler for it, and doing() later polls the handler's enable
 * flags, clears each one and refreshes the lists or the selected skill. Every touch goes to all
 * controls, and their callbacks meet in eventCallback, which routes by sender. The inherited field
 * flag picks which list the loop list shows, while selectedSkill drives the detail panel and the
 * action buttons.
 */
package com.evrabex.game.user.skill;

import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.newhand.FristGuide;
import com.evrabex.data.role.HeroData;
import com.evrabex.data.skill.SkillArray;
import com.evrabex.data.skill.SkillBtnAni;
import com.evrabex.data.skill.SkillValue;
import com.evrabex.game.newhand.NewhandGuide;
import com.evrabex.game.user.ActivityBg;
import com.evrabex.game.user.show.MenuShow;
import com.evrabex.game.user.skill.popbox.SuccessBox;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.SkillHandler;
import com.evrabex.region.Region;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.SoundManager;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.resource.animi.AnimiInfo2;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.PicColorMatrixAni;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.grid.IGridDraw;
import com.evrabex.window.control.list.IListDrawLine;
import com.evrabex.window.control.list.RectList;
import com.evrabex.window.control.list.ScrollGrid;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;
import com.evrabex.window.layout.TabChange;
import com.evrabex.window.uieditor.IDrawImageWidget;
import com.evrabex.window.uieditor.IDrawUIEditor;
import com.evrabex.window.uieditor.ImageModule;
import com.evrabex.window.uieditor.ImageWidget;
import com.evrabex.window.uieditor.UIEditor;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Serves as the drawing delegate for its own button layout, loop list, timed-skill grid and UI
 * editor, and as the event sink for all of them plus the newhand guide.
 */
public class SkillView extends Activity implements IAbsoluteLayoutItem, IEventCallback, IDrawUIEditor, IListDrawLine, IDrawImageWidget, IGridDraw {
	// 所有技能皮肤
	private Image imgSkillNameBg = ImagesUtil.createImage(R.drawable.role_life_bg);
	private Image imgBgTop = ImagesUtil.createImage(R.drawable.task_top);
	private Image imgSkillGoldBg = ImagesUtil.createImage(R.drawable.gold_bg);
	private Image imgSkillTitle = ImagesUtil.createImage(R.drawable.skill_title);
	private Image imgSkillIntroBg = ImagesUtil.createImage(R.drawable.skill_guanghuan_bg);
	// 技能List上需要的
	private Image imgSkillListBg = ImagesUtil.createImage(R.drawable.skill_list_bg);
	private Image imgSkillIcos1 = ImagesUtil.createImage(R.drawable.skill_icos_01);
	private Image btn_2t_y = ImagesUtil.createImage(R.drawable.btn_2t_y);
	// 其他
	private Image imgSkillIcos = ImagesUtil.createImage(R.drawable.skill_icos);
	/**
	 * Two 82-pixel frames side by side: source x 0 is the normal cell and x 82 the highlighted or
	 * pressed cell.
	 */
	private Image imgItemBg = ImagesUtil.createImage(R.drawable.item_selected_bg);
	private Image imgSkillLevelBg = ImagesUtil.createImage(R.drawable.skill_level_bg);
	private Image imgSkillAreaNum = ImagesUtil.createImage(R.drawable.skill_area_number);
	private Image imgSkillLine = ImagesUtil.createImage(R.drawable.skill_info_line);
	/**
	 * Loaded by folder and name rather than by resource id; loadAni builds its animation players
	 * on these two sheets.
	 */
	private Image imgSkillUpgrade = ImagesUtil.createImage("user/skill", "skill_upgrade");
	private Image imgSkillSelected = ImagesUtil.createImage("user/skill", "skill_selected");
	private Image imgBtnImgBack = ImagesUtil.createImage(R.drawable.as_back_btn);
	/**
	 * Sprite sheet for the two tab captions, one column per tab index, with the focused row at y
	 * 0.
	 */
	private Image imgBtnTypeTexts = ImagesUtil.createImage(R.drawable.skill_type_text);
	private Image btn_2t_b = ImagesUtil.createImage(R.drawable.btn_2t_b);
	// 技能信息描述
	private Image imgSkillIcos2 = ImagesUtil.createImage(R.drawable.skill_effect);
	// 技能按钮
	private Image imgSkillBtnTexts = ImagesUtil.createImage(R.drawable.skill_btn_texts);
	// 货币类型数组
	private String[] roleMoneyTexts = Strings.getStringArray(R.array.user_money);

	// 技能数据
	private SkillHandler skillHandler;
	/**
	 * The confirmation box currently open; eventCallback matches the sender against it and
	 * destroys it before acting on the reply.
	 */
	private MessageBox mb;

	private MenuShow menuShow;

	private TabChange skillTypeLayout;
	private ButtonLayout btnLayout;
	private UIEditor ue;
	private MyLoopList loopList;
	/**
	 * Shows only skillTimeLists; its item count follows that list in initSkillList.
	 */
	private ScrollGrid timeSkillGrids;
	private Boxes boxes;
	private ActivityBg acBg;

	/**
	 * Filled from SkillArray by type (pro from type 1, touch from type 0, time from type 2); they
	 * start empty, so any draw before the data arrives sees zero items.
	 */
	private ArrayList<SkillValue> skillProLists, skillTouchLists, skillTimeLists;

	/**
	 * Row of the highlighted cell in the current list; it is reset to 0 on a tab switch and left
	 * unchanged by a grid tap.
	 */
	private int selectIndex;
	/**
	 * May come from any of the three lists; it stays null until initSelectSkill or a tap sets it,
	 * and doing() swaps it for SkillArray's fresh entry with the same index after each reply.
	 */
	private SkillValue selectedSkill;

	private AnimiPlayer playerSkillSelected;
	private AnimiPlayer playerSkillUpgrade;
	private AnimiPlayer playerSkillUpgrade2;
	/**
	 * Supplies the animated paint for the study/upgrade button when the skill can be upgraded and
	 * paid for.
	 */
	private PicColorMatrixAni upgradeBtnAni;
	private SuccessBox successBox;
	/**
	 * The value 2 of FLAG_TOUCH is the one getSkillList tests, so the two must stay in step.
	 */
	private static final byte FLAG_PROPERTY = 1;
	private static final byte FLAG_TOUCH = 2;

	/**
	 * Counts drawn skill cells; vo.draw gets drawnCount >= index, so a cell with index 3 receives
	 * true only once at least three cells have been drawn.
	 */
	private int drawnCount;

	/**
	 * Builds every control at fixed screen coordinates; the skill lists stay empty until init()
	 * fills them.
	 */
	public SkillView() {
		skillHandler = ConnPool.getSkillHandler();

		menuShow = new MenuShow(this, 0, 480);

		skillTypeLayout = new TabChange(null, new IAbsoluteLayoutItem() {
			@Override
			public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean focus) {
				// The caption cell size depends on the region: 91x25 for English and 84x28
				// otherwise.
				int w_ = Region.isEn() ? 91 : 84;
				int h_ = Region.isEn() ? 25 : 28;
				// A focused tab uses its full height, and an unfocused one is 3 px shorter.
				ImagesUtil.drawBtnMenu(g, x, y, w, focus ? h : h - 3, focus);
				// Example: tab 1, focused, non-English takes source x 84, y 0, 84x28, drawn at the
				// tab's centre.
				HighGraphics.drawImage(g, imgBtnTypeTexts, x + w / 2, y + h / 2, index * w_, focus ? 0 : h_, w_, h_, 3);
			}
		});
		skillTypeLayout.setIEventCallback(this);
		// Tab 0 selects property skills and tab 1 touch skills, as handled in eventCallback.
		skillTypeLayout.addItem(160, 95, 94, 33);
		skillTypeLayout.addItem(255, 95, 94, 33);
		btnLayout = new ButtonLayout(null, this);
		btnLayout.setIEventCallback(this);
		btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		// Items get ids in insertion order (0 back, 1 study/upgrade, 2 quick upgrade), matching
		// drawLayoutItem and eventCallback; x = draw width - 100 puts the 100x100 back area
		// against the right edge.
		btnLayout.addItem(btnLayout.getDrawRect().w - 100, 0, 100, 100);
		btnLayout.addItem(619, 360, 80, 41, false);
		btnLayout.addItem(485, 363, 128, 45, false);
		ue = new UIEditor("/ui/skill", this);
		ue.initImages(new Image[] { imgSkillGoldBg, imgSkillIntroBg, imgSkillIcos, imgSkillTitle, imgBgTop, imgSkillIcos1, imgSkillNameBg });
		ue.setDrawImageWidget(this);

		// The line height of 84 matches the height drawLine passes to drawSkillBtn.
		loopList = new MyLoopList(37, 135, 294, 256, 0, 84, true);
		loopList.setListDrawLine(this);
		loopList.setEventCallback(this);

		// The sums give x 373 and y 113; cells are 68 px high.
		timeSkillGrids = new ScrollGrid((484 - 111), 106 + 7, 132, 278, 0, 68, 2, true);
		timeSkillGrids.setGridDraw(this);
		timeSkillGrids.setEventCallback(this);

		boxes = new Boxes();
		// Every box image loaded here is released in destroy(), and drawUIEditor draws from them.
		boxes.loadBoxImg27();
		boxes.loadBoxImg25();
		boxes.loadBoxImg28();
		boxes.loadBoxQ5();

		acBg = new ActivityBg();

		skillProLists = new ArrayList<SkillValue>();
		skillTouchLists = new ArrayList<SkillValue>();
		skillTimeLists = new ArrayList<SkillValue>();
		// flag is inherited from Activity; starting on FLAG_PROPERTY matches tab 0.
		flag = FLAG_PROPERTY;
		loadAni();
		SkillArray.hasStudySkill = false;
		// Guide step 2 is also checked in drawLayoutItem case 1 and eventCallback case 1.
		FristGuide.getInstance().setOk(2);
		upgradeBtnAni = new PicColorMatrixAni(new SkillBtnAni().getValues());
		upgradeBtnAni.start();
		// Routes guide events into eventCallback's NewhandGuide branch.
		NewhandGuide.getInstance().setEventCallback(this);

		// Unloaded in destroy(); the two calls must stay paired.
		SoundManager.getInstance().loadEffect(R.raw.sfx_203);
	}

	@Override
	public void init() {
		// The lists must be filled first so initSelectSkill can take the first property skill;
		// without data, only a request goes out and both steps rerun in doing() once the reply
		// flag is set.
		initSkillList();
		initSelectSkill();
	}

	/**
	 * Called once per frame from doing(), so every animation advances at the frame rate.
	 */
	private void aniDoing() {
		playerSkillSelected.nextFrame(true);
		playerSkillUpgrade.nextFrame();
		playerSkillUpgrade2.nextFrame();
		upgradeBtnAni.nextFrame(50L);
	}

	@Override
	public void back() {
		destroy();
	}

	@Override
	public void destroy() {
		super.destroy();
		imgSkillNameBg.recycle();
		imgSkillNameBg = null;
		imgSkillGoldBg.recycle();
		imgSkillGoldBg = null;
		imgBgTop.recycle();
		imgBgTop = null;
		imgSkillTitle.recycle();
		imgSkillTitle = null;
		imgSkillIntroBg.recycle();
		imgSkillIntroBg = null;
		imgSkillListBg.recycle();
		imgSkillListBg = null;
		imgSkillIcos1.recycle();
		imgSkillIcos1 = null;
		imgSkillIcos.recycle();
		imgSkillIcos = null;
		imgItemBg.recycle();
		imgItemBg = null;
		imgSkillLevelBg.recycle();
		imgSkillLevelBg = null;
		imgSkillAreaNum.recycle();
		imgSkillAreaNum = null;
		imgSkillLine.recycle();
		imgSkillLine = null;
		imgSkillUpgrade.recycle();
		imgSkillUpgrade = null;
		imgSkillSelected.recycle();
		imgSkillSelected = null;
		imgBtnImgBack.recycle();
		imgBtnImgBack = null;
		imgBtnTypeTexts.recycle();
		imgBtnTypeTexts = null;
		imgSkillIcos2.recycle();
		imgSkillIcos2 = null;
		imgSkillBtnTexts.recycle();
		imgSkillBtnTexts = null;
		btn_2t_b.recycle();
		btn_2t_b = null;
		btn_2t_y.recycle();
		btn_2t_y = null;
		timeSkillGrids.destroy();
		loopList.destroy();
		menuShow.destroy();
		boxes.destroyBoxImg25();
		boxes.destroyBoxImg28();
		boxes.destroyBoxImg27();
		boxes.destroyBoxQ5();
		acBg.destroy();
		SoundManager.getInstance().unloadEffect(R.raw.sfx_203);
	}

	@Override
	public void doing() {
		aniDoing();
		loopList.doing();
		timeSkillGrids.doing();
		menuShow.doing();
		if (skillHandler.skillListEnable) {
			skillHandler.skillListEnable = false;
			initSkillList();
			// The first property skill is re-selected only when the handler's list option is 0;
			// otherwise the current selection stays.
			if (skillHandler.skillListOption == 0) {
				initSelectSkill();
			}
			// Closes the waiting overlay once the list has arrived.
			WaitingShow.cancel();
		}
		if (skillHandler.studySkillEnable) {
			skillHandler.studySkillEnable = false;
			// selectedSkill is non-null here because the study and upgrade requests are sent only
			// while it is set; the lookup by index picks up the new level.
			selectedSkill = SkillArray.getInstance().getSkillByIndex(selectedSkill.index);
			initSkillInfo();
			// Option 0 opens the success box; its later events reach eventCallback's non-zero
			// branch.
			if (skillHandler.studySkillOption == 0) {
				successBox = new SuccessBox(selectedSkill);
				show(new TipActivity(successBox, this));
			}
		}
		// Same refresh pattern as the study reply, for an ordinary upgrade.
		if (skillHandler.upgradeSkillEnable) {
			skillHandler.upgradeSkillEnable = false;
			selectedSkill = SkillArray.getInstance().getSkillByIndex(selectedSkill.index);
			initSkillInfo();
			if (skillHandler.upgradeSkillOption == 0) {
				successBox = new SuccessBox(selectedSkill);
				show(new TipActivity(successBox, this));
			}
		}
		// Same refresh pattern again, for a quick upgrade.
		if (skillHandler.quickUpgradeEnable) {
			skillHandler.quickUpgradeEnable = false;
			selectedSkill = SkillArray.getInstance().getSkillByIndex(selectedSkill.index);
			initSkillInfo();
			if (skillHandler.quickUpgradeOption == 0) {
				successBox = new SuccessBox(selectedSkill);
				show(new TipActivity(successBox, this));
			}
		}
	}

	private void drawSkill(Graphics g, int index, int x, int y, boolean pressed) {
		// The cell content starts 5 px below the row top, and the icons another 5 px lower.
		int y_ = y + 5;
		boolean highlighted, inList;
		// Highlighting moves every sprite to its second frame row; a locked skill gets the gray
		// paint on each part.
		highlighted = pressed == true || index == selectIndex;
		// Rows past the current list's end draw nothing.
		inList = index < getSkillList(flag).size();
		if (inList) {
			SkillValue vo = getSkillList(flag).get(index);
			boolean unlock = vo.unlock;
			// Stretches the list background to 184x74, reading source row 74 when highlighted and
			// row 0 otherwise.
			ImagesUtil.drawFillImage(g, imgSkillListBg, x, y_, 184, 74, 0, highlighted == true ? 74 : 0, 50, 74, 52, highlighted == true ? 74 : 0, 50, 74, unlock == true ? null : UIUtil.getGrayPaint());
			y_ += 5;
			HighGraphics.drawImage(g, imgSkillLevelBg, x + 115, y_ + 9, 0, highlighted == true ? 21 : 0, 119, 21, 1, unlock == true ? null : UIUtil.getGrayPaint());
			HighGraphics.drawImage(g, imgItemBg, x + 38, y_ + 31, highlighted == true ? 82 : 0, 0, 82, 82, 3, unlock == true ? null : UIUtil.getGrayPaint());

			vo.draw(g, x + 38, y_ + 31, drawnCount >= index, unlock == true ? null : UIUtil.getGrayPaint());

			g.setFont(SimpleUtil.SSMALL_FONT);

			if (Region.isEn()) {
				// A level suffix appears only for unlocked skills above level 0; English adds a
				// space, so a level-3 skill shows "Lv3" after a space in English and directly
				// attached otherwise.
				HighGraphics.drawString(g, vo.name + (vo.level > 0 && unlock == true ? " Lv" + vo.level : ""), x + 122, y_ + 12, 1, highlighted == true ? 0x2A50 : 0xFFFFFF);
			} else {
				HighGraphics.drawString(g, vo.name + (vo.level > 0 && unlock == true ? "Lv" + vo.level : ""), x + 122, y_ + 12, 1, highlighted == true ? 0x2A50 : 0xFFFFFF);
			}

			g.setFont(SimpleUtil.SMALL_FONT);

			// The icon's source region and position differ by region.
			if (Region.isEn()) {
				HighGraphics.drawImage(g, imgSkillIcos, x + 88, y_ + 32, 88, 40, 44, 33, unlock == true ? null : UIUtil.getGrayPaint());
			} else {
				HighGraphics.drawImage(g, imgSkillIcos, x + 68, y_ + 37, 79, 44, 61, 20, unlock == true ? null : UIUtil.getGrayPaint());
			}

			// A locked skill uses one gray value for both the text and its trace colour.
			UIUtil.drawTraceString(g, "" + vo.max_level, 0, x + 136, y_ + 35, unlock == true ? 0x79E0FF : -7829368, unlock == true ? 0x4775 : -7829368);
		}
	}

	// flag==2 selects the touch skills, any other value the property skills
	public ArrayList<SkillValue> getSkillList(int flag) {
		// The timed list is never returned here; it is drawn only by the grid.
		return flag == 2 ? skillTouchLists : skillProLists;
	}

	/**
	 * Draws the button cell of row i and nothing for a maxed skill. The button and caption are
	 * grayed unless the skill is unlocked, upgradable and affordable. Both sprites split into
	 * halves: the bottom half when pressed, and for the caption the right half at level 0 and the
	 * left half otherwise.
	 */
	private void drawSkillBtn(Graphics g, int i, int x, int y, int w, int h, boolean pressed) {
		SkillValue skillValue = getSkillList(flag).get(i);
		if (skillValue == null || skillValue.isMaxLevel) {
			return;
		}
		boolean b = skillValue.unlock && skillValue.isCanUpgrade() && skillValue.isMoneyEnough();
		HighGraphics.drawImage(g, btn_2t_b, x + w / 2, y + h / 2, 0, pressed ? btn_2t_b.getHeight() / 2 : 0, btn_2t_b.getWidth(), btn_2t_b.getHeight() / 2, 3, b ? null : UIUtil.getGrayPaint());
		HighGraphics.drawImage(g, imgSkillBtnTexts, x + w / 2, y + h / 2, skillValue.level == 0 ? imgSkillBtnTexts.getWidth() / 2 : 0, pressed ? imgSkillBtnTexts.getHeight() / 2 : 0, imgSkillBtnTexts.getWidth() / 2, imgSkillBtnTexts.getHeight() / 2, 3, b ? null : UIUtil.getGrayPaint());
	}

	/**
	 * Lays out the detail panel top to bottom with a running y: the description, a time line for
	 * timed skills, then, when a next level exists, the next-level block and a checklist of hero
	 * level, prerequisite skills and currency. Each row is 16 px, shown in white or green when met
	 * and red when not.
	 */
	private void drawSkillInfo(Graphics g) {
		if (selectedSkill != null) {
			// The icon and name are centred 30 px inside UI editor widget 9.
			Rectangle rect = ue.getRectWidget(9).getRectangle();
			HighGraphics.drawImage(g, imgItemBg, rect.x + 30, rect.y + 30, 0, 0, 82, 82, 3);
			selectedSkill.draw(g, rect.x + 30, rect.y + 30, true, null);
			g.setFont(SimpleUtil.SSMALL_FONT);
			// The ".lv" suffix is shown only above level 0 and never for type 2.
			HighGraphics.drawString(g, selectedSkill.name + (selectedSkill.level > 0 && selectedSkill.type != 2 ? ".lv" + selectedSkill.level : ""), rect.x + 30, rect.y + 62, 1, 0xFFFEFF);

			HighGraphics.clipGame(g);
			// The text column sits 8 px inside widget 13, and rect.w - 20 is its wrapping width.
			rect = ue.getRectWidget(13).getRectangle();
			int x = rect.x + 8;
			int y = rect.y + 8;
			int w = rect.w - 20;
			int cx = rect.x + rect.w / 2;
			// Section headers are 150x21 strips from imgSkillIcos2 at source y 0, 25 and 47;
			// advancing y by 23 leaves a 2 px gap below each.
			HighGraphics.drawImage(g, imgSkillIcos2, x - 2, y, 0, 0, 150, 21);
			y += 23;
			int c = 0x33CC66;
			HighGraphics.clipGame(g);
			MultiText mtext = MultiText.parse(selectedSkill.skillDescription, SimpleUtil.SSMALL_FONT, w);
			mtext.draw(g, x, y, 0, mtext.getLineCount(), 16, 0xFFFFFF);
			// Each wrapped line takes 16 px plus a 2 px margin; three lines move y by 50.
			int deltaY = mtext.getLineCount() * 16 + 2;
			y += deltaY;
			if (selectedSkill.type == 2) {
				// isHasTime chooses between the opened-time text and the remaining lifeTime.
				if (selectedSkill.isHasTime) {
					UIUtil.drawTraceString(g, String.format(Strings.getString(R.string.skill_opened), selectedSkill.time), 0, x, y, 0xB2FF0E, 0x12E57);
				} else {
					UIUtil.drawTraceString(g, String.format(Strings.getString(R.string.skill_time_remianing), selectedSkill.lifeTime), 0, x, y, 0xB2FF0E, 0x12E57);
				}
				y += 16;
			}
			deltaY = 2;
			y += deltaY;
			boolean b = false;
			// The whole requirement section is skipped when there is no next level.
			if (selectedSkill.isHasNextLevel()) {
				if (selectedSkill.type != 2) {
					// 加入下一级技能效果描述(信息)=================================================//
					MultiText mtext1 = MultiText.parse(selectedSkill.nextSkillDesc, SimpleUtil.SSMALL_FONT, w);
					// The block height is known before drawing: lines*16+2, plus 4, plus the 23 px
					// header; two lines give 34+4+23 = 61. English draws 4 px lower and 4 px
					// taller.
					deltaY = mtext1.getLineCount() * 16 + 2;
					deltaY += 4;// 间距4
					deltaY += 23;// 下一级技能效果标题的LOGO高度23

					if (Region.isEn()) {
						HighGraphics.drawImage(g, imgSkillIcos2, x - 6, y + 4, 0, 70, 233, deltaY + 4);
					} else {
						HighGraphics.drawImage(g, imgSkillIcos2, x - 6, y, 0, 70, 233, deltaY);
					}

					y += 2;
					HighGraphics.drawImage(g, imgSkillIcos2, x - 2, y, 0, 25, 150, 21);
					y += 23;
					g.setTextBold(true);
					g.setTextBold(false);
					HighGraphics.clipGame(g);
					if (Region.isEn()) {
						mtext1.draw(g, x, y - 4, 0, mtext1.getLineCount(), 16, 0x24E2FF);
					} else {
						mtext1.draw(g, x, y, 0, mtext1.getLineCount(), 16, 0x24E2FF);
					}

					deltaY = mtext1.getLineCount() * 16 + 2;

					y += deltaY;
					y += 2;
					HighGraphics.drawImage(g, imgSkillIcos2, x - 2, y, 0, 47, 150, 21);
					y += 23;
				} else {
					// Timed skills skip the next-effect block and go straight to the requirement
					// header.
					HighGraphics.drawImage(g, imgSkillIcos2, x - 2, y, 0, 47, 150, 21);
					y += 23;
				}
				// 技能等级要求显示
				b = HeroData.getInstance().level >= selectedSkill.upgradeLevel;
				HighGraphics.drawString(g, Strings.getString(R.string.skill_level_text) + (int) selectedSkill.upgradeLevel, x, y, b ? 0xFFFFFF : 0xFF0000);
				HighGraphics.drawString(g, b == true ? "[" + Strings.getString(R.string.skill_ok) + "]" : "[" + Strings.getString(R.string.skill_not_ok) + "]", x + 125, y, b == true ? 0x33CC66 : 0xFF0000);
				y += 16;
				// 技能前置技能显示
				if (selectedSkill.isNeedSkill) {
					for (int i = 0; i < selectedSkill.needSkills.length; i++) {
						// Each prerequisite is met when the current level of the skill at nIndex
						// in SkillArray reaches needLevel.
						b = selectedSkill.needSkills[i].needLevel <= SkillArray.getInstance().getSkillByIndex(selectedSkill.needSkills[i].nIndex).level;
						HighGraphics.drawString(g, selectedSkill.needSkills[i].name + "Lv." + selectedSkill.needSkills[i].needLevel, x, y, b == true ? 0x33CC66 : 0xFF0000);
						HighGraphics.drawString(g, b == true ? "[" + Strings.getString(R.string.skill_ok) + "]" : "[" + Strings.getString(R.string.skill_not_ok) + "]", x + 125, y, b == true ? 0x33CC66 : 0xFF0000);
						y += 16;
					}
				}
				// 技能当前货币显示
				if (selectedSkill.payType == 0) {// 金币
					// payType 0 checks the hero's gold, and payType 1 checks tickets.
					b = HeroData.getInstance().gold >= selectedSkill.money;
				} else if (selectedSkill.payType == 1) {// 其它
					b = HeroData.getInstance().ticket >= selectedSkill.money;
				}
				// Any payType other than 0 takes the second currency name.
				String moneyType = selectedSkill.payType == 0 ? roleMoneyTexts[0] : roleMoneyTexts[1];

				if (Region.isEn()) {
					HighGraphics.drawString(g, moneyType + " " + selectedSkill.money, x, y, b == true ? 0x33CC66 : 0xFF0000);
				} else {
					HighGraphics.drawString(g, String.format(Strings.getString(R.string.skill_cost_money), moneyType + selectedSkill.money), x, y, b == true ? 0x33CC66 : 0xFF0000);
				}

				// A met cost shows the same green as the other met rows through c.
				HighGraphics.drawString(g, b == true ? "[" + Strings.getString(R.string.skill_ok) + "]" : "[" + String.format(Strings.getString(R.string.skill_not_enough), moneyType) + "]", x + 125, y, b == false ? 0xFF0000 : c);
				y += 16;
			}

			if (selectedSkill.type == 0) {
				if (selectedSkill.isPayUpgrade && !selectedSkill.isMaxLevel && selectedSkill.upgradeLevel <= HeroData.getInstance().level) {
				}
			}
			g.setFont(SimpleUtil.SMALL_FONT);
		}
	}

	private void initSelectSkill() {
		// Waits until the data is loaded, then picks the first property skill without touching
		// selectIndex.
		if (SkillArray.isReq) {
			if (skillProLists.size() > 0) {
				selectedSkill = skillProLists.get(0);
				initSkillInfo();
			}
		}
	}

	private void initSkillInfo() {
		if (selectedSkill != null) {
		}
	}

	private void initSkillList() {
		// Without data, only a request goes out; with data, all three lists are rebuilt and the
		// list and grid counts are resized, one list row per skill of the current tab.
		if (!SkillArray.isReq) {
			reqSkillList();
		} else {
			skillProLists = SkillArray.getInstance().getSkillsByType(1);
			skillTouchLists = SkillArray.getInstance().getSkillsByType(0);
			skillTimeLists = SkillArray.getInstance().getSkillsByType(2);
			loopList.resumeCount(getSkillList(flag).size());
			timeSkillGrids.resumeCount(skillTimeLists.size());
		}
	}

	private boolean isCanQuickUpgrade(SkillValue vo) {
		return vo.type == 0 && !vo.isMaxLevel && vo.upgradeLevel <= HeroData.getInstance().level;
	}

	private void loadAni() {
		// setDuration(1) is applied to all three players.
		playerSkillSelected = new AnimiPlayer(new AnimiInfo2("/user/skill/skill_selected"), imgSkillSelected);

		playerSkillSelected.setDuration(1);

		// This player and playerSkillUpgrade2 share the same animation file and image, but the
		// second plays action 1.
		playerSkillUpgrade = new AnimiPlayer(new AnimiInfo2("/user/skill/skill_upgrade"), imgSkillUpgrade);
		playerSkillUpgrade.setDuration(1);

		// 专门为了定时里面
		playerSkillUpgrade2 = new AnimiPlayer(new AnimiInfo2("/user/skill/skill_upgrade"), imgSkillUpgrade);
		playerSkillUpgrade2.setCurrentAction(1);
		playerSkillUpgrade2.setDuration(1);

	}

	/**
	 * Quick upgrade needs an unlocked, already learned, pay-upgrade skill below max level whose
	 * required level the hero has reached. Without enforce it only opens a box; a reply of 2 comes
	 * back here with enforce true and sends the request.
	 */
	private void reqQuickUpgrade(boolean enforce) {
		if (selectedSkill != null) {
			if (selectedSkill.unlock && selectedSkill.isPayUpgrade && selectedSkill.level > 0 && !selectedSkill.isMaxLevel && selectedSkill.upgradeLevel <= HeroData.getInstance().level) {
				String msg = Strings.getString(R.string.skill_query_study);
				if (enforce) {
					skillHandler.reqQuickUpgrade(selectedSkill.nextId);
					WaitingShow.show();
				} else {
					mb = new MessageBox();
					// The message is filled with upgradeCoin, the upgrade label and the skill
					// name.
					mb.init(String.format(msg, selectedSkill.upgradeCoin, Strings.getString(R.string.btn_upgrade), selectedSkill.name), 63231, (byte) 2, (byte) -2);
					show(new TipActivity(mb, this));
				}
			}
		}
	}

	private void reqSkillList() {
		// The guard is repeated so this method can be called on its own.
		if (!SkillArray.isReq) {
			skillHandler.reqSkillList();
		}
	}

	private void reqStudySkill(boolean enforce) {
		if (selectedSkill != null) {
			// The label is the study text at level 0 and the upgrade text otherwise.
			String skillStudyFlag = selectedSkill.level == 0 ? Strings.getString(R.string.btn_study) : Strings.getString(R.string.btn_upgrade);
			String msg = Strings.getString(R.string.skill_query_study);
			// Parsed as (unlock && type != 2) || type == 2, so a locked timed skill still passes
			// when isCanUpgrade holds.
			if ((selectedSkill.unlock && selectedSkill.type != 2 || selectedSkill.type == 2) && selectedSkill.isCanUpgrade()) {
				// A non-gold cost asks for confirmation first; the box's -1 reply calls back with
				// enforce true, while a gold cost skips the box.
				if (selectedSkill.payType != 0 && !enforce) {
					mb = new MessageBox();
					mb.initQuery(String.format(msg, selectedSkill.money, skillStudyFlag, selectedSkill.name));
					show(new TipActivity(mb, this));
				} else {
					// Timed skills always go through the study request; other skills study at
					// level 0 and upgrade from level 1.
					if (selectedSkill.type == 2) {
						skillHandler.reqStudySkill(selectedSkill.nextId);
						WaitingShow.show();
					} else {
						if (selectedSkill.level < 1) {// 学习
							skillHandler.reqStudySkill(selectedSkill.nextId);
							WaitingShow.show();
						} else {// 升级
							skillHandler.reqUpgrdeSkill(selectedSkill.nextId);
							WaitingShow.show();
						}
					}
				}
			} else {
				// Shown whenever the skill is locked or cannot be upgraded; the label fills both
				// placeholders.
				MessageManager.getInstance().addMessageItem(new MessageItem(String.format(Strings.getString(R.string.skill_study_tip), skillStudyFlag, skillStudyFlag)));
			}
		}
	}

	/**
	 * @param index
	 * @param action
	 *            0.选中 1.学习或升级
	 */
	private void selectSkill(int index, int action) {
		// An out-of-range index keeps the previous selection.
		if (index > -1 && index < getSkillList(flag).size()) {
			selectIndex = index;
			selectedSkill = getSkillList(flag).get(selectIndex);
			// Action 1 comes from the button column, so tapping a row's button selects the skill
			// and starts study or upgrade at once, with paid skills still asking first.
			if (action == 1 && !selectedSkill.isMaxLevel) {
				reqStudySkill(false);
			}
		}
		// Runs even for an out-of-range index, so any list tap hides button 1; only a grid tap
		// shows it again.
		btnLayout.setItemVisible(1, false);
	}

	@Override
	public void drawGrid(Graphics g, boolean pressed, int index, int x, int y) {
		// A cell is grayed while the hero's level is below upgradeLevel.
		if (index < skillTimeLists.size()) {
			SkillValue vo = skillTimeLists.get(index);
			int cx = x + 33;
			int cy = y + 35;
			boolean b = vo.upgradeLevel <= HeroData.getInstance().level;
			HighGraphics.drawImage(g, imgItemBg, cx, cy, pressed ? 82 : 0, 0, 82, 82, 3, b ? null : UIUtil.getGrayPaint());
			vo.draw(g, cx, cy, drawnCount >= index, b ? null : UIUtil.getGrayPaint());
			// The selection marker follows selectedSkill by its index, whichever list it came
			// from.
			if (selectedSkill != null && selectedSkill.index == vo.index) {
				playerSkillSelected.draw(g, cx, cy, true, b ? null : UIUtil.getGrayPaint());
			}
			// The upgrade animation takes priority; the second animation appears only when the
			// skill is not upgradable but isHasTime holds.
			if (vo.isCanUpgrade() && b) {
				playerSkillUpgrade.draw(g, cx + 25, cy + 20);
			} else if (vo.isHasTime) {
				playerSkillUpgrade2.draw(g, cx + 25, cy + 20);
			}
		}
	}

	/**
	 * Left empty because drawGrid paints each cell's background itself.
	 */
	@Override
	public void drawGridBackground(Graphics g, boolean pressed, int index, int x, int y) {
	}

	@Override
	public void drawLayoutItem(Graphics g, int id, int x, int y, int w, int h, boolean focus) {
		switch (id) {
		case 0:
			// focus picks the right half of the two-frame back sprite.
			HighGraphics.drawImage(g, imgBtnImgBack, x + w, y, focus ? imgBtnImgBack.getWidth() / 2 : 0, 0, imgBtnImgBack.getWidth() / 2, imgBtnImgBack.getHeight(), 8);
			break;
		case 1:
			// The guide hint is advanced and drawn 35 px above the button during paint while guide
			// step 2 is showing.
			if (FristGuide.getInstance().isShow(2)) {
				FristGuide.getInstance().doing();
				FristGuide.getInstance().draw(g, x + w / 2, y - 35);
			}
			if (selectedSkill != null) {
				if (selectedSkill.type == 2) {
					// A timed skill shows the button only before it is active.
					if (!selectedSkill.isHasTime) {
						// The animated paint is used only when the skill is upgradable and
						// affordable; otherwise the button is gray.
						HighGraphics.drawImage(g, btn_2t_y, x, y, 0, focus ? h : 0, w, h, selectedSkill.isCanUpgrade() && selectedSkill.isMoneyEnough() ? upgradeBtnAni.getPaint() : UIUtil.getGrayPaint());
						UIUtil.drawTraceString(g, Strings.getString(R.string.btn_activated), 0, x + w / 2, h / 2 + y - 10, 0xFFFFFF, 0x843613, 1);
					}
				} else {
					if (!selectedSkill.isMaxLevel) {
						if (selectedSkill.unlock) {
							HighGraphics.drawImage(g, btn_2t_y, x, y, 0, focus ? h : 0, w, h, selectedSkill.isCanUpgrade() && selectedSkill.isMoneyEnough() ? upgradeBtnAni.getPaint() : UIUtil.getGrayPaint());
							UIUtil.drawTraceString(g, selectedSkill.level < 1 ? Strings.getString(R.string.btn_study) : Strings.getString(R.string.btn_upgrade), 0, x + w / 2, h / 2 + y - 10, 0xFFFFFF, 0x843613, 1);
						} else {
							// A locked skill still shows a gray button with the upgrade label.
							HighGraphics.drawImage(g, btn_2t_y, x, y, 0, focus ? h : 0, w, h, UIUtil.getGrayPaint());
							HighGraphics.drawString(g, Strings.getString(R.string.btn_upgrade), x + w / 2, h / 2 + y - 10, 1, 0);
						}
					}
				}
			}
			break;
		case 2:
			// Appears for a type 0 (touch) pay-upgrade skill below max whose required level is
			// met; reqQuickUpgrade also checks unlock and a level above 0.
			if (selectedSkill != null && !selectedSkill.isMaxLevel && selectedSkill.type == 0 && selectedSkill.isPayUpgrade && selectedSkill.upgradeLevel <= HeroData.getInstance().level) {
				HighGraphics.drawImage(g, imgSkillIcos, x + w / 2, y + h / 2, focus ? 134 : 0, 0, 134, h, 3);
				UIUtil.drawTraceString(g, Strings.getString(R.string.btn_quick_upgrade), 0, x + w / 2, h / 2 + y - 10, 0xFFFFFF, 0x6E0606, 1);
			}
			break;
		}
	}

	@Override
	public void drawImageWidget(Graphics g, ImageWidget widget, int x, int y) {
		ImageModule module = widget.module;
		// Draws the widget's image first, so the amounts overlay it.
		widget.draw(g, x, y, widget.scale, module.clipX, module.clipY, module.clipW, module.clipH, widget.rotate);
		switch (widget.key) {
		case 14:
			// Widget 14 shows the hero's gold and widget 15 the tickets, both centred on the
			// widget's height.
			ImagesUtil.drawWealth(g, x - 5, y + module.clipH / 2, x + 35, y + module.clipH / 2, 1, HeroData.getInstance().gold);
			break;
		case 15:
			ImagesUtil.drawWealth(g, x - 5, y + module.clipH / 2, x + 35, y + module.clipH / 2, 0, HeroData.getInstance().ticket);
			break;
		}
	}

	@Override
	public void drawLine(Graphics g, int line, int x, int y, boolean pressed) {
		int i = line % 2;
		int j = line / 2;
		if (i == 0) {
			drawSkill(g, j, x, y, pressed);
			// drawnCount grows by one for every skill cell drawn and is never reset here; vo.draw and
			// drawGrid compare it against the item index.
			drawnCount++;
		} else {
			drawSkillBtn(g, j, x + 192, y, 94, 84, pressed);
		}
	}

	@Override
	public void drawUIEditor(Graphics g, short index, int x, int y, short w, short h) {
		switch (index) {
		case 6:
			boxes.draw(g, (byte) 50, x, y, w, h);
			break;
		case 13:
			boxes.draw(g, (byte) 53, x, y, w, h);
			break;
		case 11:
			boxes.draw(g, (byte) 57, x, y, w, h);
			break;
		case 12:
			// Panel 12 is drawn 3 px left and 6 px up, and 10 px larger in each direction.
			boxes.draw(g, (byte) 52, x - 3, y - 6, w + 10, h + 10);
			break;
		}
	}

	@Override
	public void paint(Graphics g) {
		// Drawing order sets the layering: background and editor first, then the controls, the
		// detail panel, the tabs, and the menu on top.
		acBg.draw(g);
		ue.draw(g);
		btnLayout.draw(g);
		loopList.draw(g);
		timeSkillGrids.draw(g);
		drawSkillInfo(g);
		skillTypeLayout.draw(g);
		menuShow.draw(g);
	}

	@Override
	public void pointerDragged(int x, int y) {
		// Each pointer event goes to all five controls, and each one does its own hit test.
		timeSkillGrids.pointerDragged(x, y);
		loopList.pointerDragged(x, y);
		btnLayout.pointerDragged(x, y);
		menuShow.pointerDragged(x, y);
		skillTypeLayout.pointerDragged(x, y);
	}

	@Override
	public void pointerPressed(int x, int y) {
		timeSkillGrids.pointerPressed(x, y);
		loopList.pointerPressed(x, y);
		btnLayout.pointerPressed(x, y);
		menuShow.pointerPressed(x, y);
		skillTypeLayout.pointerPressed(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		timeSkillGrids.pointerReleased(x, y);
		loopList.pointerReleased(x, y);
		btnLayout.pointerReleased(x, y);
		menuShow.pointerReleased(x, y);
		skillTypeLayout.pointerReleased(x, y);
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		// The mb and guide checks sit outside the value > -1 test because the box's confirm reply
		// is -1.
		if (result.event == 0) {
			if (result.value > -1) {
				if (sender == btnLayout) {
					switch (result.value) {
					case 0:
						back();
						break;
					case 1:
						// Tapping button 1 marks guide step 2 done if its hint is not showing.
						if (!FristGuide.getInstance().isShow(2)) {
							FristGuide.getInstance().setOk(2);
						}
						reqStudySkill(false);
						break;
					case 2:
						reqQuickUpgrade(false);
						break;
					}
				} else if (sender == loopList) {
					// The value carries row and column: 7 means row 3, action 1 (the button).
					selectSkill(result.value / 2, result.value % 2);
				} else if (sender == timeSkillGrids) {
					if (result.value > -1 && result.value < skillTimeLists.size()) {
						// selectIndex is left as is, so the list highlight stays on its row.
						selectedSkill = skillTimeLists.get(result.value);
					}
					btnLayout.setItemVisible(1, true);
				} else if (sender == skillTypeLayout) {
					// A tab switch resets the row, swaps the list, resizes it and scrolls to the
					// top, but keeps selectedSkill.
					if (result.value == 0) {
						{
							selectIndex = 0;
							flag = FLAG_PROPERTY;
							loopList.resumeCount(getSkillList(flag).size());
							loopList.setScroll2Index(0);
						}
					} else if (result.value == 1) {
						{
							selectIndex = 0;
							flag = FLAG_TOUCH;
							loopList.resumeCount(getSkillList(flag).size());
							loopList.setScroll2Index(0);
						}
					}
				}
			}
			if (sender == mb) {
				// The box is destroyed and cleared before its reply is acted on.
				mb.destroy();
				mb = null;
				if (result.value == -1) {// 确定
					reqStudySkill(true);
				} else if (result.value == 2) {// 升级
					reqQuickUpgrade(true);
				}
			} else if (sender == NewhandGuide.getInstance()) {
				int guildTaskIndex = NewhandGuide.getInstance().getCurGuideTaskIndex();
				int guide = NewhandGuide.getInstance().getGuideStep();
				// In guide task 5, step 1 works like tapping the first row's button, and step 2
				// jumps to menu activity 4.
				if (guildTaskIndex == 5) {
					if (guide == 1) {
						selectSkill(0, 1);
						if (selectedSkill != null) {
							NewhandGuide.getInstance().setCurGuideTaskFinish(true);
							NewhandGuide.getInstance().hideGuide();
							NewhandGuide.getInstance().nextStep();
						}
					} else if (guide == 2) {
						menuShow.jumpToActivity(4);
						NewhandGuide.getInstance().nextStep();
					}
				}
			}
		} else {
			// Non-zero events come only from the success box; in guide task 5, step 2 shows the
			// guide again.
			if (sender == successBox) {
				int guildTaskIndex = NewhandGuide.getInstance().getCurGuideTaskIndex();
				int guide = NewhandGuide.getInstance().getGuideStep();
				if (guildTaskIndex == 5) {
					if (guide == 2) {
						NewhandGuide.getInstance().showGuide();
					}
				}
			}
		}
	}

	/**
	 * A RectList whose rows each hold two tap targets, numbered 2i and 2i+1, to match drawLine and
	 * eventCallback.
	 */
	private final class MyLoopList extends RectList {

		public MyLoopList(int x, int y, int w, int h, int pageSize, int lineHeight, boolean loop) {
			super(x, y, w, h, pageSize, lineHeight, loop);
		}

		@Override
		public void draw(Graphics g) {
			if (this.visible) {
				this.drawBackground(g);
				this.drawCaption(g);
				// The clip trims 20 px from the top and bottom of the list area.
				g.setClip(this.listArea.x, this.listArea.y + 20, this.listArea.w, this.listArea.h - 40);
				if (this.lineCount > 0) {
					int end = this.lineEnd;
					// Clamps the visible end to the row count, so a short list draws no empty
					// rows.
					if (end >= this.lineCount) {
						end = this.lineCount;
					}
					for (int i = this.lineOff; i < end; i++) {
						int tempY = this.listY + this.lineHeight * i + this.scroll.offset;
						// each line holds the skill cell and its button
						for (int j = 0; j < 2; j++) {
							this.drawLine(g, i * 2 + j, this.listX, tempY, i * 2 + j == this.pressID);
						}
						if (!this.isPressed) {
							// Once the touch is released, the pressed id of a drawn row is
							// cleared, so the highlight does not stick.
							if (i * 2 == this.pressID || i * 2 + 1 == this.pressID) {
								this.pressID = -1;
							}
						}
					}
				}
				this.scroll.draw(g);
			}
		}

		@Override
		protected int getClickedIndex(int x, int y) {
			final int dw = 192;
			int index = -1;
			for (int i = 0; i < lineCount; ++i) {
				if (Rectangle.isIn(x, y, this.listX, listY + this.lineHeight * i + this.scroll.offset, dw, lineHeight)) {
					index = i * 2;
					break;
				} else {
					if (Rectangle.isIn(x, y, this.listX + dw, listY + this.lineHeight * i + this.scroll.offset, 94, lineHeight)) {
						index = i * 2 + 1;
						break;
					}
				}
			}
			return index;
		}

	}
}

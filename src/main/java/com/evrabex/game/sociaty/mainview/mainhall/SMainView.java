/*
 * Runs the guild main hall screen: it loads its images once, builds three layouts of fixed pixel
 * boxes in init(), and paints the guild name, an info panel, a member list with sortable column
 * headers and ten menu buttons. Taps reach eventCallback, which finds the source by comparing it
 * with each held widget. From there it opens sub-views, shows confirm boxes or sends requests
 * through RoleHandler and SociatyHandler, mostly showing WaitingShow while a request is pending.
 * Replies are not handled there: doing() checks the handlers' flags on each call and acts on each
 * one. While the option popup for a member is open, it takes all pointer input and back() closes
 * it first.
 */
package com.evrabex.game.sociaty.mainview.mainhall;

import android.graphics.Canvas;

import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.role.HeroData;
import com.evrabex.game.sociaty.baseinfo.SPermission;
import com.evrabex.game.sociaty.baseinfo.SelfPermission;
import com.evrabex.game.sociaty.mainview.main.SDetInfoShow;
import com.evrabex.game.sociaty.mainview.main.SDonate;
import com.evrabex.game.sociaty.mainview.main.SInfoShow;
import com.evrabex.game.sociaty.mainview.main.SLList;
import com.evrabex.game.sociaty.mainview.main.SROption;
import com.evrabex.game.sociaty.mainview.manage.SFacalityManage;
import com.evrabex.game.sociaty.mainview.manage.SPresident;
import com.evrabex.game.sociaty.mainview.manage.SRecruit;
import com.evrabex.game.sociaty.mainview.permisset.PermissSetting;
import com.evrabex.game.square.community.CRoleEActivity;
import com.evrabex.game.square.mail.MWriteView;
import com.evrabex.game.user.ActivityBg;
import com.evrabex.game.user.chat.ChatRoom;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.RoleHandler;
import com.evrabex.net.handler.SociatyHandler;
import com.evrabex.region.Region;
import com.evrabex.resource.Boxes;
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
import com.evrabex.window.control.specialdraw.BarDraw;
import com.evrabex.window.layout.AbsoluteLayout;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Registers itself as the callback for its button layouts, the member list, the option popup and
 * every TipActivity it opens, so all of their results come back to eventCallback.
 */
public class SMainView extends Activity implements IEventCallback {

	/**
	 * Ten menu buttons whose indices 0–9 follow the addItem order in init(); the same index
	 * arrives as result.value in eventCallback and as index in btnItem.
	 */
	private ButtonLayout btnLayout;
	/**
	 * Nine header labels drawn by layoutItem; no callback is set on it, so its items only draw and
	 * never report.
	 */
	private AbsoluteLayout layout;
	/**
	 * Five label regions cut from s_text1, with the region table chosen by Region.isEn().
	 */
	private AnimiModules titleTexts;

	/**
	 * Seven button-label regions cut from s_text66; region n is drawn by menu button n + 3.
	 */
	private AnimiModules menuTexts;
	private ActivityBg activityBg;
	private SLList slList;

	/**
	 * Non-null only while the option popup for a tapped member is open; paint draws it last, and
	 * the three pointer methods send input only to it.
	 */
	private SROption srOption;

	private SDetInfoShow sDetInfoShow;

	private RoleHandler roleHandler;
	private SociatyHandler sociatyHandler;

	private SInfoShow sInfoShow;
	private MessageBox exitBox;
	private PermissSetting permissSetting;

	private SFaciUpgrade sFaciUpgrade;

	private MessageBox moveBox;
	private ButtonLayout sortLayout;

	/**
	 * Id of the member from the last option-popup choice; it is kept here because moveBox asks for
	 * confirmation after srOption has already been destroyed.
	 */
	private int selectId;

	private BarDraw barDraw;

	private Boxes boxes;

	/**
	 * Every image field is created in the constructor and recycled and nulled in clear().
	 */
	private Image as_back_btn;
	private Image s_text5;
	private Image s_text90;
	private Image s_text3;
	private Image s_bg6;
	private Image s_bg7;
	private Image s_bg8;
	private Image s_text37;
	private Image btn_bg2_03;
	private Image s_text43;
	private Image btn_wave;
	private Image btn_bg_4t_1;
	private Image s_text65;

	private Image s_text1;
	private Image hl_text9;
	private Image s_text12;
	private Image s_text66;
	private Image s_btn1;
	private Image s_text86;
	private Image s_text64;

	private Image skill_effect;
	private Image s_btn5;
	private Image s_btn6;

	/**
	 * Loads all images at once and sets each layout's draw area to the full screen, but adds no
	 * items; the item boxes are added in init() and depend on these image sizes.
	 */
	public SMainView() {
		as_back_btn = ImagesUtil.createImage(R.drawable.as_back_btn);
		s_text5 = ImagesUtil.createImage(R.drawable.s_text5);
		s_text90 = ImagesUtil.createImage(R.drawable.s_text90);
		s_text3 = ImagesUtil.createImage(R.drawable.s_text3);
		s_bg6 = ImagesUtil.createImage(R.drawable.s_bg6);
		s_bg7 = ImagesUtil.createImage(R.drawable.s_bg7);
		s_bg8 = ImagesUtil.createImage(R.drawable.s_bg8);
		s_text37 = ImagesUtil.createImage(R.drawable.s_text37);
		btn_bg2_03 = ImagesUtil.createImage(R.drawable.btn_bg2_03);
		s_text43 = ImagesUtil.createImage(R.drawable.s_text43);
		btn_wave = ImagesUtil.createImage(R.drawable.btn_wave);
		btn_bg_4t_1 = ImagesUtil.createImage(R.drawable.btn_bg_4t_1);
		s_text65 = ImagesUtil.createImage(R.drawable.s_text65);
		s_text1 = ImagesUtil.createImage(R.drawable.s_text1);
		hl_text9 = ImagesUtil.createImage(R.drawable.hl_text9);
		s_text12 = ImagesUtil.createImage(R.drawable.s_text12);
		s_text66 = ImagesUtil.createImage(R.drawable.s_text66);
		s_btn1 = ImagesUtil.createImage(R.drawable.s_btn1);
		s_text86 = ImagesUtil.createImage(R.drawable.s_text86);
		s_text64 = ImagesUtil.createImage(R.drawable.s_text64);
		skill_effect = ImagesUtil.createImage(R.drawable.skill_effect);
		s_btn5 = ImagesUtil.createImage(R.drawable.s_btn5);
		s_btn6 = ImagesUtil.createImage(R.drawable.s_btn6);

		roleHandler = ConnPool.getRoleHandler();
		sociatyHandler = ConnPool.getSociatyHandler();
		// btnLayout and sortLayout both report to this object; eventCallback tells them apart by
		// which one is the source.
		btnLayout = new ButtonLayout(null, btnItem);
		btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		btnLayout.setIEventCallback(this);
		sortLayout = new ButtonLayout(null, sortItem);
		sortLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		sortLayout.setIEventCallback(this);
		layout = new AbsoluteLayout(null, layoutItem);
		layout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);

		titleTexts = new AnimiModules();
		titleTexts.img = s_text1;
		// Each row holds four shorts, and drawModule's index picks a row, so both tables must keep
		// the same order: row 0 is drawn by header 0, row 1 by header 2, row 2 by header 4, row 3
		// by header 3 and row 4 by header 6.
		if (Region.isEn()) {
			titleTexts.setModule(new short[][] { { 151, 28, 52, 16 }, { 4, 49, 61, 21 }, { 138, 43, 75, 29 }, { 0, 73, 36, 19 }, { 137, 73, 70, 19 } });
		} else {
			titleTexts.setModule(new short[][] { { 80, 23, 55, 23 }, { 0, 47, 50, 23 }, { 52, 47, 60, 23 }, { 0, 72, 61, 22 }, { 61, 72, 79, 22 } });
		}

		activityBg = new ActivityBg();

		slList = new SLList();
		slList.setEventCallback(this);

		sInfoShow = new SInfoShow();
		menuTexts = new AnimiModules();
		menuTexts.img = s_text66;
		// Both tables have seven rows so that menu buttons 3 to 9 can draw rows 0 to 6 in either
		// region.
		if (Region.isEn()) {
			menuTexts.setModule(new short[][] { { 19, 0, 75, 27 }, { 23, 28, 65, 23 }, { 0, 51, 116, 24 }, { 12, 76, 80, 42 }, { 13, 119, 79, 38 }, { 0, 158, 106, 24 },
					// the facility management label (module 6), which button 9 draws
					{ 0, 182, 106, 24 }, });
		} else {
			menuTexts.setModule(new short[][] { { 0, 0, 92, 25 }, { 0, 25, 92, 25 }, { 0, 51, 92, 24 }, { 0, 75, 92, 25 }, { 0, 100, 92, 25 }, { 0, 125, 92, 25 }, { 0, 150, 92, 25 } });
		}
		// Loads two box image sets that paint uses for the list frame; clear() releases them.
		boxes = new Boxes();
		boxes.loadBoxImg22();
		boxes.loadBoxImg27();
		barDraw = new BarDraw();

	}

	/**
	 * Draws each menu button by index. btn_wave holds two frames stacked vertically and each
	 * button is half its height, so a source y of h shows the pressed frame. Buttons 3, 6 and 7
	 * are drawn grey unless permission is 1, button 4 unless canDo(2) and button 9 unless
	 * canDo(5). eventCallback applies the same checks, so a grey button only shows a message.
	 */
	private IAbsoluteLayoutItem btnItem = new IAbsoluteLayoutItem() {

		@Override
		public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isSelected) {
			switch (index) {
			case 0:
				ImagesUtil.drawChatBtn(g);
				break;
			case 1:
				// as_back_btn holds two frames side by side and the item is half its width, so a
				// source x of w picks the second frame when the button is selected.
				HighGraphics.drawImage(g, as_back_btn, x, y, isSelected ? w : 0, 0, w, h);
				break;
			case 2:
				// Positions of x + w/2 and y + h/2 with anchor 3 centre the image in the item box.
				HighGraphics.drawImage(g, isSelected ? s_btn6 : s_btn1, x + w / 2, y + h / 2, 3);
				HighGraphics.drawImage(g, s_text86, x + w / 2, y + h / 2, 3);
				break;
			case 3:
				HighGraphics.drawImage(g, btn_bg_4t_1, x + w / 2, y + h / 2, 3);
				if (SelfPermission.getInstance().permission == 1) {
					HighGraphics.drawImage(g, btn_wave, x, y, 0, isSelected ? h : 0, w, h);
					menuTexts.drawModule(g, x + w / 2, y + h / 2, 0, 3);
				} else {
					HighGraphics.drawImage(g, btn_wave, x, y, 0, isSelected ? h : 0, w, h, UIUtil.getGrayPaint());
					menuTexts.drawModule(g, x + w / 2, y + h / 2, 0, 3, UIUtil.getGrayPaint());
				}
				break;
			case 4:
				HighGraphics.drawImage(g, btn_bg_4t_1, x + w / 2, y + h / 2, 3);
				if (SelfPermission.getInstance().canDo((byte) 2)) {// 招募
					HighGraphics.drawImage(g, btn_wave, x, y, 0, isSelected ? h : 0, w, h);
					menuTexts.drawModule(g, x + w / 2, y + h / 2, 1, 3);

				} else {
					HighGraphics.drawImage(g, btn_wave, x, y, 0, isSelected ? h : 0, w, h, UIUtil.getGrayPaint());
					menuTexts.drawModule(g, x + w / 2, y + h / 2, 1, 3, UIUtil.getGrayPaint());
				}
				break;
			case 5:
				HighGraphics.drawImage(g, btn_bg_4t_1, x + w / 2, y + h / 2, 3);
				HighGraphics.drawImage(g, btn_wave, x, y, 0, isSelected ? h : 0, w, h);
				menuTexts.drawModule(g, x + w / 2, y + h / 2, 2, 3);
				break;
			case 6:
				HighGraphics.drawImage(g, btn_bg_4t_1, x + w / 2, y + h / 2, 3);
				if (SelfPermission.getInstance().permission == 1) {
					HighGraphics.drawImage(g, btn_wave, x, y, 0, isSelected ? h : 0, w, h);
					menuTexts.drawModule(g, x + w / 2, y + h / 2, 3, 3);
				} else {
					HighGraphics.drawImage(g, btn_wave, x, y, 0, isSelected ? h : 0, w, h, UIUtil.getGrayPaint());
					menuTexts.drawModule(g, x + w / 2, y + h / 2, 3, 3, UIUtil.getGrayPaint());
				}
				break;
			case 7:
				HighGraphics.drawImage(g, btn_bg_4t_1, x + w / 2, y + h / 2, 3);
				if (SelfPermission.getInstance().permission == 1) {
					HighGraphics.drawImage(g, btn_wave, x, y, 0, isSelected ? h : 0, w, h);
					menuTexts.drawModule(g, x + w / 2, y + h / 2, 4, 3);
				} else {
					HighGraphics.drawImage(g, btn_wave, x, y, 0, isSelected ? h : 0, w, h, UIUtil.getGrayPaint());
					menuTexts.drawModule(g, x + w / 2, y + h / 2, 4, 3, UIUtil.getGrayPaint());
				}
				break;
			case 8:
				HighGraphics.drawImage(g, btn_bg_4t_1, x + w / 2, y + h / 2, 3);
				HighGraphics.drawImage(g, btn_wave, x, y, 0, isSelected ? h : 0, w, h);// 退出社团
				menuTexts.drawModule(g, x + w / 2, y + h / 2, 5, 3);
				break;
			case 9:
				HighGraphics.drawImage(g, btn_bg_4t_1, x + w / 2, y + h / 2, 3);
				if (SelfPermission.getInstance().canDo((byte) 5)) {
					HighGraphics.drawImage(g, btn_wave, x, y, 0, isSelected ? h : 0, w, h);// 设施管理
					menuTexts.drawModule(g, x + w / 2, y + h / 2, 6, 3);
				} else {
					HighGraphics.drawImage(g, btn_wave, x, y, 0, isSelected ? h : 0, w, h, UIUtil.getGrayPaint());
					menuTexts.drawModule(g, x + w / 2, y + h / 2, 6, 3, UIUtil.getGrayPaint());
				}

				break;
			}
		}
	};
	/**
	 * Draws the header captions and the two contribution rows with the smaller font, then sets
	 * SMALL_FONT again at the end, so whatever is drawn after it gets SMALL_FONT.
	 */
	IAbsoluteLayoutItem layoutItem = new IAbsoluteLayoutItem() {

		@Override
		public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isSelected) {

			g.setFont(SimpleUtil.SSMALL_FONT);

			// Puts a glow behind the two contribution rows. The canvas is scaled to 0.7 wide and
			// 0.3 high around the point (x+60, y+h/2), so the 233×57 source region shows as about
			// 163×17. save and restore keep the scale from affecting the later drawing.
			if (index == 7 || index == 8) {
				Canvas c = g.getCanvas();
				c.save();
				c.scale(0.7f, 0.3f, x + 60, y + h / 2);
				HighGraphics.drawImage(g, skill_effect, x + 60, y + h / 2, 0, 70, 233, 57, 2);
				c.restore();
			}

			switch (index) {
			case 0:// 头像
				titleTexts.drawModule(g, x + 30, y + 14, 0, 3);
				break;
			case 1:
				HighGraphics.drawImage(g, hl_text9, x + 35, y + 12, 3);
				break;
			case 2:
				titleTexts.drawModule(g, x + 25, y + 12, 1, 3);
				break;
			case 3:
				titleTexts.drawModule(g, x + 30, y + 12, 3, 3);
				break;
			case 4:
				titleTexts.drawModule(g, x + 31, y + 12, 2, 3);
				break;
			case 5://战力
				HighGraphics.drawImage(g, s_text12, x + 30, y + 14, 3);
				break;
			case 6:
				titleTexts.drawModule(g, x + 45, y + 12, 4, 3);
				break;
			case 7:
				if (Region.isEn()) {
					// s_text64 stacks two captions: the top half is used for item 7 and the bottom
					// half for item 8. The English layout moves the caption 15 left and 8 up.
					HighGraphics.drawImage(g, s_text64, x - 15, y - 8, 0, 0, s_text64.getWidth(), s_text64.getHeight() / 2);
				} else {
					HighGraphics.drawImage(g, s_text64, x, y, 0, 0, s_text64.getWidth(), s_text64.getHeight() / 2);//贡献
				}
				// Vertically centres the number in the item box: with h = 28 and a font height of
				// 20, the text starts at y + 5.
				HighGraphics.drawString(g, "" + SelfPermission.getInstance().contribution, x + 100, y + (h - SimpleUtil.SSMALL_FONT_HEIGHT) / 2 + 1, 0xe3cd56);// 当前贡献
				break;
			case 8:
				if (Region.isEn()) {
					HighGraphics.drawImage(g, s_text64, x - 15, y - 8, 0, s_text64.getHeight() / 2, s_text64.getWidth(), s_text64.getHeight() / 2);
				} else {
					HighGraphics.drawImage(g, s_text64, x, y, 0, s_text64.getHeight() / 2, s_text64.getWidth(), s_text64.getHeight() / 2);//累计贡献
				}
				HighGraphics.drawString(g, "" + SelfPermission.getInstance().accumuContri, x + 100, y + (h - SimpleUtil.SSMALL_FONT_HEIGHT) / 2 + 1, 0xe3cd56);// 累积贡献
				break;
			}
			g.setFont(SimpleUtil.SMALL_FONT);
		}

	};
	/**
	 * Draws the sort arrow only over the header whose index plus one equals the list's current
	 * sort type; the eventCallback branch for sortLayout sets the type the same way.
	 */
	private IAbsoluteLayoutItem sortItem = new IAbsoluteLayoutItem() {

		@Override
		public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isSelected) {
			switch (index) {
			case 0:
				if (slList.getCurrType() == 1) {
					drawUpDown(g, x, y, w, h);
				}
				break;
			case 1:
				if (slList.getCurrType() == 2) {
					drawUpDown(g, x, y, w, h);
				}
				break;
			case 2:
				if (slList.getCurrType() == 3) {
					drawUpDown(g, x, y, w, h);
				}
				break;
			case 3:
				if (slList.getCurrType() == 4) {
					drawUpDown(g, x, y, w, h);
				}
				break;

			default:
				break;
			}

		}
	};

	/**
	 * Picks the left half of s_btn5 for pattern 1 and the right half for pattern 2, drawn just
	 * above the header at its horizontal middle. Any other pattern draws no arrow.
	 */
	private void drawUpDown(Graphics g, int x, int y, int w, int h) {
		if (slList.getCurrPattern() == 1) {
			HighGraphics.drawImage(g, s_btn5, x + w / 2, y - s_btn5.getHeight(), 0, 0, s_btn5.getWidth() / 2, s_btn5.getHeight(), 1);
		} else if (slList.getCurrPattern() == 2) {
			HighGraphics.drawImage(g, s_btn5, x + w / 2, y - s_btn5.getHeight(), s_btn5.getWidth() / 2, 0, s_btn5.getWidth() / 2, s_btn5.getHeight(), 1);
		}

	}

	/**
	 * Closes the open option popup first. Only when no popup is open does back leave the whole
	 * screen.
	 */
	@Override
	public void back() {
		if (srOption != null) {
			srOption.destroy();
			srOption = null;
		} else {
			destroy();
		}
	}

	/**
	 * Nulling as_back_btn makes the guarded block run only on the first call, so images and child
	 * widgets are released once. The two box image sets are released on every call.
	 */
	public void clear() {
		if (as_back_btn != null) {
			as_back_btn.recycle();
			as_back_btn = null;

			s_text90.recycle();
			s_text90 = null;

			s_text3.recycle();
			s_text3 = null;

			s_text5.recycle();
			s_text5 = null;

			s_bg6.recycle();
			s_bg6 = null;

			s_bg7.recycle();
			s_bg7 = null;

			s_bg8.recycle();
			s_bg8 = null;

			s_text37.recycle();
			s_text37 = null;

			btn_bg2_03.recycle();
			btn_bg2_03 = null;

			s_text43.recycle();
			s_text43 = null;

			btn_wave.recycle();
			btn_wave = null;

			btn_bg_4t_1.recycle();
			btn_bg_4t_1 = null;

			s_text65.recycle();
			s_text65 = null;

			s_text1.recycle();
			s_text1 = null;

			hl_text9.recycle();
			hl_text9 = null;

			s_text12.recycle();
			s_text12 = null;

			s_text66.recycle();
			s_text66 = null;

			s_btn1.recycle();
			s_btn1 = null;

			s_text86.recycle();
			s_text86 = null;

			s_text64.recycle();
			s_text64 = null;

			skill_effect.recycle();
			skill_effect = null;

			s_btn5.recycle();
			s_btn5 = null;

			s_btn6.recycle();
			s_btn6 = null;

			btnLayout.removeALl();
			sortLayout.removeALl();
			slList.destroy();
			sInfoShow.destroy();

			activityBg.destroy();
			barDraw.destroy();

		}
		boxes.destroyBoxImg22();
		boxes.destroyBoxImg27();
	}

	/**
	 * Releases the battle data held by the shared SociatyHandler before releasing this screen's
	 * own resources. multBattleVo is freed inside the multRole check, so the code expects both to
	 * be set at the same time.
	 */
	@Override
	public void destroy() {
		super.destroy();
		if (sociatyHandler.multRole != null) {
			sociatyHandler.multRole.destroy();
			sociatyHandler.multRole = null;
			sociatyHandler.multBattleVo.destroy();
			sociatyHandler.multBattleVo = null;
		}
		if (sociatyHandler.singleBattleVo != null) {
			sociatyHandler.singleBattleVo.destroy();
			sociatyHandler.singleBattleVo = null;
		}
		clear();
	}

	/**
	 * Called on each update. Each handler flag marks a reply that has arrived and is set back to
	 * false here, so each reply is handled once. The matching requests in eventCallback clear the
	 * same flag before they are sent, so a leftover flag from an earlier reply is not taken for
	 * the new one.
	 */
	@Override
	public void doing() {
		slList.doing();
		if (roleHandler.makeFriendsEnable) {
			WaitingShow.cancel();
			roleHandler.makeFriendsEnable = false;
		}
		if (sociatyHandler.sociatyPermissionEnable) {
			WaitingShow.cancel();
			sociatyHandler.sociatyPermissionEnable = false;
			// The list is sorted again only when the option is 0, but the handler's message is
			// shown in every case.
			if (sociatyHandler.sociatyPermissionOption == 0) {
				slList.sort();
			}
			MessageManager.getInstance().addMessageItem(new MessageItem(sociatyHandler.sociatyPermissionString));
		}

		if (sociatyHandler.exitSociatyEnable) {
			sociatyHandler.exitSociatyEnable = false;
			MessageManager.getInstance().addMessageItem(new MessageItem(sociatyHandler.exitSociatyStr));
			// On option 0 the guild name is cleared and both this screen and its parent are
			// closed. The parent is read before destroy() so that it is still at hand afterwards.
			if (sociatyHandler.exitSociatyOption == 0) {
				HeroData.getInstance().guildName = "";
				Activity activity = getParent();
				destroy();
				activity.destroy();
			}
		}

		if (roleHandler.friendsDetailEnable) {
			WaitingShow.cancel();
			roleHandler.friendsDetailEnable = false;
			// Option 0 opens the member's role detail in a tip window when data came back, option
			// 1 shows the error text, and any other option only removes the waiting indicator.
			if (roleHandler.friendsDetailOption == 0) {
				if (roleHandler.rDetData != null) {
					// 查看
					show(new TipActivity(new CRoleEActivity(200, 74, roleHandler.rDetData), this));
				}
			} else if (roleHandler.friendsDetailOption == 1) {
				MessageManager.getInstance().addMessageItem(new MessageItem(roleHandler.friendsDetailError));
			}
		}
		if (sociatyHandler.moveOutEnable) {
			WaitingShow.cancel();
			sociatyHandler.moveOutEnable = false;
		}
		// When the player is removed from the guild, the deepest open child is closed again and
		// again until this screen is the top one, and then this screen closes.
		if (sociatyHandler.removedEnable) {
			sociatyHandler.removedEnable = false;
			while (getCurrView() != this) {
				getCurrView().destroy();// 把子子孙孙都干掉
			}
			destroy();
		}

	}

	/**
	 * Follows the child chain down to its last view; it returns this when nothing is open on top.
	 */
	private Activity getCurrView() {
		Activity activity = this;
		while (activity.getChild() != null) {
			activity = activity.getChild();
		}
		return activity;
	}

	/**
	 * The first three sources are matched with equals and the rest by identity. Every popup branch
	 * destroys and nulls its popup whatever the event, so event 0 means confirm and any other
	 * event simply closes it.
	 */
	@Override
	public void eventCallback(EventResult result, Object from) {
		if (from.equals(btnLayout)) {
			if (result.event == 0) {
				switch (result.value) {
				case 0:
					show(new ChatRoom());
					break;
				case 1:
					destroy();
					break;
				case 2: // 捐赠
					show(new SDonate());
					break;
				case 3: // 权限设置
					// Only permission 1 may open permission settings; other players get the
					// sociaty_limit2 message. Cases 4, 6 and 9 use the same pattern with their own
					// checks, while case 7 just ignores the tap.
					if (SelfPermission.getInstance().permission == 1) {
						permissSetting = new PermissSetting();
						show(new TipActivity(permissSetting, this));
					} else {
						MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.sociaty_limit2)));
					}
					break;
				case 4: // 招募
					if (SelfPermission.getInstance().canDo((byte) 2)) {
						show(new SRecruit());
					} else {
						MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.sociaty_limit2)));
					}
					break;
				case 5: // 详情
					sDetInfoShow = new SDetInfoShow();
					show(new TipActivity(sDetInfoShow, this));
					break;
				case 6:// 设施升级
					if (SelfPermission.getInstance().permission == 1) {
						sFaciUpgrade = new SFaciUpgrade();
						show(new TipActivity(sFaciUpgrade, this));
					} else {
						MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.sociaty_limit2)));
					}
					break;
				case 7: // 社团职位管理
					if (SelfPermission.getInstance().permission == 1) {
						show(new SPresident());
					}
					break;
				case 8: // 退出社团
					exitBox = new MessageBox();
					exitBox.init(Strings.getString(R.string.sociaty_exitquery), (byte) 1, 63231);
					show(new TipActivity(exitBox, this));
					break;
				case 9: // 设施管理
					if (SelfPermission.getInstance().canDo((byte) 5)) {
						show(new SFacalityManage());
					} else {
						MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.sociaty_limit2)));
					}

					break;
				}
			}
		} else if (from.equals(srOption)) {
			if (result.event == 0) {
				// The member id is copied before the switch because srOption is destroyed right
				// after it, whatever the choice was.
				selectId = srOption.getDetailVo().id;
				switch (result.value) {
				case 0:// 查看
					roleHandler.friendsDetailEnable = false;
					roleHandler.reqFriendsDetail(selectId);
					WaitingShow.show();
					break;
				case 1:// 邮件
					show(new MWriteView(srOption.getDetailVo().name, ""));
					break;
				case 2:// 加好友
					roleHandler.makeFriendsEnable = false;
					roleHandler.reqMakeFriends(selectId);
					WaitingShow.show();
					break;
				case 3:// 私聊
					show(new ChatRoom(srOption.getDetailVo().name));
					break;
				case 4:// 踢除
					moveBox = new MessageBox();
					moveBox.initQuery(Strings.format(R.string.sociaty_move_tip, srOption.getDetailVo().name));
					show(new TipActivity(moveBox, this));
					break;
				case 5:// 任命
					// Lower numbers rank higher here, since permission 1 holds the full rights. A
					// member can be promoted only if they rank below the player and are not
					// already at 2: with own 1 and target 4, a change to 3 is requested with mode
					// 0.
					if (srOption.getDetailVo().permission > SelfPermission.getInstance().permission && srOption.getDetailVo().permission != 2) { // 职位为2时不能再晋升
						sociatyHandler.sociatyPermissionEnable = false;
						sociatyHandler.reqChangePermission(selectId, (byte) (srOption.getDetailVo().permission - 1), (byte) 0);
						WaitingShow.show();
					}
					break;
				case 6:// 撤销
					// Demoting works the other way, with mode 1 and stopping at 5: with own 1 and
					// target 3, a change to 4 is requested.
					if (srOption.getDetailVo().permission > SelfPermission.getInstance().permission && srOption.getDetailVo().permission != 5) { // 职位为5时不能再降级
						sociatyHandler.sociatyPermissionEnable = false;
						sociatyHandler.reqChangePermission(selectId, (byte) (srOption.getDetailVo().permission + 1), (byte) 1);
						WaitingShow.show();
					}
					break;
				}
			}
			srOption.destroy();
			srOption = null;
		} else if (from.equals(slList)) {
			if (result.event == 0) {
				// A value of -1 means no row was hit, and tapping the player's own row opens no
				// popup.
				if (result.value != -1) {
					if (slList.getSelectedVo(result.value).id != HeroData.getInstance().id) {
						srOption = new SROption(slList.getSelectedVo(result.value));
						srOption.setEventCallback(this);
					}
				}
			}
		} else if (from == exitBox) {
			if (result.event == 0) {
				// A player with permission 1 may leave only when they are the list's only member.
				// Otherwise the sociaty_zhuanyi message is shown and no request is sent.
				if (SPermission.checkToEqual(SelfPermission.getInstance().permission, (byte) 1)) {
					if (sociatyHandler.sociatyDetailVosList.size() == 1) {
						sociatyHandler.exitSociatyEnable = false;
						sociatyHandler.reqExitSociaty();
					} else {
						MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.sociaty_zhuanyi)));
					}
				} else {
					sociatyHandler.exitSociatyEnable = false;
					sociatyHandler.reqExitSociaty();
				}
			}
			exitBox.destroy();
			exitBox = null;
		} else if (from == sDetInfoShow) {
			sDetInfoShow.destroy();
			sDetInfoShow = null;
		} else if (from == permissSetting) {
			permissSetting.destroy();
			permissSetting = null;
		} else if (from == sFaciUpgrade) {
			sFaciUpgrade.destroy();
			sFaciUpgrade = null;
		} else if (from == sortLayout) {
			// Header i sets sort type i + 1 and sorts again, which moves sortItem's arrow to that
			// header.
			if (result.event == 0) {
				switch (result.value) {
				case 0:
					slList.updateType((byte) 1);
					slList.sort();
					break;
				case 1:
					slList.updateType((byte) 2);
					slList.sort();
					break;
				case 2:
					slList.updateType((byte) 3);
					slList.sort();
					break;
				case 3:
					slList.updateType((byte) 4);
					slList.sort();
					break;
				}
			}
		} else if (from == moveBox) {
			// The removal request uses the selectId saved when the option was chosen, since
			// srOption is gone by the time the box returns.
			if (result.event == 0) {
				sociatyHandler.moveOutEnable = false;
				sociatyHandler.reqMoveOut(selectId);
				WaitingShow.show();
			}
			moveBox.destroy();
			moveBox = null;
		}

	}

	/**
	 * The addItem order sets each item's index, which btnItem, layoutItem, sortItem and
	 * eventCallback all depend on. Coordinates are fixed pixel positions, and heights are halved
	 * where the image stacks two frames.
	 */
	@Override
	public void init() {

		// 聊天按钮
		btnLayout.addItem(10, 10, ImagesUtil.imgChatButton.getWidth(), ImagesUtil.imgChatButton.getHeight() / 2);
		// The back button sits at the right edge of the screen with half the width of its image,
		// to match the two frames in btnItem.
		btnLayout.addItem(Consts.SCREEN_W - as_back_btn.getWidth() / 2, 0, as_back_btn.getWidth() / 2, as_back_btn.getHeight());
		btnLayout.addItem(682, 118, s_btn1.getWidth(), s_btn1.getHeight());
		btnLayout.addItem(13, 345 + 16, btn_wave.getWidth(), btn_wave.getHeight() / 2);
		btnLayout.addItem(13, 401 + 16, btn_wave.getWidth(), btn_wave.getHeight() / 2);
		btnLayout.addItem(665, 198 + 16, btn_wave.getWidth(), btn_wave.getHeight() / 2);
		btnLayout.addItem(665, 289 + 16, btn_wave.getWidth(), btn_wave.getHeight() / 2);
		btnLayout.addItem(665, 345 + 16, btn_wave.getWidth(), btn_wave.getHeight() / 2);
		btnLayout.addItem(665, 401 + 16, btn_wave.getWidth(), btn_wave.getHeight() / 2);
		btnLayout.addItem(13, 289 + 16, btn_wave.getWidth(), btn_wave.getHeight() / 2);// 设施管理

		// Headers 0 to 6 sit on the title row, and items 7 and 8 are the two contribution rows
		// near the bottom.
		layout.addItem(180, 127, 50, 26);
		layout.addItem(240, 128, 50, 26);
		layout.addItem(299, 127, 50, 26);
		layout.addItem(359, 128, 50, 26);
		layout.addItem(425, 127, 50, 26);
		layout.addItem(490, 126, 50, 26);
		layout.addItem(550, 128, 50, 26);
		layout.addItem(164, 428, 50, 28);
		layout.addItem(440, 428, 50, 28);

		// The four sort targets cover header columns, and their indices 0 to 3 become sort types 1
		// to 4.
		sortLayout.addItem(246, 127, 50, 22);
		sortLayout.addItem(356, 127, 69, 22);
		sortLayout.addItem(425, 127, 65, 22);
		sortLayout.addItem(548, 127, 90, 22);

	}

	/**
	 * Layers are painted from the back to the front: the background and title, the guild name, the
	 * info panel, the list frame, headers and separators, then the buttons, sort arrows and list.
	 * The option popup comes last so it covers everything else.
	 */
	@Override
	public void paint(Graphics g) {
		activityBg.draw(g);
		HighGraphics.drawImage(g, s_text90, 86, 11);// 社团
		barDraw.draw(g, 282, 31, 231, 2);
		barDraw.drawSbg7(g, 321, 36, 155);
		HighGraphics.drawString(g, HeroData.getInstance().guildName, 400, 37, 1, 0xffffff);

		barDraw.drawSbg6(g, 24, 70, 754);
		sInfoShow.draw(g);
		boxes.draw(g, (byte) 47, 146, 107, 511, 355);
		boxes.draw(g, (byte) 52, 155, 115, 493, 317);
		barDraw.draw(g, 164, 125, 475, 3);// 分割线

		layout.draw(g);
		barDraw.drawIsolation(g, 246, 138);
		barDraw.drawIsolation(g, 296, 138);
		barDraw.drawIsolation(g, 356, 138);
		barDraw.drawIsolation(g, 425, 138);
		barDraw.drawIsolation(g, 490, 138);
		barDraw.drawIsolation(g, 548, 138);
		btnLayout.draw(g);
		sortLayout.draw(g);
		slList.draw(g);
		if (srOption != null) {
			srOption.draw(g);
		}
	}

	/**
	 * While the popup is open it alone receives the drag; otherwise each interactive widget gets
	 * it in turn. pointerPressed and pointerReleased route input the same way.
	 */
	@Override
	public void pointerDragged(int x, int y) {
		if (srOption != null) {
			srOption.pointerDragged(x, y);
		} else {
			sInfoShow.pointerDragged(x, y);
			btnLayout.pointerDragged(x, y);
			sortLayout.pointerDragged(x, y);
			slList.pointerDragged(x, y);
		}
	}

	@Override
	public void pointerPressed(int x, int y) {
		if (srOption != null) {
			srOption.pointerPressed(x, y);
		} else {
			sInfoShow.pointerPressed(x, y);
			btnLayout.pointerPressed(x, y);
			sortLayout.pointerPressed(x, y);
			slList.pointerPressed(x, y);
		}
	}

	@Override
	public void pointerReleased(int x, int y) {
		if (srOption != null) {
			srOption.pointerReleased(x, y);
		} else {
			sInfoShow.pointerReleased(x, y);
			btnLayout.pointerReleased(x, y);
			sortLayout.pointerReleased(x, y);
			slList.pointerReleased(x, y);
		}
	}

	/**
	 * Refreshes the member list each time the screen comes back to the front, for example after a
	 * child view closes.
	 */
	@Override
	public void resume() {
		super.resume();
		updateList();
	}

	/**
	 * Calls resumeCount on the list and then sorts it again; doing() and the sort headers also
	 * sort it.
	 */
	public void updateList() {
		slList.resumeCount();
		slList.sort();
	}
}

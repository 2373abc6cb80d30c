/*
 * Runs the guild team-dungeon panel: the team roster, the chosen dungeon with its drops, and the
 * buttons to choose a dungeon, start the battle, remove a member, join and quit. Requests go out
 * through the shared sociaty handler. doing() then checks handler flags, which are reset to false
 * before each request, and reacts once one turns true: it cancels the waiting indicator, clears
 * the flag and refreshes leader state, button visibility and sort order. Clicks on buttons, sort
 * headers and drops come back through eventCallback as item indexes, and popups report their
 * closing there too. The constructor loads images and calls init, which lays out the items and
 * requests the first data; destroy releases images and empties the handler's shared lists.
 */
package com.evrabex.game.sociaty.mainview.battletable.duplicate;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.role.HeroData;
import com.evrabex.data.sociaty.SociatyVo;
import com.evrabex.game.sociaty.baseinfo.SelfPermission;
import com.evrabex.game.sociaty.mainview.battletable.SDupSelect;
import com.evrabex.game.sociaty.mainview.battletable.TeamDropShow;
import com.evrabex.game.sociaty.mainview.battletable.duplicate.drop.DupDropItems;
import com.evrabex.game.sociaty.mainview.battletable.duplicate.mult.battle.SMultBattleView;
import com.evrabex.game.square.CitySquare;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.SociatyHandler;
import com.evrabex.region.Region;
import com.evrabex.resource.BattleWaitAnim;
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
import com.evrabex.window.control.Control;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.popbox.ItemInfoBox;
import com.evrabex.window.control.specialdraw.BarDraw;
import com.evrabex.window.layout.AbsoluteLayout;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class STeamBattle extends Control implements IEventCallback {

	private Image s_text1;
	private Image hl_text9;
	private Image s_text77;
	private Image smithy_right_bg2;
	private Image s_bg12;
	private Image btn_wave;
	private Image room_btn_start;
	private Image btn_2t_wave;
	private Image s_text78;
	private Image s_text79;
	private Image dup_room_start_text;
	private Image s_text80;
	private Image s_btn5;
	private Image s_text_contri;
	private STeamList sTeamList;
	private ButtonLayout btnLayout;
	private ButtonLayout sortLayout;
	private AbsoluteLayout layout;
	private BarDraw barDraw;

	private Activity activity;
	private SociatyHandler sociatyHandler;
	private ItemInfoBox itemInfoBox;
	private DupDropItems dupDropItems;
	private SDupSelect sDupSelect;

	/**
	 * Set by exitTeam. When the exit reply arrives and this is 1, the owning activity is
	 * destroyed; the quit button passes 0, which keeps the panel open.
	 */
	private byte currState;

	/**
	 * Index into sociatyHandler.dupLists of the dungeon whose id equals SociatyVo.lastDupId, or -1
	 * when none matches. It decides whether the start button looks enabled and accepts clicks, and
	 * whether drops can be opened.
	 */
	private int selectDupIndex = -1;

	/**
	 * Draws sub-rectangles of s_text1 chosen by module index; layoutItem uses modules 0, 2 and 3.
	 */
	private AnimiModules titleTexts;
	private TeamDropShow teamDropShow;
	private BattleWaitAnim battleWaitAnim;
	
	private Boxes boxes ;

	public STeamBattle(Activity activity) {
		this.activity = activity;
		s_text1 = ImagesUtil.createImage(R.drawable.s_text1);
		hl_text9 = ImagesUtil.createImage(R.drawable.hl_text9);
		s_text77 = ImagesUtil.createImage(R.drawable.s_text77);
		smithy_right_bg2 = ImagesUtil.createImage(R.drawable.smithy_right_bg2);
		s_bg12 = ImagesUtil.createImage(R.drawable.s_bg12);
		btn_wave = ImagesUtil.createImage(R.drawable.btn_wave);
		room_btn_start = ImagesUtil.createImage(R.drawable.room_btn_start);
		btn_2t_wave = ImagesUtil.createImage(R.drawable.btn_2t_wave);
		s_text78 = ImagesUtil.createImage(R.drawable.s_text78);
		s_text79 = ImagesUtil.createImage(R.drawable.s_text79);
		dup_room_start_text = ImagesUtil
				.createImage(R.drawable.dup_room_start_text);
		s_text80 = ImagesUtil.createImage(R.drawable.s_text80);
		s_btn5 = ImagesUtil.createImage(R.drawable.s_btn5);
		s_text_contri = ImagesUtil.createImage(R.drawable.ui_ghsz_jlgx);
		sTeamList = new STeamList();
		sTeamList.setIEventCallback(this);
		btnLayout = new ButtonLayout(null, btnItem);
		btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		btnLayout.setIEventCallback(this);
		sortLayout = new ButtonLayout(null, sortItem);
		sortLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		sortLayout.setIEventCallback(this);
		layout = new AbsoluteLayout(layoutItem);
		layout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		barDraw = new BarDraw();
		sociatyHandler = ConnPool.getSociatyHandler();
		titleTexts = new AnimiModules();
		titleTexts.img = s_text1;
		// The module rectangles inside s_text1 differ by region, because the English and other
		// text sheets are laid out differently.
		if (Region.isEn()) {
			titleTexts.setModule(new short[][] { { 151, 28, 52, 16 },
					{ 4, 49, 61, 21 }, { 138, 43, 75, 29 }, { 0, 73, 36, 19 },
					{ 137, 73, 70, 19 } });
		} else {
			titleTexts.setModule(new short[][] { { 80, 23, 55, 23 },
					{ 0, 47, 50, 23 }, { 52, 47, 60, 23 }, { 0, 72, 61, 22 },
					{ 61, 72, 79, 22 } });
		}
		teamDropShow = new TeamDropShow();
		teamDropShow.setIEventCallback(this);
		// The static load here pairs with BattleWaitAnim.clean in destroy.
		BattleWaitAnim.load();
		battleWaitAnim = new BattleWaitAnim();
		battleWaitAnim.init();
		
		boxes = new Boxes();
		boxes.loadBoxPayBlue();
		boxes.loadBoxQ4();		
		
		// Must run last, because it adds items to the layouts created above and uses the image
		// sizes loaded above.
		init();
	}

	/**
	 * Static column headers. The index is the position of the matching layout.addItem call in
	 * init: four headers, then the s_text77 title as item 4.
	 */
	private IAbsoluteLayoutItem layoutItem = new IAbsoluteLayoutItem() {

		@Override
		public void drawLayoutItem(Graphics g, int index, int x, int y, int w,
				int h, boolean focus) {
			switch (index) {
			case 0:
				titleTexts.drawModule(g, x + 30, y + 14, 0, Graphics.VCENTER
						| Graphics.HCENTER);
				break;
			case 1:
				HighGraphics.drawImage(g, hl_text9, x + 35, y + 12,
						Graphics.VCENTER | Graphics.HCENTER);
				break;
			case 2:
				titleTexts.drawModule(g, x + 31, y + 12, 2, Graphics.VCENTER
						| Graphics.HCENTER);
				break;
			case 3:
				titleTexts.drawModule(g, x + 30, y + 12, 3, Graphics.VCENTER
						| Graphics.HCENTER);
				break;
			case 4:
				HighGraphics.drawImage(g, s_text77, x, y);
				break;
			}
		}
	};

	/**
	 * Button faces. The index follows btnLayout.addItem order in init: 0 dungeon slot, 1 start, 2
	 * remove member, 3 join, 4 quit.
	 */
	private IAbsoluteLayoutItem btnItem = new IAbsoluteLayoutItem() {

		@Override
		public void drawLayoutItem(Graphics g, int index, int x, int y, int w,
				int h, boolean focus) {
			switch (index) {
			case 0:
				// s_bg12 holds two frames side by side, and the item width is half the image. A
				// source x of w picks the second frame when focused.
				HighGraphics
						.drawImage(g, s_bg12, x + w / 2, y + h / 2,
								focus ? w : 0, 0, w, h,
								Graphics.VCENTER | Graphics.HCENTER);
				// With a selected dungeon its icon di is drawn on the slot. In every other case
				// the placeholder s_text80 is drawn, cropped by 59 px on each side, and grayed
				// when the player has no team.
				if (sociatyHandler.dupLists.size() > 0) {
					if (selectDupIndex != -1) {
						if (sociatyHandler.dupLists.get(selectDupIndex) != null) {
							HighGraphics.drawImage(g, s_bg12, x + w / 2, y + h
									/ 2, focus ? w : 0, 0, w, h,
									Graphics.VCENTER | Graphics.HCENTER);
							HighGraphics.clipGame(g);
							sociatyHandler.dupLists
									.get(selectDupIndex).di.draw(g, w / 2 + x,
											h / 2 + y, Graphics.VCENTER
													| Graphics.HCENTER);
						} else {
							HighGraphics.drawImage(
									g,
									s_bg12,
									x + w / 2,
									y + h / 2,
									focus ? w : 0,
									0,
									w,
									h,
									Graphics.VCENTER | Graphics.HCENTER,
									sTeamList.isInTeam() ? null : UIUtil
											.getGrayPaint());
							HighGraphics.drawImage(g, s_text80, w / 2 + x + 2,
									y + h / 2, 59, 0,
									s_text80.getWidth() - 118,
									s_text80.getHeight(),
									Graphics.VCENTER | Graphics.HCENTER,
									sTeamList.isInTeam() ? null : UIUtil
											.getGrayPaint());
						}
					} else {
						HighGraphics.drawImage(g, s_bg12, x + w / 2,
								y + h / 2, focus ? w : 0, 0, w, h,
								Graphics.VCENTER | Graphics.HCENTER,
								sTeamList.isInTeam() ? null : UIUtil
										.getGrayPaint());
						HighGraphics.drawImage(g, s_text80,
								w / 2 + x + 2, y + h / 2, 59, 0,
								s_text80.getWidth() - 118,
								s_text80.getHeight(),
								Graphics.VCENTER | Graphics.HCENTER,
								sTeamList.isInTeam() ? null : UIUtil
										.getGrayPaint());
					}
				} else {
					HighGraphics.drawImage(g, s_bg12, x + w / 2,
							y + h / 2, focus ? w : 0, 0, w, h,
							Graphics.VCENTER | Graphics.HCENTER,
							sTeamList.isInTeam() ? null : UIUtil
									.getGrayPaint());
					HighGraphics.drawImage(g, s_text80,
							w / 2 + x + 2, y + h / 2, 59, 0,
							s_text80.getWidth() - 118,
							s_text80.getHeight(),
							Graphics.VCENTER | Graphics.HCENTER,
							sTeamList.isInTeam() ? null : UIUtil
									.getGrayPaint());
				}
				break;
			case 1:
				// The start button looks enabled only once a dungeon is selected, matching the
				// guard in eventCallback case 1; the wait animation plays over it.
				if (selectDupIndex != -1) {
					HighGraphics.drawImage(g, room_btn_start, w / 2 + x, h / 2
							+ y, Graphics.VCENTER | Graphics.HCENTER);
					battleWaitAnim.draw(g, w / 2 + x, h / 2 + y);
					// The source rectangle of dup_room_start_text depends on the region's text
					// sheet.
					if (Region.isEn()) {
						HighGraphics.drawImage(g, dup_room_start_text, x + w
								/ 2, y + h / 2, 5, 16, 89, 45,
								Graphics.VCENTER | Graphics.HCENTER);
					} else {
						HighGraphics.drawImage(g, dup_room_start_text, x + w
								/ 2, y + h / 2, 6, 14, 70, 48,
								Graphics.VCENTER | Graphics.HCENTER);
					}
				} else {
					HighGraphics.drawImage(g, room_btn_start, x + w / 2, y + h
							/ 2, Graphics.VCENTER | Graphics.HCENTER,
							UIUtil.getGrayPaint());
					if (Region.isEn()) {
						HighGraphics.drawImage(g, dup_room_start_text, x + w
								/ 2, y + h / 2, 5, 16, 89, 45,
								Graphics.VCENTER | Graphics.HCENTER,
								UIUtil.getGrayPaint());
					} else {
						HighGraphics.drawImage(g, dup_room_start_text, x + w
								/ 2, y + h / 2, 6, 14, 70, 48,
								Graphics.VCENTER | Graphics.HCENTER,
								UIUtil.getGrayPaint());
					}
				}
				break;
			case 2:
				// Grayed when no roster row is selected or the selected row is the player's own,
				// the same condition eventCallback case 2 checks before sending a removal.
				if (sTeamList.getSelectRole() != null) {
					if (sTeamList.getSelectRole().roleId != HeroData
							.getInstance().id) {
						// btn_2t_wave stacks its frames vertically (item height is half the
						// image), so source y 0 is the focused frame here.
						HighGraphics.drawImage(g, btn_2t_wave, x, y, 0, focus ? 0
								: h, w, h);
						HighGraphics.drawImage(g, s_text79, w / 2 + x, h / 2
								+ y, Graphics.VCENTER | Graphics.HCENTER);
					} else {
						HighGraphics.drawImage(g, btn_2t_wave, x, y, 0, focus ? 0
								: h, w, h, UIUtil.getGrayPaint());
						HighGraphics.drawImage(g, s_text79, x + w / 2, y + h
								/ 2, Graphics.VCENTER | Graphics.HCENTER,
								UIUtil.getGrayPaint());
					}
				} else {
					HighGraphics.drawImage(g, btn_2t_wave, x, y, 0, focus ? 0
							: h, w, h, UIUtil.getGrayPaint());
					HighGraphics.drawImage(g, s_text79, x + w / 2, y + h / 2,
							Graphics.VCENTER | Graphics.HCENTER,
							UIUtil.getGrayPaint());
				}
				break;
			case 3:
				// For btn_wave the focused frame is the lower one, source y h.
				HighGraphics.drawImage(g, btn_wave, x, y, 0, focus ? h : 0, w,
						h);
				// s_text78 stacks two labels: join uses the lower part, quit the upper part.
				if (Region.isEn()) {
					HighGraphics.drawImage(g, s_text78,
							x + w / 2, y + h / 2, 0, 23, 95, 28,
							Graphics.VCENTER | Graphics.HCENTER);
				} else {
					HighGraphics.drawImage(g, s_text78,
							x + w / 2, y + h / 2, 0,
							s_text78.getHeight() / 2, s_text78.getWidth(),
							s_text78.getHeight() / 2,
							Graphics.VCENTER | Graphics.HCENTER);
				}
				// The contribution label and number sit at fixed screen coordinates, not relative
				// to the item.
				HighGraphics.drawImage(g, s_text_contri, 603, 350,
						Graphics.VCENTER | Graphics.HCENTER);
				
				g.setFont(SimpleUtil.SSMALL_FONT_I);
				// Same comparison as the join guard. For example, with base 50 and accumulated 40
				// the number is red (0xff0000), and pressing join shows the contribution tip
				// instead of sending a request.
				if (SelfPermission.getInstance().baseContriBattle <= SelfPermission
						.getInstance().accumuContri) {
					HighGraphics.drawString(
							g,
							String.valueOf(SelfPermission.getInstance().baseContriBattle),
							s_text_contri.getWidth() + 530, 340,
							0xffd23a);
				} else {
					HighGraphics.drawString(
							g,
							String.valueOf(SelfPermission.getInstance().baseContriBattle),
							s_text_contri.getWidth() + 530, 340, 0xff0000);
				}

				break;
			case 4:
				HighGraphics.drawImage(g, btn_wave, x, y, 0, focus ? h : 0, w,
						h);
				if (Region.isEn()) {
					HighGraphics
							.drawImage(g, s_text78, x + w / 2, y + h / 2,
									0,
									0,
									95,
									23,
									 Graphics.VCENTER
											| Graphics.HCENTER);
				} else {
					HighGraphics
							.drawImage(g, s_text78, x + w / 2, y + h / 2,
									0,
									0,
									s_text78.getWidth(),
									s_text78.getHeight() / 2,
									 Graphics.VCENTER
											| Graphics.HCENTER);
				}
				break;
			}
		}
	};

	/**
	 * Sort headers. Items 0, 1 and 2 map to list types 1, 3 and 2, the same mapping eventCallback
	 * applies. Only the header of the current type shows an arrow.
	 */
	private IAbsoluteLayoutItem sortItem = new IAbsoluteLayoutItem() {

		@Override
		public void drawLayoutItem(Graphics g, int index, int x, int y, int w,
				int h, boolean focus) {
			switch (index) {
			case 0:
				if (sTeamList.getCurrType() == 1) {
					drawUpDown(g, x, y, w, h);
				}
				break;
			case 1:
				if (sTeamList.getCurrType() == 3) {
					drawUpDown(g, x, y, w, h);
				}
				break;
			case 2:
				if (sTeamList.getCurrType() == 2) {
					drawUpDown(g, x, y, w, h);
				}
				break;
			}
		}
	};

	// sort direction arrow above the active column header
	private void drawUpDown(Graphics g, int x, int y, int w, int h) {
		// Pattern 1 draws the left half of s_btn5 and pattern 2 the right half. Any other pattern
		// draws no arrow.
		if (sTeamList.getCurrPattern() == 1) {
			HighGraphics.drawImage(g, s_btn5, x + w / 2, y - s_btn5.getHeight(),
					0, 0, s_btn5.getWidth() / 2, s_btn5.getHeight(),
					Graphics.HCENTER);
		} else if (sTeamList.getCurrPattern() == 2) {
			HighGraphics.drawImage(g, s_btn5, x + w / 2, y - s_btn5.getHeight(),
					s_btn5.getWidth() / 2, 0, s_btn5.getWidth() / 2,
					s_btn5.getHeight(), Graphics.HCENTER);
		}
	}

	/**
	 * Item order fixes the indexes used by the draw callbacks, eventCallback and updateBtnList.
	 */
	private void init() {
		btnLayout.addItem(550, 75, s_bg12.getWidth() / 2, s_bg12.getHeight());
		// Items 1, 2 and 4 get a trailing false; updateBtnList later sets the visibility of items
		// 1 to 4 by index.
		btnLayout.addItem(645, 327, room_btn_start.getWidth(),
				room_btn_start.getHeight(), false);
		btnLayout.addItem(510, 335, btn_2t_wave.getWidth(),
				btn_2t_wave.getHeight() / 2, false);
		btnLayout.addItem(510, 397, btn_wave.getWidth(),
				btn_wave.getHeight() / 2);
		// Quit shares the join position; updateBtnList shows exactly one of items 3 and 4.
		btnLayout.addItem(510, 397, btn_wave.getWidth(),
				btn_wave.getHeight() / 2, false);
		layout.addItem(150, 129, 10, 10);
		layout.addItem(225, 130, 10, 10);
		layout.addItem(300, 129, 10, 10);
		layout.addItem(390, 130, 10, 10);
		layout.addItem(264, 96, 10, 10);
		// The x positions 226, 286 and 373 match the separators drawn in draw().
		sortLayout.addItem(226, 128, 60, 22);
		sortLayout.addItem(286, 128, 87, 22);
		sortLayout.addItem(373, 128, 110, 22);
		// Clears stale shared data and flags before requesting, so doing() reacts only to fresh
		// replies. Mode 0 asks for the list, while the join button uses mode 1.
		sociatyHandler.dupRoleVos.clear();
		sociatyHandler.dupLists.clear();
		sociatyHandler.dupTeamEnable = false;
		sociatyHandler.reqDupTeamList((byte) 0);
		sociatyHandler.sDupListEnable = false;
		sociatyHandler.reqDupList();
		// Cancelled in doing() when dupTeamEnable is seen.
		WaitingShow.show();
	}

	/**
	 * The handler's lists outlive this panel, so each dungeon entry is destroyed before the list
	 * is cleared.
	 */
	@Override
	public void destroy() {
		s_text1.recycle();
		s_text1 = null;
		hl_text9.recycle();
		hl_text9 = null;
		s_text77.recycle();
		s_text77 = null;
		smithy_right_bg2.recycle();
		smithy_right_bg2 = null;
		s_text_contri.recycle();
		s_text_contri = null;
		s_bg12.recycle();
		s_bg12 = null;
		btn_wave.recycle();
		btn_wave = null;
		room_btn_start.recycle();
		room_btn_start = null;
		btn_2t_wave.recycle();
		btn_2t_wave = null;
		s_text78.recycle();
		s_text78 = null;
		s_text79.recycle();
		s_text79 = null;
		dup_room_start_text.recycle();
		dup_room_start_text = null;
		s_text80.recycle();
		s_text80 = null;
		s_btn5.recycle();
		s_btn5 = null;
		sociatyHandler.dupRoleVos.clear();
		for (int i = 0; i < sociatyHandler.dupLists.size(); i++) {
			sociatyHandler.dupLists.get(i).destroy();
		}
		sociatyHandler.dupLists.clear();
		sTeamList.destroy();
		btnLayout.removeALl();
		sortLayout.removeALl();
		barDraw.destroy();
		BattleWaitAnim.clean();
		
		boxes.destoryBoxPayBlue();
		boxes.destroyBoxQ4();

	}

	/**
	 * Called each frame. It advances the child controls and pushes selectDupIndex to teamDropShow
	 * before handling any replies.
	 */
	@Override
	public void doing() {
		sTeamList.doing();
		teamDropShow.doing();
		battleWaitAnim.doing();
		teamDropShow.setSelectDupIndex(selectDupIndex);
		// Exit reply: drops the player's own entry from the roster and recomputes leadership from
		// captionId before refreshing buttons and order.
		if (sociatyHandler.sExitMultTeamEnable) {
			WaitingShow.cancel();
			sociatyHandler.sExitMultTeamEnable = false;

			for (int i = 0; i < sociatyHandler.dupRoleVos.size(); i++) {
				if (sociatyHandler.dupRoleVos.get(i).roleId == HeroData
						.getInstance().id) {
					sociatyHandler.dupRoleVos.remove(i);
				}
			}
			boolean isLeader = (sociatyHandler.captionId == HeroData
					.getInstance().id) ? true : false;
			sTeamList.setIsLeader(isLeader);
			sTeamList.resumeCount();
			sTeamList.checkSelfInTeam();
			updateBtnList();
			sTeamList.sort();

			// State 1 comes from an exitTeam(1) call, so the activity closes once the exit is
			// confirmed.
			if (currState == 1) {
				activity.destroy();
			}
		}

		if (sociatyHandler.dupTeamEnable) {
			WaitingShow.cancel();
			sociatyHandler.dupTeamEnable = false;
			// Options 1 to 3 are handled alike. Any other option only ends the waiting indicator.
			switch (sociatyHandler.dupTeamOption) {
			case 1:
			case 2:
			case 3:
				Debug.w("sociatyHandler.dupTeamOption :"
						+ sociatyHandler.dupTeamOption);
				if (sociatyHandler.captionId == HeroData.getInstance().id) {
					Debug.w("is leader");
					sTeamList.setIsLeader(true);
				} else {
					Debug.w("not leader");
					sTeamList.setIsLeader(false);
				}

				sTeamList.resumeCount();
				sTeamList.checkSelfInTeam();
				updateBtnList();
				// Roster order is adjusted by captionId before the general sort.
				sTeamList.sortDupTeamRole(sociatyHandler.captionId);
				sTeamList.sort();
				break;
			}
		}
		if (sociatyHandler.removeDupRoleEnable) {
			WaitingShow.cancel();
			sociatyHandler.removeDupRoleEnable = false;
		}
		// A new dungeon list or a changed default dungeon can move or remove the selected entry,
		// so the index is searched again.
		if (sociatyHandler.sDupListEnable) {
			sociatyHandler.sDupListEnable = false;
			checkDupChange();
		}
		if (SociatyVo.getInstance().modifyDefDup) {
			SociatyVo.getInstance().modifyDefDup = false;
			checkDupChange();
		}
		if (sociatyHandler.multBattleEnable) {
			// Option 0 only ends the wait. Option 2 starts the battle. Any other option leaves the
			// flag set, so it is checked again next frame.
			if (sociatyHandler.multBattleOption == 0) {
				WaitingShow.cancel();
				sociatyHandler.multBattleEnable = false;
			}
			if (sociatyHandler.multBattleOption == 2) {
				WaitingShow.cancel();
				sociatyHandler.multBattleEnable = false;
				// Clears the chosen dungeon, then destroys activities on CitySquare's stack until
				// the parent of this panel's activity is current, and shows the battle view there.
				SociatyVo.getInstance().lastDupId = 0;
				Activity activity = this.activity.getParent();
				while (CitySquare.getInstance().getCurrent() != activity) {
					CitySquare.getInstance().getCurrent().destroy();
				}
				activity.show(new SMultBattleView());
			}
		}
	}

	/**
	 * Linear search for the first entry whose id equals lastDupId. For example, lastDupId 7 at
	 * index 2 gives 2, and no match gives -1.
	 */
	private void checkDupChange() {
		selectDupIndex = -1;
		for (int i = 0; i < sociatyHandler.dupLists.size(); i++) {
			if (sociatyHandler.dupLists.get(i).id == SociatyVo.getInstance().lastDupId) {
				selectDupIndex = i;
				break;
			}
		}
	}

	/**
	 * Draw order sets stacking: frames and background first, then headers and list, then drops and
	 * buttons, with sort arrows on top.
	 */
	@Override
	public void draw(Graphics g) {
		
		
		boxes.draw(g,(byte)66 ,109,111,388,328);
		boxes.draw(g,(byte)56 ,120,122,364,306);
		
		HighGraphics.drawImage(g, smithy_right_bg2, 304, 282, Graphics.VCENTER
				| Graphics.HCENTER);
		barDraw.draw(g, 126, 127, 355, Graphics.VCENTER | Graphics.HCENTER);
		// Column separators at the same x positions as the sort header items.
		barDraw.drawIsolation(g, 226, 139);
		barDraw.drawIsolation(g, 286, 139);
		barDraw.drawIsolation(g, 373, 139);
		layout.draw(g);
		sTeamList.draw(g);
		teamDropShow.draw(g);
		btnLayout.draw(g);
		sortLayout.draw(g);
	}

	/**
	 * Event 0 is treated as a click. evt.value carries the item index of the source layout or drop
	 * display.
	 */
	@Override
	public void eventCallback(EventResult evt, Object source) {
		if (source == btnLayout) {
			if (evt.event == 0) {
				switch (evt.value) {
				case 0:// select duplicate
					// Only a team leader may open the dungeon picker. Non-members and plain
					// members get different tips.
					if (sTeamList.isInTeam()) {
						if (sTeamList.isLeader()) {
							sDupSelect = new SDupSelect();
							activity.show(new TipActivity(sDupSelect, this));
						} else {
							MessageManager.getInstance().addMessageItem(
									new MessageItem(Strings
											.getString(R.string.sociaty_teamfight_tip2)));
						}
					} else {
						MessageManager.getInstance().addMessageItem(
								new MessageItem(Strings
										.getString(R.string.sociaty_teamfight_tip1)));
					}
					break;
				case 1:// start battle
					if (selectDupIndex != -1) {
						sociatyHandler.multBattleEnable = false;
						sociatyHandler.reqMultBattleInfo();
						WaitingShow.show();
					} else {
						MessageManager.getInstance().addMessageItem(
								new MessageItem(Strings
										.getString(R.string.sociaty_seldupfirst1)));
					}
					break;
				case 2:// remove role
					// The player cannot remove themself. No waiting indicator is shown here;
					// doing() cancels one only when removeDupRoleEnable arrives.
					if (sTeamList.getSelectRole() != null) {
						if (sTeamList.getSelectRole().roleId != HeroData
								.getInstance().id) {
							sociatyHandler.removeDupRoleEnable = false;
							sociatyHandler.reqRemoveDupRole(sTeamList
									.getSelectRole().roleId);
						}
					}
					break;
				case 3:// join team
					// Joining is allowed only when accumulated contribution reaches the required
					// base. Otherwise the tip names the required amount.
					if (SelfPermission.getInstance().accumuContri >= SelfPermission
							.getInstance().baseContriBattle) {
						sociatyHandler.dupTeamEnable = false;
						sociatyHandler.reqDupTeamList((byte) 1);
						WaitingShow.show();
					} else {
						MessageManager.getInstance()
								.addMessageItem(
										new MessageItem(
												Strings.format(
														R.string.society_contribute_tip,
														SelfPermission
																.getInstance().baseContriBattle)));
					}
					break;
				case 4:// quit team
					exitTeam((byte) 0);
					break;
				}
			}
		} else if (source == teamDropShow) {
			if (evt.event == 0) {
				// Drop clicks need a team membership and a selected dungeon. Values 0 to 2 open a
				// single item's info, and 3 opens the full drop list.
				if (sociatyHandler.dupLists.size() > 0) {
					if (selectDupIndex != -1) {
						if (sociatyHandler.dupLists.get(selectDupIndex) != null
								&& sTeamList.isInTeam()) {
							switch (evt.value) {
							case 0:
							case 1:
							case 2:
								if (sociatyHandler.dupLists.get(selectDupIndex).items
										.getByIndex(evt.value) != null) {
									itemInfoBox = new ItemInfoBox(
											sociatyHandler.dupLists.get(selectDupIndex).items
													.getByIndex(evt.value));
									itemInfoBox
											.init((byte) 0);
									activity.show(new TipActivity(itemInfoBox,
											this));
								}
								break;
							case 3:
								dupDropItems = new DupDropItems(
										sociatyHandler.dupLists
												.get(selectDupIndex).items);
								activity.show(new TipActivity(dupDropItems,
										this));
								break;
							}

						}
					}
				}
			}
		} else if (source == itemInfoBox) {
			itemInfoBox.destroy();
			itemInfoBox = null;
		} else if (source == dupDropItems) {
			dupDropItems.destroy();
			dupDropItems = null;
		} else if (source == sortLayout) {
			// Sorting is ignored outside a team. Each click sets the type and then re-sorts.
			if (evt.event == 0 && sTeamList.isInTeam()) {
				switch (evt.value) {
				case 0:
					sTeamList.updateType((byte) 1);
					sTeamList.sort();
					break;
				case 1:
					sTeamList.updateType((byte) 3);
					sTeamList.sort();
					break;
				case 2:
					sTeamList.updateType((byte) 2);
					sTeamList.sort();
					break;
				}
			}
		}
	}

	/**
	 * Public so the owner can pass 1 and have the panel close once the exit reply arrives. The
	 * flag is reset before the request so only the new reply is seen.
	 */
	public void exitTeam(byte state) {
		currState = state;
		sociatyHandler.sExitMultTeamEnable = false;
		sociatyHandler.reqExitMultTeam();
		WaitingShow.show();
	}

	/**
	 * Lets the owner check team membership.
	 */
	public boolean isInTeam() {
		return sTeamList.isInTeam();
	}

	/**
	 * Every pointer event goes to all children, and each child tests whether the point hits it.
	 */
	@Override
	public void pointerDragged(int x, int y) {
		sTeamList.pointerDragged(x, y);
		btnLayout.pointerDragged(x, y);
		teamDropShow.pointerDragged(x, y);
		sortLayout.pointerDragged(x, y);
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		sTeamList.pointerPressed(x, y);
		btnLayout.pointerPressed(x, y);
		teamDropShow.pointerPressed(x, y);
		sortLayout.pointerPressed(x, y);
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		sTeamList.pointerReleased(x, y);
		btnLayout.pointerReleased(x, y);
		teamDropShow.pointerReleased(x, y);
		sortLayout.pointerReleased(x, y);
	}

	/**
	 * Stores the callback in the field inherited from Control.
	 */
	public void setIEventCallback(IEventCallback callback) {
		this.eventCallback = callback;
	}

	/**
	 * In a team: a leader sees start, remove and quit, a member only quit. Outside a team only
	 * join shows. The dungeon slot (item 0) is never toggled here.
	 */
	public void updateBtnList() {
		if (sTeamList.isInTeam()) {
			if (sTeamList.isLeader()) {
				btnLayout.setItemVisible(1, true);
				btnLayout.setItemVisible(2, true);
			} else {
				btnLayout.setItemVisible(1, false);
				btnLayout.setItemVisible(2, false);
			}
			btnLayout.setItemVisible(3, false);
			btnLayout.setItemVisible(4, true);
		} else {
			btnLayout.setItemVisible(1, false);
			btnLayout.setItemVisible(2, false);
			btnLayout.setItemVisible(3, true);
			btnLayout.setItemVisible(4, false);
		}
	}
}

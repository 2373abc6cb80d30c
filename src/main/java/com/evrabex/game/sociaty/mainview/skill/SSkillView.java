/*
 * Runs a screen of five skill slots that reads the socket handler's shared skillLists and matches
 * each skill to a tab by its 1-based position. Touching a slot passes the tab index to
 * SSkillControl. Its event 0 runs permission, activity, level and wealth checks, then sends an
 * activation request through reqActiveSkill and shows a waiting overlay. doing() polls
 * sActiveSkillEnable, closes the overlay once the handler sets it and starts that slot's
 * MoveControl bobbing. The constructor loads the images and init() must run before drawing to add
 * the touch rectangles; destroy() releases the images.
 */
package com.evrabex.game.sociaty.mainview.skill;

import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.sociaty.SociatyVo;
import com.evrabex.game.sociaty.baseinfo.SelfPermission;
import com.evrabex.game.user.chat.ChatRoom;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.SociatyHandler;
import com.evrabex.region.Region;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.resource.animi.AnimiModules;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;
import com.evrabex.window.layout.TabChange;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Acts both as the screen and as the callback target of its button layout, tab layout and
 * SSkillControl, so eventCallback tells the three apart by the source reference.
 */
public class SSkillView extends Activity implements IEventCallback {

	/**
	 * Two-frame sheet laid side by side: init gives the button half the image width, and btnItem
	 * shifts the source x by that width when the button is focused.
	 */
	private Image as_back_btn;
	/**
	 * Normal icons for slots 0 to 4; a locked skill is drawn with the same image through the gray
	 * paint.
	 */
	private Image ui_gh_sx_cs;
	private Image ui_gh_sx_jj;
	private Image ui_gh_sx_ass;
	private Image ui_gh_sx_ys;
	private Image ui_gh_sx_swz;

	/**
	 * Alternate icons for slots 0 to 4, drawn in place of the normal ones when the skill's
	 * skillType is 1.
	 */
	private Image ui_gh_sx_dcs;
	private Image ui_gh_sx_djj;
	private Image ui_gh_sx_mfs;
	private Image ui_gh_sx_dys;
	private Image ui_gh_sx_shs;

	/**
	 * Glow images for slots 0 to 4, drawn beneath the icon only while that tab has focus.
	 */
	private Image ui_gh_sx_csg;
	private Image ui_gh_sx_jjg;
	private Image ui_gh_sx_asg;
	private Image ui_gh_sx_ysg;
	private Image ui_gh_sx_swzg;

	/**
	 * ui_gh_sx_select marks the focused tab at the top of the screen, ui_gh_sx_time sits behind
	 * the remaining-time text, and ui_gh_sx_name is the sheet that menuTexts cuts the slot labels
	 * from.
	 */
	private Image ui_gh_sx_select;
	private Image ui_gh_sx_time;
	private Image ui_gh_sx_name;
	private Image ui_gh_sx_namebg;

	private ButtonLayout btnLayout;
	private TabChange tabChange;
	private SSkillControl sSkillControl;
	private SSkillBg sSkillBg;
	private SociatyHandler sociatyHandler;
	/**
	 * Holds ten label modules, two per slot: module index*2 is used for skillType 0 and index*2+1
	 * for skillType 1.
	 */
	private AnimiModules menuTexts;
	/**
	 * One control per slot, indexed by tab index (position - 1); getCurrY() is added to the icon's
	 * y so an active skill bobs.
	 */
	private ArrayList<MoveControl> moveControls;

	public SSkillView() {
		as_back_btn = ImagesUtil.createImage(R.drawable.as_back_btn);
		ui_gh_sx_cs = ImagesUtil.createImage(R.drawable.ui_gh_sx_cs);
		ui_gh_sx_jj = ImagesUtil.createImage(R.drawable.ui_gh_sx_jj);
		ui_gh_sx_ass = ImagesUtil.createImage(R.drawable.ui_gh_sx_ass);
		ui_gh_sx_ys = ImagesUtil.createImage(R.drawable.ui_gh_sx_ys);
		ui_gh_sx_swz = ImagesUtil.createImage(R.drawable.ui_gh_sx_swz);

		ui_gh_sx_dcs = ImagesUtil.createImage(R.drawable.ui_gh_sx_dcs);
		ui_gh_sx_djj = ImagesUtil.createImage(R.drawable.ui_gh_sx_djj);
		ui_gh_sx_mfs = ImagesUtil.createImage(R.drawable.ui_gh_sx_mfs);
		ui_gh_sx_dys = ImagesUtil.createImage(R.drawable.ui_gh_sx_dys);
		ui_gh_sx_shs = ImagesUtil.createImage(R.drawable.ui_gh_sx_shs);

		ui_gh_sx_csg = ImagesUtil.createImage(R.drawable.ui_gh_sx_csg);
		ui_gh_sx_jjg = ImagesUtil.createImage(R.drawable.ui_gh_sx_jjg);
		ui_gh_sx_asg = ImagesUtil.createImage(R.drawable.ui_gh_sx_asg);
		ui_gh_sx_ysg = ImagesUtil.createImage(R.drawable.ui_gh_sx_ysg);
		ui_gh_sx_swzg = ImagesUtil.createImage(R.drawable.ui_gh_sx_swzg);

		ui_gh_sx_select = ImagesUtil.createImage(R.drawable.ui_gh_sx_select);
		ui_gh_sx_time = ImagesUtil.createImage(R.drawable.ui_gh_sx_time);
		ui_gh_sx_name = ImagesUtil.createImage(R.drawable.ui_gh_sx_name);
		ui_gh_sx_namebg = ImagesUtil.createImage(R.drawable.ui_gh_sx_namebg);

		// Item 0 is the chat button and item 1 the back button; the items are added in init(), not
		// here.
		btnLayout = new ButtonLayout(null, btnItem);
		btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		btnLayout.setIEventCallback(this);
		tabChange = new TabChange(null, tabItem);
		tabChange.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		tabChange.setIEventCallback(this);
		sSkillControl = new SSkillControl();
		sSkillControl.setIEventCallback(this);
		sSkillBg = new SSkillBg();

		// The handler is shared, and skillLists is read directly on every frame, so any server
		// update shows on the next paint.
		sociatyHandler = ConnPool.getSociatyHandler();
		menuTexts = new AnimiModules();
		menuTexts.img = ui_gh_sx_name;
		// Both branches define ten rectangles of four values each in the same slot order, so the
		// label indices in tabItem work for either region.
		if (Region.isEn()) {
			menuTexts.setModule(new short[][] { { 0, 0, 112, 21 }, { 113, 0, 139, 22 }, { 0, 24, 64, 20 }, { 119, 24, 83, 20 }, { 0, 47, 66, 17 }, { 119, 48, 65, 16 }, { 0, 69, 62, 20 }, { 119, 70, 102, 18 }, { 0, 90, 68, 21 }, { 119, 91, 73, 20 } });

		} else {

			menuTexts.setModule(new short[][] { { 0, 0, 66, 23 }, { 66, 0, 68, 23 }, { 0, 23, 66, 23 }, { 66, 23, 68, 23 }, { 0, 46, 66, 23 }, { 66, 46, 68, 23 }, { 0, 69, 66, 23 }, { 66, 69, 68, 23 }, { 0, 92, 66, 23 }, { 66, 92, 68, 23 } });

		}

		// Exactly five controls to match the five tabs added in init(); a skill position outside
		// 1..5 would index past this list in init().
		moveControls = new ArrayList<MoveControl>();
		for (int i = 0; i < 5; i++) {
			moveControls.add(new MoveControl());
		}

	}

	/**
	 * Draws the two buttons; the chat button is drawn by ImagesUtil at its own place and ignores
	 * the rectangle passed in.
	 */
	private IAbsoluteLayoutItem btnItem = new IAbsoluteLayoutItem() {

		@Override
		public void drawLayoutItem(Graphics g, int index, int dx, int dy, int w, int h, boolean onFocused) {
			switch (index) {
			case 0:
				ImagesUtil.drawChatBtn(g);
				break;
			case 1:
				HighGraphics.drawImage(g, as_back_btn, dx, dy, onFocused ? w : 0, 0, w, h);

				break;

			}

		}
	};
	/**
	 * For each tab index, scans every skill and draws each one that is non-null, shown and placed
	 * at position index + 1. The drawing order is glow, then icon, then timer, then selection
	 * marker and name plate. The font is switched to SSMALL_FONT for the timer text and set back
	 * to SMALL_FONT at the end.
	 */
	private IAbsoluteLayoutItem tabItem = new IAbsoluteLayoutItem() {

		@Override
		public void drawLayoutItem(Graphics g, int index, int dx, int dy, int w, int h, boolean onFocused) {

			g.setFont(SimpleUtil.SSMALL_FONT);
			if (sociatyHandler.skillLists.size() > 0) {
				for (int i = 0; i < sociatyHandler.skillLists.size(); i++) {
					// position is 1-based while index is 0-based, so tab 2 shows the skill whose
					// position is 3.
					if ((sociatyHandler.skillLists.get(i) != null) && (sociatyHandler.skillLists.get(i).position == index + 1) && sociatyHandler.skillLists.get(i).showSelf) {
						switch (index) {
						case 0:
							if (onFocused) {
								HighGraphics.drawImage(g, ui_gh_sx_csg, dx + w / 2, dy + h / 2 + moveControls.get(index).getCurrY(), 3);
							}
							// skillType 1 takes priority over the lock state: the alternate icon
							// is never grayed.
							if (sociatyHandler.skillLists.get(i).skillType == 1) {
								HighGraphics.drawImage(g, ui_gh_sx_dcs, dx + w / 2, dy + h / 2 + moveControls.get(index).getCurrY(), 3);
							} else if (sociatyHandler.skillLists.get(i).unLock) {
								HighGraphics.drawImage(g, ui_gh_sx_cs, dx + w / 2, dy + h / 2 + moveControls.get(index).getCurrY(), 3);
							} else {
								HighGraphics.drawImage(g, ui_gh_sx_cs, dx + w / 2, dy + h / 2 + moveControls.get(index).getCurrY(), 3, UIUtil.getGrayPaint());
							}
							if (sociatyHandler.skillLists.get(i).showTime) {
								// The timer sits 10 pixels right of centre for slot 0, 5 for slot
								// 1 and at centre for the rest; the vertical placement, from dy +
								// h, is the same in every slot.
								HighGraphics.drawImage(g, ui_gh_sx_time, dx + w / 2 + 10, dy + h - 40, 1);
								HighGraphics.drawString(g, Strings.format(R.string.sociaty_remaintime, sociatyHandler.skillLists.get(i).remainTime), dx + w / 2 + 10, dy + h - 15, 1, 0x59ebe8);
							}
							break;
						case 1:
							if (onFocused) {
								HighGraphics.drawImage(g, ui_gh_sx_jjg, dx + w / 2, dy + h / 2 + moveControls.get(index).getCurrY(), 3);
							}
							if (sociatyHandler.skillLists.get(i).skillType == 1) {
								HighGraphics.drawImage(g, ui_gh_sx_djj, dx + w / 2, dy + h / 2 + moveControls.get(index).getCurrY(), 3);
							} else if (sociatyHandler.skillLists.get(i).unLock) {
								HighGraphics.drawImage(g, ui_gh_sx_jj, dx + w / 2, dy + h / 2 + moveControls.get(index).getCurrY(), 3);
							} else {
								HighGraphics.drawImage(g, ui_gh_sx_jj, dx + w / 2, dy + h / 2 + moveControls.get(index).getCurrY(), 3, UIUtil.getGrayPaint());
							}
							if (sociatyHandler.skillLists.get(i).showTime) {
								HighGraphics.drawImage(g, ui_gh_sx_time, dx + w / 2 + 5, dy + h - 40, 1);
								HighGraphics.drawString(g, Strings.format(R.string.sociaty_remaintime, sociatyHandler.skillLists.get(i).remainTime), dx + w / 2 + 5, dy + h - 15, 1, 0x59ebe8);
							}
							break;
						case 2:
							if (onFocused) {
								HighGraphics.drawImage(g, ui_gh_sx_asg, dx + w / 2, dy + h / 2 + moveControls.get(index).getCurrY(), 3);
							}
							if (sociatyHandler.skillLists.get(i).skillType == 1) {
								HighGraphics.drawImage(g, ui_gh_sx_mfs, dx + w / 2, dy + h / 2 + moveControls.get(index).getCurrY(), 3);
							} else if (sociatyHandler.skillLists.get(i).unLock) {
								HighGraphics.drawImage(g, ui_gh_sx_ass, dx + w / 2, dy + h / 2 + moveControls.get(index).getCurrY(), 3);
							} else {
								HighGraphics.drawImage(g, ui_gh_sx_ass, dx + w / 2, dy + h / 2 + moveControls.get(index).getCurrY(), 3, UIUtil.getGrayPaint());
							}
							if (sociatyHandler.skillLists.get(i).showTime) {
								HighGraphics.drawImage(g, ui_gh_sx_time, dx + w / 2, dy + h - 40, 1);
								HighGraphics.drawString(g, Strings.format(R.string.sociaty_remaintime, sociatyHandler.skillLists.get(i).remainTime), dx + w / 2, dy + h - 15, 1, 0x59ebe8);
							}
							break;
						case 3:
							if (onFocused) {
								HighGraphics.drawImage(g, ui_gh_sx_ysg, dx + w / 2, dy + h / 2 + moveControls.get(index).getCurrY(), 3);
							}
							if (sociatyHandler.skillLists.get(i).skillType == 1) {
								HighGraphics.drawImage(g, ui_gh_sx_dys, dx + w / 2, dy + h / 2 + moveControls.get(index).getCurrY(), 3);
							} else if (sociatyHandler.skillLists.get(i).unLock) {
								HighGraphics.drawImage(g, ui_gh_sx_ys, dx + w / 2, dy + h / 2 + moveControls.get(index).getCurrY(), 3);
							} else {
								HighGraphics.drawImage(g, ui_gh_sx_ys, dx + w / 2, dy + h / 2 + moveControls.get(index).getCurrY(), 3, UIUtil.getGrayPaint());
							}
							if (sociatyHandler.skillLists.get(i).showTime) {
								HighGraphics.drawImage(g, ui_gh_sx_time, dx + w / 2, dy + h - 40, 1);
								HighGraphics.drawString(g, Strings.format(R.string.sociaty_remaintime, sociatyHandler.skillLists.get(i).remainTime), dx + w / 2, dy + h - 15, 1, 0x59ebe8);
							}
							break;
						case 4:
							if (onFocused) {
								HighGraphics.drawImage(g, ui_gh_sx_swzg, dx + w / 2, dy + h / 2 + moveControls.get(index).getCurrY(), 3);
							}
							if (sociatyHandler.skillLists.get(i).skillType == 1) {
								HighGraphics.drawImage(g, ui_gh_sx_shs, dx + w / 2, dy + h / 2 + moveControls.get(index).getCurrY(), 3);
							} else if (sociatyHandler.skillLists.get(i).unLock) {
								HighGraphics.drawImage(g, ui_gh_sx_swz, dx + w / 2, dy + h / 2 + moveControls.get(index).getCurrY(), 3);
							} else {
								HighGraphics.drawImage(g, ui_gh_sx_swz, dx + w / 2, dy + h / 2 + moveControls.get(index).getCurrY(), 3, UIUtil.getGrayPaint());
							}
							if (sociatyHandler.skillLists.get(i).showTime) {
								HighGraphics.drawImage(g, ui_gh_sx_time, dx + w / 2, dy + h - 40, 1);
								HighGraphics.drawString(g, Strings.format(R.string.sociaty_remaintime, sociatyHandler.skillLists.get(i).remainTime), dx + w / 2, dy + h - 15, 1, 0x59ebe8);
							}
							break;
						}

						if (onFocused) {
							// The marker uses y 0 rather than dy, so it is always drawn at the top
							// of the screen, horizontally centred on the focused tab.
							HighGraphics.drawImage(g, ui_gh_sx_select, dx + w / 2, 0, 1);
						}

						HighGraphics.drawImage(g, ui_gh_sx_namebg, dx + w / 2, dy - 22, 1);
						if (sociatyHandler.skillLists.get(i).skillType == 1) {
							// For example, tab 2 with a skillType 1 skill draws label module 2*2+1
							// = 5.
							menuTexts.drawModule(g, dx + w / 2, dy - 20, index * 2 + 1, 1);
						} else {
							menuTexts.drawModule(g, dx + w / 2, dy - 20, index * 2, 1);
						}
					}
				}
			}
			g.setFont(SimpleUtil.SMALL_FONT);
		}
	};

	/**
	 * index is an index into skillLists, not a tab index. Clearing sActiveSkillEnable before
	 * sending makes doing() wait for the handler to set it again, and the WaitingShow opened here
	 * is cancelled there. An empty list sends nothing.
	 */
	private void reqActiveSkill(int index) {
		if (sociatyHandler.skillLists.size() > 0) {
			sociatyHandler.sActiveSkillEnable = false;
			sociatyHandler.reqActiveSkill(sociatyHandler.skillLists.get(index).skillId);
			WaitingShow.show();
		}
	}

	/**
	 * The system back action closes the screen the same way as the back button.
	 */
	@Override
	public void back() {
		destroy();
	}

	/**
	 * Every image is recycled and set to null, so this view cannot be painted again after this
	 * call; the layouts and controls are emptied as well.
	 */
	@Override
	public void destroy() {
		super.destroy();
		as_back_btn.recycle();
		as_back_btn = null;
		ui_gh_sx_cs.recycle();
		ui_gh_sx_cs = null;
		ui_gh_sx_jj.recycle();
		ui_gh_sx_jj = null;
		ui_gh_sx_ass.recycle();
		ui_gh_sx_ass = null;
		ui_gh_sx_ys.recycle();
		ui_gh_sx_ys = null;
		ui_gh_sx_swz.recycle();
		ui_gh_sx_swz = null;

		ui_gh_sx_dcs.recycle();
		ui_gh_sx_dcs = null;
		ui_gh_sx_djj.recycle();
		ui_gh_sx_djj = null;
		ui_gh_sx_mfs.recycle();
		ui_gh_sx_mfs = null;
		ui_gh_sx_dys.recycle();
		ui_gh_sx_dys = null;
		ui_gh_sx_shs.recycle();
		ui_gh_sx_shs = null;

		ui_gh_sx_csg.recycle();
		ui_gh_sx_csg = null;
		ui_gh_sx_jjg.recycle();
		ui_gh_sx_jjg = null;
		ui_gh_sx_asg.recycle();
		ui_gh_sx_asg = null;
		ui_gh_sx_ysg.recycle();
		ui_gh_sx_ysg = null;
		ui_gh_sx_swzg.recycle();
		ui_gh_sx_swzg = null;

		ui_gh_sx_select.recycle();
		ui_gh_sx_select = null;
		ui_gh_sx_time.recycle();
		ui_gh_sx_time = null;
		ui_gh_sx_name.recycle();
		ui_gh_sx_name = null;
		ui_gh_sx_namebg.recycle();
		ui_gh_sx_namebg = null;

		sSkillBg.destroy();
		btnLayout.removeALl();
		tabChange.removeALl();
		sSkillControl.destroy();
		moveControls.clear();

	}

	/**
	 * The parent screen keeps running underneath this one, and the tabs update before the
	 * activation response is checked.
	 */
	@Override
	public void doing() {
		parent.doing();
		tabChange.doing();

		// The flag doubles as the response signal and is cleared at once so each response is
		// handled a single time; the slot movement only starts when sActiveSkillOption is 0.
		if (sociatyHandler.sActiveSkillEnable) {
			WaitingShow.cancel();
			sociatyHandler.sActiveSkillEnable = false;
			if (sociatyHandler.sActiveSkillOption == 0) {
				for (int i = 0; i < sociatyHandler.skillLists.size(); i++) {
					if ((ConnPool.getSociatyHandler().skillLists.get(i).position == tabChange.getSelectedID() + 1) && ConnPool.getSociatyHandler().skillLists.get(i).showSelf) {
					}
				}

				// Sets the start direction for the selected slot. An edge slot copies its only
				// neighbour's needMoveUp() if that neighbour is moving, or else starts with false.
				// A middle slot checks the left neighbour first, then the right. With neither
				// moving, the parity of the position decides: for selected tab 2, position 3 is
				// odd, so it starts with true, the same rule init() uses.
				if (tabChange.getSelectedID() == 0) {
					if (moveControls.get(tabChange.getSelectedID() + 1).checkMoving()) {
						moveControls.get(tabChange.getSelectedID()).setMoveStart(moveControls.get(tabChange.getSelectedID() + 1).needMoveUp());
					} else {
						moveControls.get(tabChange.getSelectedID()).setMoveStart(false);
					}
				} else if (tabChange.getSelectedID() == 4) {
					if (moveControls.get(tabChange.getSelectedID() - 1).checkMoving()) {
						moveControls.get(tabChange.getSelectedID()).setMoveStart(moveControls.get(tabChange.getSelectedID() - 1).needMoveUp());
					} else {
						moveControls.get(tabChange.getSelectedID()).setMoveStart(false);
					}
				} else {
					if (moveControls.get(tabChange.getSelectedID() - 1).checkMoving()) {
						moveControls.get(tabChange.getSelectedID()).setMoveStart(moveControls.get(tabChange.getSelectedID() - 1).needMoveUp());
					} else if (moveControls.get(tabChange.getSelectedID() + 1).checkMoving()) {
						moveControls.get(tabChange.getSelectedID()).setMoveStart(moveControls.get(tabChange.getSelectedID() + 1).needMoveUp());
					} else {
						if ((tabChange.getSelectedID() + 1) % 2 == 0) {
							moveControls.get(tabChange.getSelectedID()).setMoveStart(false);
						} else {
							moveControls.get(tabChange.getSelectedID()).setMoveStart(true);
						}
					}
				}

			}

		}

		// Every control advances once per frame, whether or not its skill is active.
		for (MoveControl moveControl : moveControls) {
			moveControl.doing();
		}

		// needStop is static and so shared by all controls; it is reset here before the pass so
		// one request is handled once.
		if (MoveControl.needStop) {
			MoveControl.needStop = false;
			// stop every control unless it is moving and its skill still shows a remaining time
			for (int i = 0; i < moveControls.size(); i++) {
				boolean checkNext = (moveControls.get(i).checkMoving()) ? true : false;
				if (checkNext) {
					checkNext = true;
					// For example, if control 2 is moving and some skill with position 3 still has
					// showTime set, checkNext becomes false and that control keeps moving.
					for (int j = 0; j < sociatyHandler.skillLists.size(); j++) {
						if (sociatyHandler.skillLists.get(j).position == i + 1) {
							if (sociatyHandler.skillLists.get(j).showTime) {
								checkNext = false;
							}
						}
					}
				} else {
					checkNext = true;
				}
				if (checkNext) {
					moveControls.get(i).setMoveEnd();
				}

			}

		}

	}

	/**
	 * Only event 0 is acted on from any of the three sources.
	 */
	@Override
	public void eventCallback(EventResult result, Object source) {
		if (source == btnLayout) {
			if (result.event == 0) {
				switch (result.value) {
				case 0:
					show(new ChatRoom());
					break;
				case 1:
					destroy();
					break;
				}
			}
		} else if (source == tabChange) {
			if (result.event == 0) {
				// Tab values are 0 to 4, so the byte cast keeps them unchanged.
				sSkillControl.updateSelectSkill((byte) result.value);
			}
		} else if (source == sSkillControl) {
			if (result.event == 0) {
				switch (result.value) {
				case 0:
					// Only permission 1 may activate; any other value ignores the tap without a
					// message.
					if (SelfPermission.getInstance().permission == 1) {

						int selectIndex = -1;
						// Finds the shown skill for the selected tab; if several match, the last
						// one wins. If none matches, selectIndex stays -1 and nothing is activated.
						for (int i = 0; i < sociatyHandler.skillLists.size(); i++) {
							if ((sociatyHandler.skillLists.get(i).position == tabChange.getSelectedID() + 1) && ConnPool.getSociatyHandler().skillLists.get(i).showSelf) {
								selectIndex = i;
							}
						}

						// selectIndex >= 0 already implies a non-empty list. A skillType 0 skill
						// must be inactive, meet unLockLevel and be affordable; skillType 1 skips
						// the level check. Any other type does nothing. For example, a level 3
						// guild tapping a skill with unLockLevel 5 gets the sociaty_needlevel
						// message with 5.
						if (selectIndex >= 0 && sociatyHandler.skillLists.size() > 0 && sociatyHandler.skillLists.get(selectIndex) != null) {
							if (sociatyHandler.skillLists.get(selectIndex).skillType == 0) {
								if (!sociatyHandler.skillLists.get(selectIndex).showTime) {
									if (SociatyVo.getInstance().level >= sociatyHandler.skillLists.get(selectIndex).unLockLevel) {
										if (SociatyVo.getInstance().wealth >= sociatyHandler.skillLists.get(selectIndex).coin) {
											reqActiveSkill(selectIndex);
										} else {
											MessageManager.getInstance().addMessageItem(new MessageItem(Strings.format(R.string.sociaty_notenough, sociatyHandler.skillLists.get(selectIndex).coin)));
										}
									} else {
										MessageManager.getInstance().addMessageItem(new MessageItem(Strings.format(R.string.sociaty_needlevel, sociatyHandler.skillLists.get(selectIndex).unLockLevel)));
									}
								} else {

									// A skill that still shows a remaining time counts as already
									// active and is not requested again.
									MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.sociaty_actived)));
								}
							} else if (sociatyHandler.skillLists.get(selectIndex).skillType == 1) {
								if (!sociatyHandler.skillLists.get(selectIndex).showTime) {
									if (SociatyVo.getInstance().wealth >= sociatyHandler.skillLists.get(selectIndex).coin) {
										reqActiveSkill(selectIndex);
									} else {
										MessageManager.getInstance().addMessageItem(new MessageItem(Strings.format(R.string.sociaty_notenough, sociatyHandler.skillLists.get(selectIndex).coin)));
									}
								} else {

									MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.sociaty_actived)));
								}
							}
						}

					}
					break;
				}
			}
		}

	}

	/**
	 * Adds the chat button at half the chat image's height and the back button at half the back
	 * image's width, matching their two-frame sheets. The five tab rectangles sit at fixed screen
	 * coordinates, each sized by the normal icon of its slot, and their order sets tab indices 0
	 * to 4.
	 */
	@Override
	public void init() {
		btnLayout.addItem(10, 10, ImagesUtil.imgChatButton.getWidth(), ImagesUtil.imgChatButton.getHeight() / 2);
		btnLayout.addItem(Consts.SCREEN_W - as_back_btn.getWidth() / 2, 0, as_back_btn.getWidth() / 2, as_back_btn.getHeight());

		tabChange.addItem(44, 93, ui_gh_sx_cs.getWidth(), ui_gh_sx_cs.getHeight());
		tabChange.addItem(202, 112, ui_gh_sx_jj.getWidth(), ui_gh_sx_jj.getHeight());
		tabChange.addItem(346, 81, ui_gh_sx_ass.getWidth(), ui_gh_sx_ass.getHeight());
		tabChange.addItem(467, 88, ui_gh_sx_ys.getWidth(), ui_gh_sx_ys.getHeight());
		tabChange.addItem(588, 98, ui_gh_sx_swz.getWidth(), ui_gh_sx_swz.getHeight());
		tabChange.setTabContent(sSkillControl);
		// Tab 0 is selected on entry, so the control shows the first slot before any touch.
		sSkillControl.updateSelectSkill((byte) 0);

		// Slots whose skill is already running when the screen opens start moving at once: an even
		// position starts with false and an odd one with true.
		for (int i = 0; i < sociatyHandler.skillLists.size(); i++) {
			if (sociatyHandler.skillLists.get(i).showSelf) {
				if (sociatyHandler.skillLists.get(i).showTime) {
					if ((sociatyHandler.skillLists.get(i).position % 2) == 0) {
						moveControls.get(sociatyHandler.skillLists.get(i).position - 1).setMoveStart(false);
					} else {
						moveControls.get(sociatyHandler.skillLists.get(i).position - 1).setMoveStart(true);
					}

				}
			}

		}

	}

	/**
	 * Tabs are drawn last so the icons and labels sit above the buttons and the background.
	 */
	@Override
	public void paint(Graphics g) {
		sSkillBg.draw(g);
		btnLayout.draw(g);
		tabChange.draw(g);
	}

	/**
	 * Each pointer event goes to both layouts, and each layout decides whether the point falls on
	 * one of its items.
	 */
	@Override
	public void pointerDragged(int x, int y) {
		btnLayout.pointerDragged(x, y);
		tabChange.pointerDragged(x, y);
	}

	@Override
	public void pointerPressed(int x, int y) {
		btnLayout.pointerPressed(x, y);
		tabChange.pointerPressed(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		btnLayout.pointerReleased(x, y);
		tabChange.pointerReleased(x, y);
	}

}

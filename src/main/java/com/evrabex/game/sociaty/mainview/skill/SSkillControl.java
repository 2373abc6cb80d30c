/*
 * Shows the details of the selected skill, read from the shared SociatyHandler.skillLists. At the
 * top it shows sacrificeLevel and wealth, and below it shows the cost and remaining time of the
 * selected entry, a scrolling description, and one action button. updateSelectSkill maps a
 * zero-based slot position to a list index and refreshes the description, and draw() and
 * canPress() read that index. A press on button 0 is passed up as event (0,0) to this control's
 * callback.
 */
package com.evrabex.game.sociaty.mainview.skill;

import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.sociaty.SociatyVo;
import com.evrabex.game.sociaty.baseinfo.SelfPermission;
import com.evrabex.game.sociaty.baseinfo.TextList;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.SociatyHandler;
import com.evrabex.region.Region;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.resource.animi.AnimiModules;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.control.Control;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 公会的技能栏
 */
public class SSkillControl extends Control implements IEventCallback {

	/**
	 * Only item 0 draws anything, and only when the player's permission is 1. When canPress() is
	 * false, both images are drawn with the gray paint.
	 */
	private IAbsoluteLayoutItem btnItem = new IAbsoluteLayoutItem() {

		@Override
		public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isPress) {
			switch (index) {
			case 0:
				if (SelfPermission.getInstance().permission == 1) {
					// The button image stacks two frames of height h: pressed draws the top one
					// and released draws the one at y h. s_text33 works the other way round,
					// showing its bottom half when pressed.
					HighGraphics.drawImage(g, btn_2t_wave, x, y, 0, isPress ? 0 : h, w, h, canPress() ? null : UIUtil.getGrayPaint());
					HighGraphics.drawImage(g, s_text33, x + w / 2, y + h / 2, 0, isPress ? (s_text33.getHeight() / 2) : 0, s_text33.getWidth(),
							s_text33.getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER, canPress() ? null : UIUtil.getGrayPaint());
				}
				break;
			default:
				break;
			}
		}
	};

	private Image btn_2t_wave = ImagesUtil.createImage(R.drawable.btn_2t_wave);
	private Image s_text33 = ImagesUtil.createImage(R.drawable.s_text33);

	private Image ui_gh_sx_scroll = ImagesUtil.createImage(R.drawable.ui_gh_sx_scroll);
	private Image ui_gh_sx_text01 = ImagesUtil.createImage(R.drawable.ui_gh_sx_text01);
	private Image bantoumingline = ImagesUtil.createImage(R.drawable.bantoumingline);

	private SociatyHandler sociatyHandler;

	private ButtonLayout btnLayout;

	/**
	 * This is an index into skillLists, not a slot position. It starts at 0 and only changes in
	 * updateSelectSkill.
	 */
	private byte selectIndex;
	private AnimiModules texts;
	private TextList describList;

	public SSkillControl() {
		sociatyHandler = ConnPool.getSociatyHandler();
		btnLayout = new ButtonLayout(null, btnItem);
		btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		btnLayout.setIEventCallback(this);
		texts = new AnimiModules();
		texts.img = ui_gh_sx_text01;
		// The four modules cut label regions out of ui_gh_sx_text01. draw() uses 0 beside wealth,
		// 1 beside sacrificeLevel, 2 beside cost and 3 beside remaining time. The English image
		// needs different rectangles.
		if (Region.isEn()) {
			texts.setModule(new short[][] { { 0, 0, 126, 20 }, { 0, 23, 104, 20 }, { 0, 48, 144, 19 }, { 0, 68, 106, 21 } });
		} else {
			texts.setModule(new short[][] { { 0, 0, 82, 23 }, { 0, 23, 82, 23 }, { 0, 46, 82, 23 }, { 0, 69, 82, 23 } });
		}

		describList = new TextList("", new Rectangle(144, 367 + 58, 504, 47), SimpleUtil.SSMALL_FONT, false);
		describList.setTextColor(4386047);
		init();
	}

	private void init() {
		// The height is half the image because it holds two stacked frames. This single item
		// becomes index 0 in btnItem and eventCallback.
		btnLayout.addItem(550, 332 + 50, btn_2t_wave.getWidth(), btn_2t_wave.getHeight() / 2);
	}

	/**
	 * Type 0 needs showTime false, guild level at least unLockLevel, and wealth at least coin.
	 * Type 1 skips the level check, and any other type returns false. For example, a type 0 skill
	 * with unLockLevel 5 at level 4 stays gray even when wealth is enough.
	 */
	public boolean canPress() {
		if (sociatyHandler.skillLists.size() > 0 && sociatyHandler.skillLists.get(selectIndex) != null) {
			if (sociatyHandler.skillLists.get(selectIndex).skillType == 0) {
				if (!sociatyHandler.skillLists.get(selectIndex).showTime && SociatyVo.getInstance().level >= sociatyHandler.skillLists.get(selectIndex).unLockLevel
						&& SociatyVo.getInstance().wealth >= sociatyHandler.skillLists.get(selectIndex).coin) {
					return true;
				}
			} else if (sociatyHandler.skillLists.get(selectIndex).skillType == 1) {
				if (!sociatyHandler.skillLists.get(selectIndex).showTime && SociatyVo.getInstance().wealth >= sociatyHandler.skillLists.get(selectIndex).coin) {
					return true;
				}
			}
		}

		return false;
	}

	@Override
	public void destroy() {
		btn_2t_wave.recycle();
		btn_2t_wave = null;
		s_text33.recycle();
		s_text33 = null;
		ui_gh_sx_scroll.recycle();
		ui_gh_sx_scroll = null;
		ui_gh_sx_text01.recycle();
		ui_gh_sx_text01 = null;
		bantoumingline.recycle();
		bantoumingline = null;

		btnLayout.removeALl();
		describList.destroy();
	}

	@Override
	public void doing() {
		describList.doing();
	}

	@Override
	public void draw(Graphics g) {	
		HighGraphics.drawImage(g, ui_gh_sx_scroll, 400, 480, Graphics.BOTTOM);
		HighGraphics.drawImageRotate(g, ui_gh_sx_scroll, 400 - ui_gh_sx_scroll.getWidth(), 480 - ui_gh_sx_scroll.getHeight(), ui_gh_sx_scroll.getWidth(),
				ui_gh_sx_scroll.getHeight(), 0, 0, 2);
		describList.draw(g);
		btnLayout.draw(g);

		// The smaller font is used for the bars, and SMALL_FONT is restored at the end so later
		// drawing is not affected.
		g.setFont(SimpleUtil.SSMALL_FONT);	
		HighGraphics.drawImage(g, bantoumingline, 237, 3, Graphics.HCENTER);
		texts.drawModule(g, 173, 5, 1);
		// The English layout moves the numbers right to clear the wider labels.
		if (Region.isEn()) {
			HighGraphics.drawString(g, "" + SociatyVo.getInstance().sacrificeLevel, 290, 8, 14724693);
		} else {
			HighGraphics.drawString(g, "" + SociatyVo.getInstance().sacrificeLevel, 265, 8, 14724693);
		}
		HighGraphics.drawImage(g, bantoumingline, 526, 3, Graphics.HCENTER);
		texts.drawModule(g, 447, 5, 0);
		if (Region.isEn()) {
			HighGraphics.drawString(g, "" + SociatyVo.getInstance().wealth, 584, 8, 14724693);
		} else {
			HighGraphics.drawString(g, "" + SociatyVo.getInstance().wealth, 539, 8, 14724693);
		}

		// Cost and time are drawn only when at least one skill is loaded.
		if (sociatyHandler.skillLists.size() > 0 && sociatyHandler.skillLists.get(selectIndex) != null) {
			HighGraphics.drawImage(g, bantoumingline, 237, 386, Graphics.HCENTER);
			texts.drawModule(g, 181, 387, 2);
			if (Region.isEn()) {
				// The cost colour depends on whether current wealth covers coin.
				HighGraphics.drawString(g, "" + sociatyHandler.skillLists.get(selectIndex).coin, 325, 389, SociatyVo.getInstance().wealth >= sociatyHandler.skillLists.get(selectIndex).coin ? 2097148 : 16711680);
			} else {
				HighGraphics.drawString(g, "" + sociatyHandler.skillLists.get(selectIndex).coin, 280, 389, SociatyVo.getInstance().wealth >= sociatyHandler.skillLists.get(selectIndex).coin ? 2097148 : 16711680);
			}
			
			
			HighGraphics.drawImage(g, bantoumingline, 441, 386, Graphics.HCENTER);
			texts.drawModule(g, 361, 387, 3);

			if (Region.isEn()) {
				HighGraphics.drawString(g, Strings.format(R.string.sociaty_remaintime, sociatyHandler.skillLists.get(selectIndex).maxTime), 472, 389, 2097148);
			} else {
				HighGraphics.drawString(g, Strings.format(R.string.sociaty_remaintime, sociatyHandler.skillLists.get(selectIndex).maxTime), 457, 389, 2097148);
			}

		}
		g.setFont(SimpleUtil.SMALL_FONT);

	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		if (sender == btnLayout) {
			if (result.event == 0) {
				// Only button index 0 exists, so other values do nothing.
				switch (result.value) {
				case 0:
					if (eventCallback != null) {
						eventCallback.eventCallback(new EventResult(0, 0), this);
					}
					break;
				default:
					break;
				}
			}
		}
	}

	@Override
	public void pointerDragged(int px, int py) {
		btnLayout.pointerDragged(px, py);
		describList.pointerDragged(px, py);
	}

	@Override
	public boolean pointerPressed(int px, int py) {
		btnLayout.pointerPressed(px, py);
		describList.pointerPressed(px, py);
		return super.pointerPressed(px, py);
	}

	@Override
	public void pointerReleased(int px, int py) {
		btnLayout.pointerReleased(px, py);
		describList.pointerReleased(px, py);
	}

	public void setIEventCallback(IEventCallback iec) {
		this.eventCallback = iec;
	}

	public void updateSelectSkill(byte index) {
		if (sociatyHandler.skillLists.size() > 0) {
			// Every entry is scanned, and the last one with position equal to index + 1 and
			// showSelf set wins. Index 2 selects position 3. If nothing matches, selectIndex keeps
			// its previous value.
			for (int i = 0; i < sociatyHandler.skillLists.size(); i++) {
				if (ConnPool.getSociatyHandler().skillLists.get(i).position == index + 1 && ConnPool.getSociatyHandler().skillLists.get(i).showSelf) {
					selectIndex = (byte) i;
				}
			}

			// The description is refreshed from whichever index is now selected, even one left
			// unchanged by the scan.
			if (sociatyHandler.skillLists.get(selectIndex) != null) {
				describList.updateStr(sociatyHandler.skillLists.get(selectIndex).describe);
			}
		}
	}

}

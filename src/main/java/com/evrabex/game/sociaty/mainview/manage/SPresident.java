/*
 * Shows a popup where a guild leader picks a member to hand leadership to. The constructor copies
 * the members with permission 2 or 3 from the socket handler's member list into dataList. The
 * popup draws them in a scrolling RectList. Tapping a row stores its position in pressIndex, and
 * the transfer button opens a confirmation MessageBox. Confirming sends reqChaLeader; doing() then
 * polls the handler's chaLeaEnable flag to report the outcome. Two header buttons re-sort dataList
 * by level or contribution through the shared currType and currPattern state.
 */
package com.evrabex.game.sociaty.mainview.manage;

import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.sociaty.SociatyDetailVo;
import com.evrabex.game.sociaty.baseinfo.SPermission;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.SociatyHandler;
import com.evrabex.region.Region;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Numbers;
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
import com.evrabex.window.control.list.IListDrawLine;
import com.evrabex.window.control.list.RectList;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.control.specialdraw.BarDraw;
import com.evrabex.window.layout.AbsoluteLayout;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 移交军团长
 */
public class SPresident extends Activity implements IEventCallback, IListDrawLine {

	/**
	 * Position in dataList of the row last tapped, or -1 until a row is tapped; the transfer
	 * action needs it set.
	 */
	private int pressIndex = -1;
	/**
	 * Sort direction for the current column: 1 ascending, 2 descending, 0 none.
	 */
	private byte currPattern;
	/**
	 * Column being sorted: 0 is the default order, 1 is level and 3 is contribution, matching the
	 * header buttons handled in eventCallback.
	 */
	private byte currType;

	private MessageBox transferBox;

	/**
	 * Draws the transfer button (id 0) and the close button (id 1).
	 */
	private IAbsoluteLayoutItem btnItem = new IAbsoluteLayoutItem() {

		@Override
		public void drawLayoutItem(Graphics g, int id, int x, int y, int w, int h, boolean press) {
			switch (id) {
			case 0:
				// With no eligible members, the button and its caption are drawn with the gray
				// paint to show that transfer is unavailable.
				if (dataList.size() > 0) {
					// btn_wave holds two stacked states, so a pressed button reads from source y =
					// h, the lower half.
					HighGraphics.drawImage(g, btn_wave, x, y, 0, press ? h : 0, w, h);
					if (Region.isEn()) {
						HighGraphics.drawImage(g, s_text66, x + w / 2, y + h / 2, 13, 119, 79, 38, 3, null);
					} else {
						HighGraphics.drawImage(g, s_text66, x + w / 2, y + h / 2, 0, 100, 92, 25, 3, null);
					}
				} else {
					HighGraphics.drawImage(g, btn_wave, x, y, 0, press ? h : 0, w, h, UIUtil.getGrayPaint());
					if (Region.isEn()) {
						HighGraphics.drawImage(g, s_text66, x + w / 2, y + h / 2, 13, 119, 79, 38, 3, UIUtil.getGrayPaint());
					} else {
						HighGraphics.drawImage(g, s_text66, x + w / 2, y + h / 2, 0, 100, 92, 25, 3, UIUtil.getGrayPaint());
					}
				}
				break;
			case 1:
				HighGraphics.drawImage(g, box_close_2, x + w + 2, y, press ? 45 : 10, 11, 35, 32, 24);
				break;
			}
		}
	};
	/**
	 * Draws the sort arrow only above the header whose column is currently sorted.
	 */
	private IAbsoluteLayoutItem sortItem = new IAbsoluteLayoutItem() {

		@Override
		public void drawLayoutItem(Graphics g, int id, int x, int y, int w, int h, boolean press) {
			switch (id) {
			case 0:
				if (currType == 1) {
					drawUpDown(g, x, y, w, h);
				}
				break;
			case 1:
				if (currType == 3) {
					drawUpDown(g, x, y, w, h);
				}
				break;
			}
		}
	};
	/**
	 * Draws the five column captions, from the s_text1 modules or the standalone caption images.
	 */
	IAbsoluteLayoutItem layoutItem = new IAbsoluteLayoutItem() {

		@Override
		public void drawLayoutItem(Graphics g, int id, int x, int y, int w, int h, boolean press) {
			switch (id) {
			case 0:
				titleTexts.drawModule(g, x + 30, y + 14, 0, 3);
				break;
			case 1:
				HighGraphics.drawImage(g, hl_text9, x + 35, y + 12, 3);
				break;
			case 2:
				titleTexts.drawModule(g, x + 25, y + 12, 1, 3);
				break;
			case 3:
				titleTexts.drawModule(g, x + 31, y + 12, 2, 3);
				break;
			case 4:
				HighGraphics.drawImage(g, s_text12, x + 30, y + 14, 3);
				break;
			}
		}
	};

	private SociatyHandler sociatyHandler = ConnPool.getSociatyHandler();
	private ArrayList<SociatyDetailVo> dataList = new ArrayList<SociatyDetailVo>();

	private Image btn_wave = ImagesUtil.createImage(R.drawable.btn_wave);
	private Image hl_text9 = ImagesUtil.createImage(R.drawable.hl_text9);
	private Image s_text1 = ImagesUtil.createImage(R.drawable.s_text1);
	private Image s_text6 = ImagesUtil.createImage(R.drawable.s_text6);
	private Image s_text22 = ImagesUtil.createImage(R.drawable.s_text22);
	private Image s_text12 = ImagesUtil.createImage(R.drawable.s_text12);
	private Image c_sex = ImagesUtil.createImage(R.drawable.c_sex);
	private Image box_close_2 = ImagesUtil.createImage(R.drawable.box_close_2);
	private Image s_text66 = ImagesUtil.createImage(R.drawable.s_text66);
	private Image s_btn5 = ImagesUtil.createImage(R.drawable.s_btn5);

	/**
	 * Popup frame at x 156, y 113, size 490 by 337; every button, header and list position below
	 * is offset from it.
	 */
	private Rectangle rect = new Rectangle(156 + 0, 113, 490, 337);

	private ButtonLayout btnLayout = new ButtonLayout(null, btnItem);
	private ButtonLayout sortLayout;
	private AbsoluteLayout layout;
	private RectList rectList;
	private AnimiModules titleTexts;

	private Boxes boxes;
	private BarDraw barDraw;

	public SPresident() {
		btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		btnLayout.setIEventCallback(this);
		sortLayout = new ButtonLayout(null, sortItem);
		sortLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		sortLayout.setIEventCallback(this);

		layout = new AbsoluteLayout(null, layoutItem);
		layout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		// Only members with permission above 1 and at most 3 can be picked as the new leader.
		for (int i = 0; i < sociatyHandler.sociatyDetailVosList.size(); i++) {
			if (sociatyHandler.sociatyDetailVosList.get(i).permission > 1 && sociatyHandler.sociatyDetailVosList.get(i).permission <= 3) {
				dataList.add(sociatyHandler.sociatyDetailVosList.get(i));
			}
		}
		// An empty list still opens the popup, but a notice is shown for 5000 ms and the transfer
		// button stays gray.
		if (dataList.size() == 0) {
			MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.sociaty_president1), 5000L));
		}
		// The row count is fixed here from the filtered list, with rows 45 pixels high.
		rectList = new RectList(rect.x + 33, rect.y + 70, 402, 195, dataList.size(), 45);
		rectList.setListDrawLine(this);
		rectList.setEventCallback(this);
		titleTexts = new AnimiModules();
		titleTexts.img = s_text1;
		// The English region uses a different set of caption modules cut from the same s_text1
		// image.
		if (Region.isEn()) {
			titleTexts
					.setModule(new short[][] { { 151, 28, 52, 16 }, { 4, 49, 61, 21 }, { 138, 43, 75, 29 }, { 0, 73, 36, 19 }, { 137, 73, 70, 19 } });
		} else {
			titleTexts
					.setModule(new short[][] { { 80, 23, 55, 23 }, { 0, 47, 50, 23 }, { 52, 47, 60, 23 }, { 0, 72, 61, 22 }, { 61, 72, 79, 22 } });
		}
		boxes = new Boxes();
		boxes.loadBoxPop2();
		boxes.loadBoxQ4();
		Numbers.loadImgRoleLevel();
		barDraw = new BarDraw();
	}

	/**
	 * s_btn5 holds two arrows side by side. Pattern 1 draws the left half and pattern 2 the right
	 * half, centred above the header; pattern 0 draws nothing.
	 */
	private void drawUpDown(Graphics g, int x, int y, int w, int h) {
		if (currPattern == 1) {
			HighGraphics.drawImage(g, s_btn5, x + w / 2, y - s_btn5.getHeight(), 0, 0, s_btn5.getWidth() / 2, s_btn5.getHeight(), 1);
		} else if (currPattern == 2) {
			HighGraphics.drawImage(g, s_btn5, x + w / 2, y - s_btn5.getHeight(), s_btn5.getWidth() / 2, 0, s_btn5.getWidth() / 2, s_btn5.getHeight(), 1);
		}
	}

	/**
	 * Row text is vertically centred by offsetting y by half of the line height minus the font
	 * height. The dividers at list x + 93, 157, 226 and 326 line up with the header dividers
	 * because the list starts at rect.x + 33. For example, 33 + 93 = 126 and 33 + 326 = 359.
	 */
	private void specialDraw(SociatyDetailVo data, int x, int y, Graphics g, boolean press) {
		g.setFont(SimpleUtil.SSMALL_FONT);
		HighGraphics.drawString(g, data.name, x + 49, y + (rectList.getLineHeight() - SimpleUtil.SSMALL_FONT_HEIGHT) / 2, 1, press ? 0xffffff
				: 0);
		ImagesUtil.drawRoleLevel(g, data.level, x + 126, (rectList.getLineHeight() - SimpleUtil.SSMALL_FONT_HEIGHT) / 2 + y - 3);
		HighGraphics.drawString(g, SPermission.getPermissionName(data.permission), x + 192,
				y + (rectList.getLineHeight() - SimpleUtil.SSMALL_FONT_HEIGHT) / 2, 1, press ? 0xffffff : 0);
		HighGraphics.drawString(g, data.contribution + "", x + 277, y + (rectList.getLineHeight() - SimpleUtil.SSMALL_FONT_HEIGHT) / 2, 1,
				press ? 0xffffff : 0);
		// The sex icon takes the right half of c_sex when gender is 1, otherwise the left half,
		// centred at half the line height (45 / 2 = 22).
		HighGraphics.drawImage(g, c_sex, x + 362, y + rectList.getLineHeight() / 2, (data.gender == 1) ? c_sex.getWidth() / 2 : 0, 0,
				c_sex.getWidth() / 2, c_sex.getHeight(), 2);
		// Restores the small font after the rows switch to the smaller one.
		g.setFont(SimpleUtil.SMALL_FONT);
		barDraw.drawIsolation(g, x + 93, rectList.getLineHeight() / 2 + y);
		barDraw.drawIsolation(g, x + 157, rectList.getLineHeight() / 2 + y);
		barDraw.drawIsolation(g, x + 226, rectList.getLineHeight() / 2 + y);
		barDraw.drawIsolation(g, x + 326, rectList.getLineHeight() / 2 + y);
	}

	/**
	 * Cycles the direction 1 → 2 → 0. On wrapping to 0 the column is also cleared, so the next
	 * sort uses the default order.
	 */
	private void updatePattern() {
		currPattern++;
		if (currPattern >= 3) {
			currPattern = 0;
			currType = 0;// 成员 没有正反
		}
	}

	/**
	 * Tapping the same header steps its direction; tapping another header starts it at ascending.
	 * For example, tapping level three times gives type 1 / pattern 1, then type 1 / pattern 2,
	 * then type 0 / pattern 0.
	 */
	private void updateType(byte type) {
		if (currType == type) {
			updatePattern();
		} else {
			this.currType = type;
			currPattern = 1;
		}
	}

	@Override
	public void back() {
		destroy();
	}

	@Override
	public void destroy() {
		super.destroy();
		btn_wave.recycle();
		btn_wave = null;
		hl_text9.recycle();
		hl_text9 = null;
		s_text1.recycle();
		s_text1 = null;
		s_text6.recycle();
		s_text6 = null;
		s_text22.recycle();
		s_text22 = null;
		s_text12.recycle();
		s_text12 = null;
		c_sex.recycle();
		c_sex = null;
		box_close_2.recycle();
		box_close_2 = null;
		s_text66.recycle();
		s_text66 = null;
		s_btn5.recycle();
		s_btn5 = null;

		btnLayout.removeALl();
		sortLayout.removeALl();
		rectList.destroy();
		boxes.destroyBoxPop2();
		boxes.destroyBoxQ4();
		dataList.clear();
	}

	@Override
	public void doing() {
		// chaLeaEnable is cleared before the request is sent, so a true value read here is taken
		// as the answer to this popup's leader-change request.
		rectList.doing();
		if (sociatyHandler.chaLeaEnable) {
			WaitingShow.cancel();
			sociatyHandler.chaLeaEnable = false;
			// A chaLeaOption of 0 shows the success message and closes the popup; any other value
			// shows the failure message and keeps it open.
			if (sociatyHandler.chaLeaOption == 0) {
				MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.sociaty_president2)));
				destroy();
			} else {
				MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.sociaty_president3)));
			}
		}
		// Keeps the screen underneath updating while this popup is on top.
		if (parent != null) {
			parent.doing();
		}
	}

	@Override
	public void drawLine(Graphics g, int index, int x, int y, boolean selected) {
		if (index < dataList.size()) {
			// Offline members get a gray row background, and the tapped row is drawn in its
			// pressed state.
			barDraw.drawListBar(g, x, y, rectList.getRectArea().w, rectList.getLineHeight(), (pressIndex == index), dataList.get(index).online ? null
					: UIUtil.getGrayPaint());
			specialDraw(dataList.get(index), x, y, g, (pressIndex == index));
		}
	}

	@Override
	public void eventCallback(EventResult result, Object tag) {
		// Event 0 from a layout is taken as a completed tap; other events are ignored.
		if (tag.equals(btnLayout)) {
			if (result.event == 0) {
				switch (result.value) {
				case 0:
					if (dataList.size() > 0) {
						// A member must have been tapped first; otherwise a prompt asks the user
						// to choose one.
						if (pressIndex != -1) {
							transferBox = new MessageBox();
							transferBox.init(Strings.format(R.string.sociaty_president4, dataList.get(pressIndex).name), (byte) 1, 63231);
							// The confirmation box calls back here with transferBox as the tag,
							// which the branch below handles.
							show(new TipActivity(transferBox, this));
						} else {
							MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.sociaty_president5)));
						}
					} else {
						MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.sociaty_president6), 5000L));
					}
					break;
				case 1:
					destroy();
					break;
				}
			}
		} else if (tag.equals(rectList)) {
			if (result.event == 0) {
				// Tapping outside any row leaves the earlier choice in place instead of clearing
				// it.
				if (rectList.getSelectedIndex() != -1) {
					pressIndex = rectList.getSelectedIndex();
				}
			}
		} else if (tag == transferBox) {
			// Only event 0 sends the request. The box is destroyed and the field nulled whatever
			// the answer, so the next transfer tap builds a new one.
			if (result.event == 0) {
				sociatyHandler.chaLeaEnable = false;
				// The request uses the member id, not the list position, and the waiting indicator
				// stays up until doing() sees the reply.
				sociatyHandler.reqChaLeader(dataList.get(pressIndex).id);
				WaitingShow.show();
			}
			transferBox.destroy();
			transferBox = null;
		}else if(tag==sortLayout){
			if (result.event == 0) {
				switch (result.value) {
				case 0:
					updateType((byte) 1);
					// Each header tap re-sorts immediately after updating the type and direction,
					// so the list order always matches the arrow shown.
					sort();
					break;
				case 1:
					updateType((byte) 3);
					sort();
					break;
				}
			}
		}
	}

	@Override
	public void init() {
		// The transfer button is centred horizontally near the bottom of the frame, and its height
		// is half the image because the image holds two states.
		btnLayout.addItem(rect.x + (rect.w - btn_wave.getWidth()) / 2, rect.y + 281, btn_wave.getWidth(), btn_wave.getHeight() / 2);
		// The close button sits at the frame's top-right corner, using half the width of
		// box_close_2 for the same reason.
		btnLayout.addItem(rect.x + rect.w - box_close_2.getWidth() / 2, rect.y, box_close_2.getWidth() / 2, box_close_2.getHeight());
		layout.addItem(rect.x + 54, rect.y + 43, 50, 26);
		layout.addItem(rect.x + 130, rect.y + 44, 50, 26);
		layout.addItem(rect.x + 200, rect.y + 43, 50, 26);
		layout.addItem(rect.x + 280, rect.y + 43, 50, 26);
		layout.addItem(rect.x + 379, rect.y + 43, 50, 26);
		// The level header spans x + 126 to x + 190 (width 64), between the first two dividers.
		// The contribution header spans x + 259 to x + 359 (width 100).
		sortLayout.addItem(rect.x + 126, rect.y + 44, 64, 22);
		sortLayout.addItem(rect.x + 259, rect.y + 44, 100, 22);
	}

	@Override
	public void paint(Graphics g) {
		// The parent is painted first, then a full-screen shadow, so the popup appears over a
		// dimmed underlying screen.
		parent.paint(g);
		UIUtil.drawShadowFrame(g, 0, 0, Consts.SCREEN_W, Consts.SCREEN_H, 0, 127);
		boxes.draw(g, (byte) 54, rect.x, rect.y, rect.w, rect.h);
		boxes.draw(g, (byte) 56, rect.x + 28, rect.y + 37, rect.w - 56, rect.h - 105);
		HighGraphics.drawImage(g, s_text22, rect.x + rect.w / 2, rect.y + 7, 1);
		barDraw.draw(g, rect.x + 32, rect.y + 41, 427 - 1, 3);
		barDraw.drawIsolation(g, rect.x + 126, rect.y + 55);
		barDraw.drawIsolation(g, rect.x + 190, rect.y + 55);
		barDraw.drawIsolation(g, rect.x + 259, rect.y + 55);
		barDraw.drawIsolation(g, rect.x + 359, rect.y + 55);
		btnLayout.draw(g);
		sortLayout.draw(g);
		layout.draw(g);
		rectList.draw(g);
	}

	@Override
	public void pointerDragged(int x, int y) {
		btnLayout.pointerDragged(x, y);
		rectList.pointerDragged(x, y);
		sortLayout.pointerDragged(x, y);
	}

	@Override
	public void pointerPressed(int x, int y) {
		btnLayout.pointerPressed(x, y);
		rectList.pointerPressed(x, y);
		sortLayout.pointerPressed(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		// A release outside the frame closes the popup instead of reaching any control.
		if (Rectangle.isIn(x, y, rect)) {
			btnLayout.pointerReleased(x, y);
			rectList.pointerReleased(x, y);
			sortLayout.pointerReleased(x, y);
		} else {
			destroy();
		}
	}
	/**
	 * Collections.sort is stable, so members that compare equal keep their previous relative
	 * order.
	 */
	public void sort() {
		if (currType == 0) {
			Collections.sort(dataList, new Comparator<SociatyDetailVo>() {

				@Override
				public int compare(SociatyDetailVo vo0, SociatyDetailVo vo1) {
					// The default order puts online members first, then lower permission values,
					// then higher levels.
					int order = 0;
					if (vo0.online && !vo1.online) {
						order = -1;
					} else if (!vo0.online && vo1.online) {
						order = 1;
					} else if (vo0.permission > vo1.permission) {
						order = 1;
					} else if (vo0.permission < vo1.permission) {
						order = -1;
					} else if (vo0.level > vo1.level) {
						order = -1;
					} else if (vo0.level < vo1.level) {
						order = 1;
					}
					return order;
				}
			});
		} else if (currType == 3) {
			Collections.sort(dataList, new Comparator<SociatyDetailVo>() {

				@Override
				public int compare(SociatyDetailVo vo0, SociatyDetailVo vo1) {
					int order = 0;
					// For pattern 1 a larger contribution sorts later (ascending) and for pattern
					// 2 earlier (descending). Any other pattern treats all members as equal.
					if (currPattern == 1) {
						if (vo0.contribution > vo1.contribution) {
							order = 1;
						} else if (vo0.contribution < vo1.contribution) {
							order = -1;
						}
					} else if (currPattern == 2) {
						if (vo0.contribution > vo1.contribution) {
							order = -1;
						} else if (vo0.contribution < vo1.contribution) {
							order = 1;
						}
					}
					return order;
				}
			});
		} else if (currType == 1) {
			Collections.sort(dataList, new Comparator<SociatyDetailVo>() {

				@Override
				public int compare(SociatyDetailVo vo0, SociatyDetailVo vo1) {
					int order = 0;
					// Level sorting follows the same ascending or descending rule as contribution,
					// keyed on level instead.
					if (currPattern == 1) {
						if (vo0.level > vo1.level) {
							order = 1;
						} else if (vo0.level < vo1.level) {
							order = -1;
						}
					} else if (currPattern == 2) {
						if (vo0.level > vo1.level) {
							order = -1;
						} else if (vo0.level < vo1.level) {
							order = 1;
						}
					}
					return order;
				}
			});
		}
	}
}

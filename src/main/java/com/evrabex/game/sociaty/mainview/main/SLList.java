/*
 * Shows a list of SociatyDetailVo rows as a scrolling table and keeps them sorted. Construction
 * clears the handler's shared list, sends a request and shows a waiting indicator. Later, doing()
 * sees the handler's ready flag, sizes the RectList to the list and calls sort(). The RectList
 * calls drawLine for each visible row and eventCallback on a tap, which records the pressed row
 * and forwards its index to the owner. The rows live in the SociatyHandler, so any index handed
 * out refers to the order left by the last sort().
 */
package com.evrabex.game.sociaty.mainview.main;

import com.dorvafen.platform.R;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.role.HeroData;
import com.evrabex.data.sociaty.SociatyDetailVo;
import com.evrabex.game.sociaty.baseinfo.SPermission;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.SociatyHandler;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Numbers;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.list.IListDrawLine;
import com.evrabex.window.control.list.RectList;
import com.evrabex.window.control.specialdraw.BarDraw;

import java.util.Collections;
import java.util.Comparator;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SLList extends Control implements IListDrawLine, IEventCallback {

	/**
	 * Images are created when the instance is built and recycled in destroy(), so nothing may be
	 * drawn after destroy().
	 */
	private Image s_bg1 = ImagesUtil.createImage(R.drawable.s_bg1);
	private Image c_sex = ImagesUtil.createImage(R.drawable.c_sex);
	private Image c_list_bg = ImagesUtil.createImage(R.drawable.c_list_bg);
	private Image smithy_right_bg2 = ImagesUtil.createImage(R.drawable.smithy_right_bg2);

	private RectList rectList;
	private SociatyHandler sociatyHandler;

	private String[] offlineTime;
	private BarDraw barDraw;

	/**
	 * Row last tapped, or -1 after reqInit(); drawLine highlights only this row, not the
	 * RectList's own selection.
	 */
	private int pressIndex;

	/**
	 * Column keys for sort(); TYPE_DEFAULT uses the combined online, permission and level order
	 * instead of one column.
	 */
	public final static byte TYPE_DEFAULT = 0;
	public final static byte TYPE_LEVEL = 1;
	public final static byte TYPE_FIGHTING = 2;
	public final static byte TYPE_CONTRIBUTION = 3;
	public final static byte TYPE_OFFLINE = 4;

	/**
	 * Direction within a column: UP sorts ascending, DOWN descending; PATTERN_DEFAULT only pairs
	 * with TYPE_DEFAULT.
	 */
	public final static byte PATTERN_DEFAULT = 0;
	public final static byte PATTERN_UP = 1;
	public final static byte PATTERN_DOWN = 2;

	public byte currType;
	public byte currPattern;

	public SLList() {
		Numbers.loadImgRoleLevel();

		sociatyHandler = ConnPool.getSociatyHandler();
		rectList = new RectList(164, 153, 460, 270, 0, 45);
		// The list draws its rows through drawLine and reports taps through eventCallback, both on
		// this object.
		rectList.setListDrawLine(this);
		rectList.setEventCallback(this);
		barDraw = new BarDraw();
		// Three suffixes, one for each range in getOffLineTime.
		offlineTime = Strings.getStringArray(R.array.sociaty_offline);
		init();
	}

	/**
	 * Picks a range by size: below 24 the raw value is shown, below 720 the value divided by 24,
	 * otherwise the value divided by 720. For example 5 gives 5 with suffix 0, 50 gives 2 with
	 * suffix 1, and 1500 gives 2 with suffix 2.
	 */
	private String getOffLineTime(int offLine) {
		String time = "";
		if (offLine < 24) {
			time = offLine + offlineTime[0];
		} else if (offLine >= 24 && offLine < 24 * 30) {
			time = offLine / 24 + offlineTime[1];
		} else {
			time = offLine / (24 * 30) + offlineTime[2];
		}
		return time;
	}

	private void init() {
		// Clearing first keeps rows from an earlier request from showing while the new one is
		// pending.
		reqInit();
		reqSociatyRoleDetailInfo();
	}

	private void reqInit() {
		sociatyHandler.sociatyDetailVosList.clear();
		pressIndex = -1;
	}

	private void reqSociatyRoleDetailInfo() {
		// The flag is lowered before the request so that doing() treats its turning true as the
		// reply to this request.
		sociatyHandler.sociatyRoleDetailEnable = false;
		sociatyHandler.reqSociatyRoleDetailInfo();
		WaitingShow.show();
	}

	private void specialDraw(SociatyDetailVo vo, int x, int y, Graphics g, boolean selected) {
		// Rows whose entry is not online are drawn with the gray paint; the column x offsets here
		// must stay in step with the divider offsets below.
		barDraw.drawListBar(g, x, y, rectList.getRectArea().w, rectList.getLineHeight(), selected, vo.online ? null
				: UIUtil.getGrayPaint());
		g.setFont(SimpleUtil.SSMALL_FONT);
		HighGraphics.drawString(g, vo.name, x + 43, y + (rectList.getLineHeight() - SimpleUtil.SSMALL_FONT_HEIGHT) / 2,
				Graphics.HCENTER, selected ? 0xffffff : 0x000000);
		ImagesUtil.drawRoleLevel(g, vo.level, x + 108, y + 10);
		HighGraphics.drawString(g, SPermission.getPermissionName(vo.permission), x + 164, y + (rectList.getLineHeight() - SimpleUtil.SSMALL_FONT_HEIGHT) / 2, Graphics.HCENTER, selected ? 0xffffff : 0x000000);
		HighGraphics.drawString(g, vo.fighting + "", x + 226, y + (rectList.getLineHeight() - SimpleUtil.SSMALL_FONT_HEIGHT) / 2, Graphics.HCENTER, selected ? 0xffffff : 0x000000);
		HighGraphics.drawString(g, vo.contribution + "", x + 292, y + (rectList.getLineHeight() - SimpleUtil.SSMALL_FONT_HEIGHT) / 2, Graphics.HCENTER, selected ? 0xffffff : 0x000000);
		// c_sex holds two icons side by side: gender 1 picks the right half and any other value
		// the left half.
		HighGraphics.drawImage(g, c_sex, x + 344, y + rectList.getLineHeight() / 2, vo.gender == 1 ? c_sex.getWidth() / 2 : 0, 0, c_sex.getWidth() / 2, c_sex.getHeight(), Graphics.VCENTER);
		HighGraphics.drawString(g, getOffLineTime(vo.offLine), x + 426, y + (rectList.getLineHeight() - SimpleUtil.SSMALL_FONT_HEIGHT) / 2, Graphics.HCENTER, selected ? 0xffffff : 0x000000);
		g.setFont(SimpleUtil.SMALL_FONT);
		// Dividers sit between the text columns drawn above, at offsets from the row's x.
		barDraw.drawIsolation(g, x + 82, y + rectList.getLineHeight() / 2);
		barDraw.drawIsolation(g, x + 132, y + rectList.getLineHeight() / 2);
		barDraw.drawIsolation(g, x + 192, y + rectList.getLineHeight() / 2);
		barDraw.drawIsolation(g, x + 261, y + rectList.getLineHeight() / 2);
		barDraw.drawIsolation(g, x + 326, y + rectList.getLineHeight() / 2);
		barDraw.drawIsolation(g, x + 384, y + rectList.getLineHeight() / 2);
	}

	/**
	 * Cycles the direction for a repeated column: UP becomes DOWN, and DOWN becomes 3, which
	 * resets both pattern and type to their defaults.
	 */
	private void updatePattern() {
		currPattern++;
		if (currPattern >= 3) {
			currPattern = PATTERN_DEFAULT;
			currType = TYPE_DEFAULT;
		}
	}

	@Override
	public void destroy() {
		s_bg1.recycle();
		s_bg1 = null;
		c_sex.recycle();
		c_sex = null;
		c_list_bg.recycle();
		c_list_bg = null;
		smithy_right_bg2.recycle();
		smithy_right_bg2 = null;
		rectList.destroy();
	}

	@Override
	public void doing() {
		// Runs once per reply; the flag is cleared here so the list is not re-sorted on every
		// frame.
		if (sociatyHandler.sociatyRoleDetailEnable) {
			WaitingShow.cancel();
			sociatyHandler.sociatyRoleDetailEnable = false;
			// Only option values 0, 2 and 3 resize and re-sort the list; any other value just
			// dismisses the waiting indicator.
			if (sociatyHandler.sociatyRoleDetailOption == 0
					|| sociatyHandler.sociatyRoleDetailOption == 2
					|| sociatyHandler.sociatyRoleDetailOption == 3) {
				rectList.resumeCount(sociatyHandler.sociatyDetailVosList.size());
				sort();
			}
		}
		rectList.doing();
	}

	@Override
	public void draw(Graphics g) {
		HighGraphics.drawImage(g, smithy_right_bg2, 400, 290, Graphics.HCENTER | Graphics.VCENTER);
		rectList.draw(g);
	}

	@Override
	public void drawLine(Graphics g, int index, int x, int y, boolean isLineDo) {
		// The RectList count can be larger than the shared list, for example right after reqInit()
		// clears it, so rows past the end are skipped.
		if (index < sociatyHandler.sociatyDetailVosList.size())
			specialDraw(sociatyHandler.sociatyDetailVosList.get(index), x, y, g, pressIndex == index);
	}

	@Override
	public void eventCallback(EventResult eventResult, Object sender) {
		if (sender.equals(rectList)) {
			// Only event 0 with a real selection is forwarded, and the value sent is the row index
			// in the current sorted order.
			if (eventResult.event == 0) {
				if (rectList.getSelectedIndex() != -1) {
					pressIndex = rectList.getSelectedIndex();
					if (eventCallback != null) {
						eventCallback.eventCallback(new EventResult(0, pressIndex), this);
					}
				}
			}
		}
	}

	public byte getCurrPattern() {
		return currPattern;
	}

	public byte getCurrType() {
		return currType;
	}

	/**
	 * The argument is not used; the y comes from the RectList's current selection.
	 */
	public int getLineY(int pressIndex) {
		return rectList.getSelectedLineY();
	}

	/**
	 * k is an index into the sorted list, as forwarded by eventCallback.
	 */
	public SociatyDetailVo getSelectedVo(int k) {
		return sociatyHandler.sociatyDetailVosList.get(k);
	}

	@Override
	public void pointerDragged(int x, int y) {
		rectList.pointerDragged(x, y);
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		rectList.pointerPressed(x, y);
		// The list sees the press first; the result comes from Control's own handling.
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		rectList.pointerReleased(x, y);
	}

	/**
	 * Call after the shared list changes from outside so the RectList's row count matches it.
	 */
	public void resumeCount() {
		rectList.resumeCount(sociatyHandler.sociatyDetailVosList.size());
	}

	public void setEventCallback(IEventCallback eventCallback) {
		this.eventCallback = eventCallback;
	}

	/**
	 * Sorts the handler's list in place by currType and currPattern, then moves the hero's own
	 * entry to the front. Call it after updateType() so the new column and direction take effect.
	 */
	public void sort() {
		// 初始排列
		if (currType == TYPE_DEFAULT) {
			// Online entries come first, then lower permission values, then higher levels. For
			// example an online entry with permission 3 sorts before an offline one with
			// permission 1, and between two online entries with permission 2, level 40 comes
			// before level 30.
			Collections.sort(sociatyHandler.sociatyDetailVosList, new Comparator<SociatyDetailVo>() {
				@Override
				public int compare(SociatyDetailVo vo0, SociatyDetailVo vo1) {
					int i = -1;
					if (vo0.online && !vo1.online) {
						// 在线优先
						i = -1;
					} else if (!vo0.online && vo1.online) {
						// 在线优先
						i = 1;
					} else if (vo0.permission > vo1.permission) {
						// 职位值大
						i = 1;
					} else if (vo0.permission < vo1.permission) {
						// 职位值小
						i = -1;
					} else if (vo0.level > vo1.level) {
						// 等级高
						i = -1;
					} else if (vo0.level < vo1.level) {
						// 等级低
						i = 1;
					} else {
						i = 0;
					}
					return i;
				}
			});
		}
		// 按贡献排列
		else if (currType == TYPE_CONTRIBUTION) {
			Collections.sort(sociatyHandler.sociatyDetailVosList, new Comparator<SociatyDetailVo>() {
				@Override
				public int compare(SociatyDetailVo vo0, SociatyDetailVo vo1) {
					int i = -1;
					// With any pattern other than UP or DOWN every pair compares equal, so the
					// stable Collections.sort leaves the order unchanged; the other column
					// branches below work the same way.
					if (currPattern == PATTERN_UP) {
						// 升序
						if (vo0.contribution < vo1.contribution)
							i = -1;
						else if (vo0.contribution > vo1.contribution)
							i = 1;
						else
							i = 0;
					} else if (currPattern == PATTERN_DOWN) {
						// 降序
						if (vo0.contribution < vo1.contribution)
							i = 1;
						else if (vo0.contribution > vo1.contribution)
							i = -1;
						else
							i = 0;
					} else
						i = 0;
					return i;
				}
			});
		}
		// 按战斗力排列
		else if (currType == TYPE_FIGHTING) {
			Collections.sort(sociatyHandler.sociatyDetailVosList, new Comparator<SociatyDetailVo>() {
				@Override
				public int compare(SociatyDetailVo vo0, SociatyDetailVo vo1) {
					int i = -1;
					if (currPattern == PATTERN_UP) {
						// 升序
						if (vo0.fighting < vo1.fighting)
							i = -1;
						else if (vo0.fighting > vo1.fighting)
							i = 1;
						else
							i = 0;
					} else if (currPattern == PATTERN_DOWN) {
						// 降序
						if (vo0.fighting < vo1.fighting)
							i = 1;
						else if (vo0.fighting > vo1.fighting)
							i = -1;
						else
							i = 0;
					} else
						i = 0;
					return i;
				}
			});
		}
		// 按等级排列
		else if (currType == TYPE_LEVEL) {
			Collections.sort(sociatyHandler.sociatyDetailVosList, new Comparator<SociatyDetailVo>() {
				@Override
				public int compare(SociatyDetailVo vo0, SociatyDetailVo vo1) {
					int i = -1;
					if (currPattern == PATTERN_UP) {
						// 升序
						if (vo0.level < vo1.level)
							i = -1;
						else if (vo0.level > vo1.level)
							i = 1;
						else
							i = 0;
					} else if (currPattern == PATTERN_DOWN) {
						// 降序
						if (vo0.level < vo1.level)
							i = 1;
						else if (vo0.level > vo1.level)
							i = -1;
						else
							i = 0;
					} else
						i = 0;
					return i;
				}
			});
		}
		// 按离线时间排列
		else if (currType == TYPE_OFFLINE) {
			Collections.sort(sociatyHandler.sociatyDetailVosList, new Comparator<SociatyDetailVo>() {
				@Override
				public int compare(SociatyDetailVo vo0, SociatyDetailVo vo1) {
					int i = -1;
					if (currPattern == PATTERN_UP) {
						// 升序
						if (vo0.offLine < vo1.offLine)
							i = -1;
						else if (vo0.offLine > vo1.offLine)
							i = 1;
						else
							i = 0;
					} else if (currPattern == PATTERN_DOWN) {
						// 降序
						if (vo0.offLine < vo1.offLine)
							i = 1;
						else if (vo0.offLine > vo1.offLine)
							i = -1;
						else
							i = 0;
					} else
						i = 0;
					return i;
				}
			});
		}

		// 自己排在最前
		SociatyDetailVo vo = null;
		// Runs after every branch, so the hero's own entry is always at index 0. Removing it and
		// adding it back shifts the rows ahead of it down by one without changing their relative
		// order.
		for (int i = 0; i < sociatyHandler.sociatyDetailVosList.size(); i++) {
			if (sociatyHandler.sociatyDetailVosList.get(i).id == HeroData.getInstance().id) {
				vo = sociatyHandler.sociatyDetailVosList.get(i);
				sociatyHandler.sociatyDetailVosList.remove(i);
				break;
			}
		}
		if (vo != null)
			sociatyHandler.sociatyDetailVosList.add(0, vo);
	}

	/**
	 * Tapping the same column again moves it through the cycle in updatePattern(); a new column
	 * always starts ascending.
	 */
	public void updateType(byte type) {
		if (currType == type) {
			updatePattern();
		} else {
			currType = type;
			currPattern = PATTERN_UP;
		}
	}

}

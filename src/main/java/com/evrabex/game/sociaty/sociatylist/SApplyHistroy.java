/*
 * Shows a scrollable list of guild application-history rows held in the shared SociatyHandler, and
 * reports taps on a row's button to an outer callback. Construction clears the handler's row list,
 * sends the history request and shows a waiting indicator. Each frame, doing() polls the handler's
 * reply flag; when the flag is set it cancels the wait and, on option 0, resizes the list to
 * mCount. Rows are painted by drawLine from applyHistroyVoList. The inner list keeps the release
 * point so a tap can be tested against the row's button. removeCell drops a row by id and shrinks
 * the list to match.
 */
package com.evrabex.game.sociaty.sociatylist;

import com.dorvafen.platform.R;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.sociaty.ApplyHistroyVo;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.SociatyHandler;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.list.IListDrawLine;
import com.evrabex.window.control.list.RectList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SApplyHistroy extends Control implements IListDrawLine,
		IEventCallback {

	private int pressIndex = -1;

	private Image btn_s_2t_b = ImagesUtil.createImage(R.drawable.btn_s_2t_b);

	private Image s_text4 = ImagesUtil.createImage(R.drawable.s_text4);

	private Image m_bg12 = ImagesUtil.createImage(R.drawable.m_bg12);

	private Image s_bg25 = ImagesUtil.createImage(R.drawable.s_bg25);

	private SociatyHandler sociatyHandler = ConnPool.getSociatyHandler();

	private RectList rectList;

	public SApplyHistroy() {

		// The list is 280x205 at (484,100) with 40 px rows, and its first count is mCount, taken
		// before this view's request has any reply.
		rectList = new MyList(484, 100, 280, 205, sociatyHandler.mCount, 40,
				false);
		rectList.setListDrawLine(this);
		rectList.setEventCallback(this);

		init();
	}

	private void init() {
		reqInit();
		reqApplyHistory();
	}

	private void reqApplyHistory() {
		// The flag is cleared before the request so that doing() reacts only to the reply to this
		// request.
		sociatyHandler.applyHistoryEnbale = false;
		sociatyHandler.reqApplyHistory();
		WaitingShow.show();
	}

	private void reqInit() {
		sociatyHandler.applyHistroyVoList.clear();
		pressIndex = -1;
	}

	/**
	 * Draws the name at x+65, the days at x+165 and the button at x+205. The button image holds
	 * two stacked states, so a pressed row reads its lower half.
	 */
	private void specialDraw(Graphics g, ApplyHistroyVo vo, int x, int y,
			boolean press) {

		// 名称
		HighGraphics.drawString(g, vo.name, x + 65, y + 7, 1, 0xC8EA);

		// 天数
		HighGraphics.drawString(g, Strings.format(R.string.sociaty_days,
				vo.appTime), x + 165, y + 7, 1, 0xffffff);

		// 按钮
		HighGraphics.drawImage(g, btn_s_2t_b, x + 205, y + 5, 0, 0 + (press
				? btn_s_2t_b.getHeight() / 2
				: 0), btn_s_2t_b.getWidth(), btn_s_2t_b.getHeight() / 2);
		// 按钮文字
		HighGraphics.drawImage(g, s_text4, btn_s_2t_b.getWidth() / 2 + (x + 205), y + 20, 0,
				0, s_text4.getWidth(), s_text4.getHeight() / 2, 3);
	}

	@Override
	public void destroy() {
		btn_s_2t_b.recycle();
		btn_s_2t_b = null;
		s_text4.recycle();
		s_text4 = null;
		m_bg12.recycle();
		m_bg12 = null;
		s_bg25.recycle();
		s_bg25 = null;
		rectList.destroy();
		// The row list lives in the shared handler, so it is emptied here rather than left for the
		// next view.
		sociatyHandler.applyHistroyVoList.clear();
	}

	@Override
	public void doing() {
		if (sociatyHandler.applyHistoryEnbale) {
			WaitingShow.cancel();
			sociatyHandler.applyHistoryEnbale = false;
			// For any other option the wait is still cancelled, but the list keeps its old count.
			if (sociatyHandler.applyHistoryOption == 0) {
				rectList.resumeCount(sociatyHandler.mCount);
			}
		}
		rectList.doing();
	}

	@Override
	public void draw(Graphics g) {
		HighGraphics.drawImage(g, s_bg25, 626, 65, 1);
		rectList.draw(g);
	}

	@Override
	public void drawLine(Graphics g, int index, int x, int y, boolean press) {
		// The list count can be larger than the number of rows loaded, so indexes past the data
		// draw nothing.
		if (index < sociatyHandler.applyHistroyVoList.size()) {
			// The background is drawn in three slices: a 15 px left cap, a middle strip filled
			// from source x 17, and a right cap from source x 33. For w=280 the strip is 240 wide,
			// covering x+15 to x+255, and the right cap starts at x+255.
			HighGraphics.drawImage(g, m_bg12, x, y, 1, 0, 15, 40);
			HighGraphics.drawFillImage(g, m_bg12, x + 15, y,
					rectList.getRectArea().w - 10 - 30, 40, 17, 0, 15, 40);
			HighGraphics.drawImage(g, m_bg12, rectList.getRectArea().w + x
					- 10 - 15, y, 33, 0, 15, 40);

			specialDraw(g, sociatyHandler.applyHistroyVoList.get(index), x, y,
					pressIndex == index);
		}
	}

	@Override
	public void eventCallback(EventResult eventResult, Object from) {
	}

	/**
	 * Needs a tapped row, because pressIndex is -1 after a reset or a removal.
	 */
	public int getRemoveId() {
		return sociatyHandler.applyHistroyVoList.get(pressIndex).id;
	}

	@Override
	public void pointerDragged(int x, int y) {
		rectList.pointerDragged(x, y);
	}

	@Override
	public boolean pointerPressed(int x, int y) {

		rectList.pointerPressed(x, y);
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		rectList.pointerReleased(x, y);
	}

	/**
	 * Removes only the first row with a matching id. The count is reset to the real list size even
	 * when no row matches.
	 */
	public void removeCell(int id) {
		for (int i = 0; i < sociatyHandler.applyHistroyVoList.size(); i++) {
			if (sociatyHandler.applyHistroyVoList.get(i).id == id) {
				sociatyHandler.applyHistroyVoList.remove(i);
				pressIndex = -1;
				break;
			}
		}
		rectList.resumeCount(sociatyHandler.applyHistroyVoList.size());
	}

	public void setEventCallback(IEventCallback eventCallback) {
		this.eventCallback = eventCallback;
	}

	private class MyList extends RectList {

		public MyList(int x, int y, int w, int h, int notViewCount,
				int lineHeight, boolean horizontal) {
			super(x, y, w, h, notViewCount, lineHeight, horizontal);
		}

		/**
		 * An index of -1 means no row was hit. Otherwise the row becomes the pressed one, and a
		 * release inside the 95 px button area from line x+205 sends event 0 with that row's id.
		 */
		@Override
		protected void eventCallback(int index) {
			super.eventCallback(index);
			if (index != -1) {
				SApplyHistroy.this.pressIndex = index;

				// 点击了行内按钮区域时通知外部回调
				if (Rectangle.isIn(x, y, getLineX() + 205,
						getSelectedLineY(), 95, rectList.getLineHeight())) {
					if (SApplyHistroy.this.eventCallback != null) {
						SApplyHistroy.this.eventCallback.eventCallback(new EventResult(
								0,
								sociatyHandler.applyHistroyVoList
										.get(SApplyHistroy.this.pressIndex).id), SApplyHistroy.this);
					}
				}
			}
		}
		/**
		 * The release point, stored in pointerReleased before the super call, so that the hit test
		 * in eventCallback can use it.
		 */
		int x;
		int y;
		@Override
		public void pointerReleased(int x, int y) {
			this.x = x;this.y=y;
			super.pointerReleased(x, y);
		}
	}
}

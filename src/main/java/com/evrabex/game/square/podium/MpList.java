/*
 * Lists the podium entries as 60-pixel rows and reports the selected row index to a parent
 * callback. Construction requests list option 0 and shows the waiting indicator. doing() then
 * chains the replies: the list reply triggers a login-list request, and that reply closes the
 * indicator. For option 0 it also resizes the list to posSize and selects row 0. Row contents come
 * from podiumHandler.mpDatas, looked up by row index.
 */
package com.evrabex.game.square.podium;

import com.dorvafen.platform.R;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.podium.MpData;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.PodiumHandler;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.list.IListDrawLine;
import com.evrabex.window.control.list.RectList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MpList extends Control implements IListDrawLine, IEventCallback {

	private RectList rectList;

	private Image mp_bg3;

	private PodiumHandler podiumHandler;
	/**
	 * Index of the highlighted row, starting at 0. It is sent to the parent callback whenever it
	 * changes, and after each option-0 reload that has rows.
	 */
	private int pressIndex;

	public MpList() {
		mp_bg3 = ImagesUtil.createImage(R.drawable.mp_bg3);
		podiumHandler = ConnPool.getPodiumHandler();
		rectList = new RectList(57, 115, 138, 314, 0, 60);
		rectList.setListDrawLine(this);
		rectList.setEventCallback(this);
		init();
	}

	private void init() {
		podiumHandler.reqPodList((byte) 0);
		WaitingShow.show();
	}

	private void specialDraw(Graphics g, MpData data, int x, int y, boolean isPress) {
		// Centres the name lines in the 60-pixel row. For example, 2 lines at a font height of 20
		// give y1 = y + (60 - 40) / 2 = y + 10.
		int y1 = y + (60 - data.mtName.getLineCount() * SimpleUtil.SSMALL_FONT_HEIGHT) / 2;
		g.setFont(SimpleUtil.SSMALL_FONT);
		for (int i = 0; i < data.mtName.getLineCount(); i++) {
			HighGraphics.drawString(g, data.mtName.getPartText(i), x + 65, y1 + i * SimpleUtil.SSMALL_FONT_HEIGHT, Graphics.HCENTER, 0x21619b);
		}
		g.setFont(SimpleUtil.SMALL_FONT);
	}

	@Override
	public void destroy() {
		mp_bg3.recycle();
		mp_bg3 = null;
		rectList.destroy();
	}

	@Override
	public void doing() {
		if (podiumHandler.podListEnable) {
			podiumHandler.podListEnable = false;
			podiumHandler.reqPodLoginList();
		}

		if (podiumHandler.mpLoginEnable) {
			podiumHandler.mpLoginEnable = false;
			WaitingShow.cancel();

			// Only option 0 resizes the list and reports a selection, and the selection is
			// reported only when there is at least one entry.
			if (podiumHandler.podListOption == 0) {
				rectList.resumeCount(podiumHandler.posSize);
				if (podiumHandler.posSize > 0) {
					pressIndex = 0;
					if (eventCallback != null) {
						eventCallback.eventCallback(new EventResult(0, pressIndex), this);
					}
				}
			}

		}
		rectList.doing();
	}

	@Override
	public void draw(Graphics g) {
		rectList.draw(g);
	}

	@Override
	public void drawLine(Graphics g, int index, int x, int y, boolean isPress) {
		// Rows past posSize stay blank. The selected row uses the lower band of mp_bg3 (from y 55,
		// 56 tall) drawn 2 pixels higher, and every other row uses the top 52-pixel band.
		if (index < podiumHandler.posSize) {
			if (pressIndex != index) {
				HighGraphics.drawImage(g, mp_bg3, x, y + 4, 0, 0, 134, 52);
			} else {
				HighGraphics.drawImage(g, mp_bg3, x, y + 2, 0, 55, 134, 56);
			}
			specialDraw(g, podiumHandler.mpDatas.get(index), x, y, pressIndex == index);
		}
	}

	@Override
	public void eventCallback(EventResult result, Object source) {
		if (source == rectList) {
			if (result.event == 0) {
				// Reports only a change to a real row, since -1 means no row is selected. Tapping
				// the current row sends nothing.
				if (pressIndex != rectList.getSelectedIndex() && rectList.getSelectedIndex() != -1) {
					pressIndex = rectList.getSelectedIndex();
					if (eventCallback != null) {
						eventCallback.eventCallback(new EventResult(0, pressIndex), this);
					}
				}
			}
		}
	}

	public int getSelectIndex() {
		return pressIndex;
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
	 * Stores the parent callback in the field inherited from Control, which both doing() and
	 * eventCallback use.
	 */
	public void setIEventCallback(IEventCallback eventCallback) {
		this.eventCallback = eventCallback;
	}

}

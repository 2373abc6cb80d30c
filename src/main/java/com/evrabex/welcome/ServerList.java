/*
 * Shows one area's servers as a scrolling grid of buttons and reports taps on them to an outside
 * listener. The constructor takes the area's list from the login handler and makes the grid, with
 * this object as both its listener and its cell painter. The grid then calls drawGridBackground
 * and drawGrid for each cell. Its tap events come back through eventCallback, which updates
 * pressIndex and passes a result on to the listener. That same pressIndex decides which cells both
 * draw methods highlight.
 */
package com.evrabex.welcome;

import com.dorvafen.platform.R;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.welcome.ServerListVo;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.LoginHandler;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.UIUtil;
import com.evrabex.resource.animi.AnimiModules;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.grid.IGridDraw;
import com.evrabex.window.control.list.ScrollGrid;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ServerList extends Control implements IEventCallback, IGridDraw {

	private Image ui_fwq_button01;
	private Image ui_fwq_button02;
	private Image ui_fwq_frame03;
	private Image ui_fwq_light01;
	private Image ui_fwq_word05;
	private Image ui_fwqxz_frame02;

	private LoginHandler loginHandler;
	private ServerListVo serverListVo;
	private ScrollGrid scrollGrid;
	private AnimiModules animiServerState;
	/**
	 * Index of the highlighted cell, or -1 when none is highlighted; set only in eventCallback and
	 * cleared by resetPressIndex.
	 */
	private int pressIndex;

	public ServerList(byte areaIndex) {
		ui_fwq_button01 = ImagesUtil.createImage(R.drawable.ui_fwq_button01);
		ui_fwq_button02 = ImagesUtil.createImage(R.drawable.ui_fwq_button02);
		ui_fwq_frame03 = ImagesUtil.createImage(R.drawable.ui_fwq_frame03);
		ui_fwq_light01 = ImagesUtil.createImage(R.drawable.ui_fwq_light01);
		ui_fwq_word05 = ImagesUtil.createImage(R.drawable.ui_fwq_word05);
		ui_fwqxz_frame02 = ImagesUtil.createImage(R.drawable.ui_fwqxz_frame02);

		loginHandler = ConnPool.getLoginHandler();
		// areaIndex must be a valid position in the handler's loaded list, or get fails before any
		// grid exists.
		serverListVo = loginHandler.serverListVos.get(areaIndex);
		// The grid gets one cell per serverCount, so that count must not exceed the size of
		// serverVos, which drawGrid indexes by cell.
		scrollGrid = new ScrollGrid(84, 111, 450, 228, serverListVo.serverCount, 57, 2, true);
		scrollGrid.setEventCallback(this);
		scrollGrid.setGridDraw(this);
		animiServerState = new AnimiModules();
		animiServerState.img = ui_fwq_light01;
		// Four 24-pixel-square frames cut from the light image; drawGrid passes each server's
		// state as the frame argument, so state should stay within 0 to 3.
		animiServerState.module = new short[][] { { 0, 101, 24, 24 },
				{ 0, 66, 24, 24 }, { 0, 34, 24, 24 }, { 0, 0, 24, 24 } };
		pressIndex = -1;
	}

	@Override
	public void destroy() {
		// Images are recycled and nulled here, so draw must not be called after destroy.
		ui_fwq_button01.recycle();
		ui_fwq_button01 = null;
		ui_fwq_button02.recycle();
		ui_fwq_button02 = null;
		ui_fwq_frame03.recycle();
		ui_fwq_frame03 = null;
		ui_fwq_light01.recycle();
		ui_fwq_light01 = null;
		ui_fwq_word05.recycle();
		ui_fwq_word05 = null;
		ui_fwqxz_frame02.recycle();
		ui_fwqxz_frame02 = null;

		scrollGrid.destroy();
	}

	@Override
	public void doing() {
		scrollGrid.doing();
	}

	@Override
	public void draw(Graphics g) {
		scrollGrid.draw(g);
	}

	@Override
	public void drawGrid(Graphics g, boolean isSub, int index, int x, int y) {

		// The -59 horizontal offset matches the frame drawn in drawGridBackground, so the state
		// icon sits inside that frame.
		animiServerState.drawModule(
				g,
				x + scrollGrid.getGridRect(index).w / 2 - 59,
				y + scrollGrid.getGridRect(index).h / 2,
				serverListVo.serverVos.get(index).state,
				Graphics.VCENTER | Graphics.HCENTER);

		// Servers with state 0 get a plain gray name; the others get an outlined name whose colors
		// switch when the cell is the pressed one.
		if (serverListVo.serverVos.get(index).state != 0) {
			UIUtil.drawTraceString(g, serverListVo.serverVos.get(index).name,
					0,
					x + scrollGrid.getGridRect(index).w / 2 + 13,
					y + (scrollGrid.getGridRect(index).h - SimpleUtil.SMALL_FONT_HEIGHT) / 2,
					pressIndex == index ? 0xfdfb47 : 0xe0f1fe,
					pressIndex == index ? 0x593516 : 0x4c73, Graphics.HCENTER);
		} else {
			HighGraphics.drawString(g,
					serverListVo.serverVos.get(index).name, x
							+ scrollGrid.getGridRect(index).w / 2 + 13, y
							+ (scrollGrid.getGridRect(index).h - SimpleUtil.SMALL_FONT_HEIGHT) / 2,
					Graphics.HCENTER, 0x313131);
		}
		// The extra word image is drawn only for servers whose lable is 2.
		if (serverListVo.serverVos.get(index).lable == 2) {
			HighGraphics
					.drawImage(
							g,
							ui_fwq_word05,
							x + scrollGrid.getGridRect(index).w / 2 + 74,
							y + scrollGrid.getGridRect(index).h / 2 + 5,
							Graphics.HCENTER | Graphics.BOTTOM);
		}

	}

	@Override
	public void drawGridBackground(Graphics g, boolean isSub, int index, int x,
			int y) {
		HighGraphics
				.drawImage(
						g,
						ui_fwqxz_frame02,
						x + scrollGrid.getGridRect(index).w / 2,
						y + scrollGrid.getGridRect(index).h / 2,
						Graphics.HCENTER | Graphics.VCENTER);
		// Background layers go frame, button, then icon frame. Buttons and icon frames for state-0
		// servers are drawn with the gray paint.
		if (index == pressIndex) {
			HighGraphics
					.drawImage(
							g,
							ui_fwq_button02,
							x + scrollGrid.getGridRect(index).w / 2,
							y + scrollGrid.getGridRect(index).h / 2,
							Graphics.HCENTER | Graphics.VCENTER,
							serverListVo.serverVos.get(index).state == 0 ? UIUtil
									.getGrayPaint() : null);
		} else {
			HighGraphics
					.drawImage(
							g,
							ui_fwq_button01,
							x + scrollGrid.getGridRect(index).w / 2,
							y + scrollGrid.getGridRect(index).h / 2,
							Graphics.HCENTER | Graphics.VCENTER,
							serverListVo.serverVos.get(index).state == 0 ? UIUtil
									.getGrayPaint() : null);
		}
		HighGraphics
				.drawImage(
						g,
						ui_fwq_frame03,
						x + scrollGrid.getGridRect(index).w / 2 - 59,
						y + scrollGrid.getGridRect(index).h / 2,
						Graphics.HCENTER | Graphics.VCENTER,
						serverListVo.serverVos.get(index).state == 0 ? UIUtil
								.getGrayPaint() : null);
	}

	@Override
	public void eventCallback(EventResult eventResult, Object obj) {
		// Only event 0 from our own grid is handled. Nothing is forwarded, and pressIndex is not
		// changed, while no listener is set.
		if (obj == scrollGrid && eventResult.event == 0) {
			if (scrollGrid.getSelectedIndex() != -1 && eventCallback != null) {
				// A tap on a new cell highlights it and reports result (0,0). A second tap on the
				// already highlighted cell reports (0,1), so the listener can tell a first tap
				// from a second one.
				if (pressIndex != scrollGrid.getSelectedIndex()) {
					pressIndex = scrollGrid.getSelectedIndex();
					eventCallback.eventCallback(
							new EventResult(0, 0), this);
				} else {
					eventCallback
							.eventCallback(new EventResult(
									0, 1), this);
				}
			}
		}
	}

	public int getPressIndex() {
		return pressIndex;
	}

	public int getServerCount() {
		// Counts the entries in the handler's whole list, which is not this area's serverCount.
		return loginHandler.serverListVos != null ? loginHandler.serverListVos
				.size() : 0;
	}

	@Override
	public void pointerDragged(int tx, int ty) {
		scrollGrid.pointerDragged(tx, ty);
	}

	@Override
	public boolean pointerPressed(int tx, int ty) {
		scrollGrid.pointerPressed(tx, ty);
		// The grid always sees the press, but the value returned comes only from the superclass.
		return super.pointerPressed(tx, ty);
	}

	@Override
	public void pointerReleased(int tx, int ty) {
		scrollGrid.pointerReleased(tx, ty);
	}

	public void resetPressIndex() {
		this.pressIndex = -1;
	}

	public void setIEventCallback(IEventCallback iec) {
		// Sets the listener field inherited from Control, which eventCallback reads.
		this.eventCallback = iec;
	}

}

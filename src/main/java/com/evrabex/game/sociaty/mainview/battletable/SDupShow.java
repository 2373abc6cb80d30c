/*
 * Shows the society's dungeon list as a scrolling grid of three-column cells and reports which
 * cell was chosen. The inner ScrollGrid handles scrolling and hit testing. This control forwards
 * its per-frame update, drawing and pointer input to that grid, and draws each cell through the
 * IGridDraw callbacks: background first, then icon and labels. The shared sociatyHandler.dupLists
 * feeds the callbacks and the selection getters, and pressIndex links the grid's tap handling to
 * the highlight and to isUnLock and getSelectDupId. A dungeon counts as locked when its needLevel
 * exceeds the society's level.
 */
package com.evrabex.game.sociaty.mainview.battletable;

import com.dorvafen.platform.R;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.sociaty.SociatyVo;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.SociatyHandler;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.MessageManager;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.grid.IGridDraw;
import com.evrabex.window.control.list.ScrollGrid;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SDupShow extends Control implements IEventCallback, IGridDraw {

	private Image s_bg12 = ImagesUtil.createImage(R.drawable.s_bg12);
	private Image s_bg9 = ImagesUtil.createImage(R.drawable.s_bg9);
	/**
	 * Index of the last chosen cell. It picks which half of s_bg12 is drawn and which entry the
	 * getters read. It starts at 0, so before any choice they read the first entry.
	 */
	private int pressIndex;
	private SociatyHandler sociatyHandler = ConnPool.getSociatyHandler();
	private Font font;

	public SDupShow(int x, int y) {
		// The cell count is read once here. The draw callbacks still check index against the live
		// list size, so cells beyond a shorter list are skipped rather than read.
		sDupGrid = new SDupGrid(x, y, 432, 293, sociatyHandler.dupLists.size(), 150, 3, false);
		sDupGrid.setEventCallback(this);
		sDupGrid.setGridDraw(this);
		font = Font.getFont(0, 5, 32);
		init();
	}

	private void init() {
	}

	@Override
	public void destroy() {
		// The images are recycled and nulled, so draw must not run after destroy.
		s_bg12.recycle();
		s_bg12 = null;
		s_bg9.recycle();
		s_bg9 = null;
		sDupGrid.destroy();
	}

	@Override
	public void doing() {
		sDupGrid.doing();
	}

	@Override
	public void draw(Graphics g) {
		sDupGrid.draw(g);

	}

	@Override
	public void eventCallback(EventResult result, Object source) {
	}

	@Override
	public void pointerDragged(int x, int y) {
		sDupGrid.pointerDragged(x, y);
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		sDupGrid.pointerPressed(x, y);
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		sDupGrid.pointerReleased(x, y);
	}

	private SDupGrid sDupGrid;

	private class SDupGrid extends ScrollGrid {
		/**
		 * Last release position, kept for the bottom-strip test in eventCallback.
		 */
		int x, y;

		public SDupGrid(int x, int y, int w, int h, int gridCount, int gridSize, int column, boolean vertical) {
			super(x, y, w, h, gridCount, gridSize, column, vertical);
		}

		@Override
		public void pointerReleased(int x, int y) {
			this.x = x;
			this.y = y;
			super.pointerReleased(x, y);
		}

		@Override
		protected void eventCallback(int p) {
			super.eventCallback(p);
			// -1 means no cell was hit. Any other value becomes the new selection, so the
			// highlight moves even onto a locked dungeon.
			if (p != -1) {
				SDupShow.this.pressIndex = p;
				// A locked dungeon only queues a message naming its needLevel. It does not block
				// the forwarding below.
				if (sociatyHandler.dupLists.get(SDupShow.this.pressIndex).needLevel > SociatyVo.getInstance().level) {
					MessageManager.getInstance().addMessageItem(
							new MessageItem(Strings.format(R.string.sociaty_moredrops2,
									sociatyHandler.dupLists.get(SDupShow.this.pressIndex).needLevel)));
				}
				// only a release on the bottom strip of the grid cell triggers the callback
				if (Rectangle.isIn(this.x, this.y, sDupGrid.getGridRect(p).x, sDupGrid.getGridRect(p).y
						+ sDupGrid.getGridRect(p).h - 30, sDupGrid.getGridRect(p).w, 30)) {
					// For a cell at y=100 with h=150, the strip spans y 220 to 250 across the full
					// cell width. Only a release there sends EventResult(0, pressIndex), and only
					// if a listener is set.
					if (SDupShow.this.eventCallback != null) {
						SDupShow.this.eventCallback.eventCallback(new EventResult(0, SDupShow.this.pressIndex), SDupShow.this);
					}
				}
			}
		}
	}

	@Override
	public void drawGridBackground(Graphics g, boolean flag, int index, int x, int y) {
		// s_bg12 holds two equal-width frames side by side: the left one for normal cells and the
		// right one for the selected cell. Locked entries draw it with the gray paint, centered 10
		// px above the cell middle.
		if (index < sociatyHandler.dupLists.size()) {
			if (sociatyHandler.dupLists.get(index).needLevel <= SociatyVo.getInstance().level) {
				HighGraphics.drawImage(
						g,
						s_bg12,
						x + sDupGrid.getGridRect(index).w / 2,
						sDupGrid.getGridRect(index).h / 2 + y - 10,
						pressIndex == index ? (s_bg12.getWidth() / 2) : 0,
						0,
						s_bg12.getWidth() / 2,
						s_bg12.getHeight(),
						Graphics.VCENTER | Graphics.HCENTER,
						null);
			} else {
				HighGraphics.drawImage(
						g,
						s_bg12,
						x + sDupGrid.getGridRect(index).w / 2,
						sDupGrid.getGridRect(index).h / 2 + y - 10,
						pressIndex == index ? (s_bg12.getWidth() / 2) : 0,
						0,
						s_bg12.getWidth() / 2,
						s_bg12.getHeight(),
						Graphics.VCENTER | Graphics.HCENTER,
						UIUtil.getGrayPaint());
			}
			// The label sits 25 px above the cell bottom. The font is switched back to SMALL_FONT
			// afterward so later drawing keeps the usual font.
			g.setFont(font);
			HighGraphics.drawString(g, Strings.getString(R.string.sociaty_moredrops1), x + sDupGrid.getGridRect(index).w/ 2, sDupGrid.getGridRect(index).h
					+ y - 25, Graphics.HCENTER, 0x0dd6e8);
			g.setFont(SimpleUtil.SMALL_FONT);
		}
	}

	@Override
	public void drawGrid(Graphics g, boolean flag, int index, int x, int y) {
		if (index < sociatyHandler.dupLists.size()) {
			HighGraphics.clipGame(g);
			if (sociatyHandler.dupLists.get(index).needLevel <= SociatyVo.getInstance().level) {
				sociatyHandler.dupLists.get(index).di.draw(g, x + sDupGrid.getGridRect(index).w/ 2, sDupGrid.getGridRect(index).h/ 2 + y - 10, Graphics.VCENTER
						| Graphics.HCENTER);
			} else {
				sociatyHandler.dupLists.get(index).di.draw(g, x + sDupGrid.getGridRect(index).w/ 2, sDupGrid.getGridRect(index).h/ 2 + y - 10, Graphics.VCENTER
						| Graphics.HCENTER, false, UIUtil.getGrayPaint());
				// A locked entry draws its icon grayed and overlays s_bg9 at a fixed offset from
				// the cell corner.
				HighGraphics.drawImage(g, s_bg9, x + 110, y + 30, Graphics.VCENTER | Graphics.HCENTER);
			}
			g.setFont(SimpleUtil.SSMALL_FONT);
			// The name sits 80 px and the minLevel-maxLevel range 60 px above the cell bottom,
			// both centered on the cell.
			UIUtil.drawTraceString(g, sociatyHandler.dupLists.get(index).name, -1, x + sDupGrid.getGridRect(index).w/ 2, sDupGrid.getGridRect(index).h
					+ y - 80, 0xeebc5b, 0x27343a, 1);
			UIUtil.drawTraceString(g, sociatyHandler.dupLists.get(index).minLevel + "-" + sociatyHandler.dupLists.get(index).maxLevel + "\u7ea7",
					-1, x + sDupGrid.getGridRect(index).w/ 2, sDupGrid.getGridRect(index).h + y - 60, 0xeebc5b, 0x27343a, 1);
			g.setFont(SimpleUtil.SMALL_FONT);
		}
	}

	/**
	 * Both getters read pressIndex, so they reflect the last chosen cell, or the first entry if
	 * none was chosen.
	 */
	public boolean isUnLock() {
		return sociatyHandler.dupLists.get(pressIndex).needLevel <= SociatyVo.getInstance().level;
	}

	public void setIEventCallback(IEventCallback iEventCallback) {
		this.eventCallback = iEventCallback;
	}

	public int getSelectDupId() {
		return sociatyHandler.dupLists.get(pressIndex).id;
	}
}

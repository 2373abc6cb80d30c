/*
 * Keeps a list of cells, all the same size, placed at free positions, and paints them through an
 * IGridDraw in two passes: backgrounds, then contents. pressedID marks the touched cell and is set
 * by a subclass together with isPressed. draw clears pressedID once its background has been drawn
 * after the touch ends.
 */
package com.evrabex.window.control.grid;

import com.evrabex.common.Rectangle;
import com.evrabex.tool.ArrayList;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.control.Control;

import javax.microedition.lcdui.Graphics;

//绝对坐标网格
public class AbsoluteGrid
		extends Control {
	
	protected ArrayList grids = new ArrayList(3, 1);
	protected IGridDraw gridDraw;
	protected boolean isPressed;
	protected int cellW;
	protected int cellH;
	protected int pressedID;

	public AbsoluteGrid(int cellW, int cellH) {
		this.cellW = cellW;
		this.cellH = cellH;
		pressedID = -1;
	}

	public void addItem(int x, int y) {
		Grid item = new Grid();
		item.x = x;
		item.y = y;
		grids.addElement(item);
	}

	public void draw(javax.microedition.lcdui.Graphics g) {
		Grid gv;
		for (int i = 0; i < grids.size(); i++) {
			gv = (Grid) grids.elementAt(i);
			gridDraw.drawGridBackground(g, i == pressedID, i, gv.x, gv.y);
			// After release, the pressed cell keeps its highlight for this background only.
			// Clearing it here means the contents pass below sees no pressed cell.
			if (!isPressed && i == pressedID) {
				pressedID = -1;
			}
		}
		drawGrid(g);
	}

	public void drawGrid(javax.microedition.lcdui.Graphics g) {
		Grid gv;
		for (int i = 0; i < grids.size(); i++) {
			HighGraphics.clipScreen(g);
			gv = (Grid) grids.elementAt(i);
			gridDraw.drawGrid(g, i == pressedID, i, gv.x, gv.y);
		}
	}

	/**
	 * Returns the first cell in insertion order whose rectangle holds the point, so an earlier
	 * cell wins where cells overlap. Returns -1 if no cell holds it.
	 */
	public int getIndex(int x, int y) {
		for (int i = 0; i < grids.size(); i++) {
			Grid gv = (Grid) grids.elementAt(i);
			if (Rectangle.isIn(x, y, gv.x, gv.y, cellW, cellH)) {
				return i;
			}
		}
		return -1;
	}

	public Rectangle getRect(int key) {
		if (key >= 0 && key < grids.size()) {
			Grid gv = (Grid) grids.elementAt(key);
			return new Rectangle(gv.x, gv.y, cellW, cellH);
		}
		return null;
	}

	protected class Grid {
		public int x;
		public int y;
	}
}

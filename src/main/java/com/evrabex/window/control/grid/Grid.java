/*
 * Lays out count cells in a paged table of rowCount by colCount, starting at gridX, gridY, and
 * draws only the page that begins at cell off. init must run before drawing or moving. move and
 * setSelectedID change selectedID, then checkOff shifts off by whole rows so the selection stays
 * on the page. draw paints a background through IGridDraw for every visible slot, then drawGrids
 * paints contents only for cells below count.
 */
package com.evrabex.window.control.grid;

import com.evrabex.common.Rectangle;
import com.evrabex.window.control.Control;

import javax.microedition.lcdui.Graphics;

/** 网格 */
public class Grid
		extends Control {
	/** 网格绘制实现 */
	protected IGridDraw gridDraw;
	/** 网格x座标 */
	protected int gridX;
	/** 网格y座标 */
	protected int gridY;
	/** 格子宽度 */
	protected int cellW;
	/** 格子高度 */
	protected int cellH;
	/** 显示网格行数。 */
	protected int rowCount;
	/** 显示网格列数。 */
	protected int colCount;
	/** 格子数量 */
	protected int count;
	/** 当前选中格子 */
	protected int selectedID;
	/**网格背景是否被按下*/
	protected boolean isPressed;
	/**网格背景按下的ID*/
	protected int pressID;
	/**网格偏移量*/
	protected int off;

	private void checkOff() {
		// Moves off a row at a time until selectedID lies on the visible page.
		if (count > 0) {
			while (selectedID < off) {
				off -= colCount;
			}
			// Example: 3 rows of 4 give a page of 12. With off 0 and selectedID 13, this loop
			// moves off to 4, since 13 - 4 = 9 is below 12.
			while ((selectedID - off) >= rowCount * colCount) {
				off += colCount;
			}
		}
	}

	public boolean canDrawDown() {
		// True while cells lie past the page. For example, off 4, a page of 12 and count 20 give
		// 16 < 20.
		return count > 0 && off + rowCount * colCount < count;
	}

	public boolean canDrawUp() {
		return count > 0 && off > 0;
	}

	public void draw(Graphics g) {
		int th = off;
		for (int i = 0; i < rowCount; i++) {
			int y = gridY + cellH * i;
			for (int k = 0; k < colCount; k++) {
				int x = gridX + cellW * k;
				// Backgrounds cover every slot on the page, even past count. After release, the
				// pressed slot is highlighted one last time and then cleared.
				gridDraw.drawGridBackground(g, th == pressID, th, x, y);
				th++;
				if (!isPressed && th - 1 == pressID) {
					pressID = -1;
				}
			}
		}
		if (count > 0) {
			drawGrids(g);
		}
	}

	protected void drawGrids(javax.microedition.lcdui.Graphics g) {
		for (int i = off, last = off + rowCount * colCount; i < last & i < count; i++) {
			int row = (i - off) / colCount;
			// The column comes from the absolute index, which matches the slot on the page as long
			// as off is a whole number of rows.
			int col = i % colCount;
			int x = gridX + col * cellW;
			int y = gridY + row * cellH;
			gridDraw.drawGrid(g, i == selectedID, i, x, y);
		}
	}

	public int getColCount() {
		return colCount;
	}

	public int getCount() {
		return count;
	}

	public int getHeight() {
		return rowCount * cellH;
	}

	public int getOff() {
		return off;
	}

	public Rectangle getRect() {
		Rectangle rect = new Rectangle();
		rect.x = getX();
		rect.y = getY();
		rect.w = getWidth();
		rect.h = getHeight();
		return rect;
	}

	public int getRowCount() {
		return rowCount;
	}

	public int getSelectedID() {
		return selectedID;
	}

	/**
	 * 返回当前选中行，从0开始。
	 */
	public int getSelectedLine() {
		return selectedID / colCount;
	}

	/**
	 * 获取当前选中的格子的右边x座标。
	 */
	public int getSelectedX() {
		return gridX + ((selectedID % colCount) + 1) * cellW;
	}

	/**
	 * 获取当前选中的格子的底部y座标。
	 */
	public int getSelectedY() {
		return gridY + (((selectedID - off) / colCount) + 1) * cellH;
	}

	public int getWidth() {
		return colCount * cellW;
	}

	public int getX() {
		return gridX;
	}

	public int getY() {
		return gridY;
	}

	public void init(int gridx, int gridy, int cellWidth, int cellHeight,
					 int row, int col, int amount) {
		gridX = gridx;
		gridY = gridy;
		cellW = cellWidth;
		cellH = cellHeight;
		rowCount = row;
		colCount = col;
		count = amount;
		off = 0;
		selectedID = 0;
	}

	/**
	 * 移动选中格子：0左，1右，2上，3下。
	 */
	protected void move(byte dir) {
		if (dir == 2) {
			if ((selectedID - colCount) >= 0) {
				selectedID -= colCount;
			}
		} else if (dir == 3) {
			// Moves down only if a lower row exists, the last row being (count - 1) / colCount.
			// With count 10 and 4 columns, cell 6 goes to 10 and is clamped to 9.
			if (selectedID / colCount < (count - 1) / colCount) {
				selectedID += colCount;
				if (selectedID > count - 1) {
					selectedID = count - 1;
				}
			}
		} else if (dir == 0) {
			if (selectedID > 0) {
				selectedID--;
			}
		} else if (dir == 1) {
			if (selectedID + 1 < count) {
				selectedID++;
			}
		}
		checkOff();
	}

	public void setGridDraw(IGridDraw gridDraw) {
		this.gridDraw = gridDraw;
	}

	public void setOff(int off) {
		this.off = off;
	}

	/**
	 * 根据格子id设置当前选中格子。
	 */
	public void setSelectedID(int selectedID) {
		this.selectedID = selectedID;
		checkOff();
	}
}

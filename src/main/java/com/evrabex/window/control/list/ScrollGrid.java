/*
 * Lays items out as a scrolling grid with colCount cells per row, on top of RectList's row
 * scrolling. initCount and resumeCount turn an item count into a row count by ceiling division.
 * The row callback scrollLine draws each cell through the IGridDraw given to setGridDraw. draw
 * walks the visible rows, and drawLine renders each one directly or through the one-row buffer
 * when it crosses the top or bottom of listArea. Hit testing and getGridRect map between a cell
 * index colCount * row + column and its rectangle.
 */
package com.evrabex.window.control.list;

import com.evrabex.common.Rectangle;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.control.ScrollControl;
import com.evrabex.window.control.grid.IGridDraw;

import javax.microedition.lcdui.Graphics;

/**
 * 列表的九宫格
 * 
 */
public class ScrollGrid extends RectList {
	/**
	 * colCount is cells per row and must be positive; colTotal is the item count, so the last row
	 * may be partly filled.
	 */
	protected int colCount, colTotal;
	protected IGridDraw gridDraw;
	/**
	 * All backgrounds in the row are drawn before any content, so a neighbour's background never
	 * covers content. Cell x is left + listArea.w * c / colCount, multiplying first: width 100
	 * with 3 columns gives 0, 33, 66.
	 */
	protected IListDrawLine scrollLine = new IListDrawLine() {
		@Override
		public void drawLine(Graphics g, int id, int left, int top,
				boolean isPress) {
			for (int c = 0; c < colCount; c++) {
				if (colCount * id + c < colTotal) {
					HighGraphics.clipScreen(g);
					int gid = colCount * id + c;
					gridDraw.drawGridBackground(g, gid == pressID, gid, left
							+ (listArea.w * c) / colCount, top);
				} else {
					break;
				}
			}
			for (int c = 0; c < colCount; c++) {
				if (colCount * id + c < colTotal) {
					HighGraphics.clipScreen(g);
					int gid = colCount * id + c;
					gridDraw.drawGrid(g, gid == pressID, gid, left
							+ (listArea.w * c) / colCount, top);

					// 在松开手指处，应该取消选中状态
					if (!isPressed && gid == pressID) {
						pressID = -1;
					}
				} else {
					break;
				}
			}
		}
	};

	public ScrollGrid(int posX, int posY, int recWidth, int recHeight,
			int maxLine, int itemHeight, int colCount, boolean canRoll) {
		// colCount must be set before initCount, which divides by it; drawLine is assigned only
		// after initCount.
		this.colCount = colCount;
		scroll = new ScrollControl(posX, posY, recWidth, recHeight, canRoll);
		initCount(maxLine, itemHeight);
		drawLine = scrollLine;
	}

	public void doing() {
		super.doing();
	}

	public void draw(Graphics grphc) {
		drawBackground(grphc);
		drawCaption(grphc);
		if (lineCount > 0) {
			int y;
			// Only rows from lineOff up to lineEnd are drawn; isSelected is false because
			// scrollLine marks the pressed cell itself.
			for (int id = lineOff; id < lineEnd && id < lineCount; id++) {
				y = listY + id * lineHeight + scroll.offset;
				drawLine(grphc, id, listX, y, false);
			}
		}
		scroll.draw(grphc);
	}

	/**
	 * 只作为回调包，
	 */
	protected void drawLine(Graphics grphc, int id, int left, int top,
			boolean isSelected) {
		if (drawLine != null) {
			// 无需特殊处理绘制
			if (Rectangle.isIn(left, top, listArea)
					&& Rectangle.isIn(left, lineHeight + top, listArea)) {
				grphc.setClip(left, top, listArea.w, listArea.h);
				drawLine.drawLine(grphc, id, left, top, isSelected);
			}
			// 下方超限
			else if (Rectangle.isIn(left, top, listArea)) {
				bufferGraphics.setClip(0, 0, listArea.w, listArea.h);
				clearImageBuffer();
				drawLine.drawLine(bufferGraphics, id, 0, 0, isSelected);
				HighGraphics.drawImage(grphc, bufferImage, left, top, 0, 0,
						bufferImage.getWidth(), listArea.h + listArea.y - top);
			}
			// 上方超限
			else if (Rectangle.isIn(left, lineHeight + top, listArea)) {
				bufferGraphics.setClip(0, 0, listArea.w, listArea.h);
				clearImageBuffer();
				drawLine.drawLine(bufferGraphics, id, 0, 0, isSelected);
				HighGraphics.drawImage(grphc, bufferImage, left, listArea.y, 0,
						listArea.y - top, bufferImage.getWidth(), lineHeight
								+ top - listArea.y);
			}
		}
	}

	/**
	 * Returns the item index colCount * row + column, not a row, or -1; only visible rows and
	 * filled cells are tested.
	 */
	protected int getClickedIndex(int mouseX, int mouseY) {
		for (int id = lineOff; id < lineEnd && id < lineCount; id++) {
			int y = listY + id * lineHeight + scroll.offset;
			for (int c = 0; c < colCount; c++) {
				if (colCount * id + c < colTotal) {
					if (Rectangle.isIn(mouseX, mouseY, listX
							+ (listArea.w * c) / colCount, y, listArea.w
							/ colCount, lineHeight)) {
						return colCount * id + c;
					}
				}
			}
		}
		return -1;
	}

	/** 根据每行的个数和行高, 得到某一个格子当前的矩形对象 */
	public Rectangle getGridRect(int dex) {
		// Scans every row, not just visible ones, so off-screen cells get a position too; an
		// out-of-range dex returns the rectangle as newly constructed.
		Rectangle rectangle = new Rectangle();
		int y;
		for (int id = 0; id < lineCount; id++) {
			y = listY + id * lineHeight + scroll.offset;
			for (int c = 0; c < colCount; c++) {
				if (colCount * id + c < colTotal) {
					if ((colCount * id + c) == dex) {
						rectangle.x = listX + (listArea.w * c) / colCount;
						rectangle.y = y;
						rectangle.w = listArea.w / colCount;
						rectangle.h = lineHeight;
						return rectangle;
					}
				}
			}
		}
		return rectangle;
	}

	/**
	 * 设置格子总数和行高, 行数按每行的个数计算
	 * 
	 * @param maxMsgCount
	 * @param y
	 */
	public void initCount(int maxMsgCount, int y) {
		// Ceiling division: 7 items in 3 columns gives 3 rows.
		super.initCount(
				maxMsgCount % colCount > 0 ? maxMsgCount / colCount + 1
						: maxMsgCount / colCount, y);
		colTotal = maxMsgCount;
	}

	/**
	 * 重新设置格子总数
	 */
	public void resumeCount(int maxMsgCount) {
		// Same ceiling division as initCount.
		super.resumeCount(maxMsgCount % colCount > 0 ? maxMsgCount / colCount
				+ 1 : maxMsgCount / colCount);
		colTotal = maxMsgCount;
	}

	public void setGridDraw(IGridDraw draw) {
		gridDraw = draw;
	}
}

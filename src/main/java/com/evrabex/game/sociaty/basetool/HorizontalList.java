/*
 * Lays rows out left to right in a strip scrolled by touch. ScrollControl owns the offset and bar,
 * and each doing tick recomputes the visible range lineOff..lineEnd from that offset and requests
 * more rows once the scroll reports the end. Rows crossing the area's edge are drawn into a
 * one-row buffer and copied back clipped to their visible part. A tap reports EventResult(0,
 * index) only when press and release land on the same row without much drag.
 */
package com.evrabex.game.sociaty.basetool;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.control.list.IListDownloadMore;
import com.evrabex.window.control.list.IListDrawLine;
import com.evrabex.window.layout.ILayoutBackground;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class HorizontalList extends BaseList {
	protected ScrollControl scroll;
	protected ILayoutBackground layoutBackground;

	protected Rectangle listArea;
	protected Image bufferImage;
	protected Graphics bufferGraphics;
	protected Paint pClear;
	protected IListDownloadMore downloadMore;

	/**
	 * Exclusive end of the visible rows, capped at lineCount.
	 */
	protected short lineEnd;
	protected short pressedId;
	protected boolean isPressed;
	/**
	 * Blocks further download requests until downloadFinish clears it.
	 */
	protected boolean isDownloading;

	public HorizontalList() {
		super(true, false, false, true);
	}

	public HorizontalList(int x, int y, int w, int h, int initCount,// 提供内容数目
			int lineHeight) {// 每行的高度
		this(x, y, w, h, initCount, lineHeight, true);
	}

	public HorizontalList(int x, int y, int w, int h, int initCount,// 提供内容数目
			int lineHeight, boolean isScroll) {
		super(true, false, false, true);
		scroll = new ScrollControl(x, y, w, h, isScroll, true);
		initCount(initCount, lineHeight);
	}

	private void isMoveBottom() {
		if (scroll.isStartDownload()) {
			reqAddMore();
		}
	}

	private void reqAddMore() {
		if (!isDownloading) {
			if (downloadMore != null) {
				// Stops scroll motion before asking for more rows, and the flag keeps later ticks
				// from asking again.
				scroll.speed = 0;
				downloadMore.downloadMoreList();
				isDownloading = true;
			}
		}
	}

	public void clean() {
		scroll.clean();
	}

	protected void clearImageBuffer() {
		// A DST_OUT paint erases the row-sized buffer area, so the previous row's pixels do not
		// show through.
		bufferGraphics.getCanvas().drawRect(0, 0, lineHeight, listArea.h,
				pClear);
	}

	@Override
	public void destroy() {
		if (bufferImage != null) {
			bufferImage.recycle();
			bufferImage = null;
		}
	}

	@Override
	public void doing() {
		if (visible) {
			scroll.doing();
			setTopAndBottom();
			isMoveBottom();
		}
	}

	public void downloadFinish() {
		if (downloadMore != null) {
			isDownloading = false;
			downloadMore.downloadFinish();
		}
	}

	@Override
	public void draw(Graphics g) {
		if (visible) {
			drawBackground(g);
			drawCaption(g);
			if (lineCount > 0) {
				for (int i = lineOff; i < lineEnd && i < lineCount; i++) {
					// Rows are placed by absolute index plus the scroll offset; with lineHeight
					// 100 and offset -250, row 3 starts at listX + 50.
					drawLine(g, i, listX + lineHeight * i + scroll.offset,
							listY, i == pressedId);
					// Once the press has ended, the pressed highlight is dropped after this frame.
					if (!isPressed) {
						if (i == pressedId) {
							pressedId = -1;
						}
					}
				}
			}
			scroll.draw(g);
		}
	}

	@Override
	protected void drawBackground(Graphics g) {
		if (layoutBackground != null)
			layoutBackground.drawBackground(g, listArea.x, listArea.y,
					listArea.w, listArea.h);
	}

	@Override
	protected void drawCaption(Graphics g) {
	}

	@Override
	protected void drawLine(Graphics g, int index, int x, int y, boolean select) {
		if (drawLine != null) {
			// A row is drawn directly only when both its left and right edges lie inside listArea.
			if (Rectangle.isIn(x, y, listArea)
					&& Rectangle.isIn(x + lineHeight, y, listArea)) {
				HighGraphics.clipGame(g);
				drawLine.drawLine(g, index, x, y, select);
			} else {
				// 部分可见的行先画到缓冲图，再按可见部分裁剪绘制
				if (Rectangle.isIn(x, y, listArea)) {
					bufferGraphics.setClip(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
					clearImageBuffer();
					drawLine.drawLine(bufferGraphics, index, 0, 0, select);
					// The left part is visible, so the buffer's leading columns are copied up to
					// the area's right edge; with the edge at 400 and x at 350, 50 pixels are
					// copied.
					HighGraphics.drawImage(g, bufferImage, x, y, 0, 0,
							listArea.w + listArea.x - x, bufferImage.getHeight());
				} else if (Rectangle.isIn(x + lineHeight, y, listArea)) {
					bufferGraphics.setClip(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
					clearImageBuffer();
					drawLine.drawLine(bufferGraphics, index, 0, 0, select);
					// The right part is visible, so the columns left of the area are skipped; with
					// listArea.x 20 and x -30, copying starts at buffer column 50 with width
					// lineHeight - 50.
					HighGraphics.drawImage(g, bufferImage, listArea.x, y,
							listArea.x - x, 0, x + lineHeight - listArea.x,
							bufferImage.getHeight());
				}
			}
		}
	}

	protected void eventCallback(int selectID) {
		eventCallback.eventCallback(new EventResult(0, selectID), this);
	}

	protected int getClickedIndex(int x, int y) {
		// Hit-tests only the visible rows, using the same position formula as draw.
		for (int i = lineOff; i < lineEnd && i < lineCount; i++) {
			if (Rectangle.isIn(x, y, listX + lineHeight * i + scroll.offset,
					listY, lineHeight, listArea.h)) {
				return i;
			}
		}
		return -1;
	}

	public int getLineEnd() {
		return lineEnd;
	}

	public int getLineStart() {
		return lineOff;
	}

	public Rectangle getRectArea() {
		return listArea;
	}

	public ScrollControl getScroll() {
		return scroll;
	}

	public int getSelectedLineX() {
		return listX + selectedID * lineHeight + scroll.offset;
	}

	protected void initBuffer() {
		// Created once, and only when lineCount reaches lineMax; it is one row wide and as tall as
		// the area.
		if (lineCount >= lineMax && bufferImage == null) {
			bufferImage = Image.createImage("RectList" + hashCode(),
					lineHeight, listArea.h);
			bufferGraphics = bufferImage.getGraphics();
			bufferGraphics.setFont(SimpleUtil.SMALL_FONT);
			pClear = new Paint();
			pClear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
			pClear.setColor(Color.WHITE);
		}
	}

	public void initCount(int initCount, int aHeight) {
		scroll.initScroll(initCount * aHeight);
		listArea = scroll.scrollArea;
		// Rounds up so a partly visible row counts; a width of 250 with rows 100 wide gives
		// lineMax 3.
		int lineMax = (listArea.w % aHeight) > 0 ? ((listArea.w / aHeight) + 1)
				: listArea.w / aHeight;
		initPrams(initCount, listArea.x, listArea.y, aHeight, lineMax);
		initBuffer();
		setTopAndBottom();
		isDownloading = false;
		scroll.offset = 0;
		// Overrides initPrams' selection of row 0, so nothing starts selected.
		selectedID = -1;
	}

	@Override
	public void pointerDragged(int x, int y) {
		if (visible) {
			if (scroll.isCanPressed(x, y)) {
				if (isPressed) {
					scroll.pointerDragged(x, y);
					// A drag under 5 pixels keeps the press and retargets it to the row now under
					// the pointer; a longer drag cancels both the press and the selection.
					if (Math.abs(scroll.gap) < 5 && pressedId > -1) {
						pressedId = (short) getClickedIndex(x, y);
					} else {
						pressedId = -1;
						selectedID = pressedId;
					}
				}
			}
		}
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		if (visible) {
			if (scroll.isCanPressed(x, y)) {
				isPressed = true;
				scroll.pointerPressed(x, y);
				// Pressed and selected start equal, and release fires the callback only if they
				// still match.
				pressedId = (short) getClickedIndex(x, y);
				selectedID = pressedId;
			}
		}
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		if (visible) {
			if (scroll.isCanPressed(x, y)) {
				if (isPressed) {
					scroll.pointerReleased(x, y);
					if (selectedID > -1) {
						if (pressedId == selectedID) {
							if (eventCallback != null) {
								eventCallback(selectedID);
							}
						}
					}
				}
			}
			// Cleared even when the release lands outside the area, so drags are ignored until a
			// new press.
			isPressed = false;
		}
	}

	public void resumeCount(int count) {
		// Unlike initCount, this keeps the scroll offset and the selection.
		scroll.initScroll(lineHeight * count);
		lineCount = (short) count;
		initBuffer();
	}

	public void setEventCallback(IEventCallback ECallback) {
		this.eventCallback = ECallback;
	}

	public void setIListDrawLine(IListDrawLine dl) {
		this.drawLine = dl;
	}

	public void setLayoutBackground(ILayoutBackground alb) {
		layoutBackground = alb;
	}

	public void setListDownloadMore(IListDownloadMore dm) {
		this.downloadMore = dm;
	}

	public void setScrollBarImage(Image aImage) {
		scroll.imgScrollBar = aImage;
	}

	protected void setTopAndBottom() {
		// Derives the visible range from the offset and rounds the end up for a partly visible
		// row. Offset -250, width 400 and rows 100 wide give lineOff 2 and lineEnd 7 before the
		// cap.
		lineOff = (short) (Math.abs(scroll.offset) / lineHeight);
		lineEnd = (short) ((Math.abs(scroll.offset) + listArea.w) / lineHeight);
		lineEnd = (short) ((Math.abs(scroll.offset) + listArea.w) % lineHeight > 0 ? (lineEnd + 1)
				: lineEnd);
		lineEnd = lineEnd > lineCount ? lineCount : lineEnd;
	}

}

/*
 * Touch-scrolling list on top of BaseList. A ScrollControl owns the pixel offset, and each doing()
 * tick turns that offset into the visible row range [lineOff, lineEnd). draw renders visible rows
 * directly when they sit fully inside listArea, and otherwise through a one-row off-screen buffer
 * cropped at the edge. Pointer handlers track the pressed row, report a click when press and
 * release agree, and ask IListDownloadMore for more rows when the scroller reaches the trigger
 * point. isDownloading blocks further requests until downloadFinish.
 */
package com.evrabex.window.control.list;

import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.resource.SoundManager;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.control.ScrollControl;
import com.evrabex.window.layout.ILayoutBackground;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class RectList extends BaseList {

	protected ILayoutBackground layoutBackground;// 列表的背景的绘制
	protected ScrollControl scroll;
	protected Rectangle listArea;
	protected Image bufferImage;
	protected Graphics bufferGraphics;
	protected Paint pClear;

	protected boolean isPressed;
	protected boolean isDownloading;

	protected IListDownloadMore downloadMore;// 下载到底部

	protected short pressID;
	/**
	 * Exclusive end of the visible row range, clamped to lineCount by setTopAndBottom.
	 */
	protected short lineEnd;// 这是加上未绘制过该行用到的 lineOff和lineEnd共同作用用以绘制显示在列表上的

	/**
	 * Set only for the duration of a click callback, then zeroed, so listeners must read them
	 * inside the callback.
	 */
	public int click_x;
	public int click_y;
	public int pressed_x;
	public int pressed_y;

	private boolean scrollToCenter;// 滑动到中间点
	private boolean isDraggedFlag;// isPressed是否是滑动的触发

	public RectList() {
		// Leaves scroll null; setScroll must be called before initCount or any drawing or pointer
		// method.
		super(true, false, false);
	}

	public RectList(int x, int y, int width, int height, int lineCount, int lineHeight) {
		this(x, y, width, height, lineCount, lineHeight, true);
	}

	public RectList(int x, int y, int width, int height, int lineCount, int lineHeight, boolean isRound) {
		super(true, false, false);
		scroll = new ScrollControl(x, y, width, height, isRound);
		initCount(lineCount, lineHeight);
	}

	public RectList(int x, int y, int width, int height, int lineCount, int lineHeight, boolean isRound, boolean horizontal) {
		super(true, false, false);
		setIsHorizontalScroll(horizontal);
		scroll = new ScrollControl(x, y, width, height, isRound, horizontal);
		initCount(lineCount, lineHeight);
	}

	private int getGapSpace() {
		int space = 0;
		int lines = lineCount * lineHeight;
		// Half the leftover width when all rows fit, e.g. 3 rows of 40 in a width of 200 gives
		// (200-120)/2 = 40.
		if (lines < listArea.w) {
			space = (listArea.w - lines) / 2;
		}
		return space;
	}

	private void isMoveBottom() {
		if (scroll.isStartDownload()) {
			reqAddMore();
		}
	}

	private void reqAddMore() {
		if (!isDownloading && downloadMore != null) {
			// Stops scroll momentum, and the flag stays set until downloadFinish, so one request
			// is made per load.
			scroll.speed = 0;
			isDownloading = true;
			downloadMore.downloadMoreList();
		}
	}

	public boolean InClickArea(int x, int y) {
		return false;
	}

	protected void clearImageBuffer() {
		// The DST_OUT paint erases one row's area of the buffer to transparent so the previous
		// row's pixels do not show through.
		bufferGraphics.getCanvas().drawRect(0, 0, horizontalScroll ? lineHeight : listArea.w, horizontalScroll ? listArea.h : lineHeight, pClear);
	}

	@Override
	public void destroy() {
		if (bufferImage != null) {
			bufferImage.recycle();
			bufferImage = null;
		}
		scroll.clean();
	}

	@Override
	public void doing() {
		if (visible) {
			// Order matters: the scroller moves first, then the visible range is recomputed from
			// the new offset, then the download trigger is checked.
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
			if (horizontalScroll) {
				// The clip is inset by 20 pixels at both ends of the scroll axis.
				g.setClip(listArea.x + 20, listArea.y, listArea.w - 40, listArea.h);
			} else {
				g.setClip(listArea.x, listArea.y + 20, listArea.w, listArea.h - 40);
			}
			if (lineCount > 0) {
				boolean isPressedLine = false;
				for (int i = lineOff; i < lineEnd && i < lineCount; i++) {
					// Both coordinates are computed, then the one that is not on the scroll axis
					// is reset to the list origin.
					int drawX = listX + lineHeight * i + scroll.offset;
					int drawY = listY + lineHeight * i + scroll.offset;
					if (!horizontalScroll) {
						drawX = listX;
					}
					if (horizontalScroll) {
						drawY = listY;
					}
					isPressedLine = i == pressID;
					drawLine(g, i, drawX, drawY, isPressedLine);
					// After release, the highlight is cleared once the pressed row has been drawn.
					if (!isPressed && isPressedLine) {
						pressID = -1;
					}
				}
			}
			scroll.draw(g);
		}
	}

	@Override
	protected void drawBackground(Graphics g) {
		if (layoutBackground != null) {
			layoutBackground.drawBackground(g, listArea.x, listArea.y, listArea.w, listArea.h);
		}
	}

	@Override
	protected void drawCaption(Graphics g) {
	}

	@Override
	protected void drawLine(Graphics g, int index, int x, int y, boolean isSelected) {
		if (drawLine != null) {
			if (horizontalScroll) {
				// A row whose leading and trailing points both test inside listArea is drawn
				// directly. If only one end is inside, the row is drawn into the buffer at 0,0 and
				// the visible slice is copied out. A row with neither point inside is skipped.
				if (Rectangle.isIn(x, y, listArea) && Rectangle.isIn(x + lineHeight, y, listArea)) {
					HighGraphics.clipGame(g);
					drawLine.drawLine(g, index, x, y, isSelected);
				} else if (Rectangle.isIn(x, y, listArea)) {
					bufferGraphics.setClip(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
					clearImageBuffer();
					drawLine.drawLine(bufferGraphics, index, 0, 0, isSelected);
					// Copies from the buffer's start a width running up to listArea's far edge.
					HighGraphics.drawImage(g, bufferImage, x, y, 0, 0, listArea.w + listArea.x - x, bufferImage.getHeight());
				} else if (Rectangle.isIn(x + lineHeight, y, listArea)) {
					bufferGraphics.setClip(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
					clearImageBuffer();
					drawLine.drawLine(bufferGraphics, index, 0, 0, isSelected);
					// Skips the part left of listArea by starting the copy at listArea.x - x in
					// the buffer.
					HighGraphics.drawImage(g, bufferImage, listArea.x, y, listArea.x - x, 0, x + lineHeight - listArea.x, bufferImage.getHeight());
				}
			} else {
				if (Rectangle.isIn(x, y, listArea) && Rectangle.isIn(x, y + lineHeight, listArea)) {
					HighGraphics.clipGame(g);
					drawLine.drawLine(g, index, x, y, isSelected);
				} else if (Rectangle.isIn(x, y, listArea)) {
					bufferGraphics.setClip(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
					clearImageBuffer();
					drawLine.drawLine(bufferGraphics, index, 0, 0, isSelected);
					// Vertical case, e.g. listArea y 100, h 300, lineHeight 40 and a row at y 380
					// keeps its top 100+300-380 = 20 pixels.
					HighGraphics.drawImage(g, bufferImage, x, y, 0, 0, bufferImage.getWidth(), listArea.h + listArea.y - y);
				} else if (Rectangle.isIn(x, y + lineHeight, listArea)) {
					bufferGraphics.setClip(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
					clearImageBuffer();
					drawLine.drawLine(bufferGraphics, index, 0, 0, isSelected);
					HighGraphics.drawImage(g, bufferImage, x, listArea.y, 0, listArea.y - y, bufferImage.getWidth(), y + lineHeight - listArea.y);
				}
			}
		}
	}

	protected void eventCallback(int index) {
		if (index > -1) {
			// The sound plays only for a real row; the callback runs unconditionally, so callers
			// must have set eventCallback.
			SoundManager.getInstance().playEffect(R.raw.sfx_001, false);
		}
		eventCallback.eventCallback(new EventResult(0, index), this);
	}

	protected int getClickedIndex(int x, int y) {
		// Only rows in the visible range are tested; a miss returns -1.
		for (int i = lineOff; i < lineEnd && i < lineCount; i++) {
			if (horizontalScroll) {
				if (Rectangle.isIn(x, y, listX + lineHeight * i + scroll.offset, listY, lineHeight, listArea.h)) {
					return i;
				}
			} else {
				int drawY = listY + lineHeight * i + scroll.offset;
				if (Rectangle.isIn(x, y, listX, drawY, listArea.w, lineHeight)) {
					return i;
				}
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

	public boolean getPressed() {
		return isPressed;
	}

	public Rectangle getRectArea() {
		return listArea;
	}

	public ScrollControl getScroll() {
		return scroll;
	}

	public int getSelectY() {
		return (listY + getSelectedIndex() * lineHeight) + scroll.offset;
	}

	public int getSelectedLineY() {
		return (listY + selectedID * lineHeight) + scroll.offset;
	}

	protected void initBuffer() {
		// Built once, and only when rows can fill the area, sized to a single row across the list.
		if (lineCount >= lineMax && bufferImage == null) {
			bufferImage = Image.createImage("RectList" + hashCode(), horizontalScroll ? (int)lineHeight : listArea.w,
					horizontalScroll ? listArea.h : (int)lineHeight);
			bufferGraphics = bufferImage.getGraphics();
			bufferGraphics.setFont(SimpleUtil.SMALL_FONT);

			pClear = new Paint();
			pClear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
			pClear.setColor(0xffffffff);
		}
	}

	/**
	 * @param lineCount 有效行的总数
	 * @param lineHeight 每行的高
	 */
	public void initCount(int lineCount, int lineHeight) {
		scroll.initScroll(lineCount * lineHeight);
		scroll.setLineHight(lineHeight);
		listArea = scroll.drawArea;

		// Rows per view round up, e.g. a height of 300 with lineHeight 40 gives 7 rem 20, so 8.
		int line = (horizontalScroll ? listArea.w : listArea.h) / lineHeight;
		if ((horizontalScroll ? listArea.w : listArea.h) % lineHeight > 0) {
			line++;
		}
		initPrams(lineCount, listArea.x, listArea.y, lineHeight, line);
		initBuffer();
		setTopAndBottom();
		isDownloading = false;
		scroll.offset = 0;
		// initPrams selected row 0, so this clears it and the list starts with no selection.
		selectedID = -1;
	}

	@Override
	public void pointerDragged(int x, int y) {
		if (visible) {
			scroll.pointerDragged(x, y);
			if (isPressed) {
				// A press survives only while the drag gap stays below 5 pixels; otherwise the
				// press and selection are cancelled.
				if (Math.abs(scroll.gap) < 5 && pressID > -1) {
					pressID = (short) getClickedIndex(x, y);
				} else {
					pressID = -1;
					selectedID = -1;
				}
				if (Math.abs(scroll.gap) >= 1) {
					isDraggedFlag = true;
				}
			}
		}
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		if (visible) {
			scroll.pointerPressed(x, y);
			if (scroll.isCanPressed(x, y)) {
				isPressed = true;
				pressed_x = x;
				pressed_y = y;
				// selectedID mirrors the pressed row, so the release can compare the two.
				pressID = (short) getClickedIndex(x, y);
				selectedID = pressID;
			} else {
				pressed_x = 0;
				pressed_y = 0;
			}
		}
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		if (visible) {
			scroll.pointerReleased(x, y);
			if (!isPressed) {
				pressID = -1;
				selectedID = -1;
			}
			// A click fires when the release matches the press; if both are -1 it reports -1 with
			// no sound.
			if (pressID == selectedID && eventCallback != null) {
				click_x = x;
				click_y = y;
				eventCallback(selectedID);
			}
			click_x = 0;
			click_y = 0;
			pressed_x = 0;
			pressed_y = 0;
			isPressed = false;
			isDraggedFlag = false;
		}
	}

	public void resumeCount(int count) {
		// Unlike initCount, the offset and selection are kept, so rows can be appended without
		// jumping.
		scroll.initScroll(lineHeight * count);
		lineCount = (short) count;
		initBuffer();
	}

	public void setAutoSpeed(int speed) {
		scroll.setAutoSpeed(speed);
	}

	@Override
	public void setCanScrollCenter(boolean scroll) {
		super.setCanScrollCenter(scroll);
		this.scroll.setCanScrollCenter(scroll);
	}

	public void setEventCallback(IEventCallback eventCallback) {
		this.eventCallback = eventCallback;
	}

	public void setIsAutoSpeed(boolean autoSpeed) {
		scroll.setAutoSpeed(autoSpeed);
	}

	public void setLayoutBackground(ILayoutBackground background) {
		layoutBackground = background;
	}

	public void setListDownloadMore(IListDownloadMore downListMore) {
		downloadMore = downListMore;
	}

	public void setPressIDNull() {
		pressID = -1;
		selectedID = -1;
	}

	public void setScroll(ScrollControl scroll) {
		this.scroll = scroll;
	}

	/**
	 * 列表滚动到某项
	 * 
	 * @param index
	 */
	public void setScroll2Index(int index) {
		// Puts the row's top at the middle of the area, e.g. index 5, lineHeight 40 and height 300
		// give -200+150 = -50. With canScrollCenter the width is used instead.
		int roll = -index * lineHeight + scroll.drawArea.h / 2;
		if (canScrollCenter) {
			roll = -index * lineHeight + scroll.drawArea.w / 2;
		}
		scroll.setOffset(roll);
	}

	public void setScrollBarImage(Image image) {
		scroll.imgScrollBar = image;
	}

	/**
	 * 滚动到选择值 如果允许点击左右滚动 则手动修改
	 * 
	 * @param index
	 */
	public void setScrollIndexByButton(int index) {
		// Row past the far edge aligns its end to the width, e.g. index 4, lineHeight 40, offset 0
		// and width 180 give 180-200 = -20. A row before the start aligns its start to 0, and
		// otherwise the offset is kept.
		int roll = (index + 1) * lineHeight + scroll.offset > scroll.drawArea.w ? scroll.drawArea.w - (index + 1) * lineHeight
				: lineHeight * index + scroll.offset < 0 ? -index * lineHeight : scroll.offset;
		// When all rows fit, they are centred instead.
		if (getGapSpace() > 0) {
			scroll.initOffset(getGapSpace());
		} else {
			scroll.setOffset(roll);
		}
	}

	protected void setTopAndBottom() {
		int line = 0;
		int gap = Math.abs(scroll.offset);
		// A positive offset means no rows are scrolled out, so the range starts at 0 with no extra
		// gap.
		if (scroll.offset < 0) {
			line = Math.abs(scroll.offset) / lineHeight;
		} else {
			gap = 0;
		}
		lineOff = (short) line;
		int end = (listArea.h + gap) / lineHeight;

		if (horizontalScroll) {
			end = (listArea.w + gap) / lineHeight;
			lineEnd = (short) (gap + listArea.w % lineHeight > 0 ? end + 1 : end);
		} else {
			// E.g. offset -90, lineHeight 40, height 300 gives lineOff 2, end 390/40 = 9, and
			// since 390%40 > 0, lineEnd 10.
			lineEnd = (short) ((gap + listArea.h) % lineHeight > 0 ? end + 1 : end);
		}
		if (lineEnd > lineCount) {
			lineEnd = lineCount;
		}
	}
}

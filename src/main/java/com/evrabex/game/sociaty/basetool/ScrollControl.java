/*
 * Tracks a scroll offset for a rectangular area along one axis, chosen by horizontalEnable, and
 * moves it by drags and by a fling that slows down. pointerPressed records the start coordinate.
 * pointerDragged moves the offset by each step. pointerReleased turns the last step into a speed,
 * and doing() lowers that speed by one each frame. initScroll must run before the others, because
 * the content size it sets decides whether scrolling and the bar are enabled.
 */
package com.evrabex.game.sociaty.basetool;

import com.dorvafen.platform.R;
import com.evrabex.common.Rectangle;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.control.Control;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ScrollControl extends Control {

	private boolean isPressed;

	/**
	 * Last pointer coordinate on the scroll axis; in horizontal mode it holds x, not y.
	 */
	public int beginY;
	public int contentHeight;
	public int contentWidth;
	public int offset;

	public Rectangle scrollArea;
	public static int MAX_SPEED = 30;
	public int gap;

	public int speed;

	// 滚动条相关参数
	public boolean hasScrollBar;

	public int scrollBarOffset;

	public Image imgScrollBar;

	public boolean isBarVisible;

	public boolean horizontalEnable;

	/**
	 * 
	 * @param x
	 *            滚动区域
	 * @param y
	 *            滚动区域
	 * @param w
	 *            滚动区域
	 * @param h
	 *            滚动区域
	 * @param hasScrollBar
	 *            是否显示滚动条
	 * @param horizontal
	 *            true 横向滚动
	 * 
	 */
	public ScrollControl(int x, int y, int w, int h, boolean hasScrollBar,
			boolean horizontal) {
		scrollArea = new Rectangle(x, y, w, h);
		this.hasScrollBar = hasScrollBar;
		scrollBarOffset = 0;
		this.horizontalEnable = horizontal;
	}

	/**
	 * Maps the scrolled fraction onto the free track length. Example, vertical: offset -150,
	 * contentHeight 500, area height 200 and bar image height 40 give 150 / 300 * 160 = 80 pixels.
	 * initScroll sets isBarVisible only when the content is longer than the area, so the divisor
	 * is not zero.
	 */
	protected void calcScrollBarOffset() {
		if (hasScrollBar && isBarVisible) {
			if (horizontalEnable) {
				scrollBarOffset = (int) ((float) Math.abs(offset)
						/ ((contentWidth - (scrollArea.w))) * (scrollArea.w - imgScrollBar
						.getHeight()));// 滚动百分比转移到滚动条高度偏移量
			} else {
				scrollBarOffset = (int) ((float) Math.abs(offset)
						/ ((contentHeight - (scrollArea.h))) * (scrollArea.h - imgScrollBar
						.getHeight()));// 滚动百分比转移到滚动条高度偏移量
			}
		}
	}

	public void clean() {
		if (imgScrollBar != null) {
			imgScrollBar.getBitmap().recycle();
			imgScrollBar = null;
		}
	}

	/**
	 * Friction step: speed moves one toward 0 before it is applied. A fling at 30 moves 29 + 28 +
	 * ... + 0 = 435 pixels over 30 frames, with setOffsetY clamping at the ends.
	 */
	@Override
	public void doing() {
		if (speed > 0) {
			speed--;
		} else if (speed < 0) {
			speed++;
		}
		setOffsetY(speed);
		calcScrollBarOffset();
	}

	@Override
	public void draw(Graphics g) {
		if (hasScrollBar && isBarVisible) {
			if (horizontalEnable) {
				HighGraphics.drawImageRotate(g, imgScrollBar, scrollArea.x
								+ scrollBarOffset,
						scrollArea.y,
						imgScrollBar.getWidth(),
						imgScrollBar.getHeight(), 0, 0, 5);
			} else {
				// 画滚动条
				HighGraphics.drawImage(g, imgScrollBar, scrollArea.x
								+ scrollArea.w,
						scrollArea.y + +imgScrollBar.getHeight() / 2
								+ scrollBarOffset, 0, 0, imgScrollBar.getWidth(),
						imgScrollBar.getHeight(), 2);
			}
		}
	}

	/**
	 * size is the content length along the scroll axis. setOffsetY(0) pulls the current offset
	 * back into the new range; when the content fits, the offset is reset to 0.
	 */
	public void initScroll(int size) {
		if (horizontalEnable) {
			contentWidth = size;
			if (contentWidth <= scrollArea.w) {
				isBarVisible = false;
			} else {
				isBarVisible = true;
			}
		} else {
			contentHeight = size;
			if (contentHeight <= scrollArea.h) {
				isBarVisible = false;
			} else {
				isBarVisible = true;
			}
		}

		// The bar image is loaded on the first call that needs it; after clean() nulls it, the
		// next such call loads it again.
		if (hasScrollBar && isBarVisible && imgScrollBar == null) {
			imgScrollBar = ImagesUtil.createImage(R.drawable.scroll_bar);
		}
		if (!isBarVisible) {
			offset = 0;
		}
		setOffsetY(0);
	}

	public boolean isCanPressed(int x, int y) {
		return Rectangle.isIn(x, y, scrollArea);
	}

	// 已滚动到内容末端时返回 true
	public boolean isStartDownload() {
		// Example: with area 200 and content 500 this is true once offset reaches -300; content
		// that fits never counts as scrolled to the end.
		if (horizontalEnable) {
			if (offset <= scrollArea.w - contentWidth
					&& scrollArea.w < contentWidth) {
				return true;
			}
		} else {
			if (offset <= scrollArea.h - contentHeight
					&& scrollArea.h < contentHeight) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void pointerDragged(int x, int y) {
		if (isPressed) {
			if (horizontalEnable) {
				gap = x - beginY;
				setOffsetY(gap);
				beginY = x;
			} else {
				gap = y - beginY;
				setOffsetY(gap);
				beginY = y;
			}
		}
	}

	/**
	 * A drag starts only when the content overflows the area and the press lands inside it.
	 * Zeroing speed stops a fling that is still running. The base class's result is returned
	 * whether or not a drag began.
	 */
	@Override
	public boolean pointerPressed(int x, int y) {
		if (horizontalEnable) {
			if (scrollArea.w < contentWidth && isCanPressed(x, y)) {
				beginY = x;
				speed = 0;
				isPressed = true;
			}
		} else {
			if (scrollArea.h < contentHeight && isCanPressed(x, y)) {
				beginY = y;
				speed = 0;
				isPressed = true;
			}
		}

		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		if (isPressed) {
			if (horizontalEnable) {
				// If the release point differs from the last drag point, that final step becomes
				// the fling. Otherwise gap still holds the last drag step, or 0 when there was no
				// drag, because setSpeed clears it.
				if (x != beginY) {
					gap = x - beginY;
				}
				setSpeed(gap);
				isPressed = false;
			} else {
				if (y != beginY) {
					gap = y - beginY;
				}
				setSpeed(gap);
				isPressed = false;
			}
		}
	}

	/**
	 * Moves the offset by value and clamps it to between (area length - content length) and 0.
	 * Example, vertical: area 200, content 500, offset -280 and value -40 give -320, which is
	 * below -300, so offset becomes -300. When the content fits, the offset is left as it is.
	 */
	protected void setOffsetY(int value) {
		if (horizontalEnable) {
			if (scrollArea.w < contentWidth) {
				if (offset + value < scrollArea.w - contentWidth) {
					offset = scrollArea.w - contentWidth;
				} else if (offset + value > 0) {
					offset = 0;
				} else {
					offset += value;
				}
			}
		} else {
			if (scrollArea.h < contentHeight) {
				if (offset + value < scrollArea.h - contentHeight) {
					offset = scrollArea.h - contentHeight;
				} else if (offset + value > 0) {
					offset = 0;
				} else {
					offset += value;
				}
			}
		}
	}

	/**
	 * A 50-pixel flick starts at 30. Clearing gap makes a later press and release with no drag
	 * fling at 0.
	 */
	protected void setSpeed(int sp) {
		if (sp > MAX_SPEED) {
			sp = MAX_SPEED;
		} else if (sp < -MAX_SPEED) {
			sp = -MAX_SPEED;
		}
		speed = sp;
		gap = 0;
	}

}

/*
 * Implements a vertical list whose selected row is whichever one sits in a one-row band centred in
 * the list area, startY pixels below its top. A tap on an unselected row targets that row; any
 * other release projects the fling speed to a stopping point and snaps it to the nearest row.
 * scroll turns the remaining distance into a starting speed. The inner scroll control then decays
 * that speed by one per tick and creeps one pixel at a time onto targetOffset. doing recomputes
 * selectedID from the offset and fires eventCallback once after each release, when the speed
 * reaches zero.
 */
package com.evrabex.window.control.list;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.evrabex.adapter.Debug;
import com.evrabex.common.Rectangle;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.control.ScrollControl;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 一个循环列表
 * 
 */
public class RectLoopList extends RectList {
	/**
	 * Row chosen by the last press or release; -1 when the release point hit no row.
	 */
	protected int targetID;// int offset=-(id)*lineheight
	/**
	 * Offset that gotoTarget steps toward, one pixel per tick, once the scroll speed is zero.
	 */
	protected int targetOffset;// 现在本该在的位置
	/**
	 * True once eventCallback has fired for the current settle; cleared on release so doing
	 * reports the newly settled row.
	 */
	protected boolean isCallback;// 本轮已回调
	/**
	 * Distance from the list top to the centred selection band; every row's y in draw and hit
	 * testing includes it.
	 */
	protected int startY;

	/**
	 * 
	 * @param posX
	 * @param posY
	 * @param recWidth
	 * @param recHeight
	 * @param maxLine
	 * @param lineHeight
	 * @param canRoll
	 */
	public RectLoopList(int posX, int posY, int recWidth, int recHeight,
			int maxLine, int lineHeight, boolean canRoll) {
		scroll = new LoopScrollControl(posX, posY, recWidth, recHeight, canRoll);
		initCount(maxLine, lineHeight);
	}

	/**
	 * Returns the smallest starting speed whose decaying sum speed + (speed-1) + ... + 1 reaches
	 * the distance, capped at MAX_SPEED, with the distance's sign. E.g. 10 subtracts 1, 2, 3, 4 to
	 * reach 0, so 4 (4+3+2+1 = 10); 0 gives 0.
	 */
	public int calSpeed(int targetOffset) {
		int speed = 0;// 如果不能直接到达，将有所加速
		int k = targetOffset > 0 ? 1 : -1;
		for (int remain = targetOffset * k; remain > speed; remain -= speed) {
			speed++;
			if (speed >= LoopScrollControl.MAX_SPEED) {
				speed = LoopScrollControl.MAX_SPEED;
			}
		}
		return speed * k;
	}

	/**
	 * Total travel for a speed that drops by one per step until zero, keeping the sign: 4 gives
	 * 4+3+2+1 = 10, -3 gives -6.
	 */
	protected int calcDistance(int speed) {
		// 判断SPEED的正负性
		int k = speed > 0 ? 1 : -1;
		speed *= k;
		int distance = 0;
		while (speed > 0) {
			distance += speed--;
		}
		return distance * k;
	}

	// 根据偏移计算ID
	protected int calcID(int offset) {
		// Rounds offset / lineHeight to the nearest row, exact halves rounding down: with
		// lineHeight 40, offset 90 gives 2 and 110 gives 3. An empty list gives -1.
		int id = -1;
		if (lineCount > 0) {
			id = offset / lineHeight;
			if ((offset % lineHeight) > lineHeight / 2) {
				id++;
			}
		}
		return id;
	}

	protected void calcTargetOffset(int speed) {
		// Only recomputes when the content is taller than the area below startY; otherwise
		// targetOffset keeps its previous value.
		if (listArea.h < scroll.contentHeight - startY) {
			int distance = calcDistance(speed);
			// Projected stopping point; the snapping below works on its magnitude and restores the
			// sign with k.
			int revise = scroll.offset + distance;
			int k = revise > 0 ? 1 : -1;
			revise *= k;
			int remainder = revise % lineHeight;
			// 对齐到最近的行
			if (remainder > lineHeight / 2) {
				revise += (lineHeight - remainder);
			} else {
				revise -= remainder;
			}
			// Clamps to the same range as setOffsetY. E.g. lineHeight 40, offset -50, distance
			// -15: revise -65, magnitude 65, remainder 25 > 20, so 80 and target -80.
			if (revise * (k) <= -scroll.contentHeight + lineHeight) {
				targetOffset = -scroll.contentHeight + lineHeight;
			} else if (revise * (k) >= 0) {
				targetOffset = 0;
			} else {
				targetOffset = k * revise;
			}
			Debug.i("RectLoopList.targetOffset=" + k * revise);
		}
	}

	protected void calcTargetOffsetById(int targetID) {
		// With this offset the row's y in draw becomes listY + startY, placing it exactly in the
		// selection band.
		targetOffset = -(targetID) * lineHeight;
	}

	public void doing() {
		super.doing();
		// scroll.offset never goes above 0, so the negated value is the pixel distance scrolled
		// past row 0.
		selectedID = (short) calcID(-scroll.offset);
		// Fires on the first tick the speed is zero after a release, and only for a real row.
		if (scroll.speed == 0 && eventCallback != null && !isCallback
				&& selectedID > -1) {
			eventCallback(selectedID);
			isCallback = true;
		}
	}

	public void draw(Graphics grphc) {
		drawBackground(grphc);
		drawCaption(grphc);
		if (lineCount > 0) {
			for (int id = 0; id < lineCount; id++) {
				// startY shifts every row down so that offset -id*lineHeight puts row id in the
				// band; clipping against listArea happens in drawLine.
				int y = listY + id * lineHeight + scroll.offset + startY;
				if (lineHeight + y > listY || y < listY) {
					drawLine(grphc, id, listX, y, id == selectedID);
				}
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
			// 整行在列表区域内
			if (Rectangle.isIn(left, top, listArea)
					&& Rectangle.isIn(left, lineHeight + top, listArea)) {
				// Row lies wholly in listArea with its bottom edge inside the band, so it
				// straddles the band's top edge. The part inside the band is highlighted if this
				// row or the next is selected, and the part above is drawn plain. Each part is
				// rendered at 0,0 into the one-row buffer and a slice is copied out.
				if (lineHeight + top > listArea.y + startY
						&& lineHeight + top < listArea.y + startY + lineHeight) {
					// 下方:
					bufferGraphics.setClip(0, 0, listArea.w, listArea.h);
					clearImageBuffer();
					// 若选中或下边为选中，则可得到绘制
					drawLine.drawLine(bufferGraphics, id, 0, 0,
							(selectedID == id || selectedID == id + 1));
					HighGraphics
							.drawImage(grphc, bufferImage, left, listArea.y
									+ startY, 0, listArea.y + startY - top,
									bufferImage.getWidth(), lineHeight + top
											- listArea.y - startY);

					// 上方
					bufferGraphics.setClip(0, 0, listArea.w, listArea.h);
					clearImageBuffer();
					drawLine.drawLine(bufferGraphics, id, 0, 0, false);
					HighGraphics.drawImage(grphc, bufferImage, left, top, 0, 0,
							bufferImage.getWidth(), listArea.y + startY - top);

				} else if (top > listArea.y + startY
						&& top < listArea.y + startY + lineHeight) {
					// 上方
					bufferGraphics.setClip(0, 0, listArea.w, listArea.h);
					// Top edge is inside the band, so the row straddles the band's bottom edge.
					// The slice inside the band is highlighted if this row or the previous one is
					// selected; the part below the band is drawn plain.
					clearImageBuffer();
					drawLine.drawLine(bufferGraphics, id, 0, 0,
							(selectedID == id || selectedID == id - 1));
					HighGraphics.drawImage(grphc, bufferImage, left, top, 0, 0,
							bufferImage.getWidth(), listArea.y + startY
									+ lineHeight - top);

					// 下方
					bufferGraphics.setClip(0, 0, listArea.w, listArea.h);
					clearImageBuffer();
					drawLine.drawLine(bufferGraphics, id, 0, 0, false);
					HighGraphics.drawImage(grphc, bufferImage, left, listArea.y
							+ startY + lineHeight, 0, listArea.y + startY
							+ lineHeight - top, bufferImage.getWidth(), top
							- listArea.y - startY);

				}
				else {
					// Row does not cross the band, so it is drawn straight onto the screen at its
					// own position.
					grphc.setClip(left, top, listArea.w, listArea.h);
					drawLine.drawLine(grphc, id, left, top, isSelected);
				}
			}
			// 下方超限
			else if (Rectangle.isIn(left, top, listArea)) {
				// Bottom runs past listArea: only the first listArea.y + listArea.h - top pixel
				// rows of the buffer are copied.
				bufferGraphics.setClip(0, 0, listArea.w, listArea.h);
				clearImageBuffer();
				drawLine.drawLine(bufferGraphics, id, 0, 0, isSelected);
				HighGraphics.drawImage(grphc, bufferImage, left, top, 0, 0,
						bufferImage.getWidth(), listArea.h + listArea.y - top);
			}
			// 上方超限
			else if (Rectangle.isIn(left, lineHeight + top, listArea)) {
				// Top is above listArea: the slice starting listArea.y - top pixels into the row
				// is copied to the area's top edge.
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
	 * Linear hit test using the same row y as draw, startY included; -1 when no row contains the
	 * point.
	 */
	protected int getClickedIndex(int mouseX, int mouseY) {
		for (int id = 0; id < lineCount; id++) {
			int y = listY + id * lineHeight + scroll.offset + startY;
			if (Rectangle.isIn(mouseX, mouseY, listX, y, listArea.w, lineHeight)) {
				return id;
			}
		}
		return -1;
	}

	/**
	 * 用于重新生成BUFFER;
	 */
	protected void initBuffer() {
		// The buffer holds one row, listArea.w by lineHeight. pClear uses DST_OUT, which erases
		// destination pixels where it paints.
		if (lineCount > 1) {
			bufferImage = Image.createImage("RectLoopList" + this.hashCode(),
					listArea.w, lineHeight);
			bufferGraphics = bufferImage.getGraphics();
			bufferGraphics.setFont(SimpleUtil.SMALL_FONT);
			pClear = new Paint();
			pClear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

			pClear.setColor(Color.WHITE);
		}
	}

	/**
	 * 设置总数和行高, 并将选中区域居中
	 * 
	 * @param maxMsgCount
	 * @param y
	 */
	public void initCount(int maxMsgCount, int y) {
		super.initCount(maxMsgCount, y);
		if (maxMsgCount > 0) {
			// Centres one row in the area: height 200 and row 40 give startY 80. A count of zero
			// leaves startY unchanged.
			startY = (listArea.h - y) / 2;
		}
		// 防止突然变化下的回掉
		selectedID = (short) (calcID(-scroll.offset));
		isCallback = true;
	}

	public void pointerDragged(int x, int y) {
		super.pointerDragged(x, y);
		if (visible && isPressed) {
			// While dragging, the target follows the finger, so gotoTarget does not pull the list
			// back.
			targetOffset = scroll.offset + scroll.gap;
		}
	}

	public boolean pointerPressed(int x, int y) {
		boolean rst = super.pointerPressed(x, y);
		if (visible) {
			// Remembered so scroll can tell a tap (release on the same row) from a drag.
			targetID = pressID;
		}
		return rst;
	}

	public void pointerReleased(int x, int y) {
		if (visible) {
			scroll.pointerReleased(x, y);
			if (isPressed) {
				// A release on the pressed, not yet selected row picks ID mode in scroll; anything
				// else uses the fling speed.
				targetID = getClickedIndex(x, y);
				scroll(scroll.speed);
				isCallback = false;
			}
			isPressed = false;
		}
	}

	public void resumeCount(int maxMsgCount) {
		super.resumeCount(maxMsgCount);
		if (maxMsgCount > 0) {
			// Same centring as initCount, using the current lineHeight.
			startY = (listArea.h - lineHeight) / 2;
		}
		// 防止突然变化下的回掉
		selectedID = (short) (calcID(-scroll.offset));
		isCallback = true;

	}

	protected void scroll(int speed) {
		// ID mode needs press and release on the same valid row that is not already selected;
		// otherwise the fling is projected and snapped.
		if (targetID == pressID && targetID != selectedID && targetID > -1) {// 进入ID单点模式
			calcTargetOffsetById(targetID);
		} else {
			calcTargetOffset(speed);// 进入速度模式
		}
		// 比较位置差
		int distance = targetOffset - scroll.offset;
		// Turns the remaining gap into a starting speed; e.g. a gap of -10 gives speed -4.
		scroll.speed = calSpeed(distance);
	}

	/**
	 * 此类为自动选择最佳滚动距离
	 */
	protected class LoopScrollControl extends ScrollControl {
		public LoopScrollControl(int posX, int posY, int recWidth,
				int recHeight, boolean canRoll) {
			super(posX, posY, recWidth, recHeight, canRoll);
			// Caps the speed calSpeed may return.
			MAX_SPEED = 20;
		}

		public void doing() {
			// 速度逐步衰减, 为0时由gotoTarget自行移动到targetOffset
			if (speed > 0) {
				speed--;
			} else if (speed < 0) {
				speed++;
			}
			gotoTarget(speed);
			calcScrollBarOffset();
			btnLayout.doing();
			// tick counts up and wraps back to -10 once it passes 10.
			if (tick++ > 10) {
				tick = -10;
			}
		}

		protected void gotoTarget(int speed) {
			// 速度为0时，逐步移动到指定位置
			if (speed == 0) {
				if (offset > RectLoopList.this.targetOffset) {
					setOffsetY(-1);
				} else if (offset < RectLoopList.this.targetOffset) {
					setOffsetY(1);
				}
			} else {
				setOffsetY(speed);
			}
		}

		protected void setOffsetY(int offset) {
			// Clamps the offset so it never goes above 0 or below -contentHeight + lineHeight.
			if (this.offset + offset <= -contentHeight + RectLoopList.this.lineHeight) {
				this.offset = -contentHeight + RectLoopList.this.lineHeight;
			} else if (this.offset + offset >= 0) {
				this.offset = 0;
			} else {
				this.offset += offset;
			}
		}
	}

}

/*
 * A horizontally paged tab strip: count pages, each lineWidth wide, sit side by side, and a pixel
 * offset chooses which part shows inside rect. The inner SlideTouch turns pointer events into that
 * offset, clamped to 0..(count-1)*lineWidth, and steps momentum or an eased scroll once per
 * doing(). On release it calls back slideRelease, which either snaps back to the current page or
 * moves one page. SlideTab.doing then advances the offset and recomputes the visible page range
 * that draw relies on. After the finger lifts, a changed curIndex starts a scroll and raises event
 * 1, while a short tap on a page raises event 0.
 */
package com.evrabex.window.control.list;

import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.control.Control;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SlideTab extends Control implements ITouchSlideRelease {
	
	public class SlideTouch {

		/**
		 * Fling speed in pixels per doing() step, used when the release gap exceeds 30.
		 */
		private static final byte MAX_SPEED = 30;

		/**
		 * In this mode motion stops exactly at target; in FLAG_TOUCH_SCROLL momentum decays to
		 * rest.
		 */
		private static final byte FLAG_SCROLL_TARGET = 0;

		private static final byte FLAG_TOUCH_SCROLL = 1;

		private byte flag;

		/** 所有像素 */
		private int totalLength;

		private Rectangle touchArea;

		private ITouchSlideRelease slideRelease;

		/** 开始 的 X */
		private int beginX;

		/** 拖动的距离 */
		public int draggedGap;

		/** 当前的偏移 */
		public int offset;

		/** 滚动的速度 */
		private int speed;

		/** 滚动的加速度 */
		private float acc;

		private boolean pressed;

		private int target;

		public SlideTouch(final int width, final int totalLength, final Rectangle touchArea) {
			this.totalLength = totalLength;
			this.touchArea = touchArea;
			flag = FLAG_TOUCH_SCROLL;
		}

		/**
		 * 修正速度
		 */
		private void correctSpeed(final boolean still) {
			int tempSpeed;
			if (still) {
				tempSpeed = 0;
			} else {
				tempSpeed = 1;
			}
			if (acc < 0) {
				if (speed < tempSpeed) {
					speed = tempSpeed;
					if (still) {
						acc = 0;
					}
				}
			} else {
				if (speed > -tempSpeed) {
					speed = -tempSpeed;
					if (still) {
						acc = 0;
					}
				}
			}
		}

		private boolean isTouchIn(final int x, final int y) {
			return Rectangle.isIn(x, y, touchArea);
		}

		/**
		 * Adds a delta rather than setting the value; with a single page totalLength is 0 and the
		 * offset stays pinned at 0.
		 */
		private void setOffset(final int otf) {
			if (totalLength <= 0) {
				offset = 0;
			} else {
				offset += otf;
				if (offset < 0) {
					offset = 0;
				} else if (offset > totalLength) {
					offset = totalLength;
				}
			}
		}

		/**
		 * speed is an int and acc a float, so speed += acc truncates. A speed of 21 with acc near
		 * -0.99 gives 20, then 19, and so on.
		 */
		public void doing() {
			if (speed != 0) {
				setOffset(speed);
				speed += acc;
				if (flag == FLAG_SCROLL_TARGET) {
					correctSpeed(false);
					Debug.i("SlideTab  doing speed=" + speed + " offset=" + offset + " acc=" + acc + "  target="+target);
					if (acc < 0) {
						if (offset >= target) {
							offset = target;
							speed = 0;
							acc = 0;
							Debug.i("SlideTab doing speed3333");
						}
					} else {
						if (offset <= target) {
							offset = target;
							speed = 0;
							acc = 0;
							Debug.i("SlideTab doing speed4444="+speed);
						}
					}
				} else if (flag == FLAG_TOUCH_SCROLL) {
					correctSpeed(true);
				}
			}
		}

		public ITouchSlideRelease getSlideRelease() {
			return slideRelease;
		}

		public boolean isPressed() {
			return pressed;
		}

		public boolean isStill() {
			return speed == 0;
		}

		/**
		 * Dragging left makes x smaller, so the gap is positive and the offset grows. beginX moves
		 * with every event, so draggedGap is only the last step's delta.
		 */
		public void pointerDragged(final int x, final int y) {
			pressed = true;
			if (isTouchIn(x, y)) {
				speed = 0;
				acc = 0;
				draggedGap = beginX - x;
				setOffset(draggedGap);
				beginX = x;
			}
		}

		public boolean pointerPressed(final int x, final int y) {
			pressed = isTouchIn(x, y);
			beginX = x;
			speed = 0;
			acc = 0;
			if (pressed) {
				flag = FLAG_TOUCH_SCROLL;
			}
			return pressed;
		}

		/**
		 * The gap is measured from the last drag event (or the press). Over 30 px, the strip
		 * flings at MAX_SPEED with deceleration 1 against its direction; otherwise speed is the
		 * gap itself, with no acceleration.
		 */
		public void pointerReleased(final int x, final int y) {
			draggedGap = beginX - x;
			if (draggedGap != 0) {
				int sign = draggedGap / Math.abs(draggedGap);
				if (Math.abs(draggedGap) > 30) {
					speed = sign * MAX_SPEED;
					acc = -1 * sign;
				} else {
					speed = draggedGap;
				}
			}
			Debug.i("SlideTab  pointerReleased speed="+speed);
			pressed = false;
			if (slideRelease != null) {
				slideRelease.slideRelease(x, y, draggedGap);
			}
		}

		/**
		 * @param totalLength the totalLength to set
		 */
		public void resumeCount(int totalLength) {
			this.totalLength = totalLength;
		}

		/**
		 * Picks T = ceil(sqrt(|2*dis|)) steps and a constant acc = -2*dis/T² so that decelerating
		 * motion covers about dis. Example: offset 0, target 240 gives T 22, acc about -0.99 and
		 * speed 21. That falls by one each step, then creeps at 1 until 240 is reached and
		 * snapped. The call is ignored while the finger is down.
		 */
		public void scrollToTarget(final int _targetOffset) {
			Debug.i("SlideTab  scrollToTarget");
			if(!pressed){
				flag = FLAG_SCROLL_TARGET;
				target = _targetOffset;
				int dis = target - offset;
				int tempTime = (int) Math.ceil(Math.sqrt(Math.abs(2 * dis)));
				acc = -2f * dis / (tempTime * tempTime);
				speed = -(int) Math.ceil(acc * tempTime);
				Debug.i("SlideTab  scrollToTarget target = "+target+"  speed="+speed+" acc="+acc+" dis="+dis+"  tempTime="+tempTime);
			}
		}

		public void setSlideRelease(final ITouchSlideRelease slideRelease) {
			this.slideRelease = slideRelease;
		}

	}

	private IEventCallback callback;

	protected Graphics bufferGraphics;

	protected Image bufferImage;

	/** 滑动监听 */
	private SlideTouch mSlideTouch;

	/** 绘图接口 */
	private IAbsoluteLayoutItem absoluteLayoutItem;
	private int beginDrawIndex;// 开始绘图的索引
	private int endDrawIndex;// 结束绘图的索引
	private Rectangle rect;// 矩形的坐标和长宽
	private int lineWidth;// 单行的宽度

	private int count;// 个数

	private int pressIndex;// 当前点击的索引
	private boolean pressed;
	private int selectIndex;// 选择的索引

	private int curIndex;

	private int oldIndex;

	protected Paint pClear;
	private Image imgSlidePosition = ImagesUtil.createImage(R.drawable.avatar_pic_radio);

	/**
	 * @param count 矩形的个数
	 * @param rect 矩形的坐标与长宽
	 * @param absoluteLayoutItem 绘图接口
	 */
	public SlideTab(final int count, final Rectangle rect, final IAbsoluteLayoutItem absoluteLayoutItem) {
		// One page fills the visible width, so the scroll range is (count-1) page widths. The
		// one-page buffer holds pages that are only partly on screen.
		this.lineWidth = rect.w;
		this.count = count;
		this.rect = rect;
		this.absoluteLayoutItem = absoluteLayoutItem;
		this.curIndex = 0;
		// 设置可以绘图的范围
		mSlideTouch = new SlideTouch(rect.w, lineWidth * (count - 1), rect);
		mSlideTouch.setSlideRelease(this);

		bufferImage = Image.createImage("RectList" + hashCode(), lineWidth, rect.h);
		bufferGraphics = bufferImage.getGraphics();
		bufferGraphics.setFont(SimpleUtil.SMALL_FONT);

		pClear = new Paint();
		// DST_OUT with an opaque colour erases whatever it covers to transparent, which is how
		// clearImageBuffer empties the buffer.
		pClear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		pClear.setColor(0xFFFFFFFF);
		this.pressIndex = -1;
		this.selectIndex = -1;
		this.curIndex = 0;
		oldIndex = curIndex;
	}

	/**
	 * Example: lineWidth 240, offset 300 gives begin 1 and end (540/240)+1 = 3, capped at count-1.
	 */
	private void calcDrawIndexBetween() {
		beginDrawIndex = mSlideTouch.offset / lineWidth;
		endDrawIndex = mSlideTouch.offset + rect.w;
		endDrawIndex /= lineWidth;
		endDrawIndex += 1;
		if (endDrawIndex >= count) {
			endDrawIndex = count - 1;
		}
	}

	/**
	 * 绘制表格内容
	 * @param g 绘图接口
	 * @param index 当前绘制的矩形索引
	 * @param x 当前绘制的矩形x
	 * @param y 当前绘制的矩形y
	 * @param w 当前绘制的矩形w
	 * @param h 当前绘制的矩形h
	 */
	private void drawGrid(final Graphics g, final int index, int x, int y, int w, int h, boolean focused) {
		// A page is drawn straight to g when both its left edge and the point one width to the
		// right test inside rect. If only the left point is inside, it is drawn into the buffer,
		// and the leftmost rect.x+rect.w-x columns are copied to x. If only the right point is
		// inside, columns from rect.x-x onward are copied to rect.x. A page matching neither case
		// is not drawn.
		if (absoluteLayoutItem != null) {
			if (Rectangle.isIn(x, y, rect) && Rectangle.isIn(rect.w + x, y, rect)) {
				HighGraphics.clipGame(g);
				absoluteLayoutItem.drawLayoutItem(g, index, x, y, w, h, focused);
			} else {// 同时有1角在矩形内
				if (Rectangle.isIn(x, y, rect)) {// 左升
					bufferGraphics.setClip(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
					clearImageBuffer();
					absoluteLayoutItem.drawLayoutItem(bufferGraphics, index, 0, 0, w, h, focused);
					HighGraphics.drawImage(g, bufferImage, x, y, 0, 0, rect.w + rect.x - x, rect.h);
				} else if (Rectangle.isIn(rect.w + x, y, rect)) {// 右升
					bufferGraphics.setClip(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
					clearImageBuffer();
					absoluteLayoutItem.drawLayoutItem(bufferGraphics, index, 0, 0, w, h, focused);
					HighGraphics.drawImage(g, bufferImage, rect.x, y, rect.x - x, 0, rect.w - rect.x + x, rect.h);
				}
			}
		}
	}

	/**
	 * Tests the touch against each visible page's current on-screen rectangle and returns -1
	 * outside rect or when none matches.
	 */
	private int getPressIndex(int x, int y) {
		int index = -1;
		if (Rectangle.isIn(x, y, rect)) {
			for (int i = beginDrawIndex; i <= endDrawIndex && i < count; i++) {
				if (Rectangle.isIn(x, y, rect.x + lineWidth * i - mSlideTouch.offset, rect.y, lineWidth, rect.h)) {
					index = i;
					break;
				}
			}
		}
		return index;
	}

	/**
	 * pointerDragged already rounded curIndex to the nearest page, so this steps forward only if
	 * the rounding went down. Example: width 240, offset 100 gives curIndex 0, which becomes 1;
	 * offset 150 already gives 1, and this returns false.
	 */
	private boolean next() {
		boolean b = false;
		if (curIndex < count - 1 && mSlideTouch.offset % lineWidth < this.lineWidth / 2) {
			curIndex++;
			b = true;
			Debug.i("SlideTab  next = "+b);
		}else {
			Debug.i("SlideTab  next = "+b);
		}
		return b;
	}

	private boolean prev() {
		boolean b = false;
		if (curIndex > 0 && mSlideTouch.offset % lineWidth > this.lineWidth / 2) {
			curIndex--;
			b = true;
			Debug.i("SlideTab  prev = "+b);
		}else {
			Debug.i("SlideTab  prev = "+b);
		}
		return b;
	}

	/**
	 * Starts an eased scroll back to the left edge of page curIndex.
	 */
	private void rollback() {
		mSlideTouch.scrollToTarget(curIndex * lineWidth);
	}

	/**
	 * 清空目标画布上的内容.
	 */
	protected void clearImageBuffer() {
		bufferGraphics.getCanvas().drawRect(0, 0, lineWidth, rect.h, pClear);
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
		mSlideTouch.doing();
		calcDrawIndexBetween();
		if(curIndex != oldIndex && !pressed){
			mSlideTouch.scrollToTarget(curIndex * lineWidth);
			 oldIndex = curIndex;
			if (callback != null) {
					callback.eventCallback(new EventResult(1, curIndex), this);
			} 
		}
	}

	@Override
	public void draw(Graphics g) {
		for (int i = beginDrawIndex; i <= endDrawIndex; i++) {
			int x = rect.x - mSlideTouch.offset + lineWidth * i;
			drawGrid(g, i, x, rect.y, lineWidth, rect.h, pressIndex == i);
		}
		// The indicator row is centred: dots sit 30 px apart starting count*15 left of centre, so
		// 3 pages centred at 120 start at 75, 105 and 135.
		int x = rect.x+rect.w/2-(count * 15);
		if (count > 1) {
			for (int i = 0; i < count; i++) {
				// The sprite holds two 16x14 frames; the one at x 16 marks the current page.
				HighGraphics.drawImage(g, imgSlidePosition, x + i * 30, rect.y + rect.h - 30, curIndex == i ? 16 : 0, 0, 16, 14);
			}
		}
	}

	public IEventCallback getCallback() {
		return callback;
	}

	public int getCurIndex() {
		return curIndex;
	}

	/** 矩形的坐标 */
	public Rectangle getRect() {
		return rect;
	}

	@Override
	public void pointerDragged(int x, int y) {
		mSlideTouch.pointerDragged(x, y);
		int r = mSlideTouch.offset % lineWidth;
		Debug.i("SlideTab  curIndex = "+curIndex);
		if (r < this.lineWidth / 2) 
		{
			curIndex = mSlideTouch.offset / lineWidth;
		}else 
		{
			curIndex = mSlideTouch.offset / lineWidth+1;
		}
		if (pressIndex > -1) {
			if (Math.abs(mSlideTouch.draggedGap) < 10) {
				pressIndex = getPressIndex(x, y);
			} else {
				pressIndex = -1;
				selectIndex = -1;
			}
		}
		Debug.i("SlideTab  pointerDragged  curIndex = "+curIndex);
		super.pointerDragged(x, y);
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		mSlideTouch.pointerPressed(x, y);
		int _index = getPressIndex(x, y);
		pressIndex = _index;
		selectIndex = _index;
		pressed = true;
		Debug.i("SlideTab  pointerPressed  pressIndex = "+pressIndex);
		return _index > -1;
	}

	@Override
	public void pointerReleased(int x, int y) {
		super.pointerReleased(x, y);
		mSlideTouch.pointerReleased(x, y);
		pressIndex = getPressIndex(x, y);
		Debug.i("SlideTab pointerReleased selectIndex="+selectIndex + " pressIndex"+pressIndex);
		if (selectIndex == pressIndex && pressIndex > -1 && Math.abs(mSlideTouch.draggedGap) < 5) {
			if (callback != null) {
				callback.eventCallback(new EventResult(0, selectIndex), this);
			}
			pressIndex = -1;
		}
		pressed = false;
	}

	/**
	 * @param count the count to set
	 */
	public void resumeCount(int count) {
		this.count = count;
		mSlideTouch.resumeCount((count - 1) * lineWidth);
	}

	public void setCallback(IEventCallback callback) {
		this.callback = callback;
	}

	@Override
	public void slideRelease(int x, int y, int t) {
		if (Math.abs(t) <= 30) {// 抬起时滑动的距离不超过指定的大小则回滚
			rollback();
			return;
		}
		boolean b = false;
		if (t > 0) {// 下一页
			b = next();
		} else {// 上一页
			b = prev();
		}
		if (!b || curIndex == oldIndex) {
			rollback();
		}
	}
}

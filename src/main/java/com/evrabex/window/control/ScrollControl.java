/*
 * Scrolls content along one axis, vertical or horizontal, using contentHeight as the content
 * length in either case. offset stays between the viewport size minus contentHeight and 0.
 * Dragging changes offset by each move's delta, and releasing turns the last delta into a speed
 * that doing() reduces by one per frame. The arrow buttons of the nested MyButton layout report
 * presses to eventCallback, which also sets a speed. initScroll() must run before drawing, since
 * it decides whether the bar is visible and loads its image.
 */
package com.evrabex.window.control;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Point;
import com.evrabex.common.Rectangle;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;
import com.evrabex.window.layout.ILayoutBackground;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 滚动基类
 */
public class ScrollControl extends Control implements IAbsoluteLayoutItem, IEventCallback {

    /**
     * 最大速度
     */
    public static int MAX_SPEED = 30;
    /**
     * scrollBar 图片
     */
    public Image imgScrollBar;
    /**
     * scrollBar 高度
     */
    public int scrollBarHeight;
    /**
     * scrollBar 偏移高度
     */
    public int scrollBarOffset;
    /**
     * 滚动的速度
     */
    public int speed;
    /**
     * 是否是触屏滚动
     */
    protected boolean isPressed;
    /**
     * 移动的数值
     */
    public int gap;
    /**
     * 是否有ScrollBar
     */
    public boolean hasScrollBar;
    /**
     * 绘制区域与触屏区域
     */
    public Rectangle drawArea, scrollArea;
    /**
     * 偏移量
     */
    public int offset;
    /**
     * 是否显示滚动条
     */
    public boolean isBarVisible;
    protected int tick;
    /** 滚动条可用高度 */
    protected int scrollHeight;
    /**
     * scrollBar 显示的 x坐标
     */
    protected int scrollX;
    /**
     * 开始按下此scroll时的y坐标
     */
    public int beginY;
    /**
     * 内容的高度
     */
    public int contentHeight;
    /**
     * 行高
     */
    private int lineHeight;
    protected boolean horizontalScroll;
    /** 是否可以滚动到中间 */
    protected boolean canScrollCenter;
    /** 是否自动滚动 */
    public boolean isAutoSpeed;
    /** 顺着方向的速度 */
    private int autoSpeed;

    public ScrollControl(int x, int y, int width, int height, boolean hasScrollBar, boolean isHorizontalScroll) {
        this.setIsHorizontalScroll(isHorizontalScroll);
        drawArea = new Rectangle(x, y, width, height);
        scrollArea = new Rectangle();
        // scrollArea is a separate rectangle copied from drawArea, so the touch area can be
        // changed without moving the drawing.
        scrollArea.x = drawArea.x;
        scrollArea.y = drawArea.y;
        scrollArea.w = drawArea.w;
        scrollArea.h = drawArea.h;
        this.hasScrollBar = hasScrollBar;
        this.scrollBarOffset = 0;
        // The bar track leaves 30 pixels of the height for the arrows, so a 200-pixel area gives a
        // 170-pixel track.
        this.scrollHeight = height - 30;
        this.setScrollX(width);
        btnLayout = new MyButton(null, this);
        // Item 0 is the up arrow at the top and item 1 the down arrow 20 pixels above the bottom.
        // MyButton.getIndex shifts x by scrollX so hits land on the bar column.
        btnLayout.addItem(drawArea.x, drawArea.y, 30, 24);
        btnLayout.addItem(drawArea.x, drawArea.y + drawArea.h - 20, 30, 24);
        btnLayout.setIEventCallback(this);
    }
    public ScrollControl(int x, int y, int width, int height, boolean hasScrollBar) {
        drawArea = new Rectangle(x, y, width, height);
        scrollArea = new Rectangle();
        scrollArea.x = drawArea.x;
        scrollArea.y = drawArea.y;
        scrollArea.w = drawArea.w;
        scrollArea.h = drawArea.h;
        this.hasScrollBar = hasScrollBar;
        this.scrollBarOffset = 0;
        this.scrollHeight = height - 30;
        this.setScrollX(width);
        btnLayout = new MyButton(null, this);
        btnLayout.addItem(drawArea.x, drawArea.y, 30, 24);
        btnLayout.addItem(drawArea.x, drawArea.y + drawArea.h - 20, 30, 24);
        btnLayout.setIEventCallback(this);
    }

    /**
     * 获得偏移位置
     * 
     * @param y
     * @return
     */
    private int calcOffset(int y) {
        // Returns the lower limit drawArea.h - contentHeight when y has gone past it, else 0.
        // Example: h 100 and content 300 give a limit of -200, so y = -250 yields -200 and y = -50
        // yields 0.
        return drawArea.h < contentHeight && y < drawArea.h - contentHeight ? drawArea.h - contentHeight : 0;
    }

    /**
     * 计算速度
     * 
     * @param s
     *            距离
     * @return
     */
    private int calcSpeedByS(int s) {
        // Inverts the fling model. A speed v that drops by one per frame travels about v*v/2
        // pixels, so sqrt(2s) covers s. For s = 100, v = 14, and 14 + 13 + ... + 1 = 105.
        return (int) Math.sqrt(2.0 * s);
    }

    /**
     * 获得总是显示缩放的百分比
     * 
     * @return
     */
    private float getPercentage() {
        // Fraction of the content that is visible, used to size the bar; for example, 100 / 400 =
        // 0.25.
        return 1.0f * (horizontalScroll ? drawArea.w : drawArea.h) / contentHeight;
    }

    /**
     * 重新计算偏移量
     * 
     * @param y
     */
    private void setScrollTarget(int y) {
        calcOffset(y);
    }

    public void calcEndTime(int targetOffset) {

    }

    /**
     * 计算ScrollBar的偏移量 <p>
     * 滚动条偏移=(总高度-滚动条高度)x（已滚动内容/（总内容大小-可见内容大小）</p><p>
     * 只有在有滚动条的情况下才进行计算。
     * </p>
     */
    protected int calcScrollBarOffset() {
        int temp = 0;
        if (hasScrollBar && isBarVisible) {
            // The divisor is positive here because isBarVisible is set only when contentHeight
            // exceeds the viewport. Example: offset -150, content 400, viewport 100, track 70 and
            // bar 17 give 150 / 300 * 53 = 26.
            temp = (int) (1.0f * Math.abs(offset) / (contentHeight - (horizontalScroll ? drawArea.w : drawArea.h)) * (scrollHeight - scrollBarHeight));
        }
        return temp;
    }

    public void clean() {
        if (null != imgScrollBar) {
            imgScrollBar.recycle();
            imgScrollBar = null;
        }
    }

    public void doing() {
        // The fling speed moves one step toward zero per frame, from either sign.
        if (speed > 0)
            speed--;
        else
            if (speed < 0)
                speed++;
        if (isAutoSpeed) {
            // Auto scrolling takes over only after a fling has fully decayed.
            if (speed == 0) {
                if (horizontalScroll) {
                    setOffsetXByAuto(autoSpeed);
                } else {
                    setOffsetYByAuto(autoSpeed);
                }
            } else {
                if (horizontalScroll) {
                    setOffsetX(speed);
                } else {
                    setOffsetY(speed);
                }
            }
        } else {
            if (horizontalScroll) {
                setOffsetX(speed);
            } else {
                setOffsetY(speed);
            }
        }
        calcScrollBarOffset();
        btnLayout.doing();
        // 箭头闪烁计数
        if (tick++ > 10) {
            // tick counts up from -10, passes 10 and then resets to -10, so it is negative for
            // about half of each cycle; drawScrollBar uses that half to highlight the arrows.
            tick = -10;
        }
    }

    public void draw(Graphics g) {
        if (hasScrollBar && isBarVisible) {
            drawScrollBar(g);
        }
    }

    /**
     * 绘制ScrollBar <p> scroll背景按下顶部 </p><p> 中间绿色可移动滑块图案按下顶部 </p><p>
     * scroll背景按下底部 </p>
     */
    protected void drawScrollBar(Graphics g) {
        int x = drawArea.x + scrollX + 12;
        int y = drawArea.y;
        boolean up = false;
        // The up arrow uses the source frame at x 0 when speed is negative, or when offset is away
        // from the top during the negative half of tick.
        if (tick < 0 && offset != 0) {
            up = true;
        }
        HighGraphics.drawImage(g, imgScrollBar, x, y - 5, speed >= 0 && !up ? 30 : 0, 0,
                30, 24, 1);
        float d = getPercentage();
        // Bar length is the visible fraction of the track but never less than 15 pixels; 0.25 of
        // 70 gives 17.
        scrollBarHeight = (int) (scrollHeight * d) > 15 ? (int) (d * scrollHeight) : 15;
        scrollBarOffset = calcScrollBarOffset();
        // bar 上
        HighGraphics.drawImage(g, imgScrollBar, x, y + 15 + scrollBarOffset, 65, 3, 10, 5,
                1);
        // bar 中
        HighGraphics.drawFillImage(g, imgScrollBar, x - 5, y + 15 + scrollBarOffset + 5, 10, scrollBarHeight - 10, 65,
                15, 10, 5);
        // bar 下
        HighGraphics.drawImage(g, imgScrollBar, x, y + 15 + scrollBarOffset + scrollBarHeight - 5, 65, 48, 10, 5, 1);
        // bar 按下 底
        boolean down = false;
        // The down arrow uses the source frame at x 30 when speed is positive, or when content
        // remains below the viewport during the negative half of tick.
        if (tick < 0 && contentHeight + offset > drawArea.h) {
            down = true;
        }
        HighGraphics
                .drawImage(g, imgScrollBar, x, y + 5 + drawArea.h, speed > 0 || down ? 30
                        : 0, 24, 30, 24, 33);

    }

    public void drawLayoutItem(Graphics g, int x, int y, int w, int h, int item, boolean isSelected) {

    }

    public int getAutoSpeed() {

        return autoSpeed;
    }

    public int getScrollX() {

        return scrollX;
    }

    /**
     * 初始化位移
     * 
     * @param off
     */
    public void initOffset(int off) {
        this.offset = off;
    }

    /**
     * 初始化内容高度
     * 
     * @param contentHeight
     */
    public void initScroll(int contentHeight) {
        this.contentHeight = contentHeight;
        // Content that fits in the viewport hides the bar. The bar image is loaded once, and only
        // when it is needed.
        if (contentHeight <= (horizontalScroll ? drawArea.w : drawArea.h)) {
            isBarVisible = false;
        } else {
            isBarVisible = true;
        }
        if (hasScrollBar && isBarVisible && this.imgScrollBar == null) {
            this.imgScrollBar = ImagesUtil.createImage(R.drawable.scroll_bar);
        }
        if (horizontalScroll) {
            // A zero step re-clamps the current offset against the new content length.
            setOffsetX(0);
        } else {
            setOffsetY(0);
        }
    }

    public boolean isAutoSpeed() {
        return isAutoSpeed;
    }

    public boolean isCanPressed(int x, int y) {
        return Rectangle.isIn(x, y, scrollArea);
    }

    /**
     * 是否已滚动到末尾
     */
    public boolean isStartDownload() {
        // True once content longer than the viewport is scrolled to its end. With viewport 100 and
        // content 300, that is an offset of -200 or less.
        return offset <= (horizontalScroll ? drawArea.w : drawArea.h) - contentHeight
                && (horizontalScroll ? drawArea.w : drawArea.h) < contentHeight;
    }
    
    public void pointerDragged(int x, int y) {
        if (isPressed) {
            if (horizontalScroll) {
                // In horizontal mode beginY holds the x coordinate. It moves to the current point
                // after each step, so every drag adds only the delta since the previous event.
                gap = x - this.beginY;
                setOffsetX(gap);
                this.beginY = x;
            } else {
                gap = y - this.beginY;
                setOffsetY(gap);
                this.beginY = y;
            }
        }
        btnLayout.pointerDragged(x, y);
    }
    public boolean pointerPressed(int x, int y) {
        if (isCanPressed(x, y)) {
            if (horizontalScroll) {
                this.beginY = x;
            } else {
                this.beginY = y;
            }
            this.speed = 0;
            isPressed = true;
        }
        btnLayout.pointerPressed(x, y);
        return super.pointerPressed(x, y);
    }

    public void pointerReleased(int x, int y) {
        if (isPressed) {
            if (horizontalScroll) {
                // If the release point equals the last drag or press point, gap keeps its earlier
                // value and that becomes the fling speed. setSpeed clamps it to plus or minus
                // MAX_SPEED and clears gap.
                if (x != beginY) {
                    gap = x - beginY;
                }
            } else {
                if (y != beginY) {
                    gap = y - beginY;
                }
            }
            setSpeed(gap);
        }
        btnLayout.pointerReleased(x, y);
        isPressed = false;
    }

    /**
     * 重新恢复滚动
     * 
     * @param contentHeight
     */
    public void resumeScroll(int contentHeight) {
        this.contentHeight = contentHeight;
    }

    public void setAutoSpeed(boolean isAutoSpeed) {

        this.isAutoSpeed = isAutoSpeed;
    }

    public void setAutoSpeed(int autoSpeed) {

        this.autoSpeed = autoSpeed;
    }

    public void setCanScrollCenter(boolean b) {

        this.canScrollCenter = b;
    }

    public void setIsHorizontalScroll(boolean horizontalScroll) {

        this.horizontalScroll = horizontalScroll;
    }

    /**
     * 设置行高
     * @param value
     */
    public void setLineHight(int value) {
        this.lineHeight = value;
    }

    public void setOffset(int offset) {
        this.offset = offset;
        if (horizontalScroll) {
            setOffsetX(0);
        } else {
            setOffsetY(0);
        }
    }

    protected void setOffsetX(int y) {
        if (drawArea.w < contentHeight) {
            // Reaching either limit also stops any fling. When the content fits, offset is forced
            // to 0 unless canScrollCenter lets it stay elsewhere.
            if (offset + y < drawArea.w - contentHeight) {
                speed = 0;
                offset = drawArea.w - contentHeight;
            } else if (offset + y > 0) {
                speed = 0;
                offset = 0;
            } else {
                offset = offset + y;
            }
        } else {
            if (!canScrollCenter) {
                if (offset != 0) {
                    offset = 0;
                }
            }
        }

    }

    protected void setOffsetXByAuto(int speedStep) {
        // Wraps around like a marquee. Moving forward past the viewport's far edge jumps to
        // -contentHeight, and moving back beyond -contentHeight jumps to the far edge. This runs
        // only when the content is longer than the viewport, auto mode is on and no touch is held.
        if (drawArea.w < contentHeight && isAutoSpeed && !isPressed) {
            if (speedStep > 0) {
                if (offset + speedStep > drawArea.w) {
                    this.offset = -contentHeight;
                } else {
                    this.offset = this.offset + speedStep;
                }
            } else {
                if (offset + speedStep < -contentHeight) {
                    this.offset = drawArea.w;
                } else {
                    this.offset = offset + speedStep;
                }
            }
        }

    }

    protected void setOffsetY(int y) {
        if (drawArea.h < contentHeight) {
            if (offset + y < drawArea.h - contentHeight) {
                speed = 0;
                offset = drawArea.h - contentHeight;
            } else if (offset + y > 0) {
                speed = 0;
                offset = 0;
            } else {
                offset = offset + y;
            }
        } else {
            // Unlike the horizontal case, content that fits is always pinned to offset 0.
            if (offset != 0) {
                offset = 0;
            }
        }

    }

    protected void setOffsetYByAuto(int speedStep) {
        if (drawArea.h < contentHeight && isAutoSpeed && !isPressed) {
            if (speedStep > 0) {
                // Same wrap-around as setOffsetXByAuto, using the height.
                if (offset + speedStep > drawArea.h) {
                    this.offset = -contentHeight;
                } else {
                    this.offset = this.offset + speedStep;
                }
            } else {
                if (offset + speedStep < -contentHeight) {
                    this.offset = drawArea.h;
                } else {
                    this.offset = offset + speedStep;
                }
            }
        }
    }

    public void setScrollX(int x) {

        this.scrollX = x;
    }

    protected void setSpeed(int s) {
        if (s > MAX_SPEED) {
            s = MAX_SPEED;
        } else if (s < -MAX_SPEED) {
            s = -MAX_SPEED;
        }
        this.speed = s;
        this.gap = 0;
    }
    public MyButton btnLayout;

    /**
     * Arrow button layout that repeats a press while it is held. Its item indices are reported to
     * eventCallback.
     */
    public class MyButton extends ButtonLayout {

        private boolean isLongPressed;
        private long pressTime;
        private Point beginP = new Point();

        public MyButton(ILayoutBackground background, IAbsoluteLayoutItem layoutItemDraw) {

            super(background, layoutItemDraw);

        }

        public void doing() {
            if (isLongPressed) {
                // After the switch to long press, pressCallback fires on each doing() call once
                // 300 ms have passed since the switch.
                if (System.currentTimeMillis() - pressTime > (300)) {
                    pressCallback();
                }
            } else {
                // The 2000 ms upper bound stops the idle state, where pressTime is 0 and the
                // elapsed time is huge, from starting a repeat. A hold longer than 300 ms switches
                // to long press and restarts the timer.
                if (System.currentTimeMillis() - pressTime > 300 && System.currentTimeMillis() - pressTime < 2000) {
                    isLongPressed = true;
                    pressTime = System.currentTimeMillis();
                }
            }
        }

        public int getIndex(int x, int y) {
            return super.getIndex(x - ScrollControl.this.scrollX, y);
        }
        public void pointerDragged(int x, int y) {
            super.pointerDragged(x, y);
            if (isPressed) {
                // Moving more than 5 pixels on either axis from the press point cancels the
                // repeat.
                if (Math.abs(x - beginP.x) > 5 || Math.abs(y - beginP.y) > 5) {
                    isLongPressed = false;
                    pressTime = 0;
                }
            }
        }
        public void pointerPressed(int x, int y) {
            super.pointerPressed(x, y);
            if (isPressed && selectedID > -1) {
                pressTime = System.currentTimeMillis();
                beginP.x = x;
                beginP.y = y;
            }
        }

        public void pointerReleased(int x, int y) {
            super.pointerReleased(x, y);
            isLongPressed = false;
            pressTime = 0;
        }
    }
	@Override
	public void eventCallback(EventResult eventResult, Object obj) {
		if (eventResult.event == 0) {
			if (obj == btnLayout) {
				// 判断上下方向
				int s = calcSpeedByS(drawArea.h / 2);
				// s is the speed needed to travel about half the viewport; for height 200 it is
				// 14. The up arrow (0) gives a positive speed toward offset 0, and the down arrow
				// (1) gives a negative one.
				switch (eventResult.value) {
				case 0:
					this.setSpeed(s);
					break;
				case 1:
					this.setSpeed(-s);
					break;
				default:
					break;
				}
				Debug.i("ScrollControl.setSpeed  v =" + s);
			}
		}
	}
}

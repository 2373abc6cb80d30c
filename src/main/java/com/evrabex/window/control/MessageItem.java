/*
 * Shows a screen-centered pop-up message for a limited time. The text is wrapped at 360 pixels in
 * the small font and at most max_count lines are shown; longer text steps forward one line
 * whenever timeAni.nextFrame() returns true. init() must run before draw() or pointerReleased(),
 * because it loads the background image both of them use. Hiding the item calls clean(), which
 * recycles that static image shared by all instances.
 */
package com.evrabex.window.control;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.common.Consts;
import com.evrabex.common.Rectangle;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;
import com.evrabex.window.element.MainAni;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MessageItem extends Control {

    public static final int MIN_HEIGHT = 30;
    public static final long SHORT_TIME = 2000;
    public static final long MEDIUM_TIME = 3000;
    /**
     * 文本
     */
    public String title;
    /**
     * 文本列表
     */
    protected MultiText mt;
    /**
     * 行数
     */
    protected int lineCount;
    /**
     * 高度
     */
    protected int height;
    /**
     * 显示时间
     */
    protected long showTime;
    /**
     * 滚动起始位置(第几行)
     */
    protected int lineIndex;
    /**
     * 滚动动作
     */
    protected MainAni timeAni;
    /**
     * 显示开始时间
     */
    public long beginTime;
    /**
     * 最大行数
     */
    protected int max_count = 5;
    private static Image messageBg;
    /** 是否按下这个区域 */
    protected boolean isPress;

    public MessageItem() {

    }

    public MessageItem(String title) {
        this(title, SHORT_TIME);
    }

    public MessageItem(String title, long showTime) {
        this.title = title;
        mt = MultiText.parse(title, SimpleUtil.SMALL_FONT, 360);
        // Each visible line is 20 pixels tall. 2 lines give 40, 8 lines are capped at 5 and give
        // 100, and 1 line gives 20, which the check below raises to 30.
        this.lineCount = mt.getLineCount();
        // 设置显示的高度
        this.height = (lineCount > max_count ? max_count : lineCount) * 20;
        // 高度小于最小高度设置
        if (this.height < MIN_HEIGHT) {
            this.height = MIN_HEIGHT;
        }
        this.showTime = showTime;
        this.lineIndex = 0;
        visible = false;
        timeAni = new MainAni(1500);
    }

    public void clean() {
        if (null != messageBg) {
            messageBg.recycle();
            messageBg = null;
        }
        Debug.i("MessageItem  clean");
    }

    public void doing() {
        if (lineIndex < lineCount - max_count) {
            if (timeAni.nextFrame()) {
                lineIndex++;
                if (lineIndex == lineCount - max_count) {
                    // The timer restarts when the last page appears, so showTime counts from then
                    // and not from init().
                    beginTime = System.currentTimeMillis();
                }
            }
        } else if (System.currentTimeMillis() - beginTime > showTime) {
            setVisible(false);
        }
    }

    public void draw(Graphics g) {
        if (visible) {
            Font f = g.getFont();
            g.setFont(SimpleUtil.SMALL_FONT);
            int x = Consts.HALF_SW - messageBg.getWidth() / 2;
            // The background is drawn 17 + (height - 12) + 15 = height + 20 pixels tall, so
            // subtracting half of that centers it vertically.
            int y = Consts.HALF_SH - (height + 20) / 2;
            HighGraphics.drawImage(g, messageBg, x, y, 0, 0, messageBg.getWidth(), 17);
            // The middle strip takes 25 source rows starting at row 18. It is filled to cover
            // height - 12 pixels between the 17-row top slice and the 15-row bottom slice taken
            // from row 44.
            HighGraphics.drawFillImage(g, messageBg, x, y + 17, messageBg.getWidth(), height - 12, 0, 18, messageBg.getWidth(), 25);
            HighGraphics.drawImage(g, messageBg, x, y + 17 + (height - 12), 0, 44, messageBg.getWidth(), 15);

            HighGraphics.clipGame(g);
            for (int i = lineIndex; i < mt.getLineCount() && i < lineIndex + max_count; i++) {
                String sts = mt.getPartText(i);
                int by = Consts.HALF_SH - height / 2;
                HighGraphics.drawString(g, sts, Consts.HALF_SW, (i - lineIndex) * 20 + by, 1, 16758828);
            }
            g.setFont(f);
        }
    }

    public void setVisible(boolean visible) {
        super.setVisible(visible);
        if (!visible) {
            clean();
        }
    }

    public void init() {
        beginTime = System.currentTimeMillis();
        setVisible(true);
        this.lineIndex = 0;
        if (null == messageBg)
            messageBg = ImagesUtil.createImage(R.drawable.specialdrawbg);
    }
    private boolean forceDo;

    public boolean isForceDo() {
        return forceDo;
    }

    /**
     * 强制执行
     * 
     * @param forceDo
     */
    public void setForceDo(boolean forceDo) {
        this.forceDo = forceDo;
    }

    public boolean pointerPressed(int posX, int posY) {

        if (visible) {
            isPress = true;
        }
        return super.pointerPressed(posX, posY);
    }

    public void pointerReleased(int posX, int posY) {
        if (visible && isPress) {
            // A press followed by a release outside the background's screen-centered bounds
            // dismisses the message.
            if (!Rectangle.isIn(posX, posY, Consts.HALF_SW - messageBg.getWidth() / 2, Consts.HALF_SH - messageBg.getHeight() / 2, messageBg.getWidth(), messageBg.getHeight())) {
                setVisible(false);
            }
        }
    }
}

/*
 * Steps position sx toward target ex by a fixed amount on each doing() call, clamping to ex on
 * overshoot and setting isOk once it lands.
 */
package com.evrabex.game.user.task;

/**
 * 标签偏移的逐步移动控制类
 */
public class TabOffset {
    public int speed;
    public int ex;
    public int sx;
    public boolean isOk;
    public int tick;

    /**
     * 初始化：默认移动速度100
     */
    public TabOffset() {
        this.speed = 100;
    }

    /**
     * 计算起始位置与最终位置的距离（结果未使用）。
     */
    public void calcSpeed() {
        Math.abs(sx - ex);
    }

    /**
     * 移动运行：默认向左、向右移动固定步长像素位置
     */
    public void doing() {
        // With speed 100, sx 250 and ex 0, successive calls give 150, 50, then -50 clamped to 0
        // with isOk true. Equal sx and ex takes the right-move branch and is clamped straight back
        // with isOk true.
        tick++;
        if (sx > ex) {// X向左移动
            sx -= speed;
            isOk = false;
            if (sx < ex) {
                sx = ex;
                isOk = true;
            }
        } else {// X向右移动
            sx += speed;
            isOk = false;
            if (sx > ex) {
                sx = ex;
                isOk = true;
            }
        }
    }
}

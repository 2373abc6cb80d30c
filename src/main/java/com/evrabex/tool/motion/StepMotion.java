/*
 * Each step covers the remaining distance divided by the steps left, so the last step lands
 * exactly: 0 to 10 in 3 steps gives 3, 6, 10.
 */
package com.evrabex.tool.motion;

public class StepMotion extends Motion {

    private int step;

    public StepMotion(int x, int y, int toX, int toY, int step) {
        super(x, y, toX, toY);
        this.step = step;
    }

    @Override
    public void doing() {
        if (step > 0) {
            int offX = (toX - x) / step;
            int offY = (toY - y) / step;
            step--;
            x = x + offX;
            y = y + offY;
        }
    }
}

/*
 * Holds and draws one calendar day cell: its day number, its signed flag and its screen position.
 * The glyph images are static and shared by all cells; loadImage loads them once and destroyImage
 * releases them. draw needs them loaded and a position set through updateXY.
 */
package com.evrabex.game.square.podium;

import com.dorvafen.platform.R;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.animi.AnimiModules;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MpDayState {

    /**
     * data is the day number drawn. x and y stay 0 until updateXY is called, and draw skips the
     * cell while either is 0.
     */
    public int x, y, data;

    public boolean currMonth;
    public boolean signed;
    public byte currState;
    public int currDay;

    private AnimiModules btn_bg;

    public MpDayState(int data, boolean currMonth, boolean signed, int mouthTimes) {
        this.data = data;
        this.currMonth = currMonth;
        this.signed = signed;
        // currDay is offset from data by mouthTimes only for current-month cells; otherwise it
        // stays 0.
        if (currMonth) {
            currDay = data - mouthTimes;
        }
        btn_bg = new AnimiModules();
        btn_bg.setModule(new short[][]{{0, 0, 33, 19}, {0, 19, 33, 19}, {0, 38, 33, 19}, {0, 57, 33, 19}});
    }

    public static void destroyImage() {
        if (mp_bg7 != null) {
            mp_bg7.recycle();
            mp_bg7 = null;
        }
        if (ui_qd_number != null) {
            ui_qd_number.recycle();
            ui_qd_number = null;
        }
    }

    public static void loadImage() {
        // The guard checks only mp_bg7, since both images are loaded together; repeated calls do
        // nothing.
        if (mp_bg7 == null) {
            mp_bg7 = ImagesUtil.createImage(R.drawable.mp_bg7);
            ui_qd_number = ImagesUtil.createImage(R.drawable.ui_qd_number);
        }
    }

    private static Image mp_bg7, ui_qd_number;

    public void draw(Graphics g) {
        if (x == 0 || y == 0)
            return;
        if (signed) {
            // Anchor 3 is HCENTER|VCENTER, so the signed marker is centred at (x+11, y+13).
            HighGraphics.drawImage(g, mp_bg7, x + 11, y + 13, 3);
        }
        // Glyph cells are 17×22. Digits 1–9 sit at source x (d-1)*17 and 0 at 153, the tenth cell;
        // day 5 reads from x 68. Two-digit days draw element 0 of num2Array at x and element 1 at
        // x+12.
        if (data < 10) {
            HighGraphics.drawFillImage(g, ui_qd_number, x + 6, y + 4, 17, 22, (data - 1) * 17, 0, 17, 22);
        } else {
            HighGraphics.drawFillImage(g, ui_qd_number, x, y + 4, 17, 22, (SimpleUtil.num2Array(data)[0] - 1) * 17, 0, 17, 22);
            if (SimpleUtil.num2Array(data)[1] == 0) {
                HighGraphics.drawFillImage(g, ui_qd_number, x + 12, y + 4, 17, 22, 153, 0, 17, 22);
            } else
                HighGraphics.drawFillImage(g, ui_qd_number, x + 12, y + 4, 17, 22, (SimpleUtil.num2Array(data)[1] - 1) * 17, 0, 17, 22);
        }

    }

    public void updateXY(int x, int y) {
        this.x = x;
        this.y = y;
    }

}

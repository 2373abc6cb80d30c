/*
 * Loads a set of UI skin images and draws bars, lines and frames from them. Most bars use three
 * slices: a left cap, a tiled middle and a right cap. The main images load in the constructor and
 * are freed in destroy. The city menu background and the surface background have their own load
 * and destroy pairs, and each must be loaded before its draw method is called.
 */
package com.evrabex.window.control.specialdraw;

import android.graphics.Paint;

import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.tool.HighGraphics;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BarDraw {

    private Image imgSrc = null;
    /**
     * For each bar type there are three source rectangles {srcX, srcY, width, height} in imgSrc:
     * the left cap, the middle tile and the right cap. Types 0 to 2 are 37 px tall, and type 3 is
     * 29 px.
     */
    private final int[][][] rects = new int[][][] {
      { { 1, 1, 40, 37 }, { 43, 1, 40, 37 }, { 91, 1, 40, 37 } },
      { { 1, 39, 40, 37 }, { 43, 39, 40, 37 }, { 91, 39, 40, 37 } },
      { { 1, 82, 40, 37 }, { 42, 82, 40, 37 }, { 84, 82, 40, 37 } },
      { { 1, 122, 40, 29 }, { 42, 122, 40, 29 }, { 90, 122, 40, 29 } } };

    
    private Image s_bg4;
    private Image ui_cd_bg;
    private Boxes boxes;

    private Image s_bg6;
    private Image s_bg7;
    private Image gameover_line1;
    private Image c_list_bg;

    public BarDraw() {
        imgSrc = ImagesUtil.createImage(R.drawable.s_bg1);
        s_bg6 = ImagesUtil.createImage(R.drawable.s_bg6);
        s_bg7 = ImagesUtil.createImage(R.drawable.s_bg7);
        gameover_line1 = ImagesUtil.createImage(R.drawable.gameover_line1);
        c_list_bg = ImagesUtil.createImage(R.drawable.c_list_bg);
    }

    /**
     * These are source rectangles in imgSrc for drawVerBar, selected by its type argument.
     */
    private final int[][] rectLines = new int[][] { { 127, 89, 2, 24 }, { 131, 89, 2, 24 } };

    public void destroy() {
        // imgSrc stands in for all five constructor images. They are freed together, and a second
        // destroy call does nothing.
        if (imgSrc != null) {
            imgSrc.recycle();
            imgSrc = null;
            s_bg6.recycle();
            s_bg6 = null;
            s_bg7.recycle();
            s_bg7 = null;
            gameover_line1.recycle();
            gameover_line1 = null;
            c_list_bg.recycle();
            c_list_bg = null;
        }
    }

    public void destroyCityMenuBg() {
        if (ui_cd_bg != null) {
            ui_cd_bg.recycle();
            ui_cd_bg = null;
        }
    }

    public void destroySerfaceBg() {
        if (s_bg4 != null) {
            s_bg4.recycle();
            s_bg4 = null;
            // The box image is freed only together with s_bg4, which mirrors loadSurfaceBg.
            boxes.destroyBoxImg22();
        }
    }

    /****
     * 绘制横条：左端、中间平铺、右端
     */
    public void draw(Graphics g, int x, int y, int w, int type) {
        // The right cap is anchored at its right edge at x + w, and the middle fills the gap
        // between the caps. For type 0 with w = 200, the middle is tiled from x + 40 across 120 px
        // at a height of 37.
        int[][] r = rects[type];
        HighGraphics.drawImage(g, imgSrc, x, y, r[0][0], r[0][1], r[0][2], r[0][3]);
        HighGraphics.drawFillImage(g, imgSrc, x + r[0][2], y, w - r[0][2] - r[2][2], r[1][3], r[1][0], r[1][1], r[1][2],
                r[1][3]);
        HighGraphics.drawImage(g, imgSrc, x + w, y, r[2][0], r[2][1], r[2][2], r[2][3], Graphics.TOP | Graphics.RIGHT);
    }

    public void drawCityMenuBg(Graphics g, int x, int y, int w, int h) {
        // A 60 px strip is centred in w: a 10 px top piece, then the source rows from y 12 tiled
        // down the remaining h - 10.
        HighGraphics.drawImage(g, ui_cd_bg, x + (w - 60) / 2, y, 1, 1, 60, 10);
        HighGraphics.drawFillImage(g, ui_cd_bg, x + (w - 60) / 2, y + 10, 60, h - 10, 1, 12, 60, 32);
    }

    public void drawHorLine(Graphics g, int x, int y) {
        HighGraphics.drawImage(g, gameover_line1, x, y, Graphics.VCENTER | Graphics.HCENTER);
    }

    public void drawHorLineShort(Graphics g, int x, int y, int w) {
        // The left half of w comes from the image's left end and the right half from its right
        // end. A shorter line therefore still shows both original ends. An odd w loses 1 px.
        HighGraphics.drawImage(g, gameover_line1, x, y, 0, 0, w / 2, gameover_line1.getHeight());
        HighGraphics.drawImage(g, gameover_line1, x + w / 2, y, gameover_line1.getWidth() - w / 2, 0, w / 2,
                gameover_line1.getHeight());
    }

    public void drawIsolation(Graphics g, int x, int y) {
        HighGraphics.drawImage(g, imgSrc, x, y, 127, 88, 2, 24, Graphics.VCENTER | Graphics.HCENTER);
    }

    public void drawListBar(Graphics g, int x, int y, int w, int h, boolean type, Paint paint) {
        // When type is true, the bar is 43 px tall with 15 px caps. Otherwise it is 35 px tall
        // with 12 px caps. Either way the bar is centred vertically in h.
        if (type) {
            HighGraphics.drawImage(g, c_list_bg, x, y + (h - 43) / 2, 1, 1, 15, 43, paint);
            HighGraphics.drawFillImage(g, c_list_bg, x + 15, y + (h - 43) / 2, w - 30, 43, 17, 1, 15, 43, paint);
            HighGraphics.drawImage(g, c_list_bg, x + w - 15, y + (h - 43) / 2, 33, 1, 15, 43, paint);
        } else {
            HighGraphics.drawImage(g, c_list_bg, x, y + (h - 35) / 2, 4, 49, 12, 35, paint);
            HighGraphics.drawFillImage(g, c_list_bg, x + 12, y + (h - 35) / 2, w - 24, 35, 17, 49, 15, 35, paint);
            HighGraphics.drawImage(g, c_list_bg, x + w - 12, y + (h - 35) / 2, 33, 49, 12, 35, paint);
        }
    }

    public void drawSbg6(Graphics g, int x, int y, int w) {
        // The left and right caps are 20 px wide and the middle is tiled over w - 40. drawSbg7
        // does the same with 10 px caps, a 26 px height and a middle of w - 20.
        HighGraphics.drawImage(g, s_bg6, x, y, 1, 1, 20, 37);
        HighGraphics.drawFillImage(g, s_bg6, x + 20, y, w - 40, 37, 22, 1, 20, 37);
        HighGraphics.drawImage(g, s_bg6, x + w - 20, y, 43, 1, 20, 37);
    }

    public void drawSbg7(Graphics g, int x, int y, int w) {
        HighGraphics.drawImage(g, s_bg7, x, y, 1, 1, 10, 26);
        HighGraphics.drawFillImage(g, s_bg7, x + 10, y, w - 20, 26, 12, 1, 10, 26);
        HighGraphics.drawImage(g, s_bg7, x + w - 10, y, 23, 1, 10, 26);
    }

    public void drawSurfaceBg(Graphics g, boolean isBtnOne) {
        //外包边框
        draw(g, 305, 31, 191, 2);
        //内层
        boxes.draw(g, (byte) 47, 11, 72, 778, isBtnOne ? 420 - 20 : 360 - 20);
        HighGraphics.drawImage(g, s_bg4, 10, 46);
        // The same corner image is drawn again, right-aligned 10 px from the screen's right edge,
        // through drawImageRotate.
        HighGraphics.drawImageRotate(g, s_bg4, Consts.SCREEN_W - 10 - s_bg4.getWidth(), 46, s_bg4.getWidth(), s_bg4.getHeight(), 0,
                0, 2);
    }

    public void drawVerBar(Graphics g, int x, int y, int type) {
        int[] r = rectLines[type];
        HighGraphics.drawImage(g, imgSrc, x, y, r[0], r[1], r[2], r[3],
                Graphics.VCENTER | Graphics.LEFT);
    }

    public void loadCityMenuBg() {
        if (ui_cd_bg == null) {
            ui_cd_bg = ImagesUtil.createImage(R.drawable.ui_cd_bg);
        }
    }

    public void loadSurfaceBg() {
        if (s_bg4 == null) {
            s_bg4 = ImagesUtil.createImage(R.drawable.s_bg4);
        }
        if (boxes == null) {
            boxes = new Boxes();
        }
        // loadBoxImg22 is called on every load, even when the image is already present.
        boxes.loadBoxImg22();
    }

}

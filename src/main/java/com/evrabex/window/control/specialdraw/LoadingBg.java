/*
 * Draws a loading bar: a frame image, a fill image cropped to the percentage done, and an optional
 * marker at the end of the fill. draw does nothing, so callers must use drawLoading.
 */
package com.evrabex.window.control.specialdraw;

import com.dorvafen.platform.R;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.control.Control;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class LoadingBg extends Control {

    private Image imgBg1, imgBg2, imgIndex;
    private Boolean isViewIndex = true;

    public LoadingBg() {
        imgBg1 = ImagesUtil.createImage(R.drawable.ui_jz_jdt1);
        imgBg2 = ImagesUtil.createImage(R.drawable.ui_jz_jdt2);
        imgIndex = ImagesUtil.createImage(R.drawable.ui_jz_bkt);
    }

    @Override
    public void destroy() {
        super.destroy();
        imgBg1.recycle();
        imgBg1 = null;
        imgBg2.recycle();
        imgBg2 = null;
        imgIndex.recycle();
        imgIndex = null;
    }

    @Override
    public void draw(Graphics g) {
    }

    public void drawLoading(Graphics g, int x, int y, int rate) {
        HighGraphics.drawImage(g, imgBg1, x - 12, y - 16);
        // The fill is at most 340 px wide. For example, rate 50 gives (int)(50 * 340 / 100.0f) =
        // 170 px.
        int newW = (int) (rate * 340 / 100.0f);
        HighGraphics.drawImage(g, imgBg2, x, y - 11, 0, 0, newW, 22);
        if (isViewIndex) {
            // The marker is centred on the end of the fill and on y.
            HighGraphics.drawImage(g, imgIndex, x + newW, y, Graphics.VCENTER | Graphics.HCENTER);
        }
    }

    public void setViewImgIndex(Boolean flag) {
        // Once destroy has cleared imgIndex, the visibility flag no longer changes.
        if (imgIndex != null) {
            isViewIndex = flag;
        }
    }
}

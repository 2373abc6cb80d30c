/*
 * Draws an item slot frame and, for level 1, a centred overlay on top; both images are loaded
 * lazily into static fields shared by every caller.
 */
package com.evrabex.game.user.item;

import android.graphics.Paint;

import com.dorvafen.platform.R;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.tool.HighGraphics;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ItemImg {
    private static Image ui_dj_xqk;
    private static Image ui_dj_xqd;

    public static void draw(Graphics g, int x, int y, byte level){
        // The first call only loads the images and draws nothing; drawing starts from the next
        // call.
        if(ui_dj_xqk == null) {
            init();
        } else {
            HighGraphics.drawImage(g, ui_dj_xqk, x, y);
            if (level == 1) {
                // The overlay is centred on the frame, so a 60×60 frame at (10, 20) puts the
                // overlay's centre at (40, 50).
                HighGraphics.drawImage(g, ui_dj_xqd, ui_dj_xqk.getWidth() / 2 + x, ui_dj_xqk.getHeight() / 2 + y, 3);
            }
        }
    }

    public static void draw(Graphics g, int x, int y, byte level, Paint p){
        if(ui_dj_xqk == null) {
            init();
        } else {
            HighGraphics.drawImage(g, ui_dj_xqk, x, y);
            if (level == 1) {
                HighGraphics.drawImage(g, ui_dj_xqd, ui_dj_xqk.getWidth() / 2 + x, ui_dj_xqk.getHeight() / 2 + y, 3);
            }
        }
    }


    private static void init() {
        // The null check makes repeated init calls load the images only once.
        if (ui_dj_xqk == null) {
            ui_dj_xqk = ImagesUtil.createImage(R.drawable.ui_dj_xqk);
            ui_dj_xqd = ImagesUtil.createImage(R.drawable.ui_dj_xqd);
        }
    }
}

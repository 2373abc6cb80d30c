/*
 * Draws an "uploading..." message panel from one background image. The panel is built from three
 * 200 px wide slices taken from the image's horizontal centre, and the message text is drawn on
 * top.
 */
package com.evrabex.window.control.specialdraw;

import com.dorvafen.platform.R;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.tool.HighGraphics;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class UploadPicDraw {

    private Image messageBg;

    public UploadPicDraw() {
        messageBg = ImagesUtil.createImage(R.drawable.specialdrawbg);
    }

    public void destroy() {
        if (messageBg != null) {
            messageBg.recycle();
            messageBg = null;
        }
    }

    public void drawUploading(Graphics g) {
        // The panel's default top-left corner is at (300, 215).
        drawUploading(g, 300, 215);
    }

    public void drawUploading(Graphics g, int x, int y) {
        // The panel has a 17 px top slice, a middle of 38 px tiled from a 25 px strip, and a 15 px
        // bottom, for 70 px in all.
        HighGraphics.drawImage(g, messageBg, x, y, messageBg.getWidth() / 2 - 200 / 2, 0, 200, 17);
        y += 17;
        HighGraphics.drawFillImage(g, messageBg, x, y, 200, 38, messageBg.getWidth() / 2 - 200 / 2, 18, 200, 25);
        y += 38;
        HighGraphics.drawImage(g, messageBg, x, y, messageBg.getWidth() / 2 - 200 / 2, 44, 200, 15);
        // After the two offsets, y - 37 puts the text 18 px below the panel's top, centred on its
        // 200 px width.
        HighGraphics.drawString(g, Strings.getString(R.string.uploading) + "...", x + 100, y - 37, Graphics.HCENTER,
                0xffb82c);
    }

}

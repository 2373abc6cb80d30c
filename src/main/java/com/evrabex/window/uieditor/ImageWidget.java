/*
 * Draws one image widget: a clip of its module's image is placed at a point, scaled and turned
 * about that point, and passed with a rotate code to HighGraphics.drawImageRotate. The shorter
 * draw overloads fill in the missing arguments from the module image, the module's clip, and the
 * widget's scale and rotate.
 */
package com.evrabex.window.uieditor;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.evrabex.common.Rectangle;
import com.evrabex.tool.HighGraphics;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ImageWidget extends Widget {

    public short angle;
    public short rotate; //翻转标示
    public float scale;

    public ImageModule module;

    public void draw(Graphics g, int x, int y) {
        draw(g, module.img, x, y, scale, module.clipX, module.clipY, module.clipW, module.clipH, rotate, null);
    }

    public void draw(Graphics g, int x, int y, float scale, int clipX, int clipY) {
        draw(g, module.img, x, y, scale, clipX, clipY, module.clipW, module.clipH, rotate, null);
    }

    public void draw(Graphics g, int x, int y, float scale, int clipX, int clipY, int clipW, int clipH) {
        draw(g, module.img, x, y, scale, clipX, clipY, clipW, clipH, rotate, null);
    }

    public void draw(Graphics g, int x, int y, float scale, int clipX, int clipY, int clipW, int clipH, short rotate) {
        draw(g, module.img, x, y, scale, clipX, clipY, clipW, clipH, rotate, null);
    }

    public void draw(Graphics g, int x, int y, float scale, int clipX, int clipY, int clipW, int clipH, short rotate, Paint paint) {
        draw(g, module.img, x, y, scale, clipX, clipY, clipW, clipH, rotate, paint);
    }

    public void draw(Graphics g, int x, int y, int clipX, int clipY) {
        draw(g, module.img, x, y, scale, clipX, clipY, module.clipW, module.clipH, rotate, null);
    }

    public void draw(Graphics g, Image img, int x, int y, float scale, int clipX, int clipY, int clipW, int clipH, short rotate, Paint paint) {
        Canvas canvas = g.getCanvas();
        // The save here and the restore below bracket the scale and rotation, so they affect only
        // this image and not later draws on the same canvas.
        canvas.save();
        // Pivoting on (x, y) keeps the anchor fixed. With scale 2 at (100, 40), that point stays
        // put while the clip grows outward. The angle below is in degrees about the same point.
        canvas.scale(scale, scale, x, y);
        canvas.rotate(angle, x, y);

        HighGraphics.drawImageRotate(g, img, x, y, clipW, clipH, clipX, clipY, rotate, paint);

        canvas.restore();
    }

    /**
     * The bounds use the stored position and the unscaled clip size, and ignore scale, angle and
     * any draw offset.
     */
    public Rectangle getRectangle() {
        return new Rectangle(x, y, module.clipW, module.clipH);
    }
}

/*
 * Cuts a clipW by clipH region at (clipX, clipY) out of img into its own image by drawing img
 * shifted by the negative clip offset; destroy releases that copy. All fields must be set before
 * createImage.
 */
package com.evrabex.game.battle.map;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ImageModule {
    public short clipW;
    public short clipH;
    public Image img;
    public short clipX;
    public short clipY;
    public Image imgModule;
    public byte  imgindex;

    public void createImage() {
        imgModule = Image.createImage("ImageModule" + hashCode(), clipW, clipH);
        Graphics g = imgModule.getGraphics();
        g.drawImage(img, -clipX, -clipY, Graphics.TOP | Graphics.LEFT);
    }

    public void destroy() {
        if (imgModule != null) {
            imgModule.recycle();
            imgModule = null;
        }
    }

}

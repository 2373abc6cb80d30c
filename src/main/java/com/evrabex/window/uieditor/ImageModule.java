/*
 * Holds one clip region of an image: its image index, the bound image and the clip rectangle.
 */
package com.evrabex.window.uieditor;

import javax.microedition.lcdui.Image;

public class ImageModule {

    public byte  imgindex;
    public Image img;

    public short clipX, clipY, clipW, clipH;
}

/*
 * Keeps a grid of images with one row per building type and one column per image variant. Every
 * slot starts null, getImg reads one slot, and desdroy recycles any loaded images and leaves every
 * slot null.
 */
package com.evrabex.game.sociaty.mainview;

import javax.microedition.lcdui.Image;

public class SMainHallImg {

    /**
     * Variant indexes, used as the second index of imgs; IMG_COUNT sets the length of each row.
     */
    public static final byte IMG_LOWER = 0,
            IMG_LOWER_LIGHT = 1,
            IMG_HIGHER = 2,
            IMG_HIGHER_LIGHT = 3,
            IMG_COUNT = 4;
    /**
     * Building indexes, used as the first index of imgs; BUILDING_COUNT sets the number of rows.
     */
    public static final byte TYPE_HALL = 0,
            TYPE_FIGHTING = 1,
            TYPE_SKILL = 2,
            TYPE_STORAGE = 3,
            TYPE_TREE = 4,
            TYPE_SHOP = 5,
            TYPE_NOTICE = 6,
            BUILDING_COUNT = 7;

    private Image[][] imgs;

    public SMainHallImg() {
        imgs = new Image[BUILDING_COUNT][];
        for (int i = 0; i < BUILDING_COUNT; i++) {
            imgs[i] = new Image[IMG_COUNT];
        }
    }

    /**
     * Each slot that holds an image is recycled, and every slot is then cleared.
     */
    public void desdroy() {
        for (int i = 0; i < imgs.length; i++) {
            for (int j = 0; j < imgs[i].length; j++) {
                if (imgs[i][j] != null) {
                    imgs[i][j].recycle();
                }
                imgs[i][j] = null;
            }
        }
    }

    /**
     * There is no range check: an index outside 0 to 6 or 0 to 3 throws
     * ArrayIndexOutOfBoundsException, and an empty slot returns null.
     */
    public Image getImg(byte type, byte findType) {
        return imgs[type][findType];
    }

}

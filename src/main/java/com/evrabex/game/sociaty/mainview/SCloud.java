/*
 * Drifts one background cloud sprite across the town view. Each instance picks a type from 0 to 3,
 * which fixes its image, its random start position and its speed. doing moves it right each tick
 * and wraps it back past the left edge after x 800, and draw paints it at the current spot. The
 * four images are static and shared by every instance, so loadImage must run before any draw, and
 * destroyImage frees them for all clouds at once.
 */
package com.evrabex.game.sociaty.mainview;

import com.dorvafen.platform.R;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SCloud {

    /**
     * Shared by all instances; draw on a type-0 cloud reads img.getWidth(), so calling it before
     * loadImage, or after destroyImage, throws a NullPointerException.
     */
    private static Image town_bg_cloud_flow, town_bg_cloud_l, town_bg_cloud_m, town_bg_cloud_s;

    private int leftX, leftY;

    private byte currType;

    /**
     * The type picks the image and the random range for the start x, which differs per type; the y
     * band from 30 to 176 is the same for every type.
     */
    public SCloud(byte type) {
        currType = type;
        switch (type) {
            case 0:
                leftX = SimpleUtil.getRnd(0, 912);
                break;
            case 1:
                leftX = SimpleUtil.getRnd(0, 768);
                break;
            case 2:
                leftX = SimpleUtil.getRnd(0, 879);
                break;
            case 3:
                leftX = SimpleUtil.getRnd(0, 911);
                break;
        }
        leftY = SimpleUtil.getRnd(30, 176);
    }

    public static void destroyImage() {
        // Only the flow image is tested, since loadImage creates all four together and
        // destroyImage clears all four together, so its state stands for the whole set.
        if (town_bg_cloud_flow != null) {
            town_bg_cloud_flow.recycle();
            town_bg_cloud_flow = null;

            town_bg_cloud_l.recycle();
            town_bg_cloud_l = null;

            town_bg_cloud_m.recycle();
            town_bg_cloud_m = null;

            town_bg_cloud_s.recycle();
            town_bg_cloud_s = null;
        }
    }

    public static void loadImage() {
        if (town_bg_cloud_flow == null) {
            town_bg_cloud_flow = ImagesUtil.createImage(R.drawable.town_bg_cloud_flow);
            town_bg_cloud_l = ImagesUtil.createImage(R.drawable.town_bg_cloud_l);
            town_bg_cloud_m = ImagesUtil.createImage(R.drawable.town_bg_cloud_m);
            town_bg_cloud_s = ImagesUtil.createImage(R.drawable.town_bg_cloud_s);
        }
    }

    /**
     * Types 0 and 3 advance 2 px a tick, type 2 advances 1 px and type 1 stays still. After
     * passing x 800 a cloud jumps to a negative x so it slides back in from the left, e.g. type 2
     * at 800 moves to 801 and is reset to -121.
     */
    public void doing() {
        switch (currType) {
            case 0://town_bg_cloud_flow
                leftX += 2;
                if (leftX > 800) {
                    leftX = -88;
                }
                break;
            case 1://town_bg_cloud_l

                break;
            case 2://town_bg_cloud_m
                leftX += 1;
                if (leftX > 800) {
                    leftX = -121;
                }
                break;
            case 3://town_bg_cloud_s
                leftX += 2;
                if (leftX > 800) {
                    leftX = -89;
                }
                break;
        }
    }

    public void draw(Graphics g) {
        Image img = null;
        switch (currType) {
            case 0:
                img = town_bg_cloud_flow;
                break;
            case 1:
                img = town_bg_cloud_l;
                break;
            case 2:
                img = town_bg_cloud_m;
                break;
            case 3:
                img = town_bg_cloud_s;
                break;
        }
        // Type 0 is drawn through the rotate helper over its full width and height with mode 2;
        // the other types use the plain draw at the top-left point.
        if (currType == 0) {
            HighGraphics.drawImageRotate(g, img, leftX, leftY, img.getWidth(), img.getHeight(), 0, 0, 2);
        } else {
            HighGraphics.drawImage(g, img, leftX, leftY);
        }
    }

}

/*
 * Holds eight clouds of random type. It loads the shared cloud images before creating them and
 * passes each tick and each draw to every cloud in list order.
 */
package com.evrabex.game.sociaty.mainview;

import com.evrabex.tool.SimpleUtil;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;

public class SClouds {

    private ArrayList<SCloud> lists = new ArrayList<SCloud>();

    public SClouds() {
        SCloud.loadImage();
        for (int i = 0; i < 8; i++) {
            lists.add(new SCloud((byte) SimpleUtil.getRnd(0, 3)));
        }
    }

    /**
     * The cloud images are static, so this also frees them for any other SClouds still in use.
     */
    public void destroy() {
        SCloud.destroyImage();
        lists.clear();
    }

    public void doing() {
        for (SCloud sCloud : lists) {
            sCloud.doing();
        }
    }

    public void draw(Graphics g) {
        for (SCloud sCloud : lists) {
            sCloud.draw(g);
        }
    }

}

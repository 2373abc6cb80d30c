/*
 * Wraps an AnimiPlayer in a Role so that a looping animation can sit at a fixed map position. Each
 * tick, doing() advances its frames. toScreen() then turns the map position into a screen position
 * by subtracting the camera offset, and draw() paints the animation there using the stored
 * rotation angle.
 */
package com.evrabex.game.battle.guide;

import com.evrabex.game.role.Role;
import com.evrabex.resource.animi.AnimiInfo;
import com.evrabex.resource.animi.AnimiPlayer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class AnimiRole extends Role {
    private AnimiPlayer ap;
    protected int angle;
    public int width;
    public int height;

    /**
     * The frame duration is fixed at 4. Width and height give a hit box centred on mapX/mapY,
     * which Guide's pickup collision reads.
     */
    public AnimiRole(Image img, AnimiInfo ai, int angle, int mapX, int mapY, int width, int height) {
        this.ap = new AnimiPlayer(ai);
        this.ap.setImage(img);
        this.ap.setDuration(4);
        this.angle = angle;
        this.mapX = mapX;
        this.mapY = mapY;
        this.width = width;
        this.height = height;
    }

    @Override
    public void doing() {
        this.ap.nextFrame(true);
    }

    @Override
    public void draw(Graphics g) {
        this.ap.draw(g, this.screenX, this.screenY, false, this.angle);
    }

    public void draw(Graphics g, int x, int y, int angle) {
        this.ap.draw(g, x, y, false, angle);
    }

    public void setFrame(int frame) {
        this.ap.setCurrentFrame(frame);
    }

    public void toScreen(int x, int y) {
        this.screenX = this.mapX - x;
        this.screenY = this.mapY - y;
    }
}

/*
 * Shows an image in a bubble above a battle role. The image size sets the content rectangle,
 * padded by 20 px on each side into the border, and draw offsets both by the role's screen
 * position each frame. doingDialog reports over soon after starting and restamps time, so
 * RoleDialog.doing keeps the bubble up for its 700 ms linger before removing it.
 */
package com.evrabex.game.battle.role.dialog;

import com.evrabex.common.Rectangle;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.resource.Boxes;
import com.evrabex.tool.HighGraphics;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ImageDialog extends RoleDialog {
    private boolean initTime;

    private Image img;
    private Rectangle rect;   // 位置
    private Rectangle border; // 边框

    public ImageDialog(BattleRole role, boolean block, Image img) {
        super(role, block);
        this.img = img;
        rect = new Rectangle(0, -img.getHeight() - 60 - role.getHeight(), img.getWidth(), img.getHeight());
        border = new Rectangle(rect.x - 20, rect.y - 20, rect.w + 40, rect.h + 40);
    }

    @Override
    protected void doingDialog() {
        if (!initTime) {
            time = System.currentTimeMillis();
            initTime = true;
        } else {
            // Sets over a little more than 10 ms after the first call, and resets time so the
            // linger in RoleDialog.doing counts from here.
            if (System.currentTimeMillis() - time > 10) {
                time = System.currentTimeMillis();
                over = true;
            }
        }
    }

    @Override
    public void draw(Graphics g) {
        final int rx = role.getScreenX();
        final int ry = role.getScreenY();
        boxes.draw(g, (byte) 4, border.x + rx, border.y + ry, border.w, border.h); // 窗口

        HighGraphics.drawFillImage(g, Boxes.imgBoxDialog, border.x + rx + 36, border.y + ry + 33, border.w - 72,
                border.h - 66, 89, 98, 15, 16); // 余下的背景

        // Unlike the text bubbles, the tail is always drawn 30 px in from the border's left edge,
        // unrotated.
        HighGraphics.drawImage(g, Boxes.imgBoxDialog, border.x + rx + 30, border.y + ry + border.h - 33, 18, 82, 48, 61); // 尾巴

        HighGraphics.clipGame(g);
        HighGraphics.drawImage(g, img, rect.x + rx, rect.y + ry); // 图片
    }
}

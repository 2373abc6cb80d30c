/*
 * Plays a two-frame help animation that loops on each doing tick. It can also show a text hint on
 * a guide background above the animation. The two icon images become frames 0 and 1 of the
 * AnimiPlayer, and destroy frees all three images.
 */
package com.evrabex.window.control.specialdraw;

import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.animi.AnimiInfo;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.control.Control;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class HelpAni extends Control {

    private Image imgHelpIcos1, imgHelpIcos2, imgSmithyGuide;

    private AnimiPlayer taskHelp;

    public HelpAni() {
        imgHelpIcos1 = ImagesUtil.createImage("", "task_help");
        imgHelpIcos2 = ImagesUtil.createImage("", "task_help_2");
        imgSmithyGuide = ImagesUtil.createImage("user/smithy", "smithy_guide_bg");
        taskHelp = new AnimiPlayer(new AnimiInfo("/task_help"));
        taskHelp.setImage(0, imgHelpIcos1);
        taskHelp.setImage(1, imgHelpIcos2);
        // Each frame is held for a duration of 2 in the player's units.
        taskHelp.setDuration(2);
    }

    @Override
    public void destroy() {
        imgHelpIcos1.recycle();
        imgHelpIcos1 = null;
        imgHelpIcos2.recycle();
        imgHelpIcos2 = null;
        imgSmithyGuide.recycle();
        imgSmithyGuide = null;
    }

    @Override
    public void doing() {
        taskHelp.nextFrame();
    }

    @Override
    public void draw(Graphics g) {
        taskHelp.draw(g, 0, 0);
    }

    public void draw(Graphics g, int x, int y) {
        taskHelp.draw(g, x, y);
    }

    public void draw(Graphics g, int x, int y, String string) {
        taskHelp.draw(g, x, y);
        // Horizontally, the hint is capped at x = 670. The background is drawn 85 px above the
        // animation and the text 80 px above, both centred on px.
        int px = x > 670 ? 670 : x;
        HighGraphics.drawImage(g, imgSmithyGuide, px, y - 85, Graphics.HCENTER);
        HighGraphics.drawString(g, string, px, y - 80, Graphics.HCENTER, 0xb3ff2e);
    }
}

/*
 * Draws one of three 20×20 pieces cut from a single image, chosen by index and placed at a given
 * anchor. The image is shared with the module set and freed in destroy.
 */
package com.evrabex.window.control.specialdraw;

import com.dorvafen.platform.R;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.animi.AnimiModules;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class IndicatorArrow {

    private Image imgAvatarCharmText;

    private AnimiModules rankingModules;

    public IndicatorArrow() {
        imgAvatarCharmText = ImagesUtil.createImage(R.drawable.avatar_charm_text);
        rankingModules = new AnimiModules();
        rankingModules.img = imgAvatarCharmText;
        // The three modules sit at y 44 of the image, at x 22, 44 and 0 in that order.
        rankingModules.setModule(new short[][] {
                {
                        22, 44, 20, 20
                }, {
                44, 44, 20, 20
        }, {
                0, 44, 20, 20
        }
        });
    }

    public void destroy() {
        if (imgAvatarCharmText != null) {
            imgAvatarCharmText.recycle();
            imgAvatarCharmText = null;
        }
    }

    public void drawArrow(Graphics g, int ranking, int x, int y, int anchor) {
        // ranking picks the module directly, so only the values 0, 1 and 2 match a defined module.
        rankingModules.drawModule(g, x, y, ranking, anchor);
    }
}

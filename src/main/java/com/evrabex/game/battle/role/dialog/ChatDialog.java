/*
 * Shows a speech bubble above a battle role for about two seconds, then detaches it from the role.
 * The constructor wraps the message with MultiText at 300 px, sizes the text area and places it
 * relative to the role, so draw only adds the role's current screen coordinates each frame.
 * RoleDialog.doing calls doingDialog until over is set.
 */
package com.evrabex.game.battle.role.dialog;

import com.evrabex.adapter.Debug;
import com.evrabex.common.Rectangle;
import com.evrabex.game.battle.BattleController;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.resource.Boxes;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;

import javax.microedition.lcdui.Graphics;

public class ChatDialog extends RoleDialog {
    private int step;

    private String msg;
    private MultiText mt;
    private Rectangle rect;    // 位置
    private Rectangle border;  // 边框

    public ChatDialog(BattleRole role, String msg) {
        super(role, false);
        this.msg = msg;
        Debug.d("ChatDialog...msg = " + msg);
        mt = MultiText.parse(msg, SimpleUtil.SMALL_FONT, 300);
        int width = 150;
        int rows = mt.getLineCount();
        if (rows == 1) {
            width = Math.max(width, mt.getLineLength(0, SimpleUtil.SMALL_FONT));
        } else {
            width = 300;
        }
        // Height is at least two lines even for one-line text; for example, three rows at
        // lineHeight 20 give 60.
        int height = (rows >= 2 ? rows : 2) * lineHeight;
        rect = new Rectangle(0, -height - 60 - role.getHeight(), width, height);
        // Keeps the bubble's right edge 30 px inside the map: with map width 800, role map x 700
        // and width 150, 850 > 770, so x becomes 770 - 700 - 150 = -80.
        if (rect.x + role.getMapX() + rect.w > BattleController.getInstance().getMap().getMapWidth() - 30) {
            rect.x = BattleController.getInstance().getMap().getMapWidth() - 30 - role.getMapX() - rect.w;
        }
        border = new Rectangle(rect.x - 20, rect.y - 20, rect.w + 40, rect.h + 40);
    }

    @Override
    protected void doingDialog() {
        // Step 0 stamps the start time on the first call; step 1 removes the dialog from the role
        // once more than 2000 ms have passed.
        if (step == 0) {
            time = System.currentTimeMillis();
            step++;
        } else if (step == 1) {
            if (System.currentTimeMillis() - time > 2000) {
                over = true;
                role.setDialog(null);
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

        // Tail x stays at the role's x (0) when that fits, otherwise it is clamped to 30 px from
        // the border's left or 60 px from its right; border.x -100 with width 190 gives 0.
        final int tx = 0 < border.x + 30 ? border.x + 30 : 0 > border.x + border.w - 60 ? border.x + border.w - 60 : 0;
        final int rt = border.x + border.w / 2 > 0 ? 0 : 2;
        HighGraphics.drawImageRotate(g, Boxes.imgBoxDialog, tx + rx, border.y + ry + border.h - 33, 48, 61, 18, 82,
                rt); // 尾巴

        HighGraphics.clipGame(g);
        mt.draw(g, rect.x + rx, rect.y + ry, SimpleUtil.SMALL_FONT_HEIGHT, 0); // 文字
    }
}

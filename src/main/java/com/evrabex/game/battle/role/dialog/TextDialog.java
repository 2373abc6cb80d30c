/*
 * Typewriter-style speech bubble above a battle role. The constructor lays out the message as the
 * chat bubble does. doingDialog reveals one more character per step, with a sound effect, until
 * every character of the parsed text is shown. It then sets over and restamps time, so
 * RoleDialog's 700 ms linger starts from the full reveal. While the guide is enabled, draw shows
 * the whole text at once.
 */
package com.evrabex.game.battle.role.dialog;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.common.Rectangle;
import com.evrabex.game.battle.BattleController;
import com.evrabex.game.battle.guide.Guide;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.SoundManager;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;

import javax.microedition.lcdui.Graphics;

public class TextDialog extends RoleDialog {

    private String msg;
    private MultiText mt;
    private int mtCharCount;
    private Rectangle rect;    // 位置
    private Rectangle border;  // 边框

    public TextDialog(BattleRole role, String msg) {
        // Defaults to a blocking dialog.
        this(role, true, msg);
    }

    public TextDialog(BattleRole role, boolean block, String msg) {
        super(role, block);
        this.msg = msg;
        Debug.d("TextDialog...msg = " + msg);
        mt = MultiText.parse(msg, SimpleUtil.SMALL_FONT, 300);
        // Total characters after wrapping; doingDialog stops advancing when charCount reaches
        // this.
        mtCharCount = mt.getLinesCharCount();
        int width = 150;
        int rows = mt.getLineCount();
        if (rows == 1) {
            width = Math.max(width, mt.getLineLength(0, SimpleUtil.SMALL_FONT));
        } else {
            width = 300;
        }
        // Even a single line gets two lines of height.
        int height = (rows >= 2 ? rows : 2) * lineHeight;
        rect = new Rectangle(0, -height - 60 - role.getHeight(), width, height);
        // Shifts the bubble left so it stays 30 px inside the map's right edge.
        if (rect.x + role.getMapX() + rect.w > BattleController.getInstance().getMap().getMapWidth() - 30) {
            rect.x = BattleController.getInstance().getMap().getMapWidth() - 30 - role.getMapX() - rect.w;
        }
        border = new Rectangle(rect.x - 20, rect.y - 20, rect.w + 40, rect.h + 40);
    }

    @Override
    protected void doingDialog() {
        // over and time are set together, so isOver waits 700 ms from the moment the last
        // character appears.
        if (charCount == mtCharCount) {
            over = true;
            time = System.currentTimeMillis();
        } else {
            speedLimit++;
            if (speedLimit / 2 == 0) {
                charCount++;
                SoundManager.getInstance().playEffect(R.raw.sfx_405, false);
                speedLimit = 0;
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

        // Tail x is 0, the role's x, unless that falls outside 30 px from the border's left or 60
        // px from its right, where it is clamped.
        final int tx = 0 < border.x + 30 ? border.x + 30 : 0 > border.x + border.w - 60 ? border.x + border.w - 60 : 0;
        // Picks a different rotation code when the bubble's center lies at or left of the role.
        final int rt = border.x + border.w / 2 > 0 ? 0 : 2;
        HighGraphics.drawImageRotate(g, Boxes.imgBoxDialog, tx + rx, border.y + ry + border.h - 33, 48, 61, 18, 82,
                rt); // 尾巴

        HighGraphics.clipGame(g);
        // In guide mode the full character count is drawn however far charCount has advanced.
        if (Guide.getInstance().isEnable()) {
            mt.drawInCount(g, rect.x + rx, rect.y + ry, SimpleUtil.SMALL_FONT_HEIGHT, 0, mtCharCount); // 文字
        } else {
            mt.drawInCount(g, rect.x + rx, rect.y + ry, SimpleUtil.SMALL_FONT_HEIGHT, 0, charCount); // 文字
        }
    }
}

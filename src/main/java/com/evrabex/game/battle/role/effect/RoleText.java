/*
 * Shows a role's text in bold, centred and curved above the role. Each doing call counts up
 * scaleStep and marks the effect over once it passes 20; draw lays the text on an arc around the
 * role's current screen position.
 */
package com.evrabex.game.battle.role.effect;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.tool.HighGraphics;

import javax.microedition.lcdui.Graphics;

public class RoleText extends RoleEffect {

    private Paint paint;

    private String text;

    public RoleText(BattleRole role, String english, int color) {
        super(role);
        this.text = english;
        paint = new Paint();
        paint.setColor(0xFF000000 | color);
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(35);
        paint.setFakeBoldText(true);
    }

    @Override
    public void doing() {
        scaleStep++;
        if (scaleStep > 20) {
            over = true;
        }
    }

    @Override
    public void draw(Graphics g) {
        HighGraphics.clipGame(g);
        int x = role.getScreenX();
        int y = role.getScreenY();
        Canvas canvas = g.getCanvas();
        Path p = new Path();
        // An arc starting at 180 degrees and sweeping 180 runs over the top half of the 200x160
        // oval from left to right. The text therefore bends over the role, and the -15 vertical
        // offset lifts it off the curve.
        p.arcTo(new RectF(x - 100, y - 80, x + 100, y + 80), 180, 180);
        canvas.drawTextOnPath(text, p, 0, -15, paint);
    }
}

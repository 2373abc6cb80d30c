/*
 * Base for bubbles attached to a battle role. Each frame doing runs the subclass's doingDialog
 * until it sets over. It then waits until more than 700 ms have passed since time, and on the next
 * call clears the role's dialog unless showForever is set. isOver turns true only after both
 * phases.
 */
package com.evrabex.game.battle.role.dialog;

import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.resource.Boxes;
import com.evrabex.tool.SimpleUtil;

import javax.microedition.lcdui.Graphics;

public abstract class RoleDialog {
    protected boolean over;
    private boolean timeout;

    protected Boxes boxes;

    protected BattleRole role; // 对话所属的人物
    protected boolean block;   // 是否堵塞下一步
    protected long time;
    protected int lineHeight;  // 每行的高度
    protected int charCount;   // 字数
    protected int speedLimit;  // 显示字的速度
    private boolean showForever; // 永久显示

    protected RoleDialog(BattleRole role, boolean block) {
        boxes = new Boxes();
        this.role = role;
        this.block = block;
        time = System.currentTimeMillis();
        lineHeight = SimpleUtil.SMALL_FONT_HEIGHT;
    }

    /**
     * The 700 ms is measured from whatever time a subclass last stored, which is why TextDialog
     * and ImageDialog restamp it when they finish.
     */
    public void doing() {
        if (over) {
            if (!timeout) {
                if (System.currentTimeMillis() - time > 700) {
                    timeout = true;
                }
            } else {
                if (!showForever) {
                    role.setDialog(null);
                }
            }
        } else {
            doingDialog();
        }
    }

    protected abstract void doingDialog();

    public abstract void draw(Graphics g);

    public boolean isBlock() {
        return block;
    }

    /**
     * 在这里说话已完成。
     */
    public boolean isOver() {
        return over && timeout;
    }

    /**
     * 一直显示内容，需要手动放弃。
     */
    public void setShowForever(boolean showForever) {
        this.showForever = showForever;
    }
}

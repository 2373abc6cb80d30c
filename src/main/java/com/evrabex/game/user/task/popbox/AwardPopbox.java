/*
 * Shows the reward popup for a finished task, which closes itself after a 15-second countdown or
 * on any tap. The constructor loads its images and blocks MessageManager from moving to the next
 * message; destroy re-enables it. It also builds one FlyDoing per reward item to animate.
 * drawBackground lays out, top to bottom, the congratulation header, the task name, the must-have
 * items, a box of currency rewards and the countdown text. The first draw records each item's
 * screen position as its FlyDoing start point, which callers read through getFlyDoing and
 * getFlyItems.
 */
package com.evrabex.game.user.task.popbox;

import com.dorvafen.platform.R;
import com.evrabex.common.Point;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.task.TaskVo;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Numbers;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.MessageManager;
import com.evrabex.window.control.popbox.InfoBox;
import com.evrabex.window.element.FlyDoing;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class AwardPopbox extends InfoBox {

    private TaskVo task;
    /**
     * Index into awardMustItems of the player's pick; it is read only when task.isChoose is set.
     */
    private int selectIndex;// 选中的奖励索引
    private ItemValue flyItems[];
    private FlyDoing flyDoings[];

    /**
     * Seconds left before auto-close. doing() counts them down from 15, and currentTime marks the
     * last tick.
     */
    private int time;
    private long currentTime;
    /**
     * Becomes true after the first draw, so fly start points are added once rather than on every
     * frame.
     */
    private boolean isAdd;

    private Image imgTaskAwardIcos;// 奖励图标
    private Image imgItemBg;// 物品背景
    private Image imgTaskIcos;// 奖励图标
    private Image imgCongratulations;
    private Image imgCongratulationsBg;
    private Image imgNumBg;
    private Image imgTaskExpBg;// 任务经验数字背景
    private Image imgTaskExpNum;// 任务经验框

    public AwardPopbox(TaskVo task, int selectIndex) {
        imgTaskAwardIcos = ImagesUtil.createImage(R.drawable.task_award_icos);
        imgItemBg = ImagesUtil.createImage(R.drawable.item_selected_bg);
        imgTaskIcos = ImagesUtil.createImage(R.drawable.task_icos);
        imgCongratulations = ImagesUtil.createImage(R.drawable.task_congratulation);
        imgCongratulationsBg = ImagesUtil.createImage(R.drawable.set_bg5);
        imgNumBg = ImagesUtil.createImage(R.drawable.num_bg);
        imgTaskExpBg = ImagesUtil.createImage(R.drawable.task_exp_bg);
        imgTaskExpNum = ImagesUtil.createImage(R.drawable.task_exp_num);

        this.task = task;
        this.selectIndex = selectIndex;
        time = 15;
        // This is undone only by setCanDoNext(true) in destroy, so destroy must run for the
        // message queue to continue.
        MessageManager.getInstance().setCanDoNext(false);
        currentTime = System.currentTimeMillis();
        isAdd = false;
        boxes.loadBoxImg21();
        // flyDoings must exist before the first draw, which indexes into them.
        initFlyItem(task, selectIndex);
        init((byte) 0);
    }

    /**
     * 绘制奖励内容
     */
    private void drawAward(Graphics g) {
        int tx, ty;
        int tw, th;
        // ty is a running cursor down the panel; each section adds its height plus a small gap.
        ty = rectY + 30 + 40;
        tx = rectX + rectW / 2;
        // 顶部祝贺图
        HighGraphics.drawImage(g, imgCongratulationsBg, tx, rectY + 45, 3);
        HighGraphics.drawImage(g, imgCongratulations, tx, rectY + 40, 3);
        HighGraphics.drawImage(g, imgTaskAwardIcos, rectX + 15, ty + 3, 0, 1, 92, 24, 20);
        ty += 28;
        tw = 204;
        th = 27;
        ImagesUtil.drawFillImage(g, imgNumBg, rectX + 15, ty, tw, th, 0, 0, 16, 27, 16, 0, 16, 27);
        HighGraphics.drawString(g, task.name, rectX + 25, ty + 4, 0xffffff);
        // 选材提示
        ty += 28;
        HighGraphics.drawImage(g, imgTaskAwardIcos, rectX + 15, ty + 2, 0, 27, 132, 24, 20);
        ty += 24 + 2;
        // 奖励物品标签：下面还有一排标签.高度固定 74
        if (task.mustCount > 0) {// 奖励的必选物品
            tw = 202;
            th = 74;
            boxes.draw(g, (byte) 46, rectX + 15, ty, tw, th);
            // In choose mode only the picked item is drawn, centred, and flyDoings has a single
            // slot to match initFlyItem.
            if (task.isChoose) {
                HighGraphics.drawImage(g, imgItemBg, tx, ty + 37, 0, 0, 82, 82, 3);
                task.awardMustItems[selectIndex].draw(g, tx, ty + 37, true);
                if (task.awardMustItems[selectIndex].getCount() > 1) {
                    HighGraphics.drawString(g, "" + task.awardMustItems[selectIndex].getCount(), tx + 29, ty + 37 + 29, 40, 0xffffff);
                }
                if (!isAdd) {
                    flyDoings[0].addStratPoint(new Point(tx, ty + 37));
                }
            } else {
                // 显示掉落的选材
                tw = 96 / task.mustCount;
                for (int i = 0; i < task.mustCount; i++) {
                    int ix = tw * 2 * i + tw;
                    HighGraphics.drawImage(g, imgItemBg, rectX + ix, ty + 37, 0, 0, 82, 82, 3);
                    task.awardMustItems[i].draw(g, rectX + ix, ty + 37, true);
                    if (task.awardMustItems[i].getCount() > 1) {
                        HighGraphics.drawString(g, "" + task.awardMustItems[i].getCount(), rectX + ix + 29, ty + 37 + 29, 40, 0xff0000);
                    }
                    if (!isAdd) {
                        flyDoings[i].addStratPoint(new Point(ix + rectX, ty + 37));
                    }
                }
            }
            // Start points come from the first frame's rect position only.
            if (!isAdd) {// 避免多次运算。
                isAdd = true;
            }
            ty += th + 2;
        }
        // 所有奖励余额绘制。
        tw = 202;
        th = 94;
        boxes.draw(g, (byte) 46, rectX + 15, ty, tw, th);// 所有奖励的背景盒子。
        // itemY is the row offset inside the reward box. Experience takes the rows down to 33
        // pixels, then each reward that is present adds 18, so absent rewards leave no gap.
        int itemY = 7;
        int tx1 = rectX + 15;
        if (task.awardExp > 0) {
            HighGraphics.drawImage(g, imgTaskExpBg, tx1 + 3, ty + itemY);// 经验背景
            HighGraphics.drawImage(g, imgTaskExpNum, tx1 + 35, ty + itemY, 1, 0, 54, 28);// 经验
            Numbers.draw(g, (byte) 25, task.awardExp, tx1 + 35 + 50, ty + itemY + 4);
            itemY = 33;
        }
        if (task.awardCoin > 0) {
            HighGraphics.drawImage(g, imgTaskIcos, tx1 + 12, ty + itemY, 5, 145, 18, 18);
            ImagesUtil.drawWealth(g, tx1 + 12 + 30, ty + itemY + 10, tx1 + 12 + 30 + 42, ty + itemY + 10, 0, task.awardCoin);
            itemY += 18;
        }
        if (task.awardGift > 0) {
            HighGraphics.drawImage(g, imgTaskIcos, tx1 + 19, ty + itemY, 5, 145, 18, 18);
            ImagesUtil.drawWealth(g, tx1 + 12 + 30, ty + itemY + 10, tx1 + 12 + 30 + 42, ty + itemY + 10, 2, task.awardGift);
            itemY += 18;
        }
        if (task.awardGold > 0) {
            HighGraphics.drawImage(g, imgTaskIcos, tx1 + 19, ty + itemY, 5, 145, 18, 18);
            ImagesUtil.drawWealth(g, tx1 + 12 + 30, ty + itemY + 10, tx1 + 12 + 30 + 42, ty + itemY + 10, 1, task.awardGold);
            itemY += 18;
        }
        if (task.awardHonor > 0) {
            HighGraphics.drawImage(g, imgTaskIcos, tx1 + 19, ty + itemY, 5, 145, 18, 18);
            ImagesUtil.drawWealth(g, tx1 + 12 + 30, ty + itemY + 10, tx1 + 12 + 30 + 42, ty + itemY + 10, 3, task.awardHonor);
            itemY += 18;
        }
        if (task.awardContribution > 0) {
            HighGraphics.drawImage(g, imgTaskIcos, tx1 + 19, ty + itemY, 5, 145, 18, 18);
            ImagesUtil.drawWealth(g, tx1 + 12 + 30, ty + itemY + 10, tx1 + 12 + 30 + 42, ty + itemY + 10, 4, task.awardContribution);
        }
        // 底部倒计时和提示绘制
        ty += th + 21;
        g.setFont(SimpleUtil.SSMALL_FONT);
        UIUtil.drawTraceString(g, Strings.getString(R.string.close_countdown), 0,
                tx - SimpleUtil.getStringLength(Strings.getString(R.string.close_countdown), SimpleUtil.SSMALL_FONT), ty, 0xedf7eb, 0x004a79);
        UIUtil.drawTraceString(g, time + Strings.getString(R.string.seconds), 0, tx, ty, 0xf5d781, 0x613e16);
        UIUtil.drawTraceString(g, Strings.getString(R.string.press_enter_key_continue), 0, tx, ty + 18, 0x113351, 0x348eba, 1);
        g.setFont(SimpleUtil.SMALL_FONT);
    }

    private void initFlyItem(TaskVo task, int selectIndex) {
        // In choose mode only the selected item flies; otherwise there is one per must item,
        // matching the drawAward loop.
        if (task.isChoose) {
            flyDoings = new FlyDoing[1];
            flyItems = new ItemValue[1];
            flyItems[0] = task.awardMustItems[selectIndex];
        } else {
            flyDoings = new FlyDoing[task.mustCount];
            flyItems = new ItemValue[task.mustCount];
            for (int i = 0; i < flyItems.length; i++) {
                flyItems[i] = task.awardMustItems[i];
            }
        }
        for (int i = 0; i < flyDoings.length; i++) {
            flyDoings[i] = new FlyDoing();
        }
    }

    /**
     * Releases the images, frees the box images loaded in the constructor and lets MessageManager
     * continue.
     */
    public void destroy() {
        super.destroy();
        imgTaskAwardIcos.recycle();// 奖励图标
        imgTaskAwardIcos = null;
        imgItemBg.recycle();// 物品背景
        imgItemBg = null;
        imgTaskIcos.recycle();// 奖励图标
        imgTaskIcos = null;
        imgCongratulations.recycle();
        imgCongratulations = null;
        imgCongratulationsBg.recycle();
        imgCongratulationsBg = null;
        imgNumBg.recycle();
        imgNumBg = null;
        imgTaskExpBg.recycle();// 任务经验数字背景
        imgTaskExpBg = null;
        imgTaskExpNum.recycle();// 任务经验框
        imgTaskExpNum = null;
        boxes.destroyBoxImg21();
        MessageManager.getInstance().setCanDoNext(true);
    }

    public void doing() {
        // A second is counted only after at least 1000 ms have passed. Resetting currentTime to
        // now drops any excess, so slow frames stretch the countdown.
        if (time > 0) {
            if (System.currentTimeMillis() - currentTime >= 1000L) {
                time--;
                currentTime = System.currentTimeMillis();
            }
        }
        // At zero the box closes; closeBox is called again on each later doing() call while time
        // stays 0.
        if (time <= 0) {
            time = 0;
            closeBox();
        }
    }

    protected void drawBackground(Graphics g) {
        super.drawBackground(g);
        drawAward(g);
    }

    public FlyDoing[] getFlyDoing() {
        return flyDoings;
    }

    public ItemValue[] getFlyItems() {
        return flyItems;
    }

    /**
     * 獲得任務對象
     */
    public TaskVo getTaskVo() {
        return task;
    }

    protected void initRect() {
        // A fixed panel 230 wide and 390 high (780/2), centred on the point (400, 240).
        rectW = 230;
        rectH = 780 / 2;
        rectX = 400 - rectW / 2;
        rectY = 240 - rectH / 2;
    }

    /**
     * Any release closes the popup, whatever its position.
     */
    public void pointerReleased(int x, int y) {
        closeBox();
    }

}

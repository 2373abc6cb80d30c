/*
 * Lets the player pick one of a task's must-have reward items from a scrolling grid and then
 * confirm. The grid is built in initRect, draws its cells through this class's IGridDraw methods
 * and reports taps to eventCallback, which records the chosen index. The left button passes the
 * choice to the owner only when the index is valid, and getSelectIndex exposes it. Pointer events
 * reach the box first and then the grid.
 */
package com.evrabex.game.user.task.popbox;

import com.dorvafen.platform.R;
import com.evrabex.common.EventResult;
import com.evrabex.data.task.TaskVo;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.MessageManager;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.grid.IGridDraw;
import com.evrabex.window.control.list.ScrollGrid;
import com.evrabex.window.control.popbox.ItemBox;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SelectAwardItem extends ItemBox implements IGridDraw {
    private TaskVo task;
    /**
     * -1 means nothing is chosen yet; valid values run from 0 to mustCount - 1.
     */
    private int selectedID;
    private ScrollGrid gridList;
    private Image imgItemSelect;

    public SelectAwardItem(TaskVo task) {
        this.task = task;
        boxes.loadListBg();
        imgItemSelect = ImagesUtil.createImage(R.drawable.item_selected_bg);
        selectedID = -1;
        // Button flags -1 and -2 get the confirm and cancel labels in drawBtn.
        init((byte) -1, (byte) -2);
    }

    @Override
    public void callbackLeft() {
        // An unset or out-of-range choice shows a prompt instead of firing the callback. A
        // leftFlag of 0 or a null callback also makes a valid choice do nothing.
        if (selectedID > -1 && selectedID < task.mustCount) {
            if (leftFlag != 0 && eventCallback != null) {
                eventCallback.eventCallback(new EventResult(0, leftFlag), this);
            }
        } else {
            MessageManager.getInstance().addMessageItem(new MessageItem("请选择一个奖励物品！"));
        }
    }

    @Override
    public void callbackRight() {
        closeBox();
    }

    @Override
    public void destroy() {
        super.destroy();
        if (imgItemSelect != null) {// 选中结果框
            imgItemSelect.recycle();
            imgItemSelect = null;
        }
        // gridList is created in initRect, so destroy relies on initRect having run.
        gridList.destroy();
        boxes.destroyListBg();
    }

    @Override
    public void draw(Graphics g) {
        super.draw(g);
        HighGraphics.drawString(g, "请选择一个奖励道具", rectX + rectW / 2, rectY + 30, 1, 0xffffff);
        boxes.draw(g, (byte) 10, rectX + 10, rectY + 55, 256, 82);
        gridList.draw(g);
    }

    @Override
    protected void drawBtn(Graphics g, int btnFlag, int btnX, int btnY, int btnW, int btnH, boolean focus,
                           boolean curTabFocus) {
        super.drawBtn(g, btnFlag, btnX, btnY, btnW, btnH, focus, curTabFocus);
        String btnName = "";
        switch (btnFlag) {
            case -1:
                btnName = "确定";
                break;
            case -2:
                btnName = "取消";
                break;
        }
        UIUtil.drawTraceString(g, btnName, 0, btnX + btnW / 2, btnY + btnH / 2 - 10, 0xffffff, curTabFocus ? 0x203b0e : 0x644529, 1);
    }

    @Override
    public void drawGrid(Graphics graphics, boolean focus, int index, int x, int y) {
        // Cells past mustCount are left empty.
        if (index < task.mustCount) {
            task.awardMustItems[index].draw(graphics, x + 82 / 2, y + 82 / 2, true);
            if (task.awardMustItems[index].getCount() > 1) {
                HighGraphics.drawString(graphics, "" + task.awardMustItems[index].getCount(), x + 82 / 2 + 24, y + 82 / 2 + 20, 0xffffff);
            }
        }
    }

    @Override
    public void drawGridBackground(Graphics graphics, boolean focus, int index, int x, int y) {
        // Column 82 of the sprite sheet is the highlighted frame, used for both the focused cell
        // and the chosen one, so two cells can be highlighted at once.
        int imgX = (focus || index == selectedID) ? 82 : 0;
        HighGraphics.drawImage(graphics, imgItemSelect, x + 82 / 2, y + 82 / 2, imgX, 0, 82, 82, 3);
    }

    public void eventCallback(EventResult event, Object obj) {
        // Only a grid event 0 with a non-negative value changes the choice, and negative values
        // keep the earlier pick. Events from other sources go to the parent.
        if (obj == gridList) {
            if (event.event == 0) {
                if (event.value > -1) {
                    selectedID = event.value;
                }
            }
        } else {
            super.eventCallback(event, obj);
        }
    }

    public int getSelectIndex() {
        return selectedID;
    }

    @Override
    protected void initRect() {
        // A 280 by 250 box centred on (400, 240). The grid sits 15 pixels in and 60 down, 246 wide
        // and 82 high, sized for mustCount cells.
        rectW = 560 / 2;
        rectH = 500 / 2;
        rectX = 400 - rectW / 2;
        rectY = 240 - rectH / 2;
        gridList = new ScrollGrid(rectX + 15, rectY + 55 + 5, 256 - 10, 82, task.mustCount, 82, 3, false);
        gridList.setEventCallback(this);
        gridList.setGridDraw(this);
    }

    @Override
    public void pointerDragged(int x, int y) {
        super.pointerDragged(x, y);
        gridList.pointerDragged(x, y);
    }

    @Override
    public boolean pointerPressed(int x, int y) {
        // The box's own result is returned; the grid's handling gives no return value.
        boolean isPlain = super.pointerPressed(x, y);
        gridList.pointerPressed(x, y);
        return isPlain;
    }

    @Override
    public void pointerReleased(int x, int y) {
        super.pointerReleased(x, y);
        gridList.pointerReleased(x, y);
    }

}

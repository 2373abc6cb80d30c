/*
 * Shows bag items in a scrolling grid and reports which cell was tapped. The constructor filters
 * the bag through checkItemValue, which depends on the flag. For FLAG_INFO it also appends every
 * equipped item that is present, then sizes the grid in blocks of 12 cells. The grid calls
 * drawGridBackground and drawGrid for each cell, and a tap comes back through eventCallback as
 * event 0 carrying the cell index.
 */
package com.evrabex.game.square.mail;

import com.dorvafen.platform.R;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.item.BagItems;
import com.evrabex.data.item.EquipedItems;
import com.evrabex.data.item.ICheckItemValue;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.item.ItemsArray;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.grid.IGridDraw;
import com.evrabex.window.control.list.ScrollGrid;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ProList extends Control implements IEventCallback,
        ICheckItemValue, IGridDraw {

    private ItemsArray items;

    private Image item_bg;

    private Image item_q_type;

    private ScrollGrid scrollGrid;

    private byte currFlag;

    public ProList(int x, int y, int w, int h, byte flag) {
        currFlag = flag;

        item_bg = ImagesUtil.createImage(R.drawable.item_selected_bg);
        item_q_type = ImagesUtil.createImage(R.drawable.item_q_type);
        // filter calls checkItemValue on this object, which reads currFlag, so currFlag has to be
        // assigned first, as it is above.
        items = BagItems.getInstance().filter(this);

        if (flag == ProSelect.FLAG_INFO) {
            for (int i = 0; i < EquipedItems.getInstance().getMaxCount(); i++) {
                if (EquipedItems.getInstance().getByIndex(i) != null) {
                    items.append(EquipedItems.getInstance().getByIndex(i));
                }
            }
        }

        // Rounds up to the next block of 12 and always adds room: 0 items give 12 cells, 13 give
        // 24, and exactly 12 also give 24. The cells past the items are padding.
        int maxSize = (items.getSize() / 12 + 1) * 12;

        scrollGrid = new ScrollGrid(x, y, w, h, maxSize, 82, 4, true);
        scrollGrid.setGridDraw(this);
        // Puts the scroll bar 5 pixels to the right of the grid.
        scrollGrid.getScroll().setScrollX(w + 5);
        scrollGrid.setEventCallback(this);
    }

    @Override
    public boolean checkItemValue(ItemValue value) {
        // FLAG_INFO accepts every item, FLAG_SELECT accepts only items that are not bound, and any
        // other flag accepts none.
        return currFlag == ProSelect.FLAG_INFO
                || (currFlag == ProSelect.FLAG_SELECT && !value.getItemBase()
                .isBind());
    }

    @Override
    public void destroy() {
        // The null check makes a second destroy skip the recycling. item_q_type is released with
        // item_bg, and scrollGrid is destroyed either way.
        if (item_bg != null) {
            item_bg.recycle();
            item_bg = null;

            item_q_type.recycle();
            item_q_type = null;
        }
        scrollGrid.destroy();
    }

    @Override
    public void doing() {
        scrollGrid.doing();
    }

    @Override
    public void draw(Graphics g) {
        scrollGrid.draw(g);
    }

    @Override
    public void drawGrid(Graphics g, boolean isSelected, int index, int x, int y) {
        // Padding cells beyond the last item get only the background.
        if (index < items.getSize()) {
            // item_q_type stacks five equal bands, and quality q uses band q - 1. With a
            // 100-pixel-tall image, quality 3 reads source y 40 with height 20.
            HighGraphics.drawImage(g, item_q_type, x + 41, y + 41,
                    0, (items.getByIndex(index).getItemBase().getQuality() - 1)
                            * item_q_type.getHeight() / 5, item_q_type.getWidth(),
                    item_q_type.getHeight() / 5, Graphics.HCENTER | Graphics.VCENTER);

            items.getByIndex(index).getItemBase().getDi().draw(g, x + 41, y + 41,    // HCENTER, VCENTER
                    Graphics.HCENTER | Graphics.VCENTER);
            // A count is drawn only for items whose ptype is not 3 and whose count is not 1.
            if (items.getByIndex(index).getItemBase().getPtype() != 3
                    && items.getByIndex(index).getCount() != 1) {
                HighGraphics.drawString(g, items.getByIndex(index).getCount() + "",
                        x + 65, y + 45, Graphics.RIGHT, 0xffffff);
            }
        }
    }

    @Override
    public void drawGridBackground(Graphics g, boolean isSelected, int index,
                                   int x, int y) {
        // item_bg holds two 82-pixel frames, and a selected cell uses the second one at source x
        // 82.
        HighGraphics.drawImage(g, item_bg, x, y, isSelected ? 82 : 0, 0, 82, 82);
    }

    @Override
    public void eventCallback(EventResult r, Object obj) {
        if (obj == scrollGrid) {
            if (r.event == 0) {
                // A value of -1 is dropped, and nothing is sent if no listener is set.
                if (eventCallback != null && r.value != -1) {
                    eventCallback.eventCallback(new EventResult(0, r.value), this);
                }
            }
        }
    }

    /**
     * The index is a grid cell index and can point at a padding cell past the items, so callers
     * check the result for null.
     */
    public ItemValue getItemValue(int index) {
        return items.getByIndex(index);
    }

    public boolean hasProps() {
        return items.getSize() > 0;
    }

    @Override
    public void pointerDragged(int x, int y) {
        scrollGrid.pointerDragged(x, y);
    }

    @Override
    public boolean pointerPressed(int x, int y) {
        scrollGrid.pointerPressed(x, y);
        return super.pointerPressed(x, y);
    }

    @Override
    public void pointerReleased(int x, int y) {
        scrollGrid.pointerReleased(x, y);
    }

    public void setIEventCallback(IEventCallback eventCallback) {
        this.eventCallback = eventCallback;
    }

}

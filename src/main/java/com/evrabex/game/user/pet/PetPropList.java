/*
 * Builds a scrollable grid of items from the player's bag for the pet screens, choosing entries by
 * ptype 10 and a subtype that depends on the prop-type flag, and in FLAG_INFO call mode also
 * appending equipped items. The list owns a ScrollGrid, forwards doing, draw and pointer input to
 * it, and paints each cell itself through the IGridDraw callbacks. A tap on the grid comes back
 * through eventCallback and is passed on to the listener set with setIEventCallback, with the grid
 * index as value. updateItems can later clear entries, leaving null slots that drawGrid skips.
 */
package com.evrabex.game.user.pet;

import com.dorvafen.platform.R;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.item.BagItems;
import com.evrabex.data.item.EquipedItems;
import com.evrabex.data.item.ICheckItemValue;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.item.ItemsArray;
import com.evrabex.data.pet.PetEvelovePo;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.grid.IGridDraw;
import com.evrabex.window.control.list.ScrollGrid;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PetPropList extends Control implements IGridDraw, ICheckItemValue, IEventCallback {

    private Image    item_bg;
    private Image    item_q_type;

    /**
     * Filled in the constructor; an index into this array is the same as a grid cell index.
     */
    public ItemsArray items;

    public ScrollGrid scrollGrid;

    private PetEvelovePo evlove;

    private byte     currFlag;      // 调用标志用于区分是需要未绑定道具还是绑定道具

    private byte     currPropTypeFlag;

    /**
     * Cell drawn with the highlighted background; PetPropSelect sets -1 when the list is empty so
     * no cell matches.
     */
    private int      selectIndex;

    /**
     * Scratch flag used only inside updateItems and reset for each entry.
     */
    private boolean  removeItemFlag;

    public PetPropList(int x, int y, int width, int height, byte currFlag, byte currPropTypeFlag,
                       PetEvelovePo evlove) {
        if (evlove != null) {
            this.evlove = evlove;
        }

        this.currFlag = currFlag;
        this.currPropTypeFlag = currPropTypeFlag;
        removeItemFlag = false;
        item_bg = ImagesUtil.createImage(R.drawable.item_selected_bg);
        item_q_type = ImagesUtil.createImage(R.drawable.item_q_type);
        items = BagItems.getInstance().filter(this);
        // The array returned by filter is cleared before the loop below appends the bag entries.
        items.cleanAll();
        // FLAG_SELECT and FLAG_EQUIP accept the same subtype 1, so they list the same bag items.
        for (int i = 0; i < BagItems.getInstance().getMaxCount(); i++) {
            if (BagItems.getInstance().getByIndex(i) != null) {
                if (BagItems.getInstance().getByIndex(i).getItemBase().getPtype() == 10) {
                    if (currPropTypeFlag == PetPropSelect.FLAG_INFO) {
                        if (BagItems.getInstance().getByIndex(i).getItemBase().getSubtype() == 4) {
                            // 所有宠物粮食
                            items.append(BagItems.getInstance().getByIndex(i));
                        }
                    } else if (currPropTypeFlag == PetPropSelect.FLAG_SELECT) {
                        if (BagItems.getInstance().getByIndex(i).getItemBase().getSubtype() == 1) {
                            items.append(BagItems.getInstance().getByIndex(i));
                        }
                    } else if (currPropTypeFlag == PetPropSelect.FLAG_EVOLVE) {
                        // evlove is read here, so FLAG_EVOLVE needs a non-null PetEvelovePo. The
                        // wanted subtype follows the step but jumps by two from step 4 on: step 3
                        // wants subtype 3, step 4 wants subtype 6.
                        if (evlove.evloveStep >= 4) {
                            if (BagItems.getInstance().getByIndex(i).getItemBase().getSubtype() == evlove.evloveStep + 2) {
                                items.append(BagItems.getInstance().getByIndex(i));
                            }
                        } else {
                            if (BagItems.getInstance().getByIndex(i).getItemBase().getSubtype() == evlove.evloveStep) {
                                items.append(BagItems.getInstance().getByIndex(i));
                            }
                        }
                    } else if (currPropTypeFlag == PetPropSelect.FLAG_EQUIP) {
                        if (BagItems.getInstance().getByIndex(i).getItemBase().getSubtype() == 1) {
                            items.append(BagItems.getInstance().getByIndex(i));
                        }
                    }
                }
            }

        }

        // Tests currFlag, not currPropTypeFlag; equipped items are appended after the bag items,
        // so their indices follow them.
        if (currFlag == PetPropSelect.FLAG_INFO) {
            for (int i = 0; i < EquipedItems.getInstance().getMaxCount(); i++) {
                if (EquipedItems.getInstance().getByIndex(i) != null) {
                    items.append(EquipedItems.getInstance().getByIndex(i));
                }

            }
        }

        // The cell count is rounded up to a multiple of 4: 5 items give ((5-1)/4+1)*4 = 8 cells,
        // and an empty list still gives ((-1)/4+1)*4 = 4, since Java integer division of -1 by 4
        // is 0.
        scrollGrid = new ScrollGrid(x, y, width, height, ((items.getSize() - 1) / 4 + 1) * 4, 82, 4, true);
        scrollGrid.setGridDraw(this);
        // Places the scroll bar 5 pixels to the right of the grid's width.
        scrollGrid.getScroll().setScrollX(width + 5);
        scrollGrid.setEventCallback(this);
    }

    /**
     * Any other currFlag, such as FLAG_EQUIP or FLAG_EVOLVE, accepts no item.
     */
    @Override
    public boolean checkItemValue(ItemValue iv) {
        // currFlag为0时显示所有道具，为1时显示未绑定道具
        return currFlag == PetPropSelect.FLAG_INFO || (currFlag == PetPropSelect.FLAG_SELECT && !iv.getItemBase().isBind());
    }

    @Override
    public void destroy() {
        // item_q_type is recycled inside this check because both images are created together in
        // the constructor; the null check skips the recycle on a second call.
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
    public void drawGrid(Graphics g, boolean pressed, int index, int x, int y) {
        // Padding cells past the item count and slots cleared by updateItems get only their
        // background.
        if (index < items.getSize()) {
            if (items.getByIndex(index) == null) {
                return;
            }
            // The quality image is split into five equal bands and quality q picks band q-1: with
            // a 100-pixel image, quality 3 copies rows 40 to 59. Drawing at x + 41, y + 41 with
            // anchor 3 centres it in the 82-pixel cell.
            HighGraphics.drawImage(g, item_q_type, x + 41, y + 41, 0, (items.getByIndex(index).getItemBase().getQuality() - 1)
                                                                      * item_q_type.getHeight() / 5, item_q_type.getWidth(),
                                   item_q_type.getHeight() / 5, 3);

            items.getByIndex(index).getItemBase().getDi().draw(g, x + 41, y + 41, 3);
            // The count is shown only when it is not 1 and the item's ptype is not 3.
            if (items.getByIndex(index).getItemBase().getPtype() != 3
                && items.getByIndex(index).getCount() != 1) {
                HighGraphics.drawString(g, items.getByIndex(index).getCount() + "", x + 65, y + 45, 8, 0xffffff);
            }
        }
    }

    @Override
    public void drawGridBackground(Graphics g, boolean pressed, int index, int x, int y) {
        // item_bg holds two 82x82 frames side by side; the one at x 82 marks the pressed or
        // selected cell.
        HighGraphics.drawImage(g, item_bg, x, y, pressed || index == selectIndex ? 82 : 0, 0, 82, 82);
    }

    @Override
    public void eventCallback(EventResult result, Object obj) {
        // Only a grid event 0 with a real index is passed on, as event 0 with the grid index and
        // this list as source.
        if (obj == scrollGrid) {
            if (result.event == 0) {
                if (eventCallback != null && result.value != -1) {
                    eventCallback.eventCallback(new EventResult(0, result.value), this);
                }
            }
        }
    }

    public int getIndexBykey(int key) {
        return items.getIndexBykey(key);
    }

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

    public void setIEventCallback(IEventCallback ec) {
        this.eventCallback = ec;
    }

    public void setSelectIndex(int index) {
        selectIndex = index;
    }

    /**
     * Only applies when currPropTypeFlag is FLAG_INFO. An entry is removed when no subtype-4
     * item in the bag equals it, including when the bag holds no subtype-4 item at all.
     */
    public void updateItems() {
        for (int i = 0; i < items.getSize(); i++) {
            ItemValue tempValue = items.getByIndex(i);
            removeItemFlag = currPropTypeFlag == PetPropSelect.FLAG_INFO;
            for (int j = 0; j < BagItems.getInstance().getMaxCount(); j++) {
                if (BagItems.getInstance().getByIndex(j) != null) {
                    if (currPropTypeFlag == PetPropSelect.FLAG_INFO) {
                        if (BagItems.getInstance().getByIndex(j).getItemBase().getSubtype() == 4) {
                            // Set on every subtype-4 bag item and cleared only on an equal one,
                            // after which the inner loop stops.
                            removeItemFlag = true;
                            if (tempValue != null && tempValue.equals(BagItems.getInstance().getByIndex(j))) {
                                removeItemFlag = false;
                                break;
                            }
                        }
                    }
                }
            }
            if (removeItemFlag) {
                removeItemFlag = false;
                // Clearing the slot to null is why drawGrid and PetPropSelect.eventCallback check
                // for null entries.
                items.replaceByIndex(i, null);
            }
        }

    }
}

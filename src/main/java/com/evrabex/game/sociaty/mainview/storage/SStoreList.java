/*
 * Draws the guild storage as a scrolling grid of slots and reports taps on it to one listener.
 * Building an instance sends a storage data request and shows the waiting indicator, and doing()
 * hides it once the handler flags the data as arrived. Slot contents are read straight from the
 * handler's shared storage data at draw time, and slots at or past SociatyVo.openCount are drawn
 * locked. A tap is stored as selectIndex and forwarded as event 0 for a filled slot or event 1
 * otherwise, after which the listener reads the item through getSelectItem().
 */
package com.evrabex.game.sociaty.mainview.storage;

import com.dorvafen.platform.R;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.sociaty.SociatyVo;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.SociatyHandler;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.MessageManager;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.grid.IGridDraw;
import com.evrabex.window.control.list.ScrollGrid;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SStoreList extends Control implements IEventCallback, IGridDraw {
    private Image item_selected_bg;
    private Image room_page;
    private Image item_q_type;

    private ScrollGrid scrollGrid;
    /**
     * Last tapped slot. getSelectItem() looks it up again on every call, so it follows later
     * changes to the storage items.
     */
    private byte selectIndex;

    private SociatyHandler sociatyHandler;
    
    private Boxes boxes;
    
    
    public SStoreList() {
        item_selected_bg = ImagesUtil.createImage(R.drawable.item_selected_bg);
        room_page = ImagesUtil.createImage(R.drawable.room_page);
        item_q_type = ImagesUtil.createImage(R.drawable.item_q_type);
        scrollGrid = new ScrollGrid(34, 94, 350, 253, 100, 64, 5, true);
        // The grid calls back into this object both to draw slots and to report taps.
        scrollGrid.setGridDraw(this);
        scrollGrid.setEventCallback(this);
        sociatyHandler = ConnPool.getSociatyHandler();
        boxes = new Boxes();
        boxes.loadBoxImg27();
        // Requesting here means every new instance fetches the storage data again.
        init();
    }
    
    private void init(){
        // Cleared first so doing() reacts only to this request's reply.
        sociatyHandler.sStorageDataEnable = false;
        sociatyHandler.reqStorageData();
        WaitingShow.show();
    }
    
    @Override
    public void destroy() {
        item_selected_bg.recycle();
        item_selected_bg = null;
        room_page.recycle();
        room_page = null;
        item_q_type.recycle();
        item_q_type = null;
        boxes.destroyBoxImg27();
        scrollGrid.destroy();
    }

    @Override
    public void doing() {
        // The flag only drives the waiting indicator. Drawing reads the data directly, so nothing
        // else needs refreshing here.
        if (sociatyHandler.sStorageDataEnable) {
            WaitingShow.cancel();
            sociatyHandler.sStorageDataEnable = false;
        }
        scrollGrid.doing();
    }

    @Override
    public void draw(Graphics g) {
        boxes.draw(g, (byte) 52, 25, 80, 392, 280);
        scrollGrid.draw(g);
    }

    @Override
    public void drawGrid(Graphics g, boolean isSelect, int index, int x, int y) {
        // Nothing is drawn until the storage data has arrived, and empty slots give null and stay
        // blank.
        if (sociatyHandler.sStorateData != null) {
            if (sociatyHandler.sStorateData.items.getByIndex(index) != null) {
                // item_q_type holds five quality frames stacked vertically, and quality q picks
                // frame q-1. For example, quality 3 reads from 2/5 of the image height.
                HighGraphics.drawImage(g, item_q_type, x + scrollGrid.getGridRect(index).w / 2, y + scrollGrid.getGridRect(index).h / 2, 0, (sociatyHandler.sStorateData.items.getByIndex(index).getItemBase().getQuality() - 1) * item_q_type.getHeight() / 5, item_q_type.getWidth(), item_q_type.getHeight() / 5, Graphics.HCENTER | Graphics.VCENTER);
                sociatyHandler.sStorateData.items.getByIndex(index).getItemBase().getDi().draw(g,
                        scrollGrid.getGridRect(index).w / 2 + x,
                        scrollGrid.getGridRect(index).h / 2 + y,
                        Graphics.HCENTER | Graphics.VCENTER);
                //类型不为3且数量大于1时显示数量
                if(sociatyHandler.sStorateData.items.getByIndex(index).getItemBase().getPtype() != 3){
                	if(sociatyHandler.sStorateData.items.getByIndex(index).getCount() > 1){
                        HighGraphics.drawString(g,
                                "" + sociatyHandler.sStorateData.items.getByIndex(index).getCount(),
                                scrollGrid.getGridRect(index).w + x - 10,
                                scrollGrid.getGridRect(index).h + y - 30,
                                Graphics.RIGHT,
                                0xFFFFFF);
                	}
                }
            }
        }
    }
    @Override
    public void drawGridBackground(Graphics g, boolean isSelect, int index, int x, int y) {
        // item_selected_bg holds three 82-pixel frames side by side: normal at 0, selected at 82,
        // locked at 164. Before the data arrives, every slot is drawn locked.
        if (sociatyHandler.sStorateData != null && index < SociatyVo.getInstance().openCount) {//当前开放空间
            HighGraphics.drawImage(g, item_selected_bg,
                    x + scrollGrid.getRectArea().w / 10,
                    y + scrollGrid.getLineHeight() / 2,
                    isSelect ? 82 : 0, 0, 82, 82, Graphics.HCENTER | Graphics.VCENTER);
        } else {//没开放空间
            HighGraphics.drawImage(g, item_selected_bg,
                    x + scrollGrid.getRectArea().w / 10,
                    y + scrollGrid.getLineHeight() / 2,
                    82 * 2, 0, 82, 82, Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    @Override
    public void eventCallback(EventResult result, Object obj) {
        if (obj == scrollGrid) {
            if (result.event == 0) {
                // -1 means no slot was under the tap.
                if (scrollGrid.getSelectedIndex() != -1) {
                    selectIndex = (byte) scrollGrid.getSelectedIndex();
                    if (sociatyHandler.sStorateData != null) {
                        // Event 0 needs both a filled slot and a listener.
                        if (sociatyHandler.sStorateData.items.getByIndex(selectIndex) != null && eventCallback != null) {//仓库item一级弹窗
                            eventCallback.eventCallback(new EventResult(0), this);
                        } else {
                            // A locked slot adds a tip before the event; an open empty slot sends
                            // event 1 silently.
                            if (selectIndex >= SociatyVo.getInstance().openCount) {
                                MessageManager.getInstance().addMessageItem(
                                    new MessageItem(Strings.getString(R.string.sociaty_storage_tip1)));
                            }
                            eventCallback.eventCallback(new EventResult(1), this);
                        }
                        
                    }

                }
            }
        }
    }

    public byte getSelectIndex() {
        return selectIndex;
    }

    /**
     * Needs the storage data to be loaded, and returns null for an empty slot.
     */
    public ItemValue getSelectItem() {
        return sociatyHandler.sStorateData.items.getByIndex(selectIndex);
    }

    @Override
    public void pointerDragged(int x, int y) {
        scrollGrid.pointerDragged(x, y);
    }

    @Override
    public boolean pointerPressed(int x, int y) {
        scrollGrid.pointerPressed(x, y);
        // The grid sees the press first; the return value comes from the base Control.
        return super.pointerPressed(x, y);
    }

    @Override
    public void pointerReleased(int x, int y) {
        scrollGrid.pointerReleased(x, y);
    }

    /**
     * Sets the inherited listener that receives events 0 and 1.
     */
    public void setIEventCallback(IEventCallback l) {
        this.eventCallback = l;
    }
}

/*
 * Pop-up for picking an item and confirming it. A tap in the ProList opens an MInfoBox for that
 * item inside a TipActivity. Confirming stores the item; in FLAG_SELECT mode a stack larger than
 * one first asks for a quantity in a NumberInputBox. The listener is then called with event 0 and
 * reads getSelectItem, getSelectKey and getSelectCount. getMultStr formats the chosen item as a
 * tag string.
 */
package com.evrabex.game.square.mail;

import com.dorvafen.platform.R;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.role.HeroData;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.TipActivity;
import com.evrabex.window.control.popbox.NumberInputBox;
import com.evrabex.window.control.popbox.PopBox;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ProSelect extends PopBox implements IEventCallback {

    private Image m_text19;

    private ProList proList;

    /**
     * The flag is also passed to ProList, where it decides which items are listed.
     */
    public static final byte FLAG_INFO = 0;

    public static final byte FLAG_SELECT = 1;

    private ItemValue itemValue;

    /**
     * Stays -1 until a cell is tapped. After that it holds the key of the last tapped item, even
     * if that item was not confirmed.
     */
    private short selectKey = -1;

    private MInfoBox mInfoBox;

    private NumberInputBox numberInputBox;

    private byte currFlag;

    /**
     * Set to 1 for a single item or to the entered quantity. It is only written in FLAG_SELECT
     * mode.
     */
    private int selectCount;

    public ProSelect(IEventCallback callback, byte flag) {
        currFlag = flag;
        setBoxRectangle(85, 92, 315, 300);
        setIEventCallback(callback);

        m_text19 = ImagesUtil
                .createImage(R.drawable.m_text19);

        proList = new ProList(82, 132, 280, 245, flag);
        proList.setIEventCallback(this);

        boxes.loadBoxQ4();
    }

    /**
     * Gives "<PROPS=flag|heroId|key|[name]>". For example, flag 1, hero id 7, key 12 and name
     * Sword give "<PROPS=1|7|12|[Sword]>".
     */
    public static String getMultStr(byte flag, short selectKey, String name) {
        return new StringBuffer().append("<PROPS=").append(flag).append("|")
                .append(HeroData.getInstance().id).append("|").append(selectKey).append("|")
                .append("[" + name + "]").append(">").toString();
    }

    @Override
    public void destroy() {
        super.destroy();

        if (m_text19 != null) {
            m_text19.recycle();
            m_text19 = null;
        }
        proList.destroy();
        boxes.destroyBoxQ4();
    }

    @Override
    public void doing() {
        proList.doing();
    }

    @Override
    public void draw(Graphics g) {
        super.draw(g);

        boxes.draw(g, (byte) 56, rectX, rectY, rectW, rectH);

        HighGraphics.drawImage(g, m_text19, rectX + rectW / 2, rectY + 10, Graphics.HCENTER);

        proList.draw(g);
    }

    @Override
    public void eventCallback(EventResult r, Object obj) {
        if (obj == proList) {
            if (r.event == 0) {

                // Skips an empty list and padding cells. Any open info box is destroyed before a
                // new one is made, so only one exists at a time.
                if (proList.hasProps() && proList.getItemValue(r.value) != null) {
                    selectKey = proList.getItemValue(r.value).getKey();
                    if (mInfoBox != null) {
                        mInfoBox.destroy();
                        mInfoBox = null;
                    }
                    mInfoBox = new MInfoBox(proList.getItemValue(r.value),
                            Strings.getString(R.string.btn_sure));
                    mInfoBox.setLocation(400);
                    // 51 is the same value eventCallback below checks as the confirm result from
                    // this box.
                    mInfoBox.init((byte) 51);
                    activity.show(new TipActivity(mInfoBox, this));
                }

            }
        } else if (obj == mInfoBox) {
            if (r.event == 0) {
                // In FLAG_INFO mode the box is closed whatever was pressed, and the listener is
                // told only on 51.
                if (currFlag == FLAG_INFO) {
                    if (r.value == 51) {
                        itemValue = mInfoBox.getItemValue();
                        if (eventCallback != null) {
                            eventCallback.eventCallback(new EventResult(0), this);
                        }
                    }
                    mInfoBox.destroy();
                    mInfoBox = null;
                } else if (currFlag == FLAG_SELECT) {
                    if (r.value == 51) {
                        itemValue = mInfoBox.getItemValue();
                        mInfoBox.destroy();
                        mInfoBox = null;
                        // A stack opens a quantity box limited to its count, while a single item
                        // counts as 1 and is reported at once.
                        if (itemValue.getCount() > 1) {
                            numberInputBox = new NumberInputBox(itemValue.getCount(), Strings.getString(R.string.square_text12));
                            activity.show(new TipActivity(numberInputBox, this));
                        } else {
                            selectCount = 1;
                            if (eventCallback != null) {
                                eventCallback.eventCallback(new EventResult(0), this);
                            }
                        }
                    }
                }
            }
        } else if (obj.equals(numberInputBox)) {//物品操作数量确定
            // Event 0 carries the entered quantity. The input box is destroyed whether or not a
            // value was accepted.
            if (r.event == 0) {
                selectCount = r.value;
                if (eventCallback != null) {
                    eventCallback.eventCallback(new EventResult(0), this);//询问数量,回调了
                }
            }
            numberInputBox.destroy();
            numberInputBox = null;
        }
    }

    public int getSelectCount() {
        return selectCount;
    }

    public ItemValue getSelectItem() {
        return itemValue;
    }

    public short getSelectKey() {
        return selectKey;
    }

    @Override
    public void pointerDragged(int x, int y) {
        proList.pointerDragged(x, y);
    }

    @Override
    public boolean pointerPressed(int x, int y) {
        proList.pointerPressed(x, y);
        return super.pointerPressed(x, y);
    }

    @Override
    public void pointerReleased(int x, int y) {
        // Releases go to the base pop-up before the list, while presses go to the list first.
        super.pointerReleased(x, y);
        proList.pointerReleased(x, y);
    }

}

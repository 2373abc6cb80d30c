/*
 * Shows a modal box with a title and a numeric text field, and reports the number the user
 * confirms to a registered callback. On construction it loads its box frames and images, and lays
 * itself out: initRect sizes the box from the wrapped title, and initBtn places the buttons and
 * creates the text field. Every route that changes the number passes it through calcValue, which
 * keeps it within minValue..maxValue. This covers typing (inputFilter), the setters, and
 * confirming with the first button. The text field is owned here, and it is destroyed in clean
 * after the superclass teardown.
 */
package com.evrabex.window.control.popbox;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.game.square.edit.EditTextShow;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.EditTextChangeCheck;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;
import com.evrabex.window.androidUI.IInputFilter;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class NumberInputBox extends InfoBox implements IInputFilter {

    private Image imgItemSelect, imgNumberBg;

    private EditTextShow countText;
    private String title;
    private MultiText titleMt;
    private int titleHeight;

    private int value;
    private int maxValue;
    private int minValue;

    public NumberInputBox(int value, String title) {
        this.title = title;
        this.value = value;
        // The default upper limit is 10^6 - 1 = 999999, the largest six-digit number.
        this.maxValue = (int) (Math.pow(10, 6) - 1);
        this.minValue = 1;
        boxes.loadBoxPop2();
        boxes.loadBoxQ4();
        // title and value are assigned before init() because initRect reads title and initBtn
        // seeds the text field with value.
        init();
    }

    /**
     * Clamps the value to the range, applying the lower limit first. With the defaults, 0 becomes
     * 1 and 1234567 becomes 999999. If minValue were set above maxValue, the result would always
     * be maxValue.
     */
    private int calcValue(int value) {
        value = Math.max(minValue, value);
        value = Math.min(maxValue, value);
        return value;
    }

    /**
     * Returns 0 for null, empty or unparsable text, such as "12a" or a number beyond int range.
     * The later clamp then turns that 0 into minValue.
     */
    private int getIntFromString(String str) {
        int result = 0;
        if (str != null && str.length() > 0) {
            try {
                result = Integer.parseInt(str);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * The two images are loaded together in init, so a non-null imgItemSelect is taken to mean
     * imgNumberBg is also loaded.
     */
    public void clean() {
        if (imgItemSelect != null) {
            imgItemSelect.recycle();
            imgItemSelect = null;
            imgNumberBg.recycle();
            imgNumberBg = null;
        }
        countText.destroy();
    }

    @Override
    public void destroy() {
        super.destroy();
        clean();
    }

    @Override
    public void doing() {
        super.doing();
        // Polls the shared change checker on every tick, so that edits in the text field are
        // picked up while the box is shown.
        EditTextChangeCheck.getInstance()
                .checkChange();
    }

    @Override
    public void draw(Graphics g) {
        super.draw(g);
        if (visible) {
            btnLayout.draw(g);
        }
    }

    @Override
    protected void drawBackground(Graphics g) {
        boxes.draw(g, (byte) 54, rectX, rectY, rectW, rectH);
        boxes.draw(g, (byte) 56, rectX + 7, rectY + 8, rectW - 14, rectH - 16);
        HighGraphics.clipGame(g);
        for (int i = 0; i < titleMt.getLineCount(); i++) {
            UIUtil.drawTraceString(g, titleMt.getPartText(i), 0, rectX + 20, rectY + 21 + i * 20, 0xf8d048, 0x135375);
        }
    }

    @Override
    protected void drawBtn(Graphics g, int index, int x, int y, int w, int h, boolean selected, boolean isLeftBtn) {
        super.drawBtn(g, index, x, y, w, h, selected, isLeftBtn);
        // Labels are drawn only for buttons whose index is not 0; the left one is labelled OK and
        // the other Cancel.
        if (index != 0) {
            String str;
            int color1, color2;
            if (isLeftBtn) {
                str = Strings.getString(R.string.window_ok);
                color1 = 0xffffff;
                color2 = 0x203b0e;
            } else {
                str = Strings.getString(R.string.window_cancel);
                color1 = 0xffffff;
                color2 = 0x644529;
            }
            UIUtil.drawTraceString(g, str, 0, x + w / 2, y + h / 2 - 10, color1, color2, 1);
        }
    }

    @Override
    public void eventCallback(EventResult eventResult, Object obj) {
        if (visible) {
            if (eventResult.event == 0) {
                if (obj == btnLayout) {
                    // The first button confirms and reads the typed text rather than the field
                    // value. For example, "0" is parsed as 0, clamped to 1, and sent as
                    // EventResult(0, 1). Nothing is sent or updated when no callback is
                    // registered.
                    if (eventResult.value == 0) {
                        if (eventCallback != null) {
                            value = getIntFromString(countText.getInputStr());
                            value = calcValue(value);
                            eventCallback.eventCallback(new EventResult(0, value), this);
                        }
                    }
                    else if (eventResult.value == 1) {
                        // The second button cancels through closeBox, which reports EventResult(1)
                        // to the callback.
                        closeBox();
                    }
                }
            }
        }
    }

    public int getMaxValue() {
        return maxValue;
    }

    public int getMinValue() {
        return minValue;
    }

    public int getValue() {
        return value;
    }

    public void init() {
        // Loads the images only once, so calling init again does not reload them.
        if (imgItemSelect == null) {
            imgItemSelect = ImagesUtil.createImage(R.drawable.item_selected_bg);
            imgNumberBg = ImagesUtil.createImage(R.drawable.reg_input);
        }
        init((byte) 1, (byte) 2);
    }

    @Override
    protected void initBtn() {
        // With both flags set, the two buttons sit centred on the quarter and three-quarter points
        // of the box. With only one flag, the first button is centred, and a second item is added
        // at the same place with an extra false argument.
        if (rightFlag != 0 && leftFlag != 0) {
            btnLayout.addItem(rectX + rectW / 4 - 36, rectY + rectH - 65, 73, 45);
            btnLayout.addItem(rectX + rectW * 3 / 4 - 36, rectY + rectH - 65, 73, 45);
        } else if (rightFlag != 0 || leftFlag != 0) {
            btnLayout.addItem(rectX + rectW / 2 - 36, rectY + rectH - 65, 73, 45);
            btnLayout.addItem(rectX + rectW / 2 - 36, rectY + rectH - 65, 73, 45, false);
        }
        // The text field is created only once and placed just below the title block, which is why
        // titleHeight must already be computed.
        if (countText == null) {
            Rectangle r = new Rectangle(rectX + 25, rectY + 31 + titleHeight, 170, 27);
            countText = new EditTextShow(value + "", r, 6);
            countText.setInputStrFilter(this);
            // 2: numeric input
            countText.setInputType(2);
        }
    }

    @Override
    protected void initRect() {
        int w = 220;
        rectW = w;
        // The title is wrapped to the box width minus 40 px of margin. The box height is then 180
        // plus one SMALL_FONT_HEIGHT per title line, and the box is centred on screen and raised
        // by 15 px.
        titleMt = MultiText.parse(title, SimpleUtil.SMALL_FONT, w - 40);
        titleHeight = titleMt.getLineCount() * SimpleUtil.SMALL_FONT_HEIGHT;
        rectH = 120 + 60 + titleHeight;
        rectX = Consts.HALF_SW - w / 2;
        rectY = Consts.HALF_SH - rectH / 2 - 15;
    }

    @Override
    public String inputFilter(String str) {
        int va = getIntFromString(str);
        Debug.i("NumberInputBox  va=" + va);
        value = calcValue(va);
        return value + "";
    }

    @Override
    public void resume() {
        super.resume();
        countText.resume();
    }

    public void setEventCallback(IEventCallback eventCallback) {
        this.eventCallback = eventCallback;
    }

    /**
     * These setters re-clamp the current value and rewrite the field. They dereference countText,
     * so they must be called only after initBtn has created it.
     */
    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        value = calcValue(value);
        countText.setInputStr(value + "");
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
        value = calcValue(value);
        countText.setInputStr(value + "");
    }

    public void setValue(int value) {
        this.value = calcValue(value);
        countText.setInputStr(this.value + "");
    }
}

/*
 * A pop-up that shows a pet skill's level, a heading and word-wrapped description text, with up to
 * two labelled buttons and a close button. After constructing it, call one of the init overloads.
 * That overload fixes the box's size from the number of wrapped lines and turns a button mode into
 * left and right flags. It then hands those flags to the inherited init(byte, byte). Taps on the
 * buttons either close the box or pass the right flag to the registered event callback. A tap on
 * the close item, or a release outside the box, closes it.
 */
package com.evrabex.game.user.pet;

import com.dorvafen.platform.R;
import com.evrabex.common.EventResult;
import com.evrabex.data.pet.PetSkillValue;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.resource.animi.AnimiModules;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;
import com.evrabex.window.control.popbox.InfoBox;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PetSkillInfoBox extends InfoBox {

    /**
     * Button modes for init. BTN_NULL_CANCEL sets left FLAG_CANCEL and right 0. BTN_OK_CANCEL sets
     * left FLAG_OK and right FLAG_CANCEL. BTN_NULL_NULL sets both to 0. drawBtn also reads the
     * mode to choose the labels.
     */
    public static final byte BTN_NULL_CANCEL = 0;
    public static final byte BTN_OK_CANCEL = 1;
    public static final byte BTN_NULL_NULL = 2;

    /**
     * Both flags are negative, so neither equals the 0 that initBtn and callbackRight treat as no
     * button.
     */
    public static final byte FLAG_OK = -1;
    public static final byte FLAG_CANCEL = -2;


    protected Image imgItemBoxIcos;
    protected Image imgBtnClose;
    protected AnimiModules itemIcos;
    protected MultiText skillMtInfos;

    /**
     * Stays null when the title-only constructor is used; drawBackground then shows level 1.
     */
    private PetSkillValue skillValue;
    private String title;
    private byte buttonType;

    public static final int MAX_HEIGHT = 380;

    public PetSkillInfoBox(String s) {
        this.title = s;
        focus = true;
        loadRes();
    }

    public PetSkillInfoBox(PetSkillValue petSkillValue, String s) {
        this.title = s;
        this.skillValue = petSkillValue;
        focus = true;
        loadRes();
    }

    /**
     * Both constructors call this. Everything loaded here, including the two box frames, is
     * released again in destroy.
     */
    private void loadRes() {
        this.imgItemBoxIcos = ImagesUtil.createImage(R.drawable.item_box_icos);
        if (imgBtnClose != null) {
            imgBtnClose.recycle();
            imgBtnClose = null;
        }
        this.imgBtnClose = ImagesUtil.createImage(R.drawable.box_close_2);
        boxes.loadBoxPop2();
        boxes.loadBoxQ4();
        this.itemIcos = new AnimiModules();
        this.itemIcos.img = imgItemBoxIcos;
        // Three module rows of four values for the item_box_icos sheet. drawBackground draws from
        // this table by index.
        this.itemIcos.setModule(new short[][]{
                {0, 0, 158, 19},
                {0, 20, 235, 2},
                {56, 23, 100, 2},
        });
        setNoShadow(true);
    }

    @Override
    public void callbackLeft() {
        // Only FLAG_CANCEL closes the box here; any other left flag goes to the inherited
        // handling.
        if (leftFlag == FLAG_CANCEL) {
            closeBox();
        } else {
            super.callbackLeft();
        }
    }

    @Override
    public void callbackRight() {
        // Nothing happens when the right flag is 0 or no callback is registered. With
        // BTN_OK_CANCEL the right flag is FLAG_CANCEL, so the listener receives EventResult(3, -2)
        // and the box does not close itself.
        if (rightFlag != 0 && eventCallback != null) {
            eventCallback.eventCallback(new EventResult(3, rightFlag), this);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (imgBtnClose != null) {
            imgBtnClose.recycle();
            imgBtnClose = null;
            imgItemBoxIcos.recycle();
            imgItemBoxIcos = null;
        }
        boxes.destroyBoxPop2();
        boxes.destroyBoxQ4();
    }

    @Override
    public void doing() {
    }

    @Override
    public void draw(Graphics g) {
        if (visible) {
            super.draw(g);
            // Drawn after super.draw so the buttons sit on top of the box.
            btnLayout.draw(g);
        }
    }

    @Override
    protected void drawBackground(Graphics g) {
        // Vertical trace from rectY: the level line is at +31, a module at +49, and the heading
        // module and its label at +69 and +71. The centred divider is at +93. Description lines
        // start at +99 and advance 18 px each.
        boxes.draw(g, (byte) 54, rectX, rectY, rectW, rectH - 5);
        boxes.draw(g, (byte) 56, rectX + 7, rectY + 8, rectW - 14, rectH - 16);
		HighGraphics.drawString(g, title, rectX + rectW / 2, rectY + 9, Graphics.HCENTER, 0xFFFFFF);
        int ts = rectX + 15;
        int s = rectY + 31;
        g.setFont(SimpleUtil.SSMALL_FONT);
        if (skillValue != null) {
            HighGraphics.drawString(g, Strings.getString(R.string.window_level) + skillValue.leve, ts, s, 0xFFFFFF);
        } else {
            HighGraphics.drawString(g, Strings.getString(R.string.window_level) + 1, ts, s, 0xFFFFFF);
        }
        s += 18;
        itemIcos.drawModule(g, ts, s, 2, 36);
        s += 20;
        itemIcos.drawModule(g, ts + 60, s, 0, 1);
        s += 2;
        HighGraphics.drawString(g, Strings.getString(R.string.pet_skillDiscription), ts + 60, s, Graphics.HCENTER, 0xF6FF);
        s += 22;
        itemIcos.drawModule(g, rectX + rectW / 2, s, 1, 17);
        s += 6;
        HighGraphics.clipGame(g);
        for (int i = 0; i < skillMtInfos.getLineCount(); i++) {
            skillMtInfos.drawLine(g, i, ts, s, 0xFFFFFF);
            s += 18;
        }
        // Restores SMALL_FONT after the smaller SSMALL_FONT used for the text above.
        g.setFont(SimpleUtil.SMALL_FONT);
    }

    @Override
    protected void drawBtn(Graphics g, int flag, int x, int y, int w, int h, boolean focus, boolean left) {
        super.drawBtn(g, flag, x, y, w, h, focus, left);
        // Labels are drawn over the inherited button art. With BTN_OK_CANCEL the left button gets
        // the unload label on a green outline and the right gets delete on brown. BTN_NULL_CANCEL
        // uses the confirm label. BTN_NULL_NULL draws no text.
        switch (buttonType) {
            case BTN_NULL_CANCEL:
                UIUtil.drawTraceString(g, Strings.getString(R.string.btn_sure), 0, x + w / 2,
                        y + h / 2 - 10, 0xFFFFFF, 0x203B0E, Graphics.HCENTER);
                break;
            case BTN_OK_CANCEL:
                UIUtil.drawTraceString(g, left ? Strings.getString(R.string.pet_skillUnload) : Strings.getString(R.string.pet_skillDelete), 0, x + w / 2,
                        y + h / 2 - 10, 0xFFFFFF, left ? 0x203B0E : 0x644529, Graphics.HCENTER);
                break;
            case BTN_NULL_NULL:

                break;
        }
    }

    @Override
    public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean focus) {
        // The index follows the order in which initBtn adds items: 0 is left, 1 is right, 2 is the
        // close button.
        switch (index) {
            case 0:
                drawBtn(g, leftFlag, x, y, w, h, focus, true);
                break;
            case 1:
                drawBtn(g, rightFlag, x, y, w, h, focus, false);
                break;
            case 2:
                // Takes a 35x32 frame from the close image: source x 45 when focused, 10
                // otherwise.
                HighGraphics.drawImage(g, imgBtnClose, x + w - 5, y + 5, focus ? 45 : 10, 11, 35, 32, Graphics.TOP | Graphics.RIGHT);
                break;
        }
    }

    @Override
    public void eventCallback(EventResult eventResult, Object o) {
        super.eventCallback(eventResult, o);
        if (o == btnLayout) {
            // Value 2 is the close item, the third one initBtn adds.
            if (eventResult.event == 0) {
                switch (eventResult.value) {
                    case 2:
                        closeBox();
                        break;
                }
            }
        }
    }

    /**
     * buttonType, which drawBtn uses to choose the button labels, is recorded by the Font overload
     * this one calls.
     */
    public void init(String content, byte buttonMode, int titleColor) {
        init(content, buttonMode, titleColor, SimpleUtil.SMALL_FONT);
        this.buttonType = buttonMode;
    }

    public void init(String content, byte buttonMode, int titleColor, Font font) {
        this.buttonType = buttonMode;
        // Any other mode records buttonType but calls no init, so the box is neither sized nor
        // given flags.
        switch (buttonMode) {
            case BTN_NULL_CANCEL:
                init(content, titleColor, FLAG_CANCEL, (byte) 0, font);
                break;
            case BTN_OK_CANCEL:
                init(content, titleColor, FLAG_OK, FLAG_CANCEL, font);
                break;
            case BTN_NULL_NULL:
                init(content, titleColor, (byte) 0, (byte) 0, font);
                break;
        }
    }

    public void init(String content, int titleColor, byte leftFlag, byte rightFlag) {
        init(content, titleColor, leftFlag, rightFlag, SimpleUtil.SMALL_FONT);
    }

    public void init(String content, int titleColor, byte leftFlag, byte rightFlag, Font font) {
        // Fixed position and width; 120 is the base height before the text is added.
        rectW = 280;
        rectH = 120;
        rectX = 400;
        rectY = 120;
        // Wraps at 250 px, the box width less 30.
        skillMtInfos = MultiText.parse(content, SimpleUtil.SSMALL_FONT, rectW - 30);
        if (skillMtInfos.getLineCount() > 0 || skillMtInfos.getLineCount() > 0) {
            // Example: with 3 lines, h = 3*18 + 25 + 3*16 = 127, so rectH becomes 247. With no
            // lines it stays 120.
            int h = skillMtInfos.getLineCount() * 18 + 25 + skillMtInfos.getLineCount() * 16;
            rectH += h;
        }
        init(leftFlag, rightFlag);
    }

    @Override
    protected void initBtn() {
        btnLayout.removeALl();
        // With both flags 0, two overlapping centred items are added with the extra false
        // argument. With one flag 0, only the second centred item gets false. The count always
        // stays at three so index 2 is the close button.
        if (rightFlag == 0 || leftFlag == 0) {
            if (rightFlag == 0 && leftFlag == 0) {
                this.btnLayout.addItem(rectX + rectW / 2 - 36, rectY + rectH - 55, 73, 45, false);
                this.btnLayout.addItem(rectX + rectW / 2 - 36, rectY + rectH - 55, 73, 45, false);
            } else {
                this.btnLayout.addItem(rectX + rectW / 2 - 36, rectY + rectH - 55, 73, 45);
                this.btnLayout.addItem(rectX + rectW / 2 - 36, rectY + rectH - 55, 73, 45, false);
            }
        } else {
            // Example: with rectW 280 the two buttons start at rectX+34 and rectX+174, each 73
            // wide and 55 px above the bottom.
            this.btnLayout.addItem(rectX + rectW / 4 - 36, rectY + rectH - 55, 73, 45);
            this.btnLayout.addItem(rectX + rectW * 3 / 4 - 36, rectY + rectH - 55, 73, 45);
        }
        // The close hit area is a 100x100 square in the top-right corner.
        this.btnLayout.addItem(rectX + rectW - 100, rectY + 2, 100, 100);
    }

    public void initQuery(String content, Font font) {
        // The value 1 is BTN_OK_CANCEL.
        init(content, (byte) 1, 0xF6FF, font);
    }

    public void initTip(String content) {
        // Same buttons as a query, but with a white title colour and the default SMALL_FONT.
        init(content, BTN_OK_CANCEL, 0xFFFFFF);
    }

    @Override
    public void pointerDragged(int x, int y) {
        super.pointerDragged(x, y);
    }

    @Override
    public boolean pointerPressed(int x, int y) {
        return super.pointerPressed(x, y);
    }

    @Override
    public void pointerReleased(int x, int y) {
        // Does not call super. The button layout gets the release first, so a button tap is
        // handled before the outside test closes the box.
        if (visible) {
            btnLayout.pointerReleased(x, y);
            if (!isPressIn(x, y)) {
                closeBox();
            }
        }
    }
}

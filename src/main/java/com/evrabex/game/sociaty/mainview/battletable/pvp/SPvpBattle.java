/*
 * Shows a battle panel: a framed background, a header bar with column separators, a row list
 * (SPvpList), a one-button layout and a scrolling text list on the right. The constructor loads
 * images and box styles and registers this object as the callback of the list and the button
 * layout. doing() ticks the list and the text list. draw() paints the frames first and the
 * children on top. Each pointer event is passed to all three children in the same order. destroy()
 * releases what the constructor loaded and must be the last call.
 */
package com.evrabex.game.sociaty.mainview.battletable.pvp;

import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.game.sociaty.baseinfo.TextList;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.Activity;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.specialdraw.BarDraw;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SPvpBattle extends Control implements IEventCallback {
    private Activity activity;
    private Image smithy_right_bg2;
    private SPvpList sPvpList;
    private ButtonLayout btnLayout;
    private TextList textList;
    private Boxes boxes;
    private BarDraw barDraw;
    /**
     * Paints every button as an outlined rectangle, green (0xff00) when focused and black
     * otherwise. Only index 0 gets a label, centred horizontally at x + w / 2 and vertically at y
     * + (h - font height) / 2, so the 60x60 button added in init has its label centred at x = 680.
     */
    private IAbsoluteLayoutItem btnItem = new IAbsoluteLayoutItem() {
        @Override
        public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean focus) {
            HighGraphics.drawRect(g, x, y, w, h, focus ? 0xff00 : 0x0);
            switch (index) {
            case 0:
                HighGraphics.drawString(g, "进入擂台", x + w / 2, y + (h - SimpleUtil.SMALL_FONT_HEIGHT) / 2, 1, 0);
                break;

            default:
                break;
            }
        }
    };

    public SPvpBattle(Activity act) {
        activity = act;
        smithy_right_bg2 = ImagesUtil.createImage(R.drawable.smithy_right_bg2);
        sPvpList = new SPvpList();
        sPvpList.setIEventCallback(this);
        btnLayout = new ButtonLayout(null, btnItem);
        btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
        btnLayout.setIEventCallback(this);

        // The text area sits at (610, 100), 150 wide and 200 high, to the right of the framed
        // list, in small font with colour 0x42ecff.
        textList = new TextList("", new Rectangle(610, 100, 150, 200), SimpleUtil.SMALL_FONT, false);
        textList.setTextColor(0x42ecff);
        textList.updateStr("这是一条测试信息这是一条测试信息这是一条测试信息这是一条测试信息这是一条测试信息这是一条测试信息这是一条测试信息这是一条测试信息这是一条测试信息这是一条测试信息这是一条测试信息这是一条测试信息这是一条测试信息这是一条测试信息这是一条测试信息这是一条测试信息这是一条测试信息");
        boxes = new Boxes();
        // Both box styles loaded here are released in destroy, so keep the two load/destroy pairs
        // in step.
        boxes.loadBoxPayBlue();
        boxes.loadBoxQ4();
        barDraw = new BarDraw();
        init();
    }

    private void init() {
        btnLayout.addItem(650, 380, 60, 60);
    }

    @Override
    public void destroy() {
        // This nulls the background image that draw uses, so no draw may follow destroy.
        smithy_right_bg2.recycle();
        smithy_right_bg2 = null;
        sPvpList.destroy();
        textList.destroy();
        btnLayout.removeALl();
        boxes.destoryBoxPayBlue();
        boxes.destroyBoxQ4();
        barDraw.destroy();
    }

    @Override
    public void doing() {
        sPvpList.doing();
        textList.doing();
    }

    @Override
    public void draw(Graphics g) {
        boxes.draw(g, (byte) 66, 109, 111, 388, 328);
        boxes.draw(g, (byte) 56, 120, 122, 364, 306);
        HighGraphics.drawImage(g, smithy_right_bg2, 304, 282, Graphics.HCENTER | Graphics.VCENTER);
        // Header bar over the list. Its separators at x = 226, 286 and 373 equal the list origin
        // 126 plus the row offsets 100, 160 and 247 in SPvpList.drawLine, so header and row
        // columns line up.
        barDraw.draw(g, 126, 127, 355, 3);
        barDraw.drawIsolation(g, 226, 139);
        barDraw.drawIsolation(g, 286, 139);
        barDraw.drawIsolation(g, 373, 139);
        sPvpList.draw(g);
        btnLayout.draw(g);
        textList.draw(g);
        HighGraphics.drawString(g, "当前为公会擂台", 400, 10, 1, 0);
    }

    @Override
    public void eventCallback(EventResult result, Object target) {
        if (target == btnLayout) {
            if (result.event == 0x00) {
                int value = result.value;
            }
        }

    }

    @Override
    public void pointerDragged(int x, int y) {
        sPvpList.pointerDragged(x, y);
        btnLayout.pointerDragged(x, y);
        textList.pointerDragged(x, y);
    }

    @Override
    public boolean pointerPressed(int x, int y) {
        // Every child sees the press whether or not the press hits it, and their return values are
        // ignored.
        sPvpList.pointerPressed(x, y);
        btnLayout.pointerPressed(x, y);
        textList.pointerPressed(x, y);
        return super.pointerPressed(x, y);
    }

    @Override
    public void pointerReleased(int x, int y) {
        sPvpList.pointerReleased(x, y);
        btnLayout.pointerReleased(x, y);
        textList.pointerReleased(x, y);
    }

    public void setIEventCallback(IEventCallback eventCallback) {
        this.eventCallback = eventCallback;
    }
}

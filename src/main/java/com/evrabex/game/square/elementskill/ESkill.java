/*
 * Full-screen element skill menu that paints a black background, the info panel, the six-slot
 * element grid and a back button at the top right. A tap on grid slot n opens an EStudy panel for
 * element n at (200,10) over this screen. The back button destroys the screen. Pointer events
 * reach the grid before the back-button layout, and doing() only drives the grid.
 */
package com.evrabex.game.square.elementskill;

import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.Activity;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ESkill extends Activity implements IEventCallback, IAbsoluteLayoutItem {

    private int halfW = 400;
    private int fixedW = 400;

    private Image as_back_btn;
    private ButtonLayout btnLayout;
    private EInfo eInfo;
    private EButton eButton;

    public ESkill() {
        as_back_btn = ImagesUtil.createImage(R.drawable.as_back_btn);
        btnLayout = new ButtonLayout(null, this);
        btnLayout.setDrawRect(halfW - fixedW, 0, 800, 480);
        btnLayout.setIEventCallback(this);
        eInfo = new EInfo();
        eButton = new EButton();
        eButton.setEventCallback(this);
    }

    @Override
    public void destroy() {
        super.destroy();
        as_back_btn.recycle();
        as_back_btn = null;
        eButton.destroy();
    }

    @Override
    public void doing() {
        eButton.doing();
    }

    @Override
    public void drawLayoutItem(Graphics g, int position, int x, int y, int w, int h, boolean isPressed) {
        switch (position) {
            case 0:
                // The slot is half the image wide (see init). A press passes w instead of 0 as the
                // offset, which selects the other half of the image.
                HighGraphics.drawImage(g, as_back_btn, x, y, isPressed ? w : 0, 0, w, h);
                break;
            default:
            	break;
        }
    }

    @Override
    public void eventCallback(EventResult result, Object sender) {
        if (sender == eButton) {
            if (result.event == 0) {
                // result.value is the 1-based slot number from EButton, cast to byte as the
                // element number. halfW - fixedW + 200 puts the panel at x 200.
                show(new EStudy((byte) result.value, halfW - fixedW + 200, 10));
            }
        } else if (sender == btnLayout) {
            if (result.event == 0) {
                switch (result.value) {
                    case 0:
                        // Position 0 is the only item, the back button added in init.
                        destroy();
                        break;
                    default:
                    	break;
                }
            }
        }
    }

    @Override
    public void init() {
        // Placed at x 728 in the 800-wide area. Only half the image width is used for the hit and
        // draw area.
        btnLayout.addItem(halfW - fixedW + 728, 0, as_back_btn.getWidth() / 2, as_back_btn.getHeight());
    }

    @Override
    public void paint(Graphics g) {
        HighGraphics.fillRect(g, 0, 0, Consts.SCREEN_W, Consts.SCREEN_H, 0x0000000);
        eInfo.draw(g);
        eButton.draw(g);
        btnLayout.draw(g);
    }

    @Override
    public void pointerDragged(int x, int y) {
        eButton.pointerDragged(x, y);
        btnLayout.pointerDragged(x, y);
    }

    @Override
    public void pointerPressed(int x, int y) {
        eButton.pointerPressed(x, y);
        btnLayout.pointerPressed(x, y);
    }

    @Override
    public void pointerReleased(int x, int y) {
        eButton.pointerReleased(x, y);
        btnLayout.pointerReleased(x, y);
    }
}

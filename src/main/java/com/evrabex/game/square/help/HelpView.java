/*
 * Help screen driven by a scroll tracker and a single back button. Each pointer event goes to both
 * the SquareScroll and the button layout. doing() turns the scroll speed into a horizontal offset
 * clamped to 0–800, and paint() draws only the back button. Pressing the button, or calling
 * back(), destroys the view.
 */
package com.evrabex.game.square.help;

import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.SquareScroll;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.Activity;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class HelpView extends Activity implements IEventCallback, IAbsoluteLayoutItem {

    private Image as_back_btn;

    public SquareScroll squareScroll;

    private ButtonLayout btnLayout;

    public HelpView() {
        as_back_btn = ImagesUtil.createImage(R.drawable.as_back_btn);

        squareScroll = new SquareScroll(this);

        btnLayout = new ButtonLayout(null, this);
        btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
        btnLayout.setIEventCallback(this);
    }

    @Override
    public void init() {
        // The button is half the sprite wide and right-aligned to the screen edge, because the
        // sprite holds two frames side by side.
        btnLayout.addItem(Consts.SCREEN_W - as_back_btn.getWidth() / 2, 0, as_back_btn.getWidth() / 2, as_back_btn.getHeight());
    }

    @Override
    public void back() {
        destroy();
    }

    @Override
    public void destroy() {
        super.destroy();
        as_back_btn.recycle();
        as_back_btn = null;
        btnLayout.removeALl();
    }

    @Override
    public void doing() {
        squareScroll.doing();

        // Subtracting the speed moves the offset against the drag. For example, tempX 790 with
        // speed -20 gives 810, which is then clamped to 800.
        tempX -= squareScroll.getSpeed();

        if (tempX > 800) {
            tempX = 800;
        }
        if (tempX < 0) {
            tempX = 0;
        }
    }

    @Override
    public void paint(Graphics g) {
        btnLayout.draw(g);
    }

    @Override
    public void pointerPressed(int x, int y) {
        squareScroll.pointerPressed(x, y);
        btnLayout.pointerPressed(x, y);
    }

    @Override
    public void pointerDragged(int x, int y) {
        squareScroll.pointerDragged(x, y);
        btnLayout.pointerDragged(x, y);
    }

    @Override
    public void pointerReleased(int x, int y) {
        squareScroll.pointerReleased(x, y);
        btnLayout.pointerReleased(x, y);
    }

    @Override
    public void drawLayoutItem(Graphics g, int id, int x, int y, int w, int h, boolean focused) {
        switch (id) {
            case 0:
                // A source x of w selects the right-hand (pressed) frame when focused.
                HighGraphics.drawImage(g, as_back_btn, x, y, focused ? w : 0, 0, w, h);
                break;
        }
    }

    @Override
    public void eventCallback(EventResult result, Object source) {
        if (source == btnLayout) {
            if (result.event == 0) {
                switch (result.value) {
                    case 0://back
                        destroy();
                        break;
                }
            }
        }
    }

    /**
     * Horizontal scroll offset, kept in the range 0 to 800 by doing().
     */
    private int tempX;

}

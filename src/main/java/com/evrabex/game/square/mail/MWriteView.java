/*
 * Builds the full-screen mail-writing screen: a framed background, two stacked header slots with
 * text labels and a back button, with the editing panel itself handled by a MWriteShow built from
 * the constructor's two strings. The constructor loads every image and box skin, and init then
 * registers the button hit area and the two header slots on their layouts. Each frame, doing and
 * the pointer handlers forward to the panel first and then to the button layout. A back-button tap
 * reaches eventCallback, which calls destroy to recycle all images and box skins.
 */
package com.evrabex.game.square.mail;

import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.game.user.ActivityBg;
import com.evrabex.region.Region;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.Activity;
import com.evrabex.window.layout.AbsoluteLayout;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MWriteView extends Activity implements IAbsoluteLayoutItem, IEventCallback {
    /**
     * Draws one header slot as a three-piece strip from m_bg12, with 15-pixel caps at both ends
     * and a middle filled across w - 30 pixels, then puts one third of m_text4 on it as the label.
     */
    private IAbsoluteLayoutItem layoutItem = new IAbsoluteLayoutItem() {
        @Override
        public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean select) {


            HighGraphics.drawImage(g, m_bg12, x, y, 1, 0, 15, 40);
            HighGraphics.drawFillImage(g, m_bg12, x + 15, y, w - 30, 40, 17, 0, 15, 40);
            HighGraphics.drawImage(g, m_bg12, x + w - 15, y, 33, 0, 15, 40);
            // Index 0 takes the bottom third of m_text4 and index 1 the middle third. For a
            // 90-pixel-tall image that is source y 60 and 30, each 30 tall. The label is centred
            // 30 pixels in for the English region and 40 otherwise.
            switch (index) {
                case 0:
                    if (Region.isEn())
                        HighGraphics.drawImage(g, m_text4, x + 30, y +
                                        7, 0, m_text4.getHeight() * 2 / 3,
                                m_text4.getWidth(), m_text4.getHeight() / 3,
                                Graphics.HCENTER);
                    else
                        HighGraphics.drawImage(g, m_text4, x + 40, y +
                                        7, 0, m_text4.getHeight() * 2 / 3,
                                m_text4.getWidth(), m_text4.getHeight() / 3,
                                Graphics.HCENTER);
                    break;
                case 1:
                    if (Region.isEn())
                        HighGraphics.drawImage(g, m_text4, x + 30, y +
                                        7, 0, m_text4.getHeight() / 3,
                                m_text4.getWidth(), m_text4.getHeight() / 3,
                                Graphics.HCENTER);
                    else
                        HighGraphics.drawImage(g, m_text4, x + 40, y +
                                        7, 0, m_text4.getHeight() / 3,
                                m_text4.getWidth(), m_text4.getHeight() / 3,
                                Graphics.HCENTER);
                    break;
            }
        }
    };
    /**
     * These images are loaded when the object is built and are recycled and set to null in
     * destroy, so nothing may draw them after destroy.
     */
    private Image as_back_btn = ImagesUtil
            .createImage(R.drawable.as_back_btn);
    private Image m_title = ImagesUtil.createImage(R.drawable.m_title);
    private Image m_text4 = ImagesUtil
            .createImage(R.drawable.m_text4);
    private Image m_bg12 = ImagesUtil
            .createImage(R.drawable.m_bg12);
    private Image chest_box_bg = ImagesUtil.createImage(R.drawable.chest_box_bg);
    private Image m_text15 = ImagesUtil
            .createImage(R.drawable.m_text15);
    private Image m_bg14 = ImagesUtil.createImage(R.drawable.m_bg14);

    private ActivityBg activityBg;
    private Boxes boxes;
    private MWriteShow mailOut;
    /**
     * Passing this as the layout item makes drawLayoutItem below draw the button, and the
     * constructor also sets this as its event callback.
     */
    private ButtonLayout btnLayout = new ButtonLayout(null, this);
    private AbsoluteLayout layout;

    public MWriteView(String s, String title) {
        btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
        btnLayout.setIEventCallback(this);
        layout = new AbsoluteLayout(null, layoutItem);
        layout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
        activityBg = new ActivityBg();
        boxes = new Boxes();
        // Each box skin loaded here has a matching destroy call in destroy. If a skin is added
        // here, destroy must release it too.
        boxes.loadBoxImg32();
        boxes.loadBoxImg22();
        boxes.loadBoxImg27();
        mailOut = new MWriteShow(this, s, title);
    }

    @Override
    public void back() {
        this.destroy();
    }

    /**
     * Both back and the back-button tap end here. The images are nulled after recycling, so a
     * paint after this call would fail.
     */
    @Override
    public void destroy() {
        super.destroy();
        as_back_btn.recycle();
        as_back_btn = null;
        m_title.recycle();
        m_title = null;
        m_text4.recycle();
        m_text4 = null;
        m_bg12.recycle();
        m_bg12 = null;
        chest_box_bg.recycle();
        chest_box_bg = null;
        m_text15.recycle();
        m_text15 = null;
        m_bg14.recycle();
        m_bg14 = null;
        mailOut.destroy();
        activityBg.destroy();
        btnLayout.removeALl();
        boxes.destroyBoxImg32();
        boxes.destroyBoxImg22();
        boxes.destroyBoxImg27();
    }

    @Override
    public void doing() {
        mailOut.doing();
    }

    @Override
    public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean select) {
        // Only index 0, the back button, is drawn. as_back_btn holds two frames side by side:
        // source x is w when selected and 0 otherwise. Because init sizes the item to half the
        // image width, a 120-pixel image gives 60-pixel frames at x 0 and 60.
        switch (index) {
            case 0:
                HighGraphics.drawImage(g, as_back_btn, x, y,
                        select ? w : 0, 0, w, h);
                break;
        }
    }

    @Override
    public void eventCallback(EventResult r, Object obj) {
        if (obj == btnLayout) {
            // Event 0 with value 0 is a tap on the first button item, the back button registered
            // in init.
            if (r.event == 0) {
                switch (r.value) {
                    case 0:
                        destroy();
                        break;
                }
            }
        }
    }

    @Override
    public void init() {
        // The hit area is one frame wide, half the image, matching the frame cut in
        // drawLayoutItem.
        btnLayout.addItem(
                735, 4,
                as_back_btn.getWidth() / 2, as_back_btn.getHeight());

        // The two slots sit 40 pixels apart, the same height layoutItem draws, so the strips touch
        // without overlapping.
        layout.addItem(184, 117, 282, 40);
        layout.addItem(184, 157, 282, 40);
    }

    @Override
    public void paint(Graphics g) {
        activityBg.draw(g);
        HighGraphics.drawImage(g, m_title, 17, 13);
        HighGraphics.drawImage(g, chest_box_bg, 17, 37);
        boxes.draw(g, (byte) 62, 56, 200, 553, 224);
        boxes.draw(g, (byte) 52, 32, 90, 736, 360);
        HighGraphics.drawImage(g, m_text15, 380, 68);
        // Three-piece frame from m_bg14: 15-pixel caps at x 57 and 594, and a middle filled over
        // the 522 pixels between them (72 to 594).
        HighGraphics.drawImage(g, m_bg14, 57, 200, 1, 1, 15, 233);
        HighGraphics.drawFillImage(g, m_bg14, 72, 200, 522, 233, 17, 1, 15, 233);
        HighGraphics.drawImage(g, m_bg14, 594, 200, 33, 1, 15, 233);
        boxes.draw(g, (byte) 62, 614, 179, 133, 129);
        // Draw order keeps the headers under the panel and the back button above everything.
        layout.draw(g);
        mailOut.draw(g);
        btnLayout.draw(g);
    }

    @Override
    public void pointerDragged(int x, int y) {
        mailOut.pointerDragged(x, y);
        btnLayout.pointerDragged(x, y);
    }

    @Override
    public void pointerPressed(int x, int y) {
        // The panel sees each press before the button layout, and the same order is used for drags
        // and releases.
        mailOut.pointerPressed(x, y);
        btnLayout.pointerPressed(x, y);
    }

    @Override
    public void pointerReleased(int x, int y) {
        mailOut.pointerReleased(x, y);
        btnLayout.pointerReleased(x, y);
    }

    @Override
    public void resume() {
        super.resume();
        mailOut.resume();
    }

}

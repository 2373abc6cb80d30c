/*
 * A pop-up action menu for one society member, drawn over a dimmed screen: a framed box shows the
 * member's name above a column of four or five sprite buttons. The constructor loads the images
 * and the label strip, then init decides how many buttons to add and whether to open the secondary
 * SRMorOption panel. Button and panel clicks come back through eventCallback here and go to the
 * owner's callback as event 0 with the chosen value. A release outside both areas sends event 1
 * instead. Index 4 only toggles the panel. destroy recycles the images and the panel.
 */
package com.evrabex.game.sociaty.mainview.main;

import android.graphics.Canvas;

import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.sociaty.SociatyDetailVo;
import com.evrabex.game.sociaty.baseinfo.SelfPermission;
import com.evrabex.region.Region;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.UIUtil;
import com.evrabex.resource.animi.AnimiModules;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.specialdraw.BarDraw;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SROption extends Control implements IEventCallback {
    private SociatyDetailVo sociatyDetiailVo;
    private ButtonLayout btnLayout;
    private Rectangle rect;
    private BarDraw barDraw;
    private Boxes boxes;
    private Image btn_2t_wave;
    private Image s_text91;
    private Image activity_arrow;
    private AnimiModules menuTexts;

    public static final byte ACTION_INFO = 0;
    public static final byte ACTION_MAIL = 1;
    public static final byte ACTION_FRIEND = 2;
    public static final byte ACTION_PRIVATE = 3;
    public static final byte ACTION_MOVEOUT = 4;
    public static final byte ACTION_UP = 5;
    public static final byte ACTION_DOWN = 6;

    private SRMorOption srMorOption;
    /**
     * Static, so the open or closed state of the secondary panel is shared by every instance and
     * survives from one menu to the next; init reads it and the toggle at index 4 flips it.
     */
    private static boolean showFullAction = true;

    public SROption(SociatyDetailVo sociatyDetailVo) {
        sociatyDetiailVo = sociatyDetailVo;
        // Buttons are placed relative to this box at rect.x + 27 and rect.y + 54 + i * 50, so the
        // fifth button (i = 4) starts at y = 120 + 54 + 200 = 374.
        rect = new Rectangle(200, 120, 139, 308);
        btn_2t_wave = ImagesUtil.createImage(R.drawable.btn_2t_wave);
        s_text91 = ImagesUtil.createImage(R.drawable.s_text91);
        activity_arrow = ImagesUtil.createImage(R.drawable.activity_arrow);
        btnLayout = new ButtonLayout(null, btnItem);
        btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
        btnLayout.setIEventCallback(this);

        menuTexts = new AnimiModules();
        menuTexts.img = s_text91;
        if (Region.isEn()) {
            // One entry per button index 0 to 4, picked by the index passed to drawModule in
            // btnItem; the English set uses different sizes per entry.
            menuTexts.setModule(new short[][]{{0, 0, 62, 24}, {0, 24, 57, 24}, {0, 48, 69, 24}, {0, 72, 50, 24}, {0, 96, 69, 35}});
        } else {
            menuTexts.setModule(new short[][]{{0, 0, 52, 24}, {0, 24, 52, 24}, {0, 48, 52, 24}, {0, 72, 52, 24}, {0, 96, 52, 24}});
        }

        boxes = new Boxes();
        boxes.loadBoxPop2();
        barDraw = new BarDraw();
        init();
    }

    private void init() {
        boolean canDown;

        // The fifth button is withheld when self has neither canDo(3) nor canDo(1), or when self's
        // permission value is not below the target's; for example self 2 against target 1 gives 2
        // >= 1, so canDown is false.
        if ((!SelfPermission.getInstance().canDo((byte) 3) && !SelfPermission.getInstance().canDo((byte) 1)) || SelfPermission.getInstance().permission >= sociatyDetiailVo.permission) {
            canDown = false;
        } else {
            canDown = true;
        }
        int len = canDown ? 5 : 4;
        for (int i = 0; i < len; i++) {
            // Each button is half the sprite's height because btn_2t_wave holds two stacked
            // frames; the renderer picks the frame with a y offset of 0 or h.
            btnLayout.addItem(rect.x + 27, rect.y + 54 + i * 50, btn_2t_wave.getWidth(), btn_2t_wave.getHeight() / 2);
        }

        // The panel opens on construction only if it was left open last time and the toggle button
        // exists.
        if (showFullAction && canDown) {
            srMorOption = new SRMorOption(sociatyDetiailVo);
            srMorOption.setIEventCallback(this);
        }
    }

    private IAbsoluteLayoutItem btnItem = new IAbsoluteLayoutItem() {
        @Override
        public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean sel) {
            switch (index) {
                case 0:
                    // Selected buttons show the top frame and the others the bottom frame.
                    HighGraphics.drawImage(g, btn_2t_wave, x, y, 0, sel ? 0 : h, w, h);
                    break;

                case 1:
                    HighGraphics.drawImage(g, btn_2t_wave, x, y, 0, sel ? 0 : h, w, h);
                    break;

                case 2:
                    HighGraphics.drawImage(g, btn_2t_wave, x, y, 0, sel ? 0 : h, w, h);
                    break;

                case 3:
                    HighGraphics.drawImage(g, btn_2t_wave, x, y, 0, sel ? 0 : h, w, h);
                    break;

                case 4:
                    // Index 4 ignores selection and shows the top frame while the panel exists, so
                    // the button mirrors the toggle state.
                    HighGraphics.drawImage(g, btn_2t_wave, x, y, 0, srMorOption == null ? h : 0, w, h);
                    if (srMorOption != null) {
                        // scaled-down arrow at the button's top-right corner while the extra options are open
                        Canvas canvas = g.getCanvas();
                        canvas.save();
                        // Scaling about the arrow's anchor point shrinks it in place; the restore
                        // below undoes this so later drawing is unscaled.
                        canvas.scale(0.7f, 0.7f, x + w, y - 3);
                        HighGraphics.drawImageRotate(g, activity_arrow, x + w, y - 3, activity_arrow.getWidth() / 2, activity_arrow.getHeight(), activity_arrow.getWidth() / 2, 0, 2);
                        canvas.restore();
                    }
                    break;
            }
            // The label for this index is drawn for every button, centred on it.
            menuTexts.drawModule(g, x + w / 2, y + h / 2, index, 3);
        }
    };

    @Override
    public void destroy() {
        // After this the image fields are null, so the control must not be drawn again.
        btn_2t_wave.recycle();
        btn_2t_wave = null;
        s_text91.recycle();
        s_text91 = null;
        activity_arrow.recycle();
        activity_arrow = null;
        btnLayout.removeALl();
        if (srMorOption != null) {
            srMorOption.destroy();
            srMorOption = null;
        }
        barDraw.destroy();
        boxes.destroyBoxPop2();
    }

    @Override
    public void doing() {
        if (srMorOption != null) {
            srMorOption.doing();
        }
    }

    @Override
    public void draw(Graphics g) {
        // The dim layer covers the whole screen first, then the frame. The panel is drawn before
        // btnLayout so the buttons stay on top.
        UIUtil.drawShadowFrame(g, 0, 0, Consts.SCREEN_W, Consts.SCREEN_H, 0, 127);
        boxes.draw(g, (byte) 54, rect.x, rect.y, rect.w, rect.h);
        barDraw.drawSbg7(g, rect.x + 12, rect.y + 12, 117);
        g.setFont(SimpleUtil.SSMALL_FONT);
        HighGraphics.drawString(g, sociatyDetiailVo.name, rect.x + rect.w / 2, rect.y + 15, 1, 0xffffff);
        g.setFont(SimpleUtil.SMALL_FONT);

        if (srMorOption != null) {
            srMorOption.draw(g);
        }
        btnLayout.draw(g);
    }

    @Override
    public void pointerDragged(int x, int y) {
        btnLayout.pointerDragged(x, y);
        if (srMorOption != null) {
            srMorOption.pointerDragged(x, y);
        }
    }

    @Override
    public boolean pointerPressed(int x, int y) {
        // Presses go to both the layout and the panel regardless of position; only releases are
        // routed by location.
        btnLayout.pointerPressed(x, y);
        if (srMorOption != null) {
            srMorOption.pointerPressed(x, y);
        }
        return super.pointerPressed(x, y);
    }

    @Override
    public void pointerReleased(int x, int y) {
        // Inside the frame the release goes to the buttons. Inside the panel's rect it goes to the
        // panel. Anywhere else the owner gets event 1.
        if (Rectangle.isIn(x, y, rect)) {
            btnLayout.pointerReleased(x, y);
        } else {
            if (srMorOption != null && Rectangle.isIn(x, y, srMorOption.getRect())) {
                srMorOption.pointerReleased(x, y);
            } else {
                eventCallback.eventCallback(new EventResult(1), this);
            }

        }
    }

    @Override
    public void eventCallback(EventResult result, Object source) {
        if (source.equals(btnLayout)) {
            if (result.event == 0) {
                // Index 4 never reaches the owner; it opens or closes the panel in place.
                if (result.value != 4 && eventCallback != null) {
                    eventCallback.eventCallback(new EventResult(0, result.value), this);
                } else {
                    showFullAction = !showFullAction ? true : false;
                    if (srMorOption != null) {
                        srMorOption.destroy();
                        srMorOption = null;
                    } else {
                        srMorOption = new SRMorOption(sociatyDetiailVo);
                        srMorOption.setIEventCallback(this);
                    }
                }
            }
        } else {
            // Panel selections are passed to the owner as event 0 with the panel's value, with
            // this menu as the source.
            if (source == srMorOption) {
                if (result.event == 0) {
                    if (eventCallback != null) {
                        eventCallback.eventCallback(new EventResult(0, result.value), this);
                    }
                }
            }
        }
    }

    public SociatyDetailVo getDetailVo() {
        return sociatyDetiailVo;
    }

    /**
     * Sets the inherited callback used to report button choices (event 0) and outside releases
     * (event 1).
     */
    public void setEventCallback(IEventCallback eventCallback) {
        this.eventCallback = eventCallback;
    }
}

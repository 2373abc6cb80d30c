/*
 * Popup for bag password protection. It draws a frame from the "/ui/bag_protect" editor layout,
 * adds a close button, and hosts one inner MainUI panel chosen by whether the hero already has a
 * bag password. Widget 1 of the editor supplies the rectangle used by both the close-button layout
 * and the inner panel, published through MainUI.uiBounds before the panel is built. Each doing()
 * step first lets the panel run, then polls the item handler for a bag password reply, updating
 * HeroData and closing on option 0. Drawing, pointer input, resume and destroy reach the panel
 * after this box's own parts.
 */
package com.evrabex.game.user.item.protect;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.role.HeroData;
import com.evrabex.game.user.item.protect.update.PasswordOperateUI;
import com.evrabex.net.ConnPool;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.Activity;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.control.popbox.PopBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;
import com.evrabex.window.uieditor.IDrawUIEditor;
import com.evrabex.window.uieditor.UIEditor;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ProtectView extends PopBox implements IEventCallback, IAbsoluteLayoutItem, IDrawUIEditor {
    private Image as_back_btn;
    private Image imgCdFrame03;
    private Image imgCdCloud;
    private Image imgCdCipher;
    private Image imgCdMagic;
    private UIEditor ue;
    private ButtonLayout btnLayout;

    private MainUI mainUi;

    public ProtectView(Activity activity) {
        this.activity = activity;
        as_back_btn = ImagesUtil.createImage(R.drawable.box_close);
        imgCdFrame03 = ImagesUtil.createImage(R.drawable.ui_cd_frame03);
        imgCdCloud = ImagesUtil.createImage(R.drawable.ui_cd_cloud);
        imgCdCipher = ImagesUtil.createImage(R.drawable.ui_cd_cipher);
        imgCdMagic = ImagesUtil.createImage(R.drawable.ui_cd_magic);
        ue = new UIEditor("/ui/bag_protect", this);
        ue.initImages(new Image[] {
                imgCdFrame03, imgCdCloud, imgCdCipher, imgCdMagic
        });
        btnLayout = new ButtonLayout(null, this);
        btnLayout.setIEventCallback(this);
        Rectangle rect = ue.getRectWidget(1).getRectangle();
        btnLayout.setDrawRect(rect.x, rect.y, rect.w, rect.h);
        boxes = new Boxes();
        boxes.loadBoxImg25();
        boxes.loadBoxImg27();
        // Must come before the panel is created below, because MainUI's constructor reads uiBounds
        // for its button layout.
        MainUI.uiBounds = rect;
        // Makes the popup's own area cover 800x480 from the origin.
        rectX = 0;
        rectY = 0;
        rectW = 800;
        rectH = 480;
        // A hero who already has a password gets the operate panel; otherwise the panel for
        // setting a new one is used.
        if (HeroData.getInstance().isSetBagPassword) {
            mainUi = new PasswordOperateUI(activity);
        } else {
            mainUi = new SetProtectPasswordUI(activity);
        }
        // The close button is half the image wide because drawLayoutItem picks one of two
        // side-by-side frames; with a 500-wide rectangle and a 60-wide image it sits at x 484 and
        // is 30 wide.
        btnLayout.addItem(btnLayout.getDrawRect().w + 14 - as_back_btn.getWidth() / 2, 0,
                as_back_btn.getWidth() / 2, as_back_btn.getHeight());
    }

    @Override
    public void destroy() {
        super.destroy();
        Debug.i("ProtectView destroy");
        boxes.destroyBoxImg25();
        boxes.destroyBoxImg27();
        as_back_btn.recycle();
        as_back_btn = null;
        imgCdFrame03.recycle();
        imgCdFrame03 = null;
        imgCdCloud.recycle();
        imgCdCloud = null;
        imgCdCipher.recycle();
        imgCdCipher = null;
        imgCdMagic.recycle();
        imgCdMagic = null;
        // The panel is destroyed after this box's own images and box resources.
        mainUi.destroy();
    }

    private MessageBox mb;

    @Override
    public void doing() {
        mainUi.doing();
        // The flag is cleared before handling so each reply is acted on only once, and the waiting
        // indicator is cancelled for every reply.
        if (ConnPool.getItemHandler().bagPasswordEnable) {
            ConnPool.getItemHandler().bagPasswordEnable = false;
            WaitingShow.cancel();
            // Only option 0 changes state: type 0 marks the password as set, type 3 marks it as
            // unset, and other types leave HeroData alone; any option 0 reply closes the popup
            // whatever the type, while other options keep it open.
            if (ConnPool.getItemHandler().bagPasswordOption == 0) {
                if (ConnPool.getItemHandler().bagPasswordType == 0) {
                    HeroData.getInstance().isSetBagPassword = true;
                } else if (ConnPool.getItemHandler().bagPasswordType == 3) {
                    HeroData.getInstance().isSetBagPassword = false;
                } else if (ConnPool.getItemHandler().bagPasswordType == 1) {
                }
                closeBox();
            }
        }
    }

    @Override
    public void draw(Graphics g) {
        // Later calls paint over earlier ones, so the panel ends up above the frame and the close
        // button.
        ue.draw(g);
        btnLayout.draw(g);
        mainUi.draw(g);
    }

    @Override
    public void drawLayoutItem(Graphics g, int id, int x, int y, int w, int h, boolean onKey) {
        // The source x is w when pressed, so the right half of the image serves as the pressed
        // frame.
        HighGraphics.drawImage(g, as_back_btn, x, y, onKey ? w : 0, 0, w, h, Graphics.TOP | Graphics.LEFT);
    }

    @Override
    public void drawUIEditor(Graphics g, short id, int x, int y, short w, short h) {
        // Widgets 6 and 7 are filled with box styles 50 and 52; other ids draw nothing here.
        switch (id) {
            case 6:
                boxes.draw(g, (byte) 50, x, y, w, h);
                break;
            case 7:
                boxes.draw(g, (byte) 52, x, y, w, h);
                break;
        }
    }

    @Override
    public void eventCallback(EventResult event, Object source) {
        if (event.event == 0) {
            if (source == btnLayout) {
                switch (event.value) {
                    case 0:
                        // Item 0 is the only item in this layout, the close button.
                        closeBox();
                        break;
                }
            } else if (source == mb) {
                mb.destroy();
                if (mainUi instanceof PasswordOperateUI) {
                    ((PasswordOperateUI) mainUi).showMainUI((byte) 1);
                }
            }
        }
    }

    @Override
    public void pointerDragged(int x, int y) {
        super.pointerDragged(x, y);
        btnLayout.pointerDragged(x, y);
        mainUi.pointerDragged(x, y);
    }

    @Override
    public boolean pointerPressed(int x, int y) {
        // Passes the press to the base, the close button and the panel, then reports it as handled
        // with true whatever they return.
        super.pointerPressed(x, y);
        btnLayout.pointerPressed(x, y);
        mainUi.pointerPressed(x, y);
        return true;
    }

    @Override
    public void pointerReleased(int x, int y) {
        super.pointerReleased(x, y);
        btnLayout.pointerReleased(x, y);
        mainUi.pointerReleased(x, y);
    }

    @Override
    public void resume() {
        // Resumes the box itself first, then the inner panel.
        super.resume();
        mainUi.resume();
    }

}

/*
 * Runs the notice screen: a close button, three tabs each backed by a NoticeList, and a NoticeMsg
 * panel for the selected notice. Tab events replace the NoticeList with one for the chosen tab.
 * List events replace the NoticeMsg with one for the chosen notice, or with an empty one when the
 * list has no data. The list is handed to tabChange through setTabContent, while tabChange and
 * noticeMsg are driven directly in doing(), paint() and the pointer handlers. init() adds the
 * button and tab items and installs the first list, and destroy() releases every image and box
 * resource the constructor loaded.
 */
package com.evrabex.game.square.notice;

import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.game.square.podium.MpImg;
import com.evrabex.region.Region;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.animi.AnimiModules;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.Activity;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;
import com.evrabex.window.layout.TabChange;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class NoticeView extends Activity implements IAbsoluteLayoutItem, IEventCallback {

    private Image btn_img_back;
    private Image set_bg5;
    private Image notice_title;
    private Image n_btn1;
    private Image n_text1;
    private Image btn_2t_b;

    private ButtonLayout btnLayout;
    private TabChange tabChange;
    private AnimiModules menuText;
    private NoticeList noticeList;
    private NoticeMsg noticeMsg;

    private Boxes boxes;

    public NoticeView() {

        btn_img_back = ImagesUtil.createImage(R.drawable.box_close);
        set_bg5 = ImagesUtil.createImage(R.drawable.set_bg5);
        notice_title = ImagesUtil.createImage(R.drawable.notice_title);
        n_btn1 = ImagesUtil.createImage(R.drawable.n_btn1);
        n_text1 = ImagesUtil.createImage(R.drawable.n_text1);
        btn_2t_b = ImagesUtil.createImage(R.drawable.btn_2t_b);

        btnLayout = new ButtonLayout(null, this);
        btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
        btnLayout.setIEventCallback(this);

        // tabItem is set by a field initializer, so it already exists when the constructor body
        // passes it here.
        tabChange = new TabChange(null, tabItem);
        tabChange.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
        tabChange.setIEventCallback(this);

        menuText = new AnimiModules();
        menuText.img = n_text1;
        // n_text1 holds six label frames, two per tab. The English frames have different offsets
        // and heights, so they get their own table.
        if (Region.isEn()) {
            menuText.setModule(new short[][]{{0, 2 + 0, 77, 21}, {0, 23, 77, 21},
                    {0, 45, 77, 22}, {0, 67, 77, 22},
                    {0, 91, 77, 19}, {0, 111, 77, 19}});
        } else {
            menuText.setModule(new short[][]{{0, 0 + 0, 58, 22}, {0, 23, 58, 22},
                    {0, 47, 58, 22}, {0, 69, 58, 22},
                    {0, 92, 58, 22}, {0, 114, 58, 22}});
        }

        // Starts on tab 0; the list sends its first selection to eventCallback once its notices
        // arrive.
        noticeList = new NoticeList(0);
        noticeList.setIEventCallback(this);

        // -1 builds an empty detail panel until a notice is selected.
        noticeMsg = new NoticeMsg(-1);

        boxes = new Boxes();
        boxes.loadBoxPop();
        boxes.loadBoxImg21();

        MpImg.loadImage();

    }

    @Override
    public void back() {
        destroy();
    }

    @Override
    public void destroy() {
        // Resources are released in pairs with the constructor: each recycled image is nulled, and
        // MpImg and boxes get the destroy calls matching their loads.
        super.destroy();
        btn_img_back.recycle();
        btn_img_back = null;
        set_bg5.recycle();
        set_bg5 = null;
        notice_title.recycle();
        notice_title = null;
        n_btn1.recycle();
        n_btn1 = null;
        n_text1.recycle();
        n_text1 = null;
        btn_2t_b.recycle();
        btn_2t_b = null;

        btnLayout.removeALl();
        tabChange.removeALl();

        MpImg.destroyImage();

        noticeMsg.destroy();
        noticeList.destroy();

        boxes.destroyBoxPop();
        boxes.destroyBoxImg21();
    }

    @Override
    public void doing() {
        // noticeList is not ticked here directly; it is the content handed to tabChange.
        parent.doing();
        tabChange.doing();
        noticeMsg.doing();
    }

    @Override
    public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean pressed) {
        switch (index) {
            case 0:
                // The close image holds the normal and pressed frames side by side, each w wide,
                // which is why init() registers half the image width.
                HighGraphics.drawImage(g, btn_img_back, x, y, pressed ? w : 0, 0, w, h);
                break;
        }
    }

    @Override
    public void eventCallback(EventResult eventResult, Object obj) {
        if (obj == btnLayout) {
            if (eventResult.event == 0) {
                switch (eventResult.value) {
                    case 0:
                        // Tapping the close button tears the screen down the same way back() does.
                        destroy();
                        break;
                }
            }
        } else if (obj == tabChange) {
            if (eventResult.event == 0) {
                // The old list is destroyed before it is replaced so its background image is
                // recycled. The new list must be registered for callbacks and installed in
                // tabChange again, or its content and selection events would not reach this
                // screen.
                noticeList.destroy();
                noticeList = new NoticeList(eventResult.value);
                noticeList.setIEventCallback(this);
                tabChange.setTabContent(noticeList);
            }
        } else if (obj == noticeList) {
            if (eventResult.event == 0) {
                noticeMsg.destroy();
                // When the list has no data, there is no notice at the event value to read, so an
                // empty panel is built instead. This also covers the event 0 that NoticeList fires
                // for every reply, including empty ones.
                if (noticeList.hasData()) {
                    noticeMsg = new NoticeMsg(eventResult.value);
                } else {
                    noticeMsg = new NoticeMsg(-1);
                }
            }
        }
    }

    @Override
    public void init() {
        // The hit area is half the image width because the image holds two frames side by side.
        btnLayout.addItem(659, 57, btn_img_back.getWidth() / 2, btn_img_back.getHeight());

        tabChange.addItem(324, 93, n_btn1.getWidth(), 49);
        tabChange.addItem(420, 93, n_btn1.getWidth(), 49);
        tabChange.addItem(512, 93, n_btn1.getWidth(), 49, false);

        // The first tab's list has to be installed here, since tab events only replace it later.
        tabChange.setTabContent(noticeList);
    }

    @Override
    public void paint(Graphics g) {
        parent.paint(g);

        // Layers are drawn back to front: boxes and backgrounds first, then the title, the
        // controls and finally the detail text on top.
        boxes.draw(g, (byte) 42, 97 + 24, 11 + 66, 587, 335);

        boxes.draw(g, (byte) 46, 135, 74 + 65, 30 + 135, 62 + 188);
        boxes.draw(g, (byte) 46, 300, 74 + 65, 30 + 360, 62 + 188);

        HighGraphics.drawImage(g, set_bg5, 91 + 42, -27 + 92);
        HighGraphics.drawImage(g, notice_title, 122 + 42, -13 + 92);
        btnLayout.draw(g);
        tabChange.draw(g);
        noticeMsg.draw(g);
    }

    @Override
    public void pointerDragged(int x, int y) {
        btnLayout.pointerDragged(x, y);
        tabChange.pointerDragged(x, y);
        noticeMsg.pointerDragged(x, y);
    }

    @Override
    public void pointerPressed(int x, int y) {
        btnLayout.pointerPressed(x, y);
        tabChange.pointerPressed(x, y);
        noticeMsg.pointerPressed(x, y);
    }

    @Override
    public void pointerReleased(int x, int y) {
        btnLayout.pointerReleased(x, y);
        tabChange.pointerReleased(x, y);
        noticeMsg.pointerReleased(x, y);
    }

    private IAbsoluteLayoutItem tabItem = new IAbsoluteLayoutItem() {

        @Override
        public void drawLayoutItem(Graphics g, int index, int x, int y, int width,
                                   int height, boolean isSelect) {
            // n_btn1 stacks a 49-pixel selected face above a 44-pixel unselected face, and the
            // source y picks one of them.
            HighGraphics.drawImage(g, n_btn1, x, y, 0, isSelect ? 0 : 49, width,
                    isSelect ? 49 : 44);
            if (!isSelect) {
                // Unselected tabs also get the top half of btn_2t_b, centred behind the label.
                HighGraphics.drawImage(g, btn_2t_b, x + width / 2, y + height / 2, 0, 0,
                        btn_2t_b.getWidth(), btn_2t_b.getHeight() / 2, Graphics.VCENTER
                                | Graphics.HCENTER);
                // The label module is index*2 + 1 for an unselected tab, so tab 1 unselected draws
                // module 3; the selected branch below draws module index*2.
                menuText.drawModule(g, x + width / 2, y + height / 2, isSelect ? index * 2
                        : index * 2 + 1, Graphics.VCENTER | Graphics.HCENTER);
            } else {
                menuText.drawModule(g, x + width / 2, y + height / 2, isSelect ? index * 2
                        : index * 2 + 1, Graphics.VCENTER | Graphics.HCENTER);
            }
        }
    };
}

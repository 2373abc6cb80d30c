/*
 * Shows a paged viewer of the activities listed by the podium handler, with one downloaded image
 * per page, over the activity that opened it. The constructor asks the handler for list type 2 and
 * shows a waiting indicator. doing polls the handler's podListEnable flag; once it is set, doing
 * builds one DownloadImage per entry and selects the image for the current page. Four buttons
 * close the view, step back or forward a page, or jump to the screen named by the page's activity
 * string through ActivityConstFactory.show. parent is updated and painted before this view each
 * time doing and paint run, so it stays visible underneath.
 */
package com.evrabex.game.square.activity;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.podium.MpData;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.PodiumHandler;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.download.DownloadImage;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.Activity;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ActivityView extends Activity implements IEventCallback {
    private DownloadImage curDi;
    public DownloadImage[] di;
    private IEventCallback eventCallback;
    MpData mpData;

    /**
     * Pages are 1-based: page n shows di[n - 1] and LimitActDatas.get(n - 1).
     */
    private int currentPage = 1;

    private int getCurrentPage() {
        // Floors the page at 1 before it is turned into an array index.
        return currentPage >= 1 ? currentPage : 1;
    }

    private int sumPage;
    public int pageSize = 1;
    private int flag = 0;
    /**
     * Focus moves the source x by half the image width, so each button image holds a normal half
     * and a focused half. The arrows and the jump button are simply not drawn when they do not
     * apply, but their hit areas remain in the layout.
     */
    private IAbsoluteLayoutItem btnItem = new IAbsoluteLayoutItem() {// 按钮绘制


        @Override
        public void drawLayoutItem(Graphics g, int id, int x, int y, int w, int h, boolean isFocus) {
            switch (id) {
                case 0:
                    HighGraphics.drawImage(g, activity_close, x, y, isFocus ? activity_close.getWidth() / 2 : 0, 0,
                            activity_close.getWidth() / 2, activity_close.getHeight());
                    break;
                case 1:
                    if (currentPage > 1) {//活动第二页以后才显示
                        HighGraphics.drawImage(g, activity_arrow, x, y, isFocus ? activity_arrow.getWidth() / 2 : 0, 0,
                                activity_arrow.getWidth() / 2, activity_arrow.getHeight());
                    }
                    break;
                case 2:
                    if (currentPage < sumPage) {//最后一页不显示
                        HighGraphics.drawImageRotate(g, activity_arrow, x, y, activity_arrow.getWidth() / 2, activity_arrow.getHeight(),
                                isFocus ? activity_arrow.getWidth() / 2 : 0, 0, 2);
                    }
                    break;
                case 3:
                    // The jump button appears only when the list is non-empty and the current
                    // page's activity string is not empty.
                    if (handler.LimitActDatas != null && handler.LimitActDatas.size() > 0 && !handler.LimitActDatas.get(currentPage - 1).activity.equals("")) {//跳转按钮
                        HighGraphics.drawImage(g, activity_button, x, y, isFocus ? activity_button.getWidth() / 2 : 0, 0,
                                activity_button.getWidth() / 2, activity_button.getHeight());
                    }
                    break;
            }
        }
    };
    private String act = Strings.getString(R.string.square_tip1);
    private Image activity_close = ImagesUtil.createImage(R.drawable.activity_close);// 关闭按钮
    private Image activity_arrow = ImagesUtil.createImage(R.drawable.activity_arrow);// 箭头
    private Image activity_button = ImagesUtil.createImage(R.drawable.activity_button);// 跳转按钮
    private Image activity_font = ImagesUtil.createImage(R.drawable.activity_font);
    private ButtonLayout btnLayout = new ButtonLayout(null, btnItem);
    private Boxes boxes;
    private PodiumHandler handler;

    public ActivityView() {
        btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
        btnLayout.setIEventCallback(this);
        boxes = new Boxes();
        boxes.loadBoxActivity();
        handler = ConnPool.getPodiumHandler();
        // The list is not read here. Until doing sees podListEnable, di and curDi stay null and
        // sumPage stays 0.
        handler.reqPodList((byte) 2);
        WaitingShow.show();
        // init adds the four buttons in the order matching ids 0 to 3, as handled in
        // drawLayoutItem and eventCallback.
        init();//加入btnLayout
    }

    @Override
    public void back() {
        destroy();
    }

    @Override
    public void destroy() {
        super.destroy();

        boxes.destoryBoxActivity();

        activity_close.recycle();
        activity_close = null;
        activity_arrow.recycle();
        activity_arrow = null;
        activity_button.recycle();
        activity_button = null;
        activity_font.recycle();
        activity_font = null;

        btnLayout.removeALl();
        if (di != null) {
            for (int i = 0; i < di.length; i++) {
                di[i].destroy();
                di[i] = null;
            }
        }
    }

    @Override
    public void doing() {
        // The parent keeps running its own logic while this view is open.
        if (parent != null) {
            parent.doing();
        }
        if (handler.podListEnable) {//活动列表已返回
            // The flag is cleared immediately so the image array is built only once per response.
            handler.podListEnable = false;
            WaitingShow.cancel();
            // For example, three entries give di a length of 3 and sumPage 3. Because currentPage
            // starts at 1, the first image, di[0], becomes current.
            di = new DownloadImage[handler.LimitActDatas.size()];
            sumPage = handler.LimitActDatas.size();

            for (int i = 0; i < handler.LimitActDatas.size(); i++) {
                mpData = handler.LimitActDatas.get(i);
                Debug.d("mpData=" + mpData.imgName + "activity=" + mpData.activity);
                di[i] = new DownloadImage(true, (byte) 17, mpData.imgName);
            }
            if (sumPage > 0) {
                curDi = di[getCurrentPage() - 1];
            }
        }
        // The waiting indicator stays up while the current image has neither finished nor started
        // downloading, and is cancelled otherwise.
        if (curDi != null && !curDi.isDownloaded() && !curDi.isDownloading()) {
            WaitingShow.show();
        } else {
            WaitingShow.cancel();
        }
    }

    @Override
    public void eventCallback(EventResult eventResult, Object eventObject) {
        if (eventObject.equals(btnLayout)) {
            switch (eventResult.event) {
                case 0:
                    switch (eventResult.value) {
                        case 0:
                            destroy();
                            break;
                        case 1:
                            // Left arrow: on page 1 nothing changes. The second check keeps the
                            // page from ever dropping below 1.
                            if (currentPage > 1) {
                                currentPage--;
                            }
                            if (currentPage < 1) {
                                currentPage = 1;
                            }
                            if (sumPage > 0) {
                                curDi = di[getCurrentPage() - 1];
                            }
                            break;

                        case 2:
                            // Right arrow: with sumPage 3, page 2 becomes 3. A press on page 3
                            // leaves it at 3, because the clamp holds it at sumPage.
                            if (currentPage < sumPage) {
                                currentPage++;
                            }
                            if (sumPage > 0 && currentPage >= sumPage) {
                                currentPage = sumPage;
                            }
                            if (sumPage > 0) {
                                curDi = di[getCurrentPage() - 1];
                            }
                            break;
                        case 3:
                            if (handler.LimitActDatas != null && handler.LimitActDatas.size() > 0) {
                                // The jump runs even when the button is not drawn. An empty
                                // activity string matches no key in show and opens nothing.
                                ActivityConstFactory.show(handler.LimitActDatas.get(currentPage - 1).activity);// 跳转到活动对应界面
                            }
                            break;
                    }
                    break;
            }
        }
    }

    @Override
    public void init() {
        // Hit areas are fixed screen coordinates; they are not relative to the box drawn in paint.
        btnLayout.addItem(725, 7, 50, 50);// 关闭
        btnLayout.addItem(28, 177, 69, 42);// 左箭头
        btnLayout.addItem(700, 177, 69, 42);// 右箭头
        btnLayout.addItem(332, 369, 134, 53);// 跳转按钮
    }

    @Override
    public void paint(Graphics g) {
        if (parent != null) {
            parent.paint(g);
        }
        boxes.draw(g, (byte) 63, 37, 33, 724, 409);

        g.setFont(SimpleUtil.MEDIUM_FONT);
        // flag cycles through 0, 1 and 2, one step per paint call. The loading text gets one, two
        // or three dots, so it animates.
        if (flag == 0) {
            flag = 1;
            HighGraphics.drawString(g, act + ".", 145, 220, 0x37e5ff);
        } else if (flag == 1) {
            flag = 2;
            HighGraphics.drawString(g, act + "..", 145, 220, 0x37e5ff);
        } else if (flag == 2) {
            flag = 0;
            HighGraphics.drawString(g, act + "...", 145, 220, 0x37e5ff);
        }
        g.setFont(SimpleUtil.SMALL_FONT);

        if (curDi != null) {
            // clipGame is applied before the current image is drawn centered at 400, 240.
            HighGraphics.clipGame(g);
            curDi.draw(g, 400, 240, Graphics.VCENTER | Graphics.HCENTER, true, null);
        }
        btnLayout.draw(g);
    }

    @Override
    public void pointerDragged(int x, int y) {
        super.pointerDragged(x, y);
        btnLayout.pointerDragged(x, y);
    }

    @Override
    public void pointerPressed(int x, int y) {
        super.pointerPressed(x, y);
        btnLayout.pointerPressed(x, y);
    }

    @Override
    public void pointerReleased(int x, int y) {
        super.pointerReleased(x, y);
        btnLayout.pointerReleased(x, y);
    }

    public void setEventCallback(IEventCallback cb) {
        eventCallback = cb;
    }
}

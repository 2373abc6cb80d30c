/*
 * Shows a paged list of sociaties with a search box above it, and reports the pressed row to a
 * parent callback. SociatyHandler sends the requests and holds the row list. Each request clears
 * an enable flag and shows a waiting indicator, and doing() polls those flags to take in replies.
 * RectList calls drawLine for each row and downloadMoreList to fetch the next page, and events
 * from the list and from SSearchShow arrive through eventCallback. The parent gets event 0 when
 * the pressed row changes, or when page 1 or a search result is loaded.
 */
package com.evrabex.game.sociaty.sociatylist;

import com.dorvafen.platform.R;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.sociaty.SociatyListVo;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.SociatyHandler;
import com.evrabex.region.Region;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Numbers;
import com.evrabex.resource.Strings;
import com.evrabex.resource.animi.AnimiModules;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.MessageManager;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.list.IListDownloadMore;
import com.evrabex.window.control.list.IListDrawLine;
import com.evrabex.window.control.list.RectList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SListShow extends Control implements IEventCallback, IListDrawLine, IListDownloadMore {
    private Image s_bg1;
    private Image s_text1;
    private Image hl_text9;
    private Image c_list_bg;

    private RectList rectList;
    private SociatyHandler sociatyHandler;
    private SSearchShow sSearchShow;
    private AnimiModules tileTexts;

    /**
     * Index into the handler's list of the highlighted row. It is reset to 0 when page 1 or a
     * search result arrives, so on an empty list it can point past the end.
     */
    private int pressIndex;

    public SListShow() {
        s_bg1 = ImagesUtil.createImage(R.drawable.s_bg1);
        s_text1 = ImagesUtil.createImage(R.drawable.s_text1);
        hl_text9 = ImagesUtil.createImage(R.drawable.hl_text9);
        c_list_bg = ImagesUtil.createImage(R.drawable.c_list_bg);
        Numbers.loadImgRoleLevel();
        sociatyHandler = ConnPool.getSociatyHandler();
        sSearchShow = new SSearchShow();
        sSearchShow.setEventCallback(this);
        rectList = new RectList(34, 127, 385, 265, 0, 45);
        rectList.setListDrawLine(this);
        rectList.setEventCallback(this);
        rectList.setListDownloadMore(this);

        tileTexts = new AnimiModules();
        tileTexts.img = s_text1;
        // header title regions in s_text1 differ between the English and other layouts
        if (Region.isEn()) {
            tileTexts.setModule(new short[][] {
                    {
                            3, 3, 47, 16
                    }, {
                            144, 0, 60, 20
                    }, {
                            6, 24, 66, 20
                    }
            });
        } else {
            tileTexts.setModule(new short[][] {
                    {
                            0, 0, 80, 22
                    }, {
                            81, 0, 47, 21
                    }, {
                            0, 24, 79, 22
                    }
            });
        }

        init();
    }

    private void init() {
        // Clearing first makes page 1 replace the old rows instead of being appended to them.
        reqInit();
        reqSociatyList(1);
    }

    private void reqInit() {
        sociatyHandler.sociatyListVoList.clear();
    }

    private void reqSociatyList(int pageIndex) {
        // The flag is cleared before the request so that doing() only reacts once this request's
        // result has set it again.
        sociatyHandler.sociatyListEnable = false;
        sociatyHandler.reqSociatyList(pageIndex);
        WaitingShow.show();
    }

    private void specialDraw(Graphics g, SociatyListVo vo, int x, int y, boolean isSelected) {
        // 名称
        HighGraphics.drawString(g, vo.name, x + 60, y, Graphics.HCENTER, isSelected ? 0xffffff : 0);
        // 等级
        ImagesUtil.drawRoleLevel(g, vo.level, x + 154, y);
        // 人数
        HighGraphics.drawString(g, vo.count + "", x + 236, y, Graphics.HCENTER, isSelected ? 0xffffff : 0);
        // 帮主
        HighGraphics.drawString(g, vo.leader, x + 330, y, Graphics.HCENTER, isSelected ? 0xffffff : 0);
        HighGraphics.drawImage(g, s_bg1, x + 118, y + 3, 127, 89, 2, 24);
        HighGraphics.drawImage(g, s_bg1, x + 196, y + 3, 127, 89, 2, 24);
        HighGraphics.drawImage(g, s_bg1, x + 275, y + 3, 127, 89, 2, 24);
    }

    @Override
    public void destroy() {
        // Images are recycled and nulled, so no draw call may follow destroy. The list cleared by
        // reqInit is held by the shared handler, not by this control.
        s_bg1.recycle();
        s_bg1 = null;
        s_text1.recycle();
        s_text1 = null;
        hl_text9.recycle();
        hl_text9 = null;
        c_list_bg.recycle();
        c_list_bg = null;
        rectList.destroy();
        sSearchShow.destroy();
        reqInit();
    }

    @Override
    public void doing() {
        if (sociatyHandler.sociatyListEnable) {
            WaitingShow.cancel();
            sociatyHandler.sociatyListEnable = false;
            if (sociatyHandler.sociatyListOption == 0) {
                // The row count follows the handler list, which grows as each later page is
                // loaded.
                rectList.resumeCount(sociatyHandler.sociatyListVoList.size());
                rectList.downloadFinish();
                // Only page 1 moves the selection back to row 0; later pages add rows without
                // changing which row is pressed.
                if (sociatyHandler.pageIndex == 1) {
                    pressIndex = 0;
                    if (eventCallback != null)
                        eventCallback.eventCallback(new EventResult(0), this);
                }
            } else if (sociatyHandler.sociatyListOption == 1) {
                MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.sociaty_nocreate)));
            }
        }
        if (sociatyHandler.searchSociatyEnable) {
            WaitingShow.cancel();
            sociatyHandler.searchSociatyEnable = false;
            if (sociatyHandler.searchSociatyOption == 0) {
                rectList.resumeCount(sociatyHandler.sociatyListVoList.size());
                rectList.setListDownloadMore(null);
                pressIndex = 0;
                if (eventCallback != null)
                    eventCallback.eventCallback(new EventResult(0), this);
            } else
                MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.sociaty_notfound)));
        }

        rectList.doing();
        sSearchShow.doing();
    }

    @Override
    public void downloadFinish() {

    }

    @Override
    public void downloadMoreList() {
        // With pageIndex 2 and sumPage 3, page 3 is requested; once pageIndex reaches 3, scrolling
        // further asks for nothing.
        if (sociatyHandler.pageIndex < sociatyHandler.sumPage)
            reqSociatyList(sociatyHandler.pageIndex + 1);
    }

    @Override
    public void draw(Graphics g) {
        // The header bar is drawn in three slices: a 40-wide left cap at 31, a middle filled from
        // 71 for 325 pixels, and the right cap at 396 (31 + 40 = 71, 71 + 325 = 396).
        HighGraphics.drawImage(g, s_bg1, 31, 99, 1, 122, 40, 29);
        HighGraphics.drawFillImage(g, s_bg1, 71, 99, 325, 29, 42, 122, 44, 29);
        HighGraphics.drawImage(g, s_bg1, 396, 99, 87, 122, 43, 29);
        tileTexts.drawModule(g, 93, 103, 0, 1);
        HighGraphics.drawImage(g, hl_text9, 193, 103, Graphics.HCENTER);
        tileTexts.drawModule(g, 273, 103, 1, 1);
        tileTexts.drawModule(g, 370, 103, 2, 1);
        // 152, 230 and 309 are 34 more than the row separator offsets 118, 196 and 275 in
        // specialDraw, so they match the first RectList constructor argument and line up with the
        // rows.
        HighGraphics.drawImage(g, s_bg1, 152, 97, 127, 89, 2, 24);
        HighGraphics.drawImage(g, s_bg1, 230, 97, 127, 89, 2, 24);
        HighGraphics.drawImage(g, s_bg1, 309, 97, 127, 89, 2, 24);

        sSearchShow.draw(g);
        rectList.draw(g);
    }

    @Override
    public void drawLine(Graphics g, int index, int x, int y, boolean isSelected) {
        if (index < sociatyHandler.sociatyListVoList.size()) {
            // The pressed row uses the taller 43-pixel background. Its 15-pixel caps leave a
            // middle of width - 30, which is 355 for a width of 385.
            if (pressIndex == index) {
                HighGraphics.drawImage(g, c_list_bg, x, y + 1, 1, 1, 15, 43);
                HighGraphics.drawFillImage(g, c_list_bg, x + 15, y + 1, rectList.getRectArea().w - 30, 43, 17, 1, 15, 43);
                HighGraphics.drawImage(g, c_list_bg, x + rectList.getRectArea().w - 15, y + 1, 33, 1, 15, 43);
            } else {
                // Other rows use a 35-pixel background pushed down 5 pixels, with 12-pixel caps,
                // so the middle is width - 24.
                HighGraphics.drawImage(g, c_list_bg, x, y + 5, 4, 49, 12, 35);
                HighGraphics.drawFillImage(g, c_list_bg, x + 12, y + 5, rectList.getRectArea().w - 24, 35, 17, 49, 15, 35);
                HighGraphics.drawImage(g, c_list_bg, x + rectList.getRectArea().w - 12, y + 5, 33, 49, 12, 35);

            }
            SociatyListVo vo = sociatyHandler.sociatyListVoList.get(index);
            // Text is placed at the vertical centre of the row, then 2 pixels lower. The selected
            // flag turns the text white in specialDraw.
            specialDraw(g, vo, x, y + (rectList.getLineHeight() - SimpleUtil.SMALL_FONT_HEIGHT) / 2 + 2, pressIndex == index);
        }
    }

    @Override
    public void eventCallback(EventResult eventResult, Object obj) {
        if (obj.equals(sSearchShow)) {
            if (eventResult.event == 0) {
                // Event 0 from the search box toggles the mode. While a search is shown it returns
                // to the full list: paging is turned back on and the list is reloaded from page 1.
                if (sSearchShow.getSearch()) {
                    sSearchShow.setSearch(false);
                    rectList.setListDownloadMore(this);
                    init();
                } else {
                    // An empty name does not send a request and shows a prompt instead. A
                    // non-empty name clears the list and its flag first, so doing() only picks up
                    // this search's reply.
                    if (!sSearchShow.getSearchName().equals("")) {
                        sSearchShow.setSearch(true);
                        reqInit();
                        sociatyHandler.searchSociatyEnable = false;
                        sociatyHandler.reqSearchSociaty(sSearchShow.getSearchName());
                        WaitingShow.show();
                    } else
                        MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.sociaty_inputname2)));
                }
            }
        } else if (obj.equals(rectList)) {
            // An index of -1 means no row is selected, and such an event is ignored.
            if (eventResult.event == 0 && rectList.getSelectedIndex() != -1) {
                pressIndex = rectList.getSelectedIndex();
                if (eventCallback != null)
                    eventCallback.eventCallback(new EventResult(0), this);
            }
        }
    }

    public int getPressId() {
        // Returns -1 when pressIndex is outside the list, for example 0 on an empty list.
        return pressIndex < sociatyHandler.sociatyListVoList.size() ? sociatyHandler.sociatyListVoList.get(pressIndex).id : -1;
    }

    public int getSelectId() {
        // Unlike getPressId, this method does no range check, so it needs pressIndex to be inside
        // the loaded list.
        return sociatyHandler.sociatyListVoList.get(pressIndex).id;
    }

    public int getSelectIndex() {
        return pressIndex;
    }

    public SociatyListVo getSelectVo() {
        // Returns null in the same out-of-range case where getPressId returns -1.
        return pressIndex < sociatyHandler.sociatyListVoList.size() ? sociatyHandler.sociatyListVoList.get(pressIndex) : null;
    }

    @Override
    public void pointerDragged(int x, int y) {
        sSearchShow.pointerDragged(x, y);
        rectList.pointerDragged(x, y);
    }

    @Override
    public boolean pointerPressed(int x, int y) {
        sSearchShow.pointerPressed(x, y);
        rectList.pointerPressed(x, y);
        // Both children receive every press, whether it falls on them or not; the return value
        // comes only from Control.
        return super.pointerPressed(x, y);
    }

    @Override
    public void pointerReleased(int x, int y) {
        sSearchShow.pointerReleased(x, y);
        rectList.pointerReleased(x, y);
    }

    public void resume() {
        sSearchShow.resume();
    }

    public void setEventCallback(IEventCallback eventCallback) {
        this.eventCallback = eventCallback;
    }

}

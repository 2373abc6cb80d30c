/*
 * Shows a guild battle result: a win or loss banner, a scrolling list of member rows (role name,
 * gold, exp, con) read from the handler's battleResultList, and chat, back and confirm buttons.
 * The constructor loads the images and sizes the list from the current result count. init then
 * registers the button hit areas, and paint, doing and the pointer methods forward to the button
 * layout and the list. Leaving through either return button destroys the view, which drops the
 * shared result and recycles the images.
 */
package com.evrabex.game.sociaty.battle;

import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.game.user.ActivityBg;
import com.evrabex.game.user.chat.ChatRoom;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.SociatyHandler;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.Activity;
import com.evrabex.window.control.list.IListDrawLine;
import com.evrabex.window.control.list.RectList;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GuildBattleResultView extends Activity implements IListDrawLine, IAbsoluteLayoutItem, IEventCallback {

    int offset_left = 140;

    private Image as_back_btn;
    private Image guild_battle_result_btn;
    private Image guild_battle_suc;
    private Image guild_list_bg;
    private Image guild_battle_bg;
    private Image guild_battle_fail;

    private SociatyHandler sociatyHandler;

    private RectList rectList;
    /****
     * 按钮布局管理器
     */
    private ButtonLayout btnLayout;
    /****
     * activity背景图显示管理器
     */
    private ActivityBg activityBg;

    public GuildBattleResultView() {
        as_back_btn = ImagesUtil.createImage(R.drawable.as_back_btn);
        guild_battle_result_btn = ImagesUtil.createImage(R.drawable.guild_battle_result_btn);
        guild_battle_suc = ImagesUtil.createImage(R.drawable.guild_battle_suc);
        guild_list_bg = ImagesUtil.createImage(R.drawable.guild_list_bg);
        guild_battle_bg = ImagesUtil.createImage(R.drawable.guild_battle_bg);
        guild_battle_fail = ImagesUtil.createImage(R.drawable.guild_battle_fail);
        sociatyHandler = ConnPool.getSociatyHandler();
        btnLayout = new ButtonLayout(null, this);
        btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
        btnLayout.setIEventCallback(this);
        activityBg = new ActivityBg();

        // The list is centred using the row background's width so each row image spans it; with an
        // 800-wide screen and a 700-wide row, x = (800 - 700) / 2 = 50.
        rectList = new RectList((Consts.SCREEN_W - guild_list_bg.getWidth()) / 2, 140, guild_list_bg.getWidth(), 225, 0, 37);
        rectList.setListDrawLine(this);
        rectList.setEventCallback(this);
        // The row count is fixed here, so battleResultList must already be filled before this view
        // is built, or this line throws.
        rectList.resumeCount(sociatyHandler.battleResultList.list.size());
    }

    @Override
    public void back() {
        destroy();
    }

    /**
     * as_back_btn doubles as the "already cleared" flag: it is nulled on the first pass, so a
     * second call skips everything instead of recycling the images twice.
     */
    public void clear() {
        if (as_back_btn != null) {
            as_back_btn.recycle();
            as_back_btn = null;

            guild_battle_result_btn.recycle();
            guild_battle_suc.recycle();
            guild_list_bg.recycle();
            guild_battle_bg.recycle();
            guild_battle_fail.recycle();
            guild_battle_result_btn = null;
            guild_battle_suc = null;
            guild_list_bg = null;
            guild_battle_bg = null;
            guild_battle_fail = null;


            btnLayout.removeALl();
            activityBg.destroy();
            rectList.destroy();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // After this the handler holds no result, and paint and drawLine dereference it, so the
        // view must not be painted again once destroyed.
        if (sociatyHandler.battleResultList != null) {
            sociatyHandler.battleResultList = null;
        }
        clear();
    }

    @Override
    public void doing() {

        rectList.doing();
    }

    @Override
    public void drawLayoutItem(Graphics g, int index, int offsx, int offsy, int w,
                               int h, boolean isFocuse) {

        switch (index) {
            case 0: // 聊天按钮
                ImagesUtil.drawChatBtn(g);
                break;
            case 1: // 返回按钮
                // The back image holds two frames side by side, matching the half width given in
                // init; focus selects the right frame by starting the source at x = w.
                HighGraphics.drawImage(g, as_back_btn, offsx, offsy, (isFocuse ? w : 0), 0, w, h);
                break;
            case 2:
                // The result button's frames are stacked vertically, so focus reads from source y
                // = h, matching the half height used in init.
                HighGraphics.drawImage(g, guild_battle_result_btn, offsx, offsy,
                        0, isFocuse ? h : 0, w, h, 20);
                break;
        }
    }

    @Override
    public void drawLine(Graphics g, int index, int x, int y, boolean ishightlight) {

        // Rows past the end of the list are skipped, so the list may ask for more indices than
        // there are results; columns sit at x+30, x+200, x+360 and x+530.
        if (index < sociatyHandler.battleResultList.list.size()) {
            HighGraphics.drawImage(g, guild_list_bg, x, y);
            HighGraphics.drawString(g, sociatyHandler.battleResultList.list.get(index).rolename, x + 30, y + 3, 0xFFFFFFFF);
            HighGraphics.drawString(g, "" + sociatyHandler.battleResultList.list.get(index).gold, x + 200, y + 3, 0xFFFFFFFF);
            HighGraphics.drawString(g, "" + sociatyHandler.battleResultList.list.get(index).exp, x + 360, y + 3, 0xFFFFFFFF);
            HighGraphics.drawString(g, "" + sociatyHandler.battleResultList.list.get(index).con, x + 530, y + 3, 0xFFFFFFFF);
        }
    }

    @Override
    public void eventCallback(EventResult eventResult, Object from) {

        // Only event 0 from the button layout is handled, and the list's events are ignored. The
        // values follow the addItem order in init: 0 chat, 1 back, 2 result button.
        if (from.equals(btnLayout) && eventResult.event == 0) {
            switch (eventResult.value) {
                case 0:
                    ChatRoom chatRoom = new ChatRoom();
                    show(chatRoom);
                    break;
                case 1:
                    destroy();
                    break;
                case 2:
                    destroy();
                    break;
            }
        }

    }

    @Override
    public void init() {

        // Items must be added in this order, since the order sets the index used by drawLayoutItem
        // and eventCallback. The chat image is drawn as two stacked frames, hence the half height.
        btnLayout.addItem(10, 10, ImagesUtil.imgChatButton.getWidth(), ImagesUtil.imgChatButton.getHeight() / 2);
        // Half the back image's width places the button flush against the right edge at the top.
        btnLayout.addItem(Consts.SCREEN_W - as_back_btn.getWidth() / 2, 0, as_back_btn.getWidth() / 2, as_back_btn.getHeight());
        btnLayout.addItem((Consts.SCREEN_W - guild_battle_result_btn.getWidth()) / 2, 403, guild_battle_result_btn.getWidth(), guild_battle_result_btn.getHeight() / 2);

    }

    @Override
    public void paint(Graphics g) {

        activityBg.draw(g);

        HighGraphics.drawImage(g, guild_battle_bg, (Consts.SCREEN_W - guild_battle_bg.getWidth()) / 2, 82);

        // Drawn after the panel, so the banner sits above it. The list is painted last, on top of
        // the buttons.
        if (sociatyHandler.battleResultList.win) {
            HighGraphics.drawImage(g, guild_battle_suc, (Consts.SCREEN_W - guild_battle_suc.getWidth()) / 2, 0);
        } else {
            HighGraphics.drawImage(g, guild_battle_fail, (Consts.SCREEN_W - guild_battle_fail.getWidth()) / 2, 0);
        }

        btnLayout.draw(g);

        rectList.draw(g);

    }

    @Override
    public void pointerDragged(int x, int y) {
        btnLayout.pointerDragged(x, y);
        rectList.pointerDragged(x, y);
    }

    @Override
    public void pointerPressed(int x, int y) {
        // Each press goes to both the buttons and the list, so one touch can act on both if their
        // areas overlap.
        btnLayout.pointerPressed(x, y);
        rectList.pointerPressed(x, y);
    }

    @Override
    public void pointerReleased(int x, int y) {
        btnLayout.pointerReleased(x, y);
        rectList.pointerReleased(x, y);
    }

}

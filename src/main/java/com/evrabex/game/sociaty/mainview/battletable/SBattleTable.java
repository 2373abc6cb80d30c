/*
 * Runs the full-screen guild battle screen. It has two tabs, team battle and PVP, plus a chat
 * button and a back button. Only one tab view exists at a time, because switching tabs destroys
 * the current view before building the other. Leaving while in a team is blocked or needs
 * confirmation. That confirmation opens a MessageBox, and the answer returns through
 * eventCallback. init must run after the constructor to add the tab and button hit areas, and
 * doing polls a handler flag to hide the waiting indicator when a server reply arrives.
 */
package com.evrabex.game.sociaty.mainview.battletable;

import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.game.sociaty.baseinfo.SelfPermission;
import com.evrabex.game.sociaty.mainview.battletable.duplicate.STeamBattle;
import com.evrabex.game.sociaty.mainview.battletable.pvp.SPvpBattle;
import com.evrabex.game.user.ActivityBg;
import com.evrabex.game.user.chat.ChatRoom;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.SociatyHandler;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.control.specialdraw.BarDraw;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;
import com.evrabex.window.layout.TabChange;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SBattleTable extends Activity implements IEventCallback {

    /**
     * Stored by changeState and read when the confirm box answers; only STATE_EXIT leads to
     * leaving the team.
     */
    public static final byte STATE_NONE = 0,
            STATE_EXIT = 1;

    private ActivityBg activityBg = new ActivityBg();

    private ButtonLayout btnLayout;

    private TabChange tabChange;

    private Image as_back_btn;
    private Image s_text75;
    private Image s_text76;
    private Image s_btn2;
    private Image s_btn3;
    private Image s_btn4;

    /**
     * Tab 0 is team battle and tab 1 is the other tab. s_text76 is cut into quarters: the x offset
     * is 0 for selected and half the width otherwise, and the y offset is 0 for tab 0 and half the
     * height for tab 1.
     */
    private IAbsoluteLayoutItem tabItem = new IAbsoluteLayoutItem() {
        @Override
        public void drawLayoutItem(Graphics g, int i, int drawX, int drawY, int drawW, int drawH, boolean isSelect) {
            switch (i) {
                case 0:
                    if (isSelect) {
                        HighGraphics.drawImage(g, s_btn4, drawX - 6, drawH / 2 + drawY, Graphics.BOTTOM);
                        HighGraphics.drawImageRotate(g, s_btn3, drawX - 6, drawY + drawH / 2, s_btn3.getWidth(), s_btn3.getHeight(), 0, 0, 1);
                    } else {
                        HighGraphics.drawImage(g, s_btn2, drawW / 2 + drawX + 4, drawH / 2 + drawY - 1, Graphics.VCENTER | Graphics.HCENTER);
                    }
                    HighGraphics.drawImage(g, s_text76, drawX + drawW / 2, drawY + drawH / 2, isSelect ? 0 : s_text76.getWidth() / 2, 0, s_text76.getWidth() / 2, s_text76.getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
                    break;
                case 1:
                    if (isSelect) {
                        HighGraphics.drawImage(g, s_btn3, drawX - 6, drawH / 2 + drawY, Graphics.BOTTOM);
                        HighGraphics.drawImageRotate(g, s_btn3, drawX - 6, drawY + drawH / 2, s_btn3.getWidth(), s_btn3.getHeight(), 0, 0, 1);
                    } else {
                        HighGraphics.drawImage(g, s_btn2, drawW / 2 + drawX + 4, drawH / 2 + drawY - 1, Graphics.VCENTER | Graphics.HCENTER);
                    }
                    HighGraphics.drawImage(g, s_text76, drawX + drawW / 2, drawY + drawH / 2, isSelect ? 0 : s_text76.getWidth() / 2, s_text76.getHeight() / 2, s_text76.getWidth() / 2, s_text76.getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
                    break;
            }
        }
    };

    /**
     * Button 0 is the chat button, drawn by a shared helper that ignores the rectangle. Button 1
     * is the back button: as_back_btn holds normal and pressed frames side by side, so a press
     * shifts the source x by drawW.
     */
    private IAbsoluteLayoutItem btnItem = new IAbsoluteLayoutItem() {

        @Override
        public void drawLayoutItem(Graphics g, int i, int drawX, int drawY, int drawW, int drawH, boolean isSelect) {
            switch (i) {
                case 0:
                    ImagesUtil.drawChatBtn(g);
                    break;
                case 1:
                    HighGraphics.drawImage(g, as_back_btn, drawX, drawY, isSelect ? drawW : 0, 0, drawW, drawH);
                    break;
            }
        }
    };

    private BarDraw barDraw;

    private Boxes boxes;

    private SPvpBattle sPvpBattle;
    private STeamBattle sTeamBattle;

    private byte currState;

    private SociatyHandler sociatyHandler;

    private boolean pvpOpen;

    private MessageBox msgBox;

    /**
     * Starts on the team battle view; sPvpBattle stays null until the PVP tab is chosen. Both
     * layouts cover the whole screen and report to this activity.
     */
    public SBattleTable() {
        as_back_btn = ImagesUtil.createImage(R.drawable.as_back_btn);
        s_text75 = ImagesUtil.createImage(R.drawable.s_text75);
        s_text76 = ImagesUtil.createImage(R.drawable.s_text76);
        s_btn2 = ImagesUtil.createImage(R.drawable.s_btn2);
        s_btn3 = ImagesUtil.createImage(R.drawable.s_btn3);
        s_btn4 = ImagesUtil.createImage(R.drawable.s_btn4);

        btnLayout = new ButtonLayout(null, btnItem);
        btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
        btnLayout.setIEventCallback(this);

        tabChange = new TabChange(null, tabItem);
        tabChange.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
        tabChange.setIEventCallback(this);

        sTeamBattle = new STeamBattle(this);
        sTeamBattle.setIEventCallback(this);

        barDraw = new BarDraw();
        barDraw.loadSurfaceBg();

        boxes = new Boxes();
        boxes.loadBoxImg27();

        sociatyHandler = ConnPool.getSociatyHandler();
    }

    /**
     * Needs sTeamBattle to be non-null, which eventCallback checks before calling. The old view is
     * destroyed first so the two views never exist together.
     */
    private void goToPvpBattle() {
        sTeamBattle.destroy();
        sTeamBattle = null;

        sPvpBattle = new SPvpBattle(this);
        sPvpBattle.setIEventCallback(this);
        tabChange.setTabContent(sPvpBattle);
    }

    private void goToTeamBattle() {
        sPvpBattle.destroy();
        sPvpBattle = null;

        sTeamBattle = new STeamBattle(this);
        sTeamBattle.setIEventCallback(this);
        tabChange.setTabContent(sTeamBattle);
    }

    /**
     * System back refuses to leave while in a team and only shows a message; the on-screen back
     * button offers a confirmation instead.
     */
    @Override
    public void back() {
        MessageItem messageItem;
        if (sTeamBattle != null) {
            if (sTeamBattle.isInTeam()) {
                messageItem = new MessageItem(Strings.getString(R.string.sociaty_exitteamfirst));
                MessageManager.getInstance().addMessageItem(messageItem);
            } else {
                destroy();
            }
        } else {
            destroy();
        }
    }

    /**
     * The state is saved so the answer handler knows which question was asked; any state other
     * than STATE_EXIT shows the tip4 text. Using this as the TipActivity callback sends the answer
     * to eventCallback with obj == msgBox.
     */
    public void changeState(byte state) {
        currState = state;
        msgBox = new MessageBox();
        if (state == STATE_EXIT) {
            msgBox.initQuery(Strings.getString(R.string.sociaty_teamfight_tip3));
        } else {
            msgBox.initQuery(Strings.getString(R.string.sociaty_teamfight_tip4));
        }
        show(new TipActivity(msgBox, this));
    }

    /**
     * The images are recycled and set to null, so paint or the tab drawer running after this would
     * throw. Either tab view may already be null, so both are checked.
     */
    @Override
    public void destroy() {
        super.destroy();
        as_back_btn.recycle();
        as_back_btn = null;
        s_text75.recycle();
        s_text75 = null;
        s_text76.recycle();
        s_text76 = null;
        s_btn2.recycle();
        s_btn2 = null;
        s_btn3.recycle();
        s_btn3 = null;
        s_btn4.recycle();
        s_btn4 = null;
        activityBg.destroy();

        tabChange.removeALl();

        btnLayout.removeALl();

        if (sPvpBattle != null) {
            sPvpBattle.destroy();
            sPvpBattle = null;
        }
        if (sTeamBattle != null) {
            sTeamBattle.destroy();
            sTeamBattle = null;
        }

        barDraw.destroySerfaceBg();
        barDraw.destroy();

        boxes.destroyBoxImg27();
    }

    @Override
    public void doing() {
        tabChange.doing();

        // The handler raises this flag when the list reply arrives. Clearing it after the cancel
        // means the indicator is cancelled once per reply.
        if (sociatyHandler.sDupListEnable) {
            WaitingShow.cancel();
            sociatyHandler.sDupListEnable = false;
        }

    }

    @Override
    public void eventCallback(EventResult eventResult, Object obj) {
        // Events are routed by which object sent them: the tab bar, the button layout or the
        // confirm box.
        if (obj == tabChange) {
            if (eventResult.event == 0) {
                switch (eventResult.value) {
                    case 0:
                        // Switching only happens when the other view is current, so tapping the
                        // active tab again does nothing.
                        if (sPvpBattle != null && sTeamBattle == null) {
                            goToTeamBattle();
                        }

                        break;
                    case 1://军团战
                        if (sTeamBattle != null && sPvpBattle == null) {
                            // When PVP is closed, the user gets a message and selection goes back
                            // to tab 0, so the highlight still matches the team content that stays
                            // shown.
                            if (pvpOpen) {
                                goToPvpBattle();
                            } else {
                                MessageItem messageItem = new MessageItem(Strings.getString(R.string.sociaty_notopen1));
                                MessageManager.getInstance().addMessageItem(messageItem);
                                tabChange.setSelectedID(0);
                            }
                        }
                        break;
                }
            }
        } else if (obj == btnLayout) {
            if (eventResult.event == 0) {
                switch (eventResult.value) {
                    case 0:
                        show(new ChatRoom());
                        break;
                    case 1:
                        if (sTeamBattle != null && sTeamBattle.isInTeam()) {
                            changeState(STATE_EXIT);
                        } else {
                            destroy();
                        }
                        break;
                }
            }
        } else if (obj == msgBox) {
            // The box is released whatever the answer. Only event 0 while in STATE_EXIT makes the
            // team view leave the team.
            msgBox.destroy();
            msgBox = null;
            if (eventResult.event == 0) {
                if (currState == STATE_EXIT) {
                    sTeamBattle.exitTeam((byte) 1);
                }
            }
        }
    }

    /**
     * The tabs are 74x68 at x 37, at y 111 and y 181. The chat hit area is half the image height,
     * since its frames are stacked. The back button is half the image width and sits flush with
     * the right edge.
     */
    @Override
    public void init() {
        tabChange.setTabContent(sTeamBattle);
        tabChange.addItem(37, 111, 74, 68);
        tabChange.addItem(37, 181, 74, 68);

        btnLayout.addItem(10, 10, ImagesUtil.imgChatButton.getWidth(), ImagesUtil.imgChatButton.getHeight() / 2);
        btnLayout.addItem(Consts.SCREEN_W - as_back_btn.getWidth() / 2, 0, as_back_btn.getWidth() / 2, as_back_btn.getHeight());

        // If slot 0 of the base contribution flags is unread, the reply flag is reset, the info is
        // requested and the waiting indicator is shown.
        if (!SelfPermission.getInstance().readBaseContri[0]) {
            ConnPool.getSociatyHandler().baseContrInfoEnable = false;
            ConnPool.getSociatyHandler().reqBaseContriInfo((byte) 1);
            WaitingShow.show();
        }

    }

    @Override
    public void paint(Graphics g) {
        activityBg.draw(g);

        barDraw.drawSurfaceBg(g, true);

        HighGraphics.drawImage(g, s_text75, 400, 37, Graphics.HCENTER);

        boxes.draw(g, (byte) 52, 19, 79, 758, 383);

        tabChange.draw(g);

        // Draws the selected tab's highlight again at fixed spots matching the tab rectangles. For
        // tab 0, y 145 = 111 + 68/2, x 74 = 37 + 74/2, and x 31 = 37 - 6 matches the drawer's
        // drawX - 6.
        if (tabChange.getSelectedID() == 0) {
            HighGraphics.drawImage(g, s_btn4, 31, 145, Graphics.BOTTOM);
            HighGraphics.drawImageRotate(g, s_btn3, 31, 145, s_btn3.getWidth(), s_btn3.getHeight(), 0, 0, 1);
            HighGraphics.drawImage(g, s_text76, 74, 145, 0, 0, s_text76.getWidth() / 2, s_text76.getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
        } else {
            HighGraphics.drawImage(g, s_btn3, 31, 215, Graphics.BOTTOM);
            HighGraphics.drawImageRotate(g, s_btn3, 31, 215, s_btn3.getWidth(), s_btn3.getHeight(), 0, 0, 1);
            HighGraphics.drawImage(g, s_text76, 74, 215, 0, s_text76.getHeight() / 2, s_text76.getWidth() / 2, s_text76.getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
        }

        btnLayout.draw(g);

    }

    /**
     * Each pointer event goes to both layouts, and each layout hit-tests against its own items.
     */
    @Override
    public void pointerDragged(int x, int y) {
        tabChange.pointerDragged(x, y);
        btnLayout.pointerDragged(x, y);
    }

    @Override
    public void pointerPressed(int x, int y) {
        tabChange.pointerPressed(x, y);
        btnLayout.pointerPressed(x, y);
    }

    @Override
    public void pointerReleased(int x, int y) {
        tabChange.pointerReleased(x, y);
        btnLayout.pointerReleased(x, y);
    }
}

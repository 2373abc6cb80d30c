/*
 * Shows the server-selection screen. The constructor merges the login handler's server groups into
 * one list, with the last-used server moved to the top, and shows it in a scrolling RectList next
 * to four buttons. Picking a server reconnects the game connection and asks for the role list.
 * Each frame, doing() polls reply flags on the login, role and room handlers and acts on them.
 * Most results start the menu close animation through setStateClose, and when menuAnimi calls back
 * into eventCallback, currState decides which screen comes next.
 */
package com.evrabex.welcome;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Canvas;
import android.net.Uri;

import com.dorvafen.platform.R;
import com.evrabex.MainController;
import com.evrabex.MainMidlet;
import com.evrabex.adapter.Debug;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.welcome.ServerVo;
import com.evrabex.game.GameController;
import com.evrabex.game.square.set.Setting;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.LoginHandler;
import com.evrabex.net.handler.RoleHandler;
import com.evrabex.region.Region;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.resource.animi.AnimiModules;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.welcome.main.MMBgAnimi;
import com.evrabex.welcome.main.MainMenu;
import com.evrabex.welcome.main.MenuAnimi;
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.MessItem;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.list.IListDrawLine;
import com.evrabex.window.control.list.RectList;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import j2ab.android.appstar.J2ABMIDletActivity;

import java.util.ArrayList;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Acts as the event callback for the buttons, the list, the close animation and the version box,
 * and as the list's row painter through drawLine.
 */
public class ServerListView extends Activity implements IEventCallback, IListDrawLine {
    /**
     * These constants are stored in currState by setStateClose and read only in the menuAnimi
     * branch of eventCallback, after the close animation reports back.
     */
    private static final byte STATE_LOGIN = 0;
    private static final byte STATE_CRATE_ROLE = 1;
    private static final byte STATE_FIRST_IN = 2;
    private static final byte STATE_GAME = 3;

    private Image ui_fwq_dw01;

    private ButtonLayout btnLayout;
    private MMBgAnimi mmBgAnimi;
    private MenuAnimi menuAnimi;

    private Image ui_fwq_zhuangtai;
    private Image server_btn1;
    private Image server_btn2;
    private Image reg_text6;
    private Image server_btn3;
    private Image server_bg1;
    private Image server_bg2;
    private Image server_bg3;
    private Image ui_fwq_word05;

    private AnimiModules animiServerState;
    private AnimiModules animiServerState1;

    private Boxes boxes;
    private RectList rectList;
    private ArrayList<ServerVo> serverListVo;
    private LoginHandler loginHandler;
    private RoleHandler roleHandler;
    private byte currState;
    /**
     * Index into serverListVo of the highlighted row. It starts at 0, so the first row (the
     * last-used server, when it was found) is preselected; reqLogin also treats -1 as no
     * selection.
     */
    private int pressIndex;
    private MessageBox verSionBox;
    /**
     * Set in init from the cooperate id and channel, and opened by button 0 when the channel has
     * no user screen of its own.
     */
    private String url;

    /**
     * Draws the four buttons centred in their rects, in the same index order that init adds them.
     * A press shrinks a button to 0.9 about its centre only while menuAnimi allows presses.
     * Buttons 2 and 3 are shifted by getUpdateY so they move with the menu animation.
     */
    private IAbsoluteLayoutItem btnItem = new IAbsoluteLayoutItem() {
        @Override
        public void drawLayoutItem(Graphics g, int index, int bx, int by, int bw, int bh, boolean isPressed) {
            Canvas canvas = g.getCanvas();
            canvas.save();
            if (menuAnimi.canPress()) {
                canvas.scale(isPressed ? 0.9f : 1.0f, isPressed ? 0.9f : 1.0f, bx + bw / 2, by + bh / 2);
            } else {
                canvas.scale(1.0f, 1.0f, bx + bw / 2, by + bh / 2);
            }
            switch (index) {
                case 0:
                    HighGraphics.drawImage(g, server_btn1, bx + bw / 2, by + bh / 2, Graphics.HCENTER | Graphics.VCENTER);
                    break;
                case 1:
                    HighGraphics.drawImage(g, server_btn2, bx + bw / 2, by + bh / 2, Graphics.HCENTER | Graphics.VCENTER);
                    break;
                case 2:
                    HighGraphics.drawImage(g, reg_text6, bx + bw / 2, by + bh / 2 + menuAnimi.getUpdateY(), Graphics.HCENTER | Graphics.VCENTER);
                    break;
                case 3:
                    HighGraphics.drawImage(g, server_btn3, bx + bw / 2, by + bh / 2 + menuAnimi.getUpdateY(), Graphics.HCENTER | Graphics.VCENTER);
                    break;
            }
            canvas.restore();
        }
    };

    public ServerListView() {
        ui_fwq_zhuangtai = ImagesUtil.createImage(R.drawable.ui_fwq_zhuangtai);
        server_btn1 = ImagesUtil.createImage(R.drawable.server_btn1);
        server_btn2 = ImagesUtil.createImage(R.drawable.server_btn2);
        reg_text6 = ImagesUtil.createImage(R.drawable.reg_text6);
        server_btn3 = ImagesUtil.createImage(R.drawable.server_btn3);
        server_bg1 = ImagesUtil.createImage(R.drawable.server_bg1);
        server_bg2 = ImagesUtil.createImage(R.drawable.server_bg2);
        server_bg3 = ImagesUtil.createImage(R.drawable.server_bg3);
        ui_fwq_word05 = ImagesUtil.createImage(R.drawable.ui_fwq_word05);

        animiServerState = new AnimiModules();
        animiServerState.img = ui_fwq_zhuangtai;
        // Each row is an {x, y, w, h} cut of 66x63 from the status strip. specialDraw passes
        // serverVo.state as the module index, so states 0 to 3 each pick one of these four frames.
        animiServerState.module = new short[][]{
                {198, 0, 66, 63},
                {66, 0, 66, 63},
                {0, 0, 66, 63},
                {132, 0, 66, 63}};

        // The layout covers the full screen, and clicks come back to eventCallback with this
        // layout as the source.
        btnLayout = new ButtonLayout(null, btnItem);
        btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
        btnLayout.setIEventCallback(this);
        loginHandler = ConnPool.getLoginHandler();
        roleHandler = ConnPool.getRoleHandler();
        mmBgAnimi = new MMBgAnimi();
        mmBgAnimi.setIEventCallback(this);
        menuAnimi = new MenuAnimi();
        menuAnimi.setIEventCallback(this);

        boxes = new Boxes();
        boxes.loadBoxServerBg();
        rectList = new RectList(228, 95, 320, 280, 0, 72);
        rectList.setListDrawLine(this);
        rectList.setEventCallback(this);
        serverListVo = new ArrayList<>();
        // 汇总所有服务器, 上次登录的服务器排在最前
        for (int i = 0; i < loginHandler.serverListVos.size(); i++) {
            for (int j = 0; j < loginHandler.serverListVos.get(i).serverCount; j++) {
                serverListVo.add(loginHandler.serverListVos.get(i).serverVos.get(j));
                // A matching server has just been appended, so removing it and reinserting it at 0
                // moves it to the top. Example: groups [s1, s2] and [s3] with lastServerId equal
                // to s2's id give the list [s2, s1, s3].
                if (loginHandler.serverListVos.get(i).serverVos.get(j).serverID == loginHandler.lastServerId) {
                    serverListVo.remove(loginHandler.serverListVos.get(i).serverVos.get(j));
                    serverListVo.add(0, loginHandler.serverListVos.get(i).serverVos.get(j));
                }
            }
        }
        // Tells the list how many rows it has, so it can lay out and scroll serverListVo.size()
        // lines.
        rectList.resumeCount(serverListVo.size());
        pressIndex = 0;
    }

    /**
     * Recycles every bitmap loaded in the constructor and nulls the field, then frees the
     * background animation, the list and the box art. The exit paths here call it just before
     * showing another screen, because no drawing can happen after it.
     */
    private void clean() {
        server_btn1.recycle();
        server_btn1 = null;
        server_btn2.recycle();
        server_btn2 = null;
        reg_text6.recycle();
        reg_text6 = null;
        server_btn3.recycle();
        server_btn3 = null;
        server_bg1.recycle();
        server_bg1 = null;
        server_bg2.recycle();
        server_bg2 = null;
        server_bg3.recycle();
        server_bg3 = null;
        ui_fwq_word05.recycle();
        ui_fwq_word05 = null;
        ui_fwq_zhuangtai.recycle();
        ui_fwq_zhuangtai = null;
        mmBgAnimi.destroy();
        rectList.destroy();
        boxes.destroyBoxServerBg();
    }

    /**
     * Needs a highlighted row and a non-empty list, otherwise it only posts a tip. For a server
     * whose state is not 0, it reconnects the game connection to host:port (for example "h" and
     * 9000 give "h:9000"), records the server id and address in Consts, and requests the role
     * list. For state 0, it connects to DEFAULT_IP and asks for the closed-server information
     * instead.
     */
    private void reqLogin() {
        if (pressIndex != -1 && serverListVo.size() > 0) {
            ServerVo serverVo = serverListVo.get(pressIndex);
            if (serverVo.state != 0) {//正常
                MainMenu.directLoginServerVo = serverVo;
                ConnPool.getGameConn().close();
                ConnPool.getGameConn().openDirect(serverVo.getHost() + ":" + serverVo.port, false);
                Consts.current_server_id = serverVo.serverID;
                Consts.curr_ip_port = serverVo.getHost() + ":" + serverVo.port;
                Debug.i("serverList.ip=" + serverVo.getHost() + ":" + serverVo.port);
                // The reply flag is cleared before the request is sent, so doing() reacts only to
                // the answer to this request.
                loginHandler.roleListEnable = false;
                loginHandler.reqRoleList(loginHandler.userId, loginHandler.loginToken);
                WaitingShow.show();
            } else {
                ConnPool.getGameConn().close();
                ConnPool.getGameConn().openDirect(Consts.DEFAULT_IP, false);
                loginHandler.closeServerEnable = false;
                loginHandler.reqCloseServerInfo(serverVo.serverID);
                WaitingShow.show();
            }
        } else {
            MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.login_servertip1)));
        }
    }

    /**
     * 关闭
     */
    private void setStateClose(byte mState) {
        menuAnimi.setClose();
        currState = mState;
        Debug.w("update MainMenuState --- ");
    }

    // 绘制特殊字样
    private void specialDraw(ServerVo serverVo, int y, int x, int width, int height, Graphics g, int i) {
        // Servers whose state is not 0 get outlined text, which takes the highlight colours when i
        // is pressIndex; state 0 draws plain grey text instead.
        if (serverVo.state != 0) {
            UIUtil.drawTraceString(g, serverVo.name, 0, y + width / 2 + 25, x + (height - SimpleUtil.SMALL_FONT_HEIGHT) / 2,
                    (pressIndex == i ? 0xfdfb47 : 0xe0f1fe), (pressIndex == i ? 0x593516 : 0x4c73), 1);
        } else {
            HighGraphics.drawString(g, serverVo.name, y + width / 2 + 25, x + (height - SimpleUtil.SMALL_FONT_HEIGHT) / 2, 1, 0x313131);
        }
        // A lable value of 2 adds a badge image to the right of the name, bottom-aligned near the
        // row's middle.
        if (serverVo.lable == 2) {
            HighGraphics.drawImage(g, ui_fwq_word05, y + width / 2 + 108, x + height / 2 + 5,
                    Graphics.HCENTER | Graphics.BOTTOM);
        }
        // The state frame sits at the left of the row and is vertically centred.
        animiServerState.drawModule(g, y + 15, x + height / 2 - 2, serverVo.state,
                Graphics.VCENTER);
    }

    @Override
    public void back() {
        clean();
        ConnPool.getGameConn().close();
        WelcomeController.getInstance().show(new MainMenu());
    }

    @Override
    public void destroy() {
        clean();
        Debug.w("ServerList destroy");
    }

    @Override
    public void doing() {
        mmBgAnimi.doing();
        menuAnimi.doing();
        rectList.doing();
        if (loginHandler.roleListEnable) {
            loginHandler.roleListEnable = false;
            Debug.w("loginHandler.roleListOption:" + loginHandler.roleListOption);
            if (loginHandler.roleListOption == 0) {
                Debug.i("ServerListView.roleCount = " + loginHandler.roleVoList.size());
                // With exactly one role it logs that role in straight away, and the answer arrives
                // later through roleLoginEnable. Otherwise it leaves for the role list at once,
                // without the close animation.
                if (loginHandler.roleCount == 1) {
                    roleHandler.roleLoginEnable = false;
                    roleHandler.reqRoleLogin(loginHandler.roleVoList.get(0).id);
                } else {
                    WaitingShow.cancel();
                    clean();
                    this.show(new RoleListView());
                }
            } else if (loginHandler.roleListOption == 1) {
                WaitingShow.cancel();
                setStateClose(STATE_CRATE_ROLE);
            } else if (loginHandler.roleListOption == 3) {
                WaitingShow.cancel();
                verSionBox = new MessageBox();
                verSionBox.init(loginHandler.roleListError, (byte) 1, 0xf6ff);
                show(new TipActivity(verSionBox, this));
            } else {
                WaitingShow.cancel();
                MessageManager.getInstance().addMessageItem(
                        new MessItem("" + loginHandler.roleListError));
            }
        }
        if (roleHandler.roleLoginEnable) {
            roleHandler.roleLoginEnable = false;
            WaitingShow.cancel();
            // Option 0 tells the channel the game was entered on current_server_id and closes
            // toward GameController(0). Option 2 also notifies the channel but does not close
            // here; it waits for the room handler's match reply.
            if (roleHandler.roleLoginOption == 0) {
                if (J2ABMIDletActivity.channel != null) {
                    J2ABMIDletActivity.channel.enterGame(Consts.current_server_id + "");
                }
                setStateClose(STATE_GAME);
            } else if (roleHandler.roleLoginOption == 1) {
                MessageManager.getInstance().addMessageItem(
                        new MessageItem(roleHandler.roleLoginError));

            } else if (roleHandler.roleLoginOption == 2) {
                if (J2ABMIDletActivity.channel != null) {
                    J2ABMIDletActivity.channel.enterGame(Consts.current_server_id + "");
                }
                Debug.w("从服务器列表进入状态2");
            }
        }
        // A match reply with option 0, coming after a role login with option 2, closes toward
        // STATE_FIRST_IN, which opens GameController(1).
        if (ConnPool.getRoomHandler().matchHandlerEnable) {
            WaitingShow.cancel();
            if (ConnPool.getRoomHandler().matchOption == 0) {
                if (roleHandler.roleLoginOption == 2) {
                    setStateClose(STATE_FIRST_IN);
                }
            }
        }
        // The closed-server reply only dismisses the waiting indicator; its content is not read.
        if (loginHandler.closeServerEnable) {
            WaitingShow.cancel();
            loginHandler.closeServerEnable = false;// 没处理
        }

        //渠道 请求 服务器
        if (MainMenu.showServer) {
            MainMenu.showServer = false;
            ConnPool.getLoginHandler().serverListEnable = false;
            ConnPool.getLoginHandler().reqServerList();
            Debug.d("渠道");
        }

        // The server-list reply is only acknowledged here; the list built in the constructor is
        // not rebuilt.
        if (ConnPool.getLoginHandler().serverListEnable) {
            ConnPool.getLoginHandler().serverListEnable = false;
        }
    }

    @Override
    public void drawLine(Graphics g, int index, int x, int y, boolean on) {
        int width = rectList.getRectArea().w;
        int height = rectList.getLineHeight();
        if (index < serverListVo.size()) {
            HighGraphics.drawImage(g, server_bg2, x + 10, y);
            if (index == pressIndex) {
                if (serverListVo.get(index).state == 0) {
                    HighGraphics.drawImage(g, server_bg3, x + 66, y + 1, 0, 83, 238, 60, UIUtil.getGrayPaint());
                } else {
                    HighGraphics.drawImage(g, server_bg3, x + 66, y + 1, 0, 3, 238, 66);
                }
            } else {
                HighGraphics.drawImage(g, server_bg3, x + 66, y + 1, 0, 83, 238, 60, serverListVo.get(index).state == 0 ? UIUtil.getGrayPaint() : null);
            }
            specialDraw(serverListVo.get(index), x, y, width, height, g, index);
        }
    }

    @Override
    public void eventCallback(EventResult result, Object o) {
        if (o == btnLayout) {
            // Buttons are ignored while the menu animation blocks presses, so a click during
            // opening or closing does nothing.
            if (menuAnimi.canPress() && result.event == 0) {
                switch (result.value) {
                    case 0:
                        /** 手机渠道兼容**/
                        if (J2ABMIDletActivity.channel != null && J2ABMIDletActivity.channel.isHas_user()) {
                            J2ABMIDletActivity.channel.showUser();
                        } else {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
                            try {
                                J2ABMIDletActivity.DEFAULT_ACTIVITY.startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                // Clearing the component turns the explicit intent into an
                                // implicit one, so the system chooses any matching app.
                                intent.setComponent(null);
                                try {
                                    J2ABMIDletActivity.DEFAULT_ACTIVITY.startActivity(intent);
                                } catch (ActivityNotFoundException e2) {
                                    e2.printStackTrace();
                                }
                            }
                        }
                        break;
                    case 1:
                        this.show(new Setting(false));
                        break;
                    case 2:
                        setStateClose(STATE_LOGIN);
                        break;
                    case 3:
                        reqLogin();
                        break;
                }
            }
        } else if (o == verSionBox) {
            // The box is released before its result is read. A confirm press opens updateLinkStr,
            // or posts a failure message when it is empty, and then sets MainController.beRun to
            // false either way.
            verSionBox.destroy();
            verSionBox = null;
            if (result.event == 0) {
                if (loginHandler.updateLinkStr.equals("")) {
                    MessageManager.getInstance().addMessageItem(
                            new MessageItem(Strings.getString(R.string.login_link_failure)));
                } else {
                    String mainUrl = loginHandler.updateLinkStr;
                    try {
                        MainMidlet.getInstance().platformRequest(mainUrl);
                    } catch (ConnectionNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                MainController.beRun = false;
            }
        } else if (o == menuAnimi) {
            // Reached after setStateClose started the close animation. Each target frees this
            // view's resources before the new screen is shown.
            if (result.event == 0) {
                switch (currState) {
                    case STATE_LOGIN:
                        clean();
                        ConnPool.getGameConn().close();
                        WelcomeController.getInstance().show(new MainMenu());
                        break;
                    case STATE_CRATE_ROLE:
                        clean();
                        this.show(new CreateRoleView());
                        break;
                    case STATE_FIRST_IN:
                        clean();
                        Debug.w("准备进入新手引导");
                        MainController.getInstance().show(
                                new GameController((byte) 1));
                        break;
                    case STATE_GAME:
                        clean();
                        Debug.w("从服务器列表进入状态0");
                        MainController.getInstance().show(
                                new GameController((byte) 0));
                        break;
                }
            }
        } else if (o.equals(rectList)) {
            // A tap on the row that is already highlighted logs in, and a tap on another row only
            // moves the highlight. Example: with pressIndex 0, tapping row 2 sets it to 2, and
            // tapping row 2 again calls reqLogin.
            if (result.event == 0) {
                if (pressIndex == rectList.getSelectedIndex()) {
                    reqLogin();
                } else if (rectList.getSelectedIndex() != -1) {
                    pressIndex = rectList.getSelectedIndex();
                }
            }
        }
    }

    @Override
    public void init() {
        menuAnimi.setCanStart();
        btnLayout.addItem(15, 20, server_btn1.getWidth(), server_btn1.getHeight(),
                J2ABMIDletActivity.channel == null || J2ABMIDletActivity.channel.getChannel_id() != 500);
        btnLayout.addItem(718, 20, server_btn2.getWidth(), server_btn2.getHeight());
        btnLayout.addItem(35, 398, reg_text6.getWidth(), reg_text6.getHeight());
        btnLayout.addItem(610, 398, server_btn3.getWidth(), server_btn3.getHeight());

        /**
         * 跳转游戏bbs
         */
        if (Consts.getCooperate() == 11) {
            url = "http://forum.example/topic_list_all_8899.html";
        } else if (Consts.getCooperate() == 1194) {
            url = "https://www.facebook.com/examplepage1";
        } else if (Consts.getCooperate() == 815) {
            url = "https://www.facebook.com/examplepage2?ref=hl";
        } else if (Consts.getCooperate() == 580) {
            url = "http://www.facebook.com/examplepage3";
        } else if (J2ABMIDletActivity.channel != null && Region.CURRENT_REGION == 1) {
            url = "https://play.google.com/store/apps/details?id=" + J2ABMIDletActivity.DEFAULT_ACTIVITY.getPackageName();
        } else {
            url = "http://www.vendor.example";
        }
    }

    @Override
    public void paint(Graphics g) {
        mmBgAnimi.draw(g);
        UIUtil.drawShadowFrame(g, 0, 0, Consts.SCREEN_W, Consts.SCREEN_H, 0, 0x33);
        HighGraphics.drawImage(g, server_bg1, 208, 10);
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
        btnLayout.pointerPressed(x, y);
        rectList.pointerPressed(x, y);
    }

    @Override
    public void pointerReleased(int x, int y) {
        btnLayout.pointerReleased(x, y);
        rectList.pointerReleased(x, y);
    }
}

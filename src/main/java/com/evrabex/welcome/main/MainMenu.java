/*
 * Runs the login menu screen: it builds the menu buttons, reads sound and vibration settings, and
 * either creates a LoginView for account entry or, when the platform channel has its own login,
 * leaves login to that channel. Each frame, doing() polls response flags on the ConnPool handlers
 * and sends the next request in the chain: login, then server list, then role list, then role
 * login, with WaitingShow shown while a request is pending. setStateClose() stores a target state
 * in currState and starts the closing animations. When LoginView or MenuAnimi later calls
 * eventCallback, currState decides which screen comes next. The constructor and then init() must
 * run before doing(), paint() or setStateClose(), because init() creates the animation objects
 * those methods use.
 */
package com.evrabex.welcome.main;

import android.graphics.Canvas;

import com.dorvafen.channelutil.FactoryChannel;
import com.dorvafen.platform.R;
import com.evrabex.MainController;
import com.evrabex.MainMidlet;
import com.evrabex.adapter.Debug;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.welcome.ServerListVo;
import com.evrabex.data.welcome.ServerVo;
import com.evrabex.game.GameController;
import com.evrabex.game.square.set.Setting;
import com.evrabex.net.ConnPool;
import com.evrabex.region.Region;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.Devices;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.SoundManager;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.Imei;
import com.evrabex.tool.ResSetting;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;
import com.evrabex.welcome.CreateRoleView;
import com.evrabex.welcome.RegisterView;
import com.evrabex.welcome.ServerListView;
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.list.IListDrawLine;
import com.evrabex.window.control.list.RectList;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import j2ab.android.appstar.J2ABMIDletActivity;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MainMenu extends Activity implements IAbsoluteLayoutItem, IEventCallback {
    /**
     * Values passed to setStateClose and stored in currState; the closing-animation callbacks in
     * eventCallback compare against them to choose the next screen.
     */
    public static final byte STATE_REGISTE         = 0;// 注册
    public static final byte STATE_SERVERLIST      = 1;// 服务器列表
    public static final byte STATE_LOGIN           = 2;// 登陆
    public static final byte STATE_FIRSTIN         = 3;// 第一次进入游戏
    public static final byte STATE_NOT_FIRSTIN     = 4;// 非第一次进入游戏
    public static final byte STATE_AGREEMENT       = 5;// 协议
    public static final byte STATE_CRATE_ROLE      = 6;// 创建角色

    /**
     * Static and read-then-reset by doing(): the frame after it becomes true, the server list is
     * requested again and fastLogin is cleared.
     */
    public static boolean    showServer            = false;
    /**
     * Written by hasNewServer() with the first server whose lable is 2 and whose state is nonzero,
     * then read by LoginDirect(); it keeps its previous value when no such server is found.
     */
    public static ServerVo      directLoginServerVo;
    public static byte       curAccountType        = Region.CURRENT_REGION;

    public static boolean baiduVer = false;

    /**
     * Created in the constructor and recycled in clear(); server_btn2 being null is the marker
     * clear() uses to tell that these images are already released.
     */
    private Image            server_btn2;
    private Image            mm_btn1;
    private Image            mm_btn2;
    private Image            mm_btn3;

    // 台湾繁体
    private Image            fb_text;
    /**
     * Drawn only when Region.isOffcialTW() is true, both as a layout item and as the text at the
     * top left.
     */
    private Image            fb_btn;

    /**
     * Holds the clickable buttons. Its items are drawn through drawLayoutItem, and presses come
     * back to eventCallback with hashCode == btnLayout. Case 0 draws server_btn2, which is the
     * first item added in init().
     */
    private ButtonLayout     btnLayout;

    /**
     * Read once in the constructor and applied in init() to start or stop background music.
     */
    private boolean          musicOpen;
    /**
     * Exists only when isChannel is false. Every use that dereferences it is guarded either by
     * !isChannel or by a null check.
     */
    protected LoginView      loginView;
    /**
     * The three animation objects are created in init(), not in the constructor; menuAnimi and
     * loginView are the objects whose callbacks perform screen transitions.
     */
    private MenuAnimi        menuAnimi;
    private MMBgAnimi        loginAnimi;
    private LogoAnimi        logoAnimi;

    /**
     * Localized error texts. doing() uses index 3 for a quick login with no previous server, index
     * 4 when roles exist but no last role is known, and index 5 when there is no role and no
     * direct-login server.
     */
    private String[]         loginErrors;

    /**
     * Last value given to setStateClose; eventCallback reads it once a closing animation finishes.
     */
    private byte             currState;

    private MessageBox       mb;
    /**
     * Kept separate from mb so eventCallback can recognize the new-version dialog by identity and
     * open the update link when it is confirmed.
     */
    private MessageBox       verSionBox;

    /**
     * Set to true only by the quick-login button (case 3) and cleared by login() and by the
     * showServer path. While it is true, a server list response connects straight to lastServerId
     * instead of opening ServerListView.
     */
    protected boolean        fastLogin;
    /**
     * True only when a channel object exists and isHas_login() returns true; in that case no
     * LoginView is built and menuAnimi.canPress() gates the buttons instead.
     */
    protected boolean        isChannel;

    /** 公告框 */
    private Boxes            boxes;
    protected MultiText      mt;
    protected RectList       rect;

    public MainMenu() {
        baiduVer = true;
    	new Imei("",(byte)0);
        server_btn2 = ImagesUtil.createImage(R.drawable.server_btn2);
        mm_btn1 = ImagesUtil.createImage(R.drawable.mm_btn1);
        mm_btn2 = ImagesUtil.createImage(R.drawable.mm_btn2);
        mm_btn3 = ImagesUtil.createImage(R.drawable.mm_btn3);

        fb_text = ImagesUtil.createImage(R.drawable.fb_text);
        fb_btn = ImagesUtil.createImage(R.drawable.fb_btn);

        btnLayout = new ButtonLayout(null, this);
        btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
        btnLayout.setIEventCallback(this);
        // The music and vibration settings are read into ResSetting before the isBGMusicOpen() and
        // shakeEnable() queries below, which read the loaded values.
        ResSetting.getInstance().readMusic();


        ResSetting.getInstance().readShakeState();

        musicOpen = ResSetting.getInstance().isBGMusicOpen();

        Devices.getInstance().setShakeEnable(ResSetting.getInstance().shakeEnable());
        loginErrors = Strings.getStringArray(R.array.login_errors);

        // Decides which login mode is used. A channel with its own login sets isChannel. A channel
        // with id 11 that has no own login switches Region.page_channel to CHANNEL_DL_NUMBER,
        // which later selects the reqLogin(account, pass, 11, 1) form.
        if (J2ABMIDletActivity.channel != null){
            if (J2ABMIDletActivity.channel.isHas_login()) {
                isChannel = true;
            } else {
                if (J2ABMIDletActivity.channel.getChannel_id() == 11) {
                    Region.page_channel = Region.CHANNEL_DL_NUMBER;
                    Debug.i("MainMenu init  dl");

                }
            }
        }

        // loginView is built only in account-entry mode, and it reports to this class through
        // eventCallback.
        if (!isChannel) {
            loginView = new LoginView(this);
            loginView.setIEventCallback(this);
        }

        // The box images are loaded for every instance; clear() releases them without any guard.
        boxes = new Boxes();
        boxes.loadBoxImgMsg();

        /** 公告 */
        String versionDisStr = ConnPool.getLoginHandler().linkServiceMessage;
        // The announcement list is built only when the login handler supplied linkServiceMessage.
        // The text is wrapped to width 205, and the RectList gets one row per wrapped line, each
        // SMALL_FONT_HEIGHT tall. drawLine paints row i in red, 0xFF0000.
        if(versionDisStr!=null){
        	mt = MultiText.parse(versionDisStr, SimpleUtil.SSMALL_FONT, 205);
        	rect = new RectList(270, 180, 264, 160, mt.getLineCount(), SimpleUtil.SMALL_FONT_HEIGHT, true);
            rect.setListDrawLine(new IListDrawLine() {
    			public void drawLine(Graphics g, int i, int x, int y, boolean selected) {
    				mt.drawLine(g, i, x, y, 0xFF0000);
    			}
    		});
    		rect.setEventCallback(this);
        }
    }

    /**
     * 是否有可以直接登录的新区服务器
     * @return
     */
    private static boolean hasNewServer(){
        // Scans the groups in list order and, within each group, the first serverCount entries,
        // returning on the first server with lable 2 and a nonzero state. For example, groups
        // [A(lable 0), B(lable 2, state 0)] and [C(lable 2, state 1)] make it pick C. The inner
        // loop relies on serverCount not exceeding serverVos.size().
        for(int i=0; i<ConnPool.getLoginHandler().serverListVos.size();i++){
            ServerListVo curServerList = ConnPool.getLoginHandler().serverListVos.get(i);
            for(int j=0; j<curServerList.serverCount;j++){
                ServerVo curServer = curServerList.serverVos.get(j);
                if(curServer.lable == 2&&curServer.state!=0){
                    directLoginServerVo = curServer;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 是否需要直接登录到新区服务器（true 直接登录）
     * @return
     */
    public static boolean isLoginDirect(){
        // Because && short-circuits, hasNewServer() runs, and may overwrite directLoginServerVo,
        // only when lastServerId <= 0, meaning no previous server is on record.
        if((ConnPool.getLoginHandler().lastServerId <= 0)&&hasNewServer()){
            return true;
        }
        return false;
    }

    /**
     * Does nothing unless directLoginServerVo is set and its state is nonzero. Otherwise it
     * reconnects the game connection to that server's "host:port" (for example host h and port
     * 8000 give "h:8000"), records the server as current, and requests the role list using the
     * stored userId and loginToken.
     */
    public void LoginDirect(){
        /**直接登录到新开服务器*/
        if(directLoginServerVo!=null && directLoginServerVo.state!=0){
            ConnPool.getGameConn().close();
            ConnPool.getGameConn().openDirect(directLoginServerVo.getHost() + ":"
                    + directLoginServerVo.port, false);
            Consts.current_server_id = directLoginServerVo.serverID;
            Consts.curr_ip_port = directLoginServerVo.getHost() + ":"
                    + directLoginServerVo.port;
            Debug.i("LoginDirect.ip=" + directLoginServerVo.getHost() + ":"
                    + directLoginServerVo.port);
            // The flag is cleared before the request, so doing() reacts only to the role list
            // response for this request.
            ConnPool.getLoginHandler().roleListEnable = false;
            ConnPool.getLoginHandler().reqRoleList(
                    ConnPool.getLoginHandler().userId,
                    ConnPool.getLoginHandler().loginToken);
            WaitingShow.show();

            // 100 matches none of the STATE_ constants, so when the closing animation reports
            // back, no branch in eventCallback runs. The role list response handled in doing()
            // drives the next step instead.
            setStateClose((byte) 100);
        }
    }

    /**
     * Called from the transition branches in eventCallback and doing(), and again from destroy().
     * The server_btn2 check keeps the images, loginView and loginAnimi from being released twice,
     * while the box images, the announcement list and the sound effects are released on every
     * call.
     */
    public void clear() {
        if (server_btn2 != null) {
            server_btn2.recycle();
            server_btn2 = null;
            mm_btn1.recycle();
            mm_btn1 = null;
            mm_btn2.recycle();
            mm_btn2 = null;
            mm_btn3.recycle();
            mm_btn3 = null;
            fb_text.recycle();
            fb_text = null;
            fb_btn.recycle();
            fb_btn = null;

            FactoryChannel.destoryUniLogo();

            // loginView exists only in account-entry mode, so it is destroyed only then.
            if (!isChannel) {
                loginView.destroy();
            }
            loginAnimi.destroy();
        }

        // The box images are loaded in the constructor in every case. rect exists only when an
        // announcement was loaded.
        boxes.destroyBoxImgMsg();
        if(rect!=null){
        	rect.destroy();
        }

        // Unloads the effects loaded in init().
        SoundManager.getInstance().unloadEffect(R.raw.sfx_408);
        SoundManager.getInstance().unloadEffect(R.raw.sfx_412);
        SoundManager.getInstance().unloadEffect(R.raw.sfx_409);
        SoundManager.getInstance().unloadEffect(R.raw.sfx_411);
        SoundManager.getInstance().unloadEffect(R.raw.sfx_410);
        SoundManager.getInstance().unloadEffect(R.raw.sfx_414);
        SoundManager.getInstance().unloadEffect(R.raw.sfx_413);

        Debug.d("MainMenu------clear");
    }

    /**
     * clear() runs before the superclass teardown, while this screen's fields are still in place.
     */
    @Override
    public void destroy() {
        clear();
        super.destroy();
    }

    /**
     * Per-frame logic. It advances the animations, then handles at most one pass each of the
     * login, role list, role login, first-entry match, showServer, server list and closed-server
     * responses, in that order, and finally advances the child views. Each handler clears its
     * Enable flag first, so a response is processed only once.
     */
    @Override
    public void doing() {
        logoAnimi.doing();
        menuAnimi.doing();

        // The logo darkens once buttons can be pressed; the readiness check comes from loginView
        // in account-entry mode and from menuAnimi in channel mode.
        if (!isChannel) {
            if (loginView.editCanPress()) {
                logoAnimi.setDarkEnable();
            }
        } else {
            if (menuAnimi.canPress()) {
                logoAnimi.setDarkEnable();
            }
        }
        if (ConnPool.getLoginHandler().loginEnable) {
            // The flag is cleared before the channel check below, so a response that arrives while
            // the channel login is still running is not processed on a later frame.
            ConnPool.getLoginHandler().loginEnable = false;

            if (!isChannel) {
                loginView.addNewAccount();
            }

            // 渠道登录进行中时本帧不再处理
            if (J2ABMIDletActivity.channel != null
                    && J2ABMIDletActivity.channel.getLogingState()) {
                return;
            }
            // loginOption 1 shows the server's loginError. In other cases, a quick login with no
            // previous server (lastServerId <= 0) shows loginErrors[3], and everything else moves
            // on to requesting the server list.
            if (ConnPool.getLoginHandler().loginOption == 1) {
                WaitingShow.cancel();
                mb = new MessageBox();
                mb.init(ConnPool.getLoginHandler().loginError,
                        (byte) 0, 63231);
                show(new TipActivity(mb, this));
            } else {
                Debug.i("ConnPool.getLoginHandler().lastServerId:"
                        + ConnPool.getLoginHandler().lastServerId);
                if (fastLogin
                        && ConnPool.getLoginHandler().lastServerId <= 0) {
                    WaitingShow.cancel();
                    mb = new MessageBox();
                    mb.init(loginErrors[3], (byte) 0, 63231);
                    show(new TipActivity(mb, this));
                } else {
                    ConnPool.getLoginHandler().serverListEnable = false;
                    ConnPool.getLoginHandler().reqServerList();
                    WaitingShow.show();
                }
            }

        }

        // roleListOption selects the outcome: 0 means roles exist, 1 means no role, 3 means a
        // newer version is required, and any other value shows roleListError.
        if (ConnPool.getLoginHandler().roleListEnable) {
            WaitingShow.cancel();
            ConnPool.getLoginHandler().roleListEnable = false;
            if (ConnPool.getLoginHandler().roleListOption == 0) {
                // With roles present, a positive lastRoleId logs straight into that role. Zero or
                // a negative value shows loginErrors[4] instead.
                if (ConnPool.getLoginHandler().lastRoleId > 0) { // 有指定角色
                    ConnPool.getRoleHandler().roleLoginEnable = false;
                    ConnPool.getRoleHandler().reqRoleLogin(
                            ConnPool.getLoginHandler().lastRoleId);
                    WaitingShow.show();
                } else {
                    WaitingShow.cancel();
                    mb = new MessageBox();
                    mb.init(loginErrors[4], (byte) 0, 63231);
                    show(new TipActivity(mb, this));
                }
            } else if (ConnPool.getLoginHandler().roleListOption == 1) {
                // 没有角色进入创建角色界面
                WaitingShow.cancel();
                // Without a role, CreateRoleView opens only on the direct-login path. Returning
                // skips the rest of this frame, including loginAnimi.doing() on the animation that
                // clear() has just destroyed.
                if (isLoginDirect()) {
                    clear();
                    show(new CreateRoleView());
                    return;
                } else {
                    mb = new MessageBox();
                    mb.init(loginErrors[5], (byte) 0, 63231);
                    show(new TipActivity(mb, this));
                }
            } else if (ConnPool.getLoginHandler().roleListOption == 3) {
                // 有新版本
                WaitingShow.cancel();
                // Type 1 is used only for this box. Its confirmation is handled in eventCallback
                // under hashCode == verSionBox.
                verSionBox = new MessageBox();
                verSionBox.init(
                        ConnPool.getLoginHandler().roleListError,
                        (byte) 1, 63231);
                show(new TipActivity(verSionBox, this));
            } else {
                WaitingShow.cancel();
                mb = new MessageBox();
                mb.init(ConnPool.getLoginHandler().roleListError + "",
                        (byte) 0, 63231);
                show(new TipActivity(mb, this));

            }
        }

        if (ConnPool.getRoleHandler().roleLoginEnable) {
            ConnPool.getRoleHandler().roleLoginEnable = false;
            WaitingShow.cancel();
            // roleLoginOption 0 closes the menu toward the normal game entry, and 1 shows
            // roleLoginError. Value 2 gets no action here and is picked up by the match-handler
            // check below.
            if (ConnPool.getRoleHandler().roleLoginOption == 0) {
                // 有角色 进入游戏
                setStateClose(STATE_NOT_FIRSTIN);

            } else if (ConnPool.getRoleHandler().roleLoginOption == 1){
                mb = new MessageBox();
                Debug.i("MainMenu.角色登陆失败!");
                mb.init(ConnPool.getRoleHandler().roleLoginError + "",
                        (byte) 0, 63231);
                show(new TipActivity(mb, this));
            }
        }

        // The first-entry transition needs both a successful match response (matchOption 0) and
        // roleLoginOption 2.
        if (ConnPool.getRoomHandler().matchHandlerEnable) {
            if (ConnPool.getRoomHandler().matchOption == 0
                    && ConnPool.getRoleHandler().roleLoginOption == 2) {
                setStateClose(STATE_FIRSTIN);
            }
        }

        // Sends a fresh server list request with fastLogin cleared, so the response opens
        // ServerListView.
        if (showServer) {
            showServer = false;

            // In account-entry mode, loginView.addNewAccount() is called before requesting the
            // list, as in the login-response branch above.
            if (!isChannel) {
                loginView.addNewAccount();
            }

            ConnPool.getLoginHandler().serverListEnable = false;
            ConnPool.getLoginHandler().reqServerList();

            fastLogin = false;
            WaitingShow.show();
        }

        if (ConnPool.getLoginHandler().serverListEnable) {
            WaitingShow.cancel();
            ConnPool.getLoginHandler().serverListEnable = false;
            Debug.w("ConnPool.getLoginHandler().lastServerId:"
                    + ConnPool.getLoginHandler().lastServerId);
            // During a quick login, the code looks for lastServerId in every group. If that server
            // is open, it reconnects there and requests the role list. If it is closed (state 0),
            // it asks for the closed-server info. If it is not found, it falls back to the server
            // list screen.
            if (fastLogin) {

                boolean findLastServer = false;
                // The outer loop condition checks findLastServer, so the search stops in the group
                // where the server was found.
                for (int j = 0; !findLastServer && j < ConnPool.getLoginHandler().serverListVos
                        .size(); j++) {
                    for (int i = 0; i < ConnPool.getLoginHandler().serverListVos
                            .get(j).serverCount; i++) {
                        if (ConnPool.getLoginHandler().serverListVos.get(j).serverVos
                                .get(i).serverID == ConnPool
                                .getLoginHandler().lastServerId) {// 找到了服务器
                            // For example, with lastServerId 7, a server with serverID 7 and state
                            // 1 in group 0 becomes current_server_id 7, and its "host:port" is
                            // used both for curr_ip_port and for the new game connection.
                            if (ConnPool.getLoginHandler().serverListVos
                                    .get(j).serverVos.get(i).state != 0) {
                                Consts.current_server_id = ConnPool
                                        .getLoginHandler().serverListVos
                                        .get(j).serverVos.get(i).serverID;
                                Consts.curr_ip_port = ConnPool.getLoginHandler().serverListVos
                                        .get(j).serverVos
                                        .get(i)
                                        .getHost()
                                        + ":"
                                        + ConnPool.getLoginHandler().serverListVos
                                        .get(j).serverVos
                                        .get(i).port;
                                Debug.d("ipip"
                                        + ConnPool.getLoginHandler().lastServerId);

                                ConnPool.getGameConn().close();
                                ConnPool.getGameConn()
                                .openDirect(
                                        ConnPool.getLoginHandler().serverListVos
                                        .get(j).serverVos
                                        .get(i)
                                        .getHost()
                                        + ":"
                                        + ConnPool.getLoginHandler().serverListVos
                                        .get(j).serverVos
                                        .get(i).port,
                                        false);
                                ConnPool.getLoginHandler().roleListEnable = false;
                                ConnPool.getLoginHandler().reqRoleList(
                                        ConnPool.getLoginHandler().userId,
                                        ConnPool.getLoginHandler().loginToken);
                                WaitingShow.show();
                                findLastServer = true;
                            } else {// 上次登录的服务器已经关闭
                                // The Enable flag is cleared before the request, so the
                                // closeServerEnable branch below runs only for this reply.
                                ConnPool.getLoginHandler().closeServerEnable = false;
                                ConnPool.getLoginHandler().reqCloseServerInfo(
                                        ConnPool.getLoginHandler().serverListVos
                                        .get(j).serverVos
                                        .get(i).serverID);

                                WaitingShow.show();
                                Debug.w("上次登录的服务器已经关闭！");
                                findLastServer = true;
                            }

                            // break leaves the inner loop, and the outer loop stops once
                            // findLastServer is set.
                            break;
                        }

                    }
                }

                // The game connection is closed before switching screens, because ServerListView
                // follows.
                if (findLastServer == false) {
                    ConnPool.getGameConn().close();
                    setStateClose(STATE_SERVERLIST);

                }

            } else {
                // An ordinary login always goes through the server list screen.
                ConnPool.getGameConn().close();
                setStateClose(STATE_SERVERLIST);
            }

        }

        // The closed-server reply only cancels the waiting indicator and closes the game
        // connection; the menu stays open.
        if(ConnPool.getLoginHandler().closeServerEnable){
            WaitingShow.cancel();
            ConnPool.getLoginHandler().closeServerEnable = false;
            ConnPool.getGameConn().close();

        }

        // loginView is checked for null here because it exists only in account-entry mode.
        // loginAnimi has no check because init() always creates it.
        if (loginView != null) {
            loginView.doing();
        }
        loginAnimi.doing();

        /** 公告 */
        if(rect!=null) {
			rect.doing();
		}
    }

    /**
     * Draws one button for btnLayout, centred in its cell at (x + w/2, y + h/2). Cases 1 to 3 are
     * shifted vertically by menuAnimi.getUpdateY().
     */
    @Override
    public void drawLayoutItem(Graphics g, int id, int x, int y, int w, int h,
            boolean focus) {
        // The save()/restore() pair keeps the scale from leaking into the next item drawn.
        Canvas c = g.getCanvas();
        c.save();

        // Since && binds tighter than ||, this reads as (!isChannel && editCanPress) || (isChannel
        // && canPress). A focused button shrinks to 90% around its centre, so a cell at x=297 and
        // w=120 scales about x=357.
        if ((!isChannel && loginView.editCanPress()) || isChannel
                && menuAnimi.canPress())
            c.scale(focus ? 0.9f : 1.0f, focus ? 0.9f : 1.0f, w / 2 + x, h / 2
                    + y);
        else
            c.scale(1.0f, 1.0f, w / 2 + x, h / 2 + y);

        switch (id) {
        case 0:
            HighGraphics.drawImage(g, server_btn2, w / 2 + x, h / 2 + y,
                    Graphics.HCENTER | Graphics.VCENTER);
            break;
        case 1:
            // The register and quick-login images are hidden in CHANNEL_DL_ACCOUNT mode.
            if (Region.page_channel != Region.CHANNEL_DL_ACCOUNT) {
                HighGraphics.drawImage(g, mm_btn2, w / 2 + x, h / 2 + y
                        + menuAnimi.getUpdateY(), Graphics.HCENTER
                        | Graphics.VCENTER);
            }
            break;
        case 2:
            HighGraphics.drawImage(g, mm_btn1, w / 2 + x, h / 2 + y
                    + menuAnimi.getUpdateY(), Graphics.HCENTER
                    | Graphics.VCENTER);
            break;
        case 3:
            if (Region.page_channel != Region.CHANNEL_DL_ACCOUNT) {
                // Without a saved default account, the quick-login button is drawn with a gray
                // paint; its press is also ignored in eventCallback.
                if (loginView.hasDefAccount()) {
                    HighGraphics.drawImage(g, mm_btn3, w / 2 + x, h / 2 + y
                            + menuAnimi.getUpdateY(), Graphics.HCENTER
                            | Graphics.VCENTER);
                } else {
                    HighGraphics.drawImage(g, mm_btn3, w / 2 + x, h / 2 + y
                            + menuAnimi.getUpdateY(), Graphics.HCENTER
                            | Graphics.VCENTER, UIUtil.getGrayPaint());
                }
            }
            break;
        case 4:

            if (Region.isOffcialTW()) {
                HighGraphics.drawImage(g, fb_btn, w / 2 + x, h / 2 + y,
                        Graphics.HCENTER | Graphics.VCENTER);
            }
            break;
        }
        c.restore();
    }

    /**
     * Dispatches on the identity of hashCode: button presses from btnLayout, confirmation of the
     * version box, and events from loginView, or from menuAnimi in channel mode. The last two
     * carry the screen transition chosen by currState.
     */
    @Override
    public void eventCallback(EventResult result, Object hashCode) {
        if (hashCode == btnLayout) {
            // Presses are ignored until the entry animation allows input: loginView in
            // account-entry mode, menuAnimi in channel mode.
            if ((!isChannel && loginView.editCanPress())
                    || (isChannel && menuAnimi.canPress())) {
                if (result.event == 0) {
                    switch (result.value) {
                    case 0:
                        // 设置
                        show(new Setting(false));
                        break;
                    // A channel that keeps registration separate from login opens its own
                    // registration. Otherwise the menu closes toward STATE_REGISTE, and the screen
                    // switch happens when the closing animation calls back.
                    case 1:
                        // 注册
                        if (isChannel && J2ABMIDletActivity.channel
                                        .isReg_login_separate()) {
                            J2ABMIDletActivity.channel.register();
                        } else {
                            setStateClose(STATE_REGISTE);
                        }
                        break;
                    case 2:
                        login();
                        break;
                    case 3:
                        // Quick login reuses the saved account. It resets all connections,
                        // reconnects to Consts.DEFAULT_IP, and picks the reqLogin form from
                        // Region.page_channel. fastLogin makes the later server list response
                        // connect straight to the last server.
                        if (loginView.hasDefAccount()) {
                            fastLogin = true;
                            ResSetting.getInstance().readAccount();
                            ConnPool.close();
                            ConnPool.getGameConn().openDirect(Consts.DEFAULT_IP,
                                    false);
                            ConnPool.getLoginHandler().loginEnable = false;

                            Debug.i("DLMainMenu  login Region.page_channel="
                                    + Region.page_channel);

                            // These are the same three page_channel forms used in login() for
                            // channel id 11.
                            if (Region.page_channel == Region.CHANNEL_DL_NUMBER) {
                                ConnPool.getLoginHandler().reqLogin(
                                        loginView.getAccount(),
                                        loginView.getPass(), 11, 1);
                            } else if (Region.page_channel == Region.CHANNEL_DL_ACCOUNT) {
                                ConnPool.getLoginHandler().reqLogin(
                                        loginView.getAccount(),
                                        loginView.getPass(), 11, 0);
                            } else if (Region.page_channel == Region.CHANNEL_MF) {
                                ConnPool.getLoginHandler().reqLogin(
                                        loginView.getAccount(),
                                        loginView.getPass());
                            }

                            WaitingShow.show();
                        }

                        break;
                    case 4:// 登陆facebook
                        J2ABMIDletActivity.DEFAULT_ACTIVITY.loginFacebook();
                        break;
                    }
                }
            }

        } else if (hashCode == verSionBox) {
            // Confirming the version box opens updateLinkStr through platformRequest, or shows
            // login_link_failure when the string is empty. In both cases it then sets
            // MainController.beRun to false.
            if (result.event == 0) {
                if (ConnPool.getLoginHandler().updateLinkStr.equals("")) {
                    MessageManager.getInstance().addMessageItem(
                            new MessageItem(Strings
                                    .getString(R.string.login_link_failure)));
                } else {
                    try {
                        MainMidlet.getInstance().platformRequest(
                                ConnPool.getLoginHandler().updateLinkStr);

                    } catch (ConnectionNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                MainController.beRun = false;
            }
        } else if (hashCode == loginView) {
            // Value 0 starts the menu and logo animations. Value 1 arrives after setStateClose and
            // performs the transition stored in currState; a currState that matches no branch
            // causes no change.
            if (result.event == 0) {
                switch (result.value) {
                case 0:
                    menuAnimi.setCanStart();
                    logoAnimi.setAnimiStart();
                    break;
                case 1:
                    // In STATE_REGISTE, a channel with its own login takes over through
                    // channel.login(). Otherwise RegisterView replaces this screen through
                    // replace(), while the other states use show().
                    if (currState == STATE_REGISTE) {
                        if (J2ABMIDletActivity.channel != null
                                && J2ABMIDletActivity.channel.isHas_login()) {
                            J2ABMIDletActivity.channel.login();
                        } else {
                            clear();
                            replace(new RegisterView());
                        }
                    } else if (currState == STATE_SERVERLIST) {
                        // With no previous server and an open new-lable server, LoginDirect()
                        // connects immediately instead of listing servers.
                        if (isLoginDirect()) {
                            LoginDirect();
                        } else {
                            clear();
                            show(new ServerListView());
                        }
                    } else if (currState == STATE_FIRSTIN) {

                        clear();
                        Debug.w("准备进入新手引导");
                        // GameController gets 1 for STATE_FIRSTIN and 0 for STATE_NOT_FIRSTIN.
                        MainController.getInstance().show(
                                new GameController((byte) 1));
                    } else if (currState == STATE_NOT_FIRSTIN) {
                        clear();
                        MainController.getInstance().show(
                                new GameController((byte) 0));
                    } else if (currState == STATE_CRATE_ROLE) {
                        clear();
                        show(new CreateRoleView());
                    }
                    break;
                }
            }
        } else if (hashCode == menuAnimi && isChannel) {
            // In channel mode there is no loginView, so the menu animation's event drives the same
            // currState transitions as loginView's value 1.
            if (result.event == 0) {
                if (currState == STATE_REGISTE) {
                    // 来自注册
                    if (J2ABMIDletActivity.channel != null
                            && J2ABMIDletActivity.channel.isHas_login()) {
                        J2ABMIDletActivity.channel.login();
                    } else {
                        clear();
                        replace(new RegisterView());
                    }
                } else if (currState == STATE_SERVERLIST) {
                    if (isLoginDirect()) {
                        LoginDirect();
                    } else {
                        clear();
                        show(new ServerListView());
                    }
                } else if (currState == STATE_FIRSTIN) {

                    clear();
                    Debug.w("准备进入新手引导");
                    MainController.getInstance().show(
                            new GameController((byte) 1));
                } else if (currState == STATE_NOT_FIRSTIN) {
                    clear();
                    MainController.getInstance().show(
                            new GameController((byte) 0));
                } else if (currState == STATE_CRATE_ROLE) {
                    clear();
                    show(new CreateRoleView());
                }
            }
        }

    }

    /**
     * Adds the buttons at fixed screen positions in the order 0 setting, 1 register, 2 login, 3
     * quick login and, when isOffcialTW(), 4 for fb_btn; these ids match the cases in
     * drawLayoutItem and eventCallback. It then sets up music and effects and creates the
     * animations.
     */
    @Override
    public void init() {
        btnLayout.addItem(718, 20, server_btn2.getWidth(),
                server_btn2.getHeight());
        // The fifth argument is true for the register button when there is no channel login, or
        // when the channel keeps registration separate.
        btnLayout.addItem(119, 384, mm_btn2.getWidth(), mm_btn2.getHeight(),
                (!isChannel || (isChannel && J2ABMIDletActivity.channel
                        .isReg_login_separate())));
        btnLayout.addItem(297, 373, mm_btn1.getWidth(), mm_btn1.getHeight());
        // The quick-login item gets !isChannel, so its fifth argument is true only in
        // account-entry mode.
        btnLayout.addItem(540, 382, mm_btn3.getWidth(), mm_btn3.getHeight(),
                !isChannel);

        if (Region.isOffcialTW()) {
            btnLayout.addItem(60, 5, fb_btn.getWidth(), fb_btn.getHeight());
        }

        // Music follows the stored setting: it plays when musicOpen is true and is stopped and
        // disabled otherwise.
        SoundManager.getInstance().setOpen(true);
        SoundManager.getInstance().loadSound(R.raw.login_op);

        if (musicOpen) {
            SoundManager.getInstance().setSoundEnable(true);
            SoundManager.getInstance().playCurrSound();
        } else {
            SoundManager.getInstance().stopCurrSound();
            SoundManager.getInstance().setSoundEnable(false);
        }

        // Effects are enabled from the stored sound-effect setting; the effect files below are
        // loaded regardless of that setting.
        SoundManager.getInstance().setEffectEnable(
                ResSetting.getInstance().isSoundEffectOpen());

        SoundManager.getInstance().loadEffect(R.raw.sfx_408);
        SoundManager.getInstance().loadEffect(R.raw.sfx_412);
        SoundManager.getInstance().loadEffect(R.raw.sfx_409);
        SoundManager.getInstance().loadEffect(R.raw.sfx_411);
        SoundManager.getInstance().loadEffect(R.raw.sfx_410);
        SoundManager.getInstance().loadEffect(R.raw.sfx_414);
        SoundManager.getInstance().loadEffect(R.raw.sfx_413);
        SoundManager.getInstance().loadEffect(R.raw.sfx_201);

        // loginAnimi and menuAnimi report to eventCallback, while logoAnimi has no callback.
        loginAnimi = new MMBgAnimi();
        loginAnimi.setIEventCallback(this);
        logoAnimi = new LogoAnimi();

        menuAnimi = new MenuAnimi();
        menuAnimi.setIEventCallback(this);

        // In channel mode there is no loginView to emit value 0, so the animations start here.
        if (isChannel) {
            menuAnimi.setCanStart();
            logoAnimi.setAnimiStart();
        }
    }

    /**
     * Starts a normal (non-quick) login. It resets the connections, reconnects to
     * Consts.DEFAULT_IP, and either hands off to the channel's own login or sends reqLogin with
     * the account and password from loginView.
     */
    protected void login() {
        // The method continues only if one of these holds: account-entry mode where
        // loginView.canGoon() is true, channel mode, or CHANNEL_DL_ACCOUNT.
        if (!(!isChannel && loginView.canGoon() || isChannel
                || Region.page_channel == Region.CHANNEL_DL_ACCOUNT)) {
            return;
        }
        // Clearing fastLogin makes the next server list response open ServerListView instead of
        // auto-connecting.
        fastLogin = false;
        ConnPool.close();
        ConnPool.getGameConn().openDirect(Consts.DEFAULT_IP, false);

        if (J2ABMIDletActivity.channel != null
                && J2ABMIDletActivity.channel.isHas_login()) {
            J2ABMIDletActivity.channel.login();
        } else {
            // Without its own login, the channel id selects the path. Ids 1107 and 1251 send
            // reqLogin directly. Id 11 chooses by page_channel, with CHANNEL_DL_ACCOUNT handed to
            // DLLogin(). Any other id sends reqLogin after clearing loginEnable.
            if (J2ABMIDletActivity.channel != null) {
                if (!J2ABMIDletActivity.channel.isHas_login()) {
                    if (J2ABMIDletActivity.channel.getChannel_id() == 1107
                            || J2ABMIDletActivity.channel.getChannel_id() == 1251) {
                        ConnPool.getLoginHandler().reqLogin(
                                loginView.getAccount(), loginView.getPass());
                    } else if (J2ABMIDletActivity.channel.getChannel_id() == 11) {

                        Debug.i("DLMainMenu  login Region.page_channel="
                                + Region.page_channel);

                        if (Region.page_channel == Region.CHANNEL_DL_NUMBER) {
                            ConnPool.getLoginHandler().reqLogin(
                                    loginView.getAccount(),
                                    loginView.getPass(), 11, 1);
                        } else if (Region.page_channel == Region.CHANNEL_DL_ACCOUNT) {

                            J2ABMIDletActivity.DEFAULT_ACTIVITY.DLLogin();

                        } else if (Region.page_channel == Region.CHANNEL_MF) {
                            ConnPool.getLoginHandler().reqLogin(
                                    loginView.getAccount(),
                                    loginView.getPass());
                        }

                        WaitingShow.show();

                    } else {
                        // loginEnable is cleared before each request, so doing() acts only on the
                        // response to this request.
                        if (J2ABMIDletActivity.channel.getChannel_id() == 2) {
                            ConnPool.getLoginHandler().loginEnable = false;
                            ConnPool.getLoginHandler().reqLogin(
                                    loginView.getAccount(),
                                    loginView.getPass());
                            WaitingShow.show();
                        } else if (J2ABMIDletActivity.channel.getChannel_id() == 1019) {
                            ConnPool.getLoginHandler().loginEnable = false;
                            ConnPool.getLoginHandler().reqLogin(
                                    loginView.getAccount(),
                                    loginView.getPass());
                            WaitingShow.show();

                        } else {
                            if (J2ABMIDletActivity.channel != null) {
                                ConnPool.getLoginHandler().loginEnable = false;
                                ConnPool.getLoginHandler().reqLogin(
                                        loginView.getAccount(),
                                        loginView.getPass());
                                WaitingShow.show();
                            } else {
                                MessageManager.getInstance().addMessageItem(
                                        new MessageItem("没有发现该渠道！"));
                            }
                        }
                    }
                }
            } else {
                // With no channel object, only account-entry mode sends the login request.
                if (!isChannel) {
                    ConnPool.getLoginHandler().loginEnable = false;
                    ConnPool.getLoginHandler().reqLogin(loginView.getAccount(),
                            loginView.getPass());

                    WaitingShow.show();
                } else {
                    Debug.w("走错路径");
                }
            }
        }
    }

    @Override
    public void paint(Graphics g) {
        // Painting order is background, buttons, version string, login view, logo, announcement
        // and fb text, so later items draw over earlier ones.
        loginAnimi.draw(g);

        btnLayout.draw(g);

        // Builds the version label from the game_version string and the version fields, for
        // example 2 and 3 give "…2.3". The third part is added only when positive, so an update
        // value of 1 gives "…2.3.1".
        StringBuilder build = new StringBuilder(
                Strings.getString(R.string.game_version));
        build.append(Region.VERSION_MAIN);
        build.append(".").append(Region.VERSION_SUB);
        if (Region.VERSION_SUB_UPDATE > 0) {
            build.append(".").append(Region.VERSION_SUB_UPDATE);
        }
        HighGraphics.drawString(g, build.toString(), 790, 470, 40, 0xffffff);

        if (loginView != null) {
            loginView.draw(g);
        }
        logoAnimi.draw(g);
        /** 公告 */
        if(rect!=null){
        	// The box at 245,154 (320x210) frames the list at 270,180 (264x160) and is drawn first
        	// so the list text sits on top of it.
        	boxes.draw(g, (byte) 5, 245, 154, 320, 210);
        	rect.draw(g);
        }
        if (Region.isOffcialTW()) {

            HighGraphics.drawImage(g, fb_text, 30, 33, Graphics.VCENTER
                    | Graphics.HCENTER);
        }
    }

    @Override
    public void pointerDragged(int x, int y) {
        // Every touch event goes to the announcement list, then loginView, then the buttons, and
        // each receives it whether or not an earlier one used it.
        if(rect!=null){
        	rect.pointerDragged(x, y);
        }
        if (loginView != null) {
            loginView.pointerDragged(x, y);
        }
        btnLayout.pointerDragged(x, y);
    }

    @Override
    public void pointerPressed(int x, int y) {
        // Pointer presses go through the same chain as drags: the announcement list, then
        // loginView, then the buttons.
        if(rect!=null){
        	rect.pointerPressed(x, y);
        }
        if (loginView != null) {
            loginView.pointerPressed(x, y);
        }
        btnLayout.pointerPressed(x, y);
    }

    @Override
    public void pointerReleased(int x, int y) {
        // Pointer releases follow the same order: the announcement list, then loginView, then the
        // buttons.
        if(rect!=null){
        	rect.pointerReleased(x, y);
        }
        if (loginView != null) {
            loginView.pointerReleased(x, y);
        }
        btnLayout.pointerReleased(x, y);
    }

    @Override
    public void resume() {
        // Only account-entry mode has a loginView to resume.
        super.resume();
        Debug.w("mainmenu resume");
        if (!isChannel) {
            Debug.w("loginview resume");
            loginView.resume();
        }
    }

    public void setStateClose(byte state) {
        // Starts the closing animations and records where to go next. The actual screen change
        // happens later, in eventCallback, when loginView or menuAnimi reports that it has
        // finished.
        if (!isChannel) {
            loginView.setClose();
            loginView.setVisible(4);
        }

        menuAnimi.setClose();
        logoAnimi.setClose();
        currState = state;
        Debug.w("update MainMenuState --- ");

    }

}

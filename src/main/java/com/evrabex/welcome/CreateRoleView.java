/*
 * Runs the role-creation screen: the player picks a gender between two animated figures, types a
 * name or asks the server for a random one, and submits a create request. Button taps arrive
 * through eventCallback, which sends requests through the role handler. Replies come back as flags
 * on the shared handlers, and doing() polls and clears them on every tick. A successful create
 * leads to a role login, and a later match result switches to the game controller. The matrixAni
 * field is only built in init, so drawing the figures relies on init having run first.
 */
package com.evrabex.welcome;

import com.dorvafen.platform.R;
import com.evrabex.MainController;
import com.evrabex.MainMidlet;
import com.evrabex.adapter.Debug;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.game.GameController;
import com.evrabex.game.square.edit.EditTextShow;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.LoginHandler;
import com.evrabex.net.handler.RoleHandler;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.resource.animi.AnimiInfo2;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.tool.EditTextChangeCheck;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.PicColorMatrixAni;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.welcome.main.MainMenu;
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;
import com.evrabex.window.uieditor.IDrawImageWidget;
import com.evrabex.window.uieditor.IDrawUIEditor;
import com.evrabex.window.uieditor.ImageModule;
import com.evrabex.window.uieditor.ImageWidget;
import com.evrabex.window.uieditor.UIEditor;

import j2ab.android.appstar.J2ABMIDletActivity;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Acts as its own layout item painter for btnLayout, its own button event receiver and the custom
 * widget painter for the UI editor background.
 */
public class CreateRoleView extends Activity implements IAbsoluteLayoutItem, IEventCallback, IDrawUIEditor, IDrawImageWidget {
    /**
     * Images are loaded when the object is built and released together in clean(); nothing may
     * draw them after that.
     */
    private Image imgRoomBg = ImagesUtil.createImage(R.drawable.role_bg);
    private Image imgLoginBtnBg01 = ImagesUtil.createImage(R.drawable.login_btn_bg_02);
    private Image imgBtnBg1 = ImagesUtil.createImage(R.drawable.create_random);
    private Image imgRoleShowChange = ImagesUtil.createImage(R.drawable.create_role_btn);
    private Image imgRoleBg1 = ImagesUtil.createImage(R.drawable.create_role_bg_1);
    private Image imgRoleBg2 = ImagesUtil.createImage(R.drawable.create_role_bg_2);
    private Image imgRoleCreateTitle = ImagesUtil.createImage(R.drawable.role_create_title);
    private Image imgInputBg = ImagesUtil.createImage(R.drawable.create_input);

    /**
     * These four images form the server-name banner drawn for layout item 0.
     */
    private Image ui_dl_bp = ImagesUtil.createImage(R.drawable.ui_dl_bp);
    private Image ui_dl_fwq_but = ImagesUtil.createImage(R.drawable.ui_dl_fwq_but);
    private Image ui_dl_fwq_text = ImagesUtil.createImage(R.drawable.ui_dl_fwq_text);
    private Image ui_dl_link = ImagesUtil.createImage(R.drawable.ui_dl_link);

    /**
     * Draws the screen background from the "/ui/create_role" layout and calls back into
     * drawImageWidget for each image widget.
     */
    private UIEditor ue;

    /**
     * One animation and player per figure; index 0 of gender means the man, 1 the woman.
     */
    private AnimiInfo2 animiMan;
    private Image imgMan;
    private AnimiInfo2 animiWoman;
    private Image imgWoman;
    private AnimiPlayer manPlayer;
    private AnimiPlayer womanPlayer;

    /**
     * Supplies a colour paint chosen by the current animation frame index, built from the values
     * table set in init.
     */
    private PicColorMatrixAni matrixAni;
    private int[][] values;

    /* 选择男女 */
    private byte gender;
    /**
     * Mirrors the text field's content, refreshed every tick; while it is empty the create and
     * random buttons are drawn with the grey paint.
     */
    private String uName;

    /**
     * Shared handlers whose public flags are set elsewhere and consumed in doing().
     */
    private LoginHandler loginHandler = ConnPool.getLoginHandler();
    /**
     * Passing this makes btnLayout call drawLayoutItem for painting; setIEventCallback in the
     * constructor routes taps to eventCallback.
     */
    private ButtonLayout btnLayout = new ButtonLayout(null, this);
    private RoleHandler createRoleHandler = ConnPool.getRoleHandler();

    private EditTextShow userAccout;

    /**
     * btnLayout spans the whole screen so the item rectangles added in init use absolute screen
     * coordinates.
     */
    public CreateRoleView() {
        btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
        btnLayout.setIEventCallback(this);
        ue = new UIEditor("/ui/create_role", this);
        ue.initImages(new Image[] { imgRoomBg, imgRoleCreateTitle });
        ue.setDrawImageWidget(this);

        animiMan = new AnimiInfo2("/user/createrole/boy");
        imgMan = ImagesUtil.createImage("user/createrole", "boy");
        animiWoman = new AnimiInfo2("/user/createrole/girl");
        imgWoman = ImagesUtil.createImage("user/createrole", "girl");
        manPlayer = new AnimiPlayer(animiMan);
        manPlayer.setImage(imgMan);
        manPlayer.setDuration(1);// 人物动作帧播放时间
        womanPlayer = new AnimiPlayer(animiWoman);
        womanPlayer.setImage(imgWoman);
        womanPlayer.setDuration(1);// 人物动作帧播放时间
        uName = "";
        // The field's rectangle sits at 285,365 and is sized to imgInputBg, the same spot where
        // paint draws that image under it.
        userAccout = new EditTextShow("", new Rectangle(285, 365, imgInputBg.getWidth(), imgInputBg.getHeight()), 8);// 用户账号
        userAccout.setBackGroundColor(0);
        userAccout.setHintStr(Strings.getString(R.string.login_create_tip), -1);
        userAccout.setTextSize(SimpleUtil.SMALL_FONT);
    }

    /**
     * Recycles each image and nulls the field, then destroys the text field; no image may be drawn
     * after this runs.
     */
    private void clean() {
        imgRoomBg.recycle();
        imgRoomBg = null;
        imgLoginBtnBg01.recycle();
        imgLoginBtnBg01 = null;
        imgBtnBg1.recycle();
        imgBtnBg1 = null;
        imgRoleShowChange.recycle();
        imgRoleShowChange = null;
        imgRoleBg1.recycle();
        imgRoleBg1 = null;
        imgRoleBg2.recycle();
        imgRoleBg2 = null;
        imgRoleCreateTitle.recycle();
        imgRoleCreateTitle = null;
        imgWoman.recycle();
        imgWoman = null;
        imgMan.recycle();
        imgMan = null;
        imgInputBg.recycle();
        imgInputBg = null;

        ui_dl_bp.recycle();
        ui_dl_bp = null;
        ui_dl_fwq_but.recycle();
        ui_dl_fwq_but = null;
        ui_dl_fwq_text.recycle();
        ui_dl_fwq_text = null;
        ui_dl_link.recycle();
        ui_dl_link = null;

        userAccout.destroy();
    }

    /**
     * The selected figure is drawn with a paint matched to its own frame index. The other figure
     * keeps animating until its player reports the last frame; from then on it is drawn through
     * drawFrame with the index-0 paint. The man is always at x 240 with false, and the woman at x
     * 600 with true.
     */
    private void drawChangeAni(Graphics g) {
        if (gender == 0) {
            matrixAni.initPaint(manPlayer.getFrameIndex());
            manPlayer.draw(g, 240, 276, false, matrixAni.getPaint());
            if (womanPlayer.isLastFrame()) {
                matrixAni.initPaint(0);
                womanPlayer.drawFrame(g, 0, 0, 600, 276, true, 0, matrixAni.getPaint());
            } else {
                matrixAni.initPaint(womanPlayer.getFrameIndex());
                womanPlayer.draw(g, 600, 276, true, matrixAni.getPaint());
            }
        } else {
            matrixAni.initPaint(womanPlayer.getFrameIndex());
            womanPlayer.draw(g, 600, 276, true, matrixAni.getPaint());
            if (manPlayer.isLastFrame()) {
                matrixAni.initPaint(0);
                manPlayer.drawFrame(g, 0, 0, 240, 276, false, 0, matrixAni.getPaint());
            } else {
                matrixAni.initPaint(manPlayer.getFrameIndex());
                manPlayer.draw(g, 240, 276, false, matrixAni.getPaint());
            }
        }
    }

    /**
     * imgRoleBg1 is drawn centred at x 595 for gender 0 or x 193 for gender 1. imgRoleBg2 appears
     * at x 400, right- or left-anchored, only once the selected figure's player has reached its
     * last frame.
     */
    private void drawChangeAniBg(Graphics g) {

        if (gender == 0) {
            if (manPlayer.isLastFrame()) {
                HighGraphics.drawImage(g, imgRoleBg2, 400, -20, Graphics.RIGHT);
            }
            HighGraphics.drawImage(g, imgRoleBg1, 595, 280, Graphics.HCENTER | Graphics.VCENTER);

        } else {
            if (womanPlayer.isLastFrame()) {
                HighGraphics.drawImage(g, imgRoleBg2, 400, -20, Graphics.LEFT);
            }
            HighGraphics.drawImage(g, imgRoleBg1, 193, 280, Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    /**
     * Only 0 and 1 are handled, and picking the current gender does nothing. The chosen figure
     * gets action 0 and the other action 1. For gender 0, item 1 is hidden and item 2 shown; for
     * gender 1 it is the reverse.
     */
    private void setGender(int pos) {
        switch (pos) {
        case 0:
            if (gender != 0) {
                gender = 0;
                womanPlayer.setCurrentAction(1);
                manPlayer.setCurrentAction(0);
                btnLayout.setItemVisible(1, false);
                btnLayout.setItemVisible(2, true);
            }
            break;
        case 1:
            if (gender != 1) {
                gender = 1;
                womanPlayer.setCurrentAction(0);
                manPlayer.setCurrentAction(1);
                btnLayout.setItemVisible(1, true);
                btnLayout.setItemVisible(2, false);
            }
            break;
        }

    }

    /**
     * Releases resources, closes the game connection and returns to the server list.
     */
    @Override
    public void back() {
        destroy();
        ConnPool.getGameConn().close();
        WelcomeController.getInstance().show(new ServerListView());
    }

    @Override
    public void destroy() {
        clean();
        super.destroy();
    }

    /**
     * Runs once per tick. Each handler flag is reset as soon as it is seen, so one server reply is
     * acted on only once.
     */
    @Override
    public void doing() {
        manPlayer.nextFrame(false);
        womanPlayer.nextFrame(false);
        if (createRoleHandler.createEnable) {
            Debug.i("CreateRoleView.创建角色");
            createRoleHandler.createEnable = false;
            // createOption 0 is success: the role login flag is cleared before the login request
            // for firstRoleId is sent, and the channel, if present, is told of the new role for
            // the current server id.
            if (createRoleHandler.createOption == 0) {
                Debug.i("CreateRoleView.创建成功");

                createRoleHandler.roleLoginEnable = false;
                Debug.w("角色ID：" + createRoleHandler.firstRoleId);
                createRoleHandler.reqRoleLogin(createRoleHandler.firstRoleId);
                Debug.w("请求角色登陆");

                Debug.i("CreateRoleView.id=" + loginHandler.userId);
                if (J2ABMIDletActivity.channel != null) {
                    J2ABMIDletActivity.channel.createRole(Consts.current_server_id + "");
                }

            } else if (createRoleHandler.createOption == 1) {
                // 创建失败
                WaitingShow.cancel();
                // On failure the waiting overlay is dismissed and the handler's error text is
                // queued as a message.
                Debug.i("CreateRoleView.创建失败");
                MessageManager.getInstance().addMessageItem(new MessageItem(createRoleHandler.createError));
            }
        }

        if (createRoleHandler.randomNameEnable) {
            createRoleHandler.randomNameEnable = false;
            // The text field is updated inside invokeAndWait on the MIDlet rather than directly
            // from this tick.
            MainMidlet.getInstance().invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    userAccout.setInputStr(createRoleHandler.randomName);
                }
            });
            uName = createRoleHandler.randomName;
            Debug.i("CreateRoleView.随即名称 randomName=" + createRoleHandler.randomName);
        }

        // This flag is not cleared here; matchOption 0 notifies the channel, releases images and
        // hands control to a GameController created with 1.
        if (ConnPool.getRoomHandler().matchHandlerEnable) {
            WaitingShow.cancel();
            if (ConnPool.getRoomHandler().matchOption == 0) {
                if (J2ABMIDletActivity.channel != null) {
                    J2ABMIDletActivity.channel.enterGame(Consts.current_server_id + "");
                }
                clean();
                Debug.w("准备进入新手引导");
                MainController.getInstance().show(new GameController((byte)1));
            }
        }
        // Re-reading the field each tick keeps the grey state of the buttons in step with typing.
        uName = userAccout.getInputStr();
        EditTextChangeCheck.getInstance().checkChange();
    }

    /**
     * Widgets with key 4 or 5 are drawn 10 pixels lower. Right after widget 1, the gender
     * highlight is drawn, so it sits between the editor layers that follow and the figures drawn
     * later in paint.
     */
    @Override
    public void drawImageWidget(Graphics g, ImageWidget widget, int x, int y) {
        ImageModule module = widget.module;
        if (widget.key == 4 || widget.key == 5) {
            widget.draw(g, x, y + 10,widget.scale, module.clipX, module.clipY, module.clipW, module.clipH, widget.rotate);
        } else {
            widget.draw(g, x, y,widget.scale, module.clipX, module.clipY, module.clipW, module.clipH, widget.rotate);
        }
        if (widget.key == 1) {
            drawChangeAniBg(g);
        }

    }

    /**
     * index follows the order of addItem calls in init. Anchor 17 is TOP|HCENTER (16+1) and 3 is
     * HCENTER|VCENTER (1+2). For item 0, focus selects the lower half of the ui_dl_fwq_but sprite:
     * source y becomes height/2, and the clip is half its height.
     */
    @Override
    public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean focus) {
        switch (index) {
        case 0:
            HighGraphics.drawImage(g, ui_dl_bp, w / 2 + x , y - 50, 17);
            HighGraphics.drawImage(g, ui_dl_fwq_text, w / 2 + x, y - 45, 17);
            HighGraphics.drawImage(g, ui_dl_fwq_but, x + w / 2, y, 0, focus ? ui_dl_fwq_but.getHeight() / 2 : 0, ui_dl_fwq_but.getWidth(), ui_dl_fwq_but.getHeight() / 2, 17);
            UIUtil.drawTraceString(g, MainMenu.directLoginServerVo.name, 0, x + w / 2, y + 20, 0xFFD352, 0x000000, 17);
            HighGraphics.drawImage(g, ui_dl_link, x + 20, y - 14, 17);
            HighGraphics.drawImage(g, ui_dl_link, x + w - 20, y - 14, 17);
            break;
        case 1:
            // Items 1 and 2 cut rows 0 and 2*h from the same sprite sheet, so their row of height
            // h is fixed by the layout size (76x49).
            HighGraphics.drawImage(g, imgRoleShowChange, x, y, 0, 0, w, h);
            break;
        case 2:
            HighGraphics.drawImage(g, imgRoleShowChange, x, y, 0, 2 * h, w, h);
            break;
        case 3:
            // Focus shifts the source row down by h, giving the pressed look. Both the button and
            // its label use the grey paint while uName is empty.
            HighGraphics.drawImage(g, imgLoginBtnBg01, x, y, 0, focus ? h : 0, w, h, uName.equals("") ? UIUtil.getGrayPaint() : null);
            // The label is the 84x76 region at 119,170 of the title sheet, centred on the button.
            HighGraphics.drawImage(g, imgRoleCreateTitle, x + w / 2, y + h / 2, 119, 170, 84, 76, 3, uName.equals("") ? UIUtil.getGrayPaint() : null);
            break;
        case 4:
            HighGraphics.drawImage(g, imgBtnBg1, x, y, 0, focus ? h : 0, w, h);
            // The random-name label is the 92x22 region at 341,62 of the same sheet.
            HighGraphics.drawImage(g, imgRoleCreateTitle, x + w / 2, y + h / 2, 341, 62, 92, 22, 3, uName.equals("") ? UIUtil.getGrayPaint() : null);
            break;
        }
    }

    @Override
    public void drawUIEditor(Graphics g, short id, int x, int y, short anchor, short rotate) {
    }

    /**
     * Only event 0 is handled; result.value is the button index from init. Values 5 and 6 are the
     * two figure areas, and 1 and 2 are the arrow buttons.
     */
    @Override
    public void eventCallback(EventResult result, Object arg) {
        if (result.event == 0) {
            switch (result.value) {
            case 5:
                setGender(0);
                break;
            case 6:
                setGender(1);
                break;
            case 1:
                if (gender != 0) {
                    setGender(0);
                }
                break;
            case 2:
                if (gender != 1) {
                    setGender(1);
                }
                break;
            case 3:
                // The name is re-read at tap time. Only a name passing RoleNameUtil.checkName is
                // sent, and createEnable is cleared first so doing() reacts only to the reply to
                // this request.
                uName = userAccout.getInputStr();
                if (RoleNameUtil.checkName(uName)) {
                    createRoleHandler.createEnable = false;
                    createRoleHandler.reqCreate(loginHandler.userId, uName, gender);
                    Debug.i("CreateRoleView.uName=" + uName);
                    WaitingShow.show();
                }
                break;
            case 4:
                // The random name is requested for the current gender; the reply is picked up in
                // doing().
                createRoleHandler.reqRandomName(gender);
                break;
            case 0:
                back();
                break;
            }
        }
    }

    /**
     * Item order fixes the indices: 0 banner (x = width - 130), 1 left arrow, 2 right arrow, 3
     * create, 4 random, 5 man area, 6 woman area.
     */
    @Override
    public void init() {
        btnLayout.addItem(btnLayout.getDrawRect().w - 130, 52, 120, 70);
        btnLayout.addItem(155, 310, 76, 49); // 左
        btnLayout.addItem(537, 310, 76, 49); // 右
        btnLayout.addItem(625, 340, 134, 113); // 创建角色
        btnLayout.addItem(510, 364, 96, 31); // 随机
        btnLayout.addItem(130, 160, 130, 150); // 帅哥
        btnLayout.addItem(510, 160, 130, 150); // 美眉

        // Twelve rows, one per frame index, with only column 1 set. It rises from -45 by steps of
        // 5 to -10 at index 7, reaches 0 at index 8, then falls to -30 at index 11; column 0 stays
        // 0.
        values = new int[12][2];
        values[0][1] = -45;
        values[1][1] = -40;
        values[2][1] = -35;
        values[3][1] = -30;
        values[4][1] = -25;
        values[5][1] = -20;
        values[6][1] = -15;
        values[7][1] = -10;
        values[8][1] = 0;
        values[9][1] = -10;
        values[10][1] = -20;
        values[11][1] = -30;
        matrixAni = new PicColorMatrixAni(values);
        matrixAni.start();
        // Setting -1 first makes setGender(1) take effect instead of being skipped. The screen
        // therefore opens with the woman selected and a random name requested for gender 1.
        gender = -1;
        setGender(1);
        createRoleHandler.reqRandomName(gender);
    }

    @Override
    public void paint(Graphics g) {
        // Draw order sets layering: black clear, editor background with the highlight, figures,
        // buttons, tip text, input background, then the text field on top.
        HighGraphics.fillRect(g, 0, 0, Consts.SCREEN_W, Consts.SCREEN_H, 0x000000);
        ue.draw(g);
        drawChangeAni(g);
        btnLayout.draw(g);
        // The tip uses the smaller font; the small font is restored afterwards for the text field.
        g.setFont(SimpleUtil.SSMALL_FONT);
        HighGraphics.drawString(g, Strings.getString(R.string.login_create_tip_2), 400, 402, Graphics.HCENTER, 0xFFFFFF);
        g.setFont(SimpleUtil.SMALL_FONT);
        HighGraphics.drawImage(g, imgInputBg, 285, 365);
        userAccout.draw(g);
    }

    @Override
    public void pointerDragged(int x, int y) {
        btnLayout.pointerDragged(x, y);
    }

    @Override
    public void pointerPressed(int x, int y) {
        // Presses go to both the buttons and the text field, so tapping the field can focus it.
        btnLayout.pointerPressed(x, y);
        userAccout.pointerPressed(x, y);
    }

    @Override
    public void pointerReleased(int x, int y) {
        btnLayout.pointerReleased(x, y);
        userAccout.pointerReleased(x, y);
    }

    @Override
    public void resume() {
        // Lets the text field restore itself when the screen comes back to the front.
        userAccout.resume();
        Debug.i("CreateRole resume");
    }
}

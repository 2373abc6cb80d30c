/*
 * Runs the divorce screen. The constructor lays out the screen, adds its two buttons and a text
 * box, then asks the server for divorce info. Each `doing()` tick then polls `WeddingHandler` and
 * the role handler for replies. It goes from divorce info, to a partner avatar and detail request,
 * to a `RoleShow`. `draw` and `drawUIEditor` render whatever has arrived so far. Button taps go
 * through `eventCallback`: a confirm box, then either a charge box or the divorce request. A
 * successful divorce reply is passed up as `EventResult(1)` to the listener set with
 * `setIEventCallback`.
 */
package com.evrabex.game.square.marry;

import com.dorvafen.channelutil.FactoryChannel;
import com.dorvafen.platform.R;
import com.evrabex.MainCanvas;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.role.HeroData;
import com.evrabex.data.role.avatar.SelfAvatar;
import com.evrabex.data.role.avatar.SmallAvatar;
import com.evrabex.game.square.community.CRoleEActivity;
import com.evrabex.game.square.edit.EditTextShow;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.WeddingHandler;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.resource.avatar.AvatarArray;
import com.evrabex.resource.show.RoleShow;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;
import com.evrabex.window.Activity;
import com.evrabex.window.TipActivity;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;
import com.evrabex.window.uieditor.IDrawUIEditor;
import com.evrabex.window.uieditor.UIEditor;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DivorceControl extends Control implements IDrawUIEditor, IEventCallback {
    private Image ui_jh_namebg;
    private Image ui_jh_lxfy;
    private Image btn_4t_y;
    private Image h_check_text;
    private Image ui_jh_dearjohn;
    private Image gold_bg;
    private Image auction_line;
    private Image s_btn1;
    private Image h_cond_light;
    private Image ui_but_lhtext;
    private Image ui_jh_lhpic;

    private UIEditor uiEditor;
    private ButtonLayout btnLayout;
    private Boxes boxes;
    private EditTextShow editText;
    private SmallAvatar smallAvatar;
    private RoleShow roleShow;
    private WeddingHandler weddingHandler;
    private MessageBox msgBox;
    private MessageBox chargeBox;
    private Activity activity;

    /**
     * Builds the whole screen and starts the first network step. Once `divorceInfoEnable` has been
     * cleared and the request sent, the waiting indicator stays up until `doing()` sees the reply.
     */
    public DivorceControl(Activity activity) {
        this.activity = activity;
        h_check_text = ImagesUtil.createImage(R.drawable.h_check_text);
        ui_jh_namebg = ImagesUtil.createImage(R.drawable.ui_jh_namebg);
        ui_jh_lxfy = ImagesUtil.createImage(R.drawable.ui_jh_lxfy);
        btn_4t_y = ImagesUtil.createImage(R.drawable.btn_4t_y);
        ui_jh_dearjohn = ImagesUtil.createImage(R.drawable.ui_jh_dearjohn);
        gold_bg = ImagesUtil.createImage(R.drawable.gold_bg);
        auction_line = ImagesUtil.createImage(R.drawable.auction_line);
        s_btn1 = ImagesUtil.createImage(R.drawable.s_btn1);
        h_cond_light = ImagesUtil.createImage(R.drawable.h_cond_light);
        ui_but_lhtext = ImagesUtil.createImage(R.drawable.ui_but_lhtext);
        ui_jh_lhpic = ImagesUtil.createImage(R.drawable.ui_jh_lhpic);

        uiEditor = new UIEditor("/ui/marray_divorce_bg", this);
        uiEditor.initImages(new Image[] { ui_jh_namebg, ui_jh_lxfy, gold_bg, ui_jh_dearjohn, auction_line });

        // `btn_drawAbsoluteLayoutItem` is a field initializer, so it already exists here, because
        // initializers run before this constructor body. The images it draws are only read later,
        // at draw time.
        btnLayout = new ButtonLayout(null, btn_drawAbsoluteLayoutItem);
        btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
        btnLayout.setIEventCallback(this);

        boxes = new Boxes();
        boxes.loadBoxImg21();
        boxes.loadBoxImg31();

        // Items are indexed in the order they are added: the rectangle of widget 7 becomes button
        // 0 (the check button) and widget 11 becomes button 1 (the divorce button).
        // `eventCallback` and the item painter both switch on these indices.
        btnLayout.addItem(uiEditor.getRectWidget(7).getRectangle());
        btnLayout.addItem(uiEditor.getRectWidget(11).getRectangle());

        ImagesUtil.loadWealthIcos();
        editText = new EditTextShow(Strings.getString(R.string.wedding_tip4), uiEditor.getRectWidget(21)
                .getRectangle(), 72, true, SimpleUtil.SMALL_FONT);
        editText.setTextColor(0xff00f2f8);
        editText.setBackGroundColor(0);
        editText.setGravity(48);

        weddingHandler = ConnPool.getWeddingHandler();
        // The flag is cleared before the request so that a value left over from an earlier reply
        // cannot be taken as the answer to this one.
        weddingHandler.divorceInfoEnable = false;
        weddingHandler.reqDivorceInfo();
        WaitingShow.show();
    }

    @Override
    public void destroy() {
        super.destroy();
        ui_jh_namebg.recycle();
        ui_jh_namebg = null;
        ui_jh_lxfy.recycle();
        ui_jh_lxfy = null;
        btn_4t_y.recycle();
        btn_4t_y = null;
        ui_jh_dearjohn.recycle();
        ui_jh_dearjohn = null;
        gold_bg.recycle();
        gold_bg = null;
        auction_line.recycle();
        auction_line = null;
        s_btn1.recycle();
        s_btn1 = null;
        h_cond_light.recycle();
        h_cond_light = null;
        ui_but_lhtext.recycle();
        ui_but_lhtext = null;
        ui_jh_lhpic.recycle();
        ui_jh_lhpic = null;
        h_check_text.recycle();
        h_check_text = null;
        btnLayout.removeALl();
        boxes.destroyBoxImg21();
        boxes.destroyBoxImg31();
        editText.destroy();
        if (smallAvatar != null) {
            smallAvatar.destroy();
            smallAvatar = null;
        }
        if (roleShow != null) {
            roleShow.destroy();
            roleShow = null;
        }
    }

    @Override
    public void doing() {
        super.doing();
        if (weddingHandler.divorceInfoEnable) {
            weddingHandler.divorceInfoEnable = false;
            WaitingShow.cancel();
            // Option 0 means the reply succeeded. Only then is the partner's avatar built and
            // their detail requested, so a failed info reply leaves the screen without a partner.
            if (weddingHandler.divorceInfoOption == 0) {
                if (smallAvatar == null) {
                    // The partner's gender byte is taken as the opposite of the hero's. For
                    // example, a hero gender of 0 gives 1, and any other value gives 0.
                    smallAvatar = new SmallAvatar(weddingHandler.partnerId,
                            (byte) (HeroData.getInstance().gender == 0 ? 1 : 0));
                    AvatarArray.getInstance().put(smallAvatar.getAvatarBin());
                }
                ConnPool.getRoleHandler().friendsDetailEnable = false;
                ConnPool.getRoleHandler().reqFriendsDetail(weddingHandler.partnerId);
                WaitingShow.show();
            }
        }
        // The detail reply is read from the shared role handler. Any `friendsDetailEnable` reply
        // seen while this screen is active is used to build `roleShow`.
        if (ConnPool.getRoleHandler().friendsDetailEnable) {
            ConnPool.getRoleHandler().friendsDetailEnable = false;
            WaitingShow.cancel();
            if (ConnPool.getRoleHandler().friendsDetailOption == 0) {
                roleShow = new RoleShow(ConnPool.getRoleHandler().rDetData.gender,
                        ConnPool.getRoleHandler().rDetData.equipData, ConnPool.getRoleHandler().rDetData.level);
            }
        }
        if (roleShow != null) {
            roleShow.doing();
        }
        if (weddingHandler.divorceEnable) {
            weddingHandler.divorceEnable = false;
            WaitingShow.cancel();
            // On a successful divorce, the cached couple string is cleared and any open confirm or
            // charge box is closed. Then the listener is told with event 1.
            if (weddingHandler.divorceOption == 0) {
                SelfAvatar.getInstance().getSelfData().couples = "";
                if (msgBox != null) {
                    msgBox.destroy();
                    msgBox = null;
                }
                if (chargeBox != null) {
                    chargeBox.destroy();
                    chargeBox = null;
                }
                if (eventCallback != null) {
                    eventCallback.eventCallback(new EventResult(1), this);
                }
            }
        }
    }

    @Override
    public void draw(Graphics g) {
        uiEditor.draw(g);
        btnLayout.draw(g);
        editText.draw(g);
        if (roleShow != null) {
            roleShow.draw(g, uiEditor.getRectWidget(6).getRectangle().x + uiEditor.getRectWidget(6).getRectangle().w
                    / 2, uiEditor.getRectWidget(6).getRectangle().y + uiEditor.getRectWidget(6).getRectangle().h / 2
                    - 30);
        }
    }

    @Override
    public void drawUIEditor(Graphics g, short id, int x, int y, short width, short height) {
        switch (id) {
            case 0:
                boxes.draw(g, (byte) 46, x, y, width, height);
                break;
            case 1:
                boxes.draw(g, (byte) 46, x, y, width, height);
                break;
            case 2:
                boxes.draw(g, (byte) 46, x, y, width, height);
                break;
            case 3:
                if (smallAvatar != null) {
                    // The avatar is centred in the widget, and is skipped until the divorce info
                    // reply has created it.
                    smallAvatar.draw(g, width / 2 + x, height / 2 + y, false);
                }
                break;
            case 5:
                // The smaller font is set only for this label, and `SMALL_FONT` is restored
                // afterwards so later drawing is not affected.
                g.setFont(SimpleUtil.SSMALL_FONT);
                // roleShow is null until the partner's detail reply has arrived on this screen, so
                // the name stays blank until then.
                if (roleShow != null && ConnPool.getRoleHandler().rDetData != null) {
                    HighGraphics.drawString(g, ConnPool.getRoleHandler().rDetData.name, x + width / 2, y
                            + (height - SimpleUtil.SSMALL_FONT_HEIGHT) / 2, Graphics.HCENTER, 0x00ffffff);
                }
                g.setFont(SimpleUtil.SMALL_FONT);
                break;
            case 6:
                boxes.draw(g, (byte) 46, x, y, width, height);
                HighGraphics.drawImage(g, h_cond_light, x + width / 2, y + height / 2, Graphics.HCENTER
                        | Graphics.VCENTER, UIUtil.getGrayPaint());
                break;
            case 8:
                HighGraphics.clipGame(g);
                g.setFont(SimpleUtil.SSMALL_FONT);
                // The tip text is wrapped to the widget width plus 20 pixels, so it can run
                // slightly past the widget's right edge.
                MultiText.parse(Strings.getString(R.string.wedding_tip2), SimpleUtil.SSMALL_FONT, width + 20).draw(g,
                        x, y, SimpleUtil.SSMALL_FONT_HEIGHT, 0xD7FA);
                g.setFont(SimpleUtil.SMALL_FONT);
                break;
            case 9:
                boxes.draw(g, (byte) 61, x, y, width, height);
                break;
            case 12:
                g.setFont(SimpleUtil.SSMALL_FONT);
                HighGraphics.clipGame(g);
                MultiText.parse(Strings.getString(R.string.wedding_tip3), SimpleUtil.SSMALL_FONT, width + 20).draw(g,
                        x - 10, y, SimpleUtil.SSMALL_FONT_HEIGHT, 0xD7FA);
                g.setFont(SimpleUtil.SMALL_FONT);
                break;
            case 16:
                g.setFont(SimpleUtil.SSMALL_FONT);
                // Shows the raw `leaveTime` number from the handler as text, centred in the
                // widget.
                HighGraphics.drawString(g, "" + weddingHandler.leaveTime, x + width / 2, y
                        + (height - SimpleUtil.SSMALL_FONT_HEIGHT) / 2, Graphics.HCENTER, 0x00ffffff);
                g.setFont(SimpleUtil.SMALL_FONT);
                break;
            case 17:
                // Shifts the cost left as it gets more digits. For example, a cost of 7 draws at
                // x+5, 45 at x+10, and 120 at x. The icon position comes from widget 18 rather
                // than from this widget.
                int offsetX = 10;
                if (weddingHandler.divorceCost < 10) {
                    offsetX = 5;
                } else if (weddingHandler.divorceCost >= 100) {
                    offsetX = 0;
                }
                ImagesUtil.drawWealth(g, uiEditor.getRectWidget(18).getRectangle().x,
                        uiEditor.getRectWidget(18).getRectangle().y + 7, x + offsetX, y + 7, 0,
                        weddingHandler.divorceCost);
                break;
        }
    }

    @Override
    public void eventCallback(EventResult eventResult, Object obj) {
        if (obj == btnLayout) {
            // Only event 0 from the layout is treated as a button activation. `value` is the
            // button index given by the order in which items were added in the constructor.
            if (eventResult.event == 0) {
                switch (eventResult.value) {
                    case 0:
                        // The detail view opens only after the partner detail has arrived. Before
                        // that, tapping the check button does nothing.
                        if (roleShow != null && ConnPool.getRoleHandler().rDetData != null) {
                            activity.show(new TipActivity(new CRoleEActivity(
                                    200
                                    , 44,
                                    ConnPool.getRoleHandler().rDetData), this));
                        }
                        break;
                    case 1:
                        msgBox = new MessageBox();
                        msgBox
                                .initQuery(Strings
                                        .getString(R.string.wedding_tip15));
                        activity.show(new TipActivity(msgBox, this));
                        break;
                }
            }
        } else if (obj == msgBox) {
            // The confirm box is destroyed whatever the answer, so a non-zero event closes it
            // without sending anything.
            msgBox.destroy();
            msgBox = null;
            if (eventResult.event == 0) {
                // If the hero's tickets are below `divorceCost`, a charge prompt is shown instead
                // of a request. For example, 30 tickets against a cost of 50 opens the charge box.
                if (HeroData.getInstance().ticket < weddingHandler.divorceCost) {
                    chargeBox = new MessageBox();
                    chargeBox.initQuery(Strings
                            .getString(R.string.wedding_tip17));
                    activity.show(new TipActivity(chargeBox, this));
                } else {
                    weddingHandler.divorceEnable = false;
                    // The text typed into the edit box is sent along with the divorce request. The
                    // reply is picked up in `doing()` through `divorceEnable`.
                    weddingHandler.reqDivorce(editText.getInputStr());
                    WaitingShow.show();
                }
            }
        } else if (obj == chargeBox) {
            chargeBox.destroy();
            chargeBox = null;
            if (eventResult.event == 0) {
                // Other views are hidden before the payment screen is opened over this activity.
                MainCanvas.getInstance().hideOtherView();
                FactoryChannel.showPay(activity);
            }
        }
    }

    @Override
    public void pointerDragged(int x, int y) {
        super.pointerDragged(x, y);
        btnLayout.pointerDragged(x, y);
    }

    @Override
    public boolean pointerPressed(int x, int y) {
        // The button layout sees the press first, but the return value comes from the base
        // `Control`.
        btnLayout.pointerPressed(x, y);
        return super.pointerPressed(x, y);
    }

    @Override
    public void pointerReleased(int x, int y) {
        super.pointerReleased(x, y);
        btnLayout.pointerReleased(x, y);
    }

    private IAbsoluteLayoutItem btn_drawAbsoluteLayoutItem = new IAbsoluteLayoutItem() {
        @Override
        public void drawLayoutItem(Graphics g, int index, int x, int y, int width, int height, boolean isDown) {
            switch (index) {
                case 0:
                    // `btn_4t_y` holds two states stacked vertically: the top half is drawn when
                    // not pressed and the bottom half when pressed. Its centre is placed on the
                    // button's centre.
                    HighGraphics.drawImage(g, btn_4t_y, x + width / 2, y + height / 2, 0, isDown ? btn_4t_y
                            .getHeight() / 2 : 0, btn_4t_y.getWidth(), btn_4t_y.getHeight() / 2, Graphics.HCENTER
                            | Graphics.VCENTER);
                    HighGraphics.drawImage(g, h_check_text, width / 2 + x, height / 2 + y, Graphics.HCENTER
                            | Graphics.VCENTER);
                    break;
                case 1:
                    HighGraphics.drawImage(g, s_btn1, width / 2 + x, height / 2 + y, Graphics.HCENTER
                            | Graphics.VCENTER);
                    HighGraphics.drawImage(g, ui_jh_lhpic, width / 2 + x, height / 2 + y, Graphics.HCENTER
                            | Graphics.VCENTER);
                    // The label sits 20 pixels above the button centre, over the picture drawn on
                    // the line before.
                    HighGraphics.drawImage(g, ui_but_lhtext, width / 2 + x, height / 2 + y - 20, Graphics.HCENTER
                            | Graphics.VCENTER);
                    break;
            }
        }
    };

    public void setIEventCallback(IEventCallback eventCallback) {
        // Stores the listener in the `eventCallback` field inherited from `Control`. `doing()`
        // uses it to report a finished divorce.
        this.eventCallback = eventCallback;
    }

    public void resume() {
        // Passes resume on to the text box so its input state is restored.
        editText.resume();
    }
}

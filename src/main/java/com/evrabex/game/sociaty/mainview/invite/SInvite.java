/*
 * Pops up a box at (221, 165), 347 by 215, with a name field and three buttons. Index 0 opens a
 * role picker, index 1 sends an invite for the typed name, and index 2 asks the listener to close
 * the box. An invite request, whether from the field or the picker, clears the handler's
 * inviteJoinSociatyEnable flag, calls reqInviteJoinSociaty and shows the waiting indicator.
 * doing() polls that flag each tick and, once it turns true, hides the indicator and clears the
 * flag again. Images are loaded in the constructor and recycled in destroy.
 */
package com.evrabex.game.sociaty.mainview.invite;

import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.game.square.CRoleSelect;
import com.evrabex.game.square.edit.EditTextShow;
import com.evrabex.game.user.show.rolelist.data.NoSociatyListData;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.SociatyHandler;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.popbox.PopBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SInvite extends PopBox implements IEventCallback {
    private Image s_text53;
    private Image smithy_btn_buy;
    private Image btn_text_ok_cancel;
    private Image btn_2t_green;
    private Image btn_2t_red;
    private Image s_text54;
    private Image s_text55;
    private EditTextShow editText;
    private ButtonLayout btnLayout;
    private SociatyHandler sociatyHandler;
    private CRoleSelect cRoleSelect;

    /**
     * Each button image is a vertical two-frame strip, so the source y is h (the lower frame) when
     * focused and 0 otherwise; init gives each button half the image height. btn_text_ok_cancel is
     * a 2 by 2 grid: the left column is for index 1 and the right column for index 2, with the
     * upper row unfocused and the lower row focused.
     */
    private IAbsoluteLayoutItem btnItem = new IAbsoluteLayoutItem() {
        @Override
        public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean focus) {
            switch (index) {
                case 0:
                    // 查找
                    HighGraphics.drawImage(g, smithy_btn_buy, x, y,
                            0, focus ? h : 0, w, h);
                    HighGraphics.drawImage(g, s_text54, x + w / 2, y + h / 2, Graphics.HCENTER | Graphics.VCENTER);
                    break;
                case 1:
                    // 确定
                    HighGraphics.drawImage(g, btn_2t_green, x, y,
                            0, focus ? h : 0, w, h);
                    HighGraphics.drawImage(g, btn_text_ok_cancel, x + w / 2, y + h / 2,
                            0, focus ? btn_text_ok_cancel.getHeight() / 2 : 0,
                            btn_text_ok_cancel.getWidth() / 2, btn_text_ok_cancel.getHeight() / 2,
                            Graphics.HCENTER | Graphics.VCENTER);

                    break;
                case 2:
                    //取消
                    HighGraphics.drawImage(g, btn_2t_red, x, y,
                            0, focus ? h : 0, w, h);
                    HighGraphics.drawImage(g, btn_text_ok_cancel, x + w / 2, y + h / 2,
                            btn_text_ok_cancel.getWidth() / 2, focus ? btn_text_ok_cancel.getHeight() / 2 : 0,
                            btn_text_ok_cancel.getWidth() / 2, btn_text_ok_cancel.getHeight() / 2,
                            Graphics.HCENTER | Graphics.VCENTER);
                    break;
                default:
                    break;
            }
        }
    };

    public SInvite() {
        setBoxRectangle(221, 165, 347, 215);

        s_text53 = ImagesUtil.createImage(R.drawable.s_text53);
        smithy_btn_buy = ImagesUtil.createImage(R.drawable.smithy_btn_buy);
        btn_text_ok_cancel = ImagesUtil.createImage(R.drawable.btn_text_ok_cancel);
        btn_2t_green = ImagesUtil.createImage(R.drawable.btn_2t_green);
        btn_2t_red = ImagesUtil.createImage(R.drawable.btn_2t_red);
        s_text54 = ImagesUtil.createImage(R.drawable.s_text54);
        s_text55 = ImagesUtil.createImage(R.drawable.s_text55);
        // Offsets are taken from the box origin rectX/rectY, which are read here after
        // setBoxRectangle. The field spans 197 px starting at rectX + 44.
        editText = new EditTextShow("", new Rectangle(rectX + 44, rectY + 88, 197, 32), 10);
        editText.setBackGround(R.drawable.s_bg29);
        editText.setHintStr(Strings.getString(R.string.sociaty_invitetip1), 0xff578fc2);
        editText.setTextColor(0xffffffff);
        btnLayout = new ButtonLayout(null, btnItem);
        btnLayout.setIEventCallback(this);
        btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
        sociatyHandler = ConnPool.getSociatyHandler();
        boxes.loadBoxPop2();
        boxes.loadBoxQ4();
        init();
    }

    private void init() {
        // The search button sits on the field's row (rectY + 87 against 88) and starts at rectX +
        // 248, which is 7 px right of the field's end at 44 + 197 = 241.
        btnLayout.addItem(new Rectangle(rectX + 248, rectY + 87, smithy_btn_buy.getWidth(), smithy_btn_buy.getHeight() / 2));
        btnLayout.addItem(rectX + 36, rectY + 159, btn_2t_green.getWidth(), btn_2t_green.getHeight() / 2); // ok
        btnLayout.addItem(rectX + 237, rectY + 159, btn_2t_red.getWidth(), btn_2t_red.getHeight() / 2); // cancel
    }

    @Override
    public void destroy() {
        super.destroy();
        // s_text53 stands for all seven images, which are loaded and nulled together. A second
        // destroy skips the recycling but still runs the two calls below.
        if (s_text53 != null) {
            s_text53.recycle();
            s_text53 = null;
            smithy_btn_buy.recycle();
            smithy_btn_buy = null;
            btn_text_ok_cancel.recycle();
            btn_text_ok_cancel = null;
            btn_2t_green.recycle();
            btn_2t_green = null;
            btn_2t_red.recycle();
            btn_2t_red = null;
            s_text54.recycle();
            s_text54 = null;
            s_text55.recycle();
            s_text55 = null;
        }
        editText.destroy();
        btnLayout.removeALl();
    }

    @Override
    public void doing() {
        // Runs every tick; a true flag ends the wait started by an invite request.
        if (sociatyHandler.inviteJoinSociatyEnable) {
            WaitingShow.cancel();
            sociatyHandler.inviteJoinSociatyEnable = false;
        }
    }

    @Override
    public void draw(Graphics g) {
        super.draw(g);
        boxes.draw(g, (byte) 54, rectX, rectY, rectW, rectH);
        boxes.draw(g, (byte) 56, rectX + 17, rectY + 37, rectW - 34, rectH - 105);
        HighGraphics.drawImage(g, s_text53, rectX + rectW / 2, rectY + 12, Graphics.HCENTER);
        HighGraphics.drawImage(g, s_text55, rectX + 26, rectY + 46);
        btnLayout.draw(g);
    }

    @Override
    public void eventCallback(EventResult result, Object target) {
        if (target == btnLayout) {
            if (result.event == 0x00) {
                int value = result.value;
                switch (value) {
                    case 0:
                        // The picker is shown in a TipActivity with this as its callback. Events
                        // whose target is cRoleSelect are handled in the branch below.
                        cRoleSelect = new CRoleSelect((byte) 0, new NoSociatyListData((byte) 2));
                        activity.show(new TipActivity(cRoleSelect, this));
                        break;
                    case 1:
                        // An empty name only posts a message, and no request is sent.
                        if (editText.getInputStr().equals("")) {
                            MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.sociaty_invitetip2)));
                        } else {
                            // Clearing the flag first stops a true value left over from an earlier
                            // request from ending this wait at once in doing().
                            sociatyHandler.inviteJoinSociatyEnable = false;
                            sociatyHandler.reqInviteJoinSociaty(editText.getInputStr());
                            WaitingShow.show();
                        }
                        break;
                    case 2:
                        // Event 1 is sent with this box as target; SPopActivity destroys the box
                        // when it relays event 1.
                        if (eventCallback != null)
                            eventCallback.eventCallback(new EventResult(1), this);// 1 表示关闭弹框
                        break;
                    default:
                        break;
                }
            }
        } else if (target == cRoleSelect) {
            // Only event 0 sends the invite, using the picker's selectName. Any event from the
            // picker ends with the picker destroyed and cleared, so the next search builds a new
            // one.
            if (result.event == 0x00) {
                sociatyHandler.inviteJoinSociatyEnable = false;
                sociatyHandler.reqInviteJoinSociaty(cRoleSelect.selectName);
                WaitingShow.show();
            }
            cRoleSelect.destroy();
            cRoleSelect = null;
        }
    }

    @Override
    public void pointerDragged(int x, int y) {
        btnLayout.pointerDragged(x, y);
    }

    @Override
    public boolean pointerPressed(int x, int y) {
        btnLayout.pointerPressed(x, y);
        return super.pointerPressed(x, y);
    }

    @Override
    public void pointerReleased(int x, int y) {
        super.pointerReleased(x, y);
        btnLayout.pointerReleased(x, y);
    }

    @Override
    public void resume() {
        editText.resume();
    }
}

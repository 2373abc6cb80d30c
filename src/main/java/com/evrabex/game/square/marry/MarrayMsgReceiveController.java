/*
 * Shows a mail icon for a pending marriage invite and handles it through a lazily created
 * singleton. `setCanShow(true)` shows the icon and starts a timer. After 500 seconds without a
 * tap, `doing()` hides the icon and sends a cancel-invite request. A press that starts and ends
 * inside the icon's rectangle hides it and asks the server to check the invite. When `doing()`
 * sees a successful reply, it opens a `ReceiveMarryInviteBox` in the current activity.
 * `setOrderShow(false)` hides the icon and turns off `_canShow`.
 */
package com.evrabex.game.square.marry;

import com.dorvafen.platform.R;
import com.evrabex.common.Rectangle;
import com.evrabex.game.GameController;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.WeddingHandler;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.ActivityController;
import com.evrabex.window.TipActivity;
import com.evrabex.window.WaitingShow;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MarrayMsgReceiveController {

    public static MarrayMsgReceiveController instance;

    private boolean _canShow;

    private Image ui_jh_mail = ImagesUtil.createImage(R.drawable.ui_jh_mail);
    /**
     * The tap area is a fixed 70 by 70 pixel screen rectangle, and the icon is centred in it.
     */
    private Rectangle rect = new Rectangle(715, 326, 70, 70);
    private boolean isPressed;
    private long startTime;
    /**
     * Counted in milliseconds against `System.currentTimeMillis()`, so 500 * 1000 is 500 seconds.
     */
    private static final int MAX_TIME = 500 * 1000;
    private WeddingHandler weddingHandler = ConnPool.getWeddingHandler();

    private boolean _orderShow = true;

    public static MarrayMsgReceiveController getInstance() {
        if (instance == null) {
            instance = new MarrayMsgReceiveController();
        }
        return instance;
    }

    private void reqCheckInviteMsg() {
        weddingHandler.checkMarrayInviteMsgEnable = false;
        weddingHandler.reqCheckMarrayMsg();
        WaitingShow.show();
    }

    private void showReceiveBox() {
        ((ActivityController) GameController.getInstance().getCurrentController()).getCurrent()
                .show(new TipActivity(new ReceiveMarryInviteBox(), null));
    }

    /**
     * Clearing `instance` makes the next `getInstance()` build a new controller, which reloads the
     * icon.
     */
    public void destroy() {
        ui_jh_mail.recycle();
        ui_jh_mail = null;
        instance = null;
    }

    public void doing() {
        if (weddingHandler.checkMarrayInviteMsgEnable) {
            weddingHandler.checkMarrayInviteMsgEnable = false;
            WaitingShow.cancel();
            // The invite box opens only for option 0. Any other reply just closes the waiting
            // indicator.
            if (weddingHandler.checkMarrayInviteMsgOption == 0) {
                showReceiveBox();
            }
        }
        if (_canShow) {
            // Once expired, `_canShow` is turned off before the cancel request, so the cancel is
            // sent only once.
            if (System.currentTimeMillis() - startTime > MAX_TIME) {
                _canShow = false;
                ConnPool.getWeddingHandler().cancelInviteEnable = false;
                ConnPool.getWeddingHandler().reqCancelInvite();
            }
        }
    }

    public void draw(Graphics g) {
        if (_canShow && _orderShow) {
            HighGraphics.drawImage(g, ui_jh_mail, rect.x + rect.w / 2, rect.y + rect.h / 2, Graphics.HCENTER
                    | Graphics.VCENTER);
        }
    }

    public boolean pointerDragged(int x, int y) {
        if (_canShow && _orderShow) {
            if (Rectangle.isIn(x, y, rect)) {
                isPressed = true;
            } else {
                isPressed = false;
            }
        }
        return isPressed;
    }

    public boolean pointerPressed(int x, int y) {
        if (_canShow && _orderShow) {
            if (Rectangle.isIn(x, y, rect)) {
                isPressed = true;
            } else {
                isPressed = false;
            }
        }
        return isPressed;
    }

    /**
     * Returns true only for a tap that both started and ended on the icon while it was shown.
     * Every other path resets `isPressed`, so a stale press cannot carry over.
     */
    public boolean pointerReleased(int x, int y) {
        boolean r = false;
        if (_canShow && _orderShow) {
            if (Rectangle.isIn(x, y, rect) && isPressed) {
                _canShow = false;
                isPressed = false;
                reqCheckInviteMsg();
                r = true;
            } else {
                isPressed = false;
            }
        } else {
            isPressed = false;
        }
        return r;
    }

    public void setCanShow(boolean canShow) {
        // Enabling restarts the expiry timer, while disabling leaves `startTime` as it was.
        this._canShow = canShow;
        if (this._canShow) {
            startTime = System.currentTimeMillis();
        }
    }

    public void setOrderShow(boolean orderShow) {
        this._orderShow = orderShow;
        if (!this._orderShow) {
            this._canShow = false;
        }
    }
}

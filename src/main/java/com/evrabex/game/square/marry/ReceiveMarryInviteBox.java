/*
 * Shows a full-screen popup for an incoming marriage invitation, with the player's name, the
 * inviter's name and message, a countdown, the ring item, the inviter's avatar, and accept and
 * decline buttons. The constructor loads images, builds the layout from a UI editor resource and
 * registers four button rectangles. The order of those rectangles fixes the indices that both the
 * button drawer and eventCallback switch on. Each frame, doing() polls flags on the shared wedding
 * and role handlers and closes the box on timeout or when the accept or cancel flag turns true.
 * Touch input goes to the button layout, which reports presses back through eventCallback.
 */
package com.evrabex.game.square.marry;

import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.role.HeroData;
import com.evrabex.data.role.avatar.SmallAvatar;
import com.evrabex.game.square.community.CRoleEActivity;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.WeddingHandler;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.avatar.AvatarArray;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;
import com.evrabex.window.TipActivity;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.popbox.ItemInfoBox;
import com.evrabex.window.control.popbox.PopBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;
import com.evrabex.window.uieditor.IDrawUIEditor;
import com.evrabex.window.uieditor.UIEditor;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ReceiveMarryInviteBox extends PopBox implements IDrawUIEditor, IEventCallback {

    /**
     * Non-null only while the ring's detail popup is open; eventCallback destroys it and clears it
     * when that popup reports back.
     */
    private ItemInfoBox itemInfoBox;

    private Image ui_jh_letter;
    private Image ui_jh_balloon1;
    private Image ui_jh_balloon2;
    private Image ui_jh_dear;
    private Image ui_jh_xzzs;

    private Image btn_2t_green;
    private Image btn_2t_red;

    private Image item_selected_bg_02;
    private Image s_text74;
    private Image item_q_type;

    private Image avatar_man;
    private Image avatar_woman;

    private WeddingHandler weddingHandler;
    private UIEditor uiEditor;
    private ButtonLayout btnLayout;

    /**
     * Start of the last whole second not yet subtracted from maxTime; it advances in whole-second
     * steps so leftover milliseconds carry over.
     */
    private long startTickTime;
    /**
     * Seconds left before the box closes itself, copied from the handler's remainSeconds at
     * construction and reduced only while slot 31 is being drawn.
     */
    private int maxTime;

    private SmallAvatar smallAvatar;

    public ReceiveMarryInviteBox() {
        ui_jh_letter = ImagesUtil.createImage(R.drawable.ui_jh_letter);
        ui_jh_balloon1 = ImagesUtil.createImage(R.drawable.ui_jh_balloon1);
        ui_jh_balloon2 = ImagesUtil.createImage(R.drawable.ui_jh_balloon2);
        ui_jh_dear = ImagesUtil.createImage(R.drawable.ui_jh_dear);
        ui_jh_xzzs = ImagesUtil.createImage(R.drawable.ui_jh_xzzs);

        btn_2t_green = ImagesUtil.createImage(R.drawable.btn_2t_green);
        btn_2t_red = ImagesUtil.createImage(R.drawable.btn_2t_red);

        item_selected_bg_02 = ImagesUtil.createImage(R.drawable.item_selected_bg_02);
        s_text74 = ImagesUtil.createImage(R.drawable.s_text74);
        item_q_type = ImagesUtil.createImage(R.drawable.item_q_type);

        avatar_man = ImagesUtil.createImage(R.drawable.avatar_man);
        avatar_woman = ImagesUtil.createImage(R.drawable.avatar_woman);

        weddingHandler = ConnPool.getWeddingHandler();
        setBoxRectangle(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
        uiEditor = new UIEditor("/ui/marry_invite_box", this);
        uiEditor.initImages(new Image[]{ui_jh_letter, ui_jh_balloon1, ui_jh_balloon2, ui_jh_dear, ui_jh_xzzs});
        btnLayout = new ButtonLayout(null, btn_drawLayoutItem);
        btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
        btnLayout.setIEventCallback(this);

        startTickTime = System.currentTimeMillis();
        maxTime = weddingHandler.remainSeconds;

        // The order here sets the layout indices: 0 is the ring slot, 1 accept, 2 decline, 3 the
        // avatar. drawLayoutItem and eventCallback rely on this order, so reordering these calls
        // swaps what the buttons draw and do.
        btnLayout.addItem(uiEditor.getRectWidget(32).getRectangle());
        btnLayout.addItem(uiEditor.getRectWidget(35).getRectangle());
        btnLayout.addItem(uiEditor.getRectWidget(36).getRectangle());
        btnLayout.addItem(uiEditor.getRectWidget(33).getRectangle());
        // Clears both result flags so a flag left over from an earlier exchange does not close the
        // new box on its first doing() call.
        weddingHandler.receiveInviteEnable = false;
        weddingHandler.cancelInviteEnable = false;
        // Builds the inviter's avatar with the gender opposite the hero's: hero gender 0 gives 1,
        // and any other value gives 0.
        smallAvatar = new SmallAvatar(weddingHandler.inviteId, (byte) (HeroData.getInstance().gender == 0 ? 1 : 0));
        AvatarArray.getInstance().put(smallAvatar.getAvatarBin());
        weddingHandler.cancelInviteEnable = false;
    }

    public void destroy() {
        super.destroy();
        // Every image and the avatar are created together in the constructor, so a single null
        // check on the first image guards all of them; a second destroy call skips the recycling.
        if (ui_jh_letter != null) {
            ui_jh_letter.recycle();
            ui_jh_letter = null;
            ui_jh_balloon1.recycle();
            ui_jh_balloon1 = null;
            ui_jh_balloon2.recycle();
            ui_jh_balloon2 = null;
            ui_jh_dear.recycle();
            ui_jh_dear = null;
            ui_jh_xzzs.recycle();
            ui_jh_xzzs = null;
            btn_2t_green.recycle();
            btn_2t_green = null;
            btn_2t_red.recycle();
            btn_2t_red = null;
            item_selected_bg_02.recycle();
            item_selected_bg_02 = null;
            s_text74.recycle();
            s_text74 = null;
            item_q_type.recycle();
            item_q_type = null;

            avatar_man.recycle();
            avatar_man = null;
            avatar_woman.recycle();
            avatar_woman = null;
            smallAvatar.destroy();
        }
        btnLayout.removeALl();
    }

    public void doing() {
        // The three close conditions are checked independently, so more than one can fire in the
        // same frame.
        if (maxTime <= 0) {
            closeBox();
        }
        if (weddingHandler.receiveInviteEnable) {
            weddingHandler.receiveInviteEnable = false;
            closeBox();
        }
        if (weddingHandler.cancelInviteEnable) {
            weddingHandler.cancelInviteEnable = false;
            closeBox();
        }
        // Set once the friend-details request from button 3 is answered. The waiting indicator is
        // cancelled either way, but the role view opens only when the option is 0.
        if (ConnPool.getRoleHandler().friendsDetailEnable) {
            ConnPool.getRoleHandler().friendsDetailEnable = false;
            WaitingShow.cancel();
            if (ConnPool.getRoleHandler().friendsDetailOption == 0) {
                activity.show(new TipActivity(new CRoleEActivity(200, 44, ConnPool.getRoleHandler().rDetData), this));
            }
        }
    }


    public void draw(Graphics g) {
        super.draw(g);
        uiEditor.draw(g);
        btnLayout.draw(g);
    }


    public void drawUIEditor(Graphics g, short index, int x, int y, short w, short h) {
        switch (index) {
            // Slot 29 shows the hero's own name, 30 the inviter's message wrapped to the slot
            // width, and 34 the inviter's name centred in its slot.
            case 29:
                HighGraphics.drawString(g, HeroData.getInstance().name, x, y, 0x00ffffff);
                break;
            case 30:
                MultiText.parse(weddingHandler.loveContent, SimpleUtil.SMALL_FONT, w).draw(g, x, y, SimpleUtil.SMALL_FONT_HEIGHT, 0x00ffffff);
                break;
            case 34:
                HighGraphics.drawString(g, weddingHandler.inviteName, x + w / 2, y + (h - SimpleUtil.SMALL_FONT_HEIGHT) / 2 + 2, 1, 0x00ffffff);
                break;
            case 31:
                // count the remaining time down by every whole second elapsed; the remainder carries over
                if (System.currentTimeMillis() - startTickTime > 1000) {
                    // Example: 2500 ms since startTickTime gives passed = 2, so startTickTime
                    // moves ahead 2000 ms and maxTime drops by 2, keeping 500 ms for the next
                    // frame. Because the test is strictly greater than 1000, exactly 1000 ms waits
                    // one more frame.
                    int passed = (int) ((System.currentTimeMillis() - startTickTime) / 1000);
                    startTickTime += passed * 1000L;
                    maxTime -= passed;
                }
                // Example: maxTime 125 gives m = 2 and s = 5, formatted through the wedding_tip5
                // string.
                int m = maxTime / 60;
                int s = maxTime % 60;
                g.setFont(SimpleUtil.SSMALL_FONT);
                HighGraphics.drawString(g, Strings.format(R.string.wedding_tip5, m, s)
                        , x + w / 2, y + (h - SimpleUtil.SSMALL_FONT_HEIGHT) / 2, 1, 0x008a350c);
                // Restores the small font so later drawing is not left with the smaller countdown
                // font.
                g.setFont(SimpleUtil.SMALL_FONT);
                break;
        }
    }

    public void eventCallback(EventResult result, Object source) {
        if (source == btnLayout) {
            // Event 0 is a button press, and result.value is the layout index registered in the
            // constructor.
            switch (result.event) {
                case 0:
                    switch (result.value) {
                        case 0:
                            // The ring slot opens a detail popup only when the handler holds a
                            // ring item; otherwise the press does nothing.
                            if (weddingHandler.ringItemValue != null) {
                                itemInfoBox = new ItemInfoBox(weddingHandler.ringItemValue);
                                itemInfoBox.init((byte) 0);
                                activity.show(new TipActivity(itemInfoBox, this));
                            }
                            break;
                        case 1:
                            // The flag is cleared before the request so doing() closes the box
                            // only once this request's result sets it again.
                            weddingHandler.receiveInviteEnable = false;
                            weddingHandler.reqReceiveInvite();
                            break;
                        case 2:
                            weddingHandler.cancelInviteEnable = false;
                            weddingHandler.reqCancelInvite();
                            break;
                        case 3:
                            ConnPool.getRoleHandler().friendsDetailEnable = false;
                            // Asks for the inviter's details and shows a waiting indicator, which
                            // doing() cancels when the reply flag is set.
                            ConnPool.getRoleHandler().reqFriendsDetail(weddingHandler.inviteId);
                            WaitingShow.show();
                            break;
                    }
                    break;
            }
        } else if (source == itemInfoBox) {
            itemInfoBox.destroy();
            itemInfoBox = null;
        }
    }

    public void pointerDragged(int x, int y) {
        btnLayout.pointerDragged(x, y);
    }

    public boolean pointerPressed(int x, int y) {
        btnLayout.pointerPressed(x, y);
        // The layout sees the press first; the return value comes from the PopBox handling.
        return super.pointerPressed(x, y);
    }

    public void pointerReleased(int x, int y) {
        btnLayout.pointerReleased(x, y);
    }


    private IAbsoluteLayoutItem btn_drawLayoutItem = new IAbsoluteLayoutItem() {
        // Index matches the order of the addItem calls in the constructor; each item is drawn
        // centred in its rectangle.
        public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isPressed) {
            switch (index) {
                case 0:
                    // The background sheet holds two 82-pixel-wide frames, with the pressed frame
                    // starting at x = 83.
                    HighGraphics.drawImage(g, item_selected_bg_02, x + w / 2, y + h / 2, isPressed ? 83 : 0, 0, 82,
                            item_selected_bg_02.getHeight(), 3);
                    if (weddingHandler.ringItemValue != null) {
                        // item_q_type is five equal rows stacked vertically, and quality 1 to 5
                        // selects row quality-1. Example: quality 3 on a 100-pixel-high sheet
                        // draws rows 40 to 59.
                        HighGraphics.drawImage(g, item_q_type, x + w / 2, y + h / 2, 0, (weddingHandler.ringItemValue.getItemBase().getQuality() - 1) * (item_q_type.getHeight() / 5)
                                , item_q_type.getWidth(), item_q_type.getHeight() / 5, 3);
                        weddingHandler.ringItemValue.getItemBase().di.draw(g, w / 2 + x, h / 2 + y, 3);
                    }
                    break;
                case 1:
                    // The top half of the button image is the normal state and the bottom half the
                    // pressed state.
                    HighGraphics.drawImage(g, btn_2t_green, x + w / 2, y + h / 2, 0, isPressed ? btn_2t_green.getHeight() / 2 : 0, btn_2t_green.getWidth(),
                            btn_2t_green.getHeight() / 2, 3);
                    // The top half of s_text74 is the accept label.
                    HighGraphics.drawImage(g, s_text74, x + w / 2, y + h / 2, 0, 0, s_text74.getWidth(), s_text74.getHeight() / 2, 3);
                    break;
                case 2:
                    HighGraphics.drawImage(g, btn_2t_red, x + w / 2, y + h / 2, 0, isPressed ? btn_2t_green.getHeight() / 2 : 0, btn_2t_green.getWidth(),
                            btn_2t_green.getHeight() / 2, 3);
                    // The bottom half of s_text74 is the decline label.
                    HighGraphics.drawImage(g, s_text74, x + w / 2, y + h / 2, 0, s_text74.getHeight() / 2, s_text74.getWidth(), s_text74.getHeight() / 2, 3);
                    break;
                case 3:
                    smallAvatar.draw(g, w / 2 + x, h / 2 + y, false);
                    break;
            }
        }
    };

}

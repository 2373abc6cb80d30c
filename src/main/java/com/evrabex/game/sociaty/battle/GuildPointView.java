/*
 * Shows the guild stronghold map and lets the player ask to bid on a stronghold. init sends a
 * point-list request and adds the chat button (layout index 0) and the back button (index 1).
 * doing then polls flags on the shared SociatyHandler: once the list has arrived it adds one
 * layout item per stronghold, and when a bid-status reply comes in it opens a bidding dialog.
 * Because the two buttons are added first, layout index n maps to stronghold list index n - 2 in
 * both drawing and tap handling.
 */
package com.evrabex.game.sociaty.battle;

import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.sociaty.battle.EGuildStatus;
import com.evrabex.data.sociaty.battle.GuildPoint;
import com.evrabex.data.sociaty.battle.GuildPointList;
import com.evrabex.game.user.chat.ChatRoom;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.SociatyHandler;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.Activity;
import com.evrabex.window.TipActivity;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 抢占据点界面
 *
 *
 */
public class GuildPointView extends Activity implements IEventCallback,
        IAbsoluteLayoutItem {

    /**
     * Scratch reference that drawLayoutItem reuses for the stronghold being drawn; afterwards it
     * holds whichever point was drawn last.
     */
    GuildPoint point = null;
    private Image as_back_btn;
    private Image bg;
    private Image guild_vs;
    private Image guild_point_name_bg;
    private Image guild_ghz_zdz;
    /**
     * List index (not pointID) of the stronghold last tapped. eventCallback sets it, and doing
     * reads it back to pick the icon and name images for the bidding dialog.
     */
    private byte currentPointID;
    private SociatyHandler sociatyHandler;
    /**
     * Keeps the stronghold layout items from being added more than once; it is set after the first
     * doing pass that sees the point list.
     */
    private boolean inited;

    private ButtonLayout btnLayout;

    public GuildPointView() {
        as_back_btn = ImagesUtil.createImage(R.drawable.as_back_btn);
        bg = ImagesUtil.createImage(R.drawable.guild_point);
        guild_vs = ImagesUtil.createImage(R.drawable.guild_vs);
        guild_point_name_bg = ImagesUtil
                .createImage(R.drawable.guild_point_name_bg);
        guild_ghz_zdz = ImagesUtil.createImage(R.drawable.guild_ghz_zdz);
        sociatyHandler = ConnPool.getSociatyHandler();
        // One full-screen layout holds every tappable item; it calls drawLayoutItem to paint each
        // item and reports taps to eventCallback on this view.
        btnLayout = new ButtonLayout(null, this);
        btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
        btnLayout.setIEventCallback(this);
    }

    @Override
    public void back() {
        // The system back action tears down the same state as the on-screen back button but opens
        // no other view.
        destroy();
    }

    /**
     * Recycles the images and empties the layout. The whole block is keyed on as_back_btn, so a
     * second call finds it null and does nothing, and the other images are treated as live
     * whenever as_back_btn is.
     */
    public void clear() {
        if (as_back_btn != null) {
            as_back_btn.recycle();
            as_back_btn = null;
            bg.recycle();
            bg = null;
            guild_vs.recycle();
            guild_point_name_bg.recycle();
            guild_vs = null;
            guild_point_name_bg = null;
            btnLayout.removeALl();
            guild_ghz_zdz.recycle();
            guild_ghz_zdz = null;
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // Releases the multi-role battle data kept on the shared handler; multBattleVo is released
        // in the same branch, so it is taken to be non-null whenever multRole is.
        if (sociatyHandler.multRole != null) {
            sociatyHandler.multRole.destroy();
            sociatyHandler.multRole = null;
            sociatyHandler.multBattleVo.destroy();
            sociatyHandler.multBattleVo = null;
        }
        if (sociatyHandler.singleBattleVo != null) {
            sociatyHandler.singleBattleVo.destroy();
            sociatyHandler.singleBattleVo = null;
        }
        // Images are released last, after super.destroy and the handler data.
        clear();
    }

    @Override
    public void doing() {
        // init clears the point flag before sending the request, so this runs only after the reply
        // sets it again; inited then keeps later frames from appending duplicate items.
        if (!inited && sociatyHandler.point) {
            WaitingShow.cancel();

            GuildPointList guildPointList = sociatyHandler.pointList;
            for (int i = 0; i < guildPointList.pointList.size(); i++) {
                GuildPoint pointList = guildPointList.pointList.get(i);
                // Each hit area is the icon size, with height extended by 2 pixels plus the name
                // plate height, so tapping the name below the icon also selects the point; items
                // land at layout index i + 2.
                btnLayout
                        .addItem(pointList.xPos, pointList.yPos,
                                pointList.width, pointList.height + 2
                                        + guild_point_name_bg.getHeight());
            }
            inited = true;
        }
        // Bid-status reply: the flag is reset first, so the dialog opens only once per reply.
        if (sociatyHandler.hasBidStatus) {
            sociatyHandler.hasBidStatus = false;
            WaitingShow.cancel();
            // opt 1 opens the bidding dialog; opt 0, 2, 3 and 4 all open the success dialog with
            // the same images. Any other value only closes the wait indicator. Both dialogs get
            // this view as their callback.
            if (sociatyHandler.guildBidStatus.opt == 1) {
                show(new TipActivity(new BiddingBox(currentPointID,
                        sociatyHandler.pointList.pointList
                                .get(currentPointID).icon.getImg(),
                        sociatyHandler.pointList.pointList
                                .get(currentPointID).iconName
                                .getImg()), this));
            } else if (sociatyHandler.guildBidStatus.opt == 2) {
                show(new TipActivity(new BiddingSuccessBox(currentPointID,
                        sociatyHandler.pointList.pointList
                                .get(currentPointID).icon.getImg(),
                        sociatyHandler.pointList.pointList
                                .get(currentPointID).iconName
                                .getImg()), this));
            } else if (sociatyHandler.guildBidStatus.opt == 3) {
                show(new TipActivity(new BiddingSuccessBox(currentPointID,
                        sociatyHandler.pointList.pointList
                                .get(currentPointID).icon.getImg(),
                        sociatyHandler.pointList.pointList
                                .get(currentPointID).iconName
                                .getImg()), this));
            } else if (sociatyHandler.guildBidStatus.opt == 4) {
                show(new TipActivity(new BiddingSuccessBox(currentPointID,
                        sociatyHandler.pointList.pointList
                                .get(currentPointID).icon.getImg(),
                        sociatyHandler.pointList.pointList
                                .get(currentPointID).iconName
                                .getImg()), this));
            } else if (sociatyHandler.guildBidStatus.opt == 0) {
                show(new TipActivity(new BiddingSuccessBox(currentPointID,
                        sociatyHandler.pointList.pointList
                                .get(currentPointID).icon.getImg(),
                        sociatyHandler.pointList.pointList
                                .get(currentPointID).iconName
                                .getImg()), this));
            }
        }
        // After a successful bid, the contestable point becomes the one just won, so the next
        // paint shows that stronghold in colour and the others in grey.
        if (sociatyHandler.bided) {
            sociatyHandler.bided = false;
            sociatyHandler.pointList.curPoint = sociatyHandler.bidSuccessPointID;
        }
    }

    @Override
    public void drawLayoutItem(Graphics g, int idx, int x, int y, int w, int h,
                               boolean focus) {
        // Index 0 is drawn by the shared chat-button helper, which does not use the given
        // rectangle.
        switch (idx) {
            case 0:
                ImagesUtil.drawChatBtn(g);
                break;
            case 1:
                // The source x offset switches to w when the item is focused, so the image holds
                // the normal and focused frames side by side, each w wide; this matches init,
                // which gives the item half the image width.
                HighGraphics.drawImage(g, as_back_btn, x, y,
                        (focus ? w : 0), 0, w, h);
                break;
            default:
                break;
        }
        // Stronghold items; a point is drawn only once both its icon and its name image are
        // available.
        if (idx >= 2 && idx < sociatyHandler.pointList.pointList.size() + 2) {
            if (sociatyHandler.pointList.pointList.get(idx - 2).icon.getImg() != null
                    && sociatyHandler.pointList.pointList.get(idx - 2).iconName
                    .getImg() != null) {
                point = sociatyHandler.pointList.pointList.get(idx - 2);
                if (point.open) {
                    // While a contest is running (curPoint nonzero and state not NOT_START), only
                    // the point whose pointID equals curPoint is drawn in colour; otherwise every
                    // open point is.
                    if (sociatyHandler.pointList.curPoint != 0
                            && sociatyHandler.pointList.state != EGuildStatus.NOT_START) {
                        if (sociatyHandler.pointList.curPoint == point.pointID) {// 该城市可抢夺
                            HighGraphics.drawImage(g, point.icon.getImg(), x, y);
                            // The name plate is centred under the icon and overlaps its bottom by
                            // 8 pixels. For example, a 100-wide icon with an 80-wide plate puts
                            // the plate at x + 10, y + iconHeight - 8. The name text is centred
                            // the same way, 2 pixels lower.
                            HighGraphics
                                    .drawImage(
                                            g,
                                            guild_point_name_bg,
                                            x
                                                    + (point.icon.getImg()
                                                    .getWidth() - guild_point_name_bg
                                                    .getWidth()) / 2,
                                            y + point.icon.getImg().getHeight()
                                                    - 8);
                            HighGraphics
                                    .drawImage(
                                            g,
                                            point.iconName.getImg(),
                                            x
                                                    + (point.icon.getImg()
                                                    .getWidth() - point.iconName
                                                    .getImg().getWidth()) / 2,
                                            y + point.icon.getImg().getHeight()
                                                    - 6);
                        } else {// 不可抢夺
                            // Same layout as the colour case, drawn with the grey paint.
                            HighGraphics.drawImage(g, point.icon.getImg(), x, y, 20, UIUtil.getGrayPaint());
                            HighGraphics
                                    .drawImage(
                                            g,
                                            guild_point_name_bg,
                                            x
                                                    + (point.icon.getImg()
                                                    .getWidth() - guild_point_name_bg
                                                    .getWidth()) / 2,
                                            y + point.icon.getImg().getHeight()
                                                    - 8, 20, UIUtil.getGrayPaint());
                            HighGraphics
                                    .drawImage(
                                            g,
                                            point.iconName.getImg(),
                                            x
                                                    + (point.icon.getImg()
                                                    .getWidth() - point.iconName
                                                    .getImg().getWidth()) / 2,
                                            y + point.icon.getImg().getHeight()
                                                    - 6, 20, UIUtil.getGrayPaint());
                        }
                    } else {
                        HighGraphics.drawImage(g, point.icon.getImg(), x, y);
                        HighGraphics
                                .drawImage(
                                        g,
                                        guild_point_name_bg,
                                        x
                                                + (point.icon.getImg()
                                                .getWidth() - guild_point_name_bg
                                                .getWidth()) / 2,
                                        y + point.icon.getImg().getHeight() - 8);
                        HighGraphics
                                .drawImage(
                                        g,
                                        point.iconName.getImg(),
                                        x
                                                + (point.icon.getImg()
                                                .getWidth() - point.iconName
                                                .getImg().getWidth()) / 2,
                                        y + point.icon.getImg().getHeight() - 6);
                    }
                    // A point in state 1 gets an extra marker placed 5 pixels right of the centred
                    // name text and 20 pixels above the icon's bottom edge.
                    if (point.state == 1)
                        HighGraphics
                                .drawImage(
                                        g,
                                        guild_ghz_zdz,
                                        x
                                                + (point.icon.getImg()
                                                .getWidth() - point.iconName
                                                .getImg().getWidth()) / 2
                                                + point.iconName.getImg()
                                                .getWidth() + 5, y
                                                + point.icon.getImg().getHeight()
                                                - 20);// 领土争夺战
                } else {
                    // Points that are not open are always drawn grey, whatever the contest state.
                    HighGraphics.drawImage(g, point.icon.getImg(), x, y, 20, UIUtil.getGrayPaint());
                    HighGraphics.drawImage(g, guild_point_name_bg, x
                            + (point.icon.getImg().getWidth() - guild_point_name_bg
                            .getWidth()) / 2, y
                            + point.icon.getImg().getHeight() - 8, 20, UIUtil.getGrayPaint());
                    HighGraphics.drawImage(g, point.iconName.getImg(), x
                            + (point.icon.getImg().getWidth() - point.iconName
                            .getImg().getWidth()) / 2, y
                            + point.icon.getImg().getHeight() - 6, 20, UIUtil.getGrayPaint());
                }
            }
        }
    }

    @Override
    public void eventCallback(EventResult result, Object obj) {
        // Only tap events (event 0) coming from this view's own layout are handled.
        if (obj.equals(btnLayout) && result.event == 0) {
            switch (result.value) {
                case 0:
                    show(new ChatRoom());
                    break;
                case 1:
                    // The view is torn down before GuildVieView is shown, so the handler battle
                    // data and the images are already released.
                    destroy();
                    show(new GuildVieView());
                    break;
                default:
                    break;
            }
            if (result.value >= 2
                    && result.value < sociatyHandler.pointList.pointList.size() + 2) {
                currentPointID = (byte) (result.value - 2);
                // A tap asks for bid status only when no point is contestable (curPoint 0) or the
                // tapped point is the contestable one; other taps are ignored. Example: with
                // curPoint 5, tapping layout item 3 gives list index 1, and the request is sent
                // only if that entry's pointID is 5.
                if (sociatyHandler.pointList.curPoint == 0
                        || sociatyHandler.pointList.pointList
                        .get(currentPointID).pointID == sociatyHandler.pointList.curPoint) {
                    sociatyHandler
                            .reqBidStatus(sociatyHandler.pointList.pointList
                                    .get(currentPointID).pointID);
                    WaitingShow.show();
                }
            }
        }
    }

    @Override
    public void init() {
        // Clearing the flag before the request makes doing wait for this reply rather than
        // reacting to a stale one.
        sociatyHandler.point = false;
        sociatyHandler.reqGetPoint();
        WaitingShow.show();

        // Chat item at (10,10), using the image's full width but half its height.
        btnLayout.addItem(10, 10, ImagesUtil.imgChatButton.getWidth(),
                ImagesUtil.imgChatButton.getHeight() / 2);
        // Back item in the top-right corner, half the image width wide, matching the two-frame
        // drawing in drawLayoutItem.
        btnLayout.addItem(Consts.SCREEN_W - as_back_btn.getWidth() / 2, 0, as_back_btn
                .getWidth() / 2, as_back_btn.getHeight());
    }

    @Override
    public void paint(Graphics g) {
        // Background first, then the layout, which calls drawLayoutItem for each item.
        HighGraphics.drawImage(g, bg, 0, 0);
        btnLayout.draw(g);
    }

    @Override
    public void pointerDragged(int x, int y) {
        // Pointer events go straight to the layout, which decides what counts as a tap and reports
        // it through eventCallback.
        btnLayout.pointerDragged(x, y);
    }



    @Override
    public void pointerPressed(int x, int y) {
        btnLayout.pointerPressed(x, y);
    }

    @Override
    public void pointerReleased(int x, int y) {
        btnLayout.pointerReleased(x, y);
    }

    public void resume() {
        super.resume();
    }


}

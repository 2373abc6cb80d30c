/*
 * Popup card for a battle participant, showing the avatar, name, faction, age and constellation in
 * a UIEditor layout loaded from the viewplayer resource, with block and add-friend buttons. The
 * constructor removes the button widgets when friends can't be added or the role is the player's
 * own, and creates the two TouchRects only in the other case, so every touch handler checks them
 * for null. While a MessageBox is open it receives all pointer input. A release outside rect
 * widget 0 closes the popup through destroy().
 */
package com.evrabex.game.battle;

import com.dorvafen.platform.R;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.role.avatar.AvatarData;
import com.evrabex.data.room.GamePlayerVo;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.net.ConnPool;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.SoundManager;
import com.evrabex.resource.Strings;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.Images;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.TouchRect;
import com.evrabex.window.Activity;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.uieditor.IDrawImageWidget;
import com.evrabex.window.uieditor.IDrawUIEditor;
import com.evrabex.window.uieditor.ImageWidget;
import com.evrabex.window.uieditor.RectWidget;
import com.evrabex.window.uieditor.UIEditor;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ViewPlayer extends Activity implements IDrawUIEditor, IDrawImageWidget {

    private BattleRole role;
    private BattleController battle;
    private UIEditor ue;
    private Boxes boxes;
    private Images imgs;
    private MessageBox mb;
    private GamePlayerVo vo;
    private Image imgAvatarLineBg;
    /**
     * Null unless the role is another player who can be added; its bounds are copied from image
     * widget 5, and trAddBlock's from widget 4.
     */
    private TouchRect trAddFriend;
    private TouchRect trAddBlock;

    public ViewPlayer(BattleController battle, BattleRole role) {
        this.battle = battle;
        this.role = role;
        vo = role.getPlayer();
        this.role.initSmallAvatar();
        imgs = new Images();
        imgAvatarLineBg = imgs.createImage(R.drawable.avatar_line_bg);
        ue = new UIEditor(R.raw.viewplayer, this);
        ue.setDrawImageWidget(this);
        ue.initImages(
            imgs.createImage(
                R.drawable.battle_block, // 0
                R.drawable.battle_friend, // 1
                R.drawable.btn_3t_b, // 2
                R.drawable.btn_3t_y, // 3
                R.drawable.as_bg, // 4
                R.drawable.role_avatar_bg, // 5
                R.drawable.c_text2 // 6
                )
                );
        boxes = new Boxes();
        boxes.loadBoxPop2();
        boxes.loadBoxQ4();
        // Widgets 4 to 7 and 9 are removed both when friends can't be added and when viewing
        // oneself. For any other player only widget 9 goes, and widgets 4 and 5 become the block
        // and friend touch areas.
        if (!vo.canAddFriend) {
            ue.removeWidget(4);
            ue.removeWidget(5);
            ue.removeWidget(6);
            ue.removeWidget(7);
            ue.removeWidget(9);
        } else {
            if (role.isMe()) {
                ue.removeWidget(4);
                ue.removeWidget(5);
                ue.removeWidget(6);
                ue.removeWidget(7);
                ue.removeWidget(9);
            } else {
                ue.removeWidget(9);
                ImageWidget blockWidget = ue.getImageWidget(4);
                ImageWidget friendWidget = ue.getImageWidget(5);
                trAddFriend = new TouchRect(friendWidget.x, friendWidget.y, friendWidget.module.clipW, friendWidget.module.clipH, 1);
                trAddBlock = new TouchRect(blockWidget.x, blockWidget.y, blockWidget.module.clipW, blockWidget.module.clipH, 1);
            }
        }
    }

    /**
     * Frees the images and box resources, clears the role's selected flag and detaches this
     * activity from the battle, which closes the popup.
     */
    @Override
    public void destroy() {
        imgs.destroy();
        imgs = null;
        role.setVsSelected(false);
        battle.setActivity(null);
        boxes.destroyBoxPop2();
        boxes.destroyBoxQ4();
    }

    @Override
    public void doing() {
    }

    @Override
    public void drawImageWidget(Graphics g, ImageWidget imageWidget, int offsetX, int offsetY) {
        // While their touch area is selected, widgets 4 and 5 draw from one clip height further
        // down their image, so a clip 40 high is taken from source y 40 instead of 0. This branch
        // runs only for players other than oneself, because those widgets are removed in every
        // other case.
        switch (imageWidget.key) {
        case 4:
            imageWidget.draw(g, offsetX, offsetY, imageWidget.module.clipX, trAddBlock.isSelected() ? imageWidget.module.clipH : 0);
            break;
        case 5:
            imageWidget.draw(g, offsetX, offsetY, imageWidget.module.clipX, trAddFriend.isSelected() ? imageWidget.module.clipH : 0);
            break;
        default:
            imageWidget.draw(g, offsetX, offsetY);
            break;
        }

    }

    @Override
    public void drawUIEditor(Graphics g, short zOrder, int offsetX, int offsetY, short width, short height) {
        // Paints the custom layout slots by zOrder. Text slots are centred vertically for the
        // small font, so a slot 40 high with a 20-pixel font starts its text 10 pixels down.
        switch (zOrder) {
        case 10:
            // The small avatar is inset 26 pixels from the slot's corner.
            role.getSmallAvatar().draw(g, offsetX + 26, offsetY + 26, false);
            break;
        case 2:
            boxes.draw(g, (byte) 56, offsetX, offsetY, width, height);
            break;
        case 0:
            boxes.draw(g, (byte) 54, offsetX, offsetY, width, height);
            break;
        case 8:
            HighGraphics.drawString(g, vo.name, offsetX + width / 2, offsetY + (height - SimpleUtil.SMALL_FONT_HEIGHT) / 2,
                17, 0xFFFFFF);
            break;
        case 14:
            ImagesUtil.drawAvatarLineBg(g, imgAvatarLineBg, offsetX, offsetY, width);
            HighGraphics.drawString(g, vo.factionName, offsetX + width / 2, offsetY + (height - SimpleUtil.SMALL_FONT_HEIGHT) / 2,
                17, 0xFFFFFF);
            break;
        case 15:
            ImagesUtil.drawAvatarLineBg(g, imgAvatarLineBg, offsetX, offsetY, width);
            HighGraphics.drawString(g, vo.age + "", offsetX + width / 2, offsetY + (height - SimpleUtil.SMALL_FONT_HEIGHT) / 2,
                17, 0xFFFFFF);
            break;
        case 16:
            ImagesUtil.drawAvatarLineBg(g, imgAvatarLineBg, offsetX, offsetY, width);
            HighGraphics.drawString(g, AvatarData.getConstellation(vo.star), offsetX + width / 2, offsetY + (height - SimpleUtil.SMALL_FONT_HEIGHT) / 2,
                17, 0xFFFFFF);
            break;
        }
    }

    @Override
    public void init() {
    }

    @Override
    public void paint(Graphics g) {
        // The message box is painted after the layout so that it covers it.
        ue.draw(g);
        if (mb != null) {
            mb.draw(g);
        }
    }

    @Override
    public void pointerDragged(int x, int y) {
        if (mb != null) {
            mb.pointerDragged(x, y);
        } else {
            if (trAddBlock != null && trAddBlock.pointerDragged(x, y)) {
            } else if (trAddFriend != null && trAddFriend.pointerDragged(x, y)) {
            }
        }
    }

    @Override
    public void pointerPressed(int x, int y) {
        if (mb != null) {
            mb.pointerPressed(x, y);
        } else {
            // A press only selects a touch area and plays a click; the action waits for the
            // release.
            if (trAddBlock != null && trAddBlock.pointerPressed(x, y)) {
                SoundManager.getInstance().playEffect(R.raw.sfx_001);
            } else if (trAddFriend != null && trAddFriend.pointerPressed(x, y)) {
                SoundManager.getInstance().playEffect(R.raw.sfx_001);
            }
        }
    }

    @Override
    public void pointerReleased(int x, int y) {
        if (mb != null) {
            mb.pointerReleased(x, y);
        } else {
            // Rect widget 0 bounds the card, and a release outside it closes the popup.
            RectWidget rw = ue.getRectWidget(0);
            if (Rectangle.isIn(x, y, rw.x, rw.y, rw.w, rw.h)) {
                // Blocking asks first: a query box opens, only event 0 sends the blacklist
                // request, and any answer clears mb so input returns to the card. Adding a friend
                // sends its request at once, without asking.
                if (trAddBlock != null && trAddBlock.pointerReleased(x, y)) {
                    if (trAddBlock.isSelected()) {
                        trAddBlock.setSelected(false);
                        mb = new MessageBox();
                        mb.initQuery(Strings.format(R.string.square_query_user_action1, vo.name));
                        mb.setIEventCallback(new IEventCallback() {
                            @Override
                            public void eventCallback(EventResult event, Object arg) {
                                if (event.event == 0) {
                                    ConnPool.getRoleHandler().reqAddBlackList(vo.rid);
                                }
                                mb = null;
                            }
                        });
                    }
                } else if (trAddFriend != null && trAddFriend.pointerReleased(x, y)) {
                    if (trAddFriend.isSelected()) {
                        trAddFriend.setSelected(false);
                        ConnPool.getRoleHandler().reqMakeFriends(vo.rid);
                    }
                }
            } else {
                destroy();
            }
        }
    }

}

/*
 * Shows the detail of either a player role or a pet, chosen by which constructor is used. The role
 * path asks RoleHandler for friend detail and the pet path asks PetHandler for pet info; both show
 * a waiting indicator until doing() sees the reply flag turn true. doing() then builds a RoleShow,
 * or an AnimiPlayer once the pet's icon image and animation have both downloaded, and advances it
 * each tick. draw() paints the name, the figure and one button, whose press (layout item 0) is
 * passed on as EventResult(0) to the callback given through setEventCallback.
 */
package com.evrabex.game.square.halloffame;

import android.graphics.Canvas;

import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.pet.PetInfoPo;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.PetHandler;
import com.evrabex.net.handler.RoleHandler;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.UIUtil;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.resource.show.RoleShow;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.MessageManager;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class HRoleDetailShow extends Control implements IAbsoluteLayoutItem, IEventCallback {

    /**
     * Filled from the role or pet reply in doing(); until then draw() paints an empty string.
     */
    public String selectName="";
    private Image btn_4t_y;
    private Image h_check_text;
    private Image btn_bg_4t_2;
    private ButtonLayout btnLayout;

    /**
     * Decides which reply doing() polls; only the two-argument constructor sets it, before init
     * runs.
     */
    private boolean isPetShow = false;

    private RoleShow roleShow;
    private RoleHandler roleHandler;

    private PetInfoPo currentPet;
    private PetHandler petHandler = ConnPool.getPetHandler();
    /**
     * Built in doing() once the pet's icon image and animation are both downloaded; null until
     * then, so draw() skips it.
     */
    private AnimiPlayer petAni;

    public HRoleDetailShow(int roleId) {
        btn_4t_y = ImagesUtil.createImage(R.drawable.btn_4t_y);
        h_check_text = ImagesUtil.createImage(R.drawable.h_check_text);
        btn_bg_4t_2 = ImagesUtil.createImage(R.drawable.btn_bg_4t_2);
        roleHandler = ConnPool.getRoleHandler();
        btnLayout = new ButtonLayout(null, this);
        btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
        btnLayout.setIEventCallback(this);
        init(roleId);
    }

    /**
     * Same setup as the role constructor, except that the button label uses a different image and
     * a pet request is sent.
     */
    public HRoleDetailShow(int petId,int petType) {
        isPetShow = true;
        btn_4t_y = ImagesUtil.createImage(R.drawable.btn_4t_y);
        h_check_text = ImagesUtil.createImage(R.drawable.ui_cw_ckcw);
        btn_bg_4t_2 = ImagesUtil.createImage(R.drawable.btn_bg_4t_2);
        roleHandler = ConnPool.getRoleHandler();
        btnLayout = new ButtonLayout(null, this);
        btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
        btnLayout.setIEventCallback(this);
        init(petId, petType);
    }

    private void init(int roleId) {
        // Clearing the flag before the request means doing() reacts only after the handler sets it
        // again for this reply.
        roleHandler.friendsDetailEnable = false;
        roleHandler.reqFriendsDetail(roleId);
        // Layout item 0; its height is half the sprite because btn_4t_y holds the normal and
        // pressed frames stacked vertically (see drawLayoutItem).
        btnLayout.addItem(204, 353, btn_4t_y.getWidth(), btn_4t_y.getHeight() / 2);
        WaitingShow.show();
    }

    private void init(int petId,int petType) {
        // Reset so that doing() builds the animation for this pet.
        petAni = null;
        petHandler.petInfoEnable = false;
        petHandler.reqPetInfo(petId,petType);
        btnLayout.addItem(204, 353, btn_4t_y.getWidth(), btn_4t_y.getHeight() / 2);
        WaitingShow.show();
    }


    @Override
    public void destroy() {
        // The three images are created together, so one null check covers all of them, and a
        // repeated destroy() skips recycling.
        if (btn_4t_y != null) {
            btn_4t_y.recycle();
            btn_4t_y = null;
            h_check_text.recycle();
            h_check_text = null;
            btn_bg_4t_2.recycle();
            btn_bg_4t_2 = null;
        }
        if (roleShow != null) {
            roleShow.destroy();
            roleShow = null;
        }
        btnLayout.removeALl();
    }

    @Override
    public void doing() {

        // The flag is cleared on the first tick that sees it, so the reply is handled once: option
        // 0 builds the role figure, option 1 queues the error text as a message.
        if (roleHandler.friendsDetailEnable && !isPetShow) {
            WaitingShow.cancel();
            roleHandler.friendsDetailEnable = false;
            if (roleHandler.friendsDetailOption == 0) {
                selectName = roleHandler.rDetData.name;
                roleShow = new RoleShow(roleHandler.rDetData.gender, roleHandler.rDetData.equipData, roleHandler.rDetData.level);
            } else if (roleHandler.friendsDetailOption == 1) {
                MessageManager.getInstance().addMessageItem(new MessageItem(roleHandler.friendsDetailError));
            }
        }
        if (roleShow != null) {
            roleShow.doing();
        }

        //宠物  文本
        if (petHandler.petInfoEnable && isPetShow) {
            petHandler.petInfoEnable = false;
            currentPet = petHandler.petInfo;
            selectName = currentPet.name;
        }
        if (currentPet != null) {
            // The petAni == null check stops the player from being rebuilt on every tick after the
            // downloads finish.
            if (currentPet.petIconImage.isDownloaded() && currentPet.petIconAni.isDownloaded() && petAni == null) {
                petAni = new AnimiPlayer(currentPet.petIconAni.getAnimi());
                petAni.setImage(currentPet.petIconImage.getImg());
            }
        }
        if (currentPet != null && petAni != null) {
            petAni.nextFrame();
        }
    }

    @Override
    public void draw(Graphics g) {
        UIUtil.drawTraceString(g, selectName, 0, 127, 358, 0xffffff, 0x0f5c7a, 1);
        if (roleShow != null) {
            roleShow.draw(g, 186, 205);
        }
        if (petAni != null) {
            // The pet is drawn 50 pixels lower than the role figure.
            petAni.draw(g, 186, 255);
        }
        btnLayout.draw(g);
    }


    @Override
    public boolean pointerPressed(int x, int y) {
        btnLayout.pointerPressed(x, y);
        return super.pointerPressed(x, y);
    }

    @Override
    public void pointerDragged(int x, int y) {
        btnLayout.pointerDragged(x, y);
    }

    @Override
    public void pointerReleased(int x, int y) {
        btnLayout.pointerReleased(x, y);
    }

    @Override
    public void drawLayoutItem(Graphics g, int id, int x, int y, int w, int h, boolean focused) {
        switch (id) {
            case 0:
                Canvas canvas = g.getCanvas();
                canvas.save();
                // Scaling is around the button centre: the background and frame are drawn at 0.8,
                // and the extra 1.1 below makes the label 0.8 × 1.1 = 0.88 of its size.
                canvas.scale(0.8F, 0.8F, w / 2 + x, h / 2 + y);
                // 按钮底图
                HighGraphics.drawImage(g, btn_bg_4t_2, w / 2 + x, h / 2 + y, Graphics.VCENTER | Graphics.HCENTER);
                // The source y offset picks the lower (pressed) half when focused and the upper
                // half otherwise.
                HighGraphics.drawImage(g, btn_4t_y, x, y, 0, focused ? h : 0, w, h);
                canvas.scale(1.1F, 1.1F, w / 2 + x, h / 2 + y);
                // 按钮文字
                HighGraphics.drawImage(g, h_check_text, w / 2 + x, h / 2 + y, Graphics.VCENTER | Graphics.HCENTER);
                // Undoes both scales so that later drawing is not shrunk.
                canvas.restore();
                break;
        }
    }

    @Override
    public void eventCallback(EventResult result, Object source) {
        // Only event 0 on item 0 is forwarded; the parent receives EventResult(0) with this view
        // as the source.
        if (source.equals(btnLayout)) {
            if (result.event == 0) {
                switch (result.value) {
                    case 0:
                        if (eventCallback != null) {
                            eventCallback.eventCallback(new EventResult(0), this);
                        }
                        break;
                }
            }
        }
    }

    /**
     * Stores the receiver in the eventCallback field inherited from Control; without it, button
     * presses are dropped.
     */
    public void setEventCallback(IEventCallback eventCallback) {
        this.eventCallback = eventCallback;
    }
}

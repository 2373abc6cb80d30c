/*
 * Hall-of-fame ranking panel that pairs a list control with an optional detail panel for the entry
 * picked in that list, and draws the framing boxes, a highlight image and a crown sprite around
 * them. The list is built once from sortBy and curState, so showing a different ranking needs a
 * new instance. Selecting a list entry (event 0) rebuilds the detail panel. Confirming on the
 * detail panel either sends a pet-info request to the pet handler or opens a role popup. Ticks,
 * drawing and pointer events go to the list and, when present, to the detail panel.
 */
package com.evrabex.game.square.halloffame;

import com.dorvafen.platform.R;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.game.square.community.CRoleEActivity;
import com.evrabex.game.user.pet.PetRankingShow;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.RoleHandler;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.Activity;
import com.evrabex.window.TipActivity;
import com.evrabex.window.control.Control;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class HOFShow extends Control implements IEventCallback {
    private Image h_box_t;
    private Image h_cond_light;
    private Image hl_rankbg;
    private Image h_crown;
    private byte frame;
    private HRlist hRlist;
    /**
     * Null until the list first reports a selection; each later selection destroys the old panel
     * before replacing it.
     */
    private HRoleDetailShow hRoleDetailShow;
    private Boxes boxes;
    private Activity activity;
    private RoleHandler roleHandler;

    private byte curState;
    private byte sortBy;

    /**
     * Both values go straight to the list and are also kept here because draw() and
     * eventCallback() branch on them; the images and box styles 21 and 22 loaded here are released
     * in destroy().
     */
    public HOFShow(byte sortBy, byte curState, Activity activity) {
        this.activity = activity;
        this.curState = curState;
        this.sortBy = sortBy;

        h_box_t = ImagesUtil.createImage(R.drawable.h_box_t);
        h_cond_light = ImagesUtil.createImage(R.drawable.h_cond_light);
        hl_rankbg = ImagesUtil.createImage(R.drawable.hl_rankbg);
        h_crown = ImagesUtil.createImage(R.drawable.h_crown);
        hRlist = new HRlist(sortBy, curState, activity);
        hRlist.setEventCallback(this);

        boxes = new Boxes();
        boxes.loadBoxImg21();
        boxes.loadBoxImg22();

        roleHandler = ConnPool.getRoleHandler();
    }

    @Override
    public void destroy() {
        h_box_t.recycle();
        h_box_t = null;
        h_cond_light.recycle();
        h_cond_light = null;
        hl_rankbg.recycle();
        hl_rankbg = null;
        h_crown.recycle();
        h_crown = null;
        if (hRoleDetailShow != null) {
            hRoleDetailShow.destroy();
        }
        boxes.destroyBoxImg21();
        boxes.destroyBoxImg22();
        hRlist.destroy();
    }

    @Override
    public void doing() {
        hRlist.doing();
        if (hRoleDetailShow != null) {
            hRoleDetailShow.doing();
        }
        // Counts 0 to 10 and wraps, an 11-tick cycle; draw() gives the crown rotation argument 2
        // for frames 0 to 4 and 0 for frames 5 to 10.
        if (frame < 10) {
            frame++;
        } else {
            frame = 0;
        }

        // Polls a one-shot flag on the shared pet handler and clears it at once, so one raise
        // opens at most one popup; no popup opens while the handler reports the pet in the bank.
        // The popup uses the list's current role id and pet id and reports to the parent callback.
        if (ConnPool.getPetHandler().petRankingEanble) {
            ConnPool.getPetHandler().petRankingEanble = false;
            if (!ConnPool.getPetHandler().isPetInBank) {
                activity.show(new TipActivity(
                        new PetRankingShow(200, 44, hRlist.getRoleData().id,
                                hRlist.getRoleData().petId), eventCallback));
            }
        }
    }

    @Override
    public void draw(Graphics g) {
        boxes.draw(g, (byte) 47, 9, 62, 780, 335);
        // Both inner-box variants end at y 364 (90+274 and 116+248); for curState 4 the box starts
        // 26 px higher.
        if (curState == 4) {
            boxes.draw(g, (byte) 46, 336, 90, 431, 274);
        } else {
            boxes.draw(g, (byte) 46, 336, 116, 431, 248);
        }
        HighGraphics.drawImage(g, h_cond_light, 60, 96, 0, 0,
                h_cond_light.getWidth(), h_cond_light.getHeight());
        HighGraphics.drawImage(g, hl_rankbg, 53, 356);

        if (hRlist.getSelectIndex() == 0) {
            HighGraphics.drawImageRotate(g, h_crown, 140, 110,
                    h_crown.getWidth(), h_crown.getHeight(), 0, 0, frame < 5 ? 2
                            : 0);
        }
        // The detail panel is drawn before the list, so the list paints over it where they
        // overlap.
        if (hRoleDetailShow != null) {
            hRoleDetailShow.draw(g);
        }
        hRlist.draw(g);
    }

    @Override
    public void eventCallback(EventResult result, Object sender) {
        // Event 0 from the list means an entry was selected. The list's own curState picks the
        // record: 4, 3 and 2 each read the id of a different data type, and any other state uses
        // role data, adding its pet id when sortBy is 3.
        if (sender.equals(hRlist)) {
            if (result.event == 0) {
                if (hRoleDetailShow != null) {
                    hRoleDetailShow.destroy();
                }
                if (hRlist.curState == 4) {
                    hRoleDetailShow = new HRoleDetailShow(hRlist.getCRoleData().id);
                    hRoleDetailShow.setEventCallback(this);
                } else if (hRlist.curState == 3) {
                    hRoleDetailShow = new HRoleDetailShow(hRlist.getLoveData().id);
                    hRoleDetailShow.setEventCallback(this);
                } else if (hRlist.curState == 2) {//公会排行
                    hRoleDetailShow = new HRoleDetailShow(hRlist.getGuildRankData().id);
                    hRoleDetailShow.setEventCallback(this);
                } else if (hRlist.getRoleData() != null) {
                    if (sortBy == 3) {
                        hRoleDetailShow = new HRoleDetailShow(hRlist.getRoleData().id, hRlist.getRoleData().petId);
                    } else {
                        hRoleDetailShow = new HRoleDetailShow(hRlist.getRoleData().id);
                    }
                    hRoleDetailShow.setEventCallback(this);
                }
            }
        } else if (sender.equals(hRoleDetailShow)) {
            // Event 0 from the detail panel: for sortBy 3 outside curState 2 a pet-info request
            // goes to the pet handler, whose flag doing() polls; otherwise the role handler's
            // detail data opens in a popup at 200,44.
            if (result.event == 0) {
                if (sortBy == 3 && curState != 2) {
                    ConnPool.getPetHandler().reqRankingIsShowPetInfo(hRlist.getRoleData().id, hRlist.getRoleData().petId);
                } else {
                    activity.show(new TipActivity(
                            new CRoleEActivity(200, 44, roleHandler.rDetData),
                            eventCallback));
                }
            }
        }
    }

    @Override
    public void pointerDragged(int x, int y) {
        hRlist.pointerDragged(x, y);
        if (hRoleDetailShow != null) {
            hRoleDetailShow.pointerDragged(x, y);
        }
    }

    @Override
    public boolean pointerPressed(int x, int y) {
        hRlist.pointerPressed(x, y);
        if (hRoleDetailShow != null) {
            hRoleDetailShow.pointerPressed(x, y);
        }
        // The list's and detail panel's press results are ignored; only the base Control's result
        // is returned.
        return super.pointerPressed(x, y);
    }

    @Override
    public void pointerReleased(int x, int y) {
        hRlist.pointerReleased(x, y);
        if (hRoleDetailShow != null) {
            hRoleDetailShow.pointerReleased(x, y);
        }
    }

    /**
     * Stores the parent callback in the inherited field; both popups opened by this panel report
     * to that callback, not to this panel.
     */
    public void setEventCallback(IEventCallback eventCallback) {
        this.eventCallback = eventCallback;
    }
}

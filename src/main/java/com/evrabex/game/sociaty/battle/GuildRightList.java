/*
 * Draws a scrolling list of guild member names under a header showing the guild name, and reports
 * taps to an outer callback. Rows come from the list passed to the constructor. A RectList handles
 * scrolling, asks drawLine for each row and calls eventCallback on a selection, which forwards the
 * row index only when the player's permission is 1. Owners call destroy to recycle the images and
 * the RectList.
 */
package com.evrabex.game.sociaty.battle;

import com.dorvafen.platform.R;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.sociaty.battle.ChangePosList;
import com.evrabex.game.sociaty.baseinfo.SelfPermission;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.SociatyHandler;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Numbers;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.list.IListDrawLine;
import com.evrabex.window.control.list.RectList;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GuildRightList extends Control implements IListDrawLine,
        IEventCallback {
    public RectList rectList;
    private Image s_bg1;
    private Image c_sex;
    private Image c_list_bg;
    private Image guild_mem_bg1;
    private Image guild_mem_bg2;
    private int pressIndex;
    /**
     * Upper bound on the rows that are drawn or selectable; rows at or above it are ignored even
     * if the data list is longer.
     */
    private int listSize = 16;
    private SociatyHandler sociatyHandler;
    private String guildName;
    public ArrayList<ChangePosList> list;
    public byte currPattern;

    public GuildRightList(ArrayList<ChangePosList> list, String str) {

        this.list = list;
        this.guildName = str;
        s_bg1 = ImagesUtil.createImage(R.drawable.s_bg1);
        c_sex = ImagesUtil.createImage(R.drawable.c_sex);
        c_list_bg = ImagesUtil.createImage(R.drawable.c_list_bg);
        guild_mem_bg1 = ImagesUtil.createImage(R.drawable.guild_mem_bg1);
        guild_mem_bg2 = ImagesUtil.createImage(R.drawable.guild_mem_bg2);
        Numbers.loadImgRoleLevel();
        sociatyHandler = ConnPool.getSociatyHandler();
        rectList = new RectList(608, 76, 160, 400, 0, 30);
        rectList.setListDrawLine(this);
        rectList.setEventCallback(this);
    }

    private boolean InClickArea(int x, int y, int clickx, int clicky, int w,
                                int h) {
        if (x > clickx && x < clickx + w) {
            return true;
        }
        return false;
    }

    public void destroy() {
        s_bg1.recycle();
        s_bg1 = null;
        c_sex.recycle();
        c_sex = null;
        c_list_bg.recycle();
        c_list_bg = null;
        guild_mem_bg1.recycle();
        guild_mem_bg2.recycle();
        guild_mem_bg1 = null;
        guild_mem_bg2 = null;
        rectList.destroy();
    }

    public void doing() {
        rectList.doing();
    }

    public void draw(Graphics g) {
        HighGraphics.drawImage(g, guild_mem_bg2, 606, 45);
        // Header plate at (606,45), with the guild name drawn 28 pixels in from its left edge.
        HighGraphics.drawString(g, guildName, 606 + 28, 52, -1);
        rectList.draw(g);
    }

    public void drawLine(Graphics g, int idx, int x, int y, boolean choose) {
        // Every row below listSize gets the row background, but only rows backed by a list entry
        // also get a name.
        if (idx < listSize) {
            HighGraphics.drawImage(g, guild_mem_bg1, 5 + x, y);
            if (list.size() > idx) {
                // The name is centred in the 160-pixel row: a name 60 pixels wide starts at x +
                // 50.
                HighGraphics
                        .drawString(
                                g,
                                list.get(idx).roleName,
                                (160 - SimpleUtil.getStringLength(list.get(idx).roleName,
                                        SimpleUtil.SSMALL_FONT)) / 2 + x, y
                                        + 4, -1);
            }
        }
    }

    public void eventCallback(EventResult result, Object obj) {
        if (obj == rectList && result.event == 0) {
            // Taps on no row, or on a row past listSize, are dropped. With permission 1 the index
            // is stored in pressIndex and sent as EventResult(0, index), with this list as the
            // source.
            if (rectList.getSelectedIndex() == -1)
                return;
            else if (rectList.getSelectedIndex() >= listSize) {
                return;
            } else if (SelfPermission.getInstance().permission == 1) {// 会长
                pressIndex = rectList.getSelectedIndex();
                if (eventCallback != null) {
                    eventCallback.eventCallback(new EventResult(
                            0, pressIndex), this);
                }
            }
        }
    }

    /**
     * Returns the y of the selected line; idx is not used.
     */
    public int getLineY(int idx) {
        return rectList.getSelectedLineY();
    }

    public int getSelectedIndex() {
        return rectList.getSelectedIndex();
    }

    public void pointerDragged(int x, int y) {
        rectList.pointerDragged(x, y);
    }

    public boolean pointerPressed(int x, int y) {
        // The RectList sees the press first; the base Control result is what gets returned.
        rectList.pointerPressed(x, y);
        return super.pointerPressed(x, y);
    }

    public void pointerReleased(int x, int y) {
        rectList.pointerReleased(x, y);
    }

    public void resumeCount(int count) {
        // Passes the row count straight through to the RectList.
        rectList.resumeCount(count);
    }

    public void setEventCallback(IEventCallback eventCallback) {
        this.eventCallback = eventCallback;
    }
}

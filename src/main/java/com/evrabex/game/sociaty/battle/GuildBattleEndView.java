/*
 * Shows the guild-battle end screen from the shared SociatyHandler.battleField. It draws a
 * background map with one tappable item per GuildPoint, member lists for the red and blue teams,
 * both guild names, and one bar per side showing remaining life as a percentage of total life. The
 * constructor builds the two lists, while init adds the layout items; init reads battleField and
 * as_back_btn, so it must run before destroy clears them. paint, drawLayoutItem and drawLine all
 * dereference battleField, which destroy sets to null before releasing images through clear. The
 * chat button opens a ChatRoom, and the back button destroys this screen and opens GuildVieView.
 */
package com.evrabex.game.sociaty.battle;

import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.sociaty.battle.GuildBattleField;
import com.evrabex.data.sociaty.battle.GuildPoint;
import com.evrabex.game.user.chat.ChatRoom;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.SociatyHandler;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Numbers;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.Activity;
import com.evrabex.window.control.list.IListDrawLine;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 帮会战结束界面
 *
 */

public class GuildBattleEndView extends Activity implements IListDrawLine, IEventCallback, IAbsoluteLayoutItem {
    /**
     * Field initializers at the bottom of the class run before this body, so sociatyHandler and
     * btnLayout are already set. Both lists get listSize rows whatever the team sizes.
     */
    public GuildBattleEndView() {
        btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
        btnLayout.setIEventCallback(this);
        leftList = new GuildLeftList(sociatyHandler.battleField.redTeamList, sociatyHandler.battleField.redGuildName);
        leftList.setEventCallback(this);
        leftList.resumeCount(listSize);
        rightList = new GuildRightList(sociatyHandler.battleField.blueTeamList, sociatyHandler.battleField.blueGuildName);
        rightList.setEventCallback(this);
        rightList.resumeCount(listSize);
        Numbers.loadImgCountdown();
    }

    public void back() {
        destroy();
    }

    /**
     * as_back_btn is the guard, so the releases run at most once; removeALl drops every layout
     * item, including the point items added in init.
     */
    public void clear() {
        if (as_back_btn != null) {
            as_back_btn.recycle();
            as_back_btn = null;
            bg.recycle();
            bg = null;
            btnLayout.removeALl();
            guild_blood_bg.recycle();
            guild_mem_bg1.recycle();
            guild_mem_bg2.recycle();
            guild_blood_bg = null;
            guild_mem_bg1 = null;
            guild_mem_bg2 = null;

            leftList.destroy();
            rightList.destroy();

            guild_vs.recycle();
            guild_vs = null;
            guild_point_name_bg.recycle();
            guild_point_name_bg = null;
            guild_bg3.recycle();
            guild_bg3 = null;
            guild_ghz_xt.recycle();
            guild_ghz_xt = null;
        }
    }

    /**
     * Drops the shared battle data before releasing images; paint and drawLayoutItem dereference
     * battleField, so they cannot run after this.
     */
    public void destroy() {
        super.destroy();
        if (sociatyHandler.battleField != null) {
            sociatyHandler.battleField = null;
        }
        clear();
    }

    public void doing() {
        leftList.doing();
        rightList.doing();
    }

    /**
     * Items 0 and 1 are chat and back; items from 2 onward map to list_points[index - 2], in the
     * order init added them.
     */
    public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isSelected) {
        switch (index) {
            //聊天按钮
            case 0:
                ImagesUtil.drawChatBtn(g);
                break;
            case 1:
                HighGraphics.drawImage(g, as_back_btn, x, y, isSelected ? w : 0, 0, w, h);
                break;

            default:
                break;
        }
        if (index >= 2 && index < sociatyHandler.battleField.list_points.size() + 2) {
            // A point whose icon or name getImg() returns null is skipped.
            if (sociatyHandler.battleField.list_points.get(index - 2).icon.getImg() == null || sociatyHandler.battleField.list_points.get(index - 2).iconName.getImg() == null) return;
            HighGraphics.drawImage(g, sociatyHandler.battleField.list_points.get(index - 2).icon.getImg(), x, y);
            // The name background is centred under the icon at x + (iconW - bgW) / 2, and overlaps
            // the icon's bottom by 8 pixels. An 80-pixel icon with a 100-pixel background gives an
            // offset of -10; the name image sits 2 pixels lower than the background.
            HighGraphics.drawImage(g, guild_point_name_bg, x + (sociatyHandler.battleField.list_points.get(index - 2).icon.getImg().getWidth() - guild_point_name_bg.getWidth()) / 2, sociatyHandler.battleField.list_points.get(index - 2).icon.getImg().getHeight() + y - 8);
            HighGraphics.drawImage(g, sociatyHandler.battleField.list_points.get(index - 2).iconName.getImg(), x + (sociatyHandler.battleField.list_points.get(index - 2).icon.getImg().getWidth() - sociatyHandler.battleField.list_points.get(index - 2).iconName.getImg().getWidth()) / 2, sociatyHandler.battleField.list_points.get(index - 2).icon.getImg().getHeight() + y - 6);
        }
    }

    /**
     * Draws the row background for any index below listSize. When the red team has that many
     * members, it also draws that member's name centred in a 160-pixel span using its SSMALL_FONT
     * width; a 60-pixel name starts (160 - 60) / 2 = 50 pixels from x.
     */
    public void drawLine(Graphics g, int index, int x, int y, boolean isSelected) {
        if (index < listSize) {
            HighGraphics.drawImage(g, guild_mem_bg1, x + 5, y);
            if (sociatyHandler.battleField.redTeamList.size() > index) {
                HighGraphics.drawString(g, sociatyHandler.battleField.redTeamList.get(index).roleName, (160 - SimpleUtil.getStringLength(sociatyHandler.battleField.redTeamList.get(index).roleName, SimpleUtil.SSMALL_FONT)) / 2 + x, y + 4, -1);
            }
        }
    }

    /**
     * Value 0 opens the chat room over this screen; value 1 destroys this screen before showing
     * GuildVieView.
     */
    public void eventCallback(EventResult result, Object obj) {
        if (obj.equals(btnLayout)) {
            if (result.event == 0) {
                switch (result.value) {
                    case 0:
                        show(new ChatRoom());
                        break;
                    case 1://返回
                        destroy();
                        show(new GuildVieView());
                        break;
                }
            }
        } else if (obj.equals(leftList)) {
            if (result.event == 0 && leftList.getSelectedIndex() != -1) {
                if (leftList.getSelectedIndex() < listSize) {

                }
            }
        } else if (obj.equals(rightList)) {
            if (result.event == 0 && rightList.getSelectedIndex() != -1) {
                if (rightList.getSelectedIndex() < listSize) {

                }
            }
        }
    }

    /**
     * Adds items in a fixed order: chat, back, then one per GuildPoint. drawLayoutItem and
     * eventCallback depend on these indexes. Back uses half the image width because as_back_btn
     * holds two frames; each point's hit area extends below its icon by 2 pixels plus the name
     * background's height.
     */
    public void init() {
        btnLayout.addItem(10, 10, ImagesUtil.imgChatButton.getWidth(), ImagesUtil.imgChatButton.getHeight() / 2);
        btnLayout.addItem(Consts.SCREEN_W - as_back_btn.getWidth() / 2, 0, as_back_btn.getWidth() / 2, as_back_btn.getHeight());
        GuildBattleField field = sociatyHandler.battleField;
        for (int i = 0; i < field.list_points.size(); i++) {
            GuildPoint info = field.list_points.get(i);
            btnLayout.addItem(info.xPos, info.yPos, info.width, info.height + 2 + guild_point_name_bg.getHeight());
        }
    }

    /**
     * Draw order is background, layout items, side panels, member lists, top guild names, the VS
     * image centred on screen, then a name frame and life bar for each side.
     */
    public void paint(Graphics g) {
        //绘制背景
        HighGraphics.drawImage(g, bg, 0, 0);
        btnLayout.draw(g);
        HighGraphics.drawImage(g, guild_mem_bg2, 0, 45);
        HighGraphics.drawImage(g, guild_mem_bg2, 606, 45);
        leftList.draw(g);
        rightList.draw(g);
        HighGraphics.drawString(g, sociatyHandler.battleField.redGuildName, 45, 52, -1);
        HighGraphics.drawString(g, sociatyHandler.battleField.blueGuildName, 634, 52, -1);
        HighGraphics.drawImage(g, guild_vs, (Consts.SCREEN_W - guild_vs.getWidth()) / 2, (Consts.SCREEN_H - guild_vs.getHeight()) / 2);
        // Both frames are placed as if centred in a 400x480 area, then shifted: red by 80, blue by
        // 400 - 80 = 320.
        HighGraphics.drawImage(g, guild_bg3, (400 - guild_bg3.getWidth()) / 2 + 80, (480 - guild_bg3.getHeight()) / 2 + 150);
        HighGraphics.drawImage(g, guild_bg3, (400 - guild_bg3.getWidth()) / 2 + 400 - 80, (480 - guild_bg3.getHeight()) / 2 + 150);
        HighGraphics.drawString(g, sociatyHandler.battleField.redGuildName, (400 - guild_bg3.getWidth()) / 2 + 80 + (guild_bg3.getWidth() - SimpleUtil.getStringLength(sociatyHandler.battleField.redGuildName, SimpleUtil.SSMALL_FONT)) / 2, (480 - guild_bg3.getHeight()) / 2 + 150 + 8, -1);
        HighGraphics.drawString(g, sociatyHandler.battleField.blueGuildName, (400 - guild_bg3.getWidth()) / 2 + 400 - 80 + (guild_bg3.getWidth() - SimpleUtil.getStringLength(sociatyHandler.battleField.blueGuildName, SimpleUtil.SSMALL_FONT)) / 2, (480 - guild_bg3.getHeight()) / 2 + 150 + 8, -1);
        // The percentage is left * 100 / total in integer division; 37 of 120 gives 3700 / 120 =
        // 30. A zero or negative total draws an empty bar instead of dividing.
        if (sociatyHandler.battleField.redTotalLife > 0) {
            drawPercentage(g, sociatyHandler.battleField.redLeftLife * 100 / sociatyHandler.battleField.redTotalLife, (400 - guild_bg3.getWidth()) / 2 + 88, (480 - guild_bg3.getHeight()) / 2 + 43 + 150, true);
        } else {
            drawPercentage(g, 0, (400 - guild_bg3.getWidth()) / 2 + 88, (480 - guild_bg3.getHeight()) / 2 + 43 + 150, true);
        }
        if (sociatyHandler.battleField.blueTotalLife > 0) {
            drawPercentage(g, sociatyHandler.battleField.blueLeftLife * 100 / sociatyHandler.battleField.blueTotalLife, (400 - guild_bg3.getWidth()) / 2 + 400 - 74, (480 - guild_bg3.getHeight()) / 2 + 43 + 150, true);
        } else {
            drawPercentage(g, 0, (400 - guild_bg3.getWidth()) / 2 + 400 - 74, (480 - guild_bg3.getHeight()) / 2 + 43 + 150, true);
        }
    }

    public void pointerDragged(int x, int y) {
        btnLayout.pointerDragged(x, y);
        leftList.pointerDragged(x, y);
        rightList.pointerDragged(x, y);
    }

    public void pointerPressed(int x, int y) {
        btnLayout.pointerPressed(x, y);
        leftList.pointerPressed(x, y);
        rightList.pointerPressed(x, y);
    }


    public void pointerReleased(int x, int y) {
        btnLayout.pointerReleased(x, y);
        leftList.pointerReleased(x, y);
        rightList.pointerReleased(x, y);
    }

    /**
     * Loaded when the instance is created and released by clear; as_back_btn being non-null marks
     * them as still held.
     */
    private Image as_back_btn = ImagesUtil.createImage(R.drawable.as_back_btn),
            bg = ImagesUtil.createImage(R.drawable.guild_point),
            guild_vs = ImagesUtil.createImage(R.drawable.guild_vs),
            guild_point_name_bg = ImagesUtil.createImage(R.drawable.guild_point_name_bg),
            guild_blood_bg = ImagesUtil.createImage(R.drawable.guild_blood_bg1),
            guild_mem_bg1 = ImagesUtil.createImage(R.drawable.guild_mem_bg1),
            guild_mem_bg2 = ImagesUtil.createImage(R.drawable.guild_mem_bg2),

    guild_ghz_xt = ImagesUtil.createImage(R.drawable.guild_ghz_xt),
            guild_bg3 = ImagesUtil.createImage(R.drawable.guild_bg3);
    private SociatyHandler sociatyHandler = ConnPool.getSociatyHandler();
    private ButtonLayout btnLayout = new ButtonLayout(null, this);
    /**
     * Fixed row count for both member lists and the bound checked in drawLine.
     */
    private int listSize = 16;
    private GuildLeftList leftList;
    private GuildRightList rightList;

    /**
     * Crops the bar image from its left edge. Values over 100 are capped first. Up to 5% uses 4
     * pixels per percent, 6 to 98% uses percent * 162 / 100, and above 98% uses the full image
     * width; 5 gives 20 pixels and 50 gives 81.
     */
    private void drawPercentage(Graphics g, int percent, int xPos, int yPos, boolean self) {
        if (percent > 100) {
            percent = 100;
        }
        if (percent <= 5) {
            HighGraphics.drawImage(g, guild_ghz_xt, xPos, yPos, 0, 0, percent * 4, guild_ghz_xt.getHeight());
        } else if (percent > 5 && percent <= 98) {
            HighGraphics.drawImage(g, guild_ghz_xt, xPos, yPos, 0, 0, percent * 162 / 100, guild_ghz_xt.getHeight());
        } else if (percent > 98) {
            HighGraphics.drawImage(g, guild_ghz_xt, xPos, yPos, 0, 0, guild_ghz_xt.getWidth(), guild_ghz_xt.getHeight());
        }
    }
}

/*
 * Shows a boxed, scrollable list of guild members from the socket handler's changePosList, one row
 * per member with name, level, fighting value and a gender icon. It lets a player whose
 * SelfPermission permission is 1 pick a row and confirm a position change. RectList calls drawLine
 * for each visible row and eventCallback on taps. The first tap on a row stores it in drawBtnIndex
 * and sets drawBtn so two buttons appear on that row; a second tap on the left button sends
 * reqChangePosition for that row's rid, and a tap on the right one hides the buttons. Pointer
 * events go to the superclass, then the button layout, then the list.
 */
package com.evrabex.game.sociaty.battle;

import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.data.sociaty.battle.GuildVieMemberList;
import com.evrabex.game.sociaty.baseinfo.SelfPermission;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.SociatyHandler;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Numbers;
import com.evrabex.resource.animi.AnimiModules;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.list.IListDrawLine;
import com.evrabex.window.control.list.RectList;
import com.evrabex.window.control.popbox.InfoBox;
import com.evrabex.window.control.specialdraw.BarDraw;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ChangePosListView extends InfoBox implements IListDrawLine {
    private Image imgBgTop = ImagesUtil.createImage(R.drawable.vip_re_bg_top);
    private Image box_close = ImagesUtil.createImage(R.drawable.box_close);

    /**
     * Whether the two row buttons are drawn; row taps set it and any event 0 from the close-button
     * layout clears it.
     */
    public boolean drawBtn = false;
    /**
     * Row that currently owns the buttons; it starts at -1, so no row can match before the first
     * tap.
     */
    private int drawBtnIndex = -1;

    private AnimiModules titleTexts;
    private Image s_text1 = ImagesUtil.createImage(R.drawable.s_text1);
    private Image hl_text9 = ImagesUtil.createImage(R.drawable.hl_text9);
    private Image s_text12 = ImagesUtil.createImage(R.drawable.s_text12);

    private Image s_bg1 = ImagesUtil.createImage(R.drawable.s_bg1);
    private Image c_sex = ImagesUtil.createImage(R.drawable.c_sex);

    private Image c_list_bg = ImagesUtil.createImage(R.drawable.c_list_bg);

    private Image guild_btn_qd = ImagesUtil.createImage(R.drawable.guild_btn_qd);
    private Image guild_btn_qx = ImagesUtil.createImage(R.drawable.guild_btn_qx);
    /**
     * Set only when a tap lands inside the matching button; drawLine then draws that button from
     * its lower 34-pixel frame.
     */
    private boolean qd_clicked;
    private boolean qx_clicked;

    private SociatyHandler sociatyHandler;
    private RectList rectList;
    private BarDraw barDraw;
    /**
     * Row last tapped by a permitted player, drawn highlighted by specialDraw; it starts at 0, so
     * row 0 is highlighted before any tap.
     */
    private int pressIndex;

    public ChangePosListView() {
        super();
        boxes.loadBoxImg24();
        btnLayout.setIEventCallback(this);

        titleTexts = new AnimiModules();
        titleTexts.img = s_text1;
        // Five source rectangles cut from s_text1; draw picks them by index 0 to 4 for the column
        // headings.
        titleTexts.setModule(new short[][]{{80, 23, 55, 23}, {0, 47, 50, 23}, {52, 47, 60, 23},
                {0, 72, 61, 22}, {61, 72, 79, 22}});
        Numbers.loadImgRoleLevel();

        sociatyHandler = ConnPool.getSociatyHandler();
        rectList = new RectList(164, 130, 460, 265, 0, 45);
        rectList.setListDrawLine(this);
        rectList.setEventCallback(this);
        barDraw = new BarDraw();
        init((byte) 0);

        // The list's row count is set from changePosList's size at construction.
        rectList.resumeCount(sociatyHandler.changePosList.size());
    }

    // Only the horizontal position is tested; the row is already chosen by the list
    private boolean InClickArea(int x, int y, int rectX, int rectY, int rectW, int rectH) {
        // Both bounds are exclusive, so a tap exactly on rectX or on rectX + rectW misses.
        if (x > (rectX) && x < (rectX + rectW)) return true;
        return false;
    }

    /**
     * Draws one row: the bar background first, then text and icons at fixed offsets from the row's
     * left edge. Each text is vertically centred as (lineHeight - fontHeight) / 2; with a line
     * height of 45 and a font height of 20, text starts (45 - 20) / 2 = 12 pixels below y.
     */
    private void specialDraw(GuildVieMemberList info, int x, int y, Graphics g, boolean isSelected) {
        barDraw.drawListBar(g, x, y, rectList.getRectArea().w, rectList.getLineHeight(), isSelected, null);
        g.setFont(SimpleUtil.SSMALL_FONT);
        HighGraphics.drawString(g, info.roleName, x + 43, y + (rectList.getLineHeight() - SimpleUtil.SSMALL_FONT_HEIGHT) / 2, Graphics.HCENTER, isSelected ? 0xffffff : 0x000000);
        ImagesUtil.drawRoleLevel(g, info.level, x + 108, y + 10);
        HighGraphics.drawString(g, info.fighting + "", x + 226, y + (rectList.getLineHeight() - SimpleUtil.SSMALL_FONT_HEIGHT) / 2, Graphics.HCENTER, isSelected ? 0xffffff : 0x000000);
        // c_sex holds two icons side by side; gender 1 takes the right half and any other value
        // takes the left half.
        HighGraphics.drawImage(g, c_sex, x + 344, y + rectList.getLineHeight() / 2, (info.gender == 1 ? c_sex.getWidth() / 2 : 0), 0, c_sex.getWidth() / 2, c_sex.getHeight(), Graphics.VCENTER);
        // Switches back to SMALL_FONT after drawing with the smaller row font.
        g.setFont(SimpleUtil.SMALL_FONT);

        // Vertical separators between the columns, centred on the row's height.
        barDraw.drawIsolation(g, x + 82, rectList.getLineHeight() / 2 + y);
        barDraw.drawIsolation(g, x + 132, rectList.getLineHeight() / 2 + y);
        barDraw.drawIsolation(g, x + 192, rectList.getLineHeight() / 2 + y);
        barDraw.drawIsolation(g, x + 261, rectList.getLineHeight() / 2 + y);
        barDraw.drawIsolation(g, x + 326, rectList.getLineHeight() / 2 + y);
        barDraw.drawIsolation(g, x + 384, rectList.getLineHeight() / 2 + y);
    }

    /**
     * imgBgTop doubles as the released flag, so a second call skips recycling but still calls
     * rectList.destroy. eventCallback also calls this after either row button is tapped.
     */
    public void destroy() {
        super.destroy();
        if (imgBgTop != null) {
            imgBgTop.recycle();
            imgBgTop = null;
            box_close.recycle();
            box_close = null;
            boxes.destroyBoxImg24();

            s_text1.recycle();
            hl_text9.recycle();
            s_text12.recycle();
            s_text1 = null;
            hl_text9 = null;
            s_text12 = null;

            s_bg1.recycle();
            c_sex.recycle();
            c_list_bg.recycle();
            s_bg1 = null;
            c_sex = null;
            c_list_bg = null;

            guild_btn_qd.recycle();
            guild_btn_qd = null;
            guild_btn_qx.recycle();
            guild_btn_qx = null;
        }
        rectList.destroy();
    }

    /**
     * All per-frame update work is delegated to the list.
     */
    public void doing() {
        rectList.doing();
    }

    /**
     * Order matters: box frame, top background, close button and divider are drawn first, then the
     * header labels at fixed x offsets from rectX, and the list last so its rows paint over the
     * background.
     */
    public void draw(Graphics g) {
        boxes.draw(g, (byte) 49, rectX + 4, rectY + 35, rectW - 8, rectH - 35);
        HighGraphics.drawImage(g, imgBgTop, rectX, rectY);
        btnLayout.draw(g);
        barDraw.draw(g, rectX + 50, rectY + 66, 475, 3);

        titleTexts.drawModule(g, rectX + 100, rectY + 80, (byte) 0, Graphics.VCENTER | Graphics.HCENTER);
        HighGraphics.drawImage(g, hl_text9, rectX + 166, rectY + 80, Graphics.VCENTER | Graphics.HCENTER);
        titleTexts.drawModule(g, rectX + 220, rectY + 80, (byte) 1, Graphics.VCENTER | Graphics.HCENTER);
        titleTexts.drawModule(g, rectX + 282, rectY + 80, (byte) 3, Graphics.VCENTER | Graphics.HCENTER);
        titleTexts.drawModule(g, rectX + 350, rectY + 80, (byte) 2, Graphics.VCENTER | Graphics.HCENTER);
        HighGraphics.drawImage(g, s_text12, rectX + 410, rectY + 80, Graphics.VCENTER | Graphics.HCENTER);
        titleTexts.drawModule(g, rectX + 480, rectY + 80, (byte) 4, Graphics.VCENTER | Graphics.HCENTER);
        rectList.draw(g);
    }

    /**
     * Only item 0, the close button, exists; box_close holds two frames side by side, and
     * selection moves the source x by w.
     */
    public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isSelected) {
        switch (index) {
            case 0:
                HighGraphics.drawImage(g, box_close, x, y, isSelected ? w : 0, 0, w, h);
                break;
        }
    }

    /**
     * An index past the end of changePosList draws nothing. Buttons appear only on the pressIndex
     * row while drawBtn is set: the first ends at x + 230 and the second starts there.
     */
    public void drawLine(Graphics g, int index, int x, int y, boolean isSelected) {
        if (index < sociatyHandler.changePosList.size()) {
            specialDraw(sociatyHandler.changePosList.get(index), x, y, g, pressIndex == index);
            if (drawBtn && pressIndex == index) {
                if (isSelected && qd_clicked) {
                    HighGraphics.drawImage(g, guild_btn_qd, x + 230 - guild_btn_qd.getWidth(), y, 0, 34, guild_btn_qd.getWidth(), 34);
                } else {
                    HighGraphics.drawImage(g, guild_btn_qd, x + 230 - guild_btn_qd.getWidth(), y, 0, 0, guild_btn_qd.getWidth(), 34);
                }
                if (isSelected && qx_clicked) {
                    HighGraphics.drawImage(g, guild_btn_qx, x + 230, y, 0, 34, guild_btn_qd.getWidth(), 34);
                } else {
                    HighGraphics.drawImage(g, guild_btn_qx, x + 230, y, 0, 0, guild_btn_qd.getWidth(), 34);
                }
            }
        }
    }

    /**
     * Layout value 0 closes the box; any event 0 from btnLayout also hides the row buttons.
     */
    public void eventCallback(EventResult result, Object obj) {
        if (obj == btnLayout) {
            if (result.event == 0) {
                switch (result.value) {
                    case 0:
                        closeBox();
                        break;
                }
                drawBtn = false;
            }
        } else if (obj == rectList) {
            // Row taps are ignored unless SelfPermission's permission is 1.
            if (result.event == 0 && rectList.getSelectedIndex() != -1) {
                if (SelfPermission.getInstance().permission == 1) {
                    pressIndex = rectList.getSelectedIndex();
                    // A tap counts as a button press only if the same row already shows buttons.
                    // For example, tapping row 2 shows its buttons, and tapping row 2 again with x
                    // inside the left button sends the request.
                    if (pressIndex == drawBtnIndex && drawBtn && InClickArea(rectList.click_x, rectList.click_y, rectList.getLineX() + 230 - guild_btn_qd.getWidth(), rectList.getLineY(), guild_btn_qd.getWidth(), guild_btn_qd.getHeight())) {
                        qd_clicked = true;
                        // Requests the change for the chosen member's rid, shows the waiting
                        // indicator, then releases this view's images through destroy.
                        sociatyHandler.reqChangePosition(sociatyHandler.changePosList.get(pressIndex).rid);
                        WaitingShow.show();
                        drawBtn = true;
                        destroy();
                    } else if (pressIndex == drawBtnIndex && drawBtn && InClickArea(rectList.click_x, rectList.click_y, rectList.getLineX() + 230, rectList.getLineY(), guild_btn_qd.getWidth(), guild_btn_qd.getHeight())) {
                        qx_clicked = true;
                        drawBtn = false;
                        destroy();
                    } else {
                        // Any other tap, including a repeat tap outside both buttons, resets both
                        // pressed flags and moves the buttons to this row.
                        qd_clicked = false;
                        qx_clicked = false;
                        drawBtn = true;
                        drawBtnIndex = pressIndex;
                    }
                }
            }
        }
    }

    /**
     * Hit area is half the image width because box_close holds two frames side by side.
     */
    protected void initBtn() {
        btnLayout.addItem(rectW - box_close.getWidth() / 2 + 15, 12,
                box_close.getWidth() / 2, box_close.getHeight());
    }

    /**
     * A fixed 582x407 box centred on SCREEN_W and HALF_SH; if SCREEN_W were 800, rectX would be
     * (800 - 582) / 2 = 109.
     */
    protected void initRect() {
        rectW = 582;
        rectH = 407;
        rectX = (Consts.SCREEN_W - rectW) / 2;
        rectY = Consts.HALF_SH - rectH / 2;
        btnLayout.setDrawRect(rectX, rectY, rectW, rectH);
    }

    public void pointerDragged(int x, int y) {
        super.pointerDragged(x, y);
        btnLayout.pointerDragged(x, y);
        rectList.pointerDragged(x, y);
    }

    /**
     * Returns only the superclass result; the layout and the list see the press, but their results
     * are not used.
     */
    public boolean pointerPressed(int x, int y) {
        boolean back = super.pointerPressed(x, y);
        btnLayout.pointerPressed(x, y);
        rectList.pointerPressed(x, y);
        return back;
    }

    public void pointerReleased(int x, int y) {
        super.pointerReleased(x, y);
        btnLayout.pointerReleased(x, y);
        rectList.pointerReleased(x, y);
    }
}

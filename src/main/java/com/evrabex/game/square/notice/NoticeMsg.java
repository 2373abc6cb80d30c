/*
 * Shows the full title and body of one notice as a single scrollable list of text lines read from
 * the shared AttachHandler. The title, with the fixed markup from getLine appended, and the
 * content are each wrapped to 340 pixels by MultiText. The list gets one row per wrapped line of
 * both. drawLine maps a row index to a title line first and to a content line after that. With
 * index -1, an empty list is built and no text is parsed.
 */
package com.evrabex.game.square.notice;

import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.AttachHandler;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.list.IListDrawLine;
import com.evrabex.window.control.list.RectList;

import javax.microedition.lcdui.Graphics;

/**
 * @category 公告详细信息
 */
public class NoticeMsg extends Control implements IListDrawLine {

    public static final byte TITLE = 90;
    public static final byte CONTENT = 89;

    private AttachHandler attachHandler;
    private RectList rectList;
    private MultiText mtTitle, mtContent;

    private String getLine() {
        return "/m     <IMG=76|00>/m";
    }

    /**
     * index must be a valid position in attachHandler.notices unless it is -1.
     */
    public NoticeMsg(int index) {
        if (index != -1) {
            attachHandler = ConnPool.getAttachHandler();
            // The appended markup is parsed together with the title, so any lines it produces
            // count among the title rows.
            mtTitle = MultiText.parse(attachHandler.notices.get(index).title
                    + getLine(),
                    SimpleUtil.SMALL_FONT,
                    340);
            mtContent = MultiText.parse(attachHandler.notices.get(index).content,
                    SimpleUtil.SSMALL_FONT,
                    340);
            // The row count is the title lines plus the content lines; for example, 2 title lines
            // and 5 content lines give 7 rows.
            rectList = new RectList(315, 148, 340, 230, mtTitle
                    .getLineCount()
                    + mtContent.getLineCount(), 27);
            rectList.setListDrawLine(this);
        } else {
            rectList = new RectList(315, 148, 340, 230, 0, 37);
            rectList.setListDrawLine(this);
        }
    }

    @Override
    public void destroy() {
        rectList.destroy();
    }

    @Override
    public void doing() {
        rectList.doing();
    }

    @Override
    public void draw(Graphics g) {
        rectList.draw(g);
    }

    @Override
    public void drawLine(Graphics g, int index, int width, int height, boolean isSel) {
        if (index < mtTitle.getLineCount()) {
            g.setTextBold(true);
            if (index == 0) {
                // The first title line is centred at width + 170, half of the 340-pixel wrap
                // width.
                HighGraphics.drawString(g, mtTitle.getPartText(index), width + 170, height,
                        Graphics.HCENTER, 0x44EBFF);
            } else {
                mtTitle.drawLine(g, index, width, height, 0x44EBFF);
            }
            g.setTextBold(false);
        } else {
            // The content was wrapped in SSMALL_FONT, so the same font is set for drawing it and
            // SMALL_FONT is restored afterward.
            g.setFont(SimpleUtil.SSMALL_FONT);
            mtContent.drawLine(g, index - mtTitle.getLineCount(), width, height, 0xFFFFFF);
            g.setFont(SimpleUtil.SMALL_FONT);
        }
    }

    @Override
    public void pointerDragged(int x, int y) {
        rectList.pointerDragged(x, y);
    }

    @Override
    public boolean pointerPressed(int x, int y) {
        rectList.pointerPressed(x, y);
        return super.pointerPressed(x, y);
    }

    @Override
    public void pointerReleased(int x, int y) {
        rectList.pointerReleased(x, y);
    }

}

/*
 * Shows auction entries page by page as a pop-up box: a row of column header buttons, a scrolling
 * list of 70-pixel rows, and two page buttons with a page counter below the box. The constructor
 * registers this object as drawer and event callback for the header buttons, the row list and the
 * page buttons, so every tap comes back to eventCallback. There, page buttons move the page and
 * ask auctionControl for a new list, a row tap opens that entry, and header buttons 2 and 4
 * request a sort. updateList loads a packet into itemList, resizes the row list and sets the empty
 * flag that draw uses. setItemList and setAuctionControl must be called before the box is drawn or
 * tapped, because drawBackground reads itemList.page and the callbacks call auctionControl.
 */
package com.evrabex.game.user.auction.control;

import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.auction.AuctionItem;
import com.evrabex.data.auction.AuctionItemList;
import com.evrabex.data.role.HeroData;
import com.evrabex.net.Packet;
import com.evrabex.region.Region;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;
import com.evrabex.window.control.list.IListDrawLine;
import com.evrabex.window.control.list.RectList;
import com.evrabex.window.control.popbox.PopBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class AuctionList extends PopBox implements IAbsoluteLayoutItem, IEventCallback, IListDrawLine {

    /**
     * Column header buttons supplied by the caller. This class draws their labels, and drawLine
     * uses their rectangle widths as row column widths so that rows line up under the headers.
     */
    private ButtonLayout aucBtns;
    private AuctionControl auctionControl;

    private Image imgAuctionIcos;
    private Image imgItemSelectBg;
    private Image imgAuctionIcos3;
    private Image imgBtnBg3ts;
    private Image imgBtn3tsb;
    private Image imgBtnTexts;
    private Image imgNumBg;

    private ButtonLayout btnLayout;

    private RectList rectList;
    protected AuctionItemList itemList;

    /**
     * Set only by updateList and false at start, so rows are drawn until the first update reports
     * no entries.
     */
    private boolean isEmpty;
    /**
     * Decides whether rows get a seller column and which label header 3 shows.
     */
    private boolean hasSender;


    public AuctionList(Rectangle rectangle, ButtonLayout aucBtns, boolean hasSender) {
        this.hasSender = hasSender;
        // This sets rectX, rectY, rectW and rectH, which the list and the button positions below
        // are computed from, so it must run first.
        setBoxRectangle(rectangle.x, rectangle.y, rectangle.w, rectangle.h);

        this.aucBtns = aucBtns;
        this.aucBtns.setIAbsoluteLayoutItem(this);
        this.aucBtns.setIEventCallback(this);

        boxes.loadBoxImg21();
        imgAuctionIcos = ImagesUtil.createImage(R.drawable.auction_icos);
        imgAuctionIcos3 = ImagesUtil.createImage(R.drawable.auction_icos_3);
        imgItemSelectBg = ImagesUtil.createImage(R.drawable.item_selected_bg);

        imgBtnBg3ts = ImagesUtil.createImage(R.drawable.btn_bg_3t_s);
        imgBtn3tsb = ImagesUtil.createImage(R.drawable.btn_3t_s_b);
        imgBtnTexts = ImagesUtil.createImage(R.drawable.auction_btn_01);
        imgNumBg = ImagesUtil.createImage(R.drawable.num_bg);

        // The list area starts 34 px below the box top, below the header strip, and is 32 px
        // narrower than the box. Its row height of 70 matches the 70 px row backgrounds drawn in
        // drawLine.
        rectList = new RectList(rectX + 3, rectY + 34, rectW - 32, rectH - 40, 0, 70);
        rectList.setListDrawLine(this);
        rectList.setEventCallback(this);

        // Draws each page button as a background, then the pressed or unpressed half of the button
        // frame, then a label cut from the text strip by button id.
        btnLayout = new ButtonLayout(null, new IAbsoluteLayoutItem() {
            @Override
            public void drawLayoutItem(Graphics g, int id, int x, int y, int w, int h, boolean isPressed) {
                int _x = x + w / 2, _y = y + h / 2;
                HighGraphics.drawImage(g, imgBtnBg3ts, _x, _y, 3);
                // The frame image holds two states stacked vertically: the top half is shown when
                // not pressed and the bottom half when pressed.
                HighGraphics.drawImage(g, imgBtn3tsb, _x, _y, 0, isPressed ? imgBtn3tsb.getHeight() / 2 : 0, imgBtn3tsb.getWidth(), imgBtn3tsb.getHeight() / 2, 3);
                if (Region.isEn()) {
                    switch (id) {
                        case 0:
                            HighGraphics.drawImage(g, imgBtnTexts, _x, _y, 0, isPressed ? 21 : 0, 42, 21, 3);
                            break;
                        case 1:
                            HighGraphics.drawImage(g, imgBtnTexts, _x, _y, 43, isPressed ? 24 : 3, 31, 20, 3);
                            break;
                    }
                } else {
                    // In the non-English strip each label cell is 60 px wide, so id 0 is cut at x
                    // 0 and id 1 at x 60. A pressed label is taken 18 px lower.
                    HighGraphics.drawImage(g, imgBtnTexts, _x, _y, 60 * id, isPressed ? 18 : 0, 60, 18, 3);
                }
            }
        });
        btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
        btnLayout.setIEventCallback(this);
        // Item 0, which eventCallback treats as next page, sits 145 px to the right of item 1,
        // which is previous page. Both sit 10 px below the box.
        btnLayout.addItem(rectX + rectW - 235 + 145, rectY + rectH + 10, 85, 28);
        btnLayout.addItem(rectX + rectW - 235, rectY + rectH + 10, 85, 28);

        setNoShadow(true);
    }

    @Override
    public void destroy() {
        // Releases the same images the constructor loaded, plus the list and the box frame images.
        super.destroy();
        imgAuctionIcos.recycle();
        imgAuctionIcos = null;
        imgItemSelectBg.recycle();
        imgItemSelectBg = null;
        imgAuctionIcos3.recycle();
        imgAuctionIcos3 = null;
        imgBtnBg3ts.recycle();
        imgBtnBg3ts = null;
        imgBtn3tsb.recycle();
        imgBtn3tsb = null;
        imgBtnTexts.recycle();
        imgBtnTexts = null;
        imgNumBg.recycle();
        imgNumBg = null;
        rectList.destroy();
        boxes.destroyBoxImg21();
    }

    @Override
    public void doing() {
        super.doing();
        rectList.doing();
    }

    @Override
    public void draw(Graphics g) {
        // Drawn in order: box, headers, then either the no-record text or the rows, and the page
        // buttons last so they sit on top.
        super.draw(g);
        aucBtns.draw(g);
        if (isEmpty) {
            g.setTextBold(true);
            HighGraphics.drawString(g, Strings.getString(R.string.no_record), rectX + rectW / 2, rectY + 60, 1, 0xffffff);
            g.setTextBold(false);
        } else {
            rectList.draw(g);
        }
        btnLayout.draw(g);
    }

    @Override
    protected void drawBackground(Graphics g) {
        super.drawBackground(g);
        boxes.draw(g, (byte) 46, rectX, rectY, rectW, rectH);

        ImagesUtil.drawFillImage(g, imgAuctionIcos, rectX + 3, rectY + 4, rectW - 6, 29, 2, 96, 35, 29, 38, 96, 42, 29);
        HighGraphics.drawImage(g, imgAuctionIcos, rectX + rectW - 3, rectY + 4, 81, 96, 49, 29, 24);

        // Centres the 50 px counter between the page buttons. Example: prev at x 100 and next at x
        // 245, both 85 wide: 50 + 122 + 42 - 25 = 189. The counter spans 189 to 239, centred on
        // 214, which is midway between the button centres 142 and 287.
        int _x = btnLayout.getRectangle(1).x / 2 + btnLayout.getRectangle(0).x / 2 + btnLayout.getRectangle(0).w / 2 - 25;
        int _y = btnLayout.getRectangle(0).y + btnLayout.getRectangle(0).h / 2 - 14;
        ImagesUtil.drawFillImage(g, imgNumBg, _x, _y, 50, 27, 0, 0, 16, 27, 16, 0, 16, 27);
        HighGraphics.drawString(g, itemList.page.getCurrentPage() + "/" + itemList.page.getTotalPages(), _x + 25, _y + 4, 1, 0xffffff);

        // Shows the hero's ticket balance under the box at its left side.
        ImagesUtil.drawWealth(g, rectX + 15, rectY + rectH + 23, rectX + 50, rectY + rectH + 23, 0, HeroData.getInstance().ticket);
    }

    @Override
    public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isPressed) {
        // Header labels are cut from the icon sheet by index. Index 4, and index 3 when there is
        // no seller column, share the same label.
        int _x = x + w / 2, _y = y + h / 2;
        if (Region.isEn()) {
            switch (index) {
                case 0:
                    HighGraphics.drawImage(g, imgAuctionIcos, _x, _y, 24, 5, 55, 17, 3);
                    break;
                case 1:
                    HighGraphics.drawImage(g, imgAuctionIcos, _x, _y, 51, 48, 59, 21, 3);
                    break;
                case 2:
                    HighGraphics.drawImage(g, imgAuctionIcos, _x, _y, 4, 23, 73, 23, 3);
                    break;
                case 3:
                    if (hasSender) {
                        HighGraphics.drawImage(g, imgAuctionIcos, _x, _y, 0, 47, 50, 21, 3);
                    } else {
                        HighGraphics.drawImage(g, imgAuctionIcos, _x, _y, 0, 74, 110, 20, 3);
                    }
                    break;
                case 4:
                    HighGraphics.drawImage(g, imgAuctionIcos, _x, _y, 0, 74, 110, 20, 3);
                    break;
            }
        } else {
            switch (index) {
                case 0:
                    HighGraphics.drawImage(g, imgAuctionIcos, _x, _y, 3, 1, 96, 22, 3);
                    break;
                case 1:
                    HighGraphics.drawImage(g, imgAuctionIcos, _x, _y, 65, 48, 46, 22, 3);
                    break;
                case 2:
                    HighGraphics.drawImage(g, imgAuctionIcos, _x, _y, 3, 24, 70, 22, 3);
                    break;
                case 3:
                    if (hasSender) {
                        HighGraphics.drawImage(g, imgAuctionIcos, _x, _y, 3, 47, 62, 22, 3);
                    } else {
                        HighGraphics.drawImage(g, imgAuctionIcos, _x, _y, 2, 71, 82, 22, 3);
                    }
                    break;
                case 4:
                    HighGraphics.drawImage(g, imgAuctionIcos, _x, _y, 2, 71, 82, 22, 3);
                    break;
            }
        }
        // A 2 px divider is drawn at the left edge of every header except the first.
        if (index > 0) {
            HighGraphics.drawImage(g, imgAuctionIcos, x, _y, 115, 65, 2, 29, 10);
        }
    }

    @Override
    public void drawLine(Graphics g, int index, int x, int y, boolean isSelected) {
        // index is the position in itemList.list. Text is white on the selected row and dark blue
        // otherwise.
        AuctionItem item = itemList.list.get(index);
        int color;
        if (isSelected) {
            color = 0xffffff;
        } else {
            color = 0x1f1955;
        }
        if (isSelected) {
            ImagesUtil.drawFillImage(g, imgAuctionIcos, x, y, rectList.getRectArea().w, 70, 3, 196, 34, 70, 38, 196, 47, 70);
        } else {
            ImagesUtil.drawFillImage(g, imgAuctionIcos, x, y, rectList.getRectArea().w, 70, 3, 126, 34, 70, 38, 126, 47, 70);
        }
        // From here y is the row's vertical centre, 33 px below its top, and later items are
        // placed relative to it.
        y += 33;
        HighGraphics.drawImage(g, imgItemSelectBg, x + 40, y, 0, 0, 82, 82, 3);
        item.item.draw(g, x + 40, y, true);
        // From here x moves to the right edge of each column in turn by adding that column's
        // header width.
        x += aucBtns.getRectangle(0).w - 3;
        // The name wraps to the first column width, less the space used by the item icon.
        MultiText itemName = MultiText.parse(item.item.getItemBase().getName(), SimpleUtil.SMALL_FONT, aucBtns.getRectangle(0).w - 2 - 40 - 23);
        for (int i = 0, len = itemName.getLineCount(); i < len; i++) {
            HighGraphics.drawString(g, itemName.getPartText(i), x - aucBtns.getRectangle(0).w + 85, y - (len - i * 2) * 10, color);
        }
        HighGraphics.drawImage(g, imgAuctionIcos, x, y, 120, 24, 2, 66, 2);
        x += aucBtns.getRectangle(1).w;
        HighGraphics.drawString(g, "" + item.item.getCount(), x - aucBtns.getRectangle(1).w / 2, y - 10, 1, color);
        HighGraphics.drawImage(g, imgAuctionIcos, x, y, 120, 24, 2, 66, 2);
        x += aucBtns.getRectangle(2).w;
        HighGraphics.drawString(g, item.surplusTime, x - aucBtns.getRectangle(2).w / 2, y - 10, 1, color);
        // Entries that are up for auction get a marker near the top right of the time column, with
        // a different cut size for the English sheet.
        if (item.isAuction) {
            if (Region.isEn()) {
                HighGraphics.drawImage(g, imgAuctionIcos3, x - 5, y - 28, 0, 0, 23, 32, 8);
            } else {
                HighGraphics.drawImage(g, imgAuctionIcos3, x - 5, y - 28, 0, 0, 30, 30, 8);
            }
        }
        HighGraphics.drawImage(g, imgAuctionIcos, x, y, 120, 24, 2, 66, 2);
        // Without a seller column, column 3's width is never added, so the price column follows
        // straight after the time column.
        if (hasSender) {
            x += aucBtns.getRectangle(3).w;
            HighGraphics.drawString(g, item.seller, x - aucBtns.getRectangle(3).w / 2, y - 10, 1, color);
            HighGraphics.drawImage(g, imgAuctionIcos, x, y, 120, 24, 2, 66, 2);
        }
        x += aucBtns.getRectangle(4).w;

        StringBuffer buff = new StringBuffer();
        // An auction with highestPrice 0 gets the your-bid label, an auction that already has a
        // bid gets the has-bid label, and any other entry gets the bid-price label.
        if (item.isAuction) {
            if (item.highestPrice == 0) {
                buff.append(Strings.getString(R.string.auction_your_bid));
            } else {
                buff.append(Strings.getString(R.string.auction_has_bid));
            }
        } else {
            buff.append(Strings.getString(R.string.auction_bid_price));
        }
        int _y = 0;
        // When a buyout price aPrice is set, two price lines are needed, so the first moves up to
        // y-22 and the second is drawn 24 px below it. Otherwise a single line is drawn at y-10.
        if (item.aPrice > 0) {
            _y = y - 22;
        } else {
            _y = y - 10;
        }
        if (Region.isEn()) {
            g.setFont(SimpleUtil.SSMALL_FONT);
            UIUtil.drawTraceString(g, buff.toString(), 0, x + 5 - aucBtns.getRectangle(4).w, _y, 0xfffc00, 0x6e6501);
            g.setFont(SimpleUtil.SMALL_FONT);
        } else {
            UIUtil.drawTraceString(g, buff.toString(), 0, x + 5 - aucBtns.getRectangle(4).w, _y, 0xfffc00, 0x6e6501);
        }
        // The wealth icon is shifted left by 10 px per digit, so the amount ends near the column
        // edge. Example: aucPrice 1500 has 4 digits, so the icon is drawn at x-92.
        ImagesUtil.drawWealth(g, x - 50, _y + 10, x - 52 - SimpleUtil.getIntLength(item.aucPrice) * 10, _y + 10, 0, item.aucPrice);

        if (item.aPrice > 0) {
            if (Region.isEn()) {
                g.setFont(SimpleUtil.SSMALL_FONT);
                UIUtil.drawTraceString(g, Strings.getString(R.string.auction_a_price), 0, x + 5 - aucBtns.getRectangle(4).w, _y + 24, 0xfffc00, 0x6e6501);
                g.setFont(SimpleUtil.SMALL_FONT);
            } else {
                UIUtil.drawTraceString(g, Strings.getString(R.string.auction_a_price), 0, x + 5 - aucBtns.getRectangle(4).w, _y + 24, 0xfffc00, 0x6e6501);
            }
            ImagesUtil.drawWealth(g, x - 50, _y + 34, x - 52 - SimpleUtil.getIntLength(item.aPrice) * 10, _y + 34, 0, item.aPrice);
        }
    }

    @Override
    public void eventCallback(EventResult eventResult, Object obj) {
        // Only event 0 is handled. The sender object tells the three controls apart.
        if (eventResult.event == 0) {
            if (obj == btnLayout) {
                switch (eventResult.value) {
                    case 0:
                        nextPage();
                        break;
                    case 1:
                        prevPage();
                        break;
                }
            } else if (obj == rectList) {
                // A value of -1 means no row was hit, so nothing is opened.
                if (eventResult.value > -1) {
                    auctionControl.showItemBox(eventResult.value);
                }
            } else if (obj == aucBtns) {
                // Only header buttons 2 and 4 sort, and the button index is passed on as the sort
                // type. Taps on any other header do nothing.
                switch (eventResult.value) {
                    case 2:
                    case 4:
                        auctionControl.sortByType((byte) eventResult.value);
                        break;
                }
            }
        }
    }

    public AuctionControl getAuctionControl() {
        return auctionControl;
    }

    public AuctionItemList getItemList() {
        return itemList;
    }

    /**
     * Only the page index in itemList changes here. The rows shown stay the same until a later
     * updateList call brings in the new page.
     */
    public void nextPage() {
        itemList.page.nextPage();
        auctionControl.reqItemList();
    }

    @Override
    public void pointerDragged(int x, int y) {
        super.pointerDragged(x, y);
        aucBtns.pointerDragged(x, y);
        rectList.pointerDragged(x, y);
        btnLayout.pointerDragged(x, y);
    }

    @Override
    public boolean pointerPressed(int x, int y) {
        // Every child sees the press whether or not another child took it, and only the superclass
        // result is returned.
        aucBtns.pointerPressed(x, y);
        rectList.pointerPressed(x, y);
        btnLayout.pointerPressed(x, y);
        return super.pointerPressed(x, y);
    }

    @Override
    public void pointerReleased(int x, int y) {
        super.pointerReleased(x, y);
        aucBtns.pointerReleased(x, y);
        rectList.pointerReleased(x, y);
        btnLayout.pointerReleased(x, y);
    }

    public void prevPage() {
        itemList.page.prevPage();
        auctionControl.reqItemList();
    }

    public void setAuctionControl(AuctionControl auctionControl) {
        this.auctionControl = auctionControl;
    }

    public void setItemList(AuctionItemList itemList) {
        this.itemList = itemList;
    }

    /**
     * The row count comes from the list size, while the empty flag comes from
     * itemList.currentCount.
     */
    public void updateList(Packet packet, int currentPage) {
        itemList.updateList(packet, currentPage);
        rectList.resumeCount(itemList.list.size());
        if (itemList.currentCount > 0) {
            isEmpty = false;
        } else {
            isEmpty = true;
        }
    }


}

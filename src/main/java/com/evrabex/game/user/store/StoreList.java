/*
 * Keeps the store's item list and paints it in a scrolling grid, loading entries page by page.
 * Entries arrive through parse, which reads a count of StoreItemVo records from a packet, or
 * through addList, which replaces the whole list; resumeCount then brings the grid's count up to
 * date. downloadMoreList, registered as the grid's load-more hook, asks the StoreView for the next
 * page by item offset. doing polls the item handler's storeEnable flag, clears it and tells the
 * grid the download finished. A static instance points at the newest object until destroy clears
 * it.
 */
package com.evrabex.game.user.store;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.store.StoreItemVo;
import com.evrabex.net.ConnPool;
import com.evrabex.net.Packet;
import com.evrabex.region.Region;
import com.evrabex.resource.ChatExpression;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Numbers;
import com.evrabex.resource.animi.AnimiModules;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.Page;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.grid.IGridDraw;
import com.evrabex.window.control.list.IListDownloadMore;
import com.evrabex.window.control.list.ScrollGrid;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class StoreList extends Control implements IGridDraw, IEventCallback, IListDownloadMore {

    /**
     * Set by each constructor and cleared in destroy, so getInstance returns null after destroy.
     */
    private static StoreList instance;
    private StoreView        storeView;
    private Image            imgShopItemBg;
    private Image            imgItemBg;
    private Image            ui_sc_vipbk;
    private Image            ui_sc_zhe;
    private Image            imgShopDoller;                       // 金币的小图标（支付）
    private Image            imgShopDiscountNum;                  // 折扣数字
    /**
     * Built only in coin-recharge mode. Entry 0 is drawn as a backdrop, and entries 1 to 9 are
     * picked directly by a discount value in drawGrid.
     */
    private AnimiModules     discountModules;                     // 折扣
    private ScrollGrid       itemGrids;
    private ArrayList<StoreItemVo> storeItemList;
    private Page             page;
    /**
     * Bobbing offset for item icons. doing cycles it between 20 and -20, and drawGrid turns it
     * into a drop of 0 to 15 pixels.
     */
    private byte             offsetY;
    private long             beginTime;
    /**
     * Stays true until downloadMoreList asks for another page. While it is true, every parse
     * clears the list first; after that, parse appends.
     */
    private boolean          isFrist;

    /**
     * Counts draw calls. drawGrid passes drawnCount > index, so item i gets true from the (i +
     * 2)th draw onward, one more item each frame.
     */
    private int              drawnCount;

    public StoreList( StoreView storeView, IEventCallback eventCallback ) {
        instance = this;
        this.storeView = storeView;
        this.eventCallback = eventCallback;
        imgShopItemBg = ImagesUtil.createImage( R.drawable.shop_item_bg );
        imgItemBg = ImagesUtil.createImage( R.drawable.shop_item_selected );
        ui_sc_vipbk = ImagesUtil.createImage( R.drawable.ui_sc_vipbk );
        ui_sc_zhe = ImagesUtil.createImage( R.drawable.ui_sc_zhe );
        if ( StoreView.isCoinRecharge() ) {
            imgShopDoller = ImagesUtil.createImage( "tw", "store_doller" );
            imgShopDiscountNum = ImagesUtil.createImage( "tw", "store_discount_number" );
            discountModules = new AnimiModules();
            discountModules.img = imgShopDiscountNum;
            discountModules.module = new short[][] {
                // 10
                    { 80, 0, 54, 26 },
                    // 1234567
                    { 0, 0, 20, 26 }, { 20, 0, 20, 26 }, { 40, 0, 20, 26 }, { 60, 0, 20, 26 }, { 0, 26, 20, 26 },
                    { 20, 26, 20, 26 }, { 40, 26, 20, 26 },
                    // 89
                    { 60, 26, 20, 26 }, { 80, 26, 20, 26 }
            };
        }
        itemGrids = new ScrollGrid( 256, 133, 450, 248, 0, 100, 3, true );
        itemGrids.setGridDraw( this );
        itemGrids.setEventCallback( this );
        itemGrids.setListDownloadMore( this );
        // Pages hold 9 items, which matches the count < 9 last-page test in parse. initList
        // restores the same 20000 start value.
        page = new Page( 20000, 9 );
        storeItemList = new ArrayList<StoreItemVo>();
    }

    public static StoreList getInstance() {
        return instance;
    }

    private void initList() {
        isFrist = true;
        storeItemList.clear();
        // Clears the list and the grid count together and resets the page state, so the next fetch
        // starts again at page 1.
        itemGrids.initCount( 0, 100 );
        page.init( 20000 );
        page.setCurrentPage( 1 );
    }

    public void add( StoreItemVo vo ) {
        storeItemList.add( vo );
    }

    public void addList( ArrayList<StoreItemVo> array ) {
        storeItemList.clear();
        for ( int i = 0; i < array.size(); i++ ) {
            add( array.get( i ) );
        }
        // The grid count follows the new list size, because addList replaces the list rather than
        // appending to it.
        itemGrids.resumeCount( storeItemList.size() );
        Debug.i( "StoreList addList size=" + array.size() );
    }

    @Override
    public void destroy() {
        super.destroy();
        imgShopItemBg.recycle();
        imgShopItemBg = null;
        imgItemBg.recycle();
        imgItemBg = null;
        ui_sc_vipbk.recycle();
        ui_sc_vipbk = null;
        ui_sc_zhe.recycle();
        ui_sc_zhe = null;
        if ( StoreView.isCoinRecharge() ) {
            imgShopDoller.recycle();
            imgShopDoller = null;
            imgShopDiscountNum.recycle();
            imgShopDiscountNum = null;
        }
        instance = null;
        itemGrids.destroy();
    }

    @Override
    public void doing() {
        itemGrids.doing();
        // The && short-circuits, so offsetY moves only after a second has passed since beginTime.
        // It then drops by 1 per frame until it goes below -20, resets to 20 and restarts the
        // one-second pause.
        if ( System.currentTimeMillis() - beginTime > 1000 && --offsetY < -20 ) {
            offsetY = 20;
            beginTime = System.currentTimeMillis();
        }
        // storeEnable is a flag shared with the item handler. Clearing it before downloadFinish
        // makes each raised flag produce exactly one finish call.
        if ( ConnPool.getItemHandler().storeEnable ) {
            ConnPool.getItemHandler().storeEnable = false;
            itemGrids.downloadFinish();
        }
    }

    @Override
    public void downloadFinish() {
        itemGrids.resumeCount( storeItemList.size() );
    }

    @Override
    public void downloadMoreList() {
        if ( storeView.currentTypeCoinRecharge() ) {

        }
        else
        {
            // The request offset is the number of items loaded so far, for example 2 × 9 = 18 on
            // page 2, cast to short. Clearing isFrist first makes the coming parse append instead
            // of replace.
            if ( !page.isLastPage() ) {
                isFrist = false;
                storeView.reqStoreItems( (short)( page.getCurrentPage() * page.getPageSize() ) );
            }
            page.nextPage();
        }
    }

    @Override
    public void draw( Graphics g ) {
        itemGrids.draw( g );
        drawnCount++;
    }

    @Override
    public void drawGrid( Graphics g, boolean isSelect, int index, int x, int y ) {
        if ( null != storeItemList ) {
            if ( index < storeItemList.size() ) {
                StoreItemVo vo = storeItemList.get( index );
                HighGraphics.drawImage( g, imgShopItemBg, x + 3, y + 68, 0, 0, 80, 25 );
                HighGraphics.clipGame( g );
                // The icon drops by |offsetY × 1.5| / 2 pixels: offsetY of 20 or -20 gives 15, and
                // 0 gives 0. This makes it dip and rise as doing cycles offsetY.
                storeItemList.get( index ).draw( g, x + 11 + 32, y + 25 + 20
                        + (int)( Math.abs( offsetY * 1.5 ) / 2 ), drawnCount > index, null );
                if ( Region.isEn() ) {
                    String n = storeItemList.get( index ).getItemBase().getName();
                    StringBuilder sb = new StringBuilder( n );
                    // Names longer than 13 characters are cut to 12 characters plus "..", so a
                    // 20-character name becomes 14 characters. A 13-character name is left
                    // unchanged.
                    if ( n != null && n.length() > 13 ) {
                        sb.replace( 12, sb.length(), ".." );
                    }
                    HighGraphics.drawString( g, sb.toString(), x + 75, y + 5, 1, 0 );
                }
                else
                {
                    HighGraphics.drawString( g, storeItemList.get( index ).getItemBase().getName(), x + 75, y + 5, 1, 0 );
                }
                // Special items show a coin icon with the second value of the first price entry.
                // The discount badge appears only for a positive discount, and the discount itself
                // is the module index.
                if ( vo.isSpecial ) {
                    HighGraphics.drawImage( g, imgShopDoller, x + 66, y + 55, 2 );
                    Numbers.draw( g, (byte) 21, storeItemList.get( index ).prices[0][1], x + 75, y + 55, 18 );
                    if ( vo.discount > 0 ) {
                        discountModules.drawModule( g, x + 2, y, 0 );
                        discountModules.drawModule( g, x + 3, y + 2, vo.discount );
                    }
                }
                else
                {
                    // VIP items draw their price at x + 109, y + 45, and other items at x + 67, y
                    // + 68. Gift items pass style 2 instead of 0.
                    ImagesUtil.drawWealth( g, x + ( vo.getItemBase().getItemVipLevel() > 0 ? 109 : 67 ), y
                            + ( vo.getItemBase().getItemVipLevel() > 0 ? 45 : 68 ), x + 67, y + 45, storeItemList
                            .get( index ).isGift ? 2 : 0, storeItemList.get( index ).prices[0][1] );
                }
                if ( vo.getItemBase().getItemVipLevel() > 0 ) {
                    // The discount is stored in tenths, so 85 becomes "8.5" and 80 becomes "8".
                    // Only values from 1 to 99 show the marker.
                    if ( vo.discount > 0 && vo.discount < 100 ) {
                        String str = "" + vo.discount / 10;
                        if ( vo.discount % 10 != 0 ) {
                            str += "." + vo.discount % 10;
                        }
                        HighGraphics.drawImage( g, ui_sc_zhe, x + 142 - ui_sc_zhe.getWidth(), y + 85, 48 );
                        // 折数
                        HighGraphics.drawString( g, str, x + 160 - ui_sc_zhe.getWidth(), y + 61, 1, 0xcf0202 );
                    }
                    if ( vo.getItemBase().getItemVipLevel() < 10 && ChatExpression.vipImage != null ) {
                        // Level n takes the nth 22-pixel band of the VIP image, so level 3 reads
                        // from y 44.
                        HighGraphics.drawImage( g, ChatExpression.vipImage, x + 9, y + 84, 0, ( vo
                                .getItemBase().getItemVipLevel() - 1 )
                                * 22, 29, 22, 48 );
                        int type = 0;
                        // Levels 1–2, 3–4 and 5–7 share backdrop bands 0, 1 and 2. Levels 8 and 9
                        // reach the default and use band 3. Each band is 46 pixels tall.
                        switch ( vo.getItemBase().getItemVipLevel() ) {
                        case 1:
                        case 2:
                            type = 0;
                            break;
                        case 3:
                        case 4:
                            type = 1;
                            break;
                        case 5:
                        case 6:
                        case 7:
                            type = 2;
                            break;
                        default:
                            type = 3;
                            break;
                        }
                        HighGraphics.drawImage( g, ui_sc_vipbk, x + 3, y + 90, 0, type * 46, 60, 46, 48 );
                    }
                }
            }
        }
    }

    @Override
    public void drawGridBackground( Graphics g, boolean isSelect, int index, int x, int y ) {
        // Selected cells use the lower 90-pixel band of the background image.
        HighGraphics.drawImage( g, imgItemBg, x, y, 0, isSelect ? 90 : 0, 149, 90 );
    }

    @Override
    public void eventCallback( EventResult result, Object bind ) {
        if ( result.event == 0 ) {
            if ( bind == itemGrids ) {
                // Only real cell hits are forwarded, passing the grid's result unchanged with this
                // list as the binding.
                if ( result.value > -1 ) {
                    // 通知外界对于某一物品的选择
                    eventCallback.eventCallback( result, this );
                }
            }
        }
    }

    public StoreItemVo get( int index ) {
        // Indexes outside the list, including negative ones, return null instead of throwing.
        if ( index > -1 && index < storeItemList.size() ) {
            return storeItemList.get( index );
        }
        return null;
    }

    public void init() {
        initList();
    }

    /**
     * count is the number of records in the packet. A count below the full page of 9 marks the
     * last page; the records are then read in order and appended.
     */
    public void parse( Packet packet, int count ) {
        if ( isFrist ) {
            initList();
        }
        if ( count < 9 ) {
            // 最后一页
            setLastPage();
        }
        for ( int i = 0; i < count; i++ ) {
            add( new StoreItemVo( packet ) );
        }
    }

    @Override
    public void pointerDragged( int x, int y ) {
        super.pointerDragged( x, y );
        itemGrids.pointerDragged( x, y );
    }

    @Override
    public boolean pointerPressed( int x, int y ) {
        super.pointerPressed( x, y );
        itemGrids.pointerPressed( x, y );
        return super.pointerPressed( x, y );
    }

    @Override
    public void pointerReleased( int x, int y ) {
        super.pointerReleased( x, y );
        itemGrids.pointerReleased( x, y );
    }

    public void setLastPage() {
        // Ends the page range at the items loaded so far, current page times page size, for
        // example 27 on page 3.
        page.init( page.getCurrentPage() * page.getPageSize() );
    }
}

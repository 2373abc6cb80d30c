/*
 * A scrollable three-column grid of pet shop items, loaded page by page through the shared
 * PetHandler. The constructor sets this object as the grid's drawer, event listener and
 * download-more listener, then clears the handler's list and requests page 1. Each request clears
 * petPropListEnable and shows a waiting indicator. doing() polls that flag every frame: once it is
 * set, doing() stops the waiting indicator, and when petPropListOption is 0 it resizes the grid to
 * the loaded count. Selecting a cell stores its index and forwards an event to the parent
 * callback, which can then call getSelectPropData.
 */
package com.evrabex.game.user.pet;

import com.dorvafen.platform.R;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.pet.PetPropData;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.PetHandler;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.grid.IGridDraw;
import com.evrabex.window.control.list.IListDownloadMore;
import com.evrabex.window.control.list.ScrollGrid;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PetSShopRList extends Control implements IGridDraw, IEventCallback, IListDownloadMore {
    private Image shop_item_selected;
    private Image as_bg, ui_cy_cy, s_bg9;

    /**
     * Stays -1 until a cell is selected; getSelectPropData needs a selection first, or it would
     * read index -1.
     */
    private int pressIndex = -1;
    private ScrollGrid scrollGrid;
    private PetHandler petHandler;

    public PetSShopRList( byte petShopType ) {
        shop_item_selected = ImagesUtil.createImage( R.drawable.shop_item_selected );
        as_bg = ImagesUtil.createImage( R.drawable.as_bg );
        ui_cy_cy = ImagesUtil.createImage( R.drawable.ui_cy_cy );
        s_bg9 = ImagesUtil.createImage( R.drawable.s_bg9 );
        scrollGrid = new ScrollGrid( 150, 93, 480, 235, 0, 100, 3, true );
        scrollGrid.setGridDraw( this );
        scrollGrid.setEventCallback( this );
        scrollGrid.setListDownloadMore( this );
        petHandler = ConnPool.getPetHandler();
        init();
    }

    private void init() {
        // The list lives on the shared handler, so items from an earlier shop view are removed
        // before page 1 is requested.
        petHandler.petPropDatas.clear();
        reqPorpList( 1 );
    }

    private void reqPorpList( int page ) {
        // The flag is cleared before sending so that doing() waits for this response rather than
        // reacting to an earlier one.
        petHandler.petPropListEnable = false;
        petHandler.reqPetShopList( (byte) page );
        WaitingShow.show();
    }

    private void specialDraw( Graphics g, PetPropData petPropData, boolean focus, int x, int y ) {
        // Switches to the smaller font for the cell text and restores SMALL_FONT at the end.
        g.setFont( SimpleUtil.SSMALL_FONT );
        petPropData.itemValue.getItemBase().di.draw( g, x + 40, y + 60, Graphics.HCENTER | Graphics.VCENTER );
        HighGraphics.drawImage( g, as_bg, x + 75, y + 12, Graphics.HCENTER );
        HighGraphics.drawString( g, petPropData.itemValue.getItemBase().getName(), x + 75, y + 15, Graphics.HCENTER, 0xffffff );

        HighGraphics.drawImage( g, ui_cy_cy, x + 100, y + 12 + SimpleUtil.SMALL_FONT_HEIGHT, Graphics.HCENTER );
        HighGraphics.drawString( g, "" + petPropData.needChongYuan, x + 100, y + 70, Graphics.HCENTER, 0xffffff );

        g.setFont( SimpleUtil.SMALL_FONT );
    }

    @Override
    public void destroy() {
        shop_item_selected.recycle();
        shop_item_selected = null;
        as_bg.recycle();
        as_bg = null;
        ui_cy_cy.recycle();
        ui_cy_cy = null;
        s_bg9.recycle();
        s_bg9 = null;
        scrollGrid.destroy();
        // Empties the shared list so no other view sees this shop's items after close.
        petHandler.petPropDatas.clear();
    }

    @Override
    public void doing() {
        scrollGrid.doing();
        if ( petHandler.petPropListEnable ) {
            WaitingShow.cancel();
            petHandler.petPropListEnable = false;
            // Only option 0 updates the grid count; other options just end the wait.
            if ( petHandler.petPropListOption == 0 ) {
                scrollGrid.resumeCount( petHandler.petPropDatas.size() );
                scrollGrid.downloadFinish();
            }
        }
    }

    @Override
    public void downloadFinish() {

    }

    @Override
    public void downloadMoreList() {
        // Requests the next page only while one remains: at page 2 of 3 it requests page 3, and at
        // page 3 of 3 it does nothing.
        if ( petHandler.petPropPageIndex + 1 <= petHandler.petPropSumPage ) {
            reqPorpList( petHandler.petPropPageIndex + 1 );
        }
    }

    @Override
    public void draw( Graphics g ) {
        scrollGrid.draw( g );
    }

    @Override
    public void drawGrid( Graphics g, boolean focus, int itemIndex, int x, int y ) {
        // The grid can ask for cells beyond the loaded items; those draw only the background.
        if ( itemIndex < petHandler.petPropDatas.size() ) {
            specialDraw( g, petHandler.petPropDatas.get( itemIndex ), pressIndex == itemIndex, x, y );
        }
    }

    @Override
    public void drawGridBackground( Graphics g, boolean focus, int itemIndex, int x, int y ) {
        // The selection image holds two states stacked vertically; focus picks the lower half.
        HighGraphics.drawImage( g, shop_item_selected, x, y + 5, 0, focus ? shop_item_selected.getHeight() / 2 : 0, shop_item_selected.getWidth(),
                shop_item_selected.getHeight() / 2 );
    }

    @Override
    public void eventCallback( EventResult eventResult, Object source ) {
        if ( source == scrollGrid ) {
            // Ignores events that arrive with no selected cell.
            if ( eventResult.event == 0 && scrollGrid.getSelectedIndex() != -1 ) {
                pressIndex = scrollGrid.getSelectedIndex();
                // eventCallback is the field inherited from Control and set through
                // setIEventCallback; with none set, the selection is only recorded.
                if ( eventCallback != null ) {
                    eventCallback.eventCallback( new EventResult( 0, eventResult.value ), this );
                }
            }
        }
    }

    public PetPropData getSelectPropData() {
        return petHandler.petPropDatas.get( pressIndex );
    }

    @Override
    public void pointerDragged( int x, int y ) {
        scrollGrid.pointerDragged( x, y );
    }

    @Override
    public boolean pointerPressed( int x, int y ) {
        scrollGrid.pointerPressed( x, y );
        return super.pointerPressed( x, y );

    }

    @Override
    public void pointerReleased( int x, int y ) {
        scrollGrid.pointerReleased( x, y );
    }

    public void setIEventCallback( IEventCallback iEventCallback ) {
        this.eventCallback = iEventCallback;
    }
}

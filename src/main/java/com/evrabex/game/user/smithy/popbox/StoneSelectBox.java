/*
 * Shows a centred popup that lists the entries of an ItemsArray in a scrollable RectList, one
 * 77-pixel row per entry. Each row is painted by drawLine with a background strip, a framed icon
 * and the item name. rectList is created in initRect, and doing, draw, destroy and the pointer
 * methods all use it, so initRect must run first. When a row is picked, the chosen ItemValue is
 * stored and a selection event carrying the row index goes to the box's own callback. Callers then
 * read the item through getSelectedValue.
 */
package com.evrabex.game.user.smithy.popbox;

import com.dorvafen.platform.R;
import com.evrabex.common.EventResult;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.item.ItemsArray;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.control.list.IListDrawLine;
import com.evrabex.window.control.list.RectList;
import com.evrabex.window.control.popbox.InfoBox;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class StoneSelectBox extends InfoBox implements IListDrawLine
{

    public String              title;
    /**
     * Number of rows the box grows to before extra items stop enlarging it. With 5, the box is
     * never taller than 5 × 77 + 77 = 462 pixels.
     */
    protected int              maxCount;
    protected Image            imgItemSelected;
    protected Image            imgStoneSelectbg;
    public ItemsArray          items;
    private RectList           rectList;
    // 当前选择的装备
    protected ItemValue        selectIv;

    public StoneSelectBox( String title, ItemsArray items )
    {
        this.title = title;
        this.items = items;
        this.maxCount = 5;
        imgItemSelected = ImagesUtil.createImage( R.drawable.item_selected_bg );
        imgStoneSelectbg = ImagesUtil.createImage( R.drawable.smithy_line_3 );
        boxes.loadListBg();
        init( (byte) 0 );
    }

    @Override
    public void destroy()
    {
        super.destroy();
        imgStoneSelectbg.recycle();
        imgStoneSelectbg = null;
        imgItemSelected.recycle();
        imgItemSelected = null;
        rectList.destroy();
        boxes.destroyListBg();
    }

    @Override
    public void doing()
    {
        rectList.doing();
    }

    @Override
    public void draw( Graphics g )
    {
        super.draw( g );
        btnLayout.draw( g );
        rectList.draw( g );
        g.setTextBold( true );
        UIUtil.drawTraceString( g, title, 0, rectX + rectW / 2, rectY + 20, 0xffffff, 0x8f6101, 1 );
        g.setTextBold( false );
        int lineCount = rectList.getLineCount();
        if ( lineCount == 0 )
        {

        }
    }

    @Override
    protected void drawBackground( Graphics g )
    {
        super.drawBackground( g );
        boxes.draw( g, (byte) 10, rectX + 25, rectY + 50, rectW - 50, rectH - 65 );
    }

    @Override
    public void drawLine( Graphics g, int index, int x, int y, boolean isSelect )
    {
        // Source y 75 takes the lower band of the 240×75 strip for the selected row, and
        // unselected rows use the top band.
        HighGraphics.drawImage( g, imgStoneSelectbg, x + 120, y, 0, isSelect ? 75 : 0, 240, 75, 1 );
        HighGraphics.drawImage( g, imgItemSelected, x + 41, y + 35, 0, 0, 82, 82, 3 );
        ItemValue iv = items.getByIndex( index );
        UIUtil.drawTraceString( g, iv.getItemBase().getName(), 0, x + 77, y + 10, 0xffffff, 0x794935 );
        iv.draw( g, x + 41, y + 35, true );
    }

    @Override
    public void eventCallback( EventResult result, Object bind )
    {
        if ( result.event == 0 )
        {
            if ( bind == rectList )
            {
                // A negative value means no row was hit. The selection is stored only when an
                // outer callback is set, so selectIv can stay null even after a tap.
                if ( result.value > -1 && eventCallback != null )
                {
                    selectIv = items.getByIndex( result.value );
                    // Re-issues the event with this box as the binding so the listener can tell
                    // which popup fired.
                    eventCallback.eventCallback( new EventResult( 0, result.value ), this );
                }
            }
        }
    }

    /**
     * Returns null until the first valid row pick has been forwarded.
     */
    public ItemValue getSelectedValue()
    {
        return selectIv;
    }

    @Override
    protected void initBtn()
    {
    }

    @Override
    protected void initRect()
    {
        // Height is 77 pixels per item, capped at maxCount rows, plus 77 more, then raised to at
        // least 150. For example, 3 items give 308, 8 items give 462, and 0 items give 77, which
        // becomes 150.
        rectW = 320;
        if ( items.getSize() > maxCount )
        {
            rectH = maxCount * 77 + 77;
        }
        else
        {
            rectH = items.getSize() * 77 + 77;
        }
        if ( rectH < 150 )
        {
            rectH = 150;
        }
        // Centres the box on the point (400, 240). For rectH 308 this gives rectX 240 and rectY
        // 86.
        rectX = 400 - rectW / 2;
        rectY = 240 - rectH / 2;
        // The list sits inside the box with 40-pixel side margins and receives the item count as
        // it is at this moment.
        rectList = new RectList( rectX + 40, rectY + 55, rectW - 80, rectH - 75, items.getSize(), 77 );
        rectList.setEventCallback( this );
        rectList.setListDrawLine( this );
    }

    @Override
    public void pointerDragged( int x, int y )
    {
        super.pointerDragged( x, y );
        rectList.pointerDragged( x, y );
    }

    @Override
    public boolean pointerPressed( int x, int y )
    {
        super.pointerPressed( x, y );
        rectList.pointerPressed( x, y );
        return super.pointerPressed( x, y );
    }

    @Override
    public void pointerReleased( int x, int y )
    {
        super.pointerReleased( x, y );
        rectList.pointerReleased( x, y );
    }

}

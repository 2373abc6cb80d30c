/*
 * Shows a variant of the Ernie prize screen that runs through the shared Ernie handler with
 * argument 2. initBtn makes this view the handler's callback and requests the item list. The start
 * button asks for a play, and handler event 22 spins the prize grid by the move distance stored in
 * ErnieData. The item list that ErnieData held when the view opened is kept, and the back button
 * puts it back and refreshes the parent before closing.
 */
package com.evrabex.game.user.ernie;

import com.dorvafen.platform.R;
import com.evrabex.common.EventResult;
import com.evrabex.common.Rectangle;
import com.evrabex.data.item.ItemsArray;
import com.evrabex.data.role.ErnieData;
import com.evrabex.net.ConnPool;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.uieditor.ImageModule;
import com.evrabex.window.uieditor.ImageWidget;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class RPErnieView extends ErnieView {

    /**
     * parent is the view refreshed on close; parentItem is the ErnieData item list captured at
     * construction, so button 1 can restore it.
     */
    private ErnieView  parent;
    private ItemsArray parentItem;

    private Image      imgRoomBtnStart;
    private Image      as_back_btn;
    private Image      imgRPText;

    public RPErnieView( ErnieView parent ) {
        super();
        this.parent = parent;
        parentItem = ErnieData.getInstance().items;
    }

    @Override
    public void destroy() {
        super.destroy();
        imgRoomBtnStart.recycle();
        imgRoomBtnStart = null;
        as_back_btn.recycle();
        as_back_btn = null;
        imgRPText.recycle();
        imgRPText = null;
    }

    @Override
    public void drawImageWidget( Graphics g, ImageWidget widget, int mx, int my ) {
        ImageModule m = widget.module;
        // Widgets with keys 9 and 10 are not drawn at all; every other widget draws with its own
        // scale and rotation and its module's clip rectangle.
        if ( widget.key == 10 || widget.key == 9 ) {

        } else {
            widget.draw( g, mx, my, widget.scale, m.clipX, m.clipY, m.clipW, m.clipH, widget.rotate );
        }
    }

    @Override
    public void drawLayoutItem( Graphics g, int id, int x, int y, int w, int h, boolean selected ) {
        switch ( id ) {
        case 0:
            // The start button and its caption draw grayed unless ErnieData reports fullOfRP; the
            // caption sits 25 pixels right of and below the button's corner.
            HighGraphics.drawImage( g, imgRoomBtnStart, x, y, 0, 0, w, h, ErnieData.getInstance().fullOfRP() ? null : UIUtil.getGrayPaint() );
            HighGraphics
                    .drawImage( g, imgRPText, x + 25, y + 25, 0, 0, w, h, ErnieData.getInstance().fullOfRP() ? null : UIUtil.getGrayPaint() );
            break;
        case 1:
            // The back image holds two frames side by side, each w wide as registered in initBtn,
            // so a selected button reads its frame from x = w.
            HighGraphics.drawImage( g, as_back_btn, x, y, selected ? w : 0, 0, w, h );
            break;
        default:
            break;
        }
    }

    @Override
    public void drawUIEditor( Graphics g, short key, int x, int y, short w, short h ) {
        switch ( key ) {
        case 2:
            boxes.draw( g, (byte) 49, x + 4, y, w - 8, h );
            break;
        case 15:
            g.setFont( SimpleUtil.SSMALL_FONT );
            // The message text is re-read from ErnieData on every paint, and the font goes back to
            // MEDIUM_FONT afterwards so later drawing keeps that font.
            mt = ErnieData.getInstance().mt;
            if ( mt != null ) {
                mt.draw( g, x, y, 28, 0xffffff );
            }
            g.setFont( SimpleUtil.MEDIUM_FONT );
            break;
        case 21:
            boxes.draw( g, (byte) 52, x + 2, y, w - 4, h );
            break;
        }
    }

    @Override
    public void eventCallback( EventResult eventResult, Object obj ) {
        if ( eventResult.event == 0 && obj == btnLayout ) {
            switch ( eventResult.value ) {
            case 0:
                // A play request is sent only while no spin is moving, so taps during an animation
                // send nothing.
                if ( !ErnieData.getInstance().isMoving ) {
                    ConnPool.getErnieHandler().reqErniePlay( (byte) 2 );
                }
                break;
            case 1:
                // The captured list is restored before parent.update, so the parent refreshes from
                // its own items rather than this view's.
                ErnieData.getInstance().items = parentItem;
                parent.update();
                closeBox();
                break;
            }
        } else if ( obj == handler ) {
            switch ( eventResult.value ) {
            case 22:
                if ( ErnieData.getInstance().items != null ) {
                    // Event 22 starts the grid animation over ErnieData.moveDistance, but only
                    // once an item list is present.
                    prizeGrid.start( ErnieData.getInstance().moveDistance );
                }
                break;
            }
        }
    }

    @Override
    protected void initBtn() {
        // Taking over the shared handler's callback sends its events, such as 22, to eventCallback
        // here.
        handler = ConnPool.getErnieHandler();
        handler.callback = this;
        handler.reqErnieItems( (byte) 2 );

        imgRoomBtnStart = ImagesUtil.createImage( R.drawable.room_btn_start );
        imgRPText = ImagesUtil.createImage( R.drawable.ui_zz_rpzz0 );
        imgTitle = ImagesUtil.createImage( R.drawable.ui_zz_rpzz );
        as_back_btn = ImagesUtil.createImage( R.drawable.as_back_btn );
        // Button 0 takes the rectangle of UI-editor widget 8; button 1 is one frame, half the back
        // image wide, placed at rectW minus that width plus 16. For a 100-pixel image and rectW
        // 600 it spans x 566 to 616.
        Rectangle rect = ue.getRectWidget( 8 ).getRectangle();
        btnLayout.addItem( rect );
        btnLayout.addItem( rectW - as_back_btn.getWidth() / 2 + 16, 8, as_back_btn.getWidth() / 2, as_back_btn.getHeight() );
    }

}

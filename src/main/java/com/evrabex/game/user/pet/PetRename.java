/*
 * A rename popup drawn over the pet view: a 300x200 box holds a title, a close button, a confirm
 * button and a single-line text field. Touches go to a full-screen ButtonLayout, which reports
 * taps back through eventCallback with the button index. A free rename checks the name and sends
 * reqPetRename right away. A paid rename first shows a query box. If the player accepts and has
 * too few tickets, a charge box offers the payment screen. Each popup box reports back to
 * eventCallback and is destroyed there before its answer is read.
 */
package com.evrabex.game.user.pet;

import com.dorvafen.channelutil.FactoryChannel;
import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.pet.PetInfoPo;
import com.evrabex.data.role.HeroData;
import com.evrabex.game.square.edit.EditTextShow;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.PetHandler;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.welcome.RoleNameUtil;
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PetRename implements IAbsoluteLayoutItem, IEventCallback {
    private Activity currentActivity;
    private PetView petView;
    private PetInfoPo currentPet;

    private PetHandler petHandler;
    protected Image imgBtnBg1;
    private Image imgBtnClose;

    private ButtonLayout btnLayout;

    private MessageBox queryBox;
    private MessageBox chargeBox;
    private EditTextShow editText;
    private int rectX, rectY, rectW, rectH;
    private Boxes boxes;

    public PetRename( Activity activity, PetInfoPo pet ) {
        currentActivity = activity;
        // The cast requires the given activity to be a PetView; any other Activity throws
        // ClassCastException here.
        petView = (PetView) currentActivity;
        currentPet = pet;

        petHandler = ConnPool.getPetHandler();
        // Fields start null, so this branch always runs in the constructor; destroy relies on both
        // images being created together.
        if ( imgBtnBg1 == null ) {
            imgBtnBg1 = ImagesUtil.createImage( R.drawable.btn_2t_b );
            imgBtnClose = ImagesUtil.createImage( R.drawable.box_close_2 );
        }

        boxes = new Boxes();
        boxes.loadBoxPop2();

        // Centres the box on (400, 240): rectX = 400 - 150 = 250 and rectY = 240 - 100 = 140, so
        // the box spans x 250..550 and y 140..340.
        rectW = 300;
        rectH = 200;
        rectX = 400 - rectW / 2;
        rectY = 240 - rectH / 2;
        btnLayout = new ButtonLayout( null, this );
        btnLayout.setIEventCallback( this );
        // The layout covers the whole screen so it sees every touch; the hit areas are limited by
        // the items added below.
        btnLayout.setDrawRect( 0, 0, Consts.SCREEN_W, Consts.SCREEN_H );
        // Item 0, the close button, is a 50x50 square at the box's top-right corner: x = 250 + 300
        // - 50 = 500, y = 140.
        btnLayout.addItem( rectX + rectW - 50, rectY, 50, 50 );// 0
        // Item 1, the confirm button, is 60x30 and centred near the bottom: x = 250 - 30 + 150 =
        // 370, y = 140 + 200 - 40 = 300.
        btnLayout.addItem( rectX - 30 + rectW / 2, rectY + rectH - 40, 60, 30 );// 1

        editText = new EditTextShow( "", new Rectangle( rectX + 20, rectY + rectH / 2, rectW - 40, 28 ), 8 );
        editText.setSingleLine();
        editText.setHintStr( Strings.getString( R.string.pet_renameDefault ), 0xff578fc2 );
    }

    /**
     * Returns the host for the payment screen: the parent activity if there is one, after
     * destroying this one; otherwise the current activity itself.
     */
    private Activity cleanChild() {
        Activity activity = currentActivity;
        if ( currentActivity.getParent() != null ) {
            activity = currentActivity.getParent();
            currentActivity.destroy();
        }
        return activity;
    }

    /**
     * The TipActivity is given this object as its callback, so the player's answer arrives in
     * eventCallback with source == queryBox.
     */
    private void creatQuaryBox( String str ) {
        queryBox = new MessageBox();
        queryBox.init( str, (byte) 1, 0xf6ff );
        currentActivity.show( new TipActivity( queryBox, this ) );
    }

    public void destroy() {
        if ( imgBtnBg1 != null ) {
            imgBtnBg1.recycle();
            imgBtnBg1 = null;
            imgBtnClose.recycle();
            imgBtnClose = null;
        }
        // Called unconditionally, so boxes must still be set when destroy runs.
        boxes.destroyBoxPop();
        if ( editText != null ) {
            editText.destroy();
            editText = null;
        }
        Debug.w( "PetRename destroy" );
    }

    public void doing() {

    }

    public void draw( Graphics g ) {
        drawBackground( g );
        HighGraphics.drawString( g, Strings.getString( R.string.pet_renameTitle ), rectX + rectW / 2, rectY + 45, Graphics.HCENTER | Graphics.VCENTER, 0xffffff );
        // A zero or negative price shows the first-rename hint; the same test picks the free path
        // in eventCallback.
        if ( currentPet.renamePrice <= 0 ) {
            HighGraphics.drawString( g, Strings.getString( R.string.pet_firstRenameTips ), rectX + rectW / 2, rectY + 72, Graphics.HCENTER | Graphics.VCENTER, 0xff0000 );
        }
        btnLayout.draw( g );
        editText.draw( g );
    }

    protected void drawBackground( Graphics g ) {
        UIUtil.drawShadowFrame( g, 0, 0, Consts.SCREEN_W, Consts.SCREEN_H, 0, 0x7f );
        boxes.draw( g, (byte) 54, rectX, rectY, rectW, rectH );
    }

    @Override
    public void drawLayoutItem( Graphics g, int index, int x, int y, int width, int height, boolean focus ) {
        switch ( index ) {
            case 0:
                // Focus switches which part of the close image is drawn; the image is anchored
                // top-right at x + width + 2.
                HighGraphics.drawImage( g, imgBtnClose, x + width + 2, y, focus ? 45 : 10, 11, 35, 32, Graphics.TOP | Graphics.RIGHT );
                break;
            case 1:
                // The button image holds two states stacked vertically: the top half is drawn
                // normally and the bottom half when focused.
                HighGraphics.drawImage( g, imgBtnBg1, x + width / 2, y + height / 2, 0, focus ? imgBtnBg1.getHeight() / 2 : 0, imgBtnBg1.getWidth(),
                        imgBtnBg1.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER );
                UIUtil.drawTraceString( g, Strings.getString( R.string.window_itembox7 ), 0, x + width / 2, y + height / 2 - 10, 0xffffff, 0x203b0e, 1 );
                break;
            default:
                break;
        }
    }

    @Override
    public void eventCallback( EventResult eventResult, Object source ) {
        if ( source == btnLayout ) {
            // Event 0 is handled as a tap, and value is the item index in the order addItem was
            // called.
            if ( eventResult.event == 0 ) {
                switch ( eventResult.value ) {
                    case 0:
                        petView.colsePetRename();
                        break;
                    case 1:
                        // On the paid path the name is checked only after the player confirms the
                        // price.
                        if ( currentPet.renamePrice > 0 ) {
                            creatQuaryBox( Strings.format( R.string.petQuary_rename, "" + currentPet.renamePrice ) );
                        } else {
                            // An empty name only shows a message; the dialog stays open.
                            if ( editText.getInputStr().equals( "" ) ) {
                                MessageManager.getInstance().addMessageItem( new MessageItem( Strings.getString( R.string.pet_nameNull ) ) );
                            } else {
                                String newName = editText.getInputStr();
                                // If checkName rejects the name, nothing else happens here and the
                                // dialog stays open.
                                if ( RoleNameUtil.checkName( newName ) ) {
                                    petHandler.reqPetRename( currentPet.petId, newName );
                                    petView.colsePetRename();
                                }
                            }
                        }
                        break;
                }
            }
        } else if ( source == queryBox ) {
            // The box is destroyed before its answer is read, and the field is cleared so a later
            // query creates a fresh box.
            queryBox.destroy();
            queryBox = null;
            if ( eventResult.event == 0 ) {
                // Having exactly the price is enough; only a smaller ticket balance leads to the
                // charge box.
                if ( HeroData.getInstance().ticket < currentPet.renamePrice ) {
                    chargeBox = new MessageBox();
                    chargeBox.initQuery( Strings.getString( R.string.petQuary_recharge ) );
                    currentActivity.show( new TipActivity( chargeBox, this ) );
                } else {
                    if ( editText.getInputStr().equals( "" ) ) {
                        MessageManager.getInstance().addMessageItem( new MessageItem( Strings.getString( R.string.pet_nameNull ) ) );
                    } else if ( RoleNameUtil.checkName( editText.getInputStr() ) ) {
                        petHandler.reqPetRename( currentPet.petId, editText.getInputStr() );
                        petView.colsePetRename();
                    }
                }
            }
        } else if ( source == chargeBox ) {
            chargeBox.destroy();
            chargeBox = null;
            if ( eventResult.event == 0 ) {
                // Opens payment on the activity chosen by cleanChild rather than on this popup's
                // own activity.
                FactoryChannel.showPay( cleanChild() );
            }
        }
    }

    public boolean isPressIn( int x, int y ) {
        return Rectangle.isIn( x, y, rectX, rectY, rectW, rectH );
    }

    public void pointerDragged( int x, int y ) {
        btnLayout.pointerDragged( x, y );
    }

    public void pointerPressed( int x, int y ) {
        btnLayout.pointerPressed( x, y );
    }

    public void pointerReleased( int x, int y ) {
        btnLayout.pointerReleased( x, y );
        // The layout handles the release first, so taps on either button still act. The close
        // button lies inside the box, so only releases outside x 250..550, y 140..340 close the
        // dialog this way.
        if ( !isPressIn( x, y ) ) {
            petView.colsePetRename();
        }
    }

    public void resume() {
        if ( editText != null ) {
            editText.resume();
        }
    }
}

/*
 * Shows the VIP introduction text in a scrollable list inside a boxed frame, and asks for
 * confirmation before opening a VIP entry. The intro text comes from VipIntroData. resumeMt parses
 * it into the shared MultiText and resizes the list to match. That happens at construction and
 * again on any doing() tick where the item handler has flagged new or updated VIP data. Touch
 * events go to the base control first and then to the list. reqOpenVip sends the open request for
 * the selected entry and shows the waiting indicator.
 */
package com.evrabex.game.user.vip.content;

import com.evrabex.common.EventResult;
import com.evrabex.data.role.VipData;
import com.evrabex.game.user.vip.VipView;
import com.evrabex.game.user.vip.data.VipIntroData;
import com.evrabex.net.ConnPool;
import com.evrabex.resource.Boxes;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;
import com.evrabex.window.TipActivity;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.list.IListDrawLine;
import com.evrabex.window.control.list.RectList;
import com.evrabex.window.control.popbox.MessageBox;

import javax.microedition.lcdui.Graphics;

public class OpenVipSelf extends VipContent {

	/**
	 * Static so that the static resumeMt can resize it; each new instance replaces it.
	 */
	protected static RectList	rect;

	/**
	 * Parsed intro text; the list's line renderer reads its lines from here by index.
	 */
	protected static MultiText	mt;
	public static byte	vipLevel;

	protected Boxes				boxes	= new Boxes();
	protected int				selectVipIndex;

	public OpenVipSelf( VipView vipView ) {
		super( vipView );
		boxes.loadBoxImg26();
		mt = MultiText.parse( "", SimpleUtil.SMALL_FONT, 0 ); 
		// The list sits 4 pixels inside the box that draw() paints at offset 78,156, and it is 30
		// pixels narrower than that box.
		rect = new RectList( drawRect.x + 82, drawRect.y + 160, 396, 120, 0, SimpleUtil.SMALL_FONT_HEIGHT, true ) ;
		rect.setListDrawLine( new IListDrawLine() {
			@Override
			public void drawLine( Graphics g, int x, int y, int index, boolean focus ) {
				// The list index doubles as the MultiText line index, so the list count must match
				// mt's line count.
				mt.drawLine( g, x, y, index, 0xffffff );
		}} );
		selectVipIndex = 0;
		// Read before resumeMt runs, because resumeMt clamps a negative level to 0.
		vipLevel = VipData.getInstance().vipLevel;
		resumeMt();
	} 
	
	public static void resumeMt(){
		if( vipLevel < 0 )
			vipLevel = 0;
		String str = VipIntroData.vipIntro;
		// On null or blank intro text the previous mt and list count are kept, so the first
		// refresh may leave the empty text from the constructor.
		if( str != null && !"".equals( str.trim() ) ){
			// Wraps at 380 pixels so each line fits inside the 396-pixel-wide list.
			mt = MultiText.parse( str, SimpleUtil.SSMALL_FONT, 380 ); 
			rect.resumeCount( mt.getLineCount() );
		}
	}

	@Override
	public void destroy() {
		super.destroy();
		rect.destroy();
		boxes.destroyBoxImg26();
		boxes = null;
		mt = null;
	}

	@Override
	public void doing() {
		super.doing();
		rect.doing();
		// Each flag is cleared before re-parsing, so one data arrival causes one refresh.
		if( ConnPool.getItemHandler().vipDataEnable ){
			ConnPool.getItemHandler().vipDataEnable = false;
			resumeMt();
		}
		if( ConnPool.getItemHandler().updateVipDataEnable ){
			ConnPool.getItemHandler().updateVipDataEnable = false;
			resumeMt(); 
		}
	}

	@Override
	public void draw( Graphics g ) {
		super.draw( g );
		HighGraphics.clipGame( g );
		boxes.draw( g, (byte) 51, drawRect.x + 78, drawRect.y + 156, 426, 128 );
		rect.draw( g );
	}

	@Override
	public void eventCall( int event ) {
		// selectVipIndex starts at 0, so with no other change the prompt names vips[0]; passing
		// this routes the answer to eventCallback.
		if( selectVipIndex > -1 ){
			mb = new MessageBox();
			mb.initQuery( "确定开通" + VipData.getInstance().vips[selectVipIndex].name + "吗？" );
			vipView.getActivity().show( new TipActivity( mb, this ) ); 
		}
	}

	@Override
	public void eventCallback( EventResult result, Object obj ) {
		if( result.event == 0 ) { 
		} 
	}

	@Override
	public void pointerDragged( int x, int y ) {
		super.pointerDragged( x, y );
		rect.pointerDragged( x, y );
	}

	@Override
	public boolean pointerPressed( int x, int y ) {
		super.pointerPressed( x, y );
		rect.pointerPressed( x, y );
		return super.pointerPressed( x, y );
	}

	@Override
	public void pointerReleased( int x, int y ) {
		super.pointerReleased( x, y );
		rect.pointerReleased( x, y );
	}

	/**
	 * 开通vip
	 */
	public void reqOpenVip() {
		// Uses the same selectVipIndex as the confirmation prompt, so the id sent matches the name
		// shown.
		ConnPool.getItemHandler().reqOpenVip(VipData.getInstance().vips[selectVipIndex].id, (byte)0, 0 );
		WaitingShow.show();
	}
}

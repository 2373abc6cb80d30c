/*
 * Base class for VIP view panels. It takes the view's drawing rectangle and loads a divider image,
 * and leaves the draw and event hooks empty for subclasses to override. destroy must run only
 * once, because it recycles the image and then nulls the field.
 */
package com.evrabex.game.user.vip.content;

import com.dorvafen.platform.R;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.game.user.vip.VipView;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.popbox.MessageBox;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class VipContent extends Control implements IEventCallback {

	protected VipView	vipView;
	protected Rectangle	drawRect;
	/**
	 * Message box that subclasses create for their confirmation prompts.
	 */
	protected MessageBox mb;

	protected Image		imgVipLine1;

	public VipContent( VipView vipView ) {
		this.vipView = vipView;
		drawRect = vipView.getRect();
		imgVipLine1 = ImagesUtil.createImage( R.drawable.vip_line_1 );
	}

	@Override
	public void destroy() {
		super.destroy();
		imgVipLine1.recycle();
		imgVipLine1 = null;
	}

	@Override
	public void draw( Graphics g ) {
	}

	public void eventCall( int event ) {
	}

	@Override
	public void eventCallback( EventResult result, Object obj ) {
	}

}

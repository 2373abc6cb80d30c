/*
 * Holds one background image, loaded when the object is built, and draws it centred on the 800 by
 * 480 area; there is no animation state, so doing is empty.
 */
package com.evrabex.welcome.main;

import com.dorvafen.platform.R;
import com.evrabex.common.IEventCallback;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.control.Control;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MMBgAnimi extends Control {
	
	private Image mm_bg = ImagesUtil.createImage(R.drawable.mm_bg);
	
	@Override
	public void destroy() {
		// After this the image field is null, so draw must not run again on this instance.
		mm_bg.recycle();
		mm_bg = null;
	}

	@Override
	public void doing() {
	}

	@Override
	public void draw(Graphics g) {
		HighGraphics.drawImage(g, mm_bg, 800/2,480/2, Graphics.HCENTER| Graphics.VCENTER );
	}

	public void setIEventCallback(IEventCallback callback){
		this.eventCallback = callback ;
	}
}

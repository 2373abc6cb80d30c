/*
 * Item-detail popup whose buttons all show one fixed caption and can be shown greyed out through
 * setCanClick.
 */
package com.evrabex.game.square.mail;

import com.evrabex.data.item.ItemValue;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.control.popbox.ItemInfoBox;

import javax.microedition.lcdui.Graphics;

public class MInfoBox extends ItemInfoBox {
	private String btnStr;
	private boolean canClick;
	public MInfoBox(ItemValue itemValue,String btnStr) {
		super(itemValue);
		this.btnStr = btnStr;
		canClick = true;
	}

	@Override
	protected void drawBtn(Graphics g, int index, int x, int y, int w, int h,
			boolean press, boolean select,boolean canClick) {
		// Button 0 gets no background, only the caption; the enabled look comes from the canClick
		// field, not the parameter of the same name.
		if (index != 0) {
			HighGraphics.drawImage(g, select ? imgBtnBg1 : imgBtnBg2, x + w
					/ 2, y + h / 2, 0, press ? imgBtnBg1.getHeight() / 2 : 0,
					imgBtnBg1.getWidth(), imgBtnBg1.getHeight() / 2, 3,this.canClick?null:UIUtil.getGrayPaint());
		}
		// Disabled buttons draw grey plain text; enabled ones draw outlined text whose outline
		// colour follows selection.
		if(!this.canClick){
			HighGraphics.drawString(g, btnStr, x+w/2, y+h/2-10, 1,0xff888888);
		}else{
			UIUtil.drawTraceString(g,btnStr, 0, x+w/2, y+h/2-10, 0xffffff, select?0x203b0e:0x644529, 1);
		}
	}
	public void setCanClick(boolean b){
		this.canClick = b;
	}

}

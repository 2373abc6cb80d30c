/*
 * A popup for choosing where an avatar picture comes from, with two buttons inside a framed box.
 * Pressing button 0 passes type 2 to ChoosePicUpload and button 1 passes type 1; either one then
 * closes the box. Images loaded in the constructor are recycled in destroy().
 */
package com.evrabex.game.user.item.avatar;

import com.dorvafen.platform.R;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.control.popbox.PopBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class UploadTypeChoose extends PopBox implements IEventCallback, IAbsoluteLayoutItem{

	private ButtonLayout btnLayout;

	private Image imgLbsUploadTitle;
	private Image imgBtnTexts;
	private Image imgBtnSelect;

	public UploadTypeChoose() {
		super();
		boxes.loadBoxPop2();
		boxes.loadBoxQ4();
		rectW = 360;
		rectH = 182;
		// Centres the box on (400, 240): x = 400 - 180 = 220, y = 240 - 91 = 149.
		rectX = 400 - rectW / 2;
		rectY = 240 - rectH / 2;

		imgLbsUploadTitle = ImagesUtil.createImage(R.drawable.upload_avatar);
		imgBtnTexts = ImagesUtil.createImage(R.drawable.lbs_btn_texts);
		imgBtnSelect = ImagesUtil.createImage(R.drawable.lbs_btn_select);



		btnLayout = new ButtonLayout(null, this);
		btnLayout.setDrawRect(rectX, rectY, rectW, rectH);
		btnLayout.setIEventCallback(this);
		// Two 120x96 buttons placed side by side.
		btnLayout.addItem(34, 41, 120, 96);
		btnLayout.addItem(195, 41, 120, 96);

	}
	public void destroy() {
		super.destroy();
		imgLbsUploadTitle.recycle();
		imgLbsUploadTitle =null;
		imgBtnTexts.recycle();
		imgBtnTexts =null;
		imgBtnSelect.recycle();
		imgBtnSelect =null;

	}
	public void draw(Graphics g) {
		super.draw(g);
		btnLayout.draw(g);
	}
	

	protected void drawBackground(Graphics g){
		super.drawBackground(g);
		boxes.draw(g, (byte) 54, rectX, rectY, rectW, rectH);
		// Inner panel inset 15 px on each side and 35 px from the top; 35 + (182 - 50) leaves 15
		// px at the bottom.
		boxes.draw(g, (byte) 56, rectX+15, rectY+35, rectW-30, rectH-50);
		HighGraphics.drawImage(g,imgLbsUploadTitle, rectX+rectW/2,rectY+5,1);
	}
	public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean onFocus) {
		// The focus highlight is drawn before the label so it sits behind it.
		if (onFocus) {
			HighGraphics.drawImage(g, imgBtnSelect,w/2+x,h/2+y,3);
		}
		switch (index) {
			case 0:
				// imgBtnTexts holds both labels side by side, each w wide; the source x is 0 for
				// item 0 and w for item 1.
				HighGraphics.drawImage(g, imgBtnTexts,x+w/2,y+h/2,0,0,w,h,3);
				break;
			case 1:
				HighGraphics.drawImage(g, imgBtnTexts,x+w/2,y+h/2,w,0,w,h,3);
				break;
		}
	}
	public void eventCallback(EventResult result, Object sender) {
		if (result.event == 0) {
			if (sender == btnLayout) {
				if (result.value == 0) {
					ChoosePicUpload.chooseType((byte) 2);
					closeBox();
				} else if (result.value == 1) {
					ChoosePicUpload.chooseType((byte) 1);
					closeBox();
				}
			}
		}
	}
	public void pointerDragged(int x, int y) {
		super.pointerDragged(x, y);
		btnLayout.pointerDragged(x, y);
	}
	public boolean pointerPressed(int x, int y) {
		// Presses reach the buttons before the base popup, whereas drags and releases go to the
		// base first.
		btnLayout.pointerPressed(x, y);
		return super.pointerPressed(x, y);
	}
	public void pointerReleased(int x, int y) {
		super.pointerReleased(x, y);
		btnLayout.pointerReleased(x, y);
	}
}

/*
 * A popup box that shows the guild notice read-only in a scrolling TextList, with an edit button
 * and a close button. The edit button opens SNotice and is enabled only when SelfPermission allows
 * action 0. resume() reloads the text from SociatyVo so the box shows the stored notice after
 * returning. Touch events go to both the buttons and the text list.
 */
package com.evrabex.game.sociaty.mainview.manage;

import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.sociaty.SociatyVo;
import com.evrabex.game.sociaty.baseinfo.SelfPermission;
import com.evrabex.game.sociaty.baseinfo.TextList;
import com.evrabex.region.Region;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.control.popbox.PopBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SNoticeShow extends PopBox implements IEventCallback {

	private Image btn_2t_red;
	private Image s_text82;
	private Image s_text83;
	private Image s_bg8;
	private Image box_close_2;
	
	private ButtonLayout btnLayout;
	private TextList textList;

	public SNoticeShow() {
		
		btn_2t_red = ImagesUtil.createImage(R.drawable.btn_2t_red);
		s_text82 = ImagesUtil.createImage(R.drawable.s_text82);
		s_text83 = ImagesUtil.createImage(R.drawable.s_text83);
		s_bg8 = ImagesUtil.createImage(R.drawable.s_bg8);
		box_close_2 = ImagesUtil.createImage(R.drawable.box_close_2);
		
	 	// btnItem is a field initializer, so it is set before this constructor body runs and can
	 	// be handed to the layout here.
	 	btnLayout = new ButtonLayout(null, btnItem);
	 	btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
	 	btnLayout.setIEventCallback(this);

		// Members with the permission get a box 56 pixels taller, starting 28 pixels higher, to
		// fit the edit button.
		if (SelfPermission.getInstance().canDo((byte) 0)) {
			setBoxRectangle(253, 103, 286, 277);
		} else {
			setBoxRectangle(253, 131, 286, 221);
		}

	 	// The text area depends on rectX and rectY, so it must follow setBoxRectangle.
	 	textList = new TextList(SociatyVo.getInstance().noticeStr, new Rectangle(rectX + 28, rectY + 49, 230, 144), SimpleUtil.SSMALL_FONT, false);
	 	textList.setTextColor(0x00ffffff);
	 	
	 	boxes.loadBoxPop2();
	 	boxes.loadBoxQ4();
	 	
		init();
	}

	private void init() {

		// The edit button is centred horizontally, 218 below the top, and the last argument
		// enables it only with permission.
		btnLayout.addItem(rectX + (rectW - btn_2t_red.getWidth()) / 2, rectY + 218, btn_2t_red.getWidth(), btn_2t_red.getHeight() / 2, SelfPermission.getInstance().canDo((byte) 0));
		
		// The close button straddles the top-right corner and is half its image width wide.
		btnLayout.addItem(rectX + rectW - box_close_2.getWidth() / 2, rectY,box_close_2.getWidth() / 2, box_close_2.getHeight());
		
	}

	@Override
	public void destroy() {
		super.destroy();

		// All five images are loaded and cleared together, so checking one guards against
		// recycling them twice.
		if (btn_2t_red != null) {
			btn_2t_red.recycle();
			btn_2t_red = null;

			s_text82.recycle();
			s_text82 = null;

			s_text83.recycle();
			s_text83 = null;

			s_bg8.recycle();
			s_bg8 = null;

			box_close_2.recycle();
			box_close_2 = null;
		}
		boxes.destroyBoxPop2();
	 	boxes.destroyBoxQ4();
		
		btnLayout.removeALl();
		textList.destroy();
	}

	@Override
	public void doing() {
		textList.doing();
	}

	@Override
	public void draw(Graphics g) {
		super.draw(g);
	 	boxes.draw(g, (byte) 54, rectX, rectY, rectW, rectH);
	 	boxes.draw(g, (byte) 56, rectX+23, rectY+43, 242,157);
		
		// These are drawn after the box skins so the title, buttons and text sit on top.
		HighGraphics.drawImage(g, s_text83, rectX + rectW / 2, rectY + 10, 1);
		btnLayout.draw(g);
		HighGraphics.drawImage(g, s_bg8, rectX + rectW / 2, rectY + 200, 33);
		textList.draw(g);
	}

	private IAbsoluteLayoutItem btnItem = new IAbsoluteLayoutItem() {
		@Override
		public void drawLayoutItem(Graphics g, int layoutId, int x, int y, int width, int height, boolean press) {
			switch (layoutId) {
			case 0:
				HighGraphics.drawImage(g, btn_2t_red, x, y, 0, press ? height : 0, width, height);
				
				if (Region.isEn()) {
					HighGraphics.drawImage(g, s_text82, x+width/2, y+height/2, 0,19, 71, 29, 3);
				} else {
					HighGraphics.drawImage(g, s_text82, x+width/2, y+height/2, 0,s_text82.getHeight() / 2, s_text82.getWidth(), s_text82.getHeight() / 2, 3);	
				}
				break;
			case 1:
				// The source x switches between two sprites in the image for the pressed and
				// normal look.
				HighGraphics.drawImage(g, box_close_2, x + width + 2, y, press ? 45 : 10, 11, 35, 32, 24);
				break;
			}
		}
	};

	@Override
	public void eventCallback(EventResult er, Object sender) {
		if (sender == btnLayout) {
			if (er.event == 0) {
				switch (er.value) {
				case 0:
					// Opens the edit popup on the hosting activity.
					activity.show(new SNotice());
					break;
				case 1:
					closeBox();
					break;
				}
			}
		}
	}

	@Override
	public void pointerDragged(int x, int y) {
		btnLayout.pointerDragged(x, y);
		textList.pointerDragged(x, y);
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		btnLayout.pointerPressed(x, y);
		textList.pointerPressed(x, y);
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		super.pointerReleased(x, y);
		btnLayout.pointerReleased(x, y);
		textList.pointerReleased(x, y);
	}
	@Override
	public void resume() {
		super.resume();
		textList.updateStr(SociatyVo.getInstance().noticeStr);
	}
}

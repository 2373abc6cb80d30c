/*
 * Shows a confirm dialog for abandoning one pet, built on PopBox: it loads button images and box
 * styles, lays out a centred 400x200 frame with close, confirm and cancel buttons, and draws the
 * pet's name over a red warning text. A confirm press sends the abandon request for the pet's id
 * through the pet handler, and a press on any of the three buttons closes the box. Pointer events
 * go to both the PopBox base and the button layout.
 */
package com.evrabex.game.user.pet;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.pet.PetInfoPo;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.PetHandler;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;
import com.evrabex.window.control.popbox.PopBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PetAbandon extends PopBox implements IEventCallback, IAbsoluteLayoutItem {
	private PetInfoPo pet;
	private PetHandler petHandler;
	private Image imgBtnBg1; // 确认按钮背景
	private Image imgBtnBg2; // 取消按钮背景
	private Image imgBtnClose; // 关闭按钮
	private ButtonLayout btnLayout;
	private MultiText mt;

	public PetAbandon(PetInfoPo po) {
		this.pet = po;
		petHandler = ConnPool.getPetHandler();
		imgBtnBg1 = ImagesUtil.createImage(R.drawable.btn_2t_b);
		imgBtnBg2 = ImagesUtil.createImage(R.drawable.btn_2t_y);
		imgBtnClose = ImagesUtil.createImage(R.drawable.box_close_2);
		boxes.loadBoxPop2();
		boxes.loadBoxQ4();
		rectW = 400;
		rectH = 200;
		// Centres 400x200 on (400, 240): rectX = 200, rectY = 140, so close sits at (550, 140),
		// confirm at (250, 290) and cancel at (490, 290).
		rectX = 400 - rectW / 2;
		rectY = 240 - rectH / 2;
		// **************************************************弹出框布局*****************************************************
		btnLayout = new ButtonLayout(null, this);
		btnLayout.setIEventCallback(this);
		btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		btnLayout.addItem(rectX + rectW - 50, rectY, 50, 50); // 右上关闭按钮
		btnLayout.addItem(rectX + 50, rectY + rectH - 50, 60, 30); // 左下确认按钮
		btnLayout.addItem(rectX + rectW - 110, rectY + rectH - 50, 60, 30); // 右下取消按钮
		// Wrapped to rectW - 60 = 340 pixels so that, drawn at rectX + 30, the text keeps a
		// 30-pixel margin on each side.
		mt = MultiText.parse(Strings.getString(R.string.pet_abandonTips), SimpleUtil.SMALL_FONT, rectW - 60);
	}

	@Override
	public void destroy() {
		super.destroy();
		imgBtnClose.recycle();
		imgBtnClose = null;
		imgBtnBg1.recycle();
		imgBtnBg1 = null;
		imgBtnBg2.recycle();
		imgBtnBg2 = null;
		Debug.w("PetAbandon destroy");
	}

	@Override
	public void doing() {
		super.doing();
	}

	@Override
	public void draw(Graphics g) {
		super.draw(g);
		String name = Strings.format(R.string.pet_abandonName, pet.name);
		// The name is centred horizontally about 50 pixels below the frame's top, with half the
		// small font height taken off the y position.
		HighGraphics.drawString(g, name, rectX + rectW / 2, rectY + 50 - SimpleUtil.SSMALL_FONT_HEIGHT / 2, Graphics.HCENTER | Graphics.VCENTER, 0xf2f8);
		mt.draw(g, rectX + 30, rectY + 80, SimpleUtil.SMALL_FONT.getHeight(), 0xff0000);
		btnLayout.draw(g);
	}

	@Override
	protected void drawBackground(Graphics g) {
		super.drawBackground(g);
		// 背景描绘
		boxes.draw(g, (byte) 54, rectX, rectY, rectW, rectH);
		// Outer frame in style 54, then an inner panel in style 56 inset by 7 pixels horizontally
		// and 8 vertically.
		boxes.draw(g, (byte) 56, rectX + 7, rectY + 8, rectW - 14, rectH - 16);
	}

	@Override
	public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isSelected) {
		switch (index) {
		case 0:
			// 关闭按钮
			HighGraphics.drawImage(g, imgBtnClose, x + w + 2, y, isSelected ? 45 : 10, 11, 35, 32, Graphics.TOP | Graphics.RIGHT);
			break;
		case 1:
			HighGraphics.drawImage(g, imgBtnBg1, x + w / 2, y + h / 2, 0, isSelected ? imgBtnBg1.getHeight() / 2 : 0, imgBtnBg1.getWidth(), imgBtnBg1.getHeight() / 2, Graphics.HCENTER
					| Graphics.VCENTER);
			HighGraphics.drawString(g, Strings.getString(R.string.btn_sure), x + w / 2, h / 2 + y - SimpleUtil.SSMALL_FONT_HEIGHT / 2, Graphics.HCENTER | Graphics.VCENTER, 0);
			break;
		case 2:
			HighGraphics.drawImage(g, imgBtnBg2, x + w / 2, y + h / 2, 0, isSelected ? imgBtnBg1.getHeight() / 2 : 0, imgBtnBg1.getWidth(), imgBtnBg1.getHeight() / 2, Graphics.HCENTER
					| Graphics.VCENTER);
			HighGraphics.drawString(g, Strings.getString(R.string.btn_cancel), x + w / 2, h / 2 + y - SimpleUtil.SSMALL_FONT_HEIGHT / 2, Graphics.HCENTER | Graphics.VCENTER, 0);
			break;
		}
	}

	@Override
	public void eventCallback(EventResult r, Object target) {
		if (r.event != 0) {
			return;
		}
		if (target == btnLayout) {
			// Item 1, confirm, sends the abandon request; closeBox then runs for every button, so
			// close and cancel just dismiss the dialog.
			if (r.value == 1) {
				// 确认
				petHandler.reqPetAbandon(pet.petId);
			}
			closeBox();
		}
	}

	@Override
	public void pointerDragged(int x, int y) {
		super.pointerDragged(x, y);
		btnLayout.pointerDragged(x, y);
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		// Buttons see the press before the base, and the base's result is what is returned.
		btnLayout.pointerPressed(x, y);
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		super.pointerReleased(x, y);
		btnLayout.pointerReleased(x, y);
	}
}

/*
 * Shows a pop-up panel with two rows: one gives the hero's love level text with its numeric level,
 * the other the love experience value, each beside a label image, with two buttons on the right.
 * The constructor fixes the panel rectangle and registers both buttons with a ButtonLayout, which
 * calls back into drawLayoutItem for their look and into eventCallback for their events. draw
 * defers to the inherited draw and then paints the buttons, while drawBackground paints the frames
 * and rows. Pointer events go to both the inherited handlers and the layout, and destroy recycles
 * the images made in the constructor.
 */
package com.evrabex.game.user.item.popbox;

import com.dorvafen.platform.R;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.role.HeroData;
import com.evrabex.region.Region;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.control.popbox.PopBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class LoveBox extends PopBox implements IEventCallback, IAbsoluteLayoutItem {

	/**
	 * Holds the two buttons, index 0 for the experience row and index 1 for the honor row, as
	 * drawLayoutItem reads them.
	 */
	private ButtonLayout btnLayout;

	private Image imgBtns2ty;
	private Image imgDoubleExp;
	private Image imgDoubleHonor;
	private Image ui_ea_ead;
	private Image ui_ea_eadj;

	public LoveBox() {
		boxes.loadBoxPop2();
		boxes.loadBoxQ4();
		this.rectX = 13;
		this.rectY = 260;
		this.rectW = 398;
		this.rectH = 132;
		imgBtns2ty = ImagesUtil.createImage(R.drawable.btn_s_2t_y);
		imgDoubleExp = ImagesUtil.createImage(R.drawable.double_exp);
		imgDoubleHonor = ImagesUtil.createImage(R.drawable.double_honor);
		ui_ea_ead = ImagesUtil.createImage(R.drawable.ui_ea_ead);
		ui_ea_eadj = ImagesUtil.createImage(R.drawable.ui_ea_eadj);

		btnLayout = new ButtonLayout(null, this);
		btnLayout.setIEventCallback(this);
		btnLayout.setDrawRect(rectX, rectY, rectW, rectH);
		// Each button is half the image height tall because the image stacks two states. With
		// rectH 132 the middle is 66, so the first button starts 15 pixels plus half the image
		// height above it, and the second starts 15 pixels below it, at 81.
		btnLayout.addItem(rectW - imgBtns2ty.getWidth() - 40, rectH / 2 - imgBtns2ty.getHeight() / 2 - 15,
				imgBtns2ty.getWidth(), imgBtns2ty.getHeight() / 2, false);
		btnLayout.addItem(rectW - imgBtns2ty.getWidth() - 40, rectH / 2 + 15, imgBtns2ty.getWidth(), imgBtns2ty
				.getHeight() / 2, false);

		setOnlySelfPress(true);
		setNoShadow(true);
	}

	@Override
	public void destroy() {
		// The inherited cleanup runs first; each image is then recycled and its field nulled so
		// the bitmaps are not reused.
		super.destroy();
		imgBtns2ty.recycle();
		imgBtns2ty = null;
		imgDoubleHonor.recycle();
		imgDoubleHonor = null;
		imgDoubleExp.recycle();
		imgDoubleExp = null;
		ui_ea_eadj.recycle();
		ui_ea_eadj = null;
		ui_ea_ead.recycle();
		ui_ea_ead = null;
	}

	@Override
	public void draw(Graphics g) {
		super.draw(g);
		btnLayout.draw(g);
	}

	@Override
	protected void drawBackground(Graphics g) {
		super.drawBackground(g);
		boxes.draw(g, (byte) 54, rectX, rectY, rectW, rectH);
		boxes.draw(g, (byte) 56, rectX + 8, rectY + 8, rectW - 16, rectH - 16);
		// In the TW region the whole label image is drawn; elsewhere only its upper half is taken
		// as the source.
		if (Region.isTW()) {
			HighGraphics.drawImage(g, ui_ea_eadj, rectX + 60, rectY + 37, 0, 0, ui_ea_eadj.getWidth(),
					ui_ea_eadj.getHeight(), 5);
		} else {
			HighGraphics.drawImage(g, ui_ea_eadj, rectX + 60, rectY + 37, 0, 0, ui_ea_eadj.getWidth(),
					ui_ea_eadj.getHeight() / 2, 5);
		}

		g.setFont(SimpleUtil.SSMALL_FONT);
		// Shows the level text followed by the integer part of lvLove, for example a level text
		// and lvLove 3.7 give the text then "(lv3)".
		UIUtil.drawTraceString(g, HeroData.getInstance().lovelevel + "(lv" + (int) HeroData.getInstance().lvLove + ")", 0,
				rectX + 110, rectY + 37, 0xFFFF00, 0);

		if (Region.isTW()) {
			HighGraphics.drawImage(g, ui_ea_ead, rectX + 60, rectY + 75, 0, 0, ui_ea_ead.getWidth(),
					ui_ea_ead.getHeight(), 5);
		} else {
			HighGraphics.drawImage(g, ui_ea_ead, rectX + 60, rectY + 75, 0, 0, ui_ea_ead.getWidth(),
					ui_ea_ead.getHeight() / 2, 5);
		}

		UIUtil.drawTraceString(g, "" + HeroData.getInstance().expLove, 0, rectX + 110, rectY + 75, 0xFFFF00, 0);
	}

	@Override
	public void drawLayoutItem(Graphics g, int index, int x, int y, int width, int height, boolean isPointerDown) {
		// The source strip starts at y = height while pressed, so the lower half of the stacked
		// image is shown then and the upper half otherwise.
		HighGraphics.drawImage(g, imgBtns2ty, x + width / 2, y + height / 2, 0, isPointerDown ? height : 0, width,
				height, 3);
		g.setFont(SimpleUtil.SSMALL_FONT);
		// Button 0 checks doubleExp and button 1 checks doubleHonor; a set flag picks the first
		// label and a cleared flag the second.
		UIUtil.drawTraceString(g, index == 0 ? HeroData.getInstance().doubleExp ? "续费" : "激活"
				: HeroData.getInstance().doubleHonor ? "续费" : "激活", 0, x + width / 2,
				y + height / 2 - 10, 0xFFFFFF, 0x644529, 1);
		// Puts back the small font so later drawing does not keep the smaller one set above.
		g.setFont(SimpleUtil.SMALL_FONT);
	}

	@Override
	public void eventCallback(EventResult result, Object target) {
		if (result.event == 0) {
			if (target == btnLayout) {
			}
		}
	}

	@Override
	public void pointerDragged(int x, int y) {
		super.pointerDragged(x, y);
		btnLayout.pointerDragged(x, y);
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		// The layout sees the press before the inherited handler, whose answer is what the caller
		// gets.
		btnLayout.pointerPressed(x, y);
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		super.pointerReleased(x, y);
		btnLayout.pointerReleased(x, y);
	}
}

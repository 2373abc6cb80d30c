/*
 * Draws one tab's grid of permission buttons and flips a boolean slot each time one is pressed.
 * The constructor loads the images, picks the text sprite table for the region and calls init,
 * which maps each button position to an action number in actionLists. Drawing and events look up
 * that action number to choose the label module and the slot in perState. perState is the array
 * passed in, so each toggle changes the caller's array directly.
 */
package com.evrabex.game.sociaty.mainview.permisset;

import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.region.Region;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.animi.AnimiModules;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.control.Control;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PermisShow extends Control implements IAbsoluteLayoutItem,
		IEventCallback{
	private Rectangle rect;
	/**
	 * Chooses the button set. Value 2 leaves action 1 out of actionLists, and any other value
	 * includes all six actions.
	 */
	private byte index;
	/**
	 * Shared with the creator and indexed by action number (0..5), not by button position.
	 */
	private boolean[] perState;
	
	private Image s_text51;
	private Image login_box;
	private Image re_right;
	private Image s_bg36;
	private ButtonLayout btnLayout;
	
	/**
	 * Maps button position (the layout item id) to action number. For index 2 the list is
	 * 0,2,3,4,5, so button 1 maps to action 2.
	 */
	private ArrayList<Byte> actionLists;
	/**
	 * Module table is indexed by action number. Each row gives a rectangle in s_text51 for one
	 * label.
	 */
	private AnimiModules menuTexts;

	public PermisShow(Rectangle rect, byte index, boolean[] perState) {
		this.rect = rect;
		this.index = index;
		this.perState = perState;
		s_text51 = ImagesUtil.createImage(R.drawable.s_text51);
		login_box = ImagesUtil.createImage(R.drawable.login_box);
		re_right = ImagesUtil.createImage(R.drawable.re_right);
		s_bg36 = ImagesUtil.createImage(R.drawable.s_bg36);
		btnLayout = new ButtonLayout(null, this);
		btnLayout.setIEventCallback(this);
		btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		actionLists = new ArrayList<Byte>();
		menuTexts = new AnimiModules();
		menuTexts.img=s_text51;
		if (Region.isEn()) {
			menuTexts.setModule(new short[][]{
					{16, 0, 63, 35},
					{0, 37, 93, 35},
					{6, 74, 84, 35},
					{11, 146, 77, 34},
					{0, 184, 96, 35},
					// action 5 (facilities), in the gap between 2 and 3 as in the other table
					{0, 110, 96, 35}
				});
		}else {
			menuTexts.setModule(new short[][]{
					{0, 1, 93, 22},
					{0, 24, 93, 22},
					{0, 47, 93, 22},
					{0, 94, 93, 22},
					{0, 116, 93, 22},
					{0, 70, 93, 22}
				});
		}
		init();
	}

	private void init() {
		if (index!=2) {
			actionLists.add(Byte.valueOf((byte) 0));
			actionLists.add(Byte.valueOf((byte) 1));
			actionLists.add(Byte.valueOf((byte) 2));
			actionLists.add(Byte.valueOf((byte) 3));
			actionLists.add(Byte.valueOf((byte) 4));
			actionLists.add(Byte.valueOf((byte) 5));
		}else {
			actionLists.add(Byte.valueOf((byte) 0));
			actionLists.add(Byte.valueOf((byte) 2));
			actionLists.add(Byte.valueOf((byte) 3));			
			actionLists.add(Byte.valueOf((byte) 4));
			actionLists.add(Byte.valueOf((byte) 5));
		}
		// Lays out three rows per column, 53 px apart, with columns 222 px apart. For example, i=4
		// gives column 1 and row 1, at rect.x+302, rect.y+138.
		for (int i = 0; i < actionLists.size(); i++) {
			btnLayout.addItem(new Rectangle(rect.x + 80 + i / 3 * 222,
					rect.y + 85 + i % 3 * 53, 155, 40));
		}
	}

	@Override
	public void destroy() {
		// The images are recycled only while s_text51 is non-null, so a second destroy call skips
		// that step.
		btnLayout.removeALl();
		if (s_text51!=null) {
			s_text51.recycle();
			s_text51 = null;
			login_box.recycle();
			login_box = null;
			re_right.recycle();
			re_right = null;
			s_bg36.recycle();
			s_bg36 = null;
		}
		actionLists.clear();
	}

	@Override
	public void draw(Graphics g) {
		btnLayout.draw(g);
	}

	@Override
	public void drawLayoutItem(Graphics g, int id, int x, int y, int w, int h,
			boolean isFocus) {
		HighGraphics.drawImage(g, s_bg36, x - 16, y + h / 2 + 1, 2);
		menuTexts.drawModule(g, x + 38, y + h / 2 , actionLists.get(id), 3);
		HighGraphics.drawImage(g, login_box, x + 118, y + h / 2, 2);
		// The re_right image is drawn over the login_box frame only when this action's slot is
		// true.
		if (perState[actionLists.get(id)]) {
			HighGraphics.drawImage(g, re_right, x + 118, y + h / 2, 2);
		}
		
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		if (sender == btnLayout) {
			switch (result.event) {
			case 0:
				// Event 0 toggles the slot of the pressed button's action. For example, with index
				// 2, button 1 toggles perState[2].
				perState[actionLists.get(result.value)] = !perState[actionLists
						.get(result.value)];
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void pointerDragged(int x, int y) {
		btnLayout.pointerDragged(x, y);
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		btnLayout.pointerPressed(x, y);
		// Sends the press to the buttons first, then returns the base class result. The layout's
		// own result is ignored.
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		btnLayout.pointerReleased(x, y);
	}
	
	

}

/*
 * Base screen for the dungeon views. The constructor loads the title and back-button images, an
 * editor layout from "/ui/arena", box frames and a full-screen button layout with two items.
 * paint() draws the background, the editor layout and then the buttons. Pointer input goes only to
 * the button layout, which calls back into drawLayoutItem and eventCallback.
 */
package com.evrabex.game.duplicate;

import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.game.user.ActivityBg;
import com.evrabex.game.user.show.MenuShow;
import com.evrabex.net.handler.RoomHandler;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.Activity;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;
import com.evrabex.window.layout.ILayoutBackground;
import com.evrabex.window.uieditor.IDrawUIEditor;
import com.evrabex.window.uieditor.UIEditor;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DuplicateActivity extends Activity implements IDrawUIEditor, IAbsoluteLayoutItem, IEventCallback, ILayoutBackground {
	public static final byte FLAG_READYING = 1;
	public static final byte FLAG_WAITING = 2;
	protected Image imgRoomTop;
	protected Image imgBtnBack;
	protected Image imgArenaName;
	protected ActivityBg acBg;
	protected UIEditor ue;
	protected Boxes boxes;
	protected ButtonLayout btnLayout;
	protected RoomHandler roomHandler;
	protected MessageBox mb;
	protected MenuShow menuShow;

	public DuplicateActivity() {
		imgRoomTop = ImagesUtil.createImage(R.drawable.room_top);
		imgBtnBack = ImagesUtil.createImage(R.drawable.as_back_btn);
		imgArenaName = ImagesUtil.createImage(R.drawable.dup_title);
		acBg = new ActivityBg();
		ue = new UIEditor("/ui/arena", this);
		ue.initImages(new Image[] { imgRoomTop, imgArenaName, });
		boxes = new Boxes();
		boxes.loadBoxImg25();
		btnLayout = new ButtonLayout(this, this);
		// Must come before the second addItem, which reads the rect width to put a 100x100 item in
		// the top-right corner.
		btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		btnLayout.setIEventCallback(this);
		// Item 0, the chat button, uses half of the chat image's height.
		btnLayout.addItem(10, 10, ImagesUtil.imgChatButton.getWidth(), ImagesUtil.imgChatButton.getHeight() / 2, false);
		btnLayout.addItem(btnLayout.getDrawRect().w - 100, 0, 100, 100);
	}

	@Override
	public void init() {
	}

	/**
	 * Releases the images and box frames; the image fields are nulled afterwards, so a second call
	 * on one instance would dereference null.
	 */
	public void clean() {
		imgRoomTop.recycle();
		imgRoomTop = null;
		imgBtnBack.recycle();
		imgBtnBack = null;
		imgArenaName.recycle();
		imgArenaName = null;
		acBg.destroy();
		boxes.destroyBoxImg25();
	}

	@Override
	public void doing() {
	}

	@Override
	public void drawUIEditor(Graphics g, short id, int x, int y, short w, short h) {
		switch (id) {
		case 0:
			// Editor element 0 is filled with box style 50, shifted one pixel right and up and two
			// pixels narrower.
			boxes.draw(g, (byte) 50, x + 1, y - 1, w - 2, h);
			break;
		}
	}

	@Override
	public void eventCallback(EventResult ret, Object from) {
		if (ret.event == 0 && from == btnLayout) {
			switch (ret.value) {
			case 0:
				break;
			}
		}
	}

	@Override
	public void paint(Graphics g) {
		acBg.draw(g);
		ue.draw(g);
		btnLayout.draw(g);
	}

	@Override
	public void pointerDragged(int x, int y) {
		btnLayout.pointerDragged(x, y);
	}

	@Override
	public void pointerPressed(int x, int y) {
		btnLayout.pointerPressed(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		btnLayout.pointerReleased(x, y);
	}

	@Override
	public void drawLayoutItem(javax.microedition.lcdui.Graphics g, int id, int x, int y, int w, int h, boolean selected) {
		switch (id) {
		case 0:
			ImagesUtil.drawChatBtn(g);
			break;
		case 1:
			// The back-button image holds two frames side by side: the right half is drawn while
			// selected and the left half otherwise, placed at x + w, the item's right edge.
			HighGraphics.drawImage(g, imgBtnBack, x + w, y, selected ? imgBtnBack.getWidth() / 2 : 0, 0, imgBtnBack.getWidth() / 2, imgBtnBack
					.getHeight(), 8);
			break;
		}
	}

	@Override
	public void drawBackground(Graphics g, int x, int y, int w, int h) {
	}

}

/*
 * Room screen that draws the shared activity background, a UI editor layout loaded from
 * "/ui/arena" and a two-button layout, in that order, so the buttons end up on top. The
 * constructor loads all images and builds the layout. Pointer input goes only to btnLayout, which
 * calls back into drawLayoutItem for painting and eventCallback for events. clean must be called
 * to recycle the images and release the background and box images. It nulls the image fields, so
 * painting afterwards would throw a NullPointerException.
 */
package com.evrabex.game.room;

import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.game.user.ActivityBg;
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

public class RoomActivity extends Activity implements IAbsoluteLayoutItem,
		IEventCallback, IDrawUIEditor, ILayoutBackground {
	protected Image imgRoomTop;
	protected Image imgBtnBack;
	protected Image imgArenaName;
	protected ActivityBg acBg;
	protected UIEditor ue;
	protected Boxes boxes;
	protected ButtonLayout btnLayout;
	protected MessageBox mb;

	public RoomActivity() {
		super();
		imgRoomTop = ImagesUtil.createImage(R.drawable.room_top);
		imgBtnBack = ImagesUtil.createImage(R.drawable.as_back_btn);
		imgArenaName = ImagesUtil.createImage(R.drawable.arena_title);
		acBg = new ActivityBg();
		ue = new UIEditor("/ui/arena", this);
		// The editor receives the top image and the arena title image in this order.
		ue.initImages(new Image[] { imgRoomTop, imgArenaName });
		boxes = new Boxes();
		// These box images are used by drawUIEditor for id 0 and are released by destroyBoxImg25
		// in clean.
		boxes.loadBoxImg25();
		btnLayout = new ButtonLayout(this, this);
		btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		btnLayout.setIEventCallback(this);
		// Item 0 is the chat button at (10, 10), sized to the chat image width and half its
		// height; item indices follow insertion order, and both drawLayoutItem and eventCallback
		// switch on them.
		btnLayout.addItem(10, 10, ImagesUtil.imgChatButton.getWidth(),
				ImagesUtil.imgChatButton.getHeight() / 2, false);
		// Item 1 is a 100 by 100 square in the top-right corner: x is the layout width minus 100,
		// which equals Consts.SCREEN_W - 100 because of setDrawRect above.
		btnLayout.addItem(btnLayout.getDrawRect().w - 100, 0, 100, 100);
	}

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
	public void drawBackground(Graphics g, int x, int y, int w, int h) {

	}

	@Override
	public void drawLayoutItem(Graphics g, int index, int x, int y, int w,
			int h, boolean isTouchDown) {
		switch (index) {
		case 0:
			ImagesUtil.drawChatBtn(g);
			break;
		case 1:
			// Only half of imgBtnBack is drawn: source x is 0 normally and width / 2 while
			// pressed, so the image holds two frames side by side; it is placed at x + w, the
			// item's right edge, and 8 equals Graphics.RIGHT in lcdui.
			HighGraphics.drawImage(g, imgBtnBack, x + w, y, isTouchDown ? imgBtnBack
					.getWidth() / 2
					: 0, 0, imgBtnBack.getWidth() / 2, imgBtnBack.getHeight(),
					8);
			break;
		}
	}

	@Override
	public void drawUIEditor(Graphics g, short id, int x, int y, short w, short h) {
		switch (id) {
		case 0:
			// Box style 50 is drawn one pixel in from each side and shifted up one pixel.
			boxes.draw(g, (byte) 50, x + 1, y - 1, w - 2, h);
			break;
		}
	}

	@Override
	public void eventCallback(EventResult eventResult, Object obj) {
		// Only event 0 coming from btnLayout is handled; its value selects the branch.
		if (eventResult.event == 0 && obj == btnLayout)
		{
			switch (eventResult.value) {
			case 0:
				break;
			}
		}
	}

	@Override
	public void init() {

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

}

/*
 * Shows a pop-up of round buttons around the point (tempx, tempy): three buttons when the given id
 * is not the hero's own id, and one when it is. doing() swings the whole group into place with a
 * shrinking rotation, which draw() applies about that point, and draw() paints each item through
 * btnItem at 80% scale. Touches inside a fixed box go to the ButtonLayout. A button pick reaches
 * the listener as EventResult(0, value) through forwardCallback, and a release outside the box
 * reaches it as EventResult(1).
 */
package com.evrabex.game.square.subview;

import android.graphics.Canvas;

import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.role.HeroData;
import com.evrabex.region.Region;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.animi.AnimiModules;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class RolePopBtn {

	/**
	 * Listener set by setEventCallback; it may stay null, so both places that use it check it
	 * first.
	 */
	private IEventCallback eventCallback;

	/**
	 * Current rotation in degrees about (tempx, tempy); init() starts it at 5 and doing() brings
	 * it to 0.
	 */
	private float degrees;
	/**
	 * Step of the swing; each doing() call lowers it by 4, which damps the swing.
	 */
	private float tickDegrees;
	private int tempx;
	private int tempy;
	private int id;
	private ButtonLayout btnLayout;

	private Image sr_text;
	private Image sr_btn;
	private Image sr_text1;
	private AnimiModules menuText;

	public RolePopBtn(int id, int tempx, int tempy) {
		sr_text = ImagesUtil.createImage(R.drawable.sr_text);
		sr_btn = ImagesUtil.createImage(R.drawable.sr_btn);
		sr_text1 = ImagesUtil.createImage(R.drawable.sr_text1);
		this.id = id;
		this.tempx = tempx;
		this.tempy = tempy;

		menuText = new AnimiModules();
		// All ten modules are cut from this one strip image, and a different rectangle table is
		// used when Region.isEn(); item 1 draws modules 2/3 and item 2 draws 4/5, the odd one when
		// selected.
		menuText.img = sr_text;
		if (Region.isEn()) {
			menuText.setModule(new short[][] {
					{ 0, 0, 107, 22 }, { 107, 0, 106, 22 },
					{ 0, 22, 44, 22 }, { 106, 22, 44, 22 },
					{ 0, 44, 61, 22 }, { 106, 44, 61, 22 },
					{ 0, 67, 60, 22 }, { 105, 67, 60, 22 },
					{ 0, 89, 50, 20 }, { 106, 89, 50, 20 }
			});
		} else {
			menuText.setModule(new short[][] {
					{ 0, 0, 44, 23 }, { 44, 0, 44, 23 },
					{ 0, 23, 44, 23 }, { 44, 23, 44, 23 },
					{ 0, 46, 44, 23 }, { 44, 46, 44, 23 },
					{ 0, 69, 44, 23 }, { 44, 69, 44, 23 },
					{ 0, 92, 44, 23 }, { 44, 92, 44, 23 }
			});
		}
		// btnItem and forwardCallback are instance field initializers, which run before this
		// constructor body, so both are already set here even though they are declared further
		// down.
		btnLayout = new ButtonLayout(null, btnItem);
		btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		btnLayout.setIEventCallback(forwardCallback);
		init();
	}

	private void init() {
		// One item sits above the anchor at (tempx-29, tempy-120); for another role, two more are
		// added to its lower left and lower right.
		if (id != HeroData.getInstance().id) {
			btnLayout.addItem(tempx - 29, tempy - 120, 58, 58);
			btnLayout.addItem(tempx - 83, tempy - 37, 58, 58);
			btnLayout.addItem(tempx + 25, tempy - 37, 58, 58);
		} else {
			btnLayout.addItem(tempx - 29, tempy - 120, 50, 50);
		}
		degrees = 5;
		tickDegrees = 12;
	}

	public void destroy() {
		// The null check turns a second destroy() into a no-op; the three images are always freed
		// together.
		if (sr_text != null) {
			sr_text.recycle();
			sr_text = null;
			sr_btn.recycle();
			sr_btn = null;
			sr_text1.recycle();
			sr_text1 = null;
		}
	}

	/**
	 * Traced from init's values: degrees 5 with tick 12 becomes -7 (tick 8), then 1 (tick 4), then
	 * -3 (tick 0), then is forced to 0, so the swing settles after four calls; later calls leave
	 * degrees at 0 and only keep lowering tickDegrees.
	 */
	public void doing() {
		if (degrees != 0) {
			if (degrees > 0) {
				degrees -= tickDegrees;
			} else {
				degrees += tickDegrees;
			}
		}
		if (degrees != 0 && tickDegrees == 0) {
			degrees = 0;
		} else {
			tickDegrees -= 4;
		}
	}

	public void draw(Graphics g) {
		Canvas canvas = g.getCanvas();
		// save/restore keeps the rotation from affecting whatever is drawn after this pop-up.
		canvas.save();
		canvas.rotate(degrees, tempx, tempy);
		btnLayout.draw(g);
		canvas.restore();
	}

	public void pointerDragged(int x, int y) {
		// The box spans tempx-89 to tempx+89 and tempy-120 to tempy+21, which encloses the
		// positions of all three items.
		if (Rectangle.isIn(x, y, tempx - 89, tempy - 120, 178, 141)) {
			btnLayout.pointerDragged(x, y);
		}
	}

	public void pointerPressed(int x, int y) {
		if (Rectangle.isIn(x, y, tempx - 89, tempy - 120, 178, 141)) {
			btnLayout.pointerPressed(x, y);
		}
	}

	public void pointerReleased(int x, int y) {
		if (Rectangle.isIn(x, y, tempx - 89, tempy - 120, 178, 141)) {
			btnLayout.pointerReleased(x, y);
		} else {
			// A release outside the box is reported as event 1 with this pop-up as source; presses
			// and drags outside are simply ignored.
			if (eventCallback != null) {
				eventCallback.eventCallback(new EventResult(1), this);
			}
		}
	}

	private IAbsoluteLayoutItem btnItem = new IAbsoluteLayoutItem() {

		@Override
		public void drawLayoutItem(Graphics g, int index, int x, int y, int width, int height, boolean setected) {
			Canvas canvas = g.getCanvas();
			canvas.save();
			// Scaling about (x, y) shrinks the item to 80% while its top-left corner stays in
			// place.
			canvas.scale(0.8f, 0.8f, x, y);
			switch (index) {
				case 0:
					// sr_btn holds two button faces side by side, and the right half is drawn when
					// selected; sr_text1 holds two label rows, and the top half is drawn when
					// selected.
					HighGraphics.drawImage(g, sr_btn, x, y, setected ? sr_btn.getWidth() / 2 : 0, 0, sr_btn.getWidth() / 2, sr_btn.getHeight());
					// The label's x offset is 4 for English and 14 otherwise.
					if (Region.isEn()) {
						HighGraphics.drawImage(g, sr_text1, x + 4, y + 22, 0, setected ? 0 : sr_text1.getHeight() / 2, sr_text1.getWidth(), sr_text1.getHeight() / 2);
					} else {
						HighGraphics.drawImage(g, sr_text1, x + 14, y + 22, 0, setected ? 0 : sr_text1.getHeight() / 2, sr_text1.getWidth(), sr_text1.getHeight() / 2);
					}
					break;
				case 1:
					HighGraphics.drawImage(g, sr_btn, x, y, setected ? sr_btn.getWidth() / 2 : 0, 0, sr_btn.getWidth() / 2, sr_btn.getHeight());
					menuText.drawModule(g, x + 14, y + 22, setected ? 3 : 2);
					break;
				case 2:
					HighGraphics.drawImage(g, sr_btn, x, y, setected ? sr_btn.getWidth() / 2 : 0, 0, sr_btn.getWidth() / 2, sr_btn.getHeight());
					if (Region.isEn()) {
						menuText.drawModule(g, x + 4, y + 22, setected ? 5 : 4);
					} else {
						menuText.drawModule(g, x + 14, y + 22, setected ? 5 : 4);
					}
					break;
			}
			canvas.restore();
		}
	};

	private IEventCallback forwardCallback = new IEventCallback() {
		@Override
		public void eventCallback(EventResult event, Object obj) {
			// Only event 0 from the layout is passed on; the new EventResult keeps its value but
			// names this pop-up as the source.
			if (event.event == 0) {
				if (eventCallback != null) {
					// 投递事件
					eventCallback.eventCallback(new EventResult(0, event.value), RolePopBtn.this);
				}
			}
		}
	};

	public void setEventCallback(IEventCallback eventCallback) {
		this.eventCallback = eventCallback;
	}
}

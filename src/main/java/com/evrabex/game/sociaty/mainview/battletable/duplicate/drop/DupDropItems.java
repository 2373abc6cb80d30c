/*
 * Pop-up box that lists a set of items in a DropList, opens a detail box when one is tapped, and
 * closes from a button at its top-right corner. The constructor places the box, builds the list
 * and the close button from that position, and loads the two box skins that destroy later frees.
 * Taps travel from the list or the button layout into eventCallback, which acts on the source: a
 * list event opens an ItemInfoBox inside a TipActivity, a callback from that box disposes of it,
 * and the close button calls closeBox.
 */
package com.evrabex.game.sociaty.mainview.battletable.duplicate.drop;

import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.item.ItemsArray;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.TipActivity;
import com.evrabex.window.control.popbox.ItemInfoBox;
import com.evrabex.window.control.popbox.PopBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DupDropItems extends PopBox implements IEventCallback {

	private ButtonLayout btnLayout;
	private static final int BTN_CLOSE = 0;

	private ItemInfoBox itemInfoBox;

	private ItemsArray items;

	private Image box_close_2;

	private DropList dropList;

	private Image s_text85;

	public DupDropItems(ItemsArray items) {
		this.items = items;
		// Box placement comes first because the list and the close button below are positioned
		// from rectX, rectY and rectW.
		setBoxRectangle(85, 110, 307, 234);

		box_close_2 = ImagesUtil.createImage(R.drawable.box_close_2);
		s_text85 = ImagesUtil.createImage(R.drawable.s_text85);

		dropList = new DropList(new Rectangle(rectX + 15, rectY + 38, 276, 172), items);
		dropList.setIEventCallback(this);

		// btnItem is a field initializer, so it has already run before this constructor body and
		// is not null here.
		btnLayout = new ButtonLayout(null, btnItem);
		btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		btnLayout.setIEventCallback(this);

		boxes.loadBoxPop2();
		boxes.loadBoxQ4();

		init();
	}

	private void init() {
		// The close button's hit area is half the image wide and the full image tall. It starts
		// half an image width to the left of the box's right edge.
		btnLayout.addItem(rectX + rectW - box_close_2.getWidth() / 2, rectY, box_close_2.getWidth() / 2,
				box_close_2.getHeight());
	}

	@Override
	public void destroy() {
		// Every resource loaded in the constructor is released here: the images, the list, the two
		// box skins and the layout's items.
		super.destroy();
		if (box_close_2 != null) {
			box_close_2.recycle();
			box_close_2 = null;
			s_text85.recycle();
			s_text85 = null;
		}
		dropList.destroy();
		boxes.destroyBoxPop2();
		boxes.destroyBoxQ4();
		btnLayout.removeALl();
	}

	@Override
	public void doing() {
		super.doing();
		dropList.doing();
	}

	@Override
	public void draw(Graphics g) {
		super.draw(g);

		// Drawing order sets the layering: outer frame, an inner panel inset 10 pixels at each
		// side, the title, the list, and then the close button on top.
		boxes.draw(g, (byte) 54, rectX, rectY, rectW, rectH);
		boxes.draw(g, (byte) 56, rectX + 10, rectY + 32, rectW - 20, rectH - 50);
		HighGraphics.drawImage(g, s_text85, rectX + rectW / 2, rectY + 6, 1);

		dropList.draw(g);

		btnLayout.draw(g);
	}

	private IAbsoluteLayoutItem btnItem = new IAbsoluteLayoutItem() {
		public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean focus) {
			switch (index) {
			case 0:
				// The focus flag picks the source x of the close frame: 45 when focused and 10
				// otherwise.
				HighGraphics.drawImage(g, box_close_2, x + w + 2, y, focus ? 45 : 10, 11, 35, 32, 24);
				break;
			}
		}
	};

	@Override
	public void pointerDragged(int x, int y) {
		super.pointerDragged(x, y);
		dropList.pointerDragged(x, y);
		btnLayout.pointerDragged(x, y);
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		// The children get the press before the box, and the box's own result is returned.
		dropList.pointerPressed(x, y);
		btnLayout.pointerPressed(x, y);
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		super.pointerReleased(x, y);
		dropList.pointerReleased(x, y);
		btnLayout.pointerReleased(x, y);
	}

	@Override
	public void eventCallback(EventResult er, Object obj) {
		if (obj == dropList) {// 道具
			if (er.event == 0) {
				// er.value is the grid index that DropList forwarded, and it is never -1 because
				// DropList filters that value out.
				itemInfoBox = new ItemInfoBox(items.getByIndex(er.value));
				itemInfoBox.setLocation(400);
				itemInfoBox.init((byte) 0);
				activity.show(new TipActivity(itemInfoBox, this));
			}
		} else if (obj == itemInfoBox) {// 道具详情
			// Any callback whose source is the detail box disposes of it, so the next tap builds a
			// fresh one.
			itemInfoBox.destroy();
			itemInfoBox = null;
		} else if (obj == btnLayout && er.event == 0) {
			switch (er.value) {
			case BTN_CLOSE:
				closeBox();
				break;
			}
		}
	}

}

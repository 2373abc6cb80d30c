/*
 * Draws the hero's equipment as a grid of thirteen slots at fixed positions and turns taps on them
 * into single or double clicks for a listener. The constructor loads the slot images and type
 * labels, lays the slots out with initEquip and installs gridItemDrawer as the grid's painter.
 * pointerReleased records the slot that was hit and passes the tap to a ClickEvent, which calls
 * back into eventCallback(EventResult, Object). That method checks the tap against the selected
 * slot and reports it through eventCallback(int, boolean). Slots 7 and 12 share one cell: slot 7
 * is never painted, and a press or selection id of 7 is rewritten to 12 before it is compared or
 * recorded.
 */
package com.evrabex.game.user.show;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.item.ItemsArray;
import com.evrabex.net.ConnPool;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.SoundManager;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.control.ClickEvent;
import com.evrabex.window.control.grid.IGridDraw;
import com.evrabex.window.control.grid.ItemAbsoluteGrid;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class EquipShow extends ItemAbsoluteGrid implements IEventCallback {

	/**
	 * Tells single taps from double taps; its results come back through eventCallback with this
	 * ClickEvent as the source object.
	 */
	private ClickEvent clickEvent;

	protected int topX = 0;
	protected int topY = 0;

	private Image imgItemBg;
	private Image imgItemQBg;

	public EquipShow(int x, int y, ItemsArray items) {
		super(64, 64, items);
		this.topX = x;
		this.topY = y;
		imgItemBg = ImagesUtil
				.createImage(R.drawable.item_selected_bg_02);
		imgItemQBg = ImagesUtil.createImage(R.drawable.item_q_type);
		equipTypeTexts = Strings.getStringArray(R.array.equip_type);
		// topX and topY must be set before this call, because initEquip places every slot relative
		// to them.
		initEquip();
		gridDraw = gridItemDrawer;
		clickEvent = new ClickEvent(this);
	}

	/**
	 * Slot 12 is labelled with the seal name from the item handler, or with an empty string when
	 * there is none. Any other index reads equipTypeTexts, so it must fall inside the equip_type
	 * array.
	 */
	private String getEquipTypeString(int index) {
		if (index == 12) {
			return ConnPool.getItemHandler().sealName != null ? ConnPool
					.getItemHandler().sealName : "";
		} else {
			return equipTypeTexts[index];
		}
	}

	@Override
	public void destroy() {
		imgItemQBg.recycle();
		imgItemQBg = null;
		imgItemBg.recycle();
		imgItemBg = null;
	}

	@Override
	public void doing() {
		super.doing();
		clickEvent.doing();
	}

	@Override
	public void draw(Graphics g) {
		super.draw(g);
	}

	/**
	 * The tap sound plays only for a real slot (index above -1). The listener field is
	 * dereferenced without a check, so callers test it for null first.
	 */
	protected void eventCallback(int index, boolean isDoubleClick) {
		Debug.i("BagGrid isDoubleClick ==" + isDoubleClick);
		if (index > -1) {
			SoundManager.getInstance().playEffect(R.raw.sfx_001, false);
		}
		eventCallback
				.eventCallback(new EventResult(
						isDoubleClick ? EventResult.OK_DOUBLE_CLICK
								: EventResult.OK, index), this);
	}

	public void eventCallback(EventResult ev, Object obj) {
		// Only results from clickEvent are handled. isPressed is cleared afterwards, so the next
		// release is ignored until a new press sets it again.
		if (obj == clickEvent) {
			if (ev.event == EventResult.OK) {
				Debug.i("EquipShow EventResult.OK");
				if (pressedID == 7) {
					pressedID = 12;
				}
				// A single click is reported only when the release lands on the slot that is
				// already selected.
				if (pressedID == selectedID) {
					if (eventCallback != null) {
						eventCallback(selectedID, false);
					}
				}
			} else if (ev.event == EventResult.OK_DOUBLE_CLICK) {
				Debug.i("EquipShow EventResult.OK_DOUBLE_CLICK");
				if (pressedID == selectedID) {
					if (eventCallback != null) {
						if (selectedID == 7) {
							selectedID = 12;
						}
						// A double click counts only if the selected slot matches the one recorded
						// on the first tap. For example, a first tap on slot 3 and a second tap
						// that selects slot 5 are reported as a single click on 5.
						if (selectedID == prevSelectIndex) {
							eventCallback(selectedID, true);
						} else {
							eventCallback(selectedID, false);
						}
					}
				}
			}
			isPressed = false;
		}
	}

	protected int prevSelectIndex;
	protected String[] equipTypeTexts;

	/**
	 * The order of the addItem calls sets each slot's index. Slot 0 is the top of the first right
	 * column (topX + 241) and slot 1 is the top of the left column (topX). Slots 7 and 12 both sit
	 * in the third row of the second right column.
	 */
	public void initEquip() {
		addItem(topX + 241, topY);
		addItem(topX, topY);
		addItem(topX + 241, topY + cellH);
		addItem(topX, topY + cellH * 2);
		addItem(topX, topY + cellH * 3);
		addItem(topX, topY + cellH);
		addItem(topX + 241, topY + cellH * 2);
		addItem(topX + 241 + cellW, topY + cellH * 2);
		addItem(topX + 241 + cellW, topY + cellH);
		addItem(topX + 241 + cellW, topY);
		addItem(topX + 241 + cellW, topY + cellH * 3);
		addItem(topX + 241, topY + cellH * 3);
		addItem(241 + topX + cellW, topY + cellH * 2);
	}

	@Override
	public void pointerReleased(int x, int y) {
		if (isPressed) {
			pressedID = getIndex(x, y);
			clickEvent.pointerReleased(x, y);
			// The slot is recorded only after the first tap of a possible double tap, which gives
			// the double-click check in eventCallback its reference.
			if (clickEvent.isFrist() && !clickEvent.isSecond()) {
				if (selectedID == 7) {
					selectedID = 12;
				}
				this.prevSelectIndex = selectedID;
			}
		}
	}

	private IGridDraw gridItemDrawer = new IGridDraw() {

		public void drawGrid(Graphics g, boolean isFocused, int index, int x,
				int y) {
			HighGraphics.clipScreen(g);
			// Slot 7 shares its cell with slot 12, so it draws nothing and does not cover slot 12.
			if (index == 7) {
				return;
			}
			boolean canDraw = true;
			if (index == 12) {
				if (!ConnPool.getItemHandler().isSealOPen) {
					canDraw = false;
				}
			}
			int tempX = x + cellW / 2;
			int tmepY = y + cellH / 2;
			if (getItemsArray().getByIndex(index) != null) {
				// The quality frame is picked by an offset of the image width times (quality - 1),
				// with each frame one fifth of the image height. For quality 3 the offset is twice
				// the image width.
				HighGraphics
						.drawImage(
								g,
								imgItemQBg,
								tempX,
								tmepY,
								0,
								imgItemQBg.getWidth()
										* ((getItemsArray().getByIndex(index)
												.getItemBase().getQuality()) - 1),
								imgItemQBg.getWidth(),
								imgItemQBg.getHeight() / 5,
								Graphics.VCENTER | Graphics.HCENTER);
				getItemsArray()
						.getByIndex(index)
						.draw(g, x + cellW / 2, y + cellH / 2,
								getLoadCount() >= index);
				// The stack size is shown only for counts above 1, anchored bottom-right 29 pixels
				// right of and below the cell centre.
				if (getItemsArray().getByIndex(index).getCount() > 1) {
					HighGraphics.drawString(g, ""
							+ getItemsArray().getByIndex(index).getCount(),
							x + 29 + cellW / 2, y + 29 + cellH / 2,
							Graphics.RIGHT | Graphics.BOTTOM, 0xffffff);
				}
			} else {
				g.setFont(SimpleUtil.SSMALL_FONT);
				// canDraw is false only for slot 12 while the seal is closed, so that empty slot
				// gets a grey label.
				if (!canDraw) {
					if (ConnPool.getItemHandler().isSealOPen && index == 12) {
						UIUtil.drawTraceString(
								g,
								ConnPool.getItemHandler().sealName,
								0,
								x + cellW / 2,
								y + cellH / 2 - 8,
								0x7ae1ff,
								0x004479,
								Graphics.HCENTER);
					} else {
						HighGraphics.drawString(
								g,
								getEquipTypeString(index),
								x + cellW / 2,
								y + cellH / 2 - 8,
								1,
								0xff888888);
					}
				} else {
					if (ConnPool.getItemHandler().isSealOPen && index == 12) {
						UIUtil.drawTraceString(
								g,
								ConnPool.getItemHandler().sealName,
								0,
								x + cellW / 2,
								y + cellH / 2 - 8,
								0x7ae1ff,
								0x004479,
								Graphics.HCENTER);
					} else {
						UIUtil.drawTraceString(
								g,
								getEquipTypeString(index),
								0,
								x + cellW / 2,
								y + cellH / 2 - 8,
								0x7ae1ff,
								0x004479,
								Graphics.HCENTER);
					}
				}
				// Restores the font that was swapped for the smaller label font above.
				g.setFont(SimpleUtil.SMALL_FONT);
			}
		}

		public void drawGridBackground(Graphics g, boolean isFocused,
				int index, int x, int y) {
			// the seal slot is greyed out while the seal is not open
			boolean canDraw = true;
			if (index == 12) {
				if (!ConnPool.getItemHandler().isSealOPen) {
					canDraw = false;
				}
			}
			// A focused cell takes the 82-by-82 region at offset 82, and an unfocused one the
			// region at offset 0.
			HighGraphics.drawImage(g, imgItemBg, cellW / 2 + x, cellH / 2 + y,
					isFocused ? 82 : 0, 0, 82, 82, Graphics.HCENTER
							| Graphics.VCENTER, canDraw ? null : UIUtil
							.getGrayPaint());
		}
	};
}

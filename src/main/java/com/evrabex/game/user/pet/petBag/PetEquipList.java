/*
 * Shows the bag items a pet can use in a scrollable grid, chosen by a type flag. initItemList
 * fills items from the global bag, and the constructor sizes the grid from that count. drawGrid
 * then paints each cell: a quality frame, the icon, a stack count, grey when the item is selected
 * or expired, and an overlay when the pet view rejects the item. Only a selection event from the
 * grid is passed on, to the callback set with setIEventCallback.
 */
package com.evrabex.game.user.pet.petBag;

import com.dorvafen.platform.R;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.item.BagItems;
import com.evrabex.data.item.ICheckItemValue;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.item.ItemsArray;
import com.evrabex.game.user.pet.PetView;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.UIUtil;
import com.evrabex.resource.show.BagFunction;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.grid.IGridDraw;
import com.evrabex.window.control.list.ScrollGrid;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PetEquipList extends Control implements IGridDraw,
		ICheckItemValue, IEventCallback {
	protected int cellW, cellH;
	public ScrollGrid scrollGrid;

	public ItemsArray items;
	private PetView petView;

	/**
	 * Only ever incremented, never reset here.
	 */
	protected int drawnCount;
	protected BagFunction bagFun;

	private byte currFlag;
	private byte currPropTypeFlag;
	private boolean removeItemFlag;

	private Image item_bg;
	private Image item_q_type;

	public PetEquipList(PetView petView, int x, int y, int w, int h,
			byte currFlag, byte currPropTypeFlag) {
		this.petView = petView;
		this.currFlag = currFlag;
		this.currPropTypeFlag = currPropTypeFlag;
		removeItemFlag = false;
		item_bg = ImagesUtil.createImage(R.drawable.item_selected_bg);
		item_q_type = ImagesUtil.createImage(R.drawable.item_q_type);
		// The filtered array acts as the container; initItemList clears it right away and refills
		// it by type only, without calling checkItemValue.
		items = BagItems.getInstance().filter(this);
		initItemList(currFlag, currPropTypeFlag);
		cellW = 64;
		cellH = 64;
		// Cell count rounds up to a whole number of pages: 23 items with flag 0 gives (22/15+1)*15
		// = 30. An empty list gives (-1/15+1)*15 = 15, since Java division truncates toward zero.
		// The count is fixed here, so later refills do not resize the grid.
		if (currPropTypeFlag == 2) {
			scrollGrid = new ScrollGrid(x, y, w, h,
					((items.getSize() - 1) / 20 + 1) * 20, cellW, 5, true);
		} else {
			scrollGrid = new ScrollGrid(x, y, w, h,
					((items.getSize() - 1) / 15 + 1) * 15, cellW, 5, true);
		}
		scrollGrid.setGridDraw(this);
		scrollGrid.getScroll().setScrollX(w);
		scrollGrid.setEventCallback(this);
	}

	/**
	 * 实现此控件的过滤类
	 * 
	 * @param v
	 * @return true表示可以装备
	 */
	public boolean checkItemValue(ItemValue v) {
		// Flag 0 accepts every item, flag 1 only unbound ones, and any other value rejects all.
		return currFlag == 0
				|| (currFlag == 1 && !v.getItemBase()
						.isBind());
	}

	/**
	 * 此画格子背景
	 */
	@Override
	public void drawGrid(Graphics g, boolean focus, int index, int x, int y) {
		// A cell counts as selected when bagFun knows its item's key (getSelKey > -1); the private
		// overload greys selected cells.
		boolean is = false;
		if (null != bagFun && items.getByIndex(index) != null) {
			is = bagFun.getSelKey(items.getByIndex(index).getKey()) > -1;
		}
		drawGrid(g, focus, index, x, y, is);
	}

	@Override
	public void drawGridBackground(Graphics g, boolean focus, int index, int x,
			int y) {
		// The background strip holds 82x82 frames, the focused one at x=82, centred on the 64x64
		// cell.
		HighGraphics.drawImage(g, item_bg, x + cellW / 2, y + cellH / 2,
				(focus ? 82 : 0), 0, 82, 82, Graphics.HCENTER
						| Graphics.VCENTER);
	}

	@Override
	public void doing() {
		scrollGrid.doing();
	}

	@Override
	public void destroy() {
		// The null check stops the images being recycled twice, but scrollGrid.destroy still runs
		// on every call.
		if (item_bg != null) {
			item_bg.recycle();
			item_bg = null;
			item_q_type.recycle();
			item_q_type = null;
		}
		scrollGrid.destroy();
	}

	@Override
	public void pointerDragged(int x, int y) {
		scrollGrid.pointerDragged(x, y);
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		// The grid sees the press before the base Control handles it.
		scrollGrid.pointerPressed(x, y);
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		scrollGrid.pointerReleased(x, y);
	}

	@Override
	public void draw(Graphics g) {
		scrollGrid.draw(g);
		// Counts frames; cell n passes drawnCount >= index as true from the n-th draw on, so cells
		// switch over in index order.
		drawnCount++;
	}

	/**
	 * 选择
	 */
	@Override
	public void eventCallback(EventResult result, Object obj) {
		if (obj == scrollGrid) {
			// Only event 0 with a value other than -1 is passed on, re-sent as event 0 with the
			// same value and this list as the source.
			if (result.event == 0) {
				if (eventCallback != null && result.value != -1) {
					eventCallback.eventCallback(new EventResult(
							0, result.value), this);
				}
			}
		}
	}

	public BagFunction getBagFun() {
		return bagFun;
	}

	public ItemValue getItemValue(int i) {
		return items.getByIndex(i);
	}

	public boolean hasProps() {
		return items.getSize() > 0;
	}

	public void initItemList(byte flag, byte PropTypeFlag) {
		// Only ptype 10 or 11 qualifies. Flag 0 keeps subtype 4, flag 1 keeps ptype 10 with
		// subtype 1, flag 3 keeps subtypes 2, 3, 6, 7 and 8, and flag 2 keeps all of ptype 11. Any
		// other flag leaves the list empty. Items are appended in bag order with no gaps.
		items.cleanAll();
		for (int i = 0; i < BagItems.getInstance().getMaxCount(); i++) {
			if (BagItems.getInstance().getByIndex(i) != null) {
				if (BagItems.getInstance().getByIndex(i).getItemBase()
						.getPtype() == 10
						|| BagItems.getInstance().getByIndex(i).getItemBase()
								.getPtype() == 11) {
					if (PropTypeFlag == 0) {
						if (BagItems.getInstance().getByIndex(i).getItemBase()
								.getSubtype() == 4) {
							items.append(BagItems.getInstance().getByIndex(i));
						}
					} else if (PropTypeFlag == 1) {
						if (BagItems.getInstance().getByIndex(i).getItemBase()
								.getPtype() == 10
								&& BagItems.getInstance().getByIndex(i)
										.getItemBase().getSubtype() == 1) {
							items.append(BagItems.getInstance().getByIndex(i));
						}
					} else if (PropTypeFlag == 3) {
						if (BagItems.getInstance().getByIndex(i).getItemBase()
								.getSubtype() == 2
								|| BagItems.getInstance().getByIndex(i)
										.getItemBase().getSubtype() == 3
								|| BagItems.getInstance().getByIndex(i)
										.getItemBase().getSubtype() == 6
								|| BagItems.getInstance().getByIndex(i)
										.getItemBase().getSubtype() == 7
								|| BagItems.getInstance().getByIndex(i)
										.getItemBase().getSubtype() == 8) {
							items.append(BagItems.getInstance().getByIndex(i));
						}
					} else if (PropTypeFlag == 2) {
						if (BagItems.getInstance().getByIndex(i).getItemBase()
								.getPtype() == 11) {
							items.append(BagItems.getInstance().getByIndex(i));
						}
					}
				}
			}
		}
	}

	public void setBagFun(BagFunction bagFun) {
		this.bagFun = bagFun;
	}

	public void setIEventCallback(IEventCallback callback) {
		this.eventCallback = callback;
	}

	/**
	 * Nulls out listed items no longer found in the bag, keeping indexes so cells don't shift.
	 * Only flags 1 and 2 are checked. The flag is raised for each listed item and cleared once
	 * the item is found in the bag, so if the bag holds none of the type, all are removed.
	 */
	public void updateItems() {
		for (int i = 0; i < items.getSize(); i++) {
			ItemValue iv = items.getByIndex(i);
			// A null entry starts unflagged and is matched at once by the iv == null test, so it
			// stays null.
			removeItemFlag = iv != null
					&& (currPropTypeFlag == 1 || currPropTypeFlag == 2);
			for (int j = 0; j < BagItems.getInstance().getMaxCount(); j++) {
				if (BagItems.getInstance().getByIndex(j) != null) {
					// Flag 1 matches subtype 1 whatever the ptype, which is looser than
					// initItemList's ptype 10 check.
					if (currPropTypeFlag == 1) {
						if (BagItems.getInstance().getByIndex(j).getItemBase()
								.getSubtype() == 1) {
							removeItemFlag = true;
							if (iv == null
									|| iv.equals(BagItems.getInstance()
											.getByIndex(j))) {
								removeItemFlag = false;
								break;
							}
						}
					} else if (currPropTypeFlag == 2) {
						if (BagItems.getInstance().getByIndex(j).getItemBase()
								.getPtype() == 11) {
							removeItemFlag = true;
							if (iv == null
									|| iv.equals(BagItems.getInstance()
											.getByIndex(j))) {
								removeItemFlag = false;
								break;
							}
						}
					}
				}
			}
			if (removeItemFlag) {
				removeItemFlag = false;
				items.replaceByIndex(i, null);
			}
		}
	}

	/**
	 * The boolean here shadows the bagFun field and means the cell is selected.
	 */
	private void drawGrid(Graphics g, boolean focus, int index, int x, int y,
			boolean bagFun) {
		if (index < items.getSize() && items.getByIndex(index) != null) {
			// The quality frame is chosen by source x = (quality-1)*54, so quality 3 reads from
			// x=108.
			HighGraphics.drawImage(g, item_q_type, x + cellW / 2,
					y + cellH / 2, 0, (items.getByIndex(index).getItemBase()
							.getQuality() - 1) * 54, 54, 54, Graphics.HCENTER
							| Graphics.VCENTER, bagFun ? UIUtil.getGrayPaint()
							: null);
			// An expired time-limited item is greyed whether or not it is selected.
			items.getByIndex(index).draw(g, x + cellW / 2, y + cellH / 2,
					drawnCount >= index,
					items.getByIndex(index).getTimeRemain() <= 0
							&& items.getByIndex(index).isTimeLimit() ? UIUtil
							.getGrayPaint()
							: bagFun ? UIUtil.getGrayPaint() : null);

			// Anchor 40 is MIDP's RIGHT|BOTTOM, so the count sits 5 px in from the cell's
			// bottom-right corner.
			if (items.getByIndex(index).getItemBase().getPtype() != 3
					&& items.getByIndex(index).getCount() != 1) {
				HighGraphics.drawString(
						g,
						"" + items.getByIndex(index).getCount(),
						cellW + x - 5,
						cellH + y - 5,
						40,
						0xFFFFFF);
			}
			// Frame x=300 of the background strip marks items that petView.canDress rejects.
			if (!petView.canDress(items.getByIndex(index))) {
				HighGraphics.drawImage(g, item_bg, x + cellW / 2,
						y + cellH / 2, 300, 0, 82, 82, Graphics.HCENTER
								| Graphics.VCENTER);
			}
		}
	}
}

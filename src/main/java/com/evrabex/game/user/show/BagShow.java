/*
 * Shows the player's bag as a scrollable item grid with three category tabs on the right, two
 * action buttons along the bottom and a count label of items shown over the unlocked cell count.
 * Choosing a tab re-filters allItems and rebuilds the grid through initItem. An overlay tab layout
 * is drawn after the panel border so only the active tab appears on top of it. A grid-unlock
 * animation is advanced by doing() and drawn by drawCount, and it rebuilds the grid when it
 * finishes. The most recently constructed instance is reachable through getInstance until clean()
 * runs.
 */
package com.evrabex.game.user.show;

import android.graphics.Canvas;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.item.BagItems;
import com.evrabex.data.item.ICheckItemValue;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.item.ItemsArray;
import com.evrabex.net.ConnPool;
import com.evrabex.region.Region;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.resource.show.BagFunction;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.list.BagGrid;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;
import com.evrabex.window.layout.TabChange;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BagShow extends BagGrid implements IAbsoluteLayoutItem {

	private TabChange typeLayout;
	private TabChange typeLayout2;
	private ButtonLayout btnLayout;
	/**
	 * Source list; each tab shows a filtered view of it, never the list itself.
	 */
	protected ItemsArray allItems;
	/**
	 * Number of non-null items in the current tab, shown as the left part of the count label.
	 */
	protected int realItemCount;
	/**
	 * Set by each constructor and cleared by clean(), so getInstance returns null after cleanup.
	 */
	private static BagShow instance;
	private Image imgBtnBg9;
	private Image imgBagTypeTexts;
	private Image imgBagBtnTexts;
	private Image imgBagTop;
	private Image imgBagBorder;
	private Image imgRoleWLine;
	private Image imgBtn4tb;
	private Image imgBtn4t2;
	/**
	 * Tab index 0, 1 or 2, reused by init() and resume() to rebuild the same view.
	 */
	private int selectedType;
	protected BagFunction bagFun;
	protected ICheckItemValue itemCheck;
	/**
	 * Zoom of the count label during the unlock animation, grown from 0.5 to 2 in doing().
	 */
	protected float scale;
	
	/**
	 * Panel bounds reported by getRect; rectW and rectH are fixed at 280 by 364.
	 */
	protected int rectX;
	protected int rectY;
	protected int rectW;
	protected int rectH;

	/**
	 * Indexed by item key; -1 marks a key that is not selected.
	 */
	private short[] selKeys;

	public BagShow(ItemsArray allItems, int x, int y, IEventCallback callback) {
		// The grid starts 34 px right of and 25 px below the panel corner.
		super(allItems, callback, x + 34, y + 25, 62, 62, 4, 4,allItems.getSize());
		instance = this;
		this.allItems = allItems;

		btnLayout = new ButtonLayout(null, this);
		btnLayout.setIEventCallback(this);
		btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		// Non-English art is split into two columns and three rows: pressed tabs use the left
		// column, others the right, and row i matches tab i. English art uses fixed source
		// rectangles per tab.
		typeLayout = new TabChange(null, new IAbsoluteLayoutItem() {
			public void drawLayoutItem(Graphics g, int i, int xx, int yy, int w, int h, boolean pressed) {
				HighGraphics.drawImage(g, imgBtnBg9, xx, yy, pressed ? 0 : w, 0, w, h);
				if(Region.isEn()){
					switch (i) {
					case 0:
						HighGraphics.drawImage(g, imgBagTypeTexts, xx + w / 2,yy + h / 2, pressed ? 0 : 56, 0, 37, 37, 3);
						break;
					case 1:
						HighGraphics.drawImage(g,imgBagTypeTexts, xx + w / 2,yy + h / 2, pressed ? 0 : 51, 38, 48, 44, 3);
						break;
					case 2:
						HighGraphics.drawImage(g,imgBagTypeTexts, xx + w / 2,yy + h / 2, pressed ? 0 : 51, 83, 48, 39, 3);
						break;

					default:
						break;
					}
				} else {
					HighGraphics.drawImage(g, imgBagTypeTexts, xx + w / 2,yy + h / 2,
							pressed ? 0 : imgBagTypeTexts.getWidth() / 2,
									imgBagTypeTexts.getHeight() * i / 3, imgBagTypeTexts.getWidth() / 2,
									imgBagTypeTexts.getHeight() / 3, 3);		
				}
			}
		});
		typeLayout.setIEventCallback(this);
		typeLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		// Same drawing as typeLayout; this layout is only drawn, never given pointer input.
		typeLayout2 = new TabChange(null, new IAbsoluteLayoutItem() {
			public void drawLayoutItem(Graphics g, int i, int xx, int yy, int w, int h, boolean pressed) {
				HighGraphics.drawImage(g, imgBtnBg9, xx, yy, pressed ? 0 : w, 0, w, h);
				if(Region.isEn()){
					switch (i) {
					case 0:
						HighGraphics.drawImage(g,imgBagTypeTexts, xx + w / 2, yy + h / 2, pressed ? 0 : 56, 0, 37, 37, 3);
						break;
					case 1:
						HighGraphics.drawImage(g,imgBagTypeTexts, xx + w / 2, yy + h / 2, pressed ? 0 : 51, 38, 48, 44, 3);
						break;
					case 2:
						HighGraphics.drawImage(g, imgBagTypeTexts, xx + w / 2,yy + h / 2, pressed ? 0 : 51, 83, 48, 39, 3);
						break;

					default:
						break;
					}
				} else {
					HighGraphics.drawImage(g,imgBagTypeTexts, xx + w / 2, yy + h / 2,
							pressed ? 0 : imgBagTypeTexts.getWidth() / 2,
									imgBagTypeTexts.getHeight() * i / 3, imgBagTypeTexts.getWidth() / 2,
									imgBagTypeTexts.getHeight() / 3, 3);
				}
			}
		});
		typeLayout2.setIEventCallback(this);
		typeLayout2.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);

		rectX = x;
		rectY = y;
		rectH = 364;
		rectW = 280;
		selKeys = new short[80];

		btnLayout.addItem(x + 8, y + 357, 112, 45, false);
		btnLayout.addItem(x + 147, y + 357, 112, 45, false);

		// Tabs are stacked 82 px apart, each 65 px tall.
		typeLayout.addItem(x + 284, y + 27, 73, 65);
		typeLayout.addItem(x + 284, y + 27 + 82, 73, 65);
		typeLayout.addItem(x + 284, y + 27 + 164, 73, 65);
		typeLayout2.addItem(x + 284, y + 27, 73, 65);
		// Tabs 1 and 2 start hidden, so only tab 0 shows over the border at first, matching
		// selectedType 0.
		typeLayout2.addItem(x + 284, y + 27 + 82, 73, 65, false);
		typeLayout2.addItem(x + 284, y + 27 + 164, 73, 65, false);
		selectedType = 0;
		typeLayout.setSelectedID(selectedType);

		if (imgBtnBg9 == null) {
			imgBtnBg9 = ImagesUtil.createImage(R.drawable.btn_bg2_09);
			imgBagTypeTexts = ImagesUtil.createImage(R.drawable.bag_type_texts);
			imgBagBtnTexts = ImagesUtil.createImage(R.drawable.bag_texts_02);
			imgBagTop = ImagesUtil.createImage(R.drawable.role_border_top);
			imgBagBorder = ImagesUtil.createImage(R.drawable.bag_bg_border);
			imgRoleWLine = ImagesUtil.createImage(R.drawable.role_w_line);
			imgBtn4tb = ImagesUtil.createImage(R.drawable.btn_4t_b);
			imgBtn4t2 = ImagesUtil.createImage(R.drawable.btn_bg_4t_2);
		}
		clickEvent.setOnlySingleClick(false);
		initSelKey();
	}

    public BagShow(ItemsArray items, int x, int y, IEventCallback callback, Activity activity) {
        this(items, x, y, callback);
    }
	
	/**
	 * Indices at or past BagItems.unlockSize are locked cells, so pressing one only posts a
	 * message.
	 */
	protected void pressCallback() {
		Debug.i("BagShow.selectID=" + selectedID);
		if (selectedID >=BagItems.unlockSize) {
			MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.bag_unlock_grid)));
		}
	}

	// Only the selected tab stays visible in the overlay tab layout
	private void changeTableLayout(int selectedID) {
		for (int i = 0; i < 3; i++) {
			typeLayout2.setItemVisible(i, i == selectedID);
		}
		typeLayout2.setSelectedID(selectedID);
	}

	public static BagShow getInstance() {
		return instance;
	}

	/**
	 * k must lie in 0..79, the size of selKeys, or the store throws.
	 */
	public void addSelItem(short k) {
		selKeys[k] = k;
	}

	@Override
	public void clean() {
		// The null check makes a second call skip the image recycling.
		super.clean();
		if (imgBtnBg9 != null) {
			imgBtnBg9.recycle();
			imgBtnBg9 = null;
			imgBagTypeTexts.recycle();
			imgBagTypeTexts = null;
			imgBagBtnTexts.recycle();
			imgBagBtnTexts = null;
			imgBagTop.recycle();
			imgBagTop = null;
			imgBagBorder.recycle();
			imgBagBorder = null;
			imgRoleWLine.recycle();
			imgRoleWLine = null;
			imgBtn4tb.recycle();
			imgBtn4tb = null;
			imgBtn4t2.recycle();
			imgBtn4t2 = null;
		}
		instance = null;
	}

	@Override
	public void doing() {
		super.doing();
		// Until scale reaches 2 it grows by 0.3 per tick, 0.5, 0.8, 1.1, 1.4, 1.7, then 2.0; the
		// clamp keeps the equality test reachable. After that the displayed unlockSize climbs by
		// one per tick toward BagItems.unlockSize.
		if (playUnlockAni) {
			loadAnimi.doing();
			if (scale == 2f) {
				if(unlockSize<BagItems.unlockSize)
					unlockSize++;
			}else{
				scale += 0.3;
				if (scale > 2f) {
					scale = 2;
				}
			}
			// Finishes only when the animation is on its last frame and the count has caught up.
			if (loadAnimi.player.isLastFrame()) {
				if (unlockSize >= BagItems.unlockSize) {
					unlockAniPalyOver();
				}
			}
		}
	}
	
	/**
	 * The order sets layering: tabs under the fill and border, the overlay tab above the border,
	 * then grid, buttons and count.
	 */
	public void draw(Graphics g) {
		typeLayout.draw(g);
		HighGraphics.fillRect(g, rectX + 32, rectY + 43, 234, 204, 0x0F78C4);
		HighGraphics.drawImage(g, imgBagBorder, rectX, rectY);
		typeLayout2.draw(g);
		super.draw(g);
		btnLayout.draw(g);
		drawCount(g);
	}
	
	protected void drawCount(Graphics g){
		if (playUnlockAni) {
			Debug.i("BagShow  drawCount");
			g.setFont(SimpleUtil.MEDIUM_FONT);
			Canvas c = g.getCanvas();
			c.save();
			// Scaling pivots on the label's anchor so it grows in place; save and restore keep the
			// zoom off later drawing.
			c.scale(scale, scale, rectX + 150, rectY + 3);
			UIUtil.drawTraceString(g, realItemCount + "/" + unlockSize, 0, rectX + 150, rectY + 3, 0x01EEFE, 0x014F8D, 1);
			c.restore();
			// Font goes back to the small font that the unscaled branch relies on.
			g.setFont(SimpleUtil.SMALL_FONT);
		}else{
			UIUtil.drawTraceString(g, realItemCount + "/" + unlockSize, 0, rectX + 150, rectY + 3, 0x01EEFE, 0x014F8D, 1);
		}
	}

	public void drawGrid(Graphics g, boolean pressed, int x, int y, int index) {
		// A cell is marked when bagFun is set, the cell holds an item, and bagFun reports a key of
		// -1 or more for it.
		drawGrid(g, pressed, x, y, index,bagFun != null && items.getByIndex(index) != null? bagFun.getSelKey(items.getByIndex(index).getKey()) > -1: false);
	}

	/**
	 * Draws btnLayout's buttons: button 0 is a text label; button 1 uses the upper half of its
	 * background image normally and the lower half when pressed.
	 */
	public void drawLayoutItem(Graphics g, int index, int x, int y, int w,	int h, boolean pressed) {
		if (index == 0) {
			UIUtil.drawTraceString(g, Strings.getString(R.string.bag_btn_expansion), 0, x + w / 2,h / 2 + y - 10, 0xffffff, 0x1D5796, 1);
		} else if (index == 1) {
			HighGraphics.drawImage(g, imgBtn4tb, x + w / 2,y + h / 2, 0, pressed ? imgBtn4tb.getHeight() / 2 : 0,imgBtn4tb.getWidth(), imgBtn4tb.getHeight() / 2, 3);
			HighGraphics.drawImage(g,imgBagBtnTexts, x + w / 2, y + h / 2, 98, pressed? 24 : 0, 98, 24, 3);
		} else {
			HighGraphics.drawImage(g, imgBagBtnTexts, x + w / 2, y + h / 2,pressed ? 95 : 0, index * 23, 95, 23, 3);
		}
	}

	public void eventCallback(EventResult data, Object trigger) {
		super.eventCallback(data, trigger);
		if (data.event == 0) {
			// Button 1 asks the server to tidy the bag; button 0 does nothing here and is tested
			// via isSaleItem instead.
			if (trigger == btnLayout) {
				switch (data.value) {
				case 0:
					break;
				case 1:
					ConnPool.getItemHandler().reqCleanBags();
					break;
				}
			} else if (trigger == typeLayout) {
				// Negative values mean no tab was chosen and are ignored.
				if (data.value >-1) {
					selectedType = data.value;
					changeTableLayout(selectedType);
					initItem(selectedType);
				}
			}
		}
	}

	public ICheckItemValue getItemCheck() {
		return itemCheck;
	}

	public void setItemCheck(ICheckItemValue itemCheck) {
		this.itemCheck = itemCheck;
	}

	/**
	 * Rounds up to a full row of 4: size 5 gives (4/4)+1 = 2 rows, 8 cells; size 0 gives 4 because
	 * -1/4 truncates to 0.
	 */
	protected int getNumBySize(int size) {
		int g = 4;
		int h = (size - 1) / g + 1;
		return h * g;
	}

	public Rectangle getRect() {
		return new Rectangle(rectX, rectY, rectW, rectH);
	}

	public void init() {
		initItem(selectedType);
	}

	protected void initItem(int tab) {
		// Filtered tabs never show fewer than 16 cells.
		int itemNumOfBagBoarder =4 * 4;
		switch (tab) {
		case 0:
			if (itemCheck != null) {
				ItemsArray tmpItems = allItems.filter(itemCheck);
				int size = getNumBySize(tmpItems.getSize());
				realItemCount = tmpItems.getSize();
				init(tmpItems, size >= itemNumOfBagBoarder ? size : itemNumOfBagBoarder);
			}else{
				// With no filter, items keep their bag slot index so empty slots stay in place,
				// and copies are shown rather than the bag's own objects.
				realItemCount=0;
				ItemsArray tmpItems = new ItemsArray((short) 80, true);
				for (int i = 0; i < tmpItems.getSize(); i++) {
					if (BagItems.getInstance().getByIndex(i) != null) {
						realItemCount++;
						ItemValue temp=BagItems.getInstance().getByIndex(i).getCopy();
						tmpItems.replaceByIndex(i,temp);
					}else{
						tmpItems.replaceByIndex(i, null);
					}
				}
				// Shows the unlocked cells plus 8 more while unlockSize is below 73, e.g. 40
				// unlocked gives 48 cells; from 73 on it shows BagItems.unlockSize cells.
				init(tmpItems, unlockSize < 73 ? unlockSize + 8 : BagItems.unlockSize);
			}	
			break;
		case 1:
			// Keeps ptypes 3, 8 and 11 that also pass itemCheck when it is set.
			ItemsArray items3 = allItems.filter(new ICheckItemValue() {
				public boolean checkItemValue(ItemValue item) {
					return (item.getItemBase().getPtype() == 3
							|| item.getItemBase().getPtype() == 8 || item
							.getItemBase().getPtype() == 11)
							&& (itemCheck == null ? true
							: itemCheck.checkItemValue(item));
				}
			});
			int size3 = getNumBySize(items3.getSize());
			realItemCount = items3.getSize();
			init(items3, size3 >= itemNumOfBagBoarder ? size3 : itemNumOfBagBoarder);
			break;
		case 2:
			// Keeps every ptype except 3 and 11, so ptype 8 items appear in both this tab and tab
			// 1.
			ItemsArray items2 = allItems.filter(new ICheckItemValue() {
				public boolean checkItemValue(ItemValue item) {
					return item.getItemBase().getPtype() != 3
							&& item.getItemBase().getPtype() != 11
							&& (itemCheck == null ? true : itemCheck
									.checkItemValue(item));
				}
			});
			int size2 = getNumBySize(items2.getSize());
			realItemCount = items2.getSize();
			init(items2, size2 >= itemNumOfBagBoarder ? size2 : itemNumOfBagBoarder);
			break;
		default:
			break;
		}
	}

	/**
	 * Clears every selection by resetting all 80 slots to -1.
	 */
	public void initSelKey() {
		for (int i = 0; i < selKeys.length; i++) {
			selKeys[i] = -1;
		}
	}

	/**
	 * True when the point hits button 0.
	 */
	public boolean isSaleItem(int pointerX, int pointerY) {
		return btnLayout.getIndex(pointerX, pointerY) == 0;
	}

	/**
	 * The count label starts at half size; doing() takes it from there.
	 */
	public void playUnlockAni(int size) {
		playUnlockAni = true;
		scale = 0.5f;
	}

	public void pointerDragged(int x, int y) {
		super.pointerDragged(x, y);
		btnLayout.pointerDragged(x, y);
		typeLayout.pointerDragged(x, y);
	}

	public boolean pointerPressed(int x, int y) {
		// Every layout gets each event, but only the grid's result is returned.
		boolean showTips=super.pointerPressed(x, y);
		btnLayout.pointerPressed(x, y);
		typeLayout.pointerPressed(x, y);
		return showTips;
	}

	public void pointerReleased(int x, int y) {
		super.pointerReleased(x, y);
		btnLayout.pointerReleased(x, y);
		typeLayout.pointerReleased(x, y);
	}

	public void removeItem(short k) {
		selKeys[k] = -1;
	}

	/**
	 * Changes only the current tab's view, not allItems, and replaces every slot holding oldKey.
	 */
	public void replaceItemByKey(short oldKey, ItemValue newItem) {
		for (int i = 0; i < items.getSize(); i++) {
			if (items.getByIndex(i) != null&& items.getByIndex(i).getKey() == oldKey) {
				items.replaceByIndex(i, newItem);
			}
		}
	}

	/**
	 * Rebuilds the current tab so it reflects bag changes made while paused.
	 */
	public void resume() {
		initItem(selectedType);
	}

	public BagFunction getBagFun() {
		return bagFun;
	}

	public void setBagFun(BagFunction bagFun) {
		this.bagFun = bagFun;
	}
	@Override
	protected void unlockAniPalyOver() {
		super.unlockAniPalyOver();
		Debug.i("BagGrid  unlockAniPalyOver="+eventCallback );
		// Rebuilds the grid so its cell count follows the new unlock size.
		init();
	}
	
	public void unlockGrid() {
	}

}

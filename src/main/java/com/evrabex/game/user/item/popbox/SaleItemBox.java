/*
 * Runs the sell dialog: items picked from the bag are gathered in itemsArray, listed in a RectList
 * with icon, count, name and unit price, and their summed value is shown near the bottom. addItem
 * and delItem keep the list, the list's row count, totalPrice and the bag's selection marks in
 * step. Taps return through eventCallback. A row opens an ItemInfoBox whose answer can drop that
 * item. The confirm button opens a MessageBox, and confirming it sends the sale request and tells
 * the owner's callback. clean clears the bag marks, then releases images, the list and the box
 * backgrounds.
 */
package com.evrabex.game.user.item.popbox;

import com.dorvafen.platform.R;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.item.ItemValue;
import com.evrabex.net.ConnPool;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.show.BagFunction;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.list.IListDrawLine;
import com.evrabex.window.control.list.RectList;
import com.evrabex.window.control.popbox.ItemInfoBox;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.control.popbox.PopBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

//点击出售引发弹框
public class SaleItemBox extends PopBox implements IListDrawLine, IEventCallback, IAbsoluteLayoutItem {
	/**
	 * Bag view whose marks are set with selKey when an item is added and cleared with remove when
	 * it leaves the dialog.
	 */
	private BagFunction bagFun;
	private ButtonLayout btnLayout;
	private RectList rectList;
	/**
	 * Row of the item shown in itemBox; delItem uses it when that box answers with the remove
	 * value.
	 */
	private int selectIndex;
	/**
	 * Confirmation box, created by the confirm button and nulled after a confirming answer.
	 */
	private MessageBox mb;
	private ArrayList<ItemValue> itemsArray;
	/**
	 * Sum of unit money times count over itemsArray, kept current by calcPrice.
	 */
	private int totalPrice;
	private Image imgSaleListBg;
	private Image imgItemBg;
	private Image imgBtnBg4ty;
	private Image imgItemSureSale;
	private Image imgBoxTitleBg;
	private Image imgSaleTitle;
	private Image imgSaleTotal;
	private Image imgBtnClose;
	private Image imgNumBg;
	private Image imgSkillLevelBg;

	private Boxes boxes;

	private ItemInfoBox itemBox;
	/**
	 * Hint text wrapped to rectW - 30, drawn in place of the list while no item is chosen.
	 */
	private MultiText mt;
	
	public SaleItemBox(BagFunction bagFun) {
		this.bagFun = bagFun;
		itemsArray = new ArrayList<ItemValue>();

		imgSaleListBg = ImagesUtil.createImage(R.drawable.skill_list_bg);
		imgItemBg = ImagesUtil.createImage(R.drawable.item_selected_bg);
		imgBtnBg4ty = ImagesUtil.createImage(R.drawable.btn_4t_y);
		imgItemSureSale = ImagesUtil.createImage(R.drawable.item_sure_sale);
		imgBoxTitleBg = ImagesUtil.createImage(R.drawable.box_title_bg);
		imgSaleTitle = ImagesUtil.createImage(R.drawable.sale_box_title);
		imgSaleTotal = ImagesUtil.createImage(R.drawable.sale_box_total);
		imgBtnClose = ImagesUtil.createImage(R.drawable.box_close_2);
		imgNumBg = ImagesUtil.createImage(R.drawable.num_bg);
		imgSkillLevelBg = ImagesUtil.createImage(R.drawable.skill_level_bg);

		boxes = new Boxes();
		boxes.loadBoxQ4();
		boxes.loadBoxPop2();
		
		rectW = 322;
		rectH = 318;
		// Centres the box on the point (240, 240): 240 - 161 gives rectX 79 and 240 - 159 gives
		// rectY 81.
		rectX = 240 - rectW / 2;
		rectY = 240 - rectH / 2;

		btnLayout = new ButtonLayout(null, this);
		btnLayout.setIEventCallback(this);
		// Confirm button, index 0, 120 by 41 and centred horizontally with its top 45 pixels above
		// the bottom edge; with the default position that is (180, 354).
		btnLayout.addItem(rectX + rectW / 2 - 60, rectY + rectH - 45, 120, 41);
		// Close button, index 1, a 100 by 100 hit area in the top-right corner.
		btnLayout.addItem(rectX + rectW - 100, rectY + 2, 100, 100);

		rectList = new RectList(rectX + 32, rectY + 45, 235, 164, 0, 70);
		rectList.setListDrawLine(this);
		rectList.setEventCallback(this);
		
		mt = MultiText.parse(Strings.getString(R.string.bag_choose_sale_items),SimpleUtil.SMALL_FONT,rectW-30);
	}
	
	/**
	 * Same as the other constructor but shifted by X and Y, for example X 20 gives rectX 99;
	 * buttons and list are placed from rectX and rectY, so they move with it.
	 */
	public SaleItemBox(BagFunction bagFun,int X, int Y) {
		this.bagFun = bagFun;
		itemsArray = new ArrayList<ItemValue>();

		imgSaleListBg = ImagesUtil.createImage(R.drawable.skill_list_bg);
		imgItemBg = ImagesUtil.createImage(R.drawable.item_selected_bg);
		imgBtnBg4ty = ImagesUtil.createImage(R.drawable.btn_4t_y);
		imgItemSureSale = ImagesUtil.createImage(R.drawable.item_sure_sale);
		imgBoxTitleBg = ImagesUtil.createImage(R.drawable.box_title_bg);
		imgSaleTitle = ImagesUtil.createImage(R.drawable.sale_box_title);
		imgSaleTotal = ImagesUtil.createImage(R.drawable.sale_box_total);
		imgBtnClose = ImagesUtil.createImage(R.drawable.box_close_2);
		imgNumBg = ImagesUtil.createImage(R.drawable.num_bg);
		imgSkillLevelBg = ImagesUtil.createImage(R.drawable.skill_level_bg);

		boxes = new Boxes();
		boxes.loadBoxQ4();
		boxes.loadBoxPop2();
		
		rectW = 322;
		rectH = 318;
		rectX = 240 - rectW / 2 + X;
		rectY = 240 - rectH / 2 + Y;

		btnLayout = new ButtonLayout(null, this);
		btnLayout.setIEventCallback(this);
		btnLayout.addItem(rectX + rectW / 2 - 60, rectY + rectH - 45, 120, 41);
		btnLayout.addItem(rectX + rectW - 100, rectY + 2, 100, 100);

		rectList = new RectList(rectX + 32, rectY + 45, 235, 164, 0, 70);
		rectList.setListDrawLine(this);
		rectList.setEventCallback(this);
		
		mt = MultiText.parse(Strings.getString(R.string.bag_choose_sale_items),SimpleUtil.SMALL_FONT,rectW-30);
	}
	
	/**
	 * For example, items with money 5 and count 3 plus money 10 and count 1 give 15 + 10, so
	 * totalPrice is 25.
	 */
	private void calcPrice() {
		int price = 0;
		for (ItemValue value : itemsArray) {
			price += value.getItemBase().getMoney() * value.getCount();
		}
		totalPrice = price;
	}

	/**
	 * Duplicates are found by key, so two ItemValue objects with the same key count as one item.
	 */
	private boolean checkExist(ItemValue itemValue) {
		for (ItemValue value : itemsArray) {
			if (itemValue.getKey() == value.getKey()) {
				return true;
			}
		}
		return false;
	}

	private void saleItems() {
		// Each row is [count, key] with the count cast to short; bag marks are cleared as rows are
		// built, then the request is sent and the waiting indicator shown.
		short[][] keys = new short[itemsArray.size()][2];
		for (int i = 0; i < itemsArray.size(); i++) {
			bagFun.remove(itemsArray.get(i).getKey());
			keys[i][0] = (short) itemsArray.get(i).getCount();
			keys[i][1] = itemsArray.get(i).getKey();
		}
		ConnPool.getItemHandler().reqSaleItem(keys);
		WaitingShow.show();
	}

	/**
	 * 添加出售的物品
	 * 
	 * @param itemValue
	 */
	public void addItem(ItemValue itemValue) {
		// A null item is ignored without any message.
		if (itemValue != null) {
			if (!checkExist(itemValue)) {
				itemsArray.add(itemValue);
				// The list's row count must match itemsArray.size(), since drawLine indexes
				// itemsArray by row.
				rectList.resumeCount(itemsArray.size());
				calcPrice();
				// 在背包中标记为已选
				bagFun.selKey(itemValue.getKey());
			} else {
				// An item already in the list is not added again; the player gets a message
				// instead.
				MessageManager.getInstance().addMessageItem(
						new MessageItem(Strings.getString(R.string.bag_has_placed)));
			}
		}
	}

	/**
	 * 清除出售界面资源
	 */
	public void clean() {
		// Bag marks are cleared first, while itemsArray still holds the keys.
		removeAll();
		 if (imgBtnClose != null) {
             imgBtnClose.recycle();
             imgBtnClose = null;
         }
		imgSaleListBg.recycle();
		imgSaleListBg = null;
		imgItemBg.recycle();
		imgItemBg = null;
		imgItemSureSale.recycle();
		imgItemSureSale = null;
		imgBtnBg4ty.recycle();
		imgBtnBg4ty = null;
		imgBoxTitleBg.recycle();
		imgBoxTitleBg = null;
		imgSaleTitle.recycle();
		imgSaleTitle = null;
		imgSaleTotal.recycle();
		imgSaleTotal = null;
		imgNumBg.recycle();
		imgNumBg = null;
		imgSkillLevelBg.recycle();
		imgSkillLevelBg = null;
		
		rectList.destroy();
		
		boxes.destroyListBg();
	}

	/**
	 * 移除出售列表中的某个物品
	 * 
	 * @param index
	 */
	public void delItem(int index) {
		// index must be a valid row; the key is read for unmarking before the entry is removed.
		bagFun.remove(itemsArray.get(index).getKey());
		itemsArray.remove(index);
		rectList.resumeCount(itemsArray.size());
		calcPrice();
	}

	@Override
	public void doing() {
		super.doing();
		rectList.doing();
	}

	@Override
	public void draw(Graphics g) {
		// The inherited draw is not called; this paints its own background, then the buttons, then
		// either the list or the hint when empty.
		drawBackground(g);
		HighGraphics.clipGame(g);
		btnLayout.draw(g);
		if (itemsArray.size() > 0) {
			rectList.draw(g);
		} else {
			HighGraphics.clipGame(g);
			mt.draw(g, rectX+15, rectY+44, 20, 0xDCF9);
		}
	}

	@Override
	protected void drawBackground(Graphics g) {
		super.drawBackground(g);
		boxes.draw(g, (byte) 54, rectX, rectY, rectW, rectH);
		boxes.draw(g, (byte) 56, rectX + 12, rectY + 34, 296, 234);
		HighGraphics.drawImage(g, imgBoxTitleBg, rectX + rectW / 2, rectY + 18, 3);
		HighGraphics.drawImage(g, imgSaleTitle, rectX + rectW / 2, rectY + 18, 3);
		HighGraphics.drawImage(g, imgSaleTotal, rectX + 66, rectY + 224);
		ImagesUtil.drawFillImage(g, imgNumBg, rectX + 124, rectY + 224, 120, 27, 0, 0, 16, 27, 16, 0, 16, 27);
		// Shows the running totalPrice inside the number background drawn just above.
		ImagesUtil.drawWealth(g, rectX+208, rectY+238, rectX+128, rectY+238, 1, totalPrice);
	}

	@Override
	public void drawLayoutItem(Graphics g, int index, int x, int y, int width, int height,
			boolean isPointerDown) {
		if (index == 1) {
			// Source x 45 picks the pressed look and 10 the normal one, each a 35 by 32 region.
			HighGraphics.drawImage(g, imgBtnClose, x + width, y,
					isPointerDown ? 45 : 10, 11, 35, 32, 24);
		} else {
			// Button background and label are both stacked images; pressed takes the lower half,
			// normal the upper.
			HighGraphics.drawImage(g, imgBtnBg4ty, x + width / 2, y + height / 2, 0,
					isPointerDown ? imgBtnBg4ty.getHeight() / 2 : 0, imgBtnBg4ty.getWidth(),
					imgBtnBg4ty.getHeight() / 2, 3);
			HighGraphics.drawImage(g, imgItemSureSale, x + width / 2, y + height / 2, 0,
					isPointerDown ? imgItemSureSale.getHeight() / 2 : 0, imgItemSureSale.getWidth(),
					imgItemSureSale.getHeight() / 2, 3);
		}
	}

	@Override
	public void drawLine(Graphics g, int index, int x, int y, boolean isPointerDown) {
		// Pressed rows take the source strip at y 74, normal rows the one at 0.
		ImagesUtil.drawFillImage(g, imgSaleListBg, x, y - 2, 220, 74, 0, isPointerDown ? 74 : 0,
				50, 74, 52, isPointerDown ? 74 : 0, 50, 74);
		HighGraphics.drawImage(g, imgSkillLevelBg, x + 143, y + 9, 0, isPointerDown ? 21 : 0, 119,
				21, 1);
		ItemValue itemValue = itemsArray.get(index);
		HighGraphics.drawImage(g, imgItemBg, x + 40, y + 35, 0, 0, 82, 82, 3);
		itemValue.draw(g, x + 40, y + 35, true);
		// A count is shown only for stacks of more than one.
		if (itemValue.getCount() > 1) {
			HighGraphics.drawString(g, itemValue.getCount() + "", x + 63, y + 45, 1,
					0xffffff);
		}
		g.setFont(SimpleUtil.SSMALL_FONT);
		HighGraphics.drawString(g, itemValue.getItemBase().getName(), x + 138, y + 12,
				1, isPointerDown ? 0 : 0xffffff);
		HighGraphics.drawString(g, Strings.getString(R.string.bag_sale_price), x + 72, y + 42,
				0x437A);
		HighGraphics.clipGame(g);
		// This is the unit price, not multiplied by count, unlike totalPrice.
		ImagesUtil.drawWealth(g, x + 167, y + 50, x + 112, y + 50, 1, itemValue
				.getItemBase().getMoney());
		g.setFont(SimpleUtil.SMALL_FONT);
	}

	@Override
	public void eventCallback(EventResult result, Object target) {
		if (result.event == 0) {
			if (target == mb) {
				// The box was set up with -1 and -2 as its answers; only -1 sends the sale,
				// notifies the owner with value 54 and drops the box.
				if (result.value == -1) {
					saleItems();
					if (eventCallback != null) {
						eventCallback.eventCallback(new EventResult(0, 54), this);
					}
					mb.destroy();
					mb = null;
				}
			} else if (target == rectList) {
				// A value above -1 is a tapped row index.
				if (result.value > -1) {
					selectIndex = result.value;
					itemBox = new ItemInfoBox(itemsArray.get(selectIndex));
					itemBox.init((byte) 56);
					activity.show(new TipActivity(itemBox, this));
				}
			} else if (target == itemBox) {
				// 56 is the same value passed to the info box's init; on it the shown item is
				// removed from the sale.
				if (result.value == 56) {
					delItem(selectIndex);
				}
				itemBox.destroy();
				itemBox = null;
			} else if (target == btnLayout) {
				if (result.value == 0) {
					// With nothing chosen, no confirmation opens; a message is shown instead.
					if (itemsArray.size() > 0) {
						mb = new MessageBox();
						mb.init(Strings.getString(R.string.bag_query_sale),
								63231, (byte) -1,
								(byte) -2);
						activity.show(new TipActivity(mb, this));
					} else {
						MessageManager.getInstance().addMessageItem(
								new MessageItem(Strings.getString(R.string.bag_no_item_sale)));
					}
				} else if (result.value == 1) {
					closeBox();
				}
			}
		}
	}

	@Override
	public void pointerDragged(int x, int y) {
		// Pointer moves and releases reach only the buttons and the list, not the inherited
		// handlers.
		btnLayout.pointerDragged(x, y);
		rectList.pointerDragged(x, y);
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		btnLayout.pointerPressed(x, y);
		rectList.pointerPressed(x, y);
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		btnLayout.pointerReleased(x, y);
		rectList.pointerReleased(x, y);
	}

	/**
	 * Clears each chosen key's mark in the bag and then empties the list.
	 */
	public void removeAll() {
		if (itemsArray.size() > 0) {
			for (int i = 0; i < itemsArray.size(); i++) {
				bagFun.remove(itemsArray.get(i).getKey());
			}
			itemsArray.clear();
		}
	}
}

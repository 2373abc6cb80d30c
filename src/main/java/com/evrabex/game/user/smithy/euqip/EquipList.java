/*
 * Control that shows equipped and bag items in a grid and lets the player pick items into the
 * shared static selItems array. init allocates selItems (four slots) if needed, copies slot 0 into
 * recordIv and clears slots 1–3. It then rebuilds the list: equipped items come first, followed by
 * bag items sorted by id, and the grid is resumed. Tapping a cell opens an ItemInfoBox inside a
 * TipActivity. Confirming the box records a fly start point and reports event 0 with the cell
 * index to the owner's eventCallback. Subclasses decide which items are listed (checkItemValue),
 * how they are typed (getTypeByItemValue) and which are highlighted (checkMaySelected).
 */
package com.evrabex.game.user.smithy.euqip;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Point;
import com.evrabex.common.Rectangle;
import com.evrabex.data.item.BagItems;
import com.evrabex.data.item.EquipedItems;
import com.evrabex.data.item.ICheckItemValue;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.item.ItemsArray;
import com.evrabex.data.role.HeroData;
import com.evrabex.game.user.show.BagShow;
import com.evrabex.game.user.smithy.fuction.SmithyFunction;
import com.evrabex.region.Region;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.Activity;
import com.evrabex.window.TipActivity;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.popbox.ItemInfoBox;
import com.evrabex.window.element.MainAni;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class EquipList extends Control implements IEventCallback, ICheckItemValue {
	public static final byte TYPE_NULL = -1;
	protected ItemsArray bagList;
	protected byte maySelectType; // 此控件可选择的类型，具体类型由子类定义
	/**
	 * Static, so every list instance shares one selection. It is null before the first init and
	 * again after destroy.
	 */
	protected static ItemValue[] selItems; // 已选中的物品，下标0记录主物品
	/**
	 * Loaded by the first constructor that finds it null, and shared by all instances.
	 */
	protected static Image imgItemSelect;
	protected static Image imgItemqBg;
	protected int selectIndex;// 记录选中的索引
	protected boolean fristFrame; // true代表第一帧
	public static final byte FLAG_INLAY = 1;// inlay界面
	protected byte flag;// 标识

	protected ItemInfoBox itemBox;
	protected ICheckItemValue checkItem; // 具体检测每个itemValue的方法
	
	protected ItemValue recordIv;//记录上次选择的结果
	/**
	 * This array is the one handed to bagShow in the constructor. initItems rebuilds it in place.
	 */
	protected ItemsArray itemArray = new ItemsArray((short) 93, false);//所有数据的列表集合
	protected Activity activity;//上层activity
	protected MyBagShow bagShow;//显示物品列表
	
	protected int typeCount; //加载数据时每次显示几层
	protected int checkItemType;//标识的checkItemValue方法具体为的值哪种
	protected int selectItemId;//需要记录下的itemId
	
	
	protected MainAni aniTime;
	/**
	 * Increments once per draw. Each cell is drawn with drawnCount >= index, so one more cell
	 * index turns true on each frame: on the first frame only index 0, on the second frame indexes
	 * 0 and 1.
	 */
	private int drawnCount;
	public EquipList(Activity activity) {
		this.activity = activity;
		if (imgItemSelect == null) {
			imgItemSelect = ImagesUtil.createImage(R.drawable.item_selected_bg);
			imgItemqBg = ImagesUtil.createImage(R.drawable.item_q_type);
		}
		// The grid's own checker accepts everything, because filtering already happens in
		// initItems. Grid events come back to this object.
		bagShow = new MyBagShow(itemArray, 414, 100, this);
		bagShow.setOnlySingleClick(true);
		bagShow.setItemCheck(new ICheckItemValue() {
			@Override
			public boolean checkItemValue(ItemValue itemValue) {
				return true;
			}
		});
		bagShow.setEventCallback(this);
		bagShow.init();
		aniTime = new MainAni(500);
	}
	
	public static ItemValue[] getSelItems() {
		return selItems;
	}

	/**
	 * 添加每次被选中的那个对象
	 */
	protected void addItem(int selectIndex) {
		this.selectIndex = selectIndex;
		eventCallback.eventCallback(new EventResult(0, selectIndex), this);
	}

	public void addSelItemIndex(int key, ItemValue itemValue) {
		// Keys at or past the array length are ignored silently.
		if (key < selItems.length) {
			selItems[key] = itemValue;
		}
	}

	public boolean checkItemValue(ItemValue itemValue) {
		// The base class lists nothing. Subclasses must override this for the list to have
		// content.
		return false;
	}

	protected boolean checkMaySelected(ItemValue itemValue) {
		return true;
	}

	/**
	 * 销毁下来可以选中的item列表
	 */
	public void clean() {
		// Slot 0 is saved into recordIv before the box and the grid are torn down, so a later init
		// or getRecordIv can restore it.
		if(selItems!=null){
			recordIv = selItems[0];
		}
		cleanItemBox();
		bagShow.clean();
	}

	protected void cleanItemBox() {
		if (itemBox != null) {
			itemBox.destroy();
			itemBox = null;
		}
	}

	/**
	 * 每个模块在切换容器时，需要清理当前的可选择类型
	 */
	public void cleanSelectType() {
		maySelectType = TYPE_NULL;
	}

	public void delSelItemIndex(int index) {
		if (index < selItems.length) {
			if (selItems[index] != null) {
				selItems[index] = null;
			}
		}
	}

	@Override
	public void destroy() {
		// The images and selItems are static, so this affects every instance. The next constructor
		// reloads the images and the next init reallocates selItems.
		super.destroy();
		if (imgItemSelect != null) {
			imgItemSelect.recycle();
			imgItemSelect = null;
			imgItemqBg.recycle();
			imgItemqBg = null;
		}
		selItems = null;
	}

	@Override
	public void doing() {
		if(visible){
			bagShow.doing();
			aniTime.doing();
		}
	}

	/**
	 * Returns the index of the first highlighted item, or 0 when there is none, which scrolls the
	 * grid back to the top.
	 */
	protected int getIndexBySelectType() {
		for (int m = 0; m < getItemArray().getSize(); m++) {
			ItemValue itemValue = getItemArray().getByIndex(m);
			if (itemValue != null && checkMaySelected(itemValue)) {
				return m;
			}
		}
		return 0;
	}

	@Override
	public void draw(Graphics g) {
		bagShow.draw(g);
		// Draws the hero's gold and ticket amounts below the grid.
		ImagesUtil.drawWealth(g, 422, 388, 460, 388, 1, HeroData.getInstance().gold);
		ImagesUtil.drawWealth(g, 600, 388, 638, 388, 0, HeroData.getInstance().ticket);
		drawnCount++;
	}

	protected void drawMaySelectedBg(Graphics g, boolean focused, ItemValue itemValue, int x, int y) {
		// Items that can be selected and are not already chosen blink. Every other item gets a
		// static frame whose source offset depends on focus: 82 when focused, 0 otherwise.
		if (checkMaySelected(itemValue)&& !isSelected(itemValue)) {
			drawSelectedAni(g, focused, x, y);
		} else {
			HighGraphics.drawImage(g, imgItemSelect, x, y, (focused ? 82 : 0), 0, 82, 82, 3);
		}
	}

	protected void drawSelectedAni(Graphics g, boolean focused, int x, int y) {
		// fristFrame flips each time aniTime reports a new frame. A focused cell always uses frame
		// 1, while an unfocused cell alternates between frames 0 and 1.
		if (aniTime.nextFrame()) {
			fristFrame = !fristFrame;
		}
		int i = !fristFrame && !focused ? 0 : 1;
		HighGraphics.drawImage(g, imgItemSelect, x, y, (i != 0 ? 82 : 0), 0, 82, 82, 3);
	}

	@Override
	public void eventCallback(EventResult eventResult, Object object) {
		// Event 0 comes from two sources: from the grid, where value is the tapped cell index
		// (negative means outside the cells), and from the info box, where it means the box was
		// confirmed. Event 1 only closes the box.
		if (eventResult.event == 0) { // 判断是否为子控件 并且判断event
			if (object == bagShow) {
				Debug.i("EquipList  bagShow result.value="+eventResult.value);
				if (eventResult.value > -1) { // 点中了箱子中的格子
					if (eventCallback == null) {
						return;
					}
					if (eventResult.value < itemArray.getSize()) {
						ItemValue iv = bagShow.getItemsArray().getByIndex(eventResult.value);
						if (iv != null) {
							// Tapping an item that is already selected does nothing. An existing
							// box is reused through resumeValue rather than being rebuilt.
							if (!isSelected(iv)) {
								selectIndex = eventResult.value;
								if (itemBox == null) {
									itemBox = new ItemInfoBox(bagShow.getItemsArray().getByIndex(selectIndex));
									itemBox.setOnlySelfPress(false);
									itemBox.setLocation(125);
								} else {
									itemBox.resumeValue(125, bagShow.getItemsArray().getByIndex(selectIndex));
								}
								if (flag == FLAG_INLAY && iv.getItemBase().getPtype() == 4 && iv.getItemBase().getSubtype() == 4) {
									itemBox.init((byte) 59);// 仅仅是镶嵌模块的装备stone显示
								} else {
									itemBox.init((byte) 57);
								}
								activity.show(new TipActivity(itemBox, this));
							}
						} else {
							cleanItemBox();
						}
					} else {
						cleanItemBox();
					}
				} else { // 表示非箱子中区域
					cleanItemBox();
				}
			} else if (object == itemBox) {
				cleanItemBox();
				// The fly animation starts at the centre of the chosen cell. For example, the cell
				// (100, 200, 82, 82) gives the point (141, 241).
				Rectangle r = bagShow.getGridRect(selectIndex);
				int x = r.x + r.w / 2;
				int y = r.y + r.h / 2;
				SmithyFunction.flyDoing.addStratPoint(new Point(x, y));
				addItem(selectIndex);
				cleanItemBox();
			}
		} else if (eventResult.event == 1) {
			cleanItemBox();
		}
	}
	
	/**
	 * Scans from slot 0 and returns the first non-null slot, or null when all slots are empty.
	 */
	public ItemValue getFristSelectItemValue(){
		ItemValue itemValue = null;
		
		for(int m =0;m<selItems.length;m++){
			if(selItems[m]!=null){
				itemValue = selItems[m];
				break;
			}
		}
		return itemValue;
	}

	public ItemsArray getItemArray() {
		return bagShow.getItemsArray();
	}

	public byte getMaySelectType() {
		return maySelectType;
	}

	/**
	 * 获取记录的itemValue，动态更新数据
	 */
	public ItemValue getRecordIv() {
		// Looks recordIv up again by its key, in EquipedItems or in BagItems depending on
		// isEquiped, and keeps whatever that lookup returns. The result therefore reflects the
		// current inventory data.
		if (recordIv != null) {
			if (recordIv.isEquiped()) {
				recordIv = EquipedItems.getInstance().getByIndex(recordIv.getKey());
			} else {
				recordIv = BagItems.getInstance().getByKey(recordIv.getKey());
			}
		}
		return recordIv;
	}

	public int getSelectItemId() {
		return selectItemId;
	}

	public byte getTypeByItemValue(ItemValue itemValue) {
		return 0;
	}

	
	public void init() {
		// Order matters here. slot 0 is read into recordIv before slots 1–3 are cleared, and slot
		// 0 is kept so that each subclass decides whether to drop it.
		maySelectType = -1;
		if (selItems == null) {
			selItems = new ItemValue[4];
		}
		recordIv = selItems[0];
		initSelItemIndexs();
		initItems();
		bagShow.resume();
	}

	/**
	 * Equipped items are appended first, in source order, followed by the filtered bag items
	 * sorted by base id. Entries come from getCopy, so other methods match entries by key,
	 * equipped flag and base id rather than by reference.
	 */
	public void initItems() {
		itemArray.cleanAll();
		ItemsArray itemsTemp = new ItemsArray((short) 80, false);
		for (int j = 0; j < BagItems.getInstance().getSize(); j++) {
			ItemValue bagItem = BagItems.getInstance().getByIndex(j);
			if (bagItem != null) {
				if (checkItemValue(bagItem)) {
					itemsTemp.append(bagItem.getCopy());
				}
			}
		}
		sort(itemsTemp);
		for (int i = 0; i < EquipedItems.getInstance().getSize(); i++) {
			ItemValue equipItem = EquipedItems.getInstance().getByIndex(i);
			if (equipItem != null) {
				if (checkItemValue(equipItem)) {
					itemArray.append(equipItem.getCopy());
				}
			}
		}
		for (int k = 0; k < itemsTemp.getSize(); k++) {
			ItemValue tempItem = itemsTemp.getByIndex(k);
			if (tempItem != null) {
				if (checkItemValue(tempItem)) {
					itemArray.append(tempItem);
				}
			}
		}
		Debug.i("EquipList   resume  list");
	}

	public void initSelItemIndexs() {
		// Slot 0, the main item, is deliberately left in place.
		for (int k = 1; k < selItems.length; k++) {
			selItems[k] = null;
		}
	}

	/*
	 * 判断对象是否在已经选中的列表中
	 */
	protected boolean isSelected(ItemValue itemValue) {
		if (itemValue == null || selItems == null) {
			return false;
		}
		for (ItemValue iVal : selItems) {
			// The equipped flag must match as well as the key, so a bag item and an equipped item
			// that share a key are treated as different items.
			if (iVal != null && iVal.getKey() == itemValue.getKey()&& iVal.isEquiped() == itemValue.isEquiped()) {
				if (iVal.getItemBase().getId() == itemValue.getItemBase().getId()) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void pointerDragged(int x, int y) {
		bagShow.pointerDragged(x, y);
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		bagShow.pointerPressed(x, y);
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		bagShow.pointerReleased(x, y);
	}

	/**
	 * 这里是从新重新加载一次数据
	 */
	public void resume() {
		initItems();
		bagShow.resume();
	}

	// 查找选中的itemValue是否存在于容器中
	public ItemValue resumeItemValue(ItemValue selectedItemValue) {
		for (int i = 0; i < itemArray.getSize(); i++) {
			ItemValue tmpIv = itemArray.getByIndex(i);
			if (selectedItemValue.getKey() == tmpIv.getKey()
					&& selectedItemValue.isEquiped() == tmpIv.isEquiped()) {
				if (tmpIv.getItemBase().getId() == selectedItemValue.getItemBase().getId()) {
					return tmpIv;
				}
			}
		}
		return null;
	}

	public void setEventCallback(IEventCallback eventCallback) {
		this.eventCallback = eventCallback;
	}

	public void setItemArray(ItemsArray itemArray) {
		this.itemArray = itemArray;
	}

	public void setMaySelectType(byte maySelectType) {
		this.maySelectType = maySelectType;
		// Dividing by 4 turns the item index into a grid row, so index 9 scrolls to row 2.
		bagShow.setScroll2Index(getIndexBySelectType() / 4);
	}

	public void setRecordIv(ItemValue iv) {
		recordIv = iv;
	}

	public void setSelectItemId(int selectItemId) {
		this.selectItemId = selectItemId;
		bagShow.setScroll2Index(getIndexBySelectType() / 4);
	}

	/**
	 * 根据物品的id进行排序
	 */
	public void sort(ItemsArray items) {
		for (int i = items.getSize() - 1; i > 0; i--) {
			for (int j = 0; j < i; j++) {
				if (items.getByIndex(j).getItemBase().getId() > items.getByIndex(j + 1).getItemBase().getId()) {
					ItemValue it = items.getByIndex(j + 1);
					items.replaceByIndex(j + 1, items.getByIndex(j));
					items.replaceByIndex(j, it);
				}
			}
		}
	}

	/**
	 * Grid that draws through the enclosing list's isSelected, images and drawnCount.
	 */
	public class MyBagShow extends BagShow {
		public MyBagShow(ItemsArray items, int x, int y,
				IEventCallback eventCallback) {
			super(items, x, y, eventCallback);
		}

		@Override
		protected void drawCount(Graphics g) {
			UIUtil.drawTraceString(g, "" + items.getSize(), 0, rectX + 150,rectY + 3, 0x01eefe, 0x00508b, Graphics.HCENTER);
		}

		@Override
		public void drawGrid(Graphics g, boolean isflot, int index, int px,
				int py) {
			ItemValue itemValue = items.getByIndex(index);
			if (itemValue == null) {
				return;
			}
			// Items that are already selected leave their cell empty; only the background is drawn
			// for them.
			if (itemValue != null && itemValue.getCount() > 0) {
				if (!isSelected(itemValue)) {
					HighGraphics.drawImage(
									g,
									imgItemqBg,
									px + cellW / 2 + 0,
									py + cellH / 2 + 0,
									0,
									(items.getByIndex(index).getItemBase()
											.getQuality() - 1) * 54, 54, 54, 3);
					items.getByIndex(index).draw(g, px + cellW / 2,
							py + cellH / 2, drawnCount >= index);
					// 装备数量
					if (items.getByIndex(index).getCount() != 1) {
						HighGraphics.drawString(
								g,
								"" + items.getByIndex(index).getCount(),
								cellW + px - 5, cellH + py - 5,
								Graphics.RIGHT | Graphics.BOTTOM, 0xffffff);
					}
					// 装备是否过期
					if (items.getByIndex(index).isExired()) {
						HighGraphics.drawImage(g, imgItemBg, px + cellW / 2,
								py + cellH / 2, 246, 0, 34, 82, 3);
					}
					// 装备是否绑定
					if (items.getByIndex(index).getItemBase().isBind()) {
						// The bind marker uses a different source region when the region is
						// English.
						if (Region.isEn()) {
							HighGraphics.drawImage(g, imgItemBg, px + 32 - 29,
									cellH / 2 + py - 8, 280, 28, 29,
									22, Graphics.BOTTOM | Graphics.LEFT);
						} else {
							HighGraphics.drawImage(g, imgItemBg, px + 32 - 29,
									py + 37 + 20, 280, 0, 20,
									82, Graphics.BOTTOM | Graphics.LEFT);
						}

					}
				}
			}
		}

		@Override
		public void drawGridBackground(Graphics g, boolean isflot, int index,
				int px, int py) {
			// Focus highlighting is suppressed for cells whose item is already selected.
			drawMaySelectedBg(g, isflot && !isSelected(items.getByIndex(index)), 
					items.getByIndex(index), px + cellW / 2, py + cellH / 2);
		}

	}
}

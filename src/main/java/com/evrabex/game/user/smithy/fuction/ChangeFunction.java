/*
 * Runs the two-slot equipment conversion screen of the smithy. Items picked in a ChangeEquipList
 * fill slots 0 and 1, and the confirm button opens a query box. Any answer from that box sends
 * both items to itemHandler.reqEquipChange behind a waiting indicator. The constructor requests
 * the cost, and doing() polls itemHandler flags each frame to pick up the cost and the change
 * result. Both slots must hold items with the same ptype and subtype as the list's first
 * selection.
 */
package com.evrabex.game.user.smithy.fuction;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.common.EventResult;
import com.evrabex.common.Point;
import com.evrabex.common.Rectangle;
import com.evrabex.data.item.BagItems;
import com.evrabex.data.item.EquipedItems;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.item.ItemsArray;
import com.evrabex.game.user.smithy.Smithy;
import com.evrabex.game.user.smithy.euqip.ChangeEquipList;
import com.evrabex.game.user.smithy.popbox.HelpBox;
import com.evrabex.region.Region;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.SoundManager;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 装备转换
 */
public class ChangeFunction extends SmithyFunction {

	private Image imgSmithyChangeIcos;
	/**
	 * Conversion cost copied from itemHandler in doing(); only useGold is drawn.
	 */
	private int useGold;
	private int useCoin;
	/** 上次添加到的index */
	private int lastAddIndex;
	/**
	 * Sent as the third argument of every reqEquipChange call.
	 */
	private boolean changeInlay;  //是否转换宝石

	public ChangeFunction( Smithy s ){
		super(s);
		// Slot 0 and slot 1 match the two itemBtns rectangles added below, by index.
		smithyItems = new ItemsArray((short) 2, true);

		imgSmithyChangeIcos = ImagesUtil.createImage(R.drawable.change_icos);

		// Button 0 confirms the conversion and button 1 opens the help box, as dispatched in
		// callback.
		btnLayout.addItem(164, 343, 89, 44);
		btnLayout.addItem(302, 356, 65, 32);

		// Left slot is index 0 and right slot is index 1; draw centers the player in the gap
		// between them.
		itemBtns.addItem(70, 200, 60, 60);
		itemBtns.addItem(290, 200, 60, 60);

		itemBtns.setIAbsoluteLayoutItem(new IAbsoluteLayoutItem() {
			@Override
			public void drawLayoutItem( Graphics g, int index, int x, int y, int w, int h, boolean sel ) {
				// A selected slot takes its frame from x offset 82 of imgItemSelectedBg, an
				// unselected one from offset 0.
				HighGraphics.drawImage(g, imgItemSelectedBg, x + w / 2, y + h / 2, sel ? 82 : 0, 0, 82, 82, 3);
				final ItemValue iv = smithyItems.getByIndex(index);
				if (iv != null) {
					iv.draw(g, x + w / 2, y + h / 2, true);
					final byte strengthLevel = iv.getItemBase().getStrengthLevel();
					// The +level suffix appears only when strengthLevel is above zero; level 3
					// shows as the name followed by +3.
					UIUtil.drawTraceString(g, iv.getItemBase().getName() + (strengthLevel > 0 ? "+" + strengthLevel : ""), 0, x + w / 2, y + h - 2, 0xC2F4FF, 0x013454, Graphics.HCENTER);
					if (iv.getItemBase().isBind()) {
						// The bound marker uses a different image region for the English layout.
						if (Region.isEn()) {
							HighGraphics.drawImage(g, imgItemSelectedBg, x + w / 2 - 29, y + h / 2 + 29, 248, 58, 54, 19, Graphics.LEFT | Graphics.BOTTOM);
						} else {
							HighGraphics.drawImage(g, imgItemSelectedBg, x + w / 2 - 29, y + h / 2 + 29, 280, 0, 20, 82, Graphics.LEFT | Graphics.BOTTOM);
						}
					}
				}
			}
		});
		smithyEquipList = new ChangeEquipList(s);
		smithyEquipList.setEventCallback(this);

		changeInlay = false;

		msgTips = Strings.getStringArray(R.array.smithy_change_msg);
		// The cost is not known yet; doing() fills useGold and useCoin once equipChangeCostEnable
		// is set.
		reqConst();
	}

	@Override
	public void init() {
	}

	@Override
	public void clean() {
		super.clean();
		// The icon image is released and nulled after the base cleanup, so drawContent must not
		// run after clean.
		imgSmithyChangeIcos.recycle();
		imgSmithyChangeIcos = null;
	}

	/**
	 * Both slots must be filled; otherwise msgTips[0] is shown and no confirmation box opens.
	 */
	private boolean checkChange() {
		boolean is = true;
		if (smithyItems.getByIndex(0) == null || smithyItems.getByIndex(1) == null) {
			MessageManager.getInstance().addMessageItem(new MessageItem(msgTips[0]));
			is = false;
		}
		return is;
	}

	private void reqConst() {
		itemHandler.reqEquipChangeCost();
	}

	@Override
	protected void callback( EventResult eventResult, Object sender ) {
		super.callback(eventResult, sender);
		if (eventResult.event == 0) {
			if (eventResult.value > -1) {
				if (sender == btnLayout) {
					switch (eventResult.value) {
						case 0:
							if (checkChange()) {
								// Marks guide step 4 finished before the confirmation box is
								// shown.
								activity.setGuideFinish(4);
								mb = new MessageBox();
								mb.initQuery(msgTips[1]);
								activity.show(new TipActivity(mb, this));
							}
							break;
						case 1:
							helpBox = new MessageBox();
							helpBoxDraw = new HelpBox((byte) 3);
							helpBox.init(helpBoxDraw);
							helpBox.setTitleIcon(R.drawable.smithy_help_title_icon);
							activity.show(new TipActivity(helpBox, this));
							break;
					}
				} else if (sender == smithyEquipList) {
					if (smithyEquipList.getItemArray().getByIndex(eventResult.value) != null) {
						addEquipItem(smithyEquipList.getItemArray().getByIndex(eventResult.value));
					}
				} else if (sender == itemBtns) {
					if (eventResult.value > -1) {
						// Tapping a slot empties it; selectedItemIndex is also what the itemBox
						// branch removes.
						selectedItemIndex = eventResult.value;
						removeItem(selectedItemIndex);
					}
				} else if (sender == itemBox) {
					// Only value 56 from itemBox removes the item in selectedItemIndex and closes
					// the box.
					if (eventResult.value == 56) {
						removeItem(selectedItemIndex);
						itemBox.destroy();
						itemBox = null;
					}
				}
			}
			// This sits outside the value check, so any event-0 result from the query box sends
			// the request with both slots.
			if (sender == mb) {
				mb.destroy();
				mb = null;
				itemHandler.reqEquipChange(smithyItems.getByIndex(0), smithyItems.getByIndex(1), changeInlay);
				WaitingShow.show();
			}
		}
	}

	@Override
	public void doing() {
		super.doing();
		// Each flag is reset as soon as it is read, so one reply is handled on one frame only.
		if (itemHandler.equipChangeEnable) {
			itemHandler.equipChangeEnable = false;
			WaitingShow.cancel();
			Debug.i("StrengthItemMove.result=" + itemHandler.equipChangeError + "  option=" + itemHandler.equipChangeOption);
			// Option 0 rebinds the slots to current inventory objects, sets flag 1, plays sfx_203
			// and refreshes the list; any other option sets flag 2 and plays sfx_204.
			if (itemHandler.equipChangeOption == 0) {
				initEquip();
				flag = 1;
				SoundManager.getInstance().playEffect(R.raw.sfx_203);
				smithyEquipList.resume();
			} else {
				flag = 2;
				SoundManager.getInstance().playEffect(R.raw.sfx_204);
			}
		}
		if (itemHandler.equipChangeCostEnable) {
			itemHandler.equipChangeCostEnable = false;
			useGold = itemHandler.costGold;
			useCoin = itemHandler.costCoin;
		}
	}

	@Override
	public void draw( Graphics g ) {
		super.draw(g);
		drawFlyItem(g);
		Rectangle r1 = itemBtns.getRectangle(0);
		Rectangle r2 = itemBtns.getRectangle(1);
		// x is the middle of the gap between the slots: 70 + (290 - 70 - 60) / 2 + 60 = 210, and y
		// = 200 + 60 / 2 = 230.
		int x = r1.x + (r2.x - r1.x - r1.w) / 2 + r1.w;
		int y = r1.y + r1.h / 2;
		drawPlayer(g, x, y);
	}

	@Override
	public void drawContent( Graphics g ) {
		// Only the gold cost is shown; useCoin is stored but not drawn here.
		drawGold(g, 157, 298, useGold);
		if (Region.isEn()) {
			HighGraphics.drawImage(g, imgSmithyChangeIcos, 208, 230, 206, 77, 109, 90, 3);
			HighGraphics.drawImage(g, imgSmithyChangeIcos, 208, 150, 0, 0, 288, 55, 3);
		} else {
			HighGraphics.drawImage(g, imgSmithyChangeIcos, 208, 230, 210, 44, 114, 90, 3);
			HighGraphics.drawImage(g, imgSmithyChangeIcos, 208, 150, 0, 9, 230, 28, 3);
		}
		if (Region.isEn()) {
			HighGraphics.drawImage(g, imgSmithyTitleTexts, 208, 89, 0, 100, 151, 22, 1);
		} else {
			HighGraphics.drawImage(g, imgSmithyTitleTexts, 208, 89, 0, 104, 98, 26, 1);
		}
	}

	@Override
	public void drawLayoutItem( Graphics g, int index, int x, int y, int w, int h, boolean sel ) {
		switch (index) {
			case 0:
				HighGraphics.drawImage(g, imgBtnBg2t1, x + w / 2, y + h / 2, 3);
				HighGraphics.drawImage(g, imgBtn2tRosy, x + w / 2, y + h / 2, 0, sel ? imgBtn2tRosy.getHeight() / 2 : 0, imgBtn2tRosy.getWidth(), imgBtn2tRosy.getHeight() / 2, 3);
				smithyBtnModules.drawModule(g, x + w / 2, y + h / 2, sel ? 7 : 6, 3);
				break;
			case 1:
				HighGraphics.drawImage(g, imgBtns2ty, x + w / 2, y + h / 2, 0, sel ? imgBtns2ty.getHeight() / 2 : 0, imgBtns2ty.getWidth(), imgBtns2ty.getHeight() / 2, 3);
				smithyBtnModules.drawModule(g, x + w / 2, y + h / 2, sel ? 9 : 8, 3);
				break;
		}
	}

	/**
	 * Each filled slot is looked up again by its key, in EquipedItems when equipped and in
	 * BagItems otherwise. A missing item is removed from its slot; a found one replaces the stale
	 * object and is reported to the list again.
	 */
	public void initEquip() {
		for (int i = 0; i < smithyItems.getMaxCount(); i++) {
			final ItemValue io = smithyItems.getByIndex(i);
			if (io != null) {
				ItemValue iv = null;
				if (io.isEquiped()) {
					iv = EquipedItems.getInstance().getByIndex(io.getKey());
				} else {
					iv = BagItems.getInstance().getByKey(io.getKey());
				}
				if (iv == null) {
					removeItem(i);
				} else {
					smithyItems.replaceByIndex(i, iv);
					equipListAdded(i, iv);
				}
			}
		}
	}

	@Override
	protected void addEquipItem( ItemValue itemValue ) {
		// Duplicates are ignored, as are items whose ptype or subtype differ from the first
		// selection; the latter also show a message.
		if (isExisted(itemValue) || !isSameType(itemValue)) {
			return;
		}
		int index = -1;
		boolean added = false;
		// The first empty slot gets the item; later empty slots are skipped once added is true.
		for (int i = 0; i < smithyItems.getMaxCount(); i++) {
			if (smithyItems.getByIndex(i) == null) {
				if (!added) {
					smithyItems.replaceByIndex(i, itemValue);
					lastAddIndex = i;
					index = i;
					added = true;
				}
			}
		}
		// With both slots full, the slot not filled last is overwritten. After an add to slot 0
		// the next item replaces slot 1, then slot 0, and so on.
		if (!added) {
			if (lastAddIndex == 0) {
				smithyItems.replaceByIndex(1, itemValue);
				lastAddIndex = 1;
				index = 1;
				added = true;
			} else {
				smithyItems.replaceByIndex(0, itemValue);
				lastAddIndex = 0;
				index = 0;
				added = true;
			}
		}
		if (index > -1) {
			// The item flies toward the center of the chosen slot's rectangle.
			flyItem = itemValue;
			Rectangle r = itemBtns.getRectangle(index);
			flyDoing.addEndPoint(new Point(r.x + r.w / 2, r.y + r.h / 2));
			flyDoing.startFly();
		}
		// The equipment list is told which slot now holds the item.
		equipListAdded(index, itemValue);
	}

	protected boolean isSameType( ItemValue itemValue ) {
		ItemValue fristSelectItemValue = smithyEquipList.getFristSelectItemValue();
		if (fristSelectItemValue != null) {
			final byte ptype1 = fristSelectItemValue.getItemBase().getPtype();
			final byte subtype1 = fristSelectItemValue.getItemBase().getSubtype();
			final byte ptype2 = itemValue.getItemBase().getPtype();
			final byte subtype2 = itemValue.getItemBase().getSubtype();

			if (ptype1 != ptype2 || subtype1 != subtype2) {
				MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.smithy_same_type)));
				return false;
			}
		}
		return true;
	}

	@Override
	protected void removeItem( int index ) {
		// Empties the slot and reports the removal to the equipment list through equipListDel.
		smithyItems.remove(index);
		equipListDel(index);
	}

	@Override
	protected void drawGuide( Graphics g ) {
		// Guide 11 is shown while both slots are empty and guide 12 sits over the confirm button
		// once both are filled; with one slot filled no guide is drawn.
		if(smithyItems.getByIndex(0)==null && smithyItems.getByIndex(1)==null){
			activity.drawGuide(g,11, 478, 120);
		} else if (smithyItems.getByIndex(0)!=null && smithyItems.getByIndex(1)!=null) {
			activity.drawGuide(g, 12, btnLayout.getRectangle(0).x + btnLayout.getRectangle(0).w / 2, btnLayout.getRectangle(0).y);
		}
	}

}

/*
 * Runs the smithy melting screen: a six-slot ItemsArray holds the product in slot 0, four
 * materials in slots 1–4 and, in slot 5, the item plus the rate and gold sent back by the server.
 * Picking an item from MeltingEquipList calls addEquipItem, which places it through putItem. When
 * all four material slots are full, a request with option 0 goes out at once, and the melt button
 * sends option 1. doing() polls itemHandler reply flags to fill slots 0 and 5. Occupancy of the
 * material slots is tracked separately in itemIndex, and every add and remove must keep it in step
 * with smithyItems.
 */
package com.evrabex.game.user.smithy.fuction;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.common.EventResult;
import com.evrabex.common.Rectangle;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.item.ItemsArray;
import com.evrabex.game.user.smithy.Smithy;
import com.evrabex.game.user.smithy.euqip.MeltingEquipList;
import com.evrabex.game.user.smithy.popbox.HelpBox;
import com.evrabex.region.Region;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.SoundManager;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.popbox.ItemInfoBox;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 熔炼
 */
public class MeltingFuction extends SmithyFunction {

	/**
	 * Toggled by btnLayout button 2. While it is true, nextReq sends another melt request with
	 * option 1.
	 */
	private boolean isMelNext;
	private Image imgSelectBg;
	private Image imgSmithyIcos;
	private Image imgAppendIcos;
	/**
	 * Set by the rate reply in doing(). Reset to 0 whenever a material leaves, so the figure never
	 * outlives the material set it was computed for.
	 */
	private int successRate;
	private int useGold;

	public MeltingFuction(Smithy sm) {
		super(sm);
		// Six slots: 0 is the product, 1–4 are the materials and 5 holds the item from the rate
		// reply.
		smithyItems = new ItemsArray((short) 6, true);
		imgSmithyIcos = ImagesUtil.createImage(R.drawable.mel_icos);
		imgSelectBg = ImagesUtil.createImage(R.drawable.smithy_select_bg);
		imgAppendIcos = ImagesUtil.createImage(R.drawable.smithy_append_icos);
		
		// Rectangles are added in slot order, so an itemBtns result.value is the smithyItems index
		// directly.
		itemBtns.addItem(160, 183, 100, 97);
		itemBtns.addItem(35, 120, 60, 60);
		itemBtns.addItem(110, 120, 60, 60);
		itemBtns.addItem(254, 120, 60, 60);
		itemBtns.addItem(327, 120, 60, 60);
		itemBtns.addItem(94, 292, 60, 60);
		
		itemBtns.setIAbsoluteLayoutItem(btnItem);
		
		
		// Button order used by callback: 0 melts, 1 opens help, 2 toggles isMelNext.
		btnLayout.addItem(164, 356, 89, 44);
		btnLayout.addItem(311, 364, 65, 32);
		btnLayout.addItem(291, 299, 60, 29);
	
		
		smithyEquipList = new MeltingEquipList(sm);
		smithyEquipList.setEventCallback(this);
		
		boxes.loadBoxPop2();
		boxes.loadBoxQ4();
		
		// itemIndex[i] is 1 when material slot i+1 is filled and 0 when it is free.
		itemIndex = new int[4];
		msgTips = Strings.getStringArray(R.array.smithy_melting_msg);
	}

	public void doing() {
		super.doing();
		// Each flag is cleared before it is handled, so each reply is processed once. Option 0
		// puts the product in slot 0 and option 7 clears it; both then call resetData to use up
		// one of each material.
		if (itemHandler.equipMeltingEnable) {
			itemHandler.equipMeltingEnable = false;
			WaitingShow.cancel();
			if (itemHandler.equipMeltingOption == 0) {
				flag = 1;
				SoundManager.getInstance().playEffect(R.raw.sfx_203);
				smithyItems.replaceByIndex(0, itemHandler.meltingItem);
				resetData();
			} else if (itemHandler.equipMeltingOption == 7) {
				flag = 2;
				SoundManager.getInstance().playEffect(R.raw.sfx_204);
				smithyItems.replaceByIndex(0, null);
				resetData();
			}

		}
		if (itemHandler.meltingSuccessRateEnable) {
			itemHandler.meltingSuccessRateEnable = false;
			WaitingShow.cancel();
			if (itemHandler.meltingSuccessRateOption == 0) {
				successRate = itemHandler.meltingSuccessRate;
				useGold = itemHandler.meltingUseGold;
				Debug.i("MeltinFuction  successRate="+successRate);
				smithyItems.replaceByIndex(5, itemHandler.meltingItem);
			}
		}
	}

	public void draw(Graphics g) {
		super.draw(g);
		Rectangle re = itemBtns.getRectangle(0);
		// The player figure is centred horizontally on the product rectangle and vertically at its
		// midpoint.
		int x = re.x + re.w/2;
		int y = re.y;
		drawPlayer(g, x, y + re.h/2);
	}

	protected void drawContent(Graphics g) {
		if (Region.isEn()) {
			HighGraphics.drawImage(g, imgSmithyTitleTexts, 210, 89, 0, 29, 140, 26, Graphics.HCENTER);
		} else {
			HighGraphics.drawImage(g, imgSmithyTitleTexts, 210, 89, 0, 26, 98, 26, Graphics.HCENTER);
		}
		HighGraphics.drawImage(g, imgSmithyIcos, 30, 118, 0, 0, 360, 166);
		HighGraphics.drawImage(g, imgSmithyIcos, 188, 149, 76, 175, 44, 37);
		boxes.draw(g, (byte) 54, 90, 291, 198, 62);
		boxes.draw(g, (byte) 56, 93, 294, 192, 56);
		drawGold(g, 32, 358, useGold);
	}

	public IAbsoluteLayoutItem btnItem = new IAbsoluteLayoutItem() {

		// index 0 draws the plain product background. Indices 1–4 take an 82-px frame from the
		// sprite, shifted 82 px right when selected. A stack count appears only on material slots
		// holding more than one item.
		public void drawLayoutItem(Graphics g, int index, int ix, int iy, int w, int h, boolean select) {
			g.setFont(SimpleUtil.SSMALL_FONT);
			if (index == 0) {
				HighGraphics.drawImage(g, imgItemBg, ix + w / 2, iy + h / 2, Graphics.HCENTER | Graphics.VCENTER);
			} else if (index < 5) {
				HighGraphics.drawImage(g, imgItemSelectedBg, ix + w / 2, iy + h / 2, select ? 82 : 0, 0, 82, 82,
						Graphics.HCENTER | Graphics.VCENTER);
			}
			if (smithyItems.getByIndex(index) != null) {
				ItemValue itemSmItems = smithyItems.getByIndex(index);
				itemSmItems.draw(g, ix + w / 2, iy + h / 2, true);
				g.setFont(SimpleUtil.SMALL_FONT);
				if (itemSmItems.getCount() > 1 && index > 0 && index < 5) {
					HighGraphics.drawString(g, "" + itemSmItems.getCount(), ix + w / 2 + 29, iy + h / 2 + 25,
							Graphics.RIGHT | Graphics.BOTTOM, 0xffffff);
				}
				g.setFont(SimpleUtil.SSMALL_FONT);
				if (index == 5) {
					UIUtil.drawTraceString(g, itemSmItems.getItemBase().getName(), 0, ix + 125, iy + 8, 0xabeeff,
							0x286c97, 1);
					HighGraphics.drawImage(g, imgAppendIcos, ix + 125, iy + h / 2 + 2, 0, 0, 116, 20,
							Graphics.HCENTER);
					HighGraphics.drawString(g, Strings.getString(R.string.smithy_rate_text) + successRate + "%", ix + 125, iy + h / 2 + 3,
							Graphics.HCENTER, 0xa8ff54);
				}
				if (itemSmItems.getItemBase().isBind()) {
					HighGraphics.drawImage(g, imgItemSelectedBg, ix + w / 2 - 29, iy + h / 2 + 29, 280, 0, 22, 82, 36);
				}
			} else {
				g.setTextBold(true);
				if (index == 0) { //成品
					MultiText text = MultiText.parse(Strings.getString(R.string.smithy_product), SimpleUtil.SSMALL_FONT, 80);
					int c = text.getLineCount();
					for (int i = 0; i < c; i++) {
						// Wrapped placeholder lines are spaced 16 px apart, centred on the middle.
						// For example, with c=2 the lines sit at -16 and 0 from the slot centre.
						HighGraphics.drawString(g, text.getPartText(i), ix + w / 2, iy + h / 2 - (c - i * 2) * 8, Graphics.HCENTER, 0x1416b);
					}
				} else if (index < 5) { //材料
					MultiText text = MultiText.parse(Strings.getString(R.string.smithy_material), SimpleUtil.SSMALL_FONT, 48);
					int c = text.getLineCount();
					for (int i = 0; i < c; i++) {
						HighGraphics.drawString(g, text.getPartText(i), ix + w / 2, iy + h / 2 - (c - i * 2) * 8,
								Graphics.HCENTER, 0x7EB8);
					}
				}
				g.setTextBold(false);
			}
			g.setFont(SimpleUtil.SMALL_FONT);
		}
	};

	/**
	 * True when no material slot is marked in itemIndex. Placed items in slot 0 or 5 are ignored.
	 */
	private boolean isEmpty() {
		for (int i = 0; i < itemIndex.length; i++) {
			if (itemIndex[i] > 0) {
				return false;
			}
		}
		return true;
	}

	private boolean isFull() {
		for (int i = 0; i < itemIndex.length; i++) {
			if (itemIndex[i] < 1) {
				return false;
			}
		}
		return true;
	}

	/**
	 * With no materials this returns true, so any first item is accepted. Otherwise it checks
	 * whether a material already placed shares the item's base id.
	 */
	private boolean isSameItem(ItemValue item) {
		if (!isEmpty()) {
			for (int i = 1; i < 5; i++) {
				if (smithyItems.getByIndex(i) != null) {
					ItemValue itemView = smithyItems.getByIndex(i);
					if (item.getItemBase().getId()==itemView.getItemBase().getId()) {
						return true;
					}
				}
			}
			return false;
		}
		return true;
	}

	/**
	 * Stops with msgTips[0] if any of the four material slots is empty. Otherwise it sends each
	 * material's equipped flag and key in slot order. The waiting overlay shows only for non-zero
	 * options, so the automatic option-0 request made when the slots fill does not block the
	 * screen.
	 */
	private void reqMelting(byte option) {
		boolean[] equipSign = new boolean[4];
		short[] itemId = new short[4];
		for (int i = 0; i < equipSign.length; i++) {
			if (smithyItems.getByIndex(i + 1) == null) {
				MessageManager.getInstance().addMessageItem(new MessageItem(msgTips[0]));
				return;
			}
			equipSign[i] = smithyItems.getByIndex(i + 1).isEquiped();
			itemId[i] = smithyItems.getByIndex(i + 1).getKey();
		}
		itemHandler.reqEquipMelting((byte) 4, equipSign, itemId, option);
		if (option != 0) {
			WaitingShow.show();
		}
	}

	/**
	 * isExisted shows its own message for a duplicate. An item with a different base id first
	 * clears every placed material, so all materials share one base id.
	 */
	protected void addEquipItem(ItemValue item) {
		if (isFull()) {
			MessageManager.getInstance().addMessageItem(new MessageItem(msgTips[1]));
		} else {
			if (!isExisted(item)) {
				if (!isSameItem(item)) {
					for (int i = 1; i < 5; i++) {
						if (smithyItems.getByIndex(i) != null) {
							removeItem(i - 1);
						}
					}
				}
				boolean retAdd = false;
				int i = item.getCount();
				if (i == 1) {
					putItem(item);
				} else {
					// spread the stack evenly over the empty slots
					int[] num = new int[getEmptyCount()];
					while (i > 0) {
						for (int j = 0; j < num.length; j++) {
							if (i > 0) {
								num[j]++;
								i--;
							}
						}
					}
					for (i = 0; i < num.length; i++) {
						if (num[i] > 0) {
							item = item.getCopy();
							item.setCount(num[i]);
							retAdd = putItem(item);
						}
					}
				}
				// Once the fourth slot fills, the list selection is cleared and the option-0
				// request is sent.
				if (isFull()) {
					smithyEquipList.setSelectItemId(-1);
					reqMelting((byte) 0);
				}
				if (!retAdd) {
					equipListAdded(-1, item);
				}
			}
		}
	}

	/**
	 * Repeats the melt only while the continue toggle is on.
	 */
	public void nextReq(boolean superGuide) {
		if (isMelNext) {
			reqMelting((byte) 1);
		}
	}

	/**
	 * index is the material position 0–3, so the slot is index+1. The list keeps the removed
	 * item's base id selected unless no material remains.
	 */
	protected void removeItem(int index) {
		short lastId = smithyItems.getByIndex(index + 1).getItemBase().getId();
		smithyItems.removeByIndex(index + 1);
		itemIndex[index] = 0;
		if (isEmpty()) {
			smithyEquipList.setSelectItemId(-1);
			Debug.i("MeltingFuction.isempty");
		} else {
			smithyEquipList.setSelectItemId(lastId);
		}
		// Any slot 5 item, rate and gold belong to the old material set, so they are dropped.
		if (smithyItems.getByIndex(5) != null){
			smithyItems.remove(5);
		}
		successRate = 0;
		useGold = 0;
		equipListDel(index);
	}

	/**
	 * Expects slot 1 to hold an item, because its base id is read before the loop. A material with
	 * count 1 is removed outright rather than set to 0, which also clears the preview.
	 */
	protected void resetData() {
		smithyEquipList.resume();
		short lastId = smithyItems.getByIndex(1).getItemBase().getId();
		for (int i = 1; i < 5; i++) {
			if (smithyItems.getByIndex(i) != null) {
				int num = smithyItems.getByIndex(i).getCount() - 1;
				if (num > 0) {
					smithyItems.getByIndex(i).setCount(num);
				} else {
					smithyEquipList.setSelectItemId(lastId);
					removeItem(i - 1);
					smithyItems.remove(5);
					successRate = 0;
					useGold = 0;
				}
			}
		}
		if (isEmpty()) {
			smithyEquipList.setSelectItemId(-1);
		}
	}

	/**
	 * The upper bound getMaxCount()-1 leaves out slot 5. Each material is refreshed from the
	 * equipment list, and one the list no longer returns (null) is removed.
	 */
	public void initEquip() {
		for (int i = 1; i < smithyItems.getMaxCount() - 1; i++) {
			ItemValue view = smithyItems.getByIndex(i);
			if (view == null)
				continue;
			ItemValue newView = smithyEquipList.resumeItemValue(view);
			if (newView == null) {
				removeItem(i - 1);
			} else {
				smithyItems.replaceByIndex(i, newView);
				equipListAdded(i, newView);
			}
		}
	}

	/**
	 * Takes the first free material slot. The isEmpty check runs before itemIndex[i] is set, so it
	 * fires only for the first material. That first material clears any old product and selects
	 * its base id in the list. Returns false only if every slot was taken.
	 */
	protected boolean putItem(ItemValue item) { 
		boolean retAdd = false;

		for (int i = 0; i < itemIndex.length; i++) {
			if (itemIndex[i] < 1) {
				equipListAdded(i, item);
				smithyItems.replaceByIndex(i + 1, item);
				if (isEmpty()) {
					smithyItems.removeByIndex(0);					
					smithyEquipList.setSelectItemId(smithyItems.getByIndex(1).getItemBase().getId());
					Debug.i("MeltingFunction  id="+smithyItems.getByIndex(1).getItemBase().getId()+"");
				}
				itemIndex[i] = 1;
				retAdd = true;
				break;
			}
		}
		return retAdd;
	}

	/**
	 * An item is a duplicate only when both key and equipped flag match, so equal keys from bag
	 * and equipment count as different items.
	 */
	protected boolean isExisted(ItemValue item) {
		for (int i = 1; i < smithyItems.getMaxCount() - 1; i++) {
			if (smithyItems.getByIndex(i) != null) {
				ItemValue smItems = smithyItems.getByIndex(i);
				if (item.isEquiped() == smItems.isEquiped() && item.getKey() == smItems.getKey()) {
					MessageManager.getInstance().addMessageItem(
							new MessageItem(Strings.getString(R.string.smithy_has_put)));
					return true;
				}
			}
		}
		return false;
	}

	protected int getEmptyCount() {
		int num = 0;
		for (int i = 0; i < itemIndex.length; i++) {
			if (itemIndex[i] < 1) {
				num++;
			}
		}
		return num;
	}

	/**
	 * Points the guide at the equipment list while no material is placed, and at the melt button
	 * once all four are filled.
	 */
	protected void drawGuide(Graphics g) {
		if (isEmpty()) {
			activity.drawGuide(g, 9, 478, 120);
		} else if (isFull()) {
			activity.drawGuide(g, 4, btnLayout.getRectangle(0).x + btnLayout.getRectangle(0).w
					/ 2, btnLayout.getRectangle(0).y);
		}
	}
	
	public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean active) {
		switch (index) {
		case 0:
			HighGraphics.drawImage(g, imgBtnSmithyBg2, x + w / 2, y + h / 2, Graphics.HCENTER | Graphics.VCENTER);
			// The button image holds two stacked states. Its lower half is used when active.
			HighGraphics.drawImage(g, imgBtn2tRosy, x + w / 2, y + h / 2, 0, active ? imgBtn2tRosy.getHeight() / 2 : 0,
					imgBtn2tRosy.getWidth(), imgBtn2tRosy.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
			smithyBtnModules.drawModule(g, x + w / 2, y + h / 2, active ? 3 : 2, Graphics.HCENTER | Graphics.VCENTER);
			break;
		case 1:
			HighGraphics.drawImage(g, imgBtnSmithyBg1, x + w / 2, y + h / 2, Graphics.HCENTER | Graphics.VCENTER);
			HighGraphics.drawImage(g, imgBtns2ty, x + w / 2, y + h / 2, 0, active ? imgBtns2ty.getHeight() / 2 : 0,
					imgBtns2ty.getWidth(), imgBtns2ty.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
			smithyBtnModules.drawModule(g, x + w / 2, y + h / 2, active ? 9 : 8, Graphics.HCENTER | Graphics.VCENTER);
			break;
		case 2:
			// Checkbox frame. The second 30-px frame overlays the tick while isMelNext is on.
			HighGraphics.drawImage(g, imgSelectBg, x, y, 0, 0, 30, 29);
			if(isMelNext){
				HighGraphics.drawImage(g, imgSelectBg, x, y, 30, 0, 30, 29);
			}
			if (Region.isEn()) {
				HighGraphics.drawImage(g, imgSmithyIcos, x + 30, y, 0, 165, 76, 39);
			} else {
				HighGraphics.drawImage(g, imgSmithyIcos, x + 30, y + 7, 0, 182, 71, 21);
			}
		}
	}

	protected void callback(EventResult result, Object src) {
		super.callback(result, src);
		// Event 0 with a non-negative value is a selection. A negative value from btnLayout closes
		// the item box, and event 1 from the item box does the same.
		if (result.event == 0) {
			if (result.value > -1) {
				if (src == btnLayout) {
					switch (result.value) {
					case 0: // 熔炼
						// Both branches send the melt request, and reqMelting itself reports
						// missing materials. Only a full set also marks guide step 2 as finished.
						if (isFull()) {
							activity.setGuideFinish(2);
							reqMelting((byte) 1);
						}else {
							reqMelting((byte) 1);
						}
						break;
					case 1: // 帮助
						helpBox = new MessageBox();
						helpBoxDraw = new HelpBox((byte) 4);
						helpBox.init(helpBoxDraw);
						helpBox.setTitleIcon(R.drawable.smithy_help_title_icon);
						activity.show(new TipActivity(helpBox, this));
						break;
					case 2: //有选中绘制选择框
						isMelNext = isMelNext ? false : (true ? true : false);
					}
				} else if (src == itemBtns) {
					// Slots 0 and 5 only show an info box, reusing the existing one if present.
					// Empty slots do nothing.
					if (result.value == 0) {
						if(smithyItems.getByIndex(result.value)!=null){
						if (itemBox == null) {
							itemBox = new ItemInfoBox(smithyItems.getByIndex(result.value));
							itemBox.setLocation(405);
						} else {
							itemBox.resumeValue(405, smithyItems.getByIndex(result.value));
						}
						itemBox.init((byte) 0);
						activity.show(new TipActivity(itemBox, this));
						}
					} else if (result.value == 5) {
						if(smithyItems.getByIndex(result.value)!=null){
						if (itemBox == null) {
							itemBox = new ItemInfoBox(smithyItems.getByIndex(result.value));
							itemBox.setLocation(405);
						} else {
							itemBox.resumeValue(405, smithyItems.getByIndex(result.value));
						}
						itemBox.init((byte) 0);
						activity.show(new TipActivity(itemBox, this));
						}
					} else {
						selectedItemIndex = result.value;
						if (smithyItems.getByIndex(result.value) != null) {
							ItemValue selectItem = smithyItems.getByIndex(selectedItemIndex);
							if (selectItem != null) {
								// Removes every material slot whose key and equipped flag match
								// the tapped one.
								for (int i = 1; i < 5; i++) {
									if (smithyItems.getByIndex(i) != null) {
										if (selectItem.getKey() == smithyItems.getByIndex(i).getKey()
												&& selectItem.isEquiped() == smithyItems.getByIndex(i).isEquiped()) {
											removeItem(i - 1);
										}
									}
								}
							}
						} else { //点击空物品栏
							MessageManager.getInstance().addMessageItem(new MessageItem(msgTips[2]));
						}
					}
				} else if (src == smithyEquipList) {
					addEquipItem(smithyEquipList.getItemArray().getByIndex(result.value));
				} else if (src == mb) {

				} else if (src == itemBox) {
					// Value 56 from the info box removes the material at selectedItemIndex. The
					// box is destroyed whatever the value.
					if (result.value == 56) {
						ItemValue selectItem = smithyItems.getByIndex(selectedItemIndex);
						if (selectItem != null) {
							for (int i = 1; i < 5; i++) {
								if (smithyItems.getByIndex(i) != null) {
									if (selectItem.getKey() == smithyItems.getByIndex(i).getKey()
											&& selectItem.isEquiped() == smithyItems.getByIndex(i).isEquiped()) {
										removeItem(i - 1);
									}
								}
							}
						}
					}
					itemBox.destroy();
					itemBox = null;
				}
			} else {
				if (src == btnLayout) {
					cleanItemBox();
				}
			}
		} else if (result.event == 1) {
			if (src == itemBox) {
				cleanItemBox();
			}
		}
	}

	/**
	 * Releases the images and boxes loaded in the constructor, then any open item box.
	 */
	public void clean() {
		super.clean();
		imgSmithyIcos.recycle();
		imgSmithyIcos = null;
		imgSelectBg.recycle();
		imgSelectBg = null;
		imgAppendIcos.recycle();
		imgAppendIcos = null;
		
		boxes.destroyBoxPop2();
		boxes.destroyBoxQ4();
		cleanItemBox();
	}
}

/*
 * Runs the smithy's append screen. Three slots hold a piece of equipment, an optional lucky stone
 * and a required material, and each change to them is sent to itemHandler as a request keyed by
 * slot. Taps, the equipment list, the selection box and a stone purchase all end in
 * reqAppend(false). Replies come back through the handler's enable flags, which doing() reads and
 * clears each frame. doing() copies the rate, gold cost and bonus preview into fields that
 * drawContent and drawSucRate render. A confirmed append is sent with reqAppend(true), and its
 * result refreshes the slots before a new preview is requested.
 */
package com.evrabex.game.user.smithy.fuction;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.common.EventResult;
import com.evrabex.common.Point;
import com.evrabex.common.Rectangle;
import com.evrabex.data.item.BagItems;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.item.ItemsArray;
import com.evrabex.data.store.StoreItemVo;
import com.evrabex.game.user.smithy.ItemSimple;
import com.evrabex.game.user.smithy.Smithy;
import com.evrabex.game.user.smithy.euqip.AppendEquipList;
import com.evrabex.game.user.smithy.euqip.EquipList;
import com.evrabex.game.user.smithy.popbox.HelpBox;
import com.evrabex.game.user.smithy.popbox.SmithyBuyItem;
import com.evrabex.game.user.store.StoreView;
import com.evrabex.region.Region;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.SoundManager;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.resource.animi.AnimiInfo2;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.layout.IAbsoluteLayoutItem;
import com.evrabex.window.uieditor.ImageWidget;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Slot 0 is the equipment, slot 1 the lucky stone and slot 2 the material. This matches the
 * placeholder texts drawn for empty slots and the type mapping in addEquipItem.
 */
public class AppendFunction extends SmithyFunction {

	/**
	 * Scratch reference used only inside callback; every branch that sets it clears it again
	 * before returning.
	 */
	private ItemValue tempItem;
	/**
	 * Total success rate in percent. It is copied from sucRates[0] when the handler reports a
	 * rate, and reset to 0 when the append check fails or slot 0 is cleared.
	 */
	private int sucTotalRate;
	private int appendGold;
	/**
	 * Holds a target slot and the index chosen in the selection box; both are -1 when no selection
	 * is pending.
	 */
	private int[] selectStone;
	/**
	 * Bonus values from the last preview reply; while null, drawContent shows no bonus lines.
	 */
	private int[] appendPro;
	private SmithyBuyItem buyItemBox;
	/**
	 * Stone being bought through buyItemBox. If it is non-null when a successful purchase reply
	 * arrives, the bag's copy is put into its slot and this field is cleared.
	 */
	private ItemValue buyItem;

	private Image imgStrengthRate;
	private Image imgStrengthRateBg;
	private Image imgStrSucIco;
	private Image imgSmithyAppendIcos;

	private Image imgStrPer;
	protected AnimiPlayer playerStrPer;
	/**
	 * Set when a new rate differs from the one shown, and cleared by doing() on the animation's
	 * last frame.
	 */
	private boolean sucPerChange;

	public AppendFunction(Smithy smithy) {
		super(smithy);
		// Three slots, one per key sent by reqAppend.
		smithyItems = new ItemsArray((short) 3, true);

		imgStrengthRate = ImagesUtil.createImage(R.drawable.str_suc_rate);
		imgStrengthRateBg = ImagesUtil
				.createImage(R.drawable.smithy_str_suc_bg);
		imgStrSucIco = ImagesUtil.createImage(R.drawable.smithy_suc_rate);
		imgSmithyAppendIcos = ImagesUtil
				.createImage(R.drawable.smithy_append_icos);

		imgStrPer = ImagesUtil.createImage("user/strength", "str_per");
		playerStrPer = new AnimiPlayer(
				new AnimiInfo2("/user/strength/str_per"), imgStrPer);
		playerStrPer
				.setDuration(2);
		// Rectangles for the equipment, stone and material slots, in slot order, followed by a
		// fourth rectangle.
		itemBtns.addItem(160, 183, 100, 97);
		itemBtns.addItem(305, 282, 60, 60);
		itemBtns.addItem(305, 142, 60, 60);
		itemBtns.addItem(300, 243, 82, 82, false);
		boxes.loadBoxPop2();
		boxes.loadBoxQ4();
		itemBtns.setIAbsoluteLayoutItem(new IAbsoluteLayoutItem() {

			@Override
			public void drawLayoutItem(Graphics g, int index, int x, int y,
					int w, int h, boolean isSelected) {
				final String[] tips = Strings
						.getStringArray(R.array.smithy_strength_tips);
				// The equipment slot uses a 106x94 background. The others use the 82-pixel
				// selection sheet, shifted 82 pixels right when selected.
				if (index == 0) {
					HighGraphics.drawImage(g, SmithyFunction.imgItemBg, x + w
							/ 2, y + h / 2, 0, 0, 106, 94, 3);
				} else {
					HighGraphics.drawImage(g,
							SmithyFunction.imgItemSelectedBg, x + w / 2, y + h
									/ 2, isSelected ? 82 : 0, 0, 82, 82, 3);
				}
				ItemValue item = smithyItems.getByIndex(index);
				if (item != null) {
					item.draw(g, x + w / 2, y + h / 2, true);
					// Stack counts are shown for the stone and material slots, never for the
					// equipment.
					if (item.getCount() > 1 && index > 0) {
						HighGraphics.drawString(g, "" + item.getCount(), x
								+ w / 2 + 20, y + h / 2 + 9, Graphics.HCENTER,
								0xffffff);
					}
					// Bound items get a corner marker whose clip rectangle depends on the region.
					if (item.getItemBase().isBind()) {
						if (Region.isEn()) {
							HighGraphics.drawImage(g,
									SmithyFunction.imgItemSelectedBg, x + w / 2
											- 29, y + h / 2 + 29, 248, 58, 54,
									19, Graphics.BOTTOM | Graphics.LEFT);
						} else {
							HighGraphics.drawImage(g,
									SmithyFunction.imgItemSelectedBg, x + w / 2
											- 29, y + h / 2 + 29, 280, 0, 20,
									82, Graphics.BOTTOM | Graphics.LEFT);
						}
					}
				}
				if (index == 0) {
					if (item != null) {
						HighGraphics.drawString(g, item.getItemBase().getName(), x
								+ w / 2, y + h,
								Graphics.HCENTER, 0xffffff);
						byte level = item.getItemBase().getStrengthLevel();
						if (level > 0) {
							// The strength level follows the centred name, offset from the centre
							// by half the name width plus 3 pixels.
							HighGraphics
									.drawString(
											g,
											"+" + level,
											x
													+ w
													/ 2
													+ SimpleUtil.getStringLength(
															item.getItemBase()
																	.getName(),
															SimpleUtil.SMALL_FONT)
													/ 2 + 3, y + h, 0xFD4F12);
						}
						g.setTextBold(false);
					}
				} else if (index == 2) {
					g.setFont(SimpleUtil.SSMALL_FONT);
					// An empty material slot shows wrapped placeholder text, 48 pixels wide. Line
					// i is drawn (lc - 2i)*8 pixels above the centre, so two lines land 16 and 0
					// pixels above it.
					if (item == null) {
						g.setTextBold(true);
						MultiText mt = MultiText.parse(
								Strings.getString(R.string.smithy_material),
								SimpleUtil.SSMALL_FONT, 48);
						int lc = mt.getLineCount();
						for (int i = 0; i < lc; i++) {
							HighGraphics.drawString(g, mt.getPartText(i), x
									+ w / 2, y + h / 2 - (lc - i * 2) * 8,
									Graphics.HCENTER, 0x7EB8);
						}
						g.setTextBold(false);
					}
					g.setFont(SimpleUtil.SMALL_FONT);
				} else if (index == 1) {
					g.setFont(SimpleUtil.SSMALL_FONT);
					if (item == null) {
						g.setTextBold(true);
						MultiText mt = MultiText.parse(Strings
								.getString(R.string.smithy_stone_lucky),
								SimpleUtil.SSMALL_FONT, 48);
						int lc = mt.getLineCount();
						for (int i = 0; i < lc; i++) {
							HighGraphics.drawString(g, mt.getPartText(i), x
									+ w / 2, y + h / 2 - (lc - i * 2) * 8,
									Graphics.HCENTER, 0x7EB8);
						}
						g.setTextBold(false);
					}
					// The caption tips[5] under the stone slot sits on a bar that is 14 (English
					// region) or 16 pixels wider than the text.
					if (Region.isEn()) {
						int lineW = SimpleUtil.getStringLength(tips[5],
								SimpleUtil.SSMALL_FONT) + 14;
						ImagesUtil.drawFillImage(g, SmithyFunction.imgSmithyLine2,
								x + w / 2 - lineW / 2, y + h + 2, lineW, 18, 0,
								0, 15, 18, 15, 0, 15, 18);
						HighGraphics.drawString(g, tips[5], x + w / 2, y + h + 3,
								Graphics.HCENTER, 0x5DD3E5);
					} else {
						int lineW = SimpleUtil.getStringLength(tips[5],
								SimpleUtil.SSMALL_FONT) + 16;
						ImagesUtil.drawFillImage(g, SmithyFunction.imgSmithyLine2,
								x + w / 2 - lineW / 2, y + h + 2, lineW, 18, 0,
								0, 15, 18, 15, 0, 15, 18);
						HighGraphics.drawString(g, tips[5], x + w / 2, y + h + 3,
								Graphics.HCENTER, 0x5DD3E5);
					}
					g.setFont(SimpleUtil.SMALL_FONT);
				}
			}
		});
		// Button 0 starts the append, 1 opens help and 3 buys a stone; callback has no case for
		// button 2.
		btnLayout.addItem(164, 350, 89, 44);
		btnLayout.addItem(302, 364, 65, 32);
		btnLayout.addItem(301, 104, 70, 34, false);
		btnLayout.addItem(301, 246, 70, 34);

		// Resets rate, gold and selection before the equipment list is created and bound to this
		// callback.
		initValue();
		smithyEquipList = new AppendEquipList(smithy);
		smithyEquipList.setEventCallback(this);
		sucPerChange = false;
		msgTips = Strings.getStringArray(R.array.smithy_append_msg);
	}

	/**
	 * Draws the rate gauge with its frame and total, then the four sub-rates sucRates[1] to
	 * sucRates[4] around it, each under its stone name.
	 */
	private void drawSucRate(Graphics g, int x, int y, int w, int h) {
		int tW = x + 75;
		HighGraphics.drawImage(g, imgStrengthRateBg, x, y);
		if (Region.isEn()) {
			HighGraphics.drawImage(g, imgStrSucIco, tW, y, Graphics.HCENTER);
		} else {
			HighGraphics.drawImage(g, imgStrSucIco, tW, y + 6, Graphics.HCENTER);
		}
		int y32 = 62;
		int iw = 62;
		// The fill is sucTotalRate percent of a 62-pixel column, cut from the bottom of the
		// source. For example, 50% gives tempH 31, drawn at y+63 from source row 31.
		int tempH = (int) ((sucTotalRate * y32) / 100.0);
		HighGraphics.drawImage(g, imgStrengthRate, x + 44, y + 32 + y32 - tempH,
				0, y32 - tempH, iw, tempH);
		// The frame is drawn over the fill from source x 62, so the fill shows through.
		HighGraphics.drawImage(g, imgStrengthRate, x + 44, y + 32, y32, 0, iw,
				y32);
		g.setTextBold(true);
		UIUtil.drawTraceString(g, sucTotalRate + "%", 0, tW, y + 32 + 21,
				0xffffff, 0x375D, 3);
		g.setTextBold(false);
		String[] stoneNames = Strings
				.getStringArray(R.array.smithy_success_rate);
		g.setFont(SimpleUtil.SSMALL_FONT);
		HighGraphics.drawString(g, stoneNames[0], x + 23, y + 57,
				Graphics.HCENTER, 0x92F5FE);
		HighGraphics.drawString(g, (int) sucRates[1] + "%", x + 25, y + 57
				+ 16, Graphics.HCENTER, 0x84FF0C);
		HighGraphics.drawString(g, stoneNames[1], x + 47, y + 97,
				Graphics.HCENTER, 0x92F5FE);
		HighGraphics.drawString(g, (int) sucRates[2] + "%", x + 49, y + 97
				+ 16, Graphics.HCENTER, 0x84FF0C);
		HighGraphics.drawString(g, stoneNames[2], x + 103, y + 97,
				Graphics.HCENTER, 0x92F5FE);
		HighGraphics.drawString(g, (int) sucRates[3] + "%", x + 103, y + 97
				+ 16, Graphics.HCENTER, 0x84FF0C);
		HighGraphics.drawString(g, stoneNames[3], x + 128, y + 57,
				Graphics.HCENTER, 0x92F5FE);
		HighGraphics.drawString(g, (int) sucRates[4] + "%", x + 126, y
				+ 57 + 16, Graphics.HCENTER, 0x84FF0C);
		g.setFont(SimpleUtil.SMALL_FONT);
		// The rate-change animation is drawn only while sucPerChange is set; doing() advances its
		// frames.
		if (sucPerChange) {
			playerStrPer.draw(g, tW, y + 63);
		}
	}

	/**
	 * 返回背包
	 */
	private void initStone() {
		// Re-reads every slot. Slot 0 asks the equipment list for its current version; if there is
		// none, removeItem clears the slot and resets rates and gold. Other slots take the bag's
		// current entry for the same key, so the counts shown follow the bag.
		for (int i = 0; i < smithyItems.getSize(); i++) {
			ItemValue iv = smithyItems.getByIndex(i);
			if (i == 0) {
				if (iv != null) {
					ItemValue item = smithyEquipList.resumeItemValue(iv);
					if (item == null) {
						removeItem(0);
					} else {
						smithyItems.replaceByIndex(i, item);
						equipListAdded(i,iv);
					}
				}
			} else {
				if (iv != null) {
					ItemValue it = BagItems.getInstance().getByKey(
							iv.getKey());
					smithyItems.replaceByIndex(i, it);
				}
			}
		}
	}

	/**
	 * Clears every preview result; selectStone goes back to -1 for both entries.
	 */
	private void initValue() {
		cleanSucRates();
		sucTotalRate = 0;
		appendGold = 0;
		selectStone = new int[2];
		selectStone[0] = -1;
		selectStone[1] = -1;
	}

	/**
	 * 进阶检测
	 */
	private boolean isCanAppend(boolean showTips) {
		// Slot 0 must hold an item, and slot 2 must hold an item with a non-zero count; slot 1 is
		// optional. The first failing slot picks the tip (msgTips[0] for the equipment, msgTips[1]
		// for the material), shown only when showTips is true.
		for (int i = 0; i < smithyItems.getSize(); i++) {
			ItemValue iv = smithyItems.getByIndex(i);
			if (i == 0) {
				if (iv == null) {
					if (showTips) {
						MessageItem item = new MessageItem(msgTips[0]);
						MessageManager.getInstance().addMessageItem(item);
					}
					return false;
				}
			} else if (i == 2) {
				if (iv == null || iv.getCount() == 0) {
					if (showTips) {
						MessageItem item = new MessageItem(msgTips[1]);
						MessageManager.getInstance().addMessageItem(item);
					}
					return false;
				}
			}
		}
		return true;
	}

	private void reqAppend(boolean showTips) {
		if (isCanAppend(showTips)) {
			// Keys for all three slots, with -1 for an empty or zero-count slot. With no stone,
			// for example, the array is {equipment key, -1, material key}.
			short[] itemKey = new short[3];
			for (int i = 0; i < smithyItems.getMaxCount(); i++) {
				ItemValue iv = smithyItems.getByIndex(i);
				if (iv == null || iv.getCount() == 0) {
					itemKey[i] = -1;
				} else {
					itemKey[i] = iv.getKey();
				}
			}
			// isCanAppend has already ensured that slot 0 is non-null.
			itemHandler.reqAppend(smithyItems.getByIndex(0).isEquiped(),
					itemKey, showTips);
			// Only a user-triggered request marks guide step 3 as done and shows the waiting
			// overlay, which doing() cancels when the result arrives.
			if (showTips) {
				activity
						.setGuideFinish(3);
				WaitingShow.show();
			}
		} else {
			// When the slots are incomplete, the shown rates drop to zero so no earlier preview
			// stays on screen.
			cleanSucRates();
			sucTotalRate = 0;
		}
	}

	/**
	 * The bonus preview reply is read in doing() into appendPro.
	 */
	private void reqAppendPro(ItemValue item) {
		if (item != null) {
			itemHandler.reqAppendPro(item);
		}
	}

	@Override
	protected void addEquipItem(ItemValue item) {
		addEquipItem(item, true);
	}

	/**
	 * Maps the list's item type to a slot: type 1 goes to slot 0, type 3 to slot 1, type 2 to slot
	 * 2, and any other type to slot 0. callback uses the same pairs when an empty slot sets the
	 * list filter.
	 */
	protected void addEquipItem(ItemValue item, boolean fly) {
		if (item != null) {
			int index = smithyEquipList.getTypeByItemValue(item);
			if (index == 1) {
				index = 0;
			} else if (index == 2) {
				index = 2;
			} else if (index == 3) {
				index = 1;
			} else {
				index = 0;
			}
			// With fly set, the item animates to the centre of its slot; the purchase path passes
			// false.
			if (fly) {
				Rectangle r = itemBtns.getRectangle(index);
				flyDoing.addEndPoint(new Point(r.x + r.w / 2, r.y + r.h / 2));
				flyDoing.startFly();
				flyItem = item;
			}
			// The slot is filled before the request so reqAppend sends the new key. Only the
			// equipment slot also needs a new bonus preview.
			smithyItems.replaceByIndex(index, item);
			reqAppend(false);
			if (index == 0) {
				reqAppendPro(item);
			}
			equipListAdded(index,item);
		}
	}

	/**
	 * Event 0 is a selection from one of this screen's widgets, event 1 comes from the buy box and
	 * event 2 from the selection box. super.callback runs first for every event.
	 */
	@Override
	protected void callback(EventResult result, Object ui) {
		super.callback(result, ui);
		if (result.event == 0) {
			// Closing the message box confirms the append and sends the real request.
			if (ui == mb) {
				mb.destroy();
				reqAppend(true);
			} else if (result.value > -1) {
				if (ui == btnLayout) {
					switch (result.value) {
					case 0:
						reqAppend(true);
						break;
					case 1:
						helpBox = new MessageBox();
						helpBoxDraw = new HelpBox((byte) 5);
						helpBox.init(helpBoxDraw);
						helpBox.setTitleIcon(R.drawable.smithy_help_title_icon);
						activity.show(new TipActivity(helpBox, this));
						break;
					// Builds a store entry for the stone at index 1 of the type-1 list, with one
					// price row {0, buy price}. The stone is kept in buyItem so doing() can place
					// it once the purchase succeeds.
					case 3:
						ItemsArray items = ItemSimple.getInstance()
								.getItemsArrayByType(1);
						ItemValue itemStone = items.getByIndex(1);
						StoreItemVo vo = new StoreItemVo(itemStone);
						vo.prices = new int[1][2];
						vo.prices[0][0] = 0;
						vo.prices[0][1] = itemStone.getBuyPrice();
						buyItem = itemStone;
						buyItemBox = new SmithyBuyItem(vo, this);
						TipActivity ta = new TipActivity(buyItemBox, this);
						activity.show(ta);
						break;
					}
				} else if (ui == itemBtns) {
					// Tapping a filled slot empties it; tapping an empty slot limits the equipment
					// list to that slot's type.
					tempItem = smithyItems.getByIndex(result.value);
					if (tempItem != null) {
						removeItem(result.value);
					} else {
						switch (result.value) {
						case 0:
							smithyEquipList
									.setMaySelectType((byte) 1);
							break;
						case 1:
							smithyEquipList
									.setMaySelectType((byte) 3);
							break;
						case 2:
							smithyEquipList
									.setMaySelectType((byte) 2);
							break;
						}
					}
					tempItem = null;
				} else if (ui == selectBox) {
					// A chosen entry goes into the slot held in selectStone[0], then the preview
					// is refreshed and both indices go back to -1. The box is closed in either
					// case.
					if (result.value > -1) {
						selectStone[1] = result.value;
						tempItem = selectBox.getItems().getByIndex(
								selectStone[1]);
						smithyItems.replaceByIndex(selectStone[0], tempItem);
						reqAppend(false);
						selectStone[0] = -1;
						selectStone[1] = -1;
						tempItem = null;
					}
					selectBox.destroy();
					selectBox = null;
				} else if (ui == smithyEquipList) {
					selectedItemIndex = result.value;
					if (smithyEquipList.getItemArray()
							.getByIndex(result.value) != null)
						addEquipItem(smithyEquipList
								.getItemArray().getByIndex(result.value));
				} else if (ui == itemBox) {
					// Value 56 from the item box clears the equipment slot.
					if (result.value == 56) {
						removeItem(0);
						itemBox.destroy();
						itemBox = null;
					}
				}
			}
		} else if (result.event == 1) {
			// A buy-box event closes any open stone box.
			if (ui == buyItemBox) {
				if (stoneBox != null) {
					stoneBox.destroy();
					stoneBox = null;
				}
			}
		} else if (result.event == 2) {
			// Event 2 from the selection box leaves the smithy and opens the store.
			if (ui == selectBox) {
				selectBox.destroy();
				activity.clean();
				activity.replace(new StoreView());
			}
		}
	}

	/**
	 * Recycles this screen's images, sets them to null and destroys its boxes. Drawing after clean
	 * would therefore fail.
	 */
	@Override
	public void clean() {
		super.clean();
		imgStrengthRate.recycle();
		imgStrengthRate = null;
		imgStrPer.recycle();
		imgStrPer = null;
		imgStrengthRateBg.recycle();
		imgStrengthRateBg = null;
		imgStrSucIco.recycle();
		imgStrSucIco = null;
		imgSmithyAppendIcos.recycle();
		imgSmithyAppendIcos = null;
		boxes.destroyBoxPop2();
		boxes.destroyBoxQ4();
	}

	/**
	 * Runs every frame. Each handler flag is cleared before its data is used, so each reply is
	 * handled once.
	 */
	@Override
	public void doing() {
		super.doing();
		if (sucPerChange) {
			playerStrPer.nextFrame();
			if (playerStrPer.isLastFrame()) {
				sucPerChange = false;
			}
		}
		// Option 0 plays the success sound and sets flag 1; any other option sets flag 2, and time
		// restarts either way. The list is resumed before initStone, which reads it through
		// resumeItemValue, and a new preview is requested last.
		if (itemHandler.appendEnable) {// 进阶结果
			itemHandler.appendEnable = false;
			WaitingShow.cancel();
			if (itemHandler.appendOption == 0) {// 成功
				SoundManager.getInstance().playEffect(R.raw.sfx_203);
				flag = 1;
				time = 0;
				reqAppendPro(smithyItems.getByIndex(0));
			} else {
				SoundManager.getInstance().playEffect(R.raw.sfx_204);
				flag = 2;
				time = 0;
			}
			smithyEquipList.resume();
			initStone();
			reqAppend(false);
		}
		// The animation restarts only when sucRates[0] differs from the shown total (for example
		// 40 becoming 55). The gold cost is copied at the same time.
		if (itemHandler.appendSucEnable) {// 进阶成功率
			itemHandler.appendSucEnable = false;
			if (sucTotalRate != sucRates[0]) {
				sucPerChange = true;
				Debug.i("StrengthFunction：sucPerChange=" + sucPerChange);
				playerStrPer.setCurrentFrame(0);
			}
			sucTotalRate = sucRates[0];
			appendGold = itemHandler.appendGold;
		}
		if (itemHandler.equipAppendProEnable) {// 装备进阶信息
			itemHandler.equipAppendProEnable = false;
			// Option 0 installs the bonus array and option 1 hides it; any other option keeps the
			// previous value.
			if (itemHandler.equipAppendProOption == 0) {
				appendPro = itemHandler.appendPros;
			} else if (itemHandler.equipAppendProOption == 1) {
				appendPro = null;
			}
		}
		if (itemHandler.buyItemEnable) {
			itemHandler.buyItemEnable = false;
			WaitingShow.cancel();
			// A successful purchase takes the stone from the bag and adds it without the fly
			// animation, into the slot its type maps to.
			if (itemHandler.buyItemOption == 0) {
				smithyEquipList.resume();
				if (buyItem != null) {
					ItemsArray items = ItemSimple.getInstance()
							.getItemsArrayByType(1);
					addEquipItem(getItemFromBag(items.getByIndex(1)), false);
					buyItem = null;
				}
			}
		}
	}

	/**
	 * The flying item is drawn after the base screen so it appears on top.
	 */
	@Override
	public void draw(Graphics g) {
		super.draw(g);
		drawFlyItem(g);
	}

	@Override
	public void drawContent(Graphics g) {
		if (Region.isEn()) {
			HighGraphics.drawImage(g, imgSmithyTitleTexts, 210, 89, 0, 56, 81,
					44, Graphics.HCENTER);
		} else {
			HighGraphics.drawImage(g, imgSmithyTitleTexts, 210, 89, 0, 78, 98,
					26, Graphics.HCENTER);
		}
		boxes.draw(g, (byte) 54, 32, 271, 120, 124);
		boxes.draw(g, (byte) 56, 44, 300, 94, 84);
		HighGraphics.drawImage(g, imgSmithyAppendIcos, 92, 284, 0, 0, 116, 20,
				Graphics.HCENTER | Graphics.VCENTER);
		HighGraphics.drawImage(g, imgSmithyAppendIcos, 92, 286, 0, 20, 116, 20,
				Graphics.HCENTER | Graphics.VCENTER);
		HighGraphics.drawImage(g, imgSmithyAppendIcos, 92, 286, 0, 40, 116, 20,
				Graphics.HCENTER | Graphics.VCENTER);
		// Labels and values are paired by row: label 1 with appendPro[3], label 2 with
		// appendPro[1], label 0 with appendPro[0] and label 3 with appendPro[2].
		if (appendPro != null) {
			String[] tempStrs = Strings.getStringArray(R.array.user_pro);
			g.setFont(SimpleUtil.SSMALL_FONT);
			HighGraphics.drawString(g, tempStrs[1], 99, 310, Graphics.RIGHT, 0xF6FF);
			HighGraphics.drawString(g, tempStrs[2], 99, 327, Graphics.RIGHT, 0xF6FF);
			HighGraphics.drawString(g, tempStrs[0], 99, 344, Graphics.RIGHT, 0xF6FF);
			HighGraphics.drawString(g, tempStrs[3], 99, 361, Graphics.RIGHT, 0xF6FF);
			HighGraphics.drawString(g, "+" + appendPro[3], 101, 310, 0x90FF00);
			
			HighGraphics.drawString(g, "+" + appendPro[1], 101, 327, 0x90FF00);
			HighGraphics.drawString(g, "+" + appendPro[0], 101, 344, 0x90FF00);
			
			HighGraphics.drawString(g, "+" + appendPro[2], 101, 361, 0x90FF00);
			g.setFont(SimpleUtil.SMALL_FONT);
		}
		drawGold(g, 157, 305, appendGold);
		drawSucRate(g, 21, 107, 154, 134);
		// The player preview is centred on the equipment slot.
		Rectangle r = itemBtns.getRectangle(0);
		drawPlayer(g, r.x + r.w / 2, r.y + r.h / 2);
	}

	/**
	 * Points the guide at the next missing step: first the equipment (at a fixed point), then the
	 * top centre of the material slot, and finally the append button.
	 */
	@Override
	protected void drawGuide(Graphics g) {
		if (smithyItems.getByIndex(0) == null) {
			activity.drawGuide(g, 10, 478, 120);
		} else if (smithyItems.getByIndex(2) == null) {
			activity.drawGuide(g, 5, itemBtns
					.getRectangle(2).x
					+ itemBtns.getRectangle(2).w / 2, itemBtns
					.getRectangle(2).y);
		} else {
			activity.drawGuide(g, 6,
					btnLayout.getRectangle(0).x + btnLayout.getRectangle(0).w
							/ 2, btnLayout.getRectangle(0).y);
		}
	}

	@Override
	public void drawImageWidget(Graphics g, ImageWidget imgWidget, int x, int y) {
		imgWidget.draw(g, x, y, imgWidget.scale, imgWidget.module.clipX,
				imgWidget.module.clipY, imgWidget.module.clipW,
				imgWidget.module.clipH, imgWidget.rotate);
	}
	
	/**
	 * Draws the btnLayout buttons, whose images hold two stacked halves; the selected state uses
	 * the lower half. Buttons 2 and 3 are drawn the same way.
	 */
	@Override
	public void drawLayoutItem(Graphics g, int index, int x, int y, int w,
			int h, boolean isSelected) {
		switch (index) {
		case 0:
			HighGraphics.drawImage(g, imgBtnSmithyBg2, w / 2 + x, h / 2 + y,
					Graphics.HCENTER | Graphics.VCENTER);
			HighGraphics.drawImage(g, imgBtn2tRosy, x + w / 2, y + h / 2, 0,
					isSelected ? imgBtn2tRosy.getHeight() / 2 : 0,
					imgBtn2tRosy.getWidth(), imgBtn2tRosy.getHeight() / 2,
					Graphics.HCENTER | Graphics.VCENTER);
			smithyBtnModules
					.drawModule(g, x + w / 2, y + h / 2, isSelected ? 5 : 4,
							Graphics.HCENTER | Graphics.VCENTER);
			break;
		case 1:
			HighGraphics.drawImage(g, imgBtnSmithyBg1, w / 2 + x, h / 2 + y,
					Graphics.HCENTER | Graphics.VCENTER);
			HighGraphics.drawImage(g, imgBtns2ty, x + w / 2, y + h / 2, 0,
					isSelected ? imgBtns2ty.getHeight() / 2 : 0,
					imgBtns2ty.getWidth(), imgBtns2ty.getHeight() / 2,
					Graphics.HCENTER | Graphics.VCENTER);
			smithyBtnModules
					.drawModule(g, x + w / 2, y + h / 2, isSelected ? 9 : 8,
							Graphics.HCENTER | Graphics.VCENTER);
			break;
		case 2:
			HighGraphics.drawImage(g, imgBtnSmithyBuy, x + w / 2, y + h / 2, 0,
					isSelected ? h : 0, w, h, Graphics.HCENTER | Graphics.VCENTER);
			HighGraphics.drawImage(g, imgSmithyIcons, x + 16, y + h / 2, 30, 0,
					30, 30, Graphics.HCENTER | Graphics.VCENTER);
			if(Region.isEn()){
				HighGraphics.drawImage(g, imgSmithyTexts, x + 45, y + h / 2, 58, isSelected?27:3, 33,
						24, Graphics.HCENTER | Graphics.VCENTER);
			}else{
				HighGraphics.drawImage(g, imgSmithyTexts, x + 45, y + h / 2, 39, 0, 39,
						22, Graphics.HCENTER | Graphics.VCENTER);
			}
			break;
		case 3:
			HighGraphics.drawImage(g, imgBtnSmithyBuy, x + w / 2, y + h / 2, 0,
					isSelected ? h : 0, w, h, Graphics.HCENTER | Graphics.VCENTER);
			HighGraphics.drawImage(g, imgSmithyIcons, x + 16, y + h / 2, 30, 0,
					30, 30, Graphics.HCENTER | Graphics.VCENTER);
			if(Region.isEn()){
				HighGraphics.drawImage(g, imgSmithyTexts, x + 45, y + h / 2, 58, isSelected?27:3, 33,
						24, Graphics.HCENTER | Graphics.VCENTER);
			}else{
				HighGraphics.drawImage(g, imgSmithyTexts, x + 45, y + h / 2, 39, 0, 39,
						22, Graphics.HCENTER | Graphics.VCENTER);
			}
			break;
		}
	}

	@Override
	public void drawUIEditor(Graphics g, short id, int ix, int iy, short icoId,
			short animiId) {
	}

	/**
	 * Slots are re-read before the preview request so that the request carries current keys.
	 */
	@Override
	public void init() {
		super.init();
		initStone();
		reqAppend(false);
	}

	/**
	 * An item already selected in EquipList is appended to the slots, and its bonus preview is
	 * requested.
	 */
	@Override
	protected void initEquipList() {
		super.initEquipList();
		if (EquipList.getSelItems()[0] != null) {
			smithyItems.append(EquipList.getSelItems()[0]);
			reqAppendPro(smithyItems.getByIndex(0));
		}
	}

	/**
	 * Clearing the equipment resets the whole preview, since no request can pass without it.
	 * Clearing another slot only asks for a new preview. The equipment list is told of the removal
	 * in both cases.
	 */
	@Override
	protected void removeItem(int index) {
		smithyItems.remove(index);
		if (index == 0) {
			initValue();
		} else {
			reqAppend(false);
		}
		equipListDel(index);
	}

}

/*
 * Runs the smithy's equipment-strengthening screen, with four slots: the item to strengthen at 0,
 * two stones at 1 and 2, and a protective charm at 3. Items enter the slots from the equipment
 * list, slot taps or purchase dialogs, and each change sends a success-rate request (packet 240).
 * The strengthen button sends packet 241. Server replies arrive as flags on itemHandler that
 * doing() polls every frame; each flag is cleared before it is handled, so each reply is handled
 * once. callback() routes UI events, and clean() releases the images.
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
import com.evrabex.data.role.HeroData;
import com.evrabex.data.store.StoreItemVo;
import com.evrabex.game.user.smithy.ItemSimple;
import com.evrabex.game.user.smithy.Smithy;
import com.evrabex.game.user.smithy.euqip.EquipList;
import com.evrabex.game.user.smithy.euqip.StrengthEquipList;
import com.evrabex.game.user.smithy.popbox.HelpBox;
import com.evrabex.game.user.smithy.popbox.SmithyBuyItem;
import com.evrabex.net.Packet;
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

public class StrengthFunction extends SmithyFunction {
	/**
	 * These values mark what the last quick-buy purchased, so the buy-complete branch in doing()
	 * knows which catalog item to pull from the bag into a slot.
	 */
	private static final byte BUY_TYPE_STRENGTH = 1;
	private static final byte BUY_TYPE_LUCKY = 2;
	private static final byte BUY_TYPE_NULL = -1;
	// 组件
	// 图片
	private Image imgStrGiftBag;
	private Image imgStrengthRate;
	private Image imgStrengthRateBg;
	private Image imgStrSucIco;
	private Image imgSelectBg;
	private Image imgStrEver;
	private Image imgStrPer;

	protected AnimiPlayer playerStrPer;

	/**
	 * True while the success-rate change animation plays; doing() clears it when playerStrPer
	 * reaches its last frame.
	 */
	private boolean sucPerChange;
	// 变量
	private int[] selectStone;
	/**
	 * Whole-number percentage from the last rate reply, 0 to 100; it drives the gauge height and
	 * the widget crop width.
	 */
	private int successTotalRate; // 成功率
	private int strengthGold; // 强化费用
	private SmithyBuyItem buyItemBox;
	/**
	 * Auto-repeat toggle (button 3); nextReq() resends a strengthen while it is set, and an
	 * insufficient-gold check clears it.
	 */
	private boolean isStrengthNext;
	private int step;
	private ItemValue tempItem;
	/**
	 * Holds a BUY_TYPE_* value between opening a quick-buy dialog and handling the purchase reply;
	 * it starts at -1, which equals BUY_TYPE_NULL.
	 */
	private byte butStoneType;

	public StrengthFunction(Smithy smithy) {
		super(smithy);
		// Four slots, matching the four itemBtns rectangles added below in the same order.
		smithyItems = new ItemsArray((short) 4, true);
		imgStrGiftBag = ImagesUtil.createImage(R.drawable.smithy_str_gifts);
		imgStrengthRate = ImagesUtil.createImage(R.drawable.str_suc_rate);
		imgStrengthRateBg = ImagesUtil.createImage(R.drawable.smithy_str_suc_bg);
		imgStrSucIco = ImagesUtil.createImage(R.drawable.smithy_suc_rate);
		imgSelectBg = ImagesUtil.createImage(R.drawable.smithy_select_bg);
		imgStrEver = ImagesUtil.createImage(R.drawable.smithy_str_ever);
		imgStrPer = ImagesUtil.createImage("user/strength", "str_per");
		// The animation shares imgStrPer, so clean() recycling that image also ends this player's
		// usable life.
		playerStrPer = new AnimiPlayer(new AnimiInfo2("/user/strength/str_per"), imgStrPer);
		playerStrPer.setDuration(2);
		// Slot 0's rectangle centre is (210, 231), which draw() uses to place the player and
		// addEquipItem() uses as a fly target.
		itemBtns.addItem(160, 183, 100, 97); // 主物品按钮
		itemBtns.addItem(305, 142, 60, 60); // 石头 1
		itemBtns.addItem(305, 282, 60, 60); // 石头 2
		itemBtns.addItem(300, 243, 82, 82, false); // 保护符
		smithyEquipList = new StrengthEquipList(smithy);
		smithyEquipList.setEventCallback(this);
		itemBtns.setIAbsoluteLayoutItem(new IAbsoluteLayoutItem() {
			@Override
			public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean pressed) {
				// Rows 0 and 1 form the tip under stone slot 1, and row 2 the tip under stone slot
				// 2.
				String[] strings = Strings.getStringArray(R.array.smithy_strength_tips);
				if (index == 0) {
					HighGraphics.drawImage(g, imgItemBg, x + w / 2, y + h / 2, Graphics.VCENTER | Graphics.HCENTER);
				} else {
					// The sprite holds two 82-px-wide frames: the column at x 82 when pressed, x 0
					// otherwise.
					HighGraphics.drawImage(g, imgItemSelectedBg, x + w / 2, y + h / 2, pressed ? 82 : 0, 0, 82, 82,
							Graphics.VCENTER | Graphics.HCENTER);
				}
				ItemValue itemValue = smithyItems.getByIndex(index);
				if (itemValue != null) {
					itemValue.draw(g, x + w / 2, y + h / 2, true);
					// Counts are shown only on stone and charm slots; a count of -1 hides the
					// label.
					if (itemValue.getCount() > -1 && index > 0) {
						HighGraphics.drawString(g, itemValue.getCount() + "", x + w - 15, y + h - 23, Graphics.HCENTER,
								0xffffff);
					}
					// The bind badge uses a different crop of the same sprite for English (54x19)
					// than for other regions (20x82).
					if (itemValue.getItemBase().isBind()) {
						if (Region.isEn()) {
							HighGraphics.drawImage(g, imgItemSelectedBg, x + w / 2 - 29, y + h / 2 + 29, 248, 58, 54,
									19, Graphics.LEFT | Graphics.BOTTOM);
						} else {
							HighGraphics.drawImage(g, imgItemSelectedBg, x + w / 2 - 29, y + h / 2 + 29, 280, 0, 20,
									82, Graphics.LEFT | Graphics.BOTTOM);
						}
					}
				}
				if (index == 0) {
					if (itemValue != null) {
						g.setTextBold(true);
						HighGraphics.drawString(g, itemValue.getItemBase().getName(), x + w / 2, y + h, Graphics.HCENTER,
								0xffffff);
						byte strLv = itemValue.getItemBase().getStrengthLevel();
						if (strLv > 0) {
							// The "+level" text starts 3 px past the right edge of the centred
							// name, so its x is centre plus half the name width plus 3.
							HighGraphics.drawString(g, "+" + strLv, x + w / 2
									+ SimpleUtil.getStringLength(itemValue.getItemBase().getName(), SimpleUtil.SMALL_FONT)
									/ 2 + 3, y + h, 0xfd4f12);
						}
						g.setTextBold(false);
					}
				} else if (index == 1) {
					g.setFont(SimpleUtil.SSMALL_FONT);
					if (itemValue == null) {
						g.setTextBold(true);
						MultiText mt = MultiText.parse(Strings.getString(R.string.smithy_stone_strength),
								SimpleUtil.SSMALL_FONT, 48);
						int length = mt.getLineCount();
						for (int i = 0; i < length; i++) {
							// Lines sit 16 px apart around the slot centre: with 2 lines the
							// offsets are -(2-0)*8 = -16 and -(2-2)*8 = 0.
							HighGraphics.drawString(g, mt.getPartText(i), x + w / 2, y + h / 2 - (length - i * 2) * 8,
									Graphics.HCENTER, 0x7EB8);
						}
						g.setTextBold(false);
					}
					if (Region.isEn()) {
						// The English tip box is half as wide as the first tip string plus 24 px,
						// so the combined text wraps onto several lines.
						final int DEFAULT_WIDTH = (SimpleUtil.getStringLength(strings[0], SimpleUtil.SSMALL_FONT) + 24) / 2;
						MultiText mt = MultiText.parse(strings[0] + strings[1], SimpleUtil.SSMALL_FONT, DEFAULT_WIDTH);
						// 绘制背景
						ImagesUtil.drawFillImage(g, imgSmithyLine3, x + w / 2 - (DEFAULT_WIDTH + 10) / 2, y + h + 1,
								DEFAULT_WIDTH + 10, 30, 0, 0, 15, 30, 15, 0, 15, 30);
						ImagesUtil.drawFillImage(g, imgSmithyLine3, x + w / 2 - (DEFAULT_WIDTH + 10) / 2,
								y + h + 1 + 30, DEFAULT_WIDTH + 10, 10, 0, 10, 15, 10, 15, 10, 15, 10);
						ImagesUtil.drawFillImage(g, imgSmithyLine3, x + w / 2 - (DEFAULT_WIDTH + 10) / 2,
								y + h + 1 + 40, DEFAULT_WIDTH + 10, 25, 0, 10, 15, 25, 15, 10, 15, 25);
						// 绘制文字
						HighGraphics.clipGame(g);
						mt.draw(g, x + w / 2 - (DEFAULT_WIDTH + 10) / 2 + 5, y + h + 2 + 3, 13, 0x92F5FE);
					} else {
						final int DEFAULT_WIDTH = SimpleUtil.getStringLength(strings[0], SimpleUtil.SSMALL_FONT) + 16;
						// 绘制背景
						ImagesUtil.drawFillImage(g, imgSmithyLine3, x + w / 2 - DEFAULT_WIDTH / 2, y + h + 1,
								DEFAULT_WIDTH, 35, 0, 0, 15, 35, 15, 0, 15, 35);
						// 绘制文字
						HighGraphics.drawString(g, strings[0], x + w / 2, y + h + 2 + 1, Graphics.HCENTER, 0x92F5FE);
						HighGraphics.drawString(g, strings[1], x + w / 2, y + h + 2 + 17, Graphics.HCENTER, 0x73F3FE);
					}
					// Font is reset to SMALL_FONT, because the other renderer branches and later
					// drawing assume it.
					g.setFont(SimpleUtil.SMALL_FONT);
				} else if (index == 2) {
					g.setFont(SimpleUtil.SSMALL_FONT);
					if (itemValue == null) {
						g.setTextBold(true);
						MultiText mt = MultiText.parse(Strings.getString(R.string.smithy_stone_hammer),
								SimpleUtil.SSMALL_FONT, 48);
						int length = mt.getLineCount();
						for (int i = 0; i < length; i++) {
							HighGraphics.drawString(g, mt.getPartText(i), x + w / 2, y + h / 2 - (length - i * 2) * 8,
									Graphics.HCENTER, 0x7EB8);
						}
						g.setTextBold(false);
					}
					if (Region.isEn()) {
						// The English box is sized from the text plus 10 px, and the text is
						// wrapped to that width.
						final int DEFAULT_WIDTH = SimpleUtil.getStringLength(strings[2], SimpleUtil.SSMALL_FONT) + 10;
						MultiText mt = MultiText.parse(strings[2], SimpleUtil.SSMALL_FONT, DEFAULT_WIDTH);
						// 绘制背景
						ImagesUtil.drawFillImage(g, imgSmithyLine2, x + w / 2 - DEFAULT_WIDTH / 2, y + h + 2,
								DEFAULT_WIDTH, 18, 0, 0, 15, 18, 15, 0, 15, 18);
						// 绘制文字
						HighGraphics.clipGame(g);
						mt.draw(g, x + w / 2 - DEFAULT_WIDTH / 2 + 2, y + h + 2 + 1, 10, 0x5DD3E5);
					} else {
						final int DEFAULT_WIDTH = SimpleUtil.getStringLength(strings[2], SimpleUtil.SSMALL_FONT) + 16;
						// 绘制背景
						ImagesUtil.drawFillImage(g, imgSmithyLine2, x + w / 2 - DEFAULT_WIDTH / 2, y + h + 2,
								DEFAULT_WIDTH, 18, 0, 0, 15, 18, 15, 0, 15, 18);
						// 绘制文字
						HighGraphics.drawString(g, strings[2], x + w / 2, y + h + 2 + 1, Graphics.HCENTER, 0x5DD3E5);
					}
					g.setFont(SimpleUtil.SMALL_FONT);
				}
			}
		});
		// Button indexes 0 to 5 here match the cases in callback() and in drawLayoutItem().
		btnLayout.addItem(164, 350, 89, 44); // 强化按钮
		btnLayout.addItem(302, 364, 65, 32); // 帮助
		btnLayout.addItem(34, 335, 90, 48); // 购物车按钮
		btnLayout.addItem(119, 309, 60, 29); // 快速强化

		btnLayout.addItem(301, 104, 70, 34);
		// The lock button is the only one added with the extra false flag.
		btnLayout.addItem(301, 246, 70, 34, false); // 锁定

		// Rate, gold and stone selection start zeroed, as if slot 0 had just been cleared.
		initValue();
		sucPerChange = false;
		msgTips = Strings.getStringArray(R.array.smithy_strength_msg);
		butStoneType = -1;
	}

	@Override
	protected int getIndexByItemValue(ItemValue itemValue) {
		int index = -1;
		switch (smithyEquipList.getTypeByItemValue(itemValue)) {
		case 0:
			index = 0;
			break;
		case 1:
			index = 1;
			break;
		case 2:
			index = 2;
			break;
		}
		return index;
	}

	@Override
	protected void initEquipList() {
		// After the base list setup, the first preselected item from EquipList is appended into
		// the slots.
		super.initEquipList();
		smithyItems.append(EquipList.getSelItems()[0]);
	}

	private void initValue() {
		// Resets the derived state that depends on slot 0; removeItem(0) relies on this.
		successTotalRate = 0;
		cleanSucRates();
		strengthGold = 0;
		selectStone = new int[2];
		selectStone[0] = -1;
		selectStone[1] = -1;
	}

	/**
	 * 还原石头
	 */
	private void initStone() {
		for (int i = 0; i < smithyItems.getSize(); i++) {
			ItemValue itemValue = smithyItems.getByIndex(i);
			if (i == 0) {
				if (itemValue != null) {
					itemValue = smithyEquipList.resumeItemValue(itemValue);
					if (itemValue == null) {
						// removeItem(0) also resets rate and gold and sends a new rate request,
						// which ends early because slot 0 is now empty.
						removeItem(0);
					} else {
						smithyItems.replaceByIndex(i, itemValue);
						equipListAdded(i, itemValue);
					}
				}
			} else {
				if (itemValue != null) {
					itemValue = BagItems.getInstance().getByKey(itemValue.getKey());
					smithyItems.replaceByIndex(i, itemValue);
				}
			}
		}
	}

	private boolean isUseShouHu() {
		Debug.i("StrengthFunction " + " step 3=" + step);
		// Requires slot 0 to be filled; the only caller runs after isCanStrengthen(), which
		// rejects an empty slot 0. The result is true when the level is at most 30 or a charm sits
		// in slot 3.
		return smithyItems.getByIndex(0).getItemBase().getStrengthLevel() <= 30 || smithyItems.getByIndex(3) != null;
	}

	/**
	 * 判断是否可以强化
	 */
	private boolean isCanStrengthen(boolean isShowMessage) {
		for (int i = 0; i < smithyItems.getSize(); i++) {
			ItemValue itemValue = smithyItems.getByIndex(i);
			if (i == 0) {
				if (itemValue == null) {
					if (isShowMessage) {
						MessageManager.getInstance().addMessageItem(new MessageItem(msgTips[0]));
					}
					return false;
				}
				if (itemValue.getItemBase().getStrengthLevel() >= 12) {
					if (isShowMessage) {
						MessageManager.getInstance().addMessageItem(new MessageItem(msgTips[1]));
					}
					return false;
				}
				if (strengthGold > HeroData.getInstance().gold) {
					if (isShowMessage) {
						MessageManager.getInstance().addMessageItem(new MessageItem(msgTips[2]));
					}
					// Running out of gold also switches off auto-repeat, so nextReq() stops
					// resending.
					isStrengthNext = false;
					return false;
				}
			} else if (i == 1) {
				if (itemValue == null || itemValue.getCount() == 0) {
					if (isShowMessage) {
						MessageManager.getInstance().addMessageItem(new MessageItem(msgTips[3]));
					}
					return false;
				}
			} else if (i == 2) {
				if (itemValue != null) {
					if (checkLianBaoLevel(smithyItems.getByIndex(0), itemValue) == false) {
						if (isShowMessage) {
							MessageManager.getInstance().addMessageItem(new MessageItem(msgTips[5]));
						}
						return false;
					}
				}
			}
		}
		return true;
	}

	private boolean checkLianBaoLevel(ItemValue weapons, ItemValue stone) {
		// With no item in slot 0 there is nothing to compare, so any stone is accepted.
		if (weapons == null) {
			return true;
		}
		// The item's current level must not exceed the cap looked up for this stone's id; for
		// example, a cap of 6 rejects a +7 item.
		return weapons.getItemBase().getStrengthLevel() <= StrengthEquipList.getLianBaoLevelByQuality(stone
				.getItemBase().getId());
	}

	/**
	 * 强化
	 */
	private void reqStrengthenEquip(boolean direct) {
		if (isCanStrengthen(true)) {
			if (direct) {
				// 强化
				reqStrength();
			} else {
				if (isUseShouHu()) {
					reqStrength();
				} else {
					mb = new MessageBox();
					mb.initQuery(msgTips[4]);
					activity.show(new TipActivity(mb, this));
				}
			}
		}
	}

	private void reqStrength() {
		// The waiting overlay stays up until doing() sees equipStrengthEnable and cancels it.
		WaitingShow.show();
		activity.setGuideFinish(0);
		Packet send = new Packet(241);
		// Packet layout per slot: an empty slot or a zero-count stack becomes short -1; otherwise
		// slot 0 writes its equipped flag before its key. isCanStrengthen() guarantees slot 0 is
		// present, so the flag is always written.
		for (int i = 0; i < smithyItems.getMaxCount(); i++) {
			ItemValue itemValue = smithyItems.getByIndex(i);
			if (itemValue == null || itemValue.getCount() == 0) {
				send.enter((short) -1);
			} else {
				if (i == 0) {
					send.enter(itemValue.isEquiped());
				}
				send.enter(itemValue.getKey());
			}
		}
		itemHandler.send(send);
	}

	private void sucBuyLibao() {
		// After a gift purchase, catalog type 0 entry 2 is looked up in the bag and placed without
		// the fly animation.
		ItemValue itemValue = getItemFromBag(ItemSimple.getInstance().getItemsArrayByType(0).getByIndex(2));
		if (itemValue != null) {
			addEquipItem(itemValue, false);
		}
		itemValue = getItemFromBag(ItemSimple.getInstance().getItemsArrayByType(1).getByIndex(1));
		if (itemValue != null) {
		}
		itemValue = getItemFromBag(ItemSimple.getInstance().getItemsArrayByType(2).getByIndex(0));
		if (itemValue != null) {
		}
	}

	private void reqSuccessRate() {
		// With no item, the item at the 12 cap, or no usable stone 1, there is nothing to price:
		// the rate and sub-rates are zeroed locally and no packet is sent.
		if (smithyItems.getByIndex(0) == null || smithyItems.getByIndex(0).getItemBase().getStrengthLevel() >= 12
				|| smithyItems.getByIndex(1) == null || smithyItems.getByIndex(1).getCount() <= 0) {
			successTotalRate = 0;
			cleanSucRates();
			return;
		}
		Packet send = new Packet(240);
		send.setOption((byte) 0);
		// Only slots 0 to 2 are sent; the charm does not affect this request. Slot 1 is non-null
		// because of the guard above, so only slot 2 can write -1.
		for (int i = 0; i < 3; i++) {
			if (i == 0) {
				send.enter(smithyItems.getByIndex(i).isEquiped());
			}
			if (smithyItems.getByIndex(i) == null) {
				send.enter((short) -1);
			} else {
				send.enter(smithyItems.getByIndex(i).getKey());
			}
		}
		itemHandler.send(send);
	}

	@Override
	protected void addEquipItem(ItemValue itemValue) {
		addEquipItem(itemValue, true);
	}

	protected void addEquipItem(ItemValue itemValue, boolean anim) {
		if (itemValue == null) {
			return;
		}
		// Items already at level 12 are refused with tip 1 before any slot changes.
		if (itemValue.getItemBase().getStrengthLevel() >= 12) {
			MessageManager.getInstance().addMessageItem(new MessageItem(msgTips[1]));
			return;
		}
		int index = getIndexByItemValue(itemValue);
		if (index < 0) {
			return;
		}
		// Stone 2 is checked against the item currently in slot 0, so adding the item first and
		// then the stone enforces the cap.
		if (index == 2 && checkLianBaoLevel(smithyItems.getByIndex(0), itemValue) == false) {
			MessageManager.getInstance().addMessageItem(new MessageItem(msgTips[5]));
			return;
		}
		Debug.i("StrengthFunction " + " index=" + index + "  iv.name" + itemValue.getItemBase().getName());
		// Filling the slot that was waiting for a selection ends that selection and clears the
		// list's type filter.
		if (index == selectedBtnIndex) {
			selectedBtnIndex = -1;
			smithyEquipList.cleanSelectType();
		}
		if (anim) {
			// 移动动画
			Rectangle rect = itemBtns.getRectangle(index);
			// The fly target is the slot centre; for slot 0 that is (160+50, 183+48) = (210, 231).
			flyDoing.addEndPoint(new Point(rect.x + rect.w / 2, rect.y + rect.h / 2));
			flyDoing.startFly();
			flyItem = itemValue;
		}
		smithyItems.replaceByIndex(index, itemValue);
		// 检查替换后费用消耗
		reqSuccessRate();
		equipListAdded(index, itemValue);
	}

	@Override
	protected void removeItem(int index) {
		smithyItems.remove(index);
		if (index == 0) {
			initValue();
		}
		equipListDel(index);
		reqSuccessRate();
	}

	@Override
	public void nextReq(boolean remind) {
		if (remind == false) {
			if (isStrengthNext) {
				if (isCanStrengthen(false)) {
					reqStrengthenEquip(true);
				}
			}
		}
	}

	@Override
	protected void callback(EventResult result, Object obj) {
		super.callback(result, obj);
		if (result.event == 0) {
			// mb serves both the protection query and the gift-purchase box. Value 10, the button
			// id given to the gift box in reqBuyLibao(), buys directly; any other value
			// strengthens directly.
			if (obj == mb) {
				mb.destroy();
				mb = null;
				if (result.value == 10) {
					reqBuyLibao(true);
				} else {
					reqStrengthenEquip(true);
				}
			} else {
				if (result.value > -1) {
					if (obj == btnLayout) {
						switch (result.value) {
						case 0: // 强化
							// step is reset here and only read by the log in isUseShouHu().
							step = 0;
							Debug.i("StrengthFunction " + " step 1=" + step);
							reqStrengthenEquip(false);
							break;
						case 1:
							helpBox = new MessageBox();
							helpBoxDraw = new HelpBox((byte) 1);
							helpBox.init(helpBoxDraw);
							helpBox.setTitleIcon(R.drawable.smithy_help_title_icon);
							activity.show(new TipActivity(helpBox, this));
							break;
						case 2: // 购物车
							reqBuyLibao(false);
							break;
						case 3:
							// Toggles auto-repeat; drawLayoutItem() case 3 shows the check mark
							// from this flag.
							isStrengthNext = !isStrengthNext;
							break;
						case 4:
							{
								// 快速补给
								ItemValue wusui = ItemSimple.getInstance().getItemsArrayByType(0).getByIndex(2);
								StoreItemVo storeItem = new StoreItemVo(wusui);
								storeItem.prices = new int[1][2];
								storeItem.prices[0][0] = 0;
								storeItem.prices[0][1] = wusui.getBuyPrice();
								butStoneType = BUY_TYPE_STRENGTH;
								activity.show(new TipActivity(new SmithyBuyItem(storeItem, this), this));
							}
							break;
						}
					} else if (obj == itemBtns) {
						if (result.value > -1) {
							// Tapping an empty slot arms it and filters the list to that slot's
							// type (slot 3 sets no filter); tapping a filled slot empties it.
							tempItem = smithyItems.getByIndex(result.value);
							if (tempItem == null) {
								selectedItemIndex = result.value;
								if (result.value == 0) {
									smithyEquipList.setMaySelectType((byte) 0);
								} else if (result.value == 1) {
									smithyEquipList.setMaySelectType((byte) 1);
								} else if (result.value == 2) {
									smithyEquipList.setMaySelectType((byte) 2);
								}
							} else {
								removeItem(result.value);
							}
						}
						tempItem = null;
					} else if (obj == selectBox) {
						if (result.value > -1) {
							// The chosen row replaces the slot recorded in selectStone[0], and the
							// pair then returns to -1.
							selectStone[1] = result.value;
							tempItem = selectBox.getItems().getByIndex(selectStone[1]);
							smithyItems.replaceByIndex(selectStone[0], tempItem);
							reqSuccessRate();
							selectStone[0] = -1;
							selectStone[1] = -1;
							tempItem = null;
						}
						selectBox.destroy();
						selectBox = null;
					} else if (obj == stoneBox) {
						if (result.value > -1) {
							selectStone[1] = result.value;
							tempItem = stoneBox.items.getByIndex(selectStone[1]);
							// A stack with stock is placed and the box closes. An empty stack
							// opens a buy dialog instead and leaves the box open; the event-1
							// branch below closes it when that dialog finishes.
							if (tempItem.getCount() > 0) {
								smithyItems.replaceByIndex(selectStone[0], tempItem);
								reqSuccessRate();
								selectStone[0] = -1;
								selectStone[1] = -1;
								stoneBox.destroy();
								stoneBox = null;
							} else {
								StoreItemVo storeItem = new StoreItemVo(tempItem);
								storeItem.prices = new int[1][2];
								storeItem.prices[0][0] = 0;
								storeItem.prices[0][1] = tempItem.getBuyPrice();
								buyItemBox = new SmithyBuyItem(storeItem, this);
								activity.show(new TipActivity(buyItemBox, this));
							}
							tempItem = null;
						}
					} else if (obj == smithyEquipList) {
						// Records the row, then adds the row's item; addEquipItem() decides the
						// slot from the item's type.
						selectedItemIndex = result.value;
						if (smithyEquipList.getItemArray().getByIndex(result.value) != null) {
							addEquipItem(smithyEquipList.getItemArray().getByIndex(result.value));
						}
					} else if (obj == itemBox) {
						// Only value 56 from itemBox acts here: it takes the main item out of slot
						// 0 and closes the box.
						if (result.value == 56) {
							removeItem(0);
							itemBox.destroy();
							itemBox = null;
						}
					}
				}
			}
		} else if (result.event == 1) {
			// Event 1 from the stone buy dialog closes the stone box behind it.
			if (obj == buyItemBox) {
				if (stoneBox != null) {
					stoneBox.destroy();
					stoneBox = null;
				}
			}
		}
	}

	@Override
	public void drawContent(Graphics g) {
		// Gold cost comes from the latest rate or cost reply.
		drawGold(g, 36, 260, strengthGold);
		drawSucRate(g, 21, 107, 154, 134);
		if (Region.isEn()) {
			// The title is cropped from a shared text sheet, with a different rectangle for
			// English.
			HighGraphics.drawImage(g, imgSmithyTitleTexts, 210, 89, 81, 55, 81, 44, Graphics.HCENTER);
		} else {
			HighGraphics.drawImage(g, imgSmithyTitleTexts, 210, 89, 0, 52, 98, 26, Graphics.HCENTER);
		}
	}

	private void drawSucRate(Graphics g, int x, int y, int w, int h) {
		int centerX = x + 75;
		HighGraphics.drawImage(g, imgStrengthRateBg, x, y);
		if (Region.isEn()) {
			HighGraphics.drawImage(g, imgStrSucIco, centerX, y, Graphics.HCENTER);
		} else {
			HighGraphics.drawImage(g, imgStrSucIco, centerX, y + 6, Graphics.HCENTER);
		}
		// The gauge is 62 px tall, so 50% gives (int)(50*62/100.0) = 31 px of fill.
		int height = (int) (successTotalRate * 62 / 100.0);
		// Fill grows upward: it is drawn from source row 62-height at y+32+62-height; at 50% that
		// is source row 31 drawn at y+63. The frame at x 62 of the same sheet is drawn over it
		// next.
		HighGraphics.drawImage(g, imgStrengthRate, x + 44, y + 32 + 62 - height, 0, 62 - height, 62, height);
		HighGraphics.drawImage(g, imgStrengthRate, x + 44, y + 32, 62, 0, 62, 62);

		g.setTextBold(true);
		UIUtil.drawTraceString(g, successTotalRate + "%", 0, centerX, y + 32 + 21, 0xFFFFFF, 0x375D, 3);
		g.setTextBold(false);
		String[] desc = Strings.getStringArray(R.array.smithy_success_rate);
		// 各项成功率
		g.setFont(SimpleUtil.SSMALL_FONT);
		HighGraphics.drawString(g, desc[0], x + 23, y + 57, Graphics.HCENTER, 0x92F5FE);
		// sucRates entries 1 to 4 are the component rates placed around the gauge; entry 0 is the
		// total copied into successTotalRate.
		HighGraphics.drawString(g, sucRates[1] + "%", x + 25, y + 57 + 16, Graphics.HCENTER, 0x84FF0C);
		HighGraphics.drawString(g, desc[1], x + 47, y + 97, Graphics.HCENTER, 0x92F5FE);
		HighGraphics.drawString(g, sucRates[2] + "%", x + 49, y + 97 + 16, Graphics.HCENTER, 0x84FF0C);
		HighGraphics.drawString(g, desc[2], x + 103, y + 97, Graphics.HCENTER, 0x92F5FE);
		HighGraphics.drawString(g, sucRates[3] + "%", x + 103, y + 97 + 16, Graphics.HCENTER, 0x84FF0C);
		HighGraphics.drawString(g, desc[3], x + 128, y + 57, Graphics.HCENTER, 0x92F5FE);
		HighGraphics.drawString(g, sucRates[4] + "%", x + 126, y + 57 + 16, Graphics.HCENTER, 0x84FF0C);
		g.setFont(SimpleUtil.SMALL_FONT);
		if (sucPerChange) {
			playerStrPer.draw(g, centerX, y + 63);
		}
	}

	@Override
	public void doing() {
		super.doing();
		if (sucPerChange) {
			// The animation plays once per rate change and stops on its last frame.
			playerStrPer.nextFrame();
			if (playerStrPer.isLastFrame()) {
				sucPerChange = false;
			}
		}
		if (itemHandler.equipStrengthEnable) {
			itemHandler.equipStrengthEnable = false;
			// Option 1 means success; any other value is handled as failure, with its own sound
			// and flag value 2.
			if (itemHandler.equipStrengthOption == 1) {
				Debug.i("Strength." + "强化成功");
				SoundManager.getInstance().playEffect(R.raw.sfx_203);
				flag = 1;
				time = 0;
			} else {
				Debug.i("Strength." + "强化失败");
				SoundManager.getInstance().playEffect(R.raw.sfx_204);
				flag = 2;
				time = 0;
			}
			// The list and slots are refreshed from inventory before the icon check, so
			// checkIsStrLv6() reads the new level.
			smithyEquipList.resume();
			initStone();
			if (itemHandler.equipStrengthOption == 1 && smithyItems.getByIndex(0) != null) {
				checkIsStrLv6();
			}
			if (smithyItems.getByIndex(0) != null) {
				Debug.i("Strength." + "强化等级=" + smithyItems.getByIndex(0).getItemBase().getStrengthLevel());
			}
			// The next attempt is re-priced after every strengthen reply, including the +12 case
			// where the request ends early and zeroes the rate.
			reqSuccessRate();
			WaitingShow.cancel();
		}
		if (itemHandler.equipStrengthProEnable) {
			itemHandler.equipStrengthProEnable = false;
			// The cost reply is ignored when slot 0 was emptied while the request was pending.
			if (smithyItems.getByIndex(0) != null) {
				strengthGold = itemHandler.strPay;
			}
		}
		if (itemHandler.strengthSuccessRateEnable) {
			itemHandler.strengthSuccessRateEnable = false;
			// The animation restarts only when the total actually changes, so a repeated identical
			// reply does not replay it.
			if (successTotalRate != sucRates[0]) {
				sucPerChange = true;
				Debug.i("StrengthFunction：" + "sucPerChange=" + sucPerChange);
				playerStrPer.setCurrentFrame(0);
			}
			successTotalRate = sucRates[0];
			// A zero total also clears the component rates.
			if (successTotalRate == 0) {
				cleanSucRates();
			}
			strengthGold = itemHandler.strengthGold;
		}
		if (itemHandler.giftBuyEnable) { // 购买装备礼包
			itemHandler.giftBuyEnable = false;
			WaitingShow.cancel();
			if (itemHandler.giftBuyOption == 0) {
				smithyEquipList.resume();
				sucBuyLibao();
			}
		}
		if (itemHandler.buyItemEnable) { // 购买道具
			itemHandler.buyItemEnable = false;
			WaitingShow.cancel();
			if (itemHandler.buyItemOption == 0) {
				smithyEquipList.resume();
				// Maps the pending quick-buy type to a catalog position: strength to type 0 entry
				// 2, lucky to type 1 entry 1, other values to type 0 entry 0. The result is placed
				// without animation, and the pending type is reset so later purchases are not
				// placed again.
				if (butStoneType != BUY_TYPE_NULL) {
					int type = 0;
					int index = 0;
					if (butStoneType == BUY_TYPE_STRENGTH) {
						type = 0;
						index = 2;
					} else if (butStoneType == BUY_TYPE_LUCKY) {
						type = 1;
						index = 1;
					} else {
						type = 0;
						index = 0;
					}
					addEquipItem(getItemFromBag(ItemSimple.getInstance().getItemsArrayByType(type).getByIndex(index)),
							false);
					butStoneType = BUY_TYPE_NULL;
				}
			}
		}
	}

	/**
	 * 强化到6、9、12级时更新武器或盾牌的图标
	 */
	private void checkIsStrLv6() {
		// Works on the live copy from equipped items or the bag, because the slot's ItemValue may
		// be a separate object.
		ItemValue itemValue = smithyItems.getByIndex(0);
		byte strLv = itemValue.getItemBase().getStrengthLevel();
		ItemValue temp = null;
		// Only levels 6, 9 and 12 trigger the refresh; other levels return at once.
		if (strLv == 6 || strLv == 9 || strLv == 12) {
			if (itemValue.isEquiped()) {
				temp = EquipedItems.getInstance().getByIndex(EquipedItems.getEquipDataKey(itemValue.getKey()));
			} else {
				temp = BagItems.getInstance().getByKey(itemValue.getKey());
			}
		} else {
			return;
		}
		if (temp == null) {
			return;
		}
		if (temp.getItemBase().isWeapon() || temp.getItemBase().isShield()) {
			temp.getItemBase().updateIcon();
			// For equipped items the hero's equip data key of kind 1 is also refreshed from the
			// updated item base.
			if(itemValue.isEquiped()){
				HeroData.getInstance().setEquipDataKey((byte)1, temp.getItemBase().getEquipKey());
			}
		}
	}

	@Override
	public void draw(Graphics g) {
		super.draw(g);
		drawFlyItem(g);
		Rectangle rect = itemBtns.getRectangle(0);
		// The player is centred on slot 0, at (210, 231).
		drawPlayer(g, rect.x + rect.w / 2, rect.y + rect.h / 2);
	}

	@Override
	protected void drawGuide(Graphics g) {
		// The guide points at the first step still missing: the equipment list when slot 0 is
		// empty, then the top centre of stone slot 1 at (335, 142), then the strengthen button's
		// top centre at (208, 350).
		if (smithyItems.getByIndex(0) == null) {
			activity.drawGuide(g, 7, 478, 120);
		} else if (smithyItems.getByIndex(1) == null) {
			activity.drawGuide(g, 1, itemBtns.getRectangle(1).x + itemBtns.getRectangle(1).w / 2,
					itemBtns.getRectangle(1).y);
		} else {
			activity.drawGuide(g, 2, btnLayout.getRectangle(0).x + btnLayout.getRectangle(0).w / 2,
					btnLayout.getRectangle(0).y);
		}
	}

	private void reqBuyLibao(boolean plus) {
		// The gift is catalog type 4 entry 0; if the catalog has none, the button does nothing.
		ItemValue temp = ItemSimple.getInstance().getItemsArrayByType(4).getByIndex(0);
		if (temp != null) {
			if (plus) {// 直接购买
				itemHandler.reqBuyGiftItem(temp.getBuyId());
			} else {
				mb = new MessageBox();
				// The confirm box uses button id 10, which callback() turns into
				// reqBuyLibao(true).
				mb.init(String.format(Strings.getString(R.string.smithy_buy_gift), temp.getBuyPrice(), temp
						.getItemBase().getName()), 0xf6ff, (byte) 10, (byte) -2);
				activity.show(new TipActivity(mb, this));
			}
		}
	}

	@Override
	public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean pressed) {
		switch (index) {
		case 0:
			HighGraphics.drawImage(g, imgBtnSmithyBg2, x + w / 2, y + h / 2, Graphics.VCENTER | Graphics.HCENTER);
			// The sprite sheet stacks normal and pressed states; the pressed state uses the lower
			// half.
			HighGraphics.drawImage(g, imgBtn2tRosy, x + w / 2, y + h / 2, 0, pressed ? imgBtn2tRosy.getHeight() / 2 : 0,
					imgBtn2tRosy.getWidth(), imgBtn2tRosy.getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);

			smithyBtnModules.drawModule(g, x + w / 2, y + h / 2, pressed ? 1 : 0, Graphics.VCENTER | Graphics.HCENTER);
			break;
		case 1:
			HighGraphics.drawImage(g, imgBtnSmithyBg1, x + w / 2, y + h / 2, Graphics.VCENTER | Graphics.HCENTER);
			HighGraphics.drawImage(g, imgBtns2ty, x + w / 2, y + h / 2, 0, pressed ? imgBtns2ty.getHeight() / 2 : 0,
					imgBtns2ty.getWidth(), imgBtns2ty.getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
			smithyBtnModules.drawModule(g, x + w / 2, y + h / 2, pressed ? 9 : 8, Graphics.VCENTER
					| Graphics.HCENTER);
			break;
		case 2: // 购物车
			// The gift image is cropped to the button's own width and height.
			HighGraphics.drawImage(g, imgStrGiftBag, x, y, 0, 0, w, h);
			break;
		case 3:
			// The empty box (left 30x29 frame) is always drawn, and the checked frame at x 30 is
			// laid over it while auto-repeat is on.
			HighGraphics.drawImage(g, imgSelectBg, x, y, 0, 0, 30, 29);
			if (isStrengthNext) {
				HighGraphics.drawImage(g, imgSelectBg, x, y, 30, 0, 30, 29);
			}
			if (Region.isEn()) {
				HighGraphics.drawImage(g, imgStrEver, x + 30, y);
			} else {
				HighGraphics.drawImage(g, imgStrEver, x + 30, y + 7);
			}
			break;
		case 4: // 快速补给
			// Buttons 4 and 5 are drawn identically.
			HighGraphics.drawImage(g, imgBtnSmithyBuy, x + w / 2, y + h / 2, 0, pressed ? h : 0, w, h, Graphics.VCENTER
					| Graphics.HCENTER);
			HighGraphics.drawImage(g, imgSmithyIcons, x + 16, y + h / 2, 30, 0, 30, 30, Graphics.VCENTER
					| Graphics.HCENTER);
			if (Region.isEn()) {
				HighGraphics.drawImage(g, imgSmithyTexts, x + 45, y + h / 2, 58, pressed ? 27 : 3, 33, 24,
						Graphics.VCENTER | Graphics.HCENTER);
			} else {
				HighGraphics.drawImage(g, imgSmithyTexts, x + 45, y + h / 2, 39, 0, 39, 22, Graphics.VCENTER
						| Graphics.HCENTER);
			}
			break;
		case 5: // 购买锁定符
			HighGraphics.drawImage(g, imgBtnSmithyBuy, x + w / 2, y + h / 2, 0, pressed ? h : 0, w, h, Graphics.VCENTER
					| Graphics.HCENTER);
			HighGraphics.drawImage(g, imgSmithyIcons, x + 16, y + h / 2, 30, 0, 30, 30, Graphics.VCENTER
					| Graphics.HCENTER);
			if (Region.isEn()) {
				HighGraphics.drawImage(g, imgSmithyTexts, x + 45, y + h / 2, 58, pressed ? 27 : 3, 33, 24,
						Graphics.VCENTER | Graphics.HCENTER);
			} else {
				HighGraphics.drawImage(g, imgSmithyTexts, x + 45, y + h / 2, 39, 0, 39, 22, Graphics.VCENTER
						| Graphics.HCENTER);
			}
			break;
		}
	}

	@Override
	public void drawUIEditor(Graphics g, short moduleId, int x, int y, short w, short h) {

	}

	@Override
	public void drawImageWidget(Graphics g, ImageWidget w, int x, int y) {
		// Widget key 2 is cropped to the success percentage of its width, for example clipW 120 at
		// 25% gives 30 px; its label stays centred on the full width.
		if (w.key == 2) {
			w.draw(g, x, y, w.scale, w.module.clipX, w.module.clipY, (int) (w.module.clipW * (successTotalRate * 1.0 / 100)), w.module.clipH, w.rotate);
			g.setFont(SimpleUtil.SSMALL_FONT);
			HighGraphics.drawString(g, successTotalRate + "%", x + w.module.clipW / 2, y - 1, Graphics.HCENTER, 0xffffff);
			g.setFont(SimpleUtil.SMALL_FONT);
		} else {
			w.draw(g, x, y, w.scale, w.module.clipX, w.module.clipY, w.module.clipW, w.module.clipH, w.rotate);
		}
	}

	@Override
	public void clean() {
		// After this every image and smithyItems are null, so no drawing or doing() call may
		// follow on this object.
		super.clean();
		imgStrGiftBag.recycle();
		imgStrGiftBag = null;
		imgStrengthRate.recycle();
		imgStrengthRate = null;
		imgStrPer.recycle();
		imgStrPer = null;
		imgStrengthRateBg.recycle();
		imgStrengthRateBg = null;
		imgStrSucIco.recycle();
		imgStrSucIco = null;
		imgSelectBg.recycle();
		imgSelectBg = null;
		imgStrEver.recycle();
		imgStrEver = null;
		smithyItems = null;
	}
}

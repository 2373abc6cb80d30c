/*
 * Runs the institute's item evolution screen, where the player picks an unequipped item, sees what
 * it can evolve into, and pays materials and gold to try it. Picking from the equipment list calls
 * addEquipItem, which clears the previous result and asks the shared item handler for evolution
 * info. The handler's replies come back through eventCallback, which copies the target item, gold
 * cost and material list into fields and then recounts the bag. The evolve button checks those
 * counts and the hero's gold before sending the evolution request. The two drawLayoutItem
 * implementations render the buttons and the item slots from this shared state.
 */
package com.evrabex.game.user.institute.funtion;

import com.dorvafen.platform.R;
import com.evrabex.common.EventResult;
import com.evrabex.common.Point;
import com.evrabex.common.Rectangle;
import com.evrabex.data.item.BagItems;
import com.evrabex.data.item.EvolutionItems;
import com.evrabex.data.item.ICheckItemValue;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.item.ItemsArray;
import com.evrabex.data.role.HeroData;
import com.evrabex.game.user.institute.Institution;
import com.evrabex.game.user.institute.euqip.EvolutionEuqipList;
import com.evrabex.game.user.smithy.popbox.HelpBox;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.ItemHandler;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.SoundManager;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.popbox.ItemInfoBox;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class EvolutionFuction extends InstituteFunction {

	private ItemsArray materialList;
	private int[] materialAmount;
	private ItemValue beginEvolutionItem;
	private int beginEvolutionItemAmount;
	private ItemValue destEvolutionItem;
	private int useGold;
	private Image imgSmithyIcos = ImagesUtil.createImage(R.drawable.ui_yj_jt);
	private Image imgAppendIcos = ImagesUtil.createImage(R.drawable.smithy_append_icos);
	private Image imgEvolutionText = ImagesUtil.createImage(R.drawable.ui_yj_jh);
	private Image imgEvolutionBg = ImagesUtil.createImage(R.drawable.ui_yj_dx);
	private Image imgEvolutionBtn = ImagesUtil.createImage(R.drawable.ui_yj_jha);
	private Image imgSuccessText = ImagesUtil.createImage(R.drawable.ui_yj_cg);
	private ItemHandler handler;

	/**
	 * Slot 0 holds the item to evolve, slot 1 the result, and slots 2 to 6 up to five materials;
	 * the three button regions are the evolve button, the help button and the success-rate label.
	 * Setting the handler's callback to this screen is what lets server replies reach
	 * eventCallback with obj equal to handler.
	 */
	public EvolutionFuction(Institution institution) {
		super(institution);

		// 物品按钮位置
		itemBtns.addItem(51, 101, 100, 97);
		itemBtns.addItem(228, 101, 100, 97);
		itemBtns.addItem(38, 215, 60, 60);
		itemBtns.addItem(108, 215, 60, 60);
		itemBtns.addItem(178, 215, 60, 60);
		itemBtns.addItem(248, 215, 60, 60);
		itemBtns.addItem(318, 215, 60, 60);
		itemBtns.setIAbsoluteLayoutItem(btnItem);
		itemBtns.setIEventCallback(this);

		// 按钮位置
		btnLayout.addItem(164, 356, 89, 44);
		btnLayout.addItem(311, 364, 65, 32);
		btnLayout.addItem(160, 326, 60, 60);
		equipList = new EvolutionEuqipList(institution);
		equipList.setEventCallback(this);
		boxes.loadBoxPop2();
		boxes.loadBoxQ4();
		handler = ConnPool.getItemHandler();
		handler.callback = this;
		msgTips = Strings.getStringArray(R.array.smithy_melting_msg);
	}

	/**
	 * Recounts what the bag holds against the current requirements, so it must run after
	 * materialList is filled from a reply. Nothing happens until an item is chosen.
	 */
	private void changeMaterialSize() {
		if (beginEvolutionItem != null) {
			ICheckItemValue check = new ICheckItemValue() {

				@Override
				public boolean checkItemValue(ItemValue itemValue) {
					return itemValue.getItemBase().getId() == beginEvolutionItem.getItemBase().getId();
				}
			};
			// This counts matching bag entries, not the sum of their counts, and compares only
			// item ids.
			beginEvolutionItemAmount = BagItems.getInstance().filter(check).getSize();
			materialAmount = new int[materialList.getSize()];
			for (int i = 0; i < materialList.getSize(); i++) {
				final int index = i;
				ICheckItemValue checkItemValue = new ICheckItemValue() {

					@Override
					public boolean checkItemValue(ItemValue itemValue) {
						// A material counts if its id matches and its strength level is at least
						// the required one, so a +3 copy satisfies a +2 requirement.
						return itemValue.getItemBase().getId() == materialList.getByIndex(index).getItemBase().getId()
						&& itemValue.getItemBase().getStrengthLevel() >= materialList.getByIndex(index).getItemBase().getStrengthLevel();
					}
				};
				ItemsArray filter = BagItems.getInstance().filter(checkItemValue);
				int size = 0;
				// Stacked entries are summed; for example, two matching stacks of 4 and 3 give 7.
				for (int j = 0; j < filter.getSize(); j++) {
					size += filter.getByIndex(j).getCount();
				}
				materialAmount[index] = size;
			}
		}
	}

	/**
	 * Returns true only when the bag holds enough copies of the chosen item and every material
	 * amount reaches its required count. An empty material array passes, and no chosen item also
	 * passes the first check.
	 */
	private boolean checkAmount() {
		boolean result = true;
		boolean is1 = false;
		if (beginEvolutionItem != null && beginEvolutionItemAmount < beginEvolutionItem.getCount()) {
			is1 = false;
		} else {
			is1 = true;
		}
		boolean is2 = true;
		int index = 0;
		for (int material : materialAmount) {
			int count = materialList.getByIndex(index).getCount();
			if (material < count) {
				is2 = false;
				break;
			} else {
				is2 = true;
			}
			index++;
		}
		if (is1 && is2) {
			result = true;
		} else {
			result = false;
		}
		return result;
	}

	private boolean isEmpty() {
		return beginEvolutionItem == null;
	}

	private void reqEvolutionHelp() {
		handler.reqEvolutionHelp();
	}

	/**
	 * Only items whose base is marked evolvable are sent to the server; other items just get a tip
	 * message.
	 */
	private void reqEvolutionInfo() {
		if (beginEvolutionItem.getItemBase().isEvolution()) {
			final short itemId = beginEvolutionItem.getItemBase().getId();
			handler.reqEvolutionInfo(itemId);
		} else {
			MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.institute_evolution_tip3)));
		}
	}

	/**
	 * Shows the "not enough" tip before the gold tip, so a player short on both sees only the
	 * material message. Without a target from the server, a non-evolvable item gets its own tip
	 * and any other case gets a general prompt.
	 */
	private void reqEvolutionItem() {
		if (beginEvolutionItem != null && destEvolutionItem != null) {
			if (!checkAmount()) {
				MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.institute_evolution_tip6)));
			} else if (beginEvolutionItem != null && useGold > HeroData.getInstance().gold) {
				MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getStringArray(R.array.smithy_strength_msg)[2]));
			} else {
				final short itemId = beginEvolutionItem.getItemBase().getId();
				handler.reqEvolutionItem(itemId);
			}
		} else if (beginEvolutionItem != null && !beginEvolutionItem.getItemBase().isEvolution()) {
			MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.institute_evolution_tip3)));
		} else {
			MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.institute_evolution_tip5)));
		}
	}

	/**
	 * 进化进阶描述
	 * 
	 * @param itemValue
	 */
	private void showItemBox(ItemValue itemValue) {
		if (itemValue != null) {
			ItemInfoBox itemBox = new ItemInfoBox(itemValue);
			itemBox.init((byte) 0);
			activity.show(new TipActivity(itemBox, this));
		}
	}

	@Override
	protected void addEquipItem(ItemValue itemValue) {
		useGold = 0;
		destEvolutionItem = null;
		materialList = null;
		handler.evolutionItems = null;
		beginEvolutionItemAmount = 0;
		if (isExisted(itemValue)) {
			return;
		}
		beginEvolutionItem = itemValue;
		reqEvolutionInfo();
		Rectangle r = itemBtns.getRectangle(0);
		// The fly animation ends near the centre of slot 0; with the rectangle (51, 101, 100, 97)
		// that is (51+50+30, 101+48+10) = (131, 159).
		flyDoing.addEndPoint(new Point(r.x + r.w / 2 + 30, r.y + r.h / 2 + 10));
		flyDoing.startFly();
		flyItem = itemValue;
		equipList.addSelItemIndex(0, itemValue);
	}

	@Override
	public void clean() {
		super.clean();
		imgEvolutionText.recycle();
		imgEvolutionText = null;
		imgEvolutionBg.recycle();
		imgEvolutionBg = null;
		imgSmithyIcos.recycle();
		imgSmithyIcos = null;
		imgAppendIcos.recycle();
		imgAppendIcos = null;
		imgEvolutionBtn.recycle();
		imgEvolutionBtn = null;
		imgSuccessText.recycle();
		imgSuccessText = null;
		boxes.destroyBoxPop2();
		boxes.destroyBoxQ4();
		cleanItemBox();
		handler.evolutionItems = null;
		WaitingShow.cancel();
	}

	@Override
	public void draw(Graphics g) {
		super.draw(g);
		Rectangle r = itemBtns.getRectangle(1);
		drawFlyItem(g);
		// The player figure is placed from the result slot's rectangle, (228+50+10, 101+48+10) =
		// (288, 159).
		drawPlayer(g, r.x + r.w / 2 + 10, r.y + r.h / 2 + 10);
	}

	@Override
	protected void drawContent(Graphics g) {
		HighGraphics.drawImage(g, imgEvolutionBg, 26, 106, 0, 0, 369, 178);
		HighGraphics.drawImage(g, imgSmithyIcos, 188, 130, 0, 0, 36, 64);
		// The gold shown here is the cost from the last info reply, or 0 when nothing is selected.
		drawGold(g, 32, 358, useGold);
	}

	@Override
	public void drawLayoutItem(Graphics g, int index, int x, int y, final int w, final int h, boolean isSel) {
		switch (index) {
		case 0:
			// Each button image is a strip of two frames stacked vertically; isSel picks a frame
			// by starting at half the image height, and the label image uses the opposite frame
			// order to its background.
			HighGraphics.drawImage(g, imgBtn2tRosy, x + w / 2, y + h / 2, 0, isSel ? imgBtn2tRosy.getHeight() / 2 : 0, imgBtn2tRosy
					.getWidth(), imgBtn2tRosy.getHeight() / 2, 3);
			HighGraphics.drawImage(g, imgEvolutionBtn, x + w / 2, y + h / 2, 0, isSel ? 0 : imgEvolutionBtn.getHeight() / 2,
					imgEvolutionBtn.getWidth(), imgEvolutionBtn.getHeight() / 2, 3);
			break;
		case 1:
			HighGraphics.drawImage(g, imgBtnSmithyBg1, x + w / 2,	y + h / 2, 3);
			HighGraphics.drawImage(g, imgBtns2ty, x + w / 2, y + h / 2, 0, isSel ? imgBtns2ty.getHeight() / 2 : 0, imgBtns2ty.getWidth(), imgBtns2ty
					.getHeight() / 2, 3);
			smithyBtnModules.drawModule(g, x + w / 2, y + h / 2, isSel ? 3 : 2, 3);
			break;
		case 2:
			if (materialList != null) {
				HighGraphics.drawImage(g, imgSuccessText, x - 3, y + 3, 0, 0, imgSuccessText.getWidth(), imgSuccessText.getHeight());
				// The success rate is shown only once a material list has arrived, read from the
				// handler's reply and drawn as an int followed by a percent sign.
				HighGraphics.drawString(g, (int)handler.evolutionItems.ratio + "%", x + 84, y, 1, 0x84ff0c);
			}
		default:
			break;
		}
	}

	public IAbsoluteLayoutItem btnItem = new IAbsoluteLayoutItem() {
		@Override
		public void drawLayoutItem(Graphics g, int index, int x, int y, final int w, final int h, boolean isSel) {
			g.setTextBold(true);
			switch (index) {
			case 0:
				HighGraphics.drawImage(g, imgItemBg, w / 2 + x - 20, h / 2 + y - 40);
				if (beginEvolutionItem != null) {
					beginEvolutionItem.draw(g, w / 2 + x + 30, h / 2 + y + 10, true);
					final byte level = beginEvolutionItem.getItemBase().getStrengthLevel();
					String name = beginEvolutionItem.getItemBase().getName()
							+ (level > 0 ? "+"+String.valueOf(level) : "");
					UIUtil.drawTraceString(g, name, 0, w / 2 + x + 30, h / 2 + y - 62, 0xc2f4ff, 0x13454, 1);
					if (beginEvolutionItem.getItemBase().isBind()) {
						HighGraphics.drawImage(g, imgItemSelectedBg, x + w / 2, h / 2 + y + 40, 280, 0, 20, 82, 36);
					}
					int size = beginEvolutionItemAmount;
					if (destEvolutionItem != null) {
						// The held/required count for the source item appears only once a target
						// is known, in red when the bag holds too few and in white otherwise.
						if (size < beginEvolutionItem.getCount()) {
							HighGraphics.drawString(g, size + "/" + beginEvolutionItem.getCount(), w / 2 + x + 40, h / 2 + y + 20, 3, 0xff0000);
						} else {
							HighGraphics.drawString(g, size + "/" + beginEvolutionItem.getCount(), w / 2 + x + 40, h / 2 + y + 20, 3, 0xffffff);
						}
					}
				} else {
					HighGraphics.drawImage(g, imgEvolutionText, x + w / 2, h / 2 + y + 20, 0, 26, 58, 23, 36);
				}
				break;
			case 1:
				HighGraphics.drawImage(g, imgItemBg, w / 2 + x - 40, h / 2 + y - 40);
				if (destEvolutionItem != null) {
					destEvolutionItem.draw(g, w / 2 + x + 10, h / 2 + y + 10, true);
					final byte level = destEvolutionItem.getItemBase().getStrengthLevel();
					String name = destEvolutionItem.getItemBase().getName()
							+ (level > 0 ? "+"+String.valueOf(level) : "");
					UIUtil.drawTraceString(g, name, 0, w / 2 + x + 15, h / 2 + y - 62, 0xc2f4ff, 0x13454, 1);
					if (destEvolutionItem.getItemBase().isBind()) {
						HighGraphics.drawImage(g, imgItemSelectedBg, w / 2 + x - 20, h / 2 + y + 40, 280, 0, 20, 82, 36);
					}
				} else {
					HighGraphics.drawImage(g, imgEvolutionText, w / 2 + x - 20, h / 2 + y + 20, 0, 0, 58, 23, 36);
				}
				break;
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
				HighGraphics.drawImage(g, imgItemSelectedBg, x + w / 2, y + h / 2, isSel ? 82 : 0, 0, 82, 82, 3);
				// Slot index minus 2 gives the material index, so slot 4 shows the third material;
				// slots past the list's size show the placeholder text.
				if (handler.evolutionItems != null && materialList != null && index - 2 < materialList.getSize()) {
					final ItemValue itemValue = materialList.getByIndex(index - 2);
					itemValue.draw(g, w / 2 + x, h / 2 + y, true);
					int size = materialAmount[index - 2];
					final byte level = itemValue.getItemBase().getStrengthLevel();
					if (level > 0) {
						UIUtil.drawTraceString(g, "+" + String.valueOf(level), 0, x + 15, y, 0xc2f4ff, 0x13454, 3);
					}
					if (size < itemValue.getCount()) {
						HighGraphics.drawString(g, size + "/" + itemValue.getCount(), w / 2 + x + 10, h / 2 + y + 10, 3, 0xff0000);
					} else {
						HighGraphics.drawString(g, size + "/" + itemValue.getCount(), w / 2 + x + 10, h / 2 + y + 10, 3, 0xffffff);
					}
				} else {
					g.setFont(SimpleUtil.SSMALL_FONT);
					HighGraphics.drawString(g, Strings.getString(R.string.smithy_material), x + w / 2, h / 2 + y - 10, 3,
							0x7eb8);
					g.setFont(SimpleUtil.SMALL_FONT);
				}
				break;
			}
			g.setTextBold(false);
		}
	};

	@Override
	public void eventCallback(EventResult data, Object obj) {
		super.eventCallback(data, obj);
		if (data.event == 0) {
			if (data.value > -1) {
				if (obj == btnLayout) {
					switch (data.value) {
					case 0:
						reqEvolutionItem();
						break;
					case 1:
						reqEvolutionHelp();
						break;
					default:
						break;
					}
				}
				// Slot clicks only act once an item is chosen: slot 0 removes it, slot 1 shows the
				// result's details and the material slots show each material's details.
				if (obj == itemBtns && !isEmpty()) {
					switch (data.value) {
					case 0:
						removeItem();
						break;
					case 1:
						showItemBox(destEvolutionItem);
						break;
					case 2:
					case 3:
					case 4:
					case 5:
					case 6:
						if (materialList != null) {
							showItemBox(materialList.getByIndex(data.value - 2));
						}
						break;
					default:
						break;
					}
				}
				if (obj == equipList) {
					addEquipItem(equipList.getItemArray().getByIndex(data.value));
				}
			} else {
				if (obj == btnLayout) {
					cleanItemBox();
				}
			}
		} else if (data.event == 1) {
			if (obj == itemBox) {
				cleanItemBox();
			}
		}
		// 进化信息返回
		if (data.event == 0 && obj == handler && data.value == 2) {
			EvolutionItems evolutionBeans = handler.evolutionItems;
			useGold = evolutionBeans.costGold;
			destEvolutionItem = evolutionBeans.destItem;
			materialList = evolutionBeans.materialList;
			changeMaterialSize();
		}
		// 进化成功 / 失败
		if (data.event == 0 && obj == handler && data.value == 0) {
			SoundManager.getInstance().playEffect(R.raw.sfx_203);
			changeMaterialSize();
			equipList.resume();
			flag = 1;
		} else if (data.event == 0 && obj == handler && data.value == 1) {
			SoundManager.getInstance().playEffect(R.raw.sfx_204);
			changeMaterialSize();
			equipList.resume();
			flag = 2;
		}
		// 帮助信息返回
		if (data.event == 0 && obj == handler && data.value == 8) {
			helpBox = new MessageBox();
			helpBoxDraw = new HelpBox((byte) 8);
			helpBox.init(helpBoxDraw);
			helpBox.setTitleIcon(R.drawable.smithy_help_title_icon);
			activity.show(new TipActivity(helpBox, this));
		}
	}

	@Override
	protected boolean isExisted(ItemValue itemValue) {
		// Equipped items are refused with a tip; returning true stops addEquipItem from selecting
		// the item.
		if (itemValue.isEquiped()) {
			MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.institute_evolution_tip4)));
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Removes the entry at selectedItemIndex from the list and clears the chosen item, target,
	 * cost and materials, so the slots go back to their placeholders.
	 */
	protected void removeItem() {
		equipListDel(selectedItemIndex);
		beginEvolutionItem = null;
		useGold = 0;
		destEvolutionItem = null;
		materialList = null;
		handler.evolutionItems = null;
	}

	/**
	 * With nothing chosen, the list selection is set to -1 so no entry stays highlighted.
	 */
	protected void resetData() {
		equipList.resume();
		if (isEmpty()) {
			equipList.setSelectItemId(-1);
		}
	}

}

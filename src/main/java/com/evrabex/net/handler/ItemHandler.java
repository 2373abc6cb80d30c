/*
 * Drives the client side of item traffic: request methods build and send packets for the bag,
 * equipment, store, smithy, gifts, chests, VIP and bag password, and parse routes each server
 * reply to a matching res method by packet type. Reply handlers read fields off the packet in a
 * fixed order and store them in public fields or in shared singletons such as BagItems,
 * EquipedItems, VipData, HeroData and SmithyFunction.sucRates. Most handlers end by setting an
 * ...Enable flag to true next to an option byte and an error string, and several requests clear
 * that flag before sending so other code can poll for the next reply. Some state written by a
 * request is read back by its reply, such as itemKey from reqItemRenwals in resItemRenwals.
 * Replies may also queue a MessageManager message, show or cancel WaitingShow, or report through
 * callback.
 */
package com.evrabex.net.handler;

import android.util.Log;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.athletics.ASCellData;
import com.evrabex.data.athletics.WinPointCellData;
import com.evrabex.data.item.BagItems;
import com.evrabex.data.item.EquipedItems;
import com.evrabex.data.item.EvolutionItems;
import com.evrabex.data.item.InlayData;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.item.ItemsArray;
import com.evrabex.data.role.HeroData;
import com.evrabex.data.role.VipData;
import com.evrabex.data.store.BuyItemVo;
import com.evrabex.game.GameController;
import com.evrabex.game.battle.monitor.otheraction.AttackTask;
import com.evrabex.game.battle.monitor.otheraction.PrepareAttackTask;
import com.evrabex.game.battle.monitor.play.UseItemEffect;
import com.evrabex.game.battle.role.HeroRole;
import com.evrabex.game.battle.task.Tasks;
import com.evrabex.game.square.GiftBag;
import com.evrabex.game.user.item.protect.ProtectView;
import com.evrabex.game.user.show.BagShow;
import com.evrabex.game.user.smithy.ItemSimple;
import com.evrabex.game.user.smithy.data.HelpData;
import com.evrabex.game.user.smithy.fuction.SmithyFunction;
import com.evrabex.game.user.store.StoreList;
import com.evrabex.net.ConnPool;
import com.evrabex.net.Packet;
import com.evrabex.resource.Strings;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.MessageItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Handler subclass whose public fields are the shared result area for item replies; callers read
 * them once the matching flag turns true.
 */
public class ItemHandler
    extends Handler {

	/**
	 * Goes false while resItem rebuilds itemsArray and true only after every item from that reply
	 * has been appended.
	 */
	public boolean hasItems;
	public ItemsArray itemsArray;

	public EvolutionItems evolutionItems;

	/**
	 * The option/error/enable fields follow one pattern: option holds the reply's option byte,
	 * error holds its decoded message, and enable becomes true once the reply has been read.
	 */
	public byte buyItemOption;
	public String buyItemError;
	public boolean buyItemEnable;

	/**
	 * useItemPacket keeps the whole last use-item reply, while useItemKey is also overwritten by
	 * resEquipItem with the bag key from an equip reply.
	 */
	public Packet useItemPacket;
	public short useItemKey;

	public boolean bagItemsEnable;

	public byte appendOption;
	public String appendError;
	public boolean appendEnable;

	public byte appendSucOption;
	public String appendSucError;
	public boolean appendSucEnable;

	public byte equipStrengthProOption;
	public String equipStrengthProError;
	public boolean equipStrengthProEnable;

	public byte equipStrengthOption;
	public String equipStrengthError;
	public boolean equipStrengthEnable;

	public byte equipPunchOption;
	public String equipPunchError;
	public boolean equipPunchEnable;

	public byte equipInlayOption;
	public String equipInlayError;
	public boolean equipInlayEnable;

	public byte equipChangeOption;
	public String equipChangeError;
	public boolean equipChangeEnable;

	public byte equipRemoveOption;
	public String equipRemoveError;
	public boolean equipRemoveEnable;

	public byte equipChangeCostOption;
	public String equipChangeCostError;
	public boolean equipChangeCostEnable;

	public byte buyHornorOption;
	public String buyHornorStr;
	public boolean buyHornorEnable;

	public byte buyGoodsOption;
	public String buyGoodsStr;
	public boolean buyGoodsEnable;

	public byte itemRenewalsOption;
	public boolean itemRenewalsEnable;

	public byte goodsInfoOption;
	public boolean goodsInfoEnable;

	/**
	 * Paging state from resGoodsList; goodsLists is only appended to in this class and never
	 * cleared here, so successive replies add to the same list.
	 */
	public int maxPages;
	public int currPage;
	public int currCount;
	public ArrayList<ASCellData> goodsLists = new ArrayList<ASCellData>();

	public byte reqGiftBagOption;
	public boolean reqGiftBagEnable;

	public byte chargeOption;
	public String chargeStr;
	public boolean chargeEnable;

	public int costGold;
	public int costCoin;

	/**
	 * Set to a four-slot array by a successful resAppendPro and to null by a failed one.
	 */
	public int[] appendPros;
	public boolean equipAppendProEnable;
	public String equipAppendProError;
	public byte equipAppendProOption;

	public byte openChestOption;
	public boolean openChestEnable;
	public String openChestError;

	public boolean openChestRecordEnable;

	public byte bagPasswordOption;
	public byte bagPasswordType;
	public boolean bagPasswordEnable;

	public byte inlayGoldOption;
	public String inlayGoldError;
	public boolean inlayGoldEnable;

	public byte meltingSuccessRateOption;
	public byte meltingSuccessRate;
	public boolean meltingSuccessRateEnable;
	public String meltingSuccessRateError;

	public byte equipMeltingOption;
	public String equipMeltingError;
	public boolean equipMeltingEnable;

	public byte expansionOption;
	public int expansionSize;
	public boolean expansionBagsEnable;
	public String expansionError;

	public byte cleanBagsOption;
	public String cleanBagsError;
	public boolean cleanBagsEnable;

	public byte giftBagOpiton;
	public int giftBagLastTime;
	public boolean giftBagEnable;
	public byte giftInfoOption;
	public boolean giftInfoEnable;
	public ArrayList<ItemValue> giftList;

	public byte handselItemOption;
	public String handselItemError;
	public boolean handselItemEnable;

	public int reqGiftRemainTime;
	public byte saleItemOption;
	public String saleItemError;
	public boolean saleItemEnable;

	public boolean replaceItemKeyEnable;
	public byte replaceItemKeyOption;
	public String replaceItemKeyError;

	/**
	 * Filled by resOpenChest with one ItemValue per item in the reply, in wire order.
	 */
	public ItemValue[] getItems;

	/**
	 * Enhancement values read by resStrengthPro: current value, next value and cost, in that wire
	 * order.
	 */
	public int strPay;
	public int currentPro;
	public int nextPro;

	public int strengthGold;
	public boolean strengthSuccessRateEnable;
	public byte strengthSuccessRateOption;
	public String strengthSuccessRateError;

	public byte equipItemsOption;
	public String equipItemsError;
	public boolean equipItemEnable;
	public short equipItemKey;
	/**
	 * Bag key remembered by reqItemRenwals, because resItemRenwals does not decode a key and uses
	 * this one to find the item it updates.
	 */
	public short itemKey;
	/**
	 * 背包物品数量是否已用完
	 */
	public boolean PetItemUseup;

	public boolean updateVipDataEnable;

	public byte vipDataOption;
	public String vipDataError;
	public boolean vipDataEnable;

	public boolean storeEnable;

	/**
	 * Rows of [type, amount] written by resItemRenwalsPrice; its length equals the count byte in
	 * the reply.
	 */
	public int[][] prices;

	/**
	 * The port goes straight to the Handler constructor; no other setup happens here.
	 */
	public ItemHandler(int port) {
		super(port);
	}

	public byte itemRenewalsPriceOption;

	public boolean itemRenewalsPriceEnable;
	public boolean winPointByEnable;

	/**
	 * Called without a null check by resEvolutionInfo, resEvolutionItem and resEvolutionHelp, so
	 * it must be set before those replies arrive.
	 */
	public IEventCallback callback;
	public boolean winPointListEnable;

	public List<WinPointCellData> winPointList;
	public boolean chestGoodsEnable;

	public int inlayGoldUse;
	public int shieldCost;
	/**
	 * isSealOPen and sealName are decoded by resEquipItems before the option is checked, so they
	 * change even on a failure reply.
	 */
	public boolean isSealOPen;

	public String sealName;

	/**
	 * 解析数据包
	 */
	@Override
	public void parse(final Packet p) {
		// Masking with 0xFF maps the type into 0-255, so if getType yields a signed byte, -110
		// becomes 146 and reaches resItem. A type with no case is dropped with no action.
		switch (p.getType() & 0xFF) {
			case 146:
				resItem(p);
				break;
			case 4:
				resUseItem(p);
				break;
			case 6:
				resBagItems(p);
				break;
			case 7:
				resBagUpdate(p);
				break;
			case 19:
				resEquipItem(p);
				break;
			case 17:
				resUnloadEquioItems(p);
				break;
			case 9:
				resEquipItems(p);
				break;
			case 51:
				resAsInfo(p);
				break;

			case 132:
				resWinPointList(p);
				break;
			case 27: // 购买
				resBuyItem(p);
				break;
			case 29: // 出售物品
				resSaleItem(p);
				break;
			case 13:
				resHandselItem(p);
				break;
			case 163:
				resNoticeUnlockPassword(p);
				break;
			case 2:
				resStore(p);
				break;
			case 49:
				resGoodsList(p);
				break;
			case 53:
				resBuyGoods(p);
				break;
			case 55:
				resBuyHornor(p);
				break;
			case 98:
				resVipData(p);
				break;

			case 67:
				resAppend(p);
				break;
			case 65:
				resAppendSuc(p);
				break;
			case 255:
				resStrengSuccessRate(p);
				break;
			case 239:
				resStrengthPro(p);
				break;

			case 242:
				resStrengthenEquip(p);
				break;

			case 244:
				resEquipPunch(p);
				break;
			case 246:
				resEquipInlay(p);
				break;
			case 248:
				resEquipChange(p);
				break;
			case 250:
				resEquipRemove(p);
				break;
			case 100:
				resUpdataVipData(p);
				break;
			case 38:
				resEquipChangeCost(p);
				break;
			case 71:
				resAppendPro(p);
				break;
			case 114:
				resGiftBagNext(p);
				break;
			case 112:
				resGiftBag(p);
				break;
			case 116:
				resGiftInfo(p);
				break;
			case 118:
				resBuyGiftItem(p);
				break;
			case 69:
				resInlayUse(p);
				break;
			case 129:
				resOpenChestRecrod(p);
				break;
			case 131:
				resChestGoods(p);
				break;
			case 165:
				resBagPassword(p);
				break;
			case 36:
				resBagUnlock(p);
				break;
			case 37:
				resCharge(p);
				break;
			case 235:
				resMeltingSuccessRate(p);
				break;
			case 237:
				resEquipMelting(p);
				break;
			case 33:
				resUpdateBagItems(p);
				break;
			case 254:
				resItemSimple(p);
				break;
			case 133:
				resBuyItemBattleSkill(p);
				break;
			case 137:
				resOpenChest(p);
				break;
			case 176:
				resEvolutionInfo(p);
				break;
			case 177:
				resEvolutionItem(p);
				break;
			case 178:
				resEvolutionHelp(p);
				break;
			case 11:
				resItemRenwalsPrice(p);
				break;
			case 35:
				resItemRenwals(p);
		}
	}
	/**
	 * On option 0 the help title and body are stored in HelpData statics, then callback gets
	 * result code 8; any other option shows the reply's message if it is non-empty.
	 */
	private void resEvolutionHelp(Packet p) {
		if (p.getOption() == 0) {
			HelpData.evolutionHelpTitle = p.decodeString();
			HelpData.evolutionHelpContent = p.decodeString();
			callback.eventCallback(new EventResult(0, 8), this);
		} else {
			String info = p.decodeString();
			if (info != null && !"".equals(info)) {
				MessageManager.getInstance().addMessageItem(new MessageItem(info));
			}
		}
	}
	/**
	 * The message is decoded and shown whatever the option; the option byte itself is passed on as
	 * the EventResult code, and then the waiting indicator is closed.
	 */
	private void resEvolutionItem(Packet p) {
		byte resultCode = p.getOption();
		String info = p.decodeString();
		if (info != null && !"".equals(info)) {
			MessageManager.getInstance().addMessageItem(new MessageItem(info));
		}
		callback.eventCallback(new EventResult(0, resultCode), this);
		WaitingShow.cancel();
	}

	/**
	 * A type of 3 keeps the message on screen for 3000 ms; every other type uses MessageItem's
	 * default duration.
	 */
	private void resBagPassword(final Packet p) {
		bagPasswordOption = p.getOption();
		bagPasswordType = p.decodeByte();
		String str = p.decodeString();
		if (bagPasswordType == 3) {
			MessageManager.getInstance().addMessageItem(new MessageItem(str, 3000L));
		} else {
			MessageManager.getInstance().addMessageItem(new MessageItem(str));
		}
		bagPasswordEnable = true;
		Debug.i("resBagPassword  bagPasswordOption=" + bagPasswordOption + "  bagPasswordType=" + bagPasswordType + "  msg=" + str);
	}

	private void resChestGoods(final Packet p) {
	}

	/**
	 * The option byte is the item count, and each ItemValue constructor reads its own fields from
	 * the packet, so items must be built one after another in wire order. A fresh ItemsArray sized
	 * to that count replaces the old one.
	 */
	public void resItem(final Packet p) {
		hasItems = false;
		byte count = p.getOption();
		itemsArray = new ItemsArray((short) count, true);
		Debug.d("==count" + count);
		for (int i = 0; i < count; i++) {
			Debug.d("==" + i);
			ItemValue iv = new ItemValue(p);
			itemsArray.append(iv);
		}
		hasItems = true;
	}

	/**
	 * On option 0 a sub-type byte follows: 2 makes the item permanent by clearing its time limit,
	 * while any other value is followed by an int that becomes its new remaining time. Option 1
	 * carries an error string instead.
	 */
	public void resItemRenwals(final Packet p) {
		WaitingShow.cancel();
		itemRenewalsOption = p.getOption();
		itemRenewalsEnable = true;
		if (itemRenewalsOption == 0) {
			byte pe = p.decodeByte();
			if (pe == 2) {
				BagItems.getInstance().getByKey(itemKey).getItemBase().setTimeLimit(false);
			} else {
				int time = p.decodeInt();
				BagItems.getInstance().getByKey(itemKey).setTimeRemain(time);
				Debug.i("物品续费 time=" + time);
			}
			MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.net_item1)));
		} else if (itemRenewalsOption == 1) {
			String error = p.decodeString();
			MessageManager.getInstance().addMessageItem(new MessageItem(error));
		}
		Debug.i("物品续费 option=" + itemRenewalsOption);
	}

	/**
	 * Layout is a count byte, then count pairs of a type byte and an int amount; a count of 2
	 * reads byte, int, byte, int and fills prices[0] and prices[1].
	 */
	public void resItemRenwalsPrice(final Packet p) {
		itemRenewalsPriceOption = p.getOption();
		if (itemRenewalsPriceOption == 0) {
			int amount = p.decodeByte();
			prices = new int[amount][2];
			for (int i = 0; i < prices.length; i++) {
				prices[i][0] = p.decodeByte();// 类型
				prices[i][1] = p.decodeInt();// 金额
			}
		} else if (itemRenewalsPriceOption == 1) {
			String error = p.decodeString();
			MessageManager.getInstance().addMessageItem(new MessageItem(error));
		}
		Debug.i("ItemHandler:  resItemRenwalsPrice   option==" + itemRenewalsPriceOption);
		itemRenewalsPriceEnable = true;
	}

	/**
	 * ItemSimple reads the whole packet itself; nothing is stored on this handler.
	 */
	public void resItemSimple(final Packet p) {
		ItemSimple.getInstance().parse(p);
		Debug.i("ItemHandler. 所需道具结构解析完毕");
	}

	// 物品续费
	public void reqItemRenwals(final short itemKey, final byte payType) {
		// The pay type goes in the option byte and the item key in the body; itemKey is saved and
		// the flag cleared before sending, so the reply can find the item and a poller waits for
		// it.
		WaitingShow.show();
		Packet p = new Packet(34);
		p.setOption(payType);
		p.enter(itemKey);
		this.itemKey = itemKey;
		itemRenewalsEnable = false;
		send(p);
		Debug.i("物品续费：key =" + itemKey + "   payType=" + payType);
	}

	// 请求物品续费总价
	public void reqItemRenwalsPrice(final int type) {
		// The flag is cleared before sending so a poller does not read the previous price table.
		WaitingShow.show();
		Packet p = new Packet(10);
		p.enter(type);
		itemRenewalsPriceEnable = false;
		send(p);
	}

	/**
	 * Waiting is shown here, and resEvolutionInfo cancels it on both success and failure.
	 */
	public void reqEvolutionInfo(int itemId) {
		Packet p = new Packet();
		p.setType(176);
		p.enter(itemId);
		send(p);
		WaitingShow.show();
	}

	/**
	 * resEvolutionItem cancels the waiting indicator shown here.
	 */
	public void reqEvolutionItem(int itemId) {
		Packet p = new Packet();
		p.setType(177);
		p.enter(itemId);
		send(p);
		WaitingShow.show();
	}

	/**
	 * The body is a constant int 1, and no waiting indicator is shown for this request.
	 */
	public void reqEvolutionHelp() {
		Packet p = new Packet();
		p.setType(178);
		p.enter(1);
		send(p);
	}

	/**
	 * A new EvolutionItems is created before the option is checked, so a failure leaves an empty
	 * instance in evolutionItems. On success the fields come in this order: source id int, level
	 * byte, ratio byte, gold int, material count byte, then the materials, then the target item;
	 * callback then gets code 2.
	 */
	private void resEvolutionInfo(Packet p) {
		evolutionItems = new EvolutionItems();
		if (p.getOption() == 0) {
			evolutionItems.srcItemID = p.decodeInt();
			evolutionItems.needLevel = p.decodeByte();
			evolutionItems.ratio = p.decodeByte();
			evolutionItems.costGold = p.decodeInt();
			evolutionItems.materialNum = p.decodeByte();

			ItemsArray items = new ItemsArray((short) evolutionItems.materialNum, true);
			for (int i = 0; i < items.getSize(); i++) {
				ItemValue iv = new ItemValue(p);
				// Materials are stored under their own item keys, not under their position in the
				// reply.
				items.appendByKey(iv.getKey(), iv);
				Log.d("物品：", "物品：" + iv.getItemBase().getName());
			}
			evolutionItems.materialList = items;
			evolutionItems.destItem = new ItemValue(p);
			callback.eventCallback(new EventResult(0, 2), this);
		} else {
			String info = p.decodeString();
			if (info != null && !"".equals(info)) {
				MessageManager.getInstance().addMessageItem(new MessageItem(info));
			}
		}
		WaitingShow.cancel();
	}

	/**
	 * On success the rate comes as an int narrowed to a byte (75 stays 75), followed by the gold
	 * cost, the item and a bind flag applied to that item's base. A failure reads only the error
	 * string and leaves the earlier rate and item in place.
	 */
	private void resMeltingSuccessRate(final Packet p) {
		meltingSuccessRateOption = p.getOption();
		if (meltingSuccessRateOption == 0) {
			meltingSuccessRate = (byte) p.decodeInt();
			meltingUseGold = p.decodeInt();
			meltingItem = new ItemValue(p);
			boolean isCheck = p.decodeBoolean();
			meltingItem.getItemBase().setBind(isCheck);
		} else {
			meltingSuccessRateError = p.decodeString();
		}
		Debug.i("ItemHandler.resMeltingSuccessRate.meltingSuccessRateError=" + meltingSuccessRateError + "  meltingSuccessRate=" + meltingSuccessRate);
		meltingSuccessRateEnable = true;
	}

	public int meltingUseGold;
	public ItemValue meltingItem;

	/**
	 * The melting result message is shown whatever the option byte says.
	 */
	private void resEquipMelting(final Packet p) {
		equipMeltingOption = p.getOption();
		equipMeltingError = p.decodeString();
		MessageManager.getInstance().addMessageItem(new MessageItem(equipMeltingError));
		Debug.i("ItemHandler.resEquipMelting.equipMeltingError=" + equipMeltingError);
		equipMeltingEnable = true;
	}

	/**
	 * The option is the item count and the packet id is the unlocked slot count. An existing bag
	 * is resumed; otherwise a bag of 80 slots is created before the items are appended by key, and
	 * the bag view is refreshed afterwards.
	 */
	private void resBagItems(final Packet p) {
		byte count = p.getOption();
		BagItems.unlockSize = (byte) p.getId();
		if (BagItems.getInstance() != null) {
			BagItems.getInstance().resume();
		} else {
			BagItems.init((short) 80);
		}
		BagItems bi = BagItems.getInstance();
		Debug.i("ItemHandler.背包格子解锁  size=" + BagItems.unlockSize);
		// Full means the items already fill every unlocked slot while slots remain locked:
		// unlocked 40 with 40 items is full, while unlocked 80 with 80 items is marked not full.
		if (BagItems.unlockSize <= count && BagItems.unlockSize < 80) {// 背包满了
			BagItems.isFull = true;
		} else {// 背包没满
			BagItems.isFull = false;
		}
		for (int i = 0; i < count; i++) {
			ItemValue iv = new ItemValue(p);
			bi.appendByKey(iv.getKey(), iv);
		}
		if (BagShow.getInstance() != null) {
			BagShow.getInstance().resume();
		}
		Debug.i("ItemHandler.resBagItems:size = " + count);
		bagItemsEnable = true;
	}

	/**
	 * The packet id is the item key, the option is the target (0 bag, 1 equipment), and a short
	 * gives the new count.
	 */
	private void resBagUpdate(final Packet p) {
		short key = (short) p.getId();
		byte type = p.getOption();
		short count = p.decodeShort();
		if (type == 0) {// 修改背包
			// In the bag, a count of zero or less removes the item and sets PetItemUseup; in
			// equipment only exactly zero removes it.
			if (count <= 0) {
				BagItems.getInstance().remove(key);
				PetItemUseup = true;
			} else {
				ItemValue iv = BagItems.getInstance().getByKey(key);
				iv.setCount(count);
			}
		} else if (type == 1) {// 修改装备
			if (count == 0) {
				EquipedItems.getInstance().remove(key);
			} else {
				ItemValue iv = EquipedItems.getInstance().getByKey(key);
				iv.setCount(count);
			}
		}
		if (BagShow.getInstance() != null) {
			BagShow.getInstance().resume();
		}
		Debug.i("ItemHandler.resBagUpdate count = " + count + "   itemKey=" + key);
	}

	/**
	 * On success the slot given by the packet id is cleared by passing null to changeEquip.
	 */
	public void resUnloadEquioItems(final Packet p) {
		WaitingShow.cancel();
		if (p.getOption() == 0) {
			EquipedItems.getInstance().changeEquip((short) p.getId(), null);
		} else {
			MessageManager.getInstance().addMessageItem(new MessageItem(p.decodeString()));
		}
	}

	/**
	 * The equipment container is rebuilt with 13 slots for each reply before anything is read, so
	 * a failure option leaves it empty.
	 */
	private void resEquipItems(final Packet p) {
		EquipedItems.init((short)13);
		isSealOPen = p.decodeBoolean();
		sealName = p.decodeString();
		if (p.getOption() == 0) {
			EquipedItems equipItems = EquipedItems.getInstance();
			byte size = p.decodeByte();
			Debug.i("ItemHandler.resEquipItems:size = " + size);
			for (int i = 0; i < size; i++) {
				ItemValue iv = new ItemValue(p);
				iv.setEquiped(true);
				equipItems.appendByKey(iv.getKey(), iv);
			}
		}
	}

	/**
	 * The waiting flags are reset directly rather than through cancel. Both keys are decoded
	 * before the option check, so useItemKey changes even on failure, and the in-use mark set by
	 * reqEquipItem is cleared.
	 */
	private void resEquipItem(final Packet p) {
		WaitingShow.isShowLoading = false;
		WaitingShow.isShowing = false;
		equipItemEnable = true;
		equipItemsOption = p.getOption();
		useItemKey = p.decodeShort();
		equipItemKey = p.decodeShort();
		ItemValue iv = BagItems.getInstance().getByKey(useItemKey);
		if (iv != null) {
			iv.setBeingUse(false);
		}
		if (equipItemsOption == 0) {
			// The slot key is narrowed to a byte when it is stored as the last equipped slot.
			EquipedItems.getInstance().setLastEquipKey((byte) equipItemKey);// 记录上一次穿装备的Key值
			Debug.i("ItemHandler.装备 成功  useItemKey=" + useItemKey + "  equipItemKey=" + equipItemKey);
		} else {
			equipItemsError = p.decodeString();
			Debug.i("ItemHandler.装备类型   equipItemsError=" + equipItemsError);
			MessageManager.getInstance().addMessageItem(new MessageItem(equipItemsError));
		}
	}

	/**
	 * 请求穿戴装备
	 * @param key 背包物品key
	 * @param equipKey 装备位置
	 */
	public void reqEquipItem(final short key, final short equipKey) {
		// The bag item is marked in use until resEquipItem clears it; the target slot goes in the
		// option byte and the bag key in the body.
		WaitingShow.isShowLoading = false;
		WaitingShow.isShowing = true;
		Debug.i("ItemHandler.请求装备  itemkey=" + key + "  equipKey=" + equipKey);
		Packet p = new Packet(18);
		ItemValue iv = BagItems.getInstance().getByKey(key);
		if (iv != null) {
			iv.setBeingUse(true);
		}
		p.setOption((byte) equipKey);
		p.enter(key);
		send(p);
	}

	public void reqEquipItems() {
		Packet p = new Packet(8);
		send(p);
	}

	/**
	 * The equipment type goes in the option byte and the item key in the body; waiting is shown
	 * after sending.
	 */
	public void reqUnloadEquioItems(final byte type, final short key) {
		Packet p = new Packet(16);
		Debug.i("ItemHandler.卸载的装备类型=" + type);
		p.setOption(type);
		p.enter(key);
		send(p);
		WaitingShow.show();
	}

	/**
	 * 购买物品
	 * @param p
	 */
	private void resBuyItem(final Packet p) {
		// The server message is shown whatever the option byte says.
		buyItemOption = p.getOption();
		buyItemError = p.decodeString();
		Debug.i("Itemhandler.buyItemOption=" + buyItemOption);
		MessageManager.getInstance().addMessageItem(new MessageItem(buyItemError));
		buyItemEnable = true;
	}

	/**
	 * This reply sets winPointByEnable rather than a dedicated flag, and closes the waiting
	 * indicator.
	 */
	private void resBuyItemBattleSkill(final Packet p) {
		String msg = p.decodeString();
		MessageManager.getInstance().addMessageItem(new MessageItem(msg));
		WaitingShow.cancel();
		winPointByEnable = true;
	}

	private void resSaleItem(final Packet p) {
		saleItemOption = p.getOption();
		saleItemError = p.decodeString();
		MessageManager.getInstance().addMessageItem(new MessageItem(saleItemError));
		saleItemEnable = true;
	}

	/**
	 * No packet data is read; the password prompt is shown only when a GameController instance
	 * exists.
	 */
	private void resNoticeUnlockPassword(final Packet p) {
		if (GameController.getInstance() != null) {
			TipActivity activity = new TipActivity();
			ProtectView pv = new ProtectView(activity);
			activity.tipPopBox(pv, null);
			GameController.getInstance().showActivity(activity);
		}
	}

	/**
	 * Body order is the receiver id, item id, count, gift flag and buy type, with the option fixed
	 * at 1 for a single entry; the flag is cleared first.
	 */
	public void reqHandselItem(final int id, final BuyItemVo biv) {
		handselItemEnable = false;
		Packet p = new Packet(12);
		p.setOption((byte) 1);
		p.enter(id);
		p.enter(biv.siv.ID);
		p.enter(biv.count);
		p.enter(biv.siv.isGift);
		p.enter(biv.type);
		send(p);
	}

	/**
	 * The gift result message stays on screen for 3000 ms.
	 */
	private void resHandselItem(final Packet p) {
		handselItemOption = p.getOption();
		handselItemError = p.decodeString();
		Debug.i("Itemhandler.handselItemError=" + handselItemError);
		MessageManager.getInstance().addMessageItem(new MessageItem(handselItemError, 3000L));
		handselItemEnable = true;
	}

	public void reqStore(final byte option, final short value, final byte type) {
		Packet p = new Packet(1);
		p.setOption(option);
		p.enter(value);
		p.enter(type);
		send(p);
	}

	/**
	 * The packet id gives the entry count for StoreList to parse; storeEnable becomes true even
	 * when no StoreList exists and nothing was parsed.
	 */
	private void resStore(final Packet p) {
		int count = p.getId();
		StoreList si = StoreList.getInstance();
		if (si != null) {
			si.parse(p, count);
		}
		storeEnable = true;
		Debug.i("ItemHandler.reqStoreItems:count = " + count);
	}

	public void reqItem() {
		Packet p = new Packet(145);
		Debug.d("0x91");
		send(p);
	}

	/**
	 * 购买礼品包
	 * @param id 该物品id
	 */
	public void reqBuyGiftItem(final short id) {
		// The body is the item id followed by a constant byte 1.
		WaitingShow.show();
		Packet p = new Packet(117);
		p.enter(id);
		p.enter((byte) 1);
		send(p);
	}

	/**
	 * Both giftBuyEnable and buyItemEnable are set, so code polling either flag sees the gift
	 * purchase finish.
	 */
	private void resBuyGiftItem(final Packet p) {
		giftBuyOption = p.getOption();
		giftBuyError = p.decodeString();
		Debug.i("Itemhandler.resBuyGiftItem=" + giftBuyOption);
		giftBuyEnable = true;
		MessageManager.getInstance().addMessageItem(new MessageItem(giftBuyError));
		buyItemEnable = true;
	}

	public byte giftBuyOption;
	public String giftBuyError;
	public boolean giftBuyEnable;

	public void reqGoodsList(final int type) {
		Packet p = new Packet(48);
		p.enter(type);
		send(p);
	}

	/**
	 * 商品列表 返回
	 */
	private void resGoodsList(final Packet p) {
		// Three ints (page count, current page, entry count) come before the entries.
		maxPages = p.decodeInt();
		currPage = p.decodeInt();
		currCount = p.decodeInt();
		for (int i = 0; i < currCount; i++) {
			ASCellData gv = new ASCellData(p);
			goodsLists.add(gv);
		}
		goodsInfoEnable = true;
	}

	public void reqReplaceItemKey(final short oldKey, final short newKey) {
		Packet p = new Packet(30);
		p.enter(oldKey);
		p.enter(newKey);
		send(p);
	}

	public void reqBagItems() {
		Packet p = new Packet(5);
		send(p);
	}

	/**
	 * The goods type is followed by a constant 1.
	 */
	public void reqBuyGoods(final short type) {
		Packet p = new Packet(52);
		p.enter(type);
		p.enter(1);
		send(p);
	}

	public void reqBuyHornor(final int type) {
		Packet p = new Packet(54);
		p.enter(type);
		send(p);
	}

	/**
	 * The wire order puts the gold cost between the second and third rate bytes, so sucRates[0..4]
	 * are written in reply order with strengthGold read in the middle. The option is stored but
	 * not used to choose a layout.
	 */
	private void resStrengSuccessRate(final Packet p) {
		strengthSuccessRateOption = p.getOption();
		SmithyFunction.sucRates[0] = p.decodeByte();
		SmithyFunction.sucRates[1] = p.decodeByte();
		strengthGold = p.decodeInt();
		SmithyFunction.sucRates[2] = p.decodeByte();
		SmithyFunction.sucRates[3] = p.decodeByte();
		SmithyFunction.sucRates[4] = p.decodeByte();
		Debug.i("ItemHandler.resStrengthSuccessRate.SmithyFunction.sucRates" + SmithyFunction.sucRates[0]);
		strengthSuccessRateEnable = true;

	}

	public void reqStrengthSuccessRate(final int type) {
		Packet p = new Packet(240);
		p.setOption((byte) type);
		send(p);
	}

	public void reqStrengthPro(final boolean isEquiped, final short key) {
		Packet p = new Packet(238);
		p.enter(isEquiped);
		p.enter(key);
		send(p);
		Debug.i("ItemHandler.reqStrengthPro.key=" + key + "  isEquiped=" + isEquiped);
	}

	private void resStrengthPro(final Packet p) {
		equipStrengthProOption = p.getOption();
		currentPro = p.decodeInt();
		nextPro = p.decodeInt();
		strPay = p.decodeInt();
		Debug.i("ItemHandler.resStrengthPro.currentPro=" + currentPro + "  nextPro=" + nextPro + "   strPay=" + strPay);
		equipStrengthProEnable = true;
	}

	public void reqAsInfo() {
		Packet p = new Packet(50);
		send(p);
	}

	private void resAsInfo(final Packet p) {
		winCount = p.decodeInt();
		killCount = p.decodeInt();
		winScale = p.decodeInt();
		asInfoEnable = true;

	}

	/**
	 * All reqBuyItem overloads use type 26 with the entry count in the option byte. This one sends
	 * an id, count and buy type, followed by a constant zero byte.
	 */
	public void reqBuyItem(final short id, final byte count, final byte type) {
		Packet p = new Packet(26);
		p.setOption((byte) 1);
		p.enter(id);
		p.enter(count);
		p.enter(type);
		p.enter((byte) 0);
		send(p);

	}

	public void reqBuyItem(final ArrayList<BuyItemVo> datas) {
		Packet p = new Packet(26);
		// The list size is narrowed to a byte, so the count stays positive only up to 127 entries.
		// Each entry writes id, count and gift flag but no buy type.
		p.setOption((byte) datas.size());
		Iterator<BuyItemVo> biti = datas.iterator();
		while (biti.hasNext()) {
			BuyItemVo biv = biti.next();
			p.enter(biv.siv.ID);
			p.enter(biv.count);
			p.enter(biv.siv.isGift);
		}
		send(p);
	}

	/**
	 * A single entry with its buy type appended after the gift flag.
	 */
	public void reqBuyItem(BuyItemVo biv) {
		Packet p = new Packet(26);
		p.setOption((byte) 1);
		p.enter(biv.siv.ID);
		p.enter(biv.count);
		p.enter(biv.siv.isGift);
		p.enter(biv.type);
		send(p);
		Debug.i("ItemHandler.reqBuyItems:count = " + biv.count + "   name=" + biv.siv.getItemBase().getName());
	}

	/**
	 * 购买战技
	 * @param id
	 * @param type
	 */
	public void reqBuyItemBattleSkill(final int id, final byte type) {
		Packet p = new Packet(133);
		p.enter(id);
		p.enter(type);
		send(p);
	}

	public void reqOpenChestRecord() {
		Packet p = new Packet();
		p.setType(128);
		send(p);
		Debug.i("ItemHandler.请求开启宝箱记录");
	}

	public void reqChestGoods(int cendId) {
		Packet p = new Packet();
		p.setType(130);
		p.enter(cendId);
		send(p);
		Debug.i("ItemHandler.宝箱将要开启的物品 id=" + cendId);
	}

	private void resOpenChestRecrod(final Packet p) {

	}

	/**
	 * 请求附魔或附魔成功率
	 * @param isEquiped
	 * @param items
	 * @param suc
	 */
	public void reqAppend(final boolean isEquiped, final short[] items, final boolean suc) {
		// The body is written before the type is chosen: suc true selects type 66 and false
		// selects type 64, and both share the same body of the equipped flag followed by every
		// key.
		Packet p = new Packet();
		p.enter(isEquiped);
		for (int i = 0; i < items.length; i++) {
			p.enter(items[i]);
		}
		if (suc == true) {
			p.setType(66);
		} else {
			p.setType(64);
		}
		send(p);
		Debug.i("ItemHandler. 请求附魔：isAppend=" + suc);
	}

	/**
	 * The flag is cleared so a poller waits for resInlayUse to fill both costs.
	 */
	public void reqInlayUse() {
		inlayGoldEnable = false;
		Packet p = new Packet();
		p.setType(68);
		send(p);
		Debug.i("ItemHandler. 请求镶嵌花费");
	}

	/**
	 * Two ints are read in order: the inlay gold cost, then the shield cost.
	 */
	private void resInlayUse(final Packet p) {
		inlayGoldUse = p.decodeInt();
		shieldCost = p.decodeInt();
		inlayGoldEnable = true;
		Debug.i("ItemHandler. 请求镶嵌花费  inlayGoldUse=" + inlayGoldUse);
	}

	private void resAppend(final Packet p) {
		appendOption = p.getOption();
		appendError = p.decodeString();
		appendEnable = true;
		MessageManager.getInstance().addMessageItem(new MessageItem(appendError));
		Debug.i("ItemHandler. 请求附魔" + appendError);
	}

	public int appendGold;

	/**
	 * The success layout matches resStrengSuccessRate, with the gold cost between rate bytes 1 and
	 * 2. A failure wipes the shared rates and sets appendGold to 0 so stale values are not shown.
	 */
	private void resAppendSuc(final Packet p) {
		appendSucOption = p.getOption();
		if (appendSucOption == 0) {
			SmithyFunction.sucRates[0] = p.decodeByte();
			SmithyFunction.sucRates[1] = p.decodeByte();
			appendGold = p.decodeInt();
			SmithyFunction.sucRates[2] = p.decodeByte();
			SmithyFunction.sucRates[3] = p.decodeByte();
			SmithyFunction.sucRates[4] = p.decodeByte();
		} else {
			SmithyFunction.cleanSucRates();
			appendGold = 0;
			appendSucError = p.decodeString();
		}
		appendSucEnable = true;
		Debug.i("ItemHandler.附魔成功率=" + appendSucError);
	}

	/**
	 * 请求附魔属性
	 * @param item
	 */
	public void reqAppendPro(final ItemValue item) {
		Packet p = new Packet();
		p.setType(70);
		p.enter(item.isEquiped());
		p.enter(item.getKey());
		send(p);
	}

	/**
	 * The size byte counts the ints that follow, stored from slot 0; with size 2 the array holds
	 * [a, b, 0, 0].
	 */
	private void resAppendPro(final Packet p) {
		equipAppendProOption = p.getOption();
		if (equipAppendProOption == 0) {
			byte size = p.decodeByte();
			appendPros = new int[4];
			for (int i = 0; i < size; i++) {
				appendPros[i] = p.decodeInt();
			}
			Debug.i("ItemHandler.附魔属性   count=" + size);
		} else if (equipAppendProOption == 1) {
			appendPros = null;
			equipAppendProError = p.decodeString();
			Debug.i("ItemHandler.附魔属性=" + equipAppendProError);
		}
		equipAppendProEnable = true;
	}

	/**
	 * The flag is cleared after sending; resBagUnlock sets it again.
	 */
	public void reqExpansionBags() {
		Packet p = new Packet(162);
		send(p);
		expansionBagsEnable = false;
		Debug.i("Itemhandler.  扩充背包");
	}

	/**
	 * The option byte is the new unlocked slot count, which replaces BagItems.unlockSize directly.
	 */
	public void resBagUnlock(final Packet p) {
		expansionSize = p.getOption();
		expansionBagsEnable = true;
		BagItems.unlockSize = (byte) expansionSize;
		Debug.i("ItemHandler.背包格子解锁  size=" + expansionSize);
		WaitingShow.cancel();
	}

	/**
	 * The packet id is the remaining time, the option is the next gift to collect, and a byte in
	 * the body is the total gift count stored in GiftBag.
	 */
	public void resGiftBag(final Packet p) {
		giftBagLastTime = p.getId();
		Debug.w("礼包剩余时间:" + giftBagLastTime);
		giftBagOpiton = p.getOption();
		Debug.w("将要收取礼包:" + giftBagOpiton);
		byte maxCount = p.decodeByte();
		GiftBag.getInstance().setGiftMaxCount(maxCount);
		Debug.w("礼包总数:" + GiftBag.getInstance().getGiftMaxCount());
		giftBagEnable = true;
	}

	public void reqGiftBagNext(final byte id) {
		Packet p = new Packet(113);
		p.setOption(id);
		send(p);
	}

	/**
	 * The option and packet id are stored as they arrive; no body data is read.
	 */
	private void resGiftBagNext(final Packet p) {
		reqGiftBagOption = p.getOption();
		reqGiftRemainTime = p.getId();
		reqGiftBagEnable = true;
	}

	public void reqGiftInfo() {
		Packet p = new Packet(115);
		send(p);
	}

	/**
	 * The option byte serves as the gift count, and a new list is built for each reply.
	 */
	private void resGiftInfo(final Packet p) {
		giftList = new ArrayList<ItemValue>();
		giftInfoOption = p.getOption();
		for (int i = 0; i < giftInfoOption; i++) {
			ItemValue iv = new ItemValue(p);
			giftList.add(iv);
		}
		giftInfoEnable = true;
	}

	/**
	 * The option is the number of rows, and each row writes its two shorts in order.
	 */
	public void reqSaleItem(final short[][] datas) {
		Packet p = new Packet(28);
		p.setOption((byte) datas.length);
		for (int i = 0; i < datas.length; i++) {
			p.enter(datas[i][0]);
			p.enter(datas[i][1]);
		}
		send(p);
	}

	public int winCount;
	public int killCount;
	public int winScale;
	public boolean asInfoEnable;

	/**
	 * type2 goes in the option byte; the friend count is appended only when type2 is 1.
	 */
	public void reqOpenVip(final int type, final byte type2, int freindCount) {

		Packet p = new Packet();
		p.setType(99);
		p.setOption(type2);
		p.enter(type);
		if (type2 == 1) {
			p.enter(freindCount);
		}
		send(p);
		Debug.i("ItemHandler. 请求开通VIP   type=" + type2 + "   id=" + type + "  friend=" + freindCount);
	}

	public void reqVipData() {
		Packet p = new Packet();
		p.setType(97);
		send(p);
		vipDataEnable = false;
		Debug.i("ItemHandler. 请求VIP数据");
		WaitingShow.show();
	}

	/**
	 * 解析VIP数据
	 * @param p
	 */
	private void resVipData(final Packet p) {
		// VipData is loaded only on option 0, but VIP level data is requested afterwards on every
		// reply, using whatever vipLevel VipData holds at that point.
		vipDataOption = p.getOption();
		if (vipDataOption == 0) {
			VipData.getInstance().initData(p);
		}
		Debug.i("ItemHandler. 解析VIP数据vipDataOption==" + vipDataOption);
		vipDataEnable = true;
		ConnPool.getRoleHandler().reqVipLevelData(VipData.getInstance().vipLevel);

	}

	/**
	 * 更新VIP
	 * @param p
	 */
	private void resUpdataVipData(final Packet p) {
		// The message comes before the VIP fields and is shown whatever the option; only option 0
		// updates VipData.
		String updateVipDataError = p.decodeString();
		MessageManager.getInstance().addMessageItem(new MessageItem(updateVipDataError));
		if (p.getOption() == 0) {
			VipData.getInstance().updata(p);
		}
		updateVipDataEnable = true;
		Debug.i("ItemHandler. 更新VIP数据  err=" + updateVipDataError);
		WaitingShow.cancel();
	}

	public void reqWinPointList() {
		Packet p = new Packet(132);
		send(p);
	}

	/**
	 * A count byte is followed by that many entries; each reply replaces the list.
	 */
	public void resWinPointList(final Packet p) {
		byte size = p.decodeByte();
		winPointList = new ArrayList<WinPointCellData>();
		for (int i = 0; i < size; i++) {
			WinPointCellData wpcd = new WinPointCellData(p);
			winPointList.add(wpcd);
		}
		winPointListEnable = true;
	}

	/**
	 * Both use-item requests send the key and a byte, and mark the bag item in use until
	 * resUseItem clears the mark; only the packet type differs (3 here, 147 below).
	 */
	public void reqUseItem(final short value, final byte item) {
		Packet p = new Packet(3);
		ItemValue iv = BagItems.getInstance().getByKey(value);
		if (iv != null) {
			iv.setBeingUse(true);
		}
		p.enter(value);
		p.enter(item);
		send(p);
		Debug.i("ItemHandler.reqUseItem");
	}

	public void reqUseLoveItemConfirm(final short value, final byte item) {
		Packet p = new Packet(147);
		ItemValue iv = BagItems.getInstance().getByKey(value);
		if (iv != null) {
			iv.setBeingUse(true);
		}
		p.enter(value);
		p.enter(item);
		send(p);
	}

	/**
	 * The key is read first, and the packet object is then stored and passed to the battle tasks.
	 */
	private void resUseItem(final Packet packet) {
		useItemPacket = packet;
		useItemKey = packet.decodeShort();
		Debug.i("ItemHandler.resUseItem option = " + packet.getOption());
		Debug.i("ItemHandler.resUseItem useItemKey = " + useItemKey);
		ItemValue iv = BagItems.getInstance().getByKey(useItemKey);
		if (iv != null) {
			iv.setBeingUse(false);
		}

		if (packet.getOption() == 0x00) { // 使用成功

		} else if (packet.getOption() == 0x01) { // 使用成功
			// On option 1 a use by another role queues a PrepareAttackTask followed by its
			// AttackTask; for the hero's own id these are skipped. In both cases a UseItemEffect
			// is queued after them.
			if (packet.getId() != HeroRole.getInstance().getID()) {
				AttackTask at = new AttackTask();
				PrepareAttackTask pat = new PrepareAttackTask(packet, at, (byte) 1);
				Tasks.getInstance().add(pat);
				Tasks.getInstance().add(at);
			}
			UseItemEffect eat = new UseItemEffect(packet.getId(), packet);
			Tasks.getInstance().add(eat);
		} else if (packet.getOption() == 0x02) { // 使用失败
			Debug.e("ItemHandler.resUseItem error");
			WaitingShow.cancel();
			MessageManager.getInstance().addMessageItem(new MessageItem(packet.decodeString()));
		} else if (packet.getOption() == 0x03) {

		}
	}

	/**
	 * The flag is cleared so a poller waits for resOpenChest to fill getItems.
	 */
	public void reqOpenChest(final byte option, final int id) {
		openChestEnable = false;
		Packet p = new Packet();
		p.setType(136);
		p.setOption(option);
		p.enter(id);
		send(p);
		Debug.i("ItemHandler. 开启宝箱  type=" + option + "  id=" + id);
	}

	/**
	 * A short count is followed by that many items, which replace getItems.
	 */
	private void resOpenChest(final Packet p) {
		short size = p.decodeShort();
		getItems = new ItemValue[size];
		for (int i = 0; i < size; i++) {
			getItems[i] = new ItemValue(p);
		}
		Debug.i("ItemHandler.开启宝箱获得  count=" + size);
		openChestEnable = true;
	}

	/**
	 * 更换背包密码
	 * @param oldPwd
	 * @param newPwd
	 * @param ynewPwd
	 */
	public void reqResetBagPassword(final String oldPwd,
			final String newPwd,
			final String ynewPwd) {
		// All bag password requests use type 164, and the option selects the operation: 0 sets, 1
		// changes, 2 unlocks and 3 removes the password. Strings go in the order given, and each
		// request shows waiting.
		Packet p = new Packet();
		p.setOption((byte) 1);
		p.setType(164);
		p.enter(oldPwd);
		p.enter(newPwd);
		p.enter(ynewPwd);
		send(p);
		WaitingShow.show();
	}

	/**
	 * 请求设置行囊开锁密码
	 * @param newPass
	 * @param newYPass
	 */
	public void reqSetBagPassword(final String newPass, final String newYPass) {
		Packet p = new Packet();
		p.setOption((byte) 0);
		p.setType(164);
		p.enter(newPass);
		p.enter(newYPass);
		send(p);
		WaitingShow.show();
	}

	public void reqCloseBagPassword(final String pwd) {
		Packet p = new Packet();
		p.setOption((byte) 3);
		p.setType(164);
		p.enter(pwd);
		send(p);
		WaitingShow.show();
	}

	public void reqUnlockBagPassword(final String pwd) {
		Packet p = new Packet();
		p.setOption((byte) 2);
		p.setType(164);
		p.enter(pwd);
		send(p);
		WaitingShow.show();
	}

	/**
	 * The isEquiped and keys arrays must both hold at least count entries; each entry writes its
	 * flag followed by its key.
	 */
	public void reqEquipMelting(final byte count,
			final boolean[] isEquiped,
			final short[] keys,
			final byte option) {
		Packet p = new Packet(236);
		p.setOption(option);
		p.enter(count);
		for (int i = 0; i < count; i++) {
			p.enter(isEquiped[i]);
			p.enter(keys[i]);
		}
		send(p);
		Debug.i("ItemHandler.reqEquipMelting.count=" + count + " option=" + option);
	}

	public void reqCleanBags() {
		Packet p = new Packet(224);
		send(p);
	}

	/**
	 * The option is the entry count and a type byte picks the target. For the bag (0), which is
	 * created with 80 slots if absent, each item replaces the entry at its key.
	 */
	private void resUpdateBagItems(final Packet p) {
		byte size = p.getOption();
		byte type = p.decodeByte();
		Debug.i("ItemHandler.resUpdateBagItems:type = " + type);
		if (type == 0) {
			BagItems bi = BagItems.getInstance();
			if (BagItems.getInstance() == null) {
				BagItems.init((short) 80);
				bi = BagItems.getInstance();
			}
			for (int i = 0; i < size; i++) {
				ItemValue iv = new ItemValue(p);
				Debug.i("ItemHandler.resUpdateBagItems:key = " + iv.getKey());
				bi.replaceByIndex(iv.getKey(), iv);
			}
		} else if (type == 1) {
			EquipedItems ei = EquipedItems.getInstance();
			if (ei == null) {
				EquipedItems.init((short)13);
				ei = EquipedItems.getInstance();
			}
			for (int i = 0; i < size; i++) {
				ItemValue iv = new ItemValue(p);
				iv.setEquiped(true);
				// 按下标替换装备
				ei.replaceByIndex(iv.getKey(), iv);
				ei.changeEquip(iv.getKey(), iv);
			}
		}
		if (BagShow.getInstance() != null) {
			BagShow.getInstance().resume();
		}
		Debug.i("ItemHandler.resUpdateBagItems:size = " + size);
		bagItemsEnable = true;
	}

	/**
	 * 请求镶嵌
	 * @param iv
	 * @param id
	 * @param type
	 */
	public void reqEquipInlay(final ItemValue iv, final short id, final InlayData.HoleData type) {
		// Body is the equipped flag, item key, gem id, the hole's isSealHole and index;
		// reqShieldInlay uses the same type but writes a constant byte 2 in the isSealHole
		// position.
		Packet p = new Packet(245);
		p.enter(iv.isEquiped());
		p.enter(iv.getKey());
		p.enter(id);
		p.enter(type.isSealHole);
		p.enter(type.index);
		send(p);
	}

	public void reqShieldInlay(final ItemValue iv, final short id, final byte index) {
		Packet p = new Packet(245);
		p.enter(iv.isEquiped());
		p.enter(iv.getKey());
		p.enter(id);
		p.enter((byte) 2);
		p.enter(index);
		send(p);
	}

	private void resEquipInlay(final Packet p) {
		equipInlayEnable = true;
		equipInlayOption = p.getOption();
		equipInlayError = p.decodeString();
		MessageManager.getInstance().addMessageItem(new MessageItem(equipInlayError));
	}

	/**
	 * The id is sent twice, as the option byte and again at the end of the body.
	 */
	public void reqEquipPunch(final ItemValue iv, final short index, final byte id) {
		Packet p = new Packet(243);
		p.setOption(id);
		p.enter(iv.isEquiped());
		p.enter(iv.getKey());
		p.enter(index);
		p.enter(id);
		send(p);
		Debug.i("ItemHandler.reqEquipPunch.count" + index);
	}

	private void resEquipPunch(final Packet p) {
		equipPunchOption = p.getOption();
		equipPunchError = p.decodeString();
		equipPunchEnable = true;
		MessageManager.getInstance().addMessageItem(new MessageItem(equipPunchError));
	}

	/**
	 * Unlike the other equipment requests, each item writes its key before its equipped flag.
	 */
	public void reqEquipChange(final ItemValue iv, final ItemValue iv2, final boolean type) {
		Packet p = new Packet(247);
		p.enter(iv.getKey());
		p.enter(iv.isEquiped());
		p.enter(iv2.getKey());
		p.enter(iv2.isEquiped());
		p.enter(type);
		send(p);
	}

	private void resEquipChange(final Packet p) {
		equipChangeOption = p.getOption();
		equipChangeError = p.decodeString();
		equipChangeEnable = true;
		MessageManager.getInstance().addMessageItem(new MessageItem(equipChangeError));
	}

	/**
	 * Both reqEquipRemove overloads use type 249. This one writes a constant byte 2 where the
	 * other writes hd.isSealHole, in the same way as reqShieldInlay.
	 */
	public void reqEquipRemove(final ItemValue iv, final byte type, final byte option) {
		Packet p = new Packet(249);
		p.setOption(option);
		p.enter(iv.isEquiped());
		p.enter(iv.getKey());
		p.enter((byte) 2);
		p.enter(type);
		send(p);
	}

	public void reqEquipRemove(final ItemValue iv, final InlayData.HoleData hd, final byte option) {
		Packet p = new Packet(249);
		p.setOption(option);
		p.enter(iv.isEquiped());
		p.enter(iv.getKey());
		p.enter(hd.isSealHole);
		p.enter(hd.index);

		send(p);
		Debug.i("ItemHandler  isEquip=" + iv.isEquiped() + " iv.key=" + iv.getKey() + "  type=" + option + ", hd.isSealhole=" + hd.isSealHole + "  hd.index=" + hd.index);
	}

	private void resEquipRemove(final Packet p) {
		equipRemoveOption = p.getOption();
		equipRemoveError = p.decodeString();
		equipRemoveEnable = true;
		MessageManager.getInstance().addMessageItem(new MessageItem(equipRemoveError));
	}

	public void reqEquipChangeCost() {
		Packet p = new Packet(32);
		send(p);
		Debug.i("ItemHandler.reqEquipChangeCost");
	}

	/**
	 * Costs are read only on option 0; on any other option the earlier costGold and costCoin
	 * remain.
	 */
	private void resEquipChangeCost(final Packet p) {
		equipChangeCostOption = p.getOption();
		if (equipChangeCostOption == 0) {
			costGold = p.decodeInt();// 元宝
			costCoin = p.decodeInt();// 铜钱
		}
		Debug.i("ItemHandler.resEquipChangeCost:costGold = " + costGold + "  costCoin=" + costCoin + "  equipChangeCostOption=" + equipChangeCostOption);
		equipChangeCostEnable = true;
	}

	/**
	 * The message precedes the numbers; on success the hero's honor and ticket totals are replaced
	 * with the values the server sends.
	 */
	private void resBuyHornor(final Packet p) {
		buyHornorOption = p.getOption();
		buyHornorStr = p.decodeString();
		if (buyHornorOption == 0) {
			HeroData.getInstance().honor = p.decodeInt();// 荣誉
			HeroData.getInstance().ticket = p.decodeInt();// 秘银票
		}
		buyHornorEnable = true;
	}

	/**
	 * Both branches read the message first, and only success goes on to replace honor and ticket
	 * in HeroData.
	 */
	private void resBuyGoods(final Packet p) {
		buyGoodsOption = p.getOption();
		if (buyGoodsOption == 0) {
			buyGoodsStr = p.decodeString();
			HeroData.getInstance().honor = p.decodeInt();
			HeroData.getInstance().ticket = p.decodeInt();
		} else {
			buyGoodsStr = p.decodeString();
		}
		buyGoodsEnable = true;
	}

	/**
	 * Stores the option and message for a poller; no message is queued here.
	 */
	private void resCharge(final Packet p) {
		chargeOption = p.getOption();
		chargeStr = p.decodeString();
		chargeEnable = true;
	}

	/**
	 * The strengthening result message is shown whatever the option byte says.
	 */
	private void resStrengthenEquip(final Packet p) {
		equipStrengthOption = p.getOption();
		equipStrengthError = p.decodeString();
		equipStrengthEnable = true;
		MessageManager.getInstance().addMessageItem(new MessageItem(equipStrengthError));
	}


}

/*
 * Runs the hero's bag screen: the equipped-item panel, the bag grid, the hero's stats and wealth,
 * and a row of function buttons. Network replies are never handled inline; handlers raise *Enable
 * flags, and doing() polls and clears them once per frame. User input reaches eventCallback from
 * the child views, popups and button layout, and is routed by comparing the source object. The
 * inherited flag field tracks sale mode, and infoBox is the single item popup shared by the bag
 * and equip paths. isBag and isEquip record which path owns infoBox.
 */
package com.evrabex.game.user.item;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Point;
import com.evrabex.common.Rectangle;
import com.evrabex.data.item.BagItems;
import com.evrabex.data.item.EquipedItems;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.newhand.FristGuide;
import com.evrabex.data.role.HeroData;
import com.evrabex.data.role.RolePropertyIntros;
import com.evrabex.data.store.StoreItemVo;
import com.evrabex.game.GameController;
import com.evrabex.game.newhand.NewhandGuide;
import com.evrabex.game.square.CitySquare;
import com.evrabex.game.square.athletics.AthleticsShop;
import com.evrabex.game.square.subview.base.SLimitLevel;
import com.evrabex.game.user.ActivityBg;
import com.evrabex.game.user.item.avatar.AvatarView;
import com.evrabex.game.user.item.function.ItemsEquip;
import com.evrabex.game.user.item.function.ItemsEquipManage;
import com.evrabex.game.user.item.operate.ItemOperate;
import com.evrabex.game.user.item.operate.UnloadItemOperate;
import com.evrabex.game.user.item.operate.UseItemOperate;
import com.evrabex.game.user.item.popbox.BagItemBox;
import com.evrabex.game.user.item.popbox.DoubleHonor;
import com.evrabex.game.user.item.popbox.ItemFlag;
import com.evrabex.game.user.item.popbox.LoveBox;
import com.evrabex.game.user.item.popbox.SaleItemBox;
import com.evrabex.game.user.pet.PetEquipRepair;
import com.evrabex.game.user.popbox.PayBox;
import com.evrabex.game.user.show.BagShow;
import com.evrabex.game.user.show.EquipShow;
import com.evrabex.game.user.show.RoleShowSelf;
import com.evrabex.game.user.smithy.Smithy;
import com.evrabex.game.user.vip.VipView;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.ItemHandler;
import com.evrabex.net.handler.PetHandler;
import com.evrabex.region.Region;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.ItemImageLoadingAnim;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.resource.avatar.AvatarArray;
import com.evrabex.resource.show.BagFunction;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.popbox.ItemInfoBox;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;
import com.evrabex.window.uieditor.IDrawImageWidget;
import com.evrabex.window.uieditor.IDrawUIEditor;
import com.evrabex.window.uieditor.ImageModule;
import com.evrabex.window.uieditor.ImageWidget;
import com.evrabex.window.uieditor.UIEditor;

import j2ab.android.appstar.J2ABMIDletActivity;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Implements four callback interfaces so that one object can serve as event sink for every child,
 * button painter for btnLayout, and group and widget painter for the UIEditor.
 */
public class RoleBags extends Activity implements IEventCallback, IAbsoluteLayoutItem, IDrawUIEditor, IDrawImageWidget {
	/**出售物品*/
	public static final byte					FLAG_SALE	= 1;
	/**
	 * Only one popup exists at a time, for either a bag item or an equipped item. showInfoBox
	 * reuses it, and many event paths destroy it and set it to null.
	 */
	private ItemInfoBox							infoBox;
	private ActivityBg							acBg		= new ActivityBg();
	private BagShow								bagShow;
	private EquipShow							equipShow;
	/** 使用道具 确认 */
	private MessageBox							mbUseItem;
	private ItemOperate							itemOperate;
	/**
	 * Key of the item whose popup or quick action ran last; the mbUseItem answer reads it.
	 */
	private short								confirmKey;
	/**
	 * Set to 1 for button 51 and to the stack count (narrowed to a byte) for button 63.
	 */
	private byte								itemUseCount;
	private ButtonLayout						btnLayout;
	private Boxes								boxes;
	private MultiText							proMt;
	/**
	 * When true, paint draws the property intro panel. Buttons 7 to 12 set it, and any other
	 * button press or a release outside the panel clears it.
	 */
	private boolean								isShow;
	/**
	 * Record which list the open infoBox came from. showInfoBox always sets exactly one of them.
	 */
	private boolean								isEquip, isBag;
	/**
	 * Set when any event arrives from bagShow or equipShow. doing() waits until both are set, then
	 * closes infoBox if neither isBag nor isEquip holds, and resets both.
	 */
	private boolean								bagCallback, equipCallback;
	private UIEditor							ue;
	private MessageBox							mb;
	/**
	 * A shared handler: network replies set its *Enable flags and result fields, which doing()
	 * reads and resets.
	 */
	private ItemHandler							itemHandler	= ConnPool.getItemHandler();
	/**
	 * Store entry built for a renewal request. It receives the prices when the price reply arrives
	 * in doing().
	 */
	private StoreItemVo renwalsItem;
	private SaleItemBox							saleBox;
	/**
	 * Runs the fly-to-slot animations that addItemsEquip starts; it is drawn and stepped each
	 * frame.
	 */
	private ItemsEquipManage					itemsEquipManage;

	/**
	 * Shared through HeroData. An existing instance is reused, and clean() destroys it only when
	 * HeroData allows the role show to change.
	 */
	private RoleShowSelf						roleShowSelf;

	/**
	 * The repair dialog, non-null while a repair is in progress. doing() and eventCallback both
	 * test it.
	 */
	private PetEquipRepair						repairMen;
	private PetHandler							petHandler;
	// 装备修理临时数据
	private MessageBox							repairMb;

	/**
	 * Advanced every frame in doing(). The avatar button draws it, until its last frame, while no
	 * avatar exists.
	 */
	private ItemImageLoadingAnim				loadingAnim;
	private HeroRename							heroRename;
	private PayBox								payBox;

	/**
	 * Each image is loaded at construction, and clean() recycles it and sets it to null, so
	 * nothing may paint after clean().
	 */
	private Image								imgBtnImgBack	= ImagesUtil.createImage(R.drawable.as_back_btn);

	private Image								imgBtn4tb	= ImagesUtil.createImage(R.drawable.btn_4t_b);
	private Image								imgBtn4t2	= ImagesUtil.createImage(R.drawable.btn_bg_4t_2);
	private Image								imgBtn2tRosy	= ImagesUtil.createImage(R.drawable.btn_2t_rosy);
	private Image 								server_bind_font	= ImagesUtil.createImage(R.drawable.server_bind_font);
	private Image 								ui_cw_fs	= ImagesUtil.createImage(R.drawable.ui_cw_fs);
	private Image 								btn_s_2t_b	= ImagesUtil.createImage(R.drawable.btn_s_2t_b);
	/**
	 * 角色信息
	 */
	private Image								imgRoleIcos	= ImagesUtil.createImage(R.drawable.role_icos);
	private Image								imgRoleTitle	= ImagesUtil.createImage(R.drawable.role_bag_title);
	private Image								imgRoleTitleWo	= ImagesUtil.createImage(R.drawable.role_bag_title_wo);

	private Image								imgRoleBorder1	= ImagesUtil.createImage(R.drawable.role_border_01);

	/**
	 * 右边按钮
	 */
	private Image								imgBagBtnTexts	= ImagesUtil.createImage(R.drawable.bag_texts_01);
	private Image								imgBagBtnTexts2	= ImagesUtil.createImage(R.drawable.bag_texts_02);
	private Image								imgRoleLeftBg	= ImagesUtil.createImage(R.drawable.role_left_bg);
	private Image								imgRoleLifeBg	= ImagesUtil.createImage(R.drawable.role_life_bg);
	private Image								imgRoleLifeText	= ImagesUtil.createImage(R.drawable.role_life_text);
	private Image								imgBtnBgRole	= ImagesUtil.createImage(R.drawable.btn_bg_role);
	private Image								imgBtn2t2	= ImagesUtil.createImage(R.drawable.btn_bg_2t_2);
	private Image								imgBanTouMing	= ImagesUtil.createImage(R.drawable.bantouming);

	private Image								imgRoleAvatarBg	= ImagesUtil.createImage(R.drawable.role_avatar_bg);

	/**
	 * Button value of the last infoBox action, stored before itemBoxOperate runs.
	 */
	public int opValue;

	/**
	 * The order of steps matters. ue and bagShow must exist before init(), which reads widget
	 * rectangles and calls bagShow.init(), and equipShow is created inside init(). The guide
	 * rectangles need bagShow's grid.
	 */
	public RoleBags() {
		// Clears any pending bag reply flag so a stale one is not taken for this screen's.
		itemHandler.bagItemsEnable = false;
		petHandler = ConnPool.getPetHandler();
		boxes = new Boxes();
		boxes.loadBoxImg07();
		boxes.loadBoxBag();
		boxes.loadBoxQ5();
		boxes.loadBoxPop2();
		boxes.loadBoxQ4();

		btnLayout = new ButtonLayout(null, this);
		btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		btnLayout.setIEventCallback(this);

		ue = new UIEditor("/ui/role_pro", this);
		ue.setDrawImageWidget(this);

		// The UIEditor draws with these images; clean() recycles the same instances.
		ue.initImages(new Image[] { imgRoleBorder1, imgRoleIcos, imgRoleLeftBg, imgRoleTitle, imgRoleLifeBg, imgRoleLifeText, imgBanTouMing });

		bagShow = new BagShow(BagItems.getInstance(), 423, 128, this);
		bagShow.setBagFun(new BagFunction());
		// Adds the buttons in index order, builds equipShow and may open the expansion prompt.
		init();
		FristGuide.getInstance().setOk(1);

		itemsEquipManage = new ItemsEquipManage();

		loadingAnim = new ItemImageLoadingAnim();
		loadingAnim.init();
		// Reuses the role figure HeroData already holds; otherwise it creates one and publishes it
		// back so later screens share it.
		if (HeroData.getInstance().getRoleShow() != null) {
			Debug.i("Rolebags roleShowSelf null");
			roleShowSelf = HeroData.getInstance().getRoleShow();
		} else {
			roleShowSelf = new RoleShowSelf();
			Debug.i("Rolebags roleShowSelf =" + roleShowSelf);
			HeroData.getInstance().setRoleShow(roleShowSelf);
		}
		// First bag indices of ptype 3 items with subtype 3 and subtype 1. Guide tasks 2 and 4
		// highlight these cells, and the same lookups pick the item in the guide callbacks.
		int fristEquipI = getFristEquipIndex(3);
		int fristEquipAmuletI = getFristEquipIndex(1);
		NewhandGuide.getInstance().setEventCallback(this);
		NewhandGuide.getInstance().setRect(2, 1, bagShow.getGridRect(fristEquipI));
		NewhandGuide.getInstance().setRect(4, 1, bagShow.getGridRect(fristEquipAmuletI));
		ConnPool.getRoleHandler().reqNameCard();

	}

	/**
	 * Called from doing() after a successful equip reply. It reads useItemKey and equipItemKey
	 * from the handler and flies the item from its bag cell centre to the centre of its equip
	 * slot. For example, a cell with x=423, y=128, w=60, h=60 starts the flight at (453, 158).
	 */
	private void addItemsEquip() {
		ItemsEquip i = new ItemsEquip();
		ItemValue iv = BagItems.getInstance().getByKey(itemHandler.useItemKey);

		// Refreshes the grid before the index lookup, so the item's current cell is found.
		bagShow.resume();
		i.setIv(iv, itemHandler.equipItemKey);
		int index = bagShow.getItemsArray().getIndexBykey(itemHandler.useItemKey);
		Rectangle r = bagShow.getGridRect(index);
		int startX = r.x + r.w / 2;
		int startY = r.y + r.h / 2;
		i.addStratPoint(new Point(startX, startY));

		short indexslot = itemHandler.equipItemKey;
		// Slot key 12 has no rectangle of its own and uses slot 7's.
		if (itemHandler.equipItemKey == 12) {
			indexslot = 7;
		}

		r = equipShow.getRect(indexslot);
		int endX = r.x + r.w / 2;
		int endY = r.y + r.h / 2;
		i.addEndPoint(new Point(endX, endY));
		i.startFly();
		itemsEquipManage.add(i);
		// The bag cell is cleared only after its rectangle has been read, because the index lookup
		// needs the item to still be present.
		bagShow.replaceItemByKey(itemHandler.useItemKey, null);
	}

	/**
	 * Destroys and drops the shared popup. Calling it when none is open does nothing.
	 */
	private void cleanItemBox() {
		if (infoBox != null) {
			infoBox.destroy();
			infoBox = null;
		}
	}

	/**
	 * Needs saleBox to be non-null. Its callers are back() in sale mode and close or cancel events
	 * from the sale box itself.
	 */
	private void closeSaleBox() {
		saleBox.clean();
		saleBox = null;
		flag = 106;
	}

	/**
	 * Draws an outer frame, an inner frame inset 8 px, and text inset 13 px. For example, desx=13
	 * and desw=398 give an inner frame at x=21, 382 wide. The font goes back to SMALL_FONT because
	 * later draws expect it.
	 */
	private void drawProIntro(Graphics g, int desx, int desy, int desw, int desh) {
		boxes.draw(g, (byte) 54, desx, desy, desw, desh);
		boxes.draw(g, (byte) 56, desx + 8, desy + 8, desw - 16, desh - 16);
		g.setFont(SimpleUtil.SSMALL_FONT);
		HighGraphics.clipGame(g);
		proMt.draw(g, desx + 13, desy + 13, 0x10, 0xffffff);
		g.setFont(SimpleUtil.SMALL_FONT);
	}

	/**
	 * Keeps the box in mb so eventCallback can tell its replies apart. Event 0 sends
	 * reqExpansionBags, and event 1 resets BagItems.isFull.
	 */
	private void expansionBag(String tiptext) {
		mb = new MessageBox();
		mb.init(tiptext, 63231, (byte) 3, (byte) -2);
		show(new TipActivity(mb, this));
	}

	/**
	 * Builds the equipped-items view at (30, 99) and routes its events here.
	 */
	private void initItemMove() {
		equipShow = new EquipShow(30, 99, EquipedItems.getInstance());
		equipShow.setEventCallback(this);
	}

	/**
	 * Maps an action code to an operation. 51, 52 and 63 use an item; 53 unloads it; 55 asks the
	 * renewal price; 60 and 61 switch fashion drawing; 62 opens repair. screen is the activity
	 * that hosts any child popup.
	 */
	private void itemBoxOperate(int button, ItemValue obj, Activity screen) {
		switch (button) {
		// 包裹右下角 装备
		case 51:
			itemOperate = new UseItemOperate(obj, this, screen);
			itemOperate.operate(button);
			break;
		// 包裹右 妆束
		case 52:
			itemOperate = new UseItemOperate(obj, this, screen);
			itemOperate.operate(button);
			break;
		// 包裹右下角 脱下
		case 53:
			itemOperate = new UnloadItemOperate(obj, this);
			itemOperate.operate(button);
			cleanItemBox();
			break;
		// 续费
		case 55:
			ItemValue copy = obj.getCopy();
			renwalsItem = new StoreItemVo(copy);
			// The price request uses the item's base id. The reply arrives in doing(), which
			// cancels the waiting spinner.
			itemHandler.reqItemRenwalsPrice(copy.getItemBase().getId());
			WaitingShow.show();
			break;
		case 60:
			ConnPool.getRoleHandler().reqFashionDraw(false);
			cleanItemBox();
			break;
		case 61:
			ConnPool.getRoleHandler().reqFashionDraw(true);
			cleanItemBox();
			break;
		// 修理
		case 62:
			// Repair only opens from an open popup, and only when current lastingness is below the
			// maximum; otherwise a "no repair needed" message is queued.
			if (infoBox != null) {
				if (obj.getItemBase().getCurrentLastingness() < obj.getItemBase().getMaxLastingness()) {
					repairMen = new PetEquipRepair(obj, screen, this, (byte) 0);
				} else {
					MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.pet_not_needRepair)));
				}
			}
			break;
		//消耗品
		case 63:
			itemOperate = new UseItemOperate(obj, this, screen);
			itemOperate.operate(button);
			break;	
		default:
			break;
		}
	}

	/**
	 * The reply fills RolePropertyIntros, whose intros array buttons 7 to 12 read.
	 */
	private void reqProoertyIntros() {
		ConnPool.getRoleHandler().reqRoleProperty();
	}

	/**
	 * The popup is created only when none exists. Otherwise resumeValue re-targets it, so it keeps
	 * the class (BagItemBox or ItemInfoBox) it was created with. Bag items open at x=138 and
	 * equipped items at x=405.
	 */
	private void showInfoBox(int x, ItemValue iv, boolean isBagItem) {
		if (infoBox == null) {
			if(isBagItem){
				infoBox = new BagItemBox(iv);
			} else {
				infoBox = new ItemInfoBox(iv);
			}
			infoBox.setOnlySelfPress(false);
			infoBox.setLocation(x);
		} else {
			infoBox.resumeValue(x, iv);
		}
		isEquip = !isBagItem;
		isBag = isBagItem;
	}

	/**
	 * In sale mode back only closes the sale box; otherwise it destroys the whole screen.
	 */
	@Override
	public void back() {
		if (flag == 1) {
			closeSaleBox();
		} else {
			destroy();
		}
	}

	/**
	 * Called from destroy() and before replace() for the shop and smithy buttons. Every image and
	 * box set is released here, and animations still in flight are finished first.
	 */
	public void clean() {
		itemsEquipManage.finishAll();
		imgBtnImgBack.recycle();
		imgBtnImgBack = null;
		imgBtn4tb.recycle();
		imgBtn4tb = null;
		imgBtn4t2.recycle();
		imgBtn4t2 = null;
		imgBtn2tRosy.recycle();
		imgBtn2tRosy = null;
		imgRoleIcos.recycle();
		imgRoleIcos = null;
		imgRoleLeftBg.recycle();
		imgRoleLeftBg = null;
		imgRoleTitle.recycle();
		imgRoleTitle = null;
		imgRoleTitleWo.recycle();
		imgRoleTitleWo = null;
		imgRoleBorder1.recycle();
		imgRoleBorder1 = null;
		imgBagBtnTexts.recycle();
		imgBagBtnTexts = null;
		imgBagBtnTexts2.recycle();
		imgBagBtnTexts2 = null;
		imgRoleLifeBg.recycle();
		imgRoleLifeBg = null;
		imgRoleLifeText.recycle();
		imgRoleLifeText = null;
		imgBtnBgRole.recycle();
		imgBtnBgRole = null;
		imgBtn2t2.recycle();
		imgBtn2t2 = null;
		imgBanTouMing.recycle();
		imgBanTouMing = null;
		imgRoleAvatarBg.recycle();
		imgRoleAvatarBg = null;
		server_bind_font.recycle();
		server_bind_font = null;
		ui_cw_fs.recycle();
		ui_cw_fs = null;
		btn_s_2t_b.recycle();
		btn_s_2t_b = null;
		if (itemOperate != null) {
			itemOperate.clean();
			itemOperate = null;
		}
		bagShow.clean();
		bagShow = null;
		equipShow.destroy();
		boxes.destroyBoxImg07();
		boxes.destroyBoxBag();
		boxes.destroyBoxQ5();
		boxes.destroyBoxQ4();
		boxes.destroyBoxPop2();
		acBg.destroy();
		if (infoBox != null) {
			infoBox.destroy();
			infoBox = null;
		}
		// The role figure is destroyed only when HeroData permits; otherwise the shared instance
		// stays alive for reuse.
		if (HeroData.getInstance().isCanChangeRoleShow()) {
			roleShowSelf.destroy();
			HeroData.getInstance().setRoleShow(null);
			Debug.i("Rolebags roleShowSelf destroy");
		}
		closeHeroRename();
	}

	/**
	 * Safe to call repeatedly; it does nothing when no rename dialog is open.
	 */
	public void closeHeroRename() {
		if (heroRename != null) {
			heroRename.destroy();
			heroRename = null;			
		}

	}

	/**
	 * Clears the cached property intros before releasing resources, so the next screen requests
	 * fresh text.
	 */
	@Override
	public void destroy() {
		RolePropertyIntros.getInstance().clean();
		clean();
		super.destroy();
	}

	/**
	 * Called once per frame. Each block consumes one handler flag by resetting it, then updates
	 * the UI. Child views step after the flags are handled.
	 */
	@Override
	public void doing() {
		loadingAnim.player.nextFrame(false);
		// A buy reply while the repair dialog exists: option 0 lets the dialog show its input box.
		if (ConnPool.getItemHandler().buyItemEnable && repairMen != null) {
			ConnPool.getItemHandler().buyItemEnable = false;
			WaitingShow.cancel();
			if (ConnPool.getItemHandler().buyItemOption == 0) {
				if (repairMen != null) {
					repairMen.showInputBox();
				} else {
					itemBoxOperate(62, infoBox.getItemValue(), infoBox == null ? this : infoBox.getActivity());
				}
			}
		} else if (ConnPool.getItemHandler().buyItemEnable) {
			ConnPool.getItemHandler().buyItemEnable = false;
			WaitingShow.cancel();
		}

		// The repair reply writes the new lastingness into the popup's item. The flag is reset
		// only when the condition holds, so otherwise it stays pending for a later frame.
		if (petHandler.petEquipRepairEnable) {
			if ((repairMen != null && repairMen.Equipflag == 0) || infoBox != null) {
				petHandler.petEquipRepairEnable = false;
				infoBox.getItemValue().getItemBase().setCurrentLastingness(petHandler.equipLasting);
			}
		}

		// Option 1 means the sale failed, and the handler's error text is shown.
		if (itemHandler.saleItemEnable) {
			itemHandler.saleItemEnable = false;
			WaitingShow.cancel();
			if (itemHandler.saleItemOption == 1) {
				MessageManager.getInstance().addMessageItem(new MessageItem(itemHandler.saleItemError));
			}
		}
		// Once 80 slots are unlocked the unlock button (item 4) is hidden. The grid scrolls to its
		// last line, and the unlock animation plays for the number of slots added.
		if (itemHandler.expansionBagsEnable) {
			itemHandler.expansionBagsEnable = false;
			WaitingShow.cancel();
			if (BagItems.unlockSize >= 80) {
				btnLayout.setItemVisible(4, false);
			}
			bagShow.setScroll2Index(bagShow.getLineEnd());
			bagShow.playUnlockAni(itemHandler.expansionSize);
		}

		// Option 0 carries prices. The pay box is built once and shown over the popup's activity,
		// and only if a popup is still open.
		if (itemHandler.itemRenewalsPriceEnable) {
			WaitingShow.cancel();
			itemHandler.itemRenewalsPriceEnable = false;
			if (itemHandler.itemRenewalsPriceOption == 0) {
				if (payBox == null) {
					renwalsItem.prices = itemHandler.prices;
					payBox = new PayBox(renwalsItem);
					if (infoBox != null) {
						infoBox.getActivity().show(new TipActivity(payBox, this));
					}
				}
			}
		}
		// 穿戴界面
		if (itemHandler.equipItemEnable) {
			if (itemHandler.equipItemsOption == 0) {
				addItemsEquip();
			}
			itemHandler.equipItemEnable = false;

			int index = NewhandGuide.getInstance().getCurGuideTaskIndex();
			int step = NewhandGuide.getInstance().getGuideStep();

			if (((index == 2) || (index == 4)) && (step == 2)) {
				NewhandGuide.getInstance().nextStep();
				NewhandGuide.getInstance().showGuide();
				NewhandGuide.getInstance().setCurGuideTaskFinish(true);
			}
		}

		// A rename reply closes the rename dialog.
		if (ConnPool.getRoleHandler().renameEnable) {
			ConnPool.getRoleHandler().renameEnable = false;
			closeHeroRename();
		}
		// The server asked to confirm using an item, and the answer goes through the mbUseItem
		// branch of eventCallback.
		if (ConnPool.getAttachHandler().confirmMessageEnable) {
			mbUseItem = new MessageBox();
			mbUseItem.init(ConnPool.getAttachHandler().tipMsg, (byte)1, 63231);
			show(new TipActivity(mbUseItem, this));
			ConnPool.getAttachHandler().confirmMessageEnable = false;
		}
		roleShowSelf.doing();
		bagShow.doing();
		equipShow.doing();
		if (saleBox != null) {
			saleBox.doing();
		}
		if (itemsEquipManage != null) {
			itemsEquipManage.doing();
		}
		// Both views have reported for this interaction. If neither owns the popup, it is closed.
		if (bagCallback && equipCallback) {
			if (!(isBag || isEquip)) {
				cleanItemBox();
			}
			bagCallback = false;
			equipCallback = false;
		}
		if (heroRename != null) {
			heroRename.doing();
		}
	}

	/**
	 * Draws every UIEditor widget. Keys 33 and 34 are raised by 5 px. Keys 16 to 34 get a hero
	 * value drawn over them, centred at x plus half the clip width. For example, x=100 and
	 * clipW=40 put the text at x=120.
	 */
	@Override
	public void drawImageWidget(Graphics g, ImageWidget widget, int x, int y) {
		if (widget.key == 33 || widget.key == 34) {
			y -= 5;
		}
		ImageModule m = widget.module;
		widget.draw(g, x, y, widget.scale, m.clipX, m.clipY, m.clipW, m.clipH, widget.rotate);
		if (widget.key > 15 && widget.key < 35) {
			int tx = x + m.clipW / 2;
			String text = null;
			g.setFont(SimpleUtil.SSMALL_FONT);
			switch (widget.key) {
			case 16:
				text = "" + HeroData.getInstance().attack;
					y -= 1;
					HighGraphics.drawString(g, text, tx, y, Graphics.HCENTER, 0);
				break;
			case 17:
				text = "" + HeroData.getInstance().defense;
					y -= 1;
					HighGraphics.drawString(g, text, tx, y, Graphics.HCENTER, 0);
				break;
			case 18:
				text = "" + HeroData.getInstance().agility;
					y -= 1;
					HighGraphics.drawString(g, text, tx, y, Graphics.HCENTER, 0);
				break;
			case 19:
				text = "" + HeroData.getInstance().luck;
					y -= 1;
					HighGraphics.drawString(g, text, tx, y, Graphics.HCENTER, 0);
				break;
			case 20:
				text = "" + HeroData.getInstance().armor;
					y -= 1;
					HighGraphics.drawString(g, text, tx, y, Graphics.HCENTER, 0);
				break;
			case 21:
				text = "" + HeroData.getInstance().hurt;
					y -= 1;
					HighGraphics.drawString(g, text, tx, y, Graphics.HCENTER, 0);
				break;
			case 26:
				text = "" + HeroData.getInstance().life;
				// Life text sits right of the widget, 23 px past its clip width, and is drawn in
				// green.
				tx = x + m.clipW + 23;
					y += 1;
					HighGraphics.drawString(g, text, tx, y, Graphics.HCENTER, 0xa6de57);
				break;
			case 27:
				text = HeroData.getInstance().title;
				tx = x + m.clipW / 2;
					y += 2;
					HighGraphics.drawString(g, text, tx, y, Graphics.HCENTER, 0xffffff);
				break;
			case 28:
				text = "" + HeroData.getInstance().fighting;
				tx = x + m.clipW / 2;
					y += 2;
					HighGraphics.drawString(g, text, tx, y, Graphics.HCENTER, 0xffffff);
				break;
			case 29:
				text = (int) HeroData.getInstance().winRate + "%";
				tx = x + m.clipW / 2;
					y += 2;
					HighGraphics.drawString(g, text, tx, y, Graphics.HCENTER, 0xffffff);
				break;
			case 31:
				// Wealth widgets 31 to 34 pass types 1, 2, 0 and 3 for gold, gifts, ticket and
				// honor, with the value line placed 40 px right of the icon.
				ImagesUtil.drawWealth(g, x - 5, y + m.clipH / 2, x + 35, y + m.clipH / 2, 1,
						HeroData.getInstance().gold);
				break;
			case 32:
				ImagesUtil.drawWealth(g, x - 5, y + m.clipH / 2, x + 35, y + m.clipH / 2, 2,
						HeroData.getInstance().gifts);
				break;
			case 33:
				ImagesUtil.drawWealth(g, x - 5, y + m.clipH / 2, x + 35, y + m.clipH / 2, 0,
						HeroData.getInstance().ticket);
				break;
			case 34:
				ImagesUtil.drawWealth(g, x - 5, y + m.clipH / 2, x + 35, y + m.clipH / 2, 3,
						HeroData.getInstance().honor);
				break;

			default:
				break;
			}
			g.setFont(SimpleUtil.SMALL_FONT);

		}
	}

	/**
	 * Paints each button. key matches the order of addItem in init(). Button sheets hold a normal
	 * half and a pressed half, and press picks the second. Region.isEn() switches to the English
	 * sprite offsets.
	 */
	@Override
	public void drawLayoutItem(Graphics g, int key, int x, int y, int w, int h, boolean press) {
		switch (key) {
		case 0:
			// The back sheet has its two states side by side. press shifts the source x by half
			// the width, and the button is anchored at its right edge.
			HighGraphics.drawImage(g, imgBtnImgBack, x + w, y, press ? imgBtnImgBack.getWidth() / 2 : 0, 0,
					imgBtnImgBack.getWidth() / 2, imgBtnImgBack.getHeight(), Graphics.RIGHT);
			break;
		case 1:
			int textW = 0;
			int sw = 0;
			int sh = 0;
			textW = Region.isEn() ? 91 : imgBagBtnTexts.getWidth();
			sh = Region.isEn() ? 21 : 20;
			// The shared background sheet stacks states at height h, so pressing reads from y=h.
			HighGraphics.drawImage(g, imgBtnBgRole, x + w / 2, y + h / 2, 0, press ? h : 0, w, h, Graphics.HCENTER | Graphics.VCENTER);
			HighGraphics.drawImage(g, imgBagBtnTexts, w / 2 + x - 15, y + h / 2, 0, sh, textW, sh, Graphics.HCENTER | Graphics.VCENTER);
			break;

		case 2:
			int offsetX = 0;
			offsetX = Region.isEn() ? -10 : -20;

			int srcY = 0;
			srcY = Region.isEn() ? 2 : 0;
			textW = Region.isEn() ? 92 : imgBagBtnTexts.getWidth();
			sh = Region.isEn() ? 18 : 20;
			// Drawn with gray paint until feature 13 opens, matching the check made on press.
			HighGraphics.drawImage(g, imgBtnBgRole, x + w / 2, y + h / 2, 0, press ? h : 0, w, h, Graphics.HCENTER | Graphics.VCENTER,
					SLimitLevel.getInstance().checkOpen((byte) 13) ? null : UIUtil.getGrayPaint());
			HighGraphics.drawImage(g, imgBagBtnTexts, w / 2 + x + offsetX, y + h / 2, 0, srcY, textW, sh, Graphics.HCENTER | Graphics.VCENTER,
					SLimitLevel.getInstance().checkOpen((byte) 13) ? null : UIUtil.getGrayPaint());
			break;

		case 3:
			int sx = 0;
			int sy = 0;

			sx = Region.isEn() ? 220 : 196;
			sy = Region.isEn() ? press ? 27 : 0 : press ? 24 : 0;
			sw = Region.isEn() ? 41 : 48;
			sh = Region.isEn() ? 23 : 24;
			HighGraphics.drawImage(g, imgBtn2t2, w / 2 + x, h / 2 + y, Graphics.HCENTER | Graphics.VCENTER);
			HighGraphics.drawImage(g, imgBtn2tRosy, x + w / 2, y + h / 2, 0, press ? imgBtn2tRosy.getHeight() / 2 : 0, imgBtn2tRosy.getWidth(),
					imgBtn2tRosy.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
			if (Region.isEn()) {
				HighGraphics.drawImage(g, imgBagBtnTexts2, x + w / 2, y + h / 2, 233, press ? 28 : 0, 51, 28, Graphics.HCENTER | Graphics.VCENTER);
			} else {
				HighGraphics.drawImage(g, imgBagBtnTexts2, x + w / 2, y + h / 2, sx, sy, sw, sh, Graphics.HCENTER | Graphics.VCENTER);
			}
			break;
		case 4:
			sx = 0;
			int py = 0;
			py = Region.isEn() ? press ? 27 : 0 : press ? 24 : 0;
			sh = Region.isEn() ? 27 : 24;
			sw = Region.isEn() ? 105 : 98;
			HighGraphics.drawImage(g, imgBtn4t2, w / 2 + x, h / 2 + y, Graphics.HCENTER | Graphics.VCENTER);
			HighGraphics.drawImage(g, imgBtn4tb, x + w / 2, y + h / 2, 0, press ? imgBtn4tb.getHeight() / 2 : 0, imgBtn4tb.getWidth(),
					imgBtn4tb.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
			if (Region.isEn()) {
				HighGraphics.drawImage(g, imgBagBtnTexts2, x + w / 2, y + h / 2, 5, press ? 28 : 0, 107, 28, Graphics.HCENTER | Graphics.VCENTER);
			} else {
				HighGraphics.drawImage(g, imgBagBtnTexts2, x + w / 2, y + h / 2, sx, py, sw, sh, Graphics.HCENTER | Graphics.VCENTER);
			}
			break;
		case 5:
			sx = Region.isEn() ? 107 : 98;
			sy = Region.isEn() ? press ? 28 : 0 : press ? 24 : 0;
			sw = Region.isEn() ? 112 : 98;
			sh = Region.isEn() ? press ? 26 : 28 : 24;
			HighGraphics.drawImage(g, imgBtn4t2, w / 2 + x, h / 2 + y, Graphics.HCENTER | Graphics.VCENTER);
			HighGraphics.drawImage(g, imgBtn4tb, x + w / 2, y + h / 2, 0, press ? imgBtn4tb.getHeight() / 2 : 0, imgBtn4tb.getWidth(),
					imgBtn4tb.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
			if (Region.isEn()) {
				HighGraphics.drawImage(g, imgBagBtnTexts2, x + w / 2, y + h / 2, 117, press ? 28 : 0, 115, 28, Graphics.HCENTER | Graphics.VCENTER);
			} else {
				HighGraphics.drawImage(g, imgBagBtnTexts2, x + w / 2, y + h / 2, sx, sy, sw, sh, Graphics.HCENTER | Graphics.VCENTER);
			}
			break;
		// Draws the avatar frame and the avatar. If there is none, it draws the loading animation
		// until its last frame plus two prompt lines. English layouts shift everything 10 px
		// right.
		case 13:
			if (Region.isEn()) {
				HighGraphics.drawImage(g, imgRoleAvatarBg, x + 10 + w / 2, h / 2 + y, Graphics.HCENTER | Graphics.VCENTER);
			} else {
				HighGraphics.drawImage(g, imgRoleAvatarBg, w / 2 + x, h / 2 + y, Graphics.HCENTER | Graphics.VCENTER);
			}

			if (HeroData.getInstance().smallAvatar.hasAvatar()) {
				if (Region.isEn()) {
					HeroData.getInstance().smallAvatar.draw(g, x + 10 + w / 2, h / 2 + y, Graphics.HCENTER | Graphics.VCENTER);
				} else {
					HeroData.getInstance().smallAvatar.draw(g, w / 2 + x, h / 2 + y, Graphics.HCENTER | Graphics.VCENTER);
				}
			} else {
				if (Region.isEn()) {
					if(!loadingAnim.player.isLastFrame()) {
						loadingAnim.draw(g, x + 10 + w / 2, h / 2 + y, null);
					}
					g.setFont(SimpleUtil.SSMALL_FONT);
					UIUtil.drawTraceString(g, Strings.getString(R.string.avatar_upload), 0, w / 2 + (x + 10), h / 2 + y - 17,
							13691642, 15971, 1);
					UIUtil.drawTraceString(g, Strings.getString(R.string.avatar_name), 0, w / 2 + (x + 10), h / 2 + y + 2, 13691642,
							15971, 1);

				} else {
					if(!loadingAnim.player.isLastFrame()) {
						loadingAnim.draw(g, w / 2 + x, h / 2 + y, null);
					}
					g.setFont(SimpleUtil.SSMALL_FONT);
					UIUtil.drawTraceString(g, Strings.getString(R.string.avatar_upload), 0, x + w / 2, h / 2 + y - 17, 13691642,
							15971, 1);
					UIUtil.drawTraceString(g, Strings.getString(R.string.avatar_name), 0, x + w / 2, h / 2 + y + 2, 13691642,
							15971, 1);
				}
				g.setFont(SimpleUtil.SMALL_FONT);
			}

			break;
		case 15:
			HighGraphics.drawImage(g, imgBtnBgRole, x + w / 2, y + h / 2, 0, press ? h : 0, w, h, Graphics.HCENTER | Graphics.VCENTER);
			// The bind-font sheet has four cells: the right column, with its upper or lower half
			// chosen by press.
			HighGraphics.drawImage(g, server_bind_font, x + 5, y +10,   server_bind_font.getWidth()/2,press ? server_bind_font.getHeight()/2 : 0, server_bind_font.getWidth()/2, server_bind_font.getHeight()/2);
			break;
		case 16:
			HighGraphics.drawImage(g, btn_s_2t_b, x + w / 2, y + h / 2, 0, press ? btn_s_2t_b.getHeight()/2 : 0, btn_s_2t_b.getWidth(), btn_s_2t_b.getHeight()/2, Graphics.HCENTER | Graphics.VCENTER);
			// Takes a 40x19 source cell at y=57; press moves it 40 px right.
			HighGraphics.drawImage(g, ui_cw_fs, x + w / 2, y + h / 2, press ? 40 : 0, 57, 40, 19, Graphics.HCENTER | Graphics.VCENTER);
			break;
		default:
			break;
		}
	}

	/**
	 * Groups 0 and 30 are frame boxes. Group 7 draws the role figure with its background above it
	 * and the guild name.
	 */
	@Override
	public void drawUIEditor(Graphics g, short group, int x, int y, short width, short height) {
		switch (group) {
		case 0:
			boxes.draw(g, (byte) 55, x, y, width, height);
			break;
		case 7:
			roleShowSelf.drawBackground(g, width / 2 + x, y - 10);
			roleShowSelf.draw(g, width / 2 + x, y + 63);
			g.setFont(SimpleUtil.SSMALL_FONT);
			HighGraphics.drawString(g, HeroData.getInstance().guildName, x + width / 2, y + 18, Graphics.HCENTER, 0xffffff);
			g.setFont(SimpleUtil.SMALL_FONT);
			break;
		case 30:
			boxes.draw(g, (byte) 57, x, y, width, height);
			break;
		default:
			break;
		}
	}

	/**
	 * The source object is compared first. bagShow and equipShow only raise their callback flags,
	 * and mbUseItem is handled at once. After that, event 0 handles taps and choices, event 3 runs
	 * an item's action directly, and event 1 handles closing.
	 */
	@Override
	public void eventCallback(EventResult result, Object obj) {
		if (obj == bagShow) {
			bagCallback = true;
		} else if(obj == mbUseItem) {

			mbUseItem.destroy();
			mbUseItem = null;
			// Any answer other than event 0 cancels: the item is marked not in use, and the
			// operation and popup are dropped.
			if(result.event == 0) {
			itemHandler.reqUseLoveItemConfirm(confirmKey, itemUseCount);
			} else {
				BagItems.getInstance().getByKey(confirmKey).setBeingUse(false);
				itemOperate.clean();
				itemOperate = null;
				if (infoBox != null) {
					infoBox.destroy();
					infoBox = null;
				}	
			}
		}else if (obj == equipShow) {
			equipCallback = true;
		}

		if (result.event == 0) {
			if (obj == btnLayout) {
				// Values 7 to 12 are the six property intro buttons. They request the intros and
				// show the panel; any other button hides it.
				if (result.value > 6 && result.value < 13) {
					isShow = true;
					reqProoertyIntros();
				} else {
					isShow = false;
				}
				switch (result.value) {
				case 0:
					destroy();
					break;
				case 1:
					// Resources are released before this screen is replaced, because replace does
					// not call destroy here.
					clean();
					replace(new AthleticsShop()); // 竞技商店
					break;
				case 2:
					if (SLimitLevel.getInstance().checkOpen((byte) 13)){
						clean();
						replace(new Smithy((byte) 0));
					} else {
						MessageManager.getInstance().addMessageItem(
								new MessageItem(String.format(Strings.getString(R.string.bag_smithy_open),
										SLimitLevel.getInstance().getLimitLevel((byte) 13))));
					}
					break;
				// 出售
				case 3:
					// Enters sale mode. From now on bag taps add items to the sale box instead of
					// opening popups.
					saleBox = new SaleItemBox(bagShow.getBagFun());
					saleBox.setActivity(this);
					saleBox.setIEventCallback(this);
					flag = FLAG_SALE;
					break;
				// 开启背包
				case 4:
					expansionBag(Strings.getString(R.string.bag_expansion_2));
					break;
				case 5:
					ConnPool.getItemHandler().reqCleanBags();
					break;
				case 6: { // 双修提示
					show(new TipActivity(new DoubleHonor(), this));
				}
					break;
				case 7:
					proMt = MultiText.parse(RolePropertyIntros.getInstance().intros[0].showString, SimpleUtil.SSMALL_FONT, 0x168);
					break;
				case 8:
					proMt = MultiText.parse(RolePropertyIntros.getInstance().intros[1].showString, SimpleUtil.SSMALL_FONT, 0x168);
					break;
				case 9:
					proMt = MultiText.parse(RolePropertyIntros.getInstance().intros[2].showString, SimpleUtil.SSMALL_FONT, 0x168);
					break;
				case 10:
					proMt = MultiText.parse(RolePropertyIntros.getInstance().intros[3].showString, SimpleUtil.SSMALL_FONT, 0x168);
					break;
				case 11:
					proMt = MultiText.parse(RolePropertyIntros.getInstance().intros[4].showString, SimpleUtil.SSMALL_FONT, 0x168);
					break;
				case 12:
					proMt = MultiText.parse(RolePropertyIntros.getInstance().intros[5].showString, SimpleUtil.SSMALL_FONT, 0x168);
					break;
				case 13: //avatar
					if (SLimitLevel.getInstance().checkOpen((byte) 18)){
						show(new TipActivity(new AvatarView(), this));
					} else {
						MessageManager.getInstance().addMessageItem(
							new MessageItem(Strings.format(R.string.square_tip31, SLimitLevel.getInstance().getLimitLevel((byte) 18))));
					}
					break;
				case 14: //双修
					show(new TipActivity(new DoubleHonor(), this));
					break;
				case 15:
					// The user centre is opened only for channel id 499, the same check that made
					// the button visible.
					if (J2ABMIDletActivity.channel != null && J2ABMIDletActivity.channel.getChannel_id() == 499) {
						J2ABMIDletActivity.channel.showUser();
					}
					break;
				case 16:
					heroRename = new HeroRename(this);
					break;
				case 17: //VIP等级
					show(new TipActivity(new VipView(), this));
					break;
				case 18: // 我的甜蜜  
					if (HeroData.getInstance().marryStatus == 2) {
						show(new TipActivity(new LoveBox(), this));
					} else {
						MessageManager.getInstance().addMessageItem(
								new MessageItem(Strings.format(R.string.square_tip39)));
					}
					break;
				default:
					break;
				}
			} else if (obj == equipShow) {
				// A negative value means no slot was hit. A tap on an empty slot also clears
				// isEquip, so doing() closes the popup.
				if (result.value > -1) {
					if (isBag) {
						cleanItemBox();
					}
					ItemValue item = equipShow.getItemsArray().getByIndex(result.value);
					if (item != null) {
						showInfoBox(405, item, false);
						 int key = 0;
						if (item.isFashionDress()) {
							// Fashion items get a toggle button: 60 when the fashion is drawn now,
							// 61 when it is hidden.
							key = roleShowSelf.getEquipData().drawFashionDress ? 60 : 61;
						}
						infoBox.init((byte) 53, (byte) key);
						show(new TipActivity(infoBox, this));
					} else {
						isEquip = false;
					}
				} else {
					isEquip = false;
				}
			} else if (obj == infoBox) {
				// Remembers the item key and use count before the action, because the confirm
				// message may need them later.
				confirmKey = infoBox.getItemValue().getKey();
				if (51 == result.value) {
					itemUseCount = 1;
				} else if(63 == result.value){
					itemUseCount = (byte) infoBox.getItemValue().getCount();
				}
				opValue = result.value;
				itemBoxOperate(result.value, infoBox.getItemValue(), infoBox.getActivity());
			} else if (obj == repairMen) {
				// The dialog is dropped before the request. Its result value is sent as a short,
				// with the key of the item in the open popup.
				repairMen = null;
				petHandler.reqPetRepairEquip(0, (byte) 0, infoBox.getItemValue().getKey(), (short) result.value);
			} else if (obj == bagShow) {
				if (result.value > -1) {
					if (isEquip) {
						cleanItemBox();
					}
					// In sale mode a tap adds the item to the sale box. Otherwise a popup opens,
					// unless the item is already in use.
					if (flag == FLAG_SALE) {
						if (saleBox != null) {
							saleBox.addItem(bagShow.getItemsArray().getByIndex(result.value));
						}
					} else {
						ItemValue item = bagShow.getItemsArray().getByIndex(result.value);
						if (item != null && !item.isBeingUse()) {
							showInfoBox(138, item, true);
							show(new TipActivity(infoBox, this));
						} else {
							isBag = false;
						}
					}
				} else {
					isBag = false;
				}
			} else if (obj == itemOperate) {
				// The operation finished, so it and the popup are both released.
				itemOperate.clean();
				itemOperate = null;
				if (infoBox != null) {
					infoBox.destroy();
					infoBox = null;
				}
			} else if (obj == saleBox) {
				closeSaleBox();
			} else if (obj == mb) {
				itemHandler.reqExpansionBags();
				mb.destroy();
				mb = null;
			} else if (obj == NewhandGuide.getInstance()) {
				// Guide tasks 2 and 4 use the same three steps. Step 1 opens the first matching
				// item and points the guide at popup button 1. Step 2 presses the popup's left
				// button. Step 3 jumps to the city square and hands guide events to its view.
				int index = NewhandGuide.getInstance().getCurGuideTaskIndex();
				int step = NewhandGuide.getInstance().getGuideStep();
				Debug.i("RoleBags  index=" + index + "  step=" + step);
				if (index == 2) {
					if (step == 1) {
						int i = getFristEquipIndex(3);
						ItemValue item = bagShow.getItemsArray().getByIndex(i);
						if (item != null && !item.isBeingUse()) {
							showInfoBox(138, item, true);
							NewhandGuide.getInstance().nextStep();
							NewhandGuide.getInstance().setRect(2, 2, infoBox.getBtnRect(1));
							show(new TipActivity(infoBox, this));
						}
					} else if (step == 2) {
						infoBox.callbackLeft();
						NewhandGuide.getInstance().hideGuide();
					} else if (step == 3) {
						CitySquare.recordX = 375;
						GameController.getInstance().jumpToCitySquare();
						NewhandGuide.getInstance().setEventCallback(GameController.getInstance().getCitySquare().getCitySquareView());
						NewhandGuide.getInstance().nextStep();
					}
				} else if (index == 4) {
					if (step == 1) {
						int i = getFristEquipIndex(1);
						ItemValue item = bagShow.getItemsArray().getByIndex(i);
						if (item != null && !item.isBeingUse()) {
							showInfoBox(138, item, true);
							NewhandGuide.getInstance().nextStep();
							NewhandGuide.getInstance().setRect(4, 2, infoBox.getBtnRect(1));
							show(new TipActivity(infoBox, this));
						}
					} else if (step == 2) {
						infoBox.callbackLeft();
						NewhandGuide.getInstance().hideGuide();
					} else if (step == 3) {
						CitySquare.recordX = 375;
						GameController.getInstance().jumpToCitySquare();
						NewhandGuide.getInstance().setEventCallback(GameController.getInstance().getCitySquare().getCitySquareView());
						NewhandGuide.getInstance().nextStep();
					}
				}
			}
		} else if (result.event == 3) {
			if (obj == bagShow) {
				// Any open popup is dropped first. The item's ItemFlag then picks the action: the
				// right flag when the left flag is 63, the left flag otherwise.
				if (flag == FLAG_SALE) {
					if (saleBox != null) {
						saleBox.addItem(BagItems.getInstance().getByIndex(result.value));
					}
				} else {
					if (infoBox != null && infoBox.getItemValue() != null) {
						confirmKey = infoBox.getItemValue().getKey();
					}
					if (infoBox != null) {
						infoBox.destroy();
						infoBox = null;
						if (repairMen != null) {
							repairMen = null;
						}
					}
					ItemValue item = bagShow.getItemsArray().getByIndex(result.value);
					if (item != null) {
						confirmKey = item.getKey();
						ItemFlag itemFlags = new ItemFlag();
						itemFlags.calcFlag(item);
						if (itemFlags.leftFlag == 63) {

							itemBoxOperate(itemFlags.rightFlag, item, this);
						} else {
							itemBoxOperate(itemFlags.leftFlag, item, this);
						}
					}
				}
			} else if (obj == equipShow) {
				// Event 3 on an equipped slot unloads that item directly through action 53.
				if (infoBox != null) {
					infoBox.destroy();
					infoBox = null;
				}
				ItemValue equipItem = equipShow.getItemsArray().getByIndex(result.value);
				if (equipItem != null) {
					itemBoxOperate(53, equipItem, this);
				}
				isBag = false;
			}
		} else if (result.event == 1) {
			if (obj == itemOperate) {
				itemOperate.clean();
				itemOperate = null;
			} else if (obj == saleBox) {
				closeSaleBox();
			} else if (obj == payBox) {
				// Closing the pay box also closes the popup and leaves the inherited flag at 106.
				payBox = null;
				infoBox.destroy();
				infoBox = null;
				flag = 106;
			} else if (obj == infoBox) {
				infoBox = null;

			} else if (obj == mb) {
				// Declining expansion clears the full marker, so the prompt is not repeated from
				// that state.
				BagItems.isFull = false;
			} else if (obj == bagShow) {
				if (infoBox != null) {
					if (isBag) {
						infoBox.destroy();
						infoBox = null;
					}
				}
			}
		}

	}

	/**
	 * A linear scan over the bag for the first ptype 3 item with the given subtype. It returns -1
	 * when none is found. For example, if slot 0 holds subtype 1 and slot 2 holds subtype 3, then
	 * subtype 3 gives 2.
	 */
	public int getFristEquipIndex(int subtype) {
		for (int i = 0; i < BagItems.getInstance().getSize(); i++) {
			ItemValue item = BagItems.getInstance().getByIndex(i);
			if (item != null && item.getItemBase().getPtype() == 3 && item.getItemBase().getSubtype() == subtype) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public void init() {
		// The layout spans the whole screen, so x is the screen width and the back button ends at
		// the right edge.
		int x = btnLayout.getDrawRect().w;
		// Each addItem takes the next index: 0 back, 1 shop, 2 smithy, 3 sale, 4 unlock, 5 clean,
		// 6 honor, 7 to 12 intros, 13 avatar, 14 honor tip, 15 user centre, 16 rename, 17 VIP, 18
		// marriage. eventCallback and drawLayoutItem depend on this order.
		btnLayout.addItem(x - 120, 0, 120, 100); //back
		btnLayout.addItem(451, 19, 120, 46);//athletics shop
		// The trailing boolean sets visibility at creation, based on feature limits, unlocked size
		// or channel.
		btnLayout.addItem(595, 14, 120, 46,SLimitLevel.getInstance().checkOpen((byte) 13)); //smithy
		btnLayout.addItem(691, 415, 78, 39,SLimitLevel.getInstance().checkOpen((byte) 26)); //sale
		btnLayout.addItem(429, 413, 120, 41,BagItems.unlockSize < 80); //unlock
		btnLayout.addItem(559, 413, 120, 41); //clean
		btnLayout.addItem(80, 120, 80, 50); //honor
		// property intros
		btnLayout.addItem(ue.getImageWidget(2).getRectangle());
		btnLayout.addItem(ue.getImageWidget(4).getRectangle());
		btnLayout.addItem(ue.getImageWidget(5).getRectangle());
		btnLayout.addItem(ue.getImageWidget(6).getRectangle());
		btnLayout.addItem(ue.getImageWidget(8).getRectangle());
		btnLayout.addItem(ue.getImageWidget(9).getRectangle());
		
		btnLayout.addItem(90, 6, 60, 60); //avatar
		btnLayout.addItem(100, 206, 40, 40); //双修
		btnLayout.addItem(300, 19, 120, 46,J2ABMIDletActivity.channel != null && J2ABMIDletActivity.channel.getChannel_id() == 499);//个人中心 
		btnLayout.addItem(180, 20, 80, 40);//rename
		btnLayout.addItem(190, 130, 40, 40); //vip
		btnLayout.addItem(203, 206, 40, 40); //我的甜蜜

		bagShow.init();
		initItemMove();
		// If the bag is full, the expansion prompt appears once; isFrist stops it reappearing on
		// later openings.
		if (BagItems.isFull && !BagItems.isFrist) {
			BagItems.isFrist = true;
			expansionBag(Strings.getString(R.string.bag_expansion));
		}
		reqAvatar((byte) 0);
	}

	/**
	 * Draw order sets stacking: background, editor layout, bag, equipment, buttons, operation,
	 * sale box, intro panel, fly animation, and the rename dialog on top.
	 */
	@Override
	public void paint(Graphics g) {
		acBg.draw(g);
		ue.draw(g, 0, 3);
		bagShow.draw(g);
		equipShow.draw(g);
		btnLayout.draw(g);
		if (itemOperate != null) {
			itemOperate.draw(g);
		}
		if (saleBox != null) {
			saleBox.draw(g);
		}

		if (isShow) {
			drawProIntro(g, 13, 290, 398, 100);
		}

		if (itemsEquipManage != null) {
			itemsEquipManage.draw(g);
		}

		if (heroRename != null) {
			heroRename.draw(g);
		}
	}

	@Override
	public void pointerDragged(int x, int y) {
		//堵住后面透过来的点击。
		if (heroRename != null) {
			heroRename.pointerDragged(x, y);
		} else if (itemOperate != null) {
			itemOperate.pointerDragged(x, y);
		} else {
			bagShow.pointerDragged(x, y);
			equipShow.pointerDragged(x, y);
			btnLayout.pointerDragged(x, y);
			if (saleBox != null) {
				saleBox.pointerDragged(x, y);
			}
		}

	}

	@Override
	public void pointerPressed(int x, int y) {
		//堵住后面透过来的点击。
		if (heroRename != null) {
			heroRename.pointerPressed(x, y);
		} else if (itemOperate != null) {
			itemOperate.pointerPressed(x, y);
		} else {
			bagShow.pointerPressed(x, y);
			// In sale mode a press reaches the bag and the sale box but not the buttons or the
			// equipment panel.
			if (saleBox != null) {
				saleBox.pointerPressed(x, y);
			} else {
			btnLayout.pointerPressed(x, y);
			equipShow.pointerPressed(x, y);
			}
		}
	}

	@Override
	public void pointerReleased(int x, int y) {
		//堵住后面透过来的点击。
		if (heroRename != null) {
			heroRename.pointerReleased(x, y);
		} else if (itemOperate != null) {
			itemOperate.pointerReleased(x, y);
		} else {
			// A release outside the intro panel rectangle (13, 290, 398x100) hides the panel.
			if (!Rectangle.isIn(x, y, 13, 290, 398, 100)) {
				isShow = false;
			}
			equipShow.pointerReleased(x, y);
			bagShow.pointerReleased(x, y);
			btnLayout.pointerReleased(x, y);
			if (saleBox != null) {
				saleBox.pointerReleased(x, y);
			}
		}
	}

	/**
	 * Only type 0 with no small avatar queues it in AvatarArray for loading; the avatar button
	 * shows the loading animation until it arrives.
	 */
	public void reqAvatar(byte type) {
		if (type == 0 && !HeroData.getInstance().smallAvatar.hasAvatar()) {
			AvatarArray.getInstance().put(HeroData.getInstance().smallAvatar);
		}
	}

	/**
	 * Only the rename dialog needs resuming when the screen returns.
	 */
	@Override
	public void resume() {
		if (heroRename != null) {
			heroRename.resume();
		}
	}
}

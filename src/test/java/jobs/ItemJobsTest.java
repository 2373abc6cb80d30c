package jobs;

import android.content.res.Resources;
import android.view.View;
import android.widget.EditText;

import com.evrabex.data.item.BagItems;
import com.evrabex.game.GameController;
import com.evrabex.game.square.subview.base.SLimitLevel;
import com.evrabex.welcome.WelcomeController;
import com.evrabex.window.ActivityController;
import com.evrabex.window.WaitingShow;
import com.evrabex.game.user.smithy.fuction.SmithyFunction;
import com.evrabex.net.ConnPool;
import com.evrabex.net.Packet;
import com.evrabex.net.handler.AuctionHandler;
import com.evrabex.net.handler.ItemHandler;
import com.evrabex.data.auction.AuctionItem;

import java.util.ArrayList;

import j2ab.android.appstar.J2ABMIDletActivity;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.BridgeRunner;
import standin.Device;
import standin.World;

@RunWith(BridgeRunner.class)
@Config(sdk = 35, qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// the city square outlives a test, and the auction house does not close on back: it comes last
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ItemJobsTest {

	@After
	public void end() {
		// the city square outlives the game controller: leave it without screens on top
		for (int i = 0; i < 4 && GameController.getInstance() != before && !name().equals("CitySquareView"); i++) {
			// back while the waiting sign shows quits the game
			WaitingShow.isShowing = false;
			Device.key(4);
			Device.pump(500);
		}
		Device.shutdown();
	}

	/** The game controller of an earlier test, if any. */
	static GameController before;

	/** The screen the game shows (the deepest activity of the current controller). */
	static Object screen() {
		GameController g = GameController.getInstance();
		Object c = g != null && g != before ? g.getCurrentController() : WelcomeController.getInstance();
		return c instanceof ActivityController ? ((ActivityController) c).getCurrent() : c;
	}

	static String name() {
		Object o = screen();
		return o == null ? "" : o.getClass().getSimpleName();
	}

	/**
	 * Boots the device with an account and a role that has played before, signs in through the
	 * main menu and the sign-in page, picks the server and waits for the city.
	 */
	static void enter() throws Exception {
		long end = System.currentTimeMillis() + 60000;
		while (!name().equals("CitySquareView") && System.currentTimeMillis() < end) {
			Device.pump(300);
			String n = name();
			if (!(Device.top() instanceof J2ABMIDletActivity)) {
				View root = Device.top().getWindow().getDecorView();
				Resources res = Device.top().getResources();
				String pkg = Device.top().getPackageName();
				EditText acc = root.findViewById(res.getIdentifier("mf_login_edittext_account", "id", pkg));
				if (acc != null) {
					acc.setText("tester");
					((EditText) root.findViewById(res.getIdentifier("mf_login_edittext_password", "id", pkg))).setText("secret1");
					root.findViewById(res.getIdentifier("mf_button_login", "id", pkg)).performClick();
					Device.pump(1500);
				}
			} else if (n.equals("PerformanceTip")) {
				Device.tap(400, 298);
			} else if (n.equals("MainMenu")) {
				Device.tap(347, 393);
				Device.pump(1500);
			} else if (n.equals("ServerListView")) {
				Device.tap(412, 130);
				Device.pump(1500);
			}
		}
		if (!name().equals("CitySquareView")) {
			throw new AssertionError("the city did not open: " + name());
		}
		Device.pump(1000);
	}

	/** Taps a button of the bottom menu (MenuShow flags; the order of MenuShow.initBtn). */
	static void menu(int flag) {
		int[][] order = { { 0, -1 }, { 1, 29 }, { 2, 2 }, { 3, 12 }, { 4, -1 }, { 5, 11 }, { 6, 16 }, { 7, 1 }, { 8, 6 } };
		int size = 0;
		int index = -1;
		for (int[] o : order) {
			if (o[1] < 0 || SLimitLevel.getInstance().checkOpen((byte) o[1])) {
				if (o[0] == flag) {
					index = size;
				}
				size++;
			}
		}
		Device.tap((8 - size + index) * 78 + 170 + 38, 445);
	}

	static boolean waitScreen(String n, long ms) {
		return Device.waitFor(() -> name().equals(n), ms);
	}

	/** Taps bag cell k of RoleBags' 4x4 grid (62 px cells from 457,153). */
	static void cell(int k) {
		Device.tap(457 + 31 + k % 4 * 62, 153 + 31 + k / 4 * 62);
		Device.pump(400);
	}

	static void check(String what, java.util.function.BooleanSupplier ok) {
		if (!Device.waitFor(ok, 5000)) {
			throw new AssertionError(what + " (screen " + name() + ")");
		}
	}

	@Test
	public void bag() throws Exception {
		World.Role r = cityRole();
		World.Item armour = World.item(2, r.gender);
		armour.timeType = 1;
		armour.timeRemain = 3600;
		armour.key = 4;
		r.bag.add(armour);
		enter();
		menu(2);
		check("the bag opens", () -> name().equals("RoleBags"));
		// sort: the server orders by kind, the potion comes first
		Device.tap(619, 433);
		check("sorted", () -> BagItems.getInstance().getByKey((short) 0) != null && BagItems.getInstance().getByKey((short) 0).getItemBase().getName().equals("Red Potion"));
		Device.pump(800);
		// use one potion
		cell(0);
		check("item box", () -> name().equals("TipActivity"));
		Device.tap(348, 298);
		World.Role role = r;
		check("potion used", () -> role.bagItemById(4).count == 4 && BagItems.getInstance().getByKey((short) 0).getCount() == 4);
		// put the cap on
		int cap = r.bagItemById(3).key;
		Device.pump(500);
		cell(cap);
		Device.tap(278, 336);
		Device.pump(300);
		// it becomes bound: confirm
		Device.tap(320, 298);
		check("cap worn", () -> role.equip.contains(role.equip.stream().filter(i -> i.id == 3).findFirst().orElse(null)) && BagItems.getInstance().getByKey((short) cap) == null);
		// sell the strength stones
		int stone = r.bagItemById(5).key;
		Device.pump(800);
		Device.tap(730, 434);
		Device.pump(300);
		cell(stone);
		Device.tap(240, 374);
		Device.pump(300);
		Device.tap(320, 298);
		check("stones sold", () -> role.bagItemById(5) == null && role.gold == 5500);
		// renew the timed armour
		Device.pump(2500);
		cell(armour.key);
		Device.tap(348, 336);
		Device.pump(800);
		// seven more days for 60 coins
		Device.tap(400, 400);
		Device.pump(300);
		Device.tap(320, 298);

		check("armour renewed", () -> role.ticket == 40 && armour.timeRemain == 3600 + 7 * 86400
				&& BagItems.getInstance().getByKey((short) armour.key).getTimeRemain() > 7 * 86400);
		Device.pump(1000);
		Device.key(4);
		// unlock eight more slots
		Device.pump(2500);
		Device.tap(489, 433);
		Device.pump(300);
		Device.tap(320, 298);
		check("slots unlocked", () -> BagItems.unlockSize == 48 && role.bagSlots == 48);
	}

	@Test
	public void store() throws Exception {
		World.Role r = cityRole();
		enter();
		menu(7);
		check("the store opens", () -> name().equals("StoreView"));
		check("the hot page", () -> com.evrabex.game.user.store.StoreList.getInstance() != null && com.evrabex.game.user.store.StoreList.getInstance().get(5) != null);
		Device.pump(500);
		// a Red Potion for 20 coins: item box, buy, confirm
		Device.tap(331, 283);
		Device.pump(600);
		Device.tap(470, 298);
		Device.pump(600);
		Device.tap(400, 400);
		Device.pump(300);
		Device.tap(320, 298);
		check("bought", () -> r.ticket == 80 && r.bagItemById(4).count == 6 && BagItems.getInstance().getByKey((short) r.bagItemById(4).key).getCount() == 6);
		Device.key(4);
		Device.pump(300);
		Device.key(4);
		Device.pump(1500);
		// the Rename Card costs 1000: too little money
		Device.tap(631, 283);
		Device.pump(600);
		Device.tap(470, 298);
		Device.pump(600);
		Device.tap(400, 400);
		check("too little money: nothing bought", () -> name().equals("TipActivity") && r.ticket == 80 && r.bagItemById(6).count == 5);
	}

	@Test
	public void renameAndVip() throws Exception {
		World.Role r = cityRole();
		enter();
		menu(2);
		check("the bag opens", () -> name().equals("RoleBags"));
		Device.pump(1000);
		// rename with one of the five Rename Cards
		Device.tap(220, 40);
		Device.pump(800);
		EditText field = editText(Device.top().getWindow().getDecorView());
		field.setText("Newname");
		Device.pump(300);
		Device.tap(400, 315);
		Device.pump(500);
		Device.tap(320, 298);
		check("renamed", () -> r.name.equals("Newname") && r.bagItemById(6).count == 4
				&& com.evrabex.data.role.HeroData.getInstance().name.equals("Newname"));
		Device.pump(3000);
		// VIP: the page with the card prices (Item 98) and the level's benefits (Role 166)
		Device.tap(210, 150);
		check("VIP page", () -> name().equals("TipActivity") && com.evrabex.data.role.VipData.getInstance().vips[2].price == 60
				&& !WaitingShow.isShowing);
	}

	/**
	 * The replies of the smithy, evolution, arena shop, online gift, first-recharge reward and bag
	 * lock, read by the client's own ItemHandler after the city opened (decode order and rules).
	 */
	@Test
	public void itemRepliesDecode() throws Exception {
		World.Role r = cityRole();
		r.ticket = 1000;
		enter();
		ItemHandler h = ConnPool.getItemHandler();
		ArrayList<Integer> events = new ArrayList<Integer>();
		h.callback = (result, sender) -> events.add(result.value);
		// smithy: costs, strength stones from the needed-items catalogue, strengthen the cannon
		h.reqInlayUse();
		check("inlay cost", () -> h.inlayGoldEnable && h.inlayGoldUse == 100);
		h.buyItemEnable = false;
		h.reqBuyItem((short) 100, (byte) 3, (byte) 0);
		check("stones bought", () -> h.buyItemEnable && h.buyItemOption == 0 && r.bagItemById(100).count == 3 && r.ticket == 850);
		World.Item cannon = r.equip.get(0);
		World.Item stone = r.bagItemById(100);
		Packet rate = new Packet(240);
		rate.enter(true);
		rate.enter((short) cannon.key);
		rate.enter((short) stone.key);
		rate.enter((short) -1);
		h.send(rate);
		check("strength rate", () -> h.strengthSuccessRateEnable && SmithyFunction.sucRates[0] == 90 && h.strengthGold == 150);
		Packet up = new Packet(241);
		up.enter(true);
		up.enter((short) cannon.key);
		up.enter((short) stone.key);
		up.enter((short) -1);
		up.enter((short) -1);
		h.send(up);
		check("strengthened or not, a stone is used", () -> h.equipStrengthEnable && r.bagItemById(100).count == 2 && r.gold == 5000 - 150);
		h.reqEquipMelting((byte) 4, new boolean[4], new short[] { (short) r.bagItemById(4).key, -1, -1, -1 }, (byte) 0);
		check("melting needs equipment", () -> h.meltingSuccessRateEnable && h.meltingSuccessRateOption == 1);
		// evolution of the cannon: help, materials and target
		h.reqEvolutionHelp();
		check("evolution help", () -> events.contains(8));
		h.reqEvolutionInfo(cannon.id);
		check("evolution info", () -> events.contains(2) && h.evolutionItems.destItem.getItemBase().getQuality() == cannon.quality + 1);
		// arena shop
		h.reqGoodsList(1);
		check("arena goods", () -> h.goodsInfoEnable && h.goodsLists.size() == 6);
		h.buyGoodsEnable = false;
		h.reqBuyGoods((short) 1);
		check("too little honour", () -> h.buyGoodsEnable && h.buyGoodsOption == 1);
		h.buyHornorEnable = false;
		h.reqBuyHornor(40);
		check("honour for coins", () -> h.buyHornorEnable && h.buyHornorOption == 0 && r.honor == 40 && r.ticket == 810
				&& com.evrabex.data.role.HeroData.getInstance().honor == 40);
		h.reqAsInfo();
		check("donate info", () -> h.asInfoEnable);
		h.reqWinPointList();
		check("win-point skills", () -> h.winPointListEnable && h.winPointList.size() == 3);
		// online gift and first-recharge reward
		h.reqGiftInfo();
		check("gift items", () -> h.giftInfoEnable && h.giftList.size() == 2);
		h.reqItem();
		check("first-recharge reward", () -> h.hasItems && h.itemsArray.getSize() == 3);
		Device.waitFor(() -> false, 5000);
		h.reqGiftBagNext((byte) 1);
		check("first gift taken", () -> h.reqGiftBagEnable && h.reqGiftBagOption == 2 && r.bagItemById(4).count == 6);
		// bag lock: an empty password is refused, then set, then a sale asks for it (163)
		h.bagPasswordEnable = false;
		h.reqSetBagPassword("", "");
		check("empty password refused", () -> h.bagPasswordEnable && h.bagPasswordOption == 1);
		h.bagPasswordEnable = false;
		h.reqSetBagPassword("1234", "1234");
		check("password set", () -> h.bagPasswordEnable && h.bagPasswordOption == 0);
		h.saleItemEnable = false;
		h.reqSaleItem(new short[][] { { 1, (short) r.bagItemById(4).key } });
		check("locked bag: nothing sold", () -> h.saleItemEnable && h.saleItemOption == 1 && r.bagItemById(4).count == 6);
		// the unlock prompt (ProtectView, opened by 163) reads the answer and closes on success
		Device.pump(500);
		h.reqUnlockBagPassword("1234");
		Device.pump(1000);
		check("unlocked", () -> name().equals("CitySquareView"));
		h.saleItemEnable = false;
		h.reqSaleItem(new short[][] { { 1, (short) r.bagItemById(4).key } });
		check("sold after unlocking", () -> h.saleItemEnable && h.saleItemOption == 0 && r.bagItemById(4).count == 5);
	}

	@Test
	public void tradeAtAuction() throws Exception {
		World.Role r = cityRole();
		r.ticket = 1000;
		enter();
		AuctionHandler a = ConnPool.getAuctionHandler();
		// the auction house is left of the start view: scroll the square, tap the building
		Device.drag(150, 250, 650, 250);
		Device.pump(500);
		Device.tap(240, 200);
		check("the auction house opens with the lots", () -> name().equals("AuctionView") && a.auctionListEnable && a.auctionListOption == 0);
		a.reqAuctionItem(1);
		check("bid on the potions", () -> a.auctionItemOption == 0 && r.ticket == 970);
		a.reqApriceItem(2);
		check("bought the cap out", () -> a.apriceItemOption == 0 && r.ticket == 670
				&& r.bag.stream().filter(i -> i.id == 3).count() == 2);
		a.myAuctionListEnable = false;
		a.reqMyAuctionList(1, AuctionHandler.MY_BID);
		check("my bids", () -> a.myAuctionListEnable && a.myAuctionListOption == 0);
		AuctionItem sell = new AuctionItem();
		sell.itemIndex = r.bagItemById(5).key;
		sell.count = 2;
		sell.aucPrice = 10;
		sell.aPrice = 50;
		a.reqAddAuctionItem(sell);
		check("stones up for auction", () -> a.addAuctionItemOption == 0 && r.bagItemById(5).count == 3);
		a.reqCancelBid(3);
		check("taken back", () -> a.cancelBidOption == 0 && r.bagItemById(5).count == 5);
		a.reqAuctionItem(3);
		check("a lot that is gone", () -> a.auctionItemOption == 1 && r.ticket == 670);
	}

	static EditText editText(View v) {
		if (v instanceof EditText && v.isShown()) {
			return (EditText) v;
		}
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				EditText e = editText(g.getChildAt(i));
				if (e != null) {
					return e;
				}
			}
		}
		return null;
	}

	static World.Role cityRole() throws Exception {
		before = GameController.getInstance();
		Device.boot();
		String sid = Device.passport().addAccount("tester", "secret1");
		World w = Device.server().world;
		World.Role r = (World.Role) w.create(w.login(sid), "Tester", (byte) 0);
		r.firstEntry = false;
		// past the newhand guide, and high enough for every building
		r.guideStep = 10;
		r.level = 30;
		return r;
	}
}

package jobs;

import android.content.res.Resources;
import android.view.View;
import android.widget.EditText;

import com.evrabex.data.item.BagItems;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.item.ItemsArray;
import com.evrabex.game.user.smithy.Smithy;
import com.evrabex.game.user.smithy.euqip.EquipList;
import com.evrabex.game.GameController;
import com.evrabex.game.square.GiftBag;
import com.evrabex.game.square.subview.base.SLimitLevel;
import com.evrabex.welcome.WelcomeController;
import com.evrabex.window.ActivityController;
import com.evrabex.window.TipActivity;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.game.user.smithy.fuction.SmithyFunction;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.AuctionHandler;
import com.evrabex.data.auction.AuctionItem;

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
		for (int i = 0; i < 8 && GameController.getInstance() != before && !name().equals("CitySquareView"); i++) {
			// back while the waiting sign shows quits the game
			WaitingShow.isShowing = false;
			Device.key(4);
			Device.waitFor(() -> name().equals("CitySquareView"), 1500);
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
		String from = name();
		tapUntil((8 - size + index) * 78 + 170 + 38, 445, "menu " + flag, () -> !name().equals(from));
	}

	static boolean waitScreen(String n, long ms) {
		return Device.waitFor(() -> name().equals(n), ms);
	}

	/** Taps bag cell k of RoleBags' 4x4 grid (62 px cells from 457,153). */
	static void cell(int k) {
		Device.tap(457 + 31 + k % 4 * 62, 153 + 31 + k / 4 * 62);
		Device.pump(400);
	}

	/** Taps x, y until ok holds (a message still showing takes a tap), then checks it. */
	static void tapUntil(int x, int y, String what, java.util.function.BooleanSupplier ok) {
		for (int i = 0; i < 6 && !ok.getAsBoolean(); i++) {
			Device.tap(x, y);
			Device.waitFor(ok, 800);
		}
		check(what, ok);
	}

	static void check(String what, java.util.function.BooleanSupplier ok) {
		if (!Device.waitFor(ok, 5000)) {
			throw new AssertionError(what + " (screen " + name() + (WaitingShow.isShowing ? ", waiting sign up" : "")
					+ ", message " + Jobs.get(com.evrabex.window.MessageManager.getInstance(), "mi") + ")");
		}
	}

	/**
	 * Taps OK (320, 298) of the confirm box once, when the box is up and no waiting sign or message
	 * holds the screen: a confirm (a buy, a sale) must not be sent twice, and a tap the sign takes
	 * is lost.
	 */
	static void confirm(String what) {
		check(what, () -> screen() instanceof TipActivity && Jobs.get(screen(), "popBox") instanceof MessageBox && !WaitingShow.isShowing);
		GuildJobsTest.idle();
		Device.tap(320, 298);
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
		GuildJobsTest.idle();
		tapUntil(619, 433, "sorted", () -> BagItems.getInstance().getByKey((short) 0) != null && BagItems.getInstance().getByKey((short) 0).getItemBase().getName().equals("Red Potion"));
		GuildJobsTest.idle();
		// use one potion
		cell(0);
		check("item box", () -> name().equals("TipActivity"));
		GuildJobsTest.idle();
		Device.tap(348, 298);
		World.Role role = r;
		check("potion used", () -> role.bagItemById(4).count == 4 && BagItems.getInstance().getByKey((short) 0).getCount() == 4);
		// put the cap on
		int cap = r.bagItemById(3).key;
		GuildJobsTest.idle();
		cell(cap);
		check("the cap's box", () -> name().equals("TipActivity"));
		// a cap gives defence, not a weapon's attack
		check("the cap's property", () -> ((ItemValue) Jobs.get(Jobs.get(screen(), "popBox"), "itemValue")).getItemBase().getEquipPro().equals("Defence +5"));
		Device.shot("target/item-cap-info.png");
		GuildJobsTest.idle();
		Device.tap(278, 336);
		// it becomes bound: confirm
		confirm("the binding box");
		check("cap worn", () -> role.equip.contains(role.equip.stream().filter(i -> i.id == 3).findFirst().orElse(null)) && BagItems.getInstance().getByKey((short) cap) == null);
		// sell the strength stones
		int stone = r.bagItemById(5).key;
		// the cap flies to its slot under the waiting sign
		GuildJobsTest.idle();
		tapUntil(730, 434, "sale mode", () -> Jobs.get(screen(), "saleBox") != null);
		GuildJobsTest.idle();
		cell(stone);
		Device.tap(240, 374);
		confirm("the sale box");
		check("stones sold", () -> role.bagItemById(5) == null && role.gold == 5500);
		// renew the timed armour
		Device.pump(1000);
		GuildJobsTest.idle();
		cell(armour.key);
		check("the armour's box", () -> name().equals("TipActivity"));
		GuildJobsTest.idle();
		Device.tap(348, 336);
		// the prices come from the server
		check("the renewal box", () -> name().equals("TipActivity") && Jobs.get(screen(), "popBox") instanceof com.evrabex.game.user.popbox.PayBox);
		GuildJobsTest.idle();
		// seven more days for 60 coins
		Device.tap(400, 400);
		confirm("the renewal's confirm box");

		check("armour renewed", () -> role.ticket == 40 && armour.timeRemain == 3600 + 7 * 86400
				&& BagItems.getInstance().getByKey((short) armour.key).getTimeRemain() > 7 * 86400);
		Device.pump(1000);
		Device.key(4);
		check("back in the bag", () -> name().equals("RoleBags"));
		// unlock eight more slots
		Device.pump(1000);
		GuildJobsTest.idle();
		tapUntil(489, 433, "the unlock box", () -> name().equals("TipActivity"));
		confirm("the unlock box");
		check("slots unlocked", () -> BagItems.unlockSize == 48 && role.bagSlots == 48);
	}

	@Test
	public void store() throws Exception {
		World.Role r = cityRole();
		World w = Device.server().world;
		World.Role buddy = (World.Role) w.create(w.login("buddy"), "Buddy", (byte) 1);
		r.friends.add(buddy);
		buddy.friends.add(r);
		enter();
		menu(7);
		check("the store opens", () -> name().equals("StoreView"));
		check("the hot page", () -> com.evrabex.game.user.store.StoreList.getInstance() != null && com.evrabex.game.user.store.StoreList.getInstance().get(5) != null);
		GuildJobsTest.idle();
		// a Red Potion for 20 coins: item box, buy, confirm
		tapUntil(331, 283, "the potion's box", () -> name().equals("TipActivity"));
		Device.pump(300);
		tapUntil(470, 298, "the buy box", () -> name().equals("TipActivity")
				&& Jobs.get(screen(), "popBox") instanceof com.evrabex.game.user.popbox.BuyItemBox);
		GuildJobsTest.idle();
		Device.tap(400, 400);
		confirm("the buy's confirm box");
		check("bought", () -> r.ticket == 80 && r.bagItemById(4).count == 6 && BagItems.getInstance().getByKey((short) r.bagItemById(4).key).getCount() == 6);
		for (int i = 0; i < 3 && !name().equals("StoreView"); i++) {
			Device.key(4);
			Device.waitFor(() -> name().equals("StoreView"), 1000);
		}
		check("the store again", () -> name().equals("StoreView"));
		GuildJobsTest.idle();
		// the Rename Card costs 1000: too little money
		tapUntil(631, 283, "the card's box", () -> name().equals("TipActivity"));
		Device.pump(300);
		tapUntil(470, 298, "the buy box", () -> name().equals("TipActivity")
				&& Jobs.get(screen(), "popBox") instanceof com.evrabex.game.user.popbox.BuyItemBox);
		GuildJobsTest.idle();
		Device.tap(400, 400);
		check("too little money: nothing bought", () -> name().equals("TipActivity") && r.ticket == 80 && r.bagItemById(6).count == 5);
		// closing the pay-failure box brings the buy box's count field back
		check("the pay-failure box", () -> Jobs.get(screen(), "popBox") instanceof MessageBox);
		GuildJobsTest.idle();
		Device.key(4);
		check("the count field again", () -> Jobs.get(screen(), "popBox") instanceof com.evrabex.game.user.popbox.BuyItemBox
				&& Boolean.TRUE.equals(Jobs.get(Jobs.get(screen(), "popBox"), "isInputAdd"))
				&& ((android.view.View) Jobs.get(Jobs.get(screen(), "popBox"), "inputView")).getVisibility() == android.view.View.VISIBLE);
		// a Red Potion as a gift to a friend (12->13): the item box's gift button, the friend's row
		// button in the list, then buy and confirm
		for (int i = 0; i < 3 && !name().equals("StoreView"); i++) {
			Device.key(4);
			Device.pump(500);
		}
		tapUntil(331, 283, "the potion's box", () -> name().equals("TipActivity"));
		Device.pump(300);
		tapUntil(330, 298, "the friend list", () -> Jobs.get(screen(), "popBox") instanceof com.evrabex.game.square.CRoleSelect);
		Device.pump(800);
		tapUntil(470, 175, "the gift box", () -> Jobs.get(screen(), "popBox") instanceof com.evrabex.game.user.popbox.BuyItemBox);
		GuildJobsTest.idle();
		Device.tap(400, 400);
		confirm("the gift's confirm box");
		check("gift sent", () -> buddy.bagItemById(4).count == 6 && r.ticket == 60);
		// the gear tab's second page reads Weapons, as the exchange tab's first (one cut): the cannon
		for (int i = 0; i < 3 && !name().equals("StoreView"); i++) {
			Device.key(4);
			Device.waitFor(() -> name().equals("StoreView"), 1000);
		}
		tapUntil(376, 53, "the gear tab", () -> Integer.valueOf(1).equals(Jobs.get(screen(), "baseIndex")));
		tapUntil(373, 105, "its second page", () -> Integer.valueOf(1).equals(Jobs.get(screen(), "secondIndex")));
		check("the gear tab's weapons", () -> com.evrabex.game.user.store.StoreList.getInstance().get(0) != null
				&& com.evrabex.game.user.store.StoreList.getInstance().get(0).getItemBase().getName().equals("Wooden Cannon"));
		// the VIP tab's Jewels and Items pages take the gear tab's Jewels and the Items tab's words
		org.junit.Assert.assertArrayEquals(com.evrabex.data.menu.MenuArray.secondClips[1][5], com.evrabex.data.menu.MenuArray.secondClips[4][3]);
		org.junit.Assert.assertArrayEquals(com.evrabex.data.menu.MenuArray.baseClips[2], com.evrabex.data.menu.MenuArray.secondClips[4][4]);
		for (int i = 0; i < 8 && !name().equals("CitySquareView"); i++) {
			Device.key(4);
			Device.pump(500);
		}
	}

	@Test
	public void renameAndVip() throws Exception {
		World.Role r = cityRole();
		enter();
		menu(2);
		check("the bag opens", () -> name().equals("RoleBags"));
		GuildJobsTest.idle();
		// rename with one of the five Rename Cards
		tapUntil(220, 40, "the rename box", () -> editText(Device.top().getWindow().getDecorView()) != null);
		Device.pump(500);
		EditText field = editText(Device.top().getWindow().getDecorView());
		field.setText("Newname");
		GuildJobsTest.idle();
		Device.tap(400, 315);
		confirm("the rename's confirm box");
		check("renamed", () -> r.name.equals("Newname") && r.bagItemById(6).count == 4
				&& com.evrabex.data.role.HeroData.getInstance().name.equals("Newname"));
		Device.pump(1000);
		GuildJobsTest.idle();
		// VIP: the page with the card prices (Item 98) and the level's benefits (Role 166)
		tapUntil(210, 150, "the VIP box", () -> name().equals("TipActivity"));
		check("VIP page", () -> name().equals("TipActivity") && com.evrabex.data.role.VipData.getInstance().vips[2].price == 60
				&& !WaitingShow.isShowing);
	}

	/** The item list of a smithy or institute screen (EquipList, a 4x4 grid of 62 px cells from 444,126). */
	static EquipList list() {
		Object f = Jobs.get(screen(), screen() instanceof Smithy ? "smithyFuction" : "instituteFuction");
		return (EquipList) Jobs.get(f, f instanceof SmithyFunction ? "smithyEquipList" : "equipList");
	}

	/** The item in slot i of the open smithy function, or null. */
	static ItemValue slot(int i) {
		return ((ItemsArray) Jobs.get(Jobs.get(screen(), "smithyFuction"), "smithyItems")).getByIndex(i);
	}

	/** Taps the list cell of the world item (by bag or equipment key) and its info box's button. */
	static void put(World.Item it, boolean worn) {
		ItemsArray a = list().getItemArray();
		for (int i = 0; i < a.getSize(); i++) {
			ItemValue iv = a.getByIndex(i);
			if (iv != null && iv.getKey() == it.key && iv.isEquiped() == worn) {
				tapUntil(475 + i % 4 * 62, 157 + i / 4 * 62, it.name + "'s box", () -> name().equals("TipActivity"));
				GuildJobsTest.idle();
				Device.tap(265, it.ptype == 3 ? 335 : 298);
				Device.pump(500);
				return;
			}
		}
		throw new AssertionError(it.name + " is not in the list of " + name());
	}

	/** Taps a smithy tab until its function is open (a message or result animation may take a tap). */
	static void tab(int x, String function) {
		for (int i = 0; i < 5 && !Jobs.get(screen(), "smithyFuction").getClass().getSimpleName().equals(function); i++) {
			Device.tap(x, 55);
			Device.pump(800);
		}
		check(function, () -> Jobs.get(screen(), "smithyFuction").getClass().getSimpleName().equals(function));
	}

	/** Taps an action of the city's top bar (TopShow: from x 577 leftwards, 80 px each). */
	@SuppressWarnings("unchecked")
	static void topAction(int action) {
		Object top = Jobs.get(screen(), "topShow");
		int i = ((java.util.List<Byte>) Jobs.get(top, "actionLists")).indexOf((byte) action);
		Device.tap(577 - i * 80 + 40, 40);
	}

	/** Opens a building of the square scrolled 400 px to the right (smithy, institute). */
	static void building(int x, int y, String screen) {
		Device.drag(650, 250, 250, 250);
		Device.pump(500);
		tapUntil(x, y, screen + " opens", () -> name().equals(screen));
		// the welcome tip
		Device.pump(1000);
	}

	/**
	 * Each smithy tab by taps (strengthen, punch and inlay, shield, enchant, transfer,
	 * melting), then the institute next door evolves a spare cannon.
	 */
	@Test
	public void smithyAndEvolution() throws Exception {
		World.Role r = cityRole();
		r.ticket = 1000;
		World.Item cannon = r.equip.get(0);
		World.Item[] more = new World.Item[5];
		for (int i = 0; i < 5; i++) {
			more[i] = bagItem(r, 1);
		}
		more[0].strength = 3;
		World.Item ruby = bagItem(r, 7);
		World.Item shield = bagItem(r, 8);
		World.Item soul = bagItem(r, 9);
		World.Item enchant = bagItem(r, 10);
		World.Item stones = r.bagItemById(5);
		enter();
		// the institute: materials and target, then the evolution (the request names the item id
		// only: the first spare cannon evolves)
		building(570, 240, "Institution");
		put(more[4], false);
		check("materials and target", () -> ConnPool.getItemHandler().evolutionItems != null
				&& ConnPool.getItemHandler().evolutionItems.destItem.getItemBase().getQuality() == 2);
		GuildJobsTest.idle();
		Device.tap(208, 378);
		check("evolved", () -> more[0].quality == 2 && r.gold == 4000 && stones.count == 3);
		// the smithy, left of the institute
		tapUntil(750, 20, "back in the city", () -> name().equals("CitySquareView"));
		Device.pump(500);
		tapUntil(400, 220, "the smithy opens", () -> name().equals("Smithy"));
		Device.pump(1000);
		// strengthen (tab 0): the cannon and a strength stone
		put(cannon, true);
		put(stones, false);
		// the rate of the stone put in (a low one), 90% for a +0 piece
		check("the low stone's rate", () -> SmithyFunction.sucRates[1] == 90);
		Device.pump(1000);
		Device.shot("target/item-smithy-strength.png");
		GuildJobsTest.idle();
		Device.tap(208, 372);
		check("strengthened or not, a stone is used", () -> stones.count == 2 && r.gold == 4000 - 150);
		// inlay (tab 1): no punch drill, so the punch button offers one for 50 coins; then a ruby
		// goes into the punched seal hole
		tab(380, "InlayFunction");
		if (slot(0) == null) {
			put(cannon, true);
		}
		GuildJobsTest.idle();
		Device.tap(67, 346);
		check("the drill's buy box", () -> screen() instanceof TipActivity && Jobs.get(screen(), "popBox") instanceof com.evrabex.game.user.popbox.BuyItemBox);
		GuildJobsTest.idle();
		Device.tap(400, 400);
		confirm("the drill's confirm box");
		check("a drill bought", () -> r.ticket == 950 && name().equals("TipActivity"));
		// the punch box comes with the purchase's answer
		confirm("the punch box");
		check("seal hole punched", () -> cannon.seals[0] == 1 && r.gold == 4000 - 250);
		Device.pump(1500);
		GuildJobsTest.idle();
		Device.tap(135, 347);
		Device.pump(300);
		put(ruby, false);
		check("ruby set", () -> cannon.stones[4] != null && ruby.count == 4 && r.gold == 4000 - 350);
		// shield (tab 5): a soul stone into the first open hole
		tab(656, "ShieldFunction");
		put(shield, false);
		put(soul, false);
		check("soul stone set", () -> shield.stones[0] != null && soul.count == 4);
		// enchant (tab 3)
		tab(288, "AppendFunction");
		if (slot(0) == null) {
			put(cannon, true);
		}
		put(enchant, false);
		GuildJobsTest.idle();
		Device.tap(208, 372);
		check("enchanted", () -> enchant.count == 4 && Jobs.message("Wooden Cannon is enchanted."));
		Device.shot("target/item-smithy-enchant.png");
		// transfer (tab 4): the +3 of a spare cannon onto the worn one
		tab(564, "ChangeFunction");
		empty(100, 230, 320, 230);
		put(more[0], false);
		put(cannon, true);
		GuildJobsTest.idle();
		Device.tap(208, 365);
		confirm("the transfer's confirm box");
		check("strength moved", () -> cannon.strength >= 3 && more[0].strength == 0);
		// melting (tab 2): four spare cannons make one of a better quality
		tab(472, "MeltingFuction");
		empty(0, 0, 65, 150, 140, 150, 284, 150, 357, 150);
		for (int i = 0; i < 4; i++) {
			put(more[i], false);
		}
		check("melting rate", () -> slot(5) != null);
		GuildJobsTest.idle();
		Device.tap(208, 378);
		check("melted", () -> r.bag.stream().filter(i -> i.id == 1).count() == 2 && more[0].quality == 3);
	}

	/** Takes the items out of the smithy slots at the given centres (slot i at xy[2i], xy[2i+1]). */
	static void empty(int... xy) {
		for (int i = 0; i < xy.length / 2; i++) {
			if (slot(i) != null && xy[2 * i] > 0) {
				GuildJobsTest.idle();
				Device.tap(xy[2 * i], xy[2 * i + 1]);
				Device.pump(400);
			}
		}
	}

	static World.Item bagItem(World.Role r, int id) {
		World.Item it = World.item(id, r.gender);
		for (int k = 0;; k++) {
			if (r.bagItem(k) == null) {
				it.key = (byte) k;
				break;
			}
		}
		r.bag.add(it);
		return it;
	}

	/**
	 * The online gift from the top bar and the first-recharge rewards; then the arena
	 * shop from the bag: a win-point skill, honour goods (too little honour), donate.
	 */
	@Test
	public void giftsAndArenaShop() throws Exception {
		World.Role r = cityRole();
		r.winpoint = 100;
		enter();
		// the first gift is due five seconds after login
		Device.pump(3000);
		GuildJobsTest.idle();
		Device.tap(740, 50);
		check("the gift window", () -> name().equals("GiftBagActivity") && ConnPool.getItemHandler().giftList != null && ConnPool.getItemHandler().giftList.size() == 2);
		check("the gift due", () -> GiftBag.getInstance().getRemainTime() == 0);
		GuildJobsTest.idle();
		Device.tap(423, 346);
		check("gift taken", () -> r.bagItemById(4).count == 6 && r.gifts == 210);
		Device.pump(1500);
		// a message left by the gift would take the first tap
		GuildJobsTest.idle();
		for (int i = 0; i < 5 && !name().equals("FirstPayAct"); i++) {
			topAction(2);
			Device.waitFor(() -> name().equals("FirstPayAct"), 800);
		}
		check("first-recharge rewards", () -> name().equals("FirstPayAct") && Jobs.get(screen(), "itemsArray") != null
				&& ((ItemsArray) Jobs.get(screen(), "itemsArray")).getSize() == 3);
		tapUntil(765, 85, "back in the city", () -> name().equals("CitySquareView"));
		menu(2);
		check("the bag opens", () -> name().equals("RoleBags"));
		GuildJobsTest.idle();
		tapUntil(511, 42, "the arena shop", () -> name().equals("AthleticsShop"));
		check("the arena shop opens", () -> name().equals("AthleticsShop") && ConnPool.getItemHandler().winPointList != null && ConnPool.getItemHandler().winPointList.size() == 3);
		// its tabs read Skills (selected, orange) and Honor (grey)
		Device.pump(500);
		Device.shot("target/i6-arena-shop.png");
		check("the tabs' words", () -> Jobs.pixels("target/i6-arena-shop.png", 238, 32, 92, 43, 0xff8c1a) > 20
				&& Jobs.pixels("target/i6-arena-shop.png", 330, 32, 92, 43, 0xe1e1e1) > 20);
		GuildJobsTest.idle();
		// the third skill, Quick Step, for 60 win points
		tapUntil(640, 130, "the skill's box", () -> name().equals("TipActivity"));
		GuildJobsTest.idle();
		Device.tap(345, 293);
		check("skill bought", () -> r.winpoint == 40 && com.evrabex.data.role.HeroData.getInstance().winpoint == 40);
		Device.pump(1500);
		// honour goods: the Leather Cap costs 100 honour, the hero has none
		Object tabs = Jobs.get(screen(), "baseClass");
		for (int i = 0; i < 5 && ((com.evrabex.window.layout.TabChange) tabs).getSelectedID() != 1; i++) {
			Device.tap(376, 53);
			Device.pump(800);
		}
		check("honour goods", () -> ConnPool.getItemHandler().goodsLists != null && ConnPool.getItemHandler().goodsLists.size() > 0);
		GuildJobsTest.idle();
		tapUntil(640, 130, "the cap's box", () -> name().equals("TipActivity"));
		GuildJobsTest.idle();
		Device.shot("target/dbg-a1.png");
		Device.tap(400, 335);
		Device.pump(300);
		Device.shot("target/dbg-a2.png");
		check("too little honour", () -> Jobs.message("Not enough honour.") && r.honor == 0);
		Device.pump(1500);
		// donate one coin for one honour
		tapUntil(110, 362, "the amount box", () -> name().equals("TipActivity"));
		// a donation is not tapped twice: once the box is free, one tap
		GuildJobsTest.idle();
		Device.tap(345, 283);
		check("honour for a coin", () -> r.honor == 1 && r.ticket == 99 && com.evrabex.data.role.HeroData.getInstance().honor == 1);
	}

	/**
	 * The bag lock from the menu: too short a password is refused, then one is set; a sale
	 * asks for it (163) and goes through once it is given. A worn cannon makes the arena's
	 * room list show the repair prompt (37), whose OK opens the smithy.
	 */
	@Test
	public void bagLock() throws Exception {
		World.Role r = cityRole();
		r.equip.get(0).lasting = 10;
		enter();
		tapUntil(34, 436, "the menu", () -> name().equals("MenuActivity"));
		Device.pump(500);
		tapUntil(40, 281, "the bag lock", () -> name().equals("TipActivity"));
		Device.pump(800);
		tapUntil(433, 352, "too short", () -> Jobs.message("The password needs at least 6 characters."));
		GuildJobsTest.idle();
		Jobs.type(325, 173, "123456");
		Jobs.type(325, 252, "123456");
		GuildJobsTest.idle();
		Device.tap(433, 352);
		check("password set", () -> Jobs.message("The bag password is set."));
		GuildJobsTest.idle();
		menu(2);
		check("the bag opens", () -> name().equals("RoleBags"));
		GuildJobsTest.idle();
		tapUntil(730, 434, "sale mode", () -> Jobs.get(screen(), "saleBox") != null);
		GuildJobsTest.idle();
		cell(r.bagItemById(4).key);
		Device.tap(240, 374);
		confirm("the sale box");
		check("locked: the password is asked for", () -> Jobs.message("The bag is locked.") && name().equals("TipActivity") && r.bagItemById(4).count == 5);
		Device.pump(500);
		Device.shot("target/item-baglock.png");
		Jobs.type(445, 187, "123456");
		GuildJobsTest.idle();
		Device.tap(433, 352);
		check("unlocked", () -> Jobs.message("The bag is unlocked.") && name().equals("RoleBags"));
		GuildJobsTest.idle();
		tapUntil(730, 434, "sale mode", () -> Jobs.get(screen(), "saleBox") != null);
		GuildJobsTest.idle();
		cell(r.bagItemById(4).key);
		Device.tap(240, 374);
		confirm("the sale box");
		check("sold", () -> r.bagItemById(4) == null && r.gold == 5100);
		for (int i = 0; i < 4 && !name().equals("CitySquareView"); i++) {
			Device.key(4);
			Device.pump(800);
		}
		tapUntil(475, 210, "the arena", () -> GameController.getInstance().getCurrentController() instanceof com.evrabex.game.room.RoomController);
		check("the repair prompt", () -> name().equals("TipActivity") && ConnPool.getItemHandler().chargeStr.startsWith("Wooden Cannon is worn")
				&& Jobs.get(screen(), "popBox") instanceof com.evrabex.window.control.popbox.MessageBox);
		Device.pump(300);
		Device.shot("target/item-repair.png");
		tapUntil(320, 298, "the smithy", () -> name().equals("Smithy"));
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
		tapUntil(240, 200, "the auction house", () -> name().equals("AuctionView"));
		check("the auction house opens with the lots", () -> name().equals("AuctionView") && a.auctionListEnable && a.auctionListOption == 0);
		a.reqAuctionItem(1);
		// a first bid is the 110% of the price (30) that the confirm box shows
		check("bid on the potions", () -> a.auctionItemOption == 0 && r.ticket == 967);
		a.reqApriceItem(2);
		check("bought the cap out", () -> a.apriceItemOption == 0 && r.ticket == 667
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
		check("a lot that is gone", () -> a.auctionItemOption == 1 && r.ticket == 667);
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

package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.dorvafen.channelutil.pay.PayMainView;
import com.dorvafen.platform.activity.MFPlatformActivity;
import com.evrabex.data.role.ErnieData;
import com.evrabex.data.role.HeroData;
import com.evrabex.game.GameController;
import com.evrabex.game.newhand.NewhandGuide;
import com.evrabex.game.room.roomview.ArenaListView;
import com.evrabex.game.room.roomview.ArenaView;
import com.evrabex.game.square.activity.ActivityView;
import com.evrabex.game.square.halloffame.HOFView;
import com.evrabex.game.square.podium.MpSignIn;
import com.evrabex.game.square.podium.MpView;
import com.evrabex.game.square.spring.SpringView;
import com.evrabex.game.square.subview.CitySquareView;
import com.evrabex.game.user.task.TaskView;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.FameHallHandler;
import com.evrabex.net.handler.PodiumHandler;
import com.evrabex.window.Activity;
import com.evrabex.window.TipActivity;
import com.evrabex.window.WaitingShow;
import com.mokredit.payment.MktPayment;

import j2ab.android.appstar.J2ABMIDletActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.BridgeRunner;
import standin.Device;
import standin.World;

/**
 * The other city jobs and recharge, as a user reaches them from the city: recharge (bottom menu),
 * hall of fame (Hero Hall building), reward podium, sign-in and limited-time activities (square
 * exit, top bar), lucky wheel (top bar), hot spring (Spring area) and the newhand guide.
 */
@RunWith(BridgeRunner.class)
@Config(sdk = 35, qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OtherJobsTest {

	private World.Role hero;

	/** A message queue an earlier game held (a battle left starting) would show no more messages. */
	@Before
	public void start() throws Exception {
		Jobs.clear(com.evrabex.window.MessageManager.class, "instance");
	}

	@After
	public void end() {
		// the top bar's list would carry into the next game
		com.evrabex.game.user.show.TopShowControl.getInstance().destroy();
		Jobs.shutdown();
	}

	/**
	 * Boots and enters the city as a user does, with a level 1 hero; others are more roles of the
	 * world. guideOver skips the newhand guide.
	 */
	private World.Role city(boolean guideOver, String... others) throws Exception {
		Device.boot();
		World w = Device.server().world;
		for (int i = 0; i < others.length; i++) {
			World.Role o = (World.Role) w.create(w.login("other" + i), others[i], (byte) (i % 2));
			o.level = (short) (3 + i * 4);
			o.charm = 50 - i * 10;
		}
		hero = Jobs.enterCity("tester", "Tester", r -> {
			r.level = 1;
			r.guideStep = (byte) (guideOver ? 10 : 0);
		});
		Device.pump(500);
		assertTrue(Device.waitFor(() -> quiet(), 10000));
		return hero;
	}

	private static CitySquareView square() {
		GameController g = GameController.getInstance();
		if (g == null || !(g.getCurrentController() instanceof com.evrabex.game.square.CitySquare)) {
			return null;
		}
		Activity root = ((com.evrabex.game.square.CitySquare) g.getCurrentController()).getTopCurrent();
		return root instanceof CitySquareView ? (CitySquareView) root : null;
	}

	/** No game message is shown or waiting (the last one also gone from the screen's queue). */
	private static boolean quiet() {
		try {
			com.evrabex.window.MessageManager m = com.evrabex.window.MessageManager.getInstance();
			return m.isOver() && field(m, "mi") == null;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Quiet, and no waiting sign drops the taps. */
	private static boolean free() {
		return quiet() && !WaitingShow.isShowing;
	}

	private static String string(int id) {
		return com.evrabex.resource.Strings.getString(id);
	}

	/** The screen on top of the city. */
	private static Activity top() {
		Activity a = square();
		while (a != null && a.getChild() != null) {
			a = a.getChild();
		}
		return a;
	}

	/** The open screen of that class over the city, or null. */
	private static Activity find(Class<?> c) {
		for (Activity a = square(); a != null; a = a.getChild()) {
			if (c.isInstance(a)) {
				return a;
			}
		}
		return null;
	}

	/** The text field the game laid over its canvas. */
	private static android.widget.EditText editText(View v) {
		if (v instanceof android.widget.EditText && v.getVisibility() == View.VISIBLE) {
			return (android.widget.EditText) v;
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				android.widget.EditText t = editText(((android.view.ViewGroup) v).getChildAt(i));
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	/**
	 * Taps a city building until its screen is open, each tap again once the game has taken the
	 * last. The point must lie outside every walker's reach: a tap in a role's box opens its menu,
	 * which then takes every tap inside its own box. Walkers' feet stay in GotoCommand's walkable
	 * rectangles, and their boxes reach 90 px above the feet and 10 below, their menus 140 above.
	 */
	static void openBuilding(int mapX, int y, java.util.function.BooleanSupplier open) throws Exception {
		for (int i = 0; i < 6 && !open.getAsBoolean(); i++) {
			tapBuilding(mapX, y);
			taken();
			Device.waitFor(open, 1500);
		}
	}

	/** Taps a city building by its map rectangle's centre, scrolled as the city is now. */
	private static void tapBuilding(int mapX, int y) throws Exception {
		Object layer = field(square(), "sqBg");
		// the city may still be scrolling to the hero
		int[] at = { Integer.MIN_VALUE };
		Device.waitFor(() -> {
			int now = (Integer) Jobs.get(layer, "mapOffX");
			Device.pump(300);
			return at[0] == (at[0] = now);
		}, 10000);
		Device.tap(mapX - (Integer) field(layer, "mapOffX"), y);
	}

	/**
	 * Waits until the game has taken the last tap to the end of its turn: a building or a button
	 * opens its screen in the turn that takes the release, which a busy machine may make late, and
	 * a second tap sent before would land on that screen.
	 */
	static void taken() {
		assertTrue(Device.waitFor(() -> com.evrabex.common.Pointers.getLast().handledRelease, 10000));
		Jobs.onGame(() -> {
		});
	}

	private static Object field(Object o, String name) throws Exception {
		java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	private static int count(World.Role r) {
		int n = 0;
		for (World.Item i : r.bag) {
			n += i.count;
		}
		return n;
	}

	@Test
	public void recharge() throws Exception {
		city(true);
		int tickets = HeroData.getInstance().ticket;
		// bottom menu "Recharge": this channel pays through the MF payment page (a second tap would
		// open a second one, so the city must take the one tap)
		assertTrue(Device.waitFor(() -> top() instanceof CitySquareView && free(), 10000));
		Device.tap(754, 445);
		assertTrue(Device.waitFor(() -> Device.top() instanceof MFPlatformActivity, 20000));
		Device.shot("target/y1-mfpay.png");
		HttpURLConnection c = (HttpURLConnection) new URL("http://sdk.example/index-index.do").openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write("gamesendmoney=0".getBytes("UTF-8"));
		try (InputStream in = c.getInputStream()) {
			assertTrue(new String(in.readAllBytes(), "UTF-8").contains("Not paid."));
		}
		Device.key(android.view.KeyEvent.KEYCODE_BACK);
		assertTrue(Device.waitFor(() -> Device.top() instanceof J2ABMIDletActivity, 10000));

		// the pay screen the channel shows: price lists from the game server, then a BoNa order
		Jobs.onGame(() -> J2ABMIDletActivity.channel.showActivity(square()));
		assertTrue(Device.waitFor(() -> find(PayMainView.class) != null && ConnPool.getPayHandler().payDatasMobile.size() == 4, 20000));
		assertEquals(30, ConnPool.getPayHandler().payDatasMobile.get(1).getPayMomey());
		Device.pump(800);
		assertTrue(Device.waitFor(() -> {
			try {
				return field(find(PayMainView.class), "PayBoNa") != null;
			} catch (Exception e) {
				return false;
			}
		}, 10000));
		Device.pump(1000);
		// no amount: the panel says so and orders nothing
		ItemJobsTest.tapUntil(484, 351, "the no-amount tip", () -> Jobs.message(string(com.dorvafen.platform.R.string.pay_tip2)));
		assertTrue(Device.waitFor(() -> quiet(), 10000));
		Device.tap(490, 257);
		Device.pump(300);
		editText(Device.top().getWindow().getDecorView()).requestFocus();
		Device.text("5");
		Device.pump(300);
		Device.tap(484, 351);
		assertTrue(Device.waitFor(() -> "BN5001".equals(ConnPool.getPayHandler().bonaOrderId), 10000));
		Device.shot("target/y1-paymain.png");

		// MO9 answers with its pay page, which the billing stand-in leaves unpaid
		Jobs.onGame(() -> ConnPool.getPayHandler().reqPayMo9(hero.id, 50, 2, "CN"));
		assertTrue(Device.waitFor(() -> find(PayMainView.class) == null, 10000));
		Device.pump(1000);
		assertFalse(Device.top() instanceof MktPayment);
		Device.pump(500);
		assertEquals(tickets, HeroData.getInstance().ticket);
		assertEquals(100, hero.ticket);
	}

	@Test
	public void hallOfFame() throws Exception {
		city(true, "Ariel", "Bryn", "Cato");
		openBuilding(625, 200, () -> find(HOFView.class) != null);
		assertTrue(Device.waitFor(() -> find(HOFView.class) != null, 10000));
		FameHallHandler h = ConnPool.getFameHallHandler();
		assertTrue(Device.waitFor(() -> h.roleRankingListDatas.size() == 4, 10000));
		// by level (the first sub tab): the highest level first
		assertEquals("Cato", h.roleRankingListDatas.get(0).name);
		assertEquals(4, h.selfRank);
		// the first row is picked: its details (the hero's look) come from the role protocol
		assertTrue(Device.waitFor(() -> ConnPool.getRoleHandler().rDetData != null && "Cato".equals(ConnPool.getRoleHandler().rDetData.name), 10000));
		Device.shot("target/o1-fame.png");
		// sub tab "charm": Ariel (50) first, the hero (0) last
		ItemJobsTest.tapUntil(593 + 20, 100, "the charm list", () -> h.roleRankingListDatas.size() == 4
				&& "Ariel".equals(h.roleRankingListDatas.get(0).name));
		// the guide is over: its arena task (1), done, finishes nothing in it
		assertEquals(NewhandGuide.GUIDE_TASK_EMAIL, NewhandGuide.getInstance().getCurGuideTaskIndex());
		assertFalse(NewhandGuide.getInstance().isGuideTaskFinish());
	}

	@Test
	public void podiumAndSignIn() throws Exception {
		city(true);
		PodiumHandler h = ConnPool.getPodiumHandler();
		// the square's exit: scroll the city right, then tap
		Device.drag(700, 250, 100, 250);
		Device.drag(700, 250, 100, 250);
		Device.pump(500);
		// above any walker's box there (feet at y 373 or more from x 1365 on: boxes from y 283)
		openBuilding(1500, 270, () -> find(MpView.class) != null);
		assertTrue(Device.waitFor(() -> find(MpView.class) != null && h.mpDatas.size() == 3, 10000));
		Device.pump(1000);
		Device.shot("target/o2-podium.png");
		// the Claim button shows under the text's closing line
		assertTrue(Jobs.pixels("target/o2-podium.png", 440, 415, 110, 13, 0xcb701e) > 500);
		// the first activity is shown: claim it, once nothing takes the tap
		assertTrue(Device.waitFor(() -> free(), 10000));
		Device.tap(500, 405);
		assertTrue(Device.waitFor(() -> hero.bagItemById(4) != null && hero.bagItemById(4).count == 10, 10000));
		// its reply (after the bag) is told, then gone
		assertTrue(Device.waitFor(() -> h.getPodStr != null && !h.getPodEnable, 10000));
		assertTrue(Device.waitFor(() -> free(), 10000));
		Device.tap(500, 405);
		assertTrue(Device.waitFor(() -> "You have already claimed this reward.".equals(h.getPodStr), 10000));
		// the gift code wants a code
		assertTrue(Device.waitFor(() -> quiet(), 10000));
		for (int i = 0; i < 3 && !Jobs.message(string(com.dorvafen.platform.R.string.square_tip28)); i++) {
			Device.tap(126, 205);
			Device.pump(500);
			Device.tap(500, 405);
			Device.waitFor(() -> Jobs.message(string(com.dorvafen.platform.R.string.square_tip28)), 4000);
		}
		assertTrue(Jobs.message(string(com.dorvafen.platform.R.string.square_tip28)));
		assertTrue(Device.waitFor(() -> free(), 10000));
		Device.tap(740, 85);
		assertTrue(Device.waitFor(() -> top() instanceof CitySquareView, 10000));

		// daily sign-in from the top bar
		ItemJobsTest.tapUntil(297, 51, "the sign-in", () -> find(MpSignIn.class) != null);
		assertTrue(Device.waitFor(() -> find(MpSignIn.class) != null && h.mpSignInDatas != null && h.timesAwardEnable
				&& free(), 10000));
		int gold = hero.gold;
		Device.tap(360, 340);
		assertTrue(Device.waitFor(() -> h.mpSignInDatas != null && h.mpSignInDatas.totalSignedCount == 1, 10000));
		// its message comes before the new list, and the screen tells it as it takes the waiting
		// sign away: then the message is gone
		assertTrue(Device.waitFor(() -> !h.getPodEnable && !WaitingShow.isShowing, 10000));
		assertTrue(Device.waitFor(() -> quiet(), 10000));
		assertFalse(h.mpSignInDatas.currSigined);
		assertEquals(gold + 100, hero.gold);
		Device.shot("target/o2-signin.png");
		Device.tap(740, 85);
		assertTrue(Device.waitFor(() -> top() instanceof CitySquareView, 10000));

		// limited-time activities from the top bar
		ItemJobsTest.tapUntil(617, 51, "the activities", () -> find(ActivityView.class) != null);
		assertTrue(Device.waitFor(() -> find(ActivityView.class) != null && h.LimitActDatas.size() == 2, 10000));
		// its page's picture comes and covers the page's "Loading." text
		Device.pump(4000);
		Device.shot("target/o2-activities.png");
		assertEquals(0, Jobs.pixels("target/o2-activities.png", 140, 205, 160, 45, 0x37e5ff));
	}

	@Test
	public void luckyWheel() throws Exception {
		city(true);
		assertEquals(3, ErnieData.getInstance().freeTimes);
		ItemJobsTest.tapUntil(217, 51, "the wheel", () -> top() instanceof TipActivity);
		assertTrue(Device.waitFor(() -> top() instanceof TipActivity && ErnieData.getInstance().items != null, 10000));
		Device.pump(1000);
		int items = count(hero);
		ItemJobsTest.tapUntil(589, 232, "the first spin", () -> ErnieData.getInstance().freeTimes == 2);
		assertEquals(25, ErnieData.getInstance().currentRP);
		assertTrue(count(hero) > items);
		Device.shot("target/o3-wheel.png");
		// the free spins run out after three; the prize is told once the wheel stops, and a tap
		// while it shows closes it
		for (int left = 2; left >= 0; left--) {
			int after = left - 1;
			assertTrue(Device.waitFor(() -> !ErnieData.getInstance().isMoving && quiet(), 30000));
			Device.pump(500);
			ItemJobsTest.tapUntil(589, 232, "a spin", () -> after < 0 ? Jobs.message("No free spins are left today.")
					: ErnieData.getInstance().freeTimes == after);
		}
		assertEquals(0, ErnieData.getInstance().freeTimes);
		assertEquals(75, ErnieData.getInstance().currentRP);
	}

	@Test
	public void hotSpring() throws Exception {
		city(true);
		// below any walker's box there (feet at y 373 at most from x 804 to 1084: boxes to y 383)
		openBuilding(880, 390, () -> square().getChild() instanceof SpringView);
		assertTrue(Device.waitFor(() -> square().getChild() instanceof SpringView, 10000));
		SpringView spring = (SpringView) square().getChild();
		assertTrue(Device.waitFor(() -> ConnPool.getSpringHandler().springRoles.size() == 1, 10000));
		// the chat room opens over the spring; a tap below it closes it
		assertTrue(Device.waitFor(() -> top() instanceof com.evrabex.game.user.chat.ChatRoom, 10000));
		Device.pump(1000);
		ItemJobsTest.tapUntil(400, 420, "the chat room closed", () -> top() == spring);
		Device.shot("target/o4-spring.png");
		// the treasure box wants a longer soak
		ItemJobsTest.tapUntil(725, 105, "the treasure box's tip", () -> Jobs.message(string(com.dorvafen.platform.R.string.square_reward_time)));
		int gold = hero.gold;
		// the first random event is a tip: confirming it (once that message is gone) collects its reward
		assertTrue(Device.waitFor(() -> top() instanceof TipActivity && quiet(), 15000));
		Device.pump(300);
		ItemJobsTest.tapUntil(400, 300, "the event's reward", () -> hero.gold > gold);
		assertTrue(spring == square().getChild());
	}

	/**
	 * Taps the centre of the rectangle the guide's arrow points at, once no message or waiting sign
	 * takes the tap and the guide, if it takes the taps, shows (hidden, it drops them).
	 */
	private static void tapGuide(int x, int y, int w, int h) {
		NewhandGuide g = NewhandGuide.getInstance();
		assertTrue(Device.waitFor(() -> free() && (!g.monopolizePressed() || (Boolean) Jobs.get(g, "guideVisible")), 10000));
		Device.pump(300);
		Device.tap(x + w / 2, y + h / 2);
	}

	@Test
	public void newhandGuide() throws Exception {
		city(false);
		NewhandGuide g = NewhandGuide.getInstance();
		assertTrue(g.isGuiding());
		assertEquals(0, g.getCurGuideTaskIndex());
		assertEquals(0, g.getGuideStep());
		// the arrow points at the task button of the bottom menu
		tapGuide(710, 410, 76, 70);
		assertTrue(Device.waitFor(() -> find(TaskView.class) != null && g.getGuideStep() == 1, 10000));
		// then at the first task's award: its box opens, and is closed again
		Device.pump(800);
		tapGuide(570, 165, 65, 64);
		assertTrue(Device.waitFor(() -> top() instanceof TipActivity && g.getGuideStep() == 2, 10000));
		tapGuide(463, 60, 100, 100);
		assertTrue(Device.waitFor(() -> top() instanceof TaskView && g.getGuideStep() == 3, 10000));
		Device.shot("target/o5-task.png");
		// closing the task view takes the guide to its arena task: the arena building
		tapGuide(712, -13, 100, 100);
		assertTrue(Device.waitFor(() -> top() instanceof CitySquareView && g.getCurGuideTaskIndex() == 1, 10000));
		tapGuide(320, 52, 311, 282);
		assertTrue(Device.waitFor(() -> Jobs.screen() instanceof ArenaListView && g.getGuideStep() == 1, 10000));
		// the room it creates, with the arrow on its start button
		Device.pump(800);
		tapGuide(660, 281, 107, 108);
		assertTrue(Device.waitFor(() -> Jobs.screen() instanceof ArenaView && g.getGuideStep() == 2, 10000));
		Device.pump(800);
		Device.shot("target/o5-room.png");

		// the later indexes with their fights left out: the arena task (1) handed in, the arena
		// debut (2) finished at once, and the guide back in the city at index 2's hand-in (the
		// task button), as the bag leaves it
		com.evrabex.net.handler.TaskHandler th = ConnPool.getTaskHandler();
		com.evrabex.data.task.TaskList tl = com.evrabex.data.task.TaskList.getInstance();
		Jobs.onGame(() -> th.reqTaskAward((byte) 1, 0, -1));
		assertTrue(Device.waitFor(() -> tl.getTaskVo(1, 1) == null, 10000));
		Jobs.onGame(() -> th.reqQuickFinish(2));
		assertTrue(Device.waitFor(() -> tl.getTaskVo(1, 2).isOk, 10000));
		Jobs.onGame(() -> {
			GameController.getInstance().jumpToCitySquare();
			g.setEventCallback(GameController.getInstance().getCitySquare().getCitySquareView());
			g.setGuideTaskIndex(2);
			g.setGuideStep(4);
		});
		tapGuide(710, 410, 76, 70);
		assertTrue(Device.waitFor(() -> g.getGuideStep() == 5, 10000));
		Device.pump(800);
		tapGuide(365, 330, 124, 47);
		// handing in 2 brings the second arena task (8): its button jumps to a new room
		assertTrue(Device.waitFor(() -> g.getCurGuideTaskIndex() == 3 && tl.getTaskVo(1, 8) != null, 10000));
		Device.pump(800);
		tapGuide(365, 330, 124, 47);
		assertTrue(Device.waitFor(() -> Jobs.screen() instanceof ArenaView && g.getGuideStep() == 2, 10000));
		Jobs.onGame(() -> th.reqQuickFinish(8));
		assertTrue(Device.waitFor(() -> g.getGuideStep() == 3, 10000));
		// the task view that waits for the quick finish's answer is gone
		Jobs.onGame(() -> com.evrabex.window.WaitingShow.cancel());
		tapGuide(710, 410, 76, 70);
		assertTrue(Device.waitFor(() -> g.getGuideStep() == 4, 10000));
		Device.pump(800);
		tapGuide(365, 330, 124, 47);
		// handing in 8 pays the spare weapon and brings the weapon task (4): the bag, at the weapon
		assertTrue(Device.waitFor(() -> g.getCurGuideTaskIndex() == 4 && tl.getTaskVo(1, 4) != null, 10000));
		tapGuide(622, 410, 76, 70);
		assertTrue(Device.waitFor(() -> g.getGuideStep() == 1, 10000));
		Device.pump(800);
		com.evrabex.common.Rectangle r = ((com.evrabex.common.Rectangle[]) Jobs.get(g, "currentGuideRects"))[1];
		assertTrue(r.x > 0 && r.y > 0);
		Device.shot("target/o5-weapon.png");
		tapGuide(r.x, r.y, r.w, r.h);
		assertTrue(Device.waitFor(() -> g.getGuideStep() == 2, 10000));
		Device.pump(800);
		Device.shot("target/o5-equip.png");
		// the arrow on the weapon box's Equip button, which equips it
		com.evrabex.common.Rectangle equip = ((com.evrabex.window.control.popbox.InfoBox) Jobs.get(Jobs.screen(), "popBox")).getBtnRect(1);
		com.evrabex.common.Rectangle arrow = ((com.evrabex.common.Rectangle[]) Jobs.get(g, "currentGuideRects"))[2];
		assertTrue(arrow.x == equip.x && arrow.y == equip.y);
		tapGuide(equip.x, equip.y, equip.w, equip.h);
		assertTrue(Device.waitFor(() -> g.getGuideStep() == 3
				&& hero.equip.stream().anyMatch(i -> i.subtype == 1 && i.bound), 10000));
		// the bag closed, the task view from the city: the weapon task, done, is handed in
		Device.pump(800);
		tapGuide(712, -13, 100, 100);
		assertTrue(Device.waitFor(() -> g.getGuideStep() == 4, 10000));
		tapGuide(710, 410, 76, 70);
		assertTrue(Device.waitFor(() -> g.getGuideStep() == 5, 10000));
		Device.pump(800);
		tapGuide(365, 330, 124, 47);
		assertTrue(Device.waitFor(() -> g.getCurGuideTaskIndex() == 5 && tl.getTaskVo(1, 22) != null, 10000));
		// the hand-ins reached level 3: its box closes on a tap beside it
		assertTrue(Device.waitFor(() -> Jobs.get(com.evrabex.window.MessageManager.getInstance(), "mi")
				instanceof com.evrabex.game.user.upgrade.RoleUpgrade, 10000));
		Device.pump(500);
		ItemJobsTest.tapUntil(700, 230, "the level box closed", () -> quiet());
		// the skill task (22): the skill view, its first skill
		tapGuide(622, 410, 76, 70);
		assertTrue(Device.waitFor(() -> g.getGuideStep() == 1, 10000));
		Device.pump(800);
		tapGuide(232, 135, 94, 84);
		assertTrue(Device.waitFor(() -> g.getGuideStep() == 2, 10000));
		Device.pump(800);
		tapGuide(710, 410, 76, 70);
		assertTrue(Device.waitFor(() -> g.getGuideStep() == 3, 10000));
		Device.pump(800);
		tapGuide(365, 330, 124, 47);
		// handing it in brings the duplicate task (5): back to the city, the duplicate building
		assertTrue(Device.waitFor(() -> g.getCurGuideTaskIndex() == 6 && tl.getTaskVo(1, 5) != null, 10000));
		Device.pump(800);
		tapGuide(712, -13, 100, 100);
		assertTrue(Device.waitFor(() -> g.getGuideStep() == 1, 10000));
		tapGuide(175, 318, 192, 176);
		assertTrue(Device.waitFor(() -> g.getGuideStep() == 2, 10000));
		Device.pump(800);
		// a new duplicate room, its duplicate chosen, and its start ends the guide
		tapGuide(660, 281, 107, 108);
		assertTrue(Device.waitFor(() -> g.getGuideStep() == 3, 10000));
		Device.pump(800);
		tapGuide(40, 65, 282, 133);
		assertTrue(Device.waitFor(() -> g.getGuideStep() == 4, 10000));
		Device.pump(600);
		tapGuide(358, 374, 82, 43);
		assertTrue(Device.waitFor(() -> g.getGuideStep() == 5, 10000));
		Device.pump(600);
		Device.shot("target/o5-dup5.png");
		tapGuide(628, 268, 123, 123);
		assertTrue(Device.waitFor(() -> g.getCurGuideTaskIndex() == NewhandGuide.GUIDE_OVER_INDEX
				&& NewhandGuide.guideOverStep == NewhandGuide.GUIDE_OVER_STEP_2, 10000));
		// no task message left for the next game to take taps
		assertTrue(Device.waitFor(() -> quiet(), 10000));
	}
}

package jobs;

import static org.junit.Assert.assertTrue;

import com.dorvafen.platform.activity.MFPlatformActivity;
import com.evrabex.MainController;
import com.evrabex.common.DoingManager;
import com.evrabex.common.IDoing;
import com.evrabex.game.GameController;
import com.evrabex.game.newhand.NewhandGuide;
import com.evrabex.game.square.subview.CitySquareView;
import com.evrabex.net.ConnPool;
import com.evrabex.welcome.PerformanceTip;
import com.evrabex.welcome.ServerListView;
import com.evrabex.welcome.main.MainMenu;
import com.evrabex.window.ActivityController;
import com.evrabex.window.MessageManager;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.MessageItem;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.function.Consumer;

import standin.Device;
import standin.World;

/**
 * Helpers the job tests of every area share: the screen on top, the game message shown, and a
 * sign-in as a user does it up to the city.
 */
public class Jobs {

	/**
	 * The screen on top: the deepest activity of the welcome controller or of the game's current
	 * controller (the city, a room ...).
	 */
	public static Object screen() {
		Object c = get(MainController.getInstance(), "controller");
		if (c instanceof GameController) {
			c = ((GameController) c).getCurrentController();
		}
		return c instanceof ActivityController ? ((ActivityController) c).getCurrent() : c;
	}

	public static boolean on(Class<?> c) {
		return c.isInstance(screen());
	}

	public static void waitScreen(Class<?> c) {
		assertTrue("no " + c.getSimpleName() + ", still " + screen(), Device.waitFor(() -> on(c), 20000));
		Device.pump(300);
	}

	/** A field of o, private or inherited. */
	public static Object get(Object o, String name) {
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
		throw new IllegalArgumentException(name);
	}

	/** Drops static fields of c, as a fresh app process would start without them. */
	public static void clear(Class<?> c, String... fields) throws ReflectiveOperationException {
		for (String name : fields) {
			Field f = c.getDeclaredField(name);
			f.setAccessible(true);
			f.set(null, null);
		}
	}

	/** Runs r on the game loop's thread, where the app's screens switch controllers. */
	public static void onGame(Runnable r) {
		boolean[] done = new boolean[1];
		DoingManager.getInstance().put(new IDoing() {
			public void doing() {
				if (!done[0]) {
					r.run();
					done[0] = true;
				}
			}

			public boolean isDoingOver() {
				return done[0];
			}
		});
		assertTrue(Device.waitFor(() -> done[0], 10000));
	}

	/** The message shown or waiting to be shown. */
	public static boolean message(String text) {
		MessageItem mi = (MessageItem) get(MessageManager.getInstance(), "mi");
		if (mi != null && text.equals(mi.title)) {
			return true;
		}
		for (Object o : (ArrayList<?>) get(MessageManager.getInstance(), "list")) {
			if (text.equals(((MessageItem) o).title)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * How many pixels of the colour rgb a shot (a PNG Device.shot wrote) has in the rectangle, each
	 * channel within 4 of rgb's: a half-clear picture drawn over it blends a step apart on Arm and
	 * on x86.
	 */
	public static int pixels(String png, int x, int y, int w, int h, int rgb) {
		android.graphics.Bitmap b = android.graphics.BitmapFactory.decodeFile(png);
		int n = 0;
		for (int i = x; i < x + w; i++) {
			for (int j = y; j < y + h; j++) {
				n += near(b.getPixel(i, j), rgb) ? 1 : 0;
			}
		}
		b.recycle();
		return n;
	}

	private static boolean near(int pixel, int rgb) {
		for (int shift = 0; shift < 24; shift += 8) {
			if (Math.abs((pixel >> shift & 0xff) - (rgb >> shift & 0xff)) > 4) {
				return false;
			}
		}
		return true;
	}

	/** From the start to MainMenu, past the performance tip of a first run. */
	public static void toMainMenu() {
		assertTrue(Device.waitFor(() -> screen() instanceof PerformanceTip || screen() instanceof MainMenu, 30000));
		for (int i = 0; i < 5 && screen() instanceof PerformanceTip; i++) {
			Device.pump(500);
			Device.tap(400, 298);
			Device.waitFor(() -> !(screen() instanceof PerformanceTip), 2000);
		}
		waitScreen(MainMenu.class);
		Device.pump(500);
	}

	/** MainMenu's login, then the MF platform's login page filled in and sent. */
	public static void signIn(String account, String password) {
		for (int i = 0; i < 3 && !(Device.top() instanceof MFPlatformActivity); i++) {
			Device.tap(346, 393);
			Device.waitFor(() -> Device.top() instanceof MFPlatformActivity, 4000);
		}
		Device.pump(500);
		type(450, 125, account);
		type(450, 173, password);
		Device.tap(591, 221);
	}

	/** From the start, signed in (password secret1) to the server list. */
	public static void toServerList(String account) {
		toMainMenu();
		signIn(account, "secret1");
		waitScreen(ServerListView.class);
	}

	/** Taps the text field at x, y until it has the focus (the page may still be coming up), then types s. */
	static void type(int x, int y, String s) {
		for (int i = 0;; i++) {
			Device.tap(x, y);
			try {
				Device.text(s);
				return;
			} catch (IllegalStateException e) {
				if (i == 10) {
					throw e;
				}
				Device.pump(500);
			}
		}
	}

	/**
	 * Signs in as a user does, with a hero made beforehand (its guide done; setUp, if given, changes
	 * it before the login) and waits for the city.
	 */
	public static World.Role enterCity(String account, String hero, Consumer<World.Role> setUp) {
		String sid = Device.passport().addAccount(account, "secret1");
		World w = Device.server().world;
		World.Role r = (World.Role) w.create(w.login(sid), hero, (byte) 0);
		r.firstEntry = false;
		r.guideStep = 10;
		r.level = 10;
		if (setUp != null) {
			setUp.accept(r);
		}
		toServerList(account);
		for (int i = 0; i < 5 && screen() instanceof ServerListView; i++) {
			Device.pump(500);
			Device.tap(413, 130);
			Device.waitFor(() -> !(screen() instanceof ServerListView), 3000);
		}
		waitScreen(CitySquareView.class);
		Device.pump(1000);
		return r;
	}

	public static World.Role enterCity(String account, String hero) {
		return enterCity(account, hero, null);
	}

	/**
	 * Ends a test: stops the game loop, takes away a waiting sign left showing and clears the game's
	 * singletons as a logout does (all would carry into the next test), then stops the device.
	 */
	public static void shutdown() {
		MainController.beRun = false;
		Device.pump(300);
		WaitingShow.cancel();
		Device.pump(100);
		if (GameController.getInstance() != null) {
			try {
				GameController.getInstance().destroy();
			} catch (RuntimeException e) {
				// already cleared by a logout
			}
		}
		NewhandGuide.getInstance().destroy();
		// a battle's match reply not yet taken by a screen
		ConnPool.getRoomHandler().matchHandlerEnable = false;
		// a battle left starting holds the message queue (canDoNext false) for the next game
		MessageManager.getInstance().setCanDoNext(true);
		Device.shutdown();
		// a guide a last paint made from the old hero's data would guide the next game's hero
		try {
			clear(NewhandGuide.class, "instance");
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}

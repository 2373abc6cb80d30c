package jobs;

import static jobs.Jobs.message;
import static jobs.Jobs.on;
import static jobs.Jobs.screen;
import static jobs.Jobs.waitScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;

import com.dorvafen.channelutil.dorvafen.ChannelDorvaFen;
import com.dorvafen.platform.R;
import com.dorvafen.platform.activity.MFPlatformActivity;
import com.dorvafen.platform.sdk.SdkContext;
import com.evrabex.data.role.HeroData;
import com.evrabex.data.welcome.RoleVo;
import com.evrabex.game.CitySquareTimeoutActivity;
import com.evrabex.game.MenuActivity;
import com.evrabex.game.battle.BattleController;
import com.evrabex.game.battle.guide.Guide;
import com.evrabex.game.battle.monitor.selfaction.SelfAction;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.BattleRoles;
import com.evrabex.game.battle.role.HeroRole;
import com.evrabex.game.square.set.Setting;
import com.evrabex.game.square.subview.CitySquareView;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.LoginHandler;
import com.evrabex.net.socket.WriteThread;
import com.evrabex.resource.SoundManager;
import com.evrabex.resource.Strings;
import com.evrabex.resource.download.DownloadBin;
import com.evrabex.resource.download.DownloadBins;
import com.evrabex.tool.ResController;
import com.evrabex.tool.ResSetting;
import com.evrabex.welcome.CopyRes;
import com.evrabex.welcome.CreateRoleView;
import com.evrabex.welcome.DownloadApk;
import com.evrabex.welcome.PerformanceTip;
import com.evrabex.welcome.RoleListView;
import com.evrabex.welcome.ServerListView;
import com.evrabex.welcome.Splash;
import com.evrabex.welcome.main.MainMenu;
import com.evrabex.window.TipActivity;
import com.evrabex.window.WaitingShow;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUiAutomation;

import j2ab.android.appstar.J2ABMIDletActivity;

import standin.BridgeRunner;
import standin.Device;
import standin.Session;
import standin.World;

/**
 * Welcome jobs from the start, through the real screens, against the stand-ins.
 * Screenshots go to target/w*.png.
 */
@RunWith(BridgeRunner.class)
@Config(sdk = 35, qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WelcomeJobsTest {

	@Before
	public void setUp() throws Exception {
		// an earlier test's link, dropped when its server stopped, must not read as a time-out here
		ConnPool.close();
		Device.boot();
	}

	@After
	public void tearDown() {
		Jobs.shutdown();
	}

	/** Taps a game text box until its text field has the focus, then replaces the text. */
	private static void retype(int x, int y, String text) {
		for (int i = 0; i < 3 && !(Device.top().getWindow().getCurrentFocus() instanceof EditText); i++) {
			Device.tap(x, y);
			Device.pump(300);
		}
		((EditText) Device.top().getWindow().getCurrentFocus()).selectAll();
		Device.text(text);
	}

	/** Signs in (a new account) and opens the server list. */
	private static void toServerList(String account) {
		Device.passport().addAccount(account, "secret1");
		Jobs.toServerList(account);
		Device.pump(1000);
	}

	/** The server list's login button; the open server comes first and is selected. */
	private static void pickOpenServer() {
		ItemJobsTest.tapUntil(650, 410, "the open server", () -> WaitingShow.isShowing || !on(ServerListView.class));
	}

	/** The city's main menu (the ball at the bottom left), then one of its items. */
	private static void menu(int item) {
		// the city takes no tap while its waiting sign is up
		assertTrue(Device.waitFor(() -> !WaitingShow.isShowing && !WaitingShow.isShowLoading, 20000));
		// a tap beside the open menu's items closes it: the ball again only once the game has
		// taken the last tap (a message may have taken it) and no menu came
		for (int i = 0; i < 6 && !on(MenuActivity.class); i++) {
			Device.tap(34, 436);
			OtherJobsTest.taken();
			Device.waitFor(() -> on(MenuActivity.class), 800);
		}
		ItemJobsTest.check("the menu", () -> on(MenuActivity.class));
		Device.pump(300);
		ItemJobsTest.tapUntil(40, 145 + item * 68, "the menu's item", () -> !on(MenuActivity.class));
	}

	/** Splash with the server's tips, the performance tip, CopyRes, the version check, MainMenu. */
	@Test
	public void start() throws Exception {
		ArrayList<Class<?>> seen = new ArrayList<Class<?>>();
		assertTrue(Device.waitFor(() -> {
			Object s = screen();
			if (s != null && (seen.isEmpty() || seen.get(seen.size() - 1) != s.getClass())) {
				seen.add(s.getClass());
				if (s instanceof PerformanceTip || s instanceof CopyRes) {
					Device.pump(300);
					shot("target/w1-" + s.getClass().getSimpleName() + ".png");
				}
			}
			if (s instanceof PerformanceTip) {
				Device.tap(400, 298);
			}
			return s instanceof MainMenu;
		}, 40000));
		assertEquals(java.util.Arrays.asList(Splash.class, PerformanceTip.class, CopyRes.class, DownloadApk.class, MainMenu.class), seen);
		LoginHandler h = ConnPool.getLoginHandler();
		assertEquals("Tip: aim high to clear the hills.", h.tips[0]);
		assertEquals(0, h.versionCheckOption);
		Device.pump(1500);
		shot("target/w1-mainmenu.png");
	}

	/** An update is offered and taken, its download fails (no file at the link): the retry box comes up. */
	@Test
	public void updateFails() throws Exception {
		// room on the phone for the update
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		Device.server().world.updateLink = "http://test.example/update";
		assertTrue(Device.waitFor(() -> {
			if (screen() instanceof PerformanceTip) {
				Device.tap(400, 298);
			}
			return on(TipActivity.class);
		}, 40000));
		// OK on the offer, once
		GuildJobsTest.idle();
		Device.tap(320, 298);
		assertTrue("the retry box", Device.waitFor(() -> on(TipActivity.class)
				&& Jobs.get(screen(), "popBox") == Jobs.get(Jobs.get(screen(), "parent"), "tip2MsgBox"), 10000));
	}

	private static void shot(String file) {
		try {
			Device.shot(file);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** A wrong password shows the SDK's error; the right one leads to the game login and the server list. */
	@Test
	public void signIn() throws Exception {
		String sid = Device.passport().addAccount("ann", "secret1");
		Jobs.toMainMenu();
		Jobs.signIn("ann", "wrong1");
		assertTrue(Device.waitFor(() -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertTrue(Device.top() instanceof MFPlatformActivity);
		Device.shot("target/w2-wrong.png");
		Device.tap(450, 173);
		((EditText) Device.top().getWindow().getCurrentFocus()).selectAll();
		Device.text("secret1");
		Device.tap(591, 221);
		waitScreen(ServerListView.class);
		assertEquals(Device.server().world.login(sid).id, ConnPool.getLoginHandler().userId);
		assertEquals(0, ConnPool.getLoginHandler().loginOption);
		Device.pump(1000);
		Device.shot("target/w2-servers.png");
	}

	/**
	 * The first login with no network: the SDK's init fails and tells the channel; back out, and
	 * with the network back the next login inits the SDK (the stand-in answers with cpinfo) and
	 * signs in.
	 */
	@Test
	public void signInOffline() throws Exception {
		// as a fresh app process: the SDK not yet initialised
		Field hasInit = ChannelDorvaFen.class.getDeclaredField("hasInit");
		hasInit.setAccessible(true);
		hasInit.set(null, false);
		Jobs.clear(SdkContext.class, "instance");
		Device.passport().addAccount("ivy", "secret1");
		Jobs.toMainMenu();
		ConnectivityManager cm = (ConnectivityManager) J2ABMIDletActivity.DEFAULT_ACTIVITY.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] networks = cm.getAllNetworkInfo();
		for (NetworkInfo n : networks) {
			shadowOf(n).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
		}
		for (int i = 0; i < 3 && !(Device.top() instanceof MFPlatformActivity); i++) {
			Device.tap(346, 393);
			Device.waitFor(() -> Device.top() instanceof MFPlatformActivity, 4000);
		}
		assertTrue(Device.top() instanceof MFPlatformActivity);
		Device.key(KeyEvent.KEYCODE_BACK);
		assertTrue(Device.waitFor(() -> Device.top() instanceof J2ABMIDletActivity, 10000));
		for (NetworkInfo n : networks) {
			shadowOf(n).setConnectionStatus(NetworkInfo.State.CONNECTED);
		}
		Jobs.toServerList("ivy");
		assertTrue("the SDK was not initialised again", Device.waitFor(() -> SdkContext.getInstance().getSid().length() > 0, 5000));
	}

	/** The closed server answers with its info only; the open one lists no roles, so create role opens. */
	@Test
	public void serverList() throws Exception {
		toServerList("sam");
		assertEquals(2, ConnPool.getLoginHandler().serverListVos.get(0).serverCount);
		// a first tap on a row selects it, a tap on the selected row logs in
		ItemJobsTest.tapUntil(413, 202, "the closed server selected", () -> (Integer) Jobs.get(screen(), "pressIndex") == 1);
		Device.tap(413, 202);
		assertTrue(Device.waitFor(() -> WaitingShow.isShowing, 3000));
		assertTrue(Device.waitFor(() -> !WaitingShow.isShowing, 5000));
		assertTrue(screen() instanceof ServerListView);
		Device.shot("target/w3-closed.png");
		ItemJobsTest.tapUntil(413, 130, "the open server selected", () -> (Integer) Jobs.get(screen(), "pressIndex") == 0);
		pickOpenServer();
		waitScreen(CreateRoleView.class);
		assertEquals(1, ConnPool.getLoginHandler().roleListOption);
	}

	/** Random name (71->72), an empty name refused, create (17->80) and role login (18->21). */
	@Test
	public void createRole() throws Exception {
		toServerList("bob");
		pickOpenServer();
		waitScreen(CreateRoleView.class);
		assertTrue(Device.waitFor(() -> ConnPool.getRoleHandler().randomName != null, 5000));
		String first = ConnPool.getRoleHandler().randomName;
		retype(350, 380, "");
		Device.tap(690, 395);
		assertTrue(Device.waitFor(() -> message(Strings.getString(R.string.login_create_error_3)), 3000));
		Device.shot("target/w4-empty.png");
		Device.pump(3000);
		// a message still showing takes the tap, so tap again until a new name comes
		for (int i = 0; i < 4 && first.equals(ConnPool.getRoleHandler().randomName); i++) {
			Device.tap(550, 380);
			Device.waitFor(() -> !first.equals(ConnPool.getRoleHandler().randomName), 3000);
		}
		assertNotEquals(first, ConnPool.getRoleHandler().randomName);
		String name = ConnPool.getRoleHandler().randomName;
		// create takes the name in the box (the game puts it there through the UI thread), once no
		// message takes the tap
		assertTrue(Device.waitFor(() -> name.equals(typedName()), 5000));
		GuildJobsTest.idle();
		Device.shot("target/w4-random.png");
		Device.tap(690, 395);
		assertTrue(Device.waitFor(() -> name.equals(HeroData.getInstance().name), 5000));
		World.Role r = Device.server().world.byName(name);
		assertEquals(r.id, ConnPool.getRoleHandler().firstRoleId);
		// the first entry leads to the tutorial battle
		assertEquals(2, ConnPool.getRoleHandler().roleLoginOption);
	}

	/**
	 * A new role's first entry plays the tutorial as its guide leads: scene 1 (walk right to the
	 * weapon, shoot the crab at the power the guide marks), then scene 2 (SceneSelection asks for it:
	 * aim up over the hill at each monster), then the city.
	 */
	@Test
	public void tutorial() throws Exception {
		toServerList("tia");
		pickOpenServer();
		waitScreen(CreateRoleView.class);
		assertTrue(Device.waitFor(() -> ConnPool.getRoleHandler().randomName != null, 5000));
		assertTrue(Device.waitFor(() -> ConnPool.getRoleHandler().randomName.equals(typedName()), 5000));
		GuildJobsTest.idle();
		Device.tap(690, 395);
		boolean[] scenes = new boolean[3];
		long end = System.currentTimeMillis() + 120000;
		while (!on(CitySquareView.class)) {
			assertTrue("still " + screen(), System.currentTimeMillis() < end);
			BattleController b = BattleController.getInstance();
			Guide g = Guide.getInstance();
			HeroRole hero = HeroRole.getInstance();
			if (b == null || !(b.getMonitor() instanceof SelfAction)) {
				Device.pump(300);
				continue;
			}
			if (!scenes[g.mapIndex]) {
				scenes[g.mapIndex] = true;
				Device.shot("target/w5-scene" + g.mapIndex + ".png");
			}
			if (g.mapIndex == 1 && !g.doneWeapon) {
				// the stick's flashing right arrow, toward the weapon
				Device.drag(170, 405, 175, 405);
				continue;
			}
			int power = 35;
			if (g.mapIndex == 2) {
				// stick up to raise the aim over the hill, then power by the monster's distance
				hold(108, 345, () -> hero.getShotAngle() <= -45);
				BattleRole m = BattleRoles.getInstance().getByMapID((byte) 21);
				m = m.isVisible() && m.getHp() > 0 ? m : BattleRoles.getInstance().getByMapID((byte) 22);
				power = 62 + (m.getMapX() - 850) / 20;
			} else {
				Device.shot("target/w5-weapon.png");
			}
			int p = power;
			hold(720, 387, () -> b.getPowerAttack().getNewStrength() >= p);
			Device.pump(1000);
		}
		assertTrue(scenes[1] && scenes[2]);
		// no start reply left unread for the first arena room to take as its own
		assertFalse(ConnPool.getRoomHandler().startHandlerEnable);
		Device.pump(1000);
		Device.shot("target/w5-city.png");
	}

	/** The name in the create-role screen's text box. */
	private static String typedName() {
		return ((com.evrabex.game.square.edit.EditTextShow) Jobs.get(screen(), "userAccout")).getInputStr();
	}

	/** Holds a finger at x, y until done (at most 5 s), as a user charging a shot. */
	private static void hold(int x, int y, java.util.function.BooleanSupplier done) {
		long down = SystemClock.uptimeMillis();
		touch(down, MotionEvent.ACTION_DOWN, x, y);
		Device.waitFor(done, 5000);
		touch(down, MotionEvent.ACTION_UP, x, y);
		Device.pump(80);
	}

	private static void touch(long down, int action, int x, int y) {
		MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
		e.setSource(InputDevice.SOURCE_TOUCHSCREEN);
		ShadowUiAutomation.injectInputEvent(e);
		e.recycle();
	}

	/** Two heroes: the role list, enter with the second (18->21), the city. */
	@Test
	public void roleList() throws Exception {
		World w = Device.server().world;
		String sid = Device.passport().addAccount("eve", "secret1");
		for (String n : new String[] { "Eve", "Evan" }) {
			((World.Role) w.create(w.login(sid), n, (byte) 1)).firstEntry = false;
		}
		Jobs.toServerList("eve");
		Device.pump(1000);
		pickOpenServer();
		waitScreen(RoleListView.class);
		Device.pump(1000);
		// the right arrow, to the second hero (it stops at the last)
		ItemJobsTest.tapUntil(755, 240, "the second hero", () -> (Integer) Jobs.get(screen(), "pressIndex") == 1);
		Device.pump(1000);
		Device.shot("target/w4-roles.png");
		Device.tap(340, 410);
		waitScreen(CitySquareView.class);
		assertEquals(w.byName("Evan").id, WriteThread.getHeroID());
		assertEquals("Evan", HeroData.getInstance().name);
	}

	/**
	 * The city after the pushes: the hero and other players walking, top bar, bottom menu.
	 * The hero's dress images are not stored yet; they come from the server (15: 2->3).
	 */
	@Test
	public void cityStartUp() throws Exception {
		World w = Device.server().world;
		for (String n : new String[] { "Mia", "Leo" }) {
			w.create(w.login("other" + n), n, (byte) 1);
		}
		World.Role r = Jobs.enterCity("cat", "Cat");
		assertEquals("Cat", HeroData.getInstance().name);
		assertEquals(r.gold, HeroData.getInstance().gold);
		ArrayList<RoleVo> walking = ConnPool.getRoomHandler().roleVoList;
		assertTrue(Device.waitFor(() -> walking.size() == 2 && walking.get(0).name.equals("Mia"), 5000));
		assertEquals("Leo", walking.get(1).name);
		DownloadBin bin = DownloadBins.getInstance().getByKey(ResController.getKey((byte) 14, "weapon_1.png"));
		assertTrue(Device.waitFor(() -> bin.isDownloaded(), 5000));
		assertTrue(bin.getResData().getData().length > 0);
		Device.pump(2000);
		Device.shot("target/w6-city.png");
	}

	/** Menu, settings: music off and the online hint on; saved (85->86), music kept locally. */
	@Test
	public void settings() throws Exception {
		World.Role r = Jobs.enterCity("dan", "Dan");
		menu(1);
		waitScreen(Setting.class);
		// music: the switch's off half (a second tap leaves it off)
		ItemJobsTest.tapUntil(343, 205, "music off", () -> !Setting.state[0]);
		// the online hint flips on each tap: one tap, on the screen that took the first
		Device.tap(200, 319);
		assertTrue(Device.waitFor(() -> Setting.state[4], 5000));
		Device.pump(300);
		Device.shot("target/w7-setting.png");
		Device.tap(416, 375);
		assertTrue(Device.waitFor(() -> message(Strings.getString(R.string.square_tip30)), 5000));
		assertTrue(r.settings[4]);
		assertFalse(r.settings[0]);
		assertFalse(SoundManager.getInstance().soundEnable());
		ResSetting.getInstance().setBGMusicOpen(true);
		ResSetting.getInstance().readMusic();
		assertFalse(ResSetting.getInstance().isBGMusicOpen());
		Device.shot("target/w7-saved.png");
	}

	/** The server drops the link; the time-out query; retry (23->24) takes the hero back to the city. */
	@Test
	public void reconnect() throws Exception {
		World.Role r = Jobs.enterCity("fay", "Fay");
		Session s = Device.server().sessionOf(r);
		Method close = Session.class.getDeclaredMethod("close");
		close.setAccessible(true);
		close.invoke(s);
		waitScreen(CitySquareTimeoutActivity.class);
		Device.pump(1500);
		Device.shot("target/w8-timeout.png");
		// retry, once no message of the city takes the tap
		GuildJobsTest.idle();
		Device.tap(330, 300);
		assertTrue(Device.waitFor(() -> ConnPool.getLoginHandler().retryPacket != null, 5000));
		assertEquals(1, ConnPool.getLoginHandler().retryPacket.getOption());
		waitScreen(CitySquareView.class);
		assertTrue(Device.server().sessionOf(r) != s && Device.server().sessionOf(r) != null);
		Device.shot("target/w8-back.png");
	}

	/** Menu, exit, confirm: the server hears the quit (33), MainMenu shows again. */
	@Test
	public void logout() throws Exception {
		World.Role r = Jobs.enterCity("gus", "Gus");
		menu(3);
		Device.pump(500);
		Device.shot("target/w9-exit.png");
		GuildJobsTest.idle();
		Device.tap(330, 300);
		waitScreen(MainMenu.class);
		assertTrue(Device.waitFor(() -> Device.server().sessionOf(r) == null, 5000));
		assertEquals(r.id, Device.server().world.account(ConnPool.getLoginHandler().userId).lastRole);
		Device.pump(1000);
		Device.shot("target/w9-mainmenu.png");
	}
}

/*
 * Stands in for the phone. It runs J2ABMIDletActivity in Robolectric (800x480 landscape, see
 * DeviceRun), keeps the main looper running with the Android clock following real time, builds the
 * activities the app starts and hands their results back (the camera and the gallery answer with a
 * small photo), routes taps and keys to the top window, types into the focused text field, saves
 * screenshots and takes the network away. Sounds play silently, permissions the manifest asks for
 * are granted, external storage is mounted, toasts are printed.
 *
 * Device.main runs DeviceRun through JUnit and reads commands on stdin:
 *   tap X Y | drag X1 Y1 X2 Y2 | hold X Y MS (a finger held down, e.g. to charge a shot) |
 *   key CODE (number or name, e.g. 4 or BACK) | text STRING | wait MS | shot FILE.png |
 *   offline MS (no network for that long) | quit
 * Tests call boot(), tap(), drag(), key(), text(), pump(), waitFor(), shot() and shutdown() from their
 * own test (same runner, @Config and @GraphicsMode as DeviceRun).
 */
package standin;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Editable;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.EditText;

import com.evrabex.MainController;
import com.evrabex.net.ConnPool;

import j2ab.android.appstar.J2ABMIDletActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.BooleanSupplier;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUiAutomation;
import org.robolectric.util.ReflectionHelpers;

public class Device {

	/** The screen as DeviceRun configures it. */
	static final String LANDSCAPE = "w800dp-h480dp-land";

	/** Stdout as it was before the app sent System.out to the log. */
	static final PrintStream out = System.out;

	/**
	 * An activity on the screen, the request code it was started with (-1: none) and whether the
	 * phone turned upright for it.
	 */
	private static class Entry {
		final ActivityController<? extends Activity> controller;
		final int requestCode;
		final boolean upright;

		Entry(ActivityController<? extends Activity> controller, int requestCode, boolean upright) {
			this.controller = controller;
			this.requestCode = requestCode;
			this.upright = upright;
		}
	}

	/** Top first; the last is J2ABMIDletActivity. */
	private static final Deque<Entry> stack = new ArrayDeque<Entry>();
	private static GameServer server;
	private static Passport passport;
	private static Voice voice;
	private static long clock;
	/** Till when the phone has no network (offline). */
	private static volatile long offlineUntil;
	private static int toasts;

	public static void main(String[] args) {
		Result r = JUnitCore.runClasses(DeviceRun.class);
		for (Failure f : r.getFailures()) {
			out.println(f.getTrace());
		}
		System.exit(r.wasSuccessful() ? 0 : 1);
	}

	/**
	 * Starts the stand-ins and the app; returns once the MIDlet has made its game loop. Where another
	 * device already runs the stand-ins (port 9010 taken), this one joins them: both play in one world.
	 */
	public static J2ABMIDletActivity boot() throws Exception {
		try {
			server = GameServer.start(9010);
			passport = Passport.start();
			voice = Voice.start();
		} catch (BindException e) {
			out.println("device: joining the stand-ins of the device already running");
			PassportKey.install();
		}
		Application app = RuntimeEnvironment.getApplication();
		// Sounds play silently. Raw-resource sounds (music) never end: Robolectric's looping player
		// schedules each new loop twice, so a short clip soon floods the looper. Other clips (voice)
		// last 2 s.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(
				String.valueOf((Object) ReflectionHelpers.getField(source, "dataSource")).startsWith("android.resource:")
						? Integer.MAX_VALUE / 2 : 2000, 0));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
		if (info.requestedPermissions != null) {
			shadowOf(app).grantPermissions(info.requestedPermissions);
		}
		clock = 0;
		toasts = ShadowToast.shownToastCount();
		MainController old = MainController.getInstance();
		ActivityController<J2ABMIDletActivity> c = Robolectric.buildActivity(J2ABMIDletActivity.class).setup();
		stack.clear();
		stack.push(new Entry(c, -1, false));
		if (!waitFor(() -> MainController.getInstance() != null && MainController.getInstance() != old, 60000)) {
			throw new IllegalStateException("the MIDlet did not start");
		}
		return c.get();
	}

	public static GameServer server() {
		return server;
	}

	public static Passport passport() {
		return passport;
	}

	public static Voice voice() {
		return voice;
	}

	/** The activity on top. */
	public static Activity top() {
		return stack.peek().controller.get();
	}

	/** Stops the game loop, destroys the activities and stops the stand-ins. */
	public static void shutdown() {
		MainController.beRun = false;
		pump(300);
		boolean resumed = true;
		while (!stack.isEmpty()) {
			ActivityController<? extends Activity> c = stack.pop().controller;
			try {
				if (resumed) {
					c.pause();
				}
				c.stop().destroy();
			} catch (RuntimeException e) {
				out.println("device: " + e);
			}
			resumed = false;
		}
		if (server != null) {
			server.stop();
		}
		if (passport != null) {
			passport.stop();
		}
		if (voice != null) {
			voice.stop();
		}
		server = null;
		passport = null;
		voice = null;
	}

	/** Keeps the device running for ms of real time. */
	public static void pump(long ms) {
		long end = System.currentTimeMillis() + ms;
		do {
			step();
		} while (System.currentTimeMillis() < end);
	}

	/** Keeps the device running until done is true or ms have passed; tells which. */
	public static boolean waitFor(BooleanSupplier done, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() >= end) {
				return false;
			}
			step();
		}
		return true;
	}

	/** One turn: the Android clock catches up with real time, due tasks run, activities come and go. */
	private static void step() {
		long now = System.currentTimeMillis();
		long d = clock == 0 ? 0 : Math.min(now - clock, 1000);
		clock = now;
		shadowMainLooper().idleFor(Duration.ofMillis(d));
		watch();
		// On a phone getCurrentFocus is the window's focused view; Robolectric's only returns what
		// was set on it.
		for (Entry e : stack) {
			Activity a = e.controller.get();
			shadowOf(a).setCurrentFocus(a.getWindow().getCurrentFocus());
		}
		int n = ShadowToast.shownToastCount();
		if (n != toasts) {
			toasts = n;
			out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
		try {
			Thread.sleep(5);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** Builds what was started and closes what finished, delivering results. */
	private static void watch() {
		if (stack.isEmpty()) {
			return;
		}
		IntentForResult next;
		while ((next = shadowOf(top()).getNextStartedActivityForResult()) != null) {
			start(next);
		}
		while (stack.size() > 1 && top().isFinishing()) {
			Entry e = stack.pop();
			Activity done = e.controller.get();
			e.controller.pause();
			if (e.upright) {
				// the phone turns back: the game's activity (it handles orientation changes) is told,
				// so its window takes the landscape size again
				RuntimeEnvironment.setQualifiers(LANDSCAPE);
				stack.peek().controller.configurationChange();
			}
			if (e.requestCode >= 0) {
				shadowOf(top()).callOnActivityResult(e.requestCode, shadowOf(done).getResultCode(),
						shadowOf(done).getResultIntent());
			}
			stack.peek().controller.resume();
			e.controller.stop().destroy();
		}
	}

	private static void start(IntentForResult r) {
		Class<? extends Activity> cls = activityClass(r.intent);
		if (cls == null) {
			Intent photo = picture(r.intent);
			if (photo != null) {
				out.println("device: a photo for " + r.intent.getAction());
				shadowOf(top()).callOnActivityResult(r.requestCode, Activity.RESULT_OK, photo);
				return;
			}
			out.println("device: nothing here handles " + r.intent);
			if (r.requestCode >= 0) {
				shadowOf(top()).callOnActivityResult(r.requestCode, Activity.RESULT_CANCELED, null);
			}
			return;
		}
		stack.peek().controller.pause();
		// a portrait activity turns the screen upright (480x800) until it finishes
		boolean upright = false;
		try {
			upright = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(new ComponentName(
					RuntimeEnvironment.getApplication(), cls), 0).screenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		} catch (PackageManager.NameNotFoundException e) {
			// not in the manifest: as it is
		}
		if (upright) {
			RuntimeEnvironment.setQualifiers("w480dp-h800dp-port");
		}
		stack.push(new Entry(Robolectric.buildActivity(cls, r.intent).setup(), r.requestCode, upright));
	}

	/**
	 * The camera and the gallery: a small photo (drawn here) written where the camera is told to
	 * put it, or picked from the gallery as a file; the result they hand back, or null for any
	 * other intent.
	 */
	private static Intent picture(Intent intent) {
		String action = intent.getAction();
		Uri to = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		File file;
		if (MediaStore.ACTION_IMAGE_CAPTURE.equals(action) && to != null) {
			file = new File(to.getPath());
		} else if (Intent.ACTION_PICK.equals(action) || Intent.ACTION_GET_CONTENT.equals(action)) {
			file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "photo.jpg");
		} else {
			return null;
		}
		Bitmap b = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		c.drawColor(0xFF6FB7E9);
		paint.setColor(0xFF4C9A3A);
		c.drawRect(0, 170, 320, 240, paint);
		paint.setColor(0xFFF2C94C);
		c.drawCircle(160, 110, 60, paint);
		paint.setColor(0xFF333333);
		c.drawCircle(140, 95, 8, paint);
		c.drawCircle(180, 95, 8, paint);
		c.drawRect(135, 135, 185, 143, paint);
		file.getParentFile().mkdirs();
		try (FileOutputStream f = new FileOutputStream(file)) {
			b.compress(Bitmap.CompressFormat.JPEG, 90, f);
		} catch (IOException e) {
			out.println("device: " + e);
			return null;
		} finally {
			b.recycle();
		}
		return to != null ? new Intent() : new Intent().setData(Uri.fromFile(file));
	}

	/** The app's activity the intent names or resolves to, or null. */
	private static Class<? extends Activity> activityClass(Intent intent) {
		ComponentName cn = intent.getComponent();
		if (cn == null) {
			ResolveInfo ri = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
			if (ri == null || ri.activityInfo == null) {
				return null;
			}
			cn = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
		}
		try {
			Class<?> c = Class.forName(cn.getClassName());
			return Activity.class.isAssignableFrom(c) ? c.asSubclass(Activity.class) : null;
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

	/**
	 * Takes the phone's network away for ms: the game's link breaks at once and every connection
	 * made till then is refused (all of them go to a SOCKS proxy that is not there).
	 */
	public static void offline(long ms) throws IOException {
		if (!(ProxySelector.getDefault() instanceof NoNetwork)) {
			ProxySelector.setDefault(new NoNetwork());
		}
		offlineUntil = System.currentTimeMillis() + ms;
		Object link = ReflectionHelpers.getField(ConnPool.getGameConn(), "link");
		Socket socket = link == null ? null : ReflectionHelpers.getField(link, "socket");
		if (socket != null) {
			socket.close();
		}
	}

	private static class NoNetwork extends ProxySelector {
		@Override
		public List<Proxy> select(URI uri) {
			return Collections.singletonList(System.currentTimeMillis() < offlineUntil
					? new Proxy(Proxy.Type.SOCKS, new InetSocketAddress("127.0.0.1", 1)) : Proxy.NO_PROXY);
		}

		@Override
		public void connectFailed(URI uri, SocketAddress sa, IOException e) {
		}
	}

	public static void tap(int x, int y) {
		long down = SystemClock.uptimeMillis();
		touch(down, MotionEvent.ACTION_DOWN, x, y);
		pump(80);
		touch(down, MotionEvent.ACTION_UP, x, y);
		pump(80);
	}

	public static void drag(int x1, int y1, int x2, int y2) {
		long down = SystemClock.uptimeMillis();
		touch(down, MotionEvent.ACTION_DOWN, x1, y1);
		pump(30);
		for (int i = 1; i <= 10; i++) {
			touch(down, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10);
			pump(30);
		}
		touch(down, MotionEvent.ACTION_UP, x2, y2);
		pump(80);
	}

	public static void hold(int x, int y, long ms) {
		long down = SystemClock.uptimeMillis();
		touch(down, MotionEvent.ACTION_DOWN, x, y);
		pump(ms);
		touch(down, MotionEvent.ACTION_UP, x, y);
		pump(80);
	}

	/** To the window on top at that point, in screen pixels. */
	private static void touch(long down, int action, int x, int y) {
		MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
		e.setSource(InputDevice.SOURCE_TOUCHSCREEN);
		ShadowUiAutomation.injectInputEvent(e);
		e.recycle();
	}

	/** Press and release an Android key code, to the focused window. */
	public static void key(int code) {
		long down = SystemClock.uptimeMillis();
		ShadowUiAutomation.injectInputEvent(new KeyEvent(down, down, KeyEvent.ACTION_DOWN, code, 0));
		pump(80);
		ShadowUiAutomation.injectInputEvent(new KeyEvent(down, SystemClock.uptimeMillis(), KeyEvent.ACTION_UP, code, 0));
		pump(80);
	}

	/** Types s at the cursor of the focused text field. */
	public static void text(String s) {
		Dialog d = ShadowDialog.getLatestDialog();
		View v = (d != null && d.isShowing() ? d.getWindow() : top().getWindow()).getCurrentFocus();
		if (!(v instanceof EditText)) {
			throw new IllegalStateException("no text field has the focus");
		}
		EditText t = (EditText) v;
		Editable ed = t.getText();
		int a = Math.min(t.getSelectionStart(), t.getSelectionEnd());
		int b = Math.max(t.getSelectionStart(), t.getSelectionEnd());
		if (a < 0) {
			a = b = ed.length();
		}
		ed.replace(a, b, s);
		pump(50);
	}

	/** The screen as a PNG: every window (game canvas, Android views, dialogs) in the order shown. */
	public static void shot(String file) throws Exception {
		Point size = new Point();
		WindowManager screen = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
		screen.getDefaultDisplay().getRealSize(size);
		Bitmap b = Bitmap.createBitmap(size.x, size.y, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
		for (String name : windows.getViewRootNames()) {
			View v = windows.getRootView(name);
			if (v == null || v.getWidth() == 0 || v.getVisibility() != View.VISIBLE) {
				continue;
			}
			int[] at = new int[2];
			v.getLocationOnScreen(at);
			c.save();
			c.translate(at[0], at[1]);
			v.draw(c);
			c.restore();
		}
		try (FileOutputStream f = new FileOutputStream(file)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, f);
		}
		b.recycle();
	}

	/** Runs typed commands until quit, end of input or the app finishing. */
	public static void commands(InputStream in) {
		BlockingQueue<String> lines = new LinkedBlockingQueue<String>();
		Thread reader = new Thread("device-stdin") {
			public void run() {
				try {
					BufferedReader r = new BufferedReader(new InputStreamReader(in, "UTF-8"));
					String line;
					while ((line = r.readLine()) != null) {
						lines.add(line);
					}
				} catch (IOException e) {
					out.println("device: " + e);
				}
				lines.add("quit");
			}
		};
		reader.setDaemon(true);
		reader.start();
		out.println("device: ready");
		while (true) {
			String line = lines.poll();
			if (line == null) {
				step();
				if (stack.peekLast().controller.get().isFinishing()) {
					out.println("device: the app has finished");
					return;
				}
				continue;
			}
			line = line.trim();
			if (line.length() == 0 || line.startsWith("#")) {
				continue;
			}
			if (line.equals("quit")) {
				return;
			}
			try {
				command(line);
				out.println("ok " + line);
			} catch (Exception e) {
				out.println("error " + line + ": " + e);
			}
		}
	}

	private static void command(String line) throws Exception {
		String[] w = line.split("\\s+");
		switch (w[0]) {
		case "tap":
			tap(Integer.parseInt(w[1]), Integer.parseInt(w[2]));
			break;
		case "drag":
			drag(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4]));
			break;
		case "hold":
			hold(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Long.parseLong(w[3]));
			break;
		case "key":
			int code = w[1].matches("\\d+") ? Integer.parseInt(w[1]) : KeyEvent.keyCodeFromString("KEYCODE_" + w[1].toUpperCase());
			if (code == KeyEvent.KEYCODE_UNKNOWN) {
				throw new IllegalArgumentException("unknown key");
			}
			key(code);
			break;
		case "text":
			text(line.substring(4).trim());
			break;
		case "wait":
			pump(Long.parseLong(w[1]));
			break;
		case "shot":
			shot(w[1]);
			break;
		case "offline":
			offline(Long.parseLong(w[1]));
			break;
		default:
			throw new IllegalArgumentException("unknown command");
		}
	}
}

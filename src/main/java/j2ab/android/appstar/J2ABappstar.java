/*
 * Does the work behind the game activity. It sends System.out and System.err to log streams, shows
 * a splash view, may add a launcher shortcut once, and starts the MIDlet on a background thread
 * once the splash view has a width. The activity, the instance, the channel and the result flag
 * are kept in static fields, so the most recently built helper wins. invokeAndWait runs work on
 * the thread that called onCreate through its Handler, and onActivityResult routes each result by
 * a flag that callers set beforehand.
 */
package j2ab.android.appstar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.dorvafen.channelutil.FactoryChannel;
import com.evrabex.MainCanvas;
import com.evrabex.adapter.Debug;
import com.evrabex.common.Consts;
import com.evrabex.common.Keys;
import com.evrabex.game.user.item.avatar.ChoosePicUpload;
import com.evrabex.region.Region;
import com.evrabex.resource.SoundManager;
import com.evrabex.resource.Strings;
import com.evrabex.tool.Channel;

import j2ab.android.io.LogOutputStream;

import java.io.PrintStream;
import java.util.Properties;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class J2ABappstar {
	
	public static final byte RESULT_ACTIVITY_REQUSET_CODE_CAMERA_DATA = 1;
	public static final byte RESULT_ACTIVITY_REQUSET_CODE_PHOTO_DATA = 2;
	public static final byte RESULT_ACTIVITY_REQUSET_CODE_UMP = 3;

	public static final byte RESULT_ACTIVITY_FLAG_UPLOAD_AVATAR = 1;
	public static final byte RESULT_ACTIVITY_FLAG_UMP = 2;
	public static final byte RESULT_ACTIVITY_FLAG_CHANNEL = 3;
	
	/**
	 * Chooses the branch onActivityResult takes. The value -1 matches no case, so a result then
	 * only triggers a layout request. Callers set it with setCurrentActivityResultFlag before
	 * launching the activity whose result they expect.
	 */
	private static byte currentActivityResultFlag = -1;
	
	private static final String JAD_PROPERTIES = "jad.properties";
    private static final String SYSTEM_OUT = "System.out";
    private static final String SYSTEM_ERR = "System.err";
    private static final String MIDLET_PROPERTY = "midlet";
	
	public static int APP_NAME_RES_ID = R.string.app_name_mf_ddt;
	public static String APP_NAME = "";
	private View defaultView;
	private Handler handler;
	/**
	 * Monitor shared by the caller of invokeAndWait and the task it posts, used for the wait and
	 * notify handshake.
	 */
	private Object lock = new Object();
	private Thread eventThread;
	private MIDlet midlet;
	/**
	 * Set when the start thread is launched, so repeated onResume calls made before midlet is
	 * assigned don't start a second thread; nothing here resets it.
	 */
	private boolean midletStarting;
	private static final float TARGET_HEAP_UTILIZATION = 0.75f;

	private static Channel channel;
	static {
		channel = FactoryChannel.getChannelInstance();
	}
	private final String SHORTCUT = "shortcut";
	public static boolean isNeedCreateShortCut = true;
	private static int iconResId = R.drawable.icon;
	private static J2ABMIDletActivity mActivity;
	
	private static J2ABappstar instance = null;
	public static J2ABappstar getInstance(){
		return instance;
	}
	
	public static Channel getChannel() {
		return channel;
	}
	
	public static void setCurrentActivityResultFlag(byte currentActivityResultFlag){
		J2ABappstar.currentActivityResultFlag = currentActivityResultFlag;
	}
	
	public static byte getCurrentActivityResultFlag(){
		return currentActivityResultFlag;
	}
	
	/**
	 * 设置创建快捷方式时使用的图标
	 * @param iconResId
	 */
	public static void setShortCutIcon(int iconResId){
		J2ABappstar.iconResId = iconResId;
	}
	
	/**
	 * 隐藏软键盘
	 */
	public static void closeInput() {
		((InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(mActivity.getWindow().getDecorView().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	public J2ABappstar(J2ABMIDletActivity activity){
		mActivity = activity;
		instance = this;
	}

	public void onCreate() {
		APP_NAME = mActivity.getString(APP_NAME_RES_ID);
		handler = new Handler();
		// The calling thread becomes the event thread that invokeAndWait compares against, and the
		// Handler created just before is bound to this same thread's looper.
		eventThread = Thread.currentThread();
		PrintStream stream = new PrintStream(new LogOutputStream(SYSTEM_ERR));
		System.setErr(stream);
		stream = new PrintStream(new LogOutputStream(SYSTEM_OUT));
		System.setOut(stream);
		
		// Shortcut work runs only for region 0 with isNeedCreateShortCut set, and a shortcut is
		// added only if neither the stored preference nor a launcher query reports one.
		if (Region.CURRENT_REGION == 0) {
			if (isNeedCreateShortCut) {
				boolean hasSP = isShortcut();
				boolean isCreatShorcut = isAddShortCut();
				if (!isCreatShorcut && !hasSP) {
					addShortcut();
				}
				Debug.d("J2ABMIDletActivity....shortcut = ", hasSP);
			}
		}
		// The splash layout becomes the content view, and its size is what getScreenWidth and
		// getScreenHeight report and what onResume waits on.
		defaultView = mActivity.getLayoutInflater().inflate(R.layout.splash, null, false);
		mActivity.setContentView(defaultView);
		if (channel != null) {
			channel.init(mActivity);
			channel.update();
		}
		if (Region.CURRENT_REGION == 0) {
			FactoryChannel.getShufang(mActivity);
		}
		Region.requestTapjoyConnect(mActivity);
	}

	protected void onDestroy() {
		try {
			if (midlet != null) {
				midlet.doDestroyApp(true);
				midlet = null;
			}
		} catch (final Exception ex) {
			throw new RuntimeException("unable to destroy", ex);
		}
	}

	public boolean dispatchKeyEvent(KeyEvent event) {
		return false;
	}

	/**
	 * @return 0: not handled, 1: handled, 2: volume key
	 */
	public byte onKeyDown(int keyCode, KeyEvent event) {
		byte b = 0;
		// Back key: if the current Displayable has a command of type SCREEN, the first such
		// command is fired through its listener and 1 is returned without touching Keys.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (midlet != null) {
				final Displayable dis = Display.getDisplay(midlet)
						.getCurrent();
				if (dis != null) {
					for (Command cmd : dis.getCommands()) {
						if (cmd.getCommandType() == Command.SCREEN) {
							dis.getCommandListener().commandAction(cmd, dis);
							return 1;
						}
					}
				}
			}
			// Otherwise the back key is fed to Keys. The first down event (repeat count 0)
			// registers a press, auto-repeats are ignored, and an up event marks the last pressed
			// key as released.
			switch (event.getAction()) {
			case KeyEvent.ACTION_DOWN:
				if (event.getRepeatCount() == 0) {
					Keys.press(keyCode);
				}
				break;
			case KeyEvent.ACTION_UP:
				Keys.getLast().released = true;
				break;
			}
			b = 1;
		}else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			SoundManager.getInstance().updateVolume();
			b = 2;
		}
		return b;
	}

	public int getScreenWidth() {
		return defaultView.getWidth();
	}

	public int getScreenHeight() {
		return defaultView.getHeight();
	}

	/**
	 * Resolves a dotted key against the nested classes of R. Each part but the last selects a
	 * nested class whose name ends with "$" plus that part, and the last part is read as a static
	 * int field. For example, "drawable.icon" goes from R to R$drawable and returns
	 * R.drawable.icon. An unknown class or field throws a RuntimeException.
	 */
	public int getResourceId(String key) {
		String[] keys = key.split("\\.");
		Class cls = R.class;
		for (int i = 0; i < keys.length; i++) {
			String k = keys[i];
			if (i < keys.length - 1) {
				Class[] clss = cls.getDeclaredClasses();
				Class t = null;
				for (Class c : clss) {
					if (c.getName().endsWith("$" + k)) {
						t = c;
						break;
					}
				}
				if (t != null) {
					cls = t;
					continue;
				} else {
					throw new RuntimeException("no class " + key + "(" + k
							+ ") in " + cls.getName());
				}
			} else {
				try {
					return cls.getField(k).getInt(null);
				} catch (Exception e) {
					throw new RuntimeException("no field " + k + " in "
							+ cls.getName());
				}
			}
		}
		// Reached only for keys such as "." whose split yields no parts.
		throw new RuntimeException("no resource " + key);
	}

	public View inflate(int resource) {
		return mActivity.getLayoutInflater().inflate(resource, null, false);
	}
	
	/**
	 * Walks up from the decor view's parent and returns the topmost ViewParent, or null when the
	 * decor view has no parent.
	 */
	public ViewParent getViewRoot() {
		ViewParent vp = mActivity.getWindow().getDecorView().getParent();
		while (vp != null) {
			if (vp.getParent() == null) {
				return vp;
			}
			vp = vp.getParent();
		}
		return null;
	}

	public Handler getHandler() {
		return handler;
	}

	public void invokeAndWait(final Runnable runnable) {
		// On the event thread the task runs directly, because posting it and then waiting would
		// block the thread that has to run it.
		if (Thread.currentThread() == eventThread) {
			runnable.run();
		} else {
			final Runnable r = new Runnable() {
				@Override
				public void run() {
					synchronized (lock) {
						runnable.run();
						lock.notify();
					}
				}
			};
			// The lock is held before posting, so the task's synchronized block can't notify until
			// wait has released the lock. On interrupt the trace is printed and the caller
			// returns, and the task may not have run yet.
			synchronized (lock) {
				handler.post(r);
				try {
					lock.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	protected void onResume() {
		if (midlet == null) {
			if (midletStarting) {
				return;
			}
			midletStarting = true;
			// Creation runs off the main thread because it polls every 500 ms until the splash
			// view has a non-zero width. It then builds the MIDlet, assigns midlet before
			// doStartApp, and only prints start errors.
			new Thread() {
				public void run() {
					while (defaultView.getWidth() == 0) {
						try {
							sleep(500);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					final MIDlet m = createMIDlet();
					midlet = m;
					if(null != m){
						try {
							m.doStartApp();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}.start();
		} else {
			try {
				midlet.doStartApp();
			} catch (final Exception ex) {
				ex.printStackTrace();
				throw new RuntimeException("couldn't start MIDlet");
			}
		}
	}

	protected void onPause() {
		try {
			if (midlet != null)
				midlet.doPauseApp();
		} catch (final Exception ex) {
			ex.printStackTrace();
			throw new RuntimeException("unable to freeze app", ex);
		}
	}

	private MIDlet createMIDlet() {
		final Properties props = new Properties();
		// The MIDlet class name is fixed, and the same Properties object is handed to MIDlet as
		// application properties once the instance is built.
		props.put(MIDLET_PROPERTY, "com.evrabex.MainMidlet");
		final String className = props.getProperty(MIDLET_PROPERTY);
		RecordStore.setApplicationName(className);
		final ClassLoader cl = mActivity.getClassLoader();
		// Activity and toolkit are registered before the instance is created, so the MIDlet
		// constructor can already use them.
		MIDlet.setActivity(mActivity);
		MIDlet.setToolkit(mActivity);
		MIDlet m = null;
		try {
			m = (MIDlet) Class.forName(className, true, cl).newInstance();
		} catch (final Exception ex) {
			throw new RuntimeException("unable to load class " + className, ex);
		}
		MIDlet.setApplicationProperties(props);
		return m;
	}
	

	/**
	 * 打开浏览器
	 * 
	 * @param url
	 *            浏览器网址
	 */
	public static void openBrowser(String url) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		Uri uri = Uri.parse(url);
		intent.setData(uri);
		mActivity.startActivity(intent);
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The branch depends on the flag recorded beforehand, not on requestCode. The payment
		// branch also checks request code 3 and shows the extras in a toast only when resultCode
		// is 88888; any other code shows the failure string.
		switch (currentActivityResultFlag) {
		case RESULT_ACTIVITY_FLAG_UPLOAD_AVATAR:
			ChoosePicUpload.onChooseResult(requestCode, resultCode, data);
			break;
		case RESULT_ACTIVITY_FLAG_UMP:
			if (RESULT_ACTIVITY_REQUSET_CODE_UMP == requestCode) {
				if (resultCode == 88888) {
					Toast.makeText(
							J2ABMIDletActivity.DEFAULT_ACTIVITY,
							resultCode
									+ "  "
									+ data.getStringExtra("resultMessage")
									+ "retCode"
									+ data.getStringExtra("resultCode"),
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(J2ABMIDletActivity.DEFAULT_ACTIVITY,
							Strings.getString(R.string.pay_failure),
							Toast.LENGTH_LONG).show();
				}
			}
			break;
		case RESULT_ACTIVITY_FLAG_CHANNEL:
			if (channel != null) {
				channel.onActivityResult(requestCode, resultCode, data);
			}
			break;
		default:
			break;
		}
		MainCanvas.getInstance().requestLayout();
	}
	
	
	/** 退出游戏 */
	public void quitGame() {
		// For these two cooperate values the activity's quiteGame runs instead of the exit dialog.
		if(499 == Consts.getCooperate() ) {
			mActivity.quiteGame();
			return;
		} else if (679 == Consts.getCooperate()) {
			mActivity.quiteGame();
			return;
		}
		// Otherwise a confirmation dialog is shown, where OK finishes the activity and the back
		// button only dismisses it.
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setTitle(Strings.getString(R.string.string_exit));
		builder.setMessage(Strings.format(R.string.string_exitquery,APP_NAME));
		builder.setPositiveButton(Strings.getString(R.string.string_ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mActivity.finish();
			}
		});
		
		builder.setNegativeButton(Strings.getString(R.string.string_back), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		builder.show();
	}
	
	/**
	 * 强制关闭程序
	 */
	public void forceQuitGame(){
		if(null != mActivity){
			mActivity.finish();
		}
	}
	
	/**
	 * 添加快捷方式(默认为应用名称)
	 */
	private void addShortcut() {
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		// 快捷方式名称
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME,APP_NAME);
		shortcut.putExtra("duplicate", false); // 不允许重复创建
		Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
		shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
		shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		
		shortcutIntent.setClass(mActivity, mActivity.getClass());
		
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		// 快捷方式的图标
		Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(mActivity, iconResId);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
		mActivity.sendBroadcast(shortcut);
		// The preference is written right after the broadcast without any check that the launcher
		// accepted it, so isShortcut reports true from then on.
		setShortcurt();
	}

	/**
	 * 检测是否已经建立了快捷方式
	 * 
	 * @return 是否已经建立了快捷方式
	 */
	public boolean isAddShortCut() {
		ContentResolver cr = mActivity.getContentResolver();
		Uri CONTENT_URI = Uri.parse("content://com.android.launcher.settings/favorites?notify=true");
		Uri CONTENT_URI_2 = Uri.parse("content://com.android.launcher2.settings/favorites?notify=true");
		boolean isInstallShortcut = false;
		// The launcher and launcher2 favorites providers are both queried by title. A match in
		// either makes the result true, and each cursor is closed when non-null.
		Cursor c = cr.query(CONTENT_URI, new String[] { "title", "iconResource" },"title=?",new String[] { mActivity.getString(R.string.app_name_mf_ddt) }, null);
		if (c != null && c.getCount() > 0){
			isInstallShortcut = true;
		}
		if (c != null)
			c.close();
		c = cr.query(CONTENT_URI_2, new String[] { "title", "iconResource" },"title=?",new String[] { mActivity.getString(R.string.app_name_mf_ddt) }, null);
		if (c != null && c.getCount() > 0)
			isInstallShortcut = true;
		if (c != null)
			c.close();
		Debug.i(mActivity.getLocalClassName() + "  是否创建了快捷方式=="+ isInstallShortcut);
		return isInstallShortcut;
	}

	private boolean isShortcut() {
		SharedPreferences sp = mActivity.getSharedPreferences(SHORTCUT,Context.MODE_PRIVATE);
		return sp.getString(SHORTCUT, "").length() > 0;
	}

	private void setShortcurt() {
		SharedPreferences sp = mActivity.getSharedPreferences(SHORTCUT,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(SHORTCUT, "true");
		editor.commit();
	}
	
	// 对话框
	AlertDialog alert;

	public void showShareDialog(Activity activity, String url, String sharePic) {
		alert.show();

	}
}

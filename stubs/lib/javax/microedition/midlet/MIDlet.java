package javax.microedition.midlet;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import j2ab.android.lcdui.Toolkit;

import java.util.Properties;

import javax.microedition.io.ConnectionNotFoundException;

/**
 * Stands in for the J2ME-on-Android bridge's MIDP MIDlet: the hosting activity and its Toolkit
 * are static (set by J2ABappstar before the MIDlet is built); the do* methods run the app's
 * lifecycle methods. Written from the callers.
 */
public abstract class MIDlet {
	private static Activity activity;
	private static Toolkit toolkit;
	private static Properties properties;

	protected MIDlet() {
	}

	protected abstract void startApp() throws MIDletStateChangeException;

	protected abstract void pauseApp();

	protected abstract void destroyApp(boolean unconditional) throws MIDletStateChangeException;

	public static Activity getActivity() {
		return activity;
	}

	public static void setActivity(Activity activity) {
		MIDlet.activity = activity;
	}

	/**
	 * For the lcdui classes: screen size and the UI thread.
	 */
	public static Toolkit getToolkit() {
		return toolkit;
	}

	public static void setToolkit(Toolkit toolkit) {
		MIDlet.toolkit = toolkit;
	}

	public static void setApplicationProperties(Properties properties) {
		MIDlet.properties = properties;
	}

	public void doStartApp() throws MIDletStateChangeException {
		startApp();
	}

	public void doPauseApp() {
		pauseApp();
	}

	public void doDestroyApp(boolean unconditional) throws MIDletStateChangeException {
		destroyApp(unconditional);
	}

	/**
	 * Runs r on the UI thread and waits for it (at once when already there).
	 */
	public void invokeAndWait(Runnable r) {
		toolkit.invokeAndWait(r);
	}

	/**
	 * Finishes the activity (on the UI thread).
	 */
	public void notifyDestroyed() {
		final Activity a = activity;
		a.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				a.finish();
			}
		});
	}

	/**
	 * Opens the URL with an ACTION_VIEW intent. The MIDlet need not exit first, so false.
	 */
	public boolean platformRequest(String url) throws ConnectionNotFoundException {
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			throw new ConnectionNotFoundException(url);
		}
		return false;
	}
}

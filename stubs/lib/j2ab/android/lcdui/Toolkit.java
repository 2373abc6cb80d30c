package j2ab.android.lcdui;

import android.os.Handler;
import android.view.View;

/**
 * Stands in for the J2ME-on-Android bridge's Toolkit: what the hosting activity
 * (J2ABMIDletActivity) gives the MIDP classes.
 */
public interface Toolkit {
	int getScreenWidth();

	int getScreenHeight();

	/**
	 * Id of a dotted resource name such as "drawable.icon".
	 */
	int getResourceId(String key);

	View inflate(int resId);

	Handler getHandler();

	/**
	 * Runs the runnable on the UI thread and waits for it.
	 */
	void invokeAndWait(Runnable runnable);
}

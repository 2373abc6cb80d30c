package javax.microedition.lcdui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import javax.microedition.midlet.MIDlet;

/**
 * Stands in for the J2ME-on-Android bridge's MIDP Display: the current displayable is the
 * activity's content view. setCurrent may be called from any thread; the view is swapped on the
 * UI thread. Written from the callers.
 */
public class Display {
	private static Display display;
	private volatile Displayable current;

	private Display() {
	}

	public static Display getDisplay(MIDlet midlet) {
		if (display == null) {
			display = new Display();
		}
		return display;
	}

	public Displayable getCurrent() {
		return current;
	}

	public void setCurrent(Displayable next) {
		current = next;
		final Displayable shown = next;
		final Activity activity = MIDlet.getActivity();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A later setCurrent may have come in before this ran.
				if (shown != current) {
					return;
				}
				View view = shown.getView();
				ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
				if (view.getParent() != content || content.getChildCount() != 1) {
					if (view.getParent() != null) {
						((ViewGroup) view.getParent()).removeView(view);
					}
					activity.setContentView(view);
				}
				view.requestFocus();
			}
		});
	}

	/**
	 * The game never builds an Alert (it has nothing to show), so this shows next.
	 */
	public void setCurrent(Alert alert, Displayable next) {
		setCurrent(next);
	}
}

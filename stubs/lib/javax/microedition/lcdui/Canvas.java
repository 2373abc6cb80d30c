package javax.microedition.lcdui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.evrabex.window.GameFrameLayout;

import javax.microedition.midlet.MIDlet;

/**
 * Stands in for the J2ME-on-Android bridge's MIDP Canvas. Written from the callers.
 * The view is a GameFrameLayout whose child 0 shows the game; the game adds its own Android views
 * (text fields, the waiting animation) as children 1..n. repaint() + serviceRepaints(), called by
 * the game thread each frame, run paint(Graphics) on that thread into an off-screen bitmap, copy
 * it to the bitmap the view shows and post an invalidate. Touches and keys reach the pointer and
 * key callbacks on the UI thread, in screen pixels.
 */
public abstract class Canvas extends Displayable {
	private static final int UP = 1;
	private static final int LEFT = 2;
	private static final int RIGHT = 5;
	private static final int DOWN = 6;
	private static final int FIRE = 8;

	private FrameLayout frame;
	private View surface;
	private final Object lock = new Object();
	private Bitmap work;
	private Bitmap shown;
	private android.graphics.Canvas shownCanvas;
	private final Paint copy = new Paint();
	private boolean repaintPending;

	/**
	 * Builds the views on the UI thread (it may be called from any thread).
	 */
	protected Canvas() {
		copy.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		MIDlet.getToolkit().invokeAndWait(new Runnable() {
			@Override
			public void run() {
				Activity activity = MIDlet.getActivity();
				surface = new Surface(activity);
				frame = new GameFrameLayout(activity);
				frame.addView(surface, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.MATCH_PARENT));
			}
		});
	}

	protected abstract void paint(Graphics g);

	protected void keyPressed(int keyCode) {
	}

	protected void keyReleased(int keyCode) {
	}

	protected void pointerPressed(int x, int y) {
	}

	protected void pointerDragged(int x, int y) {
	}

	protected void pointerReleased(int x, int y) {
	}

	/**
	 * Game action of a key code given to keyPressed: the arrows and the centre key.
	 */
	public int getGameAction(int keyCode) {
		switch (keyCode) {
		case -1:
			return UP;
		case -2:
			return DOWN;
		case -3:
			return LEFT;
		case -4:
			return RIGHT;
		case -5:
			return FIRE;
		}
		return 0;
	}

	/**
	 * The activity is full screen already.
	 */
	public void setFullScreenMode(boolean mode) {
	}

	public FrameLayout getFrameLayout() {
		return frame;
	}

	@Override
	View getView() {
		return frame;
	}

	public void repaint() {
		repaintPending = true;
	}

	/**
	 * Paints a pending repaint now, on the calling thread.
	 */
	public void serviceRepaints() {
		if (!repaintPending) {
			return;
		}
		repaintPending = false;
		if (work == null) {
			work = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
			shown = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
			shownCanvas = new android.graphics.Canvas(shown);
		}
		// A fresh Graphics each frame, as MIDP hands paint(): full clip, no transform, black.
		// As in MIDP, an error in paint() does not reach the caller of serviceRepaints().
		try {
			paint(new Graphics(new android.graphics.Canvas(work)));
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		synchronized (lock) {
			shownCanvas.drawBitmap(work, 0, 0, copy);
		}
		surface.postInvalidate();
	}

	/**
	 * MIDP key code of an Android key, 0 for keys left to the activity (Back, volume, ...): the
	 * arrows and centre key are -1..-5 (see getGameAction), the soft keys and Menu -6/-7,
	 * digits, '*' and '#' keep their Android codes (7..18).
	 */
	private static int keyCode(int androidKey) {
		switch (androidKey) {
		case KeyEvent.KEYCODE_DPAD_UP:
			return -1;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			return -2;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			return -3;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			return -4;
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			return -5;
		case KeyEvent.KEYCODE_SOFT_LEFT:
		case KeyEvent.KEYCODE_MENU:
			return -6;
		case KeyEvent.KEYCODE_SOFT_RIGHT:
			return -7;
		}
		if (androidKey >= KeyEvent.KEYCODE_0 && androidKey <= KeyEvent.KEYCODE_POUND) {
			return androidKey;
		}
		return 0;
	}

	private class Surface extends View {
		Surface(Activity activity) {
			super(activity);
			setFocusable(true);
			setFocusableInTouchMode(true);
		}

		@Override
		protected void onDraw(android.graphics.Canvas c) {
			synchronized (lock) {
				if (shown != null) {
					c.drawBitmap(shown, 0, 0, null);
				}
			}
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			int x = (int) event.getX();
			int y = (int) event.getY();
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				pointerPressed(x, y);
				break;
			case MotionEvent.ACTION_MOVE:
				pointerDragged(x, y);
				break;
			case MotionEvent.ACTION_UP:
				// as a view focusable in touch mode does, it takes the focus a tap gives
				if (!isFocused()) {
					requestFocus();
				}
				pointerReleased(x, y);
				break;
			case MotionEvent.ACTION_CANCEL:
				pointerReleased(x, y);
				break;
			}
			return true;
		}

		@Override
		public boolean onKeyDown(int androidKey, KeyEvent event) {
			int key = keyCode(androidKey);
			if (key == 0) {
				return super.onKeyDown(androidKey, event);
			}
			if (event.getRepeatCount() == 0) {
				keyPressed(key);
			}
			return true;
		}

		@Override
		public boolean onKeyUp(int androidKey, KeyEvent event) {
			int key = keyCode(androidKey);
			if (key == 0) {
				return super.onKeyUp(androidKey, event);
			}
			keyReleased(key);
			return true;
		}
	}
}

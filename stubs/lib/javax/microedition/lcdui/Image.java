package javax.microedition.lcdui;

import android.graphics.Bitmap;

import com.evrabex.resource.Bitmaps;
import com.evrabex.resource.Bitmaps.BitmapInfo;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stands in for the J2ME-on-Android bridge's MIDP Image: one reference to a bitmap in the game's
 * reference-counted cache (com.evrabex.resource.Bitmaps). Written from the callers; the create
 * forms are the bridge's own. A source that does not decode gives null.
 */
public class Image {
	private final BitmapInfo info;
	private boolean recycled;

	private Image(BitmapInfo info) {
		this.info = info;
	}

	private static Image of(BitmapInfo info) {
		return info != null ? new Image(info) : null;
	}

	/**
	 * A drawable of the app's resources, at its own pixel size.
	 */
	public static Image createImage(int resId) {
		return of(Bitmaps.getInstance().create(resId));
	}

	/**
	 * The asset image /assets/&lt;path&gt;/&lt;name&gt;.png on the class path ("" path: /assets/&lt;name&gt;.png).
	 */
	public static Image createImage(String path, String name) {
		return of(Bitmaps.getInstance().create(true, path, name + ".png"));
	}

	/**
	 * A mutable, transparent w x h image; the key names it in the cache.
	 */
	public static Image createImage(String key, int w, int h) {
		return of(Bitmaps.getInstance().create(key, w, h));
	}

	/**
	 * An image decoded from a stored or downloaded stream, cached by resource type and key.
	 */
	public static Image createImage(byte resType, String key, InputStream in) throws IOException {
		return of(Bitmaps.getInstance().create(resType, key, in));
	}

	/**
	 * The image at a class-path path, taken as given (a leading '/' is optional).
	 */
	public static Image createSrcImage(String path) {
		if (path.startsWith("/")) {
			path = path.substring(1);
		}
		return of(Bitmaps.getInstance().create(false, null, path));
	}

	public int getWidth() {
		return info.bitmap.getWidth();
	}

	public int getHeight() {
		return info.bitmap.getHeight();
	}

	public Bitmap getBitmap() {
		return info.bitmap;
	}

	/**
	 * Only for mutable images (createImage(key, w, h)).
	 */
	public Graphics getGraphics() {
		return new Graphics(new android.graphics.Canvas(info.bitmap));
	}

	/**
	 * Another reference to the same bitmap; it needs its own recycle().
	 */
	public Image getCopy() {
		return new Image(info.copy());
	}

	/**
	 * Drops this reference; the bitmap is freed with the last one. A second call does nothing.
	 */
	public void recycle() {
		if (!recycled) {
			recycled = true;
			Bitmaps.getInstance().recycle(info);
		}
	}

	public String getDebugInfo() {
		return info.key + " refs=" + info.getRefCount() + (recycled ? " recycled" : "");
	}
}

/*
 * Caches decoded bitmaps under a key that names their source, each with a reference count.
 * create() returns the cached BitmapInfo with its count raised, or else decodes a new bitmap and
 * stores it. recycle() lowers the count and frees the bitmap at zero. The cache is a lazily built
 * singleton, so all callers share one map, and each create or copy must be balanced by one
 * recycle.
 */
package com.evrabex.resource;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;

import j2ab.android.appstar.J2ABMIDletActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;

public class Bitmaps {
	private static int density;
	private static Bitmaps instance;
	private HashMap<String, BitmapInfo> hashmap = new HashMap<String, BitmapInfo>();

	private Bitmaps() {
	}

	/**
	 * Builds a classpath path: isAsset true, dir "ui" and name "a.png" give "/assets/ui/a.png",
	 * while no asset flag and an empty dir give "/a.png". A null name returns null before any
	 * stream is opened.
	 */
	private static Bitmap createBitmap(boolean isAsset, String dir, String imageName) {
		final StringBuffer sb = new StringBuffer();
		if (isAsset)
			sb.append("/assets");
		sb.append('/');
		if (dir != null && dir.length() > 0) {
			sb.append(dir).append('/');
		}
		if (imageName != null) {
			sb.append(imageName);
		} else {
			return null;
		}
		Bitmap bitmap = null;
		InputStream in = null;
		try {
			in = Bitmaps.class.getResourceAsStream(sb.toString());
			bitmap = createBitmap(in);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}

	private static Bitmap createBitmap(final int resId) {
		final Options options = new Options();
		// Sets the decode's source density to the one read from the marker drawable, which is
		// cached after the first call.
		options.inDensity = getDensity();
		options.inPurgeable = true;
		options.inInputShareable = true;
		return BitmapFactory.decodeResource(J2ABMIDletActivity.DEFAULT_ACTIVITY.getResources(), resId, options);
	}

	private static Bitmap createBitmap(final InputStream in) throws IOException {
		final Options options = new Options();
		options.inPreferredConfig = Config.RGB_565;
		options.inPurgeable = true;
		options.inInputShareable = true;
		return BitmapFactory.decodeStream(in, null, options);
	}

	private static int getDensity() {
		// Zero means not yet read, so the marker drawable is decoded once and its density is kept
		// for every later call.
		if (density == 0) {
			density = BitmapFactory.decodeResource(J2ABMIDletActivity.DEFAULT_ACTIVITY.getResources(), R.drawable.density)
					.getDensity();
			Debug.w("create density:" + density);
		}
		return density;
	}

	public static Bitmaps getInstance() {
		if (instance == null) {
			instance = new Bitmaps();
		}
		return instance;
	}

	public static String getResourceName(int resId) {
		return J2ABMIDletActivity.DEFAULT_ACTIVITY.getResources().getResourceEntryName(resId);
	}

	public BitmapInfo create(final byte type, final String name, final InputStream in) throws IOException {
		final StringBuffer key = new StringBuffer();
		key.append("Download/").append(type).append("/").append(name);
		BitmapInfo bi;
		// Downloaded bitmaps are keyed by type and name; type 7 and "a.png" give
		// "Download/7/a.png", so equal names of different types stay separate.
		if (hashmap.containsKey(key.toString())) {
			bi = hashmap.get(key.toString());
			bi.refCount++;
		} else {
			bi = new BitmapInfo(key.toString());
			bi.bitmap = createBitmap(in);
			bi.refCount++;
			// A failed decode is not cached and yields null, so the count raised above is dropped
			// along with the object.
			if (bi.bitmap == null)
				bi = null;
			else
				hashmap.put(key.toString(), bi);
		}
		return bi;
	}

	public BitmapInfo create(final int resId) {
		final String key = "Drawable/" + getResourceName(resId);
		BitmapInfo bi;
		if (hashmap.containsKey(key)) {
			bi = hashmap.get(key);
			bi.refCount++;
		} else {
			bi = new BitmapInfo(key);
			bi.bitmap = createBitmap(resId);
			bi.refCount++;
			if (bi.bitmap == null) {
				bi = null;
			} else {
				hashmap.put(key, bi);
			}
		}
		return bi;
	}

	public BitmapInfo create(final String key, final int width, final int height) {
		BitmapInfo bi;
		if (hashmap.containsKey(key)) {
			bi = hashmap.get(key);
			bi.refCount++;
		} else {
			bi = new BitmapInfo(key);
			// Makes a blank ARGB_8888 bitmap and caches it without a null check. A later call with
			// an existing key ignores the new width and height.
			bi.bitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);
			bi.refCount++;
			hashmap.put(key, bi);
		}
		return bi;
	}

	public BitmapInfo create(final boolean isAsset, final String dir, final String imageName) {
		// The "Assets/" or "src/" prefix keeps the same dir and name from the two sources in
		// separate cache entries.
		final StringBuffer key = new StringBuffer();
		if (isAsset)
			key.append("Assets/");
		else
			key.append("src/");
		if (dir != null && dir.length() > 0) {
			key.append(dir).append("/");
		}
		key.append(imageName);
		BitmapInfo bi;
		if (hashmap.containsKey(key.toString())) {
			bi = hashmap.get(key.toString());
			bi.refCount++;
		} else {
			bi = new BitmapInfo(key.toString());
			bi.bitmap = createBitmap(isAsset, dir, imageName);
			bi.refCount++;
			if (bi.bitmap == null) {
				bi = null;
			} else {
				hashmap.put(key.toString(), bi);
			}
		}
		return bi;
	}

	public void print() {
		int weight = 0, sum = 0;
		BitmapInfo bi;
		String key;
		for (final Iterator<String> i = hashmap.keySet().iterator(); i.hasNext();) {
			key = i.next();
			bi = hashmap.get(key);
			weight = bi.getWeight();
			sum += weight;
			weight /= 1024;
			Debug.v("Bitmaps.print:bi key = ", bi.key, ", weight = ", weight, "K");
		}
		sum /= 1024;
		Debug.v("Bitmaps.print: size = ", hashmap.size());
		Debug.v("Bitmaps.print: weight = ", sum, "K");
	}

	public void recycle(final BitmapInfo bi) {
		if (bi != null) {
			bi.refCount--;
			// The bitmap is freed and its entry removed only when the count reaches exactly zero;
			// the BitmapInfo must not be used after that.
			if (bi.refCount == 0) {
				bi.bitmap.recycle();
				hashmap.remove(bi.key);
			}
		}
	}

	public class BitmapInfo {
		public Bitmap bitmap;
		public String key;
		private int refCount;

		public BitmapInfo(final String key) {
			this.key = key;
		}

		/**
		 * Returns the same object and bitmap rather than copying pixels, so each copy needs its
		 * own recycle.
		 */
		public BitmapInfo copy() {
			refCount++;
			return this;
		}

		public int getRefCount() {
			return refCount;
		}

		/**
		 * Estimates bytes at 4 per pixel: 100 by 50 gives 20000, which print() shows as 19K after
		 * integer division by 1024.
		 */
		public int getWeight() {
			return bitmap.getWidth() * bitmap.getHeight() * 4;
		}
	}
}

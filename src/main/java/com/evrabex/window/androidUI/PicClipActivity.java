/*
 * Lets the user crop a chosen picture. onCreate first decodes the image named by ChoosePicUpload
 * at a reduced size. It then builds a surface view that wraps the image in a PicZoom, plus OK and
 * Cancel buttons. A background thread redraws every 50 ms while touches pan with one finger and
 * zoom with two. OK stores the clipped bitmap in ChoosePicUpload and finishes; Cancel, stop and
 * destroy also end the activity and stop the draw loop.
 */
package com.evrabex.window.androidUI;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Adapters;
import com.evrabex.adapter.Debug;
import com.evrabex.game.user.item.avatar.ChoosePicUpload;
import com.evrabex.game.user.item.avatar.PicZoom;
import com.evrabex.resource.Strings;

import j2ab.android.appstar.J2ABMIDletActivity;

public class PicClipActivity extends Activity implements View.OnClickListener {
	/**
	 * Used as view ids so that onClick can tell the two buttons apart.
	 */
	private static final byte BTN_OK = 1;

	private static final byte BTN_CANCEL = 2;
	private Bitmap bitmap;
	private PicClipSurfaceView picSurface;
	private FrameLayout fl;
	private Button btnOk;
	private Button btnCancel;

	/**
	 * Resolves a content Uri to a file path through the media store DATA column, and returns an
	 * empty string when the query gives no cursor.
	 */
	private String uriToRealPath(Uri uri) {
		Cursor cursor = managedQuery(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		String res = "";
		if (cursor != null) {
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();

			res = cursor.getString(column_index);
		}
		return res;
	}

	public void clean() {
		Debug.i("LBSActivity  clean");
		picSurface.run = false;
		picSurface.clean();

	}

	/**
	 * Reads only the bounds first. If the given path yields no width, it retries with the path
	 * resolved from ChoosePicUpload.uri, and finishes the activity if that also fails. The sample
	 * size is the rounded-up square root of pixels / 360000 with integer division: 1200x1200 gives
	 * 4 and root 2, so 2; 1000x1000 gives 2 and root 1.41, rounded up to 2; 500x500 gives 0,
	 * raised to 1.
	 */
	public Bitmap compressPic(String picPath) {
		// 数值越高，图片像素越低
		int be = 1;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;

		BitmapFactory.decodeFile(picPath, options);
		if (options.outWidth == 0) {
			picPath = uriToRealPath(ChoosePicUpload.uri);
			Debug.e("PicClipActivity  compressPic path =" + picPath);
			bitmap = BitmapFactory.decodeFile(picPath, options);
		}
		if (options.outWidth == 0) {
			this.finish();
		} else {
			int scale = options.outWidth * options.outHeight;

			Debug.i("LBSActivity  outWidth=" + options.outWidth + "   outHeight=" + options.outHeight);
			be = (int) Math.sqrt(scale / (600 * 600));

			if (be < Math.sqrt(scale / (600 * 600))) {
				be++;
			}
			if (be <= 0) {
				be = 1;
			}
			options.inSampleSize = be;

			Debug.i("LBSActivity  scale=" + be);
			options.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeFile(picPath, options);
			Debug.i("LBSActivity  width=" + bitmap.getWidth() + "   height=" + bitmap.getHeight());
		}
		return bitmap;
	}

	public void init() {
		Debug.i("LBSActivity  init=");
		String picPath = ChoosePicUpload.picPath;
		bitmap = compressPic(picPath);

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == BTN_OK) {
			ChoosePicUpload.setClipBitmap(picSurface.getPic());
			finish();
		} else if (v.getId() == BTN_CANCEL) {
			finish();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// 隐藏android自带的标题
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		Debug.i("LBSActivity create");
		// Must come before the surface view is built, because its constructor takes the decoded
		// bitmap from the field and then clears it.
		this.init();

		fl = new FrameLayout(this);
		picSurface = new PicClipSurfaceView(this);

		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.LEFT | Gravity.TOP;
		// Both buttons sit on the same converted row, with Cancel further to the right.
		lp.leftMargin = Adapters.convertX(100);// 设置相对于左边的位置
		lp.topMargin = Adapters.convertY(700);// 设置相对屏幕顶端的高度
		btnOk = new Button(J2ABMIDletActivity.DEFAULT_ACTIVITY);
		btnOk.setText(Strings.getString(R.string.btn_sure));
		btnOk.setLayoutParams(lp);
		btnOk.setOnClickListener(this);
		btnOk.setId(BTN_OK);

		btnCancel = new Button(J2ABMIDletActivity.DEFAULT_ACTIVITY);
		btnCancel.setText(Strings.getString(R.string.btn_cancel));
		FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		lp1.gravity = Gravity.LEFT | Gravity.TOP;
		lp1.leftMargin = Adapters.convertX(200);// 设置相对于左边的位置
		lp1.topMargin = Adapters.convertY(700);// 设置相对屏幕顶端的高度
		btnCancel.setLayoutParams(lp1);
		btnCancel.setOnClickListener(this);
		btnCancel.setId(BTN_CANCEL);

		fl.addView(picSurface);
		fl.addView(btnOk);
		fl.addView(btnCancel);
		setContentView(fl);
		
	}

	@Override
	protected void onDestroy() {
		// Stops the draw loop and releases the PicZoom before teardown.
		this.clean();
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Leaving the foreground ends the crop screen instead of pausing it.
		this.finish();
	}

	// ---------------------------picSurface--------------------------------//
	class PicClipSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
		private SurfaceHolder mHolder;
		private PicZoom picZoom;
		public boolean run;

		private boolean isZoom;

		public PicClipSurfaceView(Context context) {
			super(context);
			mHolder = getHolder();
			mHolder.addCallback(this);
			run = true;
			picZoom = new PicZoom(bitmap);
			// PicZoom now holds the picture and the activity drops its reference.
			bitmap = null;
		}

		public void clean() {
			picZoom.clean();
		}

		public void drawGame() { // 绘制当前缩放的图片
			Canvas canvas = null;
			canvas = mHolder.lockCanvas();
			// The canvas is null when the surface is not ready; then nothing is drawn or posted.
			synchronized (mHolder) {

				if (canvas != null) {
					synchronized (picZoom) {
						picZoom.draw(canvas);
					}
				}
			}
			if (canvas != null)
				mHolder.unlockCanvasAndPost(canvas);
		}

		public Bitmap getPic() {
			// Stops drawing and touch handling before the clip is taken.
			run = false;
			return picZoom.getClipPic();
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// Touches are still consumed but ignored once run is false.
			if (run)
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					picZoom.pressPoint(event.getX(), event.getY());
					break;
				case MotionEvent.ACTION_POINTER_UP:
					int upIndex = event.getActionIndex();
					// When pointer 0 or 1 lifts, the other one keeps dragging; lifting index 0
					// continues from index 1's position. Lifts of any further finger are ignored.
					if (upIndex < 2) {
						int moveIndex;
						if (upIndex == 0) {
							moveIndex = 1;
						} else {
							moveIndex = 0;
						}
						isZoom = false;
						picZoom.releaseTwoPoint(event.getX(moveIndex), event.getY(moveIndex));
					}
					break;
				case MotionEvent.ACTION_POINTER_DOWN:
					// A second finger starts a pinch between pointers 0 and 1.
					picZoom.pressTwoPoint(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
					isZoom = true;
					break;
				case MotionEvent.ACTION_MOVE:
					if (isZoom) {
						picZoom.moveTwoPoint(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
					} else {
						picZoom.movePoint(event.getX(), event.getY());
					}
					break;
				}
			return true;
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			// Each created surface starts its own loop, which ends when run is cleared or when an
			// exception is caught, which also clears run.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						while (run) {
							Thread.sleep(50);
							drawGame();
						}
					} catch (Exception e) {
						run = false;
						Debug.initError(e);
						e.printStackTrace();
						Log.e("", "程序退出");
					}
				}
			}).start();
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			run = false;
		}
	}
}

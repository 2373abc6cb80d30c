/*
 * Runs the game loop on its own thread. Each tick parses network packets, gives the current key
 * and pointer events to the active Controller, runs its update and timeout checks and
 * DoingManager, then repaints MainCanvas. show switches the active controller and calls init,
 * while resume switches it and calls resume. paint draws that controller, through a cached bitmap
 * and matrix when Adapters.SCALE is not 1, and fills the unused screen edges when there is an
 * offset. Clearing beRun ends the loop and destroys the midlet.
 */
package com.evrabex;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.Log;

import com.evrabex.adapter.Adapters;
import com.evrabex.adapter.Debug;
import com.evrabex.common.Consts;
import com.evrabex.common.DoingManager;
import com.evrabex.common.KeyEvent;
import com.evrabex.common.Keys;
import com.evrabex.common.PointerEvent;
import com.evrabex.common.Pointers;
import com.evrabex.net.ConnPool;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.welcome.WelcomeController;
import com.evrabex.window.Controller;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MainController implements Runnable {
	
	private static MainController instance;
	/**
	 * Loop condition of run; setting it to false stops the loop after the current iteration.
	 */
	public static boolean beRun = true;
	
	private MainMidlet midlet;
	private MainCanvas canvas;
	private Controller controller;
	private Thread thread;
	
	private Bitmap bitmapCache;
	private Paint mPaint;
	private Matrix matrix;
	private PaintFlagsDrawFilter pfd;
	
	
	/**
	 * Default tick spacing in milliseconds, used while timeVal is 0 or less.
	 */
	private static final int STATE_TIME_VAL = 60;
	private int timeVal;
	public static long intervalTime;

	private MainController(MainMidlet midlet, MainCanvas canvas) {
		this.midlet = midlet;
		this.canvas = canvas;
		beRun = true;
		show(WelcomeController.getInstance());
		// show has already set controller, so the first tick has a controller to call.
		thread = new Thread(this);
		thread.start();
	}
	
	public static void createInstance(MainMidlet midlet, MainCanvas canvas) {
		Log.e("", "createInstance");
		instance = new MainController(midlet, canvas);
	}
	
	public static MainController getInstance() {
		return instance;
	}
	
	int cx = 100;
	int cy = 100;
	private void paintMain(Graphics g) {
		g.setFont(SimpleUtil.SMALL_FONT);
		controller.paint(g);
		Debug.draw(g);
	}
	
	/**
	 * Builds the bitmap, matrix, paint and filter that paint's scaled branches draw with. They
	 * exist only when SCALE is not 1, so this must run before the first scaled paint.
	 */
	public void initCache() {
		// init bitmapCache
		if (Adapters.SCALE != 1.0f) {
			mPaint = new Paint();
			mPaint.setAntiAlias(true);
			matrix = new Matrix();
			matrix.setScale(Adapters.SCALE, Adapters.SCALE);
			pfd = new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
			bitmapCache = Image.createImage("MainController", Consts.SCREEN_W, Consts.SCREEN_H).getBitmap();
		}
	}
	
	public void paint(Graphics g) {
		if (Adapters.OFF_X == 0 && Adapters.OFF_Y == 0) { // 自适应-无黑边
			if (Adapters.SCALE == 1.0f) {
				paintMain(g);
			} else {
				// Draws the frame at game size into bitmapCache, then copies it to the screen
				// scaled by matrix with bitmap filtering.
				Graphics cacheGraphics = new Graphics(new Canvas(bitmapCache));// 先本地绘制
				paintMain(cacheGraphics);
				Canvas c = g.getCanvas();
				c.save();
				c.setDrawFilter(pfd);
				c.drawBitmap(bitmapCache, matrix, mPaint);
				c.restore();
			}
		} else { // 自适应-有黑边
			if (Adapters.SCALE == 1.0f) {
				Canvas c = g.getCanvas();
				c.save();
				c.translate(Adapters.OFF_X, Adapters.OFF_Y);
				paintMain(g);
				c.restore();
			} else {
				Graphics cacheGraphics = new Graphics(new Canvas(bitmapCache));// 先本地绘制
				paintMain(cacheGraphics);
				Canvas c = g.getCanvas();
				c.save();
				c.setDrawFilter(pfd);
				c.translate(Adapters.OFF_X, Adapters.OFF_Y);
				c.drawBitmap(bitmapCache, matrix, mPaint);
				c.restore();
			}
			// OFF_Y 0 means bars at the left and right, each OFF_X wide; otherwise the bars go at
			// the top and bottom, each OFF_Y high.
			if (Adapters.OFF_Y == 0) {
				HighGraphics.fillRect(g, 0, 0, Adapters.OFF_X,
						Adapters.SCREEN_H, 0);
				HighGraphics.fillRect(g, Adapters.OFF_X + Adapters.SCALE_W, 0,
						Adapters.OFF_X, Adapters.SCREEN_H, 0);
			}  else {
				HighGraphics.fillRect(g, 0, 0,
						Adapters.SCALE_W, Adapters.OFF_Y, 0);
				HighGraphics.fillRect(g, 0, Adapters.OFF_Y + Adapters.SCALE_H,
						Adapters.SCALE_W, Adapters.OFF_Y, 0);
			}
		}
	}
	
	/**
	 * Zero makes run fall back to STATE_TIME_VAL.
	 */
	public void restoreTimeVal() {
		this.timeVal = 0;
	}
	
	public void resume(Controller c) {
		controller = c;
		controller.resume();
	}
	
	@Override
	public void run() {
		// t starts at 0, so the first iteration always runs a tick.
		long t = 0;
		while (beRun) {
			intervalTime = System.currentTimeMillis() - t;
			// A tick runs once more than timeVal ms, or 60 when timeVal is not positive, have
			// passed since the last tick began; setTimeVal(30) allows a tick about every 31 ms.
			// Otherwise the thread yields and checks again.
			if (intervalTime > (timeVal > 0 ? timeVal : STATE_TIME_VAL)) {
				t = System.currentTimeMillis();
				Debug.begin1();
				try {
					ConnPool.parsePacket();
					Keys.remove();
					KeyEvent ke = Keys.getCurrent();
					// Handled flags let each event reach the controller once, even though it stays
					// current over several ticks. A key's press flag is set after dispatch, so if
					// keyPressed throws, the press is sent again next tick; the pointer sets its
					// flag first, so its press is not resent.
					if (!ke.handledPress) {
						controller.keyPressed(ke.keyCode);
						ke.handledPress = true;
					}
					if (!ke.handledRelease) {
						controller.keyReleased(ke.keyCode);
						ke.handledRelease = true;
					}

					Pointers.remove();
					PointerEvent pe = Pointers.getCurrent();
					if (!pe.handledPress) {
						pe.handledPress = true;
						controller.pointerPressed(pe.x, pe.y);
					}
					if (!pe.handledDrag) {
						if (pe.dragged) {
							pe.handledDrag = true;
							controller.pointerDragged(pe.draggedX, pe.draggedY);
						}
					}
					if (pe.released) {
						if (!pe.handledRelease) {
							pe.handledRelease = true;
							// The release is reported at draggedX and draggedY, not at x and y.
							controller.pointerReleased(pe.draggedX, pe.draggedY);
						}
					}
					controller.doing();
					controller.checkNetTimeout();
					DoingManager.getInstance().doing();
				} catch (Exception e) {
					Debug.initError(e);
					e.printStackTrace();
					Debug.e("MainController.run....error............!!!");
				}
				canvas.repaint();
				canvas.serviceRepaints();
				Debug.end1();
			} else {
				Thread.yield();
			}
		}

		if (!beRun) {
			try {
				// Failures while destroying are ignored.
				MainMidlet.getInstance().destroyApp(true);
			} catch (Exception e) {
			}
		}
	}
	
	public void setTimeVal(int timeVal) {
		this.timeVal = timeVal;
	}
	
	public void show(Controller controller) {
		this.controller = controller;
		controller.init();
	}
}

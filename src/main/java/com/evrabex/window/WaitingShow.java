package com.evrabex.window;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dorvafen.platform.R;
import com.evrabex.MainCanvas;
import com.evrabex.MainMidlet;

import javax.microedition.midlet.MIDlet;

/**
 * Static helper that adds at most one waiting animation view to the main canvas frame layout.
 */
public class WaitingShow {

	private static long beginTime;
	
	public static boolean isShowing;

	public static boolean isShowLoading;
	
	private static FrameLayout pro;
	
	private static Handler hl;
	
	/** Counts show() calls, so that a removal posted before the latest show() is skipped. */
	private static int showCount;
	
	/** 通讯倒计时错误时间 */
	public static final int SHOW_MAX_TIME = 360 * 1000;
	
	public static void cancel(){
		if (hl != null) {
			// Removal runs 50 ms later on the handler created by show(). If show() never built the
			// view, hl is null and nothing happens. A show() before then keeps the view up.
			final int count = showCount;
			hl.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					// Both flags are reset together so that a later show() passes its guard.
					if(count==showCount&&isShowing&&pro!=null){
						MainCanvas.getInstance().getFrameLayout().removeView(pro);
						pro = null;
						isShowing =	 false;
						isShowLoading = false;
					}
				}
			}, 50);
		}
			
	}
	
	public static void doing() {
		if ((System.currentTimeMillis() - beginTime) > SHOW_MAX_TIME) {
		}
	}
	
	public static void show(){
		MainMidlet.getInstance().invokeAndWait(new Runnable() {
			
			
			@Override
			public void run() {
				showCount++;
				// This guard keeps a second view from being added while one is already showing.
				if(!isShowing&&pro==null&&!isShowLoading){
					final FrameLayout fl = MainCanvas.getInstance().getFrameLayout();
					final LayoutInflater layoutInflater = MIDlet.getActivity().getLayoutInflater();
					pro = (FrameLayout) layoutInflater.inflate(R.layout.waiting, null);
					ImageView img = (ImageView) pro.findViewById(R.id.dialog_title_image);
					final AnimationDrawable ad = (AnimationDrawable) img.getBackground();
					hl = new Handler(){
						@Override
						public void handleMessage(Message msg) {
							ad.start();
						}
					};
					fl.addView(pro);
					isShowing = true;
					beginTime=System.currentTimeMillis();
					
					// The animation is started 50 ms after the view is added, through the handler,
					// not directly.
					hl.sendEmptyMessageDelayed(0, 50);
				}
				
			}
		});
	}
}

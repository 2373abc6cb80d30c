/*
 * A shared notice banner that slides up and fades out. setVisible(true) starts it TARGET_Y below
 * its resting place, at full alpha, and loads the background. Each doing() tick moves it up with a
 * shrinking step, then after one second at rest lowers the alpha until destroy hides it. The
 * caller passes the text to draw each frame.
 */
package com.evrabex.game;

import android.graphics.Paint;

import com.dorvafen.platform.R;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.tool.HighGraphics;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TipsRemind {

	private static TipsRemind instance;
	public static TipsRemind getInstance() {
		if(instance==null){
			instance = new TipsRemind();
		}
		return instance;
	}
	
	
	public StringBuffer sb;
	private boolean visible;
	private boolean isPressed;
	
	private final static int TARGET_Y = 260;
	
	private int  alpha;
	
	private int offsetY;
	private int speed ;
	private final static byte MAX_SPEED = 30;
	
	private long beginTime ;
	
	private boolean display;
	private Image specialdrawbg;
	private Paint paint;
	
	public TipsRemind() {
		// Setting instance here means any directly built object also becomes the one getInstance
		// returns.
		instance = this;
		visible = false;
		offsetY = 240;
		paint = new Paint();
		paint.setAntiAlias(true);
		sb = new StringBuffer();
	}
	
	private void init(){
		if(specialdrawbg==null){
			specialdrawbg =ImagesUtil.createImage(R.drawable.specialdrawbg);
		}
	}

	public void destroy() {
		visible = false;
		display = false;
		if(specialdrawbg!=null){
			 specialdrawbg.recycle();
			 specialdrawbg = null;
		}
		sb = null;
	}

	public void doing() {
		if(visible){
			// The step falls by 2 per tick from 30 to a floor of 2, so offset 260 drops by 28, 26,
			// … 4, then 2 per tick until it reaches 0.
			if (speed > 2) {
				speed -= 2;
			} else {
				speed = 2;
			}
			
			// An overshoot below 0 is clamped on the next tick, and the rest timer starts only
			// once.
			if(offsetY <= 0){
				offsetY = 0;
				if(!display){
					beginTime = System.currentTimeMillis();
					display = true;
				}
			}else{
				offsetY -= speed;
			}
			
			// fade out once the tip has been shown for a second
			if(offsetY == 0 && display){
				// After one second, alpha falls by 8 per tick; from 255 it goes below 0 after 32
				// ticks, which then triggers destroy.
				if(System.currentTimeMillis()-beginTime > 1000){
					alpha -= 8;
					paint.setAlpha(alpha);
				}
			} 
			
			if(alpha < 0){
				destroy();
			}
		}
	}

	
	/**
	 * Relies on setVisible(true) having loaded specialdrawbg; the text sits 30 px below the
	 * background's top and moves with it.
	 */
	public void draw(final Graphics g,String paramsString){
		if(visible){
			HighGraphics.drawImage(g, specialdrawbg, 175, TARGET_Y+offsetY,
					0, 0,specialdrawbg.getWidth(),specialdrawbg.getHeight(),paint);
			
			HighGraphics.drawString(g, paramsString, 400, TARGET_Y+offsetY+30,
					17,0xe87e00);
		}
	}
	
	public void setVisible(boolean visible){
		this.visible = visible;
		if(visible){
			this.speed = MAX_SPEED;
			this.offsetY = TARGET_Y;
			this.alpha = 255;
			paint.setAlpha(alpha);
			init();
		}
	}
	

}

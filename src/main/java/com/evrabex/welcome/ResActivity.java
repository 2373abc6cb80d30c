/*
 * Base screen for loading phases. The constructor loads every image it draws and builds a gradient
 * paint. paint draws the gradient, the framed slideshow, two character pictures, the loading bar
 * driven by step, the current login tip and the subclass's percent text from drawPercent. doing
 * advances the slideshow and moves to the next tip every 3 seconds. destroyRes recycles and nulls
 * the images, so paint cannot run after it.
 */
package com.evrabex.welcome;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.common.Rectangle;
import com.evrabex.net.ConnPool;
import com.evrabex.region.Region;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.Activity;
import com.evrabex.window.control.MFSlideshow;
import com.evrabex.window.control.specialdraw.LoadingBg;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class ResActivity extends Activity {
	
	/**
	 * Progress value handed to loadingBg.drawLoading on every paint; subclasses set it.
	 */
	protected int step;

	private Image imgPlayerBoy;
	private Image imgPlayerGirl;
	private Image imgTipsBg;
	private Image imgTips;
	
	private Image imgLoadingside;
	
	private Boxes boxes;
	private Paint shaderPaint;
	private Image[] images;
	private MFSlideshow mSlideshow;
	private LoadingBg loadingBg;
	
	/**
	 * Index into the login handler's tips array, shown by paint.
	 */
	private int tipIndex;
	/**
	 * Time of the last tip change. It starts at 0, so the first doing call that finds tips
	 * advances at once, because the current time minus 0 is over 3000.
	 */
	private long curTime;
	
	/**
	 * On the first doing call this goes from 0 to 1 and is set straight to 100, so later calls
	 * leave it at 100.
	 */
	private int checkStep;
	
	protected ResActivity(){
		imgPlayerBoy = ImagesUtil.createImage(R.drawable.ui_jz_boy);
		imgPlayerGirl = ImagesUtil.createImage(R.drawable.ui_jz_girl);
		imgTipsBg = ImagesUtil.createImage(R.drawable.init_img_tip);
		imgTips = ImagesUtil.createImage(R.drawable.init_img_tipva);
		imgLoadingside = ImagesUtil.createImage(R.drawable.ui_jz_cb);
		
		boxes = new Boxes();
		boxes.loadBoxImg33();
		shaderPaint = new Paint();
		// The diagonal runs from the bottom-left (0,480) to the top-right (800,0) of an 800x480
		// layout, and CLAMP holds the end colours beyond that line.
		shaderPaint.setShader(new LinearGradient(0, 480, 800, 0, 0xff005d8a, 0xff03001c, Shader.TileMode.CLAMP));
		
		images = new Image[6];
		images[0] = ImagesUtil.createImage(R.drawable.ui_jz_dt);
		images[1] = ImagesUtil.createImage(R.drawable.ui_jz_fb);
		images[2] = ImagesUtil.createImage(R.drawable.ui_jz_jh);
		images[3] = ImagesUtil.createImage(R.drawable.ui_jz_jj);
		images[4] = ImagesUtil.createImage(R.drawable.ui_jz_sz);
		images[5] = ImagesUtil.createImage(R.drawable.ui_jz_xk);
		mSlideshow = new MFSlideshow(images, 5000L);
		// Centres the slideshow on x=400 with its top at 30; a 500-pixel-wide picture gives x =
		// 400 - 250 = 150.
		mSlideshow.setRect(new Rectangle(400 - images[0].getWidth() / 2, 30, images[0].getWidth(), images[0].getHeight()));
		loadingBg = new LoadingBg();
	}
	
	
	protected void destroyRes(){
		boxes.destroyBoxImg33();
		imgPlayerBoy.recycle();
		imgPlayerBoy = null;
		imgPlayerGirl.recycle();
		imgPlayerGirl = null;
		imgLoadingside.recycle();
		imgLoadingside = null;
		imgTipsBg.recycle();
		imgTipsBg = null;
		imgTips.recycle();
		imgTips = null;
		
		loadingBg.destroy();
		for (int i = 0; i < images.length; i++) {
			images[i].recycle();
			images[i] = null;
		}
	}

	
	@Override
	public void doing() {
		mSlideshow.doing();
		if(ConnPool.getLoginHandler().tips!=null && ConnPool.getLoginHandler().tips.length > 0){
			if(System.currentTimeMillis() - curTime > 3000){
				tipIndex ++;
				// Wraps back to the first tip once the index passes the end of the array.
				if(ConnPool.getLoginHandler().tips.length <= tipIndex){
					tipIndex = 0;
				}
				curTime = System.currentTimeMillis();
			}
		}
		if (checkStep < 100) {
			checkStep++;
		}
		if (checkStep == 1) {
			checkStep = 100;
		}
	}
	
	
	private int newLoadTick;
	
	/**
	 * Only runs in the English region. newLoadTick cycles 0, 14, 28, 42, then back to 0.
	 */
	protected void doingAnimi(){
		if(Region.isEn()){
			if(newLoadTick > 28){
				newLoadTick = 0;
			}else{
				newLoadTick += 14;
			}
		}
	}
	
	protected void drawBackground(Graphics g){
		g.setClip(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		Canvas canvas = g.getCanvas();
		canvas.save();
		canvas.drawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H, shaderPaint);
		canvas.restore();
		mSlideshow.draw(g);
		// The frame sits 12 pixels left of and 10 pixels above the slideshow (y 20 against 30),
		// and is 22 pixels wider and 24 taller, so it surrounds the pictures.
		boxes.draw(g, (byte) 69, mSlideshow.rect.x - 12, 20, mSlideshow.rect.w + 22, mSlideshow.rect.h + 24);
		
		HighGraphics.drawImage(g, imgPlayerGirl, 18, 166, 0, 0, imgPlayerGirl.getWidth(), imgPlayerGirl.getHeight());
		HighGraphics.drawImage(g, imgPlayerBoy, 615, 146, 0, 0, imgPlayerBoy.getWidth(), imgPlayerBoy.getHeight());
	}
	
	
	
	
	@Override
	public void paint(Graphics g) {
		drawBackground(g);
		HighGraphics.drawImage(g, imgLoadingside, 190, 363, 0, 0, 40, 34);
		// The right end of the bar reuses the same cap image through drawImageRotate with mode 2,
		// so one image serves both ends around the bar at 230.
		HighGraphics.drawImageRotate(g, imgLoadingside, 570, 363, 40, 37, 0, 0, 2);
		loadingBg.drawLoading(g, 230, 390, step);
		ImagesUtil.drawFillImage(g, imgTipsBg, 168, 425, 465, 32, 0, 0, 11, 32, 12, 0, 16, 32);
		HighGraphics.drawImage(g, imgTips, 175, 432, 0, 0, 61, 20);
		// Tips use the smaller font, then SMALL_FONT is restored so drawPercent always starts with
		// SMALL_FONT.
		g.setFont(SimpleUtil.SSMALL_FONT);
		if(ConnPool.getLoginHandler().tips!=null && ConnPool.getLoginHandler().tips.length > 0){
			HighGraphics.drawString(g, ConnPool.getLoginHandler().tips[tipIndex],
					238, 435, 0xffffff);
		}
		g.setFont(SimpleUtil.SMALL_FONT);
		drawPercent(g, 400, 380);
	}
	
	/**
	 * Called last in paint at (400,380), so the percent text is drawn over everything else.
	 */
	protected abstract void drawPercent(Graphics g, int x, int y);
	
	
	protected void setViewLoadingIndex(Boolean viewLoadingIndex){
		loadingBg.setViewImgIndex(viewLoadingIndex);
	}
	
}

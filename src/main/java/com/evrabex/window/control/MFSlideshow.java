/*
 * Rotating image strip: MainAni times the pause, then doing slides the current image out to the
 * left while the next enters from the right, in steps of rect.w/15, and moves to the next index,
 * wrapping to 0. setRect must be called before doing or draw.
 */
package com.evrabex.window.control;

import com.evrabex.common.Rectangle;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.element.MainAni;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MFSlideshow extends Control {
// 图片
	private Image[]	images;
	private MainAni	aniTime;
	private int currentIndex;
	private int offx;
	private boolean aniStart;
	public Rectangle rect;
	public MFSlideshow(Image[] images,long time) {
		this.images = images;
		aniTime = new MainAni(time);
		currentIndex = 0;
	}

	private void drawImage(Graphics g,int sta,int index){
		if (index > images.length-1) {
			index = images.length-1;
		}
		int y = rect.y + rect.h / 2 ;
		// The current image is cut from source x offx and drawn at rect.x; the next shows its
		// leftmost offx pixels at the right end, so while idle (offx 0) only the current image
		// shows.
		int x = sta == 0 ? rect.x : rect.x - offx + rect.w*sta;
		HighGraphics.drawImage(g, images[index], x, y, sta == 0 ? offx : 0,0,sta == 0 ? rect.w - offx : offx, rect.h, Graphics.VCENTER);
	}
	@Override
	public void destroy() {
		super.destroy();
	}

	@Override
	public void doing() {
		super.doing();
		if(aniStart){
			// E.g. rect.w 300 gives steps of 20; offx first exceeds 300 at 320, after 16 frames.
			offx += rect.w/15;
			if (offx > rect.w) {
				offx = 0;
				aniStart = false;
				aniTime.init();
				currentIndex ++;
				if (currentIndex > images.length - 1) {
					currentIndex = 0;
				}
			}
		}else{
			aniTime.doing();
			if (aniTime.nextFrame()) {
				aniStart = true;
			}
		}
	}
	@Override
	public void draw(Graphics g) {
		if (images.length > 0) {
			int index = currentIndex;
			if (index > images.length-1) {
				index = images.length-1;
			}
			drawImage(g, 0, index);// 现
			int index1 = (currentIndex == images.length-1) ? 0 : (currentIndex+1);
			drawImage(g, 1, index1);// 下
		}
	}
	public void setRect(Rectangle rect) {
		this.rect = rect;
	}
	
}

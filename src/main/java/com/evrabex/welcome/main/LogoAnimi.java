/*
 * Animates a logo image that falls from above to rest at 0 and a dark full-screen shade that fades
 * in behind it, then on close lifts the logo and fades the shade out. Each effect waits for its
 * own trigger: setAnimiStart starts the fall, setDarkEnable the fade-in, setClose the exit. The
 * shade's alpha is kept in an Android Paint and read back when drawing.
 */
package com.evrabex.welcome.main;

import android.graphics.Paint;

import com.dorvafen.platform.R;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.control.Control;

import j2ab.android.appstar.J2ABappstar;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class LogoAnimi extends Control {

	private boolean animiStart;
	public boolean close;
	private boolean darkEnable;
	int g = 10;
	private Image mm_bg7;

	private int updateY;
	private byte step;
	private int updateSpeed;
	private Paint paint;

	public LogoAnimi() {
		if (null != J2ABappstar.getChannel() && J2ABappstar.getChannel().getChannel_id()==1019) {
			this.mm_bg7 = ImagesUtil.createImage(R.drawable.mm_bg7);
		} else {
			this.mm_bg7 = ImagesUtil.createImage(R.drawable.mm_bg7);
		}
		// Starts 40 pixels further up than the image's own height.
		updateY = -mm_bg7.getHeight() - 40;
		step = 2;
		this.updateSpeed = 30 * 2; 
		this.paint = new Paint();
		paint.setAlpha(0);
	}

	@Override
	public void destroy() {
		mm_bg7.recycle();
		mm_bg7 = null;
	}

	@Override
	public void doing() {
		if (!close) {
			if (animiStart) {
				if (step != 0) {
					// The fall speed drops by 2 before each move (58, 56, ...); once the offset
					// passes 0 it is clamped to 0, step 1 moves it to -15, and the next tick sees
					// it below 0 and ends the bounce.
					if (step == 2) {
						updateSpeed -= 2;
						if (updateY > 0) {
							updateY = 0;
							step--;
							updateSpeed = -15;
						} else {
							updateY += updateSpeed;
						}
					} else if (step == 1) {
						if (updateY < 0) {
							step--;
						} else {
							updateY += updateSpeed;
						}
					}
				} else {
					updateY = 0;
					animiStart = false;
				}
			}
			if (darkEnable) {
				// Alpha rises by 25 per tick and is capped at 255, reached on the eleventh tick
				// from 0 after 250.
				if (paint.getAlpha() + 25 < 255) {
					paint.setAlpha(paint.getAlpha() + 25);
				} else {
					paint.setAlpha(255);
				}
			}
		} else {
			updateY -= 30;
			if (paint.getAlpha() - 25 > 0) {
				paint.setAlpha(paint.getAlpha() - 25);
			} else {
				paint.setAlpha(0);
			}
		}
	}

	@Override
	public void draw(Graphics g) {
		// The last argument is the Paint's alpha divided by 5, so it ranges from 0 to 51.
		UIUtil.drawShadowFrame(g, 0, 0, 800,
				480, 0, paint.getAlpha() / 5);
		HighGraphics.drawImage(g, mm_bg7, 800/2, updateY,
				Graphics.HCENTER);
	}
	
	public void setAnimiStart() {
		animiStart = true;
	}

	public void setClose() {
		close = true;
	}

	public void setDarkEnable() {
		darkEnable = true;
	}
}

/*
 * Announces the battle weather. A banner image slides in from the left, pauses with its centre at
 * x=400 for about a second, then slides out past x=800. One image holds the banner and every
 * weather label, and draw cuts out the banner plus a label chosen by weather code and locale. The
 * weather's name string is drawn below with a dark outline.
 */
package com.evrabex.game.battle.effect;

import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.region.Region;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class WeatherTip implements ITopEffect {

	private boolean over;
	private Image img;
	private String tip;
	private byte step;
	private long time;
	private int x;
	private int y;
	private short weather;
	
	/**
	 * Weather codes 1 to 9 each pick a name string; any other code leaves tip null.
	 */
	public WeatherTip(short weather) {
		img = ImagesUtil.createImage(R.drawable.battle_weathertip);
		this.weather = weather;
		// Starts fully off-screen to the left.
		x = -img.getWidth();
		y = 150;
		tip = null;
		switch (weather) {
		case 7:
			tip = Strings.getString(R.string.battle_weather_manna);
			break;
		case 6:
			tip = Strings.getString(R.string.battle_weather_meteorite);
			break;
		case 1:
			tip = Strings.getString(R.string.battle_weather_mirror);
			break;
		case 5:
			tip = Strings.getString(R.string.battle_weather_eclipse);
			break;
		case 3:
			tip = Strings.getString(R.string.battle_weather_fire);
			break;
		case 4:
			tip = Strings.getString(R.string.battle_weather_moon);
			break;
		case 2:
			tip = Strings.getString(R.string.battle_weather_thunder);
			break;
		case 8:
			tip = Strings.getString(R.string.battle_weather_typhoon);
			break;
		case 9:
			tip = Strings.getString(R.string.battle_weather_hole);
			break;
		}
	}
	
	@Override
	public void destroy() {
		img.recycle();
		img = null;
	}

	@Override
	public void doing() {
		if (step == 0) {
			// Slides in 50 px per tick until the image's centre reaches x=400, then snaps there.
			// For a 371 px wide image, for example, that happens on tick 12, leaving x at 215.
			x += 50;
			if (x + img.getWidth() / 2 >= 400) {
				x = 400 - img.getWidth() / 2;
				time = System.currentTimeMillis();
				++step;
			}
		} else if (step == 1) {
			// Drifts 1 px per tick during the one-second pause; step 2 then slides out 60 px per
			// tick until x passes 800.
			x++;
			if (System.currentTimeMillis() - time > 1000) {
				step++;
			}
		} else if (step == 2) {
			x += 60;
			if (x > 800) {
				over = true;
			}
		}
	}

	@Override
	public void draw(Graphics g) {
		// Source rectangle (0, 0, 371, 40) is the banner strip; the labels are cut from other
		// regions of the same image.
		HighGraphics.drawImage(g, img, x, y, 0, 0, 371, 40);
		
		// English labels are about 155 px wide and placed 171 px into the banner; other locales
		// use narrower labels placed at 186 px.
		if (Region.isEn()) {
			switch (weather) {
			case 6:
				HighGraphics.drawImage(g, img, x + 171, y + 4, 0, 137, 155, 35);
				break;
			case 5:
				HighGraphics.drawImage(g, img, x + 171, y + 4, 0, 73, 155, 35);
				break;
			case 8:
				HighGraphics.drawImage(g, img, x + 171, y + 4, 156, 73, 155, 35);
				break;
			case 2:
				HighGraphics.drawImage(g, img, x + 171, y + 4, 0, 40, 155, 35);
				break;
			case 9:
				HighGraphics.drawImage(g, img, x + 171, y + 4, 0, 176, 155, 35);
				break;
			case 7:
				HighGraphics.drawImage(g, img, x + 171, y + 4, 165, 138, 156, 35);
				break;
			case 3:
				HighGraphics.drawImage(g, img, x + 171, y + 4, 155, 40, 155, 35);
				break;
			case 1:
				HighGraphics.drawImage(g, img, x + 171, y + 4, 0, 105, 155, 35);
				break;
			case 4:
				HighGraphics.drawImage(g, img, x + 171, y + 4, 155, 106, 155, 35);
				break;
			}
		} else {
			switch (weather) {
			case 6:
				HighGraphics.drawImage(g, img, x + 186, y + 4, 52, 138, 54, 30);
				break;
			case 5:
				HighGraphics.drawImage(g, img, x + 186, y + 4, 55, 72, 54, 30);
				break;
			case 8:
				HighGraphics.drawImage(g, img, x + 186, y + 4, 163, 73, 57, 30);
				break;
			case 2:
				HighGraphics.drawImage(g, img, x + 186, y + 4, 54, 42, 54, 30);
				break;
			case 9:
				HighGraphics.drawImage(g, img, x + 186, y + 4, 53, 171, 55, 32);
				break;
			case 7:
				HighGraphics.drawImage(g, img, x + 186, y + 4, 164, 137, 54, 30);
				break;
			case 3:
				HighGraphics.drawImage(g, img, x + 186, y + 4, 164, 42, 54, 30);
				break;
			case 1:
				HighGraphics.drawImage(g, img, x + 186, y + 4, 55, 104, 54, 30);
				break;
			case 4:
				HighGraphics.drawImage(g, img, x + 186, y + 4, 162, 104, 54, 30);
				break;
			}
		}

		
		// The clip is reset to the full screen before the text. The local x and y hide the fields,
		// so the text stays at x=400 while the banner moves, 50 px below the banner's top.
		g.setClip(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		g.setFont(SimpleUtil.LARGE_FONT);
		// tip text is centred horizontally on the screen
		int x = 400;
		int y = this.y + 50;
		int shadowColor = 0x333333;
		g.setColor(shadowColor);
		g.drawString(tip, x - 1, y - 1, Graphics.TOP | Graphics.HCENTER);
		g.drawString(tip, x + 1, y + 1, Graphics.TOP | Graphics.HCENTER);
		g.drawString(tip, x - 1, y + 1, Graphics.TOP | Graphics.HCENTER);
		g.drawString(tip, x + 1, y - 1, Graphics.TOP | Graphics.HCENTER);
		g.setColor(0xffffff);
		g.drawString(tip, x, y, Graphics.TOP | Graphics.HCENTER);
		g.setFont(SimpleUtil.SMALL_FONT);
	}

	@Override
	public boolean isOver() {
		return over;
	}

}

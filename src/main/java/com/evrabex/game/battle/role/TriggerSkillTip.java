/*
 * Shows one floating battle tip for a triggered skill: a miss animation when tipType is 3,
 * otherwise a downloaded skill animation when animiTip is set, or else the skill name on a
 * background image. doing() moves a step counter forward each tick. Step 0 waits for the downloads
 * and builds the player, step 1 holds the tip and raises canDoNext, and step 2 fades and lifts the
 * tip until over is set. The owner calls doing() each tick so draw() has something to show, and
 * destroy() once the tip is over.
 */
package com.evrabex.game.battle.role;

import android.graphics.Paint;

import com.dorvafen.platform.R;
import com.evrabex.common.DoingManager;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.animi.AnimiInfo;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.resource.download.DownloadAnimi;
import com.evrabex.resource.download.DownloadAnimi2;
import com.evrabex.resource.download.DownloadBaseAnimi;
import com.evrabex.resource.download.DownloadImage;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TriggerSkillTip {

	private PassiveTipVo tipVo;
	private Paint paint;

	private DownloadImage[] downloadImages;
	private DownloadBaseAnimi downloadAnimi;

	private AnimiPlayer player;

	public int cx;
	public int cy;
	private int alpha;
	public int step;
	private boolean over;
	private int doingTick;
	private boolean canDoNext;

	private int offx;
	private int offy;

	// 显示miss
	private Image imgMiss;
	private AnimiPlayer missAni;

	public TriggerSkillTip(PassiveTipVo tipVo) {
		this.tipVo = tipVo;
		this.cx = 0;
		this.cy = 0;
		this.alpha = 255;
		this.step = 0;
		this.over = false;
		this.doingTick = 0;
		this.canDoNext = false;
		paint = new Paint();

		// Random per-tip offsets spread out tips that share one anchor: offx is centred on zero,
		// and offy only pushes downward.
		offx = SimpleUtil.getRnd(60) - 30;
		offy = SimpleUtil.getRnd(20);

		if (tipVo.tipType == 3) {
			imgMiss = ImagesUtil.createImage(R.drawable.ui_zd_miss);
			missAni = new AnimiPlayer(new AnimiInfo(R.raw.ui_zd_miss));
			missAni.setImage(imgMiss);
		} else {
			if (tipVo.animiTip) {
				initAnimi();
			}
		}
	}

	private void drawAnimi(Graphics g, int cx, int cy) {
		// Nothing is drawn until doing() has created the player in step 0.
		if (step > 0) {
			player.draw(g, cx, cy, paint);
		}
	}

	private void drawMiss(Graphics g, int x, int y) {
		missAni.draw(g, x, y);
	}

	private void drawText(Graphics g, int cx, int cy) {
		HighGraphics.drawImage(g, ImagesUtil.imgSelectSkillTipBg, cx, cy,
				3, paint);
		HighGraphics.drawString(g, tipVo.skillName, cx, cy - 10,
				1, 0xf83848);
	}

	private void initAnimi() {
		String aniName = tipVo.aniName;
		// A name ending in 'i' selects DownloadAnimi and any other ending selects DownloadAnimi2;
		// an empty name makes charAt throw here.
		if (aniName.charAt(aniName.length() - 1) == 'i') {
			downloadAnimi = new DownloadAnimi((byte) 8, aniName);
		} else {
			downloadAnimi = new DownloadAnimi2((byte) 8, aniName);
		}
		DoingManager.getInstance().put(downloadAnimi);
		downloadImages = new DownloadImage[tipVo.imagesName.length];
		for (int i = 0; i < downloadImages.length; i++) {
			// An empty image name leaves a null slot, so slot i stays aligned with player image
			// index i in doing().
			if (tipVo.imagesName[i].length() > 0) {
				downloadImages[i] = new DownloadImage(true,
						(byte) 8, tipVo.imagesName[i]);
				DoingManager.getInstance().put(downloadImages[i]);
			}
		}
	}

	private boolean isDownloaded() {
		boolean is = false;
		// With no animation download (miss or text tips) this is true at once; otherwise it waits
		// until the animation and every non-null image report downloaded.
		if (downloadAnimi == null || downloadAnimi.isDownloaded()) {
			if (downloadImages != null) {
				for (int i = 0; i < downloadImages.length; i++) {
					if (downloadImages[i] != null) {
						if (!downloadImages[i].isDownloaded()) {
							return false;
						}
					}
				}
			}
			is = true;
		}

		return is;
	}

	public void destroy() {
		if (imgMiss != null) {
			imgMiss.recycle();
			imgMiss = null;
		}
		if (downloadImages != null) {
			for (int i = 0; i < downloadImages.length; i++) {
				if (downloadImages[i] != null) {
					downloadImages[i].destroy();
					downloadImages[i] = null;
				}
			}
		}
	}

	public void doing() {
		if (step == 0) {
			if (isDownloaded()) {
				if (tipVo.animiTip) {
					// The player can only be built here, because the animation data exists only
					// after its download completes.
					player = new AnimiPlayer(downloadAnimi.getAnimi());
					for (int i = 0; i < downloadImages.length; i++) {
						if (downloadImages[i] != null) {
							player.setImage(i, downloadImages[i].getImg());
						}
					}
					player.setCurrentAction(tipVo.actionIndex);
					player.setDuration(2);
				}
				step++;
			}
		} else if (step == 1) {
			if (tipVo.tipType == 3) {
				// 对miss做处理
				canDoNext = true;
				step++;
			} else {
				doingTick++;
				// A non-miss tip lets the next tip start after 5 ticks and begins fading after 9,
				// when doingTick is reset so that step 2 counts from 1.
				if (doingTick > 4) {
					canDoNext = true;
				}
				if (doingTick > 8) {
					doingTick = 0;
					step++;
				}
			}
		} else if (step == 2) {
			// Each tick lowers alpha by 15 and lifts the tip by the growing tick count. From cy 0
			// it rises 1, 2, 3 and so on, passing -50 on the tenth tick (55 in total) with alpha
			// at 105.
			alpha -= 15;
			paint.setAlpha(alpha);
			doingTick++;
			cy -= doingTick;
			if (cy < -50) {
				step++;
				over = true;
			}
		}
		if (step > 0) {
			// The miss animation advances only once step 0 is done.
			if(missAni!=null){
				missAni.nextFrame();
			}
		}
	}

	public void draw(Graphics g, int cx, int cy) {
		if (!over) {
			// A miss takes precedence over animiTip, and the draw position adds the caller origin,
			// this tip's cx/cy and its random offset.
			if (tipVo.tipType == 3) {
				drawMiss(g, cx + this.cx + offx, cy + this.cy + offy);
			} else if (tipVo.animiTip) {
				drawAnimi(g, cx + this.cx + offx, cy + this.cy + offy);
			} else {
				drawText(g, cx + this.cx + offx, cy + this.cy + offy);
			}
		}
	}

	public boolean isCanDoNext() {
		return canDoNext;
	}

	public boolean isOver() {
		return over;
	}

}

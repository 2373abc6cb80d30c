/*
 * Runs the startup loading screen. init reads the IP and config settings and, if no tips request
 * is under way, opens a direct game connection. doing then advances a tick counter and performs
 * one loading step at fixed counts, while paint draws progress and times itself. The counter halts
 * at 11 until the login handler's tipsEnable reaches 2, so the screen cannot finish before that
 * state is reached. The paint time, averaged into msecs, sets the performance level at tick 11
 * when none is stored. Past tick 30 the screen frees its images and hands over to PerformanceTip
 * or to the screen chosen by showNext.
 */
package com.evrabex.welcome;

import com.dorvafen.channelutil.FactoryChannel;
import com.dorvafen.platform.R;
import com.evrabex.adapter.Adapters;
import com.evrabex.adapter.Debug;
import com.evrabex.common.Consts;
import com.evrabex.data.battle.TipData;
import com.evrabex.net.ConnPool;
import com.evrabex.region.Region;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Numbers;
import com.evrabex.resource.SoundManager;
import com.evrabex.resource.UIUtil;
import com.evrabex.resource.roleanimi.HeroAnimi;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.Imei;
import com.evrabex.tool.ResController;
import com.evrabex.tool.ResSetting;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.Activity;

import j2ab.android.appstar.J2ABMIDletActivity;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Loading screen. doing() advances the tick counter once per tick and runs one loading step at
 * certain counts, so the work is spread over frames. paint() shows progress out of 30 counts.
 */
public class Splash extends Activity {
	/**
	 * Loading step counter. It only grows past 11 while tipsEnable is 2.
	 */
	private int tick;
	/**
	 * Running average of how many milliseconds one paint call takes, updated at the end of every
	 * paint.
	 */
	private int msecs;
	private Image imgLogo;
	private Image imgLoadingBg;
	/**
	 * Result of ResController.init from tick 7. It is passed on so showNext can choose the
	 * following screen.
	 */
	private boolean cleanres;
	private Image superscript;
	/**
	 * Set at tick 11 when no performance level was stored, so the next screen is PerformanceTip.
	 */
	private boolean showPerformanceTip;

	public Splash() {
		imgLogo = ImagesUtil.createImage(R.drawable.logo);
		imgLoadingBg = ImagesUtil.createImage(R.drawable.loading_bg);
		superscript = ImagesUtil.createImage(R.drawable.uc_superscript);
	}

	/**
	 * Runs once, in the same doing call that replaces this screen, because paint dereferences
	 * imgLogo and the other images.
	 */
	private void clean() {
		imgLogo.recycle();
		imgLogo = null;
		imgLoadingBg.recycle();
		imgLoadingBg = null;
		superscript.recycle();
		superscript = null;
		FactoryChannel.destoryUniBg();
	}

	private void defaultSplash(Graphics g, int percent) {
		HighGraphics.drawImage(g, imgLogo, 400, 50, 0, 0, imgLogo.getWidth(), imgLogo.getHeight(), Graphics.HCENTER);
		HighGraphics.drawImage(g, imgLoadingBg, 400, 294, 0, 0, imgLoadingBg.getWidth(), imgLoadingBg.getHeight(),
				Graphics.HCENTER);
		g.setFont(SimpleUtil.MEDIUM_FONT);
		HighGraphics.drawString(g, percent + "%", 400, 305, Graphics.HCENTER | Graphics.VCENTER, 0xffffff);
	}

	/**
	 * Picks the next screen from two flags. With cleanres it is CopyRes, or CleanRes for the
	 * full-resource build. Without cleanres it is DownloadApk, except for a partial build whose
	 * resources are not yet copied, which gets CopyRes.
	 */
	public static void showNext(Activity activity, boolean cleanres) {
		if (cleanres) {
			if (!Consts.FULL_RES_VERSION) {
				activity.replace(new CopyRes());
			} else {
				activity.replace(new CleanRes());
			}
		} else {
			if (!Consts.FULL_RES_VERSION) {
				if (ResController.isDoneCopyRes()) {
					activity.replace(new DownloadApk());
				} else {
					activity.replace(new CopyRes());
				}
			} else {
				activity.replace(new DownloadApk());
			}
		}
	}

	@Override
	public void doing() {
		// While tipsEnable is not 2 the counter stops at 11, so the tick-11 branch repeats on each
		// call until the tips state changes.
		if (ConnPool.getLoginHandler().tipsEnable == 2 || tick < 11) {
			tick++;
		}
		if (tick == 1) {
			new Imei("", (byte) 3);
			// Tips are requested only when they are not already in state 2.
			if (ConnPool.getLoginHandler().tipsEnable != 2) {
				ConnPool.getLoginHandler().reqTips();
			}
		} else if (tick == 2) {
			SoundManager.getInstance().loadEffect(R.raw.sfx_001);
			SoundManager.getInstance().loadEffect(R.raw.sfx_002);
			SoundManager.getInstance().loadEffect(R.raw.sfx_407);
		} else if (tick == 4) {
			HeroAnimi.load();
			Numbers.loadImgRoleLevel();
			Numbers.loadRoleWealth();
			ImagesUtil.loadLevelBackground();
			ImagesUtil.loadWealthIcos();
			ImagesUtil.loadBtnMenu();
			ImagesUtil.loadVipLevel();// 加载vip数字图片资源
		} else if (tick == 5) {
			/* 加载战斗小提示 */
			TipData.init();
		} else if (tick == 7) {
			cleanres = ResController.init();
			Debug.d("Splash.doing:cleanres = ", cleanres);
		} else if (tick == 10) {
			ResSetting.getInstance().readPerformance();
		} else if (tick == 11) {
			// A stored level of 0 means none is set, so one is chosen from msecs. With SCALE_H of
			// at least 480, msecs 25 gives 3, msecs 18 gives 2 and msecs 12 gives 1. Smaller
			// screens always get 3.
			if (ResSetting.getInstance().getPerformance() == 0) {
				Debug.d("Splash.doing:set config");
				showPerformanceTip = true;
				if (Adapters.SCALE_H >= 480) {
					if (msecs > 20) {
						ResSetting.getInstance().setPerformance((byte) 3);
					} else if (msecs > 16) {
						ResSetting.getInstance().setPerformance((byte) 2);
					} else {
						ResSetting.getInstance().setPerformance((byte) 1);
					}
				} else {
					ResSetting.getInstance().setPerformance((byte) 3);
				}
				ResSetting.getInstance().writePerformance();
			}
		} else if (tick == 29) {

		} else {
			// Counts 12 to 28 and 30 do nothing and only add delay. Exit happens on the first call
			// past 30 where tipsEnable is 2.
			if (tick > 30) {
				if (ConnPool.getLoginHandler().tipsEnable == 2) {
					clean();
					Debug.d("Splash.doing:msecs = ", msecs);
					if (showPerformanceTip) {
						replace(new PerformanceTip(cleanres));
					} else {
						showNext(this, cleanres);
					}
				}
			}
		}
	}

	@Override
	public void init() {
		// tipsEnable moves from 0 to 1 here, so the direct connection is opened only while the
		// state is still 0.
		Consts.readIPSetting();
		Consts.readConfigSetting();
		if (ConnPool.getLoginHandler().tipsEnable == 0) {
			ConnPool.getLoginHandler().tipsEnable = 1;
			ConnPool.getGameConn().openDirect(Consts.DEFAULT_IP, false);
		}
	}

	@Override
	public void keyPressed(int keyCode) {

	}

	@Override
	public void paint(Graphics g) {
		long start = System.currentTimeMillis();
		// The whole screen is drawn three times, and the measured time covers all three passes.
		for (int i = 0; i < 3; i++) {
			// Example: tick 15 gives 50%. Counts above 30 are clamped, so the result never passes
			// 100.
			int percent = (tick > 30 ? 30 : tick) * 100 / 30;
			HighGraphics.fillRect(g, 0, 0, Consts.SCREEN_W, Consts.SCREEN_H, 0x000000);
			// Channel 481 draws its own background with the percentage 45 px lower. Cooperate 1110
			// shows only the logo. UC adds the superscript to the default layout.
			if (J2ABMIDletActivity.channel != null && J2ABMIDletActivity.channel.getChannel_id() == 481) {
				HighGraphics.drawImage(g, FactoryChannel.getUINBg(), 0, 0);
				g.setFont(SimpleUtil.MEDIUM_FONT);
				HighGraphics.drawString(g, percent + "%", 400, 305 + 45, Graphics.HCENTER | Graphics.VCENTER, 0xffffff);
			} else if (Consts.getCooperate() == 1110) {
				HighGraphics.drawImage(g, imgLogo, 400, 0, 0, 0, imgLogo.getWidth(), imgLogo.getHeight(), Graphics.HCENTER);
			} else if (Region.isUC) {
				HighGraphics.drawImage(g, superscript, 0, 0);
				defaultSplash(g, percent);
			} else {
				defaultSplash(g, percent);
				int x = 400 - imgLogo.getWidth() / 2;
				// The shadow frame starts percent of the way across the logo, so more of the logo
				// is uncovered as loading advances. For example, a 200 px logo at 50% leaves 100
				// px exposed.
				UIUtil.drawShadowFrame(g, x + imgLogo.getWidth() * percent / 100, 10, imgLogo.getWidth(), 280, 0, 178);
			}
		}
		// Exponential average weighting the new sample 1/10. For example, msecs 10 and a 30 ms
		// paint give (30 + 90) / 10 = 12.
		msecs = ((int) (System.currentTimeMillis() - start) * 1 + msecs * 9) / 10;
	}

}

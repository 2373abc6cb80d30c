/*
 * Holds one animated racing-award icon as a shared instance. getInstance creates it on first use,
 * and clean releases the image and clears the instance so the next call rebuilds it. While
 * visible, doing keeps the animation action matched to the racing handler's award flag and
 * advances a frame. draw places it at a fixed screen position.
 */
package com.evrabex.game.square;

import com.dorvafen.platform.R;
import com.evrabex.net.ConnPool;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.animi.AnimiInfo;
import com.evrabex.resource.animi.AnimiPlayer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class RacingBag {
	private Image imggiftbag;
	private AnimiPlayer giftbag;
	private boolean _visible;
	private boolean isPlay;

	private static RacingBag instance;

	public RacingBag() {
		instance = this;
		initFlag();
	}

	public static RacingBag getInstance() {
		if (instance == null)
			instance = new RacingBag();
		return instance;
	}

	public void clean() {
		if (imggiftbag != null) {
			imggiftbag.recycle();
			imggiftbag = null;
		}
		giftbag = null;
		instance = null;
	}

	public void doing() {
		if (_visible == true) {
			// setPlay is called only when the flag differs from the last value, so the action is
			// set on changes rather than every tick.
			if (ConnPool.getRacingHandler().racingInfoPo.isRacingAward != isPlay)
				setPlay(ConnPool.getRacingHandler().racingInfoPo.isRacingAward);
			giftbag.nextFrame(true);
		}
	}

	public void draw(Graphics g) {
		if (_visible == true) {
			giftbag.draw(g, 742, 151);
		}
	}

	public void initFlag() {
		// Loads only once. A later call with the image present does nothing, so visibility is not
		// reset.
		if (imggiftbag == null) {
			imggiftbag = ImagesUtil
					.createImage(R.drawable.ui_cz_pwsicon);
			giftbag = new AnimiPlayer(new AnimiInfo(
					R.raw.ui_cz_pwsicon));
			giftbag.setImage(imggiftbag);
			giftbag.setDuration(3);
			giftbag.setCurrentAction(0);
			_visible = true;
			setPlay(ConnPool.getRacingHandler().racingInfoPo.isRacingAward);
		}
	}

	/**
	 * Action 0 when p is true, action 1 otherwise.
	 */
	public void setPlay(boolean p) {
		isPlay = p;
		if (isPlay)
			giftbag.setCurrentAction(0);
		else
			giftbag.setCurrentAction(1);
	}

	public void setVisible(boolean v) {
		_visible = v;
	}

	public boolean visible() {
		return _visible;
	}
}

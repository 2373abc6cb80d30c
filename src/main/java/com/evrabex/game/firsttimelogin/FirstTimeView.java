/*
 * Placeholder activity for the first-login guide that draws nothing and only watches for a match
 * result while guide scenes remain.
 */
package com.evrabex.game.firsttimelogin;

import com.evrabex.game.room.WaitBattleView;
import com.evrabex.net.ConnPool;
import com.evrabex.window.Activity;

import javax.microedition.lcdui.Graphics;

/**
 * 首次登录新手引导
 * 
 * 
 */
public class FirstTimeView extends Activity {

	/**
	 * 构造方法
	 */
	public FirstTimeView() {

	}

	public void clear() {

	}

	@Override
	public void destroy() {
		clear();
		super.destroy();
	}

	@Override
	public void doing() {
		// While the current scene is at most the maximum, a new match result is consumed by
		// clearing its flag, and option 0 opens a WaitBattleView.
		if (SceneSelection.getInstance().getCurrentScene() <= SceneSelection.getInstance()
				.getMaxScene()) {
			// 等待匹配结果
			if (ConnPool.getRoomHandler().matchHandlerEnable) {
				ConnPool.getRoomHandler().matchHandlerEnable = false;
				if (ConnPool.getRoomHandler().matchOption == 0) {
					show(new WaitBattleView(2, false));
				}
			}
		}
	}

	@Override
	public void init() {
	}

	@Override
	public void paint(Graphics g) {

	}

}

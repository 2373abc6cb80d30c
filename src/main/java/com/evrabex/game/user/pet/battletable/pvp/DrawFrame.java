package com.evrabex.game.user.pet.battletable.pvp;

import javax.microedition.lcdui.Graphics;

/**
 * 动画帧回调
 */
interface DrawFrame {
	/**
	 * 绘制每一帧
	 * 
	 * @param actor
	 *            动作主体
	 * @param behavior
	 *            动作逻辑效果
	 */
	void drawFrame(Graphics g, String actor, String behavior);

	/**
	 * Runs a frame's logic once, as the player advances past it.
	 */
	void doFrame(String actor, String behavior);
}

/*
 * Fades an element in or out by stepping its paint alpha 80 per tick, then clears itself from the
 * role. Fading in from 0 takes four ticks: 80, 160, 240, then 320 clamped to 255.
 */
package com.evrabex.game.battle.element;

import com.evrabex.adapter.Debug;
import com.evrabex.game.role.ICommand;

/**
 * 淡入淡出指令<br>
 * 控制道具的消失和出现
 */
public class FadeCommand implements ICommand {

	private boolean show;
	private boolean forceRemove;
	private ElementRole role;
	
	/**
	 * 构造函数
	 * @param role			需要控制的元素
	 * @param show			true淡入，false淡出
	 */
	public FadeCommand(ElementRole role, boolean show) {
		super();
		this.role = role;
		this.show = show;
	}
	
	/**
	 * 构造函数
	 * @param role			需要控制的元素
	 * @param show			true淡入，false淡出
	 * @param forceRemove	是否强制移除元素
	 */
	public FadeCommand(ElementRole role, boolean show, boolean forceRemove) {
		this(role, show);
		this.forceRemove = forceRemove;
	}
	
	@Override
	public boolean canBreak() {
		return false;
	}

	@Override
	public void destroy() {
		
	}

	@Override
	public void doingCommand() {
		int alpha = role.getPaint().getAlpha();
		if (show) {
			alpha += 80;
			if (alpha >= 0xff) {
				alpha = 0xff;
				role.setCommand(null);
			}
			role.getPaint().setAlpha(alpha);
		} else {
			// Fading out from 255 goes 175, 95, 15, then hides the element on the next tick. Type
			// 8 or forced elements are also destroyed and dropped from Elements.
			if (alpha > 80) {
				alpha -= 80;
				role.getPaint().setAlpha(alpha);
			} else {
				role.setCommand(null);
				role.setVisible(false);
				if (role.getElement().elementType == 8 || forceRemove) {
					role.destroy();
					Elements.getInstance().getRoles().remove(role);
				}
				Debug.d("FadeCommand....over");
			}
		}
	}

	@Override
	public void init() {
		
	}

}

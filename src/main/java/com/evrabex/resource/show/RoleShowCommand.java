/*
 * Changes the figure's expression over time. When the body reaches its last frame and the tick
 * count has run out, a random entry of actions is chosen (six of the ten are wink, two grimace,
 * two turn). The new count comes from getRnd(100, 100).
 */
package com.evrabex.resource.show;

import com.evrabex.tool.SimpleUtil;

public class RoleShowCommand {
	protected RoleShowAnimi hero;
	protected byte action;
	protected int tick;
	protected byte direct;
	protected byte[] actions;

	public RoleShowCommand(RoleShowAnimi hero, byte act, int tick) {
		this.hero = hero;
		actions = new byte[] { 0, 0, 0, 0, 0, 0, 2, 1, 1, 2 };
		init(act, tick);
	}

	public boolean canBreak() {
		return hero.getPlayer().isLastFrame() && this.tick <= 0;
	}

	public void destroy() {
	}

	public void doingCommand() {
		if (canBreak()) {
			int d = actions[SimpleUtil.getRnd(0, 9)];
			init((byte) d, SimpleUtil.getRnd(100, 100));
		}
		// The count keeps decreasing while the command waits for the last frame, so it can go
		// below zero. canBreak only needs it to be at most zero.
		this.tick--;
	}

	public byte getDirect() {
		return direct;
	}

	public void init() {
	}

	/**
	 * @param act
	 *            表情动画
	 * @param tick
	 *            下次可打断前的帧数
	 */
	public void init(byte act, int tick) {
		this.action = act;
		this.tick = tick;
		hero.setFlag(action);
	}

	public void setFlag(byte flag) {
		hero.setFlag(flag);
	}
}

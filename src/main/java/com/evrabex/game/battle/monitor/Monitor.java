/*
 * Abstract base for one battle screen state owned by a BattleController. A subclass supplies
 * per-frame logic in doing, drawing in draw and an identifying value from getMonitorFlag. Input
 * hooks do nothing by default, and pointer hooks return false to report the event as unhandled.
 * Setting over marks the state finished for whoever polls isOver.
 */
package com.evrabex.game.battle.monitor;

import com.evrabex.game.battle.BattleController;

import javax.microedition.lcdui.Graphics;

public abstract class Monitor {

	/**
	 * Each flag is a distinct single bit, from 0x0001 up to FLAG_ALL at 0x8000, so values can be
	 * OR-ed into a mask and tested with AND.
	 */
	public static final int FLAG_GAME_START = 0x0001;
	public static final int FLAG_WAITING_NEW_ROUND = 0x0002;
	public static final int FLAG_SELF_ACTION = 0x0004;
	public static final int FLAG_OTHER_ACTION = 0x0008;
	public static final int FLAG_PLAY_ANIMATION = 0x0010;
	public static final int FLAG_GAME_OVER = 0x0020;
	public static final int FLAG_TIMEOUT = 0x0040;
	public static final int FLAG_GUIDE = 0x0080;
	public static final int FLAG_CLIFF = 0x0100;
	public static final int FLAG_RESPONSE = 0x0200;
	public static final int FLAG_ALL = 0x8000;

	protected BattleController battle;
	protected boolean over;
	/**
	 * Holds a subclass-specific byte that callers can set and read back; this base class never
	 * interprets it.
	 */
	protected byte monitorOption;					// 用来存储一些monitor需要的参数
	protected boolean waitingTrigger;

	public Monitor(BattleController battle) {
		this.battle = battle;
	}

	public boolean canShowDialog(){
		return true;
	}

	public boolean dialogFocus() {
		return true;
	}

	public void destroy() {
	}

	public abstract void doing();

	public abstract void draw(Graphics g);

	public void drawUpper(Graphics g) {

	}

	public abstract int getMonitorFlag();

	public byte getMonitorOption() {
		return monitorOption;
	}

	public boolean isOver() {
		return over;
	}

	public void keyPressed(int key) {
	}

	public void keyReleased(int key) {
	}

	public boolean pointerPressed(int x, int y) {
		return false;
	}

	public boolean pointerDragged(int x, int y) {
		return false;
	}

	public boolean pointerReleased(int x, int y) {
		return false;
	}

	public void setMonitorOption(byte monitorOption) {
		this.monitorOption = monitorOption;
	}

	public void setOver(boolean over) {
		this.over = over;
	}

}

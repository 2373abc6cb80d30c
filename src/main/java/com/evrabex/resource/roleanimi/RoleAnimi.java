/*
 * Base for role animations: it holds the flag codes, the AnimiPlayer and the current flag, and
 * gives default playback. Subclasses map flags to action indices in getRealAction and apply them
 * in setFlag. doing advances one frame per tick, looping only for wait and walk, and draw hands
 * drawing to an AnimiPlayer. Several hooks are empty so that subclasses can override only what
 * they need.
 */
package com.evrabex.resource.roleanimi;

import android.graphics.Paint;

import com.evrabex.resource.animi.AnimiPlayer;

import javax.microedition.lcdui.Graphics;

public abstract class RoleAnimi {
	public static final byte FLAG_WAIT = 0;
	public static final byte FLAG_WAIT1 = 1;
	public static final byte FLAG_WALK = 2;
	public static final byte FLAG_HURT = 3;
	public static final byte FLAG_HIT = 4;
	public static final byte FLAG_MISS = 5;
	public static final byte FLAG_DEAD = 6;
	public static final byte FLAG_ATTACK_CLOSE = 7;//近战
	public static final byte FLAG_ATTACK_LONG = 8;//远程
	public static final byte FLAG_EXPAND = 9;
	public static final byte FLAG_FADE = 10;
	public static final byte FLAG_ATTACK_LONG_DOUBLE = 11;//散射
	public static final byte FLAG_ATTACK_LONG_FIRE = 12;//点射
	public static final byte FLAG_ATTACK_POISON = 13;
	public static final byte FLAG_ANGRY = 14;//愤怒(怒气满)
	public static final byte FLAG_FAINT = 15;
	public static final byte FLAG_CALL = 16;//召唤
	//单体技能攻击
	public static final byte FLAG_FIRE_SIGLE = 17;
	//群体技能攻击
	public static final byte FLAG_MULTIPLAYER_FIRE = 18;
	//治愈技能攻击
	public static final byte FLAG_CURE = 19;
	
	
	/**
	 * Marks playback started by setInvoke with a raw action index instead of a mapped flag.
	 */
	public static final byte FLAG_INVOKE = 127;

	/**
	 * Starts at -1, matching no flag, so the first setFlag always applies its action.
	 */
	protected byte flag = -1;

	protected boolean pause;
	protected AnimiPlayer player;

	public int getCountdownAttackFrame() {
		return 1;
	}

	public abstract int getRealAction(byte flag);

	/**
	 * Takes an action index directly, bypassing getRealAction; player must already exist.
	 */
	public void setInvoke(byte frame) {
		flag = FLAG_INVOKE;
		player.setCurrentAction(frame);
		setDuration();
	}

	/**
	 * The copy is set to the action mapped for flag; if the flag is unmapped, getRealAction gives
	 * -1 and that is what it receives.
	 */
	public AnimiPlayer getAnimiPlayerCopy(byte flag) {
		AnimiPlayer ap = player.getCopy();
		ap.setCurrentAction(getRealAction(flag));
		return ap;
	}

	/**
	 * Every action plays at the same fixed duration; subclasses call this after each action
	 * change.
	 */
	protected void setDuration() {
		// 动画播放速度
		player.setDuration(2);
	}

	public void alterAction() {

	}

	public abstract void init();

	public abstract boolean isDownloaded();

	public void setPause(boolean pause) {
		this.pause = pause;
	}

	/**
	 * Only FLAG_WAIT and FLAG_WALK loop; every other flag, including FLAG_WAIT1, plays through
	 * once.
	 */
	public void doing() {
		if (!pause) {
			switch (flag) {
			case FLAG_WAIT:
			case FLAG_WALK:
				player.nextFrame(true);
				break;
			default:
				player.nextFrame(false);
				break;
			}
		}
	}

	public void draw(Graphics g, int x, int y, byte direction, int color,
			Paint pain) {
		draw(g, player, x, y, direction, color, pain);
	}

	/**
	 * Direction 0 reaches the player as true and any other direction as false.
	 */
	public void draw(Graphics g, AnimiPlayer ap, int x, int y, byte direction,
			int color, Paint pain) {
		ap.draw(g, x, y, direction == 0, color, pain);
	}

	public abstract void destroy();

	public int getDuration() {
		return player.getDuration();
	}

	public byte getFlag() {
		return flag;
	}

	public abstract void setFlag(byte flag);

	/**
	 * MonsterAnimi answers from its current table and PetAnimi always answers false.
	 */
	public boolean isDoubleWait() {
		return true;
	}

	public AnimiPlayer getPlayer() {
		return player;
	}

	public void setWaitControlToServer(boolean control) {
	}

	public void setActionIndex(byte actionIndex) {
	}
}

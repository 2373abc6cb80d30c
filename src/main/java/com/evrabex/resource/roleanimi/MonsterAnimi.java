/*
 * Maps the shared role action flags onto the action indices of a monster's downloaded animation
 * and drives its playback. The constructor queues the image and animation downloads with
 * DoingManager and builds two ActionInfo tables from vo.animiType. init then reads those downloads
 * into an AnimiPlayer and starts the wait action. setFlag turns a flag into the player's current
 * action through getRealAction, using the table that actionIndex selects. doing switches between
 * the two wait actions on a timer when that table sets doubleWait and the server does not control
 * waiting.
 */
package com.evrabex.resource.roleanimi;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.evrabex.adapter.Debug;
import com.evrabex.common.DoingManager;
import com.evrabex.data.room.GamePlayerVo;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.resource.download.DownloadAnimi;
import com.evrabex.resource.download.DownloadAnimi2;
import com.evrabex.resource.download.DownloadImage;

import javax.microedition.lcdui.Graphics;

/**
 *         动画顺序和枚举值
 *         0：MON_ANI_FLAG_WAIT			
 *         1：MON_ANI_FLAG_WAIT1		 等待1
 *         2：MON_ANI_FLAG_WALK			
 *         3：MON_ANI_FLAG_HURT			
 *         4：MON_ANI_FLAG_HIT			
 *         5：MON_ANI_FLAG_MISS			
 *         6：MON_ANI_FLAG_DEAD			
 *         7：MON_ANI_FLAG_ATTACK_CLOSE	近程
 *         8：MON_ANI_FLAG_ATTACK_LONG	远程
 *         9：MON_ANI_FLAG_EXPAND		
 *         10：MON_ANI_FLAG_FADE			
 *         11：MON_ANI_FLAG_ATTACK_LONG_DOUBLE	远程多方向
 *         12：MON_ANI_FLAG_ATTACK_LONG_FIRE	点射
 *         13：MON_ANI_FLAG_ATTACK_POISON		毒
 *         14：MON_ANI_FLAG_ANGRY				愤怒
 *         15：MON_ANI_FLAG_FAINT				昏倒
 *         16：MON_ANI_FLAG_CALL				召唤
 *         17：MON_ANI_FLAG_FIRE_SIGLE			单体放技能
 *         18：MON_ANI_FLAG_MULTIPLAYER_FIRE	群体放技能
 *         19：MON_ANI_FLAG_CURE				治疗 
 */
public class MonsterAnimi extends RoleAnimi {

	/**
	 * @see GamePlayerVo
	 */
	protected GamePlayerVo vo;

	/**
	 * Copied from vo; a value of exactly 1 draws unscaled, any other value scales the canvas
	 * around the draw point.
	 */
	private float scale;
	/**
	 * One image download per vo.imgCount; init stores entry i into player image slot i.
	 */
	private DownloadImage[] di;
	private byte diCount;
	/**
	 * Only one of da2 and da is created, chosen by vo.newAnimi; every later use checks newAnimi
	 * the same way to pick the non-null one.
	 */
	private DownloadAnimi2 da2;
	private DownloadAnimi da;
	/**
	 * When true, doing skips the timed switching between the two wait actions.
	 */
	private boolean controlByServer;
	/**
	 * Selects actions[0] or actions[1]; alterAction toggles it between 0 and 1.
	 */
	public byte actionIndex;
	/**
	 * Always two entries, but most animiTypes fill only entry 0, so the fields of entry 1 stay 0
	 * for them.
	 */
	private ActionInfo[] actions;

	/**
	 * Time of the last switch into FLAG_WAIT1; starting at 0 lets the first switch happen as soon
	 * as the wait action reaches its last frame.
	 */
	private long time;

	/**
	 * Action indices into the animation, one per supported flag; a field no case assigns stays 0,
	 * so its flag plays action 0.
	 */
	public class ActionInfo {
		private boolean doubleWait;
		private byte actionWait;
		private byte actionWait1;
		private byte actionWalk;
		private byte actionHurt;
		private byte actionDead;
		private byte actionAttackClose;
		private byte actionAttackLong;
		private byte actionAttackLongDouble;
		private byte actionAttackLongFire;
		private byte actionFade;
		private byte actionAttackPoison;
		private byte actionAngry;
		private byte actionFaint;
		private byte actionCall;
		private byte actionCure;
	}

	/**
	 * The animation file is named after imgNames[0], so imgNames needs an entry at index 0 even
	 * when imgCount is 0.
	 */
	public MonsterAnimi(GamePlayerVo vo) {
		this.vo = vo;
		scale = vo.scale;
		diCount = vo.imgCount;
		di = new DownloadImage[diCount];
		for (int i = 0; i < diCount; i++) {
			di[i] = new DownloadImage(true, (byte) 5,
					vo.imgNames[i] + ".png");
			DoingManager.getInstance().put(di[i]);
		}
		if (vo.newAnimi) {
			da2 = new DownloadAnimi2((byte) 5,
					vo.imgNames[0] + ".ani2");
			DoingManager.getInstance().put(da2);
		} else {
			da = new DownloadAnimi((byte) 5,
					vo.imgNames[0] + ".ani");
			DoingManager.getInstance().put(da);
		}
		// Runs last because it reads vo.animiType and, for type 7, vo.hp and vo.hpMax.
		initActions();
		Debug.v("MonsterAnimi....animiType = ", vo.animiType);
	}

	private void initActions() {
		actions = new ActionInfo[2];
		actions[0] = new ActionInfo();
		actions[1] = new ActionInfo();
		// Each case is the action layout of one animation format; the same flag can sit at a
		// different index from one type to the next.
		switch (vo.animiType) {
		case 0:
			actions[0].actionWait = 0;
			actions[0].actionFade = 0;
			actions[0].actionWalk = 1;
			actions[0].actionHurt = 2;
			actions[0].actionDead = 3;
			actions[0].actionAttackClose = 4;
			actions[0].actionAttackLong = 5;
			actions[0].actionAttackPoison = 6; // 下毒
			actions[0].actionAngry = 7;
			actions[0].actionFaint = 8;
			break;
		case 1:
			actions[0].actionWait = 0;
			actions[0].actionFade = 1;
			actions[0].actionHurt = 2;
			actions[0].actionDead = 3;
			actions[0].actionAttackClose = 4;
			actions[0].actionAttackLong = 5;
			actions[0].actionWalk = 6;
			break;
		case 2:
			actions[0].actionWait = 0;
			actions[0].actionFade = 1;
			actions[0].actionHurt = 2;
			actions[0].actionDead = 3;
			actions[0].actionAttackClose = 4;
			actions[0].actionAttackLongDouble = 5;
			actions[0].actionAttackLong = 6;
			actions[0].actionAttackLongFire = 7;
			break;
		case 3:
			actions[0].actionWalk = 0;
			actions[0].actionWait = 1;
			actions[0].actionFade = 2;
			actions[0].actionHurt = 3;
			actions[0].actionDead = 4;
			actions[0].actionAttackClose = 5;
			actions[0].actionAttackLong = 6;
			actions[0].actionAttackPoison = 7; // 下毒
			actions[0].actionAngry = 8;
			actions[0].actionFaint = 9;
			break;
		case 4:
			actions[0].actionWait = 0;
			actions[0].actionHurt = 1;
			actions[0].actionDead = 2;
			actions[0].actionAttackLong = 3;
			actions[0].actionWait1 = 4;
			actions[0].actionWalk = 5;
			actions[0].actionCall = 6; // 召唤小怪
			actions[0].doubleWait = true;
			break;
		case 5:
			actions[0].actionWalk = 0;
			actions[0].actionWait = 1;
			actions[0].actionHurt = 2;
			actions[0].actionAttackClose = 3;
			actions[0].actionDead = 4;
			actions[0].actionWait1 = 5;
			actions[0].doubleWait = true;
			break;
		case 6:
			actions[0].actionWait = 0;
			actions[0].actionWait1 = 1;
			actions[0].doubleWait = true;
			break;
		case 7:
			// The layout depends on remaining health: hp 60 of hpMax 100 gives 120 > 100 and the
			// first set, while hp 50 gives 100 > 100, false, and actions 10 to 14.
			if (vo.hp * 2 > vo.hpMax) {
				actions[0].actionWait = 2;
				actions[0].actionWait1 = 4;
				actions[0].actionAttackClose = 5;
				actions[0].actionAttackLong = 6;
				actions[0].actionHurt = 7;
			} else {
				actions[0].actionWait = 10;
				actions[0].actionWait1 = 11;
				actions[0].actionAttackClose = 12;
				actions[0].actionAttackLong = 13;
				actions[0].actionHurt = 14;
			}
			actions[0].doubleWait = true;
			break;
		case 8:
			actions[0].actionWait = 0;
			actions[0].actionHurt = 1;
			actions[0].actionDead = 4;
			break;
		case 9:
			actions[0].actionWait = 0;
			actions[0].actionHurt = 1;
			actions[0].actionDead = 2;
			actions[0].actionAttackClose = 3;
			actions[0].actionAttackLong = 4;
			actions[0].actionWait1 = 5;
			actions[0].actionWalk = 6;
			actions[0].doubleWait = true;
			break;
		case 10:
			actions[0].actionWait = 0;
			actions[0].actionWait1 = 1;
			actions[0].actionWalk = 2;
			actions[0].actionHurt = 3;
			actions[0].actionDead = 4;
			actions[0].actionAttackClose = 5;
			// Both attack flags play the same action 5.
			actions[0].actionAttackLong = 5;
			actions[0].doubleWait = true;
			break;
		case 11:
			actions[0].actionWait = 0;
			actions[0].actionWait1 = 1;
			actions[0].actionDead = 2;
			// Hurt reuses the wait action 0.
			actions[0].actionHurt = 0;
			actions[0].doubleWait = true;
			break;
		case 12:
			actions[0].actionWait = 0;
			actions[0].actionWait1 = 1;
			actions[0].actionHurt = 2;
			actions[0].actionDead = 3;
			actions[0].actionAttackLong = 4;
			actions[0].doubleWait = true;

			// The second table sets only wait, hurt and long attack, and its doubleWait stays
			// false, so timed wait switching stops while actionIndex is 1.
			actions[1].actionWait = 7;
			actions[1].actionHurt = 8;
			actions[1].actionAttackLong = 4;
			break;
		case 13:
			// The table comes from vo. At most two entries fit, since actions holds two. Keys use
			// the flag numbering, and keys 4, 5, 9 and any key not listed here are ignored.
			for (int i = 0; i < vo.animiActionsCount; i++) {
				GamePlayerVo.AnimiActionInfo aai = vo.animiActions[i];
				ActionInfo ai = actions[i];
				ai.doubleWait = aai.doubleWait;
				for (byte j = 0; j < aai.count; j++) {
					switch (aai.keys[j]) {
					case 0:
						ai.actionWait = aai.values[j];
						break;
					case 1:
						ai.actionWait1 = aai.values[j];
						break;
					case 2:
						ai.actionWalk = aai.values[j];
						break;
					case 3:
						ai.actionHurt = aai.values[j];
						break;
					case 6:
						ai.actionDead = aai.values[j];
						break;
					case 7:
						ai.actionAttackClose = aai.values[j];
						break;
					case 8:
						ai.actionAttackLong = aai.values[j];
						break;
					case 10:
						ai.actionFade = aai.values[j];
						break;
					case 11:
						ai.actionAttackLongDouble = aai.values[j];
						break;
					case 12:
						ai.actionAttackLongFire = aai.values[j];
						break;
					case 13:
						ai.actionAttackPoison = aai.values[j];
						break;
					case 14:
						ai.actionAngry = aai.values[j];
						break;
					case 15:
						ai.actionFaint = aai.values[j];
						break;
					case 16:
						ai.actionCall = aai.values[j];
						break;
					}
				}
			}
			break;
		case 14:
			actions[0].actionWait = 0;
			actions[0].actionAttackClose = 1;
			actions[0].actionAttackLong = 2;
			actions[0].actionCure = 3;
			actions[0].actionHurt = 4;
			actions[0].actionDead = 5;
			break;
		// An unknown type is logged and every action index stays 0.
		default:
			Debug.e("MonsterAnimi.initActions:animi = " + vo.animiType);
			break;
		}
	}

	/**
	 * Pre-increment then modulo: 0 becomes 1 and 1 becomes 0.
	 */
	public void alterAction() {
		actionIndex = (byte) ((++actionIndex) % 2);
	}

	/**
	 * Releases only the image downloads; a second call finds di null and does nothing.
	 */
	public void destroy() {
		if (di != null) {
			for (int i = 0; i < di.length; i++) {
				if (di[i] != null) {
					di[i].destroy();
					di[i] = null;
				}
			}
			di = null;
		}
	}

	/**
	 * With waitSwitch 3, the wait action keeps looping until it reaches its last frame at least
	 * 3000 ms after the last switch. It then switches to FLAG_WAIT1, which the base class plays
	 * once without looping; at its last frame it switches back. Each return skips super.doing, so
	 * no frame advances on a switching tick.
	 */
	public void doing() {
		if (!pause && actions[actionIndex].doubleWait && !controlByServer) {
			if (flag == 0) {
				if (player.isLastFrame()
						&& System.currentTimeMillis() - time > vo.waitSwitch
								* 1000) {
					time = System.currentTimeMillis();
					setFlag(FLAG_WAIT1);
					return;
				}
			} else if (flag == 1) {
				if (player.isLastFrame()) {
					setFlag(FLAG_WAIT);
					return;
				}
			}
		}
		super.doing();
	}

	/**
	 * Scaling about (x, y) grows or shrinks the sprite around its anchor; save and restore keep
	 * the scale out of later drawing on the same canvas.
	 */
	public void draw(Graphics g, AnimiPlayer ap, int x, int y, byte direct,
			int cX, Paint pain) {
		if (scale == 1) {
			super.draw(g, ap, x, y, direct, cX, pain);
		} else {
			Canvas canvas = g.getCanvas();
			canvas.save();
			canvas.scale(scale, scale, x, y);
			super.draw(g, ap, x, y, direct, cX, pain);
			canvas.restore();
		}
	}

	/**
	 * The skill flags 17 and 18 reuse the close and long attack actions. FLAG_HIT, FLAG_MISS,
	 * FLAG_EXPAND and any other unmapped flag return -1.
	 */
	public int getRealAction(byte flag) {
		switch (flag) {
		case FLAG_WAIT:
			return actions[actionIndex].actionWait;
		case FLAG_WAIT1:
			return actions[actionIndex].actionWait1;
		case FLAG_WALK:
			return actions[actionIndex].actionWalk;
		case FLAG_HURT:
			return actions[actionIndex].actionHurt;
		case FLAG_DEAD:
			return actions[actionIndex].actionDead;
		case FLAG_ATTACK_CLOSE:
			return actions[actionIndex].actionAttackClose;
		case FLAG_ATTACK_LONG:
			return actions[actionIndex].actionAttackLong;
		case FLAG_FADE:
			return actions[actionIndex].actionFade;
		case FLAG_ATTACK_LONG_DOUBLE:
			return actions[actionIndex].actionAttackLongDouble;
		case FLAG_ATTACK_LONG_FIRE:
			return actions[actionIndex].actionAttackLongFire;
		case FLAG_ATTACK_POISON:
			return actions[actionIndex].actionAttackPoison;
		case FLAG_ANGRY:
			return actions[actionIndex].actionAngry;
		case FLAG_FAINT:
			return actions[actionIndex].actionFaint;
		case FLAG_CALL:
			return actions[actionIndex].actionCall;
		case FLAG_FIRE_SIGLE:
			return actions[actionIndex].actionAttackClose;
		case FLAG_MULTIPLAYER_FIRE:
			return actions[actionIndex].actionAttackLong;
		case FLAG_CURE:
			return actions[actionIndex].actionCure;
		}
		return -1;
	}

	/**
	 * setFlag ignores calls while player is null, so FLAG_WAIT is applied only after the player
	 * exists; because flag starts at -1, this first call always takes effect.
	 */
	public void init() {
		if (vo.newAnimi) {
			player = new AnimiPlayer(da2.getAnimi());
		} else {
			player = new AnimiPlayer(da.getAnimi());
		}
		for (int i = 0; i < diCount; i++)
			player.setImage(i, di[i].getImg());
		setFlag(FLAG_WAIT);
	}

	public boolean isDoubleWait() {
		return actions[actionIndex].doubleWait;
	}

	/**
	 * Returns false at the first image not yet downloaded; otherwise the animation download
	 * decides.
	 */
	public boolean isDownloaded() {
		boolean downloaded = false;
		for (int i = 0; i < diCount; i++) {
			if (!di[i].isDownloaded())
				return downloaded;
		}
		downloaded = vo.newAnimi ? da2.isDownloaded() : da.isDownloaded();
		return downloaded;
	}

	public void setActionIndex(byte actionIndex) {
		this.actionIndex = actionIndex;
	}

	/**
	 * Type 7 rebuilds its table on every call, so a change in hp picks the matching layout.
	 * Repeating the current flag does not restart its action, and with no player yet the flag is
	 * not even stored.
	 */
	public void setFlag(byte flag) {
		switch (vo.animiType) {
		case 7:
			initActions();
			break;
		}
		if (this.flag != flag) {
			if (player != null) {
				this.flag = flag;
				player.setCurrentAction(getRealAction(flag));
				setDuration();
			}
		}
	}

	public void setWaitControlToServer(boolean controlByServer) {
		this.controlByServer = controlByServer;
	}

}

/*
 * Handles a battle timeout: the constructor silences battle sounds, stops the roles and the power
 * attack, and closes the connection pool when the timeout is the local player's. The overridden
 * hooks then decide where play goes. doCancel tears the battle down and returns either to the
 * welcome screen or to a room flag, gotoCitySquare resets the game flag to 0, and gotoPve rebuilds
 * roles and elements from a packet. doingPve is a step machine meant to be called repeatedly until
 * it returns true, once resources are loaded and battle state is reset.
 */
package com.evrabex.game.battle;

import com.dorvafen.platform.R;
import com.evrabex.MainController;
import com.evrabex.adapter.Debug;
import com.evrabex.data.room.ElementVo;
import com.evrabex.data.room.GamePlayerVo;
import com.evrabex.game.GameController;
import com.evrabex.game.battle.effect.Effects;
import com.evrabex.game.battle.element.ElementRole;
import com.evrabex.game.battle.element.Elements;
import com.evrabex.game.battle.map.BattleMap;
import com.evrabex.game.battle.monitor.waiting.WaitingNewRound;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.BattleRoles;
import com.evrabex.game.battle.role.HeroRole;
import com.evrabex.game.battle.skill.BattleSkills;
import com.evrabex.game.battle.task.Tasks;
import com.evrabex.net.ConnPool;
import com.evrabex.net.Packet;
import com.evrabex.resource.SoundManager;
import com.evrabex.welcome.WelcomeController;
import com.evrabex.window.TimeoutActivity;

import java.util.ArrayList;

public class BattleTimeout extends TimeoutActivity {
	private BattleController battle;
	/**
	 * True when the timeout belongs to the local player; it chooses the exit path in doCancel.
	 */
	private boolean meTimeout;
	/**
	 * Progress of doingPve, from 0 up to 6; it starts at 0 by Java default.
	 */
	private int step;

	public BattleTimeout(BattleController battle, boolean me) {
		this.battle = battle;
		this.meTimeout = me;
		SoundManager.getInstance().stopEffect(R.raw.sfx_103);
		SoundManager.getInstance().stopEffect(R.raw.sfx_304);
		BattleRoles.getInstance().stop();
		battle.stopSound();
		if (battle.getPowerAttack() != null) {
			battle.getPowerAttack().stop();
		}
		if (me) {
			ConnPool.close();
		}
		Debug.d("GameTimeout.....");
	}

	@Override
	protected void doCancel() {
		Debug.w("GameOver.game timeout and resume room");
		BattleRoles.getInstance().destroy();
		Tasks.getInstance().clear();
		BattleController.getInstance().clean();
		BattleController.getInstance().destroy();
		destroy();
		// A local timeout drops the whole game and goes back to the welcome screen; otherwise the
		// room is resumed with flag 2 when battleType is 1 and flag 3 for any other type.
		if (meTimeout) {
			GameController.getInstance().destroy();
			MainController.getInstance().resume(WelcomeController.getInstance());
		} else {
			if (BattleMap.battleType == 1) {
				GameController.getInstance().resumeFlag((byte) 2);
			} else {
				GameController.getInstance().resumeFlag((byte) 3);
			}
		}
	}

	@Override
	protected boolean doingPve() {
		// Each call does at most one step and returns false, so true comes at the earliest on the
		// seventh call. Steps 0, 2 and 3 return without advancing while any role or element is
		// still downloading, so the same step is retried on the next call.
		if (step == 0) {
			for (BattleRole role : BattleRoles.getInstance().getRoles()) {
				if (!role.getRoleAnimi().isDownloaded()) {
					return false;
				}
			}
			step++;
		} else if (step == 1) {
			for (BattleRole role : BattleRoles.getInstance().getRoles()) {
				role.getRoleAnimi().init();
				role.initDownload();
			}
			BattleRoles.getInstance().setInit(true);
			step++;
		} else if (step == 2) {
			for (BattleRole role : BattleRoles.getInstance().getRoles()) {
				if (!role.isDownloaded()) {
					return false;
				}
			}
			step++;
		} else if (step == 3) {
			for (ElementRole role : Elements.getInstance().getRoles()) {
				if (!role.isDownloaded()) {
					return false;
				}
			}
			step++;
		} else if (step == 4) {
			for (ElementRole role : Elements.getInstance().getRoles()) {
				role.init();
			}
			step++;
		} else if (step == 5) {
			// This local variable shadows the field and reads the singleton instead.
			BattleController battle = BattleController.getInstance();
			battle.getPowerAttack().setRole(HeroRole.getInstance());
			BattleSkills.getInstance().clear();
			battle.setMonitor(new WaitingNewRound(battle));
			battle.getPowerAttack().init();
			Effects.getInstance().destroySpecialEffects();
			Effects.getInstance().destroyTopEffects();
			battle.showPanel = false;
			// gotoPve sets this flag, so roles and elements stay hidden until the reload has
			// finished.
			battle.hideRolesAndElements = false;
			battle.startSound();
			step++;
		} else {
			return true;
		}
		return false;
	}

	@Override
	protected void gotoCitySquare() {
		BattleController.getInstance().clean();
		BattleController.getInstance().destroy();
		destroy();
		GameController.getInstance().initFlag((byte) 0);
	}

	@Override
	protected void gotoPve(Packet p) {
		// Old roles and elements are discarded before the new ones are decoded.
		BattleRoles.getInstance().destroy();
		Elements.getInstance().clear();
		ArrayList<GamePlayerVo> players = new ArrayList<>();
		// The packet is read strictly in order: a player count byte, that many players, then an
		// element count byte and that many elements.
		byte playerCount = p.decodeByte();
		for (int i = 0; i < playerCount; i++) {
			GamePlayerVo vo = new GamePlayerVo(p);
			players.add(vo);
		}
		BattleRoles.getInstance().initRoles(players, BattleController.getInstance().getMap());
		for (BattleRole role : BattleRoles.getInstance().getRoles()) {
			if (role.getPetAnimi() != null) {
				role.getPetAnimi().init();
			}
		}
		byte elementCount = p.decodeByte();
		for (int i = 0; i < elementCount; i++) {
			ElementRole e = ElementRole.create(new ElementVo(p));
			Elements.getInstance().add(e);
		}
		BattleController.getInstance().hideRolesAndElements = true;
	}

	@Override
	protected void retryConnect() {
		// Pending tasks are cleared before the base class retries.
		Tasks.getInstance().clear();
		super.retryConnect();
	}
}

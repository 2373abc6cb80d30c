/*
 * Battle role backed by a GamePlayerVo: each stat getter reads a field of that object and setHp
 * and setAnger write back into it, so anything else holding the same object sees these changes.
 */
package com.evrabex.game.battle.role;

import com.evrabex.data.room.GamePlayerVo;
import com.evrabex.game.battle.map.BattleMap;
import com.evrabex.game.battle.role.command.StandCommand;
import com.evrabex.resource.roleanimi.MonsterAnimi;

public class SoldierRole extends BattleRole {

	protected GamePlayerVo player;

	/**
	 * Starts standing at the player's stored position, with drawHp equal to the real HP; a player
	 * with no HP left is created already dead, finished dying and hidden.
	 */
	public SoldierRole(BattleMap map, GamePlayerVo player, short angle) {
		super(map, player.x, player.y, true);
		this.roleAnimi = new MonsterAnimi(player);
		this.player = player;
		this.setCommand(new StandCommand(this));
		this.setAngle(angle);
		drawHp = this.getHp();
		if (this.getHp() <= 0) {
			setDead(true);
			setDeadOver(true);
			setVisible(false);
		}
	}

	@Override
	public int getAnger() {
		return player.anger;
	}

	@Override
	public int getAngerMax() {
		return player.angerMax;
	}

	@Override
	public int getHeight() {
		return player.height;
	}

	@Override
	public int getHp() {
		return player.hp;
	}

	@Override
	public int getHpMax() {
		return player.hpMax;
	}

	@Override
	public int getID() {
		return player.rid;
	}

	@Override
	public byte getMapID() {
		return player.mapID;
	}

	@Override
	public String getName() {
		return player.name;
	}

	@Override
	public GamePlayerVo getPlayer() {
		return player;
	}

	@Override
	public byte getTeamID() {
		return player.teamID;
	}

	@Override
	public byte getVipLevel() {
		return (byte) player.vipLevel;
	}

	@Override
	public int getWidth() {
		return player.width;
	}

	@Override
	public void setAnger(short anger) {
		player.anger = anger;
	}

	@Override
	public void setHp(int hp) {
		player.hp = hp;
	}

}

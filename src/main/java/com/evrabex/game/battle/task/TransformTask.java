/*
 * Swaps one role for another on the map. The packet gives the hidden role's map id, the shown
 * role's map id, a position, anger and HP. Once the hidden role's command can be interrupted, that
 * role is hidden and the other is shown with those values.
 */
package com.evrabex.game.battle.task;

import com.evrabex.common.Point;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.BattleRoles;
import com.evrabex.net.Packet;

public class TransformTask extends Task {

	private byte hideID;
	private byte showID;
	private Point point;
	private short anger;
	private int life;

	public TransformTask(Packet in) {
		hideID = in.decodeByte();
		showID = in.decodeByte();
		point = new Point(in.decodeShort(), in.decodeShort());
		anger = in.decodeShort();
		life = in.decodeInt();
	}

	@Override
	public boolean doTask() {
		BattleRole hide = BattleRoles.getInstance().getByMapID(hideID);
		if (!hide.getCommand().canBreak()) {
			return false;
		}
		BattleRole show = BattleRoles.getInstance().getByMapID(showID);
		hide.setVisible(false);
		show.setVisible(true);
		show.setAnger(anger);
		show.setMapX(point.x);
		show.setMapY(point.y);
		show.setHp(life);
		return true;
	}

	@Override
	public int getMonitorFlag() {
		return 32768;
	}
}

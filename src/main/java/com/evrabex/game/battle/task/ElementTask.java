/*
 * Applies a state change to a map element as a small step machine driven by repeated doTask calls.
 * Most elements are updated at once through setElementType. An element whose image id is 5 instead
 * pans the camera to the eclipse point, waits for the camera check and removes the element. It
 * then holds the queue a further 800 ms. step, check and time carry progress between calls.
 */
package com.evrabex.game.battle.task;

import com.evrabex.adapter.Debug;
import com.evrabex.game.battle.BattleController;
import com.evrabex.game.battle.CheckCamera;
import com.evrabex.game.battle.element.ElementRole;
import com.evrabex.game.battle.element.Elements;
import com.evrabex.game.battle.map.MapDesc;
import com.evrabex.game.battle.role.BattleRoles;

public class ElementTask extends Task {

	private int elementid;
	private byte status;
	private short x;
	private short y;
	private int step;
	private CheckCamera check;
	private long time;

	public ElementTask(int elementid, byte status, short x, short y) {
		this.elementid = elementid;
		this.status = status;
		this.x = x;
		this.y = y;
		Debug.d("ElementTask...id = ", elementid, ", status = " + status);
	}

	@Override
	public boolean doTask() {
		if (step == 0) {
			// Nothing starts while a blocking dialog is up; step stays 0, so the check repeats on
			// the next pass.
			if (BattleRoles.getInstance().hasBlockDialog()) {
				Debug.d("ElementTask.doTask...block dialog");
				return false;
			}
			Debug.d("ElementTask.doTask: status = " + status + ",x="
					+ x + ",y=" + y);
			ElementRole er = Elements.getInstance().getRole(
					elementid);
			if (er.getElement().imgid == 5) {
				BattleController.getInstance().getMap()
						.moveCamera(MapDesc.eclipseX, MapDesc.eclipseY, (byte) -1);
				check = new CheckCamera(500);
				step++;
			} else {
				// status, x and y are used only here; the removal path ignores them.
				Elements.getInstance().setElementType(elementid, status, x, y);
				return true;
			}
		} else if (step == 1) {
			if (check.check()) {
				ElementRole er = Elements.getInstance().getRole(
						elementid);
				Debug.d("ElementTask.remove....elementid = ", elementid);
				Elements.getInstance().remove(er);
				time = System.currentTimeMillis();
				step++;
			}
		} else if (step == 2) {
			// Measured from the moment of removal, so the task ends on the first call more than
			// 800 ms later.
			if (System.currentTimeMillis() - time > 800) {
				return true;
			}
		}
		return false;
	}

	@Override
	public int getMonitorFlag() {
		ElementRole er = Elements.getInstance().getRole(
				elementid);
		// Elements of type 8 get flag 2, which Tasks runs only while the monitor's flag has that
		// bit set; a missing element falls back to the ungated value.
		if (er != null
				&& er.getElement().elementType == 8) {
			return 2;
		}
		return 32768;
	}
}

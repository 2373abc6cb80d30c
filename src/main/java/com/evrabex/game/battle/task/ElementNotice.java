/*
 * Renames a map element: the id and new name are read from the packet at construction and written
 * onto the element's role on the first run, which always finishes.
 */
package com.evrabex.game.battle.task;

import com.evrabex.game.battle.element.ElementRole;
import com.evrabex.game.battle.element.Elements;
import com.evrabex.net.Packet;

public class ElementNotice extends Task {

	private int elementid;
	private String name;

	public ElementNotice(Packet in) {
		elementid = in.getId();
		name = in.decodeString();
	}

	@Override
	public boolean doTask() {
		ElementRole er = Elements.getInstance().getRole(
				elementid);
		er.name = name;
		return true;
	}

	@Override
	public int getMonitorFlag() {
		return 32768;
	}
}

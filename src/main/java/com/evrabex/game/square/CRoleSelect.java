/*
 * Pop-up box that wraps a RoleSelectShow and forwards doing, drawing, pointer input and
 * destruction to it. It turns the list's events into its own events, with itself as the source.
 * Event 0 first copies the chosen id and name into public fields and then reports EventResult(0).
 * Event 1 is passed on as EventResult(1) with nothing copied.
 */
package com.evrabex.game.square;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.game.user.show.rolelist.RoleSelectShow;
import com.evrabex.game.user.show.rolelist.data.ListData;
import com.evrabex.window.control.popbox.PopBox;

import javax.microedition.lcdui.Graphics;

public class CRoleSelect extends PopBox implements IEventCallback {

	private RoleSelectShow roleSelectShow;
	/**
	 * Stays -1, and selectName stays "", until the list sends event 0.
	 */
	public int selectId = -1;
	public String selectName = "";

	public CRoleSelect(byte type, ListData listData) {
		roleSelectShow = new RoleSelectShow(type, listData);
		// init() runs before this box registers as the list's callback.
		this.roleSelectShow.init();
		this.roleSelectShow.setIEventCallback(this);
	}

	public CRoleSelect(ListData listData) {
		// Type 0 is the default passed to RoleSelectShow.
		this((byte) 0, listData);
	}

	@Override
	public void destroy() {
		super.destroy();
		roleSelectShow.destroy();
	}

	@Override
	public void doing() {
		roleSelectShow.doing();
	}

	@Override
	public void draw(Graphics g) {
		// The PopBox base is drawn first, so the list appears on top of it.
		super.draw(g);
		roleSelectShow.draw(g);
	}

	@Override
	public void eventCallback(EventResult result, Object obj) {
		// Events from any other source are ignored.
		if (obj == roleSelectShow) {
			if (result.event == 0) {
				selectId = roleSelectShow.selectId;
				selectName = roleSelectShow.selectName;
				if (eventCallback != null) {
					eventCallback.eventCallback(new EventResult(0), this);
				}
			} else if (result.event == 1) {
				if (eventCallback != null) {
					eventCallback.eventCallback(new EventResult(1), this);
				}
			}
		}
	}

	public RoleSelectShow getRoleSelectShow() {
		return roleSelectShow;
	}

	@Override
	public void pointerDragged(int x, int y) {
		roleSelectShow.pointerDragged(x, y);
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		roleSelectShow.pointerPressed(x, y);
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		roleSelectShow.pointerReleased(x, y);
	}
}

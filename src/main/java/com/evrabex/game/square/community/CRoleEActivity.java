/*
 * Popup that shows another role's details only after their relation is known. The constructor
 * requests the relation and registers the popup with CRelation, and doing polls CRelation. When
 * CRelation reports event 0, a CRoleEShow is built with that relation. Event 0 from the show
 * discards it and asks again, so the panel is rebuilt with the new relation, and event 1 closes
 * the popup.
 */
package com.evrabex.game.square.community;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.citysuqare.RDetData;
import com.evrabex.window.control.popbox.PopBox;

import javax.microedition.lcdui.Graphics;

public class CRoleEActivity extends PopBox implements IEventCallback {

	private CRoleEShow equipShow;
	private RDetData roleData;
	private byte type;
	private byte current_state;

	public CRoleEActivity(int x, int y, RDetData roleData) {
		this.roleData = roleData;
		this.tempX = x;
		this.tempY = y;
		type = 0;
		setBoxRectangle(x, y, 405, 372);
		CRelation.getInstance().reqRelation(roleData.id);
		CRelation.getInstance().setIEventCallback(this);
	}

	public CRoleEActivity(int x, int y, RDetData roleData, byte current_state) {
		this(x, y, roleData);
		// Set after the request is sent; this works because current_state is read only when the
		// reply arrives in eventCallback.
		this.current_state = current_state;
	}

	/**
	 * Kept because the CRoleEShow is created later, in eventCallback, at the popup position.
	 */
	private int tempX, tempY;

	@Override
	public void back() {
		destroy();
	}

	@Override
	public void destroy() {
		super.destroy();
		// Unregisters from the shared CRelation so a later reply is not delivered to this closed
		// popup.
		CRelation.getInstance().setIEventCallback(null);
		if (equipShow != null) {
			equipShow.destroy();
			equipShow = null;
		}
	}

	@Override
	public void doing() {
		if (equipShow != null) {
			equipShow.doing();
		}

		CRelation.getInstance().doing();
	}

	@Override
	public void draw(Graphics g) {
		super.draw(g);
		if (equipShow != null) {
			equipShow.draw(g);
		}
	}

	@Override
	public void eventCallback(EventResult eventResult, Object obj) {
		if (obj == equipShow) {
			if (eventResult.event == 0) {
				// 重新查询关系，结果返回后再重建界面
				equipShow.destroy();
				equipShow = null;
				CRelation.getInstance().reqRelation(roleData.id);
				CRelation.getInstance().setIEventCallback(this);
			} else if (eventResult.event == 1) {
				destroy();
			}
		} else if (obj == CRelation.getInstance()) {
			if (eventResult.event == 0) {
				equipShow = new CRoleEShow(tempX, tempY, roleData, CRelation
						.getInstance().getCurRelation(), activity);
				// State 1 builds the panel without buttons.
				if (current_state == 1) {
					equipShow.setIsNoButton(true);
				}
				equipShow.init(true);
				equipShow.setEventCallback(this);
			}
		}
	}

	@Override
	public void pointerDragged(int x, int y) {
		if (equipShow != null) {
			equipShow.pointerDragged(x, y);
		}
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		if (equipShow != null) {
			equipShow.pointerPressed(x, y);
		}
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		super.pointerReleased(x, y);
		if (equipShow != null) {
			equipShow.pointerReleased(x, y);
		}
	}

	@Override
	public void resume() {
		if (equipShow != null) {
			equipShow.resume();
		}

	}

	public void setType(byte type) {
		this.type = type;
	}
}

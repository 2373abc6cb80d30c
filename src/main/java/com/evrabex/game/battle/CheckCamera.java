/*
 * Polled until the automatic camera has finished, which counts once the map target is on screen or
 * timeout milliseconds have passed since construction. If a dialog was given, it is then attached
 * to the role, and check() keeps returning false until that dialog is gone or over.
 */
package com.evrabex.game.battle;

import com.evrabex.game.battle.map.BattleMap;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.dialog.RoleDialog;

/**
 * 检测自动镜头是否结束，必要时显示角色对话框
 * */
public class CheckCamera {

	private BattleMap map;
	private boolean showDialog;
	private long time;
	private int timeout;
	private RoleDialog dialog;
	private BattleRole role;

	public CheckCamera(int timeout) {
		this(timeout, null, null);
	}

	public CheckCamera(int timeout, BattleRole role, RoleDialog dialog) {
		time = System.currentTimeMillis();
		map = BattleController.getInstance().getMap();
		this.timeout = timeout;
		this.dialog = dialog;
		this.role = role;
	}

	public boolean check() {
		if (showDialog) {
			return role.getDialog() == null || role.getDialog().isOver();
		}
		if (map.targetIsInScreen()
				|| System.currentTimeMillis() - time > timeout) {
			if (dialog == null) {
				return true;
			}
			// Requires a non-null role whenever a dialog is passed.
			role.setDialog(dialog);
			showDialog = true;
		}
		return false;
	}

}

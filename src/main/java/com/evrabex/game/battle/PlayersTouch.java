/*
 * Makes the top-bar portraits of players tappable. init() lays out one rect per role shown in the
 * VS bar and keeps those of players in two parallel lists. A press followed by a release on a
 * selected rect opens a ViewPlayer activity for that role. Pressing, dragging and releasing also
 * copy the rect's selection onto the role's vsSelected flag.
 */
package com.evrabex.game.battle;

import com.dorvafen.platform.R;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.BattleRoles;
import com.evrabex.game.battle.role.PlayerRole;
import com.evrabex.resource.SoundManager;
import com.evrabex.tool.TouchRect;

import java.util.ArrayList;

/**
 * 点击角色对位置查看玩家的按钮
 * */
public class PlayersTouch {
	private BattleController battle;
	private ArrayList<BattleRole> arrayRoles;
	private ArrayList<TouchRect> arrayTouchs;

	public PlayersTouch(BattleController battle) {
		this.battle = battle;
		arrayRoles = new ArrayList<BattleRole>();
		arrayTouchs = new ArrayList<TouchRect>();
		init();
	}

	public void init() {
		arrayRoles.clear();
		arrayTouchs.clear();
		// Enemies are spaced 149 apart when the battle type is 0, else 102; allies are always 102
		// apart.
		int s = battle.getBattleType() == 0 ? 149 : 102;
		// Allies extend leftwards from the wind centre and enemies rightwards. With a centre of
		// 400, the first ally is at 239 and the first enemy at 457.
		int lx = battle.getWindCX() - 57 - 104;// 左边第一个
		int rx = battle.getWindCX() + 57; // 右边第一个
		TouchRect tr;
		for (BattleRole r : BattleRoles.getInstance().getRoles()) {
			if (r.showVS()) {
				// 分左右
				if (r.isEnemy()) {
					tr = new TouchRect(rx, 0, 102, 55, 1.0f);
					rx += s;
				} else {
					tr = new TouchRect(lx, 0, 102, 55, 1.0f);
					lx -= 102;
				}
				// Rects are built for every shown role so the spacing stays right, but only player
				// roles keep theirs, at the same index in both lists.
				if (r instanceof PlayerRole) {
					arrayRoles.add(r);
					arrayTouchs.add(tr);
				}
			}
		}
	}

	public boolean pointerDragged(int x, int y) {
		boolean b = false;
		for (int i = 0; i < arrayRoles.size(); i++) {
			if (arrayTouchs.get(i).pointerDragged(x, y)) {
				arrayRoles.get(i).setVsSelected(
						arrayTouchs.get(i).isSelected());
				b = true;
				break;
			}
		}
		return b;
	}

	public boolean pointerPressed(int x, int y) {
		boolean b = false;
		// The first rect that takes the event wins, and the loop stops there.
		for (int i = 0; i < arrayRoles.size(); i++) {
			if (arrayTouchs.get(i).pointerPressed(x, y)) {
				arrayRoles.get(i).setVsSelected(true);
				SoundManager.getInstance().playEffect(R.raw.sfx_001);
				b = true;
				break;
			}
		}
		return b;
	}

	public boolean pointerReleased(int x, int y) {
		boolean b = false;
		for (int i = 0; i < arrayRoles.size(); i++) {
			if (arrayTouchs.get(i).pointerReleased(x, y)) {
				arrayRoles.get(i).setVsSelected(
						arrayTouchs.get(i).isSelected());
				if (arrayTouchs.get(i).isSelected()) {
					battle.setActivity(new ViewPlayer(battle, arrayRoles
							.get(i)));
				}
				b = true;
				break;
			}
		}
		return b;
	}

}

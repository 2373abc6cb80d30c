/*
 * Holds a battle role's temporary states: a buff list with at most one buff per type, plus hurt,
 * ice and faint flags that each own an animation. The setters start a state and load its
 * animation, doing advances those animations once per call, and draw and drawUpper render them.
 * destroy clears all of it.
 */
package com.evrabex.game.battle.role;

import android.graphics.Canvas;

import com.evrabex.game.battle.skill.SkillRes;
import com.evrabex.resource.animi.AnimiPlayer;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;

public class StateBuff {

	private BattleRole role;

	private ArrayList<Buff> buffs;

	private boolean hurt;
	private AnimiPlayer animiHurt;

	private int hurtTick;
	private boolean lockAngle;

	private boolean ice;
	private byte iceTick;
	private AnimiPlayer animiIce;
	private AnimiPlayer animiIceFrozen;

	private boolean faint;
	private AnimiPlayer animiFaint;

	public StateBuff(BattleRole role) {
		this.role = role;
		buffs = new ArrayList<>();
	}

	private void destroyFaint() {
		animiFaint = null;
		faint = false;
	}

	private void destroyIce() {
		ice = false;
		animiIce = null;
		animiIceFrozen = null;
	}

	/**
	 * A buff whose type is already present is dropped, keeping the first one.
	 */
	public void addBuff(Buff buff) {
		boolean add = true;
		for (Buff b : buffs) {
			if (buff.buffType == b.buffType) {
				add = false;
				break;
			}
		}
		if (add) {
			buffs.add(buff);
		}
	}

	public void destroy() {
		// Walks backward so removals don't shift the remaining indices, taking each buff out of
		// the list before destroying it.
		for (int i = buffs.size() - 1; i >= 0; i--) {
			Buff b = buffs.get(i);
			buffs.remove(i);
			b.destroy();
		}
		destroyFaint();
		destroyIce();
		hurt = false;
	}

	public void doing() {
		if (hurt) {
			// The hurt animation plays once; after its last frame the state ends by itself.
			if (animiHurt.isLastFrame()) {
				hurt = false;
				animiHurt = null;
			} else {
				animiHurt.nextFrame(false);
			}
		}
		if (ice) {
			// iceTick stops at 15, after which isIceOver reports true while ice stays set.
			if (iceTick < 15) {
				iceTick++;
			}
			animiIceFrozen.nextFrame(false);
		}
		if(faint){
			animiFaint.nextFrame(true);
		}
	}

	public boolean draw(Graphics g) {
		// Draws the role in its ice or hurt pose and returns true, ice taking precedence; the hurt
		// pose is scaled around the role's screen position inside save/restore so the scale
		// doesn't reach later drawing. Returns false when neither state applies.
		boolean result = false;
		if (ice) {
			role.getRoleAnimi().draw(g, animiIce, role.getScreenX(), role.getScreenY(), role.getDirect(), role.getAngle(), null);
			role.getRoleAnimi().draw(g, animiIceFrozen, role.getScreenX(), role.getScreenY() - role.getHeight() / 2, (byte) 0, role.getAngle(), null);
			if(role.getPetAnimi() != null){
				role.getPetAnimi().draw(g, role.getScreenX() + role.getPetAnimi().centerPetX - role.getMapX(), role.getScreenY() - 50, role.getPetAnimi().petDirect, 0, null);
			}
			result = true;
		} else if (hurt) {
			Canvas c = g.getCanvas();
			c.save();
			c.scale(role.getScale(), role.getScale(), role.getScreenX(), role.getScreenY());
			role.getRoleAnimi().draw(g, animiHurt, role.getScreenX(), role.getScreenY(), role.getDirect(), role.getAngle(), null);
			if(role.getPetAnimi() != null){ 
				role.getPetAnimi().draw(g,role.getScreenX() + role.getPetAnimi().centerPetX - role.getMapX() , role.getScreenY() - 50, role.getPetAnimi().petDirect, 0, null);
			}
			c.restore();
			result = true;
		}
		return result;
	}
	
	public void drawUpper(Graphics g){
		// Draws the faint animation 10 below the role's top edge, above its head.
		if(faint){
			animiFaint.draw(g, role.getScreenX(), role.getScreenY() - role.getHeight() + 10, false, role.getAngle());
		}
	}

	public ArrayList<Buff> getBuffs() {
		return buffs;
	}

	public boolean isHurt() {
		return hurt;
	}

	public boolean isIce() {
		return ice;
	}

	public boolean isIceOver() {
		return ice && iceTick >= 15;
	}

	public boolean isLockAngle() {
		return lockAngle;
	}

	public void removeBuff(byte buffId) {
		for (int i = 0; i < buffs.size(); i++) {
			if (buffs.get(i).buffType == buffId) {
				Buff b = buffs.get(i);
				buffs.remove(i);
				b.destroy();
			}
		}
	}

	public void setFaint(boolean faint) {
		// Each call with true loads a fresh animation, restarting it.
		if(faint){
			animiFaint = new AnimiPlayer(SkillRes.getInstance().getAnimi("xuanyun.ani"));
			animiFaint.setImage(SkillRes.getInstance().getImage("xuanyun.png"));
			this.faint = faint;
		} else{
			destroyFaint();
		}
	}
	
	public void setHurt() {
		// Starts the hurt pose from a copy of the role's animation 3 and sets the pet to the
		// matching flag.
		hurt = true;
		animiHurt = role.getRoleAnimi().getAnimiPlayerCopy((byte) 3);
		if(role.getPetAnimi() != null){
			role.getPetAnimi().setFlag((byte) 3); // 宠物帧数发生改变
		}
	}
	public void setHurt(int hurtTime) {
		hurt = true;
		animiHurt = role.getRoleAnimi().getAnimiPlayerCopy((byte) 3);
		if(role.getPetAnimi() != null){
			role.getPetAnimi().setFlag((byte) 3); // 宠物帧数发生改变
		}
	}

	public void setIce(boolean ice) {
		// Freezes the role in a copy of its animation 0 under the ice overlay and restarts the
		// 15-tick count.
		if (ice) {
			this.ice = ice;
			animiIce = role.getRoleAnimi().getAnimiPlayerCopy((byte) 0);
			animiIceFrozen = new AnimiPlayer(SkillRes.getInstance().getAnimi("icefrozen.ani"));
			animiIceFrozen.setImage(SkillRes.getInstance().getImage("icefrozen.png"));
			iceTick = 0;
		} else {
			destroyIce();
		}
	}

	public void setLockAngle(boolean lockAngle) {
		this.lockAngle = lockAngle;
	}

}

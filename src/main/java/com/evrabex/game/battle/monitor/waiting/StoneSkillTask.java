/*
 * Plays a falling-stone attack at a map point and damages the listed targets. The constructor
 * reads the point, the target count and one ID and value pair per target, then queues the stone
 * animation and image downloads. doTask moves the camera to the point and waits for it to settle
 * and for both downloads. It gives the stone element a FadeCommand, plays the animation there and
 * applies faint, hurt and damage near its end. Once effects finish it checks deaths, and it ends
 * when roles can break.
 */
package com.evrabex.game.battle.monitor.waiting;

import com.evrabex.adapter.Debug;
import com.evrabex.common.DoingManager;
import com.evrabex.game.battle.BattleController;
import com.evrabex.game.battle.CheckCamera;
import com.evrabex.game.battle.effect.Effects;
import com.evrabex.game.battle.effect.SpecialEffect;
import com.evrabex.game.battle.element.ElementRole;
import com.evrabex.game.battle.element.Elements;
import com.evrabex.game.battle.element.FadeCommand;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.BattleRoles;
import com.evrabex.game.battle.role.effect.RoleDamage;
import com.evrabex.game.battle.role.effect.RoleEffect;
import com.evrabex.game.battle.task.Task;
import com.evrabex.net.Packet;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.resource.download.DownloadAnimi;
import com.evrabex.resource.download.DownloadImage;

/**
 * 落石技能
 */
public class StoneSkillTask extends Task {
	
	private byte step;
	
	/**
	 * Sets the length of both target arrays; they are filled in the same order, so index i pairs
	 * an ID with its value.
	 */
	private byte targetCount;
	private short mapX,mapY;
	private int[] targetRolesID;
	private int[] targetDamages;
	private CheckCamera check;
	private AnimiPlayer apstone;
	
	private SpecialEffect se;
	
	private DownloadAnimi downloadAnimi;
	private DownloadImage downloadImage;
	
	public StoneSkillTask(Packet packet){
		mapX = packet.decodeShort();
		mapY = packet.decodeShort();
		targetCount = packet.decodeByte();
		targetRolesID = new int[targetCount];
		targetDamages = new int[targetCount];
		for(int i=0; i<targetCount; i++){
			targetRolesID[i] = packet.decodeInt();
			targetDamages[i] = packet.decodeInt();
		}
		downloadAnimi = new DownloadAnimi((byte) 8, "luoshi.ani");
		DoingManager.getInstance().put(downloadAnimi);
		downloadImage = new DownloadImage(true, (byte) 8, "luoshi.png");
		DoingManager.getInstance().put(downloadImage);
	}

	@Override
	public void destroy() {
		if(downloadImage != null){
			downloadImage.destroy();
			downloadImage = null;
		}
	}
	
	@Override
	public boolean doTask() {
		Debug.d("StoneSkillTask.doTask....step = ",step);
		if(step == 0){
			BattleController.getInstance().getMap().moveCamera(mapX, mapY, (byte) -1);
			check = new CheckCamera(600);
			step++;
		}else if(step == 1){
			if(!check.check()) return false;
			if(!downloadImage.isDownloaded() || !downloadAnimi.isDownloaded()) return false;
			ElementRole stone = Elements.getInstance().getRole(-1);// 落石元素
			// The stone element gets its FadeCommand in the same call that the falling animation
			// is added.
			stone.setCommand(new FadeCommand(stone, false, true));

			// 绘制落石技能效果
			apstone = new AnimiPlayer(downloadAnimi.getAnimi(), downloadImage.getImg());
			apstone.setDuration(2);
			se = new SpecialEffect(mapX, mapY, apstone,0,false);
			Effects.getInstance().add(se);
			step++;
		}else if(step == 2){
			// Damage lands when the current frame is four short of the frame count, e.g. at frame
			// 16 of 20.
			if(apstone.getCurrentFrame() + 4 == apstone.getCurrentFrameCount()){
				for(byte i=0; i<targetCount; i++){
					int id = targetRolesID[i];
					BattleRole role = BattleRoles.getInstance().get(id);
					role.getStateBuff().setFaint(true);
					role.getStateBuff().setHurt();
					// The damage is the role's current HP minus the decoded value: HP 500 and a
					// value of 380 give 120 damage.
					RoleEffect effect = RoleDamage.create(role, role.getHp()-targetDamages[i]);
					role.getRoleEffects().add(effect);
				}
				step++;
			}
		}else if(step == 3){
			// Both the stone animation and all role effects must be over before deaths are
			// checked.
			if(se.isOver() && !BattleRoles.getInstance().hasEffect()){
				BattleRoles.getInstance().checkDead();
				step++;
			}
		}else if(step == 4){
			if(BattleRoles.getInstance().canBreak()){
				step++;
				return true;
			}
		}
		return false;
	}

	@Override
	public int getMonitorFlag() {
		return 2;
	}
}

/*
 * Plays a monster skill that hits one or more targets, built entirely from packet data. The packet
 * gives the targets' map IDs, an animation name and an indexed list of image names. doing() first
 * runs bigStep 0 to 3: face a lone target, frame the attacker, play the action's animation, move
 * the camera to the point from setXY and enable damage. After that, doingSword adds one effect per
 * target with a sound, and the skill destroys itself once every effect is over and no special
 * effects remain.
 */
package com.evrabex.game.battle.skill.monster;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.common.DoingManager;
import com.evrabex.common.Point;
import com.evrabex.game.battle.CheckCamera;
import com.evrabex.game.battle.effect.Effects;
import com.evrabex.game.battle.effect.SpecialEffect;
import com.evrabex.game.battle.monitor.ActionType;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.BattleRoles;
import com.evrabex.net.Packet;
import com.evrabex.resource.SoundManager;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.resource.download.DownloadAnimi;
import com.evrabex.resource.download.DownloadAnimi2;
import com.evrabex.resource.download.DownloadImage;

import javax.microedition.lcdui.Graphics;

public class CrowSkill extends DownloadSkill
{
	private int bigStep;
	private byte step;
	private byte targetCount;
	private DownloadImage[] images;
	private byte[] targetRolesMapID;
	private ActionType action;
	private SpecialEffect[] effects;
	private CheckCamera check;
	private boolean isPlayAct;

	public CrowSkill(ActionType at,BattleRole br,Packet packet){
		super(br,(byte)-2,(byte)-1);
		// The read order must match the packet layout: target count, that many map IDs, animation
		// name, image count, the image names, then the play-action flag.
		targetCount=packet.decodeByte();
		targetRolesMapID=packet.decodeBytes(targetCount);
		String animName=packet.decodeString();
		// A name ending in 'i' such as "x.ani" gets DownloadAnimi, and any other ending, such as
		// "x.ani2", gets DownloadAnimi2.
		if(animName.charAt(animName.length()-1)=='i'){
			da = new DownloadAnimi((byte)8,animName);
		}else{
			da = new DownloadAnimi2((byte)8,animName);
		}
		
		DoingManager.getInstance().put(da);
		byte imgCount=packet.decodeByte();
		images=new DownloadImage[imgCount];
		for(int i=0;i<imgCount;i++){
			String imgName=packet.decodeString();
			// An empty name leaves a null slot rather than shifting later images, so index j still
			// matches the image slot set in doingSword. destroy and isDownloaded skip null slots.
			if(imgName.length()>0){
				images[i]=new DownloadImage(true,(byte)8,imgName);
				DoingManager.getInstance().put(images[i]);
			}
		}
		Debug.i("CrowSkill...skillType = "+skillType+",count = "+targetCount);
		for(int i=0;i<targetCount;i++){
			Debug.i("CrowSkill...roleid = "+targetRolesMapID[i]);
		}
		action=at;
		isPlayAct=packet.decodeBoolean();
	}
	
	
	@Override
	public void destroy() {
		super.destroy();
		for(int i=0;i<images.length;i++){
			if(images[i]!=null){
				images[i].destroy();
				images[i]=null;
			}
		}
	}
	@Override
	public void doing() {
		if(bigStep==0){
			// Facing is only adjusted for a single target whose x differs from the attacker's.
			// With several targets the current direction is kept.
			if(targetCount==1){
				BattleRole br=BattleRoles.getInstance().getByMapID(targetRolesMapID[0]);
				if(br.getMapX()!=role.getMapX()){
					byte direct=0;
					if(br.getMapX()>role.getMapX()){
						direct=1;
					}
					role.setDirect(direct);
				}
			}
			role.getMap().moveCamera(role);
			check=new CheckCamera(600);
			bigStep++;
		}else if(bigStep==1){
			if(check.check()){
				role.getRoleAnimi().setFlag(action.getAnimiAction());
				bigStep++;
			}
		}else if(bigStep==2){
			if(role.getRoleAnimi().getPlayer().isLastFrame()){
				role.getRoleAnimi().setFlag((byte)0);
				// mapX/mapY here come from setXY, the target horizontally nearest the attacker.
				role.getMap().moveCamera(mapX, mapY, (byte)-1);
				check=new CheckCamera(600);
				bigStep++;
			}
		}else if(bigStep==3){
			if(check.check()){
				getMonitor().setCanDoDamageTask(true);
				bigStep++;
			}
		}else{
			doingSword();
		}
	}
	
	private void doingSword(){
		if(step==0){
			effects=new SpecialEffect[targetCount];
			for(int i=0;i<targetCount;i++){
				BattleRole br=BattleRoles.getInstance().getByMapID(targetRolesMapID[i]);
				AnimiPlayer player=new AnimiPlayer(da.getAnimi());
				for(int j=0;j<images.length;j++){
					if(images[j]!=null){
						player.setImage(j, images[j].getImg());
					}
				}
				player.setDuration(2);
				SpecialEffect se=createEffect(player, br);
				effects[i]=se;
				Effects.getInstance().add(se);
			}
			SoundManager.getInstance().playEffect(R.raw.sfx_308);
			step++;
		}else if(step==1){
			// Returns early while any target's effect is still running. Only after all are over
			// does it wait for the global special-effect list to empty before destroying.
			for(int i=0;i<targetCount;i++){
				SpecialEffect effect=effects[i];
				if(!effect.isOver()){
					return;
				}
				if(isPlayAct){
				}
			}
			if(Effects.getInstance().sizeOfSpecial()==0){
				destroy();
			}
		}
	}
	
	/**
	 * Linear scan by horizontal distance only. The first target seeds the minimum, and the strict
	 * < keeps the earlier one on ties. For br at x=100 and targets at 160, 40 and 140 (distances
	 * 60, 60 and 40), it returns the point at 140.
	 */
	private Point getNearest(BattleRole br,byte count,byte[] data){
		int i=0;
		Point point=new Point();
		for(int j=0;j<count;j++){
			BattleRole u=BattleRoles.getInstance().getByMapID(data[j]);
			if(Math.abs(u.getMapX() - br.getMapX()) < i || j==0){
				i = Math.abs(u.getMapX() - br.getMapX());
				point.x=u.getMapX();
				point.y=u.getMapY();
			}
		}
		return point;
	}
	
	private SpecialEffect createEffect(AnimiPlayer player,BattleRole br) {
		// The boolean argument is true when the target stands to the right of the attacker.
		SpecialEffect effect = new SpecialEffect(br, player, 0, br.getMapX() > role.getMapX(),true);
		return effect;
	}

	@Override
	public void draw(Graphics g) {
		
	}

	@Override
	public boolean isDownloaded() {
		boolean ok=true;
		for(int i=0;i<images.length;i++){
			if(images[i]!=null){
				if(!images[i].isDownloaded()){
					ok=false;
				}
			}
		}
		return super.isDownloaded() && ok;
	}
	@Override
	public void setXY() {
		//选取targetRolesMapID中离角色比较近的点,作为自己的位置;
		Point point=getNearest(role, targetCount, targetRolesMapID);
		mapX=point.x;
		mapY=point.y;
	}
}

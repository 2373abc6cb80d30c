/*
 * Plays a monster's ranged fire skill on several targets. The target positions and IDs, a list of
 * role IDs and the asset names are all read from the packet. doing() centres the camera between
 * the targets, then sets each target's animation flag to 8. When the first target reaches frame 5,
 * it places one fire effect at every target position and enables damage. It returns each target to
 * standing as its animation finishes, and destroys itself once all have finished and no special
 * effects remain.
 */
package com.evrabex.game.battle.skill.monster;

import com.dorvafen.platform.R;
import com.evrabex.common.DoingManager;
import com.evrabex.game.battle.CheckCamera;
import com.evrabex.game.battle.effect.Effects;
import com.evrabex.game.battle.effect.SpecialEffect;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.BattleRoles;
import com.evrabex.game.battle.role.command.StandCommand;
import com.evrabex.net.Packet;
import com.evrabex.resource.SoundManager;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.resource.download.DownloadAnimi;
import com.evrabex.resource.download.DownloadImage;

import javax.microedition.lcdui.Graphics;

public class MagicFireSkill extends DownloadSkill
{
	private byte step;
	private byte rolesCount;
	private byte[] rolesMapID;
	private byte targetCount;
	private short[] targetX;
	private short[] targetY;
	private byte[] targetRolesID;
	private CheckCamera check;
	private SpecialEffect[] effects;
	
	public MagicFireSkill(BattleRole br,Packet packet){
		super(br,(byte)-2,(byte)-1);
		targetCount=packet.decodeByte();
		targetX=new short[targetCount];
		targetY=new short[targetCount];
		targetRolesID=new byte[targetCount];
		// Each target record is read as short x, short y, then byte role ID.
		for(int i=0;i<targetCount;i++){
			targetX[i]=packet.decodeShort();
			targetY[i]=packet.decodeShort();
			targetRolesID[i]=packet.decodeByte();
		}
		rolesCount=packet.decodeByte();
		rolesMapID=packet.decodeBytes(rolesCount);
		String ani=packet.decodeString();
		String img=packet.decodeString();
		String img2=packet.decodeString();
		da = new DownloadAnimi((byte)8, ani);
		di = new DownloadImage(true,(byte)8,img);
		DoingManager.getInstance().put(da);
		DoingManager.getInstance().put(di);
		// The second image is optional. An empty name leaves di2 null, which isDownloaded treats
		// as ready and step 2 skips.
		if(img2.length()>0){
			di2 = new DownloadImage(true,(byte)8,img2);
			DoingManager.getInstance().put(di2);
		}
	}
	
	@Override
	public void doing() {
		if(step==0){
			int tmpX=0,tmpY=0;
			for(int i=0;i<targetCount;i++){
				tmpX+=targetX[i];
				tmpY+=targetY[i];
			}
			// The camera aims at the integer average of the target positions. Targets at (100,200)
			// and (300,240) give (200,220).
			int midX=tmpX/targetCount;
			int midY=tmpY/targetCount;
			map.moveCamera(midX, midY, (byte)-1);
			check=new CheckCamera(500);
			step++;
		}else if(step==1){
			if(check.check()){
				for(int i=0;i<targetCount;i++){
					BattleRole br=BattleRoles.getInstance().getByMapID(targetRolesID[i]);
					br.getRoleAnimi().setFlag((byte)8);
				}
				step++;
			}
		}else if(step==2){
			// Only the first target's animation is polled, and the effects appear when it reaches
			// frame 5.
			if(BattleRoles.getInstance().getByMapID(targetRolesID[0]).getRoleAnimi().getPlayer().getCurrentFrame()==5){
				effects=new SpecialEffect[targetCount];
				for(int i=0;i<targetCount;i++){
					AnimiPlayer player=new AnimiPlayer(da.getAnimi());
					player.setImage(di.getImg());
					if(di2!=null){
						player.setImage(1,di2.getImg());
					}
					player.setDuration(2);
					SpecialEffect se=new SpecialEffect(targetX[i], targetY[i], player, 0, false);
					effects[i]=se;
					Effects.getInstance().add(se);
				}
				SoundManager.getInstance().playEffect(R.raw.sfx_308);
				getMonitor().setCanDoDamageTask(true);
				step++;
			}
		}else if(step==3){
			// The effects array is dropped once the first effect is over. Completion itself is
			// judged by the target animations and the global special-effect count.
			if(effects!=null){
				if(effects[0].isOver()){
					effects=null;
				}
			}
			boolean isFinish=true;
			for(int i=0;i<targetCount;i++){
				BattleRole br=BattleRoles.getInstance().getByMapID(targetRolesID[i]);
				// A target still on flag 8 whose animation has reached its last frame is reset to
				// action index 0 with a StandCommand. Any target still playing keeps isFinish
				// false for this call.
				if(br.getRoleAnimi().getFlag()==8){
					if(br.getRoleAnimi().getPlayer().isLastFrame()){
						br.getRoleAnimi().setActionIndex((byte)0);
						br.setCommand(new StandCommand(br));
					}else{
						isFinish=false;
					}
				}
			}
			if(isFinish && Effects.getInstance().sizeOfSpecial()==0){
				destroy();
			}
		}
	}
	@Override
	public void draw(Graphics g) {
		
	}

}

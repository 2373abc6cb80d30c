/*
 * Plays a healing event on one role and applies the cure. The constructor reads the target map ID
 * and HP amount and queues an image download and an animation download. doTask then waits for both
 * downloads and shows the weather tip with its message. Once the tip ends it moves the camera to
 * the role, and it starts the animation on the role after the camera settles. It adds the cure
 * near the animation's end and finishes once no role effect is left.
 */
package com.evrabex.game.battle.monitor.waiting;

import com.dorvafen.platform.R;
import com.evrabex.common.DoingManager;
import com.evrabex.game.battle.BattleMessage;
import com.evrabex.game.battle.CheckCamera;
import com.evrabex.game.battle.effect.Effects;
import com.evrabex.game.battle.effect.SpecialEffect;
import com.evrabex.game.battle.effect.WeatherTip;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.BattleRoles;
import com.evrabex.game.battle.role.effect.RoleCure;
import com.evrabex.game.battle.task.Task;
import com.evrabex.net.Packet;
import com.evrabex.resource.Strings;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.resource.download.DownloadAnimi;
import com.evrabex.resource.download.DownloadImage;

/**
 * 天降甘露
 */
public class MannaTask extends Task {
	
	private byte step;
	
	private byte roleid;
	private short hp;
	
	private DownloadImage downloadImage;
	private DownloadAnimi downloadAnimi;
	private AnimiPlayer animiPlayer;
	private WeatherTip weatherTip;
	private BattleRole role;
	private CheckCamera check;
	
	public MannaTask(Packet packet){
		roleid = packet.decodeByte();
		hp = packet.decodeShort();
		downloadImage = new DownloadImage(true, (byte) 7, "7.png");
		DoingManager.getInstance().put(downloadImage);
		downloadAnimi = new DownloadAnimi((byte) 10, "7.ani");
		DoingManager.getInstance().put(downloadAnimi);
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
		if(step == 0){
			if(downloadImage.isDownloaded() && downloadAnimi.isDownloaded()){
				weatherTip = new WeatherTip((short)7);
				Effects.getInstance().add(weatherTip);
				BattleMessage.getInstance().add(Strings.getString(R.string.battle_mannatask));
				step++;
			}
		}else if(step == 1){
			if(weatherTip.isOver()){
				// The role is looked up by map ID, not through get by role ID.
				role = BattleRoles.getInstance().getByMapID(roleid);
				role.getMap().moveCamera(role);
				check = new CheckCamera(500);
				step++;
			}
		}else if(step == 2){
			if(check.check()){
				animiPlayer = new AnimiPlayer(downloadAnimi.getAnimi(), downloadImage.getImg());
				SpecialEffect effect = new SpecialEffect(role, animiPlayer, 0, false, false);
				Effects.getInstance().add(effect);
				step++;
			}
		}else if(step == 3){
			// The cure is added when the current frame is three short of the frame count, e.g.
			// frame 17 of 20, so the healing starts before the animation ends.
			if(animiPlayer.getCurrentFrame() + 3 == animiPlayer.getCurrentFrameCount()){
				role.getRoleEffects().add(new RoleCure(role, hp));
				step++;
			}
		}else if(step == 4){
			if(!BattleRoles.getInstance().hasEffect()){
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

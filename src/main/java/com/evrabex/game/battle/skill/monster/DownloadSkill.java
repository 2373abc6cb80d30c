/*
 * Base for monster skills holding up to two animations (da, da2) and two images (di, di2) filled
 * by subclasses. isDownloaded treats any null slot as ready, and destroy releases and clears only
 * the images.
 */
package com.evrabex.game.battle.skill.monster;

import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.skill.Skill;
import com.evrabex.resource.download.DownloadBaseAnimi;
import com.evrabex.resource.download.DownloadImage;

public abstract class DownloadSkill extends Skill
{
	protected DownloadBaseAnimi da;
	protected DownloadBaseAnimi da2;
	protected DownloadImage di,di2;
	
	public DownloadSkill(BattleRole br, byte skillId, byte action) {
		super(br, skillId, action);
	}
	
	@Override
	public void destroy() {
		super.destroy();
		if(di!=null){
			di.destroy();
			di=null;
		}
		if(di2!=null){
			di2.destroy();
			di2=null;
		}
	}

	@Override
	public boolean isDownloaded() {
		return (da==null || da.isDownloaded()) && (da2==null || da2.isDownloaded())
		&& (di==null || di.isDownloaded()) && (di2==null || di2.isDownloaded());
	}

}

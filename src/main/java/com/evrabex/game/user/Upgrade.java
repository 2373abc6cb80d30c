/*
 * Handles a role reaching a new level. It may ask the server to record it, flags the gift-bag view
 * and the menu for refresh when SLimitLevel calls for it, then rechecks skills and informs
 * RegionMethod.
 */
package com.evrabex.game.user;

import com.evrabex.data.role.RoleUpgrade;
import com.evrabex.data.skill.SkillArray;
import com.evrabex.game.square.GiftBag;
import com.evrabex.game.square.subview.base.SLimitLevel;
import com.evrabex.game.user.show.MenuShow;
import com.evrabex.net.ConnPool;
import com.evrabex.region.RegionMethod;

public class Upgrade extends RoleUpgrade {

	@Override
	public void upgrade(int level) {
		// Levels 1 and 2 send no upgrade request; only level 3 and above do.
		if (level > 2) {
			ConnPool.getRoleHandler().reqRoleUpgrade();
		}
		if (SLimitLevel.getInstance().checkBuildingOpen(level)) {
			GiftBag.openShow = true;
		}
		if (SLimitLevel.getInstance().needUpdateMenu(level)) {
			MenuShow.needUpdateMenu = true;
		}
		SkillArray.getInstance().unlockSkill();
		SkillArray.getInstance().checkHasStudySkill();
		RegionMethod.getInstance().levelUp(level);
	}

}

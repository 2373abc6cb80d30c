package com.evrabex.game.battle.role;

import com.evrabex.resource.ImagesUtil;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;

/**
 * Plays queued trigger tips. The first tip always advances, and a later tip advances only while
 * the tip before it has canDoNext set.
 */
public class TriggerSkillTips {

	private ArrayList<TriggerSkillTip> tips = new ArrayList<>();

	public TriggerSkillTips() {
		// Loads the background used by text tips.
		ImagesUtil.loadSelectSkillTipBg();
	}

	public void add(TriggerSkillTip item) {
		tips.add(item);
	}

	public void doing() {
		if (tips.size() > 0) {
			for (int i = 0; i < tips.size(); i++) {
				if (i > 0) {
					if (!tips.get(i - 1).isCanDoNext()) {
						break;
					}
				}
				TriggerSkillTip tip = tips.get(i);
				// A finished tip is destroyed and removed on the tick after it turns over.
				if (tip.isOver()) {
					tip.destroy();
					tips.remove(tip);
				} else {
					tip.doing();
				}
			}
		}
	}

	public void draw(Graphics g, int cx, int cy) {
		if (tips.size() > 0) {
			for (int i = 0; i < tips.size(); i++) {
				tips.get(i).draw(g, cx, cy);
			}
		}
	}
}

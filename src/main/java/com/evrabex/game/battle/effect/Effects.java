/*
 * Keeps one shared registry of running battle effects in two lists: SpecialEffects that may be
 * pinned to the map, and screen-level ITopEffects. doing advances both lists, toScreen maps
 * special effects to screen coordinates from a camera offset, and the paint methods draw each
 * list. isFinished reports when both lists are empty.
 */
package com.evrabex.game.battle.effect;

import com.evrabex.adapter.Debug;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;

public class Effects {
	private static Effects instance;
	private ArrayList<SpecialEffect> list;
	private ArrayList<ITopEffect> topeffects;
	private Effects() {
		list = new ArrayList<SpecialEffect>();
		topeffects = new ArrayList<ITopEffect>();
	}
	
	/**
	 * Created lazily on the first call.
	 */
	public static Effects getInstance() {
		if (instance == null) {
			instance = new Effects();
		}
		return instance;
	}
	
	public void add(ITopEffect topeffect) {
		topeffects.add(topeffect);
		Debug.d("Effects.add: topeffect = ", topeffect.getClass().getName());
	}
	
	public void add(SpecialEffect effect) {
		list.add(effect);
	}
	
	public void destroySpecialEffects() {
		list.clear();
	}
	
	public void destroyTopEffects() {
		topeffects.clear();
	}
	
	public void doing() {
		// Walks backwards because SpecialEffect.doing may remove itself from list during the call;
		// removing index i leaves lower indexes unchanged.
		for (int i = list.size() - 1; i >= 0; i--) {
			list.get(i).doing();
		}
		for (int i = topeffects.size() - 1; i >= 0; i--) {
			ITopEffect topeffect = topeffects.get(i);
			// A top effect is destroyed and dropped on the first tick it reports over, so it gets
			// no doing call that tick and is never drawn again.
			if (topeffect.isOver()) {
				topeffect.destroy();
				topeffects.remove(i);
			} else {
				topeffect.doing();
			}
		}
	}
	
	public boolean isFinished() {
		return topeffects.size() == 0 && list.size() == 0;
	}
	
	public void paintSpecial(Graphics g) {
		SpecialEffect se;
		for (int i = list.size() - 1; i >= 0; i--) {
			se = list.get(i);
			if (se != null) {
				se.draw(g);
			}
		}
	}
	
	public void paintTopEffects(Graphics g) {
		for (int i = topeffects.size() - 1; i >= 0; i--) {
			topeffects.get(i).draw(g);
		}
	}
	
	public void remove(SpecialEffect effect) {
		list.remove(effect);
	}

	public int sizeOfSpecial() {
		return list.size();
	}
	
	public int sizeOfTopEffects() {
		return topeffects.size();
	}
	
	public void toScreen(int cx, int cy) {
		for (SpecialEffect se : list) {
			se.toScreen(cx, cy);
		}
	}
}

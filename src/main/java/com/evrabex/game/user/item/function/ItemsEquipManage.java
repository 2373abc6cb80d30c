/*
 * Keeps running equip animations, at most one per slot. A new one for a busy slot finishes the old
 * one at once and replaces it, and finishAll completes every pending swap and then empties the
 * list.
 */
package com.evrabex.game.user.item.function;

import com.evrabex.adapter.Debug;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;

public class ItemsEquipManage {

	private ArrayList<ItemsEquip> equips = new ArrayList<ItemsEquip>();

	private int getRepeatIndex(ItemsEquip ie) {
		int ret = -1;
		for (int i = 0; i < equips.size(); i++) {
			if (equips.get(i).getEquipIndex() == ie.getEquipIndex()) {
				ret = i;
				break;
			}
		}
		return ret;
	}

	public void add(ItemsEquip ie) {
		int repeatIndex = getRepeatIndex(ie);
		if (repeatIndex > -1) {
			equips.get(repeatIndex).over();
			Debug.i("ItemsEquipManage  over");
			equips.set(repeatIndex, ie);
		} else {
			equips.add(ie);
		}
	}

	public void doing() {
		for (int i = 0; i < equips.size(); i++) {
			equips.get(i).doing();
			if (equips.get(i).isDoingOver()) {
				// Stepping back keeps the element that shifted into index i from being skipped.
				equips.remove(i);
				i--;
			}
		}
	}

	public void draw(Graphics g) {
		for (int i = 0; i < equips.size(); i++) {
			equips.get(i).draw(g);
		}
	}

	public void finishAll() {
		for (int i = 0; i < equips.size(); i++) {
			equips.get(i).over();
			Debug.i("ItemsEquipManage  equips i=" + i);
		}
		equips.clear();
	}
}

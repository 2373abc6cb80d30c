/*
 * Accepts items with base ptype 4 and subtype 4 whose quality is at or below the quality fixed at
 * construction. For example, with quality 3 a quality-3 item passes and a quality-4 item does not.
 */
package com.evrabex.game.user.smithy.itemcheck;

import com.evrabex.data.item.ICheckItemValue;
import com.evrabex.data.item.ItemValue;

/**
 * 镶嵌的石头，品质不高于给定品质。
 */
public class InlayStoneFilter implements ICheckItemValue {
	private byte quality;

	public InlayStoneFilter(byte quality) {
		this.quality = quality;
	}

	@Override
	public boolean checkItemValue(ItemValue itemValue) {
		return itemValue.getItemBase().getPtype() == (byte) 4 && itemValue.getItemBase().getSubtype() == (byte) 4 && itemValue.getItemBase().getQuality() <= quality;
	}
}

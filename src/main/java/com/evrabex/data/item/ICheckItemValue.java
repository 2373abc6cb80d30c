/*
 * Callback that tests one ItemValue and returns whether it passes.
 */
package com.evrabex.data.item;

public interface ICheckItemValue {
	public boolean checkItemValue(ItemValue value);
}

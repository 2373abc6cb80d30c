/*
 * One action on an item, chosen by an integer flag.
 */
package com.evrabex.game.user.item.operate;

public interface IOperate {

	public void operate(int itemFlag);
}

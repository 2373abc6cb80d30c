/*
 * Plain holder for an evolution recipe's source item, materials, result item, gold cost, level and
 * success ratio.
 */
package com.evrabex.data.item;

public class EvolutionItems {

	public byte needLevel;
	public int srcItemID;
	public ItemsArray materialList;//材料列表
	public ItemValue destItem;
	public int costGold;
	public byte materialNum;//变异需要材料数量
	public byte ratio;//变异成功率
	
}

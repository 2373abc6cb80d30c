/*
 * Holds auction search filters. getCopy returns a new instance with every field copied, so later
 * edits to the copy leave this one unchanged.
 */
package com.evrabex.data.auction;

public class SearchVo {
	/**
	 * 名称关键字
	 */
	public String keyWord = "";
	/**
	 * 物品类别1
	 */
	public byte itemType = 0;
	/**
	 * 物品类别2
	 */
	public byte itemSubType = -1;
	/**
	 * 排序的条件
	 */
	public byte sortType = 0;
	/**
	 * 升降序
	 */
	public byte sortMode = -1;

	public SearchVo getCopy() {
		SearchVo searchVo = new SearchVo();
		searchVo.keyWord = keyWord;
		searchVo.itemType = itemType;
		searchVo.itemSubType = itemSubType;
		searchVo.sortType = sortType;
		searchVo.sortMode = sortMode;
		return searchVo;
	}

}

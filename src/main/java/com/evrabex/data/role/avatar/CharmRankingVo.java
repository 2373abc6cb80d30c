/*
 * Plain holder for one row of the charm ranking list.
 */
package com.evrabex.data.role.avatar;

public class CharmRankingVo {
	public int ranking;
	public String name;
	public byte gender;
	public int charmValue;
	public int flower;
	public int banzhuan;
	public byte charmChanging;
}

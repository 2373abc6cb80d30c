/*
 * Bundles a role's id, nickname, gender byte and equipment data, all supplied by the caller;
 * nothing is decoded here.
 */
package com.evrabex.data.citysuqare;

import com.evrabex.data.role.EquipData;

public class PeopleRoleData{
	public	int	 id;   //	role.id
	public	String name;  //	昵称
	public	byte gender;  //	性别
	public EquipData equip;
	public PeopleRoleData(int id,String name,byte gender,EquipData equip){
		this.id = id;
		this.name = name;
		this.gender = gender;
		this.equip = equip;
	}
}

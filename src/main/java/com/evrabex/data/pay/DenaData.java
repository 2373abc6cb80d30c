package com.evrabex.data.pay;

/**
 * One entry of the DeNA recharge list: product code, name, description, value and an extra
 * field, as the pay server sends them.
 */
public class DenaData {

	public String code;
	public String name;
	public String info;
	public int value;
	public String extra;

	public DenaData(String code, String name, String info, int value, String extra) {
		this.code = code;
		this.name = name;
		this.info = info;
		this.value = value;
		this.extra = extra;
	}
}

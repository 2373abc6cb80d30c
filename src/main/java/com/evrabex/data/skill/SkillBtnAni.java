/*
 * Holds a 13-by-2 int table: rows 7–9 get 5 and 15, rows 10–12 get 10 and 30, and rows 0–6 stay
 * zero; getValues hands out the same array.
 */
package com.evrabex.data.skill;

public class SkillBtnAni {

	public int[][] values = new int[13][2];

	public SkillBtnAni() {
		this.values[7][0] = 5;
		this.values[7][1] = 15;
		this.values[8][0] = 5;
		this.values[8][1] = 15;
		this.values[9][0] = 5;
		this.values[9][1] = 15;
		this.values[10][0] = 10;
		this.values[10][1] = 30;
		this.values[11][0] = 10;
		this.values[11][1] = 30;
		this.values[12][0] = 10;
		this.values[12][1] = 30;
	}

	public int[][] getValues() {
		return this.values;
	}

}

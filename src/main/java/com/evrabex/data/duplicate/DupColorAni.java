/*
 * Provides a fixed 20-row table of integer pairs, filled by an instance initializer and returned
 * by getValues.
 */
package com.evrabex.data.duplicate;

public class DupColorAni {

	public int[][] values = new int[20][2];
	{
		// The first column climbs from -100 to -20 over rows 0 to 6. Rows 7 to 19 leave it at 0,
		// while the second column peaks at 70 and falls back to 10.
		values[0][0] = -100;
		values[0][1] = 0;
		values[1][0] = -80;
		values[1][1] = 10;
		values[2][0] = -60;
		values[2][1] = 20;
		values[3][0] = -40;
		values[3][1] = 30;
		values[4][0] = -40;
		values[4][1] = 30;
		values[5][0] = -20;
		values[5][1] = 50;
		values[6][0] = -20;
		values[6][1] = 50;
		values[7][1] = 70;
		values[8][1] = 70;
		values[9][1] = 70;
		values[10][1] = 70;
		values[11][1] = 70;
		values[12][1] = 70;
		values[13][1] = 50;
		values[14][1] = 50;
		values[15][1] = 50;
		values[16][1] = 30;
		values[17][1] = 30;
		values[18][1] = 10;
		values[19][1] = 10;
	}

	/**
	 * Returns the same array, so changes made by callers affect this instance.
	 */
	public int[][] getValues() {
		return values;
	}

}

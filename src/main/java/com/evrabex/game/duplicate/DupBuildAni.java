/*
 * Runs a short colour-filter animation on one Paint. start() arms it, and each nextFrame() call
 * moves to the next row of a 21-row table of saturation and brightness levels, multiplies a
 * saturation matrix by a brightness scale and installs the product as the Paint's filter.
 * getPaint() returns the Paint only while the animation runs; the call after the last row ends it.
 */
package com.evrabex.game.duplicate;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

public class DupBuildAni {

	private Paint paint;

	private boolean isStarting;

	private ColorMatrix colorMatrix;

	private int currentIndex;

	public long lastTime;

	private static final int MIDDLE_VALUE = 100;

	/**
	 * Rows of {saturation, brightness} offsets from MIDDLE_VALUE; unset entries stay 0, so after
	 * the loop row 0 is (0, 100), grey at normal brightness, rows 7 to 12 are (100, 170), and row
	 * 20 is (100, 100), the unchanged image.
	 */
	private int[][] values;

	public float arraySat[];

	public float arrayLum[];

	public DupBuildAni() {
		paint = new Paint();
		colorMatrix = new ColorMatrix();
		values = new int[21][2];

		// [i][0] sat 饱和度
		// [i][1] lum 亮度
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

		for (int i = 0; i < values.length; i++) {
			values[i][0] += MIDDLE_VALUE;
			values[i][1] += MIDDLE_VALUE;
		}

		arraySat = new float[20];
		arrayLum = new float[20];
	}

	/**
	 * Treats both arrays as 4x5 colour matrices with an implied bottom row 0 0 0 0 1 and returns
	 * sats × lums; the trailing sats[4 + i] term is that implied row's share of the offset column.
	 */
	private float[] getArray(float[] sats, float[] lums) {
		float[] product = new float[20];
		int k = 0;
		for (int i = 0; i < 20; i += 5) {
			for (int j = 0; j < 4; j++) {
				product[k++] = sats[i + 0] * lums[j + 0] + sats[i + 1] * lums[j + 5] + sats[i + 2] * lums[j + 10] + sats[i + 3] * lums[j + 15];
			}
			product[k++] = sats[0 + i] * lums[4] + sats[1 + i] * lums[9] + sats[2 + i] * lums[14] + sats[3 + i] * lums[19] + sats[4 + i];
		}
		return product;
	}

	private float setLum(int value) {
		return value * 1.0f / MIDDLE_VALUE;
	}

	private float setSaturation(int value) {
		return value * 1.0f / MIDDLE_VALUE;
	}

	public Paint getPaint() {
		return isStarting ? paint : null;
	}

	public boolean isPlayerOver() {
		return !isStarting;
	}

	public void nextFrame() {
		if (isStarting) {
			if (currentIndex < values.length - 1) {
				currentIndex++;
				// ////////////////////
				// Saturation 饱和度
				// ////////////////////
				reset(arraySat);
				// With s = 0 every output channel becomes 0.213R + 0.715G + 0.072B (grey); with s
				// = 1 the diagonal terms become 1 and the rest 0, the identity.
				float value = setSaturation(values[currentIndex][0]);
				float mRedScale = 0.213f;
				float mGreenScale = 0.715f;
				float mBlueScale = 0.072f;

				float a = 1.0f - value;
				float mAR = a * mRedScale;
				float mAG = a * mGreenScale;
				float mAB = a * mBlueScale;

				arraySat[0] = mAR + value;
				arraySat[1] = mAG;
				arraySat[2] = mAB;
				arraySat[5] = mAR;
				arraySat[6] = mAG + value;
				arraySat[7] = mAB;
				arraySat[10] = mAR;
				arraySat[11] = mAG;
				arraySat[12] = mAB + value;

				// ////////////////////
				// Lum 亮度
				// ////////////////////
				reset(arrayLum);
				value = setLum(values[currentIndex][1]);
				arrayLum[0] = value;
				arrayLum[6] = value;
				arrayLum[12] = value;

				colorMatrix.set(getArray(arraySat, arrayLum));
				paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
			} else {
				// Reached on the call after row 20 was applied, so a full run takes 22 nextFrame()
				// calls after start().
				isStarting = false;
			}
		}
	}

	public void reset(float array[]) {
		// Clears indices 1 to 19; index 0 is set by the next line, leaving the identity 4x5
		// matrix.
		for (int i = 19; i > 0; i--) {
			array[i] = 0.0f;
		}
		array[0] = array[6] = array[12] = 1.0f;
		array[18] = 1.0f;

	}

	public void start() {
		isStarting = true;
		currentIndex = -1;
	}

}

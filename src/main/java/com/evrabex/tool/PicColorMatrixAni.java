/*
 * Animates a colour filter by stepping through a list of (saturation, luminance) pairs. start
 * builds the Paint for the first pair, and each nextFrame call moves to the next pair once the
 * given delay has passed. getPaint hands the Paint to drawing code only while the sequence runs.
 * Each frame's filter is the saturation matrix composed with a uniform RGB scale.
 */
package com.evrabex.tool;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

public class PicColorMatrixAni {

	public long lastTime;
	private boolean isStarting;
	private int currentIndex;
	private int[][] values;
	private Paint paint = null;
	private ColorMatrix colorMatrix = null;
	public float[] arraySat;
	public float[] arrayLum;

	private final static int MIDDLE_VALUE = 100;

	public PicColorMatrixAni(int[][] arr) {
		paint = new Paint();
		colorMatrix = new ColorMatrix();
		setValues(arr);
	}

	/**
	 * Multiplies two 4x5 colour matrices as 5x5 ones with an implicit last row of 0 0 0 0 1,
	 * giving arr1 times arr2, so arr2 is applied to a colour first. The offset column also adds
	 * arr1's own offset.
	 */
	private float[] getArray(float[] arr1, float[] arr2) {
		float[] result = new float[20];
		int k = 0;
		for (int i = 0; i < 20; i += 5) {
			for (int j = 0; j < 4; j++)
				result[k++] = arr1[i + 0] * arr2[j + 0] + arr1[i + 1] * arr2[j + 5] + arr1[i + 2] * arr2[j + 10] + arr1[i + 3] * arr2[j + 15];
			result[k++] = arr1[i + 0] * arr2[4] + arr1[i + 1] * arr2[9] + arr1[i + 2] * arr2[14] + arr1[i + 3] * arr2[19] + arr1[i + 4];
		}
		return result;
	}

	private float setLum(int lum) {
		return ((lum * 1.0f)) / (MIDDLE_VALUE);
	}

	private float setSaturation(int saturation) {
		return ((saturation * 1.0f)) / (MIDDLE_VALUE);
	}

	public Paint getPaint() {
		return isStarting ? paint : null;
	}

	/**
	 * Both arrays are reset to identity before their rows are filled, which requires setValues to
	 * have allocated them. Saturation x blends each channel with the luminance weights 0.213,
	 * 0.715 and 0.072: x = 1 leaves colours unchanged and x = 0 gives grey. The luminance value
	 * scales R, G and B alike.
	 */
	public void initPaint(int index) {
		reset(arraySat);
		float x = setSaturation(values[index][0]);
		float a = (1 - x) * 0.213f;
		float b = (1 - x) * 0.715f;
		float c = (1 - x) * 0.072f;
		arraySat[0] = a + x;
		arraySat[1] = b;
		arraySat[2] = c;
		arraySat[5] = a;
		arraySat[6] = b + x;
		arraySat[7] = c;
		arraySat[10] = a;
		arraySat[11] = b;
		arraySat[12] = c + x;
		reset(arrayLum);
		float y = setLum(values[index][1]);
		arrayLum[0] = arrayLum[6] = arrayLum[12] = y;
		colorMatrix.set(getArray(arraySat, arrayLum));
		paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
	}

	public boolean isPlayerOver() {
		return !isStarting;
	}

	public void nextFrame(long vsData) {
		nextFrame(true, vsData);
	}

	public void nextFrame(boolean loop, long vsData) {
		// Advances only after more than vsData milliseconds since the last step. At the end it
		// wraps to 0 when looping; otherwise it stops, and getPaint then returns null.
		if (isStarting && System.currentTimeMillis() - lastTime > vsData) {
			if (currentIndex < values.length - 1) {
				currentIndex++;
				initPaint(currentIndex);
			} else {
				if (loop) {
					currentIndex = 0;
					initPaint(currentIndex);
				} else {
					isStarting = false;
				}
			}
			lastTime = System.currentTimeMillis();
		}
	}

	/**
	 * Zeroes entries 1 to 19 and puts 1 on the diagonal (0, 6, 12, 18), giving the identity colour
	 * matrix; entry 0 is overwritten, so it need not be cleared.
	 */
	public void reset(float[] arr) {
		for (int i = 19; i > 0; i--) {
			arr[i] = 0;
		}
		arr[18] = 1;
		arr[12] = 1;
		arr[6] = 1;
		arr[0] = 1;
	}

	/**
	 * Adds MIDDLE_VALUE to both entries of every pair in the caller's array itself, so an input of
	 * 0 becomes factor 1.0 (unchanged) and -100 becomes 0. Passing the same array again shifts it
	 * again.
	 */
	public void setValues(int[][] arr) {
		values = arr;
		for (int i = 0; i < values.length; i++) {
			arr[i][0] += MIDDLE_VALUE;
			arr[i][1] += MIDDLE_VALUE;
		}
		arraySat = new float[20];
		arrayLum = new float[20];
	}

	public void start() {
		isStarting = true;
		currentIndex = 0;
		initPaint(currentIndex);
		lastTime = System.currentTimeMillis();
	}

}

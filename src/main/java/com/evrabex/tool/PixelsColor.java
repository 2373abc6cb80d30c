/*
 * Builds a run of ARGB colors that step evenly from a start color to an end color, with helpers
 * that split a packed color into 8-bit channels and pack channels back.
 */
package com.evrabex.tool;

import android.graphics.Color;

//根据起始及结束颜色计算平衡过渡色(A8R8G8B8)
public class PixelsColor {

    public static int getA32(int argb)
    {
        return (argb >> 24) & 0xff;
    }

    public static int getARGB(int argb)
    {
        return pack8888(Color.alpha(argb), Color.red(argb), Color.green(argb), Color.blue(argb));
    }

    public static int getB32(int argb)
    {
        return (argb >> 0) & 0xff;
    }

    public static int[] getColors(int count, int sARGB, int eARGB)
    {
        // Channels are kept in fixed point with 10 fractional bits so small per-step deltas
        // survive integer division; e.g. alpha 0 to 255 over count 3 gives step 261120 / 2 =
        // 130560, producing alphas 0, 127, 255. Count must be at least 2, since each step divides
        // by count - 1.
        int shift = 10;
        int a = getA32(sARGB) << shift;
        int r = getR32(sARGB)  << shift;
        int g = getG32(sARGB) << shift;
        int b = getB32(sARGB) << shift;
        int dstA = getA32(eARGB) << shift;
        int dstR = getR32(eARGB) << shift;
        int dstG = getG32(eARGB) << shift;
        int dstB = getB32(eARGB) << shift;
        int dA = (dstA - a) / (count - 1);
        int dR = (dstR - r) / (count - 1);
        int dG = (dstG - g) / (count - 1);
        int dB = (dstB - b) / (count - 1);
        int[] pixels = new int[count];
        for(int i = 0; i < count; i++){
            pixels[i] = pack8888(a >> shift, r >> shift, g >> shift, b >> shift);
            a += dA;
            r += dR;
            g += dG;
            b += dB;
        }

        return pixels;
    }

    public static int getG32(int argb)
    {
        return (argb >> 8) & 0xff;
    }

    public static int getR32(int argb)
    {
        return (argb >> 16) & 0xff;
    }

    /**
     * Components must lie in 0 to 255; a larger value spills into the neighbouring channel through
     * the OR.
     */
    public static int pack8888(int a, int r, int g, int b)
    {
        return  a << 24 |
                r << 16 |
                g << 8 |
                b << 0;
    }
}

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

    /**
     * Steps each channel in 10-bit fixed point so fractional steps add up instead of being lost.
     * count must be at least 2, or the division by count - 1 fails. E.g. alpha 0 to 255 over 4
     * entries: step 261120 / 3 = 87040, giving 0, 85, 170, 255.
     */
    public static int[] getColors(int count, int sARGB, int eARGB)
    {
        int tag = 10;
        int a1 = getA32(sARGB) << tag;
        int r1 = getR32(sARGB)  << tag;
        int g1 = getG32(sARGB) << tag;
        int b1 = getB32(sARGB) << tag;
        int dstA = getA32(eARGB) << tag;
        int dstR = getR32(eARGB) << tag;
        int dstG = getG32(eARGB) << tag;
        int dstB = getB32(eARGB) << tag;
        int dA = (dstA - a1) / (count - 1);
        int dR = (dstR - r1) / (count - 1);
        int dG = (dstG - g1) / (count - 1);
        int dB = (dstB - b1) / (count - 1);
        int[] pixels = new int[count];
        for(int i = 0; i < count; i++){
            int argb = pack8888(a1 >> tag, r1 >> tag, g1 >> tag, b1 >> tag);
            pixels[i] = argb;
            a1 += dA;
            r1 += dR;
            g1 += dG;
            b1 += dB;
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
     * Components are not masked, so each must already lie in 0..255.
     */
    public static int pack8888(int a, int r, int g, int b)
    {
        return  a << 24 |
                r << 16 |
                g << 8 |
                b << 0;
    }
}

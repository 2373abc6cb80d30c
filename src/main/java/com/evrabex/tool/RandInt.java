package com.evrabex.tool;

/*
 * Stores a value split into two random parts; the value is their sum.
 */
public class RandInt {

    private int firstPart;
    private int secondPart;

    public RandInt(int n) {
        init(n);
    }

    public void add(int n) {
        init(firstPart + secondPart + n);
    }

    public int getValue() {
        return firstPart + secondPart;
    }

    /**
     * Below 10 the first part is negative, so small or negative n still splits, e.g. n = 3,
     * firstPart -4, secondPart 7.
     */
    public void init(int n) {
        if (n < 10) {
            firstPart = -SimpleUtil.getRnd(1, 10);
            secondPart = n - firstPart;
        } else {
            firstPart = SimpleUtil.getRnd(2, n - 2);
            secondPart = n - firstPart;
        }
    }
}

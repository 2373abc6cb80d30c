/*
 * Keeps a short value as two parts drawn from SimpleUtil.getRnd whose sum is the value; add
 * re-splits the old sum plus n, and getValue casts the sum back to short.
 */
package com.evrabex.tool;

public class RandShort {
    private short firstPart;
    private short secondPart;

    public RandShort(int n) {
        init(n);
    }

    public void add(int n) {
        init(firstPart + secondPart + n);
    }

    public short getValue() {
        return (short) (firstPart + secondPart);
    }

    public void init(int n) {
        if (n < 10) {
            firstPart = (short) -SimpleUtil.getRnd(1, 10);
            secondPart = (short) (n - firstPart);
        } else {
            firstPart = (short) SimpleUtil.getRnd(2, n - 2);
            secondPart = (short) (n - firstPart);
        }
    }
}

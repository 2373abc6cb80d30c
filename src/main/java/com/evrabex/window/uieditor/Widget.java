/*
 * Fields every widget shares: a lookup key, a position, and an int value starting at -1.
 */
package com.evrabex.window.uieditor;

public class Widget {

    public short key;
    public short x, y;
    public int   value = -1;
}

/*
 * Stores the mainland entries of a map in fixed slots that callers index directly.
 */
package com.evrabex.data.duplicate.array;

import com.evrabex.data.duplicate.data.Mainland;

public class MainlandArray extends ArrayData {
    /**
     * Protected, so subclasses can reach the slots without the accessors.
     */
    protected Mainland[] lands;

    public MainlandArray(int length) {
        super(length);
        lands = new Mainland[length];
    }

    public Mainland getLandData(int i) {
        return lands[i];
    }

    public void setLandData(int i, Mainland land) {
        lands[i] = land;
    }
}

/*
 * Holds the passes of one dungeon in fixed slots, addressed by index or exchanged as a whole
 * array.
 */
package com.evrabex.data.duplicate.array;

import com.evrabex.data.duplicate.data.PassData;

public class PassArray extends ArrayData {
    private PassData[] passDatas;

    public PassArray(int size) {
        super(size);
        passDatas = new PassData[size];
    }

    public PassData getPassData(int i) {
        return passDatas[i];
    }

    /**
     * Returns the live array, not a copy, so changes made through it show up in getPassData.
     */
    public PassData[] getPassDatas() {
        return passDatas;
    }

    public void setPassData(int i, PassData pass) {
        passDatas[i] = pass;
    }

    /**
     * Swaps in a new array without changing the size handed to the superclass.
     */
    public void setPassDatas(PassData[] passDatas) {
        this.passDatas = passDatas;
    }
}

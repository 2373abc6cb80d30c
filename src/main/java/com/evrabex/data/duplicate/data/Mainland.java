/*
 * Groups the dungeons of one mainland in a DupArray sized at construction. It can report whether
 * any of them is flagged as opened for the first time.
 */
package com.evrabex.data.duplicate.data;

import com.evrabex.data.duplicate.array.DupArray;

public class Mainland {
    public String name;
    public boolean unlock;
    public int finishPer;
    public int landId;
    public boolean isFristOpen;
    public boolean isShow;
    public DupArray dupArray;
    public int size = 0;

    public Mainland(int size) {
        this.size = size;
        dupArray = new DupArray(this.size);
    }

    /**
     * 计算大陆的完成度
     */
    public void calcFinishPer() {
        // Always reports full completion, whatever the state of the dungeons.
        finishPer = 100;
    }

    /**
     * Expects every one of the size slots to hold a dungeon. It returns true as soon as one has
     * isFristOpen set.
     */
    public boolean hasFristOpenDup  (){
        boolean result=false;
        for (int i = 0; i < size; i++) {
            if(dupArray.getDupData(i).isFristOpen){
                result=true;
                break;
            }
        }
        return  result;
    }
}

/*
 * Holds one group of dungeon entries in fixed slots and keeps a running total of their pass
 * counts. Slots are filled through setDupData or swapped out as a whole array. calcPassCount must
 * be called again after slots change, because getPassTotalCount only returns the last stored sum.
 */
package com.evrabex.data.duplicate.array;

import com.evrabex.data.duplicate.data.DuplicateData;

public class DupArray extends ArrayData {
    /**
     * Only refreshed by calcPassCount or setPassTotalCount; changing slots leaves it stale.
     */
    private int passTotalCount;//总通关次数
    private DuplicateData[] dupDatas;

    public DupArray(int size) {
        super(size);
        dupDatas = new DuplicateData[size];
    }

    /**
     * 计算关卡获得的次数
     */
    public void calcPassCount() {
        // Adds passSize over the filled slots and skips null ones; for example, entries with 5 and
        // 8 passes plus an empty slot give 13.
        int passCount = 0;
        for (int i = 0; i < size; i++) {
            if (dupDatas[i] != null) {
                passCount += dupDatas[i].passSize;
            }
        }
        passTotalCount = passCount;
    }

    public DuplicateData getDupData(int i) {
        return dupDatas[i];
    }

    /**
     * Linear search over the slots for a matching id byte; returns null when no filled slot
     * matches.
     */
    public DuplicateData getDupDataById(int duplicateId) {
        DuplicateData duplicateData = null;
        for (int i = 0; i < size; i++) {
            duplicateData = dupDatas[i];
            if (duplicateData != null && duplicateData.id == duplicateId) {
                return duplicateData;
            }
        }
        return null;
    }

    /**
     * Returns the live array, so writes through it change this object's slots.
     */
    public DuplicateData[] getDupDatas() {
        return dupDatas;
    }

    public int getPassTotalCount() {
        return passTotalCount;
    }

    public void setDupData(int i, DuplicateData dup) {
        dupDatas[i] = dup;
    }

    /**
     * Replaces the backing array; the size used by the loops above is not changed here.
     */
    public void setDupDatas(DuplicateData[] dupDatas) {
        this.dupDatas = dupDatas;
    }

    public void setPassTotalCount(int passTotalCount) {
        this.passTotalCount = passTotalCount;
    }
}

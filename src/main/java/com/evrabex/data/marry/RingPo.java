/*
 * Plain holder for a ring item, its level and the marriage price; it decodes nothing and has no
 * constructor.
 */
package com.evrabex.data.marry;

import com.evrabex.data.item.ItemValue;

/************************************************************************************
 * @类描述：戒子po
 */
public class RingPo {
    public ItemValue ringItem;
    public byte level;
    public int marryPrice;//结婚花费银子
}

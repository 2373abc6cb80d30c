package com.evrabex.data.store;

public class BuyItemVo {
    public byte count;// 购买数量
    public byte type;// |type: 0为一次性购买 1为7天 2为30天 3为永久 4为365天
    public StoreItemVo siv;

    public BuyItemVo() {
    }

    /**
     * type uses the same 0 to 4 codes that StoreItemVo.getStringByTime maps to text.
     */
    public BuyItemVo(byte count, byte type, StoreItemVo siv) {
        this.count = count;
        this.type = type;
        this.siv = siv;
    }

}

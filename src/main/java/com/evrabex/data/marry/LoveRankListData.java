/*
 * Decodes one love-rank row in the order id, name, level, rank; this packet order differs from the
 * field order in the class.
 */
package com.evrabex.data.marry;

import com.evrabex.net.Packet;

public class LoveRankListData {

    public String name;
    public int lv;
    public int id;
    public int rank;//0，是显示未上榜


    public LoveRankListData(Packet packet) {
        id= packet.decodeInt();
        name=packet.decodeString();
        lv=packet.decodeInt();
        rank=packet.decodeInt();
    }
}

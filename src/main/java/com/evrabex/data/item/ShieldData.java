/*
 * Decodes a shield's holes from a packet: a count byte, that many ShieldHoleData records, a bind
 * skill string, then holeMax. The fields must be read in this order because each decode consumes
 * the packet stream.
 */
package com.evrabex.data.item;

import com.evrabex.net.Packet;

import java.util.ArrayList;

public class ShieldData {

    public byte holeSize;
    public ArrayList<ShieldHoleData> holeDatas;
    public String bindSkillInfo;
    public byte holeMax;

    public ShieldData(Packet packet) {
        holeSize = packet.decodeByte();
        if (holeDatas == null) {
            holeDatas = new ArrayList<ShieldHoleData>();
        } else {
            holeDatas.clear();
        }
        for (int i = 0; i < holeSize; i++) {
            holeDatas.add(new ShieldHoleData(packet));
        }
        bindSkillInfo = packet.decodeString();
        holeMax = packet.decodeByte();
    }

}

/*
 * Decodes one zone's server list from a packet: the zone id and zone name, then a short count,
 * then that many ServerVo records read one after another from the same packet.
 */
package com.evrabex.data.welcome;

import com.evrabex.net.Packet;

import java.util.ArrayList;

public class ServerListVo {

    public ArrayList<ServerVo> serverVos;
    public short serverCount;
    public short zoneId;
    public String zoneName;

    public ServerListVo(Packet packet) {
        if (serverVos == null) {
            serverVos = new ArrayList<ServerVo>();
        }
        serverVos.clear();
        zoneId = packet.decodeShort();
        zoneName = packet.decodeString();
        serverCount = packet.decodeShort();
        // A count of 0 leaves the list empty. Each ServerVo consumes its own fields before the
        // next one is read.
        for (int i = 0; i < serverCount; i++) {
            serverVos.add(new ServerVo(packet));
        }
    }

    public void destroy() {
        for (int i = 0; i < serverVos.size(); i++) {
            serverVos.clear();
        }
    }

}

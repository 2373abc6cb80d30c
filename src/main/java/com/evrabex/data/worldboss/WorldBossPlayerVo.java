/*
 * Decodes one world boss ranking row: a player name, the damage dealt and the ranking, in that
 * order.
 */
package com.evrabex.data.worldboss;

import com.evrabex.net.Packet;

public class WorldBossPlayerVo {
    public String name;
    public int hurt;
    public int ranking;

    public WorldBossPlayerVo(Packet packet) {
        name = packet.decodeString();
        hurt = packet.decodeInt();
        ranking = packet.decodeInt();
    }
}

/*
 * Decodes one world boss award whose body depends on its type byte.
 */
package com.evrabex.data.worldboss;

import com.evrabex.net.Packet;

public class WorldBossAwardPo {
    public byte awardId;
    public byte awardType;
    public String hurt;
    public int rank;

    public WorldBossAwardPo(Packet packet) {
        awardId = packet.decodeByte();
        awardType = packet.decodeByte();
        // For type 1 a hurt string follows, for type 2 a rank int follows, and for any other type
        // nothing more is read. The field that is not read keeps null or 0.
        if (awardType == 1) {
            hurt = packet.decodeString();
        } else if (awardType == 2) {
            rank = packet.decodeInt();
        }
    }
}

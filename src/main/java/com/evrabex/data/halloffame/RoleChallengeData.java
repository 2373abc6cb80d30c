/*
 * Decodes one challenge list entry: its id, name, fighting power and rank, in that order.
 */
package com.evrabex.data.halloffame;

import com.evrabex.net.Packet;

public class RoleChallengeData {
    public int id;//挑战的名称列表id
    public String name;//名称
    public int fighting;//战力
    public int ranking;//名次

    public RoleChallengeData(Packet pk){
        id=pk.decodeInt();
        name=pk.decodeString();
        fighting=pk.decodeInt();
        ranking=pk.decodeInt();
    }
}

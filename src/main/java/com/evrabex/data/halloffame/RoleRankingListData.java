/*
 * Decodes one ranking row from a packet. A pet id follows the row only when it is flagged as a pet
 * ranking.
 */
package com.evrabex.data.halloffame;

import com.evrabex.net.Packet;

public class RoleRankingListData {
    public int id;//角色id
    public String name;//角色名称
    public int order;//以当前排名类型，排名的序数
    public byte ranking;//名次
    public boolean isPetRank;
    public int petId;

    public RoleRankingListData(Packet pk){
         id=pk.decodeInt();
         name=pk.decodeString();
         order=pk.decodeInt();
         ranking=pk.decodeByte();
         isPetRank = pk.decodeBoolean();
         // When isPetRank is false, no pet id is read and petId stays 0.
         if(isPetRank){
             petId = pk.decodeInt();
         }
    }
}

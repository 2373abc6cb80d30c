/*
 * Decodes a full battle replay in packet order: challenger, receiver, a count, that many attack
 * steps, then the outcome.
 */
package com.evrabex.data.halloffame;

import com.evrabex.net.Packet;

import java.util.ArrayList;

public class RoleBattleData {
    public byte attackCount;//出手几次
    public ArrayList<AttackData> attacks=new ArrayList<AttackData>();
    public HPlayerData challenger;//挑战者
    public HPlayerData receiver;//被挑战者
    public boolean result;//结果  true 挑战者赢  false 被挑战者赢


    public RoleBattleData(Packet pk){
        // Both players are decoded before the attack count, because each HPlayerData consumes its
        // own part of the packet first.
        challenger=new HPlayerData(pk);
        receiver=new HPlayerData(pk);
        // Read as a signed byte, so a count above 127 comes out negative and the loop adds no
        // attacks.
        attackCount=pk.decodeByte();
        for (int i = 0; i < attackCount; i++) {
            attacks.add(new AttackData(pk));
        }
        result=pk.decodeBoolean();
    }

}

/*
 * Decodes one attack step of a replayed battle: who acted, the attack type, and both sides' life
 * and anger afterwards.
 */
package com.evrabex.data.halloffame;

import com.evrabex.net.Packet;

public class AttackData {
    /**
     * Values expected in attackType, matching the three kinds listed in its comment.
     */
    public static final byte ATTACK_T1=1;
    public static final byte ATTACK_T2=2;
    public static final byte ATTACK_T3=3;
    public boolean isRight;//是否攻击者是自己
    public byte attackType;//攻击类型01普通攻击02必杀技攻击03发出必杀技
    public int currLife1;
    public int currLife2;
    public short currAnger1;
    public short currAnger2;

    /**
     * Six fields are read in a fixed order that must match the packet.
     */
    public AttackData(Packet pk){
        isRight=pk.decodeBoolean();
        attackType=pk.decodeByte();
        currLife1=pk.decodeInt();
        currLife2=pk.decodeInt();
        currAnger1=pk.decodeShort();
        currAnger2=pk.decodeShort();
    }
}

/*
 * Builds one role summary from a packet by decoding id, name, gender, level, VIP level and
 * fighting value in that fixed order, then handing the same packet to EquipData for the equipment
 * that follows.
 */
package com.evrabex.data.welcome;

import com.evrabex.data.role.EquipData;
import com.evrabex.net.Packet;

public class RoleVo {

    public EquipData equip;
    public int fighting;
    public byte gender;
    public int id;
    public short level;
    public String name;
    public byte vipLevel;

    public RoleVo(Packet packet) {
        id = packet.decodeInt();
        name = packet.decodeString();
        gender = packet.decodeByte();
        level = packet.decodeShort();
        vipLevel = packet.decodeByte();
        fighting = packet.decodeInt();
        // Comes last because EquipData keeps reading from the packet's current position, after the
        // role fields.
        equip = new EquipData(packet);
    }
}

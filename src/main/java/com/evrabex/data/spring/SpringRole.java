/*
 * Reads a role's id, gender byte and name from a packet, in that order.
 */
package com.evrabex.data.spring;

import com.evrabex.net.Packet;

public class SpringRole {
    public int roleID;
    public byte gender;
    public String roleName;

    public SpringRole(Packet packet) {
        this.roleID = packet.decodeInt();
        this.gender = packet.decodeByte();
        this.roleName = packet.decodeString();
    }

}

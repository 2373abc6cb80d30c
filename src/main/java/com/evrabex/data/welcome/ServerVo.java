/*
 * Holds one game server entry decoded from a packet. It also turns the packed integer address into
 * dotted text for connecting. The label and state constants name the values that the lable and
 * state bytes can carry.
 */
package com.evrabex.data.welcome;

import com.evrabex.net.Packet;

public class ServerVo {
    public static final byte LABLE_COMMON = 0;
    public static final byte LABLE_RECOMMOND = 1;
    public static final byte LABLE_NEW = 2;
    public static final byte STATE_CLOSE = 0;
    public static final byte STATE_LOW = 1;
    public static final byte STATE_MID = 2;
    public static final byte STATE_HEIGHT = 3;
    public short currPlayer;
    public String desc;
    public String domian;
    public short maxPlayer;
    public short serverID;
    public String name;
    public int ip;
    public int port;
    public byte state;
    public byte lable;
    public short zoneID;

    /**
     * Fields are read in wire order: id, name, ip, port, state, label, zone. The desc, domian,
     * currPlayer and maxPlayer fields are not read here and keep their defaults.
     */
    public ServerVo(Packet packet) {
        serverID = packet.decodeShort();
        name = packet.decodeString();
        ip = packet.decodeInt();
        port = packet.decodeInt();
        state = packet.decodeByte();
        lable = packet.decodeByte();
        zoneID = packet.decodeShort();
    }

    public String getHost() {
        return ((ip >> 24) & 0xff) + "." + ((ip >> 16) & 0xff) + "."
                + ((ip >> 8) & 0xff) + "." + (ip & 0xff);
    }
}

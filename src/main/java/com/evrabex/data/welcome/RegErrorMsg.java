/*
 * Reads a registration error from a packet: a type byte, shifted down by one so a wire value of 1
 * becomes TYPE_ACCOUNT (0), followed by a message string.
 */
package com.evrabex.data.welcome;

import com.evrabex.adapter.Debug;
import com.evrabex.net.Packet;

public class RegErrorMsg {

    public static final byte TYPE_ACCOUNT = 0;
    public static final byte TYPE_PASS = 1;
    public static final byte TYPE_INVITE = 2;
    public byte currType;

    public String msg;

    public RegErrorMsg(Packet packet) {
        // A wire byte of 3 becomes 2 (TYPE_INVITE), and a wire byte of 0 becomes -1, which matches
        // none of the constants.
        currType = (byte) (packet.decodeByte() - 1);
        Debug.w("currType =" + currType);
        msg = packet.decodeString();
        Debug.w("msg =" + msg);
    }

}

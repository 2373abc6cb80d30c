/*
 * Decodes an optional player record; a leading flag says whether id, name and level follow.
 */
package com.evrabex.data.halloffame;

import com.evrabex.net.Packet;

public class SpacialData {
    public boolean isExisted;
    public int id;
    public String name;
    public short level;

    public  SpacialData(Packet pk){
        isExisted=pk.decodeBoolean();
        // When the flag is false, nothing more is read and id, name and level keep their defaults.
        if(isExisted){
            id=pk.decodeInt();
            name=pk.decodeString();
            level=pk.decodeShort();
        }
    }
}

/*
 * Builds an element entry from a network packet and prepares its image download from the decoded
 * image index.
 */
package com.evrabex.data.elementskill;

import com.evrabex.net.Packet;
import com.evrabex.resource.download.DownloadImage;

public class EBaseData {
    public byte num;
    public String name;
    public byte level;
    public short imgIndex;
    public DownloadImage di;

    public EBaseData(Packet pk) {
        // The decode order must match the packet layout, because each call consumes the next
        // field.
        num = pk.decodeByte();
        name = pk.decodeString();
        level = pk.decodeByte();
        imgIndex = pk.decodeShort();
        // The file name is the image index plus ".png", for example 42 gives "42.png".
        di = new DownloadImage(true,(byte)11,imgIndex+".png");
    }


}

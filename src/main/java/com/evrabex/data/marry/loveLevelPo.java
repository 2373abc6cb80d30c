/*
 * Decodes one love level entry: the level byte, then its title and description strings.
 */
package com.evrabex.data.marry;

import com.evrabex.net.Packet;

public class loveLevelPo {
    public byte level;
    public String title;//	对应等级	称号名字
    public String text;//	对应等级称号说明文字

    public loveLevelPo(Packet packet) {
        level = packet.decodeByte();
        title = packet.decodeString();
        text = packet.decodeString();
    }
}

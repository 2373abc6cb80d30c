/*
 * Decodes one shield hole as three bytes (index, open state, inlay state), followed by an
 * ItemValue only when the inlay byte is 1, so how much of the packet is read depends on that flag.
 * isOpen and isInlay treat only the value 1 as true.
 */
package com.evrabex.data.item;

import com.evrabex.net.Packet;

/************************************************************************************
 * @类描述：盾牌孔
 */
public class ShieldHoleData {

    public byte index;//序号
    private byte openState;//孔状态
    private byte inlay;//镶嵌状态
    public ItemValue itemValue;//道具
    public String openLimit = "未开启";

    public ShieldHoleData(Packet packet) {
        index = packet.decodeByte();
        openState = packet.decodeByte();
        inlay = packet.decodeByte();
        if (isInlay()) {
            itemValue = new ItemValue(packet);
        }
    }

    public boolean isInlay() {
        return inlay == 1;
    }

    public boolean isOpen() {
        return openState == 1;
    }
}

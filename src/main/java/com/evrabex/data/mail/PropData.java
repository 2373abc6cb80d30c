/*
 * Decodes one mail attachment: key and count shorts, item id and icon ints, then a name string.
 * The icon number becomes an image file name, so icon 1024 gives "1024.png", and the name is
 * parsed with MultiText.parse in the small font.
 */
package com.evrabex.data.mail;

import com.evrabex.net.Packet;
import com.evrabex.resource.download.DownloadImage;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;

public class PropData {

    public short key;
    public short itemCount;
    public int itemId;
    public int itemIcon;
    public DownloadImage di;
    public String itemName;
    public MultiText mtName;
    public PropData(Packet packet) {
        key = packet.decodeShort();
        itemCount = packet.decodeShort();
        itemId = packet.decodeInt();
        itemIcon = packet.decodeInt();
        di = new DownloadImage(true, (byte) 1, itemIcon + ".png");
        itemName = packet.decodeString();
        mtName = MultiText.parse(itemName, SimpleUtil.SMALL_FONT, 90);
    }
}

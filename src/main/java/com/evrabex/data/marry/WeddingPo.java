/*
 * Decodes a wedding record: an id, the ring icon short, two player blocks, three red-packet ints
 * and an ItemValue. The ring image is built only after every read and is registered with the
 * DoingManager singleton.
 */
package com.evrabex.data.marry;

import com.evrabex.common.DoingManager;
import com.evrabex.data.item.ItemValue;
import com.evrabex.net.Packet;
import com.evrabex.resource.download.DownloadImage;

public class WeddingPo {
    public int id;//婚礼界面Id,后面取解散婚礼界面信息有用
    public short ringIconId;//戒子ID;
    public DownloadImage ringImage;//戒子图片

    public int sender;//送出戒子的玩家ID
    public short leve;//等级
    public String name;//名字
    public String area;//S区
    public byte gender;//性别0,男；1，女

    public int receiver;//接受戒子的玩家ID
    public short leve2;//等级
    public String name2;//名字
    public String area2;//S区
    public byte gender2;//性别

    public int remainGiftCount;//该红包已被领取个数
    public int remainDays;//婚礼解散剩余时间
    public int giftPrice;//每个红包领取所得金额
    public ItemValue redPacketItem;//红包物品

    public WeddingPo(Packet packet) {
        id = packet.decodeInt();

        ringIconId = packet.decodeShort();//ringIconId

        sender = packet.decodeInt();
        leve = packet.decodeShort();//leve
        name = packet.decodeString();//name
        area = packet.decodeString();//area
        gender = packet.decodeByte();//gender;

        // The receiver block mirrors the sender block field for field (id, level, name, area,
        // gender), so both must change together with the packet layout.
        receiver = packet.decodeInt();
        leve2 = packet.decodeShort();//leve
        name2 = packet.decodeString();//name
        area2 = packet.decodeString();//area
        gender2 = packet.decodeByte();//gender;
        //红包
        remainGiftCount = packet.decodeInt();
        remainDays = packet.decodeInt();
        giftPrice = packet.decodeInt();
        redPacketItem = new ItemValue(packet);


        // The icon short becomes the file name, so 305 gives "305.png"; the first two arguments
        // match those PropData uses for its icon image.
        ringImage = new DownloadImage(true, (byte) 1, ringIconId + ".png");
        DoingManager.getInstance().put(ringImage);
    }
}

/*
 * Decodes one fighter of a hall-of-fame battle from a packet. This includes equipment, weapon, six
 * appearance resources and an optional outfit. Each resource name yields an animation and an image
 * download, and both are queued with the DoingManager singleton.
 */
package com.evrabex.data.halloffame;

import com.evrabex.common.DoingManager;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.role.EquipData;
import com.evrabex.net.Packet;
import com.evrabex.resource.download.DownloadAnimi;
import com.evrabex.resource.download.DownloadImage;

public class HPlayerData {
    public String name;//名字
    public short level;//等级
    public byte gender;//性别 0男 1女
    public int life;//血量
    public short anger;//怒气
    public int fighting;//战力
    public EquipData equip;
    public ItemValue weaponInfo;//武器
    /**
     * Number of appearance resource names the packet carries for each player.
     */
    private byte option = 6;
    private String[] strRes;
    public DownloadAnimi[] aniRes;
    public DownloadImage[] imgRes;
    public ItemValue clothesInfo;//衣服
    public ItemValue cloakInfo;//翅膀


    public HPlayerData(Packet pk){
        name=pk.decodeString();
        level=pk.decodeShort();
        gender=pk.decodeByte();
        life=pk.decodeInt();
        anger=pk.decodeShort();
        fighting=pk.decodeInt();
        // EquipData and ItemValue read their own fields from the same packet, so they must come
        // after the scalar fields and before the resource names.
        equip=new EquipData(pk);
        weaponInfo=new ItemValue(pk);
        strRes=new String[option];
        aniRes=new DownloadAnimi[option];
        imgRes=new DownloadImage[option];
        // Reads one name per slot and creates "<name>.ani" and "<name>.png" downloads. For
        // example, a name "a1" gives "a1.ani" and "a1.png".
        for (int i = 0; i < option; i++) {
            String s=pk.decodeString();
            strRes[i]=s;
            aniRes[i]=new DownloadAnimi((byte)8,s+".ani");
            DoingManager.getInstance().put(aniRes[i]);
            imgRes[i]=new DownloadImage(true,(byte)8,s+".png");
            DoingManager.getInstance().put(imgRes[i]);
        }
        // Each optional item is preceded by a boolean flag; when it is false the field stays null
        // and no item bytes are read.
        if(pk.decodeBoolean()){
            clothesInfo=new ItemValue(pk);
        }
        if(pk.decodeBoolean()){
            cloakInfo=new ItemValue(pk);
        }
    }



}

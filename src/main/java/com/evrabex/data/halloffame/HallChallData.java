/*
 * Describes one hall-of-fame opponent, built either from explicit values or from a packet. In both
 * cases the helmet name is turned into an image and an animation download, and both are queued
 * with the DoingManager singleton.
 */
package com.evrabex.data.halloffame;

import com.evrabex.common.DoingManager;
import com.evrabex.net.Packet;
import com.evrabex.resource.download.DownloadAnimi;
import com.evrabex.resource.download.DownloadImage;

public class HallChallData {
    public int id;//角色ID
    public String name;//角色名称
    public short level;//等级
    public int ranking;//主榜名次
    public int fighting;//战力
    public byte sex;//1为女，2为男
    public String helmet;//头盔
    public DownloadImage di;
    public DownloadAnimi animi;
    /**
     * Takes every field directly, including ranking, then queues the helmet resources.
     */
    public HallChallData(int _id,String _name,short _level,int _ranking,int _fighting,byte _sex,String _helmet){
        id=_id;
        name=_name;
        level=_level;
        ranking=_ranking;
        fighting=_fighting;
        sex=_sex;
        helmet=_helmet;
        di=new DownloadImage((byte)14,helmet+".png");
        DoingManager.getInstance().put(di);
        animi=new DownloadAnimi((byte)14,helmet+".ani");
        DoingManager.getInstance().put(animi);
    }

    /**
     * The packet form reads no ranking, so ranking stays 0 here. The helmet string names both
     * "<helmet>.png" and "<helmet>.ani".
     */
    public HallChallData(Packet pk){
        id = pk.decodeInt();
        name = pk.decodeString();
        level = pk.decodeShort();
        fighting = pk.decodeInt();
        sex = pk.decodeByte();
        helmet = pk.decodeString();
        di=new DownloadImage((byte)14,helmet+".png");
        DoingManager.getInstance().put(di);
        animi=new DownloadAnimi((byte)14,helmet+".ani");
        DoingManager.getInstance().put(animi);
    }
}

/*
 * Decodes the world boss panel state from a packet: timers, damage figures, cooldown values, the
 * boss image name, texts and tips. It then creates a DownloadImage for the boss picture and
 * registers it with DoingManager, so the picture is fetched alongside the other work that
 * DoingManager drives.
 */
package com.evrabex.data.worldboss;

import com.evrabex.common.DoingManager;
import com.evrabex.net.Packet;
import com.evrabex.resource.download.DownloadImage;

public class WorldBossInfoPo {
    public DownloadImage bossImage;
    public String bossImageName;
    public String bossName;
    public int bossHurt;
    public String bossTotleHurt;
    public String mapName;
    public String mapType;
    public int remainTime;
    /** cd 时间 */
    public int cd_time;
    /** cd 清零价格 */
    public int cd_price;

    public String[] tips;

    /**
     * Decoding order must match the wire layout exactly, because every read advances the shared
     * packet position.
     */
    public WorldBossInfoPo(Packet packet) {
        remainTime = packet.decodeInt();
        bossTotleHurt = packet.decodeString();
        bossHurt = packet.decodeInt();
        cd_time = packet.decodeInt();
        cd_price = packet.decodeInt();
        bossImageName = packet.decodeString();

        bossName = packet.decodeString();
        mapName = packet.decodeString();
        mapType = packet.decodeString();
        // The tip count is a single byte read just before the strings, so at most 127 tips are
        // possible, and a count of 0 gives no tips.
        tips = packet.decodeStrings(packet.decodeByte());
        // bossImageName must already be decoded here. The file name is that name with ".png"
        // appended.
        bossImage = new DownloadImage(true, (byte) 22,
                bossImageName + ".png");
        DoingManager.getInstance().put(bossImage);
    }

}

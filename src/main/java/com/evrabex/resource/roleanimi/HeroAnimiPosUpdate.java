/*
 * Loads and installs the animation and image for one equipment slot of a HeroAnimi as a queued
 * task. The constructor marks the slot pending, or applies it at once when there is nothing to
 * load. Each doing() call then steps both downloads, and when both finish it passes the results to
 * HeroAnimi.updatePos and sets over, which isDoingOver reports.
 */
package com.evrabex.resource.roleanimi;

import com.evrabex.common.IDoing;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.animi.AnimiInfo;
import com.evrabex.resource.download.DownloadAnimi;
import com.evrabex.resource.download.DownloadImage;

public class HeroAnimiPosUpdate implements IDoing {

    private HeroAnimi heroAnimi;
    private byte pos;
    /** look equipData */
    private String key;
    private DownloadAnimi downloadAnimi;
    private DownloadImage downloadImage;
    private boolean over;
    private boolean isDownload;
    private byte weaponFront;
    
    public HeroAnimiPosUpdate(HeroAnimi heroAnimi, byte pos, String key) {
        // Takes weaponFront from the hero's current equipment and always loads.
        this(heroAnimi, pos, key, heroAnimi.equip.weaponFront, true);
    }
    
    public HeroAnimiPosUpdate(HeroAnimi heroAnimi, byte pos, String key, byte weaponFront, boolean isDownload) {
        this.heroAnimi = heroAnimi;
        this.pos = pos;
        this.key = key;
        this.isDownload = isDownload;
        this.weaponFront = weaponFront;
        heroAnimi.downloadeds[pos] = false;
        // An empty key or isDownload false finishes at once: updatePos gets null info and image,
        // so the slot is cleared, or with isDownload false only its key is recorded.
        if (this.key.length() == 0 || !isDownload) {
            heroAnimi.downloadeds[pos] = true;
            heroAnimi.updatePos(pos, key, null, null, weaponFront, isDownload);
            over = true;
        }
    }

    @Override
    public void doing() {
        // The downloaders are created on the first call. The two default hair keys come from
        // bundled resources and are complete at once; other keys load under resource id 14 as the
        // key plus ".ani" or plus EXTENDSION_NAME.
        if (downloadAnimi == null) {
            // 默认发型从本地资源读取
            if (key.equals("manhair") || key.equals("womanhair")) {
                downloadAnimi = new DownloadAnimi(new AnimiInfo("/hero/battle/" + key));
                downloadImage = new DownloadImage(ImagesUtil.createImage("hero/battle", key));
            } else {
                downloadAnimi = new DownloadAnimi((byte) 14, key + ".ani");
                downloadImage = new DownloadImage((byte) 14, key + DownloadImage.EXTENDSION_NAME);
            }
        }
        if (!over) {
            downloadAnimi.download();
            downloadImage.download();
            if (downloadAnimi.isDownloaded() && downloadImage.isDownloaded()) {
                heroAnimi.updatePos(pos, key, downloadAnimi.getAnimi(), downloadImage.getImg(), weaponFront, isDownload);
                over = true;
            }
        }
    }

    @Override
    public boolean isDoingOver() {
        return over;
    }

}

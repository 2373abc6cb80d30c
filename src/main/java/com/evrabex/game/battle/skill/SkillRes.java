/*
 * Holds the downloadable skill effect resources as two parallel arrays, animations and images,
 * with one entry of each per index. setDownload must supply them before download, the getters or
 * the progress method run. download is polled until it returns true, and lookups then find an
 * entry by its download name. destroy drops both arrays, so setDownload is needed again
 * afterwards.
 */
package com.evrabex.game.battle.skill;

import com.evrabex.resource.animi.BaseAnimiInfo;
import com.evrabex.resource.download.DownloadAnimi;
import com.evrabex.resource.download.DownloadImage;

import javax.microedition.lcdui.Image;

public class SkillRes {

    /**
     * File names used as lookup keys for getAnimi and getImage.
     */
    public final static String ANIMI_FAINT = "xuanyun.ani";
    public final static String IMAGE_FAINT = "xuanyun.png";

    public final static String ANIMI_HIT_EFFECT = "hiteffect.ani";
    public final static String IMAGE_HIT_EFFECT = "hiteffect.png";

    public final static String ANIMI_ICE_FROZEN = "icefrozen.ani";
    public final static String IMAGE_ICE_FROZEN = "icefrozen.png";

    private static SkillRes instance;

    /**
     * Created lazily on the first request and shared after that.
     */
    public static SkillRes getInstance() {
        if (instance == null) {
            instance = new SkillRes();
        }
        return instance;
    }

    private DownloadAnimi[] das;
    private DownloadImage[] dis;

    private SkillRes() {
    }

    public void destroy() {
        if (das != null) {
            for (int i = 0; i < das.length; i++) {
                dis[i].destroy();
            }
            dis = null;
            das = null;
        }
    }

    /**
     * 是否下载完毕.
     */
    public boolean download() {
        boolean complete = true;
        // Each call starts every unfinished pair and returns true only when all are done; a pass
        // that still had work returns false, even if it just started the last ones.
        for (int i = 0; i < das.length; i++) {
            if (!das[i].isDownloaded()) {
                das[i].download();
                complete = false;
            }
            if (!dis[i].isDownloaded()) {
                dis[i].download();
                complete = false;
            }
        }
        return complete;
    }

    /**
     * 取动画信息
     */
    public BaseAnimiInfo getAnimi(String animiName) {
        for (int i = 0; i < das.length; i++) {
            // Linear search by name; returns null when no entry matches.
            if (das[i].getDownloadName().equals(animiName)) {
                return das[i].getAnimi();
            }
        }
        return null;
    }

    /**
     * 资源下载长度.
     * @param length 总长度
     */
    public int getDownloadLength(int length) {
        int downloadLength = 0;
        for (int i = 0; i < das.length; i++) {
            if (das[i].isDownloaded() && dis[i].isDownloaded()) {
                downloadLength++;
            }
        }
        // Multiplied before dividing to keep precision: 3 of 4 pairs done with length 100 gives
        // 300 / 4 = 75.
        downloadLength *= length;
        downloadLength /= das.length;
        return downloadLength;
    }
    
    /**
     * 取图片
     */
    public Image getImage(String imageName) {
        for (int i = 0; i < dis.length; i++) {
            if (dis[i].getDownloadName().equals(imageName)) {
                return dis[i].getImg();
            }
        }
        return null;
    }

    /**
     * 设置下载资源
     */
    public void setDownload(DownloadAnimi[] das, DownloadImage[] dis) {
        this.das = das;
        this.dis = dis;
    }
}

/*
 * Plays a role animation built from one animation file and one image shared by every instance.
 * load() creates and queues both downloads, and isSharedDownloaded() reports when both are ready.
 * Only then should init() build the per-instance player from them; clean() releases the shared
 * image.
 */
package com.evrabex.resource.roleanimi;

import android.graphics.Paint;

import com.evrabex.common.DoingManager;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.resource.download.DownloadAnimi;
import com.evrabex.resource.download.DownloadImage;

import javax.microedition.lcdui.Graphics;

/**
 * 侠客实体类
 */
public class AssistantAnimi extends RoleAnimi {
    /** 出现 */
    public static final byte FLAG2_APPEAR = 1;
    /** 消失 */
    public static final byte FLAG2_DISAPPEAR = 2;
    
    /**
     * Needs load() to have run first, since downloadImage is dereferenced directly.
     */
    public static void clean() {
        downloadAnimi = null;
        downloadImage.destroy();
    }
    
    public static boolean isSharedDownloaded() {
        return downloadAnimi.isDownloaded() && downloadImage.isDownloaded();
    }
    
    public static void load() {
        downloadAnimi = new DownloadAnimi((byte) 5, "actor_hdds_action.ani");
        downloadImage = new DownloadImage(true, (byte) 5, "juese_hdds_action.png");
        DoingManager.getInstance().put(downloadAnimi);
        DoingManager.getInstance().put(downloadImage);
    }
    
    private static DownloadAnimi downloadAnimi;
    private static DownloadImage downloadImage;
    
    @Override
    public void destroy() {
    }
    
    @Override
    public void doing() {
        boolean loop;
        // Only flag 0 passes loop as true to nextFrame; every other flag passes false.
        switch (flag) {
            case 0:
                loop = true;
                break;
            default:
                loop = false;
                break;
        }
        player.nextFrame(loop);
    }
    
    @Override
    public void draw(Graphics g, AnimiPlayer player, int x, int y, byte direction, int rotate, Paint paint) {
        super.draw(g, player, x, y, direction, rotate, paint);
    }
    
    @Override
    public int getRealAction(byte flag) {
        int realAction = -1;
        // Flags 0 to 5 map to the same action number, 6 to action 7 and 8 to action 6; any other
        // flag, including 7, yields -1.
        switch (flag) {
            case 0:
                realAction = 0;
                break;
            case 1:
                realAction = 1;
                break;
            case 2:
                realAction = 2;
                break;
            case 3:
                realAction = 3;
                break;
            case 4:
                realAction = 4;
                break;
            case 5:
                realAction = 5;
                break;
            case 6:
                realAction = 7;
                break;
            case 8:
                realAction = 6;
                break;
            default:
                break;
        }
        return realAction;
    }
    
    @Override
    public void init() {
        // Assumes both shared downloads are complete; otherwise getImg() only runs one download
        // step and may return null.
        player = new AnimiPlayer(downloadAnimi.getAnimi());
        player.setImage(downloadImage.getImg());
    }
    
    @Override
    public boolean isDownloaded() {
        // Always true, because readiness is tracked statically through isSharedDownloaded().
        return true;
    }
    
    @Override
    public void setFlag(byte flag) {
        // Repeating the current flag leaves the running action untouched; a change switches the
        // action and sets duration 2.
        if (this.flag != flag) {
            this.flag = flag;
            player.setCurrentAction(getRealAction(flag));
            player.setDuration(2);
        }
    }
}

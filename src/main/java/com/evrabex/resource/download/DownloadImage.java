/*
 * Loads one image for drawing, either from a local or stored copy or through a binary download,
 * and holds it once ready. Each download() call advances one step: the first call tries the local
 * or stored copy and, failing that, only creates a DownloadBin. Later calls drive that bin and,
 * when it finishes, decode its bytes into img. The draw methods queue the object with DoingManager
 * on first use, and its doing() and isDoingOver() report progress until downloaded is set.
 */
package com.evrabex.resource.download;

import android.graphics.Paint;

import com.evrabex.adapter.Debug;
import com.evrabex.common.Consts;
import com.evrabex.common.DoingManager;
import com.evrabex.common.IDoing;
import com.evrabex.net.ResInfo;
import com.evrabex.tool.ResController;

import java.io.ByteArrayInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DownloadImage extends DownloadBase implements IDoing{

    public static final String EXTENDSION_NAME = ".png";
    private static final String PNG_X = "x";
    
    public DownloadImage(byte rmsID, String downloadName){
        this(true, rmsID, downloadName, null);
    }
    
    /**
     * Wraps an image already in memory; downloaded is set true, so download() and doing() return
     * at once and nothing is loaded.
     */
    public DownloadImage(Image img){
        this.img = img;
        downloaded = true;
    }
    
    /**
     * @param rmsStore 是否先从 rms 里读取这个图片
     */
    public DownloadImage(boolean rmsStore, byte rmsID, String downloadName){
        this(rmsStore, rmsID, downloadName, null);
    }
    
    /**
     * @param rmsStore 是否先从 rms 里读取这个图片
     */
    public DownloadImage(boolean rmsStore, byte rmsID, String downloadName, Image img){
        this.rmsStore = rmsStore;
        this.rmsID = rmsID;
        this.downloadName = downloadName;
        downloadKey = ResController.getKey(rmsID, downloadName);
        rmsData = null;
        downloaded = false;
        downloading = false;
        this.img = img;
    }
    
    /**
     * If createImage throws, the error is only logged and img keeps its previous value, while the
     * caller still marks the download as done.
     */
    private void parse(byte[] bytes){
        Debug.d("DownloadImage.parse:resid = ", rmsID, ",", downloadKey);
        try{
            // 跳过第一个字节
            ByteArrayInputStream bais = new ByteArrayInputStream(bytes, 1, bytes.length - 1);
            img = Image.createImage(rmsID, downloadName, bais);
        }catch(Exception e){
            Debug.e("DownloadImage.parse:" + downloadKey + "下载错误");
        }
    }
    
    /**
     * A second call does nothing, because img is then null.
     */
    public void destroy(){
        if(img != null){
            img.recycle();
            img = null;
        }
    }
    
    @Override
    public void doing() {
        // Stops a queued object from stepping once it is finished or flagged as in progress.
        if(downloaded || downloading){
            return ;
        }
        download();
    }
    
    @Override
    public void download() {
        download(true);
    }
    
    public void download(boolean requestServer){
        if(downloaded){
            return ;
        }
        // No bin means this is the first attempt: a successful local or stored read finishes in
        // one call, otherwise the bin is only created here and first works on the next call.
        if(downloadBin == null){
            //当打完整版时,只读取内部资源或sd卡
            if(Consts.FULL_RES_VERSION){
                img = ResController.getImageFromLocal(rmsID, downloadName + PNG_X);
                if(img != null){
                    downloaded = true;
                    return ;
                }
            }else if(rmsStore){
                Debug.d("DownloadImage.download:name = " , downloadName , ",rmsid = " , rmsID);
                img = ResController.getImage(rmsID, downloadName + PNG_X);
                if(img != null){
                    downloaded = true;
                    return ;
                }
            }
            // Reached when FULL_RES_VERSION finds no local file, and also when the stored copy is
            // missing or rmsStore is false.
            downloadBin = DownloadBins.createDownloadBin(true, rmsID, downloadName, downloadName + PNG_X);
        }else{
            //下载没有完成,由二进制类统一管理下载
            downloadBin.download();
            //下载完成
            if(downloadBin.isDownloaded()){
                // The bin is dropped after parsing, and downloaded turns true even if parsing
                // failed.
                parse(downloadBin.getResData().getData());
                downloadBin = null;
                downloaded = true;
            }
        }
    }
    
    @Override
    public void downloadCallback(ResInfo resInfo) {
        
    }
    
    /**
     * Returns the drawn image height, or 0 while img is null; the clip is reset to the full screen
     * first, which the other overloads do not do.
     */
    public final int draw(Graphics g, int x, int y, int anchor) {
        int result = 0;
        if(img != null){
            g.setClip(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
            g.drawImage(img, x, y, anchor);
            result = img.getHeight();
        }
        
        // Registration happens even before the image exists, so the first draw of an unloaded
        // image is what queues its loading; hasput keeps it from being queued twice.
        if (!hasput) {
            hasput = true;
            DoingManager.getInstance().put(this);
        }
        return result;
    }
    
    public final int draw(Graphics g, int x, int y, int anchor, boolean addDoing) {
        int result = 0;
        if(img != null){
            g.drawImage(img, x, y, anchor);
            result = img.getHeight();
        }
        
        // With addDoing false the image is drawn only if already loaded, and is never queued from
        // here.
        if (addDoing && !hasput) {
            hasput = true;
            DoingManager.getInstance().put(this);
        }
        return result;
    }
    
    public final int draw(Graphics g, int x, int y, int anchor, boolean addDoing, Paint p) {
        int result = 0;
        if(img != null){
            g.drawImage(img, x, y, anchor, p);
            result = img.getHeight();
        }
        
        if (addDoing && !hasput) {
            hasput = true;
            DoingManager.getInstance().put(this);
        }
        return result;
    }
    
    /**
     * Runs a single download step when no image is held, so the result can still be null right
     * after the call.
     */
    public Image getImg(){
        if(img == null){
            download();
        }
        return img;
    }
    
    @Override
    public boolean isDoingOver() {
        return downloaded;
    }
    
    private DownloadBin downloadBin;
    private boolean hasput;
    private Image img;
}

/*
 * Decodes an image path, a level byte and a usable flag, then builds a DownloadImage from the path
 * and registers it with the DoingManager singleton. Creating the object therefore has that
 * registration as a side effect.
 */
package com.evrabex.data.marry;

import com.evrabex.adapter.Debug;
import com.evrabex.common.DoingManager;
import com.evrabex.net.Packet;
import com.evrabex.resource.download.DownloadImage;

public class ShowLovePo {

    public DownloadImage showImg;
    String showimg;
    byte lv;
    byte canUse;//0,不可用,1，可用

    public ShowLovePo(Packet packet) {
        showimg = packet.decodeString();//展示图片的下载链接
        lv = packet.decodeByte();//目标可领取的亲密度等级	显示语句：您的亲密度未达到目标等级lv，不可使用	字符替换：number（数值）：lv
                                            //仅当canuse为0时，该说明文字才显示,当canuse为1时隐藏
        canUse = packet.decodeByte();//是否可领取 0,不可用,1，可用
        showImg = new DownloadImage(true, (byte) 7, showimg);
        DoingManager.getInstance().put(showImg);
        Debug.i("showimg is " + showimg);

    }
}

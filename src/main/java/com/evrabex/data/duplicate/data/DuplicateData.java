/*
 * Describes one dungeon: its passes, its unlock state and its four downloadable icons. For each
 * difficulty it also remembers the last pass the player selected. Difficulty values index
 * lastSelPass and each PassData's unlock array, and both have seven entries, matching DIF_NULL
 * through DIF_6. loadIcon must fill dis before drawIcon is used, and destroyIcon releases those
 * images and clears the slots.
 */
package com.evrabex.data.duplicate.data;

import android.graphics.Paint;

import com.evrabex.adapter.Debug;
import com.evrabex.data.duplicate.array.PassArray;
import com.evrabex.resource.download.DownloadImage;
import com.evrabex.tool.HighGraphics;

import javax.microedition.lcdui.Graphics;

public class DuplicateData {
    public static final byte DIF_NULL = 0;
    public static final byte DIF_1 = 1;
    public static final byte DIF_2 = 2;
    public static final byte DIF_3 = 3;
    public static final byte DIF_4 = 4;
    public static final byte DIF_5 = 5;
    public static final byte DIF_6 = 6;

    public static final byte ICON_SMALL = 1;
    public static final byte ICON_BIG = 2;
    public static final byte ICON_ROOM_LIST = 3;

    public String name;
    public int finsihPer;
    public String intro;
    public boolean unlock;
    public int index;
    public byte id;
    public int imgId;
    public int imgTitleIndex;

    /**
     * Sets the slot count of passArray at construction; later changes do not resize it.
     */
    public int passSize = 0;
    public PassArray passArray;
    public boolean isFristOpen;
    /**
     * Indexed by difficulty; -1 means nothing selected yet for that difficulty.
     */
    public int[] lastSelPass;
    public short unlockLevel;
    public byte unlockMaxDif;
    public boolean isSingle;
    public String iconName;
    public String[] dupDifIntro;
    /**
     * Slots 0 to 3 hold the big, small, room-list and "_t" icons, in the order loadIcon creates
     * them.
     */
    public DownloadImage[] dis;


    public DuplicateData(int passSize) {
        this.passSize = passSize;
        passArray = new PassArray(this.passSize);
        // Seven entries so that every difficulty constant from 0 to 6 has a slot.
        lastSelPass = new int[7];
        for (int i = 0; i < lastSelPass.length; i++) {
            lastSelPass[i] = -1;
        }
        dupDifIntro = new String[4];
        dis=new DownloadImage[4];
    }

    /**
     * 计算完成度
     */
    public void calcFinishPer() {
        int count = 0;
        for (int i = 0; i < passSize; i++) {

            if (true) {
                count++;
            }
        }
        finsihPer = count * 100 / passSize;
    }

    /**
     * Destroys each loaded icon and nulls its slot, so a later loadIcon starts fresh.
     */
    public void destroyIcon(){
        for (int i = 0; i < dis.length; i++) {
            if(dis[i]!=null){
                dis[i].destroy();
                dis[i]=null;
            }
        }
    }

    public void drawIcon(Graphics g,int index,int x,int y,boolean isActive){
        drawIcon(g,index,x,y,isActive,null);
    }
    public void drawIcon(Graphics g,int index,int x,int y,boolean isActive,Paint p){
        // Only the index is range-checked, so the slot must already be filled by loadIcon.
        if(index<dis.length){
            HighGraphics.clipGame(g);
            dis[index].draw(g,x,y, Graphics.HCENTER | Graphics.VCENTER,isActive,p);
        }
    }
    /**
     * Builds the icon resource name from iconName plus a suffix; any unknown type falls back to
     * the room-list suffix "_r".
     */
    public String getIconName(byte icon_type){
        String iconName = "";
        switch(icon_type){
            case ICON_SMALL:
                iconName = this.iconName+"_s";
                break;
            case ICON_BIG:
                iconName = this.iconName+"_b";
                break;
            case ICON_ROOM_LIST:
                iconName = this.iconName+"_r";
                break;
            default:
                iconName = this.iconName+"_r";
                break;
        }
        return iconName;
    }
    /**
     * Returns the remembered pass for this difficulty when it is in range and still unlocked. If
     * the remembered index is in range but locked, index stays 0 and pass 0 is returned. If the
     * index is out of range, the method scans for unlocked passes and stores the result.
     */
    public PassData getSelectedPass(int dif){
        int index=0;
        if (lastSelPass[dif] > -1 && lastSelPass[dif] < passSize) {
            if (passArray.getPassData(lastSelPass[dif]).unlock[dif]) {
                index = lastSelPass[dif];
                Debug.i("DuplicateData getSelectedPass old lastIndex="+lastSelPass[dif]+"  dif="+dif+"  ;;;"+toString());
                return passArray.getPassData(index);
            }
        } else {
            // Keeps the last unlocked index found, so with passes 0, 1 and 2 unlocked it picks 2;
            // with none unlocked it stores 0.
            for(int i=0;i<passSize;i++){
                if(passArray.getPassData(i).unlock[dif]){
                    index = i;
                }
            }
            lastSelPass[dif]=index;
            Debug.i("DuplicateData getSelectedPass  new lastIndex="+lastSelPass[dif]+"  dif="+dif+"  ;;;"+toString());
        }
        return passArray.getPassData(index);
    }
    public void loadIcon(){
        dis[0]=new DownloadImage(true,(byte)18,iconName+"_b.png");
        dis[1]=new DownloadImage(true,(byte)18,iconName+"_s.png");
        dis[2]=new DownloadImage(true,(byte)18,iconName+"_r.png");
        dis[3]=new DownloadImage(true,(byte)18,iconName+"_t.png");
    }
    /**
     * Advances the remembered pass and wraps to 0; with passSize 3, index 2 becomes 0, and -1
     * becomes 0.
     */
    public void nextPass(int dif){
        Debug.i("DuplicateData nextPass lastIndex="+lastSelPass[dif]+"  dif="+dif+"  ;;;"+toString());
        if(++lastSelPass[dif]>=passSize){
            lastSelPass[dif]=0;
        }
        Debug.i("DuplicateData nextPass2 lastIndex="+lastSelPass[dif]+"  dif="+dif+"  ;;;"+toString());
    }
    /**
     * Ignores indexes whose pass is locked for that difficulty, so lastSelPass only ever records
     * unlocked passes through this path.
     */
    public void setLastSelIndex(int dif,int index){
        if (passArray.getPassData(index).unlock[dif]) {
            lastSelPass[dif] = index;
        }
    }
}

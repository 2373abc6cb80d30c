/*
 * Draws the player character from a gender-specific base animation plus four equipment slots, each
 * with its own image, player and download flag. The constructor and changeFashion queue a
 * HeroAnimiPosUpdate per slot through requestUpdatePos. Each update later calls back updatePos,
 * which installs that slot's image and player and marks it done. doing() latches downloaded once
 * all four flags are set, and until then draw shows a silhouette instead of the layered figure.
 * Static load() must run before any instance is built, because setFlag reads animiMan, animiWoman,
 * imgMan and imgWoman.
 */
package com.evrabex.resource.roleanimi;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.common.DoingManager;
import com.evrabex.data.role.EquipData;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.animi.AnimiInfo;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.resource.animi.BaseAnimiInfo;
import com.evrabex.tool.HighGraphics;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 主角实体类
 */
public class HeroAnimi extends RoleAnimi {
    
    public HeroAnimi(byte gender, byte roleId, EquipData equip, boolean throwOrFire){
        this.gender = gender;
        // -1 matches no roleId, so the setFlag call below always counts as a change and creates
        // the player.
        flag = -1;
        this.throwOrFire = throwOrFire;
        this.equip = equip;
        setFlag(roleId);
        // Queues slots 3, 0, 2 and 1 in that order; each request marks its slot pending in
        // downloadeds until its update completes.
        requestUpdatePos((byte) 3, equip.keys[3]);
        requestUpdatePos((byte) 0, equip.keys[0]);
        requestUpdatePos((byte) 2, equip.keys[2]);
        requestUpdatePos((byte) 1, equip.keys[1]);
        Debug.d("HeroAnimi...." + equip.keys[2]);
    }

    /** 各部位的图片 */
    protected Image[] imgs = new Image[4];
    /**
     * Indexed by slot like imgs; an entry stays null when the slot has no key or its animation
     * holds no images.
     */
    protected AnimiPlayer[] animis = new AnimiPlayer[4];
    /** 各部位是否下载完毕 */
    boolean[] downloadeds = new boolean[4];
    private static Image imgSketch;
    protected byte gender;
    /**
     * Set only by doing(), and never cleared when a later slot update marks a slot pending again,
     * so a figure that has loaded keeps drawing in full.
     */
    private boolean downloaded;
    
    protected EquipData equip;
    
    private void drawHero(Graphics g, AnimiPlayer player, int x, int y, byte direction, int rotate, Paint paint, int action, int frame){
        boolean flip = direction == 0;
        // Bit n of weaponFront, with n the real action, decides whether slot 1 is drawn after the
        // body; e.g. weaponFront 4 with action 2 gives (4 >> 2) & 1 = 1, so it is drawn in front.
        boolean drawWeaponFront = ((equip.weaponFront >>  getRealAction(flag)) & 1) != 0;
        if(!drawWeaponFront && animis[1] != null){
            animis[1].drawFrame(g, action, frame, x, y, flip, rotate, paint);
        }
        // When the fashion dress is shown, slot 3 replaces the base body and slots 0 and 2.
        if(equip.drawFashionDress && animis[3] != null){
            animis[3].drawFrame(g, action, frame, x, y, flip, rotate, paint);
        }else{
            //绘制人物部分
            player.drawFrame(g, player.getFrameIndex(), x, y, flip, rotate, paint);
            
            if(animis[0] != null){
                animis[0].drawFrame(g, action, frame, x, y, flip, rotate, paint);
            }
            if(animis[2] != null){
                animis[2].drawFrame(g, action, frame, x, y, flip, rotate, paint);
            }
        }
        if(drawWeaponFront && animis[1] != null){
            animis[1].drawFrame(g, action, frame, x, y, flip, rotate, paint);
        }
    }
    
    public static void load(){
        animiWoman = new AnimiInfo("/hero/battle/woman");
        imgWoman = ImagesUtil.createImage("hero/battle", "woman");
        animiMan = new AnimiInfo("/hero/battle/man");
        imgMan = ImagesUtil.createImage("hero/battle", "man");
        // The silhouette is kept across calls, so only the first load() creates it.
        if(imgSketch == null){
            imgSketch = ImagesUtil.createImage(R.drawable.rolesketch);
        }
    }
    
    protected boolean throwOrFire;
    /** 攻击帧数 */
    @Override
    public int getCountdownAttackFrame() {
        if (throwOrFire) {
            return 3;
        } else {
            return 5;
        }
    }
    
    public EquipData getEquip() {
        return equip;
    }
    
    @Override
    public void destroy() {
        // Releases only this hero's slot images; the static base images and the silhouette stay
        // loaded.
        for (int i = 0; i < imgs.length; i++) {
            if (imgs[i] != null) {
                imgs[i].recycle();
                imgs[i] = null;
            }
        }
        Debug.d("HeroAnimi.destroy");
    }
    
    @Override
    public void doing() {
        super.doing();
        if (!downloaded) {
            downloaded = isDownloaded();
        }
    }
    
    @Override
    public void draw(Graphics g, AnimiPlayer player, int x, int y, byte direction, int rotate, Paint paint) {
        // Everything, including the silhouette, is drawn 4 pixels above the given y.
        y -= 4;
        int action = player.getCurrentAction();
        int frame = player.getCurrentFrame();
        if(downloaded){
            drawHero(g, player, x, y, direction, rotate, paint, action, frame);
        } else {
            // 未下载完时绘制剪影
            Canvas canvas = g.getCanvas();
            // Save and restore keep the rotation from affecting later drawing on the same canvas.
            canvas.save();
            canvas.rotate(rotate, x, y);
            // The silhouette image holds two 57-pixel-wide poses side by side: direction 1 takes
            // the left one at x 0, any other direction the right one at x 57.
            int srcX = direction == 1 ? 0 : 57;
            HighGraphics.drawImage(g, imgSketch, x, y, srcX, 0, 57, imgSketch.getHeight(), Graphics.HCENTER | Graphics.BOTTOM, paint);
            canvas.restore();
        }
    }
    
    @Override
    public int getRealAction(byte flag) {
        int realAction;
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
            // Flag 8 maps to action 6 when throwOrFire is set and to action 7 otherwise; flags 6,
            // 7 and any unlisted value give -1.
            case 8:
                realAction = 6;
                if(!throwOrFire){
                    realAction += 1;
                }
                break;
            default:
                realAction = -1;
                break;
        }
        return realAction;
    }
    
    @Override
    public void init() {
    }
    
    @Override
    public boolean isDownloaded() {
        // True only when all four slots are marked done; one pending slot makes it false.
        boolean down = true;
        for (int i = 0; i < downloadeds.length; i++) {
            if (!downloadeds[i]) {
                down = false;
                break;
            }
        }
        return down;
    }
    
    public void requestUpdatePos(byte equipType, String key) {
        requestUpdatePos(equipType, key, equip.weaponFront);
    }

    public void requestUpdatePos(byte equipType, String key, byte weaponFront) {
        // The result becomes the update's isDownload flag: when false, the key is recorded and the
        // slot is marked done without loading an image.
        boolean notDown = checkBeforeUpdate(equipType, key);
        Debug.i("HeroAnimi  download=" + notDown + "  equipType=" + equipType + "  key=" + key);
        DoingManager.getInstance().put(new HeroAnimiPosUpdate(this, equipType, key, weaponFront, notDown));
    }
    
    private boolean checkBeforeUpdate(byte equipType, String key) {
        // An empty or null key gives true. If the equipment cannot show non-fashion parts, slots 0
        // and 2 give false and the others true. Otherwise only slot 3 with the dress hidden gives
        // false, so with drawFashionDress false, slot 3 records its key but loads nothing.
        if (key == null || "".equals(key)) {
            return true;
        } else if (!equip.isCanShowNotFashion()) {
            if (equipType != 0 && equipType != 2) {
                return true;
            }
        } else if (equipType != 3 || equip.drawFashionDress) {
            return true;
        }
        return false;
    }
    
    @Override
    protected void setDuration() {
        player.setDuration(3);
    }
    
    public void setFashionDressDraw(boolean draw) {
        // True only when draw differs from the current setting; the flag is stored before
        // changeFashion so checkBeforeUpdate sees the new value and loads slot 3, or slots 0 and
        // 2, as needed.
        boolean needChange = (draw && !equip.drawFashionDress) || (!draw && equip.drawFashionDress);
        equip.drawFashionDress = draw;
        if (needChange) {
            changeFashion(draw);
        }
    }
    
    @Override
    public void setFlag(byte flag) {
        if (this.flag != flag) {
            this.flag = flag;
            // The base player is built on the first flag change and reused afterwards; gender 0
            // selects the man assets, any other value the woman ones.
            if (player == null) {
                if (gender == 0) {
                    player = new AnimiPlayer(animiMan);
                    player.setImage(0, imgMan);
                } else {
                    player = new AnimiPlayer(animiWoman);
                    player.setImage(0, imgWoman);
                }
            }
            int action = getRealAction(flag);
            player.setCurrentAction(action);
            setDuration();
        }
    }
    
    protected static AnimiInfo animiMan, animiWoman;
    protected static Image imgMan, imgWoman;

    public void changeFashion(boolean draw) {
        
        // Showing the dress requests slot 3 and frees slots 0 and 2; hiding it requests 0 and 2
        // and frees slot 3. The freed slots keep their keys and their done flags.
        if (draw) {
            requestUpdatePos((byte) 3, equip.keys[3]);
            if (imgs[0] != null) {
                imgs[0].recycle();
                imgs[0] = null;
                animis[0] = null;
            }
            if (imgs[2] != null) {
                imgs[2].recycle();
                imgs[2] = null;
                animis[2] = null;
            }
        } else {
            requestUpdatePos((byte) 0, equip.keys[0]);
            requestUpdatePos((byte) 2, equip.keys[2]);
            if(imgs[3] != null){
                imgs[3].recycle();
                imgs[3] = null;
                animis[3] = null;
            }
        }
    }
    
    public void updatePos(byte equipType, String key, AnimiInfo info, Image img) {
        updatePos(equipType, key, info, img, equip.weaponFront, true);
    }
    
    public void updatePos(byte equipType, String key, BaseAnimiInfo info, Image img, byte weaponFront, boolean current) {
        // The key is stored even when current is false, so changeFashion can later request the
        // slot again from equip.keys.
        equip.keys[equipType] = key;
        if (current) {
            if (imgs[equipType] != null) {
                imgs[equipType].recycle();
                imgs[equipType] = null;
            }
            if (key != null) {
                imgs[equipType] = img;
                // A slot player is created only when the animation info holds at least one image;
                // otherwise the image is kept but nothing draws it.
                if(info != null && info.getImgNum() > 0){
                    animis[equipType] = new AnimiPlayer(info);
                    animis[equipType].setImage(imgs[equipType]);
                }else{
                    animis[equipType] = null;
                }
            } else {
                imgs[equipType] = null;
                animis[equipType] = null;
            }
            if (animis[equipType] != null) {
                animis[equipType].setImage(imgs[equipType]);
            }
        }
        // The slot is marked done whether or not an image was installed, which is what lets
        // isDownloaded and doing() complete.
        downloadeds[equipType] = true;
        equip.weaponFront = weaponFront;
        equip.update();
    }
}

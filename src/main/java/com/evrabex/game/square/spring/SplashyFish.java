/*
 * Runs a one-button side-scrolling game. Each doing() tick the character falls, while a two-copy
 * background and a row of obstacle pairs scroll left by the same step. Screen taps reach
 * btnLayout, whose eventCallback either starts the run or lifts the character. Leaving the allowed
 * band or touching an obstacle requests a random reward and frees the images. paint() draws the
 * same positions that doing() updates.
 */
package com.evrabex.game.square.spring;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.net.ConnPool;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.UIUtil;
import com.evrabex.resource.animi.AnimiInfo;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.Activity;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashyFish extends Activity implements IEventCallback {
    /**
     * Stays false until the first tap on the play area, and is cleared again when the run ends.
     */
    private Boolean isStart = Boolean.valueOf(false);
    private static final byte blockNum = 50; //障碍最多出现个数
    /**
     * Horizontal gap between pair i and pair i+1, so pair i sits at blockx + i * 200.
     */
    private static final int spa = 200;  //障碍  间距
    /**
     * The same step drives the fall, the background scroll and the obstacle scroll.
     */
    private static final byte speed = 5; //运动速度
    /**
     * Serves only as the obstacle width in the collision test; the drawn image uses its own width.
     */
    private static final byte imgWidth = 48; //障碍物图片宽度

    private int coordx;   //角色坐标 x
    private int coordy;  //角色坐标 y
    /**
     * mapxa starts at 0 and mapxb at one image width, so the two copies tile side by side.
     */
    private int mapxa;   //场景背景运动坐标 a
    private int mapxb;   //场景背景运动坐标 b
    private int blockx;  //障碍开始坐标
    /**
     * Pair i's top obstacle is drawn at y = -blockyUp[i], and its bottom obstacle at blockyDown[i]
     * + 260.
     */
    int blockyUp[] = new int[blockNum]; //顶部障碍物运动坐标
    int blockyDown[] = new int[blockNum];//底部障碍物运动坐标
    /**
     * Total distance scrolled since the start, and the source of score.
     */
    private int dis;    //移动距离

    private int score;

    private IAbsoluteLayoutItem drawLayoutItem = new IAbsoluteLayoutItem() {
        @Override
        public void drawLayoutItem(Graphics g, int index, int absLayoutX, int absLayoutY, int itemWidth, int itemHeight, boolean isSelected) {

        }
    };


    private IAbsoluteLayoutItem btn_drawLayoutItem = new IAbsoluteLayoutItem() {
        @Override
        public void drawLayoutItem(Graphics g, int index, int absLayoutX, int absLayoutY, int itemWidth, int itemHeight, boolean isSelected) {
            // Only item 0, the back button, is drawn here; the selected state passes 45 instead of
            // 10. Item 1, the play area, draws nothing.
            switch (index) {
                case 0://返回按钮
                    HighGraphics.drawImage(g, as_back_btn, absLayoutX + itemWidth + 2, absLayoutY, isSelected ? 45 : 10, 11, 35, 32, 24);
                    break;
            }

        }
    };
    private Image as_back_btn = ImagesUtil.createImage(R.drawable.box_close_2);
    private Image senlinqianjingceng = ImagesUtil.createImage(R.drawable.senlinqianjingceng);
    private Image logojixiangwu = ImagesUtil.createImage("citysquare", "logojixiangwu");
    private Image imgBtnBg4t1;
    private Image imgBtn4ty;
    private Image imgAngerEffect;  //障碍物
    private Image imgAuctionBtnText;
    private ButtonLayout btnLayout;
    private AnimiPlayer dingding = new AnimiPlayer(new AnimiInfo("/citysquare/logojixiangwu"));

    public SplashyFish() {


        dingding.setImage(logojixiangwu);
        dingding.setCurrentAction(1);
        dingding.setDuration(2);
        imgBtnBg4t1 = ImagesUtil.createImage(R.drawable.btn_bg_4t_1);
        imgBtn4ty = ImagesUtil.createImage(R.drawable.btn_4t_y);
        imgAuctionBtnText = ImagesUtil.createImage(R.drawable.auction_btn_text);
        imgAngerEffect = ImagesUtil.createImage(R.drawable.fire);


        btnLayout = new ButtonLayout(null, btn_drawLayoutItem);
        btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
        btnLayout.setIEventCallback(this);
        // The order of addItem calls fixes the result.value numbers: 0 is the back button and 1 is
        // the rest of the screen, minus the back button's width.
        btnLayout.addItem(740, 0, as_back_btn.getWidth(), as_back_btn.getHeight());
        btnLayout.addItem(0, 0, Consts.SCREEN_W - as_back_btn.getWidth(), Consts.SCREEN_H);

        coordx = 20;
        coordy = 240;
        mapxb = senlinqianjingceng.getWidth();
        blockx = 50;
        initBlock();
    }


    private void clearAllControl() {
    }

    /**
     * 界面回退
     */
    @Override
    public void back() {
        destroy();
    }


    /**
     * 检测人物和障碍是否碰撞
     *
     * @return 是否碰撞或掉出屏幕
     */
    public Boolean checkCollide() {
        // Leaving the screen, by rising above the top edge or by falling until the character's top
        // passes 480 minus its height, ends the run the same way a hit does: reward request, then destroy.
        if (coordy >= 0 && coordy <= 480 - logojixiangwu.getHeight()) {
            // The character is tested as an 18 by 15 box at x 0, y coordy. The obstacle box starts
            // 16 px left of where paint draws it, and the first hit ends the scan.
            for (int i = 0; i < blockNum; i++) {
                if (Rectangle.collision(0.0f, coordy, 18, 15, blockx - 16 + i * spa, -blockyUp[i], imgWidth, imgAngerEffect.getHeight())
                        || Rectangle.collision(0.0f, coordy, 18, 15, blockx - 16 + i * spa, blockyDown[i] + 260, imgWidth, imgAngerEffect.getHeight())) {
                    Debug.i("collide");
                    // Clearing the flag before destroy makes later doing() calls skip
                    // checkCollide, which reads images that destroy sets to null.
                    isStart = false;
                    ConnPool.getSpringHandler().reqSpringGetRandomReward();
                    destroy();
                    return true;
                }
            }
        } else {
            isStart = false;
            ConnPool.getSpringHandler().reqSpringGetRandomReward();
            destroy();
            return true;
        }


        return false;
    }

    /**
     * 释放资源
     */
    @Override
    public void destroy() {
        super.destroy();
        as_back_btn.recycle();
        as_back_btn = null;
        senlinqianjingceng.recycle();
        senlinqianjingceng = null;
        logojixiangwu.recycle();
        logojixiangwu = null;
        imgBtnBg4t1.recycle();
        imgBtnBg4t1 = null;
        imgBtn4ty.recycle();
        imgBtn4ty = null;
        imgAuctionBtnText.recycle();
        imgAuctionBtnText = null;
        imgAngerEffect.recycle();
        imgAngerEffect = null;
    }

    @Override
    public void doing() {
        // The animation advances even before the run starts, so the character moves on the start
        // screen.
        dingding.nextFrame(true);
        if (isStart) {

            // 碰撞后资源已释放，不再继续运动
            if (checkCollide()) {
                return;
            }
            Debug.i("doing");
            //坠落高度
            coordy = coordy + speed;

            //背景运动
            if (mapxa < -senlinqianjingceng.getWidth()) {
                // When one copy has scrolled fully off the left edge, it jumps to just right of
                // the other. Neither copy moves on that tick.
                mapxa = mapxb + senlinqianjingceng.getWidth();
            } else if (mapxb < -senlinqianjingceng.getWidth()) {
                mapxb = mapxa + senlinqianjingceng.getWidth();
            } else {
                mapxa = mapxa - speed;
                mapxb = mapxb - speed;
            }

            //障碍运动
            blockx = blockx - speed;
            //记录移动距离dis
            dis = dis + speed;
        }
        // Obstacle i is at x = 50 + 200i - dis, which reaches the character's x of 20 when dis =
        // 30 + 200i. With dis = 30, (30 + 170) / 200 gives 1, so score counts the obstacles that
        // have reached the character.
        score = (dis + 170) / spa;

    }

    /**
     * 事件监听回调
     */
    @Override
    public void eventCallback(EventResult result, Object w) {
        if (w == btnLayout) {
            // Only event 0 is acted on; other event codes from the layout are ignored.
            if (result.event == 0) {
                switch (result.value) {
                    case 0:
                        destroy();
                        break;
                    case 1:
                        if (!isStart) {
                            Debug.i("start game");
                            isStart = true;
                        } else {
                            Debug.i("jump");
                            // A jump equals six ticks of falling, so each tap gives a net rise of
                            // 25 px if ticks run between taps.
                            coordy = coordy - 30;
                        }
                        break;
                }
            }
        }
    }

    @Override
    public void init() {
    }

    //初始化位置
    public void initBlock() {
        // Math.random is in [0, 1), so top offsets fall in 0..99 and bottom offsets in 30..129.
        // That places bottom obstacles between y 290 and 389.
        for (byte i = 0; i < blockNum; i++) {
            blockyUp[i] = (int) (Math.random() * 100);
            blockyDown[i] = (int) (Math.random() * 100 + 30);
            Debug.i("blocky is" + blockyUp[i]);
        }
    }

    /**
     * 图形绘制
     */
    @Override
    public void paint(Graphics g) {
        g.setColor(0xffffff);
        g.fillRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
        // Both background copies are drawn every frame; the wrap in doing() keeps at least one of
        // them on screen.
        HighGraphics.drawImage(g, senlinqianjingceng, mapxa, 0);
        HighGraphics.drawImage(g, senlinqianjingceng, mapxb, 0);

        btnLayout.draw(g);
        dingding.draw(g, coordx, coordy);

        // Obstacles are drawn after the character, so they cover it where they overlap.
        for (byte i = 0; i < blockNum; i++) {
            HighGraphics.drawImage(g, imgAngerEffect, blockx + i * spa, -blockyUp[i]);
            HighGraphics.drawImage(g, imgAngerEffect, blockx + i * spa, blockyDown[i] + 260);
        }
        UIUtil.drawTraceString(g, "score = " + score, 1, 740, 50, 0, 0xffffff, 1);
    }

    @Override
    public void pointerDragged(int x, int y) {
        // Each pointer event is forwarded to btnLayout, which hit-tests its items and reports back
        // through eventCallback.
        btnLayout.pointerDragged(x, y);
    }

    @Override
    public void pointerPressed(int x, int y) {
        btnLayout.pointerPressed(x, y);
    }

    @Override
    public void pointerReleased(int x, int y) {
        btnLayout.pointerReleased(x, y);
    }


    @Override
    public void resume() {
        super.resume();
    }

}

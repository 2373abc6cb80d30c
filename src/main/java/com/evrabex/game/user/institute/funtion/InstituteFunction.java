/*
 * Serves as the shared base screen for institute functions. The constructor loads a set of images
 * into static fields once and builds two button layouts, success and failure animation players and
 * a fly animation. Frame updates, drawing and pointer events are then forwarded to these parts and
 * to an equipment list. Subclasses supply content through empty hooks such as drawContent,
 * drawGuide and eventCallback. The equipList field is never assigned in this class, so it must be
 * set before doing, draw, the pointer handlers, clean or destroy run.
 */
package com.evrabex.game.user.institute.funtion;

import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Point;
import com.evrabex.data.item.BagItems;
import com.evrabex.data.item.ICheckItemValue;
import com.evrabex.data.item.ItemValue;
import com.evrabex.game.user.institute.Institution;
import com.evrabex.game.user.smithy.euqip.EquipList;
import com.evrabex.game.user.smithy.popbox.SelectBox;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.ItemHandler;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Numbers;
import com.evrabex.resource.animi.AnimiInfo;
import com.evrabex.resource.animi.AnimiModules;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.popbox.BoxDraw;
import com.evrabex.window.control.popbox.ItemInfoBox;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.element.FlyDoing;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;
import com.evrabex.window.uieditor.IDrawImageWidget;
import com.evrabex.window.uieditor.IDrawUIEditor;
import com.evrabex.window.uieditor.ImageWidget;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class InstituteFunction extends Control implements IAbsoluteLayoutItem, IEventCallback, IDrawUIEditor, IDrawImageWidget {
    /**
     * These images are static and shared by every instance. The constructor loads them while
     * imgBtn2tRosy is null, and destroy recycles them and sets them back to null.
     */
    protected static Image imgBtn2tRosy;
    protected static Image imgBtns2ty;
    protected static Image imgSmithyBtnTexts;
    protected static Image imgSmithyTitleTexts;
    protected static Image imgBtnSmithyBg1;
    protected static Image imgBtnSmithyBg2;
    protected static Image imgItemSelectedBg;
    protected static Image imgItemBg;
    protected static Image imgUseGoldBg;
    protected static Image imgStrSuc;
    protected static Image imgStrFal;
    protected static AnimiPlayer playerStrSuc;
    protected static AnimiPlayer playerStrFal;
    /**
     * drawPlayer reads flag to choose an animation: FLAG_SUC plays the success animation, FLAG_FAL
     * plays the failure animation, and 0 plays nothing.
     */
    public static final byte FLAG_SUC = 1;
    public static final byte FLAG_FAL = 2;
    protected byte flag;
    /**
     * Counts how many times the running result animation has reached its last frame; drawPlayer
     * resets it to 0.
     */
    protected byte time;
    protected Institution activity;
    protected String[] msgTips;
    protected SelectBox selectBox;
    protected BoxDraw helpBoxDraw;
    protected Point dragPoint;
    protected ItemValue dragIv;
    protected ItemValue flyItem;
    protected ItemHandler itemHandler;
    protected Boxes boxes;
    protected MessageBox helpBox;
    protected MessageBox mb;
    protected ButtonLayout btnLayout;
    protected ButtonLayout itemBtns;
    protected int selectedBtnIndex;
    protected int selectedItemIndex;
    protected AnimiModules smithyBtnModules;
    protected AnimiModules smithyTitleModules;
    public static FlyDoing flyDoing;
    protected ItemInfoBox itemBox;
    protected EquipList equipList;
    /**
     * Stages of the delayed start in doing: 0 before the first call, 1 after it, and 2 once the
     * equipment list has been initialised.
     */
    protected int step;

    public InstituteFunction(Institution activity) {
        super();
        this.activity = activity;
        dragPoint = new Point();
        itemHandler = ConnPool.getItemHandler();
        // Only imgBtn2tRosy is checked because all of these images are loaded together and destroy
        // clears them together, so a later instance reloads the whole set.
        if (imgBtn2tRosy == null) {
            imgBtn2tRosy = ImagesUtil.createImage(R.drawable.btn_2t_rosy);
            imgItemSelectedBg = ImagesUtil.createImage(R.drawable.item_selected_bg);
            imgBtns2ty = ImagesUtil.createImage(R.drawable.btn_s_2t_y);
            imgSmithyBtnTexts = ImagesUtil.createImage(R.drawable.smithy_btn_texts);
            imgUseGoldBg = ImagesUtil.createImage(R.drawable.smithy_gold_bg);
            imgSmithyTitleTexts = ImagesUtil.createImage(R.drawable.smithy_title_texts);
            imgBtnSmithyBg1 = ImagesUtil.createImage(R.drawable.btn_smithy_bg_1);
            imgBtnSmithyBg2 = ImagesUtil.createImage(R.drawable.btn_smithy_bg_2);
            imgItemBg = ImagesUtil.createImage(R.drawable.smithy_item_bg);
            imgStrSuc = ImagesUtil.createImage("user", "str_suc");
            imgStrFal = ImagesUtil.createImage("user", "str_f");
        }
        boxes = new Boxes();
        Numbers.loadImgEquipLevel();
        btnLayout = new ButtonLayout(null, this);
        btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
        btnLayout.setIEventCallback(this);
        itemBtns = new ButtonLayout(null, null);
        itemBtns.setIEventCallback(this);
        // The players are static but are rebuilt on every construction, so the newest instance
        // replaces those of earlier ones.
        playerStrSuc = new AnimiPlayer(new AnimiInfo("/user/str_suc"), imgStrSuc);
        playerStrSuc.setDuration(3);
        playerStrFal = new AnimiPlayer(new AnimiInfo("/user/str_f"), imgStrFal);
        playerStrFal.setDuration(3);
        flyDoing = new FlyDoing();
        smithyBtnModules = new AnimiModules();
        smithyBtnModules.img = imgSmithyBtnTexts;
        smithyTitleModules = new AnimiModules();
        smithyTitleModules.img = imgSmithyTitleTexts;
        // Registers four modules on the button text image, one row of four shorts each.
        smithyBtnModules.setModule(new short[][]{{52, 0, 52, 24}, {52, 24, 52, 24}, {208, 0, 42, 24}, {208, 24, 42, 24}});
        step = 0;
    }

    /**
     * Hook that does nothing here.
     */
    protected void addEquipItem(ItemValue iv) {

    }

    /**
     * A negative equipType is ignored, so nothing is added to the list.
     */
    protected void equipListAdded(int equipType, ItemValue iv) {
        if (equipType > -1) {
            equipList.addSelItemIndex(equipType, iv);
        }
    }

    protected void equipListDel(int equipType) {
        if (equipType > -1) {
            equipList.delSelItemIndex(equipType);
        }
    }

    /**
     * Default answer is false; subclasses can override it.
     */
    protected boolean isExisted(ItemValue iv) {
        return false;
    }

    protected void drawPlayer(Graphics g, int x, int y) {
        // Failure plays until its last frame has been reached twice. The first hit sets time to 1,
        // and since 1 < 2 it still draws. The second hit sets time to 2, which skips drawing and
        // resets flag and time to 0.
        if (flag == FLAG_FAL) {
            if (playerStrFal.isLastFrame()) {
                time++;
            }
            if (time < 2) {
                playerStrFal.draw(g, x, y);
            } else {
                flag = 0;
                time = 0;
            }
            playerStrFal.nextFrame(true);
        } else if (flag == FLAG_SUC) {
            // Success ends on the first last-frame hit: time becomes 1, that frame is not drawn,
            // and the state resets.
            if (playerStrSuc.isLastFrame()) {
                time++;
            }
            if (time < 1) {
                playerStrSuc.draw(g, x, y);
            } else {
                flag = 0;
                time = 0;
            }
            playerStrSuc.nextFrame(true);
        }
    }

    public void init() {

    }

    @Override
    public void destroy() {
        // clean runs first while equipList is still usable. The shared images are then recycled
        // and nulled so the next constructor loads them again.
        clean();
        imgItemSelectedBg.recycle();
        imgItemSelectedBg = null;
        imgBtn2tRosy.recycle();
        imgBtn2tRosy = null;
        imgBtns2ty.recycle();
        imgBtns2ty = null;
        imgSmithyBtnTexts.recycle();
        imgSmithyBtnTexts = null;
        imgStrSuc.recycle();
        imgStrSuc = null;
        imgStrFal.recycle();
        imgStrFal = null;
        imgUseGoldBg.recycle();
        imgUseGoldBg = null;
        imgSmithyTitleTexts.recycle();
        imgSmithyTitleTexts = null;
        imgBtnSmithyBg1.recycle();
        imgBtnSmithyBg1 = null;
        imgBtnSmithyBg2.recycle();
        imgBtnSmithyBg2 = null;
        imgItemBg.recycle();
        imgItemBg = null;
        equipList.destroy();
    }

    @Override
    public void doing() {
        // On the first call only step advances. On the second call the equipment list is
        // initialised, and step then stays at 2. equipList.doing still runs on every call,
        // including the first one.
        if (step == 0) {
            step++;
        } else if (step == 1) {
            initEquipList();
            step++;
        }
        equipList.doing();
        // The fly animation advances only between its start and its end.
        if (flyDoing.isStarting() && !flyDoing.isDoingOver()) {
            flyDoing.doing();
        }
    }

    public void clean() {
        equipList.clean();
        cleanItemBox();
    }

    protected void cleanItemBox() {
        if (itemBox != null) {
            itemBox.destroy();
            itemBox = null;
        }
    }

    protected void initEquipList() {
        equipList.init();
    }

    @Override
    public void draw(Graphics g) {
        // Order sets layering: content, then the equipment list, then both button layouts, then
        // the guide, with the dragged item painted last on top.
        drawContent(g);
        equipList.draw(g);
        btnLayout.draw(g);
        itemBtns.draw(g);
        drawGuide(g);
        drawDragItem(g, dragPoint.x, dragPoint.y);
    }

    protected void drawGuide(Graphics g) {

    }

    protected void drawContent(Graphics g) {

    }

    /**
     * Draws only while dragIv is set, at the position held in dragPoint.
     */
    protected void drawDragItem(Graphics g, int x, int y) {
        if (dragIv != null) {
            HighGraphics.clipScreen(g);
            dragIv.draw(g, x, y, false);
        }
    }

    /**
     * Not called from draw in this class. It paints flyItem at the fly animation's current point
     * until that animation is over.
     */
    protected void drawFlyItem(Graphics g) {
        if (flyItem != null && !flyDoing.isDoingOver()) {
            flyItem.draw(g, flyDoing.curP.x, flyDoing.curP.y, true);
        }
    }

    @Override
    public void pointerDragged(int x, int y) {
        btnLayout.pointerDragged(x, y);
        equipList.pointerDragged(x, y);
        itemBtns.pointerDragged(x, y);
    }

    @Override
    public boolean pointerPressed(int x, int y) {
        // Every press goes to all three receivers in the same order, whatever each one does with
        // it. The result comes from Control's own handling.
        btnLayout.pointerPressed(x, y);
        equipList.pointerPressed(x, y);
        itemBtns.pointerPressed(x, y);
        return super.pointerPressed(x, y);
    }

    @Override
    public void pointerReleased(int x, int y) {
        btnLayout.pointerReleased(x, y);
        equipList.pointerReleased(x, y);
        itemBtns.pointerReleased(x, y);
    }

    @Override
    public void eventCallback(EventResult result, Object object) {

    }

    @Override
    public void drawImageWidget(Graphics g, ImageWidget imageWidget, int index, int offY) {

    }

    @Override
    public void drawUIEditor(Graphics g, short id, int drawX, int drawY, short drawW, short drawH) {

    }

    @Override
    public void drawLayoutItem(Graphics g, int id, int drawX, int drawY, int drawW, int drawH, boolean drawFocus) {

    }

    public void drawGold(Graphics g, int x, int y, int gold) {
        HighGraphics.drawImage(g, imgUseGoldBg, x, y);
        // The gold amount is written as text at offset (53, 21) from the background image's
        // position.
        HighGraphics.drawString(g, String.valueOf(gold), x + 53, y + 21, 1, 0x89D2FF);
    }

    /**
     * Searches the bag for an item whose base id equals that of value. The filter accepts only the
     * first match, so any later items with the same id are rejected.
     */
    public ItemValue getItemFromBag(final ItemValue value) {
        return BagItems.getInstance().getItemByFilter(new ICheckItemValue() {
            // The flag belongs to this filter object, so each call to getItemFromBag starts with a
            // fresh flag.
            boolean isFrist = true;

            @Override
            public boolean checkItemValue(ItemValue iv) {
                // only the first item that matches is accepted
                if (isFrist && iv.getItemBase().getId() == value.getItemBase().getId()) {
                    isFrist = false;
                    return true;
                }
                return false;
            }
        });
    }
}

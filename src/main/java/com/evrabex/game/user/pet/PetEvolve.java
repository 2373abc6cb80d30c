/*
 * Runs the pet evolution panel: it shows the current pet beside its next stage, lets the player
 * pick an item, asks the server for the success rate and then for the evolution itself. Nothing is
 * awaited directly; requests go out through the shared PetHandler, and doing() polls that
 * handler's boolean flags every frame, clearing each flag as it copies the matching data in. The
 * usual order is: the item slot opens PetPropSelect; its callback stores the item and requests the
 * rate; the evolve button then requests the result. doing() applies a success to the PetView's
 * current pet and asks for the next stage's info. ButtonLayout and UIEditor call back into
 * drawLayoutItem, drawUIEditor and eventCallback.
 */
package com.evrabex.game.user.pet;

import android.graphics.Canvas;

import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.pet.PetEvelovePo;
import com.evrabex.data.pet.PetIndexPo;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.PetHandler;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Numbers;
import com.evrabex.resource.Strings;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;
import com.evrabex.window.uieditor.IDrawUIEditor;
import com.evrabex.window.uieditor.UIEditor;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The three interfaces let this control receive events from btnLayout and propSelect, draw each
 * layout button itself, and fill UIEditor widgets with stat text.
 */
public class PetEvolve extends Control implements IEventCallback, IAbsoluteLayoutItem, IDrawUIEditor {
    /**
     * Next-stage data copied from the handler only when it is not a final stage. Null means no
     * next stage is loaded, which also makes doing() hold back any evolve result until it is set.
     */
    private PetEvelovePo petEveloveInfo;// 进化信息
    private PetPropSelect propSelect;
    /**
     * Item chosen in the selection dialog; the evolve button shows a prompt instead of sending a
     * request while this is null.
     */
    private ItemValue itemValue = null;
    private AnimiPlayer petAni;
    /**
     * Frame counter that cycles 0, 1, 2, 3 and back to 0. Animations step only on even values, so
     * they advance every other frame.
     */
    private int interval = 0;
    private Activity currentActivity;
    private PetHandler petHandler;
    /**
     * Success rate in percent as last sent by the server; drawn by drawSucRate and reset to 0
     * after each evolve result.
     */
    private int prop_Progress; // 道具进度
    /**
     * Set true when an item is chosen and the info allows evolving, and false when selection
     * reopens or a result arrives.
     */
    private boolean evlloveBtnEnable;
    /**
     * Quantity taken from the selection dialog, clamped to the range from 1 up to the chosen
     * stack's count.
     */
    private short count;// 选择道具数量
    private Image ui_cw_cgl_frame;// 成功率金属框
    private Image str_suc_rate;// 提示字
    private Image btn_s_2t_y;// 帮助按钮
    private Image ms_help;
    private Image room_btn_y2;// 进化按钮背景
    private Image ui_cw_dl;// 点亮要素道路
    private Image item_selected_bg_02;// 道具底框
    private Image ui_cw_ji;// 级
    private Image ui_cw_sx;// 属性底框
    private Image[] elementImages;// 要素底框
    private Image btn_bg_3t_1;
    private Image role_show_bg;
    private Image ui_cw_cgl;
    private Image ui_cw_dikuang;
    private Image ui_cw_jhdj;
    private Image ui_cw_jhjt;
    private Image ui_cw_jhqh1;
    private Image ui_cw_jhqh;
    private Image ui_cw_smz;
    private Image ui_cw_zdl;
    private Image ui_jh_sx_namebg;
    private Boxes boxes;
    private UIEditor uiEditor;

    private ButtonLayout btnLayout;
    /**
     * Animation of the next stage, built only after its images download. On success it is handed
     * to the pet view as the current animation.
     */
    private AnimiPlayer nextLevePetAni;
    /**
     * The same activity cast to PetView, so the constructor only accepts a PetView; its currentPet
     * and petList are read and written throughout.
     */
    private PetView petview;
    /**
     * Vertical offset applied to every stat string drawn in drawUIEditor.
     */
    private int OffY = -2;

    public PetEvolve(Activity activity) {
        currentActivity = activity;
        petview = (PetView) currentActivity;
        petHandler = ConnPool.getPetHandler();
        // Clears result flags left on the shared handler, so an earlier evolution's outcome is not
        // applied by the first doing() call.
        petHandler.petEvloveResultEnable = false;
        petHandler.petEvloveResult = false;
        prop_Progress = 0;
        evlloveBtnEnable = false;
        ui_cw_cgl_frame = ImagesUtil.createImage(R.drawable.ui_cw_cgl_frame);
        str_suc_rate = ImagesUtil.createImage(R.drawable.str_suc_rate);
        btn_s_2t_y = ImagesUtil.createImage(R.drawable.btn_s_2t_y);
        ms_help = ImagesUtil.createImage(R.drawable.ms_help);
        room_btn_y2 = ImagesUtil.createImage(R.drawable.room_btn_y2);
        ui_cw_dl = ImagesUtil.createImage(R.drawable.ui_cw_dl);
        item_selected_bg_02 = ImagesUtil.createImage(R.drawable.item_selected_bg_02);
        ui_cw_ji = ImagesUtil.createImage(R.drawable.ui_cw_ji);
        ui_cw_sx = ImagesUtil.createImage(R.drawable.ui_cw_sx);
        // Element frames, indexed by the pet's element value; draw() checks the element against
        // this length before indexing.
        elementImages = new Image[6];
        elementImages[0] = ImagesUtil.createImage(R.drawable.ui_cw_h);
        elementImages[1] = ImagesUtil.createImage(R.drawable.ui_cw_s);
        elementImages[2] = ImagesUtil.createImage(R.drawable.ui_cw_f);
        elementImages[3] = ImagesUtil.createImage(R.drawable.ui_cw_t);
        elementImages[4] = ImagesUtil.createImage(R.drawable.ui_cw_g);
        elementImages[5] = ImagesUtil.createImage(R.drawable.ui_cw_a);

        btn_bg_3t_1 = ImagesUtil.createImage(R.drawable.btn_bg_3t_1);
        role_show_bg = ImagesUtil.createImage(R.drawable.role_show_bg);
        ui_cw_cgl = ImagesUtil.createImage(R.drawable.ui_cw_cgl);
        ui_cw_dikuang = ImagesUtil.createImage(R.drawable.ui_cw_dikuang);
        ui_cw_jhdj = ImagesUtil.createImage(R.drawable.ui_cw_jhdj);
        ui_cw_jhjt = ImagesUtil.createImage(R.drawable.ui_cw_jhjt);
        ui_cw_jhqh1 = ImagesUtil.createImage(R.drawable.ui_cw_jhqh1);
        ui_cw_jhqh = ImagesUtil.createImage(R.drawable.ui_cw_jhqh);
        ui_cw_smz = ImagesUtil.createImage(R.drawable.ui_cw_smz);
        ui_cw_zdl = ImagesUtil.createImage(R.drawable.ui_cw_zdl);
        ui_jh_sx_namebg = ImagesUtil.createImage(R.drawable.ui_gh_sx_namebg);

        // The layout is built after its images load, because initImages receives them here. It
        // draws the static background and calls drawUIEditor for custom widgets.
        uiEditor = new UIEditor("/ui/pet/pet_evolve", this);
        uiEditor.initImages(new Image[]{btn_bg_3t_1, role_show_bg, ui_cw_cgl, ui_cw_dikuang, ui_cw_jhdj, ui_cw_jhjt,
                ui_cw_jhqh1, ui_cw_jhqh, ui_cw_smz, ui_cw_zdl, ui_jh_sx_namebg});
        /** 画框初始化 **/
        boxes = new Boxes();
        boxes.loadBoxImg28();
        Numbers.loadImgUpgrade();
        btnLayout = new ButtonLayout(null, this);
        btnLayout.setIEventCallback(this);
        btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
        // The order of adding items fixes the indices used by drawLayoutItem and eventCallback: 0
        // is the evolve button, 1 is help, and 2 is the item slot using widget 36's rectangle.
        btnLayout.addItem(598, 400, 106, 46);
        btnLayout.addItem(343, 412, 77, 42);
        btnLayout.addItem(uiEditor.getRectWidget(36).getRectangle());
    }

    /**
     * Fills the rate frame from the bottom in proportion to the rate, then draws the right half of
     * the sheet over it and centres the percent text.
     */
    private void drawSucRate(Graphics g, int show, int x, int y, int w, int h) {
        HighGraphics.drawImage(g, ui_cw_cgl_frame, x, y);
        // Scales the percent to the 62-pixel fill height; for example, 50 gives 31, so the fill
        // starts 38 pixels below y and copies rows 31 to 61 of the left column.
        show = (int) (show * 62 / 100.0);
        HighGraphics.drawImage(g, str_suc_rate, x + 7, y + 69 - show, 0, 62 - show, 62, show);
        HighGraphics.drawImage(g, str_suc_rate, x + 7, y + 7, 62, 0, 62, 62);
        g.setTextBold(true);
        HighGraphics.drawString(g, prop_Progress + "%", x + w / 2, y + h / 2 - SimpleUtil.SSMALL_FONT_HEIGHT / 2, 3,
                0xffffff);
        g.setTextBold(false);
    }

    /**
     * Only drops references, without recycling. doing() rebuilds petAni from the current pet's
     * icon on a later call.
     */
    public void cleanEvolvePetAni() {
        if (petEveloveInfo != null) {
            petEveloveInfo = null;
        }
        if (petAni != null) {
            petAni = null;
        }
        if (nextLevePetAni != null) {
            nextLevePetAni = null;
        }
    }

    @Override
    public void destroy() {
        btn_bg_3t_1.recycle();
        btn_bg_3t_1 = null;
        role_show_bg.recycle();
        role_show_bg = null;
        ui_cw_cgl.recycle();
        ui_cw_cgl = null;
        ui_cw_dikuang.recycle();
        ui_cw_dikuang = null;
        ui_cw_jhdj.recycle();
        ui_cw_jhdj = null;
        ui_cw_jhjt.recycle();
        ui_cw_jhjt = null;
        ui_cw_jhqh1.recycle();
        ui_cw_jhqh1 = null;
        ui_cw_jhqh.recycle();
        ui_cw_jhqh = null;
        ui_cw_smz.recycle();
        ui_cw_smz = null;
        ui_cw_zdl.recycle();
        ui_cw_zdl = null;
        ui_jh_sx_namebg.recycle();
        ui_jh_sx_namebg = null;
        ui_cw_sx.recycle();
        ui_cw_sx = null;
        for (int i = 0; i < elementImages.length; i++) {
            elementImages[i].recycle();
            elementImages[i] = null;
        }
        ui_cw_cgl_frame.recycle();
        ui_cw_cgl_frame = null;
        str_suc_rate.recycle();
        str_suc_rate = null;
        btn_s_2t_y.recycle();
        btn_s_2t_y = null;
        ms_help.recycle();
        ms_help = null;
        room_btn_y2.recycle();
        room_btn_y2 = null;
        ui_cw_dl.recycle();
        ui_cw_dl = null;
        item_selected_bg_02.recycle();
        item_selected_bg_02 = null;
        ui_cw_ji.recycle();
        ui_cw_ji = null;
        cleanEvolvePetAni();
        boxes.destroyBoxImg28();
        super.destroy();
    }

    @Override
    public void doing() {
        if (interval > 2) {
            interval = 0;
        } else {
            interval++;
        }
        // At a final stage the local info is left as it is, so no next stage appears; only the
        // waiting indicator is dismissed.
        if (petHandler.petEvloveInfoEnable) {
            petHandler.petEvloveInfoEnable = false;
            if (!petHandler.petEveloveInfo.isFinal) {// 未达到最终阶段
                petEveloveInfo = petHandler.petEveloveInfo;
            } else if (petHandler.petEveloveInfo.isFinal) {
                WaitingShow.cancel();
            }
        }
        if (petHandler.petEvloveRateEnable) {
            petHandler.petEvloveRateEnable = false;
            prop_Progress = petHandler.petEvloveRate; // 进化成功率
        }
        // If the result arrives before the info, the flag stays set and is handled on a later
        // frame once the info is present.
        if (petHandler.petEvloveResultEnable && petEveloveInfo != null) {
            petHandler.petEvloveResultEnable = false;
            if (petHandler.petEvloveResult) // 进化成功
            {
                petview.currentPet.fight = petEveloveInfo.fight;
                petview.currentPet.defense = petEveloveInfo.defense;
                petview.currentPet.agile = petEveloveInfo.agile;
                petview.currentPet.lucky = petEveloveInfo.lucky;
                petview.currentPet.life = petEveloveInfo.life;
                // Each unlocked skill index from the server resets that skill's option entry on
                // the current pet to 0.
                for (Byte b : petHandler.skillUnlock)// 减少解锁的技能对应激活状态
                {
                    petview.currentPet.skillOption[b] = 0;
                }
                MessageManager.getInstance()
                        .addMessageItem(new MessageItem(Strings.getString(R.string.pet_EvolveSuccess)));
                // The view gets the next-stage animation, but cleanEvolvePetAni below nulls petAni
                // again. The current-pet animation is then rebuilt from the new icon image further
                // down in this call, or later once it has downloaded.
                petAni = nextLevePetAni;// 新宠物动画赋予宠物动画
                petview.setCurrentPetAni(petAni);
                petview.currentPet.name = petHandler.currentName;
                petview.currentPet.petIconAni = petEveloveInfo.petIconAni;
                petview.currentPet.petIconImage = petEveloveInfo.petIconImage;
                petview.currentPet.elementLv = petEveloveInfo.elementLv;
                nextLevePetAni = null;
            } else {
                MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.pet_EvolveFail)));
            }
            // Both outcomes clear the item, info and rate, so the player must pick an item again
            // for the following stage.
            itemValue = null;
            petEveloveInfo = null;
            prop_Progress = 0;
            evlloveBtnEnable = false;
            cleanEvolvePetAni();
            // The reply comes back through petEvloveInfoEnable and reloads petEveloveInfo on a
            // later frame.
            petHandler.reqPetEvolveInfo(petview.currentPet.petId);// 请求下一进化状态
        }

        if (petview.currentPet != null && petview.currentPet != null) {
            // Builds the current-pet animation lazily, once its icon image has downloaded.
            if (petview.currentPet.petIconImage.isDownloaded() && petAni == null) {
                petAni = new AnimiPlayer(petview.currentPet.petIconAni.getAnimi());
                petAni.setImage(petview.currentPet.petIconImage.getImg());
            }
        }
        if (petview.currentPet != null) {
            // The next-stage animation needs both its animation data and its image downloaded.
            // Either building it or reaching a final stage dismisses the waiting indicator.
            if (petEveloveInfo != null && !petEveloveInfo.isFinal && petEveloveInfo.petIconAni.isDownloaded()
                    && petEveloveInfo.petIconImage.isDownloaded() && nextLevePetAni == null) {
                nextLevePetAni = new AnimiPlayer(petEveloveInfo.petIconAni.getAnimi());
                nextLevePetAni.setImage(petEveloveInfo.petIconImage.getImg());
                WaitingShow.cancel();
            } else if (petEveloveInfo != null && petEveloveInfo.isFinal && nextLevePetAni == null) {
                WaitingShow.cancel();
            }
        }
        if (petview.currentPet != null) {
            if (petAni != null) {
                if (interval % 2 == 0) {
                    petAni.nextFrame();
                }
            }
        }
        if (petview.currentPet != null) {
            if (nextLevePetAni != null) {
                if (interval % 2 == 0) {
                    nextLevePetAni.nextFrame();
                }
            }
        }
        // A newly delivered pet image is moved onto the list entry at the pet's index, and that
        // entry's stage is increased. Nulling the handler field makes this happen once per
        // delivery.
        if (petview.currentPet != null && petHandler.currentPetImage != null) {
            if (petHandler.currentPetImage.getImg() != null) {
                PetIndexPo po = null;
                if (petview.petList.get(petview.currentPet.index) instanceof PetIndexPo) {
                    po = petview.petList.get(petview.currentPet.index);
                }
                po.petIconImage = petHandler.currentPetImage;
                petHandler.currentPetImage = null;
                po.petCurrentStage++;
            }
        }
    }

    @Override
    public void draw(Graphics g) {
        uiEditor.draw(g);
        btnLayout.draw(g);
        if (petview.currentPet != null) {
            if (petAni != null) {
                petAni.draw(g, 435, 195);
                if (petview.currentPet.element < elementImages.length) {
                    HighGraphics.drawImage(g, ui_cw_sx, 389, 148, 3);
                    HighGraphics.drawImage(g, elementImages[petview.currentPet.element], 388, 146, 3);
                    ImagesUtil.drawPetElementLeve(g, 388, 146, petview.currentPet.elementLv);
                }
            }
        }
        if (petview.currentPet != null) {
            if (nextLevePetAni != null) {
                nextLevePetAni.draw(g, 625, 195);
                if (petview.currentPet.element < elementImages.length) {
                    HighGraphics.drawImage(g, ui_cw_sx, 579, 148, 3);
                    HighGraphics.drawImage(g, elementImages[petview.currentPet.element], 578, 146, 3);
                    // The next-stage frame uses the current pet's element with the next stage's
                    // element level.
                    ImagesUtil.drawPetElementLeve(g, 578, 146, petEveloveInfo.elementLv);
                }
            }
        }
        // Reads the handler's info rather than the local copy, because the local copy stays null
        // at a final stage while the final text still has to show.
        if (petview.currentPet != null && petHandler.petEveloveInfo != null)
        {
            if (!petHandler.petEveloveInfo.isFinal) {
                // 进化所需等级，缩小一半绘制
                Canvas c = g.getCanvas();
                c.save();
                c.translate(516, 178);
                c.scale(0.50f, 0.50f);
                c.translate(-516, -178);
                Numbers.draw(g, (byte) 11, petHandler.petEveloveInfo.needLevel, 516, 178, 3);
                c.restore();
                HighGraphics.drawImage(g, ui_cw_ji, 545, 179, 3);
            } else if (petHandler.petEveloveInfo.isFinal) {
                HighGraphics.drawString(g, Strings.getString(R.string.pet_final), 630, 175, 3, 0x000000);
            }
        }
        drawSucRate(g, prop_Progress, 490, 350, 76, 76);
    }

    @Override
    public void drawLayoutItem(Graphics g, int index, int x, int y, int width, int height, boolean selected) {
        switch (index) {
            case 0:
                HighGraphics.drawImage(g, room_btn_y2, x + width / 2, y + height / 2, 0, selected ? 0 : 44, 102, 44, 3);
                HighGraphics.drawImage(g, ui_cw_dl, x + width / 2, y + height / 2, 0, 48, 82, 24, 3);
                break;
            case 1:
                HighGraphics.drawImage(g, btn_s_2t_y, x + width / 2, y + height / 2, 0, selected ? btn_s_2t_y.getHeight() / 2 : 0, btn_s_2t_y
                                .getWidth(), btn_s_2t_y.getHeight() / 2,
                        3);
                HighGraphics.drawImage(g, ms_help, x + width / 2, y + height / 2, 0, selected ? ms_help.getHeight() / 2 : 0, ms_help.getWidth(),
                        ms_help.getHeight() / 2, 3);
                break;
            case 2:
                HighGraphics.drawImage(g, item_selected_bg_02, x + width / 2, y + height / 2, selected ? 82 : 0, 0, 82, 82, 3);
                if (itemValue != null)
                    itemValue.draw(g, width / 2 + x, height / 2 + y, true);
                break;
        }
    }

    @Override
    public void eventCallback(EventResult result, Object obj) {
        if (obj == btnLayout) {
            if (result.event == 0) {
                switch (result.value) {
                    case 0:
                        // The request is sent only when canEvelove is set. Otherwise a message
                        // appears only when the pet's level is below the needed level.
                        if (itemValue != null && petview.currentPet != null) {// 点击进化
                            if (petEveloveInfo.canEvelove) // 物品足够可以进化
                            {
                                petHandler.reqPetEvolveResult(petview.currentPet.petId, itemValue.getKey());// 请求进化
                            } else {
                                if (petview.currentPet.leve < petEveloveInfo.needLevel) {
                                    MessageManager.getInstance().addMessageItem(
                                            new MessageItem(Strings.getString(R.string.pet_levelnotenough)));
                                }
                            }
                        } else if (itemValue == null) {
                            MessageManager.getInstance()
                                    .addMessageItem(new MessageItem(Strings.getString(R.string.pet_SelectProp)));
                        }
                        break;
                    case 1:
                        currentActivity.show(new TipActivity(
                                new petHelp(Strings.getStringArray(R.array.pet_helpEvolve)), this));
                        break;
                    case 2:
                        // Selection opens only after next-stage info is loaded; at a final stage a
                        // message is shown for 3000 ms instead.
                        if (petview.currentPet != null) {
                            if (petEveloveInfo != null) {
                                propSelect = new PetPropSelect(this, (byte) 1, (byte) 3, currentActivity,
                                        petEveloveInfo);
                                currentActivity.show(new TipActivity(propSelect, this));
                                evlloveBtnEnable = false;
                            } else if (petHandler.petEveloveInfo != null && petHandler.petEveloveInfo.isFinal) {
                                MessageManager.getInstance()
                                        .addMessageItem(new MessageItem(Strings.getString(R.string.pet_final), 3000L));
                            }
                        }
                        break;
                }
            }
        } else if (obj == propSelect) {
            if (result.event == 0) {
                if (propSelect.getSelectCount() > 99) {
                    //不能超过99
                    MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.square_tip37), 3000L));
                    return;
                }
            }

            if (result.event == 0) {
                if (petEveloveInfo.canEvelove) {
                    evlloveBtnEnable = true;
                }
                itemValue = propSelect.getSelectItem();
                // The rate reply arrives through petEvloveRateEnable and is picked up by doing().
                petHandler.reqPetEvolveRate(petview.currentPet.petId, itemValue.getItemBase().getId());// 请求显示成功率信息
                // Example: a selection of 0 becomes 1, and a selection of 7 from a stack of 5
                // becomes 5.
                count = (byte) propSelect.getSelectCount();
                if (count == 0) {
                    count = 1;
                } else if (count > propSelect.getSelectItem().getCount()) {
                    count = (byte) propSelect.getSelectItem().getCount();
                }
            }
            // The dialog is released after any event other than the case above 99.
            propSelect.destroy();
            propSelect = null;
        }
    }

    @Override
    public void pointerDragged(int x, int y) {
        btnLayout.pointerDragged(x, y);
    }

    @Override
    public boolean pointerPressed(int x, int y) {
        // The press goes to the buttons first, and the return value comes from Control's own
        // handling.
        btnLayout.pointerPressed(x, y);
        return super.pointerPressed(x, y);
    }

    @Override
    public void pointerReleased(int x, int y) {
        btnLayout.pointerReleased(x, y);
    }

    /**
     * Replaces the inherited callback field.
     */
    public void setEventCallback(IEventCallback e) {
        eventCallback = e;
    }

    @Override
    public void drawUIEditor(Graphics g, short id, int x, int y, short w, short h) {
        g.setFont(SimpleUtil.SSMALL_FONT);
        switch (id) {
            case 11:
            case 12:
                boxes.draw(g, (byte) 53, x, y, w, h);
                break;
            case 21:
                if (petview.currentPet != null) {
                    HighGraphics.drawString(g, "" + (petview.currentPet.life), x + w / 2, y + OffY, 1,
                            0x0dd6ff);
                }
                break;
            case 31:
                if (petEveloveInfo != null && petview.currentPet != null) {
                    HighGraphics.drawString(g, "" + petEveloveInfo.life, x + w / 2, y + OffY, 1,
                            0x0dd6ff);
                }
                break;
            case 22:
                if ((petview.currentPet != null)) {
                    HighGraphics.drawString(g, "" + petview.currentPet.fight, x + w / 2, y + OffY, 1,
                            0x0dd6ff);
                }
                break;
            case 32:
                if (petEveloveInfo != null && petview.currentPet != null) {
                    HighGraphics.drawString(g, "" + petEveloveInfo.fight, x + w / 2, y + OffY, 1,
                            0x0dd6ff);
                }
                break;
            case 23:
                if ((petview.currentPet != null)) {
                    HighGraphics.drawString(g, "" + petview.currentPet.defense, x + w / 2, y + OffY, 1,
                            0x0dd6ff);
                }
                break;
            case 33:
                if (petEveloveInfo != null && petview.currentPet != null) {
                    HighGraphics.drawString(g, "" + petEveloveInfo.agile, x + w / 2, y + OffY, 1, 0x0dd6ff);
                }
                break;
            case 24:
                if ((petview.currentPet != null)) {
                    HighGraphics.drawString(g, "" + petview.currentPet.agile, x + w / 2, y + OffY, 1, 0x0dd6ff);
                }
                break;
            case 34:
                if (petEveloveInfo != null && petview.currentPet != null) {
                    HighGraphics.drawString(g, "" + petEveloveInfo.lucky, x + w / 2, y + OffY, 1, 0x0dd6ff);
                }
                break;
            case 25:
                if ((petview.currentPet != null)) {
                    HighGraphics.drawString(g, "" + petview.currentPet.lucky, x + w / 2, y + OffY, 1, 0x0dd6ff);
                }
                break;
            case 35:
                if (petEveloveInfo != null && petview.currentPet != null) {
                    HighGraphics.drawString(g, "" + petEveloveInfo.defense, x + w / 2, y + OffY, 1, 0x0dd6ff);
                }
                break;
        }
        g.setFont(SimpleUtil.SMALL_FONT);
    }

    /**
     * This flag gates both the evolve request and evlloveBtnEnable; the call does nothing when no
     * next-stage info is loaded.
     */
    public void updateEatEvolve(boolean flag) {
        if (petEveloveInfo != null) {
            petEveloveInfo.canEvelove = flag;
        }
    }
}

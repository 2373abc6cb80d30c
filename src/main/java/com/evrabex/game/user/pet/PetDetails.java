/*
 * Shows one pet's detail panel: its animation, skill slots, stats, two equipment slots and five
 * action buttons, all read from the shared petView.currentPet. The constructor loads the images
 * and lays out eight ButtonLayout items; drawLayoutItem paints each item by index, and a button
 * press goes through eventCallback to switchOperator. That either sends a PetHandler request or
 * opens a popup such as a confirm box, food picker, info box or rename box. Server replies arrive
 * as flags on PetHandler that doing() polls, clears and applies each tick. eventCallback tells
 * popups apart by comparing the source object with the field that holds each one.
 */
package com.evrabex.game.user.pet;

import android.graphics.Canvas;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.item.ItemsArray;
import com.evrabex.data.pet.PetSkillArray;
import com.evrabex.data.pet.PetSkillValue;
import com.evrabex.game.user.item.operate.ItemOperate;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.PetHandler;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.resource.animi.AnimiModules;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.popbox.ItemInfoBox;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PetDetails
extends Control
implements IEventCallback, IAbsoluteLayoutItem {
    /**
     * Confirm box from creatQuaryCancelBox; when confirmed, eventCallback acts on nowRegisterType.
     */
    private MessageBox TreasureMb;
    /**
     * Food quantity taken from the food picker, kept between 1 and the stack size the picker
     * reports.
     */
    private short count;
    private PetPropSelect foodSelect;
    private ItemInfoBox infoBox;
    private ItemOperate itemOperate;
    private MessageBox mb;
    /**
     * Button index held while the give-up-training box is open, then replayed through
     * switchOperator if the player confirms.
     */
    private int nextOperation;
    /**
     * Set to 0, 1, 2 or 3 just before TreasureMb opens; eventCallback sends the same drop request
     * for any of these four values.
     */
    private int nowRegisterType;
    public AnimiPlayer petAni;
    /**
     * Same list object as currentPet.equipList, assigned by initPetEquip; until then
     * drawLayoutItem leaves both equipment slots empty.
     */
    private ItemsArray petEquipedItems;
    private PetRename petRename;
    private PetTreasure petTreasureBtn;
    private PetEquipRepair repairMen;
    private PetHandler petHandler;
    private Activity currentActivity;
    private PetView petView;
    protected Image imgItemBg;
    protected Image imgItemqBg;
    private ButtonLayout btnLayout;
    /**
     * Origin of the right-hand column of three slot buttons.
     */
    private Rectangle rect;
    private Image ui_cw_dikuang;
    private Image ui_cw_ws;
    private Image btn_2t_y;
    private Image btn_s_2t_b;
    private Image ui_but_cwxb;
    private Image ui_cw_fs;
    private Image role_icos;
    /**
     * Indexed by currentPet.element; drawPetDetail skips the icon when the element is 6 or more.
     */
    private Image[] elementImages;
    private Image ui_cw_dj;
    private Image ui_cw_sh;
    private AnimiModules menuText;
    /**
     * Item that the latest eat, equip or repair request is about; the eat and repair replies in
     * doing() rely on it, and an eat reply clears it.
     */
    private ItemValue itemValue = null;
    /**
     * Counts 0, 1, 2, 3 and back to 0, one step per doing() tick; the pet animation advances only
     * on even values, so once every two ticks.
     */
    private int interval = 0;
    /**
     * Vertical shift added to the y of the text lines in drawPetDetail.
     */
    private int OffY = -2;

    /**
     * The activity must be a PetView, because it is cast to one at once and that cast throws for
     * any other type.
     */
    public PetDetails(Activity activity) {
        this.currentActivity = activity;
        this.petView = (PetView)this.currentActivity;
        this.petHandler = ConnPool.getPetHandler();
        this.imgItemBg = ImagesUtil.createImage(R.drawable.item_selected_bg_02);
        this.imgItemqBg = ImagesUtil.createImage(R.drawable.item_q_type);
        this.ui_cw_dikuang = ImagesUtil.createImage(R.drawable.ui_cw_dikuang);
        this.ui_cw_ws = ImagesUtil.createImage(R.drawable.ui_cw_ws);
        this.btn_2t_y = ImagesUtil.createImage(R.drawable.btn_s_2t_y);
        this.btn_s_2t_b = ImagesUtil.createImage(R.drawable.btn_s_2t_b);
        this.ui_but_cwxb = ImagesUtil.createImage(R.drawable.ui_but_cwxb);
        this.ui_cw_fs = ImagesUtil.createImage(R.drawable.ui_cw_fs);
        this.role_icos = ImagesUtil.createImage(R.drawable.role_icos);
        this.ui_cw_dj = ImagesUtil.createImage(R.drawable.ui_cw_dj);
        this.ui_cw_sh = ImagesUtil.createImage(R.drawable.ui_cw_sh);
        this.elementImages = new Image[6];
        this.elementImages[0] = ImagesUtil.createImage(R.drawable.ui_cw_h);
        this.elementImages[1] = ImagesUtil.createImage(R.drawable.ui_cw_s);
        this.elementImages[2] = ImagesUtil.createImage(R.drawable.ui_cw_f);
        this.elementImages[3] = ImagesUtil.createImage(R.drawable.ui_cw_t);
        this.elementImages[4] = ImagesUtil.createImage(R.drawable.ui_cw_g);
        this.elementImages[5] = ImagesUtil.createImage(R.drawable.ui_cw_a);
        this.menuText = new AnimiModules();
        this.menuText.img = this.ui_cw_fs;
        // Each row is x, y, width, height of a 40 by 19 cell in ui_cw_fs, in two columns and five
        // rows. drawLayoutItem draws an even module for a normal button and the next odd one when
        // it is selected.
        short[][] arrs = new short[10][3];
        arrs[0] = new short[]{0, 0, 40, 19};
        arrs[1] = new short[]{40, 0, 40, 19};
        arrs[2] = new short[]{0, 19, 40, 19};
        arrs[3] = new short[]{40, 19, 40, 19};
        arrs[4] = new short[]{0, 38, 40, 19};
        arrs[5] = new short[]{40, 38, 40, 19};
        arrs[6] = new short[]{0, 57, 40, 19};
        arrs[7] = new short[]{40, 57, 40, 19};
        arrs[8] = new short[]{0, 76, 40, 19};
        arrs[9] = new short[]{40, 76, 40, 19};
        this.menuText.setModule(arrs);
        // The column buttons below sit at x = 16 + 300 - 82 = 234, with y values 82, 146 and 210.
        this.rect = new Rectangle(16, 82, 300, 400);
        this.btnLayout = new ButtonLayout(null, this);
        this.btnLayout.setIEventCallback(this);
        this.btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
        int i = 0;
        // Items 0 to 2 are the column slots. Their index is the eventResult.value that reaches
        // switchOperator and drawLayoutItem.
        while (i < 3) {
            this.btnLayout.addItem(this.rect.x + this.rect.w - 82, this.rect.y + 64 * i, 82, 64);
            ++i;
        }
        // Items 3 to 7 use half the frame height because the frame image holds two states stacked
        // vertically. The addItem order sets their indices, so it must match the cases in
        // switchOperator and drawLayoutItem.
        this.btnLayout.addItem(20, 283, this.ui_cw_dikuang.getWidth(), this.ui_cw_dikuang.getHeight() / 2);
        this.btnLayout.addItem(164, 283, this.ui_cw_dikuang.getWidth(), this.ui_cw_dikuang.getHeight() / 2);
        this.btnLayout.addItem(151, 120, this.ui_cw_dikuang.getWidth(), this.ui_cw_dikuang.getHeight() / 2);
        this.btnLayout.addItem(93, 283, this.ui_cw_dikuang.getWidth(), this.ui_cw_dikuang.getHeight() / 2);
        this.btnLayout.addItem(237, 283, this.ui_cw_dikuang.getWidth(), this.ui_cw_dikuang.getHeight() / 2);
    }

    /**
     * Destroys the item info box if one is open and drops the reference, so eventCallback no
     * longer matches it.
     */
    private void cleanItemBox() {
        if (this.infoBox != null) {
            this.infoBox.destroy();
            this.infoBox = null;
        }
    }

    /**
     * Asks whether to give up training. eventCallback then runs the parked nextOperation and calls
     * giveUpTrain only if the player confirms.
     */
    private void creatQuaryBox() {
        this.mb = new MessageBox();
        this.mb.init(Strings.getString(R.string.petGiveupTrain), (byte)1, 63231);
        this.currentActivity.show(new TipActivity(this.mb, this));
    }

    /**
     * btnType equal to 1 passes box type 1 and any other value passes type 0. Both boxes report back to
     * eventCallback through TreasureMb.
     */
    private void creatQuaryCancelBox(String tip, int btnType) {
        if (btnType == 1) {
            this.TreasureMb = new MessageBox();
            this.TreasureMb.init(tip, (byte)1, 63231);
            this.currentActivity.show(new TipActivity(this.TreasureMb, this));
        } else {
            this.TreasureMb = new MessageBox();
            this.TreasureMb.init(tip, (byte)0, 63231);
            this.currentActivity.show(new TipActivity(this.TreasureMb, this));
        }
    }

    // Draws the experience bar; the middle part of the bar image is stretched horizontally.
    private void drawPercentage(Graphics graphics, int percent, int x, int y) {
        // Values above 100 are clamped to 100, so the right cap below is at most 5 pixels wide.
        if (percent > 100) {
            percent = 100;
        }
        // At 5 percent or less only the left cap is drawn, cropped to percent pixels wide, so 3
        // percent shows 3 pixels.
        if (percent <= 5) {
            HighGraphics.drawImage(graphics, this.role_icos, x, y, 3, 64, percent, 14);
            return;
        }
        // The middle takes (percent - 5) * 75 / 90 source pixels and the 1.52 stretch widens them.
        // For 50 percent that is 45 * 75 / 90 = 37 pixels, drawn about 56 wide. At 95 percent it
        // is 75, drawn 114 wide, which is where the right cap starts.
        if (percent > 5 && percent <= 95) {
            HighGraphics.drawImage(graphics, this.role_icos, x, y, 3, 64, 5, 14);
            Canvas canvas = graphics.getCanvas();
            canvas.save();
            // Translating, scaling and translating back anchors the stretch at the bar's left edge
            // (x + 5, y), so only the width grows and the start stays put.
            canvas.translate((float)(x + 5), (float)y);
            canvas.scale(1.52f, 1.0f);
            canvas.translate((float)(-(x + 5)), (float)(-y));
            HighGraphics.drawImage(graphics, this.role_icos, x + 5, y, 8, 64, (percent - 5) * 75 / 90, 14);
            canvas.restore();
            return;
        }
        if (percent <= 95) return;
        {
            // Above 95 percent the full 75-pixel middle is drawn, 114 pixels once stretched, and
            // then the right cap.
            HighGraphics.drawImage(graphics, this.role_icos, x, y, 3, 64, 5, 14);
            Canvas canvas = graphics.getCanvas();
            canvas.save();
            canvas.translate((float)(x + 5), (float)y);
            canvas.scale(1.52f, 1.0f);
            canvas.translate((float)(-(x + 5)), (float)(-y));
            HighGraphics.drawImage(graphics, this.role_icos, x + 5, y, 8, 64, 75, 14);
            canvas.restore();
            // The right cap is percent - 95 pixels wide, 1 to 5 after the clamp above, so 100 percent
            // adds a 5-pixel cap.
            HighGraphics.drawImage(graphics, this.role_icos, x + 114 + 5, y, 83, 64, percent - 95, 14);
            return;
        }
    }

    /**
     * Draws the current pet only; draw() calls it only when currentPet is set.
     */
    private void drawPetDetail(Graphics graphics) {
        Canvas canvas;
        int slot;
        if (this.petAni != null) {
            this.petAni.draw(graphics, 172, 215);
        }
        slot = 0;
        // There are skillCount + 1 slots. Slot 0 holds the born skill and slot n reads
        // skillOption[n - 1]; a negative option picks the frame at x 164 of imgItemBg.
        while (slot < this.petView.currentPet.skillCount + 1) {
            canvas = graphics.getCanvas();
            canvas.save();
            // Each slot is scaled to 0.7 around its own left edge at x = (slot + 1) * 49, y 345, so
            // slots stay 49 pixels apart.
            canvas.translate((float)((slot + 1) * 49), 345.0f);
            canvas.scale(0.7f, 0.7f);
            canvas.translate((float)(-(slot + 1) * 49), -345.0f);
            if (slot == 0) {
                HighGraphics.drawImage(graphics, this.imgItemBg, 49, 345, 0, 0, 82, 82, 2);
                if (this.petView.currentPet.bornSillImage.getImg() != null) {
                    HighGraphics.drawImage(graphics, this.petView.currentPet.bornSillImage.getImg(), 90, 345, 3);
                }
            } else {
                int frameX = 0;
                if (this.petView.currentPet.skillOption[slot - 1] < 0) {
                    frameX = 164;
                }
                HighGraphics.drawImage(graphics, this.imgItemBg, (slot + 1) * 49, 345, frameX, 0, 82, 82, 2);
            }
            canvas.restore();
            // A skill icon appears only when the option is 1 and skillItemList has an item for
            // that index. It is placed 30 pixels right of the slot's left edge and scaled to 0.7
            // around that point.
            if (slot > 0 && this.petView.currentPet.skillOption[slot - 1] == 1 && this.petView.currentPet.skillItemList.containsKey(slot - 1)) {
                ItemValue itemValue = this.petView.currentPet.skillItemList.get(slot - 1) instanceof ItemValue ? this.petView.currentPet.skillItemList.get(slot - 1) : null;
                Canvas canvas2 = graphics.getCanvas();
                canvas2.save();
                canvas2.translate((float)((slot + 1) * 49 + 30), 345.0f);
                canvas2.scale(0.7f, 0.7f);
                canvas2.translate((float)(-((slot + 1) * 49 + 30)), -345.0f);
                // Scans every known skill for the item's skill id and draws each match that has a
                // loaded image.
                for (PetSkillValue petSkillValue : PetSkillArray.getInstance().getSkillArray()) {
                    if (petSkillValue.skillId != itemValue.getItemBase().getSkillId() || petSkillValue.skillImage.getImg() == null) continue;
                    HighGraphics.drawImage(graphics, petSkillValue.skillImage.getImg(), (slot + 1) * 49 + 30, 345, 3);
                }
                canvas2.restore();
            }
            ++slot;
        }
        graphics.setFont(SimpleUtil.SSMALL_FONT);
        ImagesUtil.drawRoleLevel(graphics, this.petView.currentPet.leve, 122, 80);
        HighGraphics.drawString(graphics, this.petView.currentPet.name, 183, OffY + (93 - SimpleUtil.SSMALL_FONT_HEIGHT / 2), 3, 16767556);
        UIUtil.drawTraceString(graphics, "" + this.petView.currentPet.fightStrength, 1, 72, OffY + 407, 14664000, 8800512, 1);
        HighGraphics.drawString(graphics, "" + this.petView.currentPet.life, 72, OffY + 446, 1, 12449535);
        this.drawPercentage(graphics, this.petView.currentPet.expPercent, 168, 399);
        HighGraphics.drawString(graphics, this.petView.currentPet.expPercent + "%", 232, OffY + 398, 1, 0);
        HighGraphics.drawString(graphics, "" + this.petView.currentPet.fight, 192, OffY + 422, 1, 12449535);
        HighGraphics.drawString(graphics, "" + this.petView.currentPet.defense, 192, OffY + 446, 1, 12449535);
        HighGraphics.drawString(graphics, "" + this.petView.currentPet.agile, 288, OffY + 422, 1, 12449535);
        HighGraphics.drawString(graphics, "" + this.petView.currentPet.lucky, 288, OffY + 446, 1, 12449535);
        // Diet bar width is diet * 100 / maxDiet * 85 / 100. For diet 30 and maxDiet 60 that is 50
        // * 85 / 100 = 42 pixels. maxDiet must be nonzero, since integer division by zero throws.
        HighGraphics.drawImage(graphics, this.role_icos, 156, 263, 3, 93, this.petView.currentPet.diet * 100 / this.petView.currentPet.maxDiet * 85 / 100, 14);
        HighGraphics.drawString(graphics, "" + this.petView.currentPet.diet, 181, OffY + 263, 0);
        graphics.setFont(SimpleUtil.SMALL_FONT);
        // Only the upper bound is checked before indexing elementImages.
        if (this.petView.currentPet.element < this.elementImages.length) {
            HighGraphics.drawImage(graphics, this.elementImages[this.petView.currentPet.element], 120, 138, 3);
            ImagesUtil.drawPetElementLeve(graphics, 120, 138, this.petView.currentPet.elementLv);
        }
    }

    /**
     * Flags 52 and 53 go to a new PetEquipItemOperate and close the info box. Flag 62 opens the
     * repair dialog only when the item's current lasting is below its maximum, and otherwise shows
     * a message. The debug line reads the item's name, so itemValue must not be null.
     */
    private void itemBoxOperate(int flag, ItemValue itemValue, Activity activity) {
        Debug.i("PetDetail flag=" + flag + " iv=" + itemValue.getItemBase().getName());
        switch (flag) {
            case 52: 
            case 53: {
                this.itemOperate = new PetEquipItemOperate(itemValue, this, activity, this.petView.currentPet);
                this.itemOperate.operate(flag);
                this.cleanItemBox();
                break;
            }
            case 62: {
                if (itemValue.getItemBase().getCurrentLastingness() < itemValue.getItemBase().getMaxLastingness()) {
                    this.repairMen = new PetEquipRepair(itemValue, activity, this, (byte)0);
                    break;
                }
                MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.pet_not_needRepair)));
                break;
            }
        }
    }

    /**
     * Any open box is destroyed first, so only one exists. init registers 53 and 62 as the values
     * the box reports back, which eventCallback passes to itemBoxOperate.
     */
    private void showInfoBox(int x, ItemValue itemValue, boolean bl2) {
        if (this.infoBox != null) {
            this.infoBox.destroy();
            this.infoBox = null;
        }
        this.infoBox = new ItemInfoBox(itemValue);
        this.infoBox.setLocation(x);
        this.infoBox.init((byte)53, (byte)62);
    }

    /**
     * index is a ButtonLayout item index. Cases 0 and 1 show the equipped item in that slot, and
     * index 2 has no case. For statuses with no branch below, some buttons do nothing.
     */
    private void switchOperator(int index) {
        switch (index) {
            case 0: {
                ItemValue itemValue = this.petEquipedItems.getByKey((short)0);
                if (itemValue != null) {
                    this.showInfoBox(335, itemValue, true);
                    this.currentActivity.show(new TipActivity(this.infoBox, this));
                }
            }break;
            case 1: {
                ItemValue itemValue = this.petEquipedItems.getByKey((short)1);
                if (itemValue != null) {
                    this.showInfoBox(335, itemValue, true);
                    this.currentActivity.show(new TipActivity(this.infoBox, this));
                }
            }break;
            // With status 1 the drop request waits for TreasureMb confirmation; otherwise it is
            // sent at once and the waiting indicator stays until doing() sees the reply.
            case 4: {
                if (this.petView.currentPet.status == 1) {
                    this.nowRegisterType = 2;
                    this.creatQuaryCancelBox(Strings.format(R.string.pet_fightTreasure), 0);
                    return;
                }
                this.petHandler.reqPetDrop(this.petView.currentPet.petId);
                WaitingShow.show();
            }break;
            case 5: {
                this.petRename = new PetRename(this.currentActivity, this.petView.currentPet);
            }break;
            // Toggles status 0 and 1 on the server; the new status is written locally only when
            // doing() sees petStatusChangeEnable. Status 3 asks for confirmation first.
            case 3: {
                if (this.petView.currentPet.status == 0) {
                    this.petHandler.reqPetStatusChange(this.petView.currentPet.petId, (byte)1);
                    return;
                }
                if (this.petView.currentPet.status == 1) {
                    this.petHandler.reqPetStatusChange(this.petView.currentPet.petId, (byte)0);
                    return;
                }
                if (this.petView.currentPet.status != 3) break;
                this.nowRegisterType = 0;
                this.creatQuaryCancelBox(Strings.format(R.string.pet_TreasureToFight), 1);
                return;
            }
            // Status 3 asks for confirmation; any other status opens the food picker, whose
            // results come back through eventCallback.
            case 6: {
                if (this.petView.currentPet.status == 3) {
                    this.nowRegisterType = 1;
                    this.creatQuaryCancelBox(Strings.format(R.string.pet_TreasureToFight), 1);
                    return;
                }
                this.foodSelect = new PetPropSelect(this, (byte)1, (byte)0, this.currentActivity, null);
                this.currentActivity.show(new TipActivity(this.foodSelect, this));
            }break;
            // Status 3 asks for confirmation; any other status opens the abandon dialog.
            case 7: {
                if (this.petView.currentPet.status == 3) {
                    this.nowRegisterType = 3;
                    this.creatQuaryCancelBox(Strings.format(R.string.pet_TreasureToFight), 1);
                    return;
                }
                this.currentActivity.show(new TipActivity(new PetAbandon(this.petView.currentPet), this));
            }
        }
    }

    /**
     * False while the rename popup is open.
     */
    public boolean canPress() {
        return this.petRename == null;
    }

    /**
     * False when no pet is selected, whatever status is passed.
     */
    public boolean checkPetState(byte status) {
        return this.petView.currentPet != null && this.petView.currentPet.status == status;
    }

    /**
     * Destroys the rename popup; canPress returns true afterwards.
     */
    public void closePetRename() {
        if (this.petRename != null) {
            this.petRename.destroy();
            this.petRename = null;
        }
    }

    /**
     * Recycles every image and nulls its field, so the control must not be drawn after this. The
     * rename popup and any open item operation are closed too.
     */
    @Override
    public void destroy() {
        super.destroy();
        this.imgItemBg.recycle();
        this.imgItemBg = null;
        this.imgItemqBg.recycle();
        this.imgItemqBg = null;
        this.ui_cw_dikuang.recycle();
        this.ui_cw_dikuang = null;
        this.ui_cw_ws.recycle();
        this.ui_cw_ws = null;
        this.btn_2t_y.recycle();
        this.btn_2t_y = null;
        this.btn_s_2t_b.recycle();
        this.btn_s_2t_b = null;
        this.ui_but_cwxb.recycle();
        this.ui_but_cwxb = null;
        this.ui_cw_fs.recycle();
        this.ui_cw_fs = null;
        this.role_icos.recycle();
        this.role_icos = null;
        this.ui_cw_dj.recycle();
        this.ui_cw_dj = null;
        this.ui_cw_sh.recycle();
        this.ui_cw_sh = null;
        this.closePetRename();
        int i = 0;
        while (i < this.elementImages.length) {
            this.elementImages[i].recycle();
            this.elementImages[i] = null;
            ++i;
        }
        if (this.itemOperate != null) {
            this.itemOperate.clean();
            this.itemOperate = null;
        }
    }

    /**
     * Called every tick. Each reply flag is cleared before its data is used, so a reply is applied
     * only once.
     */
    @Override
    public void doing() {
        if (this.interval > 2) {
            this.interval = 0;
        } else {
            ++this.interval;
        }
        // A successful abandon clears the pet display and drops the animation; a new one is built
        // below once a current pet with downloaded resources exists.
        if (this.petHandler.petAbandonEnable) {
            this.petHandler.petAbandonEnable = false;
            if (this.petHandler.petAbandonResult) {
                this.petView.resumeEquipList();
                this.petView.cleanPetDisplay();
                this.petAni = null;
            }
        }
        // eatType 1 copies level, experience and combat stats from the reply and refreshes the
        // view. eatType 0 updates only diet. Both clear itemValue.
        if (this.petHandler.petEatEnable) {
            this.petHandler.petEatEnable = false;
            if (this.petHandler.petEatPo.eatType == 1) {
                this.petView.currentPet.exp = this.petHandler.petEatPo.exp;
                this.petView.currentPet.maxExp = this.petHandler.petEatPo.maxExp;
                this.petView.currentPet.expPercent = this.petHandler.petEatPo.expPercent;
                this.petView.currentPet.leve = this.petHandler.petEatPo.level;
                this.petView.currentPet.trainLimit = this.petHandler.petEatPo.trainLimit;
                this.petView.currentPet.fight = this.petHandler.petEatPo.fight;
                this.petView.currentPet.defense = this.petHandler.petEatPo.defense;
                this.petView.currentPet.agile = this.petHandler.petEatPo.agile;
                this.petView.currentPet.lucky = this.petHandler.petEatPo.lucky;
                this.petView.currentPet.fightStrength = this.petHandler.petEatPo.fightStrength;
                if (this.petView.petEvolve != null) {
                    this.petView.petEvolve.updateEatEvolve(this.petHandler.petEatPo.canEvelove);
                }
                this.petView.updatePetInfo();
            } else if (this.petHandler.petEatPo.eatType == 0) {
                this.petView.currentPet.diet = this.petHandler.petEatPo.diet;
            }
            this.itemValue = null;
        }
        if (this.petHandler.petRenameEnable) {
            this.petHandler.petRenameEnable = false;
            if (this.petHandler.petRenameResult) {
                this.petView.updatePetName();
            }
        }
        if (this.petHandler.petStatusChangeEnable) {
            this.petHandler.petStatusChangeEnable = false;
            this.petView.currentPet.status = this.petHandler.petStatus;
        }
        if (this.petRename != null) {
            this.petRename.doing();
        }
        // Built lazily, only when there is no player yet and both the icon image and its animation
        // have downloaded, so it is made once per pet.
        if (this.petView.currentPet != null && this.petView.currentPet.petIconImage.isDownloaded() && this.petView.currentPet.petIconAni.isDownloaded() && this.petAni == null) {
            this.petAni = new AnimiPlayer(this.petView.currentPet.petIconAni.getAnimi());
            this.petAni.setImage(this.petView.currentPet.petIconImage.getImg());
        }
        if (this.petView.currentPet != null && this.petAni != null && this.interval % 2 == 0) {
            this.petAni.nextFrame();
        }
        // A buy-item reply is handled here only while a repair dialog with Equipflag 0 is open;
        // option 0 asks that dialog for its input.
        if (ConnPool.getItemHandler().buyItemEnable && this.repairMen != null && this.repairMen.Equipflag == 0) {
            ConnPool.getItemHandler().buyItemEnable = false;
            WaitingShow.cancel();
            if (ConnPool.getItemHandler().buyItemOption == 0) {
                if (this.repairMen != null) {
                    this.repairMen.showInputBox();
                } else {
                    Activity activity = this.infoBox == null ? this.currentActivity : this.infoBox.getActivity();
                    this.itemBoxOperate(62, this.itemValue, activity);
                }
            }
        }
        // Option 0 empties the slot numbered by equipIndex in currentPet.equipList.
        // petEquipedItems is the same list, so the slot buttons show it empty too.
        if (this.petHandler.petEquipUnloadEnable) {
            this.petHandler.petEquipUnloadEnable = false;
            if (this.petHandler.petEquipUnloadOption == 0) {
                this.petView.currentPet.equipList.replaceByKey(this.petHandler.equipIndex, null);
                if (PetView.isOpen) {
                    PetView.getInstance().resumeEquipList();
                }
            }
        }
        // Applies the repaired lasting to itemValue, so itemValue must be the item that was sent
        // for repair.
        if (this.petHandler.petEquipRepairEnable && (this.repairMen != null && this.repairMen.Equipflag == 0 || this.infoBox != null)) {
            this.petHandler.petEquipRepairEnable = false;
            this.itemValue.getItemBase().setCurrentLastingness(this.petHandler.equipLasting);
        }
        // The drop info reply opens the treasure popup and ends the wait started by the drop
        // request.
        if (this.petHandler.petDropInfoLoadEnable) {
            this.petHandler.petDropInfoLoadEnable = false;
            this.petTreasureBtn = new PetTreasure(this.petView);
            this.currentActivity.show(new TipActivity(this.petTreasureBtn, this));
            WaitingShow.cancel();
        }
        if (this.petHandler.petEndTreasureInfoLoadEnable) {
            this.petHandler.petEndTreasureInfoLoadEnable = false;
            WaitingShow.cancel();
        }
    }

    /**
     * Buttons first, then pet details over them, then any item operation on top.
     */
    @Override
    public void draw(Graphics graphics) {
        this.btnLayout.draw(graphics);
        if (this.petView.currentPet != null) {
            this.drawPetDetail(graphics);
        }
        if (this.itemOperate != null) {
            this.itemOperate.draw(graphics);
        }
    }

    /**
     * index follows the addItem order in the constructor. Selected frames use source x 82 of
     * imgItemBg and the lower half of two-state images.
     */
    @Override
    public void drawLayoutItem(Graphics graphics, int index, int x, int y, int w, int h, boolean selected) {
        switch (index) {
            case 0: {
                HighGraphics.drawImage(graphics, this.imgItemBg, x, y - 10, selected ? 82 : 0, 0, 82, 82);
                HighGraphics.drawImage(graphics, this.ui_cw_dj, x + w / 2, y + h / 2, 0, 22, 42, 22, 3);
                if (this.petEquipedItems != null && this.petView.currentPet != null) {
                    ItemValue equip = this.petEquipedItems.getByKey((short)0);
                    if (equip != null) {
                        // The quality backdrop is a column of 54-pixel cells, so quality 3 uses
                        // source y 108.
                        HighGraphics.drawImage(graphics, this.imgItemqBg, x + w / 2, y + h / 2, 0, (equip.getItemBase().getQuality() - 1) * 54, 54, 54, 3);
                        equip.draw(graphics, w / 2 + x, h / 2 + y, true);
                    }
                }
                break;
            }
            case 1: {
                HighGraphics.drawImage(graphics, this.imgItemBg, x, y - 10, selected ? 82 : 0, 0, 82, 82);
                HighGraphics.drawImage(graphics, this.ui_cw_dj, x + w / 2, y + h / 2, 0, 0, 42, 22, 3);
                if (this.petEquipedItems != null && this.petView.currentPet != null) {
                    ItemValue equip = this.petEquipedItems.getByKey((short)1);
                    if (equip != null) {
                        HighGraphics.drawImage(graphics, this.imgItemqBg, x + w / 2, y + h / 2, 0, (equip.getItemBase().getQuality() - 1) * 54, 54, 54, 3);
                        equip.draw(graphics, w / 2 + x, h / 2 + y, true);
                    }
                }
                break;
            }
            case 2: {
                HighGraphics.drawImage(graphics, this.imgItemBg, x, y - 10, selected ? 82 : 0, 0, 82, 82);
                HighGraphics.drawImage(graphics, this.ui_cw_dj, x + w / 2, y + h / 2, 0, 44, 42, 22, 3);
                break;
            }
            // Grayed at status 3, matching switchOperator, where this button asks for confirmation
            // at that status. At status 1 the ui_cw_sh image replaces the text modules.
            case 3: {
                HighGraphics.drawImage(graphics, this.ui_cw_dikuang, x, y, 0, 0, this.ui_cw_dikuang.getWidth(), this.ui_cw_dikuang.getHeight() / 2);
                HighGraphics.drawImage(graphics, this.btn_2t_y, x + w / 2, y + h / 2, 0, selected ? this.btn_2t_y.getHeight() / 2 : 0, this.btn_2t_y.getWidth(), this.btn_2t_y.getHeight() / 2, 3, this.checkPetState((byte)3) ? UIUtil.getGrayPaint() : null);
                if (this.petView.currentPet != null && this.petView.currentPet.status == 1) {
                    HighGraphics.drawImage(graphics, this.ui_cw_sh, x + w / 2, y + h / 2, 3, this.checkPetState((byte)3) ? UIUtil.getGrayPaint() : null);
                    break;
                }
                this.menuText.drawModule(graphics, x + w / 2, y + h / 2, selected ? 3 : 2, 3, this.checkPetState((byte)3) ? UIUtil.getGrayPaint() : null);
                break;
            }
            // Grayed at status 1, the status at which this button asks for confirmation before
            // dropping.
            case 4: {
                HighGraphics.drawImage(graphics, this.ui_cw_dikuang, x, y, 0, 0, this.ui_cw_dikuang.getWidth(), this.ui_cw_dikuang.getHeight() / 2);
                HighGraphics.drawImage(graphics, this.ui_but_cwxb, x + w / 2, y + h / 2, 0, selected ? this.ui_but_cwxb.getHeight() / 2 : 0, this.ui_but_cwxb.getWidth(), this.ui_but_cwxb.getHeight() / 2, 3, this.checkPetState((byte)1) ? UIUtil.getGrayPaint() : null);
                this.menuText.drawModule(graphics, x + w / 2, y + h / 2, selected ? 9 : 8, 3, this.checkPetState((byte)1) ? UIUtil.getGrayPaint() : null);
                break;
            }
            // Never grayed; it opens the rename popup at any status.
            case 5: {
                HighGraphics.drawImage(graphics, this.btn_s_2t_b, x + w / 2, y + h / 2, 0, selected ? this.btn_s_2t_b.getHeight() / 2 : 0, this.btn_s_2t_b.getWidth(), this.btn_s_2t_b.getHeight() / 2, 3);
                this.menuText.drawModule(graphics, x + w / 2, y + h / 2, selected ? 7 : 6, 3);
                break;
            }
            case 6: {
                HighGraphics.drawImage(graphics, this.ui_cw_dikuang, x, y, 0, 0, this.ui_cw_dikuang.getWidth(), this.ui_cw_dikuang.getHeight() / 2);
                HighGraphics.drawImage(graphics, this.ui_cw_ws, x + w / 2, y + h / 2, 0, selected ? this.ui_cw_ws.getHeight() / 2 : 0, this.ui_cw_ws.getWidth(), this.ui_cw_ws.getHeight() / 2, 3, this.checkPetState((byte)3) ? UIUtil.getGrayPaint() : null);
                this.menuText.drawModule(graphics, x + w / 2, y + h / 2, selected ? 1 : 0, 3, this.checkPetState((byte)3) ? UIUtil.getGrayPaint() : null);
                break;
            }
            case 7: {
                HighGraphics.drawImage(graphics, this.ui_cw_dikuang, x, y, 0, 0, this.ui_cw_dikuang.getWidth(), this.ui_cw_dikuang.getHeight() / 2);
                HighGraphics.drawImage(graphics, this.btn_s_2t_b, x + w / 2, y + h / 2, 0, selected ? this.btn_s_2t_b.getHeight() / 2 : 0, this.btn_s_2t_b.getWidth(), this.btn_s_2t_b.getHeight() / 2, 3, this.checkPetState((byte)3) ? UIUtil.getGrayPaint() : null);
                this.menuText.drawModule(graphics, x + w / 2, y + h / 2, selected ? 5 : 4, 3, this.checkPetState((byte)3) ? UIUtil.getGrayPaint() : null);
                break;
            }
            default: {
                break;
            }
        }
    }

    public void drawRenamePop(Graphics graphics) {
        if (this.petRename != null) {
            this.petRename.draw(graphics);
        }
    }

    /**
     * Finds the sender by comparing it with each stored control. An event from a popup that has
     * already been replaced or nulled matches nothing and is ignored.
     */
    @Override
    public void eventCallback(EventResult eventResult, Object object) {
        if (object == this.btnLayout) {
            if (eventResult.event == 0 && this.petView.currentPet != null) {
                // While training is pressed in operation 0, any button first asks whether to give
                // up training and parks its index.
                if (this.petView.currentOperation == 0 && this.petView.petTrain != null && this.petView.petTrain.trainingPressed) {
                    this.creatQuaryBox();
                    this.nextOperation = eventResult.value;
                } else {
                    this.switchOperator(eventResult.value);
                }
            }
        } else if (object == this.mb) {
            this.mb.destroy();
            this.mb = null;
            if (eventResult.event == 0) {
                // The parked button runs before training is given up.
                this.switchOperator(this.nextOperation);
                this.petView.petTrain.giveUpTrain();
            }
        } else if (object == this.foodSelect) {
            // A count above 99 only shows a message and leaves the picker open.
            if (eventResult.event == 0 && this.foodSelect.getSelectCount() > 99) {
                MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.square_tip37), 3000L));
                return;
            }
            if (eventResult.event == 0) {
                // 0 becomes 1, and a count above the selected stack is cut to the stack size, so
                // picking 10 with 4 owned stores 4. The 99 limit above keeps the byte cast in
                // range.
                this.count = (byte)this.foodSelect.getSelectCount();
                if (this.count == 0) {
                    this.count = 1;
                } else if (this.count > this.foodSelect.getSelectItem().getCount()) {
                    this.count = (byte)this.foodSelect.getSelectItem().getCount();
                }
                this.foodSelect.destroy();
                this.foodSelect = null;
                return;
            }
            // Event 3 sends an eat request for the selected item and leaves the picker open; the
            // reply is applied in doing().
            if (eventResult.event == 3) {
                this.itemValue = this.foodSelect.getSelectItem();
                this.petHandler.reqPetEat(this.petView.currentPet.petId, this.itemValue.getKey());
                return;
            }
        } else if (object == this.infoBox) {
            if (eventResult.event == 0) {
                if (eventResult.value == 53) {
                    this.itemValue = this.infoBox.getItemValue();
                    this.itemBoxOperate(eventResult.value, this.itemValue, this.infoBox.getActivity());
                } else if (eventResult.value == 62) {
                    this.itemValue = this.infoBox.getItemValue();
                    this.itemBoxOperate(eventResult.value, this.itemValue, this.infoBox.getActivity());
                }
            } else if (eventResult.event == 1) {
                this.infoBox.destroy();
                this.infoBox = null;
                this.repairMen = null;
            }
        } else if (object == this.TreasureMb) {
            if (eventResult.event == 0) {
                this.TreasureMb.destroy();
                this.TreasureMb = null;
                // nowRegisterType 0 to 3 falls out of the switch to the drop request; any other
                // value closes the box without a request.
                switch (this.nowRegisterType) {
                    default: {
                        return;
                    }
                    case 2: 
                    case 3: 
                    case 0: 
                    case 1: 
                }
                this.petHandler.reqPetDrop(this.petView.currentPet.petId);
                WaitingShow.show();
                return;
            }
            // Any other event from the confirm box just closes it.
            this.TreasureMb.destroy();
            this.TreasureMb = null;
        } else if (object == this.repairMen) {
            // The dialog reference is dropped before the request; event 0 sends a repair of
            // itemValue with the dialog's value as a short.
            this.repairMen = null;
            if (eventResult.event == 0) {
                this.petHandler.reqPetRepairEquip(this.petView.currentPet.petId, (byte)2, this.itemValue.getKey(), (short)eventResult.value);
            }
        } else if (object == this.itemOperate) {
            // When an item operation ends, it and the info box it came from are closed.
            this.itemOperate.clean();
            this.itemOperate = null;
            this.cleanItemBox();
        }
    }

    /**
     * Returns the button rectangle at index 0 to 7, in constructor order.
     */
    public Rectangle getEquipRect(int index) {
        return this.btnLayout.getRectangle(index);
    }

    /**
     * Must run after currentPet is set; the slots share the pet's list, so later replaceByKey
     * calls on it show up here.
     */
    public void initPetEquip() {
        this.petEquipedItems = this.petView.currentPet.equipList;
    }

    @Override
    public void pointerDragged(int x, int y) {
        // Input goes to the topmost layer: an item operation, else the rename popup, else the
        // buttons. Nothing gets it while the view blocks presses.
        if (this.petView.isCanPress()) {
            if (this.itemOperate != null) {
                this.itemOperate.pointerDragged(x, y);
            } else if (this.petRename != null) {
                this.petRename.pointerDragged(x, y);
            } else {
                this.btnLayout.pointerDragged(x, y);
            }
        }
    }

    @Override
    public boolean pointerPressed(int x, int y) {
        // Returns false when the view blocks presses; otherwise returns the base Control result
        // after routing.
        if (!this.petView.isCanPress()) {
            return false;
        }
        if (this.itemOperate != null) {
            this.itemOperate.pointerPressed(x, y);
        } else if (this.petRename != null) {
            this.petRename.pointerPressed(x, y);
        } else {
            this.btnLayout.pointerPressed(x, y);
        }
        return super.pointerPressed(x, y);
    }

    @Override
    public void pointerReleased(int x, int y) {
        if (this.petView.isCanPress()) {
            if (this.itemOperate != null) {
                this.itemOperate.pointerReleased(x, y);
            } else if (this.petRename != null) {
                this.petRename.pointerReleased(x, y);
            } else {
                this.btnLayout.pointerReleased(x, y);
            }
        }
    }

    /**
     * Passed on only to an open rename popup.
     */
    public void resume() {
        if (this.petRename != null) {
            this.petRename.resume();
        }
    }

    /**
     * doing() builds its own player only while this is null, so a player set here is kept until an
     * abandon clears it.
     */
    public void setCurrentPetAni(AnimiPlayer animiPlayer) {
        this.petAni = animiPlayer;
    }

    /**
     * Sets the inherited listener field; popups created here still report to this control.
     */
    public void setEventCallback(IEventCallback iEventCallback) {
        this.eventCallback = iEventCallback;
    }
}

/*
 * Shows a popup listing the pet bank slots from bankStore.satList in a scrolling RectList, with a
 * close button and an open or upgrade button on each row. A tap on a row's button column picks
 * that row's PetBankPo, then shows a confirm MessageBox whose answer comes back through
 * eventCallback and leads to a PetHandler request or a recharge prompt. doing() runs every frame,
 * reads the result flags that PetHandler sets, and copies the returned values into the PetBankPo
 * picked last. selectIndex and petBankPo are shared by the list callback, the dialog callbacks,
 * checkItemValue and doing(), so a row has to be chosen before the dialogs and results use them.
 */
package com.evrabex.game.user.pet;

import android.graphics.Canvas;

import com.dorvafen.channelutil.FactoryChannel;
import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.item.BagItems;
import com.evrabex.data.item.ICheckItemValue;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.pet.PetBankPo;
import com.evrabex.data.role.HeroData;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.PetHandler;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.list.IListDrawLine;
import com.evrabex.window.control.list.RectList;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.control.popbox.PopBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PetBankManger extends PopBox implements IListDrawLine, IEventCallback, ICheckItemValue {
    private Image imgBtnClose;
    private ButtonLayout btnLayout;
    /**
     * Draws the close image at the top-right of the button item and passes 45 instead of 10 while
     * pressed, so the pressed state is drawn differently.
     */
    private IAbsoluteLayoutItem drawLayoutItem = new IAbsoluteLayoutItem() {
        @Override
        public void drawLayoutItem(Graphics g, int index, int x, int y, int width, int height, boolean pressed) {
            HighGraphics.drawImage(g, imgBtnClose, x + width - 5, y + 5, pressed ? 45 : 10, 11, 35, 32, 24);
        }
    };
    private MessageBox openSat, buyQuary;
    private PetBankBuyProp buyProp;

    private RectList rectList;

    private Image ui_cw_cwdikuang;//返点单品底
    private Image ui_cw_light;//返点单品底高亮
    private Image ui_cy_an;//返点按钮
    private Image ui_cy_ana;//返点按钮按下
    private Image ui_cy_bjy;//已开启icon
    private Image ui_cw_sx;//属性
    private Image ui_cy_yjh;//已激活
    private Image ui_cy_wjh;//未激活
    private Image skill_effect;//装饰特效
    private Image ui_cy_cy;//返点文字
    private Image ui_cy_kq;//开启按钮
    private Image ui_cy_sj;//提供按钮
    private Image ui_cy_mbgw;//魔宝殿文字标题
    /**
     * Row whose button is held down, or -1 for none; drawLine uses it to draw the pressed button
     * images.
     */
    private int pressIndex;
    /**
     * Row chosen last; it drives the highlight frame and the item match in checkItemValue.
     */
    private int selectIndex;
    private byte lineIndex;
    /**
     * Record of the row chosen last; the dialog callbacks read it and doing() writes server
     * results into it.
     */
    private PetBankPo petBankPo;
    private MessageBox rechargeBox;
    private PetBankStore bankStore;
    private PetHandler petHandler;

    public PetBankManger(PetBankStore bankStore) {
        this.bankStore = bankStore;
        petHandler = ConnPool.getPetHandler();
        setNoShadow(true);
        boxes.loadBoxPop2();
        boxes.loadBoxQ4();
        setBoxRectangle(150, 70, 500, 380);
        imgBtnClose = ImagesUtil.createImage(R.drawable.box_close_2);
        ui_cw_cwdikuang = ImagesUtil.createImage(R.drawable.ui_cw_cwdikuang);
        ui_cw_light = ImagesUtil.createImage(R.drawable.ui_cw_light);
        ui_cy_an = ImagesUtil.createImage(R.drawable.ui_cy_an);
        ui_cy_ana = ImagesUtil.createImage(R.drawable.ui_cy_ana);
        ui_cy_bjy = ImagesUtil.createImage(R.drawable.ui_cy_bjy);
        ui_cw_sx = ImagesUtil.createImage(R.drawable.ui_cw_sx);
        ui_cy_yjh = ImagesUtil.createImage(R.drawable.ui_cy_yjh);
        ui_cy_wjh = ImagesUtil.createImage(R.drawable.ui_cy_wjh);
        skill_effect = ImagesUtil.createImage(R.drawable.skill_effect);
        ui_cy_cy = ImagesUtil.createImage(R.drawable.ui_cy_cy);
        ui_cy_kq = ImagesUtil.createImage(R.drawable.ui_cy_kq);
        ui_cy_sj = ImagesUtil.createImage(R.drawable.ui_cy_sj);

        ui_cy_mbgw = ImagesUtil.createImage(R.drawable.ui_cy_mbgw);
        btnLayout = new ButtonLayout(null, drawLayoutItem);
        // The layout spans the whole screen, so the close item is placed with absolute screen
        // coordinates.
        btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
        btnLayout.setIEventCallback(this);
        // The close button is a 50 by 50 square in the top-right corner of the box set just above.
        btnLayout.addItem(rectX + rectW - 50, rectY, 50, 50);

        pressIndex = -1;
        selectIndex = 0;
        // The list sits 15 to the right of and 45 below the box corner, inside the inner frame
        // that drawBackground draws at an offset of 10 and 40.
        rectList = new RectList(rectX + 15, rectY + 45, rectW - 60, rectH - 60, 0, 97);
        rectList.setListDrawLine(this);
        rectList.setEventCallback(this);
        // The row count comes from satList's size at construction time.
        rectList.resumeCount(bankStore.satList.size());
    }

    /**
     * Only the horizontal range decides the result, and both bounds are exclusive: with clickX 300
     * and clickW 60, x values 301 to 359 count, while 300 and 360 do not.
     */
    private boolean InClickArea(int pressX, int pressY, int clickX, int clickY, int clickW, int clickH) {
        boolean b;
        if (pressX > clickX && pressX < clickX + clickW) {
            b = true;
        } else b = false;
        return b;
    }

    /**
     * Creates a new box on each call; eventCallback recognises the answer by comparing the source
     * with the openSat reference.
     */
    private void creatOpenSatBox(String str) {
        openSat = new MessageBox();
        openSat.init(str, (byte) 1, 63231);
        getActivity().show(new TipActivity(openSat, this));
    }

    private void creatQuaryBox(String str) {
        buyQuary = new MessageBox();
        buyQuary.init(str, (byte) 1, 63231);
        getActivity().show(new TipActivity(buyQuary, this));
    }

    /**
     * 判断道具id是否是同一个ID
     */
    @Override
    public boolean checkItemValue(ItemValue item) {
        // Acts as the filter for BagItems.getItemByFilter: a bag item matches when its base id
        // equals the id of the upgrade item of the row at selectIndex.
        byte key = (byte) selectIndex;
        PetBankPo petBankPo = null;
        if (bankStore.satList.get(key) instanceof PetBankPo) {
            petBankPo = (PetBankPo) bankStore.satList.get(key);
        }
        if (item.getItemBase().getId() == petBankPo.item.getItemBase().getId()) {
            return true;
        }
        return false;
    }

    @Override
    public void destroy() {
        // Releases the child list and any purchase panel, then the box frames, then recycles each
        // image and sets its field to null.
        super.destroy();
        rectList.destroy();
        if (buyProp != null) {
            buyProp.destroy();
            buyProp = null;
        }
        boxes.destroyBoxPop2();
        boxes.destroyBoxQ4();
        imgBtnClose.recycle();
        imgBtnClose = null;
        ui_cw_cwdikuang.recycle();
        ui_cw_cwdikuang = null;
        ui_cw_light.recycle();
        ui_cw_light = null;
        ui_cy_an.recycle();
        ui_cy_an = null;
        ui_cy_ana.recycle();
        ui_cy_ana = null;
        ui_cy_bjy.recycle();
        ui_cy_bjy = null;
        ui_cw_sx.recycle();
        ui_cw_sx = null;
        ui_cy_yjh.recycle();
        ui_cy_yjh = null;
        ui_cy_wjh.recycle();
        ui_cy_wjh = null;
        skill_effect.recycle();
        skill_effect = null;
        ui_cy_cy.recycle();
        ui_cy_cy = null;
        ui_cy_kq.recycle();
        ui_cy_kq = null;
        ui_cy_sj.recycle();
        ui_cy_sj = null;
        ui_cy_mbgw.recycle();
        ui_cy_mbgw = null;
    }

    @Override
    public void doing() {
        // Each result flag is cleared before it is handled, so one server reply is applied once;
        // only option 1 copies level, status and element into the chosen record.
        if (petHandler.PetBankSatOpenEnable) {
            petHandler.PetBankSatOpenEnable = false;
            if (petHandler.PetBankSatOpenOption == 1) {
                petBankPo.level = petHandler.petSatLevel;
                petBankPo.status = petHandler.petSatStatus;
                petBankPo.element = petHandler.petSatElement;
            }
        }
        if (petHandler.PetBankSatUpdateEnable) {
            petHandler.PetBankSatUpdateEnable = false;
            if (petHandler.PetBankSatUpdateOption == 1) {
                petBankPo.level = petHandler.petSatLevel;
                petBankPo.chongyuan = petHandler.petSatChongYuan;
                // The next upgrade item and its count are replaced only while the level is below
                // max_level; at max level drawLine no longer shows the cost line.
                if (petBankPo.level < petBankPo.max_level) {
                    petBankPo.item = petHandler.updateItem;
                    petBankPo.item_num = petBankPo.item.getCount();
                }
            }
        }
        //购买道具回调
        if (ConnPool.getItemHandler().buyItemEnable && buyProp != null) {
            ConnPool.getItemHandler().buyItemEnable = false;
            WaitingShow.cancel();
            if (ConnPool.getItemHandler().buyItemOption == 0) {
                ItemValue item = BagItems.getInstance().getItemByFilter(this);
                if (item != null && petBankPo != null) {
                    if (item.getCount() >= petBankPo.item_num) {
                        petHandler.reqPetSatUpdate(petBankPo.pageIndex, petBankPo.index);
                    }
                }
            }
        }
        // The base box and the list are updated after the results are applied, so this frame's
        // drawing already uses the new values.
        super.doing();
        rectList.doing();
    }

    @Override
    public void draw(Graphics g) {
        // Drawing order puts the box first, then the close button, then the rows on top.
        super.draw(g);
        btnLayout.draw(g);
        rectList.draw(g);
    }

    @Override
    protected void drawBackground(Graphics g) {
        // The outer frame fills the box; the inner frame is inset 10 at the sides and 40 at the
        // top, which leaves a band for the title centred at rectY + 8.
        boxes.draw(g, (byte) 54, rectX, rectY, rectW, rectH);
        boxes.draw(g, (byte) 56, rectX + 10, rectY + 40, rectW - 20, rectH - 50);
        HighGraphics.drawImage(g, ui_cy_mbgw, rectX + rectW / 2, rectY + 8, 1);
    }


    @Override
    public void drawLine(Graphics g, int index, int lineX, int lineY, boolean isSelect) {
        // Draws one row only when index is inside satList; for other indexes only the font is
        // reset.
        int lineW = rectList.getRectArea().w;
        short lineH = rectList.getLineHeight();
        PetBankPo petBankPo = null;
        g.setFont(SimpleUtil.SSMALL_FONT);
        if (index < bankStore.satList.size()) {
            boxes.draw(g, (byte) 56, lineX + 5, lineY, lineW - 10, lineH - 4);
            HighGraphics.drawImage(g, ui_cy_bjy, lineX + 5, lineY + lineH / 2, 2);
            HighGraphics.drawImage(g, ui_cw_sx, lineX + 78, lineY + 40);
            // The row index is narrowed to a byte before it is used as the list key.
            lineIndex = (byte) index;
            if (bankStore.satList.get(lineIndex) instanceof PetBankPo) {
                petBankPo = (PetBankPo) bankStore.satList.get(lineIndex);
            }
            //绘制方框
            HighGraphics.drawImage(g, ui_cw_cwdikuang, lineX + 10 + ui_cw_cwdikuang.getWidth() / 2, lineY + lineH / 2, 3);
            if (selectIndex == index) {
                HighGraphics.drawImage(g, ui_cw_light, lineX + 10 + ui_cw_cwdikuang.getWidth() / 2, lineY + lineH / 2, 3);
            }
            if (petBankPo.isHavePet) {
                petBankPo.icon.draw(g, lineX + 10 + ui_cw_cwdikuang.getWidth() / 2, lineY + lineH / 2, 3);
            }
            // Scales the effect image to 70% of its width and 30% of its height around (lineX +
            // 170, lineY + 17); restore() keeps the scaling from affecting later drawing.
            Canvas canvas = g.getCanvas();
            canvas.save();
            canvas.scale(0.7f, 0.3f, lineX + 170, lineY + 17);
            HighGraphics.drawImage(g, skill_effect, lineX + 170, lineY + 17, 0, 70, 233, 57);
            canvas.restore();
            //绘制文字
            HighGraphics.drawImage(g, ui_cy_cy, lineX + 120, lineY + 10);
            // The chongyuan value is drawn as text next to the ui_cy_cy caption.
            HighGraphics.drawString(g, "" + petBankPo.chongyuan, lineX + 175, lineY + 18, 16767556);
            // Status 0 shows the upgrade button and its cost only below max_level, and always
            // shows element, level and activation state; status 1 shows the open button and its
            // price; any other status shows only the frame, icon and value.
            if (petBankPo.status == 0) {
                if (petBankPo.level < petBankPo.max_level) {
                    // The button is centred at lineX + 360, the same column that pointerPressed
                    // and eventCallback test for a button hit.
                    HighGraphics.drawImage(g, pressIndex == index ? ui_cy_ana : ui_cy_an, lineX + 360, lineY + lineH / 2, 3);
                    // The label image uses a different slice while this row is the pressed row.
                    HighGraphics.drawImage(g, ui_cy_sj, lineX + 360, lineY + lineH / 2, 0, pressIndex == index ? 27 : 0, 52, 27, 3);
                    HighGraphics.drawString(g, petBankPo.item.getItemBase().getName() + "*" + petBankPo.item_num, lineX + 130, lineY + 45, 16767556);
                }
                bankStore.drawElement(g, petBankPo.element, lineX + 101, lineY + 62);
                ImagesUtil.drawPetElementLeve(g, lineX + 100, lineY + 63, petBankPo.level);
                HighGraphics.drawImage(g, petBankPo.isActive == 1 ? ui_cy_yjh : ui_cy_wjh, lineX + 130, lineY + 60);

            } else if (petBankPo.status == 1) {
                HighGraphics.drawImage(g, pressIndex == index ? ui_cy_ana : ui_cy_an, lineX + 360, lineY + lineH / 2, 3);
                HighGraphics.drawImage(g, ui_cy_kq, lineX + 360, lineY + lineH / 2, 0, pressIndex == index ? 27 : 0, 85, 27, 3);
                HighGraphics.drawString(g, Strings.getString(R.string.pet_bankOpenPrice) + petBankPo.price, lineX + 130, lineY + 60, 16767556);
            }
        }
        // Rows are drawn with SSMALL_FONT, so SMALL_FONT is put back for the drawing that follows.
        g.setFont(SimpleUtil.SMALL_FONT);
    }

    @Override
    public void eventCallback(EventResult result, Object source) {
        // Dispatches on the source: the close button, list taps, and the answers of the three
        // confirm boxes.
        if (source == btnLayout) {
            if (result.event == 0) {
                closeBox();
            }
        } else if (source.equals(rectList)) {
            if (result.event == 0) {
                if (rectList.getSelectedIndex() != -1) {
                    selectIndex = rectList.getSelectedIndex();
                    byte key = (byte) selectIndex;
                    petBankPo = null;
                    if (bankStore.satList.get(key) instanceof PetBankPo) {
                        petBankPo = (PetBankPo) bankStore.satList.get(key);
                    }
                    // A dialog opens only when the press falls inside the button column; a tap
                    // elsewhere on the row only changes the selection and the highlight.
                    if (InClickArea(rectList.pressed_x, rectList.pressed_y, rectList.getLineX() + 360 - ui_cy_an.getWidth() / 2, rectList.getSelectY(), ui_cy_an.getWidth(), rectList.getLineHeight())) {
                        if (petBankPo.status == 0) {
                            if (petBankPo.level < petBankPo.max_level) {
                                // The upgrade confirm names the required count and the item, and
                                // only while the row is below max_level.
                                creatQuaryBox(Strings.format(R.string.pet_Quary_UpdateSat, petBankPo.item_num, petBankPo.item.getItemBase().getName()));
                            }

                        } else if (petBankPo.status == 1) {
                            creatOpenSatBox(Strings.format(R.string.pet_bankOpenSat, petBankPo.price));
                        }
                    }
                }
            }
        } else if (source == buyQuary) {
            // The box is destroyed and its reference cleared before the answer is read, so each
            // box answers once.
            buyQuary.destroy();
            buyQuary = null;
            if (result.event == 0) {
                ItemValue item = BagItems.getInstance().getItemByFilter(this);
                // The required count here is read from item.getCount(), which doing() also copies
                // into item_num after an upgrade result.
                if (item != null && item.getCount() >= petBankPo.item.getCount()) {
                    petHandler.reqPetSatUpdate(petBankPo.pageIndex, petBankPo.index);
                } else {
                    // With no matching item, or too few, a message naming the item is queued
                    // instead of a request.
                    MessageManager.getInstance().addMessageItem(new MessageItem(Strings.format(R.string.pet_bank_noItem, petBankPo.item.getItemBase().getName())));
                }
            }

        } else if (source.equals(openSat)) {
            openSat.destroy();
            openSat = null;
            if (result.event == 0) {
                selectIndex = rectList.getSelectedIndex();
                // Opening needs at least price tickets; e.g. a price of 100 with 80 tickets shows
                // the recharge prompt rather than sending the request.
                if (HeroData.getInstance().ticket < petBankPo.price) {
                    rechargeBox = new MessageBox();
                    rechargeBox.init(Strings.getString(R.string.window_tip1), (byte) 1, 63231);
                    getActivity().show(new TipActivity(rechargeBox, this));
                } else {
                    petHandler.reqPetOpenSat(petBankPo.pageIndex, petBankPo.index);
                }
            }
        } else if (source == rechargeBox) {
            rechargeBox.destroy();
            rechargeBox = null;
            if (result.event == 0) {
                // 页面跳转
                FactoryChannel.showPay(getActivity());
            }
        }

    }

    @Override
    public void pointerDragged(int x, int y) {
        // Drags go to the base box, the close button and the list, so the list can scroll.
        super.pointerDragged(x, y);
        btnLayout.pointerDragged(x, y);
        rectList.pointerDragged(x, y);
    }

    @Override
    public boolean pointerPressed(int x, int y) {
        // The children get the press first, so pressed_x and the selected index describe this
        // press before the button-column test runs.
        btnLayout.pointerPressed(x, y);
        rectList.pointerPressed(x, y);
        if (InClickArea(rectList.pressed_x, rectList.pressed_y, rectList.getLineX() + 360 - ui_cy_an.getWidth() / 2, rectList.getSelectY(), ui_cy_an.getWidth(), rectList.getLineHeight())) {
            pressIndex = rectList.getSelectedIndex();
        }
        // The base box's result is returned; the children's handling does not change it.
        return super.pointerPressed(x, y);
    }

    @Override
    public void pointerReleased(int x, int y) {
        // Releases are handled only while visible; pressIndex is cleared so no button stays drawn
        // pressed, and a release outside the box closes it.
        if (visible) {
            btnLayout.pointerReleased(x, y);
            rectList.pointerReleased(x, y);
            pressIndex = -1;
            if (!isPressIn(x, y)) {
                closeBox();
            }
        }
    }

}

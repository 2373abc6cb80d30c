/*
 * A hero rename dialog: a 300×200 panel over a dimmed full-screen backdrop, with a close button, a
 * rename button and a single-line name field. The ButtonLayout routes presses to eventCallback. A
 * rename press with a non-empty name opens a confirmation MessageBox, and its answer returns to
 * the same callback. After confirmation the bag is checked for enough rename items: if there are
 * enough, a rename request is sent through RoleHandler; if not, a HeroRenameCard purchase flow
 * starts. Touch events are forwarded by the owner; a release outside the panel closes it through
 * RoleBags.
 */
package com.evrabex.game.user.item;

import com.dorvafen.channelutil.FactoryChannel;
import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.item.BagItems;
import com.evrabex.data.item.ICheckItemValue;
import com.evrabex.data.item.ItemValue;
import com.evrabex.game.square.edit.EditTextShow;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.RoleHandler;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.welcome.RoleNameUtil;
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class HeroRename implements IAbsoluteLayoutItem, IEventCallback {

    /**
     * mb and chargeBox are compared by identity in eventCallback to tell which box answered.
     */
    private MessageBox mb, chargeBox;
    private HeroRenameCard renameCard;

    private Activity currentActivity;
    private RoleBags roleBags;
    private RoleHandler roleHandler;

    protected Image imgBtnBg1;
    private Image imgBtnClose;
    private Boxes boxes;
    private int rectW, rectH, rectX, rectY;
    private ButtonLayout btnLayout;
    private EditTextShow editText;

    public HeroRename(Activity currentActivity) {
        this.currentActivity = currentActivity;
        // The constructor needs the activity to be a RoleBags; anything else throws
        // ClassCastException at this cast.
        roleBags = (RoleBags) this.currentActivity;
        roleHandler = ConnPool.getRoleHandler();
        if (imgBtnBg1 == null) {
            imgBtnBg1 = ImagesUtil.createImage(R.drawable.btn_2t_b);
            imgBtnClose = ImagesUtil.createImage(R.drawable.box_close_2);
        }
        boxes = new Boxes();
        boxes.loadBoxPop2();
        rectW = 300;
        rectH = 200;
        // The centre is fixed at (400, 240) instead of being taken from Consts.SCREEN_W and
        // SCREEN_H, so the origin is (250, 140) whatever the screen size.
        rectX = 400 - rectW / 2;
        rectY = 240 - rectH / 2;

        // The first addItem becomes index 0 (close) and the second index 1 (rename), matching the
        // cases in drawLayoutItem and eventCallback.
        btnLayout = new ButtonLayout(null, this);
        btnLayout.setIEventCallback(this);
        btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
        // Here 300 - 50 + 250 = 500, so the close hit area is the 50×50 square at the panel's
        // top-right corner.
        btnLayout.addItem(rectW - 50 + rectX, rectY, 50, 50); //关闭按钮
        // The rename button spans x 370–430, centred on x 400, at y 300 near the bottom edge.
        btnLayout.addItem(rectX - 30 + rectW / 2, rectY + rectH - 40, 60, 30); //修改名称按钮

        // The field lies at y 240, the panel's middle, inset 20 per side: x 270, width 260.
        editText = new EditTextShow("", new Rectangle(rectX + 20, rectY + rectH / 2, rectW - 40, 28), 8);
        editText.setSingleLine();
        editText.setHintStr(Strings.getString(R.string.hero_rename_title), 0xff578fc2);

    }

    /**
     * Destroys the current activity and returns its parent when it has one; otherwise it returns
     * the current activity unchanged, and that return value hosts the payment screen.
     */
    private Activity cleanChild() {
        Activity ret = currentActivity;
        if (currentActivity.getParent() != null) {
            ret = currentActivity.getParent();
            currentActivity.destroy();
        }
        return ret;
    }


    /**
     * mb is set before the TipActivity is shown so the answer can be matched in eventCallback.
     */
    private void creatQuaryBox(String msg) {
        mb = new MessageBox();
        mb.init(msg, (byte) 1, 0xf6ff);
        currentActivity.show(new TipActivity(mb, this));
    }

    /**
     * Two items count as the same rename item when their getPtype and getSubtype agree; counts are
     * not compared.
     */
    public boolean checkItemValue(ItemValue iv) {
        return iv.getItemBase().getPtype() == roleHandler.renameItem.getItemBase().getPtype() &&
                iv.getItemBase().getSubtype() == roleHandler.renameItem.getItemBase().getSubtype();
    }


    /**
     * The image release is guarded by imgBtnBg1 alone, so both images are freed together. Nulling
     * editText is what resume's null check covers.
     */
    public void destroy() {
        if (imgBtnBg1 != null) {
            imgBtnBg1.recycle();
            this.imgBtnBg1 = null;
            this.imgBtnClose.recycle();
            this.imgBtnClose = null;
        }
        renameCard = null;
        boxes.destroyBoxPop();
        editText.destroy();
        editText = null;
        Debug.w("HeroRename destroy");
    }


    public void doing() {

    }


    /**
     * The backdrop is drawn first so that the texts, buttons and field all appear above it.
     */
    public void draw(Graphics g) {
        drawBackground(g);
        HighGraphics.drawString(g, Strings.getString(R.string.hero_rename_title), rectX + 12, rectY + 45, 6, 0xffffff);
        HighGraphics.drawString(g, Strings.getString(R.string.hero_rename_tips), rectX + rectW / 2, rectY + 72, 3, 0xff0000);
        // The extra-small font applies only to the card-requirement line; the small font is
        // restored for the button labels.
        g.setFont(SimpleUtil.SSMALL_FONT);
        HighGraphics.drawString(g, Strings.getString(R.string.hero_renameNeedCard), rectX + rectW / 2, rectY + 134, 3, 0xFFFFFF);
        g.setFont(SimpleUtil.SMALL_FONT);
        btnLayout.draw(g);
        editText.draw(g);
    }

    protected void drawBackground(Graphics g) {
        UIUtil.drawShadowFrame(g, 0, 0, Consts.SCREEN_W, Consts.SCREEN_H, 0, 0x7F);
        boxes.draw(g, (byte) 54, rectX, rectY, rectW, rectH);
    }

    @Override
    public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean selected) {
        switch (index) {
            case 0:
                // The source x switches between 10 and 45 to show the selected or normal 35×32
                // cell of the close image.
                HighGraphics.drawImage(g, imgBtnClose, x + w + 2, y, selected ? 45 : 10, 11, 35, 32, 24);
                break;
            case 1:
                // The button image holds two stacked states: the top half is drawn when not
                // selected and the bottom half when selected.
                HighGraphics.drawImage(g, imgBtnBg1, x + w / 2, y + h / 2, 0, selected ? imgBtnBg1.getHeight() / 2 : 0, imgBtnBg1.getWidth(), imgBtnBg1.getHeight() / 2, 3);
                UIUtil.drawTraceString(g, Strings.getString(R.string.window_itembox7), 0, x + w / 2, h / 2 + y - 10, 0xffffff, 0x203B0E, 1);
                break;
            default:
                break;
        }
    }

    @Override
    public void eventCallback(EventResult result, Object data) {
        if (data == btnLayout) {
            // Only event 0 is handled, and result.value is the button index.
            if (result.event == 0) {
                switch (result.value) {
                    case 0:
                        roleBags.closeHeroRename();
                        break;
                    case 1: //修改英雄名称
                        // Rename does nothing while renameItemEnable is false.
                        if (roleHandler.renameItemEnable) {
                            String oldName = editText.getInputStr();

                            // An empty name posts a warning and returns before any confirmation
                            // box is created.
                            if (oldName.equals("")) {
                                MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.hero_nameNull)));
                                return;
                            }

                            creatQuaryBox(Strings.format(R.string.hero_Quary_rename, roleHandler.renameItem.getCount() + ""));
                        }
                        break;
                }
            }
        } else if (data == mb) {
            // The confirmation box is dropped for either answer; only event 0 proceeds.
            mb.destroy();
            mb = null;
            if (result.event == 0) {
                ItemValue itemValue = BagItems.getInstance().getItemByFilter(new ICheckItemValue() {
                    @Override
                    public boolean checkItemValue(ItemValue iv) {
                        return iv.getItemBase().getPtype() == roleHandler.renameItem.getItemBase().getPtype()
                                && iv.getItemBase().getSubtype() == roleHandler.renameItem.getItemBase().getSubtype();
                    }
                });
                // For example, with a cost of 1 and 1 held, the card is used; with 0 held, or with
                // no match in the bag, the purchase flow is opened.
                if (itemValue != null && itemValue.getCount() >= roleHandler.renameItem.getCount()) { //改名卡数量不少于消耗数量,则直接用卡
                    String oldName = editText.getInputStr();
                    // An invalid name is silently not sent; checkName decides.
                    if (RoleNameUtil.checkName(oldName)) {
                        roleHandler.reqRoleRename(oldName);
                    }
                } else {
                    // The card flow opens its purchase box immediately and reports to this dialog.
                    renameCard = new HeroRenameCard(currentActivity, roleHandler.renameItem.getCount(), this);
                }
            }
        } else if (data == chargeBox) {
            chargeBox.destroy();
            chargeBox = null;
            if (result.event == 0) {
                FactoryChannel.showPay(cleanChild());
            }
        }
    }

    public boolean isPressIn(int x, int y) {
        return Rectangle.isIn(x, y, rectX, rectY, rectW, rectH);
    }

    public void pointerDragged(int x, int y) {
        btnLayout.pointerDragged(x, y);
    }

    /**
     * Unlike the other touch handlers, a press only goes to the buttons and never closes the
     * dialog.
     */
    public void pointerPressed(int x, int y) {
        btnLayout.pointerPressed(x, y);
    }

    public void pointerReleased(int x, int y) {
        btnLayout.pointerReleased(x, y);
        // Closing on an outside release happens after btnLayout has processed the same release.
        if (!isPressIn(x, y)) {
            roleBags.closeHeroRename();
        }
    }

    public void resume() {
        if (editText != null)
            editText.resume();
    }
}

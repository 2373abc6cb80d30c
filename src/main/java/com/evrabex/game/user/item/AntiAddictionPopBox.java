/*
 * A modal rename panel for the hero: a 300×200 box centred on an 800×480 screen over a dimmed
 * backdrop, with a close button, a rename button and a single-line text field. Button presses
 * arrive in eventCallback from the ButtonLayout. The rename button opens a confirmation
 * MessageBox, whose answer comes back to the same callback. On confirmation the bag is searched
 * for the rename item. If enough are held, a rename request goes to the role handler; otherwise a
 * HeroRenameCard purchase flow starts. Releasing a touch outside the panel closes it through the
 * owning RoleBags.
 */
package com.evrabex.game.user.item;

import com.dorvafen.channelutil.FactoryChannel;
import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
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
import com.evrabex.window.control.popbox.PopBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class AntiAddictionPopBox extends PopBox implements IAbsoluteLayoutItem, IEventCallback {
    /**
     * mb holds the pending confirmation box so eventCallback can tell its answer apart by
     * identity; chargeBox is matched the same way.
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

    /**
     * The activity passed in must be a RoleBags, because it is cast here and later asked to close
     * the panel; any other Activity fails with ClassCastException.
     */
    public AntiAddictionPopBox(Activity currentActivity) {
        this.currentActivity = currentActivity;
        roleBags = (RoleBags) this.currentActivity;
        roleHandler = ConnPool.getRoleHandler();
        if (imgBtnBg1 == null) {
            imgBtnBg1 = ImagesUtil.createImage(R.drawable.btn_2t_b);
            imgBtnClose = ImagesUtil.createImage(R.drawable.box_close_2);
        }
        boxes = new Boxes();
        boxes.loadBoxPop2();
        // With a 300×200 panel the origin works out to (250, 140), so the panel spans x 250–550
        // and y 140–340 of the 800×480 area.
        rectW = 300;
        rectH = 200;
        rectX = 400 - rectW / 2;
        rectY = 240 - rectH / 2;

        // Order of addItem matters: the first item is handled as index 0 (close) and the second as
        // index 1 (rename) in both drawLayoutItem and eventCallback.
        btnLayout = new ButtonLayout(null, this);
        btnLayout.setIEventCallback(this);
        btnLayout.setDrawRect(0, 0, 800, 480);
        // Here 300 - 50 + 250 = 500, so the 50×50 hit area sits in the panel's top-right corner at
        // (500, 140).
        btnLayout.addItem(rectW - 50 + rectX, rectY, 50, 50); //关闭按钮
        // Here 250 - 30 + 150 = 370, so the 60-wide button spans x 370–430 around the panel centre
        // of 400, at y 300, which is 40 above the bottom edge.
        btnLayout.addItem(rectX - 30 + rectW / 2, rectY + rectH - 40, 60, 30); //修改名称按钮

        // The field starts at the panel's vertical middle (y 240) and is inset 20 on each side,
        // giving x 270 and width 260.
        editText = new EditTextShow("", new Rectangle(rectX + 20, rectY + rectH / 2, rectW - 40, 28), 8);
        editText.setSingleLine();
        editText.setHintStr(Strings.getString(R.string.hero_rename_title), 0xff578fc2);

    }

    /**
     * Returns the activity a payment screen should open on. If the current activity has a parent,
     * the current one is destroyed and the parent is returned; otherwise the current activity
     * itself is returned.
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
     * The box is stored in mb before it is shown, so its answer routed back through eventCallback
     * can be recognised by identity.
     */
    private void creatQuaryBox(String msg) {
        mb = new MessageBox();
        mb.init(msg, (byte) 1, 0xf6ff);
        currentActivity.show(new TipActivity(mb, this));
    }

    /**
     * Matches a bag item to the handler's rename item by equal getPtype and getSubtype values
     * only; count is not compared.
     */
    public boolean checkItemValue(ItemValue iv) {
        return iv.getItemBase().getPtype() == roleHandler.renameItem.getItemBase().getPtype() &&
                iv.getItemBase().getSubtype() == roleHandler.renameItem.getItemBase().getSubtype();
    }

    @Override
    public void destroy() {
        // Both button images are released under the one null check, so a repeated destroy skips
        // them. editText is set to null afterwards, which resume checks for.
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

    @Override
    public void doing() {

    }

    @Override
    public void draw(Graphics g) {
        // Drawing order sets the layering: backdrop and frame first, then the texts, then the
        // buttons, with the text field on top.
        drawBackground(g);
        HighGraphics.drawString(g, Strings.getString(R.string.hero_rename_title), rectX + 12, rectY + 45, 6, 0xffffff);
        HighGraphics.drawString(g, Strings.getString(R.string.hero_rename_tips), rectX + rectW / 2, rectY + 72, 3, 0xff0000);
        // The smaller font is used only for the card-requirement line, and the small font is
        // restored before the buttons draw their labels.
        g.setFont(SimpleUtil.SSMALL_FONT);
        HighGraphics.drawString(g, Strings.getString(R.string.hero_renameNeedCard), rectX + rectW / 2, rectY + 134, 3, 0xFFFFFF);
        g.setFont(SimpleUtil.SMALL_FONT);
        btnLayout.draw(g);
        editText.draw(g);
    }

    @Override
    protected void drawBackground(Graphics g) {
        UIUtil.drawShadowFrame(g, 0, 0, 800, 480, 0, 0x7F);
        boxes.draw(g, (byte) 54, rectX, rectY, rectW, rectH);
    }

    @Override
    public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean selected) {
        switch (index) {
            case 0:
                // The close image is read as a sprite sheet: the source x moves from 10 to 45
                // while the button is selected, picking the other 35×32 cell.
                HighGraphics.drawImage(g, imgBtnClose, x + w + 2, y, selected ? 45 : 10, 11, 35, 32, 24);
                break;
            case 1:
                // The top half of the button image is drawn normally and the bottom half while
                // selected, centred on the item.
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
            // Only event 0 is acted on, and value is the index of the button that fired.
            if (result.event == 0) {
                switch (result.value) {
                    case 0:
                        roleBags.closeHeroRename();
                        break;
                    case 1: //修改英雄名称
                        // When renameItemEnable is false, pressing rename does nothing.
                        if (roleHandler.renameItemEnable) {
                            String oldName = editText.getInputStr();

                            // An empty field only posts a message and keeps the panel open without
                            // asking for confirmation.
                            if (oldName.equals("")) {
                                MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.hero_nameNull)));
                                return;
                            }

                            // The confirmation text is filled with how many rename items the
                            // rename costs.
                            creatQuaryBox(Strings.format(R.string.hero_Quary_rename, roleHandler.renameItem.getCount() + ""));
                        }
                        break;
                }
            }
        } else if (data == mb) {
            // The box is discarded whatever the answer; only event 0 goes on with the rename.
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
                // For example, with a cost of 2 and 3 held, the request is sent; with 1 held, or
                // with no matching item, the purchase flow opens instead.
                if (itemValue != null && itemValue.getCount() >= roleHandler.renameItem.getCount()) { //改名卡数量不少于消耗数量,则直接用卡
                    String oldName = editText.getInputStr();
                    // A name that fails RoleNameUtil.checkName sends no request, and no message is
                    // posted here.
                    if (RoleNameUtil.checkName(oldName)) {
                        roleHandler.reqRoleRename(oldName);
                    }
                } else {
                    // The HeroRenameCard shows its purchase box from its own constructor and
                    // reports back to this panel.
                    renameCard = new HeroRenameCard(currentActivity, roleHandler.renameItem.getCount(), this);
                }
            }
        } else if (data == chargeBox) {
            chargeBox.destroy();
            chargeBox = null;
            if (result.event == 0) {
                // Payment opens on whichever activity cleanChild returns.
                FactoryChannel.showPay(cleanChild());
            }
        }
    }

    @Override
    public boolean isPressIn(int x, int y) {
        return Rectangle.isIn(x, y, rectX, rectY, rectW, rectH);
    }

    @Override
    public void pointerDragged(int x, int y) {
        btnLayout.pointerDragged(x, y);
    }

    @Override
    public void pointerReleased(int x, int y) {
        btnLayout.pointerReleased(x, y);
        // The buttons see the release first; a release outside the panel then closes it.
        if (!isPressIn(x, y)) {
            roleBags.closeHeroRename();
        }
    }

    @Override
    public void resume() {
        if (editText != null)
            editText.resume();
    }
}

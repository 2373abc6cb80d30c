/*
 * Runs the mail compose screen: a recipient, title and body editor plus six touch buttons for
 * finding a contact, resetting, attaching a bag item, toggling a charge, sending and entering the
 * charge amount. The editors are created lazily in doing() and are destroyed and rebuilt whenever
 * the contact picker is opened. Each popup (contact picker, item picker, number input, message
 * box) is shown through a TipActivity with this object as callback, and eventCallback tells them
 * apart by comparing the source with the stored field. Sending is asynchronous: sendMail clears
 * the handler's sendMailEnable flag, and doing() polls it each frame to dismiss the waiting
 * indicator, reset the form on success and show the server's message.
 */
package com.evrabex.game.square.mail;

import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.item.BagItems;
import com.evrabex.data.role.HeroData;
import com.evrabex.game.square.CRoleSelect;
import com.evrabex.game.square.edit.EditTextShow;
import com.evrabex.game.user.show.rolelist.data.CommonListData;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.MailHandler;
import com.evrabex.region.Region;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.EditTextChangeCheck;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.control.popbox.NumberInputBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MWriteShow implements IEventCallback {

    private Image item_bg;
    private Image btn_2t_wave;
    private Image btn_4t_wave;
    private Image m_bg7;
    private Image m_text12;
    private Image m_text13;
    private Image btn_2t_green;
    private Image m_bg8;
    private Image m_text14;
    private Image m_text9;
    private Image btn_2t_red;
    private Image m_text18;
    private Image m_bg12;
    private Image chat_text9;

    private MailHandler mailHandler;

    private ButtonLayout btnLayout;
    /**
     * Draws each of the six buttons by the index it was added with in init(); button sprites are
     * strips of two equal frames, and the focused flag picks the source row.
     */
    private IAbsoluteLayoutItem btnItem = new IAbsoluteLayoutItem() {

        @Override
        public void drawLayoutItem(Graphics g, int index, int drawX, int drawY,
                int width, int height, boolean focused) {
            switch (index) {
            // Unlike the other buttons, this one uses the top frame when focused and the bottom
            // frame otherwise; its label is the left 58 pixels of m_text18.
            case 0:// 查找联系人
                HighGraphics.drawImage(g, btn_2t_wave, drawX, drawY, 0,
                        focused ? 0 : height, width, height);
                HighGraphics
                        .drawImage(g, m_text18, drawX + width / 2, drawY
                                + height / 2, 0, focused ? m_text18
                                .getHeight() / 2 : 0, 58,
                                m_text18.getHeight() / 2, Graphics.HCENTER
                                        | Graphics.VCENTER);
                break;
            case 1:// 重置
                HighGraphics.drawImage(g, btn_2t_red, drawX, drawY, 0, focused
                        ? height
                        : 0, width, height);
                HighGraphics
                        .drawImage(g, m_text12, drawX + width / 2, drawY
                                + height / 2, 0, focused ? m_text12
                                .getHeight() / 2 : 0, m_text12.getWidth(),
                                m_text12.getHeight() / 2, Graphics.HCENTER
                                        | Graphics.VCENTER);
                break;
            case 2:
                // With no attached item (selectKey below zero) or a zero count this shows the
                // empty add button, using the 108 pixel slice of m_text18 that starts at x 58;
                // otherwise it shows the item icon in an 82 pixel slot whose frame shifts 82
                // pixels right when focused, with the count right-aligned beside it.
                if (selectKey < 0 || count == 0) {
                    HighGraphics.drawImage(g, btn_4t_wave, drawX, drawY, 0,
                            focused ? height : 0, width, height);
                    HighGraphics.drawImage(g, m_text18, drawX + width / 2,
                            drawY + height / 2, 58, focused ? m_text18
                                    .getHeight() / 2 : 0, 108, m_text18
                                    .getHeight() / 2, Graphics.HCENTER
                                    | Graphics.VCENTER);
                } else {
                    HighGraphics.drawImage(g, item_bg, drawX + width / 2, drawY
                            + height / 2, focused ? 82 : 0, 0, 82, 82,
                            Graphics.HCENTER | Graphics.VCENTER);
                    HighGraphics.clipGame(g);
                    if (BagItems.getInstance().getByKey(selectKey) != null) {
                        BagItems.getInstance().getByKey(selectKey).draw(g, width / 2 + drawX, height / 2 + drawY, true); 
                    }
                    HighGraphics.drawString(g, count + "",
                            width / 2 + drawX + 25, height / 2 + drawY + 5, Graphics.RIGHT,0);
                }
                break;
            // Checkbox: the mark m_bg8 appears only while propCharge is set, and the label is
            // grayed while nothing is attached, since charging needs an item.
            case 3:// 是否收费
                HighGraphics.drawImage(g, m_bg7, drawX, drawY);
                if (propCharge) {
                    HighGraphics.drawImage(g, m_bg8, drawX + 11, drawY + height
                            / 2 - 10, Graphics.HCENTER | Graphics.VCENTER);
                }
                if (selectKey < 0 || count == 0) {
                    HighGraphics.drawImage(g, m_text13, drawX + 30, drawY, Graphics.LEFT,
                            UIUtil.getGrayPaint());
                } else if (Region.isEn()) {
                    HighGraphics.drawImage(g, m_text13, drawX + 30, drawY - 5);
                }  else {
                    HighGraphics.drawImage(g, m_text13, drawX + 30, drawY);
                }
                break;
            case 4:// 发送
                HighGraphics.drawImage(g, btn_2t_green, drawX, drawY, 0,
                        focused ? height : 0, width, height);
                HighGraphics.drawImage(g, chat_text9, drawX + width / 2, drawY
                        + height / 2, 0,
                        focused ? chat_text9.getHeight() / 2 : 0, chat_text9
                                .getWidth(), chat_text9.getHeight() / 2,
                        Graphics.HCENTER | Graphics.VCENTER);
                break;
            // Three-slice field: a 15 pixel left cap from source x 1, the middle tiled from x 17
            // across width minus 30, and a 15 pixel right cap from x 33, with the amount drawn on
            // top; nothing is drawn unless propCharge is set.
            case 5:// 收费金额
                if (propCharge) {
                    HighGraphics.drawImage(g, m_bg12, drawX, drawY, 1, 0, 15,
                            40);
                    HighGraphics.drawFillImage(g, m_bg12, drawX + 15, drawY,
                            width - 30, 40, 17, 0, 15, 40);
                    HighGraphics.drawImage(g, m_bg12, drawX + width - 15, drawY,
                            33, 0, 15, 40);
                    ImagesUtil.drawWealth(g, drawX + width, (height - 18) / 2 + drawY + 8, 
                            drawX + 2, (height - 18) / 2 + drawY + 8, 0, money);
                }
                break;
            }
        }
    };

    private Activity activity;
    private CRoleSelect select;
    private EditTextShow nameEdit, titleEdit, contentEdit;
    /**
     * Number of attached items; eventCallback keeps it between 1 and 99 and never above the bag
     * stack size.
     */
    private byte count;
    private int money;
    private boolean propCharge;
    private ProSelect proSelect;
    /**
     * Key of the attached bag item, or -1 when the mail carries no item.
     */
    private short selectKey = -1;

    private MessageBox ensureBox;
    private MessageBox msgBox;
    private NumberInputBox numberInputBox;

    /**
     * Text kept while the editors do not exist; doing() copies it into newly built editors.
     */
    private String name, title, content;

    /**
     * Time the editors were last dropped; doing() waits over 100 ms past it before rebuilding
     * them.
     */
    private long showTime;

    /**
     * The title must be non-null: an empty one gets the default title text, any other is prefixed
     * with "RE:". init() runs before these fields are set, so its sendInit call finds no editors
     * and only resets the item and charge state.
     */
    public MWriteShow(Activity activity, String name, String title) {
        this.activity = activity;
        item_bg = ImagesUtil.createImage(R.drawable.item_selected_bg);
        btn_2t_wave = ImagesUtil.createImage(R.drawable.btn_2t_wave);
        btn_4t_wave = ImagesUtil.createImage(R.drawable.btn_wave);
        m_bg7 = ImagesUtil.createImage(R.drawable.m_bg7);
        m_text12 = ImagesUtil.createImage(R.drawable.m_text12);
        m_text13 = ImagesUtil.createImage(R.drawable.m_text13);
        btn_2t_green = ImagesUtil.createImage(R.drawable.btn_2t_green);
        m_bg8 = ImagesUtil.createImage(R.drawable.m_bg8);
        m_text14 = ImagesUtil.createImage(R.drawable.m_text14);
        m_text9 = ImagesUtil.createImage(R.drawable.m_text9);
        btn_2t_red = ImagesUtil.createImage(R.drawable.btn_2t_red);
        m_text18 = ImagesUtil.createImage(R.drawable.m_text18);
        m_bg12 = ImagesUtil.createImage(R.drawable.m_bg12);
        chat_text9 = ImagesUtil.createImage(R.drawable.chat_text9);
        mailHandler = ConnPool.getMailHandler();
        btnLayout = new ButtonLayout(null, btnItem);
        btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
        btnLayout.setIEventCallback(ec);
        init();
        this.name = name;
        if (!title.equals("")) {
            this.title = "RE:" + title;
        } else {
            this.title = Strings.getString(R.string.square_text7);
        }
        content = Strings.getString(R.string.square_text8);
        showTime = System.currentTimeMillis();
    }

    /**
     * Drops the editor references so that doing() rebuilds them; recordText has already destroyed
     * them.
     */
    private void clearEdit() {
        nameEdit = null;
        titleEdit = null;
        contentEdit = null;
    }

    private void setEditVisible(boolean visible) {
        nameEdit.setVisible(visible);
        titleEdit.setVisible(visible);
        contentEdit.setVisible(visible);
    }

    /**
     * Saves the typed text and destroys the editors before the contact picker opens; after the
     * picker closes, eventCallback calls clearEdit and doing() restores the text into new editors.
     */
    private void recordText() {
        name = nameEdit.getInputStr();
        title = titleEdit.getInputStr();
        content = contentEdit.getInputStr();

        nameEdit.destroy();
        titleEdit.destroy();
        contentEdit.destroy();
    }

    /**
     * Restores a blank form: empty recipient, default title and body, no item, no charge. Null
     * checks let it run before the editors exist.
     */
    private void sendInit() {
        if (nameEdit != null) {
            nameEdit.setInputStr("");
        }
        if (titleEdit != null) {
            titleEdit.setInputStr(Strings.getString(R.string.square_text7));
        }
        if (contentEdit != null) {
            contentEdit.setInputStr(Strings.getString(R.string.square_text8));
        }
        count = 0;
        money = 0;
        propCharge = false;
        selectKey = -1;
    }

    /**
     * Chooses the mail type: 1 with no item (money forced to 0), 2 with an item and no charge, 3
     * with an item, charge and nonzero amount. For example selectKey 5, propCharge true and money
     * 200 gives type 3, while money 0 with the charge set stays type 2.
     */
    private void sendMail() {
        int type = 2;
        if (selectKey < 0) {
            type = 1;
            money = 0;
        } else if (propCharge) {
            if (money != 0) {
                type = 3;
            }
        } else {
            money = 0;
        }
        // Cleared before the request so that doing() reacts only when the handler sets it again
        // for this reply.
        mailHandler.sendMailEnable = false;
        mailHandler.reqSendMail(-1, nameEdit.getInputStr(), titleEdit
                .getInputStr(), contentEdit.getInputStr(), (byte) type,
                (byte) 0, money, selectKey, count);
        WaitingShow.show();
    }

    /**
     * Frees every loaded image and nulls its field, then destroys the editors and empties the
     * button layout.
     */
    public void destroy() {
        item_bg.recycle();
        item_bg = null;
        btn_2t_wave.recycle();
        btn_2t_wave = null;
        btn_4t_wave.recycle();
        btn_4t_wave = null;
        m_bg7.recycle();
        m_bg7 = null;
        m_text12.recycle();
        m_text12 = null;
        m_text13.recycle();
        m_text13 = null;
        btn_2t_green.recycle();
        btn_2t_green = null;
        m_bg8.recycle();
        m_bg8 = null;
        m_text14.recycle();
        m_text14 = null;
        m_text9.recycle();
        m_text9 = null;
        btn_2t_red.recycle();
        btn_2t_red = null;
        m_text18.recycle();
        m_text18 = null;
        m_bg12.recycle();
        m_bg12 = null;
        chat_text9.recycle();
        chat_text9 = null;

        nameEdit.destroy();
        titleEdit.destroy();
        contentEdit.destroy();
        btnLayout.removeALl();
    }

    /**
     * Called each frame. The editors are built only when none exist and more than 100 ms have
     * passed since showTime, so a rebuild waits briefly after the contact picker closes.
     */
    public void doing() {
        if (nameEdit == null
                && System.currentTimeMillis() - showTime > 100L) {
            nameEdit = new EditTextShow("", new Rectangle(253, 121, 205, 30),
                    10);
            nameEdit.setBackGroundColor(0);
            nameEdit.setTextColor(0xffffffff);
            nameEdit.setHintStr(Strings.getString(R.string.square_text9),
                    -11038782);
            titleEdit = new EditTextShow("", new Rectangle(253, 161, 205, 30),
                    8);
            titleEdit.setBackGroundColor(0);
            titleEdit.setTextColor(0xffffffff);
            titleEdit.setHintStr(Strings.getString(R.string.square_text10),
                    -11038782);
            contentEdit = new EditTextShow("", new Rectangle(64, 206, 538, 208),
                    72);
            contentEdit.setBackGroundColor(0);
            contentEdit.setTextColor(0xffffffff);
            contentEdit.setHintStr(Strings.getString(R.string.square_text11),
                    -11038782);
            contentEdit.setGravity(48);
            // Restores text saved by the constructor or recordText; title and body are set only
            // when non-null.
            nameEdit.setInputStr(name);
            if (title != null) {
                titleEdit.setInputStr(title);
            }
            if (content != null) {
                contentEdit.setInputStr(content);
            }
        }
        // Handles the reply to sendMail once per request, since the flag is cleared again here.
        if (mailHandler.sendMailEnable) {
            WaitingShow.cancel();
            mailHandler.sendMailEnable = false;
            // On success the form is cleared, so a second send starts blank.
            if (mailHandler.sendMailOption == 0) { // 发送成功
                sendInit();
            }
            if (mailHandler.sendMailStr != null
                    && mailHandler.sendMailStr.length() > 0) {
                // The editors are hidden while the message box is up and shown again when
                // eventCallback receives its close.
                setEditVisible(false);
                msgBox = new MessageBox();
                msgBox.init(mailHandler.sendMailStr, (byte) 0,
                        63231);
                activity.show(new TipActivity(msgBox, this));
            }
        }
        EditTextChangeCheck.getInstance().checkChange();
    }

    public void draw(Graphics g) {
        // While an item is attached, a label and a fixed amount of 100 are drawn at a fixed place
        // beside the buttons.
        if (selectKey != -1) {
            HighGraphics.drawImage(g, m_text9, 626, 216);
            ImagesUtil.drawWealth(g, 626, 248, 661, 248, 1, 100);
        }
        btnLayout.draw(g);
    }

    /**
     * Forwards resume to the editors, so they must already exist when this is called.
     */
    public void resume() {
        nameEdit.resume();
        titleEdit.resume();
        contentEdit.resume();
    }

    public void pointerDragged(int x, int y) {
        btnLayout.pointerDragged(x, y);
    }

    public void pointerPressed(int x, int y) {
        btnLayout.pointerPressed(x, y);
    }

    public void pointerReleased(int x, int y) {
        btnLayout.pointerReleased(x, y);
    }

    /**
     * Buttons are added in the order 0 to 5, and that order is the index passed to drawLayoutItem
     * and the result.value handled in ec; reordering these calls changes which action each button
     * triggers.
     */
    public void init() {
        btnLayout
                .addItem(477, 116, btn_2t_wave.getWidth(), btn_2t_wave
                        .getHeight() / 2);
        btnLayout
                .addItem(644, 278, btn_2t_red.getWidth(), btn_2t_red
                        .getHeight() / 2, false);// 重置
        btnLayout
                .addItem(617, 118, btn_4t_wave.getWidth(), btn_4t_wave
                        .getHeight() / 2);
        btnLayout.addItem(625, 188, 120, 40);
        btnLayout
                .addItem(641, 371, btn_2t_green.getWidth(), btn_2t_green
                        .getHeight() / 2);
        btnLayout.addItem(622, 262, 89, m_bg12.getHeight());
        sendInit();
    }

    /**
     * Popups report here; each branch destroys its popup and clears its field so the identity
     * checks match only the live one.
     */
    @Override
    public void eventCallback(EventResult result, Object source) {
        if (source == numberInputBox) {
            if (result.event == 0) {
                money = result.value;
            }
            numberInputBox.destroy();
            numberInputBox = null;
            setEditVisible(true);
        } else if (source == proSelect) {
            // A selection over 99 is refused with a tip and the picker stays open, because count
            // is stored in a byte.
            if (result.event == 0 && proSelect.getSelectCount() > 99){
                MessageManager.getInstance().addMessageItem(
                        new MessageItem(Strings.getString(R.string.square_tip37), 3000L));
            } else {
                if (result.event == 0) {
                    selectKey = proSelect.getSelectKey();
                    count = (byte) proSelect.getSelectCount();
                    // 数量至少为1，且不超过背包中的数量
                    if (count == 0) {
                        count = 1;
                    } else if (count > proSelect.getSelectItem().getCount()) {
                        count = (byte) proSelect.getSelectItem().getCount();
                    }
                    // The title is replaced with the item name in brackets.
                    titleEdit.setInputStr("[" + proSelect.getSelectItem().getItemBase().getName() + "]");
                }
                proSelect.destroy();
                proSelect = null;
                setEditVisible(true);
            }
        } else if (source == select) {
            if (result.event == 0) {
                name = select.selectName;
            }
            // The editors were destroyed by recordText before the picker opened, so they are
            // dropped and showTime is reset to trigger a rebuild.
            select.destroy();
            select = null;
            clearEdit();
            showTime = System.currentTimeMillis();
        } else if (source == msgBox) {
            msgBox.destroy();
            msgBox = null;
            setEditVisible(true);
        } else if (source == ensureBox) {
            if (result.event == 0) {
                sendMail();
            }
            ensureBox.destroy();
            ensureBox = null;
        }
    }

    /**
     * Handles button presses from btnLayout; result.value is the button index set by the order of
     * addItem calls in init().
     */
    private IEventCallback ec = new IEventCallback() {

        @Override
        public void eventCallback(EventResult result, Object source) {
            if (result.event == 0) {
                switch (result.value) {
                case 0:// 查找联系人
                    // The text is saved first because the editors are destroyed while the picker
                    // is shown.
                    recordText();
                    select = new CRoleSelect(new CommonListData(
                            (byte) 0));
                    activity.show(new TipActivity(select, MWriteShow.this));
                    break;
                case 1:// 重置
                    sendInit();
                    break;
                case 2:// 添加物品
                    // Pressing while an item is attached detaches it and also clears the charge,
                    // since charging needs an item.
                    if (selectKey >= 0) {
                        selectKey = -1;
                        count = 0;
                        propCharge = false;
                    } else {
                        setEditVisible(false);
                        proSelect = new ProSelect(MWriteShow.this,
                                (byte) 1);
                        activity.show(new TipActivity(proSelect,
                                MWriteShow.this));
                    }
                    break;
                case 3:// 是否收费
                    if (propCharge) {
                        propCharge = false;
                    } else {
                        // Turning the charge on needs an attached item; without one the item
                        // picker opens instead, and the charge stays off until pressed again.
                        if (selectKey >= 0) {
                            propCharge = true;
                        } else {
                            setEditVisible(false);
                            proSelect = new ProSelect(MWriteShow.this,
                                    (byte) 1);
                            activity.show(new TipActivity(proSelect,
                                    MWriteShow.this));
                        }
                    }
                    break;
                case 4:// 发送
                    // Checks in order: a non-empty recipient, a non-empty title and a recipient
                    // other than the player's own hero name; only when all pass is the mail sent,
                    // without a confirmation step.
                    if (nameEdit.getInputStr().equals("")) {
                        setEditVisible(false);
                        msgBox = new MessageBox();
                        msgBox.init(Strings.getString(R.string.square_tip23),
                                (byte) 0, 63231);
                        activity.show(new TipActivity(msgBox, MWriteShow.this));
                    } else if (titleEdit.getInputStr().equals("")) {
                        setEditVisible(false);
                        msgBox = new MessageBox();
                        msgBox.init(Strings.getString(R.string.square_tip24),
                                (byte) 0, 63231);
                        activity.show(new TipActivity(msgBox, MWriteShow.this));
                    } else if (nameEdit.getInputStr().equals(
                            HeroData.getInstance().name)) {
                        setEditVisible(false);
                        msgBox = new MessageBox();
                        msgBox.init(Strings.getString(R.string.square_tip25),
                                (byte) 0, 63231);
                        activity.show(new TipActivity(msgBox, MWriteShow.this));
                    } else {
                        sendMail();
                    }
                    break;
                case 5:// 收费金额
                    // The amount box opens only while charging, prefilled with the current money,
                    // and its result is stored by eventCallback.
                    if (propCharge) {
                        setEditVisible(false);
                        numberInputBox = new NumberInputBox(money, Strings
                                .getString(R.string.square_tip27));
                        activity.show(new TipActivity(numberInputBox,
                                MWriteShow.this));
                    }
                    break;
                }
            }
        }

    };

}

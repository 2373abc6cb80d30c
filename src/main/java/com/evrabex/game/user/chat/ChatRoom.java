/*
 * Runs a chat panel that slides into view from above the screen and lets the player choose a
 * channel, type text, add expressions or an item, and send the message through the attach handler.
 * Each frame, doing() moves targetY toward 0 while opening and toward minus the message-rect
 * height while closing, and destroys the room once the close is complete. It also polls flags that
 * the role and attach handlers set when replies arrive, and acts on them. Pop-up controls live in
 * fields; pointer input goes only to the first one that is not null. eventCallback tells each
 * control's result apart by comparing its source. The selected channel is static, so it carries
 * over to the next room, except that 5 and 7 fall back to 2.
 */
package com.evrabex.game.user.chat;

import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.Message;
import com.evrabex.data.chat.RecentRole;
import com.evrabex.data.item.BagItems;
import com.evrabex.data.item.ICheckItemValue;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.role.HeroData;
import com.evrabex.data.store.StoreItemVo;
import com.evrabex.game.square.CRoleSelect;
import com.evrabex.game.square.GiftBag;
import com.evrabex.game.square.RacingBag;
import com.evrabex.game.square.community.CRelation;
import com.evrabex.game.square.community.CRoleEActivity;
import com.evrabex.game.square.edit.EditTextShow;
import com.evrabex.game.square.mail.MWriteView;
import com.evrabex.game.square.mail.ProSelect;
import com.evrabex.game.user.CSInput;
import com.evrabex.game.user.ChatListStore;
import com.evrabex.game.user.chat.allbugle.AllBugleLists;
import com.evrabex.game.user.chat.allbugle.BugleVo;
import com.evrabex.game.user.chat.allbugle.CBugleList;
import com.evrabex.game.user.popbox.BuyItemBox;
import com.evrabex.game.user.show.rolelist.data.CommonListData;
import com.evrabex.game.user.smithy.ItemSimple;
import com.evrabex.game.user.store.StoreView;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.AttachHandler;
import com.evrabex.net.handler.RoleHandler;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ChatExpression;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.TopMessage;
import com.evrabex.tool.EditTextChangeCheck;
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.control.ChanelSelect;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.popbox.ItemInfoBox;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;

public class ChatRoom extends Activity implements IEventCallback, IAbsoluteLayoutItem {
    /**
     * Button bar whose events come back through eventCallback; it holds the private-chat target
     * name, the bugle key and name, the attached item and the expression for the message being
     * composed.
     */
    private CBtnShow cBtnShow;
    private ChatListStore chatListStore;
    private CListShow cListShow;

    private ButtonLayout btnLayout;
    /**
     * Vertical offset of the whole panel. init sets it to minus the message-rect height, and doing
     * raises it to 0 while opening or lowers it while closing. Pointer input is ignored whenever
     * it is not 0.
     */
    private int targetY;
    /**
     * showEdit and showTime delay creation of the edit box until 200 ms after the panel has fully
     * opened.
     */
    private boolean showEdit;
    private long showTime;
    /**
     * Created lazily in doing and rebuilt by setPrivateEditVisible; several paths use it without a
     * null check, so they depend on that creation having happened.
     */
    private EditTextShow editText;
    private ChanelSelect chanelSelect;
    private CSInput csInput;
    private ChatExpShow chatExpShow;
    private CNameInput cNameInput;
    private CBugleList cBugleList;

    private CMsgHandle cMsgHandle;

    private ProSelect proSelect;
    /**
     * Encoded item string sent with a message; an empty string means no item is attached. It is
     * kept in step with propData.
     */
    private String propSelect = "";
    private ItemValue propData;
    private AttachHandler attachHandler;

    /**
     * Once true, doing slides the panel up and calls destroy; nothing sets it back to false.
     */
    private boolean close;

    private RoleHandler roleHandler;
    private MessageBox shopBox;
    /**
     * Request flag that doing consumes to open the purchase prompt, and only while no shopBox is
     * already shown.
     */
    private boolean showShop;

    /**
     * When the purchase prompt is confirmed, picks opening the full StoreView (true) over the
     * single-item BuyItemBox (false).
     */
    private boolean isShowShore = false;
    /**
     * When true, the channel picker offers only channels 2 and 7.
     */
    private boolean isShowSpring = false;

    private CRoleSelect cRoleSelect;
    private BuyItemBox buyItemBox;

    private ItemInfoBox itemInfoBox;

    private Boxes boxes; // 所有背景资源

    /**
     * Removed from typed text before sending. replaceAll treats each entry as a regular
     * expression, and both characters match literally there.
     */
    private String[] illegalStrs = new String[]{"<", ">"};

    /**
     * External listener, told only when the invite option of a message handle is chosen.
     */
    private IEventCallback eventCallback;

    /**
     * Static, so it is shared by every ChatRoom and survives after one is destroyed.
     */
    private static byte selectedChannel = 2;
    /**
     * Passed to CListShow. When it is 1, sender lookups from the list are skipped, the
     * private-chat option of a message handle does nothing, and handles are created in mode 1.
     */
    private byte state;
    /**
     * Last room constructed; destroy sets it back to null.
     */
    public static ChatRoom instance;

    /**
     * Hides the gift bag, the racing bag and the top message while the room is open; destroy shows
     * them again. A channel of 5 or 7 left over from a previous room falls back to 2, so a new
     * room never opens on either of those.
     */
    public ChatRoom() {
        boxes = new Boxes();
        boxes.loadBoxImg30();
        roleHandler = ConnPool.getRoleHandler();
        cBtnShow = new CBtnShow(this);
        cBtnShow.setEventCallback(this);
        chatListStore = ChatListStore.getInstance();
        if (selectedChannel == 5 || selectedChannel == 7) {
            selectedChannel = 2;
        }
        cBtnShow.updateChannel(selectedChannel);
        cListShow = new CListShow();
        cListShow.setEventCallback(this);
        btnLayout = new ButtonLayout(null, this);
        btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
        btnLayout.setIEventCallback(this);
        attachHandler = ConnPool.getAttachHandler();
        TopMessage.getInstance().messageShow = false;
        GiftBag.getInstance().setVisible(false);
        RacingBag.getInstance().setVisible(false);
        instance = this;
    }

    /**
     * Opens straight onto channel 5 with the given name preset as the target. It runs this()
     * first, so it overrides the fallback to channel 2 done there.
     */
    public ChatRoom(String name) {
        this();
        selectedChannel = 5;
        cBtnShow.updateChannel(selectedChannel);
        if (!cBtnShow.showPrivate()) {
            cBtnShow.setShowPrivate(true);
        }
        cBtnShow.updateDefaultName(name);
    }

    /**
     * Repeats the body of the no-argument constructor, except that CListShow receives state. A
     * change to either constructor has to be copied to the other.
     */
    public ChatRoom(byte state) {
        this.state = state;
        boxes = new Boxes();
        boxes.loadBoxImg30();
        roleHandler = ConnPool.getRoleHandler();
        cBtnShow = new CBtnShow(this);
        cBtnShow.setEventCallback(this);
        chatListStore = ChatListStore.getInstance();
        if (selectedChannel == 5 || selectedChannel == 7) {
            selectedChannel = 2;
        }
        cBtnShow.updateChannel(selectedChannel);
        cListShow = new CListShow(state);
        cListShow.setEventCallback(this);
        btnLayout = new ButtonLayout(null, this);
        btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
        btnLayout.setIEventCallback(this);
        attachHandler = ConnPool.getAttachHandler();
        TopMessage.getInstance().messageShow = false;
        GiftBag.getInstance().setVisible(false);
        RacingBag.getInstance().setVisible(false);
        instance = this;
    }

    /**
     * Destroys only the four controls that paint and pointer handling draw directly; pickers shown
     * as TipActivity children are closed through their own callbacks.
     */
    private void cleanControl() {
        if (chanelSelect != null) {
            chanelSelect.destroy();
            chanelSelect = null;
        }
        if (csInput != null) {
            csInput.destroy();
            csInput = null;
        }
        if (cNameInput != null) {
            cNameInput.destroy();
            cNameInput = null;
        }
        if (cBugleList != null) {
            cBugleList.destroy();
            cBugleList = null;
        }
    }

    /**
     * Resets the composed message after a send. On channel 5 the target name is kept, so
     * consecutive private messages go to the same person.
     */
    private void cleanInput() {
        cBtnShow.setItemValue(null);
        cBtnShow.setExpression("");
        editText.setInputStr("");
        propSelect = "";
        propData = null;
        if (selectedChannel != 5) {
            cBtnShow.updateDefaultName("");
        }
    }

    /**
     * The box is placed at y 286 and is 25 high; only its x position and width vary, set by the
     * caller for the current channel layout.
     */
    private void createEdit(String info, int x, int w) {
        editText = new EditTextShow(info, new Rectangle(x, 286, w, 25), 50, false);
        editText.setBackGroundColor(0x1727);
        editText.setTextColor(0xFFFFFFFF);
        editText.setSingleLine();
        editText.setHintStr(Strings.getString(R.string.chat_tip8), 0xFF578FC2);
        editText.setVisible(true);
    }

    /**
     * Follows the getChild chain down to the deepest child, or returns this room if it has no
     * child.
     */
    private Activity getCurrView() {
        Activity oper = this;
        while (oper.getChild() != null) {
            oper = oper.getChild();
        }
        return oper;
    }

    /**
     * Copies the first bracketed part, brackets included. For example, "a[Sword]b" gives
     * "[Sword]", text without '[' gives "", and an unclosed "x[Sw" gives "[Sw".
     */
    private String getPropName(String str) {
        StringBuffer buffer = new StringBuffer();
        boolean flag = false;
        for (int i = 0; i < str.length(); i++) {
            if (!flag) {
                if (str.charAt(i) == '[') {
                    flag = true;
                    buffer.append('[');
                }
            } else if (str.charAt(i) == ']') {
                buffer.append(']');
                break;
            } else {
                buffer.append(str.charAt(i));
            }
        }
        return buffer.toString();
    }

    /**
     * For example, typed text "a<b>" becomes "ab". The edit box itself is left unchanged.
     */
    private String handleIllegalChar() {
        String str = editText.getInputStr();
        for (int i = 0; i < illegalStrs.length; i++) {
            if (str.indexOf(illegalStrs[i]) != -1) {
                str = str.replaceAll(illegalStrs[i], "");
            }
        }
        return str;
    }

    /**
     * True if any bag item has the same id as the first item of type 6 in ItemSimple. Channel 1
     * depends on this check.
     */
    private boolean hasLaBa() {
        return BagItems.getInstance().filter(new ICheckItemValue() {
            public boolean checkItemValue(ItemValue iv) {
                return iv.getItemBase().getId() == ItemSimple.getInstance().getItemsArrayByType(6).getByIndex(0).getItemBase().getId();
            }
        }).getSize() != 0;
    }

    /**
     * If both the text and the item are empty, shows a tip and sends nothing. Channel 7 sends the
     * bugle key as the target and every other channel sends the target name. The return value is
     * the text plus the bracketed part of propSelect: empty text with no item gives "", which
     * callers treat as nothing sent.
     */
    private String reqSendMessage() {
        String sendMsg = handleIllegalChar();
        if (sendMsg.equals("") && propSelect.equals("")) {
            MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.chat_tip7)));
        } else {
            if (selectedChannel == 7) {
                ConnPool.getAttachHandler().reqSendMessage(selectedChannel, -1, cBtnShow.getKey(), sendMsg, propSelect);
            } else {
                ConnPool.getAttachHandler().reqSendMessage(selectedChannel, -1, cBtnShow.getDefName(), sendMsg, propSelect);
            }
        }
        return sendMsg + getPropName(propSelect);
    }

    /**
     * Keeps the typed text and rebuilds the box. Showing moves it 90 right with width 290 (346 on
     * channel 7); hiding moves it 90 left with width 380. Callers that switch between the two
     * layouts call false and then true, so x ends up unchanged: 204 becomes 114 and then 204
     * again, and only the width is recomputed.
     */
    private void setPrivateEditVisible(boolean visible) {
        String str = "";
        if (editText != null) {
            str = editText.getInputStr();
        }
        if (visible) {
            int x = editText.rect.x + 90;
            int w = 290;
            if (selectedChannel == 7) {
                w = 346;
            }
            if (editText != null) {
                editText.destroy();
                editText = null;
            }
            createEdit(str, x, w);
        } else {
            int x = editText.rect.x - 90;
            if (editText != null) {
                editText.destroy();
                editText = null;
            }
            createEdit(str, x, 380);
        }
    }

    /**
     * Overwrites the last entry of quick-input list 0 with the text just sent and asks for that
     * entry to be stored.
     */
    private void updateCSinputLastStr(String newStr) {
        InputMsgLists.getInstance().updateMsgByIndex((byte) 0, InputMsgLists.getInstance().getlistSize((byte) 0) - 1, newStr);
        InputMsgLists.getInstance().reqSetShortInputStr((byte) 0, (byte) (InputMsgLists.getInstance().getlistSize((byte) 0) - 1), newStr);
    }


    /**
     * Closes the innermost open control first: the channel picker, then the quick-input list. Only
     * when neither is open does it start the closing slide.
     */
    public void back() {
        if (chanelSelect != null) {
            chanelSelect.destroy();
            chanelSelect = null;
        } else if (csInput != null) {
            csInput.destroy();
            csInput = null;
        } else {
            close = true;
            if (editText != null) {
                editText.setVisible(false);
            }
            cleanControl();
        }
    }

    public void cleanPropSelect() {
        this.propSelect = "";
        if (this.propData != null) {
            this.propData = null;
            this.propSelect = "";
        }
    }

    /**
     * Destroys child views from the deepest one up until this room is the current view, then its
     * own controls. It clears the bugle list, shows the hidden overlays again and frees the
     * background images. The null check on cBtnShow also covers cListShow and btnLayout, because
     * all three are created together.
     */
    public void destroy() {
        while (getCurrView() != this) {
            getCurrView().destroy();
        }
        super.destroy();
        if (cBtnShow != null) {
            cBtnShow.destroy();
            cListShow.destroy();
            btnLayout.removeALl();
        }
        AllBugleLists.getInstance().clear();
        GiftBag.getInstance().setVisible(true);
        RacingBag.getInstance().setVisible(true);
        TopMessage.getInstance().messageShow = true;
        cleanControl();
        if (editText != null) {
            editText.destroy();
            editText = null;
        }

        boxes.destroyBoxImg30();

        instance = null;
    }

    public void doing() {
        cBtnShow.doing();
        // Starts the 200 ms timer once the panel is fully open (targetY 0) and no edit box exists
        // yet.
        if (!showEdit && editText == null && targetY == 0) {
            showEdit = true;
            showTime = System.currentTimeMillis();
        }
        if (showEdit && System.currentTimeMillis() - showTime > 200) {
            showEdit = false;
            // Channels 5 and 7 leave room on the left for the name or bugle field, so the box
            // starts at x 204 rather than 104.
            if (selectedChannel == 5) {
                createEdit("", 204, 280);
            } else if (selectedChannel == 7) {
                createEdit("", 204, 380);
            } else {
                createEdit("", 104, 380);
            }
        }
        cListShow.doing();
        if (csInput != null) {
            csInput.doing();
        }

        // Each handler flag below is set when a reply arrives and cleared here, so each reply is
        // acted on in exactly one frame.
        if (roleHandler.addToBlackEnable) {
            roleHandler.addToBlackEnable = false;
            MessageManager.getInstance().addMessageItem(new MessageItem(roleHandler.addToBlackString));
        }
        if (roleHandler.friendsDetailEnable) {
            roleHandler.friendsDetailEnable = false;
            if (roleHandler.friendsDetailOption == 0) {
                if (roleHandler.rDetData != null) {
                    show(new TipActivity(new CRoleEActivity(200, 74, roleHandler.rDetData), this));
                }
            } else if (roleHandler.friendsDetailOption == 1) {
                MessageManager.getInstance().addMessageItem(new MessageItem(roleHandler.friendsDetailError));
            }
        }
        // Hides the edit box so it does not draw over the prompt; the shopBox branch of
        // eventCallback shows it again.
        if (showShop && shopBox == null) {
            showShop = false;
            editText.setVisible(false);
            shopBox = new MessageBox();
            shopBox.init(Strings.format(R.string.chat_tip1, ""), (byte) 1, 63231);
            show(new TipActivity(shopBox, this));
        }
        // Opening moves the panel by a quarter of the rect height per frame and clamps at 0. With
        // a height of 280, targetY goes -280, -210, -140, -70, 0, so it takes four frames.
        if (!close && targetY < 0) {
            targetY += chatListStore.msg.getRect().h / 4;
            if (targetY > 0) {
                targetY = 0;
            }
            cListShow.setUpdateY(targetY);
            cBtnShow.setUpdateY(targetY);
            chatListStore.msg.updateRect(targetY);
            chatListStore.msg.openUpdate();
            // While opening, the scroll area sits 50 below the rect top; while closing, it sits at
            // the rect top.
            cListShow.getTouchScroll().scrollArea.y = chatListStore.msg.getRect().y + 50;
        } else if (close) {
            // Closing moves up a quarter of the height per frame. Once targetY reaches minus the
            // height, the room is destroyed.
            if (targetY > -chatListStore.msg.getRect().h) {
                targetY -= chatListStore.msg.getRect().h / 4;
                cListShow.setUpdateY(targetY);
                cBtnShow.setUpdateY(targetY);
                chatListStore.msg.updateRect(targetY);
                chatListStore.msg.openUpdate();
                cListShow.getTouchScroll().scrollArea.y = chatListStore.msg.getRect().y;
            } else {
                TopMessage.getInstance().messageShow = true;
                destroy();
            }
        }
        if (cNameInput != null) {
            cNameInput.doing();
        }
        if (cBugleList != null) {
            cBugleList.doing();
        }
        EditTextChangeCheck.getInstance().checkChange();
        // A reply to reqSendProp is dropped if the attached item was cleared in the meantime.
        if (attachHandler.sendPropEnable && propData == null) {
            attachHandler.sendPropEnable = false;
        }
        if (attachHandler.sendPropEnable) {
            attachHandler.sendPropEnable = false;
            // The item string is rebuilt with the index returned by the server in place of the
            // item key used when the item was picked, and the message is then sent with the same
            // channel checks as the send button.
            propSelect = ProSelect.getMultStr(
                    propData.getItemBase().getQuality(),
                    attachHandler.getIndex,
                    propData.getItemBase().getName());

            if (selectedChannel == 1) {
                if (hasLaBa()) {
                    String sendStr = reqSendMessage();
                    updateCSinputLastStr(sendStr);
                    cleanInput();
                } else {
                    showShop = true;
                }
            } else if (selectedChannel == 3 && HeroData.getInstance().guildName.equals("")) {
                MessageManager.getInstance().addMessageItem(new MessageItem(Strings.format(R.string.chat_tip2, "")));
            } else {
                String sendStr = reqSendMessage();
                updateCSinputLastStr(sendStr);
                cleanInput();
            }
        }
        CRelation.getInstance().doing();
        // Reply to reqProInfo from the list: option 0 opens the item details, and any other option
        // shows an error tip.
        if (attachHandler.propInfoEnable) {
            attachHandler.propInfoEnable = false;
            if (attachHandler.propInfoOption == 0) {
                itemInfoBox = new ItemInfoBox(attachHandler.itemValue, this);
                itemInfoBox.init((byte) 0);
                show(new TipActivity(itemInfoBox, this));
            } else {
                MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.chat_tip5)));
            }
        }
        // Keeps the activity underneath running while the chat panel is on top.
        if (parent != null) {
            parent.doing();
        }
    }

    public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean focus) {
        switch (index) {
            case 0:
                // Hides the back button as soon as closing starts.
                if (!close) {
                    ImagesUtil.drawChatBtn(g);
                }
                break;
        }
    }

    public void eventCallback(EventResult eventResult, Object source) {
        if (source.equals(btnLayout)) {
            if (eventResult.event == 0) {
                switch (eventResult.value) {
                    case 0://返回
                        if (!close) {
                            close = true;
                            if (editText != null) {
                                editText.setVisible(false);
                            }
                            cleanControl();
                        }
                        break;
                }
            }
        } else if (source.equals(cBtnShow)) {// 频道，添加道具,表情,密聊，输入大喇叭,喇叭按钮
            if (eventResult.event == 0) {
                switch (eventResult.value) {
                    case 0:// 频道
                        // The channel list is built fresh every time the button is pressed, so a
                        // change to isShowSpring takes effect on the next press.
                        chanelSelect = new ChanelSelect(2, 280);
                        if (isShowSpring) {
                            chanelSelect.addChannel((byte) 2);
                            chanelSelect.addChannel((byte) 7);

                        } else {
                            chanelSelect.addChannel((byte) 2);
                            chanelSelect.addChannel((byte) 1);
                            chanelSelect.addChannel((byte) 5);
                            chanelSelect.addChannel((byte) 3);
                            chanelSelect.addChannel((byte) 7);
                        }
                        chanelSelect.init();
                        chanelSelect.setEventCallback(this);
                        break;
                    case 1://添加道具
                        // Items cannot be attached on channel 7.
                        if (selectedChannel != 7) {
                            proSelect = new ProSelect(this, (byte) 0);
                            show(new TipActivity(proSelect, this));
                        }
                        break;
                    case 2://表情
                        chatExpShow = new ChatExpShow();
                        show(new TipActivity(chatExpShow, this));
                        break;
                    case 3://输入
                        csInput = new CSInput(450, 20, (byte) 0);
                        csInput.setEventCallback(this);
                        break;
                    case 4://发送
                        // Channel 5 with no target name opens the role selector instead of
                        // sending; channel 3 is blocked when the hero has no guild name.
                        if (selectedChannel == 5 && cBtnShow.getDefName().equals("")) {
                            MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.chat_tip6)));
                            cRoleSelect = new CRoleSelect(new CommonListData((byte) 0));
                            show(new TipActivity(cRoleSelect, this));
                        } else if (selectedChannel == 3 && HeroData.getInstance().guildName.equals("")) {
                            MessageManager.getInstance().addMessageItem(new MessageItem(Strings.format(R.string.chat_tip2, "")));
                        } else {

                            if (selectedChannel == 5) {
                                RecRoleLists.getInstance().addRole(new RecentRole(-1, cBtnShow.getDefName()));
                            }
                            // Without an item the message is sent at once. With an item, only
                            // reqSendProp goes out here; the message itself is sent in doing when
                            // sendPropEnable arrives.
                            if (propData == null) {
                                if (selectedChannel == 1) {
                                    if (hasLaBa()) {
                                        String sendStr = reqSendMessage();
                                        // An empty return means reqSendMessage already showed its
                                        // tip; the tip shown here is the same one, so it appears
                                        // twice.
                                        if (sendStr.equals("")) {
                                            MessageManager.getInstance().addMessageItem(new MessageItem(Strings.format(R.string.chat_tip7)));
                                        } else {
                                            updateCSinputLastStr(sendStr);
                                            cleanInput();
                                        }
                                    } else {
                                        showShop = true;
                                    }
                                } else {
                                    String sendStr = reqSendMessage();
                                    if (!sendStr.equals("")) {
                                        updateCSinputLastStr(sendStr);
                                        cleanInput();
                                    }
                                }
                            } else {
                                attachHandler.sendPropEnable = false;
                                attachHandler.reqSendProp(propData.isEquiped() ? (byte) 1 : (byte) 0, propData.getItemBase().getKey());
                            }
                        }
                        break;
                    case 5:// 密聊
                        if (cNameInput == null) {
                            cBtnShow.updateDefaultName("");
                            cNameInput = new CNameInput("", 66, 66);
                            cNameInput.setIEventCallback(this);
                        }
                        break;
                    case 6://喇叭
                        if (cBugleList == null) {
                            cBugleList = new CBugleList("", 66, 96);
                            cBugleList.setIEventCallback(this);
                        }
                        break;
                }
            } else if (eventResult.event == 1) {
                propData = null;
                propSelect = "";
            }
        } else if (source == proSelect) {// 添加道具
            // Any event closes the picker and shows the edit box again; only event 0 stores the
            // chosen item, encoded with its item key.
            if (eventResult.event == 0) {
                propData = proSelect.getSelectItem();
                propSelect = ProSelect.getMultStr(
                        propData.getItemBase().getQuality(),
                        propData.getItemBase().getKey(),
                        propData.getItemBase().getName());
                cBtnShow.setItemValue(propData);
            }
            editText.setVisible(true);
            proSelect.destroy();
            proSelect = null;
        } else if (source.equals(chanelSelect)) {// 频道选择
            if (eventResult.event == 0) {
                // Channel 3 is rejected when the hero has no guild, and the return leaves the
                // picker open.
                if (eventResult.value == 3 && !HeroData.getInstance().isHasSociaty()) {
                    MessageManager.getInstance().addMessageItem(new MessageItem(Strings.format(R.string.chat_tip2, "")));
                    return;
                }
                selectedChannel = (byte) eventResult.value;
                cBtnShow.updateChannel(selectedChannel);
                // Channel 5 switches the edit box to the narrow private layout if it is not
                // already showing, and opens name input when no target name is set yet.
                if (selectedChannel == 5) {
                    if (!cBtnShow.showPrivate()) {
                        if (cBtnShow.showBugle()) {
                            setPrivateEditVisible(false);
                        }
                        setPrivateEditVisible(true);
                        if (cBtnShow.getDefName().equals("") && cNameInput == null) {
                            cNameInput = new CNameInput("", 66, 66);
                            cNameInput.setIEventCallback(this);
                        }
                    }
                    if (cBtnShow.showBugle()) {
                        cBtnShow.setShowBugle(false);
                    }
                    cBtnShow.setShowPrivate(true);
                } else if (selectedChannel == 7) {
                    // Channel 7 needs at least one bugle entry. With entries, the bugle layout and
                    // the bugle list open. With none, both layouts are cleared and the shop prompt
                    // is requested with isShowShore set, and selectedChannel stays 7 until that
                    // prompt is answered.
                    AllBugleLists.getInstance().update();
                    if (AllBugleLists.getInstance().getSize() > 0) {
                        if (!cBtnShow.showBugle()) {
                            if (cBtnShow.showPrivate()) {
                                setPrivateEditVisible(false);
                            }
                            setPrivateEditVisible(true);
                            if (cBugleList == null) {
                                cBugleList = new CBugleList("", 66, 96);
                                cBugleList.setIEventCallback(this);
                            }
                        }
                        if (cBtnShow.showPrivate()) {
                            cBtnShow.setShowPrivate(false);
                        }
                        cBtnShow.setShowBugle(true);
                    } else {
                        if (cBtnShow.showPrivate() || cBtnShow.showBugle()) {
                            cBtnShow.setShowPrivate(false);
                            cBtnShow.setShowBugle(false);
                            setPrivateEditVisible(false);
                        }
                        isShowShore = true;
                        showShop = true;
                    }
                } else if (cBtnShow.showPrivate() || cBtnShow.showBugle()) {
                    cBtnShow.setShowPrivate(false);
                    cBtnShow.setShowBugle(false);
                    setPrivateEditVisible(false);
                }
                // Channel 1 without the required item asks to open the shop and closes the picker;
                // the channel is still switched to 1.
                if (selectedChannel == 1 && !hasLaBa()) {
                    showShop = true;
                    chanelSelect.destroy();
                    chanelSelect = null;
                    return;
                }
            }
            chanelSelect.destroy();
            chanelSelect = null;
        } else if (source.equals(csInput)) {// 输入框
            // Sends the chosen entry of quick-input list 0 with the same checks as the send button
            // plus the channel 1 item check. No item is attached, and the picker closes on every
            // event.
            if (eventResult.event == 0) {
                if (InputMsgLists.getInstance().getMsgByIndex((byte) 0, eventResult.value).equals("")) {
                    MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.chat_tip3)));
                } else if (selectedChannel == 5 && cBtnShow.getDefName().equals("")) {
                    MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.chat_tip6)));
                    cRoleSelect = new CRoleSelect(new CommonListData((byte) 0));
                    show(new TipActivity(cRoleSelect, this));
                } else if (selectedChannel == 3 && HeroData.getInstance().guildName.equals("")) {
                    MessageManager.getInstance().addMessageItem(new MessageItem(Strings.format(R.string.chat_tip2, "")));
                } else if (selectedChannel == 1 && !hasLaBa()) {
                    showShop = true;
                } else {
                    if (selectedChannel == 5) {
                        RecRoleLists.getInstance().addRole(new RecentRole(-1, cBtnShow.getDefName()));
                    }
                    StringBuffer buffer = new StringBuffer();
                    buffer.append(InputMsgLists.getInstance().getMsgByIndex((byte) 0, eventResult.value));

                    if (selectedChannel == 7) {
                        ConnPool.getAttachHandler().reqSendMessage(selectedChannel, -1, cBtnShow.getKey(), buffer.toString(), "");
                    } else {
                        ConnPool.getAttachHandler().reqSendMessage(selectedChannel, -1, cBtnShow.getDefName(), buffer.toString(), "");
                    }
                    updateCSinputLastStr(buffer.toString());
                    cleanInput();
                }
            }
            csInput.destroy();
            csInput = null;
        } else if (source.equals(cListShow)) {// 列表
            if (eventResult.event == 0) {
                switch (eventResult.value) {
                    case 0:// 查看发送人信息
                        Message msg = chatListStore.msg.getChatSelectMsg();
                        // Looks up the sender only if it is not -1, 0 or the hero, state is not 1
                        // and no message handle is open. The answer comes back through the
                        // CRelation branch below.
                        if (msg != null && msg.getSenderId() != -1 && msg.getSenderId() != 0 && msg.getSenderId() != HeroData.getInstance().id && state != 1 && cMsgHandle == null) {
                            CRelation.getInstance().reqRelation(chatListStore.msg.getChatSelectMsg().getSenderId());
                            CRelation.getInstance().setIEventCallback(this);
                        }
                        break;
                    case 1:// 查看道具
                        Message msg1 = chatListStore.msg.getChatSelectMsg();
                        // Asks the server for item details; the reply is handled in doing through
                        // propInfoEnable.
                        if (msg1 != null && msg1.getMultiText().getPropsId() != -1 && msg1.getMultiText().getPropsKey() != -1) {
                            attachHandler.propInfoEnable = false;
                            attachHandler.reqProInfo(msg1.getMultiText().getPropsKey());
                        }
                        break;
                }
            }
        } else if (source.equals(chatExpShow)) {// 表情
            if (eventResult.event == 0) {
                String text = editText.getInputStr();
                text += ChatExpression.getExpStr(eventResult.value);
                editText.setInputStr(text);
            }
            chatExpShow.destroy();
            chatExpShow = null;
        } else if (source == shopBox) {// 是否购买大喇叭
            shopBox.destroy();
            shopBox = null;
            editText.setVisible(true);
            if (eventResult.event == 0) {
                if (isShowShore) {
                    isShowShore = false;
                    selectedChannel = 2;
                    cBtnShow.updateChannel(selectedChannel);
                    if (editText != null) {
                        editText.setVisible(false);
                    }
                    show(new StoreView());
                } else {
                    ItemValue itemValue = ItemSimple.getInstance().getItemsArrayByType(6).getByIndex(0);
                    StoreItemVo storeItem = new StoreItemVo(itemValue);
                    storeItem.prices = new int[][]{{0, itemValue.getBuyPrice()}};
                    buyItemBox = new BuyItemBox(storeItem, this);
                    show(new TipActivity(buyItemBox, this));
                }
            } else if (eventResult.event == 1) {
                isShowShore = false;
                selectedChannel = 2;
                cBtnShow.updateChannel(selectedChannel);
            }
        } else if (source == cRoleSelect) {// 选择对话人
            if (eventResult.event == 0) {
                cBtnShow.updateDefaultName(cRoleSelect.selectName);
            }
            cRoleSelect.destroy();
            cRoleSelect = null;
        } else if (source == cNameInput) {// 下拉选择名字
            if (eventResult.event == 0) {
                switch (eventResult.value) {
                    // Value 0 opens the full role selector; value 1 uses the name chosen in the
                    // drop-down directly.
                    case 0:// 选择名字
                        cRoleSelect = new CRoleSelect(new CommonListData((byte) 0));
                        show(new TipActivity(cRoleSelect, this));
                        break;
                    case 1:// 圆括号名字
                        cBtnShow.updateDefaultName(cNameInput.getSelectName());
                        break;
                }
            }
            cNameInput.destroy();
            cNameInput = null;
        } else if (source == cBugleList) {// 大喇叭号码选择角色
            // Closes on any event. A valid index sets both the key used for channel 7 and the
            // shown bugle name; an invalid index only clears the name.
            BugleVo role = AllBugleLists.getInstance().getRoleByIndex(eventResult.value);
            if (role != null) {
                cBtnShow.setKey(role.key);
                cBtnShow.setDefBugle(role.name);
            } else {
                cBtnShow.setDefBugle("");
            }
            cBugleList.destroy();
            cBugleList = null;
        } else if (source == cMsgHandle) {// 聊天操作
            if (eventResult.event == 0) {
                switch (eventResult.value) {
                    case 1:// 密聊
                        // When state is 1 this does nothing and leaves the handle open.
                        if (state != 1) {
                            selectedChannel = 5;
                            cBtnShow.updateChannel(selectedChannel);
                            if (!cBtnShow.showPrivate()) {
                                if (cBtnShow.showBugle()) {
                                    cBtnShow.setShowBugle(false);
                                    setPrivateEditVisible(false);
                                }
                                cBtnShow.setShowPrivate(true);
                                setPrivateEditVisible(true);
                            }
                            cBtnShow.updateDefaultName(cMsgHandle.getSelectMsg().getSenderName());
                            cMsgHandle.destroy();
                            cMsgHandle = null;
                        }
                        break;
                    case 3:// 给对方写信
                        // The parent is read before destroy so that the mail writer can still be
                        // shown on it afterwards.
                        Activity parent = getParent();
                        destroy();
                        parent.show(new MWriteView(cMsgHandle.getSelectMsg().getSenderName(), ""));
                        break;
                    case 5:// 邀请
                        if (CMsgHandle.showInvite && eventCallback != null) {
                            eventCallback.eventCallback(new EventResult(0, 0), this);
                        }
                        break;
                }
            } else if (eventResult.event == 1) {
                cMsgHandle.destroy();
                cMsgHandle = null;
            }
        } else if (source == CRelation.getInstance()) {// 关系
            // Creates a handle for the selected message, in mode 1 or 0 depending on state, and
            // clears the selection so that the next tap starts fresh.
            if (state == 1) {
                cMsgHandle = new CMsgHandle(chatListStore.msg.getChatSelectMsg(), CRelation.getInstance().getCurRelation(), (byte) 1);
            } else {
                cMsgHandle = new CMsgHandle(chatListStore.msg.getChatSelectMsg(), CRelation.getInstance().getCurRelation(), (byte) 0);
            }
            show(new TipActivity(cMsgHandle, this));
            chatListStore.msg.setChatSelectMsg(null);
        } else if (source == itemInfoBox) {
            itemInfoBox.destroy();
            itemInfoBox = null;
        }
    }

    public void init() {
        // Back button at 10,10, half the height of the button image, drawn through drawLayoutItem
        // index 0. Starting targetY at minus the rect height places the panel fully out of view.
        btnLayout.addItem(10, 10, ImagesUtil.imgChatButton.getWidth(), ImagesUtil.imgChatButton.getHeight() / 2);
        targetY = -chatListStore.msg.getRect().h;
    }

    public boolean isShowSpring() {
        return isShowSpring;
    }

    public void paint(Graphics g) {
        // The parent is painted first so that the chat panel overlays it. Pop-ups come after the
        // main controls, and the edit box is drawn last, on top.
        if (parent != null) {
            parent.paint(g);
        }
        boxes.draw(g, (byte) 59, -10, targetY - 10, 820, 346);
        cListShow.draw(g);
        btnLayout.draw(g);
        cBtnShow.draw(g);
        if (cNameInput != null) {
            cNameInput.draw(g);
        }
        if (cBugleList != null) {
            cBugleList.draw(g);
        }
        if (chanelSelect != null) {
            chanelSelect.draw(g);
        }
        if (csInput != null) {
            csInput.draw(g);
        }
        if (editText != null) {
            editText.draw(g);
        }
    }


    public void pointerDragged(int x, int y) {
        // Input is ignored while the panel is moving. The first open pop-up takes the input
        // exclusively; only when none is open do the three main controls receive it.
        if (targetY != 0) {
            return;
        }
        if (chanelSelect != null) {
            chanelSelect.pointerDragged(x, y);
        } else if (csInput != null) {
            csInput.pointerDragged(x, y);
        } else if (cNameInput != null) {
            cNameInput.pointerDragged(x, y);
        } else if (cBugleList != null) {
            cBugleList.pointerDragged(x, y);
        } else {
            btnLayout.pointerDragged(x, y);
            cBtnShow.pointerDragged(x, y);
            cListShow.pointerDragged(x, y);
        }
    }

    public void pointerPressed(int x, int y) {
        if (targetY != 0) {
            return;
        }
        if (chanelSelect != null) {
            chanelSelect.pointerPressed(x, y);
        } else if (csInput != null) {
            csInput.pointerPressed(x, y);
        } else if (cNameInput != null) {
            cNameInput.pointerPressed(x, y);
        } else if (cBugleList != null) {
            cBugleList.pointerPressed(x, y);
        } else {
            btnLayout.pointerPressed(x, y);
            cBtnShow.pointerPressed(x, y);
            cListShow.pointerPressed(x, y);
        }
    }

    public void pointerReleased(int x, int y) {
        if (targetY != 0) {
            return;
        }
        // A release below y 346, the bottom of the panel background, starts closing even while a
        // pop-up is open. A release at y 400, for example, closes the room.
        if (y > 346) {
            close = true;
            if (editText != null) {
                editText.setVisible(false);
            }
            cleanControl();
        } else if (chanelSelect != null) {
            chanelSelect.pointerReleased(x, y);
        } else if (csInput != null) {
            csInput.pointerReleased(x, y);
        } else if (cNameInput != null) {
            cNameInput.pointerReleased(x, y);
        } else if (cBugleList != null) {
            cBugleList.pointerReleased(x, y);
        } else {
            btnLayout.pointerReleased(x, y);
            cBtnShow.pointerReleased(x, y);
            cListShow.pointerReleased(x, y);
        }
    }

    /**
     * Forwards resume to the controls that may hold text input.
     */
    public void resume() {
        super.resume();
        if (csInput != null) {
            csInput.resume();
        }
        if (editText != null) {
            editText.resume();
        }
        if (cNameInput != null) {
            cNameInput.resume();
        }
    }

    public void setIEventCallback(IEventCallback iEventCallback) {
        this.eventCallback = iEventCallback;
    }

    /**
     * Also passes the flag to cListShow; the channel picker reads it the next time it is opened.
     */
    public void setShowSpring(boolean showSpring) {
        isShowSpring = showSpring;
        if (cListShow != null) {
            cListShow.setShowSpring(isShowSpring);
        }
    }
}

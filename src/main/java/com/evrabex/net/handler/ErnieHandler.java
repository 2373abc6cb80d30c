/*
 * Drives the Ernie feature through ErnieData, with requests for init data, a spin and an item
 * list, plus parsers for their replies. reqErniePlay and reqErnieItems show the waiting indicator,
 * and their replies cancel it on both success and failure; reqErnieInitData shows none. A
 * successful spin reply fills ErnieData and notifies the optional callback. Failure replies push
 * their message to MessageManager when it is not empty.
 */
package com.evrabex.net.handler;

import android.util.Log;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.item.ItemsArray;
import com.evrabex.data.role.ErnieData;
import com.evrabex.data.role.HeroData;
import com.evrabex.net.Packet;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;
import com.evrabex.window.MessageManager;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.MessageItem;

public class ErnieHandler extends Handler {
    public ErnieHandler(int connId) {
        super(connId);
    }

    @Override
    public void parse(Packet packet) {
        switch (packet.getType() & 0xff) {
            case 160:
                resErnieInitData(packet);
                break;
            case 162:
                resErniePlay(packet);
                break;

            case 161:
                resErnieItems(packet);
                break;
        }
    }

    public void reqErnieInitData() {
        Packet packet = new Packet(0);
        packet.enter(HeroData.getInstance().id);
        send(packet);
    }

    public void resErnieInitData(Packet packet) {
        byte res = packet.getOption();
        // initData reads its fields before the option check, so the message, cost and limit that
        // follow for option 1 come after them in the packet.
        ErnieData.getInstance().initData(packet);
        if (res == 1) {
            String message = packet.decodeString();
            int cost = packet.decodeInt();
            int maxRp = packet.decodeInt();
            ErnieData.getInstance().maxRP = maxRp;
            ErnieData.getInstance().mt = MultiText.parse(message, SimpleUtil.SSMALL_FONT, 490);
            ErnieData.getInstance().cost = cost;
        }
    }

    public void reqErniePlay(byte type) {
        WaitingShow.show();
        // isMoving is set before sending, and a failed reply clears it.
        ErnieData.getInstance().isMoving = true;
        Packet packet = new Packet(2);
        packet.setOption(type);
        send(packet);
    }

    public void resErniePlay(Packet packet) {
        byte type = packet.getOption();//1 请求成功
        String invalidStr = packet.decodeString();// 提示字符串
        // The move distance is read on every reply, before the result branch.
        ErnieData.getInstance().moveDistance = packet.decodeInt();//转盘移动距离
        if (type == 1) {
            // On success, initData runs before isAgain and flagType, matching their order in the
            // packet.
            ErnieData.getInstance().initData(packet);
            ErnieData.getInstance().isAgain = packet.decodeBoolean();//是否继续转
            ErnieData.getInstance().flagType = packet.decodeByte();//是否是免费的
            ErnieData.getInstance().message = invalidStr;

            if (ErnieData.getInstance().isAgain
                    && ErnieData.getInstance().flagType == 0) {
                // 需要继续转时预扣一次免费次数
                ErnieData.getInstance().tempFreeTimaes = ErnieData
                        .getInstance().freeTimes - 1;
            }

            // The callback is optional; without one, the result is only stored in ErnieData.
            if (callback != null) {
                callback.eventCallback(new EventResult(0,
                        22), this);
            }

        } else {
            ErnieData.getInstance().isMoving = false;
            if (invalidStr != null && !"".equals(invalidStr)) {
                MessageManager.getInstance().addMessageItem(
                        new MessageItem(invalidStr));
            }
        }
        WaitingShow.cancel();
    }

    public void reqErnieItems(byte countType) {
        WaitingShow.show();
        Packet packet = new Packet(1);
        packet.setOption(countType);
        send(packet);
    }

    public void resErnieItems(Packet packet) {
        byte flag = packet.getOption();
        // A positive option is the item count. For example, option 3 decodes three ItemValue
        // entries into an array sized 3 and replaces items. Zero or a negative option means a
        // message string follows instead.
        if (flag > 0) {
            int length = flag;
            ItemsArray itemsArray = new ItemsArray((short) length, true);
            ItemValue iValue;
            for (int i = 0; i < length; i++) {
                iValue = new ItemValue(packet);
                itemsArray.appendByKey(iValue.getKey(), iValue);
                Log.d("物品：", "物品：" + iValue.getItemBase().getName());
            }
            ErnieData.getInstance().items = itemsArray;

        } else {
            String message = packet.decodeString();
            if (message != null && !"".equals(message)) {
                MessageManager.getInstance().addMessageItem(
                        new MessageItem(message));
            }
        }
        WaitingShow.cancel();
    }

    /**
     * Set by the caller that wants spin results; while it is null, successful spins notify no one.
     */
    public IEventCallback callback;

}

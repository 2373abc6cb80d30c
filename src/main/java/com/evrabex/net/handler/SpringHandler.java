/*
 * Runs the spring feature's exchange with the server. Six request methods each send a fixed-type
 * packet, and all but the exit request show the waiting indicator. `parse` routes replies by the
 * low byte of their type to parsers that cancel the indicator, except for types 2, 6 and unmatched
 * types. Replies fill shared public state that callers poll: remaining times, the role list, the
 * gift list, the random event type and messages, and four Enable flags. A type 0 reply carries
 * only a message for the player.
 */
package com.evrabex.net.handler;

import com.evrabex.adapter.Debug;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.spring.SpringRole;
import com.evrabex.net.Packet;
import com.evrabex.window.MessageManager;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.MessageItem;

import java.util.ArrayList;

public class SpringHandler extends Handler {
    public byte eventType;

    public String msgTrigger;
    public String msg;
    /**
     * Written by the init, get-reward and get-random-reward replies. Whichever reply arrives last
     * determines the value.
     */
    public int leftTime;
    public int leftTriggerTime;
    public boolean springInitEnable;
    public boolean springRewardInfoEnable;
    public boolean springRandomTriggerEnable;
    public boolean springGetRandomRewardEnable;

    /**
     * Both lists are cleared before being refilled by each init or reward reply, so they hold only
     * the latest reply's entries.
     */
    public ArrayList<SpringRole> springRoles = new ArrayList<SpringRole>();
    public ArrayList<ItemValue> giftList = new ArrayList<ItemValue>();

    public SpringHandler(int type) {
        super(type);
    }

    @Override
    public void parse(Packet data) {
        switch (data.getType() & 0xff) {
            case 0:
                // A type 0 reply sets no field or flag. It only shows its string and cancels the
                // waiting indicator.
                MessageManager.getInstance().addMessageItem(new MessageItem(data.decodeString()));
                WaitingShow.cancel();
                break;

            case 1:
                Debug.i("init spring");
                resSpringInit(data);
                break;
            case 2:
                resSpringReward(data);
                break;
            case 3:
                resSpringGetReward(data);
                break;
            case 4:
                resSpringRandomTrigger(data);
                break;
            case 5:
                resSpringGetRandomReward(data);
                break;
            case 6:
                resSpringExit(data);
                break;


            default:
                break;
        }
    }

    public void reqSpringInit() {
        send(new Packet(8449));
        WaitingShow.show();
    }

    public void reqSpringReward() {
        send(new Packet(8450));
        WaitingShow.show();
    }

    public void reqSpringGetReward() {
        send(new Packet(8451));
        WaitingShow.show();
    }

    public void reqSpringRandomTrigger() {
        Packet packet = new Packet(8452);
        // This is the only request that sets an option byte before sending.
        packet.setOption((byte) 1);
        send(packet);
        WaitingShow.show();
    }

    public void reqSpringGetRandomReward() {
        send(new Packet(8453));
        WaitingShow.show();
    }


    public void reqSpringExit() {
        // Unlike the other requests, this one does not show the waiting indicator. Its reply
        // changes no state.
        send(new Packet(8454));
    }


    private void resSpringInit(Packet data) {
        WaitingShow.cancel();
        leftTime = data.decodeInt();
        leftTriggerTime = data.decodeInt();
        // Two is added only on init; the two get-reward replies store the value unchanged. For
        // example, 30 from the server becomes 32 here.
        leftTriggerTime += 2;
        // The count is one byte, and each `SpringRole` reads its own fields from the packet in
        // turn. If the byte arrives negative, the loop adds no roles and the list stays empty.
        int len = data.decodeByte();
        springRoles.clear();
        for (int i = 0; i < len; i++) {
            SpringRole springRole = new SpringRole(data);
            springRoles.add(springRole);
        }
        springInitEnable = true;
    }

    private void resSpringReward(Packet data) {
        Debug.i("receive reward");
        giftList.clear();
        WaitingShow.cancel();
        // The option byte doubles as the gift count. For example, option 3 reads three `ItemValue`
        // entries in sequence.
        int option = data.getOption();
        for (int i = 0; i < option; i++) {
            ItemValue itemValue = new ItemValue(data);
            giftList.add(itemValue);
        }
        springRewardInfoEnable = true;
    }

    private void resSpringGetReward(Packet data) {
        WaitingShow.cancel();
        // Only the times are updated here and no Enable flag is set, so pollers are not told this
        // reply arrived.
        leftTime = data.decodeInt();
        leftTriggerTime = data.decodeInt();
    }

    private void resSpringRandomTrigger(Packet data) {
        WaitingShow.cancel();
        eventType = data.decodeByte();
        msgTrigger = data.decodeString();
        springRandomTriggerEnable = true;
    }

    private void resSpringGetRandomReward(Packet data) {
        WaitingShow.cancel();
        leftTime = data.decodeInt();
        leftTriggerTime = data.decodeInt();
        msg = data.decodeString();
        springGetRandomRewardEnable = true;
    }

    private void resSpringExit(Packet data) {


    }
}

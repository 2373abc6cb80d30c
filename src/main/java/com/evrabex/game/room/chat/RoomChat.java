/*
 * Routes a room's chat text to per-speaker bubbles through one shared instance. setRoomSender
 * installs the speakers, add queues a message on every speaker whose ID matches, and the frame
 * loop calls doing to advance bubble timing and draw to paint them. An empty or null speaker array
 * turns all three calls into no-ops, and pause stops only the timing step.
 */
package com.evrabex.game.room.chat;

import com.evrabex.adapter.Debug;

import javax.microedition.lcdui.Graphics;

public class RoomChat {
    private static RoomChat instance;

    public static RoomChat getInstance() {
        if (instance == null) {
            instance = new RoomChat();
        }
        return instance;
    }

    /**
     * False until setRoomSender gets a non-empty array, so the loops never read senders before one
     * is set.
     */
    private boolean isHas;

    private RoomSender[] senders;

    private boolean pause;

    public void add(int senderID, String str) {
        if (isHas) {
            for (int i = 0; i < senders.length; i++) {
                if (senders[i].getSenderID() == senderID) {
                    senders[i].addQueue(str);
                    Debug.i("RoomChat  add=" + senderID + "  msg=" + str);
                }
            }
        }
    }

    public void doing() {
        if (isHas&&!pause) {
            for (int i = 0; i < senders.length; i++) {
                senders[i].doing();
            }
        }
    }

    public void draw(Graphics g) {
        if (isHas) {
            for (int i = 0; i < senders.length; i++) {
                senders[i].draw(g);
            }
        }
    }

    public void setPause(boolean pause) {
        this.pause = pause;
    }

    public void setRoomSender(RoomSender[] senders) {
            if (senders != null && senders.length > 0) {
                this.senders = senders;
                this.isHas = true;
            } else {
                this.isHas = false;
            }
    }

}

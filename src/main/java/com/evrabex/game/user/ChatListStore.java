/*
 * A lazily created singleton that holds the chat Messages list and passes drawing, scrolling and
 * pointer input straight to it. The constructor also sets the shared ChatChannel.isChecked array
 * to ten true entries if it is unset. destroy clears the messages and drops the instance, but it
 * leaves that array as it is.
 */
package com.evrabex.game.user;

import com.evrabex.adapter.Debug;
import com.evrabex.common.Rectangle;
import com.evrabex.data.ChatChannel;
import com.evrabex.data.Message;
import com.evrabex.data.Messages;

import javax.microedition.lcdui.Graphics;

public class ChatListStore {

	private static ChatListStore instance;
	
	public int chatIndex = 1;
	public Messages msg = new Messages();

	public ChatListStore() {
		if (ChatChannel.isChecked == null) {
			ChatChannel.isChecked = new boolean[10];
			for (int i = 0; i < ChatChannel.isChecked.length; i++) {
				ChatChannel.isChecked[i] = true;
			}
		}
	}
	
	public static ChatListStore getInstance() {
		if (instance == null) {
			instance = new ChatListStore();
		}
		return instance;
	}

	/**
	 * The list is re-initialised after every added message so that its layout includes the new
	 * entry.
	 */
	public void addMessage(Message m) {
		msg.addMessage(m);
		init();
	}

	public void clean() {
		msg.clear();
		Debug.w("ChatListStore clean");
	}

	public void destroy() {
		clean();
		instance = null;
	}

	public Rectangle getRect() {
		return msg.getRect();
	}

	public void init() {
		msg.init();
	}

	public void move(int distance) {
		msg.move(distance);
	}

	public void paint(Graphics g) {
		msg.draw(g);
	}

	public void pointerDragged(int x, int y) {
		msg.pointerDragged(x, y);
	}

	public void pointerPressed(int x, int y) {
		msg.pointerPressed(x, y);
	}

	public void pointerReleased(int x, int y) {
		msg.pointerReleased(x, y);
	}

}

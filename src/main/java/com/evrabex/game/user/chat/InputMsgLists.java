/*
 * Keeps two lists of shortcut chat messages, one per type, and drives their request and reply
 * cycle through the shared role handler. Each request clears the matching handler flag and then
 * sends the request. doing() is called repeatedly and polls those flags; when one has been raised,
 * it clears the flag and notifies the registered callback. A single shared instance is created
 * lazily by getInstance().
 */
package com.evrabex.game.user.chat;

import com.evrabex.adapter.Debug;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.RoleHandler;
import com.evrabex.window.WaitingShow;

import java.util.ArrayList;
import java.util.HashMap;

public class InputMsgLists {

	public static final byte TYPE_SQUARE = 0;
	public static final byte TYPE_BATTLE = 1;
	public static final byte STATE_LIST = 0;
	public static final byte STATE_RESET = 1;
	public static InputMsgLists instance;
	private HashMap<Byte, ArrayList<String>> msgs = new HashMap<Byte, ArrayList<String>>();
	private RoleHandler roleHandler;

	private IEventCallback eventCallback;

	/**
	 * Only TYPE_SQUARE and TYPE_BATTLE get lists here, so every method that takes a type needs one
	 * of those two; any other key yields null from the map.
	 */
	public InputMsgLists() {
		msgs.put(TYPE_SQUARE, new ArrayList<String>());
		msgs.put(TYPE_BATTLE, new ArrayList<String>());
		roleHandler = ConnPool.getRoleHandler();
	}

	public static InputMsgLists getInstance() {
		if (instance == null) {
			instance = new InputMsgLists();
		}
		return instance;
	}

	public void addMsg(byte type, String msg) {
		msgs.get(type).add(msg);
		Debug.w("add shortCutInput :" + type + " -- " + msg);
	}

	public void doing() {
		// A reply to reqShortInputStr closes the waiting indicator and reports event value 0 when
		// the option is STATE_LIST or STATE_RESET.
		if (roleHandler.shortInputStrEnable) {
			WaitingShow.cancel();
			roleHandler.shortInputStrEnable = false;
			if (roleHandler.shortInputStrOption == STATE_LIST
					|| roleHandler.shortInputStrOption == STATE_RESET) {
				if (eventCallback != null) {
					eventCallback.eventCallback(new EventResult(
							0, 0), this);
				}
			}
		}
		if (roleHandler.resetShortInputEnable) {
			roleHandler.resetShortInputEnable = false;
			if (roleHandler.resetShortInputOption == STATE_LIST) {
				if (eventCallback != null) {
					eventCallback.eventCallback(new EventResult(
							0, 1), this);
				}
			}
		}
	}

	public String getMsgByIndex(byte type, int index) {
		return msgs.get(type).get(index);
	}

	public int getlistSize(byte type) {
		return msgs.get(type).size();
	}

	public void reqSetShortInputStr(byte type, byte index, String msg) {
		if (msgs.get(type).size() > 0) {
			if (type == TYPE_SQUARE) {
				// For square messages only the last index is updated locally; any other index is
				// sent as a reset request, and its reply can be reported through doing() with
				// value 1.
				if (index != msgs.get(type).size() - 1) {
					roleHandler.resetShortInputEnable = false;
					roleHandler.reqResetShortInput(index, msg);
				} else {
					updateMsgByIndex(type, index, msg);
				}
			} else if (type == TYPE_BATTLE) {
				updateMsgByIndex(type, index, msg);
			}
		}
	}

	public void reqShortInputStr(byte type) {
		roleHandler.shortInputStrEnable = false;
		roleHandler.reqShortInputStr(type);
		WaitingShow.show();
	}

	public void updateMsgByIndex(byte type, int index, String msg) {
		if (msgs.get(type).size() > 0)
			msgs.get(type).set(index, msg);
	}

	public void setIEventCallback(IEventCallback icb) {
		this.eventCallback = icb;
	}
}

/*
 * Stores key/value settings pushed by the server and answers lookups on them. Each push replaces
 * all previous pairs, and getCanPveFlowerEgg reads the latest set.
 */
package com.evrabex.net.handler;

import com.evrabex.net.Packet;

import java.util.ArrayList;

public class PushToClientHandler extends Handler {

	private String[] updateKeys;
	private String[] updateValues;

	public PushToClientHandler(int type) {
		super(type);
	}

	public boolean CAN_PVE_FLOWER_EGG = true;

	@Override
	public void parse(Packet p) {
		switch (p.getType() & 0xff) {
		case 0x01:
			resPushToClient(p);
			break;

		default:
			break;
		}

	}

	/**
	 * Defaults to true when the key is absent; if the key repeats, the last value wins. updateKeys
	 * is set only by resPushToClient, so call this after a push has arrived.
	 */
	public boolean getCanPveFlowerEgg() {
		boolean egg = true;
		for (int i = 0; i < updateKeys.length; i++) {
			String keys = updateKeys[i];
			if (keys.equals("CAN_PVE_FLOWER_EGG")) {
				egg = Boolean.parseBoolean(updateValues[i]);
			}
		}
		return egg;
	}

	private void resPushToClient(Packet p) {
		int size = p.decodeInt();
		ArrayList<String> keys = new ArrayList<String>();
		ArrayList<String> values = new ArrayList<String>();
		for (int i = 0; i < size; i++) {
			keys.add(p.decodeString());
			values.add(p.decodeString());
		}
		updateKeys = keys.toArray(new String[keys.size()]);
		updateValues = values.toArray(new String[values.size()]);
	}
}

/*
 * Base for protocol handlers. send keeps the packet's low byte as the sub-type, puts protocolType
 * above it, then passes the packet to ConnPool.
 */
package com.evrabex.net.handler;

import com.evrabex.net.ConnPool;
import com.evrabex.net.Packet;

public abstract class Handler {

	private int protocolType;

	public Handler(int protocolType) {
		this.protocolType = protocolType;
	}

	public int getProtocolType() {
		return protocolType;
	}

	public abstract void parse(Packet packet);

	public void send(Packet packet) {
		packet.setType(protocolType << 8 | packet.getType() & 0xff);
		ConnPool.send(packet);
	}
}

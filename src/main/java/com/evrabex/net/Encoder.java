package com.evrabex.net;

import java.io.DataInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Turns packets into frames and back. This is the one place that documents the wire format of the
 * game connection (both directions, all big-endian):
 *
 * <pre>
 * frame = int    len        count of the bytes after this int (11 + body length)
 *         byte   version    always 1
 *         byte   option     status, sub-result or callback key
 *         int    type       protocol &lt;&lt; 8 | sub-type
 *         int    id         hero id on requests; an entity id or count on replies
 *         byte   callbackID
 *         byte[] body       the StreamIO fields, in the order the handler reads them
 * body fields: boolean = 1 byte 0/1; byte; short; int;
 *              String = unsigned short byte count + UTF-8 bytes (null is written as "");
 *              enter(byte[]) writes raw bytes with no length.
 * </pre>
 */
public class Encoder {

	private static final int HEAD = 11;

	/**
	 * The wire form of a string, length included, as enter(String) writes it.
	 */
	public static byte[] getBytes(String s) {
		byte[] b = s != null ? s.getBytes(StandardCharsets.UTF_8) : new byte[0];
		byte[] r = new byte[2 + b.length];
		r[0] = (byte) (b.length >> 8);
		r[1] = (byte) b.length;
		System.arraycopy(b, 0, r, 2, b.length);
		return r;
	}

	/**
	 * One whole frame, length included.
	 */
	public static byte[] packet2Bytes(Packet packet) {
		byte[] body = packet.getTrimBody();
		Packet head = new Packet();
		head.enter(HEAD + body.length);
		head.enter(packet.getVersion());
		head.enter(packet.getOption());
		head.enter(packet.getType());
		head.enter(packet.getId());
		head.enter(packet.getCallbackID());
		head.enter(body);
		return head.getTrimBody();
	}

	/**
	 * Reads one whole frame; blocks until it has arrived.
	 */
	public static Packet readPacket(DataInputStream in) throws IOException {
		int len = in.readInt();
		if (len < HEAD) {
			throw new IOException("bad frame length " + len);
		}
		Packet packet = new Packet();
		packet.setVersion(in.readByte());
		packet.setOption(in.readByte());
		packet.setType(in.readInt());
		packet.setId(in.readInt());
		packet.setCallbackID(in.readByte());
		byte[] body = new byte[len - HEAD];
		in.readFully(body);
		packet.setBody(body);
		return packet;
	}
}

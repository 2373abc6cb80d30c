/*
 * Checks the framing of the game connection: the exact bytes packet2Bytes writes, and readPacket
 * rebuilding the same packets even when each read returns a single byte. Frames written back to
 * back must be read one at a time, with none of the next frame's bytes taken. A frame that is cut
 * short, or whose length field is too small, must fail with an IOException.
 */
package com.evrabex.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

import org.junit.Test;

/**
 * Frames of the game connection: packet2Bytes and readPacket must agree byte for byte, however the
 * bytes arrive.
 */
public class EncoderTest {

	/**
	 * Every test packet carries callback id 4 and a body of the string s followed by the int -3.
	 * The round-trip test reads both back in that order.
	 */
	private static Packet packet(int type, int opt, int id, String s) {
		Packet p = new Packet(type);
		p.setOption((byte) opt);
		p.setId(id);
		p.setCallbackID((byte) 4);
		p.enter(s);
		p.enter(-3);
		return p;
	}

	/**
	 * Hands out one byte per read, as a slow link does.
	 */
	private static DataInputStream trickle(byte[] b) {
		// read(buf, off, len) hands out at most one byte per call, so readPacket only passes if it
		// keeps reading until a field is complete.
		final ByteArrayInputStream in = new ByteArrayInputStream(b);
		return new DataInputStream(new InputStream() {
			public int read() {
				return in.read();
			}

			public int read(byte[] buf, int off, int len) {
				return len == 0 ? 0 : in.read(buf, off, 1);
			}
		});
	}

	@Test
	public void frameLayout() {
		// Frame layout: a four-byte length, then the byte 1, the option, a four-byte type, a
		// four-byte id and the callback id. The body follows: the string as a short count plus
		// UTF-8 bytes, then -3 as four bytes.
		byte[] f = Encoder.packet2Bytes(packet(0x0B05, -2, 0x01020304, "ab"));
		// len counts the 11 header bytes after it and the 8 body bytes
		assertArrayEquals(new byte[] { 0, 0, 0, 19, 1, -2, 0, 0, 0x0B, 0x05, 1, 2, 3, 4, 4, 0, 2, 'a', 'b', -1, -1,
				-1, -3 }, f);
		// The euro sign is three UTF-8 bytes, so its count prefix is 0, 3. A null string still
		// gets a zero count.
		assertArrayEquals(new byte[] { 0, 3, (byte) 0xE2, (byte) 0x82, (byte) 0xAC }, Encoder.getBytes("\u20ac"));
		assertArrayEquals(new byte[] { 0, 0 }, Encoder.getBytes(null));
	}

	@Test
	public void framesSplitAcrossReadsRoundTrip() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(Encoder.packet2Bytes(packet(0x0014, 1, 77, "\u4e2d\u6587")));
		out.write(Encoder.packet2Bytes(new Packet(0x1B)));
		out.write(Encoder.packet2Bytes(packet(0x2106, -1, -5, "")));
		DataInputStream in = trickle(out.toByteArray());

		Packet p = Encoder.readPacket(in);
		assertEquals(0x0014, p.getType());
		assertEquals(1, p.getOption());
		assertEquals(77, p.getId());
		assertEquals(4, p.getCallbackID());
		assertEquals(1, p.getVersion());
		assertEquals("\u4e2d\u6587", p.decodeString());
		assertEquals(-3, p.decodeInt());
		// The body was read exactly to its end, so one more byte throws.
		assertThrows(IndexOutOfBoundsException.class, p::decodeByte);

		// an empty body does not swallow the next frame
		p = Encoder.readPacket(in);
		assertEquals(0x1B, p.getType());
		assertEquals(0, p.getTrimBody().length);

		p = Encoder.readPacket(in);
		assertEquals(0x2106, p.getType());
		assertEquals(-1, p.getOption());
		assertEquals(-5, p.getId());
		assertEquals("", p.decodeString());
		assertEquals(-3, p.decodeInt());
		// -1 here means the three frames used up the stream, with no byte read ahead.
		assertEquals(-1, in.read());
	}

	@Test
	public void badFramesFail() {
		byte[] f = Encoder.packet2Bytes(packet(1, 0, 0, "abc"));
		byte[] cut = new byte[f.length - 1];
		System.arraycopy(f, 0, cut, 0, cut.length);
		// Dropping the last body byte leaves the frame one byte short of its length, which must
		// end in EOFException.
		assertThrows(EOFException.class, () -> Encoder.readPacket(trickle(cut)));
		// A length of 10 is less than the 11 header bytes after it, and it must be refused with an
		// IOException.
		assertThrows(IOException.class, () -> Encoder.readPacket(trickle(new byte[] { 0, 0, 0, 10, 1, 0, 0, 0, 0, 0,
				0, 0, 0, 0, 0 })));
	}
}

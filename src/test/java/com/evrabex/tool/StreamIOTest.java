package com.evrabex.tool;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/**
 * The body fields of the wire format (COMMON.md), as both the client and the stand-ins use them.
 */
public class StreamIOTest {

	@Test
	public void everyFieldKindRoundTrips() {
		char[] big = new char[40000];
		Arrays.fill(big, 'x');
		String longStr = new String(big);
		StreamIO w = new StreamIO();
		w.enter(true);
		w.enter(false);
		w.enter((byte) -5);
		w.enter((short) -2);
		w.enter((short) 0xABCD);
		w.enter(Integer.MIN_VALUE);
		w.enter(-1);
		w.enter("h\u00e9llo \u4e2d\u6587");
		w.enter("");
		w.enter((String) null);
		w.enter(longStr);
		w.enter(new byte[] { 1, -2, 3 });
		w.enter(7);
		w.enter(-8);
		w.enter("a");
		w.enter("\u00df");
		w.enter(new byte[] { 9, 10 });

		StreamIO r = new StreamIO();
		r.setBody(w.getTrimBody());
		assertTrue(r.decodeBoolean());
		assertFalse(r.decodeBoolean());
		assertEquals(-5, r.decodeByte());
		assertEquals(-2, r.decodeShort());
		assertEquals((short) 0xABCD, r.decodeShort());
		assertEquals(Integer.MIN_VALUE, r.decodeInt());
		assertEquals(-1, r.decodeInt());
		assertEquals("h\u00e9llo \u4e2d\u6587", r.decodeString());
		assertEquals("", r.decodeString());
		assertEquals("", r.decodeString());
		// the byte count is unsigned: 40000 does not turn negative
		assertEquals(longStr, r.decodeString());
		assertArrayEquals(new byte[] { 1, -2, 3 }, r.decodeBytes(3));
		assertArrayEquals(new int[] { 7, -8 }, r.decodeInts(2));
		assertArrayEquals(new String[] { "a", "\u00df" }, r.decodeStrings(2));
		assertArrayEquals(new byte[] { 9, 10 }, r.decodeBytes(2));
		// every byte consumed, and a read past the end is a RuntimeException the callers catch
		assertThrows(IndexOutOfBoundsException.class, r::decodeByte);
	}

	@Test
	public void bytesAreBigEndianWithUtf8ByteCount() {
		StreamIO w = new StreamIO();
		w.enter(0x01020304);
		w.enter((short) 0x0506);
		w.enter("\u00e9\u4e2d");
		w.enter(true);
		assertArrayEquals(new byte[] { 1, 2, 3, 4, 5, 6, 0, 5, (byte) 0xC3, (byte) 0xA9, (byte) 0xE4, (byte) 0xB8,
				(byte) 0xAD, 1 }, w.getTrimBody());
	}

	@Test
	public void setBodyRestartsAtTheFront() {
		StreamIO io = new StreamIO();
		io.enter(1);
		io.enter(2);
		io.setBody(io.getTrimBody());
		assertEquals(1, io.decodeInt());
		// a new body is read from its start, not from where the old one stopped
		io.setBody(new byte[] { 0, 0, 0, 9, 0, 0, 0, 10 });
		assertEquals(9, io.decodeInt());
		io.setBody(new byte[] { 0, 0, 0, 9, 0, 0, 0, 10 });
		assertEquals(9, io.decodeInt());
		// writing into a pre-sized body overwrites from the front and keeps its length
		io.setBody(new byte[6]);
		io.enter((short) 3);
		assertArrayEquals(new byte[] { 0, 3, 0, 0, 0, 0 }, io.getTrimBody());
		// a string whose byte count runs past the body is refused, not read short
		io.setBody(new byte[] { 0, 5, 'a', 'b' });
		assertThrows(IndexOutOfBoundsException.class, io::decodeString);
	}
}

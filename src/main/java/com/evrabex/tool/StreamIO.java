package com.evrabex.tool;

import java.nio.charset.StandardCharsets;

/**
 * Sequential big-endian encoder and decoder over one growable byte buffer, shared by network
 * packets and local save blobs. Reads and writes advance the same position. A read past the end
 * throws IndexOutOfBoundsException (a RuntimeException, which the callers catch).
 */
public class StreamIO {

	private byte[] body;
	/**
	 * Next byte to read or write.
	 */
	private int pos;
	/**
	 * Count of valid bytes: what setBody gave, grown by every write past it.
	 */
	private int size;

	public StreamIO() {
		body = new byte[32];
	}

	/**
	 * Replaces the buffer and moves the position back to its start, for reading it or for writing
	 * into a pre-sized body.
	 */
	public void setBody(byte[] data) {
		body = data != null ? data : new byte[0];
		pos = 0;
		size = body.length;
	}

	/**
	 * A copy of the valid bytes, without the unused room of the buffer.
	 */
	public byte[] getTrimBody() {
		byte[] b = new byte[size];
		System.arraycopy(body, 0, b, 0, size);
		return b;
	}

	private void ensure(int n) {
		if (pos + n > body.length) {
			byte[] b = new byte[Math.max(body.length * 2, pos + n)];
			System.arraycopy(body, 0, b, 0, size);
			body = b;
		}
	}

	private void written(int n) {
		pos += n;
		if (pos > size) {
			size = pos;
		}
	}

	private void check(int n) {
		if (n < 0 || pos + n > size) {
			throw new IndexOutOfBoundsException("StreamIO: read " + n + " at " + pos + " of " + size);
		}
	}

	public void enter(boolean b) {
		enter((byte) (b ? 1 : 0));
	}

	public void enter(byte b) {
		ensure(1);
		body[pos] = b;
		written(1);
	}

	public void enter(short s) {
		ensure(2);
		body[pos] = (byte) (s >> 8);
		body[pos + 1] = (byte) s;
		written(2);
	}

	public void enter(int i) {
		ensure(4);
		body[pos] = (byte) (i >> 24);
		body[pos + 1] = (byte) (i >> 16);
		body[pos + 2] = (byte) (i >> 8);
		body[pos + 3] = (byte) i;
		written(4);
	}

	/**
	 * Unsigned short byte count, then the UTF-8 bytes; null is written as "".
	 */
	public void enter(String s) {
		byte[] b = s != null ? s.getBytes(StandardCharsets.UTF_8) : new byte[0];
		enter((short) b.length);
		enter(b);
	}

	/**
	 * Raw bytes, no length.
	 */
	public void enter(byte[] b) {
		ensure(b.length);
		System.arraycopy(b, 0, body, pos, b.length);
		written(b.length);
	}

	public boolean decodeBoolean() {
		return decodeByte() != 0;
	}

	public byte decodeByte() {
		check(1);
		return body[pos++];
	}

	public short decodeShort() {
		check(2);
		short s = (short) ((body[pos] & 0xFF) << 8 | body[pos + 1] & 0xFF);
		pos += 2;
		return s;
	}

	public int decodeInt() {
		check(4);
		int i = (body[pos] & 0xFF) << 24 | (body[pos + 1] & 0xFF) << 16 | (body[pos + 2] & 0xFF) << 8 | body[pos + 3] & 0xFF;
		pos += 4;
		return i;
	}

	public String decodeString() {
		int len = decodeShort() & 0xFFFF;
		check(len);
		String s = new String(body, pos, len, StandardCharsets.UTF_8);
		pos += len;
		return s;
	}

	public byte[] decodeBytes(int n) {
		check(n);
		byte[] b = new byte[n];
		System.arraycopy(body, pos, b, 0, n);
		pos += n;
		return b;
	}

	public int[] decodeInts(int n) {
		int[] a = new int[n];
		for (int i = 0; i < n; i++) {
			a[i] = decodeInt();
		}
		return a;
	}

	public String[] decodeStrings(int n) {
		String[] a = new String[n];
		for (int i = 0; i < n; i++) {
			a[i] = decodeString();
		}
		return a;
	}
}

/*
 * Checks how LoginHandler.parse fills its public fields from the login replies. Each reply is
 * built field by field, framed with Encoder, read back with readPacket and then parsed. After
 * every parse the body must be used up exactly. The cases are tips, version checks, a login error
 * and a good login, and the server list. Each test uses a new handler, because JUnit makes a new
 * instance of the class for each test method. Some cases first reset a flag such as loginEnable or
 * versionCheckEnable, so that the assertions show it is the second reply that sets it again.
 */
package com.evrabex.net.handler;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.evrabex.common.EventResult;
import com.evrabex.data.welcome.ServerListVo;
import com.evrabex.data.welcome.ServerVo;
import com.evrabex.net.Encoder;
import com.evrabex.net.Packet;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import standin.BridgeRunner;

/**
 * The login replies the welcome screens read (login-protocol.md), sent through a real frame and
 * parsed exactly to the end of their body.
 */
@RunWith(BridgeRunner.class)
@Config(sdk = 35, qualifiers = "w800dp-h480dp-land-mdpi")
public class LoginHandlerTest {

	/**
	 * A new handler for each test, so flags and lists left over from one test never reach another.
	 */
	private final LoginHandler h = new LoginHandler(0);

	/**
	 * A reply of sub-type sub: the fields are entered by their Java type (Byte, Short, Integer,
	 * String, Boolean), framed, read back and parsed; parse must read the whole body.
	 */
	private void reply(int sub, int opt, Object... fields) throws IOException {
		// The sub-type becomes the packet type, and opt its option byte. The handler picks how to
		// read the body by these two values.
		Packet p = new Packet(sub);
		p.setOption((byte) opt);
		for (Object o : fields) {
			if (o instanceof Byte) {
				p.enter((Byte) o);
			} else if (o instanceof Short) {
				p.enter((Short) o);
			} else if (o instanceof Integer) {
				p.enter((Integer) o);
			} else if (o instanceof Boolean) {
				p.enter((Boolean) o);
			} else {
				p.enter((String) o);
			}
		}
		// The reply passes through a real frame, so parse sees the header fields as readPacket
		// sets them.
		Packet in = Encoder.readPacket(new DataInputStream(new ByteArrayInputStream(Encoder.packet2Bytes(p))));
		h.parse(in);
		// If parse read fewer bytes than the body holds, this read would succeed and the test
		// would fail.
		assertThrows("body not read to its end", IndexOutOfBoundsException.class, in::decodeByte);
	}

	private static Byte b(int v) {
		return (byte) v;
	}

	private static Short s(int v) {
		return (short) v;
	}

	@Test
	public void tips() throws IOException {
		// Count 3, then three tips, then one more string. The last string has to be read for the
		// body check to pass, yet linkServiceMessage stays null.
		reply(20, 0, b(3), "tip one", "\u63d0\u793a", "", "");
		assertEquals(2, h.tipsEnable);
		assertArrayEquals(new String[] { "tip one", "\u63d0\u793a", "" }, h.tips);
		assertNull(h.linkServiceMessage);
		// With a count of 0 there are no tips, and the single string that follows becomes
		// linkServiceMessage.
		reply(20, 0, b(0), "Server opens at 10:00");
		assertEquals(0, h.tips.length);
		assertEquals("Server opens at 10:00", h.linkServiceMessage);
	}

	@Test
	public void version() throws IOException {
		// Option 1 is kept as versionCheckOption. The body is the update link, then the main and
		// sub version bytes.
		reply(22, 1, "http://127.0.0.1/new.apk", b(2), b(7));
		assertTrue(h.versionCheckEnable);
		assertEquals(1, h.versionCheckOption);
		assertEquals("http://127.0.0.1/new.apk", h.versionUpdateLink);
		assertEquals(2, h.versionMain);
		assertEquals(7, h.versionSub);
		// Clearing the flag first shows that the second reply sets it again.
		h.versionCheckEnable = false;
		reply(22, 2, "", b(2), b(8));
		assertTrue(h.versionCheckEnable);
		assertEquals(2, h.versionCheckOption);
	}

	@Test
	public void loginOkAndError() throws IOException {
		final ArrayList<EventResult> events = new ArrayList<EventResult>();
		// The handler passes itself as the attachment. Each reply that reaches the callback adds
		// one event.
		h.callback = (e, attach) -> {
			assertSame(h, attach);
			events.add(e);
		};
		// Option 1 is an error reply: its only field is the message, stored in loginError.
		reply(2, 1, "Wrong password");
		assertTrue(h.loginEnable);
		assertEquals(1, h.loginOption);
		assertEquals("Wrong password", h.loginError);
		assertEquals(1, events.size());

		h.loginEnable = false;
		// Option 0 is a good login: an int user id, a token string, then a short server id. The
		// short s(-1) comes back as -1.
		reply(2, 0, 123456789, "t\u00f6ken", s(-1));
		assertTrue(h.loginEnable);
		assertEquals(0, h.loginOption);
		assertEquals(123456789, h.userId);
		assertEquals("t\u00f6ken", h.loginToken);
		assertEquals(-1, h.lastServerId);
		// the error of an earlier try is not shown after a good login
		assertEquals("", h.loginError);
		assertEquals(2, events.size());
		assertEquals(0, events.get(1).event);
		assertEquals(3, events.get(1).value);
	}

	@Test
	public void serverList() throws IOException {
		// One byte for the zone count, then for each zone a short id, a name and a short server
		// count. Each server has a short id, a name, an int address, an int port, state and label
		// bytes, and a short. The second zone has no servers.
		reply(4, 0, b(2),
				s(1), "Zone \u4e00", s(2),
				s(11), "North", 0x7F000001, 9010, b(ServerVo.STATE_MID), b(ServerVo.LABLE_NEW), s(1),
				s(12), "\u5357", 0xC0A80001, 9011, b(ServerVo.STATE_CLOSE), b(ServerVo.LABLE_COMMON), s(1),
				s(2), "Empty", s(0));
		assertTrue(h.serverListEnable);
		assertEquals(2, h.serverListVos.size());
		ServerListVo z = h.serverListVos.get(0);
		assertEquals(1, z.zoneId);
		assertEquals("Zone \u4e00", z.zoneName);
		assertEquals(2, z.serverVos.size());
		ServerVo v = z.serverVos.get(0);
		assertEquals(11, v.serverID);
		assertEquals("North", v.name);
		assertEquals("127.0.0.1", v.getHost());
		assertEquals(9010, v.port);
		assertEquals(ServerVo.STATE_MID, v.state);
		assertEquals(ServerVo.LABLE_NEW, v.lable);
		assertEquals("192.168.0.1", z.serverVos.get(1).getHost());
		assertEquals(ServerVo.STATE_CLOSE, z.serverVos.get(1).state);
		assertEquals(0, h.serverListVos.get(1).serverVos.size());

		// a second list replaces the first
		reply(4, 0, b(1), s(3), "Only", s(0));
		assertEquals(1, h.serverListVos.size());
		assertEquals("Only", h.serverListVos.get(0).zoneName);
		// A server-list reply does not touch loginEnable.
		assertFalse(h.loginEnable);
	}
}

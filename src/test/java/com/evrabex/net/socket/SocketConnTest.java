/*
 * Runs the game connection against a ServerSocket on the loopback address that the test itself
 * plays. The connection and the login handler come from ConnPool, so they persist across tests,
 * and setUp and tearDown reset the login flag, the callback and the hero id. Replies that arrive
 * on the socket only take effect when the test calls ConnPool.parsePacket, as the game loop would.
 * A connection that is refused or dropped sets the network time-out. It then stays set until
 * setNetTimeout(false) clears it or a new openDirect starts.
 */
package com.evrabex.net.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.evrabex.net.ConnPool;
import com.evrabex.net.Encoder;
import com.evrabex.net.Packet;
import com.evrabex.net.handler.LoginHandler;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import standin.BridgeRunner;

/**
 * The game connection against a loopback server in the test: replies wait for the game loop, and
 * a failed or dropped link latches the network time-out.
 */
@RunWith(BridgeRunner.class)
@Config(sdk = 35, qualifiers = "w800dp-h480dp-land-mdpi")
public class SocketConnTest {

	private ServerSocket server;
	/**
	 * Both come from ConnPool, so state from an earlier test carries over unless it is reset.
	 */
	private final SocketConn conn = ConnPool.getGameConn();
	private final LoginHandler login = ConnPool.getLoginHandler();

	@Before
	public void setUp() throws IOException {
		// Port 0 gives a free port. The backlog of 1 is enough for the single connection each test
		// makes.
		server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		// accept gives up after 5 s instead of hanging the build when no connection comes.
		server.setSoTimeout(5000);
		login.loginEnable = false;
		login.callback = null;
	}

	@After
	public void tearDown() throws IOException {
		ConnPool.close();
		// The hero id set by one test would otherwise stamp the requests of later tests.
		WriteThread.setHeroID(0);
		login.loginEnable = false;
		login.callback = null;
		server.close();
	}

	/**
	 * Runs the game loop's network step until the condition holds (at most 5 s).
	 */
	private void loopUntil(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			// parsePacket is what delivers queued replies, so a condition that waits on a reply
			// only changes inside this loop.
			ConnPool.parsePacket();
			Thread.sleep(10);
		}
		assertTrue(done.getAsBoolean());
	}

	private static void send(Socket s, int type, int opt, Object... fields) throws IOException {
		Packet p = new Packet(type);
		p.setOption((byte) opt);
		for (Object o : fields) {
			if (o instanceof Integer) {
				p.enter((Integer) o);
			} else if (o instanceof Short) {
				p.enter((Short) o);
			} else {
				p.enter((String) o);
			}
		}
		OutputStream out = s.getOutputStream();
		out.write(Encoder.packet2Bytes(p));
		out.flush();
	}

	@Test
	public void replyIsDeliveredOnlyByParsePacketOnTheCallingThread() throws Exception {
		final Thread[] parsedOn = new Thread[1];
		login.callback = (e, attach) -> parsedOn[0] = Thread.currentThread();
		WriteThread.setHeroID(77);
		// With hero id 77 set, the request header below must carry id 77.
		conn.openDirect("127.0.0.1:" + server.getLocalPort(), false);
		// The login request is type 1, with account, password and two ints, in the order reqLogin
		// was given them.
		login.reqLogin("acc", "pw", 11, 1);
		try (Socket s = server.accept()) {
			DataInputStream in = new DataInputStream(s.getInputStream());
			Packet req = Encoder.readPacket(in);
			assertEquals(1, req.getType());
			assertEquals(77, req.getId());
			assertEquals("acc", req.decodeString());
			assertEquals("pw", req.decodeString());
			assertEquals(11, req.decodeInt());
			assertEquals(1, req.decodeInt());

			send(s, 2, 0, 5001, "tok", (short) 3);
			// After 300 ms the reply has surely reached the client. loginEnable still being false
			// shows the reader thread did not apply it.
			Thread.sleep(300);
			assertFalse("delivered before the game loop asked", login.loginEnable);
			loopUntil(() -> login.loginEnable);
			// The callback ran on the thread that called parsePacket, not on a network thread.
			assertSame(Thread.currentThread(), parsedOn[0]);
			assertEquals(5001, login.userId);
			assertEquals("tok", login.loginToken);
			assertTrue(conn.isOK());
			assertFalse(conn.isNetTimeout());
		}
	}

	@Test
	public void connectFailureLatchesTimeout() throws Exception {
		int port = server.getLocalPort();
		// Closing the server first makes the connect fail, which must end in a time-out.
		server.close();
		conn.openDirect("127.0.0.1:" + port, false);
		loopUntil(conn::isNetTimeout);
		assertFalse(conn.isOK());
		ConnPool.parsePacket();
		// Another parsePacket does not clear the time-out; only setNetTimeout(false) does.
		assertTrue("the time-out stays until the game clears it", ConnPool.isNetTimeout());
		ConnPool.setNetTimeout(false);
		ConnPool.parsePacket();
		assertFalse(ConnPool.isNetTimeout());
	}

	@Test
	public void peerDropLatchesTimeoutAfterEarlierRepliesAreDelivered() throws Exception {
		conn.openDirect("127.0.0.1:" + server.getLocalPort(), false);
		try (Socket s = server.accept()) {
			// Wait until the link is open before checking that an idle link is not timed out.
			loopUntil(conn::isOK);
			ConnPool.parsePacket();
			assertFalse("an idle open link never times out", conn.isNetTimeout());
			// The reply goes out just before the socket closes at the end of this block. The reply
			// must still be delivered before the drop is reported.
			send(s, 2, 1, "bye");
		}
		loopUntil(conn::isNetTimeout);
		assertTrue(login.loginEnable);
		assertEquals("bye", login.loginError);
		assertFalse(conn.isOK());
		ConnPool.parsePacket();
		assertTrue(conn.isNetTimeout());
		// a new connection starts without the old time-out
		conn.openDirect("127.0.0.1:" + server.getLocalPort(), false);
		assertFalse(conn.isNetTimeout());
	}
}

package com.evrabex.net.socket;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.net.ConnPool;
import com.evrabex.net.Packet;
import com.evrabex.resource.Strings;

import java.util.LinkedList;

/**
 * The game TCP connection (login server and game server alike). openDirect starts a WriteThread
 * link that connects in the background; the frames it reads wait in a queue until parsePacket
 * delivers them on the game-loop thread. checkTimeout, also on the game loop, latches netTimeout
 * when a connect fails, an open link drops, or a request has had no answer of any kind for
 * TIMEOUT. A closed or idle connection never times out.
 */
public class SocketConn {

	/**
	 * 1 after the server's "login again" push: the timeout text then says so. Reset by openDirect.
	 */
	public static byte timeOption;

	private static final long TIMEOUT = 30000;
	/**
	 * A request unanswered this long sends a heartbeat, so that requests with no reply of their own
	 * still get an answer.
	 */
	private static final long HEARTBEAT = 10000;

	/**
	 * The current link; null while closed.
	 */
	private WriteThread link;
	private final LinkedList<Packet> received = new LinkedList<Packet>();
	private boolean lost;
	private boolean netTimeout;
	/**
	 * When the oldest request still without any answer was made; 0 when nothing is awaited.
	 */
	private long waitSince;
	private long heartbeatAt;

	public static String getTimeDesc() {
		return Strings.getString(timeOption == 1 ? R.string.net_timeout2 : R.string.net_timeout1);
	}

	/**
	 * Replaces any open connection with one to "ip:port". Requests made before the connect
	 * finishes are sent once it does.
	 */
	public synchronized void openDirect(String hostPort, boolean flag) {
		close();
		timeOption = 0;
		netTimeout = false;
		lost = false;
		Debug.i("SocketConn.openDirect " + hostPort);
		link = new WriteThread(this, hostPort);
		link.start();
	}

	/**
	 * Packets already queued are still written; packets not yet delivered are dropped.
	 */
	public synchronized void close() {
		if (link != null) {
			link.close();
			link = null;
		}
		received.clear();
		waitSince = 0;
		heartbeatAt = 0;
	}

	public synchronized void handleClientRequest(Packet packet) {
		if (link == null) {
			Debug.w("SocketConn: no connection, dropped type " + packet.getType());
			return;
		}
		link.add(packet);
		if (waitSince == 0) {
			waitSince = System.currentTimeMillis();
		}
	}

	/**
	 * Reader thread: one frame of the given link.
	 */
	synchronized void received(WriteThread from, Packet packet) {
		if (from == link) {
			received.add(packet);
			waitSince = 0;
			heartbeatAt = 0;
		}
	}

	/**
	 * Either thread of the given link: connect failed or the link broke.
	 */
	synchronized void lost(WriteThread from, Exception e) {
		if (from == link) {
			Debug.w("SocketConn lost: " + e);
			lost = true;
		}
	}

	private synchronized Packet next() {
		return received.isEmpty() ? null : received.removeFirst();
	}

	/**
	 * Game loop: hands every packet received so far to its handler.
	 */
	public void parsePacket() {
		Packet packet;
		while ((packet = next()) != null) {
			try {
				ConnPool.parsePacket(packet);
			} catch (RuntimeException e) {
				Debug.e("SocketConn.parsePacket type " + packet.getType());
				e.printStackTrace();
			}
		}
	}

	/**
	 * Game loop, after parsePacket.
	 */
	public void checkTimeout() {
		boolean heartbeat = false;
		synchronized (this) {
			if (link == null) {
				return;
			}
			// frames that came before the drop are delivered first
			if (lost && received.isEmpty()) {
				close();
				netTimeout = true;
				return;
			}
			if (!lost && waitSince != 0) {
				long now = System.currentTimeMillis();
				if (now - waitSince > TIMEOUT) {
					Debug.w("SocketConn: no answer for " + (now - waitSince) + " ms");
					waitSince = 0;
					heartbeatAt = 0;
					netTimeout = true;
				} else if (heartbeatAt == 0 && now - waitSince > HEARTBEAT) {
					heartbeatAt = now;
					heartbeat = true;
				}
			}
		}
		if (heartbeat) {
			ConnPool.getLoginHandler().reqHeartbeat();
		}
	}

	public synchronized boolean isNetTimeout() {
		return netTimeout;
	}

	public synchronized void setNetTimeout(boolean netTimeout) {
		this.netTimeout = netTimeout;
	}

	/**
	 * True while a link is connected and has not broken.
	 */
	public synchronized boolean isOK() {
		return link != null && link.isConnected() && !lost;
	}
}

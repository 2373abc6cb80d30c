package com.evrabex.net.socket;

import com.evrabex.adapter.Debug;
import com.evrabex.net.Encoder;
import com.evrabex.net.Packet;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.LinkedList;

/**
 * One link of the game connection: connects to "host:port", starts the reader thread that hands
 * every frame to SocketConn, then writes the queued packets in order. Packets queued before the
 * connect finishes wait for it. close() lets the queued packets go out and then shuts the socket.
 * Also holds the hero id stamped into every outgoing packet.
 */
public class WriteThread extends Thread {

	private static final int CONNECT_TIMEOUT = 15000;

	private static int heroID;

	private final SocketConn conn;
	private final String hostPort;
	private final LinkedList<Packet> queue = new LinkedList<Packet>();
	private Socket socket;
	private boolean closed;
	private volatile boolean connected;

	public static int getHeroID() {
		return heroID;
	}

	public static void setHeroID(int id) {
		heroID = id;
	}

	public WriteThread(SocketConn conn, String hostPort) {
		super("WriteThread " + hostPort);
		this.conn = conn;
		this.hostPort = hostPort;
		setDaemon(true);
	}

	public synchronized void add(Packet packet) {
		if (!closed) {
			queue.add(packet);
			notify();
		}
	}

	public synchronized void close() {
		closed = true;
		notify();
	}

	public boolean isConnected() {
		return connected;
	}

	/**
	 * The next packet to write; null once closed and drained.
	 */
	private synchronized Packet take() throws InterruptedException {
		while (queue.isEmpty() && !closed) {
			wait();
		}
		return queue.isEmpty() ? null : queue.removeFirst();
	}

	@Override
	public void run() {
		try {
			int s = hostPort.lastIndexOf(':');
			String host = hostPort.substring(0, s);
			int port = Integer.parseInt(hostPort.substring(s + 1).trim());
			socket = new Socket();
			socket.setTcpNoDelay(true);
			socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
			connected = true;
			Debug.i("WriteThread connected " + hostPort);
			final DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
			Thread reader = new Thread("ReadThread " + hostPort) {
				public void run() {
					try {
						while (true) {
							conn.received(WriteThread.this, Encoder.readPacket(in));
						}
					} catch (IOException e) {
						conn.lost(WriteThread.this, e);
					}
				}
			};
			reader.setDaemon(true);
			reader.start();
			OutputStream out = new BufferedOutputStream(socket.getOutputStream());
			Packet p;
			while ((p = take()) != null) {
				out.write(Encoder.packet2Bytes(p));
				if (queueEmpty()) {
					out.flush();
				}
			}
			out.flush();
		} catch (Exception e) {
			// connect refused, bad address or write failure
			conn.lost(this, e);
		} finally {
			connected = false;
			if (socket != null) {
				try {
					socket.close();
				} catch (IOException e) {
				}
			}
		}
	}

	private synchronized boolean queueEmpty() {
		return queue.isEmpty();
	}
}

package standin;

import com.evrabex.net.Encoder;
import com.evrabex.net.Packet;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

/**
 * Stands in for the game server's side of one client connection: a reader thread hands each
 * frame to GameServer, and replies and pushes go back through send. It never closes the link on
 * its own (the client reads a server close as a network time-out).
 */
public class Session extends Thread {

	public final GameServer server;
	private final Socket socket;
	private final OutputStream out;
	/**
	 * The account, known from login (1), role list (5), create (17) or retry (23).
	 */
	public World.Account account;
	/**
	 * The hero logged in on this connection (Role 18), or null.
	 */
	public World.Role role;

	Session(GameServer server, Socket socket) throws IOException {
		super("standin session " + socket.getPort());
		this.server = server;
		this.socket = socket;
		out = socket.getOutputStream();
		setDaemon(true);
	}

	@Override
	public void run() {
		try {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			while (true) {
				server.dispatch(this, Encoder.readPacket(in));
			}
		} catch (IOException e) {
			// the client closed the link
		} finally {
			close();
			server.sessions.remove(this);
		}
	}

	public synchronized void send(Packet p) {
		write(Encoder.packet2Bytes(p));
	}

	/**
	 * Raw bytes with no frame (the Imei socket expects one bare byte).
	 */
	public synchronized void write(byte[] b) {
		try {
			out.write(b);
			out.flush();
		} catch (IOException e) {
			close();
		}
	}

	void close() {
		try {
			socket.close();
		} catch (IOException e) {
		}
	}
}

package standin;

import com.evrabex.net.Packet;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for the game's login server and game servers, all on one loopback port: accepts
 * connections, gives each a Session, and hands each request to the Service registered for its
 * protocol. Requests with no service are logged and ignored. Services run one at a time under the
 * world's lock.
 */
public class GameServer implements Runnable {

	public final World world = new World();
	public final int port;
	final List<Session> sessions = new CopyOnWriteArrayList<Session>();
	private final Service[] services = new Service[256];
	private final ServerSocket listener;

	private GameServer(int port) throws IOException {
		this.port = port;
		listener = new ServerSocket();
		listener.setReuseAddress(true);
		listener.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
		register(0, new LoginService());
		register(1, new RoleService());
		register(2, new TaskService());
		register(3, new RoomService());
		register(5, new BattleService());
		register(4, new MailService());
		register(19, new InvitedFriService());
		register(21, new WeddingService());
		register(6, new PveService());
		register(7, new SkillService());
		register(8, new ItemService());
		register(9, new AuctionService());
		register(10, new AttachService());
		register(15, new ResService());
		register(20, new AvatarService());
		register(22, new PetService());
		register(23, new PushService());
		register(24, new RacingService());
		register(25, new WorldBossService());
		register(13, new PayService());
		register(16, new FameHallService());
		register(18, new PodiumService());
		register(32, new ErnieService());
		register(33, new SpringService());
		register(11, new SociatyService());
	}

	public static GameServer start(int port) throws IOException {
		GameServer server = new GameServer(port);
		Thread t = new Thread(server, "standin game server");
		t.setDaemon(true);
		t.start();
		return server;
	}

	/**
	 * Runs the stand-in alone: java standin.GameServer [port].
	 */
	public static void main(String[] args) throws IOException {
		GameServer server = new GameServer(args.length > 0 ? Integer.parseInt(args[0]) : 9010);
		log("listening on 127.0.0.1:" + server.port);
		server.run();
	}

	public void register(int protocol, Service service) {
		services[protocol] = service;
	}

	@Override
	public void run() {
		try {
			while (true) {
				Socket socket = listener.accept();
				Session s = new Session(this, socket);
				sessions.add(s);
				s.start();
			}
		} catch (IOException e) {
			// stopped
		}
	}

	public void stop() {
		try {
			listener.close();
		} catch (IOException e) {
		}
		for (Session s : sessions) {
			s.close();
		}
	}

	void dispatch(Session s, Packet req) {
		Service service = services[req.getType() >> 8 & 0xFF];
		if (service == null) {
			log("no service for type " + (req.getType() >> 8) + "/" + (req.getType() & 0xFF));
			return;
		}
		synchronized (world) {
			try {
				service.handle(s, req);
				if (s.role != null) {
					TaskService.check(s);
				}
			} catch (RuntimeException e) {
				log("type " + (req.getType() >> 8) + "/" + (req.getType() & 0xFF) + " failed: " + e);
			}
		}
	}

	/**
	 * Sends to every session with a hero logged in.
	 */
	public void pushAll(Packet p) {
		for (Session s : sessions) {
			if (s.role != null) {
				s.send(p);
			}
		}
	}

	public Session sessionOf(World.Role role) {
		for (Session s : sessions) {
			if (s.role == role) {
				return s;
			}
		}
		return null;
	}

	/**
	 * A reply or push: type protocol << 8 | sub, with the given header option and id.
	 */
	public static Packet packet(int protocol, int sub, int opt, int id) {
		Packet p = new Packet(protocol << 8 | sub);
		p.setOption((byte) opt);
		p.setId(id);
		return p;
	}

	public static void log(String msg) {
		System.out.println("standin: " + msg);
	}
}

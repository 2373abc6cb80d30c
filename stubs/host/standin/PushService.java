package standin;

import com.evrabex.net.Packet;

/**
 * Stands in for the game server's configuration push (protocol 23, sub 1): the key/value table
 * the client reads CAN_PVE_FLOWER_EGG from. The client sends nothing on this protocol.
 */
public class PushService implements Service {

	static final String[][] CONFIG = { { "CAN_PVE_FLOWER_EGG", "true" } };

	@Override
	public void handle(Session s, Packet req) {
		GameServer.log("push: unknown sub " + (req.getType() & 0xFF));
	}

	static void pushConfig(Session s) {
		Packet p = GameServer.packet(23, 1, 0, 0);
		p.enter(CONFIG.length);
		for (String[] kv : CONFIG) {
			p.enter(kv[0]);
			p.enter(kv[1]);
		}
		s.send(p);
	}
}

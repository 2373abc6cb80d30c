package standin;

import com.evrabex.net.Packet;

/**
 * Stands in for the game server's world-boss protocol (25): the event state the city asks for on
 * entry (7 -> 2; 0, not running).
 */
public class WorldBossService implements Service {

	@Override
	public void handle(Session s, Packet req) {
		if ((req.getType() & 0xFF) == 7) {
			Packet p = GameServer.packet(25, 2, 0, 0);
			p.enter((byte) 0);
			s.send(p);
		} else {
			GameServer.log("world boss: unknown sub " + (req.getType() & 0xFF));
		}
	}
}

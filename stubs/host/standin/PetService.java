package standin;

import com.evrabex.net.Packet;

/**
 * Stands in for the game server's pet protocol (22): the pet skill list the city asks for on
 * entry (48 -> 176: no skills, unload price).
 */
public class PetService implements Service {

	@Override
	public void handle(Session s, Packet req) {
		if ((req.getType() & 0xFF) == 48) {
			Packet p = GameServer.packet(22, 176, 0, 0);
			p.enter(0);
			p.enter(100);
			s.send(p);
		} else {
			GameServer.log("pet: unknown sub " + (req.getType() & 0xFF));
		}
	}
}

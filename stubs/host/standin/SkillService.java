package standin;

import com.evrabex.net.Packet;

/**
 * Stands in for the game server's skill protocol (7): the skill list the city asks for on entry
 * (1 -> 2, option 0). The hero has learnt no skills yet.
 */
public class SkillService implements Service {

	@Override
	public void handle(Session s, Packet req) {
		if ((req.getType() & 0xFF) == 1) {
			Packet p = GameServer.packet(7, 2, 0, 0);
			p.enter((short) 0);
			s.send(p);
		} else {
			GameServer.log("skill: unknown sub " + (req.getType() & 0xFF));
		}
	}
}

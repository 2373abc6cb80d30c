package standin;

import com.evrabex.net.Packet;

/**
 * Stands in for the game server's chat and notice protocol (10): a chat line (1) goes out as 2 to
 * everyone on world and city channels, to the sender and the named player on private ones, and
 * back to the sender otherwise; notices (3 -> 4) come from the world.
 */
public class AttachService implements Service {

	@Override
	public void handle(Session s, Packet req) {
		World.Role r = s.role;
		switch (req.getType() & 0xFF) {
		case 1:
			int channel = req.getOption();
			World.Role to = null;
			if (channel == 5) {
				to = req.decodeByte() == 0 ? s.server.world.byName(req.decodeString()) : s.server.world.roles.get(req.decodeInt());
			} else if (channel == 7) {
				GameServer.log("chat: trumpet lines are not served");
				return;
			}
			Packet p = GameServer.packet(10, 2, channel, r.id);
			p.enter(r.name);
			p.enter(req.decodeString());
			if (channel == 9) {
				p.enter("");
				p.enter("Loopback");
			}
			p.enter((byte) r.level);
			p.enter((byte) 0);
			if (channel == 1 || channel == 2) {
				s.server.pushAll(p);
			} else {
				s.send(p);
				Session other = to != null && to != r ? s.server.sessionOf(to) : null;
				if (other != null) {
					other.send(p);
				}
			}
			break;
		case 3:
			p = GameServer.packet(10, 4, req.getOption(), 0);
			p.enter(s.server.world.notices.size());
			for (String[] n : s.server.world.notices) {
				p.enter(n[0]);
				p.enter(n[1]);
				p.enter(n[2]);
			}
			s.send(p);
			break;
		default:
			GameServer.log("attach: unknown sub " + (req.getType() & 0xFF));
		}
	}
}

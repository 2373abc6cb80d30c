package standin;

import com.evrabex.net.Packet;

/**
 * Stands in for the game server's profile protocol (20): the hero's own profile push (2) and
 * saving age, star sign and signature (3 -> 4).
 */
public class AvatarService implements Service {

	@Override
	public void handle(Session s, Packet req) {
		World.Role r = s.role;
		switch (req.getType() & 0xFF) {
		case 3:
			r.age = req.decodeShort();
			r.constellation = req.decodeByte();
			r.sign = req.decodeString();
			Packet p = GameServer.packet(20, 4, 0, r.id);
			p.enter("Profile saved.");
			p.enter(r.age);
			p.enter(r.constellation);
			p.enter(r.sign);
			s.send(p);
			break;
		default:
			GameServer.log("avatar: unknown sub " + (req.getType() & 0xFF));
		}
	}

	static void pushSelf(Session s) {
		Packet p = GameServer.packet(20, 2, 0, s.role.id);
		s.role.writeAvatar(p);
		s.send(p);
	}
}

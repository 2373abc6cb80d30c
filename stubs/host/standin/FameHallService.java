package standin;

import com.evrabex.net.Packet;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * Stands in for the game server's hall of fame (protocol 16): role rankings (1 -> 19 own rank,
 * then 2) ordered from the roles the world holds, a page of ten from the asked start rank; guild
 * (3 -> 4) and love (22 -> 23) rankings, which are empty while the world holds no guilds or
 * couples.
 */
public class FameHallService implements Service {

	static final int PAGE = 10;

	@Override
	public void handle(Session s, Packet req) {
		World.Role r = s.role;
		Packet p;
		switch (req.getType() & 0xFF) {
		case 1:
			byte sort = req.decodeByte();
			int start = Math.max(1, req.decodeByte());
			ArrayList<World.Role> list = ranked(s.server.world, sort);
			p = GameServer.packet(16, 19, 0, list.indexOf(r) + 1);
			p.enter(value(r, sort));
			s.send(p);
			int n = Math.max(0, Math.min(PAGE, list.size() - start + 1));
			p = GameServer.packet(16, 2, n, list.size());
			for (int i = start - 1; i < start - 1 + n; i++) {
				World.Role o = list.get(i);
				p.enter(o.id);
				p.enter(o.name);
				p.enter(value(o, sort));
				p.enter((byte) (i + 1));
				p.enter(false);
			}
			s.send(p);
			break;
		case 3:
			p = GameServer.packet(16, 19, 0, 0);
			p.enter(0);
			s.send(p);
			s.send(GameServer.packet(16, 4, 0, 0));
			break;
		case 22:
			p = GameServer.packet(16, 23, 0, 0);
			p.enter(0);
			s.send(p);
			break;
		default:
			GameServer.log("fame hall: unknown sub " + (req.getType() & 0xFF));
		}
	}

	/**
	 * The roles, best first, by sort: 1 level, 2 fighting, 4 charm, 5 gold, 6 honour; 3 (pets)
	 * holds nobody, as no role has a pet here.
	 */
	static ArrayList<World.Role> ranked(World w, final byte sort) {
		ArrayList<World.Role> list = new ArrayList<World.Role>();
		if (sort != 3) {
			list.addAll(w.roles.values());
		}
		list.sort(new Comparator<World.Role>() {
			public int compare(World.Role a, World.Role b) {
				int d = value(b, sort) - value(a, sort);
				return d != 0 ? d : a.id - b.id;
			}
		});
		return list;
	}

	static int value(World.Role r, byte sort) {
		switch (sort) {
		case 1:
			return r.level;
		case 4:
			return r.charm;
		case 5:
			return r.gold;
		case 6:
			return r.honor;
		default:
			return r.fighting();
		}
	}
}

package standin;

import com.evrabex.net.Packet;

import java.util.ArrayList;

/**
 * Stands in for the login server and the login part of the game server (protocol 0; sub-types as
 * fixed in LoginHandler): account login, server and role lists, tips, version check, reconnect,
 * the Imei socket, and the tables pushed after role login (34 feature levels, 36 duplicates).
 */
public class LoginService implements Service {

	/**
	 * The duplicate catalogue: {dupId, name, icon}; each has PASSES passes.
	 */
	static final Object[][] DUPS = { { 1, "Green Woods", "fb_1" }, { 2, "Stone Caves", "fb_2" } };
	static final int PASSES = 3;

	@Override
	public void handle(Session s, Packet req) {
		World w = s.server.world;
		int sub = req.getType() & 0xFF;
		Packet p;
		switch (sub) {
		case 1:
			String name = req.decodeString();
			p = GameServer.packet(0, 2, 0, 0);
			if (name.length() == 0) {
				p.setOption((byte) 1);
				p.enter("No account given.");
			} else {
				s.account = w.login(name);
				p.enter(s.account.id);
				p.enter(s.account.token);
				p.enter(s.account.lastServer);
			}
			s.send(p);
			break;
		case 3:
			p = GameServer.packet(0, 4, 0, 0);
			p.enter((byte) 1);
			p.enter((short) 1);
			p.enter("Loopback zone");
			p.enter((short) World.SERVER_NAMES.length);
			for (int i = 0; i < World.SERVER_NAMES.length; i++) {
				p.enter((short) (i + 1));
				p.enter(World.SERVER_NAMES[i]);
				p.enter(0x7F000001);
				p.enter(s.server.port);
				p.enter((byte) (i == 0 ? 2 : 0));
				p.enter((byte) (i == 0 ? 1 : 0));
				p.enter((short) 1);
			}
			s.send(p);
			break;
		case 5:
			s.account = w.account(req.decodeInt());
			String token = req.decodeString();
			p = GameServer.packet(0, 6, 0, 0);
			if (s.account == null || !s.account.token.equals(token)) {
				p.setOption((byte) 2);
				p.enter("Please log in again.");
			} else {
				s.account.lastServer = 1;
				ArrayList<World.Role> roles = w.rolesOf(s.account.id);
				if (roles.isEmpty()) {
					p.setOption((byte) 1);
				} else {
					p.enter((byte) roles.size());
					for (World.Role r : roles) {
						r.writeRoleVo(p);
					}
					p.enter(s.account.lastRole);
				}
			}
			s.send(p);
			break;
		case 7:
			s.send(GameServer.packet(0, 8, 0, req.decodeShort()));
			break;
		case 9:
			name = req.decodeString();
			p = GameServer.packet(0, 16, 0, 0);
			if (name.length() == 0 || w.hasAccount(name)) {
				p.setOption((byte) 1);
				p.enter((byte) 1);
				p.enter((byte) 1);
				p.enter(name.length() == 0 ? "No account given." : "That account exists.");
			} else {
				w.login(name);
			}
			s.send(p);
			break;
		case 17:
			p = GameServer.packet(0, 18, 0, 0);
			p.enter((byte) 1);
			p.enter((byte) 0);
			p.enter("http://test.example/update");
			s.send(p);
			break;
		case 19:
			p = GameServer.packet(0, 20, 0, 0);
			String[] tips = { "Tip: aim high to clear the hills.", "Tip: the wind bends every shot.", "Tip: tasks give gold and experience." };
			p.enter((byte) tips.length);
			for (String t : tips) {
				p.enter(t);
			}
			p.enter(w.notices.get(0)[1]);
			s.send(p);
			break;
		case 21:
			// the client's version is the newest there is, unless the world offers one at updateLink
			p = GameServer.packet(0, 22, w.updateLink == null ? 0 : 1, 0);
			p.enter(w.updateLink == null ? "" : w.updateLink);
			p.enter(req.decodeByte());
			p.enter((byte) (req.decodeByte() + (w.updateLink == null ? 0 : 1)));
			s.send(p);
			break;
		case 23:
			s.account = w.account(req.decodeInt());
			s.role = w.roles.get(req.getId());
			boolean ok = s.account != null && s.account.token.equals(req.decodeString()) && s.role != null
					&& s.role.userId == s.account.id;
			if (!ok) {
				s.role = null;
			}
			s.send(GameServer.packet(0, 24, ok ? 1 : 3, req.getId()));
			break;
		case 25:
			GameServer.log("role " + req.getId() + " rated the game");
			break;
		case 27:
			s.send(GameServer.packet(0, 28, 0, 0));
			break;
		case 33:
			if (s.account != null && s.role != null) {
				s.account.lastRole = s.role.id;
			}
			s.role = null;
			break;
		case 240:
			GameServer.log("imei kind " + req.getOption() + ": " + req.decodeString());
			s.write(new byte[] { 1 });
			break;
		default:
			GameServer.log("login: unknown sub " + sub);
		}
	}

	/**
	 * Pushes after role login: feature levels (34) and the duplicate catalogue (36).
	 */
	static void pushTables(Session s) {
		Packet p = GameServer.packet(0, 34, 34, 0);
		for (int id = 1; id <= 34; id++) {
			p.enter((byte) id);
			p.enter((short) 1);
		}
		s.send(p);
		p = GameServer.packet(0, 36, DUPS.length, DUPS.length * PASSES);
		for (int d = 0; d < DUPS.length; d++) {
			p.enter((byte) PASSES);
			p.enter((byte) (int) (Integer) DUPS[d][0]);
			p.enter((byte) d);
			p.enter((String) DUPS[d][1]);
			p.enter((String) DUPS[d][2]);
			p.enter(false);
			for (int i = 0; i < PASSES; i++) {
				p.enter(d * PASSES + i);
				p.enter((byte) d);
				p.enter((byte) i);
				p.enter(i == PASSES - 1);
			}
		}
		s.send(p);
	}
}

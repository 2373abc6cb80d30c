package standin;

import com.evrabex.net.Packet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the game server's wedding protocol (21): rings (1 -> 2), proposing with a ring
 * bought with tickets (3 -> 4, the other role gets 5), the proposal (6 -> 7), accepting (8 -> 9 to
 * both) or refusing and cancelling (16 -> 0x11, the proposer gets 0x20 and the tickets back), the
 * wedding list and its red packets (18 -> 0x13, 20 -> 0x15: the couple shares the tickets), divorce
 * for tickets (22 -> 0x17, 24 -> 0x19 to both), and the couple's love pages (34-38 -> 0x22-0x26).
 */
public class WeddingService implements Service {

	/**
	 * Rings: {level, price in tickets, name} (the client checks tickets).
	 */
	static final Object[][] RINGS = { { 1, 10, "Silver Ring" }, { 2, 50, "Gold Ring" }, { 3, 200, "Diamond Ring" } };
	/** In tickets, as DivorceControl checks. */
	static final int DIVORCE_COST = 100;
	static final int PACKET_PRICE = 5;

	static class Proposal {
		World.Role from;
		World.Role to;
		int ring;
		String text;
		long time;
	}

	static class Wedding {
		int id;
		World.Role a;
		World.Role b;
		int ring;
		int packets = 20;
		long time;
	}

	private final Map<World.Role, Proposal> proposals = new HashMap<World.Role, Proposal>();
	private final ArrayList<Wedding> weddings = new ArrayList<Wedding>();
	private final Map<World.Role, ArrayList<String>> diary = new HashMap<World.Role, ArrayList<String>>();
	private int nextId = 1;

	@Override
	public void handle(Session s, Packet req) {
		World w = s.server.world;
		World.Role r = s.role;
		Packet p;
		Proposal pr;
		switch (req.getType() & 0xFF) {
		case 1:
			p = GameServer.packet(21, 2, 0, 0);
			p.enter((byte) RINGS.length);
			for (int i = 0; i < RINGS.length; i++) {
				p.enter((byte) (i + 1));
				p.enter((Integer) RINGS[i][1]);
				ring(i + 1).write(p);
			}
			s.send(p);
			break;
		case 3:
			World.Role to = w.roles.get(req.decodeInt());
			int level = req.decodeByte();
			String text = req.decodeString();
			int price = level >= 1 && level <= RINGS.length ? (Integer) RINGS[level - 1][1] : -1;
			String why = to == null || to == r ? "Choose someone to propose to." : price < 0 ? "Choose a ring."
					: r.partner != null || to.partner != null ? "One of you is married already."
							: to.gender == r.gender ? "Only a man and a woman can marry here."
									: proposals.containsKey(to) || from(r) != null ? "A proposal is waiting already."
											: r.ticket < price ? "You need " + price + " tickets for that ring." : null;
			p = GameServer.packet(21, 4, why == null ? 0 : 1, 0);
			if (why != null) {
				p.enter(why);
				s.send(p);
				break;
			}
			r.ticket -= price;
			pr = new Proposal();
			pr.from = r;
			pr.to = to;
			pr.ring = level;
			pr.text = text;
			pr.time = System.currentTimeMillis();
			proposals.put(to, pr);
			p.enter("Your proposal is on its way to " + to.name + ".");
			s.send(p);
			property(s);
			Session ts = s.server.sessionOf(to);
			if (ts != null) {
				ts.send(GameServer.packet(21, 5, 0, 0));
			}
			break;
		case 6:
			pr = proposals.get(r);
			if (pr == null) {
				p = GameServer.packet(21, 7, 1, 0);
				p.enter("Nobody has proposed to you.");
			} else {
				p = GameServer.packet(21, 7, 0, 0);
				ring(pr.ring).write(p);
				p.enter(pr.text);
				p.enter((int) Math.max(0, 600 - (System.currentTimeMillis() - pr.time) / 1000));
				p.enter(pr.from.id);
				p.enter(pr.from.name);
			}
			s.send(p);
			break;
		case 8:
			pr = proposals.remove(r);
			if (pr == null || pr.from.partner != null) {
				p = GameServer.packet(21, 9, 1, 0);
				p.enter("The proposal is gone.");
				s.send(p);
				break;
			}
			r.partner = pr.from;
			pr.from.partner = r;
			Wedding wd = new Wedding();
			wd.id = nextId++;
			wd.a = pr.from;
			wd.b = r;
			wd.ring = pr.ring;
			wd.time = System.currentTimeMillis();
			weddings.add(0, wd);
			note(r, pr.from.name + " and " + r.name + " married.");
			married(s, r, pr.from);
			Session fs = s.server.sessionOf(pr.from);
			if (fs != null) {
				married(fs, pr.from, r);
			}
			break;
		case 16:
			pr = proposals.remove(r);
			boolean refused = pr != null;
			if (pr == null) {
				pr = from(r);
				if (pr != null) {
					proposals.remove(pr.to);
				}
			}
			p = GameServer.packet(21, 0x11, pr == null ? 1 : 0, 0);
			if (pr == null) {
				p.enter("There is no proposal.");
				s.send(p);
				break;
			}
			pr.from.ticket += (Integer) RINGS[pr.ring - 1][1];
			p.enter(refused ? "You refused " + pr.from.name + "." : "Your proposal is withdrawn.");
			s.send(p);
			fs = s.server.sessionOf(pr.from);
			if (fs != null) {
				if (refused) {
					p = GameServer.packet(21, 0x20, 0, 0);
					p.enter(r.name + " refused your proposal. The ring's tickets are back.");
					fs.send(p);
				}
				property(fs);
			}
			break;
		case 18:
			int page = Math.max(1, req.decodeInt());
			int pages = Math.max(1, (weddings.size() + 5) / 6);
			page = Math.min(page, pages);
			p = GameServer.packet(21, 0x13, 0, 0);
			p.enter(pages);
			p.enter(page);
			int from = (page - 1) * 6;
			int n = Math.max(0, Math.min(6, weddings.size() - from));
			p.enter((byte) n);
			for (int i = from; i < from + n; i++) {
				wd = weddings.get(i);
				p.enter(wd.id);
				p.enter((short) ring(wd.ring).img);
				for (World.Role o : new World.Role[] { wd.a, wd.b }) {
					p.enter(o.id);
					p.enter(o.level);
					p.enter(o.name);
					p.enter("Loopback");
					p.enter(o.gender);
				}
				p.enter(wd.packets);
				p.enter((int) Math.max(0, 3 - (System.currentTimeMillis() - wd.time) / 86400000L));
				p.enter(PACKET_PRICE);
				redPacket().write(p);
			}
			s.send(p);
			break;
		case 20:
			int id = req.decodeInt();
			int count = req.decodeInt();
			wd = null;
			for (Wedding one : weddings) {
				if (one.id == id || (id == r.id || id == 0) && (one.a == r || one.b == r)) {
					wd = one;
					break;
				}
			}
			why = wd == null ? "That wedding is over." : count <= 0 ? "Choose how many red packets."
					: count > wd.packets ? "Only " + wd.packets + " red packets are left."
							: r.ticket < count * PACKET_PRICE ? "You need " + count * PACKET_PRICE + " tickets." : null;
			p = GameServer.packet(21, 0x15, why == null ? 0 : 1, 0);
			if (why == null) {
				r.ticket -= count * PACKET_PRICE;
				wd.packets -= count;
				wd.a.ticket += count * PACKET_PRICE / 2;
				wd.b.ticket += count * PACKET_PRICE / 2;
				String packets = count == 1 ? " red packet" : " red packets";
				note(wd.a, r.name + " gave " + count + packets + ".");
				p.enter("You gave " + count + packets + " to " + wd.a.name + " and " + wd.b.name + ".");
			} else {
				p.enter(why);
			}
			p.enter(wd == null ? 0 : wd.packets);
			s.send(p);
			if (why == null) {
				property(s);
			}
			break;
		case 22:
			if (r.partner == null) {
				p = GameServer.packet(21, 0x17, 1, 0);
				p.enter("You are not married.");
			} else {
				p = GameServer.packet(21, 0x17, 0, 0);
				p.enter(r.partner.id);
				p.enter(s.server.sessionOf(r.partner) != null ? 0 : 1);
				p.enter(DIVORCE_COST);
			}
			s.send(p);
			break;
		case 24:
			String msg = req.decodeString();
			World.Role ex = r.partner;
			why = ex == null ? "You are not married." : r.ticket < DIVORCE_COST ? "You need " + DIVORCE_COST + " tickets to divorce." : null;
			p = GameServer.packet(21, 0x19, why == null ? 0 : 1, 0);
			if (why != null) {
				p.enter(why);
				s.send(p);
				break;
			}
			r.ticket -= DIVORCE_COST;
			r.partner = null;
			ex.partner = null;
			p.enter("You and " + ex.name + " are divorced.");
			s.send(p);
			property(s);
			Session es = s.server.sessionOf(ex);
			if (es != null) {
				p = GameServer.packet(21, 0x19, 0, 0);
				p.enter(r.name + " divorced you" + (msg.trim().length() > 0 ? ": " + msg.trim() : "."));
				es.send(p);
			}
			break;
		case 34:
			World.Role a = r.partner == null ? r : r.partner;
			ArrayList<String> lines = note(r, null);
			p = GameServer.packet(21, 0x22, 0, 0);
			p.enter(lines.size());
			p.enter(Math.min(10, lines.size()));
			for (int i = 0; i < lines.size() && i < 10; i++) {
				p.enter(lines.get(i));
			}
			p.enter(2);
			p.enter("Log in together");
			p.enter((byte) 0);
			p.enter("Fight side by side");
			p.enter((byte) 1);
			p.enter(r.id);
			p.enter(r.level);
			p.enter(r.name);
			p.enter(a.id);
			p.enter(a.level);
			p.enter(a.name);
			p.enter("love_bg");
			p.enter("Sweethearts");
			p.enter(0);
			p.enter(100);
			p.enter((byte) (r.partner != null ? 1 : 0));
			s.send(p);
			break;
		case 35:
			String[] titles = { "Sweethearts", "Companions", "Soulmates" };
			p = GameServer.packet(21, 0x23, 0, 0);
			p.enter(titles.length);
			for (int i = 0; i < titles.length; i++) {
				p.enter((byte) (i + 1));
				p.enter(titles[i]);
				p.enter("Love level " + (i + 1) + ": " + (i + 1) * 100 + " love experience.");
			}
			s.send(p);
			break;
		case 36:
			p = GameServer.packet(21, 0x24, 0, 0);
			p.enter(2);
			p.enter("show_love1.png");
			p.enter((byte) 1);
			p.enter((byte) (r.partner != null ? 1 : 0));
			p.enter("show_love2.png");
			p.enter((byte) 2);
			p.enter((byte) 0);
			p.enter(0);
			p.enter(2);
			p.enter("You are my sunshine.");
			p.enter("Together forever.");
			s.send(p);
			break;
		case 37:
			req.decodeByte();
			req.decodeByte();
			text = req.decodeString().trim();
			if (r.partner == null || text.length() == 0) {
				p = GameServer.packet(21, 0x27, 1, 0);
				p.enter(r.partner == null ? "You are not married." : "Write something first.");
				s.send(p);
				break;
			}
			p = GameServer.packet(10, 2, 9, r.id);
			p.enter(r.name);
			p.enter(text);
			p.enter("");
			p.enter("Loopback");
			p.enter((byte) r.level);
			p.enter((byte) 1);
			s.server.pushAll(p);
			note(r, r.name + ": " + text);
			s.send(GameServer.packet(21, 0x25, 0, 0));
			break;
		case 38:
			req.decodeByte();
			int start = Math.max(1, req.decodeInt());
			lines = note(r, null);
			p = GameServer.packet(21, 0x26, 0, 0);
			p.enter(lines.size());
			n = Math.max(0, Math.min(10, lines.size() - (start - 1)));
			p.enter(n);
			for (int i = start - 1; i < start - 1 + n; i++) {
				p.enter(lines.get(i));
			}
			s.send(p);
			break;
		default:
			GameServer.log("wedding: unknown sub " + (req.getType() & 0xFF));
		}
	}

	private Proposal from(World.Role r) {
		for (Proposal pr : proposals.values()) {
			if (pr.from == r) {
				return pr;
			}
		}
		return null;
	}

	/**
	 * The couple's diary (shared by both), newest first; adds line when it is not null.
	 */
	private ArrayList<String> note(World.Role r, String line) {
		World.Role key = r.partner != null && r.partner.id < r.id ? r.partner : r;
		ArrayList<String> l = diary.get(key);
		if (l == null) {
			l = new ArrayList<String>();
			diary.put(key, l);
		}
		if (line != null) {
			l.add(0, line);
		}
		return l;
	}

	private static World.Item ring(int level) {
		World.Item it = new World.Item();
		it.id = (short) (90 + level);
		it.ptype = 2;
		it.subtype = 9;
		it.name = (String) RINGS[level - 1][2];
		it.img = (short) (190 + level);
		it.money = (Integer) RINGS[level - 1][1];
		return it;
	}

	private static World.Item redPacket() {
		World.Item it = new World.Item();
		it.id = 95;
		it.ptype = 2;
		it.subtype = 9;
		it.name = "Red Packet";
		it.img = 195;
		it.money = PACKET_PRICE;
		return it;
	}

	private static void married(Session s, World.Role r, World.Role partner) {
		Packet p = GameServer.packet(21, 9, 0, 0);
		p.enter("You and " + partner.name + " are married!");
		p.enter(partner.name);
		s.send(p);
	}

	private static void property(Session s) {
		Packet p = GameServer.packet(1, 170, 0, s.role.id);
		s.role.writeProperty(p);
		s.send(p);
	}
}

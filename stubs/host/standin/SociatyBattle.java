package standin;

import com.evrabex.net.Packet;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import standin.SociatyService.Guild;
import standin.SociatyService.Member;

/**
 * Stands in for the battle part of the game server's guild protocol (11): the guild team dungeon
 * (team roster, default dungeon, the team's fight played back by the client) and the guild war
 * (bidding for strongholds, the line-up, inspiring, entering the venue, positions, the result).
 * SociatyService hands it these requests; the war's phase moves on with what the guild does: a
 * bid, a line-up, an inspiration, entering.
 */
public class SociatyBattle {

	/** {id, name, image, min level, max level, guild level, monster life, drop item ids...}. */
	static final Object[][] DUPS = { { 1, "Goblin Den", 1, 1, 30, 1, 600, new int[] { 4, 5 } }, { 2, "Dragon Lair", 2, 10, 60, 3, 3000, new int[] { 1, 6 } } };
	static final int TEAM_MAX = 5;
	/** War phases (EGuildStatus). */
	static final byte BIDDING = 2, MEMBER_SET = 3, INSPIRE = 4, ENTER = 5, FIGHTING = 7;
	static final String[] POINTS = { "North Fort", "River Mill", "Old Tower" };

	static class War {
		byte phase = BIDDING;
		/** Line-up slot -> role id. */
		LinkedHashMap<Integer, Integer> lineup = new LinkedHashMap<Integer, Integer>();
		/** Venue positions (from 1, as the client counts them) -> role id. */
		LinkedHashMap<Integer, Integer> placed = new LinkedHashMap<Integer, Integer>();
		byte inspire = 3, vipInspire = 3;
		int point;
		String field;
		/** The guild fought in the venue, for the battle report. */
		String rival;
		int redTotal, redLeft, blueTotal, blueLeft;
		boolean redWin;
	}

	private final SociatyService guilds;
	/** Bids: point id -> guild id -> wealth. */
	final LinkedHashMap<Integer, LinkedHashMap<Integer, Integer>> bids = new LinkedHashMap<Integer, LinkedHashMap<Integer, Integer>>();
	final LinkedHashMap<Integer, War> wars = new LinkedHashMap<Integer, War>();

	SociatyBattle(SociatyService guilds) {
		this.guilds = guilds;
		for (int i = 1; i <= POINTS.length; i++) {
			bids.put(i, new LinkedHashMap<Integer, Integer>());
		}
		// the seeded guild has bid for the first stronghold
		bids.get(1).put(1, 1200);
	}

	void handle(Session s, Packet req, Guild g, Member me) {
		int sub = req.getType() & 0xFF;
		if (g == null) {
			Packet p;
			if (sub == 128) {
				p = SociatyService.reply(129, 0);
				p.enter((byte) 0);
			} else {
				// the failure option: 0 for the team roster and the fight, 1 elsewhere
				p = SociatyService.text(sub >= 192 ? 192 : sub + 1, sub == 136 || sub == 148 ? 0 : 1, "You are not in a guild.");
			}
			s.send(p);
			return;
		}
		if (sub < 192) {
			team(s, req, sub, g, me);
		} else {
			war(s, req, sub, g, me);
		}
	}

	// team dungeon

	private void team(Session s, Packet req, int sub, Guild g, Member me) {
		World.Role r = s.role;
		Packet p;
		switch (sub) {
		case 128:
			p = SociatyService.reply(129, 0);
			p.enter((byte) DUPS.length);
			for (Object[] d : DUPS) {
				p.enter((byte) 1);
				p.enter((Integer) d[0]);
				p.enter((String) d[1]);
				p.enter((short) (int) (Integer) d[2]);
				p.enter((short) (int) (Integer) d[3]);
				p.enter((short) (int) (Integer) d[4]);
				p.enter((byte) (int) (Integer) d[5]);
				int[] drops = (int[]) d[7];
				p.enter((short) drops.length);
				for (int id : drops) {
					World.item(id, r.gender).write(p);
				}
			}
			s.send(p);
			s.send(defDup(g));
			break;
		case 179:
			Object[] d = dup(req.decodeInt());
			if (d == null) {
				s.send(SociatyService.text(180, 1, "No such dungeon."));
				break;
			}
			int[] drops = (int[]) d[7];
			p = SociatyService.reply(180, 0);
			p.enter(drops.length);
			for (int id : drops) {
				World.item(id, r.gender).write(p);
			}
			s.send(p);
			break;
		case 174:
			d = dup(req.decodeInt());
			String why = !SociatyService.can(me, SociatyService.TEAM) ? "Your rank may not choose the dungeon." : d == null ? "No such dungeon."
					: g.level < (Integer) d[5] ? "The guild level is too low for " + d[1] + "." : null;
			if (why != null) {
				s.send(SociatyService.text(175, 1, why));
				break;
			}
			g.defDup = (Integer) d[0];
			SociatyService.toMembers(s.server, g, defDup(g), 0);
			s.send(SociatyService.text(175, 0, d[1] + " is the guild's dungeon."));
			break;
		case 136:
			if (req.getOption() == 1) {
				why = g.team.contains(r.id) ? "You are in the team." : me.accum < g.limits[0] ? "Your contribution is below the team's limit."
						: g.team.size() >= TEAM_MAX ? "The team is full." : null;
				if (why != null) {
					s.send(SociatyService.text(137, 0, why));
					break;
				}
				if (g.team.isEmpty()) {
					g.captain = r.id;
				}
				g.team.add(r.id);
				p = roster(s.server, g, 2, r.id);
				for (Integer id : g.team) {
					send(s.server, id, p, r.id);
				}
			}
			s.send(roster(s.server, g, 1, 0));
			break;
		case 146:
			if (!g.team.remove((Integer) r.id)) {
				s.send(SociatyService.text(147, 1, "You are not in the team."));
				break;
			}
			if (g.captain == r.id) {
				g.captain = g.team.isEmpty() ? 0 : g.team.get(0);
			}
			p = roster(s.server, g, 3, r.id);
			for (Integer id : g.team) {
				send(s.server, id, p, 0);
			}
			s.send(SociatyService.text(147, 0, "You left the team."));
			break;
		case 177:
			int rid = req.decodeInt();
			if (g.captain != r.id || !g.team.contains(rid) || rid == r.id) {
				s.send(SociatyService.text(178, 1, "Only the captain removes others."));
				break;
			}
			p = roster(s.server, g, 3, rid);
			g.team.remove((Integer) rid);
			for (Integer id : g.team) {
				send(s.server, id, p, 0);
			}
			send(s.server, rid, GameServer.packet(11, 51, 0, 0), 0);
			s.send(SociatyService.text(178, 0, "Removed from the team."));
			break;
		case 144:
			req.decodeInt();
			if (g.captain != r.id) {
				s.send(SociatyService.text(145, 1, "Only the captain dismisses the team."));
				break;
			}
			for (Integer id : g.team) {
				send(s.server, id, GameServer.packet(11, 51, 0, 0), r.id);
			}
			g.team.clear();
			g.captain = 0;
			s.send(SociatyService.text(145, 0, "The team was dismissed."));
			break;
		case 148:
			fight(s, g);
			break;
		default:
			GameServer.log("sociaty: unknown sub " + sub);
		}
	}

	static Object[] dup(int id) {
		for (Object[] d : DUPS) {
			if ((Integer) d[0] == id) {
				return d;
			}
		}
		return null;
	}

	private static Packet defDup(Guild g) {
		Packet p = SociatyService.update(524288, 0);
		p.enter(g.defDup);
		return p;
	}

	/**
	 * 137 with option 1 (all), 2 (the one added) or 3 (the one removed).
	 */
	private static Packet roster(GameServer server, Guild g, int opt, int one) {
		Packet p = GameServer.packet(11, 137, opt, 0);
		p.enter(g.captain);
		ArrayList<Integer> ids = new ArrayList<Integer>();
		if (opt == 1) {
			ids.addAll(g.team);
		} else {
			ids.add(one);
		}
		p.enter((short) ids.size());
		for (Integer id : ids) {
			Member m = g.members.get(id);
			World.Role x = server.world.roles.get(id);
			p.enter((int) id);
			p.enter(x != null ? x.name : m != null ? m.name : "?");
			p.enter(x != null ? x.level : m != null ? m.level : (short) 1);
			p.enter(x != null ? x.fighting() : m != null ? m.fighting : 0);
			p.enter(m != null ? m.accum : 0);
		}
		return p;
	}

	private static void send(GameServer server, int roleId, Packet p, int except) {
		World.Role x = server.world.roles.get(roleId);
		Session xs = x == null || roleId == except ? null : server.sessionOf(x);
		if (xs != null) {
			xs.send(p);
		}
	}

	/**
	 * 149 option 1 (both sides), then option 2 (the fight): the fronts of the two sides take turns
	 * hitting each other until one side has no one left.
	 */
	private void fight(Session s, Guild g) {
		World.Role r = s.role;
		Object[] d = dup(g.defDup);
		String why = !g.team.contains(r.id) ? "Join the team first." : g.captain != r.id ? "Only the captain starts the fight." : null;
		if (why != null) {
			s.send(SociatyService.text(149, 0, why));
			return;
		}
		ArrayList<int[]> left = new ArrayList<int[]>(), right = new ArrayList<int[]>();
		Packet p = SociatyService.reply(149, 1);
		p.enter((byte) g.team.size());
		for (Integer id : g.team) {
			World.Role x = s.server.world.roles.get(id);
			Member m = g.members.get(id);
			int life = x != null ? x.life() : 1000;
			left.add(new int[] { life, x != null ? x.attack() : 100 });
			p.enter((int) id);
			p.enter(x != null ? x.name : m.name);
			p.enter(x != null ? x.gender : m.gender);
			p.enter(life);
			p.enter("role" + (x != null ? x.gender : m.gender));
		}
		p.enter((byte) 3);
		for (int i = 0; i < 3; i++) {
			int life = (Integer) d[6] / (i == 2 ? 1 : 2);
			right.add(new int[] { life, life / 6 });
			p.enter(-(i + 1));
			p.enter(i == 2 ? d[1] + " Boss" : "Guard " + (i + 1));
			p.enter((byte) 0);
			p.enter(life);
			p.enter(String.valueOf(d[2]));
		}
		s.send(p);
		Packet b = new Packet();
		int rounds = 0;
		boolean rightTurn = false;
		while (!left.isEmpty() && !right.isEmpty() && rounds < 200) {
			int[] a = rightTurn ? right.get(0) : left.get(0);
			int[] v = rightTurn ? left.get(0) : right.get(0);
			v[0] = Math.max(0, v[0] - a[1]);
			boolean dead = v[0] == 0;
			b.enter(rightTurn);
			b.enter((byte) 1);
			b.enter(a[0]);
			b.enter(v[0]);
			b.enter((short) 20);
			b.enter((short) 10);
			b.enter(dead);
			if (dead) {
				b.enter(false);
				(rightTurn ? left : right).remove(0);
			}
			rounds++;
			rightTurn = !rightTurn;
		}
		boolean win = right.isEmpty();
		int exp = win ? 50 : 10;
		int wealth = win ? 100 : 0;
		p = SociatyService.reply(149, 2);
		p.enter(win);
		p.enter(rounds);
		p.enter(b.getTrimBody());
		p.enter(exp);
		p.enter(wealth);
		int[] drops = (int[]) d[7];
		if (win) {
			// one of the first drop, as the bag gets it
			World.Item drop = World.item(drops[0], r.gender);
			drop.count = 1;
			p.enter((byte) 1);
			drop.write(p);
		}
		g.wealth += wealth;
		for (Integer id : g.team) {
			World.Role x = s.server.world.roles.get(id);
			if (x != null) {
				x.gain(exp, 0);
			}
		}
		s.send(p);
		s.send(SociatyService.property(r));
		if (win) {
			SociatyService.toBag(s, World.item(drops[0], r.gender), 1);
		}
		Packet u = SociatyService.update(16, 0);
		u.enter(g.wealth);
		SociatyService.toMembers(s.server, g, u, 0);
	}

	// guild war

	War war(Guild g) {
		War w = wars.get(g.id);
		if (w == null) {
			wars.put(g.id, w = new War());
		}
		return w;
	}

	private void war(Session s, Packet req, int sub, Guild g, Member me) {
		World.Role r = s.role;
		War w = war(g);
		Packet p;
		String why;
		switch (sub) {
		case 193:
			s.send(vie(s.server, g, w));
			break;
		case 196:
			byte pos = req.decodeByte();
			int rid = req.decodeInt();
			if (me.permission != SociatyService.PRESIDENT || w.phase < MEMBER_SET || !g.members.containsKey(rid)) {
				s.send(SociatyService.text(192, 1, w.phase < MEMBER_SET ? "Win a stronghold bid first." : "Only the president sets the line-up."));
				break;
			}
			w.lineup.values().remove(rid);
			w.lineup.put((int) pos, rid);
			if (w.phase == MEMBER_SET) {
				w.phase = INSPIRE;
			}
			s.send(vie(s.server, g, w));
			break;
		case 204:
			p = SociatyService.reply(207, 0);
			p.enter(g.members.size());
			for (Member m : g.members.values()) {
				SociatyService.writeDetail(p, s.server, m);
			}
			s.send(p);
			break;
		case 197:
			boolean vip = req.getOption() == 1;
			why = w.phase != INSPIRE && w.phase != ENTER ? "Inspiring opens after the line-up." : (vip ? w.vipInspire : w.inspire) == 0 ? "No inspirations left."
					: vip ? r.ticket < 10 ? "Not enough tickets." : null : r.gold < 100 ? "Not enough gold." : null;
			if (why != null) {
				s.send(SociatyService.text(196, 1, why));
				break;
			}
			if (vip) {
				r.ticket -= 10;
				w.vipInspire--;
			} else {
				r.gold -= 100;
				w.inspire--;
			}
			w.phase = ENTER;
			p = SociatyService.reply(196, 0);
			p.enter(w.inspire);
			p.enter(w.vipInspire);
			s.send(p);
			s.send(SociatyService.property(r));
			break;
		case 194:
			p = SociatyService.reply(194, 0);
			p.enter(w.phase);
			p.enter((byte) w.point);
			p.enter((byte) POINTS.length);
			for (int i = 1; i <= POINTS.length; i++) {
				writePoint(p, i);
			}
			s.send(p);
			break;
		case 203:
			int point = req.decodeByte();
			LinkedHashMap<Integer, Integer> b = bids.get(point);
			ArrayList<Integer> top = top(b);
			if (b == null || !b.containsKey(g.id)) {
				// the guild may bid here: the client opens its bidding box
				s.send(GameServer.packet(11, 206, 1, 0));
			} else if (top.size() == 1) {
				s.send(SociatyService.text(206, 4, guilds.guild(top.get(0)).name + " alone bids " + b.get(top.get(0)) + "."));
			} else {
				p = GameServer.packet(11, 206, 2, 0);
				p.enter(guilds.guild(top.get(0)).name);
				p.enter(b.get(top.get(0)));
				p.enter(guilds.guild(top.get(1)).name);
				p.enter(b.get(top.get(1)));
				s.send(p);
			}
			break;
		case 195:
			point = req.decodeByte();
			int money = req.decodeInt();
			b = bids.get(point);
			why = b == null ? "No such stronghold." : me.permission != SociatyService.PRESIDENT ? "Only the president bids." : w.phase != BIDDING ? "Your guild has bid already."
					: money < minPrice(point) ? "The lowest bid is " + minPrice(point) + "." : money > g.wealth ? "The guild's wealth is too low." : null;
			if (why != null) {
				s.send(SociatyService.text(195, 1, why));
				break;
			}
			g.wealth -= money;
			b.put(g.id, money);
			w.point = point;
			w.phase = MEMBER_SET;
			p = SociatyService.reply(195, 0);
			p.enter((byte) point);
			s.send(p);
			Packet u = SociatyService.update(16, 0);
			u.enter(g.wealth);
			SociatyService.toMembers(s.server, g, u, 0);
			break;
		case 201:
			s.send(SociatyService.text(202, 0, "Guild war: bid for a stronghold, set your line-up, inspire, then enter the venue. Now: "
					+ (w.phase == BIDDING ? "bidding" : w.phase == MEMBER_SET ? "line-up" : w.phase == INSPIRE || w.phase == ENTER ? "inspiring" : "fighting") + "."));
			break;
		case 198:
			if (w.phase < INSPIRE || w.lineup.isEmpty()) {
				// as the war's error toast (192): a failed 197 would still open the venue
				s.send(SociatyService.text(192, 1, "Set the line-up before entering."));
				break;
			}
			w.phase = FIGHTING;
			// a new battle: no one placed yet
			w.placed.clear();
			w.rival = rival(g, w);
			p = SociatyService.reply(197, 0);
			p.enter(0);
			p.enter((byte) 1);
			p.enter(60000);
			p.enter(g.name);
			p.enter(w.rival);
			p.enter((byte) w.point);
			p.enter((byte) 1);
			writePoint(p, w.point);
			p.enter((byte) w.placed.size());
			for (Integer k : w.placed.keySet()) {
				p.enter((int) k);
				p.enter((int) w.placed.get(k));
				p.enter(name(s.server, g, w.placed.get(k)));
			}
			p.enter((byte) 3);
			for (int i = 0; i < 3; i++) {
				p.enter(i);
				p.enter(-(i + 1));
				p.enter(w.rival + " " + (i + 1));
			}
			s.send(p);
			break;
		case 199:
			p = SociatyService.reply(198, 0);
			p.enter((byte) g.members.size());
			for (Member m : g.members.values()) {
				World.Role x = s.server.world.roles.get(m.id);
				p.enter(m.id);
				p.enter(x != null ? x.name : m.name);
				p.enter(x != null ? x.level : m.level);
				p.enter(x != null ? x.fighting() : m.fighting);
				p.enter(x != null ? x.gender : m.gender);
			}
			s.send(p);
			break;
		case 200:
			rid = req.decodeInt();
			if (w.phase != FIGHTING || !g.members.containsKey(rid)) {
				s.send(SociatyService.text(199, 1, "The battle has not begun."));
				break;
			}
			w.placed.values().remove(rid);
			int place = w.placed.size() + 1;
			w.placed.put(place, rid);
			s.send(SociatyService.reply(199, 0));
			p = SociatyService.reply(200, 0);
			p.enter((byte) 1);
			p.enter((byte) place);
			p.enter(name(s.server, g, rid));
			p.enter(0);
			p.enter((byte) 2);
			s.send(p);
			result(s, g, w);
			break;
		case 202:
			if (w.field == null) {
				s.send(SociatyService.text(204, 1, "Your guild has fought no battle yet."));
				break;
			}
			p = SociatyService.reply(204, 0);
			p.enter(w.field);
			p.enter((byte) w.point);
			p.enter(POINTS[w.point - 1]);
			p.enter(g.name);
			p.enter(w.rival);
			p.enter(w.redWin);
			p.enter(w.redTotal);
			p.enter(w.redLeft);
			p.enter(w.blueTotal);
			p.enter(w.blueLeft);
			p.enter((byte) w.placed.size());
			for (Integer k : w.placed.keySet()) {
				p.enter((int) k);
				p.enter((int) w.placed.get(k));
				p.enter(name(s.server, g, w.placed.get(k)));
			}
			p.enter((byte) 0);
			p.enter((byte) 1);
			writePoint(p, w.point);
			s.send(p);
			break;
		default:
			s.send(SociatyService.text(192, 1, "That is not open in the guild war."));
		}
	}

	/**
	 * The line-up fights the rival's three guards: red life is the line-up's, blue a fixed garrison.
	 * 203 (life left), then 201 (result) reach the member.
	 */
	private void result(Session s, Guild g, War w) {
		w.redTotal = 0;
		for (Integer id : w.lineup.values()) {
			World.Role x = s.server.world.roles.get(id);
			w.redTotal += x != null ? x.life() : 1000;
		}
		w.blueTotal = 2400;
		w.redWin = w.redTotal >= w.blueTotal / 2 + (w.inspire + w.vipInspire < 6 ? 0 : 300);
		w.redLeft = w.redWin ? w.redTotal / 3 : 0;
		w.blueLeft = w.redWin ? 0 : w.blueTotal / 4;
		w.field = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
		Packet p = SociatyService.reply(203, 0);
		p.enter(w.redTotal);
		p.enter(w.redLeft);
		p.enter(w.blueTotal);
		p.enter(w.blueLeft);
		s.send(p);
		p = SociatyService.reply(201, 0);
		p.enter(w.redWin);
		p.enter(w.redLeft);
		p.enter(w.blueLeft);
		p.enter((byte) w.lineup.size());
		for (Integer id : w.lineup.values()) {
			p.enter(name(s.server, g, id));
			p.enter(w.redWin ? 100 : 30);
			p.enter(w.redWin ? 200 : 50);
			p.enter(w.redWin ? 20 : 5);
		}
		s.send(p);
		if (w.redWin) {
			bids.get(w.point).clear();
			bids.get(w.point).put(g.id, 0);
		}
		w.phase = BIDDING;
		w.inspire = w.vipInspire = 3;
	}

	private Packet vie(GameServer server, Guild g, War w) {
		Packet p = SociatyService.reply(193, 0);
		p.enter(w.phase);
		p.enter("20:00");
		p.enter("21:00");
		p.enter(w.inspire);
		p.enter(w.vipInspire);
		p.enter(100);
		p.enter(10);
		p.enter((byte) w.lineup.size());
		for (Integer slot : w.lineup.keySet()) {
			int id = w.lineup.get(slot);
			Member m = g.members.get(id);
			World.Role x = server.world.roles.get(id);
			p.enter((byte) (int) slot);
			p.enter(id);
			p.enter(x != null ? x.name : m.name);
			p.enter(x != null ? x.level : m.level);
			p.enter(x != null ? x.fighting() : m.fighting);
			p.enter(x != null ? x.gender : m.gender);
		}
		return p;
	}

	/**
	 * GuildPoint: occupied (2) by the top bidder once a battle was won there, open (1) otherwise.
	 */
	private void writePoint(Packet p, int id) {
		LinkedHashMap<Integer, Integer> b = bids.get(id);
		Integer owner = null;
		for (Integer gid : b.keySet()) {
			owner = b.get(gid) == 0 ? gid : owner;
		}
		Guild og = owner == null ? null : guilds.guild(owner);
		p.enter((byte) id);
		p.enter(POINTS[id - 1]);
		p.enter(POINTS[id - 1] + " gives its holder +" + id * 5 + "% experience.");
		p.enter(true);
		p.enter("point" + id);
		p.enter(120 + id * 180);
		p.enter(140 + (id % 2) * 80);
		p.enter("pointname" + id);
		p.enter(120);
		p.enter(100);
		p.enter((byte) 1);
		p.enter((short) (id * 5));
		p.enter((short) (id * 100));
		p.enter(minPrice(id));
		p.enter((byte) (og != null ? 2 : 1));
		if (og != null) {
			p.enter(og.name);
		}
	}

	static int minPrice(int point) {
		return point * 50;
	}

	private static ArrayList<Integer> top(LinkedHashMap<Integer, Integer> b) {
		ArrayList<Integer> ids = new ArrayList<Integer>();
		for (Integer gid : b.keySet()) {
			if (b.get(gid) > 0) {
				ids.add(gid);
			}
		}
		ids.sort((x, y) -> b.get(y) - b.get(x));
		return ids;
	}

	private String rival(Guild g, War w) {
		for (Integer gid : top(bids.get(w.point))) {
			if (gid != g.id && guilds.guild(gid) != null) {
				return guilds.guild(gid).name;
			}
		}
		return "Garrison";
	}

	private static String name(GameServer server, Guild g, int id) {
		World.Role x = server.world.roles.get(id);
		Member m = g.members.get(id);
		return x != null ? x.name : m != null ? m.name : "?";
	}
}

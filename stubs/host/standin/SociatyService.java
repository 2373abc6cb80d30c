/*
 * Serves guild requests (packet type 11) from in-memory state: the guilds list, each guild's
 * members, applicants, storage, skills and world tree, plus pending invitations, starting with two
 * seeded guilds whose members have ids 900000 + guild id * 10 + index. handle first copies the
 * caller's name, level, gender and fighting onto their member record. It then sends team dungeon
 * and war sub-types to SociatyBattle and answers list, search, apply, create and invitation
 * requests itself. Any other sub goes to member(), or to a "You are not in a guild." failure
 * through notInGuild when the caller has no guild. Replies use option 0 for success and 1 for
 * failure, usually with a message. Changes other members must see go out through toMembers, many
 * as update packets (sub 89) with a bit mask. Rank rights come from can: the president may do
 * everything, ranks 2 to 4 follow row permission - 2 of the guild's actions table, and rank 5 may
 * do nothing.
 */
package standin;

import com.evrabex.net.Packet;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Stands in for the game server's guild protocol (11): the guild list, applications and invitations,
 * the guild's members, ranks, notice, donations, facilities, shop, storage, skills and world tree.
 * The guilds live here (two seeded guilds led by players who are not on line); the team dungeon and
 * the guild war are in SociatyBattle. Reply sub-types are the client's (notes/protocol-B §4), many
 * of them not request+1.
 */
public class SociatyService implements Service {

	/** Ranks: 1 president, 2 vice president, 3 officer, 4 elite, 5 member. */
	static final byte PRESIDENT = 1, MEMBER = 5;
	/** Rank actions (SelfPermission): notice, ranks, recruit, kick, team, facilities. */
	static final int NOTICE = 0, RANKS = 1, RECRUIT = 2, KICK = 3, TEAM = 4, FACILITIES = 5;
	/** The ranks as the client names them (sociaty_permission). */
	static final String[] RANKS_SHOWN = { "President", "Vice", "Elder", "Member", "Trainee" };
	static final int CREATE_LEVEL = 1, CREATE_GOLD = 1000;
	static final int PAGE = 8;

	static class Member {
		int id;
		String name;
		short level = 10;
		byte gender;
		int fighting = 1500;
		byte permission = MEMBER;
		/** Contribution to spend in the shop, and all ever given (the limits check this one). */
		int contribution, accum;
		Guild guild;
	}

	public static class Guild {
		int id;
		String name;
		public byte level = 1;
		public int wealth;
		String notice = "";
		ArrayList<String> events = new ArrayList<String>();
		LinkedHashMap<Integer, Member> members = new LinkedHashMap<Integer, Member>();
		/** Applications: {roleId, time (s)}. */
		ArrayList<int[]> applicants = new ArrayList<int[]>();
		byte shopLevel = 1, storageLevel = 1, skillLevel = 1, treeLevel = 1;
		ArrayList<World.Item> storage = new ArrayList<World.Item>();
		/** Accumulated contribution needed for the team dungeon, the storage, the tree; shop tabs. */
		int[] limits = new int[3];
		String shopLimits = "0-0-0";
		boolean[][] actions = { { true, true, true, true, true, true }, { true, false, true, false, true, false }, { false, false, true, false, false, false } };
		/** Activated skills: id, end time (ms). */
		LinkedHashMap<Integer, Long> skills = new LinkedHashMap<Integer, Long>();
		// world tree
		int nutrient, nutrientToday, love;
		byte days = 3;
		ArrayList<Integer> watered = new ArrayList<Integer>(), fertilized = new ArrayList<Integer>(), harvested = new ArrayList<Integer>();
		// team dungeon (SociatyBattle)
		int defDup = 1, captain;
		ArrayList<Integer> team = new ArrayList<Integer>();

		Member leader() {
			for (Member m : members.values()) {
				if (m.permission == PRESIDENT) {
					return m;
				}
			}
			return null;
		}

		int needWealth() {
			return level * level * 100;
		}

		int maxMembers() {
			return 10 + level * 10;
		}

		int openCount() {
			return storageLevel * 20;
		}

		void event(String e) {
			events.add(0, e);
			if (events.size() > 10) {
				events.remove(10);
			}
		}

		/**
		 * Contribution a member earned, as a donation gives it (for a player set up beforehand).
		 */
		public void give(int roleId, int amount) {
			Member m = members.get(roleId);
			m.contribution += amount;
			m.accum += amount;
		}

		boolean applied(int roleId) {
			for (int[] a : applicants) {
				if (a[0] == roleId) {
					return true;
				}
			}
			return false;
		}
	}

	/** {id, name, image, price (contribution), shop tab, needs trade level}: the guild shop's goods. */
	static final int[][] GOODS = { { 1, 4, 20, 1, 0 }, { 2, 5, 50, 1, 0 }, { 3, 6, 200, 1, 1 }, { 4, 1, 300, 2, 0 }, { 5, 2, 200, 2, 0 }, { 6, 3, 150, 3, 0 } };
	/**
	 * {id, free (0) or paid (1), image, coin, unlock level, position (the statue's tab, 1..5),
	 * hours}: the guild skills; a paid skill takes the place of the free one at its position.
	 */
	static final int[][] SKILLS = { { 1, 0, 1, 0, 1, 1, 2 }, { 2, 0, 2, 0, 2, 2, 2 }, { 3, 0, 3, 0, 3, 3, 2 }, { 4, 0, 4, 0, 4, 4, 2 },
			{ 5, 0, 5, 0, 5, 5, 2 }, { 6, 1, 6, 500, 1, 1, 4 }, { 7, 1, 7, 800, 2, 2, 4 } };
	static final String[] SKILL_NAMES = { "Swift Wind", "Iron Skin", "Sharp Eye", "Fair Wind", "Long Life", "Storm Wind", "Stone Skin" };

	final ArrayList<Guild> guilds = new ArrayList<Guild>();
	/** Invitations: invited role id -> inviter role ids. */
	final LinkedHashMap<Integer, ArrayList<Integer>> invites = new LinkedHashMap<Integer, ArrayList<Integer>>();
	final SociatyBattle battle = new SociatyBattle(this);
	private int nextId = 1;

	public SociatyService() {
		seed("Iron Wolves", "Brakka", (byte) 3, "Hunting every evening.");
		seed("Sky Pirates", "Lira", (byte) 2, "Friendly guild, all welcome.");
	}

	private void seed(String name, String leader, byte level, String notice) {
		Guild g = new Guild();
		g.id = nextId++;
		g.name = name;
		g.level = level;
		g.wealth = level * 800;
		g.notice = notice;
		for (int i = 0; i < 3; i++) {
			Member m = new Member();
			m.id = 900000 + g.id * 10 + i;
			m.name = i == 0 ? leader : leader + "'s friend " + i;
			m.permission = i == 0 ? PRESIDENT : MEMBER;
			m.level = (short) (20 - i * 3);
			m.gender = (byte) (i % 2);
			m.accum = m.contribution = 500 - i * 100;
			m.guild = g;
			g.members.put(m.id, m);
		}
		g.event(leader + " founded " + name + ".");
		guilds.add(g);
	}

	public Guild guildOf(int roleId) {
		for (Guild g : guilds) {
			if (g.members.containsKey(roleId)) {
				return g;
			}
		}
		return null;
	}

	Guild guild(int id) {
		for (Guild g : guilds) {
			if (g.id == id) {
				return g;
			}
		}
		return null;
	}

	static Packet reply(int sub, int opt) {
		return GameServer.packet(11, sub, opt, 0);
	}

	static Packet text(int sub, int opt, String msg) {
		Packet p = reply(sub, opt);
		p.enter(msg);
		return p;
	}

	static boolean can(Member m, int action) {
		return m.permission == PRESIDENT || m.permission > PRESIDENT && m.permission < MEMBER && m.guild.actions[m.permission - 2][action];
	}

	@Override
	public void handle(Session s, Packet req) {
		World w = s.server.world;
		World.Role r = s.role;
		if (r == null) {
			return;
		}
		Guild g = guildOf(r.id);
		Member me = g == null ? null : g.members.get(r.id);
		if (me != null) {
			me.name = r.name;
			me.level = r.level;
			me.gender = r.gender;
			me.fighting = r.fighting();
		}
		int sub = req.getType() & 0xFF;
		// the team dungeon and the war; 144 with a team id is the dismissal, without a body the
		// contribution limits
		if (sub == 128 || sub == 136 || sub == 146 || sub == 148 || sub == 174 || sub == 177 || sub == 179 || sub >= 192
				|| sub == 144 && req.getTrimBody().length == 4) {
			battle.handle(s, req, g, me);
			return;
		}
		Packet p;
		switch (sub) {
		case 1:
			if (g == null) {
				s.send(reply(2, 1));
				break;
			}
			p = reply(2, 0);
			writeInfo(p, g, me);
			s.send(p);
			s.send(perActions(g));
			break;
		case 3:
			int page = Math.max(1, req.decodeInt());
			int pages = Math.max(1, (guilds.size() + PAGE - 1) / PAGE);
			p = reply(4, 0);
			p.enter(pages);
			p.enter(page);
			int from = (page - 1) * PAGE, to = Math.min(guilds.size(), from + PAGE);
			p.enter((byte) Math.max(0, to - from));
			for (int i = from; i < to; i++) {
				writeListVo(p, guilds.get(i), r.id);
			}
			s.send(p);
			break;
		case 21:
			String key = req.decodeString().trim().toLowerCase();
			ArrayList<Guild> found = new ArrayList<Guild>();
			for (Guild x : guilds) {
				if (x.name.toLowerCase().contains(key)) {
					found.add(x);
				}
			}
			p = reply(22, 0);
			p.enter(found.size());
			for (Guild x : found) {
				writeListVo(p, x, r.id);
			}
			s.send(p);
			break;
		case 5:
			Guild to5 = guild(req.decodeInt());
			String why = g != null ? "You are already in a guild." : to5 == null ? "That guild is gone." : to5.applied(r.id) ? "You have already applied." : null;
			if (why == null) {
				to5.applicants.add(new int[] { r.id, now() });
			}
			s.send(text(6, why == null ? 0 : 1, why == null ? "Your application to " + to5.name + " was sent." : why));
			break;
		case 80:
			Guild from80 = guild(req.decodeInt());
			boolean had = false;
			if (from80 != null) {
				for (Iterator<int[]> it = from80.applicants.iterator(); it.hasNext();) {
					if (it.next()[0] == r.id) {
						it.remove();
						had = true;
					}
				}
			}
			s.send(reply(81, had ? 0 : 1));
			if (had) {
				toMembers(s, from80, revoke(r.id));
			}
			break;
		case 39:
			ArrayList<Guild> mine = new ArrayList<Guild>();
			ArrayList<Integer> times = new ArrayList<Integer>();
			for (Guild x : guilds) {
				for (int[] a : x.applicants) {
					if (a[0] == r.id) {
						mine.add(x);
						times.add(a[1]);
					}
				}
			}
			p = reply(40, 0);
			p.enter((byte) mine.size());
			for (int i = 0; i < mine.size(); i++) {
				p.enter(mine.get(i).id);
				p.enter(mine.get(i).name);
				// shown as days ago
				p.enter((now() - times.get(i)) / 86400);
			}
			s.send(p);
			break;
		case 181:
			s.send(text(182, 0, CREATE_LEVEL + ";" + CREATE_GOLD));
			break;
		case 41:
			String name = req.decodeString().trim();
			why = g != null ? "You are already in a guild." : name.length() == 0 ? "Please enter a guild name." : name.length() > 8 ? "The name is too long."
					: byName(name) != null ? "That guild name is taken." : r.level < CREATE_LEVEL ? "Your level is too low." : r.gold < CREATE_GOLD ? "Not enough gold." : null;
			if (why != null) {
				s.send(text(48, 1, why));
				break;
			}
			r.gold -= CREATE_GOLD;
			found(r, name);
			s.send(property(r));
			s.send(text(48, 0, "The guild " + name + " was founded."));
			break;
		case 52:
			World.Role to52 = w.byName(req.decodeString().trim());
			why = g == null ? "You are not in a guild." : !can(me, RECRUIT) ? "Your rank may not recruit." : to52 == null ? "No player has that name."
					: guildOf(to52.id) != null ? to52.name + " is already in a guild." : null;
			if (why == null) {
				invite(s.server, r, to52);
			}
			s.send(text(53, why == null ? 0 : 1, why == null ? "Invitation sent to " + to52.name + "." : why));
			break;
		case 55:
			boolean accept = req.getOption() == 0;
			int inviterId = req.decodeInt();
			ArrayList<Integer> from55 = invites.get(r.id);
			Guild by = guildOf(inviterId);
			if (from55 == null || !from55.remove((Integer) inviterId) || by == null) {
				s.send(text(56, 1, "That invitation is no longer valid."));
				break;
			}
			if (!accept) {
				s.send(text(56, 0, "You declined the invitation of " + by.name + "."));
				break;
			}
			if (g != null || by.members.size() >= by.maxMembers()) {
				s.send(text(56, 1, g != null ? "You are already in a guild." : by.name + " is full."));
				break;
			}
			invites.remove(r.id);
			admit(s.server, by, r);
			s.send(text(56, 0, "You joined " + by.name + "."));
			break;
		case 65:
			invites.remove(r.id);
			break;
		default:
			if (g == null) {
				notInGuild(s, sub);
				break;
			}
			member(s, req, sub, g, me);
		}
	}

	/**
	 * Requests that need the hero in a guild.
	 */
	private void member(Session s, Packet req, int sub, Guild g, Member me) {
		World w = s.server.world;
		World.Role r = s.role;
		Packet p;
		String why;
		switch (sub) {
		case 7:
			req.decodeInt();
			if (!can(me, RECRUIT)) {
				s.send(text(8, 1, "Your rank may not recruit."));
				break;
			}
			p = reply(8, 0);
			p.enter((short) g.applicants.size());
			for (int[] a : g.applicants) {
				World.Role x = w.roles.get(a[0]);
				p.enter(a[0]);
				p.enter(x == null ? "?" : x.name);
				p.enter(x == null ? (short) 1 : x.level);
				p.enter(a[1]);
				p.enter(x == null ? 0 : x.fighting());
				p.enter(x == null ? (byte) 0 : x.gender);
			}
			s.send(p);
			break;
		case 9:
			boolean approve = req.getOption() == 0;
			int rid = req.decodeInt();
			World.Role x = w.roles.get(rid);
			why = !can(me, RECRUIT) ? "Your rank may not recruit." : !g.applied(rid) || x == null ? "That application was withdrawn."
					: approve && guildOf(rid) != null ? x.name + " has joined another guild." : approve && g.members.size() >= g.maxMembers() ? "The guild is full." : null;
			if (why != null) {
				s.send(text(16, 1, why));
				break;
			}
			if (approve) {
				admit(s.server, g, x);
			} else {
				removeApplicant(g, rid);
				Session xs = s.server.sessionOf(x);
				if (xs != null) {
					xs.send(text(86, 1, Integer.toString(g.id)));
				}
			}
			s.send(text(16, 0, approve ? x.name + " joined the guild." : "You refused " + x.name + "."));
			break;
		case 132:
			if (!can(me, RECRUIT)) {
				s.send(text(133, 1, "Your rank may not recruit."));
				break;
			}
			for (int[] a : g.applicants) {
				World.Role y = w.roles.get(a[0]);
				Session ys = y == null ? null : s.server.sessionOf(y);
				if (ys != null) {
					ys.send(text(86, 1, Integer.toString(g.id)));
				}
			}
			int n = g.applicants.size();
			g.applicants.clear();
			s.send(text(133, 0, n + " applications refused."));
			break;
		case 17:
			if (me.permission == PRESIDENT && g.members.size() > 1) {
				s.send(text(18, 1, "Hand the guild to another member before you leave."));
				break;
			}
			leave(s.server, g, me);
			s.send(text(18, 0, "You left " + g.name + "."));
			break;
		case 23:
			p = reply(24, 0);
			p.enter(g.members.size());
			for (Member m : g.members.values()) {
				writeDetail(p, s.server, m);
			}
			s.send(p);
			break;
		case 25:
			String notice = req.decodeString();
			why = !can(me, NOTICE) ? "Your rank may not change the notice." : notice.length() > 100 ? "The notice is too long." : null;
			if (why != null) {
				s.send(text(32, 1, why));
				break;
			}
			g.notice = notice;
			p = update(128, 0);
			p.enter(notice);
			toMembers(s, g, p);
			s.send(text(32, 0, "The notice was changed."));
			break;
		case 33:
			// the option (promote or demote) follows from the rank asked for
			rid = req.decodeInt();
			byte rank = req.decodeByte();
			Member target = g.members.get(rid);
			why = !can(me, RANKS) ? "Your rank may not change ranks." : target == null ? "That member has left."
					: target.permission <= me.permission || rank <= me.permission || rank > MEMBER ? "You can't give that rank." : null;
			if (why != null) {
				s.send(text(34, 1, why));
				break;
			}
			target.permission = rank;
			g.event(target.name + " is now " + RANKS_SHOWN[rank - 1] + ".");
			p = update(32 | 256, rid);
			p.enter(rank);
			p.enter(g.events.get(0));
			toMembers(s, g, p);
			s.send(text(34, 0, target.name + " is now " + RANKS_SHOWN[rank - 1] + "."));
			break;
		case 35:
			rid = req.decodeInt();
			target = g.members.get(rid);
			why = !can(me, KICK) ? "Your rank may not remove members." : target == null ? "That member has left."
					: target.permission <= me.permission ? "You can't remove that member." : null;
			if (why != null) {
				s.send(text(36, 1, why));
				break;
			}
			leave(s.server, g, target);
			World.Role kicked = w.roles.get(rid);
			Session ks = kicked == null ? null : s.server.sessionOf(kicked);
			if (ks != null) {
				ks.send(reply(87, 0));
			}
			s.send(text(36, 0, target.name + " was removed."));
			break;
		case 82:
			target = g.members.get(req.decodeInt());
			if (me.permission != PRESIDENT || target == null || target == me) {
				s.send(reply(83, 1));
				break;
			}
			target.permission = PRESIDENT;
			me.permission = 2;
			p = update(4 | 32, target.id);
			p.enter(target.name);
			p.enter(PRESIDENT);
			toMembers(s, g, p);
			p = update(32, me.id);
			p.enter(me.permission);
			toMembers(s, g, p);
			s.send(reply(83, 0));
			break;
		case 72:
			int amount = req.decodeInt();
			if (amount <= 0 || amount > r.ticket) {
				s.send(reply(73, 1));
				break;
			}
			r.ticket -= amount;
			g.wealth += amount;
			me.contribution += amount;
			me.accum += amount;
			g.event(r.name + " donated " + amount + ".");
			s.send(property(r));
			p = update(16 | 256, 0);
			p.enter(g.wealth);
			p.enter(g.events.get(0));
			toMembers(s, g, p);
			p = update(64 | 1048576, r.id);
			p.enter(me.accum);
			p.enter(me.contribution);
			s.send(p);
			s.send(text(73, 0, "You donated " + amount + " tickets."));
			break;
		case 185:
			s.send(perActions(g));
			break;
		case 183:
			if (me.permission != PRESIDENT) {
				s.send(text(184, 1, "Only the president sets rank rights."));
				break;
			}
			boolean[][] a = new boolean[3][6];
			for (String part : req.decodeString().split(";")) {
				String[] kv = part.split("=");
				if (kv.length == 2) {
					int row = Integer.parseInt(kv[0].trim()) - 2;
					for (String c : kv[1].split("-")) {
						int col = Integer.parseInt(c.trim()) - 1;
						if (row >= 0 && row < 3 && col >= 0 && col < 6) {
							a[row][col] = true;
						}
					}
				}
			}
			g.actions = a;
			for (Member m : g.members.values()) {
				World.Role y = w.roles.get(m.id);
				Session ys = y == null || m == me ? null : s.server.sessionOf(y);
				if (ys != null) {
					ys.send(perActions(g));
				}
			}
			s.send(text(184, 0, "Rank rights saved."));
			break;
		case 170:
		case 101:
		case 105:
		case 152:
		case 172:
			upgrade(s, sub, g, me);
			break;
		case 144:
			int type = req.getOption();
			if (type == 4) {
				p = reply(154, 4);
				p.enter(g.shopLimits);
			} else {
				p = reply(154, type);
				p.enter(type >= 1 && type <= 3 ? g.limits[type - 1] : 0);
			}
			s.send(p);
			break;
		case 150:
			type = req.getOption();
			p = reply(151, 0);
			p.enter(type);
			if (!can(me, FACILITIES)) {
				p.enter("Your rank may not set the limits.");
			} else if (type == 4) {
				String v = req.decodeString();
				boolean ok = v.matches("\\d+(-\\d+)*");
				if (ok) {
					g.shopLimits = v;
				}
				p.enter(ok ? "Shop limits saved." : "Enter numbers like 0-100-200.");
			} else {
				int v = req.decodeInt();
				if (type >= 1 && type <= 3 && v >= 0) {
					g.limits[type - 1] = v;
				}
				p.enter(v >= 0 ? "Limit set to " + v + "." : "The limit can't be negative.");
			}
			s.send(p);
			break;
		case 97:
			byte tab = req.decodeByte();
			req.decodeInt();
			if (tab > g.shopLevel) {
				s.send(text(98, 1, "Upgrade the shop to open this tab."));
				break;
			}
			p = reply(98, 0);
			p.enter(1);
			p.enter(1);
			int count = 0;
			for (int[] e : GOODS) {
				count += e[3] == tab ? 1 : 0;
			}
			p.enter((byte) count);
			for (int[] e : GOODS) {
				if (e[3] == tab) {
					p.enter(e[0]);
					p.enter(e[2]);
					p.enter((byte) e[4]);
					World.item(e[1], r.gender).write(p);
				}
			}
			s.send(p);
			break;
		case 99:
			int id = req.decodeInt();
			short many = req.decodeShort();
			int[] good = null;
			for (int[] e : GOODS) {
				good = e[0] == id ? e : good;
			}
			why = good == null || many <= 0 ? "That item is not sold here." : good[3] > g.shopLevel || good[4] == 1 && g.shopLevel < good[3] + 1 ? "The shop level is too low."
					: me.contribution < good[2] * many ? "Not enough contribution." : me.accum < shopLimit(g, good[3]) ? "Your contribution is below the shop's limit." : null;
			if (why == null && freeKeys(r) < (World.item(good[1], r.gender).ptype == 3 ? many : 1)) {
				why = "The bag is full.";
			}
			if (why != null) {
				s.send(text(100, 1, why));
				break;
			}
			me.contribution -= good[2] * many;
			World.Item bought = World.item(good[1], r.gender);
			if (bought.ptype == 3) {
				for (int i = 0; i < many; i++) {
					toBag(s, World.item(good[1], r.gender), 1);
				}
			} else {
				toBag(s, bought, many);
			}
			p = update(1048576, r.id);
			p.enter(me.contribution);
			s.send(p);
			s.send(text(100, 0, "You bought " + many + " " + bought.name + "."));
			break;
		case 115:
			if (me.accum < g.limits[1]) {
				s.send(text(116, 1, "Your contribution is below the storage's limit."));
				break;
			}
			// the client fills its slots in this order: the keys follow it
			g.storage.sort((x1, x2) -> x1.key - x2.key);
			renumber(g);
			p = reply(116, 0);
			p.enter((short) g.storage.size());
			for (World.Item i : g.storage) {
				i.write(p);
			}
			s.send(p);
			break;
		case 57:
			g.storage.sort((x1, x2) -> x1.ptype != x2.ptype ? x1.ptype - x2.ptype : x1.id - x2.id);
			renumber(g);
			s.send(text(64, 0, "The storage was sorted."));
			break;
		case 117:
			short skey = req.decodeShort();
			short scount = req.decodeShort();
			World.Item in = null;
			for (World.Item i : g.storage) {
				in = i.key == skey ? i : in;
			}
			why = me.accum < g.limits[1] ? "Your contribution is below the storage's limit." : in == null ? "That item was taken." : scount <= 0 || scount > in.count ? "There are not that many."
					: freeKeys(r) == 0 ? "The bag is full." : null;
			if (why != null) {
				s.send(text(118, 1, why));
				break;
			}
			World.Item out = copy(in, scount);
			in.count -= scount;
			if (in.count == 0) {
				g.storage.remove(in);
			}
			s.send(reply(118, 0));
			toBag(s, out, scount);
			break;
		case 119:
			short bkey = req.decodeShort();
			short bcount = req.decodeShort();
			World.Item it = r.bagItem(bkey);
			// a stack of the same kind takes the items (equipment never stacks)
			World.Item onto = null;
			for (World.Item i : g.storage) {
				onto = it != null && it.ptype != 3 && i.id == it.id ? i : onto;
			}
			why = it == null ? "That item is not in the bag." : bcount <= 0 || bcount > it.count ? "There are not that many."
					: onto == null && g.storage.size() >= g.openCount() ? "The storage is full." : null;
			if (why != null) {
				s.send(text(120, 1, why));
				break;
			}
			World.Item put = copy(it, bcount);
			it.count -= bcount;
			if (it.count == 0) {
				r.bag.remove(it);
			}
			s.send(reply(120, 0));
			// the open storage grows (121): the stack it joined, or a new one
			if (onto != null) {
				onto.count += bcount;
				p = reply(121, 1);
				// the client keeps the storage in slots: a key is its slot
				p.enter((short) onto.key);
				p.enter(onto.count);
			} else {
				put.key = storageKey(g);
				g.storage.add(put);
				p = reply(121, 0);
				put.write(p);
			}
			s.send(p);
			break;
		case 161:
			p = reply(162, 1);
			p.enter((short) SKILLS.length);
			for (int[] k : SKILLS) {
				Long end = g.skills.get(k[0]);
				boolean on = end != null && end > System.currentTimeMillis();
				p.enter((byte) k[1]);
				p.enter(k[0]);
				p.enter((short) k[2]);
				p.enter(SKILL_NAMES[k[0] - 1]);
				p.enter(SKILL_NAMES[k[0] - 1] + ": +" + (5 * k[0]) + "% for every member.");
				p.enter(k[3]);
				p.enter((short) k[4]);
				p.enter((short) k[0]);
				p.enter(on);
				if (on) {
					p.enter((int) ((end - System.currentTimeMillis()) / 1000));
				}
				p.enter(k[6] * 3600);
				p.enter(k[1] == 0 || on);
				p.enter((byte) k[5]);
			}
			s.send(p);
			break;
		case 164:
			int sid = req.decodeInt();
			int[] k = null;
			for (int[] e : SKILLS) {
				k = e[0] == sid ? e : k;
			}
			Long end = k == null ? null : g.skills.get(sid);
			why = k == null ? "No such skill." : !can(me, FACILITIES) ? "Your rank may not activate skills." : (k[1] == 0 ? g.level : g.skillLevel) < k[4] ? "The skill is still locked."
					: end != null && end > System.currentTimeMillis() ? "The skill is already active." : g.wealth < k[3] ? "The guild's wealth is too low." : null;
			if (why != null) {
				s.send(text(165, 1, why));
				break;
			}
			g.wealth -= k[3];
			g.skills.put(sid, System.currentTimeMillis() + k[6] * 3600000L);
			p = GameServer.packet(11, 163, 2, 0);
			p.enter((short) 1);
			p.enter(sid);
			p.enter(k[6] * 3600);
			toMembers(s, g, p);
			p = update(16, 0);
			p.enter(g.wealth);
			toMembers(s, g, p);
			s.send(text(165, 0, SKILL_NAMES[sid - 1] + " is active."));
			break;
		case 103:
			if (g.level < 2) {
				s.send(text(104, 1, "The world tree grows at guild level 2."));
				break;
			}
			p = reply(104, 0);
			writeTree(p, g, r);
			s.send(p);
			break;
		case 84:
			boolean fert = req.getOption() == 1;
			ArrayList<Integer> done = fert ? g.fertilized : g.watered;
			int cost = fert ? 10 : 0;
			why = g.days == 0 ? "The fruit is ripe: harvest it." : me.accum < g.limits[2] ? "Your contribution is below the tree's limit." : done.contains(r.id) ? (fert ? "You fertilized today." : "You watered today.")
					: r.ticket < cost ? "Not enough tickets." : null;
			if (why != null) {
				s.send(text(85, 1, why));
				break;
			}
			done.add(r.id);
			r.ticket -= cost;
			int gain = fert ? 30 : 10;
			g.nutrient += gain;
			g.nutrientToday += gain;
			g.love++;
			if (g.nutrient >= treeNeed(g)) {
				g.days = 0;
			}
			if (cost > 0) {
				s.send(property(r));
			}
			s.send(text(85, 0, (fert ? "You fertilized" : "You watered") + " the tree: +" + gain + " nutrient."));
			// the tree view shows the new nutrient and work counts
			p = reply(104, 0);
			writeTree(p, g, r);
			s.send(p);
			break;
		case 113:
			if (g.days != 0 || g.harvested.contains(r.id)) {
				s.send(text(114, 1, g.days != 0 ? "The fruit is not ripe yet." : "You took your harvest."));
				break;
			}
			g.harvested.add(r.id);
			World.Item fruit = World.item(4, r.gender);
			toBag(s, fruit, 3);
			if (g.harvested.size() >= g.members.size()) {
				g.nutrient = 0;
				g.days = 3;
				g.treeLevel++;
				g.watered.clear();
				g.fertilized.clear();
				g.harvested.clear();
			}
			s.send(text(114, 0, "You harvested 3 " + fruit.name + "."));
			break;
		default:
			GameServer.log("sociaty: unknown sub " + sub);
		}
	}

	private void notInGuild(Session s, int sub) {
		int[][] replies = { { 7, 8 }, { 9, 16 }, { 17, 18 }, { 23, 24 }, { 25, 32 }, { 33, 34 }, { 35, 36 }, { 57, 64 }, { 84, 85 }, { 97, 98 }, { 99, 100 }, { 101, 102 },
				{ 103, 104 }, { 105, 112 }, { 113, 114 }, { 115, 116 }, { 117, 118 }, { 119, 120 }, { 132, 133 }, { 152, 153 }, { 164, 165 }, { 170, 171 }, { 172, 173 },
				{ 183, 184 }, { 185, 186 } };
		for (int[] x : replies) {
			if (x[0] == sub) {
				s.send(text(x[1], 1, "You are not in a guild."));
				return;
			}
		}
		GameServer.log("sociaty: sub " + sub + " needs a guild");
	}

	private void upgrade(Session s, int sub, Guild g, Member me) {
		int reply = sub == 170 ? 171 : sub == 101 ? 102 : sub == 105 ? 112 : sub == 152 ? 153 : 173;
		if (sub == 172) {
			s.send(text(reply, 1, "The smithy can't be upgraded here."));
			return;
		}
		byte lv = sub == 170 ? g.level : sub == 101 ? g.shopLevel : sub == 105 ? g.storageLevel : g.skillLevel;
		int need = sub == 170 ? g.needWealth() : facilityWealth(lv);
		String why = !can(me, FACILITIES) ? "Your rank may not upgrade." : sub != 170 && lv >= g.level ? "Raise the guild level first." : lv >= 10 ? "The top level is reached."
				: g.wealth < need ? "The guild needs " + need + " wealth." : null;
		if (why != null) {
			s.send(text(reply, 1, why));
			return;
		}
		g.wealth -= need;
		Packet p;
		String what;
		if (sub == 170) {
			g.level++;
			what = "The guild";
			p = update(1 | 2 | 16 | 8, 0);
			p.enter(g.level);
			p.enter(g.needWealth());
			p.enter((short) g.members.size());
			p.enter(g.wealth);
		} else if (sub == 101) {
			g.shopLevel++;
			what = "The shop";
			p = update(16 | 512 | 1024 | 2097152, 0);
			p.enter(g.wealth);
			p.enter(g.shopLevel);
			p.enter(facilityWealth(g.shopLevel));
			p.enter(g.shopLevel);
		} else if (sub == 105) {
			g.storageLevel++;
			what = "The storage";
			p = update(16 | 2048 | 4096 | 4194304 | 8388608, 0);
			p.enter(g.wealth);
			p.enter(g.storageLevel);
			p.enter(facilityWealth(g.storageLevel));
			p.enter(g.storageLevel);
			p.enter((short) g.openCount());
		} else {
			g.skillLevel++;
			what = "The statue";
			p = update(16 | 8192 | 16384 | 16777216, 0);
			p.enter(g.wealth);
			p.enter(g.skillLevel);
			p.enter(facilityWealth(g.skillLevel));
			p.enter(g.skillLevel);
		}
		toMembers(s, g, p);
		if (sub == 170) {
			// the member limit comes only with the guild's info (SociatyVo.setData)
			for (Session x : s.server.sessions) {
				Member m = x.role == null ? null : g.members.get(x.role.id);
				if (m != null) {
					p = reply(2, 0);
					writeInfo(p, g, m);
					x.send(p);
				}
			}
		}
		s.send(text(reply, 0, what + " is now level " + (sub == 170 ? g.level : lv + 1) + "."));
	}

	static int facilityWealth(int level) {
		return level * 50;
	}

	static int treeNeed(Guild g) {
		return 50 + g.treeLevel * 50;
	}

	private static int shopLimit(Guild g, int tab) {
		String[] v = g.shopLimits.split("-");
		return tab - 1 < v.length ? Integer.parseInt(v[tab - 1]) : 0;
	}

	/**
	 * A new guild with r as its president.
	 */
	public Guild found(World.Role r, String name) {
		Guild g = new Guild();
		g.id = nextId++;
		g.name = name;
		g.notice = "Welcome to " + name + ".";
		join(g, r).permission = PRESIDENT;
		g.event(r.name + " founded " + name + ".");
		guilds.add(g);
		dropApplications(r.id);
		return g;
	}

	Guild byName(String name) {
		for (Guild g : guilds) {
			if (g.name.equalsIgnoreCase(name)) {
				return g;
			}
		}
		return null;
	}

	static int now() {
		return (int) (System.currentTimeMillis() / 1000);
	}

	Member join(Guild g, World.Role r) {
		Member m = new Member();
		m.id = r.id;
		m.name = r.name;
		m.level = r.level;
		m.gender = r.gender;
		m.fighting = r.fighting();
		m.guild = g;
		g.members.put(m.id, m);
		r.guild = g.name;
		return m;
	}

	/**
	 * Another player joins: the guild tells its members (member list and count), the player learns
	 * the guild's name (86), and the player's other applications are dropped.
	 */
	void admit(GameServer server, Guild g, World.Role x) {
		removeApplicant(g, x.id);
		Member m = join(g, x);
		g.event(x.name + " joined the guild.");
		dropApplications(x.id);
		Packet p = update(8 | 256, 0);
		p.enter((short) g.members.size());
		p.enter(g.events.get(0));
		toMembers(server, g, p, x.id);
		p = reply(24, 2);
		p.enter(1);
		writeDetail(p, server, m);
		toMembers(server, g, p, x.id);
		Session xs = server.sessionOf(x);
		if (xs != null) {
			xs.send(text(86, 0, g.name));
		}
	}

	void leave(GameServer server, Guild g, Member m) {
		g.members.remove(m.id);
		World.Role x = server.world.roles.get(m.id);
		if (x != null) {
			x.guild = "";
		}
		g.team.remove((Integer) m.id);
		if (g.members.isEmpty()) {
			guilds.remove(g);
			return;
		}
		g.event(m.name + " left the guild.");
		Packet p = GameServer.packet(11, 96, 0, 0);
		p.enter(m.id);
		toMembers(server, g, p, 0);
		p = update(8 | 256, 0);
		p.enter((short) g.members.size());
		p.enter(g.events.get(0));
		toMembers(server, g, p, 0);
	}

	private void removeApplicant(Guild g, int roleId) {
		for (Iterator<int[]> it = g.applicants.iterator(); it.hasNext();) {
			if (it.next()[0] == roleId) {
				it.remove();
			}
		}
	}

	private void dropApplications(int roleId) {
		for (Guild x : guilds) {
			removeApplicant(x, roleId);
		}
	}

	/**
	 * The invitation (54) reaches the invited player, if on line.
	 */
	void invite(GameServer server, World.Role from, World.Role to) {
		Guild g = guildOf(from.id);
		ArrayList<Integer> list = invites.get(to.id);
		if (list == null) {
			invites.put(to.id, list = new ArrayList<Integer>());
		}
		if (!list.contains(from.id)) {
			list.add(from.id);
		}
		Session ts = server.sessionOf(to);
		if (ts != null) {
			Packet p = GameServer.packet(11, 54, 0, 0);
			p.enter(from.id);
			p.enter(from.name);
			p.enter(g.name);
			p.enter((int) g.level);
			ts.send(p);
		}
	}

	private static Packet revoke(int roleId) {
		Packet p = GameServer.packet(11, 88, 0, 0);
		p.enter(roleId);
		return p;
	}

	/**
	 * Guild property update (89): mask, then one field per bit; the header id names the member of
	 * bits 32 and 64.
	 */
	static Packet update(int mask, int id) {
		Packet p = GameServer.packet(11, 89, 0, id);
		p.enter(mask);
		return p;
	}

	void toMembers(Session s, Guild g, Packet p) {
		toMembers(s.server, g, p, 0);
	}

	/**
	 * To every member on line but the one with id except.
	 */
	static void toMembers(GameServer server, Guild g, Packet p, int except) {
		for (Session x : server.sessions) {
			if (x.role != null && x.role.id != except && g.members.containsKey(x.role.id)) {
				x.send(p);
			}
		}
	}

	/**
	 * SociatyVo.setData.
	 */
	void writeInfo(Packet p, Guild g, Member me) {
		p.enter(g.id);
		p.enter(g.name);
		p.enter(g.level);
		p.enter(g.needWealth());
		p.enter((short) g.members.size());
		p.enter(rank(g));
		Member l = g.leader();
		p.enter(l == null ? "" : l.name);
		p.enter(g.notice);
		p.enter(g.wealth);
		p.enter((byte) g.events.size());
		for (String e : g.events) {
			p.enter(e);
		}
		p.enter(me.permission);
		p.enter(me.contribution);
		p.enter(g.shopLevel);
		p.enter(facilityWealth(g.shopLevel));
		p.enter(g.storageLevel);
		p.enter(facilityWealth(g.storageLevel));
		p.enter(g.skillLevel);
		p.enter(facilityWealth(g.skillLevel));
		p.enter((short) g.maxMembers());
		p.enter(me.accum);
		p.enter(g.shopLevel);
		p.enter(g.storageLevel);
		p.enter((short) g.openCount());
		p.enter(g.skillLevel);
		p.enter(g.treeLevel);
	}

	int rank(Guild g) {
		int n = 1;
		for (Guild x : guilds) {
			if (x.level > g.level || x.level == g.level && x.wealth > g.wealth) {
				n++;
			}
		}
		return n;
	}

	/**
	 * SociatyListVo; applied tells whether the hero asked to join.
	 */
	void writeListVo(Packet p, Guild g, int roleId) {
		p.enter(g.id);
		p.enter(g.name);
		Member l = g.leader();
		p.enter(l == null ? "" : l.name);
		p.enter(g.level);
		p.enter(g.members.size());
		p.enter((byte) (g.applied(roleId) ? 1 : 0));
		p.enter(g.notice);
		p.enter(g.storageLevel);
		p.enter(g.shopLevel);
		p.enter(g.skillLevel);
		p.enter(g.treeLevel);
	}

	/**
	 * SociatyDetailVo: id, level, name, rank, contribution, offline time, fighting, online, gender.
	 */
	static void writeDetail(Packet p, GameServer server, Member m) {
		World.Role x = server.world.roles.get(m.id);
		boolean online = x != null && server.sessionOf(x) != null;
		p.enter(m.id);
		p.enter(x != null ? x.level : m.level);
		p.enter(x != null ? x.name : m.name);
		p.enter(m.permission);
		p.enter(m.accum);
		// hours off line
		p.enter(online ? 0 : 1);
		p.enter(x != null ? x.fighting() : m.fighting);
		p.enter(online);
		p.enter(x != null ? x.gender : m.gender);
	}

	/**
	 * 186: the rights of ranks 2..4 (actions 1..6).
	 */
	static Packet perActions(Guild g) {
		Packet p = reply(186, 0);
		p.enter((byte) 3);
		for (int row = 0; row < 3; row++) {
			p.enter((byte) (row + 2));
			int n = 0;
			for (boolean b : g.actions[row]) {
				n += b ? 1 : 0;
			}
			p.enter((byte) n);
			for (int c = 0; c < 6; c++) {
				if (g.actions[row][c]) {
					p.enter((byte) (c + 1));
				}
			}
		}
		return p;
	}

	/**
	 * WorldTreeData.setData.
	 */
	void writeTree(Packet p, Guild g, World.Role r) {
		p.enter(g.treeLevel);
		p.enter(g.nutrient);
		p.enter(treeNeed(g));
		p.enter(treeNeed(g));
		p.enter(100);
		p.enter(g.nutrientToday);
		p.enter(g.love);
		p.enter(10 + g.treeLevel * 10);
		p.enter(g.days);
		if (g.days == 0) {
			World.item(4, r.gender).write(p);
		} else {
			p.enter(g.watered.size());
			p.enter(g.fertilized.size());
			p.enter(10);
		}
		p.enter(g.watered.contains(r.id));
		p.enter(g.fertilized.contains(r.id));
		p.enter(g.harvested.contains(r.id));
	}

	/**
	 * Role 170: the hero's gold and tickets changed.
	 */
	static Packet property(World.Role r) {
		Packet p = GameServer.packet(1, 170, 0, r.id);
		r.writeProperty(p);
		return p;
	}

	static int freeKeys(World.Role r) {
		int n = 0;
		for (int k = 0; k < r.bagSlots; k++) {
			n += r.bagItem(k) == null ? 1 : 0;
		}
		return n;
	}

	/**
	 * Into the hero's bag (stacked onto an item of the same kind), shown with Item 33.
	 */
	static void toBag(Session s, World.Item it, int count) {
		World.Role r = s.role;
		World.Item into = it.ptype == 3 ? null : r.bagItemById(it.id);
		if (into != null) {
			into.count += count;
		} else {
			for (int k = 0; k < r.bagSlots; k++) {
				if (r.bagItem(k) == null) {
					it.key = (byte) k;
					break;
				}
			}
			it.count = (short) count;
			r.bag.add(into = it);
		}
		Packet p = GameServer.packet(8, 33, 1, 0);
		p.enter((byte) 0);
		into.write(p);
		s.send(p);
	}

	static World.Item copy(World.Item i, int count) {
		World.Item c = World.item(i.id, (byte) Math.max(0, i.gender - 1));
		c.gender = i.gender;
		c.strength = i.strength;
		c.count = (short) count;
		return c;
	}

	private static byte storageKey(Guild g) {
		for (int k = 0;; k++) {
			boolean used = false;
			for (World.Item i : g.storage) {
				used |= i.key == k;
			}
			if (!used) {
				return (byte) k;
			}
		}
	}

	private static void renumber(Guild g) {
		for (int i = 0; i < g.storage.size(); i++) {
			g.storage.get(i).key = (byte) i;
		}
	}
}

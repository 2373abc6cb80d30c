package standin;

import com.evrabex.net.Packet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stands in for the game server's role protocol (1): random name, create, role login with the
 * pushes the city waits for, settings, rename, fashion, VIP texts, guide progress, level-up.
 */
public class RoleService implements Service {

	@Override
	public void handle(Session s, Packet req) {
		World w = s.server.world;
		World.Role r = s.role;
		Packet p;
		switch (req.getType() & 0xFF) {
		case 17:
			if (s.account == null) {
				s.account = w.account(req.getId());
			}
			Object made = s.account == null ? "Please log in again." : w.create(s.account, req.decodeString(), req.decodeByte());
			if (made instanceof World.Role) {
				s.send(GameServer.packet(1, 80, 0, ((World.Role) made).id));
			} else {
				p = GameServer.packet(1, 80, 1, 0);
				p.enter((String) made);
				s.send(p);
			}
			break;
		case 18:
			login(s, w.roles.get(req.decodeInt()));
			break;
		case 22:
			s.send(GameServer.packet(1, 23, 0, 0));
			break;
		case 24:
			r.showFashion = req.getOption() == 1;
			s.send(GameServer.packet(1, 25, req.getOption(), r.id));
			break;
		case 71:
			p = GameServer.packet(1, 72, 0, 0);
			p.enter(w.randomName(req.decodeByte()));
			s.send(p);
			break;
		case 85:
			r.imgState = req.decodeByte();
			for (int i = 0; i < 6; i++) {
				r.settings[i] = req.decodeBoolean();
			}
			s.send(GameServer.packet(1, 86, 0, r.id));
			break;
		case 87:
			p = GameServer.packet(1, 88, 0, 0);
			// the count is what one rename uses up (HeroRename compares it with the bag's cards)
			World.Item card = World.item(6, r.gender);
			card.count = 1;
			card.write(p);
			p.enter(card.id);
			p.enter(card.money);
			s.send(p);
			break;
		case 89:
			String name = req.decodeString().trim();
			World.Item own = r.bagItemById(6);
			String why = name.length() == 0 ? "The name is empty." : name.length() > 12 ? "The name is too long." : w.byName(name) != null ? "That name is taken." : own == null ? "You need a Rename Card." : null;
			p = GameServer.packet(1, 96, 0, r.id);
			p.enter(why == null);
			if (why == null) {
				r.name = name;
				p.enter(name);
				ItemService.count(s, own, own.count - 1);
			}
			p.enter(why == null ? "Your name is now " + name + "." : why);
			s.send(p);
			break;
		case 163:
			p = GameServer.packet(1, 164, 0, r.id);
			p.enter(r.life());
			p.enter((short) 10);
			p.enter((short) 8);
			p.enter((short) 5);
			p.enter((short) 1);
			p.enter((byte) 1);
			p.enter(r.level);
			p.enter("Level " + r.level + " reached.");
			p.enter((byte) 0);
			s.send(p);
			break;
		case 165:
			byte vip = req.decodeByte();
			p = GameServer.packet(1, 166, 0, 0);
			p.enter((byte) 2);
			p.enter("VIP " + vip + ": +" + vip * 10 + "% experience in battle.");
			p.enter("VIP " + vip + ": " + vip + " free quick finishes a day.");
			s.send(p);
			break;
		case 247:
			r.guideStep = req.decodeByte();
			break;
		// social: lists, friends, requests, greetings, detail, black list, phrases, photos
		case 81:
		case 40:
			page(s, (req.getType() & 0xFF) + 1, req.decodeInt(), others(w, r, false), false, (req.getType() & 0xFF) == 40);
			break;
		case 103:
			page(s, 104, req.decodeInt(), r.friends, true, true);
			break;
		case 52:
			page(s, 53, req.decodeInt(), r.blacklist, false, true);
			break;
		case 99:
			p = GameServer.packet(1, 100, 1, 0);
			p.enter("You are not in a guild.");
			s.send(p);
			break;
		case 97:
			ArrayList<World.Role> near = others(w, r, true);
			p = GameServer.packet(1, 98, near.isEmpty() ? 1 : 0, 0);
			if (near.isEmpty()) {
				p.enter("Nobody is near you.");
			} else {
				p.enter((byte) Math.min(near.size(), PAGE * 2));
				for (int i = 0; i < near.size() && i < PAGE * 2; i++) {
					writePeople(s, near.get(i), p, false);
					p.enter(distance(r, near.get(i)));
				}
			}
			s.send(p);
			break;
		case 112:
			byte tab = req.getOption();
			String part = req.decodeString().trim().toLowerCase();
			ArrayList<World.Role> found = new ArrayList<World.Role>();
			for (World.Role o : tab == 3 ? r.friends : tab == 5 ? r.blacklist : others(w, r, tab == 2)) {
				if (part.length() > 0 && o.name.toLowerCase().contains(part)) {
					found.add(o);
				}
			}
			p = GameServer.packet(1, 113, found.isEmpty() ? 0 : tab == 3 ? 2 : 1, 0);
			if (!found.isEmpty()) {
				p.enter(found.size());
				for (World.Role o : found) {
					writePeople(s, o, p, tab == 3);
				}
			}
			s.send(p);
			break;
		case 134:
			commitIcon(s, r);
			break;
		case 136:
			p = GameServer.packet(1, 137, 0, 0);
			p.enter(r.friendRequests.size());
			for (World.Role o : r.friendRequests) {
				writePeople(s, o, p, true);
			}
			s.send(p);
			break;
		case 130:
			byte answer = req.getOption();
			World.Role asker = w.roles.get(req.decodeInt());
			p = GameServer.packet(1, 131, 1, 0);
			if (answer == 10) {
				p.enter(r.friendRequests.size() + " requests refused.");
				r.friendRequests.clear();
			} else if (asker == null || !r.friendRequests.remove(asker)) {
				p.setOption((byte) 0);
				p.enter("That request is gone.");
			} else if (answer == 1) {
				befriend(r, asker);
				p.enter(asker.name + " is now your friend.");
			} else {
				p.enter("You refused " + asker.name + ".");
			}
			s.send(p);
			break;
		case 144:
			p = GameServer.packet(1, 145, 0, 0);
			p.enter(Math.min(hellos(r) * 5, 50));
			s.send(p);
			break;
		case 132:
			req.decodeInt();
			p = GameServer.packet(1, 133, 0, 0);
			if (greeted.contains(r)) {
				p.enter("You have greeted your friends today.");
			} else {
				greeted.add(r);
				for (World.Role f : r.friends) {
					Session fs = s.server.sessionOf(f);
					if (fs != null) {
						commitIcon(fs, f);
					}
				}
				p.enter("You said hello to " + friends(r.friends.size()) + ".");
			}
			s.send(p);
			break;
		case 36:
			World.Role t = w.roles.get(req.decodeInt());
			if (t == null) {
				p = GameServer.packet(1, 37, 1, 0);
				p.enter("No such player.");
			} else {
				p = GameServer.packet(1, 37, 0, t.id);
				writeDetail(s, r, t, p);
			}
			s.send(p);
			break;
		case 83:
			t = w.roles.get(req.decodeInt());
			p = GameServer.packet(1, 84, 0, 0);
			p.enter((byte) (r.friends.contains(t) ? 1 : r.blacklist.contains(t) ? 2 : 0));
			s.send(p);
			break;
		case 105:
			t = w.roles.get(req.decodeInt());
			p = GameServer.packet(1, 39, 1, 0);
			if (t == null || t == r) {
				p.enter("You can't add that player.");
			} else if (r.friends.contains(t)) {
				p.enter(t.name + " is already your friend.");
			} else if (t.blacklist.contains(r)) {
				p.enter(t.name + " does not accept your requests.");
			} else if (r.friendRequests.remove(t)) {
				befriend(r, t);
				p.setOption((byte) 0);
				p.enter(t.name + " is now your friend.");
			} else {
				if (!t.friendRequests.contains(r)) {
					t.friendRequests.add(r);
				}
				Session ts = s.server.sessionOf(t);
				if (ts != null) {
					commitIcon(ts, t);
				}
				p.setOption((byte) 0);
				p.enter("Friend request sent to " + t.name + ".");
			}
			s.send(p);
			break;
		case 48:
			t = w.roles.get(req.decodeInt());
			p = GameServer.packet(1, 49, 0, 0);
			if (t != null && r.friends.remove(t)) {
				t.friends.remove(r);
				p.enter(t.name + " is no longer your friend.");
			} else {
				p.enter("That player is not your friend.");
			}
			s.send(p);
			break;
		case 50:
			t = w.roles.get(req.decodeInt());
			p = GameServer.packet(1, 51, 0, 0);
			if (t == null || t == r) {
				p.enter("You can't block that player.");
			} else {
				if (!r.blacklist.contains(t)) {
					r.blacklist.add(t);
				}
				r.friends.remove(t);
				t.friends.remove(r);
				r.friendRequests.remove(t);
				p.enter(t.name + " is on your black list.");
			}
			s.send(p);
			break;
		case 54:
			t = w.roles.get(req.decodeInt());
			p = GameServer.packet(1, 55, 0, 0);
			p.enter(t != null && r.blacklist.remove(t) ? t.name + " left your black list." : "That player is not on your black list.");
			s.send(p);
			break;
		case 101:
			// the nearest strangers when positions are known, else any
			ArrayList<World.Role> strangers = new ArrayList<World.Role>();
			ArrayList<World.Role> around = others(w, r, true);
			for (World.Role o : around.isEmpty() ? others(w, r, false) : around) {
				if (!r.friends.contains(o) && !r.blacklist.contains(o) && strangers.size() < 4) {
					strangers.add(o);
				}
			}
			p = GameServer.packet(1, 102, 0, 0);
			p.enter((byte) strangers.size());
			for (World.Role o : strangers) {
				writePeople(s, o, p, true);
			}
			s.send(p);
			break;
		case 56:
			String[] list = phrases(r, req.getOption());
			p = GameServer.packet(1, 57, req.getOption(), 0);
			p.enter((byte) list.length);
			for (String ph : list) {
				p.enter(ph);
			}
			s.send(p);
			break;
		case 64:
			int at = req.decodeByte();
			String phrase = req.decodeString().trim();
			list = phrases(r, 0);
			p = GameServer.packet(1, 65, 1, 0);
			if (phrase.length() == 0) {
				p.enter("The phrase is empty.");
			} else if (at < 0 || at >= list.length) {
				p.enter("No such phrase.");
			} else {
				list[at] = phrase;
				p.setOption((byte) 0);
				p.enter("Phrase saved.");
			}
			s.send(p);
			break;
		case 68:
			req.decodeInt();
			World.Item linked = AttachService.link(req.decodeShort());
			p = GameServer.packet(1, 69, linked == null ? 1 : 0, 0);
			if (linked == null) {
				p.enter("That item is gone.");
			} else {
				linked.write(p);
			}
			s.send(p);
			break;
		case 241:
			int slot = req.decodeInt();
			byte[] img = req.decodeBytes(req.decodeInt());
			p = GameServer.packet(1, 242, 1, 0);
			if (slot < 1 || slot > r.photos.length || img.length == 0) {
				p.enter("The photo could not be saved.");
			} else {
				r.photos[slot - 1] = img;
				p.setOption((byte) 0);
				p.enter("Photo uploaded.");
				p.enter(slot);
			}
			s.send(p);
			break;
		case 243:
			int index = req.getOption();
			t = w.roles.get(req.decodeInt());
			byte[] photo = t == null || index < 0 || index > t.photos.length ? null
					: index == 0 ? AvatarService.small(t.photos[0]) : t.photos[index - 1];
			p = GameServer.packet(1, 244, 0, 0);
			p.enter(photo == null ? 0 : photo.length);
			if (photo != null) {
				p.enter(photo);
			}
			s.send(p);
			break;
		case 245:
			r.position = new int[] { req.decodeInt(), req.decodeInt() };
			break;
		default:
			GameServer.log("role: unknown sub " + (req.getType() & 0xFF));
		}
	}

	/**
	 * Role 18: the hero (21: option 2 on the first entry, when the client waits for the tutorial
	 * battle's Room 4), then every push the city needs before it opens.
	 */
	static void login(Session s, World.Role r) {
		if (r == null || s.account == null || r.userId != s.account.id) {
			Packet p = GameServer.packet(1, 21, 1, 0);
			p.enter("No such role.");
			s.send(p);
			return;
		}
		s.role = r;
		s.account.lastRole = r.id;
		Packet p = GameServer.packet(1, 21, r.firstEntry ? 2 : 0, r.id);
		r.writeHero(p);
		s.send(p);
		p = GameServer.packet(1, 128, 0, r.id);
		p.enter((byte) 7);
		for (int id = 0; id < 7; id++) {
			p.enter((byte) id);
			p.enter(true);
			p.enter((byte) id);
		}
		s.send(p);
		LoginService.pushTables(s);
		PveService.pushPasses(s);
		TaskService.pushList(s);
		AvatarService.pushSelf(s);
		PushService.pushConfig(s);
		ItemService.pushAll(s);
		ErnieService.pushInit(s);
		if (r.firstEntry) {
			// seen once: a later login goes straight to the city
			r.firstEntry = false;
			RoomService.startTutorial(s);
		}
	}

	// social

	static final int PAGE = 6;
	static final String[][] PHRASES = { { "Hello!", "Anyone for the arena?", "Thanks!", "Good game." },
			{ "Nice shot!", "Cover me!", "Oops.", "Well played." } };
	/**
	 * Who greeted their friends (132), and each role's own quick phrases (56, 64).
	 */
	private final Set<World.Role> greeted = new HashSet<World.Role>();
	private final Map<World.Role, String[][]> phrases = new HashMap<World.Role, String[][]>();

	private String[] phrases(World.Role r, int type) {
		String[][] p = phrases.get(r);
		if (p == null) {
			p = new String[][] { PHRASES[0].clone(), PHRASES[1].clone() };
			phrases.put(r, p);
		}
		return p[type == 1 ? 1 : 0];
	}

	/**
	 * Every other role not on r's black list, online first; with nearby, only those with a known
	 * position and their location setting (Setting's LBS switch, settings[3]) on, nearest first.
	 */
	private static ArrayList<World.Role> others(World w, World.Role r, boolean nearby) {
		ArrayList<World.Role> list = new ArrayList<World.Role>();
		for (World.Role o : w.roles.values()) {
			if (o != r && !r.blacklist.contains(o) && (!nearby || o.position != null && r.position != null && o.settings[3])) {
				list.add(o);
			}
		}
		if (nearby) {
			list.sort((a, b) -> Double.compare(km(r, a), km(r, b)));
		}
		return list;
	}

	private static double km(World.Role a, World.Role b) {
		// LBSController sends whole degrees; one degree is about 111 km
		return Math.hypot(a.position[0] - b.position[0], a.position[1] - b.position[1]) * 111;
	}

	private static String distance(World.Role a, World.Role b) {
		if (a.position == null || b.position == null) {
			return "";
		}
		double km = km(a, b);
		return km < 1 ? "under 1 km" : Math.round(km) + " km";
	}

	/**
	 * A page (1-based) of a list: I sumPage, [I sum], I pageIndex, B n, n x PeopleVo or FriendVo.
	 */
	private static void page(Session s, int sub, int page, ArrayList<World.Role> list, boolean friendVo, boolean withSum) {
		int pages = Math.max(1, (list.size() + PAGE - 1) / PAGE);
		page = Math.max(1, Math.min(page, pages));
		Packet p = GameServer.packet(1, sub, 0, 0);
		p.enter(pages);
		if (withSum) {
			p.enter(list.size());
		}
		p.enter(page);
		int from = (page - 1) * PAGE;
		int n = Math.max(0, Math.min(PAGE, list.size() - from));
		p.enter((byte) n);
		for (int i = from; i < from + n; i++) {
			writePeople(s, list.get(i), p, friendVo);
		}
		s.send(p);
	}

	/**
	 * PeopleVo: I id, T name, B gender, S level, T location, Z online; a FriendVo adds I liDay
	 * (days since last seen) when offline.
	 */
	private static void writePeople(Session s, World.Role o, Packet p, boolean friendVo) {
		boolean online = s.server.sessionOf(o) != null;
		p.enter(o.id);
		p.enter(o.name);
		p.enter(o.gender);
		p.enter(o.level);
		p.enter("Loopback");
		p.enter(online);
		if (friendVo && !online) {
			p.enter(1);
		}
	}

	private static void befriend(World.Role a, World.Role b) {
		if (!a.friends.contains(b)) {
			a.friends.add(b);
		}
		if (!b.friends.contains(a)) {
			b.friends.add(a);
		}
		a.friendRequests.remove(b);
		b.friendRequests.remove(a);
	}

	/** n friend or n friends. */
	private static String friends(int n) {
		return n + (n == 1 ? " friend" : " friends");
	}

	/**
	 * Friends of r who greeted today.
	 */
	private int hellos(World.Role r) {
		int n = 0;
		for (World.Role f : r.friends) {
			n += greeted.contains(f) ? 1 : 0;
		}
		return n;
	}

	/**
	 * Role 106: option 1, B friend requests, B greetings received, T note, Z greeted today.
	 */
	private void commitIcon(Session s, World.Role r) {
		Packet p = GameServer.packet(1, 106, 1, 0);
		p.enter((byte) r.friendRequests.size());
		p.enter((byte) hellos(r));
		p.enter(hellos(r) > 0 ? friends(hellos(r)) + " said hello." : "");
		p.enter(greeted.contains(r));
		s.send(p);
	}

	/**
	 * RDetData of t as seen by r; the role id travels in the header.
	 */
	private static void writeDetail(Session s, World.Role r, World.Role t, Packet p) {
		p.enter(t.name);
		p.enter("Novice");
		p.enter(t.gender);
		p.enter(t.level);
		p.enter("");
		p.enter(t.id % 1000);
		p.enter(t.fighting());
		p.enter((byte) t.equip.size());
		for (World.Item i : t.equip) {
			i.write(p);
		}
		t.writeEquip(p);
		p.enter("Loopback");
		p.enter(t.exp);
		p.enter(t.maxExp());
		p.enter("");
		p.enter(0);
		p.enter(distance(r, t));
		t.writeAvatar(p);
	}
}

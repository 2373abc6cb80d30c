package standin;

import com.evrabex.net.Packet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the game server's room protocol (3): the players walking in the city square
 * (241 -> 242), arena and duplicate rooms (list, create, join, quick team, search, seats, ready,
 * kick, mode, invitations, quit) and the start of their fights (37 -> 38, then Room 4 from
 * BattleService), including the tutorial scenes.
 */
public class RoomService implements Service {

	/**
	 * A room: model 0 arena, 2 duplicate. seats: bit i set = seat i open.
	 */
	static class Room {
		short id;
		String name;
		byte model;
		byte mode;
		short passId;
		byte dif = 1;
		byte seats = 7;
		int masterId;
		boolean started;
		final ArrayList<Session> members = new ArrayList<Session>();
		final ArrayList<Integer> ready = new ArrayList<Integer>();
	}

	/**
	 * Item skills of the item battle (mode 8): id, name, icon, what it does, first round, cool
	 * down, uses a fight; each role owns a count of each and chooses which to take (ITEM_SKILLS:
	 * counts, then 1 = chosen).
	 */
	static final Object[][] ITEMS = {
			{ 10001, "Healing Potion", "item_heal", "Heals a quarter of your life.", 1, 2, 2 },
			{ 10002, "Thunder", "item_thunder", "Strikes each enemy for a tenth of its life.", 2, 3, 1 } };
	static final Map<Integer, int[]> ITEM_SKILLS = new HashMap<Integer, int[]>();

	/** A role's item skills: three of each to begin with, none chosen. */
	static int[] owned(int roleId) {
		return ITEM_SKILLS.computeIfAbsent(roleId, k -> new int[] { 3, 3, 0, 0 });
	}

	/**
	 * 55: the item skills and how many the role owns.
	 */
	static Packet itemSkills(World.Role r) {
		int[] own = owned(r.id);
		Packet p = GameServer.packet(3, 55, 0, 0);
		p.enter((byte) ITEMS.length);
		for (int i = 0; i < ITEMS.length; i++) {
			Object[] it = ITEMS[i];
			p.enter((Integer) it[0]);
			p.enter((String) it[1]);
			p.enter((String) it[2]);
			p.enter((String) it[3]);
			p.enter("Item battle");
			p.enter((byte) (int) (Integer) it[4]);
			p.enter((byte) 1);
			p.enter((byte) own[i]);
			p.enter((byte) (int) (Integer) it[5]);
			p.enter((byte) (int) (Integer) it[6]);
		}
		return p;
	}

	/**
	 * The item skills again (55), then 53 for each one still chosen: the list comes unchosen.
	 */
	static void sendItemSkills(Session s) {
		s.send(itemSkills(s.role));
		int[] own = owned(s.role.id);
		for (int i = 0; i < ITEMS.length; i++) {
			if (own[2 + i] == 1) {
				Packet p = GameServer.packet(3, 53, 0, 0);
				p.enter((Integer) ITEMS[i][0]);
				p.enter(true);
				s.send(p);
			}
		}
	}

	/** The rooms of each game server. */
	static final Map<GameServer, ArrayList<Room>> ROOMS = new HashMap<GameServer, ArrayList<Room>>();
	private static short nextRoom = 101;

	@Override
	public void handle(Session s, Packet req) {
		int sub = req.getType() & 0xFF;
		Room room = roomOf(s);
		Packet p;
		switch (sub) {
		case 241:
			ArrayList<World.Role> others = new ArrayList<World.Role>();
			for (World.Role r : s.server.world.roles.values()) {
				if (r != s.role && others.size() < 10) {
					others.add(r);
				}
			}
			p = GameServer.packet(3, 242, others.size(), 0);
			for (World.Role r : others) {
				r.writeRoleVo(p);
			}
			s.send(p);
			break;
		case 23:
			list(s, req.getOption(), req.decodeInt());
			ItemService.repairPrompt(s);
			break;
		case 1:
			leave(s);
			room = new Room();
			room.id = nextRoom++;
			room.model = req.getOption();
			room.name = s.role.name + "'s room";
			if (room.model == 2) {
				short pass = req.decodeShort();
				room.passId = pass > 100 ? pass : 101;
				room.dif = req.decodeByte();
			}
			room.masterId = s.role.id;
			room.members.add(s);
			rooms(s).add(room);
			p = GameServer.packet(3, 2, 0, room.id);
			p.enter(room.name);
			p.enter(room.seats);
			s.send(p);
			break;
		case 7:
			join(s, find(s, req.decodeInt()));
			break;
		case 5:
			Room open = null;
			for (Room r : rooms(s)) {
				if (r.model == req.getOption() && !r.started && r.members.size() < seats(r)) {
					open = r;
					break;
				}
			}
			join(s, open);
			break;
		case 41:
			req.getOption();
			Room found = find(s, req.decodeShort());
			p = GameServer.packet(3, 48, 0, 0);
			p.enter(found == null ? "No room has that number." : "Room " + found.id + " found.");
			s.send(p);
			if (found != null) {
				join(s, found);
			}
			break;
		case 19:
			byte seat = req.decodeByte();
			if (room == null || room.masterId != s.role.id || seat < 0 || seat > 2) {
				break;
			}
			room.seats ^= 1 << seat;
			p = GameServer.packet(3, 20, (room.seats & 1 << seat) != 0 ? 1 : 0, 0);
			p.enter(seat);
			sendRoom(room, p);
			break;
		case 9:
			if (room != null) {
				leave(s);
			} else {
				s.send(quitPacket(s.role.id, 0));
			}
			break;
		case 33:
		case 35:
			if (room == null) {
				break;
			}
			room.ready.remove((Integer) s.role.id);
			if (sub == 33) {
				room.ready.add(s.role.id);
			}
			sendRoom(room, GameServer.packet(3, sub + 1, 0, s.role.id));
			break;
		case 17:
			int kicked = req.decodeInt();
			Session k = member(room, kicked);
			if (room == null || room.masterId != s.role.id || k == null || k == s) {
				break;
			}
			sendRoom(room, GameServer.packet(3, 18, 0, kicked));
			room.members.remove(k);
			room.ready.remove((Integer) kicked);
			break;
		case 37:
			if (req.getOption() == 2) {
				short pass = req.decodeShort();
				byte dif = req.decodeByte();
				if (pass < 100) {
					tutorial(s, pass);
					break;
				}
				if (room != null) {
					room.passId = pass;
					room.dif = dif;
				}
			}
			start(s, room);
			break;
		case 39:
			if (room != null) {
				room.started = false;
			}
			s.send(GameServer.packet(3, 40, 0, 0));
			break;
		case 49:
		case 51:
			if (room == null) {
				break;
			}
			byte mode = sub == 49 ? req.getOption() : req.decodeByte();
			if (sub == 49 || req.getOption() == 0) {
				room.mode = mode;
			}
			p = GameServer.packet(3, 52, room.mode == mode ? 0 : 1, 0);
			p.enter(mode);
			sendRoom(room, p);
			if (room.mode == 8) {
				for (Session m : room.members) {
					m.send(itemSkills(m.role));
				}
			}
			break;
		case 53:
			// the option is the state shown: 0 chooses the skill, 1 puts it back
			int skillId = req.decodeInt();
			int[] own = owned(s.role.id);
			p = GameServer.packet(3, 53, 0, 0);
			p.enter(skillId);
			for (int i = 0; i < ITEMS.length; i++) {
				if ((Integer) ITEMS[i][0] == skillId) {
					own[2 + i] = req.getOption() == 0 ? 1 : 0;
					p.enter(own[2 + i] == 1);
				}
			}
			s.send(p);
			break;
		case 54:
			if (room == null) {
				break;
			}
			// the skills the room's players chose, then the others
			p = GameServer.packet(3, 54, 0, 0);
			for (int chosen = 1; chosen >= 0; chosen--) {
				ArrayList<Integer> ids = new ArrayList<Integer>();
				for (Session m : room.members) {
					int[] c = owned(m.role.id);
					for (int i = 0; i < ITEMS.length; i++) {
						if (c[2 + i] == chosen && !ids.contains(i)) {
							ids.add(i);
						}
					}
				}
				p.enter((byte) ids.size());
				for (int i : ids) {
					p.enter((Integer) ITEMS[i][0]);
					p.enter((String) ITEMS[i][2]);
				}
			}
			s.send(p);
			break;
		case 247:
			invite(s, room, req.decodeInt());
			break;
		case 249:
			answer(s, req.getOption(), req.decodeInt(), req.decodeShort());
			break;
		default:
			GameServer.log("room: unknown sub " + sub);
		}
	}

	static ArrayList<Room> rooms(Session s) {
		return ROOMS.computeIfAbsent(s.server, k -> new ArrayList<Room>());
	}

	static Room roomOf(Session s) {
		for (Room r : rooms(s)) {
			if (r.members.contains(s)) {
				return r;
			}
		}
		return null;
	}

	static Room find(Session s, int id) {
		for (Room r : rooms(s)) {
			if (r.id == id) {
				return r;
			}
		}
		return null;
	}

	static Session member(Room r, int roleId) {
		if (r != null) {
			for (Session m : r.members) {
				if (m.role.id == roleId) {
					return m;
				}
			}
		}
		return null;
	}

	static int seats(Room r) {
		return Integer.bitCount(r.seats & 7);
	}

	static void sendRoom(Room r, Packet p) {
		for (Session m : r.members) {
			m.send(p);
		}
	}

	/**
	 * 24: one page of the rooms of a model (RoomInfo list form).
	 */
	private static void list(Session s, byte model, int page) {
		ArrayList<Room> rooms = new ArrayList<Room>();
		for (Room r : rooms(s)) {
			if (r.model == model) {
				rooms.add(r);
			}
		}
		Packet p = GameServer.packet(3, 24, 0, page);
		p.enter(1);
		p.enter((byte) rooms.size());
		for (Room r : rooms) {
			p.enter(r.id);
			p.enter(r.started);
			p.enter((byte) r.members.size());
			p.enter((byte) seats(r));
			p.enter(r.name);
			World.Role master = member(r, r.masterId).role;
			p.enter(master.level);
			p.enter(r.model);
			if (r.model == 2) {
				p.enter(r.passId);
				p.enter(r.dif);
			}
		}
		s.send(p);
	}

	/**
	 * 8 to the one joining (or its error) and the new snapshot to the others.
	 */
	static void join(Session s, Room room) {
		String why = room == null ? "No room is open now; create one." : room.started ? "That room is fighting." : room.members.size() >= seats(room) ? "That room is full." : null;
		if (why != null) {
			Packet p = GameServer.packet(3, 8, 1, 0);
			p.enter(why);
			p.enter(false);
			s.send(p);
			return;
		}
		if (!room.members.contains(s)) {
			leave(s);
			room.members.add(s);
		}
		for (Session m : room.members) {
			m.send(snapshot(room, m));
		}
	}

	/**
	 * 8 option 0: RoomInfo join form, PlayerRoomInfo each, seat mask, difficulty.
	 */
	static Packet snapshot(Room r, Session to) {
		Packet p = GameServer.packet(3, 8, 0, 0);
		p.enter(r.id);
		p.enter(r.masterId);
		p.enter((short) 1);
		p.enter(r.model);
		p.enter(r.name);
		p.enter(r.masterId == to.role.id);
		p.enter(true);
		if (r.model == 2) {
			p.enter(r.passId);
			p.enter(r.dif);
		}
		p.enter(false);
		p.enter((byte) r.members.size());
		for (int i = 0; i < r.members.size(); i++) {
			World.Role m = r.members.get(i).role;
			p.enter(m.id);
			p.enter(m.vipLevel);
			p.enter(m.level);
			p.enter(m.name);
			p.enter("");
			p.enter(m.id % 1000);
			p.enter(0);
			p.enter(0);
			p.enter(m.fighting());
			p.enter((byte) i);
			p.enter(m.gender);
			p.enter((byte) 0);
			p.enter((byte) 0);
			p.enter(0);
			p.enter((byte) (m.id == r.masterId || r.ready.contains(m.id) ? 0 : 1));
			m.writeEquip(p);
		}
		p.enter(r.seats);
		p.enter(r.dif);
		return p;
	}

	static Packet quitPacket(int roleId, int masterId) {
		Packet p = GameServer.packet(3, 16, 0, roleId);
		p.enter(masterId);
		return p;
	}

	/**
	 * The hero leaves his room (16 to all, with the new master); an empty room goes.
	 */
	static void leave(Session s) {
		Room r = roomOf(s);
		if (r == null) {
			return;
		}
		r.members.remove(s);
		r.ready.remove((Integer) s.role.id);
		if (r.members.isEmpty()) {
			rooms(s).remove(r);
		} else if (r.masterId == s.role.id) {
			r.masterId = r.members.get(0).role.id;
		}
		Packet p = quitPacket(s.role.id, r.masterId);
		s.send(p);
		sendRoom(r, p);
	}

	/**
	 * 37 -> 38: the master starts when the others are ready. An arena room with one hero meets a
	 * computer player; with more, the seats split into two sides. A duplicate room meets the
	 * pass's monsters.
	 */
	static void start(Session s, Room room) {
		String why = room == null ? "You are not in a room." : room.masterId != s.role.id ? "Only the room master can start." : null;
		if (why == null) {
			for (Session m : room.members) {
				if (m.role.id != room.masterId && !room.ready.contains(m.role.id)) {
					why = "Not everyone is ready.";
				}
			}
		}
		if (why != null) {
			Packet p = GameServer.packet(3, 38, 1, 0);
			p.enter(why);
			s.send(p);
			return;
		}
		room.started = true;
		room.ready.clear();
		sendRoom(room, GameServer.packet(3, 38, 0, 0));
		BattleService.Fight f = new BattleService.Fight();
		f.passId = room.passId;
		f.dif = room.dif;
		int n = room.members.size();
		if (room.model == 2) {
			f.kind = 0;
			// map ids 1 and 2 are the tutorial's (the client runs its guide on them)
			f.mapId = 12;
			f.title = "Pass " + room.passId % 100 + ": defeat the monsters.";
			for (int i = 0; i < n; i++) {
				f.fighters.add(BattleService.hero(room.members.get(i).role, room.members.get(i), (byte) (i + 1), 150 + i * 80));
			}
			for (int i = 0; i < 2; i++) {
				f.fighters.add(BattleService.npc(i == 0 ? "Slime" : "Crab", (byte) 2, (byte) (21 + i), 950 + i * 100, room.dif + room.passId % 100));
			}
		} else {
			f.kind = 1;
			f.mapId = 11;
			f.title = "Defeat the other side.";
			int a = n == 1 ? 1 : (n + 1) / 2;
			for (int i = 0; i < n; i++) {
				boolean left = i < a;
				int x = left ? 150 + i * 80 : 1050 - (i - a) * 80;
				f.fighters.add(BattleService.hero(room.members.get(i).role, room.members.get(i), (byte) (left ? i + 1 : 21 + i - a), x));
			}
			if (n == 1) {
				World.Role me = room.members.get(0).role;
				f.fighters.add(BattleService.npc("Sparring Bot", (byte) -1, (byte) 21, 1050, me.level));
			}
		}
		BattleService.start(f);
	}

	/**
	 * The tutorial scene served first; its guide asks for scene 2 when scene 1 is won.
	 */
	static final short FIRST_SCENE = 1;

	/**
	 * The first entry after Role 21 option 2 (CreateRoleView and FirstTimeView wait for Room 4).
	 */
	static void startTutorial(Session s) {
		tutorial(s, FIRST_SCENE);
	}

	/**
	 * A tutorial scene (SceneSelection sends Room 37 option 2 with pass 2 for the second): the
	 * hero, the monster the guide points at (map id 21; scene 1's guide brings it in after the
	 * weapon) and a second one (22) that scene 2's guide brings in later; the guide plays the rest
	 * and reports Pve 22.
	 */
	static void tutorial(Session s, short scene) {
		// no start reply (38): FirstTimeView waits for the match alone, and a start reply left
		// unread would set the first arena room matching
		BattleService.Fight f = new BattleService.Fight();
		f.kind = 2;
		f.mapId = scene;
		f.passId = scene;
		f.title = scene == 1 ? "Pick up your weapon and beat the crab." : "Beat the monsters.";
		f.fighters.add(BattleService.hero(s.role, s, (byte) 1, 250));
		// scene 1: where a shot at the power the guide marks (35%) from the weapon lands
		BattleService.Fighter m = BattleService.npc("Crab", (byte) 2, (byte) 21, scene == 1 ? 700 : 850, 1);
		m.hide = scene == 1;
		f.fighters.add(m);
		m = BattleService.npc("Big Crab", (byte) 2, (byte) 22, 1000, 2);
		m.hide = scene == 2;
		f.fighters.add(m);
		BattleService.start(f);
	}

	/**
	 * 247 -> 248 to the one invited.
	 */
	private static void invite(Session s, Room room, int to) {
		World.Role r = s.server.world.roles.get(to);
		Session t = r == null ? null : s.server.sessionOf(r);
		if (room == null || t == null) {
			Packet p = GameServer.packet(3, 250, 1, 0);
			p.enter(room == null ? "You are not in a room." : "That player is not online.");
			s.send(p);
			return;
		}
		Packet p = GameServer.packet(3, 248, 0, s.role.id);
		p.enter(s.role.name);
		p.enter(room.id);
		p.enter(room.model);
		if (room.model == 2) {
			p.enter(room.dif);
			p.enter((int) room.passId);
		}
		t.send(p);
	}

	/**
	 * 249: accepted -> 250 and the room (8); refused or timed out -> the sender is told.
	 */
	private static void answer(Session s, byte option, int senderId, short roomId) {
		Room room = find(s, roomId);
		World.Role sender = s.server.world.roles.get(senderId);
		Session from = sender == null ? null : s.server.sessionOf(sender);
		Packet p;
		if (option != 0 || room == null) {
			if (from != null && option != 2) {
				p = GameServer.packet(3, 250, 1, 0);
				p.enter(s.role.name + (room == null ? " could not join: the room is gone." : " declined your invitation."));
				from.send(p);
			}
			return;
		}
		p = GameServer.packet(3, 250, 0, 0);
		p.enter(room.model);
		if (room.model == 2) {
			p.enter(room.passId);
			p.enter(room.dif);
		}
		s.send(p);
		join(s, room);
	}
}

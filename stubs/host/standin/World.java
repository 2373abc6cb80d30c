package standin;

import com.evrabex.net.Packet;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

/**
 * Stands in for the game server's database: a small in-memory world of accounts, roles with their
 * hero data, bag, equipment and tasks, and the notices. Services read and change it, so what one
 * request does shows in later replies. It also writes the shared wire blocks (RoleVo, EquipData,
 * HeroData, ItemValue) in the order the client's data classes read them.
 */
public class World {

	/**
	 * The game servers of the list: one open and one closed, both this stand-in.
	 */
	public static final String[] SERVER_NAMES = { "Loopback", "Closed" };

	public static class Account {
		public int id;
		public String name;
		public String token;
		public short lastServer;
		public int lastRole;
	}

	public static class Item {
		public short id;
		public short count = 1;
		public byte key;
		public byte ptype;
		public byte subtype;
		public String name;
		public short img;
		public byte quality = 1;
		public byte gender;
		public int money;
		/**
		 * The dress part key of wearable equipment (EquipData slot, downloaded as key.ani/.png).
		 */
		public String part = "";
		public byte strength;
		/**
		 * Time type of equipment (2 permanent, else timeRemain seconds left); the levels of the two
		 * seal holes and the gems set in the holes (0-3 strength holes or a shield's holes 1-4, 4-5
		 * seal holes).
		 */
		public byte timeType = 2;
		public int timeRemain;
		public byte[] seals = new byte[2];
		public Item[] stones = new Item[6];
		/** Bound to its owner (what the game gives is): wearing it asks nothing. */
		public boolean bound;
		/** Durability left of 100 (equipment: fights wear it down). */
		public int lasting = 100;

		boolean isEquip() {
			return ptype == 3;
		}

		boolean canDress() {
			return ptype == 3 && (subtype == 1 || subtype == 3 || subtype == 5 || subtype == 9);
		}

		/**
		 * What a worn piece gives by its kind: a weapon attack, the other pieces defence; each
		 * strength level adds 5.
		 */
		int bonus() {
			return (subtype == 1 ? 10 : 5) + strength * 5;
		}

		boolean canInlay() {
			return ptype == 3 && (subtype == 1 || subtype == 3 || subtype == 4 || subtype == 5 || subtype == 10);
		}

		/**
		 * ItemValue (ItemBase(Packet)): inlay and shield blocks empty, time type 2 (permanent).
		 */
		public void write(Packet p) {
			p.enter(id);
			p.enter(count);
			p.enter(key);
			p.enter(ptype);
			p.enter(name);
			p.enter(img);
			p.enter(subtype);
			if (canDress()) {
				p.enter(part);
			}
			p.enter(bound);
			p.enter((byte) (isEquip() && subtype == 1 ? 1 : 0));
			p.enter(isEquip());
			p.enter(quality);
			p.enter((byte) 1);
			p.enter(gender);
			p.enter((byte) 0);
			p.enter((byte) (isEquip() && subtype == 1 ? 10 : 0));
			p.enter((byte) (isEquip() && subtype == 1 ? 80 : 0));
			p.enter(money);
			p.enter(0);
			// durability: equipment and pet gear (ptype 11, whose info box divides by it)
			p.enter(isEquip() || ptype == 11 ? 100 : 0);
			p.enter(isEquip() || ptype == 11 ? lasting : 0);
			if (isEquip() && subtype == 1) {
				p.enter((byte) 0);
			}
			if (canInlay() || ptype == 8 && subtype == 1) {
				p.enter(strength);
			}
			if (canInlay()) {
				// strength holes open at +3, +6, +9 and +12; seal holes 1 and 2 take gems up to their level
				p.enter((byte) 4);
				for (int h = 0; h < 4; h++) {
					Item st = subtype == 10 ? null : stones[h];
					p.enter((byte) h);
					p.enter(strength >= 3 * (h + 1));
					p.enter(st != null);
					if (st != null) {
						p.enter(st.name);
						st.write(p);
					}
				}
				p.enter((byte) 2);
				for (int h = 0; h < 2; h++) {
					p.enter((byte) (h + 1));
					p.enter(true);
					p.enter(stones[4 + h] != null);
					if (stones[4 + h] != null) {
						p.enter(stones[4 + h].name);
						stones[4 + h].write(p);
					}
					p.enter(seals[h]);
					p.enter(0);
					p.enter(1);
				}
			}
			p.enter(isEquip() ? (subtype == 1 ? "Attack +" : "Defence +") + bonus() : "");
			p.enter("");
			p.enter("");
			p.enter(name + ", a stand-in item.");
			if (ptype == 3 || ptype == 8) {
				p.enter(timeType);
				if (timeType != 2) {
					p.enter(timeRemain);
				}
			}
			p.enter(ptype != 6);
			if (isEquip() && subtype == 10) {
				// ShieldData: the open holes 1-2, the bound skill, the most holes (3-4 stay closed)
				int n = 0;
				p.enter((byte) 2);
				for (int h = 0; h < 2; h++) {
					p.enter((byte) (h + 1));
					p.enter((byte) 1);
					p.enter((byte) (stones[h] != null ? 1 : 0));
					if (stones[h] != null) {
						stones[h].write(p);
						n++;
					}
				}
				p.enter(n == 0 ? "No soul stones set." : "Guard +" + 5 * n);
				p.enter((byte) 4);
			}
		}
	}

	public static class Task {
		public int id;
		public byte type;
		public String name;
		public String goal;
		public int exp;
		public int gold;
		public boolean isNew = true;
		public boolean done;

		/**
		 * TaskVo summary after its type byte: I id, T name, Z notNew, Z isRecom, Z isOk.
		 */
		public void write(Packet p) {
			p.enter(type);
			p.enter(id);
			p.enter(name);
			p.enter(!isNew);
			p.enter(type == 1);
			p.enter(done);
		}
	}

	public static class Role {
		public int id;
		public int userId;
		public String name;
		public byte gender;
		public short level = 1;
		/** The level the client was last told of: a property push carries the level only when it changed. */
		short shownLevel;
		public int exp;
		public int gold = 5000;
		public int ticket = 100;
		public int gifts = 200;
		public int honor;
		public int winpoint;
		public int charm;
		public byte vipLevel;
		public short age = 18;
		public byte constellation;
		public String sign = "";
		public boolean firstEntry = true;
		public byte guideStep;
		public boolean showFashion;
		public byte imgState;
		public boolean[] settings = new boolean[6];
		public short bagSlots = 40;
		/**
		 * The name of the hero's guild, or "" (SociatyService keeps it).
		 */
		public String guild = "";
		public ArrayList<Item> bag = new ArrayList<Item>();
		public ArrayList<Item> equip = new ArrayList<Item>();
		public ArrayList<Task> tasks = new ArrayList<Task>();
		/**
		 * Social: friends, players asking to be friends, the black list, the partner (wedding) and
		 * the four profile photos (null = none).
		 */
		public ArrayList<Role> friends = new ArrayList<Role>();
		public ArrayList<Role> friendRequests = new ArrayList<Role>();
		public ArrayList<Role> blacklist = new ArrayList<Role>();
		public Role partner;
		public byte[][] photos = new byte[4][];
		/**
		 * The last position sent (Role 245, whole degrees), or null.
		 */
		public int[] position;

		public int maxExp() {
			return level * 100;
		}

		public int attack() {
			int a = 80 + level * 10;
			for (Item i : equip) {
				a += i.subtype == 1 ? i.bonus() : 0;
			}
			return a;
		}

		public int defense() {
			int d = 50 + level * 8;
			for (Item i : equip) {
				d += i.subtype == 1 ? 0 : i.bonus();
			}
			return d;
		}

		public int life() {
			return 900 + level * 100;
		}

		public int fighting() {
			return attack() + defense() + life() / 10;
		}

		String part(int subtype) {
			for (Item i : equip) {
				if (i.subtype == subtype) {
					return i.part;
				}
			}
			return subtype == 5 ? (gender == 0 ? "manhair" : "womanhair") : "";
		}

		/**
		 * EquipData: cloth, weapon, head, fashion keys, weaponFront, drawFashionDress.
		 */
		public void writeEquip(Packet p) {
			p.enter(part(3));
			p.enter(part(1));
			p.enter(part(5));
			p.enter(part(9));
			p.enter((byte) 0);
			p.enter(showFashion);
		}

		/**
		 * RoleVo: I id, T name, B gender, S level, B vipLevel, I fighting, EquipData.
		 */
		public void writeRoleVo(Packet p) {
			p.enter(id);
			p.enter(name);
			p.enter(gender);
			p.enter(level);
			p.enter(vipLevel);
			p.enter(fighting());
			writeEquip(p);
		}

		/**
		 * HeroData.setData; the role id travels in the header.
		 */
		public void writeHero(Packet p) {
			shownLevel = level;
			p.enter(name);
			p.enter(level);
			p.enter(gender);
			p.enter("Loopback");
			p.enter("Novice");
			p.enter(0);
			p.enter(1);
			p.enter(100);
			p.enter(fighting());
			p.enter(id % 1000);
			p.enter((byte) 50);
			p.enter(exp);
			p.enter(maxExp());
			p.enter(attack());
			p.enter(defense());
			p.enter(60 + level * 5);
			p.enter(30 + level);
			p.enter(0);
			p.enter(0);
			p.enter(5);
			p.enter(life());
			p.enter(0);
			p.enter(5);
			p.enter(100);
			p.enter(ticket);
			p.enter(gifts);
			p.enter(honor);
			p.enter(gold);
			p.enter(winpoint);
			p.enter(guild);
			p.enter("");
			p.enter(partner == null ? "" : partner.name);
			p.enter("");
			p.enter((short) (level - 1));
			writeEquip(p);
			p.enter(false);
			p.enter(vipLevel);
			p.enter(false);
			p.enter(false);
			for (int i = 0; i < 4; i++) {
				p.enter((short) 0);
			}
			p.enter(settings[3]);
			p.enter(settings[4]);
			p.enter(settings[5]);
			p.enter((short) 1);
			p.enter("http://test.example/rate");
			p.enter(guideStep);
			p.enter(false);
			if (guideStep == 0) {
				// guide index 0 (open the task view) has nothing finished; task 1 is index 1's arena
				// task (NewhandGuideServer), whose finish at index 0 runs past the guide's rectangles
				p.enter((byte) 0);
				p.enter(false);
			}
			p.enter(false);
			// married (2): love level, its name and love experience
			p.enter((byte) (partner == null ? 0 : 2));
			p.enter(0);
			if (partner != null) {
				p.enter((byte) 1);
				p.enter("Sweethearts");
				p.enter(0);
			}
		}

		/**
		 * AvatarData: couples, age, constellation, charm, ranking, change, sign, isMM, photos.
		 */
		public void writeAvatar(Packet p) {
			p.enter(partner == null ? "" : partner.name);
			p.enter(age);
			p.enter(constellation);
			p.enter(charm);
			p.enter(id % 1000);
			p.enter((byte) 0);
			p.enter(sign);
			p.enter(gender == 1);
			p.enter((byte) 4);
			for (int i = 0; i < 4; i++) {
				p.enter((byte) (photos[i] != null ? 1 : 0));
			}
		}

		/**
		 * Role 170: fight, level (when it changed), exp, maxExp, attack, defense, life, gold, ticket, honor, gifts
		 * (the order of HeroData.updateProperty).
		 */
		public void writeProperty(Packet p) {
			boolean up = level != shownLevel;
			shownLevel = level;
			p.enter(Long.toString(0x01 | (up ? 0x04 : 0) | 0x08 | 0x10 | 0x40 | 0x80 | 0x2000 | 0x20000 | 0x40000 | 0x80000 | 0x100000));
			p.enter(fighting());
			if (up) {
				p.enter(level);
			}
			p.enter(exp);
			p.enter(maxExp());
			p.enter(attack());
			p.enter(defense());
			p.enter(life());
			p.enter(gold);
			p.enter(ticket);
			p.enter(honor);
			p.enter(gifts);
		}

		public void gain(int addExp, int addGold) {
			gold += addGold;
			exp += addExp;
			while (exp >= maxExp()) {
				exp -= maxExp();
				level++;
			}
		}

		public Item bagItemById(int itemId) {
			for (Item i : bag) {
				if (i.id == itemId) {
					return i;
				}
			}
			return null;
		}

		public Item bagItem(int key) {
			for (Item i : bag) {
				if (i.key == key) {
					return i;
				}
			}
			return null;
		}
	}

	private final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	public final Map<Integer, Role> roles = new LinkedHashMap<Integer, Role>();
	public final ArrayList<String[]> notices = new ArrayList<String[]>();
	/** The link the version check offers a newer version at; null: the client's version is the newest. */
	public String updateLink;
	private final Random random = new Random(7);
	private int nextId = 1001;

	public World() {
		notices.add(new String[] { "Welcome", "This server is the loopback stand-in.", "today" });
		notices.add(new String[] { "Maintenance", "No maintenance is planned.", "today" });
	}

	/**
	 * The account of a signed-in name (the sign-in service already checked it); made on first use.
	 */
	public Account login(String name) {
		Account a = accounts.get(name);
		if (a == null) {
			a = new Account();
			a.id = nextId++;
			a.name = name;
			a.token = "tk" + a.id + "-" + random.nextInt(100000);
			accounts.put(name, a);
		}
		return a;
	}

	public boolean hasAccount(String name) {
		return accounts.containsKey(name);
	}

	public Account account(int userId) {
		for (Account a : accounts.values()) {
			if (a.id == userId) {
				return a;
			}
		}
		return null;
	}

	public ArrayList<Role> rolesOf(int userId) {
		ArrayList<Role> list = new ArrayList<Role>();
		for (Role r : roles.values()) {
			if (r.userId == userId) {
				list.add(r);
			}
		}
		return list;
	}

	public Role byName(String name) {
		for (Role r : roles.values()) {
			if (r.name.equals(name)) {
				return r;
			}
		}
		return null;
	}

	private static final String[] SYL = { "ka", "ri", "mo", "ta", "shi", "ne", "ro", "a", "lu", "ve", "zo", "mi" };

	public String randomName(byte gender) {
		String n;
		do {
			n = SYL[random.nextInt(SYL.length)] + SYL[random.nextInt(SYL.length)] + (gender == 0 ? "o" : "a");
			n = Character.toUpperCase(n.charAt(0)) + n.substring(1) + random.nextInt(100);
			// the client refuses names of more than 8 letters and digits (RoleNameUtil)
		} while (byName(n) != null || n.length() > 8);
		return n;
	}

	/**
	 * A new role with starting gear and tasks, or the reason it can't be made.
	 */
	public Object create(Account a, String name, byte gender) {
		name = name == null ? "" : name.trim();
		if (name.length() == 0) {
			return "The name is empty.";
		}
		if (name.length() > 12) {
			return "The name is too long.";
		}
		if (byName(name) != null) {
			return "That name is taken.";
		}
		Role r = new Role();
		r.id = nextId++;
		r.userId = a.id;
		r.name = name;
		r.gender = gender;
		r.equip.add(item(1, gender));
		r.equip.add(item(2, gender));
		r.bag.add(item(3, gender));
		r.bag.add(item(4, gender));
		r.bag.add(item(5, gender));
		r.bag.add(item(6, gender));
		for (Item i : r.equip) {
			i.key = i.subtype;
		}
		for (int k = 0; k < r.bag.size(); k++) {
			r.bag.get(k).key = (byte) k;
		}
		r.tasks.add(task(1, (byte) 1, "First steps", "Walk around the square", 50, 100));
		r.tasks.add(task(2, (byte) 1, "Arena debut", "Fight once in the arena", 100, 200));
		r.tasks.add(task(3, (byte) 3, "Daily check-in", "Log in today", 20, 50));
		r.tasks.get(0).done = true;
		roles.put(r.id, r);
		return r;
	}

	static Task task(int id, byte type, String name, String goal, int exp, int gold) {
		Task t = new Task();
		t.id = id;
		t.type = type;
		t.name = name;
		t.goal = goal;
		t.exp = exp;
		t.gold = gold;
		return t;
	}

	/**
	 * The item catalogue: {id, ptype, subtype, image, price, name, dress part}.
	 */
	public static final Object[][] CATALOGUE = {
		{ 1, 3, 1, 101, 500, "Wooden Cannon", "weapon_1" },
		{ 2, 3, 3, 103, 300, "Cloth Armour", "cloth_1" },
		{ 3, 3, 5, 105, 200, "Leather Cap", "head_1" },
		{ 4, 2, 1, 201, 20, "Red Potion", "" },
		{ 5, 4, 1, 301, 100, "Strength Stone", "" },
		{ 6, 5, 1, 401, 1000, "Rename Card", "" },
		{ 7, 4, 4, 302, 150, "Ruby", "" },
		{ 8, 3, 10, 107, 400, "Iron Shield", "" },
		{ 9, 4, 7, 303, 120, "Soul Stone", "" },
		{ 10, 4, 6, 304, 80, "Enchant Stone", "" },
	};

	public static Item item(int id, byte gender) {
		Object[] c = CATALOGUE[id - 1];
		Item i = new Item();
		i.id = (short) id;
		i.ptype = (byte) (int) (Integer) c[1];
		i.subtype = (byte) (int) (Integer) c[2];
		i.img = (short) (int) (Integer) c[3];
		i.money = (Integer) c[4];
		i.name = (String) c[5];
		i.part = (String) c[6];
		i.count = (short) (i.ptype == 3 ? 1 : 5);
		// clothes, helmets and fashion fit one gender (ItemValue.isMeetConditionsByUse)
		i.gender = (byte) (i.ptype == 3 && i.subtype != 1 ? gender + 1 : 0);
		return i;
	}
}

/*
 * Keeps each role's pet state in an Owner that owner() builds on the first request naming that
 * role. That first build adds a starter pet, three eggs and twelve bank seats (only the first two
 * open), and puts starter items in the bag only when the asking session belongs to that role.
 * handle() reads the sub type, decodes the request fields in order, and changes the Owner, Pet,
 * Seat or Egg along with the role's gold, honor or tickets. It then replies with a packet from
 * GameServer.packet. Most changes to gold, honor or tickets are followed by pushProperty, and pet
 * shop purchases by pushCy.
 */
package standin;

import com.evrabex.net.Packet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Stands in for the game server's pet protocol (22): each role's pets (a starter pet and pet food
 * on first look), details, feeding, fight/recall, rename, abandon, training, skills, evolution
 * and pet equipment; the hatchery, the treasure hunt, the pet bank with its shop, and the star
 * tower. Core replies are the request sub + 128 unless PetHandler says otherwise.
 */
public class PetService implements Service {

	static final String[] ELEMENTS = { "Fire", "Water", "Wind", "Earth", "Light", "Dark" };
	/**
	 * The pet skills (48 -> 176): {skill id, type (1 born, 2 learned), icon, name}.
	 */
	static final Object[][] SKILLS = { { 1, 1, 501, "Quick Paw" }, { 2, 2, 502, "Fire Bite" }, { 3, 2, 503, "Stone Skin" } };
	static final int RENAME_PRICE = 10;
	static final int UNLOAD_PRICE = 20;
	static final int PAGES = 2;
	static final int SEATS = 6;
	static final int SEAT_PRICE = 20;
	static final int SEAT_MAX_LEVEL = 5;
	static final int HUNT_SECONDS = 60;
	static final int REFRESH_SECONDS = 60;
	static final int REFRESH_PRICE = 5;
	static final int INSTANT_HATCH_PRICE = 10;
	/**
	 * Collecting a bank page's CY (151, 153): {percent added, tickets it costs}; entry 0 adds nothing.
	 */
	static final int[][] CY_TIERS = { { 0, 0 }, { 20, 10 }, { 50, 20 } };
	static final int CY_MAX = 1000;
	static final String[] EGG_NAMES = { "Ember", "Ripple", "Gale", "Pebble", "Glint", "Shade" };
	/**
	 * The pet shop (155): {prop id, chong yuan needed, item id, ptype, subtype, image, name}.
	 */
	static final Object[][] SHOP = { { 1, 10, 101, 10, 4, 601, "Pet Biscuit" }, { 2, 30, 102, 10, 1, 602, "Book: Fire Bite" },
		{ 3, 50, 103, 10, 2, 603, "Evolve Stone" } };

	public static class Pet {
		public int id;
		public byte index;
		public String name;
		public String icon = "pet_1";
		public byte stage = 1;
		public int level = 1;
		public int element;
		public int elementLv = 1;
		public int quality = 3;
		/**
		 * 0 resting, 1 fighting, 3 hunting treasure.
		 */
		public byte status;
		public int diet = 60;
		public int maxDiet = 100;
		public int life = 500;
		public int fight = 40;
		public int defense = 30;
		public int agile = 20;
		public int lucky = 10;
		public int exp;
		public int[] added = new int[4];
		/**
		 * The rolled, not yet saved training deltas (fight, defense, agile, lucky), or null.
		 */
		public int[] training;
		/**
		 * Skill slots: -1 locked, 0 open, 1 holds the book in books.
		 */
		public byte[] slots = { 0, 0, -1, -1 };
		public World.Item[] books = new World.Item[4];
		public ArrayList<World.Item> equip = new ArrayList<World.Item>();
		public int renames;
		public boolean vipHunt;
		public long huntEnd;
		public long huntStart;

		public int maxExp() {
			return level * 100;
		}

		public int strength() {
			return fight + defense + agile + lucky + level * 10;
		}

		int trainLimit() {
			return 100 + level * 20;
		}

		/**
		 * PetIndexPo: I petId, B index, T icon, B stage, T name, I level, I element, I quality.
		 */
		void writeIndex(Packet p) {
			p.enter(id);
			p.enter(index);
			p.enter(icon);
			p.enter(stage);
			p.enter(name);
			p.enter(level);
			p.enter(element);
			p.enter(quality);
		}

		/**
		 * PetInfoPo, in its constructor's order.
		 */
		void writeInfo(Packet p) {
			p.enter(id);
			p.enter(index);
			p.enter(name);
			p.enter(icon);
			p.enter(level);
			p.enter(element);
			p.enter(elementLv);
			p.enter(quality);
			p.enter(status);
			p.enter(diet);
			p.enter(maxDiet);
			p.enter(strength());
			p.enter(life);
			p.enter(trainLimit());
			int[] t = training != null ? training : new int[4];
			for (int i = 0; i < 4; i++) {
				p.enter(t[i]);
			}
			p.enter(t[0] + t[1] + t[2] + t[3]);
			for (int i = 0; i < 4; i++) {
				p.enter(added[i]);
			}
			p.enter(fight);
			p.enter(defense);
			p.enter(agile);
			p.enter(lucky);
			p.enter(training != null);
			p.enter(exp);
			p.enter(maxExp());
			p.enter(exp * 100 / maxExp());
			p.enter((String) SKILLS[0][3]);
			p.enter("Acts first in every fight.");
			p.enter((short) (int) (Integer) SKILLS[0][2]);
			p.enter((byte) slots.length);
			for (int i = 0; i < slots.length; i++) {
				p.enter(slots[i]);
				if (slots[i] == 1) {
					books[i].write(p);
				}
			}
			p.enter(renames == 0 ? 0 : RENAME_PRICE);
			p.enter(10);
			p.enter(10);
			p.enter(30);
			p.enter((short) equip.size());
			for (World.Item i : equip) {
				i.write(p);
			}
		}
	}

	/**
	 * One role's pet data.
	 */
	static class Owner {
		ArrayList<Pet> pets = new ArrayList<Pet>();
		Egg[] eggs = new Egg[3];
		/**
		 * Bank seats by page * SEATS + seat.
		 */
		Seat[] bank = new Seat[PAGES * SEATS];
		int chongYuan;
		boolean[] collected = new boolean[PAGES];
		/**
		 * Star tower: the chosen pet, points, fights left today, opponents on offer, award claimed.
		 */
		int towerPet;
		int points = 100;
		int freeFights = 1;
		int paidFights;
		int boughtToday;
		/**
		 * How often the rivals were refreshed (which guards are on offer) and when the next free
		 * refresh comes.
		 */
		int round;
		long freeRefreshAt;
		boolean claimed;
	}

	/**
	 * A hatchery slot: the pet it will give and the seconds until it hatches.
	 */
	static class Egg {
		byte index;
		byte quality;
		String name;
		int element;
		long readyAt;

		/**
		 * PetEagesPo: B slot, B quality, T name, I life, I fight, I defense, I agile, I lucky,
		 * B element, I elementLv, I price, I coolTime, T icon.
		 */
		void write(Packet p) {
			p.enter(index);
			p.enter(quality);
			p.enter(name);
			p.enter(400 + quality * 50);
			p.enter(30 + quality * 5);
			p.enter(25 + quality * 4);
			p.enter(15 + quality * 3);
			p.enter(8 + quality * 2);
			p.enter((byte) element);
			p.enter(1);
			p.enter(price());
			p.enter(coolTime());
			p.enter("pet_" + (element + 1));
		}

		/**
		 * Honor to adopt it.
		 */
		int price() {
			return (quality - 1) * 50;
		}

		int coolTime() {
			return (int) Math.max(0, (readyAt - System.currentTimeMillis()) / 1000);
		}
	}

	/**
	 * A bank seat: 1 closed (opens for a price), 0 open; its level, element and the pet kept.
	 */
	static class Seat {
		byte page;
		byte index;
		byte status = 1;
		int level = 1;
		byte element;
		Pet pet;

		int chongYuan() {
			return pet == null ? 0 : pet.level * 10 + level * 5;
		}
	}

	private final Map<Integer, Owner> owners = new HashMap<Integer, Owner>();
	private final Random random = new Random(22);
	private int nextPetId = 1;
	private int eggs;

	/**
	 * The role's pets; the first look gives a starter pet and some pet food.
	 */
	Owner owner(Session s, World.Role r) {
		Owner o = owners.get(r.id);
		if (o == null) {
			o = new Owner();
			owners.put(r.id, o);
			Pet pet = newPet(o, "Sparky", 0);
			pet.index = 0;
			if (s != null && s.role == r) {
				give(s, item(101, 10, 4, 601, "Pet Biscuit", 5));
				give(s, item(102, 10, 1, 602, "Book: Fire Bite", 1));
				give(s, item(103, 10, 2, 603, "Evolve Stone", 1));
				give(s, item(104, 11, 1, 604, "Pet Collar", 1));
			}
			for (byte i = 0; i < o.eggs.length; i++) {
				o.eggs[i] = egg(i);
			}
			for (int i = 0; i < o.bank.length; i++) {
				Seat seat = new Seat();
				seat.page = (byte) (i / SEATS);
				seat.index = (byte) (i % SEATS);
				seat.element = (byte) (i % ELEMENTS.length);
				seat.status = (byte) (i < 2 ? 0 : 1);
				o.bank[i] = seat;
			}
		}
		return o;
	}

	Egg egg(byte index) {
		Egg e = new Egg();
		e.index = index;
		e.element = eggs % ELEMENTS.length;
		e.quality = (byte) (1 + eggs % 5);
		e.name = EGG_NAMES[e.element];
		eggs++;
		return e;
	}

	Pet newPet(Owner o, String name, int element) {
		Pet p = new Pet();
		p.id = nextPetId++;
		p.name = name;
		p.element = element;
		p.icon = "pet_" + (element + 1);
		o.pets.add(p);
		return p;
	}

	static Pet pet(Owner o, int id) {
		for (Pet p : o.pets) {
			if (p.id == id) {
				return p;
			}
		}
		return null;
	}

	/**
	 * The lowest free list slot (0..2), or -1.
	 */
	static byte freeIndex(Owner o) {
		for (byte i = 0; i < 3; i++) {
			boolean used = false;
			for (Pet p : o.pets) {
				used |= p.index == i;
			}
			if (!used) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * The level a pet needs for its next stage: any level for the second, then five more each.
	 */
	static int needLevel(Pet pet) {
		return (pet.stage - 1) * 5 + 1;
	}

	/**
	 * What a hunt has found so far: gold, honor, pet experience.
	 */
	static int[] haul(Pet pet) {
		long end = Math.min(System.currentTimeMillis(), pet.huntEnd);
		int part = (int) ((end - pet.huntStart) * 100 / Math.max(1, pet.huntEnd - pet.huntStart));
		int scale = pet.vipHunt ? 2 : 1;
		return new int[] { 200 * part / 100 * scale, 20 * part / 100 * scale, 100 * part / 100 * scale };
	}

	/**
	 * petDropInfoPo: I petId, B vip, I seconds left, I hunt seconds, B n, n x PetTreasureInfoPo
	 * (B stage, I drop, I vip drop, B drops, I speed-up cost, I cost, I food cost, I gold, I honor,
	 * I exp).
	 */
	static void writeDrop(Packet p, Pet pet) {
		p.enter(pet.id);
		p.enter((byte) (pet.vipHunt ? 1 : 0));
		p.enter(pet.status == 3 ? (int) Math.max(0, (pet.huntEnd - System.currentTimeMillis()) / 1000) : 0);
		p.enter(HUNT_SECONDS);
		p.enter((byte) 4);
		for (int i = 1; i <= 4; i++) {
			p.enter((byte) i);
			p.enter(i);
			p.enter(10 + i);
			p.enter((byte) i);
			p.enter(5);
			p.enter(10);
			p.enter(10);
			p.enter(50 * i);
			p.enter(5 * i);
			p.enter(25 * i);
		}
	}

	static String cy(int v) {
		return v + " CY";
	}

	static int pageCy(Owner o, int page) {
		int n = 0;
		for (int i = 0; i < SEATS; i++) {
			n += o.bank[page * SEATS + i].chongYuan();
		}
		return n;
	}

	static int totalCy(Owner o) {
		int n = 0;
		for (int page = 0; page < PAGES; page++) {
			n += pageCy(o, page);
		}
		return n;
	}

	/**
	 * What a bank page has earned and not yet been collected.
	 */
	static int collectable(Owner o, int page) {
		return page < 0 || page >= PAGES || o.collected[page] ? 0 : pageCy(o, page);
	}

	static Seat seat(Owner o, int page, int index) {
		return page >= 0 && page < PAGES && index >= 0 && index < SEATS ? o.bank[page * SEATS + index] : null;
	}

	static byte active(Seat seat) {
		return (byte) (seat.pet != null && seat.pet.element == seat.element ? 1 : 0);
	}

	/**
	 * The seat's level-up item block (when below the top level): IV, S buy id, I buy price.
	 */
	static void writeUpgrade(Packet p, Seat seat) {
		World.Item it = item(105, 10, 9, 605, "Seat Charm", seat.level);
		it.write(p);
		p.enter((short) 105);
		p.enter(100);
	}

	/**
	 * PetBankPo: B page, B seat, B status, I price, B element, B active, I level, I max level,
	 * [level < max: upgrade block], T chong yuan, Z has pet, [T icon].
	 */
	static void writeSeat(Packet p, Seat seat) {
		p.enter(seat.page);
		p.enter(seat.index);
		p.enter(seat.status);
		p.enter(SEAT_PRICE);
		p.enter(seat.element);
		p.enter(active(seat));
		p.enter(seat.level);
		p.enter(SEAT_MAX_LEVEL);
		if (seat.level < SEAT_MAX_LEVEL) {
			writeUpgrade(p, seat);
		}
		p.enter(cy(seat.chongYuan()));
		p.enter(seat.pet != null);
		if (seat.pet != null) {
			p.enter(seat.pet.icon);
		}
	}

	/**
	 * Star tower rivals: stand-in guards whose strength grows with the hero's points.
	 */
	static void writeRival(Packet p, Owner o, int i) {
		p.enter(rivalName(o, i));
		p.enter("pet_" + (i % ELEMENTS.length + 1));
		p.enter(rivalStrength(o, i));
		p.enter(rivalPoints(o, i));
	}

	static String rivalName(Owner o, int i) {
		return "Tower Guard " + (o.round * 3 + i + 1);
	}

	/**
	 * Seconds until the next free refresh of the rivals.
	 */
	static int refreshWait(Owner o) {
		return (int) Math.max(0, (o.freeRefreshAt - System.currentTimeMillis() + 999) / 1000);
	}

	static int rivalStrength(Owner o, int i) {
		return 60 + o.points / 5 + i * 40;
	}

	static int rivalPoints(Owner o, int i) {
		return 80 + i * 60;
	}

	static int rank(Owner o) {
		int rank = 1;
		for (int i = 0; i < 3; i++) {
			rank += rivalPoints(o, i) > o.points ? 1 : 0;
		}
		return rank;
	}

	/**
	 * The star tower page (227): the chosen pet, rank, points, fights left and the rivals.
	 */
	static void writeTower(Packet p, Owner o) {
		Pet pet = pet(o, o.towerPet);
		p.enter(pet == null ? "" : pet.name);
		p.enter(pet == null ? "" : pet.icon);
		p.enter(pet == null ? "" : ELEMENTS[pet.element]);
		p.enter(pet == null ? "" : pet.icon);
		p.enter(pet == null ? 0 : pet.strength());
		p.enter(false);
		p.enter(rank(o));
		p.enter(o.points);
		p.enter(o.freeFights);
		p.enter(o.paidFights);
		p.enter(o.boughtToday);
		p.enter(5);
		p.enter(10);
		p.enter(REFRESH_PRICE);
		p.enter(refreshWait(o));
		p.enter(3);
		for (int i = 0; i < 3; i++) {
			writeRival(p, o, i);
		}
	}

	/**
	 * PetExPo: B index, I pet id, T name, T icon, T animation, I attack, I defense, I agility,
	 * I luck, I health, I health left.
	 */
	static void writeFighter(Packet p, int index, int id, String name, String icon, int strength, int left) {
		p.enter((byte) index);
		p.enter(id);
		p.enter(name);
		p.enter(icon);
		p.enter(icon);
		p.enter(strength / 2);
		p.enter(strength / 3);
		p.enter(strength / 4);
		p.enter(strength / 6);
		p.enter(strength * 3);
		p.enter(left);
	}

	/**
	 * PetBattleAttackPo: Z ours attacks, B our pet, B their pet, I hurt, B skill, Z dies.
	 */
	static void writeBlow(Packet p, boolean ours, int hurt, boolean dies) {
		p.enter(ours);
		p.enter((byte) 0);
		p.enter((byte) 0);
		p.enter(hurt);
		p.enter((byte) 0);
		p.enter(dies);
	}

	static World.Item item(int id, int ptype, int subtype, int img, String name, int count) {
		World.Item i = new World.Item();
		i.id = (short) id;
		i.ptype = (byte) ptype;
		i.subtype = (byte) subtype;
		i.img = (short) img;
		i.name = name;
		i.count = (short) count;
		i.money = 50;
		return i;
	}

	/**
	 * Puts an item into the first free bag slot and tells the client (Item 33).
	 */
	static World.Item give(Session s, World.Item it) {
		World.Role r = s.role;
		for (int k = 0; k < r.bagSlots; k++) {
			if (r.bagItem(k) == null) {
				it.key = (byte) k;
				r.bag.add(it);
				Packet p = GameServer.packet(8, 33, 1, 0);
				p.enter((byte) 0);
				it.write(p);
				s.send(p);
				break;
			}
		}
		return it;
	}

	/**
	 * Takes one of a bag item and tells the client its count (Item 7).
	 */
	static void useOne(Session s, World.Item it) {
		it.count--;
		if (it.count <= 0) {
			s.role.bag.remove(it);
		}
		Packet p = GameServer.packet(8, 7, 0, it.key);
		p.enter((short) Math.max(0, it.count));
		s.send(p);
	}

	/**
	 * The CY left to spend (Role 170 with only the CHONGYUAN bit).
	 */
	static void pushCy(Session s, Owner o) {
		Packet p = GameServer.packet(1, 170, 0, s.role.id);
		p.enter(Long.toString(0x10000000));
		p.enter(o.chongYuan);
		s.send(p);
	}

	static void pushProperty(Session s) {
		Packet p = GameServer.packet(1, 170, 0, s.role.id);
		s.role.writeProperty(p);
		s.send(p);
	}

	@Override
	public void handle(Session s, Packet req) {
		World w = s.server.world;
		World.Role r = s.role;
		int sub = req.getType() & 0xFF;
		Owner o = r == null ? null : owner(s, r);
		Packet p;
		Pet pet;
		World.Role who;
		World.Item worn;
		Seat seat;
		String why;
		boolean ok;
		boolean vip;
		int cost;
		int count;
		int page;
		byte at;
		short slot;
		switch (sub) {
		case 0:
			who = w.roles.get(req.decodeInt());
			pet = who == null ? null : pet(owner(s, who), req.decodeInt());
			if (pet == null) {
				p = GameServer.packet(22, 240, 0, 0);
				p.enter("That pet is gone.");
			} else {
				p = GameServer.packet(22, 128, 0, 0);
				pet.writeInfo(p);
			}
			s.send(p);
			break;
		case 1:
			who = w.roles.get(req.decodeInt());
			Owner of = who == null ? new Owner() : owner(s, who);
			p = GameServer.packet(22, 129, 0, 0);
			p.enter((byte) of.pets.size());
			for (Pet each : of.pets) {
				each.writeIndex(p);
			}
			p.enter((byte) PAGES);
			s.send(p);
			break;
		case 48:
			p = GameServer.packet(22, 176, 0, 0);
			p.enter(SKILLS.length);
			for (Object[] k : SKILLS) {
				p.enter((short) (int) (Integer) k[1]);
				p.enter((Integer) k[0]);
				p.enter((short) (int) (Integer) k[2]);
				p.enter((String) k[3]);
				p.enter((byte) 1);
				p.enter((String) k[3] + ": a stand-in pet skill.");
				p.enter((byte) 0);
			}
			p.enter(UNLOAD_PRICE);
			s.send(p);
			break;
		case 64:
			pet = pet(o, req.decodeInt());
			p = GameServer.packet(22, 192, 0, 0);
			if (pet == null || pet.status != 0) {
				p.enter(false);
				p.enter(pet == null ? "That pet is gone." : "Call the pet back first.");
			} else {
				o.pets.remove(pet);
				p.enter(true);
				p.enter(pet.name + " was set free.");
			}
			s.send(p);
			break;
		case 80:
			pet = pet(o, req.decodeInt());
			World.Item food = r.bagItem(req.decodeShort());
			p = GameServer.packet(22, 208, 0, 0);
			if (pet == null || food == null || food.ptype != 10 || food.subtype != 4) {
				p.enter((byte) 2);
				p.enter("That is not pet food.");
				s.send(p);
				break;
			}
			useOne(s, food);
			pet.diet = Math.min(pet.maxDiet, pet.diet + 10);
			pet.exp += 60;
			while (pet.exp >= pet.maxExp()) {
				pet.exp -= pet.maxExp();
				pet.level++;
				pet.fight += 4;
				pet.defense += 3;
				pet.agile += 2;
				pet.lucky += 1;
			}
			p.enter((byte) 1);
			p.enter(pet.exp);
			p.enter(pet.maxExp());
			p.enter(pet.exp * 100 / pet.maxExp());
			p.enter(pet.level >= needLevel(pet) && pet.stage < 3);
			p.enter(pet.level);
			p.enter(pet.trainLimit());
			p.enter(pet.fight);
			p.enter(pet.defense);
			p.enter(pet.agile);
			p.enter(pet.lucky);
			p.enter(pet.strength());
			p.enter(pet.name + " ate " + food.name + ": +60 experience.");
			s.send(p);
			break;
		case 2:
			pet = pet(o, req.decodeInt());
			World.Item gear = r.bagItem(req.decodeShort());
			if (pet == null || gear == null || gear.ptype != 11) {
				p = GameServer.packet(22, 3, 1, 0);
				p.enter("A pet can't wear that.");
				s.send(p);
				break;
			}
			slot = (short) (gear.subtype - 1);
			worn = null;
			for (World.Item i : pet.equip) {
				if (i.key == slot) {
					worn = i;
				}
			}
			p = GameServer.packet(22, 3, 0, 0);
			p.enter((short) gear.key);
			p.enter(slot);
			s.send(p);
			// the client moves the gear itself: the piece worn before takes its bag slot
			r.bag.remove(gear);
			if (worn != null) {
				pet.equip.remove(worn);
				worn.key = gear.key;
				r.bag.add(worn);
			}
			gear.key = (byte) slot;
			pet.equip.add(gear);
			break;
		case 4:
			pet = pet(o, req.decodeInt());
			slot = req.decodeShort();
			worn = null;
			for (World.Item i : pet == null ? new ArrayList<World.Item>() : pet.equip) {
				if (i.key == slot) {
					worn = i;
				}
			}
			if (worn == null || r.bag.size() >= r.bagSlots) {
				p = GameServer.packet(22, 5, 1, 0);
				p.enter(worn == null ? "Nothing is worn there." : "The bag is full.");
				s.send(p);
				break;
			}
			pet.equip.remove(worn);
			p = GameServer.packet(22, 5, 0, 0);
			p.enter(slot);
			s.send(p);
			give(s, worn);
			break;
		case 6:
			req.decodeInt();
			req.decodeByte();
			p = GameServer.packet(22, 7, 1, 0);
			p.enter("Pet gear never wears out here.");
			s.send(p);
			break;
		case 16:
			p = GameServer.packet(22, 144, 0, 0);
			p.enter(INSTANT_HATCH_PRICE);
			p.enter((byte) o.eggs.length);
			for (Egg e : o.eggs) {
				e.write(p);
			}
			s.send(p);
			break;
		case 17:
			at = req.decodeByte();
			byte paid = req.decodeByte();
			if (at >= 0 && at < o.eggs.length) {
				cost = paid == 0 ? 100 : 0;
				if (r.gold >= cost) {
					r.gold -= cost;
					long ready = o.eggs[at].readyAt;
					o.eggs[at] = egg(at);
					o.eggs[at].readyAt = ready;
					pushProperty(s);
				}
				p = GameServer.packet(22, 145, 0, 0);
				o.eggs[at].write(p);
				s.send(p);
			}
			break;
		case 18:
			at = req.decodeByte();
			byte free = freeIndex(o);
			why = at < 0 || at >= o.eggs.length ? "No such egg." : o.eggs[at].coolTime() > 0 ? "That egg has not hatched yet."
					: free < 0 ? "Three pets is the most you can keep." : r.honor < o.eggs[at].price() ? "Not enough honor." : null;
			p = GameServer.packet(22, 146, 0, 0);
			p.enter(why == null);
			if (why == null) {
				Egg e = o.eggs[at];
				r.honor -= e.price();
				pet = newPet(o, e.name, e.element);
				pet.index = free;
				pet.quality = e.quality;
				o.eggs[at] = egg(at);
				o.eggs[at].readyAt = System.currentTimeMillis() + 600000;
			} else {
				p.enter(why);
			}
			s.send(p);
			break;
		case 19:
			at = req.decodeByte();
			why = at < 0 || at >= o.eggs.length ? "No such egg." : r.ticket < INSTANT_HATCH_PRICE ? "Not enough tickets." : null;
			p = GameServer.packet(22, 147, 0, 0);
			p.enter(why == null);
			if (why == null) {
				o.eggs[at].readyAt = 0;
				r.ticket -= INSTANT_HATCH_PRICE;
			} else {
				p.enter(why);
			}
			s.send(p);
			if (why == null) {
				pushProperty(s);
			}
			break;
		case 20:
			pet = pet(o, req.decodeInt());
			if (pet != null) {
				p = GameServer.packet(22, 21, 0, 0);
				writeDrop(p, pet);
				s.send(p);
			}
			break;
		case 22:
			byte stage = req.decodeByte();
			vip = req.decodeByte() == 1;
			p = GameServer.packet(22, 23, 0, 0);
			p.enter(vip ? 2 : 1);
			item(101, 10, 4, 601, "Pet Biscuit", stage).write(p);
			if (vip) {
				item(103, 10, 2, 603, "Evolve Stone", 1).write(p);
			}
			s.send(p);
			break;
		case 24:
			pet = pet(o, req.decodeInt());
			vip = req.decodeInt() == 1;
			why = pet == null ? "That pet is gone." : pet.status == 3 ? "The pet is already hunting."
					: vip && r.ticket < 10 ? "Not enough tickets." : pet.diet < 10 ? "The pet is too hungry." : null;
			if (why != null) {
				p = GameServer.packet(22, 25, 1, 0);
				p.enter(why);
				s.send(p);
				break;
			}
			pet.status = 3;
			pet.vipHunt = vip;
			pet.diet -= 10;
			pet.huntStart = System.currentTimeMillis();
			pet.huntEnd = pet.huntStart + HUNT_SECONDS * 1000L;
			if (vip) {
				r.ticket -= 10;
				pushProperty(s);
			}
			p = GameServer.packet(22, 25, 0, 0);
			p.enter(pet.id);
			p.enter((byte) (vip ? 1 : 0));
			p.enter(pet.name + " went hunting for treasure.");
			s.send(p);
			break;
		case 26:
			pet = pet(o, req.decodeInt());
			if (pet == null || pet.status != 3 || r.ticket < 5) {
				p = GameServer.packet(22, 27, 1, 0);
				p.enter(pet == null || pet.status != 3 ? "The pet is not hunting." : "Not enough tickets.");
				s.send(p);
				break;
			}
			r.ticket -= 5;
			pet.huntEnd = System.currentTimeMillis();
			p = GameServer.packet(22, 27, 0, 0);
			p.enter(pet.id);
			p.enter(0);
			p.enter(HUNT_SECONDS);
			s.send(p);
			pushProperty(s);
			break;
		case 28:
			byte mode = req.decodeByte();
			pet = pet(o, req.decodeInt());
			if (pet == null || pet.status != 3) {
				p = GameServer.packet(22, 29, 1, 0);
				p.enter("The pet is not hunting.");
				s.send(p);
				break;
			}
			int[] haul = haul(pet);
			if (mode == 2) {
				p = GameServer.packet(22, 30, 0, 0);
				p.enter(pet.id);
				p.enter(haul[0]);
				p.enter(haul[1]);
				p.enter(haul[2]);
				s.send(p);
				break;
			}
			pet.status = 0;
			r.gold += haul[0];
			r.honor += haul[1];
			pet.exp += haul[2];
			while (pet.exp >= pet.maxExp()) {
				pet.exp -= pet.maxExp();
				pet.level++;
			}
			p = GameServer.packet(22, 29, 0, 0);
			p.enter(pet.name + " brought back " + haul[0] + " gold and " + haul[1] + " honor.");
			s.send(p);
			pushProperty(s);
			break;
		case 32:
			pet = pet(o, req.decodeInt());
			byte kind = req.decodeByte();
			cost = kind == 1 ? 10 : kind == 2 ? 10 : 30;
			boolean honor = kind == 1;
			p = GameServer.packet(22, 160, 0, 0);
			if (pet == null || (honor ? r.honor : r.ticket) < cost) {
				p.enter((byte) 1);
				p.enter(pet == null ? "That pet is gone." : honor ? "Not enough honor." : "Not enough tickets.");
				s.send(p);
				break;
			}
			if (honor) {
				r.honor -= cost;
			} else {
				r.ticket -= cost;
			}
			pet.training = new int[4];
			for (int i = 0; i < 4; i++) {
				pet.training[i] = Math.min(pet.trainLimit() - pet.added[i], random.nextInt(4 + kind * 4) - 2);
			}
			p.enter((byte) 0);
			int sum = 0;
			for (int i = 0; i < 4; i++) {
				p.enter(pet.training[i]);
				sum += pet.training[i];
			}
			p.enter(sum);
			s.send(p);
			pushProperty(s);
			break;
		case 33:
			pet = pet(o, req.decodeInt());
			p = GameServer.packet(22, 161, 0, 0);
			p.enter(pet != null && pet.training != null);
			if (pet != null && pet.training != null) {
				pet.fight = Math.max(0, pet.fight + pet.training[0]);
				pet.defense = Math.max(0, pet.defense + pet.training[1]);
				pet.agile = Math.max(0, pet.agile + pet.training[2]);
				pet.lucky = Math.max(0, pet.lucky + pet.training[3]);
				for (int i = 0; i < 4; i++) {
					pet.added[i] = Math.max(0, pet.added[i] + pet.training[i]);
				}
				pet.training = null;
			}
			s.send(p);
			break;
		case 34:
			pet = pet(o, req.decodeInt());
			if (pet != null) {
				pet.training = null;
			}
			break;
		case 49:
			pet = pet(o, req.decodeInt());
			World.Item book = r.bagItem(req.decodeShort());
			int open = -1;
			for (int i = 0; pet != null && i < pet.slots.length && open < 0; i++) {
				open = pet.slots[i] == 0 ? i : -1;
			}
			why = pet == null ? "That pet is gone." : book == null || book.ptype != 10 || book.subtype != 1 ? "That is not a skill book."
					: open < 0 ? "No skill slot is free." : null;
			p = GameServer.packet(22, 177, 0, 0);
			p.enter(why == null);
			if (why == null) {
				World.Item learnt = item(book.id, 10, 1, book.img, book.name, 1);
				learnt.key = (byte) open;
				pet.slots[open] = 1;
				pet.books[open] = learnt;
				useOne(s, book);
				p.enter((byte) open);
			} else {
				p.enter(why);
			}
			s.send(p);
			break;
		case 50:
		case 51:
			pet = pet(o, req.decodeInt());
			int k = req.decodeByte();
			ok = pet != null && k >= 0 && k < pet.slots.length && pet.slots[k] == 1
					&& (sub == 51 || r.ticket >= UNLOAD_PRICE && r.bag.size() < r.bagSlots);
			if (ok) {
				if (sub == 50) {
					r.ticket -= UNLOAD_PRICE;
					give(s, pet.books[k]);
					pushProperty(s);
				}
				pet.slots[k] = 0;
				pet.books[k] = null;
			}
			p = GameServer.packet(22, sub + 128, 0, 0);
			p.enter(ok);
			s.send(p);
			break;
		case 96:
			pet = pet(o, req.decodeInt());
			if (pet != null) {
				p = GameServer.packet(22, 224, 0, 0);
				p.enter(pet.stage >= 3);
				if (pet.stage < 3) {
					p.enter(pet.level >= needLevel(pet));
					p.enter(pet.fight * 6 / 5);
					p.enter(pet.defense * 6 / 5);
					p.enter(pet.agile * 6 / 5);
					p.enter(pet.lucky * 6 / 5);
					p.enter(pet.life + 100);
					p.enter((byte) (pet.stage + 1));
					p.enter(needLevel(pet));
					p.enter(pet.icon + "_" + (pet.stage + 1));
					p.enter(pet.elementLv + 1);
				}
				s.send(p);
			}
			break;
		case 97:
			req.decodeInt();
			p = GameServer.packet(22, 225, 0, 0);
			p.enter((short) (req.decodeShort() == 103 ? 100 : 0));
			s.send(p);
			break;
		case 98:
			pet = pet(o, req.decodeInt());
			World.Item stone = r.bagItem(req.decodeShort());
			ok = pet != null && stone != null && stone.ptype == 10 && stone.subtype == pet.stage + 1 && pet.stage < 3
					&& pet.level >= needLevel(pet);
			p = GameServer.packet(22, 226, 0, 0);
			p.enter(ok);
			if (ok) {
				useOne(s, stone);
				pet.stage++;
				pet.fight = pet.fight * 6 / 5;
				pet.defense = pet.defense * 6 / 5;
				pet.agile = pet.agile * 6 / 5;
				pet.lucky = pet.lucky * 6 / 5;
				pet.life += 100;
				pet.elementLv++;
				pet.icon = "pet_" + (pet.element + 1) + "_" + pet.stage;
				p.enter((byte) 1);
				p.enter(pet.stage);
				pet.slots[pet.stage] = 0;
				p.enter(pet.icon);
				p.enter(pet.name);
			}
			s.send(p);
			break;
		case 131:
			page = req.decodeByte();
			p = GameServer.packet(22, 132, 0, 0);
			p.enter(SEATS);
			for (int i = 0; i < SEATS; i++) {
				writeSeat(p, o.bank[Math.max(0, Math.min(PAGES - 1, page)) * SEATS + i]);
			}
			p.enter(cy(pageCy(o, page)));
			p.enter(cy(totalCy(o)));
			s.send(p);
			break;
		case 133:
		case 149:
			page = req.decodeByte();
			seat = seat(o, page, req.decodeByte());
			pet = pet(o, req.decodeInt());
			boolean swap = sub == 149;
			why = seat == null || seat.status != 0 ? "That seat is closed." : pet == null ? "That pet is gone."
					: pet.status != 0 ? "Only a resting pet can be kept." : swap == (seat.pet == null) ? "Pick the seat again." : null;
			p = GameServer.packet(22, sub + 1, why == null ? 1 : 0, 0);
			if (why != null) {
				p.enter(why);
				s.send(p);
				break;
			}
			o.pets.remove(pet);
			if (swap) {
				seat.pet.index = pet.index;
				o.pets.add(seat.pet);
			}
			seat.pet = pet;
			p.enter(active(seat));
			p.enter(cy(seat.chongYuan()));
			p.enter(cy(pageCy(o, page)));
			p.enter(cy(totalCy(o)));
			s.send(p);
			break;
		case 141:
			page = req.decodeByte();
			seat = seat(o, page, req.decodeByte());
			int index = req.decodeInt();
			boolean taken = false;
			for (Pet each : o.pets) {
				taken |= each.index == index;
			}
			why = seat == null || seat.pet == null ? "That seat is empty." : index < 0 || index > 2 || taken ? "Pick a free place for the pet." : null;
			p = GameServer.packet(22, 142, why == null ? 1 : 0, 0);
			if (why == null) {
				seat.pet.index = (byte) index;
				o.pets.add(seat.pet);
				seat.pet = null;
				p.enter(cy(seat.chongYuan()));
				p.enter(cy(pageCy(o, page)));
				p.enter(cy(totalCy(o)));
			} else {
				p.enter(why);
			}
			s.send(p);
			break;
		case 135:
			seat = seat(o, req.decodeByte(), req.decodeByte());
			why = seat == null ? "No such seat." : seat.status == 0 ? "That seat is open." : r.ticket < SEAT_PRICE ? "Not enough tickets." : null;
			p = GameServer.packet(22, 136, why == null ? 1 : 0, 0);
			if (why == null) {
				seat.status = 0;
				r.ticket -= SEAT_PRICE;
				p.enter(seat.status);
				p.enter(seat.level);
				p.enter(seat.element);
			} else {
				p.enter(why);
			}
			s.send(p);
			if (why == null) {
				pushProperty(s);
			}
			break;
		case 137:
			page = req.decodeByte();
			seat = seat(o, page, req.decodeByte());
			why = seat == null || seat.status != 0 ? "That seat is closed." : seat.level >= SEAT_MAX_LEVEL ? "The seat is at its top level."
					: r.gold < 100 ? "Not enough gold." : null;
			p = GameServer.packet(22, 138, why == null ? 1 : 0, 0);
			if (why != null) {
				p.enter(why);
				s.send(p);
				break;
			}
			r.gold -= 100;
			seat.level++;
			p.enter(seat.page);
			p.enter(seat.index);
			p.enter(seat.level);
			p.enter(SEAT_MAX_LEVEL);
			if (seat.level < SEAT_MAX_LEVEL) {
				writeUpgrade(p, seat);
			}
			p.enter(cy(seat.chongYuan()));
			p.enter(cy(pageCy(o, page)));
			p.enter(cy(totalCy(o)));
			p.enter("The seat is now level " + seat.level + ".");
			s.send(p);
			pushProperty(s);
			break;
		case 151:
			page = req.decodeByte();
			p = GameServer.packet(22, 152, 0, 0);
			p.enter(CY_MAX);
			p.enter(collectable(o, page));
			p.enter(CY_TIERS.length);
			for (int[] t : CY_TIERS) {
				p.enter(t[0]);
				p.enter(t[1]);
			}
			p.enter("At most " + CY_MAX + " CY.");
			s.send(p);
			break;
		case 153:
			page = req.decodeByte();
			int tier = req.decodeInt();
			int gain = collectable(o, page);
			why = tier < 0 || tier >= CY_TIERS.length ? "No such choice." : gain <= 0 ? "This page has nothing to collect yet."
					: r.ticket < CY_TIERS[tier][1] ? "Not enough tickets." : null;
			if (why == null) {
				gain = Math.min(CY_MAX, gain * (100 + CY_TIERS[tier][0]) / 100);
				o.chongYuan += gain;
				o.collected[page] = true;
				r.ticket -= CY_TIERS[tier][1];
			}
			p = GameServer.packet(22, 154, 0, 0);
			p.enter(o.chongYuan);
			p.enter(why == null ? "Collected " + gain + " CY: you have " + o.chongYuan + " to spend." : why);
			s.send(p);
			if (why == null && CY_TIERS[tier][1] > 0) {
				pushProperty(s);
			}
			break;
		case 155:
			page = req.decodeByte();
			p = GameServer.packet(22, 156, 0, 0);
			// one page of goods, page 1 (the client counts from 1)
			p.enter(1);
			p.enter(page);
			p.enter((byte) (page == 1 ? SHOP.length : 0));
			for (int i = 0; page == 1 && i < SHOP.length; i++) {
				Object[] e = SHOP[i];
				p.enter((Integer) e[0]);
				p.enter((Integer) e[1]);
				item((Integer) e[2], (Integer) e[3], (Integer) e[4], (Integer) e[5], (String) e[6], 1).write(p);
			}
			s.send(p);
			break;
		case 157:
			int prop = req.decodeInt();
			count = req.decodeShort();
			Object[] goods = prop >= 1 && prop <= SHOP.length ? SHOP[prop - 1] : null;
			cost = goods == null ? 0 : (Integer) goods[1] * count;
			why = goods == null || count <= 0 ? "Nothing like that is sold." : o.chongYuan < cost ? "Not enough CY."
					: r.bag.size() >= r.bagSlots ? "The bag is full." : null;
			p = GameServer.packet(22, 158, why == null ? 0 : 1, 0);
			if (why == null) {
				o.chongYuan -= cost;
				give(s, item((Integer) goods[2], (Integer) goods[3], (Integer) goods[4], (Integer) goods[5], (String) goods[6], count));
			}
			p.enter(why == null ? "Bought " + count + " " + goods[6] + "." : why);
			s.send(p);
			if (why == null) {
				pushCy(s, o);
			}
			break;
		case 242:
			p = GameServer.packet(22, 242, 0, 0);
			p.enter("Keep resting pets in open seats. A pet whose element matches its seat earns more CY; spend CY in the pet shop.");
			s.send(p);
			break;
		case 227:
			p = GameServer.packet(22, 227, 0, 0);
			writeTower(p, o);
			s.send(p);
			break;
		case 228:
			p = GameServer.packet(22, 228, 0, 0);
			p.enter(o.pets.size());
			for (Pet each : o.pets) {
				p.enter(each.id);
				p.enter(each.index);
				p.enter(each.id == o.towerPet);
				p.enter(each.icon);
				p.enter(each.name);
				p.enter(each.quality);
				p.enter(each.life);
				p.enter(each.fight);
				p.enter(each.defense);
				p.enter(each.agile);
				p.enter(each.lucky);
			}
			pet = pet(o, o.towerPet);
			p.enter(pet == null ? 0 : pet.strength());
			s.send(p);
			break;
		case 229:
			pet = pet(o, req.decodeInt());
			if (pet != null) {
				o.towerPet = pet.id;
			}
			p = GameServer.packet(22, 229, 0, 0);
			p.enter(pet == null ? 0 : pet.id);
			p.enter((byte) (pet == null ? 0 : 1));
			p.enter(pet == null ? 0 : pet.strength());
			p.enter(false);
			s.send(p);
			break;
		case 230:
			// free once a minute, else for tickets; either way other guards are offered
			boolean forTickets = req.getOption() == 1;
			if (forTickets ? r.ticket >= REFRESH_PRICE : refreshWait(o) == 0) {
				o.round++;
				if (forTickets) {
					r.ticket -= REFRESH_PRICE;
					pushProperty(s);
				} else {
					o.freeRefreshAt = System.currentTimeMillis() + REFRESH_SECONDS * 1000L;
				}
			}
			p = GameServer.packet(22, 230, 0, 0);
			p.enter(refreshWait(o));
			p.enter((byte) 3);
			for (int i = 0; i < 3; i++) {
				writeRival(p, o, i);
			}
			s.send(p);
			break;
		case 231:
			count = req.decodeInt();
			if (count > 0 && o.boughtToday + count <= 5 && r.ticket >= count * 10) {
				r.ticket -= count * 10;
				o.paidFights += count;
				o.boughtToday += count;
				pushProperty(s);
			}
			p = GameServer.packet(22, 231, 0, 0);
			p.enter(o.freeFights);
			p.enter(o.paidFights);
			p.enter(o.boughtToday);
			s.send(p);
			break;
		case 232:
			page = req.decodeInt();
			p = GameServer.packet(22, 232, 0, 0);
			p.enter(rank(o));
			p.enter(o.points);
			p.enter(1);
			p.enter(page);
			p.enter((byte) 4);
			// the guards from the most points down, the hero before the first guard it passes
			boolean placed = false;
			for (int i = 2, row = 1; i >= -1; i--) {
				if (!placed && (i < 0 || o.points >= rivalPoints(o, i))) {
					p.enter(r.name);
					p.enter(row++);
					p.enter(o.points);
					placed = true;
				}
				if (i >= 0) {
					p.enter(rivalName(o, i));
					p.enter(row++);
					p.enter(rivalPoints(o, i));
				}
			}
			s.send(p);
			break;
		case 233:
			p = GameServer.packet(22, 233, 0, 0);
			p.enter(3);
			for (int i = 1; i <= 3; i++) {
				p.enter(i);
				p.enter(i);
				p.enter(1000 / i);
			}
			p.enter(!o.claimed && rank(o) <= 3);
			s.send(p);
			break;
		case 234:
			int award = req.decodeInt();
			p = GameServer.packet(22, 234, 2, 0);
			item(101, 10, 4, 601, "Pet Biscuit", 4 - Math.max(1, Math.min(3, award))).write(p);
			item(102, 10, 1, 602, "Book: Fire Bite", 1).write(p);
			s.send(p);
			break;
		case 236:
			if (!o.claimed && rank(o) <= 3) {
				o.claimed = true;
				r.gold += 1000 / rank(o);
				pushProperty(s);
			}
			p = GameServer.packet(22, 236, 0, 0);
			p.enter(!o.claimed && rank(o) <= 3);
			s.send(p);
			break;
		case 235:
			int foe = req.decodeByte();
			pet = pet(o, o.towerPet);
			why = pet == null ? "Choose a pet for the tower first." : o.freeFights + o.paidFights <= 0 ? "No fights are left today."
					: foe < 0 || foe > 2 ? "No such rival." : null;
			if (why != null) {
				p = GameServer.packet(22, 240, 0, 0);
				p.enter(why);
				s.send(p);
				break;
			}
			if (o.freeFights > 0) {
				o.freeFights--;
			} else {
				o.paidFights--;
			}
			int mine = pet.strength();
			int theirs = rivalStrength(o, foe);
			boolean win = mine >= theirs;
			int before = o.points;
			o.points = Math.max(0, o.points + (win ? 20 : -10));
			p = GameServer.packet(22, 235, 0, 0);
			p.enter(random.nextInt(1000));
			p.enter(-1 - foe);
			p.enter(rivalName(o, foe));
			p.enter(mine);
			p.enter(theirs);
			p.enter((byte) 1);
			writeFighter(p, 0, pet.id, pet.name, pet.icon, mine, win ? mine * 3 : 0);
			p.enter((byte) 1);
			writeFighter(p, 0, 900 + foe, "Guard Pet", "pet_" + (foe + 1), theirs, win ? 0 : theirs * 3);
			p.enter(win);
			p.enter(o.points);
			p.enter(rank(o));
			p.enter(o.freeFights);
			p.enter(o.paidFights);
			p.enter(o.points);
			p.enter(rank(o));
			p.enter(rivalPoints(o, foe));
			p.enter(3 - foe);
			p.enter((byte) (o.points - before));
			p.enter(true);
			// the stronger pet wins in one blow; a losing pet first scratches the guard
			p.enter(win ? 1 : 2);
			if (!win) {
				writeBlow(p, true, mine, false);
			}
			writeBlow(p, win, win ? theirs * 3 : mine * 3, true);
			s.send(p);
			break;
		case 237:
			p = GameServer.packet(22, 237, 0, 0);
			p.enter("Pick a pet, then challenge a rival: a win gains 20 points, a loss costs 10. One free fight a day; buy more with tickets.");
			s.send(p);
			break;
		case 240:
			who = w.roles.get(req.decodeInt());
			req.decodeInt();
			p = GameServer.packet(22, 241, 0, 0);
			p.enter(false);
			writeTower(p, owner(s, who == null ? r : who));
			s.send(p);
			break;
		case 112:
			pet = pet(o, req.decodeInt());
			String name = req.decodeString().trim();
			int price = pet == null || pet.renames == 0 ? 0 : RENAME_PRICE;
			why = pet == null ? "That pet is gone." : name.length() == 0 ? "The name is empty."
					: name.length() > 8 ? "The name is too long." : r.ticket < price ? "Not enough tickets." : null;
			p = GameServer.packet(22, 209, 0, 0);
			p.enter(why == null);
			if (why == null) {
				pet.name = name;
				pet.renames++;
				r.ticket -= price;
				p.enter(name);
				p.enter(RENAME_PRICE);
			} else {
				p.enter(why);
			}
			s.send(p);
			if (why == null && price > 0) {
				pushProperty(s);
			}
			break;
		case 113:
			pet = pet(o, req.decodeInt());
			byte to = req.decodeByte();
			if (pet != null && pet.status != 3) {
				if (to == 1) {
					for (Pet each : o.pets) {
						if (each.status == 1) {
							each.status = 0;
						}
					}
				}
				pet.status = to;
			}
			p = GameServer.packet(22, 210, 0, 0);
			p.enter(pet == null ? 0 : pet.status);
			s.send(p);
			break;
		default:
			GameServer.log("pet: unknown sub " + sub);
		}
	}
}

package standin;

import com.evrabex.net.Packet;

/**
 * Stands in for the game server's item protocol (8): the bag (6), the equipment (9), the catalogue
 * of needed items (254), and putting equipment on and off.
 */
public class ItemService implements Service {

	/**
	 * ItemSimple lists 0..7 (strength, lucky, guard, punch, gift pack, weapon pack, trumpet, pet
	 * repair), three items each.
	 */
	static final String[] SIMPLE = { "Strength Stone", "Lucky Stone", "Guard Charm", "Punch Drill", "Gift Pack", "Weapon Pack", "Trumpet", "Pet Repair Stone" };

	@Override
	public void handle(Session s, Packet req) {
		World.Role r = s.role;
		Packet p;
		switch (req.getType() & 0xFF) {
		case 5:
			pushBag(s);
			break;
		case 8:
			pushEquip(s);
			break;
		case 16:
			World.Item it = null;
			for (World.Item i : r.equip) {
				if (i.key == req.getOption()) {
					it = i;
				}
			}
			int key = freeKey(r);
			if (it == null || key < 0) {
				p = GameServer.packet(8, 17, 1, 0);
				p.enter(it == null ? "Nothing is worn there." : "The bag is full.");
				s.send(p);
				break;
			}
			r.equip.remove(it);
			s.send(GameServer.packet(8, 17, 0, it.key));
			it.key = (byte) key;
			r.bag.add(it);
			update(s, 0, it);
			pushProperty(s);
			break;
		case 18:
			int slot = req.getOption();
			key = req.decodeShort();
			it = r.bagItem(key);
			p = GameServer.packet(8, 19, 0, 0);
			p.enter((short) key);
			p.enter((short) slot);
			if (it == null || it.ptype != 3 || it.subtype != slot) {
				p.setOption((byte) 1);
				p.enter("That can't be worn there.");
				s.send(p);
				break;
			}
			s.send(p);
			World.Item old = null;
			for (World.Item i : r.equip) {
				if (i.key == slot) {
					old = i;
				}
			}
			r.bag.remove(it);
			it.key = (byte) slot;
			r.equip.add(it);
			update(s, 1, it);
			if (old != null) {
				r.equip.remove(old);
				old.key = (byte) key;
				r.bag.add(old);
				update(s, 0, old);
			} else {
				p = GameServer.packet(8, 7, 0, key);
				p.enter((short) 0);
				s.send(p);
			}
			pushProperty(s);
			break;
		default:
			GameServer.log("item: unknown sub " + (req.getType() & 0xFF));
		}
	}

	private static int freeKey(World.Role r) {
		for (int k = 0; k < r.bagSlots; k++) {
			if (r.bagItem(k) == null) {
				return k;
			}
		}
		return -1;
	}

	/**
	 * Item 33: one item into the bag (0) or the equipment (1), replacing its key.
	 */
	private static void update(Session s, int container, World.Item it) {
		Packet p = GameServer.packet(8, 33, 1, 0);
		p.enter((byte) container);
		it.write(p);
		s.send(p);
	}

	private static void pushProperty(Session s) {
		Packet p = GameServer.packet(1, 170, 0, s.role.id);
		s.role.writeProperty(p);
		s.send(p);
	}

	static void pushBag(Session s) {
		Packet p = GameServer.packet(8, 6, s.role.bag.size(), s.role.bagSlots);
		for (World.Item i : s.role.bag) {
			i.write(p);
		}
		s.send(p);
	}

	static void pushEquip(Session s) {
		Packet p = GameServer.packet(8, 9, 0, 0);
		p.enter(false);
		p.enter("Seal");
		p.enter((byte) s.role.equip.size());
		for (World.Item i : s.role.equip) {
			i.write(p);
		}
		s.send(p);
	}

	/**
	 * After role login: bag, equipment and the needed-items catalogue (254).
	 */
	static void pushAll(Session s) {
		pushBag(s);
		pushEquip(s);
		Packet p = GameServer.packet(8, 254, 0, 0);
		for (int type = 0; type < SIMPLE.length; type++) {
			p.enter(3);
			for (int i = 0; i < 3; i++) {
				p.enter(300 + type * 10 + i);
				p.enter(100 + type * 10 + i);
				p.enter(SIMPLE[type] + " " + (i + 1));
				p.enter((short) (100 + type * 10 + i));
				p.enter(50 * (i + 1));
			}
		}
		s.send(p);
	}
}

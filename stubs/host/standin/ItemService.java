package standin;

import com.evrabex.net.Packet;

import java.util.ArrayList;
import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;

/**
 * Stands in for the game server's item protocol (8): the bag (6), the equipment (9), the catalogue
 * of needed items (254), putting equipment on and off, using, selling, sorting and unlocking the
 * bag, renewing timed items, the bag lock, the store, VIP, the arena shop, the smithy, evolution,
 * the online gift and the first-recharge reward. Purchases are paid in coins (Role.ticket), gift
 * goods in gifts.
 */
public class ItemService implements Service {

	/**
	 * ItemSimple lists 0..7 (strength, lucky, guard, punch, gift pack, weapon pack, trumpet, pet
	 * repair), three items each.
	 */
	static final String[] SIMPLE = { "Strength Stone", "Lucky Stone", "Guard Charm", "Punch Drill", "Gift Pack", "Weapon Pack", "Trumpet", "Pet Repair Stone" };

	/**
	 * Name of ItemSimple item i of a list: a grade word, not a digit, since the buy boxes put the
	 * count right after the name.
	 */
	static String simpleName(int type, int i) {
		return new String[] { "Small", "Medium", "Large" }[i] + " " + SIMPLE[type];
	}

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
		case 1:
			int menu = req.getOption();
			int begin = Math.max(0, req.decodeShort());
			int sex = req.decodeByte();
			ArrayList<Integer> ids = new ArrayList<Integer>();
			for (int g6 = 1; g6 <= World.CATALOGUE.length * 2; g6++) {
				int sid = g6 > World.CATALOGUE.length ? 200 + g6 - World.CATALOGUE.length : g6;
				World.Item si = storeItem(sid, sex);
				if (inMenu(menu, si, sid > 200) && (si.gender == 0 || si.gender == sex + 1)) {
					ids.add(sid);
				}
			}
			int end = Math.min(ids.size(), begin + 9);
			p = GameServer.packet(8, 2, 0, Math.max(0, end - begin));
			for (int i = begin; i < end; i++) {
				writeStore(p, ids.get(i), storeItem(ids.get(i), sex));
			}
			s.send(p);
			break;
		case 3:
			key = req.decodeShort();
			int n = req.decodeByte();
			it = r.bagItem(key);
			p = GameServer.packet(8, 4, 0, r.id);
			p.enter((short) key);
			if (it == null || it.ptype != 2) {
				p.setOption((byte) 2);
				p.enter(it == null ? "There is nothing there." : "That can't be used here.");
				s.send(p);
				break;
			}
			n = Math.max(1, Math.min(n, it.count));
			s.send(p);
			r.exp += 10 * n;
			count(s, it, it.count - n);
			pushProperty(s);
			break;
		case 10:
			it = null;
			int id = req.decodeInt();
			for (World.Item i : r.bag) {
				if (i.id == id && i.timeType != 2) {
					it = i;
				}
			}
			p = GameServer.packet(8, 11, it == null ? 1 : 0, 0);
			if (it == null) {
				p.enter("Only timed items can be renewed.");
			} else {
				p.enter((byte) 3);
				for (int t = 1; t <= 3; t++) {
					p.enter((byte) t);
					p.enter(price(it, t));
				}
			}
			s.send(p);
			break;
		case 12:
			World.Role to = s.server.world.roles.get(req.decodeInt());
			int storeId = req.decodeShort();
			n = req.decodeByte();
			boolean gift = req.decodeBoolean();
			int pay = req.decodeByte();
			String why = to == null ? "No such player." : to == r ? "Choose a friend, not yourself." : null;
			World.Item goods = storeItem(storeId, to != null ? to.gender : 0);
			if (why == null && goods == null) {
				why = "That is not sold here.";
			}
			if (why == null) {
				why = charge(r, storeId >= 200, price(goods, pay) * n);
			}
			p = GameServer.packet(8, 13, why == null ? 0 : 1, 0);
			if (why == null) {
				timed(goods, pay);
				Session other = s.server.sessionOf(to);
				World.Item got = give(to, goods, n);
				if (got != null && other != null) {
					update(other, 0, got);
				}
				pushProperty(s);
			}
			p.enter(why == null ? "Sent " + n + " " + goods.name + " to " + to.name + "." : why);
			s.send(p);
			break;
		case 26:
			String msg = null;
			for (int e = 0; e < req.getOption(); e++) {
				int buyId = req.decodeShort();
				n = req.decodeByte();
				gift = req.decodeBoolean();
				pay = req.decodeByte();
				goods = buyId >= 100 && buyId < 100 + SIMPLE.length * 10 ? simpleItem(buyId) : storeItem(buyId, r.gender);
				why = goods == null ? "That is not sold here." : charge(r, buyId >= 200, price(goods, pay) * n);
				if (why == null) {
					timed(goods, pay);
					World.Item got = give(r, goods, n);
					if (got == null) {
						why = "The bag is full.";
						charge(r, buyId >= 200, -price(goods, pay) * n);
					} else {
						update(s, 0, got);
					}
				}
				msg = why != null ? why : "Bought " + n + " " + goods.name + ".";
			}
			p = GameServer.packet(8, 27, msg == null || msg.startsWith("Bought") ? 0 : 1, 0);
			p.enter(msg == null ? "Nothing to buy." : msg);
			s.send(p);
			pushProperty(s);
			break;
		case 28:
			if (locked(s)) {
				p = GameServer.packet(8, 29, 1, 0);
				p.enter("The bag is locked.");
				s.send(p);
				break;
			}
			int got = 0;
			// rows of {count, key} (SaleItemBox.saleItems)
			for (int e = 0; e < req.getOption(); e++) {
				n = req.decodeShort();
				it = r.bagItem(req.decodeShort());
				if (it != null && n > 0) {
					n = Math.min(n, it.count);
					got += it.money * n;
					count(s, it, it.count - n);
				}
			}
			r.gold += got;
			p = GameServer.packet(8, 29, got > 0 ? 0 : 1, 0);
			p.enter(got > 0 ? "Sold for " + got + " gold." : "Nothing was sold.");
			s.send(p);
			pushProperty(s);
			break;
		case 32:
			p = GameServer.packet(8, 38, 0, 0);
			p.enter(TRANSFER_GOLD);
			p.enter(0);
			s.send(p);
			break;
		case 34:
			pay = req.getOption();
			it = r.bagItem(req.decodeShort());
			why = it == null || it.timeType == 2 ? "Only timed items can be renewed." : charge(r, false, price(it, pay));
			p = GameServer.packet(8, 35, why == null ? 0 : 1, 0);
			if (why != null) {
				p.enter(why);
			} else {
				timed(it, pay);
				p.enter(it.timeType);
				if (it.timeType != 2) {
					p.enter(it.timeRemain);
				}
				pushProperty(s);
			}
			s.send(p);
			break;
		case 48:
			int page = Math.max(1, req.decodeInt());
			int pages = (ARENA_GOODS.length + 5) / 6;
			p = GameServer.packet(8, 49, 0, 0);
			p.enter(pages);
			p.enter(page);
			int from = Math.min((page - 1) * 6, ARENA_GOODS.length);
			int to6 = Math.min(from + 6, ARENA_GOODS.length);
			p.enter(to6 - from);
			for (int g = from; g < to6; g++) {
				p.enter((short) (g + 1));
				arenaItem(g, r.gender).write(p);
			}
			s.send(p);
			break;
		case 50:
			p = GameServer.packet(8, 51, 0, 0);
			p.enter(r.honor / 10);
			p.enter(r.honor / 5);
			p.enter(r.honor > 0 ? 50 : 0);
			s.send(p);
			break;
		case 52:
			int g = req.decodeShort() - 1;
			n = Math.max(1, req.decodeInt());
			goods = g >= 0 && g < ARENA_GOODS.length ? arenaItem(g, r.gender) : null;
			why = goods == null ? "That is not sold here." : r.honor < ARENA_GOODS[g] * n ? "Not enough honour." : null;
			if (why == null && (goods = give(r, goods, n)) == null) {
				why = "The bag is full.";
			}
			if (why == null) {
				r.honor -= ARENA_GOODS[g] * n;
				update(s, 0, goods);
			}
			p = GameServer.packet(8, 53, why == null ? 0 : 1, 0);
			p.enter(why == null ? "Bought " + goods.name + "." : why);
			if (why == null) {
				p.enter(r.honor);
				p.enter(r.ticket);
			}
			s.send(p);
			break;
		case 54:
			n = req.decodeInt();
			why = n <= 0 ? "Enter an amount." : charge(r, false, n);
			if (why == null) {
				r.honor += n;
			}
			p = GameServer.packet(8, 55, why == null ? 0 : 1, 0);
			p.enter(why == null ? "Exchanged " + n + " coins for " + n + " honour." : why);
			if (why == null) {
				p.enter(r.honor);
				p.enter(r.ticket);
			}
			s.send(p);
			break;
		case 64:
		case 66:
			boolean eq = req.decodeBoolean();
			it = item(r, eq, req.decodeShort());
			// slots: equipment, lucky stone, enchant stone (-1 empty)
			World.Item luck = r.bagItem(req.decodeShort());
			World.Item stone = r.bagItem(req.decodeShort());
			why = it == null || !it.isEquip() || it.subtype == 10 ? "Put in a piece of equipment." : stone == null || stone.ptype != 4 || stone.subtype != 6 ? "Put in an enchant stone." : null;
			if ((req.getType() & 0xFF) == 64) {
				p = GameServer.packet(8, 65, why == null ? 0 : 1, 0);
				if (why == null) {
					// the whole rate, then the chances of a low, fair, good and high enchant
					p.enter((byte) (luck != null ? 80 : 60));
					p.enter((byte) 50);
					p.enter(APPEND_GOLD);
					p.enter((byte) 30);
					p.enter((byte) 15);
					p.enter((byte) 5);
				} else {
					p.enter(why);
				}
				s.send(p);
				break;
			}
			if (why == null && r.gold < APPEND_GOLD) {
				why = "Not enough gold.";
			}
			if (why == null) {
				r.gold -= APPEND_GOLD;
				count(s, stone, stone.count - 1);
				if (luck != null && luck.ptype == 4 && luck.subtype == 2) {
					count(s, luck, luck.count - 1);
				}
				int[] pros = append(it);
				pros[pros[0] < 3 ? 0 : 1 + (pros[1] + pros[2] + pros[3]) % 3] += 1;
				pushProperty(s);
			}
			p = GameServer.packet(8, 67, why == null ? 0 : 1, 0);
			p.enter(why == null ? it.name + " is enchanted." : why);
			s.send(p);
			break;
		case 68:
			p = GameServer.packet(8, 69, 0, 0);
			p.enter(INLAY_GOLD);
			p.enter(INLAY_GOLD * 2);
			s.send(p);
			break;
		case 70:
			eq = req.decodeBoolean();
			it = item(r, eq, req.decodeShort());
			p = GameServer.packet(8, 71, it == null ? 1 : 0, 0);
			if (it == null) {
				p.enter("There is nothing there.");
			} else {
				p.enter((byte) 4);
				for (int v : append(it)) {
					p.enter(v);
				}
			}
			s.send(p);
			break;
		case 97:
			p = GameServer.packet(8, 98, 0, 0);
			writeVip(p, r, true);
			s.send(p);
			break;
		case 99:
			int vipId = req.decodeInt();
			int v = 0;
			while (v < VIP_IDS.length && VIP_IDS[v] != vipId) {
				v++;
			}
			why = v == VIP_IDS.length ? "No such VIP card." : charge(r, false, VIP_PRICES[v]);
			if (why == null) {
				vip(r)[0] += VIP_DAYS[v];
				vip(r)[1] += VIP_PRICES[v];
				r.vipLevel = (byte) Math.min(VIP_MAX, 1 + vip(r)[1] / 200);
				pushProperty(s);
			}
			p = GameServer.packet(8, 100, why == null ? 0 : 1, 0);
			p.enter(why == null ? "VIP is open for " + vip(r)[0] + " days." : why);
			if (why == null) {
				writeVip(p, r, false);
			}
			s.send(p);
			break;
		case 113:
			int[] gb = giftBag(r);
			boolean ready = req.getOption() == gb[0] && gb[0] <= GIFT_SECONDS.length && System.currentTimeMillis() >= gb[1] * 1000L;
			if (ready) {
				World.Item gi = give(r, World.item(4, r.gender), gb[0]);
				if (gi != null) {
					update(s, 0, gi);
				}
				r.gifts += 10 * gb[0];
				pushProperty(s);
				gb[0]++;
				gb[1] = now() + (gb[0] <= GIFT_SECONDS.length ? GIFT_SECONDS[gb[0] - 1] : 0);
			}
			s.send(GameServer.packet(8, 114, gb[0], Math.max(0, gb[1] - now())));
			break;
		case 115:
			gb = giftBag(r);
			int k = gb[0] <= GIFT_SECONDS.length ? 2 : 0;
			p = GameServer.packet(8, 116, k, 0);
			if (k > 0) {
				World.Item gi = World.item(4, r.gender);
				gi.count = (short) gb[0];
				gi.write(p);
				gi = World.item(5, r.gender);
				gi.count = (short) gb[0];
				gi.name = 10 * gb[0] + " gifts";
				gi.write(p);
			}
			s.send(p);
			break;
		case 117:
			int buyId = req.decodeShort();
			n = req.decodeByte();
			goods = simpleItem(buyId);
			why = goods == null ? "That pack is not sold." : charge(r, false, goods.money * n);
			if (why == null) {
				World.Item gi = give(r, goods, n);
				if (gi != null) {
					update(s, 0, gi);
				}
				pushProperty(s);
			}
			p = GameServer.packet(8, 118, why == null ? 0 : 1, 0);
			p.enter(why == null ? "Bought " + goods.name + "." : why);
			s.send(p);
			break;
		case 132:
			p = GameServer.packet(8, 132, 0, 0);
			p.enter((byte) WIN_SKILLS.length);
			for (int w = 0; w < WIN_SKILLS.length; w++) {
				p.enter(9001 + w);
				p.enter(WIN_SKILLS[w]);
				p.enter("101");
				p.enter(20 * (w + 1));
				p.enter(0);
				p.enter(5);
			}
			s.send(p);
			break;
		case 133:
			int w = req.decodeInt() - 9001;
			n = Math.max(1, req.decodeByte());
			why = w < 0 || w >= WIN_SKILLS.length ? "No such skill." : r.winpoint < 20 * (w + 1) * n ? "Not enough win points." : null;
			if (why == null) {
				r.winpoint -= 20 * (w + 1) * n;
				pushProperty(s);
			}
			p = GameServer.packet(8, 133, why == null ? 0 : 1, 0);
			p.enter(why == null ? "Learned " + WIN_SKILLS[w] + " x" + n + "." : why);
			s.send(p);
			break;
		case 145:
			p = GameServer.packet(8, 146, 3, 0);
			World.item(1, r.gender).write(p);
			World.item(4, r.gender).write(p);
			World.item(5, r.gender).write(p);
			s.send(p);
			break;
		case 162:
			// the reply carries no message: a full bag simply stays at 80
			r.bagSlots = (short) Math.min(80, r.bagSlots + 8);
			s.send(GameServer.packet(8, 36, r.bagSlots, 0));
			break;
		case 164:
			int kind = req.getOption();
			String[] pw = PASSWORDS.get(r);
			String a = req.decodeString();
			String b = kind < 2 ? req.decodeString() : "";
			String c = kind == 1 ? req.decodeString() : "";
			String now = kind == 1 ? b : a;
			String again = kind == 1 ? c : b;
			if (kind == 0 && pw != null || kind > 0 && pw == null) {
				why = pw == null ? "No password is set." : "A password is already set.";
			} else if (kind > 0 && !pw[0].equals(a)) {
				why = "Wrong password.";
			} else if (kind < 2 && now.length() == 0) {
				why = "The password is empty.";
			} else if (kind < 2 && !now.equals(again)) {
				why = "The two passwords differ.";
			} else {
				why = null;
			}
			if (why == null) {
				if (kind < 2) {
					PASSWORDS.put(r, new String[] { now, "locked" });
				} else if (kind == 2) {
					pw[1] = "open";
				} else {
					PASSWORDS.remove(r);
				}
			}
			p = GameServer.packet(8, 165, why == null ? 0 : 1, 0);
			p.enter((byte) kind);
			p.enter(why != null ? why : PASSWORD_DONE[kind]);
			s.send(p);
			break;
		case 176:
			it = evolving(r, req.decodeInt());
			p = GameServer.packet(8, 176, it == null ? 1 : 0, 0);
			if (it == null) {
				p.enter("That can't evolve.");
			} else {
				p.enter((int) it.id);
				p.enter((byte) 1);
				p.enter((byte) 100);
				p.enter(EVOLVE_GOLD);
				p.enter((byte) 1);
				World.Item mat = World.item(5, r.gender);
				mat.count = EVOLVE_STONES;
				mat.write(p);
				evolved(it).write(p);
			}
			s.send(p);
			break;
		case 177:
			it = evolving(r, req.decodeInt());
			stone = r.bagItemById(5);
			why = it == null ? "That can't evolve." : stone == null || stone.count < EVOLVE_STONES ? "You need " + EVOLVE_STONES + " Strength Stones." : r.gold < EVOLVE_GOLD ? "Not enough gold." : null;
			if (why == null) {
				r.gold -= EVOLVE_GOLD;
				count(s, stone, stone.count - EVOLVE_STONES);
				World.Item e = evolved(it);
				it.name = e.name;
				it.quality = e.quality;
				it.strength = e.strength;
				update(s, r.equip.contains(it) ? 1 : 0, it);
				pushProperty(s);
			}
			p = GameServer.packet(8, 177, why == null ? 0 : 1, 0);
			p.enter(why == null ? "It evolved into " + it.name + "." : why);
			s.send(p);
			break;
		case 178:
			p = GameServer.packet(8, 178, 0, 0);
			p.enter("Evolution");
			p.enter("Put a weapon in, pay " + EVOLVE_GOLD + " gold and " + EVOLVE_STONES + " Strength Stones: it becomes one quality better.");
			s.send(p);
			break;
		case 224:
			java.util.Collections.sort(r.bag, (x, y) -> x.ptype != y.ptype ? x.ptype - y.ptype : x.id - y.id);
			for (int i = 0; i < r.bag.size(); i++) {
				r.bag.get(i).key = (byte) i;
			}
			pushBag(s);
			break;
		case 236:
			int mode = req.getOption();
			n = req.decodeByte();
			World.Item[] parts = new World.Item[n];
			for (int i = 0; i < n; i++) {
				eq = req.decodeBoolean();
				parts[i] = item(r, eq, req.decodeShort());
			}
			int rate = 0;
			for (int i = 1; i < n; i++) {
				rate += parts[i] != null && parts[0] != null && parts[i] != parts[0] && parts[i].id == parts[0].id ? 33 : 0;
			}
			why = parts.length == 0 || parts[0] == null || !parts[0].isEquip() ? "Put in a piece of equipment." : rate == 0 ? "Add equipment of the same kind." : parts[0].quality >= 5 ? "It is already of the best quality." : null;
			if (mode == 0) {
				p = GameServer.packet(8, 235, why == null ? 0 : 1, 0);
				if (why == null) {
					p.enter(Math.min(100, rate));
					p.enter(MELT_GOLD);
					World.Item out = World.item(parts[0].id, r.gender);
					out.quality = (byte) (parts[0].quality + 1);
					out.write(p);
					p.enter(true);
				} else {
					p.enter(why);
				}
				s.send(p);
				break;
			}
			if (why == null && r.gold < MELT_GOLD) {
				why = "Not enough gold.";
			}
			if (why == null) {
				r.gold -= MELT_GOLD;
				for (int i = 1; i < n; i++) {
					if (parts[i] != null && parts[i] != parts[0] && parts[i].id == parts[0].id && r.bag.contains(parts[i])) {
						count(s, parts[i], 0);
					}
				}
				parts[0].quality++;
				update(s, r.equip.contains(parts[0]) ? 1 : 0, parts[0]);
				pushProperty(s);
			}
			p = GameServer.packet(8, 237, why == null ? 0 : 1, 0);
			p.enter(why == null ? parts[0].name + " is now of quality " + parts[0].quality + "." : why);
			s.send(p);
			break;
		case 238:
			eq = req.decodeBoolean();
			it = item(r, eq, req.decodeShort());
			p = GameServer.packet(8, 239, 0, 0);
			p.enter(it == null ? 0 : 10 + it.strength * 5);
			p.enter(it == null ? 0 : 15 + it.strength * 5);
			p.enter(STRENGTH_GOLD);
			s.send(p);
			break;
		case 240:
			eq = req.decodeBoolean();
			it = item(r, eq, req.decodeShort());
			stone = r.bagItem(req.decodeShort());
			luck = r.bagItem(req.decodeShort());
			p = GameServer.packet(8, 255, 0, 0);
			// the whole rate (with the lucky stone's 20), then the rates of a low, fair, good and high
			// strength stone: the world's stones are all low ones
			p.enter((byte) (it == null || stone == null ? 0 : Math.min(100, strengthRate(it) + (luck != null ? 20 : 0))));
			p.enter((byte) (it == null || stone == null ? 0 : strengthRate(it)));
			p.enter(STRENGTH_GOLD);
			p.enter((byte) 0);
			p.enter((byte) 0);
			p.enter((byte) 0);
			s.send(p);
			break;
		case 241:
			eq = req.decodeBoolean();
			it = item(r, eq, req.decodeShort());
			stone = r.bagItem(req.decodeShort());
			luck = r.bagItem(req.decodeShort());
			req.decodeShort();
			why = it == null || !it.canInlay() ? "Put in a piece of equipment." : stone == null ? "Put in a strength stone." : it.strength >= 12 ? "It can't be strengthened further." : r.gold < STRENGTH_GOLD ? "Not enough gold." : null;
			boolean won = false;
			if (why == null) {
				r.gold -= STRENGTH_GOLD;
				won = random.nextInt(100) < strengthRate(it) + (luck != null ? 20 : 0);
				count(s, stone, stone.count - 1);
				if (luck != null) {
					count(s, luck, luck.count - 1);
				}
				if (won) {
					it.strength++;
				}
				update(s, r.equip.contains(it) ? 1 : 0, it);
				pushProperty(s);
			}
			p = GameServer.packet(8, 242, why == null && won ? 0 : 1, 0);
			p.enter(why != null ? why : won ? it.name + " is now +" + it.strength + "." : "The strengthening failed.");
			s.send(p);
			break;
		case 243:
			// punch a seal hole (1 or 2): each drill raises its level by one
			eq = req.decodeBoolean();
			it = item(r, eq, req.decodeShort());
			n = req.decodeShort();
			int seal = req.decodeByte() - 1;
			World.Item drill = null;
			for (World.Item i : r.bag) {
				if (i.ptype == 4 && i.subtype == 5) {
					drill = i;
				}
			}
			why = it == null || !it.canInlay() || it.subtype == 10 ? "Put in a piece of equipment." : seal < 0 || seal > 1 ? "No such seal hole." : it.seals[seal] >= 5 ? "That hole is at its highest level." : n <= 0 || drill == null || drill.count < n ? "You need " + Math.max(1, n) + " punch drills." : r.gold < INLAY_GOLD ? "Not enough gold." : null;
			if (why == null) {
				n = Math.min(n, 5 - it.seals[seal]);
				r.gold -= INLAY_GOLD;
				count(s, drill, drill.count - n);
				it.seals[seal] += n;
				update(s, r.equip.contains(it) ? 1 : 0, it);
				pushProperty(s);
			}
			p = GameServer.packet(8, 244, why == null ? 0 : 1, 0);
			p.enter(why == null ? "Seal hole " + (seal + 1) + " is now level " + it.seals[seal] + "." : why);
			s.send(p);
			break;
		case 245:
			// set a gem: kind 0 a strength hole (0-3), 1 a seal hole (1, 2), 2 a shield hole (1-4)
			eq = req.decodeBoolean();
			it = item(r, eq, req.decodeShort());
			stone = r.bagItem(req.decodeShort());
			kind = req.decodeByte();
			int hole = req.decodeByte();
			int at = hole(it, kind, hole);
			why = it == null || !it.canInlay() || (kind == 2) != (it.subtype == 10) ? "Put in a piece of equipment." : at < 0 ? "That hole is not open." : it.stones[at] != null ? "That hole is full." : stone == null || stone.ptype != 4 || stone.subtype != (kind == 2 ? 7 : 4) ? (kind == 2 ? "Choose a soul stone." : "Choose a gem.") : kind == 1 && stone.quality > it.seals[hole - 1] ? "Punch the seal hole further first." : r.gold < INLAY_GOLD ? "Not enough gold." : null;
			if (why == null) {
				r.gold -= INLAY_GOLD;
				World.Item gem = World.item(stone.id, r.gender);
				gem.quality = stone.quality;
				count(s, stone, stone.count - 1);
				it.stones[at] = gem;
				update(s, r.equip.contains(it) ? 1 : 0, it);
				pushProperty(s);
			}
			// the client takes option 1 for a gem set
			p = GameServer.packet(8, 246, why == null ? 1 : 0, 0);
			p.enter(why == null ? stone.name + " is set in " + it.name + "." : why);
			s.send(p);
			break;
		case 247:
			key = req.decodeShort();
			World.Item src = item(r, req.decodeBoolean(), key);
			key = req.decodeShort();
			World.Item dst = item(r, req.decodeBoolean(), key);
			why = src == null || dst == null || src == dst ? "Put in two pieces of equipment." : src.subtype != dst.subtype ? "Both must be of one kind." : src.strength == 0 ? "The first has nothing to pass on." : r.gold < TRANSFER_GOLD ? "Not enough gold." : null;
			if (why == null) {
				r.gold -= TRANSFER_GOLD;
				dst.strength = src.strength;
				src.strength = 0;
				update(s, r.equip.contains(src) ? 1 : 0, src);
				update(s, r.equip.contains(dst) ? 1 : 0, dst);
				pushProperty(s);
			}
			p = GameServer.packet(8, 248, why == null ? 0 : 1, 0);
			p.enter(why == null ? dst.name + " is now +" + dst.strength + "." : why);
			s.send(p);
			break;
		case 249:
			// option 0 takes the gem back into the bag, 1 breaks it
			eq = req.decodeBoolean();
			it = item(r, eq, req.decodeShort());
			kind = req.decodeByte();
			at = hole(it, kind, req.decodeByte());
			World.Item gem = at < 0 ? null : it.stones[at];
			boolean keep = req.getOption() == 0;
			why = gem == null ? "That hole is empty." : keep && freeKey(r) < 0 && r.bagItemById(gem.id) == null ? "The bag is full." : null;
			if (why == null) {
				it.stones[at] = null;
				if (keep) {
					update(s, 0, give(r, gem, 1));
				}
				update(s, r.equip.contains(it) ? 1 : 0, it);
			}
			p = GameServer.packet(8, 250, why == null ? 0 : 1, 0);
			p.enter(why != null ? why : keep ? gem.name + " is back in the bag." : gem.name + " is broken.");
			s.send(p);
			break;
		default:
			GameServer.log("item: unknown sub " + (req.getType() & 0xFF));
		}
	}

	static final int APPEND_GOLD = 200, INLAY_GOLD = 100, MELT_GOLD = 300, STRENGTH_GOLD = 150, TRANSFER_GOLD = 500, EVOLVE_GOLD = 1000;
	static final short EVOLVE_STONES = 2;
	/** Arena shop goods: catalogue item and honour price. */
	static final int[] ARENA_IDS = { 1, 2, 3, 4, 5, 6, 4 };
	static final int[] ARENA_GOODS = { 200, 150, 100, 10, 30, 300, 10 };
	static final String[] WIN_SKILLS = { "Double Shot", "Shield Wall", "Quick Step" };
	/** VIP cards (VipData ids), their coin prices and days. */
	static final int[] VIP_IDS = { 5104, 5103, 5101 };
	static final int[] VIP_PRICES = { 300, 800, 60 };
	static final int[] VIP_DAYS = { 30, 90, 7 };
	static final int VIP_MAX = 5;
	/** Online gift waits, in seconds after login or the last gift. */
	static final int[] GIFT_SECONDS = { 5, 60, 300 };
	static final String[] PASSWORD_DONE = { "The bag password is set.", "The bag password is changed.", "The bag is unlocked.", "The bag password is removed." };
	/** Per role: bag password and lock state, VIP {days, coins spent}, online gift {index, due second}. */
	static final Map<World.Role, String[]> PASSWORDS = new WeakHashMap<World.Role, String[]>();
	static final Map<World.Role, int[]> VIPS = new WeakHashMap<World.Role, int[]>();
	static final Map<World.Role, int[]> GIFTS = new WeakHashMap<World.Role, int[]>();
	/** Enchant values (4) of each item. */
	static final Map<World.Item, int[]> APPENDS = new WeakHashMap<World.Item, int[]>();
	private final Random random = new Random(3);

	/** Roles told that their equipment is worn, until a fight wears it again. */
	static final Map<World.Role, Boolean> TOLD = new WeakHashMap<World.Role, Boolean>();

	/** After a fight: each worn piece of equipment loses 10 durability. */
	static void wear(World.Role r) {
		for (World.Item i : r.equip) {
			i.lasting = Math.max(0, i.lasting - 10);
		}
		TOLD.remove(r);
	}

	/**
	 * 37 on opening a room list (the room shows it; its OK opens the smithy): once, when a worn
	 * piece of equipment is down to a fifth of its durability.
	 */
	static void repairPrompt(Session s) {
		for (World.Item i : s.role.equip) {
			if (i.isEquip() && i.lasting <= 20 && TOLD.put(s.role, true) == null) {
				Packet p = GameServer.packet(8, 37, 0, 0);
				p.enter(i.name + " is worn down to " + i.lasting + "%. Repair it at the smithy?");
				s.send(p);
			}
		}
	}

	static int now() {
		return (int) (System.currentTimeMillis() / 1000);
	}

	static int[] vip(World.Role r) {
		int[] v = VIPS.get(r);
		if (v == null) {
			v = new int[2];
			VIPS.put(r, v);
		}
		return v;
	}

	static int[] giftBag(World.Role r) {
		int[] g = GIFTS.get(r);
		if (g == null) {
			g = new int[] { 1, now() + GIFT_SECONDS[0] };
			GIFTS.put(r, g);
		}
		return g;
	}

	static int[] append(World.Item it) {
		int[] a = APPENDS.get(it);
		if (a == null) {
			a = new int[4];
			APPENDS.put(it, a);
		}
		return a;
	}

	/**
	 * VipData.initData (full) or VipData.updata: isVip, level, exp, next exp, coins, time [, three
	 * card prices with discount, max level].
	 */
	static void writeVip(Packet p, World.Role r, boolean full) {
		int[] v = vip(r);
		p.enter(v[0] > 0);
		p.enter(r.vipLevel);
		p.enter(v[1]);
		p.enter((r.vipLevel + 1) * 200);
		p.enter(r.ticket);
		p.enter(v[0] > 0 ? v[0] + " days left" : "Not open");
		if (full) {
			for (int price : VIP_PRICES) {
				p.enter(price);
				p.enter((byte) 0);
			}
			p.enter(VIP_MAX);
		}
	}

	/**
	 * True when a bag password is set and not yet given this session; then the client is asked
	 * for it (163).
	 */
	static boolean locked(Session s) {
		String[] pw = PASSWORDS.get(s.role);
		if (pw != null && pw[1].equals("locked")) {
			s.send(GameServer.packet(8, 163, 0, 0));
			return true;
		}
		return false;
	}

	/**
	 * Pays amount (negative: refunds) in coins, or in gifts for gift goods; the reason it can't, or
	 * null.
	 */
	static String charge(World.Role r, boolean gift, int amount) {
		if (gift) {
			if (r.gifts < amount) {
				return "Not enough gifts.";
			}
			r.gifts -= amount;
		} else {
			if (r.ticket < amount) {
				return "Not enough coins.";
			}
			r.ticket -= amount;
		}
		return null;
	}

	/**
	 * The price of an item for a pay type: 0 once, 1 seven days, 2 thirty days, 3 for ever, 4 a
	 * year.
	 */
	static int price(World.Item it, int pay) {
		switch (pay) {
		case 1:
			return Math.max(1, it.money / 5);
		case 2:
			return Math.max(1, it.money / 2);
		case 4:
			return it.money * 2;
		default:
			return it.money;
		}
	}

	/**
	 * Equipment bought or renewed for a time (pay 1, 2, 4) gets that many more days; 3 makes it
	 * permanent.
	 */
	static void timed(World.Item it, int pay) {
		if (!it.isEquip() || pay == 0) {
			return;
		}
		if (pay == 3) {
			it.timeType = 2;
			return;
		}
		int days = pay == 1 ? 7 : pay == 2 ? 30 : 365;
		it.timeRemain = (it.timeType == 2 ? 0 : it.timeRemain) + days * 86400;
		it.timeType = 1;
	}

	/**
	 * The store's goods: 1..6 the catalogue for coins, 201..206 the same for gifts (a fifth of the
	 * price).
	 */
	static World.Item storeItem(int storeId, int gender) {
		int id = storeId > 200 ? storeId - 200 : storeId;
		if (id < 1 || id > World.CATALOGUE.length) {
			return null;
		}
		World.Item it = World.item(id, (byte) gender);
		if (storeId > 200) {
			it.money = Math.max(1, it.money / 5);
		}
		return it;
	}

	/**
	 * Store menu ids (MenuArray.getStoreMenus): 12 and the exchange tab list gift goods, weapon and
	 * armour tabs equipment, item tabs the rest. 31, 32 and 33 share their tab words with 51, 52
	 * and 53 (the same cuts of store_menu_text_icos): weapons, armour, jewels.
	 */
	static boolean inMenu(int menu, World.Item it, boolean gift) {
		switch (menu) {
		case 12:
		case 5:
			return gift;
		case 36:
		case 35:
		case 31:
		case 51:
		case 60:
		case 62:
			return !gift && it.isEquip() && it.subtype == 1;
		case 32:
		case 34:
		case 52:
		case 61:
			return !gift && it.isEquip() && it.subtype != 1;
		case 3:
			return !gift && it.isEquip();
		case 41:
		case 42:
		case 54:
		case 64:
		case 4:
			return !gift && !it.isEquip();
		case 11:
		case 1:
			return !gift;
		default:
			return false;
		}
	}

	/**
	 * StoreItemVo: id, gift, prices, state, max count, ItemValue, VIP level, bind.
	 */
	static void writeStore(Packet p, int storeId, World.Item it) {
		p.enter((short) storeId);
		p.enter(storeId > 200);
		if (it.isEquip()) {
			p.enter((byte) 3);
			for (int t = 1; t <= 3; t++) {
				p.enter((byte) t);
				p.enter(price(it, t));
			}
		} else {
			p.enter((byte) 1);
			p.enter((byte) 0);
			p.enter(it.money);
		}
		p.enter((byte) 0);
		p.enter((short) 99);
		it.write(p);
		p.enter((byte) 0);
		p.enter(false);
	}

	/**
	 * A needed item of ItemSimple by its buy id (100 + type * 10 + i), as ItemService.pushAll lists
	 * them.
	 */
	static World.Item simpleItem(int buyId) {
		int type = (buyId - 100) / 10;
		int i = (buyId - 100) % 10;
		if (buyId < 100 || type >= SIMPLE.length || i > 2) {
			return null;
		}
		World.Item it = World.item(5, (byte) 0);
		it.id = (short) buyId;
		it.img = (short) (300 + type * 10 + i);
		it.name = simpleName(type, i);
		it.subtype = (byte) new int[] { 1, 2, 3, 5, 7, 8, 9, 10 }[type];
		it.money = 50 * (i + 1);
		it.count = 1;
		return it;
	}

	static World.Item arenaItem(int g, byte gender) {
		World.Item it = World.item(ARENA_IDS[g], gender);
		it.count = 1;
		return it;
	}

	static World.Item item(World.Role r, boolean equiped, int key) {
		if (!equiped) {
			return r.bagItem(key);
		}
		for (World.Item i : r.equip) {
			if (i.key == key) {
				return i;
			}
		}
		return null;
	}

	/**
	 * Puts n of an item into the bag (stacking what stacks); the bag entry, or null when full.
	 */
	static World.Item give(World.Role r, World.Item proto, int n) {
		if (!proto.isEquip()) {
			World.Item own = r.bagItemById(proto.id);
			if (own != null) {
				own.count += n;
				return own;
			}
		}
		int key = freeKey(r);
		if (key < 0) {
			return null;
		}
		World.Item it = World.item(proto.id <= World.CATALOGUE.length ? proto.id : 5, r.gender);
		it.id = proto.id;
		it.ptype = proto.ptype;
		it.subtype = proto.subtype;
		it.name = proto.name;
		it.img = proto.img;
		it.money = proto.money;
		it.quality = proto.quality;
		it.strength = proto.strength;
		it.timeType = proto.timeType;
		it.timeRemain = proto.timeRemain;
		it.count = (short) (proto.isEquip() ? 1 : n);
		it.key = (byte) key;
		r.bag.add(it);
		return it;
	}

	/**
	 * A bag item's new count (7); at 0 it leaves the bag.
	 */
	static void count(Session s, World.Item it, int n) {
		it.count = (short) Math.max(0, n);
		if (n <= 0) {
			s.role.bag.remove(it);
		}
		Packet p = GameServer.packet(8, 7, 0, it.key);
		p.enter(it.count);
		s.send(p);
	}

	/**
	 * The stones index of a hole: kind 0 strength hole 0-3 (open at +3, +6 ...), 1 seal hole 1-2
	 * (4-5), 2 shield hole 1-4 (the first two open); -1 when closed or unknown.
	 */
	static int hole(World.Item it, int kind, int hole) {
		if (it == null) {
			return -1;
		}
		if (kind == 0) {
			return hole >= 0 && hole < 4 && it.strength >= 3 * (hole + 1) ? hole : -1;
		}
		if (kind == 1) {
			return hole >= 1 && hole <= 2 && it.seals[hole - 1] > 0 ? 3 + hole : -1;
		}
		return hole >= 1 && hole <= 2 ? hole - 1 : -1;
	}

	static int strengthRate(World.Item it) {
		return Math.max(10, 90 - it.strength * 7);
	}

	/** A weapon of the role that can still evolve, by item id. */
	static World.Item evolving(World.Role r, int id) {
		// the client evolves bag items only
		for (World.Item i : r.bag) {
			if (i.id == id && i.isEquip() && i.subtype == 1 && i.quality < 5) {
				return i;
			}
		}
		return null;
	}

	static World.Item evolved(World.Item it) {
		World.Item e = World.item(it.id, (byte) Math.max(0, it.gender - 1));
		e.name = it.name.endsWith("*") ? it.name : it.name + "*";
		e.quality = (byte) (it.quality + 1);
		e.strength = it.strength;
		e.key = it.key;
		return e;
	}

	static int freeKey(World.Role r) {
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
	static void update(Session s, int container, World.Item it) {
		Packet p = GameServer.packet(8, 33, 1, 0);
		p.enter((byte) container);
		it.write(p);
		s.send(p);
	}

	/**
	 * Role 170 with what items change: fight, exp, attack, defense, life, gold, coins, honour, win
	 * points, gifts and VIP. Without the level bit, which the client takes for a level-up.
	 */
	static void pushProperty(Session s) {
		World.Role r = s.role;
		Packet p = GameServer.packet(1, 170, 0, r.id);
		p.enter(Long.toString(0x01L | 0x08 | 0x10 | 0x40 | 0x80 | 0x2000 | 0x20000 | 0x40000 | 0x80000 | 0x80000000L | 0x100000 | 0x2000000));
		p.enter(r.fighting());
		p.enter(r.exp);
		p.enter(r.maxExp());
		p.enter(r.attack());
		p.enter(r.defense());
		p.enter(r.life());
		p.enter(r.gold);
		p.enter(r.ticket);
		p.enter(r.honor);
		p.enter(r.winpoint);
		p.enter(r.gifts);
		p.enter(vip(r)[0] > 0);
		p.enter(r.vipLevel);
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
				p.enter(simpleName(type, i));
				p.enter((short) (100 + type * 10 + i));
				p.enter(50 * (i + 1));
			}
		}
		s.send(p);
		int[] gb = giftBag(s.role);
		p = GameServer.packet(8, 112, gb[0], Math.max(0, gb[1] - now()));
		p.enter((byte) GIFT_SECONDS.length);
		s.send(p);
	}
}

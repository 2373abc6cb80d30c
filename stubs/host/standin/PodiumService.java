package standin;

import com.evrabex.net.Packet;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stands in for the game server's reward podium (protocol 18): the reward activities (1 opt 0 ->
 * 2, then 8 -> 9) and their claims (3 -> 4), the limited-time activities (1 opt 2 -> 2), and the
 * daily sign-in of this month (5 -> 6, sign or claim a streak gift 7 -> 4 and 16, day awards 11 -> 12).
 * What a role claimed and the days it signed are kept here; rewards go into its bag.
 */
public class PodiumService implements Service {

	/**
	 * Reward activities: {id, name, title, how to get, content, showSecret (1: a code is typed),
	 * needed level, item id, count}. The code of the code activity is CODE.
	 */
	static final Object[][] REWARDS = {
		{ 1, "Newcomer gift", "A gift for every new hero", "Press Claim", "5 Red Potions", 0, 1, 4, 5 },
		{ 2, "Gift code", "Type the code from the notice board", "Type the code and press Claim", "3 Strength Stones", 1, 1, 5, 3 },
		{ 3, "Level 10 reward", "For heroes of level 10 and up", "Reach level 10, then press Claim", "1 Rename Card", 0, 10, 6, 1 },
	};

	static final String CODE = "LOOPBACK";

	/**
	 * Limited-time activities: {id, name, image (downloaded, store 17), the screen its button opens}.
	 */
	static final Object[][] LIMITED = {
		{ 101, "Hall of fame week", "act_hof.png", "hall_of_fame_ui" },
		{ 102, "Smithy festival", "act_smithy.png", "blacksmith_shop_ui" },
	};

	/**
	 * Streak gifts of the sign-in: {signed days needed, potions, stones, rename cards}.
	 */
	static final int[][] STREAK = { { 1, 2, 1, 1 }, { 3, 4, 2, 1 }, { 7, 6, 3, 1 }, { 15, 10, 5, 2 } };

	/** Gold for signing in once. */
	static final int SIGN_GOLD = 100;

	/** One role's podium record. */
	static class Pod {
		int month;
		ArrayList<Integer> signed = new ArrayList<Integer>();
		Set<Integer> gifts = new HashSet<Integer>();
		Set<Integer> claimed = new HashSet<Integer>();
	}

	private final Map<Integer, Pod> pods = new HashMap<Integer, Pod>();

	@Override
	public void handle(Session s, Packet req) {
		World.Role r = s.role;
		Pod pod = pod(r);
		LocalDate today = LocalDate.now();
		Packet p;
		switch (req.getType() & 0xFF) {
		case 0x01:
			byte kind = req.getOption();
			p = GameServer.packet(18, 0x02, kind, r.id);
			if (kind == 2) {
				p.enter(LIMITED.length);
				for (Object[] a : LIMITED) {
					writeMp(p, (Integer) a[0], (String) a[1], (String) a[1], "", "", 0, (String) a[2], (String) a[3]);
				}
			} else {
				p.enter(REWARDS.length);
				for (Object[] a : REWARDS) {
					writeMp(p, (Integer) a[0], (String) a[1], (String) a[2], (String) a[3], (String) a[4], (Integer) a[5], "", "");
				}
			}
			s.send(p);
			break;
		case 0x03:
			int id = req.decodeInt();
			req.decodeInt();
			String code = req.decodeString();
			String why = null;
			Object[] a = null;
			for (Object[] x : REWARDS) {
				if ((Integer) x[0] == id) {
					a = x;
				}
			}
			if (a == null) {
				why = "This activity has ended.";
			} else if (pod.claimed.contains(id)) {
				why = "You have already claimed this reward.";
			} else if (r.level < (Integer) a[6]) {
				why = "Reach level " + a[6] + " first.";
			} else if ((Integer) a[5] == 1 && !CODE.equalsIgnoreCase(code.trim())) {
				why = "The code is not valid.";
			}
			if (why == null) {
				pod.claimed.add(id);
				give(s, (Integer) a[7], (Integer) a[8]);
			}
			p = GameServer.packet(18, 0x04, why == null ? 0 : 1, r.id);
			p.enter(why == null ? "You received " + a[4] + "." : why);
			s.send(p);
			break;
		case 0x05:
			p = GameServer.packet(18, 0x06, 0, r.id);
			p.enter(pod.signed.size());
			p.enter((byte) STREAK.length);
			for (int i = 0; i < STREAK.length; i++) {
				p.enter((byte) i);
				p.enter((byte) 3);
				for (int k = 0; k < 3; k++) {
					World.Item it = World.item(4 + k, r.gender);
					it.key = (byte) k;
					it.count = (short) STREAK[i][1 + k];
					it.write(p);
				}
				p.enter((byte) (pod.gifts.contains(i) ? 1 : pod.signed.size() >= STREAK[i][0] ? 2 : 3));
				p.enter(STREAK[i][0]);
			}
			// true while today can still be signed
			p.enter(!pod.signed.contains(today.getDayOfMonth()));
			p.enter((byte) today.getMonthValue());
			p.enter((byte) today.getDayOfMonth());
			for (int day : pod.signed) {
				p.enter((byte) day);
				p.enter((byte) 1);
			}
			s.send(p);
			break;
		case 0x07:
			boolean ok;
			String msg;
			if (req.decodeBoolean()) {
				ok = !pod.signed.contains(today.getDayOfMonth());
				msg = ok ? "Signed in: " + SIGN_GOLD + " gold." : "You have signed in today.";
				if (ok) {
					pod.signed.add(today.getDayOfMonth());
					r.gold += SIGN_GOLD;
					pushProperty(s);
				}
			} else {
				int g = req.decodeByte();
				ok = g >= 0 && g < STREAK.length && !pod.gifts.contains(g) && pod.signed.size() >= STREAK[g][0];
				msg = ok ? "The streak gift is in your bag." : "This gift can't be claimed.";
				if (ok) {
					pod.gifts.add(g);
					for (int k = 0; k < 3; k++) {
						give(s, 4 + k, STREAK[g][1 + k]);
					}
				}
			}
			// the sign-in screen waits for a message (4) before its result (16)
			p = GameServer.packet(18, 0x04, ok ? 0 : 1, r.id);
			p.enter(msg);
			s.send(p);
			p = GameServer.packet(18, 0x10, 0, r.id);
			p.enter(ok);
			s.send(p);
			break;
		case 0x08:
			p = GameServer.packet(18, 0x09, 0, r.id);
			p.enter(0);
			p.enter("Login gifts");
			p.enter("A gift for each of seven login days");
			p.enter(false);
			p.enter((byte) 1);
			p.enter((byte) 7);
			for (int i = 0; i < 7; i++) {
				p.enter((byte) 2);
				for (int k = 0; k < 2; k++) {
					World.Item it = World.item(4 + k, r.gender);
					it.key = (byte) (i * 2 + k);
					it.write(p);
					p.enter(i + 1);
				}
			}
			s.send(p);
			break;
		case 0x0b:
			int times = req.decodeByte();
			byte vip = (byte) (times % 7 == 0 ? 1 : 0);
			p = GameServer.packet(18, 0x0c, 0, r.id);
			p.enter(vip);
			p.enter((byte) 1);
			World.Item it = World.item(4, r.gender);
			it.count = (short) (1 + Math.max(0, times) / 7);
			it.write(p);
			p.enter(vip > 0 ? "Day " + times + ": twice as much from VIP " + vip + "." : "Day " + times + ": for every hero.");
			s.send(p);
			break;
		case 0x0a:
			break;
		default:
			GameServer.log("podium: unknown sub " + (req.getType() & 0xFF));
		}
	}

	private Pod pod(World.Role r) {
		Pod pod = pods.get(r.id);
		int month = LocalDate.now().getMonthValue();
		if (pod == null || pod.month != month) {
			// the sign-in starts again each month
			Pod old = pod;
			pod = new Pod();
			pod.month = month;
			if (old != null) {
				pod.claimed = old.claimed;
			}
			pods.put(r.id, pod);
		}
		return pod;
	}

	/**
	 * MpData, for a list entry that is neither a sign-in nor stopped.
	 */
	private static void writeMp(Packet p, int id, String name, String title, String get, String content, int secret, String img, String activity) {
		LocalDate today = LocalDate.now();
		p.enter(id);
		p.enter(name);
		p.enter(title);
		p.enter(title);
		p.enter(get);
		p.enter(content);
		p.enter(today.withDayOfMonth(1).toString());
		p.enter(today.withDayOfMonth(today.lengthOfMonth()).toString());
		p.enter((byte) 0);
		p.enter((byte) secret);
		p.enter((byte) 0);
		p.enter(img);
		p.enter(activity);
		p.enter(false);
	}

	/**
	 * Puts count of a catalogue item into the role's bag (stacked on one it holds) and sends the
	 * bag again.
	 */
	static void give(Session s, int itemId, int count) {
		give(s, itemId, count, false);
	}

	/** The same; a new item comes bound if asked (as the guide's rewards do). */
	static void give(Session s, int itemId, int count, boolean bound) {
		World.Role r = s.role;
		World.Item it = r.bagItemById(itemId);
		if (it != null && !it.isEquip()) {
			it.count += count;
		} else {
			it = World.item(itemId, r.gender);
			it.count = (short) count;
			it.bound = bound;
			for (int k = 0; k < r.bagSlots; k++) {
				if (r.bagItem(k) == null) {
					it.key = (byte) k;
					r.bag.add(it);
					break;
				}
			}
		}
		ItemService.pushBag(s);
	}

	/**
	 * Role 170: the hero's changed gold, tickets and the rest.
	 */
	static void pushProperty(Session s) {
		Packet p = GameServer.packet(1, 170, 0, s.role.id);
		s.role.writeProperty(p);
		s.send(p);
	}
}

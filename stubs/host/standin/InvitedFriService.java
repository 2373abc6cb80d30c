package standin;

import com.evrabex.net.Packet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stands in for the game server's invite protocol (19; each reply has its request's sub): a role's
 * invite code (INV + role id), entering another role's code once (5), the roles one invited (2,
 * five a page) and the gifts for 1, 2, 3 and 5 invited roles (1 list, 4 take into the bag).
 */
public class InvitedFriService implements Service {

	/**
	 * Gift tiers: {roles invited, item id, count}.
	 */
	static final int[][] GIFTS = { { 1, 4, 5 }, { 2, 5, 2 }, { 3, 6, 1 }, { 5, 3, 1 } };

	private final Map<World.Role, World.Role> invitedBy = new HashMap<World.Role, World.Role>();
	private final Map<World.Role, Set<Integer>> taken = new HashMap<World.Role, Set<Integer>>();

	@Override
	public void handle(Session s, Packet req) {
		World w = s.server.world;
		World.Role r = s.role;
		Packet p;
		switch (req.getType() & 0xFF) {
		case 1:
			p = GameServer.packet(19, 1, 0, 0);
			p.enter(GIFTS.length);
			for (int i = 0; i < GIFTS.length; i++) {
				p.enter(i);
				gift(r, i).write(p);
				p.enter(state(r, i));
			}
			p.enter("Invite friends with your code: gifts at 1, 2, 3 and 5 friends. You have invited " + invited(r).size() + ".");
			p.enter(code(r));
			s.send(p);
			break;
		case 2:
			ArrayList<World.Role> list = invited(r);
			int page = Math.max(1, req.decodeInt());
			p = GameServer.packet(19, 2, 0, 0);
			p.enter(list.size());
			int from = Math.min((page - 1) * 5, list.size());
			int n = Math.min(5, list.size() - from);
			p.enter(n);
			for (int i = from; i < from + n; i++) {
				p.enter(list.get(i).id);
				p.enter(list.get(i).name);
				p.enter((int) list.get(i).level);
			}
			s.send(p);
			break;
		case 3:
			p = GameServer.packet(19, 3, 0, 0);
			p.enter(code(r));
			s.send(p);
			break;
		case 4:
			ArrayList<Integer> got = new ArrayList<Integer>();
			for (int i = 0; i < GIFTS.length; i++) {
				if (state(r, i) == 1) {
					taken(r).add(i);
					World.Item it = gift(r, i);
					World.Item same = r.bagItemById(it.id);
					if (same != null && it.ptype != 3) {
						same.count += it.count;
					} else {
						it.key = (byte) freeKey(r);
						r.bag.add(it);
					}
					got.add(i);
				}
			}
			p = GameServer.packet(19, 4, got.isEmpty() ? 1 : 0, 0);
			if (got.isEmpty()) {
				p.enter("There is no gift to take yet.");
			} else {
				p.enter(got.size() + " gifts are in your bag.");
				p.enter(got.size());
				for (int i : got) {
					p.enter(i);
					p.enter(true);
				}
				ItemService.pushBag(s);
			}
			s.send(p);
			break;
		case 5:
			String code = req.decodeString().trim().toUpperCase();
			World.Role owner = null;
			if (code.startsWith("INV")) {
				try {
					owner = w.roles.get(Integer.parseInt(code.substring(3)));
				} catch (NumberFormatException e) {
				}
			}
			String why = code.length() == 0 ? "Enter an invite code." : owner == null ? "There is no such invite code."
					: owner == r ? "That is your own code." : invitedBy.containsKey(r) ? "You have entered a code already." : null;
			p = GameServer.packet(19, 5, why == null ? 0 : 1, 0);
			if (why == null) {
				invitedBy.put(r, owner);
				p.enter(owner.name + " invited you. Thanks for joining!");
			} else {
				p.enter(why);
			}
			s.send(p);
			break;
		default:
			GameServer.log("invite: unknown sub " + (req.getType() & 0xFF));
		}
	}

	static String code(World.Role r) {
		return "INV" + r.id;
	}

	private ArrayList<World.Role> invited(World.Role r) {
		ArrayList<World.Role> l = new ArrayList<World.Role>();
		for (Map.Entry<World.Role, World.Role> e : invitedBy.entrySet()) {
			if (e.getValue() == r) {
				l.add(e.getKey());
			}
		}
		return l;
	}

	private Set<Integer> taken(World.Role r) {
		Set<Integer> t = taken.get(r);
		if (t == null) {
			t = new HashSet<Integer>();
			taken.put(r, t);
		}
		return t;
	}

	/**
	 * 0 taken, 1 ready to take, 2 not reached yet (as InvitedFridsAct draws them).
	 */
	private byte state(World.Role r, int i) {
		return (byte) (taken(r).contains(i) ? 0 : invited(r).size() >= GIFTS[i][0] ? 1 : 2);
	}

	private static World.Item gift(World.Role r, int i) {
		World.Item it = World.item(GIFTS[i][1], r.gender);
		it.count = (short) GIFTS[i][2];
		return it;
	}

	private static int freeKey(World.Role r) {
		for (int k = 0; k < r.bagSlots; k++) {
			if (r.bagItem(k) == null) {
				return k;
			}
		}
		return 0;
	}
}

package standin;

import com.evrabex.net.Packet;

import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;

/**
 * Stands in for the game server's lucky wheel (protocol 32): the wheel state pushed at role login
 * (160), the eight prizes of the normal or RP wheel (1 -> 161) and a spin (2 -> 162): free while
 * free spins are left, paid with tickets, or the RP wheel once RP is full. Each normal spin adds
 * RP; the prize goes into the bag.
 */
public class ErnieService implements Service {

	static final int FREE = 3;
	static final int PAID = 10;
	static final int COST = 20;
	static final int MAX_RP = 100;
	static final int RP_STEP = 25;

	/**
	 * Prizes by wheel (0 normal, 1 RP): {item id, count}.
	 */
	static final int[][][] PRIZES = {
		{ { 4, 1 }, { 5, 1 }, { 4, 2 }, { 6, 1 }, { 4, 3 }, { 5, 2 }, { 4, 5 }, { 1, 1 } },
		{ { 6, 1 }, { 5, 5 }, { 1, 1 }, { 4, 10 }, { 2, 1 }, { 5, 3 }, { 6, 2 }, { 3, 1 } },
	};

	/** Each role's wheel: {rp, free spins left, paid spins left}. */
	private static final Map<World.Role, int[]> wheels = new WeakHashMap<World.Role, int[]>();
	private final Random random = new Random(11);

	@Override
	public void handle(Session s, Packet req) {
		World.Role r = s.role;
		int[] w = wheel(r);
		Packet p;
		switch (req.getType() & 0xFF) {
		case 1:
			int[][] prizes = PRIZES[req.getOption() == 2 ? 1 : 0];
			p = GameServer.packet(32, 161, prizes.length, r.id);
			for (int i = 0; i < prizes.length; i++) {
				prize(r, prizes[i], i).write(p);
			}
			s.send(p);
			break;
		case 2:
			byte type = req.getOption();
			String why = null;
			if (type == 0 && w[1] == 0) {
				why = "No free spins are left today.";
			} else if (type == 1 && w[2] == 0) {
				why = "No paid spins are left today.";
			} else if (type == 1 && r.ticket < COST) {
				why = "You need " + COST + " tickets.";
			} else if (type == 2 && w[0] < MAX_RP) {
				why = "Your RP is not full yet.";
			}
			if (why != null) {
				p = GameServer.packet(32, 162, 0, r.id);
				p.enter(why);
				p.enter(0);
				s.send(p);
				break;
			}
			if (type == 0) {
				w[1]--;
			} else if (type == 1) {
				w[2]--;
				r.ticket -= COST;
				PodiumService.pushProperty(s);
			}
			w[0] = type == 2 ? 0 : Math.min(MAX_RP, w[0] + RP_STEP);
			int at = random.nextInt(8);
			World.Item won = prize(r, PRIZES[type == 2 ? 1 : 0][at], at);
			PodiumService.give(s, won.id, won.count);
			p = GameServer.packet(32, 162, 1, r.id);
			p.enter("You won " + won.count + " x " + won.name + ".");
			// two full turns, then on to the prize
			p.enter(16 + at);
			write(p, w);
			p.enter(false);
			p.enter(type);
			s.send(p);
			break;
		default:
			GameServer.log("ernie: unknown sub " + (req.getType() & 0xFF));
		}
	}

	private static int[] wheel(World.Role r) {
		int[] w = wheels.get(r);
		if (w == null) {
			w = new int[] { 0, FREE, PAID };
			wheels.put(r, w);
		}
		return w;
	}

	private static World.Item prize(World.Role r, int[] prize, int key) {
		World.Item it = World.item(prize[0], r.gender);
		it.key = (byte) key;
		it.count = (short) prize[1];
		return it;
	}

	/** ErnieData.initData: I rp, Z full, B free spins, B paid spins. */
	private static void write(Packet p, int[] w) {
		p.enter(w[0]);
		p.enter(w[0] >= MAX_RP);
		p.enter((byte) w[1]);
		p.enter((byte) w[2]);
	}

	/**
	 * 160 after role login (the client never asks): the wheel, its rules, the paid spin's cost and
	 * the RP needed for the RP wheel.
	 */
	static void pushInit(Session s) {
		Packet p = GameServer.packet(32, 160, 1, s.role.id);
		write(p, wheel(s.role));
		p.enter(FREE + " free spins a day, then " + COST + " tickets a spin. Each spin adds " + RP_STEP + " RP; full RP opens the RP wheel.");
		p.enter(COST);
		p.enter(MAX_RP);
		s.send(p);
	}
}

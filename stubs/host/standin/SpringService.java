package standin;

import com.evrabex.net.Packet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the game server's hot spring (protocol 33, replies on the same sub): entering
 * (1: the soak and event countdowns and the heroes bathing), the treasure box once a role has
 * soaked SOAK seconds (2 shows it, 3 claims it), a random event every TRIGGER seconds (4: a tip, or
 * one of the two mini-games, in turn) and its reward (5), leaving (6). Errors come as 0.
 */
public class SpringService implements Service {

	static final int SOAK = 10;
	static final int TRIGGER = 10;
	/** Event types in turn: 1 a tip, 3 the bubble game, 4 the fish game. */
	static final byte[] EVENTS = { 1, 3, 4 };

	/** Treasure box: {item id, count}. */
	static final int[][] BOX = { { 4, 3 }, { 5, 1 } };

	/** One bathing role: when its box and its next event are due, and how many events it had. */
	static class Bath {
		long boxAt;
		long eventAt;
		int events;
		boolean eventOpen;
	}

	private final Map<World.Role, Bath> baths = new HashMap<World.Role, Bath>();

	@Override
	public void handle(Session s, Packet req) {
		World.Role r = s.role;
		Bath b = baths.get(r);
		long now = System.currentTimeMillis();
		Packet p;
		int sub = req.getType() & 0xFF;
		if (b == null && sub != 1) {
			if (sub != 6) {
				error(s, "You are not in the hot spring.");
			}
			return;
		}
		switch (sub) {
		case 1:
			if (b == null) {
				b = new Bath();
				b.boxAt = now + SOAK * 1000;
				b.eventAt = now + TRIGGER * 1000;
				baths.put(r, b);
			}
			p = GameServer.packet(33, 1, 0, r.id);
			writeTimes(p, b, now, -2);
			ArrayList<World.Role> in = new ArrayList<World.Role>(baths.keySet());
			p.enter((byte) Math.min(10, in.size()));
			for (int i = 0; i < in.size() && i < 10; i++) {
				p.enter(in.get(i).id);
				p.enter(in.get(i).gender);
				p.enter(in.get(i).name);
			}
			s.send(p);
			break;
		case 2:
			p = GameServer.packet(33, 2, BOX.length, r.id);
			for (int i = 0; i < BOX.length; i++) {
				World.Item it = World.item(BOX[i][0], r.gender);
				it.key = (byte) i;
				it.count = (short) BOX[i][1];
				it.write(p);
			}
			s.send(p);
			break;
		case 3:
			if (now < b.boxAt) {
				error(s, "Soak a little longer to open the box.");
				break;
			}
			for (int[] x : BOX) {
				PodiumService.give(s, x[0], x[1]);
			}
			b.boxAt = now + SOAK * 1000;
			p = GameServer.packet(33, 3, 0, r.id);
			writeTimes(p, b, now, 0);
			s.send(p);
			error(s, "The treasure box is yours.");
			break;
		case 4:
			byte type = EVENTS[b.events++ % EVENTS.length];
			b.eventOpen = true;
			p = GameServer.packet(33, 4, 0, r.id);
			p.enter(type);
			p.enter(type == 3 ? "Bubbles rise from the water. Pop them?" : type == 4 ? "A fish splashes by. Catch it?" : "You find a coin purse in the steam.");
			s.send(p);
			break;
		case 5:
			String msg;
			if (b.eventOpen) {
				int gold = 20 + 10 * (b.events % 5);
				r.gold += gold;
				PodiumService.pushProperty(s);
				msg = "You got " + gold + " gold.";
			} else {
				msg = "There is nothing to collect.";
			}
			b.eventOpen = false;
			b.eventAt = now + TRIGGER * 1000;
			p = GameServer.packet(33, 5, 0, r.id);
			writeTimes(p, b, now, 0);
			p.enter(msg);
			s.send(p);
			break;
		case 6:
			baths.remove(r);
			s.send(GameServer.packet(33, 6, 0, r.id));
			break;
		default:
			GameServer.log("spring: unknown sub " + (req.getType() & 0xFF));
		}
	}

	/**
	 * Seconds until the box and until the next event (the client adds 2 to the latter on entry,
	 * hence shift).
	 */
	private static void writeTimes(Packet p, Bath b, long now, int shift) {
		p.enter((int) Math.max(0, (b.boxAt - now + 999) / 1000));
		p.enter((int) Math.max(0, (b.eventAt - now + 999) / 1000 + shift));
	}

	private static void error(Session s, String msg) {
		Packet p = GameServer.packet(33, 0, 0, s.role.id);
		p.enter(msg);
		s.send(p);
	}
}

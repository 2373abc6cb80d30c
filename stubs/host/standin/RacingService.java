package standin;

import com.evrabex.net.Packet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the game server's ladder protocol (24, replies sub + 160): the ladder of the
 * heroes who opened it and a few computer players (4 -> 164), challenges that start a fight
 * against a computer copy of the one challenged (11 -> 171, then Room 4; a win swaps the places),
 * bought challenges (5 -> 165, 6 -> 166), the daily award by place (1 -> 161, 2 -> 162, 3 -> 163)
 * and the award list with its chests (7 -> 167, 8 -> 168).
 */
public class RacingService implements Service {

	static final int CHALLENGES = 5;
	static final int CHALLENGE_TICKETS = 5;
	static final int TOP_TICKETS = 20;

	/** One place on the ladder: a hero (role set) or a computer player. */
	static class Place {
		int id;
		String name;
		int fighting;
		World.Role role;
		short challenges = CHALLENGES;
		boolean drawn;
	}

	/** The ladder of each game server, first place first. */
	static final Map<GameServer, ArrayList<Place>> LADDERS = new HashMap<GameServer, ArrayList<Place>>();

	@Override
	public void handle(Session s, Packet req) {
		ArrayList<Place> ladder = ladder(s);
		Place me = place(ladder, s.role);
		int rank = ladder.indexOf(me) + 1;
		int sub = req.getType() & 0xFF;
		Packet p;
		switch (sub) {
		case 1:
			s.send(GameServer.packet(24, 161, me.drawn ? 2 : 1, 0));
			break;
		case 2:
			p = GameServer.packet(24, 162, me.drawn ? 2 : 1, 0);
			p.enter((byte) award(rank));
			p.enter((short) rank);
			p.enter(gold(rank));
			p.enter(award(rank));
			p.enter((byte) 21);
			p.enter((byte) 0);
			s.send(p);
			break;
		case 3:
			p = GameServer.packet(24, 163, me.drawn ? 0 : 1, 0);
			p.enter(me.drawn ? "The award for today is taken." : "You got " + gold(rank) + " gold for place " + rank + ".");
			if (!me.drawn) {
				me.drawn = true;
				s.role.gold += gold(rank);
			}
			s.send(p);
			break;
		case 4:
			// a hero in the top ten finds his row in place and once more last, which the client drops
			int rows = ladder.size() + (rank <= 10 ? 1 : 0);
			p = GameServer.packet(24, 164, rows, 0);
			for (int i = 0; i < rows; i++) {
				Place o = i < ladder.size() ? ladder.get(i) : me;
				int at = i < ladder.size() ? i + 1 : rank;
				p.enter(o.id);
				p.enter((short) at);
				p.enter(o.name);
				p.enter(o.fighting);
				p.enter((byte) (at < rank ? 0 : 1));
				p.enter(o.challenges);
			}
			s.send(p);
			break;
		case 5:
			p = GameServer.packet(24, 165, 0, 0);
			p.enter(CHALLENGE_TICKETS);
			p.enter(TOP_TICKETS);
			s.send(p);
			break;
		case 6:
			short n = req.decodeShort();
			boolean ok = n > 0 && s.role.ticket >= n * CHALLENGE_TICKETS;
			p = GameServer.packet(24, 166, ok ? 1 : 0, 0);
			p.enter(ok ? "Bought " + n + " challenges." : "Not enough tickets.");
			if (ok) {
				s.role.ticket -= n * CHALLENGE_TICKETS;
				me.challenges += n;
				p.enter(me.challenges);
			}
			s.send(p);
			break;
		case 7:
			p = GameServer.packet(24, 167, 3, 0);
			for (int i = 1; i <= 3; i++) {
				p.enter((byte) i);
				p.enter((short) (i == 1 ? 1 : i == 2 ? 3 : 10));
				p.enter(gold(i == 1 ? 1 : i == 2 ? 3 : 10));
				p.enter(i);
			}
			s.send(p);
			break;
		case 8:
			int chest = req.decodeInt();
			p = GameServer.packet(24, 168, chest == 1 ? 2 : 1, 0);
			World.item(4, s.role.gender).write(p);
			if (chest == 1) {
				World.item(5, s.role.gender).write(p);
			}
			s.send(p);
			break;
		case 9:
			p = GameServer.packet(24, 169, 0, 0);
			p.enter("Pick one of the top ten in the list to challenge them for " + TOP_TICKETS + " tickets.");
			s.send(p);
			break;
		case 11:
			challenge(s, ladder, me, req.decodeInt(), req.decodeByte());
			break;
		default:
			GameServer.log("racing: unknown sub " + sub);
		}
	}

	static ArrayList<Place> ladder(Session s) {
		return LADDERS.computeIfAbsent(s.server, k -> {
			ArrayList<Place> l = new ArrayList<Place>();
			String[] names = { "Ladder Ace", "Ladder Pro", "Ladder Hopeful" };
			for (int i = 0; i < names.length; i++) {
				Place o = new Place();
				o.id = -10 - i;
				o.name = names[i];
				o.fighting = 600 - i * 100;
				l.add(o);
			}
			return l;
		});
	}

	/** The hero's place; one who opens the ladder for the first time starts at the bottom. */
	static Place place(ArrayList<Place> ladder, World.Role r) {
		for (Place o : ladder) {
			if (o.role == r) {
				o.fighting = r.fighting();
				return o;
			}
		}
		Place o = new Place();
		o.id = r.id;
		o.name = r.name;
		o.role = r;
		o.fighting = r.fighting();
		ladder.add(o);
		return o;
	}

	static int gold(int rank) {
		return Math.max(50, 500 - rank * 50);
	}

	static int award(int rank) {
		return rank <= 1 ? 1 : rank <= 3 ? 2 : 3;
	}

	/**
	 * 11 -> 171: a challenge costs one of the day's challenges (or tickets for the top ten from
	 * below them) and only aims up the ladder; the fight is against a computer copy of the one
	 * challenged.
	 */
	static void challenge(Session s, ArrayList<Place> ladder, Place me, int targetId, byte consume) {
		Place target = null;
		for (Place o : ladder) {
			if (o.id == targetId) {
				target = o;
			}
		}
		boolean top = target != null && ladder.indexOf(target) < 10 && consume == 0;
		String why = target == null ? "No such player on the ladder." : target == me ? "You cannot challenge yourself."
				: ladder.indexOf(target) > ladder.indexOf(me) ? "Challenge players above you." : me.challenges <= 0 ? "No challenges left today."
						: top && s.role.ticket < TOP_TICKETS ? "Not enough tickets." : null;
		Packet p = GameServer.packet(24, 171, why == null ? 0 : 1, 0);
		p.enter(why == null ? "You challenge " + target.name + "." : why);
		s.send(p);
		if (why != null) {
			return;
		}
		me.challenges--;
		if (top) {
			s.role.ticket -= TOP_TICKETS;
		}
		BattleService.Fight f = new BattleService.Fight();
		f.kind = 4;
		f.mapId = 14;
		f.title = "Beat " + target.name + " to take the place.";
		f.fighters.add(BattleService.hero(s.role, s, (byte) 1, 200));
		BattleService.Fighter o = BattleService.npc(target.name, (byte) -1, (byte) 21, 1000, target.role != null ? target.role.level : 1 + target.fighting / 200);
		f.fighters.add(o);
		f.ladder = new Object[] { ladder, me, target };
		BattleService.start(f);
	}

	/**
	 * After a ladder fight: a winner takes the place of the one he beat.
	 */
	static void result(Object[] ladder, boolean won) {
		@SuppressWarnings("unchecked")
		ArrayList<Place> l = (ArrayList<Place>) ladder[0];
		Place me = (Place) ladder[1];
		Place target = (Place) ladder[2];
		int a = l.indexOf(me);
		int b = l.indexOf(target);
		if (won && b >= 0 && b < a) {
			l.set(b, me);
			l.set(a, target);
		}
	}
}

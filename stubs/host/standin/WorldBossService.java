package standin;

import com.evrabex.net.Packet;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stands in for the game server's world-boss protocol (25): the event runs (7 -> 2, status 1),
 * its state (1 -> 3), a fight against the boss of a few turns (2 -> Room 4 through
 * BattleService) after which the hero rests a minute unless he pays to hurry (3 -> 4), the
 * damage ranking (4 -> 5), the awards (5 -> 6) and what an award holds (6 -> 7).
 */
public class WorldBossService implements Service {

	static final int BOSS_HP = 1000000;
	static final int REST_MS = 60000;
	static final int HURRY_TICKETS = 10;
	/** The event runs an hour from the stand-in's start. */
	static final long START = System.currentTimeMillis();

	/** Per hero: the damage he did to the boss; kept in order of the first hit. */
	static final Map<World.Role, Integer> HURT = new LinkedHashMap<World.Role, Integer>();
	/** Per hero: when he may fight again. */
	static final Map<World.Role, Long> REST = new LinkedHashMap<World.Role, Long>();

	@Override
	public void handle(Session s, Packet req) {
		World.Role r = s.role;
		long rest = Math.max(0, REST.getOrDefault(r, 0L) - System.currentTimeMillis());
		Packet p;
		switch (req.getType() & 0xFF) {
		case 7:
			p = GameServer.packet(25, 2, 0, 0);
			p.enter((byte) 1);
			s.send(p);
			break;
		case 1:
			p = GameServer.packet(25, 3, 0, 0);
			p.enter((int) Math.max(0, 3600 - (System.currentTimeMillis() - START) / 1000));
			p.enter(total() + "/" + BOSS_HP);
			p.enter(HURT.getOrDefault(r, 0));
			p.enter((int) (rest / 1000));
			p.enter(HURRY_TICKETS);
			p.enter("worldboss");
			p.enter("Stone Giant");
			p.enter("Meadow");
			p.enter("Day");
			p.enter((byte) 2);
			p.enter("Every hit counts for the ranking.");
			p.enter("After a fight you rest a minute.");
			s.send(p);
			break;
		case 2:
			if (rest > 0) {
				p = GameServer.packet(25, 1, 0, 0);
				p.enter("Rest " + (rest / 1000 + 1) + " more seconds, or hurry for " + HURRY_TICKETS + " tickets.");
				s.send(p);
				break;
			}
			BattleService.Fight f = new BattleService.Fight();
			f.kind = 3;
			f.mapId = 13;
			f.rounds = 6;
			f.title = "Hit the Stone Giant.";
			f.fighters.add(BattleService.hero(r, s, (byte) 1, 250));
			BattleService.Fighter boss = BattleService.npc("Stone Giant", (byte) 1, (byte) 21, 950, 20);
			boss.hp = boss.hpMax = BOSS_HP - Math.min(total(), BOSS_HP - 1);
			f.fighters.add(boss);
			BattleService.start(f);
			break;
		case 3:
			boolean paid = rest > 0 && r.ticket >= HURRY_TICKETS;
			if (paid) {
				r.ticket -= HURRY_TICKETS;
				REST.remove(r);
			}
			p = GameServer.packet(25, 4, 0, 0);
			p.enter(rest == 0 ? "You are ready to fight." : paid ? "You are ready to fight again." : "Not enough tickets.");
			s.send(p);
			break;
		case 4:
			int page = req.decodeInt();
			ArrayList<World.Role> ranked = ranking();
			p = GameServer.packet(25, 5, 0, 0);
			p.enter(ranked.indexOf(r) + 1);
			p.enter(HURT.getOrDefault(r, 0));
			p.enter(1);
			p.enter(page);
			p.enter((byte) (page > 1 ? 0 : Math.min(10, ranked.size())));
			for (int i = 0; page <= 1 && i < Math.min(10, ranked.size()); i++) {
				p.enter(ranked.get(i).name);
				p.enter(HURT.get(ranked.get(i)));
				p.enter(i + 1);
			}
			s.send(p);
			break;
		case 5:
			p = GameServer.packet(25, 6, 0, 0);
			p.enter((byte) 2);
			p.enter((byte) 1);
			p.enter((byte) 1);
			p.enter("10000");
			p.enter((byte) 2);
			p.enter((byte) 2);
			p.enter(1);
			s.send(p);
			break;
		case 6:
			byte award = req.decodeByte();
			p = GameServer.packet(25, 7, award == 1 ? 1 : 2, 0);
			World.item(4, r.gender).write(p);
			if (award != 1) {
				World.item(5, r.gender).write(p);
			}
			s.send(p);
			break;
		default:
			GameServer.log("world boss: unknown sub " + (req.getType() & 0xFF));
		}
	}

	/** The hero's fight ended (or he left it): he rests a minute from now. */
	static void rest(World.Role r) {
		REST.put(r, System.currentTimeMillis() + REST_MS);
	}

	static void hurt(World.Role r, int hurt) {
		HURT.put(r, HURT.getOrDefault(r, 0) + hurt);
	}

	static int total() {
		int t = 0;
		for (int h : HURT.values()) {
			t += h;
		}
		return t;
	}

	static ArrayList<World.Role> ranking() {
		ArrayList<World.Role> list = new ArrayList<World.Role>(HURT.keySet());
		list.sort((a, b) -> HURT.get(b) - HURT.get(a));
		return list;
	}
}

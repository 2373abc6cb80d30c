package standin;

import com.evrabex.net.Packet;

import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the game server's skill protocol (7): the skill tree (1 -> 2, option 0) from a
 * small catalogue, learning (3 -> 4) and upgrading (5 -> 6) for gold at the level the next rank
 * asks, and the paid upgrade (7 -> 8) for tickets; each change is pushed as 2 option 1.
 */
public class SkillService implements Service {

	/**
	 * The catalogue: {name, image, max level, what a rank does}. A skill's id is (index + 1) * 10
	 * + its level.
	 */
	static final Object[][] SKILLS = {
		{ "Power Shot", 1, 5, "Shot damage +%d%%." },
		{ "Iron Skin", 2, 5, "Damage taken -%d%%." },
		{ "Second Wind", 3, 3, "Recover %d%% life each turn." },
	};

	/** Per role: the level of each catalogue skill (0 = not learnt). */
	static final Map<Integer, int[]> LEVELS = new HashMap<Integer, int[]>();

	@Override
	public void handle(Session s, Packet req) {
		int sub = req.getType() & 0xFF;
		int[] levels = LEVELS.computeIfAbsent(s.role.id, k -> new int[SKILLS.length]);
		Packet p;
		if (sub == 1) {
			p = GameServer.packet(7, 2, 0, 0);
			p.enter((short) SKILLS.length);
			for (int i = 0; i < SKILLS.length; i++) {
				write(p, s.role, i, levels[i]);
			}
			s.send(p);
			return;
		}
		if (sub != 3 && sub != 5 && sub != 7) {
			GameServer.log("skill: unknown sub " + sub);
			return;
		}
		int id = req.decodeInt();
		int i = id / 10 - 1;
		String why = null;
		if (i < 0 || i >= SKILLS.length || id % 10 != levels[i] + 1) {
			why = "No such skill rank.";
		} else if (levels[i] >= (Integer) SKILLS[i][2]) {
			why = "The skill is at its highest level.";
		} else if (sub != 7 && s.role.level < need(i, levels[i])) {
			why = "You need level " + need(i, levels[i]) + ".";
		} else if (sub != 7 && s.role.gold < cost(levels[i])) {
			why = "Not enough gold.";
		} else if (sub == 7 && s.role.ticket < coin(levels[i])) {
			why = "Not enough tickets.";
		}
		p = GameServer.packet(7, sub + 1, why == null ? 0 : 1, 0);
		p.enter(why == null ? SKILLS[i][0] + " is now level " + (levels[i] + 1) + "." : why);
		s.send(p);
		if (why != null) {
			return;
		}
		if (sub == 7) {
			s.role.ticket -= coin(levels[i]);
		} else {
			s.role.gold -= cost(levels[i]);
		}
		levels[i]++;
		p = GameServer.packet(7, 2, 1, 0);
		p.enter((short) 1);
		write(p, s.role, i, levels[i]);
		s.send(p);
		p = GameServer.packet(1, 170, 0, s.role.id);
		s.role.writeProperty(p);
		s.send(p);
	}

	static int need(int i, int level) {
		return 1 + i * 2 + level * 3;
	}

	static int cost(int level) {
		return 200 * (level + 1);
	}

	static int coin(int level) {
		return 10 * (level + 1);
	}

	/**
	 * SkillValue: the skill at a level and, below its top, what the next rank costs.
	 */
	static void write(Packet p, World.Role r, int i, int level) {
		Object[] k = SKILLS[i];
		int max = (Integer) k[2];
		p.enter((short) i);
		p.enter((i + 1) * 10 + level);
		p.enter((Integer) k[1]);
		p.enter((String) k[0]);
		p.enter((byte) level);
		p.enter(level == 0 ? "Not learnt yet." : String.format((String) k[3], level * 5));
		// open to learn once the role has the first rank's level
		p.enter(level > 0 || r.level >= need(i, 0));
		p.enter((byte) max);
		p.enter((byte) 1);
		p.enter(false);
		p.enter(level < max);
		if (level < max) {
			p.enter((i + 1) * 10 + level + 1);
			p.enter(String.format((String) k[3], (level + 1) * 5));
			p.enter((short) need(i, level));
			p.enter((byte) 0);
			p.enter(cost(level));
			p.enter(false);
			p.enter(true);
			p.enter(coin(level));
		}
	}
}

package standin;

import com.evrabex.net.Packet;

/**
 * Stands in for the game server's duplicate (PvE) protocol (6): the pass progress push (17, after
 * the catalogue Login 36), pass choice and pass drops.
 */
public class PveService implements Service {

	@Override
	public void handle(Session s, Packet req) {
		Packet p;
		switch (req.getType() & 0xFF) {
		case 22:
			// the guide's last monster falls: the tutorial scene is won
			BattleService.Fight f = BattleService.FIGHTS.get(s);
			if (f != null && f.kind == 2) {
				BattleService.finish(f, true);
			}
			break;
		case 30:
			// the box the hero opened was added to the bag when the fight ended
			break;
		case 26:
			p = GameServer.packet(6, 27, 2, 0);
			req.decodeInt();
			World.item(4, s.role.gender).write(p);
			World.item(5, s.role.gender).write(p);
			s.send(p);
			break;
		case 28:
			p = GameServer.packet(6, 29, req.getOption(), 0);
			short pass = (short) req.decodeInt();
			RoomService.Room room = RoomService.roomOf(s);
			if (room != null) {
				room.passId = pass;
				room.dif = req.getOption();
			}
			p.enter(pass);
			p.enter((byte) 3);
			s.send(p);
			break;
		default:
			GameServer.log("pve: unknown sub " + (req.getType() & 0xFF));
		}
	}

	/**
	 * Pve 21 after a won duplicate fight: the pass is marked finished and the next one unlocked.
	 */
	static void finishPass(Session s, short passId, byte dif) {
		int[] done = FINISHED.computeIfAbsent(s.role.id, k -> new int[10]);
		int dup = passId / 100;
		done[dup] |= 1 << (passId % 100);
		Packet p = GameServer.packet(6, 21, dup, 0);
		p.enter((short) Math.min(passId + 1, dup * 100 + LoginService.PASSES));
		p.enter((short) done[dup]);
		p.enter(dif);
		s.send(p);
	}

	/** Per role, per duplicate: the finished passes (bit i = pass i). */
	static final java.util.Map<Integer, int[]> FINISHED = new java.util.HashMap<Integer, int[]>();

	/**
	 * Pve 17 (MainlandDatas.parsePass): per duplicate the first pass is open on the easiest
	 * difficulty, then the pass texts in catalogue order, then the unlock levels.
	 */
	static void pushPasses(Session s) {
		Object[][] dups = LoginService.DUPS;
		Packet p = GameServer.packet(6, 17, dups.length, 0);
		p.enter(false);
		for (Object[] d : dups) {
			int id = (Integer) d[0];
			p.enter((byte) id);
			p.enter((byte) 1);
			for (int dif = 1; dif <= 4; dif++) {
				p.enter((short) (dif == 1 ? id * 100 + 1 : 0));
				p.enter((short) 0);
			}
		}
		p.enter((byte) (dups.length * LoginService.PASSES));
		for (Object[] d : dups) {
			for (int i = 0; i < LoginService.PASSES; i++) {
				p.enter((short) ((Integer) d[0] * 100 + i + 1));
				p.enter("Normal");
				p.enter(0);
				p.enter(d[1] + ", pass " + (i + 1) + ".");
			}
		}
		p.enter((byte) dups.length);
		for (Object[] d : dups) {
			p.enter((byte) (int) (Integer) d[0]);
			p.enter((short) 1);
		}
		s.send(p);
	}
}

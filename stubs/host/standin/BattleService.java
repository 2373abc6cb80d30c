package standin;

import com.evrabex.net.Packet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Stands in for the game server's battle protocol (5) and runs the fights Room 4 starts: loading
 * (9 -> 16), turns (242) with wind (32), the players' moves and shots relayed to the others (1 -> 2,
 * 7 -> 8), a computer side that aims by a plain rule (monsters strike, Pve 3), and damage (227, 243), deaths (247) and the
 * end (255) worked out from where each bomb lands on the map ResService serves (ground and a hill,
 * with the holes bombs make).
 */
public class BattleService implements Service {

	static final short G = 5;
	static final short VMAX = 80;
	static final byte WIND_AMPLIFY = 10;
	static final int RADIUS = 40;
	static final int HOLE = 30;

	/**
	 * One role in a fight: a hero with his session, or a role the stand-in plays (s null).
	 */
	static class Fighter {
		int id;
		byte mapId;
		String name;
		/** GamePlayerVo.playerType: 0 player, -1 computer player, 2 monster. */
		byte type;
		byte gender;
		short level = 1;
		int x;
		int y;
		byte direct;
		int hp;
		int hpMax;
		int attack;
		int defence;
		short anger;
		boolean hide;
		World.Role role;
		Session s;
		boolean loaded;
		/** The power scroll chosen for the next shot (skill 5), and the heal once a fight (skill 6). */
		boolean power;
		boolean healed;

		boolean alive() {
			return hp > 0 && !hide;
		}

		boolean enemyOf(Fighter o) {
			return (mapId > 20) != (o.mapId > 20);
		}
	}

	/**
	 * One fight. kind: 0 duplicate, 1 arena, 2 tutorial, 3 world boss, 4 ladder.
	 */
	static class Fight {
		short id;
		/** A ladder fight's places (RacingService). */
		Object[] ladder;
		short rounds = 30;
		short mapId;
		byte kind;
		short passId;
		byte dif;
		String title;
		final ArrayList<Fighter> fighters = new ArrayList<Fighter>();
		final ArrayList<int[]> holes = new ArrayList<int[]>();
		int turn = -1;
		short round;
		byte wind;
		boolean started;
		boolean over;
		final Random random = new Random(11);

		Fighter byId(int id) {
			for (Fighter f : fighters) {
				if (f.id == id) {
					return f;
				}
			}
			return null;
		}

		Fighter byMapId(int mapId) {
			for (Fighter f : fighters) {
				if (f.mapId == mapId) {
					return f;
				}
			}
			return null;
		}

		Fighter current() {
			return turn < 0 ? null : fighters.get(turn);
		}
	}

	/** The fight each hero is in. */
	static final Map<Session, Fight> FIGHTS = new HashMap<Session, Fight>();
	private static short nextId = 1;
	private static int nextNpc = -100;

	@Override
	public void handle(Session s, Packet req) {
		Fight f = FIGHTS.get(s);
		int sub = req.getType() & 0xFF;
		if (f == null || f.over) {
			GameServer.log("battle: " + sub + " outside a fight");
			return;
		}
		Fighter me = f.byId(s.role.id);
		Packet p;
		switch (sub) {
		case 9:
			me.loaded = req.getOption() >= 100;
			p = GameServer.packet(5, 16, req.getOption(), me.id);
			sendOthers(f, me, p);
			begin(f);
			break;
		case 1:
			move(f, me, req);
			break;
		case 7:
			if (f.current() != me) {
				break;
			}
			shot(f, me, req);
			break;
		case 23:
			if (f.current() != me) {
				break;
			}
			sendOthers(f, me, GameServer.packet(5, 24, 0, me.id));
			skipTurn(f);
			break;
		case 50:
			if (f.current() != me) {
				break;
			}
			s.send(GameServer.packet(5, 51, 0, me.id));
			useItem(f, me, req.decodeInt());
			break;
		case 244:
			p = GameServer.packet(5, 245, req.getOption(), 0);
			p.enter(req.decodeInt());
			byte skill = req.decodeByte();
			p.enter(skill);
			p.enter(req.decodeString());
			sendOthers(f, me, p);
			if (f.current() == me && skill == 5) {
				me.power = true;
			} else if (f.current() == me && skill == 6 && !me.healed) {
				// the heal ends the turn: a quarter of the life back (36, PlusHpTask)
				me.healed = true;
				me.hp = Math.min(me.hpMax, me.hp + me.hpMax / 4);
				p = GameServer.packet(5, 36, 0, 0);
				p.enter((byte) 1);
				p.enter(me.id);
				p.enter(me.hp);
				sendAll(f, p);
				nextTurn(f);
			}
			break;
		case 39:
			p = GameServer.packet(5, 40, req.getOption(), me.id);
			p.enter((byte) 0);
			p.enter(req.decodeByte());
			p.enter((short) 0);
			sendAll(f, p);
			break;
		case 238:
			leave(f, me);
			break;
		case 25:
			break;
		default:
			GameServer.log("battle: unknown sub " + sub);
		}
	}

	/**
	 * Room 4 to every hero of the fight: the roles, no elements, the game factors, the map.
	 */
	static void start(Fight f) {
		f.id = nextId++;
		f.wind = (byte) (f.random.nextInt(7) - 3);
		for (Fighter a : f.fighters) {
			a.y = ground(f, a.x);
			if (a.s != null) {
				FIGHTS.put(a.s, f);
			}
		}
		for (Fighter a : f.fighters) {
			if (a.s == null) {
				continue;
			}
			Packet p = GameServer.packet(3, 4, 0, 0);
			p.enter(f.id);
			p.enter(f.mapId);
			p.enter((byte) f.fighters.size());
			for (Fighter b : f.fighters) {
				writePlayer(p, b);
			}
			p.enter((byte) 0);
			p.enter(G);
			p.enter(VMAX);
			p.enter(WIND_AMPLIFY);
			p.enter(f.wind);
			p.enter(false);
			p.enter("map" + f.mapId);
			p.enter(f.rounds);
			p.enter(f.title);
			p.enter("");
			p.enter(false);
			p.enter("A meadow with a hill in the middle.");
			p.enter(true);
			p.enter("Meadow");
			p.enter("Drag to aim, hold the fire button to charge.");
			p.enter(false);
			a.s.send(p);
		}
	}

	/**
	 * Starts the turns once every hero has loaded; the tutorial first brings in the assistant
	 * (Pve 0: name, then its x and y where the client reads hp).
	 */
	private static void begin(Fight f) {
		if (f.started) {
			return;
		}
		for (Fighter a : f.fighters) {
			if (a.s != null && !a.loaded) {
				return;
			}
		}
		f.started = true;
		if (f.kind == 2) {
			Fighter hero = f.fighters.get(0);
			Packet p = GameServer.packet(6, 0, 0, nextNpc--);
			p.enter("Helper");
			p.enter((short) (hero.x - 80));
			p.enter((short) ground(f, hero.x - 80));
			hero.s.send(p);
		}
		nextTurn(f);
	}

	/**
	 * GamePlayerVo: players and computer players carry equipment and weapon data, monsters their
	 * image.
	 */
	static void writePlayer(Packet p, Fighter a) {
		p.enter(a.id);
		p.enter(a.level);
		p.enter(a.mapId);
		p.enter((short) a.x);
		p.enter((short) a.y);
		p.enter(a.direct);
		p.enter(a.name);
		p.enter(a.gender);
		p.enter(a.hp);
		p.enter(a.hpMax);
		p.enter(a.attack);
		p.enter(a.defence);
		p.enter(a.anger);
		p.enter((short) 100);
		p.enter(a.hide);
		p.enter((short) 0);
		p.enter(a.type);
		p.enter((short) 40);
		p.enter((short) 60);
		p.enter((short) 0);
		p.enter((short) 0);
		p.enter((byte) 0);
		if (a.type == 0 || a.type == -1) {
			if (a.role != null) {
				a.role.writeEquip(p);
			} else {
				p.enter("cloth_1");
				p.enter("weapon_1");
				p.enter(a.gender == 0 ? "manhair" : "womanhair");
				p.enter("");
				p.enter((byte) 0);
				p.enter(false);
			}
			p.enter(false);
			p.enter((byte) 0);
			for (int i = 0; i < 2; i++) {
				p.enter((byte) 1);
				p.enter(i == 0 ? "bomb" : "bomb_anger");
				p.enter(false);
				p.enter("bombeffect");
				p.enter("bombtail");
				p.enter((byte) RADIUS);
			}
			p.enter((byte) 5);
			p.enter((byte) 0);
			p.enter("");
			p.enter((short) 0);
			p.enter((byte) 0);
			p.enter(true);
			p.enter(a.type == 0);
			p.enter(a.attack + a.defence + a.hpMax / 10);
		} else {
			p.enter(true);
			p.enter((byte) 1);
			p.enter("bomb");
			p.enter("bombeffect");
			p.enter((byte) 1);
			p.enter(a.name.toLowerCase().replace(' ', '_'));
			p.enter((byte) 10);
			p.enter((byte) 0);
			p.enter(true);
			p.enter((short) 1);
			p.enter((byte) 0);
			p.enter(false);
		}
	}

	static Fighter hero(World.Role r, Session s, byte mapId, int x) {
		Fighter a = new Fighter();
		a.id = r.id;
		a.mapId = mapId;
		a.name = r.name;
		a.type = 0;
		a.gender = r.gender;
		a.level = r.level;
		a.x = x;
		a.direct = (byte) (mapId > 20 ? 0 : 1);
		a.hp = a.hpMax = r.life();
		a.attack = r.attack();
		a.defence = r.defense();
		a.role = r;
		a.s = s;
		return a;
	}

	/**
	 * A role the stand-in plays: a computer player (type -1) or a monster (type 2).
	 */
	static Fighter npc(String name, byte type, byte mapId, int x, int level) {
		Fighter a = new Fighter();
		a.id = nextNpc--;
		a.mapId = mapId;
		a.name = name;
		a.type = type;
		a.level = (short) level;
		a.x = x;
		a.direct = (byte) (mapId > 20 ? 0 : 1);
		a.hp = a.hpMax = 700 + level * 100;
		a.attack = 70 + level * 10;
		a.defence = 50 + level * 8;
		return a;
	}

	/**
	 * 1 -> 2: the mover's positions (B mapId, B n, n x PositionData); the last one is kept.
	 */
	private static void move(Fight f, Fighter me, Packet req) {
		Fighter who = f.byMapId(req.decodeByte());
		byte n = req.decodeByte();
		if (who == null) {
			who = me;
		}
		Packet p = GameServer.packet(5, 2, req.getOption(), who.id);
		p.enter(who.mapId);
		p.enter(n);
		for (int i = 0; i < n; i++) {
			for (int k = 0; k < 7; k++) {
				short v = req.decodeShort();
				p.enter(v);
				if (k == 2) {
					who.x = v;
				} else if (k == 3) {
					who.y = v;
				}
			}
			boolean detail = req.decodeBoolean();
			p.enter(detail);
			if (detail) {
				byte m = req.decodeByte();
				p.enter(m);
				p.enter(req.decodeBytes(m));
			}
		}
		sendOthers(f, me, p);
	}

	/**
	 * 7 -> 8 to the others; the bomb is flown here as the client flies it (option 3 carries the
	 * shooter, option 4 heals, the others hurt, the anger shot half as much again).
	 */
	private static void shot(Fight f, Fighter me, Packet req) {
		byte option = req.getOption();
		short x = req.decodeShort();
		short y = req.decodeShort();
		byte force = req.decodeByte();
		short angle = req.decodeShort();
		boolean direct = req.decodeBoolean();
		boolean back = req.decodeBoolean();
		Packet p = GameServer.packet(5, 8, option, me.id);
		p.enter(x);
		p.enter(y);
		p.enter(force);
		p.enter(angle);
		p.enter(direct);
		p.enter(back);
		sendOthers(f, me, p);
		me.direct = (byte) (direct ? 1 : 0);
		resolve(f, me, option, x, y, force, angle);
	}

	/**
	 * Damage (227 shown, 243 the hp that stay), deaths (247), then the end or the next turn.
	 */
	static void resolve(Fight f, Fighter shooter, byte option, int x, int y, int force, int angle) {
		int[] at = fly(f, shooter, x, y, force, angle);
		ArrayList<Fighter> hit = new ArrayList<Fighter>();
		ArrayList<Integer> hurts = new ArrayList<Integer>();
		if (at != null && option == 3) {
			shooter.x = at[0];
			shooter.y = ground(f, at[0]);
		} else if (at != null) {
			for (Fighter a : f.fighters) {
				int d = distance(a, at[0], at[1]);
				if (!a.alive() || d > RADIUS) {
					continue;
				}
				int hurt = damage(shooter, a, d, option == 2);
				if (shooter.power) {
					// the power scroll adds a tenth for each level
					hurt += hurt * power(shooter) / 10;
				}
				if (option == 4) {
					hurt = -Math.min(a.hpMax - a.hp, a.hpMax / 5);
				}
				a.hp = Math.max(0, a.hp - hurt);
				if (f.kind == 3 && shooter.role != null && a.enemyOf(shooter)) {
					WorldBossService.hurt(shooter.role, hurt);
				}
				hit.add(a);
				hurts.add(hurt);
			}
			f.holes.add(new int[] { at[0], at[1], HOLE });
			for (Fighter a : f.fighters) {
				if (a.alive()) {
					a.y = ground(f, a.x);
					if (a.y >= ResService.height(f.mapId)) {
						// fell through a hole off the map
						a.hp = 0;
						hit.add(a);
						hurts.add(0);
					}
				}
			}
		}
		shooter.power = false;
		shooter.anger = option == 2 ? 0 : (short) Math.min(100, shooter.anger + 25);
		Packet p = GameServer.packet(5, 227, hit.size(), 0);
		for (int i = 0; i < hit.size(); i++) {
			p.enter(hit.get(i).mapId);
			p.enter(Math.abs(hurts.get(i)));
			p.enter((byte) 0);
			p.enter(false);
		}
		p.enter((byte) 0);
		sendAll(f, p);
		hpAndNextTurn(f, hit, shooter);
	}

	/**
	 * The hp of those hit (243, with the anger of the shooter, if any), a death (247), the next turn.
	 */
	static void hpAndNextTurn(Fight f, ArrayList<Fighter> hit, Fighter shooter) {
		Packet p = GameServer.packet(5, 243, 0, 0);
		p.enter((byte) hit.size());
		for (Fighter a : hit) {
			p.enter(a.id);
			p.enter(a.hp);
		}
		p.enter((byte) (shooter == null ? 0 : 1));
		if (shooter != null) {
			p.enter(shooter.id);
			p.enter(shooter.anger);
		}
		sendAll(f, p);
		for (Fighter a : hit) {
			if (a.hp == 0) {
				sendAll(f, GameServer.packet(5, 247, 0, 0));
				break;
			}
		}
		nextTurn(f);
	}

	/**
	 * 50: an item skill of the item battle (RoomService.ITEMS), one of the role's taken away: the
	 * potion heals the user, the thunder strikes each enemy; then the hp (243) and the next turn.
	 */
	static void useItem(Fight f, Fighter me, int skillId) {
		int[] own = RoomService.ITEM_SKILLS.get(me.id);
		int i = skillId - 10001;
		ArrayList<Fighter> hit = new ArrayList<Fighter>();
		if (own != null && i >= 0 && i < RoomService.ITEMS.length && own[i] > 0) {
			own[i]--;
			for (Fighter a : f.fighters) {
				if (i == 0 && a == me) {
					a.hp = Math.min(a.hpMax, a.hp + a.hpMax / 4);
					hit.add(a);
				} else if (i == 1 && a.alive() && a.enemyOf(me)) {
					a.hp = Math.max(0, a.hp - a.hpMax / 10);
					hit.add(a);
				}
			}
		}
		hpAndNextTurn(f, hit, null);
	}

	/**
	 * A turn that ended with no shot: an empty 243 lets the client leave the turn.
	 */
	static void skipTurn(Fight f) {
		Packet p = GameServer.packet(5, 243, 0, 0);
		p.enter((byte) 0);
		p.enter((byte) 0);
		sendAll(f, p);
		nextTurn(f);
	}

	/**
	 * Three times the attack less the defence, 75% to 100% by the distance to the role, and half
	 * as much again for the anger shot: a few direct hits decide a fight.
	 */
	static int damage(Fighter from, Fighter to, int d, boolean anger) {
		int base = Math.max(10, from.attack * 3 - to.defence);
		int hurt = (int) (base * (0.75 + 0.25 * (1 - (double) d / RADIUS)));
		return anger ? hurt * 3 / 2 : Math.max(1, hurt);
	}

	/**
	 * Distance from a point to a role's box (40 x 60 standing on x, y).
	 */
	static int distance(Fighter a, int x, int y) {
		int dx = Math.max(0, Math.max(a.x - 20 - x, x - (a.x + 20)));
		int dy = Math.max(0, Math.max(a.y - 60 - y, y - a.y));
		return (int) Math.sqrt(dx * dx + dy * dy);
	}

	/**
	 * The solid layer of the map ResService draws, less the holes.
	 */
	static boolean solid(Fight f, int x, int y) {
		if (x < 0 || x >= ResService.MAP_W || y < 0 || y >= ResService.height(f.mapId)) {
			return false;
		}
		for (int[] h : f.holes) {
			if ((x - h[0]) * (x - h[0]) + (y - h[1]) * (y - h[1]) <= h[2] * h[2]) {
				return false;
			}
		}
		return ResService.solid(f.mapId, x, y);
	}

	/**
	 * The first solid y under the top of column x, or below the map when there is none.
	 */
	static int ground(Fight f, int x) {
		for (int y = 0; y < ResService.height(f.mapId); y++) {
			if (solid(f, x, y)) {
				return y;
			}
		}
		return ResService.height(f.mapId) + 100;
	}

	/**
	 * Where a bomb explodes, stepping as BombSkill does (pixel by pixel along the major axis, then
	 * gravity and wind), or null when it leaves the map.
	 */
	static int[] fly(Fight f, Fighter shooter, int x, int y, int force, int angle) {
		double r = Math.toRadians(angle);
		int tv = VMAX * force / 100;
		int vx = (int) (tv * Math.cos(r));
		int vy = (int) (tv * Math.sin(r));
		int amp = WIND_AMPLIFY * vx;
		for (int step = 0; step < 400; step++) {
			int nx = x + vx;
			int ny = y + vy;
			while (x != nx || y != ny) {
				int dx = Math.abs(nx - x);
				int dy = Math.abs(ny - y);
				if (dx > dy) {
					int sx = x + (nx - x) / dx;
					y = y + (ny - y) * (sx - x) / (nx - x);
					x = sx;
				} else {
					int sy = y + (ny - y) / dy;
					x = x + (nx - x) * (sy - y) / (ny - y);
					y = sy;
				}
				if (solid(f, x, y)) {
					return new int[] { x, y };
				}
				for (Fighter a : f.fighters) {
					if (a != shooter && a.alive() && distance(a, x, y) == 0) {
						return new int[] { x, y };
					}
				}
			}
			if (x < -100 || x > ResService.MAP_W + 100 || y > ResService.height(f.mapId) + 100) {
				return null;
			}
			vy += G;
			amp += f.wind;
			vx = amp / WIND_AMPLIFY;
		}
		return null;
	}

	/**
	 * The next living role's turn (32 wind, 242 with RoundInfo for players); the stand-in plays
	 * its own roles at once.
	 */
	static void nextTurn(Fight f) {
		if (end(f)) {
			return;
		}
		int n = f.fighters.size();
		for (int i = 1; i <= n; i++) {
			int k = (f.turn + i) % n;
			if (f.fighters.get(k).alive()) {
				f.turn = k;
				break;
			}
		}
		Fighter c = f.current();
		f.round++;
		f.wind = (byte) (f.random.nextInt(7) - 3);
		sendAll(f, GameServer.packet(5, 32, f.wind, 0));
		Packet p = GameServer.packet(5, 242, 0, c.id);
		p.enter(f.round);
		if (c.type == 0 || c.type == -1) {
			p.enter((byte) 1);
			p.enter((byte) 1);
			p.enter((byte) 1);
			p.enter((byte) 1);
			p.enter((byte) 0);
			p.enter((byte) 0);
			p.enter(true);
			// the power scroll's level (1 to 6, the client draws its image) and the heal
			p.enter(power(c));
			p.enter(!c.healed);
		}
		sendAll(f, p);
		if (c.s == null && f.kind != 2) {
			play(f, c);
		}
	}

	/**
	 * The power scroll a player fights with: one level for each 10 levels of the role, 1 to 6.
	 */
	static byte power(Fighter a) {
		return (byte) Math.max(1, Math.min(6, 1 + a.level / 10));
	}

	/**
	 * The computer's shot: of the angles and forces tried, the one whose bomb lands nearest the
	 * nearest enemy, with a little error in the force.
	 */
	static void play(Fight f, Fighter c) {
		Fighter target = null;
		for (Fighter a : f.fighters) {
			if (a.alive() && a.enemyOf(c) && (target == null || Math.abs(a.x - c.x) < Math.abs(target.x - c.x))) {
				target = a;
			}
		}
		c.direct = (byte) (target.x > c.x ? 1 : 0);
		if (c.type > 0) {
			strike(f, c, target);
			return;
		}
		int sx = c.x + (c.direct == 1 ? 51 : -51);
		int sy = c.y - 61;
		int bestAngle = 0;
		int bestForce = 50;
		int best = Integer.MAX_VALUE;
		for (int a = 30; a <= 75; a += 5) {
			int angle = c.direct == 1 ? -a : a - 180;
			for (int force = 20; force <= 100; force += 2) {
				int[] at = fly(f, c, sx, sy, force, angle);
				int d = at == null ? Integer.MAX_VALUE : Math.abs(at[0] - target.x) + Math.abs(at[1] - target.y);
				if (d < best) {
					best = d;
					bestAngle = angle;
					bestForce = force;
				}
			}
		}
		int force = Math.max(10, Math.min(100, bestForce + f.random.nextInt(7) - 3));
		Packet p = GameServer.packet(5, 8, 0, c.id);
		p.enter((short) sx);
		p.enter((short) sy);
		p.enter((byte) force);
		p.enter((short) bestAngle);
		p.enter(c.direct == 1);
		p.enter(false);
		sendAll(f, p);
		resolve(f, c, (byte) 0, sx, sy, force, bestAngle);
	}

	/**
	 * A monster's turn: the client's monsters carry no bomb holes, so they strike (Pve 3, the
	 * near attack with the damage) instead of shooting; then the hp that stay (243).
	 */
	static void strike(Fight f, Fighter c, Fighter target) {
		int hurt = damage(c, target, f.random.nextInt(RADIUS / 2), false);
		target.hp = Math.max(0, target.hp - hurt);
		Packet p = GameServer.packet(6, 3, 1, c.id);
		p.enter(false);
		p.enter(c.mapId);
		p.enter(target.mapId);
		p.enter((short) hurt);
		p.enter((byte) 0);
		sendAll(f, p);
		p = GameServer.packet(5, 243, 0, 0);
		p.enter((byte) 1);
		p.enter(target.id);
		p.enter(target.hp);
		p.enter((byte) 0);
		sendAll(f, p);
		if (target.hp == 0) {
			sendAll(f, GameServer.packet(5, 247, 0, 0));
		}
		nextTurn(f);
	}

	/**
	 * 255 to every hero once a side has no one standing (or the rounds run out: the side with
	 * more hp wins), with the rewards added to the world.
	 */
	static boolean end(Fight f) {
		int[] hp = new int[2];
		for (Fighter a : f.fighters) {
			if (a.alive()) {
				hp[a.mapId > 20 ? 1 : 0] += a.hp;
			}
		}
		if (hp[0] > 0 && hp[1] > 0 && f.round < f.rounds) {
			return false;
		}
		// the world boss is not beaten: standing at the end is a win
		finish(f, f.kind == 3 ? hp[0] > 0 : hp[0] >= hp[1]);
		return true;
	}

	/**
	 * GameOverData to each hero: winners get more experience, gold and honour and, outside the
	 * tutorial and the world boss, two boxes to open (one card for the others; items from the catalogue). The room
	 * can start again.
	 */
	static void finish(Fight f, boolean firstSideWins) {
		f.over = true;
		for (Fighter a : f.fighters) {
			if (a.s == null) {
				continue;
			}
			FIGHTS.remove(a.s);
			RoomService.Room room = RoomService.roomOf(a.s);
			if (room != null) {
				room.started = false;
				if (room.mode == 8) {
					// the room shows the item skills the fight used up
					RoomService.sendItemSkills(a.s);
				}
			}
			if (f.kind == 3) {
				WorldBossService.rest(a.role);
			}
			boolean win = (a.mapId <= 20) == firstSideWins;
			int exp = win ? 60 : 20;
			int gold = win ? 100 : 30;
			int honor = f.kind == 1 && win ? 10 : 0;
			a.role.gain(exp, gold);
			ItemService.wear(a.role);
			a.role.honor += honor;
			Packet p = GameServer.packet(5, 255, 0, a.id);
			p.enter(win);
			p.enter((short) exp);
			p.enter((short) 0);
			p.enter((short) gold);
			p.enter((short) 0);
			p.enter((short) honor);
			p.enter((short) 0);
			for (int i = 0; i < 6; i++) {
				p.enter(false);
			}
			// cards to draw: two boxes for the winners, one card for the others
			int boxes = f.kind >= 2 ? 0 : win ? 2 : 1;
			p.enter((byte) boxes);
			for (int i = 0; i < boxes; i++) {
				World.item(4 + i, a.role.gender).write(p);
			}
			p.enter((byte) 0);
			p.enter(false);
			a.s.send(p);
			if (boxes > 0) {
				// the first box's item goes to the bag (Pve 30 opens it)
				World.Item got = World.item(4, a.role.gender);
				World.Item own = a.role.bagItemById(got.id);
				if (own != null) {
					own.count += got.count;
				} else {
					got.key = (byte) a.role.bag.size();
					a.role.bag.add(got);
				}
			}
			p = GameServer.packet(1, 170, 0, a.id);
			a.role.writeProperty(p);
			a.s.send(p);
			if (win && f.kind == 0) {
				PveService.finishPass(a.s, f.passId, f.dif);
			}
			if (f.kind == 1) {
				TaskService.progress(a.s, 2);
			}
			if (f.ladder != null) {
				RacingService.result(f.ladder, win);
			}
		}
	}

	/**
	 * 238: the hero leaves; the others see him offline and fall, and a fight with no hero left is
	 * dropped.
	 */
	private static void leave(Fight f, Fighter me) {
		FIGHTS.remove(me.s);
		if (f.kind == 3) {
			WorldBossService.rest(me.role);
		}
		sendOthers(f, me, GameServer.packet(5, 234, 0, me.id));
		me.s = null;
		me.hp = 0;
		for (Fighter a : f.fighters) {
			if (a.s != null) {
				if (f.current() == me) {
					skipTurn(f);
				}
				return;
			}
		}
		f.over = true;
	}

	static void sendAll(Fight f, Packet p) {
		for (Fighter a : f.fighters) {
			if (a.s != null) {
				a.s.send(p);
			}
		}
	}

	static void sendOthers(Fight f, Fighter me, Packet p) {
		for (Fighter a : f.fighters) {
			if (a.s != null && a != me) {
				a.s.send(p);
			}
		}
	}
}

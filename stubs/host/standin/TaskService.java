package standin;

import com.evrabex.net.Packet;

/**
 * Stands in for the game server's task protocol (2): the task list push, details, rewards and
 * quick finish, on the role's tasks in the world.
 */
public class TaskService implements Service {

	@Override
	public void handle(Session s, Packet req) {
		World.Role r = s.role;
		int sub = req.getType() & 0xFF;
		if (sub == 1) {
			pushList(s);
			return;
		}
		World.Task t = find(r, req.decodeInt());
		Packet p;
		switch (sub) {
		case 3:
			// TaskVo.setDetailedInfo; the client applies it to the task it asked about
			p = GameServer.packet(2, 4, 0, 0);
			p.enter((byte) (t.done ? 1 : t.isNew ? 2 : 0));
			p.enter((byte) 1);
			p.enter((short) 1);
			p.enter(t.goal);
			p.enter(t.done ? "1/1" : "0/1");
			p.enter(t.exp);
			p.enter(t.gold);
			for (int i = 0; i < 4; i++) {
				p.enter(0);
			}
			p.enter((byte) 1);
			p.enter(false);
			// the guide's arena task (1) pays the armour its next task puts on: the guide points at it
			p.enter((byte) (t.id == 1 ? 1 : 0));
			if (t.id == 1) {
				World.Item award = World.item(2, r.gender);
				award.bound = true;
				award.write(p);
			}
			p.enter(t.goal + " to earn the reward.");
			p.enter((short) 0);
			p.enter((short) 3);
			t.isNew = false;
			s.send(p);
			break;
		case 5:
			p = GameServer.packet(2, 6, t.done ? 0 : 1, 0);
			p.enter(t.done ? "Reward: " + t.exp + " experience, " + t.gold + " gold." : "The task is not finished yet.");
			s.send(p);
			if (t.done) {
				r.tasks.remove(t);
				r.gain(t.exp, t.gold);
				if (t.id == 1) {
					PodiumService.give(s, 2, 1, true);
				}
				p = GameServer.packet(2, 9, 0, 0);
				p.enter(t.id);
				p.enter(t.type);
				s.send(p);
				p = GameServer.packet(1, 170, 0, r.id);
				r.writeProperty(p);
				s.send(p);
			}
			break;
		case 7:
			r.tasks.remove(t);
			p = GameServer.packet(2, 8, 0, 0);
			p.enter("Task dropped.");
			s.send(p);
			pushList(s);
			break;
		case 18:
			t.done = true;
			p = GameServer.packet(2, 19, 0, 0);
			p.enter("");
			s.send(p);
			finished(s, t);
			break;
		default:
			GameServer.log("task: unknown sub " + sub);
		}
	}

	private static World.Task find(World.Role r, int id) {
		for (World.Task t : r.tasks) {
			if (t.id == id) {
				return t;
			}
		}
		throw new IllegalArgumentException("no task " + id);
	}

	/**
	 * A task's goal reached in play (the arena debut after an arena fight): 16 marks it finished.
	 */
	static void progress(Session s, int taskId) {
		for (World.Task t : s.role.tasks) {
			if (t.id == taskId && !t.done) {
				t.done = true;
				finished(s, t);
			}
		}
	}

	/**
	 * The goal's count shown reached (17), then 16 marks the task finished.
	 */
	static void finished(Session s, World.Task t) {
		Packet p = GameServer.packet(2, 17, 0, 0);
		p.enter(t.id);
		p.enter(t.type);
		p.enter((short) 1);
		p.enter("1/1");
		s.send(p);
		p = GameServer.packet(2, 16, 0, t.id);
		p.enter(t.type);
		s.send(p);
	}

	/**
	 * Task 2, option 0: the whole list.
	 */
	static void pushList(Session s) {
		Packet p = GameServer.packet(2, 2, 0, 0);
		p.enter((byte) s.role.tasks.size());
		for (World.Task t : s.role.tasks) {
			t.write(p);
		}
		s.send(p);
	}
}

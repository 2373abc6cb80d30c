package standin;

import com.evrabex.net.Packet;

/**
 * Stands in for the game server's role protocol (1): random name, create, role login with the
 * pushes the city waits for, settings, rename, fashion, VIP texts, guide progress, level-up.
 */
public class RoleService implements Service {

	@Override
	public void handle(Session s, Packet req) {
		World w = s.server.world;
		World.Role r = s.role;
		Packet p;
		switch (req.getType() & 0xFF) {
		case 17:
			if (s.account == null) {
				s.account = w.account(req.getId());
			}
			Object made = s.account == null ? "Please log in again." : w.create(s.account, req.decodeString(), req.decodeByte());
			if (made instanceof World.Role) {
				s.send(GameServer.packet(1, 80, 0, ((World.Role) made).id));
			} else {
				p = GameServer.packet(1, 80, 1, 0);
				p.enter((String) made);
				s.send(p);
			}
			break;
		case 18:
			login(s, w.roles.get(req.decodeInt()));
			break;
		case 22:
			s.send(GameServer.packet(1, 23, 0, 0));
			break;
		case 24:
			r.showFashion = req.getOption() == 1;
			s.send(GameServer.packet(1, 25, req.getOption(), r.id));
			break;
		case 71:
			p = GameServer.packet(1, 72, 0, 0);
			p.enter(w.randomName(req.decodeByte()));
			s.send(p);
			break;
		case 85:
			r.imgState = req.decodeByte();
			for (int i = 0; i < 6; i++) {
				r.settings[i] = req.decodeBoolean();
			}
			s.send(GameServer.packet(1, 86, 0, r.id));
			break;
		case 87:
			p = GameServer.packet(1, 88, 0, 0);
			// the count is what one rename uses up (HeroRename compares it with the bag's cards)
			World.Item card = World.item(6, r.gender);
			card.count = 1;
			card.write(p);
			p.enter(card.id);
			p.enter(card.money);
			s.send(p);
			break;
		case 89:
			String name = req.decodeString().trim();
			World.Item own = r.bagItemById(6);
			String why = name.length() == 0 ? "The name is empty." : name.length() > 12 ? "The name is too long." : w.byName(name) != null ? "That name is taken." : own == null ? "You need a Rename Card." : null;
			p = GameServer.packet(1, 96, 0, r.id);
			p.enter(why == null);
			if (why == null) {
				r.name = name;
				p.enter(name);
				ItemService.count(s, own, own.count - 1);
			}
			p.enter(why == null ? "Your name is now " + name + "." : why);
			s.send(p);
			break;
		case 163:
			p = GameServer.packet(1, 164, 0, r.id);
			p.enter(r.life());
			p.enter((short) 10);
			p.enter((short) 8);
			p.enter((short) 5);
			p.enter((short) 1);
			p.enter((byte) 1);
			p.enter(r.level);
			p.enter("Level " + r.level + " reached.");
			p.enter((byte) 0);
			s.send(p);
			break;
		case 165:
			byte vip = req.decodeByte();
			p = GameServer.packet(1, 166, 0, 0);
			p.enter((byte) 2);
			p.enter("VIP " + vip + ": +" + vip * 10 + "% experience in battle.");
			p.enter("VIP " + vip + ": " + vip + " free quick finishes a day.");
			s.send(p);
			break;
		case 245:
			GameServer.log(r.name + " is at " + req.decodeInt() + "," + req.decodeInt());
			break;
		case 247:
			r.guideStep = req.decodeByte();
			break;
		default:
			GameServer.log("role: unknown sub " + (req.getType() & 0xFF));
		}
	}

	/**
	 * Role 18: the hero (21: option 2 on the first entry, when the client waits for the tutorial
	 * battle's Room 4), then every push the city needs before it opens.
	 */
	static void login(Session s, World.Role r) {
		if (r == null || s.account == null || r.userId != s.account.id) {
			Packet p = GameServer.packet(1, 21, 1, 0);
			p.enter("No such role.");
			s.send(p);
			return;
		}
		s.role = r;
		s.account.lastRole = r.id;
		Packet p = GameServer.packet(1, 21, r.firstEntry ? 2 : 0, r.id);
		r.writeHero(p);
		s.send(p);
		p = GameServer.packet(1, 128, 0, r.id);
		p.enter((byte) 7);
		for (int id = 0; id < 7; id++) {
			p.enter((byte) id);
			p.enter(true);
			p.enter((byte) id);
		}
		s.send(p);
		LoginService.pushTables(s);
		PveService.pushPasses(s);
		TaskService.pushList(s);
		AvatarService.pushSelf(s);
		PushService.pushConfig(s);
		ItemService.pushAll(s);
		ErnieService.pushInit(s);
		if (r.firstEntry) {
			// seen once: a later login goes straight to the city
			r.firstEntry = false;
			RoomService.startTutorial(s);
		}
	}
}

package standin;

import com.evrabex.net.Packet;

import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the game server's chat and notice protocol (10): a chat line (1) goes out as 2 to
 * everyone on world, city, trumpet and show-love channels, to the sender's room on team and
 * battle ones, to the sender and the named player on private ones, and back to the sender
 * otherwise, with its item link (if any) after the text; an empty line is refused with a tip (255).
 * Item links (5 -> 6) keep the linked item for its detail (7 -> 8, and Role 68); notices (3 -> 4)
 * come from the world.
 */
public class AttachService implements Service {

	/**
	 * Linked items by link index; Role 68 reads them too.
	 */
	private static final Map<Integer, World.Item> links = new HashMap<Integer, World.Item>();
	private static int nextLink = 1;

	@Override
	public void handle(Session s, Packet req) {
		World.Role r = s.role;
		Packet p;
		switch (req.getType() & 0xFF) {
		case 1:
			int channel = req.getOption();
			World.Role to = null;
			if (channel == 5) {
				to = req.decodeByte() == 0 ? s.server.world.byName(req.decodeString()) : s.server.world.roles.get(req.decodeInt());
			} else if (channel == 7) {
				skipTrumpetKey(req);
			}
			// the line, then the item link the chat room attached ("<PROPS=...>" or "")
			String msg = req.decodeString() + req.decodeString();
			if (msg.trim().length() == 0) {
				tip(s, "Type something to say first.");
				break;
			}
			if (channel == 5 && (to == null || s.server.sessionOf(to) == null)) {
				tip(s, "That player is not online.");
				break;
			}
			p = GameServer.packet(10, 2, channel, r.id);
			p.enter(r.name);
			p.enter(msg);
			if (channel == 7 || channel == 9) {
				p.enter("");
				p.enter("Loopback");
			}
			p.enter((byte) r.level);
			p.enter((byte) 0);
			RoomService.Room room = channel == 4 || channel == 8 ? RoomService.roomOf(s) : null;
			if (channel == 1 || channel == 2 || channel == 7 || channel == 9) {
				s.server.pushAll(p);
			} else if (room != null) {
				RoomService.sendRoom(room, p);
			} else {
				s.send(p);
				if (to != null && to != r) {
					s.server.sessionOf(to).send(p);
				}
			}
			break;
		case 3:
			p = GameServer.packet(10, 4, req.getOption(), 0);
			p.enter(s.server.world.notices.size());
			for (String[] n : s.server.world.notices) {
				p.enter(n[0]);
				p.enter(n[1]);
				p.enter(n[2]);
			}
			s.send(p);
			break;
		case 5:
			boolean worn = req.getOption() == 1;
			int key = req.decodeShort();
			World.Item it = null;
			for (World.Item i : worn ? r.equip : r.bag) {
				if (i.key == key) {
					it = i;
				}
			}
			if (it == null) {
				tip(s, "That item is not in your bag.");
				break;
			}
			p = GameServer.packet(10, 6, 0, 0);
			synchronized (links) {
				links.put(nextLink, it);
				p.enter((short) nextLink++);
			}
			s.send(p);
			break;
		case 7:
			it = link(req.decodeShort());
			p = GameServer.packet(10, 8, it == null ? 1 : 0, 0);
			if (it != null) {
				it.write(p);
			}
			s.send(p);
			break;
		default:
			GameServer.log("attach: unknown sub " + (req.getType() & 0xFF));
		}
	}

	static World.Item link(int index) {
		synchronized (links) {
			return links.get(index);
		}
	}

	/**
	 * Attach 255 option 2: a tip shown to the player.
	 */
	static void tip(Session s, String msg) {
		Packet p = GameServer.packet(10, 255, 2, 0);
		p.enter(msg);
		s.send(p);
	}

	/**
	 * A trumpet line may start with a byte (numeric name) or a short (activity id) before its two
	 * strings; skips whichever makes the rest exactly two strings.
	 */
	private static void skipTrumpetKey(Packet req) {
		byte[] b = req.getTrimBody();
		for (int skip = 0; skip <= 2; skip++) {
			int at = skip;
			for (int k = 0; k < 2 && at + 2 <= b.length; k++) {
				at += 2 + ((b[at] & 0xFF) << 8 | b[at + 1] & 0xFF);
			}
			if (at == b.length) {
				for (int k = 0; k < skip; k++) {
					req.decodeByte();
				}
				return;
			}
		}
	}
}

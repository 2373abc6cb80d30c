package standin;

import com.evrabex.net.Packet;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * Stands in for the game server's mail protocol (4): writing (1), the inbox (3) and sent box (19),
 * reading (5), attachment details (23), taking attachments (34, 9) and deleting (17, 7). Mail goes
 * between the world's roles by id or name; items leave the sender's bag when sent and reach the
 * receiver's bag when taken, and a charged mail moves its gold the other way. A role's first look
 * at its inbox finds a welcome mail with a gift.
 */
public class MailService implements Service {

	static class Mail {
		int id;
		/**
		 * The sender, or null for the system.
		 */
		World.Role from;
		World.Role to;
		String title;
		String content;
		String time;
		byte type;
		ArrayList<World.Item> items = new ArrayList<World.Item>();
		int money;
		boolean read;
		boolean taken;
		boolean inDeleted;
		boolean outDeleted;

		boolean hasItems() {
			return !items.isEmpty() && !taken;
		}

		/**
		 * MailListData: I id, B type, B needpay, B hasAccessory, T title, B read, I senderId,
		 * T senderName, B storLife (days left: 7, as the client counts a mail once it is read).
		 */
		void writeRow(Packet p) {
			p.enter(id);
			p.enter(type);
			p.enter((byte) (type == 3 && hasItems() ? 1 : 0));
			p.enter((byte) (hasItems() ? 1 : 0));
			p.enter(title);
			p.enter((byte) (read ? 1 : 0));
			p.enter(from == null ? 0 : from.id);
			p.enter(from == null ? "System" : from.name);
			p.enter((byte) 7);
		}

		/**
		 * MailData: the header, then by type the charge and PropData rows (S index, S count,
		 * I itemId, I icon, T name). Taken attachments are not listed.
		 */
		void writeData(Packet p) {
			byte t = hasItems() ? type : 1;
			p.enter(from == null ? 0 : from.id);
			p.enter(from == null ? "System" : from.name);
			p.enter(to.name);
			p.enter(title);
			p.enter(content);
			p.enter(time);
			p.enter(t);
			if (t == 3) {
				p.enter((byte) 0);
				p.enter(money);
			}
			if (t == 2 || t == 3) {
				p.enter((byte) items.size());
				for (int i = 0; i < items.size(); i++) {
					World.Item it = items.get(i);
					p.enter((short) i);
					p.enter(it.count);
					p.enter((int) it.id);
					p.enter((int) it.img);
					p.enter(it.name);
				}
			}
		}
	}

	private final ArrayList<Mail> mails = new ArrayList<Mail>();
	private final Set<World.Role> welcomed = new HashSet<World.Role>();
	/**
	 * Sessions that hold their inbox (3) or sent box (19); new mail is pushed to these lists.
	 */
	private final Set<Session> inboxShown = new HashSet<Session>();
	private final Set<Session> sentShown = new HashSet<Session>();
	private int nextId = 1;

	@Override
	public void handle(Session s, Packet req) {
		World w = s.server.world;
		World.Role r = s.role;
		Packet p;
		Mail m;
		switch (req.getType() & 0xFF) {
		case 1:
			World.Role to = req.decodeByte() == 1 ? w.roles.get(req.decodeInt()) : w.byName(req.decodeString().trim());
			String title = req.decodeString().trim();
			String content = req.decodeString();
			byte type = req.decodeByte();
			int money = 0;
			int key = -1;
			int count = 0;
			if (type == 3) {
				req.decodeByte();
				money = req.decodeInt();
			}
			if (type == 2 || type == 3) {
				key = req.decodeShort();
				count = req.decodeByte();
			}
			World.Item own = key < 0 ? null : r.bagItem(key);
			String why = to == null ? "There is no player of that name." : to == r ? "You can't mail yourself."
					: title.length() == 0 ? "The mail has no title." : key >= 0 && (own == null || own.count < count)
							? "That item is not in your bag." : null;
			p = GameServer.packet(4, 2, why == null ? 0 : 1, 0);
			if (why != null) {
				p.enter(why);
				s.send(p);
				break;
			}
			m = mail(r, to, title, content);
			m.type = type == 2 || type == 3 ? type : 1;
			m.money = type == 3 ? money : 0;
			if (own != null) {
				m.items.add(take(r, own, count));
				ItemService.pushBag(s);
			}
			p.enter("Mail sent to " + to.name + ".");
			s.send(p);
			if (sentShown.contains(s)) {
				s.send(list(20, 2, m));
			}
			delivered(s.server, m);
			break;
		case 3:
			welcome(r);
			inboxShown.add(s);
			s.send(list(4, r, false));
			break;
		case 19:
			sentShown.add(s);
			s.send(list(20, r, true));
			break;
		case 5:
			m = find(r, req.getOption(), req.decodeInt());
			if (m == null) {
				p = GameServer.packet(4, 6, 1, 0);
				p.enter("That mail is gone.");
			} else {
				if (m.to == r) {
					m.read = true;
				}
				p = GameServer.packet(4, 6, 0, 0);
				m.writeData(p);
			}
			s.send(p);
			break;
		case 23:
			m = find(r, req.getOption(), req.decodeInt());
			int index = req.decodeShort();
			if (m == null || index < 0 || index >= m.items.size()) {
				s.send(GameServer.packet(4, 24, 1, 0));
			} else {
				p = GameServer.packet(4, 24, 0, 0);
				m.items.get(index).write(p);
				s.send(p);
			}
			break;
		case 9:
		case 34:
			boolean all = (req.getType() & 0xFF) == 34;
			ArrayList<Mail> from = new ArrayList<Mail>();
			if (all) {
				for (int id : ids(req.decodeString())) {
					from.add(find(r, 0, id));
				}
			} else {
				from.add(find(r, 0, req.decodeInt()));
			}
			why = null;
			int took = 0;
			for (Mail t : from) {
				if (t == null || !t.hasItems()) {
					continue;
				}
				if (t.type == 3 && r.gold < t.money) {
					why = "You need " + t.money + " gold to take \"" + t.title + "\".";
					break;
				}
				if (t.type == 3) {
					r.gold -= t.money;
					if (t.from != null) {
						t.from.gold += t.money;
					}
				}
				for (World.Item it : t.items) {
					give(r, it);
				}
				t.taken = true;
				t.read = true;
				took++;
			}
			if (took > 0) {
				ItemService.pushBag(s);
				p = GameServer.packet(1, 170, 0, r.id);
				r.writeProperty(p);
				s.send(p);
			}
			p = GameServer.packet(4, all ? 35 : 16, took > 0 ? 0 : 1, 0);
			p.enter(why != null ? why : took > 0 ? "Attachments taken." : "There is nothing to take.");
			s.send(p);
			break;
		case 7:
		case 17:
			boolean one = (req.getType() & 0xFF) == 7;
			int box = one ? 0 : req.getOption();
			int n = 0;
			for (int id : one ? new int[] { req.decodeInt() } : ids(req.decodeString())) {
				m = find(r, box, id);
				if (m != null) {
					if (box == 0) {
						m.inDeleted = true;
					} else {
						m.outDeleted = true;
					}
					n++;
				}
			}
			p = GameServer.packet(4, one ? 8 : 18, n > 0 ? 0 : 1, 0);
			p.enter(n > 0 ? n + " mail deleted." : "No mail was chosen.");
			s.send(p);
			break;
		case 21:
			for (int id : ids(req.decodeString())) {
				m = find(r, 0, id);
				if (m != null) {
					m.read = true;
				}
			}
			p = GameServer.packet(4, 22, 0, 0);
			p.enter("");
			s.send(p);
			break;
		case 25:
			m = find(r, 1, req.decodeInt());
			p = GameServer.packet(4, 32, 0, 0);
			if (m == null) {
				p.enter("That mail is gone.");
			} else {
				Mail again = mail(r, m.to, m.title, m.content);
				again.type = 1;
				p.enter("Mail sent to " + m.to.name + " again.");
				delivered(s.server, again);
			}
			s.send(p);
			break;
		case 37:
			s.send(GameServer.packet(4, 38, 15, 0));
			break;
		default:
			GameServer.log("mail: unknown sub " + (req.getType() & 0xFF));
		}
	}

	private Mail mail(World.Role from, World.Role to, String title, String content) {
		Mail m = new Mail();
		m.id = nextId++;
		m.from = from;
		m.to = to;
		m.title = title;
		m.content = content;
		m.time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
		mails.add(m);
		return m;
	}

	/**
	 * The receiver's new-mail mark (33) and, if it holds its inbox, the new row (4, option 2).
	 */
	private void delivered(GameServer server, Mail m) {
		Session other = server.sessionOf(m.to);
		if (other != null) {
			if (inboxShown.contains(other)) {
				other.send(list(4, 2, m));
			}
			other.send(GameServer.packet(4, 33, 1, 0));
		}
	}

	private void welcome(World.Role r) {
		if (welcomed.add(r)) {
			Mail m = mail(null, r, "Welcome", "Welcome to the square, " + r.name + ". A small gift is attached.");
			// the oldest mail of the box
			mails.remove(m);
			mails.add(0, m);
			m.type = 2;
			World.Item gift = World.item(4, r.gender);
			gift.count = 3;
			m.items.add(gift);
		}
	}

	/**
	 * A mail of the role's inbox (box 0) or sent box (any other), or null.
	 */
	private Mail find(World.Role r, int box, int id) {
		for (Mail m : mails) {
			if (m.id == id && (box == 0 ? m.to == r && !m.inDeleted : m.from == r && !m.outDeleted)) {
				return m;
			}
		}
		return null;
	}

	/**
	 * A whole box, newest first: option 1 with the rows, or option 0 with a note when empty.
	 */
	private Packet list(int sub, World.Role r, boolean sent) {
		ArrayList<Mail> box = new ArrayList<Mail>();
		for (Mail m : mails) {
			if (sent ? m.from == r && !m.outDeleted : m.to == r && !m.inDeleted) {
				box.add(0, m);
			}
		}
		if (box.isEmpty()) {
			Packet p = GameServer.packet(4, sub, 0, 0);
			p.enter(sent ? "You have sent no mail." : "Your inbox is empty.");
			return p;
		}
		Packet p = GameServer.packet(4, sub, 1, 0);
		p.enter(box.size());
		for (Mail m : box) {
			m.writeRow(p);
		}
		return p;
	}

	private static Packet list(int sub, int opt, Mail m) {
		Packet p = GameServer.packet(4, sub, opt, 0);
		p.enter(1);
		m.writeRow(p);
		return p;
	}

	private static int[] ids(String s) {
		ArrayList<Integer> l = new ArrayList<Integer>();
		for (String id : s.split(";")) {
			if (id.trim().length() > 0) {
				l.add(Integer.parseInt(id.trim()));
			}
		}
		int[] a = new int[l.size()];
		for (int i = 0; i < a.length; i++) {
			a[i] = l.get(i);
		}
		return a;
	}

	/**
	 * Takes count of a bag item out of the bag, as a loose item.
	 */
	private static World.Item take(World.Role r, World.Item own, int count) {
		if (count <= 0 || count >= own.count) {
			r.bag.remove(own);
			return own;
		}
		own.count -= count;
		World.Item part = World.item(own.id, r.gender);
		part.gender = own.gender;
		part.count = (short) count;
		return part;
	}

	/**
	 * Puts an item in the bag: stacked on one of its kind unless it is equipment, else in the
	 * first free slot.
	 */
	private static void give(World.Role r, World.Item it) {
		World.Item same = r.bagItemById(it.id);
		if (same != null && it.ptype != 3) {
			same.count += it.count;
			return;
		}
		for (int k = 0; k < r.bagSlots; k++) {
			if (r.bagItem(k) == null) {
				it.key = (byte) k;
				r.bag.add(it);
				return;
			}
		}
	}
}

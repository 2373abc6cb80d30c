/*
 * Keeps each role's gifts and message-board entries in two maps held by this instance, which
 * handle() fills and reads by sub-type; list() creates a role's empty list on first use, and
 * small() crops a photo's top centred square into a PNG face.
 */
package standin;

import com.evrabex.net.Packet;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stands in for the game server's profile protocol (20): the hero's own profile push (2), saving
 * age, star sign and signature (3 -> 4), deleting a photo (7 -> 8), the charm ranking (19 -> 20),
 * the message board (21, 23, 39), flowers and bricks (37 price list, 33 send, 25 -> 32 history).
 * A flower raises the receiver's charm, a brick lowers it; both cost the sender gold.
 * The list-size face (Role 243 slot 0) is made from the first photo by small().
 */
public class AvatarService implements Service {

	/**
	 * Flowers (ids 1-3) then bricks (4-6): {id, name, price in gold, charm change}.
	 */
	static final Object[][] CHARMS = { { 1, "Rose", 100, 1 }, { 2, "Bouquet", 500, 6 }, { 3, "Rose Garden", 2000, 25 },
			{ 4, "Brick", 100, -1 }, { 5, "Brick Pile", 500, -6 }, { 6, "Brick Wall", 2000, -25 } };
	static final int COMMENT_COST = 10;
	/** Side of the list-size face, the size of the default faces it replaces (avatar_man). */
	static final int SMALL = 48;

	/**
	 * A flower or brick sent: who, what, and the charm it moved.
	 */
	static class Gift {
		World.Role from;
		String name;
		int charm;
	}

	private final Map<World.Role, ArrayList<Gift>> gifts = new HashMap<World.Role, ArrayList<Gift>>();
	private final Map<World.Role, ArrayList<Object[]>> comments = new HashMap<World.Role, ArrayList<Object[]>>();

	@Override
	public void handle(Session s, Packet req) {
		World w = s.server.world;
		World.Role r = s.role;
		Packet p;
		World.Role t;
		switch (req.getType() & 0xFF) {
		case 3:
			r.age = req.decodeShort();
			r.constellation = req.decodeByte();
			r.sign = req.decodeString();
			p = GameServer.packet(20, 4, 0, r.id);
			p.enter("Profile saved.");
			p.enter(r.age);
			p.enter(r.constellation);
			p.enter(r.sign);
			s.send(p);
			break;
		case 7:
			int index = req.getOption();
			boolean had = index >= 1 && index <= r.photos.length && r.photos[index - 1] != null;
			if (had) {
				r.photos[index - 1] = null;
			}
			p = GameServer.packet(20, 8, had ? 0 : 1, 0);
			p.enter(had ? "Photo deleted." : "There is no photo there.");
			p.enter(index);
			s.send(p);
			break;
		case 19:
			ArrayList<World.Role> ranked = new ArrayList<World.Role>(w.roles.values());
			ranked.sort((a, b) -> b.charm - a.charm);
			p = GameServer.packet(20, 20, 0, 0);
			p.enter(ranked.size());
			for (World.Role o : ranked) {
				p.enter((byte) 0);
				p.enter(o.gender);
				p.enter(o.name);
				p.enter(count(o, true));
				p.enter(count(o, false));
				p.enter(o.charm);
			}
			s.send(p);
			break;
		case 21:
			String msg = req.decodeString().trim();
			t = w.roles.get(req.decodeInt());
			int cost = t == r ? 0 : COMMENT_COST;
			String why = t == null ? "No such player." : msg.length() == 0 ? "The message is empty."
					: r.gold < cost ? "You need " + cost + " gold to leave a message." : null;
			p = GameServer.packet(20, 22, why == null ? 0 : 1, 0);
			if (why == null) {
				r.gold -= cost;
				list(comments, t).add(0, new Object[] { r, msg });
				p.enter("Message left.");
			} else {
				p.enter(why);
			}
			s.send(p);
			break;
		case 23:
			ArrayList<Object[]> board = list(comments, w.roles.get(req.decodeInt()));
			int pages = Math.max(1, (board.size() + 5) / 6);
			int page = Math.max(1, Math.min(req.decodeInt(), pages));
			p = GameServer.packet(20, 24, 0, 0);
			p.enter(pages);
			int from = (page - 1) * 6;
			int n = Math.max(0, Math.min(6, board.size() - from));
			p.enter((byte) n);
			for (int i = from; i < from + n; i++) {
				World.Role o = (World.Role) board.get(i)[0];
				p.enter(o.id);
				p.enter(o.gender);
				p.enter(o.name);
				p.enter((String) board.get(i)[1]);
			}
			s.send(p);
			break;
		case 39:
			t = w.roles.get(req.decodeInt());
			p = GameServer.packet(20, 40, 0, 0);
			p.enter(t == r ? 0 : COMMENT_COST);
			s.send(p);
			break;
		case 37:
			p = GameServer.packet(20, 38, 0, 0);
			for (Object[] c : CHARMS) {
				p.enter((Integer) c[0]);
				p.enter((String) c[1]);
				p.enter((Integer) c[2]);
				p.enter((byte) 0);
				p.enter(0);
				p.enter(Math.abs((Integer) c[3]));
			}
			s.send(p);
			break;
		case 33:
			int id = req.getOption();
			t = w.roles.get(req.decodeInt());
			Object[] c = id >= 1 && id <= CHARMS.length ? CHARMS[id - 1] : null;
			why = c == null || t == null ? "That can't be sent." : t == r ? "You can't send that to yourself."
					: r.gold < (Integer) c[2] ? "You need " + c[2] + " gold." : null;
			p = GameServer.packet(20, 34, why == null ? 0 : 1, 0);
			if (why != null) {
				p.enter(why);
				s.send(p);
				break;
			}
			r.gold -= (Integer) c[2];
			t.charm += (Integer) c[3];
			Gift g = new Gift();
			g.from = r;
			g.name = (String) c[1];
			g.charm = (Integer) c[3];
			list(gifts, t).add(0, g);
			p.enter(t.charm);
			p.enter("You sent " + c[1] + " to " + t.name + ".");
			s.send(p);
			p = GameServer.packet(1, 170, 0, r.id);
			r.writeProperty(p);
			s.send(p);
			break;
		case 25:
			byte opt = req.getOption();
			t = w.roles.get(req.decodeInt());
			req.decodeByte();
			ArrayList<Gift> got = list(gifts, t);
			p = GameServer.packet(20, 32, opt, 0);
			p.enter(got.size());
			Map<World.Role, Integer> bySender = new HashMap<World.Role, Integer>();
			World.Role top = null;
			for (Gift one : got) {
				p.enter(one.from.id);
				p.enter(one.from.gender);
				p.enter(one.from.name);
				p.enter(one.name);
				p.enter(one.charm);
				p.enter(one.charm < 0);
				bySender.merge(one.from, Math.abs(one.charm), Integer::sum);
				if (top == null || bySender.get(one.from) > bySender.get(top)) {
					top = one.from;
				}
			}
			if (opt == 1) {
				p.enter(t == null ? 0 : t.charm);
				p.enter(top == null ? "" : top.name);
			}
			s.send(p);
			break;
		default:
			GameServer.log("avatar: unknown sub " + (req.getType() & 0xFF));
		}
	}

	private int count(World.Role r, boolean flowers) {
		int n = 0;
		for (Gift g : list(gifts, r)) {
			n += g.charm > 0 == flowers ? 1 : 0;
		}
		return n;
	}

	private static <T> ArrayList<T> list(Map<World.Role, ArrayList<T>> m, World.Role r) {
		ArrayList<T> l = m.get(r);
		if (l == null) {
			l = new ArrayList<T>();
			m.put(r, l);
		}
		return l;
	}

	/**
	 * The list-size face of a photo: its top square scaled to SMALL, as PNG; null for no photo.
	 */
	static byte[] small(byte[] photo) {
		try {
			BufferedImage src = photo == null ? null : ImageIO.read(new ByteArrayInputStream(photo));
			if (src == null) {
				return null;
			}
			int side = Math.min(src.getWidth(), src.getHeight());
			BufferedImage img = new BufferedImage(SMALL, SMALL, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = img.createGraphics();
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			g.drawImage(src, 0, 0, SMALL, SMALL, (src.getWidth() - side) / 2, 0, (src.getWidth() + side) / 2, side, null);
			g.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			return out.toByteArray();
		} catch (IOException e) {
			return null;
		}
	}

	static void pushSelf(Session s) {
		Packet p = GameServer.packet(20, 2, 0, s.role.id);
		s.role.writeAvatar(p);
		s.send(p);
	}
}

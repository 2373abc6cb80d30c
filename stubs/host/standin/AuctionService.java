package standin;

import com.evrabex.net.Packet;

import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stands in for the game server's auction house (protocol 9): listing lots page by page with a
 * keyword, type and price order, bidding, buying out, putting bag items up and taking them back,
 * and the lists of one's own lots and bids. Prices are in coins (Role.ticket); the highest bid is
 * held until someone outbids it or buys the lot out.
 */
public class AuctionService implements Service {

	static final int PAGE = 10;

	static class Lot {
		int id;
		/** null: a lot of the house's own trader. */
		World.Role seller;
		World.Item item;
		int price;
		int buyout;
		long end;
		World.Role bidder;
		ArrayList<World.Role> bidders = new ArrayList<World.Role>();

		String seller() {
			return seller == null ? "Trader" : seller.name;
		}

		/**
		 * AuctionItem: id, remaining time, seller, price, buy-out, whether I bid [, highest: 0 mine,
		 * 1 not], ItemValue.
		 */
		void write(Packet p, World.Role me, boolean record) {
			p.enter(id);
			p.enter(Math.max(1, (end - System.currentTimeMillis()) / 3600000) + "h");
			p.enter(seller());
			p.enter(price);
			p.enter(buyout);
			p.enter(bidders.contains(me));
			if (record) {
				p.enter((byte) (bidder == me ? 0 : 1));
			}
			item.write(p);
		}
	}

	/** The lots of each world; two of the house's own to start with. */
	static final Map<World, ArrayList<Lot>> LOTS = new WeakHashMap<World, ArrayList<Lot>>();
	private int nextId = 1;

	ArrayList<Lot> lots(World w) {
		ArrayList<Lot> list = LOTS.get(w);
		if (list == null) {
			list = new ArrayList<Lot>();
			LOTS.put(w, list);
			World.Item potion = World.item(4, (byte) 0);
			list.add(lot(null, potion, 30, 80, 24));
			list.add(lot(null, World.item(3, (byte) 0), 100, 300, 48));
		}
		return list;
	}

	private Lot lot(World.Role seller, World.Item item, int price, int buyout, int hours) {
		Lot l = new Lot();
		l.id = nextId++;
		l.seller = seller;
		l.item = item;
		l.price = price;
		l.buyout = buyout;
		l.end = System.currentTimeMillis() + hours * 3600000L;
		return l;
	}

	@Override
	public void handle(Session s, Packet req) {
		World.Role r = s.role;
		ArrayList<Lot> lots = lots(s.server.world);
		Packet p;
		switch (req.getType() & 0xFF) {
		case 1:
			int type = req.decodeByte();
			int sub = req.decodeByte();
			int page = req.decodeInt();
			int sort = req.decodeByte();
			int mode = req.decodeByte();
			String word = req.decodeString().trim().toLowerCase();
			ArrayList<Lot> found = new ArrayList<Lot>();
			for (Lot l : lots) {
				if (l.item.name.toLowerCase().contains(word) && ofType(l.item, type, sub)) {
					found.add(l);
				}
			}
			if (sort != 0) {
				found.sort((a, b) -> mode == 0 ? a.price - b.price : b.price - a.price);
			}
			s.send(list(2, found, page, r, false));
			break;
		case 3:
			World.Item it = r.bagItem(req.decodeShort());
			int n = req.decodeShort();
			req.decodeByte();
			int price = req.decodeInt();
			int buyout = req.decodeInt();
			int hours = req.decodeByte();
			String why = it == null ? "Choose an item from the bag." : n <= 0 || n > it.count ? "You don't have that many." : price <= 0 ? "Set a starting price." : buyout != 0 && buyout < price ? "The buy-out price is below the starting price." : ItemService.locked(s) ? "The bag is locked." : null;
			if (why == null) {
				World.Item sold = World.item(it.id <= World.CATALOGUE.length ? it.id : 5, r.gender);
				sold.id = it.id;
				sold.name = it.name;
				sold.img = it.img;
				sold.ptype = it.ptype;
				sold.subtype = it.subtype;
				sold.quality = it.quality;
				sold.strength = it.strength;
				sold.gender = it.gender;
				sold.count = (short) n;
				ItemService.count(s, it, it.count - n);
				lots.add(lot(r, sold, price, buyout, hours < 8 ? new int[] { 8, 24, 48 }[Math.max(0, hours)] : hours));
			}
			s.send(message(4, why == null ? 0 : 1, why == null ? it.name + " is up for auction." : why));
			break;
		case 5:
			boolean bids = req.getOption() == 1;
			found = new ArrayList<Lot>();
			for (Lot l : lots) {
				if (bids ? l.bidders.contains(r) : l.seller == r) {
					found.add(l);
				}
			}
			s.send(list(6, found, req.decodeInt(), r, true));
			break;
		case 7:
			Lot l = find(lots, req.decodeInt());
			// the bid the client's confirm box shows (AuctionControl.calcPrice), the first one too
			int bid = l == null ? 0 : (int) (l.price * 0.1 < 1 ? l.price + 1 : l.price * 1.1);
			why = l == null ? "That lot is gone." : l.seller == r ? "That is your own lot." : l.bidder == r ? "You already hold the highest bid." : null;
			if (why == null && l.buyout > 0 && bid >= l.buyout) {
				why = buy(s, lots, l);
				s.send(message(8, why == null ? 0 : 1, why == null ? "You bought " + l.item.name + "." : why));
				break;
			}
			if (why == null) {
				why = ItemService.charge(r, false, bid);
			}
			if (why == null) {
				refund(s, l);
				l.bidder = r;
				l.price = bid;
				if (!l.bidders.contains(r)) {
					l.bidders.add(r);
				}
				ItemService.pushProperty(s);
			}
			s.send(message(8, why == null ? 0 : 1, why == null ? "You bid " + bid + " coins on " + l.item.name + "." : why));
			break;
		case 9:
			l = find(lots, req.decodeInt());
			why = l == null ? "That lot is gone." : l.seller == r ? "That is your own lot." : l.buyout <= 0 ? "That lot has no buy-out price." : null;
			if (why == null) {
				why = buy(s, lots, l);
			}
			s.send(message(16, why == null ? 0 : 1, why == null ? "You bought " + l.item.name + "." : why));
			break;
		case 17:
			l = find(lots, req.decodeInt());
			why = l == null || l.seller != r ? "That is not your lot." : l.bidder != null ? "Someone has bid on it." : null;
			World.Item back = why == null ? ItemService.give(r, l.item, l.item.count) : null;
			if (why == null && back == null) {
				why = "The bag is full.";
			}
			if (why == null) {
				lots.remove(l);
				ItemService.update(s, 0, back);
			}
			s.send(message(18, why == null ? 0 : 1, why == null ? l.item.name + " is back in your bag." : why));
			break;
		default:
			GameServer.log("auction: unknown sub " + (req.getType() & 0xFF));
		}
	}

	/**
	 * Auction menus: 1 equipment (sub = item subtype, -1 all), 2 fashion, 3 stones, 5 others, 0
	 * all.
	 */
	static boolean ofType(World.Item it, int type, int sub) {
		switch (type) {
		case 1:
			return it.ptype == 3 && it.subtype != 9 && (sub < 0 || it.subtype == sub);
		case 2:
			return it.ptype == 3 && it.subtype == 9;
		case 3:
			return it.ptype == 4;
		case 5:
			return it.ptype != 3 && it.ptype != 4;
		default:
			return true;
		}
	}

	static Lot find(ArrayList<Lot> lots, int id) {
		for (Lot l : lots) {
			if (l.id == id) {
				return l;
			}
		}
		return null;
	}

	/** Pays the buy-out, gives the buyer the item and the seller the coins; why not, or null. */
	private String buy(Session s, ArrayList<Lot> lots, Lot l) {
		World.Role r = s.role;
		if (ItemService.charge(r, false, l.buyout) != null) {
			return "Not enough coins.";
		}
		World.Item got = ItemService.give(r, l.item, l.item.count);
		if (got == null) {
			ItemService.charge(r, false, -l.buyout);
			return "The bag is full.";
		}
		refund(s, l);
		lots.remove(l);
		if (l.seller != null) {
			l.seller.ticket += l.buyout;
			Session seller = s.server.sessionOf(l.seller);
			if (seller != null) {
				ItemService.pushProperty(seller);
			}
		}
		ItemService.update(s, 0, got);
		ItemService.pushProperty(s);
		return null;
	}

	/** Gives the last highest bidder the bid back. */
	private void refund(Session s, Lot l) {
		if (l.bidder == null) {
			return;
		}
		l.bidder.ticket += l.price;
		Session other = s.server.sessionOf(l.bidder);
		if (other != null) {
			ItemService.pushProperty(other);
		}
	}

	/** AuctionItemList: pages, total, page, count, lots (bid records for the own lists). */
	private static Packet list(int sub, ArrayList<Lot> found, int page, World.Role me, boolean record) {
		int pages = Math.max(1, (found.size() + PAGE - 1) / PAGE);
		page = Math.max(1, Math.min(page, pages));
		int from = (page - 1) * PAGE;
		int to = Math.min(found.size(), from + PAGE);
		Packet p = GameServer.packet(9, sub, 0, 0);
		p.enter(pages);
		p.enter(found.size());
		p.enter(page);
		p.enter((byte) (to - from));
		for (int i = from; i < to; i++) {
			found.get(i).write(p, me, record);
		}
		return p;
	}

	private static Packet message(int sub, int opt, String msg) {
		Packet p = GameServer.packet(9, sub, opt, 0);
		p.enter(msg);
		return p;
	}
}

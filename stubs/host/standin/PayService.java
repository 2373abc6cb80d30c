package standin;

import com.evrabex.net.Packet;

/**
 * Stands in for the game server's recharge protocol (13): the price lists (1 -> 2) and the order
 * requests of the pay screen (card 3 -> 4, MO9 19 -> 26, BoNa 80 -> 81). A billing stand-in: every
 * order is kept unpaid and nothing is credited; the pay pages it points to answer unpaid too.
 */
public class PayService implements Service {

	/**
	 * Card prices in yuan: {type (-1 sms, 0 mobile, 1 unicom, 2 telecom), price}.
	 */
	static final int[][] PRICES = { { -1, 10 }, { 0, 10 }, { 0, 30 }, { 0, 50 }, { 0, 100 }, { 1, 20 }, { 1, 50 }, { 2, 50 }, { 2, 100 } };

	private int orders;

	@Override
	public void handle(Session s, Packet req) {
		World.Role r = s.role;
		Packet p;
		switch (req.getType() & 0xFF) {
		case 0x01:
			p = GameServer.packet(13, 0x02, 0, r.id);
			p.enter((byte) PRICES.length);
			for (int i = 0; i < PRICES.length; i++) {
				p.enter((byte) PRICES[i][0]);
				p.enter(i + 1);
				p.enter(PRICES[i][1]);
				// bonus coins grow with the VIP level
				p.enter(PRICES[i][1] * r.vipLevel);
			}
			s.send(p);
			break;
		case 0x03:
			String card = req.decodeString();
			req.decodeString();
			order(r, "card " + card, req.decodeInt());
			p = GameServer.packet(13, 0x04, 0, r.id);
			p.enter(false);
			s.send(p);
			break;
		case 0x19:
			int money = req.decodeInt();
			p = GameServer.packet(13, 0x1a, 0, r.id);
			p.enter("http://sdk.example/index-index.do?order=" + order(r, "mo9", money) + "&money=" + money);
			s.send(p);
			break;
		case 0x50:
			p = GameServer.packet(13, 0x51, 0, r.id);
			p.enter("BN" + order(r, "bona", req.decodeInt()));
			s.send(p);
			break;
		default:
			GameServer.log("pay: unknown sub " + (req.getType() & 0xFF));
		}
	}

	/**
	 * A new order number; the order stays unpaid and credits nothing.
	 */
	private int order(World.Role r, String way, int money) {
		int id = 5001 + orders++;
		GameServer.log("pay: order " + id + " of " + r.name + " (" + way + ", " + money + ") left unpaid");
		return id;
	}
}

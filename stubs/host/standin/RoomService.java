package standin;

import com.evrabex.net.Packet;

import java.util.ArrayList;

/**
 * Stands in for the game server's room protocol (3): the players walking in the city square
 * (241 -> 242).
 */
public class RoomService implements Service {

	@Override
	public void handle(Session s, Packet req) {
		switch (req.getType() & 0xFF) {
		case 241:
			ArrayList<World.Role> others = new ArrayList<World.Role>();
			for (World.Role r : s.server.world.roles.values()) {
				if (r != s.role && others.size() < 10) {
					others.add(r);
				}
			}
			Packet p = GameServer.packet(3, 242, others.size(), 0);
			for (World.Role r : others) {
				r.writeRoleVo(p);
			}
			s.send(p);
			break;
		default:
			GameServer.log("room: unknown sub " + (req.getType() & 0xFF));
		}
	}

	/**
	 * The first entry after Role 21 option 2: the client (CreateRoleView, FirstTimeView) waits for
	 * Room 4, the tutorial battle on map 1. No battle is served yet, so nothing is sent.
	 */
	static void startTutorial(Session s) {
		GameServer.log("tutorial battle for " + s.role.name + " is not served");
	}
}

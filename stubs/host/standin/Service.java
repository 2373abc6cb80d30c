package standin;

import com.evrabex.net.Packet;

/**
 * Stands in for one protocol of the game server: GameServer hands it every request whose
 * protocol number (type >> 8) it was registered under.
 */
public interface Service {

	void handle(Session s, Packet req);
}

/*
 * Sets up the client's network layer. It owns one shared socket connection and one handler per
 * game module, and it routes each incoming packet to a handler by the high byte of its type. The
 * connection and the handlers are held in static fields and are built the first time they are
 * asked for. Each handler is given the module number that parsePacket(Packet) routes on. Outgoing
 * packets are stamped with the hero's ID before being handed to the connection, and a per-tick
 * parsePacket() call first processes incoming data, then checks for timeout.
 */
package com.evrabex.net;

import com.evrabex.net.handler.AttachHandler;
import com.evrabex.net.handler.AuctionHandler;
import com.evrabex.net.handler.AvatarHandler;
import com.evrabex.net.handler.BattleHandler;
import com.evrabex.net.handler.ElementHandler;
import com.evrabex.net.handler.ErnieHandler;
import com.evrabex.net.handler.FameHallHandler;
import com.evrabex.net.handler.InvitedFriHandler;
import com.evrabex.net.handler.ItemHandler;
import com.evrabex.net.handler.LoginHandler;
import com.evrabex.net.handler.MailHandler;
import com.evrabex.net.handler.PayHandler;
import com.evrabex.net.handler.PetHandler;
import com.evrabex.net.handler.PodiumHandler;
import com.evrabex.net.handler.PushToClientHandler;
import com.evrabex.net.handler.PveHandler;
import com.evrabex.net.handler.RacingHandler;
import com.evrabex.net.handler.ResHandler;
import com.evrabex.net.handler.RoleHandler;
import com.evrabex.net.handler.RoomHandler;
import com.evrabex.net.handler.SkillHandler;
import com.evrabex.net.handler.SociatyHandler;
import com.evrabex.net.handler.SpringHandler;
import com.evrabex.net.handler.TaskHandler;
import com.evrabex.net.handler.WeddingHandler;
import com.evrabex.net.handler.WorldBossHandler;
import com.evrabex.net.socket.SocketConn;
import com.evrabex.net.socket.WriteThread;

public class ConnPool {
	/**
	 * The single connection used by close, send, parsePacket and the timeout methods. It stays
	 * null until getGameConn first runs.
	 */
	private static SocketConn gameConn;

	/**
	 * Each handler stays null until its getter first runs. There is no locking around the null
	 * check and creation.
	 */
	private static LoginHandler loginHandler;
	private static RoleHandler roleHandler;
	private static TaskHandler taskHandler;
	private static RoomHandler roomHandler;
	private static MailHandler mailHandler;
	private static BattleHandler battleHandler;
	private static PveHandler pveHandler;
	private static SkillHandler skillHandler;
	private static ItemHandler itemHandler;
	private static AuctionHandler auctionHandler;
	private static AttachHandler attachHandler;
	private static SociatyHandler sociatyHandler;
	private static PayHandler payHandler;
	private static ElementHandler elementHandler;
	private static ResHandler resHandler;
	private static FameHallHandler fameHallHandler;
	private static PodiumHandler podiumHandler;
	private static InvitedFriHandler invitedHandler;
	private static AvatarHandler avatarHandler;
	private static WeddingHandler weddingHandler;
	private static PetHandler petHandler;
	private static PushToClientHandler pushToClientHandler;
	private static RacingHandler racingHandler;
	private static WorldBossHandler worldBossHandler;
	private static ErnieHandler ernieHandler;
	private static SpringHandler springHandler;

	/**
	 * Goes through getGameConn, so if no connection exists yet, one is created only to be closed.
	 */
	public static void close() {
		getGameConn().close();
	}

	/**
	 * After this, the next getBattleHandler call builds a new BattleHandler(5), so nothing held by
	 * the old instance carries over.
	 */
	public static void destroyBattleHandler() {
		battleHandler = null;
	}

	/**
	 * Every handler getter follows this pattern, and the number passed to the constructor matches
	 * a case label in parsePacket(Packet): 10 here routes types 0x0A00 to 0x0AFF. When adding a
	 * module, keep the constructor argument and the case value the same.
	 */
	public static AttachHandler getAttachHandler() {
		if (attachHandler == null) {
			attachHandler = new AttachHandler(10);
		}
		return attachHandler;
	}

	public static AuctionHandler getAuctionHandler() {
		if (auctionHandler == null) {
			auctionHandler = new AuctionHandler(9);
		}
		return auctionHandler;
	}

    public static AvatarHandler getAvatarHandler() {
        if (avatarHandler == null) {
            avatarHandler = new AvatarHandler(20);
        }
        return avatarHandler;
    }

	/**
	 * Can return a different instance than before if destroyBattleHandler was called in between.
	 */
	public static BattleHandler getBattleHandler() {
		if (battleHandler == null) {
			battleHandler = new BattleHandler(5);
		}
		return battleHandler;
	}

	public static ElementHandler getElementHandler() {
		if (elementHandler == null) {
			elementHandler = new ElementHandler(14);
		}
		return elementHandler;
	}
	
	public static ErnieHandler getErnieHandler(){
	    if(ernieHandler==null){
	        ernieHandler=new ErnieHandler(32);
	    }
	    return ernieHandler;
	}

	public static FameHallHandler getFameHallHandler() {
		if (fameHallHandler == null) {
			fameHallHandler = new FameHallHandler(16);
		}
		return fameHallHandler;
	}

	/**
	 * Creates the connection on first use. Every other method that reaches the connection through
	 * here shares that one instance.
	 */
	public static SocketConn getGameConn() {
		if (gameConn == null) {
			gameConn = new SocketConn();
		}
		return gameConn;
	}

	public static InvitedFriHandler getInvitedHandler() {
		if (invitedHandler == null) {
			invitedHandler = new InvitedFriHandler(19);
		}
		return invitedHandler;
	}

	public static ItemHandler getItemHandler() {
		if (itemHandler == null) {
			itemHandler = new ItemHandler(8);
		}
		return itemHandler;
	}

	public static LoginHandler getLoginHandler() {
		if (loginHandler == null) {
			loginHandler = new LoginHandler(0);
		}
		return loginHandler;
	}

	public static MailHandler getMailHandler() {
		if (mailHandler == null) {
			mailHandler = new MailHandler(4);
		}
		return mailHandler;
	}

	public static PayHandler getPayHandler() {
		if (payHandler == null) {
			payHandler = new PayHandler(13);
		}
		return payHandler;
	}

    public static PetHandler getPetHandler() {
        if (petHandler == null) {
            petHandler = new PetHandler(22);
        }
        return petHandler;
    }

	public static PodiumHandler getPodiumHandler() {
		if (podiumHandler == null) {
			podiumHandler = new PodiumHandler(18);
		}
		return podiumHandler;
	}

	public static PushToClientHandler getPushToClientHandler() {
		if (pushToClientHandler == null) {
			pushToClientHandler = new PushToClientHandler(23);
		}
		return pushToClientHandler;
	}

	public static PveHandler getPveHandler() {
		if (pveHandler == null) {
			pveHandler = new PveHandler(6);
		}
		return pveHandler;
	}

	public static RacingHandler getRacingHandler() {
		if (racingHandler == null) {
			racingHandler = new RacingHandler(24);
		}
		return racingHandler;
	}

	public static ResHandler getResHandler() {
		if (resHandler == null) {
			resHandler = new ResHandler(15);
		}
		return resHandler;
	}

	public static RoleHandler getRoleHandler() {
		if (roleHandler == null) {
			roleHandler = new RoleHandler(1);
		}
		return roleHandler;
	}
	
	public static RoomHandler getRoomHandler() {
		if (roomHandler == null) {
			roomHandler = new RoomHandler(3);
		}
		return roomHandler;
	}

	public static SkillHandler getSkillHandler() {
		if (skillHandler == null) {
			skillHandler = new SkillHandler(7);
		}
		return skillHandler;
	}

	public static SociatyHandler getSociatyHandler() {
		if (sociatyHandler == null) {
			sociatyHandler = new SociatyHandler(11);
		}
		return sociatyHandler;
	}

	public static SpringHandler getSpringHandler() {
        if(springHandler==null){
            springHandler=new SpringHandler(33);
        }
        return springHandler;
    }

    public static TaskHandler getTaskHandler() {
		if (taskHandler == null) {
			taskHandler = new TaskHandler(2);
		}
		return taskHandler;
	}

	public static WeddingHandler getWeddingHandler() {
		if (weddingHandler == null) {
			weddingHandler = new WeddingHandler(21);
		}
		return weddingHandler;
	}

	public static WorldBossHandler getWorldBossHandler() {
		if (worldBossHandler == null) {
			worldBossHandler = new WorldBossHandler(25);
		}
		return worldBossHandler;
	}

	public static boolean isNetTimeout() {
		return getGameConn().isNetTimeout();
	}

	/**
	 * Called repeatedly to drive the connection. Incoming packets are parsed before the timeout
	 * check, so data that arrived during this call counts before a timeout is judged.
	 */
	public static void parsePacket() {
		getGameConn().parsePacket();// 先去解析网络包
		getGameConn().checkTimeout();
	}

	/**
	 * Routes a packet to the handler for its module, creating that handler on first use. Module
	 * numbers with no case, such as 12, 17 and 26 to 31, are dropped with no error.
	 */
	public static void parsePacket(Packet packet) {
		// The module is the type shifted right by 8 bits. For example, type 1298 is 5 × 256 + 18,
		// and 1298 >> 8 = 5, so the battle handler gets it. The shift keeps the sign, so the
		// default type of -1 gives -1 and no case matches.
		switch (packet.getType() >> 8) {
		case 0:
			getLoginHandler().parse(packet);
			break;
		case 1:
			getRoleHandler().parse(packet);
			break;
		case 2:
			getTaskHandler().parse(packet);
			break;
		case 3:
			getRoomHandler().parse(packet);
			break;
		case 4:
			getMailHandler().parse(packet);
			break;
		case 5:
			getBattleHandler().parse(packet);
			break;
		case 6:
			getPveHandler().parse(packet);
			break;
		case 7:
			getSkillHandler().parse(packet);
			break;
		case 8:
			getItemHandler().parse(packet);
			break;
		case 9:
			getAuctionHandler().parse(packet);
			break;
		case 10:
			getAttachHandler().parse(packet);
			break;
		case 11:
			getSociatyHandler().parse(packet);
			break;
		case 13:
			getPayHandler().parse(packet);
			break;
		case 14:
			getElementHandler().parse(packet);
			break;
		case 15:
			getResHandler().parse(packet);
			break;
		case 16:
			getFameHallHandler().parse(packet);
			break;
		case 18:
			getPodiumHandler().parse(packet);
			break;
		case 19:
			getInvitedHandler().parse(packet);
			break;
		case 20:
			getAvatarHandler().parse(packet);
			break;
		case 21:
			getWeddingHandler().parse(packet);
			break;
        case 22:
            getPetHandler().parse(packet);
            break;	
		case 23:
			getPushToClientHandler().parse(packet);
			break;
		case 24:
			getRacingHandler().parse(packet);
			break;
		case 25:
			getWorldBossHandler().parse(packet);
			break;
		case 32:
		    getErnieHandler().parse(packet);
		    break;
		case 33:
		    getSpringHandler().parse(packet);
		    break;
		}
	}

	/**
	 * Every outgoing packet passes through here, so each request carries the current hero ID.
	 */
	public static void send(Packet packet) {
		// Overwrites whatever ID the caller set, replacing it with the value from
		// WriteThread.getHeroID.
		packet.setId(WriteThread.getHeroID());
		getGameConn().handleClientRequest(packet);
	}

	/**
	 * Reads gameConn directly rather than through getGameConn, so the connection must already
	 * exist when this is called.
	 */
	public static void setNetTimeout(boolean netTimeout) {
		gameConn.setNetTimeout(netTimeout);
	}
}

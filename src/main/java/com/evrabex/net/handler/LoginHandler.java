package com.evrabex.net.handler;

import com.evrabex.adapter.Debug;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.RegLogin;
import com.evrabex.data.duplicate.MainlandDatas;
import com.evrabex.data.welcome.RegErrorMsg;
import com.evrabex.data.welcome.RoleVo;
import com.evrabex.data.welcome.ServerListVo;
import com.evrabex.game.square.subview.base.SLimitLevel;
import com.evrabex.net.Packet;
import com.evrabex.region.Region;

import java.util.ArrayList;

/**
 * Protocol 0: account login, register, server and role lists, version check, loading tips and
 * reconnect, plus the start-up tables pushed after role login. Each res method stores its fields
 * and sets its Enable flag last; the welcome screens poll the flags and clear them.
 *
 * Sub-types (opt = header option, hid = header id; B byte, S short, I int, Z boolean, T String):
 * requests
 *  1 login          T account, T password, I cooperate, I type, Z antiAddiction      -> 2
 *  3 server list    (no body)                                                        -> 4
 *  5 role list      I userId, T loginToken (sent to the chosen game server)           -> 6
 *  7 close server   S serverId                                                       -> 8
 *  9 register       T account, T password, T inviteCode, I cooperate                  -> 16
 * 17 sms info       (no body)                                                        -> 18
 * 19 tips           (no body)                                                        -> 20
 * 21 check version  B VERSION_MAIN, B VERSION_SUB, S VERSION_SUB_SUB, I cooperate      -> 22
 * 23 retry          I userId, T loginToken (hid = hero id, on the game server)        -> 24
 * 25 comment        (no body, no reply)
 * 27 heartbeat      (no body; SocketConn sends it while a reply is overdue)           -> 28
 * 33 quit game      (no body, no reply)
 * 240 imei          opt=kind, T imei, I cooperate, B seriesId, T account (tool/Imei, own socket;
 *                   the answer is one raw byte, not a frame)
 * replies and pushes
 *  2 login          opt 0: I userId, T loginToken, S lastServerId; opt 1: T error
 *  4 server list    B n, n x ServerListVo
 *  6 role list      opt 0: B n, n x RoleVo, I lastRoleId; opt 1 (no roles): nothing;
 *                   opt 3 (new version): T error, T updateLink; other opt: T error
 *  8 close server   (no body)
 * 16 register       opt 0: nothing; opt 1: B n, n x RegErrorMsg
 * 18 sms info       B n, n x RegLogin
 * 20 tips           B n, n x T tip, T linkServiceMessage ("" = no announcement)
 * 22 version        opt 0|2 up to date, 1 update: T updateLink, B main, B sub
 * 24 retry          opt 1 city, 2 PvE (body read by BattleTimeout.gotoPve), 3 give up
 * 28 heartbeat      (no body)
 * 30 active (push)  T activeStr
 * 32 close (push)   (no body) the login server closes registration
 * 34 level table    opt=n, n x {B featureId, S level} (SLimitLevel), pushed after role login
 * 36 dup catalogue  opt=dupCount, hid=passCount, MainlandDatas.pasre layout; pushed after role
 *                   login, before Pve 17
 */
public class LoginHandler extends Handler {

	public IEventCallback callback;

	private boolean antiAddictionable;

	public boolean loginEnable;
	public byte loginOption;
	public String loginError = "";
	public int userId;
	public String loginToken = "";
	public short lastServerId;
	public int lastRoleId;

	public boolean serverListEnable;
	public ArrayList<ServerListVo> serverListVos = new ArrayList<ServerListVo>();
	public boolean closeServerEnable;

	public boolean roleListEnable;
	public byte roleListOption;
	public String roleListError = "";
	public String updateLinkStr = "";
	public int roleCount;
	public ArrayList<RoleVo> roleVoList = new ArrayList<RoleVo>();

	public boolean registerEnable;
	public byte registerOption;
	public ArrayList<RegErrorMsg> errorMsg = new ArrayList<RegErrorMsg>();
	public boolean activeEnable;
	public String activeStr = "";
	public boolean closeEnable;

	public ArrayList<RegLogin> regLogins = new ArrayList<RegLogin>();

	/**
	 * 0 nothing asked yet, 1 connecting (set by Splash), 2 tips received.
	 */
	public byte tipsEnable;
	public String[] tips;
	/**
	 * Announcement drawn by MainMenu; null when there is none.
	 */
	public String linkServiceMessage;

	public boolean versionCheckEnable;
	public byte versionCheckOption;
	public String versionUpdateLink = "";
	public byte versionMain;
	public byte versionSub;

	/**
	 * The raw retry reply; TimeoutActivity reads its option and body.
	 */
	public Packet retryPacket;

	public LoginHandler(int type) {
		super(type);
	}

	@Override
	public void parse(Packet pak) {
		switch (pak.getType() & 0xFF) {
		case 2:
			resLogin(pak);
			break;
		case 4:
			resServerList(pak);
			break;
		case 6:
			resRoleList(pak);
			break;
		case 8:
			closeServerEnable = true;
			break;
		case 16:
			resRegister(pak);
			break;
		case 18:
			resSmsInfo(pak);
			break;
		case 20:
			resTips(pak);
			break;
		case 22:
			resCheckVersion(pak);
			break;
		case 24:
			retryPacket = pak;
			break;
		case 30:
			activeStr = pak.decodeString();
			activeEnable = true;
			break;
		case 32:
			closeEnable = true;
			break;
		case 34:
			SLimitLevel.getInstance().setLimitLevel(pak);
			break;
		case 36:
			MainlandDatas.getInstance().pasre(pak);
			break;
		default:
			break;
		}
	}

	public void setAnti_Addictionable(boolean b) {
		antiAddictionable = b;
	}

	public void reqLogin(String account, String password) {
		reqLogin(account, password, Consts.getCooperate(), 0);
	}

	/**
	 * cooperate is the channel number (11 for the DL pages); type picks the DL login kind, 0
	 * account and 1 number.
	 */
	public void reqLogin(String account, String password, int cooperate, int type) {
		Packet pak = new Packet(1);
		pak.enter(account);
		pak.enter(password);
		pak.enter(cooperate);
		pak.enter(type);
		pak.enter(antiAddictionable);
		send(pak);
	}

	/**
	 * The error text is never null, because the channel logs it.
	 */
	private void resLogin(Packet pak) {
		loginOption = pak.getOption();
		if (loginOption == 0) {
			userId = pak.decodeInt();
			loginToken = pak.decodeString();
			lastServerId = pak.decodeShort();
			loginError = "";
		} else {
			loginError = pak.decodeString();
		}
		loginEnable = true;
		Debug.i("LoginHandler.resLogin option = " + loginOption + ", userId = " + userId);
		if (callback != null) {
			callback.eventCallback(new EventResult(0, 3), this);
		}
	}

	public void reqServerList() {
		Packet pak = new Packet(3);
		send(pak);
	}

	private void resServerList(Packet pak) {
		serverListVos.clear();
		byte n = pak.decodeByte();
		for (int i = 0; i < n; i++) {
			serverListVos.add(new ServerListVo(pak));
		}
		serverListEnable = true;
	}

	public void reqRoleList(int userId, String loginToken) {
		Packet pak = new Packet(5);
		pak.enter(userId);
		pak.enter(loginToken);
		send(pak);
	}

	/**
	 * Option 0 lists the roles and names the one last played (0 for none); option 1 means no
	 * roles; option 3 carries the new-version text and its link.
	 */
	private void resRoleList(Packet pak) {
		roleListOption = pak.getOption();
		if (roleListOption == 0) {
			roleVoList.clear();
			byte n = pak.decodeByte();
			for (int i = 0; i < n; i++) {
				roleVoList.add(new RoleVo(pak));
			}
			roleCount = n;
			lastRoleId = pak.decodeInt();
		} else if (roleListOption == 1) {
			roleVoList.clear();
			roleCount = 0;
		} else if (roleListOption == 3) {
			roleListError = pak.decodeString();
			updateLinkStr = pak.decodeString();
		} else {
			roleListError = pak.decodeString();
		}
		roleListEnable = true;
	}

	public void reqCloseServerInfo(short serverId) {
		Packet pak = new Packet(7);
		pak.enter(serverId);
		send(pak);
	}

	public void reqRegister(String account, String password, String inviteCode) {
		Packet pak = new Packet(9);
		pak.enter(account);
		pak.enter(password);
		pak.enter(inviteCode);
		pak.enter(Consts.getCooperate());
		send(pak);
	}

	private void resRegister(Packet pak) {
		registerOption = pak.getOption();
		errorMsg.clear();
		if (registerOption == 1) {
			byte n = pak.decodeByte();
			for (int i = 0; i < n; i++) {
				errorMsg.add(new RegErrorMsg(pak));
			}
		}
		registerEnable = true;
	}

	public void reqSmsInfo() {
		Packet pak = new Packet(17);
		send(pak);
	}

	private void resSmsInfo(Packet pak) {
		regLogins.clear();
		byte n = pak.decodeByte();
		for (int i = 0; i < n; i++) {
			regLogins.add(new RegLogin(pak));
		}
	}

	public void reqTips() {
		Packet pak = new Packet(19);
		send(pak);
	}

	private void resTips(Packet pak) {
		byte n = pak.decodeByte();
		tips = pak.decodeStrings(n);
		String s = pak.decodeString();
		linkServiceMessage = s.length() > 0 ? s : null;
		tipsEnable = 2;
	}

	public void reqCheckVersion() {
		Packet pak = new Packet(21);
		pak.enter(Region.VERSION_MAIN);
		pak.enter(Region.VERSION_SUB);
		pak.enter(Region.VERSION_SUB_SUB);
		pak.enter(Consts.getCooperate());
		send(pak);
	}

	private void resCheckVersion(Packet pak) {
		versionCheckOption = pak.getOption();
		versionUpdateLink = pak.decodeString();
		versionMain = pak.decodeByte();
		versionSub = pak.decodeByte();
		versionCheckEnable = true;
	}

	/**
	 * Sent on the reopened game connection; the reply is kept whole in retryPacket.
	 */
	public void reqRetry() {
		Packet pak = new Packet(23);
		pak.enter(userId);
		pak.enter(loginToken);
		send(pak);
	}

	public void reqComment() {
		Packet pak = new Packet(25);
		send(pak);
	}

	/**
	 * Asks the server for any answer, so that a link with nothing else to say shows it is alive.
	 */
	public void reqHeartbeat() {
		Packet pak = new Packet(27);
		send(pak);
	}

	public void reqQuitGame() {
		Packet pak = new Packet(33);
		send(pak);
	}
}

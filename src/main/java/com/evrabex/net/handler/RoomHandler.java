/*
 * Client side of the room protocol. parse sends each incoming packet, by its unsigned type, to a
 * res method that decodes the body in the exact order the server writes it and stores the result
 * in public fields. The req methods build outgoing packets and pass them to send. Each reply
 * method sets its matching boolean flag after its fields are written, and many of them show the
 * server's error text through MessageManager. joinRoom and players hold the current room across
 * replies: create and join fill them, and update, seat, ready, cancel, kick and quit replies
 * change them in place.
 */
package com.evrabex.net.handler;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.data.invite.InviteMsgVo;
import com.evrabex.data.room.BaseItemBattleSkillPO;
import com.evrabex.data.room.ElementVo;
import com.evrabex.data.room.GameFactor;
import com.evrabex.data.room.GamePlayerVo;
import com.evrabex.data.room.ItemBattleSkillPO;
import com.evrabex.data.room.PlayerRoomInfo;
import com.evrabex.data.room.RoomInfo;
import com.evrabex.data.welcome.RoleVo;
import com.evrabex.game.battle.task.Tasks;
import com.evrabex.game.duplicate.DuplicateController;
import com.evrabex.game.room.RoomActivity;
import com.evrabex.game.room.RoomController;
import com.evrabex.game.room.roomview.ArenaView;
import com.evrabex.net.ConnPool;
import com.evrabex.net.Packet;
import com.evrabex.resource.Strings;
import com.evrabex.window.MessageManager;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.MessageItem;

import java.util.ArrayList;
import java.util.List;

public class RoomHandler extends Handler {
	// 创建房间
	public byte createOption;
	public short createRoomId;
	public String createError;
	public boolean createHandlerEnable;
	// 加入房间
	public byte joinOption;
	public String joinError;
	public boolean joinHandlerEnable;
	// 离开房间
	public byte quitOption;
	public int quitRoleId;
	public String quitError;
	public boolean quitHandlerEnable;
	// 邀请他人
	public String invitePlayerError;
	public boolean invitePlayerEnable;
	public byte invitePlayerOption;
	public InviteMsgVo inviteMV;
	public int senderId;
	public String inviteMsg;
	public boolean senderHandlerEnable;
	public byte senderOption;
	// 发起者获取邀请反馈
	public int receiverId;
	public String resMessage;
	public byte resInvitedModel;
	public short resInvitedPassId;
	public byte resInvitedPassDif;
	public byte resSenderOption;
	public boolean resSenderHandlerEnable;
	public boolean resInvitedEnable;
	// 更新房间信息
	public byte updateRoomOption;
	public String updateRoomError;
	public boolean updateRoomEnable;
	// 取消房间
	public byte cancelOption;
	public int cancelRoleId;
	public String cancelError;
	public boolean cancelHandlerEnable;
	// 踢人
	public byte kickOption;
	public int kickRoleId;
	public String kickError;
	public boolean kickHandlerEnable;
	// 开始房间
	public byte startOption;
	public String startError;
	public boolean startHandlerEnable;

	// 准备
	public byte readyOption;
	public int readyRoleId;
	public String readyError;
	public boolean readyHandlerEnable;

	// 房间列表
	public byte roomOption;// 0成功
	public String roomError;
	public short roomId;
	public int pageIndex;
	
	public int pageTotalCount;
	public byte roomCount;

	/**
	 * Replaced only by a successful room-list reply; a failed reply leaves the previous page in
	 * place.
	 */
	public ArrayList<RoomInfo> roomInfos = new ArrayList<RoomInfo>();

	/**
	 * Members of the joined room. A successful join rebuilds this list, kick and quit replies
	 * remove entries, and ready and cancel replies change an entry's state.
	 */
	public ArrayList<PlayerRoomInfo> players = new ArrayList<PlayerRoomInfo>();

	/**
	 * One instance is reused for the whole session. Create, join, update and seat replies
	 * overwrite its fields rather than replacing the object.
	 */
	public RoomInfo joinRoom= new RoomInfo();

	// map加载数据

	public GameFactor gameFactor;
	public boolean gameHoleMode;
	public short gameId;

	public ArrayList<GamePlayerVo> gamePlayerInfos= new ArrayList<GamePlayerVo>();
	public ArrayList<ElementVo> gameElements = new ArrayList<ElementVo>();
	public byte gameCameraCount;
	/**
	 * Camera points for the match. Only the first gameCameraCount slots are meaningful: when the
	 * points come from player positions, the arrays keep the player count as their length even if
	 * fewer points are filled.
	 */
	public short[] gameCameraX;
	public short[] gameCameraY;

	public String mapIntro;
	public boolean showWind;
	public String gameMapShowName;

	public byte itemCount;

	public String gameMapFileName;

	public short mapId;

	public byte gamePlayerCount;

	public boolean gameCamera;

	public short gameRoundCount;

	public String gameTask;
	public String gameTask2;
	public String gameMapEffect;

	public String gameTip;

	// 匹配战场
	public byte matchOption;
	public String matchError;
	public boolean matchHandlerEnable;

	// 取消匹配战场
	public int cancelMatchRoleId;
	public byte cancelMatchOption;
	public String cancelMatchError;
	public boolean cancelMatchHandlerEnable;

	// 要求切换模式
	public byte roomAskMode;
	public boolean askChangeRoomModeEnable;
	public boolean itemBattleSkillListEnable;
	// 房间模式切换结果
	public byte roomModeChangeOption;
	public byte roomMode;
	public boolean roomModeChangeEnable;

	/**** 搜索房间 ****/
	public boolean searchRoomEnable;
	public String searchRoomError;
	public byte searchRoomOption;

	///////////////// 心情列表///////////////
	public byte ShowOption;
	public ArrayList<RoleVo> roleVoList = new ArrayList<RoleVo>();
	public boolean showHandlerEnable;
	public boolean roomHandlerEnable;
	
	
	public List<ItemBattleSkillPO> itemBattleSkillList;//技能列表

	public RoomHandler(int type) {
		super(type);
	}

	/**
	 * Scans itemBattleSkillList through ConnPool.getRoomHandler() and returns the first entry
	 * whose skillId matches, or null if none matches. The list must already be filled by a
	 * skill-list reply.
	 */
	public ItemBattleSkillPO getItemBattleSkill(int skillId){
		ItemBattleSkillPO itemBattleSkillByID=null;
		int sizeSkill=ConnPool.getRoomHandler().itemBattleSkillList.size();
		for(int i=0;i<sizeSkill;i++){
			ItemBattleSkillPO itemSkill=ConnPool.getRoomHandler().itemBattleSkillList.get(i);
			if(skillId==itemSkill.skillId){
				itemBattleSkillByID=itemSkill;
				break;
			}
		}
		return itemBattleSkillByID;
	}
	
	
	@Override
	public void parse(Packet packet) {
		// The mask makes the type read as 0–255. If getType yields a signed byte, 248 arrives as
		// -8 and the mask restores it, so the high cases such as 242, 248 and 250 can match.
		// Unlisted types are ignored.
		switch (packet.getType() & 0xFF) {
		case 2:// 创建房间
			resCreateRoom(packet);
			break;
		case 8:// 加入房间
			resJoinRoom(packet);
			break;
		case 16:// 离开房间
			resQuitRoom(packet);
			break;
		case 18:// 踢人
			resKickRoom(packet);
			break;
		case 20:// 坐下
			resSeatRoom(packet);
			break;
		case 22:// 更新
			resUpdateRoom(packet);
			break;
		case 34:// 准备
			resReadyRoom(packet);
			break;
		case 36:// 取消房间
			resCancelRoom(packet);
			break;
		case 24:// 房间列表
			resRoomList(packet);
			break;
		case 38:// 开始房间
			resStartRoom(packet);
			break;
		case 4:// 匹配开始游戏
			resMatchRoom(packet);
			break;

		case 40:// 取消匹配游戏
			resCancelMatchRoom(packet);
			break;

		case 50:// 要求某玩家切换模式
			resAskChangeRoomMode(packet);
			break;

		case 52:// 切换模式结果
			resRoomModeChange(packet);
			break;
		case 53:// 切换消耗道具技能
			resChangeSelectItemBattleSkill(packet);
			break;
		case 54:// 查看队伍消耗道具技能
			resWatchTeamItemBattleSkill(packet);
			break;
		case 48: // 搜索房间
			resSearchRoom(packet);
			break;
		case 248: // 组队搜索邀请 发起者方
			resGroupInvite(packet);
			break;
		case 250: // 组队搜索邀请 接收者方（邀请者获取）
			resGroupInviteBack(packet);
			break;
		case 242:// 心情列表
			resRoleList(packet);
			break;
		case 55:
			resItemBattleSkillList(packet);
			break;
		}
	}

	/***
	 * 接收房间信息列表
	 * 
	 * @param packet
	 */
	private void resRoomList(Packet packet) {
		roomOption = packet.getOption();
		// The packet id carries the page index here, not a room id.
		pageIndex = packet.getId();
		if (roomOption == 0) {
			pageTotalCount = packet.decodeInt();
			roomCount = packet.decodeByte();
			// The list is cleared only on success, so roomInfos is rebuilt from exactly roomCount
			// entries read in sequence.
			roomInfos.clear();
			for (int i = 0; i < roomCount; i++) {
				RoomInfo room = new RoomInfo();
				room.createForList(packet);
				roomInfos.add(room);
			}
			Debug.i("RoomHandler.resRoomList.roomCount=" + roomCount);
		}
		Debug.i("RoomHandler.resRoomList.totalRoomCount=" + pageIndex);
		// Set on every reply, including failures, so readers must check roomOption before using
		// roomInfos.
		roomHandlerEnable = true;
	}

	/**
	 * 玩家加入战场信息
	 * 
	 * @param packet
	 */
	private void resJoinRoom(Packet packet) {
		joinOption = packet.getOption();
		if (joinOption == 0) {// 成功
			players.clear();
			// Field order must follow the server: room header, then currentPCount player records,
			// then the seat bitmask, then the difficulty byte. Reading out of order shifts every
			// later field.
			joinRoom.createForJoin(packet);
			for (int i = 0; i < joinRoom.currentPCount; i++) {
				players.add(new PlayerRoomInfo(packet));
			}
			joinRoom.states = packet.decodeByte();
			byte count=0;
			// Each bit i of states marks seat i as taken. Example: states 0b00000101 with four
			// seats gives seats 0 and 2 true and allPCounts 2.
			for (int i = 0; i <  joinRoom.seatStates.length; i++) {
		         if (((joinRoom.states)&(0x1<<i))!=0) 
		        	 joinRoom.seatStates[i]=true;
		         else joinRoom.seatStates[i]=false;
		        if  (joinRoom.seatStates[i])count++;
			}
			joinRoom.allPCounts =count ;
			joinRoom.dupDif = packet.decodeByte();
		} else {
			joinError = packet.decodeString();
			MessageManager.getInstance().addMessageItem(
					new MessageItem(joinError));
		}
		Debug.i("RoomHandler   加入房间");
		joinHandlerEnable = true;
		// Closes the waiting indicator for both success and failure.
		WaitingShow.cancel();
	}

	/**
	 * 房间主人创建房间
	 * 
	 * @param packet
	 */
	private void resCreateRoom(Packet packet) {
		createOption = packet.getOption();
		if (createOption == 0) {
			// On success the packet id is the new room's id.
			createRoomId = (short) packet.getId();
			joinRoom.name = packet.decodeString();
			joinRoom.states = packet.decodeByte();
			byte count=0;
			// The same bitmask decoding as in a join, here counting taken seats inside the true
			// branch.
			for (int i = 0; i <  joinRoom.seatStates.length; i++) {
		         if (((joinRoom.states)&(0x1<<i))!=0) {
		        	 joinRoom.seatStates[i]=true;
		        	 count++;
		        			 
		         }
		         else joinRoom.seatStates[i]=false;
			}
			joinRoom.allPCounts =count ;
		} else if (createOption == 1) {// 创建失败
			createError = packet.decodeString();
			MessageManager.getInstance().addMessageItem(
					new MessageItem(createError));
		}

		// Options other than 0 and 1 read nothing but still raise the flag.
		createHandlerEnable = true;
	}

	/**
	 * 房间主人邀请信息，接受者 0成功<br>
	 * int 邀请id<br>
	 * string 姓名<br>
	 * ushort 房间ID<br>
	 * byte 模式<br>
	 * 如果是PVE模式<br>
	 * byte 游戏难度<br>
	 * int 关卡ID<br>
	 * 
	 * @param packet
	 */
	private void resGroupInvite(Packet packet) {
		senderOption = packet.getOption();
		inviteMV = new InviteMsgVo();
		inviteMV.senderId = packet.getId();
		inviteMV.senderName = packet.decodeString();
		inviteMV.roomId = packet.decodeShort();
		inviteMV.mode = packet.decodeByte();
		// Only mode 2 carries the extra difficulty byte followed by an int pass id. Other modes
		// end after the mode byte.
		if (inviteMV.mode == 2) {
			inviteMV.dif = packet.decodeByte();
			inviteMV.passID = packet.decodeInt();
		}
		inviteMV.init();
		senderHandlerEnable = true;
	}

	/**
	 * 房间主人邀请信息，发起者获取反馈信息
	 * 
	 * @param packet
	 */
	private void resGroupInviteBack(Packet packet) {
		resSenderOption = packet.getOption();
		if (resSenderOption == 0) {
			// The pass id (short) and difficulty (byte) follow only when the mode is 2, in that
			// order, which is the reverse of the invite packet.
			resInvitedModel = packet.decodeByte();
			if (resInvitedModel == 2) {
				resInvitedPassId = packet.decodeShort();
				resInvitedPassDif = packet.decodeByte();
				Debug.i("RoomHandler.resInvitedPassId" + resInvitedPassId
						+ "  , resinvitedPassDif=" + resInvitedPassDif);
			}
		} else if (resSenderOption == 1) {
			resMessage = packet.decodeString();
		}
		Debug.i("RoomHandler.组队邀请反馈resMessage" + resMessage);
		resInvitedEnable = true;
	}

	/**
	 * 更新房间信息
	 * 
	 * @param packet
	 */
	private void resUpdateRoom(Packet packet) {
		updateRoomOption = packet.getOption();
		// Option 0 carries one boolean and option 1 a new room name. Other options carry no body.
		switch (updateRoomOption) {
		case 0:
			joinRoom.isCrater = packet.decodeBoolean();
			break;
		case 1:// 修改房间名称
			joinRoom.name = packet.decodeString();
			break;
		default:
			break;
		}
		updateRoomEnable = true;
		Debug.i("RoomHandler.updateRoom  option=" + updateRoomOption);
	}

	/**
	 * 房间人员取消时信息
	 * 
	 * @param packet
	 */
	private void resCancelRoom(Packet packet) {
		cancelOption = packet.getOption();
		cancelRoleId = packet.getId();
		if (cancelOption == 0) {
			// Every entry with the matching id is set to state 1; the loop does not stop at the
			// first match.
			for (PlayerRoomInfo player : players) {
				if (player.id == cancelRoleId) {
					player.state=1;
				}
			}
		}
		cancelHandlerEnable = true;
	}

	/**
	 * 房间主人踢人信息
	 * 
	 * @param packet
	 */
	private void resKickRoom(Packet packet) {
		kickOption = packet.getOption();
		kickRoleId = packet.getId();
		if (kickOption == 0) {
			PlayerRoomInfo playerRoomInfo = null;
			// The loop keeps the last matching entry, and at most one entry is removed.
			for (PlayerRoomInfo player : players) {
				if (player.id == kickRoleId) {
					playerRoomInfo = player;
				}
			}
			if (playerRoomInfo != null) {
				players.remove(playerRoomInfo);
			}
		}
		kickHandlerEnable = true;
	}

	/**
	 * 房间准备信息
	 * 
	 * @param packet
	 */
	private void resReadyRoom(Packet packet) {
		WaitingShow.cancel();
		readyOption = packet.getOption();
		readyRoleId = packet.getId();
		// A successful ready sets the player's state to 0, the value a cancel reply changes to 1.
		// Option 1 carries an error text; other options carry nothing.
		if (readyOption == 0) {
			for (PlayerRoomInfo player : players) {
				if (player.id == readyRoleId) {
					player.state=0;
				}
			}
		} else if (readyOption == 1) {
			MessageManager.getInstance().addMessageItem(
					new MessageItem(packet.decodeString()));
		}
		readyHandlerEnable = true;
	}

	/**
	 * 房间开始信息
	 * 
	 * @param packet
	 */
	private void resStartRoom(Packet packet) {
		WaitingShow.cancel();
		startOption = packet.getOption();
		if (startOption != 0) {
			startError = packet.decodeString();
			MessageManager.getInstance().addMessageItem(
					new MessageItem(startError));
		}
		startHandlerEnable = true;
	}

	/**
	 * 房间匹配开始信息
	 * 
	 * @param packet
	 */
	private void resMatchRoom(Packet packet) {
		WaitingShow.cancel();
		matchOption = packet.getOption();
		// The match body is one long sequence: ids, player records, element records, the factor
		// block, map and task fields, camera data, the optional map effect, and display text. Each
		// read depends on the previous one.
		if (matchOption == 0) {
			// Both lists are cleared before refilling, so a failed match keeps the previous game's
			// data.
			gamePlayerInfos.clear();
			gameElements.clear();
			gameId = packet.decodeShort();
			mapId = packet.decodeShort();

			gamePlayerCount = packet.decodeByte();

			for (int i = 0; i < gamePlayerCount; i++) {
				gamePlayerInfos.add(new GamePlayerVo(packet));
			}

			itemCount = packet.decodeByte();

			for (int i = 0; i < itemCount; i++) {
				gameElements.add(new ElementVo(packet));
			}

			gameFactor = new GameFactor(packet);
			gameHoleMode = packet.decodeBoolean();

			gameMapFileName = packet.decodeString();
			gameRoundCount = packet.decodeShort();
			gameTask = packet.decodeString();
			gameTask2 = packet.decodeString();

			gameCamera = packet.decodeBoolean();
			if (gameCamera) {
				gameCameraCount = packet.decodeByte();
				gameCameraX = new short[gameCameraCount];
				gameCameraY = new short[gameCameraCount];
				for (int i = 0; i < gameCameraCount; i++) {
					gameCameraX[i] = packet.decodeShort();
					gameCameraY[i] = packet.decodeShort();
				}
			} else {
				// 没有镜头数据时，以未隐藏玩家的位置作为镜头点
				gameCameraCount = gamePlayerCount;
				gameCameraX = new short[gameCameraCount];
				gameCameraY = new short[gameCameraCount];
				int k = 0;
				for (int i = 0; i < gameCameraCount; i++) {
					GamePlayerVo player = gamePlayerInfos.get(i);
					if (!player.hide) {
						gameCameraX[k] = player.x;
						gameCameraY[k] = player.y;
						k++;
					}
				}
				gameCameraCount = (byte) k;
			}
			// gameMapEffect is read only in hole mode; otherwise it keeps its value from an
			// earlier match.
			if (gameHoleMode) {
				gameMapEffect = packet.decodeString();
			}

			mapIntro = packet.decodeString();
			showWind = packet.decodeBoolean();
			gameMapShowName = packet.decodeString();

			gameTip = packet.decodeString();

		} else {
			matchError = packet.decodeString();
		}
		// A trailing boolean ends both branches. It is read and discarded so the packet is fully
		// consumed.
		packet.decodeBoolean();
		matchHandlerEnable = true;
		Debug.i("RoomHandler  matchGame matchOption=" + matchOption);
	}

	/***
	 * 玩家退出
	 * 
	 * @param packet
	 */
	private void resQuitRoom(Packet packet) {

		quitOption = packet.getOption();

		// The new master id comes before the member scan. The id of the leaving player is the
		// packet id, compared against each member.
		if (quitOption == 0) {
			joinRoom.masterId = packet.decodeInt();
			PlayerRoomInfo playerRoomInfo = null;
			for (PlayerRoomInfo player : players) {
				if (player.id == packet.getId()) {
					playerRoomInfo = player;
				}
			}
			if (playerRoomInfo != null) {
				players.remove(playerRoomInfo);
			}
		}
		quitHandlerEnable = true;
	}

	/***
	 * 取消匹配战场
	 * 
	 * @param packet
	 */

	private void resCancelMatchRoom(Packet packet) {
		// The packet body is not read. Only an ArenaView gets the flag (3 for the master, 2
		// otherwise) and resume.
		RoomActivity cro = RoomController.getInstance().getRoomCurrent();
		if (cro instanceof ArenaView) {
			ArenaView arenaView = (ArenaView) cro;
			arenaView.setFlag(arenaView.isMaster() ? (byte) 3 : (byte) 2);
			arenaView.resume();
		}
	}

	/***
	 * 接收要求切换模式的信息 byte 游戏模式
	 * 
	 * @param packet
	 */
	private void resAskChangeRoomMode(Packet packet) {
		// Stored so that reqAskChangeRoomMode can echo the same mode back, which means the reply
		// must come after this packet.
		roomAskMode = packet.decodeByte();
		askChangeRoomModeEnable = true;
	}

	/***
	 * 切换模式结果 byte 游戏模式
	 * 
	 * @param packet
	 */

	private void resRoomModeChange(Packet packet) {
		roomMode = packet.decodeByte();
		roomModeChangeOption = packet.getOption();
		// The notice is shown whatever the option, naming the mode through RoomInfo.getRoomMode.
		MessageManager.getInstance().addMessageItem(
				new MessageItem(Strings.format(R.string.net_room1,
						RoomInfo.getRoomMode(roomMode))));
		roomModeChangeEnable = true;

	}

	/**
	 * 选座结果
	 * 
	 * @param packet
	 */
	private void resSeatRoom(Packet packet) {
		WaitingShow.cancel();
		byte option = packet.getOption();
		byte index = packet.decodeByte();
		// Option 1 marks the seat as taken and any other option frees it. The index byte selects
		// the seat slot.
		joinRoom.seatStates[index] = option == 1;
		// Only models 0 (room view) and 2 (duplicate view) are resumed; other models just update
		// the seat.
		if (joinRoom.model == 0) {
			RoomController.getInstance().getRoomCurrent().resume();
		} else if (joinRoom.model == 2) {
			DuplicateController.getInstance().getCurrent().resume();
		}
		// Raised here after reqSeatRoom cleared it, so the flag marks the arrival of this seat's
		// reply.
		setSeatEnable = true;
	}

	/**
	 * 心情列表
	 * 
	 * @param packet
	 */
	private void resRoleList(Packet packet) {
		ShowOption = packet.getOption();
		// The option byte doubles as the entry count. At zero or below, the previous list is kept
		// unchanged.
		if (ShowOption > 0) {
			roleVoList.clear();
			for (int i = 0; i < ShowOption; i++) {
				RoleVo vo = new RoleVo(packet);
				roleVoList.add(vo);
			}
		}
		showHandlerEnable = true;
	}

	/***
	 * 创建房间
	 * 
	 * @param option
	 *            byte 默认传0
	 */
	public void reqCreateRoom(byte option) {
		Packet pk = new Packet(1);
		pk.setOption(option);
		send(pk);
		Debug.i("RoomHandler   创建房间");
	}

	/***
	 * 创建副本房间
	 * 
	 * @param option
	 *            建议  0
	 */
	public void reqCreateRoom(byte option, short Fuben, byte level) {
		// Same packet type as the plain create, with a short and a byte appended.
		Packet pk = new Packet(1);
		pk.setOption(option);
		pk.enter(Fuben);
		pk.enter(level);
		send(pk);
	}
	
	public void reqWatchTeamItemBattleSkill() {
		Packet pack = new Packet(54);
		send(pack);
	}
	public void reqChangeSelectItemBattleSkill(int skillId,byte option) {
		Packet pack = new Packet(53);
		pack.setOption(option);
		pack.enter(skillId);
		send(pack);
	}
	/***
	 * 加入房间
	 * 
	 * @param roomId
	 */
	public void reqJoinRoom(int roomId) {
		// The int room id follows a fixed option of 0.
		Packet pk = new Packet(7);
		pk.setOption((byte) 0);
		pk.enter(roomId);
		send(pk);
	}

	/***
	 * 组队大厅选座
	 * 
	 * @param index
	 */
	public void reqSeatRoom(byte index) {
		// The waiting indicator is closed by resSeatRoom. The option sends the current room's
		// model, which selects the view that reply resumes.
		WaitingShow.show();
		Packet pk = new Packet(19);
		pk.setOption(joinRoom.model);
		pk.enter(index);
		send(pk);
		Debug.i("RoomHandler  reqSeatRoom  index=" + index);
		// Cleared so the next true value comes from this request's reply.
		setSeatEnable = false;
	}

	public boolean setSeatEnable;
	public byte setSeatOption;

	/***
	 * 组队方更新房间信息
	 * 
	 * @param option
	 *            0更新PK模式 byte 0:不开启暴击<br>
	 *            1:开启暴击
	 */
	public void reqUpdateRoom(byte option) {
		Packet pk = new Packet(21);
		pk.setOption(option);
		send(pk);
	}

	/***
	 * 1 string 房间名称
	 * 
	 * @param option
	 */
	public void reqUpdateRoom(byte option, String roomName) {
		// Option 1 with a name does the same as reqChangeNameRoom.
		Packet pk = new Packet(21);
		pk.setOption(option);
		pk.enter(roomName);
		send(pk);
	}

	/***
	 * 邀请好友
	 * 
	 * @param roleId
	 */
	public void reqInvitePlayer(int roleId) {
		Packet pk = new Packet(25);
		pk.enter(roleId);
		send(pk);
	}

	/**
	 * 组队搜索邀请 发起者发起
	 * 
	 * @param receiverId
	 * @param option
	 *            byte 默认传0
	 */
	public void reqGroupInvite(int receiverId, byte option) {
		Packet pk = new Packet(247);
		pk.setOption(option);
		pk.enter(receiverId);
		send(pk);
	}

	/**
	 * 获取groupInvite的反馈
	 * 
	 * @param squadId
	 * @param passId
	 * @param option
	 */
	public void reqGroupInviteBack(int squadId, short passId, byte option) {
		Packet pk = new Packet(249);
		pk.setOption(option);
		pk.enter(squadId);
		pk.enter(passId);
		send(pk);
	}

	/***
	 * 离开房间
	 */
	public void reqQuitRoom() {
		send(new Packet(9));
	}

	/***
	 * 准备
	 */
	public void reqReadyRoom() {
		send(new Packet(33));
		WaitingShow.show();
	}

	/***
	 * 取消房间
	 */
	public void reqCancelRoom() {
		send(new Packet(35));
	}

	/***
	 * 开始房间
	 */
	public void reqStartRoom() {
		WaitingShow.show();
		// Both start requests clear the task list before asking the server to begin.
		Tasks.getInstance().clear();
		Packet pk = new Packet(37);
		pk.setOption((byte) 0);
		send(pk);
	}

	/***
	 * 开始副本房间
	 * 
	 * @param fuben
	 * @param level
	 */
	public void reqStartRoom(short fuben, byte level) {
		WaitingShow.show();
		Tasks.getInstance().clear();
		Packet pk = new Packet(37);
		// Option 2 tells the server a dungeon id and level follow. Option 0 sends no body.
		pk.setOption((byte) 2);
		pk.enter(fuben);
		pk.enter(level);
		send(pk);
	}

	/***
	 * PVP找房间 byte 模式 PK：byte 模式（默认0） PVE ： byte 模式--（过滤策略）0 查询全部 1仅查询空闲 副本：1
	 * short副本ID
	 */
	public void reqRoomList(byte model, int pageIndex, short fbid) {
		Tasks.getInstance().clear();
		Packet pk = new Packet(23);
		pk.setOption(model);
		pk.enter(pageIndex);
		// The dungeon id is appended only when it is positive, so a value of 0 or below sends just
		// the page index.
		if(fbid>0)
			pk.enter(fbid);
		send(pk);
		Debug.i("RoomHandler.reqRoomList.page=" + pageIndex);
	}

	/***
	 * PVP获取次页的房间列表
	 */
	public void reqTeamRoom(byte model, short mapId) {
		Packet pk = new Packet(5);
		pk.setOption(model);
		if(mapId>0)
			pk.enter(mapId);
		send(pk);
	}

	/***
	 * 请求切换房间模式
	 */
	public void reqRoomModeChange(byte option) {
		Packet pk = new Packet(49);
		pk.setOption(option);
		send(pk);
	}

	/***
	 * 回复切换模式请求
	 */
	public void reqAskChangeRoomMode(boolean agree) {
		Packet pk = new Packet(51);
		// 0 means agree and 1 means refuse. The mode echoed is the one stored by the last ask
		// packet.
		pk.setOption((byte) (agree ? 0 : 1));
		pk.enter(roomAskMode);
		send(pk);
	}

	/***
	 * 取消匹配
	 */
	public void reqCancelMatchRoom() {
		send(new Packet(39));
	}

	/***
	 * 修改房间名称
	 */
	public void reqChangeNameRoom(String mapName) {
		Packet pk = new Packet(21);
		pk.setOption((byte) 1);
		pk.enter(mapName);
		send(pk);
	}

	/***
	 * 踢人
	 * 
	 * @param roleId
	 */
	public void reqKickRoom(int roleId) {
		Packet pk = new Packet(17);
		pk.enter(roleId);
		send(pk);
	}

	/**
	 * 搜索选中的房间
	 * 
	 * @param model
	 *            域
	 * 
	 * @param roleId
	 *            房间id
	 */
	public void reqSearchRoom(byte model, short mapId, short roleId) {
		Packet send = new Packet(41);
		send.setOption(model);
		send.enter(mapId);
		// The room id is appended only when positive. The reply only shows a message through
		// resSearchRoom.
		if(roleId>0)
			send.enter(roleId);
		send(send);
	}

	/**
	 * 心情列表
	 */
	public void reqRoleList() {
		Packet pk = new Packet(241);
		send(pk);
	}
	
	public boolean teamSkillListEnable;
	public List<BaseItemBattleSkillPO> teamSelectSkillList;
	public List<BaseItemBattleSkillPO> teamUnSelectSkillList;

	public void resChangeSelectItemBattleSkill(Packet packet) { 
		byte option=packet.getOption();
		// The skill id and flag are always read, even when the option is not 0. On success every
		// matching entry in itemBattleSkillList is updated, and no flag is raised.
		int skillId = packet.decodeInt();
		boolean selected = packet.decodeBoolean();
		if(option==0){
			for(ItemBattleSkillPO po:itemBattleSkillList){
				if(po.skillId==skillId){
					po.selected=selected;
				}
			}
		}
	}
	public void resWatchTeamItemBattleSkill(Packet packet){
		byte option=packet.getOption();
		if(option==0){
			int skillId;
			String iconName;
			BaseItemBattleSkillPO po;
			// Two lists follow, each a byte count and then int id and icon-name pairs: first the
			// selected skills, then the unselected ones.
			byte ss = packet.decodeByte();
			// A count of 0 replaces the previous list with an empty one.
			// teamSkillListEnable is set only on option 0.
			teamSelectSkillList = new ArrayList<BaseItemBattleSkillPO>(Math.max(ss, 0));
			if(ss>0){
				for(int i=0;i<ss;i++){ 
					po=new BaseItemBattleSkillPO();
					skillId = packet.decodeInt(); 
					iconName = packet.decodeString();
					po.skillId=skillId;
					po.iconName=iconName;
					teamSelectSkillList.add(po);
				}
			}
			ss = packet.decodeByte();
			teamUnSelectSkillList = new ArrayList<BaseItemBattleSkillPO>(Math.max(ss, 0));
			if(ss>0){
				for(int i=0;i<ss;i++){
					po=new BaseItemBattleSkillPO();
					skillId = packet.decodeInt();
					iconName = packet.decodeString();
					po.skillId=skillId;
					po.iconName=iconName;
					teamUnSelectSkillList.add(po);
				}
			} 
			teamSkillListEnable=true;
		}else{
			// On failure both team lists keep their previous contents.
			String message = packet.decodeString();
			MessageManager.getInstance().addMessageItem(
					new MessageItem(message));
		}
		 
	}
/** 
 * 	技能列表
 */
	public void resItemBattleSkillList(Packet packet) {
		byte size = packet.decodeByte();
		// Replaces the whole list with a new one. Each entry decodes itself from the packet, in
		// sequence.
		itemBattleSkillList = new ArrayList<ItemBattleSkillPO>(size);
		ItemBattleSkillPO po;
		for (int i = 0; i < size; i++) {
			po = new ItemBattleSkillPO(packet);
			itemBattleSkillList.add(po);
		}
		itemBattleSkillListEnable=true;
	}

	/***
	 * 搜索房间结果
	 */
	private void resSearchRoom(Packet packet) {
		WaitingShow.cancel();
		// Shows the result text and closes the waiting indicator; no search flag is raised.
		String mst=packet.decodeString();
		MessageManager.getInstance().addMessageItem(
				new MessageItem(mst));
	}

}

/*
 * Turns server packets about the player's role, friends, blacklist, chat shortcuts, avatars and
 * VIP data into client state, and builds the matching request packets. parse() masks the packet
 * type to 0..255 and sends it to one res* method. Most res* methods decode fields in a fixed
 * order, store them in public fields and then set a boolean *Enable flag that callers can check
 * for an arrived reply. Others hand the packet to singletons such as HeroData, MessageManager or
 * TopShowControl. The list replies share peopleVoList, count, sumPage, sum and pageIndex, and
 * append to peopleVoList without clearing it, so a caller reading one list reply needs to clear
 * the list before the next request.
 */
package com.evrabex.net.handler;

import com.evrabex.adapter.Debug;
import com.evrabex.data.citysuqare.PeopleVo;
import com.evrabex.data.citysuqare.RDetData;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.role.HeroData;
import com.evrabex.data.role.RolePropertyIntros;
import com.evrabex.data.role.VipData;
import com.evrabex.game.GameController;
import com.evrabex.game.square.CitySquare;
import com.evrabex.game.square.activity.FriendsRecommended;
import com.evrabex.game.square.community.CRelation;
import com.evrabex.game.square.community.FriendVo;
import com.evrabex.game.square.set.Setting;
import com.evrabex.game.user.Upgrade;
import com.evrabex.game.user.chat.InputMsgLists;
import com.evrabex.game.user.show.TopShowControl;
import com.evrabex.game.user.upgrade.RoleUpgrade;
import com.evrabex.game.user.vip.content.OpenVipSelf;
import com.evrabex.game.user.vip.data.VipIntroData;
import com.evrabex.net.Packet;
import com.evrabex.net.socket.SocketConn;
import com.evrabex.net.socket.WriteThread;
import com.evrabex.resource.avatar.AvatarArray;
import com.evrabex.window.MessageManager;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.MessageItem;

import java.util.ArrayList;

public class RoleHandler extends Handler {

	/**
	 * Starts at -1 so a caller can tell that no reply of type 106 has been decoded yet;
	 * resCommitIcon overwrites it with the reply option.
	 */
	public byte helloOptin = -1;
	public byte applyCount;
	public byte icon;
	public String iconHelloMsg;
	public boolean isHaveHello;
	public boolean isSuccessHello;
	public int sayhelloadd;
	public boolean isgetHelloLoad = false;

	/**
	 * Starts at -1 until resFriendListResult stores the option of a type 131 reply.
	 */
	public byte friendResult = -1;
	public String friendResultMsg = "";

	public int pageIndex = 0;

	public String commitHelloMsg;

	public ArrayList<PeopleVo> peopleVoList = new ArrayList<PeopleVo>();

	public ArrayList<FriendVo> friendVoList = new ArrayList<FriendVo>();

	public boolean isReqFriendSuccess = false;

	/**
	 * Static, so it is shared by every RoleHandler instance. Only resCommitIcon sets it, to true,
	 * and nothing in this class resets it.
	 */
	public static boolean isReceiveNewMsg = false;

	public RoleHandler(int type) {
		super(type);
	}

	/**
	 * Masking with 0xFF keeps only the low eight bits, so a type byte read as negative still
	 * matches; for example -1 becomes 255 and goes to resLoginAgain. Any type with no case is
	 * ignored.
	 */
	@Override
	public void parse(Packet pak) {
		switch (pak.getType() & 0xFF) {
		case 21:
			resRoleLogin(pak);
			break;
		case 80:
			resCreate(pak);
			break;
		case 255:
			resLoginAgain(pak);
			break;
		case 23:
			resRoleProperty(pak);
			break;
		case 25:
			resFashionDraw(pak);
			break;
		case 35:
			resFriendsList(pak);
			break;
		case 37:
			resFriendsDetail(pak);
			break;
		case 39:
			resMakeFriends(pak);
			break;
		case 41:
			resServerList(pak);
			break;
		case 49:
			resDeleteFriends(pak);
			break;
		case 51:
			resAddBlackList(pak);
			break;
		case 53:
			resBlackList(pak);
			break;
		case 55:
			resDeleteFromBlackList(pak);
			break;
		case 57:
			resShortInputStr(pak);
			break;
		case 65:
			resResetShortInput(pak);
			break;
		case 69:
			resChatPropsInfo(pak);
			break;
		case 82:
			resAllRoleList(pak);
			break;
		case 100:
			resSelfSociatyList(pak);
			break;
		case 84:
			resRelation(pak);
			break;
		case 102:
			resLbsRecommend(pak);
			break;
		case 128:
			resGetBtnState(pak);
			break;
		case 129:
			updateBtnState(pak);
			break;
		case 131:
			resFriendListResult(pak);
			break;
		case 104:
			resFriendsListupdate(pak);
			break;
		case 145:
			resFriendIconVa(pak);
			break;
		case 133:
			resCommitHello(pak);
			break;
		case 137:
			resFriendList(pak);
			break;
		case 106:
			resCommitIcon(pak);
			break;
		case 98:
			resNearbyPlayers(pak);
			break;
		case 113:
			resSearchRole(pak);
			break;
		case 88:
			resNameCard(pak);
			break;
		case 96:
			resRoleRename(pak);
			break;
		case 86:
			resUpdateSetting(pak);
			break;
		case 72:
			resRandomName(pak);
			break;
		case 164:
			resRoleUpgrade(pak);
			break;
		case 166:
			resVipLevelData(pak);
			break;
		case 170:
			resUpadteProperty(pak);
			break;

		case 244:
			resDownLoadAvatar(pak);
			break;
		case 242:
			resUploadAvatar(pak);
			break;
		default:
			break;
		}
	}

	public boolean roleLoginEnable;

	public byte roleLoginOption;

	public String roleLoginError;

	/**
	 * Options 0 and 2 both load the hero from the packet and attach a new Upgrade. Option 1
	 * carries only an error string. Any other option decodes nothing. roleLoginEnable is set in
	 * every case.
	 */
	private void resRoleLogin(Packet pak) {
		roleLoginOption = pak.getOption();
		if (roleLoginOption == 0) {
			HeroData.getInstance().setData(pak);
			HeroData.getInstance().setUpgrade(new Upgrade());
		} else if (roleLoginOption == 1) {
			roleLoginError = pak.decodeString();
		} else if (roleLoginOption == 2) {
			HeroData.getInstance().setData(pak);
			HeroData.getInstance().setUpgrade(new Upgrade());
		}
		roleLoginEnable = true;
	}

	public void reqRoleLogin(int roleid) {
		Packet pak = new Packet(18);
		// The role id is given to WriteThread before the login packet is sent, and it is also
		// written into the packet body.
		WriteThread.setHeroID(roleid);
		pak.enter(roleid);
		send(pak);
		Debug.i("RoleHandler.reqRoleLogin: roleid = ", Integer.valueOf(roleid));
	}

	public void updateSettingInfo() {
		Packet pak = new Packet(85);
		// The body is the image state followed by exactly six entries of Setting.state, so that
		// array needs at least six elements.
		pak.enter(Setting.imgState);
		for (int i = 0; i < 6; i++) {
			pak.enter(Setting.state[i]);
		}
		send(pak);
	}

	public boolean createEnable;

	public byte createOption;

	public String createError;

	public int firstRoleId;

	/**
	 * Option 0 carries the new role's id in the packet id field. Option 1 carries an error string.
	 * Option 2 decodes nothing. The flag is set for every option.
	 */
	private void resCreate(Packet pak) {
		createOption = pak.getOption();
		if (createOption == 0) {
			firstRoleId = pak.getId();

		} else if (createOption == 1) {
			createError = pak.decodeString();
		} else if (createOption == 2) {

		}
		createEnable = true;
	}

	public void reqCreate(int tid, String name, byte gender) {
		Packet pak = new Packet(17);
		// tid only goes to WriteThread; the packet body holds just the name and then the gender.
		WriteThread.setHeroID(tid);
		pak.enter(name);
		pak.enter(gender);
		send(pak);
	}

	private void resLoginAgain(Packet pak) {
		// Nothing is decoded; the reply only sets SocketConn.timeOption to 1.
		SocketConn.timeOption = 1;
		Debug.w("RoleHandler.resLoginAgain...");
	}

	public boolean renameItemEnable;
	public ItemValue renameItem;

	public void resNameCard(Packet pak) {
		// ItemValue's constructor reads its own fields first. The buy id (short) and price (int)
		// follow it, so these reads must keep this order.
		renameItem = new ItemValue(pak);
		renameItem.setBuyId(pak.decodeShort());
		renameItem.setBuyPrice(pak.decodeInt());
		renameItemEnable = true;
	}

	public void reqNameCard() {
		Packet pak = new Packet(87);
		send(pak);
	}

	public boolean renameEnable;
	public boolean CitySquareRenameEnable;

	public void resRoleRename(Packet pak) {
		// The new name is present only on success, but a message string follows in both cases and
		// is always shown. Both rename flags are set, so the ordinary rename screen and the city
		// square can each consume the reply.
		boolean isSuccess = pak.decodeBoolean();
		if (isSuccess) {
			HeroData.getInstance().name = pak.decodeString();

		}
		MessageManager.getInstance().addMessageItem(new MessageItem(pak.decodeString()));
		renameEnable = true;
		CitySquareRenameEnable = true;
	}

	public void reqRoleRename(String newName) {
		Packet pak = new Packet(89);
		pak.enter(newName);
		Debug.i("RoleHandler.reqRoleRename newName = " + newName);
		send(pak);
	}

	public boolean nearbyPlayersEnable;

	public byte nearbyPlayersOption;

	public byte count;

	public String nearbyPlayersStr;

	private void resNearbyPlayers(Packet pak) {
		nearbyPlayersOption = pak.getOption();
		if (nearbyPlayersOption == 0) {
			// count is a signed byte. A value of 0 or less skips the loop, and at most 127 entries
			// can be read. The two-argument PeopleVo constructor is used only for this reply.
			count = pak.decodeByte();
			for (int i = 0; i < count; i++) {
				peopleVoList.add(new PeopleVo(pak, (byte) 1));
			}
		} else if (nearbyPlayersOption == 1) {
			nearbyPlayersStr = pak.decodeString();
		}
		nearbyPlayersEnable = true;
	}

	public void resCommitHello(Packet pak) {
		// The option is read but not kept; success is marked whatever it holds.
		pak.getOption();
		commitHelloMsg = pak.decodeString();
		isSuccessHello = true;
		isHaveHello = true;
	}

	public void reqNearbyPlayers(byte length) {
		Packet pak = new Packet(97);
		// The requested length goes in the option slot, and the packet has no body.
		pak.setOption(length);
		send(pak);
	}

	public boolean lbsRecommendEnable;

	public byte lbsRecommendOption;

	private void resLbsRecommend(Packet pak) {
		// The flag is set before decoding. The option stays 0 unless FriendsRecommended.parse
		// returns false, which turns it into 1.
		lbsRecommendEnable = true;
		lbsRecommendOption = 0;
		if (!new FriendsRecommended().parse(pak)) {
			lbsRecommendOption = 1;
		}
	}

	public void reqLbsRecommend() {
		Packet pak = new Packet(101);
		send(pak);
		Debug.i("RoleHandler reqLbsRecommend");
	}

	public void resCommitIcon(Packet pak) {
		// Fields are read in this order: option, apply count, icon, message, hello flag. The
		// shared new-message flag is raised only for option 1 with a positive count. For example,
		// option 1 with 3 applies sets it, but option 1 with 0 applies or option 0 with 5 applies
		// does not.
		helloOptin = pak.getOption();
		applyCount = pak.decodeByte();
		icon = pak.decodeByte();
		iconHelloMsg = pak.decodeString();
		isHaveHello = pak.decodeBoolean();
		if (helloOptin == 1 && applyCount > 0) {
			isReceiveNewMsg = true;
		}
	}

	public void resFriendIconVa(Packet pak) {
		sayhelloadd = pak.decodeInt();
		isgetHelloLoad = true;
	}

	public void resFriendList(Packet pak) {
		// Entries are appended to friendVoList, not peopleVoList, using an int count. A count of 0
		// or less adds nothing, but isReqFriendSuccess is still set.
		isReqFriendSuccess = true;
		friendSize = pak.decodeInt();
		for (int i = 0; i < friendSize; i++) {
			friendVoList.add(new FriendVo(pak));
		}
	}

	public int friendSize = 0;

	public void reqFriendList() {
		Packet pak = new Packet(136);
		send(pak);
		Debug.i("RoleHandler reqGuideOver index=");
	}

	public void resFriendListResult(Packet pak) {
		friendResult = pak.getOption();
		friendResultMsg = pak.decodeString();
	}

	/**
	 * The action goes in the option slot and the target role id in the body.
	 */
	public void reqFriendListResult(int id, byte option) {
		Packet pak = new Packet(130);
		pak.setOption(option);
		pak.enter(id);
		send(pak);
		Debug.i("RoleHandler reqGuideOver index=");
	}

	public void reqFriendIconVa() {
		Packet pak = new Packet(144);
		send(pak);
		Debug.i("RoleHandler reqGuideOver index=");
	}

	public void reqCommitHello(int index, byte optin) {
		Packet pak = new Packet(132);
		pak.enter(index);
		pak.setOption(optin);
		send(pak);
		Debug.i("RoleHandler reqGuideOver index=" + index);
	}

	public void reqCommitIcon() {
		Packet pak = new Packet(134);
		send(pak);
		Debug.i("RoleHandler reqGuideOver index=");
	}

	public boolean searchRoleEnable;
	public byte searchRoleOption;
	public String searchRoleString;

	private void resSearchRole(Packet pak) {
		searchRoleOption = pak.getOption();
		// Option 2 decodes FriendVo entries into the PeopleVo list, which works only because
		// FriendVo is assignable to PeopleVo. Option 0 decodes nothing. Every other option decodes
		// plain PeopleVo entries. Both counts are ints.
		if (searchRoleOption == 2) {
			int len = pak.decodeInt();
			for (int i = 0; i < len; i++) {

				peopleVoList.add(new FriendVo(pak));
			}
		} else if (searchRoleOption != 0) {
			int len = pak.decodeInt();
			for (int i = 0; i < len; i++) {
				peopleVoList.add(new PeopleVo(pak));
			}

		}
		searchRoleEnable = true;
	}

	public void reqSearchRole(byte reqstId, String roleName) {
		// The request id goes in the option slot, followed by the searched name.
		Packet pak = new Packet(112);
		pak.setOption(reqstId);
		pak.enter(roleName);
		send(pak);
	}

	public boolean addToBlackEnable;
	public String addToBlackString;

	private void resAddBlackList(Packet pak) {
		addToBlackString = pak.decodeString();
		MessageItem mi = new MessageItem(addToBlackString);
		// The reply message is queued with setForceDo(true), as resMakeFriends also does.
		mi.setForceDo(true);
		MessageManager.getInstance().addMessageItem(mi);
		addToBlackEnable = true;
	}

	public void reqAddBlackList(int roleId) {
		Packet pak = new Packet(50);
		pak.enter(roleId);
		send(pak);
	}


	public void reqFriendsDetail(int rId) {
		Packet pak = new Packet(36);
		pak.enter(rId);
		Debug.w("requst for detail info rId=" + rId);
		send(pak);
	}

	public boolean allRoleEnable;
	public byte allRoleOption;
	public String allRoleStr;

	private void resAllRoleList(Packet pak) {
		allRoleOption = pak.getOption();
		// Option 0 reads total pages, page index, a byte count and then the entries. Unlike the
		// blacklist, server list and friends list replies, it has no sum field between page total
		// and index, so the shared sum keeps its old value.
		if (allRoleOption == 0) {
			sumPage = pak.decodeInt();
			pageIndex = pak.decodeInt();
			count = pak.decodeByte();
			for (int i = 0; i < count; i++) {
				peopleVoList.add(new PeopleVo(pak));
			}
		} else if (allRoleOption == 1) {
			allRoleStr = pak.decodeString();
		}
		allRoleEnable = true;
	}

	public int sumPage;

	/**
	 * The pageIndex parameter hides the field of the same name; the field changes only when a
	 * reply is decoded.
	 */
	public void reqAllRoleList(int pageIndex, byte diff) {
		Packet pak = new Packet(81);
		pak.setOption(diff);
		pak.enter(pageIndex);
		send(pak);
	}

	public byte selfSociatyListOption;
	public boolean selfSociatyListEnable;
	public String selfSociatyListString;

	private void resSelfSociatyList(Packet pak) {
		selfSociatyListOption = pak.getOption();
		// Uses the same layout as resAllRoleList: total pages, page index, byte count, then
		// PeopleVo entries, with no sum field.
		if (selfSociatyListOption == 0) {
			sumPage = pak.decodeInt();
			pageIndex = pak.decodeInt();
			count = pak.decodeByte();
			for (int i = 0; i < count; i++) {
				peopleVoList.add(new PeopleVo(pak));
			}
		} else if (selfSociatyListOption == 1) {
			selfSociatyListString = pak.decodeString();
		}
		Debug.i("RoleHandler.   selfSociatyListOption=" + selfSociatyListOption);
		selfSociatyListEnable = true;
	}

	/**
	 * The overloads differ only in whether an option byte is set; both carry the page index in the
	 * body.
	 */
	public void reqSelfScoiatyList(int pageIndex) {
		Packet pak = new Packet(99);
		pak.enter(pageIndex);
		send(pak);
	}

	public void reqSelfScoiatyList(int pageIndex, byte diff) {
		Packet pak = new Packet(99);
		pak.setOption(diff);
		pak.enter(pageIndex);
		send(pak);
	}

	public boolean shortInputStrEnable;
	public byte shortInputStrOption;

	private void resShortInputStr(Packet pak) {
		// The local count hides the shared field, so this reply leaves the field unchanged. Each
		// entry's slot is taken from pak.getOption(). After the loop one more entry with empty
		// text is added, so a count of 3 gives four addMsg calls.
		shortInputStrOption = pak.getOption();
		byte count = pak.decodeByte();
		for (int i = 0; i < count; i++) {
			InputMsgLists.getInstance().addMsg(pak.getOption(), pak.decodeString());
		}
		InputMsgLists.getInstance().addMsg(pak.getOption(), "");
		shortInputStrEnable = true;
	}

	public void reqShortInputStr(byte type) {
		Packet pak = new Packet(56);
		pak.setOption(type);
		send(pak);
	}

	public boolean resetShortInputEnable;
	public byte resetShortInputOption;

	private void resResetShortInput(Packet pak) {
		resetShortInputOption = pak.getOption();
		MessageManager.getInstance().addMessageItem(new MessageItem(pak.decodeString()));
		resetShortInputEnable = true;
	}

	public void reqResetShortInput(byte position, String msg) {
		// The body is the position byte followed by the message text.
		Packet pak = new Packet(64);
		pak.enter(position);
		pak.enter(msg);
		send(pak);
	}

	public boolean chatPropsInfoEnable;
	public ItemValue itemValue;
	public byte chatPropsInfoOption;
	public String chatPropsInfoStr;

	private void resChatPropsInfo(Packet pak) {
		// Option 0 replaces itemValue with a newly decoded ItemValue. Option 1 stores an error
		// string. Any other option keeps the previous item.
		chatPropsInfoOption = pak.getOption();
		if (chatPropsInfoOption == 0) {
			if (itemValue != null) {
				itemValue = null;
			}
			itemValue = new ItemValue(pak);

		} else if (chatPropsInfoOption == 1) {
			chatPropsInfoStr = pak.decodeString();
		}
		chatPropsInfoEnable = true;
	}

	public void reqChatPropsInfo(int goodsId, short pos) {
		Packet pak = new Packet(68);
		pak.enter(goodsId);
		pak.enter(pos);
		send(pak);
	}

	public boolean blackLlistEnable;

	public byte blackListOption;

	public String blackListError;

	public short blackListRoleCount;

	private void resBlackList(Packet pak) {
		blackListOption = pak.getOption();
		// Option 0 reads total pages, total sum, page index, a byte count and then the entries.
		// Option 1 carries only an error string.
		if (blackListOption == 0) {
			sumPage = pak.decodeInt();
			sum = pak.decodeInt();
			pageIndex = pak.decodeInt();
			count = pak.decodeByte();
			for (int i = 0; i < count; i++) {
				peopleVoList.add(new PeopleVo(pak));
			}
		} else if (blackListOption == 1) {
			blackListError = pak.decodeString();
		}
		blackLlistEnable = true;
	}

	public void reqBlackList(int pageIndex) {
		Packet pak = new Packet(52);
		pak.enter(pageIndex);
		send(pak);
	}

	public String deleteFromBlackString;

	public boolean deleteFromBlackEnable;

	private void resDeleteFromBlackList(Packet pak) {
		// Only a message string is decoded; the caller refreshes the blacklist itself if needed.
		deleteFromBlackString = pak.decodeString();
		deleteFromBlackEnable = true;
	}

	public void reqDeleteFromBlackList(int charId) {
		Packet pak = new Packet(54);
		pak.enter(charId);
		send(pak);
	}

	public int sum;

	public boolean serverListEnable;

	public String serverListError;

	public byte serverListOption;

	public void resServerList(Packet pak) {
		// Despite the name, this fills peopleVoList with the same four-field header (pages, sum,
		// index, count) as the blacklist reply.
		serverListOption = pak.getOption();
		if (serverListOption == 0) {
			sumPage = pak.decodeInt();
			sum = pak.decodeInt();
			pageIndex = pak.decodeInt();
			count = pak.decodeByte();
			for (int i = 0; i < count; i++) {
				peopleVoList.add(new PeopleVo(pak));
			}
		} else if (serverListOption == 1) {
			serverListError = pak.decodeString();
		}
		serverListEnable = true;
	}

	public void reqServerList(int roleid) {
		Packet pak = new Packet(40);
		pak.enter(roleid);
		send(pak);
	}

	/**
	 * The position goes in the option slot; the one-argument overload sends no option.
	 */
	public void reqServerList(int roleid, byte positon) {
		Packet pak = new Packet(40);
		pak.setOption(positon);
		pak.enter(roleid);
		send(pak);
	}

	public boolean deleteFriendsEnable;

	public String deleteFriendsString;

	private void resDeleteFriends(Packet pak) {
		// Only a message string is decoded, and the flag tells the caller the deletion reply has
		// arrived.
		deleteFriendsString = pak.decodeString();
		deleteFriendsEnable = true;
	}

	/**
	 * 删除好友
	 * @param roleId
	 */
	public void reqDeleteFriends(int roleId) {
		Packet pak = new Packet(48);
		pak.enter(roleId);
		send(pak);
	}

	public String downloadAvatarStr;

	private void resDownLoadAvatar(Packet pak) {
		// An int length is followed by that many bytes. The first argument tells AvatarArray
		// whether any data came, so a zero length passes false with an empty array.
		int length = pak.decodeInt();
		byte data[] = pak.decodeBytes(length);
		AvatarArray.getInstance().parse(data.length > 0, data);
		Debug.i("RoleHandler resUploadAvatar  resDownLoadAvatar  length=" + length);
	}

	/**
	 * A	Int	角色ID
	 */
	public void reqDownLoadAvatar(int heroId, byte imgIndex) {
		Packet pak = new Packet(243);
		// The image index travels in the option slot and the hero id in the body.
		pak.setOption(imgIndex);
		pak.enter(heroId);
		Debug.i("RoleHandler reqDownLoadAvatar  id=" + heroId + "  imgIndex=" + imgIndex);
		send(pak);
	}

	public boolean uploadAvatarEnable;//上传图片 回复
	public byte uploadAvatarOption;
	public String uploadAvatarStr;
	public int uploadAvatarIndex;

	/**
	 * 上传图片
	 */
	private void resUploadAvatar(Packet pak) {
		// The message string is always present, but the index follows only for option 0. For any
		// other option uploadAvatarIndex keeps its previous value, which is what the log line then
		// prints.
		uploadAvatarOption = pak.getOption();
		uploadAvatarStr = pak.decodeString();
		if (uploadAvatarOption == 0) {
			uploadAvatarIndex = pak.decodeInt();
		}
		uploadAvatarEnable = true;
		Debug.i("RoleHandler resUploadAvatar  uploadAvatarOption=" + uploadAvatarOption + "  uploadAvatarIndex=" + uploadAvatarIndex);
	}

	/**
	 * length-U Int 上传数组长度
	 * array-U byte 上传头像信息数组 
	 */
	public void reqUploadAvatar(byte array[], byte imgIndex, int imgMax) {
		Packet pak = new Packet(241);
		// The body is imgMax, then the array length, then the raw bytes, so the receiver can size
		// the byte read. A null array fails at array.length before anything is sent.
		pak.setOption(imgIndex);
		pak.enter(imgMax);
		pak.enter(array.length);
		pak.enter(array);
		Debug.i("RoleHandler reqUploadAvatar  length=" + array.length + "format=" + imgIndex + "  index=" + imgMax);
		send(pak);
	}

	public RDetData rDetData;
	public boolean friendsDetailEnable;
	public byte friendsDetailOption;
	public String friendsDetailError;

	private void resFriendsDetail(Packet pak) {
		// Option 0 builds an RDetData from the rest of the packet, and option 1 stores an error
		// string.
		friendsDetailOption = pak.getOption();
		if (friendsDetailOption == 0) {
			rDetData = new RDetData(pak);
		} else if (friendsDetailOption == 1) {
			friendsDetailError = pak.decodeString();
		}
		friendsDetailEnable = true;
	}

	public boolean relationEnable;

	public boolean friendsListEnable;

	public byte friendsListOption;

	public String friendsListError;

	private void resFriendsList(Packet pak) {
		// Types 35 and 104 both use this layout (pages, sum, index, byte count, FriendVo entries)
		// and write the same friendsList fields. A caller cannot tell from these fields which of
		// the two replies arrived.
		friendsListOption = pak.getOption();
		if (friendsListOption == 0) {
			sumPage = pak.decodeInt();
			sum = pak.decodeInt();
			pageIndex = pak.decodeInt();
			count = pak.decodeByte();
			for (int i = 0; i < count; i++) {
				peopleVoList.add(new FriendVo(pak));
			}
		} else if (friendsListOption == 1) {
			friendsListError = pak.decodeString();
		}
		friendsListEnable = true;
	}

	private void resFriendsListupdate(Packet pak) {
		// Same decoding as resFriendsList; only the packet type that reaches it differs.
		friendsListOption = pak.getOption();
		if (friendsListOption == 0) {
			sumPage = pak.decodeInt();
			sum = pak.decodeInt();
			pageIndex = pak.decodeInt();
			count = pak.decodeByte();
			for (int i = 0; i < count; i++) {
				peopleVoList.add(new FriendVo(pak));
			}
		} else if (friendsListOption == 1) {
			friendsListError = pak.decodeString();
		}
		friendsListEnable = true;
	}

	/**
	 * Both overloads use type 103; this one also puts the action in the option slot.
	 */
	public void reqFriendsList(int pageIndex, byte action) {
		Packet pak = new Packet(103);
		pak.setOption(action);
		pak.enter(pageIndex);
		send(pak);
	}

	public void reqFriendsList(int pageIndex) {
		Packet pak = new Packet(103);
		pak.enter(pageIndex);
		send(pak);
	}

	public void reqMakeFriends(int roleID) {
		Packet pak = new Packet(105);
		pak.enter(roleID);
		send(pak);
	}

	public boolean makeFriendsEnable;

	public byte makeFriendsOption;

	private void resMakeFriends(Packet pak) {
		makeFriendsOption = pak.getOption();
		// The option is kept, and the message is queued with setForceDo(true) whatever the option
		// is.
		String str = pak.decodeString();
		MessageItem mi = new MessageItem(str);
		mi.setForceDo(true);
		MessageManager.getInstance().addMessageItem(mi);
		makeFriendsEnable = true;
	}

	public boolean randomNameEnable;
	public byte randomNameOption;
	public String randomName;
	public String randomNameError;

	private void resRandomName(Packet pak) {
		// Hides the waiting indicator that reqRandomName showed. The name string is read for every
		// option, and randomNameError is never set here.
		WaitingShow.cancel();
		randomNameOption = pak.getOption();
		randomName = pak.decodeString();
		randomNameEnable = true;
	}

	/**
	 * gender-U byte 0-男 1-女
	 */
	public void reqRandomName(byte gender) {
		Packet pak = new Packet(71);
		pak.enter(gender);
		send(pak);
		// The waiting indicator is shown after sending and stays visible until resRandomName
		// cancels it.
		WaitingShow.show();
	}

	private void resRelation(Packet pak) {
		// The single relation byte goes straight to CRelation; relationEnable only signals that it
		// arrived.
		CRelation.getInstance().setCurRelation(pak.decodeByte());
		relationEnable = true;
	}

	public void reqRelation(int roleId) {
		Packet pak = new Packet(83);
		pak.enter(roleId);
		send(pak);
	}

	public boolean roleUpgradeEnable;

	private void resRoleUpgrade(Packet pk) {
		// The upgrade data is parsed into a RoleUpgrade, which is then queued with MessageManager
		// to be shown. roleUpgradeEnable is not touched here.
		RoleUpgrade roleUpgrade = new RoleUpgrade();
		roleUpgrade.parseData(pk);
		Debug.i("RoleHandler.角色升级啦");
		MessageManager.getInstance().addMessageItem(roleUpgrade);
	}

	public void reqRoleUpgrade() {
		Packet pak = new Packet(163);
		send(pak);
		Debug.i("RoleHandler.角色升级啦 reqRoleUpgrade");
	}

	private void resRoleProperty(Packet pk) {
		RolePropertyIntros.getInstance().parse(pk);
	}

	public void reqRoleProperty() {
		Packet pak = new Packet(22);
		send(pak);
	}

	/**
	 * 显示时装
	 * @param draw 是否显示时装 true:表示显示  false:表示不显示
	 */
	public void reqFashionDraw(boolean draw) {
		Packet pak = new Packet(24);
		// The flag is carried only as option 1 for true or 0 for false, with no body.
		pak.setOption((byte) (draw ? 1 : 0));
		send(pak);
		Debug.i("RoleHandler 显示时装  isDraw=" + draw);
	}

	private void resFashionDraw(Packet pk) {
		Debug.i("RoleHandler resFashionDraw  option=" + pk.getOption());
		// Option 1 means fashion shown. The hero's role show is updated only if one exists, and
		// the city square view only while GameController's flag is 0.
		if (HeroData.getInstance().getRoleShow() != null) {
			HeroData.getInstance().getRoleShow().setShowFashion(pk.getOption() == 1 ? true : false, true);
		}
		if (GameController.getInstance().getFlag() == 0) {
			CitySquare.getInstance().getCitySquareView().updateRoleShow(pk.getOption() == 1 ? true : false, true);
		}
	}

	public void reqVipLevelData(byte vipLevel) {
		WaitingShow.show();
		// clamp the level to 1..MAX_VIP_LEVEL
		if (vipLevel < 1) {
			vipLevel = 1;
		}
		// Because vipLevel is a byte, for example -5 becomes 1, and a value three above
		// VipData.MAX_VIP_LEVEL becomes that maximum before it is sent.
		boolean b = vipLevel > VipData.MAX_VIP_LEVEL;
		if (b) {
			vipLevel = (byte) VipData.MAX_VIP_LEVEL;
		}
		// The packet is built empty and given type 165 afterwards; the reply comes back as type
		// 166.
		Packet packet = new Packet();
		packet.setType(165);
		packet.enter(vipLevel);
		send(packet);
	}

	private void resVipLevelData(Packet packet) {
		// Cancels the waiting indicator shown by reqVipLevelData before the VIP intro data is
		// loaded and OpenVipSelf is resumed.
		WaitingShow.cancel();
		VipIntroData.init(packet);
		OpenVipSelf.resumeMt();
	}

	public void reqGuideOver(byte index) {
		// The guide step index is the only body field.
		Packet pak = new Packet(247);
		pak.enter(index);
		send(pak);
		Debug.i("RoleHandler reqGuideOver index=" + index);
	}

	public boolean updateSettingEnable;

	private void resUpdateSetting(Packet pak) {
		// Nothing is decoded; the reply only confirms receipt of updateSettingInfo.
		updateSettingEnable = true;
	}

	private void resGetBtnState(Packet pak) {
		// Type 128 hands the full button state to TopShowControl.setData, while type 129 goes to
		// updateState in updateBtnState.
		TopShowControl.getInstance().setData(pak);
	}

	private void updateBtnState(Packet pak) {
		TopShowControl.getInstance().updateState(pak);
	}

	private void resUpadteProperty(Packet pak) {
		// Type 170 passes the packet to HeroData so it can update the hero's properties.
		HeroData.getInstance().updateProperty(pak);
	}

	public void reqGetTickets() {
		Packet pak = new Packet(161);
		send(pak);
	}

	public void reqUpdatePosition(int x, int y) {
		Packet pak = new Packet(245);
		Debug.i("RoleHandler reqUpdatePosition x=" + x + " y=" + y);
		// The body is x and then y, both as ints.
		pak.enter(x);
		pak.enter(y);
		send(pak);
	}

}

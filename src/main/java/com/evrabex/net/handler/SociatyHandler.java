/*
 * Sends guild requests to the server and decodes the guild replies into state that other code
 * reads. Each req method builds a Packet from a type number, an optional option byte and body
 * values in a fixed order, then calls send. parse reduces an incoming packet's type to a sub-id
 * and hands the packet to one res method, which reads the body field by field in the order it was
 * written. Results go into the public option bytes, Enable flags, lists and data objects here, or
 * into shared singletons such as SociatyVo, SelfPermission, SPermisState, HeroData and the message
 * queue. The Enable flags are only ever set to true in this class, so lowering them is up to
 * whoever reads them.
 */
package com.evrabex.net.handler;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.data.invite.SInviteMessage;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.item.ItemsArray;
import com.evrabex.data.role.HeroData;
import com.evrabex.data.sociaty.ApplyHistroyVo;
import com.evrabex.data.sociaty.SDupRoleVo;
import com.evrabex.data.sociaty.SDupTeamListData;
import com.evrabex.data.sociaty.SDuplInfoData;
import com.evrabex.data.sociaty.SPropData;
import com.evrabex.data.sociaty.SSkillData;
import com.evrabex.data.sociaty.SStorateData;
import com.evrabex.data.sociaty.SociatyApplyVo;
import com.evrabex.data.sociaty.SociatyDetailVo;
import com.evrabex.data.sociaty.SociatyListVo;
import com.evrabex.data.sociaty.SociatyVo;
import com.evrabex.data.sociaty.WorldTreeData;
import com.evrabex.data.sociaty.battle.ChangePosNotify;
import com.evrabex.data.sociaty.battle.GuildBattleField;
import com.evrabex.data.sociaty.battle.GuildBattleInfoList;
import com.evrabex.data.sociaty.battle.GuildBattleResultList;
import com.evrabex.data.sociaty.battle.GuildBidStatus;
import com.evrabex.data.sociaty.battle.GuildBlood;
import com.evrabex.data.sociaty.battle.GuildPointList;
import com.evrabex.data.sociaty.battle.GuildVie;
import com.evrabex.data.sociaty.battle.GuildVieMemberList;
import com.evrabex.data.sociaty.multbattle.MultBattleVo;
import com.evrabex.data.sociaty.multbattle.MultRole;
import com.evrabex.data.sociaty.singlebattle.SingleBattleVo;
import com.evrabex.game.sociaty.baseinfo.SelfPermission;
import com.evrabex.game.sociaty.mainview.permisset.SPermisState;
import com.evrabex.game.sociaty.mainview.skill.MoveControl;
import com.evrabex.net.Packet;
import com.evrabex.resource.Strings;
import com.evrabex.window.MessageManager;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.invite.SInviteMsgManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The lists declared below are appended to by the res methods. Apart from dupRoleVos on a
 * full-team reply, this class never clears them, so a fresh page or search only shows new entries
 * if the caller clears the list before sending the request.
 */
public class SociatyHandler extends Handler {
	/** 相关状态 */
	public int sPropSumPage, sPropPageIndex, sPropCount;
	/**
	 * sumPage and pageIndex come from a successful guild list reply, and revokeId is the int
	 * carried by the last sub-id 88 packet.
	 */
	public int sumPage, pageIndex, revokeId;
	/**
	 * count is the byte entry count of the last guild list page. A value above 127 arrives
	 * negative, and the loop in resSociatyList then runs zero times.
	 */
	public byte spropListOption, sociatyListOption, searchSociatyOption, count, chaLeaOption;
	public byte baseContrInfoOption;
	public String exitSociatyStr, moveOutString, stopExploreStr, startExploreStr, onLineApplyListString;
	public String exploreInfoStr, dismissSociatyString, sociatyNoticeString, sociatyPermissionString;
	public String joinGuildsString, ratifyGuildsString, repealJoinStr;
	/** 操作是否成功 */
	public boolean chaLeaEnable, baseContrInfoEnable;
	/**
	 * Each option byte keeps the option of the last matching reply. Its meaning depends on the
	 * reply: zero carries data in most handlers, but it is the failure case in resAddDupTeam,
	 * resMultBattleInfo and resSkillList.
	 */
	public byte sBuyPropsOption, sCreateMultTeamOption;
	public byte sActiveSkillOption, sMondifyPerActionOption, sExitMultTeamOption;
	public byte sDismissMultTeamOption, sSkillListOption;
	public String sCreateInfoStr;
	/**
	 * Every Enable flag is raised by its reply handler even when the reply reports failure. None
	 * is lowered here.
	 */
	public boolean multBattleEnable, sPropListEnable, sActiveSkillEnable;
	public boolean sDupListEnable, sDismissMultTeamEnable, sCreateMultTeamEnable;
	public boolean sCreateInfoEnable, sBuyPropsEnable, sStorageDataEnable, moveFromStorageEnable;
	public boolean sExitMultTeamEnable, sModifyPerActionEnable;
	public boolean worldTreeInfoEnable, waterfertilizeEnable;
	public byte multBattleOption, sociatyPermissionOption;
	public byte applyListOption, applyNoticeOption, donateOption, sociatyOption;
	public byte exitSociatyOption, moveOutOption, joinGuildsOption, moveFromBagOption;
	public byte perActionInfoOption, inviteJoinSociatyOption, dropInfoOption, modifyBaseContriOption;
	public byte worldTreeInfoOption, worldTreeHarvestOption, stopExploreOption, repealJoinOption;
	public byte sStorageDataOption, modifyDefDupOption, startExploreOption, refuseAllApplyOption;
	public byte moveFromStorageOption, ratifyGuildsOption, joinInviteCallbackOption;
	public byte dismissSociatyOption, applyHistoryOption, sociatyNoticeOption, createSociatyOption;
	public byte dupTeamOption, dupCreateTeamOption, removeDupRoleOption, sociatyRoleDetailOption;
	public byte waterfertilizeOption, exploreInfoOption, speedUpExploreOption, singleBattleOption;
	public boolean applyHistoryEnbale;
	public boolean receiveJoinSociatyEnable, addNewChallengeEnable, joinInviteCallbackEnable;
	public boolean refuseAllApplyEnable, speedUpExploreExable, removeDupRoleEnable;
	public boolean inviteJoinSociatyEnable, bided, perActionInfoEnable, updateStorageListEnable;
	public boolean dismissTeamEnable, cancelAllJoinInviteEnable, sSkillListEnable;
	public boolean worldTreeHarvestEnable, moveFromBagEnable, dupTeamEnable;
	public boolean joinGuildsEnable, dismissSociatyEnable, donateEnable, createSociatyEnable;
	public boolean exitSociatyEnable, moveOutEnable, applyListEnable, removedEnable;
	public boolean exploreInfoEnable, revokeEnable;
	public boolean ratifyGuildsEnable, dropInfoEnable, modifyBaseContriEnable, repealJoinEnable;
	public boolean sociatyRoleDetailEnable, singleBattleEnable, stopExploreEnable;
	public boolean startExploreEnable, dupCreateTeamEnable, modifyDefDupEnable;
	public boolean applyNoticeEnable, sociatyEnable, sociatyListEnable;
	public boolean sociatyNoticeEnable, searchSociatyEnable, sociatyPermissionEnable;
	/** 数据存储 */
	public SStorateData sStorateData;
	/**
	 * Drop items rebuilt by each successful resDupInfo reply.
	 */
	public ItemsArray itemsArray;
	public MultBattleVo multBattleVo;
	public SingleBattleVo singleBattleVo;
	public MultRole multRole;
	public SDupTeamListData selfTeamData;
	public int contribution, costCoin;
	/**
	 * Point id returned by a successful bid. A failed bid leaves the previous value in place.
	 */
	public byte bidSuccessPointID;
	public String applyHistoryStr, applyNoticeStr, donateStr, speedUpExploreStr;
	public String socialtyActivity, sociatyError;
	public ArrayList<SociatyListVo> sociatyListVoList = new ArrayList<>();
	public ArrayList<SociatyDetailVo> sociatyDetailVosList = new ArrayList<>();
	public ArrayList<SociatyApplyVo> sociatyApplyVoList = new ArrayList<>();
	public ArrayList<ApplyHistroyVo> applyHistroyVoList = new ArrayList<>();
	public ArrayList<SPropData> sPropDatas = new ArrayList<>();
	public ArrayList<SDuplInfoData> dupLists = new ArrayList<>();
	public ArrayList<SSkillData> skillLists = new ArrayList<>();
	public ArrayList<SDupRoleVo> dupRoleVos = new ArrayList<>();
	public ArrayList<SociatyDetailVo> sociatyMemberList = new ArrayList<>();

	/**
	 * Refreshed from the leading int of team replies with options 1 to 3 in resAddDupTeam.
	 */
	public int captionId;
	/**
	 * A new list is built on every player-list reply, so after an error reply it is empty rather
	 * than stale.
	 */
	public ArrayList<GuildVieMemberList> changePosList;
	public ChangePosNotify changePosNotify;
	public GuildVie guildVie;
	public GuildBattleInfoList gbinfolist;
	public GuildPointList pointList;
	public GuildBlood guildBlood;
	public GuildBattleResultList battleResultList;
	public GuildBidStatus guildBidStatus;
	public GuildBattleField battleField;
	/**
	 * The battle flags are raised when the matching reply arrives, whether it succeeded or not.
	 * The exception is startBattle, which is set only on success.
	 */
	public boolean getPlayerList, changedPosNotify, enter, point;
	public boolean bloodChanged, hasBidStatus, hasSociatyMemberList, hasBattleField;
	public boolean fighted, startBattle, intol;
	public byte currentPlace, mCount;
	public int remainingTime;
	/**
	 * Decoded from decimal text in a rejected-application notice.
	 */
	public int applyNoticeId;
	public short residualCount;

	public SociatyHandler(int type) {
		super(type);
	}

	@Override
	public void parse(Packet pst) {
		// Every reply closes the waiting indicator before dispatch, including the ones opened by
		// the level-up, default-dungeon and remove-member requests.
		WaitingShow.cancel();
		Debug.i("pst orgin is " + pst.getType());
		// Only the low byte selects the handler. For example, a type of 3009 becomes 3009 & 0xff =
		// 193 and goes to resEnter, while a type of 2 stays 2 and goes to resSociatyInfo.
		int orgin = pst.getType() & 0xff;
		Debug.i("pst is " + orgin);
		switch (orgin) {
		case 2:
			resSociatyInfo(pst);
			break;
		case 4:
			resSociatyList(pst);
			break;
		case 6:
			resJoinGuilds(pst);
			break;
		case 8:
			resApplyList(pst);
			break;
		case 16:
			resRatifyGuilds(pst);
			break;
		case 18:
			resExitSociaty(pst);
			break;
		case 22:
			resSearchSociaty(pst);
			break;
		case 24:
			resSociatyRoleDetailInfo(pst);
			break;
		case 32:
			resChangeNotice(pst);
			break;
		case 34:
			resChangePermission(pst);
			break;
		case 40:
			resApplyHistory(pst);
			break;
		case 64:
			resUpdateStorageList(pst);
			break;
		case 88:
			resRevoke(pst);
			break;
		case 89:
			updateInfo(pst);
			break;
		case 36:
			resMoveOut(pst);
			break;
		case 73:
			resDonate(pst);
			break;
		case 81:
			resRepealJoin(pst);
			break;
		case 83:
			resChaLeader(pst);
			break;
		case 48:
			resCreateSociaty(pst);
			break;
		case 87:
			resRemoved(pst);
			break;
		case 86:
			resApplyNotice(pst);
			break;
		case 104:
			resWorldTreeInfo(pst);
			break;
		case 114:
			resWorldTreeHarvest(pst);
			break;
		case 171:
			resSociatyLevelUp(pst);
			break;
		case 173:
			resStrengthLevelUp(pst);
			break;
		case 153:
			resSkillLevelUp(pst);
			break;
		case 112:
			resStorageLevelUp(pst);
			break;
		case 102:
			resShopLevelUp(pst);
			break;
		case 85:
			resWaterWaterfertilizeTree(pst);
			break;
		case 98:
			resSPropList(pst);
			break;
		case 100:
			resBuyProps(pst);
			break;
		case 116:
			resStorageData(pst);
			break;
		case 121:
			resAddToStorage(pst);
			break;
		case 118:
			resMoveFromStorage(pst);
			break;
		case 120:
			resMoveFromBag(pst);
			break;
		// dup
		case 180:
			resDupInfo(pst);
			break;
		case 129:
			resDupList(pst);
			break;
		case 175:
			resModifyDefDup(pst);
			break;
		case 137:
			resAddDupTeam(pst);
			break;
		case 178:
			resRemoveDupRole(pst);
			break;
		case 133:
			resRefuseAllApply(pst);
			break;
		case 145:
			resDismissMultTeam(pst);
			break;
		case 182:
			resSCreateInfo(pst);
			break;
		case 147:
			resExitMultTeam(pst);
			break;
		case 186:
			resPerActionInfo(pst);
			break;
		case 184:
			resModifyPerAction(pst);
			break;
		case 149:
			resMultBattleInfo(pst);
			break;
		case 162:
			resSkillList(pst);
			break;
		case 163:
			resUnlockSkill(pst);
			break;
		case 151:
			resModifyBaseContri(pst);
			break;
		case 154:
		// Sub-ids 154 and 176 share one decoder, which branches on the option byte rather than on
		// the sub-id.
		case 176:
			resBaseContriInfo(pst);
			break;
		case 165:
			resActiveSkill(pst);
			break;
		case 96:
			deleRoleData(pst);
			break;
		case 51:
			dismissTeam(pst);
			break;
		// 入会邀请
		case 53:
			resInviteJoinSociaty(pst);
			break;
		case 54:
			resReceiveJoinSociaty(pst);
			break;
		case 56:
			resJoinInviteCallback(pst);
			break;
		// 公会战
		case 193:
			resEnter(pst);
			break;
		case 194:
			resGetPoint(pst);
			break;
		case 195:
			resBidding(pst);
			break;
		case 196:
			resInspire(pst);
			break;
		case 197:
			resInto(pst);
			break;
		case 198:
			resGetPlayerList(pst);
			break;
		case 199:
			resChangePosition(pst);
			break;
		case 200:
			resChangePositionSync(pst);
			break;
		case 201:
			resSocialBattleResult(pst);
			break;
		case 202:
			resSocialtyActivity(pst);
			break;
		case 203:
			resBloodChnage(pst);
			break;
		case 204:
			resBattleField(pst);
			break;
		case 205:
			resStartBattle(pst);
			break;
		case 206:
			resBidStatus(pst);
			break;
		case 207:
			resSociatyMemList(pst);
			break;
		case 192:
			resErrMsg(pst);
			break;
		// Packets with an unknown sub-id are dropped without their body being read.
		default:
			break;
		}
	}

	private void resErrMsg(Packet pst) {
		// Reads a single string from the current read position. Every battle reply with a non-zero
		// option calls it before reading anything else, so the text is the first body field.
		String errMsg = pst.decodeString();
		MessageManager.getInstance().addMessageItem(new MessageItem(errMsg));
	}

	private void resSociatyMemList(Packet pst) {
		// The flag is raised first. The int count of members is then appended to
		// sociatyMemberList, so repeated replies add duplicates unless the list is cleared
		// beforehand.
		hasSociatyMemberList = true;
		int count = pst.decodeInt();
		for (int i = 0; i < count; i++) {
			sociatyMemberList.add(new SociatyDetailVo(pst));
		}

	}

	private void resBidStatus(Packet pst) {
		// A status reply always builds a new GuildBidStatus. There is no option check here, unlike
		// the other battle replies.
		hasBidStatus = true;
		guildBidStatus = new GuildBidStatus(pst);
	}

	private void resStartBattle(Packet pst) {
		if (pst.getOption() == 0) {
			startBattle = true;
		} else {
			this.resErrMsg(pst);
		}
	}

	private void resBattleField(Packet pst) {
		// The flag is raised on both outcomes, so a waiting reader always sees the reply. On
		// error, battleField keeps whatever an earlier reply left there, or null.
		hasBattleField = true;
		if (pst.getOption() == 0) {
			battleField = new GuildBattleField(pst);
		} else {
			this.resErrMsg(pst);
		}
	}

	private void resBloodChnage(Packet pst) {
		// On error, guildBlood keeps its previous object while bloodChanged still turns true.
		bloodChanged = true;
		if (pst.getOption() == 0) {
			guildBlood = new GuildBlood(pst);
		} else {
			this.resErrMsg(pst);
		}
	}

	private void resSocialtyActivity(Packet pst) {
		if (pst.getOption() == 0) {
			socialtyActivity = pst.decodeString();
		} else {
			this.resErrMsg(pst);
		}
	}

	private void resSocialBattleResult(Packet pst) {
		// fighted turns true even when the result list could not be built, so readers should also
		// check battleResultList.
		fighted = true;
		if (pst.getOption() == 0) {
			battleResultList = new GuildBattleResultList(pst);
		} else {
			this.resErrMsg(pst);
		}

	}

	private void resChangePositionSync(Packet pst) {
		changedPosNotify = true;
		if (pst.getOption() == 0) {
			changePosNotify = new ChangePosNotify(pst);
		} else {
			this.resErrMsg(pst);
		}

	}

	private void resGetPlayerList(Packet pst) {
		getPlayerList = true;
		changePosList = new ArrayList<>();
		if (pst.getOption() == 0) {
			// Count is one byte, and each member is five fields in this order: id int, name
			// string, level short, fighting int, gender byte. Changing that order would misread
			// every later member.
			int count = pst.decodeByte();
			for (int i = 0; i < count; i++) {
				GuildVieMemberList gvm = new GuildVieMemberList();
				gvm.rid = pst.decodeInt();
				gvm.roleName = pst.decodeString();
				gvm.level = pst.decodeShort();
				gvm.fighting = pst.decodeInt();
				gvm.gender = pst.decodeByte();
				changePosList.add(gvm);
			}
		} else {
			this.resErrMsg(pst);
		}
	}

	private void resInto(Packet pst) {
		intol = true;
		// intol is raised before the body is checked, and gbinfolist is only replaced on success.
		if (pst.getOption() == 0) {
			gbinfolist = new GuildBattleInfoList(pst);
		} else {
			this.resErrMsg(pst);
		}
	}

	private void resInspire(Packet pst) {
		WaitingShow.cancel();
		if (pst.getOption() == 0) {
			// Writes into the GuildVie built by resEnter, so a successful enter reply has to
			// arrive before any inspire reply.
			guildVie.inspireNum = pst.decodeByte();
			guildVie.vipInspireNum = pst.decodeByte();
		} else {
			this.resErrMsg(pst);
		}
	}

	private void resBidding(Packet pst) {
		bided = true;
		if (pst.getOption() == 0) {
			// A zero option carries the winning point id as one byte; otherwise the error text is
			// shown and the id is unchanged.
			bidSuccessPointID = pst.decodeByte();
		} else {
			this.resErrMsg(pst);
		}
	}

	private void resGetPoint(Packet pst) {
		if (pst.getOption() == 0) {
			pointList = new GuildPointList(pst);
		} else {
			this.resErrMsg(pst);
		}
		// point is raised after decoding, unlike the other battle replies, which raise their flag
		// first. On error, pointList keeps its earlier value.
		point = true;
	}

	private void resEnter(Packet pst) {
		enter = true;
		if (pst.getOption() == 0) {
			guildVie = new GuildVie(pst);
		} else {
			this.resErrMsg(pst);
		}
	}

	/**
	 * 申请请求
	 */
	public void reqJoinGuilds(int id) {
		Packet pst = new Packet(5);
		pst.enter(id);
		send(pst);
	}

	/**
	 * 申请回应
	 */
	public void reqRatifyGuilds(int rid, byte op) {
		Packet pst = new Packet(9);
		// The decision travels in the option byte, not the body. The body carries only the
		// applicant's role id.
		pst.setOption(op);
		pst.enter(rid);
		send(pst);
	}

	/**
	 * 申请列表
	 */
	public void reqApplyList(int pageIndex) {
		Packet pst = new Packet(7);
		// Uses the guild id held by SociatyVo, which resSociatyInfo fills only on a successful
		// info reply, so that reply must have arrived first.
		pst.enter(SociatyVo.getInstance().id);
		pst.enter(pageIndex);
		send(pst);
	}

	/**
	 * 退出公会
	 */
	public void reqExitSociaty() {
		Packet pst = new Packet(17);
		send(pst);
	}

	/**
	 * 获取公会信息
	 */
	public void reqSociatyInfo() {
		send(new Packet(1));
	}

	/**
	 * 更改公告
	 */
	public void reqChangeNotice(String str) {
		Packet pst = new Packet(25);
		pst.enter(str);
		send(pst);
	}

	/**
	 * 转让公会
	 */
	public void reqChaLeader(int id) {
		Packet pst = new Packet(82);
		pst.enter(id);
		send(pst);
	}

	/**
	 * 移除成员
	 */
	public void reqMoveOut(int id) {
		Packet pst = new Packet(35);
		pst.enter(id);
		send(pst);
	}

	/**
	 * 撤销申请
	 */
	public void reqRepealJoin(int id) {
		Packet pst = new Packet(80);
		pst.enter(id);
		send(pst);
	}

	/**
	 * 捐赠公会
	 */
	public void reqDonate(int num) {
		Packet pst = new Packet(72);
		pst.enter(num);
		send(pst);
	}

	public void reqSearchSociaty(String roleName) {
		Packet pst = new Packet(21);
		pst.enter(roleName);
		send(pst);
	}

	/**
	 * 获取公会列表
	 */
	public void reqSociatyList(int pageIndex) {
		Packet pst = new Packet(3);
		pst.enter(pageIndex);
		send(pst);
	}

	/**
	 * 公会成员详细信息
	 */
	public void reqSociatyRoleDetailInfo() {
		Packet pst = new Packet(23);
		send(pst);
	}

	/**
	 * 申请记录
	 */
	public void reqApplyHistory() {
		Packet pst = new Packet(39);
		send(pst);
	}

	/**
	 * 创建公会
	 */
	public void reqCreateSociaty(String text) {
		Packet pst = new Packet(41);
		pst.enter(text);
		send(pst);
	}

	/**
	 * 刷新仓库列表
	 */
	public void reqUpdateStorageList() {
		Packet pst = new Packet(57);
		send(pst);
	}

	/**
	 * 变更成员权限
	 */
	public void reqChangePermission(int roleId, byte perId, byte option) {
		Packet pst = new Packet(33);
		// The option byte selects the kind of change. The body is the role id as an int, then the
		// permission id as a byte.
		pst.setOption(option);
		pst.enter(roleId);
		pst.enter(perId);
		send(pst);
	}

	/**
	 * 公会升级
	 */
	public void reqSociatyLevelUp() {
		send(new Packet(170));
		// The indicator is shown after sending and closed by parse when any reply arrives;
		// resSociatyLevelUp also cancels it.
		WaitingShow.show();
	}

	/**
	 * 强化升级
	 */
	public void reqStrengthLevelUp() {
		send(new Packet(172));
		WaitingShow.show();
	}

	/**
	 * 技能升级
	 */
	public void reqskillLevelUp() {
		send(new Packet(152));
		WaitingShow.show();
	}

	/**
	 * 仓库升级
	 */
	public void reqStorageLevelUp() {
		send(new Packet(105));
		WaitingShow.show();
	}

	/**
	 * 商店升级
	 */
	public void reqShopLevelUp() {
		send(new Packet(101));
		WaitingShow.show();
	}

	/**
	 * 世界树收获
	 */
	public void reqWorldTreeHarvest() {
		send(new Packet(113));
	}

	/**
	 * 世界树信息
	 */
	public void reqWorldTreeInfo() {
		send(new Packet(103));
	}

	/**
	 * 世界树浇水施肥
	 */
	public void reqWaterfertilizeTree(byte op) {
		Packet pst = new Packet(84);
		pst.setOption(op);
		// The chosen action is carried only in the option byte; this request has no body.
		send(pst);
	}

	/**
	 * 购买道具
	 */
	public void reqBuyProps(int type, short count) {
		Packet pst = new Packet(99);
		pst.enter(type);
		// The body is the prop type as an int, then the count as a short.
		pst.enter(count);
		send(pst);
	}

	/**
	 * 道具列表
	 */
	public void reqSPropList(byte type, int page) {
		Packet pst = new Packet(97);
		// The list type is written as a body byte, not as the option, followed by the page index.
		pst.enter(type);
		pst.enter(page);
		send(pst);
	}

	/**
	 * 获取仓库物品
	 */
	public void reqStorageData() {
		Packet pst = new Packet(115);
		send(pst);
	}

	/**
	 * 从仓库取出
	 */
	public void reqMoveFromStorage(short propId, short c) {
		Packet pst = new Packet(117);
		pst.enter(propId);
		pst.enter(c);
		send(pst);
	}

	/**
	 * 从背包放入仓库
	 */
	public void reqMoveFromBag(short propId, short c) {
		Packet pst = new Packet(119);
		pst.enter(propId);
		pst.enter(c);
		send(pst);
	}

	/**
	 * 副本掉落信息
	 */
	public void reqDropInfo(int id) {
		Packet pst = new Packet(179);
		pst.enter(id);
		send(pst);
	}

	/**
	 * 副本列表
	 */
	public void reqDupList() {
		Packet pst = new Packet(128);
		send(pst);
	}

	/**
	 * 修改默认副本
	 */
	public void reqModifyDefDup(int dupId) {
		Packet pst = new Packet(174);
		pst.enter(dupId);
		send(pst);
		WaitingShow.show();
	}

	/**
	 * 一键拒绝
	 */
	public void reqRefuseAllApply() {
		Packet pst = new Packet(132);
		send(pst);
	}

	/**
	 * 组队列表
	 */
	public void reqDupTeamList(byte type) {
		Packet pst = new Packet(136);
		// The team list type rides in the option byte and the body is empty.
		pst.setOption(type);
		send(pst);
	}

	/**
	 * 移除队员
	 */
	public void reqRemoveDupRole(int roleId) {
		Packet pst = new Packet(177);
		pst.enter(roleId);
		send(pst);
		WaitingShow.show();
	}

	/**
	 * 解散队伍
	 */
	public void reqDismissMultTeam(int teamId) {
		Packet pst = new Packet(144);
		pst.enter(teamId);
		send(pst);
	}

	/**
	 * 队伍界面刷新
	 */
	public void reqSCreateInfo() {
		send(new Packet(181));
	}

	/**
	 * 退出队伍
	 */
	public void reqExitMultTeam() {
		Packet pst = new Packet(146);
		send(pst);
	}

	/**
	 * 获取职位权限信息
	 */
	public void reqPerActionInfo() {
		Packet pst = new Packet(185);
		send(pst);
	}

	/**
	 * 修改职位权限
	 */
	public void reqModifyPerAction(String per) {
		Packet pst = new Packet(183);
		pst.enter(per);
		send(pst);
	}

	/**
	 * 多人副本信息
	 */
	public void reqMultBattleInfo() {
		Packet pst = new Packet(148);
		send(pst);
	}

	/**
	 * 刷新技能列表
	 */
	public void reqSkillList() {
		Packet pst = new Packet(161);
		send(pst);
	}

	/**
	 * 技能激活
	 */
	public void reqActiveSkill(int skillId) {
		Packet pst = new Packet(164);
		pst.enter(skillId);
		send(pst);
	}

	/**
	 * 修改成员贡献限制
	 */
	public void reqModifyBaseContri(byte type, String buf) {
		Packet pst = new Packet(2966);
		pst.setOption(type);
		// Types other than 4 send the text as an int, so buf must be a decimal number or
		// Integer.parseInt throws NumberFormatException before anything is sent. Type 4 sends the
		// raw text, in the dash-separated form that resBaseContriInfo splits for option 4.
		if (type != 4) {
			pst.enter(Integer.parseInt(buf));
		} else {
			pst.enter(buf);
		}
		send(pst);
	}

	public void reqBaseContriInfo(byte type) {
		Packet pst = new Packet(2960);
		// The requested category rides in the option byte. Categories 1 to 4 are the ones
		// resBaseContriInfo stores into SelfPermission.
		pst.setOption(type);
		send(pst);
	}

	/**
	 * 邀请入会
	 */
	public void reqInviteJoinSociaty(String nickName) {
		Packet pst = new Packet(52);
		pst.enter(nickName);
		send(pst);
	}

	/**
	 * 入会邀请回复
	 */
	public void reqJoinInviteCallback(int id, byte isJoin) {
		Packet pst = new Packet(55);
		pst.setOption(isJoin);
		pst.enter(id);
		send(pst);
	}

	/**
	 * 进入公会战
	 */
	public void reqEnter() {
		send(new Packet(3009));
	}

	/**
	 * 获取所有据点的信息
	 */
	public void reqGetPoint() {
		send(new Packet(3010));
	}

	/**
	 * 出价
	 */
	public void reqBidding(byte pointID, int money) {
		Packet pst = new Packet(3011);
		// The body is the point id as one byte, then the bid amount as an int.
		pst.enter(pointID);
		pst.enter(money);
		send(pst);
	}

	/**
	 * 鼓舞
	 */
	public void reqInspire(byte option) {
		// Here the indicator is shown before sending. resInspire cancels it again, as parse
		// already does for every reply.
		WaitingShow.show();
		Packet pst = new Packet(3013);
		pst.setOption(option);
		send(pst);
	}

	/**
	 * 分配队形
	 */
	public void reqMemberAllocation(byte pos, int rid) {
		Packet pst = new Packet(3012);
		// The body is the slot as one byte, then the role id as an int.
		pst.enter(pos);
		pst.enter(rid);
		send(pst);
	}

	/**
	 * 进入会场. Sub 198 (3014), the gap between 3013 and 3015; no body. resInto (197) answers.
	 */
	public void reqInto() {
		send(new Packet(3014));
	}

	/**
	 * 获取成员列表
	 */
	public void reqGetPlayerList() {
		send(new Packet(3015));
	}

	/**
	 * 更换队形
	 */
	public void reqChangePosition(int rid) {
		Packet pst = new Packet(3016);
		pst.enter(rid);
		send(pst);
	}

	/**
	 * 获取公会活动
	 */
	public void reqSocialtyActivity() {
		send(new Packet(3017));
	}

	/**
	 * 获取战场信息
	 */
	public void reqBattleField() {
		send(new Packet(3018));
	}

	/**
	 * 获取竞标状态
	 */
	public void reqBidStatus(byte pointId) {
		Packet pst = new Packet(3019);
		pst.enter(pointId);
		send(pst);
	}

	/**
	 * 获取成员信息
	 */
	public void reqSociatyMemList() {
		Packet pst = new Packet(3020);
		send(pst);
	}

	public void reqCancelAllJoinInvite(String nickname) {
		Packet pst = new Packet(65);
		pst.enter(nickname);
		send(pst);
	}

	private void resRemoved(Packet pst) {
		// Clearing the hero's guild name is the only state change. The packet body is not read.
		HeroData.getInstance().guildName = "";
		removedEnable = true;
	}

	private void resMoveOut(Packet pst) {
		// The option is taken before the text, and the text is kept for the reader rather than
		// queued as a message.
		moveOutOption = pst.getOption();
		moveOutString = pst.decodeString();
		moveOutEnable = true;
	}

	private void resSociatyInfo(Packet pst) {
		sociatyOption = pst.getOption();
		// Only a zero option carries a body for SociatyVo. Other options leave SociatyVo as it was
		// but still raise sociatyEnable.
		if (sociatyOption == 0) {
			SociatyVo.getInstance().setData(pst);
		}
		sociatyEnable = true;
	}

	private void resChaLeader(Packet pst) {
		// Only the option is kept; no text or body is read.
		chaLeaOption = pst.getOption();
		chaLeaEnable = true;
	}

	private void resCreateSociaty(Packet pst) {
		createSociatyOption = pst.getOption();
		// The reply text is queued whatever the option, so both success and failure reach the
		// message queue.
		MessageManager.getInstance().addMessageItem(new MessageItem(pst.decodeString()));
		createSociatyEnable = true;
	}

	private void resJoinGuilds(Packet pst) {
		joinGuildsString = pst.decodeString();
		joinGuildsOption = pst.getOption();
		joinGuildsEnable = true;
	}

	private void resRatifyGuilds(Packet pst) {
		ratifyGuildsOption = pst.getOption();
		ratifyGuildsString = pst.decodeString();
		ratifyGuildsEnable = true;
	}

	public void resChangePermission(Packet pst) {
		sociatyPermissionOption = pst.getOption();
		sociatyPermissionString = pst.decodeString();
		sociatyPermissionEnable = true;
	}

	private void resApplyList(Packet pst) {
		applyListOption = pst.getOption();
		// Option 0 is a short count followed by that many applicants, appended to
		// sociatyApplyVoList. Option 1 carries only a message, and any other option reads nothing.
		if (applyListOption == 0) {
			short count = pst.decodeShort();
			for (int i = 0; i < count; i++) {
				sociatyApplyVoList.add(new SociatyApplyVo(pst));
			}
		} else if (applyListOption == 1) {
			MessageManager.getInstance().addMessageItem(new MessageItem(pst.decodeString()));
		}
		applyListEnable = true;
	}

	private void resExitSociaty(Packet pst) {
		exitSociatyOption = pst.getOption();
		exitSociatyStr = pst.decodeString();
		exitSociatyEnable = true;
		// 退出后重置基础贡献读取状态
		for (byte i = 0; i < 4; i++) {
			SelfPermission.getInstance().readBaseContri[i] = false;
		}
	}

	private void resChangeNotice(Packet pst) {
		sociatyNoticeOption = pst.getOption();
		sociatyNoticeString = pst.decodeString();
		sociatyNoticeEnable = true;
	}

	private void resRevoke(Packet pst) {
		revokeId = pst.decodeInt();
		revokeEnable = true;
	}

	private void resRepealJoin(Packet pst) {
		repealJoinOption = pst.getOption();
		// The text comes from local string resources, not from the packet. Option 0 picks
		// net_sociaty1 and any other value picks net_sociaty2.
		if (repealJoinOption == 0) {
			repealJoinStr = Strings.getString(R.string.net_sociaty1);
		} else {
			repealJoinStr = Strings.getString(R.string.net_sociaty2);
		}
		repealJoinEnable = true;
	}

	private void resDonate(Packet pst) {
		donateOption = pst.getOption();
		// Only a successful donation carries text. On failure, donateStr keeps the text of the
		// last success.
		if (donateOption == 0) {
			donateStr = pst.decodeString();
		}
		donateEnable = true;
	}

	private void resSociatyList(Packet pst) {
		sociatyListOption = pst.getOption();
		if (sociatyListOption == 0) {
			sumPage = pst.decodeInt();
			pageIndex = pst.decodeInt();
			count = pst.decodeByte();
			// Entries are appended to sociatyListVoList, which resSearchSociaty also fills, so
			// paged results and search results share one list.
			for (byte i = 0; i < count; i++) {
				sociatyListVoList.add(new SociatyListVo(pst));
			}
		}
		sociatyListEnable = true;
	}

	private void resSearchSociaty(Packet pst) {
		searchSociatyOption = pst.getOption();
		if (searchSociatyOption == 0) {
			// Search results use an int count, unlike the byte count of the paged list, and are
			// appended to the same list.
			int length = pst.decodeInt();
			for (int i = 0; i < length; i++) {
				sociatyListVoList.add(new SociatyListVo(pst));
			}
		}
		searchSociatyEnable = true;
	}

	public void resSociatyRoleDetailInfo(Packet pst) {
		sociatyRoleDetailOption = pst.getOption();
		// Options 0 and 2 both append members. Option 1 shows a message, and option 3 removes
		// members.
		if (sociatyRoleDetailOption == 0) {
			int length = pst.decodeInt();
			for (int i = 0; i < length; i++) {
				sociatyDetailVosList.add(new SociatyDetailVo(pst));
			}
		} else if (sociatyRoleDetailOption == 1) {
			MessageManager.getInstance().addMessageItem(new MessageItem(pst.decodeString()));
		} else if (sociatyRoleDetailOption == 2) {
			// 增加个人信息
			Debug.w("add one people");
			int length = pst.decodeInt();
			for (int i = 0; i < length; i++) {
				sociatyDetailVosList.add(new SociatyDetailVo(pst));
			}
		} else if (sociatyRoleDetailOption == 3) {
			// 更新删除个人信息
			Debug.w("delete one people");
			// Each entry is decoded in full to keep the read position correct, then only the first
			// member with the same id is removed; ids not present are ignored. For example, ids 4,
			// 7 and 9 with a reply naming 7 leave 4 and 9.
			int length = pst.decodeInt();
			for (int i = 0; i < length; i++) {
				SociatyDetailVo s = new SociatyDetailVo(pst);
				for (int j = 0; j < sociatyDetailVosList.size(); j++) {
					if (s.id == sociatyDetailVosList.get(j).id) {
						sociatyDetailVosList.remove(j);
						break;
					}
				}
			}
		}
		sociatyRoleDetailEnable = true;
	}

	private void resApplyHistory(Packet pst) {
		applyHistoryOption = pst.getOption();
		if (applyHistoryOption == 0) {
			// mCount is a byte count, so only values up to 127 drive the loop.
			mCount = pst.decodeByte();
			for (int i = 0; i < mCount; i++) {
				applyHistroyVoList.add(new ApplyHistroyVo(pst));
			}
		} else if (applyHistoryOption == 1) {
			applyHistoryStr = pst.decodeString();
		}
		applyHistoryEnbale = true;
	}

	private void resApplyNotice(Packet pst) {// 申请公告
		applyNoticeOption = pst.getOption();
		if (applyNoticeOption == 0) {// 申请被接受
			HeroData.getInstance().guildName = pst.decodeString();
			Debug.w("公会申请被接受 -- " + HeroData.getInstance().guildName);
		} else if (applyNoticeOption == 1) {// 申请被拒绝
			// The id arrives as decimal text. Long.parseLong throws NumberFormatException on
			// non-numeric text, and the int cast keeps the low 32 bits, so "42" gives 42.
			applyNoticeId = (int) Long.parseLong(pst.decodeString());
			Debug.w("公会申请被拒绝");
		}
		applyNoticeEnable = true;
	}

	// 世界树
	private void resWorldTreeInfo(Packet pst) {
		worldTreeInfoOption = pst.getOption();
		if (worldTreeInfoOption == 0) {
			// WorldTreeData reads its own fields from the rest of the packet on option 0.
			WorldTreeData.getInstance().setData(pst);
		} else if (worldTreeInfoOption == 1) {
			MessageManager.getInstance().addMessageItem(new MessageItem(pst.decodeString()));
		}
		worldTreeInfoEnable = true;
	}

	private void resWorldTreeHarvest(Packet pst) {
		worldTreeHarvestOption = pst.getOption();
		MessageManager.getInstance().addMessageItem(new MessageItem(pst.decodeString(), 5000L));
		worldTreeHarvestEnable = true;
	}

	private void resWaterWaterfertilizeTree(Packet pst) {
		waterfertilizeOption = pst.getOption();
		MessageManager.getInstance().addMessageItem(new MessageItem(pst.decodeString()));
		waterfertilizeEnable = true;
	}

	// 公會等級提升
	private void resSociatyLevelUp(Packet pst) {
		// Like the other four level-up replies, this one has no option check and no flag; it only
		// closes the indicator and queues the reply text.
		WaitingShow.cancel();
		MessageManager.getInstance().addMessageItem(new MessageItem(pst.decodeString()));
	}

	private void resStrengthLevelUp(Packet pst) {
		WaitingShow.cancel();
		MessageManager.getInstance().addMessageItem(new MessageItem(pst.decodeString()));
	}

	private void resSkillLevelUp(Packet pst) {
		WaitingShow.cancel();
		MessageManager.getInstance().addMessageItem(new MessageItem(pst.decodeString()));
	}

	private void resStorageLevelUp(Packet pst) {
		WaitingShow.cancel();
		MessageManager.getInstance().addMessageItem(new MessageItem(pst.decodeString()));
	}

	private void resShopLevelUp(Packet pst) {
		WaitingShow.cancel();
		MessageManager.getInstance().addMessageItem(new MessageItem(pst.decodeString()));
	}

	private void resSPropList(Packet pst) {
		spropListOption = pst.getOption();
		if (spropListOption == 0) {
			sPropSumPage = pst.decodeInt();
			sPropPageIndex = pst.decodeInt();
			// The byte count is widened into an int field, and the loop then reads that many
			// props.
			sPropCount = pst.decodeByte();
			for (int i = 0; i < sPropCount; i++) {
				sPropDatas.add(new SPropData(pst));
			}
			// 需要交易等级的排在后面
			Collections.sort(sPropDatas, new Comparator<SPropData>() {
				@Override
				public int compare(SPropData object1, SPropData object2) {
					if (object1.needTradeLevel && !object2.needTradeLevel) {
						return 1;
					} else if (!object1.needTradeLevel && object2.needTradeLevel) {
						return -1;
					}
					return 0;
				}
			});
		} else {
			MessageManager.getInstance().addMessageItem(new MessageItem(pst.decodeString()));
		}
		sPropListEnable = true;
	}

	private void resBuyProps(Packet pst) {
		sBuyPropsOption = pst.getOption();
		MessageManager.getInstance().addMessageItem(new MessageItem(pst.decodeString()));
		sBuyPropsEnable = true;
	}

	private void resStorageData(Packet pst) {
		sStorageDataOption = pst.getOption();
		if (sStorageDataOption == 0) {
			// The old storage object has its clear method called before the field points to the
			// new one. Only option 0 replaces it; any other option keeps the last storage and
			// shows the text.
			if (sStorateData != null) {
				sStorateData.clear();
				sStorateData = null;
			}
			sStorateData = new SStorateData(pst);
		} else {
			MessageManager.getInstance().addMessageItem(new MessageItem(pst.decodeString()));
		}
		sStorageDataEnable = true;
	}

	private void resUpdateStorageList(Packet pst) {
		MessageManager.getInstance().addMessageItem(new MessageItem(pst.decodeString()));
		updateStorageListEnable = true;
	}

	private void resAddToStorage(Packet pst) {
		// Option 0 appends one item. Option 1 sets the count at an index and skips indexes out of
		// range: with 5 items, index 4 updates the last item and index 5 is ignored. No Enable
		// flag is raised.
		byte op = pst.getOption();
		if (op == 0) {
			sStorateData.items.append(new ItemValue(pst));
		} else if (op == 1) {
			short idx = pst.decodeShort();
			short count = pst.decodeShort();
			Debug.w("仓库第" + idx + "个位置更新道具个数：" + count);
			if (sStorateData.items.getSize() > idx) {
				sStorateData.items.getByIndex(idx).setCount(count);
			}
		}
	}

	private void resMoveFromStorage(Packet pst) {
		moveFromStorageOption = pst.getOption();
		// Only option 1 carries a message; the other options have no body to read.
		if (moveFromStorageOption == 1) {
			MessageManager.getInstance().addMessageItem(new MessageItem(pst.decodeString()));
		}
		moveFromStorageEnable = true;
	}

	private void resMoveFromBag(Packet pst) {
		moveFromBagOption = pst.getOption();
		if (moveFromBagOption == 1) {
			MessageManager.getInstance().addMessageItem(new MessageItem(pst.decodeString()));
		}
		moveFromBagEnable = true;
	}

	private void resDupInfo(Packet pst) {
		dropInfoOption = pst.getOption();
		if (dropInfoOption == 0) {
			int count = pst.decodeInt();
			// The old array is emptied before a new one, sized by the reply's count cast to short,
			// replaces it.
			if (itemsArray != null) {
				itemsArray.cleanAll();
				itemsArray = null;
			}
			itemsArray = new ItemsArray(((short) count), true);
			for (int i = 0; i < count; i++) {

				itemsArray.append(new ItemValue(pst));
			}
		} else if (dropInfoOption == 1) {
			MessageManager.getInstance().addMessageItem(new MessageItem(pst.decodeString()));
		}
		dropInfoEnable = true;
	}

	private void resDupList(Packet pst) {
		// The count is a byte, and entries are appended to dupLists without clearing.
		byte length = pst.decodeByte();
		for (byte i = 0; i < length; i++) {
			dupLists.add(new SDuplInfoData(pst));
		}
		sDupListEnable = true;
	}

	private void resModifyDefDup(Packet pst) {
		modifyDefDupOption = pst.getOption();
		WaitingShow.cancel();
		MessageManager.getInstance().addMessageItem(new MessageItem(pst.decodeString()));
		modifyDefDupEnable = true;
	}

	private void resAddDupTeam(Packet pst) {
		dupTeamOption = pst.getOption();
		// Option 0 is failure text, 1 replaces the whole team, 2 appends members and 3 removes
		// members by roleId. Options 1 to 3 also take captionId from the leading int.
		if (dupTeamOption == 0) {
			// fail
			MessageManager.getInstance().addMessageItem(new MessageItem(pst.decodeString()));
		} else if (dupTeamOption == 1) {
			// 全部角色
			dupRoleVos.clear();
			captionId = pst.decodeInt();
			short length = pst.decodeShort();
			Debug.w("multDup get " + length + " roles");
			for (int i = 0; i < length; i++) {
				dupRoleVos.add(new SDupRoleVo(pst));
			}
		} else if (dupTeamOption == 2) {
			// 新增角色
			captionId = pst.decodeInt();
			short length = pst.decodeShort();
			Debug.w("multDup add " + length + " roles");
			for (int i = 0; i < length; i++) {
				dupRoleVos.add(new SDupRoleVo(pst));
			}
		} else if (dupTeamOption == 3) {
			// 减少队伍里的人
			captionId = pst.decodeInt();
			short length = pst.decodeShort();
			Debug.w("multDup del " + length + " roles");
			for (int i = 0; i < length; i++) {
				// Each departing member is decoded in full to stay aligned with the stream, and
				// only the first matching roleId is removed.
				SDupRoleVo dupRoleVo = new SDupRoleVo(pst);
				for (int j = 0; j < dupRoleVos.size(); j++) {
					if (dupRoleVo.roleId == dupRoleVos.get(j).roleId) {
						dupRoleVos.remove(j);
						break;
					}
				}
			}
		}
		dupTeamEnable = true;
	}

	private void resRemoveDupRole(Packet pst) {
		removeDupRoleOption = pst.getOption();
		MessageManager.getInstance().addMessageItem(new MessageItem(pst.decodeString()));
		removeDupRoleEnable = true;
		WaitingShow.cancel();
	}

	/** 一键拒绝 */
	private void resRefuseAllApply(Packet pst) {
		refuseAllApplyOption = pst.getOption();
		MessageManager.getInstance().addMessageItem(new MessageItem(pst.decodeString()));
		refuseAllApplyEnable = true;
	}

	private void resDismissMultTeam(Packet pst) {
		sDismissMultTeamOption = pst.getOption();
		MessageManager.getInstance().addMessageItem(new MessageItem(pst.decodeString()));
		sDismissMultTeamEnable = true;
	}

	private void resSCreateInfo(Packet pst) {
		// There is no option; the text is stored and the flag raised.
		sCreateInfoStr = pst.decodeString();
		sCreateInfoEnable = true;
	}

	private void resExitMultTeam(Packet pst) {
		sExitMultTeamOption = pst.getOption();
		MessageManager.getInstance().addMessageItem(new MessageItem(pst.decodeString()));
		sExitMultTeamEnable = true;
	}

	private void resModifyPerAction(Packet pst) {
		sMondifyPerActionOption = pst.getOption();
		MessageManager.getInstance().addMessageItem(new MessageItem(pst.decodeString()));
		sModifyPerActionEnable = true;
	}

	private void resPerActionInfo(Packet pst) {
		perActionInfoOption = pst.getOption();
		if (perActionInfoOption == 0) {
			Debug.w("获取职位相关权限");
			// SelfPermission is reset and re-initialised before any entry is applied. The reply is
			// a byte count of positions, each given as a position byte and an action-count byte,
			// followed by that many action bytes.
			SelfPermission.getInstance().reSetAction();
			SelfPermission.getInstance().init();
			byte num = pst.decodeByte();
			for (byte i = 0; i < num; i++) {
				byte per = pst.decodeByte();
				Debug.w("per ----------- " + per);
				byte p = pst.decodeByte();
				for (byte j = 0; j < p; j++) {
					int action = pst.decodeByte();
					Debug.w("action -- " + action);
					// Positions start at 2 and actions at 1, so position 3 with action 2 sets
					// perState[1][1]. Anything outside the table is skipped, but its byte has
					// already been read, so parsing stays aligned.
					int row = per - 2;
					int col = action - 1;
					if (row < 0 || row >= SPermisState.getInstance().perState.length || col < 0
							|| col >= SPermisState.getInstance().perState[row].length) {
						continue;
					}
					SPermisState.getInstance().perState[row][col] = true;
					// When the position is the hero's own, the zero-based action is also applied,
					// e.g. action 2 calls updatePermiss(1). perState entries are only set to true
					// here and never cleared.
					if (per == SelfPermission.getInstance().permission) {
						Debug.w("update self action:" + (action - 1));
						SelfPermission.getInstance().updatePermiss((byte) (action - 1));
					}
				}
			}
		} else if (perActionInfoOption == 1) {
			MessageManager.getInstance().addMessageItem(new MessageItem(pst.decodeString()));
		}
		perActionInfoEnable = true;
	}

	private void resMultBattleInfo(Packet pst) {
		multBattleOption = pst.getOption();
		Debug.w("multBattleOption:" + multBattleOption);
		// Option 0 is failure text, 1 builds the role data and 2 builds the battle data. Any other
		// option reads nothing but still raises the flag.
		if (multBattleOption == 0) {
			// 失败
			Debug.w("multBattle:received null");
			MessageManager.getInstance().addMessageItem(new MessageItem(pst.decodeString()));
		} else if (multBattleOption == 1) {
			// roleInfo
			Debug.w("multBattle:received roleInfo");
			multRole = new MultRole(pst);
		} else if (multBattleOption == 2) {
			// BattleInfo
			Debug.w("multBattle:received BattleInfo");
			multBattleVo = new MultBattleVo(pst);
		}
		multBattleEnable = true;
	}

	/**
	 * 修改成员贡献限制结果
	 */
	private void resModifyBaseContri(Packet pst) {
		// The option byte is read and discarded; the category comes from an int in the body, cast
		// to byte.
		pst.getOption();
		modifyBaseContriOption = (byte) pst.decodeInt();
		// Categories 1 to 4 mark readBaseContri[category - 1] unread, e.g. 3 clears index 2, so
		// the stored limit counts as stale. Other values leave all four entries alone.
		if (modifyBaseContriOption > 0 && modifyBaseContriOption < 5) {
			SelfPermission.getInstance().readBaseContri[modifyBaseContriOption - 1] = false;
		}
		String tip = pst.decodeString();
		Debug.i("modifyBaseContriOption is" + modifyBaseContriOption);
		Debug.i("modify tip is" + tip);
		MessageManager.getInstance().addMessageItem(new MessageItem(tip));
		modifyBaseContriEnable = true;
	}

	/**
	 * 成员贡献限制信息，类型4为商店各项限制
	 */
	public void resBaseContriInfo(Packet pst) {
		int option = pst.getOption();
		// Options 1 to 3 carry one int and mark readBaseContri[option - 1]. Other options except 4
		// still consume the int but store nothing. Option 4 marks readBaseContri[3].
		if (option != 4) {
			int num = pst.decodeInt();
			Debug.i("baseContrNum is " + num);
			switch (option) {
			case 1:
				SelfPermission.getInstance().baseContriBattle = num;
				SelfPermission.getInstance().readBaseContri[option - 1] = true;
				break;
			case 2:
				SelfPermission.getInstance().baseContriStor = num;
				SelfPermission.getInstance().readBaseContri[option - 1] = true;
				break;
			case 3:
				SelfPermission.getInstance().baseContriTree = num;
				SelfPermission.getInstance().readBaseContri[option - 1] = true;
				break;
			default:
				break;
			}
		} else {
			String str = pst.decodeString();
			Debug.i("baseContrNum is " + str);
			// The dash-separated text is split, and only as many values as baseContriShop holds
			// are stored. With three slots, "5-10-15-20" stores 5, 10 and 15 and drops 20. A
			// non-numeric piece makes Integer.parseInt throw before readBaseContri[3] is set.
			String[] values = str.split("-");
			int shopCount = Math.min(values.length, SelfPermission.getInstance().baseContriShop.length);
			for (int i = 0; i < shopCount; i++) {
				SelfPermission.getInstance().baseContriShop[i] = Integer.parseInt(values[i]);
				Debug.i("baseContriShop is " + values[i]);
			}
			SelfPermission.getInstance().readBaseContri[3] = true;
		}
		baseContrInfoEnable = true;
	}

	/** 激活 */
	private void resActiveSkill(Packet pst) {
		sActiveSkillOption = pst.getOption();
		MessageManager.getInstance().addMessageItem(new MessageItem(pst.decodeString()));
		sActiveSkillEnable = true;
	}

	private void resInviteJoinSociaty(Packet pst) {
		inviteJoinSociatyOption = pst.getOption();
		MessageManager.getInstance().addMessageItem(new MessageItem(pst.decodeString()));
		inviteJoinSociatyEnable = true;
	}

	private void resReceiveJoinSociaty(Packet pst) {
		// SInviteMessage decodes the invitation itself and SInviteMsgManager queues it. The option
		// byte is not looked at.
		SInviteMsgManager.getInstance().addMsg(new SInviteMessage(pst));
		receiveJoinSociatyEnable = true;
	}

	private void resJoinInviteCallback(Packet pst) {
		joinInviteCallbackOption = pst.getOption();
		MessageManager.getInstance().addMessageItem(new MessageItem(pst.decodeString()));
		joinInviteCallbackEnable = true;
	}

	/**
	 * 技能列表
	 */
	private void resSkillList(Packet pst) {
		sSkillListOption = pst.getOption();
		Debug.w("sSkillListOption:" + sSkillListOption);
		// Here option 0 is the failure text and 1 is the payload, unlike replies such as
		// resSociatyList, where 0 carries data. Skills are appended to skillLists.
		if (sSkillListOption == 0) {
			MessageManager.getInstance().addMessageItem(new MessageItem(pst.decodeString()));
		} else if (sSkillListOption == 1) {
			short skillCount = pst.decodeShort();
			Debug.w("skillCount:" + skillCount);
			for (int i = 0; i < skillCount; i++) {
				skillLists.add(new SSkillData(pst));
			}
		}
		sSkillListEnable = true;
	}

	/**
	 * 成员职位信息改变
	 */
	private void resChangePosition(final Packet pst) {
		int option = pst.getOption();
		// A successful reply changes nothing here; only the error text is shown.
		if (option != 0) {
			resErrMsg(pst);
		}
	}

	/**
	 * 解散队伍
	 **/
	private void dismissTeam(final Packet pst) {
		// Only the flag is raised; the body is not read.
		dismissTeamEnable = true;
	}

	/**
	 * 删除角色信息
	 **/
	private void deleRoleData(Packet pst) {
		int id = pst.decodeInt();
		for (SociatyDetailVo role : sociatyDetailVosList) {
			if (role.id == id) {
				Debug.w("delete sociaty role data:" + role.name);
				// The break right after remove is required, because continuing the for-each after
				// a removal could make its iterator throw ConcurrentModificationException.
				sociatyDetailVosList.remove(role);
				break;
			}
		}
	}

	private void resUnlockSkill(Packet pst) {
		byte optionUnlock = pst.getOption();
		// 0 解锁
		// 1 技能到期
		// 2 技能激活
		short length = pst.decodeShort();
		for (int i = 0; i < length; i++) {
			int skillID = pst.decodeInt();
			// The remaining time is present only for option 2 and is read before the search, so
			// the read position stays correct even when the skill id is not in skillLists.
			int remainTime = optionUnlock == 2 ? pst.decodeInt() : 0;
			for (int j = 0; j < skillLists.size(); j++) {
				if (skillLists.get(j).skillId == skillID) {
					if (optionUnlock == 0) {
						Debug.w("sociaty skill unLock!");
						skillLists.get(j).unLock = true;
						// Unlocking a type 1 skill hides the first type 0 skill at the same
						// position and shows the type 1 skill in its place.
						if (skillLists.get(j).skillType == 1) {
							Debug.w("当前技能需要收费");
							for (int k = 0; k < skillLists.size(); k++) {
								if (skillLists.get(k).position == skillLists.get(j).position && skillLists.get(k).skillType == 0) {
									skillLists.get(k).showSelf = false;
									break;
								}
							}
							skillLists.get(j).showSelf = true;
						}
						Debug.w("公会技能：" + skillLists.get(j).skillName + " 解锁");
					} else if (optionUnlock == 1) {
						Debug.w("sociaty skill out of date!");
						skillLists.get(j).showTime = false;
						// Expiry hides the timer and sets MoveControl.needStop; the unlock and
						// visibility state are left as they were.
						MoveControl.needStop = true;
						Debug.w("公会技能：" + skillLists.get(j).skillName + " 过期");
					} else if (optionUnlock == 2) {
						Debug.w("sociaty commonSkill unLock!");
						skillLists.get(j).showTime = true;
						skillLists.get(j).remainTime = remainTime;
						Debug.w("公会技能:" + skillLists.get(j).skillName + " 激活，剩余时间：" + remainTime);
						skillLists.get(j).showSelf = true;
						// Activation hides every type 0 skill at the same position, not just the
						// first one as unlocking does.
						if (skillLists.get(j).skillType == 1) {
							for (int k = 0; k < skillLists.size(); k++) {
								if (skillLists.get(k).position == skillLists.get(j).position && skillLists.get(k).skillType == 0) {
									skillLists.get(k).showSelf = false;
								}
							}
						}
					}
					// The search stops at the first skill with the id, so a second entry with the
					// same id is not updated.
					break;
				}
			}
		}
	}

	/**
	 * 更新公会属性
	 */
	private void updateInfo(Packet pst) {
		Debug.w("begin updateProperty");
		// SociatyVo updates itself from the rest of the packet, and no flag is raised, so readers
		// see the change only through SociatyVo.
		SociatyVo.getInstance().updateProperty(pst);
	}
}

/*
 * Sends pet requests to the server and decodes the replies into public state that UI code reads.
 * Each req method builds a Packet with a message type, writes its arguments in order and sends it,
 * and many of them raise WaitingShow. parse routes each incoming packet by the low byte of its
 * type to a res method. That method decodes fields in the order the server wrote them, stores them
 * in fields, lists or maps, sets a matching ...Enable flag and usually cancels WaitingShow. Some
 * replies depend on earlier ones: resNewEag overwrites a slot in the list resEagList filled, and
 * resPetBattleSet updates entries loaded by resPetBattleSetList. State also leaves through
 * singletons and static fields such as MessageManager, DoingManager, PetSkillArray, HeroData and
 * PetBattlePrepare.remainTime.
 */
package com.evrabex.net.handler;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.common.DoingManager;
import com.evrabex.data.Racing.RacingTreasureInfoPo;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.pet.PetBankAchievePo;
import com.evrabex.data.pet.PetBankPo;
import com.evrabex.data.pet.PetBattleAttackPo;
import com.evrabex.data.pet.PetBattleAward;
import com.evrabex.data.pet.PetBattleInfo;
import com.evrabex.data.pet.PetBattleOpponent;
import com.evrabex.data.pet.PetBattleRankListItem;
import com.evrabex.data.pet.PetBattleSetPo;
import com.evrabex.data.pet.PetEagesPo;
import com.evrabex.data.pet.PetEatPo;
import com.evrabex.data.pet.PetEvelovePo;
import com.evrabex.data.pet.PetIndexPo;
import com.evrabex.data.pet.PetInfoPo;
import com.evrabex.data.pet.PetPropData;
import com.evrabex.data.pet.PetSkillArray;
import com.evrabex.data.pet.PetTrainPo;
import com.evrabex.data.pet.petDropInfoPo;
import com.evrabex.data.pet.petDropTreasureInfoPo;
import com.evrabex.data.role.HeroData;
import com.evrabex.game.user.pet.PetBattlePrepare;
import com.evrabex.net.Packet;
import com.evrabex.resource.Strings;
import com.evrabex.resource.download.DownloadImage;
import com.evrabex.window.MessageManager;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.MessageItem;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Holds one group of fields per feature. Each ...Enable flag turns true once its reply is decoded.
 * Only a few handlers ever write false, so nothing in this class resets a flag after it is raised.
 */
public class PetHandler extends Handler {
	// 宠物装备
	public boolean petEquipEnable;
	/**
	 * Taken from the header option of the equip reply: 1 means a message string follows, 0 means
	 * inventory and slot indexes follow, and any other value decodes no body.
	 */
	public byte petEquipOption;
	/**
	 * Inventory index echoed back by a successful equip reply.
	 */
	public short itemIndex;
	/**
	 * Written by both a successful equip reply and a successful unload reply, so it holds
	 * whichever of the two arrived last.
	 */
	public short equipIndex;
	// 宠物修装
	public boolean petEquipRepairEnable;
	/** 装备剩余耐久 */
	public int equipLasting;
	/** 观星台对手刷新是否成功 */
	public boolean petRefreshEnable;
	// 宠物卸装备
	public boolean petEquipUnloadEnable;
	/**
	 * Header option of the unload reply: 1 carries a message, 0 carries the freed slot index.
	 */
	public byte petEquipUnloadOption;
	/** 宠物更新属性 */
	public boolean petUpdateAttributeEnable;
	public int updatePetId;
	/**
	 * Paired by position with updateValues; each attribute update replaces both arrays whole
	 * instead of merging into them.
	 */
	public byte[] updateKeys;
	public int[] updateValues;
	/** 宠物领养相关 */
	public boolean AchievePetEnable;
	/** 宠物孵化相关 */
	public boolean EagNewEnable;
	public boolean EagNewInstantlyEnable;
	public boolean EagNewInstantlyResult;
	public boolean EagListEnable;
	public byte petEagsListOption;
	/**
	 * Read first in the incubator list reply, ahead of the entry count.
	 */
	public int InstantlyPrice;
	/**
	 * resNewEag writes replies back at position eagIndex, so that position must already exist in
	 * this list.
	 */
	public ArrayList<PetEagesPo> petEagesList = new ArrayList<PetEagesPo>();
	// 宠物商店列表
	public boolean sBuyPropsEnable;
	public byte sBuyPropsOption;
	public boolean petPropListEnable;
	public byte petPropListOption;
	public int petPropSumPage;
	public int petPropPageIndex;
	public int petPropCount;
	/**
	 * Every successful shop list reply appends here, and nothing here clears it, so successive
	 * pages accumulate.
	 */
	public ArrayList<PetPropData> petPropDatas = new ArrayList<PetPropData>();
	/** 宠物列表相关 */
	public boolean PetListEnable;
	/**
	 * 宠物列表<br>
	 * KEY:petIndex<br>
	 * VALUE:PetIndexPo
	 */
	public Hashtable<Integer, PetIndexPo> petIdList = new Hashtable<Integer, PetIndexPo>();
	/** 宠物信息相关 */
	public boolean petInfoEnable;
	public PetInfoPo petInfo;
	/** 宠物训练相关 */
	public boolean petTrainEnable;
	public PetTrainPo petTrainInfo;
	/** 宠物保存训练相关 */
	public boolean petSaveTrainEnable;
	public boolean petSaveTrainSuccess;
	/** 宠物技能相关 */
	public boolean skillListEnable;
	public String skillListError;
	public byte skillListOption;
	public boolean studySkillEnable;
	public boolean studySkillResult;
	public byte studySkillIndex;
	public boolean unloadSkillEnable;
	public boolean unloadSkillResult;
	public boolean deleteSkillEnable;
	public boolean deleteSkillResult;
	/**
	 * Skill indexes unlocked by the latest evolution; cleared at the start of each evolution
	 * result, so a failed attempt leaves it empty.
	 */
	public ArrayList<Byte> skillUnlock = new ArrayList<Byte>();
	/** 宠物放生相关 */
	public boolean petAbandonEnable;
	public boolean petAbandonResult;
	/** 宠物进化相关 */
	public boolean petEvloveResult;
	public boolean petEvloveInfoEnable;
	public PetEvelovePo petEveloveInfo;
	public boolean petEvloveRateEnable;
	public short petEvloveRate;
	public boolean petEvloveResultEnable;
	public String currentName;
	/**
	 * Rebuilt only when an evolution succeeds; otherwise it keeps the image from an earlier
	 * success.
	 */
	public DownloadImage currentPetImage;
	/** 宠物喂食相关 */
	public boolean petEatEnable;
	public PetEatPo petEatPo;
	/** 宠物重命名 */
	public boolean petRenameEnable;
	public boolean petRenameResult;
	public String petNewName;
	public int renamePrice;
	/** 宠物状态改变 */
	public boolean petStatusChangeEnable;
	public byte petStatus;
	/** 宠物观星台相关 */
	/********** point ************/
	public String property;
	public String BigPetIcon;
	public String SmallIcon;
	public String petName;
	/**
	 * Written by resPetBattleSet with the pet id the server reports, then used to find the
	 * matching selectable entry.
	 */
	public int petId;
	public int pageIndex;
	public int sumPage;
	public boolean isStarPet;// 是否是星象精灵
	public byte currentCount;
	/********** point ************/
	/** 宠物保管位激活状态 */
	public byte isActive;
	/**
	 * Written by resPetBattleSet; a value of 1 sets the matching entry's state to true, any other
	 * value to false.
	 */
	public byte status;
	/** 观星台排名 */
	public int myRank;
	public int rank;
	/** 观星台积分 */
	public int point;
	public int myPoint;
	/** 观星台排名对象列表 */
	public ArrayList<PetBattleRankListItem> petBattleRankListItems = new ArrayList<PetBattleRankListItem>();
	public boolean RankListEnable;
	public int freshenCoin;
	/** 观星台战斗 */
	public PetBattleInfo petBattlePo;
	/** 观星台战斗攻击列表 */
	public List<PetBattleAttackPo> petAttackList;
	// 免费战斗次数
	public int leftFreeTimes;
	// 购买战斗次数
	public int leftPaidTimes;
	// 今日已购买次数
	public int todayPaidTimes;
	// 可购买次数
	public int canbuytims;
	// 购买战斗次数花费
	public int coin;
	// 观星台战斗选取主宠
	public ArrayList<PetBattleSetPo> petBattleSetPoList = new ArrayList<PetBattleSetPo>();
	/**
	 * Written by the prepare, set-list and set replies, so it reflects whichever of them arrived
	 * last.
	 */
	public int petBattleSetFight;
	public boolean petBattleSelectEanble;
	public boolean petbattleEanble;
	/** 观星台对手 */
	public boolean PetBattleListEnable;
	public ArrayList<PetBattleOpponent> PetBattleOppoList = new ArrayList<PetBattleOpponent>();
	/** 排名对手宠物信息 */
	public boolean isPetInBank;
	public boolean petRankingEanble;
	/** 观星台成就奖励 */
	public boolean awardAble;
	public RacingTreasureInfoPo RacingTreasureInfo;
	/** 观星台帮助文本 */
	public boolean petBattleHelpEnable;
	public String petBattleHelpStr;
	/** 观星台成就奖励 */
	public static boolean PetBattleAwardEnable = false;
	public ArrayList<PetBattleAward> petBattleAward = new ArrayList<PetBattleAward>();
	/** 幸运宝箱奖励物品 */
	public static boolean RacingTreasureLoadEnable = false;

	public boolean petStartFindTreasureLoadEnable;
	public int petStartFindTreasureLoadOption;
	/** 起始宠物ID */
	public int StartFindpetID;
	/** 是否VIP寻宝 */
	public int isVipDrop;
	/** 宠物加速寻宝 */
	public int SpeedupPetID;
	/**
	 * Filled by the speedup reply; it is separate from the static PetBattlePrepare.remainTime that
	 * the battle replies write.
	 */
	public int remainTime = 0;
	public int finnishTime = 0;
	/** 宠物加速寻宝 */
	public boolean petSpeedupTreasureLoadEnable;
	public int petSpeedupTreasureLoadOption;
	/** 结束寻宝 */
	public boolean petEndTreasureLoadEnable;
	public int petEndTreasureLoadOption;
	/** 宠物寻宝结束信息界面 */
	public boolean petEndTreasureInfoLoadEnable;
	public int petEndTreasureInfoLoadOption;
	public int endTreasurePetID;
	public int endTreasurePetGold;
	public int endTreasurePetHonor;
	public int endTreasurePetExp;
	public boolean petDropInfoLoadEnable;
	public petDropInfoPo petDropInfo;
	/** 宠物寻宝宝箱 */
	public boolean petDropTreasureLoadEnable;
	public petDropTreasureInfoPo petDropTreasureInfo;
	/** 宠物保管信息 */
	public boolean petBankHelpEnable;
	public String petBankHelpStr;
	public boolean petBankSatListEnable;
	/**
	 * 位置列表<br>
	 * KEY:index<br>
	 * VALUE:PetBankPo
	 */
	public Hashtable<Byte, PetBankPo> satList = new Hashtable<Byte, PetBankPo>();
	public boolean PetBankExchangeEnable;
	public byte PetBankExchangeOption;
	public boolean PetBankGetEnable;
	public byte PetBankGetOption;
	public boolean PetBankSaveEnable;
	public byte PetBankSaveOption;
	public boolean PetBankSatUpdateEnable;
	public byte PetBankSatUpdateOption;
	/**
	 * Replaced only when a slot upgrade reply reports a level below the upgrade level; otherwise
	 * it keeps the item from an earlier reply.
	 */
	public ItemValue updateItem;
	public boolean PetBankSatOpenEnable;
	public byte PetBankSatOpenOption;
	public byte petSatStatus;
	public int petSatLevel;
	public byte petSatElement;
	public boolean petBankChongYuanEnable;
	public String petBankPageChongYuan;
	/**
	 * Read at the end of each pet list reply, after all pet entries have consumed their bytes.
	 */
	public byte petBankPageCount;
	public String petSatChongYuan;
	public String petBankTotleChongYuan;
	public int petChongYuanMax;
	public int petBaseChongYuan;
	public ArrayList<PetBankAchievePo> bankAchieveList = new ArrayList<PetBankAchievePo>();
	public String petChongYuanMaxStr;
	public DownloadImage smallIconImage;
	public DownloadImage toFightPetImage;

	public PetHandler(int clientId) {
		super(clientId);
	}

	@Override
	public void parse(Packet packet) {
		// Masking with 0xff keeps only the low byte as 0 to 255. A signed value such as -29
		// therefore reaches case 227, and so does 5859, because 5859 is 22 times 256 plus 227.
		// Types with no case are ignored, since the switch has no default.
		switch (packet.getType() & 0xff) {
		case 128:
			resPetInfo(packet);
			break;

		case 129:
			resPetList(packet);
			resPetBattleList(packet);
			break;

		case 176:
			resPetSkillList(packet);
			break;

		case 25:
			resStartFindTreasure(packet);
			break;
		case 161:
			resSavePetTrain(packet);
			break;

		case 158:
			// 请求购买宠物道具
			resPetBuyProps(packet);
			break;

		case 21:
			resPetDrop(packet);
			break;

		case 160:
			// 请求宠物培养
			resPetTrain(packet);
			break;

		case 177:
			// 请求学习技能
			resStudySkill(packet);
			break;

		case 178:
			// 请求卸下技能
			resUnloadSkill(packet);
			break;
		case 179:
			resDeleteSkill(packet);
			break;

		case 208:
			resPetEat(packet);
			break;

		case 209:
			resPetRename(packet);
			break;

		case 210:
			resPetStatusChange(packet);
			break;
		case 8:
			updatePetAttribute(packet);
			break;
		case 3:
			// 装备装备
			resPetEquip(packet);
			break;

		case 5:
			// 宠物装备卸载
			resPetUnloadEquip(packet);
			break;

		case 7:
			// 请求装备维修
			resPetRepairEquip(packet);
			break;

		case 144:
			// 孵化器宠物列表
			resEagList(packet);
			break;

		case 145:
			// 重新孵化请求
			resNewEag(packet);
			break;

		case 147:
			// 立即孵化
			resNewEagInstantly(packet);
			break;

		case 146:
			// 领养宠物请求
			resAchievePet(packet);
			break;
		case 156:
			// 宠物商店列表
			resPetShopList(packet);
			break;
		case 192:
			// 宠物放生
			resPetAbandon(packet);
			break;
		case 224:
			// 进化
			resPetEvloveInfo(packet);
			break;
		case 225:
			// 进化成功率
			resPetEvloveRate(packet);
			break;
		case 226:
			// 请求宠物进化结果
			resPetEvloveResult(packet);
			break;
		case 241:
			// 排名奖励对手信息
			resRankingIsShowPetInfo(packet);
			break;
		case 227:
			resPetBattlePrepare(packet);
			break;
		case 228:
			resPetBattleSetList(packet);
			break;
		case 229:
			resPetBattleSet(packet);
			break;
		case 230:
			resPetBattleRefreash(packet);
			break;
		case 231:
			resBuyBattleTimes(packet);
			break;
		case 232:
			resPetBattleRank(packet);
			break;
		case 233:
			resPetBattleReward(packet);
			break;
		case 234:
			resPetBattleRewardItem(packet);
			break;
		case 235:
			resPetBattlePvp(packet);
			break;
		case 236:
			resPetGetRewardItem(packet);
			break;
		case 237:
			resPetBattleHlep(packet);
			break;
		case 27:
			// 处理宠物加速寻宝
			resSpeedupTreasure(packet);
			break;
		case 29:
			// 处理结束寻宝
			resEndTreasure(packet);
			break;
		case 30:
			// 结束寻宝的面板
			resEndTreasureInfo(packet);
			break;
		case 23:
			// 宠物寻宝宝箱
			resPetDropTreasure(packet);
			break;
		case 242:
			resPetBankHlep(packet);
			break;
		case 132:
			resPetBankPagInfo(packet);
			break;
		case 134:
			resPetBankSavePet(packet);
			break;
		case 136:
			resPetOpenSat(packet);
			break;
		case 142:
			resPetBankGetPet(packet);
			break;
		
		case 138:
			resPetSatUpdate(packet);
			break;
		case 152:
			resPetChongYuanInfo(packet);
			break;
		case 150:
			// 处理交换宠物
			resPetBankExchangePet(packet);
			break;
		case 240:
			// Error replies carry only a message string. It is queued for display and WaitingShow
			// is cancelled here, because no feature handler runs for this type.
			Debug.i("error info");
			MessageManager.getInstance().addMessageItem(
					new MessageItem(packet.decodeString()));
			WaitingShow.cancel();
			break;
		case 154:
			resGetPetChongYuan(packet);
			break;
		}
	}

	/**
	 * 重新孵化请求
	 * 
	 * @param eagIndex
	 * @param type
	 *            孵化方式
	 */
	public void reqNewEag(byte eagIndex, byte type) {
		// The slot index is written before the hatch type; the order of enter calls is the order
		// on the wire.
		Packet p = new Packet(17);
		p.enter(eagIndex);
		p.enter(type);
		Debug.i("petHandler.重新孵化宠物 eagIndex = ", eagIndex);
		send(p);
		WaitingShow.show();
	}

	/**
	 * 立即孵化
	 * 
	 * @param eagIndex
	 *            孵化格子序列
	 */
	public void reqNewEagInstantly(byte eagIndex) {
		Packet p = new Packet(19);
		p.enter(eagIndex);
		Debug.i("petHandler.立即孵化宠物 eagIndex =  ", eagIndex);
		send(p);
		WaitingShow.show();
	}

	/**
	 * 领养宠物请求
	 * 
	 * @param petIndex
	 */
	public void reqAchievePet(byte petIndex) {
		Packet p = new Packet(18);
		p.enter(petIndex);
		Debug.i("petHandler.领养宠物 petIndex = ", petIndex);
		send(p);
		WaitingShow.show();
	}

	/**
	 * 接收宠物领养信息
	 * 
	 * @param packet
	 */
	private void resAchievePet(Packet packet) {
		// The leading boolean selects the layout: true carries nothing more, while false is
		// followed by a message string that is queued for display.
		if (packet.decodeBoolean()) {
			AchievePetEnable = true;
		} else {
			AchievePetEnable = false;
			MessageManager.getInstance().addMessageItem(
					new MessageItem(packet.decodeString()));
		}
		WaitingShow.cancel();
	}

	/**
	 * 接收孵化器宠物列表
	 * 
	 * @param packet
	 */
	private void resEagList(Packet packet) {
		// Read in wire order: the instant price, a one-byte count, then that many entries, each
		// decoded by the PetEagesPo constructor from the same packet.
		InstantlyPrice = packet.decodeInt();
		byte count = packet.decodeByte();
		Debug.i("PetHandler resEagList count=" + count);
		// Cleared before filling so the list mirrors only this reply; a count of zero or a
		// negative byte leaves it empty.
		petEagesList.clear();
		for (int i = 0; i < count; i++) {
			petEagesList.add(new PetEagesPo(packet));
		}
		EagListEnable = true;
		WaitingShow.cancel();
	}

	/**
	 * 接收重新孵化信息
	 * 
	 * @param packet
	 */
	private void resNewEag(Packet packet) {
		// The entry decodes its own slot index, and set replaces the element at that position, so
		// resEagList must already have loaded at least eagIndex+1 entries. For example, with three
		// entries loaded, eagIndex 2 replaces the last one and eagIndex 3 throws
		// IndexOutOfBoundsException.
		PetEagesPo tempPet = new PetEagesPo(packet);
		byte eagIndex = tempPet.eagIndex;
		petEagesList.set(eagIndex, tempPet);
		EagNewEnable = true;
		WaitingShow.cancel();
	}

	/**
	 * 接收立即孵化信息
	 * 
	 * @param packet
	 */
	private void resNewEagInstantly(Packet packet) {
		// Same layout as the adoption reply: true alone, or false followed by a message.
		if (packet.decodeBoolean()) {

			EagNewInstantlyEnable = true;
		} else {
			EagNewInstantlyEnable = false;
			MessageManager.getInstance().addMessageItem(
					new MessageItem(packet.decodeString()));
		}
		WaitingShow.cancel();
	}

	/**
	 * 请求宠物卸载装备
	 * 
	 * @param petId
	 * @param equipIndex
	 */
	public void reqPetUnloadEquip(int petId, short equipIndex) {
		Packet p = new Packet(4);
		p.enter(petId);
		p.enter(equipIndex);
		send(p);
		// Marks the wait through WaitingShow's fields rather than show(), with isShowLoading
		// false; resPetUnloadEquip writes isShowing back to false.
		WaitingShow.isShowLoading = false;
		WaitingShow.isShowing = true;
		Debug.i("petHandler.请求宠物卸载装备 petId = " + petId + "equipIndex = "
				+ equipIndex);
	}

	private void resPetUnloadEquip(Packet packet) {
		petEquipUnloadEnable = true;
		// The outcome comes from the packet header option rather than the body: 1 carries a
		// message, 0 the slot index of the removed equipment.
		petEquipUnloadOption = packet.getOption();
		if (petEquipUnloadOption == 1) {
			MessageManager.getInstance().addMessageItem(
					new MessageItem(packet.decodeString()));
		} else if (petEquipUnloadOption == 0) {
			equipIndex = packet.decodeShort();
		}
		WaitingShow.isShowLoading = false;
		WaitingShow.isShowing = false;
	}

	/**
	 * 宠物列表
	 * 
	 * @param roleId
	 */
	public void reqPetList(int roleId) {
		// Sends the role id so the server can answer with that role's pets.
		Packet p = new Packet(1);
		p.enter(roleId);
		Debug.i("petHandler.请求宠物列表 roleId = " + roleId);
		send(p);
		WaitingShow.show();

	}

	private void resPetList(Packet packet) {
		// The count is a signed byte, so at most 127 pets are read. Entries are keyed by petIndex,
		// so two entries with the same index leave only the later one.
		byte count = packet.decodeByte();
		petIdList.clear();
		for (int i = 0; i < count; i++) {
			PetIndexPo tempPet = new PetIndexPo(packet);
			petIdList.put(Integer.valueOf(tempPet.petIndex), tempPet);
		}
		// The bank page count follows the pet entries and must be read after every entry.
		petBankPageCount = packet.decodeByte();
		PetListEnable = true;

	}

	private void resPetBattleList(Packet packet) {
	}

	private void resPetInfo(Packet packet) {
		petInfoEnable = true;
		petInfo = new PetInfoPo(packet);
		WaitingShow.cancel();
	}

	/**
	 * 请求宠物展示信息
	 * 
	 * @param heroId
	 * @param petId
	 */
	public void reqPetInfo(int heroId, int petId) {
		// Writes the hero id first and the pet id second.
		Packet p = new Packet(0);
		p.enter(heroId);
		p.enter(petId);
		Debug.i("petHandler.请求宠物展示 heroId=" + heroId + "  petId=" + petId);
		send(p);
		WaitingShow.show();
	}

	/**
	 * 请求宠物培养
	 * 
	 * @param petIndex
	 * @param trainType
	 */
	public void reqPetTrain(int petIndex, byte trainType) {
		Packet p = new Packet(32);
		p.enter(petIndex);
		p.enter(trainType);
		Debug.i("petHandler.请求宠物培养 petIndex=" + petIndex + "  trainType="
				+ trainType);
		send(p);
		WaitingShow.show();

	}

	private void resPetTrain(Packet packet) {
		// Unlike most replies here, the outcome is the first body byte rather than the header
		// option: 0 is followed by training data, 1 by a message.
		byte option = packet.decodeByte();
		petTrainEnable = true;
		if (option == 0) {
			petTrainInfo = new PetTrainPo(packet);
		} else if (option == 1) {
			MessageManager.getInstance().addMessageItem(
					new MessageItem(packet.decodeString()));
		}
		WaitingShow.cancel();

	}

	/**
	 * 请求保存培养
	 * 
	 * @param petId
	 * @param trainType
	 */
	public void reqSavePetTrain(int petId, byte trainType) {
		Packet p = new Packet(33);
		// Only petId goes into the packet; trainType appears only in the log line.
		p.enter(petId);
		Debug.i("petHandler.请求保存培养 petId=" + petId + "  trainType=" + trainType);
		send(p);
		WaitingShow.show();
	}

	private void resSavePetTrain(Packet packet) {
		petSaveTrainEnable = true;
		petSaveTrainSuccess = packet.decodeBoolean();
		WaitingShow.cancel();
	}

	/**
	 * 请求放弃培养
	 * 
	 * @param petId
	 */
	public void reqGiveupPetTrain(int petId) {
		Packet p = new Packet(34);
		// Sends without raising WaitingShow.
		p.enter(petId);
		Debug.i("petHandler.请求放弃培养 petId=" + petId);
		send(p);
	}

	public void reqPetSkillList() {
		Packet p = new Packet(48);
		Debug.i("petHandler.请求宠物技能列表");
		send(p);
	}

	public void resPetSkillList(Packet packet) {
		skillListEnable = true;
		// The skill entries are decoded and stored by the PetSkillArray singleton, not by this
		// class; the flag only signals that the reply arrived.
		PetSkillArray.getInstance().addSkill(packet);
	}

	/**
	 * 请求学习技能
	 * 
	 * @param petId
	 * @param propId
	 */
	public void reqStudySkill(int petId, short propId) {
		Packet p = new Packet(49);
		p.enter(petId);
		p.enter(propId);
		send(p);
		WaitingShow.show();
		Debug.i("petHandler.请求学习技能 petId = " + petId + "propId =" + propId);
	}

	private void resStudySkill(Packet packet) {
		studySkillEnable = true;
		// On success the body holds the index of the slot the new skill went into; on failure it
		// holds a message string.
		studySkillResult = packet.decodeBoolean();
		if (studySkillResult) {
			studySkillIndex = packet.decodeByte();
		} else {
			MessageManager.getInstance().addMessageItem(
					new MessageItem(packet.decodeString()));
		}
		WaitingShow.cancel();
	}

	/**
	 * 删除技能
	 * 
	 * @param petId
	 * @param skillIndex
	 */
	public void reqDeleteSkill(int petId, byte skillIndex) {
		Packet p = new Packet(51);
		p.enter(petId);
		p.enter(skillIndex);
		send(p);
		WaitingShow.show();
		Debug.i("petHandler.删除技能 petId = " + petId + "skillIndex = "
				+ skillIndex);
	}

	private void resDeleteSkill(Packet packet) {
		deleteSkillEnable = true;
		deleteSkillResult = packet.decodeBoolean();
		WaitingShow.cancel();
	}

	/**
	 * 卸下技能
	 * 
	 * @param petId
	 * @param skillIndex
	 */
	public void reqUnloadSkill(int petId, byte skillIndex) {
		Packet p = new Packet(50);
		p.enter(petId);
		p.enter(skillIndex);
		send(p);
		WaitingShow.show();
		Debug.i("petHandler.卸下技能 petId = " + petId + "skillIndex = "
				+ skillIndex);
	}

	private void resUnloadSkill(Packet packet) {
		unloadSkillEnable = true;
		unloadSkillResult = packet.decodeBoolean();
		WaitingShow.cancel();
	}

	/**
	 * 放生请求
	 * 
	 * @param petId
	 */
	public void reqPetAbandon(int petId) {
		Packet p = new Packet(64);
		p.enter(petId);
		Debug.i("petHandler.宠物放生 petId=" + petId);
		send(p);
		WaitingShow.show();
	}

	public void resPetAbandon(Packet packet) {
		petAbandonEnable = true;
		// Both outcomes carry a message string after the result, so it is read and shown either
		// way.
		petAbandonResult = packet.decodeBoolean();
		MessageManager.getInstance().addMessageItem(
				new MessageItem(packet.decodeString()));
		WaitingShow.cancel();
	}

	/**
	 * 宠物进化展示界面
	 * 
	 * @param petId
	 */
	public void reqPetEvolveInfo(int petId) {
		Packet p = new Packet(96);
		p.enter(petId);
		Debug.i("petHandler.请求宠物进化展示 petId=" + petId);
		send(p);
		WaitingShow.show();
	}

	public void resPetEvloveInfo(Packet packet) {
		petEvloveInfoEnable = true;
		petEveloveInfo = new PetEvelovePo(packet);
	}

	/**
	 * 进化道具成功率
	 * 
	 * @param petId
	 * @param propId
	 */
	public void reqPetEvolveRate(int petId, short propId) {
		Packet p = new Packet(97);
		p.enter(petId);
		p.enter(propId);
		Debug.i("petHandler.请求宠物进化道具成功率 petId=" + petId + "  propId=" + propId);
		send(p);
	}

	public void resPetEvloveRate(Packet packet) {
		petEvloveRateEnable = true;
		petEvloveRate = packet.decodeShort();
	}

	/**
	 * 请求宠物进化
	 * 
	 * @param petId
	 * @param propId
	 */
	public void reqPetEvolveResult(int petId, short propId) {
		Packet p = new Packet(98);
		p.enter(petId);
		p.enter(propId);
		Debug.i("petHandler.请求宠物进化 petId=" + petId + "  propId=" + propId);
		send(p);
		WaitingShow.show();
	}

	public void resPetEvloveResult(Packet packet) {
		// Cleared first so that a failed evolution, which carries no skill list, leaves no indexes
		// from an earlier attempt.
		skillUnlock.clear();
		petEvloveResultEnable = true;
		petEvloveResult = packet.decodeBoolean();
		if (petEvloveResult) {
			// Success layout: a byte count, that many skill index bytes, the image path, then the
			// new name. For example, a count of 2 reads two index bytes and then the two strings.
			byte skillCount = packet.decodeByte();
			for (int i = 0; i < skillCount; i++) {
				byte skillIndex = packet.decodeByte();
				skillUnlock.add(Byte.valueOf(skillIndex));
			}
			String url = packet.decodeString();
			currentName = packet.decodeString();

			// The decoded path gets ".png" appended, so a path "x" becomes "x.png"; the image is
			// then handed to DoingManager.
			currentPetImage = new DownloadImage(true, (byte) 19,
					url + ".png");
			DoingManager.getInstance().put(currentPetImage);
		}
		WaitingShow.cancel();
	}

	/**
	 * 请求孵化器中宠物列表
	 */
	public void reqEagList() {
		Packet p = new Packet(16);
		Debug.i("petHandler.孵化器中宠物列表 ");
		send(p);
		WaitingShow.show();
	}

	/**
	 * 请求宠物喂食请求
	 * 
	 * @param petId
	 * @param propId
	 */
	public void reqPetEat(int petId, short propId) {
		Packet p = new Packet(80);
		p.enter(petId);
		p.enter(propId);
		Debug.i("petHandler.请求宠物喂食 petId=" + petId + "  propId=" + propId);
		send(p);
		WaitingShow.show();
	}

	public void resPetEat(Packet packet) {
		petEatEnable = true;
		// PetEatPo consumes its fields first and the message string is read after it, following
		// the wire order.
		petEatPo = new PetEatPo(packet);
		MessageManager.getInstance().addMessageItem(
				new MessageItem(packet.decodeString()));
		WaitingShow.cancel();

	}

	/**
	 * 请求宠物重命名
	 * 
	 * @param petId
	 * @param newName
	 */
	public void reqPetRename(int petId, String newName) {
		Packet p = new Packet(112);
		p.enter(petId);
		p.enter(newName);
		Debug.i("petHandler.请求宠物重命名 petId = " + petId + "newName = " + newName);
		send(p);
		WaitingShow.show();
	}

	public void resPetRename(Packet packet) {
		petRenameEnable = true;
		petRenameResult = packet.decodeBoolean();
		// A failure carries only a message. A success carries the new name and the price, and the
		// shown message is the pet_renameSuccess resource text followed by the new name.
		if (!petRenameResult) {
			MessageManager.getInstance().addMessageItem(
					new MessageItem(packet.decodeString()));
		} else {
			petNewName = packet.decodeString();
			renamePrice = packet.decodeInt();
			MessageManager.getInstance().addMessageItem(
					new MessageItem(Strings.getString(R.string.pet_renameSuccess)
							+ petNewName));
		}
		WaitingShow.cancel();
	}

	/**
	 * 请求宠物状态改变
	 * 
	 * @param petId
	 * @param currentStatus
	 */
	public void reqPetStatusChange(int petId, byte currentStatus) {
		Packet p = new Packet(113);
		p.enter(petId);
		p.enter(currentStatus);
		// Sends without WaitingShow; the reply only updates petStatus.
		send(p);
		Debug.i("petHandler.宠物出战与召回 petId = " + petId + "currentStatus = "
				+ currentStatus);
	}

	private void resPetStatusChange(Packet packet) {
		petStatusChangeEnable = true;
		petStatus = packet.decodeByte();

	}

	/**
	 * 服务器更新宠物属性
	 * 
	 * @param packet
	 */
	public void updatePetAttribute(Packet packet) {
		petUpdateAttributeEnable = true;
		updatePetId = packet.decodeInt();
		byte count = packet.decodeByte();
		// Both arrays are sized from the byte count, so a negative count makes array creation
		// throw NegativeArraySizeException, while zero gives empty arrays.
		updateKeys = new byte[count];
		updateValues = new int[count];
		// Each entry is a key byte followed by its int value; with count 2 the body reads key,
		// value, key, value.
		for (int i = 0; i < count; i++) {
			updateKeys[i] = packet.decodeByte();
			updateValues[i] = packet.decodeInt();
		}

	}

	/**
	 * 请求宠物穿戴装备
	 * 
	 * @param petId
	 * @param itemIndex
	 */
	public void reqPetEquip(int petId, short itemIndex) {
		Packet p = new Packet(2);
		p.enter(petId);
		p.enter(itemIndex);
		send(p);
		WaitingShow.isShowLoading = false;
		WaitingShow.isShowing = true;
		Debug.i("petHandler.请求宠物穿戴装备 petId = " + petId + "itemIndex = "
				+ itemIndex);
	}

	private void resPetEquip(Packet packet) {
		petEquipEnable = true;
		// On option 0 the inventory index is read before the slot index, matching the wire order.
		petEquipOption = packet.getOption();
		if (petEquipOption == 1) {
			MessageManager.getInstance().addMessageItem(
					new MessageItem(packet.decodeString()));
		} else if (petEquipOption == 0) {
			itemIndex = packet.decodeShort();
			equipIndex = packet.decodeShort();
		}
		WaitingShow.isShowLoading = false;
		WaitingShow.isShowing = false;
	}

	/**
	 * 请求宠物修理装备
	 * 
	 * @param petId
	 * @param type
	 * @param itemIndex
	 * @param equipIndex
	 */
	public void reqPetRepairEquip(int petId, byte type, short itemIndex,
			short equipIndex) {
		Packet p = new Packet(6);
		p.enter(petId);
		p.enter(type);
		p.enter(itemIndex);
		p.enter(equipIndex);
		send(p);
		WaitingShow.isShowLoading = false;
		WaitingShow.isShowing = true;
		Debug.i("petHandler.请求宠物修理装备");
	}

	private void resPetRepairEquip(Packet packet) {
		petEquipRepairEnable = true;
		byte option = packet.getOption();
		// The message is read for every option, before the durability int that only option 0
		// carries, so these reads must stay in this order.
		MessageManager.getInstance().addMessageItem(
				new MessageItem(packet.decodeString()));
		if (option == 0) {
			equipLasting = packet.decodeInt();
		}
		WaitingShow.isShowLoading = false;
		WaitingShow.isShowing = false;
	}

	/**
	 * 请求购买商店道具请求
	 */
	public void reqBuyProps(int petIndex, short propId) {
		// Sends without WaitingShow; the reply handler only stores the option and shows its
		// message.
		Packet p = new Packet(157);
		p.enter(petIndex);
		p.enter(propId);
		send(p);
	}

	private void resPetBuyProps(Packet packet) {
		// The option is stored, but every outcome shows the same single message string.
		sBuyPropsOption = packet.getOption();
		MessageManager.getInstance().addMessageItem(
				new MessageItem(packet.decodeString()));
		sBuyPropsEnable = true;

	}

	/**
	 * 宠物商店列表请求
	 * 
	 * @param page
	 */
	public void reqPetShopList(byte page) {
		Packet p = new Packet(155);
		p.enter(page);
		send(p);
		Debug.i("petHandler.reqPetShopList pageIndex = " + page);

	}

	/**
	 * 宠物商店列表接受
	 * 
	 * @param packet
	 */
	private void resPetShopList(Packet packet) {
		petPropListOption = packet.getOption();
		// Nonzero options read nothing yet still raise petPropListEnable. petPropCount comes from
		// a byte, so a negative value adds no entries.
		if (petPropListOption == 0) {
			// The total page count is read before the current page index.
			petPropSumPage = packet.decodeInt();
			petPropPageIndex = packet.decodeInt();
			petPropCount = packet.decodeByte();
			for (int i = 0; i < petPropCount; i++) {
				petPropDatas.add(new PetPropData(packet));
			}
		}

		petPropListEnable = true;
	}

	/*************************** 宠物观星台相关 **********************************/
	/**
	 * 请求排名奖励对手信息
	 * */
	public void reqRankingIsShowPetInfo(int id, int petId) {
		Packet p = new Packet(240);
		p.enter(id);
		p.enter(petId);
		send(p);
		WaitingShow.show();
	}

	/**
	 * 接收宠物主人是否有宠物信息
	 * */
	private void resRankingIsShowPetInfo(Packet packet) {
		// When true a message follows and is shown; when false nothing more is read. The flag is
		// raised either way.
		isPetInBank = packet.decodeBoolean();
		if (isPetInBank) {
			MessageManager.getInstance().addMessageItem(
					new MessageItem(packet.decodeString()));
		}
		petRankingEanble = true;
		WaitingShow.cancel();
	}

	/**
	 * 请求进入观测台定星
	 * */
	public void reqPetBattlePrepare() {
		// Carries no body; the reply fills the battle screen fields in resPetBattlePrepare.
		Packet p = new Packet(5859);
		send(p);
		WaitingShow.show();
		Debug.i("reqPetBattlePrepare id = " + HeroData.getInstance().id);
	}

	/**
	 * 观星台创建信息
	 * */
	private void resPetBattlePrepare(Packet packet) {
		Debug.i("resPetBattlePrepare");
		// Field order is pet name, small icon path, property text, big icon path, then the battle
		// counters and the opponent list; each read must stay where it is.
		petName = packet.decodeString();
		SmallIcon = packet.decodeString();
		property = packet.decodeString();
		// The small icon image is always queued, while the big one is queued only when its path is
		// non-empty.
		smallIconImage = new DownloadImage(true, (byte) 19,
				SmallIcon + ".png");
		DoingManager.getInstance().put(smallIconImage);
		BigPetIcon = packet.decodeString();
		// A null or empty path sets toFightPetImage to null, so it no longer refers to an image
		// from an earlier reply.
		if (BigPetIcon == null || BigPetIcon.equals("")) {
			toFightPetImage = null;
		} else {
			toFightPetImage = new DownloadImage(true, (byte) 19,
					BigPetIcon + ".png");
			DoingManager.getInstance().put(toFightPetImage);
		}

		petBattleSetFight = packet.decodeInt();
		isStarPet = packet.decodeBoolean();
		rank = packet.decodeInt();
		point = packet.decodeInt();
		leftFreeTimes = packet.decodeInt();
		leftPaidTimes = packet.decodeInt();
		todayPaidTimes = packet.decodeInt();
		canbuytims = packet.decodeInt();
		coin = packet.decodeInt();
		freshenCoin = packet.decodeInt();
		// The remaining time goes into a static field of PetBattlePrepare rather than into this
		// handler.
		PetBattlePrepare.remainTime = packet.decodeInt();
		PetBattleOppoList.clear();
		// The opponent count is an int here but a byte in resPetBattleRefreash; each opponent
		// decodes itself from the packet.
		int count = packet.decodeInt();
		for (int i = 0; i < count; i++) {
			PetBattleOpponent petOppoInfo = new PetBattleOpponent(packet);
			PetBattleOppoList.add(petOppoInfo);
		}

		PetBattleListEnable = true;
		WaitingShow.cancel();

	}

	/**
	 * 进入定星台选取宠物列表
	 * */
	public void reqPetBattleSetList() {
		Packet p = new Packet(5860);
		send(p);
		WaitingShow.show();
	}

	public void resPetBattleSetList(Packet packet) {
		// An int count precedes the entries, and the selected fight value follows them.
		int count = packet.decodeInt();
		petBattleSetPoList.clear();
		for (int i = 0; i < count; i++) {
			petBattleSetPoList.add(new PetBattleSetPo(packet));
		}
		petBattleSetFight = packet.decodeInt();
		petBattleSelectEanble = true;
		WaitingShow.cancel();

	}

	/**
	 * 宠物观测台主宠选择界面
	 * */
	public void reqPetBattleSet(int pId) {
		// Sends the id of the pet to select as the battle pet.
		Packet p = new Packet(5861);
		p.enter(pId);
		send(p);
		WaitingShow.show();
		Debug.i("reqPetBattlePrepare id = " + HeroData.getInstance().id);
	}

	private void resPetBattleSet(Packet packet) {
		Debug.i("resPetBattleSet");
		petId = packet.decodeInt();
		status = packet.decodeByte();
		// Marks the selectable entry whose id matches the reply. Only the first match changes, and
		// if none matches the list stays as it is.
		if (petBattleSetPoList != null) {
			for (byte i = 0; i < petBattleSetPoList.size(); i++) {
				PetBattleSetPo petBattlePo = petBattleSetPoList.get(i);
				if (petBattlePo.petId == petId) {
					petBattlePo.state = (status == 1) ? true : false;
					break;
				}
			}
		}
		// These fields come after the id and status, so they are read only once the list update is
		// done.
		petBattleSetFight = packet.decodeInt();
		isStarPet = packet.decodeBoolean();
		// The indicator is cancelled, and then reqPetBattlePrepare raises it again by asking for
		// the battle screen anew. A selection change is therefore always followed by a fresh
		// prepare reply.
		WaitingShow.cancel();
		reqPetBattlePrepare();
	}

	/**
	 * 观星台刷新对象
	 * */
	public void reqPetBattleRefreash(byte option) {
		Packet p = new Packet(5862);
		// The refresh choice travels in the packet header option, not in the body.
		p.setOption(option);
		send(p);
		WaitingShow.show();
		Debug.i("reqPetBattleRefreash ");
	}

	public void resPetBattleRefreash(Packet packet) {
		PetBattlePrepare.remainTime = packet.decodeInt();
		PetBattleOppoList.clear();
		// The count here is a single byte, so at most 127 opponents are read.
		byte count = packet.decodeByte();
		for (int i = 0; i < count; i++) {
			PetBattleOpponent petPo = new PetBattleOpponent(packet);
			PetBattleOppoList.add(petPo);
		}
		petRefreshEnable = true;
		WaitingShow.cancel();
	}

	/**
	 * 观星台增加战斗次数
	 * */
	public void reqBuyBattleTimes(int count) {
		Packet p = new Packet(5863);
		// Sends the number of battles to buy as an int.
		p.enter(count);
		send(p);
		WaitingShow.show();
		Debug.i("reqBuyBattleTimes ");
	}

	public void resBuyBattleTimes(Packet packet) {
		// Only the three counters change. canbuytims, coin and the other battle fields keep their
		// values from the last prepare reply, and no flag is raised.
		leftFreeTimes = packet.decodeInt();
		leftPaidTimes = packet.decodeInt();
		todayPaidTimes = packet.decodeInt();
		Debug.i("resBuyBattleTimes ");
		WaitingShow.cancel();
	}

	/**
	 * 观星台排名
	 * */
	public void reqPetBattleRank(int index) {
		Packet p = new Packet(5864);
		p.enter(index);
		send(p);
		WaitingShow.show();
	}

	public void resPetBattleRank(Packet packet) {

		myRank = packet.decodeInt();
		myPoint = packet.decodeInt();
		sumPage = packet.decodeInt();
		pageIndex = packet.decodeInt();
		// The count is a byte read after the paging fields; the list is cleared, so it holds only
		// the current page.
		currentCount = packet.decodeByte();
		petBattleRankListItems.clear();
		for (int i = 0; i < currentCount; i++) {
			petBattleRankListItems.add(new PetBattleRankListItem(packet));
		}

		RankListEnable = true;
		WaitingShow.cancel();
	}

	/**
	 * 观星台战斗
	 * */
	public void reqPetBattlePvp(byte index) {
		// Sends the chosen opponent position as one byte.
		Packet p = new Packet(235);
		p.enter(index);
		send(p);
		WaitingShow.show();
	}

	private void resPetBattlePvp(Packet packet) {
		// PetBattleInfo consumes the battle header before the int count of attack records that
		// follows it.
		petBattlePo = new PetBattleInfo(packet);
		int count = packet.decodeInt();
		petAttackList = new ArrayList<PetBattleAttackPo>();
		for (int i = 0; i < count; i++) {
			PetBattleAttackPo petBattleAttackPo = new PetBattleAttackPo(packet);

			petAttackList.add(petBattleAttackPo);
		}
		petbattleEanble = true;
		WaitingShow.cancel();
	}

	/**
	 * 请求观星台成就奖励列表
	 * */
	public void reqPetBattleReward() {
		Packet p = new Packet(5865);
		send(p);
		WaitingShow.show();
	}

	/**
	 * 接收观星台成就奖励列表
	 * */
	public void resPetBattleReward(Packet packet) {

		int count = packet.decodeInt();
		// Cleared so the list holds only this reply's awards; the awardAble boolean comes after
		// the entries.
		petBattleAward.clear();
		for (int i = 0; i < count; i++) {
			petBattleAward.add(new PetBattleAward(packet));
		}
		awardAble = packet.decodeBoolean();
		PetBattleAwardEnable = true;
		WaitingShow.cancel();
	}

	/**
	 * 请求幸运宝箱 打开幸运宝箱
	 * */
	public void reqPetBattleRewardItem(int id) {
		Packet p = new Packet(5866);
		p.enter(id);
		send(p);
		WaitingShow.show();
	}

	/**
	 * 接受幸运宝箱奖励物品
	 * */
	public void resPetBattleRewardItem(Packet packet) {

		// Static flag, raised before the treasure info is decoded.
		RacingTreasureLoadEnable = true;
		RacingTreasureInfo = new RacingTreasureInfoPo(packet);
		WaitingShow.cancel();

	}

	/**
	 * 请求观星台成就奖励
	 * */
	public void reqGetRewardItem() {
		Packet p = new Packet(5868);
		send(p);
		WaitingShow.show();
	}

	/**
	 * 接受观星台成就奖励
	 * */
	public void resPetGetRewardItem(Packet packet) {
		// Only awardAble is refreshed; the award list is not read again.
		awardAble = packet.decodeBoolean();
		WaitingShow.cancel();
	}

	/**
	 * 请求观星台信息前的文本信息
	 * */
	public void reqPetBattleHlep() {
		Packet p = new Packet(5869);
		send(p);
		WaitingShow.show();
	}

	/**
	 * 接受观星台信息前的文本信息
	 * */
	public void resPetBattleHlep(Packet packet) {
		petBattleHelpStr = packet.decodeString();
		petBattleHelpEnable = true;
		WaitingShow.cancel();

	}

	/*************************** 宠物寻宝相关 **********************************/
	/**
	 * 请求开始寻宝
	 * */
	public void reqStartFindTreasure(int forpetID, Boolean forisVip) {
		Packet p = new Packet(5656);
		p.enter(forpetID);
		// The Boolean is unboxed, so a null argument throws NullPointerException. True is sent as
		// 1 and false as 0 through the int overload of enter.
		if (forisVip)
			p.enter(1);
		else
			p.enter(0);

		send(p);
		Debug.i("petHandler.请求开始宠物寻宝");
	}

	/**
	 * 接受宠物开始寻宝
	 * */
	public void resStartFindTreasure(Packet packet) {
		petStartFindTreasureLoadOption = packet.getOption();
		// Option 0 carries the pet id, a VIP byte and a message; option 1 carries only a message;
		// other options read nothing. On option 1 WaitingShow.cancel runs twice.
		if (petStartFindTreasureLoadOption == 0) {
			petStartFindTreasureLoadEnable = true;
			StartFindpetID = packet.decodeInt();
			isVipDrop = packet.decodeByte();
			MessageManager.getInstance().addMessageItem(
					new MessageItem(packet.decodeString()));
		} else if (petStartFindTreasureLoadOption == 1) {
			petStartFindTreasureLoadEnable = false;

			MessageManager.getInstance().addMessageItem(
					new MessageItem(packet.decodeString()));
			WaitingShow.cancel();
		}

		WaitingShow.cancel();
	}

	/**
	 * 请求加速宠物寻宝
	 * */
	public void reqSpeedupTreasure(int forpetID) {
		Packet p = new Packet(5658);
		p.enter(forpetID);
		send(p);
		Debug.i("petHandler.请求加速宠物寻宝");
	}

	/**
	 * 接受加速宠物寻宝
	 * */
	public void resSpeedupTreasure(Packet packet) {
		petSpeedupTreasureLoadOption = packet.getOption();
		// Option 0 carries the pet id, the remaining time and the finish time, in that order;
		// option 1 carries a message.
		if (petSpeedupTreasureLoadOption == 0) {
			SpeedupPetID = packet.decodeInt();
			remainTime = packet.decodeInt();
			finnishTime = packet.decodeInt();
			petSpeedupTreasureLoadEnable = true;
		} else if (petSpeedupTreasureLoadOption == 1) {
			MessageManager.getInstance().addMessageItem(
					new MessageItem(packet.decodeString()));
			petSpeedupTreasureLoadEnable = false;
			WaitingShow.cancel();
		}
		WaitingShow.cancel();
	}

	/**
	 * 请求结束寻宝
	 * */
	public void reqEndTreasure(byte isAuto, int petId) {
		Packet p = new Packet(5660);
		// The auto flag byte precedes the pet id.
		p.enter(isAuto);
		p.enter(petId);
		send(p);
		Debug.i("petHandler.请求结束寻宝");
	}

	/**
	 * 接受结束寻宝
	 * */
	public void resEndTreasure(Packet packet) {
		petEndTreasureLoadEnable = true;
		// The option is stored, and the message is read and shown for every outcome.
		petEndTreasureLoadOption = packet.getOption();
		MessageManager.getInstance().addMessageItem(
				new MessageItem(packet.decodeString()));
		WaitingShow.cancel();

	}

	/**
	 * 接受结束寻宝信息
	 * */
	public void resEndTreasureInfo(Packet packet) {
		petEndTreasureInfoLoadEnable = true;
		petEndTreasureInfoLoadOption = packet.getOption();
		// Four ints in fixed order: pet id, gold, honor, experience.
		endTreasurePetID = packet.decodeInt();
		endTreasurePetGold = packet.decodeInt();
		endTreasurePetHonor = packet.decodeInt();
		endTreasurePetExp = packet.decodeInt();
		WaitingShow.cancel();

	}

	/**
	 * 请求宠物寻宝界面
	 * */
	public void reqPetDrop(int petIndex) {
		Packet p = new Packet(5652);
		p.enter(petIndex);
		send(p);
		Debug.i("petHandler.请求宠物寻宝界面");
	}

	/**
	 * 接受宠物寻宝界面
	 * */
	public void resPetDrop(Packet packet) {
		petDropInfoLoadEnable = true;
		petDropInfo = new petDropInfoPo(packet);
		WaitingShow.cancel();
	}

	/**
	 * 请求宠物寻宝宝箱信息
	 * */
	public void reqPetDropTreasure(byte isVip, byte boxId) {
		Packet p = new Packet(5654);
		// The VIP flag byte precedes the box id byte.
		p.enter(isVip);
		p.enter(boxId);
		send(p);
		Debug.i("petHandler.请求宠物寻宝宝箱信息");
	}

	/**
	 * 接受宠物寻宝宝箱信息
	 * */
	public void resPetDropTreasure(Packet packet) {
		petDropTreasureLoadEnable = true;
		petDropTreasureInfo = new petDropTreasureInfoPo(packet);
		WaitingShow.cancel();
	}

	/**
	 * 请求宠物保管信息
	 * */
	public void reqPetBankHlep() {
		Packet p = new Packet(5874);
		send(p);
		WaitingShow.show();
	}

	/**
	 * 接受宠物保管信息
	 * */
	public void resPetBankHlep(Packet packet) {
		petBankHelpStr = packet.decodeString();
		petBankHelpEnable = true;
		WaitingShow.cancel();
	}

	/**
	 * 请求宠物保管页信息
	 * */
	public void reqPetBankPagInfo(byte index) {
		Packet p = new Packet(131);
		p.enter(index);
		send(p);
		Debug.i("petHandler.请求宠物保管页信息" + " pageIndex = " + index);
	}

	/**
	 * 接受宠物保管页信息
	 * */
	public void resPetBankPagInfo(Packet packet) {
		// The slot count is an int. The map is cleared, so it reflects only the requested page.
		int count = packet.decodeInt();
		satList.clear();
		for (int i = 0; i < count; i++) {
			PetBankPo temp = new PetBankPo(packet);
			// When two entries share an index, the first is kept and the later one is only logged
			// and dropped.
			if (!satList.containsKey(temp.index)) {
				satList.put(temp.index, temp);
			} else {
				Debug.i("petHandler--resPetPagInfo.宠物位列表里已有该index");
			}
		}

		// Two totals follow the slot entries: first the page total, then the overall total.
		petBankPageChongYuan = packet.decodeString();
		petBankTotleChongYuan = packet.decodeString();
		petBankSatListEnable = true;
	}

	/**
	 * 请求保存宠物
	 * */
	public void reqBankSavePet(byte pageIndex, byte satIndex, int petId) {
		Packet p = new Packet(133);
		// Writes page index, slot index and pet id, in that order.
		p.enter(pageIndex);
		p.enter(satIndex);
		p.enter(petId);
		send(p);
		Debug.i("petHandler.reqSavePet pageIndex = " + pageIndex);
	}

	/**
	 * 保存宠物
	 * */
	public void resPetBankSavePet(Packet packet) {
		// Here option 1 means success, the reverse of the equipment replies, where 0 is success.
		// On success the slot's active byte and three totals follow; otherwise a message follows.
		PetBankSaveOption = packet.getOption();
		if (PetBankSaveOption == 1) {
			isActive = packet.decodeByte();
			petSatChongYuan = packet.decodeString();
			petBankPageChongYuan = packet.decodeString();
			petBankTotleChongYuan = packet.decodeString();
		} else {
			MessageManager.getInstance().addMessageItem(
					new MessageItem(packet.decodeString()));
		}
		PetBankSaveEnable = true;
	}

	/**
	 * 请求交换宠物
	 * */
	public void reqBankExchangePet(byte pageIndex, byte satIndex, int outPetId) {
		Packet p = new Packet(149);
		p.enter(pageIndex);
		p.enter(satIndex);
		p.enter(outPetId);
		send(p);
		Debug.i("petHandler.reqBankExchangePet satIndex = " + satIndex
				+ "outPetId" + outPetId);
	}

	/**
	 * 接受交换宠物
	 * */
	public void resPetBankExchangePet(Packet packet) {
		PetBankExchangeOption = packet.getOption();
		// Same layout as the save reply: the active byte and three totals on option 1, a message
		// otherwise.
		if (PetBankExchangeOption == 1) {
			isActive = packet.decodeByte();
			petSatChongYuan = packet.decodeString();
			petBankPageChongYuan = packet.decodeString();
			petBankTotleChongYuan = packet.decodeString();
		} else {
			MessageManager.getInstance().addMessageItem(
					new MessageItem(packet.decodeString()));
		}
		PetBankExchangeEnable = true;
	}

	/**
	 * 请求领取宠物
	 * */
	public void reqBankGetPet(byte pageIndex, byte satIndex, int petIndex) {
		Packet p = new Packet(141);
		p.enter(pageIndex);
		p.enter(satIndex);
		p.enter(petIndex);
		send(p);
		Debug.i("petHandler.reqBankGetPet satIndex = " + satIndex
				+ "petIndex" + petIndex);
	}

	/**
	 * 接受领取宠物
	 * */
	public void resPetBankGetPet(Packet packet) {
		PetBankGetOption = packet.getOption();
		// Unlike the save and exchange replies, this success layout has no active byte, only the
		// three totals.
		if (PetBankGetOption == 1) {
			petSatChongYuan = packet.decodeString();
			petBankPageChongYuan = packet.decodeString();
			petBankTotleChongYuan = packet.decodeString();
		} else {
			MessageManager.getInstance().addMessageItem(
					new MessageItem(packet.decodeString()));
		}
		PetBankGetEnable = true;
	}

	/**
	 * 请求开通位
	 * */
	public void reqPetOpenSat(byte pageIndex, byte satIndex) {
		Packet p = new Packet(135);
		p.enter(pageIndex);
		p.enter(satIndex);
		send(p);
		WaitingShow.show();
	}

	/**
	 * 打开位
	 * */
	public void resPetOpenSat(Packet packet) {
		PetBankSatOpenOption = packet.getOption();
		// Option 1 carries status, level and element; option 0 a message; other values read
		// nothing but still raise the flag.
		if (PetBankSatOpenOption == 1) {
			petSatStatus = packet.decodeByte();
			petSatLevel = packet.decodeInt();
			petSatElement = packet.decodeByte();
			Debug.i("petHandler.resPetOpenSat petSatStatus = "
					+ petSatStatus + "petSatElement" + petSatElement);
		} else if (PetBankSatOpenOption == 0) {
			MessageManager.getInstance().addMessageItem(
					new MessageItem(packet.decodeString()));
		}
		PetBankSatOpenEnable = true;
		WaitingShow.cancel();
	}

	/**
	 * 请求刷新位
	 * */
	public void reqPetSatUpdate(byte pageIndex, byte satId) {
		Packet p = new Packet(137);
		p.enter(pageIndex);
		p.enter(satId);
		send(p);
		Debug.i("petHandler.reqPetSatUpdate pageIndex = " + pageIndex
				+ "satId" + satId);
		WaitingShow.show();
	}

	/**
	 * 接受刷新位
	 * */
	public void resPetSatUpdate(Packet packet) {
		PetBankSatUpdateOption = packet.getOption();
		if (PetBankSatUpdateOption == 1) {
			// The page and slot indexes are read to keep later reads aligned and are used only in
			// the log line.
			byte pageIndex = packet.decodeByte();
			byte satIndex = packet.decodeByte();
			petSatLevel = packet.decodeInt();
			int upLevel = packet.decodeInt();
			// An upgrade item block follows only when the current level is below upLevel. With
			// level 3 and upLevel 5, an ItemValue plus buy id and price are read; with level 5 and
			// upLevel 5 they are absent and updateItem keeps its earlier value.
			if (petSatLevel < upLevel) {
				updateItem = new ItemValue(packet);
				updateItem.setBuyId(packet.decodeShort());
				updateItem.setBuyPrice(packet.decodeInt());
			}
			// The three totals and a message are always present on success, after the optional
			// item block.
			petSatChongYuan = packet.decodeString();
			petBankPageChongYuan = packet.decodeString();
			petBankTotleChongYuan = packet.decodeString();
			MessageManager.getInstance().addMessageItem(
					new MessageItem(packet.decodeString()));
			Debug.i("petHandler.resPetSatUpdate pageIndex = " + pageIndex
					+ "satId" + satIndex);
		} else if (PetBankSatUpdateOption == 0) {
			MessageManager.getInstance().addMessageItem(
					new MessageItem(packet.decodeString()));
		}
		PetBankSatUpdateEnable = true;
		WaitingShow.cancel();
	}

	/**
	 * 请求宠物操行信息
	 * */
	public void reqPetChongYuanInfo(byte pageIndex) {
		Packet p = new Packet(151);
		p.enter(pageIndex);
		send(p);
		WaitingShow.show();
		Debug.i("petHandler.reqPetChongYuanInfo pageIndex = " + pageIndex);
	}

	/**
	 * 接受宠物操行信息
	 * */
	public void resPetChongYuanInfo(Packet packet) {
		// Cleared before decoding so the list reflects only this reply; the maximum and base
		// values precede the int entry count.
		bankAchieveList.clear();
		petChongYuanMax = packet.decodeInt();
		petBaseChongYuan = packet.decodeInt();
		int listSize = packet.decodeInt();
		for (int i = 0; i < listSize; i++) {
			PetBankAchievePo achievePo = new PetBankAchievePo(packet);
			bankAchieveList.add(achievePo);
		}
		petChongYuanMaxStr = packet.decodeString();
		petBankChongYuanEnable = true;
		WaitingShow.cancel();
	}

	/**
	 * 领取位成就
	 * */
	public void reqGetPetChongYuan(byte pageIndex, int index) {
		Packet p = new Packet(153);
		p.enter(pageIndex);
		p.enter(index);
		send(p);
		// Debug.i receives the index as a separate second argument rather than as part of the
		// concatenated text.
		Debug.i("petHandler.reqGetPetChongYuan pageIndex = " + pageIndex
				+ "index", index);
	}

	/**
	 * 接受领取位成就
	 */
	public void resGetPetChongYuan(Packet packet) {
		// The decoded int is stored into the HeroData singleton's chongYuan field, so this reply
		// changes hero state outside this handler.
		int index = packet.decodeInt();
		MessageManager.getInstance().addMessageItem(
				new MessageItem(packet.decodeString()));
		HeroData.getInstance().chongYuan = index;
	}
}

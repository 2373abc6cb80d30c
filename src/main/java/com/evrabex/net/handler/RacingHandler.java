/*
 * Handles the ladder-racing feature: request methods send fixed packet types, and parse routes
 * replies with low byte 161 to 171 to handlers that update shared state. Ranking and ladder-award
 * lists are refilled in place, while scalar results land on the single RacingInfoPo created in the
 * constructor. Replies that end a wait set a static Enable flag or call WaitingShow.cancel, and
 * server messages are pushed to MessageManager for display.
 */
package com.evrabex.net.handler;

import com.evrabex.adapter.Debug;
import com.evrabex.data.Racing.RacingInfoPo;
import com.evrabex.data.Racing.RacingLadderAward;
import com.evrabex.data.Racing.RacingPlayerData;
import com.evrabex.data.Racing.RacingTreasureInfoPo;
import com.evrabex.data.role.HeroData;
import com.evrabex.net.Packet;
import com.evrabex.window.MessageManager;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.MessageItem;

import java.util.ArrayList;

public class RacingHandler extends Handler {
	public RacingHandler(int i) {
		super(i);
		// The lists and the info object exist from construction, so the handlers can clear and
		// write them without null checks; RacingTreasureInfo stays null until the first treasure
		// reply.
		RacingPlayerDatas = new ArrayList<RacingPlayerData>();
		racingLadderAwards = new ArrayList<RacingLadderAward>();
		racingInfoPo = new RacingInfoPo();

	}

	public void parse(Packet packet) {
		switch (packet.getType() & 255) {
		case 161:
			resRacingIsAward(packet);
			break;
		case 162:
			resRacingAwardInfo(packet);
			break;
		case 163:
			resDrawAward(packet);
			break;
		case 164:
			resRoleRankingList(packet);
			break;
		case 165:
			resBuyRacingAndRacingHaedGold(packet);
			break;
		case 166:
			resBuyRacing(packet);
			break;
		case 167:
			resAwardList(packet);
			break;
		case 168:
			resRacingTreasure(packet);
			break;
		case 169:
			resRacingHead(packet);
			break;
		case 171:
			resRacing(packet);

			break;
		}
	}

	/**
	 * 是否可以领取天梯竞技奖励
	 * 
	 * @void
	 */
	public void reqRacingIsAward() {
		send(new Packet(6145));
		Debug.i("RacingHandler.请求是否可以领取天梯赛奖励");

	}

	/**
	 * 可领取的奖励信息
	 * 
	 * @void
	 */
	public void reqRacingAwardInfo() {
		send(new Packet(6146));
		Debug.i("RacingHandler.请求玩家当前可领取奖励信息");

	}

	/**
	 * 领取奖励
	 * 
	 * @void
	 */
	public void reqDrawAward() {
		send(new Packet(6147));
		Debug.i("RacingHandler.请求奖励领取");

	}

	/**
	 * 玩家排行视图列表
	 * 
	 * @void
	 */
	public void reqRoleRankingList() {
		send(new Packet(6148));
		Debug.i("RacingHandler.请求玩家排行视图列表");

	}

	/**
	 * 挑战前十名玩家列表
	 * 
	 * @void
	 */
	public void reqRoleRankingHeadList() {
		send(new Packet(6153));
		Debug.i("RacingHandler.请求挑战前十名玩家列表");

	}

	/**
	 * 购买挑战次数与直接挑战前十名点券需求
	 * 
	 * @void
	 */
	public void reqRacingAndRacingHaedGold() {
		send(new Packet(6149));
		Debug.i("RacingHandler.请求购买挑战次数与直接挑战前十名点券需求");

	}

	/**
	 * 购买挑战次数
	 * 
	 * @void
	 */
	public void reqBuyRacing(short racingCounnt) {
		Packet p = new Packet(6150);
		p.enter(racingCounnt);
		send(p);
		Debug.i("RacingHandler.请求购买挑战");

	}

	/**
	 * 天梯赛奖励列表
	 * 
	 * @void
	 */
	public void reqAwardList() {
		send(new Packet(6151));
		Debug.i("RacingHandler.请求奖励列表");

	}

	/**
	 * 排行宝箱信息
	 * 
	 * @param buyEnable
	 * @void
	 */
	public void reqRacingTreasure(byte buyEnable,int boxId) {
		// The option carries buyEnable, and the body carries the box id as an int.
		Packet p = new Packet(6152);
		p.setOption(buyEnable);
		p.enter(boxId);
		send(p);
		Debug.i("petHandler.请求宝箱信息");

	}

	/**
	 * 挑战玩家
	 * 
	 * @void
	 */
	public void reqRacing(int playerId, byte consuType) {
		// Body order is the player id as an int, then the consume type as a byte.
		Packet p = new Packet(6155);
		p.enter(playerId);
		p.enter(consuType);
		send(p);
		Debug.i("petHandler.请求挑战");
	}

	/**
	 * Ranking rows from the last ranking reply; the last row is dropped when the hero ranks in the
	 * top ten.
	 */
	public ArrayList<RacingPlayerData> RacingPlayerDatas;
	public ArrayList<RacingLadderAward> racingLadderAwards;

	public RacingInfoPo racingInfoPo;
	public RacingTreasureInfoPo RacingTreasureInfo;
	/**
	 * Static, so shared by every RacingHandler instance; the handlers here only ever set these
	 * flags to true.
	 */
	public static boolean RacingTreasureLoadEnable = false;

	private void resRoleRankingList(Packet packet) {

		// Row count from the option byte; a negative value makes both loops skip and leaves an
		// empty list.
		byte num = packet.getOption();

		RacingPlayerDatas.clear();
		for (int i = 0; i < num; i++) {

			RacingPlayerData racingPlayerData = new RacingPlayerData(packet);
			RacingPlayerDatas.add(racingPlayerData);

		}
		racingInfoPo.isShowTop = false;

		for (int i = 0; i < num; i++) {
			// Only the first row is checked: when its ranking is not 1, isShowTop is set.
			if (RacingPlayerDatas.get(i).ranking != 1 && i == 0) {
				racingInfoPo.isShowTop = true;
			}
			// A row matching the hero's id supplies its challenge count, order and rank.
			// SelectIndex is the row above the hero (or 0 at the top) and ScrollIndex is the
			// hero's row, so a hero at index 3 gives SelectIndex 2 and ScrollIndex 3. If no row
			// matches, these fields keep their earlier values.
			if (RacingPlayerDatas.get(i).id == HeroData.getInstance().id) {

				racingInfoPo.NowRacingCount = RacingPlayerDatas.get(i).challengeConut;
				racingInfoPo.fightValue = RacingPlayerDatas.get(i).order;
				racingInfoPo.myRank = RacingPlayerDatas.get(i).ranking;
				if (i != 0) {
					racingInfoPo.SelectIndex = i - 1;
				} else {
					racingInfoPo.SelectIndex = i;
				}
				racingInfoPo.ScrollIndex = i;
				// At rank 10 or better, isShowTop is cleared and the last row is removed. The
				// break right after also stops the loop before it could index past the shortened
				// list.
				if (racingInfoPo.myRank <= 10) {
					racingInfoPo.isShowTop = false;
					RacingPlayerDatas.remove(RacingPlayerDatas.size() - 1);
				}

				break;
			}

		}
		RacingPlayerListEnable = true;
		WaitingShow.cancel();

	}

	/**
	 * 购买挑战次数与直接挑战前十名点券需求
	 * 
	 * @param packet
	 * @void
	 */
	public void resBuyRacingAndRacingHaedGold(Packet packet) {

		// Two ints in wire order: the gold cost of buying challenges, then the gold cost of
		// challenging the top ten directly.
		racingInfoPo.GoldValue = packet.decodeInt();
		racingInfoPo.TopGoldValue = packet.decodeInt();
	}

	/**
	 * 购买挑战次数
	 * 
	 * @param packet
	 * @void
	 */
	public void resBuyRacing(Packet packet) {

		byte recode = packet.getOption();
		String message = packet.decodeString();
		// Only a result code of 1 carries the new challenge count; the message is shown whatever
		// the code.
		if (recode == 1) {
			racingInfoPo.NowRacingCount = packet.decodeShort();
		}
		MessageManager.getInstance().addMessageItem(new MessageItem(message));
		WaitingShow.cancel();

	}

	public static boolean RacingPlayerListEnable = false;

	/**
	 * 天梯赛奖励列表
	 * 
	 * @param packet
	 * @void
	 */
	public void resAwardList(Packet packet) {
		byte num = packet.getOption();

		racingLadderAwards.clear();
		for (int i = 0; i < num; i++) {
			RacingLadderAward racingLadderAward = new RacingLadderAward(packet);
			racingLadderAwards.add(racingLadderAward);

		}
		RacingLadderListEnable = true;
		WaitingShow.cancel();
	}

	public static boolean RacingLadderListEnable = false;

	/**
	 * 天梯赛竞技信息
	 * 
	 * @param packet
	 * @void
	 */
	public void resRacingAwardInfo(Packet packet) {
		racingInfoPo.Statevalue = packet.getOption();

		// States 0 and 2 set isDrawAward, and any other state sets isRacingAward. Only nonzero
		// states carry the id, rank, gold and chest fields.
		if (racingInfoPo.Statevalue == 0 || racingInfoPo.Statevalue == 2) {
			racingInfoPo.isDrawAward = true;
			racingInfoPo.isRacingAward = false;
		} else {
			racingInfoPo.isDrawAward = false;
			racingInfoPo.isRacingAward = true;
		}
		if (racingInfoPo.Statevalue != 0) {
			racingInfoPo.id = packet.decodeByte();
			racingInfoPo.rank = packet.decodeShort();
			racingInfoPo.gold = packet.decodeInt();
			racingInfoPo.chestId = packet.decodeInt();
		}
		byte hourTime = packet.decodeByte();
		// The hour is padded only when it is 0, giving "00", while 5 stays "5"; minutes below 10
		// are padded, so 7 becomes "07".
		if (hourTime == 0) {
			racingInfoPo.refreshTime = "0" + hourTime;
		} else {
			racingInfoPo.refreshTime = hourTime + "";
		}
		byte minuteTime = packet.decodeByte();
		if (minuteTime < 10) {
			racingInfoPo.refreshMinute = "0" + minuteTime;
		} else {
			racingInfoPo.refreshMinute = minuteTime + "";
		}
	}

	/**
	 * 排行宝箱信息
	 * 
	 * @param packet
	 * @void
	 */
	public void resRacingTreasure(Packet packet) {

		RacingTreasureLoadEnable = true;
		RacingTreasureInfo = new RacingTreasureInfoPo(packet);
		WaitingShow.cancel();

	}

	/**
	 * 领取奖励
	 * 
	 * @param packet
	 * @void
	 */
	public void resDrawAward(Packet packet) {
		byte recode = packet.getOption();
		if (recode == 1) {
			racingInfoPo.isRacingAward = false;
			racingInfoPo.isDrawAward = true;
			// State 2 falls in the 0-or-2 group that resRacingAwardInfo also treats as drawn.
			racingInfoPo.Statevalue = 2;// 领取成功排名待定
		}
		// Waiting is cancelled whatever the result, before the message is decoded.
		WaitingShow.cancel();
		String message = packet.decodeString();
		MessageManager.getInstance().addMessageItem(new MessageItem(message));

	}

	/**
	 * 挑战
	 * 
	 * @param packet
	 * @void
	 */
	public void resRacing(Packet packet) {
		packet.getOption();

		// The server message is shown whatever result code the option byte holds.
		String message = packet.decodeString();
		MessageManager.getInstance().addMessageItem(new MessageItem(message));

		WaitingShow.cancel();

	}

	/**
	 * 挑战前十名
	 * 
	 * @param packet
	 * @void
	 */
	public void resRacingHead(Packet packet) {
		packet.getOption();

		String message = packet.decodeString();
		MessageManager.getInstance().addMessageItem(new MessageItem(message));

		WaitingShow.cancel();
	}

	/**
	 * 是否可以领取天梯赛奖励信息
	 * 
	 * @param packet
	 * @void
	 */
	public void resRacingIsAward(Packet packet) {
		byte recode = packet.getOption();
		// Same 0-or-2 grouping as resRacingAwardInfo, but only isRacingAward is changed here.
		if (recode == 0 || recode == 2) {
			racingInfoPo.isRacingAward = false;

		} else {
			racingInfoPo.isRacingAward = true;
		}

	}

}

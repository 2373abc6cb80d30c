/*
 * Handles the ranking and challenge screens on the client side. The req methods build packets that
 * hold a sub-type and a payload. parse sends each server reply to a res method, chosen by the low
 * byte of the reply's type. Each res method decodes fields in wire order into public fields and
 * lists, then raises a matching Enable flag, which is the only sign here that new data has
 * arrived. The role, Sociaty and Local ranking replies share roleRankingListDatas, totalCount and
 * currentCount, so the reply that came last defines their meaning.
 */
package com.evrabex.net.handler;

import com.evrabex.common.DoingManager;
import com.evrabex.data.halloffame.HallChallData;
import com.evrabex.data.halloffame.RoleBattleData;
import com.evrabex.data.halloffame.RoleChallengeData;
import com.evrabex.data.halloffame.RoleRankingListData;
import com.evrabex.data.marry.LoveRankListData;
import com.evrabex.net.Packet;
import com.evrabex.resource.download.DownloadImage;
import com.evrabex.window.WaitingShow;

import java.util.ArrayList;

public class FameHallHandler extends Handler {

	public byte addCount;
	public byte challengeOption;
	public RoleBattleData battleData;
	public ArrayList<LoveRankListData> loveRankList = new ArrayList<LoveRankListData>();

	public ArrayList<RoleRankingListData> roleRankingListDatas = new ArrayList<RoleRankingListData>();
	public ArrayList<RoleChallengeData> challDatas = new ArrayList<RoleChallengeData>();
	public ArrayList<HallChallData> challListData = new ArrayList<HallChallData>();
	public int totalCount, ranking;
	public byte surplusCount;
	public short currentCount;
	public short winCount;
	public boolean roleRankingListEnable;
	public boolean sociatyRankingListEnable;
	public boolean localRankingListEnable;
	public boolean heroRankingListEnable;
	public boolean challengeEnable;
	public boolean challListEnable;// 邀战列表
	public String challengeStr;
	public int selfRank;
	public int orderValue;
	//爱情排行榜
	public boolean loveRankingListEnable;
	public DownloadImage diLeft;
	public DownloadImage diRight;
	public FameHallHandler(int type) {
		super(type);
	}
	@Override
	public void parse(Packet packet) {
		// Only the low byte is the sub-type, because send puts the protocol type in the higher
		// bits and the mask removes them. Sub-types not listed are ignored.
		int pt = packet.getType() & 0xff;
		switch (pt) {
		case 19:
			resSelfInfo(packet);
			break;
		case 2:
			resRoleRankingList(packet);
			break;
		case 4:
			resSociatyRankingList(packet);
			break;
		case 6:
			resLocalRankingList(packet);
			break;
		case 8:
			resHeroRankingList(packet);
			break;
		case 10:
			resChallenge(packet); 
			break;
		case 21:
			resChallList(packet);
			break;
		case 23:
			resLoveRankList(packet);	
			break;
		}
	}
	/**
	 * 爱情排行榜
	 */
	public void reqLoveRank(byte pageSign, byte page){
		// 4118 & 0xff is 22, so send replaces the high bits and this goes out as sub-type 22.
		Packet packet = new Packet(4118);
		packet.setOption(pageSign);
		packet.enter(page);
		send(packet);
	}
	public void reqRoleRankingList(byte orderType, byte pageSign, byte page) {
		Packet packet = new Packet(1);
		// The page direction travels in the option byte, and the body holds page then orderType;
		// the Sociaty and Local requests use the same layout.
		packet.setOption(pageSign);				
		packet.enter(page);
		packet.enter(orderType);		
		send(packet);
	}
	public void reqSociatyRankingList(byte orderType, byte pageSign, byte page) {
		Packet packet = new Packet(3);
		packet.setOption(pageSign);				
		packet.enter(page);
		packet.enter(orderType);		
		send(packet);
	}
	public void reqLocalRankingList(byte orderType, byte pageSign, byte page) {
		Packet packet = new Packet(5);
		packet.setOption(pageSign);
		packet.enter(page);
		packet.enter(orderType);
		
		send(packet);
	}

	public void reqHeroRankingList( byte pageSign, byte page) {
		Packet packet = new Packet(7);
		packet.setOption(pageSign);
		// Unlike the other ranking requests, this one sends no order type.
		packet.enter(page);
		send(packet);
	}

	public void reqChallenge(int roleID, byte type) {//邀战
		Packet packet = new Packet(9);
		packet.setOption(type);
		packet.enter(roleID);
		send(packet);
	}
	
	public void reqChallList() {//请求邀战列表
		Packet packet = new Packet(20);
		send(packet);
	}

	private void resRoleRankingList(Packet packet) {
		totalCount = packet.getId();
		currentCount = packet.getOption();
		// The count comes from the option byte, so one reply holds at most 127 entries. Entries
		// are appended, and nothing in this class clears the list.
		for (int i = 0; i < currentCount; i++) {
			roleRankingListDatas.add(new RoleRankingListData(packet));
		}
		// Raised only after every entry is decoded, so it marks a complete page.
		this.roleRankingListEnable = true;
	}
	private void resSociatyRankingList(Packet packet) {
		totalCount = packet.getId();
		currentCount = packet.getOption();
		for (int i = 0; i < currentCount; i++) {
			// Sociaty entries go into the same list, with the same entry type, as role entries.
			roleRankingListDatas.add(new RoleRankingListData(packet));
		}
		this.sociatyRankingListEnable = true;
	}
	private void resLocalRankingList(Packet packet) {
		totalCount = packet.getId();
		currentCount = packet.getOption();
		for (int i = 0; i < currentCount; i++) {
			roleRankingListDatas.add(new RoleRankingListData(packet));
		}
		localRankingListEnable = true;
	}

	private void resHeroRankingList(Packet packet) {
		totalCount = packet.getId();
		currentCount = packet.getOption();
		for (int i = 0; i < currentCount; i++) {
			// Hero entries are decoded as RoleChallengeData into challDatas, which is also only
			// ever appended to.
			RoleChallengeData d = new RoleChallengeData(packet);
			challDatas.add(d);
		}
		heroRankingListEnable = true;
	}
	private void resChallenge(Packet packet) {
		challengeOption = packet.getOption();
		// Option 0 carries battle data. Any other option carries only a text message, so
		// challengeStr is set instead and battleData keeps its earlier value.
		if (challengeOption == 0) {
			battleData = new RoleBattleData(packet);
			
			diLeft = new DownloadImage(true,(byte)2,"pvp_l.png");
			// Both images are queued through DoingManager right after the battle data and before
			// challengeEnable is raised.
			DoingManager.getInstance().put(diLeft);
			diRight = new DownloadImage(true,(byte)2,"pvp_r.png");
			DoingManager.getInstance().put(diRight);
			
		} else {
			challengeStr = packet.decodeString();
		}
		challengeEnable = true;
	}
	/**
	 * 邀战列表
	 * @param packet
	 */
	private void resChallList(Packet packet) {
		ranking = packet.getId();//自己的排名
		surplusCount = packet.getOption();
		winCount = packet.decodeShort();
		addCount = packet.decodeByte();//添加的元素个数
		for (int i = 0; i < addCount; i++) {
			HallChallData data = new HallChallData(packet);
			// Entries take the ranks just above the player's own: with ranking 10 and addCount 3
			// they get 7, 8 and 9.
			data.ranking = ranking-addCount+i;
			challListData.add(data);
		}
		challListEnable = true;
	}
	/**
	 * 爱情排行榜
	 * @param packet
	 */
	private void resLoveRankList(Packet packet){
		totalCount = packet.getId();
		// The count arrives as an int but is narrowed to short. Unlike the other lists, this one
		// is cleared first, so it holds only the current page.
		currentCount = (short)packet.decodeInt();//当前页面有效元素个数
		loveRankList.clear();
		for (int i = 0; i < currentCount; i++) {
			loveRankList.add(new LoveRankListData(packet));
		}
		// The waiting display is cancelled before the flag is raised, once all entries are
		// decoded.
		WaitingShow.cancel();
		loveRankingListEnable = true;
	}
	private void resSelfInfo(Packet packet) {
		// No flag is raised here, so this class gives no signal when these two values change.
		selfRank = packet.getId();
		orderValue = packet.decodeInt();
	}

}

/*
 * Client side of the world boss event protocol: parse routes each response by its unsigned type
 * byte to a res method that stores the decoded data in public fields and raises an Enable flag for
 * the UI to poll, while the req methods send outgoing packets. activeStatus tracks the event phase
 * pushed by the server, and any phase other than started withdraws the activity info flag. Ranking
 * pages pile up in rankingVoList across responses, while the award list is rebuilt on each
 * response.
 */
package com.evrabex.net.handler;

import com.evrabex.adapter.Debug;
import com.evrabex.data.Racing.RacingTreasureInfoPo;
import com.evrabex.data.worldboss.WorldBossAwardPo;
import com.evrabex.data.worldboss.WorldBossInfoPo;
import com.evrabex.data.worldboss.WorldBossPlayerVo;
import com.evrabex.net.Packet;
import com.evrabex.window.MessageManager;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.MessageItem;

import java.util.ArrayList;

public class WorldBossHandler extends Handler {
	//活动当前状态   2-未开始，1-开始，3-结束
	public byte activeStatus = 2;
	//从服务端返回是否可以显示排行和加速
	public boolean allRankListEnable,accelerateEnable,worldBossInfoEnable;
	/**
	 * Paging state copied from the latest ranking response; pageIndex stays 0 until one arrives.
	 */
	public int sumPage,pageIndex = 0;
	public int heroRanking,heroHurt;
	/**
	 * Entry count of the latest ranking page only, not the size of rankingVoList.
	 */
	public byte count;
	/**
	 * Each ranking response appends to this list and nothing in this class clears it, so it grows
	 * page by page.
	 */
	public ArrayList<WorldBossPlayerVo> rankingVoList = new ArrayList<WorldBossPlayerVo>();
	
	public static boolean isReq;
	
	public boolean worldBossListEnable;
	public ArrayList<WorldBossAwardPo> worldBossAwardList = new ArrayList<WorldBossAwardPo>();
	
	public boolean worldBossTreasureLoadEnable;
	public RacingTreasureInfoPo worldBossTreasureInfo;
	
	public WorldBossInfoPo worldBossInfoPo;
	
	public WorldBossHandler(int serviceId) {
		super(serviceId);
	}

	@Override
	public void parse(Packet packet) {
		// Masking reads the type as unsigned; types without a case are ignored.
		int type = packet.getType() & 0xff;
		switch (type) {
		case 1:
			resErrorMessage(packet);
			break;
		case 2:
			resActiveStatus(packet);
			break;
		case 3:
			resActiveInfo(packet);
			break;
		case 4:
			resAccelerate(packet);
			break;
		case 5:
			resRoleRankingList(packet);
			break;
		case 6:
			resAwardList(packet);
			break;
		case 7:
			resWorldBossTreasure(packet);
			break;
		}
	}
	
	private void resErrorMessage(Packet packet) {
		WaitingShow.cancel();
		String errorStr = packet.decodeString();
		MessageManager.getInstance().addMessageItem(new MessageItem(errorStr));
	}
	

	//-------------------------------服务端推送信息-----------------------------------
	
	//返回当前世界boss活动状态
	private void resActiveStatus(Packet packet) {
		activeStatus = packet.decodeByte();
		// Any status other than 1 (started) clears worldBossInfoEnable, so screens stop treating
		// the last activity info as current.
		if(activeStatus != 1){
			worldBossInfoEnable = false;
		}
		Debug.i("WorldBossHandler.当前活动状态:"+activeStatus);
	}
	
	//返回活动信息
	private void resActiveInfo(Packet packet) {
		worldBossInfoPo = new WorldBossInfoPo(packet);
		worldBossInfoEnable = true;
	}
	
	//返回加速情况
	private void resAccelerate(Packet packet) {
		String accelerateStr = packet.decodeString();
		MessageManager.getInstance().addMessageItem(new MessageItem(accelerateStr));
		accelerateEnable = true;
	}
	
	//返回世界boss排行
	private void resRoleRankingList(Packet packet) {
		heroRanking = packet.decodeInt();
		heroHurt = packet.decodeInt();
		sumPage = packet.decodeInt();
		pageIndex = packet.decodeInt();
		count = packet.decodeByte();
		for(int i=0 ; i<count ; i++){
			rankingVoList.add(new WorldBossPlayerVo(packet));
		}
		allRankListEnable = true;
	}
	
	//返回世界Boss奖励列表
	private void resAwardList(Packet packet) {
		byte count = packet.decodeByte();
		// Cleared first so the list reflects only this response.
		worldBossAwardList.clear();
		for(int i=0 ; i<count ; i++){
			worldBossAwardList.add(new WorldBossAwardPo(packet));
		}
		worldBossListEnable = true;
		WaitingShow.cancel();
	}
	
	//返回宝箱
	public void resWorldBossTreasure(Packet packet) {
		worldBossTreasureLoadEnable=true;
		worldBossTreasureInfo=new RacingTreasureInfoPo(packet);
		WaitingShow.cancel();
		
	}
	
	
	
	//-------------------------------客户端发送信息-----------------------------------
	
	//请求当前世界boss活动状态
	public void reqActiveStatus(){
		Packet packet = new Packet(7);
		send(packet);
	}
	
	//请求当前活动状态的信息
	public void reqActiveInfo(){
		Packet packet = new Packet(1);
		send(packet);
		// The only request here that opens the waiting indicator; the error, award list and
		// treasure responses cancel it.
		WaitingShow.show();
		Debug.i("WorldBossHandler.获取当前活动信息");
	}
	
	//请求开战
	public void reqStartBattle(){
		Packet packet = new Packet(2);
		send(packet);
		Debug.i("WorldBossHandler.请求开战");
	}
	
	//请求加速
	public void reqAccelerate(){
		Packet packet = new Packet(3);
		send(packet);
		Debug.i("WorldBossHandler.请求加速");
	}
	
	//获取世界boss排名信息
	public void reqRoleRankingList(int pageIndex){
		Packet packet = new Packet(4);
		packet.enter(pageIndex);
		send(packet);
		Debug.i("WorldBossHandler.获取排名信息 pageindex = "+pageIndex);
	}
	
	//请求奖励列表
	public void reqAwardList(){
		Packet packet = new Packet(5);
		send(packet);
		Debug.i("WorldBossHandler.请求奖励列表");
	}
	
	//请求宝箱信息
	public void reqWorldBossTreasure(byte awardId){
		Packet packet = new Packet(6);
		packet.enter(awardId);
		send(packet);
		Debug.i("WorldBossHandler.请求宝箱信息 awardID = "+awardId);
	}
	
}

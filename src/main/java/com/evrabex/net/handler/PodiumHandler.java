/*
 * Handles reward and sign-in replies: reward lists, claim results, daily sign-in and login lists,
 * and cumulative sign-in awards. Each res method rebuilds its data object from the packet and
 * raises a matching flag for the UI to poll. Replies chain: a sign-in list triggers the
 * cumulative-award request, and a successful sign-in re-requests the list. resPodLoginList prunes
 * mpDatas, so the reward list must be loaded first.
 */
package com.evrabex.net.handler;

import com.evrabex.data.podium.MpData;
import com.evrabex.data.podium.MpLoginData;
import com.evrabex.data.podium.MpSignInData;
import com.evrabex.data.podium.SignTimesAward;
import com.evrabex.net.Packet;
import com.evrabex.window.WaitingShow;

import java.util.ArrayList;

public class PodiumHandler extends Handler {
	public ArrayList<MpData> mpDatas ;
	public ArrayList<MpData> LimitActDatas ;
	public int limitedSize;
	public int posSize;
	public MpLoginData mpLoginData;
	public MpSignInData mpSignInDatas;
	public SignTimesAward signTimesAward;
	public boolean podListEnable;
	public byte podListOption;
	public boolean getPodEnable;
	public byte getPodOption;
	public String getPodStr;
	public boolean SignInEnable;
	public boolean mpLoginEnable;
	public boolean timesAwardEnable;
	public PodiumHandler(int type) {
		super(type);
		mpDatas = new ArrayList<MpData>();
		LimitActDatas = new ArrayList<MpData>();
	}

	@Override
	public void parse(Packet p) {
		switch (p.getType() & 0xff) {
		case 0x02:
			// 奖励记录返回
			resPodList(p);
			break;
		case 0x04:
			// 领取奖励返回
			resGetPod(p);
			break;
		case 0x06:
			// 签到列表返回
			resPodSignInList(p);
			break;
		case 0x09:
			// 登录签到列表返回
			resPodLoginList(p);
			break;
		case 0x0c:
			// 累计签到奖励返回
			resSignTimesAward(p);
			break;
		case 0x10:
			// 签到结果返回
			resGetSignInPod(p);
			break;
		default:
			break;
		}

	}

	/** 获取奖励资格 */
	public void reqPodList(byte podType) {
		Packet p = new Packet(0x01);
		p.setOption(podType);
		send(p);
	}

	/*** 解析奖励资格结果 */
	private void resPodList(Packet p) {
		// Both lists are cleared on every reply. Option 0 fills only mpDatas, option 2 only
		// LimitActDatas, and any other option leaves both empty. Each MpData reads its own fields
		// from the packet.
		mpDatas.clear();
		LimitActDatas.clear();
		podListOption = p.getOption();
		if (podListOption == 0) {
			posSize = p.decodeInt();
			for (int i = 0; i < posSize; i++) {
				mpDatas.add(new MpData(p));
			}
		}else if(podListOption == 2){
			limitedSize = p.decodeInt();
			for (int i = 0; i < limitedSize; i++) {
				LimitActDatas.add(new MpData(p));
			}
		}
		podListEnable = true;
		WaitingShow.cancel();
	}

	/** 领取奖励 */
	public void reqGetPod(int channel, int type, String key) {
		Packet p = new Packet(0x03);
		p.enter(channel);
		p.enter(type);
		p.enter(key);
		send(p);
	}

	/*** 解析领取奖励结果 */
	private void resGetPod(Packet p) {
		getPodStr = p.decodeString();
		getPodOption = p.getOption();
		getPodEnable = true;
	}
	
	/**请求签到列表*/
	public void reqPodSignInList(){
		Packet p = new Packet(0x05);
		send(p);
	}
	
	/**签到列表请求结果*/
	private void resPodSignInList(Packet p){
		mpSignInDatas = new MpSignInData(p);
		SignInEnable = true;
		// Asks for the award at the next count, so 6 signed days requests times 7; the byte cast
		// wraps any sum above 127.
		reqSignTimesAward((byte)(mpSignInDatas.totalSignedCount+1));//请求累计签到次数奖励
		
	}
	
	/**领取登陆签到*/
	public void reqGetSignInPod(boolean isGetAward,byte signedCount){
		Packet p = new Packet(0x07);
		p.enter(isGetAward);
		p.enter(signedCount);
		send(p);
	}
	
	/**签到result*/
	public void resGetSignInPod(Packet p){
		boolean result = p.decodeBoolean();
			// Only a true result refreshes the list, and that refresh in turn requests the
			// cumulative award again.
			if(result){
				reqPodSignInList();
			}
	}
	
	/**请求累计签到Times*/
	public void reqSignTimesAward(byte signedTimes){
		Packet p = new Packet(0x0b);
		p.enter(signedTimes);
		send(p);
	}
	
	/**Login result*/
	private void resPodLoginList(Packet p){
		mpLoginData = new MpLoginData(p);
		mpLoginEnable = true;
		// Walks backwards so that removing an entry doesn't shift the ones still to be visited.
		// posSize drops with each removal to stay equal to mpDatas.size(). An entry is removed
		// only when isSignActive is 2, it is not stopped, and the login data has no award.
		for (int i = mpDatas.size()-1; i >=0; i--) {
			MpData mpData = mpDatas.get(i);
			if (mpData.isSignActive == 2&&!mpData.isStop&& !mpLoginData.hasAward) {
				mpDatas.remove(mpData);
				posSize--;
			}
		}
			
	}
	
	private void resSignTimesAward(Packet p){
		signTimesAward = new SignTimesAward(p);
		timesAwardEnable = true;
	}
	
	public void reqPodLoginList(){
		Packet p = new Packet(0x08);
		send(p);	
	}
	
	public void reqPodLoginAward(){
		Packet p = new Packet(0x0a);
		send(p);
	}
}

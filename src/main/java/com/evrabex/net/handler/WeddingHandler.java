/*
 * Client side of the marriage feature's network protocol: parse routes known packet types, by
 * their unsigned type byte, to res methods that decode fields in wire order into public fields and
 * lists and then raise a matching boolean flag. The req methods build and send outgoing packets.
 * Screen code reads the public fields once a flag is set, so the flags are the handoff between
 * network and UI, and this class only ever sets them to true. Many requests open the WaitingShow
 * indicator, and the res methods for those features cancel it. Several responses also post a
 * server message or update HeroData.marryStatus.
 */
package com.evrabex.net.handler;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.common.DoingManager;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.marry.RingPo;
import com.evrabex.data.marry.ShowLovePo;
import com.evrabex.data.marry.WeddingPo;
import com.evrabex.data.marry.loveLevelPo;
import com.evrabex.data.role.HeroData;
import com.evrabex.data.role.avatar.SelfAvatar;
import com.evrabex.game.GameController;
import com.evrabex.game.battle.BattleController;
import com.evrabex.game.square.marry.MarrayMsgReceiveController;
import com.evrabex.game.square.marry.WeddingHall;
import com.evrabex.net.Packet;
import com.evrabex.resource.Strings;
import com.evrabex.resource.download.DownloadImage;
import com.evrabex.window.MessageManager;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.MessageItem;

import java.util.ArrayList;

public class WeddingHandler extends Handler {

	//购买红色虚拟道具结果
	public boolean redPacketEnable;
	/**
	 * Option byte of the last red-packet purchase response, stored by resBuyRedPacket together
	 * with redGiftRemainCount before it raises redPacketEnable.
	 */
	public byte redPacketOption;
	public int redGiftRemainCount;
	//标记是否可以进入商店
	public boolean showShop;
	
	//結婚操作結果
	public boolean marryingEnable;
	public byte marryingOption;
	/**
	 * Server text from the last marriage response; it is also posted to MessageManager as soon as
	 * it arrives.
	 */
	public String marryString;
	
	//重新排序		
	public int size;
	/**
	 * Parallel to taskText: type[j] is the byte decoded right after taskText[j] in resLove, and
	 * both arrays are reallocated to taskSize on every resLove.
	 */
	public byte[] type;
	public int taskSize;
	public String[] taskText;
	/**
	 * Love record lines shared by two responses: resLove clears and refills the list, and
	 * resLoveQuery appends the next batch to it.
	 */
	public ArrayList<String> content=new ArrayList<String>();;
	/**
	 * Total record count reported by the server, while size holds only the count in the latest
	 * batch.
	 */
	public int sumsize;
	
	//接受结婚邀请返回
	public boolean receiveInviteEnable;
	/**
	 * Set at the same moment as receiveInviteEnable in resReceiveInvite.
	 */
	public boolean receiveInviteEnable2;
	public byte receiveInviteOption;
	
	//拒绝结婚邀请返回
	public boolean refuseInviteEnable;
	public byte refuseInviteOption;
	
	//取消结婚提亲返回
	public boolean cancelInviteEnable;
	public byte cancelInviteOption;
	
	
	//检查结婚提亲返回
	public boolean checkMarrayInviteMsgEnable;
	public byte checkMarrayInviteMsgOption;
	public ItemValue itemValue;
	public String inviteName;
	public String loveContent;
	/**
	 * Filled only when checkMarrayInviteMsgOption is 0, together with ringItemValue, loveContent,
	 * inviteId and inviteName; any other option leaves the previous values in place.
	 */
	public int remainSeconds;
	public int inviteId;
	public ItemValue ringItemValue;
	
	//离婚信息返回
	public boolean divorceInfoEnable;
	public byte divorceInfoOption;
	/**
	 * Filled only by a divorce info response with option 0, along with leaveTime and divorceCost.
	 */
	public int  partnerId;
	public int divorceCost;
	public int leaveTime;
	
	//离婚
	public boolean divorceEnable;
	public byte divorceOption;
	//重新排序
	public int pageIndex=0;
	/**
	 * One more than the number of entries in content since the last resLove: resLove resets it to
	 * 1 and adds its batch size, and resLoveQuery adds each further batch, so batches of 10 and
	 * then 5 give 11 and then 16.
	 */
	public int startIndex=1;
	//婚姻等级
	public ArrayList<loveLevelPo> loveLevelList=new ArrayList<loveLevelPo>();
	public boolean resLoveLevelInfoEnable;
	//资质查询
	public boolean queryEnable;
	//	婚戒
	public ArrayList<RingPo> ringList=new ArrayList<RingPo>();
	public boolean ringEnable;
	//婚礼列表
	public ArrayList<WeddingPo> weddingList=new ArrayList<WeddingPo>();
	public boolean weddingListEnable;
	/**
	 * Total page count from the latest successful wedding list response; pageIndex above holds the
	 * page that response returned.
	 */
	public int sumPage;
	
	//婚礼列表Count
	public byte weddingListCount;
	
	public boolean resLoveEnable;
	//恩爱值
	public int loveExp;
		//恩爱最大
	public int loveExpMax;
		//是否显示爱心
	public byte isCanShowLove;
		//背景
	public String loveBG;
		//背景图片
	public DownloadImage loveBGImg;
		//求婚者名称
	public String proposalName;
		//接受求婚者名称
	public String loverName;
	public String lovelevel;
	//其他玩家结婚信息
	public ArrayList<ShowLovePo> showLoveList=new ArrayList<ShowLovePo>();
	
	/**
	 * Proposer and receiver ids and levels, decoded in resLove next to proposalName and loverName.
	 */
	public int senderID;
	public short SenderLevel;
	public int reciveID;
	public short reciveLevel;
	public short getIndex;
	
	public boolean roomMsg;
	
	public boolean battleMeg;
	
	public boolean sendPropEnable;
	
	public int ringCount;
	/**
	 * Replaced by resShowLove only when the server sends at least one line, so a zero count keeps
	 * the previous array.
	 */
	public String[] loveSystemTxt;
	public int systemTxtindex;
	public WeddingHandler(int serviceId) {
		super(serviceId);
	}
	
	public void parse(Packet packet) {
		// Masking with 0xFF reads the type as unsigned. Case labels are hexadecimal while the
		// request constructors below use decimal, so 0x11 is 17 and 0x20 is 32. Unlisted types
		// fall to default and are ignored.
		switch (packet.getType() & 0xFF) {
		case 0x02:
			resRingItem(packet);  // 婚戒信息
			break;
		case 0x04:
			resMaring(packet);  // 結婚操作結果
			break;
		case 0x05:
			resReceiveMarrayInvite(packet);  // 收到求婚邀請
			break;
		case 0x07:
			resCheckMarrayMsg(packet);  // 检查结婚提亲返回
			break;
		case 0x09:
			resReceiveInvite(packet);
			break;
		case 0x20:
			resRefuseMaring(packet);
			break;
		case 0x11:
			resCancelInvite(packet);
			break;
		case 0x13:
			resWeddingList(packet);
			break;
		case 0x15:
			resBuyRedPacket(packet);
			break;
		case 0x17:
			resDivorceInfo(packet);
			break;
		case 0x19:
			resDivorce(packet);
			break;
		case 0x22:// 恩愛果實信息
			resLove(packet);
			break;
		case 0x23:
			resLoveLevel(packet);
			break;
		case 0x24:
			resShowLove(packet);
			break;
		case 0x25:// 拜堂成
			// Only closes the waiting indicator; the packet body is not read.
			WaitingShow.cancel();
			break;
		case 0x26:
			resLoveQuery(packet);
			break;
		case 0x27:
			//拜堂失敗
			MessageManager.getInstance().addMessageItem(new MessageItem(packet.decodeString()));
			WaitingShow.cancel();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 婚戒信息
	 */
	private void resRingItem(Packet packet) {
		byte count = packet.decodeByte();
		// Cleared first so the list holds only the rings from this response.
		ringList.clear();
		for(int i=0;i<count;i++){
			RingPo po=new RingPo();
			po.level=packet.decodeByte();
			po.marryPrice=packet.decodeInt();
			// ItemValue consumes its own fields from the packet, so it must stay after level and
			// marryPrice to keep the decode order.
			po.ringItem=new ItemValue(packet);
			ringList.add(po);
		}
		
		ringEnable=true;
		Debug.i("WeddingHandler resCommentRecord count=" + count);
	}
	
	private void resMaring(Packet packet){
		// The option comes from the packet header, and the message string is the first body field.
		marryingOption = packet.getOption();
		marryString = packet.decodeString();
		MessageManager.getInstance().addMessageItem(new MessageItem(marryString));
		marryingEnable = true;
		WaitingShow.cancel();
	}
	
	private void resReceiveMarrayInvite(Packet packet){
		//您收到一个求婚帖
		if(GameController.getInstance() != null && !(GameController.getInstance().getCurrentController() instanceof BattleController)){
			MarrayMsgReceiveController.getInstance().setCanShow(true);
			MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.wedding_tip16)));
		}
		Debug.w("receive marrayinvite");
	}
	
	/**
	 * 接受结婚邀请
	 */
	private void resReceiveInvite(Packet packet){
		receiveInviteOption = packet.getOption();
		// The message string precedes the partner name on the wire, so this decode must come
		// before the couples read.
		MessageManager.getInstance().addMessageItem(new MessageItem(packet.decodeString()));
		if(receiveInviteOption == 0){
			SelfAvatar.getInstance().getSelfData().couples =packet.decodeString(); 
		}
		receiveInviteEnable = true;
		receiveInviteEnable2 = true;
		WaitingShow.cancel();
		if(receiveInviteOption == 0){
			// Option 0 marks success; the hero's marry status becomes 2 only then.
			HeroData.getInstance().marryStatus = 2;
		}
	}
	
	/**
	 * 拒绝结婚邀请
	 */
	private void resRefuseMaring(Packet packet){
		// The status is reset to 0 before the option is read, whatever that option turns out to
		// be.
		HeroData.getInstance().marryStatus = 0;
		refuseInviteOption = packet.getOption();
		MessageManager.getInstance().addMessageItem(new MessageItem(packet.decodeString()));
		// The flag is raised only while the wedding hall window is open.
		if(WeddingHall.isOpen){
			refuseInviteEnable = true;
		}
	}
	
	/**
	 * 花费工会贡献值购买红包
	 */
	private void resBuyRedPacket(Packet packet){
		redPacketOption = packet.getOption();
		MessageManager.getInstance().addMessageItem(new MessageItem(packet.decodeString()));
		redGiftRemainCount = packet.decodeInt();
		redPacketEnable = true;
		WaitingShow.cancel();
	}
	
	/**
	 * 取消结婚提亲返回
	 */
	private void resCancelInvite(Packet packet){
		cancelInviteOption = packet.getOption();
		MessageManager.getInstance().addMessageItem(new MessageItem(packet.decodeString()));
		cancelInviteEnable = true;
		WaitingShow.cancel();
	}
	
	/**
	 * 检查结婚提亲返回
	 */
	private void resCheckMarrayMsg(Packet packet){
		checkMarrayInviteMsgOption = packet.getOption();
		// Option 0 carries the invite details, option 1 carries a message, and any other option
		// carries no body.
		if(checkMarrayInviteMsgOption == 0){
			ringItemValue=new ItemValue(packet);
			loveContent = packet.decodeString();
			remainSeconds = packet.decodeInt();
			inviteId = packet.decodeInt();
			inviteName = packet.decodeString();
		}else if(checkMarrayInviteMsgOption == 1){
			MessageManager.getInstance().addMessageItem(new MessageItem(packet.decodeString()));
		}
		// Raised for every option, so readers must check checkMarrayInviteMsgOption before using
		// the detail fields.
		checkMarrayInviteMsgEnable = true;
	}
	
	/**
	 * 离婚信息返回
	 */
	private void resDivorceInfo(Packet packet){
		divorceInfoOption = packet.getOption();
		if(divorceInfoOption == 0){
			// Wire order is partner id, leave time, then cost, which differs from the order the
			// fields are declared in.
			partnerId = packet.decodeInt();
			leaveTime = packet.decodeInt();
			divorceCost = packet.decodeInt();
		}else if(divorceInfoOption == 1){
			MessageManager.getInstance().addMessageItem(new MessageItem(packet.decodeString()));
		}
		divorceInfoEnable = true;
	}
	
	/**
	 * 离婚返回
	 */
	private void resDivorce(Packet packet){
		divorceOption = packet.getOption();
		if(divorceOption == 0){
			// Only a successful divorce (option 0) clears the marry status; the message below is
			// read for every option.
			HeroData.getInstance().marryStatus = 0;
		}
		MessageManager.getInstance().addMessageItem(new MessageItem(packet.decodeString()));
		divorceEnable = true;
	}
	
	/**
	 * 婚礼列表返回
	 */
	private void resWeddingList(Packet packet){
		byte option = packet.getOption();
		//操作成功
		if(option==0x00){
			// Paging data is read only when option is 0; on failure weddingListEnable stays
			// unchanged.
			sumPage=packet.decodeInt();
			pageIndex=packet.decodeInt();
			weddingListCount=packet.decodeByte();
			// Entries are appended without clearing weddingList, so callers that need only the new
			// page must clear the list first.
			for(int i=0;i<weddingListCount;i++){
				WeddingPo po=new WeddingPo(packet);
				weddingList.add(po);
			}
			weddingListEnable = true;
		}
		Debug.i("WeddingHandler resWeddingList count=" + weddingListCount);
		WaitingShow.cancel();
	}
	
	/**  请求组队婚礼 婚礼列表*/
	public void reqWeddingList(int pageIndex){
		Packet packet = new Packet(18);
		// The requested page index is the only body field.
		packet.enter(pageIndex);
		send(packet);
		WaitingShow.show();
	}
	
	/** 购买虚拟红礼 */
	public void reqBuyRedPacket(int worldPosition,int num){
		Packet packet = new Packet(20);
		packet.enter(worldPosition);
		packet.enter(num);
		send(packet);
		WaitingShow.show();
	}
	
	/** 结婚操作 */
	public void reqMaring(int receiverID,int wantMoney,byte ringLevel,String content){
		Packet packet = new Packet(3);
		// The body is written as wantMoney, ringLevel, then content.
		packet.enter(wantMoney);
		packet.enter(ringLevel);
		packet.enter(content);
		send(packet);
		WaitingShow.show();
		Debug.i("RoleHandler.reqRoleLogin: roleid = ", receiverID);
	}
	
	/** 接受结婚邀请*/
	public void reqReceiveInvite(){
		Packet packet = new Packet(8);
		send(packet);
		WaitingShow.show();
	}
	
	/** 取消结婚提亲*/
	public void reqCancelInvite(){
		Packet packet = new Packet(16);
		send(packet);
		WaitingShow.show();
	}
	
	/** 检查结婚提亲返回*/
	public void reqCheckMarrayMsg(){
		Packet packet = new Packet(6);
		send(packet);
	}
	
	/** 离婚信息*/
	public void reqDivorceInfo(){
		Packet packet = new Packet(22);
		send(packet);
	}
	
	/** 离婚*/
	public void reqDivorce(String divorceMsg){
		Packet packet = new Packet(24);
		packet.enter(divorceMsg);
		send(packet);
	}
	
	/** 婚戒信息*/
	public void reqRingItems(){
		Packet packet = new Packet(1);
		send(packet);
	}
	
	/**
	 * 恩爱果信息
	 */
	public void reqLove()
	{
		Packet packet = new Packet(5410);
		send(packet);
		WaitingShow.show();
	}
	
	public void resLove(Packet packet)
	{
		// Starting from 1 again, because this response replaces content rather than extending it.
		startIndex = 1; 
		sumsize = packet.decodeInt();
		size = packet.decodeInt();
		if (content == null) {
			content = new ArrayList<String>();
		}
		// The previous records are discarded here; resLoveQuery is what adds more later.
		content.clear();
		for (int i = 0; i < size; i++) {
			content.add(packet.decodeString());
		}
		if(size > 0){
			startIndex = startIndex + size;
		}
		taskSize = packet.decodeInt();
		// Both arrays are sized to the task count before the loop fills them pair by pair.
		taskText = new String[taskSize];
		type = new byte[taskSize];
		for (byte j = 0; j < taskSize; j++) {
			taskText[j] = packet.decodeString();
			type[j] = packet.decodeByte();
		}
		senderID = packet.decodeInt();
		SenderLevel = packet.decodeShort();
		proposalName = packet.decodeString();
		reciveID = packet.decodeInt();
		reciveLevel = packet.decodeShort();
		loverName = packet.decodeString();
		loveBG = packet.decodeString();
		lovelevel = packet.decodeString();
		loveExp = packet.decodeInt();
		loveExpMax = packet.decodeInt();
		isCanShowLove = packet.decodeByte();
		// The background image name is the loveBG string plus ".png"; it is handed to DoingManager
		// for processing.
		loveBGImg = new DownloadImage(true,(byte) 23,loveBG+".png");
		DoingManager.getInstance().put(loveBGImg);
		resLoveEnable = true;
		WaitingShow.cancel();
	}
	
	/**
	 * 婚姻等级详情请求
	 */
	public void reqLoveLevel()
	{
		Packet packet = new Packet(5411);
		send(packet);
		WaitingShow.show();
	}
	
	public void resLoveLevel(Packet packet)
	{
		int size = packet.decodeInt();
		loveLevelList.clear();
		for(int i = 0;i < size;i++)
		{
			loveLevelPo po = new loveLevelPo(packet);
			loveLevelList.add(po);
		}
		resLoveLevelInfoEnable = true;
		WaitingShow.cancel();
	}
	
	/**
	 * 向他人展示结婚信息
	 * @param op 0：发送信息  1：开启动画
	 */
	public void reqShowLove(byte op , byte attriType , String ids)
	{
		Packet packet = new Packet(5413);
		// This variant sets option 9 on the packet before writing op, attriType and ids, and it
		// opens no waiting indicator.
		packet.setOption((byte)9);
		packet.enter(op);
		packet.enter(attriType);
		packet.enter(ids);
		send(packet);
	}
	
	public void reqShowLove()
	{
		Packet packet = new Packet(5412);
		send(packet);
		WaitingShow.show();
	}
	
	public void reqLoveQuery(byte type,int id)
	{
		Packet packet = new Packet(5414);
		packet.enter(type);
		packet.enter(id);
		send(packet);
		WaitingShow.show();
	}
	
	public void resLoveQuery(Packet packet)
	{
		sumsize = packet.decodeInt();
		size = packet.decodeInt();
		// Appends to the content left by resLove or by earlier queries instead of replacing it.
		for(byte i = 0; i < size; i++){
            content.add(packet.decodeString());
		}
		if(size > 0){
			startIndex = startIndex + size;
		}
		WaitingShow.cancel();
		queryEnable = true;
	}
	
	public void resShowLove(Packet packet)
	{
		int size = packet.decodeInt();
		// The list is rebuilt from scratch on every show-love response.
		showLoveList.clear();
		for (int i = 0; i < size; i++) {
			ShowLovePo po = new ShowLovePo(packet);
			showLoveList.add(po);
		}
		// The index and the text lines that follow come after all ShowLovePo entries on the wire.
		systemTxtindex=packet.decodeInt();
		int loveSystemCount=packet.decodeInt();
		if(loveSystemCount>0){
			loveSystemTxt=new String[loveSystemCount];
			for (int i = 0; i < loveSystemCount; i++) {
				loveSystemTxt[i]=packet.decodeString();
			}
		}
		WaitingShow.cancel();
	}
	
}

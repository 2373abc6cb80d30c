/*
 * Sends and parses the avatar, charm, comment and charm-ranking packets. Replies are routed by
 * type; most parsers decode into public fields or lists and raise an Enable flag that UI code
 * polls, while self-avatar and charm data are parsed straight into shared singletons. Some
 * exchanges depend on call order. reqCharmSendRecord clears charmRecordList before its reply
 * appends to it, and reqCommentRecord sends the current page of commentPage, whose total page
 * count resCommentRecord updates.
 */
package com.evrabex.net.handler;

import com.evrabex.adapter.Debug;
import com.evrabex.data.role.avatar.CharmDatas;
import com.evrabex.data.role.avatar.CharmRankingVo;
import com.evrabex.data.role.avatar.CharmRecordVo;
import com.evrabex.data.role.avatar.CommentVo;
import com.evrabex.data.role.avatar.SelfAvatar;
import com.evrabex.net.Packet;
import com.evrabex.tool.Page;
import com.evrabex.window.MessageManager;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.MessageItem;

import java.util.ArrayList;

public class AvatarHandler extends Handler
{

	public byte saveInfoOption;
	public boolean saveInfoEnable;
	public String saveInfoError;

	/**
	 * Filled by resCharmSendRecord and emptied only by reqCharmSendRecord, so two replies to one
	 * request both end up in this list.
	 */
	public ArrayList<CharmRecordVo> charmRecordList = new ArrayList<CharmRecordVo>();
	public byte charmSendRecordOption;
	public boolean charmSendRecordEnable;
	public String charmSendRecordError;
	/**
	 * Remembers which role's record was last requested.
	 */
	public int reqRoleId;
	public int totalValue;
	public String mostRoleName = "";

	public byte sendCharmOption;
	public boolean sendCharmEnable;
	public String sendCharmError;

	/**
	 * Updated only by a send-charm reply whose option is 0; otherwise it keeps the earlier value.
	 */
	public int sendedCharmValue;

	public byte delAvatarOption;
	public boolean delAvatarEnable;
	public String delAvatarError;
	public int delAvatarIndex;

	public boolean charmDatasEnable;

	public byte commentOption;
	public boolean commentEnable;
	public String commentError;

	public byte commentRecordOption;
	public boolean commentRecordEnable;
	public String commentRecordError;
	public ArrayList<CommentVo> commentRecordDatas = new ArrayList<CommentVo>();
	/**
	 * Total pages come from comment-record replies, and the current page is sent with each
	 * comment-record request.
	 */
	public Page commentPage = new Page();

	public byte rankingOption;
	public boolean rankingEnable;
	public String rankingError;
	public ArrayList<CharmRankingVo> rankingVos = new ArrayList<CharmRankingVo>();

	public byte commentCostOption;
	public boolean commentCostEnable;
	public int commentCostValue;

	public short saveSucAge;
	public byte saveSucCons;
	public String saveSucSign;

	public AvatarHandler(int typeId)
	{
		super(typeId);
	}

	@Override
	public void parse(Packet res)
	{
		// Masking to the low eight bits makes the type unsigned; unlisted types are ignored.
		switch (res.getType() & 0xFF)
		{
		case 2:
			resSelfAvatarInfo(res);
			break;
		case 4:
			resSaveInfo(res);
			break;
		case 8:
			resDelAvatar(res);
			break;
		case 20:
			resRanking(res);
			break;
		case 22:
			resComment(res);
			break;
		case 24:
			resCommentRecord(res);
			break;
		case 32:
			resCharmSendRecord(res);
			break;
		case 34:
			resSendCharm(res);
			break;
		case 38:
			resBuyCharmData(res);
			break;
		case 40:
			resCommentCost(res);
			break;
		}
	}

	/**
	 * 解析留言记录
	 * 
	 * @param res
	 */
	private void resCommentRecord(Packet res)
	{
		commentPage.setTotalPages(res.decodeInt());
		// The entry count is a single byte, and the list is replaced rather than appended to.
		byte num = res.decodeByte();
		commentRecordDatas.clear();
		for (int i = 0; i < num; i++)
		{
			CommentVo vo = new CommentVo();
			vo.senderId = res.decodeInt();// 玩家ID
			vo.gender = res.decodeByte();// 性别
			vo.name = res.decodeString();// 玩家名字
			vo.msg = res.decodeString();// 留言
			vo.buildMsg();
			commentRecordDatas.add(vo);
		}
		commentRecordEnable = true;
		Debug.i("AvatarHandler resCommentRecord count=" + num);
	}

	/**
	 * 解析魅力榜
	 * 
	 * @param res
	 */
	private void resRanking(Packet res)
	{
		rankingOption = res.getOption();
		int count = res.decodeInt();
		rankingVos.clear();

		for (int i = 0; i < count; i++)
		{
			CharmRankingVo vo = new CharmRankingVo();
			// Rank comes from position in the reply, so the third entry received gets rank 3.
			vo.ranking = (i + 1);// 第几
			vo.charmChanging = res.decodeByte();// 变化
			vo.gender = res.decodeByte();// 性别
			vo.name = res.decodeString();// 名字
			vo.flower = res.decodeInt();// 鲜花
			vo.banzhuan = res.decodeInt();// 板砖
			vo.charmValue = res.decodeInt();// 魅力指数
			rankingVos.add(vo);
		}
		rankingEnable = true;
		Debug.i("AvatarHandler resRanking count=" + count);
	}

	private void resComment(Packet res)
	{
		WaitingShow.cancel();
		commentOption = res.getOption();
		commentError = res.decodeString();
		MessageManager.getInstance().addMessageItem(new MessageItem(commentError));
		commentEnable = true;
		Debug.i("AvatarHandler resComment commentOption=" + commentOption + "  commentError=" + commentError);
	}

	private void resBuyCharmData(Packet res)
	{
		CharmDatas.getInstance().parse(res);
		// After the shared charm data is parsed again, each record already held is initialised
		// again.
		for (CharmRecordVo vo : charmRecordList)
		{
			vo.init();
		}
		this.charmDatasEnable = true;
	}

	private void resDelAvatar(Packet res)
	{
		this.delAvatarOption = res.getOption();
		this.delAvatarError = res.decodeString();
		// The index follows the message text on the wire.
		delAvatarIndex = res.decodeInt();
		MessageManager.getInstance().addMessageItem(new MessageItem(delAvatarError));
		this.delAvatarEnable = true;
		WaitingShow.cancel();
		Debug.i("AvatarHandler resDelAvatar delAvatarIndex = " + delAvatarIndex);
	}

	/**
	 * 解析自己的头像信息
	 * 
	 * @param res
	 */
	private void resSelfAvatarInfo(Packet res)
	{
		SelfAvatar.getInstance().parse(res);
		Debug.i("AvatarHandler resSelfAvatarInfo 解析自己的头像信息");
	}

	/**
	 * 解析保存自己的信息
	 * 
	 * @param res
	 */
	private void resSaveInfo(Packet res)
	{
		saveInfoOption = res.getOption();
		String tipStr = res.decodeString();
		MessageManager.getInstance().addMessageItem(new MessageItem(tipStr));
		// Age, constellation and sign are read only when the option is 0, and they are written
		// straight into the shared self data.
		if (saveInfoOption == 0)
		{
			SelfAvatar.getInstance().getSelfData().age = res.decodeShort();
			SelfAvatar.getInstance().getSelfData().constellation = res.decodeByte();
			SelfAvatar.getInstance().getSelfData().sign = res.decodeString();
		}
		saveInfoEnable = true;
		Debug.i("AvatarHandler resSaveInfo option=" + saveInfoOption + "saveSucAge=" + saveSucAge + " saveSucCons=" + saveSucCons + " saveSucSign=" + saveSucSign);
	}

	/**
	 * 解析送魅力值
	 * 
	 * @param res
	 */
	private void resSendCharm(Packet res)
	{
		Debug.i("AvatarHandler resSendCharm option=" + res.getOption());
		sendCharmOption = res.getOption();
		// The sent value precedes the text only when the option is 0, so the decode order depends
		// on the option.
		if (sendCharmOption == 0)
		{
			sendedCharmValue = res.decodeInt();
		}
		sendCharmError = res.decodeString();
		MessageManager.getInstance().addMessageItem(new MessageItem(sendCharmError));
		sendCharmEnable = true;
	}

	/**
	 * 解析送魅力值记录
	 * 
	 * @param res
	 */
	private void resCharmSendRecord(Packet res)
	{
		byte option = res.getOption();
		charmSendRecordOption = option;
		int count = res.decodeInt();
		for (int i = 0; i < count; i++)
		{
			CharmRecordVo vo = new CharmRecordVo();

			vo.senderId = res.decodeInt();// 送人的id
			vo.gender = res.decodeByte();// 性别
			vo.senderName = res.decodeString();// 送魅力值玩家的名字
			vo.sendGoodsName = res.decodeString();// 礼物名称
			vo.charmChange = res.decodeInt();// 此号增加的人气值
			// The wire boolean is inverted: false means a flower.
			vo.isFlower = !res.decodeBoolean();

			charmRecordList.add(vo);
		}
		// 送过的值和最多送的人名
		if (option == 1)
		{
			// Totals arrive after all the records and only with option 1; with other options,
			// totalValue and mostRoleName keep their earlier values.
			totalValue = res.decodeInt();
			mostRoleName = res.decodeString();
		}

		charmSendRecordEnable = true;
		Debug.i("AvatarHandler resCharmSendRecord charmSendRecordOption=" + charmSendRecordOption + "  count=" + count);
	}

	/**
	 * 解析留言花费
	 * 
	 * @param res
	 */
	private void resCommentCost(Packet res)
	{
		commentCostOption = res.getOption();
		commentCostValue = res.decodeInt();
		commentCostEnable = true;
		Debug.i("AvatarHandler resCommentCost commentCostValue=" + commentCostValue);
	}

	//######################################以上是解析函数######################################

	/**
	 * 送魅力值 roleId玩家id
	 */
	public void reqSendCharm(int charmId, int roleId)
	{
		Packet req = new Packet(33);
		// The charm id travels in the option byte, so only its low eight bits are sent.
		req.setOption((byte)charmId);
		req.enter(roleId);
		send(req);
		Debug.i("AvatarHandler reqSendCharm ");
	}

	/**
	 * 保存自己的信息
	 */
	public void reqSaveInfo(short age, byte constellation, String sign)
	{
		Packet req = new Packet(3);
		req.enter(age);
		req.enter(constellation);
		req.enter(sign);
		send(req);
		Debug.i("AvatarHandler reqSaveInfo age=" + age + "  constellation=" + constellation + "  sign=" + sign);
	}

	/**
	 * 请求送出的魅力值记录 roleId玩家id
	 */
	public void reqCharmSendRecord(int roleId, byte option, byte sendType)
	{
		// Clearing before the send means the reply appends to an empty list.
		reqRoleId = roleId;
		charmRecordList.clear();
		Packet req = new Packet(25);
		req.setOption(option);
		req.enter(roleId);
		req.enter(sendType);
		send(req);
	}

	/**
	 * 删除一条自己的信息 avatarIndex头像索引
	 */
	public void reqDelAvatar(int avatarIndex)
	{
		Packet req = new Packet(7);
		// The index is narrowed to a byte for the option field, so 300 is sent as 44.
		req.setOption((byte)avatarIndex);
		send(req);
		WaitingShow.show();
		Debug.i("AvatarHandler reqDelAvatar index = " + avatarIndex);
	}

	/**
	 * 请求魅力榜记录
	 */
	public void reqRanking()
	{
		Packet req = new Packet(19);
		send(req);
		Debug.i("AvatarHandler reqRanking");
	}

	/**
	 * 请求留言
	 */
	public void reqComment(String msg, int rId)
	{
		Packet req = new Packet(21);
		req.enter(msg);
		req.enter(rId);
		send(req);
		WaitingShow.show();
		Debug.i("AvatarHandler reqComment  comment=" + msg + "  rId=" + rId);
	}

	/**
	 * 购买魅力属性
	 */
	public void reqBuyCharmData()
	{
		Packet req = new Packet(37);
		send(req);
	}

	/**
	 * 请求留言记录
	 */
	public void reqCommentRecord(int rId)
	{
		Packet req = new Packet(23);
		req.enter(rId);
		// Sends whatever page commentPage currently holds, so callers set the page before calling.
		req.enter(commentPage.getCurrentPage());
		send(req);
		Debug.i("AvatarHandler reqCommentRecord rId=" + rId + "  index=" + commentPage.getCurrentPage());
	}

	/**
	 * 请求留言花费
	 */
	public void reqCommentCost(int roleId)
	{
		Packet req = new Packet(39);
		req.enter(roleId);
		send(req);
		Debug.i("AvatarHandler reqCommentCost");
	}

	/**
	 * 请求分享
	 */
	public void reqShare(int rewardId, int flag)
	{
		Packet req = new Packet(41);
		req.enter(rewardId);
		req.enter(flag);
		send(req);
	}
}

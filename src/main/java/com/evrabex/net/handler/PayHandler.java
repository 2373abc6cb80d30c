/*
 * Turns payment-channel server replies into public fields and flags that other code reads, and
 * builds the request packets that start each payment. Each req method fills a Packet with a code
 * such as 0x0d01 plus the role id, amount and cooperate code in a fixed order, then sends it.
 * parse later routes the reply by the low byte of its type to a res method. Most res methods store
 * a decoded string and option, then set a matching boolean such as mo9Enable for callers to poll;
 * a few call the shared callback instead.
 */
package com.evrabex.net.handler;

import com.dorvafen.channelutil.pay.PayData;
import com.evrabex.adapter.Debug;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.pay.DenaData;
import com.evrabex.data.role.HeroData;
import com.evrabex.net.Packet;
import com.evrabex.region.Region;
import com.evrabex.tool.PlatformUser;
import com.evrabex.window.WaitingShow;

import j2ab.android.appstar.J2ABMIDletActivity;

import java.util.ArrayList;

public class PayHandler extends Handler {

	/**
	 * Set by outside code; resDenaID and resLunPlayCharge skip it when null, but resPayPPS and
	 * resPayMI call it directly, so it must be set before those replies arrive.
	 */
	public IEventCallback callback;
	public String ckString;
	public String curTime;
	public String token = "";															// 动网接口返回token
	public String tradeNO = "";
	public String tn = "";																// 银联支付令牌

	/** 移动充值配置 */
	public ArrayList<PayData> payDatasMobile = new ArrayList<PayData>();
	/** 联通充值配置 */
	public ArrayList<PayData> payDatasUnicom = new ArrayList<PayData>();
	/** 电信充值配置 */
	public ArrayList<PayData> payDatasTelecom = new ArrayList<PayData>();
	/** 短信充值配置 */
	public ArrayList<PayData> payDatasMessage = new ArrayList<PayData>();

	/** 充值列表配置是否已接收 */
	public boolean payInfoEnable;
	/**
	 * Raised by resPayBank once token and tradeNO are stored, and also by resPayCommon once tn
	 * holds the order ID.
	 */
	public boolean payBankEnable;
	public int payYinlianChannel = 1;
	public boolean payMycardEnable;
	public byte payMycardOption;
	public String payMycardString;
	public boolean molEnable;
	public byte molOption;
	public String molString;
	public boolean mo9Enable;
	public byte mo9Option;
	public String mo9String;
	/**
	 * Raised by resPayGfan and also by the OPPO, BaiNa, BoNa and common order replies, so on its
	 * own it does not show which channel answered.
	 */
	public boolean gfanEnable;
	public byte gfanOption;
	public String gfanString;
	public boolean hwEnable;
	public byte hwOption;
	public String hwString;
	public boolean ppsEnable;
	public byte ppsOption;
	public String ppsOrderId;
	public String ppsServerId;
	public boolean miEnable;
	public byte miOption;
	public String miOrderId;
	public boolean aliEnable;
	public byte aliOption;
	public String aliInfo;
	public String pub_rsa;
	public boolean appChinaEnable;
	public byte appChinaOption;
	public String appChinaString;
	public boolean googlePlayEnable;
	public String googlePlayOrderId;
	public int googlePlayRetCode;
	public ArrayList<DenaData> denaList;
	public boolean denaListEnable;
	public boolean denaEnable;
	public String denaInfo;
	public int denaListCount;

	public String gangsong_orderId = "";
	public boolean isRequestSucces = false;										// 钢崧/纯天成是否下单成功

	public PayHandler(int type) {
		super(type);
		denaList = new ArrayList<DenaData>();
		denaListEnable = false;
	}

	@Override
	public void parse(Packet p) {
		// Masking keeps only the low byte, so packets of type 0x0d02 and 0x02 both reach resData;
		// codes with no case are dropped.
		switch (p.getType() & 0xff) {
		case 0x02:
			// 返回充值列表配置
			resData(p);
			break;
		case 0x04:
			// 返回是否可充值
			resPayData(p);
			break;
		case 0x08:
			// 返回银联信息
			resPayBank(p);
			break;
		case 0x14:
			// 返回MyCard信息
			resPayMycard(p);
			break;
		case 0x16:
			// 返回大蛇信息
			resDenaID(p);
			break;
		case 0x18:
			// 返回大蛇信息
			resDenaNO(p);
			break;
		case 0x1a:
			// 返回MO9信息
			resPayMo9(p);
			break;
		case 0x1c:
			// 返回mol信息
			resPayMol(p);
			break;
		case 0x1f:
			// 返回GFAN信息
			resPayGfan(p);
			break;
		case 0x20:
			// 返回大蛇列表
			resDenaList(p);
			break;
		case 0x33:
			// 乐玩登陆数据
			resLunPlayCharge(p);
			break;
		case 0x42:
			// 应用汇充值信息
			resPayAppChina(p);
			break;
		case 0x44:
			// 华为充值信息
			resPayHW(p);
			break;
		case 0x46:
			// PPS充值信息
			resPayPPS(p);
			break;
		case 0x4c:
			// 小米充值信息
			resPayMI(p);
			break;
		case 0x4e:
			// 支付宝充值信息
			resPayAil(p);
			break;
		case 0x51:
			// BoNa充值信息
			resPayBoNa(p);
			break;
		case 0x55:
			// 百纳充值信息
			resPayBaiNa(p);
			break;
		case 0x57:
			// OPPO充值信息
			resPayOPPO(p);
			break;
		case 0x59:
			// 钢崧通讯后台，保存充值订单ID
			resPayCommon(p);
			break;
		default:
			break;
		}
	}

	/** 请求充值列表配置 */
	public void reqData() {
		Packet p = new Packet(0x0d01);
		send(p);
		Debug.d("pay=0x01");
	}

	/** 请求土豆网银联ID */
	public void reqPayBank(int rid, int money, int paychannel) {
		Packet p = new Packet(0x0d07);
		p.setId(rid);
		p.enter(money);
		p.enter(Consts.getCooperate());
		Debug.d("rid=" + rid + ",money=" + money + ",=" + Consts.getCooperate());
		send(p);
	}

	/** 请求MyCard充值信息 */
	public void reqPayMycard(byte option, int rid, int money, int paychannel, String rname, String rpass) {
		Packet p = new Packet(0x0d13);
		p.setOption(option);
		p.setId(rid);
		p.enter(money);
		p.enter(Consts.getCooperate());
		p.enter(paychannel);
		// Only option 2 appends the account name and password after the channel; other options
		// send just amount, cooperate code and channel.
		if (option == 2) {
			p.enter(rname);
			p.enter(rpass);
		}
		Debug.d("rid=" + rid + ",momey=" + money + ",paychannel" + paychannel);
		send(p);
	}

	/** 请求MOL充值信息 */
	public void reqPayMol(int rid, int money, int paychannel, String identify) {
		// The MOL, MO9, GFAN, AppChina, HW and Ali requests share one body layout: id, amount,
		// cooperate code, channel, identify string. Only the packet code differs.
		Packet p = new Packet(0x0d1b);
		p.setId(rid);
		p.enter(money);
		p.enter(Consts.getCooperate());
		p.enter(paychannel);
		p.enter(identify);
		Debug.d("PayHandler rid=" + rid + ", momey=" + money + ", paychannel=" + paychannel);
		send(p);
	}

	/** 请求MO9充值信息 */
	public void reqPayMo9(int rid, int money, int paychannel, String identify) {
		Packet p = new Packet(0x0d19);
		p.setId(rid);
		p.enter(money);
		p.enter(Consts.getCooperate());
		p.enter(paychannel);
		p.enter(identify);
		Debug.d("PayHandler rid=" + rid + ", momey=" + money + ", paychannel=" + paychannel);
		send(p);
	}

	/** 请求GFAN充值信息 */
	public void reqPayGfan(int rid, int money, int paychannel, String identify) {
		Packet p = new Packet(0x0d1d);
		p.setId(rid);
		p.enter(money);
		p.enter(Consts.getCooperate());
		p.enter(paychannel);
		p.enter(identify);
		Debug.d("PayHandler rid=" + rid + ", momey=" + money + ", paychannel=" + paychannel);
		send(p);
	}

	/** 请求应用汇充值信息 */
	public void reqPayAppChina(int rid, int money, int paychannel, String identify) {
		Packet p = new Packet(0x0d41);
		p.setId(rid);
		p.enter(money);
		p.enter(Consts.getCooperate());
		p.enter(paychannel);
		p.enter(identify);
		Debug.d("PayHandler rid=" + rid + ", momey=" + money + ", paychannel=" + paychannel);
		send(p);
	}

	/** 请求华为充值信息 */
	public void reqPayHW(int rid, int money, int paychannel, String identify) {
		Packet p = new Packet(0x0d43);
		p.setId(rid);
		p.enter(money);
		p.enter(Consts.getCooperate());
		p.enter(paychannel);
		p.enter(identify);
		Debug.d("PayHandler rid=" + rid + ", momey=" + money + ", paychannel=" + paychannel);
		send(p);
	}

	/** 请求PPS充值信息 */
	public void reqPayPPS(int rid, int paychannel, String identify) {
		Packet p = new Packet(0x0d45);
		p.setId(rid);
		p.enter(Consts.getCooperate());
		p.enter(paychannel);
		p.enter(identify);
		Debug.d("PayHandler rid=" + rid + ", paychannel=" + paychannel);
		send(p);
	}

	/** 请求小米充值信息 */
	public void reqPayMI(int rid, int paychannel, int counts, String identify) {
		// Writes counts where the sibling requests write the money amount, ahead of the cooperate
		// code.
		Packet p = new Packet(0x0d4b);
		p.setId(rid);
		p.enter(counts);
		p.enter(Consts.getCooperate());
		p.enter(paychannel);
		p.enter(identify);
		Debug.d("PayHandler rid=" + rid + ", paychannel=" + paychannel);
		send(p);
	}

	/** 支付宝付款 */
	public void reqPayAli(int rid, int money, int paychannel, String identify) {
		Packet p = new Packet(0x0d4d);
		p.setId(rid);
		p.enter(money);
		p.enter(Consts.getCooperate());
		p.enter(paychannel);
		p.enter(identify);
		Debug.d("PayHandler rid=" + rid + ", momey=" + money + ", paychannel=" + paychannel);
		send(p);
	}

	/** 请求大蛇ID */
	public void reqDenaID(String strRid, int counts, int rid) {
		// Sets no packet id; the role id goes in the body as a string and again as an int after
		// counts.
		Packet p = new Packet(0x0d15);
		p.enter(strRid);
		p.enter(counts);
		p.enter(rid);
		Debug.d("rid=" + strRid + ",money=" + counts + ",=" + Consts.getCooperate());
		send(p);
	}

	/** 请求大蛇订单 */
	public void reqDenaNO(String msg) {
		Packet p = new Packet(0x0d17);
		p.enter(msg);
		send(p);
	}

	/** 大蛇支付游戏内订单 */
	public void reqPayDL(int rid, int money, int paychannel) {
		Packet p = new Packet(0x0d11);
		p.setId(rid);
		p.enter(money);
		p.enter(Consts.getCooperate());
		Debug.d("rid=" + rid + ",money=" + money + ",=" + Consts.getCooperate());
		send(p);
	}

	/** 请求大蛇列表配置 */
	public void reqDenaList() {
		Packet p = new Packet(0x0d20);
		send(p);
	}

	/** 请求百纳充值信息 */
	public void reqPayBaiNa(int rid, int counts, int paychannel) {
		Packet p = new Packet(0x0d54);
		p.setId(rid);
		p.enter(counts);
		p.enter(paychannel);
		countBaina = counts;										// 存储发送购币数值
		Debug.d("PayHandler Baina rid=" + rid + ", CHANNEL_BAINA paychannel=" + paychannel);
		send(p);
	}

	/** BoNa充值 */
	public void reqPayBoNa(int rid, int counts, int paychannel) {
		Packet p = new Packet(0x0d50);
		p.setId(rid);
		p.enter(counts);
		p.enter(paychannel);
		countBona = counts;										// 存储发送购币数值
		Debug.d("PayHandler Bona rid=" + rid + ", CHANNEL_BONA paychannel=" + paychannel);
		send(p);
	}

	/** OPPO充值 */
	public void reqPayOPPO(int rid, int counts, int paychannel) {
		Packet p = new Packet(0x0d56);
		p.setId(rid);
		p.enter(counts);
		p.enter(paychannel);
		countOPPO = counts;
		Debug.d("PayHandler OPPO rid=" + rid + ", CHANNEL_OPPO paychannel=" + paychannel);
		send(p);
	}

	/** 乐玩充值 */
	public void reqLunPlayCharge(String uId, String serverCode) {
		// Uses bare type 0x32 with no 0x0d prefix; the waiting dialog shown below is cancelled by
		// resLunPlayCharge when the 0x33 reply arrives.
		Packet p = new Packet(0x32);
		p.enter(uId);
		p.enter(serverCode);
		send(p);
		WaitingShow.show();// 显示等待
		Debug.w("uID : " + uId + " serverCode: " + serverCode);
	}

	/** 百度充值 */
	public void reqPayBaidu(int rid, int counts, int paychannel) {
		// The body is one query string: rid 1001, counts 60 and channel 3 give
		// "username=1001&money=60&channel=3". It shares code 0x0d58 with every reqPayCommon
		// overload, and its 0x59 reply goes to resPayCommon.
		Packet p = new Packet(0x0d58);
		p.enter("username=" + rid + "&money=" + counts + "&channel=" + paychannel);
		countBaidu = counts;											// 存储发送购币数值
		Debug.d("PayHandler Baidu rid=" + rid + ", CHANNEL_BAIDU paychannel=" + paychannel);
		send(p);
	}

	/** 钢崧/纯天成充值 */
	public void reqPayCommon(int rid, int counts, int paychannel) {
		Packet p = new Packet(0x0d58);
		p.enter("username=" + rid + "&money=" + counts + "&channel=" + paychannel);
		send(p);
		Debug.i("reqPayCommon");
	}
	
	/**纯天成usdk*/
	public void reqPayCommon(int rid, int counts, int paychannel,int identifying) {
		Packet p = new Packet(0x0d58);
		p.enter("username=" + rid + "&money=" + counts + "&channel=" + paychannel+"&identifying="+identifying);
		send(p);
	}
	
	/**易接*/
	public void reqPayCommon(int rid, int counts, int paychannel,String orderId) {
		Packet p = new Packet(0x0d58);
		p.enter("username=" + rid + "&money=" + counts + "&channel=" + paychannel+"&orderId="+orderId);
		send(p);
	}
	
	/**Google充值*/
	public void reqPayGooglePlay(int rid, int counts, String orderId,String dataSignature) {
		// Sends through the six-argument reqPayCommon with the cooperate code as channel and
		// identifying set to 2, adding orderId and datasignature pairs to the query string.
		reqPayCommon(rid, 
				counts, 
				Consts.getCooperate(),
				orderId,
				dataSignature,
				2);
	}
	
	/**Google充值*/
	public void reqPayCommon(int rid, int counts,int paychannel,String orderId,String dataSignature,int identifying) {
		Packet p = new Packet(0x0d58);
		p.enter("username=" + rid + "&money=" + counts + "&channel=" + paychannel+"&orderId="+orderId
				+"&datasignature="+dataSignature+"&identifying="+identifying);
		send(p);
	}

	/** 解析充值列表配置 */
	public void resData(Packet p) {
		// All four lists are emptied first, so each reply replaces the whole configuration instead
		// of appending to it.
		payDatasMobile.clear();
		payDatasUnicom.clear();
		payDatasTelecom.clear();
		payDatasMessage.clear();
		// The count is a signed byte, so at most 127 entries are read; a count byte of 0x80 or
		// above reads as negative and the loop runs zero times.
		byte count = p.decodeByte();
		for (byte i = 0; i < count; i++) {
			byte type = p.decodeByte();
			int id = p.decodeInt();
			int price = p.decodeInt();
			int coins = p.decodeInt();
			PayData payData = new PayData(type, id, price, coins);
			// Each entry is decoded in full before the switch, so a type outside -1 to 2 is
			// dropped without leaving the packet misaligned for the next entry.
			switch (type) {
			case -1:
				// 短信
				payDatasMessage.add(payData);
				break;
			case 0:
				// 移动
				payDatasMobile.add(payData);
				break;
			case 1:
				// 联通
				payDatasUnicom.add(payData);
				break;
			case 2:
				// 电信
				payDatasTelecom.add(payData);
				break;
			default:
				break;
			}
		}
		// Set even when the count is zero; it means the reply arrived, not that any entry exists.
		payInfoEnable = true;
	}

	public String OPPOOrderId;
	public int countOPPO;
	
	/** 解析OPPO订单ID */
	private void resPayOPPO(Packet p) {
		OPPOOrderId = p.decodeString();
		gfanEnable = true;
	}
	
	public String bainaOrderId;
	public int countBaina;
	
	/** 解析百纳订单ID */
	private void resPayBaiNa(Packet p) {
		bainaOrderId = p.decodeString();
		Debug.i("baina return is" + bainaOrderId);
		gfanEnable = true;
	}

	public String bonaOrderId;
	public int countBona;
	
	/** 解析BoNa订单ID */
	private void resPayBoNa(Packet p) {
		bonaOrderId = p.decodeString();
		Debug.i("bona return is" + bonaOrderId);
		gfanEnable = true;
	}
	
	public String baiduOrderId;
	public int countBaidu;
	
	/** 解析通用充值订单ID */
	private void resPayCommon(Packet p) {
		// The decoded order ID is kept in both baiduOrderId and tn, and both flags are raised. The
		// ID is then passed to resPayCommon(String) for the success and platform checks.
		baiduOrderId = p.decodeString();
		tn = baiduOrderId;
		gfanEnable = true;
		payBankEnable=true;
		this.resPayCommon(baiduOrderId);
	}

	/** 解析是否可充值 */
	private void resPayData(Packet p) {
		boolean payenble = p.decodeBoolean();
		Boolean payHandler;
		payHandler = Boolean.valueOf(payenble);
		if (payHandler) {
			Debug.d("payHandler=true");
		} else {
			Debug.d("payHandler=false");
		}
	}

	/** 解析银联信息 */
	private void resPayBank(Packet p) {
		// The flag is lowered before decoding and raised again only after token and tradeNO have
		// both been replaced.
		payBankEnable = false;
		token = p.decodeString();
		tradeNO = p.decodeString();
		payBankEnable = true;
	}

	/** 解析MyCard充值信息 */
	private void resPayMycard(Packet p) {
		// The MyCard, MO9, MOL, GFAN, AppChina and HW readers share one shape: the string is
		// stored first, then the packet option, and the enable flag last.
		payMycardString = p.decodeString();
		payMycardOption = p.getOption();
		payMycardEnable = true;
	}

	/** 解析大蛇ID */
	public void resDenaID(Packet p) {
		// Option 0 stores denaInfo and sets denaEnable. Option 1 stores denaInfo but leaves
		// denaEnable false. Any other option reads nothing. Whenever a callback is set, it gets
		// event 0x10 in every case.
		denaEnable = false;
		if (p.getOption() == 0) {
			denaEnable = true;
			denaInfo = p.decodeString();
			Debug.d("denaInfo=" + denaInfo + ",denaEnable=" + denaEnable);
		} else if (p.getOption() == 1) {
			denaInfo = p.decodeString();
			Debug.d("denaInfo=" + denaInfo + ",denaEnable=" + denaEnable);
		}
		if (callback != null) {
			EventResult result = new EventResult(0, 0x10);
			callback.eventCallback(result, this);
		}
	}

	/** 解析大蛇订单 */
	public void resDenaNO(Packet p) {
		p.decodeString();
	}

	/** 解析大蛇列表 */
	public void resDenaList(Packet p) {
		// The flag is raised before the entries are read. Entries are added to denaList without
		// clearing it first, so each reply's entries follow any that are already there.
		denaListCount = p.decodeInt();
		Debug.d("dena count" + denaListCount);
		denaListEnable = true;
		// Each entry is read as code, name, info, an int value, then extra, in DenaData's
		// constructor order.
		for (int i = 0; i < denaListCount; i++) {
			String code = p.decodeString();
			String name = p.decodeString();
			String info = p.decodeString();
			int value = p.decodeInt();
			String extra = p.decodeString();
			DenaData denaData = new DenaData(code, name, info, value, extra);
			denaList.add(denaData);
		}
	}

	/** 解析乐玩充值数据 */
	private void resLunPlayCharge(Packet p) {
		// Cancels the dialog shown by reqLunPlayCharge before decoding, so it closes even when no
		// callback is set.
		WaitingShow.cancel();
		ckString = p.decodeString();
		curTime = p.decodeString();
		if (callback != null) {
			callback.eventCallback(new EventResult(0), this);
		}
		Debug.w("ckString : " + ckString + " curTime: " + curTime);
	}

	/** 解析MO9充值信息 */
	private void resPayMo9(Packet p) {
		mo9String = p.decodeString();
		mo9Option = p.getOption();
		mo9Enable = true;
	}

	/** 解析MOL充值信息 */
	private void resPayMol(Packet p) {
		molString = p.decodeString();
		molOption = p.getOption();
		molEnable = true;
	}

	/** 解析GFAN充值信息 */
	private void resPayGfan(Packet p) {
		gfanString = p.decodeString();
		gfanOption = p.getOption();
		gfanEnable = true;
	}

	/** 解析应用汇充值信息 */
	private void resPayAppChina(Packet p) {
		appChinaString = p.decodeString();
		appChinaOption = p.getOption();
		appChinaEnable = true;
	}

	/** 解析HW充值信息 */
	private void resPayHW(Packet p) {
		hwString = p.decodeString();
		hwOption = p.getOption();
		hwEnable = true;
	}

	/** 解析PPS充值信息 */
	private void resPayPPS(Packet p) {
		ppsOrderId = p.decodeString();
		// Built from the current server id rather than from the packet; server 5 gives
		// "ppsmobile_s5".
		ppsServerId = "ppsmobile_s" + Consts.current_server_id;
		ppsEnable = true;
		callback.eventCallback(new EventResult(0, 0x05), this);
	}

	/** 解析MI充值信息 */
	private void resPayMI(Packet p) {
		miOrderId = p.decodeString();
		miEnable = true;
		callback.eventCallback(new EventResult(0, 0x05), this);
	}
	
	private void resPayAil(Packet p) {
		String strInfo = p.decodeString();
		// A null or empty reply returns before any field changes, leaving aliEnable as it was.
		if (strInfo == null || "".equals(strInfo)) {
			return;
		}
		// Expects two parts separated by ';': the first becomes aliInfo and the second pub_rsa.
		String[] str = strInfo.split(";");
		aliInfo = str[0];
		pub_rsa = str[1];
		aliOption = p.getOption();
		aliEnable = true;
	}

	/** 请求游戏内订单 */
	public void reqPay(int rid, byte op, String username, String password, int tid, int paychannel) {
		// The body is username, password, tid, then the cooperate code, with op carried in the
		// packet option.
		Packet p = new Packet(0x0d03);
		p.setId(rid);
		p.setOption(op);
		p.enter(username);
		p.enter(password);
		p.enter(tid);
		p.enter(Consts.getCooperate());
		Debug.d("rid=" + rid + ",type=" + op + ",account" + username + ",pwd=" + password + ",momey=" + tid + ",channel"
				+ Consts.getCooperate());
		send(p);
	}
	
	/** 钢崧/纯天成平台响应 保存订单ID*/
	public void resPayCommon(String orderId) {
		// isRequestSucces turns true for any non-empty ID and is not set back to false here, so it
		// stays true across later replies.
		gangsong_orderId = orderId;

		// 如果提交的订单ID不为空并且不为空字符串
		if(gangsong_orderId != null && ! gangsong_orderId.equals(""))
		{
			isRequestSucces = true;
		}
		// Runs before the stored ID is overwritten below. The flag is therefore raised only when
		// the old stored value is still the empty string the field starts with, as on the first
		// reply.
		if (null != wandoujia_order_id && wandoujia_order_id.equals("")) {
			wandoujia_is_rs = true;
		}
		wandoujia_order_id = orderId;
		// 如果提交的订单ID不为空并且不为空字符串
		if (orderId != null && !"".equals(orderId)) {
			isRequestSucces = true;
		}
		// Only when the platform channel id is 11 and the current page is
		// Region.CHANNEL_DL_ACCOUNT does it act. It then builds a PlatformUser from the current
		// server id, the hero's id and the cooperate code, all as strings, and passes it to the
		// channel's pay with a null second argument.
		if(J2ABMIDletActivity.channel.getChannel_id()==11){
			if (Region.page_channel == Region.CHANNEL_DL_ACCOUNT) {
				PlatformUser user=new PlatformUser();
				user.serverl_id=Consts.current_server_id+"";
				user.user_id=HeroData.getInstance().id+"";
				user.channel=Consts.getCooperate()+"";
				J2ABMIDletActivity.channel.pay(user, null);
			}
		}
	}
	public boolean wandoujia_is_rs = false;
	public String wandoujia_order_id = "";
	
}

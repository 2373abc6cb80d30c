/*
 * Sends mail requests to the server and keeps the replies for other code to read. Each req method
 * builds a Packet with a numeric type, writes its arguments in a fixed order and passes it to
 * send. parse later routes each incoming packet by its type to a res method, which copies the
 * reply's option byte, message string or decoded data into public fields. The res method then sets
 * the matching Enable flag, so callers poll those flags to learn that a reply has arrived. The
 * received and sent summary lists persist across replies until clear runs or an old-mail reply
 * removes entries.
 */
package com.evrabex.net.handler;

import com.evrabex.adapter.Debug;
import com.evrabex.data.MailListData;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.mail.MailData;
import com.evrabex.net.Packet;

import java.util.ArrayList;

public class MailHandler extends Handler {

	/**
	 * Each Enable/Str/Option group holds one kind of reply, and this class sets each Enable flag
	 * to true but never back to false.
	 */
	public boolean preSendListEnable;
	public String preSendListStr;
	public byte preSendListOption;
	public boolean deleSingleMailEnable;
	public String deleSingleMailStr;
	public byte deleSingleMailOption;
	public boolean deleAllMailEnable;
	public String deleAllMailStr;
	public byte deleAllMailOption;
	public boolean getSingleAccessEnable;
	public String getSingleAccessStr;
	public byte getSingleAccessOption;
	public boolean getAllAccessEnable;
	public String getAllAccessStr;
	public byte getAllAccessOption;
	public boolean readMailEnable;
	public String readMailStr;
	public byte readMailOpiton;
	public boolean delOldMailEnable;
	public boolean sendAgainEnable;
	public String sendAgainStr;
	public boolean mailInfoEnable;
	public String mailInfoStr;
	public byte mailInfoOption;
	public boolean mailListEnable;
	public String mailListStr;
	public byte mailListOption;
	public boolean needSendEnable;
	public boolean sendMailEnable;
	public String sendMailStr;
	public byte sendMailOption;
	public int sMailCount;
	public int rMailCount;
	/**
	 * Static, so every MailHandler instance shares the last option byte from a new-mail
	 * notification of type 33.
	 */
	public static byte newMailOption;
	/**
	 * Stays 15 until a reply of type 38 replaces it with that reply's option byte.
	 */
	public byte poundage = 15;

	public boolean accessInfoEnable;
	public byte accessInfoOption;

	public ArrayList<MailListData> receiveListDatas = new ArrayList<MailListData>();
	public ArrayList<MailListData> sendListDatas = new ArrayList<MailListData>();
	public MailData mailData;
	public ItemValue itemValue;

	protected String money;

	public MailHandler(int hid) {
		super(hid);
	}

	public void reqPreSendList() {
		Packet pkt = new Packet(19);
		send(pkt);
	}

	public void reqDeleSingleMail(int mailId) {
		Packet pkt = new Packet(7);
		pkt.enter(mailId);
		send(pkt);
	}

	public void reqDeleAllMail(String verifyCode, byte option) {
		Packet pkt = new Packet(17);
		pkt.setOption(option);
		pkt.enter(verifyCode);
		send(pkt);
	}

	/**
	 * index is unboxed only when option is 0, so it may be null for other options; a null index
	 * with option 0 throws NullPointerException.
	 */
	public void reqGetSingleAccess(int mailId, Short index, byte option) {
		Packet pkt = new Packet(9);
		pkt.setOption(option);
		pkt.enter(mailId);
		if (option == 0) {
			pkt.enter(index.shortValue());
		}
		send(pkt);
	}

	public void reqGetAllAccess(String verifyCode) {
		Packet pkt = new Packet(34);
		pkt.enter(verifyCode);
		send(pkt);
	}

	public void reqAccessInfo(int mailId, byte option, short index) {
		Packet pkt = new Packet(23);
		pkt.setOption(option);
		pkt.enter(mailId);
		pkt.enter(index);
		send(pkt);
	}

	public void reqMailInfo(int mailId, byte option) {
		Packet pkt = new Packet(5);
		pkt.setOption(option);
		pkt.enter(mailId);
		send(pkt);
	}

	public void reqMailList() {
		Packet pkt = new Packet(3);
		send(pkt);
	}

	public void reqReadMail(String verifyCode) {
		Packet pkt = new Packet(21);
		pkt.enter(verifyCode);
		send(pkt);
	}

	public void reqSendAgain(int mailId) {
		Packet pkt = new Packet(25);
		pkt.enter(mailId);
		send(pkt);
	}

	/**
	 * An rId of -1 switches to addressing by name. option picks the attachment layout: 1 writes
	 * only the option, 2 adds index and num2, and 3 puts num and coin before index and num2. Any
	 * other option writes no attachment bytes at all. index must be non-null for options 2 and 3.
	 */
	public void reqSendMail(int rId, String rName, String title, String content, byte option, byte num, int coin, Short index, byte num2) {
		Packet pkt = new Packet(1);
		// recipient is addressed by id (1) or, when no id is given, by name (2)
		if (rId != -1) {
			pkt.enter((byte) 1);
			pkt.enter(rId);
		} else {
			pkt.enter((byte) 2);
			pkt.enter(rName);
		}
		pkt.enter(title);
		pkt.enter(content);

		switch (option) {
		case 1:
			pkt.enter(option);
			break;
		case 2:
			pkt.enter(option);
			pkt.enter(index.shortValue());
			pkt.enter(num2);
			break;
		case 3:
			pkt.enter(option);
			pkt.enter(num);
			pkt.enter(coin);
			pkt.enter(index.shortValue());
			pkt.enter(num2);
			break;
		}
		send(pkt);
	}

	/**
	 * Only option 0 carries item data, which is decoded into a fresh ItemValue. Other options
	 * leave the previous itemValue in place.
	 */
	private void resAccessInfo(Packet pkt) {
		accessInfoOption = pkt.getOption();
		if (accessInfoOption == 0) {
			if (itemValue != null) {
				itemValue = null;
			}
			itemValue = new ItemValue(pkt);
		}
		accessInfoEnable = true;
	}

	private void resDelOldMail(Packet pkt) {
		// The reply holds a count byte and then that many mail ids. Option 0 targets the received
		// list and any other option targets the sent list. Each id removes at most its first
		// matching entry, and ids with no match are skipped.
		byte count = pkt.decodeByte();
		int[] mailIds = pkt.decodeInts(count);
		if (pkt.getOption() == 0) {
			for (int i = 0; i < count; i++) {
				for (int j = 0; j < receiveListDatas.size(); j++) {
					if (mailIds[i] == receiveListDatas.get(j).mailId) {
						receiveListDatas.remove(j);
						break;
					}
				}
			}
		} else {
			for (int i = 0; i < count; i++) {
				for (int j = 0; j < sendListDatas.size(); j++) {
					if (mailIds[i] == sendListDatas.get(j).mailId) {
						sendListDatas.remove(j);
						break;
					}
				}
			}
		}
		delOldMailEnable = true;
	}

	private void resDeleAllMail(Packet pkt) {
		deleAllMailOption = pkt.getOption();
		deleAllMailStr = pkt.decodeString();
		deleAllMailEnable = true;
	}

	private void resDeleSingleMail(Packet pkt) {
		deleSingleMailOption = pkt.getOption();
		deleSingleMailStr = pkt.decodeString();
		deleSingleMailEnable = true;
	}

	private void resGetAllAccess(Packet pkt) {
		getAllAccessOption = pkt.getOption();
		getAllAccessStr = pkt.decodeString();
		getAllAccessEnable = true;
	}

	private void resGetSingleAccess(Packet pkt) {
		getSingleAccessOption = pkt.getOption();
		getSingleAccessStr = pkt.decodeString();
		getSingleAccessEnable = true;
	}

	private void resReceivedNewMail(Packet pkt) {
		newMailOption = pkt.getOption();
	}

	private void resSendAgain(Packet pkt) {
		sendAgainStr = pkt.decodeString();
		sendAgainEnable = true;
	}

	/**
	 * Under option 0 the previous MailData is destroyed before it is replaced. Option 1 stores a
	 * message string instead. Any other option stores nothing, yet the flag is still set.
	 */
	public void resMailInfo(Packet pkt) {
		mailInfoOption = pkt.getOption();
		if (mailInfoOption == 0) {
			if (mailData != null) {
				mailData.destroy();
				mailData = null;
			}
			mailData = new MailData(pkt);
		} else if (mailInfoOption == 1) {// 字符串
			mailInfoStr = pkt.decodeString();
		}
		mailInfoEnable = true;
	}

	/**
	 * Option 1 appends summaries in wire order. Option 2 inserts each one at the front, so if A
	 * then B arrive they end up as B, A ahead of the older entries. The list is never emptied
	 * first, and rMailCount holds only this reply's count, not the list size.
	 */
	private void resMailList(Packet pkt) {
		mailListOption = pkt.getOption();
		if (mailListOption == 0) {// 字符串
			mailListStr = pkt.decodeString();
		} else if (mailListOption == 1) {// 收邮件列表
			rMailCount = pkt.decodeInt();
			for (int i = 0; i < rMailCount; i++) {
				receiveListDatas.add(new MailListData(pkt));
			}
		} else if (mailListOption == 2) {
			rMailCount = pkt.decodeInt();
			Debug.w("rMailCount:" + rMailCount);
			for (int i = 0; i < rMailCount; i++) {
				receiveListDatas.add(0, new MailListData(pkt));
			}
		}
		mailListEnable = true;
	}

	private void resPoundageInfo(Packet pkt) {
		poundage = pkt.getOption();
	}

	/**
	 * Same layout as the mail list reply, but it fills the sent list and sMailCount.
	 */
	private void resPreSendList(Packet pkt) {
		preSendListOption = pkt.getOption();
		if (preSendListOption == 0) {
			preSendListStr = pkt.decodeString();
		} else if (preSendListOption == 1) {
			sMailCount = pkt.decodeInt();
			for (int i = 0; i < sMailCount; i++) {
				sendListDatas.add(new MailListData(pkt));
			}
		} else if (preSendListOption == 2) {
			sMailCount = pkt.decodeInt();
			for (int i = 0; i < sMailCount; i++) {
				sendListDatas.add(0, new MailListData(pkt));
			}
		}
		preSendListEnable = true;
	}

	private void resReadMail(Packet pkt) {
		readMailOpiton = pkt.getOption();
		readMailStr = pkt.decodeString();
		readMailEnable = true;
	}

	/**
	 * The message string is decoded for every option. Option 0 additionally raises needSendEnable.
	 */
	private void resSendMail(Packet pkt) {
		sendMailOption = pkt.getOption();
		if (sendMailOption == 0) {
			needSendEnable = true;
		}
		sendMailStr = pkt.decodeString();
		sendMailEnable = true;
	}

	public void reqPoundageInfo() {
		Packet pkt = new Packet(37);
		send(pkt);
	}

	@Override
	public void parse(Packet pkt) {
		// The mask reads the type byte as 0 to 255. Reply types do not always follow their request
		// types; for example, request 9 is answered by type 16. Unknown types are ignored, and
		// placing default before case 33 does not change which case matches.
		switch (pkt.getType() & 0xff) {
		case 2:
			resSendMail(pkt);
			break;
		case 4:
			resMailList(pkt);
			break;
		case 6:
			resMailInfo(pkt);
			break;
		case 24:
			resAccessInfo(pkt);
			break;
		case 8:
			resDeleSingleMail(pkt);
			break;
		case 18:
			resDeleAllMail(pkt);
			break;
		case 16:
			resGetSingleAccess(pkt);
			break;
		case 35:
			resGetAllAccess(pkt);
			break;
		case 20:
			resPreSendList(pkt);
			break;
		case 32:
			resSendAgain(pkt);
			break;
		case 36:
			resDelOldMail(pkt);
			break;
		case 22:
			resReadMail(pkt);
			break;
		case 38:
			resPoundageInfo(pkt);
			break;
		default:
			break;
		case 33:
			resReceivedNewMail(pkt);
			break;
		}
	}

	/**
	 * Only the two summary lists are emptied. Flags, strings, mailData and itemValue keep their
	 * last values.
	 */
	public void clear() {
		receiveListDatas.clear();
		sendListDatas.clear();
	}
}

/*
 * Holds one mail list entry decoded from a network packet, plus a local isChecked selection flag.
 */
package com.evrabex.data;

import com.evrabex.net.Packet;

public class MailListData {
    final public static byte UNREAD_MAX_LIFE = 30;
    final public static byte READ_MAX_LIFE = 7;
	
	public byte mailType;
	public byte needpay;
	/**
	 * 该邮件是否带附件
	 */
	public byte hasAccessory;
	public int senderId;
	public byte storLife;
	public byte read;

	public String mailTitle;
	public String senderName;
	
	public int mailId;
	
	public boolean isChecked;
	
	/**
	 * Fields are read in the packet's fixed order (id, type, pay flag, attachment flag, title,
	 * read flag, sender id, sender name, storage life), so reordering these reads breaks decoding.
	 */
	public MailListData(Packet pk){
		this.mailId=pk.decodeInt();
		this.mailType=pk.decodeByte();
		this.needpay=pk.decodeByte();
		this.hasAccessory=pk.decodeByte();
		this.mailTitle=pk.decodeString();
		this.read=pk.decodeByte();
		this.senderId=pk.decodeInt();
		this.senderName=pk.decodeString();
		this.storLife=pk.decodeByte();
	}

}

package com.evrabex.game.user.chat.allbugle;

/**
 * 喇叭单个的消息体
 */
public class BugleSingleMsg {
	/** 发送者的角色名*/
	public String senderName;
	/** 发送者的服务器名*/
	public String serverName;
	/** 发送者所带喇叭的URL*/
	public String ui_str_name;
	/** 喇叭的内容 */
	public String content;
}

/*
 * Plain holder for the values MFPlatformInit needs, with no validation in any setter.
 * PlatformManager.init keeps the object itself. On a successful init reply, the app id, the app
 * key (stored as the SDK token) and the channel are copied into SdkContext. Unset strings stay
 * null and the channel stays 0.
 */
package com.dorvafen.platform;

/**
 * 初始化参数类，存储初始化平台的必要参数
 *
 */
public class MFInitConfigure
{
	private String appId; // 应用ID
	private String appKey; // 应用KEY
	private String appSecret; // 应用密钥
	/**
	 * Becomes a decimal string when copied into SdkContext, e.g. 12 turns into "12".
	 */
	private int channel; // 分包号
	private String expansion; // 扩展字段

	public String getAppId()
	{
		return appId;
	}
	public String getAppKey()
	{
		return appKey;
	}
	public String getAppSecret()
	{
		return appSecret;
	}
	public int getChannel()
	{
		return channel;
	}

	public String getExpansion()
	{
		return expansion;
	}

	public void setAppId(String appId)
	{
		this.appId = appId;
	}

	public void setAppKey(String appKey)
	{
		this.appKey = appKey;
	}

	public void setAppSecret(String appSecret)
	{
		this.appSecret = appSecret;
	}

	public void setChannel(int channel)
	{
		this.channel = channel;
	}
	public void setExpansion(String expansion)
	{
		this.expansion = expansion;
	}
}

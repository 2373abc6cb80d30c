/*
 * Payment request passed from MFPay through PlatformManager to PaymentPage; the amount defaults to
 * 0 and the custom info to an empty string.
 */
package com.dorvafen.platform;

public class MFPayConfigure
{
	private String customInfo = "";
	private int payMoney = 0;

	public String getCustomInfo()
	{
		return customInfo;
	}
	public int getPayMoney()
	{
		return payMoney;
	}
	public void setCustomInfo(String customInfo)
	{
		this.customInfo = customInfo;
	}
	public void setPayMoney(int payMoney)
	{
		this.payMoney = payMoney;
	}
}

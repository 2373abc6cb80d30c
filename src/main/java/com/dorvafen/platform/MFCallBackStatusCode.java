/*
 * Integer status codes delivered through MFCallBackListener callbacks; only SUCCESS is positive,
 * and every failure code is negative.
 */
package com.dorvafen.platform;

/**
 * 平台回调状态码
 * 
 */
public class MFCallBackStatusCode
{
	public final static int NET_ERROR = -100;
	public final static int NET_NOT_CONNECT = -99;
	public final static int SUCCESS = 1;
	public final static int UNKNOW_ERROR = -128;
	public final static int USER_CANCEL_LOGIN = -200;
}

package com.dorvafen.channelutil.share.weibo;

/**
 * A failed Weibo API request: the connection failed, or the server answered with an HTTP error
 * (then the message is the status and the response body).
 */
public class WeiboException extends Exception {

	private static final long serialVersionUID = 1L;

	public WeiboException(String message) {
		super(message);
	}

	public WeiboException(Exception cause) {
		super(cause);
	}
}

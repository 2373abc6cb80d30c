package com.dorvafen.channelutil.share.weibo;

/**
 * An OAuth access token, optionally with its secret.
 *
 */
public class AccessToken extends Token {

	/**
	 * Both constructors pass straight to Token. This one carries no secret.
	 */
	public AccessToken(String token) {
		super(token);
	}
  public AccessToken(String token, String accessSecret) {
    super(token, accessSecret);
  }

}

package com.dorvafen.channelutil.share.weibo;

/**
 * A Weibo OAuth token: the token string, its secret (OAuth 1), and for OAuth 2 its lifetime in
 * seconds and the refresh token.
 */
public class Token {

	private String token = "";
	private String secret = "";
	private int expiresIn;
	private String refreshToken = "";

	public Token() {
	}

	public Token(String token) {
		this.token = token;
	}

	public Token(String token, String secret) {
		this.token = token;
		this.secret = secret;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setExpiresIn(int expiresIn) {
		this.expiresIn = expiresIn;
	}

	public void setRefreshToken(String refreshToken) {
		this.refreshToken = refreshToken;
	}
}

/*
 * Holds the values of one granted access (token, user id, access secret and expiry) without any
 * checks; expiresIn stays 0 until set.
 */
package com.dorvafen.channelutil.share.weibo;

public class AccessInfo {
	
	private String accessToken;
	private String userID;
	private String accessSecret;
	private long expiresIn;
	
	public String getAccessSecret() {
		return accessSecret;
	}
	public String getAccessToken() {
		return accessToken;
	}
	public long getExpiresIn() {
		return expiresIn;
	}
	public String getUserID() {
		return userID;
	}
	public void setAccessSecret(String accessSecret) {
		this.accessSecret = accessSecret;
	}
	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}
	public void setExpiresIn(long expiresIn) {
		this.expiresIn = expiresIn;
	}
	public void setUserID(String userID) {
		this.userID = userID;
	}
	
}

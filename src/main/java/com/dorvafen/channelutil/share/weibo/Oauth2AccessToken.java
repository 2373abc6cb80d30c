package com.dorvafen.channelutil.share.weibo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An OAuth 2 access token, parsed from a JSON response.
 *
 */
public class Oauth2AccessToken extends Token {

	public Oauth2AccessToken(String response){
		// Null input or text without "{" is ignored. Missing keys give "" or 0 through optString
		// and optInt.
		if (response != null && response.indexOf("{") >= 0) {
			try {
				JSONObject jsonObject = new JSONObject(response);
				setToken(jsonObject.optString("access_token"));
				setExpiresIn(jsonObject.optInt("expires_in"));
				setRefreshToken(jsonObject.optString("refresh_token"));
			} catch (JSONException e) {
				// malformed response leaves the token empty
			}
		}
	}
  public Oauth2AccessToken(String token, String tokenSecret) {
    super(token, tokenSecret);
  }

}

package com.dorvafen.channelutil.share.weibo;

/**
 * 
 * Error with an error code and the URL that failed.
 * 
 * 
 */

public class DialogError extends Throwable {

	private static final long serialVersionUID = 1L;
	
	private int mErrorCode; 	
	private String mFailingUrl;

	public DialogError(String message, int errorCode, String failingUrl) {
		
		super(message);
		mErrorCode = errorCode;
		mFailingUrl = failingUrl;
		
	}
	
	/**
	 * Both getters are package-private, visible only inside this package.
	 */
	int getErrorCode() {
		
		return mErrorCode;
		
	}
	
	String getFailingUrl() {
		
		return mFailingUrl;
		
	} 

}

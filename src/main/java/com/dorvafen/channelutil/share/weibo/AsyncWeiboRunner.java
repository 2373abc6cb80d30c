package com.dorvafen.channelutil.share.weibo;

import android.content.Context;

import java.io.IOException;

/**
 * AsyncRunner invoke Weibo API in an asynchronous way.
 * 
 * 
 */
public class AsyncWeiboRunner {

	/**
	 * Weibo instance.
	 * */
	private Weibo mWeibo;
	
	
	/**
	 * Constructor
	 * 
	 * @param weibo instance of weibo.
	 * */
	public AsyncWeiboRunner(Weibo weibo) {
		mWeibo = weibo;
	}
	
	/**
	 * Request Weibo APIs
	 * 
	 * @param context device context.
	 * @param url target url.
	 * @param params http parameters.
	 * @param httpMethod http method, GET or POST.
	 * @param listener listener for the request.
	 * */
	public void request(final Context context, final String url, 
			final WeiboParameters params, final String httpMethod, 
			final RequestListener listener) {
		
		
		// Each call starts a new thread. Listener callbacks run on that thread, not the caller's.
		new Thread() {
		
			public void run() {
			
				try {
				
					// The access token is read from mWeibo when the thread runs, not when request
					// is called.
					String response = mWeibo.request(context, url, params, httpMethod, mWeibo.getAccessToken());
					listener.onComplete(response);
				
				} catch (WeiboException e) {
					// Only WeiboException reaches the listener. onIOException is never called
					// here, and other exceptions end the thread with no callback.
					listener.onError(e);
				}	
			
			}	
		
		}.start();
	
	}
	
	
	/**
	 * Callback interface for the requests. 
	 * Implement methods in the interface to process the results of the requests.
	 * 
	 * */
	static public interface RequestListener {
	
		/**
		 * Invoked when a request is completed and completed without an error. 
		 * 
		 * @param response returned string.
		 * */
		public void onComplete(String response);
			
		/**
		 * Invoked when an error occurs during a request.
		 * 
		 * @param e exception. 
		 * */
		public void onError(WeiboException e);
		
		/**
		 * Invoked when an IO exception occurs during a request.
		 * 
		 * @param e exception.
		 * */
		public void onIOException(IOException e);
		
	}
	
}

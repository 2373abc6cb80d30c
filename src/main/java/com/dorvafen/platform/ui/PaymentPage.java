/*
 * Shows a payment web page in a WebView by posting the pay amount and custom info from
 * MFPayConfigure to the PAY endpoint. The progress indicator is shown when each page starts
 * loading and hidden when it finishes. Links that start with the COMMAND endpoint are read as
 * commands and not loaded: close exits the platform, reopen posts the payment again, and tel dials
 * the phone parameter. Every other link is loaded in the same WebView.
 */
package com.dorvafen.platform.ui;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorvafen.platform.MFPayConfigure;
import com.dorvafen.platform.callback.ObjectCallback;
import com.dorvafen.platform.sdk.LoginApi;
import com.dorvafen.platform.sdk.PlatformUtil;
import com.dorvafen.platform.sdk.SdkContext;

@SuppressLint("SetJavaScriptEnabled")
public class PaymentPage extends BasePage implements ObjectCallback {
	private MFPayConfigure payConfig;

	public PaymentPage(MFPayConfigure mfPayConfigure) {
		payConfig = mfPayConfigure;
		initWebView();
	}

	private void initWebView() {
		WebView webView = new WebView(SdkContext.getInstance().getActivity());
		// -1 by -1 is MATCH_PARENT in both directions, so the WebView fills its parent.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-1, -1);
		webView.setLayoutParams(params);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setScrollBarStyle(0);
		WebViewClient client = new PaymentWebViewClient();
		webView.setWebViewClient(client);
		String payUrl = PlatformUtil.getUrl(LoginApi.Endpoint.PAY);
		// The body is built from the configured amount and custom info and sent with postUrl, and
		// the WebView itself becomes the page's root view.
		byte[] body = LoginApi.buildPayBody(payConfig.getPayMoney(), payConfig.getCustomInfo());
		webView.postUrl(payUrl, body);
		rootView = webView;
	}

	@Override
	public void onResult(Object result) {
	}

	private class PaymentWebViewClient extends WebViewClient {
		private PaymentWebViewClient() {
		}

		/**
		 * Scans the pairs after the first '?', compares each name before '=' with key, and returns
		 * the raw text up to the next '&' or the end. For cmd?action=tel&phone=123 and key phone,
		 * the first pair's name is action, so the scan jumps to the '&' and returns 123. A missing
		 * key or a missing '?' gives "", and the value is not decoded.
		 */
		private String getQueryParam(String url, String key) {
			int pairIndex = url.indexOf('?');
			while (pairIndex != -1) {
				int k = url.indexOf('=', pairIndex);
				if (k == -1) {
					break;
				}
				if (key.equals(url.substring(pairIndex + 1, k))) {
					int valueStartIndex = k + 1;
					int valueEndIndex = url.indexOf('&', valueStartIndex);
					if (valueEndIndex == -1)
						valueEndIndex = url.length();
					String name = url.substring(valueStartIndex, valueEndIndex);
					return name;
				}
				pairIndex = url.indexOf('&', k);
			}
			return "";
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			PlatformManager.getInstance().hideProgress();
		}

		@Override
		public void onPageStarted(WebView view, String url,
				Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			PlatformManager.getInstance().showProgress();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description,
					failingUrl);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view,
				String url) {
			super.shouldOverrideUrlLoading(view, url);
			String commandUrl = PlatformUtil.getUrl(LoginApi.Endpoint.COMMAND);
			// Any action other than close, reopen or tel is ignored, but the URL is still
			// consumed.
			if (url.startsWith(commandUrl)) {
				String action = getQueryParam(url, "action");
				if (action.equals("close")) {
					PlatformManager.getInstance().exitPlatform();
				} else if (action.equals("reopen")) {
					String payUrl = PlatformUtil.getUrl(LoginApi.Endpoint.PAY);
					byte[] body = LoginApi.buildPayBody(payConfig.getPayMoney(), payConfig.getCustomInfo());
					view.postUrl(payUrl, body);	
				} else if (action.equals("tel")) {
					String phoneNumber = getQueryParam(url, "phone");
					PlatformUtil.dialPhone(phoneNumber);
				}
				return true;
			} else {
				// Other URLs are loaded in this WebView and true is returned, so they stay in this
				// page and no other app opens them.
				view.loadUrl(url);
				return true;
			}
		}
	}
}

/*
 * Asks a yes/no question in a MessageBox shown through a TipActivity, and on yes opens the payment
 * screen for the given activity. The view draws nothing and exists only to receive the callbacks.
 */
package com.evrabex.window.control;

import com.dorvafen.channelutil.FactoryChannel;
import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.resource.Strings;
import com.evrabex.window.Activity;
import com.evrabex.window.TipActivity;
import com.evrabex.window.control.popbox.MessageBox;

import javax.microedition.lcdui.Graphics;

public class PayFailureView extends Control implements IEventCallback {

	private Activity activity;
	private MessageBox mb;
	
	private PayFailureView(Activity a) {
		activity = a;
		mb = new MessageBox();
		mb.initQuery(Strings.getString(R.string.window_tip1));
		a.show(new TipActivity(mb, this));
	}
	
	public static void show(Activity a) {
		new PayFailureView(a);
	}
	
	public void draw(Graphics g) {
	}

	/** 0是，1否*/
	public void eventCallback(EventResult eventResult, Object obj) {
		// Event 0 from the message box opens payment. Event 1 from any other source destroys this
		// view.
		if (obj == mb) {
			if (eventResult.event == 0) {
				mb.destroy();
				FactoryChannel.showPay(activity);
				Debug.i("PayFailureView  showPay");
			}
		} else {
			if (eventResult.event == 1) {// 取消
				this.destroy();
			}
		}
	}

}

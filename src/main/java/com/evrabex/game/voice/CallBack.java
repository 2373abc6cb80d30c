/*
 * Base for tasks run on the voice thread pool. dispath_main posts a MainCallBack to a shared
 * Handler, which runs it from that Handler's message queue.
 */
package com.evrabex.game.voice;

import android.os.Handler;
import android.os.Message;

public abstract class CallBack implements Runnable {

	private static final Handler myHandler = new Handler(){
		public void handleMessage( Message msg ){
			((MainCallBack)msg.obj).run();
		}
	};

	public void dispath_main( MainCallBack cb ) {
		if( cb != null ){
			Message msg = Message.obtain();
			msg.obj = cb;
			myHandler.sendMessage( msg );
		}
	}
}

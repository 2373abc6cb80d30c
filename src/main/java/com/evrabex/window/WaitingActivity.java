/*
 * Keeps a waiting overlay over the parent screen. init shows WaitingShow, doing forwards to the
 * parent and ends this activity once WaitingShow stops showing, and destroy cancels it.
 */
package com.evrabex.window;

import javax.microedition.lcdui.Graphics;

public class WaitingActivity extends Activity {
	
	@Override
	public void destroy(){
		super.destroy();
		WaitingShow.cancel();
	}

	@Override
	public void doing() {
		if(parent != null){
			parent.doing();
		}
		
		if(!WaitingShow.isShowing){
			this.destroy();
		}
	}

	@Override
	public void init() {
		WaitingShow.show();
	}

	@Override
	public void keyPressed(int keyCode) {
	}


	@Override
	public void paint(Graphics g) {
		if(parent != null){
			parent.paint(g);
		}
	}
	
	

}

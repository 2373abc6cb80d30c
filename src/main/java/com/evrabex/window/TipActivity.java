/*
 * Hosts a PopBox over the parent screen. tipPopBox links the box back to this activity and keeps
 * the caller's callback. Frames and drawing go to the parent first and then to the box, so the box
 * paints on top. Pointer events go to the box when it claims all presses or the point lies inside
 * it, and otherwise to the parent.
 */
package com.evrabex.window;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.window.control.popbox.PopBox;

import javax.microedition.lcdui.Graphics;

public class TipActivity extends Activity implements IEventCallback {

	private PopBox popBox;
	private IEventCallback eventCallback;
	
	/**
	 * Leaves popBox null, so tipPopBox must be called before any method that uses the box.
	 */
	public TipActivity(){
		
	}
	
	public TipActivity(PopBox popBox,IEventCallback eventCallback){
		this.tipPopBox(popBox,eventCallback);
	}
	
	@Override
	public void back(){
		popBox.back();
	}

	@Override
	public void doing() {
		popBox.doing();
		if(parent != null){
			parent.doing();
		}
	}

	@Override
	public void eventCallback(EventResult result, Object object) {
		if(eventCallback != null){
			// Hands the caller a copy of the result with the box as the source object; event 1
			// then destroys the box.
			eventCallback.eventCallback(new EventResult(result.event, result.value), popBox);
		}
		if(result.event == 1){
			popBox.destroy();
		}
	}

	@Override
	public void init() {
	}

	@Override
	public void keyPressed(int keyCode) {
		super.keyPressed(keyCode);
		popBox.keyPressed(keyCode);
	}

	@Override
	public void paint(Graphics g) {
		if(parent != null){
			parent.paint(g);
		}
		popBox.draw(g);
	}

	@Override
	public void pointerDragged(int x, int y) {
		if(popBox.isOnlySelfPress()){
			popBox.pointerDragged(x, y);
		}else if(popBox.isPressIn(x, y)){
			popBox.pointerDragged(x, y);
		}else if(parent != null){
			parent.pointerDragged(x, y);
		}
	}

	@Override
	public void pointerPressed(int x, int y) {
		if(popBox.isOnlySelfPress()){
			popBox.pointerPressed(x, y);
		}else if(popBox.isPressIn(x, y)){
			popBox.pointerPressed(x, y);
		}else if(parent != null){
			parent.pointerPressed(x, y);
		}
	}

	@Override
	public void pointerReleased(int x, int y) {
		if(popBox.isOnlySelfPress()){
			popBox.pointerReleased(x, y);
		}else if(popBox.isPressIn(x, y)){
			popBox.pointerReleased(x, y);
		}else if(parent != null){
			parent.pointerReleased(x, y);
		}
	}
	
	@Override
	public void resume() {
		super.resume();
		popBox.resume();
	}

	public void tipPopBox(PopBox popBox,IEventCallback eventCallback){
		this.popBox = popBox;
		this.popBox.setIEventCallback(this);
		this.popBox.setActivity(this);
		this.eventCallback = eventCallback;
	}
	
}

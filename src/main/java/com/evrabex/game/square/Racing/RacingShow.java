/*
 * Wraps a RacingList in a panel. The panel draws three box frames behind the list, passes the
 * frame tick and pointer input through to it, and registers itself as the list's listener. Two box
 * image sets are loaded in the constructor and released with the list in destroy().
 */
package com.evrabex.game.square.Racing;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.resource.Boxes;
import com.evrabex.window.Activity;
import com.evrabex.window.control.Control;

import javax.microedition.lcdui.Graphics;

public class RacingShow extends Control implements IEventCallback{

	public RacingList racinglist;
	private Boxes boxes;
	private Activity activity;
	/**
	 * Advanced in each doing() call from 0 up to 10 and then reset to 0.
	 */
	private byte tick;
	
	public RacingShow(final Activity activity) {
		this.activity=activity;
		racinglist=new RacingList(activity);
		racinglist.setEventCallback(this);
	
		boxes= new Boxes();
		boxes.loadBoxImg21();
		boxes.loadBoxImg22();
	}
	
	@Override
	public void destroy() {
		boxes.destroyBoxImg21();
		boxes.destroyBoxImg22();
		racinglist.destroy();
	}
	
	@Override
	public void doing() {
		racinglist.doing();
		if (tick < 10) {
			tick++;
		} else {
			tick = 0;
		}
		
	}
	
	@Override
	public void draw(Graphics g) {
		// Draws an outer 780×335 frame, then a frame behind the list at 29,82 and a side frame at
		// 470,82.
		boxes.draw(g, (byte) 47, 9, 62, 780, 335);
		boxes.draw(g, (byte) 46, 29, 82, 431,248);
		boxes.draw(g, (byte) 46, 470, 82, 300, 160);
		racinglist.draw(g);
		
	}
	

	@Override
	public void pointerDragged(int x, int y) {
		racinglist.pointerDragged(x, y);
		
	}
	
	@Override
	public boolean pointerPressed(int x, int y) {
		racinglist.pointerPressed(x, y);
		return super.pointerPressed(x, y);
	}
	
	@Override
	public void pointerReleased(int x, int y) {
		racinglist.pointerReleased(x, y);
	}
	
	public void setEventCallback(IEventCallback eventCallback){
		this.eventCallback=eventCallback;
	}
	
	@Override
	public void eventCallback(EventResult eventResult, Object obj) {
		if(obj.equals(racinglist)){
			
			// Row-selection events from the list arrive here but are not acted on.
			if(eventResult.event == 0) {
				
			}
		}
	}

}

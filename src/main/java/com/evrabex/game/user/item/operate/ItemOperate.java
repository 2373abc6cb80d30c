/*
 * Base for item actions. It holds the item, the caller's callback, the activity that shows dialogs
 * and a message box slot for subclasses. Its own operate, clean and draw do nothing, so subclasses
 * supply the behaviour.
 */
package com.evrabex.game.user.item.operate;

import com.evrabex.common.IEventCallback;
import com.evrabex.data.item.ItemValue;
import com.evrabex.window.Activity;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.popbox.MessageBox;

import javax.microedition.lcdui.Graphics;

public class ItemOperate extends Control implements IOperate {

	protected IOperate operate;
	protected ItemValue item;
	
	protected Activity activity;
	protected MessageBox mb;
	
	public ItemOperate() {
		if (operate != null) {
			operate.operate(0);
		}
	}
	
	public ItemOperate(ItemValue value, IEventCallback callback,Activity activity) {
		this.item = value.getCopy();
		this.eventCallback = callback;
		this.activity = activity;
	}
	@Override
	public void operate(int flag) {
		
	}
	
	public void clean() {
	}
	
	@Override
	public void draw(Graphics g) {
		
	}

	/**
	 * Lets the receiver of results be replaced after construction.
	 */
	public void setEventCallback(IEventCallback callback) {
		this.eventCallback = callback;
	}
	
	
}

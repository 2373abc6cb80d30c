/*
 * Carries an event code such as OK, CANCEL, NONE or OK_DOUBLE_CLICK, plus a value that stays 0
 * with the one-argument constructor. clean resets only event, to NONE.
 */
package com.evrabex.common;

public class EventResult {
	public static final byte OK = 0;
	public static final byte CANCEL = 1;
	public static final byte NONE = 2;
	public static final byte OK_DOUBLE_CLICK = 3;
	public static final byte VALUE_FIRE = 97;
	public static final byte VALUE_LEFT = 98;
	public static final byte VALUE_RIGHT = 99;
	public static final byte VALUE_UP = 100;
	public static final byte VALUE_DOWN = 101;

	public int event;
	public int value;

	public EventResult(int event) {
		this.event = event;
	}

	public EventResult(int event,int value) {
		this.event = event;
		this.value = value;
	}
	
	public void clean(){
		this.event = NONE;
	}
}

/*
 * Holds one static flag that any code can read or set.
 */
package com.evrabex.data.room;

public class RoomConfig {
	
	public static boolean openLocalOrInterService;
	
}

/*
 * Holds two seven-flag tables; ROOM_CLICK is true only at positions 2 and 4.
 */
package com.evrabex.data.menu;

public class MainMenu {
    public static final boolean[] NORMAL_CLICK = {true, true, true, true, true, true, true};
    public static final boolean[] ROOM_CLICK = {false, false, true, false, true, false, false};
}

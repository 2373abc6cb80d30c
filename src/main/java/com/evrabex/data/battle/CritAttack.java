/*
 * Crit levels 0 to 2; CRIT_DAMAGE holds one multiplier per level, matched by position.
 */
package com.evrabex.data.battle;

public class CritAttack {
	public final static byte CRIT_NORMAL = 0;
	public final static byte CRIT_CRIT = 1;
	public final static byte CRIT_SUPER = 2;

	public final static float[] CRIT_DAMAGE = { 1, 1.5f, 2 };
}

/*
 * A task stepped by DoingManager.doing(), which removes it once isDoingOver returns true.
 */
package com.evrabex.common;

public interface IDoing {
	public void doing();
	public boolean isDoingOver();
}

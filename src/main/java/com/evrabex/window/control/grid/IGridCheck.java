/*
 * Declares one test: given a cell index and a point, report true or false.
 */
package com.evrabex.window.control.grid;

public interface IGridCheck {

	public boolean gridCheck(int index, int x, int y);

}

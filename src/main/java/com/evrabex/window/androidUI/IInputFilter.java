/*
 * Single-method contract that maps an input string to a filtered string.
 */
package com.evrabex.window.androidUI;

public interface IInputFilter {
	public String inputFilter(String str);
}

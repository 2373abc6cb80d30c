/*
 * Interface of four no-argument methods that every command implementation must provide.
 */
package com.evrabex.game.role;

public interface ICommand {

	public void init();

	public void destroy();

	public boolean canBreak();

	public void doingCommand();
}

/*
 * Contract for screen-level effects that Effects steps, draws and destroys.
 */
package com.evrabex.game.battle.effect;

import javax.microedition.lcdui.Graphics;

public interface ITopEffect {

	public boolean isOver();
	
	public void destroy();
	
	public void doing();
	
	public void draw(Graphics g);

}

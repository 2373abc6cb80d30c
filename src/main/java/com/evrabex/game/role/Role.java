package com.evrabex.game.role;

import javax.microedition.lcdui.Graphics;

/**
 * Base of every actor on a map: its position in the world (mapX, mapY), where it lands on the
 * screen after the camera (screenX, screenY, set by the subclass), its facing (Direct.LEFT or
 * Direct.RIGHT) and the command it is carrying out.
 */
public abstract class Role {

	protected int mapX;
	protected int mapY;
	protected int screenX;
	protected int screenY;
	protected byte direct;
	protected ICommand command;

	public Role() {
	}

	public abstract void doing();

	public abstract void draw(Graphics g);

	public ICommand getCommand() {
		return command;
	}

	/**
	 * The old command is destroyed and the new one initialised, so a command set again is reset.
	 * null just drops the old one.
	 */
	public void setCommand(ICommand command) {
		if (this.command != null) {
			this.command.destroy();
		}
		this.command = command;
		if (command != null) {
			command.init();
		}
	}

	public byte getDirect() {
		return direct;
	}

	public void setDirect(byte direct) {
		this.direct = direct;
	}

	public int getMapX() {
		return mapX;
	}

	public void setMapX(int mapX) {
		this.mapX = mapX;
	}

	public int getMapY() {
		return mapY;
	}

	public void setMapY(int mapY) {
		this.mapY = mapY;
	}

	public int getScreenX() {
		return screenX;
	}

	public void setScreenX(int screenX) {
		this.screenX = screenX;
	}

	public int getScreenY() {
		return screenY;
	}

	public void setScreenY(int screenY) {
		this.screenY = screenY;
	}
}

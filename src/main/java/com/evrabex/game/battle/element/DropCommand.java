package com.evrabex.game.battle.element;

import com.evrabex.game.battle.BattleController;
import com.evrabex.game.battle.map.BattleMap;
import com.evrabex.game.role.ICommand;

public class DropCommand implements ICommand {

	private static final byte VELOCITY_STEP = 10;
	
	private boolean over;
	private ElementRole role;
	private int mapX;
	private int mapY;
	private int velocity;
	private BattleMap map;
	
	public DropCommand(ElementRole role) {
		super();
		this.role = role;
		// Tracks the element's bottom-center point; the role position is derived back from it
		// after each step.
		mapX = role.getMapX() + role.getElement().w/2;
		mapY = role.getMapY() + role.getElement().h;
		velocity = VELOCITY_STEP;
		map = BattleController.getInstance().getMap();
	}
	
	@Override
	public boolean canBreak() {
		return false;
	}

	@Override
	public void destroy() {
		
	}

	@Override
	public void doingCommand() {
		if (!over) {
			// Moves one pixel at a time so the fall stops on the first solid pixel instead of
			// passing through thin ground, or at the map's bottom when there is none.
			for (int i = 0; i < velocity; i++) {
				mapY++;
				if (map.isBlock(mapX, mapY) || mapY >= map.getMapHeight()) {
					over = true;
					break;
				}
			}
			role.setMapX(mapX - role.getElement().w/2);
			role.setMapY(mapY - role.getElement().h);
			// Falls faster each tick: 10, then 20, then 30 pixels.
			velocity += VELOCITY_STEP;
		} else {
			// find the ground surface 30 pixels to each side and tilt along it; a side with no ground
			// below counts as the map's bottom
			int leftX,leftY;
			int rightX,rightY;
			leftX = mapX - 30;
			leftY = mapY;
			rightX = mapX + 30;
			rightY = mapY;
			while(true) {
				if (map.isBlock(leftX, leftY)) {
					leftY--;
				} else if (map.isBlock(leftX, leftY+1) || leftY >= map.getMapHeight()) {
					while(true) {
						if (map.isBlock(rightX, rightY)) {
							rightY--;
						} else if (map.isBlock(rightX, rightY+1) || rightY >= map.getMapHeight()) {
							break;
						} else {
							rightY++;
						}
					}
					break;
				} else {
					leftY++;
				}
			}
			int a;
			// Always 60, so the division never hits zero; a rise of 30 over it gives atan(0.5),
			// about 26 degrees.
			a = rightX - leftX;
			int angle =  (int) Math.toDegrees(Math.atan((rightY - leftY)/(double)a));
			role.setAngle(angle);
			// Clearing the command ends the drop on the first tick after landing.
			role.setCommand(null);
		}
	}

	@Override
	public void init() {
		
	}
}

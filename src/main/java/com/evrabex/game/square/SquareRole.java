/*
 * Moves an on-screen player figure around the square on its own and opens an action popup when it
 * is tapped. Each frame doing() either runs the current command or, once it can break, picks a new
 * one at random: stand idle or walk to a random spot inside a walkable band. A press followed by a
 * release inside the role's rectangle creates a RolePopBtn; while it exists the role stands still,
 * input goes to it and the screen is dimmed. Popup events are passed to the listener set with
 * setEventCallback, and any callback closes the popup through clear().
 */
package com.evrabex.game.square;

import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.citysuqare.PeopleRoleData;
import com.evrabex.data.role.HeroData;
import com.evrabex.game.role.ICommand;
import com.evrabex.game.role.Role;
import com.evrabex.game.square.subview.RolePopBtn;
import com.evrabex.resource.UIUtil;
import com.evrabex.resource.roleanimi.HeroAnimi;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;

import javax.microedition.lcdui.Graphics;

public class SquareRole extends Role implements IEventCallback {

	public static final int SPEED = 3;

	public boolean isPressed;
	public RolePopBtn roleButton;
	private boolean updated;

	private HeroAnimi animi;
	public int id;
	public String name;
	public byte gender;
	private ICommand cmd;
	private Rectangle rect;

	private IEventCallback eventCallback;

	public SquareRole(PeopleRoleData roleData, int x, int y) {
		animi = new HeroAnimi(roleData.gender, (byte) 0, roleData.equip, false);
		id = roleData.id;
		name = roleData.name;
		gender = roleData.gender;
		setMapX(x);
		setMapY(y);
		cmd = createCommand();
		cmd.init();
		// Touch rectangle 60 by 100 pixels, reaching 30 pixels either side of the screen position
		// and from 90 above to 10 below it; doing() moves it each frame.
		rect = new Rectangle(screenX - 30, screenY - 90, 60, 100);
	}

	private ICommand createCommand() {
		ICommand dc = null;
		// Half of the new commands stand still for a random tick count; the rest walk to a random
		// target.
		if (SimpleUtil.getRnd(100) < 50) {
			dc = new StandCommand(this, SimpleUtil.getRnd(50));
		} else {
			int x = SimpleUtil.getRnd(25, 1548);
			int y = 0;
			// The allowed y range depends on which band x falls in; for example x = 500 lies in
			// 402 to 804, so y is drawn from 323 to 343.
			if (x >= 25 && x <= 102) {
				y = SimpleUtil.getRnd(385, 458);
			} else if (x > 102 && x <= 202) {
				y = SimpleUtil.getRnd(373, 458);
			} else if (x > 202 && x <= 303) {
				y = SimpleUtil.getRnd(373, 458);
			} else if (x > 303 && x <= 334) {
				y = SimpleUtil.getRnd(323, 458);
			} else if (x > 334 && x <= 402) {
				y = SimpleUtil.getRnd(323, 385);
			} else if (x > 402 && x <= 804) {
				y = SimpleUtil.getRnd(323, 343);
			} else if (x > 804 && x <= 1084) {
				y = SimpleUtil.getRnd(323, 373);
			} else if (x > 1084 && x <= 1238) {
				y = SimpleUtil.getRnd(343, 373);
			} else if (x > 1238 && x <= 1365) {
				y = SimpleUtil.getRnd(343, 446);
			} else if (x > 1365 && x <= 1548) {
				y = SimpleUtil.getRnd(373, 446);
			}
			dc = new GotoCommand(this, x, y);
		}
		return dc;
	}

	public void clear() {
		if (roleButton != null) {
			roleButton.destroy();
			roleButton = null;
		}
		isPressed = false;
		// Resetting updated lets the next popup again replace the command with a stand.
		updated = false;
	}

	public void destroy() {
		clear();
		animi.destroy();
	}

	public void doing() {
		if (roleButton != null) {
			// On the first frame the popup is open, the role's command is swapped for a stand
			// once; updated stops it being replaced every frame.
			if (!updated) {
				cmd = new StandCommand(this, SimpleUtil.getRnd(50));
				updated = true;
			}
			roleButton.doing();
		} else {
			if (cmd.canBreak()) {
				cmd = createCommand();
				cmd.init();
			} else {
				cmd.doingCommand();
			}
		}
		animi.doing();
		rect.x = getScreenX() - 30;
		rect.y = getScreenY() - 90;
	}

	public void draw(Graphics g) {
		if (roleButton != null) {
			// The dimming overlay is drawn before the figure so the tapped role and its popup stay
			// above the shade.
			UIUtil.drawShadowFrame(g, 0, 0, Consts.SCREEN_W, Consts.SCREEN_H, 0x222222, 140);
		}
		if (screenX != 0 && screenY != 0 && animi != null) {
			animi.draw(g, screenX, screenY, direct, 0, null);
			if (roleButton == null) {
				// The name label is drawn only while no popup is open; the player's own hero gets
				// yellow text, others white.
				UIUtil.drawShadowFrame(g, screenX - 50, screenY - 80, 100, SimpleUtil.SSMALL_FONT_HEIGHT, 0, 102);
				g.setFont(SimpleUtil.SSMALL_FONT);
				HighGraphics.drawString(g, name, screenX, screenY
						- 80, Graphics.HCENTER,
						id == HeroData.getInstance().id ? 0xFFFF00
								: 0xFFFFFF);
				g.setFont(SimpleUtil.SMALL_FONT);
			}
		}
		if (roleButton != null) {
			roleButton.draw(g);
		}
	}

	@Override
	public void eventCallback(EventResult result, Object obj) {
		// Event 0 is forwarded with its value and event 1 without one. Whatever the source, the
		// popup is then closed.
		if (obj.equals(roleButton)) {
			if (result.event == 0) {
				if (eventCallback != null) {
					eventCallback.eventCallback(new EventResult(
							0, result.value), this);
				}
			} else if (result.event == 1) {
				if (eventCallback != null) {
					eventCallback.eventCallback(new EventResult(
							1), this);
				}
			}
		}
		clear();
	}

	public HeroAnimi getAnimi() {
		return animi;
	}

	public String getName() {
		return name;
	}

	public Rectangle getRect() {
		return rect;
	}

	public boolean pointerDragged(int x, int y) {
		// Returns false when the role does not take the input. Dragging outside the rectangle
		// drops the press, so a later release will not open the popup.
		boolean can = true;
		if (roleButton != null) {
			roleButton.pointerDragged(x, y);
		} else if (Rectangle.isIn(x, y, rect) && isPressed) {

		} else {
			isPressed = false;
			can = false;
		}
		return can;
	}

	public boolean pointerPressed(int x, int y) {
		boolean can = true;
		if (roleButton != null) {
			roleButton.pointerPressed(x, y);
		} else if (Rectangle.isIn(x, y, rect)) {
			isPressed = true;
		} else {
			can = false;
		}
		return can;
	}

	public boolean pointerReleased(int x, int y) {
		boolean can = true;
		if (roleButton != null) {
			roleButton.pointerReleased(x, y);
		} else if (Rectangle.isIn(x, y, rect) && isPressed) {
			if (roleButton == null) {
				roleButton = new RolePopBtn(id, screenX, screenY - 20);
				roleButton.setEventCallback(this);
			}
		} else {
			isPressed = false;
			can = false;
		}
		return can;
	}

	public void setEventCallback(IEventCallback eventCallback) {
		this.eventCallback = eventCallback;
	}

	public void update() {
		// Sends the role walking to a random x on its current row at SPEED.
		int x = SimpleUtil.getRnd(25, 1548);
		int y = getMapY();
		cmd = new GotoCommand(this, x, y, SPEED);
		cmd.init();
	}
}

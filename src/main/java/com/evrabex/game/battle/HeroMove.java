/*
 * Turns touches on an on-screen stick into hero actions: left and right start, steer or stop a
 * move command, and up and down change the shot angle while held. Touch handlers set pressed and
 * direct (0 left, 1 right, 2 up, 3 down, -1 none). update() applies moves at once, and doing(),
 * run every frame, steps the angle and ends a stopped move. checkMoveSX() charges horizontal
 * distance against a budget of MOVE_SX_MAX, which paintMpBar() shows as a bar and init() refills.
 * Guide settings can block directions and pick the hint frame.
 */
package com.evrabex.game.battle;

import com.dorvafen.platform.R;
import com.evrabex.common.Point;
import com.evrabex.game.battle.effect.CenterTip;
import com.evrabex.game.battle.effect.Effects;
import com.evrabex.game.battle.guide.Guide;
import com.evrabex.game.battle.monitor.selfaction.SelfAction;
import com.evrabex.game.battle.role.HeroRole;
import com.evrabex.game.battle.role.RoleMotion;
import com.evrabex.game.battle.role.command.MoveCommand;
import com.evrabex.game.battle.role.command.StandCommand;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.SoundManager;
import com.evrabex.resource.Strings;
import com.evrabex.resource.animi.AnimiInfo;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 处理玩家操作的类
 * */
public class HeroMove {
	// 绘制中心点
	private static final byte R1H = 92;
	// 摇杆外圈半径
	private static final byte R1H_X = 102;

	/**
	 * Vertical offset of the stick centre from drawY. With drawX 16 and drawY 337, the centre is
	 * (108, 405).
	 */
	private static final byte R1V = 68;
	// 摇杆中心死区半径
	private static final byte R2 = 15;

	/**
	 * Horizontal distance the hero may walk before further moves are refused.
	 */
	private static final int MOVE_SX_MAX = 200;

	private AnimiPlayer animiAngleButton;
	protected Image imgMpBar;

	private boolean pressed;

	private byte direct;
	private MoveCommand moveCommand;

	private int oldX;
	private int moveSX;

	/**
	 * When set, each walked pixel costs two thirds of a point.
	 */
	private boolean moveUsedMpHalved;
	/**
	 * Set when a move should end; doing() performs the stop once the move command allows it.
	 */
	private boolean stopMove;

	private Image imgAngleButton;

	private BattleController battle;
	private HeroRole role;
	private Point center1;

	/**
	 * Counts paints modulo 6 for the guide blink.
	 */
	private int angleFrameTick;
	/**
	 * Time the angle sound last played, so that it plays at most once every 300 ms.
	 */
	private long soundTime;

	private int drawX;
	private int drawY;

	public HeroMove(BattleController battle, HeroRole role) {
		this.battle = battle;
		this.role = role;

		imgAngleButton = ImagesUtil.createImage(R.drawable.battle_anglebutton);
		imgMpBar = ImagesUtil.createImage("battle","mpbar");
		animiAngleButton = new AnimiPlayer(new AnimiInfo(R.raw.battle_anglebutton));
		animiAngleButton.setImage(imgAngleButton);
		drawX = 16;
		drawY = 337;
		center1 = new Point(drawX + R1H, drawY + R1V);
		init();
	}

	private void strengthTip() {
		Effects
				.getInstance()
				.add(
						new CenterTip(Strings
								.getString(R.string.battle_guide7)));
	}

	private void update() {
		// Only left and right walk; any other direction schedules a stop of an active move.
		if (direct == 0 || direct == 1) {
			stopMove = false;
			// Moves apply only when the current command may be interrupted and the hero is alive.
			if (role.getCommand().canBreak() && !role.isDead()) {
				// Walking is allowed only during the hero's own action phase. Otherwise the hero
				// just turns to face the chosen direction.
				if (battle.getMonitor() instanceof SelfAction) {
					// Once the budget is spent, the hero shows the tip and only turns; an existing
					// move command is redirected, not restarted.
					if (moveSX > MOVE_SX_MAX) {
						strengthTip();
						if (moveCommand == null) {
							role.setDirect(direct);
						} else {
							moveCommand.setDirect(direct);
						}
						return;
					}
					// One move command is reused while the stick is held, so switching between
					// left and right only redirects it.
					if (moveCommand == null) {
						moveCommand = new MoveCommand(direct, role);
						role.setCommand(moveCommand);
					} else {
						moveCommand.setDirect(direct);
					}
				} else {
					role.setDirect(direct);
				}
			}
		} else {
			if (moveCommand != null) {
				stopMove = true;
			}
		}
	}

	public void checkMoveSX() {
		if (Guide.getInstance().isEnable()) {
			return;
		}
		int x = role.getMapX();
		if (x != oldX) {
			// Cost example: walking 30 pixels costs 30, or 20 when moveUsedMpHalved is set (30 /
			// 1.5).
			int line = Math.abs(x - oldX);
			moveSX += (moveUsedMpHalved ? (int) (line / 1.5f) : line);
			oldX = x;
			if (moveSX > MOVE_SX_MAX) {
				strengthTip();
				// A stand is forced only when the current command can be interrupted; otherwise
				// the tip shows again on the next change of x.
				if (role.getCommand().canBreak()) {
					moveCommand = null;
					role.setCommand(new StandCommand(role));
				}
			}
		}
	}

	public void destroy() {
		imgAngleButton.recycle();
		imgAngleButton = null;
		imgMpBar.recycle();
		imgMpBar = null;
	}

	public void doing() {
		if (pressed) {
			boolean doing = false;
			// Holding up lowers the relative angle and holding down raises it, one unit per frame,
			// within limits taken from the role's angle range.
			if (direct == 2 || direct == 3) {
				int na = role.getShotRelativeAngle();
				if (direct == 3) {
					// The upper bound is 45 - minAngle, so minAngle 10 gives 35. The lower bound
					// is 45 - maxAngle, worked out the same way.
					if (na + 1 <= 90 - role.getMinAngle() - 45) {
						na++;
						doing = true;
					}
				} else {
					if (na - 1 >= 90 - role.getMaxAngle() - 45) {
						na--;
						doing = true;
					}
				}
				role.setShotRelativeAngle(na);
				// The sound plays only when the angle actually changed, and at most once per 300
				// ms.
				if (doing && System.currentTimeMillis() - soundTime > 300) {
					SoundManager.getInstance().playEffect(R.raw.sfx_303);
					soundTime = System.currentTimeMillis();
				}
				// The angle number is enlarged only while the stick is held up or down.
				role.setAnglenumberAmplify(true);
			} else {
				role.setAnglenumberAmplify(false);
			}
		} else {
			role.setAnglenumberAmplify(false);
		}
		// The stop waits until the move command reports isDoingOnce before switching to standing.
		if (stopMove && moveCommand != null && moveCommand.isDoingOnce()) {
			// Switches to standing only if a move is still the role's command, so a command set
			// elsewhere is left alone.
			if (role.getCommand() instanceof MoveCommand) {
				role.setCommand(new StandCommand(role));
			}
			moveCommand = null;
			stopMove = false;
		}
	}

	public void init() {
		// Resets the walked-distance baseline to the current x and refills the budget.
		oldX = role.getMapX();
		moveSX = 0;
	}

	public boolean isMoveUsedMpHalved() {
		return moveUsedMpHalved;
	}

	/**
	 * Maps direct to a frame of the stick animation. In guide mode, angleFrameTick cycles 0..5, so
	 * the hint frame shows for 3 paints and frame 0 for the next 3, which makes it blink.
	 */
	public void paint(Graphics g) {
		HighGraphics.clipScreen(g);
		// 方向按钮
		int index = 4;
		
		// Every branch overwrites the default. The frames are 0 idle, 1 right, 2 down, 3 left and
		// 4 up.
		if (pressed) {
			switch (direct) {
			case 0:
				index = 3;
				break;
			case 1:
				index = 1;
				break;
			case 2:
				index = 4;
				break;
			case 3:
				index = 2;
				break;
			default:
				index = 0;
				break;
			}
		} else if(Guide.getInstance().isEnable()){
			// On guide map 1 the hint points right if that is allowed, else left. On other maps it
			// points up while upAngleSplash is set and the first monster is not done.
			if(Guide.getInstance().mapIndex == 1){
				// 引导放出引导箭头
				angleFrameTick = (angleFrameTick + 1) % 6;
				if (angleFrameTick / 3 == 0) {
					if(Guide.getInstance().canMoveRight){
						index = 1;
					}else if(Guide.getInstance().canMoveLeft){
						index = 3;
					}else{
						index = 0;
					}
				}else{
					index = 0;
				}
			}else{
				// 引导放出引导箭头
				angleFrameTick = (angleFrameTick + 1) % 6;
				if (angleFrameTick / 3 == 0) {
					if(Guide.getInstance().upAngleSplash && !Guide.getInstance().doneFirstMonster){
						index = 4;
					}else{
						index = 0;
					}
				}else{
					index = 0;
				}
			}
		}else{
			index = 0;
		}
		animiAngleButton.draw(g, center1.x, center1.y,index,0,battle.panelPaint);
	}

	public void paintMpBar(Graphics g) {
		if(!Guide.getInstance().isEnable()){
			int x = role.getScreenX() - 44;
			int y = role.getScreenY() + 20 + SimpleUtil.SMALL_FONT_HEIGHT;
			// The fill width scales the remaining budget to 89 pixels; for example, moveSX 50
			// gives 150 * 89 / 200 = 66.
			int w = (MOVE_SX_MAX - moveSX) * 89 / MOVE_SX_MAX;
			// The source image holds the frame at y 1 and the fill at y 10.
			HighGraphics.drawImage(g, imgMpBar, x, y, 1, 1, 89, 8);
			HighGraphics.drawImage(g, imgMpBar, x + 1, y + 1, 1, 10, w, 8);
		}
	}

	public boolean pointerDragged(int x, int y) {
		if (pressed) {
			// Both checks pass squared radii. A direction is picked only when the touch lies
			// within the outer radius and outside the dead zone.
			if (!RoleMotion.greaterThan(x, y, center1.x, center1.y, R1H_X * R1H_X)) {
				if(RoleMotion.greaterThan(x, y, center1.x, center1.y, R2 * R2)){
					// 点在移动区
					int horizontal = x - center1.x;
					int vertical = y - center1.y;
					// The larger offset picks the axis, and equal offsets count as vertical.
					if (Math.abs(horizontal) > Math.abs(vertical)) {
						// 左右
						if (horizontal > 0) {
							// 右
							if(Guide.getInstance().isEnable() && !Guide.getInstance().canMoveRight){
								direct = -1;
								
							}else{
								direct = 1;
							}
						} else {
							// 左
							if(Guide.getInstance().isEnable() && !Guide.getInstance().canMoveLeft){
								direct = -1;
							}else{
								direct = 0;
							}
							
						}
					} else {
						// 上下
						if(Guide.getInstance().isEnable() && !Guide.getInstance().canChangeAngle || role.getStateBuff().isLockAngle()){
							// The state-buff angle lock applies outside the guide too.
							direct = -1;
						}else{
							if (vertical > 0) {
								// 下
								direct = 3;
							} else {
								// 上
								direct = 2;
							}
						}
					}
					update();
					return true;
				}else{
					// 移动中心点
					direct = -1;
					update();
					return true;
				}
			} else {
				// 在摇杆范围以外
				direct = -1;
				// Once pressed, every drag is consumed, even outside the stick. The hero stops,
				// but the stick keeps the touch until release.
				update();
				return true;
			}
		}
		return false;
	}

	public boolean pointerPressed(int x, int y) {
		// Touches start the stick only while the panel is shown.
		if(battle.showPanel){
			if (!RoleMotion.greaterThan(x, y, center1.x, center1.y, R1H_X * R1H_X)) {
				if(RoleMotion.greaterThan(x, y, center1.x, center1.y, R2 * R2)){
					Guide guide = Guide.getInstance();
					// 点在移动区
					int horizontal = x - center1.x;
					int vertical = y - center1.y;
					if (Math.abs(horizontal) > Math.abs(vertical)) {
						// 左右
						if (horizontal > 0) {
							// 右
							direct = 1;
						} else {
							// 左
							direct = 0;
						}
						
						// A blocked guide move consumes the touch without pressing the stick. It
						// shows a tip chosen by guide map and progress.
						if(Guide.getInstance().isEnable() && (direct == 0 && !Guide.getInstance().canMoveLeft || direct == 1 && !Guide.getInstance().canMoveRight)){
							direct = -1;
							pressed = false;
							if(guide.mapIndex == 1){
								CenterTip tip = new CenterTip(Strings.getString(R.string.battle_guide3));
								Effects.getInstance().destroyTopEffects();
								Effects.getInstance().add(tip);
							}else if(guide.mapIndex == 2 && guide.canChangeAngle && !guide.doneFirstMonster){
								CenterTip tip = new CenterTip(Strings.getString(R.string.battle_guide4));
								Effects.getInstance().destroyTopEffects();
								Effects.getInstance().add(tip);
							}else{
								CenterTip tip = new CenterTip(Strings.getString(R.string.battle_guide5));
								Effects.getInstance().destroyTopEffects();
								Effects.getInstance().add(tip);
							}
							return true;
						}
					} else {
						// 上下
						boolean canChangeAngle = !role.getStateBuff().isLockAngle();
						if(Guide.getInstance().isEnable() && !Guide.getInstance().canChangeAngle){
							canChangeAngle = false;
							if(guide.mapIndex == 1){
								CenterTip tip = new CenterTip(Strings.getString(R.string.battle_guide6));
								Effects.getInstance().destroyTopEffects();
								Effects.getInstance().add(tip);
							}
							
						}
						
						// If the angle cannot change, the press is not consumed, so other handlers
						// may take it. Choosing up or down also ends the up-arrow hint.
						if(canChangeAngle){
							if (vertical > 0) {
								// 下
								direct = 3;
							} else {
								// 上
								direct = 2;
							}
							guide.upAngleSplash = false;
						}else{
							return false;
						}
					}
					update();
				}else{
					// 移动中心点
					direct = -1;
				}
				// Reached both from a direction and from the dead zone, where direct is -1, so the
				// stick is held either way.
				pressed = true;
				return true;
			}
		}
		return false;
	}

	public boolean pointerReleased(int x, int y) {
		boolean b = false;
		// Release only flags the stop; doing() applies it.
		if (pressed) {
			b = true;
			stop();
		}
		return b;
	}

	public void setMoveUsedMpHalved(boolean moveUsedMpHalved) {
		this.moveUsedMpHalved = moveUsedMpHalved;
	}

	public void setRole(HeroRole role) {
		this.role = role;
	}

	public void stop() {
		pressed = false;
		stopMove = true;
	}
}

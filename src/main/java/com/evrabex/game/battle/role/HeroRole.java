/*
 * Runs the local player's battle role. It draws the aiming overlay: the weapon range sector, the
 * facing arc, the shot pointer and the degree readout. It also animates the "your turn" banner
 * with its countdown and ends the turn by itself when time runs out. The aim is stored as
 * shotDefaultAngle (derived from the body angle by setAngle) plus shotRelativeAngle, and
 * getShotAngle/getShotAngle2 turn these into world and displayed degrees. initPositionData starts
 * the turn clock, updatePositionData checks it each tick, and doing/doingCountdown advance the
 * animations that draw and drawCountdown render.
 */
package com.evrabex.game.battle.role;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Region;

import com.dorvafen.platform.R;
import com.evrabex.data.item.EquipedItems;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.room.GamePlayerVo;
import com.evrabex.game.battle.BattleController;
import com.evrabex.game.battle.guide.Guide;
import com.evrabex.game.battle.map.BattleMap;
import com.evrabex.game.battle.monitor.selfaction.CancelSelf;
import com.evrabex.game.battle.role.command.MoveCommand;
import com.evrabex.game.battle.task.Tasks;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Numbers;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class HeroRole extends PlayerRole {

	/**
	 * Set by each constructor so getInstance returns the newest HeroRole; clean resets it to null.
	 */
	private static HeroRole instance;
	/** 角度测试图 */
	private static Image imgAngle1;
	private static Image imgAngle2;
	private static Image imgAngle3;
	/** 可操作的箭头 */
	private static Image imgCanAngle;

	/**
	 * 抬头动画帧图片
	 */
	private static Image imgYourTurn;

	/**
	 * Recycles and nulls every static image so the next constructor loads them again.
	 */
	public static void clean() {
		instance = null;
		if (imgAngle1 != null) {
			imgAngle1.recycle();
			imgAngle1 = null;
		}
		if (imgAngle2 != null) {
			imgAngle2.recycle();
			imgAngle2 = null;
		}
		if (imgAngle3 != null) {
			imgAngle3.recycle();
			imgAngle3 = null;
		}
		if (imgCanAngle != null) {
			imgCanAngle.recycle();
			imgCanAngle = null;
		}
		if (imgYourTurn != null) {
			imgYourTurn.recycle();
			imgYourTurn = null;
		}
	}

	public static HeroRole getInstance() {
		return instance;
	}

	/** 默认发射角度 */
	private int shotDefaultAngle;
	/** 和角度2的相对距离 */
	private int shotRelativeAngle;

	/** 上次发射角度 */
	private int oldshotAngle;

	/**
	 * Turn start in System.currentTimeMillis, set by initPositionData; calcTime and
	 * updatePositionData measure elapsed time from it.
	 */
	private long time;
	/**
	 * When true, updatePositionData may fire the timeout and doingCountdown keeps timeLeft
	 * updated.
	 */
	private boolean checkTimeout;
	private boolean stopCountdown;

	/**
	 * Aiming range in degrees: 0..90 unless the equipped item stored under key 1 supplies its own.
	 */
	private int minAngle;
	private int maxAngle;

	private boolean anglenumberAmplify;

	/**
	 * Zoom of the current player's facing arc: setAngleScale sets 4 and doing takes off 0.5 per
	 * tick, so it is back to 1 after six ticks. Until then the current player's sector, pointer
	 * and readout are hidden.
	 */
	private float angleScale;
	private float anglenumberScale;

	/**
	 * paint1 draws the range sector and facing arc, paint2 the shot pointer and guide arrow; draw
	 * resets their alpha every frame.
	 */
	private Paint paint1 = new Paint();
	private Paint paint2 = new Paint();

	public HeroRole(BattleMap battleMap, GamePlayerVo gamePlayerVo) {
		super(battleMap, gamePlayerVo);
		instance = this;
		minAngle = 0;
		maxAngle = 90;
		// Without an EquipedItems instance the 0..90 defaults stay.
		EquipedItems items = EquipedItems.getInstance();
		if (items != null) {
			ItemValue weapon = items.getByKey((short) 1);
			minAngle = weapon.getItemBase().getMinAngle();
			maxAngle = weapon.getItemBase().getMaxAngle();
		}
		// imgAngle1 stands for all five static images, since they are created and recycled
		// together.
		if (imgAngle1 == null) {
			imgAngle1 = ImagesUtil.createImage(R.drawable.angle1);
			imgAngle2 = ImagesUtil.createImage(R.drawable.angle2);
			imgAngle3 = ImagesUtil.createImage(R.drawable.angle3);
			imgCanAngle = ImagesUtil.createImage("guide", "ui_xsjx_jiaotu");
			imgYourTurn = ImagesUtil.createImage(R.drawable.yourturn);
		}

		// Centres the aim in the weapon range using integer maths: 0..90 gives 0, 20..60 gives 5,
		// and 0..75 gives 8 (-75/2 truncates to -37).
		shotRelativeAngle = -(minAngle + maxAngle) / 2 + 45;

		angleScale = 1;
		anglenumberScale = 1;
	}

	/**
	 * Turns elapsed time into whole seconds left of a 15-second turn. Elapsed 0 gives 15900/1000 =
	 * 15, elapsed 9000 gives 6, elapsed 15000 gives 0; anything past 15900 clamps to 0.
	 */
	private void calcTime() {
		if (!stopCountdown) {
			timeLeft = 15000 - (int) (System.currentTimeMillis() - time) + 900;
			if (timeLeft < 0) {
				timeLeft = 0;
			}
			timeLeft /= 1000;
		}
	}

	/**
	 * With checkTimeout false, doingCountdown stops calling calcTime, so the shown number freezes
	 * and no timeout fires.
	 */
	public void cancelCheckTimeout() {
		checkTimeout = false;
		stopCountdown = false;
	}

	/**
	 * Steps the zoom set by setAngleScale down to 1, and moves anglenumberScale one unit toward 2
	 * while amplified or back toward 1 otherwise.
	 */
	@Override
	public void doing() {
		super.doing();
		if (angleScale > 1) {
			angleScale -= 0.5F;
		}
		if (anglenumberAmplify) {
			if (anglenumberScale < 2) {
				anglenumberScale += 1;
			}
		} else {
			if (anglenumberScale > 1) {
				anglenumberScale -= 1;
			}
		}
	}

	/**
	 * 倒计时与回合提示动画：动画帧0 文字向左移动到风力指示的中心；
	 * 动画帧1 停留抖动；动画帧2 向左飞出屏幕。
	 */
	public void doingCountdown() {
		if (checkTimeout) {
			calcTime();
		}
		// Phases advance once per tick; step 3 ends the banner, because drawCountdown draws it
		// only up to step 2.
		if (yourturnStep == 0) {
			// 移动
			yourturnX -= 100;
			// The countdown number travels with the banner as it slides 100 px per tick.
			countdownX = yourturnX;

			int cxWing = BattleController.getInstance().getWindCX();
			// 到达风中间点 跳到动画2
			if (yourturnX < cxWing) {
				yourturnX = cxWing;
				countdownX = yourturnX;
				yourturnTick = 0;
				yourturnStep++;
			}
		} else if (yourturnStep == 1) {
			// 抖动
			yourturnTick++;
			// Shakes for 26 frames, since yourturnTick restarts at 0.
			if (yourturnTick > 25) {
				yourturnStep++;
			}
		} else if (yourturnStep == 2) {
			// 飞出
			yourturnX -= 100;
			// Phase 2 ends once yourturnX + 331 < 0, e.g. at yourturnX = -400.
			if (yourturnX + 241 + 90 < 0) {
				yourturnStep++;
			}
		}

		// The countdown's pop zoom shrinks 0.2 per tick and is clamped so it settles exactly at 1.
		if (countdownScale > 1) {
			countdownScale -= 0.2;
			if (countdownScale < 1) {
				countdownScale = 1;
			}
		}
	}

	@Override
	public void draw(Graphics g) {
		if (!hide) {
			// Pivot of the overlay: 40 px from the role's screen point along the body angle,
			// tilted 40 degrees toward the facing side. sin gives x and -cos gives y because
			// screen y grows downward.
			double cosAng = Math.toRadians(getAngle() + (direct == 0 ? -40 : 40));
			int cx = (int) (screenX + 40 * Math.sin(cosAng));
			int cy = (int) (screenY - 40 * Math.cos(cosAng));

			HighGraphics.clipGame(g);
			Canvas canvas;

			// On guide map 1 the overlay stays hidden until the guide's weapon step is done.
			boolean yinDao = true;
			if (Guide.getInstance().isEnable()) {
				if (Guide.getInstance().mapIndex == 1) {
					if (!Guide.getInstance().doneWeapon) {
						yinDao = false;
					}
				}
			}

			// No overlay while moving or while the battle panel is hidden.
			if (!(command instanceof MoveCommand) && BattleController.getInstance().showPanel && yinDao) {

				canvas = g.getCanvas();
				// Another player's overlay is drawn translucent (alpha 127 and 102 of 255); the
				// current player's is opaque.
				if (this.getID() != BattleRoles.getInstance().getCurrentPlayerID()) {
					paint1.setAlpha(127);
					paint2.setAlpha(102);
				} else {
					paint1.setAlpha(255);
					paint2.setAlpha(255);
				}
				if (this.getID() != BattleRoles.getInstance().getCurrentPlayerID() || angleScale == 1) {
					canvas.save();
					canvas.translate(cx, cy);
					if (direct == 0) {
						// 以y轴对称后因为angle为负，所以一正一减为了保证1是后面的，没有改变层级
						canvas.scale(-1, 1);
						canvas.rotate(-angle);
						canvas.rotate(shotDefaultAngle + 45 - angle);
					} else {
						canvas.rotate(shotDefaultAngle + 45);
					}
					// After turning to the low end of the range, the clip keeps one 75-px
					// quadrant. The second rotation offsets the image against it by 90 - (maxAngle
					// - minAngle) degrees (0 for 0..90, 50 for 20..60), so the visible part
					// shrinks with the range.
					canvas.rotate(-minAngle);
					canvas.clipRect(0, -75, 75, 0, Region.Op.REPLACE);
					canvas.rotate(90 - (maxAngle - minAngle));
					canvas.drawBitmap(imgAngle2.getBitmap(), 0, -75, paint1);
					canvas.restore();
				}

				// Only the current player's facing arc zooms; resetting paint1 to 255 keeps the
				// arc opaque for everyone.
				float scaleTest = 1;
				if (this.getID() == BattleRoles.getInstance().getCurrentPlayerID()) {
					scaleTest = angleScale;
				} else {
					paint1.setAlpha(255);
				}
				drawAngle1(canvas, cx, cy, scaleTest, paint1);

				// The readout sits along getShotAngle, 95 px out in the large font when amplified
				// or 80 px in the small font otherwise. It is centred vertically by half the font
				// height, and the small font is restored afterwards.
				if (angleScale == 1) {
					double rad = Math.toRadians(getShotAngle());
					String num = getShotAngle2() + "\u00b0";
					HighGraphics.clipGame(g);
					int tx = 0;
					if (anglenumberAmplify) {
						tx = (int) (cx + 95 * Math.cos(rad));
						int ty = (int) (cy + 95 * Math.sin(rad));

						g.setFont(SimpleUtil.LARGE_FONT);
						UIUtil.drawTraceString(g, num, 0, tx, ty - SimpleUtil.LARGE_FONT_HEIGHT / 2, 0xffffff, 0,
								Graphics.HCENTER | Graphics.TOP);
						g.setFont(SimpleUtil.SMALL_FONT);
					} else {
						tx = (int) (cx + 80 * Math.cos(rad));
						int ty = (int) (cy + 80 * Math.sin(rad));
						UIUtil.drawTraceString(g, num, 0, tx, ty - SimpleUtil.SMALL_FONT_HEIGHT / 2, 0xffffff, 0,
								Graphics.HCENTER | Graphics.TOP);
					}
				}

				// The pointer turns by the same sum getShotAngle uses, so it shows where the shot
				// goes; with facing 1 this equals angle + shotRelativeAngle.
				if (this.getID() != BattleRoles.getInstance().getCurrentPlayerID() || angleScale == 1) {
					canvas.save();
					canvas.translate(cx, cy);
					if (direct == 0) {
						// 以y轴对称后因为angle为负，所以一正一减为了保证1是后面的，没有改变层级
						canvas.scale(-1, 1);
						canvas.rotate(-angle);
						canvas.rotate(shotDefaultAngle + shotRelativeAngle + 45 - angle);
					} else {
						canvas.rotate(shotDefaultAngle + shotRelativeAngle + 45);
					}

					canvas.drawBitmap(imgAngle3.getBitmap(), 0, -75, paint2);
					canvas.restore();

					// Guide arrow at a fixed -7 degree turn, shown only on guide map 1, facing 1,
					// when canDrawAngle3 is set.
					if (Guide.getInstance().isEnable()) {
						if (Guide.getInstance().mapIndex == 1) {
							if (Guide.getInstance().canDrawAngle3 && direct == 1) {
								canvas.save();
								canvas.translate(cx, cy);
								canvas.rotate(-7);
								canvas.drawBitmap(imgCanAngle.getBitmap(), 0, -75, paint2);
								canvas.restore();
							}
						}
					}
				}
			}

			// The role itself is drawn last so it sits above its overlay.
			super.draw(g);
		}
	}

	/**
	 * Draws the facing arc centred on the pivot, scaled by scale, mirrored for facing 0 and turned
	 * with the body angle.
	 */
	protected void drawAngle1(Canvas canvas, int cx, int cy, float scale, Paint paint) {
		canvas.save();
		canvas.translate(cx, cy);
		if (direct == 0) {
			canvas.scale(-scale, scale);
			canvas.rotate(-angle);
		} else {
			canvas.scale(scale, scale);
			canvas.rotate(angle);
		}

		canvas.drawBitmap(imgAngle1.getBitmap(), -75, -75, paint);
		canvas.restore();
	}

	/**
	 * The banner is drawn at y 160 while yourturnStep is 2 or less; timeLeft is drawn every call,
	 * zoomed by countdownScale about (countdownX, 121).
	 */
	public void drawCountdown(Graphics g) {
		if (yourturnStep <= 2) {
			HighGraphics.clipGame(g);
			g.drawImage(imgYourTurn, yourturnX, 160, Graphics.HCENTER | Graphics.TOP);
		}

		Canvas canvas = g.getCanvas();
		canvas.save();
		canvas.scale(countdownScale, countdownScale, countdownX, 121);
		{
			Numbers.draw(g, (byte) 0, timeLeft, countdownX, 95, Graphics.HCENTER | Graphics.TOP);
		}
		canvas.restore();
	}

	/**
	 * Adds the power attack's getEffectXuli effect, when present, above the base effects.
	 */
	@Override
	protected void drawEffect(Graphics g) {
		super.drawEffect(g);
		if (BattleController.getInstance().getPowerAttack().getEffectXuli() != null) {
			BattleController.getInstance().getPowerAttack().getEffectXuli().draw(g);
		}
	}

	public int getMaxAngle() {
		return maxAngle;
	}

	public int getMinAngle() {
		return minAngle;
	}

	public int getOldshotAngle() {
		return oldshotAngle;
	}

	/**
	 * Facing 1 uses the aim as is; facing 0 mirrors it. With angle 0 and shotRelativeAngle 0
	 * (shotDefaultAngle -45), facing 1 gives -45 and facing 0 gives 180 - (-45) = 225.
	 */
	public int getShotAngle() {
		if (direct == 0) {
			return 180 - (shotRelativeAngle + shotDefaultAngle - angle) + angle;
		} else {
			return shotRelativeAngle + shotDefaultAngle;
		}
	}

	// 显示给玩家的角度
	public int getShotAngle2() {
		// 跟游戏中角度统一
		int angle = getShotAngle();
		// Wraps into -180..179, then negates for facing 1 or shifts by 180 for facing 0, so both
		// sides read alike. For example, -45 shows as 45, and 225 becomes -135, then 225, then 45.
		if (angle >= 180) {
			angle -= 360;
		} else if (angle < -180) {
			angle += 360;
		}
		// 正确角度的负值因为y轴是向下的而wangle算法中角度是向上的，所以负了个负
		if (direct == 1) {
			angle = -angle;
		} else {
			if (angle < 0) {
				angle += 360;
			}
			angle -= 180;
		}
		return angle;
	}

	public int getShotRelativeAngle() {
		return shotRelativeAngle;
	}

	/**
	 * Restarts the turn clock; countdown decides whether this turn can time out, and calcTime sets
	 * timeLeft to 15 at once.
	 */
	@Override
	public void initPositionData(boolean countdown, boolean front) {
		super.initPositionData(countdown, front);
		time = System.currentTimeMillis();
		checkTimeout = countdown;
		stopCountdown = false;
		calcTime();
	}

	/**
	 * Calls the base updatePositionData so this class's timeout check is not re-entered. It then
	 * blocks the power button, queues a CancelSelf task and clears checkTimeout so the timeout
	 * fires once.
	 */
	public void selfActionTimeout() {
		super.updatePositionData(false);
		BattleController.getInstance().getPowerAttack().setCanPress(false);
		Tasks.getInstance().add(new CancelSelf());
		checkTimeout = false;
	}
	
	
	/**
	 * Same sequence, passing powerShot on to CancelSelf.
	 */
	public void selfActionTimeout(byte powerShot) {
		super.updatePositionData(false);
		BattleController.getInstance().getPowerAttack().setCanPress(false);
		Tasks.getInstance().add(new CancelSelf(powerShot));
		checkTimeout = false;
	}

	/**
	 * The aim follows body turns while shotRelativeAngle keeps its offset.
	 */
	@Override
	public void setAngle(int angle) {
		this.angle = angle;
		shotDefaultAngle = angle - 45;
	}

	public void setAngleScale() {
		angleScale = 4;
	}

	public void setAnglenumberAmplify(boolean anglenumberAmplify) {
		this.anglenumberAmplify = anglenumberAmplify;
	}

	public void setOldshotAngle(int oldshotAngle) {
		this.oldshotAngle = oldshotAngle;
	}

	public void setShotRelativeAngle(int shotRelativeAngle) {
		this.shotRelativeAngle = shotRelativeAngle;
	}

	/**
	 * Times out only in a timed turn outside the guide, when the command can be broken, after more
	 * than 15900 ms. That is a second after the display first shows 0, at 14900 ms.
	 */
	@Override
	public void updatePositionData(boolean checkTime) {
		super.updatePositionData(checkTime);
		if (checkTimeout && !Guide.getInstance().isEnable()) {
			if (getCommand().canBreak()) {
				if (System.currentTimeMillis() - time > 15900) {
					selfActionTimeout();
				}
			}
		}
	}
}

/*
 * Runs a battle's opening sequence as the active monitor, one frame per doing call. Outside the
 * guide, the step counter goes through these stages: it types the room's task text (only when
 * battleType is 0), pans the camera across the room's camera points from left to right, lets
 * queued tasks run, and then plays a start animation. After that, change hands control to
 * WaitingNewRound. In guide mode, doingGuide pulls the camera to the hero and switches to
 * GuideMonitor once roles and tasks are idle. The fields doing, draw and canShowDialog all read
 * the same step value.
 */
package com.evrabex.game.battle.monitor.gamestart;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.common.Point;
import com.evrabex.common.Rectangle;
import com.evrabex.game.battle.BattleController;
import com.evrabex.game.battle.effect.AnimiEffect;
import com.evrabex.game.battle.effect.Effects;
import com.evrabex.game.battle.effect.ITopEffect;
import com.evrabex.game.battle.element.ElementRole;
import com.evrabex.game.battle.element.Elements;
import com.evrabex.game.battle.guide.Guide;
import com.evrabex.game.battle.map.BattleMap;
import com.evrabex.game.battle.monitor.Monitor;
import com.evrabex.game.battle.monitor.guide.GuideMonitor;
import com.evrabex.game.battle.monitor.waiting.WaitingNewRound;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.BattleRoles;
import com.evrabex.game.battle.role.HeroRole;
import com.evrabex.game.battle.task.Tasks;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.RoomHandler;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Numbers;
import com.evrabex.resource.SoundManager;
import com.evrabex.resource.animi.AnimiInfo2;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameStart extends Monitor {

	private Image img;
	private ITopEffect effect;
	private int step;
	private int cameraStep;
	private int cameraRoleIndex;
	private int cameraTick;
	/**
	 * Camera points from the room handler, ordered by ascending x and walked by cameraRoleIndex;
	 * only filled when the guide is off.
	 */
	private Point[] sorted;

	private Rectangle rect;
	/**
	 * Characters of typingText revealed so far, raised once per frame in step 1; draw clamps it to
	 * the text length.
	 */
	private byte charCount;
	private String typingText;

	public GameStart(BattleController battle) {
		super(battle);

		// 加载清血图片
		Numbers.loadImgAnger();
		Numbers.loadImgCure();
		// 加载音效
		SoundManager.getInstance().loadEffect(R.raw.sfx_307);
		SoundManager.getInstance().loadSound(R.raw.sfx_301);
		BattleRoles roles = BattleRoles.getInstance();
		RoomHandler rh = ConnPool.getRoomHandler();

		if (!Guide.getInstance().isEnable()) {
			sorted = new Point[rh.gameCameraCount];
			for (int i = 0; i < rh.gameCameraCount; i++) {
				sorted[i] = new Point(rh.gameCameraX[i], rh.gameCameraY[i]);
			}
			// 排序。先左后右
			for (int i = 0; i < sorted.length - 1; i++) {
				for (int j = 0; j < sorted.length - 1 - i; j++) {
					if (sorted[j].x > sorted[j + 1].x) {
						Point p = sorted[j];
						sorted[j] = sorted[j + 1];
						sorted[j + 1] = p;
					}
				}
			}
			// Starts the move to the leftmost point now, so step 2 only waits for arrival; with no
			// points initCamera returns false and the camera stays put.
			initCamera();
		}
		for (BattleRole role : roles.getRoles()) {
			role.toScreen(battle.getMap().getMapOffX(), battle.getMap().getMapOffY());
		}
		for (ElementRole role : Elements.getInstance().getRoles()) {
			role.toScreen(battle.getMap().getMapOffX(), battle.getMap().getMapOffY());
		}
		Debug.d("GameStart.....");
	}

	/**
	 * Plays the start sound, then replaces this monitor: GuideMonitor (built with 7) in guide
	 * mode, otherwise WaitingNewRound.
	 */
	private void change() {
		Debug.d("GameStart...ok");
		SoundManager.getInstance().loadSound(R.raw.sfx_402);
		SoundManager.getInstance().playSound(R.raw.sfx_402, false);
		if (Guide.getInstance().isEnable()) {
			// 更改为引导状态
			battle.setMonitor(new GuideMonitor(battle, (byte) 7));
		} else {
			WaitingNewRound waitingNewRound = new WaitingNewRound(battle);
			battle.setMonitor(waitingNewRound);
		}
	}

	@Override
	public void destroy() {
		if (img != null) {
			img.recycle();
			img = null;
		}
	}

	/**
	 * Used only by the guide path: roles must be breakable, the task queue finished for this
	 * monitor, and no role showing a dialog.
	 */
	private boolean check() {
		BattleRoles roles = BattleRoles.getInstance();
		if (roles.canBreak() && Tasks.getInstance().taskFinished(this)
				&& !roles.hasDialog()) {
			return true;
		}
		return false;
	}

	private void doingGuide() {
		if (step == 0) {
			Tasks.getInstance().setCanDo(true);
			// 开始拉镜头
			battle.getMap().moveCamera(HeroRole.getInstance());
			step++;
		} else if (step == 1) {
			if (check()) {
				step++;
			}
		} else if (step == 2) {
			// 切换逻辑
			change();
		}
	}

	@Override
	public boolean dialogFocus() {
		return !Guide.getInstance().isEnable();
	}

	/**
	 * Returns false once cameraRoleIndex passes the last point, which doing treats as the end of
	 * the sweep.
	 */
	private boolean initCamera() {
		if (cameraRoleIndex >= sorted.length) {
			return false;
		}
		battle.getMap().moveCamera(sorted[cameraRoleIndex].x, sorted[cameraRoleIndex].y, (byte) -1);
		return true;
	}

	@Override
	public void doing() {
		if (Guide.getInstance().isEnable()) {
			doingGuide();
			return;
		}

		if (step == 0) {
			if (BattleMap.battleType == 0) {
				typingText = ConnPool.getRoomHandler().gameTask2;
				int tw = SimpleUtil.LARGE_FONT.stringWidth(typingText);
				// Centres the text on (400, 240): a 200-pixel-wide string gets x = 400 - 100 =
				// 300.
				rect = new Rectangle(400 - tw / 2, 240 - SimpleUtil.LARGE_FONT_HEIGHT / 2, tw, SimpleUtil.LARGE_FONT_HEIGHT);
				step++;
			} else {
				// 开始拉镜头
				step = 2;
			}
		} else if (step == 1) {
			charCount++;
			// Holds the full text four more frames: a 5-character text moves on when charCount
			// reaches 10.
			if (charCount > typingText.length() + 4) {
				// 开始拉镜头
				step++;
			}
		} else if (step == 2) {
			if (cameraStep == 0) {
				// Waits until the camera reaches the point, then holds it for 9 frames (cameraTick
				// 0 to 9) before moving to the next point.
				if (battle.getMap().isSuccess()) {
					cameraStep++;
					cameraTick = 0;
				}
			} else if (cameraStep == 1) {
				if (cameraTick > 8) {
					cameraRoleIndex++;
					if (initCamera()) {
						cameraStep = 0;
					} else {
						// 超过数组边界切换到下步
						step++;
					}
				} else {
					cameraTick++;
				}
			}
		} else if (step == 3) {
			// Task processing is switched on only after the text and camera sweep; step 4 then
			// waits for the queue to finish.
			Tasks.getInstance().setCanDo(true);
			step++;
		} else if (step == 4) {
			if (Tasks.getInstance().taskFinished(this)) {
				BattleRoles roles = BattleRoles.getInstance();
				if (roles.canBreak() && !roles.hasDialog()) {
					// 切换到开始游戏界面
					img = ImagesUtil.createImage(R.drawable.battle_gamestart);
					AnimiInfo2 info2 = new AnimiInfo2(R.raw.battle_gamestart);
					AnimiPlayer ap = new AnimiPlayer(info2, img);
					ap.setDuration(3);
					effect = new AnimiEffect(ap, 400, 240);
					Effects.getInstance().add(effect);
					step++;
				}
			}
		} else if (step == 5) {
			// 判断动画有没有播完
			if (effect.isOver()) {
				// 切换逻辑
				change();
				this.destroy();// 销毁动画
			}
		}
	}

	@Override
	public void draw(Graphics g) {
		if (!Guide.getInstance().isEnable()) {
			// Only the typing step draws: four dark copies offset one pixel diagonally outline the
			// white text, then the small font is restored.
			if (step == 1) {
				HighGraphics.clipGame(g);
				int xPos = rect.x;
				int yPos = rect.y;
				String temp = typingText.substring(0, Math.min(charCount, typingText.length()));

				g.setFont(SimpleUtil.LARGE_FONT);
				g.setColor(0x333333);
				g.drawString(temp, xPos - 1, yPos - 1, Graphics.LEFT | Graphics.TOP);
				g.drawString(temp, xPos + 1, yPos - 1, Graphics.LEFT | Graphics.TOP);
				g.drawString(temp, xPos - 1, yPos + 1, Graphics.LEFT | Graphics.TOP);
				g.drawString(temp, xPos + 1, yPos + 1, Graphics.LEFT | Graphics.TOP);

				g.setColor(0xffffff);
				g.drawString(temp, xPos, yPos, Graphics.LEFT | Graphics.TOP);
				g.setFont(SimpleUtil.SMALL_FONT);
			}
		}
	}

	@Override
	public int getMonitorFlag() {
		return 1;
	}

	@Override
	public boolean canShowDialog() {
		// Dialogs are allowed from the typing step on, or from the camera step when typing is
		// skipped.
		return step >= 1;
	}

}

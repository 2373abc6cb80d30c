/*
 * Replays a battle between two sides of roles from data already held by the shared SociatyHandler:
 * the constructor copies each side's roster from multRole into DupRole objects, doing() walks the
 * recorded singleAttacks one round per pass through a timed step machine, and paint() draws the
 * front role of each side with the lists, damage numbers and messages. Side 0 is the left list and
 * side 1 the right; index 0 of each side is the active fighter, and a defeated role is removed
 * from both the roles map and its SDupRoleList so the two stay aligned. After the last round a
 * settlement popup opens and the win/fail images zoom in; closing the settlement destroys the
 * view.
 */
package com.evrabex.game.sociaty.mainview.battletable.duplicate.mult.battle;

import android.graphics.Canvas;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.game.sociaty.mainview.battletable.duplicate.base.DupHurtNum;
import com.evrabex.game.sociaty.mainview.battletable.duplicate.base.DupRole;
import com.evrabex.game.sociaty.mainview.battletable.duplicate.base.SDupActivity;
import com.evrabex.game.sociaty.mainview.battletable.duplicate.base.SDupMsgList;
import com.evrabex.game.sociaty.mainview.battletable.duplicate.base.SingleStr;
import com.evrabex.game.sociaty.mainview.battletable.duplicate.mult.SDupRoleList;
import com.evrabex.game.sociaty.mainview.battletable.duplicate.settlement.SDupSettlement;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.SociatyHandler;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.TipActivity;

import java.util.ArrayList;
import java.util.HashMap;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SMultBattleView extends SDupActivity implements IEventCallback {

	/**
	 * Result images; at game end the left slot shows hallwin when leftWin is true and the right
	 * slot shows the other image.
	 */
	private Image hallwin, hallfail;

	private SociatyHandler sociatyHandler;

	/**
	 * Mutable per-side copy of the roster, keyed 0 (left) and 1 (right); fighters are removed from
	 * the head as they are defeated.
	 */
	private HashMap<Byte, ArrayList<DupRole>> roles;

	private Rectangle leftRect;
	private Rectangle rightRect;
	private SDupRoleList leftList;
	private SDupRoleList rightList;
	/**
	 * 1-based round being replayed, so round n reads singleAttacks index n - 1; any value above
	 * multBattleVo.round means the replay is finished.
	 */
	private int currRangIndex;
	/**
	 * Starting roster size per side, kept fixed so the first removal of the battle can be
	 * recognised.
	 */
	private int[] roleCount;

	/**
	 * Phase within the current round: 0 starts the attacker's animation, 1 waits 250 ms, 2 applies
	 * damage after another 250 ms, 3 resolves deaths after 1000 ms and moves to the next round.
	 */
	private byte attackStep;

	/**
	 * Time of the last step change; each timed step measures its delay from here.
	 */
	private long waitingTime;

	private DupHurtNum hurtNum;

	private SDupMsgList sDupMsgList;

	/**
	 * Zoom factor of the result images, starting at 3 and shrinking to 1; scaleTime marks when it
	 * reached 1 and showOver stays true until the zoom has held for 3 seconds.
	 */
	private float scale;
	private long scaleTime;
	private boolean showOver;

	public SMultBattleView() {
		hallwin = ImagesUtil.createImage(R.drawable.hallwin);
		hallfail = ImagesUtil.createImage(R.drawable.hallfail);
		sociatyHandler = ConnPool.getSociatyHandler();
		roles = new HashMap<Byte, ArrayList<DupRole>>();
		leftRect = new Rectangle(25, 109, 160, 263);
		rightRect = new Rectangle(615, 109, 160, 263);
		leftList = new SDupRoleList(leftRect, (byte) 0);
		rightList = new SDupRoleList(rightRect, (byte) 1);
		// Both sides must be present in multRole.roles under keys 0 and 1, or the lookup returns
		// null and the size call throws.
		for (int i = 0; i < 2; i++) {
			roles.put((byte) i, new ArrayList<DupRole>());
			int size = sociatyHandler.multRole.roles.get((byte) i).size();
			for (int j = 0; j < size; j++) {
				roles.get((byte) i).add(
						new DupRole(sociatyHandler.multRole.roles.get(
								(byte) i).get(j), (byte) i,
								sociatyHandler.multRole.roles.get((byte) i)
										.get(j).di));
			}
		}
		roleCount = new int[2];
		roleCount[0] = roles.get((byte) 0).size();
		roleCount[1] = roles.get((byte) 1).size();
		hurtNum = new DupHurtNum();
		// msgRect and boxes come from the base class; loadBoxPop2 here is paired with
		// destroyBoxPop2 in destroy.
		sDupMsgList = new SDupMsgList(msgRect);
		boxes.loadBoxPop2();
	}

	@Override
	public void destroy() {
		super.destroy();
		// Images are recycled and nulled, so the view cannot be painted again after destroy.
		hallwin.recycle();
		hallwin = null;
		hallfail.recycle();
		hallfail = null;
		for (int i = 0; i < 2; i++) {
			int size = roles.get((byte) i).size();
			for (int j = 0; j < size; j++) {
				roles.get((byte) i).get(j).destroy();
			}
			roles.get((byte) i).clear();
		}
		roles.clear();
		hurtNum.destroy();
		boxes.destroyBoxPop2();
		leftList.destroy();
		rightList.destroy();
		sDupMsgList.destroy();
	}

	@Override
	public void doing() {
		super.doing();
		// Only the front role of each side is animated; an empty side is skipped.
		if (roles.get((byte) 0).size() > 0) {
			roles.get((byte) 0).get(0).doing();
		}
		if (roles.get((byte) 1).size() > 0) {
			roles.get((byte) 1).get(0).doing();
		}
		// doing and paint index singleAttacks with currRangIndex - 1, so they rely on init having
		// set it to 1 first.
		if (currRangIndex <= sociatyHandler.multBattleVo.round) {
			if (attackStep == 0) {
				Debug.w("round：" + currRangIndex);
			}
			if (attackStep == 0) {
				Debug.w("step：" + attackStep);
				// rightFirst chooses the attacker: true means side 1 attacks side 0. The
				// attacker's flag depends only on whether attackType is 1.
				if (sociatyHandler.multBattleVo.singleAttacks
						.get(currRangIndex - 1).rightFirst) {
					if (sociatyHandler.multBattleVo.singleAttacks
							.get(currRangIndex - 1).attackType == 1) {
						roles.get((byte) 1).get(0).setFlag((byte) 0);
					} else {
						roles.get((byte) 1).get(0).setFlag((byte) 4);
					}
				} else {
					if (sociatyHandler.multBattleVo.singleAttacks
							.get(currRangIndex - 1).attackType == 1) {
						roles.get((byte) 0).get(0).setFlag((byte) 0);
					} else {
						roles.get((byte) 0).get(0).setFlag((byte) 4);
					}
				}
				attackStep++;
				waitingTime = System.currentTimeMillis();
			} else if (attackStep == 1
					&& System.currentTimeMillis() - waitingTime > 250) {
				Debug.w("step：" + attackStep);
				attackStep++;
				waitingTime = System.currentTimeMillis();
			} else if (attackStep == 2
					&& System.currentTimeMillis() - waitingTime > 250) {
				Debug.w("step：" + attackStep);
				// Damage shown is the receiver's life before the update minus the recorded
				// receiverLife, capped at the remaining life on a kill. Example: life 120 and
				// receiverLife 45 show 75; receiverLife -10 shows 120 and sets flag 2.
				if (sociatyHandler.multBattleVo.singleAttacks
						.get(currRangIndex - 1).rightFirst) {
					int life = roles.get((byte) 0).get(0).getLife();
					int receiverLife = sociatyHandler.multBattleVo.singleAttacks
							.get(currRangIndex - 1).receiverLife;
					if (receiverLife <= 0) {
						roles.get((byte) 0).get(0).setFlag((byte) 2);
						hurtNum.setHurtNum(life, (byte) 0);
					} else {
						roles.get((byte) 0).get(0).setFlag((byte) 1);
						hurtNum.setHurtNum(life - receiverLife, (byte) 0);
					}
					// Both fighters' life and anger are overwritten with the recorded values, so
					// the displayed state follows the server data rather than the computed damage.
					roles.get((byte) 0)
							.get(0)
							.updateData(
									sociatyHandler.multBattleVo.singleAttacks
											.get(currRangIndex - 1).receiverLife,
									sociatyHandler.multBattleVo.singleAttacks
											.get(currRangIndex - 1).receiverAnger);
					roles.get((byte) 1)
							.get(0)
							.updateData(
									sociatyHandler.multBattleVo.singleAttacks
											.get(currRangIndex - 1).attackLife,
									sociatyHandler.multBattleVo.singleAttacks
											.get(currRangIndex - 1).attackAnger);
					sDupMsgList.addBattleMsg(SingleStr.getInstance()
							.getDescribeStr(
									sociatyHandler.multRole.roles.get((byte) 1)
											.get(0).name,
									sociatyHandler.multRole.roles.get((byte) 0)
											.get(0).name, life - receiverLife,
									sociatyHandler.multBattleVo.singleAttacks
											.get(currRangIndex - 1).attackType));
				} else {
					// Mirror of the branch above with side 0 attacking side 1.
					int life = roles.get((byte) 1).get(0).getLife();
					int receiverLife = sociatyHandler.multBattleVo.singleAttacks
							.get(currRangIndex - 1).receiverLife;
					if (receiverLife <= 0) {
						roles.get((byte) 1).get(0).setFlag((byte) 2);
						hurtNum.setHurtNum(life, (byte) 1);
					} else {
						roles.get((byte) 1).get(0).setFlag((byte) 1);
						hurtNum.setHurtNum(life - receiverLife, (byte) 1);
					}
					roles.get((byte) 1)
							.get(0)
							.updateData(
									sociatyHandler.multBattleVo.singleAttacks
											.get(currRangIndex - 1).receiverLife,
									sociatyHandler.multBattleVo.singleAttacks
											.get(currRangIndex - 1).receiverAnger);
					roles.get((byte) 0)
							.get(0)
							.updateData(
									sociatyHandler.multBattleVo.singleAttacks
											.get(currRangIndex - 1).attackLife,
									sociatyHandler.multBattleVo.singleAttacks
											.get(currRangIndex - 1).attackAnger);
					sDupMsgList.addBattleMsg(SingleStr.getInstance()
							.getDescribeStr(
									sociatyHandler.multRole.roles.get((byte) 0)
											.get(0).name,
									sociatyHandler.multRole.roles.get((byte) 1)
											.get(0).name, life - receiverLife,
									sociatyHandler.multBattleVo.singleAttacks
											.get(currRangIndex - 1).attackType));
				}
				attackStep++;
				waitingTime = System.currentTimeMillis();
			} else if (attackStep == 3
					&& System.currentTimeMillis() - waitingTime > 1000) {
				Debug.w("step：" + attackStep);
				// When the round records a death, the loser's front role is dropped from both
				// roles and its list and the winner's kill count grows, before the round counter
				// advances.
				if (sociatyHandler.multBattleVo.singleAttacks
						.get(currRangIndex - 1).dead) {
					// 死亡移除
					if (sociatyHandler.multBattleVo.singleAttacks
							.get(currRangIndex - 1).rightFirst) {
						sDupMsgList.addBattleMsg("\""
								+ sociatyHandler.multRole.roles.get((byte) 1)
										.get(0).name + "\"打败了\""
								+ sociatyHandler.multRole.roles.get((byte) 0)
										.get(0).name + "\"。");
						roles.get((byte) 0).remove(0);
						leftList.removePeopleByIndex(0);
						roles.get((byte) 1).get(0).addNewKill();
						Debug.w("left remove 1 role");
						// 计算击杀
						if (roles.get(Byte.valueOf((byte) 0)).size() + 1 == roleCount[0]
								&& roles.get(Byte.valueOf((byte) 1)).size() == roleCount[1]) {
							// 第一滴血
							Debug.w(sociatyHandler.multRole.roles
									.get(Byte.valueOf((byte) 1)).get(0).name
									+ " ----- First blood");
							sDupMsgList.addBattleMsg("\""
									+ sociatyHandler.multRole.roles.get(
											(byte) 1).get(0).name
									+ "\"拿到了\"第一滴血\"。");
						} else if (roles.get(Byte.valueOf((byte) 1)).get(0)
								.getKillCount() == 2) {
							// 两连杀
							sDupMsgList.addBattleMsg("\""
									+ sociatyHandler.multRole.roles
											.get((byte) 1).get(0).name
									+ "\"完成了两连杀。");
						} else if (roles.get(Byte.valueOf((byte) 1)).get(0)
								.getKillCount() == 3) {
							// 三连杀
							sDupMsgList.addBattleMsg("\""
									+ sociatyHandler.multRole.roles
											.get((byte) 1).get(0).name
									+ "\"完成了三连杀。");
						}
						// removeAttacker is a server flag that also removes the winning attacker
						// from the front of its own side after the kill.
						if (sociatyHandler.multBattleVo.singleAttacks
								.get(currRangIndex - 1).removeAttacker) {
							roles.get((byte) 1).remove(0);
							rightList.removePeopleByIndex(0);
							Debug.w("right remove first -- win 3");
						}
					} else {
						sDupMsgList.addBattleMsg("\""
								+ sociatyHandler.multRole.roles.get((byte) 0)
										.get(0).name + "\"打败了\""
								+ sociatyHandler.multRole.roles.get((byte) 1)
										.get(0).name + "\"。");
						roles.get((byte) 1).remove(0);
						rightList.removePeopleByIndex(0);
						roles.get((byte) 0).get(0).addNewKill();
						Debug.w("right remove 1 role");
						// Same first-blood test with the sides swapped.
						if (roles.get(Byte.valueOf((byte) 1)).size() + 1 == roleCount[1]
								&& roles.get(Byte.valueOf((byte) 0)).size() == roleCount[0]) {
							// 第一滴血
							Debug.w(sociatyHandler.multRole.roles
									.get(Byte.valueOf((byte) 0)).get(0).name
									+ " ----- First blood");
							sDupMsgList.addBattleMsg("\""
									+ sociatyHandler.multRole.roles.get(
											(byte) 0).get(0).name
									+ "\"拿到了\"第一滴血\"。");
						} else if (roles.get(Byte.valueOf((byte) 0)).get(0)
								.getKillCount() == 2) {
							// 两连杀
							sDupMsgList.addBattleMsg("\""
									+ sociatyHandler.multRole.roles
											.get((byte) 0).get(0).name
									+ "\"完成了\"两连杀\"。");
						} else if (roles.get(Byte.valueOf((byte) 0)).get(0)
								.getKillCount() == 3) {
							// 三连杀
							sDupMsgList.addBattleMsg("\""
									+ sociatyHandler.multRole.roles
											.get((byte) 0).get(0).name
									+ "\"完成了\"三连杀\"。");
						}
						if (sociatyHandler.multBattleVo.singleAttacks
								.get(currRangIndex - 1).removeAttacker) {
							roles.get((byte) 0).remove(0);
							leftList.removePeopleByIndex(0);
							Debug.w("leftRole remove first -- win 3");
						}
					}
				}
				// The round always advances after step 3, whether or not anyone died.
				currRangIndex++;
				attackStep = 0;
				Debug.w("waiting next round");
			}
		} else {
			// gameOver makes this block run once, so the settlement popup is created a single
			// time.
			if (!gameOver) {
				gameOver = true;
				showOver = true;
				scale = 3f;
				// 显示结算。。。
				sDupSettlement = new SDupSettlement(
						sociatyHandler.multBattleVo.itemsArray,
						sociatyHandler.multBattleVo.exp,
						sociatyHandler.multBattleVo.wealth);
				show(new TipActivity(sDupSettlement, this));
			}
		}
		// Each doing pass lowers scale by 0.1, about 20 passes from 3 to 1; the clamp sets exactly
		// 1f so the equality test below holds despite float drift.
		if (gameOver && showOver) {
			if (scale > 1f) {
				scale -= 0.1f;
				if (scale <= 1f) {
					scale = 1f;
					scaleTime = System.currentTimeMillis();
				}
			}
			if (scale == 1f
					&& System.currentTimeMillis() - scaleTime > 3 * 1000) {
				showOver = false;
			}
		}
		// These components keep updating every pass, even after the game is over.
		hurtNum.doing();
		leftList.doing();
		rightList.doing();
		sDupMsgList.doing();
	}

	@Override
	public void eventCallback(EventResult result, Object eventTag) {
		super.eventCallback(result, eventTag);
		if (eventTag == btnLayout) {
			if (result.event == 0) {
				switch (result.value) {
				// Skipping moves currRangIndex past the last round, so the next doing pass goes
				// straight to the settlement; skipped rounds never update the roles.
				case 1:// 跳过剩余回合
					if (!gameOver
							&& currRangIndex <= sociatyHandler.multBattleVo.round) {
						currRangIndex = sociatyHandler.multBattleVo.round + 1;
					}
					break;
				}
			}
		} else if (eventTag == sDupSettlement) {
			// Closing the settlement popup tears down the whole battle view.
			sDupSettlement.destroy();
			sDupSettlement = null;
			this.destroy();
		}
	}

	@Override
	public void init() {
		super.init();
		currRangIndex = 1;
		// Adds the button area whose press btnLayout reports to eventCallback.
		btnLayout.addItem(350, 400, 100, 40);
	}

	@Override
	public void paint(Graphics g) {
		super.paint(g);
		boxes.draw(g, (byte) 54, leftRect.x, leftRect.y, leftRect.w, leftRect.h);
		boxes.draw(g, (byte) 54, rightRect.x, rightRect.y, rightRect.w,
				rightRect.h);
		// The side that is not attacking is drawn first, so the attacker is painted on top.
		if (currRangIndex <= sociatyHandler.multBattleVo.round) {
			if (sociatyHandler.multBattleVo.singleAttacks.get(
					currRangIndex - 1).rightFirst) {
				if (roles.get((byte) 0).size() > 0) {
					roles.get((byte) 0).get(0).draw(g);
				}
				if (roles.get((byte) 1).size() > 0) {
					roles.get((byte) 1).get(0).draw(g);
				}
			} else {
				if (roles.get((byte) 1).size() > 0) {
					roles.get((byte) 1).get(0).draw(g);
				}
				if (roles.get((byte) 0).size() > 0) {
					roles.get((byte) 0).get(0).draw(g);
				}
			}
		}
		leftList.draw(g);
		rightList.draw(g);
		hurtNum.draw(g);
		sDupMsgList.draw(g);
		// 成败
		if (gameOver) {
			Canvas canvas = g.getCanvas();
			canvas.save();
			canvas.scale(scale, scale, 200f, 240f);
			HighGraphics.drawImage(
					g,
					sociatyHandler.multBattleVo.leftWin ? hallwin : hallfail,
					200, 240, 3);
			canvas.restore();
			canvas = g.getCanvas();
			canvas.save();
			canvas.scale(scale, scale, 600f, 240f);
			HighGraphics.drawImage(
					g,
					sociatyHandler.multBattleVo.leftWin ? hallfail : hallwin,
					600, 240, 3);
			canvas.restore();
		}
	}

	@Override
	public void pointerDragged(int x, int y) {
		super.pointerDragged(x, y);
		// Touch events go to all three scrollable components, in the same order for drag, press
		// and release.
		leftList.pointerDragged(x, y);
		rightList.pointerDragged(x, y);
		sDupMsgList.pointerDragged(x, y);
	}

	@Override
	public void pointerPressed(int x, int y) {
		super.pointerPressed(x, y);
		leftList.pointerPressed(x, y);
		rightList.pointerPressed(x, y);
		sDupMsgList.pointerPressed(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		super.pointerReleased(x, y);
		leftList.pointerReleased(x, y);
		rightList.pointerReleased(x, y);
		sDupMsgList.pointerReleased(x, y);
	}

}

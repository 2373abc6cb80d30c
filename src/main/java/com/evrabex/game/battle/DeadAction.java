/*
 * Offers a dead hero two buttons, throw an egg or send flowers, and sends the chosen action to the
 * server with the current player's map ID. init() creates or resets the buttons and decides
 * whether they are active, and paint() draws them greyed when inactive. The pointer methods turn a
 * press followed by a release on a selected button into one request. After that the buttons stay
 * disabled until init() runs again.
 */
package com.evrabex.game.battle;

import android.graphics.Paint;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.BattleRoles;
import com.evrabex.game.battle.role.HeroRole;
import com.evrabex.net.ConnPool;
import com.evrabex.resource.SoundManager;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.TouchRect;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 当玩家死亡时的行为
 * */
public class DeadAction {
	public static final byte TYPE_FLOWER = 0;
	public static final byte TYPE_EGG = 1;

	private TouchRect trFlowers;

	private TouchRect trEggs;
	/**
	 * 是否有效。
	 * */
	private boolean enable;

	private String STR_FLOWER = Strings.getString(R.string.battle_actionflower);
	private String STR_EGG = Strings.getString(R.string.battle_actionegg);

	/**
	 * @param type
	 *            1 扔鸡蛋，0 送花
	 * */
	private void sendAction(byte type) {
		BattleRole role = BattleRoles.getInstance().getCurrentPlayer();
		// With no current player nothing is sent, and enable keeps its value.
		if (role != null) {
			ConnPool.getBattleHandler().reqDeadAction(type, role.getMapID());
			// Disabling here limits each init() to a single action.
			enable = false;
			Debug.d("DeadAction.sendAction:action = ", type);
		}
	}

	/**
	 * @param activeType
	 *            本次行为，如果-1为不允许做任何操作
	 * */
	public void init(int activeType) {
		if (HeroRole.getInstance().isDead()) {
			if (trEggs == null) {
				// Eggs sit 70 pixels below flowers in the same column at x 730, and both buttons
				// are 72 by 70.
				trEggs = new TouchRect(730, 230, 72, 70, 1.0f);
			} else {
				trEggs.clear();
			}
			if (trFlowers == null) {
				trFlowers = new TouchRect(730, 160, 72, 70, 1.0f);
			} else {
				trFlowers.clear();
			}
			// A value of -1 keeps the buttons visible but inactive; any other value enables them.
			enable = activeType != -1;
		} else {
			enable = false;
		}
	}

	public void paint(Graphics g) {
		if (trEggs != null) {
			Paint p = null;
			if (!enable) {
				p = UIUtil.getGrayPaint();
			}
			// The button image holds two equal halves side by side. The left half is drawn
			// normally and the right half while the button is selected.
			Image img = BattleController.sr_btn;
			// 扔鸡蛋
			HighGraphics.drawImage(
					g,
					img,
					trEggs.getRect().x,
					trEggs.getRect().y,
					trEggs.isSelected() ? (img.getWidth() / 2) : 0,
					0,
					img.getWidth() / 2,
					img.getHeight(),
					p
					);
			// Centres the label vertically with y + (h - font height) / 2; for example h 70 and a
			// 20 pixel font give y + 25.
			HighGraphics.drawString(
					g,
					STR_EGG,
					trEggs.getRect().x + trEggs.getRect().w / 2,
					trEggs.getRect().y
							+ (trEggs.getRect().h - SimpleUtil.SMALL_FONT_HEIGHT)
							/ 2,
					Graphics.TOP | Graphics.HCENTER, 0xFFFFFF);
			// 送花
			HighGraphics.drawImage(
					g,
					img,
					trFlowers.getRect().x,
					trFlowers.getRect().y,
					trFlowers.isSelected() ? (img.getWidth() / 2) : 0,
					0,
					img.getWidth() / 2,
					img.getHeight(),
					p
					);
			HighGraphics.drawString(
					g,
					STR_FLOWER,
					trFlowers.getRect().x + trFlowers.getRect().w / 2,
					trFlowers.getRect().y
							+ (trFlowers.getRect().h - SimpleUtil.SMALL_FONT_HEIGHT)
							/ 2,
					Graphics.TOP | Graphics.HCENTER, 0xFFFFFF);
		}
	}

	/**
	 * Dragging is not gated by enable, so the selection state still follows the finger on disabled
	 * buttons.
	 */
	public boolean pointerDragged(int x, int y) {
		boolean b = false;
		if (trEggs != null) {
			b = trEggs.pointerDragged(x, y);
		}
		if (!b && trFlowers != null) {
			b = trFlowers.pointerDragged(x, y);
		}
		return b;
	}

	public boolean pointerPressed(int x, int y) {
		boolean b = false;
		// Eggs are tested first; a hit there skips the flower button.
		if (enable && trEggs != null && trEggs.pointerPressed(x, y)) {
			SoundManager.getInstance().playEffect(R.raw.sfx_001);
			b = true;
		}
		if (!b && enable && trFlowers != null && trFlowers.pointerPressed(x, y)) {
			SoundManager.getInstance().playEffect(R.raw.sfx_001);
			b = true;
		}
		return b;
	}

	public boolean pointerReleased(int x, int y) {
		boolean b = false;
		if (enable && trEggs != null && trEggs.pointerReleased(x, y)) {
			// Sends only while the button is still selected; the release is reported as handled
			// either way.
			if (trEggs.isSelected()) {
				trEggs.setSelected(false);
				sendAction(TYPE_EGG);
			}
			b = true;
		}
		if (!b && enable && trFlowers != null && trFlowers.pointerReleased(x, y)) {
			if (trFlowers.isSelected()) {
				trFlowers.setSelected(false);
				sendAction(TYPE_FLOWER);
			}
			b = true;
		}
		return b;
	}
}

/*
 * Wraps a BChatCrl as a battle activity. It ticks and paints the parent activity underneath,
 * forwards pointer input and the ChanelSelect accessors to the control, and closes when the
 * control reports any event.
 */
package com.evrabex.game.user.chat.battlechat;

import com.evrabex.MainCanvas;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.game.battle.BattleController;
import com.evrabex.window.Activity;
import com.evrabex.window.control.ChanelSelect;

import javax.microedition.lcdui.Graphics;

public class BattleChat extends Activity implements IEventCallback {
	private BattleController battle;
	private BChatCrl bChatCrl;

	public BattleChat(BattleController battle) {
		this.battle = battle;
		// Registers itself so the control's close event reaches eventCallback.
		bChatCrl = new BChatCrl((byte) 1);
		bChatCrl.setIEventCallback(this);
	}

	public void destroy() {
		// Detaching from the battle removes this activity; the control's resources and the input
		// state are then released.
		battle.setActivity(null);
		bChatCrl.destroy();
		MainCanvas.getInstance().cleanInputAndEdit();
	}

	public void doing() {
		if (parent != null) {
			parent.doing();
		}
		bChatCrl.doing();
	}

	public void eventCallback(EventResult eventResult, Object o) {
		// Any event from the control closes the chat; in BChatCrl that event comes from a release
		// outside its controls.
		if (o == bChatCrl) {
			destroy();
		}
	}

	public ChanelSelect getChanelSelect() {
		return bChatCrl.getChanelSelect();
	}

	public void init() {
	}

	public void paint(Graphics g) {
		if (parent != null) {
			parent.paint(g);
		}
		bChatCrl.draw(g);
	}

	public void pointerDragged(int x, int y) {
		bChatCrl.pointerDragged(x, y);
	}

	public void pointerPressed(int x, int y) {
		bChatCrl.pointerPressed(x, y);
	}

	public void pointerReleased(int x, int y) {
		bChatCrl.pointerReleased(x, y);
	}

	public void setChanelSelect(ChanelSelect chanelSelect) {
		bChatCrl.setChanelSelect(chanelSelect);
	}

}

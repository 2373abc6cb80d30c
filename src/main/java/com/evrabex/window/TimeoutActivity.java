/*
 * Shows the network-timeout screen and drives a reconnect. Construction closes any beginner guide
 * and then picks a box. A hero of level 3 or more who is outside the guide gets a query box whose
 * answers cancel or retry; anyone else gets a tip, shown after the connection is closed. A retry
 * reconnects and sets connecting, after which doing polls the login handler's retry packet each
 * frame and routes to the city square, a PvE state or a fresh tip. Subclasses supply doCancel and
 * gotoCitySquare and may override gotoPve and doingPve.
 */
package com.evrabex.window;

import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.common.DoingManager;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.role.HeroData;
import com.evrabex.game.battle.BattleController;
import com.evrabex.game.newhand.NewhandGuide;
import com.evrabex.net.ConnPool;
import com.evrabex.net.Packet;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.control.popbox.MessageBox;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class TimeoutActivity extends Activity implements IEventCallback {

	private Image imgBackground;
	private MessageBox mb;
	/**
	 * Set when the tip box is shown; then only event 1 is acted on and any other answer is
	 * ignored.
	 */
	private boolean isTip;
	private boolean connecting;
	private boolean isPve;
	/**
	 * Animation counter cycling 0 to 9; paintConnecting draws dotCount / 2 dots, so 0 to 4 of
	 * them.
	 */
	private int dotCount;

	/**
	 * Stamped by retryConnect, and doing waits until more than 1000 ms have passed since it.
	 * Before the first retry it is 0, so that wait is already over.
	 */
	private long connectingTime;

	public TimeoutActivity() {
		if (NewhandGuide.getInstance() != null) { // 关闭新手引导
			NewhandGuide.getInstance().closeGuide();
		}
		initTimeout();
	}

	private void initTimeout() {
		DoingManager.getInstance().cleanNotDownloaded();

		// Only this branch offers a retry choice; the other closes the connection and offers just
		// a tip.
		if (HeroData.getInstance().level >= 3 && !NewhandGuide.getInstance().isGuiding()) {
			mb = new MessageBox();
			mb.initQuery(Strings.getString(R.string.net_timeout3));
			mb.setIEventCallback(this);

			// The background is loaded only in this branch, and paintConnecting draws from it.
			if (imgBackground == null) {
				imgBackground = ImagesUtil.createImage(R.drawable.specialdrawbg);
			}
		} else {
			ConnPool.close();

			mb = new MessageBox();
			mb.initTip(Strings.getString(R.string.net_timeout4));
			mb.setIEventCallback(this);

			isTip = true;
		}
		// Clearing connecting and isPve lets eventCallback, paint and the pointer handlers reach
		// the message box again.
		connecting = false;
		isPve = false;
	}

	private void paintConnecting(Graphics g) {
		Font f = g.getFont();
		g.setFont(SimpleUtil.SMALL_FONT);
		int x, y;
		x = Consts.HALF_SW - imgBackground.getWidth() / 2;
		HighGraphics.drawImage(g, imgBackground, x, 214, 0, 0, imgBackground.getWidth(), 17);
		HighGraphics.drawFillImage(g, imgBackground, x, 231, imgBackground.getWidth(), 20, 0, 18, imgBackground.getWidth(), 25);
		HighGraphics.drawImage(g, imgBackground, x, 251, 0, 44, imgBackground.getWidth(), 15);
		y = Consts.HALF_SH - SimpleUtil.SMALL_FONT.getHeight() / 2;
		HighGraphics.drawString(g, Strings.getString(R.string.net_wait1), Consts.HALF_SW, y, Graphics.RIGHT | Graphics.TOP, 0xffffff);
		StringBuffer sb = new StringBuffer(Strings.getString(R.string.net_wait2));
		for (int i = 0; i < dotCount / 2; i++) {
			sb.append(" .");
		}
		HighGraphics.drawString(g, sb.toString(), Consts.HALF_SW, y, Graphics.LEFT | Graphics.TOP, 0xffffff);
		g.setFont(f);
	}

	@Override
	public void destroy() {
		super.destroy();
		// Releases the background bitmap, and clears the battle controller's timeout link if a
		// controller exists.
		if (imgBackground != null) {
			imgBackground.recycle();
			imgBackground = null;
		}
		if (BattleController.getInstance() != null) {
			BattleController.getInstance().setBattleTimeout(null);
		}
	}

	protected abstract void doCancel();

	@Override
	public void doing() {
		dotCount++;
		dotCount %= 10;
		// A timeout flagged while waiting rebuilds the timeout box, but only after the 1000 ms
		// grace since the last retry.
		if (ConnPool.isNetTimeout()) {
			if (System.currentTimeMillis() - connectingTime > 1000) {
				ConnPool.setNetTimeout(false);
				initTimeout();
			}
		} else if (connecting) {
			if (System.currentTimeMillis() - connectingTime > 1000) {
				// With no retry packet yet, connecting stays true and the check repeats on the
				// next frame.
				if (ConnPool.getLoginHandler().retryPacket != null) {
					Packet p = ConnPool.getLoginHandler().retryPacket;
					// Option 1 leaves for the city square, 2 starts PvE and hands each later frame
					// to doingPve, and 3 closes the connection and shows the tip.
					switch (p.getOption()) {
					case 1:
						gotoCitySquare();
						break;
					case 2:
						gotoPve(p);
						connecting = false;
						isPve = true;
						break;
					case 3:
						ConnPool.close();
						mb = new MessageBox();
						mb.initTip(Strings.getString(R.string.net_timeout4));
						mb.setIEventCallback(this);
						isTip = true;
						break;
					}
					connecting = false;
				}
			}
		} else if (isPve) {
			// Once the subclass reports that PvE is ready, this screen destroys itself.
			if (doingPve()) {
				destroy();
			}
		}
	}

	protected boolean doingPve() {
		return false;
	}

	@Override
	public void eventCallback(EventResult result, Object object) {
		// Answers are ignored while a reconnect is in progress.
		if (!connecting) {
			if (isTip) {
				if (result.event == 1) {
					doCancel();
				}
			} else {
				if (result.event == 1) {
					doCancel();
				} else {
					retryConnect();
				}
			}
		}
	}

	protected abstract void gotoCitySquare();

	protected void gotoPve(Packet p) {
	}

	@Override
	public void init() {
	}

	@Override
	public void paint(Graphics g) {
		// The connecting view covers both the reconnect wait and the PvE wait; otherwise the
		// message box is drawn.
		if (connecting || isPve) {
			paintConnecting(g);
		} else {
			mb.draw(g);
		}
	}

	@Override
	public void pointerDragged(int x, int y) {
		if (!connecting && !isPve)
			mb.pointerDragged(x, y);
	}

	@Override
	public void pointerPressed(int x, int y) {
		if (!connecting && !isPve)
			mb.pointerPressed(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		if (!connecting && !isPve)
			mb.pointerReleased(x, y);
	}

	protected void retryConnect() {
		ConnPool.getGameConn().openDirect(Consts.curr_ip_port, false);
		// Cleared before the request so that doing does not act on a packet left from an earlier
		// attempt.
		ConnPool.getLoginHandler().retryPacket = null;

		ConnPool.getLoginHandler().reqRetry();
		connectingTime = System.currentTimeMillis();
		connecting = true;

	}
}

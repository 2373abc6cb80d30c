/*
 * Queues short captions and shows them one at a time near the bottom centre. Only the head of the
 * list is advanced by doing() and drawn by draw(), and it is removed once its own phases finish,
 * so later captions wait their turn. Each caption fades in while rising, holds still, then fades
 * out while rising again.
 */
package com.evrabex.game.battle;

import com.evrabex.common.Consts;
import com.evrabex.tool.motion.StepMotion;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;

/**
 * 通用的底部中央停留渐隐消息。
 * */
public class BottomMessage {

	private ArrayList<Message> msgs;

	private static BottomMessage instance;

	private BottomMessage() {
		msgs = new ArrayList<Message>();
	}

	public static BottomMessage getInstance() {
		if (instance == null) {
			instance = new BottomMessage();
		}
		return instance;
	}

	public void add(String str) {
		Message m = new Message(str);
		msgs.add(m);
	}

	public void clear() {
		msgs.clear();
	}

	/**
	 * Called each frame. Removing the finished head here lets the next queued message start on the
	 * following frame.
	 */
	public void doing() {
		if (msgs.size() > 0) {
			msgs.get(0).doing();
			if (msgs.get(0).isOver()) {
				msgs.remove(0);
			}
		}
	}

	public void draw(Graphics g) {
		if (msgs.size() > 0) {
			msgs.get(0).draw(g);
		}
	}

	/**
	 * 通用的底部中央停留渐隐消息。
	 * */
	public class Message {
		/**
		 * Phase counter: 0 fades in, 1 holds and 2 fades out; above 2 the message is over.
		 */
		public int step;
		public int alpha;
		public String msg;
		public int ty;
		public int cx;
		public StepMotion sm;

		public Message(String msg) {
			this.msg = msg;
			cx = 400;
			ty = 410;
			sm = new StepMotion(0, 0, 255, 255, 10);
		}

		public void doing() {
			if (step == 0) {
				sm.doing();
				alpha = sm.getX();
				ty--;
				if (sm.isOver()) {
					// Phase 1 steps this motion only as a timer. Alpha and ty are not read from
					// it, so the text stays still at the alpha reached in phase 0.
					sm = new StepMotion(255, 255, 0, 0, 10);
					step++;
				}
			} else if (step == 1) {
				sm.doing();
				if (sm.isOver()) {
					sm = new StepMotion(255, 255, 0, 0, 10);
					step++;
				}
			} else if (step == 2) {
				sm.doing();
				alpha = sm.getX();
				ty--;
				if (sm.isOver()) {
					step++;
				}
			}
		}

		public void draw(Graphics g) {
			// The four black copies, each offset one pixel diagonally, form an outline under the
			// yellow text.
			g.setClip(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
			g.setAlphaColor(alpha, 0x000000);
			g.drawString(msg, cx - 1, ty - 1, Graphics.HCENTER | Graphics.TOP);
			g.drawString(msg, cx + 1, ty + 1, Graphics.HCENTER | Graphics.TOP);
			g.drawString(msg, cx - 1, ty + 1, Graphics.HCENTER | Graphics.TOP);
			g.drawString(msg, cx + 1, ty - 1, Graphics.HCENTER | Graphics.TOP);
			g.setAlphaColor(alpha, 0xEAFF00);
			g.drawString(msg, cx, ty, Graphics.HCENTER | Graphics.TOP);
		}

		public boolean isOver() {
			return step > 2;
		}
	}

}

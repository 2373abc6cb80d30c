/*
 * Singleton ticker that scrolls messages upward inside a clipped strip two lines tall. add stacks
 * each message below the previous one, and doing() advances the message positions and the box's
 * slide-in or slide-out offset once per frame. draw paints the box and the clip rectangle, which
 * calls back drawClipRect to paint each message at its renderY. Messages leave when they scroll
 * fully above the strip, when more than 20 are queued, or by channel through remove, and clean
 * clears the singleton so the next getInstance builds a fresh one.
 */
package com.evrabex.resource;

import com.evrabex.MainController;
import com.evrabex.adapter.Debug;
import com.evrabex.common.Rectangle;
import com.evrabex.data.Message;
import com.evrabex.window.control.ClipRect;
import com.evrabex.window.control.IClipRectDraw;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;

public class TopMessage implements IClipRectDraw {
	
	private static TopMessage instance;
	private static final int VY = 1;

	private ArrayList<MessageItem> messageItems;
	public boolean messageShow;
	private int lineHeight;
	private int w;
	private int h;
	private int x;
	private int y;
	private Boxes boxes;
	private ClipRect clipRect;
	private Rectangle rectangle;
	/**
	 * Switches doing() into its second scrolling mode.
	 */
	public boolean stopMsg;
	/**
	 * Set to 4 when a message enters an empty queue and negated when the queue empties; it drives
	 * moveY and the second mode's scrolling.
	 */
	private int speed;
	/**
	 * Offset of the background box only: it starts hidden at -10 - 2h and slides toward 0 while
	 * speed is positive.
	 */
	private int moveY;
	
	/**
	 * The strip is 540 wide and two message lines tall at x 130, and the clip rectangle adds 30 to
	 * the width and 6 to the height.
	 */
	private TopMessage() {
		messageItems=new ArrayList<MessageItem>();
		messageShow = true;
		lineHeight = Message.lineHeight;
		w= 540;
		h = lineHeight * 2;
		x = 130;
		y = 0;
		moveY = -10 - h * 2;
		boxes=new Boxes();
		boxes.loadChat1();
		rectangle = new Rectangle(x, y, w + 30, h + 6);
		clipRect = new ClipRect(rectangle, this);
		
	}
	public static final TopMessage getInstance(){
		if(instance==null){
			instance=new TopMessage();
		}
		return instance;
	}
	
	
	/**
	 * Static and fixed at 540, the same as w.
	 */
	public static int getWidth() {
		return 540;
	}


	private class MessageItem {
		public Message msg;
		public static final int WAIT = 15;
		/**
		 * Frames a lone message waits at the top before scrolling off; add sets it to 15.
		 */
		public int wait;
		public int renderY;
		public MessageItem() {
		}
		public int getHeight() {
			return msg.getMsgHeight();
		}
	}
	/**
	 * Restacks the items after the removed one, starting from its old renderY (or 0 for index 0),
	 * each placed its height plus 2 below the previous; removing index 1 at renderY 30 puts the
	 * next item at 30.
	 */
	private void removeByIndex(int index) {
		int currY = 0;
		if (index == 0) {
			currY = 0;
		} else {
			currY = messageItems.get(index).renderY;
		}
		messageItems.remove(index);
		for (int i = index; i < messageItems.size(); i++) {
			MessageItem item = messageItems.get(i);
			item.renderY = currY;
			currY += item.getHeight() + 2;
		}
	}
	
	
	public void add(Message msg) {
		MessageItem messageItem=new MessageItem();
		messageItem.wait = 15;
		messageItem.msg=msg;
		if (messageItems.size() > 0) {
			MessageItem messageItemOld = messageItems.get(messageItems.size() - 1);
			// Places the item 2 pixels below the last one but never less than h, so it enters from
			// below the window; a last item at 10 with height 20 gives 32, raised to h if h is
			// larger.
			int renderY = messageItemOld.renderY + messageItemOld.getHeight() + 2;
			renderY = renderY > h ? renderY : h;
			messageItem.renderY = renderY;
		} else {
			messageItem.renderY = h;
			speed = 4;
		}
		messageItems.add(messageItem);
	}
	public void clean() {
		messageItems.clear();
		instance=null;
		boxes.destroyChat1();
		if(clipRect!=null){
			clipRect.destroy();
			clipRect=null;
		}
		Debug.w("TopMessage clean");
	}

	public void doing() {
		if (moveY < 0) {
			moveY += speed;
			if (moveY > 0) {
				moveY = 0;
			} else if (moveY < -10 - h * 2) {
				moveY = -10 - h * 2;
			}
		} else {
			// Normal mode: each item rises 2 pixels per frame, or 4 when
			// MainController.intervalTime exceeds 90, and is dropped once its bottom passes 0; a
			// lone item at exactly 0 holds there while its wait counts down.
			if (!stopMsg) {
				for (int i = 0; i < messageItems.size(); i++) {
					MessageItem messageItem = messageItems.get(i);
					if (messageItem.renderY >= 0 && (messageItem.renderY - VY) < 0) {
						if (messageItems.size() == 1 && messageItem.wait > 0) {
							messageItem.renderY = 0;
							messageItem.wait--;
							break;
						}
					}
					messageItem.renderY -= VY * 2;
					if (MainController.intervalTime > 90) {
						messageItem.renderY -= VY * 2;
					}
					if (messageItem.renderY < 0) {
						int  height = messageItem.getHeight();
						if (messageItem.renderY + height < 0) {
							messageItems.remove(i);
							i--;
						}
					}
				}
			} else {
				// Second mode: when the items' total height exceeds h, all rise by speed and fully
				// hidden ones are dropped; otherwise the first eases to 0 and each later item
				// rises but stays at least 2 pixels below the one before it.
				int count = 0;
				for (int i = 0; i < messageItems.size(); i++) {
					count += messageItems.get(i).getHeight();
				}
				if (count > h) {
					for (int i = 0; i < messageItems.size(); i++) {
						MessageItem msgItem = messageItems.get(i);
						msgItem.renderY -= speed;
						if (msgItem.renderY < 0 && (msgItem.renderY  + msgItem.getHeight()) < 0) {
							messageItems.remove(msgItem);
							i--;
						}
					}
				} else {
					if (messageItems.size() > 0) {
						MessageItem messageItem = messageItems.get(0);
						if (messageItem.renderY > 0) {
							messageItem.renderY -= speed;
							if (MainController.intervalTime > 90) {
								messageItem.renderY -= speed;
							}
						} else {
							messageItem.renderY = 0;
						}
					}
					for (int i = 0; i < messageItems.size(); i++) {
						if (i != 0) {
							messageItems.get(i).renderY -= speed;
							if (messageItems.get(i).renderY < messageItems.get(i-1).renderY + messageItems.get(i-1).getHeight() + 2) {
								messageItems.get(i).renderY = messageItems.get(i-1).renderY + messageItems.get(i-1).getHeight() + 2;
							}
						}
					}
				}
			}
			// Caps the queue at 20 by dropping the oldest item and shifting the rest so the new
			// first item sits at 0.
			if (messageItems.size() > 20) {
				messageItems.remove(0);
				int temp = messageItems.get(0).renderY;
				for (int i = messageItems.size() -1 ; i >= 0; i--) {
					messageItems.get(i).renderY -= temp;
				}
			}
			// Flipping speed and nudging moveY to -1 sends the next frame into the slide-out
			// branch.
			if (messageItems.size() == 0 && speed > 0) {
				speed = -speed;
				moveY -= 1;
			}
		}

	}
	
	public void draw(Graphics g) {
		// The box moves with moveY but the messages do not; with messageShow false nothing is
		// drawn.
		if(messageShow) {
			boxes.draw(g, (byte) 44, 120, y - 20 + moveY, w + 20, h + 10+ 10 + 10);
			if(clipRect!=null) clipRect.draw(g);
		}
	}

	@Override
	public void drawClipRect(Graphics g, int x, int y, int w, int h) {
		// Clips each message to its part inside the strip, draws it at renderY, and stops after
		// the first one whose bottom passes the clip height.
		if (messageItems.size() > 0) {
			for (int i = 0 ; i < messageItems.size(); i++) {
				MessageItem messageItem = messageItems.get(i);
				int currY = messageItem.renderY;
				if (currY >= y && (currY + messageItem.getHeight()) <= (y + h)) {
					g.setClip(x, y, w, h);
				} else if (currY > y) {
					g.setClip(x, currY, w, y + h - currY);
				} else if ((currY + messageItem.getHeight()) < (y + h)) {
					g.setClip(x, y, w, currY + messageItem.getHeight() - y);
				} else if (currY < y && (currY + messageItem.getHeight()) > (y + h)) {
					g.setClip(x, y, w, h);
				} else {
					g.setClip(x, y, w, h);
				}
				messageItem.msg.draw(g,x,currY);
				if (currY + messageItem.getHeight() > h) {
					break;
				}
			}
		}
	}
	
	public int getW() {
		return w;
	}
	
	public void remove(byte channel) {
		// Deletes every message on the channel; i-- rechecks the index that the next item now
		// fills.
		for (int i = 0; i < messageItems.size(); i++) {
			if (messageItems.get(i).msg.getChannel() == channel) {
				removeByIndex(i);
				i--;
			}
		}
	}
}

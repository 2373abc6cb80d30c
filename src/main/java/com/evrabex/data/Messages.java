/*
 * Keeps a scrolling chat log and lays its messages out vertically inside a rectangle, filtered by
 * channel checkboxes and a voice/text display mode. Adding a message appends it and trims an
 * over-full channel. Once init has run, it also re-anchors one selected message, and updateOffY
 * stacks every visible message above and below that anchor. move shifts the anchor within the
 * bounds of the first and last visible messages, and draw clips each message to the rectangle.
 * Pointer press, drag and release pick a message, track the pressed highlight and start voice
 * playback on release.
 */
package com.evrabex.data;

import com.evrabex.adapter.Debug;
import com.evrabex.common.Rectangle;
import com.evrabex.game.voice.MFMediaVoice;

import java.util.ArrayList;
import java.util.Iterator;

import javax.microedition.lcdui.Graphics;

public class Messages {

	/**
	 * Arrival order, oldest first; countLimit, the layout passes and the hit tests all rely on
	 * index order meaning age.
	 */
	private ArrayList<Message> list = new ArrayList<Message>();

	private Rectangle rect;

	private boolean pressed;

	private Message chatSelectMsg;

	private Message selectedMessage;
	
	/**
	 * Per-channel message counts indexed by Message.getChannel(), so channels must be 0-9; being
	 * static, each constructor replaces the array shared by every instance.
	 */
	private static short msgCount[];
	
	private short MAX_COUNT = 100;
	
	public Messages() {
		msgCount = new short[10];
		rect = new Rectangle(66, 50, Message.getWidth(), 216);
	}

	public Messages(Rectangle rect) {
		msgCount = new short[10];
		this.rect = rect;
	}

	/**
	 * 多于MAX_COUNT条，删除单一频道最早一条
	 */
	private void countLimit(Message msg) {
		//数量计数加1
		msgCount[msg.getChannel()]++;
		//判断各频道的数量限制
		for (int i = 0; i < msgCount.length; i++) {
			// Only one message is removed per call, because the method returns after the first
			// removal. Example: if channel 3 reaches 101, its lowest-index message is dropped and
			// the count returns to 100. If the new message is the selected one, nothing is removed
			// and the count stays above the cap.
			if (msgCount[i] > MAX_COUNT) {
				Debug.w(ChatChannel.getName((byte) i) + " channel count exceed maxCount");
				//查找对应的最早信息,如果新加的信息是当前选中的信息那么不删除
				for (int j = 0; j < list.size(); j++) {
					Message m = list.get(j);
					if (m.getChannel() == i) {
						if (msg == selectedMessage) {
							break;
						}
						Debug.w("remove msg:" + list.get(j).getChatMsg());
						// The first match walking up from index 0 is that channel's oldest
						// message.
						list.remove(j);
						//删除了一条信息，计数减1
						msgCount[i]--;
						Debug.w("msgCount:" + ChatChannel.getName(msg.getChannel()) + "=" + msgCount[i]);
						return;
					}
				}

			}
		}
	}

	//所有消息的累积高度
	private int getHeight() {
		int count = 0;
		Iterator i = list.iterator();
		while (i.hasNext()) {
			Message m = (Message) i.next();
			// Same rule as isModeHidden: mode 0 hides text messages, mode 2 hides voice messages,
			// and any other value shows both; the sum covers only messages passing both this and
			// canShow.
			if (showVoiceState == 0 && !m.isVoiceMessage || showVoiceState == 2 && m.isVoiceMessage) {
				continue;
			}
			if (canShow(m))
				count += m.getMsgHeight();
		}
		return count;
	}

	/**
	 * 根据最新的两条可显示的信息来确定选中的信息及其位置。
	 */
	private void lockUpdateOffy() {
		// Collects the indexes of at most the two newest visible messages, newest first.
		ArrayList<Integer> index = new ArrayList<Integer>();
		for (int i = list.size() - 1; i >= 0; i--) {
			Message m = list.get(i);
			if (showVoiceState == 0 && !m.isVoiceMessage) {
				continue;
			} else if (showVoiceState == 2 && m.isVoiceMessage) {
				continue;
			} 

			if (canShow(m)) {
				if (index.size() >= 2)
					break;
				else
					index.add(new Integer(i));
			}
		}

//		选中的信息，即返回的信息，显示在下边框之上。根据这条信息为基准算出其上边的那一条和下边的那一条
		int key_0;
		int key_1;

//		显示0条说明没有可点击的消息，都被选频道屏蔽了或者是该频道没有任何消息
		if (index.size() == 0) {
//			selectedMessage设置为空是个标志
			selectedMessage = null;

			//只有一条可显示的信息
		} else if (index.size() == 1) {
//			最新的那条
			key_0 = index.get(0).intValue();
			// The only visible message sits flush with the box bottom, e.g. rect.y 50, rect.h 216
			// and height 30 give offY 236.
			selectedMessage = list.get(key_0);
//			选中的那条底部在rect底部
			selectedMessage.setOffY(rect.y + rect.h - selectedMessage.getMsgHeight());
//			算出其他的哦
			updateOffY();
		} else {
//			最新的一条接在次新的一条下边
			key_0 = index.get(0).intValue();
			key_1 = index.get(1).intValue();
			// The newest message is placed right under the second newest's current offY, so the
			// view does not jump and the new message may land below the box.
			selectedMessage = list.get(key_0);
			selectedMessage.setOffY(list.get(key_1).offY + list.get(key_1).getMsgHeight());
//			算出其他的哦
			updateOffY();
		}
		index.clear();
	}

	/**
	 * 选中最新的可显示信息,并把它显示在框的底部
	 */
	private void unLockUpdateOffY() {
		// Scans newest to oldest; if nothing passes the filters, selectedMessage keeps its
		// previous value and is re-anchored as it is.
		for (int i = list.size() - 1; i >= 0; i--) {
			Message m = list.get(i);
			if (showVoiceState == 0 && !m.isVoiceMessage) {
				continue;
			} else if (showVoiceState == 2 && m.isVoiceMessage) {
				continue;
			} 

//			最新选中的是能过选频道屏蔽的最新的一个
			if (canShow(list.get(i))) {
				selectedMessage = list.get(i);
				break;
			}
		}
		if (selectedMessage != null) {
//			设置最新的选中的底部在框框底
			selectedMessage.setOffY(rect.y + rect.h - selectedMessage.getMsgHeight());
			updateOffY();
		}
	}

	/**
	 * 添加新信息,并更新显示位置
	 */
	public void addMessage(Message m) {
		// Appended before countLimit so the new message counts toward its channel and can never be
		// the one trimmed while it is selected.
		list.add(m);
		countLimit(m);
		// Offsets are assigned only after init has set selected; before that, messages are just
		// stored.
		if (selected) {
			if (list.size() == 1) {
				//第一条进来,简单的处理
				init();
			} else {
				//不是滚动到最新消息
				if (stopScroll || lockScreen) {
					lockUpdateOffy();
				} else {
					//有新信息的到来就滑动到那条
					unLockUpdateOffY();
				}
			}
		}
	}

	public boolean canShow(Message m) {
		// Visibility by channel only; callers combine it with the voice/text mode test.
		return ChatChannel.isChecked[m.getChannel()];
	}

	public void cancelSelected() {
		selectedMessage = null;
	}

	/**
	 * Unlike remove and removeMessages, which lower the per-channel counts by the messages they
	 * take out, this zeroes them.
	 */
	public void clear() {
		list.clear();
		for (int i = 0; i < msgCount.length; i++) {
			msgCount[i] = 0;
		}
	}

	/**
	 * 画图
	 */
	public void draw(Graphics g) {
		Iterator it = list.iterator();
		while (it.hasNext()) {
			Message msg = (Message) it.next();
			if (showVoiceState == 0 && !msg.isVoiceMessage) {
				continue;
			} else if (showVoiceState == 2 && msg.isVoiceMessage) {
				continue;
			} 
			// Top edge in screen coordinates, as last set by updateOffY.
			int y = msg.getOffY();
			//只在所绘的范围内才进行绘图
			if (y < rect.y || y + msg.getMsgHeight() > rect.y + rect.h) {
				//按照与上下边界的位置关系来确定真实显示的矩形
				if (y > rect.y) {
					// The message crosses the bottom edge, so the clip runs from y down to the box
					// bottom, e.g. box 50..266 with y 250 gives 16. clipRect intersects with the
					// current clip, whereas the other branches replace it.
					g.clipRect(rect.x + 10, y, Message.getWidth() - 5, rect.y + rect.h - y);
					// Highlight only while pressed, on a message that is both tapped and selected,
					// and not on channel 8.
					if (pressed && msg == selectedMessage && msg == chatSelectMsg && msg.getChannel() != 8) {
						g.setAlphaColor(156, 0x0);
						g.fillRect(rect.x, y, Message.getWidth() - 5, rect.y + rect.h - y);
					}
				} else if (y + msg.getMsgHeight() < rect.y + rect.h) {
					// The message crosses the top edge, so the clip runs from rect.y to the
					// message bottom, e.g. y 40 and height 30 give 20. A message taller than the
					// box on both sides matches neither branch and keeps the previous clip.
					g.setClip(rect.x + 10, rect.y, Message.getWidth() - 5, y - rect.y + msg.getMsgHeight());
					if (pressed && msg == selectedMessage && msg == chatSelectMsg && msg.getChannel() != 8) {
						g.setAlphaColor(156, 0x0);
						g.fillRect(rect.x, rect.y, Message.getWidth() - 5, y - rect.y + msg.getMsgHeight());
					}
				}

				//大小不变,但都在显示框内
			} else {
				// Fully inside the box: clip to the whole box.
				g.setClip(rect.x + 10, rect.y, Message.getWidth() - 5, rect.h);
				if (pressed && msg == selectedMessage && msg == chatSelectMsg && msg.getChannel() != 8) {
					g.setAlphaColor(156, 0x0);
					g.fillRect(rect.x, y, Message.getWidth() - 5, selectedMessage.getMsgHeight());
				}

			}
			// Called for channel-hidden messages too; otherDraw applies canShow.
			otherDraw(g, rect.x + 10, y, msg);
		}
	}

	public Message getByIndex(int idx) {
		return list.get(idx);
	}

	public Message getChatSelectMsg() {
		return chatSelectMsg;
	}

	public Rectangle getRect() {
		return rect;
	}

	public Message getSelectedMessage() {
		return selectedMessage;
	}

	private boolean selected;

	//处理滚动的标志.如果为true,则不滚动
	public boolean stopScroll;

	public boolean lockScreen;

	//显示模式:0只显示语音信息,2只显示文字信息
	public byte showVoiceState = 2;
	
	public void init() {
		selected = true;
		openUpdate();
	}

	private boolean isModeHidden(Message m) {
		return showVoiceState == 0 && !m.isVoiceMessage || showVoiceState == 2 && m.isVoiceMessage;
	}

	public void move(int dis) {
		// Scrolls only when the visible content is taller than the box; selectedMessage must be
		// non-null here.
		if (getHeight() > rect.h) //内容超出显示框才需移动		
		{

			int yy = selectedMessage.getOffY();
			if (dis > 0) {
				Message msg = null;
				for (int i = 0; i < list.size(); i++) {
					if (canShow(list.get(i)) && !isModeHidden(list.get(i))) {
						msg = list.get(i);
						break;
					}
				}
				//修正所滑动的真实距离
				if (msg != null && msg.getOffY() + dis > rect.y) {
					// A positive dis moves content down; the clamp stops the first visible top at
					// rect.y, e.g. top 40, rect.y 50 and dis 25 become 10.
					dis = rect.y - msg.getOffY();
				}
				selectedMessage.setOffY(dis + yy);
				updateOffY();
			} else if (dis < 0) {
				Message msg = null;
				for (int i = list.size() - 1; i >= 0; i--) {
					if (canShow(list.get(i)) && !isModeHidden(list.get(i))) {
						msg = list.get(i);
						break;
					}
				}
				//修正所滑动的真实距离
				if (msg != null && msg.getOffY() + msg.getMsgHeight() + dis < rect.y + rect.h) {
					// A negative dis moves content up; the clamp stops the last visible bottom at
					// the box bottom.
					dis = (rect.y + rect.h) - msg.getOffY() - msg.getMsgHeight();
				}
				selectedMessage.setOffY(dis + yy);
				updateOffY();
			}
		}
	}

	public void onlyShowVoice(byte onlyShowVoice) {
		this.showVoiceState = onlyShowVoice;
//		修正新的选中的消息
		unLockUpdateOffY();
	}

	public void openUpdate() {
		if (list.size() > 0) {
			if (stopScroll || lockScreen) {
				lockUpdateOffy();
			} else {
				unLockUpdateOffY();
			}
		}
	}

	public void otherDraw(Graphics g, int x, int y, Message msg) {
		if (canShow(msg)) {
			msg.draw(g, x, y, pressed);
		}
	}

	private int startY;

	public void pointerDragged(int x, int y) {
		// A drag shorter than one line keeps the press, unless the pointer is over a different
		// message; a longer drag cancels both the press and chatSelectMsg.
		if (Math.abs(startY - y) < Message.lineHeight) {

			Iterator it = list.iterator();
			while (it.hasNext()) {
				Message msg = (Message) it.next();
				if (showVoiceState == 0 && !msg.isVoiceMessage) {
					continue;
				} else if (showVoiceState == 2 && msg.isVoiceMessage) {
					continue;
				} 
				//设置为暂停 
				if (msg.isVoiceMessage) {
					// Every visible voice message is marked not playing as the loop passes it.
					msg.setVoicePlaying(false);
				}
				if (canShow(msg) && Rectangle.isIn(x, y, rect.x, msg.getOffY(), rect.w, msg.getMsgHeight())) {
					if (chatSelectMsg != msg) {
						pressed = false;
					}
				}
			}

		} else {
			chatSelectMsg = null;
			pressed = false;
		}
	}

	public Message pointerPressed(int x, int y) {
		Iterator it = list.iterator();
		while (it.hasNext()) {
			Message msg = (Message) it.next();
			if (showVoiceState == 0 && !msg.isVoiceMessage) {
				continue;
			} else if (showVoiceState == 2 && msg.isVoiceMessage) {
				continue;
			} 
			//设置为暂停 
			if (msg.isVoiceMessage) {
				msg.setVoicePlaying(false);
			}
			// The first visible message whose horizontal band, rect.w wide, contains the point
			// wins; voice messages checked earlier have already been stopped.
			if (canShow(msg) && Rectangle.isIn(x, y, rect.x, msg.getOffY(), rect.w, msg.getMsgHeight())) {
				chatSelectMsg = msg;
				pressed = true;
				startY = y;
				//设置为播放 
				if (msg.isVoiceMessage) {
					msg.setVoicePlaying(true);
				}
				return msg;
			}
		}
		return null;

	}

	public Message pointerReleased(int x, int y) {
		if (pressed) {
			Iterator it = list.iterator();
			while (it.hasNext()) {
				Message msg = (Message) it.next();
				if (showVoiceState == 0 && !msg.isVoiceMessage) {
					continue;
				} else if (showVoiceState == 2 && msg.isVoiceMessage) {
					continue;
				} 
				if (msg.isVoiceMessage) {
					msg.setVoicePlaying(false);
				}
				if (canShow(msg)) {
					if (Rectangle.isIn(x, y, rect.x, msg.getOffY(), rect.w, msg.getMsgHeight())) {
						// A release over a message makes it the selection and starts voice
						// playback; pressed stays true in this case.
						selectedMessage = msg;
						if (msg.isVoiceMessage) {
							MFMediaVoice.startPlayVoice(msg);
						}
						return msg;
					}
				}
			}
			// A release over no message clears the press.
			pressed = false;
		}
		return null;
	}

	public void remove(int idx) {
		msgCount[list.remove(idx).getChannel()]--;
	}

	public void removeMessages() {
		for (int i = 0; i < list.size(); i++) {
			msgCount[list.get(i).getChannel()]--;
		}
		list.clear();
	}

	public void setChatSelectMsg(Message chatSelectMsg) {
		this.chatSelectMsg = chatSelectMsg;
	}

	public void setPress(boolean on) {
		pressed = on;
	}

	public int size() {
		return list.size();
	}

	public void updateOffY() {
		// The anchor must be in the list; every other visible message is placed relative to it.
		int idx = list.indexOf(selectedMessage);
		int y = selectedMessage.getOffY();
		// Walks toward older messages, stacking each visible one directly above the previous.
		for (int i = idx - 1; i >= 0; i--) {
			Message m = list.get(i);
			if (showVoiceState == 0 && !m.isVoiceMessage) {
				continue;
			} else if (showVoiceState == 2 && m.isVoiceMessage) {
				continue;
			} 
			if (canShow(m)) {
				y -= m.getMsgHeight();
				m.setOffY(y);
			}
		}

		y = selectedMessage.getOffY();
		y += selectedMessage.getMsgHeight();

		// Walks toward newer messages, stacking each visible one directly below the previous.
		for (int i = idx + 1; i < list.size(); i++) {
			Message m = list.get(i);
			if (showVoiceState == 0 && !m.isVoiceMessage) {
				continue;
			} else if (showVoiceState == 2 && m.isVoiceMessage) {
				continue;
			} 
			if (canShow(m)) {
				m.setOffY(y);
				y += m.getMsgHeight();
			}
		}
	}

	public void updateRect(int y) {
		// Moves only the box top; message offsets follow on the next layout pass.
		rect.y = y;
	}

}

/*
 * A panel of stored short phrases taken from the InputMsgLists singleton, built as type 0 or type
 * 1 to pick which list it shows. The constructor asks InputMsgLists to load any empty list and
 * registers for its replies. The list's lines report picks to the owner as EventResult(0, index),
 * and a release outside the panel reports EventResult(1). Type 0 also has a toggle button for an
 * edit mode. In edit mode, tapping a line opens an EditTextShow over it. Confirming sends the new
 * text to InputMsgLists, and the text is applied locally only when the reply comes back.
 */
package com.evrabex.game.user;

import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.Message;
import com.evrabex.game.square.edit.EditTextShow;
import com.evrabex.game.user.chat.InputMsgLists;
import com.evrabex.net.ConnPool;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.EditTextChangeCheck;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.list.IListDrawLine;
import com.evrabex.window.control.list.RectList;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class CSInput extends Control implements IListDrawLine, IEventCallback, IAbsoluteLayoutItem {

	private static final byte MAX_COUNT = 20;

	private Image chat_bg13, btn_2t_b;

	private EditTextShow editText;
	private Rectangle rect;
	private MyList rectList;
	private ButtonLayout btnLayout;
	private Boxes boxes;

	/**
	 * Edit mode flag for type 0, flipped by the toggle button and cleared once a save reply
	 * arrives.
	 */
	private boolean flickerEnable;
	private int selectIndex;
	/**
	 * The index and text sent with the last save request, kept so the reply can apply them to the
	 * same line.
	 */
	private int pendingIndex;
	private String pendingStr;

	private byte currType;

	public CSInput(int x, int y, byte currType) {
		this.currType = currType;

		chat_bg13 = ImagesUtil.createImage(R.drawable.chat_bg13);
		btn_2t_b = ImagesUtil.createImage(R.drawable.btn_2t_b);

		// Both lists are requested when empty, whatever currType is, and the callback registered
		// below receives the loaded reply.
		if (InputMsgLists.getInstance().getlistSize((byte) 0) == 0) {
			InputMsgLists.getInstance().reqShortInputStr((byte) 0);
		}

		if (InputMsgLists.getInstance().getlistSize((byte) 1) == 0) {
			InputMsgLists.getInstance().reqShortInputStr((byte) 1);
		}
		InputMsgLists.getInstance().setIEventCallback(this);

		// Only types 0 and 1 set up the panel and list. Type 0's list is 250 wide inside a
		// 350-wide panel, which leaves room for the toggle button at x+260.
		if (currType == 0) {
			rect = new Rectangle(x, y, 350, 250);
			// The count may still be 0 here while the request is pending; eventCallback resizes
			// the list when the data arrives.
			rectList = new MyList(rect.x + 10, rect.y + 10, 250, rect.h - 20, InputMsgLists.getInstance().getlistSize((byte) 0), 38);
		} else if (currType == 1) {
			rect = new Rectangle(x, y, 350, 400);
			rectList = new MyList(rect.x + 10, rect.y + 10, 270, rect.h - 20, InputMsgLists.getInstance().getlistSize((byte) 1), 38);
		}
		rectList.setListDrawLine(this);
		rectList.setEventCallback(this);

		btnLayout = new ButtonLayout(null, this);
		btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		btnLayout.setIEventCallback(this);

		boxes = new Boxes();
		boxes.loadChat1();

		ConnPool.getRoleHandler().resetShortInputEnable = false;

		init();
	}

	/**
	 * Only type 0 gets a button. Its height is half the image because the image stacks the normal
	 * and pressed states, as drawLayoutItem shows.
	 */
	private void init() {
		if (currType == 0) {
			btnLayout.addItem(rect.x + 260, rect.y + 126, btn_2t_b.getWidth(), btn_2t_b.getHeight() / 2);
		}

	}

	// --->>>>> override methouds >>>>>>---------------------------------
	@Override
	public void destroy() {
		chat_bg13.recycle();
		chat_bg13 = null;
		btn_2t_b.recycle();
		btn_2t_b = null;

		if (editText != null) {
			editText.destroy();
			editText = null;
		}
		btnLayout.removeALl();
		boxes.destroyChat1();
	}

	@Override
	public void doing() {
		// Each frame this polls the phrase lists for replies, advances the list, and checks the
		// edit field for changes.
		InputMsgLists.getInstance().doing();
		rectList.doing();
		EditTextChangeCheck.getInstance().checkChange();
	}

	@Override
	public void draw(Graphics g) {
		boxes.draw(g, (byte) 44, rect.x, rect.y, rect.w, rect.h);
		rectList.draw(g);
		btnLayout.draw(g);
	}

	@Override
	public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isSelected) {
		switch (index) {
			case 0:
				HighGraphics.drawImage(g, btn_2t_b, x, y, 0, isSelected ? h : 0, w, h);
				// The label switches between two strings according to whether edit mode is on.
				UIUtil.drawTraceString(g, flickerEnable ? Strings.getString(R.string.chat_btn12) : Strings.getString(R.string.chat_btn13), 0, x + w / 2, y + (h - SimpleUtil.SMALL_FONT_HEIGHT) / 2, 6678525,
								350875, Graphics.HCENTER);
				break;

		}
	}

	/**
	 * Each row is drawn as a three-part stretched bar from chat_bg13: a 10-pixel left cap from
	 * source x=1, a middle tiled from x=12, and a right cap from x=23. The normal row uses source
	 * y=33; the edit-mode overlay uses y=1. The last line gets no overlay and is drawn as parsed
	 * multi-part text rather than a plain string.
	 */
	@Override
	public void drawLine(Graphics g, int index, int x, int y, boolean isSelected) {
		HighGraphics.drawImage(g, chat_bg13, x, y + 5, 1, 33, 10, 28);
		HighGraphics.drawFillImage(g, chat_bg13, x + 10, y + 5, rectList.getRectArea().w - 20, 28, 12, 33, 10, 28);
		HighGraphics.drawImage(g, chat_bg13, rectList.getRectArea().w + x - 10, y + 5, 23, 33, 10, 28);
		if (index != rectList.getLineCount() - 1) {
			if (flickerEnable) {
				HighGraphics.drawImage(g, chat_bg13, x, y + 5, 1, 1, 10, 30);
				HighGraphics.drawFillImage(g, chat_bg13, x + 10, y + 5, rectList.getRectArea().w - 20, 28, 12, 1, 10, 30);
				HighGraphics.drawImage(g, chat_bg13, rectList.getRectArea().w + x - 10, y + 5, 23, 1, 10, 30);
			}
		}
		if (index != rectList.getLineCount() - 1) {
			// The clip and y offset centre one small-font line in the row; with the 38-pixel line
			// height and a 20-pixel font, the text starts 9 pixels down.
			g.setClip(x, y + (rectList.getLineHeight() - SimpleUtil.SMALL_FONT_HEIGHT) / 2, rectList.getRectArea().w, SimpleUtil.SMALL_FONT_HEIGHT);
			g.setColor(0xffffff);
			// Text is skipped only for the line currently under the editor.
			if (editText == null || editText != null && selectIndex != index) {
				g.drawString(InputMsgLists.getInstance().getMsgByIndex(currType, index), x, y + (rectList.getLineHeight() - SimpleUtil.SMALL_FONT_HEIGHT) / 2, Graphics.LEFT | Graphics.TOP);
			}
		} else {
			g.setClip(x, y + (rectList.getLineHeight() - Message.lineHeight) / 2, rectList.getRectArea().w, Message.lineHeight);
			if (!InputMsgLists.getInstance().getMsgByIndex(currType, index).equals(""))
				MultiText.parse(InputMsgLists.getInstance().getMsgByIndex(currType, index), SimpleUtil.SMALL_FONT, rectList.getRectArea().w).drawLine(g, 0, x,
								y + (rectList.getLineHeight() - Message.lineHeight) / 2, 0xffffff);
		}
	}

	/**
	 * The list subclass turns a list selection into a pick or an edit, using the release point
	 * that pointerReleased stored.
	 */
	private class MyList extends RectList {
		int x, y;

		public MyList(int x, int y, int w, int h, int count, int lineHeight) {
			super(x, y, w, h, count, lineHeight);
		}

		@Override
		protected void eventCallback(int index) {
			super.eventCallback(index);

			if (getSelectedIndex() != -1) {
				if (currType == 0) {
					// For non-last lines the release must fall inside the selected row. In edit
					// mode with no editor open, the pick opens an inset editor over that row;
					// otherwise it is reported to the owner.
					if (getSelectedIndex() != getLineCount() - 1) {
						if (Rectangle.isIn(x, y, getRectArea().x, getSelectedLineY(), getRectArea().w, getLineHeight())) {
							selectIndex = getSelectedIndex();
							if (flickerEnable && editText == null) {
								editText = new EditTextShow(InputMsgLists.getInstance().getMsgByIndex(currType, selectIndex), new Rectangle(CSInput.this.rect.x + 4, getSelectedLineY() + 4, getRectArea().w - 8,
												getLineHeight() - 8), 20);
								editText.setBackGroundColor(0xffffff);
								editText.SetIEventCallback(CSInput.this);
								editText.changeReturn();
								editText.requestFocus();
								editText.showEditAuto();
							} else {
								if (CSInput.this.eventCallback != null) {
									CSInput.this.eventCallback.eventCallback(new EventResult(0, selectIndex), CSInput.this);
								}
							}
						}
					} else {
						// The last line is hit-tested with a wider, fixed-height box starting at
						// the panel's left edge plus 10, because it is drawn as multi-part text.
						if (Rectangle.isIn(x, y, CSInput.this.rect.x + 10, getSelectedLineY(), getRectArea().w + 46, 47)) {
							selectIndex = getSelectedIndex();
							if (CSInput.this.eventCallback != null) {
								CSInput.this.eventCallback.eventCallback(new EventResult(0, selectIndex), CSInput.this);
							}
						}

					}
				} else if (currType == 1) {
					if (Rectangle.isIn(x, y, getRectArea().x, getSelectedLineY(), getRectArea().w, getLineHeight())) {
						selectIndex = getSelectedIndex();
						if (CSInput.this.eventCallback != null) {
							CSInput.this.eventCallback.eventCallback(new EventResult(0, selectIndex), CSInput.this);
						}
					}
				}
			}

		}

		@Override
		public void pointerReleased(int x, int y) {
			// The release point is stored before calling super, so eventCallback can hit-test it
			// if the release selects a line.
			this.x = x;
			this.y = y;
			super.pointerReleased(x, y);
		}

	}

	@Override
	public void eventCallback(EventResult result, Object object) {
		if (object == editText) {
			if (result.event == 0) {
				// The confirmed text and index are kept pending rather than applied; the list
				// changes only after InputMsgLists answers with value 1.
				pendingIndex = selectIndex;
				pendingStr = editText.getInputStr();
				InputMsgLists.getInstance().reqSetShortInputStr(currType, (byte) pendingIndex, pendingStr);
			}
		} else if (object == InputMsgLists.getInstance()) {
			if (result.event == 0) {
				switch (result.value) {
					case 0:
						// Value 0 means a list finished loading; the row count is reset from the
						// list for this panel's type.
						rectList.resumeCount(InputMsgLists.getInstance().getlistSize(currType));
						break;
					case 1:
						// The text sent with the request is applied, any open editor closed and
						// edit mode turned off.
						InputMsgLists.getInstance().updateMsgByIndex(currType, pendingIndex, pendingStr);
						if (editText != null) {
							editText.destroy();
							editText = null;
						}
						flickerEnable = false;
						break;
				}
			}

		} else if (object == btnLayout) {
			if (result.event == 0) {
				// The toggle button switches edit mode on and off.
				flickerEnable = flickerEnable ? false : true;
			}

		}
	}

	public Rectangle getRect() {
		return rect;
	}

	@Override
	public void pointerDragged(int x, int y) {
		if (Rectangle.isIn(x, y, rect)) {
			// While the editor is open, presses and drags do not reach the list, so it stays still
			// under the editor.
			if (editText == null) {
				rectList.pointerDragged(x, y);
			}
			btnLayout.pointerDragged(x, y);
		}
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		if (Rectangle.isIn(x, y, rect)) {
			if (editText == null) {
				rectList.pointerPressed(x, y);
			}
			btnLayout.pointerPressed(x, y);
		}
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		if (Rectangle.isIn(x, y, rect)) {
			if (editText != null) {
				// With the editor open, a release off the edited row closes the editor without
				// saving, while a release on the row goes to the list.
				if (!Rectangle.isIn(x, y, rectList.getRectArea().x, rectList.getSelectedLineY(), rectList.getRectArea().w, rectList.getLineHeight())) {
					editText.destroy();
					editText = null;
				} else {
					rectList.pointerReleased(x, y);
				}
			} else {
				rectList.pointerReleased(x, y);
			}
			btnLayout.pointerReleased(x, y);
		} else {
			// A release outside the panel tells the owner with event 1.
			if (eventCallback != null) {
				eventCallback.eventCallback(new EventResult(1), this);
			}
		}
	}

	public void resume() {
		if (editText != null) {
			editText.resume();
		}
	}

	public void setEventCallback(IEventCallback eventCallback) {
		this.eventCallback = eventCallback;
	}
}

/*
 * A popup for one chat message with eight buttons arranged in two columns of four. A button press
 * goes to the owner as EventResult(0, buttonIndex), and a release outside the popup sends
 * EventResult(1). If the message's text carries an item id and key, the constructor requests that
 * item's details. doing then polls the role handler's flag for the reply, either storing the
 * returned ItemValue or showing the returned text as a message.
 */
package com.evrabex.game.user;

import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.Message;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.role.HeroData;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.RoleHandler;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.MessageManager;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ChatMsgHandle extends Control implements IEventCallback {

	private Message msg;

	private Image btn_4t_y;

	private Rectangle rect;
	private ButtonLayout btnLayout;
	private Boxes boxes;

	private RoleHandler roleHandler;
	private ItemValue itemValue;

	public ChatMsgHandle(Message msg) {
		this.msg = msg;
		btn_4t_y = ImagesUtil.createImage(R.drawable.btn_4t_y);

		// A fixed popup area; the buttons below are placed at offsets from its corner.
		rect = new Rectangle(244, 62, 312, 356);

		roleHandler = ConnPool.getRoleHandler();

		IAbsoluteLayoutItem item = new IAbsoluteLayoutItem() {

			@Override
			public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isSelected) {
				HighGraphics.drawImage(g, btn_4t_y, x, y, 0, isSelected ? h : 0, w, h);

				switch (index) {

				}
			}
		};
		btnLayout = new ButtonLayout(null, item);
		btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		btnLayout.setIEventCallback(this);

		boxes = new Boxes();
		boxes.loadBoxImg21();

		init();
	}

	private void init() {
		// Columns sit at x offsets 22 and 158, and rows at y offsets 146, 192, 238 and 282. Each
		// button is half the image height because the image stacks normal and pressed states.
		btnLayout.addItem(rect.x + 22, rect.y + 146, btn_4t_y.getWidth(), btn_4t_y.getHeight() / 2);
		btnLayout.addItem(rect.x + 158, rect.y + 146, btn_4t_y.getWidth(), btn_4t_y.getHeight() / 2);
		btnLayout.addItem(rect.x + 22, rect.y + 192, btn_4t_y.getWidth(), btn_4t_y.getHeight() / 2);
		btnLayout.addItem(rect.x + 158, rect.y + 192, btn_4t_y.getWidth(), btn_4t_y.getHeight() / 2);
		btnLayout.addItem(rect.x + 22, rect.y + 238, btn_4t_y.getWidth(), btn_4t_y.getHeight() / 2);
		btnLayout.addItem(rect.x + 158, rect.y + 238, btn_4t_y.getWidth(), btn_4t_y.getHeight() / 2);
		btnLayout.addItem(rect.x + 22, rect.y + 282, btn_4t_y.getWidth(), btn_4t_y.getHeight() / 2);
		btnLayout.addItem(rect.x + 158, rect.y + 282, btn_4t_y.getWidth(), btn_4t_y.getHeight() / 2);
		
		// A request is made only when both the id and the key are not -1.
		if (msg.getMultiText().getPropsId() != -1 && msg.getMultiText().getPropsKey() != -1) {
			reqPropsInfo(msg.getMultiText().getPropsId(), msg.getMultiText().getPropsKey());
		}
	}

	private void reqPropsInfo(int id, short key) {
		// The flag is cleared before sending, so doing acts only on a reply that arrives after
		// this request.
		roleHandler.chatPropsInfoEnable = false;
		roleHandler.reqChatPropsInfo(id, key);
	}

	@Override
	public void destroy() {
		btn_4t_y.recycle();
		btn_4t_y = null;
	}

	@Override
	public void doing() {
		// The flag is cleared as soon as it is seen, so each reply is handled once. Option 0 gives
		// item data to read through getItemValue; option 1 shows the reply text.
		if (roleHandler.chatPropsInfoEnable) {
			roleHandler.chatPropsInfoEnable = false;
			if (roleHandler.chatPropsInfoOption == 0) {
				itemValue = roleHandler.itemValue;
			} else if (roleHandler.chatPropsInfoOption == 1) {
				MessageManager.getInstance().addMessageItem(new MessageItem(roleHandler.chatPropsInfoStr));
			}
		}
	}

	@Override
	public void draw(Graphics g) {
		btnLayout.draw(g);
		// The title drawn is the current hero's name from HeroData.
		String msg = HeroData.getInstance().name;
		int x = rect.x;
		int y = rect.y;
		UIUtil.drawTraceString(g, msg, 0, x + rect.w / 2, y + 11, 0xF8B729, 0x371A0C, Graphics.HCENTER | Graphics.TOP);
	}

	@Override
	public void eventCallback(EventResult result, Object object) {
		if (object == btnLayout) {
			if (result.event == 0) {
				if (eventCallback != null) {
					eventCallback.eventCallback(new EventResult(0, result.value), this);
				}
			}
		}
	}

	public ItemValue getItemValue() {
		return itemValue;
	}

	public Message getSelectMsg() {
		return msg;
	}

	@Override
	public void pointerDragged(int x, int y) {
		if (Rectangle.isIn(x, y, rect)) {
			btnLayout.pointerDragged(x, y);
		}
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		if (Rectangle.isIn(x, y, rect)) {
			btnLayout.pointerPressed(x, y);
		}
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		if (Rectangle.isIn(x, y, rect)) {
			btnLayout.pointerReleased(x, y);
		} else {
			if (eventCallback != null) {
				eventCallback.eventCallback(new EventResult(1), this);
			}
		}
	}

	public void setEventCallback(IEventCallback eventCallback) {
		this.eventCallback = eventCallback;
	}
}

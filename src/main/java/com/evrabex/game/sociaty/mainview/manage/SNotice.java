/*
 * Lets a member edit the guild notice in a popup drawn over its parent activity. init() adds the
 * OK button and stamps showTime. doing() creates the text box after a short delay, polls
 * SociatyHandler for the server's reply and keeps the parent ticking. OK sends the text through
 * reqChangeNotice, and the reply either closes the popup with a queued message or shows it in a
 * tip box.
 */
package com.evrabex.game.sociaty.mainview.manage;

import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.role.HeroData;
import com.evrabex.data.sociaty.SociatyVo;
import com.evrabex.game.square.edit.EditTextShow;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.SociatyHandler;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SNotice extends Activity implements IAbsoluteLayoutItem, IEventCallback {

	private ButtonLayout btnLayout;
	private SociatyHandler sociatyHandler;
	private MessageBox msgBox;

	private Image btn_2t_green;
	private Image s_text21;

	private Rectangle rect;
	private EditTextShow editText;

	private long showTime;
	
	private Boxes boxes;
	
	public SNotice() {
		sociatyHandler = ConnPool.getSociatyHandler();
		btn_2t_green = ImagesUtil.createImage(R.drawable.btn_2t_green);
		s_text21 = ImagesUtil.createImage(R.drawable.s_text21);

		btnLayout = new ButtonLayout(null, this);
		// The layout covers the whole screen, but only the button added in init() reacts.
		btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		btnLayout.setIEventCallback(this);

		// Fixed panel bounds; the text area, the button and the close-on-outside-tap test all
		// derive from them.
		rect = new Rectangle(246, 120, 300, 185);
		
		boxes=new Boxes();
	 	boxes.loadBoxPop2();
	 	boxes.loadBoxQ4();
	}

	@Override
	public void back() {
		destroy();
	}

	@Override
	public void destroy() {
		super.destroy();

		btn_2t_green.recycle();
		btn_2t_green = null;
		s_text21.recycle();
		s_text21 = null;

		btnLayout.removeALl();
		
		boxes.destroyBoxPop2();
		boxes.destroyBoxQ4();

		if (editText != null) {
			editText.destroy();
			editText = null;
		}
	}

	@Override
	public void doing() {
		// The edit box is created here, no earlier than 300 ms after init(), rather than in the
		// constructor.
		if (editText == null && System.currentTimeMillis() - showTime > 300L) {
			String str = SociatyVo.getInstance().noticeStr;
			// An empty notice is replaced by a welcome text built from the hero's guild name.
			if (str.equals("")) {
				str = Strings.format(R.string.sociaty_welcome_join, HeroData.getInstance().guildName);
			} else {
				str = SociatyVo.getInstance().noticeStr;
			}
			editText = new EditTextShow(str, new Rectangle(rect.x+17, rect.y+45, 269,73), 72);
			editText.setGravity(48);
			editText.setTextColor(0xffffffff);
			editText.setBackGroundColor(0);
		}

		if (sociatyHandler.sociatyNoticeEnable) {
			// Clearing the flag first means each reply is handled once.
			sociatyHandler.sociatyNoticeEnable = false;
			// Option 0 closes this popup and reports through the global message queue; any other
			// option keeps it open with a tip box.
			if (sociatyHandler.sociatyNoticeOption == (byte) 0) {
				destroy();
				MessageManager.getInstance().addMessageItem(new MessageItem(sociatyHandler.sociatyNoticeString));
			} else {
				msgBox = new MessageBox();
				msgBox.init(sociatyHandler.sociatyNoticeString, (byte) 0, 0xf6ff);
				show(new TipActivity(msgBox, this));
			}
		}

		// Forwarding doing() keeps the covered activity updating while this popup is shown.
		if (parent != null) {
			parent.doing();
		}
	}

	@Override
	public void drawLayoutItem(Graphics g, int layoutId, int x, int y, int width, int height, boolean press) {
		switch (layoutId) {
		case 0:
			// The button image stacks the normal and pressed states, and pressing takes the lower
			// half as source.
			HighGraphics.drawImage(g, btn_2t_green, x, y, 0, press ? height : 0, width, height);
			UIUtil.drawTraceString(g, Strings.getString(R.string.window_ok), 0, x + width / 2, y + (height - SimpleUtil.SMALL_FONT_HEIGHT) / 2, 0x00ffffff, 0x002c610f, 1);
			break;
		}
	}

	@Override
	public void eventCallback(EventResult er, Object sender) {
		if (sender.equals(btnLayout)) {
			if (er.event == 0) {
				switch (er.value) {
				case 0:
					// The box does not exist during the first 300 ms, so OK is ignored then.
					if (editText == null) {
						break;
					}
					if (!editText.getInputStr().equals("")) {
						// The flag is cleared before the request so doing() only sees the reply to
						// this request.
						sociatyHandler.sociatyNoticeEnable = false;
						sociatyHandler.reqChangeNotice(editText.getInputStr());
					} else {
						msgBox = new MessageBox();
						msgBox.init(Strings.getString(R.string.sociaty_inputnone), (byte) 0, 0xf6ff);
						show(new TipActivity(msgBox, this));
					}
					break;
				}
			}
		} else if (sender == msgBox) {
			// Event 1 from the tip box drops it.
			if (er.event == 1) {
				msgBox.destroy();
				msgBox = null;
			}
		}
	}

	@Override
	public void init() {
		// The button height is half the image because of the two stacked states.
		btnLayout.addItem(rect.x + 110, rect.y + 127, btn_2t_green.getWidth(), btn_2t_green.getHeight() / 2);
	 	showTime = System.currentTimeMillis();
	}

	@Override
	public void paint(Graphics g) {
		// The parent is painted first so this panel appears over it.
		parent.paint(g);
	 	boxes.draw(g, (byte) 54, rect.x, rect.y, rect.w, rect.h);
	 	boxes.draw(g, (byte) 56, rect.x+17, rect.y+45, 269,73);
	 	
		HighGraphics.drawImage(g, s_text21, rect.x+rect.w/2, rect.y+14, 1);
		
		btnLayout.draw(g);
	}

	@Override
	public void pointerDragged(int x, int y) {
		btnLayout.pointerDragged(x, y);
	}

	@Override
	public void pointerPressed(int x, int y) {
		btnLayout.pointerPressed(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		// A release outside the panel closes it; inside, it goes to the button layout.
		if (Rectangle.isIn(x, y, rect)) {
			btnLayout.pointerReleased(x, y);
		} else {
			destroy();
		}
	}
	@Override
	public void resume() {
		super.resume();
		if (editText != null) {
			editText.resume();
		}
	}
}

package com.evrabex.game.square.mail;

import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.game.user.ActivityBg;
import com.evrabex.game.user.show.MenuShow;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.Activity;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;
import com.evrabex.window.layout.TabChange;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Mailbox screen of the bottom menu. Three tabs pick the box MShow shows: 0 inbox, 1 unread, 2 sent;
 * MShow holds the mail list, the open mail and the box's buttons, and opens MWriteView to write.
 * A non-empty name opens the write view addressed to it, as MShow does on its first box.
 */
public class MView extends Activity implements IAbsoluteLayoutItem, IEventCallback {

	private Image as_back_btn;
	private Image m_title;
	private Image n_btn1;
	/**
	 * Tab labels of boxes 0, 1 and 2, each with the selected label above the normal one.
	 */
	private Image[] m_texts;

	private ActivityBg activityBg;
	private Boxes boxes;
	private MenuShow menuShow;
	private ButtonLayout btnLayout;
	private TabChange tabChange;
	private MShow mShow;
	private byte currState;

	/**
	 * n_btn1 stacks the selected tab (49 high at y 0) above the normal one (44 high at y 49).
	 */
	private IAbsoluteLayoutItem tabItem = new IAbsoluteLayoutItem() {
		@Override
		public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isSelect) {
			HighGraphics.drawImage(g, n_btn1, x, y, 0, isSelect ? 0 : 49, w, isSelect ? 49 : 44);
			Image text = m_texts[index];
			HighGraphics.drawImage(g, text, x + w / 2, y + h / 2, 0, isSelect ? 0 : text.getHeight() / 2,
					text.getWidth(), text.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
		}
	};

	public MView(String name) {
		as_back_btn = ImagesUtil.createImage(R.drawable.as_back_btn);
		m_title = ImagesUtil.createImage(R.drawable.m_title);
		n_btn1 = ImagesUtil.createImage(R.drawable.n_btn1);
		m_texts = new Image[] { ImagesUtil.createImage(R.drawable.m_text1), ImagesUtil.createImage(R.drawable.m_text2),
				ImagesUtil.createImage(R.drawable.m_text3) };

		activityBg = new ActivityBg();
		boxes = new Boxes();
		boxes.loadBoxImg27();
		boxes.loadBoxImg32();

		btnLayout = new ButtonLayout(null, this);
		btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		btnLayout.setIEventCallback(this);

		tabChange = new TabChange(null, tabItem);
		tabChange.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		tabChange.setIEventCallback(this);

		// Opens on the inbox, which asks for the list (or takes the cached one).
		mShow = new MShow((byte) 0, this, name);
		// Built last: it looks at this screen to mark the mail button as the current one.
		menuShow = new MenuShow(this, 0, 480);
	}

	@Override
	public void back() {
		destroy();
	}

	@Override
	public void destroy() {
		super.destroy();
		as_back_btn.recycle();
		as_back_btn = null;
		m_title.recycle();
		m_title = null;
		n_btn1.recycle();
		n_btn1 = null;
		for (int i = 0; i < m_texts.length; i++) {
			m_texts[i].recycle();
			m_texts[i] = null;
		}
		mShow.destroy();
		menuShow.destroy();
		activityBg.destroy();
		btnLayout.removeALl();
		tabChange.removeALl();
		boxes.destroyBoxImg27();
		boxes.destroyBoxImg32();
	}

	@Override
	public void doing() {
		// Runs MShow too, as the tab content.
		tabChange.doing();
		menuShow.doing();
	}

	@Override
	public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean select) {
		switch (index) {
		case 0:
			// as_back_btn holds the normal and pressed frames side by side.
			HighGraphics.drawImage(g, as_back_btn, x, y, select ? w : 0, 0, w, h);
			break;
		}
	}

	@Override
	public void eventCallback(EventResult r, Object obj) {
		if (obj == btnLayout) {
			if (r.event == 0 && r.value == 0) {
				destroy();
			}
		} else if (obj == tabChange) {
			// A new box replaces MShow; its list asks for that box's mail.
			if (r.event == 0 && r.value != currState) {
				currState = (byte) r.value;
				mShow.destroy();
				mShow = new MShow(currState, this, "");
				tabChange.setTabContent(mShow);
			}
		}
	}

	@Override
	public void init() {
		btnLayout.addItem(735, 4, as_back_btn.getWidth() / 2, as_back_btn.getHeight());
		for (int i = 0; i < m_texts.length; i++) {
			tabChange.addItem(46 + i * 100, 53, n_btn1.getWidth(), 49);
		}
		tabChange.setSelectedID(0);
		tabChange.setTabContent(mShow);
	}

	@Override
	public void paint(Graphics g) {
		activityBg.draw(g);
		HighGraphics.drawImage(g, m_title, 17, 13);
		boxes.draw(g, (byte) 52, 24, 44, 752, 396);
		// Frame of the open mail, which MInfo draws from (461, 77).
		boxes.draw(g, (byte) 62, 452, 60, 320, 376);
		// Draws the tabs, then MShow over them.
		tabChange.draw(g);
		btnLayout.draw(g);
		menuShow.draw(g);
	}

	@Override
	public void pointerDragged(int x, int y) {
		tabChange.pointerDragged(x, y);
		btnLayout.pointerDragged(x, y);
		menuShow.pointerDragged(x, y);
	}

	@Override
	public void pointerPressed(int x, int y) {
		tabChange.pointerPressed(x, y);
		btnLayout.pointerPressed(x, y);
		menuShow.pointerPressed(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		tabChange.pointerReleased(x, y);
		btnLayout.pointerReleased(x, y);
		menuShow.pointerReleased(x, y);
	}
}

/*
 * A modal donation dialog drawn over its parent activity: the player types an amount, sees their
 * current ticket balance and the typed amount echoed in two result rows, and presses the confirm
 * button. A valid amount is sent with reqDonate on the shared SociatyHandler, and doing() then
 * polls that handler's donateEnable flag to detect the reply, dismissing the waiting indicator and
 * closing on donateOption 0. The input field is created in doing() about 300 ms after init(). A
 * zero balance opens a query box whose confirm closes this dialog and opens the pay screen for the
 * parent. A touch released outside the dialog closes it.
 */
package com.evrabex.game.sociaty.mainview.main;

import android.graphics.Canvas;

import com.dorvafen.channelutil.FactoryChannel;
import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.role.HeroData;
import com.evrabex.game.square.edit.EditTextShow;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.SociatyHandler;
import com.evrabex.region.Region;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.layout.AbsoluteLayout;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SDonate extends Activity implements IAbsoluteLayoutItem, IEventCallback {

	private Image btn_2t_green = ImagesUtil.createImage(R.drawable.btn_2t_green);
	private Image s_text13 = ImagesUtil.createImage(R.drawable.s_text13);
	private Image m_bg12 = ImagesUtil.createImage(R.drawable.m_bg12);
	private Image s_text14 = ImagesUtil.createImage(R.drawable.s_text14);
	private Image skill_effect = ImagesUtil.createImage(R.drawable.skill_effect);
	private Image wealth_icos = ImagesUtil.createImage(R.drawable.wealth_icos);
	/**
	 * Dialog bounds (x 220, y 156, 347 by 235); every button, row and the input field is placed
	 * relative to it, and a release outside it closes the dialog.
	 */
	private Rectangle rect;
	/**
	 * Shared handler whose donateEnable flag doing() treats as the reply to reqDonate, and whose
	 * donateOption decides whether that reply closes the dialog.
	 */
	private SociatyHandler sociatyHandler = ConnPool.getSociatyHandler();
	private ButtonLayout btnLayout = new ButtonLayout(null, this);
	private AbsoluteLayout layout;
	/**
	 * Null until doing() creates it after the delay, which is why getData, destroy and resume all
	 * check it.
	 */
	private EditTextShow editText;
	private long showTime;
	private Boxes boxes;
	/**
	 * Non-null only while the no-balance query is open; eventCallback matches the callback source
	 * against it by identity.
	 */
	private MessageBox msgBox;

	public SDonate() {
		btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		btnLayout.setIEventCallback(this);
		rect = new Rectangle(220, 156, 347, 235);
		// Field initializers run before the constructor body, so layoutItem is already assigned
		// here; the rows themselves are added later in init().
		layout = new AbsoluteLayout(layoutItem);
		layout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		boxes = new Boxes();
		boxes.loadBoxPop2();
		boxes.loadBoxQ4();
	}

	/**
	 * Empty or not-yet-created input counts as 0; otherwise the text is parsed as a long and cast
	 * to int, so "120" gives 120.
	 */
	private int getData() {
		return editText == null || editText.getInputStr().equals("") ? 0 : (int) Long.parseLong(editText.getInputStr());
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
		s_text13.recycle();
		s_text13 = null;
		m_bg12.recycle();
		m_bg12 = null;
		s_text14.recycle();
		s_text14 = null;
		skill_effect.recycle();
		skill_effect = null;
		wealth_icos.recycle();
		wealth_icos = null;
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
		// the input field is created shortly after the dialog is shown
		if (editText == null && System.currentTimeMillis() - showTime > 300) {
			if (Region.isEn()) {
				// The English layout shifts the field 30 px right, matching the shifted background
				// and icon in rows 1 and 2; here the field sits at x 351, y 211.
				editText = new EditTextShow("", new Rectangle(rect.x + 101 + 30, rect.y + 55, 122, 29), 5);
			} else {
				editText = new EditTextShow("", new Rectangle(rect.x + 101, rect.y + 55, 122, 29), 5);
			}
			editText.setInputType(2);
			editText.setBackGroundColor(0);
			editText.setTextColor(0xffffffff);
			editText.setHintStr(Strings.getString(R.string.sociaty_donatehint), 0xff578fc2);
		}
		// Clearing the flag makes each reply handled once; any donateOption other than 0 only
		// hides the waiting indicator and leaves the dialog open.
		if (sociatyHandler.donateEnable) {
			WaitingShow.cancel();
			sociatyHandler.donateEnable = false;
			if (sociatyHandler.donateOption == 0) {
				MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.sociaty_donatesuccess)));
				this.destroy();
			}
		}
		// The parent keeps updating underneath while this dialog is showing.
		if (parent != null) {
			parent.doing();
		}
	}

	@Override
	public void drawLayoutItem(Graphics g, int index, int drawX, int drawY, int drawW, int drawH, boolean selected) {
		switch (index) {
		case 0:
			HighGraphics.drawImage(g, btn_2t_green, drawX, drawY, 0, selected ? drawH : 0, drawW, drawH);
			UIUtil.drawTraceString(g, Strings.getString(R.string.window_ok), 0, drawX + drawW / 2, drawY + (drawH - SimpleUtil.SMALL_FONT_HEIGHT) / 2, 0xffffff, 0x2c6611, 1);
			break;
		}

	}

	/**
	 * Draws the six rows added in init(), by index: 0 prompt text, 1 input background, 2 icon, 3
	 * current balance, 4 amount with an image suffix, 5 amount with a text suffix.
	 */
	private IAbsoluteLayoutItem layoutItem = new IAbsoluteLayoutItem() {

		@Override
		public void drawLayoutItem(Graphics g, int index, int drawX, int drawY, int drawW, int drawH, boolean selected) {
			g.setFont(SimpleUtil.SSMALL_FONT);
			if (index == 3 || index == 4 || index == 5) {
				// vertically squashed effect image as the row background
				Canvas canvas = g.getCanvas();
				canvas.save();
				// Squashes the 57 px effect strip to about 23 px around the row's vertical centre;
				// save and restore keep the scale from reaching later drawing.
				canvas.scale(1f, 0.4f, drawX, drawY + drawH / 2);
				HighGraphics.drawImage(g, skill_effect, drawX, drawY + drawH / 2, 0, 70, 233, 57, 2);
				canvas.restore();
			}
			switch (index) {
			case 0:
				if (Region.isEn()) {
					MultiText multitext = MultiText.parse(Strings.getString(R.string.sociaty_donatetodo), SimpleUtil.SSMALL_FONT, 100);
					HighGraphics.clipGame(g);
					multitext.draw(g, drawX, drawY-10, SimpleUtil.SSMALL_FONT_HEIGHT, 0x2f4ff);
				} else
					HighGraphics.drawString(g, Strings.getString(R.string.sociaty_donatetodo), drawX, drawY, 0x2f4ff);
				break;
			case 1:
				if (Region.isEn()) {
					// Three-slice background: a 15 px left cap from source x 1, a middle stretched
					// to drawW minus 30 from source x 17, and a right cap from x 33.
					HighGraphics.drawImage(g, m_bg12, drawX + 30, drawY, 1, 0, 15, 40);
					HighGraphics.drawFillImage(g, m_bg12, drawX + 15 + 30, drawY, drawW - 30, 40, 17, 0, 15, 40);
					HighGraphics.drawImage(g, m_bg12, drawX + drawW - 15 + 30, drawY, 33, 0, 15, 40);
				} else {
					HighGraphics.drawImage(g, m_bg12, drawX, drawY, 1, 0, 15, 40);
					HighGraphics.drawFillImage(g, m_bg12, drawX + 15, drawY, drawW - 30, 40, 17, 0, 15, 40);
					HighGraphics.drawImage(g, m_bg12, drawX + drawW - 15, drawY, 33, 0, 15, 40);
				}
				break;
			case 2:
				if (Region.isEn()) {
					HighGraphics.drawImage(g, wealth_icos, drawX + 30, drawY, 0, 0, 34, 19, 2);
				} else
					HighGraphics.drawImage(g, wealth_icos, drawX, drawY, 0, 0, 34, 19, 2);
				break;
			case 3:
				if (Region.isEn()) {
					// English labels start 70 px left of the cell while the value stays at +129,
					// leaving room for longer text.
					HighGraphics.drawString(g, Strings.getString(R.string.sociaty_donatenow), drawX-70, drawY, 0x2f4ff);
				} else {
					HighGraphics.drawString(g, Strings.getString(R.string.sociaty_donatenow), drawX, drawY, 0x2f4ff);
				}
				HighGraphics.drawString(g, HeroData.getInstance().ticket + "", drawX + 129, drawY, 8, 0xffffff);
				HighGraphics.drawImage(g, wealth_icos, drawX + 135, drawY + 8, 0, 0, 34, 19, 2);
				break;
			case 4:
				if (Region.isEn()) {
					HighGraphics.drawString(g, Strings.getString(R.string.sociaty_donateget), drawX-70, drawY, 0x2f4ff);
				} else {
					HighGraphics.drawString(g, Strings.getString(R.string.sociaty_donateget), drawX, drawY, 0x2f4ff);
				}
				// Rows 4 and 5 both read getData() on every draw, so they follow the input as it
				// is typed.
				HighGraphics.drawString(g, getData() + "", drawX + 129, drawY, 8, 0xffffff);
				HighGraphics.drawImage(g, s_text14, drawX + 135, drawY);
				break;
			case 5:
				if (Region.isEn()) {
					HighGraphics.drawString(g, Strings.getString(R.string.sociaty_donateadd), drawX-70, drawY, 0x2f4ff);
				} else {
					HighGraphics.drawString(g, Strings.getString(R.string.sociaty_donateadd), drawX, drawY, 0x2f4ff);
				}
				HighGraphics.drawString(g, getData() + "", drawX + 129, drawY, 8, 0xffffff);
				HighGraphics.drawString(g, Strings.getString(R.string.sociaty_donatewealth), drawX + 137, drawY, 0xffffff);
				break;
			}
			g.setFont(SimpleUtil.SMALL_FONT);
		}
	};

	@Override
	public void eventCallback(EventResult r, Object obj) {
		if (obj.equals(btnLayout)) {
			if (r.event == 0) {
				switch (r.value) {
				case 0:// 确定
					if (getData() <= HeroData.getInstance().ticket) {
						if (HeroData.getInstance().ticket == 0) {
							msgBox = new MessageBox();
							msgBox.initQuery(Strings.getString(R.string.sociaty_havenomoney));
							show(new TipActivity(msgBox,SDonate.this));
						} else if (getData() == 0) {
							MessageManager.getInstance().addMessageItem(
									new MessageItem(Strings.getString(R.string.sociaty_donate_input), 2000L));
						} else {
							// Cleared before sending so a leftover flag cannot be taken for this
							// request's reply; WaitingShow is cancelled in doing() once the flag
							// turns true.
							sociatyHandler.donateEnable = false;
							sociatyHandler.reqDonate(getData());
							WaitingShow.show();
						}
					} else {
						MessageManager.getInstance().addMessageItem(
								new MessageItem(Strings.getString(R.string.sociaty_donate_sorry), 2000L));
					}
					break;
				case 2:
					destroy();
					break;
				default:
					break;
				}
			}
		} else if (obj == msgBox) {
			// The query box is dropped whatever was chosen; only event 0 goes on to the pay
			// screen.
			msgBox.destroy();
			msgBox = null;
			if(r.event == 0){
				// The parent is read before destroy() so the pay screen can be opened for the
				// underlying activity.
				Activity activity = getParent();
				destroy();
				FactoryChannel.showPay(activity);
			}
		}
	}

	@Override
	public void init() {
		// The button's height is half the image height, one frame of the two-frame image; the six
		// layout rows that follow must stay in the index order drawLayoutItem switches on.
		btnLayout.addItem(rect.x + 133, rect.y + 178, btn_2t_green.getWidth(), btn_2t_green.getHeight() / 2);
		layout.addItem(rect.x + 29, rect.y + 60, 60, 16);
		layout.addItem(rect.x + 97, rect.y + 50, 131, 26);
		layout.addItem(rect.x + 230, rect.y + 66, 53, 24);
		layout.addItem(rect.x + 95, rect.y + 92, 224, 19);
		layout.addItem(rect.x + 95, rect.y + 118, 224, 19);
		layout.addItem(rect.x + 95, rect.y + 144, 224, 19);

		// Starts the 300 ms delay after which doing() creates the input field.
		showTime = System.currentTimeMillis();
	}

	@Override
	public void paint(Graphics g) {
		// The parent is painted first so the dialog overlays it; then the outer box, the inner
		// panel, the rows, the title image, and finally the button on top.
		if (parent != null) {
			parent.paint(g);
		}
		boxes.draw(g, (byte) 54, rect.x, rect.y, rect.w, rect.h);
		boxes.draw(g, (byte) 56, rect.x + 17, rect.y + 36, rect.w - 34, rect.h - 102);
		layout.draw(g);
		HighGraphics.drawImage(g, s_text13, rect.x + rect.w / 2, rect.y + 12, 1);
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
		// Presses and drags always reach the button layout, but a release outside the dialog
		// bounds closes it instead.
		if (Rectangle.isIn(x, y, rect)) {
			btnLayout.pointerReleased(x, y);
		} else {
			this.destroy();
		}
	}

	@Override
	public void resume() {
		super.resume();
		// The lazily created input field needs its own resume call alongside the activity's.
		if (editText != null) {
			editText.resume();
		}
	}

}

/*
 * Shows a modal dialog for creating a guild. init adds one OK button and six label/value cells,
 * then requests the creation info (open level and cost) behind a waiting indicator. Each frame,
 * doing() creates the name input box if it does not exist yet and polls two handler flags. The
 * info reply is split into the level and cost strings. A successful create stores the name in
 * HeroData and closes the dialog. The OK button sends the typed name with its spaces removed, or
 * shows a prompt when the name is empty. A release outside the dialog rectangle closes the dialog.
 */
package com.evrabex.game.sociaty.sociatylist;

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
import com.evrabex.resource.animi.AnimiModules;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.layout.AbsoluteLayout;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SCreateView extends Activity implements IAbsoluteLayoutItem,
		IEventCallback {

	/**
	 * The maximum input length passed to the name box.
	 */
	private byte NAME_LENGTH = 6;

	private Image btn_2t_green = ImagesUtil.createImage(R.drawable.btn_2t_green);

	private Image s_text1 = ImagesUtil.createImage(R.drawable.s_text1);

	private Image s_text26 = ImagesUtil.createImage(R.drawable.s_text26);

	private Image skill_effect = ImagesUtil.createImage(R.drawable.skill_effect);

	private ButtonLayout btnLayout;

	private AbsoluteLayout layout;

	/**
	 * Draws only cells 0, 2 and 4, the left column. Each of them gets a squashed highlight behind
	 * it, and then a label, the level string or the cost string.
	 */
	private IAbsoluteLayoutItem layoutItem = new IAbsoluteLayoutItem() {

		@Override
		public void drawLayoutItem(Graphics g, int index, int x, int y, int w,
				int h, boolean highLight) {
			// Switches to the smaller font for this cell. The last line of the method switches
			// back to SMALL_FONT so that later text is not affected.
			g.setFont(SimpleUtil.SSMALL_FONT);
			if (index == 0 || index == 2 || index == 4) {
				Canvas canvas = g.getCanvas();
				// save/restore limits the 0.70 x 0.4 scale, anchored at the cell's left middle, to
				// the highlight image.
				canvas.save();
				canvas.scale(0.70f, 0.4f, x, y + h / 2);
				HighGraphics.drawImage(g, skill_effect, x, y + h / 2, 0,
						70, 233, 57, 2);
				canvas.restore();
			}
			switch (index) {
			case 0:
				// In the English region the label is two slices of s_text1 stacked at y-10 and
				// y+5; in other regions it is module 1 of texts.
				if (Region.isEn()) {
					HighGraphics.drawImage(g, s_text1, x, y - 10,238,30,78,23);
					HighGraphics.drawImage(g, s_text1, x, y + 5,316,30,63,23);
					
				} else {
					texts.drawModule(g, x, y, 1);
				}
				break;
			case 2:
				HighGraphics.drawString(g, openLevelStr, x, y, 0xC8EA);
				break;
			case 4:
				HighGraphics.drawString(g, openMoneyStr, x, y, 0xC8EA);
				break;
			}
			g.setFont(SimpleUtil.SMALL_FONT);
		}

	};

	private Rectangle rect;

	private Boxes boxes;

	private AnimiModules texts;

	private SociatyHandler sociatyHandler = ConnPool.getSociatyHandler();

	private String openLevelStr;

	private String openMoneyStr;

	private MessageBox msgBox;

	private EditTextShow editText;

	private long showTime;

	public SCreateView() {

		btnLayout = new ButtonLayout(null, this);
		btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		btnLayout.setIEventCallback(this);

		layout = new AbsoluteLayout(layoutItem);
		layout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		// The dialog is 304x216 at (248,115), and all other positions are offsets from this
		// rectangle.
		rect = new Rectangle(248, 115, 304, 216);

		boxes = new Boxes();
		boxes.loadBoxPop2();
		boxes.loadBoxQ4();

		texts = new AnimiModules();
		texts.img = s_text1;
		// The two module tables differ only in entry 1.
		if (Region.isEn()) {
			texts.setModule(new short[][]{{0,168,103,21},{238,30,141,23},{106,169,75,20},{106,193,75,20}});
		} else {
			texts.setModule(new short[][]{{0,168,103,21},{106,144,75,20},{106,169,75,20},{106,193,75,20}});
		}

	}

	@Override
	public void back() {
		destroy();
	}

	@Override
	public void destroy() {

		// The parent is torn down first, and then the images, layouts, boxes and input box are
		// released.
		super.destroy();

		btn_2t_green.recycle();
		btn_2t_green = null;
		s_text1.recycle();
		s_text1 = null;
		s_text26.recycle();
		s_text26 = null;
		skill_effect.recycle();
		skill_effect = null;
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
		if (editText == null) {
			if (System.currentTimeMillis() - showTime > 300) {
				// Places the input box at rect+120, +52 and 150x25, beside the name label in cell
				// 0.
				editText = new EditTextShow("", new Rectangle(rect.x + 120,
						rect.y + 52, 150, 25), NAME_LENGTH);

				editText.setHintStr(Strings
						.getString(R.string.sociaty_inputname), -11038782);
				editText.setBackGround(R.drawable.input_bg_buy);

				editText.setSingleLine();
			}
		}
		if (sociatyHandler.createSociatyEnable) {
			WaitingShow.cancel();
			sociatyHandler.createSociatyEnable = false;
			// Option 0 counts as success. The name is read back from the input box at this moment,
			// stored as the hero's guild name, and then the dialog closes.
			if (sociatyHandler.createSociatyOption == 0) {
				HeroData.getInstance().guildName=getLastStr();
				back();
			}
		}
		if (sociatyHandler.sCreateInfoEnable) {
			WaitingShow.cancel();
			sociatyHandler.sCreateInfoEnable = false;
			// 以';'分隔：前面是开启等级，最后一段是开启费用
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < sociatyHandler.sCreateInfoStr.length(); i++) {
				if (sociatyHandler.sCreateInfoStr.charAt(i) != ';') {
					sb.append(sociatyHandler.sCreateInfoStr.charAt(i));
				} else {
					openLevelStr = sb.toString();
					sb = new StringBuffer();
				}
			}
			openMoneyStr = sb.toString();
		}
	}

	@Override
	public void drawLayoutItem(Graphics g, int index, int x, int y, int w,
			int h, boolean highLight) {
		switch (index) {
		case 0:
			// The button image holds two stacked states of height h, and a highlighted button
			// reads the lower one.
			HighGraphics.drawImage(g, btn_2t_green, x, y, 0, (highLight
					? h
					: 0), w, h);
			UIUtil.drawTraceString(g, Strings.getString(R.string.window_ok), 0,
					x + w / 2, y + (h - SimpleUtil.SMALL_FONT_HEIGHT) / 2,
					0xffffff, 0x2C610F, 1);
			break;
		}
	}

	@Override
	public void eventCallback(EventResult eventResult, Object from) {
		if (from.equals(btnLayout)) {
			if (eventResult.event == 0) {

				// Value 0 is the index of the only button added in init, the OK button.
				switch (eventResult.value) {
				case 0:
					String str = getLastStr();
					// After spaces are stripped an empty name only shows the prompt, so no request
					// is sent.
					if (!str.equals("")) {
						// Cleared before sending so that doing() reacts only to this reply.
						sociatyHandler.createSociatyEnable = false;
						sociatyHandler.reqCreateSociaty(str);
						WaitingShow.show();
					} else {
						MessageManager.getInstance().addMessageItem(
								new MessageItem(Strings
										.getString(R.string.sociaty_inputname)));
					}
					break;
				}
			}

		} else if (from == msgBox) {
			msgBox.destroy();
			msgBox = null;
			if (eventResult.event == 0) {
				FactoryChannel.showPay(this);
			} else {
				back();
			}
		}
	}

	/**
	 * Drops every ' ' character, so " my guild " becomes "myguild". The result is "" while the
	 * input box has not been created yet.
	 */
	public String getLastStr() {
		StringBuffer sb = new StringBuffer();
		String str = editText == null ? "" : editText.getInputStr();
		for (int i = 0; i < str.length(); i++) {
			if (str.charAt(i) != ' ') {
				sb.append(str.charAt(i));
			}
		}
		return sb.toString();
	}

	@Override
	public void init() {
		// The button height is half the image height because the image holds two states.
		btnLayout.addItem(rect.x + 111, rect.y + 160, btn_2t_green.getWidth(),
				btn_2t_green.getHeight() / 2);

		// Six cells form three rows at y+54, +87 and +120, in two columns at x+37 and x+120. Only
		// the left column is drawn by the layout item.
		layout.addItem(rect.x + 37, rect.y + 54, 100, 20);
		layout.addItem(rect.x + 120, rect.y + 54, 100, 20);
		layout.addItem(rect.x + 37, rect.y + 87, 100, 20);
		layout.addItem(rect.x + 120, rect.y + 87, 100, 20);
		layout.addItem(rect.x + 37, rect.y + 120, 100, 20);
		layout.addItem(rect.x + 120, rect.y + 120, 100, 20);

		// Both strings start empty so that paint shows no values until the info reply arrives.
		openLevelStr = openMoneyStr = "";

		sociatyHandler.sCreateInfoEnable = false;
		sociatyHandler.reqSCreateInfo();
		WaitingShow.show();
	}

	@Override
	public void paint(Graphics g) {
		// The parent view is painted first so that the dialog is drawn on top of it.
		parent.paint(g);
		boxes.draw(g, (byte) 54, rect.x, rect.y, rect.w, rect.h);
		boxes.draw(g, (byte) 56, rect.x + 17, rect.y + 41, 258, 110);
		HighGraphics.drawImage(g, s_text26, rect.x + rect.w / 2, rect.y + 12, 1);
		btnLayout.draw(g);
		layout.draw(g);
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
		// closes it.
		if (Rectangle.isIn(x, y, rect)) {
			btnLayout.pointerReleased(x, y);
		}else{
			back();
		}
	}
	
	@Override
	public void resume() {
		super.resume();
		// The input box is created lazily in doing(), so it may not exist yet.
		if (editText != null) {
			editText.resume();
		}
	}

}

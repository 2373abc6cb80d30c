/*
 * Shows a popup with four upgradable levels from SociatyVo. Each row gives its level, a tip text
 * and a wealth cost, and each row has an upgrade button; a close button and the current wealth are
 * also shown. `layoutItem` draws the rows and `btnItem` draws the buttons. Both read the SociatyVo
 * singleton on every frame, so values updated after a server reply appear on the next draw. Button
 * presses come back from `btnLayout` into `eventCallback`, which either sends a level-up request
 * through `sociatyHandler` or queues a message. The fourth upgrade can first open a confirmation
 * `MessageBox`, whose answer comes back to the same callback.
 */
package com.evrabex.game.sociaty.mainview.mainhall;

import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.sociaty.SociatyVo;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.SociatyHandler;
import com.evrabex.region.Region;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.resource.animi.AnimiModules;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.control.popbox.PopBox;
import com.evrabex.window.control.specialdraw.BarDraw;
import com.evrabex.window.layout.AbsoluteLayout;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SFaciUpgrade extends PopBox implements IEventCallback {

	private AbsoluteLayout layout;
	private ButtonLayout btnLayout;

	/**
	 * Draws row `index` 0–3. The same index selects the `menuTexts` module, the `texts` entry and
	 * the SociatyVo level/cost pair. The cost number is right-aligned to `x + w`, and the label
	 * sits just left of it. For example, with w=444, a 60 px label and a 30 px number, the label
	 * starts at x+354 and the number at x+414. The number is drawn red (0x00ff0000) when wealth is
	 * below the cost.
	 */
	private IAbsoluteLayoutItem layoutItem = new IAbsoluteLayoutItem() {

		@Override
		public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean focus) {
			barDraw.draw(g, x, y, 154, 0);
			barDraw.drawIsolation(g, x + 99, h / 2 + y);
			menuTexts.drawModule(g, x + 49, y + h / 2, index, Graphics.VCENTER | Graphics.HCENTER);
			String str = Strings.getString(R.string.sociaty_upgradewealth);
			// Switches to the smaller font for the tip and cost texts; the font is set back to
			// `SMALL_FONT` when the row is finished.
			g.setFont(SimpleUtil.SSMALL_FONT);
			HighGraphics.clipGame(g);
			// The tip starts at x+160, just right of the 154 px wide bar drawn at the row's start.
			texts[index].draw(g, x + 160, y, SimpleUtil.SSMALL_FONT_HEIGHT, 0x0002bbd0);
			switch (index) {
			case 0:
				// The level is cast to int before it is joined with "Lv ".
				HighGraphics.drawString(g, "Lv " + (int) SociatyVo.getInstance().level, x + 125, y + 8, Graphics.HCENTER, 0x00001d67);
				HighGraphics.drawString(g, str, x + w - SimpleUtil.getStringLength(str, SimpleUtil.SSMALL_FONT) - SimpleUtil.getStringLength("" + SociatyVo.getInstance().needSociatyWealth, SimpleUtil.SSMALL_FONT), SimpleUtil.SSMALL_FONT_HEIGHT + y, 0x0002bbd0);
				HighGraphics.drawString(g, "" + SociatyVo.getInstance().needSociatyWealth, x + w - SimpleUtil.getStringLength("" + SociatyVo.getInstance().needSociatyWealth, SimpleUtil.SSMALL_FONT), y + SimpleUtil.SSMALL_FONT_HEIGHT, SociatyVo.getInstance().wealth >= SociatyVo.getInstance().needSociatyWealth ? 0x00bdb07c : 0x00ff0000);
				break;
			case 1:
				HighGraphics.drawString(g, "Lv " + (int) SociatyVo.getInstance().storCapaLevel, x + 125, y + 8, Graphics.HCENTER, 0x00001d67);
				HighGraphics.drawString(g, str, x + w - SimpleUtil.getStringLength(str, SimpleUtil.SSMALL_FONT) - SimpleUtil.getStringLength("" + SociatyVo.getInstance().needStorageWealth, SimpleUtil.SSMALL_FONT), SimpleUtil.SSMALL_FONT_HEIGHT + y, 0x0002bbd0);
				HighGraphics.drawString(g, "" + SociatyVo.getInstance().needStorageWealth, x + w - SimpleUtil.getStringLength("" + SociatyVo.getInstance().needStorageWealth, SimpleUtil.SSMALL_FONT), y + SimpleUtil.SSMALL_FONT_HEIGHT, SociatyVo.getInstance().wealth >= SociatyVo.getInstance().needStorageWealth ? 0x00bdb07c : 0x00ff0000);
				break;
			case 2:
				HighGraphics.drawString(g, "Lv " + (int) SociatyVo.getInstance().tradeLevel, x + 125, y + 8, Graphics.HCENTER, 0x00001d67);
				HighGraphics.drawString(g, str, x + w - SimpleUtil.getStringLength(str, SimpleUtil.SSMALL_FONT) - SimpleUtil.getStringLength("" + SociatyVo.getInstance().needShopWealth, SimpleUtil.SSMALL_FONT), SimpleUtil.SSMALL_FONT_HEIGHT + y, 0x0002bbd0);
				HighGraphics.drawString(g, "" + SociatyVo.getInstance().needShopWealth, x + w - SimpleUtil.getStringLength("" + SociatyVo.getInstance().needShopWealth, SimpleUtil.SSMALL_FONT), y + SimpleUtil.SSMALL_FONT_HEIGHT, SociatyVo.getInstance().wealth >= SociatyVo.getInstance().needShopWealth ? 0x00bdb07c : 0x00ff0000);
				break;
			case 3:
				HighGraphics.drawString(g, "Lv " + (int) SociatyVo.getInstance().sacrificeLevel, x + 125, y + 8, Graphics.HCENTER, 0x00001d67);
				HighGraphics.drawString(g, str, x + w - SimpleUtil.getStringLength(str, SimpleUtil.SSMALL_FONT) - SimpleUtil.getStringLength("" + SociatyVo.getInstance().needSkillWealth, SimpleUtil.SSMALL_FONT), SimpleUtil.SSMALL_FONT_HEIGHT + y, 0x0002bbd0);
				HighGraphics.drawString(g, "" + SociatyVo.getInstance().needSkillWealth, x + w - SimpleUtil.getStringLength("" + SociatyVo.getInstance().needSkillWealth, SimpleUtil.SSMALL_FONT), y + SimpleUtil.SSMALL_FONT_HEIGHT, SociatyVo.getInstance().wealth >= SociatyVo.getInstance().needSkillWealth ? 0x00bdb07c : 0x00ff0000);
				break;
			default:
				break;
			}
			// Restores `SMALL_FONT` so the next drawing does not inherit the smaller font.
			g.setFont(SimpleUtil.SMALL_FONT);
		}
	};

	/**
	 * Button index 0 is the close button, and indices 1–4 map to rows 0–3. An upgrade button is
	 * drawn normally only when its level is below its cap (10, 10, 5, 5) and wealth covers its
	 * cost; otherwise it is drawn with gray paint. These conditions match the checks in
	 * `eventCallback` and must be kept in step with them.
	 */
	private IAbsoluteLayoutItem btnItem = new IAbsoluteLayoutItem() {
		@Override
		public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean focus) {
			switch (index) {
			case 0:
				// Takes a 35x32 clip from the close image, starting at x=45 when focused and x=10
				// otherwise. It is anchored top-right at x+w+2.
				HighGraphics.drawImage(g, box_close_2, x + w + 2, y, focus ? 45 : 10, 11, 35, 32, Graphics.TOP | Graphics.RIGHT);
				break;
			case 1:
				if ((SociatyVo.getInstance().level < 10) && (SociatyVo.getInstance().wealth >= SociatyVo.getInstance().needSociatyWealth)) {
					// `btn_2t_wave` holds two stacked states, each h tall: source y 0 when focused
					// and y h otherwise. This is why `init` sizes each button to half the image
					// height.
					HighGraphics.drawImage(g, btn_2t_wave, x + w / 2, y + h / 2, 0, focus ? 0 : h, w, h, Graphics.HCENTER | Graphics.VCENTER);
					// An anchor of 3 is `HCENTER | VCENTER` (1 | 2) in MIDP `Graphics`, the same
					// as in the other cases.
					HighGraphics.drawImage(g, s_text68, w / 2 + x, h / 2 + y, 3);
				} else {
					HighGraphics.drawImage(g, btn_2t_wave, x + w / 2, y + h / 2, 0, focus ? 0 : h, w, h, Graphics.HCENTER | Graphics.VCENTER, UIUtil.getGrayPaint());
					HighGraphics.drawImage(g, s_text68, x + w / 2, y + h / 2, Graphics.HCENTER | Graphics.VCENTER, UIUtil.getGrayPaint());
				}
				break;
			case 2:
				if ((SociatyVo.getInstance().storCapaLevel < 10) && (SociatyVo.getInstance().wealth >= SociatyVo.getInstance().needStorageWealth)) {
					HighGraphics.drawImage(g, btn_2t_wave, x + w / 2, y + h / 2, 0, focus ? 0 : h, w, h, Graphics.HCENTER | Graphics.VCENTER);
					HighGraphics.drawImage(g, s_text68, w / 2 + x, h / 2 + y, Graphics.HCENTER | Graphics.VCENTER);
				} else {
					HighGraphics.drawImage(g, btn_2t_wave, x + w / 2, y + h / 2, 0, focus ? 0 : h, w, h, Graphics.HCENTER | Graphics.VCENTER, UIUtil.getGrayPaint());
					HighGraphics.drawImage(g, s_text68, x + w / 2, y + h / 2, Graphics.HCENTER | Graphics.VCENTER, UIUtil.getGrayPaint());
				}
				break;
			case 3:
				if ((SociatyVo.getInstance().tradeLevel < 5) && (SociatyVo.getInstance().wealth >= SociatyVo.getInstance().needShopWealth)) {
					HighGraphics.drawImage(g, btn_2t_wave, x + w / 2, y + h / 2, 0, focus ? 0 : h, w, h, Graphics.HCENTER | Graphics.VCENTER);
					HighGraphics.drawImage(g, s_text68, w / 2 + x, h / 2 + y, Graphics.HCENTER | Graphics.VCENTER);
				} else {
					HighGraphics.drawImage(g, btn_2t_wave, x + w / 2, y + h / 2, 0, focus ? 0 : h, w, h, Graphics.HCENTER | Graphics.VCENTER, UIUtil.getGrayPaint());
					HighGraphics.drawImage(g, s_text68, x + w / 2, y + h / 2, Graphics.HCENTER | Graphics.VCENTER, UIUtil.getGrayPaint());
				}
				break;
			case 4:
				if ((SociatyVo.getInstance().sacrificeLevel < 5) && (SociatyVo.getInstance().wealth >= SociatyVo.getInstance().needSkillWealth)) {
					HighGraphics.drawImage(g, btn_2t_wave, x + w / 2, y + h / 2, 0, focus ? 0 : h, w, h, Graphics.HCENTER | Graphics.VCENTER);
					HighGraphics.drawImage(g, s_text68, w / 2 + x, h / 2 + y, Graphics.HCENTER | Graphics.VCENTER);
				} else {
					HighGraphics.drawImage(g, btn_2t_wave, x + w / 2, y + h / 2, 0, focus ? 0 : h, w, h, Graphics.HCENTER | Graphics.VCENTER, UIUtil.getGrayPaint());
					HighGraphics.drawImage(g, s_text68, x + w / 2, y + h / 2, Graphics.HCENTER | Graphics.VCENTER, UIUtil.getGrayPaint());
				}
				break;
			}
		}
	};
	/**
	 * Drawn beside the wealth value in `draw`. `destroy` also tests it to decide whether the
	 * images are still loaded.
	 */
	private Image s_text42 = ImagesUtil.createImage(R.drawable.s_text42);
	private Image s_text67 = ImagesUtil.createImage(R.drawable.s_text67);
	/**
	 * Holds the row label modules cut from `s_text67`; `drawModule` picks one by row index.
	 */
	private AnimiModules menuTexts;

	private Image btn_2t_wave = ImagesUtil.createImage(R.drawable.btn_2t_wave);
	private Image s_text68 = ImagesUtil.createImage(R.drawable.s_text68);
	private Image box_close_2 = ImagesUtil.createImage(R.drawable.box_close_2);
	private Image s_text69 = ImagesUtil.createImage(R.drawable.s_text69);
	private BarDraw barDraw;
	private SociatyHandler sociatyHandler;
	/**
	 * Holds one tip per row, wrapped to 284 px in the smaller font.
	 */
	private MultiText[] texts;

	/**
	 * Non-null only while a confirmation is open; `eventCallback` compares against it to recognise
	 * the box's answer.
	 */
	private MessageBox msgBox;

	public SFaciUpgrade() {
		// `init` places every item relative to `rectX`/`rectY`, so this rectangle must be set
		// before `init` runs.
		setBoxRectangle(98, 109, 604, 311);
		layout = new AbsoluteLayout(layoutItem);
		layout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);

		btnLayout = new ButtonLayout(null, btnItem);
		btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		// Button presses are delivered to this popup's `eventCallback`.
		btnLayout.setIEventCallback(this);

		menuTexts = new AnimiModules();
		menuTexts.img = s_text67;
		// The module table differs by region. There is one entry per row index in both tables.
		if (Region.isEn()) {
			menuTexts.setModule(new short[][] { { 0, 0, 91, 21 }, { 1, 21, 82, 35 }, { 12, 56, 66, 20 }, { 9, 76, 66, 22 } });
		} else {
			menuTexts.setModule(new short[][] { { 0, 1, 84, 22 }, { 0, 24, 84, 22 }, { 0, 47, 84, 22 }, { 0, 70, 84, 22 } });
		}

		barDraw = new BarDraw();
		sociatyHandler = ConnPool.getSociatyHandler();

		// These box frame assets are drawn as styles 54 and 52 in `draw` and released in
		// `destroy`.
		boxes.loadBoxPop2();
		boxes.loadBoxImg27();

		texts = new MultiText[4];
		texts[0] = MultiText.parse(Strings.getString(R.string.sociaty_facitip1), SimpleUtil.SSMALL_FONT, 284);
		texts[1] = MultiText.parse(Strings.getString(R.string.sociaty_facitip2), SimpleUtil.SSMALL_FONT, 284);
		texts[2] = MultiText.parse(Strings.getString(R.string.sociaty_facitip3), SimpleUtil.SSMALL_FONT, 284);
		texts[3] = MultiText.parse(Strings.getString(R.string.sociaty_facitip4), SimpleUtil.SSMALL_FONT, 284);
		// Must come after the layouts and images exist, because `init` adds items to both layouts
		// and reads image sizes.
		init();
	}

	/**
	 * Rows go at rectY+61+i*52; with rectY=109 that gives 170, 222, 274 and 326. Each upgrade
	 * button sits 3 px higher than its row. The close button is added first so it gets button
	 * index 0, and the upgrade buttons get indices 1–4. Its width is half the image width.
	 */
	private void init() {
		for (int i = 0; i < 4; i++) {
			layout.addItem(rectX + 34, rectY + 61 + i * 52, 444, 36);
		}

		btnLayout.addItem(rectX + rectW - box_close_2.getWidth() / 2, rectY, box_close_2.getWidth() / 2, box_close_2.getHeight());
		for (int i = 0; i < 4; i++) {
			btnLayout.addItem(rectX + 488, rectY + 58 + i * 52, btn_2t_wave.getWidth(), btn_2t_wave.getHeight() / 2);
		}
	}

	/**
	 * Returns true as soon as any entry in `skillLists` has `showTime` set and an `unLockLevel`
	 * equal to the next sacrifice level. For example, at `sacrificeLevel` 2 it looks for
	 * `unLockLevel` 3. An empty list returns false.
	 */
	public boolean checkNeedPop() {
		boolean need = false;
		for (int i = 0; i < sociatyHandler.skillLists.size(); i++) {
			if ((sociatyHandler.skillLists.get(i).unLockLevel == SociatyVo.getInstance().sacrificeLevel + 1) && sociatyHandler.skillLists.get(i).showTime) {
				need = true;
				break;
			}
		}
		return need;
	}

	/**
	 * The images are recycled and nulled together under the `s_text42` check, so a second
	 * `destroy` call skips them. The button items and box assets are released on every call.
	 */
	@Override
	public void destroy() {
		super.destroy();
		if (s_text42 != null) {
			s_text42.recycle();
			s_text42 = null;
			s_text67.recycle();
			s_text67 = null;

			btn_2t_wave.recycle();
			btn_2t_wave = null;
            s_text68.recycle();
            s_text68 = null;

            s_text69.recycle();
            s_text69 = null;

            box_close_2.recycle();
            box_close_2 = null;
		}
		btnLayout.removeALl();
		boxes.destroyBoxPop2();
		boxes.destroyBoxImg27();
	}

	@Override
	public void doing() {
	}

	/**
	 * Draws, in order, the outer frame (style 54), the inner panel inset by 16/46 (style 52), the
	 * rows, the buttons, the title, the wealth line and the separators.
	 */
	@Override
	public void draw(Graphics g) {
		super.draw(g);
		boxes.draw(g, (byte) 54, rectX, rectY, rectW, rectH);
		boxes.draw(g, (byte) 52, rectX + 16, rectY + 46, rectW - 32, rectH - 92);
		layout.draw(g);
		btnLayout.draw(g);

		HighGraphics.drawImage(g, s_text69, rectX + rectW / 2, rectY + 14, Graphics.HCENTER);
		HighGraphics.drawImage(g, s_text42, rectX + 30, rectY + 272);
		g.setFont(SimpleUtil.SSMALL_FONT);
		// Prints the current wealth in the smaller font, then restores `SMALL_FONT`.
		HighGraphics.drawString(g, "" + SociatyVo.getInstance().wealth, rectX + 164, rectY + 275, 0x0002bbd0);
		g.setFont(SimpleUtil.SMALL_FONT);

		// Three separators at rectY+105+i*51 fall between the four rows.
		for (int i = 0; i < 3; i++) {
			barDraw.drawHorLine(g, rectX + rectW / 2, rectY + 105 + i * 51);
		}
	}

	/**
	 * From `btnLayout`, event 0 carries the pressed button index in `result.value`. Close forwards
	 * `EventResult(1)` to the owner's callback with this popup as the source. Each upgrade repeats
	 * the enabled check from `btnItem` before requesting. If the check fails, the message says the
	 * level is at its cap when the level equals the cap, and uses the shared tip otherwise.
	 */
	@Override
	public void eventCallback(EventResult result, Object obj) {
		if (obj == btnLayout) {
			if (result.event == 0) {
				switch (result.value) {
				case 0:
					if (eventCallback != null) {
						eventCallback.eventCallback(new EventResult(1), this);
					}
					break;
				case 1:
					if (SociatyVo.getInstance().level < 10 && SociatyVo.getInstance().wealth >= SociatyVo.getInstance().needSociatyWealth) {
						sociatyHandler.reqSociatyLevelUp();
					} else {
						if (SociatyVo.getInstance().level == 10) {
							MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.sociaty_faci_tip1)));
						} else {
							MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.sociaty_faci_tip2)));
						}
					}
					break;
				case 2:
					if (SociatyVo.getInstance().storCapaLevel < 10 && SociatyVo.getInstance().wealth >= SociatyVo.getInstance().needStorageWealth) {
						sociatyHandler.reqStorageLevelUp();
					} else {
						if (SociatyVo.getInstance().storCapaLevel == 10) {
							MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.sociaty_faci_tip3)));
						} else {
							MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.sociaty_faci_tip2)));
						}
					}
					break;
				case 3:
					if (SociatyVo.getInstance().tradeLevel < 5 && SociatyVo.getInstance().wealth >= SociatyVo.getInstance().needShopWealth) {
						sociatyHandler.reqShopLevelUp();
					} else {
						if (SociatyVo.getInstance().tradeLevel == 5) {
							MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.sociaty_faci_tip4)));
						} else {
							MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.sociaty_faci_tip2)));
						}
					}
					break;
				case 4:
					if (SociatyVo.getInstance().sacrificeLevel < 5 && SociatyVo.getInstance().wealth >= SociatyVo.getInstance().needSkillWealth) {
						// When the next sacrifice level unlocks a flagged skill, a query box is
						// shown through `TipActivity` with this popup as its callback. The request
						// is then sent only after confirmation.
						if (checkNeedPop()) {
							msgBox = new MessageBox();
							msgBox.initQuery(Strings.getString(R.string.sociaty_faci_tip5));
							activity.show(new TipActivity(msgBox, this));
						} else {
							sociatyHandler.reqskillLevelUp();
						}
					} else {
						if (SociatyVo.getInstance().sacrificeLevel == 5) {
							MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.sociaty_faci_tip6)));
						} else {
							MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.sociaty_faci_tip2)));
						}
					}
					break;
				default:
					break;
				}
			}
		} else if (obj == msgBox) {
			// The box is destroyed and cleared for any answer. Only event 0 sends the skill
			// level-up request.
			msgBox.destroy();
			msgBox = null;
			if (result.event == 0) {
				sociatyHandler.reqskillLevelUp();
			}
		}
	}

	/**
	 * Only `btnLayout` receives pointer input; the rows in `layout` are display-only.
	 */
	@Override
	public void pointerDragged(int x, int y) {
		btnLayout.pointerDragged(x, y);
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		// Buttons see the press first, and the popup's own result is returned.
		btnLayout.pointerPressed(x, y);
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		// The base popup handles the release before the buttons.
		super.pointerReleased(x, y);
		btnLayout.pointerReleased(x, y);
	}

}

/*
 * Hosts the three password operations (unlock, change password, close protection) behind a column
 * of three tabs. It owns exactly one child MainUI at a time and forwards doing, draw, resume and
 * pointer input to it. A tab event maps tab 0–2 to operation 1–3 and goes to showMainUI.
 * showMainUI destroys the old child before building the new one, so the two never hold resources
 * together. The screen starts on the unlock operation.
 */
package com.evrabex.game.user.item.protect.update;

import com.dorvafen.platform.R;
import com.evrabex.common.EventResult;
import com.evrabex.game.user.item.protect.MainUI;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.animi.AnimiModules;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.Activity;
import com.evrabex.window.layout.TabChange;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PasswordOperateUI extends MainUI {
	// 解锁
	public static final byte OPERATE_UNLOCK = 1;
	// 修改密码
	public static final byte OPERATE_UPDATE = 2;
	// 关闭密码保护
	public static final byte OPERATE_CLOSE = 3;

	/**
	 * Tab background images; imgBtnBg1 is drawn under every tab, and the other two are drawn only
	 * behind the marked tab.
	 */
	private Image imgMenuTexts, imgBtnBg1, imgBtnBg2, imgBtnBg3;
	private Image imgBg;
	private Boxes boxes;
	/**
	 * Six 46×52 frames in two columns; even frames are the normal tab labels and odd frames are
	 * the highlighted labels.
	 */
	private AnimiModules menuModules;
	protected TabChange tabLayout;
	/**
	 * The active operation screen; the forwarding methods assume it is non-null.
	 */
	private MainUI currentUI;
	private byte currentOperate;

	public PasswordOperateUI(Activity activity) {
		this.activity = activity;
		imgMenuTexts = ImagesUtil.createImage(R.drawable.ui_cd_word02);
		imgBtnBg1 = ImagesUtil.createImage(R.drawable.s_btn2);
		imgBtnBg2 = ImagesUtil.createImage(R.drawable.s_btn3);
		imgBtnBg3 = ImagesUtil.createImage(R.drawable.s_btn4);
		imgBg = ImagesUtil.createImage(R.drawable.ui_cd_magic);
		boxes = new Boxes();
		boxes.loadBoxPayBlue();
		boxes.loadBoxImg26();
		menuModules = new AnimiModules();
		menuModules.img = imgMenuTexts;
		menuModules.setModule(new short[][] { { 0, 0, 46, 52 }, { 46, 0, 46, 52 }, { 0, 52, 46, 52 },
				{ 46, 52, 46, 52 }, { 0, 104, 46, 52 }, { 46, 104, 46, 52 } });

		tabLayout = new TabChange(null, this);
		tabLayout.setIEventCallback(this);
		tabLayout.setDrawRect(uiBounds.x, uiBounds.y, uiBounds.w, uiBounds.h);
		for (int i = 0; i < 3; i++) {
			// Tabs are 85×69 at x 40, stacked from y 52: 52, 121, 190.
			tabLayout.addItem(40, i * 69 + 52, 85, 69);
		}
		currentOperate = 1;
		createCurrentUi(currentOperate);
	}

	private void cleanCurrentUi() {
		if (currentUI != null) {
			currentUI.destroy();
			currentUI = null;
		}
	}

	private void createCurrentUi(byte currentOperate) {
		// Values other than 1–3 create nothing, leaving currentUI as it was.
		switch (currentOperate) {
		case 1:
			currentUI = new UnlockProtectUI(activity);
			break;
		case 2:
			currentUI = new UpdataProtectPasswordUI(activity);
			break;
		case 3:
			currentUI = new CloseProtectUI(activity);
			break;
		}
	}

	public void destroy() {
		// The child is destroyed before the shared images and box art are released.
		currentUI.destroy();

		imgMenuTexts.recycle();
		imgMenuTexts = null;

		imgBtnBg1.recycle();
		imgBtnBg1 = null;

		imgBtnBg2.recycle();
		imgBtnBg2 = null;

		imgBtnBg3.recycle();
		imgBtnBg3 = null;

		imgBg.recycle();
		imgBg = null;
		boxes.destoryBoxPayBlue();
		boxes.destroyBoxImg26();
	}

	public void doing() {
		currentUI.doing();
	}

	public void draw(Graphics g) {
		// Each tab background is anchored at its rect bottom, offset into screen space by
		// uiBounds.
		for (int i = 0; i < 3; i++) {
			HighGraphics.drawImage(g, imgBtnBg1, tabLayout.getRectangle(i).x + uiBounds.x, tabLayout.getRectangle(i).y
					+ tabLayout.getRectangle(i).h + uiBounds.y, Graphics.LEFT | Graphics.BOTTOM);
		}
		boxes.draw(g, (byte) 66, uiBounds.x + 114, uiBounds.y + 52, 418, 207);
		boxes.draw(g, (byte) 51, uiBounds.x + 125, uiBounds.y + 61, 395, 186);
		HighGraphics.drawImage(g, imgBg, uiBounds.x + 125 + 198, uiBounds.y + 61, 0, 0, imgBg.getWidth(), 183,
				Graphics.HCENTER);
		tabLayout.draw(g);
		// Drawn last, so the child screen paints over the frame, the background and the tabs.
		currentUI.draw(g);
	}

	public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isMarked) {
		// Every tab cell is shifted 4 pixels left before drawing.
		x = x - 4;
		if (isMarked) {
			switch (index) {
			case 0:
				HighGraphics.drawImage(g, imgBtnBg3, x, h / 2 + y, Graphics.LEFT | Graphics.BOTTOM);
				HighGraphics.drawImageRotate(g, imgBtnBg2, x, y + h / 2, imgBtnBg2.getWidth(), imgBtnBg2.getHeight(),
						0, 0, 1);
				break;
			case 1:
				HighGraphics.drawImage(g, imgBtnBg3, x - 1, y + h / 2, 0, 0, imgBtnBg3.getWidth() - 9,
						imgBtnBg3.getHeight(), Graphics.LEFT | Graphics.BOTTOM);
				HighGraphics.drawImageRotate(g, imgBtnBg3, x - 1, y + h / 2, imgBtnBg3.getWidth() - 9,
						imgBtnBg3.getHeight(), 0, 0, 1);
				break;
			case 2:
				HighGraphics.drawImage(g, imgBtnBg2, x, h / 2 + y + 1, Graphics.LEFT | Graphics.BOTTOM);
				HighGraphics.drawImageRotate(g, imgBtnBg3, x, h / 2 + y + 1, imgBtnBg3.getWidth(),
						imgBtnBg3.getHeight(), 0, 0, 1);
				break;
			}

		}
		// Marked tabs use frame index*2+1; for example, a marked tab 1 uses frame 3 and an
		// unmarked one uses frame 2.
		menuModules.drawModule(g, x + w / 2, y + h / 2, isMarked ? index * 2 + 1 : index * 2, 3);
	}

	public void eventCallback(EventResult eventResult, Object obj) {
		switch (eventResult.event) {
		case 0:
			if (obj == tabLayout) {
				switch (eventResult.value) {
				case 0:
					showMainUI(OPERATE_UNLOCK);
					break;
				case 1:
					showMainUI(OPERATE_UPDATE);
					break;
				case 2:
					showMainUI(OPERATE_CLOSE);
					break;
				}
			}
			break;
		}
	}

	public void pointerDragged(int x, int y) {
		// The child gets input before the tabs; pointerPressed always reports it handled.
		currentUI.pointerDragged(x, y);
		tabLayout.pointerDragged(x, y);
	}

	public boolean pointerPressed(int x, int y) {
		currentUI.pointerPressed(x, y);
		tabLayout.pointerPressed(x, y);
		return true;
	}

	public void pointerReleased(int x, int y) {
		currentUI.pointerReleased(x, y);
		tabLayout.pointerReleased(x, y);
	}

	public void resume() {
		currentUI.resume();
	}

	public void showMainUI(byte currentOperate) {
		// Choosing the current operation again is ignored, so the child keeps its state and typed
		// input.
		if (currentOperate != this.currentOperate) {
			this.currentOperate = currentOperate;
			cleanCurrentUi();
			createCurrentUi(currentOperate);
			// Operations 1–3 map back to tab ids 0–2.
			tabLayout.setSelectedID(currentOperate - 1);
		}
	}
}

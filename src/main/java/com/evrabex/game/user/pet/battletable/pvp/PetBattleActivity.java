/*
 * A battle waiting screen. The constructor loads seven images, the shared wait animation and a box
 * helper, and sets the title and centre panel rectangles. init then adds one button sized from the
 * btn_2t_wave image. Each tick, doing advances the wait animation before calling the parent. paint
 * layers the background, the two framed panels, the glow, the VS badge, the animation and the
 * button, and the button layout calls drawLayoutItem back to draw the button. destroy recycles all
 * seven images and calls BattleWaitAnim.clean to undo the static load.
 */
package com.evrabex.game.user.pet.battletable.pvp;

import com.dorvafen.platform.R;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.PetHandler;
import com.evrabex.resource.BattleWaitAnim;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.Activity;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PetBattleActivity extends Activity implements IAbsoluteLayoutItem, IEventCallback {
	private Image reg_bg = ImagesUtil.createImage(R.drawable.reg_bg);
	private Image ui_cz_guang = ImagesUtil.createImage(R.drawable.ui_cz_guang);
	private Image btn_2t_wave = ImagesUtil.createImage(R.drawable.btn_2t_wave);
	private Image ui_cz_tg = ImagesUtil.createImage(R.drawable.ui_cz_tg);
	private Image room_battle_vs = ImagesUtil.createImage(R.drawable.room_battle_vs);
	private Image s_bg15 = ImagesUtil.createImage(R.drawable.s_bg15);
	private Image s_bg16 = ImagesUtil.createImage(R.drawable.s_bg16);
	protected PetHandler petHandler = ConnPool.getPetHandler();
	protected ButtonLayout btnLayout = new ButtonLayout(null, this);
	protected Rectangle titleRect;
	protected Rectangle centerRect;
	private BattleWaitAnim battleWaitAnim;
	protected Boxes boxes;
	/**
	 * When true, drawLayoutItem draws nothing for the button.
	 */
	protected boolean gameOver;

	public PetBattleActivity() {
		btnLayout.setDrawRect(0, 0, 400, 240);
		btnLayout.setIEventCallback(this);
		titleRect = new Rectangle(22, 25, 758, 99);
		centerRect = new Rectangle(22, 135, 758, 330);
		BattleWaitAnim.load();
		battleWaitAnim = new BattleWaitAnim();
		battleWaitAnim.init();
		boxes = new Boxes();
	}

	@Override
	public void destroy() {
		// Every image field is null once this runs, so nothing may paint afterwards.
		super.destroy();
		ui_cz_guang.recycle();
		ui_cz_guang = null;
		reg_bg.recycle();
		reg_bg = null;
		btn_2t_wave.recycle();
		btn_2t_wave = null;
		ui_cz_tg.recycle();
		ui_cz_tg = null;
		room_battle_vs.recycle();
		room_battle_vs = null;
		s_bg15.recycle();
		s_bg15 = null;
		s_bg16.recycle();
		s_bg16 = null;
		BattleWaitAnim.clean();
		boxes.destroyBoxImg27();
		btnLayout.removeALl();
	}

	@Override
	public void doing() {
		battleWaitAnim.doing();
		parent.doing();
	}

	@Override
	public void eventCallback(EventResult eventResult, Object resultObject) {
	}

	@Override
	public void init() {
		// The button is centred on x 400 and is half the sprite's height, because btn_2t_wave
		// holds two states stacked vertically; a 200 px wide sprite starts at x 300.
		btnLayout.addItem(400 - btn_2t_wave.getWidth() / 2, 380, btn_2t_wave.getWidth(), btn_2t_wave.getHeight() / 2);
	}

	@Override
	public void paint(Graphics g) {
		HighGraphics.drawImage(g, reg_bg, 0, 0);
		// Each panel is drawn in three strips: a fixed left edge, a middle stretched to the width
		// minus both edges, and a fixed right edge, each cut from its own source column. For the
		// 758 px title, the middle spans 718 px from x 41.
		HighGraphics.drawFillImage(g, s_bg15, titleRect.x, titleRect.y, 19, titleRect.h, 1, 0, 19, 127);
		HighGraphics.drawFillImage(g, s_bg15, titleRect.x + 19, titleRect.y, titleRect.w - 40, titleRect.h, 21, 0, 24,
				99);
		HighGraphics.drawFillImage(g, s_bg15, titleRect.x + titleRect.w - 21, titleRect.y, 21, titleRect.h, 46, 0, 21,
				99);

		// The centre panel uses 15 px edges, leaving a 728 px middle.
		HighGraphics.drawFillImage(g, s_bg16, centerRect.x, centerRect.y, 15, centerRect.h, 1, 0, 15, 330);
		HighGraphics.drawFillImage(g, s_bg16, centerRect.x + 15, centerRect.y, centerRect.w - 30, centerRect.h, 17, 0,
				15, 330);
		HighGraphics.drawFillImage(g, s_bg16, centerRect.x + centerRect.w - 15, centerRect.y, 15, centerRect.h, 33, 0,
				15, 330);

		HighGraphics.drawImage(g, ui_cz_guang, 220, 0);
		HighGraphics.drawImage(g, room_battle_vs, 334, 34);
		battleWaitAnim.draw(g, 400, 30);
		btnLayout.draw(g);
	}

	@Override
	public void drawLayoutItem(Graphics g, int id, int x, int y, int w, int h, boolean isFocus) {
		switch (id) {
		case 0:
			if (gameOver) {
				return;
			}
			// When focused, source y 0 takes the upper half of the sprite, and h takes the lower
			// half otherwise. The label overlay picks its halves the other way round and is placed
			// at the button's centre point.
			HighGraphics.drawImage(g, btn_2t_wave, x, y, 0, isFocus ? 0 : h, w, h);
			HighGraphics.drawImage(g, ui_cz_tg, x + w / 2, y + h / 2, 0, isFocus ? ui_cz_tg.getHeight() / 2 : 0,
					ui_cz_tg.getWidth(), ui_cz_tg.getHeight() / 2, 3);
			break;
		}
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
		btnLayout.pointerReleased(x, y);
	}
}

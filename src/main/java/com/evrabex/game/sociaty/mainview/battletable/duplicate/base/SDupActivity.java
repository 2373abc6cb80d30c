/*
 * Provides the shared waiting-screen layout for a duplicate battle. The constructor loads every
 * image and the wait animation, init registers the back button and the main button, and paint
 * stacks background, title, framed box, central frames, wait animation, VS image, a message strip
 * and finally the buttons. btnLayout receives this object both as its item painter and as its
 * event callback, and pointer input goes straight to it. destroy releases what the constructor
 * loaded, including the static BattleWaitAnim resources.
 */
package com.evrabex.game.sociaty.mainview.battletable.duplicate.base;

import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.game.sociaty.mainview.battletable.duplicate.settlement.SDupSettlement;
import com.evrabex.game.user.ActivityBg;
import com.evrabex.resource.BattleWaitAnim;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.Activity;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SDupActivity extends Activity implements IAbsoluteLayoutItem,IEventCallback {
	private Image s_title;					//标题            
	private Image as_back_btn;				//返回按钮
	private Image btn_2t_wave;				//按钮框
	private Image s_text34;					//按钮1 文字
	private Image smithy_right_bg2;			//人物框架
	private Image room_peo_bg;				//人名框   中间人物
	private Image room_battle_vs;			// vs 图片
	private Image s_bg15;					//提示框背景和边框  直接循环横条绘制屏幕!
	private BattleWaitAnim battleWaitAnim;
	private ActivityBg activityBg;
	
	protected ButtonLayout btnLayout;
	
	protected Boxes boxes;
	
	protected Rectangle msgRect;
	
	protected SDupSettlement sDupSettlement;				//结算页面
	/**
	 * When true, drawLayoutItem paints nothing for item 1.
	 */
	protected boolean gameOver;
	
	
	public SDupActivity() {
		s_title = ImagesUtil.createImage(R.drawable.s_title);
		as_back_btn = ImagesUtil.createImage(R.drawable.as_back_btn);
		btn_2t_wave = ImagesUtil.createImage(R.drawable.btn_2t_wave);
		s_text34 = ImagesUtil.createImage(R.drawable.s_text34);
		smithy_right_bg2 = ImagesUtil.createImage(R.drawable.smithy_right_bg2);
		room_peo_bg = ImagesUtil.createImage(R.drawable.room_peo_bg);
		room_battle_vs = ImagesUtil.createImage(R.drawable.room_battle_vs);
		s_bg15 = ImagesUtil.createImage(R.drawable.s_bg15);
		
		btnLayout = new ButtonLayout(null, this);
		btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		btnLayout.setIEventCallback(this);
		
		// Message area; paint draws its border 10 pixels outside these bounds.
		msgRect = new Rectangle(195,331,410,104);
		// The static load is paired with BattleWaitAnim.clean in destroy.
		BattleWaitAnim.load();
		battleWaitAnim = new BattleWaitAnim();
		battleWaitAnim.init();
		
		activityBg = new ActivityBg();
		
		boxes = new Boxes();
		boxes.loadBoxImg27();
		
	}
	
	@Override
	public void destroy() {
		super.destroy();
		s_title.recycle();
		s_title = null;
		as_back_btn.recycle();
		as_back_btn = null;
		btn_2t_wave.recycle();
		btn_2t_wave = null;
		s_text34.recycle();
		s_text34 = null;
		smithy_right_bg2.recycle();
		smithy_right_bg2 = null;
		room_peo_bg.recycle();
		room_peo_bg = null;
		room_battle_vs.recycle();
		room_battle_vs = null;
		s_bg15.recycle();
		s_bg15 = null;
		
		boxes.destroyBoxImg27();
		
		btnLayout.removeALl();
		
		activityBg.destroy();
		
		BattleWaitAnim.clean();
	}
	
	@Override
	public void doing() {
		battleWaitAnim.doing();
		// The wait animation advances before the parent's own update.
		parent.doing();
	}
	
	@Override
	public void drawLayoutItem(Graphics g, int id, int x, int y, int w, int h, boolean isPressed) {
		switch (id) {
		case 1:
			if(gameOver){
				
			}else{
				// btn_2t_wave holds two states stacked vertically: the top h rows are used while
				// pressed and the next h rows otherwise. s_text34 likewise uses its lower half
				// when pressed and is drawn at the button's center.
				HighGraphics.drawImage(g, btn_2t_wave, x, y, 0, isPressed?0:h, w, h);
				HighGraphics.drawImage(g, s_text34, x+w/2, y+h/2, 0, isPressed?s_text34.getHeight()/2:0 , s_text34.getWidth(), s_text34.getHeight()/2, 3);
			}
			break;
		}
	}
	
	@Override
	public void eventCallback(EventResult event, Object data) {
		if (data == btnLayout && event.event == 0) {
			switch (event.value) {
			
			}
		}
	}
	
	@Override
	public void init() {
		// The back item sits at the right screen edge, half the image's width wide; the main
		// button is half of btn_2t_wave tall, matching its two stacked states.
		btnLayout.addItem(Consts.SCREEN_W - as_back_btn.getWidth()/2, 0, as_back_btn.getWidth()/2, as_back_btn.getHeight());
		btnLayout.addItem(680, 402, btn_2t_wave.getWidth(), btn_2t_wave.getHeight()/2);
	}
	
	@Override
	public void paint(Graphics g) {
		activityBg.draw(g);
		HighGraphics.drawImage(g, s_title, 16, 11);
		boxes.draw(g, (byte) 52, 16, 58, 766, 402);
		HighGraphics.drawImage(g, room_peo_bg, 400, 240, 3);
		HighGraphics.drawImage(g, smithy_right_bg2, 400, 240, 3);
		battleWaitAnim.draw(g, 400, 70);
		HighGraphics.drawImage(g, room_battle_vs, 400, 108, 3);
		
		// The strip uses three 125-tall slices of s_bg15: a 19-wide left cap, a 24-wide tile
		// repeated across msgRect.w-20, and a 21-wide right cap. With x 195 and w 410, the left
		// cap starts at 185, the fill covers 204 to 594, and the right cap starts at 594.
		HighGraphics.drawImage(g, s_bg15, msgRect.x-10, msgRect.y-10, 1, 1, 19, 125);
		HighGraphics.drawFillImage(g, s_bg15, msgRect.x-10+19, msgRect.y-10, msgRect.w-20, 125, 21, 1, 24, 125);
		HighGraphics.drawImage(g, s_bg15, msgRect.x+msgRect.w-11, msgRect.y-10, 46, 1, 21, 125);
		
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
		btnLayout.pointerReleased(x, y);
	}
}

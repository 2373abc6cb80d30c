/*
 * Builds the athletics-square hero panel and, when type is 1, a single button that asks for the
 * donation flow. The constructor loads images, builds a button layout and a text layout, then init
 * places their regions and requests athletics info. Each frame, draw paints the background, the
 * ten text regions from layoutItem, the button when type is 1, and a scaled role figure. Values
 * come straight from HeroData on every draw. A button click is checked against rankLevel, then
 * passed to the registered callback or answered with a tip message.
 */
package com.evrabex.game.square.athletics;

import android.graphics.Canvas;

import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.role.HeroData;
import com.evrabex.game.user.show.RoleShowSelf;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.ItemHandler;
import com.evrabex.region.Region;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.MessageManager;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.layout.AbsoluteLayout;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ASDonate extends Control implements IAbsoluteLayoutItem, IEventCallback {
	private Image btn_4t_y;
	private Image as_pay_l;
	private Image btn_bg_4t_2;
	private Image btn_4t_wave;
	private Image role_exp_bars;
	private Image role_icos;
	private Image role_show_bg2;
	private ItemHandler itemHandler;
	private ButtonLayout btnLayout;
	private AbsoluteLayout layout;
	/**
	 * Selects the panel mode, default 0: 1 shows the button and the ticket amount, any other value
	 * shows winpoint in place of honor.
	 */
	public int type;
	private RoleShowSelf roleShowSelf;

	public ASDonate() {
		btn_4t_y = ImagesUtil.createImage(R.drawable.btn_4t_y);
		as_pay_l = ImagesUtil.createImage(R.drawable.as_pay_l);
		btn_bg_4t_2 = ImagesUtil.createImage(R.drawable.btn_bg_4t_2);
		btn_4t_wave = ImagesUtil.createImage(R.drawable.btn_wave);
		role_exp_bars = ImagesUtil.createImage(R.drawable.role_exp_bars);
		role_icos = ImagesUtil.createImage(R.drawable.role_icos);
		role_show_bg2 = ImagesUtil.createImage(R.drawable.role_show_bg2);
		itemHandler = ConnPool.getItemHandler();
		// This panel draws the button itself through drawLayoutItem below, and receives its clicks
		// through eventCallback.
		btnLayout = new ButtonLayout(null, this);
		btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		btnLayout.setIEventCallback(this);
		// layoutItem is a field initializer, so it is already set when the constructor body runs
		// here.
		layout = new AbsoluteLayout(layoutItem);
		layout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		roleShowSelf = new RoleShowSelf();
		// init must come after the images load, since it sizes the button from btn_4t_wave.
		init();
	}

	private void init() {
		// The button is half the image height because btn_4t_wave holds two frames stacked, normal
		// above pressed.
		btnLayout.addItem(70, 343, btn_4t_wave.getWidth(), btn_4t_wave.getHeight() / 2);
		// Ten text regions follow; the switch in layoutItem draws ids 0 to 9.
		layout.addItem(100, 87, 77, 16);
		layout.addItem(82, 105, 99, 16);
		layout.addItem(61, 249, 53, 18);
		layout.addItem(61, 269, 53, 18);
		layout.addItem(61, 289, 53, 18);
		layout.addItem(115, 250, 99, 20);
		layout.addItem(115, 270, 99, 20);
		layout.addItem(115, 290, 99, 20);
		layout.addItem(38, 325, 94, 17);
		layout.addItem(132, 325, 94, 17);
		// Resets the ready flag before the request.
		itemHandler.asInfoEnable = false;
		itemHandler.reqAsInfo();
	}

	@Override
	public void destroy() {
		// Every image is recycled and nulled, so draw must not run after destroy.
		btn_4t_y.recycle();
		btn_4t_y = null;
		as_pay_l.recycle();
		as_pay_l = null;
		btn_bg_4t_2.recycle();
		btn_bg_4t_2 = null;
		btn_4t_wave.recycle();
		btn_4t_wave = null;
		role_exp_bars.recycle();
		role_exp_bars = null;
		role_icos.recycle();
		role_icos = null;
		role_show_bg2.recycle();
		role_show_bg2 = null;
		roleShowSelf.destroy();
		roleShowSelf = null;
		btnLayout.removeALl();
	}

	@Override
	public void doing() {
		// The flag is only cleared; draw reads HeroData directly each frame, so no reply data is
		// copied here.
		if (itemHandler.asInfoEnable) {
			itemHandler.asInfoEnable = false;
		}
		roleShowSelf.doing();
	}

	@Override
	public void pointerDragged(int x, int y) {
		btnLayout.pointerDragged(x, y);
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		btnLayout.pointerPressed(x, y);
		// The button layout sees the press first; the return value comes from the base class.
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		btnLayout.pointerReleased(x, y);
	}

	@Override
	public void draw(Graphics g) {
		g.setImageAntiAlias();
		HighGraphics.drawImage(g, role_show_bg2, 132, 194, Graphics.VCENTER | Graphics.HCENTER);
		layout.draw(g);
		if (type == 1) {
			btnLayout.draw(g);
		}
		
		Canvas canvas = g.getCanvas();
		// save and restore keep the 0.7 scale, centred on (132,152), limited to the role figure.
		canvas.save();
		canvas.scale( 0.7f, 0.7f, (132),(152));
		roleShowSelf.draw(g, 132, 152, HeroData.getInstance().level);
		canvas.restore();
	}

	@Override
	public void drawLayoutItem(Graphics g, int id, int x, int y, int width, int height, boolean isSelect) {
		switch (id) {
		case 0:
			// Picks the pressed frame by source y: with an 80 px image the region is 40 high, so a
			// selected button copies from y 40.
			HighGraphics.drawImage(g, btn_4t_wave, x, y, 0, isSelect ? height : 0, width, height);
			if (type == 1) {
				// as_pay_l holds six stacked frames; only frame 0 (normal) and frame 1 (selected)
				// are used, centred on the button plus 2 px.
				HighGraphics.drawImage(g, as_pay_l, width / 2 + x + 2, height / 2 + y + 2, 0, isSelect ? as_pay_l.getHeight() / 6 : 0, as_pay_l.getWidth(), as_pay_l.getHeight() / 6, Graphics.VCENTER | Graphics.HCENTER);
			}
			break;
		}
	}

	private IAbsoluteLayoutItem layoutItem = new IAbsoluteLayoutItem() {
		@Override
		public void drawLayoutItem(Graphics g, int id, int x, int y, int width, int height, boolean isSelect) {
			// The extra-small font is the default for these regions; the small font is restored at
			// the end for later drawing.
			g.setFont(SimpleUtil.SSMALL_FONT);
			switch (id) {
			case 0:
				g.setFont(SimpleUtil.SMALL_FONT);
				HighGraphics.drawString(g, HeroData.getInstance().name, x + width / 2,  y + (height - SimpleUtil.SMALL_FONT_HEIGHT) / 2, Graphics.HCENTER, 0xFFE969);
				break;
			case 1:
				// Draws the empty bar strip from source y 12, then the fill from y 0 over it.
				HighGraphics.drawImage(g, role_exp_bars, x, y, 0, 12, 121, 13);
				// Skipping when maxExp is 0 avoids division by zero.
				if(HeroData.getInstance().maxExp != 0){
					// Fill width scales exp to 119 px: exp 50 of 200 gives 5950 / 200 = 29 px, and
					// the label reads 25%.
					HighGraphics.drawImage(g, role_exp_bars, x , y + 2, 0, 0, HeroData.getInstance().exp * 119 / HeroData.getInstance().maxExp, 8);
					UIUtil.drawTraceString(g, HeroData.getInstance().exp * 100 / HeroData.getInstance().maxExp + "%", 0, width / 2 + x + 14 , y - 2, 0xFFFFFF, 0, Graphics.HCENTER);
				}
				break;
			case 2:
				// English and other regions keep their labels at different places in role_icos, so
				// each case picks its own source rectangle.
				if (Region.isEn()) {
					HighGraphics.drawImage(g, role_icos, x, y, 88, 55, 48, 21);
				} else {
					HighGraphics.drawImage(g, role_icos, x, y, 99, 55, 53, 18);
				}
				break;
			case 3:
				if (Region.isEn()) {
					HighGraphics.drawImage(g, role_icos, x, y, 87, 75, 48, 17);
				} else {
					HighGraphics.drawImage(g, role_icos, x, y, 99, 74, 53, 18);
				}
				break;
			case 4:
				if (Region.isEn()) {
					HighGraphics.drawImage(g, role_icos, x + 2, y, 90, 95, 44, 18);
				} else {
					HighGraphics.drawImage(g, role_icos, x, y, 99, 94, 53, 18);
				}
				break;
			case 5:
				HighGraphics.drawImage(g, role_icos, x, y - 2, 3, 34, 99, 19);
				HighGraphics.drawString(g, HeroData.getInstance().title, x +  width / 2, y, Graphics.HCENTER, 0xFFFFFF);
				break;
			case 6:
				HighGraphics.drawImage(g, role_icos, x, y - 2, 3, 34, 99, 19);
				HighGraphics.drawString(g, "" + HeroData.getInstance().fighting, x +  width / 2, y, Graphics.HCENTER, 0xFFFFFF);
				break;
			case 7:
				HighGraphics.drawImage(g, role_icos, x, y - 2, 3, 34, 99, 19);
				// The cast drops the fraction, so 66.7 shows as 66%.
				HighGraphics.drawString(g, (int)HeroData.getInstance().winRate + "%", x +  width / 2, y, Graphics.HCENTER, 0xFFFFFF);
				break;
			case 8:
				if (type == 0) {
					// Mode 0 shows winpoint shifted 34 px right; other modes show honor at the
					// region's left edge.
					ImagesUtil.drawWealth(g, x + 34, y, x + 35 + 34, y, 5, HeroData.getInstance().winpoint);
				}else {
					ImagesUtil.drawWealth(g, x, y, x + 35, y, 3, HeroData.getInstance().honor);
				}
				break;
			case 9:
				if (type == 1) {
					ImagesUtil.drawWealth(g, x, y, x + 35, y, 0, HeroData.getInstance().ticket);
				}
				break;
			}
			g.setFont(SimpleUtil.SMALL_FONT);
		}
	};

	@Override
	public void eventCallback(EventResult result, Object sender) {
		if (sender.equals(btnLayout)) {
			switch (result.event) {
			case 0:
				// Rank below 30 passes the click on with its value; rank 30 or more shows the
				// square_tip4 message.
				if (HeroData.getInstance().rankLevel < 30) {
					// Without a registered callback the click is dropped.
					if (eventCallback != null) {
						eventCallback.eventCallback(new EventResult(0, result.value), this);
					}
				}else {
					MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.square_tip4)));
				}
				break;
			}
		}
	}

	public void setEventCallback(IEventCallback eventCallback) {
		this.eventCallback = eventCallback;
	}
}

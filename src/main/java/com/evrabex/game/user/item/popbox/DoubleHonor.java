/*
 * Popup showing the hero's double-experience and double-honor states. Each has an icon that is
 * grayed when inactive, a status line with the remaining time, and an activate-or-renew button.
 * The constructor fixes a 398 by 132 panel and places two buttons 40 pixels in from its right
 * edge. It also asks the server for role properties, since drawing reads HeroData and
 * RolePropertyIntros. Pointer events go to both the popup and the button layout.
 */
package com.evrabex.game.user.item.popbox;

import com.dorvafen.platform.R;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.role.HeroData;
import com.evrabex.data.role.RolePropertyIntros;
import com.evrabex.net.ConnPool;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;
import com.evrabex.window.control.popbox.PopBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DoubleHonor extends PopBox implements IEventCallback,IAbsoluteLayoutItem {

	private Image imgBtns2ty = ImagesUtil.createImage(R.drawable.btn_s_2t_y);
	private Image imgDoubleExp = ImagesUtil.createImage(R.drawable.double_exp);
	private Image imgDoubleHonor = ImagesUtil.createImage(R.drawable.double_honor);
	
	private ButtonLayout btnLayout;
	
	public DoubleHonor() {
		super();
		boxes.loadBoxPop2();
		boxes.loadBoxQ4();
		rectX = 13;
		rectY = 260;
		rectW = 398;
		rectH = 132;
		
		btnLayout = new ButtonLayout(null,this);
		btnLayout.setIEventCallback(this);
		btnLayout.setDrawRect(rectX,rectY,rectW,rectH);
		// Buttons are one half-height sprite frame tall. With rectH 132 the middle is 66, so the
		// top button ends at 51 and the second starts at 81, leaving a 30 pixel gap.
		btnLayout.addItem(rectW - imgBtns2ty.getWidth() - 40, rectH/2-imgBtns2ty.getHeight()/2-15, imgBtns2ty.getWidth(), imgBtns2ty.getHeight()/2, false);
		btnLayout.addItem(rectW - imgBtns2ty.getWidth() - 40, rectH/2+15, imgBtns2ty.getWidth(), imgBtns2ty.getHeight()/2, false);
		
		setOnlySelfPress(true);
		setNoShadow(true);
		
		// drawBackground reads the remaining times from RolePropertyIntros.
		ConnPool.getRoleHandler().reqRoleProperty();
	}
	
	
	@Override
	public void destroy() {
		super.destroy();
		// Images are recycled and nulled after super.destroy, so no drawing may follow destroy.
		imgBtns2ty.recycle();
		imgBtns2ty = null;
		imgDoubleHonor.recycle();
		imgDoubleHonor =null;
		imgDoubleExp.recycle();
		imgDoubleExp = null;
	}

	@Override
	public void draw(Graphics g) {
		super.draw(g);
		btnLayout.draw(g);
	}
	
	@Override
	protected void drawBackground(Graphics g) {
		super.drawBackground(g);
		// Two box styles are layered: an outer frame and an inner panel inset 8 pixels on each
		// side.
		boxes.draw(g, (byte) 54, rectX, rectY, rectW, rectH);
		boxes.draw(g, (byte) 56, rectX + 8, rectY + 8, rectW - 16, rectH - 16);
		// A null paint draws the icon normally, and the gray paint marks an inactive bonus.
		HighGraphics.drawImage(g, imgDoubleExp, rectX + 40, rectY + 37, 3, HeroData.getInstance().doubleExp ? null : UIUtil.getGrayPaint());
		HighGraphics.drawImage(g, imgDoubleHonor, rectX + 40, rectY + 95, 3, HeroData.getInstance().doubleHonor ? null : UIUtil.getGrayPaint());
		
		g.setFont(SimpleUtil.SSMALL_FONT);
			// Rows start at rectY plus 8 for experience and plus 66 for honor, each with a title
			// 14 pixels down and the status text 30 pixels down.
			UIUtil.drawTraceString(g, Strings.getString(R.string.bag_double_exp), 0,
					rectX + 70, rectY + 8 + 14, 0xe28645, 0x000000);
		
			String exp;
			if (HeroData.getInstance().doubleExp) {
				// The exp line reads intros[6] and the honor line intros[7]; whole hours are shown
				// when there is at least one, otherwise minutes.
				int hours = SimpleUtil.getHoursBySecond(RolePropertyIntros.getInstance().intros[6].solutionTime);
				if (hours > 0) {
					// The time is wrapped in a COL tag with 0xff0000 for MultiText to parse; here
					// the hour and minute words are written inline, while the honor line takes
					// them from string resources.
					exp = String.format(Strings.getString(R.string.bag_has_activation_exp), "  <COL=0xff0000|"+hours+"小时>");
				} else {
					int minutes = SimpleUtil.getMinutesBySecond(RolePropertyIntros.getInstance().intros[6].solutionTime);
					exp = String.format(Strings.getString(R.string.bag_has_activation_exp), "  <COL=0xff0000|"+minutes+"分钟>");
				}
			} else {
				exp = Strings.getString(R.string.bag_not_activated_exp);
			}
			

			String honor;
			// Text wraps at 250 pixels, and the clip is reset to the game area before each block.
			MultiText text1 = MultiText.parse(exp, SimpleUtil.SSMALL_FONT, 250);
			HighGraphics.clipGame(g);
			text1.draw(g, rectX + 70, rectY + 8 + 30, 16, 0x00f6ff);
			if (HeroData.getInstance().doubleHonor) {
				int hours = SimpleUtil.getHoursBySecond(RolePropertyIntros.getInstance().intros[7].solutionTime);
				if (hours > 0) {	
					honor = String.format(Strings.getString(R.string.bag_has_activation_honor), "  <COL=0xff0000|"+hours+Strings.getString(R.string.hours)+">");
				} else {
					int minutes = SimpleUtil.getMinutesBySecond(RolePropertyIntros.getInstance().intros[7].solutionTime);
					honor = String.format(Strings.getString(R.string.bag_has_activation_honor), "  <COL=0xff0000|"+minutes+Strings.getString(R.string.minutes)+">");
				}
			} else {
				honor = Strings.getString(R.string.bag_not_activated_honor);
			}

			UIUtil.drawTraceString(g, Strings.getString(R.string.bag_double_honor), 0,
					rectX + 70, rectY + 66 + 14, 0x9b3ec3, 0x000000);
			MultiText text2 = MultiText.parse(honor, SimpleUtil.SSMALL_FONT, 250);
			HighGraphics.clipGame(g);
			text2.draw(g, rectX + 70, rectY + 66 + 30, 16, 0x00f6ff);
		
		// Restores the default small font for later drawing.
		g.setFont(SimpleUtil.SMALL_FONT);
	}

	@Override
	public void drawLayoutItem(Graphics g, int index, int x, int y, int w,
			int h, boolean focus) {
		// The sprite holds two stacked frames, and focus selects the lower one by shifting the
		// source y by h.
		HighGraphics.drawImage(g, imgBtns2ty, x + w/2, y + h/2, 0,focus ? h : 0, w, h, 3);
		g.setFont(SimpleUtil.SSMALL_FONT);
		String text = "";
		
		// Index 0 is the exp button and any other index the honor button; each reads renew when
		// its bonus is active and activate otherwise.
		if (index==0){
			if (HeroData.getInstance().doubleExp) {
				text = "续费";
			} else {
				text = "激活";
			}
		} else {
			if (HeroData.getInstance().doubleHonor) {
				text = "续费";
			} else {
				text = "激活";
			}
		}
		// The label is centred horizontally and placed 10 pixels above the button's middle.
		UIUtil.drawTraceString(g, text, 0,x + w/2, h/2 +y- 10, 0xffffff, 0x644529, 1);
		g.setFont(SimpleUtil.SMALL_FONT);
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		if (result.event == 0) {
			if (sender == btnLayout) {
			}
		}
	}

	@Override
	public void pointerDragged(int x, int y) {
		super.pointerDragged(x, y);
		btnLayout.pointerDragged(x, y);
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		// The layout sees the press first, and super's return value decides whether the press
		// counts as handled.
		btnLayout.pointerPressed(x, y);
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		super.pointerReleased(x, y);
		btnLayout.pointerReleased(x, y);
	}
}

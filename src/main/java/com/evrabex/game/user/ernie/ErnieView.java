/*
 * Shows a prize-wheel popup and drives it through a shared ErnieData singleton and the
 * ErnieHandler connection. The constructor loads images, builds the "/ui/ernie" layout and
 * registers this view as the handler's callback, so server replies come back through
 * eventCallback. Four buttons (index 0 bonus draw when RP is full, 1 free spin, 2 paid spin, 3
 * close) are drawn by drawLayoutItem and dispatched by eventCallback. A handler event 22 starts
 * the PrizeGrid cursor run, which ticks from doing(). destroy and update reset the shared moving
 * state so a later spin is not blocked.
 */
package com.evrabex.game.user.ernie;

import com.dorvafen.channelutil.FactoryChannel;
import com.dorvafen.platform.R;
import com.evrabex.common.EventResult;
import com.evrabex.common.Rectangle;
import com.evrabex.data.item.ItemsArray;
import com.evrabex.data.role.ErnieData;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.ErnieHandler;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;
import com.evrabex.window.TipActivity;
import com.evrabex.window.control.popbox.InfoBox;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.uieditor.IDrawImageWidget;
import com.evrabex.window.uieditor.IDrawUIEditor;
import com.evrabex.window.uieditor.ImageModule;
import com.evrabex.window.uieditor.ImageWidget;
import com.evrabex.window.uieditor.UIEditor;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ErnieView extends InfoBox implements IDrawUIEditor,IDrawImageWidget {
	
	/**
	 * Owns the 3 by 3 prize board; events from its item popups come back here through
	 * setEventCallback.
	 */
	protected  PrizeGrid prizeGrid;
	protected MultiText mt;
	
	
	/**
	 * Paid-spin confirmation; eventCallback compares obj against this reference to tell its answer
	 * apart from other popups.
	 */
	protected MessageBox box;
	
	
	 protected ErnieHandler handler;
	
	private Image imgBgTop;
	private Image imgBg2;
	private Image imgTitleBg;
	private Image imgExpBg;
	private Image btn_wave;
	private Image btn_pink;
	private Image imgBtn4tbg2;
	private Image imgBtn4tb;
	protected Image imgTitle;
	private Image imgZhuanZhuanText;
	private Image imgSurplusText;
	private Image imgRPText;
	private Image box_close;
	
	protected ItemsArray items;
	protected UIEditor ue;
	protected int cellW,cellH;
	/**
	 * Recharge prompt shown when a confirmed paid spin fails ticketOk; cleared to null once
	 * answered.
	 */
	protected MessageBox quryPayBox;
	/**
	 * Images must be created before the UIEditor and button layout need them, so they load first
	 * and handler registration plus init come last.
	 */
	public ErnieView() {
		this.activity = getActivity();
		prizeGrid  = new PrizeGrid(rectX+190, rectY+150, this);
		prizeGrid.setEventCallback(this);
		
		imgBgTop = ImagesUtil.createImage(R.drawable.vip_re_bg_top);
		imgBg2 = ImagesUtil.createImage(R.drawable.smithy_right_bg2);
		imgTitleBg = ImagesUtil.createImage(R.drawable.set_bg5);
		imgExpBg = ImagesUtil.createImage(R.drawable.vip_icos);
		btn_wave = ImagesUtil.createImage(R.drawable.btn_wave);
		btn_pink = ImagesUtil.createImage(R.drawable.btn_pink);
		imgBtn4tbg2 = ImagesUtil.createImage(R.drawable.btn_bg_4t_2);
		imgBtn4tb = ImagesUtil.createImage(R.drawable.btn_4t_b);
		imgTitle =  ImagesUtil.createImage(R.drawable.ui_zz_ttzz);
		imgZhuanZhuanText =  ImagesUtil.createImage(R.drawable.ui_zz_ff);
		imgSurplusText =  ImagesUtil.createImage(R.drawable.ui_zz_syc);
		imgRPText = ImagesUtil.createImage(R.drawable.ui_zz_rp);
		box_close = ImagesUtil.createImage(R.drawable.box_close);
		ue = new UIEditor("/ui/ernie", this);
		ue.setDrawImageWidget(this);
		// These four images are handed to the editor as its image list, presumably indexed by the
		// layout's image widgets.
		ue.initImages(new Image[] { imgBgTop, imgBg2, imgTitleBg,imgExpBg });
		boxes.loadBoxImg24();
		boxes.loadBoxImg27();
		
		handler = ConnPool.getErnieHandler();
		// Replies for this screen arrive only while this view is the handler's callback; update
		// and destroy maintain that link.
		handler.callback = this;
		init((byte) 0);
	}
	
	@Override
	public void destroy() {
		// The imgBgTop null check makes a second destroy call do nothing, since every image below
		// is nulled in the first pass.
		super.destroy();
		if(imgBgTop!=null){
			// The callback is cleared only if it still points here, so a screen that has since
			// taken the handler keeps it.
			if (handler.callback == this) {
				handler.callback = null;
			}
			imgBgTop.recycle();
			imgBgTop=null;
			imgBg2.recycle();
			imgBg2=null;
			imgTitleBg.recycle();
			imgTitleBg=null;
			imgExpBg.recycle();
			imgExpBg=null;
			btn_wave.recycle();
			btn_wave=null;
			btn_pink.recycle();
			btn_pink=null;
			imgBtn4tbg2.recycle();
			imgBtn4tbg2=null;
			imgBtn4tb.recycle();
			imgBtn4tb=null;
			box_close.recycle();
			box_close=null;
			imgTitle.recycle();
			imgTitle=null;
			imgSurplusText.recycle();
			imgSurplusText=null;
			imgZhuanZhuanText.recycle();
			imgZhuanZhuanText=null;
			imgRPText.recycle();
			imgRPText=null;
			boxes.destroyBoxImg24();
			boxes.destroyBoxImg27();
			prizeGrid.destroy();
			prizeGrid=null;
			// Resetting the shared flags keeps a run cut short from blocking the free and paid
			// spin buttons later.
			ErnieData.getInstance().isMoving = false;
			ErnieData.getInstance().moveDistance  =0;
			
		}
	}
	
	@Override
	public void doing() {
		prizeGrid.doing();
	
	}

	@Override
	public void draw(Graphics g) {
		ue.draw(g, rectX,rectY);
		btnLayout.draw(g);
		prizeGrid.draw(g);
		HighGraphics.drawImage(g, imgTitle, rectX + 240, 50);
	}

	@Override
	public void drawImageWidget(Graphics g, ImageWidget iw, int x, int y) {
		ImageModule im = iw.module;
		if (iw.key == 10) {
			float per = ErnieData.getInstance().currentRP / 100.0F;
			iw.draw(g, x, y, iw.scale, im.clipX, im.clipY, (int) (per * im.clipW), im.clipH, iw.rotate);
			g.setTextBold(true);
			UIUtil.drawTraceString(g, ErnieData.getInstance().currentRP + "/100", 0, x + im.clipW / 2, y + im.clipH / 2 - 11, 0xffffff, 0x600001, 1);
			g.setTextBold(false);
		} else {
			iw.draw(g, x, y, iw.scale, im.clipX, im.clipY, im.clipW, im.clipH, iw.rotate);
		}
	}
	
	@Override
	public void drawLayoutItem(Graphics g, int index, int x, int y, int w,
			int h, boolean isChoosed) {
		// px and py are the button centre used by every centred draw; hw is only used by button 2.
		int px = x + w/2, py = y + h/2, hw = 0;
		switch (index) {
		case 0:
			HighGraphics.drawImage(g, imgBtn4tbg2, px, py, Graphics.VCENTER | Graphics.HCENTER);
			// The bonus button is drawn through the gray paint until RP is full, matching
			// eventCallback, which ignores presses until then.
			boolean fullRP = ErnieData.getInstance().fullOfRP();
			HighGraphics.drawImage(g, btn_wave, px, py, 
					0, isChoosed ? btn_wave.getHeight()/2 : 0, btn_wave.getWidth(), btn_wave.getHeight()/2, Graphics.VCENTER | Graphics.HCENTER, fullRP ? null : UIUtil.getGrayPaint());
			// imgZhuanZhuanText is six equal horizontal strips: button 0 uses strip 0 pressed and
			// 1 idle, button 1 uses 2 and 3, button 2 uses 5 and 4.
			HighGraphics.drawImage(g, imgZhuanZhuanText, px, py, 
					0, isChoosed ? 0 * (imgZhuanZhuanText.getHeight() / 6) : 1 * (imgZhuanZhuanText.getHeight() / 6), imgZhuanZhuanText.getWidth(),  imgZhuanZhuanText.getHeight()/6, Graphics.VCENTER | Graphics.HCENTER, fullRP ? null : UIUtil.getGrayPaint());
			break;
		case 1:			
			HighGraphics.drawImage(g, imgBtn4tbg2, px, py, Graphics.VCENTER | Graphics.HCENTER);
			// btn_wave holds two stacked halves; the lower half is the pressed look.
			HighGraphics.drawImage(g, btn_wave, px, py, 
					0, isChoosed ? btn_wave.getHeight()/2 : 0, btn_wave.getWidth(), btn_wave.getHeight()/2, Graphics.VCENTER | Graphics.HCENTER);
			HighGraphics.drawImage(g, imgZhuanZhuanText, px, py, 0, 
					isChoosed ? 2 * (imgZhuanZhuanText.getHeight() / 6) : 3 * (imgZhuanZhuanText.getHeight() / 6), imgZhuanZhuanText.getWidth(), imgZhuanZhuanText.getHeight()/6, Graphics.VCENTER | Graphics.HCENTER);
			break;
		case 2:
			HighGraphics.drawImage(g, imgBtn4tbg2, px, py, Graphics.VCENTER | Graphics.HCENTER);
			// btn_pink holds two side-by-side halves; the right half is the pressed look.
			HighGraphics.drawImage(g, btn_pink, px, py, isChoosed ? btn_pink.getWidth()/2 : 0, 0, btn_pink.getWidth()/2, btn_pink.getHeight(), Graphics.VCENTER | Graphics.HCENTER);
			hw = imgZhuanZhuanText.getHeight() / 6 ;
			HighGraphics.drawImage(g, imgZhuanZhuanText, px, py, 
					0, isChoosed ? 5 * hw : 4 * hw, imgZhuanZhuanText.getWidth(),  hw, Graphics.VCENTER | Graphics.HCENTER);
		
			break;
		case 3:
			// box_close holds two frames side by side each w wide, so a pressed button shifts the
			// source x by w.
			HighGraphics.drawImage(g, box_close, x, y, 
					isChoosed ? w : 0, 0, w, h);
			break;
		default:
			break;
		
		}
	}

	@Override
	public void drawUIEditor(Graphics g, short wId, int x, int y, short w, short h) {
		switch (wId) {
		case 2:
			boxes.draw(g, (byte) 49, x + 4, y, w - 8, h);
			break;
		case 6:
			g.setTextBold(true);
			HighGraphics.drawImage(g, imgSurplusText, x, y);
			
			int surplusTime = ErnieData.getInstance().freeTimes;
			// While isAgain is set with flagType 0 the temporary free count is shown instead of
			// freeTimes, so the number does not change before the cursor run ends.
			UIUtil.drawTraceString(g, String.valueOf(ErnieData.getInstance().isAgain&& ErnieData.getInstance().flagType == 0 ? ErnieData.getInstance().tempFreeTimaes : surplusTime), 0, x + 50, y - 2, 0x7AE1FF, 0x4479, 1);
			g.setTextBold(false);
			break;
		case 7:
			g.setTextBold(true);
			HighGraphics.drawImage(g, imgSurplusText, x, y);
			UIUtil.drawTraceString(g, String.valueOf(ErnieData.getInstance().payTimes), 0, x + 50, y - 2, 0x7AE1FF, 0x4479, 1);
			g.setTextBold(false);
			break;
		case 15:
			g.setFont(SimpleUtil.SSMALL_FONT);
			// The text lives in ErnieData, so it can be replaced between frames and may still be
			// null before the server has sent it.
			mt = ErnieData.getInstance().mt;
			if (mt != null) {
				mt.draw(g, x, y, 28, 0xffffff);
			}
			g.setFont(SimpleUtil.MEDIUM_FONT);
			break;
		case 19:
			g.setTextBold(true);
			HighGraphics.drawImage(g, imgRPText, x, y);
			g.setTextBold(false);
			break;
		case 21:
			boxes.draw(g, (byte) 52, x + 2, y, w - 4, h);
			break;
		default:
			break;
		}

	}
	
	@Override
	public void eventCallback(EventResult e, Object obj) {
		if (obj == btnLayout) {
			if (e.event == 0) {
				switch (e.value) {
				case 0://惊喜百分百
					if (ErnieData.getInstance().fullOfRP()) {
						// The bonus view opens over this one and the board is stopped; update
						// restores this view as handler callback and clears the moving flags.
						activity.show(new TipActivity(new RPErnieView(this), this));
						prizeGrid.stop();
					}
					break;
				case 1://免费摇奖
					// isMoving blocks new spin requests until the current cursor run ends or is
					// stopped.
					if (!ErnieData.getInstance().isMoving) {
						ConnPool.getErnieHandler().reqErniePlay((byte)0);
					}
					break;
				case 2://付费摇奖
					if (!ErnieData.getInstance().isMoving) {
						box = new MessageBox();
						// The confirmation text is filled in with the current spin cost.
						box.initQuery(Strings.format(R.string.erniv_tip1,ErnieData.getInstance().cost));
						activity.show(new TipActivity(box, this));
					}
					break;
				case 3:
					closeBox();
					break;
				default:
					break;
				}
			}
		}else if (obj == handler) {
			// Only event value 22 is handled, and only once items exist, because drawing the board
			// needs the prize list.
			switch (e.value) {
				case 22:		
					if(ErnieData.getInstance().items != null){
						prizeGrid.start( ErnieData.getInstance().moveDistance);
					}
					break; 
				default:
					break;
			
			}
		}else if (obj == box) {
			if (e.event == 0) {
				// Event 0 is the confirm answer; without a valid ticket a recharge prompt replaces
				// the spin request.
				if (!ErnieData.getInstance().ticketOk()) {
					quryPayBox = new MessageBox();
					quryPayBox.initQuery(Strings.getString(R.string.wedding_tip8));
					activity.show(new TipActivity(quryPayBox, this));
				} else {
					box.destroy();
					ConnPool.getErnieHandler().reqErniePlay((byte)1);	
				}
			}
		}else if(obj == quryPayBox){
			// The prompt is freed on any answer; only a confirm opens the payment screen.
			quryPayBox.destroy();
			quryPayBox = null;
			if (e.event == 0) {
				FactoryChannel.showPay(activity);
			}
		}
		
		
	}
	
	
	@Override
	protected void initBtn() {
		// Prize items are requested before the buttons are laid out; their arrival is not awaited
		// here.
		handler.reqErnieItems((byte)0);

		// Buttons are added in the order the index switches expect: widget 16 is button 0, widget
		// 0 is 1, widget 4 is 2, and the close button is 3.
		Rectangle r = ue.getRectWidget(16).getRectangle();
		btnLayout.addItem(r);
		
		r = ue.getRectWidget(0).getRectangle();
		btnLayout.addItem(r);
		
		
		r = ue.getRectWidget(4).getRectangle();
		btnLayout.addItem(r);
	
		// Only half of box_close's width is used because the image holds two frames.
		btnLayout.addItem(rectW - box_close.getWidth() / 2 + 15, 12, box_close.getWidth() / 2, box_close.getHeight());
		
	}
	
	@Override
	protected void initRect() {
		// The 582 by 407 box is centred on (400, 240): rectX = 400 - 291 = 109, rectY = 240 - 203
		// = 37.
		rectW = 582;
		rectH = 407;
		rectX = 400 - rectW / 2;
		rectY = 240 - rectH / 2;
		btnLayout.setDrawRect(rectX, rectY, rectW, rectH);
	}
	
	@Override
	public void pointerDragged(int x, int y) {
		super.pointerDragged(x, y);
		prizeGrid.pointerDragged(x, y);
		btnLayout.pointerDragged(x, y);
	}
	
	@Override
	public boolean pointerPressed(int x, int y) {
		// Every press reaches the board and the buttons as well, but only the base box's result is
		// returned.
		boolean pr = super.pointerPressed(x, y);
		prizeGrid.pointerPressed(x,y);
		btnLayout.pointerPressed(x, y);
		return pr;
	}
	
	@Override
	public void pointerReleased(int x, int y) {
		super.pointerReleased(x, y);
		prizeGrid.pointerReleased(x,y);
		btnLayout.pointerReleased(x, y);
	}

	/**
	 * Ends any cursor run, takes back the handler callback and clears the shared moving state in
	 * one step.
	 */
	public void update() {
		prizeGrid.stop();
		handler.callback = this;
		ErnieData.getInstance().isMoving = false;
		ErnieData.getInstance().moveDistance  =0;
	}

	
}

/*
 * Shows an amount-entry screen with a numeric input box, a prompt, a live amount line and one
 * confirm button. Each frame, doing() creates the input box after a 200 ms delay and watches the
 * pay handler's gfanEnable flag. A tap on the confirm button goes from the pointer methods through
 * btnLayout to eventCallback, which checks the typed amount, stores it in money and sends a pay
 * request. When the handler later raises the flag, doing() closes the waiting indicator and passes
 * money and the handler's bonaOrderId to startBonaPay.
 */
package com.dorvafen.channelutil.pay;

import android.util.Log;

import com.dorvafen.platform.R;
import com.evrabex.MainMidlet;
import com.evrabex.adapter.Debug;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.role.HeroData;
import com.evrabex.game.square.edit.EditTextShow;
import com.evrabex.net.ConnPool;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.MessageManager;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PayDorvaFen extends Control implements IEventCallback,IAbsoluteLayoutItem {
	
	/**
	 * Upper bound for an accepted amount (the lower bound is 1); it is also shown in the
	 * out-of-range message.
	 */
	private int maxMoney = 500000;
	
	/**
	 * Last amount accepted by the confirm button; doing() later hands it to startBonaPay, so it
	 * must keep its value until the pay handler answers.
	 */
	private int money;
	
	public EditTextShow editTextAccount ;
	
	private String str = Strings.getString(R.string.pay_tip27);
	
	private Rectangle rectAccount;
	
	private boolean showEdit;
	
	private long showTime;
	
	private Image btn, payInputBG , payBankFont,imgBtnTexts;
	
	private Boxes boxes;
	
	private ButtonLayout btnLayout;
	
	public PayDorvaFen () {
		Debug.v("construct PayDorvaFen");
		rectAccount = new Rectangle(375, 240, 230, 34);
		btn = ImagesUtil.createImage(R.drawable.btn_wave);
		btnLayout = new ButtonLayout(null, this);
		btnLayout.setIEventCallback(this);
		payInputBG = ImagesUtil.createImage(R.drawable.pay_inputbg);
		payBankFont = ImagesUtil.createImage(R.drawable.pay_bankfont);
		imgBtnTexts = ImagesUtil.createImage(R.drawable.font_confirm_pay);
		
		boxes= new Boxes();
		boxes.loadBoxImg26();
		
		init();
	}
	
	private void startBonaPay(final int countBona, final String orderId){
		Debug.v("start bona pay");
		Debug.i("bona countBona is" + countBona + "order id is" + orderId);
		MainMidlet.getInstance().invokeAndWait(new Runnable () {

			@Override
			public void run() {
			}});
	}
	

	private void createEditAccount(String text,Rectangle rect){
		editTextAccount = new EditTextShow(text,rect, 6);
		editTextAccount.setBackGroundColor(0);
		editTextAccount.setInputType(2);
		editTextAccount.setTextColor(0xffffffff);
		editTextAccount.setSingleLine();
		editTextAccount.setHintStr(Strings.getString(R.string.pay_tip5), 0xff578fc2);
	}
	@Override
	public void destroy() {
		super.destroy();
		if(editTextAccount !=null){
			editTextAccount.destroy();
			editTextAccount = null;
		}
		boxes.destroyBoxImg26();
		boxes = null;
		btnLayout.removeALl();
		payInputBG.recycle();
		payInputBG = null;
		btn.recycle();
		btn = null;
		payBankFont.recycle();
		payBankFont = null;
		imgBtnTexts.recycle();
		imgBtnTexts = null;
	}
	@Override
	public void doing() {
		super.doing();
		
		// create the input box a short moment after it is first needed
		if(!showEdit && editTextAccount == null){
			showEdit = true;
			showTime = System.currentTimeMillis();
		}
		// Once more than 200 ms have passed the box is built; it is then non-null, so the check
		// above never re-arms the timer.
		if(showEdit && System.currentTimeMillis() - showTime > 200){
			showEdit = false;
			createEditAccount("", rectAccount);
		}
		if(ConnPool.getPayHandler().gfanEnable){
			WaitingShow.cancel();
			// Cleared at once so this branch runs only once per raise; the confirm handler also
			// clears it before each request, so a flag left over from an earlier request cannot
			// start this payment.
			ConnPool.getPayHandler().gfanEnable = false;
			String url = ConnPool.getPayHandler().bonaOrderId;
			Debug.d("ChannelMol.doing: url = ", ConnPool.getPayHandler().bonaOrderId);
			startBonaPay(money, url);
		}
		
	}
	

	
	@Override
	public void draw(Graphics g) {
	
		HighGraphics.drawImage(g, payBankFont, 400, 166);
		g.setFont(SimpleUtil.SSMALL_FONT);
		HighGraphics.drawString(g, str, 340, 205, 0x3cdcf2);
		
		if(editTextAccount !=null){
			if(!editTextAccount.getInputStr().equals("")){
				// A trailing "0" is appended to the typed text, so typing 12 shows 120.
				HighGraphics.drawString(g,  Strings.format(R.string.pay_tip26,editTextAccount.getInputStr()+"0"), 437, 280, 0xf5da35);
			}else{
				HighGraphics.drawString(g, Strings.format(R.string.pay_tip26,""), 437, 280, 0xf5da35);			}
		}else{
			HighGraphics.drawString(g, Strings.format(R.string.pay_tip26,""), 437, 280, 0xf5da35);		}
		
		g.setFont(SimpleUtil.SMALL_FONT);
		btnLayout.draw(g);

		if(editTextAccount != null){
			HighGraphics.drawImage(g, payInputBG, rectAccount.x, rectAccount.y, 0, 0, 16, payInputBG.getHeight());
			// Three slices: a 16 px left cap from source x 0, a middle tiled from the 15 px strip
			// at source x 17, and a 16 px right cap from source x 33. With w 230 the middle spans
			// 230 - 32 + 10 = 208 px, so the right cap lands at 375 + 16 + 208 = 599.
			HighGraphics.drawFillImage(g, payInputBG, rectAccount.x + 16, rectAccount.y, rectAccount.w - 16 - 16 + 10, payInputBG.getHeight(), 17, 0, 15, payInputBG.getHeight());
			HighGraphics.drawImage(g, payInputBG, rectAccount.x + 16  + rectAccount.w - 16 - 16 + 10, rectAccount.y, 33, 0, 16, payInputBG.getHeight());
		}
		
	}

	@Override
	public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean selected) {
		// Both button images hold two equal states stacked vertically; selected picks the lower
		// half by offsetting the source y by half the height.
		HighGraphics.drawImage(g, btn, x+w/2, y+h/2, 0, (selected ? btn.getHeight()/2 : 0), w,  btn.getHeight()/2, Graphics.HCENTER | Graphics.VCENTER);
		HighGraphics.drawImage(g, imgBtnTexts, x+w/2, y+h/2, 0, (selected ? imgBtnTexts.getHeight()/2 : 0), imgBtnTexts.getWidth(),  imgBtnTexts.getHeight()/2, Graphics.HCENTER | Graphics.VCENTER);
	}

	@Override
	public void eventCallback(EventResult eventResult, Object obj) {
		
		Log.d("ddd","PayDorvaFen in......");
		
		if(obj == btnLayout ){
			if(eventResult.event == 0){
				switch(eventResult.value){
					case 0:
					{
						
						if(!(editTextAccount.getInputStr().equals(""))){
							money = Integer.parseInt(editTextAccount.getInputStr());

							// Accepts 1 to 500000 inclusive; any other value only shows the limit
							// message.
							if(money <= maxMoney && money >= 1){
								ConnPool.getPayHandler().gfanEnable = false;
								ConnPool.getPayHandler().reqPayBoNa(HeroData.getInstance().id, money,1003);
								WaitingShow.show();
							}else{
								MessageManager.getInstance().addMessageItem(
										new MessageItem(Strings.format(R.string.pay_tip3, maxMoney)));
							}
						
						}else{
							MessageManager.getInstance().addMessageItem(
									new MessageItem(Strings.getString(R.string.pay_tip2)));
						}
						
					}
							
						break;
						
				}
			}
		}
	}
	
	
	/**
	 * 初始化
	 * 
	 * */
	public void init(){
		// Adds the single confirm button at x 424, y 330, 120 by 42; as the first item it is
		// reported as value 0 in eventCallback.
		btnLayout.addItem(428-4, 330, 120, 42);
	}

	@Override
	public void pointerDragged(int x, int y) {
		super.pointerDragged(x, y);
		btnLayout.pointerDragged(x, y);
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		super.pointerPressed(x, y);
		btnLayout.pointerPressed(x, y);
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		super.pointerReleased(x, y);
		btnLayout.pointerReleased(x, y);
	}
	
	public void resume() {
		
		editTextAccount.resume();
	}
	
	public void setIEventCallback(IEventCallback iEventCallback ){
		// Stores the outer listener in the inherited field; btnLayout's callback stays this
		// control.
		this.eventCallback = iEventCallback;
	}
}

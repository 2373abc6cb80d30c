/*
 * Runs a sign-in screen with a monthly calendar, a list of rewards for total sign-ins and a claim
 * button, all drawn from data that PodiumHandler stores after the constructor's reqPodSignInList
 * call. Each frame, doing() polls handler flags: SignInEnable builds the MpCalendar, getPodEnable
 * closes the waiting indicator and posts the server message, and timesAwardEnable creates the gift
 * popup. paint() layers backgrounds, the gift popup, counters, calendar, list and buttons in that
 * order, and pointer events go to each child in turn. eventCallback turns button and list taps
 * into claim requests or item detail popups, and destroy() releases images and drops the handler's
 * sign-in data.
 */
package com.evrabex.game.square.podium;

import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.podium.MpSignInData;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.PodiumHandler;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.list.IListDrawLine;
import com.evrabex.window.control.list.RectList;
import com.evrabex.window.control.popbox.ItemInfoBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Serves as the drawer for btnLayout's buttons, the event callback for both btnLayout and
 * rectList, and the row drawer for rectList.
 */
public class MpSignIn extends Activity implements IAbsoluteLayoutItem, IEventCallback, IListDrawLine{
	
	/**
	 * Stays null until doing() sees the handler's SignInEnable flag, so every use checks for null.
	 */
	private MpCalendar mpCalendar;
	private Image mp_bg,
				  mp_title;
	
	private Boxes boxes;
	
	private Image ui_qd_ana,
				  ui_qd_an;
	
	private Image mp_text1,
				  mp_bg5,
				  mp_text2,
				  item_bg;
	private MpSignInGiftItem giftItem;
	
	private Image ui_qd_byqd,
				  ui_qd_number;
	
	private Image ui_qd_byd,
                  ui_qd_yl,
                  ui_qd_qdc,
                  ui_but_cwxb,
                  ui_qd_lq,
                  ui_qd_alq,
                  ui_qd_qdj;
	
	private Image btn_img_back,
				  ui_hd_upbg;
	private final int CONTINUE_SIGN_TEIM_COUNT = 4;
	
	private ButtonLayout btnLayout;
	/**
	 * Passed unchanged to MpCalendar when it is built.
	 */
	private int index;
	
	/**
	 * Matched against er.value in eventCallback and the keyCode in drawLayoutItem; init() adds the
	 * close button first and the sign-in button second.
	 */
	private final int KEY_BACK 		 = 0;
	private final int KEY_USER_ICON	 = 1;
	
	private PodiumHandler podiumHandler;
	private RectList rectList;
	/**
	 * Row of the reward list last tapped, or -1; drawLine highlights a slot only in this row.
	 */
	private int pressIndex = -1;
	
	// only the horizontal range is checked
	private boolean InClickArea(int click_x, int click_y, int clickArea_x, int clickArea_y, int clickArea_w, int clickArea_h){
		// Comparisons are strict, so with clickArea_x 100 and width 60 only x from 101 to 159
		// counts as inside.
		boolean inArea = click_x > clickArea_x && click_x < clickArea_x + clickArea_w;
		return inArea;
	}
	
	/**
	 * Column hit by the last list tap: 0 to 2 for gift slots, 3 for the status cell, -1 for none.
	 */
	private int area_clicked = -1;
	
	private ItemInfoBox itemBox;
	/**
	 * Shared by drawLine, which sets it for each slot it draws, and eventCallback, which sets it
	 * for the tapped slot, so it holds whichever ran last.
	 */
	private ItemValue iv;
	
	public MpSignIn(int _index){
		this.index = _index;
		
		ui_qd_ana = ImagesUtil.createImage(R.drawable.ui_qd_ana);
		ui_qd_an = ImagesUtil.createImage(R.drawable.ui_qd_an);
		mp_text1 = ImagesUtil.createImage(R.drawable.mp_text1);
		mp_bg5 = ImagesUtil.createImage(R.drawable.mp_bg5);
		mp_text2 = ImagesUtil.createImage(R.drawable.mp_text2);
		item_bg = ImagesUtil.createImage(R.drawable.item_selected_bg);
		ui_qd_byqd = ImagesUtil.createImage(R.drawable.ui_qd_byqd);
		ui_qd_number = ImagesUtil.createImage(R.drawable.ui_qd_number);
		ui_qd_byd = ImagesUtil.createImage(R.drawable.ui_qd_byd);
		ui_qd_yl = ImagesUtil.createImage(R.drawable.ui_qd_yl);
		ui_qd_qdc = ImagesUtil.createImage(R.drawable.ui_qd_qdc);
		ui_but_cwxb = ImagesUtil.createImage(R.drawable.ui_but_cwxb);
		ui_qd_lq = ImagesUtil.createImage(R.drawable.ui_qd_lq);
		ui_qd_alq = ImagesUtil.createImage(R.drawable.ui_qd_alq);
		ui_qd_qdj = ImagesUtil.createImage(R.drawable.ui_qd_qdj);
		btn_img_back = ImagesUtil.createImage(R.drawable.box_close);
		ui_hd_upbg = ImagesUtil.createImage(R.drawable.ui_hd_upbg);
		mp_bg = ImagesUtil.createImage(R.drawable.mp_bg);
		mp_title = ImagesUtil.createImage(R.drawable.mp_title);
		
		podiumHandler = ConnPool.getPodiumHandler();
		
		// With this as the layout item, ButtonLayout calls back into drawLayoutItem to draw each
		// button and into eventCallback for taps.
		btnLayout = new ButtonLayout(null, this);
		btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		btnLayout.setIEventCallback(this);
		
		boxes = new Boxes();
		boxes.loadBoxImg26();
		boxes.loadBoxImg25();
		boxes.loadBoxImg21();
		
		rectList = new RectList(451,133,282,275,4,65,true);
		rectList.setEventCallback(this);
		rectList.setListDrawLine(this);
		
		// Must follow image loading and ButtonLayout creation, because init() sizes the buttons
		// from btn_img_back and ui_qd_ana.
		init();
		
		// Sent last so all widgets exist before the handler's sign-in fields are filled and read
		// by doing() and paint().
		podiumHandler.reqPodSignInList();
	}
	
	@Override
	public void destroy() {
		super.destroy();
		
		ui_qd_ana.recycle();
		ui_qd_ana = null;
		
		ui_qd_an.recycle();
		ui_qd_an = null;
		
		mp_text1.recycle();
		mp_text1 = null;
		
		mp_bg5.recycle();
		mp_bg5 = null;
		
		mp_text2.recycle();
		mp_text2 = null;
		
		ui_qd_yl.recycle();
		ui_qd_yl = null;
		
		ui_qd_qdc.recycle();
		ui_qd_qdc = null;
		
		ui_but_cwxb.recycle();
		ui_but_cwxb = null;
		
		ui_qd_alq.recycle();
		ui_qd_alq = null;
		
		ui_qd_lq.recycle();
		ui_qd_lq = null;
		
		ui_qd_byd.recycle();
		ui_qd_byd = null;
		
		item_bg.recycle();
		item_bg = null;
		
		ui_qd_qdj.recycle();
		ui_qd_qdj = null;
		
		btn_img_back.recycle();
		btn_img_back = null;
		
		ui_hd_upbg.recycle();
		ui_hd_upbg = null;
		
		mp_bg.recycle();
		mp_bg = null;
		
		mp_title.recycle();
		mp_title = null;
		
		// The calendar exists only if sign-in data arrived while the screen was open.
		if(mpCalendar != null){
			mpCalendar.destroy();
		}
		
		btnLayout.removeALl();
		rectList.destroy();
		rectList = null;
		
		boxes.destroyBoxImg26();
		boxes.destroyBoxImg25();
		boxes.destroyBoxImg21();
		boxes = null;
		
		ui_qd_byqd.recycle();
		ui_qd_byqd = null;
		
		ui_qd_number.recycle();
		ui_qd_number = null;
		
		if(giftItem != null){
			giftItem.destroy();
			giftItem = null;
		}
		
		// Clears the handler's shared sign-in data so a reopened screen shows nothing from this
		// session until new data arrives; each list is cleared before its reference is dropped.
		if(podiumHandler.mpSignInDatas != null){
			podiumHandler.mpSignInDatas.mpAllGifItemDatas.clear();
			podiumHandler.mpSignInDatas.mpAllGifItemDatas = null;
			
			podiumHandler.mpSignInDatas.mpMonthDatas.clear();
			podiumHandler.mpSignInDatas.mpMonthDatas = null;
			
			podiumHandler.mpSignInDatas = null;
		}
		
		if(podiumHandler.signTimesAward != null){
			podiumHandler.signTimesAward.giftItems.clear();
			podiumHandler.signTimesAward.giftItems = null;
			
			podiumHandler.signTimesAward = null;
		}
	}

	@Override
	public void doing() {
		
		// The flag is reset at once so the calendar is built a single time per signal.
		if(podiumHandler.SignInEnable){
			podiumHandler.SignInEnable = false;
			mpCalendar = new MpCalendar(index);
		}
		if(mpCalendar != null){
			mpCalendar.doing();
		}
		
		// Answers the WaitingShow.show() started by a sign-in tap in eventCallback.
		if(podiumHandler.getPodEnable){
			podiumHandler.getPodEnable = false;
			WaitingShow.cancel();
			MessageManager.getInstance().addMessageItem(new MessageItem(podiumHandler.getPodStr));
		}
		
		rectList.doing();
		
		if(giftItem == null && podiumHandler.timesAwardEnable){
			giftItem = new MpSignInGiftItem(this);
		}
		if(giftItem != null){
			giftItem.doing();
		}
	}

	@Override
	public void drawLayoutItem(Graphics g, int keyCode, int x, int y, int w,
			int h, boolean showFouse) {
		switch (keyCode) {
			case KEY_BACK:
				// The close image holds two frames side by side; source x of w picks the pressed
				// frame, which is why init() registers half the image width.
				HighGraphics.drawImage(g, btn_img_back, x, y, showFouse ? w : 0, 0, w, h);
				break;
			case KEY_USER_ICON:{
				// The button uses normal paint after sign-in and gray paint before; mp_text2
				// stacks two label frames, so the upper half is drawn normally and the lower half
				// when pressed, centred on the button.
				if(podiumHandler.mpSignInDatas != null && podiumHandler.mpSignInDatas.currSigined){
					if(showFouse){
						HighGraphics.drawImage(g, ui_qd_an, x, y, 0, 0, w, h);
					} else {
						HighGraphics.drawImage(g, ui_qd_ana, x, y, 0, 0, w, h);
					}
					HighGraphics.drawImage(g, mp_text2, x+w/2, y+h/2, 0, showFouse ? mp_text2.getHeight()/2 : 0, mp_text2.getWidth(), mp_text2.getHeight()/2, Graphics.VCENTER | Graphics.HCENTER);
				} else {
					if(showFouse){
						HighGraphics.drawImage(g, ui_qd_an, x, y, 0, 0, w, h, UIUtil.getGrayPaint());
					} else {
						HighGraphics.drawImage(g, ui_qd_ana, x, y, 0, 0, w, h, UIUtil.getGrayPaint());
					}
					HighGraphics.drawImage(g, mp_text2, x+w/2, y+h/2, 0, showFouse ? mp_text2.getHeight()/2 : 0, mp_text2.getWidth(), mp_text2.getHeight()/2, Graphics.VCENTER | Graphics.HCENTER, UIUtil.getGrayPaint());
				}
				
				break;
			}
		}
	}
	@Override
	public void drawLine(Graphics g, int line, int x, int y,
			boolean showFouse) {
		// Each row has gift slots in columns 0 to 2, spaced 65 px apart, and a status cell in
		// column 3; a non-empty giftItemList needs at least three items.
		if(podiumHandler.mpSignInDatas != null){
			if(podiumHandler.mpSignInDatas.mpAllGifItemDatas.get(line).giftItemList.size() > 0){
				for (int i = 0; i < 4; i++) {
					// For example, column 2 is shifted 130 px.
					int xMoveNum = 65*i;
					if(i < 3){
						iv = podiumHandler.mpSignInDatas.mpAllGifItemDatas.get(line).giftItemList.get(i);
						// item_bg holds two 82 px frames: the left one is the slot background, and
						// the right one is laid over the tapped slot in the focused row.
						HighGraphics.drawImage(g, item_bg, x+xMoveNum-4, y, 0, 0, 82, 82);
						if(area_clicked != -1 && pressIndex == line){
							if(showFouse){
								if(area_clicked != 3){
									HighGraphics.drawImage(g, item_bg, area_clicked*65+x-4, y, 82, 0, 82, 82);
								}
							}
						}
	                    iv.draw(g, x+36+xMoveNum, y+40, true);
	                    // Stack counts are shown only above 1.
	                    if (iv.getItemBase().getCount() > 1) {
	                        HighGraphics.drawString(g, (int)iv.getItemBase().getCount() + "", x + xMoveNum+52, y+50,
	                                Graphics.HCENTER, 0xffffff);
	                    }
					} else {
						// The status cell shows ui_qd_yl for RECEIVED, a claim button for
						// UN_RECEIVED (its lower 30 px frame when that cell was tapped) and, for
						// OTHER, ui_qd_qdc with the row's times value.
						if(podiumHandler.mpSignInDatas.mpAllGifItemDatas.get(line).type == MpSignInData.EReceiveAwardType.RECEIVED){
							HighGraphics.drawImage(g, ui_qd_yl, x+xMoveNum+9, y+29);
						} else if(podiumHandler.mpSignInDatas.mpAllGifItemDatas.get(line).type == MpSignInData.EReceiveAwardType.UN_RECEIVED){
							if(showFouse &&
									area_clicked == 3){
								HighGraphics.drawFillImage(g, ui_but_cwxb, x+xMoveNum+7, y+27,63,30, 0, 30, 63, 30);
								HighGraphics.drawImage(g, ui_qd_alq, x+xMoveNum+18, y+31);
							} else {
								HighGraphics.drawFillImage(g, ui_but_cwxb, x+xMoveNum+7, y+27,63,30, 0, 0, 63, 30);
								HighGraphics.drawImage(g, ui_qd_lq, x+xMoveNum+18, y+31);
							}
						} else if(podiumHandler.mpSignInDatas.mpAllGifItemDatas.get(line).type == MpSignInData.EReceiveAwardType.OTHER){
							HighGraphics.drawImage(g, ui_qd_qdc, x+xMoveNum+9, y+20);
							// A single digit starts 9 px further right (26 against 17) so that one
							// and two digits line up alike.
							if(podiumHandler.mpSignInDatas.mpAllGifItemDatas.get(line).times < 10){
								HighGraphics.drawString(g, String.valueOf(podiumHandler.mpSignInDatas.mpAllGifItemDatas.get(line).times), x+xMoveNum+26, y+43, -1);
							}else{
								HighGraphics.drawString(g, String.valueOf(podiumHandler.mpSignInDatas.mpAllGifItemDatas.get(line).times), x+xMoveNum+17, y+43, -1);
							}
						}
					}
					
				}
			}
		}
	}
	
	@Override
	public void eventCallback(EventResult er, Object widget) {
		// Reset first so that any tap, including one outside the list, clears the previous slot
		// highlight.
		area_clicked = -1;
		if (widget == btnLayout) {
			if (er.event == 0) {
				switch (er.value) {
				case KEY_BACK:
					destroy();
					break;
				case KEY_USER_ICON:
					// A claim is sent only once currSigined is set; getPodEnable is cleared first
					// so only the reply to this request ends the waiting indicator in doing().
					if(podiumHandler.mpSignInDatas != null && podiumHandler.mpSignInDatas.currSigined){
						podiumHandler.getPodEnable = false;
						podiumHandler.reqGetSignInPod(true, (byte)0);
						WaitingShow.show();
					}
					break;
				}
			}
		} else if(widget == rectList){
			if(er.event == 0){
				pressIndex = rectList.getSelectedIndex();
				// Skips taps on rows beyond the loaded reward list.
				if(pressIndex != -1 && pressIndex < podiumHandler.mpSignInDatas.mpAllGifItemDatas.size()){
					pressIndex = rectList.getSelectedIndex();
					int click_x =  rectList.click_x;
					int click_y =  rectList.click_y;
					// The hit zones start 65 px apart from the line x, like the columns in
					// drawLine; the y values have no effect. For example, a tap at lineX+140
					// misses lineX..lineX+60 and lineX+65..lineX+135 and falls in the third zone,
					// giving slot 2.
					if(InClickArea(click_x, click_y, rectList.getLineX(), rectList.getLineY() + 32 + pressIndex*70, 60, 30)){
						area_clicked = 0;
						iv = podiumHandler.mpSignInDatas.mpAllGifItemDatas.get(pressIndex).giftItemList.get(0);
					} else if(InClickArea(rectList.click_x, rectList.click_y, rectList.getLineX()+65, rectList.getLineY()+32+pressIndex*70, 70, 35)){
						area_clicked = 1;
						iv = podiumHandler.mpSignInDatas.mpAllGifItemDatas.get(pressIndex).giftItemList.get(1);
					} else if(InClickArea(rectList.click_x, rectList.click_y, rectList.getLineX()+130, rectList.getLineY()+32+pressIndex*70, 70, 35)){
						area_clicked = 2;
						iv = podiumHandler.mpSignInDatas.mpAllGifItemDatas.get(pressIndex).giftItemList.get(2);
					} else if(InClickArea(rectList.click_x, rectList.click_y, rectList.getLineX()+195, rectList.getLineY()+32+pressIndex*70, 70, 35)){
						// The status cell sends a claim with the row's index only while the row is
						// UN_RECEIVED; iv is cleared so no detail popup opens.
						area_clicked = 3;
						iv = null;
						if(podiumHandler.mpSignInDatas.mpAllGifItemDatas.get(rectList.getSelectedIndex()) != null &&
								podiumHandler.mpSignInDatas.mpAllGifItemDatas.get(pressIndex).type == MpSignInData.EReceiveAwardType.UN_RECEIVED){
							podiumHandler.reqGetSignInPod(false, podiumHandler.mpSignInDatas.mpAllGifItemDatas.get(pressIndex).index);
						}
					}
					
					// Tapping a gift slot opens its ItemInfoBox inside a TipActivity shown over
					// this screen.
					if(iv != null){
						itemBox = new ItemInfoBox(iv);
						itemBox.setOnlySelfPress(true);
						itemBox.init((byte) 0);
						TipActivity tipActivity = new TipActivity(itemBox,this);
						show(tipActivity);
					}
				}
				
			}
		}
	}

	@Override
	public void init() {
		// The close button is half the image wide because the image holds normal and pressed
		// frames.
		btnLayout.addItem(717, 67, btn_img_back.getWidth()/2, btn_img_back.getHeight());
		btnLayout.addItem(310, 315, ui_qd_ana.getWidth(), ui_qd_ana.getHeight());
	}

	@Override
	public void paint(Graphics g) {
		HighGraphics.drawImage(g, ui_hd_upbg, 36, 62);
		// Centred horizontally; for example, a 700 px image on an 800 px screen is drawn at x 50.
		HighGraphics.drawImage(g, mp_bg, (Consts.SCREEN_W - mp_bg.getWidth()) / 2, 8);
		
		HighGraphics.drawImage(g, mp_title, (Consts.SCREEN_W - mp_title.getWidth()) / 2, 55);
		
		boxes.draw(g, (byte)50, 36, 103, 732, 350);
		
		boxes.draw(g, (byte)46, 50, 92, 704,348);
		
		if(giftItem != null){
			giftItem.draw(g);
		}
		
		if(podiumHandler.mpSignInDatas != null){
			// One-digit totals are drawn 5 px further right than longer ones.
			if(podiumHandler.mpSignInDatas.totalSignedCount < 10){
				HighGraphics.drawString(g, String.valueOf(podiumHandler.mpSignInDatas.totalSignedCount), 277, 108, Graphics.HCENTER, -1);
			} else {
				HighGraphics.drawString(g, String.valueOf(podiumHandler.mpSignInDatas.totalSignedCount), 272, 108, Graphics.HCENTER, -1);
			}
		}
		
		// The calendar is drawn in the smaller font, and SMALL_FONT is then set again for the rest
		// of the frame.
		if(mpCalendar != null){
			g.setFont(SimpleUtil.SSMALL_FONT);
			mpCalendar.draw(g);
			g.setFont(SimpleUtil.SMALL_FONT);
		}
		
		// The frame reaches 25 px above the list area, which leaves a header strip over the rows.
		boxes.draw(g, (byte)51, rectList.getRectArea().x, rectList.getRectArea().y - 25, rectList.getRectArea().w, rectList.getRectArea().h+25);
		rectList.draw(g);
		
		btnLayout.draw(g);
		
		HighGraphics.drawImage(g, ui_qd_byqd, 157, 110);
		HighGraphics.drawImage(g, ui_qd_byd, 97, 400);
		HighGraphics.drawImage(g, ui_qd_qdj, 460, 113);
		// Shows 0 until the calendar exists.
		byte times = 0;
		if(mpCalendar != null){
			times = mpCalendar.times;
		}
		if(times < 10){
			HighGraphics.drawString(g, String.valueOf(times), 193, 397, -1);
		}else{
			HighGraphics.drawString(g, String.valueOf(times), 188, 397, -1);
		}
	}

	@Override
	public void pointerDragged(int x, int y) {
		// Every child gets the same pointer events and checks for itself whether the point hits
		// it.
		if(mpCalendar != null){
			mpCalendar.pointerDragged(x, y);
		}
		btnLayout.pointerDragged(x, y);
		rectList.pointerDragged(x, y);
		if(giftItem != null){
			giftItem.pointerDragged(x, y);
		}
	}
	@Override
	public void pointerPressed(int x, int y) {
		if(mpCalendar != null){
			mpCalendar.pointerPressed(x, y);
		}
		btnLayout.pointerPressed(x, y);
		rectList.pointerPressed(x, y);
		if(giftItem != null){
			giftItem.pointerPressed(x, y);
		}
	}
	@Override
	public void pointerReleased(int x, int y) {
		if(mpCalendar != null){
			mpCalendar.pointerReleased(x, y);
		}
		
		// destroy() sets rectList to null, so these guards stop a release that arrives after
		// destroy from dereferencing freed widgets.
		if(btnLayout != null){
			btnLayout.pointerReleased(x, y);
		}
		
		if(rectList != null){
			rectList.pointerReleased(x, y);
		}
		
		if(giftItem != null){
			giftItem.pointerReleased(x, y);
		}
	}
	
}

/*
 * Shows a modal search panel over a dimmed screen, with a text field, a close button and a search
 * button, centred on the screen point (400, 240). Touches go to a ButtonLayout, which calls
 * eventCallback with the index of the pressed item. The search item sends a role search for the
 * typed text and the constructor's cState, then closes the panel through the owning CInfoView.
 * While stateSearch is set, the same button instead clears the flag and reloads the list for
 * cState. destroy releases the images, the box frames and the native input view.
 */
package com.evrabex.game.square.community;

import com.dorvafen.channelutil.FactoryChannel;
import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.game.square.edit.EditTextShow;
import com.evrabex.net.ConnPool;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SearchDialog implements IAbsoluteLayoutItem,IEventCallback{

	private CInfoView currentActivity;
	private byte cState;
	
	public SearchDialog(Activity activity,byte cState) {
		// The activity must be a CInfoView, otherwise the cast throws ClassCastException;
		// closeSearchDialog, reqInit and reqList are called on it later.
		this.currentActivity = (CInfoView) activity;
		this.cState=cState;
		if (imgBtnBg1 == null) {
			imgBtnBg1 = ImagesUtil.createImage(R.drawable.btn_2t_b);
			imgBtnClose = ImagesUtil.createImage(R.drawable.box_close_2);
		}
		imageHeader=ImagesUtil.createImage(R.drawable.ui_sq_sousuo_02);
		boxes = new Boxes();
		boxes.loadBoxPop2();
		boxesd=new Boxes();
		boxesd.loadBoxQ4();
		// The panel is 300×220 and centred on (400, 240), so rectX = 400 - 150 = 250 and rectY =
		// 240 - 110 = 130.
		rectW = 300;
		rectH = 220;
		rectX = 400 - rectW / 2;
		rectY = 240 - rectH / 2;
		btnLayout = new ButtonLayout(null, this);
		btnLayout.setIEventCallback(this);
		btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		// Item 0 (close) is a 50×50 hit area at the panel's top right corner, (500, 130). Item 1
		// (search) is 60×30 near the bottom, at (370, 310). The order of adding sets the indexes
		// used by drawLayoutItem and eventCallback.
		btnLayout.addItem(rectX + rectW - 50, rectY, 50, 50);
		btnLayout.addItem(rectX+rectW/2-30, rectY + rectH - 40, 60, 30);
		// The field sits at (280, 220), is 240×28 and accepts at most 8 characters.
		editText=new EditTextShow("", new Rectangle(rectX+30, rectY+rectH/2-20, rectW-60, 28), 8);//输入框
		editText.setTextColor(0xffffffff);
		editText.setBackGround(R.drawable.s_bg29);
		editText.setSingleLine();
		editText.setHintStr(Strings.getString(R.string.square_tip_search), 0xff578FC2);
	}
	
	

	/**
	 * When the CInfoView has a parent, destroys the CInfoView and returns the parent; otherwise
	 * returns the CInfoView itself. The result is the activity handed to the pay screen.
	 */
	private Activity cleanChild() {
		Activity temp = currentActivity;
		if (currentActivity.getParent() != null) {
			temp = currentActivity.getParent();
			currentActivity.destroy();
		}
		return temp;
	}
	
	
	private void drawBackground(Graphics g) {
		UIUtil.drawShadowFrame(g, 0, 0, Consts.SCREEN_W, Consts.SCREEN_H, 0, 127);// 背景
		boxes.draw(g, (byte) 54, rectX, rectY, rectW, rectH);
		boxesd.draw(g, (byte) 56, rectX + 10, rectY + 60, rectW - 20, 86);//弹出框
	}
	
	public void destroy() {
		if (imgBtnBg1 != null) {
			imgBtnBg1.recycle();
			imgBtnBg1 = null;
			imgBtnClose.recycle();
			imgBtnClose = null;
		}
		if (imageHeader!=null) {
			imageHeader.recycle();
			imageHeader=null;
		}
		boxes.destroyBoxPop2();
		boxesd.destroyBoxQ4();
		if (editText!=null) {
			editText.destroy();
			editText=null;
		}
		
		Debug.w("PetRename destroy");
	}

	
	public void doing() {
		
	}

	
	/**
	 * Paints back to front: dimmed frame and boxes, then the header, then the buttons, then the
	 * field, which only paints text itself while its native view is hidden.
	 */
	public void draw(Graphics g) {
		drawBackground(g);
		HighGraphics.drawImage(g, imageHeader, 302, 135, 0, 0,
				imageHeader.getWidth(), imageHeader.getHeight());
		btnLayout.draw(g);
		editText.draw(g);
	}
	//按钮画图
	@Override
	public void drawLayoutItem(Graphics g, int position, int x, int y, int w,
			int h, boolean isPress) {
		switch (position) {
		case 0:// 关闭按钮
			// The normal and pressed states are two 35×32 regions of the same image, chosen by
			// source x 10 or 45.
			HighGraphics.drawImage(g, imgBtnClose, x + w + 2, y, isPress ? 45
					: 10, 11, 35, 32, 24);
			break;
		case 1:
			// The image holds the normal state in its top half and the pressed state in its bottom
			// half; one half is drawn centred on the item.
			HighGraphics.drawImage(g, imgBtnBg1, x + w / 2, y + h / 2, 0,
					isPress ? imgBtnBg1.getHeight() / 2 : 0, imgBtnBg1
							.getWidth(), imgBtnBg1.getHeight() / 2,
					3);
			UIUtil.drawTraceString(g, Strings
					.getString(R.string.window_itembox7), 0, x + w / 2, y + h
					/ 2 - 10, 0xffffff, 0x203B0E, 1);
			break;
		}
	}
	

	
	
	@Override
	public void eventCallback(EventResult eventResult, Object source) {
		
		if (source == btnLayout) {
			switch (eventResult.event) {
			case 0:
				switch (eventResult.value) {
				case 0:
					/*关闭按钮*/
					currentActivity.closeSearchDialog();
					break;
				case 1:
					// Empty input never sends a request; it only queues a tip message.
					if (!stateSearch) {
						if(!editText.getInputStr().equals("")){
						currentActivity.reqInit();//点击搜索发送后初始化
						ConnPool.getRoleHandler().reqSearchRole(cState, editText.getInputStr());//向服务器发送查询信息
						// The field is cleared and stateSearch is set before the panel closes, so
						// the next press on this instance takes the reload branch.
						editText.setInputStr("");
						stateSearch=true;
						currentActivity.closeSearchDialog();
						}else {//提示
							MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.login_create_tip)));
						}
					}else {
						// Reload path: clears the flag so the next press searches again, then asks
						// the CInfoView for the list of cState.
						stateSearch=false;
						currentActivity.reqInit();//点击搜索发送后初始化
						if (currentActivity!=null) {
							currentActivity.reqList(cState);//重新设置数据
						}
					}
					break;

				}
				
				break;
			}
		}else if (source==mb) {
			
		}else if (source==chargeBox) {
			// The charge box is destroyed and dropped before its result is read, so it is released
			// whichever button was pressed; only event 0 opens the pay screen.
			chargeBox.destroy();
			chargeBox=null;
			switch (eventResult.event) {
			case 0:
				FactoryChannel.showPay(cleanChild());
				break;
			}
		}
		
	}
	
	//已是否点击
	
	public boolean isPressIn(int x, int y) {
		// The hit test covers the whole panel, not just the buttons.
		return Rectangle.isIn(x, y, rectX, rectY, rectW, rectH);
	}
	
	public void pointerDragged(int x, int y) {
		btnLayout.pointerDragged(x, y);
	}
	
	public void pointerPressed(int x, int y) {
		btnLayout.pointerPressed(x, y);
		
	}
	
	public void pointerReleased(int x, int y) {
		btnLayout.pointerReleased(x, y);
	}
	
	
	
	/**
	 * Makes the native input view visible again; after destroy editText is null and this does
	 * nothing.
	 */
	public void resume() {
		if (editText != null) {
			editText.resume();
		}
	}
	
	protected Image imgBtnBg1;

	private Image imgBtnClose;
	
	private Boxes boxes;

	private Boxes boxesd;
	
	private MessageBox chargeBox;

	private MessageBox mb;

	protected Image imageHeader;
	
	private ButtonLayout btnLayout;
	
	private int rectW,rectH;
	
	private int rectX,rectY;
	
	/**
	 * When false, the search button sends a request; when true, it reloads the list. Only
	 * eventCallback toggles it.
	 */
	private boolean stateSearch;
	private EditTextShow editText;
	
}

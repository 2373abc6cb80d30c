/*
 * Shows a pop-up with three tabs, where each tab edits one row of a 3×6 permission table through a
 * PermisShow. Edits go to a local copy of the SPermisState singleton's table. The OK button sends
 * the true slots as a text string through SociatyHandler. doing() polls the handler's flags for
 * replies: a good modify reply copies the local table into the singleton, and a good info reply
 * copies the singleton into the local table. The cancel button reports event 1 to the registered
 * callback.
 */
package com.evrabex.game.sociaty.mainview.permisset;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.SociatyHandler;
import com.evrabex.region.Region;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.animi.AnimiModules;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.popbox.PopBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;
import com.evrabex.window.layout.TabChange;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PermissSetting extends PopBox implements IEventCallback{
	private Image btn_bg2_03;
	private Image s_text49;
	private Image btn_text_ok_cancel;
	private Image btn_2t_green;
	private Image btn_2t_red;
	private Image s_text50;
	
	private TabChange tabChange;
	private ButtonLayout btnLayout;
	
	/**
	 * Working copy with rows [permission][state]. Each row array is passed by reference to the
	 * current PermisShow.
	 */
	private boolean[][] perState;
	private AnimiModules menuTexts;
	
	private PermisShow permisShow;
	private SociatyHandler sociatyHandler;
	public PermissSetting() {
		btn_bg2_03 = ImagesUtil.createImage(R.drawable.btn_bg2_03);
		s_text49 = ImagesUtil.createImage(R.drawable.s_text49);
		btn_text_ok_cancel = ImagesUtil.createImage(R.drawable.btn_text_ok_cancel);
		btn_2t_green = ImagesUtil.createImage(R.drawable.btn_2t_green);
		btn_2t_red = ImagesUtil.createImage(R.drawable.btn_2t_red);
		s_text50 = ImagesUtil.createImage(R.drawable.s_text50);
		
		setBoxRectangle(150, 111, 503, 308);
		tabChange = new TabChange(null, tabItem);
		tabChange.setIEventCallback(this);
		tabChange.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		btnLayout = new ButtonLayout(null, btnItem);
		btnLayout.setIEventCallback(this);
		btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		
		// The loop copies values one by one, so tab edits don't touch the singleton until a modify
		// reply with option 0 arrives.
		perState = new boolean[SPermisState.PERMISSION_COUNT][];
		for (int i = 0; i < SPermisState.PERMISSION_COUNT; i++) {
			perState[i] = new boolean[SPermisState.STATE_COUNT];
			for (int j= 0; j < SPermisState.STATE_COUNT; j++) {
				perState[i][j] = SPermisState.getInstance().perState[i][j];
			}
		}
		
		menuTexts = new AnimiModules();
		menuTexts.img=s_text49;
		if (Region.isEn()) {
			menuTexts.setModule(new short[][]{
					{0, 0, 71, 33},
					{0, 33, 71, 33},
					{72, 0, 53, 20},
					{72, 23, 54, 21},
					{127, 0, 36, 20},
					{127, 24, 36, 20},
				});
		}else {
			menuTexts.setModule(new short[][]{
					{0, 0, 62, 22},
					{0, 23, 62, 24},
					{66, 0, 59, 21},
					{66, 23, 59, 23},
					{130, 0, 60, 21},
					{130, 22, 60, 24},
				});
		}
		
		// Starts on tab 0, which shows all six actions.
		permisShow = new PermisShow(new Rectangle(rectX, rectY, rectW, rectH), (byte)0, perState[0]);
		tabChange.setTabContent(permisShow);
		sociatyHandler = ConnPool.getSociatyHandler();
		boxes.loadBoxPop2();
		boxes.loadBoxQ4();
		init();
	}
	
	/**
	 * Builds one "row=slots;" group for each permission row that has at least one true slot. Rows
	 * are written as i+2 and slots as j+1, joined by "-". For example, row 0 with slots 1 and 3
	 * set gives "2=2-4;". Rows with no true slot are skipped, so an all-false table gives an empty
	 * string.
	 */
	private String getModifyStr() {
		StringBuffer modifyStr = new StringBuffer();
		for (int i = 0; i < SPermisState.PERMISSION_COUNT; i++) {
			StringBuffer sub = new StringBuffer();
			byte colNum = 0;
			for (int j = 0; j < SPermisState.STATE_COUNT; j++) {
				if (perState[i][j]) {
					colNum++;
					if (colNum==1) {
						sub.append(i+2);
						sub.append("=");
						sub.append(j+1);
					}else {
						sub.append("-");
						sub.append(j+1);
					}
				}
			}
			if (colNum!=0) {
				sub.append(";");
				modifyStr.append(sub.toString());
			}
		}
		Debug.w("需要修改的为："+modifyStr.toString());
		return modifyStr.toString();
	}

	private IAbsoluteLayoutItem tabItem = new IAbsoluteLayoutItem() {
		@Override
		public void drawLayoutItem(Graphics g, int id, int x, int y, int w,
				int h, boolean isFocus) {
			// The background strip holds both states side by side: source x is 0 when focused and
			// w when not.
			HighGraphics.drawImage(g, btn_bg2_03, x, y, isFocus?0:w, 0, w, h);
			// Each tab has two label modules. For example, tab 1 uses module 2 when unfocused and
			// module 3 when focused.
			menuTexts.drawModule(g, x + w / 2, y + h / 2, isFocus?id*2+1:id*2, 3);
		}
	};
	
	private IAbsoluteLayoutItem btnItem = new IAbsoluteLayoutItem() {
		@Override
		public void drawLayoutItem(Graphics g, int id, int x, int y, int w,
				int h, boolean isFocus) {
			switch (id) {
			case 0:
				// Both button images and the text image stack the normal and focused states
				// vertically. Focus shifts the source y down by one state height.
				HighGraphics.drawImage(g, btn_2t_green, x, y, 0, isFocus?h:0,
						w, h);
				HighGraphics.drawImage(g, btn_text_ok_cancel, x + w / 2, y + h
						/ 2, 0, isFocus?btn_text_ok_cancel.getHeight()/2:0,
						btn_text_ok_cancel.getWidth() / 2,
						btn_text_ok_cancel.getHeight() / 2, 3);
				break;
			case 1:
				HighGraphics.drawImage(g, btn_2t_red, x, y, 0, isFocus?h:0, w, h);
				// The text image holds both labels, the left half for OK and the right half for
				// cancel.
				HighGraphics.drawImage(g, btn_text_ok_cancel, x + w / 2, y + h
						/ 2, btn_text_ok_cancel.getWidth() / 2, isFocus?btn_text_ok_cancel.getHeight()/2:0,
						btn_text_ok_cancel.getWidth() / 2,
						btn_text_ok_cancel.getHeight() / 2, 3);
				break;
			default:
				break;
			}

		}
	};
	
	private  void init() {
		for (int i = 0; i < 3; i++) {
			// Places three tabs 97 px apart, at x offsets 20, 117 and 214.
			tabChange.addItem(rectX+20+i*97, rectY+38, 83, 33);
		}
		btnLayout.addItem(new Rectangle(rectX+111, rectY + 258, btn_2t_green
				.getWidth(), btn_2t_green.getHeight()/2));
		btnLayout.addItem(new Rectangle(rectX+311, rectY + 258, btn_2t_red
				.getWidth(), btn_2t_red.getHeight()/2));
		// Asks the server only until a good info reply has set perUpdate, so later openings reuse
		// the singleton's table.
		if (!SPermisState.getInstance().perUpdate) {
			reqPerActionInfo();
		}
	}
	
	
	private void reqModifyPerAction(String data) {
		// Clears the reply flag before sending, so doing() reacts only to the reply to this
		// request.
		sociatyHandler.sModifyPerActionEnable=false;
		sociatyHandler.reqModifyPerAction(data);
		WaitingShow.show();
	}
	
	private void reqPerActionInfo() {
		sociatyHandler.perActionInfoEnable = false;
		sociatyHandler.reqPerActionInfo();
		WaitingShow.show();
	}
	
	@Override
	public void destroy() {
		super.destroy();
		if (btn_bg2_03!=null) {
			btn_bg2_03.recycle(); btn_bg2_03=null;
			s_text49.recycle(); s_text49=null;
			btn_text_ok_cancel.recycle(); btn_text_ok_cancel=null;
			btn_2t_green.recycle(); btn_2t_green=null;
			btn_2t_red.recycle(); btn_2t_red=null;
			s_text50.recycle(); s_text50=null;
		}
		boxes.destroyBoxPop2();
		boxes.destroyBoxQ4();
		tabChange.removeALl();
		btnLayout.removeALl();
		permisShow.destroy();
	}
	
	@Override
	public void doing() {
		super.doing();
		tabChange.doing();
		if (sociatyHandler.sModifyPerActionEnable) {
			WaitingShow.cancel();
			sociatyHandler.sModifyPerActionEnable=false;
			// Option 0 commits the local edits to the singleton. Other options leave the singleton
			// unchanged, but the tab view is still rebuilt below.
			switch (sociatyHandler.sMondifyPerActionOption) {
			case 0:
				for (int i = 0; i < SPermisState.PERMISSION_COUNT; i++) {
					for (int j = 0; j < SPermisState.STATE_COUNT; j++) {
						Debug.w("perState: x="+i+" y="+j+" state:"+perState[i][j]);
						SPermisState.getInstance().perState[i][j]=perState[i][j];
					}
				}
				break;

			default:
				break;
			}
			if (permisShow!=null) {
				permisShow.destroy();
				permisShow=null;
			}
			// Rebuilds the view for the selected tab, which also gives it a fresh actionLists for
			// that tab's index.
			permisShow = new PermisShow(new Rectangle(rectX, rectY, rectW, rectH), (byte)tabChange.getSelectedID(), perState[tabChange.getSelectedID()]);
			tabChange.setTabContent(permisShow);
		}
		if (sociatyHandler.perActionInfoEnable) {
			WaitingShow.cancel();
			sociatyHandler.perActionInfoEnable=false;
			switch (sociatyHandler.perActionInfoOption) {
			case 0:
				SPermisState.getInstance().perUpdate=true;
				for (int i = 0; i < SPermisState.PERMISSION_COUNT; i++) {
					for (int j = 0; j < SPermisState.STATE_COUNT; j++) {
						// Values are written into the existing row arrays, not new ones, so the
						// PermisShow already on screen reads the updated values.
						perState[i][j]=SPermisState.getInstance().perState[i][j];
					}
				}
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	public void draw(Graphics g) {
		super.draw(g);
		boxes.draw(g, (byte)54, rectX, rectY, rectW, rectH);
		boxes.draw(g, (byte)56, rectX+14, rectY+69, rectW-28, rectH-125);
		HighGraphics.drawImage(g, s_text50, rectX+rectW/2, rectY+5, 1);
		tabChange.draw(g);
		btnLayout.draw(g);
	}
	
	@Override
	public void eventCallback(EventResult result, Object sender) {
		if (sender == tabChange) {
			switch (result.event) {
			case 0:
				if (permisShow != null) {
					permisShow.destroy();
					permisShow = null;
				}
				permisShow = new PermisShow(new Rectangle(rectX, rectY, rectW,
						rectH), (byte) result.value, perState[result.value]);
				tabChange.setTabContent(permisShow);
				break;
			default:
				break;
			}
		}else if (sender == btnLayout) {
			switch (result.event) {
			case 0:
				switch (result.value) {
				case 0:
					// Sends the whole table as true slots, not just the changed ones.
					reqModifyPerAction(getModifyStr());
					break;
				case 1:
					if (eventCallback!=null) {
						// Cancel only notifies the callback, and any edits stay in the local copy.
						eventCallback.eventCallback(new EventResult((byte)1), this);
					}
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	public void pointerDragged(int x, int y) {
		super.pointerDragged(x, y);
		tabChange.pointerDragged(x, y);
		btnLayout.pointerDragged(x, y);
	}
	
	@Override
	public boolean pointerPressed(int x, int y) {
		// Both layouts see the press before the base class, and the base class result is returned.
		tabChange.pointerPressed(x, y);
		btnLayout.pointerPressed(x, y);
		return super.pointerPressed(x, y);
	}
	
	@Override
	public void pointerReleased(int x, int y) {
		super.pointerReleased(x, y);
		tabChange.pointerReleased(x, y);
		btnLayout.pointerReleased(x, y);
		
	}
}

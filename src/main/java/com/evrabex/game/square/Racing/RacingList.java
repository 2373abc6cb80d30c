/*
 * Shows a racing leaderboard as a scrollable list control. On construction it loads its images,
 * clears the player list held on the shared RacingHandler, sends a ranking request and shows the
 * waiting indicator. Each doing() call polls a static flag on RacingHandler. When the flag is set,
 * it rebuilds the RectList, plus a button row above it when racingInfoPo.isShowTop is set. It then
 * restores the saved selection and scroll position and notifies its owner through the event
 * callback. Rows are drawn from RacingPlayerDatas, and the button opens a confirmation box that
 * sends a second request.
 */
package com.evrabex.game.square.Racing;

import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.Racing.RacingPlayerData;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.RacingHandler;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.Activity;
import com.evrabex.window.TipActivity;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.list.IListDownloadMore;
import com.evrabex.window.control.list.IListDrawLine;
import com.evrabex.window.control.list.RectList;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class RacingList extends Control implements IListDrawLine,IListDownloadMore,IEventCallback,IAbsoluteLayoutItem{

	private Image ui_pw_wytzqsm,hl_text5,
	hl_text6,hl_text7,s_bg1,hl_bg4,hl_line,hl_text1,
	hl_text8,hl_text9,ui_pw_button;
	
	private ButtonLayout btnLayout;
	private RacingHandler racingHandler;
	private RectList rectList;	
	/**
	 * pressIndex is the highlighted row, or -1 when none is selected. lineCount holds the row
	 * count taken at the last rebuild.
	 */
	private int pressIndex=-1,lineCount;
	private Activity activity;
	private MessageBox mb;
	
	public RacingList(Activity activity) {
		this.activity=activity;
		hl_text5 = ImagesUtil.createImage( R.drawable.hl_text5 );
		hl_text6 = ImagesUtil.createImage( R.drawable.hl_text6 );
		hl_text7 = ImagesUtil.createImage( R.drawable.hl_text7 );
		s_bg1 = ImagesUtil.createImage( R.drawable.s_bg1 );
		hl_bg4= ImagesUtil.createImage( R.drawable.hl_bg4 );
		hl_line= ImagesUtil.createImage( R.drawable.hl_line );
		hl_text1= ImagesUtil.createImage( R.drawable.hl_text1 );
		hl_text8= ImagesUtil.createImage( R.drawable.hl_text8 );
		hl_text9= ImagesUtil.createImage( R.drawable.hl_text9 );
		ui_pw_button= ImagesUtil.createImage( R.drawable.ui_pw_button );
		ui_pw_wytzqsm= ImagesUtil.createImage( R.drawable.ui_pw_wytzqsm );
		racingHandler=ConnPool.getRacingHandler();
		// RacingPlayerDatas lives on the handler shared through ConnPool, so it is cleared first
		// to keep rows from an earlier screen out of the next rebuild.
		reqInit();
		reqRoleRankingList();
		WaitingShow.show();
	}
	
	private void reqInit(){
		racingHandler.RacingPlayerDatas.clear();
		lineCount=0;
		pressIndex=-1;
	}
	
	private void reqRoleRankingList(){
		
		// The flag is lowered before the request, so doing() waits until it is set again rather
		// than rebuilding from an old result.
		RacingHandler.RacingPlayerListEnable=false;
		racingHandler.reqRoleRankingList();
		
	}
	
	/**
	 * Draws two divider lines and three centred columns: rank, name and order. A rank above 3000
	 * shows the Rcing_10 string instead of "NO.n". The text is centred in the line with the small
	 * font and then raised 3 px; for example, with line height 35 and font height 15,
	 * y+(35-15)/2-3 gives y+7.
	 */
	private void specialDraw(Graphics g,RacingPlayerData rson,int x,int y,boolean selected,int color){
		HighGraphics.drawImage(g, hl_line, x+103, y+1);
		HighGraphics.drawImage(g, hl_line, x+245, y+1);
		
		HighGraphics.drawString(g, ( rson.ranking>3000 ? Strings.getString(R.string.Rcing_10):("NO."+(int)rson.ranking )), x+55, y+(rectList.getLineHeight()-SimpleUtil.SMALL_FONT_HEIGHT)/2-3,Graphics.HCENTER,color);
		HighGraphics.drawString(g, rson.name, x+176, y+(rectList.getLineHeight()-SimpleUtil.SMALL_FONT_HEIGHT)/2-3,Graphics.HCENTER,color);
		HighGraphics.drawString(g, ""+rson.order, x+318, y+(rectList.getLineHeight()-SimpleUtil.SMALL_FONT_HEIGHT)/2-3,Graphics.HCENTER,color);
	}
	
	@Override
	public void destroy() {
		// Each image field is left null afterwards, so nothing may be drawn once this has run.
		hl_text5.recycle();
		hl_text5=null;
		hl_text6.recycle();
		hl_text6=null;
		hl_text7.recycle();
		hl_text7=null;
		s_bg1.recycle();
		s_bg1=null;
		hl_bg4.recycle();
		hl_bg4=null;
		hl_line.recycle();
		hl_line=null;
		hl_text1.recycle();
		hl_text1=null;
		hl_text8.recycle();
		hl_text8=null;
		hl_text9.recycle();
		hl_text9=null;
		ui_pw_button.recycle();
		ui_pw_button=null;
		ui_pw_wytzqsm.recycle();
		ui_pw_wytzqsm=null;
		if(rectList!=null){
			rectList.destroy();
			rectList=null;
		}
		if(btnLayout!=null)
			btnLayout.removeALl();
	}
	
	@Override
	public void doing() {
		// The list keeps ticking each frame, even while the ranking response is still awaited.
		if(rectList!=null)
			rectList.doing();
		
		if(RacingHandler.RacingPlayerListEnable){
			RacingHandler.RacingPlayerListEnable=false;
			// The old list and buttons are dropped so that a repeated response replaces them
			// instead of leaving stale controls.
			if(rectList!=null){
				rectList.destroy();
				rectList=null;
			}
			if(btnLayout!=null){
				btnLayout.removeALl();
				btnLayout=null;
			}
			if(racingHandler.racingInfoPo.isShowTop){		//是否显示置顶按钮
				// With the button row shown, the list starts at y 158 with height 163, leaving 117
				// to 157 for the row. Otherwise it starts at 117 with height 204, so both layouts
				// end at 321.
				rectList=new RectList(37, 158, 395, 163, 0, 35);
				rectList.setListDrawLine(this);
				rectList.setEventCallback(this);
				rectList.setListDownloadMore(this);
				btnLayout=new ButtonLayout(null, this);
				btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
				btnLayout.setIEventCallback(this);
				// drawLayoutItem and eventCallback handle this item as id/value 0.
				btnLayout.addItem(38, 117, 390, 40);
			}else{
				rectList=new RectList(37, 117, 395, 204, 0, 35);
				rectList.setListDrawLine(this);
				rectList.setEventCallback(this);
				rectList.setListDownloadMore(this);
			}
			lineCount=racingHandler.RacingPlayerDatas.size();
			// The saved SelectIndex is restored only when rows exist and an owner listens; the
			// owner then receives event 0.
			if(lineCount!=0&&eventCallback!=null){
				pressIndex=racingHandler.racingInfoPo.SelectIndex;
				eventCallback.eventCallback(new EventResult((byte)0), this);
			}
			int linecount=lineCount;
			// The row count is set before scrolling, so ScrollIndex applies to the new rows.
			rectList.resumeCount(lineCount);
			rectList.downloadFinish();
			rectList.setScroll2Index(racingHandler.racingInfoPo.ScrollIndex);
		}
	}
	
	/**
	 * Left empty: rows are only loaded by the rebuild in doing().
	 */
	@Override
	public void downloadFinish() {
	}
	
	@Override
	public void downloadMoreList() {
	}
	
	@Override
	public void draw(Graphics g) {
		// The header bar is built from three slices of s_bg1: a 40-wide left cap at x 35, a
		// 44-wide slice filled across 337 px from x 75, and a 43-wide right cap at x 412.
		HighGraphics.drawImage(g, s_bg1, 35, 88, 1, 122, 40, 29);
		HighGraphics.drawFillImage(g, s_bg1, 75, 88, 337, 29, 42, 122, 44, 29);
		HighGraphics.drawImage(g, s_bg1, 412, 88, 87, 122, 43, 29);
		HighGraphics.drawImage(g, hl_text5, 61, 92);
		HighGraphics.drawImage(g, hl_text6, 183, 92);
		HighGraphics.drawImage(g, hl_text7, 322, 92);
		HighGraphics.drawImage(g, hl_line, 138, 88);
		HighGraphics.drawImage(g, hl_line, 280, 88);
		
		HighGraphics.drawImage(g, hl_text1, 33, 342);
		// Draws only the second of five equal-height bands of hl_text8.
		HighGraphics.drawImage(g, hl_text8, 287, 342, 0,hl_text8.getHeight()/5,hl_text8.getWidth(),hl_text8.getHeight()/5);
		// The player's own rank uses the same above-3000 rule as the rows.
		UIUtil.drawTraceString(g, 
				(racingHandler.racingInfoPo.myRank > 3000 ? Strings.getString(R.string.Rcing_10):(""
				+racingHandler.racingInfoPo.myRank)), 0, 127, 344, 0xFFFFFF, 0x3E76);
		UIUtil.drawTraceString(g, ""+racingHandler.racingInfoPo.fightValue, 0, 363, 344, 0xFFFFFF, 0x3E76);
		
		if(rectList!=null)
			rectList.draw(g);
		if(btnLayout!=null)
			btnLayout.draw(g);
	}
	
	
	@Override
	public void drawLayoutItem(Graphics g, int id, int x, int y,int w, int h, boolean selected) {
		switch (id) {
		case 0:
			// The selected state is drawn from the lower half of each sprite sheet.
			HighGraphics.drawImage(g, ui_pw_button, x, y, 33, selected?ui_pw_button.getHeight()/2+1:0, w, h);
			HighGraphics.drawImage(g, ui_pw_wytzqsm,x+127, y+8, 0, selected?ui_pw_wytzqsm.getHeight()/2:0, 134, 25);
			 break;
		}
	}
	
	@Override
	public void drawLine(Graphics g, int index, int x, int y, boolean selected) {
		// The pressed row uses the hl_bg4 band starting at y 34, and other rows use the band at 0;
		// both are 30 high and drawn 5 px lower.
		if(pressIndex==index){
			HighGraphics.drawImage(g, hl_bg4, x, y+5, 0,34,hl_bg4.getWidth(),30);
		}else{
			HighGraphics.drawImage(g, hl_bg4, x, y+5, 0,0,hl_bg4.getWidth(),30);
		}
		
		// The bounds check skips the text when RectList asks for a row beyond the loaded data.
		if(index< racingHandler.RacingPlayerDatas.size()){
			
			//TAB排行
			specialDraw(g, racingHandler.RacingPlayerDatas.get(index), x, y+5,pressIndex==index, 0xFFFFFF);
		}
	
	}
	
	@Override
	public void eventCallback(EventResult eventResult, Object obj) {
		if(obj.equals(rectList)){
			// A selection from the list becomes pressIndex and is forwarded to the owner as event
			// 0.
			if(eventResult.event == 0 && rectList.getSelectedIndex() != -1){
				pressIndex=rectList.getSelectedIndex();
				if(eventCallback!=null)eventCallback.eventCallback(new EventResult((byte)0), this);
			}
			
		}
		if(obj.equals(btnLayout)){
			if(eventResult.event == 0) {
				switch (eventResult.value) {
				case 0:
						// The confirmation text formats TopGoldValue into the Rcing_3 string and
						// is shown in a TipActivity that reports back to this control.
						mb=new MessageBox();
						String s=Strings.format(R.string.Rcing_3, ""+racingHandler.racingInfoPo.TopGoldValue);
						mb.init(s, (byte) 1, 0xF6FF);
						activity.show(new TipActivity(mb, this));
					break;
	
				default:
					break;
				}
			}
		}else if(obj==mb){
			// The box is released on any answer; only event 0 sends reqRoleRankingHeadList.
			mb.destroy();
			mb=null;
			if(eventResult.event == 0) {
				racingHandler.reqRoleRankingHeadList();
			}
			
		}
		
	} 
	
	public RacingPlayerData getRoleData(){
		// Returns null when no row is selected.
		return pressIndex!=-1?racingHandler.RacingPlayerDatas.get(pressIndex):null;
	}
	
	public int getSelectIndex(){
		return pressIndex;
	}
	
	@Override
	public void pointerDragged(int x, int y) {
		if(rectList!=null)
			rectList.pointerDragged(x, y);
		if(btnLayout!=null)
			btnLayout.pointerDragged(x, y);
	}
	
	@Override
	public boolean pointerPressed(int x, int y) {
		if(rectList!=null)
			rectList.pointerPressed(x, y);
		if(btnLayout!=null)
			btnLayout.pointerPressed(x, y);
		// Both children see every press before the base class handles it.
		return super.pointerPressed(x, y);
	}
	
	@Override
	public void pointerReleased(int x, int y) {
		if(rectList!=null)
			rectList.pointerReleased(x, y);
		if(btnLayout!=null)
			btnLayout.pointerReleased(x, y);
	}
	
	/**
	 * Sets the inherited listener that doing() and eventCallback notify with event 0 when a row
	 * becomes selected.
	 */
	public void setEventCallback(IEventCallback eventCallback){
		this.eventCallback=eventCallback;
	}


	
}

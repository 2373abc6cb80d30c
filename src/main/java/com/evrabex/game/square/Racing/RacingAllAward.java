/*
 * Shows the full racing ladder reward table in a popup: a row per rank bracket with gold amount,
 * and chest icons on the first five rows. The constructor loads images, clears the shared award
 * list in the RacingHandler and sends the request, then shows a waiting indicator. Each frame,
 * doing() polls static RacingHandler flags: one fills the list and the other opens a chest detail
 * popup. Tapping a chest icon on one of the first five rows requests that chest's contents and
 * sets isReqTreasure on the owning RacingView. destroy() recycles every image loaded by the
 * constructor and releases the box frames it loaded.
 */
package com.evrabex.game.square.Racing;

import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.Racing.RacingLadderAward;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.RacingHandler;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.resource.animi.AnimiModules;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.list.IListDownloadMore;
import com.evrabex.window.control.list.IListDrawLine;
import com.evrabex.window.control.list.RectList;
import com.evrabex.window.control.popbox.PopBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class RacingAllAward extends PopBox implements IListDrawLine,IListDownloadMore,IAbsoluteLayoutItem,IEventCallback{
	private int lineCount;
	/**
	 * Index of the highlighted row, or -1 when none; drawLine picks the highlighted background
	 * from it and getRoleData reads the award at it.
	 */
	private int pressIndex = -1;
	private boolean isClickAreaBtn = false;
	private Activity currentActivity;
	private RacingHandler racingHandler;
	
	private Image imgBtnClose;
	private Image imgqbjl;//全部奖励
	
	private Image s_bg1;
	private Image ui_pw_ewjl;//额外奖励
	private Image hl_line;
	private Image hl_bg4;
	private Image imgBtnBg2;
	private Image icon_dj_bxvip_lv1;
	private Image icon_dj_bxvip_lv2;
	private Image icon_dj_bxvip_lv3;
	private Image icon_dj_bxvip_lv4;
	private Image icon_dj_bx_lv4;
	private Image ui_pw_hat;
	
	private AnimiModules AwardInfo;
	private AnimiModules AwardHat;
	
	private ButtonLayout btnLayout;
	private RectList rectList;
	public RacingAllAward(Activity currentActivity) {
		this.currentActivity = currentActivity;
		racingHandler = ConnPool.getRacingHandler();
		setBoxRectangle(200, 70, 390, 400);
		imgBtnClose = ImagesUtil.createImage(R.drawable.box_close_2);
		imgqbjl = ImagesUtil.createImage(R.drawable.ui_pw_qbjl);
		s_bg1 = ImagesUtil.createImage(R.drawable.s_bg1);
		ui_pw_ewjl = ImagesUtil.createImage(R.drawable.ui_pw_ewjl);
		hl_line = ImagesUtil.createImage(R.drawable.hl_line);
		hl_bg4 = ImagesUtil.createImage(R.drawable.hl_bg4);
		imgBtnBg2 = ImagesUtil.createImage(R.drawable.btn_2t_y);
		icon_dj_bxvip_lv1 = ImagesUtil.createImage(R.drawable.icon_dj_bxvip_lv1);
		icon_dj_bxvip_lv2 = ImagesUtil.createImage(R.drawable.icon_dj_bxvip_lv2);
		icon_dj_bxvip_lv3 = ImagesUtil.createImage(R.drawable.icon_dj_bxvip_lv3);
		icon_dj_bxvip_lv4 = ImagesUtil.createImage(R.drawable.icon_dj_bxvip_lv4);
		icon_dj_bx_lv4 = ImagesUtil.createImage(R.drawable.icon_dj_bx_lv4);
		ui_pw_hat = ImagesUtil.createImage(R.drawable.ui_pw_hat);
		
		AwardInfo = new AnimiModules();
		AwardInfo.img = ui_pw_ewjl;
		// Three 84x24 frames stacked vertically in one image, drawn as the three column headers in
		// draw().
		AwardInfo.setModule(new short[][] { { 0, 0, 84, 24 }, { 0, 24, 84, 24 }, { 0, 48, 84, 24 } });
		
		AwardHat = new AnimiModules();
		AwardHat.img = ui_pw_hat;
		// Three 30x24 frames stacked vertically, one per rank 0 to 2; specialDraw uses the row
		// index as the frame index.
		AwardHat.setModule(new short[][] { { 0, 0, 30, 24 }, { 0, 24, 30, 24 }, { 0, 48, 30, 24 } });
		
		boxes.loadBoxPop2();
		boxes.loadBoxImg21();
		boxes.loadBoxImg22();
		
		btnLayout = new ButtonLayout(null, this);
		btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		btnLayout.setIEventCallback(this);
		// Item 0 is the close button; its hit area is half the image width, placed just inside the
		// box's right edge, matching the 35-pixel clip drawn in drawLayoutItem.
		btnLayout.addItem(rectX + rectW- imgBtnClose.getWidth()/2, rectY, imgBtnClose.getWidth()/2, imgBtnClose.getHeight());
		// Item 1 is the OK button; the image holds normal and pressed states stacked, so the hit
		// height is half the image height.
		btnLayout.addItem(rectX + rectW/2 - imgBtnBg2.getWidth()/2, rectY+340, imgBtnBg2.getWidth(), imgBtnBg2.getHeight()/2);
		
		rectList = new RectList(rectX + 15, rectY + 83, 330, 240, 0, 37);
		rectList.setListDrawLine(this);
		rectList.setEventCallback(this);
		rectList.setListDownloadMore(this);
		// The list must be cleared before requesting, so rows from an earlier opening are not
		// shown while the new reply is pending.
		reqInit();
		reqRoleRankingList();//请求奖励列表
		WaitingShow.show();
	}
	/**
	 * Returns true when x lies strictly between disX and disX + width.
	 */
	private boolean InClickArea(int x,int y,int disX,int disY,int width,int height){
		boolean isinClickArea = false;
		if (x > disX && x < disX + width) {
			isinClickArea = true;
		}
		return isinClickArea;
	}
	
	private void reqInit() {
		racingHandler.racingLadderAwards.clear();
		lineCount = 0;
		pressIndex = -1;
	}
	private void reqRoleRankingList() {
		// The flag is reset before the request so that doing() only reacts to the reply to this
		// request.
		RacingHandler.RacingLadderListEnable = false;
		racingHandler.reqAwardList();
	}
	
	/**
	 * Draws one award row: column dividers, the rank label, a chest icon for rows 0 to 4 and the
	 * gold amount.
	 */
	private void specialDraw(Graphics g,int x,int y,boolean isSelect, int index,int color){
		RacingLadderAward rla = racingHandler.racingLadderAwards.get(index);
		HighGraphics.drawImage(g, hl_line, x+103,y+1);
		HighGraphics.drawImage(g, hl_line, x+245,y+1);
		// The first three rows show a single rank such as NO.1 plus a hat frame.
		if(index==0||index==1||index==2){
			AwardHat.drawModule(g, x+53,y+(rectList.getLineHeight()-SimpleUtil.SMALL_FONT_HEIGHT)/2-3, index, Graphics.LEFT);
			HighGraphics.drawString(g,"NO."+ rla.rank,x+3, y+(rectList.getLineHeight()-SimpleUtil.SMALL_FONT_HEIGHT)/2, Graphics.LEFT,color);
		}else{
			// Later rows show a rank range starting after the previous row's rank; with a previous
			// rank of 3 and this rank of 10 the label reads 4-10. rank+1 is added as integers
			// before the string is joined.
			HighGraphics.drawString(g,racingHandler.racingLadderAwards.get(index-1).rank+1+"-"+rla.rank,x+3, y+(rectList.getLineHeight()-SimpleUtil.SMALL_FONT_HEIGHT)/2, Graphics.LEFT,color);
		}
		
		if(index==0){
			HighGraphics.drawImage(g, icon_dj_bxvip_lv4, x+270,y+(rectList.getLineHeight()-SimpleUtil.SMALL_FONT_HEIGHT)/2-13);
		}else if(index==1){
			HighGraphics.drawImage(g, icon_dj_bxvip_lv3, x+270,y+(rectList.getLineHeight()-SimpleUtil.SMALL_FONT_HEIGHT)/2-13);
		}else if(index==2){
			HighGraphics.drawImage(g, icon_dj_bxvip_lv2, x+270,y+(rectList.getLineHeight()-SimpleUtil.SMALL_FONT_HEIGHT)/2-13);
		}else if(index==3){
			HighGraphics.drawImage(g, icon_dj_bxvip_lv1, x+270,y+(rectList.getLineHeight()-SimpleUtil.SMALL_FONT_HEIGHT)/2-13);
		}else if(index==4){
			HighGraphics.drawImage(g, icon_dj_bx_lv4, x+270,y+(rectList.getLineHeight()-SimpleUtil.SMALL_FONT_HEIGHT)/2-13);
		}
		// The gold value is drawn centred vertically in the row, with the wealth icon starting 110
		// pixels in.
		ImagesUtil.drawWealth(g, x+110, y + rectList.getLineHeight()/2, x+110+35, y + rectList.getLineHeight()/2, 1, rla.gold);
	}
	@Override
	public void destroy() {
		super.destroy();
		imgBtnClose.recycle();imgBtnClose = null;
		imgqbjl.recycle();imgqbjl = null;
		s_bg1.recycle();s_bg1 = null;
		ui_pw_ewjl.recycle();ui_pw_ewjl = null;
		hl_line.recycle();hl_line = null;
		hl_bg4.recycle();hl_bg4 = null;
		imgBtnBg2.recycle();imgBtnBg2 = null;
		icon_dj_bxvip_lv1.recycle();icon_dj_bxvip_lv1 = null;
		icon_dj_bxvip_lv2.recycle();icon_dj_bxvip_lv2 = null;
		icon_dj_bxvip_lv3.recycle();icon_dj_bxvip_lv3 = null;
		icon_dj_bxvip_lv4.recycle();icon_dj_bxvip_lv4 = null;
		icon_dj_bx_lv4.recycle();icon_dj_bx_lv4 = null;
		ui_pw_hat.recycle();ui_pw_hat = null;
		// Releases the three box frames loaded in the constructor.
		boxes.destroyBoxPop2();
		boxes.destroyBoxImg21();
		boxes.destroyBoxImg22();
		btnLayout.removeALl();
		rectList.destroy();
	}
	
	@Override
	public void doing() {
		super.doing();
		rectList.doing();
		// The award list has arrived; lineCount is taken from it and the list control is resized
		// to match.
		if (RacingHandler.RacingLadderListEnable) {
			RacingHandler.RacingLadderListEnable = false;
			WaitingShow.cancel();
			lineCount = racingHandler.racingLadderAwards.size();
			// When rows exist, the first row is selected and the owner's callback gets event 0, so
			// it can read the row through getRoleData.
			if(lineCount!=0&&eventCallback!=null){
				pressIndex = 0;
				eventCallback.eventCallback(new EventResult(0),this);
			}
			int itemCount = lineCount;
			rectList.resumeCount(itemCount);
			rectList.downloadFinish();
			// With an empty reply a tip message is queued instead of rows.
			if (racingHandler.racingLadderAwards.size() == 0) {
				MessageManager.getInstance().addMessageItem(
						new MessageItem(Strings.format(R.string.square_tip16)));
			}
		}
		// A chest's contents have loaded; the detail popup opens on top of this one.
		if(RacingHandler.RacingTreasureLoadEnable){
			RacingHandler.RacingTreasureLoadEnable = false;
			activity.show(new TipActivity(new RacingWaward(currentActivity,(byte)0), this));
			WaitingShow.cancel();
		}
	}
	
	
	@Override
	public void downloadFinish() {
	}
	@Override
	public void downloadMoreList() {
	}
	@Override
	public void draw(Graphics g) {
		if (visible) {
			super.draw(g);
			boxes.draw(g, (byte)54, rectX, rectY, rectW, rectH);
			boxes.draw(g, (byte)46, rectX+10, rectY+50, rectW-20, rectH-120);
			// Draws a 197x24 title strip, right-aligned at centre plus half the image width, so it
			// sits roughly centred.
			HighGraphics.drawImage(g, imgqbjl, rectX+rectW/2+imgqbjl.getWidth()/2, rectY+10, 0,0,197,24, Graphics.TOP | Graphics.RIGHT);
			
			// The header bar is built from three pieces of s_bg1: a 40-pixel left cap, a stretched
			// middle 277 pixels wide and a right cap.
			HighGraphics.drawImage(g, s_bg1, rectX+15, rectY+55,1,122,40,29);
			HighGraphics.drawFillImage(g, s_bg1, rectX+15+40, rectY+55,277,29,42,122,44,29);
			HighGraphics.drawImage(g, s_bg1, rectX+15+317, rectY+55,87,122,43,29);
			
			AwardInfo.drawModule(g, rectX+31, rectY+80, 0,Graphics.BOTTOM|Graphics.LEFT);
			AwardInfo.drawModule(g, rectX+153, rectY+80, 1,Graphics.BOTTOM|Graphics.LEFT);
			AwardInfo.drawModule(g, rectX+278, rectY+80, 2,Graphics.BOTTOM|Graphics.LEFT);
			HighGraphics.drawImage(g, hl_line, rectX+120, rectY+55);
			HighGraphics.drawImage(g, hl_line, rectX+259, rectY+55);
			
			
			btnLayout.draw(g);
			rectList.draw(g);
		}
	}
	public void drawGrid(Graphics g, boolean isSelected, int index, int x, int y) {
	}
	public void drawGridBackground(Graphics g, boolean isSelected, int index, int x, int y) {
	}
	@Override
	public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isPress) {
		switch(index){
		case 0:
			HighGraphics.drawImage(g, imgBtnClose, x+w+2, y, isPress?45:10, 11, 35, 32, Graphics.TOP | Graphics.RIGHT);
			break;
		case 1:
			HighGraphics.drawImage(g, imgBtnBg2, x+w/2, y+h/2, 0, isPress?imgBtnBg2.getHeight()/2:0, imgBtnBg2.getWidth(), imgBtnBg2.getHeight()/2,  Graphics.VCENTER | Graphics.HCENTER);
			UIUtil.drawTraceString(g, Strings.getString(R.string.window_ok), 0,  w / 2 + x + 5,h / 2 + y - 10, 0xffffff, 0x644529, Graphics.HCENTER);
			break;
		}
	}
	@Override
	public void drawLine(Graphics g, int line, int x, int y, boolean isSelected) {
		// Rows use a three-piece background: 40-pixel caps and a 247-pixel middle; the selected
		// row takes its pieces from the strip at source y 39 instead of 1.
		if(pressIndex!=line){
			HighGraphics.drawImage(g, s_bg1, x,y+5,1,1,40,37);
			HighGraphics.drawFillImage(g, s_bg1, x+40,y+5,247,37,43,1,46,37);
			HighGraphics.drawImage(g,s_bg1,x+287, y+5,91,1,40,37);
		}else{
			HighGraphics.drawImage(g, s_bg1, x,y+5,1,39,40,37);
			HighGraphics.drawFillImage(g, s_bg1, x+40,y+5,247,37,43,39,46,37);
			HighGraphics.drawImage(g,s_bg1,x+287, y+5,91,39,40,37);
		}
		int color = 0xFFFFFF;
		// The first three ranks get yellow, pink and green text; all others stay white.
		switch(line){
		case 0:
			color=0xFFFF00;
			break;
		case 1:
			color=0xFF33FF;
			break;
		case 2:
			color=0x00FF66;
			break;
		default:
			break;
		}
		// The list can be asked for more lines than the award data holds, so rows past the data
		// get only a background.
		if(line<racingHandler.racingLadderAwards.size()){
			specialDraw(g, x, y+5, pressIndex == line,line,color);
		}
		
	}
	@Override
	public void eventCallback(EventResult result, Object source) {
		// Both the close and OK buttons just close the box.
		if(source==btnLayout){
			if(result.event == 0){
				switch(result.value){
				case 0:
				case 1:
					closeBox();
					break;
				}
			}
		}else if(source==rectList){
			// The owning activity must be a RacingView or this cast fails. isReqTreasure is
			// cleared on every list event and set again only when a chest request is sent.
			RacingView rv = (RacingView) currentActivity;
			rv.isReqTreasure = false;
			pressIndex = rectList.getSelectedIndex();
			// Only rows 0 to 4 carry a chest icon, so only they are checked for a chest tap.
			if(pressIndex!=-1&&pressIndex<=4){
				pressIndex = rectList.getSelectedIndex();
				// The chest hit area starts 55 pixels before the list area's right edge and spans
				// the icon width minus 5.
				if(InClickArea(rectList.click_x, rectList.click_y, rectList.getLineX()+rectList.getRectArea().w-55, rectList.getLineY()*(pressIndex+1)+26,icon_dj_bxvip_lv1.getWidth()-5,icon_dj_bxvip_lv1.getHeight()/2)){
					racingHandler.reqRacingTreasure((byte)1,racingHandler.racingLadderAwards.get(pressIndex).chestId);
					rv.isReqTreasure = true;
					WaitingShow.show();
				}
			}
		}
		
	}
	public RacingLadderAward getRoleData() {
		// Returns the award at the highlighted row, or null when no row is highlighted.
		if (pressIndex != -1) {
			return racingHandler.racingLadderAwards.get(pressIndex);
		}
		return null;
	}
	@Override
	public void pointerDragged(int x, int y) {
		if(visible){
			btnLayout.pointerDragged(x, y);
			rectList.pointerDragged(x, y);
		}
	}
	@Override
	public boolean pointerPressed(int x, int y) {
		if(visible){
			btnLayout.pointerPressed(x, y);
			rectList.pointerPressed(x, y);
			// Uses the same chest hit test as eventCallback, based on the press point and the
			// current selection.
			if(InClickArea(rectList.pressed_x, rectList.pressed_y, rectList.getLineX()+rectList.getRectArea().w-55, rectList.getLineY()*(rectList.getSelectedIndex()+1)+26,icon_dj_bxvip_lv1.getWidth()-5,icon_dj_bxvip_lv1.getHeight()/2)){
				isClickAreaBtn = true;
			}
		}
		return super.pointerPressed(x, y);
	}
	@Override
	public void pointerReleased(int x, int y) {
		// The base popup is given the release before the buttons and list see it.
		super.pointerReleased(x, y);
		if(visible){
			btnLayout.pointerReleased(x, y);
			rectList.pointerReleased(x, y);
			isClickAreaBtn = false;
		}
	}
}

/*
 * A popup box that shows either a paged pet battle rank list or a pet battle reward list, picked
 * by the state byte given to the constructor. The constructor loads images, adds a close button
 * (and a claim button in reward mode), builds a RectList whose line drawing, events and load-more
 * calls come back to this object, sends the first request through the pet handler and shows the
 * waiting indicator. On each frame, doing() polls flags on the handler; when data has arrived it
 * fills or counts the rows, resets the list count and cancels waiting. Drawing, button handling
 * and claims read shared handler fields such as petBattleAward, awardAble, myPoint and myRank.
 */
package com.evrabex.game.user.pet;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.pet.PetBattleAward;
import com.evrabex.data.pet.PetBattleRankListItem;
import com.evrabex.game.square.Racing.RacingWaward;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.PetHandler;
import com.evrabex.net.handler.RacingHandler;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Numbers;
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

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PetRankRewardList extends PopBox implements IListDrawLine, IListDownloadMore, IAbsoluteLayoutItem, IEventCallback{

	/**
	 * Mode values compared with state; a byte matching neither sends no request in the constructor
	 * and draws no rows.
	 */
	private static byte STATE_RANKLIST = 0;
	private static byte STATE_REWARDLIST = 1;
	
	private byte state;
	/**
	 * Row count for reward mode only; rank mode sizes the list from petBattleRankList instead.
	 */
	private int lineCount;
	/**
	 * Row drawn with the highlighted background, or -1 for none; reset by reqInit and set from the
	 * list's selection.
	 */
	private int pressIndex = -1;
	private boolean isClickAreaBtn = false;
	/**
	 * Collects the rows of every rank page loaded so far, appended page by page in doing().
	 */
	public ArrayList<PetBattleRankListItem> petBattleRankList = new ArrayList<PetBattleRankListItem>();
	
	private Activity currentActivity;
	private RacingHandler racingHandler;
	private PetHandler petHandler;
	
	private Image imgBtnClose;
	private Image ui_cz_phb;
	private Image s_bg1;
	private Image ui_pw_ewjl;
	private Image hl_line;
	private Image hl_bg4;
	private Image imgBtnBg2;
	private Image btn_bg_2t_1;
	private Image icon_dj_bxvip_lv1;
	private Image icon_dj_bxvip_lv2;
	private Image icon_dj_bxvip_lv3;
	private Image icon_dj_bxvip_lv4;
	private Image icon_dj_bx_lv4;
	private Image ui_pw_hat;
	private Image ui_pw_qbjl;
	private Image ui_cz_pjf;
	private Image ui_cz_pm;
	private Image ui_cz_jf;
	private Image ui_pw_lq;
	private Image ui_pw_ylq;
	
	
	/**
	 * Three 84x24 column header strips stacked at y 0, 24 and 48 of one image; the image depends
	 * on the mode.
	 */
	private AnimiModules AwardInfo;
	/**
	 * Three 30x24 frames, one per top-three row, picked by the row index.
	 */
	private AnimiModules AwardHat;
	
	private ButtonLayout btnLayout;
	private RectList rectList;

	
	/**
	 * Button and list positions are offsets from rectX/rectY/rectW, read after setBoxRectangle
	 * places the box at 200,70 with size 390x400.
	 */
	public PetRankRewardList(Activity activity,byte state){
		currentActivity = activity;
		this.state = state;
		racingHandler = ConnPool.getRacingHandler();
		petHandler = ConnPool.getPetHandler();
		setBoxRectangle(200, 70, 390, 400);
		
		imgBtnClose = ImagesUtil.createImage(R.drawable.box_close_2);
		ui_cz_phb = ImagesUtil.createImage(R.drawable.ui_cz_phb);
		s_bg1 = ImagesUtil.createImage(R.drawable.s_bg1);
		ui_pw_ewjl = ImagesUtil.createImage(R.drawable.ui_pw_ewjl);
		hl_line = ImagesUtil.createImage(R.drawable.hl_line);
		hl_bg4 = ImagesUtil.createImage(R.drawable.hl_bg4);
		imgBtnBg2 = ImagesUtil.createImage(R.drawable.btn_2t_y);
		btn_bg_2t_1 = ImagesUtil.createImage(R.drawable.btn_bg_2t_1);
		icon_dj_bxvip_lv1 = ImagesUtil.createImage(R.drawable.icon_dj_bxvip_lv1);
		icon_dj_bxvip_lv2 = ImagesUtil.createImage(R.drawable.icon_dj_bxvip_lv2);
		icon_dj_bxvip_lv3 = ImagesUtil.createImage(R.drawable.icon_dj_bxvip_lv3);
		icon_dj_bxvip_lv4 = ImagesUtil.createImage(R.drawable.icon_dj_bxvip_lv4);
		icon_dj_bx_lv4 = ImagesUtil.createImage(R.drawable.icon_dj_bx_lv4);
		ui_pw_hat = ImagesUtil.createImage(R.drawable.ui_pw_hat);
		ui_pw_qbjl = ImagesUtil.createImage(R.drawable.ui_pw_qbjl);
		ui_cz_pjf = ImagesUtil.createImage(R.drawable.ui_cz_pjf);
		ui_cz_pm = ImagesUtil.createImage(R.drawable.ui_cz_pm);
		ui_cz_jf = ImagesUtil.createImage(R.drawable.ui_cz_jf);
		ui_pw_lq = ImagesUtil.createImage(R.drawable.ui_pw_lq);
		ui_pw_ylq = ImagesUtil.createImage(R.drawable.ui_pw_ylq);
		
		
		AwardInfo = new AnimiModules();
		if(STATE_RANKLIST == state){
			AwardInfo.img = ui_cz_pjf;
		}else{
			AwardInfo.img = ui_pw_ewjl;
		}
		AwardInfo.setModule(new short[][]{
				{0, 0,	84, 24},
				{0, 24,	84, 24},
				{0, 48,	84, 24}
		});
		
		AwardHat = new AnimiModules();
		AwardHat.img = ui_pw_hat;
		AwardHat.setModule(new short[][]{
				{0, 0,	30, 24},
				{0, 24,	30, 24},
				{0, 48,	30, 24}
		});
		
		boxes.loadBoxPop2();
		boxes.loadBoxImg21();
		boxes.loadBoxImg22();
		

		// Items get ids in the order they are added, so eventCallback reads value 0 as close and 1
		// as claim.
		btnLayout = new ButtonLayout(null, this);
		btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		btnLayout.setIEventCallback(this);
		// The hit area covers only the right half of the close image, starting half its width left
		// of the box's right edge.
		btnLayout.addItem(rectX+rectW-(imgBtnClose.getWidth()/2),rectY, (imgBtnClose.getWidth()/2), imgBtnClose.getHeight());
		if(STATE_REWARDLIST == state){
			// Height is half the image because the image holds two frames stacked, normal and
			// pressed, picked in drawLayoutItem.
			btnLayout.addItem(rectX+(rectW/2)-(imgBtnBg2.getWidth()/2),rectY+340, imgBtnBg2.getWidth(), (imgBtnBg2.getHeight()/2));
		}
		
		rectList = new RectList(rectX+15, rectY+83, 330, 240, 0, 37);
		rectList.setListDrawLine(this);
		rectList.setEventCallback(this);
		rectList.setListDownloadMore(this);
		
		// Clears rows before the first request so the list starts empty and unselected.
		reqInit();
		if(STATE_REWARDLIST == state){
			petHandler.reqPetBattleReward();
		}else if(STATE_RANKLIST == state){
			// Only page 1 is asked for here; later pages come from downloadMoreList.
			petHandler.reqPetBattleRank(1);
		}
		WaitingShow.show();
	}
	
	// only the horizontal range is tested
	private boolean InClickArea(int clickx, int clicky, int x, int y, int w, int h){
		if(clickx > x && clickx < x+w){
			return true;
		}
		return false;
	}
	
	/**
	 * Draws the player's points label and value, then a 65x19 slice of the rank label at x+170 and
	 * the rank value at x+220.
	 */
	private void drawMyInfo(Graphics g,int x,int y){
		HighGraphics.drawImage(g, ui_cz_jf, x, y, Graphics.HCENTER|Graphics.VCENTER);
		Numbers.draw(g, (byte) 22, petHandler.myPoint, x+70, y, Graphics.HCENTER|Graphics.VCENTER);
		HighGraphics.drawImage(g, ui_cz_pm, x+170, y, 0, 0, 65, 19, Graphics.HCENTER|Graphics.VCENTER);
		Numbers.draw(g, (byte) 22, petHandler.myRank, (x+150+70), y, Graphics.HCENTER|Graphics.VCENTER);
	}
	
	private void reqInit(){
		petBattleRankList.clear();
		lineCount = 0;
		pressIndex = -1;
	}
	
	/**
	 * Text is centred in the row by adding (line height - font height)/2 to y; with a 37 pixel
	 * line and a 13 pixel font, text starts 12 below y.
	 */
	private void specialDrawRank(Graphics g,int x,int y,boolean selected,int index,int color){
		
		PetBattleRankListItem item = petBattleRankList.get(index);
		
		HighGraphics.drawImage(g, hl_line, x+103, y+1);
		HighGraphics.drawImage(g, hl_line, x+245, y+1);
		
		// Rows 0 to 2 also draw a hat, using the row index as the frame number.
		if(index == 0 || index == 1 || index == 2){
			AwardHat.drawModule(g, x+53, (rectList.getLineHeight()-SimpleUtil.SMALL_FONT_HEIGHT)/2+y-3, index, Graphics.LEFT);
		}
		
		HighGraphics.drawString(g, "NO."+item.rolerank, x+3, y+((rectList.getLineHeight()-SimpleUtil.SMALL_FONT_HEIGHT)/2), Graphics.LEFT, color);
		HighGraphics.drawString(g, item.rolename, x+130, y+((rectList.getLineHeight()-SimpleUtil.SMALL_FONT_HEIGHT)/2), Graphics.LEFT, color);
		HighGraphics.drawString(g, item.rolepoint+"", x+260, y+((rectList.getLineHeight()-SimpleUtil.SMALL_FONT_HEIGHT)/2), Graphics.LEFT, color);
		
	}

	/**
	 * Draws one reward row from the handler's petBattleAward list, with the same column separators
	 * as the rank rows.
	 */
	private void specialDrawReward(Graphics g,int x,int y,boolean selected,int index,int color){
		
		PetBattleAward awarditem = petHandler.petBattleAward.get(index);
		
		HighGraphics.drawImage(g, hl_line, x+103, y+1);
		HighGraphics.drawImage(g, hl_line, x+245, y+1);
		
		if(index == 0 || index == 1 || index == 2){
			AwardHat.drawModule(g, x+53, (rectList.getLineHeight()-SimpleUtil.SMALL_FONT_HEIGHT)/2+y-3, index, Graphics.LEFT);
			HighGraphics.drawString(g, "NO."+awarditem.rank, x+3, y+((rectList.getLineHeight()-SimpleUtil.SMALL_FONT_HEIGHT)/2), Graphics.LEFT, color);
		}else{
			// Rows after the third show a rank range starting one past the previous row's rank:
			// previous rank 10 and this rank 20 give "11-20".
			HighGraphics.drawString(g, (petHandler.petBattleAward.get(index-1).rank+1)+"-"+awarditem.rank, x+3, y+((rectList.getLineHeight()-SimpleUtil.SMALL_FONT_HEIGHT)/2), Graphics.LEFT, color);
		}
		
		// The item icon is drawn only for a positive id, the same id eventCallback sends when the
		// icon area is tapped.
		if(awarditem.id > 0){
			HighGraphics.drawImage(g, icon_dj_bxvip_lv4, x+270, ((rectList.getLineHeight()-SimpleUtil.SMALL_FONT_HEIGHT)/2)+y-13);
		}
		ImagesUtil.drawWealth(g, x+110,y+rectList.getLineHeight()/2, x+110+35,y+rectList.getLineHeight()/2, Graphics.HCENTER, awarditem.gold);
		
	}
	
	/**
	 * Each of the twenty images is recycled and nulled, and the box images loaded in the
	 * constructor are released, so the box must not be drawn after this.
	 */
	@Override
	public void destroy() {
		super.destroy();
		imgBtnClose.recycle();
		imgBtnClose = null;
		ui_cz_phb.recycle();
		ui_cz_phb = null;
		s_bg1.recycle();
		s_bg1 = null;
		ui_pw_ewjl.recycle();
		ui_pw_ewjl = null;
		hl_line.recycle();
		hl_line = null;
		hl_bg4.recycle();
		hl_bg4 = null;
		imgBtnBg2.recycle();
		imgBtnBg2 = null;
		btn_bg_2t_1.recycle();
		btn_bg_2t_1 = null;
		icon_dj_bxvip_lv1.recycle();
		icon_dj_bxvip_lv1 = null;
		icon_dj_bxvip_lv2.recycle();
		icon_dj_bxvip_lv2 = null;
		icon_dj_bxvip_lv3.recycle();
		icon_dj_bxvip_lv3 = null;
		icon_dj_bxvip_lv4.recycle();
		icon_dj_bxvip_lv4 = null;
		icon_dj_bx_lv4.recycle();
		icon_dj_bx_lv4 = null;
		ui_pw_hat.recycle();
		ui_pw_hat = null;
		ui_cz_pm.recycle();
		ui_cz_pm = null;
		ui_cz_jf.recycle();
		ui_cz_jf = null;
		ui_pw_ylq.recycle();
		ui_pw_ylq = null;
		ui_pw_lq.recycle();
		ui_pw_lq = null;
		ui_pw_qbjl.recycle();
		ui_pw_qbjl = null;
		ui_cz_pjf.recycle();
		ui_cz_pjf = null;
		
		
		
		boxes.destroyBoxPop2();
		boxes.destroyBoxImg21();
		boxes.destroyBoxImg22();
		btnLayout.removeALl();
		rectList.destroy();
	}

	@Override
	public void doing() {
		super.doing();
		

		if(STATE_RANKLIST == state){
			if(petHandler.RankListEnable){
				WaitingShow.cancel();
				petHandler.RankListEnable=false;
				// The handler's list holds every page loaded; the newest page is its last
				// currentCount entries. With 30 items and currentCount 10, entries 20 to 29 are
				// copied.
				int start = petHandler.petBattleRankListItems.size()-petHandler.currentCount;
				for(int i=0;i<petHandler.currentCount;i++){
					 petBattleRankList.add(petHandler.petBattleRankListItems.get(start+i));
				}
				eventCallback(new EventResult(0), this);
				// The list count is reset to the full total, not the page size, and downloadFinish
				// ends the pending load-more.
				rectList.resumeCount(petBattleRankList.size());
				rectList.downloadFinish();
	 
			}
		}
		
		rectList.doing();
		
		if(STATE_REWARDLIST == state){
			if(PetHandler.PetBattleAwardEnable){
				PetHandler.PetBattleAwardEnable = false;		
				WaitingShow.cancel();
				// Reward data arrives in one response, so the count is simply the handler's list
				// size.
				lineCount = petHandler.petBattleAward.size();
				if(lineCount!=0&&eventCallback!=null){
					// The first row is highlighted when the list is not empty.
					pressIndex = 0;
					eventCallback(new EventResult(0), this);
				}
				rectList.resumeCount(lineCount);
				rectList.downloadFinish();
				// An empty reward list also shows a tip message.
				if(petHandler.petBattleAward.size() == 0){ 
					MessageManager.getInstance().addMessageItem(new MessageItem(Strings.format(R.string.square_tip16)));
				}
			}
		}
		
	    // Checked in both modes: when the treasure flag is set, a TipActivity with a RacingWaward
	    // is opened and waiting cancelled.
	    if(PetHandler.RacingTreasureLoadEnable){
			PetHandler.RacingTreasureLoadEnable = false;
			activity.show(new TipActivity(new RacingWaward(activity, (byte)1), this));
			WaitingShow.cancel();
		}
	}

	@Override
	public void downloadFinish() {
	}

	/**
	 * Called by the list when more rows are needed; only rank mode pages, and only while pageIndex
	 * is below sumPage, asking for the next page.
	 */
	@Override
	public void downloadMoreList() {
		Debug.i("downloadMore");
		if(STATE_RANKLIST == state){
			if(petHandler.pageIndex < petHandler.sumPage){
				petHandler.reqPetBattleRank(petHandler.pageIndex+1);
			}
		}
	}

	@Override
	public void draw(Graphics g) {
		if(visible){
			super.draw(g);
			boxes.draw(g, (byte) 54, rectX, rectY, rectW, rectH);
			boxes.draw(g, (byte) 46, rectX+10, rectY+50, rectW-20, rectH-120);
			if(STATE_RANKLIST == state){
				// The title is a 197x24 slice anchored top-right; its x is worked out from the
				// rank title image's width.
				HighGraphics.drawImage(g, ui_cz_phb, rectX+(rectW/2)+ui_cz_phb.getWidth()/2+13,rectY+10,0,0,197,24,Graphics.TOP|Graphics.RIGHT);
			}else{
				HighGraphics.drawImage(g, ui_pw_qbjl, rectX+(rectW/2)+ui_cz_phb.getWidth()/2+13,rectY+10,0,0,197,24,Graphics.TOP|Graphics.RIGHT);
			}
			// The header bar is built from three slices of s_bg1: a 40 wide left cap, a 277 wide
			// tiled middle and a 43 wide right cap at 40+277=317.
			HighGraphics.drawImage(g, s_bg1, rectX+15, rectY+55,1,122,40,29);
			HighGraphics.drawFillImage(g, s_bg1, rectX+15+40, rectY+55, 277, 29, 42, 122, 44, 29);
			HighGraphics.drawImage(g, s_bg1, rectX+15+317, rectY+55,87,122,43,29);
			
			// The three column headers are bottom-aligned at rectY+80, just above the list, which
			// starts at rectY+83.
			AwardInfo.drawModule(g, rectX+16+15, rectY+80, 0, Graphics.BOTTOM|Graphics.LEFT);
			AwardInfo.drawModule(g, rectX+15+138, rectY+80, 1, Graphics.BOTTOM|Graphics.LEFT);
			AwardInfo.drawModule(g, rectX+15+263, rectY+80, 2, Graphics.BOTTOM|Graphics.LEFT);
			HighGraphics.drawImage(g, hl_line, rectX+105+15, rectY+55);
			HighGraphics.drawImage(g, hl_line, rectX+244+15, rectY+55);
			
			btnLayout.draw(g);
			rectList.draw(g);
			// Player points and rank are drawn at a fixed screen position, and only in rank mode.
			if(STATE_RANKLIST == state)
				drawMyInfo(g,250,427);
			
		}
	}

	public void drawGrid(Graphics g, boolean selected, int index, int x, int y) {
		
	}

	public void drawGridBackground(Graphics g, boolean selected, int index, int x, int y) {
		
	}

	@Override
	public void drawLayoutItem(Graphics g, int id, int x, int y, int w, int h, boolean pressed) {
		switch (id) {
		// The close image holds two frames side by side: source x 10 when normal, 45 when pressed,
		// each 35x32.
		case 0:HighGraphics.drawImage(g, imgBtnClose, x+w+2, y, pressed?45:10, 11, 35, 32,Graphics.TOP|Graphics.RIGHT);break;
		case 1:
			HighGraphics.drawImage(g, btn_bg_2t_1, (w/2)+x, (h/2)+y,Graphics.HCENTER|Graphics.VCENTER);
			// When a claim is possible the button is drawn normally; otherwise the same frames are
			// drawn with the gray paint.
			if(petHandler.awardAble){
				HighGraphics.drawImage(g, imgBtnBg2, x+w/2, y+(h/2), 0, pressed?imgBtnBg2.getHeight()/2:0, imgBtnBg2.getWidth(), imgBtnBg2.getHeight()/2,Graphics.HCENTER|Graphics.VCENTER);
				// The label image holds four stacked frames; only the top two are used, the second
				// when pressed.
				HighGraphics.drawImage(g, ui_pw_lq, (w/2)+x-ui_pw_lq.getWidth()/2, y+8, 0, pressed?ui_pw_lq.getHeight()/4:0, ui_pw_lq.getWidth(), ui_pw_lq.getHeight()/4);
				break;
			}
			HighGraphics.drawImage(g, imgBtnBg2, x+w/2, y+(h/2), 0, pressed?imgBtnBg2.getHeight()/2:0,imgBtnBg2.getWidth(),imgBtnBg2.getHeight()/2,Graphics.HCENTER|Graphics.VCENTER,UIUtil.getGrayPaint());
			HighGraphics.drawImage(g, ui_pw_lq, (w/2)+x-ui_pw_lq.getWidth()/2,  y+8, 0, pressed?ui_pw_lq.getHeight()/4:0, ui_pw_lq.getWidth(), ui_pw_lq.getHeight()/4,UIUtil.getGrayPaint());
			break;
		}
	}

	@Override
	public void drawLine(Graphics g, int index, int x, int y, boolean selected) {
		

		// Row backgrounds are three slices: a 40 wide left cap, a 247 wide tiled middle and a 40
		// wide right cap at 287; the highlighted row takes its slices from y 39 of s_bg1 rather
		// than y 1.
		if(pressIndex != index){			
			HighGraphics.drawImage(g, s_bg1, x,y+5,1,1,40,37);
			HighGraphics.drawFillImage(g, s_bg1, x+40, y+5, 247, 37, 43, 1, 46, 37);
			HighGraphics.drawImage(g, s_bg1, x+287, y+5,91,1,40,37);
		}else{
			HighGraphics.drawImage(g, s_bg1, x,y+5,1,39,40,37);
			HighGraphics.drawFillImage(g, s_bg1, x+40, y+5, 247, 37, 43, 39, 46, 37);
			HighGraphics.drawImage(g, s_bg1, x+287, y+5,91,39,40,37);
		}
		
		int color = 0xFFFFFF;
		
		// Rows 0 to 2 get their own text colours; every other row stays white.
		switch(index){
			case 0:
				color = 0xFFFF00;
				break;
			case 1:
				color = 0xFF33FF;
				break;
			case 2:
				color = 0x00FF66;
				break;
		}
		
		g.setFont(SimpleUtil.SSMALL_FONT);
		if(STATE_RANKLIST == state){
			// Guards against rows the list counts but the data has not filled yet.
			if (index < petBattleRankList.size()) {
				specialDrawRank(g, x, y+5, pressIndex==index, index,color);
			}
		}else if(STATE_REWARDLIST == state){
			if (index < petHandler.petBattleAward.size()) {
				specialDrawReward(g, x, y+5, pressIndex==index, index,color);
			}
		}
		
	}
	
	@Override
	public void eventCallback(EventResult event, Object source) {
		// Button events carry the button id in value; the claim request goes out only while the
		// handler reports a claim is possible.
		if(source == btnLayout){
			if(event.event==0){
				switch (event.value) {
				case 0:
					closeBox();
					break;
				case 1:
					if(petHandler.awardAble)
						petHandler.reqGetRewardItem();
					break;
					
				}
			}
		}else if(source == rectList){
			// Any list event updates the highlight; in reward mode a tap in a horizontal strip
			// near the row's right edge (lineX+width-55, icon width minus 5 wide) requests that
			// reward item by id.
			pressIndex = rectList.getSelectedIndex();
			
			if(STATE_REWARDLIST == state){
				if(pressIndex != -1){
					if(pressIndex < petHandler.petBattleAward.size()){
						 pressIndex = rectList.getSelectedIndex();
						 if(InClickArea(rectList.click_x, rectList.click_y, rectList.getLineX()+rectList.getRectArea().w-55, rectList.getLineY()*(pressIndex+1)+26, icon_dj_bxvip_lv1.getWidth()-5, icon_dj_bxvip_lv1.getHeight()/2)){

									petHandler.reqPetBattleRewardItem(petHandler.petBattleAward.get(pressIndex).id);
									
						 }
					}
				}
			}
		}
		
	}
	
	@Override
	public void pointerDragged(int x, int y) {
		if(visible){
			btnLayout.pointerDragged(x, y);
			rectList.pointerDragged(x, y);
		}
	}
	
	/**
	 * Press is passed to the buttons and the list first; the box's own result is what is returned.
	 */
	@Override
	public boolean pointerPressed(int x, int y) {
		if(visible){
			btnLayout.pointerPressed(x, y);
			rectList.pointerPressed(x, y);
			if(InClickArea(rectList.pressed_x, rectList.pressed_y, rectList.getLineX()+rectList.getRectArea().w-55, rectList.getLineY()*(rectList.getSelectedIndex()+1)+26, icon_dj_bxvip_lv1.getWidth()-5, icon_dj_bxvip_lv1.getHeight()/2)){
				isClickAreaBtn = true;
			}
		}
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		// Here the box handles the release before the buttons and the list, the reverse of
		// pointerPressed.
		super.pointerReleased(x, y);
		if (visible) {
			btnLayout.pointerReleased(x, y);
			rectList.pointerReleased(x, y);
			isClickAreaBtn = false;
		}
	}
}

/*
 * Shows a screen with a column of four category tabs, a wedding list for the chosen category and a
 * detail panel for one selected player. Tab, list, detail-panel and relation events all come back
 * through eventCallback, which rebuilds the list or the panel as needed. Picking a player sends a
 * detail request through the role handler; doing() polls its flag each frame, then asks CRelation
 * for the relation, and that answer replaces the panel with one built from the returned data.
 * Drags and releases are ignored while a picture upload runs.
 */
package com.evrabex.game.square.marry;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.role.HeroData;
import com.evrabex.game.square.community.CRelation;
import com.evrabex.game.user.item.avatar.SelfRoleInfoDetail;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.RoleHandler;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Numbers;
import com.evrabex.resource.Strings;
import com.evrabex.resource.animi.AnimiModules;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.specialdraw.UploadPicDraw;
import com.evrabex.window.layout.IAbsoluteLayoutItem;
import com.evrabex.window.layout.TabChange;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class WeddingInfoView extends Control implements IEventCallback {
	/** 在线 */
	public static final byte STATE_ONLINE = 1;
	/** 好友 */
	public static final byte STATE_FRIENDS = 2;
	/** 组织 */
	public static final byte STATE_SOCIATY = 3;
	/** 附近 */
	public static final byte STATE_NEARBY = 4;
	
	/**
	 * Loaded in the constructor and recycled in destroy without a null check, so destroy must run
	 * only once.
	 */
	private Image as_back_btn;
	private Image btn_bg2_09;
	private Image c_text1;
	private Image c_text4;
	private Image c_bg2;
	private Image c_bg3;
	
	private TabChange tabChange;
	private RoleHandler roleHandler;
	private Activity currentActivity;
	/** 当前状态 */
	private byte currentState;
	/** 婚礼列表 */
	private WeddingListShow weddingListShow;
	/** 个人详细信息 */
	private WeddingRoleShow weddingRoleShow;
	
	private AnimiModules tabText;
	private Boxes boxes;
	/**
	 * Maps tab index to category in the order added by init: online, nearby, friends, sociaty, so
	 * tab 1 is nearby, not friends.
	 */
	private ArrayList<Byte> stateList;
	/**上传图片界面*/
	private UploadPicDraw uploadDraw;
	
	
	public WeddingInfoView(byte curState, Activity curActivity) {
		currentActivity = curActivity;
		as_back_btn = ImagesUtil.createImage(R.drawable.as_back_btn);
		btn_bg2_09 = ImagesUtil.createImage(R.drawable.btn_bg2_09);
		c_text1 = ImagesUtil.createImage(R.drawable.c_text1);
		c_text4 = ImagesUtil.createImage(R.drawable.c_text4);
		c_bg2 = ImagesUtil.createImage(R.drawable.c_bg2);
		c_bg3 = ImagesUtil.createImage(R.drawable.c_bg3);
		
		// The anonymous drawer is a field initializer, so it already exists when the constructor
		// body passes it here.
		tabChange = new TabChange(null, baseItem_drawLayoutItem);
		tabChange.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		tabChange.setIEventCallback(this);
		
		roleHandler = ConnPool.getRoleHandler();
		
		currentState = curState;
		weddingListShow = new WeddingListShow(currentState);
		weddingListShow.setEventCallback(this);
		// Starts as an empty panel (no data, relation 0) at 382,40 until a player is picked.
		weddingRoleShow = new WeddingRoleShow(382, 40, null, (byte) 0, currentActivity);
		weddingRoleShow.setEventCallback(this);
		
		tabText = new AnimiModules();
		tabText.img = c_text1;
		// Each row is {x, y, w, h} in c_text1; for a tab, the even module is the selected label
		// and the next odd one the unselected label.
		tabText.setModule(new short[][]{
			{0,0,50,38},{50,0,50,38},//在线 0,1
			{0,39,50,40},{50,39,50,40},//好友 2,3
			{0,124,50,39},{50,124,50,39},//组织 4,5
			{0,79,50,45},{50,79,50,45}
		});
		
		boxes = new Boxes();
		boxes.loadBoxPop();
		Numbers.loadImgRoleLevel();
		stateList = new ArrayList<Byte>();
		
		uploadDraw = new UploadPicDraw();
		
		// Must come after tabChange and btn_bg2_09 are set, since init adds tab items sized from
		// that image.
		init();
	}
	
	/** 请求玩家详细信息 */
	private void reqDetailInfo(int uid) {
		// Clearing the flag first makes doing() wait for this reply instead of acting on an
		// earlier one.
		roleHandler.friendsDetailEnable = false;
		roleHandler.reqFriendsDetail(uid);
		WaitingShow.show();
	}
	
	public void destroy() {
		super.destroy();
		as_back_btn.recycle();
		as_back_btn = null;
		btn_bg2_09.recycle();
		btn_bg2_09 = null;
		c_text1.recycle();
		c_text1 = null;
		c_text4.recycle();
		c_text4 = null;
		c_bg2.recycle();
		c_bg2 = null;
		c_bg3.recycle();
		c_bg3 = null;
		
		// The list always exists, while the detail panel may already be null, hence the check.
		weddingListShow.destroy();
		if(weddingRoleShow!=null){
			weddingRoleShow.destroy();
			weddingRoleShow=null;
		}
		tabChange.removeALl();
		boxes.destroyBoxPop();
		
		uploadDraw.destroy();
	}
	
	public void doing() {
		tabChange.doing();
		weddingListShow.doing();
		if(weddingRoleShow!=null){
			weddingRoleShow.doing();
		}
		// Option 0 is handled as success and leads to a relation query; option 1 shows the
		// handler's error text; the waiting indicator is closed either way.
		if (roleHandler.friendsDetailEnable) {
			WaitingShow.cancel();
			roleHandler.friendsDetailEnable = false;
			if (roleHandler.friendsDetailOption == 0) {
				/* 发送关系状态的查询 */
				if (roleHandler.rDetData != null) {
					CRelation.getInstance().reqRelation(roleHandler.rDetData.id);
					// CRelation.doing() below drives the query, and its answer arrives in
					// eventCallback with CRelation as the source.
					CRelation.getInstance().setIEventCallback(this);
				}
			} else if (roleHandler.friendsDetailOption == 1) {
				MessageManager.getInstance().addMessageItem(new MessageItem(roleHandler.friendsDetailError));
			}
		}
		
		// Runs every frame, whether or not a relation query is pending.
		CRelation.getInstance().doing();
	}

	public void draw(Graphics g) {
		//列表区域 背景
		HighGraphics.drawImage(g, c_bg2, 90, 377, 1, 2, 11, 26);
		HighGraphics.drawFillImage(g, c_bg2, 101, 377, 182, 26, 13, 2, 13, 26);
		HighGraphics.drawImage(g, c_bg2, 283, 377, 27, 2, 11, 26);
		HighGraphics.drawImage(g,c_bg3, 95, 375);
		
		tabChange.draw(g);
		weddingListShow.draw(g);
		// Redraws the selected tab after the list so it sits above it; tab y is 90 + id*60, so tab
		// 2 is at 210, and source x 0 is the selected half.
		HighGraphics.drawImageRotate(g, btn_bg2_09, 90-70, 90+tabChange.getSelectedID()*60, btn_bg2_09.getWidth()/2, btn_bg2_09.getHeight(), 0, 0, 2);
		
		// Centre x is 20 plus a quarter of the image width, the middle of a tab that is half the
		// image wide; labels use the same modules as the selected case below.
		if(tabChange.getSelectedID()==0){
			tabText.drawModule(g, 20+btn_bg2_09.getWidth()/2/2, 90+tabChange.getSelectedID()*60+btn_bg2_09.getHeight()/2-4, tabChange.getSelectedID()*2, 3);
		}else if(tabChange.getSelectedID()==1){
			HighGraphics.drawImage(g, c_text4, 20+btn_bg2_09.getWidth()/2/2, 90+tabChange.getSelectedID()*60+btn_bg2_09.getHeight()/2-4, c_text4.getWidth()/2, 0, c_text4.getWidth()/2, c_text4.getHeight(), 3);
		}else{
			tabText.drawModule(g, 20+btn_bg2_09.getWidth()/2/2, 90+tabChange.getSelectedID()*60+btn_bg2_09.getHeight()/2-4, (tabChange.getSelectedID()-1)*2, 3);
		}
		if(weddingRoleShow!=null) {
			weddingRoleShow.draw(g);
		}
		//绘制头像上传进度
		if(SelfRoleInfoDetail.isUploading){
			uploadDraw.drawUploading(g);	
		}
	}
	
	private IAbsoluteLayoutItem baseItem_drawLayoutItem = new IAbsoluteLayoutItem() {
		@Override
		public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean selected) {
			// The button image holds two states side by side, each w wide: selected uses source x
			// 0, unselected source x w.
			HighGraphics.drawImageRotate(g, btn_bg2_09, x, y, w, h, selected? 0:w, 0, 2);
			if(index==0){
				tabText.drawModule(g, x+w/2, y+h/2-4, selected? index*2:index*2+1, 3);
			} else if(index==1){
				HighGraphics.drawImage(g, c_text4, x+w/2, y+h/2-4, selected? c_text4.getWidth()/2:0, 0, c_text4.getWidth()/2, c_text4.getHeight(), 3);
			}else{
				// Tabs 2 and 3 map to modules 2–5; tab 1 instead draws the right or left half of
				// c_text4.
				tabText.drawModule(g, x+w/2, y+h/2-4, selected? (index-1)*2:(index-1)*2+1, 3);
			}
		}
	};

	public void drawLayoutItem(Graphics g, int itemIndex, int drawX, int drawY, int dstW, int dstH, boolean selected) {
		switch (itemIndex) {
		case 0:
			// Only item 0 is drawn, taking the right half of the back button when selected.
			HighGraphics.drawImage(g, as_back_btn, drawX, drawY, selected ? dstW:0, 0, dstW, dstH);
			break;
		}
	}
	
	public void eventCallback(EventResult result, Object sourceData) {
		if(sourceData==tabChange){
			if(result.event==0){
				// result.value is the tab index; for example, tab 1 resolves to STATE_NEARBY
				// through stateList.
				if(currentState!=stateList.get(result.value)){
					// Nearby is refused with a tip while lbsOpen is false, so currentState and the
					// list stay as they were.
					if(stateList.get(result.value)==STATE_NEARBY && !HeroData.getInstance().lbsOpen){
						MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.square_tip11)));
					}else{
						currentState = stateList.get(result.value);
						weddingListShow.destroy();
						// A category change replaces the whole list with a new one for that state
						// rather than updating it.
						weddingListShow = new WeddingListShow(currentState);
						weddingListShow.setEventCallback(this);
					}
				}
			}
		}
		
		if(sourceData==weddingListShow){
			if(result.event==0){
				// A selected player leads to a detail request; no selection resets the panel to an
				// empty one.
				if(weddingListShow.getSelectPelople()!=null){
					reqDetailInfo(weddingListShow.getSelectPelople().id);
				}else{
					if(weddingRoleShow!=null){
						weddingRoleShow.destroy();
						weddingRoleShow=null;
					}
					weddingRoleShow = new WeddingRoleShow(382, 40, null, (byte) 0, currentActivity);
					weddingRoleShow.setEventCallback(this);
				}
			}
		}
		
		if(sourceData==weddingRoleShow){
			if(result.event==0) {
				// Event 0 from the panel whose value equals the current state reloads the list and
				// re-requests details for the new list's selection, if it has one.
				if(currentState==result.value){
					weddingListShow.destroy();
					weddingListShow = new WeddingListShow(currentState);
					weddingListShow.setEventCallback(this);
					if(weddingListShow.getSelectPelople()!=null){
						Debug.w("id:" + weddingListShow.getSelectPelople().id +" name:"+ weddingListShow.getSelectPelople().name);
						reqDetailInfo(weddingListShow.getSelectPelople().id);
					}
				}
			}
		}
		if (sourceData == CRelation.getInstance()) {
			if (result.event == 0) {
				if (weddingRoleShow != null) {
					weddingRoleShow.destroy();
					weddingRoleShow = null;
				}
				// The new panel takes the detail data held by the role handler together with the
				// relation CRelation just returned.
				weddingRoleShow = new WeddingRoleShow(382, 40, roleHandler.rDetData, CRelation.getInstance().getCurRelation(), currentActivity);
				weddingRoleShow.setEventCallback(this);
			}
		}
		
	}
	
	/**
	 * Adds four tabs at x 20 and y 90, 150, 210 and 270, each half the button image wide.
	 */
	public void init() {
		stateList.add(STATE_ONLINE);
		stateList.add(STATE_NEARBY);
		stateList.add(STATE_FRIENDS);
		stateList.add(STATE_SOCIATY);
		
		for(int i=0; i<stateList.size(); i++){
			tabChange.addItem(20, 90+i*60, btn_bg2_09.getWidth()/2, btn_bg2_09.getHeight());
		}
	}
	
	public void pointerDragged(int x, int y) {
		if(!SelfRoleInfoDetail.isUploading){
			tabChange.pointerDragged(x, y);
			weddingListShow.pointerDragged(x, y);
			if(weddingRoleShow!=null) {
				weddingRoleShow.pointerDragged(x, y);
			}
		}
	}
	
	public boolean pointerPressed(int x, int y) {
		// Presses are forwarded even during an upload, unlike drags and releases.
		tabChange.pointerPressed(x, y);
		weddingListShow.pointerPressed(x, y);
		if(weddingRoleShow!=null) {
			weddingRoleShow.pointerPressed(x, y);
		}
		return super.pointerPressed(x, y);
	}
	
	public void pointerReleased(int x, int y) {
		if(!SelfRoleInfoDetail.isUploading){
			tabChange.pointerReleased(x, y);
			weddingListShow.pointerReleased(x, y);
			if(weddingRoleShow!=null) {
				weddingRoleShow.pointerReleased(x, y);
			}
		}
	}
	
}

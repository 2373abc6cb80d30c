/*
 * Shows a dialog box holding a CRoleList under a row of tabs, with a close button and a refresh
 * button. The constructor loads images and sets the default box, but init must run before doing,
 * draw, input or destroy, since the list and the tabs are created there. Events flow up from the
 * parts: a tab switch changes the list's state, and a row pick copies selectId and selectName and
 * passes EventResult(0) to the owner. Close, or a release outside the box, passes EventResult(1),
 * and refresh reloads page 1 of the current list.
 */
package com.evrabex.game.user.show.rolelist;

import android.graphics.Canvas;

import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.game.user.show.rolelist.data.CommonListData;
import com.evrabex.game.user.show.rolelist.data.ListData;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.control.Control;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;
import com.evrabex.window.layout.TabChange;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class RoleSelectShow extends Control implements IEventCallback {
	protected CRoleList cRoleList;
	private TabChange tabChange;
	private Image box_wing,r_select_btn,c_invite_bg,box_close,btn_4t_y,c_refresh,btn_bg_4t_2;
	public ButtonLayout btnLayout;
	private ListData listData;
	private int curList;
	private Boxes boxes;
	private int rectX,rectY,rectW,rectH;
	public int selectId=-1;
	public String selectName="";

	public RoleSelectShow(byte typeFor){
	}
	
	public RoleSelectShow(byte selectType,byte typeFor){
		this(selectType, new CommonListData(typeFor));
	}

	/**
	 * The default box is x 252, y 90, 296 by 300. init places the list, tabs and buttons from
	 * these values, so setBoxRectangle must be called before init to move them. selectType is the
	 * starting tab index into listData.states.
	 */
	public RoleSelectShow(byte selectType,ListData listData){
		this.listData = listData;
		box_wing=ImagesUtil.createImage(R.drawable.box_wing);
		r_select_btn=ImagesUtil.createImage(R.drawable.r_select_btn);
		c_invite_bg=ImagesUtil.createImage(R.drawable.c_invite_bg);
		box_close=ImagesUtil.createImage(R.drawable.box_close);
		btn_4t_y=ImagesUtil.createImage(R.drawable.btn_4t_y);
		c_refresh=ImagesUtil.createImage(R.drawable.c_refresh);
		btn_bg_4t_2=ImagesUtil.createImage(R.drawable.btn_bg_4t_2);
		setBoxRectangle(72+180,80+10,236+60,280+20);
		curList = selectType;
		btnLayout=new ButtonLayout(null, btnItem);
		btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		btnLayout.setIEventCallback(this);
		boxes=new Boxes();
		boxes.loadListBg();
		boxes.loadBoxQ5();
	}

	@Override
	public void destroy() {
		// box_wing marks whether the images were already released, so a second call skips them;
		// the Boxes cleanup below runs on every call.
		if (box_wing!=null) {
			box_wing.recycle();
			box_wing=null;
			r_select_btn.recycle();
			r_select_btn=null;
			c_invite_bg.recycle();
			c_invite_bg=null;
			box_close.recycle();
			box_close=null;
			btn_4t_y.recycle();
			btn_4t_y=null;
			c_refresh.recycle();
			c_refresh=null;
			btn_bg_4t_2.recycle();
			btn_bg_4t_2=null;
			tabChange.removeALl();
			cRoleList.destroy();
			btnLayout.removeALl();
		}
		boxes.destroyBoxQ5();
		boxes.destroyListBg();

	}

	@Override
	public void doing() {
		tabChange.doing();
	}

	@Override
	public void draw(Graphics g) {
		boxes.draw(g,(byte) 57,rectX,rectY,rectW,rectH);
		// The inner panel is inset 15 on each side and 55 from the top, and is 100 shorter than
		// the box. With the default box it spans x 267, y 145, 266 by 200.
		boxes.draw(g,(byte) 10,rectX+15,rectY+55,rectW-30,rectH-100);
		tabChange.draw(g);
		btnLayout.draw(g);
	}

	/**
	 * r_select_btn holds two frames side by side, and the selected tab uses the right one. The
	 * label follows listData.states[index], not the tab index, so tab order follows the states
	 * array.
	 */
	private IAbsoluteLayoutItem leftItem=new IAbsoluteLayoutItem() {
		
		@Override
		public void drawLayoutItem(Graphics g, int index,int rectX,int rectY, int rectW,int rectH, boolean selected) {
			HighGraphics.drawImage(g,r_select_btn,rectX,rectY,selected?rectW:0,0,rectW,rectH);
			g.setFont(SimpleUtil.SSMALL_FONT);
            switch (listData.states[index]) {
                case 0: {
                    HighGraphics.drawString(g, Strings.getString(R.string.role_select_friend), rectX + rectW / 2, rectY + (rectH - 15) / 2, 1, selected ? 16120564 : 8895997);
                    break;
                }
                case 1: {
                    HighGraphics.drawString(g, Strings.getString(R.string.role_select_guild), rectX + rectW / 2, rectY + (rectH - 15) / 2, 1, selected ? 16120564 : 8895997);
                    break;
                }
                case 2: {
                    HighGraphics.drawString(g, Strings.getString(R.string.role_select_online), rectX + rectW / 2, rectY + (rectH - 15) / 2, 1, selected ? 16120564 : 8895997);
                    break;
                }
            }
			g.setFont(SimpleUtil.SMALL_FONT);
		}
	};
	
	/**
	 * Index 0 is the close button and index 1 is refresh, in the order init adds them. Refresh is
	 * drawn scaled to 0.8 about its centre; save and restore keep the scale from reaching later
	 * drawing.
	 */
	private IAbsoluteLayoutItem btnItem=new IAbsoluteLayoutItem() {
		
		@Override
		public void drawLayoutItem(Graphics g, int index,int rectX,int rectY, int rectW,int rectH, boolean selected) {
			switch (index) {
			case 0:
				HighGraphics.drawImage(g, box_close, rectX+rectW/2,rectY+rectH/2, selected?rectW:0, 0, rectW, rectH,3);
				break;
			case 1:
				Canvas cc=g.getCanvas();
				cc.save();
				cc.scale(0.8f, 0.8f, rectX+rectW/2, rectY+rectH/2);
				HighGraphics.drawImage(g, btn_bg_4t_2, rectX+rectW/2, rectY+rectH/2, 3);
				HighGraphics.drawImage(g, btn_4t_y, rectX,rectY, 0, selected?rectH:0, rectW, rectH);
				HighGraphics.drawImage(g, c_refresh, rectX+rectW/2, rectY+rectH/2, 3);
				cc.restore();
				break;
			}
		}
	};
	
	
	public CRoleList getCRoleList() {
		return cRoleList;
	}
	
	public TabChange getTabChange() {
		return tabChange;
	}
	
	public void init(){
		// curList is the selected tab index; listData.states maps it to the initial list state.
		cRoleList=new CRoleList(rectX,rectY, listData.states[curList],listData.type);
		// Offline players are listed except in the invite and no-guild modes.
		if (listData.type!=CRoleList.TYPE_INVITE&&listData.type!=CRoleList.TYPE_NO_SOCIATY) {
			cRoleList.setShowOffline(true);
		}
		cRoleList.init();
		cRoleList.setEventCallback(this);
		
		tabChange = new TabChange(null, leftItem);
		tabChange.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		tabChange.setIEventCallback(this);
		tabChange.setSelectedID(curList);
		tabChange.setTabContent(cRoleList);
		// Adds one tab per state, 60 pixels apart; with the default box and three states they
		// start at x 282, 342 and 402. Each tab is half the image wide, since the image holds two
		// frames.
		for (int i = 0; i < listData.states.length; i++) {
			tabChange.addItem(rectX+30+(i*60), rectY+28, r_select_btn.getWidth()/2, r_select_btn.getHeight());
		}
		// Close sits on the top-right corner with its right edge at rectX+rectW. Refresh has its
		// left edge 60 pixels left of the box middle and its top 254 below the box top.
		btnLayout.addItem(rectX+rectW-box_close.getWidth()/2,rectY,box_close.getWidth()/2,box_close.getHeight());
		btnLayout.addItem(rectX+rectW/2-60,rectY+254,btn_4t_y.getWidth(),btn_4t_y.getHeight()/2);
	}

	@Override
	public void pointerDragged(int x, int y) {
		tabChange.pointerDragged(x, y);
		btnLayout.pointerDragged(x, y);
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		tabChange.pointerPressed(x, y);
		btnLayout.pointerPressed(x, y);
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		if (!Rectangle.isIn(x, y, rectX, rectY, rectW, rectH)) {//不在点击区域，为取消动作
			if (eventCallback!=null) {
				eventCallback.eventCallback(new EventResult(1), this);
			}
		}else{
			tabChange.pointerReleased(x, y);
			btnLayout.pointerReleased(x, y);
		}
	}

	public void setIEventCallback(IEventCallback IEventCallback) {
		this.eventCallback=IEventCallback;
	}

	@Override
	public void eventCallback(EventResult event, Object obj) {
		if (obj==tabChange) {
			if (event.event==0) {
				// Negative values are ignored; otherwise the value is the new tab index.
				if (event.value>-1) {
					curList=event.value;
					cRoleList.changeState(listData.states[curList]);
				}
			}
		} else if (obj==cRoleList) {
			if (event.event==0) {
				selectId=cRoleList.selectId;
				selectName=cRoleList.selectName;
				if (eventCallback!=null) {
					eventCallback.eventCallback(new EventResult(0), this);
				}
			}
		}else if(obj==btnLayout){
			if (event.event==0) {
				switch (event.value) {
				case 0://关闭
					if (eventCallback!=null) {
						eventCallback.eventCallback(new EventResult(1), this);
					}
					break;
				case 1://刷新
					// Resets and requests page 1 again, keeping the current tab.
					cRoleList.init();
					break;
				}
			}
		}
	}

	public void setBoxRectangle(int x, int y, int w, int h) {
		this.rectX = x;
		this.rectY = y;
		this.rectW = w;
		this.rectH = h;
	}
}

/*
 * Shows a paged, scrollable list of players in a RectList and lets the user pick one by tapping a
 * row's button. currentState picks the source through RoleHandler: 0 the friends list, 1 the guild
 * list and 2 the server list. init clears the data and asks for page 1. doing then polls the
 * handler's result flags each frame, appends the new rows, drops offline players unless
 * isShowOffline is set, removes the hero and updates the row count. Scrolling to the end asks for
 * the next page, and a button tap records selectId and selectName and sends EventResult(0) to the
 * owner.
 */
package com.evrabex.game.user.show.rolelist;

import com.dorvafen.platform.R;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.citysuqare.PeopleVo;
import com.evrabex.data.invite.InviteItem;
import com.evrabex.data.invite.InvitePeopleList;
import com.evrabex.data.role.HeroData;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.RoleHandler;
import com.evrabex.region.Region;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.MessageManager;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.list.IListDownloadMore;
import com.evrabex.window.control.list.IListDrawLine;
import com.evrabex.window.control.list.RectList;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class CRoleList extends Control implements IListDrawLine, IEventCallback ,IListDownloadMore{
	private ArrayList<PeopleVo> roleList;

	private RectList rectList;
	private Image c_line_bg,btn_s_2t_b;
	public byte currentState;
	public int selectId;
	public String selectName;
	public boolean isShowOffline;
	private int tempX, tempY,pressIndex;
	public static final byte TYPE_INVITE=1;
	public static final byte TYPE_NO_SOCIATY=2;
	public byte currentType;
	private RoleHandler roleHandler;
	private int lineCount;
	public int sumPage,pageIndex;
	
	public CRoleList(int x,int y,byte currentState){
		this.tempX=x;
		this.tempY=y;
		this.currentState=currentState;
		c_line_bg=ImagesUtil.createImage(R.drawable.c_line_bg);
		btn_s_2t_b=ImagesUtil.createImage(R.drawable.btn_s_2t_b);
		roleHandler=ConnPool.getRoleHandler();
		roleList=new ArrayList<PeopleVo>();
		// lineCount is still 0 here; the real row count is set later through resumeCount.
		rectList=new MyList(tempX+30, tempY+65, 220, 180, lineCount, 40);
		rectList.setListDrawLine(this);
		rectList.setEventCallback(this);
		rectList.setListDownloadMore(this);
		currentType=0;
	}
	public CRoleList(int x,int y,byte currentState,byte typeInvite){
		this(x, y, currentState);
		currentType=typeInvite;
	}
	/**
	 * Keeps the release point so eventCallback can tell which part of the row was tapped; taps on
	 * the left 155 pixels of a row do nothing.
	 */
	private class MyList extends RectList {

		private int x,y;
		public MyList(int x, int y, int w, int h, int line, int lineH) {
			super(x, y, w, h, line, lineH);
		}

		@Override
		protected void eventCallback(int index) {
			super.eventCallback(index);
			if(Rectangle.isIn(x, y, rectList.getRectArea().x,getSelectedLineY(), 155,40)){
			}else if(Rectangle.isIn(x, y, rectList.getRectArea().x+156, getSelectedLineY(), 65,40)){// button area of the line
				// Index -1 means the tap hit no row.
				if (index!=-1) {
					pressIndex=index;
					selectId=roleList.get(index).id;
					selectName=roleList.get(index).name;
					// The owner listens on CRoleList.this: this list's own listener is the CRoleList.
					// In invite mode, a player already in InvitePeopleList gets a tip instead of a
					// second invite, and no event is sent.
					if (currentType==TYPE_INVITE) {
						if (InvitePeopleList.getInstace().isExist(selectId)) {
							MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.invite_tip)));
						}else{
							InvitePeopleList.getInstace().add(new InviteItem(selectId));
							if (CRoleList.this.eventCallback!=null) {
								CRoleList.this.eventCallback.eventCallback(new EventResult(0), CRoleList.this);
							}
						}
					}else{
						if (CRoleList.this.eventCallback!=null) {
							CRoleList.this.eventCallback.eventCallback(new EventResult(0), CRoleList.this);
						}
					}
				}

			}
		}

		@Override
		public void pointerReleased(int x, int y) {
			// Set before super.pointerReleased runs, so any eventCallback raised during it reads
			// this release's point and not the previous one.
			this.x=x;
			this.y=y;
			super.pointerReleased(x, y);
		}
		
		
	}
	
	@Override
	public void destroy() {
		c_line_bg.recycle();
		c_line_bg=null;
		btn_s_2t_b.recycle();
		btn_s_2t_b=null;
		rectList.destroy();
	}

	/**
	 * Each of the three blocks handles one request type the same way. It cancels the waiting
	 * overlay and clears the flag so the result is handled once. On option 0 it takes the new
	 * page; otherwise it shows the handler's error text and leaves the list as it was.
	 */
	@Override
	public void doing() {
		if (roleHandler.friendsListEnable) {
			WaitingShow.cancel();
			roleHandler.friendsListEnable=false;
			if (roleHandler.friendsListOption==0) {
				sumPage=roleHandler.sumPage;
				pageIndex=roleHandler.pageIndex;
				// New rows are read from index lineCount to lineCount+count-1 of peopleVoList,
				// which reqInit clears along with lineCount. For example, lineCount 20 and count
				// 15 reads indices 20 to 34 and leaves lineCount at 35.
				int tempL=lineCount;
				lineCount+=roleHandler.count;
				for(int i=tempL;i<lineCount;i++) {
					if (roleHandler.peopleVoList.get(i).online||isShowOffline) {
						roleList.add(roleHandler.peopleVoList.get(i));
					}
				}
				// Must run before resumeCount so the count excludes the hero's own row.
				removeSelf();
				rectList.resumeCount(roleList.size());
				rectList.downloadFinish();
				
			}else{
				MessageManager.getInstance().addMessageItem(new MessageItem(roleHandler.friendsListError));
			}
		}
		if (roleHandler.selfSociatyListEnable) {
			WaitingShow.cancel();
			roleHandler.selfSociatyListEnable=false;
			if (roleHandler.selfSociatyListOption==0) {
				sumPage=roleHandler.sumPage;
				pageIndex=roleHandler.pageIndex;
				int tempL=lineCount;
				lineCount+=roleHandler.count;
				for(int i=tempL;i<lineCount;i++) {
					if (roleHandler.peopleVoList.get(i).online||isShowOffline) {
						roleList.add(roleHandler.peopleVoList.get(i));
					}
				}
				removeSelf();
				rectList.resumeCount(roleList.size());
				// In invite mode downloadFinish is skipped here, and reqList never asks beyond
				// page 1 in that mode.
				if (currentType!=TYPE_INVITE) {
					rectList.downloadFinish();
				}
			} else {
				MessageManager.getInstance().addMessageItem(new MessageItem(roleHandler.selfSociatyListString));
			}
		}
		if (roleHandler.serverListEnable) {
			WaitingShow.cancel();
			roleHandler.serverListEnable=false;
			if (roleHandler.serverListOption==0) {
				sumPage=roleHandler.sumPage;
				pageIndex=roleHandler.pageIndex;
				int tempL=lineCount;
				lineCount+=roleHandler.count;
				for(int i=tempL;i<lineCount;i++) {
					if (roleHandler.peopleVoList.get(i).online||isShowOffline) {
						roleList.add(roleHandler.peopleVoList.get(i));
					}
				}
				removeSelf();
				rectList.resumeCount(roleList.size());
				rectList.downloadFinish();
			} else {
				MessageManager.getInstance().addMessageItem(new MessageItem(roleHandler.serverListError));
			}
		}
		// Runs every frame whether or not a result arrived.
		rectList.doing();
	}
	
	/**
	 * Scans the whole list after each page and removes only the first row whose id equals the
	 * hero's id.
	 */
	private void removeSelf(){
		for (int i = 0; i < roleList.size(); i++) {
			if (roleList.get(i).id == HeroData.getInstance().id) {
				roleList.remove(i);
				break;
			}
		}
	}
	
	
	/**
	 * The flag is cleared before the request so doing reacts only to a result flagged after this
	 * call; the cancel in doing ends the WaitingShow started here.
	 */
	private void reqFriendsList(int curPage){
		roleHandler.friendsListEnable=false;
		roleHandler.reqFriendsList(curPage,currentType);
		WaitingShow.show();
	}
	
	/**
	 * pressIndex -1 matches no row, so no button is drawn pressed after a reset.
	 */
	private void reqInit(){
		roleHandler.peopleVoList.clear();
		roleList.clear();
		lineCount=0;
		pressIndex=-1;
	}
	
	/**
	 * A state other than 0, 1 or 2 sends nothing. In invite mode only page 1 is requested, so
	 * downloadMoreList asks for nothing more there.
	 */
	private void reqList(byte state,int curPage){
		switch (state) {
		case 0:
			if (curPage==1||currentType!=TYPE_INVITE) {
				reqFriendsList(curPage);
			}
			break;
		case 1:
			if (curPage==1||currentType!=TYPE_INVITE) {
				reqSociatyList(curPage);
			}
			break;
		case 2:
			if (curPage==1||currentType!=TYPE_INVITE) {
				reqOnlineList(curPage);
			}
			break;

		default:
			break;
		}
	}
	
	private void reqOnlineList(int curPage){
		roleHandler.serverListEnable=false;
		roleHandler.reqServerList(curPage,currentType);
		WaitingShow.show();
	}
	
	private void reqSociatyList(int curPage){
		roleHandler.selfSociatyListEnable=false;
		roleHandler.reqSelfScoiatyList(curPage,currentType);
		WaitingShow.show();
	}
	
	@Override
	public void draw(Graphics g) {
		rectList.draw(g);
	}

	/**
	 * Rows past the end of roleList draw nothing. Both images hold two frames stacked vertically,
	 * and the lower half is used when the row is selected or its button was pressed. The
	 * background is grayed for offline players and for invited ones. The button and its label are
	 * grayed when the player is offline and isShowOffline is off, or when the player is already
	 * invited.
	 */
	@Override
	public void drawLine(Graphics g, int index, int x, int y, boolean isSel) {
		if (index < roleList.size()) {
			boolean online = roleList.get(index).online|| isShowOffline;
			boolean isInvited=false;
			if (currentType==TYPE_INVITE) {
				if (InvitePeopleList.getInstace().isExist(roleList.get(index).id)) {
					isInvited=true;
					online=false;
				}
			}
			if (roleList.get(index).online) {
				HighGraphics.drawImage(g, c_line_bg, x, y+5, 0, isSel?c_line_bg.getHeight()/2:0, c_line_bg.getWidth(), c_line_bg.getHeight()/2, online ? null : UIUtil.getGrayPaint());
			}else{
				HighGraphics.drawImage(g, c_line_bg, x, y+5, 0, isSel?c_line_bg.getHeight()/2:0, c_line_bg.getWidth(), c_line_bg.getHeight()/2, UIUtil.getGrayPaint());
			}
			HighGraphics.drawImage(g, btn_s_2t_b, x+159, y+5, 0, pressIndex==index?btn_s_2t_b.getHeight()/2:0, btn_s_2t_b.getWidth(), btn_s_2t_b.getHeight()/2, online ? null : UIUtil.getGrayPaint());
			g.setFont(SimpleUtil.SSMALL_FONT);
			HighGraphics.drawString(g, roleList.get(index).level+"", x+21, y+11, 1, isSel?14480892:8115199);
			HighGraphics.drawString(g, roleList.get(index).name, x+40, y+11, 14480892);
			// Only the label of an uninvited row differs by region; invited rows read invite_has
			// either way.
			if (Region.isEn()) {
		        String str=isInvited?Strings.getString(R.string.invite_has):Strings.getString(R.string.btn_invite);
				HighGraphics.drawString(g, str, x+159+btn_s_2t_b.getWidth()/2, y+11, 1, online?0:5131854);
			}else{
		        String str=isInvited?Strings.getString(R.string.invite_has):Strings.getString(R.string.btn_sure);
				HighGraphics.drawString(g, str, x+159+btn_s_2t_b.getWidth()/2, y+11, 1, online?0:5131854);
			}
			g.setFont(SimpleUtil.SMALL_FONT);
		}
	}

	@Override
	public void downloadFinish() {
	}

	/**
	 * Asks for the following page only while more remain: pageIndex 2 of sumPage 3 requests page
	 * 3, and at 3 of 3 nothing is sent.
	 */
	@Override
	public void downloadMoreList() {
		if (pageIndex<sumPage) {
			reqList(currentState, pageIndex+1);
		}
	}
	
	@Override
	public boolean pointerPressed(int x, int y) {
		rectList.pointerPressed(x, y);
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerDragged(int x, int y) {
		rectList.pointerDragged(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		rectList.pointerReleased(x, y);
	}

	public void setEventCallback(IEventCallback eventCallback) {
		this.eventCallback = eventCallback;
	}

	/**
	 * The reset must come before the request, since doing reads new rows from lineCount onward.
	 */
	public void init(){
		reqInit();
		reqList(currentState, 1);
	}
	
	@Override
	public void eventCallback(EventResult event, Object obj) {
		if(obj==rectList){
			if (event.event==0) {
			}
		}
	}
	
	/**
	 * Switching sources discards the rows loaded for the previous one.
	 */
	public void changeState(byte curState){
		currentState = curState;
		this.init();
	}

	/**
	 * Offline filtering is applied only when a page arrives, so set this before init; drawLine
	 * also reads it when graying rows.
	 */
	public void setShowOffline(boolean isShowOffline) {
		this.isShowOffline = isShowOffline;
	}
}

/*
 * Shows a pop-up box of actions for the sender of one chat message, with the set of actions chosen
 * by the relation byte passed in. The constructor fills funcLists and adds the button-layout items
 * in the same order, so a layout index doubles as an index into funcLists. A button press either
 * sends a request through the shared RoleHandler or only reports the chosen function code to the
 * owner's callback. doing then polls the handler's reply flags each frame to show the outcome. The
 * box asks its owner to close it with an event-1 callback after a minute without touches, unless a
 * child activity is open.
 */
package com.evrabex.game.user.chat;

import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.Message;
import com.evrabex.game.square.community.CRoleEActivity;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.RoleHandler;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.control.popbox.PopBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class CMsgHandle extends PopBox implements IEventCallback, IAbsoluteLayoutItem{

	// 功能成员
	public static final byte FUNC_INFO = 0;
	public static final byte FUNC_PRIVATE_CHAT = 1;
	public static final byte FUNC_ADD_FRIENDS = 2;
	public static final byte FUNC_SEND_MAIL = 3;
	public static final byte FUNC_ADD_BLACKLIST = 4;
	public static final byte FUNC_IVITE = 5;
	
	private Image chat_bg8;
	private Image chat_bg11;
	private Image s_bg17;
	private Image role_menu_bg;
	private RoleHandler roleHandler;
	private ButtonLayout btnLayout;
	private MessageBox msgBox;
	private Message msg;
	// 该消息与消息发出者之间的关系
	private byte relation;
	/**
	 * Idle limit in milliseconds, 60 * 1000 = 60 s, counted from closeTime.
	 */
	private long MAX_CLOSETIME = 60 * 1000;
	/**
	 * Time of setup, of the last touch, or of the last frame with a child activity open; doing
	 * compares it with MAX_CLOSETIME.
	 */
	private long closeTime;
	/**
	 * Function codes in button order: layout item i runs funcLists.get(i), both when drawn and
	 * when pressed.
	 */
	private ArrayList<Byte> funcLists;
	// 该选项是否有效
	public static boolean showInvite;

	// 为1时私聊选项显示为灰色
	public byte state;
	
	public CMsgHandle(Message msg,byte relation,byte state) {
		this.state = state;
		this.msg = msg;
		this.relation = relation;
		chat_bg8 =ImagesUtil.createImage(R.drawable.chat_bg8);
		chat_bg11 =ImagesUtil.createImage(R.drawable.chat_bg11);
		s_bg17 =ImagesUtil.createImage(R.drawable.s_bg17);
		role_menu_bg =ImagesUtil.createImage(R.drawable.role_menu_bg);
		// The box is 206 by 206, and init lays the buttons out relative to it, so this must run
		// before init.
		setBoxRectangle(66,90,206,206);
		roleHandler = ConnPool.getRoleHandler();
		btnLayout = new ButtonLayout(null,this);
		btnLayout.setDrawRect(0,0,Consts.SCREEN_W,Consts.SCREEN_H);
		btnLayout.setIEventCallback(this);
		funcLists = new ArrayList<Byte>();
		init();
	}
	/**
	 * Draws the four 19 by 19 corners of a frame 2 px outside the given rectangle; the right-hand
	 * corners reuse the left-hand pieces of chat_bg8, rotated.
	 */
	private void drawRect(Graphics g,int x,int y,int width,int height){
		HighGraphics.drawImage(g,chat_bg8,x-2,y-2,212,1,19,19);
		HighGraphics.drawImageRotate(g,chat_bg8,x+width+2-19,y-2,19,19,212,1,2);
		HighGraphics.drawImage(g,chat_bg8,x-2,y+height+2-19,212,26,19,19);
		HighGraphics.drawImageRotate(g,chat_bg8,x+width+2-19,y+height+2-19,19,19,212,26,2);
	}
	private void init(){ 
		switch(relation){
			case 0:
				//查详情，私聊，加好友，拉入黑名单，邀请
				funcLists.add(FUNC_INFO);
				funcLists.add(FUNC_PRIVATE_CHAT);
				funcLists.add(FUNC_ADD_FRIENDS);
				funcLists.add(FUNC_ADD_BLACKLIST);
				funcLists.add(FUNC_IVITE);
				break;
			case 1:
				//查详情，私聊，发邮件，拉入黑名单，邀请
				funcLists.add(FUNC_INFO);
				funcLists.add(FUNC_PRIVATE_CHAT);
				funcLists.add(FUNC_SEND_MAIL);
				funcLists.add(FUNC_ADD_BLACKLIST);
				funcLists.add(FUNC_IVITE);
				break;
			case 2:
				//查详情
				funcLists.add(FUNC_INFO);
				break;
			default:break;
		}
		// A single function gets one button centred in the box; otherwise five items go into the
		// four quarters plus the centre. With a 206-wide box the first one sits at rectX + (103 -
		// 53) / 2 = rectX + 25 and the centre one at rectX + 103 - 26 = rectX + 77. The fifth
		// item, invite, is the centre button.
		if(relation==2){
			btnLayout.addItem(rectX+rectW/2-53/2,rectY+rectH/2-56/2,53, 56);
		}else{
			btnLayout.addItem(rectX+(rectW/2-53)/2,rectY+(rectH/2-56)/2,53, 56);
			btnLayout.addItem(rectX+rectW/2+(rectW/2-53)/2,rectY+(rectH/2-56)/2,53, 56);
			btnLayout.addItem(rectX+(rectW/2-53)/2,rectY+rectH/2+(rectH/2-56)/2,53, 56);
			btnLayout.addItem(rectX+rectW/2+(rectW/2-53)/2,rectY+rectH/2+(rectH/2-56)/2,53, 56);
			btnLayout.addItem(rectX+rectW/2-53/2,rectY+rectH/2-56/2,53, 56);
		}
		// Starts the idle timer that doing checks for the auto-close.
		closeTime = System.currentTimeMillis();
	}
	
	@Override
	public void destroy(){
		super.destroy();
		// The images are recycled only while chat_bg8 is still set, so a second destroy call skips
		// them.
		if(chat_bg8!=null){
		chat_bg8.recycle();
		chat_bg8 = null;
		chat_bg11.recycle();
		chat_bg11 = null;
		s_bg17.recycle();
		s_bg17 = null;
		role_menu_bg.recycle();
		role_menu_bg = null;
		}
		funcLists.clear();
		btnLayout.removeALl();
	}
	@Override
	public void doing(){
		// The handler raises this flag when a detail request sent from eventCallback gets its
		// reply, and clearing it means each reply is handled once. Option 0 shows the role card
		// over this box, and option 1 posts the error text.
		if(roleHandler.friendsDetailEnable){
			roleHandler.friendsDetailEnable = false;
			if(roleHandler.friendsDetailOption == 0){
				// 成功
				if(roleHandler.rDetData!=null){
					activity.show(new TipActivity(new CRoleEActivity(200,54,roleHandler.rDetData),this));
				}
			}else if(roleHandler.friendsDetailOption == 1){
				// 失败
				MessageManager.getInstance().addMessageItem(new MessageItem(
						roleHandler.friendsDetailError));
			}
		}
		// A blacklist reply is shown as a message and then asks the owner to close this box with
		// event 1.
		if(roleHandler.addToBlackEnable){
			roleHandler.addToBlackEnable = false;
			MessageManager.getInstance().addMessageItem(new MessageItem(
					roleHandler.addToBlackString));
			if(eventCallback!=null){
				eventCallback.eventCallback(new EventResult(1), this);
			}
		}
		// Once more than 60 s have passed since closeTime, the owner gets event 1 on every frame
		// until it removes the box.
		if(System.currentTimeMillis() - closeTime > MAX_CLOSETIME && eventCallback!=null){
			eventCallback.eventCallback(new EventResult(1), this);
		}
		// While a child such as the role card or the confirm box is shown, the timer keeps being
		// reset, so the box does not close beneath it.
		if(activity!=null&&activity.getChild()!=null){
			closeTime = System.currentTimeMillis();
		}
	}
	
	@Override
	public void draw(Graphics g) {
		HighGraphics.drawImage(g,s_bg17,rectX,rectY);
		btnLayout.draw(g);
		// The 131 by 26 title bar is centred over the box and raised 10 px above its top edge. The
		// sender name sits one small-font height above the bar's bottom edge.
		HighGraphics.drawImage(g, chat_bg11,rectX+rectW/2,rectY-10,6,5,131,26,Graphics.HCENTER);
		drawRect(g,rectX+rectW/2-131/2,rectY-10,131,26);
		UIUtil.drawTraceString(g,msg.getSenderName(),0,rectX+rectW/2,rectY-10+26-SimpleUtil.SMALL_FONT_HEIGHT,
				0xf8b729,3611148,Graphics.HCENTER|Graphics.TOP);
	}
	
	@Override
	protected void drawBackground(Graphics g){
		super.drawBackground(g);
	}
	
	@Override
	public void drawLayoutItem(Graphics g, int index, int x, int y, int width,
			int height, boolean isSelect) {
		// Indexes past funcLists are skipped, so layout items with no function draw nothing.
		if(index<funcLists.size()){
			// Invite takes the gray paint unless showInvite is set; private chat when state is 1
			// always takes it.
			if(funcLists.get(index)==FUNC_IVITE|| (state==1&&funcLists.get(index)==FUNC_PRIVATE_CHAT)){
				// role_menu_bg holds two states side by side: the left half for normal and the
				// right half for selected.
				HighGraphics.drawImage(g, role_menu_bg, x+width/2, y+height/2,
						isSelect?role_menu_bg.getWidth()/2:0,0,
						role_menu_bg.getWidth()/2, role_menu_bg.getHeight(), Graphics.HCENTER|Graphics.VCENTER,(showInvite&&funcLists.get(index)==FUNC_IVITE)?null:UIUtil.getGrayPaint());
			}else{
				HighGraphics.drawImage(g, role_menu_bg, x+width/2, y+height/2,
					isSelect?role_menu_bg.getWidth()/2:0,0,
					role_menu_bg.getWidth()/2, role_menu_bg.getHeight(), Graphics.HCENTER|Graphics.VCENTER);
			}
			g.setFont(SimpleUtil.SSMALL_FONT);
			int str=0;
			switch(funcLists.get(index)){
			case FUNC_INFO:
				str = R.string.chat_btn7;
				break;
			case FUNC_ADD_BLACKLIST:
				str = R.string.chat_btn10;
				break;
			case FUNC_ADD_FRIENDS:
				str = R.string.chat_btn8;
				break;
			case FUNC_IVITE:
				str = R.string.chat_btn11;
				break;
			case FUNC_PRIVATE_CHAT:
				str = R.string.chat_btn6;
				break;
			case FUNC_SEND_MAIL:
				str = R.string.chat_btn9;
				break;
			default:
				str = R.string.chat_btn7;
				break;
			}
			// The label wraps at 80 px, and line i has its top at centre - (count - 2i) * h / 2.
			// With two lines, the first starts one line height above the centre and the second at
			// the centre, so the block is centred.
			MultiText mT = MultiText.parse(Strings.getString(str), SimpleUtil.SSMALL_FONT, 80);
			int count = mT.getLineCount();
			for(int i=0;i<count;i++){
				UIUtil.drawTraceString(g,mT.getPartText(i),0,x+width/2+1,
						y+height/2-((count-i*2)*SimpleUtil.SSMALL_FONT_HEIGHT)/2,0xffffff,0x5699,Graphics.HCENTER);
			}
			g.setFont(SimpleUtil.SMALL_FONT);
		}	
	}

	@Override
	public void eventCallback(EventResult result, Object src) {
		// Layout event 0 carries the pressed item's index, which funcLists turns into a function
		// code.
		if(src==btnLayout){
			if(result.event == 0){
				switch(funcLists.get(result.value)){
					case FUNC_INFO:
						// Each request clears its reply flag first, so doing reacts only to the
						// new reply.
						roleHandler.friendsDetailEnable = false;
						roleHandler.reqFriendsDetail(msg.getSenderId());
						break;
					case FUNC_ADD_FRIENDS:
						roleHandler.makeFriendsEnable = false;
						roleHandler.reqMakeFriends(msg.getSenderId());
						break;
					case FUNC_ADD_BLACKLIST:
						// With relation 1 the blacklist request waits for the user to confirm in a
						// MessageBox; otherwise it is sent at once.
						if(relation==1){
							msgBox = new MessageBox();
							msgBox.init(Strings.format(R.string.chat_tip9, msg.getSenderName()),
									(byte)1,0x00f6ff);
							activity.show(new TipActivity(msgBox,this));
						}else{
							roleHandler.addToBlackEnable = false;
							roleHandler.reqAddBlackList(msg.getSenderId());
						}
						break;
					default:break;
				}
				// Every press is reported to the owner as event 0 with the function code, not the
				// index. This includes private chat, mail and invite, which this class does not
				// act on itself.
				if(eventCallback!=null){
					eventCallback.eventCallback(new EventResult(0,
							funcLists.get(result.value)), this);
				}
			}
		}else if(src==msgBox){
			// Only event 0 from the confirm box sends the request, but any result destroys the
			// box.
			if(result.event == 0){
				// OK
				roleHandler.addToBlackEnable = false;
				roleHandler.reqAddBlackList(msg.getSenderId());
			}
			msgBox.destroy();
			msgBox = null;
		}
	}
	public byte getRelation(){
		return relation;
	}
	public Message getSelectMsg(){
		return msg;
	}
	@Override
	public void pointerDragged(int x, int y) {
		btnLayout.pointerDragged(x,y);
	}
	@Override
	public boolean pointerPressed(int x, int y) {
		btnLayout.pointerPressed(x,y);
		// Any touch restarts the idle timer.
		closeTime = System.currentTimeMillis();
		return super.pointerPressed(x, y);
	}
	
	@Override
	public void pointerReleased(int x, int y) {
		super.pointerReleased(x, y);
		// Releases outside the box are not passed to the buttons.
		if(Rectangle.isIn(x,y,rectX,rectY,rectW,rectH)){
			btnLayout.pointerReleased(x,y);
		}
	}
}

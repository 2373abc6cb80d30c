/*
 * Runs the guild battle screen: it draws the red and blue member panels, the territory buttons,
 * the blood bars and a countdown, and it reacts to flags set on the shared SociatyHandler and
 * RoomHandler. Each doing() call ticks both member lists, handles each raised handler flag once
 * after clearing it, updates whose turn it is and the countdown, and advances a frame counter that
 * paint() uses to make the turn box blink. Both member lists hold the same ArrayList objects as
 * gbinfolist, so entries added here also change the handler's data. Taps reach eventCallback from
 * the button layout and from the two lists. A valid pick on the side whose turn it is requests the
 * player list, and doing() shows it in a ChangePosListView popup once it arrives.
 */
package com.evrabex.game.sociaty.battle;

import android.graphics.Canvas;

import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.newhand.FristGuide;
import com.evrabex.data.role.HeroData;
import com.evrabex.data.sociaty.battle.ChangePosList;
import com.evrabex.data.sociaty.battle.GuildBattleInfoList;
import com.evrabex.data.sociaty.battle.GuildPoint;
import com.evrabex.game.newhand.NewhandGuide;
import com.evrabex.game.room.WaitBattleView;
import com.evrabex.game.user.chat.ChatRoom;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.RoomHandler;
import com.evrabex.net.handler.SociatyHandler;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Numbers;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.list.IListDrawLine;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GuildBattleView extends Activity implements IListDrawLine, IAbsoluteLayoutItem, IEventCallback {
	/**
	 * Rows per member list. It is passed to both lists' resumeCount and is the upper bound for
	 * accepted selections and drawn rows.
	 */
	private int listSize = 16;	//显示帮派成员个数

	/** 按钮 */
	private Image as_back_btn; // 返回按钮
	private Image bg;
	private Image guild_vs;
	private Image guild_point_name_bg;// 领地名字框
	
	private Image guild_blood_bg;//比赛开始血槽窗体
	private Image guild_mem_bg1;//帮派成员列表项背景
	private Image guild_mem_bg2;//帮派成员背景
	private Image guild_bg3;
	private Image guild_ghz_xt;

	/** 逻辑变量 */
	private SociatyHandler sociatyHandler;
	private RoomHandler roomHandler;

	private ButtonLayout btnLayout;
	/**
	 * Countdown value that drawCountdown shows as time/1000. Every doing() call takes 70 off it,
	 * and it never goes below 0.
	 */
	private int time;

	private GuildLeftList leftList;
	private GuildRightList rightList;
	
	/**
	 * Counts 0 to 10 in doing() and then wraps. paint() draws the turn box only for values 6 to
	 * 10, so the box blinks.
	 */
	private int frameCounter = 0;
	private Boxes boxes;	//当前操作方的提示框

	public GuildBattleView() {
		as_back_btn = ImagesUtil.createImage(R.drawable.as_back_btn);
		bg = ImagesUtil.createImage(R.drawable.guild_point);
		guild_vs = ImagesUtil.createImage(R.drawable.guild_vs);
		guild_point_name_bg = ImagesUtil.createImage(R.drawable.guild_point_name_bg);
		guild_blood_bg = ImagesUtil.createImage(R.drawable.guild_blood_bg1);
		guild_mem_bg1 = ImagesUtil.createImage(R.drawable.guild_mem_bg1);
		guild_mem_bg2 = ImagesUtil.createImage(R.drawable.guild_mem_bg2);
		guild_bg3 = ImagesUtil.createImage(R.drawable.guild_bg3);
		guild_ghz_xt = ImagesUtil.createImage(R.drawable.guild_ghz_xt);
		/** 逻辑 */
		sociatyHandler = ConnPool.getSociatyHandler();
		roomHandler = ConnPool.getRoomHandler();
		/** 按钮 */
		btnLayout = new ButtonLayout(null, this);
		btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		btnLayout.setIEventCallback(this);
		/** 帮派成员信息 */
		leftList = new GuildLeftList(sociatyHandler.gbinfolist.list_red, sociatyHandler.gbinfolist.redGuildName);
		leftList.setEventCallback(this);
		leftList.resumeCount(listSize);
		
		rightList = new GuildRightList(sociatyHandler.gbinfolist.list_blue, sociatyHandler.gbinfolist.blueGuildName);
		rightList.setEventCallback(this);
		rightList.resumeCount(listSize);
		/** 倒计时 */
		Numbers.loadImgCountdown();
		time = sociatyHandler.gbinfolist.leftTime;
		
		boxes = new Boxes();
		boxes.loadBoxPayAlpha();
		/** 倒计时 */
		if (sociatyHandler.gbinfolist.startBattleLeftTime > 0) {
			time = sociatyHandler.gbinfolist.startBattleLeftTime;
		}
	}

	/**
	 * Takes 70 off the local countdown and off the handler's leftTime and startBattleLeftTime,
	 * clamping each at 0. For example, time 5000 becomes 4930, and drawCountdown then shows 4
	 * instead of 5.
	 */
	private void calcTime() {
		time -= 70;
		if (time < 0) {
			time = 0;
		}
		sociatyHandler.gbinfolist.leftTime -= 70;
		if (sociatyHandler.gbinfolist.leftTime < 0) {
			sociatyHandler.gbinfolist.leftTime = 0;
		}
		sociatyHandler.gbinfolist.startBattleLeftTime -= 70;
		if (sociatyHandler.gbinfolist.startBattleLeftTime < 0) {
			sociatyHandler.gbinfolist.startBattleLeftTime = 0;
		}
	}
	/**
	 * Draws the left part of the bar image, with the width chosen from the percentage. Up to 5 the
	 * width is percentage*4, so 3 gives 12 px. From 6 to 98 it is percentage*162/100, so 75 gives
	 * 121 px. Above 98 the whole image width is used, and values over 100 are first cut to 100.
	 */
	private void drawPercentage(Graphics g, int percentage, int x, int y,boolean b){
		if (percentage > 100) {
			percentage = 100;
		}
		if (percentage <= 5) {
			HighGraphics.drawImage(g, guild_ghz_xt, x, y, 0, 0, percentage*4, guild_ghz_xt.getHeight());
		}else if (percentage > 5 && percentage <= 98) {
			HighGraphics.drawImage(g, guild_ghz_xt, x, y, 0, 0, percentage*162/100, guild_ghz_xt.getHeight());
		}else if (percentage > 98) {
			HighGraphics.drawImage(g, guild_ghz_xt, x, y, 0, 0, guild_ghz_xt.getWidth(), guild_ghz_xt.getHeight());
		}
	}
	@Override
	public void back() {
		destroy();
	}

	/**
	 * The as_back_btn null check lets the images be released only once, so reaching clear() again
	 * does not recycle them twice. boxes.destoryPayAlpha is outside that check and runs on every
	 * call.
	 */
	public void clear() {
		if (as_back_btn != null) {
			as_back_btn.recycle();
			as_back_btn = null;
			bg.recycle();
			bg = null;
			btnLayout.removeALl();
			guild_vs.recycle();
			guild_vs = null;
			guild_bg3.recycle();
			guild_bg3 = null;
			guild_ghz_xt.recycle();
			guild_ghz_xt = null;
			guild_blood_bg.recycle();
			guild_mem_bg1.recycle();
			guild_mem_bg2.recycle();
			guild_blood_bg = null;
			guild_mem_bg1 = null;
			guild_mem_bg2 = null;
			
			leftList.destroy();
			rightList.destroy();
		}
		
		boxes.destoryPayAlpha();
		
	}

	@Override
	public void destroy() {
		// Releases the battle objects held on the shared handler and sets them to null, so later
		// screens find none. multBattleVo is destroyed whenever multRole is non-null. clear() then
		// frees this screen's images.
		super.destroy();
		if (sociatyHandler.multRole != null) {
			sociatyHandler.multRole.destroy();
			sociatyHandler.multRole = null;
			sociatyHandler.multBattleVo.destroy();
			sociatyHandler.multBattleVo = null;
		}
		if (sociatyHandler.singleBattleVo != null) {
			sociatyHandler.singleBattleVo.destroy();
			sociatyHandler.singleBattleVo = null;
		}
		clear();
	}

	@Override
	public void doing() {
		leftList.doing();
		rightList.doing();
		
		// Each flag is cleared before it is handled, so one handler event is acted on only once.
		if (sociatyHandler.getPlayerList) {
			sociatyHandler.getPlayerList = false;
			show(new TipActivity(new ChangePosListView(),this));
			WaitingShow.cancel();
		}
		//落到哪里了
		if (sociatyHandler.changedPosNotify) {
			// The notify sets whose turn is next and adds the placed member to the matching side;
			// pos 0 adds no entry. The countdown resets to the notify's leftTime only when the
			// hero's guild is the side named in the notify.
			sociatyHandler.changedPosNotify = false;
			sociatyHandler.gbinfolist.curOperater = sociatyHandler.changePosNotify.nextOperator;
			ChangePosList changePosList = new ChangePosList();
			changePosList.index = sociatyHandler.changePosNotify.pos;
			changePosList.roleName = sociatyHandler.changePosNotify.name;
			if (sociatyHandler.changePosNotify.posType == 1) {
				//红方
				if (sociatyHandler.changePosNotify.pos > 0) {
					leftList.list.add(changePosList);
				}
				if (HeroData.getInstance().guildName.equals(sociatyHandler.gbinfolist.redGuildName)) {
					time = sociatyHandler.changePosNotify.leftTime;
				}
			}else if(sociatyHandler.changePosNotify.posType == 2){
				//蓝方
				if (sociatyHandler.changePosNotify.pos > 0) {
					rightList.list.add(changePosList);
				}
				if (HeroData.getInstance().guildName.equals(sociatyHandler.gbinfolist.blueGuildName)) {
					time = sociatyHandler.changePosNotify.leftTime;
				}
			}
		}
		//开始血战
		if (sociatyHandler.startBattle) {
			// Battle start ends the placing phase. curOperater 0 matches neither side, so no panel
			// blinks and neither list accepts picks, and every countdown is set to zero.
			sociatyHandler.startBattle = false;
			sociatyHandler.gbinfolist.curOperater = 0;
			sociatyHandler.gbinfolist.leftTime = 0;
			sociatyHandler.changePosNotify.leftTime = 0;
			sociatyHandler.changePosNotify.pos = 0;
			sociatyHandler.changePosNotify.nextOperator = 0;
			time = 0;
		}
		
		doingCountdown();
		
		frameCounter ++;
		if (frameCounter > 10) {
			frameCounter = 0;
		}
		
		// Match result: option 0 marks the guide step, opens the waiting room and restarts the
		// newcomer guide. Any other option shows matchError as a message.
		if (roomHandler.matchHandlerEnable) {
			roomHandler.matchHandlerEnable = false;
			if (roomHandler.matchOption == 0) {
				FristGuide.getInstance().setOk(0);
				show(new WaitBattleView((byte) 1, false, true));
				NewhandGuide.getInstance().closeGuide();
				NewhandGuide.getInstance().showGuide();
			} else {
				MessageManager.getInstance().addMessageItem(new MessageItem(roomHandler.matchError));
			}
		}
		
	}

	public void doingCountdown() {
		calcTime();
	}

	public void drawCountdown(Graphics g) {
		// Only positive values are drawn, as time/1000 in whole units at a fixed spot. The number
		// is drawn a second time between canvas save and restore.
		if (time > 0) {
			Numbers.draw(g, (byte) 0, time / 1000, 385, 211, 17);
			Canvas canvas = g.getCanvas();
			canvas.save();
			Numbers.draw(g, (byte) 0, time / 1000, 385, 211, 17);
			canvas.restore();
		}
	}

	@Override
	public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean focus) {
		// Indexes follow the order in which init() adds items: 0 is chat, 1 is back, and 2 and up
		// are one territory each at pointList[index-2]. Focus shifts the back image's source x by
		// w, so the focused look comes from the second w-wide frame of the image.
		switch (index) {
		case 0:
			ImagesUtil.drawChatBtn(g);
			break;
		case 1:
			HighGraphics.drawImage(g, as_back_btn, x, y, focus ? w : 0, 0, w, h);
			break;
		}
		if (index >= 2 && index < sociatyHandler.gbinfolist.pointList.size() + 2) {	//领地
			// A territory is drawn only after both its icon and its name image are loaded. The
			// name frame is centred under the icon and pulled up 8 px, and the name text up 6 px,
			// so both overlap the icon's lower edge.
			if (sociatyHandler.gbinfolist.pointList.get(index - 2).icon.getImg() != null
					&& sociatyHandler.gbinfolist.pointList.get(index - 2).iconName.getImg() != null) {
				HighGraphics.drawImage(g, sociatyHandler.gbinfolist.pointList.get(index - 2).icon.getImg(), x, y);
				HighGraphics.drawImage(g, guild_point_name_bg, x + (sociatyHandler.gbinfolist.pointList.get(index - 2).icon.getImg().getWidth() - guild_point_name_bg.getWidth()) / 2,
						sociatyHandler.gbinfolist.pointList.get(index - 2).icon.getImg().getHeight() + y - 8);
				HighGraphics.drawImage(g, sociatyHandler.gbinfolist.pointList.get(index - 2).iconName.getImg(), x
						+ (sociatyHandler.gbinfolist.pointList.get(index - 2).icon.getImg().getWidth() - sociatyHandler.gbinfolist.pointList.get(index - 2).iconName
								.getImg().getWidth()) / 2, sociatyHandler.gbinfolist.pointList.get(index - 2).icon.getImg().getHeight() + y - 6);
			}
		}
	}

	@Override
	public void drawLine(Graphics g, int index, int x, int y, boolean focus) {
		// Draws one red-member row: the background is shifted 5 px right and the name is centred
		// in a 160 px row. Rows past the list size get only the background.
		if (index < listSize) {
			HighGraphics.drawImage(g, guild_mem_bg1, x+5, y);
			if (sociatyHandler.gbinfolist.list_red.size() > index) {
				HighGraphics.drawString(g, sociatyHandler.gbinfolist.list_red.get(index).roleName, (160 - SimpleUtil.getStringLength(
						sociatyHandler.gbinfolist.list_red.get(index).roleName, SimpleUtil.SSMALL_FONT))
						/ 2 + x, y+4, -1);
			}
		}
	}

	@Override
	public void eventCallback(EventResult result, Object source) {
		// Button values follow the order of init(). The back button destroys this screen before it
		// opens GuildVieView.
		if (source.equals(btnLayout)) {
			if (result.event == 0) {
				switch (result.value) {
				case 0:
					show(new ChatRoom());
					break;
				case 1:
					destroy();
					show(new GuildVieView());
					break;
				}
				if (result.value >= 2 && result.value < sociatyHandler.gbinfolist.pointList.size() + 2) {
				}
			}
		}else if(source.equals(leftList)) {
			//如果轮到我操作了并且按下了按钮并且我是红方
			if (sociatyHandler.gbinfolist.curOperater == 1 && HeroData.getInstance().guildName.equals(sociatyHandler.gbinfolist.redGuildName)) {
				// Picks with no selection, or outside the first 16 rows, are ignored. Otherwise
				// the player list is requested and a waiting indicator stays up until doing() sees
				// getPlayerList.
				if (result.event == 0 && leftList.getSelectedIndex() != -1 && (leftList.getSelectedIndex()<listSize)) {
					sociatyHandler.reqGetPlayerList();
					WaitingShow.show();
				}
			}
			
		}else if (source.equals(rightList)) {
			//蓝方
			if (sociatyHandler.gbinfolist.curOperater == 2 && HeroData.getInstance().guildName.equals(sociatyHandler.gbinfolist.blueGuildName)) {
				// Same rule as for red, but for turn value 2 and the blue guild.
				if (result.event == 0 && rightList.getSelectedIndex() != -1 && (rightList.getSelectedIndex()<listSize)) {
					sociatyHandler.reqGetPlayerList();
					WaitingShow.show();
				}
			}
		}
	}

	@Override
	public void init() {
		// Items must be added in this order because drawLayoutItem and eventCallback map index to
		// item: chat, then back, then territories. Chat takes half its image's height and back
		// half its image's width, which matches the w used when the back frame is drawn.
		btnLayout.addItem(10, 10, ImagesUtil.imgChatButton.getWidth(), ImagesUtil.imgChatButton.getHeight() / 2);
		btnLayout.addItem(Consts.SCREEN_W - as_back_btn.getWidth() / 2, 0, as_back_btn.getWidth() / 2, as_back_btn.getHeight());
		GuildBattleInfoList gbinfolist = sociatyHandler.gbinfolist;
		for (int i = 0; i < gbinfolist.pointList.size(); i++) {	//领地
			GuildPoint point = gbinfolist.pointList.get(i);
			// A territory's hit area reaches 2 px plus the name frame's height below the icon, so
			// tapping the name also counts.
			btnLayout.addItem(point.xPos, point.yPos, point.width, point.height + 2 + guild_point_name_bg.getHeight());
		}
	}

	@Override
	public void paint(Graphics g) {
		// Draw order sets the layering: background, buttons, member panels and lists, turn box,
		// the centred VS image, blood bars, and the countdown last on top.
		HighGraphics.drawImage(g, bg, 0, 0);
		btnLayout.draw(g);
		
		//左右帮派成员背景
		HighGraphics.drawImage(g, guild_mem_bg2, 0, 45);
		HighGraphics.drawImage(g, guild_mem_bg2, 800-194, 45);
		leftList.draw(g);
		rightList.draw(g);
		HighGraphics.drawString(g, sociatyHandler.gbinfolist.redGuildName, 45, 52, -1);
		HighGraphics.drawString(g, sociatyHandler.gbinfolist.blueGuildName, 800-194+28, 52, -1);
		//轮到操作的一方闪烁提示框
		if (sociatyHandler.gbinfolist.curOperater == 1 && frameCounter>5) {
			boxes.draw(g, (byte) 67, 0, 45, guild_mem_bg2.getWidth(), guild_mem_bg2.getHeight());
		}else if (sociatyHandler.gbinfolist.curOperater == 2 && frameCounter > 5) {
			boxes.draw(g, (byte) 67, 800-194, 45, guild_mem_bg2.getWidth(), guild_mem_bg2.getHeight());
		}
		
		HighGraphics.drawImage(g, guild_vs, (Consts.SCREEN_W - guild_vs.getWidth()) / 2, (Consts.SCREEN_H - guild_vs.getHeight()) / 2);
		// Blood bars appear only once bloodChanged is set. Each side's percentage uses integer
		// math, so 750 left of 1000 total gives 75. A total of 0 skips the division and draws an
		// empty bar instead.
		if (sociatyHandler.bloodChanged) {	//比赛的血条
			HighGraphics.drawImage( g, guild_bg3, ( 400 - guild_bg3.getWidth() ) / 2 + 80,
					( 480 - guild_bg3.getHeight() ) / 2 + 150 );
			HighGraphics.drawImage( g, guild_bg3, ( 400 - guild_bg3.getWidth() ) / 2 + 400 - 80,
					( 480 - guild_bg3.getHeight() ) / 2 + 150 );
			HighGraphics.drawString( g, sociatyHandler.gbinfolist.redGuildName,
					( 400 - guild_bg3.getWidth() ) / 2 + 80 + ( guild_bg3.getWidth() - SimpleUtil.getStringLength(
							sociatyHandler.gbinfolist.redGuildName,SimpleUtil.SSMALL_FONT ) ) / 2,
					( 480 - guild_bg3.getHeight() ) / 2 + 150 + 8, -1 );
			HighGraphics.drawString( g, sociatyHandler.gbinfolist.blueGuildName, ( 400 - guild_bg3.getWidth() ) / 2 + 400
					- 80 + ( guild_bg3.getWidth() - SimpleUtil.getStringLength( sociatyHandler.gbinfolist.blueGuildName,SimpleUtil.SSMALL_FONT ) ) / 2,
					( 480 - guild_bg3.getHeight() ) / 2 + 150 + 8, -1 );
			if ( sociatyHandler.guildBlood.redTotalLife > 0 ) {
				drawPercentage( g, sociatyHandler.guildBlood.redLeftLife*100 / sociatyHandler.guildBlood.redTotalLife, (400 - guild_bg3.getWidth()) / 2 + 86,
						(480 - guild_bg3.getHeight()) / 2 + 43+150, true);
				String bloodText = sociatyHandler.guildBlood.redLeftLife + "/" + sociatyHandler.guildBlood.redTotalLife;
				HighGraphics.drawString(g, bloodText,
						(400 - guild_bg3.getWidth()) / 2 + 76 + (guild_ghz_xt.getWidth() - SimpleUtil.getStringLength(bloodText, SimpleUtil.SSMALL_FONT)) / 2 - 5,
						(480 - guild_bg3.getHeight()) / 2 + 43 + 150, -1);
				
			}else {
				drawPercentage( g, 0, ( 400 - guild_bg3.getWidth() ) / 2 + 86, ( 480 - guild_bg3.getHeight() ) / 2 + 43 + 150, true);
			}
			
			if ( sociatyHandler.guildBlood.blueTotalLife > 0 ) {
				String bloodText = sociatyHandler.guildBlood.blueLeftLife + "/" + sociatyHandler.guildBlood.blueTotalLife;
				drawPercentage(g, sociatyHandler.guildBlood.blueLeftLife*100 / sociatyHandler.guildBlood.blueTotalLife, (400 - guild_bg3.getWidth()) / 2 + 400 - 74,
						(480 - guild_bg3.getHeight()) / 2 + 43+150, true);
				HighGraphics.drawString(g, bloodText, (400 - guild_bg3.getWidth()) / 2 + 400 - 84 + (guild_ghz_xt.getWidth() - SimpleUtil.getStringLength(bloodText, SimpleUtil.SSMALL_FONT)) / 2-5,
						(480 - guild_bg3.getHeight()) / 2 + 43+150, -1);
				
			}else {
				drawPercentage(g, 0, (400 - guild_bg3.getWidth()) / 2 + 400 - 74,
						(480 - guild_bg3.getHeight()) / 2 + 43+150, true);
			}
		}
		drawCountdown(g);
	}

	@Override
	public void pointerDragged(int x, int y) {
		// Every pointer event goes to the buttons and to both lists, so a touch that hits a button
		// is still seen by the lists.
		btnLayout.pointerDragged(x, y);
		leftList.pointerDragged(x, y);
		rightList.pointerDragged(x, y);
	}

	@Override
	public void pointerPressed(int x, int y) {
		btnLayout.pointerPressed(x, y);
		leftList.pointerPressed(x, y);
		rightList.pointerPressed(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		btnLayout.pointerReleased(x, y);
		leftList.pointerReleased(x, y);
		rightList.pointerReleased(x, y);
	}

	@Override
	public void resume() {
		super.resume();
	}
}

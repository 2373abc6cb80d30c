/*
 * A scrollable ranking-list control for the hall-of-fame screen, drawing rows from the shared
 * FameHallHandler. The constructor loads the images and wires a RectList that calls back into this
 * class to draw rows, report taps and fetch more pages. It then clears the handler and requests
 * the first page for the chosen state and sort, showing a WaitingActivity meanwhile. Replies set
 * flags on the handler, which doing() polls each frame to grow lineCount, close the waiting screen
 * and select row 0. The selected row is kept in pressIndex, passed on to the outer eventCallback,
 * and read back through the getters.
 */
package com.evrabex.game.square.halloffame;

import com.dorvafen.platform.R;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.halloffame.RoleChallengeData;
import com.evrabex.data.halloffame.RoleRankingListData;
import com.evrabex.data.marry.LoveRankListData;
import com.evrabex.data.role.HeroData;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.FameHallHandler;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;
import com.evrabex.window.WaitingActivity;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.list.IListDownloadMore;
import com.evrabex.window.control.list.IListDrawLine;
import com.evrabex.window.control.list.RectList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class HRlist extends Control implements IListDrawLine,
		IEventCallback, IListDownloadMore{

	/**
	 * Hosts the WaitingActivity child that init opens and doing() closes once any reply flag turns
	 * true.
	 */
	private Activity activity;
	
	/**
	 * All images below are loaded in the constructor and recycled and nulled in destroy, so
	 * nothing may be drawn after destroy.
	 */
	private Image hl_text5;
	private Image hl_text6;
	private Image hl_text7;
	private Image s_bg1;
	private Image hl_bg4;
	private Image hl_line;
	private Image hl_text1;
	private Image hl_text8;
	private Image hl_text9;
	private Image hl_text10;
	private Image hl_text11;
	private Image hl_text12;
	private Image hl_text13;
	private Image h_text12;
	private Image h_text13;
	
	/**
	 * Shared with the network layer: replies fill its lists, counts and *Enable flags, which this
	 * control reads and resets.
	 */
	private FameHallHandler fameHallHandler;
	private RectList rectList;
	
	/**
	 * Bracket 0 to 4 computed once by initLevel and sent with every hero-ranking page request.
	 */
	private byte currentLevel;
	/**
	 * Rows loaded so far across all pages; the next page request starts at lineCount + 1.
	 */
	private int lineCount;
	/**
	 * Selected row index, or -1 when nothing is selected; reset by reqInit and set to 0 when a
	 * page arrives.
	 */
	private int pressIndex=-1;
	
	/**
	 * sortBy picks the sort sent with requests and the header and footer images; curState picks
	 * the request kind and which handler list drawLine reads (3 love list, 4 challenge list,
	 * others role ranking list).
	 */
	public  byte sortBy;
	public  byte curState;
	
	public HRlist(byte sort , byte state , Activity activity) {
		sortBy=sort;
		curState=state;
		this.activity = activity;
		hl_text5 = ImagesUtil.createImage(R.drawable.hl_text5);
		hl_text6 = ImagesUtil.createImage(R.drawable.hl_text6);
		hl_text7 = ImagesUtil.createImage(R.drawable.hl_text7);
		s_bg1 = ImagesUtil.createImage(R.drawable.s_bg1);
		hl_bg4 = ImagesUtil.createImage(R.drawable.hl_bg4);
		hl_line = ImagesUtil.createImage(R.drawable.hl_line);
		hl_text1 = ImagesUtil.createImage(R.drawable.hl_text1);
		hl_text8 = ImagesUtil.createImage(R.drawable.hl_text8);
		hl_text9 = ImagesUtil.createImage(R.drawable.hl_text9);
		hl_text10 = ImagesUtil.createImage(R.drawable.hl_text10);
		hl_text11 = ImagesUtil.createImage(R.drawable.hl_text11);
		hl_text12 = ImagesUtil.createImage(R.drawable.hl_text12);
		hl_text13 = ImagesUtil.createImage(R.drawable.hl_text13);
		h_text12 = ImagesUtil.createImage(R.drawable.h_text12);
		h_text13 = ImagesUtil.createImage(R.drawable.h_text13);
		fameHallHandler = ConnPool.getFameHallHandler();
		initLevel();
		rectList = new RectList(344, 151, 395, 204, 0,40);
		// Registering this class three times makes RectList call drawLine for each visible row,
		// eventCallback on taps and downloadMoreList when it wants another page.
		rectList.setListDrawLine(this);
		rectList.setEventCallback(this);
		rectList.setListDownloadMore(this);
		// Runs last, after the handler and list are set up, so the first request goes out with a
		// fully wired control.
		init(sort, state);
	}
	
	/**
	 * reqInit runs first so rows from an earlier list are not mixed into the new first page, which
	 * always starts at 1. State 2 with sort 4 sends no request, yet the waiting screen is still
	 * shown. State 3 sends type 1 for sort 1 and type 0 otherwise, with start 1 as the second
	 * argument.
	 */
	private void init(byte sort, byte state) {
		reqInit();
		switch (state) {
		case 1:
			reqRoleRankingList((byte)1, (byte)0, sort);
			break;
		case 2:
			if (sort != 4) {
				reqSociatyRankingList((byte)1, (byte)0, sort);
			}
			break;
		case 3:
			if (sort == 1) 
				fameHallHandler.reqLoveRank((byte)1, (byte)1);
			else 
				fameHallHandler.reqLoveRank((byte)0, (byte)1);
			break;
		default:
			break;
		}
		activity.show(new WaitingActivity());
	}
	
	// Maps the hero's level to a ten-level bracket; below level 10 it stays unchanged
	private void initLevel() {
		short level = HeroData.getInstance().level;
		if (level >= 10 && level < 20) {
			currentLevel = 0;
		} else if (level >= 20 && level < 30) {
			currentLevel = 1;
		} else  if (level >= 30 && level < 40) {
			currentLevel = 2;
		} else if (level >= 40 && level < 50) {
			currentLevel = 3;
		} else if (level >= 50) {
			currentLevel = 4;
		}
	}
	
	/**
	 * Zeroing lineCount and the handler's currentCount together keeps the first reply from being
	 * added to an old total.
	 */
	private void reqInit() {
		fameHallHandler.roleRankingListDatas.clear();
		fameHallHandler.challDatas.clear();
		lineCount = 0;
		pressIndex = -1;
		fameHallHandler.currentCount = 0;
	}
	
	/**
	 * Clearing the flag before sending ensures doing() only reacts once the handler sets it again
	 * for this reply. The other request helpers follow the same pattern.
	 */
	private void reqLocalRankingList(byte start, byte type, byte sort) {
		fameHallHandler.localRankingListEnable = false;
		fameHallHandler.reqLocalRankingList(start, type, sort);
	}
	
	private void reqRoleRankingList(byte start, byte type, byte sort) {
		fameHallHandler.roleRankingListEnable = false;
		fameHallHandler.reqRoleRankingList(start, (byte)0, sort);
	}
	
	private void reqSociatyRankingList(byte start, byte type, byte sort) {
		fameHallHandler.sociatyRankingListEnable = false;
		fameHallHandler.reqSociatyRankingList(start, type, sort);
	}
	
	
	/**
	 * Draws a row in three columns split by dividers at x+103 and x+245, with text at x+55, x+176
	 * and x+318. Text is centred vertically as (lineHeight - fontHeight) / 2 + y - 3; with a line
	 * height of 40 and font height of 20 that gives y + 7. This overload shows fighting in the
	 * third column.
	 */
	private void specialDraw(Graphics g, RoleChallengeData rd, int x, int y,
			boolean press, int color) {
			HighGraphics.drawImage(g, hl_line, x+103, y+1);
			HighGraphics.drawImage(g, hl_line, x+245, y+1);
			HighGraphics.drawString(g, "NO."+rd.ranking, x+55,
					(rectList.getLineHeight() - SimpleUtil.SMALL_FONT_HEIGHT)
							/ 2 + y-3, 1, color);
			HighGraphics.drawString(g, rd.name, x+176,
					(rectList.getLineHeight() - SimpleUtil.SMALL_FONT_HEIGHT)
							/ 2 + y-3,  1, color);
			HighGraphics.drawString(g, rd.fighting+"", x+318,
					(rectList.getLineHeight() - SimpleUtil.SMALL_FONT_HEIGHT)
							/ 2 + y-3, 1, color);
	}
	
	/**
	 * Same layout for the role/guild list; the ranking is cast to int before printing, and the
	 * third column shows order.
	 */
	private void specialDraw(Graphics g, RoleRankingListData rd, int x, int y,
			boolean press, int color) {
		HighGraphics.drawImage(g, hl_line, x+103, y+1);
		HighGraphics.drawImage(g, hl_line, x+245, y+1);
		HighGraphics.drawString(g, "NO."+(int)rd.ranking, x+55,
				(rectList.getLineHeight() - SimpleUtil.SMALL_FONT_HEIGHT)
						/ 2 + y-3, 1, color);
		HighGraphics.drawString(g, rd.name, x+176,
				(rectList.getLineHeight() - SimpleUtil.SMALL_FONT_HEIGHT)
						/ 2 + y-3,  1, color);
		HighGraphics.drawString(g, rd.order+"", x+318,
				(rectList.getLineHeight() - SimpleUtil.SMALL_FONT_HEIGHT)
						/ 2 + y-3, 1, color);
	}

	/**
	 * Same layout for the love list; the third column shows lv.
	 */
	private void specialDraw(Graphics g, LoveRankListData rd, int x, int y,
			boolean press, int color) {
		HighGraphics.drawImage(g, hl_line, x+103, y+1);
		HighGraphics.drawImage(g, hl_line, x+245, y+1);
		HighGraphics.drawString(g, "NO."+rd.rank, x+55,
				(rectList.getLineHeight() - SimpleUtil.SMALL_FONT_HEIGHT)
						/ 2 + y-3, 1, color);
		HighGraphics.drawString(g, rd.name, x+176,
				(rectList.getLineHeight() - SimpleUtil.SMALL_FONT_HEIGHT)
						/ 2 + y-3,  1, color);
		HighGraphics.drawString(g, rd.lv+"", x+318,
				(rectList.getLineHeight() - SimpleUtil.SMALL_FONT_HEIGHT)
						/ 2 + y-3, 1, color);
	}
	
	@Override
	public void destroy() {
		hl_text5.recycle();
		hl_text5 = null;
		
		hl_text6.recycle();
		hl_text6 = null;
		
		hl_text7.recycle();
		hl_text7 = null;
		
		s_bg1.recycle();
		s_bg1 = null;
		
		hl_bg4.recycle();
		hl_bg4 = null;
		
		hl_line.recycle();
		hl_line = null;
		
		hl_text1.recycle();
		hl_text1 = null;
		
		hl_text8.recycle();
		hl_text8 = null;
		
		hl_text9.recycle();
		hl_text9 = null;
		
		hl_text10.recycle();
		hl_text10 = null;
		
		hl_text11.recycle();
		hl_text11 = null;
		
		hl_text12.recycle();
		hl_text12 = null;
		
		hl_text13.recycle();
		hl_text13 = null;
		
		rectList.destroy();
		
		h_text12.recycle();
		h_text12 = null;
		
		h_text13.recycle();
		h_text13 = null;
	}

	@Override
	public void doing() {
		rectList.doing();
		if (fameHallHandler.roleRankingListEnable) {
			fameHallHandler.roleRankingListEnable = false;
			if(activity.getChild() instanceof WaitingActivity)
				activity.getChild().destroy();
			lineCount = lineCount + fameHallHandler.currentCount;
			if(lineCount != 0&&eventCallback != null){
				pressIndex = 0;
				eventCallback.eventCallback(new EventResult(0), this);
			}
			
			
			rectList.resumeCount(lineCount);
			rectList.downloadFinish();
			if (fameHallHandler.totalCount == 0) {
				MessageManager.getInstance().addMessageItem(
						new MessageItem(Strings.getString(R.string.square_tip16)));
			}
		}
		if (fameHallHandler.localRankingListEnable) {
			fameHallHandler.localRankingListEnable = false;
			if(activity.getChild() instanceof WaitingActivity)
				activity.getChild().destroy();
			lineCount = lineCount + fameHallHandler.currentCount;
			if(lineCount != 0&&eventCallback != null){
				pressIndex = 0;
				eventCallback.eventCallback(new EventResult(0), this);
			}
			rectList.resumeCount(lineCount);
			rectList.downloadFinish();
			if (fameHallHandler.totalCount == 0) {
				MessageManager.getInstance().addMessageItem(
						new MessageItem(Strings.getString(R.string.square_tip16)));
			}
		}
		if (fameHallHandler.sociatyRankingListEnable) {
			fameHallHandler.sociatyRankingListEnable = false;
			if(activity.getChild() instanceof WaitingActivity)
				activity.getChild().destroy();
			lineCount = lineCount + fameHallHandler.currentCount;
			if(lineCount != 0&&eventCallback != null){
				pressIndex = 0;
				eventCallback.eventCallback(new EventResult(0), this);
			}
			rectList.resumeCount(lineCount);
			rectList.downloadFinish();
			if (fameHallHandler.totalCount == 0) {
				MessageManager.getInstance().addMessageItem(
						new MessageItem(Strings.getString(R.string.square_tip16)));
			}
		}
		if (fameHallHandler.heroRankingListEnable) {
			fameHallHandler.heroRankingListEnable = false;
			if(activity.getChild() instanceof WaitingActivity)
				activity.getChild().destroy();
			lineCount = lineCount + fameHallHandler.currentCount;
			if(lineCount != 0&&eventCallback != null){
				pressIndex = 0;
				eventCallback.eventCallback(new EventResult(0), this);
			}
			rectList.resumeCount(lineCount);
			rectList.downloadFinish();
			if (fameHallHandler.totalCount == 0) {
				MessageManager.getInstance().addMessageItem(
						new MessageItem(Strings.getString(R.string.square_tip16)));
			}
		}
		if (fameHallHandler.loveRankingListEnable) {
			fameHallHandler.loveRankingListEnable = false;
			if(activity.getChild() instanceof WaitingActivity)
				activity.getChild().destroy();
			lineCount = lineCount + fameHallHandler.currentCount;
			if(lineCount != 0&&eventCallback != null){
				pressIndex = 0;
				eventCallback.eventCallback(new EventResult(0), this);
			}
			rectList.resumeCount(lineCount);
			rectList.downloadFinish();
			if (fameHallHandler.totalCount == 0) {
				MessageManager.getInstance().addMessageItem(
						new MessageItem(Strings.getString(R.string.square_tip16)));
			}
		}
	}

	@Override
	public void downloadFinish() {
		
	}

	@Override
	public void downloadMoreList() {
		switch (curState) {
		case 1:
			if (lineCount < fameHallHandler.totalCount) { 
				reqRoleRankingList((byte)(lineCount+1), (byte)0, sortBy);
			}
			break;
		case 2:
			if (lineCount < fameHallHandler.totalCount) { 
				reqSociatyRankingList((byte)(lineCount+1), (byte)0, sortBy);
			}
			break;
		case 3:
			if (lineCount < fameHallHandler.totalCount) { 
				reqLoveRankingList((byte)(lineCount+1), sortBy==1?(byte)1:(byte)0);
			}
			break;
		case 4:
			if (lineCount < fameHallHandler.totalCount) {
				reqHeroRankingList((byte)(lineCount+1));
			}
			break;
		default:
			break;
		}	
	}

	@Override
	public void draw(Graphics g) {
			HighGraphics.drawImage(g, s_bg1, 342, 122, 1, 122, 40, 29);
			HighGraphics.drawFillImage(g, s_bg1, 382, 122, 337, 29, 42, 122, 44, 29);
			HighGraphics.drawImage(g, s_bg1, 719, 122,87,122, 43, 29);	
			HighGraphics.drawImage(g, hl_text5, 393, 126, 1);
			HighGraphics.drawImage(g, hl_text6, 510, 126, 1);
			switch (sortBy) {
				case 1:
					if (curState == 3) {
						HighGraphics.drawImage(g, hl_text13, 670, 126, 1);
					}else {
						HighGraphics.drawImage(g, hl_text9, 670, 126, 1);
					}
					break;
				case 2:
					
					if (curState==3) {
						HighGraphics.drawImage(g, hl_text13, 670, 126, 1);
					}else {
						HighGraphics.drawImage(g, hl_text7, 670, 126, 1);
					}
					
					break;
				case 3:
					if(curState!=2)
					HighGraphics.drawImage(g, hl_text7, 670, 126, 1);
					else
					HighGraphics.drawImage(g, h_text12, 670, 126, 1);
					break;			
				case 4:
					HighGraphics.drawImage(g, hl_text11, 670, 126, 1);
					break;
				case 5:
					HighGraphics.drawImage(g, hl_text12, 670, 126, 1);
					break;	
				case 6:
					HighGraphics.drawImage(g, hl_text7, 670, 126, 1);
					break;
			default:
				break;
			}
			HighGraphics.drawImage(g, hl_line, 445, 122);
			HighGraphics.drawImage(g, hl_line, 587, 122);
			HighGraphics.drawImage(g, hl_text1, 340, 364);
			
			// hl_text8 is cut into five equal horizontal bands and one band is shown, offset by
			// height * k / 5. With a height of 100 and k = 3 the band spans rows 60 to 79. State 3
			// always uses the last band for sorts 1 and 2.
			switch (sortBy) {
			case 1:
				if (curState == 3) {
					HighGraphics.drawImage(g, hl_text8, 544, 365,0, hl_text8.getHeight()*4/5, hl_text8.getWidth(), hl_text8.getHeight()/5);
				}
				else {
					HighGraphics.drawImage(g, hl_text8, 544, 365,0, 0, hl_text8.getWidth(), hl_text8.getHeight()/5);
				}
				break;
			case 2:
				if (curState == 3) {
					HighGraphics.drawImage(g, hl_text8, 544, 365,0, hl_text8.getHeight()*4/5, hl_text8.getWidth(), hl_text8.getHeight()/5);
				}
				else {
					HighGraphics.drawImage(g, hl_text8, 544, 365,0, hl_text8.getHeight()/5, hl_text8.getWidth(), hl_text8.getHeight()/5);
				}
				break;
			case 3:
				if(curState!=2)
					HighGraphics.drawImage(g, hl_text8, 544, 365,0, hl_text8.getHeight()/5, hl_text8.getWidth(), hl_text8.getHeight()/5);
					else
					HighGraphics.drawImage(g, hl_text8, 544, 365,0, 0, hl_text8.getWidth(), hl_text8.getHeight()/5);
					break;
			case 4:
				HighGraphics.drawImage(g, hl_text8, 544, 365,0, hl_text8.getHeight()*3/5, hl_text8.getWidth(), hl_text8.getHeight()/5);
				break;
			case 5:
				HighGraphics.drawImage(g, hl_text8, 544, 365, 0, 0, hl_text8.getWidth(), hl_text8.getHeight()/5);
				break;	
			case 6:
				HighGraphics.drawImage(g, hl_text8, 544, 365,0, hl_text8.getHeight()/5, hl_text8.getWidth(), hl_text8.getHeight()/5);
				break;
			default:
				break;
			}
			
			// A self rank of 0 shows a text string instead of a number; sort 6 uses a different
			// string from sorts 1 to 5.
			switch (sortBy) {	
				
				case 4:
				case 5:	
				case 1:
				case 2:
				case 3:
					UIUtil.drawTraceString(
							g,
							fameHallHandler.selfRank == 0 ? Strings
									.getString(R.string.square_text1)
									: fameHallHandler.selfRank + "",
							0, 434, 364,
							0xffffff, 0x3e76);
					break;
				case 6:
					UIUtil.drawTraceString(
							g,
							fameHallHandler.selfRank == 0 ? Strings
									.getString(R.string.Rcing_10)
									: fameHallHandler.selfRank + "",
							0, 434, 364,
							0xffffff, 0x3e76);
					break;
				default:
					break;
				}
				
				// The order value is drawn for every sort, unlike the rank above, which needs a
				// sort from 1 to 6.
				UIUtil.drawTraceString(
							g,fameHallHandler.orderValue + "",
							0, 620, 364,
							0xffffff, 0x3e76);
			
			rectList.draw(g);
	}

	@Override
	public void drawLine(Graphics g, int index, int x, int y, boolean running) {
		if(pressIndex == index){
			HighGraphics.drawImage(g, hl_bg4, x, y+5,0, 34, hl_bg4.getWidth(), 30);	
		}else{
			HighGraphics.drawImage(g, hl_bg4, x, y+5,0, 0, hl_bg4.getWidth(), 30);
		}
		// The first three ranks get their own colours
		int color = 0xffffff;
		switch (index) {
		case 0:
			color = 0xffff00;
			break;
		case 1:
			color = 0xff33ff;
			break;
		case 2:
			color = 0xff66;
			break;
		default:
			break;
		}
		if (curState == 3) {
			// The size checks skip rows that RectList counts but the chosen handler list does not
			// yet hold.
			if (index < fameHallHandler.loveRankList.size()) {
				LoveRankListData rd = fameHallHandler.loveRankList.get(index);
				specialDraw(g, rd, x, y + 5, pressIndex==index, color);
			}
		} else if (curState == 4) {
			if (index < fameHallHandler.challDatas.size()) {
				RoleChallengeData rd = fameHallHandler.challDatas.get(index);
				specialDraw(g, rd, x, y + 5, pressIndex==index, color);
			}
		} else {
			if (index < fameHallHandler.roleRankingListDatas.size()) {
				RoleRankingListData rd = fameHallHandler.roleRankingListDatas.get(index);
				specialDraw(g, rd, x, y + 5, pressIndex==index, color);
			}
		}
		
		
	}

	@Override
	public void eventCallback(EventResult er, Object arg) {
		if(arg.equals(rectList) && er.event == 0){
			if(rectList.getSelectedIndex() != -1){
				pressIndex = rectList.getSelectedIndex();
				if(eventCallback != null)
					eventCallback.eventCallback(new EventResult(0), this);
				
			}
		}
	}
	
	/**
	 * These three getters index directly, so callers must check that getSelectIndex is not -1
	 * first; getRoleData alone returns null in that case.
	 */
	public RoleChallengeData getCRoleData(){
		return fameHallHandler.challDatas.get(pressIndex);
	}
	
	public RoleRankingListData getGuildRankData(){
		return fameHallHandler.roleRankingListDatas.get(pressIndex);
	}
	
	public LoveRankListData getLoveData(){
		return fameHallHandler.loveRankList.get(pressIndex);
	}
	
	public RoleRankingListData getRoleData(){
		if (pressIndex != -1) {
			return fameHallHandler.roleRankingListDatas.get(pressIndex);
		} else {
			return null;
		}
		
	}
	
	public int getSelectIndex(){
		return pressIndex;
	}
	
	@Override
	public void pointerDragged(int x, int y) {
		rectList.pointerDragged(x, y);
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		rectList.pointerPressed(x, y);
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		rectList.pointerReleased(x, y);
	}

	/**
	 * Pages through the hero ranking for the bracket fixed by initLevel when the control was
	 * built.
	 */
	public void reqHeroRankingList(byte start) {
		fameHallHandler.heroRankingListEnable = false;
		fameHallHandler.reqHeroRankingList(currentLevel, start);
	}
	
	/**
	 * Passes type first and start second to the handler, the same argument order init uses.
	 */
	public void reqLoveRankingList(byte start, byte type) {
		fameHallHandler.loveRankingListEnable = false;
		fameHallHandler.reqLoveRank(type, start);
	}
	
	/**
	 * Sets the inherited callback that doing() and eventCallback notify with event 0 whenever the
	 * selection changes.
	 */
	public void setEventCallback(IEventCallback eventCallback) {
		this.eventCallback = eventCallback;
	}
	
}

/*
 * Control on the server-choice screen with two parts: a button for the server used last and a
 * scrolling list of recommended servers. Both are built once in the constructor from the login
 * handler's server lists. Selection is held in btnIsSelected and pressIndex, and each tap handler
 * clears the other part's selection, so at most one part is selected. The owner's callback gets
 * EventResult(0,0) when a tap selects a new entry and (0,1) when the tap repeats the current one.
 * The five images loaded in the constructor are released in destroy.
 */
package com.evrabex.welcome;

import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.welcome.ServerVo;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.LoginHandler;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.list.IListDrawLine;
import com.evrabex.window.control.list.RectList;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

//推荐服务器列表
public class recommendServerList extends Control implements IEventCallback,IAbsoluteLayoutItem,IListDrawLine 
{

	private Image ui_fwq_word04;
	private Image ui_fwq_dw03;
	private Image ui_fwq_button01;
	private Image ui_fwq_button02;
	private Image ui_fwqxz_frame02;
	private RectList rectList;
	private ArrayList<ServerVo> serverVos;
	/**
	 * Index into serverVos of the selected recommended server, or -1. It is set only together with
	 * clearing btnIsSelected.
	 */
	private int pressIndex;
	
	/**
	 * The server whose ID equals lastServerId, or null. If several match, the last one found wins.
	 */
	private ServerVo recentServervo;
	/**
	 * True after the recent-server button is tapped, until a list entry is tapped or resetPress
	 * runs.
	 */
	private boolean btnIsSelected;
	/** 最近登录的服务器 */
	private ButtonLayout btnLayout;
	/**
	 * Only read in the constructor. The ServerVo objects in serverVos and recentServervo are the
	 * same objects held in its lists.
	 */
	private LoginHandler loginHandler;

	public recommendServerList() 
	{
		ui_fwq_word04 =ImagesUtil.createImage(R.drawable.ui_fwq_word04);
		ui_fwq_dw03 =ImagesUtil.createImage(R.drawable.ui_fwq_dw03);
		ui_fwq_button01 =ImagesUtil.createImage(R.drawable.ui_fwq_button01);
		ui_fwq_button02 =ImagesUtil.createImage(R.drawable.ui_fwq_button02);
		ui_fwqxz_frame02 =ImagesUtil.createImage(R.drawable.ui_fwqxz_frame02);
		// The layout gets this as its item drawer and event callback, so drawLayoutItem paints the
		// button and taps arrive in eventCallback.
		btnLayout = new ButtonLayout(null, this);
		btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		btnLayout.setIEventCallback(this);
		/*-----------------推荐服务器列表数据------------------*/
		loginHandler=ConnPool.getLoginHandler();// 自己的登陆handler
		serverVos =new ArrayList<ServerVo>();
		// Each group's inner loop runs up to its serverCount field. A server can be both the
		// recent one and a recommended one.
		for(int listIndex =0; listIndex<loginHandler.serverListVos.size(); listIndex++)//所有服务器列表
		{
			for(int serverIndex =0; serverIndex<loginHandler.serverListVos.get(listIndex).serverCount; serverIndex++)//某一个服务器信息
			{
				if(loginHandler.serverListVos.get(listIndex).serverVos.get(serverIndex).serverID==loginHandler.lastServerId)//如果有上次登录的服务器
				{
					recentServervo =loginHandler.serverListVos.get(listIndex).serverVos.get(serverIndex);
				}
				if(loginHandler.serverListVos.get(listIndex).serverVos.get(serverIndex).lable==1)//推荐
				{
					serverVos.add(loginHandler.serverListVos.get(listIndex).serverVos.get(serverIndex));
				}
			}
		}
		// The row count is serverVos.size(), so each index passed to drawLine is valid in
		// serverVos.
		rectList = new RectList(543, 216, 178, 170, serverVos.size(),56, false);//推荐服务器列表
		rectList.setListDrawLine(this);
		rectList.setEventCallback(this);
		pressIndex =-1;
		/*-----------------最近登录的服务器数据------------------*/
		btnLayout.addItem(543, 116, 178, 57, recentServervo!=null);//最近登录服务器按钮
	}
	
	/**最近登录按钮是否被选中*/
	public boolean btnIsPressed()
	{
		return btnIsSelected;
	}
	/**获得推荐服务器选中服务器的index，没选中的话返回-1*/
	public int getPressIndex()
	{
		return pressIndex;
	}
	/**获得推荐服务器列表*/
	public ArrayList<ServerVo> getRecommendList()
	{
		return serverVos;
	}
	/**获得最近登录的服务器的ServerVo，没有的话返回null*/
	public ServerVo getBtnServerVo()
	{
		return recentServervo;
	}	
	/**
	 * Clears both selections, so the next tap on either part reports (0,0).
	 */
	public void resetPress()
	{
		btnIsSelected =false;
		pressIndex =-1;
	}

	/**
	 * serverVos is cleared in place, so any list a caller got from getRecommendList is emptied
	 * too.
	 */
	@Override
	public void destroy() 
	{		
		ui_fwq_word04.recycle();
		ui_fwq_word04 = null;
		ui_fwq_dw03.recycle();
		ui_fwq_dw03 = null;
		ui_fwq_button01.recycle();
		ui_fwq_button01 = null;
		ui_fwq_button02.recycle();
		ui_fwq_button02 = null;
		ui_fwqxz_frame02.recycle();
		ui_fwqxz_frame02 = null;
		btnLayout.removeALl();
		
		rectList.destroy();
		serverVos.clear();
	}

	@Override
	public void doing() 
	{
		rectList.doing();
	}

	@Override
	public void draw(Graphics g) 
	{
		btnLayout.draw(g);
		// Both headers share the word04 strip. The row at y 0 labels the recent button and the row
		// at y 30 labels the recommended list, each 30 px high.
		HighGraphics.drawImage(g, ui_fwq_dw03, 632, 78, Graphics.HCENTER);
		HighGraphics.drawImage(g, ui_fwq_dw03, 632, 176, Graphics.HCENTER);
		HighGraphics.drawImage(g, ui_fwq_word04, 632, 81, 0,0, ui_fwq_word04.getWidth(), 30, Graphics.HCENTER);//最近登录
		HighGraphics.drawImage(g, ui_fwq_word04, 632, 179, 0,30, ui_fwq_word04.getWidth(), 30, Graphics.HCENTER);//推荐
		rectList.draw(g);
	}
	/**绘制最近登陆按钮*/
	@Override
	public void drawLayoutItem(Graphics g, int index, int x, int y, int w,
			int h, boolean isPress) 
	{
		// isPress is ignored. btnIsSelected keeps the button highlighted after release, and
		// nothing is drawn when there is no recent server.
		if(recentServervo!=null)
		drawServer(g, recentServervo, x, y, w, h, btnIsSelected);
	}
	/**绘制推荐服务器列表*/
	@Override
	public void drawLine(Graphics g, int index, int x, int y,
			boolean drawSeparate) 
	{
		// The row takes the list's width and line height and is highlighted only when its index
		// equals pressIndex.
		drawServer(g, serverVos.get(index), x, y, rectList.getRectArea().w, rectList.getLineHeight(), pressIndex == index);
	}
	
	/**
	 * Draws the frame, then the pressed or normal button, greyed when state is 0. Text is
	 * vertically centred from the small font height; for example, h 56 and font height 20 put it
	 * at y + 18. State 0 uses plain grey text instead of the traced colours.
	 */
	private void drawServer(Graphics g, ServerVo serverVo, int x, int y, int w, int h, boolean isPress) 
	{
		   //背景	
		   HighGraphics.drawImage(g, ui_fwqxz_frame02, w/2 + x, h/2 + y, Graphics.HCENTER|Graphics.VCENTER);//绘制背景	
		   if(isPress)
		   {
			HighGraphics.drawImage(g, ui_fwq_button02, x + w/2, y + h/2, Graphics.HCENTER|Graphics.VCENTER, serverVo.state==0?UIUtil.getGrayPaint():null);//绘制背景
		   }else{
			HighGraphics.drawImage(g, ui_fwq_button01, x + w/2, y + h/2, Graphics.HCENTER|Graphics.VCENTER, serverVo.state==0?UIUtil.getGrayPaint():null);//绘制背景
		   }
		   //文字
			if(serverVo.state!=0)
			{
				UIUtil.drawTraceString(g, serverVo.name, 0, x + w/2, y + (h-SimpleUtil.SMALL_FONT_HEIGHT)/2, isPress?0xFDFB47:0xe0f1fe, isPress?0x593516:0x4c73, Graphics.HCENTER);
			} else {
			    HighGraphics.drawString(g, serverVo.name, x + w/2, y + (h-SimpleUtil.SMALL_FONT_HEIGHT)/2, Graphics.HCENTER, 0x313131);//状态为0时，字颜色变为313131
			}	
	}

	@Override
	public void eventCallback(EventResult result, Object obj) 
	{
		// A button tap updates the selection even without a callback. A list tap is recorded only
		// when a callback is set and an entry is selected.
		if(obj == btnLayout)//点击的是最近登陆按钮
		{
			if(result.event==0) 
			{
				if(!btnIsSelected)
				{
					btnIsSelected=true;
					pressIndex =-1;
					if(eventCallback!=null)
					{
						eventCallback.eventCallback(new EventResult(0,0), this);//点击按钮，但是是第一次点击
					}
				}
				else
				{
					if(eventCallback!=null)
					{
						eventCallback.eventCallback(new EventResult(0,1), this);//连续点击
					}
				}
			}
		}
		else if(obj ==rectList)//点击的是推荐服务器列表
		{
	        if(result.event == 0)
	        {
	            if (rectList.getSelectedIndex() != -1)
	            {
	                if (eventCallback != null)
	                {
	                	if(pressIndex!=rectList.getSelectedIndex())
	                	{
		                	btnIsSelected =false;//点的推荐服务器，将最近登录按钮状态重置
		                	pressIndex =rectList.getSelectedIndex();
		                	eventCallback.eventCallback(new EventResult(0,0), this);//点击按钮，但是是第一次点击
	                	}
	                	else
	                	{
	                		eventCallback.eventCallback(new EventResult(0,1), this);//连续点击
	                	}
	                }
	            }
	        }
		}
	}
    public void setIEventCallback(IEventCallback callback)
    {
        this.eventCallback = callback;
    }	
	@Override
	public void pointerDragged(int x, int y) 
	{
		btnLayout.pointerDragged(x, y);
		rectList.pointerDragged(x, y);
	}

	@Override
	public boolean pointerPressed(int x, int y) 
	{
		// Both parts receive every press and decide for themselves whether it hits them.
		btnLayout.pointerPressed(x, y);
		rectList.pointerPressed(x, y);
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) 
	{
		btnLayout.pointerReleased(x, y);
		rectList.pointerReleased(x, y);
	}


}

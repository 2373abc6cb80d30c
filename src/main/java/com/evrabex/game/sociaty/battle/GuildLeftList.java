/*
 * Shows the red guild's members as a scrolling RectList of 16 rows under the guild name, and draws
 * each row itself through drawLine. It shares the member ArrayList passed to it, so entries the
 * owner adds appear on the next draw. Tick and touch calls are passed on to the RectList. When the
 * list reports a valid pick and the player's permission is 1, the pick is forwarded to the owner's
 * callback.
 */
package com.evrabex.game.sociaty.battle;

import com.dorvafen.platform.R;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.sociaty.battle.ChangePosList;
import com.evrabex.game.sociaty.baseinfo.SelfPermission;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.SociatyHandler;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Numbers;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.list.IListDrawLine;
import com.evrabex.window.control.list.RectList;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 红帮成员列表
 * */
public class GuildLeftList extends Control implements IListDrawLine, IEventCallback {

	/** 按钮 */
	private Image s_bg1;// 底
	private Image c_sex;// 性别
	private Image c_list_bg;// 背景图片

	private Image guild_mem_bg1;
	private Image guild_mem_bg2;
	private int pressIndex;
	/** 逻辑 */
	private SociatyHandler sociatyHandler;
	public RectList rectList; // 成员列表
	/**
	 * The same object the caller passed in. This class only reads it, while the owner appends to
	 * it.
	 */
	public ArrayList<ChangePosList> list;
	private String guildName;
	private int listSize = 16;	//显示成员的个数

	public GuildLeftList(ArrayList<ChangePosList> list, String guildName) {
		this.list = list;
		this.guildName = guildName;
		s_bg1 = ImagesUtil.createImage(R.drawable.s_bg1);
		c_sex = ImagesUtil.createImage(R.drawable.c_sex);
		c_list_bg = ImagesUtil.createImage(R.drawable.c_list_bg);
		guild_mem_bg1 = ImagesUtil.createImage(R.drawable.guild_mem_bg1);
		guild_mem_bg2 = ImagesUtil.createImage(R.drawable.guild_mem_bg2);
		Numbers.loadImgRoleLevel();
		sociatyHandler = ConnPool.getSociatyHandler();
		rectList = new RectList(0, 76, 160, 400, 0, 30);
		// Row drawing and pick events of the RectList come back to this object.
		rectList.setListDrawLine(this);
		rectList.setEventCallback(this);
	}

	private boolean InClickArea(int px, int py, int x, int y, int width, int height) {
		if (px > x && px < x + width)
			return true;
		return false;
	}

	@Override
	public void destroy() {
		s_bg1.recycle();
		s_bg1 = null;
		c_sex.recycle();
		c_sex = null;
		c_list_bg.recycle();
		c_list_bg = null;
		guild_mem_bg1.recycle();
		guild_mem_bg2.recycle();
		guild_mem_bg1 = null;
		guild_mem_bg2 = null;
		rectList.destroy();
	}

	@Override
	public void doing() {
		rectList.doing();
	}

	@Override
	public void draw(Graphics g) {
		// 此对象的背景图
		HighGraphics.drawImage(g, guild_mem_bg2, 0, 45);
		// 绘制标头(帮派名字)
		HighGraphics.drawString( g, guildName, 45, 52, -1 );
		rectList.draw(g);
	}

	@Override
	public void drawLine(Graphics g, int index, int x, int y, boolean focus) {
		// Rows are drawn only for the first 16 indexes. A row beyond the member count gets its
		// background but no name. A name is centred in the 160 px width, so a 60 px name starts at
		// x+50.
		if (index < listSize) {
			HighGraphics.drawImage(g, guild_mem_bg1, x + 5, y);
			if (list.size() > index) {
				HighGraphics.drawString(g, list.get(index).roleName, (160 - SimpleUtil.getStringLength(list.get(index).roleName, SimpleUtil.SSMALL_FONT)) / 2 + x,
						y + 4, -1);
			}
		}
	}

	@Override
	public void eventCallback(EventResult result, Object source) {
		if (source == rectList) {
			// A pick is passed on only when the event is 0, a row is selected below index 16, and
			// permission is 1. The chosen index is kept in pressIndex and sent as the event value.
			if (result.event == 0 && (rectList.getSelectedIndex() != -1) && (rectList.getSelectedIndex() < listSize)) {
				//如果我是领队
				if (SelfPermission.getInstance().permission == 1) {
					pressIndex = rectList.getSelectedIndex();
					if (eventCallback != null) {
						eventCallback.eventCallback(new EventResult(0, pressIndex), this);
					}
				}
				
			}
		}
	}

	public int getLineY(int i) {
		return rectList.getSelectedLineY();
	}

	public int getSelectedIndex() {
		return rectList.getSelectedIndex();
	}

	@Override
	public void pointerDragged(int x, int y) {
		rectList.pointerDragged(x, y);
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		// The RectList handles the press first, and then the Control base class decides the return
		// value.
		rectList.pointerPressed(x, y);
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		rectList.pointerReleased(x, y);
	}

	public void resumeCount(int c) {
		rectList.resumeCount(c);
	}

	public void setEventCallback(IEventCallback eventCallback) {
		this.eventCallback = eventCallback;
	}

	public byte currPattern;
}

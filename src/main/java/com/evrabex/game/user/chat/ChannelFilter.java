/*
 * Shows an 87 by 165 panel of toggle buttons for chat channels 0, 2, 3, 4 and 5. Their checked
 * state lives in the static ChatChannel.isChecked array, which other code shares. A press flips
 * the channel's flag and reports event 0 with the channel number, not the button index, to the
 * owner. A release outside the panel reports event 1.
 */
package com.evrabex.game.user.chat;

import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.ChatChannel;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.control.Control;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ChannelFilter extends Control implements IAbsoluteLayoutItem,IEventCallback{

	private Image chat_btn3;
	private Image chat_bg7;
	public ButtonLayout btnLayout ;
	/**
	 * Channel numbers in button order: layout index i stands for channels.get(i).
	 */
	private ArrayList<Byte> channels;
	private Rectangle rect;
	
	public ChannelFilter(int x,int y){
		chat_btn3 =ImagesUtil .createImage(R.drawable.chat_btn3);
		chat_bg7 =ImagesUtil .createImage(R.drawable.chat_bg7);
		btnLayout = new ButtonLayout(null,this);
		btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		btnLayout.setIEventCallback(this);		
		channels = new ArrayList<Byte>();
		rect = new Rectangle(x,y,87,165);
		initChannel();
	}
	@Override
	public void destroy() {
		chat_btn3.recycle();
		chat_btn3 = null;
		chat_bg7.recycle();
		chat_bg7 = null;
		channels.clear();
	}
	@Override
	public void doing() {
		
	}
	
	@Override
	public void draw(Graphics g) {
		HighGraphics.drawRect(g, rect, 0xffffff);
		btnLayout.draw(g);
	}
	@Override
	public void drawLayoutItem(Graphics g, int index, int x, int y, int width,
			int height, boolean isSelect) {
		// chat_btn3 stacks two states, and its lower half is drawn for a checked channel. The
		// chat_bg7 mark is added 16 px from the right edge only when the channel is unchecked.
		HighGraphics.drawImage(g, chat_btn3, x, y,
				0,ChatChannel.isChecked[channels.get(index)]?height:0,
						width,height);
		g.setFont(SimpleUtil.SSMALL_FONT);
		HighGraphics.drawString(g, ChatChannel.getName(channels.get(index)),x+width/2,
				y+(height-SimpleUtil.SSMALL_FONT_HEIGHT)/2,Graphics.HCENTER,
				0xffffff);
		g.setFont(SimpleUtil.SMALL_FONT);
		if(!ChatChannel.isChecked[channels.get(index)]){
			HighGraphics.drawImage(g, chat_bg7, x+width-16,y+10);
		}
	}
	@Override
	public void eventCallback(EventResult result, Object src) {
		if(src==btnLayout){
			if(result.event == 0){
				// 切换频道0时同时切换频道6
				if(channels.get(result.value)==0){
					ChatChannel.isChecked[6] = 
						!ChatChannel.isChecked[6];
				}
				ChatChannel.isChecked[channels.get(result.value)] = 
					!ChatChannel.isChecked[channels.get(result.value)];
				if(eventCallback!=null){
					eventCallback.eventCallback(new EventResult(
							0,channels.get(result.value)), this);
				}
			}
		}
	}
	public void initChannel(){
		channels.add(new Byte((byte)0));
		channels.add(new Byte((byte)2));
		channels.add(new Byte((byte)3));
		channels.add(new Byte((byte)4));
		channels.add(new Byte((byte)5));
		// Buttons are stacked 32 px apart from rect.y + 5, so the fifth starts at rect.y + 133.
		for(int i=0;i<channels.size();i++){
			btnLayout.addItem(rect.x+10,rect.y+5+i*32,
					chat_btn3.getWidth(),chat_btn3.getHeight()/2);
		}
	}
	@Override
	public void pointerDragged(int x, int y) {
		btnLayout.pointerDragged(x,y);
	}
	@Override
	public boolean pointerPressed(int x, int y) {
		btnLayout.pointerPressed(x,y);
		return super.pointerPressed(x, y);
	}
	@Override
	public void pointerReleased(int x, int y) {
		if(Rectangle.isIn(x, y, rect)){
			btnLayout.pointerReleased(x,y);
		}else{
			if(eventCallback!=null){
				eventCallback.eventCallback(new EventResult(
						1), this);
			}
		}
	}
	public void setIEventCallback(IEventCallback eventCallback){
		this.eventCallback = eventCallback;
	}
	
}

/*
 * Shows a 144 by 210 panel for picking a name, either from a list of recent names or by typing
 * into a single-line edit box. The edit box is built in doing about 400 ms after construction and
 * is prefilled with the given name. The owner hears event 0 with value 0 for the button and event
 * 0 with value 1 once a name is chosen, which getSelectName then returns. A release outside the
 * panel sends event 1.
 */
package com.evrabex.game.user.chat;

import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.game.square.edit.EditTextShow;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.control.Control;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class CNameInput extends Control implements IAbsoluteLayoutItem,IEventCallback{
	private Image chat_btn5;
	private Image chat_text10;
	private Image chat_bg15;
	private Rectangle rect;
	private ButtonLayout btnLayout;
	private EditTextShow editText;
	private boolean showEdit;
	private long showTime;
	private Boxes boxes;
	private RecentShow recentShow;
	/**
	 * Holds the starting name and later the chosen one; doing turns a null into an empty string.
	 */
	private String defName;
	public CNameInput(String defName,int x,int y){
		chat_btn5 = ImagesUtil.createImage(R.drawable.chat_btn5);
		chat_text10 = ImagesUtil.createImage(R.drawable.chat_text10);
		chat_bg15 = ImagesUtil.createImage(R.drawable.chat_bg15);
		
		btnLayout = new ButtonLayout(null,this);
		btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		btnLayout.setIEventCallback(this);
		rect = new Rectangle(x,y,144,210);
		recentShow = new RecentShow(rect.x+7,rect.y+28);
		recentShow.setIEventCallback(this);
		this.defName = defName;
		boxes= new Boxes();
		boxes.loadChat1();
		init();
	}
	private void init(){
		// The hit area is 20 px narrower and 20 px shorter than one half of chat_btn5, while
		// drawLayoutItem draws the whole half centred on it.
		btnLayout.addItem(rect.x+110, rect.y+178, 
				chat_btn5.getWidth()-20,chat_btn5.getHeight()/2-20);
		showEdit = true;
		showTime = System.currentTimeMillis();
	}
	@Override
	public void destroy() {
		chat_btn5.recycle();
		chat_btn5 = null;
		chat_text10.recycle();
		chat_text10 = null;
		chat_bg15.recycle();
		chat_bg15 = null;
		btnLayout.removeALl();
		recentShow.destroy();
		if(editText!=null){
			editText.destroy();
			editText = null;
		}
		boxes.destroyChat1();
	}
	@Override
	public void doing() {
		// The edit box is created once, on the first frame after 400 ms. editText stays null until
		// then, so setName and resume depend on that frame having run.
		if(showEdit){
			if(System.currentTimeMillis()-showTime>400){
				showEdit = false;
				if(defName == null||defName.equals("")){
					if(RecRoleLists.getInstance().getSize()>0){
					}
					defName = "";
				}
				editText = new EditTextShow(defName,
						new Rectangle(rect.x+12,rect.y+179,94,22),
						8);
				editText.setBackGroundColor(0x41043e6c);
				editText.setSingleLine();
				editText.changeReturn();
				editText.SetIEventCallback(this);
				editText.setHintStr(Strings.getString(R.string.chat_tip10), 0xff8ea3c2);
			}
		}
		recentShow.doing();
	}
	

	
	@Override
	public void draw(Graphics g) {
		boxes.draw(g,(byte)44, rect.x, rect.y,rect.w,rect.h);
		HighGraphics.drawImage(g, chat_text10, rect.x+rect.w/2,rect.y+16,
				Graphics.HCENTER|Graphics.VCENTER);
		// The input field background is three slices of chat_bg15: a 12 px left cap, 76 px of
		// tiled middle and a 14 px right cap, 102 px in all, starting at rect.x + 6.
		HighGraphics.drawImage(g, chat_bg15, rect.x+6,rect.y+177,2,2,12,26);
		HighGraphics.drawFillImage(g, chat_bg15, rect.x+6+12,rect.y+177,
				76,26,15,2,16,26);
		HighGraphics.drawImage(g, chat_bg15, rect.x+6+102-14,rect.y+177,
				32,2,14,26);
		btnLayout.draw(g);
		recentShow.draw(g);
		
	}
	@Override
	public void drawLayoutItem(Graphics g, int index, int x, int y, int width,
			int height, boolean isSelect) {
		switch(index){
		case 0:
			// chat_btn5 stacks two states: the top half for normal and the bottom half for
			// selected.
			HighGraphics.drawImage(g, chat_btn5, x+width/2, y+height/2,
					0,isSelect?chat_btn5.getHeight()/2:0,
							chat_btn5.getWidth(),chat_btn5.getHeight()/2,
					Graphics.HCENTER|Graphics.VCENTER);
			break;
		}
	}
	@Override
	public void eventCallback(EventResult result, Object src) {
		if(src==btnLayout){
			switch(result.event){
			case 0:
				switch(result.value){
				case 0:
					if(eventCallback!=null){
						eventCallback.eventCallback(new EventResult(
								0,0), this);
					}
					break;
				}
				break;
			}
			
		}else if(src ==recentShow){
			if(result.event == 0){
				String n =recentShow.getSelectName(result.value);
				// Empty entries in the recent list are ignored.
				if(!n.equals("")){
					defName = recentShow.getSelectName(result.value);
					if(eventCallback!=null){
						eventCallback.eventCallback(new EventResult(
								0,1), this);
					}
				}
			}
		}else if(src==editText){
			if(result.event == 0){
				// Confirming the edit box takes its text as the chosen name.
				defName = editText.getInputStr();
				if(eventCallback!=null){
					eventCallback.eventCallback(new EventResult(
							0,1), this);
				}
			}
		}
	}
	public Rectangle getRect(){
		return rect;
	}
	public String getSelectName(){
		return defName;
	}
	@Override
	public void pointerDragged(int x, int y) {
		btnLayout.pointerDragged(x,y);
		recentShow.pointerDragged(x, y);
	}
	@Override
	public boolean pointerPressed(int x, int y) {
		btnLayout.pointerPressed(x,y);
		recentShow.pointerPressed(x, y);
		return super.pointerPressed(x, y);
	}
	@Override
	public void pointerReleased(int x, int y) {
		// A release outside the panel asks the owner to close it instead of reaching the children.
		if(Rectangle.isIn(x, y, rect)){
			btnLayout.pointerReleased(x,y);
			recentShow.pointerReleased(x, y);
		}else{
			if(eventCallback!=null){
				eventCallback.eventCallback(new EventResult(1), this);
			}
		}
	}
	public void resume() {
		if(editText!=null){
			editText.resume();
		}
	}
	public void setIEventCallback(IEventCallback eventCallback){
		this.eventCallback = eventCallback;
	}
	public void setName(String name){
		editText.setInputStr(name);
	}
	@Override
	public void setVisible(boolean v){
		if(editText!=null){
			editText.setVisible(v);
		}
	}

}

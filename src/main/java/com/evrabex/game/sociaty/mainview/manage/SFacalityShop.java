/*
 * Builds a five-row shop list in a RectList placed at 225,120 inside the given container. Each row
 * shows a title band and, once contribution data is available, an editable box beside it. initRect
 * must run before draw, since it creates the list, the box array and the title image. The RectList
 * then calls back drawLine for each row.
 */
package com.evrabex.game.sociaty.mainview.manage;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.game.sociaty.baseinfo.SelfPermission;
import com.evrabex.game.square.edit.EditTextShow;
import com.evrabex.net.ConnPool;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.list.IListDrawLine;
import com.evrabex.window.control.list.RectList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SFacalityShop extends Control implements IEventCallback,IListDrawLine{

	protected RectList rectList;
    protected Image shopTitles;
    private String[] strs;
    protected EditTextShow[] editTextShows;
    private static final byte shopItemHeight=50;
    private static final byte shopCount=5;
    protected Rectangle con;
	
	@Override
	public void draw(Graphics g) {
	 	for (byte i = 0; i < editTextShows.length; i++) {
	 		if(editTextShows[i]!=null){
	 			Debug.i("start line is "+rectList.getLineStart());
	 			// Three 50-pixel rows fit in the 150-pixel list, so boxes outside start..start+2
	 			// are hidden.
	 			if(i<rectList.getLineStart()||i>rectList.getLineStart()+2){
	 				editTextShows[i].setVisible(false);
	 			}
	 		}
	 	}
		rectList.draw(g);
	}
	@Override
	public void drawLine(Graphics g, int index, int x, int y, boolean selected) {
		
		// The title image holds five equal bands stacked vertically, and the row index picks one.
		// For example, a 250-high image gives source y 100 for row 2.
		HighGraphics.drawImage(g, shopTitles, x+30, y+15, 0,shopTitles.getHeight()*index/5, shopTitles.getWidth(), shopTitles.getHeight()/5, 3);
		
		if(ConnPool.getSociatyHandler().baseContrInfoEnable){
			// The first row drawn without a box creates all five, each prefilled from that row's
			// baseContriShop value.
			if(editTextShows[index]==null){
				Debug.i("baseContriShop[index] is "+SelfPermission.getInstance().baseContriShop[index]);
		 		for (byte i = 0; i < editTextShows.length; i++) {
				 	editTextShows[i]=new EditTextShow(String.valueOf(SelfPermission.getInstance().baseContriShop[i]),
							new Rectangle(x+100, y+i*shopItemHeight, 90, 34), 6,false);
					editTextShows[i].setBackGround(R.drawable.s_bg29);
					editTextShows[i].setTextSize(SimpleUtil.SSMALL_FONT);
					editTextShows[i].setHintStr(Strings.getString(R.string.wedding_tip7), 0xff578fc2);
					editTextShows[i].setInputType(2);
					editTextShows[i].setTextColor(0xffffffff);
				}
			}
			Debug.i("shop list draw"+index);
			Debug.i("liney is"+y);
			// The box is drawn 100 pixels right of the row and clipped by con.
			editTextShows[index].draw(g, x+100, y, con);
		}
		
	}
	@Override
	public void eventCallback(EventResult er, Object sender) {
	}
	
	public void initRect(Rectangle con){
		// con keeps the same bounds as the list so edit boxes are clipped to it.
		rectList=new RectList(con.x+225, con.y+120, 200, 150, shopCount, shopItemHeight);
		this.con=new Rectangle(con.x+225, con.y+120, 200, 150);
		rectList.setListDrawLine(this);
		rectList.setEventCallback(this);
		strs = Strings.getStringArray(R.array.society_shop);
		editTextShows=new EditTextShow[shopCount];
		shopTitles = ImagesUtil.createImage(R.drawable.ui_scjb_zztz);
	}

	public void setIEventCallback(IEventCallback eventCallback) {
		this.eventCallback = eventCallback;
	}
}

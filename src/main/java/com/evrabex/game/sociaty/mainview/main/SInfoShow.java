/*
 * A control that draws a five-cell summary strip of the current society from the SociatyVo
 * singleton: level, ranking, member count over maximum, leader and wealth. The constructor cuts
 * label images out of s_text1 with AnimiModules, using region-dependent source rectangles, and
 * adds the cells. draw() hands off to the absolute layout, which calls layoutItem once per cell,
 * so values are read fresh on each frame.
 */
package com.evrabex.game.sociaty.mainview.main;

import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.data.sociaty.SociatyVo;
import com.evrabex.region.Region;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.animi.AnimiModules;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.specialdraw.BarDraw;
import com.evrabex.window.layout.AbsoluteLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SInfoShow extends Control {

	/**
	 * Cell index and label module do not match one to one: leader (index 3) uses module 2 and
	 * member count (index 2) uses module 3.
	 */
	IAbsoluteLayoutItem layoutItem = new IAbsoluteLayoutItem() {
		
		@Override
		public void drawLayoutItem(Graphics g, int index, int drawX, int drawY, int drawW,
				int drawH, boolean selected) {
			barDraw.drawSbg7(g, drawX,drawY-2, drawW);
			g.setFont(SimpleUtil.SSMALL_FONT);
			switch(index){
			case 0:
				texts.drawModule(g, drawX, drawY+drawH/2, 0, 2);
				HighGraphics.drawString(g, (int)SociatyVo.getInstance().level+"", drawX+48, drawY+2, 0xcdff);
				break;
			case 1:
				texts.drawModule(g, drawX, drawY+drawH/2, 1, 2);
				// English text sits 5 px further right (53 rather than 48); the wealth cell
				// instead uses 60 rather than 91.
				if(Region.isEn())
					HighGraphics.drawString(g, SociatyVo.getInstance().ranking+"", drawX+53, drawY+2, 0xcdff);
				else
					HighGraphics.drawString(g, SociatyVo.getInstance().ranking+"", drawX+48, drawY+2, 0xcdff);
				break;
			case 2:
				texts.drawModule(g, drawX, drawY+drawH/2, 3, 2);
				if(Region.isEn())
					HighGraphics.drawString(g, (int)SociatyVo.getInstance().memberCount+"/"+(int)SociatyVo.getInstance().maxMem, drawX+53, drawY+2, 0xcdff);
				else
					HighGraphics.drawString(g, (int)SociatyVo.getInstance().memberCount+"/"+(int)SociatyVo.getInstance().maxMem, drawX+48, drawY+2, 0xcdff);
				break;
			case 3:
				texts.drawModule(g, drawX, drawY+drawH/2, 2, 2);
				if(Region.isEn())
					HighGraphics.drawString(g, SociatyVo.getInstance().leader, drawX+53, drawY+2, 0xcdff);
				else
					HighGraphics.drawString(g, SociatyVo.getInstance().leader, drawX+48, drawY+2, 0xcdff);
				break;
			case 4:
				HighGraphics.drawImage(g, s_text89, drawX, drawY+drawH/2, 2);
				if(Region.isEn())
					HighGraphics.drawString(g, SociatyVo.getInstance().wealth+"", drawX+60, drawY+2, 0xcdff);
				else
					HighGraphics.drawString(g, SociatyVo.getInstance().wealth+"", drawX+91, drawY+2, 0xcdff);
				break;
			}
			g.setFont(SimpleUtil.SMALL_FONT);
		}
	};
	
	private Image s_text1 = ImagesUtil.createImage(R.drawable.s_text1);
	private Image s_text89 = ImagesUtil.createImage(R.drawable.s_text89);
	private AnimiModules texts;
	private BarDraw barDraw;
	private AbsoluteLayout layout = new AbsoluteLayout(null,layoutItem);
	
	public SInfoShow() {
		layout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		texts = new AnimiModules();
		// texts draws from s_text1, so it cannot draw after destroy() recycles that image.
		texts.img = s_text1;
		// label regions inside s_text1, laid out differently per region
		if(Region.isEn()){
			texts.setModule(new short[][]{
					{251,83,43,21},
					{297,83,52,24},
					{351,83,54,24},
					{216,112,53,21},
					{296,111,53,21},
					{362,110,147,21}
			});
		}else{
			texts.setModule(new short[][]{
					{158,82,43,22},
					{204,82,43,22},
					{250,82,43,22},
					{184,109,43,22},
					{230,109,43,22},
					{276,108,71,22}
			});
		}
		barDraw = new BarDraw();
		// Must run after layout is created; the cells are added here once, in left-to-right order.
		init();
	}
	
	private void init(){
		// All five cells share y 78 and height 22; their order sets the index passed to
		// layoutItem.
		layout.addItem(40, 78, 92, 22);
		layout.addItem(149, 78, 92, 22);
		layout.addItem(255, 78, 122, 22);
		layout.addItem(395, 78, 152, 22);
		layout.addItem(572, 78, 195, 22);
	}
	
	@Override
	public void destroy() {
		s_text1.recycle();s_text1 = null;
		s_text89.recycle();s_text89 = null;
	}

	@Override
	public void draw(Graphics g) {
		layout.draw(g);
	}
	

}

/*
 * Shows a popup with a scrollable grid of chat expression cells and passes the picked cell index
 * to whichever listener was set. The constructor places the popup, builds the grid inside it and
 * registers itself as the grid's cell painter and event listener, so the grid calls back into
 * drawGrid and eventCallback. Pointer input goes to both the grid and the PopBox base. destroy()
 * releases the header image, the grid and the loaded box graphics.
 */
package com.evrabex.game.user.chat;

import com.dorvafen.platform.R;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ChatExpression;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.control.grid.IGridDraw;
import com.evrabex.window.control.list.ScrollGrid;
import com.evrabex.window.control.popbox.PopBox;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ChatExpShow extends PopBox implements IEventCallback,IGridDraw {
	private ScrollGrid scrollGrid;
	private Image c_express=ImagesUtil.createImage(R.drawable.c_express);
	private Boxes boxes=new Boxes();
	public ChatExpShow() {
		setBoxRectangle(240, 60, 320, 360);
		// The grid sits 20 px right of and 60 px below the popup's top-left corner, which leaves
		// the top band for the header image drawn in draw().
		scrollGrid=new ScrollGrid(rectX+20, rectY+60, 280, 280, 16, 70, 4, true);
		scrollGrid.setGridDraw(this);
		scrollGrid.setEventCallback(this);
		boxes.loadBoxQ4();
	}

	@Override
	public void destroy() {
		super.destroy();
		if(c_express!=null){
			c_express.recycle();
			c_express=null;
		}
		scrollGrid.destroy();
		boxes.destroyBoxQ4();
	}

	@Override
	public void doing() {
		scrollGrid.doing();
	}

	@Override
	public void draw(Graphics g) {
		super.draw(g);
		boxes.draw(g, (byte) 56,rectX, rectY, rectW, rectH);
		scrollGrid.draw(g);
		HighGraphics.drawImage(g, c_express, rectX+120, rectY+20);
	}
	
	@Override
	public void drawGridBackground(Graphics g, boolean isSelect, int index,int x, int y) {
		
	}

	@Override
	public void drawGrid(Graphics g, boolean isSelect, int index, int x, int y) {
		HighGraphics.drawRect(g, x, y, 70, 70, 0xffffff);
		HighGraphics.clipGame(g);
		// The expression id is the cell index plus 50, so cell 0 shows expression 50 and cell 3
		// shows expression 53.
		ChatExpression.draw(g, x+30, y+30, (byte)(index+50));
	}
	
	@Override
	public boolean pointerPressed(int x, int y) {
		scrollGrid.pointerPressed(x, y);
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerDragged(int x, int y) {
		scrollGrid.pointerDragged(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		super.pointerReleased(x, y);
		scrollGrid.pointerReleased(x, y);
	}

	@Override
	public void eventCallback(EventResult result, Object obj) {
		if(obj.equals(scrollGrid) && result.event==0){
			// Only non-negative values are forwarded, as event 0 carrying the cell index, with
			// this popup as the source.
			if(eventCallback!=null&&result.value>-1){
				 eventCallback.eventCallback(new EventResult(0,result.value), this);
			}
		}
	}

	public void setEventCallback(IEventCallback eventCallback) {
		this.eventCallback = eventCallback;
	}

}

/*
 * Shows a single row of fixed-width cells inside rectArea, scrolled horizontally by offSetX.
 * SquareScroll reports drag distances through eventCallback, doing() clamps the offset each frame,
 * and draw() asks the IListDrawLine to paint each cell clipped to the area. A press and a release
 * on the same cell send EventResult(0, cellIndex) to the registered listener.
 */
package com.evrabex.game.sociaty.mainview.manage;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.resource.SquareScroll;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.list.IListDrawLine;

import javax.microedition.lcdui.Graphics;

public class HorizontalRectList  extends Control implements IEventCallback {
	
	private int lineCount;//行数
	private int cellW;//每一格的宽度
	private int selectIndex;
	private int pressIndex;
	
	private SquareScroll squareScroll;
	
	private int offSetX;

	private Rectangle rectArea;// 绘制区域
	
	private IListDrawLine iListDrawLine;// 画行

	public HorizontalRectList(Rectangle rect,int cellW,int lineCount){
	    this.rectArea = rect;
	    this.cellW = cellW;
	    this.lineCount = lineCount;
	    squareScroll=new SquareScroll(this);
	}
	
	@Override
	public void destroy() {
		squareScroll.cancel();
	}

	public void doing() { 
		squareScroll.doing();
		// When the content is wider than the area, the offset is kept in [0, cellW*lineCount -
		// rectArea.w]. For example, 5 cells of 80 in a 300-wide area allow 0..100. Otherwise the
		// row fits and stays unscrolled.
		if(cellW*lineCount>rectArea.w){//左右滑动
			if(offSetX<0){
				offSetX=0;
			}else if((offSetX+rectArea.w)>cellW*lineCount){
				offSetX=cellW*lineCount-rectArea.w;
			}
		}else{
			offSetX=0;
		}
	}

	/**
	 * Only the cell's left edge (x) and right edge (x+cellW) are tested. A cell with neither edge
	 * inside is skipped, and otherwise the clip is narrowed to the visible part and restored
	 * afterwards.
	 */
	private void drawLine(Graphics g, int index, int x, int y, boolean press) {
		int clipX = g.getClipX(), clipY = g.getClipY();
		int clipW = g.getClipWidth(), clipH = g.getClipHeight();
		if (Rectangle.isIn(x, y, rectArea)
				&& Rectangle.isIn(x+cellW, y, rectArea)) {
			g.clipRect(rectArea.x, rectArea.y, rectArea.w, rectArea.h);
			iListDrawLine.drawLine(g, index, x, y, press);
		}else if(Rectangle.isIn(x, y, rectArea)){
			g.clipRect(x, rectArea.y, (rectArea.x+rectArea.w)-x, rectArea.h);
			iListDrawLine.drawLine(g, index, x, y, press);
		}else if(Rectangle.isIn(x+cellW, y, rectArea)){
			g.clipRect(rectArea.x, rectArea.y, (x+cellW)-rectArea.x, rectArea.h);
			iListDrawLine.drawLine(g, index, x, y, press);
		}
		g.setClip(clipX, clipY, clipW, clipH);
	}
	
	public void draw(Graphics g){
		for (int i = 0; i < lineCount; i++) {
			if (iListDrawLine != null) {
				int y = rectArea.y;
				// Cell i starts i*cellW right of the area's left edge, shifted left by the scroll
				// offset.
				int x = (rectArea.x-offSetX)+cellW * i;
				drawLine(g, i, x, y, pressIndex == i);
			}
		}
	}
	
	public void eventCallback(EventResult er, Object sender) {
		if(sender==squareScroll){
			if (er.event==0) {
				// Scroll deltas reach the offset here; the range is enforced later in doing().
				offSetX-=er.value;
			}
		}
	}
	
	@Override
	public void pointerDragged(int x, int y) {
		if(Rectangle.isIn(x, y, rectArea)){
			squareScroll.pointerDragged(x, y);
			// Dragging onto another cell moves pressIndex away from selectIndex, so the release
			// will not fire a selection.
			pressIndex=getPressIndex(x, y);
		}else{
			pressIndex=-1;
			selectIndex=-1;
		}
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		if (Rectangle.isIn(x, y, rectArea)) {
			squareScroll.pointerPressed(x, y);
			pressIndex=selectIndex=getPressIndex(x, y);
		}
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		if (Rectangle.isIn(x, y, rectArea)) {
			squareScroll.pointerReleased(x, y);
			// Fires only when the cell under the last press or drag matches the one pressed down.
			if(pressIndex==selectIndex&&eventCallback!=null){
				eventCallback.eventCallback(new EventResult(0, selectIndex), this);
			}
		}
		pressIndex=-1;
	}

	private int getPressIndex(int x, int y) {
		if(Rectangle.isIn(x, y, rectArea)){  
		    // Maps a point to a cell. With rectArea.x 10, offSetX 50 and x 200, the position is
		    // 240, and 240/80 gives cell 3. Indexes past the last cell clamp to lineCount-1.
		    if (Math.abs((offSetX+x)-rectArea.x)/cellW>lineCount-1) {
				return lineCount-1;
			}
			return Math.abs((offSetX+x)-rectArea.x)/cellW;
		}
		return -1; 
	}
	
	/**
	 * Changes the cell count only; an out-of-range offset is pulled back by the next doing().
	 */
	public void resumeCount(int count){
		this.lineCount=count;
	}
	
	public Rectangle getRectArea(){
		return rectArea;
	}
	
	public void setIListDrawLine(IListDrawLine iListDrawLine) {
		this.iListDrawLine = iListDrawLine;
	}

	public void setIEventCallback(IEventCallback eventCallback) {
		this.eventCallback = eventCallback;
	}

	public int getCellW() {
		return cellW;
	}
}

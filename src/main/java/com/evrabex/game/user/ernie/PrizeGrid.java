/*
 * Draws the eight-slot prize ring around a centre tile and moves a highlight cursor clockwise
 * around it to show a spin result. ErnieView calls start with the server's move distance, and each
 * doing() tick moves the cursor one slot every 90 ms until the steps run out. The run then clears
 * ErnieData's moving flags and posts the result message. A short intro animation plays once, and
 * releasing on a slot opens that prize's details.
 */
package com.evrabex.game.user.ernie;

import com.dorvafen.platform.R;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Point;
import com.evrabex.common.Rectangle;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.role.ErnieData;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.animi.AnimiInfo;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.grid.IGridDraw;
import com.evrabex.window.control.list.ScrollGrid;
import com.evrabex.window.control.popbox.ItemInfoBox;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PrizeGrid extends ScrollGrid implements IEventCallback,IGridDraw {

	
	/**
	 * Minimum milliseconds between cursor steps.
	 */
	private final long SPEED =  90;
	private Image imgItemBg;
	private Image imgItemqBg;
	private Image imgZhuan;
	private Image imgUIZZ;
	
	private AnimiInfo animiZhuan;
	private AnimiPlayer zhuanPlayer;
	/**
	 * Counts drawn intro frames; it is never reset, so the animation plays only once for each
	 * PrizeGrid.
	 */
	private int loopFrame;
	
	private ErnieView activity;
	
	/**
	 * Null while no run has started or after stop, which hides the highlight.
	 */
	private Point cursorPoint;//用于游标
	/**
	 * Steps left in the current run.
	 */
	private int totalMove;
	private int nextIndex;
	private long startTickTime;
	private boolean isStart;
	
	private int rectX,rectY;
	
	private Boxes boxes;
	
	/**
	 * Centres of the eight outer cells at 75 px spacing, clockwise from the top left; the index
	 * matches the prize order in ErnieData.items.
	 */
	private Point[] cursorArray;
	public PrizeGrid(int x, int y, ErnieView activity) {
		super(x, y, 225, 225, 9, 75, 3, false);
		this.activity = activity;
		rectX = x;
		rectY = y;
		imgItemBg = ImagesUtil.createImage(R.drawable.ui_zz_zxk);
		imgItemqBg = ImagesUtil.createImage(R.drawable.ui_zz_glk);
		imgZhuan = ImagesUtil.createImage(R.drawable.ui_zz_z);
		imgUIZZ = ImagesUtil.createImage("user/ernie","tx_ui_zz");
		animiZhuan = new AnimiInfo("/user/ernie/tx_ui_zz");
		zhuanPlayer = new AnimiPlayer(animiZhuan);
		zhuanPlayer.setImage(imgUIZZ);
		zhuanPlayer.setCurrentFrame(3);
		zhuanPlayer.setDuration(3);
		gridDraw = this;
		boxes = new  Boxes();
		boxes.loadBoxImg71();
		cursorArray = new Point[]{
			new Point(190, 150),
			new Point(265,150),
			new Point(340,150),
			new Point(340,225),
			new Point(340,300),
			new Point(265,300),
			new Point(190,300),
			new Point(190,225)
		};
	}
	
	/**
	 * loopFrame advances only while drawing, so the animation ends after 22 drawn frames while
	 * doing() keeps stepping the player until then.
	 */
	private void drawChangeAni(Graphics g){
		if(loopFrame < 22){
			zhuanPlayer.draw(g, 265, 223);
			loopFrame++;
		}
	}
	
	private void showItemBox(int index){
		// Items arrive from the server later, so a tap before then does nothing.
		if(ErnieData.getInstance().items == null){
			return;
		}
		ItemValue  item = ErnieData.getInstance().items.getByIndex(index);
		if(item != null){
			ItemInfoBox box = new ItemInfoBox(item);
			box.init((byte) 0);
			activity.getActivity().show(new TipActivity(box, this));
		}
	}
	
	@Override
	public void destroy() {
		super.destroy();
		imgItemBg.recycle();
		imgItemBg = null;
		imgItemqBg.recycle();
		imgItemqBg = null;
		imgZhuan.recycle();
		imgZhuan = null;
		imgUIZZ.recycle();
		imgUIZZ = null;
		boxes.destroyBoxImg71();
		stop();
	}
	
	@Override
	public void doing() {
		super.doing();
		if(loopFrame  < 22){
			zhuanPlayer.nextFrame();
		}
		if(isStart){
			nextFrame();
		}
	}
	

	@Override
	public void draw(Graphics g) {
		boxes.draw(g, (byte) 71, rectX - 48, rectY - 48, 245, 245);
		super.draw(g);
		drawChangeAni(g);
		
	}
	@Override
	public void drawGrid(Graphics g, boolean selected, int index, int x, int y) {
		// The highlight is drawn at the cursor on every call, whichever cell is being painted.
		if(cursorPoint != null){
			HighGraphics.drawImage(g, imgItemqBg, cursorPoint.x,cursorPoint.y, 0 ,0, 78, 78, Graphics.VCENTER | Graphics.HCENTER);
		}
	}
	@Override
	public void drawGridBackground(Graphics g, boolean selected, int index, int x, int y) {
		HighGraphics.drawImage(g, imgItemBg, x, y, 0, 0, 72, 72, Graphics.VCENTER | Graphics.HCENTER, null);
		// Cell 4 is the centre of the row-major 3 by 3 grid and gets the spinner image instead of
		// a prize.
		if(index == 4 ){
			HighGraphics.drawImage(g, imgZhuan, x, y, 0, 0, 60, 60, Graphics.VCENTER | Graphics.HCENTER, null);
		}else{
			if(ErnieData.getInstance().items != null && ErnieData.getInstance().items.getSize() > 0){
				// grid cells are laid out row by row, prizes are stored clockwise
				switch(index){
				  case 3:
					index=7;
					break;
				  case 5:
					index=3;
					break;
				  case 7:
					index=5;
					break;
				  case 8:
					index=4;
					break;
				 
				}
				ItemValue  item = ErnieData.getInstance().items.getByIndex(index);
				item.draw( g, x, y,true);
			}
		}
	}

	@Override
	public void eventCallback(EventResult result, Object obj) {
		
	}
	
	public void nextFrame() {
		// Steps only when more than SPEED ms have passed, so the pace does not depend on the frame
		// rate.
		if(System.currentTimeMillis() - startTickTime > SPEED){
			startTickTime = System.currentTimeMillis();
			// The cursor is placed before nextIndex advances, so the first step lands on slot 0.
			cursorPoint = cursorArray[nextIndex];
			nextIndex++;
			if(nextIndex >= 8){
				nextIndex = 0;
			}
			totalMove--;
			// When the last step is taken the cursor stays on the final slot, and the shared flags
			// are cleared so new spins are accepted again.
			if(totalMove == 0){
				ErnieData.getInstance().isMoving = false;
				ErnieData.getInstance().moveDistance = 0;
				isStart = false;
				String message = ErnieData.getInstance().message;
				MessageManager.getInstance().addMessageItem(new MessageItem(message));
				ErnieData.getInstance().isAgain = false;
			}
		}
	}
	
	
	@Override
	public void pointerReleased(int x, int y) {
		super.pointerReleased(x, y);
		// Each slot tests a 72 by 72 area built from its cursor point shifted by 32; the first hit
		// opens that slot's prize.
		for (int i = 0; i < cursorArray.length; i++) {
			if(Rectangle.isIn(cursorArray[i].x+32,cursorArray[i].y+32, x, y, 72, 72)){
				showItemBox(i);
				break;
			}
		}
	}
	
	
	
	
	public void setIEventCallback(IEventCallback eventCallback) {
		this.eventCallback = eventCallback;
	}
	
	public void start(int moveDistance) {
		// One step more than the distance is taken because the first step only lands on slot 0:
		// distance 10 gives 11 steps, visiting 0 to 7 and then 0, 1, 2, so the run ends on slot 2,
		// which is 10 mod 8.
		totalMove = moveDistance+1;
		nextIndex = 0;
		startTickTime = System.currentTimeMillis();
		isStart = true;
	}
	
	/**
	 * Also clears the shared ErnieData moving state, so an interrupted run does not keep the spin
	 * buttons blocked.
	 */
	public void stop(){
		 isStart = false;
		 ErnieData.getInstance().isMoving = false;
		 ErnieData.getInstance().moveDistance = 0;
		 cursorPoint = null;
	}



}

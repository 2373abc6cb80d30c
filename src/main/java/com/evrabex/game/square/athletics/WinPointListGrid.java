/*
 * Shows the win-point exchange list as a scrolling grid and handles buying from it. Building the
 * grid requests the list through the shared ItemHandler and shows a waiting indicator. doing()
 * then polls the handler's flags: it sizes the grid when the list arrives and closes the quantity
 * box when a purchase result comes in. Tapping a cell opens a quantity box capped at that entry's
 * maxNum, and confirming it sends the purchase only if the hero has enough win points. Cells are
 * drawn directly from the handler's winPointList, which destroy() clears.
 */
package com.evrabex.game.square.athletics;

import com.dorvafen.platform.R;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.athletics.WinPointCellData;
import com.evrabex.data.role.HeroData;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.ItemHandler;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.grid.IGridDraw;
import com.evrabex.window.control.list.ScrollGrid;
import com.evrabex.window.control.popbox.NumberInputBox;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class WinPointListGrid extends Control implements IGridDraw,IEventCallback {

	/**
	 * Row count last read from the handler's list; passed to the grid when the list arrives.
	 */
	private int lineCount;
	/**
	 * Skill ID of the last tapped cell, kept for the quantity box's confirm; selectIndex holds its
	 * list index.
	 */
	private int selectId;
	private int selectIndex;
	private NumberInputBox numberInputBox;
	private Activity parent;
	private Image as_cell_bg;
	private Image as_bg;
	private Image as_bg2;
	private ItemHandler itemHandler;
	private ScrollGrid scrollGrid;
	
	public WinPointListGrid(Activity parent) {
		super();
		this.parent=parent;
		as_cell_bg = ImagesUtil.createImage(R.drawable.as_cell_bg);
		as_bg = ImagesUtil.createImage(R.drawable.as_bg);
		as_bg2 = ImagesUtil.createImage(R.drawable.as_bg2);
		this.itemHandler=ConnPool.getItemHandler();
		// drawGrid draws the grid's cells, registered through setGridDraw.
		scrollGrid=new ScrollGrid(262-2, 90, 456+4, 300, 0, 92, 3, true);
		scrollGrid.setGridDraw(this);
		scrollGrid.setEventCallback(this);
		init();
	}
	
	private void init() {
		// The flag is cleared before the request, so doing() waits for this reply and not an
		// earlier one.
		itemHandler.winPointListEnable=false;
		itemHandler.reqWinPointList();
		WaitingShow.show();
	}
	
	/**
	 * 是否置灰显示（当前始终不置灰）
	 */
	private boolean slASlevel(WinPointCellData winPointCellData){
		return false;
	}
	
	@Override
	public void destroy() {
		// Any open quantity box is closed first. Clearing the shared list at the end leaves the
		// handler empty for the next grid.
		if (numberInputBox != null) {
			numberInputBox.destroy();
		}
		as_cell_bg.recycle();
		as_cell_bg = null;
		as_bg.recycle();
		as_bg = null;
		as_bg2.recycle();
		as_bg2 = null;
		scrollGrid.destroy();
		itemHandler.winPointList.clear();
	}
	
	@Override
	public void doing() {
		scrollGrid.doing();
		// When the list flag is set, the waiting indicator is cancelled, the flag is consumed and
		// the grid is resized to the list length; for example, 7 entries give 7 cells.
		if (itemHandler.winPointListEnable) {
			WaitingShow.cancel();
			itemHandler.winPointListEnable=false;
			lineCount=itemHandler.winPointList.size();
			scrollGrid.resumeCount(lineCount);
			scrollGrid.downloadFinish();
		}
		// A purchase result closes the quantity box.
		if (itemHandler.winPointByEnable) {
			itemHandler.winPointByEnable=false;
			numberInputBox.destroy();
		}
	}
	
	@Override
	public void draw(Graphics g) {
		scrollGrid.draw(g);
	}

	@Override
	public void drawGrid(Graphics g, boolean selected, int index, int x, int y) {
		// The grid can ask for cells beyond the list, for example before the list arrives; those
		// indices draw nothing.
		if (index<itemHandler.winPointList.size()) {
			WinPointCellData winPointCellData=itemHandler.winPointList.get(index);
			// as_cell_bg holds three frames side by side; a selected cell uses the second, which
			// starts one third of the width in.
			HighGraphics.drawImage(g, as_cell_bg, x, y+6, selected?as_cell_bg.getWidth()/3:0, 0, as_cell_bg.getWidth()/3, as_cell_bg.getHeight());
			// The icon is drawn only once it is downloaded and its image exists, centred 35 pixels
			// in.
			if (winPointCellData.icon.isDownloaded() && winPointCellData.icon.getImg() != null) {
				HighGraphics.drawImage(g, winPointCellData.icon.getImg(), x+35, y+scrollGrid.getLineHeight()/2+14, Graphics.VCENTER | Graphics.HCENTER);
			}
			g.setFont(SimpleUtil.SSMALL_FONT);
			HighGraphics.drawImage(g, as_bg, x+75, y+12, Graphics.HCENTER);
			HighGraphics.drawString(g, winPointCellData.skillName, x+75, y+15, Graphics.HCENTER, 0xffffff);
			// as_bg2 holds two frames stacked; selected uses the lower half, and gray paint
			// applies only when slASlevel returns true.
			HighGraphics.drawImage(g, as_bg2,  x+60, y+55, 0 ,  selected?as_bg2.getHeight()/2:0, as_bg2.getWidth(), as_bg2.getHeight()/2, slASlevel(winPointCellData)?UIUtil.getGrayPaint():null);
			HighGraphics.drawString(g, Strings.format(R.string.Win_Point_tip0,winPointCellData.winPoint),
					x +94, y + 40, Graphics.HCENTER | Graphics.VCENTER, 0xffffff);
		}
	}

	@Override
	public void drawGridBackground(Graphics g, boolean selected, int index,
			int x, int y) {
 
	}

	@Override
	public void eventCallback(EventResult result, Object source) {
		if (source.equals(scrollGrid)) {
			if (result.event == 0) {
				// Value -1 means no cell was hit. Nothing opens unless an owner callback has been
				// set.
				if (result.value!=-1 && eventCallback!=null) {
					selectIndex=result.value;
					selectId=itemHandler.winPointList.get(result.value).skillID;
					numberInputBox = new NumberInputBox(1,Strings.format(R.string.square_tip40,itemHandler.winPointList.get(result.value).skillName));
					numberInputBox.setMaxValue(itemHandler.winPointList.get(result.value).maxNum);
					parent.show(new TipActivity(numberInputBox, this));
				}
			}
		}else if (source==numberInputBox) {
			if (result.event==0) {
				// Compares the entry's winPoint with the hero's winpoint; if the entry's is
				// higher, a tip is shown and nothing is sent.
				if (itemHandler.winPointList.get(selectIndex).winPoint>HeroData.getInstance().winpoint) {
					MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.winpoint_tip0)));
				}else {
					// The quantity is cast to byte, so values above 127 wrap before they are sent.
					itemHandler.reqBuyItemBattleSkill(selectId, (byte)numberInputBox.getValue());
					WaitingShow.show();
				}
			}
		}
	}

	public int getSelectId() {
		return selectId;
	}
	
	/**
	 * Reads directly from the shared list; index must be below its size.
	 */
	public WinPointCellData getSelectItem(int index){
		return itemHandler.winPointList.get(index);
	}

	@Override
	public void pointerDragged(int x, int y) {
		scrollGrid.pointerDragged(x, y);
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		scrollGrid.pointerPressed(x, y);
		// Forwards the press to the grid first, then returns the base Control result.
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		scrollGrid.pointerReleased(x, y);
	}
	
	/**
	 * Sets the inherited callback, which also gates cell taps in eventCallback.
	 */
	public void setEventCallback(IEventCallback eventCallback) {
		this.eventCallback = eventCallback;
	}
	
}

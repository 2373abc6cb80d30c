/*
 * A lazily created singleton that shows at most one tip at a time in a popup at (60, 300, 240,
 * 120). addTip replaces the list, and setCanShow arms the animation only while the city square
 * view is current. doing(), called each frame, waits one second, then shrinks the dialog from an
 * inset toward its final size. draw() shows the text and button only after the animation ends, and
 * the tip closes on tap or after 15 seconds. The touch handlers consume events only inside the
 * popup while it shows. Tapping a notice opens NoticeView.
 */
package com.evrabex.game.square.gametips;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.game.GameController;
import com.evrabex.game.square.CitySquare;
import com.evrabex.game.square.notice.NoticeView;
import com.evrabex.game.square.subview.CitySquareView;
import com.evrabex.game.user.invite.InviteBtn;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Tips implements IAbsoluteLayoutItem, IEventCallback {
	/**
	 * Set when a show is armed or a tip closes; they are only set here, never reset.
	 */
	public boolean startJump,stopJump;
	public static Tips instance;
	private Image btn_s_2t_y;
	public static final byte TYPE_NOTICE = 1,TYPE_LITTLE_TIP=2;
	/**
	 * Holds zero or one entry; index 0 is always the tip that is drawn and tapped.
	 */
	private ArrayList<Tip> lists;
	private Rectangle rect;
	//滑动参数
	private byte step ;
	private long starShowTime,waitForShowing;
	private boolean showing;
	/**
	 * width and height are the current insets of the dialog from rect. contrastHeight is the
	 * height inset the animation settles at: 30 for a little tip, which makes the box shorter, and
	 * 0 for a notice.
	 */
	private int width,height,contrastHeight;
	private ButtonLayout btnLayout;
	private final static  int SHOW_TIME = 15000;
	private Boxes boxes ;
	public static Tips getInstance()
	{
		if(instance==null)
		{
			instance = new Tips();
		}
		return instance;
	}
	public void addTip(byte type,String s)
	{
		if(!showing)//如果未在显示，清空列表后添加
		{
			if(lists.size()>=0)//当列表不小于0时，进清空列表
			{
				lists.clear();
			}
			lists.add(new Tip(type,s));//列表头添加新tip
		}
		else//如果显示，判断当前列表是否有通告
		{
			// While a tip is showing, only a notice may replace a showing little tip; any other
			// new tip is dropped.
			if(lists.size()>0&&lists.get(0).getType()==TYPE_LITTLE_TIP&&type==TYPE_NOTICE)
			{
				lists.clear();//清空列表添加新tip
				lists.add(new Tip(type,s));//列表头添加新tip
			}
		}
		// The value is chosen from whichever tip is now first, even when the new tip was dropped.
		if(lists.get(0).getType()==TYPE_LITTLE_TIP)
		{
			contrastHeight = 30;
		}
		else
		{
			contrastHeight = 0;
		}
		// The tip stays queued without showing when it is added outside the city square view;
		// setCanShow can start it later.
		if(GameController.getInstance()==null||GameController.getInstance().getCurrentController()==null) return;
	    if(GameController.getInstance().getCurrentController() instanceof CitySquare)
		{
	    	if(CitySquare.getInstance().getCurrent() instanceof CitySquareView)
	    	{
	    		setCanShow();
	    	}
		}
	}
	/**关闭当前tip*/
	public void closeTips()
	{
		lists.clear();
		showing = false;
		stopJump = true;
	}

	private Tips() {
		btn_s_2t_y = ImagesUtil.createImage(R.drawable.btn_s_2t_y);
		lists = new ArrayList<Tip>();
		rect = new Rectangle(60, 300, 240, 120);
		btnLayout = new ButtonLayout(null, this);
		btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		btnLayout.setIEventCallback(this);
		btnLayout.addItem(rect.x, rect.y, rect.w,rect.h);
		boxes  = new Boxes();
		Boxes.loadDialog();
	}

	public void destroy() {
		// Clearing instance makes the next getInstance build a fresh object and reload the image.
		btn_s_2t_y.recycle();
		btn_s_2t_y = null;
		btnLayout.removeALl();
		lists.clear();
		instance = null;
	}

	public void doing() {
		
		//显示滑动
		if(step ==1)
		{
			waitForShowing = System.currentTimeMillis();
			step++;
			Debug.w("step 1, waitforshow");
		}
		else if(step ==2)
		{
			Debug.w("step 2, begin show");
			// The popup appears once more than 1000 ms have passed since step 1.
			if(System.currentTimeMillis()-waitForShowing>1000)
			{
				step++;
				showing = true;
				width = 150;
				height = 40;
				starShowTime = System.currentTimeMillis();
			}
		}
		else if(step==3)
		{
			if(width>0)
			{
				// The width inset drops by 30 per frame, so 150 reaches 0 after five frames.
				width -=30;
			}
			else if(width<0)
			{
				width = 0;
			}
			if(height>contrastHeight)
			{
				// The height inset drops by 25 and then snaps. With a target of 30: 40 goes to 15,
				// then 15 is raised to 30. With a target of 0: 40 goes to 15, then -10, then 0.
				height -=25;
			}
			else if(height <contrastHeight)
			{
				height = contrastHeight;
			}
		}
		//显示停留时间
		if(showing)
		{
			// The display time counts from when the popup appeared, not from when the animation
			// finished.
			if(lists.size()>0&&System.currentTimeMillis()-starShowTime>SHOW_TIME)
			{
				closeTips();
			}
			else if(lists.size()==0)
			{
				showing = false;
				stopJump = true;
			}
		}
	}
	private void drawDialog(Graphics g)
	{
		// The dialog is shifted by a quarter of the width inset and down by the height inset; at
		// width 150 it starts 37 px right of rect.x and is 90 px wide.
		boxes.draw(g,(byte) 4,rect.x+width/4,rect.y+height,rect.w-width,rect.h-height);
		// The inner fill is only drawn once the box is larger than its 36 px side borders and 33
		// px top and bottom borders.
		if (rect.w - 72 > width && rect.h - 66 > height)
		HighGraphics.drawFillImage(g, Boxes.imgBoxDialog, rect.x + 36 + width/4, rect.y +33+ height, rect.w - 72-width, rect.h - 66- height, 89, 98, 15, 16);
		
		HighGraphics.drawImageRotate(g, Boxes.imgBoxDialog,rect.x+20+width/4,rect.y+rect.h-33,48, 61, 18, 82, 0);
	}

	public void draw(Graphics g) {
		if (!showing) {
			return;
		}
		drawDialog(g);
		// Until both insets reach their targets, only the growing frame is drawn.
		if (width != 0 || height != contrastHeight) {//动画未完成
			return;
		}
		if (lists.size() > 0) {
			HighGraphics.clipGame(g);
			lists.get(0).getMt().draw(g, rect.x + 15, rect.y + 10 + height, SimpleUtil.SMALL_FONT_HEIGHT, 0xff0000);
		}
		btnLayout.draw(g);
	}

	@Override
	public void drawLayoutItem(Graphics g, int i, int x, int y, int w, int h,
			boolean press) {
		if(lists.size()>0&&lists.get(0).getType()==TYPE_NOTICE)
		{
			// The button image holds two frames stacked vertically: the top half is drawn normally
			// and the bottom half while pressed.
			HighGraphics.drawImage(g, btn_s_2t_y, x+w/2, y+h-btn_s_2t_y.getHeight()/2-10, 0, press?btn_s_2t_y.getHeight()/2:0, btn_s_2t_y.getWidth(), btn_s_2t_y.getHeight()/2, Graphics.HCENTER);
			String	strBtn = Strings.getString(R.string.square_tip38);
			HighGraphics.drawString(g, strBtn, x+w/2, y+h-btn_s_2t_y.getHeight()/2-10+(btn_s_2t_y.getHeight()/2-SimpleUtil.SMALL_FONT_HEIGHT)/2, 1, 0);
		}
	}

	@Override
	public void eventCallback(EventResult e, Object key) {
		if (key == btnLayout) {
			if (e.event == 0) {
				if (lists.size()<=0) {
					return;
				}
				// A tap anywhere in the popup closes it; only a notice also opens the notice view.
				if (lists.get(0).getType()==TYPE_NOTICE) {
					closeTips();
					CitySquare.getInstance().getCitySquareView()
							.show(new NoticeView());
				}
				else
				{
					closeTips();
				}
			}
		}
	}

	public int getListSize() {
		return lists.size();
	}
	
	public int getMessageWith()
	{
		// A 15 px margin on each side matches the text drawn at rect.x + 15: 240 - 30 = 210.
		return rect.w-30;
	}

	/**
	 * 返回：有坐落事件 为 true
	 */
	public boolean pointerDragged(int x, int y) {
		boolean is = false;
		if (showing && Rectangle.isIn(x, y, rect)) {
			btnLayout.pointerDragged(x, y);
			is = true;
		}
		return is;
	}

	public boolean pointerPressed(int x, int y) {
		boolean is = false;
		if (showing && Rectangle.isIn(x, y, rect)) {
			btnLayout.pointerPressed(x, y);
			is = true;
		}
		return is;
	}

	public boolean pointerReleased(int x, int y) {
		boolean is = false;
		if (showing && Rectangle.isIn(x, y, rect)) {
			btnLayout.pointerReleased(x, y);
			is = true;
		}
		return is;
	}
	public void setCanShow()
	{
		// The show is not armed while the invite button is visible or a tip is already showing.
		if(lists.size()>0&&!showing&&!InviteBtn.getInstance().isVisible())
		{
			step =1;
			startJump = true;
		}
	}
}

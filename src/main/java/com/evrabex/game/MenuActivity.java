/*
 * A slide-out menu of five touch areas stacked upward from a given bottom point: four buttons with
 * an icon and a text label, then a taller area with neither. It paints its parent first and
 * forwards doing() to it, so the screen underneath stays live. Input goes to a ButtonLayout, which
 * calls drawLayoutItem for each item and eventCallback on selection. A selection either swaps the
 * menu for another screen on the parent, opens an exit query on top of the menu, or closes the
 * menu. Images load at construction and are recycled once on the first destroy.
 */
package com.evrabex.game;

import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.game.square.notice.NoticeView;
import com.evrabex.game.square.set.Setting;
import com.evrabex.game.user.item.protect.ProtectView;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.animi.AnimiModules;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.Activity;
import com.evrabex.window.TipActivity;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MenuActivity extends Activity implements IEventCallback, IAbsoluteLayoutItem {
	private Rectangle rect;
	private ButtonLayout btnLayout;
	private AnimiModules menuText;
	private MessageBox msgBox, msgCheckBox;

	private Image ui_cd_notice = ImagesUtil.createImage(R.drawable.ui_cd_notice);
	private Image ui_cd_set = ImagesUtil.createImage(R.drawable.ui_cd_set);
	private Image ui_cd_safe = ImagesUtil.createImage(R.drawable.ui_cd_safe);
	private Image ui_cd_exit = ImagesUtil.createImage(R.drawable.ui_cd_exit);
	private Image ui_cd_caidan = ImagesUtil.createImage(R.drawable.ui_cd_caidan);

	public MenuActivity(int x, int y){
		// The rectangle is 80 wide and 360 tall with its bottom edge at the given y; for y = 400
		// it spans y 40 to 400.
		rect = new Rectangle(x, y-360, 80, 360);
		btnLayout = new ButtonLayout(null,this);
		btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		btnLayout.setIEventCallback(this);

		menuText = new AnimiModules();
		menuText.img = ui_cd_caidan;
		// Five frames of the label strip, each 52 px wide, picked by item index in drawLayoutItem;
		// index 4 is never drawn, so only frames 0 to 3 appear.
		menuText.setModule(new short[][]{
                {0, 0, 52, 24},
                {0, 24, 52, 24},
                {0, 48, 52, 24},
                {0, 72, 52, 23},
                {0, 95, 52, 24}, 
                });
	}
	
	/**
	 * Picks where the next screen is shown: with a parent, the menu destroys itself and hands back
	 * the parent, so the new screen replaces the menu; without one, the menu itself hosts it.
	 */
	private Activity cleanSelf(){
		Activity tmpParent = this;
		if (parent != null) {
			tmpParent = parent;
			destroy();
		}
		return tmpParent;
	}
	
	@Override
	public void back() {
		destroy();
	}
	
	@Override
	public void destroy() {
		super.destroy();
    	// Destroy can run more than once (back, close area, release outside); the five images are
    	// recycled and nulled together, so checking the first one skips a second recycle.
    	if(ui_cd_notice != null){
    		ui_cd_notice.recycle();
    		ui_cd_notice = null;
    		ui_cd_set.recycle();
    		ui_cd_set = null;
    		ui_cd_safe.recycle();
    		ui_cd_safe = null;
    		ui_cd_exit.recycle();
    		ui_cd_exit = null;
    		ui_cd_caidan.recycle();
    		ui_cd_caidan = null;
    	}
    	btnLayout.removeALl();
	}

	@Override
	public void doing() {
		// Keeps the screen under the menu updating while the menu is open.
		if (parent!= null) {
			parent.doing();		
		}
	}

	@Override
	public void drawLayoutItem(Graphics g, int index, int x, int y, int w,
			int h, boolean isSelected) {
			// Each icon is drawn at the cell centre (x+w/2, y+h/2); index 4 has no case, so the
			// close area shows no icon.
			switch(index){
			case 0:
				HighGraphics.drawImage(g, ui_cd_notice, x+w/2, y+h/2, 3);
				break;
			case 1:
				HighGraphics.drawImage(g, ui_cd_set, x+w/2, y+h/2, 3);
				break;
			case 2:
				HighGraphics.drawImage(g, ui_cd_safe, x+w/2, y+h/2, 3);
				break;
			case 3:
				HighGraphics.drawImage(g, ui_cd_exit, x+w/2, y+h/2, 3);
				break;
			}
		// the last item is the close area and has no label
		if (index != 4) {
			menuText.drawModule(g, x+w/2, y+h/2+20, index, 3);
		}
	}

	
	@Override
	public void eventCallback(EventResult eventResult, Object target) {
		// From the layout, event 0 is a selection and value holds the item index, matching the
		// order of addItem calls in init.
		if (target == btnLayout) {
			if (eventResult.event == 0) {
				switch (eventResult.value) {
				case 0:
					cleanSelf().show(new NoticeView());
					break;
				case 1:
					cleanSelf().show(new Setting(true));
					break;
		            case 2:
		                // The protect view gets the tip activity as its host, and the tip box
		                // reports back to this menu; the tip activity is then shown where
		                // cleanSelf points.
		                TipActivity tipActivity = new TipActivity();
		                ProtectView pv = new ProtectView(tipActivity);
		                tipActivity.tipPopBox(pv, this);
		                cleanSelf().show(tipActivity);
		                break;
				case 3:
					// Unlike the other items, the query is shown on the menu itself, so the menu
					// stays underneath; the answer comes back through the msgCheckBox branch
					// below.
					msgCheckBox = new MessageBox();
					msgCheckBox.initQuery(Strings.getString(R.string.window_exit));
					this.show(new TipActivity(msgCheckBox, this));
					break;
				case 4:
					destroy();
				}
			}
		} else if (target.equals(msgBox)) {
			
			if (eventResult.event == 1) {
				msgBox.destroy();
				msgBox = null;
			}
		}else if (target.equals(msgCheckBox)) {
			// Event 0 confirms: the box is dropped and the game returns to the login view; event 1
			// only drops the box.
			if (eventResult.event == 0) {
				msgCheckBox.destroy();
				msgCheckBox = null;
				GameController.getInstance().returnLoginView();
			} else if (eventResult.event == 1) {
				msgCheckBox.destroy();
				msgCheckBox = null;
			}
		}
	}

	@Override
	public void init() {
		// Four 50 px buttons spaced 68 px apart, then a 100 px area at offset 272; with rect.y =
		// 40 the tops are 40, 108, 176, 244 and 312.
		btnLayout.addItem(rect.x, rect.y, rect.w, 50);
		btnLayout.addItem(rect.x, rect.y + 68, rect.w, 50);
		btnLayout.addItem(rect.x, rect.y + 136, rect.w, 50);
		btnLayout.addItem(rect.x, rect.y + 204, rect.w, 50);
		btnLayout.addItem(rect.x, rect.y + 272, rect.w, 100);
	}

	@Override
	public void paint(Graphics g) {
		// The parent paints first so the menu appears over it.
		if(parent != null)	{
			parent.paint(g);				
		}
		btnLayout.draw(g);
	}

	@Override
	public void pointerDragged(int x, int y) {
		super.pointerDragged(x, y);
		btnLayout.pointerDragged(x, y);
	}
	
	@Override
	public void pointerPressed(int x, int y) {
		super.pointerPressed(x, y);
		btnLayout.pointerPressed(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		super.pointerReleased(x, y);

		// Press and drag always reach the layout, but a release fires a selection only inside
		// rect; a release anywhere else closes the menu.
		if(Rectangle.isIn(x, y, rect))	{
			btnLayout.pointerReleased(x, y);
		}else{
			destroy();
		}
	}
}

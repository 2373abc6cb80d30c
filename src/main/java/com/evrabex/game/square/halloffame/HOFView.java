/*
 * Hall-of-fame screen where three main tabs choose currentState (1 to 3), up to five sub-tabs
 * choose sortBy, and an HOFShow panel shows the ranking for that pair. Tab and sub-tab events map
 * their indices onto these two bytes and then replace the panel through reCreate(), because the
 * panel reads both values only when it is built. Three anonymous painters draw the tabs, sub-tabs
 * and back button from two-frame sprite images, picking the frame by selection state. Ticks,
 * painting and pointer events fan out to the child controls, and both the back button and back()
 * tear the screen down.
 */
package com.evrabex.game.square.halloffame;

import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.game.user.ActivityBg;
import com.evrabex.game.user.show.MenuShow;
import com.evrabex.region.Region;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Numbers;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.Activity;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;
import com.evrabex.window.layout.TabChange;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class HOFView extends Activity implements IEventCallback {
	private Image as_back_btn;
	private Image h_title;
	private Image h_btn;
	private Image btn_bg2_03;
	private Image h_text;
	private Image h_text1;
	private Image h_text2;
	private Image h_text3;
	private Image h_text4;
	private Image h_text5;
	private Image h_text6;
	private Image h_text7;
	private Image h_text8;
	private Image h_text9;
	private Image h_text10;
	private Image btn_view_01 ;
	private Image h_text11;

	/**
	 * Main tab, set to tab index + 1, so 1 to 3 for the three tabs added in init(); the sub-tab
	 * painter and mapping depend on it.
	 */
	private byte currentState;
	/**
	 * Ranking order handed to HOFShow, derived from the sub-tab index by the per-state mapping in
	 * eventCallback().
	 */
	private byte sortBy;

	private ActivityBg activityBg;
	private MenuShow menuShow;
	private HOFShow hofShow;
	

	private TabChange tabChange;
	private TabChange subChange;
	private ButtonLayout btnLayout;

	/**
	 * Main-tab painter: btn_view_01 holds two frames stacked vertically, the selected one at
	 * source y 0 and the other at source y equal to the item height, and a selected tab is drawn 3
	 * px higher. Label placement depends on region: centred on the tab for English, otherwise at
	 * an offset of 22,11 from the tab's corner.
	 */
	private IAbsoluteLayoutItem tabItem = new IAbsoluteLayoutItem() {
		@Override
		public void drawLayoutItem(Graphics g, int index, int xOff,
				int yOff, int width, int height, boolean isSelected) {
			HighGraphics.drawImage(g, btn_view_01,
					xOff + width / 2, isSelected ? yOff - 3 : yOff, 0, isSelected ? 0 : height, width, height, Graphics.HCENTER);
			switch (index) {
			case 0:
				if(Region.isEn()){
			    	// h_text5 is read at source y 0 when selected and y 25 otherwise, 22 px tall
			    	// either way.
			    	HighGraphics.drawImage(g, h_text5,
			    			xOff + width / 2, yOff + height/2,
		    				0, isSelected ? 0 : 25, 
		    				h_text5.getWidth(), 22, Graphics.HCENTER|Graphics.VCENTER);
			    }else{
			    	HighGraphics.drawImage(g, h_text5,
			    			xOff+22, yOff + 11, 0, isSelected ? 0 : 25, 
			    				h_text5.getWidth(), 22);
			    }
				break;
			case 1:
				if(Region.isEn()){
			    	// h_text6 is always read from source y 22; selection changes only the clipped
			    	// height, 22 against 21.
			    	HighGraphics.drawImage(g, h_text6,
			    			xOff + width / 2, yOff + height/2, 
		    				0, 22, 
		    				h_text6.getWidth(), isSelected ? 22 : 21, Graphics.HCENTER|Graphics.VCENTER);
			    }else{
			    	HighGraphics.drawImage(g, h_text6,
			    			xOff+22, yOff + 11, 0, 22, 
			    				h_text6.getWidth(), isSelected ? 22 : 21);
			    }
				
				break;
			case 2:
				if(Region.isEn()){
			    	// The English label sheet splits horizontally: the left half when selected,
			    	// the right half otherwise, drawn with the gray paint.
			    	HighGraphics.drawImage(g, h_text7,
			    			xOff + width / 2, yOff + height/2 - 4, 
		    				isSelected?0:h_text7.getWidth()/2, 0, h_text7.getWidth()/2,h_text7.getHeight(), Graphics.HCENTER|Graphics.VCENTER, UIUtil.getGrayPaint());
			    }else{
			    	HighGraphics.drawImage(g, h_text7,
			    			xOff+22, yOff + 11, 0, 21, h_text7.getWidth(),
								isSelected ? 21 : 20);
			    }
				
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Sub-tab painter: btn_bg2_03 holds two frames side by side (each item is half the image wide,
	 * set in init()), the selected one at source x 0, and each label image holds two rows, the top
	 * for selected and the bottom otherwise. Which sub-tabs appear depends on currentState: all
	 * five in state 1, indices 0 to 2 in state 2, only 0 and 1 in state 3.
	 */
	private IAbsoluteLayoutItem subItem = new IAbsoluteLayoutItem() {
		@Override
		public void drawLayoutItem(Graphics g, int index, int xOff,
				int yOff, int width, int height, boolean isSelected) {
			switch (index) {
			case 0:
				HighGraphics.drawImage(g, btn_bg2_03, xOff, yOff, isSelected ? 0 : width, 0, width,
						height);
				// State 3 swaps the first two labels for h_text9 and h_text10.
				if (currentState != 3) {
					HighGraphics.drawImage(g, h_text, xOff + width / 2,
							yOff + height/2,
							0, isSelected ? 0 : h_text.getHeight() / 2,
							h_text.getWidth(), h_text.getHeight() / 2,
							Graphics.HCENTER|Graphics.VCENTER);
				} else {
					HighGraphics.drawImage(g, h_text9, xOff + width / 2,
							yOff + height/2,
							0, isSelected ? 0 : h_text9.getHeight()/2, 
							h_text9.getWidth(), h_text9.getHeight()/2,
							Graphics.HCENTER | Graphics.VCENTER);
				}
				break;
			case 1:
				HighGraphics.drawImage(g, btn_bg2_03, xOff, yOff, isSelected ? 0 : width, 0, width,
						height);
				if (currentState != 3) {
					HighGraphics.drawImage(g, h_text1, xOff + width / 2,
							yOff + height/2, 
							0, isSelected ? 0 : h_text1.getHeight() / 2,
							h_text1.getWidth(), h_text1.getHeight() / 2,
							Graphics.HCENTER|Graphics.VCENTER);					
				} else {
					HighGraphics.drawImage(g, h_text10, xOff + width / 2,
							yOff + height/2, 
							0, isSelected ? 0 : h_text10.getHeight() / 2,
							h_text10.getWidth(), h_text10.getHeight() / 2,
							Graphics.HCENTER|Graphics.VCENTER);
				}
				break;
			// The two conditions below draw h_text2 in state 1 and h_text11 in state 2, and
			// nothing in state 3.
			case 2:
				// 公会排行和第三个主标签下不显示
				if (currentState != 2 && currentState != 3) {
					HighGraphics.drawImage(g, btn_bg2_03, xOff, yOff, isSelected ? 0 : width, 0, width,
							height);
					HighGraphics.drawImage(g, h_text2, xOff + width / 2,
							yOff + height/2, 
							0, isSelected ? 0 : h_text2.getHeight() / 2,
							h_text2.getWidth(), h_text2.getHeight() / 2,
							Graphics.HCENTER|Graphics.VCENTER);
				}
				if(currentState != 1 && currentState != 3){
					HighGraphics.drawImage(g, btn_bg2_03, xOff, yOff, isSelected ? 0 : width, 0, width,
							height);
					HighGraphics.drawImage(g, h_text11, xOff + width / 2,
							yOff + height/2, 
							0, isSelected ? 0 : h_text11.getHeight() / 2,
							h_text11.getWidth(), h_text11.getHeight() / 2,
							Graphics.HCENTER|Graphics.VCENTER);
				}
				break;
			case 3:
				// Indices 3 and 4 are drawn only in state 1.
				if (currentState != 2 && currentState != 3) {
					HighGraphics.drawImage(g, btn_bg2_03, xOff, yOff, isSelected ? 0 : width, 0, width,
							height);
					HighGraphics.drawImage(g, h_text3, xOff + width / 2,
							yOff + height/2, 
							0, isSelected ? 0 : h_text3.getHeight() / 2,
							h_text3.getWidth(), h_text3.getHeight() / 2,
							Graphics.HCENTER|Graphics.VCENTER);
				}
				break;
			case 4:
				if (currentState != 2 && currentState != 3) {
					HighGraphics.drawImage(g, btn_bg2_03, xOff, yOff, isSelected ? 0 : width, 0, width,
							height);
					HighGraphics.drawImage(g, h_text8, xOff + width / 2,
							yOff + height/2, 
							0, isSelected ? 0 : h_text8.getHeight() / 2,
							h_text8.getWidth(), h_text8.getHeight() / 2,
							Graphics.HCENTER|Graphics.VCENTER);
				}
				break;

			default:
				break;
			}
		}
	};

	// 返回
	private IAbsoluteLayoutItem btnItem = new IAbsoluteLayoutItem() {
		@Override
		public void drawLayoutItem(Graphics g, int index, int xOff,
				int yOff, int width, int height, boolean isSelected) {
			// The back button sheet also has two side-by-side frames, but here the selected frame
			// is the right half (source x = width), the reverse of the sub-tab sheet.
			switch (index) {
			case 0:
				HighGraphics.drawImage(g, as_back_btn, xOff, yOff, isSelected ? width : 0, 0, width,
						height);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Starts on main tab 1 with sortBy 1. The three layouts cover the whole screen and report to
	 * this view, but their items are added in init(), not here. The hall-level digits loaded at
	 * the end are released in clear().
	 */
	public HOFView() {
		currentState = 1;
		sortBy = 1;

		as_back_btn = ImagesUtil.createImage(R.drawable.as_back_btn);
		h_title = ImagesUtil.createImage(R.drawable.h_title);
		h_btn = ImagesUtil.createImage(R.drawable.h_btn);
		btn_bg2_03 = ImagesUtil.createImage(R.drawable.btn_bg2_03);
		h_text = ImagesUtil.createImage(R.drawable.h_text);
		h_text1 = ImagesUtil.createImage(R.drawable.h_text1);
		h_text2 = ImagesUtil.createImage(R.drawable.h_text2);
		h_text3 = ImagesUtil.createImage(R.drawable.h_text3);
		h_text4 = ImagesUtil.createImage(R.drawable.h_text4);
		h_text5 = ImagesUtil.createImage(R.drawable.h_text5);
		h_text6 = ImagesUtil.createImage(R.drawable.h_text6);
		h_text7 = ImagesUtil.createImage(R.drawable.h_text7);
		h_text8 = ImagesUtil.createImage(R.drawable.h_text8);
		h_text9 = ImagesUtil.createImage(R.drawable.h_text9);
		h_text10 = ImagesUtil.createImage(R.drawable.h_text10);
		btn_view_01 = ImagesUtil.createImage(R.drawable.btn_view_01);
		h_text11 = ImagesUtil.createImage(R.drawable.h_text11);

		menuShow = new MenuShow(this, 0, 480);
		hofShow = new HOFShow(sortBy, currentState, this);
		hofShow.setEventCallback(this);

		activityBg = new ActivityBg();

		tabChange = new TabChange(null, tabItem);
		tabChange.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		tabChange.setIEventCallback(this);

		subChange = new TabChange(null, subItem);
		subChange.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		subChange.setIEventCallback(this);

		btnLayout = new ButtonLayout(null, btnItem);
		btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		btnLayout.setIEventCallback(this);

		Numbers.loadHallLevelNum();
	}

	/**
	 * Recycles every image the constructor loaded and the hall-level digits; the painters read
	 * these fields, so nothing may be drawn after this.
	 */
	private void clear() {
		as_back_btn.recycle();
		as_back_btn = null;
		h_title.recycle();
		h_title = null;
		h_btn.recycle();
		h_btn = null;
		btn_bg2_03.recycle();
		btn_bg2_03 = null;
		h_text.recycle();
		h_text = null;
		h_text1.recycle();
		h_text1 = null;
		h_text2.recycle();
		h_text2 = null;
		h_text3.recycle();
		h_text3 = null;
		h_text4.recycle();
		h_text4 = null;
		h_text5.recycle();
		h_text5 = null;
		h_text6.recycle();
		h_text6 = null;
		h_text7.recycle();
		h_text7 = null;
		h_text8.recycle();
		h_text8 = null;
		h_text9.recycle();
		h_text9 = null;
		h_text10.recycle();
		h_text10 = null;
		btn_view_01.recycle();
		btn_view_01 = null;
		h_text11.recycle();
		h_text11 = null;
		Numbers.destroyHallLevelNum();
	}

	/**
	 * HOFShow takes sortBy and currentState only in its constructor, so any change needs a new
	 * instance; the old one is destroyed first to release its images, and the new one needs the
	 * callback registered again.
	 */
	private void reCreate() {
		hofShow.destroy();
		hofShow = new HOFShow(sortBy, currentState, this);
		hofShow.setEventCallback(HOFView.this);
	}

	@Override
	public void back() {
		// Leaving by the system back action tears down the screen the same way as the on-screen
		// back button.
		destroy();
	}

	@Override
	public void destroy() {
		super.destroy();
		clear();
		menuShow.destroy();
		hofShow.destroy();
		activityBg.destroy();
		tabChange.removeALl();
		btnLayout.removeALl();
	}

	@Override
	public void doing() {
		menuShow.doing();
		hofShow.doing();
		tabChange.doing();
		subChange.doing();
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		if (sender == hofShow) {
			if (result.event == 0) {
				
			}
		} else if (sender.equals(tabChange)) {
			if (result.event == 0) {
				// Tab index + 1 becomes the state, e.g. index 1 gives state 2, and the panel is
				// rebuilt only when the state actually changes. Entering state 2 with sortBy above
				// 2 moves the sub-tab selection back to index 0 and sortBy back to 1 before the
				// rebuild.
				if (currentState != (byte) (result.value + 1)) {
					currentState = (byte) (result.value + 1);
					if(currentState == 2 && sortBy > 2){
						subChange.setSelectedID(0);
						sortBy = 1;
					}
					reCreate();
				}
			}
		} else if (sender.equals(btnLayout)) {
			if (result.event == 0) {
				destroy();
			}
		} else if (sender == subChange) {
			// Sub-tab index to sortBy by state. State 1: indices 0 to 3 give 1 to 4 and index 4
			// gives 6 (4 + 2), so 5 is never chosen. State 2: indices 0 to 2 give 1 to 3, higher
			// indices give 1. State 3: indices 0 and 1 give 1 and 2, higher give 1. Every sub-tab
			// event rebuilds the panel, even when sortBy is unchanged.
			if (result.event == 0) {
				if (currentState != 2 && currentState != 3) {
					if (result.value == 4) {
						sortBy = (byte) (result.value + 2);
					} else {
						sortBy = (byte) (result.value + 1);
					}
					reCreate();
				} else if (currentState == 2) {
					if (result.value <= 2) {
						sortBy = (byte) (result.value + 1);
					} else {
						sortBy = 1;
					}
					reCreate();
				} else {
					if (result.value <= 1) {
						sortBy = (byte) (result.value + 1);
						reCreate();
					} else {
						sortBy = 1;
						reCreate();
					}
				}
			}
		}
	}

	@Override
	public void init() {
		// The back button sits at the right screen edge from y 0, one frame (half the image) wide
		// and the full image height tall.
		btnLayout.addItem(Consts.SCREEN_W - as_back_btn.getWidth() / 2, 0,
				as_back_btn.getWidth() / 2, as_back_btn.getHeight());

		// Three main tabs at y 28, each 92 by 50, matching states 1 to 3.
		tabChange.addItem(462, 28, 92, 50);
		tabChange.addItem(552, 28, 92, 50);
		tabChange.addItem(645, 28, 92, 50);

		// Five sub-tab slots at y 86, 83 px apart from x 344, each one btn_bg2_03 frame wide; the
		// painter leaves some of them blank depending on state.
		subChange.addItem(344, 86, btn_bg2_03.getWidth() / 2,
				btn_bg2_03.getHeight());
		subChange.addItem(427, 86, btn_bg2_03.getWidth() / 2,
				btn_bg2_03.getHeight());
		subChange.addItem(510, 86, btn_bg2_03.getWidth() / 2,
				btn_bg2_03.getHeight());
		subChange.addItem(593, 86, btn_bg2_03.getWidth() / 2,
				btn_bg2_03.getHeight());
		subChange.addItem(676, 86, btn_bg2_03.getWidth() / 2,
				btn_bg2_03.getHeight());
	}

	@Override
	public void paint(Graphics g) {
		// Paint order sets stacking: the sub-tabs are drawn over the ranking panel, and the menu
		// is drawn last, on top of everything.
		activityBg.draw(g);
		HighGraphics.drawImage(g, h_title, 22, 20);
		tabChange.draw(g);
		hofShow.draw(g);
		subChange.draw(g);
		btnLayout.draw(g);
		menuShow.draw(g);
	}

	@Override
	public void pointerDragged(int x, int y) {
		menuShow.pointerDragged(x, y);
		hofShow.pointerDragged(x, y);
		tabChange.pointerDragged(x, y);
		subChange.pointerDragged(x, y);
		btnLayout.pointerDragged(x, y);
	}

	@Override
	public void pointerPressed(int x, int y) {
		// Each press reaches every child in this order wherever it lands; hofShow's boolean result
		// is ignored, so forwarding always continues.
		menuShow.pointerPressed(x, y);
		hofShow.pointerPressed(x, y);
		tabChange.pointerPressed(x, y);
		subChange.pointerPressed(x, y);
		btnLayout.pointerPressed(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		menuShow.pointerReleased(x, y);
		hofShow.pointerReleased(x, y);
		tabChange.pointerReleased(x, y);
		subChange.pointerReleased(x, y);
		btnLayout.pointerReleased(x, y);
	}

}

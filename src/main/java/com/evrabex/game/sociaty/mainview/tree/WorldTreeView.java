/*
 * Runs the world tree screen: fixed frames, a scaled tree animation, chat and back buttons, and
 * one sub-control, either WorkDay or HarvestDay, chosen by the current period. init() makes a
 * WorkDay and starts tree action 6 before requesting tree info. doing() polls
 * sociatyHandler.worldTreeInfoEnable and on option 0 rebuilds the sub-control from
 * WorldTreeData.period via updateType. Results from the sub-controls come back through
 * eventCallback and are mapped to tree animation actions. currType selects which sub-control gets
 * frame updates, drawing and pointer events.
 */
package com.evrabex.game.sociaty.mainview.tree;

import android.graphics.Canvas;

import com.dorvafen.platform.R;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.sociaty.WorldTreeData;
import com.evrabex.game.user.ActivityBg;
import com.evrabex.game.user.chat.ChatRoom;
import com.evrabex.game.user.show.MenuShow;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.SociatyHandler;
import com.evrabex.region.Region;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.animi.AnimiModules;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.Activity;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.specialdraw.BarDraw;
import com.evrabex.window.layout.AbsoluteLayout;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class WorldTreeView extends Activity implements IEventCallback {

	private Image as_back_btn;
	private Image s_title;
	private Image s_bg31;
	private Image s_text62;
	private Image skill_effect;
	private Image s_text63;
	private Image s_bg4;

	private Image bg;

	private ActivityBg activityBg;
	private ButtonLayout btnLayout;
	private MenuShow menuShow;
	private TreeShow treeShow;
	private BarDraw barDraw;
	
	private AbsoluteLayout layout;

	private AnimiModules texts;

	private WorkDay workDay;
	private HarvestDay harvestDay;
	
	private TreeAnimi treeAnimi;

	private SociatyHandler sociatyHandler;

	private IAbsoluteLayoutItem btnItem = new IAbsoluteLayoutItem() {

		@Override
		public void drawLayoutItem(Graphics g, int index, int x, int y, int w,
				int h, boolean focused) {
			switch (index) {
			case 0:
				ImagesUtil.drawChatBtn(g);
				break;
			case 1:
				// The back image holds two frames side by side, each item-wide; with a 120-wide
				// image, w is 60 and the focused frame is read from source x 60.
				HighGraphics.drawImage(g, as_back_btn, x, y, focused ? w : 0,
						0, w, h);
				break;
			default:
				break;
			}
		}
	};
	
	private IAbsoluteLayoutItem layoutItem = new IAbsoluteLayoutItem() {
		
		@Override
		public void drawLayoutItem(Graphics g, int index, int x, int y, int w,
				int h, boolean focused) {
			// Under TYPE_WORK items 0 to 2 get an effect strip plus text, while item 3 is skipped;
			// under TYPE_HARVEST only item 0 gets the strip and item 3 gets text alone.
			switch (currType) {
			case TYPE_WORK:
				if(index != 3){
					Canvas canvas = g.getCanvas();
					canvas.save();
					if(index == 0){
						// The canvas is scaled about the item's left-center point, so that point
						// stays fixed; the 233x57 source strip shrinks to about 186x23 at 0.8 by
						// 0.4.
						canvas.scale(0.8f, 0.4f, x, y+h/2);
					}else{
						canvas.scale(0.6f, 0.4f, x, y+h/2);
					}
					HighGraphics.drawImage(g, skill_effect, x, y+h/2, 0, 70, 233, 57, Graphics.VCENTER);
					canvas.restore();
					// The text is drawn after restore so it is not scaled; module index equals the
					// layout item index.
					texts.drawModule(g, x, y+h/2, index, Graphics.VCENTER);
				}
				break;
			case TYPE_HARVEST:
				if(index == 0){
					Canvas canvas = g.getCanvas();
					canvas.save();
					canvas.scale(0.8f, 0.4f, x, y+h/2);
					HighGraphics.drawImage(g, skill_effect, x, y+h/2, 0, 70, 233, 57, Graphics.VCENTER);
					canvas.restore();
					texts.drawModule(g, x, y+h/2, 0, Graphics.VCENTER);
				}else if(index == 3){
					texts.drawModule(g, x, y, 3);
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Values compared directly with WorldTreeData.period, both in doing() and in updateType.
	 */
	private static final byte TYPE_WORK = 0;
	private static final byte TYPE_HARVEST = 1;

	/**
	 * Starts at 0, TYPE_WORK, which matches the WorkDay built in init(); doing() and paint()
	 * dereference workDay while this holds.
	 */
	private byte currType;
	private Boxes boxes;

	public WorldTreeView() {
		as_back_btn = ImagesUtil.createImage(R.drawable.as_back_btn);
		s_title = ImagesUtil.createImage(R.drawable.s_title);
		s_bg31 = Image.createImage(R.drawable.s_bg31);
		s_text62 = ImagesUtil.createImage(R.drawable.s_text62);
		skill_effect = ImagesUtil.createImage(R.drawable.skill_effect);
		s_text63 = ImagesUtil.createImage(R.drawable.s_text63);
		s_bg4 = ImagesUtil.createImage(R.drawable.s_bg4);
		bg = ImagesUtil.createImage("tree", "ui_gh_cfs_bg");
		activityBg = new ActivityBg();

		btnLayout = new ButtonLayout(null, btnItem);
		btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		btnLayout.setIEventCallback(this);

		menuShow = new MenuShow(this, 0, 480);
		treeShow = new TreeShow();
		barDraw = new BarDraw();
		sociatyHandler = ConnPool.getSociatyHandler();
		
		layout = new AbsoluteLayout(layoutItem);
		layout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		texts = new AnimiModules();
		texts.img = s_text62;
		// Each of the two module tables has four entries, one per layout item index.
		if (Region.isEn()) {
			texts.setModule(new short[][] { 
					{ 0, 0, 129, 20 }, 
					{ 0, 27, 101, 22 },
					{ 0, 56, 100, 37 }, 
					{ 0, 93, 48, 21 } });
		} else {
			texts.setModule(new short[][] { 
					{ 0, 0, 86, 23 }, 
					{ 0, 23, 86, 23 },
					{ 0, 46, 86, 23 }, 
					{ 0, 69, 86, 23 } });
		}

		boxes = new Boxes();
		boxes.loadBoxImg22();
		boxes.loadBoxImg27();
		boxes.loadBoxQ4();
		boxes.loadBoxImg31();
		
		treeAnimi = new TreeAnimi(189, 350);
	}

	/**
	 * Destroys both sub-controls first so at most one exists; an unknown type leaves both null,
	 * and the switches in doing, paint and pointer handling then skip them.
	 */
	private void updateType(byte type) {
		if (harvestDay != null) {
			harvestDay.destroy();
			harvestDay = null;
		}
		if (workDay != null) {
			workDay.destroy();
			workDay = null;
		}
		switch (type) {
		case TYPE_WORK:
			workDay = new WorkDay(this);
			workDay.setIEventCallback(this);
			break;
		case TYPE_HARVEST:
			harvestDay = new HarvestDay(this);
			harvestDay.setIEventCallback(this);
			break;
		default:
			break;
		}
		currType = type;
	}

	@Override
	public void back() {
		destroy();
	}

	@Override
	public void destroy() {
		// The base cleanup runs first, then every image is recycled and every helper destroyed;
		// the sub-controls are checked for null because updateType may have cleared them.
		super.destroy();
		as_back_btn.recycle();
		as_back_btn = null;
		s_title.recycle();
		s_title = null;
		s_bg31.recycle();
		s_bg31 = null;
		s_text62.recycle();
		s_text62 = null;
		skill_effect.recycle();
		skill_effect = null;
		s_text63.recycle();
		s_text63 = null;
		s_bg4.recycle();
		s_bg4 = null;

		bg.recycle();
		bg = null;

		activityBg.destroy();
		treeShow.destroy();
		
		if(workDay != null){
			workDay.destroy();
			workDay = null;
		}
		if(harvestDay != null){
			harvestDay.destroy();
			harvestDay = null;
		}

		menuShow.destroy();
		barDraw.destroy();
		btnLayout.removeALl();
		
		boxes.destroyBoxImg22();
		boxes.destroyBoxImg27();
		boxes.destroyBoxQ4();
		boxes.destroyBoxImg31();
		
		treeAnimi.destroy();
	}

	@Override
	public void doing() {
		treeShow.doing();
		treeAnimi.doing();
		
		// Only the sub-control for currType gets its frame update, so only it can report a reply.
		switch (currType) {
		case TYPE_WORK:
			workDay.doing();
			break;
		case TYPE_HARVEST:
			harvestDay.doing();
			break;
		default:
			break;
		}
		menuShow.doing();

		// The flag is cleared once it is seen; only option 0 rebuilds the sub-control, which
		// discards the WorkDay from init() and creates a new one even if the period is unchanged.
		if (sociatyHandler.worldTreeInfoEnable) {
			WaitingShow.cancel();
			sociatyHandler.worldTreeInfoEnable = false;
			if (sociatyHandler.worldTreeInfoOption == 0) {
				updateType(WorldTreeData.getInstance().period);
				treeShow.updateText();
			}
		}
		
		// Action 6 set in init() is replaced by 5 once the data reports the harvest period; since
		// this is checked every frame, it takes effect after the info reply has set period.
		if(treeAnimi.getCurrAction() == 6){
			if(WorldTreeData.getInstance().period == TYPE_HARVEST){
				treeAnimi.setCurrAction((byte) 5);
			}
		}
	}

	@Override
	public void eventCallback(EventResult result, Object object) {
		if (object == btnLayout) {
			if (result.event == 0) {
				switch (result.value) {
				case 0:
					show(new ChatRoom());
					break;
				case 1:
					destroy();
					break;
				default:
					break;
				}
			}
		} else if (object == workDay) {
			if (result.event == 0) {
				switch (result.value) {
				case 0:
					treeAnimi.setCurrAction((byte) 2);
					break;
				case 1:
					treeAnimi.setCurrAction((byte) 3);
					break;

				default:
					break;
				}
			}
		} else if (object == harvestDay) {
			if (result.event == 0) {
				switch (result.value) {
				case 0:
					treeAnimi.setCurrAction((byte) 4);
					break;

				default:
					break;
				}
			}
		}
	}

	@Override
	public void init() {
		// workDay must exist before the first doing() call, because currType starts as TYPE_WORK.
		workDay = new WorkDay(this);
		workDay.setIEventCallback(this);
		treeAnimi.setCurrAction((byte) 6);
		btnLayout.addItem(10, 10, ImagesUtil.imgChatButton.getWidth(),
				ImagesUtil.imgChatButton.getHeight() / 2);
		// The back button is half the image wide, one frame, placed flush with the right screen
		// edge.
		btnLayout.addItem(Consts.SCREEN_W - as_back_btn.getWidth() / 2, 0,
				as_back_btn.getWidth() / 2, as_back_btn.getHeight());
		// Four items in order give indices 0 to 3 for layoutItem and the text modules.
		layout.addItem(600, 250, 174, 24);
		layout.addItem(590, 142, 174, 24);
		layout.addItem(590, 176, 174, 24);
		layout.addItem(584, 194, 174, 24);
		// Cleared before the request so only the reply to this request is acted on in doing(); the
		// waiting indicator is cancelled there.
		sociatyHandler.worldTreeInfoEnable = false;
		sociatyHandler.reqWorldTreeInfo();
		WaitingShow.show();
	}

	@Override
	public void paint(Graphics g) {
		// Later calls draw on top: frames and boxes first, then layouts, the tree, the active
		// sub-control, and the menu last.
		activityBg.draw(g);
		barDraw.draw(g, 304, 32, 192, 2);
		HighGraphics.drawImage(g, s_text63, 400, 38, Graphics.HCENTER);
		HighGraphics.drawImage(g, s_title, 88, 11);
		boxes.draw(g, (byte) 47, 11, 72, 778, 340);

		HighGraphics.drawImage(g, s_bg4, 10, 46);
		HighGraphics.drawImageRotate(g, s_bg4, 790 - s_bg4.getWidth(), 46, s_bg4.getWidth(),s_bg4.getHeight(), 0, 0, 2);
		
		boxes.draw(g, (byte) 52, 22, 78, 750, 330);
		boxes.draw(g, (byte) 61, 35, 95, 308, 295);
		boxes.draw(g, (byte) 56, 351, 96, 213, 175);
		
		HighGraphics.drawImage(g, s_bg31, 571, 117);

		layout.draw(g);
		btnLayout.draw(g);
		treeShow.draw(g);

		HighGraphics.drawImage(g, bg, 41, 101);
		Canvas canvas = g.getCanvas();
		canvas.save();
		// The tree animation is shrunk to 0.7 about its own center and restored before the
		// sub-control draws.
		canvas.scale(0.7f, 0.7f, treeAnimi.getCenterX(), treeAnimi.getCenterY());
		treeAnimi.draw(g);
		canvas.restore();
		
		switch (currType) {
		case TYPE_WORK:
			workDay.draw(g);
			break;
		case TYPE_HARVEST:
			harvestDay.draw(g);
			break;
		default:
			break;
		}
		menuShow.draw(g);
	}

	@Override
	public void pointerDragged(int x, int y) {
		// Every handler receives each event in turn: the active sub-control, then treeShow,
		// menuShow and the buttons; none can stop the others from getting it.
		switch (currType) {
		case TYPE_WORK:
			workDay.pointerDragged(x, y);
			break;
		case TYPE_HARVEST:
			harvestDay.pointerDragged(x, y);
			break;
		default:
			break;
		}
		treeShow.pointerDragged(x, y);
		menuShow.pointerDragged(x, y);
		btnLayout.pointerDragged(x, y);
	}

	@Override
	public void pointerPressed(int x, int y) {
		switch (currType) {
		case TYPE_WORK:
			workDay.pointerPressed(x, y);
			break;
		case TYPE_HARVEST:
			harvestDay.pointerPressed(x, y);
			break;
		default:
			break;
		}
		treeShow.pointerPressed(x, y);
		menuShow.pointerPressed(x, y);
		btnLayout.pointerPressed(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		switch (currType) {
		case TYPE_WORK:
			workDay.pointerReleased(x, y);
			break;
		case TYPE_HARVEST:
			harvestDay.pointerReleased(x, y);
			break;
		default:
			break;
		}
		treeShow.pointerReleased(x, y);
		menuShow.pointerReleased(x, y);
		btnLayout.pointerReleased(x, y);
	}

}

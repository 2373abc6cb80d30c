/*
 * Runs the task screen. It has tabs for each task type, a scrolling list of the tasks of the
 * chosen type, and a detail panel with the target text, the reward grid and the wealth rewards. It
 * also has buttons to claim a reward, jump to the task's activity or finish the task quickly.
 * Network replies arrive as flags on the shared TaskHandler, which doing() polls every frame. The
 * usual reply handler is updateData(), which asks TaskControl for the current list and selected
 * task and then refreshes tabs, list and detail. Pop-ups and the newhand guide report back through
 * eventCallback, and all images loaded by the constructor are recycled by clean() when the view is
 * destroyed.
 */
package com.evrabex.game.user.task;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Point;
import com.evrabex.common.Rectangle;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.role.HeroData;
import com.evrabex.data.task.TaskList;
import com.evrabex.data.task.TaskVo;
import com.evrabex.game.GameController;
import com.evrabex.game.duplicate.DuplicateController;
import com.evrabex.game.newhand.NewhandGuide;
import com.evrabex.game.room.RoomController;
import com.evrabex.game.sociaty.sociatylist.SMainList;
import com.evrabex.game.square.CitySquare;
import com.evrabex.game.square.GiftBag;
import com.evrabex.game.square.marry.WeddingHall;
import com.evrabex.game.square.subview.base.SLimitLevel;
import com.evrabex.game.user.ActivityBg;
import com.evrabex.game.user.item.popbox.BagItemBox;
import com.evrabex.game.user.show.MenuShow;
import com.evrabex.game.user.task.popbox.AwardPopbox;
import com.evrabex.game.user.task.popbox.SelectAwardItem;
import com.evrabex.game.user.vip.VipView;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.TaskHandler;
import com.evrabex.region.Region;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Numbers;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.resource.animi.AnimiModules;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.grid.IGridDraw;
import com.evrabex.window.control.list.IListDrawLine;
import com.evrabex.window.control.list.RectList;
import com.evrabex.window.control.list.ScrollGrid;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.element.FlyDoing;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;
import com.evrabex.window.layout.ILayoutBackground;
import com.evrabex.window.layout.TabChange;
import com.evrabex.window.uieditor.IDrawImageWidget;
import com.evrabex.window.uieditor.IDrawUIEditor;
import com.evrabex.window.uieditor.ImageModule;
import com.evrabex.window.uieditor.ImageWidget;
import com.evrabex.window.uieditor.UIEditor;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Serves as the event callback and draw delegate for its own controls: button layout, award grid,
 * task list, UI editor widgets, tip pop-ups and the newhand guide.
 */
public class TaskView extends Activity implements IEventCallback, IAbsoluteLayoutItem, ILayoutBackground,
		IGridDraw, IDrawUIEditor, IDrawImageWidget {
	
	/**
	 * Stored into the inherited flag field by initData.
	 */
	public static final byte FLAG_INIT = 1;
	
	private RectList list;
	private UIEditor  ue;
	private TabChange tabLayout;
	private ButtonLayout btnLayout;
	private ScrollGrid   awardGrids;
	
	private Paint paint;
	/**
	 * Drives the shrink-and-fade-in of the badges on list rows; it restarts each time updateData
	 * runs.
	 */
	private AnimDoing taskListAnim;
	/**
	 * Drives the badges on unselected tabs, but only after doing() finds every tab offset
	 * finished.
	 */
	private AnimDoing taskTypeAnim;
	private AwardPopbox  awardBox;
	private MessageBox   mb;
	private MessageBox   qucikMb;
	/**
	 * Paired index by index with flyItems; both arrays are taken from the closed AwardPopbox so
	 * claimed items can fly to the bag button.
	 */
	private FlyDoing[]   flyDos;
	private ItemValue[]  flyItems;
	private SelectAwardItem selectItemBox;
	private BagItemBox   itemBox2;
	
	private MultiText taskTarget;
	private TaskControl taskControl;
	private TaskVo task;
	/**
	 * Index of the selected task as reported by TaskControl; the award grid gets frames and
	 * pointer events only while this is above -1.
	 */
	private int  taskIndex;
	private int  itemTotalCount;
	/**
	 * Task whose award request is in flight; set by receiveAward, read when the award reply is
	 * handled in doing(), then cleared.
	 */
	private TaskVo awardTask;
	
	private int  tabWidth;
	/**
	 * One offset per tab; initBtn sets each visible tab's target so that visible tabs close up
	 * over hidden ones.
	 */
	private TabOffset[] tabOffs;
	/**
	 * After initBtn this is the same array object as TaskList.getInstance().visiables, not a copy.
	 */
	private boolean[]   tabVisiable;
	
	/**
	 * Grid index of the reward item the player chose, or -1 for none; it is sent with the award
	 * request only for tasks whose reward must be chosen.
	 */
	private int  selectedID;
	private byte taskType;
	private ArrayList<TaskVo> taskList;
	
	/**
	 * Only grows, once per frame in which the award grid is drawn; drawGrid compares it with the
	 * item index.
	 */
	private int drawnCount;
	
	private MenuShow  menuShow;
	private ActivityBg acBg;
	private Boxes boxes;
	
	private Image imgBtnBg4t2;
    private Image imgTaskAward;
    private Image imgBtnAwardText;
    private Image imgTaskTop;
    private Image imgTaskIcos1;
    private Image imgTaskBtnIcos;
    private Image imgBtnImgBack;
    private Image imgTaskTypeBtn;
    private Image imgTaskIcos;
    private Image imgItemSelectedBg;
    private Image imgBtn4ty;
    private Image t_text1;
    private Image imgTaskExpBg;
    private Image imgTaskExpNum;
    private Image imgTaskTitle;
    private Image imgBanTouMing;
    private Image imgTaskListBg;
    private Image imgTaskIcos2;
    private Image imgTaskQuickFinish;
	
    private TaskHandler taskHandler;
    private AnimiModules animiTaskBtnIcos;
    private AnimiModules animiTaskIcos;
    
    /**
     * Images must be loaded before the UIEditor gets them, and initData runs before initLayout.
     * When initData runs, tabWidth is still 0, so every tab's first offset is 0 until initBtn
     * recomputes it with the width of 80.
     */
    public TaskView() {
    	imgBtnBg4t2 = ImagesUtil.createImage(R.drawable.btn_bg_4t_2);
    	imgTaskAward = ImagesUtil.createImage(R.drawable.task_award);
        imgBtnAwardText = ImagesUtil.createImage(R.drawable.btn_award_text);
        imgTaskTop = ImagesUtil.createImage(R.drawable.task_top);
        imgTaskIcos1 = ImagesUtil.createImage(R.drawable.task_icos_01);
        imgTaskBtnIcos = ImagesUtil.createImage(R.drawable.task_menu_icos);
        imgBtnImgBack = ImagesUtil.createImage(R.drawable.as_back_btn);
        imgTaskTypeBtn = ImagesUtil.createImage(R.drawable.btn_view_01);
        imgTaskIcos = ImagesUtil.createImage(R.drawable.task_icos);
        imgItemSelectedBg = ImagesUtil.createImage(R.drawable.item_selected_bg);
        imgBtn4ty = ImagesUtil.createImage(R.drawable.btn_4t_y);
        t_text1 = ImagesUtil.createImage(R.drawable.t_text1);
        imgTaskExpBg = ImagesUtil.createImage(R.drawable.task_exp_bg);
        imgTaskExpNum = ImagesUtil.createImage(R.drawable.task_exp_num);
        imgTaskTitle = ImagesUtil.createImage(R.drawable.task_title);
        imgBanTouMing = ImagesUtil.createImage(R.drawable.bantouming);
        imgTaskListBg = ImagesUtil.createImage(R.drawable.task_list_bg);
        imgTaskIcos2 = ImagesUtil.createImage(R.drawable.task_icos_02);
        imgTaskQuickFinish = ImagesUtil.createImage(R.drawable.task_quick_finish);
        
    	acBg = new ActivityBg();
    	boxes = new Boxes();
    	boxes.loadBoxImg22();
    	boxes.loadBoxImg25();
    	boxes.loadBoxImg26();
    	boxes.loadBoxImg27();
    	boxes.loadBoxImg28();
    	Numbers.loadTaskExp();
        
    	taskHandler = ConnPool.getTaskHandler();
    	
    	animiTaskBtnIcos = new AnimiModules();
    	animiTaskBtnIcos.img = imgTaskBtnIcos;
    	
    	animiTaskIcos = new AnimiModules();
    	animiTaskIcos.img = imgTaskIcos2;
    	
    	// Module tables differ by region. For the tab icons, tab i draws module 2i when focused
    	// and 2i+1 otherwise. For the task badges, module 2 marks a finished task, 0 a new one and
    	// 3 a recommended one.
    	if (Region.isEn()) {
    		animiTaskBtnIcos.setModule(new short[][]{
        			{0,0,47,23},{0,26,47,23},
        			{50,0,40,23},{50,27,40,23},
        			{89,0,46,25},{89,27,46,25},{89,0,46,25},{89,27,46,25},
        			{138,3,43,21},{138,28,43,21},
        			{183,0,58,20},{186,26,58,20},
        			});
        	
        	animiTaskIcos.setModule(new short[][]{	
        			{4,45,37,32},{37,0,106,19},	
        			{68,20,64,44},{0,20,68,25},
        			});
    	} else {
    		animiTaskBtnIcos.setModule(new short[][]{
        			{0,0,50,26},{0,26,50,26},
        			{50,0,50,26},{50,26,50,26},
        			{100,0,50,26},{100,26,50,26},
        			{150,0,50,26},{150,26,50,26},
        			{200,0,50,26},{200,26,50,26},
        			{250,0,50,26},{250,26,50,26},
        			{300,0,50,26},{300,26,50,26},
        			});
        	
        	animiTaskIcos.setModule(new short[][]{	
        			{85,23,30,32},{0,0,106,19},	
        			{31,21,46,41},{3,21,26,26},
        			});
    	}
    	
    	// Award grid whose cells are painted by drawGridBackground and drawGrid; taps come back to
    	// eventCallback with obj == awardGrids.
    	awardGrids = new ScrollGrid(570, 165, 195, 64, 0, 64, 3, false);
    	awardGrids.setGridDraw(this);
    	awardGrids.setEventCallback(this);
    	
    	// Layout loaded from /ui/task; its panels are drawn through drawUIEditor by id, and its
    	// image widgets through drawImageWidget.
    	ue = new UIEditor("/ui/task", this);
    	ue.initImages(new Image[]{imgTaskTitle, imgTaskIcos1, imgTaskIcos, imgTaskTop,imgBanTouMing});
    	ue.setDrawImageWidget(this);
    	
    	menuShow = new MenuShow(this, 0, 480);
    		
    	// Routes guide events to this view, where eventCallback handles them in the NewhandGuide
    	// branch.
    	NewhandGuide.getInstance().setEventCallback(this);
    	
    	initData();
    	initLayout();
    	initRectList();
    }
    
    /**
     * Draws one tab; tab index i stands for task type i + 1 everywhere in this view.
     */
    private IAbsoluteLayoutItem tabItem = new IAbsoluteLayoutItem() {
    	
    	@Override
    	public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h,
    			boolean isFocus) {
    		// Focused tabs take the upper half of the button image and unfocused ones the lower
    		// half, and the icon sits 3 pixels lower when unfocused.
    		HighGraphics.drawImage(g, imgTaskTypeBtn, x + w / 2, y + h / 2 + 1, 0, isFocus ? 0 : 50, 92, 50, 3);
    		animiTaskBtnIcos.drawModule(g, x + w / 2, y + (isFocus ? 15 : 12), isFocus ? index * 2 : index * 2 + 1, 1);
    		
    		// Badges are drawn only on tabs other than the selected one, and only once
    		// taskTypeAnim has been allowed to play.
    		if (taskTypeAnim.isCanPlay) {
    			if (index != tabLayout.getSelectedID()) {
    				Canvas canvas = g.getCanvas();
		    		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		    		// save/restore keeps the scale and filter from leaking into later drawing on
		    		// the same canvas.
		    		canvas.save();
		    		
		    		// Scales around a point near the badge so that it shrinks from 3x onto its
		    		// resting spot.
		    		canvas.scale(taskTypeAnim.scale, taskTypeAnim.scale, x + 89 - 15, y + 15);
		    		paint.setAlpha(taskTypeAnim.alpha);
		    		// A finished task outranks a new one, so a tab with both shows only the
		    		// finished badge.
		    		if (TaskList.getInstance().isHasOkTask(index + 1)) {
		    			animiTaskIcos.drawModule(g, x + 80 - 5, y + 15, 2, 3, paint);
		    		} else if (TaskList.getInstance().isHasNewTask(index + 1)) {
		    			animiTaskIcos.drawModule(g, x + 80, y + 10, 0, 3, paint);
		    		}
		    		canvas.restore();
    			}
    		}
    	}
    };
    
    /**
     * Sets up state that does not depend on the layouts; initLayout and initRectList run after it.
     */
    private void initData() {
    	flag = FLAG_INIT;
    	paint = new Paint();
    	taskListAnim = new AnimDoing();
    	taskTypeAnim = new AnimDoing();
    	// Seven entries, matching the seven tab rectangles that initLayout adds.
    	tabVisiable = new boolean[7];
    	tabOffs = new TabOffset[7];
    	for (int i = 0; i < tabOffs.length; i++) {
    		tabOffs[i] = new TabOffset();
    		tabOffs[i].ex = -i * tabWidth;
    		tabOffs[i].sx = tabOffs[i].ex;
		}
    	
    	selectedID = -1;
    	taskIndex = 0;
    }
    
    /**
     * Tab i is placed at x = 155 + 92i, so tab 3 starts at 431.
     */
    private void initLayout() {
    	tabWidth = 80;
    	tabLayout = new MyTableChange(null, tabItem);
    	tabLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
    	tabLayout.setIEventCallback(this);
    	for (int i = 0; i < 7; i++) {
    		tabLayout.addItem(155 + i * 92, 36, 92, 50);
		}
    	
    	btnLayout = new ButtonLayout(null, this);
    	btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
    	btnLayout.setIEventCallback(this);
    	// Button 0 is the back button in the top-right 100 by 100 corner, because its x is the
    	// layout width minus 100.
    	btnLayout.addItem(btnLayout.getDrawRect().w - 100, 0, 100, 100);
    	// Button 1 is the single action button; drawLayoutItem and eventCallback decide whether it
    	// claims a reward or jumps to the activity.
    	btnLayout.addItem(365, 330, 124, 47);
    	// Button 2 is quick finish; getTaskInfo toggles its visibility for each task.
    	btnLayout.addItem(605, 330, 124, 47, false);
    	
    	taskControl = new TaskControl(this);
    }
    
    /**
     * Rows are 40 high; the row equal to taskIndex, or the focused row, takes its slices from
     * another part of imgTaskListBg and draws its name dark instead of white.
     */
    private void initRectList() {
    	list = new RectList(37, 109, 220, 265, 0, 40);
    	list.setListDrawLine(new IListDrawLine() {
			@Override
			public void drawLine(Graphics g, int index, int x, int y, boolean isFocus) {
				ImagesUtil.drawFillImage(g, imgTaskListBg,
						x, y, 220, 40, 7,
						taskIndex == index || isFocus ? 65 + 1 : 7 + 1, 24, 40, 32,
						taskIndex == index || isFocus ? 65 + 1 : 7 + 1, 22, 40);
				HighGraphics.drawString(g, taskList.get(index).name, x + 12, y + 10, taskIndex == index || isFocus ? 0x333366 : 0xFFFFFF);
				
				Canvas canvas = g.getCanvas();
	    		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
	    		canvas.save();
	    		
	    		canvas.scale(taskListAnim.scale, taskListAnim.scale, x + 13 + 1, y + 13 + 1);
	    		paint.setAlpha(taskListAnim.alpha);
	    		// Badge priority on a row is finished, then new, then recommended; a row has at
	    		// most one badge.
	    		if (taskList.get(index).isOk) {
	    			animiTaskIcos.drawModule(g, x + 200, y + 20, 2, 3, paint);
	    		} else if (taskList.get(index).isNew) {
	    			animiTaskIcos.drawModule(g, x + 10, y + 10, 0, 3, paint);
	    		} else if (taskList.get(index).isRecom) {
	    			animiTaskIcos.drawModule(g, x + 10, y + 10, 3, 3, paint);
	    		}
	    		canvas.restore();
			}
		});
    	list.setEventCallback(this);
    }
    
    /**
     * Starts at 3x scale and alpha 50 but paused; doing() sets isCanPlay once all tab offsets
     * report isOk.
     */
    private void initTypeAnim() {
    	taskTypeAnim.scale = 3.f;
    	taskTypeAnim.alpha = 50;
    	taskTypeAnim.isCanPlay = false;
    	taskTypeAnim.animTime = 10;
    }
    
    /**
     * Same starting values as the tab badges, but playing at once, so list badges animate right
     * after each refresh.
     */
    private void initAnimScale() {
    	taskListAnim.scale = 3.f;
    	taskListAnim.animTime = 10;
    	taskListAnim.alpha = 50;
    	taskListAnim.isCanPlay = true;
    	
    }
    
    /**
     * TaskControl must update its list before the list and type are read. The tab is then moved to
     * type - 1 only when it differs, so a type chosen elsewhere shows on the right tab.
     */
    private void getTaskList() {
    	taskControl.updateTaskList();
    	taskList = taskControl.getCurrentTaskList();
    	taskType = taskControl.getTaskType();
    	
    	if (tabLayout.getSelectedID() + 1 != taskType) {
    		tabLayout.setSelectedID(taskType - 1);
    	}
    }
    
    /**
     * taskTarget is first reset to an empty text, so a null task or one without detail info shows
     * no target. In that case the grid count and quick-finish button keep their previous state.
     */
    private void getTaskInfo() {
    	task = taskControl.getSelectedTaskVo();
    	taskIndex = taskControl.getTaskIndex();
    	taskTarget = MultiText.parse("", SimpleUtil.SMALL_FONT, 358);
    	if (task != null && task.isAddDetailInfo) {
    		StringBuffer sb = new StringBuffer();
    		// Joins each condition's info and progress, with "/m" between conditions. For example,
    		// two conditions yield info0process0/minfo1process1, wrapped at width 230.
    		for (int i = 0; i < task.cvs.length; i++) {
    			if (i > 0) {
    				sb.append("/m");
    			}
    			sb.append(task.cvs[i].info);
    			sb.append(task.cvs[i].process);
    		}
    		
    		taskTarget = MultiText.parse(sb.toString(), SimpleUtil.SMALL_FONT, 230);
    		itemTotalCount = task.mustCount;
    		Debug.i("TaskView.task.mustCount=" + task.mustCount + "  task.chooseCount=" + task.chooseCount);
    		awardGrids.resumeCount(itemTotalCount);
    		// Quick finish is offered only while the task is unfinished and has quick finishes
    		// left.
    		btnLayout.setItemVisible(2, task.quickFinishCount > 0 && !task.isOk ? true : false);
    	}
    }
    
    /**
     * Order matters: the animations restart and the tab visibility is set before the list is
     * fetched, because getTaskList may move the selected tab. The detail is read last so that it
     * matches that list.
     */
    private void updateData() {
    	initAnimScale();
    	initTypeAnim();
    	initBtn();
    	getTaskList();
    	getTaskInfo();
    	TaskList.newTask = false;
    }
    
    private void initBtn() {
    	tabVisiable = TaskList.getInstance().visiables;
    	int index = 0;
    	// Each visible tab's target offset is (visible position - tab index) * tabWidth. With tabs
    	// 0 and 2 visible and tab 1 hidden, tab 2 gets (1 - 2) * 80 = -80.
    	for (int i = 0; i < tabVisiable.length; i++) {
    		tabLayout.setItemVisible(i, tabVisiable[i]);
    		if (tabVisiable[i]) {
    			tabOffs[i].ex = (index - i) * tabWidth;
    			index++;
    		}
		}
    }
    
    /**
     * Type 0 does nothing, type 1 leads to the room and any other type to the duplicate. The view
     * destroys itself first, and the current controller is replaced (flag 2 or 3) only when it is
     * not already the target kind.
     */
    private void quickJump() {
    	if (task.quickJumpType != 0) {
    		if (task.quickJumpType == 1) {
    			destroy();
    			if (!(GameController.getInstance().getCurrentController() instanceof RoomController)) {
    				GameController.getInstance().getCurrentController().destroy();
					GameController.getInstance().initFlag((byte) 2);
    			}
    			RoomController.getInstance().createRoom();
    			if (task.id == 8) {
    				
    			}
    		} else {
    			destroy();
    			if (!(GameController.getInstance().getCurrentController() instanceof DuplicateController)) {
    				GameController.getInstance().getCurrentController().destroy();
					GameController.getInstance().initFlag((byte) 3);
    			}
    			// Type 2 only switches to the duplicate controller; other types are also passed on
    			// as the pass id, together with task.dupPassDif.
    			if (task.quickJumpType != 2) {
    				short type = task.quickJumpType;
    				DuplicateController.getInstance().quickJumpByPassId(type, task.dupPassDif);
    			}
    			
    		}
    	}
    }
    
    /**
     * Types 5 to 8 have a condition: VIP for 5, a non-empty guild name for 6, marryStatus 2 for 7
     * and 8. Every other type passes. drawLayoutItem grays the jump button when this returns
     * false, and eventCallback then ignores the tap.
     */
    private boolean isChallenge(TaskVo task) {
    	boolean isChallenge = false;
    	if (task.type == 5) {
    		isChallenge = HeroData.getInstance().isVip;
    	} else if (task.type == 6 && !HeroData.getInstance().guildName.equals("")) {
    		isChallenge = true;
    	} else if ((task.type == 7 || task.type == 8) && HeroData.getInstance().marryStatus == 2) {
    		isChallenge = true;
    	} else if (task.type != 5 && task.type != 6 && task.type != 7 && task.type != 8) {
    		isChallenge = true;
    	}
    	return isChallenge;
    }
    
    /**
     * True only when every tab offset reports isOk; it stops at the first offset still moving.
     */
    private boolean isOffsetAnimPlay() {
    	boolean isPlay = true;
    	for (int i = 0; i < tabOffs.length; i++) {
    		if (!tabOffs[i].isOk) {
    			isPlay = false;
    			break;
    		}
		}
    	return isPlay;
    }
    
    /**
     * Runs in two phases. With send false it only shows a confirm box with the remaining count.
     * Confirming it calls back into eventCallback, which calls this with send true to send the
     * request.
     */
    private void quickFinish(boolean send) {
    	if (task != null) {
    		if (!task.isOk) {
    			if (task.quickFinishCount > 0) {
    				if (send) {
    					taskHandler.reqQuickFinish(task.id);
    				} else {
    					qucikMb = new MessageBox();
    					qucikMb.initQuery(Strings.format(R.string.task_tip1, task.quickFinishCount));
    					show(new TipActivity(qucikMb, this));
    				}
    			}
    		}
    	}
    }
    
    /**
     * If the reward must be chosen and nothing is selected yet, it opens SelectAwardItem instead.
     * That pop-up's callback stores the choice in selectedID and calls this again, which now sends
     * the request.
     */
    private void receiveAward() {
    	if (task != null && task.isOk) {
    		if (!task.isChoose || selectedID >= 0) {
    			awardTask = task;
    			// Sends the tab type and list index; the item choice is sent only for choose
    			// tasks, otherwise -1.
    			taskHandler.reqTaskAward(taskType, taskIndex, task.isChoose ? selectedID : -1);
    			WaitingShow.show();
    		} else {
    			selectItemBox = new SelectAwardItem(task);
    			show(new TipActivity(selectItemBox, this));
    		}
    	}
    }
    
    /**
     * Runs from destroy(); it recycles every bitmap loaded in the constructor and nulls its field,
     * then frees the helper drawers and menu.
     */
    public void clean() {
    	imgBtnImgBack.recycle();
        imgBtnImgBack = null;
        imgTaskTypeBtn.recycle();
        imgTaskTypeBtn = null;
        imgTaskIcos.recycle();
        imgTaskIcos = null;
        imgTaskBtnIcos.recycle();
    	imgTaskBtnIcos = null;
        imgTaskIcos1.recycle();
        imgTaskIcos1 = null;
        imgItemSelectedBg.recycle();
        imgItemSelectedBg = null;
        imgTaskTop.recycle();
        imgTaskTop = null;
        imgTaskAward.recycle();
        imgTaskAward = null;
        imgBtnBg4t2.recycle();
        imgBtnBg4t2 = null;
        imgBtn4ty.recycle();
        imgBtn4ty = null;
        imgBtnAwardText.recycle();
        imgBtnAwardText = null;
        t_text1.recycle();
        t_text1 = null;
        imgTaskExpBg.recycle();
        imgTaskExpBg = null;
        imgTaskExpNum.recycle();
        imgTaskExpNum = null;
        imgTaskTitle.recycle();
        imgTaskTitle = null;
        imgBanTouMing.recycle();
        imgBanTouMing = null;
        imgTaskListBg.recycle();
        imgTaskListBg = null;
        imgTaskIcos2.recycle();
        imgTaskIcos2 = null;
        imgTaskQuickFinish.recycle();
        imgTaskQuickFinish = null;
        
        acBg.destroy();
        list.destroy();
        boxes.destroyBoxImg22();
        boxes.destroyBoxImg24();
        boxes.destroyBoxImg25();
        boxes.destroyBoxImg26();
        boxes.destroyBoxImg27();
        boxes.destroyBoxImg28();
        MessageManager.getInstance().setCanDoNext(true);
        
        menuShow.destroy();
        if (awardGrids != null) {
        	awardGrids.destroy();
        }
    }
    
	@Override
	public void back() {
		destroy();
	}
	
	/**
	 * The super call runs before the images are recycled.
	 */
	@Override
	public void destroy() {
		super.destroy();
		clean();
	}

	/**
	 * Called every frame. Each handler flag is reset after it is handled, so every network reply
	 * is acted on exactly once.
	 */
	@Override
	public void doing() {
		if (taskHandler.taskListEnable) {
			WaitingShow.cancel();
			// Option 0 marks a successful list reply; the waiting spinner is cancelled either way.
			if (taskHandler.taskListOption == 0) {
				updateData();
				Debug.i("TaskView.列表");
			}
			taskHandler.taskListEnable = false;
		}
		if (taskHandler.taskDetailEnable) {
			WaitingShow.cancel();
			if (taskHandler.taskDetailOption == 0) {
				getTaskInfo();
			}
			taskHandler.taskDetailEnable = false;
		}
		if (taskHandler.taskAwardEnable) {
			if (taskHandler.taskAwardOption == 0) {
				if (awardTask != null) {
					
					if (awardTask.id == 20) {
						GiftBag.showShop = true;
					}
					
					if (awardTask.id == 534) {
						NewhandGuide.getInstance().closeGuide();
					}
					
					// Tasks with item rewards show the AwardPopbox; closing it reaches
					// eventCallback's non-zero-event branch, which starts the fly-to-bag
					// animation. Other tasks get a one-line summary message.
					if (awardTask.mustCount > 0) {
						awardBox = new AwardPopbox(awardTask, selectedID);
						selectedID = -1;
						show(new TipActivity(awardBox, this));
					} else {
						StringBuffer sb = new StringBuffer();
						String[] items = Strings.getStringArray(R.array.task_get_items);
						// This local flag shadows the inherited field of the same name; it counts
						// how many of coin, gift, gold and honor have been written.
						int flag = 0;
						if (awardTask.awardExp > 0) {
							sb.append(String.format(items[0], awardTask.awardExp));
							sb.append("/m");
						}
						if (awardTask.awardCoin > 0) {
							flag++;
							sb.append(String.format(items[1], awardTask.awardCoin));
						}
						if (awardTask.awardGift > 0) {
							flag++;
							sb.append(String.format(items[3], awardTask.awardGift));
							// A "/m" follows whichever entry is counted second, so two entries
							// share a line. For example, exp 100, coin 50 and gold 10 give the exp
							// line, "/m", then coin and gold together, then "/m".
							if (flag == 2) {
								sb.append("/m");
							}
						}
						if (awardTask.awardGold > 0) {
							flag++;
							sb.append(String.format(items[2], awardTask.awardGold));
							if (flag == 2) {
								sb.append("/m");
							}
						}
						if (awardTask.awardHonor > 0) {
							flag++;
							sb.append(String.format(items[4], awardTask.awardHonor));
							if (flag == 2) {
								sb.append("/m");
							}
						}
						MessageManager.getInstance().addMessageItem(new MessageItem(sb.toString()));
					}
					
					if (awardTask.id == 22 || awardTask.id == 5) {
						NewhandGuide.getInstance().showGuide();
					}
					
					// On type-1 tasks, when guide task 5 has finished at step 1 or 3, the guide is
					// shown again after the reward.
					int index = NewhandGuide.getInstance().getCurGuideTaskIndex();
					if (taskControl.getTaskType() == 1 && index == 5) {
						int step = NewhandGuide.getInstance().getGuideStep();
						if (NewhandGuide.getInstance().isGuideTaskFinish()) {
							if (step == 1 || step == 3) {
								NewhandGuide.getInstance().showGuide();
							}
						}
					}
					// Both success paths reload through init(), which resets the selected task and
					// calls updateData.
					init();
				} else {
					init();
				}
				awardTask = null;
				selectedID = -1;
			} else {
				init();
				MessageManager.getInstance().addMessageItem(new MessageItem(taskHandler.taskAwardError));
			}
			taskHandler.taskAwardEnable = false;
			WaitingShow.cancel();
		}
		if (taskHandler.delTaskEnable) {
			// Here option 1 triggers the reload, unlike the other replies, which test 0.
			if (taskHandler.delTaskOption == 1) {
				init();
			}
			taskHandler.delTaskEnable = false;
		}
		if (taskHandler.delTaskFromListEnable) {
			WaitingShow.cancel();
			taskHandler.delTaskFromListEnable = false;
		}
		list.doing();
		if (taskIndex > -1) {
			awardGrids.doing();
		}
		for (int i = 0; i < tabOffs.length; i++) {
			tabOffs[i].doing();
		}
		// The tab badges wait until every tab has reached its offset, so they never animate while
		// the tabs are sliding.
		if (isOffsetAnimPlay()) {
			taskTypeAnim.isCanPlay = true;
		}
		menuShow.doing();
		taskTypeAnim.doing();
		taskListAnim.doing();
	}

	@Override
	public void drawBackground(Graphics g, int x, int y, int w, int h) {
	}
	
	/**
	 * Advances each flight during paint, so the flight speed follows the frame rate; entries
	 * without an item still move but draw nothing.
	 */
	public void drawFlyItem(Graphics g) {
		if (flyDos != null) {
			for (int i = 0; i < flyDos.length; i++) {
				if (flyDos[i].isStarting()) {
					flyDos[i].doing();
					if (flyItems[i] != null) {
						flyItems[i].draw(g, flyDos[i].curP.x, flyDos[i].curP.y, false);
					}
				}
			}
		}
	}

	@Override
	public void drawGrid(Graphics g, boolean select, int index, int x, int y) {
		// Items sit lower in the cell for choose tasks.
		int ty = task.isChoose ? 57 : 32;
		// The grid can have more cells than awardMustItems; those extra cells draw nothing.
		if (index < task.awardMustItems.length) {
			// drawnCount goes up once per frame in which the grid is drawn, so item index receives true
			// only after more than index such frames.
			task.awardMustItems[index].draw(g, x + 32, y + ty, drawnCount > index);
			if (task.awardMustItems[index].getCount() > 1) {
				HighGraphics.drawString(g, task.awardMustItems[index].getCount() + "", x + 32 + 22, y + ty + 15, 0xFFFFFF);
			}
		}
	}

	@Override
	public void drawGridBackground(Graphics g, boolean select, int index, int x,
			int y) {
		int ty = task.isChoose ? 57 : 32;
		// The frame shows its right half when the cell is pressed or holds the chosen reward, and
		// its left half otherwise.
		HighGraphics.drawImage(g, imgItemSelectedBg, x + 32, y + ty, select || index == selectedID ? 82 : 0, 0, 82, 82, 3);
	}

	@Override
	public void drawImageWidget(Graphics g, ImageWidget widget, int x, int y) {
		if (widget.key == 6) {
		} else if (widget.key == 8) {
			
		}
		ImageModule am = widget.module;
		// Draws the widget clipped to its module's rectangle, at the widget's own scale and
		// rotation.
		widget.draw(g, x, y, widget.scale, am.clipX, am.clipY, am.clipW, am.clipH, widget.rotate);
	}

	@Override
	public void drawLayoutItem(Graphics g, int id, int x, int y, int w, int h,
			boolean isPress) {
		// Id 0 is back, 1 the action button and 2 quick finish, in the order initLayout added
		// them.
		switch (id) {
		case 0:
			// The back image holds its normal and pressed states side by side, so half its width
			// is one state.
			HighGraphics.drawImage(g, imgBtnImgBack, x + w, y, isPress ? imgBtnImgBack.getWidth() / 2 : 0, 0, imgBtnImgBack.getWidth() / 2, imgBtnImgBack.getHeight(), 8);
			break;
		case 1:
			// Priority: claim when finished, else the jump button (grayed if isChallenge fails),
			// else a grayed claim button. Pressed states use the lower half of each image.
			if (task != null) {
				if (task.isOk) {
					HighGraphics.drawImage(g, imgBtn4ty, x + w / 2, y + h / 2, 0, isPress ? imgBtn4ty.getHeight() / 2 : 0, imgBtn4ty.getWidth(), imgBtn4ty.getHeight() / 2, 3);
					HighGraphics.drawImage(g, imgBtnAwardText, x + w / 2, y + h / 2, 0, isPress ? imgBtnAwardText.getHeight() / 2 : 0, imgBtnAwardText.getWidth(), imgBtnAwardText.getHeight() / 2, 3);
				} else if (task.quickJumpType > 0) {
					boolean isChallenge = isChallenge(task);
					HighGraphics.drawImage(g, imgBtn4ty, x + w / 2, y + h / 2, 0, isPress ? imgBtn4ty.getHeight() / 2 : 0, imgBtn4ty.getWidth(), imgBtn4ty.getHeight() / 2, 3, isChallenge ? null : UIUtil.getGrayPaint());
					HighGraphics.drawImage(g, t_text1, x + w / 2, y + h / 2, 0, 0, t_text1.getWidth(), t_text1.getHeight() / 2, 3, isChallenge ? null : UIUtil.getGrayPaint());
				} else {
					HighGraphics.drawImage(g, imgBtn4ty, x + w / 2, y + h / 2, 0, isPress ? imgBtn4ty.getHeight() / 2 : 0, imgBtn4ty.getWidth(), imgBtn4ty.getHeight() / 2, 3, UIUtil.getGrayPaint());
					HighGraphics.drawImage(g, imgBtnAwardText, x + w / 2, y + h / 2, 0, isPress ? imgBtnAwardText.getHeight() / 2 : 0, imgBtnAwardText.getWidth(), imgBtnAwardText.getHeight() / 2, 3, UIUtil.getGrayPaint());
				}
			}
			break;
		case 2:
			if (task != null) {
				HighGraphics.drawImage(g, imgBtn4ty, x + w / 2, y + h / 2, 0, isPress ? imgBtn4ty.getHeight() / 2 : 0, imgBtn4ty.getWidth(), imgBtn4ty.getHeight() / 2, 3);
				HighGraphics.drawImage(g, imgTaskQuickFinish, x + w / 2, y + h / 2, 0, 0, imgTaskQuickFinish.getWidth(),  imgTaskQuickFinish.getHeight(), 3);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void drawUIEditor(Graphics g, short id, int x, int y, short w,
			short h) {
		// Maps UI editor panel ids to box styles; id 12 also draws the target text and id 22 the
		// reward column.
		switch (id) {
		case 6:
			boxes.draw(g, (byte)52, x, y, w, h);
			break;
		case 7:
			boxes.draw(g, (byte)47, x, y, w, h);
			break;
		case 8:
			boxes.draw(g, (byte)51, x, y, w, h);
			break;
		case 12:
			boxes.draw(g, (byte)53, x, y, w, h);
			if (task != null) {
				HighGraphics.clipGame(g);
				taskTarget.draw(g, x + 5, y + 5, 0, taskTarget.getLineCount(), 20, 0xFFFFFF);
			}
			break;
		case 17:
			boxes.draw(g, (byte)50, x, y, w, h);
			break;
		case 22:
			// The reward column is stacked downward: it starts at 27 (25 after the red choose
			// hint), then adds 64 for the grid, 8 as a gap, 34 for the exp row and 20 for each
			// wealth row. A choose task with items, exp and coin puts exp at 97 and coin at 131.
			int ty = 27;
			if (task != null) {
				if (task.isChoose) {
					ty = 25;
					HighGraphics.drawString(g, Strings.getString(R.string.task_choose_item), x, y, 0xFF0000);
				}
				
				if (task.mustCount > 0) {
					awardGrids.draw(g);
					drawnCount++;
					ty += 64;
				}
				
				ty += 8;
				if (task.awardExp > 0) {
					HighGraphics.drawImage(g, imgTaskExpBg, x + 3, y + ty);
					if (Region.isEn()) {
						HighGraphics.drawImage(g, imgTaskExpNum, x + 35, y + ty, 0, 0, 37, 28);
						Numbers.draw(g, (byte) 25, task.awardExp, x + 85, y + ty + 4);
					} else {
						HighGraphics.drawImage(g, imgTaskExpNum, x + 35, y + ty, 1, 0, 54, 28);
						Numbers.draw(g, (byte) 25, task.awardExp, x + 85, y + ty + 4);
					}
					ty += 34;
				}
				if (task.awardCoin > 0) {
					HighGraphics.drawImage(g, imgTaskIcos, x + 19, y + ty, 5, 145, 18, 18);
					// The wealth kind passed is 0 for coin, 2 for gift, 1 for gold, 3 for honor
					// and 4 for contribution.
					ImagesUtil.drawWealth(g, x + 42, y + ty + 10, x + 42 + 42, y + ty + 10, 0, task.awardCoin);
					ty += 20;
				}
				if (task.awardGift > 0) {
					HighGraphics.drawImage(g, imgTaskIcos, x + 19, y + ty, 5, 145, 18, 18);
					ImagesUtil.drawWealth(g, x + 42, y + ty + 10, x + 42 + 42, y + ty + 10, 2, task.awardGift);
					ty += 20;
				}
				if (task.awardGold > 0) {
					HighGraphics.drawImage(g, imgTaskIcos, x + 19, y + ty, 5, 145, 18, 18);
					ImagesUtil.drawWealth(g, x + 42, y + ty + 10, x + 42 + 42, y + ty + 10, 1, task.awardGold);
					ty += 20;
				}
				if (task.awardHonor > 0) {
					HighGraphics.drawImage(g, imgTaskIcos, x + 19, y + ty, 5, 145, 18, 18);
					ImagesUtil.drawWealth(g, x + 42, y + ty + 10, x + 42 + 42, y + ty + 10, 3, task.awardHonor);
					ty += 20;
				}
				if (task.awardContribution > 0) {
					HighGraphics.drawImage(g, imgTaskIcos, x + 19, y + ty, 5, 145, 18, 18);
					ImagesUtil.drawWealth(g, x + 42, y + ty + 10, x + 42 + 42, y + ty + 10, 4, task.awardContribution);
					ty += 20;
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void eventCallback(EventResult result, Object obj) {
		// Event 0 carries taps from the view's own controls and pop-up results. Any other event is
		// only acted on when it comes from the closing AwardPopbox.
		if (result.event == 0) {
			if (result.value > -1) {
				if (obj == btnLayout) {
					switch (result.value) {
					case 0:
						back();
						break;
					case 1:
						if (task != null) {
							if (task.isOk) {
								receiveAward();
							} else if (task.quickJumpType > 0) {
								if (isChallenge(task)) {
									quickJump();
								}
							}
						}
						break;
					case 2:
						quickFinish(false);
						break;
					default:
						break;
					}
				} else if (obj == awardGrids) {
					if (task != null) {
						if (task.isChoose) {
							selectedID = result.value;
						}
						
						// Tapping a reward cell always opens its item details; for choose tasks it
						// also records the choice.
						BagItemBox bagItemBox = new BagItemBox(task.awardMustItems[result.value]);
						bagItemBox.init((byte) 0);
						show(new TipActivity(bagItemBox, this));
					}
				} else if (obj == tabLayout) {
					// Tab index i selects type i + 1. Types 5 to 8 may first show a prompt when
					// the hero lacks VIP, a guild or a marriage.
					taskControl.setTaskType((byte)(result.value + 1));
					if (taskControl.getTaskType() == 5) {
						if (!HeroData.getInstance().isVip && !TaskList.getInstance().tipVip) {
							show(new TipActivity(new VipView(), this));
						}
					} else if (taskControl.getTaskType() == 6) {
						// Guild and marriage prompts share tipGuide, so once either has been
						// shown, neither shows again from here.
						if (!HeroData.getInstance().isHasSociaty() && !TaskList.getInstance().tipGuide) {
							TaskList.getInstance().tipGuide = true;
							mb = new MessageBox();
							mb.init(Strings.getString(R.string.task_join_guild), 0x00F6FF, (byte)2, (byte)-2);
							show(new TipActivity(mb, this));
						}
					} else if (taskControl.getTaskType() == 7 || taskControl.getTaskType() == 8) {
						if (HeroData.getInstance().marryStatus != 2) {
							if (!TaskList.getInstance().tipGuide) {
								TaskList.getInstance().tipGuide = true;
								mb = new MessageBox();
								mb.init(Strings.getString(R.string.task_join_love), 0x00F6FF, (byte)3, (byte)-2);
								show(new TipActivity(mb, this));
							}
						}
					}
					// Switching tabs always selects the first task of the new type before the
					// refresh.
					taskControl.setSelectedTaskIndex(0);
					updateData();
				} else if (obj == list) {
					taskControl.setSelectedTaskIndex(result.value);
					getTaskInfo();
				}
			}
			// Pop-up results are checked even when result.value is -1, because each pop-up reports
			// its own value.
			if (obj == selectItemBox) {
				selectedID = selectItemBox.getSelectIndex();
				receiveAward();
				selectItemBox.destroy();
				selectItemBox = null;
			} else if (obj == qucikMb) {
				quickFinish(true);
				qucikMb.destroy();
			} else if (obj == mb) {
				// The guild prompt is built with 2 and the marriage prompt with 3, the same values
				// tested here. If another controller is active it is replaced by the city square
				// (flag 0); otherwise the square's children are cleared before the target view
				// opens.
				if (result.value == 2) {
					if (GameController.getInstance().getFlag() != 0) {
						GameController.getInstance().getCurrentController().destroy();
						GameController.getInstance().initFlag((byte) 0);
					} else {
						GameController.getInstance().getCitySquare().cleanChild();
					}
					GameController.getInstance().getCitySquare().getCitySquareView().show(new SMainList());
				} else if (result.value == 3) {
					if (GameController.getInstance().getFlag() != 0) {
						GameController.getInstance().getCurrentController().destroy();
						GameController.getInstance().initFlag((byte) 0);
					} else {
						GameController.getInstance().getCitySquare().cleanChild();
					}
					GameController.getInstance().getCitySquare().getCitySquareView().show(new WeddingHall());
				} else {
					show(new TipActivity(new VipView(), this));
				}
			} else if (obj == NewhandGuide.getInstance()) {
				int index = NewhandGuide.getInstance().getCurGuideTaskIndex();
				int step = NewhandGuide.getInstance().getGuideStep();
				boolean isTaskFinishGuide = NewhandGuide.getInstance().isGuideTaskFinish();
				Debug.i("TaskView  index=" + index + "  step=" + step + "  isTaskFinishGuide=" + isTaskFinishGuide);
				// The guide runs by guide task index and step; each branch does that step's action
				// and then advances the guide.
				if (index == 0) {
					if (step == 1) {
						// Step 1 pre-selects the first reward for choose tasks and opens its
						// details; step 2 closes that box.
						if (task != null && task.mustCount > 0) {
							if (task.isChoose) {
								selectedID = 0;
							}
							itemBox2 = new BagItemBox(task.awardMustItems[0]);
							itemBox2.init((byte) 0);
							show(new TipActivity(itemBox2, this));
						}
						NewhandGuide.getInstance().nextStep();
					} else if (step == 2) {
						if (itemBox2 != null) {
							itemBox2.back();
							itemBox2 = null;
						}
						NewhandGuide.getInstance().nextStep();
					} else if (step == 3) {
						// Step 3 leaves this view, returns to the city square and hands guide
						// events to the square view.
						destroy();
						if (GameController.getInstance() != null &&
								GameController.getInstance().getCitySquare() != null &&
								GameController.getInstance().getCitySquare().getCitySquareView() != null) {
							CitySquare.recordX = 375;
							GameController.getInstance().getCitySquare().getCitySquareView().resume();
						}
						NewhandGuide.getInstance().setEventCallback(GameController.getInstance().getCitySquare().getCitySquareView());
						NewhandGuide.getInstance().nextTaskIndex();
						SLimitLevel.getInstance().openBuilding((byte) 8);
					}
				} else if (index == 1) {
					if (step == 1) {
						if (isTaskFinishGuide) {
							receiveAward();
							NewhandGuide.getInstance().nextTaskIndex();
							menuShow.updateMenu();
							NewhandGuide.getInstance().closeGuide();
						}
					} else if (step == 4) {
						receiveAward();
						NewhandGuide.getInstance().nextTaskIndex();
						menuShow.updateMenu();
						NewhandGuide.getInstance().closeGuide();
					}
				} else if (index == 2) {
					if (step == 0) {
						menuShow.jumpToActivity(2);
						NewhandGuide.getInstance().nextStep();
					} else if (step == 1) {
						if (isTaskFinishGuide) {
							receiveAward();
							NewhandGuide.getInstance().nextTaskIndex();
							NewhandGuide.getInstance().setGuideStep(1);
						}
					} else if (step == 5) {
						receiveAward();
						NewhandGuide.getInstance().nextTaskIndex();
						NewhandGuide.getInstance().setGuideStep(1);
					}
				} else if (index == 3) {
					if (step == 1 || step == 4) {
						Debug.i("TaskView  task=" + task);
						if (task != null) {
							if (task.id == 8) {
								// Read as (isTaskFinishGuide && step == 1) || step == 4, so step 4
								// always claims.
								if (isTaskFinishGuide && step == 1 || step == 4) {
									receiveAward();
									// After task 8 is claimed, the guide moves on only when type-2
									// task 534 is gone, and closes while 534 is still unfinished.
									TaskVo nextTask = TaskList.getInstance().getTaskVo(2, 534);
									if (nextTask == null) {
										NewhandGuide.getInstance().nextTaskIndex();
										TaskList.getInstance().initGuide();
									} else if (!nextTask.isOk) {
										NewhandGuide.getInstance().closeGuide();
									}
								} else {
									Debug.i("TaskView  task=quickJump");
									quickJump();
									NewhandGuide.getInstance().nextStep();
								}
							} else {
								Debug.i("TaskView  task=receiveAward");
								receiveAward();
								// This local task shadows the field; it checks whether type-1 task
								// 8 still exists.
								TaskVo task = TaskList.getInstance().getTaskVo(1, 8);
								if (task == null) {
									NewhandGuide.getInstance().nextTaskIndex();
								}
								TaskList.getInstance().initGuide();
							}
						}
					}
				} else if (index == 4) {
					if (step == 0) {
						menuShow.jumpToActivity(2);
						NewhandGuide.getInstance().nextStep();
					} else if (step == 1) {
						if (isTaskFinishGuide) {
							receiveAward();
							NewhandGuide.getInstance().nextTaskIndex();
						}
					} else if (step == 5) {
						receiveAward();
						NewhandGuide.getInstance().nextTaskIndex();
					}
				} else if (index == 5) {
					if (step == 1) {
						if (isTaskFinishGuide) {
							receiveAward();
							NewhandGuide.getInstance().hideGuide();
							// Even at this point, awardTask is still set only if receiveAward sent
							// a request, so the guide moves on only when task 22's award is in
							// flight.
							if (awardTask != null && awardTask.id == 22) {
								NewhandGuide.getInstance().nextTaskIndex();
							}
						}
					} else if (step == 3) {
						receiveAward();
						NewhandGuide.getInstance().hideGuide();
						if (awardTask != null && awardTask.id == 22) {
							NewhandGuide.getInstance().nextTaskIndex();
						}
					}
				} else if (index == 6) {
					if (step == 0) {
						GameController.getInstance().jumpToCitySquare();
						if (GameController.getInstance().getCitySquare() != null &&
								GameController.getInstance().getCitySquare().getCitySquareView() != null) {
							CitySquare.recordX = 375;
							GameController.getInstance().getCitySquare().getCitySquareView().resume();
						}
						NewhandGuide.getInstance().setEventCallback(GameController.getInstance().getCitySquare().getCitySquareView());
						NewhandGuide.getInstance().nextStep();
					}
				}
			}
		} else {
			// Runs when the AwardPopbox closes: reload first, then send each claimed item flying
			// to the middle of the menu's bag button, 45 pixels above the bottom edge.
			if (obj == awardBox) {
				int id = awardBox.getTaskVo().id;
				if (id == 1 || id == 534 || id == 8 || id == 4) {
					NewhandGuide.getInstance().openGuide();
				}
				init();
				
				flyDos = awardBox.getFlyDoing();
				flyItems = awardBox.getFlyItems();
				
				Rectangle menuRect = menuShow.getBagRect();
				for (int i = 0; i < flyDos.length; i++) {
					flyDos[i].addEndPoint(new Point(menuRect.x + menuRect.w / 2, 480 - 45));
					flyDos[i].startFly();
				}
				
				awardTask = null;
				selectedID = -1;
			}
		}
	}
	
	public RectList getList() {
		return list;
	}

	/**
	 * Resets the selected task before reloading, unlike resume, which keeps it.
	 */
	@Override
	public void init() {
		taskControl.initSelectTask();
		updateData();
	}

	/**
	 * Painted back to front; flying items come last so they pass over the menu.
	 */
	@Override
	public void paint(Graphics g) {
		acBg.draw(g);
		ue.draw(g);
		
		tabLayout.draw(g);
		btnLayout.draw(g);
		list.draw(g);
		
		menuShow.draw(g);
		
		drawFlyItem(g);
	}
	
	@Override
	public void pointerDragged(int x, int y) {
		list.pointerDragged(x, y);
		btnLayout.pointerDragged(x, y);
		menuShow.pointerDragged(x, y);
		tabLayout.pointerDragged(x, y);
		// Grid input is forwarded only while a task index is set, mirroring the check in doing.
		if (taskIndex > -1) {
			awardGrids.pointerDragged(x, y);
		}
	}

	@Override
	public void pointerPressed(int x, int y) {
		list.pointerPressed(x, y);
		btnLayout.pointerPressed(x, y);
		menuShow.pointerPressed(x, y);
		tabLayout.pointerPressed(x, y);
		if (taskIndex > -1) {
			awardGrids.pointerPressed(x, y);
		}
	}

	@Override
	public void pointerReleased(int x, int y) {
		list.pointerReleased(x, y);
		btnLayout.pointerReleased(x, y);
		menuShow.pointerReleased(x, y);
		tabLayout.pointerReleased(x, y);
		if (taskIndex > -1) {
			awardGrids.pointerReleased(x, y);
		}
	}

	@Override
	public void resume() {
		updateData();
	}
	
	/**
	 * A tab layout in which hidden tabs take no rectangle slot, so visible tabs pack into the
	 * first rectangles.
	 */
	private class MyTableChange extends TabChange {

		public MyTableChange(ILayoutBackground bg, IAbsoluteLayoutItem item) {
			super(bg, item);
		}
		
		@Override
		public void draw(Graphics g) {
			if (background != null) {
				background.drawBackground(g, drawRect.x, drawRect.y, drawRect.w, drawRect.h);
			}
			Rectangle rect;
			int q = 0;
			int x = drawRect.x, y = drawRect.y;
			
			// hidden tabs have no rectangle, so rectangles are indexed by visible position
			for (int i = 0; i < array.size(); i++) {
				if (((Boolean) visiableArray.elementAt(i)).booleanValue()) {
					// q counts visible tabs, so the q-th rectangle belongs to the visible tab i.
					// With tabs 0 and 2 visible, tab 2 is drawn in rectangle 1.
					rect = (Rectangle) array.elementAt(q);
					if (item != null) {
						item.drawLayoutItem(g, i, rect.x + x, rect.y + y, rect.w, rect.h, i == selectedID || i == pressedID);
					}
					// A tab pressed by pointer stays highlighted until one frame has been drawn
					// after the release.
					if (!isPressed) {
						if (i == pressedID) {
							pressedID = -1;
						}
					}
					q++;
				}
			}
			
			if (tabContent != null) {
				tabContent.draw(g);
			}
		}
		
		/**
		 * Hit-tests only tabs that are both focusable and visible, counting rectangles over those
		 * tabs alone, and returns the tab index, or -1 on a miss.
		 */
		@Override
		public int getIndex(int x, int y) {
			Rectangle r;
			for (int i = 0,q = 0; i < array.size(); i++) {
				if (((Boolean) focusArray.elementAt(i)).booleanValue() && ((Boolean) visiableArray.elementAt(i)).booleanValue()) {
					r = (Rectangle) array.elementAt(q);
					if (Rectangle.isIn(x, y, r.x, r.y, r.w, r.h)) {
						return i;
					}
					q++;
				}
			}
			return -1;
		}
	}
	
	/**
	 * Per-frame ease-in for badges: scale falls toward 1 and alpha rises toward 255, both faster
	 * each frame.
	 */
	private class AnimDoing {
		public float scale;
		public int   alpha;
		public boolean isCanPlay;
		/**
		 * Both setup methods replace this default with 10.
		 */
		public int animTime = 2;
		
		public AnimDoing() {
			
		}
		
		public void doing() {
			if (isCanPlay) {
				animTime++;
				if (scale > 1) {
					// Starting from animTime 10, scale 3 and alpha 50, successive frames give
					// scale 2.45, 1.85, 1.2 and then 1 (clamped), with alpha 94, 142, 194 and 250.
					// Alpha is clamped to 255 on the fifth frame.
					scale -= animTime / 20.d;
					if (scale < 1) {
						scale = 1;
					}
				}
				if (alpha < 255) {
					alpha += animTime * 4;
					if (alpha > 255) {
						alpha = 255;
					}
				}
			}
		}
	}
}

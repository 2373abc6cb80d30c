/*
 * Drives the new-player tutorial arrow. For the current guide task and step, the arrow points at
 * one on-screen rectangle taken from a static table. The constructor restores progress from
 * HeroData and from the static guideOverStep, jumps to the end when the guide is over or the hero
 * is level 7 or higher, then registers itself with NewhandGuideServer, which calls back into it on
 * game and task events. Drawing and taps act only while isGuiding, guideOpen and guideVisible are
 * all set. A tap inside the current rectangle fires the event callback with event 0, and overGuide
 * records the end stage locally and sends it to the server.
 */
package com.evrabex.game.newhand;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.role.HeroData;
import com.evrabex.game.GameController;
import com.evrabex.net.ConnPool;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.animi.AnimiInfo2;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.popbox.MessageBox;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class NewhandGuide extends Control implements IEventCallback{
	public  static final byte GUIDE_TASK_ARENA_BATTLE = 1;
	public  static final byte GUIDE_TASK_EQUIP_CLOTHES = 2;
	public  static final byte GUIDE_TASK_ARENA_BATTLE_2 = 3;
	public  static final byte GUIDE_TASK_EQUIP_WEAPON = 4;
	public  static final byte GUIDE_TASK_STUDY_SKILL = 5;
	public  static final byte GUIDE_TASK_DUPLICATE_BATTLE = 6;
	public  static final byte GUIDE_OPEN_ARENA = 0;
	public  static final byte GUIDE_TASK_EMAIL = 8;
	/**
	 * Index 7, one before the email task; nextTaskIndex starts the end stages when it reaches this
	 * index.
	 */
	public  static final byte GUIDE_OVER_INDEX = GUIDE_TASK_EMAIL -1;

	/**
	 * End stages are 0, 1, 2 and 10; overGuide treats only values above 0 as over, so STEP_1 (0)
	 * means not over.
	 */
	public  static final byte GUIDE_OVER_STEP_1 = 0;
	public  static final byte GUIDE_OVER_STEP_2 = GUIDE_OVER_STEP_1 + 1;
	public  static final byte GUIDE_OVER_STEP_3 = GUIDE_OVER_STEP_2 + 1;
	public  static final byte GUIDE_OVER_STEP_END = 10;

	/**
	 * Task ids compared with finished or updated tasks in NewhandGuideServer; they are separate
	 * from the guide task indexes above.
	 */
	public static final int TASE_ID_1 = 1;
	public static final int TASE_ID_2 = 2;
	public static final int TASE_ID_3 = 22;
	public static final int TASE_ID_4 = 5;

	public static final int TASE_ID_BATTLE_2 = 8;
	public static final int TASE_ID_CHANGE_WEAPON = 4;
	public static final int TASE_ID_ARENA_WIN_1 = 534;
	public static final int TASE_ID_EMAIL = 502;
	
	/**
	 * One row per guide task index 0 to 6 and one rectangle per step; the arrow is drawn at the
	 * centre of the current entry and taps are tested against it. setRect can overwrite entries of
	 * this shared static table at runtime.
	 */
	private static final Rectangle[][] guideRect = new Rectangle[][] {
		new Rectangle[]{new Rectangle(710, 410, 76, 70), new Rectangle(570, 165, 65, 64), new Rectangle(463, 60, 100, 100), new Rectangle(712, -13, 100, 100)},
		new Rectangle[]{new Rectangle(320, 52, 311, 282), new Rectangle(660, 281, 107, 108), new Rectangle(639, 273, 123, 123), new Rectangle(710, 410, 76, 70), new Rectangle(365, 330, 124, 47)},
		new Rectangle[]{new Rectangle(622, 410, 76, 70), new Rectangle(457, 153, 62, 62), new Rectangle(242, 365, 73, 45), new Rectangle(712, -13, 100, 100), new Rectangle(710, 410, 76, 70), new Rectangle(365, 330, 124, 47)},
		new Rectangle[]{new Rectangle(710, 410, 76, 70), new Rectangle(365, 330, 124, 47), new Rectangle(639, 273, 123, 123), new Rectangle(710, 410, 76, 70), new Rectangle(365, 330, 124, 47)},
		new Rectangle[]{new Rectangle(622, 410, 76, 70), new Rectangle(365, 330, 124, 47), new Rectangle(242, 365, 73, 45), new Rectangle(712, -13, 100, 100), new Rectangle(710, 410, 76, 70), new Rectangle(365, 330, 124, 47)},	
		new Rectangle[]{new Rectangle(622, 410, 76, 70), new Rectangle(232, 135, 94, 84), new Rectangle(710, 410, 76, 70), new Rectangle(365, 330, 124, 47)},			
		new Rectangle[]{new Rectangle(712, -13, 100, 100), new Rectangle(175, 318, 192, 176), new Rectangle(660, 281, 107, 108), new Rectangle(40, 65, 282, 133), new Rectangle(358, 374, 82, 43), new Rectangle(628, 268, 123, 123)},
	};
	
	/**
	 * Replaces the task's row once its task is finished. Row 6 is empty, and indexes 7 and 8
	 * have no row, so goToFinishTaskGuide keeps the previous rectangles for them.
	 */
	private static final Rectangle[][] finishRects = new Rectangle[][] {
		new Rectangle[]{new Rectangle(710, 410, 76, 70), new Rectangle(365, 330, 124, 47)},
		new Rectangle[]{new Rectangle(710, 410, 76, 70), new Rectangle(365, 330, 124, 47)},
		new Rectangle[]{new Rectangle(710, 410, 76, 70), new Rectangle(365, 330, 124, 47)},
		new Rectangle[]{new Rectangle(710, 410, 76, 70), new Rectangle(365, 330, 124, 47)},
		new Rectangle[]{new Rectangle(710, 410, 76, 70), new Rectangle(365, 330, 124, 47)},
		new Rectangle[]{new Rectangle(710, 410, 76, 70), new Rectangle(365, 330, 124, 47)},
		new Rectangle[0]
	};
	
	/**
	 * Action ids passed to guideArrow.setCurrentAction; draw picks one from where the target
	 * rectangle lies.
	 */
	private static byte  ACTION_VERTICAL = 1;
	private static byte  ACTION_HORIZONTAL = 3;
	/**
	 * guideVisible, guideOpen and isGuiding must all be true for draw and tap handling; the server
	 * hooks toggle them separately.
	 */
	private boolean guideVisible;
	private boolean guideOpen;
	private boolean isGuiding;
	
	private static  NewhandGuide instance;
	private Image imgGuideArrow;
	private AnimiPlayer guideArrow;
	
	private Rectangle[] currentGuideRects;
	private int guideStep;
	/** 当前引导任务序号 */
	private int curGuideTaskIndex;
	private int curDrawAction;
	
	/**
	 * Static so they outlive an instance; the constructor reads guideOverStep before this instance
	 * sets it, and destroy resets both.
	 */
	public static boolean guideOver;
	public static byte guideOverStep;
	/** 退出游戏 */
	private MessageBox quitMb;
	
	/**
	 * When true, the rectangles come from finishRects instead of guideRect.
	 */
	private boolean guideTaskFinish;
	public NewhandGuide() {
		imgGuideArrow = ImagesUtil.createImage("user", "jiantou");
		guideArrow = new AnimiPlayer(new AnimiInfo2("/user/jiantou"));
		guideArrow.setImage(imgGuideArrow);
		guideArrow.setDuration(2);
		
		curGuideTaskIndex = HeroData.getInstance().guideTaskIndex;
		guideTaskFinish = HeroData.getInstance().curGuideTaskFinish;
		guideOver = guideOverStep>0;
		// Maps a stored end stage to an index: stages 1 and 2 resume at index 7, stage 10 at index
		// 8.
		switch (guideOverStep) {
		case GUIDE_OVER_STEP_2 :
		case GUIDE_OVER_STEP_3 :
			curGuideTaskIndex = GUIDE_OVER_INDEX;
			break;
		case GUIDE_OVER_STEP_END :
			curGuideTaskIndex = GUIDE_TASK_EMAIL;
			break;
		default :
			break;
		}
		// Example: guideOverStep 5 with a saved index of 3 is over but not caught by the switch,
		// so the index becomes 8 and stage 10 is sent.
		if (guideOver && curGuideTaskIndex < GUIDE_OVER_INDEX)
		{	curGuideTaskIndex = GUIDE_TASK_EMAIL;
			overGuide(GUIDE_OVER_STEP_END);
		}
		// A hero at level 7 or higher skips any unfinished tasks straight to the email index and
		// the end stage.
		if (HeroData.getInstance().level >= 7 && curGuideTaskIndex < GUIDE_TASK_EMAIL)
		{	curGuideTaskIndex = GUIDE_TASK_EMAIL;
			overGuide(GUIDE_OVER_STEP_END);
		}
		// An unfinished task 1 restarts from GUIDE_OPEN_ARENA (index 0).
		if (curGuideTaskIndex == 1 && !guideTaskFinish) {
			curGuideTaskIndex = 0;
		}
		// Order matters: setGuideTaskIndex loads the task row first, then goToFinishTaskGuide may
		// replace it; the other order would lose the finish row.
		setGuideTaskIndex(curGuideTaskIndex);
		setGuideStep(0);
		if (guideTaskFinish) {
			goToFinishTaskGuide();
		} 
		curDrawAction = ACTION_VERTICAL;
		guideArrow.setCurrentAction(curDrawAction);
		// Since getInstance builds lazily, NewhandGuideServer.getInstance returns null until the
		// first getInstance call here.
		NewhandGuideServer.init(this);
		Debug.w("NewhandGuide  curGuideTaskIndex = "+curGuideTaskIndex + " guideTaskFinish="+guideTaskFinish
				+"  guideOver="+guideOver + "  guideOverStep="+guideOverStep);
	}

	/**
	 * Only the rectangle's centre is used; e.g. (710, 410, 76, 70) anchors the arrow at (748,
	 * 445).
	 */
	private void drawRect(Graphics g, Rectangle r, int action, int radius, boolean isTurnFrame) {
		int x = r.x + r.w / 2;
		int y = r.y + r.h / 2;
		guideArrow.draw(g, x, y, isTurnFrame, 0);
	}

	public static NewhandGuide getInstance() {
		if (instance == null) {
			instance = new NewhandGuide();
		}
		return instance;
	}
	
	/**
	 * Has no effect once the guide is over, so draw and pointerPressed stay idle.
	 */
	public void beginGuiding() {
		if (!isGuideOver())
			isGuiding = true;
		Debug.i("NewhandGuide  beginGuiding");
	}

	public void closeGuide() {
		guideOpen = false;
	}

	@Override
	public void destroy() {
		imgGuideArrow.recycle();
		imgGuideArrow = null;
		
		guideOver = false;
		guideOverStep = 0;
		
		instance = null;
	}

	@Override
	public void draw(Graphics g) {
		// Rectangles near the top (y below 70) use the horizontal action, others the vertical one;
		// the frame is mirrored at the top-left and the lower-right screen edges.
		if (isGuiding && guideOpen && guideVisible) {
			guideArrow.nextFrame();
			Rectangle rect = currentGuideRects[guideStep];
			boolean isTurnFrame = false;
			byte action = ACTION_VERTICAL;
			if (rect.x + rect.w / 2 < 60) {
				if (rect.y < 70) {
					isTurnFrame = true;
					action = ACTION_HORIZONTAL;
				} else {
					isTurnFrame = false;
					action = ACTION_VERTICAL;
				}
			} else if (rect.x + rect.w / 2 + 60 > Consts.SCREEN_W) {
				if (rect.y < 70) {
					isTurnFrame = false;
					action = ACTION_HORIZONTAL;
				} else {
					isTurnFrame = true;
					action = ACTION_VERTICAL;
				}
			} else {
				if (rect.y < 70) {
					isTurnFrame = false;
					action = ACTION_HORIZONTAL;
				} else {
					isTurnFrame = false;
					action = ACTION_VERTICAL;
				}
			}
			// Calls setCurrentAction only when the action differs from the last one, kept in
			// curDrawAction.
			if (action != curDrawAction) {
				curDrawAction = action;
				guideArrow.setCurrentAction(curDrawAction);
				Debug.i("NewHandGuide set curAction = " + curDrawAction);
			}
			drawRect(g, rect, guideStep, 120, isTurnFrame);
		}
	}

	/**
	 * Draws the arrow at a given point regardless of the guide flags.
	 */
	public void draw(Graphics g, int x, int y) {
		guideArrow.nextFrame();
		guideArrow.draw(g, x, y);
	}

	public void endGuiding() {
		isGuiding = false;
		hideGuide();
		closeGuide();
		Debug.i("NewhandGuide  endGuiding");
	}

	@Override
	public void eventCallback(EventResult eventResult, Object obj) {
		if (eventResult.event == 0)
		{	
			quitMb.destroy();
			quitMb = null;
			GameController.getInstance().returnLoginView();
		} else {
			quitMb.destroy();
			quitMb = null;
		}
	}

	public void finishGuideOverMessageTip() {
		overGuide(GUIDE_OVER_STEP_3);
	}
	
	public int getCurGuideTaskIndex() {
		return curGuideTaskIndex;
	}

	public int getGuideStep() {
		return guideStep;
	}

	/**
	 * Indexes 7 and 8 have no finish row and keep their current rectangles; the step always
	 * restarts at 0.
	 */
	public void goToFinishTaskGuide() {
		if (curGuideTaskIndex < finishRects.length) {
			currentGuideRects = finishRects[curGuideTaskIndex];
		}
		guideStep = 0;
	}

	public void hideGuide() {
		guideVisible = false;
	}

	/**
	 * Only tasks 0 to 3 start at once; later tasks wait for task updates to start the guide.
	 */
	public void init() {
		if (curGuideTaskIndex < GUIDE_TASK_EQUIP_WEAPON) {
			beginGuiding();
			openGuide();
			showGuide();
		}
	}

	public boolean isGuideOver() {
		return guideOver;
	}

	public boolean isGuideTaskFinish() {
		return guideTaskFinish;
	}

	public boolean isGuiding() {
		return isGuiding;
	}

	/**
	 * True while guiding and open, even when the arrow is hidden.
	 */
	public boolean monopolizePressed() {
		return isGuiding && guideOpen;
	}

	public void nextStep() {
		guideStep += 1;
	}

	/**
	 * Example: from 6 to 7 it sends stage 1 and shows the guide-over message; from 7 to 8 it sends
	 * stage 10.
	 */
	public void nextTaskIndex() {
		curGuideTaskIndex += 1;
		guideStep = 0;
		setGuideTaskIndex(curGuideTaskIndex);
		guideTaskFinish = false;

		if (curGuideTaskIndex >= GUIDE_TASK_EMAIL)
		{	overGuide(GUIDE_OVER_STEP_END);
		}
		else if (curGuideTaskIndex >= GUIDE_OVER_INDEX)
		{	overGuide(GUIDE_OVER_STEP_2);
			GameController.getInstance().showGuideOverMb();
		}
		
		Debug.i("NewhandGuide  nextTaskIndex="+curGuideTaskIndex);
	}

	public void openGuide() {
		guideOpen = true;
	}

	public void overGuide(byte step) {
		guideOverStep = step;
		guideOver = guideOverStep>0;
		ConnPool.getRoleHandler().reqGuideOver(step);
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		// While the quit box exists, each tap goes to it as a press and release and the guide
		// ignores it.
		if (quitMb != null) {
			quitMb.pointerPressed(x, y);
			quitMb.pointerReleased(x, y);
		} else if (isGuiding && guideOpen && guideVisible) {
			if (currentGuideRects != null) {
				if (guideStep < currentGuideRects.length) {
					// A hit does not advance guideStep; the callback's owner is expected to call
					// nextStep or change the task.
					if (Rectangle.isIn(x, y, currentGuideRects[guideStep])) {
						eventCallback.eventCallback(new EventResult(0), this);
						return super.pointerPressed(x, y);
					}
				}
			}
		}
		return super.pointerPressed(x, y);
	}

	public void quitGame() {
		quitMb = new MessageBox(this);
		quitMb.initQuery(Strings.getString(R.string.window_exit));
	}

	/**
	 * Restarts the current task at step 0 without touching isGuiding.
	 */
	public void resumeCurrentGuide() {
		guideStep = 0;
		openGuide();
		showGuide();
	}

	public void setCurGuideTaskFinish(boolean finish) {
		guideTaskFinish = finish;
		Debug.i("FristGuide  setCurGuideTaskFinish="+finish);
	}

	public void setEventCallback(IEventCallback eventCallback) {
		this.eventCallback = eventCallback;
	}

	public void setGuideStep(int step) {
		guideStep = step;
	}

	/**
	 * Indexes 7 and above have no row, so the previous task's rectangles stay current.
	 */
	public void setGuideTaskIndex(int index) {
		curGuideTaskIndex = index;
		if (curGuideTaskIndex < guideRect.length) {
			currentGuideRects = guideRect[curGuideTaskIndex];
		}

	}

	/**
	 * Only the current task's row can be changed; guideStep must be within that row.
	 */
	public void setRect(int taskIndex, int guideStep, Rectangle rect) {
		if (taskIndex == curGuideTaskIndex) {
			guideRect[taskIndex][guideStep] = rect;
		}
	}

	public void showGuide() {
		guideVisible = true;
	}
}

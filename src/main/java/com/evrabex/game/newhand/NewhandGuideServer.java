/*
 * Routes game events to the NewhandGuide given to init: leaving the battle menu, resuming a room,
 * and task finish or task update notices. Each handler checks the current guide task index and
 * step, then marks the task finished, switches to finish rectangles, moves the step or ends the
 * guide. Some task ids instead pass a number to FristGuide.setShow. The single instance is created
 * only through init, which NewhandGuide's constructor calls.
 */
package com.evrabex.game.newhand;

import com.evrabex.adapter.Debug;
import com.evrabex.data.newhand.FristGuide;
import com.evrabex.data.task.TaskVo;
import com.evrabex.game.GameController;
import com.evrabex.game.square.CitySquare;

public class NewhandGuideServer {
	private static NewhandGuideServer instance;
	private NewhandGuide mNewhandGuide;
	
	private NewhandGuideServer(NewhandGuide n) {
		mNewhandGuide = n;
		
	}
	
	/**
	 * Null until a NewhandGuide is constructed; each new guide replaces the instance.
	 */
	public static NewhandGuideServer getInstance() {
		return instance;
	}
	
	public static void init(NewhandGuide n) {
		instance = new NewhandGuideServer(n);

	}
	
	/**
	 * Leaving the battle menu reopens the guide at step 0, but only during one of the two arena
	 * battle tasks.
	 */
	public void battleMenuExit() {
		int taskIndex = mNewhandGuide.getCurGuideTaskIndex();
		if (taskIndex == NewhandGuide.GUIDE_TASK_ARENA_BATTLE 
				|| taskIndex == NewhandGuide.GUIDE_TASK_ARENA_BATTLE_2) {
			mNewhandGuide.resumeCurrentGuide();
		}
	}
	
	/**
	 * Reopens the guide only at step 3 of the first arena battle or steps 2 and 3 of the second,
	 * without resetting the step.
	 */
	public void roomControllerResume() {
		int taskIndex = mNewhandGuide.getCurGuideTaskIndex();
		int guideStep = mNewhandGuide.getGuideStep();
		if (taskIndex == NewhandGuide.GUIDE_TASK_ARENA_BATTLE) {
			if (guideStep == 3) {
				mNewhandGuide.openGuide();
				mNewhandGuide.showGuide();
			}
		} else if (taskIndex == NewhandGuide.GUIDE_TASK_ARENA_BATTLE_2) {
			if (guideStep == 3 || guideStep == 2) {
				mNewhandGuide.openGuide();
				mNewhandGuide.showGuide();
			}
		}
	}
	
	/**
	 * TASE_ID_1 only marks the task finished and does not switch to the finish rectangles.
	 * TASE_ID_BATTLE_2 jumps to step 3. The email task ends the guide unless the index is already
	 * 8.
	 */
	public void updateFromTaskFinish(int taskId) {
		if (taskId == NewhandGuide.TASE_ID_1) {
			mNewhandGuide.setCurGuideTaskFinish(true);
		} else if (taskId ==  NewhandGuide.TASE_ID_2) {
			// 装备衣服任务完成时不做处理
		} else if(taskId == NewhandGuide.TASE_ID_3) {
			mNewhandGuide.showGuide();
		}else if(taskId == NewhandGuide.TASE_ID_BATTLE_2){
			mNewhandGuide.setGuideStep(3);
		}else if(taskId == NewhandGuide.TASE_ID_EMAIL
				&& mNewhandGuide.getCurGuideTaskIndex() < NewhandGuide.GUIDE_TASK_EMAIL) {
			mNewhandGuide.setGuideTaskIndex(NewhandGuide.GUIDE_TASK_EMAIL);
			mNewhandGuide.overGuide(NewhandGuide.GUIDE_OVER_STEP_END);
		}
	}
	
	/**
	 * For the first three ids the pattern is the same: if the task is ok, its guide task is
	 * current and it is not yet marked finished, then mark it, load the finish rectangles and
	 * start, open and show the guide.
	 */
	public void updateFromTaskUpdate(TaskVo taskVo) {
		if (taskVo.id == NewhandGuide.TASE_ID_1) {
			Debug.i("TaskList taskId="+taskVo.id + "  isok="+taskVo.isOk + "  guideFinish="+mNewhandGuide.isGuideTaskFinish());
			if (taskVo.isOk && !mNewhandGuide.isGuideTaskFinish()
					&& mNewhandGuide.getCurGuideTaskIndex() == NewhandGuide.GUIDE_TASK_ARENA_BATTLE) {
				mNewhandGuide.setCurGuideTaskFinish(true);
				mNewhandGuide.goToFinishTaskGuide();
				mNewhandGuide.beginGuiding();
				mNewhandGuide.openGuide();
				mNewhandGuide.showGuide();
			}
		} else if(taskVo.id == NewhandGuide.TASE_ID_2) {//装备衣服
			Debug.i("TaskList taskId="+taskVo.id + "  isok="+taskVo.isOk + "  guideFinish="+mNewhandGuide.isGuideTaskFinish());
			if (taskVo.isOk && !mNewhandGuide.isGuideTaskFinish()
					&& mNewhandGuide.getCurGuideTaskIndex() == NewhandGuide.GUIDE_TASK_EQUIP_CLOTHES) {
				mNewhandGuide.setCurGuideTaskFinish(true);
				mNewhandGuide.goToFinishTaskGuide();
				mNewhandGuide.beginGuiding();
				mNewhandGuide.openGuide();
				mNewhandGuide.showGuide();
			}
		} else if(taskVo.id == NewhandGuide.TASE_ID_BATTLE_2) {
			Debug.i("TaskList taskId="+taskVo.id + "  isok="+taskVo.isOk + "  guideFinish="+mNewhandGuide.isGuideTaskFinish());
			if (taskVo.isOk && !mNewhandGuide.isGuideTaskFinish()
					&& mNewhandGuide.getCurGuideTaskIndex() == NewhandGuide.GUIDE_TASK_ARENA_BATTLE_2) {
				mNewhandGuide.setCurGuideTaskFinish(true);
				mNewhandGuide.goToFinishTaskGuide();
				mNewhandGuide.beginGuiding();
				mNewhandGuide.openGuide();
				mNewhandGuide.showGuide();
			}
		} else if(taskVo.id == NewhandGuide.TASE_ID_CHANGE_WEAPON) {
			Debug.i("TaskList taskId="+taskVo.id + "  isok="+taskVo.isOk + "  guideFinish="+mNewhandGuide.isGuideTaskFinish());
			// The weapon task reopens the guide whether or not it is ok, but switches to the
			// finish rectangles only when it is ok.
			if (mNewhandGuide.getCurGuideTaskIndex() == NewhandGuide.GUIDE_TASK_EQUIP_WEAPON) {
				if (taskVo.isOk) {
					mNewhandGuide.setCurGuideTaskFinish(true);
					mNewhandGuide.goToFinishTaskGuide();
					mNewhandGuide.beginGuiding();
					mNewhandGuide.openGuide();
					mNewhandGuide.showGuide();
				} else {
					mNewhandGuide.beginGuiding();
					mNewhandGuide.openGuide();
					mNewhandGuide.showGuide();
				}
			}
		} else if(taskVo.id == 7) {
			FristGuide.getInstance().setShow(4);
		}else if(taskVo.id == 510) {
			FristGuide.getInstance().setShow(5);
		}else if(taskVo.id == 512) {
			// 此任务不触发引导
		}else if(taskVo.id == 514) {
			FristGuide.getInstance().setShow(6);
		}else if(taskVo.id == NewhandGuide.TASE_ID_3) {
			// Marks the task finished only once. When the task is not ok, the guide is started but
			// opened only outside battle or when there is no GameController.
			if (taskVo.isOk) {
				if (!mNewhandGuide.isGuideTaskFinish()){
					mNewhandGuide.setCurGuideTaskFinish(true);
					mNewhandGuide.goToFinishTaskGuide();
				}
				if (!mNewhandGuide.isGuiding()) {
					mNewhandGuide.beginGuiding();
					mNewhandGuide.openGuide();
					mNewhandGuide.showGuide();
				}
			} else {
				if (!mNewhandGuide.isGuiding()) {
					mNewhandGuide.beginGuiding();
					if (GameController.getInstance() == null || !GameController.getInstance().isBattle()) {//战斗中不开启引导
						mNewhandGuide.openGuide();
					}
					mNewhandGuide.showGuide();
				}
			}
		}else if (taskVo.id == NewhandGuide.TASE_ID_4) {
			// Starts at step 1 rather than 0, and when the city square view exists it sets
			// CitySquare.recordX to 375 and resumes the view.
			if (!taskVo.isOk && !mNewhandGuide.isGuiding()) {
				mNewhandGuide.beginGuiding();
				mNewhandGuide.openGuide();
				mNewhandGuide.showGuide();
				mNewhandGuide.setGuideStep(1);
				if (GameController.getInstance() != null && GameController.getInstance().getCitySquare() != null && GameController.getInstance().getCitySquare().getCitySquareView() != null)
				{	CitySquare.recordX = 375;
					GameController.getInstance().getCitySquare().getCitySquareView().resume();
				}
			}
		}
		else if(taskVo.id == NewhandGuide.TASE_ID_EMAIL) {//邮箱
			FristGuide.getInstance().setShow(7);
			// An ok email task jumps to index 8 and sends stage 10; a task that is not ok sets
			// index 7 without calling overGuide.
			if (taskVo.isOk && mNewhandGuide.getCurGuideTaskIndex() < NewhandGuide.GUIDE_TASK_EMAIL) {
				mNewhandGuide.setGuideTaskIndex(NewhandGuide.GUIDE_TASK_EMAIL);
				mNewhandGuide.overGuide(NewhandGuide.GUIDE_OVER_STEP_END);
			}else if (!taskVo.isOk) {
				mNewhandGuide.setGuideTaskIndex(NewhandGuide.GUIDE_OVER_INDEX);
			}
		}
		else if(taskVo.id == 11) {
			FristGuide.getInstance().setShow(8);
		}
	}
}

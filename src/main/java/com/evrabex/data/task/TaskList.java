/*
 * Keeps the player's tasks in a lazily created singleton, with one list for each type key from 1
 * to 7. Both lover types share key 7. Server packets fill it: addTaskList replaces everything,
 * addNewTasks appends, and finishTask and updateFinishProcess change entries in place. After a
 * change, initVisiables marks which type tabs have tasks and initSelect picks the first type with
 * a finishable task. The static newTask flag records that a new task arrived. clean() drops the
 * instance, so the next getInstance() starts with empty lists.
 */
package com.evrabex.data.task;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.data.role.HeroData;
import com.evrabex.game.newhand.NewhandGuideServer;
import com.evrabex.net.Packet;
import com.evrabex.resource.Strings;
import com.evrabex.window.MessageManager;
import com.evrabex.window.control.MessageItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class TaskList {
	public static final byte TASK_TYPE_MIAN = 1;// 主线任务
	public static final byte TASK_TYPE_EXTENSION = 2;// 拓展任务
	public static final byte TASK_TYPE_DAY = 3;// 日常任务
	public static final byte TASK_TYPE_ACTIVITY = 4;// 活动任务
	public static final byte TASK_TYPE_VIP = 5;// VIP任务
	public static final byte TASK_TYPE_GUILD = 6;
	public static final byte TASK_TYPE_LOVER_MAIN = 7;
	public static final byte TASK_TYPE_LOVER_DAY = 8;
	/**
	 * MAX_SIZE is the number of list keys. Lover day tasks (8) have no list of their own and are
	 * stored under key 7.
	 */
	public static final byte MAX_SIZE = 7;
	private static TaskList instance;
	public boolean tipVip;
	public boolean tipGuide;
	public int selectTypeId;
	public int selectListId;
	public static boolean newTask;
	private boolean isExisted;// 是否存在数据

	/**
	 * Keys 1 to MAX_SIZE are created up front, so getTaskList returns null for any other key.
	 */
	public HashMap<Integer, ArrayList<TaskVo>> tasks;

	/**
	 * Index i is true when list i+1 is non-empty.
	 */
	public boolean[] visiables;
	private int lastTypeId = TASK_TYPE_MIAN;

	private TaskList() {
		tasks = new HashMap<Integer, ArrayList<TaskVo>>();
		for (int i = 0; i < MAX_SIZE; i++) {
			ArrayList<TaskVo> list = new ArrayList<TaskVo>();
			tasks.put(i + 1, list);
		}
		visiables = new boolean[MAX_SIZE];
	}

	/**
	 * Lists are cleared in place, so list objects obtained earlier from getTaskList stay the same
	 * objects.
	 */
	private void cleanAll() {
		for (int i = 0; i < MAX_SIZE; i++) {
			ArrayList<TaskVo> list = tasks.get(i + 1);
			list.clear();
		}
	}

	public static TaskList getInstance() {
		if (instance == null) {
			instance = new TaskList();
		}
		return instance;
	}

	/**
	 * Reports new tasks only while the hero level is below 11.
	 */
	public boolean isHasNewMessage() {
		if (HeroData.getInstance().level < 11 && TaskList.newTask)
			return true;
		else
			return false;
	}

	/**
	 * This only marks the data as absent; the lists keep their contents until addTaskList clears
	 * them.
	 */
	public void init() {
		setExistence(false);
		Debug.i("TaskList.init");
	}

	public void setExistence(boolean b) {
		isExisted = b;
	}

	public boolean isExistence() {
		return isExisted;
	}

	/**
	 * Every list is cleared first, so this packet replaces the whole task set. Each record is a
	 * type byte followed by a TaskVo.
	 */
	public void addTaskList(Packet packet) {
		cleanAll();
		int count = packet.decodeByte();
		for (int i = 0; i < count; i++) {
			byte type = packet.decodeByte();
			Debug.i("type is " + type);
			byte listType = type;
			// Both lover types go to key 7. vo.type keeps the real type so that cleanTaskList can
			// later tell them apart.
			if (type == TASK_TYPE_LOVER_MAIN || type == TASK_TYPE_LOVER_DAY) {
				listType = TASK_TYPE_LOVER_MAIN;
			}
			ArrayList<TaskVo> list = tasks.get((int) listType);
			TaskVo vo = new TaskVo(packet);
			vo.type = type;
			if (vo.isNew) {
				newTask = true;
			}
			list.add(vo);
		}
		setExistence(true);
		initVisiables();
		initSelect();
		initGuide();
		Debug.i("TaskList.addTaskList.count=" + count);
	}

	public void addNewTasks(Packet packet) {
		int count = packet.decodeByte();
		for (int i = 0; i < count; i++) {
			byte type = packet.decodeByte();
			byte listType = type;
			// Only type 8 needs remapping here, because type 7 already maps to key 7. The result
			// is the same as in addTaskList.
			if (type == TASK_TYPE_LOVER_DAY) {
				listType = TASK_TYPE_LOVER_MAIN;
			}
			ArrayList<TaskVo> list = tasks.get((int) listType);
			TaskVo vo = new TaskVo(packet);
			vo.type = type;
			if (vo.isNew) {
				TaskList.newTask = true;
			}
			list.add(vo);
		}
		setExistence(true);
		initVisiables();
		initSelect();
		initGuide();
		Debug.i("TaskList.addNewTask.count=" + count);
	}

	/**
	 * The whole list is scanned without stopping, so with duplicate ids the last match wins. The
	 * method returns null when nothing matches.
	 */
	public TaskVo getTaskVo(int type, int id) {
		if (type == TaskList.TASK_TYPE_LOVER_DAY)
			type = TaskList.TASK_TYPE_LOVER_MAIN;
		ArrayList<TaskVo> list = getTaskList(type);
		TaskVo vo = null;
		Iterator<?> it = list.iterator();
		while (it.hasNext()) {
			TaskVo val = (TaskVo) it.next();
			if (val.id == id) {
				vo = val;
			}
		}
		return vo;
	}

	public ArrayList<TaskVo> getTaskList(int typeId) {
		return tasks.get(typeId);
	}

	public void clean() {
		isExisted = false;
		instance = null;
		newTask = false;
	}

	/**
	 * TaskVo does not override equals, so remove(Object) drops exactly the instance that getTaskVo
	 * found.
	 */
	public void delTaskById(byte type, int id) {
		TaskVo vo = getTaskVo(type, id);
		if (type == TaskList.TASK_TYPE_LOVER_DAY) {
			type = TaskList.TASK_TYPE_LOVER_MAIN;
		}
		ArrayList<TaskVo> list = getTaskList(type);
		if (vo != null)
			list.remove(vo);
		initVisiables();
		initSelect();
	}

	/**
	 * For option 0, the finished task id comes from the packet header and the type from the body.
	 * The first task with that id is flagged finishable and announced.
	 */
	public void finishTask(Packet packet) {
		if (packet.getOption() == 0) {
			int taskId = packet.getId();
			byte type = packet.decodeByte();
			if (type == TaskList.TASK_TYPE_LOVER_DAY) {
				type = TaskList.TASK_TYPE_LOVER_MAIN;
			}
			ArrayList<TaskVo> list = getTaskList(type);
			for (TaskVo taskVo : list) {
				if (taskVo.id == taskId) {
					taskVo.isOk = true;

					MessageManager.getInstance().addMessageItem(
							new MessageItem(Strings.format(R.string.data_task,
									taskVo.name)));
					break;
				}
			}
			// The guide is notified even when no task with that id is found.
			NewhandGuideServer.getInstance().updateFromTaskFinish(taskId);
			initSelect();
			Debug.i("TaskList.有任务完成啦~！");
		} else if (packet.getOption() == 1) {
		}
	}

	/**
	 * Only keys 1 to 7 other than the VIP type are accepted; anything else keeps the previous
	 * value.
	 */
	public void setLastTypeId(int id) {
		if (id <= MAX_SIZE && id > 0 && id != TASK_TYPE_VIP) {
			lastTypeId = id;
		}
	}

	public int getLastTypeId() {
		return lastTypeId;
	}

	/**
	 * The record is task id, type, condition id, then the new progress string. Every condition
	 * with a matching id is updated, in every task with a matching id.
	 */
	public void updateFinishProcess(Packet packet) {
		int taskId = packet.decodeInt();
		byte type = packet.decodeByte();
		if (type == TaskList.TASK_TYPE_LOVER_DAY) {
			type = TaskList.TASK_TYPE_LOVER_MAIN;
		}
		short condId = packet.decodeShort();
		String val = packet.decodeString();
		ArrayList<TaskVo> list = getTaskList(type);
		Iterator<?> it = list.iterator();
		while (it.hasNext()) {
			TaskVo vo = (TaskVo) it.next();
			if (vo.id == taskId) {
				for (int i = 0; i < vo.cvs.length; i++) {
					if (vo.cvs[i].id == condId) {
						vo.cvs[i].process = val;
					}
				}
			}
		}
	}

	public void initVisiables() {
		for (int i = 0; i < MAX_SIZE; i++) {
			if (getTaskList(i + 1).size() > 0) {
				visiables[i] = true;
			} else
				visiables[i] = false;
		}
	}

	/**
	 * selectTypeId ends as the first type with a finishable task, or 0 if there is none.
	 * selectListId becomes the index of the last finishable task in the last such type, and stays
	 * unchanged when there is none. Example: finishable tasks at type 2 index 1 and type 3 index 0
	 * give selectTypeId 2 and selectListId 0.
	 */
	public void initSelect() {
		selectTypeId = 0;
		for (int i = 0; i < MAX_SIZE; i++) {
			if (isHasOkTask(i + 1)) {
				if (selectTypeId == 0)
					selectTypeId = i + 1;
				ArrayList<TaskVo> list = getTaskList(i + 1);
				for (int j = 0; j < list.size(); j++) {
					TaskVo vo = list.get(j);
					if (vo.isOk)
						selectListId = j;
				}
			}
		}
	}

	public boolean isHasOkTask(int type) {
		if (type == TaskList.TASK_TYPE_LOVER_DAY)
			type = TaskList.TASK_TYPE_LOVER_MAIN;
		ArrayList<TaskVo> list = getTaskList(type);
		for (TaskVo vo : list) {
			if (vo.isOk)
				return true;
		}
		return false;
	}

	public boolean isHasNewTask(int type) {
		if (type == TaskList.TASK_TYPE_LOVER_DAY) {
			type = TaskList.TASK_TYPE_LOVER_MAIN;
		}
		ArrayList<TaskVo> list = getTaskList(type);
		for (TaskVo vo : list) {
			if (vo.isNew)
				return true;
		}
		return false;
	}

	/**
	 * Only types 1 to 5 are passed to the guide; guild and lover tasks are skipped.
	 */
	public void initGuide() {
		for (int i = 1; i <= TASK_TYPE_VIP; i++) {
			ArrayList<TaskVo> list = getTaskList(i);
			for (TaskVo vo : list) {
				NewhandGuideServer.getInstance().updateFromTaskUpdate(vo);
			}
		}
	}

	public boolean isTaskMessage() {
		for (int i = 1; i <= MAX_SIZE; i++) {
			ArrayList<TaskVo> list = getTaskList(i);
			Iterator<TaskVo> it = list.iterator();
			while (it.hasNext()) {
				TaskVo vo = it.next();
				if (vo.isOk) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Day, VIP, activity and guild lists are emptied. Inside key 7 only lover day tasks are
	 * removed, and lover main tasks stay.
	 */
	public void cleanTaskList() {
		getTaskList(TASK_TYPE_DAY).clear();
		getTaskList(TASK_TYPE_VIP).clear();
		getTaskList(TASK_TYPE_ACTIVITY).clear();
		getTaskList(TASK_TYPE_GUILD).clear();
		ArrayList<TaskVo> loverTasks = getTaskList(TASK_TYPE_LOVER_MAIN);
		for (int i = 0; i < loverTasks.size(); i++) {
			TaskVo vo = loverTasks.get(i);
			if (vo.type == TASK_TYPE_LOVER_DAY) {
				loverTasks.remove(i);
				// Stepping i back after a removal revisits the element that shifted into slot i.
				i--;
			}
		}
		initVisiables();
		initSelect();
	}

	/**
	 * Empties key 7, which drops both lover types.
	 */
	public void cleanTaskListLove() {
		ArrayList<TaskVo> list = getTaskList(TASK_TYPE_LOVER_MAIN);
		list.clear();
		initVisiables();
		initSelect();
	}

}

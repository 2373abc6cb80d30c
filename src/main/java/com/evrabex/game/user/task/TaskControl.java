/*
 * Keeps the task screen's selection state (the task type, the selected index and a copied list for
 * that type) between the view and the shared TaskList store. initSelectTask settles the type from
 * any pending selection and from tab visibility. updateTaskList copies that type's list, resizes
 * the view's list and jumps to a finished task. updateTaskVo clamps the index and asks the server
 * for detail when the chosen task has none yet.
 */
package com.evrabex.game.user.task;

import com.evrabex.adapter.Debug;
import com.evrabex.data.task.TaskList;
import com.evrabex.data.task.TaskVo;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.TaskHandler;
import com.evrabex.window.WaitingShow;

import java.util.ArrayList;

/**
 * 任务页面控制类
 */
public class TaskControl {
    private TaskView taskView;
    private TaskVo task;

    private TaskHandler taskHandler;

    private ArrayList<TaskVo> taskList;// 当前类别的任务数据
    /**
     * taskType is 1-based, and tabVisiable is indexed with taskType - 1.
     */
    private byte taskType;// 任务类别，从1开始
    private int taskIndex;// 当前选中的任务索引

    private boolean[] tabVisiable;// 标签页面的显示标志

    public TaskControl(TaskView taskView) {
        this.taskView = taskView;
        taskHandler = ConnPool.getTaskHandler();
        taskType = (byte) TaskList.getInstance().getLastTypeId();
    }

    /**
     * 选中列表中第一个已完成的任务。
     */
    private void jumpFinishTask() {
        // taskIndex is left unchanged when no task is finished; on a match the view's list is also
        // scrolled to it.
        for (int i = 0; i < taskList.size(); i++) {
            if (taskList.get(i).isOk) {
                taskIndex = i;
                taskView.getList().setScroll2Index(taskIndex);
                break;
            }
        }
    }

    private void reqTaskInfo() {
        Debug.i("TaskView.请求任务【" + taskType + "】列表,  任务【" + taskIndex + "】详细信息");
        taskHandler.reqTaskDetail(taskType, taskIndex);
        // The waiting indicator is shown after the request for the task at this type and index.
        WaitingShow.show();
    }

    public ArrayList<TaskVo> getCurrentTaskList() {
        return taskList;
    }

    public TaskVo getSelectedTaskVo() {
        task = updateTaskVo();
        return task;
    }

    public int getTaskIndex() {
        return taskIndex;
    }

    public byte getTaskType() {
        return taskType;
    }

    public void initSelectTask() {

        // A positive selectTypeId in the store overrides the remembered type and index and is
        // saved as the last type.
        if (TaskList.getInstance().selectTypeId > 0) {
            taskType = (byte) TaskList.getInstance().selectTypeId;
            taskIndex = TaskList.getInstance().selectListId;
            TaskList.getInstance().setLastTypeId(taskType);
            Debug.i("TaskControl.taskIndex=" + taskIndex + "  taskType=" + taskType);
        }
        tabVisiable = TaskList.getInstance().visiables;// 显示标签 检测（可能未开放标签）
        // The loop does not break, so a hidden current tab is replaced by the highest visible one:
        // with visiables {true,false,true} and type 2, the type becomes 3. If no tab is visible,
        // the type stays as it was.
        if (!tabVisiable[taskType - 1]) {
            for (int i = 0; i < tabVisiable.length; i++) {
                if (tabVisiable[i]) {
                    taskType = (byte) (i + 1);
                }
            }
        }
    }

    public void setSelectedTaskIndex(int index) {
        taskIndex = index;
    }

    public void setTaskType(byte type) {
        taskType = type;
        TaskList.getInstance().setLastTypeId(taskType);
    }

    public void updateTaskList() {
        // The clone is shallow, so the list itself is separate from the store's list but the
        // TaskVo objects are shared.
        taskList = (ArrayList<TaskVo>) TaskList.getInstance().getTaskList(taskType).clone();
        taskView.getList().resumeCount(taskList.size());
        jumpFinishTask();
    }

    public TaskVo updateTaskVo() {
        TaskVo tv = null;
        // The index is clamped into range: with 3 tasks, 5 becomes 2 and -1 becomes 0. An empty
        // list sets the index to -1 and returns null.
        if (taskList.size() > 0) {
            if (taskIndex >= taskList.size()) {
                taskIndex = taskList.size() - 1;
            } else if (taskIndex < 0) {
                taskIndex = 0;
            }
            tv = taskList.get(taskIndex);
        } else {
            taskIndex = -1;
        }
        // Every call made while the task lacks detail sends another request and shows the waiting
        // indicator again.
        if (tv != null && !tv.isAddDetailInfo) {
            reqTaskInfo();
        }
        return tv;
    }

}

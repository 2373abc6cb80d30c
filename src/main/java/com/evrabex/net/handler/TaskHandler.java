/*
 * Handles task traffic with the server. Request methods send list, detail, award, delete and
 * quick-finish packets, and `parse` passes each reply, by the low byte of its type, to a parser.
 * Task data lives in the `TaskList` singleton. This class keeps public option, error and Enable
 * fields per reply kind, plus the list type and position the last detail, award or delete request
 * referred to. A detail reply is written into the task chosen by the most recent `reqTaskDetail`.
 * If a second detail request goes out before the first reply, the earlier reply lands on the later
 * task.
 */
package com.evrabex.net.handler;

import com.evrabex.adapter.Debug;
import com.evrabex.data.task.TaskList;
import com.evrabex.data.task.TaskVo;
import com.evrabex.net.Packet;
import com.evrabex.window.MessageManager;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.MessageItem;

public class TaskHandler extends Handler {

    public TaskHandler(int type) {
        super(type);
    }

    @Override
    public void parse(Packet data) {
        // Eight reply types are handled: 2, 4, 6, 8, 9, 16, 17 and 19. Types 16 and 17 are not
        // answers to any request made here.
        switch (data.getType() & 0xff) {
            case 2:
                resTaskList(data);
                break;
            case 4:
                resTaskDetail(data);
                break;
            case 6:
                resTaskAward(data);
                break;
            case 8:
                resDelTask(data);
                break;
            case 9:
                resDelTaskFromList(data);
                break;
            case 16:
                resFinishTask(data);
                break;
            case 17:
                resUpdateFinishProcess(data);
                break;
            case 19:
                resQuickFinish(data);
                break;
            default:
        }
    }

    public void reqTaskList() {
        Packet packet = new Packet(1);
        send(packet);
        Debug.i("TaskHandler.reqTaskList = 请求任务列表");
    }

    public void reqDelTask(byte type, int index) {
        // Kept as public state for callers; `resDelTask` does not read them.
        delType = type;
        delTaskIndex = index;
        // `index` is a position within the list of that type, not a task id. The packet carries
        // the task's own id.
        TaskVo taskVo = TaskList.getInstance().getTaskList(type).get(index);

        Packet packet = new Packet();
        packet.setType(7);
        packet.enter(taskVo.id);
        send(packet);
    }

    public void reqTaskDetail(byte type, int id) {
        // A request is sent only while the entry lacks detail data. A repeat call for a filled
        // entry sends nothing, so no reply and no flag follow. `id` is a list position, not the
        // task id.
        if (!TaskList.getInstance().getTaskList(type).get(id).isAddDetailInfo) {
            Packet packet = new Packet(3);
            // Stored so that `resTaskDetail` knows which entry to fill.
            taskDetailType = type;
            taskDetailID = id;
            packet.enter(TaskList.getInstance().getTaskList(type).get(id).id);
            send(packet);
            Debug.i("TaskHandler.reqTaskDetail:id = " + TaskList.getInstance().getTaskList(type).get(id).id);
        }

    }

    public void reqTaskAward(byte type, int Index, int chooseID) {
        awardType = type;
        awardTaskIndex = Index;
        TaskVo taskVo = TaskList.getInstance().getTaskList(type).get(Index);

        Packet packet = new Packet();
        packet.setType(5);
        packet.enter(taskVo.id);
        // Any `chooseID` below zero sends only the task id. Otherwise it indexes `awardMustItems`,
        // and that item's base id is sent second. For example, `chooseID` 0 sends the first item's
        // id.
        if (chooseID > -1) {
            packet.enter((int) taskVo.awardMustItems[chooseID].getItemBase().getId());
        }
        send(packet);
        Debug.i("TaskHandler.reqTaskAward:chooseID = " + chooseID);

    }

    public void reqQuickFinish(int taskID) {
        Packet packet = new Packet(18);
        packet.enter(taskID);
        send(packet);
        Debug.i("TaskHandler.  reqQuickFinish id =" + taskID);

        // This waiting indicator is cancelled in `resQuickFinish` once the reply arrives.
        WaitingShow.show();

    }

    private void resQuickFinish(Packet packet) {
        quickFinishTaskOption = packet.getOption();
        quickFinishTaskError = packet.decodeString();
        // Any nonzero option shows the string, whereas the skill replies show theirs only for
        // option 1.
        if (quickFinishTaskOption != 0) {

            MessageManager.getInstance().addMessageItem(new MessageItem(quickFinishTaskError));
        }
        quickFinishTaskEnable = true;
        Debug.i("TaskHandler.  resQuickFinish quickFinishTaskOption =" + quickFinishTaskOption);

        WaitingShow.cancel();
    }

    private void resTaskList(Packet data) {
        taskListOption = data.getOption();
        // Option 0 hands the packet to `addTaskList` and option 1 to `addNewTasks`. Any other
        // option reads nothing more but still sets the flag.
        if (taskListOption == 0) {
            TaskList.getInstance().addTaskList(data);
        } else if (taskListOption == 1) {
            TaskList.getInstance().addNewTasks(data);
        }
        Debug.i("TaskHandler.resTaskList = 任务列表");
        taskListEnable = true;
    }

    private void resTaskDetail(Packet data) {
        taskDetailOption = data.getOption();
        // The entry is located with the type and position saved by the last `reqTaskDetail`, not
        // with anything read from the reply.
        TaskList.getInstance().getTaskList(taskDetailType).get(taskDetailID).setDetailedInfo(data);
        taskDetailEnable = true;
        Debug.i("TaskHandler.resTaskDetail:itaskDetailID = " + taskDetailID);
    }

    private void resTaskAward(Packet data) {
        taskAwardOption = data.getOption();
        if (taskAwardOption == 0) {

        } else if (taskAwardOption == 1) {

        } else if (taskAwardOption == 2) {

        }

        // Decoded after the option for every option value. It is only logged and stored, never
        // shown to the player.
        taskAwardError = data.decodeString();
        Debug.i("TaskHandler.resTaskAward:error = " + taskAwardError + "  taskAwardOption=" + taskAwardOption);
        taskAwardEnable = true;

    }

    private void resDelTask(Packet data) {
        delTaskOption = data.getOption();
        delTaskError = data.decodeString();
        Debug.i("TaskHandler.resDelTask:error = " + delTaskError);
        delTaskEnable = true;

    }

    private void resDelTaskFromList(Packet data) {
        delTaskFromListOption = data.getOption();
        if (delTaskFromListOption == 0) {
            // The reply sends the int before the type byte, while `delTaskById` takes the type
            // first.
            int delIndex = data.decodeInt();
            byte type = data.decodeByte();
            TaskList.getInstance().delTaskById(type, delIndex);
            Debug.i("TaskHandler.resDelTaskFromList:type = " + type + "   id=" + delIndex);
        } else if (delTaskFromListOption == 1) {
            // Option 1 calls `cleanTaskList` and option 2 calls `cleanTaskListLove`. Any other
            // value changes no list but still raises the flag.
            TaskList.getInstance().cleanTaskList();
            Debug.i("TaskHandler.resDelTaskFromList:cleanTaskList");
        } else if (delTaskFromListOption == 2) {
            TaskList.getInstance().cleanTaskListLove();
            Debug.i("TaskHandler.resDelTaskFromList:cleanTaskListLove");
        }

        delTaskFromListEnable = true;
    }

    private void resFinishTask(Packet data) {
        updateTaskOption = data.getOption();
        // `TaskList` reads the rest of the packet. The flag goes up only after it returns.
        TaskList.getInstance().finishTask(data);
        updateTaskEnable = true;
    }

    private void resUpdateFinishProcess(Packet data) {
        // No option or flag is kept for this reply, so pollers cannot tell when progress changed.
        TaskList.getInstance().updateFinishProcess(data);

    }

    /**
     * As with the other Enable flags here, the parsers only ever set it true. Callers must reset
     * it before waiting for the next reply.
     */
    public boolean taskAwardEnable;
    public byte taskAwardOption;
    public String taskAwardError;
    public byte awardType;
    public int awardTaskIndex;

    public boolean taskListEnable;
    public byte taskListOption;
    public String taskListError;

    public boolean taskDetailEnable;
    public byte taskDetailOption;
    public String taskDetailError;
    public byte taskDetailType;
    public int taskDetailID;

    public boolean updateTaskEnable;
    public byte updateTaskOption;
    public String updateTaskError;

    public boolean delTaskEnable;
    public byte delTaskOption;
    public String delTaskError;
    public byte delType;
    public int delTaskIndex;

    public boolean delTaskFromListEnable;
    public byte delTaskFromListOption;
    public String delTaskFromListError;

    public byte quickFinishTaskOption;
    public String quickFinishTaskError;
    public boolean quickFinishTaskEnable;
}

/*
 * Applies a wind update from a battle packet to the shared BattleController wind value, and plays
 * a sound and switches the wind icon animation when the wind direction flips.
 */
package com.evrabex.game.battle.monitor.waiting;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.game.battle.BattleController;
import com.evrabex.game.battle.task.Task;
import com.evrabex.net.Packet;
import com.evrabex.resource.SoundManager;

public class WindTask extends Task {

    private Packet packet;

    public WindTask(Packet p) {
        packet = p;
    }

    @Override
    public int getMonitorFlag() {
        return 0x02;
    }

    @Override
    public boolean doTask() {
        // The old value is kept so the sign test below can compare it after the overwrite.
        byte windFactor = BattleController.windFactor;
        BattleController.windFactor = packet.getOption();
        // A flip from 3 to -2 or from 0 to 2 passes, but 2 to 0 or -2 to 0 does not, so a drop to
        // zero is never treated as a reversal.
        if ((windFactor >= 0 && BattleController.windFactor < 0) || (windFactor <= 0 && BattleController.windFactor > 0)) {
            // 播放风向改变音效
            SoundManager.getInstance().playSound(R.raw.sfx_406, false);
            // 风向改变时切换风向图标动作
            BattleController.apWind.setCurrentAction(1);
        }
        Debug.d("WindTask.doTask:wind = " + BattleController.windFactor);
        return true;
    }

}

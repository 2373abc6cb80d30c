/*
 * A yes/no box shown during a battle. Its prompt is chosen by battle type, and all pointer input
 * goes to the box. Event 0 leaves the battle; event 1 only closes the box. Leaving sends an exit
 * request, tears the battle down, and moves the game to a flag chosen by battle type and
 * world-boss entry.
 */
package com.evrabex.game.battle;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.duplicate.MainlandDatas;
import com.evrabex.game.GameController;
import com.evrabex.game.newhand.NewhandGuideServer;
import com.evrabex.game.square.worldBoss.WorldBoss;
import com.evrabex.net.ConnPool;
import com.evrabex.resource.Strings;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.Activity;
import com.evrabex.window.control.popbox.MessageBox;

import javax.microedition.lcdui.Graphics;

public class BattleMenu extends Activity implements IEventCallback {

    private MessageBox mb;
    private BattleController battle;

    public BattleMenu(BattleController battle) {
        this.battle = battle;
        mb = new MessageBox();
        StringBuffer sb = new StringBuffer();
        // Type 0 uses battle_menu3; type 1 uses battle_menu1 when the room model is 1 or flag
        // racing is on, otherwise battle_menu2; type 2 uses battle_menu1; any other type leaves
        // the prompt empty.
        switch (battle.getBattleType()){
        case 0:
            sb.append(Strings.getString(R.string.battle_menu3));
            break;
        case 1:
            if (ConnPool.getRoomHandler().joinRoom.model == 1) {
                sb.append(Strings.getString(R.string.battle_menu1));
            } else {
                if(battle.isFlagRacing){
                    sb.append(Strings.getString(R.string.battle_menu1));
                }else{
                    sb.append(Strings.getString(R.string.battle_menu2));
                }
            }
            break;
        case 2:
            sb.append(Strings.getString(R.string.battle_menu1));
            break;
        }
        mb.initQuery(sb.toString(),SimpleUtil.MEDIUM_FONT);
        mb.setIEventCallback(this);
        flag = 104;
    }

    @Override
    public void destroy() {
    }

    @Override
    public void paint(Graphics g) {
        mb.draw(g);
    }

    @Override
    public void eventCallback(EventResult eventResult, Object target) {
        // Event 1 detaches the menu from the battle and clears battleMenuDrawSelected so the
        // battle stops drawing the menu as selected.
        if (eventResult.event  == 0) {
            exit();
        } else if (eventResult.event == 1) {
            battle.setActivity(null);
            battle.battleMenuDrawSelected = false;
            destroy();
        }
    }

    /**
     * Order matters: the menu detaches first, then the exit request is sent, sound stops, and the
     * battle is cleaned and destroyed before the newbie guide is told.
     */
    private void exit() {
        battle.setActivity(null);
        destroy();
        ConnPool.getBattleHandler().reqExit();
        battle.stopSound();
        battle.clean();
        battle.destroy();
        NewhandGuideServer.getInstance().battleMenuExit();
        // The type is read after battle.destroy(), so this depends on the battle type still being
        // readable then. Type 1 re-initialises flag 0; other types mark the mainland exit, then
        // re-initialise flag 0 for a world-boss entry, which also resets that marker, or else
        // resume flag 3.
        if(battle.getBattleType() == 1){
            GameController.getInstance().initFlag((byte)0);
        }else{
            MainlandDatas.getInstance().isExit = true;
            if(WorldBoss.isWorldBossEntryBattle){
                WorldBoss.isWorldBossEntryBattle = false;
                GameController.getInstance().initFlag((byte)0);
            }else{
                GameController.getInstance().resumeFlag((byte)3);
            }
        }
        Debug.i("BattleMenu  exite battle");
    }

    @Override
    public void doing() {
    }

    @Override
    public void pointerDragged(int x, int y) {
        mb.pointerDragged(x, y);
    }

    @Override
    public void pointerPressed(int x, int y) {
        mb.pointerPressed(x, y);

    }

    @Override
    public void pointerReleased(int x, int y) {
        mb.pointerReleased(x, y);

    }

    @Override
    public void init() {
    }
}

/*
 * Turns server battle packets into client actions and builds the battle requests the client sends.
 * parse keeps the low eight bits of the packet type and dispatches to a res method. Most res
 * methods wrap the packet in a task and append it to the shared Tasks queue in arrival order. A
 * few change state at once instead: the hero's own timeout, anger, bomb radius and load progress.
 * Replies that other code reads are left in public fields, and an Enable flag is set only after
 * those fields are filled. The req methods fill a Packet in a fixed field order and hand it to
 * send.
 */
package com.evrabex.net.handler;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.data.battle.PositionData;
import com.evrabex.data.room.GamePlayerVo;
import com.evrabex.data.room.ItemBattleSkillPO;
import com.evrabex.game.battle.BattleController;
import com.evrabex.game.battle.BattleMessage;
import com.evrabex.game.battle.monitor.otheraction.AttackTask;
import com.evrabex.game.battle.monitor.otheraction.CancelOther;
import com.evrabex.game.battle.monitor.otheraction.PrepareAttackTask;
import com.evrabex.game.battle.monitor.otheraction.SyncPositionTask;
import com.evrabex.game.battle.monitor.otheraction.SyncSelectSkill;
import com.evrabex.game.battle.monitor.play.DamageTask;
import com.evrabex.game.battle.monitor.play.ShowDamageTask;
import com.evrabex.game.battle.monitor.response.PlusHpTask;
import com.evrabex.game.battle.monitor.waiting.BlackHoleTask;
import com.evrabex.game.battle.monitor.waiting.CurrentPlayerTask;
import com.evrabex.game.battle.monitor.waiting.DoubleShotTask;
import com.evrabex.game.battle.monitor.waiting.MannaTask;
import com.evrabex.game.battle.monitor.waiting.MeteoriteTask;
import com.evrabex.game.battle.monitor.waiting.PropChange;
import com.evrabex.game.battle.monitor.waiting.WeatherTask;
import com.evrabex.game.battle.monitor.waiting.WindTask;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.BattleRoles;
import com.evrabex.game.battle.role.HeroRole;
import com.evrabex.game.battle.task.BuffNotice;
import com.evrabex.game.battle.task.CameraTask;
import com.evrabex.game.battle.task.CheckDead;
import com.evrabex.game.battle.task.DeadActionTask;
import com.evrabex.game.battle.task.ElementTask;
import com.evrabex.game.battle.task.EquipedSkillTask;
import com.evrabex.game.battle.task.GameOverTask;
import com.evrabex.game.battle.task.StateTask;
import com.evrabex.game.battle.task.Tasks;
import com.evrabex.game.battle.task.WaitTask;
import com.evrabex.net.ConnPool;
import com.evrabex.net.Packet;
import com.evrabex.resource.Strings;

import java.util.ArrayList;
import java.util.Iterator;

public class BattleHandler extends Handler {

    public BattleHandler(int connId) {
        super(connId);
    }

    @Override
    public void parse(Packet packet) {
        Debug.i("battle type is " + packet.getType());
        // Masking keeps only the low eight bits, so a type carried as a signed byte still matches
        // the cases above 127, such as 242 or 255. A type with no case is ignored.
        switch (packet.getType() & 0xff) {
            case 32:
                resWindNotice(packet);
                break;
            case 242:
                resRoundNotice(packet);
                break;
            case 33:
                resWeatherNotice(packet);
                break;
            case 34:
                // 6: 陨石, 7: 神力
                if (packet.getOption() == 6) {
                    Tasks.getInstance().add(new MeteoriteTask(packet));
                    break;
                }
                // Any option other than 6 or 7 is dropped without queuing a task.
                if (packet.getOption() == 7) {
                    Tasks.getInstance().add(new MannaTask(packet));
                }
                break;
            case 36:
                resPlus(packet);
                break;
            case 37:
                Debug.i("25 packet ");
                // Stores the option in type and records the round after the current one;
                // resRoundNotice clears type when a round notice carries any other count. Example:
                // during round 4 this sets roundCountRecord to 5. A notice for round 5 keeps type,
                // while a notice for round 6, or a repeated 4, resets it to 0.
                type = packet.getOption();
                roundCountRecord = (short) (roundNoticeCount + 1);
                Debug.i("type is " + type);
                Debug.i("roundCountRecord is " + roundNoticeCount);
                break;
            case 227:
                resShowDamage(packet);
                break;
            case 243:
                resDamageNotice(packet);
                break;
            case 247:
                resDeadNotice(packet);
                break;
            case 255:
                resGameOver(packet);
                break;
            case 226:
                resWait(packet);
                break;
            case 35:
                resBlackHole(packet);
                break;
            case 248:
                resAddState(packet);
                break;
            case 246:
                resRemoveState(packet);
                break;
            case 250:
                resBuffNotice(packet);
                break;
            case 249:
                resElementNotice(packet);
                break;
            case 251:
                resPropChange(packet);
                break;
            case 254:
                resCamera(packet);
                break;
            case 16:
                resLoadPercent(packet);
                break;
            case 234:
                resLoadOffline(packet);
                break;
            case 40:
                resDeadAction(packet);
                break;
            case 2:
                resMoveNotice(packet);
                break;
            case 8:
                resSendBombNotice(packet);
                break;
            case 224:
                resSkillRes(packet);
                break;
            case 24:
                resTimeout(packet);
                break;
            case 225:
                resEquipedSkillsNotice(packet);
                break;
            case 228:
                resDoubleShot(packet);
                break;
            case 245:
                resSelectSkill(packet);
                break;
            case 50:
                resBlackHoleMove(packet);
                break;
            case 51:
                Debug.i("33 packet ");
                // Runs at once rather than being queued, so the hero's action timeout does not
                // wait behind pending tasks.
                HeroRole.getInstance().selfActionTimeout((byte) 1);
                break;
            case 52:
                // The bomb radius is stored directly as an int and no task is queued.
                itemBombradius = packet.decodeInt();
                break;
            case 208:
                resPetNewSkillNotice(packet);
                break;
            case 244:
                resUpdateAnger(packet);
                break;
        }
    }

    public void reqSendBomb(byte option, byte flag, short x, short y, byte force, short degree, boolean infowState) {
        Debug.d("BattleHandler:reqSendBomb x = " + x + ",y = " + y);
        // The body order is x, y, force, degree, then two booleans. The flag byte becomes true
        // only when it equals 1, so 2 or -1 go out as false.
        Packet packet = new Packet(7);
        packet.setOption(option);
        packet.enter(x);
        packet.enter(y);
        packet.enter(force);
        packet.enter(degree);
        packet.enter(flag == 1);
        packet.enter(infowState);
        send(packet);
    }

    public void reqSyncPosition() {
    }

    public void reqSyncBomb(int id, int type) {
    }

    /**
     * timeout
     *
     * @param p
     */
    private void resTimeout(Packet p) {
        int roleid = p.getId();
        Debug.d("BattleHandler.resTimeout:roleid = " + roleid);
        // Only the hero's own timeout is applied immediately through BattleController. Another
        // role's timeout is queued as a CancelOther task, so it runs after the tasks already
        // waiting.
        if (roleid == HeroRole.getInstance().getID()) {
            BattleController.getInstance().initTimeout(true);
        } else {
            // 取消
            Tasks.getInstance().add(new CancelOther(roleid));
        }
    }

    public void reqTimeout() {
        Debug.d("BattleHandler:send time out");
        Packet packet = new Packet(23);
        send(packet);
    }

    /**
     * 退出战斗,上报服务器
     */
    public void reqExit() {
        Packet packet = new Packet(238);
        send(packet);
    }

    /**
     * 阵营站位同步，封装内容
     */
    public void reqMove(byte id, boolean stateChange, ArrayList<PositionData> posi) {
        Packet packet = new Packet(1);
        //是否转向
        packet.setOption((byte) (stateChange ? 1 : 0));
        packet.enter(id);
        // The entry count travels as one byte, so lists longer than 127 wrap to negative values.
        // Each PositionData then writes its own fields after the count.
        packet.enter((byte) posi.size());
        for (PositionData curmovedata : posi) {
            // 将每条数据加入packet
            curmovedata.enter(packet);
        }

        send(packet);
    }

    public void reqFlyOut() {
        send(new Packet(25));
    }

    public void reqLoadPercent(byte percent) {
        Packet packet = new Packet(9);
        packet.setOption(percent);
        send(packet);
    }


    /**
     * camera control
     */
    private void resCamera(Packet p) {
        int roleid = p.getId();
        // Looks up the role named by the packet id and queues a camera task holding that role.
        BattleRole br = BattleRoles.getInstance().get(roleid);
        CameraTask ct = new CameraTask(br);
        Tasks.getInstance().add(ct);
    }

    private void resSkillRes(Packet packet) {
        // The option byte doubles as the name count: option 2 reads two strings, then the cure
        // flag.
        skillResOption = packet.getOption();
        skillResNames = new String[skillResOption];
        for (int i = 0; i < skillResOption; i++) {
            skillResNames[i] = packet.decodeString();
        }
        // cureType is read only when the flag is true; otherwise it keeps its value from an
        // earlier packet.
        cureShow = packet.decodeBoolean();
        if (cureShow) {
            cureType = packet.decodeByte();
        }
        // Set after all fields are filled, and nothing in this class sets it back to false.
        skillResEnable = true;
    }


    /**
     * Becomes true once a skill result has been parsed; the four fields below hold that result.
     */
    public boolean skillResEnable;
    public String[] skillResNames;
    public boolean cureShow;
    public byte cureType;
    public byte skillResOption;

    // 风
    private void resWindNotice(Packet p) {
        Tasks.getInstance().add(new WindTask(p));
    }

    // 天气
    private void resWeatherNotice(Packet p) {
        Tasks.getInstance().add(new WeatherTask(p));
    }

    // 道具属性变更
    private void resPropChange(Packet p) {
        Tasks.getInstance().add(new PropChange(p));
    }


    /**
     * 回合通知
     *
     * @param p
     */
    private void resRoundNotice(Packet p) {
        roundNoticePlayerID = p.getId();
        Debug.d("BattleHandler.resRoundNotice:next round playerid = " + roundNoticePlayerID);
        roundNoticeCount = p.decodeShort();
        // Cooldowns drop by one per new round number, not per notice. With a cooldown of 2,
        // notices for rounds 3, 3 and 4 leave it at 1, 1 and 0. Values already at 0 stay there,
        // and a null skill list skips the loop. Because roundNoticeCountPre starts at 0, a first
        // notice for round 0 decrements nothing.
        if (roundNoticeCountPre != roundNoticeCount) {
            Iterator<ItemBattleSkillPO> skillIterator = ConnPool.getRoomHandler().itemBattleSkillList == null ? null : ConnPool.getRoomHandler().itemBattleSkillList.iterator();
            if (skillIterator != null) {
                while (skillIterator.hasNext()) {
                    ItemBattleSkillPO item = skillIterator.next();
                    if (item.coolDownCountDown > 0)
                        item.coolDownCountDown--;
                }
            }
            roundNoticeCountPre = roundNoticeCount;
        }
        // Clears the type stored by parse unless this notice is for the round recorded then. The
        // reset goes through ConnPool.getBattleHandler() rather than this.
        if (roundCountRecord != roundNoticeCount) {
            ConnPool.getBattleHandler().type = 0;
        }
        Debug.d("roundNoticeCount is" + roundNoticeCount);
        // The packet is queued along with the player and round, so CurrentPlayerTask gets whatever
        // fields remain after the round count.
        Tasks.getInstance().add(new CurrentPlayerTask(roundNoticePlayerID, roundNoticeCount, p));
        roundNoticeEnable = true;

    }

    /**
     * Set on each round notice; nothing in this class resets it.
     */
    public boolean roundNoticeEnable;
    // 出招者
    public int roundNoticePlayerID;
    // 回合数
    public short roundNoticeCount;
    //回合数上一次
    public short roundNoticeCountPre;

    // feedback
    private void resSendBombNotice(Packet p) {
        Debug.d("BattleHandler.resSendBombNotice roleid = " + p.getId());
        // The AttackTask is created first so the PrepareAttackTask can hold it. Both are then
        // queued back to back, with the preparation ahead of the attack.
        AttackTask attackTask = new AttackTask();
        PrepareAttackTask prepare = new PrepareAttackTask(p, attackTask, (byte) 0);
        Tasks.getInstance().add(prepare);
        Tasks.getInstance().add(attackTask);
    }

    // movenotice
    private void resMoveNotice(Packet p) {
        Tasks.getInstance().add(new SyncPositionTask(p));
    }

    // notice show damage
    private void resShowDamage(Packet p) {
        Tasks.getInstance().add(new ShowDamageTask(p));
    }

    // notice damage
    private void resDamageNotice(Packet p) {
        Debug.d("BattleHandler.resDamageNotice");
        DamageTask dt = new DamageTask(p);
        Tasks.getInstance().add(dt);
    }


    // notice dead
    private void resDeadNotice(Packet p) {
        Debug.d("BattleHandler.resDeadNotice");
        // The packet body is not read; only a CheckDead task is queued.
        Tasks.getInstance().add(new CheckDead());
    }

    /**
     * 游戏结束
     *
     * @param p
     */
    private void resGameOver(Packet p) {
        Debug.d("BattleHandler.game over....option = " + p.getOption());

        // Option 0 queues the game-over task behind pending tasks, and option 1 only resets the
        // timeout through BattleController. Any other option does nothing.
        if (p.getOption() == 0) {

            Tasks.getInstance().add(new GameOverTask(p));
        } else if (p.getOption() == 1) {

            BattleController.getInstance().initTimeout(false);
        }
    }

    // 加血
    private void resPlus(Packet p) {
        Tasks.getInstance().add(new PlusHpTask(p));
    }

    /**
     * 等待数据返回的task
     *
     * @param p
     */
    private void resWait(Packet p) {
        // The body carries only the int id of the task to wait for.
        int taskId = p.decodeInt();
        WaitTask wt = new WaitTask(taskId);
        Tasks.getInstance().add(wt);
    }

    // 添加状态
    private void resAddState(Packet p) {
        byte type = p.getOption();
        int roleid = p.getId();
        // The same StateTask class serves both adding and removing. The boolean tells them apart,
        // and the option byte gives the state type.
        Tasks.getInstance().add(new StateTask(roleid, type, true));
        Debug.d("BattleHandler.resAddState option = " + type);
    }

    // 取消状态
    private void resRemoveState(Packet p) {
        byte type = p.getOption();
        int roleid = p.getId();
        Tasks.getInstance().add(new StateTask(roleid, type, false));
        Debug.d("BattleHandler.resRemoveState option = " + type);
    }

    // buff通知
    private void resBuffNotice(Packet p) {
        int roleid = p.getId();
        // The option becomes the boolean argument only when it equals 1. The single body byte is
        // passed as the third argument.
        BuffNotice bn = new BuffNotice(roleid, p.getOption() == 1, p.decodeByte());
        Tasks.getInstance().add(bn);
    }

    // 元素buff
    private void resElementNotice(Packet p) {
        int roleid = p.getId();
        byte type = p.getOption();
        // The value and the turn count are read in that order, as two shorts.
        short value = p.decodeShort();
        short turn = p.decodeShort();
        ElementTask et = new ElementTask(roleid, type, value, turn);
        Tasks.getInstance().add(et);
    }

    /**
     * 加载进度通知 人物id + 加载进度
     */
    private void resLoadPercent(Packet p) {
        int roleid = p.getId();
        byte percent = p.getOption();
        // The linear search stops at the first player with this id. If none matches, the percent
        // is dropped.
        for (GamePlayerVo role : ConnPool.getRoomHandler().gamePlayerInfos) {
            if (role.rid == roleid) {
                role.loadPercent = percent;
                break;
            }
        }
    }

    //玩家加载时离线
    private void resLoadOffline(Packet p) {
        int roleid = p.getId();
        for (GamePlayerVo role : ConnPool.getRoomHandler().gamePlayerInfos) {
            // As in resLoadPercent, only the first matching player is marked, and an unknown id
            // changes nothing.
            if (role.rid == roleid) {
                role.offline = true;
                break;
            }
        }
    }

    /**
     * 发送死亡动作 结构:option+byte
     *
     * @param option
     * @param posi
     */
    public void reqDeadAction(byte option, byte posi) {
        // The option goes in the header and the position byte is the only body field.
        Packet packet = new Packet(39);
        packet.setOption(option);
        packet.enter(posi);
        send(packet);
    }

    /**
     * 死亡动作
     *
     * @param p
     */
    private void resDeadAction(Packet p) {
        Tasks.getInstance().add(new DeadActionTask(p));
    }


    /**
     * 连射
     */
    private void resDoubleShot(Packet p) {
        Tasks.getInstance().add(new DoubleShotTask(p));

    }

    private void resPetNewSkillNotice(Packet packet) {
        int petId = packet.decodeInt();
        int petSkillId = packet.decodeInt();
        // The trailing boolean is read and discarded.
        packet.decodeBoolean();
        for (GamePlayerVo roleIt : ConnPool.getRoomHandler().gamePlayerInfos) {
            // Only the first pet entry whose petID matches is updated, with its skill id set
            // before its flag.
            if (roleIt.isPet == true && roleIt.petID == petId) {
                BattleRole brNear = BattleRoles.getInstance().get(roleIt.rid);
                brNear.getPetAnimi().setPetSkillNowID(petSkillId);
                brNear.getPetAnimi().setFlag((byte) 7);
                break;
            }
        }
        System.out.println("服务器发过来宠物释放技能");
    }

    /**
     * 发送技能选择
     *
     * @param roleId
     * @param skillId
     * @param skillName
     */
    public void reqSelectSkill(int roleId, byte skillId, String skillName) {
        // The skill id is sent twice: as the option, and in the body between the role id and the
        // name. resSelectSkill reads the body in that same order.
        Packet p = new Packet(244);
        p.setOption(skillId);
        p.enter(roleId);
        Debug.i("sendid is " + skillId);
        p.enter(skillId);
        p.enter(skillName);
        send(p);
    }

    /**
     * 接受战斗技能选择信息
     *
     * @param p
     */
    private void resSelectSkill(Packet p) {
        int roleId = p.decodeInt();
        byte skillid = p.decodeByte();
        String skillname = p.decodeString();
        Debug.i("roleid is" + roleId);
        Debug.i("skillid is" + skillid);
        Debug.i("skillname is" + skillname);
        Tasks.getInstance().add(new SyncSelectSkill(roleId, skillid, skillname));
    }

    /**
     * 爆炸范围
     */
    public int itemBombradius;
    /**
     * 目前的类型,新回合开始时置0
     */
    public byte type;
    public short roundCountRecord;
    public String roleName;

    public int skillId;
    public String skillName;

    public void reqUseItemBattleSkill(int skillId, String skillName) {
        // The hero's skill effect, position sync, battle message and skill selection are all
        // updated before the request leaves. The packet itself carries only the int skill id.
        HeroRole.getInstance().initSkillEffect(skillId);
        HeroRole.getInstance().addPositionData(false, true);
        HeroRole.getInstance().sendPositionToServer();
        BattleMessage.getInstance().add(Strings.format(R.string.battle_youuseskill, skillName));
        HeroRole.getInstance().initSelectSkill();
        HeroRole.getInstance().initSkillEffect((byte) 7, skillId);
        Packet p = new Packet(50);
        p.enter(skillId);
        send(p);
    }

    /**
     * 黑洞技能
     *
     * @param p
     */
    private void resBlackHole(Packet p) {
        Tasks.getInstance().add(new BlackHoleTask(p));
    }

    /**
     * 黑洞移动同步
     *
     * @param p
     */
    private void resBlackHoleMove(Packet p) {
        // Reuses BlackHoleTask with the extra argument 2 for movement updates.
        Tasks.getInstance().add(new BlackHoleTask(p, (byte) 2));
    }

    /**
     * 接受怒气变化,并且更新数据
     *
     * @param packet
     */
    public void resUpdateAnger(Packet packet) {
        int roleID = packet.decodeInt();//得到roleID
        short anger = packet.decodeShort();//得到怒气
        // Unlike most notices, this is applied at once rather than queued. The body is an int role
        // id followed by a short anger value.
        BattleRole br = BattleRoles.getInstance().get(roleID);
        br.setAnger(anger);
    }

    private void resEquipedSkillsNotice(Packet p) {
        Tasks.getInstance().add(new EquipedSkillTask(p));
    }

}

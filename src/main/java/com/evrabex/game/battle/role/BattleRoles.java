/*
 * Keeps one shared roster of every role in the current battle and drives it as a group: per-frame
 * updates, layered drawing, hit tests, death and drop commands, and the end-of-battle check.
 * initRoles builds the roster from the server's player records and marks each role as enemy or
 * ally against the hero's team. setCurrentPlayerID tracks whose turn it is and moves that role to
 * the end of the list, which the draw and update loops rely on. destroy empties the roster and
 * resets the turn state so the same instance can serve the next battle.
 */
package com.evrabex.game.battle.role;

import com.evrabex.adapter.Debug;
import com.evrabex.data.role.HeroData;
import com.evrabex.data.room.GamePlayerVo;
import com.evrabex.game.battle.BattleController;
import com.evrabex.game.battle.HeroMove;
import com.evrabex.game.battle.map.BattleMap;
import com.evrabex.game.battle.role.command.DeadCommand;
import com.evrabex.game.battle.role.command.DropCommand;
import com.evrabex.game.battle.role.command.StandCommand;
import com.evrabex.net.ConnPool;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;

public class BattleRoles {

    /**
     * Created lazily by getInstance and reused across battles; destroy clears it rather than
     * discarding it.
     */
    private static BattleRoles instance;

    /**
     * Holds -1 when no role has the turn; destroy sets that value and setCurrentPlayerID skips its
     * lookups for it.
     */
    private int currentPlayerID;
    private boolean init;
    private boolean drawYourturn;
    private HeroRole hero;
    private ArrayList<BattleRole> roles;

    private BattleRoles() {
        roles = new ArrayList<BattleRole>();
    }

    public static BattleRoles getInstance() {
        if (instance == null) {
            instance = new BattleRoles();
        }
        return instance;
    }

    public void addRole(BattleRole role) {
        roles.add(role);
    }

    /**
     * Returns true only if every role's current command allows interruption, so an empty roster
     * also gives true; each role is assumed to hold a command.
     */
    public boolean canBreak() {
        for (BattleRole role : roles) {
            if (!role.getCommand().canBreak()) {
                return false;
            }
        }
        return true;
    }

    public BattleRole checkAttacked(int clickX, int clickY) {
        ArrayList<BattleRole> arr = filter();
        return checkAttacked(clickX, clickY, arr);
    }

    /**
     * Returns the first role in list order that passes checkBlockRole and reports a hit at the
     * click point, or null if none does.
     */
    public BattleRole checkAttacked(int clickX, int clickY, ArrayList<BattleRole> arr) {
        for (BattleRole role : arr) {
            if (checkBlockRole(role)) {
                boolean isAttacked = role.isAttacked(clickX, clickY);
                if (isAttacked) {
                    Debug.w("BattleRoles.x,y = " + role.getMapX() + "," + role.getMapY() + ", angle = " + role.getAngle());
                    return role;
                }
            }
        }
        return null;
    }

    public boolean checkBlockRole(BattleRole role) {
        // A role can be targeted only if it is visible, can be hurt, is alive and has a player
        // record; filter() and checkAttacked both use this test.
        return role.isVisible() && !role.isNotHurted() && !role.isDead() && role.getPlayer() != null;
    }

    public void checkDead() {
        for (BattleRole role : getRoles()) {
            if (role instanceof AssistantRole)
                continue;
            // The isDead check keeps a role that is already dying from being given a fresh
            // DeadCommand on every call; assistant roles are skipped entirely.
            if (role.isVisible() && role.getHp() <= 0 && !role.isDead()) {
                Debug.i("BattleRoles.CheckDead.hp = " + role.getHp());
                role.setCommand(new DeadCommand(role));
            }
        }

    }

    public void destroy() {
        for (BattleRole role : roles) {
            role.getRoleAnimi().destroy();
            if (role.getCommand() != null) {
                role.getCommand().destroy();
            }
            role.destroy();
        }
        roles.clear();
        hero = null;
        // Returns the turn marker to its "no current player" value so the next setCurrentPlayerID
        // does not treat the hero as the outgoing player.
        currentPlayerID = -1;
        init = false;
    }

    public void doing() {
        // Runs from last to first, so the current player, which setCurrentPlayerID keeps at the
        // end, is updated first.
        for (int i = roles.size() - 1; i >= 0; i--) {
            roles.get(i).doing();
        }
    }

    public void draw(Graphics g) {
        // Draws roles whose death has finished in a first pass and the rest in a second, so living
        // and dying roles are painted over corpses.
        for (BattleRole role : roles) {
            if (role.isVisible() && role.isDeadOver()) {
                role.draw(g);
            }
        }
        for (BattleRole role : roles) {
            if (role.isVisible() && !role.isDeadOver()) {
                role.draw(g);
            }
        }

    }

    public void drawDialog(Graphics g) {
        for (BattleRole role : roles) {
            if (role.isVisible() && role.getDialog() != null) {
                role.getDialog().draw(g);
            }
        }
    }

    /**
     * Uses the same two-pass order as draw, so upper layers of finished corpses also sit beneath
     * those of other roles.
     */
    public void drawUpper(Graphics g) {
        for (BattleRole role : roles) {
            if (role.isVisible() && role.isDeadOver()) {
                role.drawUpper(g);
            }
        }
        for (BattleRole role : roles) {
            if (role.isVisible() && !role.isDeadOver()) {
                role.drawUpper(g);
            }
        }
    }

    public void dropRoles() {
        for (BattleRole role : roles) {
            // Roles whose command cannot be interrupted keep it; among the rest, only visible
            // living roles with a player record are given a DropCommand.
            if (!role.getCommand().canBreak()) {
                continue;
            }
            if (!role.isDead() && role.isVisible() && role.getPlayer() != null) {
                role.setCommand(new DropCommand(role));
            }
        }
    }

    /**
     * 筛选出可被攻击的角色
     */
    public ArrayList<BattleRole> filter() {
        return filter(new ICheckBattleRole() {

            public boolean checkBattleRole(BattleRole role) {
                return checkBlockRole(role);
            }
        });
    }

    /**
     * Builds a new list on every call, so callers may change the result without touching the
     * roster.
     */
    public ArrayList<BattleRole> filter(ICheckBattleRole c) {
        ArrayList<BattleRole> arr = new ArrayList<BattleRole>();
        for (BattleRole role : roles) {
            if (c.checkBattleRole(role)) {
                arr.add(role);
            }
        }
        return arr;
    }

    public boolean gameOver() {
        // Map IDs below 20 are counted on one side and all others on the other; a role still
        // counts until it is both dead and finished dying. For example, with two roles below 20
        // alive and the only other role dead with its death finished, enemy is 0 and the battle is
        // over.
        int enemy = 0;
        int self = 0;
        for (BattleRole role : roles) {
            if (role.getMapID() < 20) {
                if (!role.isDead() || !role.isDeadOver()) {
                    self++;
                }
            } else {
                if (!role.isDead() || !role.isDeadOver()) {
                    enemy++;
                }
            }
        }
        if (self == 0 || enemy == 0) {
            return true;
        }
        return false;
    }

    /**
     * Logs an error and returns null when no role has the given ID.
     */
    public BattleRole get(int roleID) {
        for (BattleRole role : roles) {
            if (role.getID() == roleID) {
                return role;
            }
        }
        Debug.e("BattleRoles.get: find none roleid = " + roleID);
        return null;
    }

    public AssistantRole getAssistant() {
        for (BattleRole role : roles) {
            if (role instanceof AssistantRole) {
                return (AssistantRole) role;
            }
        }
        return null;
    }

    public BattleRole getByMapID(byte mapID) {
        for (BattleRole role : roles) {
            if (role.getMapID() == mapID) {
                return role;
            }
        }
        return null;
    }

    public BattleRole getCurrentPlayer() {
        for (BattleRole role : roles) {
            if (role.getID() == currentPlayerID) {
                return role;
            }
        }
        return null;
    }

    public int getCurrentPlayerID() {
        return currentPlayerID;
    }

    /**
     * Scales the share of downloaded roles to width w; with 3 of 4 roles downloaded and w = 200,
     * the result is 3 * 200 / 4 = 150.
     */
    public int getDownloadedLength(int w) {
        int downloanded = 0;
        for (BattleRole role : roles) {
            downloanded += role.isDownloaded() ? 1 : 0;
        }
        return (downloanded * w) / roles.size();
    }

    public HeroRole getHero() {
        return hero;
    }

    /**
     * Only player roles that are not dead are returned.
     */
    public ArrayList<PlayerRole> getPlayerRoles() {
        ArrayList<PlayerRole> arr = new ArrayList<PlayerRole>();
        for (BattleRole role : roles) {
            if (role instanceof PlayerRole) {
                if (!role.isDead())
                    arr.add((PlayerRole) role);
            }
        }
        return arr;
    }

    public ArrayList<BattleRole> getRoles() {
        // Returns the live roster itself, so changes made by a caller affect every later loop
        // here.
        return roles;
    }

    /**
     * True as soon as any role has a dialog that reports itself as blocking.
     */
    public boolean hasBlockDialog() {
        for (BattleRole role : roles) {
            if (role.getDialog() != null) {
                if (role.getDialog().isBlock()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 所有的角色是否有dialog
     *
     * @return boolean
     */
    public boolean hasDialog() {
        for (BattleRole role : roles) {
            if (role.getDialog() != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * 所有的角色是否有Effect
     *
     * @return boolean
     */
    public boolean hasEffect() {
        for (BattleRole role : roles) {
            if (role.getRoleEffects().size() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 初始化所有角色，无论是玩家结束怪物，还是英雄。
     */
    public void initRoles(ArrayList<GamePlayerVo> players, BattleMap battleMap) {
        // The hero is picked out by matching a record's rid against the logged-in hero's ID, not
        // by playerType.
        int heroid = HeroData.getInstance().id;
        BattleController battleController = BattleController.getInstance();
        for (GamePlayerVo player : players) {
            Debug.d("BattleRoles.initRoles:type = ", Byte.valueOf(player.playerType));
            if (player.rid == heroid) {
                hero = new HeroRole(battleMap, player);
                // A HeroMove is created only the first time; later battles rebind the existing one
                // to the new hero role.
                if (battleController.getHeroMove() == null) {
                    battleController.setHeroMove(new HeroMove(BattleController.getInstance(), hero));
                } else {
                    battleController.getHeroMove().setRole(hero);
                }

                this.addRole(hero);
                hero.setCommand(new StandCommand(hero));
                hero.setAngle(player.angle);
                hero.setDirect(player.direct);
                if (hero.getPetAnimi() != null) {
                    // The pet is placed 50 pixels to the right of the role when direct is 0 and 50
                    // to the left otherwise; a role at map X 300 with direct 1 gets its pet at
                    // 250.
                    int centerX = player.direct == 0 ? 50 : -50;
                    hero.getPetAnimi().centerPetX = centerX + hero.getMapX();
                    hero.getPetAnimi().centerPetY = hero.getMapY();
                    hero.getPetAnimi().petDirect = player.direct;
                }
            } else {
                // playerType 0 or -1 makes a player role, 1 to 3 a monster, 4 a floating role; a
                // record of any other type is not added.
                if (player.playerType == 0 || player.playerType == -1) {
                    PlayerRole playerRole = new PlayerRole(battleMap, player);
                    playerRole.setAngle(player.angle);
                    /** 加一个角色 */
                    this.addRole(playerRole);
                    playerRole.setCommand(new StandCommand(playerRole));
                    playerRole.setDirect(player.direct);
                    if (playerRole.getPetAnimi() != null) {
                        int centerX = player.direct == 0 ? 50 : -50;
                        playerRole.getPetAnimi().centerPetX = centerX + playerRole.getMapX();
                        playerRole.getPetAnimi().centerPetY = playerRole.getMapY();
                        playerRole.getPetAnimi().petDirect = player.direct;
                    }
                } else if (player.playerType == 1 || player.playerType == 2 || player.playerType == 3) {
                    MonsterRole monsterRole = new MonsterRole(battleMap, player);
                    /** 加一个怪物 */
                    this.addRole(monsterRole);
                    monsterRole.setCommand(new StandCommand(monsterRole));
                    monsterRole.setDirect(player.direct);
                } else if (player.playerType == 4) {
                    // No StandCommand is set here because the FloatRole constructor already
                    // assigns one.
                    FloatRole floatRole = new FloatRole(battleMap, player);
                    /** 加一个怪物 */
                    this.addRole(floatRole);
                    floatRole.setDirect(player.direct);
                }
            }
        }
        /** 设置怪与人之间的关系 **/
        byte heroTeamID = getHero().getTeamID();
        for (BattleRole role : getRoles()) {
            Debug.d("BattleRoles.initRoles: name = " + role.getName() + ",teamid = " + role.getTeamID());
            // Every role, the hero included, is marked as an enemy exactly when its team differs
            // from the hero's.
            role.setEnemy(heroTeamID != role.getTeamID());
        }
    }

    public boolean isDrawYourturn() {
        return drawYourturn;
    }

    public boolean isInit() {
        return init;
    }

    public void setCurrentPlayerID(int currentPlayerID) {
        // When the turn passes away from the hero, the power-attack strength is reset before the
        // new ID is stored.
        if (this.currentPlayerID == HeroRole.getInstance().getID() && (currentPlayerID != this.currentPlayerID)) {
            BattleController.getInstance().getPowerAttack().initStrength();
        }
        this.currentPlayerID = currentPlayerID;
        if (this.currentPlayerID != -1) {
            BattleRole curplayer = get(currentPlayerID);
            // Angle scaling is refreshed only when the new current player is the hero.
            if (curplayer instanceof HeroRole) {
                hero.setAngleScale();
            }
            // 当前角色移到末尾，最后绘制
            roles.remove(curplayer);
            roles.add(curplayer);
            drawYourturn = true;
        }
        // Outside duplicate mode the dead action is always reset for the new player; inside it,
        // only when the push handler's flag allows it.
        if (!BattleController.getInstance().isDuplicate() || (BattleController.getInstance().isDuplicate() && ConnPool.getPushToClientHandler().getCanPveFlowerEgg()))
            BattleController.getInstance().getDeadAction().init(currentPlayerID);
        BattleController.getInstance().getPlayersTouch().init();
    }

    public void setDrawYourturn(boolean drawYourturn) {
        this.drawYourturn = drawYourturn;
    }

    public void setHero(HeroRole hero) {
        this.hero = hero;
    }

    public void setInit(boolean init) {
        this.init = init;
    }

    public int size() {
        return roles.size();
    }

    /**
     * Cancels each role's command and clears its effects but keeps the roles in the roster, unlike
     * destroy.
     */
    public void stop() {
        for (BattleRole role : roles) {
            role.getCommand().destroy();
            role.getRoleEffects().clear();
        }
    }

    public void toScreen(int mapx, int mapy) {
        for (BattleRole role : roles) {
            role.toScreen(mapx, mapy);
        }
    }
}

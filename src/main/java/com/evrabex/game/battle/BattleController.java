/*
 * Runs one battle screen from loading to teardown. The staged loader init(int) is called with a
 * rising step value from 0 to 41. It loads sounds, map data, roles, scene elements, skill
 * resources and the guide, and it waits on downloads by returning the same step. Once loading is
 * done, doing() and paint() run each frame according to flag: the full battle while gaming, or
 * only the monitor and tasks after game over. Pointer and back-key input goes first to a battle
 * timeout overlay, then to an open activity, and then down a fixed priority chain of battle
 * handlers ending at the map. Many images are static and shared with other battle classes, and
 * destroy() releases them once per instance behind doneDestroy.
 */
package com.evrabex.game.battle;

import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import com.dorvafen.channelutil.FactoryChannel;
import com.dorvafen.platform.R;
import com.evrabex.MainCanvas;
import com.evrabex.MainController;
import com.evrabex.MainMidlet;
import com.evrabex.adapter.Debug;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.battle.GameOverData;
import com.evrabex.data.battle.RoundInfo;
import com.evrabex.data.role.HeroData;
import com.evrabex.data.room.ElementVo;
import com.evrabex.data.room.GamePlayerVo;
import com.evrabex.game.GameController;
import com.evrabex.game.battle.effect.Effects;
import com.evrabex.game.battle.element.ElementRole;
import com.evrabex.game.battle.element.Elements;
import com.evrabex.game.battle.guide.Guide;
import com.evrabex.game.battle.map.BattleMap;
import com.evrabex.game.battle.monitor.Monitor;
import com.evrabex.game.battle.monitor.gameover.GameOver;
import com.evrabex.game.battle.monitor.gameover.GameResult;
import com.evrabex.game.battle.monitor.gamestart.GameStart;
import com.evrabex.game.battle.monitor.selfaction.SelfAction;
import com.evrabex.game.battle.monitor.waiting.CurrentPlayerTask;
import com.evrabex.game.battle.role.AngerEffect;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.BattleRoles;
import com.evrabex.game.battle.role.HeroRole;
import com.evrabex.game.battle.role.effect.RoleCrit;
import com.evrabex.game.battle.role.effect.RoleCure;
import com.evrabex.game.battle.role.effect.RoleDodga;
import com.evrabex.game.battle.skill.BattleSkills;
import com.evrabex.game.battle.skill.EquipedSkills;
import com.evrabex.game.battle.skill.SkillRes;
import com.evrabex.game.battle.skill.bomb.ParaSkill;
import com.evrabex.game.battle.skill.player.GuideSkill;
import com.evrabex.game.battle.task.Tasks;
import com.evrabex.game.newhand.NewhandGuide;
import com.evrabex.game.square.gametips.Tips;
import com.evrabex.game.square.marry.MarrayMsgReceiveController;
import com.evrabex.game.square.worldBoss.WorldBoss;
import com.evrabex.game.user.ChatListStore;
import com.evrabex.game.user.chat.RecRoleLists;
import com.evrabex.game.user.chat.allbugle.BugleTips;
import com.evrabex.game.user.chat.battlechat.BChatBtn;
import com.evrabex.game.user.chat.battlechat.BChatShortInput;
import com.evrabex.game.user.chat.battlechat.BattleChat;
import com.evrabex.game.voice.MFMediaVoice;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.BattleHandler;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ChatExpression;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Numbers;
import com.evrabex.resource.SoundManager;
import com.evrabex.resource.Strings;
import com.evrabex.resource.TopMessage;
import com.evrabex.resource.UIUtil;
import com.evrabex.resource.animi.AnimiInfo;
import com.evrabex.resource.animi.AnimiInfo2;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.resource.download.DownloadAnimi;
import com.evrabex.resource.download.DownloadBins;
import com.evrabex.resource.download.DownloadImage;
import com.evrabex.resource.roleanimi.AssistantAnimi;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.TouchRect;
import com.evrabex.window.Activity;
import com.evrabex.window.Controller;
import com.evrabex.window.MessageManager;
import com.evrabex.window.uieditor.ImageWidget;

import j2ab.android.appstar.J2ABappstar;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Battle screen controller; as an IEventCallback it lets an activity report that it has finished,
 * which closes that activity.
 */
public class BattleController extends Controller implements IEventCallback {

    /**
     * Set by each constructor call, so getInstance() returns the most recently created controller,
     * or null before the first one.
     */
    private static BattleController instance;
    private byte ticker = 0;
    private boolean tickerFlag = true;
    /**
     * Background music chosen in init step 0 by battle type; startSound loops it, stopSound stops
     * it, and destroy stops and unloads it.
     */
    public int soundResID;

    /**
     * Only stores the mode flags, builds the touch rectangles and creates the DeadAction. The map,
     * roles, guide, monitor and other fields that doing() and paint() dereference are assigned
     * later by init(int), so those calls need the loader to have run first.
     */
    public BattleController(byte battleType, boolean isFlagRacing, boolean isGuildBattle) {
        BattleController.instance = this;
        Debug.v("BattleController....");
        this.battleType = battleType;

        this.isFlagRacing = isFlagRacing;
        this.isGuildBattle = isGuildBattle;

        // Touch rectangles use fixed screen coordinates: menu at the top right, chat at the top
        // left, the shortcut chat and voice buttons further down on the right, and the voice-only
        // toggle near the top centre.
        trMenu = new TouchRect(758, 2, 40, 40, 2.5f);
        trChat = new TouchRect(2, 2, 55, 47, 2.5f);
        trCSInput = new TouchRect(730, 90, 72, 70, 1);
        trVoiceInput = new TouchRect(650, 85, 72, 70, 1);
        showPanel = false;
        deadAction = new DeadAction();
        trShowVoice = new TouchRect(535, 3, 64, 32, 1);

    }

    /**
     * flag values: 0 runs the full battle, 1 runs only the monitor and tasks, and 3 is set by
     * destroy and has no case in doing() or paint(), so battle updating and drawing stop.
     */
    private static final byte  FLAG_GAMING       = 0;
    public static final byte   FLAG_GAMEOVER     = 1;
    private static final byte  FLAG_EXIT         = 3;
    /**
     * The step value init(int) returns once the battle is fully loaded at step 40.
     */
    public static final byte   STEP_MAX          = 41;

    /**
     * Signed wind value read from the room in init step 0. A non-zero value keeps the wind
     * animation looping, its sign selects the draw variant in paintWind, and its absolute value is
     * drawn as tens and units digits.
     */
    public static byte         windFactor        = 0;
    public static byte         windAmplify;
    public boolean             showWind          = false;

    public static Image        imgAngerFull;
    public static AnimiInfo    animiAngerFull;

    /**
     * When true, paintGaming skips element backgrounds, roles, elements and the VS plates, while
     * the map, guide and UI are still drawn; init step 0 resets it to false.
     */
    public boolean             hideRolesAndElements;
    /**
     * Gates drawing of battleUI, powerAttack and heroMove, and decides each frame whether the
     * guide's tipEnable follows tipEnable5 or is cleared.
     */
    public boolean             showPanel;
    /**
     * Forces the menu button to draw its pressed frame; it is set whenever a BattleMenu is opened,
     * by the back key or by releasing on the menu button.
     */
    public boolean             battleMenuDrawSelected;

    /**
     * While non-null, the timeout takes over doing(), is painted over everything else, receives
     * all pointer input, and makes the back key quit the game.
     */
    private BattleTimeout      battleTimeout;
    /**
     * Modal overlay such as BattleMenu or BattleChat; while set, it receives all pointer input
     * ahead of the battle, and it is cleared by the back key or by eventCallback.
     */
    private Activity           activity;
    private Guide              guide;
    private BattleUI           battleUI;
    /**
     * Current battle phase object, starting with GameStart at init step 30. setMonitor destroys
     * the previous monitor before storing the new one.
     */
    private Monitor            monitor;
    private HeroMove           heroMove;
    private PowerAttack        powerAttack;

    private RoundInfo          roundInfo;
    private static byte        counter           = 20;
    private byte               flag;
    /**
     * Start of the current one-second interval used to count recording time in doing().
     */
    private long               beginTime;

    public int                 panelTick         = 0;
    public Paint               panelPaint;

    private BattleRoles        roles;
    private Elements           elements;
    private EquipedSkills      skills;
    private BattleSkills       battleSkills;
    private BattleMap          map;
    private PlayersTouch       playersTouch;
    /**
     * 0 enables voice chat, wider enemy plate spacing and a wind centre of 418. 1 loads its own
     * sound set, and 2 plays a fixed track; any other value leaves soundResID unchanged in init.
     */
    private byte               battleType;
    public boolean             isFlagRacing;
    public boolean             isGuildBattle;

    /**
     * Wind indicator animation: action 1 plays once after loading and then gives way to action 0,
     * which loops only while windFactor is non-zero.
     */
    public static AnimiPlayer  apWind;
    private static Image       imgWind;

    private static Image       imgBattleMenu;
    public static Image        sr_btn;
    private static Image       chat_text6;

    /**
     * VIP level frames: A for levels 1–2, B for 3–4, C for 5–7 and D for 8–9. viplevelPic is a
     * strip of nine equal rows, one per level.
     */
    private static Image       viplevelFrameA;
    private static Image       viplevelFrameB;
    private static Image       viplevelFrameC;
    private static Image       viplevelFrameD;
    private static Image       viplevelPic;

    private static Image       imgPlayerBackground;
    private static Image       imgPlayerSelected;
    private static Image       imgPlayerVipSelected;
    private static Image       imgWindComma;
    private static Image       imgVsMonster1;
    private static Image       imgVsMonster2;

    private static Image       imgShowVoiceRound1;

    public boolean             isRecording;

    /**
     * Toggled by the show-voice button; it selects which part of imgShowVoiceRound1 is drawn and
     * which text colours are used.
     */
    private boolean            isOnlyShowVoice;

    /**
     * Set at init step 22 when the battle has more than one player role; it gates both drawing and
     * input of the shortcut chat button.
     */
    private boolean            shortcutChatVisible;

    /**
     * Set when a press lands in the strength widget's area and cleared on release; while set,
     * drags stop before reaching the map, and the release records the x position.
     */
    private boolean            pressedStrength;

    /**
     * Guards the main teardown block in destroy(), because that block recycles and nulls static
     * images, and a second pass would dereference those nulls.
     */
    private boolean            doneDestroy;

    /**
     * Releases the number images and three sounds and shows bugle tips again, undoing the
     * setView(false) in init(); it is separate from destroy().
     */
    public void clean() {
        Numbers.destroyBattle();
        SoundManager.getInstance().unloadEffect(R.raw.sfx_307);
        SoundManager.getInstance().unloadEffect(R.raw.sfx_311);
        SoundManager.getInstance().unloadSound(R.raw.sfx_301);

        BugleTips.getInstance().setView(true);
    }

    public Activity getActivity() {
        return activity;
    }

    public byte getBattleType() {
        return battleType;
    }

    public BattleUI getBattleUI() {
        return battleUI;
    }

    public DeadAction getDeadAction() {
        return deadAction;
    }

    public HeroMove getHeroMove() {
        return heroMove;
    }

    public BattleMap getMap() {
        return map;
    }

    public Monitor getMonitor() {
        return monitor;
    }

    public PlayersTouch getPlayersTouch() {
        return playersTouch;
    }

    public PowerAttack getPowerAttack() {
        return powerAttack;
    }

    public RoundInfo getRoundInfo() {
        return roundInfo;
    }

    public void setRoundInfo(RoundInfo roundInfo) {
        this.roundInfo = roundInfo;
        Debug.d("BattleController.setRoundInfo = " + roundInfo);
    }

    /**
     * True only for battle type 0, the same type that enables voice chat and the 149-pixel enemy
     * plate spacing.
     */
    public boolean isDuplicate() {
        return battleType == 0;
    }

    /**
     * Counts entries whose playerType is 0. The voice button is shown, and takes presses, only with
     * more than one of these, battle type 0 and a hero level above 6.
     */
    private boolean isVoiceShown() {
        byte currentRoleCount = 0;
        // 多人战斗且等级大于6时显示语音播放图标
        for (GamePlayerVo x : ConnPool.getRoomHandler().gamePlayerInfos) {
            currentRoleCount = x.playerType == 0 ? ++currentRoleCount : currentRoleCount;
        }
        // Recomputed on every call, so the voice button appears or disappears as soon as the
        // room's player list or the hero level changes; paint, paintGaming and pointerPressed each
        // call it.
        return battleType == 0 && HeroData.getInstance().level > 6 && currentRoleCount > 1;
    }

    public static BattleController getInstance() {
        return instance;
    }

    /**
     * The null check and reset make repeated calls harmless; destroy calls it as part of teardown.
     */
    public void cleanMap() {
        if (map != null) {
            map.clean();
            map = null;
        }
    }

    /**
     * Work is split into two parts. The timeout, anger effect and selected-skill images are
     * dropped on every call. The large release block runs once per instance behind doneDestroy.
     * The menu bar and newhand guide handling at the end run on every call.
     */
    @Override
    public void destroy() {
        if (battleTimeout != null) {
            battleTimeout = null;
        }

        AngerEffect.clean();

        ImagesUtil.destroySelectSkill();

        if (!doneDestroy) {
            doneDestroy = true;

            // Stops the looping background music before unloading it, along with the effects
            // loaded in init steps 1 to 3.
            SoundManager.getInstance().stopEffectWithStreamID(soundResID);
            SoundManager.getInstance().unloadEffect(R.raw.sfx_101);
            SoundManager.getInstance().unloadEffect(R.raw.sfx_103);
            SoundManager.getInstance().unloadEffect(R.raw.sfx_302);
            SoundManager.getInstance().unloadEffect(R.raw.sfx_303);
            SoundManager.getInstance().unloadEffect(R.raw.sfx_304);
            SoundManager.getInstance().unloadEffect(R.raw.sfx_305);
            SoundManager.getInstance().unloadEffect(R.raw.sfx_308);
            SoundManager.getInstance().unloadEffect(R.raw.sfx_309);
            SoundManager.getInstance().unloadEffect(R.raw.sfx_310);
            SoundManager.getInstance().unloadSound(soundResID);
            SoundManager.getInstance().unloadSound(R.raw.sfx_402);
            SoundManager.getInstance().unloadEffect(R.raw.sfx_405);
            SoundManager.getInstance().stopSound(R.raw.sfx_301);
            SoundManager.getInstance().unloadSound(R.raw.sfx_406);
            SoundManager.getInstance().unloadEffect(R.raw.sfx_415);
            SoundManager.getInstance().unloadEffect(R.raw.sfx_416);
            SoundManager.getInstance().unloadEffect(R.raw.sfx_417);
            SoundManager.getInstance().unloadEffect(R.raw.sfx_315);

            // Switching to the exit flag first means doing() and paint() no longer enter the
            // battle branches while fields are being nulled below.
            this.flag = BattleController.FLAG_EXIT;

            // Undoes init step 0, which set battleMeg to true and enabled BattleMessage.
            ConnPool.destroyBattleHandler();
            ConnPool.getAttachHandler().battleMeg = false;
            BattleMessage.getInstance().setEnable(false);
            BChatBtn.clearChannel();

            BattleMessage.getInstance().clear();
            BattleTip.getInstance().clear();
            BottomMessage.getInstance().clear();
            cleanMap();
            guide.destroy();
            Guide.clean();
            guide = null;
            roles = null;
            skills = null;
            if (battleSkills != null) {
                battleSkills.clear();
                battleSkills = null;
            }
            if (monitor != null) {
                monitor.destroy();
                monitor = null;
            }
            if (powerAttack != null) {
                powerAttack.clean();
                powerAttack = null;
            }
            if (heroMove != null) {
                heroMove.destroy();
                heroMove = null;
            }
            Numbers.destroyBattle2();
            AssistantAnimi.clean();
            GuideSkill.cleanGuide();
            Effects.getInstance().destroyTopEffects();
            Effects.getInstance().destroySpecialEffects();
            SkillRes.getInstance().destroy();
            HeroRole.clean();
            BattleRole.clean();
            BattleRoles.getInstance().destroy();
            Elements.getInstance().clear();
            Tasks.getInstance().clear();
            EquipedSkills.clean();
            ParaSkill.clean();
            // Shared static images are recycled and nulled. Nulling imgBattleMenu matters because
            // init step 9 reloads the whole image set only when it is null.
            imgBattleMenu.recycle();
            imgBattleMenu = null;

            sr_btn.recycle();
            sr_btn = null;

            chat_text6.recycle();
            chat_text6 = null;

            voiceBtn.recycle();
            voiceBtn = null;

            voiceSelectText.recycle();
            voiceSelectText = null;

            imgAngerFull.recycle();
            imgAngerFull = null;
            RoleCure.destroyCure();
            RoleCrit.destroyCrit();
            RoleDodga.destroyDodge();

            if (battleUI != null) {
                battleUI.destroy();
                battleUI = null;
            }
            Debug.v("BattleController.destroy: battleUI");
            if (activity != null) {
                activity.destroy();
                activity = null;
            }

            imgWind.recycle();
            imgWind = null;

            imgPlayerBackground.recycle();
            imgPlayerBackground = null;

            imgPlayerSelected.recycle();
            imgPlayerSelected = null;

            imgPlayerVipSelected.recycle();
            imgPlayerVipSelected = null;

            imgWindComma.recycle();
            imgWindComma = null;

            imgVsMonster1.recycle();
            imgVsMonster1 = null;

            imgVsMonster2.recycle();
            imgVsMonster2 = null;

            viplevelFrameA.recycle();
            viplevelFrameA = null;

            viplevelFrameB.recycle();
            viplevelFrameB = null;

            viplevelFrameC.recycle();
            viplevelFrameC = null;

            viplevelFrameD.recycle();
            viplevelFrameD = null;

            viplevelPic.recycle();
            viplevelPic = null;

            imgShowVoiceRound1.recycle();
            imgShowVoiceRound1 = null;

            yy.recycle();
            yy = null;

            // Reverses the setCanDoNext(false) from init step 0, so queued messages can proceed
            // again outside battle.
            MessageManager.getInstance().setCanDoNext(true);

            MainController.getInstance().restoreTimeVal();
            MainCanvas.getInstance().cleanInputAndEdit();
            GameController.getInstance().setCanShowGuideOver(true);
            playersTouch = null;

            System.gc();
        }
        // Shows the menu bar that init() hid. If the newhand guide is active on task index 5, it
        // reopens the guide after leaving the battle.
        FactoryChannel.setMenuBarVisible(true);
        if ((NewhandGuide.getInstance().getCurGuideTaskIndex() == 5)
                && NewhandGuide.getInstance().isGuiding()) {
            NewhandGuide.getInstance().openGuide();
        }
    }

    /**
     * Per-frame update. A timeout replaces all other updating. Otherwise the flag branch runs
     * first, then the activity, then the voice recording timer, and finally chat expressions.
     */
    @Override
    public void doing() {
        if (battleTimeout != null) {
            battleTimeout.doing();
        } else {
            switch (flag) {
                case FLAG_GAMING:
                    doingGaming();
                    break;
                case FLAG_GAMEOVER:
                    // After game over only the monitor and tasks advance; the map, roles, elements
                    // and effects are frozen.
                    monitor.doing();
                    if (monitor != null) {
                        Tasks.getInstance().doing(monitor);
                    }
                    break;
            }
            if (activity != null) {
                activity.doing();
            }
            // While the voice button is held, the recording animation advances each frame and
            // currentCount adds one every full second. For example, a press sets currentCount to
            // 0, so recording stops automatically about 20 seconds later. The early return skips
            // ChatExpression for that frame.
            if (battleType == 0) {
                if (trVoiceInput.isSelected()) {
                    yyPlay.nextFrame();
                    if (System.currentTimeMillis() - beginTime >= 1000) {
                        beginTime = System.currentTimeMillis();
                        currentCount++;
                        if (currentCount == 20) {
                            MFMediaVoice.stopRecording(1);
                            isRecording = false;
                            currentCount = 0;
                            trVoiceInput.setSelected(false);
                            return;
                        }

                    }
                }
            }
            ChatExpression.doing();
        }
    }

    /**
     * The map updates before any toScreen call, so roles, guide, elements, skills and effects are
     * projected with this frame's map offsets.
     */
    private void doingGaming() {
        doingWind();

        BattleMessage.getInstance().doing();
        BattleTip.getInstance().doing();
        BottomMessage.getInstance().doing();
        heroMove.doing();
        roles.doing();
        guide.doing();
        elements.doing();
        monitor.doing();
        Tasks.getInstance().doing(monitor);
        map.doing();
        Effects.getInstance().doing();
        roles.toScreen(map.getMapOffX(), map.getMapOffY());
        guide.toScreen(map.getMapOffX(), map.getMapOffY());
        elements.toScreen(map.getMapOffX(), map.getMapOffY());
        battleSkills.toScreen(map);
        Effects.getInstance().toScreen(map.getMapOffX(), map.getMapOffY());

        powerAttack.doingNotyourturn();

        // Only room mode 8 uses the skill grid, here and in each pointer handler.
        if (ConnPool.getRoomHandler().roomMode == 8) {
            battleUI.skillGrid.doing();
        }

        // panel flashes brighter on even ticks while panelTick counts down
        if (panelTick > 0) {
            // panelPaint must be non-null whenever panelTick is above 0. Example starting from 10:
            // after the decrement, 9 and 8 draw plain, 7, 5, 3 and 1 draw plain, and 6, 4 and 2
            // draw with RGB doubled and alpha kept.
            panelTick--;
            if (panelTick > 7) {
                panelPaint.setColorFilter(null);
            } else if (panelTick % 2 == 0) {
                ColorMatrix colorMatrix = new ColorMatrix();
                colorMatrix.set(new float[] { 2, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0, 0,
                        1, 0 });
                panelPaint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
            } else {
                panelPaint.setColorFilter(null);
            }
            if (panelTick == 0) {
                panelPaint.setColorFilter(null);
            }
        }
    }

    /**
     * Replaces the monitor with GameOver, destroying the old one, and then switches the flag.
     * paint() keeps drawing the full battle only while the monitor is a GameOver.
     */
    public void initGameover(GameOverData gameOverData) {
        setMonitor(new GameOver(this, gameOverData));
        this.flag = FLAG_GAMEOVER;
    }

    /**
     * Creates the overlay that takes over updating, painting and input; checkNetTimeout passes
     * true for canBack.
     */
    public void initTimeout(boolean canBack) {
        Debug.d("BattleController.initTimeout");
        battleTimeout = new BattleTimeout(this, canBack);
    }

    /**
     * Action 1 is played once without looping and then switches to action 0. Action 0 loops only
     * while there is wind, so zero wind leaves the indicator on its current frame.
     */
    private void doingWind() {
        if (apWind.getCurrentAction() == 1) {
            apWind.nextFrame(false);
            if (apWind.isLastFrame()) {
                apWind.setCurrentAction(0);
            }
        } else {
            if (windFactor != 0) {
                apWind.nextFrame(true);
            }
        }
    }

    /**
     * Horizontal centre of the wind indicator; the VS plates are laid out to the left and right of
     * this value.
     */
    public int getWindCX() {
        return battleType == 0 ? 418 : 380;
    }

    /**
     * Shown when Debug.SCREEN_PRINT is set. It dims the screen and lists the map file name,
     * download weights, monitor class and first task, one small-font line apart from y 20,
     * followed by any recorded error.
     */
    private void paintDebug(Graphics g) {
        HighGraphics.fillRect(g, 0, 0, Consts.SCREEN_W, Consts.SCREEN_H, 0x44, 0);
        int off = SimpleUtil.SMALL_FONT_HEIGHT;
        int y = 20;
        g.setFont(SimpleUtil.SMALL_FONT);
        g.setColor(0xffffff);
        g.drawString("mapfilename=" + ConnPool.getRoomHandler().gameMapFileName, 10, y, 20);
        y += off;
        g.drawString("DBs=" + DownloadBins.getInstance().getWeights(), 10, y, 20);
        y += off;
        g.drawString("Monitor=" + monitor.getClass().getName(), 10, y, 20);
        y += off;
        g.drawString("NTask=" + Tasks.getInstance().getFirstTask(), 10, y, 20);
        if (Debug.ERROR != null) {
            y += off;
            Debug.ERROR.draw(g, 10, y, SimpleUtil.SMALL_FONT_HEIGHT, 0xffffff);
        }
    }

    /**
     * Draws back to front: map background, elements, map, guide, roles and elements, dialogs, wind
     * and VS plates, small map, then buttons, panel, effects, monitor and messages. The recording
     * overlay is drawn last so it stays on top.
     */
    private void paintGaming(Graphics g) {
        HighGraphics.fillRect(g, 0, 0, Consts.SCREEN_W, Consts.SCREEN_H, 0);
        map.paintBackground(g);
        if (!hideRolesAndElements) {
            elements.drawBackground(g);
        }
        map.paint(g);
        guide.drawBackground(g);
        if (!hideRolesAndElements) {
            roles.draw(g);
            elements.draw(g);
            roles.drawUpper(g);
        }
        guide.draw(g);

        heroMove.paintMpBar(g);
        roles.drawDialog(g);

        BottomMessage.getInstance().draw(g);

        paintWind(g);
        if (!hideRolesAndElements) {
            paintVS(g);
        }

        map.paintSmallMap(g);
        if (!Guide.getInstance().isEnable()) {
            {
                // The menu image holds two 40×40 frames side by side; source x 40 is the pressed
                // look.
                HighGraphics.drawImage(g, imgBattleMenu, trMenu.getRect().x, trMenu.getRect().y,
                        battleMenuDrawSelected || trMenu.isSelected() ? 40 : 0, 0, 40, 40);
                ImagesUtil.drawChatBtn(g);

                if (shortcutChatVisible) {
                    // Hidden during a SelfAction phase unless SelfAction.visible is set; the voice
                    // button below uses the same test.
                    if (!(getMonitor() instanceof SelfAction) || SelfAction.visible) {
                        // sr_btn holds two halves side by side, the left one normal and the right
                        // one pressed.
                        HighGraphics.drawImage(g, sr_btn, trCSInput.getRect().x,
                                trCSInput.getRect().y,
                                (trCSInput.isSelected() ? sr_btn.getWidth() / 2 : 0), 0, sr_btn
                                        .getWidth() / 2, sr_btn.getHeight());

                        // The scale is applied about the button centre, so the label shrinks in
                        // place. Every save here must be matched by restore, or later drawing
                        // would inherit the scale.
                        Canvas canvas = g.getCanvas();
                        canvas.save();
                        canvas.scale(0.9f, 0.9f,
                                trCSInput.getRect().x + trCSInput.getRect().w / 2,
                                trCSInput.getRect().y + trCSInput.getRect().h / 2);

                        HighGraphics.drawImage(g, chat_text6, trCSInput.getRect().x
                                + trCSInput.getRect().w / 2, trCSInput.getRect().y
                                + trCSInput.getRect().h / 2, Graphics.HCENTER | Graphics.VCENTER);
                        canvas.restore();
                    }

                }

                if (!(getMonitor() instanceof SelfAction) || SelfAction.visible) {
                    if (isVoiceShown()) {

                        Canvas canvas = g.getCanvas();
                        canvas.save();
                        // Both the voice button and its selected overlay are drawn at the
                        // rectangle's corner but scaled to 80% about its centre.
                        canvas.scale(0.8f, 0.8f, trVoiceInput.getRect().x
                                + trVoiceInput.getRect().w / 2, trVoiceInput.getRect().y
                                + trVoiceInput.getRect().h / 2);

                        HighGraphics.drawImage(g, voiceBtn, trVoiceInput.getRect().x,
                                trVoiceInput.getRect().y);
                        if (trVoiceInput.isSelected()) {
                            HighGraphics.drawImage(g, voiceSelectText, trVoiceInput.getRect().x,
                                    trVoiceInput.getRect().y);
                        }
                        canvas.restore();

                    }
                }
                deadAction.paint(g);
            }

        }
        // Re-evaluated every frame: with the panel shown, tipEnable follows tipEnable5; with it
        // hidden, tipEnable is cleared.
        if (showPanel) {
            battleUI.draw(g);
            if (Guide.getInstance().tipEnable5) {
                Guide.getInstance().tipEnable = true;
            }
        } else {
            Guide.getInstance().tipEnable = false;
        }
        Effects.getInstance().paintSpecial(g);
        if (showPanel) {
            powerAttack.draw(g);
            heroMove.paint(g);
        }
        monitor.draw(g);
        Effects.getInstance().paintTopEffects(g);

        BattleMessage.getInstance().draw(g);

        BattleTip.getInstance().draw(g);

        monitor.drawUpper(g);

        // Recording overlay centred at 400,240, with the prompt text placed half the yy image
        // height plus 10 pixels below centre.
        if (trVoiceInput.isSelected()) {
            yyPlay.draw(g, 400, 240);

            g.setTextBold(true);
            g.setFont(SimpleUtil.MEDIUM_FONT);
            UIUtil.drawTraceString(g, Strings.getString(R.string.chat_btn15), 0, 400, 240
                    + yy.getHeight() / 2 + 10, 0xfff1a0, 0x976206, 1);
            g.setFont(SimpleUtil.SMALL_FONT);
            g.setTextBold(false);
        }
    }

    /**
     * Allies are placed leftwards from getWindCX()-161 in steps of 102, and enemies rightwards
     * from getWindCX()+57 in steps of dx. For type 0 (centre 418), allies sit at 257 and 155 and
     * enemies at 475 and 624. For type 1 (centre 380), allies sit at 219 and 117 and enemies at
     * 437 and 539.
     */
    private void paintVS(Graphics g) {
        int dx = battleType == 0 ? 149 : 102;
        int allyX = getWindCX() - 57 - 104;
        int y = 0;
        int enemyX = getWindCX() + 57;
        for (BattleRole role : BattleRoles.getInstance().getRoles()) {
            if (role.showVS()) {
                int plateX;
                if (role.isEnemy()) {
                    plateX = enemyX;
                    enemyX += dx;
                } else {
                    plateX = allyX;
                    allyX -= 102;
                }
                // Player types 1, 2 and 4 get the monster plate; every other type gets the player
                // plate with VIP decoration.
                switch (role.getPlayer().playerType) {
                    case 1:
                    case 2:
                    case 4:
                        HighGraphics.drawImage(g, imgVsMonster1, plateX, 5);
                        role.drawHead(g, plateX + 1, 6);
                        // The bar is up to 99 pixels, scaled by drawn HP over maximum HP, and kept
                        // at least 2 pixels while HP is above zero. For example, 10 of 1000 gives
                        // 0, which is raised to 2, and 500 of 1000 gives 49.
                        int hpw = role.getDrawHp() * 99 / role.getHpMax();
                        if (role.getDrawHp() > 0) {
                            hpw = Math.max(hpw, 2);
                        }
                        HighGraphics.drawImage(g, imgVsMonster2, plateX + 42, 34, 0, 0, hpw, 13);
                        g.setFont(SimpleUtil.SSMALL_FONT);
                        UIUtil.drawTraceString(g, role.getName(), 0, plateX + 86, 13, 0xffffff, 0, 17);
                        g.setFont(SimpleUtil.SMALL_FONT);
                        break;

                    default:
                        HighGraphics.clipGame(g);
                        // Players without VIP get the plain background, plus a selection outline
                        // offset 12 left and 7 up when selected.
                        if (role.getVipLevel() == 0) {
                            g.drawImage(imgPlayerBackground, plateX, y + 5, Graphics.TOP
                                    | Graphics.LEFT);
                            if (role.isVsSelected()) {
                                g.drawImage(imgPlayerSelected, plateX - 12, y - 7, Graphics.TOP
                                        | Graphics.LEFT);
                            }
                        } else {
                            // For VIP players, selection replaces the level frame rather than
                            // adding to it; levels of 10 and above get no frame.
                            if (role.isVsSelected()) {
                                g.drawImage(imgPlayerVipSelected, plateX - 15, y - 9, Graphics.TOP
                                        | Graphics.LEFT);
                            } else if (role.getVipLevel() >= 1 && role.getVipLevel() < 3) {
                                HighGraphics.drawImage(g, viplevelFrameA, plateX - 3, 3);
                            } else if (role.getVipLevel() >= 3 && role.getVipLevel() < 5) {
                                HighGraphics.drawImage(g, viplevelFrameB, plateX - 3, 3);
                            } else if (role.getVipLevel() >= 5 && role.getVipLevel() < 8) {
                                HighGraphics.drawImage(g, viplevelFrameC, plateX - 3, 3);
                            } else if (role.getVipLevel() >= 8 && role.getVipLevel() < 10) {
                                HighGraphics.drawImage(g, viplevelFrameD, plateX - 3, 3);
                            }

                            // viplevelPic is split into nine equal rows, and row vipLevel-1 is
                            // drawn. For example, VIP 5 starts at 4×height.
                            int height = viplevelPic.getHeight() / 9;

                            if (role.getVipLevel() >= 1 && role.getVipLevel() <= 9) {
                                HighGraphics.clipGame(g);
                                HighGraphics.drawImage(g, viplevelPic, plateX + 28, 39, 0,
                                        (role.getVipLevel() - 1) * height, viplevelPic.getWidth(),
                                        height);
                            }

                        }
                        // Player bar up to 89 pixels, drawn from two rows of imgBloodLine: the
                        // full-width row at y 1 as the track, then the fill from the row at y 10.
                        // For example, 300 of 1200 HP gives 22 pixels, and a non-zero result below
                        // 2 is raised to 2.
                        int wa = role.getDrawHp() * 89 / role.getHpMax();
                        int w = role.getDrawHp() > 0 ? Math.max(wa, 2) : wa;
                        HighGraphics
                                .drawImage(g, BattleRole.imgBloodLine, plateX + 3, 28, 1, 1, 89, 8);
                        HighGraphics
                                .drawImage(g, BattleRole.imgBloodLine, plateX + 3, 28, 1, 10, w, 8);

                        HighGraphics.clipGame(g);

                        g.setFont(SimpleUtil.SSMALL_FONT);
                        UIUtil.drawTraceString(g, role.getName(), 0, plateX + 45, 22
                                - SimpleUtil.SMALL_FONT_HEIGHT / 2, 0xffffff, 0, 17);
                        g.setFont(SimpleUtil.SMALL_FONT);

                        break;
                }

            }
        }

    }

    /**
     * Positive wind draws the animation with the extra true argument at cx-2, and zero or negative
     * wind draws it at cx-1. The absolute value is split into digits. For example, -37 draws 3 at
     * cx-5, the comma image, and 7 at cx+5.
     */
    private void paintWind(Graphics g) {
        if (showWind) {
            int cx = this.getWindCX();
            if (windFactor > 0) {
                apWind.draw(g, cx - 2, 22, true);
            } else {
                apWind.draw(g, cx - 1, 22);
            }
            int temp = Math.abs(windFactor);
            Numbers.draw(g, (byte) 10, temp / 10, cx - 5, 10, 8);
            HighGraphics.drawImage(g, imgWindComma, cx - 4, 20, 0, 0, imgWindComma.getWidth(),
                    imgWindComma.getHeight());
            Numbers.draw(g, (byte) 10, (temp % 10), cx + 5, 10, 4);
        }
    }

    /**
     * Consumes the pool's timeout flag and opens a timeout overlay only when none is already
     * showing, so repeated timeouts do not stack.
     */
    @Override
    public void checkNetTimeout() {
        if (ConnPool.isNetTimeout() && battleTimeout == null) {
            ConnPool.setNetTimeout(false);
            initTimeout(true);
        }
    }

    /**
     * Closes the activity only when the caller is the current activity; the result value is not
     * inspected.
     */
    @Override
    public void eventCallback(EventResult result, Object obj) {
        if (obj == activity) {
            activity.destroy();
            activity = null;
        }
    }

    /**
     * Incremental loader called repeatedly by the caller. Each call does one stage and returns the
     * next step. Returning the same step means it is waiting on a download (steps 2, 23, 38, 39,
     * 40). Ranges 4–8, 10–14, 17–21, 25–29 and 32–36 turn download progress out of 5 into a step.
     * Loading is done when it returns STEP_MAX.
     */
    public int init(int initStep) {
        if (initStep == 0) {
            showWind = ConnPool.getRoomHandler().showWind;
            CurrentPlayerTask.CURRENT_ROUND_COUNT = 1;
            panelTick = 0;
            panelPaint = null;
            // Music choice: type 0 picks a random battle track for channel 500 or a world boss
            // entry, and otherwise uses the room's configured music. Type 1 is always random, and
            // type 2 uses a fixed resource.
            switch (battleType) {
                case 0:
                    if (J2ABappstar.getChannel() != null
                            && J2ABappstar.getChannel().getChannel_id() == 500) { // 如果渠道是500则随机播放背景音乐
                        int rndid = SimpleUtil.getRnd(SoundManager.IDS_BACKGROUND_BATTLE.length);
                        soundResID = SoundManager.IDS_BACKGROUND_BATTLE[rndid];
                    }
                    else {
                        if (WorldBoss.isWorldBossEntryBattle) {
                            int rndid = SimpleUtil.getRnd(SoundManager.IDS_BACKGROUND_BATTLE.length);
                            soundResID = SoundManager.IDS_BACKGROUND_BATTLE[rndid];
                            SoundManager.getInstance().loadSound(soundResID);
                            Debug.d("BattleController.rndid = " + rndid + ",soundResID = "
                                    + soundResID);
                        } else {
                            soundResID = ConnPool.getRoomHandler().joinRoom.pd.background_music;
                        }
                    }
                    break;
                case 1:
                    int rndid = SimpleUtil.getRnd(SoundManager.IDS_BACKGROUND_BATTLE.length);
                    soundResID = SoundManager.IDS_BACKGROUND_BATTLE[rndid];
                    Debug.d("BattleController.rndid = " + rndid + ",soundResID = " + soundResID);
                    break;
                case 2:
                    soundResID = R.raw.college;
                    break;
            }
            Debug.d("BattleController initstep soundResID = " + soundResID);
            SoundManager.getInstance().loadSound(soundResID);
            // Blocks queued messages during battle; destroy sets this back to true.
            MessageManager.getInstance().setCanDoNext(false);

            roles = BattleRoles.getInstance();
            elements = Elements.getInstance();
            skills = EquipedSkills.getInstance();
            battleSkills = BattleSkills.getInstance();
            guide = Guide.getInstance();
            MainController.getInstance().restoreTimeVal();
            windFactor = ConnPool.getRoomHandler().gameFactor.windFactor;
            windAmplify = ConnPool.getRoomHandler().gameFactor.windAmplify;
            // Map mode 0 is used for hole mode and 1 otherwise; the pass id and battle type are
            // also passed to the map.
            map = new BattleMap((ConnPool.getRoomHandler().gameHoleMode ? 0 : 1),
                    ConnPool.getRoomHandler().joinRoom.passId, battleType);
            BattleMessage.getInstance().setEnable(true);
            ChatListStore.getInstance().clean();
            TopMessage.getInstance().clean();
            RecRoleLists.getInstance().clear();
            ConnPool.getAttachHandler().battleMeg = true;
            hideRolesAndElements = false;
            Tips.getInstance().closeTips();
            MarrayMsgReceiveController.getInstance().setOrderShow(false);
            initStep++;
            return initStep;
        } else if (initStep == 1) {
            SoundManager.getInstance().loadEffect(R.raw.sfx_101);
            SoundManager.getInstance().loadEffect(R.raw.sfx_103);

            SoundManager.getInstance().loadEffect(R.raw.sfx_303);
            SoundManager.getInstance().loadEffect(R.raw.sfx_302);
            if (battleType == 1) {
                SoundManager.getInstance().loadSound(R.raw.sfx_406);
                SoundManager.getInstance().loadEffect(R.raw.sfx_415);
                SoundManager.getInstance().loadEffect(R.raw.sfx_416);
                SoundManager.getInstance().loadEffect(R.raw.sfx_417);

            } else {
                SoundManager.getInstance().loadEffect(R.raw.sfx_405);
                SoundManager.getInstance().loadEffect(R.raw.sfx_311);
                SoundManager.getInstance().loadEffect(R.raw.sfx_315);
            }
            AssistantAnimi.load(); // 助战animi 和 png
            GuideSkill.loadGuide(); // 助战技能 animi png
            initStep++;
            return initStep;
        } else if (initStep == 2) {
            // Step 2 advances only after the map description has been downloaded and read;
            // otherwise the step falls through to the final return unchanged.
            if (map.getMapDesc().isDownloadedMap()) {
                map.getMapDesc().read();
                SoundManager.getInstance().loadEffect(R.raw.sfx_304);
                SoundManager.getInstance().loadEffect(R.raw.sfx_305);
                initStep++;
                return initStep;
            }
        } else if (initStep == 3) {
            SoundManager.getInstance().loadEffect(R.raw.sfx_308);
            SoundManager.getInstance().loadEffect(R.raw.sfx_309);
            SoundManager.getInstance().loadEffect(R.raw.sfx_310);
            Numbers.loadImgDamage();
            Numbers.loadImgCountdown();
            initStep++;
            return initStep;
        } else if (initStep >= 4 && initStep < 9) {
            // The step becomes 4 plus the returned progress, so this branch repeats until that
            // value reaches 5 and moves the step to 9. Layers are initialised once the map reports
            // them downloaded.
            int percent = map.getMapDesc().getDownloadedLayerPercent(5);
            initStep = percent + 4;
            if (map.getMapDesc().isDownloadedLayer()) {
                map.getMapDesc().initLayers();
            }
        } else if (initStep == 9) {
            // Static images are loaded only when imgBattleMenu is null. destroy() nulls it, so
            // each new battle after a teardown reloads the whole set.
            if (imgBattleMenu == null) {
                imgBattleMenu = ImagesUtil.createImage(R.drawable.battle_goback);
                sr_btn = ImagesUtil.createImage(R.drawable.sr_btn);
                chat_text6 = ImagesUtil.createImage(R.drawable.chat_text6);
                voiceBtn = ImagesUtil.createImage(R.drawable.ui_yy_sh);
                voiceSelectText = ImagesUtil.createImage(R.drawable.ui_yy_ash);
                imgPlayerBackground = ImagesUtil.createImage("battle", "vsnamebackground");
                imgPlayerSelected = ImagesUtil.createImage("battle", "vsnameselected");
                imgPlayerVipSelected = ImagesUtil.createImage("battle", "ui_zd_vip_selected");
                imgWindComma = ImagesUtil.createImage(R.drawable.windcomma);
                imgVsMonster1 = ImagesUtil.createImage(R.drawable.battle_monster1);
                imgVsMonster2 = ImagesUtil.createImage(R.drawable.battle_monster2);
                viplevelFrameA = ImagesUtil.createImage("battle", "ui_zd_vipa");
                viplevelFrameB = ImagesUtil.createImage("battle", "ui_zd_vipb");
                viplevelFrameC = ImagesUtil.createImage("battle", "ui_zd_vipc");
                viplevelFrameD = ImagesUtil.createImage("battle", "ui_zd_vipd");
                viplevelPic = ImagesUtil.createImage("battle", "ui_zd_viplv");

                yy = ImagesUtil.createImage("battle", "yy");
                imgShowVoiceRound1 = ImagesUtil.createImage(R.drawable.chat_btn6);
                // Recording animation: yyPlay plays frames from the yy image and advances in
                // doing() only while the voice button is held.
                yyAninInfo = new AnimiInfo("/battle/yy");
                yyPlay = new AnimiPlayer(yyAninInfo);
                yyPlay.setImage(yy);
                yyPlay.setDuration(2);

                battleUI = new BattleUI(this);
                imgWind = ImagesUtil.createImage(R.drawable.battle_wind);
                apWind = new AnimiPlayer(new AnimiInfo2(R.raw.battle_wind));
                // The wind starts in its one-shot action 1, which doingWind switches to the
                // looping action once its last frame is reached.
                apWind.setCurrentAction(1);
                apWind.setImage(imgWind);
                apWind.setDuration(2);
                imgAngerFull = ImagesUtil.createImage(R.drawable.battle_angerfull);
                animiAngerFull = new AnimiInfo(R.raw.battle_angerfull);
                Numbers.loadImgWind();
                Boxes.loadDialog();
                RoleCure.loadCure();
                RoleCrit.loadCrit();
                RoleDodga.loadDodge();

            }
            initStep++;
        } else if (initStep >= 10 && initStep < 15) {
            // Same progress scheme as the layer range: 10 plus progress out of 5, leaving at step
            // 15, with images initialised once the map reports them downloaded.
            int percent = map.getMapDesc().getDownloadedImagePercent(5);
            initStep = percent + 10;
            if (map.getMapDesc().isDownloadedImage()) {
                map.getMapDesc().initImages();
            }
        } else if (initStep == 15) {
            map.getMapDesc().initBitmaps();
            initStep++;
            return initStep;
        } else if (initStep == 16) {
            // Roles are built from the room's player list against the new map, and later stages
            // read them through roles.getRoles().
            roles.initRoles(ConnPool.getRoomHandler().gamePlayerInfos, map);
            initStep++;
            return initStep;
        } else if (initStep >= 17 && initStep < 22) {
            // A role counts as loaded only when its role animation and, if it has one, its pet
            // animation are both downloaded.
            boolean done = true;
            int loaded = 0;
            for (BattleRole role : roles.getRoles()) {
                if (role.getPetAnimi() != null) {
                    if (!role.getRoleAnimi().isDownloaded() || !role.getPetAnimi().isDownloaded()) {
                        done = false;
                    } else {
                        loaded++;
                    }
                } else {
                    if (!role.getRoleAnimi().isDownloaded()) {
                        done = false;
                    } else {
                        loaded++;
                    }
                }
            }
            // Progress maps the loaded share of roles onto steps 17–22. For example, 3 of 4 loaded
            // gives 15/4=3, so step 20, and all 4 gives step 22. When every role is ready, all
            // animations are initialised in this same call.
            initStep = loaded * 5 / roles.getRoles().size() + 17;
            if (done) {
                for (BattleRole role : roles.getRoles()) {
                    role.getRoleAnimi().init();
                    if (role.getPetAnimi() != null) {
                        role.getPetAnimi().init();
                    }
                }
            }
            return initStep;
        } else if (initStep == 22) {
            // Step 22 runs once, adding one ElementRole per room element to the shared Elements
            // list.
            for (ElementVo x : ConnPool.getRoomHandler().gameElements) {
                ElementRole er = ElementRole.create(x);
                Elements.getInstance().getRoles().add(er);
            }
            shortcutChatVisible = roles.getPlayerRoles().size() > 1;
            initStep++;
            return initStep;
        } else if (initStep == 23) {
            // Waits until every element is downloaded and only then initialises them all; a single
            // missing element keeps the step at 23.
            boolean done = true;
            Elements es = Elements.getInstance();
            for (ElementRole e : es.getRoles()) {
                if (!e.isDownloaded()) {
                    done = false;
                    break;
                }
            }
            if (done) {
                for (ElementRole e : es.getRoles()) {
                    e.init();
                }
                initStep++;
                return initStep;
            }

        } else if (initStep == 24) {
            initSkillRes();
            initStep++;
            return initStep;
        } else if (initStep >= 25 && initStep < 30) {
            // The download is nudged on every call in this range, and the step tracks its progress
            // out of 5, reaching 30 when it is complete.
            SkillRes.getInstance().download();
            int percent = SkillRes.getInstance().getDownloadLength(5);
            initStep = percent + 25;
            return initStep;
        } else if (initStep == 30) {
            Debug.d("BattleController.init:gamestart to do");
            // GameStart is the first monitor; while it is active, the pointer handlers do not pass
            // input to the map.
            monitor = new GameStart(this);
            Debug.d("BattleController.init:gamestart done");
            roles.setInit(true);
            Debug.d("BattleController.init:set init done");
            powerAttack = new PowerAttack(roles.getHero(), battleType);
            Debug.d("BattleController.init:powercommand done");
            initStep++;
            return initStep;
        } else if (initStep == 31) {
            for (BattleRole role : roles.getRoles()) {
                // Starts each role's downloads; steps 32–36 then follow the combined progress out
                // of 5.
                role.initDownload();
            }
            initStep++;
            return initStep;
        } else if (initStep >= 32 && initStep < 37) {
            int percent = roles.getDownloadedLength(5);
            initStep = percent + 32;
            return initStep;
        } else if (initStep == 37) {
            EquipedSkills.getInstance().download();
            EquipedSkills.getInstance().initRound();
            initStep++;
            return initStep;
        } else if (initStep == 38) {
            // Steps 38 to 40 chain their waits: equipped skills, then the map download, then the
            // guide. After that, tasks are paused, deadAction is initialised with -1, the battle
            // enters gaming and 41 is returned.
            if (EquipedSkills.getInstance().isDownloaded()) {
                map.download();
                initStep++;
            }
        } else if (initStep == 39) {
            if (map.isDownloaded()) {
                guide.initEnable(this, ConnPool.getRoomHandler().mapId);
                playersTouch = new PlayersTouch(this);
                initStep++;
            }
        } else if (initStep == 40) {
            if (guide.isDownloaded()) {
                Tasks.getInstance().setCanDo(false);
                deadAction.init(-1);
                flag = FLAG_GAMING;
                initStep = 41;
            }
        }
        return initStep;
    }

    /**
     * Starts the looping background music chosen in init step 0 and hides the menu bar and bugle
     * tips; destroy and clean restore both.
     */
    @Override
    public void init() {
        startSound();
        Debug.d("BattleController.soundResID = " + soundResID);
        FactoryChannel.setMenuBarVisible(false);
        BugleTips.getInstance().setView(false);
    }

    /**
     * Arrays have one slot more than skillResOption. The named skill resources fill the first
     * slots and the shared hit effect takes the last. For example, with 3 names, slots 0–2 are
     * skills and slot 3 is hiteffect. Water init runs only when cure is shown and cureType is 0.
     */
    private void initSkillRes() {
        BattleHandler bh = ConnPool.getBattleHandler();
        DownloadAnimi[] animis = new DownloadAnimi[bh.skillResOption + 1];
        DownloadImage[] images = new DownloadImage[bh.skillResOption + 1];
        for (int i = 0; i < bh.skillResOption; i++) {
            animis[i] = new DownloadAnimi((byte) 8, bh.skillResNames[i] + ".ani");
            images[i] = new DownloadImage(true, (byte) 8, bh.skillResNames[i] + ".png");
        }
        animis[bh.skillResOption] = new DownloadAnimi((byte) 8, "hiteffect.ani");
        images[bh.skillResOption] = new DownloadImage(true, (byte) 8, "hiteffect.png");
        SkillRes.getInstance().setDownload(animis, images);
        if (bh.cureShow) {
            EquipedSkills.getInstance().setCureShow(true);
            if (bh.cureType == 0)
                EquipedSkills.getInstance().initWater();
        }
    }

    @Override
    public void keyPressed(int keyCode) {
        // Back key order: a timeout quits the game. An open BattleChat first closes its channel
        // selector, and any other activity closes. While gaming, the guide quits the game and
        // otherwise the battle menu opens. After game over it quits, except during GameResult.
        if (keyCode == 4) { // back key
            if (battleTimeout != null) {
                MainMidlet.getInstance().quitGame();
                return;
            } else if (activity != null) {
                if (((activity instanceof BattleChat))
                        && (((BattleChat) activity).getChanelSelect() != null)) {
                    ((BattleChat) activity).getChanelSelect().destroy();
                    ((BattleChat) activity).setChanelSelect(null);
                } else {
                    activity.destroy();
                    activity = null;
                }
            } else {
                switch (flag) {
                    case FLAG_GAMING:
                        if (Guide.getInstance().isEnable()) {
                            MainMidlet.getInstance().quitGame();
                            return;
                        }
                        activity = new BattleMenu(this);
                        battleMenuDrawSelected = true;
                        break;
                    default:
                        if (monitor instanceof GameResult)
                            return;
                        MainMidlet.getInstance().quitGame();
                        break;
                }
            }
        }
    }

    @Override
    public void keyReleased(int keyCode) {

    }

    /**
     * With the game-over flag, the full battle is drawn only while the monitor is GameOver, which
     * paintGaming draws itself; any later monitor draws alone. The activity, timeout and debug
     * overlay are drawn on top.
     */
    @Override
    public void paint(Graphics g) {
        switch (this.flag) {
            case FLAG_GAMING:
                paintGaming(g);
                break;
            case FLAG_GAMEOVER:
                if (monitor instanceof GameOver) {
                    paintGaming(g);
                } else {
                    monitor.draw(g);
                }
                break;
        }
        if (activity != null) {
            activity.paint(g);
        }
        if (battleTimeout != null) {
            battleTimeout.paint(g);
        }
        if (Debug.SCREEN_PRINT) {
            paintDebug(g);
        }

        if (flag == FLAG_GAMING && isVoiceShown()) {
            // The off state draws the top 42 pixels of imgShowVoiceRound1, and the on state draws
            // from y 94 using the full image height as the source height.
            HighGraphics.drawImage(g, imgShowVoiceRound1, trShowVoice.getRect().x,
                    trShowVoice.getRect().y, 0, isOnlyShowVoice ? 94 : 0,
                    imgShowVoiceRound1.getWidth(), isOnlyShowVoice ? imgShowVoiceRound1
                            .getHeight() : 42);

            g.setFont(SimpleUtil.SMALL_FONT);
            UIUtil.drawTraceString(g, Strings.getString(R.string.chat_btn14), 0, trShowVoice
                    .getRect().x + imgShowVoiceRound1.getWidth() / 2, trShowVoice.getRect().y
                    + (trShowVoice.getRect().h - SimpleUtil.SSMALL_FONT_HEIGHT) / 2 + 4,
                    isOnlyShowVoice ? 0xfff1a0 : 0x54c9ff, isOnlyShowVoice ? 0x976206 : 0x4599a,
                    1);
        }

    }

    /**
     * While gaming, the first handler that returns true consumes the drag, in the same order as
     * press and release. The room mode 8 widgets are reached only when no handler consumed it.
     */
    @Override
    public void pointerDragged(int x, int y) {
        if (battleTimeout != null) {
            battleTimeout.pointerDragged(x, y);
        } else if (activity != null) {
            activity.pointerDragged(x, y);
        } else {
            switch (flag) {
                case FLAG_GAMING:
                    if (BattleMessage.getInstance().pointerDragged(x, y)) {
                        return;
                    }
                    if (monitor.pointerDragged(x, y)) {
                        return;
                    }
                    if (heroMove.pointerDragged(x, y)) {
                        return;
                    }
                    if (powerAttack.pointerDragged(x, y)) {
                        return;
                    }
                    if ((monitor instanceof SelfAction) && (skills.pointerDragged(x, y))) {
                        return;
                    }
                    if (trMenu.pointerDragged(x, y)) {
                        return;
                    }
                    if (trChat.pointerDragged(x, y)) {
                        return;
                    }
                    if (playersTouch.pointerDragged(x, y)) {
                        return;
                    }

                    if (shortcutChatVisible) {
                        if (trCSInput.pointerDragged(x, y)) {
                            return;
                        }
                    }
                    if (battleType == 0) {
                        if (trVoiceInput.pointerDragged(x, y)) {
                            return;
                        }
                    }

                    if (deadAction.pointerDragged(x, y)) {
                        return;
                    }

                    // While the strength widget is held, drags never reach the map or the
                    // show-voice button.
                    if (pressedStrength) {
                        return;
                    }

                    if (!(monitor instanceof GameStart)) {
                        map.pointerDragged(x, y);
                    }
                    trShowVoice.pointerDragged(x, y);
                    break;
                case FLAG_GAMEOVER:
                    if (monitor.pointerDragged(x, y)) {
                        return;
                    }
                    break;
            }
            if (ConnPool.getRoomHandler().roomMode == 8) {
                battleUI.skillGrid.pointerDragged(x, y);
                battleUI.btnLayout.pointerDragged(x, y);
            }

        }
    }

    /**
     * Unlike drag and release, the menu, chat, players, shortcut, voice and dead-action targets
     * take presses only while the guide is disabled. The voice button uses the full isVoiceShown
     * test rather than just battle type 0.
     */
    @Override
    public void pointerPressed(int x, int y) {
        if (battleTimeout != null) {
            battleTimeout.pointerPressed(x, y);
        } else if (activity != null) {
            activity.pointerPressed(x, y);
        } else {
            switch (flag) {
                case FLAG_GAMING:
                    if (BattleMessage.getInstance().pointerPressed(x, y)) {
                        return;
                    }
                    if (monitor.pointerPressed(x, y)) {
                        SoundManager.getInstance().playEffect(R.raw.sfx_001);
                        return;
                    }
                    if (heroMove.pointerPressed(x, y)) {
                        return;
                    }
                    if (powerAttack.pointerPressed(x, y)) {
                        return;
                    }
                    if ((monitor instanceof SelfAction) && skills.pointerPressed(x, y)) {
                        return;
                    }

                    if (!Guide.getInstance().isEnable()) {
                        if (trMenu.pointerPressed(x, y)) {
                            SoundManager.getInstance().playEffect(R.raw.sfx_001);
                            return;
                        }
                        if (trChat.pointerPressed(x, y)) {
                            SoundManager.getInstance().playEffect(R.raw.sfx_001);
                            return;
                        }
                        if (playersTouch.pointerPressed(x, y)) {
                            return;
                        }

                        if (shortcutChatVisible) {
                            if (trCSInput.pointerPressed(x, y)) {
                                SoundManager.getInstance().playEffect(R.raw.sfx_001);
                                return;
                            }
                        }

                        // Starts recording and resets the timer that doing() uses for the
                        // 20-second automatic stop.
                        if (isVoiceShown()) {
                            if (trVoiceInput.pointerPressed(x, y)) {
                                SoundManager.getInstance().playEffect(R.raw.sfx_001);
                                isRecording = true;
                                MFMediaVoice.startRecording();
                                beginTime = System.currentTimeMillis();
                                currentCount = 0;
                                return;
                            }
                        }
                        if (deadAction.pointerPressed(x, y)) {
                            return;
                        }
                    }

                    // The strength widget's hit box extends 15 pixels above it. For example, y 400
                    // with clipH 30 accepts presses from 385 to 430. This check runs even while
                    // the guide is enabled.
                    ImageWidget iw = battleUI.ue.getImageWidget(17);
                    if (Rectangle.isIn(x, y, iw.x, iw.y - 15, iw.module.clipW,
                            iw.module.clipH + 15)) {
                        SoundManager.getInstance().playEffect(R.raw.sfx_001);
                        pressedStrength = true;
                        return;
                    }

                    if (!(monitor instanceof GameStart)) {
                        map.pointerPressed(x, y);
                    }
                    trShowVoice.pointerPressed(x, y);
                    break;
                case FLAG_GAMEOVER:
                    monitor.pointerPressed(x, y);
                    break;
            }
            if (ConnPool.getRoomHandler().roomMode == 8) {
                battleUI.skillGrid.pointerPressed(x, y);
                battleUI.btnLayout.pointerPressed(x, y);
            }
        }

    }

    /**
     * Buttons act on release only if their TouchRect is still selected, so dragging off a button
     * cancels it; release then clears the selection and opens the matching activity.
     */
    @Override
    public void pointerReleased(int x, int y) {
        if (battleTimeout != null) {
            battleTimeout.pointerReleased(x, y);
        } else if (activity != null) {
            activity.pointerReleased(x, y);
        } else {
            switch (flag) {
                case FLAG_GAMING:
                    if (BattleMessage.getInstance().pointerReleased(x, y)) {
                        return;
                    }
                    if (monitor.pointerReleased(x, y)) {
                        return;
                    }
                    if (heroMove.pointerReleased(x, y)) {
                        return;
                    }
                    if (powerAttack.pointerReleased(x, y)) {
                        return;
                    }
                    // Skill releases are handled only during an unfinished SelfAction phase.
                    if ((monitor instanceof SelfAction) && (!monitor.isOver())
                            && (skills.pointerReleased(x, y))) {
                        return;
                    }
                    if (trMenu.pointerReleased(x, y)) {
                        if (trMenu.isSelected()) {
                            trMenu.setSelected(false);
                            activity = new BattleMenu(this);
                            battleMenuDrawSelected = true;
                        }
                        return;
                    }
                    if (trChat.pointerReleased(x, y)) {
                        if (trChat.isSelected()) {
                            trChat.setSelected(false);
                            activity = new BattleChat(this);
                            activity.init();
                        }
                        return;
                    }
                    if (playersTouch.pointerReleased(x, y)) {
                        return;
                    }

                    if (shortcutChatVisible) {
                        if (trCSInput.pointerReleased(x, y)) {
                            if (trCSInput.isSelected()) {
                                trCSInput.setSelected(false);
                                activity = new BChatShortInput(this);
                                activity.init();
                            }
                            return;
                        }
                    }

                    if (battleType == 0) {
                        // Releasing still selected stops with argument 1, and otherwise with 0;
                        // either way the release is consumed.
                        if (trVoiceInput.pointerReleased(x, y)) {
                            if (trVoiceInput.isSelected()) {
                                trVoiceInput.setSelected(false);
                                MFMediaVoice.stopRecording(1);
                            } else {
                                MFMediaVoice.stopRecording(0);
                            }
                            return;
                        }
                    }

                    if (deadAction.pointerReleased(x, y)) {
                        return;
                    }

                    // Records the release x only inside the widget's extended area, but always
                    // clears the flag and consumes the release.
                    if (pressedStrength) {
                        ImageWidget iw = battleUI.ue.getImageWidget(17);
                        if (Rectangle.isIn(x, y, iw.x, iw.y - 15, iw.module.clipW,
                                iw.module.clipH + 15)) {
                            battleUI.rememberStrengthX = x;
                        }
                        pressedStrength = false;
                        return;
                    }

                    if (!(monitor instanceof GameStart)) {
                        map.pointerReleased(x, y);
                    }
                    // Each completed tap flips voice-only mode and asks BattleMessage to refresh
                    // its voice message display.
                    if (trShowVoice.pointerReleased(x, y)) {
                        if (trShowVoice.isSelected()) {
                            isOnlyShowVoice = !isOnlyShowVoice;
                            trShowVoice.setSelected(false);
                            BattleMessage.getInstance().showVoiceMessages();
                        }
                    }
                    break;
                case FLAG_GAMEOVER:
                    if (monitor.pointerReleased(x, y)) {
                        return;
                    }
                    break;
            }
            if (ConnPool.getRoomHandler().roomMode == 8) {
                battleUI.skillGrid.pointerReleased(x, y);
                battleUI.btnLayout.pointerReleased(x, y);
            }
        }

    }

    @Override
    public void resume() {

    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setBattleTimeout(BattleTimeout battleTimeout) {
        this.battleTimeout = battleTimeout;
    }

    public void setHeroMove(HeroMove heroMove) {
        this.heroMove = heroMove;
    }

    /**
     * The previous monitor is destroyed before the new one is stored, so each monitor is destroyed
     * when it is replaced.
     */
    public void setMonitor(Monitor monitor) {
        if (this.monitor != null) {
            this.monitor.destroy();
            this.monitor = null;
        }
        this.monitor = monitor;

    }

    public void startSound() {
        SoundManager.getInstance().playSound(soundResID, true);
    }

    public void stopSound() {
        SoundManager.getInstance().stopSound(soundResID);
    }

    /**
     * Created in the constructor, initialised with -1 at init step 40, and given pointer input and
     * painting only while gaming.
     */
    private DeadAction deadAction;

    /**
     * Voice button images are loaded in init step 9 together with the static set and are recycled
     * in destroy.
     */
    private Image voiceBtn;
    private Image voiceSelectText;

    private AnimiInfo yyAninInfo;

    private AnimiPlayer yyPlay;

    private Image yy;
    /**
     * Seconds elapsed in the current recording; a voice press resets it to 0 and doing() stops
     * recording when it reaches 20.
     */
    private int currentCount = 1;

    /**
     * Touch targets built in the constructor; selection state set on press decides whether a
     * release triggers the action.
     */
    private TouchRect trMenu;
    private TouchRect trChat;
    private TouchRect trCSInput;
    private TouchRect trVoiceInput;
    private TouchRect trShowVoice;

}

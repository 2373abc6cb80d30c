/*
 * Runs the in-game session by holding one active sub-controller (city square, battle, room,
 * duplicate or first-time entry), chosen by the flag byte, and forwarding the frame tick, painting
 * and input to it. Shared overlays such as the message manager, invite box and button, marriage
 * messages, the newhand guide and top messages are ticked, drawn and offered input around the
 * sub-controller in a fixed priority order. init must run before doing, paint or input, because it
 * sets msgBox, inviteBtn and the first current controller. destroy tears the session down and
 * clears many singletons, and returnLoginView, together with the city square timeout, uses it to
 * go back to the welcome controller.
 */
package com.evrabex.game;

import com.dorvafen.channelutil.FactoryChannel;
import com.dorvafen.platform.R;
import com.evrabex.MainController;
import com.evrabex.MainMidlet;
import com.evrabex.adapter.Debug;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.duplicate.MainlandDatas;
import com.evrabex.data.invite.InvitePeopleList;
import com.evrabex.data.item.BagItems;
import com.evrabex.data.item.EquipedItems;
import com.evrabex.data.newhand.FristGuide;
import com.evrabex.data.pet.PetSkillArray;
import com.evrabex.data.role.HeroData;
import com.evrabex.data.role.VipData;
import com.evrabex.data.skill.SkillArray;
import com.evrabex.data.sociaty.SociatyVo;
import com.evrabex.data.sociaty.WorldTreeData;
import com.evrabex.data.task.TaskList;
import com.evrabex.game.battle.BattleController;
import com.evrabex.game.duplicate.DuplicateController;
import com.evrabex.game.firsttimelogin.FirstTimeController;
import com.evrabex.game.newhand.NewhandGuide;
import com.evrabex.game.room.RoomController;
import com.evrabex.game.sociaty.mainview.permisset.SPermisState;
import com.evrabex.game.square.CitySquare;
import com.evrabex.game.square.GiftBag;
import com.evrabex.game.square.RacingBag;
import com.evrabex.game.square.activity.FriendsRecommended;
import com.evrabex.game.square.gametips.Tips;
import com.evrabex.game.square.marry.MarrayMsgReceiveController;
import com.evrabex.game.square.subview.base.SLimitLevel;
import com.evrabex.game.user.ChatListStore;
import com.evrabex.game.user.chat.allbugle.BugleDatas;
import com.evrabex.game.user.chat.allbugle.BugleTips;
import com.evrabex.game.user.invite.InviteBox;
import com.evrabex.game.user.invite.InviteBtn;
import com.evrabex.game.user.lbs.LBSController;
import com.evrabex.game.user.show.TopShowControl;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.WorldBossHandler;
import com.evrabex.resource.ChatExpression;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.SoundManager;
import com.evrabex.resource.Strings;
import com.evrabex.resource.TopMessage;
import com.evrabex.resource.avatar.AvatarArray;
import com.evrabex.welcome.WelcomeController;
import com.evrabex.window.Activity;
import com.evrabex.window.ActivityController;
import com.evrabex.window.Controller;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.invite.InviteDoing;
import com.evrabex.window.control.invite.InviteMsgManager;
import com.evrabex.window.control.invite.SInviteMsgManager;
import com.evrabex.window.control.popbox.MessageBox;

import j2ab.android.appstar.J2ABMIDletActivity;

import javax.microedition.lcdui.Graphics;

public class GameController extends Controller implements IEventCallback {
    /**
     * Flag values select the sub-controller in initFlag and resumeFlag; flag holds the one that is
     * active now.
     */
    public static final byte FLAG_CITY_SQUARE = 0;
    public static final byte FLAG_BATTLE = 1;
    public static final byte FLAG_ROOM = 2;
    public static final byte FLAG_DUPLICATE = 3;
    public static final byte FLAG_FIRSTIN = 4;

    private BattleController battle;
    private RoomController room;
    private DuplicateController duplicate;
    private CitySquare citySquare;
    private FirstTimeController firstTime;

    private byte flag;
    private InviteBox msgBox;
    private InviteBtn inviteBtn;
    private Controller current;

    /**
     * Scene choice passed at construction: 0 starts in the city square with the newhand guide, and
     * any other value starts in the first-time controller.
     */
    private byte cenceFlag;
    /**
     * Message box for the end of the guide. It is created lazily by showGuideOverMb and set to
     * null again once its callback fires.
     */
    private MessageBox guideOverMb;

    private static GameController instance;
    /**
     * Request to show guideOverMb on the next non-battle tick. It can only be true while
     * guideOverMb exists; see setCanShowGuideOver.
     */
    private boolean isShowGuideOverMb;

    public GameController(byte cenceFlag) {
        // getInstance returns the most recently constructed controller, and returns null before
        // any controller has been constructed.
        instance = this;
        this.cenceFlag = cenceFlag;
        Debug.v("GameController....");
    }

    public static GameController getInstance() {
        return instance;
    }

    @Override
    public void checkNetTimeout() {
        // A network timeout first cancels the waiting indicator, then passes the check on to the
        // active sub-controller.
        if (ConnPool.isNetTimeout()) {
            WaitingShow.cancel();
        }
        // In battle the check goes to the battle field, which initFlag set to current for
        // FLAG_BATTLE.
        if (flag == FLAG_BATTLE) {
            battle.checkNetTimeout();
        } else {
            current.checkNetTimeout();
        }
    }

    @Override
    public void destroy() {
        // current is destroyed and set to null, so a second destroy call, or a paint afterwards,
        // skips it.
        if (current != null) {
            Debug.v("GameController.destroy....", current.getClass().getName());
            current.destroy();
            current = null;
        }

        // Dropping these references makes the next initFlag create new room and duplicate
        // controllers and fetch the singletons again. firstTime is not cleared here.
        battle = null;
        room = null;
        duplicate = null;
        citySquare = null;

        ChatListStore.getInstance().destroy();
        GiftBag.getInstance().clean();
        TopMessage.getInstance().clean();

        // Bag, equipment and mainland data are only cleaned if they exist, since init creates the
        // first two only when they are missing.
        if (BagItems.getInstance() != null) {
            BagItems.getInstance().clean();
        }
        if (EquipedItems.getInstance() != null) {
            EquipedItems.getInstance().clean();
        }

        if (MainlandDatas.getInstance() != null) {
            MainlandDatas.getInstance().clean();
        }

        BugleTips.getInstance().destroy();
        BugleDatas.getInstance().clean();

        TaskList.getInstance().clean();
        SkillArray.getInstance().clean();
        VipData.getInstance().clean();
        ConnPool.getMailHandler().clear();
        FristGuide.getInstance().destroy();
        InviteBox.getInstance().clean();
        InviteBtn.getInstance().clean();
        InviteMsgManager.getInstance().destroy();
        LBSController.getInstatnce().stop();
        HeroData.getInstance().clean();

        SociatyVo.getInstance().destroy();
        SPermisState.getInstance().clear();
        SInviteMsgManager.getInstance().clean();

        WorldTreeData.getInstance().clean();

        NewhandGuide.getInstance().destroy();
        TopShowControl.getInstance().destroy();
        MarrayMsgReceiveController.getInstance().destroy();
        Tips.getInstance().destroy();
    }

    @Override
    public void doing() {
        MessageManager.getInstance().doing();

        ImagesUtil.chatBtnDoing();
        if (J2ABMIDletActivity.channel != null) {
            J2ABMIDletActivity.channel.doing();
        }
        current.doing();
        ChatExpression.doing();
        TopMessage.getInstance().doing();
        GiftBag.getInstance().doing();
        // The racing bag only ticks when SLimitLevel reports the check for 30 as open.
        if (SLimitLevel.getInstance().checkOpen((byte) 30)) {
            RacingBag.getInstance().doing();
        }
        AvatarArray.getInstance().doing();
        WaitingShow.doing();

        // Outside battle, current must be an ActivityController, because both branches below cast
        // it to one; in battle those casts are never reached.
        if (!isBattle()) {
            FristGuide.getInstance().doing();
            InviteDoing.doing();
            InviteMsgManager.getInstance().doing();
            SInviteMsgManager.getInstance().doing();
            msgBox.doing();
            inviteBtn.doing();
            InvitePeopleList.getInstace().doing();
            // The recommendation flag is reset to false before it is acted on, so each enable from
            // the role handler shows FriendsRecommended at most once. It is shown only when the
            // option is 0 and an instance exists.
            if (ConnPool.getRoleHandler().lbsRecommendEnable) {
                ConnPool.getRoleHandler().lbsRecommendEnable = false;
                if (ConnPool.getRoleHandler().lbsRecommendOption == 0
                        && FriendsRecommended.getInstance() != null) {
                    Debug.i("RoleHandler resLbsRecommend");
                    ((ActivityController) current).getCurrent().show(
                            FriendsRecommended.getInstance());
                }
            }
        }
        FactoryChannel.denaMenuDoing();

        // A guide-over request made during battle waits until the flag leaves battle, then shows
        // once, wrapped in a TipActivity that reports back to this controller.
        if (!isBattle() && isShowGuideOverMb) {
            isShowGuideOverMb = false;
            ((ActivityController) current).getCurrent().show(new TipActivity(guideOverMb, this));
        }
        MarrayMsgReceiveController.getInstance().doing();

        BugleTips.getInstance().doing();
    }

    @Override
    public void eventCallback(EventResult r, Object source) {
        // Closing the invite box destroys and hides it, then resumes the sub-controller that sat
        // beneath it.
        if (source == msgBox) {
            msgBox.destroy();
            msgBox.setVisible(false);
            current.resume();
        } else if (source == this.guideOverMb) {
            // Setting the box to null lets showGuideOverMb build a new one later, and it keeps
            // setCanShowGuideOver from raising the show request again.
            guideOverMb.destroy();
            guideOverMb = null;
            NewhandGuide.getInstance().finishGuideOverMessageTip();
        } else if (source == MessageManager.getInstance()) {
            // Result 0 resumes the top activity outside battle; in battle, and for result 1,
            // nothing else happens.
            switch (r.value) {
                case (byte) 0:
                    if (isBattle()) {
                        // 战斗不需要显示界面
                    } else {
                        if (current != null) {
                            ((ActivityController) current).getCurrent().resume();
                        }
                    }
                    break;
                case (byte) 1:
                    break;
            }
        }
    }

    public BattleController getBattle() {
        return battle;
    }

    public CitySquare getCitySquare() {
        return citySquare;
    }

    public Controller getCurrentController() {
        return current;
    }

    public byte getFlag() {
        return flag;
    }

    @Override
    public void init() {
        /** 聊天列表初始化 */
        ChatListStore.getInstance().init();

        ChatExpression.loadChatImages();
        ImagesUtil.loadChatButton();

        // Resetting each isReq flag to false makes every init send the request again.
        SkillArray.isReq = false;
        if (!SkillArray.isReq) {
            ConnPool.getSkillHandler().reqSkillList();
        }
        PetSkillArray.isReq = false;
        if (!PetSkillArray.isReq) {
            ConnPool.getPetHandler().reqPetSkillList();
        }

        WorldBossHandler.isReq = false;
        // activeStatus is set before the status request goes out, so it has a known value until
        // the reply arrives.
        ConnPool.getWorldBossHandler().activeStatus = 2;
        if (!WorldBossHandler.isReq) {
            ConnPool.getWorldBossHandler().reqActiveStatus();
        }

        // 关闭登陆音乐
        SoundManager.getInstance().stopSound(R.raw.login_op);
        SoundManager.getInstance().unloadSound(R.raw.login_op);

        msgBox = InviteBox.getInstance();
        msgBox.setIEventCallback(this);
        inviteBtn = InviteBtn.getInstance();
        LBSController.getInstatnce().start();

        // Containers are only created when absent, so instances cleaned by an earlier destroy are
        // reused.
        if (EquipedItems.getInstance() == null) {
            EquipedItems.init((short) 13);
        }
        if (BagItems.getInstance() == null) {
            BagItems.init((short) 80);
        }
        // Clears any earlier show request before the guide decides whether to raise a new one.
        setCanShowGuideOver(false);

        if (this.cenceFlag == 0) {
            initFlag(GameController.FLAG_CITY_SQUARE);

            NewhandGuide.getInstance().init();
            // showGuideOverMb must run before setCanShowGuideOver(true), because the show request
            // is only kept while the box exists.
            if (NewhandGuide.guideOverStep == 1) {
                showGuideOverMb();
                setCanShowGuideOver(true);
            }
        } else {
            initFlag(GameController.FLAG_FIRSTIN);
        }

        MessageManager.getInstance().setCallback(this);

        if (J2ABMIDletActivity.channel != null) {
            J2ABMIDletActivity.channel.doSdk();
        }
        Debug.i("GameController.init");
    }

    /**
     * Switches to the sub-controller for flag and calls init on it. Battle always uses the
     * BattleController singleton, and the other flags create their controller once and reuse it.
     * The caller should destroy the previous current first, as jumpToCitySquare does. An unknown
     * flag leaves current unchanged but still calls init on it and stores the flag.
     */
    public void initFlag(byte flag) {
        switch (flag) {
            case GameController.FLAG_BATTLE:
                battle = BattleController.getInstance();
                current = battle;
                break;
            case GameController.FLAG_ROOM:
                if (room == null) {
                    room = new RoomController();
                }
                current = room;
                break;
            case GameController.FLAG_DUPLICATE:
                if (duplicate == null) {
                    duplicate = new DuplicateController();
                }
                current = duplicate;
                break;
            case GameController.FLAG_CITY_SQUARE:
                if (citySquare == null) {
                    citySquare = CitySquare.getInstance();
                }
                current = citySquare;
                break;
            case GameController.FLAG_FIRSTIN:
                if (firstTime == null) {
                    firstTime = new FirstTimeController();
                }
                current = firstTime;
        }
        current.init();
        // flag is stored only after init returns, so during init isBattle still reflects the
        // previous controller.
        this.flag = flag;
    }

    public boolean isBattle() {
        return flag == FLAG_BATTLE;
    }

    /**
     * Leaves a room or duplicate on the server side first, then destroys the current controller
     * and starts the city square; from battle or the city square itself no quit is sent.
     */
    public void jumpToCitySquare() {
        if (flag == GameController.FLAG_ROOM) {
            RoomController.quitRoom();
        } else if (flag == GameController.FLAG_DUPLICATE) {
            DuplicateController.quitRoom();
        }
        current.destroy();
        initFlag(FLAG_CITY_SQUARE);
    }

    @Override
    public void keyPressed(int keyCode) {
        // For key 4 the handling differs from other keys: it still reaches current while the
        // waiting indicator shows, and when the guide holds input it calls quitGame.
        if (keyCode == 4) {
            if (WaitingShow.isShowing) {
                current.keyPressed(keyCode);
            } else if (!NewhandGuide.getInstance().monopolizePressed()) {
                if (MessageManager.getInstance().isShow()) {
                    MessageManager.getInstance().keyPressed(keyCode);
                } else {
                    current.keyPressed(keyCode);
                }
            } else {
                MainMidlet.getInstance().quitGame();
            }
        } else {
            // Other keys are dropped while waiting or while the guide holds input; otherwise an
            // open message goes first, then current.
            if (WaitingShow.isShowing) {
            } else if (!NewhandGuide.getInstance().monopolizePressed()) {
                if (MessageManager.getInstance().isShow()) {
                    MessageManager.getInstance().keyPressed(keyCode);
                } else {
                    current.keyPressed(keyCode);
                }
            }
        }
    }

    @Override
    public void keyReleased(int keyCode) {
        // Unlike keyPressed, the guide check comes first here, so while the guide holds input no
        // release is forwarded at all, including key 4.
        if (!NewhandGuide.getInstance().monopolizePressed()) {
            if (keyCode == 4) {
                if (WaitingShow.isShowing) {
                    current.keyReleased(keyCode);
                } else {
                    if (MessageManager.getInstance().isShow()) {
                        MessageManager.getInstance().keyReleased(keyCode);
                    } else {
                        current.keyReleased(keyCode);
                    }
                }
            } else {
                if (WaitingShow.isShowing) {
                } else {
                    if (MessageManager.getInstance().isShow()) {
                        MessageManager.getInstance().keyReleased(keyCode);
                    } else {
                        current.keyReleased(keyCode);
                    }
                }
            }
        }
    }

    @Override
    public void paint(Graphics g) {
        if (current != null) {
            current.paint(g);
        }
        if (inviteBtn.isTop()) {
            inviteBtn.draw(g);
        }

        MarrayMsgReceiveController.getInstance().draw(g);
        TopMessage.getInstance().draw(g);

        if (msgBox.isVisible() && !isBattle()) {
            msgBox.draw(g);
        }
        NewhandGuide.getInstance().draw(g);

        MessageManager.getInstance().drawMsg(g);

        BugleTips.getInstance().draw(g);
    }

    @Override
    public void pointerDragged(int x, int y) {
        // Pointer events are dropped while waiting. After that, an open message takes priority
        // over the guide, then the invite box, the marriage popup and a top-level invite button
        // each get a chance to consume the event before current does.
        if (!WaitingShow.isShowing) {
            if (MessageManager.getInstance().isShow()) {
                MessageManager.getInstance().pointerDragged(x, y);
            } else if (!NewhandGuide.getInstance().monopolizePressed()) {
                if (msgBox.isVisible()) {
                    msgBox.pointerDragged(x, y);
                } else if (!MarrayMsgReceiveController.getInstance().pointerDragged(x, y)) {
                    // When the invite button is not on top it is skipped; when it is, current only
                    // gets the event if the button returns false.
                    if (!inviteBtn.isTop() || !inviteBtn.pointerDragged(x, y)) {
                        current.pointerDragged(x, y);
                    }
                }
            }
        }
    }

    @Override
    public void pointerPressed(int x, int y) {
        if (!WaitingShow.isShowing) {
            if (MessageManager.getInstance().isShow()) {
                MessageManager.getInstance().pointerPressed(x, y);
            } else if (!NewhandGuide.getInstance().monopolizePressed()) {
                if (msgBox.isVisible()) {
                    msgBox.pointerPressed(x, y);
                } else if (!MarrayMsgReceiveController.getInstance().pointerPressed(x, y)) {
                    if (!inviteBtn.isTop() || !inviteBtn.pointerPressed(x, y)) {
                        current.pointerPressed(x, y);
                    }
                }
            } else {
                // While the guide holds input, presses go to the guide alone; drags and releases
                // are dropped.
                NewhandGuide.getInstance().pointerPressed(x, y);
            }
        }
    }

    @Override
    public void pointerReleased(int x, int y) {
        if (!WaitingShow.isShowing) {
            if (MessageManager.getInstance().isShow()) {
                MessageManager.getInstance().pointerReleased(x, y);
            } else if (!NewhandGuide.getInstance().monopolizePressed()) {
                if (msgBox.isVisible()) {
                    msgBox.pointerReleased(x, y);
                } else if (!MarrayMsgReceiveController.getInstance().pointerReleased(x, y)) {
                    if (!inviteBtn.isTop() || !inviteBtn.pointerReleased(x, y)) {
                        current.pointerReleased(x, y);
                    }
                }
            }
        }
    }

    @Override
    public void resume() {
    }

    /**
     * Makes an existing sub-controller current again and calls resume rather than init. The
     * controller for flag must already exist, or current becomes null and resume throws.
     */
    public void resumeFlag(byte flag) {
        switch (flag) {
            case GameController.FLAG_BATTLE:
                current = battle;
                break;
            case GameController.FLAG_ROOM:
                current = room;
                break;
            case GameController.FLAG_DUPLICATE:
                current = duplicate;
                break;
            case GameController.FLAG_CITY_SQUARE:
                current = citySquare;
                break;
            case GameController.FLAG_FIRSTIN:
                current = firstTime;
                break;
        }
        current.resume();
        this.flag = flag;
    }

    /**
     * The quit request is issued before the connection pool is closed. After that, the session is
     * destroyed and the welcome controller resumed.
     */
    public void returnLoginView() {
        sendServerQuitGame();
        ConnPool.close();
        getInstance().destroy();
        MainController.getInstance().resume(WelcomeController.getInstance());
    }

    public void sendServerQuitGame() {
        ConnPool.getLoginHandler().reqQuitGame();
    }

    /**
     * The stored value is true only if show is true and guideOverMb has been built; for example,
     * calling this with true before showGuideOverMb leaves it false.
     */
    public void setCanShowGuideOver(boolean show) {
        isShowGuideOverMb = show;
        isShowGuideOverMb = isShowGuideOverMb && guideOverMb != null;
    }

    public void showActivity(Activity show) {
        if (!isBattle()) {
            ((ActivityController) current).getCurrent().show(show);
        }
    }

    public void showGuideOverMb() {
        // The box is built and its text set only once per session; later calls keep the same box
        // until its callback sets it to null.
        if (guideOverMb == null) {
            guideOverMb = new MessageBox();
            guideOverMb.initTip(Strings.getString(R.string.room_dup_guide_over));
        }
    }

}

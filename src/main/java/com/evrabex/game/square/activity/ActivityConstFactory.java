/*
 * Maps a string key to a screen and opens it on top of the city square view. For the arena and
 * dungeon keys it instead tears down the city, stops and unloads the town music, and switches the
 * game controller to another mode. Keys are matched with equals against the constants below, and a
 * key that matches none of them does nothing.
 */
package com.evrabex.game.square.activity;

import com.dorvafen.channelutil.FactoryChannel;
import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.data.role.HeroData;
import com.evrabex.game.GameController;
import com.evrabex.game.sociaty.mainview.SMainHall;
import com.evrabex.game.sociaty.sociatylist.SMainList;
import com.evrabex.game.square.CitySquare;
import com.evrabex.game.square.athletics.AthleticsShop;
import com.evrabex.game.square.community.CInfoView;
import com.evrabex.game.square.halloffame.HOFView;
import com.evrabex.game.square.mail.MView;
import com.evrabex.game.square.notice.NoticeView;
import com.evrabex.game.square.podium.MpView;
import com.evrabex.game.user.auction.AuctionView;
import com.evrabex.game.user.item.RoleBags;
import com.evrabex.game.user.skill.SkillView;
import com.evrabex.game.user.smithy.Smithy;
import com.evrabex.game.user.store.StoreView;
import com.evrabex.game.user.task.TaskView;
import com.evrabex.resource.SoundManager;
import com.evrabex.window.Activity;

public class ActivityConstFactory {

    /**
     * Each constant is a key accepted by show. ActivityView passes the activity string of its
     * current page here, so jumps only work when those strings equal one of these values.
     */
    public static final String ACTITY_AMBASSADOR_UI = "activity_ambassador_ui";//宣传大使活动
    public static final String BULLETIN_BOARD_UI = "bulletin_board_ui";//公告
    public static final String PAY_UI = "pay_ui";//充值
    public static final String SALEROOM_UI = "saleroom_ui";//拍卖行
    public static final String ARENA_UI = "arena_ui";//竞技场
    public static final String MALL_UI = "mall_ui";//商城
    public static final String BLACKSMITH_SHOP_UI = "blacksmith_shop_ui";//铁匠铺
    public static final String GUILD_UI = "guild_ui";//公会
    public static final String HALL_OF_FAME_UI = "hall_of_fame_ui";//名人堂
    public static final String ARENA_SHOP_UI = "arena_shop_ui";//斗技商店
    public static final String DUPLICATE_UI = "duplicate_ui";//副本
    public static final String QUEST_UI = "quest_ui";//任务
    public static final String MAIL_UI = "mail_ui";//邮件
    public static final String SKILL_UI = "skill_ui";//技能
    public static final String BACKPACK_UI = "backpack_ui";//背包
    public static final String COMMUNITY_UI = "community_ui";//社区

    /**
     * 父是主城
     */
    private static Activity getParent() {
        // The parent is looked up on every call, so each view opens over whatever city square view
        // the controller holds at that moment.
        return GameController.getInstance().getCitySquare().getCitySquareView();
    }

    /**
     * key must be non-null, because key.equals is called on it. An empty string matches no branch
     * and so opens nothing.
     */
    public static void show(String key) {
        if (key.equals(PAY_UI)) {
            // Payment is the only branch that hands the parent to FactoryChannel instead of
            // showing a view on it.
            FactoryChannel.showPay(getParent());
        } else if (key.equals(SALEROOM_UI)) {//拍卖行
            getParent().show(new AuctionView());
        } else if (key.equals(ARENA_UI)) {//竞技场
            // The city is destroyed and the town sound is released before initFlag(2) switches the
            // mode. The dungeon branch uses the same sequence with mode 3.
            CitySquare.getInstance().destroy();
            SoundManager.getInstance().stopSound(R.raw.town);
            SoundManager.getInstance().unloadSound(R.raw.town);
            GameController.getInstance().initFlag((byte) 2);
        } else if (key.equals(MALL_UI)) {//商城
            getParent().show(new StoreView());
        } else if (key.equals(BLACKSMITH_SHOP_UI)) {//铁匠铺
            getParent().show(new Smithy((byte) 0));
        } else if (key.equals(GUILD_UI)) {//公会
            // An empty guild name opens the guild list SMainList; any other name opens SMainHall.
            if (HeroData.getInstance().guildName.equals("")) {//无公会
                Debug.w("I don`t have a sociaty");
                getParent().show(new SMainList());
            } else {//有公会
                Debug.w("I have a sociaty:" + HeroData.getInstance().guildName);
                getParent().show(new SMainHall());
            }
        } else if (key.equals(HALL_OF_FAME_UI)) {//名人堂
            getParent().show(new HOFView());
        } else if (key.equals(ARENA_SHOP_UI)) {//斗技場商店
            getParent().show(new AthleticsShop());
        } else if (key.equals(DUPLICATE_UI)) {//副本
            // Dungeon leaves the city the same way, releasing the town audio through the sound
            // calls before switching to mode 3.
            CitySquare.getInstance().destroy();
            SoundManager.getInstance().stopSound(R.raw.town);
            SoundManager.getInstance().unloadSound(R.raw.town);
            GameController.getInstance().initFlag((byte) 3);
        } else if (key.equals(QUEST_UI)) {//任务
            getParent().show(new TaskView());
        } else if (key.equals(MAIL_UI)) {//邮件
            getParent().show(new MView(""));
        } else if (key.equals(SKILL_UI)) {//技能
            getParent().show(new SkillView());
        } else if (key.equals(BACKPACK_UI)) {//背包
            getParent().show(new RoleBags());
        } else if (key.equals(COMMUNITY_UI)) {//社群
            getParent().show(new CInfoView((byte) 1));
        } else if (key.equals(ACTITY_AMBASSADOR_UI)) {//宣传大使
            getParent().show(new MpView());
        }else if (key.equals(BULLETIN_BOARD_UI)) {//公告
            getParent().show(new NoticeView());
        }
    }
}

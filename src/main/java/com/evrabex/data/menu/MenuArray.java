/*
 * Supplies static menu tables: two region-dependent tables of four-int rows, chosen once at class
 * load, and two lazily built lists of Menu arrays for auction and store, where each list element
 * is one group of id and label pairs. Labels come from string resources through Strings, so a
 * getter's first call must come after those resources are available. The built lists are cached,
 * and every later call returns the same mutable objects, with labels fixed at first-call time.
 */
package com.evrabex.data.menu;

import com.dorvafen.platform.R;
import com.evrabex.region.Region;
import com.evrabex.resource.Strings;

import java.util.ArrayList;

public class MenuArray {

    /**
     * Null until getAuctionMenus first runs, then reused.
     */
    private static ArrayList<Menu[]> auctionMenus;
    /**
     * Null until getStoreMenus first runs, then reused.
     */
    private static ArrayList<Menu[]> storeMenus;
    /**
     * Equals the six entries of the longest group in secondClips and in both menu lists.
     */
    public static byte MAX_SECOND_MENU_LENGTH = 6;
    /**
     * Five groups of four-int rows sized 2, 6, 4, 4 and 5 in both branches, so code that indexes
     * them sees the same shape in either region; only the numbers differ.
     */
    public static int[][][] secondClips;
    /**
     * Four four-int rows in each branch.
     */
    public static int[][] baseClips;

    static {
        // Region is checked once when the class loads; a later change does not pick the other
        // tables.
        if (Region.isEn()) {
            secondClips = new int[][][]{
                    {{100, 0, 42, 24}, {146, 0, 57, 33}},
                    {{139, 201, 58, 25}, {0, 110, 62, 23}, {64, 106, 60, 23}, {0, 201, 58, 25},
                            {76, 201, 58, 25}, {173, 85, 52, 35}},
                    {{0, 152, 60, 24}, {71, 154, 62, 23}, {136, 156, 60, 24}, {205, 156, 60, 24}},
                    {{0, 110, 62, 23}, {63, 110, 61, 23}, {167, 85, 61, 35}, {232, 106, 50, 23}},
                    {{0, 110, 62, 23}, {64, 106, 60, 23}, {0, 201, 58, 25}, {173, 85, 52, 35}, {119, 105, 51, 23}}
            };
            baseClips = new int[][]{{0, 62, 69, 22}, {76, 60, 70, 22}, {119, 105, 51, 23}, {210, 0, 76, 36}};
        } else {
            secondClips = new int[][][]{
                    {{100, 0, 50, 26}, {150, 0, 50, 26}},
                    {{100, 209, 50, 26}, {0, 104, 50, 26}, {50, 104, 50, 26}, {0, 209, 50, 26},
                            {50, 209, 50, 26}, {100, 104, 50, 26}},
                    {{0, 156, 50, 26}, {50, 156, 50, 26}, {100, 156, 50, 26}, {150, 156, 50, 26}},
                    {{0, 104, 50, 26}, {50, 104, 50, 26}, {100, 104, 50, 26}, {150, 104, 50, 26}},
                    {{0, 104, 50, 26}, {150, 209, 50, 26}, {100, 209, 50, 26}, {100, 104, 50, 26}, {150, 104, 50, 26}}
            };
            baseClips = new int[][]{{0, 52, 50, 26}, {100, 52, 50, 26}, {150, 52, 50, 26}, {50, 52, 50, 26}};
        }
    }


    /**
     * The first group has ids 1, 2, 3 and 5 with single strings. The next four groups read
     * auction_menu_1 to auction_menu_4 by position, so those arrays need at least 6, 3, 5 and 4
     * entries, or the first call throws ArrayIndexOutOfBoundsException.
     */
    public static ArrayList<Menu[]> getAuctionMenus() {
        if (auctionMenus == null) {
            auctionMenus = new ArrayList<Menu[]>();
            auctionMenus.add(new Menu[]{
                    new Menu(1, Strings.getString(R.string.data_menu_zhuangbei)),//装备
                    new Menu(2, Strings.getString(R.string.data_menu_shizhuang)),//时装
                    new Menu(3, Strings.getString(R.string.data_menu_qianghuaxiangqian)),//强化镶嵌
                    new Menu(5, Strings.getString(R.string.data_menu_qita)),//其他
            });//拍卖目录一级
            String[] auction_menu_1 = Strings.getStringArray(R.array.auction_menu_1);
            // Ids do not follow position (auction_menu_1[4] gets id 0), so code should match
            // entries by id, not by index.
            auctionMenus.add(new Menu[]{
                    new Menu(1, auction_menu_1[0]),
                    new Menu(3, auction_menu_1[1]),
                    new Menu(5, auction_menu_1[2]),
                    new Menu(4, auction_menu_1[3]),
                    new Menu(0, auction_menu_1[4]),
                    new Menu(2, auction_menu_1[5]),
            });
            String[] auction_menu_2 = Strings.getStringArray(R.array.auction_menu_2);
            auctionMenus.add(new Menu[]{
                    new Menu(7, auction_menu_2[0]),
                    new Menu(8, auction_menu_2[1]),
                    new Menu(9, auction_menu_2[2]),
            });
            String[] auction_menu_3 = Strings.getStringArray(R.array.auction_menu_3);
            auctionMenus.add(new Menu[]{
                    new Menu(1, auction_menu_3[0]),
                    new Menu(4, auction_menu_3[1]),
                    new Menu(2, auction_menu_3[2]),
                    new Menu(6, auction_menu_3[3]),
                    new Menu(5, auction_menu_3[4]),
            });
            String[] auction_menu_4 = Strings.getStringArray(R.array.auction_menu_4);
            auctionMenus.add(new Menu[]{
                    new Menu(17, auction_menu_4[0]),
                    new Menu(15, auction_menu_4[1]),
                    new Menu(18, auction_menu_4[2]),
                    new Menu(16, auction_menu_4[3]),
            });
        }
        return auctionMenus;
    }

    /**
     * Six groups sized 2, 6, 2, 4, 5 and 4, all labelled from single strings.
     */
    public static ArrayList<Menu[]> getStoreMenus() {
        if (storeMenus == null) {
            storeMenus = new ArrayList<Menu[]>();
            storeMenus.add(new Menu[]{
                    new Menu(11, Strings.getString(R.string.data_menu_remai)),//热卖
                    new Menu(12, Strings.getString(R.string.data_menu_youhui)),//优惠
            });
            // The same label appears under different ids (36 and 35 both use the weapon string),
            // so only the id tells these entries apart.
            storeMenus.add(new Menu[]{
                    new Menu(36, Strings.getString(R.string.data_menu_wuqi)),//武器
                    new Menu(31, Strings.getString(R.string.data_menu_fangju)),//防具
                    new Menu(32, Strings.getString(R.string.data_menu_shoushi)),//首饰
                    new Menu(35, Strings.getString(R.string.data_menu_wuqi)),//武器
                    new Menu(34, Strings.getString(R.string.data_menu_fangju)),//防具
                    new Menu(33, Strings.getString(R.string.data_menu_shoushi)),//首饰
            });
            storeMenus.add(new Menu[]{
                    new Menu(41, Strings.getString(R.string.data_menu_gongneng)),//功能
                    new Menu(42, Strings.getString(R.string.data_menu_teshu)),//特殊
            });
            storeMenus.add(new Menu[]{
                    new Menu(51, Strings.getString(R.string.data_menu_wuqi)),//武器
                    new Menu(52, Strings.getString(R.string.data_menu_fangju)),//防具
                    new Menu(53, Strings.getString(R.string.data_menu_shoushi)),//首饰
                    new Menu(54, Strings.getString(R.string.data_menu_qita)),//其他
            });
            storeMenus.add(new Menu[]{
                    new Menu(60, Strings.getString(R.string.data_menu_wuqi)),//武器
                    new Menu(61, Strings.getString(R.string.data_menu_fangju)),//防具
                    new Menu(62, Strings.getString(R.string.data_menu_wuqi)),//武器
                    new Menu(63, Strings.getString(R.string.data_menu_shoushi)),//首饰
                    new Menu(64, Strings.getString(R.string.data_menu_daoju)),//道具
            });
            // Ids 1, 3, 4 and 5 also appear in the auction lists; ids are distinct only within one
            // group.
            storeMenus.add(new Menu[]{
                    new Menu(1, Strings.getString(R.string.data_menu_remai)),//热卖
                    new Menu(3, Strings.getString(R.string.data_menu_zhuangbei)),//装备
                    new Menu(4, Strings.getString(R.string.data_menu_daoju)),//道具
                    new Menu(5, Strings.getString(R.string.data_menu_duihuan)),//兑换
            });
        }
        return storeMenus;
    }

}

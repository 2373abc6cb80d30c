/*
 * Holds one pass (stage) of a dungeon: its text, rewards, flags, and per-difficulty unlock, finish
 * and first-open state.
 */
package com.evrabex.data.duplicate.data;

import com.evrabex.common.Point;
import com.evrabex.data.item.ItemValue;
import com.evrabex.tool.text.MultiText;

import java.util.ArrayList;

public class PassData {
    public int id;
    public String name;
    public int npcElement;
    public StringBuffer intro = new StringBuffer();
    public int imgIndex;
    public ArrayList<ItemValue> goods;
    public boolean task;
    public boolean boss;
    /**
     * The flag arrays have seven entries each, indexed by the same difficulty values as
     * DuplicateData.lastSelPass.
     */
    public boolean unlock[];
    public boolean finsih[];
    public boolean isFristOpen[];
    public int index;
    public int dupId;
    public boolean isSingle;
    public int background_music;//该关卡的背景音乐
    public String introText;
    public MultiText mtIntro;
    public String difficultyText;
    public MultiText mtDifficulty;
    public Point point;

    /**
     * Starts with empty rewards and name, and with every difficulty flag false.
     */
    public PassData() {
        goods = new ArrayList<ItemValue>();
        unlock = new boolean[7];
        finsih = new boolean[7];
        isFristOpen = new boolean[7];
        name = "";
    }
}

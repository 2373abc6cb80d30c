/*
 * Maps resource-type ids to asset directory names and loads resources either from ResStore or from
 * packaged assets at /assets/res/<dir>/<key>, returning null when a source has nothing. Both image
 * loaders skip one leading byte before decoding with Image.createImage. A private
 * SharedPreferences file named "version" holds the last recorded version string and a copyres
 * flag. init opens ResStore, resets the flag when the stored version differs from Region's, and
 * creates a store for each id in RES_IDS. setVersion and setDoneCopyRes later record the new
 * state.
 */
package com.evrabex.tool;

import android.content.Context;
import android.content.SharedPreferences;

import com.evrabex.adapter.Debug;
import com.evrabex.region.Region;

import j2ab.android.appstar.J2ABMIDletActivity;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public class ResController {

    /**
     * Id values are not contiguous (3, 4, 6 and 9 are unused), so code walks RES_IDS rather than a
     * numeric range.
     */
    public final static byte ID_SETTING = 0;                //游戏配置
    public final static byte ID_ITEMS = 1;                  //道具
    public final static byte ID_MAP = 2;                    //地图
    public final static byte ID_MONSTER = 5;                //怪物资源
    public final static byte ID_ELEMENT = 7;                //元素
    public final static byte ID_SKILL = 8;                  //技能icon
    public final static byte ID_ELEMENT_ANI = 10;           //元素动画
    public final static byte ID_SKILL_ICON = 11;            //技能分类
    public final static byte ID_SKILL_BUTTON = 12;          //技能曲线
    public final static byte ID_HERO_FRONT = 13;            //玩家前景
    public final static byte ID_HERO = 14;                  //人物本身
    public final static byte ID_BOMB = 15;                  //角色动画
    public final static byte ID_SOCIATY_DUP = 16;           //宗族副本
    public final static byte ID_ACTIVITY = 17;              //活动
    public final static byte ID_DUP_ICON = 18;              //副本icon
    public final static byte ID_PET_VISUALIZE = 19;         //宠物-可视化
    public final static byte ID_PET_FIGHT = 20;             //宠物-可战斗
    public final static byte ID_PET_SKILL = 21;             //宠物-技能
    public final static byte ID_ALL_BOSS = 22;              //所有Boss动画
    public final static byte ID_WEDDING = 23;               //婚礼
    public final static byte ID_ITEM_BATTLE_SKILLS = 24;    //装备战线类型
    public final static byte ID_ITEM_BATTLE_SOCIATY = 25;   //装备战线类型

    /**
     * Not listed in RES_IDS, so init creates no store for it and deleteAll skips it; getResName
     * has no case for it and yields an empty directory name.
     */
    public final static byte ID_AVATAR = 101;               //测试 头像

    /**
     * Every id here gets a store created by init and is visited by deleteAll.
     */
    public final static byte[] RES_IDS = {
		    ID_SETTING,
            ID_ITEMS,
            ID_MAP,
            ID_MONSTER,
            ID_ELEMENT,
            ID_SKILL,
            ID_ELEMENT_ANI,
            ID_SKILL_ICON,
            ID_SKILL_BUTTON,
            ID_HERO_FRONT,
            ID_HERO,
            ID_BOMB,
            ID_SOCIATY_DUP,
            ID_ACTIVITY,
            ID_DUP_ICON,
            ID_PET_VISUALIZE,
            ID_PET_FIGHT,
            ID_PET_SKILL,
            ID_ALL_BOSS,
            ID_WEDDING,
            ID_ITEM_BATTLE_SKILLS,
            ID_ITEM_BATTLE_SOCIATY
    };

    /**
     * Directory names under /assets/res/ picked by getResName; ID_ELEMENT and ID_ELEMENT_ANI both
     * use "element".
     */
    private static final String RESOURCE_ROOT_ITEM = "item";
    private static final String RESOURCE_ROOT_MAP = "map";
    public static final String RESOURCE_ROOT_NPC = "npc";
    private static final String RESOURCE_ROOT_ELEMENT = "element";
    private static final String RESOURCE_ROOT_SKILL = "skill";
    private static final String RESOURCE_ROOT_SKILLTYPE = "skilltype";
    private static final String RESOURCE_ROOT_SPECIAL = "special";
    private static final String RESOURCE_ROOT_DRESS = "dress";
    private static final String RESOURCE_ROOT_DRESS_ = "dress_";
    private static final String RESOURCE_ROOT_BOMB = "bomb";
    private static final String RESOURCE_ROOT_ALLIANCE = "alliance";
    private static final String RESOURCE_ROOT_ACTIVITY = "activity";
    private static final String RESOURCE_ROOT_DUP_ICON = "dupicon";
    private static final String RESOURCE_PET_SHOW = "pet-show";
    private static final String RESOURCE_PET_SKILL = "pet-skill";
    private static final String RESOURCE_PET_BATTLE = "pet-battle";
    private static final String RESOURCE_ALL_BOSS = "AllBoss";
    private static final String RESOURCE_ALL_LOVE = "love";
    private static final String RESOURCE_ALL_FIGHT = "fight";
    private static final String RESOURCE_ALL_JUDIAN = "judian";


    /**
     * 保存res文件失败
     */
    public final static byte WRITE_RESULT_ERROR = 3;

    /**
     * 保存res文件空间不够
     */
    public final static byte WRITE_RESULT_FULL = 2;

    /**
     * 普通状态，没有要保存的文件
     */
    public final static byte WRITE_RESULT_NORMAL = 0;

    /**
     * 保存res文件成功
     */
    public final static byte WRITE_RESULT_SUCCESS = 1;

    /**
     * Stored as the string "true" or "false", written by setDoneCopyRes and reset by init.
     */
    private static final String KEY_COPY_RES = "copyres";

    public static byte add(byte id, ResData res) {
        // Returns WRITE_RESULT_SUCCESS (1) after ResStore.write only when res has a non-empty key
        // and non-null data; any other input writes nothing and returns WRITE_RESULT_NORMAL (0).
        // FULL and ERROR are never returned here.
        int result = 0;
        if (res != null && res.getKey() != null && res.getKey().length() != 0 && res.getData() != null) {
            ResStore.write(res);
            result = WRITE_RESULT_SUCCESS;
        }
        return (byte) result;
    }

    public static boolean delete(byte id) {
        return ResStore.delete(id);
    }

    public static boolean delete(byte id, String key) {
        return ResStore.delete(id, key);
    }

    /**
     * 清除所有资源（isSetting 为 false 时不清除 setting）
     */
    private static void deleteAll(boolean isSetting) {
        for (int i = 0; i < RES_IDS.length; i++) {
            byte resid = RES_IDS[i];

            // When isSetting is false the setting store is kept, so game configuration survives
            // clearing every other store.
            if (resid == ID_SETTING && !isSetting){
                continue;
            }
            // The result of each delete is only logged; a failed delete does not stop the loop.
            boolean writeState = delete(resid);
            Debug.d("ResController.deleteRes resid = " + resid + "," + writeState);
        }
        Debug.d("ResController.deleteAll");
    }

    /**
     * 获取资源
     */
    public static ResData get(byte id, String key) {
        // A null read means the store has nothing under this key, and the method then returns null
        // instead of an empty ResData.
        byte[] data = ResStore.read(id, key);
        ResData res = null;

        if (data != null) {
            res = new ResData(id, key, data);
        }

        return res;
    }

    /**
     * 从本地获取资源
     */
    public static ResData getFromLocal(byte id, String key) {
        return getFromLocal(id, key, null, null);
    }

    /**
     * bos and b are optional scratch buffers, so a caller loading many assets can reuse them; bos
     * is reset before use, and b is used only as the read chunk. A missing asset makes
     * getResourceAsStream return null, the first read then throws, and the catch turns that into a
     * null result with the filename logged.
     */
    public static ResData getFromLocal(byte id, String key, ByteArrayOutputStream bos, byte[] b) {
        ResData res = null;
        String filename = getLocalName(id, key);
        DataInputStream dis = null;
        try {
            dis = new DataInputStream(ResController.class.getResourceAsStream(filename));
            if (bos == null) {
                bos = new ByteArrayOutputStream();
            } else {
                bos.reset();
            }
            if (b == null) {
                b = new byte[1024];
            }
            int len;
            // Copies the stream in chunks of b.length until read reports no more bytes; an empty
            // asset yields a zero-length array and still gives a non-null ResData.
            while ((len = dis.read(b, 0, b.length)) > 0) {
                bos.write(b, 0, len);
            }
            // From here b holds the whole file contents, no longer the scratch buffer passed in by
            // the caller.
            b = bos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            b = null;
        } finally {
            // Closing runs on both the success and the failure path; a close error is ignored
            // because the bytes are already copied.
            if (dis != null) {
                try {
                    dis.close();
                } catch (Exception e2) {
                }
            }
        }

        if (b != null) {
            res = new ResData(id);
            res.setKey(key);
            res.setData(b);
        } else {
            Debug.d("ResController.getFromLocal: filename = ", filename);
        }

        return res;
    }

    public static Image getImage(byte id, String key) {
        // Returns null when ResStore has no file for this id and key, or when reading or decoding
        // throws IOException.
        Image imge = null;
        File file = ResStore.getFile(id, key);
        if (file.exists()) {
            FileInputStream inputStream = null;
            try {
                inputStream = new FileInputStream(file);
                // The first byte of the stored file is skipped before decoding, and
                // getImageFromLocal does the same for packaged assets, so both sources share this
                // one-byte prefix.
                inputStream.skip(1);
                imge = Image.createImage(id, key, inputStream);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        return imge;
    }

    public static Image getImageFromLocal(byte id, String key) {
        String filename = getLocalName(id, key);
        InputStream is = null;
        Image image = null;
        try {
            is = ResController.class.getResourceAsStream(filename);
            // A missing packaged asset gives a null stream, and the method then returns null
            // without decoding anything.
            if (is != null) {
                is.skip(1);
                image = Image.createImage(id, key, is);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
        return image;
    }

    public static String getKey(byte id, String key) {
        // The id is appended as a decimal number; e.g. id 2 and key "a.png" give "2_a.png".
        StringBuffer result = new StringBuffer();
        result.append(id);
        result.append("_");
        result.append(key);
        return result.toString();
    }

    private static String getLocalName(byte id, String key) {
        // e.g. ID_MAP and key "m1" give "/assets/res/map/m1"; the leading slash makes
        // getResourceAsStream resolve from the classpath root rather than this class's package.
        StringBuffer resourceName = new StringBuffer();
        resourceName.append("/assets/res/");
        resourceName.append(getResName(id));
        resourceName.append("/").append(key);
        return resourceName.toString();
    }

    public static String getResName(byte id) {
        StringBuffer path = new StringBuffer();
        // Ids with no case, such as ID_SETTING and ID_AVATAR, fall to default and return an empty
        // string, giving a path like "/assets/res//key".
        switch (id) {
        case ID_ACTIVITY:
            path.append(RESOURCE_ROOT_ACTIVITY);
            break;
        case ID_BOMB:
             path.append(RESOURCE_ROOT_BOMB);
            break;
        case ID_DUP_ICON:
            path.append(RESOURCE_ROOT_DUP_ICON);
            break;
        case ID_ELEMENT:
            path.append(RESOURCE_ROOT_ELEMENT);
            break;
        case ID_ELEMENT_ANI:
            path.append(RESOURCE_ROOT_ELEMENT);
            break;
        case ID_HERO:
            path.append(RESOURCE_ROOT_DRESS_);
            break;
        case ID_HERO_FRONT:
            path.append(RESOURCE_ROOT_DRESS);
            break;
        case ID_ITEMS:
            path.append(RESOURCE_ROOT_ITEM);
            break;
        case ID_MAP:
            path.append(RESOURCE_ROOT_MAP);
            break;
        case ID_SKILL_BUTTON:
            path.append(RESOURCE_ROOT_SPECIAL);
            break;
        case ID_SKILL_ICON:
            path.append(RESOURCE_ROOT_SKILLTYPE);
            break;
        case ID_SOCIATY_DUP:
            path.append(RESOURCE_ROOT_ALLIANCE);
            break;
        case ID_SKILL:
            path.append(RESOURCE_ROOT_SKILL);
            break;
        case ID_MONSTER:
            path.append(RESOURCE_ROOT_NPC);
            break;
        case ID_PET_VISUALIZE:
            path.append(RESOURCE_PET_SHOW);
            break;
        case ID_PET_FIGHT:
            path.append(RESOURCE_PET_SKILL);
            break;
        case ID_PET_SKILL:
            path.append(RESOURCE_PET_BATTLE);
            break;
        case ID_ALL_BOSS:
            path.append(RESOURCE_ALL_BOSS);
            break;
        case ID_WEDDING:
            path.append(RESOURCE_ALL_LOVE);
            break;
        case ID_ITEM_BATTLE_SKILLS:
            path.append(RESOURCE_ALL_FIGHT);
            break;
        case ID_ITEM_BATTLE_SOCIATY:
            path.append(RESOURCE_ALL_JUDIAN);
            break;
        default:
            break;
        }
        return path.toString();
    }

    private static SharedPreferences getSharePreferences() {
        // Uses the static DEFAULT_ACTIVITY, so that activity must exist before any preference
        // method here runs.
        return J2ABMIDletActivity.DEFAULT_ACTIVITY.getSharedPreferences("version", Context.MODE_PRIVATE);
    }

    public static boolean init() {
        // Returns true when the stored version differs from the current one, including a first run
        // where nothing is stored yet.
        boolean oldvs = false;
        ResStore.init();
        String id = Region.VERSION_MAIN + "_" + Region.VERSION_SUB;
        SharedPreferences settings = getSharePreferences();

        // The current id always contains "_", so it can never equal the "" default, and a first
        // run always counts as a version change.
        if (!settings.getString("version", "").equals(id)) {
            oldvs = true;
            SharedPreferences.Editor editor = settings.edit();
            // Clearing the flag makes isDoneCopyRes report false until setDoneCopyRes(true) is
            // called. The new version is not saved here; setVersion does that.
            editor.putString(KEY_COPY_RES, "false");
            editor.commit();
        }
        // Stores are created on every call, whether or not the version changed.
        for (int i = 0; i < RES_IDS.length; i++) {
            ResStore.create(RES_IDS[i]);
        }
        return oldvs;
    }

    public static boolean isDoneCopyRes() {
        SharedPreferences settings = getSharePreferences();
        // An absent key counts as "false", so a fresh install reports the copy as not done.
        String b = settings.getString(KEY_COPY_RES, "false");
        return b.equals("true");
    }

    public static void setDoneCopyRes(boolean b) {
        SharedPreferences settings = getSharePreferences();
        SharedPreferences.Editor editor = settings.edit();
        // "" + b turns the flag into "true" or "false", the exact strings isDoneCopyRes compares
        // against.
        editor.putString(KEY_COPY_RES, "" + b);
        editor.commit();
    }

    public static void setVersion() {
        // Builds the same id string that init compares against, so after this call init returns
        // false until Region's version constants change.
        String id = Region.VERSION_MAIN + "_" + Region.VERSION_SUB;
        SharedPreferences settings = getSharePreferences();
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("version", id);
        editor.commit();
    }
}

package com.evrabex.tool;

import java.util.Vector;

/**
 * Plain holder of account data; every field starts unset, so friend_list is null until assigned.
 */
public class PlatformUser {
    //帐号类型
    public int type;
    //唯一识别
    public String name;
    //登录唯一id
    public String id;
    //登录认证token
    public String token;
    //平台名称
    public String channel;
    //平台对应的游戏id
    public String platform_id;
    //游戏平台货币
    public int platform_money;
    //选择服务器id
    public String serverl_id;
    //帐号单用户id
    public String user_id;

    //好友列表
    public Vector<PlatformUser> friend_list;

    public String tip;

}

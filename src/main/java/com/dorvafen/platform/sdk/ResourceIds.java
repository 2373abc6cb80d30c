/*
 * Looks up resource ids by type and name in the package of the activity held by SdkContext, which
 * must be set first. getIdentifier returns 0 for an unknown name; getResourceId logs a warning and
 * still returns that 0.
 */
package com.dorvafen.platform.sdk;

import android.content.Context;

/**
 *  按类型和名称查找资源标识
 */
public class ResourceIds {
	
    public static int getLayoutId(String name) {
        return getResourceId("layout", name);
    }

    private static int getResourceId(String type, String name) {
        Context context = SdkContext.getInstance().getActivity();
        int bid = context.getResources().getIdentifier(name, type, context.getPackageName());
        if (bid == 0) {
            PlatformUtil.logWarning("找不到" + type + "." + name);
        }
        return bid;
    }

    public static int getViewId(String name) {
        return getResourceId("id", name);
    }
    
    public static int getStringId(String name){
        return getResourceId("string", name);
    }

    public static int getRawId(String name){
        return getResourceId("raw", name);
    }
}

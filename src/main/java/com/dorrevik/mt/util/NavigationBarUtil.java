/*
 * Decides whether the device shows an on-screen navigation bar. It starts from the framework's
 * config resource and lets a system property override that value.
 */
package com.dorrevik.mt.util;

import android.content.Context;
import android.content.res.Resources;

import java.lang.reflect.Method;

/** @Description 是否存在导航栏*/
public class NavigationBarUtil {

    /**
     * 是否显示导航栏,
     * 可用于检测底部导航键,如Home键,返回键,菜单键等
     * @param context 上下文
     * @return 是否存在虚拟按键
     */
    public static boolean hasNavigationBar(Context context){
        boolean hasNavigationBar = false;
        Resources rs = context.getResources();
        // Looks up the framework boolean by name; an id of 0 means it is absent, which leaves the
        // default of false.
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            // Reflection reaches the hidden SystemProperties.get. "1" forces false and "0" forces
            // true; any other value, or any reflection failure, keeps the resource result.
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {
        }
        return hasNavigationBar;
    }
}

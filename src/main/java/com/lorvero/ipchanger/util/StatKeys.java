/*
 * Holds six fixed string keys as public static fields so other code can refer to them by name.
 */
package com.lorvero.ipchanger.util;

public class StatKeys {
    public static String appList = "app_list";
    public static String appUse = "app_use";
    public static String droppedDis = "dropped_dis";
    public static String droppedLocal = "dropped_local";
    public static String switchKey = "switch";
    public static String switchTime = "switch_time";
}

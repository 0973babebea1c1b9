/*
 * Holds a type and description pair as a plain data object whose getters return an empty string
 * instead of null, so callers never need a null check.
 */
package com.lorvero.ipchanger.model;

public class AppBehaviorInfo {
    private String type;
    private String desc;

    public String getDesc() {
        if (desc == null) return "";
        return desc;
    }

    public String getType() {
        if (type == null) return "";
        return type;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setType(String type) {
        this.type = type;
    }

    public AppBehaviorInfo() {
    }

    public AppBehaviorInfo(String type, String desc) {
        this.type = type;
        this.desc = desc;
    }
}

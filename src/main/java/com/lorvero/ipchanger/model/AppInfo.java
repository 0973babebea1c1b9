package com.lorvero.ipchanger.model;

import android.graphics.drawable.Drawable;

/**
 * Holder for one app row. Every field starts as null, and nothing here checks them.
 */
public class AppInfo {
    private Drawable appIcon;
    private String appLabel;
    private String appName;
    private String pkgName;

    public Drawable getAppIcon() {
        return appIcon;
    }

    public String getAppLabel() {
        return appLabel;
    }

    public String getAppName() {
        return appName;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setAppIcon(Drawable appIcon) {
        this.appIcon = appIcon;
    }

    public void setAppLabel(String appLabel) {
        this.appLabel = appLabel;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }
}

/*
 * Extends AppInfo with a selection flag; the two-argument constructor copies icon, label, name and
 * package name from an existing AppInfo into a new object alongside the flag.
 */
package com.lorvero.ipchanger.model;

public class AppStatusModel extends AppInfo {
    private boolean select;

    public boolean isSelect() {
        return this.select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public AppStatusModel() {
    }

    public AppStatusModel(boolean select, AppInfo appInfo) {
        this.select = select;
        setAppIcon(appInfo.getAppIcon());
        setAppLabel(appInfo.getAppLabel());
        setAppName(appInfo.getAppName());
        setPkgName(appInfo.getPkgName());
    }
}

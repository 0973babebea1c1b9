/*
 * Keeps an in-memory list of chosen apps and mirrors it into private shared preferences as a JSON
 * array of label, package and name objects. Construction publishes the new object through the
 * static instance field and loads the stored list; addApp and removeApp change the list and then
 * rewrite the whole stored array. Because the list is a public field, direct edits to it are only
 * persisted by the next add or remove.
 */
package com.lorvero.ipchanger.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorvero.ipchanger.model.AppInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppListStore {
    public static AppListStore instance;
    public List<AppInfo> apps = new ArrayList<>();
    private Context context;

    public AppListStore(Context context) {
        this.context = context;
        instance = this;
        loadApps();
    }

    /**
     * Clears the list before parsing, so a reload replaces rather than appends; a malformed entry
     * or missing key stops parsing there and keeps the entries read before it.
     */
    private void loadApps() {
        SharedPreferences pref = this.context.getSharedPreferences("IPCHANGER_ProxyUrl", Context.MODE_PRIVATE);
        String appsJson = pref.getString("IPCHANGER_PROXY_APPS", "");
        try {
            if (this.apps != null) {
                this.apps.clear();
            }
            if (!appsJson.isEmpty()) {
                JSONArray arr = new JSONArray(appsJson);

                for (int i = 0; i < arr.length(); i++) {
                    JSONObject obj = arr.getJSONObject(i);
                    AppInfo appInfo = new AppInfo();
                    appInfo.setAppLabel(obj.getString("label"));
                    appInfo.setPkgName(obj.getString("pkg"));
                    appInfo.setAppName(obj.getString("name"));
                    this.apps.add(appInfo);
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Serializes the whole list each time and writes it with apply(), which updates the in-memory
     * preferences at once and writes to disk in the background.
     */
    private void saveApps() {
        SharedPreferences.Editor editor = this.context.getSharedPreferences("IPCHANGER_ProxyUrl", Context.MODE_PRIVATE).edit();
        try {
            JSONArray appsArr = new JSONArray();
            for (int i = 0; i < apps.size(); i++) {
                JSONObject obj = new JSONObject();
                AppInfo app = apps.get(i);
                obj.put("label", app.getAppLabel());
                obj.put("pkg", app.getPkgName());
                obj.put("name", app.getAppName());
                appsArr.put(obj);
            }
            editor.putString("IPCHANGER_PROXY_APPS", appsArr.toString());
            editor.apply();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void addApp(AppInfo info) {
        boolean exists = false;
        Iterator<AppInfo> itr = apps.iterator();
        while (true) {
            if (!itr.hasNext()) {
                break;
            }
            AppInfo app = itr.next();
            if (app.getPkgName().equals(info.getPkgName())) {
                exists = true;
                break;
            }
        }
        // Adds only when no entry shares the package name; saveApps runs either way.
        if (!exists || apps.size() == 0) {
            apps.add(info);
        }
        saveApps();
    }

    public void removeApp(String pkg) {
        Iterator<AppInfo> itr = apps.iterator();
        while (itr.hasNext()) {
            AppInfo app = itr.next();
            if (app.getPkgName().equals(pkg)) {
                // Removing through the list while iterating works only because the loop breaks at
                // once; continuing would make the iterator throw ConcurrentModificationException.
                apps.remove(app);
                break;
            }
        }
        saveApps();
    }
}

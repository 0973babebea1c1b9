/*
 * Shows the per-app setting stored in MMKV under StatKeys.appUse and a read-only list of the apps
 * held by AppListStore. Two rows change the flag: tapping ll_on while it is set clears it, and
 * tapping ll_off while it is clear sets it, saves it and posts an AppBehaviorInfo event.
 * updateStatus redraws both check icons and shows the list area only while the flag is set. The
 * edit text opens PackageStatusActivity, and so does ll_off when the list is empty; onResume
 * reloads the list so changes made there show on return.
 */
package com.lorvero.ipchanger;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.BarUtils;
import com.lorvero.ipchanger.base.BaseActivity;
import com.lorvero.ipchanger.base.BaseRecyclerAdapter;
import com.lorvero.ipchanger.base.action.KeyboardUtils;
import com.lorvero.ipchanger.util.AppListStore;
import com.lorvero.ipchanger.util.DeviceFingerprint;
import com.lorvero.ipchanger.util.StatKeys;
import com.lorvero.ipchanger.model.AppBehaviorInfo;
import com.lorvero.ipchanger.model.AppInfo;
import com.lorvero.ipchanger.model.AppStatusModel;
import com.tencent.mmkv.MMKV;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class PackageStatusCheckActivity extends BaseActivity {
    /**
     * Mirrors StatKeys.appUse; read in initData and written after each change in onClick.
     */
    private boolean enabled;
    private ImageView onIcon, offIcon;
    private RecyclerView appList;
    private LinearLayout contentLayout;
    /**
     * Rows for the stored apps, rebuilt in place by loadAppStatusData.
     */
    private List<AppStatusModel> apps = new ArrayList<>();



    private AppListAdapter appAdapter;


    public PackageStatusCheckActivity() {
    }





    @Override
    protected int getLayoutId() {
        return R.layout.activity_package_status_check;
    }

    @Override
    protected void initView() {
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById(R.id.toolbar));
        // contentLayout is the ll_hint view, which updateStatus shows or hides with the flag.
        contentLayout = findViewById(R.id.ll_hint);
        onIcon = findViewById(R.id.img_on);
        offIcon = findViewById(R.id.img_off);
        appList = findViewById(R.id.rv_added);

        initTextViews();

        // Taps on these four views go to onClick.
        setOnClickListener(R.id.btn_back, R.id.ll_on, R.id.ll_off, R.id.tv_edit);


    }

    private TextView tvTitle, tvGlobal, tvLntel, tvGlobalCon, tvLntelCon, tvAcceleration,tvEdit;

    private void initTextViews() {
        tvTitle = findViewById(R.id.tv_package_title);
        tvGlobal = findViewById(R.id.tv_global);
        tvGlobalCon = findViewById(R.id.tv_global_con);
        tvLntel = findViewById(R.id.tv_lntel);
        tvLntelCon = findViewById(R.id.tv_lntel_con);
        tvAcceleration = findViewById(R.id.tv_acceleration_list);
        tvEdit = findViewById(R.id.tv_edit);
        tvTitle.setText(DeviceFingerprint.texts.get("package_title"));
        tvGlobal.setText(DeviceFingerprint.texts.get("package_global"));
        tvGlobalCon.setText(DeviceFingerprint.texts.get("package_global_con"));
        tvLntel.setText(DeviceFingerprint.texts.get("package_lntel"));
        tvLntelCon.setText(DeviceFingerprint.texts.get("package_lntel_con"));
        tvAcceleration.setText(DeviceFingerprint.texts.get("package_acceleration_list"));
        tvEdit.setText(DeviceFingerprint.texts.get("package_edit"));
    }


    /**
     * Rebuilds apps from the store in reverse store order, leaving out this app's own package. The
     * adapter null check is needed because initData runs this before it creates the adapter; on
     * later calls from onResume the adapter is refreshed.
     */
    private void loadAppStatusData() {
        apps.clear();

        List<AppInfo> storedApps = AppListStore.instance.apps;
        for (AppInfo app : storedApps) {
            if (!app.getPkgName().equals(AppUtils.getAppPackageName())) {
                apps.add(0,new AppStatusModel(true, app));
            }
        }
        if (appAdapter!=null){
            appAdapter.notifyDataSetChanged();
        }

    }


    @Override
    protected void initData() {
        // Created here if no other screen has made the shared store yet, since loadAppStatusData
        // reads it.
        if (AppListStore.instance==null){
            AppListStore.instance = new AppListStore(getActivity());
        }
        // False when the key was never saved.
        enabled = MMKV.defaultMMKV().getBoolean(StatKeys.appUse, false);
        updateStatus();
        loadAppStatusData();
        appAdapter = new AppListAdapter(this);
        appAdapter.setData(apps);
        appList.setLayoutManager(new LinearLayoutManager(getActivity()));

        appList.setAdapter(appAdapter);
    }

    /**
     * Exactly one of the two icons is checked. With the flag set, onIcon shows ic_checked and
     * offIcon shows ic_unchecked, and the reverse when it is clear.
     */
    private void updateStatus() {
        onIcon.setImageResource(enabled ? R.mipmap.ic_checked : R.mipmap.ic_unchecked);
        offIcon.setImageResource(enabled ? R.mipmap.ic_unchecked : R.mipmap.ic_checked);
        contentLayout.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /**
     * Display only: no item click listener is set, and the row's action icon is hidden.
     */
    public final class AppListAdapter extends BaseRecyclerAdapter<AppStatusModel> {
        public AppListAdapter(Context context) {
            super(context);
        }

        @Override
        public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            return new AppViewHolder();
        }

        private final class AppViewHolder extends ItemViewHolder {
            private ImageView ivLogo, imageView;
            private TextView tvLabel;

            private AppViewHolder() {
                super(R.layout.item_app);

                ivLogo = findViewById(R.id.iv_logo);
                imageView = findViewById(R.id.imageView);
                tvLabel = findViewById(R.id.tv_label);
            }

            @Override
            public void onBindView(int position) {
                AppStatusModel appInfo = getItem(position);
                tvLabel.setText(appInfo.getAppName());
                ivLogo.setImageDrawable(getAppIcon(appInfo.getPkgName()));
                imageView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void hideKeyboard(View v) {
        KeyboardUtils.hideKeyboard(this, v);
    }

    @Override
    public void showKeyboard(View v) {
        KeyboardUtils.showKeyboard(this, v);
    }

    @Override
    public void toggleSoftInput(View v) {
        KeyboardUtils.toggleSoftInput(this, v);
    }

    public Drawable getAppIcon(String pkgName) {
        Drawable drawable;
        try {
            drawable = getContext().getPackageManager().getApplicationIcon(pkgName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            drawable = ContextCompat.getDrawable(this, R.mipmap.ic_launcher);
        }
        return drawable;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.ll_on:
                // Runs only when the flag is set, so a tap that would not change the state does
                // nothing. No event is posted on this path.
                if (enabled) {
                    enabled = !enabled;
                    updateStatus();
                    MMKV.defaultMMKV().encode(StatKeys.appUse, enabled);
                }
                break;
            case R.id.ll_off:
                // Only acts when the flag is clear. After saving, it posts an AppBehaviorInfo with
                // code "10" to the default EventBus.
                if (!enabled) {
                    enabled = !enabled;
                    updateStatus();
                    MMKV.defaultMMKV().encode(StatKeys.appUse, enabled);
                    EventBus.getDefault().post(new AppBehaviorInfo("10", ""));
                    // With no stored apps, the editor opens right away so the user can pick some.
                    if (apps.size() == 0) {
                        Intent intent = new Intent(this, PackageStatusActivity.class);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.tv_edit:

                // Opens the editor whatever the flag's state.
                Intent intent = new Intent(this, PackageStatusActivity.class);
                startActivity(intent);

                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also runs after initData on first start, so the list is built twice then. On return from
        // the editor it picks up the store's new contents.
        loadAppStatusData();
    }



}

/*
 * Lets the user choose which installed apps belong on the app list held by AppListStore. Two
 * RecyclerViews show two groups. One holds the apps already on the list, rebuilt from the store.
 * The other holds the apps not on it, filled by a background scan of installed packages that hands
 * each result to the main thread through a Handler message. Tapping a row moves the app to the
 * other list, updates the store and rewrites a comma-joined package string in MMKV under
 * StatKeys.appList. initData must load the added list before the scan starts, since the scan
 * checks it to skip apps already added.
 */
package com.lorvero.ipchanger;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.lorvero.ipchanger.model.AppInfo;
import com.lorvero.ipchanger.model.AppStatusModel;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PackageStatusActivity extends BaseActivity {
    /**
     * Installed packages from the latest scan; written only by the scan thread.
     */
    private List<PackageInfo> packages;

    private ImageView imgSwitch;
    private LinearLayout llHint;

    private RecyclerView noAddedRecyclerView;
    private RecyclerView addedRecyclerView;

    private UnaddedAppAdapter noAddedAdapter;
    private AddedAppAdapter addedAdapter;

    /**
     * Apps offered for adding. It is changed by the handler callback and the click handlers, and
     * an app moved back from the added list is inserted at index 0.
     */
    private List<AppStatusModel> noAddedList = new ArrayList<>();

    /**
     * The synchronized wrapper locks on itself, so the synchronized (addedList) blocks below use
     * the same lock as its own methods. This keeps the scan thread's lookup from interleaving with
     * a rebuild from onResume.
     */
    private List<AppStatusModel> addedList = Collections.synchronizedList(new ArrayList<>());

    /**
     * Message.what code that loadAppData sets and the handler checks; the handler ignores messages
     * with any other code.
     */
    private int addedUpdate = 10001;

    private TextView tvTitle,tvNoAdded,tvAdded;

    public PackageStatusActivity() {
    }

    /**
     * Returns true when the package is not in addedList, and false once a match is found. With an
     * empty addedList it is true for every package. Runs on the scan thread, so it holds the list's
     * lock while the main thread may change it.
     */
    private boolean isNotInAddedList(String packageName) {
        boolean notAdded = true;
        synchronized (addedList) {
            for (int i = 0; i < addedList.size(); i++) {
                String pkgName = addedList.get(i).getPkgName();
                if (packageName.equals(pkgName)) {
                    notAdded = false;
                    break;
                }
            }
        }
        return notAdded;


    }

    /**
     * Runs on a worker thread started in initData. It posts one message per app to add, so that
     * noAddedList is changed and the adapter refreshed on the handler's thread.
     */
    private void loadAppData() {
        PackageManager pm = getContext().getPackageManager();
        packages = pm.getInstalledPackages(0);
        for (PackageInfo pinfo : packages) {
            // An app counts as a user app when the FLAG_SYSTEM bit of its flags is clear.
            boolean isUserApp = (pinfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0;
            // Keeps user apps and system apps whose package name contains ".browser", and always
            // drops this app itself. For example a system package named com.android.browser
            // passes, while com.android.settings does not.
            if (!TextUtils.equals(AppUtils.getAppPackageName(), pinfo.packageName) && (isUserApp || (pinfo.packageName.contains(".browser")))) {
                if (isNotInAddedList(pinfo.packageName)) {
                    AppStatusModel appInfo = new AppStatusModel();
                    String versionName = pinfo.versionName;
                    String appName = pinfo.applicationInfo.loadLabel(pm).toString();
                    String packageName = pinfo.packageName;
                    appInfo.setPkgName(packageName);
                    // The label field gets the version name; the display name read through
                    // loadLabel goes into appName, which is what the rows show.
                    appInfo.setAppLabel(versionName);
                    appInfo.setAppName(appName);

                    // One message per app, so the list grows one row at a time and each message
                    // triggers a full adapter refresh.
                    Message msg = new Message();
                    msg.what = addedUpdate;
                    msg.obj = appInfo;
                    handler.sendMessage(msg);
                }
            }
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_package_status;
    }

    @Override
    protected void initView() {
        // Pushes the toolbar down by the status bar height so it is not drawn under the status
        // bar.
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById(R.id.toolbar));
        imgSwitch = findViewById(R.id.img_switch);
        llHint = findViewById(R.id.ll_hint);
        addedRecyclerView = findViewById(R.id.rv_added);
        noAddedRecyclerView = findViewById(R.id.rv_noadded);
        tvTitle = findViewById(R.id.tv_package_title);
        tvAdded = findViewById(R.id.tv_added);
        tvNoAdded = findViewById(R.id.tv_unadded);

        // Titles come from the DeviceFingerprint.texts table, looked up by key.
        tvTitle.setText(DeviceFingerprint.texts.get("package_title"));
        tvAdded.setText(DeviceFingerprint.texts.get("added"));
        tvNoAdded.setText(DeviceFingerprint.texts.get("unadded"));
        // Both views send their taps to onClick.
        setOnClickListener(R.id.btn_back, R.id.img_switch);
    }

    @Override
    protected void initData() {
        // The store is a shared static, created here only if no earlier screen made it, since
        // loadAppStatusData reads it next.
        if (AppListStore.instance==null){
            AppListStore.instance = new AppListStore(getActivity());
        }
        // Must fill addedList before the scan thread starts, because the scan uses isNotInAddedList
        // to leave already-added apps out of noAddedList.
        loadAppStatusData();


        addedAdapter = new AddedAppAdapter(this);
        addedAdapter.setData(addedList);
        addedRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Taps on an added row remove the app; the position is that row's index in addedList.
        addedAdapter.setOnItemClickListener((recyclerView, itemView, position) -> {

            removeAppFromAdded(recyclerView, itemView, position);
        });
        addedRecyclerView.setAdapter(addedAdapter);

        noAddedAdapter = new UnaddedAppAdapter(this);
        noAddedAdapter.setData(noAddedList);
        noAddedRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Taps on a not-added row add the app at that row's index in noAddedList.
        noAddedAdapter.setOnItemClickListener((recyclerView, itemView, position) -> {

            addAppToAdded(recyclerView, itemView, position);
        });
        noAddedRecyclerView.setAdapter(noAddedAdapter);
        // The scan starts last, after noAddedAdapter exists, because the handler refreshes that
        // adapter for each posted app.
        new Thread(() -> loadAppData()).start();
    }

    /**
     * Moves the tapped app from the added list to the top of the not-added list and drops it from
     * the store. The item is copied to noAddedList before addedList.remove, since removal shifts
     * the later items down. The switch stays selected only while apps remain, so removing the last
     * one passes false.
     */
    private void removeAppFromAdded(RecyclerView recyclerView, View itemView, int position) {
        AppListStore.instance.removeApp(addedList.get(position).getPkgName());
        noAddedList.add(0,addedList.get(position));

        addedList.remove(position);
        addedAdapter.notifyDataSetChanged();
        noAddedAdapter.notifyDataSetChanged();
        saveAddedList(addedList.size()>0);
    }
    /**
     * Mirror of removeAppFromAdded: the app goes into the store and to the top of the added list,
     * and the switch is always set selected.
     */
    private void addAppToAdded(RecyclerView recyclerView, View itemView, int position) {
        AppListStore.instance.addApp(noAddedList.get(position));
        addedList.add(0,noAddedList.get(position));

        noAddedList.remove(position);
        addedAdapter.notifyDataSetChanged();
        noAddedAdapter.notifyDataSetChanged();
        saveAddedList(true);
    }

    /**
     * Writes the store's package names, not addedList, each followed by a comma: two apps a and b
     * give "a,b,", and an empty store gives "". The flag only sets the switch image and does not
     * stop the write, so the string is saved even when false is passed. This app's own package is
     * included if the store holds it, unlike in addedList.
     */
    private void saveAddedList(boolean enable) {
        StringBuilder sb = new StringBuilder();
        List<AppInfo> storedApps = AppListStore.instance.apps;
        imgSwitch.setSelected(enable);
        for (AppInfo app : storedApps) {
            sb.append(app.getPkgName());
            sb.append(",");
        }
        MMKV.defaultMMKV().encode(StatKeys.appList, sb.toString());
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


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            // Turning the switch off clears the saved list string, and turning it on saves the
            // added apps again. AppListStore and addedList are left unchanged.
            case R.id.img_switch:
                imgSwitch.setSelected(!imgSwitch.isSelected());
                // The hint becomes visible on any tap of the switch and is not hidden again here.
                llHint.setVisibility(View.VISIBLE);
                if (imgSwitch.isSelected()) {
                    saveAddedList(true);
                } else {
                    MMKV.defaultMMKV().encode(StatKeys.appList, "");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds addedList from the store and refreshes its list view.
        loadAppStatusData();
        // Only the added list is refreshed here; the not-added list keeps the rows from the scan.
        addedAdapter.notifyDataSetChanged();
    }

    /**
     * Apps are inserted at index 0, so the list shows in reverse store order. This app's own
     * package is left out. The scan thread never sees the list half rebuilt.
     */
    private void loadAppStatusData() {
        synchronized (addedList) {
            addedList.clear();
            List<AppInfo> storedApps = AppListStore.instance.apps;
            for (AppInfo app : storedApps) {
                if (!app.getPkgName().equals(AppUtils.getAppPackageName())) {
                    addedList.add(0,new AppStatusModel(true, app));
                }
            }
        }
    }


    /**
     * Built in a field initializer, so it is bound to the looper of the thread that constructs the
     * activity. The scan thread's messages are processed there in the order they were sent.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == addedUpdate) {
                noAddedList.add((AppStatusModel) msg.obj);
                noAddedAdapter.notifyDataSetChanged();
            }
            // Returning true marks each message as handled, so no further handling runs.
            return true;
        }
    });

    /**
     * Looks up the app's icon through the package manager. A package that is no longer installed,
     * such as a stored app since removed, gets this app's launcher icon instead.
     */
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


    /**
     * Rows for apps on the list, each showing the remove icon. It is an inner class so its holders
     * can call the activity's getAppIcon.
     */
    public final class AddedAppAdapter extends BaseRecyclerAdapter<AppStatusModel> {
        public AddedAppAdapter(Context context) {
            super(context);
        }

        @Override
        public AddedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AddedViewHolder();
        }

        private final class AddedViewHolder extends ItemViewHolder {
            private ImageView ivLogo, imageView;
            private TextView tvLabel;

            private AddedViewHolder() {
                super(R.layout.item_app);

                ivLogo = findViewById(R.id.iv_logo);
                imageView = findViewById(R.id.imageView);
                tvLabel = findViewById(R.id.tv_label);
            }

            @Override
            public void onBindView(int position) {
                // The icon is loaded from the package manager on every bind, including the rebinds
                // after each notifyDataSetChanged.
                AppStatusModel appInfo = getItem(position);
                tvLabel.setText(appInfo.getAppName());
                ivLogo.setImageDrawable(getAppIcon(appInfo.getPkgName()));
                imageView.setImageResource(R.mipmap.ic_remove);
            }
        }
    }

    /**
     * Rows for apps not yet on the list, using the same row layout as the added list but with the
     * add icon.
     */
    public final class UnaddedAppAdapter extends BaseRecyclerAdapter<AppStatusModel> {
        public UnaddedAppAdapter(Context context) {
            super(context);
        }

        @Override
        public UnaddedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new UnaddedViewHolder();
        }

        private final class UnaddedViewHolder extends ItemViewHolder {
            private ImageView ivLogo, imageView;
            private TextView tvLabel;

            private UnaddedViewHolder() {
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
                imageView.setImageResource(R.mipmap.ic_add);
            }
        }
    }


}

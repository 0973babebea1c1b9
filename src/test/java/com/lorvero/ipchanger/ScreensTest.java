package com.lorvero.ipchanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.text.SpannableString;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvero.ipchanger.model.AppInfo;
import com.lorvero.ipchanger.util.AppListStore;
import com.lorvero.ipchanger.util.StatKeys;
import com.tencent.mmkv.MMKV;
import com.through.turtle.TurVpn;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ScreensTest extends AppTestBase {

    @Before
    public void putTexts() {
        // Texts are sent through put_txt before any screen opens, and screens show them. For
        // example, tv_lntel reads "txt package_lntel".
        Map<String, String> texts = new HashMap<>();
        for (String key : new String[]{"package_title", "package_global", "package_global_con", "package_lntel",
                "package_lntel_con", "package_acceleration_list", "package_edit", "added", "unadded", "timed_switch",
                "automatic_switching", "countdown_later", "switch_time_hint", "set_countdown_last_max"}) {
            texts.put(key, "txt " + key);
        }
        // The value under "name" is a map from each key to its text.
        call("size_plugin", "put_txt", args("name", texts));
    }

    /** Opens the screen that a size_plugin call starts. */
    @SuppressWarnings("unchecked")
    private <A extends Activity> A open(String method, Class<A> screen) {
        call("size_plugin", method, args());
        Intent intent = nextStarted();
        // Checking the component makes a wrong screen fail here rather than in the cast.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Built with the started intent so the screen sees that intent's extras.
        return (A) Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static RecyclerView laidOut(Activity screen, int id) {
        RecyclerView list = screen.findViewById(id);
        // Rows exist only after measure and layout. 1000 by 2000 px is enough to hold this test's
        // rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    private static View row(Activity screen, int listId, int position) {
        // Throws NullPointerException when the position has no laid-out holder.
        return laidOut(screen, listId).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String rowLabel(Activity screen, int listId, int position) {
        return ((TextView) row(screen, listId, position).findViewById(R.id.tv_label)).getText().toString();
    }

    private static void install(String packageName, CharSequence label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = "1.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // One label is a String and one is a SpannableString, so the picker must accept any
        // CharSequence.
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static AppInfo app(String packageName, String name) {
        AppInfo app = new AppInfo();
        app.setPkgName(packageName);
        app.setAppName(name);
        app.setAppLabel("1.0");
        return app;
    }

    @Test
    public void appUseScreenTurnsPerAppModeOnAndOpensThePickerWhenNoAppIsChosen() {
        PackageStatusCheckActivity screen = open("start_app", PackageStatusCheckActivity.class);
        assertEquals("txt package_lntel", text(screen, R.id.tv_lntel));
        assertEquals(View.GONE, screen.findViewById(R.id.ll_hint).getVisibility());

        // Clicking ll_off stores appUse true. With no app chosen, it shows ll_hint, sends behavior
        // "10" and opens the picker.
        screen.findViewById(R.id.ll_off).performClick();
        assertTrue(MMKV.defaultMMKV().getBoolean(StatKeys.appUse, false));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_hint).getVisibility());
        assertEquals("10", sent("size_plugin behavior").get("code"));
        assertEquals(PackageStatusActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // ll_on stores appUse false and hides the hint again.
        screen.findViewById(R.id.ll_on).performClick();
        assertFalse(MMKV.defaultMMKV().getBoolean(StatKeys.appUse, true));
        assertEquals(View.GONE, screen.findViewById(R.id.ll_hint).getVisibility());
    }

    @Test
    public void appUseScreenListsTheChosenAppsAndItsEditOpensThePicker() {
        new AppListStore(activity).addApp(app("com.example.maps", "Maps"));
        PackageStatusCheckActivity screen = open("start_app", PackageStatusCheckActivity.class);
        screen.findViewById(R.id.ll_off).performClick();
        // With one app already chosen, turning per-app mode on opens no picker.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(1, laidOut(screen, R.id.rv_added).getAdapter().getItemCount());
        assertEquals("Maps", rowLabel(screen, R.id.rv_added, 0));

        screen.findViewById(R.id.tv_edit).performClick();
        assertEquals(PackageStatusActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pickerMovesAppsBetweenListsAndSavesThem() {
        install("com.example.maps", "Maps");
        install("com.example.mail", new SpannableString("Mail"));
        PackageStatusCheckActivity check = open("start_app", PackageStatusCheckActivity.class);
        check.findViewById(R.id.tv_edit).performClick();
        PackageStatusActivity picker = Robolectric.buildActivity(PackageStatusActivity.class,
                shadowOf(check).getNextStartedActivity()).setup().get();
        assertEquals("txt unadded", text(picker, R.id.tv_unadded));
        RecyclerView notAdded = picker.findViewById(R.id.rv_noadded);
        // Installed apps appear in the list only after a wait, so the test waits until both rows
        // are present.
        waitFor(() -> notAdded.getAdapter().getItemCount() == 2);

        // The row order is not fixed, so the first label decides which package is added first.
        String first = "Maps".equals(rowLabel(picker, R.id.rv_noadded, 0)) ? "com.example.maps" : "com.example.mail";
        String second = "com.example.maps".equals(first) ? "com.example.mail" : "com.example.maps";
        // Row 0 is clicked twice. Once the first app moves, the other one becomes row 0.
        row(picker, R.id.rv_noadded, 0).performClick();
        row(picker, R.id.rv_noadded, 0).performClick();
        // Packages are stored in the order added, each followed by a comma.
        assertEquals(first + "," + second + ",", MMKV.defaultMMKV().getString(StatKeys.appList, ""));
        assertEquals(2, new AppListStore(activity).apps.size());
        // The switch is selected once every app is added. Clicking it clears the stored list, and
        // clicking again restores both apps.
        assertTrue(picker.findViewById(R.id.img_switch).isSelected());
        picker.findViewById(R.id.img_switch).performClick();
        assertEquals("", MMKV.defaultMMKV().getString(StatKeys.appList, "x"));
        picker.findViewById(R.id.img_switch).performClick();
        assertEquals(first + "," + second + ",", MMKV.defaultMMKV().getString(StatKeys.appList, ""));

        // The reverse of the steps above: both apps go back, and the stored list becomes an empty
        // string.
        row(picker, R.id.rv_added, 0).performClick();
        row(picker, R.id.rv_added, 0).performClick();
        assertEquals("", MMKV.defaultMMKV().getString(StatKeys.appList, "x"));
        assertEquals(0, new AppListStore(activity).apps.size());
        assertEquals(2, notAdded.getAdapter().getItemCount());
        assertFalse(picker.findViewById(R.id.img_switch).isSelected());
    }

    @Test
    public void switchScreenSavesTheTimeAndTellsDartWhenTurnedOnAndOff() {
        SwitchActivity screen = open("start_app_switch", SwitchActivity.class);
        assertEquals("txt timed_switch", text(screen, R.id.tv_package_title));
        ((EditText) screen.findViewById(R.id.et_time)).setText("5");
        assertEquals("5", MMKV.defaultMMKV().getString(StatKeys.switchTime, "0"));

        screen.findViewById(R.id.img_switch).performClick();
        assertTrue(MMKV.defaultMMKV().getBoolean(StatKeys.switchKey, false));
        // Turning on sends behavior "12". Turning off resets switchTime to "0" and sends
        // switchResult "close" on switch_plugin.
        assertEquals("12", sent("size_plugin behavior").get("code"));

        screen.findViewById(R.id.img_switch).performClick();
        assertFalse(MMKV.defaultMMKV().getBoolean(StatKeys.switchKey, true));
        assertEquals("0", MMKV.defaultMMKV().getString(StatKeys.switchTime, ""));
        assertEquals("close", sent("switch_plugin switchResult").get("code"));
    }

    @Test
    public void switchScreenRefusesZeroEmptyAndOverSixtyMinutes() {
        SwitchActivity screen = open("start_app_switch", SwitchActivity.class);
        EditText time = screen.findViewById(R.id.et_time);
        // A typed "0" is removed from the field, leaving it empty.
        time.setText("0");
        assertEquals("", time.getText().toString());

        screen.findViewById(R.id.img_switch).performClick();
        idle();
        assertEquals("txt switch_time_hint", latestToast());
        assertFalse(MMKV.defaultMMKV().getBoolean(StatKeys.switchKey, false));

        time.setText("30");
        // 75 is never stored. The switch refuses it with the max toast, and the stored time stays
        // at 30.
        time.setText("75");
        screen.findViewById(R.id.img_switch).performClick();
        idle();
        assertEquals("txt set_countdown_last_max", latestToast());
        assertEquals("30", MMKV.defaultMMKV().getString(StatKeys.switchTime, "0"));
        assertFalse(MMKV.defaultMMKV().getBoolean(StatKeys.switchKey, false));
    }

    @Test
    public void droppedScreenTogglesReconnectWhichOpenCnpHandsToTheProxy() {
        DroppedSetActivity screen = open("start_app_dropped", DroppedSetActivity.class);
        assertEquals(activity.getString(R.string.dropped_title), text(screen, R.id.tv_package_title));
        screen.findViewById(R.id.img_switch).performClick();
        assertTrue(MMKV.defaultMMKV().getBoolean(StatKeys.droppedDis, false));

        // After the dropped switch is turned on, the test expects TurVpn's getStatus() to be true
        // once this line is opened.
        call("cnp_plugin", "open_cnp", args("ip", "127.0.0.1", "port", "1", "linetype", "cx", "connecting", false));
        assertTrue(TurVpn.getInstance().getStatus());
    }

    @Test
    public void restartStartsMainActivityAndFinishes() {
        RestartActivity restart = Robolectric.buildActivity(RestartActivity.class).setup().get();
        // During setup, RestartActivity starts MainActivity and finishes itself.
        assertEquals(MainActivity.class.getName(), shadowOf(restart).getNextStartedActivity().getComponent().getClassName());
        assertTrue(restart.isFinishing());
    }
}

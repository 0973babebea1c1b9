/*
 * Edits a timed switch kept in MMKV as a boolean under StatKeys.switchKey and a time string under
 * StatKeys.switchTime, refusing values above 60. The text watcher saves the field as the user
 * types, and the switch toggles only when the field holds a number no greater than 60. Turning the
 * switch on posts an AppBehaviorInfo event with code "12". Turning it off clears the field, posts
 * the string "switch" and stores "0".
 */
package com.lorvero.ipchanger;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lorvero.ipchanger.base.BaseActivity;
import com.lorvero.ipchanger.base.action.KeyboardUtils;
import com.lorvero.ipchanger.util.DeviceFingerprint;
import com.lorvero.ipchanger.util.StatKeys;
import com.lorvero.ipchanger.model.AppBehaviorInfo;
import com.tencent.mmkv.MMKV;

import org.greenrobot.eventbus.EventBus;

public class SwitchActivity extends BaseActivity {

    private ImageView imgSwitch;
    private boolean enabled = false;

    private EditText etTime;

    private TextView tvTitle, tvAutoSwitch,  tvCountdown;

    public SwitchActivity() {
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_switch;
    }

    @Override
    protected void initView() {
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById(R.id.toolbar));
        imgSwitch = findViewById(R.id.img_switch);
        etTime = findViewById(R.id.et_time);
        tvTitle = findViewById(R.id.tv_package_title);
        tvAutoSwitch = findViewById(R.id.tv_auto_switch);
        tvCountdown = findViewById(R.id.tv_countdown);
        tvTitle.setText(DeviceFingerprint.texts.get("timed_switch"));
        tvAutoSwitch.setText(DeviceFingerprint.texts.get("automatic_switching"));
        tvCountdown.setText(DeviceFingerprint.texts.get("countdown_later"));

        setOnClickListener(R.id.btn_back, R.id.img_switch);

        etTime.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // matches needs the whole text to be "0", so "05" or "10" are not cleared here.
                if (s.toString().matches("0")) {

                    etTime.setText("");
                } else {

                    // An empty field is treated as "1" for the check. Values from 2 to 60 are
                    // saved as typed, while values over 60 only show a toast, so the previous
                    // stored value remains, also for inputs beyond the int range.
                    String time = s.toString().isEmpty() ? "1" : s.toString();
                    if (Double.parseDouble(time) > 60) {
                        ToastUtils.showShort(DeviceFingerprint.texts.get("set_countdown_last_max"));
                    }else {
                        // For an empty field the stored value is "1", because time was replaced
                        // above. So clearing the field, or the clearing of a lone "0", stores "1".
                        MMKV.defaultMMKV().encode(StatKeys.switchTime, time);
                    }


                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    /**
     * A stored "0", either the default or the value saved when the switch was turned off, shows as
     * an empty field. setText runs the watcher, so a stored "15" is written back as "15".
     */
    private void initSwitchTime() {
        String s = MMKV.defaultMMKV().getString(StatKeys.switchTime, "0");
        if (TextUtils.equals(s, "0")) s ="";
        etTime.setText(s);
        etTime.setSelection(s.length());
    }

    @Override
    protected void initData() {
        // The time field is filled only while the switch is on; otherwise it starts empty.
        enabled = MMKV.defaultMMKV().getBoolean(StatKeys.switchKey, false);
        imgSwitch.setSelected(enabled);
        if (enabled) {
            initSwitchTime();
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.img_switch:
                // The checks apply in both directions, so even turning the switch off needs a
                // field value no greater than 60.
                if (etTime.getText().toString().isEmpty()) {
                    ToastUtils.showShort(DeviceFingerprint.texts.get("switch_time_hint"));
                    return;
                } else if (Double.parseDouble(etTime.getText().toString()) > 60) {
                    ToastUtils.showShort(DeviceFingerprint.texts.get("set_countdown_last_max"));
                    return;
                }
                enabled = !enabled;
                // Clearing the field runs the watcher, which stores "1", and the last write below
                // then replaces it with "0". Example: with the switch on and "30" in the field, a
                // tap gives enabled false, an empty field and a stored "0".
                if (!enabled) etTime.setText("");
                imgSwitch.setSelected(enabled);
                MMKV.defaultMMKV().encode(StatKeys.switchKey, enabled);
                if (!enabled) {
                    EventBus.getDefault().post("switch");
                } else {
                    EventBus.getDefault().post(new AppBehaviorInfo("12", ""));
                }
                // When turning on, the typed value, for example "30", is stored as is.
                MMKV.defaultMMKV().encode(StatKeys.switchTime, etTime.getText().toString().isEmpty() ? "0" : etTime.getText().toString());

                break;
            default:
                break;
        }
    }
}

package com.lorvero.ipchanger;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.BarUtils;
import com.lorvero.ipchanger.base.BaseActivity;
import com.lorvero.ipchanger.base.action.KeyboardUtils;
import com.lorvero.ipchanger.util.StatKeys;
import com.tencent.mmkv.MMKV;

/**
 * Turns reconnecting on a dropped line on or off. The state is stored in StatKeys.droppedDis and
 * handed to the proxy when a line is opened.
 */
public class DroppedSetActivity extends BaseActivity {

    private ImageView imgSwitch;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dropped_set;
    }

    @Override
    protected void initView() {
        // Pushes the toolbar below the status bar.
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById(R.id.toolbar));
        imgSwitch = findViewById(R.id.img_switch);
        ((TextView) findViewById(R.id.tv_package_title)).setText(R.string.dropped_title);
        setOnClickListener(R.id.btn_back, R.id.img_switch);
    }

    @Override
    protected void initData() {
        // The switch shows the stored state, and shows off when nothing is stored yet.
        imgSwitch.setSelected(MMKV.defaultMMKV().getBoolean(StatKeys.droppedDis, false));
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
                // The view's selected state is the setting itself. It is flipped first and then
                // the new value is written, so the view and the store always agree.
                imgSwitch.setSelected(!imgSwitch.isSelected());
                MMKV.defaultMMKV().encode(StatKeys.droppedDis, imgSwitch.isSelected());
                break;
            default:
                break;
        }
    }
}

package com.lorvero.ipchanger.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * Base of the native screens: sets the layout from getLayoutId(), then calls initView() and
 * initData(). Each screen is the click listener of the views it names.
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A layout id of 0 sets no content view, so initView must not look up views in that case.
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
        }
        // initView runs before initData, so data code can use the views found in initView.
        initView();
        initData();
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    public abstract void hideKeyboard(View v);

    public abstract void showKeyboard(View v);

    public abstract void toggleSoftInput(View v);

    public void setOnClickListener(int... ids) {
        for (int id : ids) {
            // Every id must exist in the current layout. A missing id makes findViewById return
            // null, and this line then throws.
            findViewById(id).setOnClickListener(this);
        }
    }

    public Activity getActivity() {
        return this;
    }

    public Context getContext() {
        return this;
    }
}

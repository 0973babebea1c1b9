package com.lorvero.ipchanger.base.action;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {

    private static InputMethodManager manager(Activity activity) {
        return (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static void hideKeyboard(Activity activity, View v) {
        manager(activity).hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    public static void showKeyboard(Activity activity, View v) {
        // Focus is requested first, because showSoftInput acts on the focused view.
        v.requestFocus();
        manager(activity).showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void toggleSoftInput(Activity activity, View v) {
        v.requestFocus();
        // With flags 0, 0 the keyboard toggles for whichever view has focus.
        manager(activity).toggleSoftInput(0, 0);
    }
}

package com.lorvero.ipchanger;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.lorvero.ipchanger.base.BaseActivity;

import util.ClickHelper;
import util.KeyboardHelper;

public final class RestartActivity
        extends BaseActivity
{

    public static void startMainActivity( Context c )
    {
        Intent intent = new Intent( c, MainActivity.class );
        // Android refuses to start an activity from a non-Activity context unless a new task is
        // requested, so the flag is added only then.
        if ( ! ( c instanceof Activity ) )
        {
            intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
        }
        c.startActivity( intent );
    }

    @Override
    public void onClick( View v )
    {
        ClickHelper.handleClick( this, v );
    }

    @Override
    public void hideKeyboard( View v )
    {
        KeyboardHelper.hideKeyboard( this, v );
    }

    @Override
    public void showKeyboard( View v )
    {
        KeyboardHelper.showKeyboard( this, v );
    }

    @Override
    public void toggleSoftInput( View v )
    {
        KeyboardHelper.toggleSoftInput( this, v );
    }

    @Override
    protected int getLayoutResId()
    {
        return 0;
    }

    @Override
    protected void onInitViews()
    {

    }

    @Override
    protected void relaunchApp()
    {
        // Passing this activity means no new-task flag is set; finishing afterwards drops this
        // screen from the back stack.
        startMainActivity( this );
        finish();
    }
}

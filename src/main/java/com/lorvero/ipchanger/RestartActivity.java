/*
 * Relays to MainActivity: initData launches it through startMainActivity, then finishes this
 * activity; keyboard overrides forward to KeyboardUtils with this activity and the view.
 */
package com.lorvero.ipchanger;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.lorvero.ipchanger.base.BaseActivity;
import com.lorvero.ipchanger.base.action.KeyboardUtils;

public final class RestartActivity
        extends BaseActivity
{

    public static void startMainActivity( Context c )
    {
        Intent intent = new Intent( c, MainActivity.class );
        // A non-Activity context has no task to launch into, so Android requires
        // FLAG_ACTIVITY_NEW_TASK there.
        if ( ! ( c instanceof Activity ) )
        {
            intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
        }
        c.startActivity( intent );
    }

    @Override
    public void onClick( View v )
    {
    }

    @Override
    public void hideKeyboard( View v )
    {
        KeyboardUtils.hideKeyboard( this, v );
    }

    @Override
    public void showKeyboard( View v )
    {
        KeyboardUtils.showKeyboard( this, v );
    }

    @Override
    public void toggleSoftInput( View v )
    {
        KeyboardUtils.toggleSoftInput( this, v );
    }

    @Override
    protected int getLayoutId()
    {
        return 0;
    }

    @Override
    protected void initView()
    {

    }

    @Override
    protected void initData()
    {
        startMainActivity( this );
        // Finishing after the launch drops this activity from the back stack, so Back from
        // MainActivity skips it.
        finish();
    }
}

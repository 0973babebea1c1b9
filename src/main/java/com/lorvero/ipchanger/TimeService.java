/*
 * Bound service that keeps a Timer and a countdown counter and reports progress by broadcast. Each
 * message with what 1 either lowers remainingSeconds and broadcasts the new value, or, at zero,
 * cancels the timer and broadcasts the end action.
 */
package com.lorvero.ipchanger;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import androidx.annotation.NonNull;

import java.util.Timer;

@SuppressLint("Registered")
public class TimeService extends Service {
    private final IBinder binder = new LocalBinder();

    public TimeService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Has no methods; binding only gives clients a connection to the running service.
     */
    public class LocalBinder extends Binder {
    }


    Timer countdownTimer;

    @Override
    public void onCreate() {
        super.onCreate();


        countdownTimer = new Timer();
    }

    @Override
    public void onDestroy() {
        countdownTimer.cancel();
        super.onDestroy();
    }

    private int remainingSeconds = 0;


    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            Intent intent;
            if (msg.what == 1) {
                // Example: starting from 2, two messages broadcast 1 and then 0 in the
                // countdown_time extra, and the third sends the end action.
                if (remainingSeconds == 0) {
                    countdownTimer.cancel();
                    intent = new Intent("com.lorvero.ipchanger.action.end");
                    sendBroadcast(intent);
                } else {
                    remainingSeconds--;

                    intent = new Intent("com.lorvero.ipchanger.action.inner");


                    intent.putExtra("countdown_time", remainingSeconds);
                    sendBroadcast(intent);
                }
            }
        }
    };


}

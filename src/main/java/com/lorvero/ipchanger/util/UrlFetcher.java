/*
 * Runs httpGet on a new thread and hands the body, or null on failure, to the callback through a
 * Handler.
 */
package com.lorvero.ipchanger.util;

import android.os.Handler;

public class UrlFetcher {
    public static void fetch(final String url, final FetchCallback callback) {
        // new Handler() binds to the calling thread's Looper, so fetch must be called from a
        // Looper thread such as the main thread.
        final Handler handler = new Handler();
        new Thread(new Runnable() {
            public void run() {
                final String result = HttpHelper.httpGet(url);
                handler.post(new Runnable() {
                    public void run() {
                        callback.onFetched(result);
                    }
                });
            }
        }).start();
    }

    public interface FetchCallback {
        void onFetched(String str);
    }
}

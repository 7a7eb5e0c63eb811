/*
 * Stand-in for Google Play services' PendingResult (the Play services library and app cannot be had here;
 * see README "Stand-ins").
 * The result is computed when asked for and handed to the callback: posted to the main thread
 * when asked there, at once on any other thread (whose caller may be waiting for it).
 */
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;

public class PendingResult<R extends Result> {
    private final Callable<R> work;

    public PendingResult(Callable<R> work) {
        this.work = work;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        Runnable deliver = () -> {
            try {
                callback.onResult(work.call());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(deliver);
        } else {
            deliver.run();
        }
    }
}

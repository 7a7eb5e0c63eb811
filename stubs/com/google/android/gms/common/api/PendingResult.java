/*
 * Stand-in for Google Play services' PendingResult (the Play services library and app cannot be had here;
 * see README "Stand-ins").
 * The result is computed from the stand-in's local data when the callback is set, and handed to it
 * at once on the calling thread, so a caller waiting for it on another thread gets it too. A
 * cancelled result is never handed over.
 */
package com.google.android.gms.common.api;

import java.util.concurrent.Callable;

public class PendingResult<R extends Result> {
    private final Callable<R> work;
    private volatile boolean canceled;

    public PendingResult(Callable<R> work) {
        this.work = work;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        if (canceled) {
            return;
        }
        try {
            callback.onResult(work.call());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void cancel() {
        canceled = true;
    }
}

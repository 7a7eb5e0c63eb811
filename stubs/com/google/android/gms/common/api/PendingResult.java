/*
 * Stand-in for Google Play services' PendingResult (the Play services library and app cannot be had here;
 * see README "Stand-ins").
 * The result is computed from the stand-in's local data when the callback is set, and handed to it
 * at once on the calling thread, so a caller waiting for it on another thread gets it too.
 */
package com.google.android.gms.common.api;

import java.util.concurrent.Callable;

public class PendingResult<R extends Result> {
    private final Callable<R> work;

    public PendingResult(Callable<R> work) {
        this.work = work;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        try {
            callback.onResult(work.call());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}

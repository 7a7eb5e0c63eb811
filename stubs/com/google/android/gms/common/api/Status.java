/*
 * Stand-in for Google Play services' Status (the Play services library and app cannot be had here;
 * see README "Stand-ins"). Success or failure of a call.
 */
package com.google.android.gms.common.api;

public final class Status implements Result {
    public static final Status SUCCESS = new Status(true);

    private final boolean success;

    private Status(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }

    @Override
    public Status getStatus() {
        return this;
    }
}

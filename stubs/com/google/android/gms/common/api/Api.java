/*
 * Stand-in for Google Play services' Api (the Play services library and app cannot be had here;
 * see README "Stand-ins"). Names an API a client is built with.
 */
package com.google.android.gms.common.api;

public final class Api<O> {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}

/*
 * Stand-in for Google Play services' Result (the Play services library and app cannot be had here;
 * see README "Stand-ins"). A result that carries a status.
 */
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}

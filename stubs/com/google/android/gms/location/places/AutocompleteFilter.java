/*
 * Stand-in for Google Play services' AutocompleteFilter (the Play services library and app cannot be had here;
 * see README "Stand-ins"). Only null is passed.
 */
package com.google.android.gms.location.places;

public class AutocompleteFilter {
}

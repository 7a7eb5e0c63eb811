/*
 * Static helpers that read and write settings in a given SharedPreferences: the first-launch flag,
 * the last tab, the ads flag and the map's transport filter. The filter is stored as a Gson JSON
 * array. Every save commits synchronously.
 */
package hqt.apps.commutr.victoria.android.utils;

import android.content.SharedPreferences;

import com.google.gson.Gson;

import hqt.apps.commutr.victoria.utils.TransportUtils;

public class PrefsWrapper {

    public static final String FIRST_TIME = "FIRST_TIME";
    public static final String LAST_TAB = "LAST_TAB";
    public static final String ADS_REMOVED = "ADS_REMOVED";
    public static final String STOPS_MAP_TRANSPORT_FILTER_LIST = "STOPS_MAP_TRANSPORT_FILTER_LIST";

    public static boolean isFirstTime(SharedPreferences pref) {
        // Stays true until saveNoLongerFirstTime has run.
        return pref.getBoolean(FIRST_TIME, true);
    }

    public static int getLastTab(SharedPreferences pref) {
        return pref.getInt(LAST_TAB, 0);
    }

    public static void saveLastTab(int lastTabPosition, SharedPreferences pref) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(LAST_TAB, lastTabPosition);
        editor.commit();
    }

    public static void saveNoLongerFirstTime(SharedPreferences pref) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(FIRST_TIME, false);
        editor.commit();
    }

    public static boolean[] getStopsMapFilterList(SharedPreferences pref) {
        // With nothing stored, the method returns TransportUtils' defaults. Malformed JSON makes
        // Gson throw.
        String list = pref.getString(STOPS_MAP_TRANSPORT_FILTER_LIST, null);
        boolean[] checkedList;
        if (list != null) {
            Gson gson = new Gson();
            checkedList = gson.fromJson(list, boolean[].class);

            // expand a six-entry list to seven, inserting a checked entry at index 5
            if (checkedList.length == 6) {
                // Example: a stored [t,f,t,f,t,f] becomes [t,f,t,f,t,true,f].
                checkedList = new boolean[]{checkedList[0], checkedList[1],
                        checkedList[2], checkedList[3], checkedList[4], true, checkedList[5]};
            }
        } else {
            checkedList = TransportUtils.getStopsMapDefaultCheckedTransportTypes();
        }

        return checkedList;
    }

    /**
     * Stores the list under the key passed in transportType, so getStopsMapFilterList sees it only
     * when the caller passes STOPS_MAP_TRANSPORT_FILTER_LIST.
     */
    public static void saveMapTransportFilterList(String transportType, SharedPreferences pref, boolean[] list) {
        Gson gson = new Gson();
        String listStr = gson.toJson(list).toString();

        SharedPreferences.Editor editor = pref.edit();
        editor.putString(transportType, listStr);
        editor.commit();
    }


    public static boolean getShowAds(SharedPreferences pref) {
        return !getAdsRemoved(pref);
    }

    public static boolean getAdsRemoved(SharedPreferences pref) {
        // With no stored value, ads count as removed, so getShowAds returns false until
        // saveAdsRemoved(false) is called.
        return pref.getBoolean(ADS_REMOVED, true);
    }

    public static void saveAdsRemoved(boolean adsRemoved, SharedPreferences pref) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(ADS_REMOVED, adsRemoved);
        editor.commit();
    }

}

/*
 * General helpers: picking the better of two location fixes, asking for location permission,
 * rounding doubles, copying integer lists and testing whether a string is a plain integer. The
 * methods share no state; isBetterLocation relies on isSameProvider, and TransportUtils uses
 * isInteger to decide how a line number is shown.
 */
package hqt.apps.commutr.victoria.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class Utils {

    /**
     * Window in milliseconds for judging a fix much newer or much older.
     */
    private static final int TWO_MINUTES = 1000 * 60 * 2;

    /**
     * Any new fix beats a null current best. Otherwise a fix more than two minutes newer wins and
     * one more than two minutes older loses, and in between accuracy decides. For example, a fix
     * 30 s newer with 50 m accuracy against 20 m is worse by 30, which is not more than 200, so it
     * wins only when both fixes come from the same provider.
     */
    public static boolean isBetterLocation(Location location, Location currentBestLocation) {
        boolean betterLocation;
        if(currentBestLocation == null){
            betterLocation = true;
        } else {
            long timeDelta = location.getTime() - currentBestLocation.getTime();
            boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
            boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES;
            boolean isNewer = timeDelta > 0;
            if (isSignificantlyNewer) {
                // If it's been more than two minutes since the current location, use the new location
                // because the user has likely moved
                betterLocation = true;
                // If the new location is more than two minutes older, it must be worse
            } else if (isSignificantlyOlder) {
                betterLocation = false;
            } else {
            /*
             * Check whether the new location fix is more or less accurate
             */
                int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
                boolean isLessAccurate = accuracyDelta > 0;
                boolean isMoreAccurate = accuracyDelta < 0;
                boolean isSignificantlyLessAccurate = accuracyDelta > 200;

                // Check if the old and new location are from the same provider
                boolean isFromSameProvider = isSameProvider(location.getProvider(),
                        currentBestLocation.getProvider());

                // Determine location quality using a combination of timeliness and accuracy
                betterLocation = isMoreAccurate ||
                        isNewer && !isLessAccurate ||
                        isNewer && !isSignificantlyLessAccurate && isFromSameProvider;
            }
        }
        return betterLocation;
    }

    /**
     * Returns true below API 23, or when fine or coarse location is already granted. Otherwise it
     * requests both permissions and returns false, and the answer arrives later through the
     * activity's permission-result callback under request code 201.
     */
    public static boolean requestLocationPermission(Activity activity){
        int permissionResult = 201;
        // Request permission unless already granted
        if (Build.VERSION.SDK_INT >= 23 && ActivityCompat.checkSelfPermission(activity,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(activity,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Requesting permission
            String[] PERMMISSIONS = {
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
            };
            ActivityCompat.requestPermissions(activity, PERMMISSIONS, permissionResult);
            return false;
        }
        return true;
    }

    public static double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();
        // new BigDecimal(double) keeps the exact binary value, so round(2.675, 2) gives 2.67,
        // because that double lies just below 2.675.
        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(places, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }

    /** Checks whether two providers are the same */
    private static boolean isSameProvider(String provider1, String provider2) {
        if (provider1 == null) {
            return provider2 == null;
        }
        return provider1.equals(provider2);
    }

    /**
     * A null list gives an empty list, and a null element inside the list throws when it is
     * unboxed to int.
     */
    public static List<Integer> cloneList(List<Integer> list){
        List<Integer> valueCopies;
        if(list == null){
            valueCopies = new ArrayList<>();
        } else {
            valueCopies = new ArrayList<>(list.size());
            for(int num : list){
                valueCopies.add(num);
            }
        }
        return valueCopies;
    }

    public static boolean isInteger(String str) {
        if (str == null) {
            return false;
        }
        int length = str.length();
        if (length == 0) {
            return false;
        }
        int i = 0;
        if (str.charAt(0) == '-') {
            if (length == 1) {
                return false;
            }
            i = 1;
        }
        for (; i < length; i++) {
            char c = str.charAt(i);
            // Rejects any char outside '0' to '9', since '/' and ':' sit on either side of the
            // digits. There is no length limit, so "99999999999" passes even though it exceeds the
            // int range, while "-" and "+5" fail.
            if (c <= '/' || c >= ':') {
                return false;
            }
        }
        return true;
    }
}

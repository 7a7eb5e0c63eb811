package hqt.apps.commutr.victoria.android.activity;

/**
 * Implemented by activities that run the location service for their fragments.
 */
public interface LocationEnabled {
    void bindLocationService();

    void unbindLocationService();

    boolean hasLocationPermission();

    boolean isLocationServiceBound();

    /**
     * Posts the last known location on the bus.
     */
    void postLastKnownLocation();
}

package hqt.apps.commutr.victoria.android.activity;

/**
 * Implemented by the main screen, which holds the map and favourites tabs.
 */
public interface MainContainer {
    void moveToMapTab();
}

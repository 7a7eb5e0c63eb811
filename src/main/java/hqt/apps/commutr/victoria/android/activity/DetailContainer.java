package hqt.apps.commutr.victoria.android.activity;

import android.support.v4.app.Fragment;
import android.view.View;

import hqt.apps.commutr.victoria.android.model.FavouriteStop;
import hqt.apps.commutr.victoria.data.model.external.Departure;
import hqt.apps.commutr.victoria.data.model.external.Stop;

/**
 * Implemented by the detail screen, which shows departures inside itself instead of opening a new
 * screen.
 */
public interface DetailContainer {
    void setToolbarColor(Integer routeType);

    void setToolbarTitle(String title);

    void showRouteDepartures(Stop stop, FavouriteStop fav, Departure departure, View sharedView, Fragment source);

    void showStopDepartures(Stop stop, FavouriteStop fav, View sharedView, Fragment source);
}

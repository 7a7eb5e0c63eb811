package hqt.apps.commutr.victoria.android.activity;

import android.view.View;

import hqt.apps.commutr.victoria.android.model.FavouriteStop;
import hqt.apps.commutr.victoria.data.model.external.Departure;
import hqt.apps.commutr.victoria.data.model.external.Stop;

/**
 * Implemented by activities that open a stop's or a line's departures in a new screen.
 */
public interface StopsContainer {
    void showRouteDeparturesActivity(Stop stop, FavouriteStop fav, Departure departure, View rootSharedView);

    void showStopDeparturesActivity(Stop stop, FavouriteStop fav, View sharedView);
}

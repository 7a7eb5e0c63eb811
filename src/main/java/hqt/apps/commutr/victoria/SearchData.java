/*
 * Holds the most recently searched place in memory; it is null until set and after
 * clearLastSearch.
 */
package hqt.apps.commutr.victoria;

import hqt.apps.commutr.victoria.android.model.Place;

public class SearchData {
    private Place lastSearch;

    public Place getLastSearch() {
        return lastSearch;
    }

    public void setLastSearch(Place place) {
        lastSearch = place;
    }

    public void clearLastSearch() {
        lastSearch = null;
    }
}

/*
 * Carries a single Favourite as an event payload; the setter lets a holder replace the payload
 * after construction.
 */
package hqt.apps.commutr.victoria.event;

import hqt.apps.commutr.victoria.android.model.Favourite;

public class FavouriteAddedEvent {
    private Favourite favourite;

    public FavouriteAddedEvent(Favourite favourite) {
        this.favourite = favourite;
    }

    public Favourite getFavourite() {
        return favourite;
    }

    public void setFavourite(Favourite favourite) {
        this.favourite = favourite;
    }
}

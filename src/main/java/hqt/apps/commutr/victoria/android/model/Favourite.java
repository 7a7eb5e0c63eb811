/*
 * Common view of a saved favourite, ordered by comparing favourites.
 */
package hqt.apps.commutr.victoria.android.model;

public interface Favourite extends Comparable<Favourite>{
    Long getId();
    float getDistance();
    String getLocationName();
    Integer getRouteType();
}

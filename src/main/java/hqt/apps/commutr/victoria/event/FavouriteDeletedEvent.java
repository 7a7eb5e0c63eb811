/*
 * Event payload for a removed favourite, identified by id and route type, with an optional stop
 * id.
 */
package hqt.apps.commutr.victoria.event;

public class FavouriteDeletedEvent {
    private long favouriteId;
    private int routeType;
    private int stopId;

    /**
     * Leaves stopId at its int default of 0.
     */
    public FavouriteDeletedEvent(long favouriteId, int routeType) {
        this.favouriteId = favouriteId;
        this.routeType = routeType;
    }

    /**
     * Stop id comes before route type in this constructor's arguments, unlike the field order.
     */
    public FavouriteDeletedEvent(long favouriteId, int stopId, int routeType) {
        this.favouriteId = favouriteId;
        this.stopId = stopId;
        this.routeType = routeType;
    }

    public int getRouteType() {
        return routeType;
    }

    public long getFavouriteId() {return this.favouriteId;}

    public void setFavouriteId(long favouriteId) {
        this.favouriteId = favouriteId;
    }

    public int getStopId() {
        return stopId;
    }

    public void setStopId(int stopId) {
        this.stopId = stopId;
    }
}

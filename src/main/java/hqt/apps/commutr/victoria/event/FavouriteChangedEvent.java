/*
 * Event payload describing a change to one favourite: its id, the line-direction ids to show, and
 * a route type. Only the id lacks a setter, so it is fixed at construction while the other two can
 * be replaced.
 */
package hqt.apps.commutr.victoria.event;

import java.util.List;

public class FavouriteChangedEvent {
    private long favouriteId;
    private List<Integer> lineDirIdsToShow;
    private int routeType;

    public FavouriteChangedEvent(long favouriteId, List<Integer> lineDirIdsToShow, int routeType) {
        this.favouriteId = favouriteId;
        this.lineDirIdsToShow = lineDirIdsToShow;
        this.routeType = routeType;
    }

    public List<Integer> getLineDirIdsToShow() {
        return lineDirIdsToShow;
    }

    public void setLineDirIdsToShow(List<Integer> lineDirIdsToShow) {
        this.lineDirIdsToShow = lineDirIdsToShow;
    }

    public long getFavouriteId() {return this.favouriteId;}

    public int getRouteType() {
        return routeType;
    }

    public void setRouteType(int routeType) {
        this.routeType = routeType;
    }
}

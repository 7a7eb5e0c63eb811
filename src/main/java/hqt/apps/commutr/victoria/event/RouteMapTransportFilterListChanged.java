/*
 * Event payload for the route map's transport filter: an array of transport ids to fetch alongside
 * a boolean array of checked states. Both arrays are stored and returned by reference, so later
 * changes to them by any holder show through.
 */
package hqt.apps.commutr.victoria.event;

public class RouteMapTransportFilterListChanged {
    private int[] transportIdsToFetch;
    private boolean[] checkedList;

    public RouteMapTransportFilterListChanged(int[] transportIdsToFetch, boolean[] checkedList) {
        this.transportIdsToFetch = transportIdsToFetch;
        this.checkedList = checkedList;
    }

    public int[] getTransportIdsToFetch() {
        return transportIdsToFetch;
    }

    public void setTransportIdsToFetch(int[] transportIdsToFetch) {
        this.transportIdsToFetch = transportIdsToFetch;
    }

    public boolean[] getCheckedList() {
        return checkedList;
    }

    public void setCheckedList(boolean[] checkedList) {
        this.checkedList = checkedList;
    }
}

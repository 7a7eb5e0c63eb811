package hqt.apps.commutr.victoria.event;

/**
 * Event to signal that the stops map transport filter has changed.
 */
public class StopsMapTransportFilterListChanged {
    private int[] transportIdsToFetch;

    /**
     * The array is kept and returned as passed, so changes by sender or receiver are seen by both.
     */
    public StopsMapTransportFilterListChanged(int[] transportIdsToFetch) {
        this.transportIdsToFetch = transportIdsToFetch;
    }

    public int[] getTransportIdsToFetch() {
        return transportIdsToFetch;
    }

    public void setTransportIdsToFetch(int[] transportIdsToFetch) {
        this.transportIdsToFetch = transportIdsToFetch;
    }
}

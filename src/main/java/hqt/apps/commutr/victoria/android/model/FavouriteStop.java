/*
 * Holds a saved stop with its location, its last-fetched departures and flags for loading and
 * error state, and sorts by distance through Favourite. setDepartures narrows departures on the
 * way in to the line-directions listed in lineDirIdsToShow, so that list has to be set first.
 * isFiltered then compares the kept count with the per-line-direction allowance to tell whether
 * more departures are held than would be shown.
 */
package hqt.apps.commutr.victoria.android.model;

import hqt.apps.commutr.victoria.data.model.external.Departure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FavouriteStop implements Serializable, Favourite {

    private Long id;

    private String alias;

    private String locationName;

    private String stopNumber;

    private String suburb;

    private Integer routeType;

    private Integer stopId;

    private Double lat;

    private Double lon;

    private List<Departure> departures;

    private List<Integer> lineDirIdsToShow;

    /**
     * Starts true, so a new stop has filtering switched on until it is set otherwise.
     */
    private boolean filterEnabled = true;

    private boolean inError;

    /**
     * Number of departures allowed per line-direction; isFiltered multiplies it by the number of
     * line-directions to show.
     */
    private int numDepaturesForEachLineDir;

    private boolean needsReload;

    private boolean dataRequested;

    /**
     * Distance used for ordering in compareTo; it is only stored here and is set from outside.
     */
    private float distance;

    public FavouriteStop() {
    }

    public boolean isInError() {
        return inError;
    }

    public void setInError(boolean inError) {
        this.inError = inError;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getNumDepaturesForEachLineDir() {
        return numDepaturesForEachLineDir;
    }

    public void setNumDepaturesForEachLineDir(int numDepaturesForEachLineDir) {
        this.numDepaturesForEachLineDir = numDepaturesForEachLineDir;
    }

    public boolean isFilterEnabled() {
        return filterEnabled;
    }

    public void setFilterEnabled(boolean filterEnabled) {
        this.filterEnabled = filterEnabled;
    }

    /**
     * True only when both lists exist and the held departures exceed the allowance. For example, 2
     * line-directions with 3 each allow 6, so 7 departures gives true and 6 gives false; a null
     * list gives false.
     */
    public boolean isFiltered() {
        return departures != null && lineDirIdsToShow != null &&
                departures.size() > (lineDirIdsToShow.size() * numDepaturesForEachLineDir);
    }

    public List<Integer> getLineDirIdsToShow() {
        return lineDirIdsToShow;
    }

    public void setLineDirIdsToShow(List<Integer> lineDirIdsToShow) {
        this.lineDirIdsToShow = lineDirIdsToShow;
    }

    public boolean isDataRequested() {
        return dataRequested;
    }

    public void setDataRequested(boolean dataRequested) {
        this.dataRequested = dataRequested;
    }

    @Override
    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public boolean isNeedsReload() {
        return needsReload;
    }

    public void setNeedsReload(boolean needsReload) {
        this.needsReload = needsReload;
    }

    public List<Departure> getDepartures() {
        return departures;
    }

    /**
     * Keeps, in input order, only departures whose platform direction's lineDirId is in
     * lineDirIdsToShow, and stores them in a new list rather than the caller's. Both
     * lineDirIdsToShow and the argument must be non-null.
     */
    public void setDepartures(List<Departure> departures) {
        List<Departure> departureList = new ArrayList<>();
        for (Departure departure : departures) {
            if (lineDirIdsToShow.contains(departure.getPlatform().getDirection().getLineDirId())) {
                departureList.add(departure);
            }
        }
        this.departures = departureList;
    }

    @Override
    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public String getStopNumber() {
        return stopNumber;
    }

    public void setStopNumber(String stopNumber) {
        this.stopNumber = stopNumber;
    }

    public Integer getStopId() {
        return stopId;
    }

    public void setStopId(Integer stopId) {
        this.stopId = stopId;
    }

    public Integer getRouteType() {
        return routeType;
    }

    public void setRouteType(Integer routeType) {
        this.routeType = routeType;
    }

    public String getSuburb() {
        return suburb;
    }

    public void setSuburb(String suburb) {
        this.suburb = suburb;
    }

    public Double getLat() {
        return this.lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public Double getLon() {
        return this.lon;
    }

    public void setLon(Double lon) {
        this.lon = lon;
    }

    /**
     * Orders by ascending distance only, so two different favourites at the same distance compare
     * as equal; Float.compare gives a total order even for NaN.
     */
    @Override
    public int compareTo(Favourite another) {
        return Float.compare(getDistance(), another.getDistance());
    }
}

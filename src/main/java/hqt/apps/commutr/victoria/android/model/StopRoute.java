/*
 * Carries one stop together with a single departure and a departures collection, so it can be
 * passed between Android components as a Parcelable. writeToParcel writes the fields and the
 * Parcel constructor reads them back in the same fixed order. copy builds a separate instance
 * whose departure objects are copied too.
 */
package hqt.apps.commutr.victoria.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import hqt.apps.commutr.victoria.data.model.external.Departure;
import hqt.apps.commutr.victoria.data.model.external.Departures;

public class StopRoute implements Parcelable {

    private Integer stopId;

    private String locationName;

    private String stopNumber;

    private Integer routeType;

    private String suburb;

    private Double lat;

    private Double lon;

    /**
     * One departure held apart from the departures collection; both may be null and are parcelled
     * as nested Parcelables.
     */
    private Departure departure;

    private Departures departures;

    public StopRoute() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering either side
     * misaligns every later field.
     */
    protected StopRoute(Parcel in) {
        stopId = in.readInt();
        locationName = in.readString();
        stopNumber = in.readString();
        routeType = in.readInt();
        suburb = in.readString();
        lat = in.readDouble();
        lon = in.readDouble();
        departure = in.readParcelable(Departure.class.getClassLoader());
        departures = in.readParcelable(Departures.class.getClassLoader());
    }

    /**
     * Lets Android rebuild instances and arrays from a Parcel, as Parcelable requires.
     */
    public static final Creator<StopRoute> CREATOR = new Creator<StopRoute>() {
        @Override
        public StopRoute createFromParcel(Parcel in) {
            return new StopRoute(in);
        }

        @Override
        public StopRoute[] newArray(int size) {
            return new StopRoute[size];
        }
    };

    public Departures getDepartures() {
        return departures;
    }

    public void setDepartures(Departures departures) {
        this.departures = departures;
    }

    public Departure getDeparture() {
        return departure;
    }

    public void setDeparture(Departure departure) {
        this.departure = departure;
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

    public String getSuburb() {
        return suburb;
    }

    public void setSuburb(String suburb) {
        this.suburb = suburb;
    }

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public Double getLon() {
        return lon;
    }

    public void setLon(Double lon) {
        this.lon = lon;
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * stopId, routeType, lat and lon are unboxed by writeInt and writeDouble, so all four must be
     * non-null before parcelling or a NullPointerException is thrown.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(stopId);
        dest.writeString(locationName);
        dest.writeString(stopNumber);
        dest.writeInt(routeType);
        dest.writeString(suburb);
        dest.writeDouble(lat);
        dest.writeDouble(lon);
        dest.writeParcelable(departure, flags);
        dest.writeParcelable(departures, flags);
    }

    /**
     * Copies departure and departures through their own copy methods and leaves them null when the
     * source's are null. The remaining fields are Strings and boxed numbers, which are immutable,
     * so their references are shared.
     */
    public StopRoute copy() {
        StopRoute newStopRoute = new StopRoute();
        if (departure != null) {
            newStopRoute.setDeparture(departure.copy());
        }
        newStopRoute.setLocationName(locationName);
        newStopRoute.setStopId(stopId);

        if (departures != null) {
            newStopRoute.setDepartures(departures.copy());
        }

        newStopRoute.setLat(lat);
        newStopRoute.setLon(lon);
        newStopRoute.setStopNumber(stopNumber);
        newStopRoute.setSuburb(suburb);
        newStopRoute.setRouteType(routeType);
        return newStopRoute;
    }
}

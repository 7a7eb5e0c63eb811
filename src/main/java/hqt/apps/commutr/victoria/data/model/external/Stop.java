/*
 * Describes a stop or ticket outlet with its position, distance and outlet details, plus two
 * favourite fields kept by the app. Gson maps the snake_case keys, and setters let the app fill in
 * or override values after parsing. The Parcel code carries all eleven fields, including the
 * favourite state. It uses a value tag for the nullable route type and a presence byte for the
 * optional list.
 */
package hqt.apps.commutr.victoria.data.model.external;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A stop, or a ticket outlet when routeType is null. Built by Gson from the API response; the
 * favourite state is the app's own and is not in the JSON.
 */
public class Stop implements Serializable, Parcelable {

    @SerializedName("stop_id")
    private int stopId;

    /**
     * Boxed so that null can mark an outlet, which an int could not.
     */
    @SerializedName("route_type")
    private Integer routeType;

    @SerializedName("location_name")
    private String locationName;

    private String suburb;

    private double lat;

    private double lon;

    private double distance;

    @SerializedName("business_name")
    private String businessName;

    @SerializedName("outlet_type")
    private String outletType;

    private boolean isFavourite;

    /**
     * A null list and an empty list stay distinct across parcelling.
     */
    private List<Integer> favouriteLineDirIds;

    public Stop() {
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them.
     */
    protected Stop(Parcel in) {
        stopId = in.readInt();
        // readValue returns the Integer that was written, or null, so an outlet's null route type
        // survives.
        routeType = (Integer) in.readValue(Integer.class.getClassLoader());
        locationName = in.readString();
        suburb = in.readString();
        lat = in.readDouble();
        lon = in.readDouble();
        distance = in.readDouble();
        businessName = in.readString();
        outletType = in.readString();
        // The boolean travels as one byte: 1 for true, 0 for false.
        isFavourite = in.readByte() != 0;
        // A 0 flag means the list was null, so the field stays null rather than becoming an empty
        // list.
        if (in.readByte() != 0) {
            favouriteLineDirIds = new ArrayList<>();
            in.readList(favouriteLineDirIds, Integer.class.getClassLoader());
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(stopId);
        // writeValue tags the value's type, so it can write null where writeInt could not.
        dest.writeValue(routeType);
        dest.writeString(locationName);
        dest.writeString(suburb);
        dest.writeDouble(lat);
        dest.writeDouble(lon);
        dest.writeDouble(distance);
        dest.writeString(businessName);
        dest.writeString(outletType);
        dest.writeByte((byte) (isFavourite ? 1 : 0));
        // The presence byte comes first so the reader knows whether a list follows.
        dest.writeByte((byte) (favouriteLineDirIds != null ? 1 : 0));
        if (favouriteLineDirIds != null) {
            dest.writeList(favouriteLineDirIds);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Stop> CREATOR = new Creator<Stop>() {
        @Override
        public Stop createFromParcel(Parcel in) {
            return new Stop(in);
        }

        @Override
        public Stop[] newArray(int size) {
            return new Stop[size];
        }
    };

    public int getStopId() {
        return stopId;
    }

    public void setStopId(int stopId) {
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

    public String getSuburb() {
        return suburb;
    }

    public void setSuburb(String suburb) {
        this.suburb = suburb;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    /**
     * In metres; -1 when unknown.
     */
    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public String getBusinessName() {
        return businessName;
    }

    public String getOutletType() {
        return outletType;
    }

    public boolean isFavourite() {
        return isFavourite;
    }

    public void setIsFavourite(boolean isFavourite) {
        this.isFavourite = isFavourite;
    }

    /**
     * Returns the stored list itself, so any change the caller makes alters this stop.
     */
    public List<Integer> getFavouriteLineDirIds() {
        return favouriteLineDirIds;
    }

    /**
     * Keeps the given reference, so later changes to that list show up here.
     */
    public void setFavouriteLineDirIds(List<Integer> favouriteLineDirIds) {
        this.favouriteLineDirIds = favouriteLineDirIds;
    }
}

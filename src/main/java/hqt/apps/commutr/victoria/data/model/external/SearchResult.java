/*
 * Wraps one search hit: a type string and a Result holding either stop fields or line fields. It
 * is Parcelable, writing type and then the whole Result as a Serializable. It has no public
 * constructor, so instances come only from CREATOR or from reflective parsing.
 */
package hqt.apps.commutr.victoria.data.model.external;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One element of the search response: a "stop" or a "line", with its details in result.
 */
public class SearchResult implements Parcelable {

    private String type;

    private Result result;

    /**
     * Reads type, then result, in the order writeToParcel uses.
     */
    protected SearchResult(Parcel in) {
        type = in.readString();
        // Result is not Parcelable, so it crosses as one serialised object and is cast back.
        result = (Result) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeSerializable(result);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SearchResult> CREATOR = new Creator<SearchResult>() {
        @Override
        public SearchResult createFromParcel(Parcel in) {
            return new SearchResult(in);
        }

        @Override
        public SearchResult[] newArray(int size) {
            return new SearchResult[size];
        }
    };

    public String getType() {
        return type;
    }

    public Result getResult() {
        return result;
    }

    /**
     * A stop's fields for a stop result, a line's for a line result; route_type is set for both.
     */
    public static class Result implements Serializable {

        /**
         * Boxed, so a missing value is null, unlike the int fields.
         */
        @SerializedName("route_type")
        private Integer routeType;

        /**
         * An absent key leaves int fields at 0 and object fields at null, so check type before
         * relying on the stop or line fields.
         */
        @SerializedName("line_id")
        private int lineId;

        @SerializedName("line_number")
        private String lineNumber;

        @SerializedName("line_name_short")
        private String lineNameShort;

        @SerializedName("stop_id")
        private int stopId;

        @SerializedName("location_name")
        private String locationName;

        private String suburb;

        private double distance;

        private double lat;

        private double lon;

        public Integer getRouteType() {
            return routeType;
        }

        public int getLineId() {
            return lineId;
        }

        public String getLineNumber() {
            return lineNumber;
        }

        public String getLineNameShort() {
            return lineNameShort;
        }

        public int getStopId() {
            return stopId;
        }

        public String getLocationName() {
            return locationName;
        }

        public String getSuburb() {
            return suburb;
        }

        public double getDistance() {
            return distance;
        }

        /**
         * This is the class's only setter, so distance can be replaced after parsing.
         */
        public void setDistance(double distance) {
            this.distance = distance;
        }

        public double getLat() {
            return lat;
        }

        public double getLon() {
            return lon;
        }
    }
}

/*
 * Holds one run's id, route type, count of skipped stops and destination name, mapped from
 * snake_case JSON keys. In a Parcel they travel as three ints, then a string.
 */
package hqt.apps.commutr.victoria.data.model.external;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One trip of a vehicle along a line, as the departures response gives it.
 */
public class Run implements Serializable, Parcelable {

    @SerializedName("run_id")
    private int runId;

    @SerializedName("route_type")
    private int routeType;

    /**
     * An absent key leaves this at 0, the same value that means stopping at all stations.
     */
    @SerializedName("num_skipped")
    private int numSkipped;

    @SerializedName("destination_name")
    private String destinationName;

    public Run() {
    }

    /**
     * The read order must match writeToParcel exactly. A parcel carries no field names, so a
     * mismatch silently swaps values.
     */
    protected Run(Parcel in) {
        runId = in.readInt();
        routeType = in.readInt();
        numSkipped = in.readInt();
        destinationName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(runId);
        dest.writeInt(routeType);
        dest.writeInt(numSkipped);
        dest.writeString(destinationName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Run> CREATOR = new Creator<Run>() {
        @Override
        public Run createFromParcel(Parcel in) {
            return new Run(in);
        }

        @Override
        public Run[] newArray(int size) {
            return new Run[size];
        }
    };

    public int getRunId() {
        return runId;
    }

    public int getRouteType() {
        return routeType;
    }

    /**
     * 0 means the run stops at all stations.
     */
    public int getNumSkipped() {
        return numSkipped;
    }

    public String getDestinationName() {
        return destinationName;
    }
}

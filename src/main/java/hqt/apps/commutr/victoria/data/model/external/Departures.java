/*
 * Wraps the list of departures that Gson reads from the JSON key "values", and passes it through
 * Parcels as a typed list rebuilt with Departure.CREATOR. copy() calls Departure.copy on each
 * element in order, so the new wrapper holds a new list of new departures while their platforms,
 * runs and dates stay shared.
 */
package hqt.apps.commutr.victoria.data.model.external;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Departures implements Serializable, Parcelable {

    @SerializedName("values")
    private List<Departure> departures;

    public Departures(List<Departure> departures) {
        this.departures = departures;
    }

    protected Departures(Parcel in) {
        departures = in.createTypedArrayList(Departure.CREATOR);
    }

    public List<Departure> getDepartures() {
        return departures;
    }

    public void setDepartures(List<Departure> departures) {
        this.departures = departures;
    }

    public Departures copy() {
        // Sized to the source list up front, since the loop adds exactly one copy per element.
        List<Departure> newList = new ArrayList<>(this.departures.size());
        for(Departure departure : this.departures) {
            newList.add(departure.copy());
        }
        return new Departures(newList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(departures);
    }

    public static final Creator<Departures> CREATOR = new Creator<Departures>() {
        @Override
        public Departures createFromParcel(Parcel in) {
            return new Departures(in);
        }

        @Override
        public Departures[] newArray(int size) {
            return new Departures[size];
        }
    };
}

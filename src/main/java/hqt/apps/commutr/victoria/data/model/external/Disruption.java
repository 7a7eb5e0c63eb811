/*
 * Holds a disruption's title and description so they can be passed between components as a
 * Parcelable or as a Serializable. Both fields are strings and are read back from the Parcel in
 * the order they are written.
 */
package hqt.apps.commutr.victoria.data.model.external;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A service disruption attached to a departure, as the API gives it.
 */
public class Disruption implements Serializable, Parcelable {

    private String title;

    private String description;

    /**
     * Leaves both fields null until they are filled.
     */
    public Disruption() {
    }

    /**
     * Reads title first, then description; this must mirror writeToParcel.
     */
    protected Disruption(Parcel in) {
        title = in.readString();
        description = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(description);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Disruption> CREATOR = new Creator<Disruption>() {
        @Override
        public Disruption createFromParcel(Parcel in) {
            return new Disruption(in);
        }

        @Override
        public Disruption[] newArray(int size) {
            return new Disruption[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}

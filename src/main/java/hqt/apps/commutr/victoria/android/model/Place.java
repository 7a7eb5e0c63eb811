/*
 * Holds a chosen place's id, address, name, position and viewport, and is Parcelable so it can
 * travel in an Intent or Bundle. The Parcel constructor and writeToParcel handle the five fields
 * in one fixed order, and Android rebuilds instances through CREATOR.
 */
package hqt.apps.commutr.victoria.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * A place picked from the place predictions, carried between screens.
 */
public class Place implements Parcelable {

    private String id;

    private String address;

    private String name;

    private LatLng latLng;

    private LatLngBounds viewport;

    public Place(String id, String address, String name, LatLng latLng, LatLngBounds viewport) {
        this.id = id;
        this.address = address;
        this.name = name;
        this.latLng = latLng;
        this.viewport = viewport;
    }

    /**
     * Reads in exactly the order writeToParcel writes. A parcel carries no field names, so
     * changing only one side mixes up the fields.
     */
    protected Place(Parcel in) {
        id = in.readString();
        address = in.readString();
        name = in.readString();
        // LatLng and LatLngBounds are Parcelable themselves, so their class loader is passed to
        // rebuild them.
        latLng = in.readParcelable(LatLng.class.getClassLoader());
        viewport = in.readParcelable(LatLngBounds.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(address);
        dest.writeString(name);
        dest.writeParcelable(latLng, flags);
        dest.writeParcelable(viewport, flags);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no content flags.
        return 0;
    }

    public static final Creator<Place> CREATOR = new Creator<Place>() {
        @Override
        public Place createFromParcel(Parcel in) {
            return new Place(in);
        }

        @Override
        public Place[] newArray(int size) {
            return new Place[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public LatLngBounds getViewport() {
        return viewport;
    }
}

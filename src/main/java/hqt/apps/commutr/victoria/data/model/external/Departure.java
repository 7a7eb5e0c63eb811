/*
 * Holds one departure as parsed by Gson, with the two time fields taken from their JSON keys, and
 * carries it between Android components as Serializable or Parcelable. writeToParcel and the
 * Parcel constructor handle the same fields in the same order, and copy() gives a new object whose
 * flags can change without touching the source. equals and hashCode leave out the selection flags
 * and depend on the run, stop and direction plus a date from TransportUtils, so these must be set
 * before a departure is used as a set member or map key.
 */
package hqt.apps.commutr.victoria.data.model.external;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import hqt.apps.commutr.victoria.utils.TransportUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Departure implements Serializable, Parcelable {

    private Platform platform;

    private Run run;

    @SerializedName("time_timetable_utc")
    private Date timeTableUtc;

    @SerializedName("time_realtime_utc")
    private Date realTimeUtc;

    private String flags;

    private List<Disruption> disruptions;

    /**
     * Selection state set through setIsSelected; it is parcelled and copied but left out of equals
     * and hashCode.
     */
    private boolean isSelected = false;

    private boolean isChecked = false;

    public Departure() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a new field must go at the same
     * position in both, or every later value is read from the wrong bytes.
     */
    protected Departure(Parcel in) {
        platform = in.readParcelable(Platform.class.getClassLoader());
        run = in.readParcelable(Run.class.getClassLoader());
        // A null date is written as 0 and comes back as null.
        long timeTable = in.readLong();
        timeTableUtc = timeTable == 0 ? null : new Date(timeTable);
        long realTime = in.readLong();
        realTimeUtc = realTime == 0 ? null : new Date(realTime);
        flags = in.readString();
        // Paired with writeTypedList, which writes a null list in a form that reads back here as
        // null.
        disruptions = in.createTypedArrayList(Disruption.CREATOR);
        isSelected = in.readByte() != 0;
        isChecked = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(platform, flags);
        dest.writeParcelable(run, flags);
        dest.writeLong(timeTableUtc == null ? 0 : timeTableUtc.getTime());
        dest.writeLong(realTimeUtc != null ? realTimeUtc.getTime() : 0);
        dest.writeString(this.flags);
        dest.writeTypedList(disruptions);
        // Each boolean goes over as one byte, 1 or 0, and is read back as true when the byte is
        // not 0.
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeByte((byte) (isChecked ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Departure> CREATOR = new Creator<Departure>() {
        @Override
        public Departure createFromParcel(Parcel in) {
            return new Departure(in);
        }

        @Override
        public Departure[] newArray(int size) {
            return new Departure[size];
        }
    };

    public List<Disruption> getDisruptions() {
        return disruptions;
    }

    public void setDisruptions(List<Disruption> disruptions) {
        this.disruptions = disruptions;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public Platform getPlatform() {
        return platform;
    }

    public void setPlatform(Platform platform) {
        this.platform = platform;
    }

    public String getFlags() {
        return flags;
    }

    public void setFlags(String flags) {
        this.flags = flags;
    }

    public Run getRun() {
        return run;
    }

    public void setRun(Run run) {
        this.run = run;
    }

    public Date getTimeTableUtc() {
        return timeTableUtc;
    }

    public void setTimeTableUtc(Date timeTableUtc) {
        this.timeTableUtc = timeTableUtc;
    }

    public Date getRealTimeUtc() {
        return realTimeUtc;
    }

    public void setRealTimeUtc(Date realTimeUtc) {
        this.realTimeUtc = realTimeUtc;
    }

    /**
     * Copies field by field: platform, run and both Date objects are shared with the source, so a
     * change made to one in place shows in both; only the disruption list is new, holding the same
     * Disruption objects, and a null list stays null.
     */
    public Departure copy() {
        Departure departure = new Departure();
        departure.setIsSelected(this.isSelected);
        departure.setIsChecked(this.isChecked);
        departure.setFlags(flags);
        departure.setPlatform(platform);
        departure.setRealTimeUtc(realTimeUtc);
        departure.setRun(run);
        departure.setTimeTableUtc(timeTableUtc);
        if (disruptions != null) {
            departure.setDisruptions(new ArrayList<>(disruptions));
        }
        return departure;
    }

    /**
     * Two departures are equal when the parts hashCode sums are equal: run id, departure date,
     * route type and line direction.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof Departure) {
            Departure otherDeparture = (Departure) o;
            // Matches run ids with ==, the dates TransportUtils derives for both departures with
            // equals, the stops' route types with equals and the directions' line dir ids with ==.
            return otherDeparture.run.getRunId() == run.getRunId()
                    && TransportUtils.getDepartureDate(otherDeparture).equals(TransportUtils.getDepartureDate(this))
                    && otherDeparture.platform.getStop().getRouteType().equals(platform.getStop().getRouteType())
                    && otherDeparture.platform.getDirection().getLineDirId() == platform.getDirection().getLineDirId();
        }
        return false;
    }

    @Override
    public int hashCode() {
        Date depDate = TransportUtils.getDepartureDate(this);
        // Adds the same four values that equals compares, so equal departures give equal hashes;
        // for example run id 10, date hash 5, route type 0 and line dir id 3 sum to 18, and a sum
        // too large for an int wraps around without error.
        return run.getRunId() + depDate.hashCode() + platform.getStop().getRouteType() + platform.getDirection().getLineDirId();
    }
}

/*
 * Pairs a Stop with a Direction, which in turn holds its Line, with Gson mapping fields through
 * the SerializedName keys. Stop is parcelled as a Parcelable. Direction and its Line go in as one
 * Serializable object, which is why both nested classes implement Serializable.
 */
package hqt.apps.commutr.victoria.data.model.external;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Where a departure leaves from: the stop, and the direction of the line it runs on.
 */
public class Platform implements Serializable, Parcelable {

    private Stop stop;

    private Direction direction;

    public Platform() {
    }

    /**
     * Reads stop, then direction, mirroring the order in writeToParcel.
     */
    protected Platform(Parcel in) {
        stop = in.readParcelable(Stop.class.getClassLoader());
        // readSerializable returns Object, so the result is cast. A null direction that was
        // written comes back as null.
        direction = (Direction) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(stop, flags);
        // Serialises the whole Direction, including its Line, so Line must stay Serializable.
        dest.writeSerializable(direction);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Platform> CREATOR = new Creator<Platform>() {
        @Override
        public Platform createFromParcel(Parcel in) {
            return new Platform(in);
        }

        @Override
        public Platform[] newArray(int size) {
            return new Platform[size];
        }
    };

    public Stop getStop() {
        return stop;
    }

    public Direction getDirection() {
        return direction;
    }

    /**
     * One direction of a line; linedir_id identifies the pair.
     */
    public static class Direction implements Serializable {

        @SerializedName("linedir_id")
        private int lineDirId;

        @SerializedName("direction_id")
        private int directionId;

        @SerializedName("direction_name")
        private String directionName;

        private Line line;

        public int getLineDirId() {
            return lineDirId;
        }

        public int getDirectionId() {
            return directionId;
        }

        public String getDirectionName() {
            return directionName;
        }

        public Line getLine() {
            return line;
        }
    }

    /**
     * Holds a line's id and its displayed number. lineNumber is text, so it can hold values that
     * are not plain digits.
     */
    public static class Line implements Serializable {

        @SerializedName("line_id")
        private int lineId;

        @SerializedName("line_number")
        private String lineNumber;

        public int getLineId() {
            return lineId;
        }

        public String getLineNumber() {
            return lineNumber;
        }
    }
}

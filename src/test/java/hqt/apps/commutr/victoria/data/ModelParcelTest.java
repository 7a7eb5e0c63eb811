/*
 * Sends model objects through the paths the app moves them along, Gson parsing, Parcel, Bundle and
 * Java serialization, and checks that their fields, nullable ones above all, come back the same.
 * Each parcel test writes an object, rewinds the parcel to position 0 and reads it back with the
 * class's own class loader. DEPARTURES holds one timetabled train departure at Flinders Street
 * Station on line direction 24, with no real-time value.
 */
package hqt.apps.commutr.victoria.data;

import android.os.Bundle;
import android.os.Parcel;

import hqt.apps.commutr.victoria.android.adapter.SearchResultGroup;
import hqt.apps.commutr.victoria.android.model.FavouriteStop;
import hqt.apps.commutr.victoria.data.model.external.Departure;
import hqt.apps.commutr.victoria.data.model.external.Departures;
import hqt.apps.commutr.victoria.data.model.external.Stop;
import hqt.apps.commutr.victoria.utils.NetworkUtils;
import hqt.apps.commutr.victoria.utils.TransportUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ModelParcelTest {

    /**
     * No real-time field appears in this JSON, so a parsed departure has only its timetabled time.
     */
    private static final String DEPARTURES = "{\"values\":[{\"platform\":{\"stop\":{\"stop_id\":1071,\"route_type\":0,"
            + "\"location_name\":\"Flinders Street Station\"},\"direction\":{\"linedir_id\":24,\"direction_id\":11,"
            + "\"direction_name\":\"Sandringham\",\"line\":{\"line_id\":12,\"line_number\":\"Sandringham\"}}},"
            + "\"run\":{\"run_id\":24001,\"route_type\":0,\"num_skipped\":0,\"destination_name\":\"Sandringham Station\"},"
            + "\"time_timetable_utc\":\"2026-12-17T23:12:00Z\",\"disruptions\":[]}]}";

    @Test
    public void aTicketOutletKeepsItsMissingRouteTypeThroughAParcel() {
        // The JSON has no route_type, so the boxed route type is null; the parcel has to keep it
        // null rather than turn it into 0.
        Stop outlet = NetworkUtils.getGson().fromJson("{\"business_name\":\"7-Eleven\",\"lat\":-37.8,\"lon\":144.9}", Stop.class);
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(outlet, 0);
        // Rewinding is needed because reading starts at the current position, which is at the end
        // after writing.
        parcel.setDataPosition(0);

        Stop copy = parcel.readParcelable(Stop.class.getClassLoader());

        assertNull(copy.getRouteType());
        assertEquals("7-Eleven", copy.getBusinessName());
    }

    @Test
    public void departuresParseUtcDatesAndSerialize() throws Exception {
        Departures departures = NetworkUtils.getGson().fromJson(DEPARTURES, Departures.class);
        // The trailing Z marks the time as UTC, and formatUtcDate has to give back the same
        // string, so the round trip is exact.
        assertEquals(Date.from(java.time.Instant.parse("2026-12-17T23:12:00Z")), departures.getDepartures().get(0).getTimeTableUtc());
        assertEquals("2026-12-17T23:12:00Z", NetworkUtils.formatUtcDate(departures.getDepartures().get(0).getTimeTableUtc()));

        FavouriteStop favourite = new FavouriteStop();
        favourite.setLineDirIdsToShow(new java.util.ArrayList<>(java.util.Arrays.asList(24)));
        favourite.setDepartures(departures.getDepartures());
        // Passes if writing does not throw; NotSerializableException would mean some field
        // reachable from the favourite cannot be serialized.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(favourite);
        Bundle bundle = new Bundle();
        bundle.putParcelable("departures", departures);
        // The nested path platform, direction, line direction id has to come back intact with its
        // value of 24.
        assertEquals(24, ((Departures) bundle.getParcelable("departures")).getDepartures().get(0).getPlatform().getDirection().getLineDirId());
    }

    @Test
    public void aTimetabledOnlyDepartureStaysTimetabledThroughAParcel() {
        Departures departures = NetworkUtils.getGson().fromJson(DEPARTURES, Departures.class);
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(departures.getDepartures().get(0), 0);
        parcel.setDataPosition(0);

        Departure copy = parcel.readParcelable(Departure.class.getClassLoader());

        assertNull(copy.getRealTimeUtc());
        // With no real-time value, the departure is not real time and its departure date falls
        // back to the timetabled time.
        assertFalse(TransportUtils.isRealTime(copy));
        assertEquals(departures.getDepartures().get(0).getTimeTableUtc(), TransportUtils.getDepartureDate(copy));
    }

    @Test
    public void aSearchGroupWithoutARouteTypeSurvivesAParcel() {
        Bundle bundle = new Bundle();
        // A group built from an empty list has no route type to take, so its route type is null.
        bundle.putParcelable("group", new SearchResultGroup(new ArrayList<>()));
        Parcel parcel = Parcel.obtain();
        bundle.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);

        // The whole Bundle goes through the parcel; getParcelable unpacks the group with the class
        // loader given here.
        Bundle copy = parcel.readBundle(SearchResultGroup.class.getClassLoader());

        assertNull(((SearchResultGroup) copy.getParcelable("group")).getRouteType());
    }
}

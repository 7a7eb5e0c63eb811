/*
 * Supplies place suggestions for an autocomplete text field from the Google Places autocomplete
 * API. When the widget filters, performFiltering runs off the main thread, requests predictions
 * within a fixed bounding box, and blocks on a latch until the result callback has collected
 * matching predictions or two seconds pass. publishResults then swaps the collected list into data
 * on the main thread and redraws. getCount, getItem and getView read only data, not the
 * ArrayAdapter's own storage. Every request uses the GoogleApiClient passed to the constructor.
 */
package hqt.apps.commutr.victoria.android.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import hqt.apps.commutr.victoria.R;
import hqt.apps.commutr.victoria.android.model.SearchAutoComplete;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class PlacesArrayAdapter extends ArrayAdapter<SearchAutoComplete>  implements Filterable{

    /**
     * Bounding box passed with each prediction request, where the API uses it to bias results
     * rather than strictly limit them.
     */
    private static final LatLngBounds LAT_LNG_BOUNDS = new LatLngBounds(new LatLng(-38.395761, 142.750854), new LatLng(-36.3884, 146.991577));

    private int resource;
    private List<SearchAutoComplete> data = new ArrayList<>();
    private GoogleApiClient googleApiClient;

    public PlacesArrayAdapter(Context context, int resource, GoogleApiClient googleApiClient) {
        super(context, resource);
        this.resource = resource;
        this.googleApiClient = googleApiClient;
    }

    @Override
    public int getCount() {
        // Counts the latest published results, not items added through ArrayAdapter's own add
        // methods.
        return data == null ? 0 : data.size();
    }

    @Override
    public SearchAutoComplete getItem(int position) {
        SearchAutoComplete searchAutoComplete = null;
        // Returns null instead of throwing for an empty list or an out-of-range position, because
        // any exception from get is swallowed.
        if (data != null && data.size() != 0)
            try {
                searchAutoComplete = data.get(position);
            } catch (Exception e){};
        return searchAutoComplete;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        View formattedView = v;
        if(formattedView == null){
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE);
            // Inflates with no parent, so layout parameters from the resource's root are not
            // applied against the list.
            formattedView = inflater.inflate(resource, null);
        }
        final SearchAutoComplete searchAutoComplete = getItem(position);
        if(searchAutoComplete != null) {
            TextView textView = (TextView) formattedView.findViewById(R.id.place_text);
            // Shows only the text before the first comma of the full text, so a full text of "A
            // Street, B Town" displays "A Street".
            textView.setText(searchAutoComplete.getFullText().substring(0, searchAutoComplete.getFullText().indexOf(',')));
        }
        return formattedView;
    }

    /**
     * Criteria for filtering places
     */
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // A null constraint yields results with no values, which clears the list instead
                // of keeping the previous suggestions.
                if (results.values == null){
                    data = new ArrayList<>();
                } else {
                    data = (List<SearchAutoComplete>) results.values;
                }
                notifyDataSetChanged();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults;
                if (constraint != null) {
                    filterResults = new FilterResults();
                    // The final null passes no autocomplete filter, so places of every type can be
                    // returned.
                    final PendingResult<AutocompletePredictionBuffer> results = Places.GeoDataApi.getAutocompletePredictions(googleApiClient, constraint.toString(), LAT_LNG_BOUNDS, null);
                    // The latch starts at a count of 1. The callback counts it down once after it
                    // has finished, or straight away for a null buffer.
                    final CountDownLatch countDownLatch = new CountDownLatch(1);
                    final List<SearchAutoComplete> currentResults = new ArrayList();
                    results.setResultCallback(new LocationPredictionCallback(currentResults, countDownLatch));
                    try {
                        // Waits at most 2 seconds. On timeout or interrupt, a copy of whatever was
                        // collected so far is returned, possibly nothing, so a late callback
                        // cannot change the published list.
                        countDownLatch.await(2, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    final List<SearchAutoComplete> collected = new ArrayList<>(currentResults);
                    filterResults.values = collected;
                    filterResults.count = collected.size();
                } else {
                    filterResults = new FilterResults();
                }
                return filterResults;
            }
        };
    }

    private static class LocationPredictionCallback implements ResultCallback<AutocompletePredictionBuffer>{
        private List<SearchAutoComplete> results;
        private CountDownLatch countDownLatch;

        public LocationPredictionCallback(List<SearchAutoComplete> results, CountDownLatch countDownLatch) {
            this.results = results;
            this.countDownLatch = countDownLatch;
        }

        @Override
        public void onResult(@NonNull AutocompletePredictionBuffer autocompletePredictions) {
            // Counting down even for a null buffer lets the waiting filter thread continue without
            // sitting out the full timeout.
            if (autocompletePredictions == null) {
                if (countDownLatch != null)
                    countDownLatch.countDown();
                return;
            }
            try {
                for (final AutocompletePrediction autocompletePrediction : autocompletePredictions) {
                    autocompletePrediction.freeze();
                    // Keeps only predictions whose full text contains "Australia", and turns each
                    // kept one into a place entry with its id, primary text and secondary text.
                    if (autocompletePrediction.getFullText(null).toString().contains("Australia")){
                        results.add(new SearchAutoComplete(SearchAutoComplete.Type.PLACE,
                                autocompletePrediction.getPlaceId(),
                                autocompletePrediction.getPrimaryText(null).toString(),
                                autocompletePrediction.getSecondaryText(null).toString(), null));
                    }
                }
            } finally{
                if (autocompletePredictions != null)
                    autocompletePredictions.release();
            };
            // Releases the filter thread once all matches are in the list, so the waiting side
            // copies a complete set.
            countDownLatch.countDown();
            if (autocompletePredictions != null)
                autocompletePredictions.release();
        }
    }
}

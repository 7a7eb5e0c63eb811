/*
 * Feeds a RecyclerView with search suggestions: saved history, five transport-search shortcuts
 * built from the typed text, and Google Places predictions limited to a fixed map rectangle and to
 * results mentioning Australia. onQueryTextChange clears the shared searchSuggestions list, fills
 * in the shortcuts at once, and starts an asynchronous prediction request whose callback appends
 * places and refreshes the list later. A click records the row in history. A place row is resolved
 * by id through PlaceIdSearchCallback, which either returns the place to the calling activity or
 * stores it and restarts MainActivity. Any other row is handed to Searchable.search as a search
 * term.
 */
package hqt.apps.commutr.victoria.android.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import hqt.apps.commutr.victoria.R;
import hqt.apps.commutr.victoria.SearchData;
import hqt.apps.commutr.victoria.SearchHistoryManager;
import hqt.apps.commutr.victoria.android.activity.MainActivity;
import hqt.apps.commutr.victoria.android.model.SearchAutoComplete;
import hqt.apps.commutr.victoria.android.view.util.ViewUtils;
import hqt.apps.commutr.victoria.utils.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SearchAutoCompleteAdapter extends RecyclerView.Adapter<SearchAutoCompleteAdapter.ViewHolder> {

    private static final String TAG = SearchAutoCompleteAdapter.class.getSimpleName();
    /**
     * Passed as the bounds of every prediction request; the two corners are the south-west and
     * north-east points of the rectangle.
     */
    private static final LatLngBounds LAT_LNG_BOUNDS = new LatLngBounds(
            new LatLng(-38.395761, 142.750854), new LatLng(-36.3884, 146.991577));


    /**
     * Backs both getItemCount and onBindViewHolder, and click positions index into it. It is
     * replaced by showHistorySuggestions, cleared and refilled by onQueryTextChange, and appended
     * to by the prediction callback.
     */
    private List<SearchAutoComplete> searchSuggestions = new ArrayList<>();

    private GoogleApiClient googleApiClient;
    /** The latest prediction request; a newer one cancels it, so stale predictions are not added. */
    private PendingResult<AutocompletePredictionBuffer> pendingPredictions;
    /**
     * When true, a chosen place is set as this activity's result and the activity finishes; when
     * false, MainActivity is started with the place stored in searchData.
     */
    private boolean returnToRouteMap;
    private Searchable searchable;
    private SearchData searchData;
    private SearchHistoryManager searchHistoryManager;

    public SearchAutoCompleteAdapter(GoogleApiClient googleApiClient, boolean returnToRouteMap,
                                            Searchable searchable, SearchData searchData,
                                            SearchHistoryManager searchHistoryManager) {
        this.googleApiClient = googleApiClient;
        this.returnToRouteMap = returnToRouteMap;
        this.searchable = searchable;
        this.searchData = searchData;
        this.searchHistoryManager = searchHistoryManager;
    }

    public void showHistorySuggestions() {
        // The list reference is swapped for the history manager's list; any exception from the
        // refresh is swallowed.
        searchSuggestions = searchHistoryManager.getSearchAutoCompleteList();
        try {
            notifyDataSetChanged();
        } catch (Exception e) {
            // DO NOTHING IF EXCEPTION IS THROWN
        }
    }

    /**
     * Updates Google auto-complete search suggestions as search is typed.
     * @param newText is the current text used to perform google auto-complete.
     */
    public void onQueryTextChange(String newText) {
        // The null last argument means no filter is applied to the predictions.
        PendingResult<AutocompletePredictionBuffer> result =
                Places.GeoDataApi.getAutocompletePredictions(googleApiClient,
                        newText,
                        LAT_LNG_BOUNDS,
                        null);
        // The older request is cancelled before the new one is stored, so only the latest query's
        // predictions reach the list.
        if (pendingPredictions != null) {
            pendingPredictions.cancel();
        }
        pendingPredictions = result;
        // Shortcuts are shown immediately. Place predictions arrive later and are appended after
        // them, so the shortcuts stay at the top.
        searchSuggestions.clear();
        provideAutoComplete(newText);
        notifyDataSetChanged();
        // The callback is attached after the list is refreshed, so its appended places land on the
        // list built just above.
        result.setResultCallback(new LocationPredictionCallback(this));
    }

    /**
     * Adds search suggestions for Tram, Bus, Night Bus, Train and Vline.
     * @param newText is the current newText that is used to perform search for Public Transport
     */
    private void provideAutoComplete(String newText) {
        // Empty or null text adds no shortcuts; the list stays cleared.
        if (newText == null || newText.isEmpty()) {
            return;
        }
        // For example, "Flinders St" yields five rows with search terms "Tram Flinders St", "Bus
        // Flinders St", "Night Bus Flinders St", "Train Flinders St" and "Vline Flinders St".
        newText = StringUtils.capitalize(newText).trim();
        // Checks if newText already has transport type in request
        if (newText.toLowerCase().contains("tram") ||
                newText.toLowerCase().contains("bus") ||
                newText.toLowerCase().contains("nightrider") ||
                newText.toLowerCase().contains("nightbus") ||
                newText.toLowerCase().contains("train") ||
                newText.toLowerCase().contains("vline")) {
            // The checks are plain substring matches on the lowercased text, so "Tram 96" contains
            // "tram" and gets no shortcuts at all.
            return;
        }

        String searchTerm = "Tram " + newText;
        // Arguments are type, id, primary text, secondary text and search term. The null secondary
        // text hides that view on bind, and the search term is what a click passes to
        // Searchable.search.
        searchSuggestions.add(new SearchAutoComplete(
                SearchAutoComplete.Type.SEARCH_SUGGESTION,
                searchTerm, "Search Tram: " + newText, null, searchTerm));
        searchTerm = "Bus " + newText;
        searchSuggestions.add(new SearchAutoComplete(
                SearchAutoComplete.Type.SEARCH_SUGGESTION,
                searchTerm, "Search Bus: " + newText, null, searchTerm));
        searchTerm = "Night Bus " + newText;
        searchSuggestions.add(new SearchAutoComplete(
                SearchAutoComplete.Type.SEARCH_SUGGESTION,
                searchTerm, "Search Night Bus: " + newText, null, searchTerm));
        searchTerm = "Train " + newText;
        searchSuggestions.add(new SearchAutoComplete(
                SearchAutoComplete.Type.SEARCH_SUGGESTION,
                searchTerm, "Search Train: " + newText, null, searchTerm));
        searchTerm = "Vline " + newText;
        searchSuggestions.add(new SearchAutoComplete(
                SearchAutoComplete.Type.SEARCH_SUGGESTION,
                searchTerm, "Search Vline: " + newText, null, searchTerm));
    }


    /**
     * Adds Google auto-complete place predictions located in Australia to the search suggestions.
     * @param autocompletePredictions are the predictions returned by Google auto-complete; released afterwards.
     */
    private void provideAutoCompletePlaces(AutocompletePredictionBuffer autocompletePredictions) {
        try {
            for (AutocompletePrediction prediction : autocompletePredictions) {
                prediction.freeze();
                // Only predictions whose full text contains "Australia" are kept; a null style
                // argument gives plain text without spans.
                if (prediction.getFullText(null).toString().contains("Australia")) {
                    // Place rows keep the place id for the later lookup by id and leave the search
                    // term null, since clicks on them never use it.
                    searchSuggestions.add(new SearchAutoComplete(
                            SearchAutoComplete.Type.PLACE,
                            prediction.getPlaceId(),
                            prediction.getPrimaryText(null).toString(),
                            prediction.getSecondaryText(null).toString(), null));
                }
            }
        } finally {
            // The buffer is released in finally so it is freed even if reading a prediction
            // throws.
            if (autocompletePredictions != null) {
                autocompletePredictions.release();
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_item_search_auto_complete, parent, false);
        final ViewHolder viewHolder = new ViewHolder(itemView);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is negative (NO_POSITION) while the holder is being removed
                // or a data change is pending layout, so such clicks are ignored.
                if (viewHolder.getAdapterPosition() >= 0) {
                    try {
                        SearchAutoComplete searchAutoComplete = searchSuggestions.get(viewHolder.getAdapterPosition());
                        // Every clicked row is saved to history before it is dispatched, whatever
                        // its type.
                        searchHistoryManager.addSearchHistory(searchAutoComplete);
                        if (searchAutoComplete.getType() == SearchAutoComplete.Type.PLACE) {
                            // Place rows hold only an id, so the place details are fetched
                            // asynchronously; parent is passed so the callback can reach a Context
                            // and the Activity.
                            PendingResult<PlaceBuffer> autoComplete =
                                    Places.GeoDataApi.getPlaceById(googleApiClient, searchAutoComplete.getId());
                            autoComplete.setResultCallback(
                                    new PlaceIdSearchCallback(SearchAutoCompleteAdapter.this, parent));
                        } else {
                            searchable.search(searchAutoComplete.getSearchTerm());
                        }
                    } catch (Exception e) {
                        // DO NOTHING IF EXCEPTION IS CAUGHT
                    }
                }
            }
        });

        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return searchSuggestions.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        SearchAutoComplete searchAutoComplete = searchSuggestions.get(position);
        holder.primaryText.setText(searchAutoComplete.getPrimaryText());
        // Transport shortcut rows have a null secondary text and so show one line only.
        if (searchAutoComplete.getSecondaryText() == null) {
            holder.secondaryText.setVisibility(View.GONE);
        } else {
            holder.secondaryText.setVisibility(View.VISIBLE);
            holder.secondaryText.setText(searchAutoComplete.getSecondaryText());
        }
        holder.secondaryText.setText(searchSuggestions.get(position).getSecondaryText());

        // The history flag is checked before the type, so a place taken from history shows the
        // history icon rather than the place icon.
        if (searchAutoComplete.isSearchHistory()) {
            holder.icon.setImageResource(R.drawable.ic_history_black_24dp);
        } else if (searchAutoComplete.getType() == SearchAutoComplete.Type.PLACE) {
            holder.icon.setImageResource(R.drawable.ic_place_black_24dp);
        } else {
            holder.icon.setImageResource(R.drawable.ic_search_black_24dp);
        }
    }

    /**
     * The fields are package-private and filled by ButterKnife.bind in the constructor through the
     * matching ViewBinder.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.suggestion_primary_text)
        TextView primaryText;
        @BindView(R.id.suggestion_secondary_text)
        TextView secondaryText;
        @BindView(R.id.suggestion_icon)
        ImageView icon;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Holds the adapter and the parent only weakly, so a pending place lookup does not keep either
     * alive. If either has been collected, or the parent has no Context, the buffer is released
     * and nothing else happens.
     */
    private static class PlaceIdSearchCallback implements ResultCallback<PlaceBuffer> {

        private WeakReference<SearchAutoCompleteAdapter> autoCompleteAdapter;
        private WeakReference<ViewGroup> parent;

        public PlaceIdSearchCallback(SearchAutoCompleteAdapter searchAutoCompleteAdapter, ViewGroup parent) {
            this.autoCompleteAdapter = new WeakReference<>(searchAutoCompleteAdapter);
            this.parent = new WeakReference<>(parent);
        }

        @Override
        public void onResult(@NonNull PlaceBuffer places) {
            if (autoCompleteAdapter.get() == null || parent.get() == null || parent.get().getContext() == null) {
                if (places != null) {
                    places.release();
                }
                return;
            }
            final Status status = places.getStatus();
            // A failed status or an empty buffer hides the keyboard and shows a snackbar on the
            // Activity's decor view instead of navigating.
            if (!status.isSuccess() || places.getCount() == 0) {
                ViewUtils.hideKeyboard(ViewUtils.getActivity(parent.get()));
                Snackbar.make(ViewUtils.getActivity(parent.get()).getWindow().getDecorView(),
                        "Failed to load place info.", Snackbar.LENGTH_LONG).show();
                places.release();
                return;
            }
            // Only the first place is used. Its fields are copied into the app's own Place model
            // before the buffer is released two steps later.
            final Place myPlace = places.get(0);
            myPlace.freeze();
            hqt.apps.commutr.victoria.android.model.Place place = new hqt.apps.commutr.victoria.android.model.Place(
                    myPlace.getId(), myPlace.getAddress().toString(),
                    myPlace.getName().toString(),
                    myPlace.getLatLng(), myPlace.getViewport());
            places.release();
            if (autoCompleteAdapter.get().returnToRouteMap) {
                Intent returnIntent = new Intent();
                // The place travels under the "PLACE_EXTRA" key with RESULT_OK, and finishing the
                // Activity delivers it to the caller.
                returnIntent.putExtra("PLACE_EXTRA", place);
                ViewUtils.getActivity(parent.get()).setResult(Activity.RESULT_OK, returnIntent);
                ViewUtils.getActivity(parent.get()).finish();
            } else {
                Intent intent = new Intent(parent.get().getContext(), MainActivity.class);
                // The place is stored in the shared searchData before MainActivity starts, so
                // MainActivity can read it as the last search.
                autoCompleteAdapter.get().searchData.setLastSearch(place);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                parent.get().getContext().startActivity(intent);
            }
        }
    }

    /**
     * Holds the adapter weakly. If the adapter is gone, the prediction buffer is still released;
     * otherwise places are appended to the current list and the view is refreshed.
     */
    private static class LocationPredictionCallback implements ResultCallback<AutocompletePredictionBuffer> {

        private WeakReference<SearchAutoCompleteAdapter> autoCompleteAdapter;

        public LocationPredictionCallback(SearchAutoCompleteAdapter searchAutoCompleteAdapter) {
            this.autoCompleteAdapter = new WeakReference<>(searchAutoCompleteAdapter);
        }

        @Override
        public void onResult(@NonNull AutocompletePredictionBuffer autocompletePredictions) {
            if (autoCompleteAdapter.get() == null) {
                if (autocompletePredictions != null) {
                    autocompletePredictions.release();
                }
                return;
            }
            autoCompleteAdapter.get().provideAutoCompletePlaces(autocompletePredictions);
            autoCompleteAdapter.get().notifyDataSetChanged();
        }
    }

    /**
     * Receives the search term of every non-place row that is clicked.
     */
    public interface Searchable {
        void search(String searchTerm);
    }
}

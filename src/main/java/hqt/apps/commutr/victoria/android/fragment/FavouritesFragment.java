/*
 * Shows the user's saved favourites in a RecyclerView and keeps that list in step with a
 * FavouritesManager and with events posted on an Otto bus. After BaseFragment's injection,
 * onActivityCreated loads the list and attaches a FavouriteStopsAdapter. Add, change and delete
 * events and location updates then rebuild or mutate the list, re-sort it by distance once a
 * location is known, and hand it to the adapter. The fragment listens only between onResume and
 * onPause, where it registers and unregisters with the bus. onResume also re-reads the stored list
 * and flags every item for reload, and onPause cancels the adapter's timers.
 */
package hqt.apps.commutr.victoria.android.fragment;

import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import hqt.apps.commutr.victoria.FavouritesManager;
import hqt.apps.commutr.victoria.R;
import hqt.apps.commutr.victoria.android.activity.MainContainer;
import hqt.apps.commutr.victoria.android.activity.StopsContainer;
import hqt.apps.commutr.victoria.android.adapter.FavouriteStopsAdapter;
import hqt.apps.commutr.victoria.android.model.Favourite;
import hqt.apps.commutr.victoria.android.model.FavouriteStop;
import hqt.apps.commutr.victoria.android.model.FavouriteUber;
import hqt.apps.commutr.victoria.android.view.util.ViewUtils;
import hqt.apps.commutr.victoria.data.model.external.Departure;
import hqt.apps.commutr.victoria.data.model.external.Stop;
import hqt.apps.commutr.victoria.data.repository.TransportRepository;
import hqt.apps.commutr.victoria.di.component.ActivityComponent;
import hqt.apps.commutr.victoria.event.FavouriteAddedEvent;
import hqt.apps.commutr.victoria.event.FavouriteChangedEvent;
import hqt.apps.commutr.victoria.event.FavouriteDeletedEvent;
import hqt.apps.commutr.victoria.event.LocationUpdateEvent;
import hqt.apps.commutr.victoria.utils.TransportUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import timber.log.Timber;

public class FavouritesFragment extends BaseFragment implements
        FavouriteStopsAdapter.FavouriteStopsAdapterItemCallback {

    public static final String TAG = FavouritesFragment.class.getSimpleName();

    @Inject
    SharedPreferences mSharedPreferences;

    @Inject
    FavouritesManager favouritesManager;

    @Inject
    Bus bus;

    @Inject
    TransportRepository transportRepository;

    @BindView(R.id.card_list_recycler_view)
    RecyclerView mRecyclerView;

    @BindView(R.id.favouritesSwipeRefresh)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.emptyState)
    View emptyState;

    /**
     * Replaced by the manager's list on load, delete, change, and on resume when the count
     * differs; onFavouriteAdded appends to it in place instead, and setFavourites is handed this
     * same list object.
     */
    private List<Favourite> favourites = new ArrayList<>();

    /**
     * Last location from a LocationUpdateEvent, null until one arrives while the list is non-empty
     * and the view is bound; while it is null no distance sort runs.
     */
    private Location currentLocation;

    public FavouritesFragment() {
    }

    public static FavouritesFragment newInstance() {
        return new FavouritesFragment();
    }

    @Override
    int getLayoutResource() {
        return R.layout.fragment_favourites;
    }

    @Override
    void onCreateView(Bundle savedInstanceState) {
        // Without this flag the fragment's onOptionsItemSelected is not called, so the refresh
        // menu item would do nothing here.
        setHasOptionsMenu(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // super must run first because it performs injection; favouritesManager and
        // transportRepository are null before it.
        super.onActivityCreated(savedInstanceState);
        favourites = favouritesManager.getFavourites();
        updateEmptyStateVisibility();
        mRecyclerView.setAdapter(new FavouriteStopsAdapter(favourites, transportRepository, favouritesManager, this));

        // A pull only flags items for reload and stops the spinner at once; it does not wait for
        // any reload to finish.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            reloadData();
            swipeRefreshLayout.setRefreshing(false);
        });

        ViewUtils.setRefreshColors(swipeRefreshLayout);
    }

    /**
     * Exactly one of the empty-state view and the list container is visible at a time, chosen by
     * whether the list is empty.
     */
    private void updateEmptyStateVisibility() {
        if (favourites.isEmpty()) {
            emptyState.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setVisibility(View.GONE);
        }
        else {
            emptyState.setVisibility(View.GONE);
            swipeRefreshLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void inject() {
        getComponent(ActivityComponent.class).inject(this);
    }

    @Subscribe
    public void onFavouriteDeleted(FavouriteDeletedEvent favouriteDeletedEvent) {

        // refresh list
        favourites = favouritesManager.getFavourites();
        // Sorting is skipped until a location is known, so the list keeps the manager's order.
        if (currentLocation != null) {
            sortFavouritesByLocation(currentLocation);
        }
        ((FavouriteStopsAdapter) mRecyclerView.getAdapter()).setFavourites(favourites, currentLocation);
        updateEmptyStateVisibility();

        Snackbar.make(getView(),"Favourite Deleted", Snackbar.LENGTH_SHORT).show();
    }

    @Subscribe
    public void onFavouriteChanged(FavouriteChangedEvent favouriteChangedEvent) {
        favourites = favouritesManager.getFavourites();

        // The Uber route type skips the per-stop update. Any other type copies the line/direction
        // filter onto the stop with the matching id and flags it for reload.
        if (favouriteChangedEvent.getRouteType() != TransportUtils.ROUTE_TYPE_UBER) {
            // The loop does not stop at the first hit, so every stop whose id equals the event's
            // id gets the new filter and the reload flag.
            for (Favourite f : favourites) {
                if (f instanceof FavouriteStop) {
                    FavouriteStop favouriteStop = (FavouriteStop) f;
                    if (favouriteChangedEvent.getFavouriteId() == favouriteStop.getId().longValue()) {
                        favouriteStop.setLineDirIdsToShow(favouriteChangedEvent.getLineDirIdsToShow());
                        favouriteStop.setNeedsReload(true);
                    }
                }
            }
        }

        if (currentLocation != null) {
            sortFavouritesByLocation(currentLocation);
        }

        ((FavouriteStopsAdapter) mRecyclerView.getAdapter()).setFavourites(favourites, currentLocation);
        Snackbar.make(getView(), "Favourite Updated", Snackbar.LENGTH_SHORT).show();
    }

    @Subscribe
    public void onFavouriteAdded(FavouriteAddedEvent favouriteAddedEvent) {
        // The new entry comes from the event itself rather than from re-reading the manager.
        favourites.add(favouriteAddedEvent.getFavourite());

        if (currentLocation != null) {
            sortFavouritesByLocation(currentLocation);
        }
        updateEmptyStateVisibility();

        ((FavouriteStopsAdapter) mRecyclerView.getAdapter()).setFavourites(favourites, currentLocation);
    }

    /**
     * Sets each stop's distance to the straight-line metres from location to its lat/lon, and
     * gives each FavouriteUber a fixed 200 metres. It then sorts with Favourite's own compareTo;
     * other Favourite types keep whatever distance they had. A null location leaves the list
     * untouched. Synchronized on the fragment, so two calls cannot sort the shared list at the
     * same time.
     */
    private synchronized void sortFavouritesByLocation(Location location) {
        if (location != null) {
            for (Favourite fav : favourites) {
                if (fav instanceof FavouriteStop) {
                    FavouriteStop favouriteStop = (FavouriteStop) fav;
                    Location stopLocation = new Location("");
                    stopLocation.setLatitude(favouriteStop.getLat());
                    stopLocation.setLongitude(favouriteStop.getLon());
                    favouriteStop.setDistance(location.distanceTo(stopLocation));
                } else if (fav instanceof FavouriteUber) {
                    FavouriteUber favouriteUber = (FavouriteUber) fav;
                    favouriteUber.setDistance(200.0F);
                }
            }
            Collections.sort(favourites);
        }
    }

    @Subscribe
    public void onLocationUpdate(LocationUpdateEvent locationUpdateEvent) {
        Timber.d("location update: " + locationUpdateEvent.getLocation());
        // While the list is empty or the view is unbound the update is dropped, and
        // currentLocation is not stored either.
        if (!favourites.isEmpty() && mRecyclerView != null) {
            final Location location = locationUpdateEvent.getLocation();
            currentLocation = location;

            sortFavouritesByLocation(location);
            ((FavouriteStopsAdapter) mRecyclerView.getAdapter()).setFavourites(favourites, currentLocation);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean performed;
        // Only the refresh item is handled here; any other id goes to the default Fragment
        // handling, whose result is returned.
        switch(item.getItemId()) {
            case R.id.menu_item_refresh: {
                reloadData();
                performed = true;
                break;
            }
            default:
                performed = super.onOptionsItemSelected(item);
        }
        return performed;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Events posted while paused are not delivered, so the count check below is what catches
        // favourites added or deleted in the meantime.
        bus.register(this);

        // refresh list (may have favs added or deleted while paused)
        List<Favourite> updatedFavs = favouritesManager.getFavourites();
        // Only a change in count swaps in the stored list; with 3 favourites before and 3 after,
        // the old list object stays.
        if (favourites.size() != updatedFavs.size()) {
            favourites = updatedFavs;
            updateEmptyStateVisibility();
            // Safe to call with a null currentLocation, since the sort then does nothing.
            sortFavouritesByLocation(currentLocation);
            ((FavouriteStopsAdapter) mRecyclerView.getAdapter()).setFavourites(favourites, currentLocation);
        }

        // Runs on every resume, whether or not the list changed.
        reloadData();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Otto throws when unregistering an object that is not registered; the exception is
        // swallowed so the timers below are still cancelled.
        try {
            bus.unregister(this);
        }
        catch (Exception ignored) { }

        // The view or its adapter may already be gone at this point, hence the null checks.
        if (mRecyclerView != null && mRecyclerView.getAdapter() != null) {
            ((FavouriteStopsAdapter) mRecyclerView.getAdapter()).cancelTimers();
        }
    }

    /**
     * Only flags items; the adapter decides when and how they reload.
     */
    private void reloadData() {
        ((FavouriteStopsAdapter) mRecyclerView.getAdapter()).flagAllForReload();
    }

    @Override
    public void showRouteDepartures(Stop stop, FavouriteStop favouriteStop, Departure departure, View rootSharedView) {
        // Navigation happens only when the host activity implements StopsContainer; otherwise the
        // tap does nothing.
        if (getActivity() instanceof StopsContainer) {
            StopsContainer stopsContainer = (StopsContainer) getActivity();
            stopsContainer.showRouteDeparturesActivity(stop, favouriteStop, departure, rootSharedView);
        }
    }

    @Override
    public void showStopDepartures(Stop stop, FavouriteStop favouriteStop, View sharedView) {
        // Same host check as showRouteDepartures; with another host, nothing opens.
        if (getActivity() instanceof StopsContainer) {
            StopsContainer stopsContainer = (StopsContainer) getActivity();
            stopsContainer.showStopDeparturesActivity(stop, favouriteStop, sharedView);
        }
    }

    @OnClick(R.id.exploreStopsButton)
    public void onExploreStopsButtonClick(View buttonView) {
        // With a host that is not a MainContainer, the empty-state button does nothing.
        if (getActivity() instanceof MainContainer) {
            MainContainer mainContainer = (MainContainer) getActivity();
            mainContainer.moveToMapTab();
        }
    }
}

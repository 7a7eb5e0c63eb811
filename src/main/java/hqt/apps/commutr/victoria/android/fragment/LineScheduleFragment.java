/*
 * Shows upcoming departures for one line and direction at one stop, with a header, a favourite
 * button and a list that reloads on swipe, on a date picked from the menu, on retry, or when a
 * row's countdown ends. The StopRoute from the arguments or saved state drives everything:
 * onCreate reads it, the view hook builds the adapter and header from it, onActivityCreated sets
 * the toolbar and favourite state, and onResume registers on the event bus and starts a load.
 * Loads go through the repository with static listeners that hold the fragment weakly, so a reply
 * arriving after the views are cleared is dropped.
 */
package hqt.apps.commutr.victoria.android.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.Pair;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.transition.Fade;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.github.dalmerel.roundedletterview.RoundedLetterView;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import hqt.apps.commutr.victoria.FavouritesManager;
import hqt.apps.commutr.victoria.R;
import hqt.apps.commutr.victoria.android.ShowsDialog;
import hqt.apps.commutr.victoria.android.activity.DetailContainer;
import hqt.apps.commutr.victoria.android.adapter.LineDepartureTimesAdapter;
import hqt.apps.commutr.victoria.android.fragment.dialog.DatePickerFragment;
import hqt.apps.commutr.victoria.android.fragment.dialog.UpdateFavouriteDialogFragment;
import hqt.apps.commutr.victoria.android.model.StopRoute;
import hqt.apps.commutr.victoria.android.view.LineDepartureProgressView;
import hqt.apps.commutr.victoria.android.view.util.ViewUtils;
import hqt.apps.commutr.victoria.data.model.external.Departure;
import hqt.apps.commutr.victoria.data.model.external.Departures;
import hqt.apps.commutr.victoria.data.repository.TransportRepository;
import hqt.apps.commutr.victoria.di.component.ActivityComponent;
import hqt.apps.commutr.victoria.event.FavouriteAddedEvent;
import hqt.apps.commutr.victoria.event.OnDateSetEvent;
import hqt.apps.commutr.victoria.utils.StringUtils;
import hqt.apps.commutr.victoria.utils.TransportUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import timber.log.Timber;

public class LineScheduleFragment extends BaseFragment {

    public static final String TAG = "LineScheduleFragment";

    /**
     * Key for the StopRoute in both the arguments bundle and the saved-state bundle, so a
     * recreated fragment can read it from either place.
     */
    private static final String STOP_ROUTE = "STOP_ROUTE";
    public static final String LINE_NUMBER_SHARED_TRANSITION = "LINE_NUMBER_SHARED_TRANSITION";
    public static final String DIRECTION_NAME_SHARED_TRANSITION = "DIRECTION_NAME_SHARED_TRANSITION";
    public static final String STOP_ROUTE_INTENT_EXTRA = "STOP_ROUTE_INTENT_EXTRA";

    public static final int TIMER_INTERVAL = 1000;

    /**
     * Default number of departures requested; picking a date resets the limit to 0 for every later
     * load.
     */
    private static final int NUM_DEPARTURES_TO_SHOW = 5;

    @BindView(R.id.departuresList)
    RecyclerView recyclerView;

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.loadingView)
    View loadingView;

    @BindView(R.id.lineNumber)
    RoundedLetterView lineNumberIcon;

    @BindView(R.id.directionName)
    TextView routeTitle;

    @BindView(R.id.locationName)
    TextView locationName;

    @BindView(R.id.favouriteButton)
    ImageButton favouriteButton;

    @BindView(R.id.noDeparturesText)
    TextView noDeparturesText;

    @Inject
    TransportRepository transportRepository;

    @Inject
    FavouritesManager favouritesManager;

    @Inject
    Bus bus;

    /**
     * Must be set by onCreate before the view hook runs, because populateInitialData,
     * onActivityCreated and loadDepartureDetails read through it and its current departure
     * directly.
     */
    private StopRoute stopRoute;

    /**
     * Passed with each departures request; starts at 5 and becomes 0 once a date is picked,
     * staying so for swipe, retry and countdown reloads.
     */
    private int numDeparturesLimit;

    /**
     * Starts as the creation time and is replaced by the picked date; it is sent only while
     * useSpecificDate is true and otherwise just seeds the date picker.
     */
    private Date forDate;

    /**
     * Once set by a date pick it stays true for the fragment's life, so all later reloads query
     * the chosen date and scroll to the first upcoming departure.
     */
    private boolean useSpecificDate;

    private String transitionNameLineNumber;

    private String transitionNameDirectionName;

    private Snackbar errorSnackBar;

    /** Added to the window's observer with each view, so it is removed when the view goes. */
    private ViewTreeObserver.OnScrollChangedListener onScrollChangedListener;


    /**
     * Stores the StopRoute and every transition pair in the arguments, each pair's first as key
     * and second as value; onCreate reads back only the line-number and direction-name keys. For
     * example, a pair (LINE_NUMBER_SHARED_TRANSITION, "line_3") later becomes the transition name
     * of the line icon.
     */
    public static LineScheduleFragment newInstance(StopRoute stopRoute, android.support.v4.util.Pair<String, String> ...transitionsNames) {
        LineScheduleFragment fragment = new LineScheduleFragment();
        Bundle bundle = new Bundle();

        bundle.putParcelable(STOP_ROUTE, stopRoute);

        for (android.support.v4.util.Pair<String, String> transitionNamePair : transitionsNames) {
            bundle.putString(transitionNamePair.first, transitionNamePair.second);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * This screen needs no location, so the base hook is used to release the location service
     * instead of starting it.
     */
    @Override
    public void initLocationService() { /* Not using location service */ unbindLocationService(); }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            stopRoute = getArguments().getParcelable(STOP_ROUTE);
            transitionNameLineNumber = getArguments().getString(LINE_NUMBER_SHARED_TRANSITION);
            transitionNameDirectionName = getArguments().getString(DIRECTION_NAME_SHARED_TRANSITION);
        }

        numDeparturesLimit = NUM_DEPARTURES_TO_SHOW;
        useSpecificDate = false;
        forDate = new Date();

        // Saved state is applied after the arguments, so a departure selected in the list before
        // recreation wins over the one first passed in.
        if (savedInstanceState != null) {
            stopRoute = savedInstanceState.getParcelable(STOP_ROUTE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        bus.register(this);

        // Each resume shows the loading overlay and fetches fresh data; the response or error
        // listener hides it again.
        loadingView.setVisibility(View.VISIBLE);
        loadDepartureDetails();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(STOP_ROUTE, this.stopRoute);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        super.onPause();

        // The bus throws when unregistering an object that is not registered, so any exception
        // here is ignored.
        try {
            bus.unregister(this);
        } catch (Exception ignored) {}

        // Asks the adapter to clear its timers while the fragment is paused.
        if (recyclerView != null) {
            ((LineDepartureTimesAdapter)recyclerView.getAdapter()).clearAllTimers();
        }
    }

    @Override
    public void onDestroyView() {
        recyclerView.getViewTreeObserver().removeOnScrollChangedListener(onScrollChangedListener);
        super.onDestroyView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Hides the refresh item; reloads on this screen come from swipe, date pick, retry or
        // countdown end.
        MenuItem menuItem = menu.findItem(R.id.menu_item_refresh);
        menuItem.setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;
        switch (item.getItemId()) {
            // Opens the date picker only when the host activity can show dialogs, starting at
            // forDate or now if it is null; the picked date is handled by onDateSetEvent.
            case R.id.menu_item_pick_date:
                if (getActivity() instanceof ShowsDialog) {
                    ShowsDialog activity = (ShowsDialog)getActivity();
                    activity.showDialogFragment(DatePickerFragment.newInstance(forDate == null ? new Date() : forDate));
                }
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }


    /**
     * Switches to date mode: later loads send the picked date and a limit of 0, and any swipe
     * spinner is stopped in favour of the full loading overlay.
     */
    @Subscribe
    public void onDateSetEvent(OnDateSetEvent event) {
        useSpecificDate = true;
        forDate = event.getDate();

        // update Request
        numDeparturesLimit = 0;

        swipeRefreshLayout.setRefreshing(false);
        loadingView.setVisibility(View.VISIBLE);
        loadDepartureDetails();
    }

    /**
     * Scrolls so the first departure not in the past sits at the top. Positions count from 0
     * through the adapter's list; with departures at 08:00, 08:30 and 09:00 checked at 08:45, the
     * first two are past and the list scrolls to position 2. If every departure is past, no scroll
     * happens.
     */
    private void scrollToCurrentTime() {
        if (stopRoute == null || getActivity() == null || recyclerView == null) {
            return;
        }
        List<Departure> departureList = ((LineDepartureTimesAdapter)recyclerView.getAdapter()).getDepartures();
        int position = 0;
        for (Departure dep : departureList) {
            if (!TransportUtils.isPastDate(dep)) {
                ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
                break;
            }
            position++;
        }
    }

    /**
     * Fills the header from the StopRoute's current departure: the line number icon, the direction
     * title through a format string, and the "From" stop name.
     */
    public void populateInitialData(StopRoute stopRoute) {
        String lineNumber = stopRoute.getDeparture().getPlatform().getDirection().getLine().getLineNumber();
        ViewUtils.setRouteTitleIconView(lineNumberIcon, lineNumber);

        routeTitle.setText(getContext().getString(
            R.string.route_departures_fragment_route_title,
            stopRoute.getDeparture().getPlatform().getDirection().getDirectionName()));
        locationName.setText("From " + stopRoute.getLocationName());
    }

    /**
     * Transition names exist only from Lollipop on; on older devices the views keep none and the
     * map screen is given empty names.
     */
    public void setSharedTransitionNames() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            lineNumberIcon.setTransitionName(transitionNameLineNumber);
            routeTitle.setTransitionName(transitionNameDirectionName);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Toolbar colour and title depend on the route type; its name is capitalized and placed
        // into the title format string.
        if (getActivity() instanceof DetailContainer) {
            DetailContainer container = (DetailContainer)getActivity();
            container.setToolbarColor(stopRoute.getRouteType());
            container.setToolbarTitle(getString(
                R.string.route_departures_fragment_title,
                StringUtils.capitalize(
                    TransportUtils.getRouteTypeString(stopRoute.getRouteType())
                )));
        }


        // Only the Boolean half of the returned pair is used; true means this stop, route type and
        // line direction are already saved.
        android.support.v4.util.Pair<Boolean, ?> isFavouritePair = favouritesManager.isFavourite(
            stopRoute.getStopId(),
            stopRoute.getRouteType(),
            stopRoute.getDeparture().getPlatform().getDirection().getLineDirId()
        );
        // A saved favourite shows the grey icon with no click action; otherwise the border icon
        // opens the add dialog for this stop and line direction.
        if (isFavouritePair.first) {
            enableFavButton();
        } else {
            favouriteButton.setImageResource(R.drawable.ic_favorite_border_black_24dp);
            favouriteButton.setOnClickListener(v -> {
                if (getActivity() instanceof ShowsDialog) {
                    ShowsDialog activity = (ShowsDialog)getActivity();
                    activity.showDialogFragment(UpdateFavouriteDialogFragment.newInstance(stopRoute.getDeparture().getPlatform().getStop(), stopRoute.getDeparture().getPlatform().getDirection().getLineDirId()));
                }
            });
        }
    }

    @Override
    protected void setScreenOnFlag() {
        super.enableKeepScreenOn();
    }

    private void enableFavButton() {
        favouriteButton.setImageResource(R.drawable.ic_favorite_gray_24dp);
        favouriteButton.setOnClickListener(null);
    }

    /**
     * Received while registered on the bus; switches the button to the saved, non-clickable state
     * and shows a short confirmation bar.
     */
    @Subscribe
    public void onFavouriteLineAdded(FavouriteAddedEvent event) {
        enableFavButton();
        Snackbar.make(getView(), "FavouriteStop Added", Snackbar.LENGTH_SHORT).show();
    }

    ///////////////////////////////////////////////////////////////////////////
    // Override BaseFragment
    ///////////////////////////////////////////////////////////////////////////
    @Override
    int getLayoutResource() {
        return R.layout.fragment_line_schedule;
    }

    /**
     * Builds the list with an empty adapter, wires its callbacks back to this fragment, and fills
     * the header before any data arrives.
     */
    @Override
    void onCreateView(Bundle savedInstanceState) {
        setHasOptionsMenu(true);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        LineDepartureTimesAdapter adapter = new LineDepartureTimesAdapter(new ArrayList<>());
        adapter.setOnDepartureProgressFinish(new OnDepartureProgressFinish(LineScheduleFragment.this));

        setSharedTransitionNames();
        populateInitialData(stopRoute);

        recyclerView.setAdapter(adapter);
        ((LineDepartureTimesAdapter)recyclerView.getAdapter()).setOnShowRouteClickListener(v -> showRouteMapFragment());
        ((LineDepartureTimesAdapter)recyclerView.getAdapter()).setStopRoute(stopRoute);
        ((LineDepartureTimesAdapter)recyclerView.getAdapter()).setOnItemClickListener((departure, imageView) -> {
            // Tapping a row makes it the selected departure: it takes over the current departure's
            // disruptions, the old one is unselected, and the whole list redraws to show the new
            // selection.
            departure.setDisruptions(stopRoute.getDeparture().getDisruptions());
            if (stopRoute.getDeparture() != null) {
                stopRoute.getDeparture().setIsSelected(false);
            }
            departure.setIsSelected(true);
            stopRoute.setDeparture(departure);
            recyclerView.getAdapter().notifyDataSetChanged();
        });

        recyclerView.setLayoutManager(layoutManager);
        swipeRefreshLayout.setOnRefreshListener(() -> {
            loadDepartureDetails();
        });
        ViewUtils.setRefreshColors(swipeRefreshLayout);

        // Swipe refresh is enabled only while row 0 is fully visible, so pulling down mid-list
        // scrolls instead of refreshing; with row 3 at the top,
        // findFirstCompletelyVisibleItemPosition returns 3 and the gesture is off.
        recyclerView.getViewTreeObserver().addOnScrollChangedListener(onScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                if (swipeRefreshLayout != null && layoutManager != null) {
                    if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                        swipeRefreshLayout.setEnabled(true);
                    } else {
                        swipeRefreshLayout.setEnabled(false);
                    }
                }
            }
        });
    }
    @Override
    public void inject() {
        getComponent(ActivityComponent.class).inject(this);
    }

    ///////////////////////////////////////////////////////////////////////////
    // /Override BaseFragment
    ///////////////////////////////////////////////////////////////////////////
    private void showRouteMapFragment() {
        RouteMapFragment mapFragment;

        // On Lollipop and later the map gets the header views' transition names plus fade and
        // shared-element transitions; below that it gets empty names and no transitions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mapFragment = RouteMapFragment.newInstance(stopRoute.getDeparture().copy(), lineNumberIcon.getTransitionName(), routeTitle.getTransitionName());
        } else {
            mapFragment = RouteMapFragment.newInstance(stopRoute.getDeparture().copy(), "", "");
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mapFragment.setEnterTransition(new Fade());
            mapFragment.setSharedElementEnterTransition(ViewUtils.getTransitionSet());
            setSharedElementReturnTransition(ViewUtils.getTransitionSet());
        }

        // Replaces whatever is in the content frame and adds the swap to the back stack, so Back
        // returns to this schedule.
        FragmentTransaction transaction = getActivity()
            .getSupportFragmentManager()
            .beginTransaction()
            .replace(R.id.content_frame, mapFragment, "RouteMapFragment")
            .addToBackStack("RouteMapFragment");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Any exception while adding shared elements is ignored and the transaction commits
            // without them.
            try {
                transaction = transaction
                    .addSharedElement(lineNumberIcon, lineNumberIcon.getTransitionName())
                    .addSharedElement(routeTitle, routeTitle.getTransitionName());
            } catch (Exception ignored) {}
        }

        transaction.commit();
    }

    /**
     * Requests departures for the line, stop and direction taken from the StopRoute's current
     * departure. The start time is the picked date in date mode, otherwise now minus 60000 ms, so
     * a load at 10:00:00 asks from 09:59:00. Results go to ResponseListener, failures to
     * ErrorListener.
     */
    public void loadDepartureDetails() {
        int platformId = stopRoute.getRouteType();
        int lineId = stopRoute.getDeparture().getPlatform().getDirection().getLine().getLineId();
        int stopId = stopRoute.getStopId();
        int direction = stopRoute.getDeparture().getPlatform().getDirection().getDirectionId();

        Timber.w("getSpecificNextDepartures");
        transportRepository.getSpecificNextDepartures(
            platformId,
            lineId,
            stopId,
            direction,
            numDeparturesLimit,
            useSpecificDate ? forDate : new Date(System.currentTimeMillis() - 60000),
            new ResponseListener(this),
            new ErrorListener(loadingView, swipeRefreshLayout, this)
        );
    }

    /**
     * Skips the update when the views or activity are gone; otherwise hands the list to the
     * adapter and clears both the spinner and the overlay.
     */
    private void populateDepartures(Departures departures) {
        if (swipeRefreshLayout == null || getActivity() == null) {
            return;
        }

        ((LineDepartureTimesAdapter)recyclerView.getAdapter()).setDepartures(departures.getDepartures());
        swipeRefreshLayout.setRefreshing(false);
        loadingView.setVisibility(View.GONE);
    }

    /**
     * true shows an indefinite "Could not load data." bar whose Retry shows the overlay and
     * reloads; false dismisses the most recently shown bar, if any. Does nothing without an
     * activity or root view.
     */
    public void toggleErrorMessageVisibility(boolean isVisible) {
        if (getActivity() == null || getView() == null) {
            return;
        }

        if (isVisible) {
            errorSnackBar = Snackbar
                .make(getView(), "Could not load data.", Snackbar.LENGTH_INDEFINITE)
                .setAction("Retry", v -> {
                    loadingView.setVisibility(View.VISIBLE);
                    loadDepartureDetails();
                });
            errorSnackBar.show();
        } else {
            // Dismiss
            if (errorSnackBar != null) {
                errorSnackBar.dismiss();
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Static Classes
    ///////////////////////////////////////////////////////////////////////////
    private static class ResponseListener implements Response.Listener<Departures> {

        private WeakReference<LineScheduleFragment> routeDeparturesFragment;

        public ResponseListener(LineScheduleFragment routeDeparturesFragment) {
            this.routeDeparturesFragment = new WeakReference<>(routeDeparturesFragment);
        }

        @Override
        public void onResponse(Departures response) {
            // A null noDeparturesText means the views were unbound, so the reply is dropped.
            if (routeDeparturesFragment.get() == null || routeDeparturesFragment.get().noDeparturesText == null) {
                return;
            }

            routeDeparturesFragment.get().toggleErrorMessageVisibility(false);
            // A null or empty list takes the no-departures branch, which clears the stored
            // departures and shows the empty text instead of the list.
            if (response != null && response.getDepartures() != null && !response.getDepartures().isEmpty()) {
                routeDeparturesFragment.get().noDeparturesText.setVisibility(View.GONE);
                routeDeparturesFragment.get().recyclerView.setVisibility(View.VISIBLE);
                TransportUtils.sortDepartures(response.getDepartures());
                routeDeparturesFragment.get().stopRoute.setDepartures(response);

                // If the selected departure has already left, the latest one found in the new list
                // replaces it and inherits its disruptions; the replacement may be null when none
                // is found.
                if (TransportUtils.isPastDate(routeDeparturesFragment.get().stopRoute.getDeparture())) {
                    Departure departure = TransportUtils.findLatestDeparture(response.getDepartures());
                    if (departure != null) {
                        departure.setDisruptions(routeDeparturesFragment.get().stopRoute.getDeparture().getDisruptions());
                    }
                    routeDeparturesFragment.get().stopRoute.setDeparture(departure);
                }

                routeDeparturesFragment.get().populateDepartures(response);

                if (routeDeparturesFragment.get().useSpecificDate) {
                    routeDeparturesFragment.get().scrollToCurrentTime();
                }
            } else {
                // No departures
                routeDeparturesFragment.get().stopRoute.setDepartures(null);
                routeDeparturesFragment.get().noDeparturesText.setVisibility(View.VISIBLE);
                routeDeparturesFragment.get().recyclerView.setVisibility(View.GONE);
                routeDeparturesFragment.get().loadingView.setVisibility(View.GONE);
                routeDeparturesFragment.get().swipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * Holds the loading view, refresh layout and fragment weakly and acts only if all three are
     * still present.
     */
    private static class ErrorListener implements Response.ErrorListener {

        private WeakReference<View> loadingView;

        private WeakReference<SwipeRefreshLayout> swipeRefreshLayout;

        private WeakReference<LineScheduleFragment> routeDeparturesFragment;

        public ErrorListener(View loadingView, SwipeRefreshLayout swipeRefreshLayout, LineScheduleFragment routeDeparturesFragment) {
            this.loadingView = new WeakReference<>(loadingView);
            this.swipeRefreshLayout = new WeakReference<>(swipeRefreshLayout);
            this.routeDeparturesFragment = new WeakReference<>(routeDeparturesFragment);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            if (loadingView.get() == null || swipeRefreshLayout.get() == null || routeDeparturesFragment.get() == null) {
                return;
            }

            // Hides the overlay, shows the retry bar and stops the spinner, leaving the previous
            // list contents in place.
            loadingView.get().setVisibility(View.GONE);
            routeDeparturesFragment.get().toggleErrorMessageVisibility(true);
            swipeRefreshLayout.get().setRefreshing(false);
        }
    }


    /**
     * Called when a row's countdown ends; it starts a fresh load as long as the fragment is still
     * attached to an activity.
     */
    private static class OnDepartureProgressFinish implements LineDepartureProgressView.OnDepartureProgressFinish {

        private WeakReference<LineScheduleFragment> routeDeparturesFragment;

        public OnDepartureProgressFinish(LineScheduleFragment routeDeparturesFragment) {
            this.routeDeparturesFragment = new WeakReference<>(routeDeparturesFragment);
        }

        @Override
        public void onFinish() {
            if (routeDeparturesFragment.get() == null || routeDeparturesFragment.get().getActivity() == null) {
                return;
            }
            routeDeparturesFragment.get().loadDepartureDetails();
        }
    }
}

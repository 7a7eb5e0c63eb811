/*
 * Shows the upcoming departures for one stop, opened either from a saved favourite or from a plain
 * stop. A factory packs the stop, route type and transition name into the arguments, and onCreate
 * unpacks them. onActivityCreated fills the header, toolbar and favourite button, and each
 * onResume registers on the event bus and asks the repository for departures. Replies arrive
 * through nested listener classes that hold only weak references. A date picked elsewhere arrives
 * as a bus event and switches requests from now to that date. onPause unregisters from the bus and
 * cancels the countdown timers.
 */
package hqt.apps.commutr.victoria.android.fragment;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import butterknife.BindView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import hqt.apps.commutr.victoria.FavouritesManager;
import hqt.apps.commutr.victoria.R;
import hqt.apps.commutr.victoria.android.ShowsDialog;
import hqt.apps.commutr.victoria.android.activity.DetailContainer;
import hqt.apps.commutr.victoria.android.fragment.dialog.UpdateFavouriteDialogFragment;
import hqt.apps.commutr.victoria.android.model.FavouriteStop;
import hqt.apps.commutr.victoria.android.view.DepartureTimeItemView;
import hqt.apps.commutr.victoria.android.view.StopDetailsView;
import hqt.apps.commutr.victoria.data.model.external.Departure;
import hqt.apps.commutr.victoria.data.model.external.Departures;
import hqt.apps.commutr.victoria.data.model.external.Stop;
import hqt.apps.commutr.victoria.data.repository.TransportRepository;
import hqt.apps.commutr.victoria.di.component.ActivityComponent;
import hqt.apps.commutr.victoria.event.FavouriteAddedEvent;
import hqt.apps.commutr.victoria.event.OnDateSetEvent;
import hqt.apps.commutr.victoria.utils.StringUtils;
import hqt.apps.commutr.victoria.utils.TransportUtils;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import timber.log.Timber;

public class StopScheduleFragment extends BaseFragment {
    public static final String TAG = "StopScheduleFragment";

    private static final String TRANSITION_NAME = "TRANSITION_NAME";
    public static final String TRANSITION_NAME_STOP_DETAILS_FAVOURITE = "TRANSITION_NAME_STOP_DETAILS_FAVOURITE";
    public static final String TRANSITION_NAME_STOP_DETAILS_STOP = "TRANSITION_NAME_STOP_DETAILS_STOP";

    private static final String ROUTE_TYPE = "ROUTE_TYPE";
    private static final String FAV = "FAV";
    private static final String STOP = "STOP";
    private static final String TITLE = "TITLE";
    /**
     * Departure count passed to the repository by default; onDateSetEvent replaces it with 0.
     */
    private static final int NUM_DEPARTURES_TO_SHOW = 5;

    public static final String STOP_INTENT_EXTRA = "STOP_INTENT_EXTRA";
    public static final String FAV_INTENT_EXTRA = "FAV_INTENT_EXTRA";

    @BindView(R.id.stopDetailsView)
    StopDetailsView stopDetailsView;

    @Inject
    TransportRepository transportRepository;
    @Inject
    Bus bus;
    @Inject
    FavouritesManager favouritesManager;

    /**
     * Boxed so that null can mean no route type; onResume shows the spinner and
     * loadDepartureDetails fetches only when it is non-null. Once arguments exist, getInt gives 0
     * for a missing key, so it is non-null from then on.
     */
    private Integer routeType;
    /**
     * Used for requests only while useSpecificDate is true; otherwise each request uses the
     * current time.
     */
    private Date forDate;
    private int numDeparturesLimmit;
    private String title;
    private String transitionName;
    private FavouriteStop favouriteStop;
    private Stop stop;
    /**
     * Set by the first date event and never cleared, so later refreshes and timer refetches keep
     * using forDate.
     */
    private boolean useSpecificDate;

    public StopScheduleFragment() {
        // Required empty public constructor
    }

    /**
     * Fields set on the new instance are lost if the fragment is recreated, so everything onCreate
     * needs goes into the arguments bundle, which must hold a Serializable FavouriteStop.
     */
    public static StopScheduleFragment newInstance(FavouriteStop favouriteStop, String transitionName) {
        StopScheduleFragment stopScheduleFragment = new StopScheduleFragment();
        stopScheduleFragment.routeType = favouriteStop.getRouteType();

        Bundle args = new Bundle();
        args.putSerializable(FAV, favouriteStop);
        args.putString(TITLE, stopScheduleFragment.title);
        args.putInt(ROUTE_TYPE, stopScheduleFragment.routeType);
        args.putString(TRANSITION_NAME, transitionName);
        stopScheduleFragment.setArguments(args);

        return stopScheduleFragment;
    }

    /**
     * Stores the stop under STOP instead of FAV, so onCreate finds exactly one of the two set.
     */
    public static StopScheduleFragment newInstance(Stop stop, String transitionName) {
        StopScheduleFragment stopScheduleFragment = new StopScheduleFragment();
        stopScheduleFragment.routeType = stop.getRouteType();

        Bundle args = new Bundle();
        args.putSerializable(STOP, stop);
        args.putString(TITLE, stopScheduleFragment.title);
        args.putInt(ROUTE_TYPE, stopScheduleFragment.routeType);
        args.putString(TRANSITION_NAME, transitionName);
        stopScheduleFragment.setArguments(args);

        return stopScheduleFragment;
    }

    @Override
    public void inject() {
        // Fills the repository, bus and favourites manager fields through the activity component.
        getComponent(ActivityComponent.class).inject(this);
    }

    @Override
    int getLayoutResource() {
        return R.layout.fragment_stop_schedule;
    }

    @Override
    void onCreateView(final Bundle savedInstanceState) {
        setHasOptionsMenu(true);

        stopDetailsView.setOnDepartureItemClickListener((departure, view) ->
                showRouteDepartures(stop, favouriteStop, departure, view));
        // The timer callback holds the fragment weakly, so a pending countdown does not keep the
        // fragment reachable.
        stopDetailsView.setOnDepartureTimerFinish(new OnDepartureTimerFinish(this));
        stopDetailsView.setOnRefreshListener(() -> {
            // Skips the reload if the unbinder has already set the view field to null.
            if (stopDetailsView != null) {
                loadDepartureDetails();
            }
        });
        stopDetailsView.setErrorSnackBarRetryClickListener(view -> {
            if (stopDetailsView != null) {
                // A retry from the error snackbar shows the progress bar before reloading; the
                // swipe-refresh path does not.
                stopDetailsView.showProgressBar(true);
                loadDepartureDetails();
            }
        });
    }

    @Override
    public void initLocationService() {
        //Location service not needed here
        unbindLocationService();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Defaults are departures from now, limited to NUM_DEPARTURES_TO_SHOW, until a date event
        // changes them.
        forDate = new Date();
        numDeparturesLimmit = NUM_DEPARTURES_TO_SHOW;

        //get the bundle args and initialise the data/params
        if (getArguments() != null) {
            favouriteStop = (FavouriteStop) getArguments().getSerializable(FAV);
            // The factories put only one of FAV or STOP, so the other reads back as null; later
            // null checks use this to choose favourite or plain-stop behaviour.
            stop = (Stop) getArguments().getSerializable(STOP);
            title = getArguments().getString(TITLE);
            routeType = getArguments().getInt(ROUTE_TYPE);
            transitionName = getArguments().getString(TRANSITION_NAME);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause means date and favourite events are
        // received only while the fragment is resumed.
        bus.register(this);
        if (routeType != null) {
            stopDetailsView.showProgressBar(true);
        }
        // Runs on every resume, so returning to the screen reloads the departures.
        loadDepartureDetails();
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            bus.unregister(this);
        } catch (Exception e) {
            //PANIC ==> Bus wasn't registered
        }
        // The timers stay cancelled until the next load repopulates the list.
        stopDetailsView.cancelAllTimers();
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        // Hides the refresh and pick-date menu items on this screen.
        menu.findItem(R.id.menu_item_refresh).setVisible(false);
        menu.findItem(R.id.menu_item_pick_date).setVisible(false);
    }

    @Subscribe
    public void onDateSetEvent(OnDateSetEvent event) {
        // From now on requests send this date with a limit of 0 instead of 5.
        useSpecificDate = true;
        forDate = event.getDate();
        numDeparturesLimmit = 0;
        stopDetailsView.showProgressBar(true);
        // Stops the swipe indicator, so only the progress bar shows during this load.
        stopDetailsView.setSwipeLayoutRefreshing(false);
        loadDepartureDetails();
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Toolbar colour and title are set only when the host is a DetailContainer.
        if (getActivity() instanceof DetailContainer) {
            DetailContainer detailContainer = (DetailContainer) getActivity();
            detailContainer.setToolbarColor(routeType);

            String detailsTitle;
            // The title wording depends on favourite versus plain stop and on whether the route
            // type is a train; the plain-stop titles also take the capitalised route type name as
            // a format argument.
            if (favouriteStop != null) {
                if (TransportUtils.isTrain(favouriteStop.getRouteType())) {
                    detailsTitle = getString(R.string.stop_departures_fragment_fav_departures_station_title);
                } else {
                    detailsTitle = getString(R.string.stop_departures_fragment_fav_departures_stop_title);
                }
            } else {
                // Reached only when favouriteStop is null, so this branch needs stop to be set.
                if (TransportUtils.isTrain(stop.getRouteType())) {
                    detailsTitle = getString(R.string.stop_departures_fragment_departures_station_title, StringUtils.capitalize(TransportUtils.getRouteTypeString(stop.getRouteType())));
                } else {
                    detailsTitle = getString(R.string.stop_departures_fragment_depatures_stop_title, StringUtils.capitalize(TransportUtils.getRouteTypeString(stop.getRouteType())));
                }

            }
            detailContainer.setToolbarTitle(detailsTitle);

            if (routeType != null) {
                stopDetailsView.showProgressBar(true);
            }
        }

        //if we are on api 21+ then we might be dealing with a shared element transition
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Transition names exist only from API 21, hence the version check; a null name leaves
            // the view's name unchanged.
            if (transitionName != null) {
                stopDetailsView.setTransitionName(transitionName);
            }
        }

        // Fills the header at once from the stored stop data, before any departures arrive, and
        // takes routeType from that object.
        if (favouriteStop != null) {
            stopDetailsView.populateFavInfo(favouriteStop, false);
            routeType = favouriteStop.getRouteType();
        } else if (stop != null) {
            stopDetailsView.populateStopInfo(stop);
            routeType = stop.getRouteType();
        }

        // Only plain stops get the favourite button, and a click shows the update dialog only if
        // the host implements ShowsDialog. The first field of isFavourite's result gives the
        // button's initial state.
        if (stop != null) {
            stopDetailsView.enableFavButton(v -> {
                Activity parent = getActivity();
                if (parent instanceof ShowsDialog) {
                    ((ShowsDialog) parent).showDialogFragment(
                            UpdateFavouriteDialogFragment.newInstance(stop)
                    );
                }
            }, favouritesManager.isFavourite(stop.getStopId(), stop.getRouteType(), null).first);
        }
    }

    /**
     * Refills the header and takes routeType and stopId from whichever stop object is set, then
     * fetches. If neither is set, stopId stays 0 and a fetch still runs whenever routeType is
     * non-null.
     */
    private void loadDepartureDetails() {
        //setup stopDetails header info
        int stopId = 0;
        if (favouriteStop != null) {
            stopDetailsView.populateFavInfo(favouriteStop, false);
            routeType = favouriteStop.getRouteType();
            stopId = favouriteStop.getStopId();
        } else if (stop != null) {
            stopDetailsView.populateStopInfo(stop);
            routeType = stop.getRouteType();
            stopId = stop.getStopId();
        }

        if (routeType != null) {
            fetchDepatures(routeType, stopId);
        }
    }

    /**
     * Example: before any date event this sends limit 5 and the current time; after one it sends
     * limit 0 and the chosen date. Both listeners hold weak references, so a reply that comes
     * after the fragment or view is gone is dropped.
     */
    private void fetchDepatures(int routeType, int stopID) {

        Timber.w("getBroadNextDepartures");
        transportRepository.getBroadNextDepatures(
                routeType,
                stopID,
                numDeparturesLimmit,
                useSpecificDate ? forDate : new Date(),
                new RequestListener(this),
                new ErrorListener(stopDetailsView)
        );
    }

    /**
     * Success path: clears the old timers and both loading indicators, then shows either the
     * no-active-lines message or the sorted list.
     */
    private void populateStopDepartures(Departures departures) {
        if (stopDetailsView != null) {
            stopDetailsView.cancelAllTimers();
            stopDetailsView.showProgressBar(false);
            stopDetailsView.setSwipeLayoutRefreshing(false);
            List<Departure> departureList = departures.getDepartures();
            if (departureList == null || departureList.isEmpty()) {
                stopDetailsView.showNoActiveLinesMessage();
            } else {
                stopDetailsView.toggleRecyclerView(true);
                // For a favourite, the list is stored on it and read back through its getter, so
                // the list shown is whatever the favourite returns.
                if (favouriteStop != null) {
                    favouriteStop.setDepartures(departureList);
                    departureList = favouriteStop.getDepartures();
                }
                // The list is passed on without reassignment, so any new order comes from
                // sortDepartures changing it in place.
                TransportUtils.sortDepartures(departureList);
                stopDetailsView.populateDepartures(departureList);
            }
        }
    }

    /**
     * Passes the clicked departure, the row view and this fragment to a DetailContainer host; any
     * other host ignores the click.
     */
    private void showRouteDepartures(Stop stop, FavouriteStop favouriteStop, Departure departure, View view) {
        //notify our parent activity so it can show the RouteDepartures
        if (getActivity() instanceof DetailContainer) {
            DetailContainer parent = (DetailContainer) getActivity();
            parent.showRouteDepartures(stop, favouriteStop, departure, view, this);
        }
    }

    /**
     * Prefix plus id; for example, id 42 gives TRANSITION_NAME_STOP_DETAILS_STOP42.
     */
    public static String getStopTransitionName(int id) {
        return TRANSITION_NAME_STOP_DETAILS_STOP + id;
    }

    public static String getFavTransitionName(long id) {
        return TRANSITION_NAME_STOP_DETAILS_FAVOURITE + id;
    }

    /**
     * Bus event after a favourite is saved: calls the no-argument enableFavButton and shows a
     * short snackbar.
     */
    @Subscribe
    public void onFavouriteAdded(FavouriteAddedEvent event) {
        stopDetailsView.enableFavButton();
        Snackbar.make(getView(), "FavouriteStop Added", Snackbar.LENGTH_SHORT).show();
    }

    /**
     * Applies the response only while the fragment is still reachable and attached to an activity.
     */
    private static class RequestListener implements Response.Listener<Departures> {
        private WeakReference<StopScheduleFragment> stopDeparturesFragment;

        public RequestListener(StopScheduleFragment fragment) {
            this.stopDeparturesFragment = new WeakReference<>(fragment);
        }

        @Override
        public void onResponse(Departures response) {
            if (stopDeparturesFragment.get() != null && stopDeparturesFragment.get().getActivity() != null) {
                stopDeparturesFragment.get().populateStopDepartures(response);
            }
        }
    }

    /**
     * Keeps only the view, not the fragment, and shows the error only if the view is still
     * reachable and has a context.
     */
    private static class ErrorListener implements Response.ErrorListener {
        private WeakReference<StopDetailsView> stopDetailsView;

        public ErrorListener(StopDetailsView view) {
            this.stopDetailsView = new WeakReference<>(view);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            if (stopDetailsView.get() != null && stopDetailsView.get().getContext() != null) {
                stopDetailsView.get().handleResponseError(error);
                stopDetailsView.get().setSwipeLayoutRefreshing(false);
                stopDetailsView.get().showProgressBar(false);
            }
        }
    }

    /**
     * When a departure countdown ends, requests departures again using the fragment's current
     * route type, limit and date. The refetch runs only when stop is set, since it reads the
     * stop's id, so favourites are not refetched here.
     */
    private static class OnDepartureTimerFinish implements DepartureTimeItemView.OnDepartureTimerFinish {
        private WeakReference<StopScheduleFragment> stopDeparturesFragment;

        public OnDepartureTimerFinish(StopScheduleFragment fragment) {
            this.stopDeparturesFragment = new WeakReference<>(fragment);
        }

        @Override
        public void onDepartureTimerFinish(Departure departure) {
            //fetch the next set of data, just in case
            if (stopDeparturesFragment.get() != null && stopDeparturesFragment.get().stop != null) {
                Timber.w("getBoradNextDepartures");
                stopDeparturesFragment.get().transportRepository.getBroadNextDepatures(
                        stopDeparturesFragment.get().routeType,
                        stopDeparturesFragment.get().stop.getStopId(),
                        stopDeparturesFragment.get().numDeparturesLimmit,
                        stopDeparturesFragment.get().useSpecificDate ? stopDeparturesFragment.get().forDate : new Date(),
                        new RequestListener(stopDeparturesFragment.get()),
                        new ErrorListener(stopDeparturesFragment.get().stopDetailsView)
                );
            }

        }
    }
}

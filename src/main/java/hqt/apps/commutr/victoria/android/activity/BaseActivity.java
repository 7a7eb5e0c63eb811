/*
 * Provides shared behaviour for the app's activities. It binds a location service between onStart
 * and onStop, and keeps this object registered on an Otto bus between onResume and onPause. It
 * sets up in-app billing, which decides whether an ad banner is shown, and it starts a detail
 * activity with shared-element transitions. onCreate calls the subclass's initInjector, so bus and
 * prefs are set before later lifecycle callbacks use them. When Play Services is missing or
 * location permission is lacking, the bind stops; onActivityResult and onRequestPermissionsResult
 * retry it, and any other activity result goes to the billing manager.
 */
package hqt.apps.commutr.victoria.android.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcelable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.Pair;
import android.support.v7.app.AppCompatActivity;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.squareup.otto.Bus;

import hqt.apps.commutr.victoria.R;
import hqt.apps.commutr.victoria.VicTransportApplication;
import hqt.apps.commutr.victoria.android.ShowsDialog;
import hqt.apps.commutr.victoria.android.billing.BillingManager;
import hqt.apps.commutr.victoria.android.billing.Purchase;
import hqt.apps.commutr.victoria.android.fragment.StopScheduleFragment;
import hqt.apps.commutr.victoria.android.model.FavouriteStop;
import hqt.apps.commutr.victoria.android.model.StopRoute;
import hqt.apps.commutr.victoria.android.service.LocationService;
import hqt.apps.commutr.victoria.android.utils.Generator;
import hqt.apps.commutr.victoria.android.utils.PrefsWrapper;
import hqt.apps.commutr.victoria.data.model.external.Departure;
import hqt.apps.commutr.victoria.data.model.external.Stop;
import hqt.apps.commutr.victoria.di.component.ApplicationComponent;
import hqt.apps.commutr.victoria.di.module.ActivityModule;
import hqt.apps.commutr.victoria.event.LocationServiceConnectedEvent;
import hqt.apps.commutr.victoria.utils.TransportUtils;
import hqt.apps.commutr.victoria.utils.Utils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * Base class for all activities.
 */
public abstract class BaseActivity extends AppCompatActivity implements LocationEnabled, ShowsDialog {

	public static final String PLACE_EXTRA = "PLACE_EXTRA";
	public static final String TRANSITION_NAME_INTENT_EXTRA = "TRANSITION_NAME_INTENT_EXTRA";

	/**
	 * The request codes are distinct so the result callbacks can tell apart the Play Services
	 * recovery dialog, the location permission request and the purchase flow.
	 */
	private static final int REQUEST_CODE_RECOVER_PLAY_SERVICES = 200;
	public static final int LOCATION_SERVICE_PERMISSION = 201;
	private static final int REQUEST_CODE_PURCHASE = 202;

    /** Boolean to track whether the Location Service is bound */
    private boolean locationServiceIsBound = false;
	/** Bound service to allow getting the user's last location */
	private LocationService locationService;
	/** track when the unbind location service method is called before the bind method */
	private boolean unbindLocationCalledWhenServiceNotBound;
	/** Tracks whether permission has been given to access the user's location */
	private boolean hasLocationPermission;
	/** Otto event bus */
	@Inject
    Bus bus;
	/**
	 * Stores the ads-removed flag, which PrefsWrapper writes after a purchase or an inventory
	 * query.
	 */
	@Inject
	SharedPreferences prefs;
	/** in app billing manager */
	private BillingManager billingManager;
	/** Defines callbacks for service binding, passed to bindService() */
	private ServiceConnection locationServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			Timber.w("Location onServiceConnected()");
			// We've bound to LocationService, cast the IBinder and get the LocationService instance
			LocationService.LocationServiceBinder binder = (LocationService.LocationServiceBinder) service;
			// The flag is set here, when the connection arrives, and not in bindLocationService,
			// so isLocationServiceBound turns true only once locationService is usable.
			locationService = binder.getService();
			locationServiceIsBound = true;
			// tell the location service to send event bus messages after connecting to the location API
			locationService.connectClient(bus);

            // Bus subscribers learn from this event that the service is bound, so
            // postLastKnownLocation will now reach it.
            bus.post(new LocationServiceConnectedEvent());
		}

		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			// Android calls this when the service is lost unexpectedly, so clearing both fields
			// stops postLastKnownLocation from using a stale reference.
			locationService = null;
			locationServiceIsBound = false;
		}
	};

    @Override protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      // Injection runs straight after super.onCreate, because onResume uses bus; if a subclass's
      // initInjector injects nothing, bus is null there.
      initInjector();

    }

	public abstract void initInjector();

    /**
	 * Pushes a full screen fragment (dialog) onto the stack.
	 */
	public void showFullScreenFragment(DialogFragment dialogFragment) {
		// The fragment is added over the whole content area without addToBackStack, so
		// getCurrentFragment, which reads only back stack entries, never returns it.
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
		transaction.add(android.R.id.content, dialogFragment);
		transaction.commit();
	}

	@Override public boolean hasLocationPermission() { return hasLocationPermission; }

	protected void removeAdsPurchase() {
		// launch the remove ads purchase UI flow; completion is reported to the listener below
		Timber.d("Removed ads button clicked; launching purchase flow for upgrade.");
		String payload = "";

		try {
			billingManager.launchPurchaseFlow(this, "hqt.apps.commutr.victoria.ads.removed", REQUEST_CODE_PURCHASE,
					(result, purchase) -> {
						Timber.d("Purchase finished " + result + ", purchase: " + purchase);

						// if we were disposed of in the meantime, quit.
						if (billingManager == null) return;

						// On a failed result the method only logs, and the saved ads-removed flag
						// and the banner stay as they were.
						if (result.isFailure()) {
							Timber.e("Error purchasing: " + result);
							return;
						} else {
							Timber.d("Purchase successful");
						}

						// On a match with the SKU passed to launchPurchaseFlow, the flag is saved,
						// the banner is hidden and the options menu is rebuilt, in that order.
						if (purchase.getSku().equals("hqt.apps.commutr.victoria.ads.removed")) {
							Timber.d("Purchased ads removed");
							PrefsWrapper.saveAdsRemoved(true, prefs);
							initAds(false);
							// update options menu
							invalidateOptionsMenu();
							// The decor view's root is the Snackbar's anchor, and every subclass
							// has one whatever its layout is.
							View view = getWindow().getDecorView().getRootView();
                            Snackbar.make(view, "Yay! Ads Successfully Removed.", Snackbar.LENGTH_SHORT).show();
						}
					},
					payload);
		} catch (Exception e) {
			// A failure to launch is only logged, so the user sees nothing happen.
			Timber.e("Error launching purchase flow." + e);
		}
	}

	/**
	 * Runs two asynchronous steps, setup and then an inventory query, and a failure at either step
	 * ends the chain. The query result overwrites the saved ads-removed flag, so the stored value
	 * follows what the store reports each time this runs.
	 */
	protected void initBilling() {
		String base641 = new Generator().getAwesomeString();

		billingManager = new BillingManager(this, base641);
		billingManager.init(result -> {
			if (!result.isSuccess()) {
				// Oh noes, there was a problem.
				Timber.e("Problem setting up billling. " + result);
				// After a setup failure no query runs and initAds is not called from here, so the
				// banner keeps the visibility its layout gave it.
				return;
			}

			// Have we been disposed of in the meantime? If so, quit.
			if (billingManager == null) return;

			Timber.d("Setup successful. Querying inventory.");
			try {
				billingManager.queryInventoryAsync((result1, inventory) -> {
					Timber.d("Query invetory finished.");
					// Have we been disposed of in the meantime? If so, quit.
					if (billingManager == null) return;

					// Is it a failure?
					if (result1.isFailure()) {
						Timber.e("Failed to query inventory: " + result1);
						return;
					}

					Timber.d("Query inventory was successful.");

					// If a purchase exists for the remove-ads SKU, ads are off. Example: no
					// purchase gives adsRemoved false, saves false and calls initAds(true), which
					// loads a banner.
					Purchase removeAdsPurchase = inventory.getPurchase("hqt.apps.commutr.victoria.ads.removed");
					boolean adsRemoved = (removeAdsPurchase != null);
					PrefsWrapper.saveAdsRemoved(adsRemoved, prefs);
					// update options menu if Ads removed state has changed
					invalidateOptionsMenu();
					initAds(!adsRemoved);
					Timber.w("Ads Removed: " + adsRemoved);
				});
			} catch (Exception e) {
				Timber.e("Error querying invetory.");
			}
		});
	}

	/**
	 * Finds the banner, its container and the coordinator layout in the subclass layout, and the
	 * cast expects the coordinator's parent to be a RelativeLayout. If a view is missing or the
	 * cast fails, the exception is swallowed and the remaining steps are skipped.
	 */
	protected void initAds(boolean show) {
		try {
			AdView adView = ((AdView) findViewById(R.id.adView));
			View adViewContainer = findViewById(R.id.adViewContainer);
			View layoutMain = findViewById(R.id.coordinatorLayout);
			ViewGroup.MarginLayoutParams lp = (RelativeLayout.LayoutParams) layoutMain.getLayoutParams();
			if (show) {
				// A bottom margin of ad_margin_bottom makes room below the content for the visible
				// banner.
				lp.setMargins(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.ad_margin_bottom));
				adViewContainer.setVisibility(View.VISIBLE);
				adView.setVisibility(View.VISIBLE);
				AdRequest adRequest = new AdRequest.Builder().build();
				adView.loadAd(adRequest);
			} else {
				lp.setMargins(0, 0, 0, 0);
				adView.setVisibility(View.GONE);
				adViewContainer.setVisibility(View.GONE);
			}
		} catch (Exception e) {}
	}

	@Override public void onResume() {
		super.onResume();
		// This registration pairs with the unregister in onPause, so Otto delivers events only
		// while the activity is resumed.
		bus.register(this);
	}

	@Override public boolean isLocationServiceBound() {
		return locationServiceIsBound;
	}

	@Override public void postLastKnownLocation() {
		// With no bound service the call does nothing, so callers can check isLocationServiceBound
		// or wait for LocationServiceConnectedEvent.
		if (locationServiceIsBound) {
			locationService.postLastKnownLocation();
		}
	}

	@Override protected void onStart() {

		super.onStart();

		// bind to the location service that wraps the location API client
		bindLocationService();

	}

	@Override public void bindLocationService() {
		// If unbind ran while nothing was bound, this one bind call is skipped and the flag is
		// reset. Example: unbind, bind, bind skips the first bind and runs the second. Otherwise a
		// bind is tried only when not already bound and Play Services is usable.
		if (unbindLocationCalledWhenServiceNotBound) {
			Timber.w("unbind was called first, ignoring first bind location call");
			unbindLocationCalledWhenServiceNotBound = false;
		} else if (!locationServiceIsBound && checkGooglePlayServices()) {
			// check for user permissions for accessing location if > API 23
			if (!Utils.requestLocationPermission(this)) {
				// No bind happens here without permission; onRequestPermissionsResult calls
				// bindLocationService again once the grant arrives.
				hasLocationPermission = false;
			} else {
				hasLocationPermission = true;
				// Bind to LocationService
				Intent intent = new Intent(this, LocationService.class);
				// BIND_AUTO_CREATE creates the service if it is not running, and the bound state
				// is set later in onServiceConnected.
				bindService(intent, locationServiceConnection, Context.BIND_AUTO_CREATE);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
        try {
            // Otto throws when asked to unregister an object that is not registered, and that
            // exception is ignored here.
            bus.unregister(this);
        } catch (Exception e) {
        }
	}

	protected Fragment getCurrentFragment() {
		Fragment f = null;
		// Finds only a fragment whose tag equals the name of the top back stack entry; it returns
		// null for an empty back stack or a name that matches no tag.
		if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
			FragmentManager.BackStackEntry backEntry = getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1);
			String str = backEntry.getName();
			f = getSupportFragmentManager().findFragmentByTag(str);
		}
		return f;
	}

	@Override protected void onStop() {
		super.onStop();
		// Pairs with the bind in onStart, so the service stays bound only while the activity is
		// visible.
		unbindLocationService();
	}

	@Override public void unbindLocationService() {
		Timber.w("unbindLocationService()");
		// Don't unbind if we haven't bound yet
		unbindLocationCalledWhenServiceNotBound = true;
		if (locationServiceIsBound) {
			unbindLocationCalledWhenServiceNotBound = false;
			Timber.w("unbindService invoked");
			unbindService(locationServiceConnection);
			// The flag is cleared here because Android does not call onServiceDisconnected for a
			// normal unbind.
			locationServiceIsBound = false;
		}
	}

	private boolean checkGooglePlayServices() {

		boolean hasPlayServices = false;
		GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
		int result = googleAPI.isGooglePlayServicesAvailable(this);

		// Any result other than SUCCESS shows Google's recovery dialog, and its outcome comes back
		// to onActivityResult under REQUEST_CODE_RECOVER_PLAY_SERVICES.
		if (result != ConnectionResult.SUCCESS) {
			googleAPI.getErrorDialog(this, result, REQUEST_CODE_RECOVER_PLAY_SERVICES).show();
		} else {
			hasPlayServices = true;
		}

		return hasPlayServices;
	}

	@Override public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			// Only the first grant result is checked, and a denial leaves hasLocationPermission
			// false and the service unbound.
			case LOCATION_SERVICE_PERMISSION: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// permission granted, now bindLocationService()
					hasLocationPermission = true;
					bindLocationService();
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode) {
			case REQUEST_CODE_RECOVER_PLAY_SERVICES:
				// On success the bind is retried; on cancel the activity finishes, and any other
				// result code does nothing.
				if(resultCode == RESULT_OK) {
					bindLocationService();
				} else if (resultCode == RESULT_CANCELED) {
					Toast.makeText(this, "Google Play Services must be installed.",
											   Toast.LENGTH_SHORT).show();
					finish();
				}
				break;
			default:
				// Every other request code, REQUEST_CODE_PURCHASE included, goes to the billing
				// manager if one has been created.
				if (billingManager != null)
					billingManager.handleActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Runs only on Lollipop and later; every reflection failure is printed and then ignored.
	 */
	private static void removeActivityFromTransitionManager(Activity activity) {
		// Removes the activity's decor view from the TransitionManager's running transitions
		// map, which is only reachable through reflection.

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			try {
				Class transitionManagerClass = TransitionManager.class;
				Field runningTransitionsField = transitionManagerClass.getDeclaredField("sRunningTransitions");
				runningTransitionsField.setAccessible(true);
				//noinspection unchecked
				ThreadLocal<WeakReference<ArrayMap<ViewGroup, ArrayList<Transition>>>> runningTransitions =
						(ThreadLocal<WeakReference<ArrayMap<ViewGroup, ArrayList<Transition>>>>) runningTransitionsField.get(transitionManagerClass);
				// The ThreadLocal may hold nothing for this thread and the WeakReference may be
				// cleared, and either case leaves nothing to remove.
				if (runningTransitions.get() == null || runningTransitions.get().get() == null)
					return;
				ArrayMap<ViewGroup, ArrayList<Transition>> map = runningTransitions.get().get();
				View decorView = activity.getWindow().getDecorView();
				if (map.containsKey(decorView)) {
					// Removing the decor view key means the static map no longer holds this
					// activity's view hierarchy after it is destroyed.
					map.remove(decorView);
				}
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	@Override public void onDestroy() {

		super.onDestroy();
		removeActivityFromTransitionManager(this);

		// The null check covers activities that never called initBilling.
		if (billingManager != null) billingManager.dispose();
	}

	protected ApplicationComponent getApplicationComponent() {
		return ((VicTransportApplication)getApplication()).getApplicationComponent();
	}

	@Override
	public void showDialogFragment(DialogFragment fragment) {
		// Remove any previously shown dialog fragment.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// The fixed tag "dialog" keeps at most one dialog shown through this method: the previous
		// one is removed in the same transaction that shows the new one. The back stack entry lets
		// Back undo both steps.
		Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);

		// Show the dialogFragment.
		fragment.show(ft, "dialog");
	}

	protected ActivityModule getActivityModule() {
		// Each call builds a new module bound to this activity.
		return new ActivityModule(this);
	}

    /**
     * Shows a DetailActivity for {@link StopScheduleFragment}
     * @param stop from which to retrieve departures on StopScheduleFragment
     * @param fav from which to retrieve departures on StopScheduleFragment
     * @param sharedView with a shared element transition name
     */
	public void showStopDeparturesActivity(Stop stop, FavouriteStop fav, View sharedView) {
		// Either stop or fav must be non-null, and stop wins when both are given. The transition
		// name comes from the stop id or the favourite id and travels in
		// TRANSITION_NAME_INTENT_EXTRA.
		Intent intent = new Intent(this, DetailActivity.class);
		ActivityOptionsCompat options = null;
		intent.putExtra("FRAGMENT_TYPE_INTENT_EXTRA", "StopScheduleFragment");
		String transitionName;
		if (stop != null) {
			intent.putExtra("STOP_INTENT_EXTRA", (Parcelable) stop);
			transitionName = StopScheduleFragment.getStopTransitionName(stop.getStopId());
		} else {
			intent.putExtra("FAV_INTENT_EXTRA", fav);
			transitionName = StopScheduleFragment.getFavTransitionName(fav.getId());
		}
		// A scene transition is used only on Lollipop and later with a shared view; otherwise
		// options stays null and a plain startActivity runs.
		if (sharedView != null
				&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
				&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			sharedView.setTransitionName(transitionName);
			intent.putExtra(TRANSITION_NAME_INTENT_EXTRA, transitionName);
			options = ActivityOptionsCompat
					.makeSceneTransitionAnimation(this,
							sharedView,
							transitionName);
		}

		if (options != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			startActivity(intent, options.toBundle());
		else
			startActivity(intent);
	}

    /**
     * Shows a DetailActivity for LineScheduleFragment
     * @param stop from which to retrieve departures on StopScheduleFragment
     * @param departure clicked on {@link StopScheduleFragment}
     * @param rootSharedView containing 2 shared element views
     */

	public void showRouteDeparturesActivity(Stop stop, FavouriteStop fav, Departure departure, View rootSharedView) {
		// Builds a single StopRoute extra from stop, fav and departure together.
		StopRoute stopRoute = TransportUtils.buildStopRoute(stop, fav, departure);
		Intent intent = new Intent(this, DetailActivity.class);
		intent.putExtra("FRAGMENT_TYPE_INTENT_EXTRA", "LineScheduleFragment");

		intent.putExtra("STOP_ROUTE_INTENT_EXTRA", stopRoute);
		ActivityOptionsCompat options = null;
		// On Lollipop and later, rootSharedView must contain lineNumber and directionName views,
		// and both of their transition names go into extras along with the animation. On older
		// versions rootSharedView is not used.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			View lineNumberSharedView = rootSharedView.findViewById(R.id.lineNumber);
			View directionNameSharedView = rootSharedView.findViewById(R.id.directionName);
			Pair<View, String>[] sharedElements = new Pair[] {
					new Pair<>(lineNumberSharedView, lineNumberSharedView.getTransitionName()),
					new Pair<>(directionNameSharedView, directionNameSharedView.getTransitionName())
			};
			intent.putExtra("LINE_NUMBER_SHARED_TRANSITION",
					lineNumberSharedView.getTransitionName());
			intent.putExtra("DIRECTION_NAME_SHARED_TRANSITION",
					directionNameSharedView.getTransitionName());
			options = ActivityOptionsCompat
					.makeSceneTransitionAnimation(this,
							sharedElements);
		}

		if (options != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			startActivity(intent, options.toBundle());
		else
			startActivity(intent);
	}

}

/*
 * Implements ActivityComponent by building, once per instance, a provider for each object borrowed
 * from the application component and a members injector for each fragment or dialog type. Builder
 * collects an ActivityModule and an ApplicationComponent, and build() checks both before the
 * constructor runs initialize(). initialize() wires the providers first and then the injectors
 * that capture them. Each inject method hands its argument to the matching injector, which reads
 * the providers at that moment. Apart from the activity, nothing is cached here: every borrowed
 * object is fetched from the application component again on each injection.
 */
package hqt.apps.commutr.victoria.di.component;

import android.app.Activity;
import android.content.SharedPreferences;

import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import dagger.internal.ScopedProvider;

import hqt.apps.commutr.victoria.FavouritesManager;
import hqt.apps.commutr.victoria.SearchData;
import hqt.apps.commutr.victoria.SearchHistoryManager;
import hqt.apps.commutr.victoria.android.fragment.FavouritesFragment;
import hqt.apps.commutr.victoria.android.fragment.FavouritesFragment_MembersInjector;
import hqt.apps.commutr.victoria.android.fragment.LineScheduleFragment;
import hqt.apps.commutr.victoria.android.fragment.LineScheduleFragment_MembersInjector;
import hqt.apps.commutr.victoria.android.fragment.MapViewFragment;
import hqt.apps.commutr.victoria.android.fragment.MapViewFragment_MembersInjector;
import hqt.apps.commutr.victoria.android.fragment.NearbyMapFragment;
import hqt.apps.commutr.victoria.android.fragment.NearbyMapFragment_MembersInjector;
import hqt.apps.commutr.victoria.android.fragment.RouteMapFragment;
import hqt.apps.commutr.victoria.android.fragment.SearchMapFragment;
import hqt.apps.commutr.victoria.android.fragment.SearchMapFragment_MembersInjector;
import hqt.apps.commutr.victoria.android.fragment.StopScheduleFragment;
import hqt.apps.commutr.victoria.android.fragment.StopScheduleFragment_MembersInjector;
import hqt.apps.commutr.victoria.android.fragment.dialog.DatePickerFragment;
import hqt.apps.commutr.victoria.android.fragment.dialog.DatePickerFragment_MembersInjector;
import hqt.apps.commutr.victoria.android.fragment.dialog.SortFavouritesDialogFragment;
import hqt.apps.commutr.victoria.android.fragment.dialog.TransportFilterDialogFragment;
import hqt.apps.commutr.victoria.android.fragment.dialog.TransportFilterDialogFragment_MembersInjector;
import hqt.apps.commutr.victoria.android.fragment.dialog.UpdateFavouriteDialogFragment;
import hqt.apps.commutr.victoria.android.fragment.dialog.UpdateFavouriteDialogFragment_MembersInjector;
import hqt.apps.commutr.victoria.android.fragment.dialog.UpdateUberFavouriteDialogFragment;
import hqt.apps.commutr.victoria.android.fragment.dialog.UpdateUberFavouriteDialogFragment_MembersInjector;
import hqt.apps.commutr.victoria.android.fragment.dialog.WalkthoughDialogFragment;
import hqt.apps.commutr.victoria.android.fragment.dialog.WalkthoughDialogFragment_MembersInjector;
import hqt.apps.commutr.victoria.data.repository.TransportRepository;
import hqt.apps.commutr.victoria.di.module.ActivityModule;
import hqt.apps.commutr.victoria.di.module.ActivityModule_ActivityFactory;

import javax.inject.Provider;

/**
 * Final and with a private constructor, so instances come only from Builder.build().
 */
public final class DaggerActivityComponent implements ActivityComponent {
  /**
   * Scoped: the first get() asks the module once, and later calls return that same Activity for
   * this component's lifetime.
   */
  private Provider<Activity> activityProvider;

  /**
   * This and the other borrowed-object providers are plain factories, so the call into the
   * application component and the null check repeat on every get().
   */
  private Provider<SharedPreferences> sharedPreferencesProvider;

  private Provider<Bus> busProvider;

  private Provider<FavouritesManager> favouritesManagerProvider;

  private Provider<TransportRepository> transportRepositoryProvider;

  private MembersInjector<FavouritesFragment> favouritesFragmentMembersInjector;

  /**
   * Shared by the nearby, route and search map injectors, which run it first for the fields
   * declared on their MapViewFragment superclass.
   */
  private MembersInjector<MapViewFragment> mapViewFragmentMembersInjector;

  private Provider<SearchData> searchDataProvider;

  private MembersInjector<NearbyMapFragment> nearbyMapFragmentMembersInjector;

  private MembersInjector<StopScheduleFragment> stopScheduleFragmentMembersInjector;

  private MembersInjector<LineScheduleFragment> lineScheduleFragmentMembersInjector;

  private MembersInjector<RouteMapFragment> routeMapFragmentMembersInjector;

  /**
   * Used only by the search map injector.
   */
  private Provider<SearchHistoryManager> searchHistoryManagerProvider;

  private MembersInjector<SearchMapFragment> searchMapFragmentMembersInjector;

  private MembersInjector<TransportFilterDialogFragment>
      transportFilterDialogFragmentMembersInjector;

  private MembersInjector<UpdateFavouriteDialogFragment>
      updateFavouriteDialogFragmentMembersInjector;

  private MembersInjector<DatePickerFragment> datePickerFragmentMembersInjector;

  private MembersInjector<WalkthoughDialogFragment> walkthoughDialogFragmentMembersInjector;

  private MembersInjector<UpdateUberFavouriteDialogFragment>
      updateUberFavouriteDialogFragmentMembersInjector;

  /**
   * Reached only through Builder.build(), which has already ensured both builder fields are
   * non-null.
   */
  private DaggerActivityComponent(Builder builder) {
    // Checked only when the JVM runs with assertions enabled; otherwise a null builder fails
    // inside initialize().
    assert builder != null;
    initialize(builder);
  }

  /**
   * Each call returns a fresh, empty Builder; components built from different builders share
   * nothing held here.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Assignment order matters because each create() or delegatingTo() call captures the current
   * field value. A provider or the map-view injector must therefore be assigned before any
   * injector that uses it, or that injector would capture null instead.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    // The factory keeps a reference to the builder and reads builder.applicationComponent on each
    // get() rather than once here, so the component keeps the builder reachable and sees whatever
    // that field holds at injection time.
    this.sharedPreferencesProvider =
        new Factory<SharedPreferences>() {
          @Override
          public SharedPreferences get() {
            SharedPreferences provided = builder.applicationComponent.sharedPreferences();
            // A null from the application component is rejected at injection time because the
            // component method is not marked @Nullable; the same check guards every borrowed
            // object below.
            if (provided == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return provided;
          }
        };
    this.busProvider =
        new Factory<Bus>() {
          @Override
          public Bus get() {
            Bus provided = builder.applicationComponent.bus();
            if (provided == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return provided;
          }
        };
    this.favouritesManagerProvider =
        new Factory<FavouritesManager>() {
          @Override
          public FavouritesManager get() {
            FavouritesManager provided = builder.applicationComponent.favouritesManager();
            if (provided == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return provided;
          }
        };
    this.transportRepositoryProvider =
        new Factory<TransportRepository>() {
          @Override
          public TransportRepository get() {
            TransportRepository provided = builder.applicationComponent.transportRepository();
            if (provided == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return provided;
          }
        };
    // The noOp() first argument means nothing is injected for a superclass. The four providers
    // then supply the fragment's own fields, and since arguments are positional, their order must
    // match this injector's create() signature.
    this.favouritesFragmentMembersInjector =
        FavouritesFragment_MembersInjector.create(
            MembersInjectors.noOp(),
            sharedPreferencesProvider,
            busProvider,
            favouritesManagerProvider,
            transportRepositoryProvider);
    // Built before the three map injectors that delegate to it, it supplies the bus, repository
    // and favourites manager for every MapViewFragment subclass injected through this component.
    this.mapViewFragmentMembersInjector =
        MapViewFragment_MembersInjector.create(
            MembersInjectors.noOp(),
            busProvider,
            transportRepositoryProvider,
            favouritesManagerProvider);
    this.searchDataProvider =
        new Factory<SearchData>() {
          @Override
          public SearchData get() {
            SearchData provided = builder.applicationComponent.searchData();
            if (provided == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return provided;
          }
        };
    // Runs the map-view injector first and then adds search data, so a NearbyMapFragment draws on
    // four providers: bus, repository, favourites manager and search data.
    this.nearbyMapFragmentMembersInjector =
        NearbyMapFragment_MembersInjector.create(mapViewFragmentMembersInjector, searchDataProvider);
    // The provider order here (repository, bus, favourites) differs from the favourites injector
    // above; it follows this injector's create() parameters, not the field order of this class.
    this.stopScheduleFragmentMembersInjector =
        StopScheduleFragment_MembersInjector.create(
            MembersInjectors.noOp(),
            transportRepositoryProvider,
            busProvider,
            favouritesManagerProvider);
    // The filter dialog receives only the bus.
    this.transportFilterDialogFragmentMembersInjector =
        TransportFilterDialogFragment_MembersInjector.create(
            MembersInjectors.noOp(), busProvider);
    // The favourite-editing dialog receives the favourites manager and repository, and no bus.
    this.updateFavouriteDialogFragmentMembersInjector =
        UpdateFavouriteDialogFragment_MembersInjector.create(
            MembersInjectors.noOp(),
            favouritesManagerProvider,
            transportRepositoryProvider);
    // Wraps the module's factory in ScopedProvider so that activity() returns the same Activity
    // each time for this component.
    this.activityProvider =
        ScopedProvider.create(ActivityModule_ActivityFactory.create(builder.activityModule));
    this.lineScheduleFragmentMembersInjector =
        LineScheduleFragment_MembersInjector.create(
            MembersInjectors.noOp(),
            transportRepositoryProvider,
            favouritesManagerProvider,
            busProvider);
    // RouteMapFragment gets nothing beyond its superclass: delegating means only the
    // MapViewFragment fields are set.
    this.routeMapFragmentMembersInjector =
        MembersInjectors.delegatingTo(mapViewFragmentMembersInjector);
    this.searchHistoryManagerProvider =
        new Factory<SearchHistoryManager>() {
          @Override
          public SearchHistoryManager get() {
            SearchHistoryManager provided = builder.applicationComponent.searchHistoryManager();
            if (provided == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return provided;
          }
        };
    // Uses the same superclass delegation as the nearby map, then adds the repository, search data
    // and search history manager for SearchMapFragment's own fields.
    this.searchMapFragmentMembersInjector =
        SearchMapFragment_MembersInjector.create(
            mapViewFragmentMembersInjector,
            transportRepositoryProvider,
            searchDataProvider,
            searchHistoryManagerProvider);
    // DatePickerFragment and WalkthoughDialogFragment each receive only the bus.
    this.datePickerFragmentMembersInjector =
        DatePickerFragment_MembersInjector.create(
            MembersInjectors.noOp(), busProvider);
    this.walkthoughDialogFragmentMembersInjector =
        WalkthoughDialogFragment_MembersInjector.create(
            MembersInjectors.noOp(), busProvider);
    // No other injector depends on this one, so it may sit anywhere after
    // favouritesManagerProvider is assigned.
    this.updateUberFavouriteDialogFragmentMembersInjector =
        UpdateUberFavouriteDialogFragment_MembersInjector.create(
            MembersInjectors.noOp(), favouritesManagerProvider);
  }

  /**
   * Each inject method passes the instance straight to the injector built in initialize(). Java
   * picks the overload by the argument's static type, so the declared type decides which fields
   * are filled.
   */
  @Override
  public void inject(FavouritesFragment fragment) {
    favouritesFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(NearbyMapFragment fragment) {
    nearbyMapFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(StopScheduleFragment fragment) {
    stopScheduleFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(TransportFilterDialogFragment dialogFragment) {
    transportFilterDialogFragmentMembersInjector.injectMembers(dialogFragment);
  }

  @Override
  public void inject(UpdateFavouriteDialogFragment dialogFragment) {
    updateFavouriteDialogFragmentMembersInjector.injectMembers(dialogFragment);
  }

  @Override
  public void inject(SortFavouritesDialogFragment dialogFragment) {
    // SortFavouritesDialogFragment has no injector, so this call leaves the dialog untouched.
    MembersInjectors.noOp().injectMembers(dialogFragment);
  }

  /**
   * The first call triggers the module and fixes the instance; later calls return it unchanged.
   */
  @Override
  public Activity activity() {
    return activityProvider.get();
  }

  @Override
  public void inject(LineScheduleFragment fragment) {
    lineScheduleFragmentMembersInjector.injectMembers(fragment);
  }

  /**
   * Only the bus, repository and favourites manager fields of the MapViewFragment level are set
   * here.
   */
  @Override
  public void inject(RouteMapFragment fragment) {
    routeMapFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(SearchMapFragment fragment) {
    searchMapFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(DatePickerFragment dialogFragment) {
    datePickerFragmentMembersInjector.injectMembers(dialogFragment);
  }

  @Override
  public void inject(WalkthoughDialogFragment dialogFragment) {
    walkthoughDialogFragmentMembersInjector.injectMembers(dialogFragment);
  }

  @Override
  public void inject(UpdateUberFavouriteDialogFragment dialogFragment) {
    updateUberFavouriteDialogFragmentMembersInjector.injectMembers(dialogFragment);
  }

  /**
   * Collects the two inputs that initialize() reads. Setters may be called in either order and
   * repeatedly, with the last value winning.
   */
  public static final class Builder {
    private ActivityModule activityModule;

    private ApplicationComponent applicationComponent;

    private Builder() {}

    /**
     * Both inputs are required, and activityModule is checked first, so with neither set the error
     * names activityModule.
     */
    public ActivityComponent build() {
      if (activityModule == null) {
        throw new IllegalStateException("activityModule must be set");
      }
      if (applicationComponent == null) {
        throw new IllegalStateException("applicationComponent must be set");
      }
      return new DaggerActivityComponent(this);
    }

    /**
     * Rejects null immediately with NullPointerException instead of leaving it for build() to
     * report.
     */
    public Builder activityModule(ActivityModule activityModule) {
      if (activityModule == null) {
        throw new NullPointerException("activityModule");
      }
      this.activityModule = activityModule;
      return this;
    }

    /**
     * Every borrowed object is obtained through this component's provision methods, so it must
     * expose all five types used in initialize().
     */
    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      if (applicationComponent == null) {
        throw new NullPointerException("applicationComponent");
      }
      this.applicationComponent = applicationComponent;
      return this;
    }
  }
}

/*
 * Implements ApplicationComponent by wrapping each ApplicationModule provider method in a
 * ScopedProvider, so each object is created at most once per component, on its first request, and
 * then reused. initialize() wires these providers in dependency order: the context first, then the
 * shared preferences, database helper and request queue built from it, then the repository,
 * favourites manager and search history manager built from those. The activity injectors reuse one
 * base-activity injector for the bus and shared preferences. The provision methods hand the same
 * scoped instances to callers such as a dependent activity component.
 */
package hqt.apps.commutr.victoria.di.component;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.RequestQueue;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.MembersInjectors;
import dagger.internal.ScopedProvider;

import hqt.apps.commutr.victoria.FavouritesManager;
import hqt.apps.commutr.victoria.SearchData;
import hqt.apps.commutr.victoria.SearchHistoryManager;
import hqt.apps.commutr.victoria.VicTransportApplication;
import hqt.apps.commutr.victoria.android.activity.AboutActivity;
import hqt.apps.commutr.victoria.android.activity.BaseActivity;
import hqt.apps.commutr.victoria.android.activity.BaseActivity_MembersInjector;
import hqt.apps.commutr.victoria.android.activity.DetailActivity;
import hqt.apps.commutr.victoria.android.activity.MainActivity;
import hqt.apps.commutr.victoria.android.activity.MainActivity_MembersInjector;
import hqt.apps.commutr.victoria.android.activity.SearchActivity;
import hqt.apps.commutr.victoria.data.db.AppDBHelper;
import hqt.apps.commutr.victoria.data.repository.TransportRepository;
import hqt.apps.commutr.victoria.di.module.ApplicationModule;
import hqt.apps.commutr.victoria.di.module.ApplicationModule_ProvideApplicationContextFactory;
import hqt.apps.commutr.victoria.di.module.ApplicationModule_ProvideBusFactory;
import hqt.apps.commutr.victoria.di.module.ApplicationModule_ProvideDbHelperFactory;
import hqt.apps.commutr.victoria.di.module.ApplicationModule_ProvideFavouritesManagerFactory;
import hqt.apps.commutr.victoria.di.module.ApplicationModule_ProvideRequestQueueFactory;
import hqt.apps.commutr.victoria.di.module.ApplicationModule_ProvideSearchDataFactory;
import hqt.apps.commutr.victoria.di.module.ApplicationModule_ProvideSearchHistoryManagerFactory;
import hqt.apps.commutr.victoria.di.module.ApplicationModule_ProvideSharedPreferencesFactory;
import hqt.apps.commutr.victoria.di.module.ApplicationModule_ProvideTransportRepositoryFactory;

import javax.inject.Provider;

/**
 * Final with a private constructor; obtain instances through builder().
 */
public final class DaggerApplicationComponent implements ApplicationComponent {
  private Provider<Context> provideApplicationContextProvider;

  private Provider<SharedPreferences> provideSharedPreferencesProvider;

  private Provider<Bus> provideBusProvider;

  /**
   * Not exposed by any provision method; it only feeds the transport repository provider.
   */
  private Provider<RequestQueue> provideRequestQueueProvider;

  private Provider<TransportRepository> provideTransportRepositoryProvider;

  private Provider<AppDBHelper> provideDbHelperProvider;

  private Provider<FavouritesManager> provideFavouritesManagerProvider;

  private Provider<SearchData> provideSearchDataProvider;

  private Provider<SearchHistoryManager> provideSearchHistoryManagerProvider;

  /**
   * Sets the bus and shared preferences declared on BaseActivity; every activity injector here
   * builds on it.
   */
  private MembersInjector<BaseActivity> baseActivityMembersInjector;

  private MembersInjector<MainActivity> mainActivityMembersInjector;

  private MembersInjector<DetailActivity> detailActivityMembersInjector;

  private MembersInjector<SearchActivity> searchActivityMembersInjector;

  private MembersInjector<AboutActivity> aboutActivityMembersInjector;

  private DaggerApplicationComponent(Builder builder) {
    // Checked only when assertions are enabled.
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * None of these lines constructs a bus, database or repository; that happens on the first get().
   * Order still matters because each create() captures the current field values. For example,
   * provideApplicationContextProvider must be set before the shared preferences, database and
   * request queue factories that take it.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    this.provideBusProvider =
        ScopedProvider.create(ApplicationModule_ProvideBusFactory.create(builder.applicationModule));
    this.provideApplicationContextProvider =
        ScopedProvider.create(
            ApplicationModule_ProvideApplicationContextFactory.create(builder.applicationModule));
    this.provideSharedPreferencesProvider =
        ScopedProvider.create(
            ApplicationModule_ProvideSharedPreferencesFactory.create(
                builder.applicationModule, provideApplicationContextProvider));
    this.baseActivityMembersInjector =
        BaseActivity_MembersInjector.create(
            MembersInjectors.noOp(),
            provideBusProvider,
            provideSharedPreferencesProvider);
    this.provideDbHelperProvider =
        ScopedProvider.create(
            ApplicationModule_ProvideDbHelperFactory.create(
                builder.applicationModule, provideApplicationContextProvider));
    // MainActivity gets the BaseActivity fields first, then the database helper and shared
    // preferences for its own fields.
    this.mainActivityMembersInjector =
        MainActivity_MembersInjector.create(baseActivityMembersInjector, provideDbHelperProvider, provideSharedPreferencesProvider);
    // DetailActivity, like SearchActivity and AboutActivity below, receives only the BaseActivity
    // fields.
    this.detailActivityMembersInjector =
        MembersInjectors.delegatingTo(baseActivityMembersInjector);
    this.provideRequestQueueProvider =
        ScopedProvider.create(
            ApplicationModule_ProvideRequestQueueFactory.create(
                builder.applicationModule, provideApplicationContextProvider));
    // The repository needs both the request queue and the context. The first transportRepository()
    // call creates whichever of those does not exist yet and then the repository, and later calls
    // return that same repository.
    this.provideTransportRepositoryProvider =
        ScopedProvider.create(
            ApplicationModule_ProvideTransportRepositoryFactory.create(
                builder.applicationModule,
                provideRequestQueueProvider,
                provideApplicationContextProvider));
    // The favourites manager and search history manager share the single database helper instance,
    // and the favourites manager also gets the shared bus.
    this.provideFavouritesManagerProvider =
        ScopedProvider.create(
            ApplicationModule_ProvideFavouritesManagerFactory.create(
                builder.applicationModule, provideDbHelperProvider, provideBusProvider));
    this.provideSearchDataProvider =
        ScopedProvider.create(
            ApplicationModule_ProvideSearchDataFactory.create(builder.applicationModule));
    this.provideSearchHistoryManagerProvider =
        ScopedProvider.create(
            ApplicationModule_ProvideSearchHistoryManagerFactory.create(
                builder.applicationModule, provideDbHelperProvider));
    this.searchActivityMembersInjector =
        MembersInjectors.delegatingTo(baseActivityMembersInjector);
    this.aboutActivityMembersInjector =
        MembersInjectors.delegatingTo(baseActivityMembersInjector);
  }

  /**
   * Nothing is injected into the application object, so this call has no effect.
   */
  @Override
  public void inject(VicTransportApplication vicTransportApplication) {
    MembersInjectors.<VicTransportApplication>noOp().injectMembers(vicTransportApplication);
  }

  @Override
  public void inject(MainActivity mainActivity) {
    mainActivityMembersInjector.injectMembers(mainActivity);
  }

  @Override
  public void inject(DetailActivity detailActivity) {
    detailActivityMembersInjector.injectMembers(detailActivity);
  }

  /**
   * Each provision method returns the cached scoped instance, creating it and its dependencies on
   * first use; repeated calls return the same object for this component.
   */
  @Override
  public Context context() {
    return provideApplicationContextProvider.get();
  }

  @Override
  public AppDBHelper dbHelper() {
    return provideDbHelperProvider.get();
  }

  @Override
  public Bus bus() {
    return provideBusProvider.get();
  }

  @Override
  public TransportRepository transportRepository() {
    return provideTransportRepositoryProvider.get();
  }

  @Override
  public SharedPreferences sharedPreferences() {
    return provideSharedPreferencesProvider.get();
  }

  @Override
  public FavouritesManager favouritesManager() {
    return provideFavouritesManagerProvider.get();
  }

  @Override
  public SearchData searchData() {
    return provideSearchDataProvider.get();
  }

  @Override
  public SearchHistoryManager searchHistoryManager() {
    return provideSearchHistoryManagerProvider.get();
  }

  @Override
  public void inject(SearchActivity searchActivity) {
    searchActivityMembersInjector.injectMembers(searchActivity);
  }

  @Override
  public void inject(AboutActivity aboutActivity) {
    aboutActivityMembersInjector.injectMembers(aboutActivity);
  }

  /**
   * Holds the one required input; build() fails with IllegalStateException if it was never set.
   */
  public static final class Builder {
    private ApplicationModule applicationModule;

    private Builder() {}

    public ApplicationComponent build() {
      if (applicationModule == null) {
        throw new IllegalStateException("applicationModule must be set");
      }
      return new DaggerApplicationComponent(this);
    }

    /**
     * Null is rejected at once, and a later call replaces the earlier module.
     */
    public Builder applicationModule(ApplicationModule applicationModule) {
      if (applicationModule == null) {
        throw new NullPointerException("applicationModule");
      }
      this.applicationModule = applicationModule;
      return this;
    }
  }
}

/*
 * Fills a StopScheduleFragment's injected fields. It calls the supertype injector for the base
 * fragment first, then sets the repository, bus and favourites manager, taking each from its
 * provider at injection time. create is a static factory that calls the constructor.
 */
package hqt.apps.commutr.victoria.android.fragment;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import hqt.apps.commutr.victoria.FavouritesManager;
import hqt.apps.commutr.victoria.data.repository.TransportRepository;

import javax.inject.Provider;

public final class StopScheduleFragment_MembersInjector implements MembersInjector<StopScheduleFragment> {
  private final MembersInjector<BaseFragment> supertypeInjector;
  private final Provider<TransportRepository> transportRepositoryProvider;
  private final Provider<Bus> busProvider;
  private final Provider<FavouritesManager> favouritesManagerProvider;

  public StopScheduleFragment_MembersInjector(
      MembersInjector<BaseFragment> supertypeInjector,
      Provider<TransportRepository> transportRepositoryProvider,
      Provider<Bus> busProvider,
      Provider<FavouritesManager> favouritesManagerProvider) {
    // These null checks run only when assertions are enabled; otherwise a null provider fails
    // later, in injectMembers.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert transportRepositoryProvider != null;
    this.transportRepositoryProvider = transportRepositoryProvider;
    assert busProvider != null;
    this.busProvider = busProvider;
    assert favouritesManagerProvider != null;
    this.favouritesManagerProvider = favouritesManagerProvider;
  }

  @Override
  public void injectMembers(StopScheduleFragment instance) {
    // A null instance is rejected with an explicit message before any provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base class members are filled before this class's own fields.
    supertypeInjector.injectMembers(instance);
    // Whether get returns a new or a shared object depends on the provider's scope.
    instance.transportRepository = transportRepositoryProvider.get();
    instance.bus = busProvider.get();
    instance.favouritesManager = favouritesManagerProvider.get();
  }

  public static MembersInjector<StopScheduleFragment> create(
      MembersInjector<BaseFragment> supertypeInjector,
      Provider<TransportRepository> transportRepositoryProvider,
      Provider<Bus> busProvider,
      Provider<FavouritesManager> favouritesManagerProvider) {
    return new StopScheduleFragment_MembersInjector(
        supertypeInjector, transportRepositoryProvider, busProvider, favouritesManagerProvider);
  }
}

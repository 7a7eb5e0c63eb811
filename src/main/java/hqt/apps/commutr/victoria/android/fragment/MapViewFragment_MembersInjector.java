/*
 * Injects MapViewFragment's bus, repository and favourites manager fields through Dagger.
 * injectMembers runs the BaseFragment injector first, then assigns each field from its provider in
 * a fixed order. create is a static factory that forwards to the constructor.
 */
package hqt.apps.commutr.victoria.android.fragment;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import hqt.apps.commutr.victoria.FavouritesManager;
import hqt.apps.commutr.victoria.data.repository.TransportRepository;

import javax.inject.Provider;

public final class MapViewFragment_MembersInjector implements MembersInjector<MapViewFragment> {
  private final MembersInjector<BaseFragment> supertypeInjector;
  private final Provider<Bus> busProvider;
  private final Provider<TransportRepository> transportRepositoryProvider;
  private final Provider<FavouritesManager> favouritesManagerProvider;

  public MapViewFragment_MembersInjector(
      MembersInjector<BaseFragment> supertypeInjector,
      Provider<Bus> busProvider,
      Provider<TransportRepository> transportRepositoryProvider,
      Provider<FavouritesManager> favouritesManagerProvider) {  
    // Null checks here depend on assertions being enabled at runtime.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert busProvider != null;
    this.busProvider = busProvider;
    assert transportRepositoryProvider != null;
    this.transportRepositoryProvider = transportRepositoryProvider;
    assert favouritesManagerProvider != null;
    this.favouritesManagerProvider = favouritesManagerProvider;
  }

  @Override
  public void injectMembers(MapViewFragment instance) {
    // A null instance is rejected with an explicit NullPointerException before any injection
    // happens.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The base injection runs before this class's fields are assigned.
    supertypeInjector.injectMembers(instance);
    instance.bus = busProvider.get();
    instance.transportRepository = transportRepositoryProvider.get();
    instance.favouritesManager = favouritesManagerProvider.get();
  }

  public static MembersInjector<MapViewFragment> create(
      MembersInjector<BaseFragment> supertypeInjector,
      Provider<Bus> busProvider,
      Provider<TransportRepository> transportRepositoryProvider,
      Provider<FavouritesManager> favouritesManagerProvider) {  
    return new MapViewFragment_MembersInjector(supertypeInjector, busProvider, transportRepositoryProvider, favouritesManagerProvider);
  }
}

/*
 * Injects FavouritesFragment's fields through Dagger. injectMembers first runs the BaseFragment
 * injector, then sets the four injected fields from their providers. Each provider's get() is
 * called on every injection, so whether instances are shared depends on how each binding is
 * scoped. create is a static factory that forwards to the constructor.
 */
package hqt.apps.commutr.victoria.android.fragment;

import android.content.SharedPreferences;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import hqt.apps.commutr.victoria.FavouritesManager;
import hqt.apps.commutr.victoria.data.repository.TransportRepository;

import javax.inject.Provider;

public final class FavouritesFragment_MembersInjector implements MembersInjector<FavouritesFragment> {
  private final MembersInjector<BaseFragment> supertypeInjector;
  private final Provider<SharedPreferences> mSharedPreferencesProvider;
  private final Provider<Bus> busProvider;
  private final Provider<FavouritesManager> favouritesManagerProvider;
  private final Provider<TransportRepository> transportRepositoryProvider;

  public FavouritesFragment_MembersInjector(
      MembersInjector<BaseFragment> supertypeInjector,
      Provider<SharedPreferences> mSharedPreferencesProvider,
      Provider<Bus> busProvider,
      Provider<FavouritesManager> favouritesManagerProvider,
      Provider<TransportRepository> transportRepositoryProvider) {  
    // These null checks only run when Java assertions are enabled; otherwise a null provider is
    // stored as is and fails later in injectMembers.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert mSharedPreferencesProvider != null;
    this.mSharedPreferencesProvider = mSharedPreferencesProvider;
    assert busProvider != null;
    this.busProvider = busProvider;
    assert favouritesManagerProvider != null;
    this.favouritesManagerProvider = favouritesManagerProvider;
    assert transportRepositoryProvider != null;
    this.transportRepositoryProvider = transportRepositoryProvider;
  }

  @Override
  public void injectMembers(FavouritesFragment instance) {
    // Fails fast with an explicit message instead of a bare dereference.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Supertype fields are filled before this class's own fields, matching the order in which the
    // types are declared.
    supertypeInjector.injectMembers(instance);
    instance.mSharedPreferences = mSharedPreferencesProvider.get();
    instance.bus = busProvider.get();
    instance.favouritesManager = favouritesManagerProvider.get();
    instance.transportRepository = transportRepositoryProvider.get();
  }

  public static MembersInjector<FavouritesFragment> create(
      MembersInjector<BaseFragment> supertypeInjector,
      Provider<SharedPreferences> mSharedPreferencesProvider,
      Provider<Bus> busProvider,
      Provider<FavouritesManager> favouritesManagerProvider,
      Provider<TransportRepository> transportRepositoryProvider) {  
    return new FavouritesFragment_MembersInjector(supertypeInjector, mSharedPreferencesProvider, busProvider, favouritesManagerProvider, transportRepositoryProvider);
  }
}

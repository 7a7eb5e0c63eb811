/*
 * Injects LineScheduleFragment's repository, favourites manager and bus fields through Dagger.
 * injectMembers first runs the BaseFragment injector, then assigns each field from a fresh
 * provider get() call. create is a static factory that forwards to the constructor.
 */
package hqt.apps.commutr.victoria.android.fragment;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import hqt.apps.commutr.victoria.FavouritesManager;
import hqt.apps.commutr.victoria.data.repository.TransportRepository;

import javax.inject.Provider;

public final class LineScheduleFragment_MembersInjector implements MembersInjector<LineScheduleFragment> {
  private final MembersInjector<BaseFragment> supertypeInjector;
  private final Provider<TransportRepository> transportRepositoryProvider;
  private final Provider<FavouritesManager> favouritesManagerProvider;
  private final Provider<Bus> busProvider;

  public LineScheduleFragment_MembersInjector(
      MembersInjector<BaseFragment> supertypeInjector,
      Provider<TransportRepository> transportRepositoryProvider,
      Provider<FavouritesManager> favouritesManagerProvider,
      Provider<Bus> busProvider) {  
    // The asserts only run with assertions enabled, so null providers are not rejected in a normal
    // run.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert transportRepositoryProvider != null;
    this.transportRepositoryProvider = transportRepositoryProvider;
    assert favouritesManagerProvider != null;
    this.favouritesManagerProvider = favouritesManagerProvider;
    assert busProvider != null;
    this.busProvider = busProvider;
  }

  @Override
  public void injectMembers(LineScheduleFragment instance) {
    // A null instance throws NullPointerException with a message before any provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The base injection runs first, so the superclass fields are set before this class's own
    // fields.
    supertypeInjector.injectMembers(instance);
    instance.transportRepository = transportRepositoryProvider.get();
    instance.favouritesManager = favouritesManagerProvider.get();
    instance.bus = busProvider.get();
  }

  public static MembersInjector<LineScheduleFragment> create(
      MembersInjector<BaseFragment> supertypeInjector,
      Provider<TransportRepository> transportRepositoryProvider,
      Provider<FavouritesManager> favouritesManagerProvider,
      Provider<Bus> busProvider) {  
    return new LineScheduleFragment_MembersInjector(supertypeInjector, transportRepositoryProvider, favouritesManagerProvider, busProvider);
  }
}

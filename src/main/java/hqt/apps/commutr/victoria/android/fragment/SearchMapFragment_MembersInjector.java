/*
 * Fills a SearchMapFragment's injected fields by running the MapViewFragment injector for
 * inherited fields, then setting transportRepository, searchData and searchHistoryManager from
 * their providers in that order. Each get call is made on every injection, so whether fragments
 * share instances depends on how each provider is bound. create is a static factory that passes
 * its arguments straight to the constructor.
 */
package hqt.apps.commutr.victoria.android.fragment;

import dagger.MembersInjector;

import hqt.apps.commutr.victoria.SearchData;
import hqt.apps.commutr.victoria.SearchHistoryManager;
import hqt.apps.commutr.victoria.data.repository.TransportRepository;

import javax.inject.Provider;

public final class SearchMapFragment_MembersInjector
    implements MembersInjector<SearchMapFragment> {
  private final MembersInjector<MapViewFragment> supertypeInjector;
  private final Provider<TransportRepository> transportRepositoryProvider;
  private final Provider<SearchData> searchDataProvider;
  private final Provider<SearchHistoryManager> searchHistoryManagerProvider;

  public SearchMapFragment_MembersInjector(
      MembersInjector<MapViewFragment> supertypeInjector,
      Provider<TransportRepository> transportRepositoryProvider,
      Provider<SearchData> searchDataProvider,
      Provider<SearchHistoryManager> searchHistoryManagerProvider) {
    // These null checks run only with Java assertions enabled; otherwise a null provider fails
    // later, at the first injectMembers call.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert transportRepositoryProvider != null;
    this.transportRepositoryProvider = transportRepositoryProvider;
    assert searchDataProvider != null;
    this.searchDataProvider = searchDataProvider;
    assert searchHistoryManagerProvider != null;
    this.searchHistoryManagerProvider = searchHistoryManagerProvider;
  }

  @Override
  public void injectMembers(SearchMapFragment instance) {
    // A null fragment throws before the supertype injector or any provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    instance.transportRepository = transportRepositoryProvider.get();
    instance.searchData = searchDataProvider.get();
    instance.searchHistoryManager = searchHistoryManagerProvider.get();
  }

  public static MembersInjector<SearchMapFragment> create(
      MembersInjector<MapViewFragment> supertypeInjector,
      Provider<TransportRepository> transportRepositoryProvider,
      Provider<SearchData> searchDataProvider,
      Provider<SearchHistoryManager> searchHistoryManagerProvider) {
    return new SearchMapFragment_MembersInjector(
        supertypeInjector,
        transportRepositoryProvider,
        searchDataProvider,
        searchHistoryManagerProvider);
  }
}

/*
 * Fills a NearbyMapFragment's injected fields: injectMembers runs the MapViewFragment injector
 * first for inherited fields, then sets searchData from its provider. The constructor guards its
 * arguments only with assert, which runs only when assertions are enabled, and create is a static
 * factory that wraps the constructor.
 */
package hqt.apps.commutr.victoria.android.fragment;

import dagger.MembersInjector;

import hqt.apps.commutr.victoria.SearchData;

import javax.inject.Provider;

public final class NearbyMapFragment_MembersInjector
    implements MembersInjector<NearbyMapFragment> {
  private final MembersInjector<MapViewFragment> supertypeInjector;
  private final Provider<SearchData> searchDataProvider;

  public NearbyMapFragment_MembersInjector(
      MembersInjector<MapViewFragment> supertypeInjector,
      Provider<SearchData> searchDataProvider) {
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert searchDataProvider != null;
    this.searchDataProvider = searchDataProvider;
  }

  @Override
  public void injectMembers(NearbyMapFragment instance) {
    // Null is rejected before any provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    instance.searchData = searchDataProvider.get();
  }

  public static MembersInjector<NearbyMapFragment> create(
      MembersInjector<MapViewFragment> supertypeInjector,
      Provider<SearchData> searchDataProvider) {
    return new NearbyMapFragment_MembersInjector(supertypeInjector, searchDataProvider);
  }
}

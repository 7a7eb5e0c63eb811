/*
 * Fills an UpdateFavouriteDialogFragment's injected fields. injectMembers first runs the
 * BaseDialogFragment injector, then sets favouritesManager and transportRepository from their
 * providers, calling get on each for every injection. A null instance throws NullPointerException.
 * The constructor's asserts reject null dependencies only when assertions are enabled. create is a
 * static factory that takes the same three dependencies.
 */
package hqt.apps.commutr.victoria.android.fragment.dialog;

import dagger.MembersInjector;

import hqt.apps.commutr.victoria.FavouritesManager;
import hqt.apps.commutr.victoria.data.repository.TransportRepository;

import javax.inject.Provider;

public final class UpdateFavouriteDialogFragment_MembersInjector
    implements MembersInjector<UpdateFavouriteDialogFragment> {
  private final MembersInjector<BaseDialogFragment> supertypeInjector;
  private final Provider<FavouritesManager> favouritesManagerProvider;
  private final Provider<TransportRepository> transportRepositoryProvider;

  public UpdateFavouriteDialogFragment_MembersInjector(
      MembersInjector<BaseDialogFragment> supertypeInjector,
      Provider<FavouritesManager> favouritesManagerProvider,
      Provider<TransportRepository> transportRepositoryProvider) {
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert favouritesManagerProvider != null;
    this.favouritesManagerProvider = favouritesManagerProvider;
    assert transportRepositoryProvider != null;
    this.transportRepositoryProvider = transportRepositoryProvider;
  }

  @Override
  public void injectMembers(UpdateFavouriteDialogFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The base class's fields are filled before this class's own.
    supertypeInjector.injectMembers(instance);
    instance.favouritesManager = favouritesManagerProvider.get();
    instance.transportRepository = transportRepositoryProvider.get();
  }

  public static MembersInjector<UpdateFavouriteDialogFragment> create(
      MembersInjector<BaseDialogFragment> supertypeInjector,
      Provider<FavouritesManager> favouritesManagerProvider,
      Provider<TransportRepository> transportRepositoryProvider) {
    return new UpdateFavouriteDialogFragment_MembersInjector(
        supertypeInjector, favouritesManagerProvider, transportRepositoryProvider);
  }
}

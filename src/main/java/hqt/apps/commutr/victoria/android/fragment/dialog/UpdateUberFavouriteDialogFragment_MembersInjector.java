/*
 * Fills an UpdateUberFavouriteDialogFragment's injected fields. injectMembers first runs the
 * base-class injector, then sets favouritesManager from its provider, asking the provider again on
 * every call.
 */
package hqt.apps.commutr.victoria.android.fragment.dialog;

import dagger.MembersInjector;

import hqt.apps.commutr.victoria.FavouritesManager;

import javax.inject.Provider;

public final class UpdateUberFavouriteDialogFragment_MembersInjector
    implements MembersInjector<UpdateUberFavouriteDialogFragment> {
  private final MembersInjector<BaseDialogFragment> supertypeInjector;
  private final Provider<FavouritesManager> favouritesManagerProvider;

  public UpdateUberFavouriteDialogFragment_MembersInjector(
      MembersInjector<BaseDialogFragment> supertypeInjector,
      Provider<FavouritesManager> favouritesManagerProvider) {
    // These asserts check only when assertions are enabled, so null arguments can otherwise slip
    // through to the first injection.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert favouritesManagerProvider != null;
    this.favouritesManagerProvider = favouritesManagerProvider;
  }

  @Override
  public void injectMembers(UpdateUberFavouriteDialogFragment instance) {
    // A null instance is rejected before any injector runs.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    instance.favouritesManager = favouritesManagerProvider.get();
  }

  /**
   * Static factory that builds the same injector as the constructor.
   */
  public static MembersInjector<UpdateUberFavouriteDialogFragment> create(
      MembersInjector<BaseDialogFragment> supertypeInjector,
      Provider<FavouritesManager> favouritesManagerProvider) {
    return new UpdateUberFavouriteDialogFragment_MembersInjector(
        supertypeInjector, favouritesManagerProvider);
  }
}
